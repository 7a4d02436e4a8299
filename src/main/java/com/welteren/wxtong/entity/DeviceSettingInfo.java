/*
 * Mutable value object for one device's settings. It holds an id and sn, a GPS point and radius
 * kept as strings, several settings stored as an Integer code beside a display-name string, phone
 * numbers, alarm text, two spare attributes, timestamps and the owning account. It has only a
 * no-argument constructor and plain accessors, with no validation or conversion. Each field stays
 * null until it is set, and callers must keep each code and its name in step themselves.
 */
package com.welteren.wxtong.entity;

/**
 * Device类的对照VO设置信息类
 *
 */
public class DeviceSettingInfo {

    /**
     * Binding id; null until set, because the class uses boxed Integers rather than ints.
     */
    private Integer id;                 //绑定id
    private String sn;
    /**
     * Longitude and latitude are kept as text as received, so parsing them into numbers is up to
     * the caller.
     */
    private String lng;                 //经度
    private String lat;                 //纬度
    /**
     * The radius is also text; this class checks no unit or range.
     */
    private String radius;              //GPS吸附半径
    /*
    0	GPS信号一直开启，每120秒上传一次GPS坐标。
	2	SOS开启 对应值0X02表示	每120秒上传一次GPS坐标和WIFI坐标，对服务端来说，GPS和WIFI坐标需要在同一时间返回。
	3	GPS SOS模式(对应值11表示） 每120分钟上传一次GPS坐标，发送的时间是对应的名称。
    */
    private Integer motion;             //GPS状态值
    /**
     * Each Name field pairs with the Integer code above it, e.g. motion and motionName. The
     * setters update one side only, so changing a code leaves its name as it was.
     */
    private String motionName;          //GPS状态名称
    private Integer switchFlag;         //MCU开关
    private String switchFlagName;      //MCU开关名称
    private Integer push;               //push值
    private String pushName;            //push名称
    private Integer callmodel;          //通话模式值
    private String callmodelName;       //通话模式名字
    private Integer workmodel;          //工作模式
    private String workmodelName;       //工作模式名字
    private Integer datatype;           //报警接收方式
    private String datatypeName;        //报警接收方式类型
    /**
     * The alarm setting is a single string, with no structure imposed by this class.
     */
    private String clock;               //闹钟
    /**
     * kinsfolk and mobile carry the same description but are separate fields; setting one leaves
     * the other unchanged.
     */
    private String kinsfolk;            //监听电话
    private String mobile;              //监听电话
    /**
     * By its comment, attr1 packs ring and volume into one query-style string; the ring and volume
     * fields below are separate Integers and are not filled from it here.
     */
    private String attr1;               //备用属性1 ring&volume=1&5   代表铃声：1代表：关     铃声音量：5
    private String attr2;               //备用属性2
    /**
     * Creation and update times are strings; no date format is enforced.
     */
    private String createTime;          //创建时间
    private String updateTime;          //修改时间
    private String account;             //账号
    /**
     * ring, volume, bluetooth and fall are independent boxed values, and null means not set.
     */
    private Integer ring;               // 铃声
    private Integer volume;             // 音量
    private Integer bluetooth;			// 蓝牙
    private Integer fall;         		// 防脱落


    /**
     * The only constructor; every field starts null.
     */
    public DeviceSettingInfo(){}

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    /**
     * The field comment lists 0, 2 and 3 as GPS states, but the setter accepts any Integer,
     * including null.
     */
    public Integer getMotion() {
        return motion;
    }

    public void setMotion(Integer motion) {
        this.motion = motion;
    }

    public String getMotionName() {
        return motionName;
    }

    public void setMotionName(String motionName) {
        this.motionName = motionName;
    }

    public Integer getSwitchFlag() {
        return switchFlag;
    }

    public void setSwitchFlag(Integer switchFlag) {
        this.switchFlag = switchFlag;
    }

    public String getSwitchFlagName() {
        return switchFlagName;
    }

    public void setSwitchFlagName(String switchFlagName) {
        this.switchFlagName = switchFlagName;
    }

    public Integer getPush() {
        return push;
    }

    public void setPush(Integer push) {
        this.push = push;
    }

    public String getPushName() {
        return pushName;
    }

    public void setPushName(String pushName) {
        this.pushName = pushName;
    }

    public Integer getCallmodel() {
        return callmodel;
    }

    public void setCallmodel(Integer callmodel) {
        this.callmodel = callmodel;
    }

    public String getCallmodelName() {
        return callmodelName;
    }

    public void setCallmodelName(String callmodelName) {
        this.callmodelName = callmodelName;
    }

    public Integer getWorkmodel() {
        return workmodel;
    }

    public void setWorkmodel(Integer workmodel) {
        this.workmodel = workmodel;
    }

    public String getWorkmodelName() {
        return workmodelName;
    }

    public void setWorkmodelName(String workmodelName) {
        this.workmodelName = workmodelName;
    }

    public Integer getDatatype() {
        return datatype;
    }

    public void setDatatype(Integer datatype) {
        this.datatype = datatype;
    }

    public String getDatatypeName() {
        return datatypeName;
    }

    public void setDatatypeName(String datatypeName) {
        this.datatypeName = datatypeName;
    }

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }

    public String getKinsfolk() {
        return kinsfolk;
    }

    public void setKinsfolk(String kinsfolk) {
        this.kinsfolk = kinsfolk;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAttr1() {
        return attr1;
    }

    public void setAttr1(String attr1) {
        this.attr1 = attr1;
    }

    public String getAttr2() {
        return attr2;
    }

    public void setAttr2(String attr2) {
        this.attr2 = attr2;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Integer getRing() {
        return ring;
    }

    public void setRing(Integer ring) {
        this.ring = ring;
    }

    public Integer getVolume() {
        return volume;
    }

    public void setVolume(Integer volume) {
        this.volume = volume;
    }

    public Integer getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(Integer bluetooth) {
        this.bluetooth = bluetooth;
    }

    public Integer getFall() {
        return fall;
    }

    public void setFall(Integer fall) {
        this.fall = fall;
    }
}

/*
 * Plain holder for one contact row: a name, a sign field filled from the constructor's time
 * argument, an int image and group info.
 */
package com.welteren.wxtong.entity;

public class ContactsInfo {

    public String userName = null;
    public String userSign = null;
    public int userImage = 0;
    public String groupInfo = null; //群空间展示当前状态的群情况属性

    public ContactsInfo(String name, String time, int image, String info) {
        userName = name;
        userSign = time;
        userImage = image;
        groupInfo = info;
    }

}

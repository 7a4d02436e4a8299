/*
 * Shows the current device's alias, remark, serial, MAC and version from
 * MyApplication.curUserDeviceInfo, lets the user edit and post the alias and remark, and exposes
 * arming toggles plus video shortcuts. Most actions are handed to the owning
 * DVRSingleManageActivity. BridgeService callbacks store incoming arm status or alarm parameters
 * in fields and post a message to mHandler, which updates the toggles. updateDVRInfo decides which
 * of the two alarm rows is visible and asks the activity to fetch the matching status.
 */
package com.welteren.wxtong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.welteren.module.task.TvbNet;
import com.welteren.module.utils.ToastUtil;
import com.welteren.wxtong.DVRSingleManageActivity;
import com.welteren.wxtong.DVRTimingProtectionActivity;
import com.welteren.wxtong.MyApplication;
import com.welteren.wxtong.R;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.third.bean.AlermBean;
import com.itvcp.tools.net.ItvNet;
import com.itvcp.tools.net.ItvNetListener;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class InfoManageFragment extends Fragment implements View.OnClickListener,
		BridgeService.CallBackArmSetStatusInterface, BridgeService.AlarmInterface {

	/**
	 * Static, so shared by every instance. onAttach overwrites it on each attach, while
	 * fragmentManager and fragTransc keep the first values ever assigned because initFragArgs only
	 * fills them when null.
	 */
	public static DVRSingleManageActivity mOwnActivity;
	public static FragmentManager fragmentManager;
	public static FragmentTransaction fragTransc;

	private Button btn_TF_video;
	private Button btn_local_video;
	/**
	 * True while the edit fields are showing. The first click on btn_modify_info enters edit mode
	 * and the second click posts the changes.
	 */
	private Boolean bIsModifyFlag = false;
	private ImageView iv_adddefense;
	private TextView tv_uuid;
	private ToggleButton tgl_defense_setting;
	private Button btn_modify_info;
	private TextView tv_nickname;
	private TextView tv_site_note;
	private EditText et_nickname;
	private EditText et_site_note;
	private TextView tv_mac;
	private TextView tv_version;
	private RelativeLayout rl_alerm_defense;
	private RelativeLayout rl_alerm_move;
	private ToggleButton tgl_alerm_move;
	private Handler mHandler;
	/**
	 * Last arm status parsed in CallBackGetStatus. 0 unchecks tgl_defense_setting and any other
	 * value checks it.
	 */
	private Integer mArmSetStatus = 0;
	private AlermBean alermBean = null;
	/**
	 * Message code for alarm parameters. It must differ from 0, which the handler uses for the arm
	 * status.
	 */
	private final int ALERMPARAMS = 3;
	/**
	 * Becomes true the first time alarm parameters reach the handler and is never reset here.
	 * Until then, motion-toggle clicks are not forwarded and setAlerm only shows a failure toast.
	 */
	private boolean successFlag = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initFragArgs();
		// Routes arm-status and alarm-parameter callbacks from BridgeService to this instance.
		BridgeService.setCallBackArmSetStatus(this);
		BridgeService.setAlarmInterface(this);
		alermBean = new AlermBean();

		// 0: arm status received; ALERMPARAMS: alarm parameters received
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					tgl_defense_setting
							.setChecked(mArmSetStatus == 0 ? false : true);
				} else if (ALERMPARAMS == msg.what) {
					successFlag = true;
					tgl_alerm_move.setChecked(alermBean
							.getMotion_armed() == 0 ? false : true);
				}
			};
		};

	}

	/**
	 * onAttach runs before onCreate, so mOwnActivity is already set when initFragArgs runs. Any
	 * activity of another type fails here with a ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			mOwnActivity = (DVRSingleManageActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnNewFragmentListener");
		}
		super.onAttach(activity);
	}

	protected void initFragArgs() {
		if (mOwnActivity == null) {
			mOwnActivity = (DVRSingleManageActivity) getActivity();
		}
		if (fragmentManager == null) {
			fragmentManager = mOwnActivity.getSupportFragmentManager();
		}
		if (fragTransc == null) {
			fragTransc = fragmentManager.beginTransaction();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}

	public void initTask(String text) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.layout_dvr_info_manage, container,
				false);
		initView(view);

		return view;
	}

	public void initView(View view) {
		btn_TF_video = (Button) view.findViewById(R.id.btn_TF_video);
		btn_local_video = (Button) view.findViewById(R.id.btn_local_video);
		rl_alerm_defense = (RelativeLayout) view
				.findViewById(R.id.rl_alerm_defense);
		rl_alerm_move = (RelativeLayout) view.findViewById(R.id.rl_alerm_move);
		tgl_alerm_move = (ToggleButton) view.findViewById(R.id.tgl_alerm_move);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		iv_adddefense = (ImageView) view.findViewById(R.id.iv_adddefense);
		tv_uuid = (TextView) view.findViewById(R.id.tv_uuid);
		tgl_defense_setting = (ToggleButton) view
				.findViewById(R.id.tgl_defense_setting);
		btn_modify_info = (Button) view.findViewById(R.id.btn_modify_info);
		tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		et_nickname = (EditText) view.findViewById(R.id.et_nickname);
		tv_site_note = (TextView) view.findViewById(R.id.tv_site_note);
		et_site_note = (EditText) view.findViewById(R.id.et_site_note);
		tv_mac = (TextView) view.findViewById(R.id.tv_mac);

		// Must come after the findViewById calls because updateDVRInfo writes into these views and
		// shows or hides the two alarm rows.
		updateDVRInfo();

		btn_modify_info.setOnClickListener(this);
		tgl_defense_setting.setOnClickListener(this);
		iv_adddefense.setOnClickListener(this);
		tgl_alerm_move.setOnClickListener(this);
		btn_local_video.setOnClickListener(this);
		btn_TF_video.setOnClickListener(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Calls cleanRQ on the shared TvbNet instance whenever the fragment leaves the foreground.
		TvbNet.getInstance(getActivity()).cleanRQ();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_info:
			if (bIsModifyFlag) {
				// Builds the query by hand. Alias and remark are URL-encoded, so a nickname like
				// "My DVR" is sent as alias=My+DVR.
				String strUrl = "http://service.example:8080/adminportal/api/userDevice/modify";
				strUrl += "?id=" + MyApplication.curUserDeviceInfo.getId();
				strUrl += "&alias="
						+ URLEncoder.encode(et_nickname.getText().toString());
				strUrl += "&remark="
						+ URLEncoder
								.encode(et_site_note.getText().toString());
				ItvNet.getInstance().SendPost(mOwnActivity, strUrl, null,
						new ItvNetListener() {

							@Override
							public void onResponseError(VolleyError error) {
								ToastUtil.showToast(mOwnActivity,
										"服务器连接超时");
							}

							@Override
							public void onResponse(JSONObject response) {
								try {
									String strCode = response
											.getString("code");
									String strData = response
											.getString("data");
									// Code "0" means success. The flag flips back to false, the
									// activity and this fragment refresh, and the view returns to
									// read-only labels. Any other code shows the returned data
									// string as a toast.
									if ("0".equals(strCode)) {
										bIsModifyFlag = !bIsModifyFlag ? true
												: false;
										ToastUtil.showToast(mOwnActivity,
												"修改成功");
										mOwnActivity.updateDVRInfo();
										updateDVRInfo();
										tv_nickname.setText(et_nickname
												.getText().toString());
										tv_site_note.setText(et_site_note
												.getText().toString());
										tv_nickname.setVisibility(View.VISIBLE);
										tv_site_note.setVisibility(View.VISIBLE);
										et_nickname.setVisibility(View.GONE);
										et_site_note.setVisibility(View.GONE);
										btn_modify_info.setText("修改");
									} else {
										ToastUtil.showToast(mOwnActivity,
												strData);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});

				// The global device info takes the edited alias and remark right after the request
				// is issued, whatever the server answers.
				if (MyApplication.curUserDeviceInfo != null) {
					MyApplication.curUserDeviceInfo.setAlias(et_nickname
							.getText().toString());
					MyApplication.curUserDeviceInfo.setRemark(et_site_note
							.getText().toString());
				}

			} else {
				// Enters edit mode by copying the shown labels into the edit fields, swapping
				// their visibility and relabelling the button to save.
				bIsModifyFlag = bIsModifyFlag ? false : true;
				et_nickname.setText(tv_nickname.getText().toString());
				et_site_note.setText(tv_site_note.getText().toString());

				tv_nickname.setVisibility(View.GONE);
				tv_site_note.setVisibility(View.GONE);
				et_nickname.setVisibility(View.VISIBLE);
				et_site_note.setVisibility(View.VISIBLE);
				btn_modify_info.setText("保存");

			}
			break;
		case R.id.tgl_defense_setting:
			// On click the toggle has already switched, so isChecked gives the state the user
			// asked for.
			mOwnActivity.settingDefense(tgl_defense_setting.isChecked());
			break;
		case R.id.iv_adddefense:
			Intent intent = new Intent(mOwnActivity,
					DVRTimingProtectionActivity.class);
			// Started from the activity, so the result under request code 304 is delivered to the
			// activity's onActivityResult, not to this fragment.
			mOwnActivity.startActivityForResult(intent, 304);
			break;
		case R.id.tgl_alerm_move:
			// The local bean always follows the toggle. The activity is only told once alarm
			// parameters have arrived.
			if (tgl_alerm_move.isChecked()) {
				alermBean.setMotion_armed(1);
			} else {
				alermBean.setMotion_armed(0);
			}

			if (successFlag) {
				mOwnActivity.setAlarmMoveStatus(tgl_alerm_move.isChecked());
			}
			break;
		case R.id.btn_local_video:
			localVideo();
			break;
		case R.id.btn_TF_video:
			playTFBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when curUserDeviceInfo is null. For a joint-alarm device it shows the defense
	 * row and asks the activity for the defense status. Otherwise it shows the motion row and asks
	 * for the alarm status, whose parameters come back through callBackAlarmParams.
	 */
	public void updateDVRInfo() {

		if (MyApplication.curUserDeviceInfo != null) {
			tv_nickname.setText(MyApplication.curUserDeviceInfo.getAlias());
			tv_site_note.setText(MyApplication.curUserDeviceInfo.getRemark());
			tv_uuid.setText(MyApplication.curUserDeviceInfo.getDevice()
					.getSn());
			tv_mac.setText(MyApplication.curUserDeviceInfo.getMac());
			tv_version.setText(MyApplication.curUserDeviceInfo.getVersion());

			if (MyApplication.curUserDeviceInfo.getIsJointAlarm()) {
				mOwnActivity.getDefense();
				rl_alerm_defense.setVisibility(View.VISIBLE);
				rl_alerm_move.setVisibility(View.GONE);
			} else {
				mOwnActivity.getAlarmStatus();
				rl_alerm_defense.setVisibility(View.GONE);
				rl_alerm_move.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Sends the stored bean values for the current device's serial to
	 * NativeCaller.PPPPAlarmSetting, with -1 for every remaining parameter. If no alarm parameters
	 * have been received yet, it shows a failure toast instead.
	 */
	private void setAlerm() {
		if (successFlag) {
			Log.e("setAlerm", "setAlermTemp: " + alermBean.getAlarm_temp());
			NativeCaller.PPPPAlarmSetting(
					MyApplication.curUserDeviceInfo.getDevice()
							.getSn(), alermBean.getAlarm_audio(), alermBean
							.getMotion_armed(), alermBean.getMotion_sensitivity(),
					alermBean.getInput_armed(), alermBean.getIoin_level(),
					alermBean.getIoout_level(), alermBean.getIolinkage(),
					alermBean.getAlermpresetsit(), alermBean.getMail(),
					alermBean.getSnapshot(), alermBean.getRecord(),
					alermBean.getUpload_interval(), alermBean.getSchedule_enable(),
					-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
					-1, -1, -1, -1, -1, -1, -1);
		} else {
			ToastUtil.showToast(mOwnActivity, R.string.alerm_set_failed);
		}
	}

	@Override
	public void CallBackGetStatus(String did, String resultPbuf, int cmd) {
		// Parses the second ";\r\n"-separated entry as key=value. For example "a=1;\r\nb=2;\r\n"
		// yields entry "b=2", so mArmSetStatus becomes 2 and the defense toggle is checked. A
		// non-numeric value makes Integer.valueOf throw.
		String[] arryResultPbuf = resultPbuf.split(";\r\n");
		if (arryResultPbuf != null && arryResultPbuf.length > 1) {
			String[] arryValues = arryResultPbuf[1].split("=");
			if (arryValues != null && arryValues.length > 1) {
				mArmSetStatus = Integer.valueOf(arryValues[1]);
				mHandler.sendEmptyMessage(0);
			}
		}
	}

	private void localVideo() {
		// localVideo and playTFBack only forward to the activity methods of the same name.
		mOwnActivity.localVideo();
	}

	private void playTFBack() {
		mOwnActivity.playTFBack();
	}

	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {

	}

	/**
	 * Copies the scalar alarm settings into alermBean but stores none of the per-day schedule
	 * arguments or the varargs. It then posts ALERMPARAMS, so successFlag and the motion toggle
	 * are updated on the handler's thread, not here.
	 */
	@Override
	public void callBackAlarmParams(String did, int alarm_audio,
			int motion_armed, int motion_sensitivity, int input_armed,
			int ioin_level, int iolinkage, int ioout_level,
			int alarmpresetsit, int mail, int snapshot, int record,
			int upload_interval, int schedule_enable, int schedule_sun_0,
			int schedule_sun_1, int schedule_sun_2, int schedule_mon_0,
			int schedule_mon_1, int schedule_mon_2, int schedule_tue_0,
			int schedule_tue_1, int schedule_tue_2, int schedule_wed_0,
			int schedule_wed_1, int schedule_wed_2, int schedule_thu_0,
			int schedule_thu_1, int schedule_thu_2, int schedule_fri_0,
			int schedule_fri_1, int schedule_fri_2, int schedule_sat_0,
			int schedule_sat_1, int schedule_sat_2, int... param) {
		alermBean.setDid(did);
		alermBean.setMotion_armed(motion_armed);
		alermBean.setMotion_sensitivity(motion_sensitivity);
		alermBean.setInput_armed(input_armed);
		alermBean.setIoin_level(ioin_level);
		alermBean.setIolinkage(iolinkage);
		alermBean.setIoout_level(ioout_level);
		alermBean.setAlermpresetsit(alarmpresetsit);
		alermBean.setMail(mail);
		alermBean.setSnapshot(snapshot);
		alermBean.setRecord(record);
		alermBean.setUpload_interval(upload_interval);
		alermBean.setAlarm_audio(alarm_audio);
		alermBean.setAlarm_temp(input_armed);
		alermBean.setSchedule_enable(schedule_enable);
		mHandler.sendEmptyMessage(ALERMPARAMS);
	}
}

/*
 * Runs the camera control panel of a DVR screen. It inflates the control layout and sends
 * brightness, contrast, mirror and tour commands straight to the device through NativeCaller.
 * Resolution, photo, video, talk and audio actions go to the owning DVRSingleManageActivity, whose
 * fields (strDID, nContrast, nBrightness, nResolution, isTakeVideo) it reads. A one-second
 * scheduled task started in onCreate raises a counter and posts to a main-thread Handler, which
 * redraws the recording time label. The owning activity, fragment manager and transaction sit in
 * static fields that every instance shares.
 */
package com.welteren.wxtong.fragment;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welteren.module.task.TvbNet;
import com.welteren.module.utils.PublicFunction;
import com.welteren.wxtong.DVRSingleManageActivity;
import com.welteren.wxtong.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import vstc2.nativecaller.NativeCaller;

/**
 * 云台操作Fragment
 */
public class OperateManageFragment extends Fragment implements View.OnClickListener {
	private Button btn_resolution_qvga, btn_resolution_vga, btn_resolution_low;
	private SeekBar seekbar_contrast,seekbar_brightness;
	private ToggleButton tgl_vert_tour,tgl_hori_tour,tgl_vert_mirror,tgl_hori_mirror;
	private ImageView iv_take_videos,iv_audio,iv_talk;
	private LinearLayout ll_take_photos,ll_take_videos,ll_audio,ll_talk;
	private TextView tv_take_videos_times;
	
	/**
	 * BRIGHT and CONTRAST are the parameter codes the brightness and contrast sliders pass as the
	 * second argument of PPPPCameraControl.
	 */
	private final int BRIGHT = 1;
	private final int CONTRAST = 2;
	/**
	 * Click sound loaded in initFragArgs from a system audio file and played through
	 * PublicFunction.shootSound when a photo is taken.
	 */
	private MediaPlayer shootMP;
	/**
	 * Sum of the mirror toggles' contributions: the horizontal toggle adds or removes 2 and the
	 * vertical toggle 1, so both on gives 3. It starts at 0 whatever the camera's current mirror
	 * state is.
	 */
	private int mMirrorValue = 0;
	/**
	 * Single-thread scheduler started in onCreate and shut down in onDestroy.
	 */
	private ScheduledExecutorService recodeTimeService;
	private Handler mHandlerRecodeTime;
	/**
	 * Seconds counted by the timer task. It keeps rising whether or not recording is on, and is
	 * reset to 0 when recording starts.
	 */
	private int iRecodeTime = 0;

	/**
	 * Static, so shared by all instances and kept after this fragment is gone; initFragArgs only
	 * fills these when they are null.
	 */
	public static FragmentManager fragmentManager;
	public static FragmentTransaction fragTransc;
	public static DVRSingleManageActivity mOwnActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initFragArgs();
		// This Handler is bound to the thread that runs onCreate, the main thread. Every message
		// from recodeTimeService therefore refreshes the label on the UI thread.
		mHandlerRecodeTime = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				updateRecodeTimeString();
			}
		};
		// The timer starts ticking as soon as the fragment is created, with zero initial delay,
		// not when recording starts.
		startRecodeTimeService();
	}
	
	@Override
	public void onAttach(Activity activity) {
		// onAttach runs before onCreate, so mOwnActivity is normally set here before initFragArgs
		// reads it. A host of any other class makes the cast fail, and the failure is rethrown as
		// a ClassCastException naming the activity.
		try {
			mOwnActivity = (DVRSingleManageActivity) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnNewFragmentListener");
		}
		super.onAttach(activity);
	}

	protected void initFragArgs() {
		// Fallback for when onAttach has not set the activity.
		if (mOwnActivity == null) {
			mOwnActivity = (DVRSingleManageActivity) this.getActivity();
		}

		if (fragmentManager == null) {
			fragmentManager = mOwnActivity.getSupportFragmentManager();
		}

		if (fragTransc == null) {
			fragTransc = fragmentManager.beginTransaction();
		}
		// A new player is created on every onCreate, because initFragArgs runs from there.
		shootMP = MediaPlayer.create(mOwnActivity, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
	}
	
	// Called when the user swipe to fragment
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void initTask(String method) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dvr_operate_manage, container, false);
		initView(view);
		return view;
	}

	public void initView(View view) {
		tv_take_videos_times = (TextView) view.findViewById(R.id.tv_take_videos_times);
		btn_resolution_qvga = (Button) view.findViewById(R.id.btn_resolution_qvga);
		btn_resolution_vga = (Button) view.findViewById(R.id.btn_resolution_vga);
		btn_resolution_low = (Button) view.findViewById(R.id.btn_resolution_low);
		tgl_vert_tour = (ToggleButton) view.findViewById(R.id.tgl_vert_tour);	
		tgl_hori_tour = (ToggleButton) view.findViewById(R.id.tgl_hori_tour);
		tgl_vert_mirror = (ToggleButton) view.findViewById(R.id.tgl_vert_mirror);
		tgl_hori_mirror = (ToggleButton) view.findViewById(R.id.tgl_hori_mirror);
		iv_talk = (ImageView) view.findViewById(R.id.iv_talk);
		iv_audio = (ImageView) view.findViewById(R.id.iv_audio);
		iv_take_videos = (ImageView) view.findViewById(R.id.iv_take_videos);
		ll_audio = (LinearLayout) view.findViewById(R.id.ll_audio);
		ll_talk = (LinearLayout) view.findViewById(R.id.ll_talk);
		ll_take_videos = (LinearLayout) view.findViewById(R.id.ll_take_videos);
		ll_take_photos = (LinearLayout) view.findViewById(R.id.ll_take_photos);
		
		ll_audio.setOnClickListener(this);
		ll_talk.setOnClickListener(this);
		ll_take_videos.setOnClickListener(this);
		ll_take_photos.setOnClickListener(this);
		tgl_hori_mirror.setOnClickListener(this);
		tgl_vert_tour.setOnClickListener(this);
		tgl_hori_tour.setOnClickListener(this);
		tgl_vert_mirror.setOnClickListener(this);
		btn_resolution_qvga.setOnClickListener(this);
		btn_resolution_vga.setOnClickListener(this);
		btn_resolution_low.setOnClickListener(this);
		
		seekbar_contrast = (SeekBar) view.findViewById(R.id.seekbar_contrast);
		seekbar_brightness = (SeekBar) view.findViewById(R.id.seekbar_brightness);
		// Both sliders span 0 to 255, and that raw progress is sent to the device unchanged.
		seekbar_contrast.setMax(255);
		seekbar_brightness.setMax(255);
		seekbar_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Sends only when the finger is lifted, so a drag produces one command with the
				// final value rather than one per step.
				int progress = seekBar.getProgress();
				NativeCaller.PPPPCameraControl(mOwnActivity.strDID, CONTRAST, progress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();
				NativeCaller.PPPPCameraControl(mOwnActivity.strDID, BRIGHT, progress);
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
		// Loads the activity's current values into the freshly bound widgets.
		updateProgress();
	}

	public void updateProgress() {
		// Skips everything before onCreateView has run. Checking only the contrast slider is
		// enough because initView assigns all these widgets together.
		if (seekbar_contrast != null) {
			seekbar_contrast.setProgress(mOwnActivity.nContrast);
			seekbar_brightness.setProgress(mOwnActivity.nBrightness);
			// Resolution codes map to buttons in pairs: 0 or 1 marks the low button, 4 or 5 the
			// vga button, and 2 or 3 the qvga button. Any other value leaves the three icons as
			// they were.
			if (mOwnActivity.nResolution == 0 || mOwnActivity.nResolution == 1) {
				btn_resolution_qvga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
				btn_resolution_vga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
				btn_resolution_low.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_selected, 0, 0, 0);
			}else if (mOwnActivity.nResolution == 4 || mOwnActivity.nResolution == 5) {
				btn_resolution_qvga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
				btn_resolution_vga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_selected, 0, 0, 0);
				btn_resolution_low.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
			}else if (mOwnActivity.nResolution == 2 || mOwnActivity.nResolution == 3) {
				btn_resolution_qvga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_selected, 0, 0, 0);
				btn_resolution_vga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
				btn_resolution_low.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
			}
		}
	}
	

	@Override
	public void onStop() {
		super.onStop();
		TvbNet.getInstance(getActivity()).cleanRQ();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops further ticks; without it the task would keep posting to the handler after the
		// fragment is destroyed.
		recodeTimeService.shutdown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_take_photos:
			PublicFunction.shootSound(mOwnActivity, shootMP);
			mOwnActivity.goTakePoto();
			break;
		case R.id.ll_take_videos:
			// goTakeVideo runs first, so isTakeVideo already reflects the new state. When
			// recording has just begun, the counter and label restart at "0 : 00" before the label
			// is shown.
			mOwnActivity.goTakeVideo(iv_take_videos);
			if(mOwnActivity.isTakeVideo){
				iRecodeTime = 0;
				updateRecodeTimeString();
				tv_take_videos_times.setVisibility(View.VISIBLE);
			}else {
				tv_take_videos_times.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_talk:
			mOwnActivity.goMicroPhone(iv_audio, iv_talk);
			break;
		case R.id.ll_audio:
			mOwnActivity.goAudio(iv_audio, iv_talk);
			break;
		case R.id.btn_resolution_qvga:
			// Sends 3, one of the pair updateProgress maps to the qvga button, and marks that
			// button selected at once without waiting for the device.
			mOwnActivity.setResolution(3);
			btn_resolution_qvga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_selected, 0, 0, 0);
			btn_resolution_vga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
			btn_resolution_low.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
			break;
		case R.id.btn_resolution_vga:
			mOwnActivity.setResolution(5);
			btn_resolution_qvga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
			btn_resolution_vga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_selected, 0, 0, 0);
			btn_resolution_low.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
			break;
		case R.id.btn_resolution_low:
			mOwnActivity.setResolution(0);
			btn_resolution_qvga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
			btn_resolution_vga.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_no_selected, 0, 0, 0);
			btn_resolution_low.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_selected, 0, 0, 0);
			break;
		case R.id.tgl_hori_mirror:
			// horizontal mirror is bit value 2 of the mirror mask
			if(!tgl_hori_mirror.isChecked()){
				mMirrorValue -= 2;
			}else {
				mMirrorValue += 2;
			}
			// Sends the combined value, not just this toggle's part. For example, with vertical
			// already on (1), checking horizontal sends 3.
			NativeCaller.PPPPCameraControl(mOwnActivity.strDID, 5, mMirrorValue);
			break;
		case R.id.tgl_vert_mirror:
			// vertical mirror is bit value 1 of the mirror mask
			if(!tgl_vert_mirror.isChecked()){
				mMirrorValue -= 1;
			}else {
				mMirrorValue += 1;
			}
			NativeCaller.PPPPCameraControl(mOwnActivity.strDID, 5, mMirrorValue);
			break;
		case R.id.tgl_hori_tour:
			// The toggle's new checked state picks one of two PTZ command codes. No tour state is
			// kept here, so the toggle is the only local record of it.
			if(!tgl_hori_tour.isChecked()){
				NativeCaller.PPPPPTZControl(mOwnActivity.strDID, 29);
			}else {
				NativeCaller.PPPPPTZControl(mOwnActivity.strDID, 28);
			}
			break;
		case R.id.tgl_vert_tour:
			if(!tgl_vert_tour.isChecked()){
				NativeCaller.PPPPPTZControl(mOwnActivity.strDID, 27);
			}else {
				NativeCaller.PPPPPTZControl(mOwnActivity.strDID, 26);
			}
			break;
		default:
			break;
		}
	}
	
	private void startRecodeTimeService(){
		recodeTimeService = Executors.newSingleThreadScheduledExecutor();
		// Ticks are scheduled at one-second intervals from the start time rather than from the end
		// of each run.
		recodeTimeService.scheduleAtFixedRate(new RecodeTimeService(), 0, 1, TimeUnit.SECONDS);
	}
	
	public class RecodeTimeService implements Runnable {

		@Override
		public void run() {
			iRecodeTime++;
			// Runs on the executor thread and only increments the counter; the empty message just
			// triggers updateRecodeTimeString through the handler.
			mHandlerRecodeTime.obtainMessage().sendToTarget();
		}
	}
	
	private void updateRecodeTimeString() {
		// Minutes are unpadded and seconds are padded to two digits: 125 seconds gives "2 : 05",
		// and 3600 gives "60 : 00".
		String strRecodeTime = String.format("%d : %02d", iRecodeTime /60, iRecodeTime %60);
		tv_take_videos_times.setText(strRecodeTime);
	}
}

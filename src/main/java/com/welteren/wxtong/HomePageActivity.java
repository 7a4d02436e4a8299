/*
 * Runs the home tab screen: it sizes a rotating banner pager and two poster images from the screen
 * height, loads the banner and poster lists from the server, and shows the login state kept in
 * default shared preferences. Network replies arrive in Handlers built by initHandler, which store
 * results in preferences and refresh the views through updateUserInfo. Auto-login replies go to
 * handler_load, whose success starts a mall login through handlerLoginMallCode and then
 * handlerLoginMall. onCreate must call initView before initHandler, because the handlers and
 * listeners attach to views found there, and initHandler before initTask, because the requests it
 * sends reply to those handlers.
 */
package com.welteren.wxtong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.welteren.module.task.DownLoadPic;
import com.welteren.module.task.TvbNet;
import com.welteren.module.utils.HttpOperate;
import com.welteren.module.utils.PublicFunction;
import com.welteren.module.utils.PwdPolicyUtils;
import com.welteren.wxtong.adapter.MyPagerAdapter;
import com.welteren.wxtong.entity.LoopImageItem;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;
import com.welteren.wxtong.utils.ToastUtil;
import com.itvcp.tools.net.ItvNet;
import com.itvcp.tools.net.ItvNetListener;

import io.selrerix.android.manager.SelreRixManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity {

	/**
	 * Static so that the static isSpecialAccount can read it; it is only assigned in onCreate, so
	 * an instance must have been created before isSpecialAccount is called.
	 */
	private static SharedPreferences sp; // 偏好设置
	private RelativeLayout rl_exercise;
	private TextView tv_user_name, tv_currency, tv_integral;
	private Button btn_login, btn_discount, bt_userLevelName;
	private ImageView iv_associate, iv_level1, iv_level2, iv_level3;
	private ImageView iv_picture_1, iv_picture_2;
	private LinearLayout ll_user_info1;
	private RelativeLayout rl_picture_1, rl_picture_2;

	/**
	 * Banner items from poster list 1, replaced as a whole on each successful reply;
	 * exerciseHandler treats a message's what as an index into it.
	 */
	private ArrayList<LoopImageItem> exerciseList;
	/**
	 * Poster items from list 2; only the first two entries are downloaded and shown, and
	 * spreadHandler indexes it by message what.
	 */
	private ArrayList<LoopImageItem> spreadList;
	private ViewPager vp_exercise = null;
	private MyPagerAdapter exercisePagerAdapter;
	private ScheduledExecutorService exerciseSEService;
	/**
	 * Advanced on the scheduler thread by SlideShowTaskExercise and read on the main thread by
	 * exerciseAutoHandler.
	 */
	private int currentExerciseItem;

	private int height;
	private int width;
	/**
	 * Screen height minus the value dip2px returns for 120; the banner and each poster get a third
	 * of it. If that value is 360 on a 1920-pixel screen, this is 1560 and each third is 520.
	 */
	private int iContentHeight = 0;
	/**
	 * File names under DownLoadPic.ALBUM_PATH; the same names are used to save downloads and to
	 * show cached copies on later starts.
	 */
	private String strPictureName1 = "PictureName1" + ".jpg";
	private String strPictureName2 = "PictureName2" + ".jpg";
	private String labelId;
	/**
	 * One downloader per poster picture, so both images can download at the same time and report
	 * to separate handlers.
	 */
	private DownLoadPic downLoadPic1, downLoadPic2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.layout_home_page);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		DisplayMetrics metric = new DisplayMetrics();
		super.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
		iContentHeight = height - PublicFunction.dip2px(this, 120);
		// The launching intent must carry extras; labelId is the key under which TabHostMain
		// records this activity.
		labelId = super.getIntent().getExtras().getString("labelId");
		TabHostMain.addSubActivity(labelId, this);
		downLoadPic1 = new DownLoadPic(this);
		downLoadPic2 = new DownLoadPic(this);
		// initView looks up the views, initHandler attaches listeners and handlers to them, and
		// initTask sends the requests whose replies use those handlers.
		initView();
		initHandler();
		initTask();

		// 关闭活动窗口loading
		TabHostMain.close_splash();

	}

	// 初始化widget
	private void initView() {
		iv_associate = (ImageView) super.findViewById(R.id.iv_associate);
		iv_level1 = (ImageView) super.findViewById(R.id.iv_level1);
		iv_level2 = (ImageView) super.findViewById(R.id.iv_level2);
		iv_level3 = (ImageView) super.findViewById(R.id.iv_level3);

		tv_user_name = (TextView) super.findViewById(R.id.tv_user_name);
		btn_discount = (Button) super.findViewById(R.id.btn_discount);
		btn_login = (Button) super.findViewById(R.id.btn_login);
		ll_user_info1 = (LinearLayout) super.findViewById(R.id.ll_user_info1);
		bt_userLevelName = (Button) super.findViewById(R.id.bt_userLevelName);
		tv_currency = (TextView) super.findViewById(R.id.tv_currency);
		tv_integral = (TextView) super.findViewById(R.id.tv_integral);
		// Called only after the text views, the level icons and btn_login are found, since
		// updateUserInfo writes to all of them.
		updateUserInfo();
		rl_exercise = (RelativeLayout) super.findViewById(R.id.rl_exercise);
		// The pager is built in code with the full screen width and a third of the content height,
		// then added to the banner container.
		vp_exercise = new ViewPager(this);
		vp_exercise.setLayoutParams(new LinearLayout.LayoutParams(width,
				iContentHeight / 3));
		rl_exercise.addView(vp_exercise);

		rl_picture_1 = (RelativeLayout) super.findViewById(R.id.rl_picture_1);
		RelativeLayout.LayoutParams layoutParamsPicture1 = (RelativeLayout.LayoutParams) rl_picture_1
				.getLayoutParams();
		layoutParamsPicture1.height = iContentHeight / 3;
		rl_picture_1.setLayoutParams(layoutParamsPicture1);

		rl_picture_2 = (RelativeLayout) super.findViewById(R.id.rl_picture_2);
		RelativeLayout.LayoutParams layoutParamsPicture2 = (RelativeLayout.LayoutParams) rl_picture_2
				.getLayoutParams();
		layoutParamsPicture2.height = iContentHeight / 3;
		rl_picture_2.setLayoutParams(layoutParamsPicture2);

		iv_picture_1 = (ImageView) super.findViewById(R.id.iv_picture_1);
		// Shows a poster saved by an earlier download right away; inSampleSize 1 decodes it at
		// full resolution. If no file exists, the view keeps its layout image until
		// handlerPicture1 fires.
		if (PublicFunction.fileIsExists(DownLoadPic.ALBUM_PATH
				+ strPictureName1)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bm = BitmapFactory.decodeFile(DownLoadPic.ALBUM_PATH
					+ strPictureName1, options);
			iv_picture_1.setImageBitmap(bm);
		}
		iv_picture_2 = (ImageView) super.findViewById(R.id.iv_picture_2);
		if (PublicFunction.fileIsExists(DownLoadPic.ALBUM_PATH
				+ strPictureName2)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			Bitmap bm = BitmapFactory.decodeFile(DownLoadPic.ALBUM_PATH
					+ strPictureName2, options);
			iv_picture_2.setImageBitmap(bm);
		}
	}

	private Handler handlerLoginMallCode;
	private Handler handlerLoginMall;

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// 启动按钮监听事件
		myOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_picture_1:
					// spreadHandler is assigned further down in this method, so it is set before
					// any click can be handled.
					if (spreadHandler != null) {
						Message msg = spreadHandler.obtainMessage();
						msg.what = 0;
						msg.sendToTarget();
					}
					break;
				case R.id.iv_picture_2:
					if (spreadHandler != null) {
						Message msg = spreadHandler.obtainMessage();
						msg.what = 1;
						msg.sendToTarget();
					}
					break;
				default:
					break;
				}

			}
		};

		iv_picture_1.setOnClickListener(myOnClickListener);
		iv_picture_2.setOnClickListener(myOnClickListener);

		// Handles the mall code reply (what 1 means a reply arrived). The stored mall code is md5
		// of the reply, then md5 of the account, then the account itself; it is saved as mallCode
		// and sent in the mall login request that replies to handlerLoginMall. The loading dialog
		// is closed on both branches.
		handlerLoginMallCode = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String data = msg.obj.toString();
					if (data != null && !"".equals(data)) {
						String account = sp.getString("account", "");
						String code = PwdPolicyUtils.md5(data)
								+ PwdPolicyUtils.md5(account) + account;
						sp.edit().putString("mallCode", code).commit();
						NetWork.queryInfo(handlerLoginMall,
								"http://mall.vendor.example/login_app.php?uid="
										+ account + "&r=" + code, 1);
					}
					NetWork.closeLoading(HomePageActivity.this);
				} else {
					NetWork.closeLoading(HomePageActivity.this);
					ToastUtil.showToast(HomePageActivity.this, "服务器连接超时，请稍后再试");
				}
			}
		};

		// Parses the mall login reply; on code "0" it stores field m as mallIntegral and mv as
		// mallBalance, otherwise it shows a failure toast. closeLoading can run more than once for
		// one reply.
		handlerLoginMall = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String data = msg.obj.toString();
					if (!"".equals(data) && data != null) {
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							if ("0".equals(state)) {
								sp.edit()
										.putString("mallIntegral",
												obj.getString("m")).commit();
								sp.edit()
										.putString("mallBalance",
												obj.getString("mv")).commit();
							} else {
								ToastUtil.showToast(HomePageActivity.this,
										"登录失败，请稍后再试");
							}
							NetWork.closeLoading(HomePageActivity.this);
						} catch (JSONException e) {
							NetWork.closeLoading(HomePageActivity.this);
							e.printStackTrace();
						}
					}
					NetWork.closeLoading(HomePageActivity.this);
				} else {
					NetWork.closeLoading(HomePageActivity.this);
					ToastUtil.showToast(HomePageActivity.this, "服务器连接超时，请稍后再试");
				}
			}
		};

		// Integral exchange needs a logged-in user (isLoad); the web page receives the stored
		// userId as a query parameter.
		btn_discount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getBoolean("isLoad", false)) {
					Intent intent = new Intent(HomePageActivity.this,
							WebViewActivity.class);
					intent.putExtra("url",
							"http://app.vendor.example:8080/app/view/main.html?page=buy"
									+ "&user=" + sp.getString("userId", ""));
					intent.putExtra("title", "积分换购");
					startActivity(intent);
				} else {
					Toast.makeText(HomePageActivity.this, "请登陆后操作", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		// The adapter gets exerciseHandler, so banner taps come back as messages handled below.
		exercisePagerAdapter = new MyPagerAdapter(this);
		vp_exercise.setAdapter(exercisePagerAdapter);
		// All three callbacks are empty; the page index is only driven by the timer.
		vp_exercise.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

			}
		});

		// Bounds-checked against spreadList, so a tap before the list arrives, or on a picture
		// with no matching item, does nothing. A non-empty URL is handed to the mall tab through
		// TabHostMain.mall_url before that tab is selected.
		spreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (spreadList != null && spreadList.size() > msg.what) {
					String strUrl = spreadList.get(msg.what).getRemoteUrl();
					if (strUrl != null && !"".equals(strUrl)
							&& TabHostMain.onlyTabHost != null) { // 判断TabHost不为空
						TabHostMain.mall_url = strUrl;
						TabHostMain.onlyTabHost.setCurrentTabByTag("tab商城");
					}
				}
			}
		};

		// Opens the tapped banner item's remote URL in the mall tab, the same way spreadHandler
		// does for posters.
		exerciseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String strUrl = exerciseList.get(msg.what).getRemoteUrl();
				if (TabHostMain.onlyTabHost != null) { // 判断TabHost不为空
					TabHostMain.mall_url = strUrl;
					TabHostMain.onlyTabHost.setCurrentTabByTag("tab商城");
				}
			}
		};

		exercisePagerAdapter.setHandler(exerciseHandler);
		// Runs on the main thread because the ViewPager can only be changed there; it only applies
		// the index the scheduler thread computed.
		exerciseAutoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				vp_exercise.setCurrentItem(currentExerciseItem);
			}
		};

		// 更新用户信息
		handler_load = new Handler() {
			public void handleMessage(Message msg) {
				// Handles the auto-login reply from doLogin. getString("data") throws if the field
				// is missing, which skips straight to the catch. On code "0" the profile numbers
				// and isLoad=true are saved before updateUserInfo reads them, and then the mall
				// code request for the returned account starts the mall login chain.
				if (msg.what == 1) {
					String data = msg.obj.toString();
					if (!"".equals(data) && data != null) {
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							obj.getString("data");
							if ("0".equals(state)) {
								JSONObject json = obj.getJSONObject("data");
								// 更新个人信息部分
								sp.edit()
										.putInt("integral",
												json.getInt("integral"))
										.commit();
								sp.edit()
										.putInt("currency",
												json.getInt("currency"))
										.commit();
								sp.edit()
										.putString("userLevelName",
												json.getString("userLevelName"))
										.commit();
								sp.edit()
										.putInt("userLevel",
												json.getInt("userLevel"))
										.commit();
								// 成功
								sp.edit().putBoolean("isLoad", true).commit();
								updateUserInfo();
								// 商城登录
								HttpOperate
										.doRequest(
												HomePageActivity.this,
												handlerLoginMallCode,
												"value",
												"http://mall.vendor.example/login_app.php?uid="
														+ json.getString(
																"account")
														+ "&g=1", 1);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					NetWork.closeLoading(HomePageActivity.this);
				} else {
					NetWork.closeLoading(HomePageActivity.this);
				}
			}
		};

		// Called by downLoadPic1 once its file is saved; re-decodes the cached file so the new
		// poster replaces the old one.
		handlerPicture1 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (PublicFunction.fileIsExists(DownLoadPic.ALBUM_PATH
						+ strPictureName1)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					Bitmap bm = BitmapFactory.decodeFile(
							DownLoadPic.ALBUM_PATH + strPictureName1, options);
					iv_picture_1.setImageBitmap(bm);
				}
			}
		};
		// Same as handlerPicture1 for the second poster and downLoadPic2.
		handlerPicture2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (PublicFunction.fileIsExists(DownLoadPic.ALBUM_PATH
						+ strPictureName2)) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 1;
					Bitmap bm = BitmapFactory.decodeFile(
							DownLoadPic.ALBUM_PATH + strPictureName2, options);
					iv_picture_2.setImageBitmap(bm);
				}
			}
		};
	}

	private Handler handlerPicture1;
	private Handler handlerPicture2;
	private View.OnClickListener myOnClickListener;
	private Handler exerciseHandler;
	private Handler exerciseAutoHandler;
	private Handler handler_load;
	private Handler spreadHandler;

	/**
	 * An APN type of -1 is treated as no network: the banner gets one placeholder item with empty
	 * path and URL, so the pager has a page to show, and a toast asks the user to check the
	 * network.
	 */
	private void initTask() {
		// 检測網絡
		if (NetWork.getAPNType(this) == -1) {
			LoopImageItem loopImageItem = new LoopImageItem();
			loopImageItem.setImagePath("");
			loopImageItem.setRemoteUrl("");
			if (exerciseList != null) {
				exerciseList.clear();
			}

			exerciseList = new ArrayList<LoopImageItem>();
			exerciseList.add(loopImageItem);
			initExerciseLooperData();
			ToastUtil.showToast(this, "请检查你的网络设置！");
		} else {
			// Auto-login runs only when the autologin flag is set; the two poster requests are
			// sent either way.
			if (sp.getBoolean("autologin", false)) {
				doLogin();
			}
			setupData(
					"http://app.vendor.example:8080/adminportal/api/poster/findAll?name=1",
					1);
			setupData(
					"http://app.vendor.example:8080/adminportal/api/poster/findAll?name=2",
					2);
		}

	}

	/**
	 * 使用volley获取远程数据
	 */
	public void setupData(String url, final int type) {
		// Both callbacks close the loading dialog. Only replies with code "0" are used: type 1
		// refills the banner and, if it is not empty, caches the raw data under "important"; type
		// 2 starts downloads for up to two posters. Any exception while handling the reply is
		// caught and dropped.
		ItvNet.getInstance().SendGet(this, url, new ItvNetListener() {
			@Override
			public void onResponseError(VolleyError error) {
				NetWork.closeLoading(HomePageActivity.this);
				ToastUtil.showToast(HomePageActivity.this, "获取数据失败，服务器连接超时！");
			}

			@Override
			public void onResponse(JSONObject response) {
				NetWork.closeLoading(HomePageActivity.this);
				try {
					if (response.getString("code").equals("0")) {
						switch (type) {
						case 1:
							if (exerciseList != null) {
								exerciseList.clear();
							}
							exerciseList = (ArrayList<LoopImageItem>) FieldUtils
									.convertBeanByJsonArr(LoopImageItem.class,
											response.getString("data"));
							if (exerciseList != null && exerciseList.size() > 0) {
								initExerciseLooperData();
								sp.edit()
										.putString(
												"important",
												""
														+ response.getString("data"))
										.commit();
							}
							break;
						case 2:
							if (spreadList != null) {
								spreadList.clear();
							}
							spreadList = (ArrayList<LoopImageItem>) FieldUtils
									.convertBeanByJsonArr(LoopImageItem.class,
											response.getString("data"));
							if (spreadList != null) {
								if (spreadList.size() > 0) {
									downLoadPic1.setFilePath("http://app.vendor.example:8080/adminportal"
											+ spreadList.get(0)
													.getImagePath()
													.replaceAll("\\\\", "/"));
									downLoadPic1
											.setmFileName(strPictureName1);
									downLoadPic1
											.setConnectHandler(handlerPicture1);
									downLoadPic1.start();
								}
								if (spreadList.size() > 1) {
									downLoadPic2.setFilePath("http://app.vendor.example:8080/adminportal"
											+ spreadList.get(1)
													.getImagePath()
													.replaceAll("\\\\", "/"));
									downLoadPic2
											.setmFileName(strPictureName2);
									downLoadPic2
											.setConnectHandler(handlerPicture2);
									downLoadPic2.start();
								}
							}
							break;
						default:
							break;
						}
					}
				} catch (Exception ex) {
				}
			}
		});
	}

	// ===========================vp_exercise 相关内容================================
	private void startExercisePlay() {
		// A new single-thread executor is made on each call; the first slide comes after 3 seconds
		// and then one every 4 seconds.
		exerciseSEService = Executors.newSingleThreadScheduledExecutor();
		// 延时3秒后，每间隔4秒轮换本机广告视图界面
		exerciseSEService.scheduleAtFixedRate(new SlideShowTaskExercise(), 3,
				4, TimeUnit.SECONDS);
	}

	// 定义轮播图切换任务
	public class SlideShowTaskExercise implements Runnable {
		@Override
		public void run() {
			// Wraps from the last page back to the first: with 3 pages, item 2 becomes 0. The
			// pager itself is moved on the main thread by exerciseAutoHandler.
			synchronized (vp_exercise) {
				currentExerciseItem = (currentExerciseItem + 1)
						% exercisePagerAdapter.getCount();
				exerciseAutoHandler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 初始化轮播列表
	 */
	public void initExerciseLooperData() {
		// The list must be set on the adapter before the timer starts, because the timer task
		// reads the adapter's count.
		exercisePagerAdapter.setList(exerciseList);
		startExercisePlay();
	}

	// ================================开启独立界面====================================
	/** 启动轨迹模块主界面 */
	public void openGPSMainActivity(View view) {
		// The View parameter fits the signature that layout onClick attributes need. Login is
		// checked first, then isSpecialAccount; each failure shows its own toast.
		if (sp.getBoolean("isLoad", false)) {
			if (HomePageActivity.isSpecialAccount()) {
				Intent intent = new Intent();
				intent.setClass(this, GPSMainActivity.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, "此功能暂未开通", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "请登陆后操作", Toast.LENGTH_SHORT).show();
		}
	}

	
	/** 资讯详情 */
	public void skipUseScene(View view) {
		// Opens the first poster's remote URL in the web view; an empty list or empty URL does
		// nothing.
		if (spreadList == null || spreadList.isEmpty()) {
			return;
		}
		String strUrl = spreadList.get(0).getRemoteUrl();
		if (strUrl != null && !"".equals(strUrl)) {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", strUrl);
			intent.putExtra("title", "资讯详情");
			startActivity(intent);
		}
	}

	/** 打开摄像头主界面 */
	public void openCameraMain(View view) {
		 if (sp.getBoolean("isLoad", false)) {
			Intent intent = new Intent();
			intent.setClass(this, DVRMainContainerActivity.class);
			startActivity(intent);
		} else {
			Toast.makeText(HomePageActivity.this, "请登陆后操作", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** 家居控制 */
	public void openFurnishingControl(View view) {
		// Only shows the login prompt; a logged-in user gets no action here.
		if (!sp.getBoolean("isLoad", false)) {
			Toast.makeText(HomePageActivity.this, "请登陆后操作", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** 登录 */
	public void onLogin(View view) {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads preferences when the user comes back to this screen, so login changes made
		// while it was stopped are shown.
		updateUserInfo();
	}

	/**
	 * Refreshes MyPageActivity first if it exists. When logged in, the push alias is set to the
	 * account and the stored profile values are shown with the login button hidden. When logged
	 * out, the alias is cleared, the login button is shown and the integral reads "0分".
	 */
	public void updateUserInfo() {
		if (MyPageActivity.myPageActivity != null) {
			MyPageActivity.myPageActivity.updateMyUI();
		}
		// 判断是否登陆
		if (sp.getBoolean("isLoad", false)) {
			SelreRixManager.setAlias(getApplicationContext(),
					sp.getString("account", ""), new IMqttActionListener() {

						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
						}

						@Override
						public void onFailure(IMqttToken asyncActionToken,
								Throwable exception) {
						}
					});
			showUserInfoCtrl(true);
			if (tv_user_name != null) {
				tv_user_name.setText(sp.getString("account", ""));
			}
			// Stored values are shown with unit suffixes, so integral 120 reads "120分".
			tv_integral.setText(sp.getInt("integral", 0) + "分");
			tv_currency.setText("通币:" + sp.getInt("currency", 0) + "币");
			bt_userLevelName.setText(sp.getString("userLevelName", ""));
			showUserLevel(sp.getInt("userLevel", 0));
			TabHostMain.updateMenuAccount(sp.getString("account", ""));
		} else {
			SelreRixManager.setAlias(getApplicationContext(), "",
					new IMqttActionListener() {

						@Override
						public void onSuccess(IMqttToken asyncActionToken) {
						}

						@Override
						public void onFailure(IMqttToken asyncActionToken,
								Throwable exception) {
						}
					});
			showUserInfoCtrl(false);
			tv_integral.setText("0分");
			TabHostMain.updateMenuAccount("");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Calls cleanRQ on the TvbNet instance each time the activity stops.
		TvbNet.getInstance(this).cleanRQ();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (exerciseSEService != null) {
			// shutdown stops further slide runs; a run already in progress may still finish.
			exerciseSEService.shutdown();
		}
	}

	// 显示或隐藏登录按钮
	private void showUserInfoCtrl(Boolean isShow) {
		if (isShow) {
			btn_login.setVisibility(View.GONE);
		} else {
			btn_login.setVisibility(View.VISIBLE);
		}
	}

	// 执行登陆操作

	private void doLogin() {
		// The saved password is used only when recodePwd is true; with an empty password or
		// account no request is sent. Both values are URL-encoded, and the reply goes to
		// handler_load.
		String password = sp.getString("password", "");
		if (!sp.getBoolean("recodePwd", false)) {
			password = "";
		}
		String username = sp.getString("account", "");

		if ("".equals(password) || "".equals(username))
			return;

		String url = "http://app.vendor.example:8080/adminportal/api/user/login/2?account="
				+ Uri.encode(username) + "&password=" + Uri.encode(password);

		NetWork.queryInfo(handler_load, url, 1);

	}

	/**
	 * All icons are hidden first, then shown cumulatively: 1000201 shows only the associate icon,
	 * 1000203 shows level 1 and 2, 1000204 or more shows all three, and values below 1000201 show
	 * none.
	 */
	private void showUserLevel(int userLevel) {
		iv_associate.setVisibility(View.GONE);
		iv_level1.setVisibility(View.GONE);
		iv_level2.setVisibility(View.GONE);
		iv_level3.setVisibility(View.GONE);
		if (1000201 == userLevel) {
			iv_associate.setVisibility(View.VISIBLE);
		}
		if (userLevel > 1000201) {
			iv_level1.setVisibility(View.VISIBLE);
		}
		if (userLevel > 1000202) {
			iv_level2.setVisibility(View.VISIBLE);
		}
		if (userLevel > 1000203) {
			iv_level3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True only when the user is logged in and the stored account equals one of the three fixed
	 * strings; a missing account gives false.
	 */
	public static Boolean isSpecialAccount() {
		if (sp.getBoolean("isLoad", false)) {
			String acc = sp.getString("account", null);
			
			if (null != acc
					&& (acc.equals("10000000001") 
							|| acc.equals("10000000002") 
							|| acc.equals("10000000003"))) {
				return true;
			}
		}
		return false;
	}

}

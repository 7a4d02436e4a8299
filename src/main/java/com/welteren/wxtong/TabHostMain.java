/*
 * Runs the app's main tab screen, adding six tabs that each launch an activity, and filters tab
 * changes so some tabs open a popup or a separate screen, or require login, instead of switching.
 * Login state is the "isLoad" flag in the default SharedPreferences, which onCreate resets to
 * false. Sub-activities register in a static map keyed by tab tag so this class can call into
 * them. Server replies arrive on Handlers built in initTabsHandler, which must run before
 * checkUpdateVersion hands updateVersionHandler to a request. A finished share is reported to the
 * server and chained into a two-step mall login, and a broadcast receiver counts pushed messages
 * on the message tab badge.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.welteren.module.utils.HttpOperate;
import com.welteren.module.utils.PublicFunction;
import com.welteren.module.utils.PwdPolicyUtils;
import com.welteren.wxtong.entity.CompanyInfo;
import com.welteren.wxtong.popupwindow.OfficialWebsitePopupWindow;
import com.welteren.wxtong.third.BridgeService;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;
import com.welteren.wxtong.utils.NormalDialog;
import com.welteren.wxtong.utils.ToastUtil;

import io.selrerix.android.manager.SelreRixManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

public class TabHostMain extends TabActivity implements View.OnClickListener {
	private OfficialWebsitePopupWindow popupWindow;
	private TabHost tabHost;
	private FrameLayout tabcontent;
	/**
	 * Static handle on the tab host, assigned in onCreate; it stays null until the first instance
	 * is created.
	 */
	public static TabHost onlyTabHost = null;

	// menu control
	private Button menubtn;
	private Button btEnd;
	private Button btIntegrationChange;
	private Button btMyInfo;
	private Button btFinishedOrder;
	private Button btVIP;
	private Button btHelp;
	private Button btAbout;
	/**
	 * Static so the static updateMenuAccount can reach it; that method does nothing while this is
	 * null.
	 */
	private static TextView tv_info;

	private TextView messageNumber;
	/**
	 * Tag of the last tab the user was allowed to stay on; refused or redirected tab changes
	 * switch back to it.
	 */
	private String preTab;
	private String shareContent;// 分享内容
	private String realShareContent;// 实际分享内容（用户分享内容+ID）
	/**
	 * One-shot mall address: the next accepted switch to the mall tab loads it and resets it to
	 * null, otherwise the mall home page loads.
	 */
	public static String mall_url = null;
	private Context context;
	/**
	 * Static self-reference assigned in onCreate.
	 */
	public static TabHostMain tabHostMain;
	CompanyInfo companyInfo = new CompanyInfo();
	/**
	 * Unread push count shown on the message tab badge; it goes back to 0 whenever the message tab
	 * is opened or a message arrives while that tab is showing.
	 */
	private Integer iMessageNumber = 0;// 0个消息

	public static ImageView imgBackground;
	public static ImageView imgLoading;

	/**
	 * Both views are assigned in onCreate, so this must not be called before the activity has been
	 * created.
	 */
	public static void close_splash() {
		imgBackground.setVisibility(View.GONE);
		imgLoading.setVisibility(View.GONE);
	}

	// 相关SubActivity
	static Map<String, Activity> mapActivity = new HashMap<String, Activity>();

	/**
	 * Keys are tab tags such as "tab商城"; put replaces any earlier activity under the same key, so
	 * the map keeps the latest one per tag. The tab listener and the receiver cast the "tab消息" and
	 * "tab商城" entries to WebViewActivity.
	 */
	public static void addSubActivity(String strKey, Activity activity) {
		mapActivity.put(strKey, activity);
	}

	public static void updateMenuAccount(String strAccount) {
		if (tv_info != null) {
			tv_info.setText(strAccount);
		}

	}

	private SharedPreferences sp;
	/**
	 * Path appended to the server base when building share links; replaced by the company info's
	 * share address once the update check succeeds.
	 */
	private String appDownloadUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the splash views can be found.
		setContentView(R.layout.main);
		imgBackground = (ImageView) findViewById(R.id.img_background);
		imgLoading = (ImageView) findViewById(R.id.img_loadding);

		context = this;

		// Defaults used for sharing until the company info reply overwrites appDownloadUrl and
		// shareContent.
		appDownloadUrl = "/appstore/download.html";
		shareContent = "无限通智能安防 秉持家在眼前 随时掌控 让您居之安心 防于未然 ";
		preTab = "tab首页";
		tabHost = getTabHost();
		onlyTabHost = tabHost;
		tabcontent = tabHost.getTabContentView();
		tabHostMain = this;

		// 启动服务
		Intent intent = new Intent();
		// BridgeService is started before the NativeCaller calls, which take a fixed init string
		// and then Init.
		intent.setClass(TabHostMain.this, BridgeService.class);
		startService(intent);
		NativeCaller
				.PPPPInitialOther("ADCBBFAOPPJAHGJGBBGLFLAGDBJJHNJGGMBFBKHIBBNKOKLDHOBHCBOEHOKJJJKJBPMFLGCPPJMJAPDOIPNL");
		NativeCaller.Init();

		// 是否自动登陆成功
		sp = PreferenceManager.getDefaultSharedPreferences(TabHostMain.this);
		// The login flag is cleared at every creation, so tab gating, menu actions and share
		// reporting treat the user as logged out until other code sets it back to true.
		sp.edit().putBoolean("isLoad", false).commit();
		// 初始化选项卡
		setTabs();

		// 初始化handler
		initTabsHandler();
		// 注册消息接收
		registerMessageReceiver();
		// 检查版本更新
		checkUpdateVersion();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The one receiver was registered four times with separate filters; a single
		// unregisterReceiver removes all of its registrations.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reads the extra from the intent that first started this activity and only logs the
		// result.
		if (getIntent().getBooleanExtra("reflash", false)) {
			Log.e("TabHostMain", "reflash success");
		} else {
			Log.e("TabHostMain", "reflash fail");
		}

	}

	private Handler handlerLoginMallCode;
	private Handler handlerLoginMall;
	private View.OnClickListener itemsOnClick;

	private void initTabsHandler() {
		// what == 1 means the request succeeded and obj holds the reply body. The mall code is the
		// md5 of that reply, then the md5 of the stored account, then the account itself; it is
		// sent with the account, and the answer goes to handlerLoginMall.
		handlerLoginMallCode = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String data = msg.obj.toString();
					if (data != null && !"".equals(data)) {

						String account = sp.getString("account", "");
						String code = PwdPolicyUtils.md5(data)
								+ PwdPolicyUtils.md5(account) + account;

						NetWork
								.queryInfo(
										handlerLoginMall,
										"http://mall.homeguard.example/share_app.php?uid="
												+ account + "&r=" + code, 1);
					}
					// Loading is closed on both paths, including an empty reply.
					NetWork.closeLoading(TabHostMain.this);

				} else {
					NetWork.closeLoading(TabHostMain.this);
					ToastUtil.showToast(TabHostMain.this, "服务器连接超时，请稍后再试");
				}
			}
		};

		// The reply is JSON whose "code" field is "0" on success; any other value shows the
		// failure toast. Malformed JSON closes loading without a toast.
		handlerLoginMall = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String data = msg.obj.toString();
					if (!"".equals(data) && null != data) {
						try {
							JSONObject object = new JSONObject(data);
							String status = object.getString("code");
							if ("0".equals(status)) {
								ToastUtil.showToast(TabHostMain.this, "分享成功");

							} else {

								ToastUtil.showToast(TabHostMain.this, "分享失败，请稍后再试");

							}
							NetWork.closeLoading(TabHostMain.this);

						} catch (JSONException e) {
							NetWork.closeLoading(TabHostMain.this);
							e.printStackTrace();
						}
					}
					NetWork.closeLoading(TabHostMain.this);
				} else {
					NetWork.closeLoading(TabHostMain.this);
					ToastUtil.showToast(TabHostMain.this, "分享失败，请稍后再试");
				}
			}
		};

		// Listener handed to the official-site popup window when it is created.
		itemsOnClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		};
		// Set after setTabs so adding the tabs does not run this gating logic.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String labelId) {
				// The official tab is never kept: the host switches back to preTab and the popup
				// is shown centred over the tab content. The switch-back fires this listener again
				// with preTab's tag, so that tab's branch runs again.
				if ("tab官方".equals(labelId)) {

					tabHost = getTabHost();
					tabHost.setCurrentTabByTag(preTab);
					popupWindow = new OfficialWebsitePopupWindow(
							TabHostMain.this, itemsOnClick);

					popupWindow.showAtLocation(tabcontent, Gravity.CENTER, 0,
							0);
				} else if ("tab设备".equals(labelId)) {
					// The device tab is also never kept; when logged in, AllDeviceActivity opens
					// as a separate screen on top.
					tabHost = getTabHost();
					tabHost.setCurrentTabByTag(preTab);
					if (sp.getBoolean("isLoad", false)) {
						context.startActivity(new Intent(context, AllDeviceActivity.class));
					} else {
						Toast.makeText(TabHostMain.this, "请登陆后操作", Toast.LENGTH_SHORT)
								.show();
					}
				} else if ("tab消息".equals(labelId)
						|| "tab商城".equals(labelId)) {

					// Message and mall tabs need login; without it the host reverts to preTab and
					// a toast asks the user to log in.
					if (sp.getBoolean("isLoad", false)) {

						// Account and mall code are handed to the web view before the page loads.
						if ("tab商城".equals(labelId)) {
							((WebViewActivity) mapActivity.get(labelId)).mWebView
									.setStrMallAccount(sp.getString(
											"account", ""));
							((WebViewActivity) mapActivity.get(labelId)).mWebView
									.setStrMallCode(sp.getString(
											"mallCode", ""));
							if (mall_url == null) {
								((WebViewActivity) mapActivity.get(labelId))
										.loadUrl("http://mall.homeguard.example");
							} else {
								((WebViewActivity) mapActivity.get(labelId))
										.loadUrl(mall_url);
								mall_url = null;
							}

						} else {
							// 将消息通知条数置空
							iMessageNumber = 0;
							// messageNumber was captured when the message tab was added, so the
							// badge is hidden here.
							messageNumber.setVisibility(View.GONE);
							((WebViewActivity) mapActivity.get(labelId))
									.loadUrl("http://app.homeguard.example:8080/app/view/main.html?page=news&user="
											+ sp.getString("userId",
													""));

						}
						// preTab moves only after the tab has been accepted.
						preTab = labelId;
					} else {
						tabHost = getTabHost();
						tabHost.setCurrentTabByTag(preTab);
						Toast.makeText(TabHostMain.this, "请登陆后操作",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Tabs not handled above, such as home and "我的", are always accepted.
					preTab = labelId;
				}

			}
		});
		// Receives the share report reply; it has no handleMessage, so the reply is not inspected.
		sendShareHandler = new Handler();
		// On code "0" the "data" object is mapped into companyInfo, which supplies the share
		// address and text and the version compared by PublicFunction.updateVersion with a
		// download URL of the server base plus the app address. Any exception is ignored and the
		// defaults stay.
		updateVersionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String data = msg.obj.toString();
					if (!"".equals(data) && data != null) {
						try {
							JSONObject object = new JSONObject(data);
							String status = object.getString("code");

							if ("0".equals(status)) {
								companyInfo = (CompanyInfo) FieldUtils
										.convertBeanByJson(CompanyInfo.class,
												object.getString("data"));
								appDownloadUrl = companyInfo.getShareaddress();
								shareContent = companyInfo.getSharecontent();
								// 检查版本若有新版则自动更新

								PublicFunction
										.updateVersion(
												companyInfo.getAppversion(),
												"http://app.homeguard.example:8080/adminportal"
														+ companyInfo
																.getAppaddress(),
												"WXtong", R.drawable.wxtong_108,
												TabHostMain.this,
												true);
							}
						} catch (Exception e) {
						}
					}
				}
			}

		};
	}

	/**
	 * Order here sets tab indices; each tag is "tab" plus the label, and preTab starts on the home
	 * tab.
	 */
	private void setTabs() {
		addTab("首页", R.drawable.tab_home, HomePageActivity.class);
		addTab("设备", R.drawable.tab_authority, AllDeviceActivity.class);
		addTab("消息", R.drawable.tab_message, WebViewActivity.class);
		addTab("商城", R.drawable.tab_shop, WebViewActivity.class);
		addTab("我的", R.drawable.tab_suggest, MyPageActivity.class);
		addTab("官方", R.drawable.tab_home, WebViewActivity.class);
		preTab = "tab首页";
	}

	/**
	 * Each content intent carries noReturnFlag and the tab tag as labelId, and the indicator view
	 * is inflated from tab_indicator with the label and icon.
	 */
	private void addTab(String labelId, int drawableId, Class<?> c) {
		Intent intent = new Intent(this, c);
		intent.putExtra("noReturnFlag", true);
		intent.putExtra("labelId", "tab" + labelId);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);
		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		if ("建议".equals(labelId)) {
			intent.putExtra("title", "建议");
			intent.putExtra("url", "http://app.homeguard.example:8080/app/view/main.html?page=suggest");
		} else if ("消息".equals(labelId)) {
			intent.putExtra("title", "消息");
			intent.putExtra("url", "http://app.homeguard.example:8080/app/view/main.html?page=news");
			messageNumber = (TextView) tabIndicator
					.findViewById(R.id.tv_number);
		}
		title.setText(labelId);
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);
		spec.setIndicator(tabIndicator);
		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * Handles the menu buttons: VIP, points, profile and orders need login and open
	 * WebViewActivity on a page that includes the stored userId. Help and about open without
	 * login, and the end button asks to log out.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.bt_end: {
			showLogoutDialog();
			break;
		}
		case R.id.bt_vip: {

			if (sp.getBoolean("isLoad", false)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", "http://app.homeguard.example:8080/app/view/main.html?page=vip&user="
						+ sp.getString("userId", ""));
				intent.putExtra("title", "VIP升级");
				startActivity(intent);
			} else {
				Toast.makeText(this, "请登陆后操作", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.bt_integration_change: {

			if (sp.getBoolean("isLoad", false)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", "http://app.homeguard.example:8080/app/view/main.html?page=integral&user="
						+ sp.getString("userId", ""));
				intent.putExtra("title", "积分转换");
				startActivity(intent);
			} else {
				Toast.makeText(this, "请登陆后操作", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.bt_my_info: {

			if (sp.getBoolean("isLoad", false)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", "http://app.homeguard.example:8080/app/view/main.html?page=user&user="
						+ sp.getString("userId", ""));
				intent.putExtra("title", "个人信息");
				startActivity(intent);
			} else {
				Toast.makeText(this, "请登陆后操作", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.bt_finished_order: {

			if (sp.getBoolean("isLoad", false)) {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("url", "http://app.homeguard.example:8080/app/view/main.html?page=order&type=1&user="
						+ sp.getString("userId", ""));
				intent.putExtra("title", "我的换购");
				startActivity(intent);
			} else {
				Toast.makeText(this, "请登陆后操作", Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case R.id.bt_help: {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://app.homeguard.example:8080/app/view/main.html?page=help");
			intent.putExtra("title", "帮助");
			startActivity(intent);
			break;
		}
		case R.id.bt_about: {
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", "http://app.homeguard.example:8080/app/view/main.html?page=about");
			intent.putExtra("title", "关于");
			startActivity(intent);
			break;
		}

		}

	}

	/**
	 * With login, the text is shareContent, then "我的ID:" plus userId and a newline, then the
	 * server base and appDownloadUrl; for userId 42 the ID part is "我的ID:42\n". Without login the
	 * ID part is left out.
	 */
	public void showShare() {
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// Reset from shareContent on every call, since the share callback may overwrite this
		// field.
		realShareContent = shareContent;
		if (sp.getBoolean("isLoad", false)) {
			realShareContent = realShareContent + "我的ID:"
					+ sp.getString("userId", "") + "\n";
		}
		oks.setText(realShareContent + "http://app.homeguard.example:8080/adminportal" + appDownloadUrl);
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

		// 启动分享GUI
		oks.show(this);
	}

	// 回调类CALLBACK
	public class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			// Fetches the chosen platform again by name and shares parameters built here, per
			// platform.
			Platform sharePlatform = ShareSDK.getPlatform(TabHostMain.this,
					platform.getName());
			String shareTitle = "无限通智能安防APP下载";
			// Wechat and WechatMoments share a webpage whose address carries the stored userId,
			// with a fixed title and the text "点击关注", which also replaces realShareContent.
			if (Wechat.NAME.equals(platform.getName())) {
				shareTitle = "无限通智能官方公众号";
				Platform.ShareParams shareParams = new Platform.ShareParams();
				shareParams.setTitle(shareTitle);
				realShareContent = "点击关注";
				shareParams.setText(realShareContent);
				shareParams.setImagePath("wxtong.png");
				String strurl = "http://mall.homeguard.example/mobile/wechat_qrcode.php?ifrom=app&id="
						+ sp.getString("userId", "");
				shareParams.setUrl(strurl);
				shareParams.setShareType(Platform.SHARE_WEBPAGE);
				sharePlatform.share(shareParams);
			} else if (WechatMoments.NAME.equals(platform.getName())) {
				shareTitle = "无限通智能官方公众号";

				Platform.ShareParams shareParams = new Platform.ShareParams();
				shareParams.setTitle(shareTitle);
				realShareContent = "点击关注";
				shareParams.setText(realShareContent);
				shareParams.setImagePath("wxtong.png");
				String strurl = "http://mall.homeguard.example/mobile/wechat_qrcode.php?ifrom=app&id="
						+ sp.getString("userId", "");
				shareParams.setUrl(strurl);
				shareParams.setShareType(Platform.SHARE_WEBPAGE);
				sharePlatform.share(shareParams);
			} else if (QQ.NAME.equals(platform.getName())) {

				// QQ uses the company logo for the image and the download link as the title link,
				// both under the server base.
				QQ.ShareParams shareParams = new QQ.ShareParams();
				shareParams.setTitle(shareTitle);
				shareParams.setText(realShareContent);
				shareParams.imageUrl = "http://app.homeguard.example:8080/adminportal" + companyInfo.getLogo();
				shareParams.titleUrl = "http://app.homeguard.example:8080/adminportal" + appDownloadUrl;
				sharePlatform.share(shareParams);
			} else if (QZone.NAME.equals(platform.getName())) {
				Platform.ShareParams shareParams = new QZone.ShareParams();
				shareParams.setTitle(shareTitle);
				shareParams.setText(realShareContent);
				shareParams.setImageUrl("http://app.homeguard.example:8080/adminportal" + companyInfo.getLogo());
				shareParams.setUrl("http://app.homeguard.example:8080/adminportal" + appDownloadUrl);
				shareParams.setTitleUrl("http://app.homeguard.example:8080/adminportal" + appDownloadUrl);
				sharePlatform.share(shareParams);
			} else {
				// Any other platform gets only text: the share content followed by the download
				// link.
				Platform.ShareParams shareParams = new Platform.ShareParams();
				shareParams.setText(realShareContent + "http://app.homeguard.example:8080/adminportal"
						+ appDownloadUrl);
				sharePlatform.share(shareParams);
			}

			// onError and onCancel do nothing; only onComplete acts.
			sharePlatform.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform platform, int action, Throwable t) {

				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {

					// Only logged-in users are reported: the share is posted under userId, and a
					// mall login request for the account starts the chain through
					// handlerLoginMallCode and then handlerLoginMall.
					if (sp.getBoolean("isLoad", false)) {
						NetWork.queryInfo(sendShareHandler,
								"http://app.homeguard.example:8080/adminportal/api/user/share/"
										+ sp.getString("userId", ""), 1);

						// 同步用户登陆商城
						HttpOperate
								.doRequest(
										TabHostMain.this,
										handlerLoginMallCode,
										"value",
										"http://mall.homeguard.example/login_app.php?uid="
												+ sp.getString(
														"account", "")
												+ "&g=1", 1);

					}

				}

				@Override
				public void onCancel(Platform platform, int action) {

				}

			});
		}
	}

	private Handler sendShareHandler;

	/**
	 * Confirming always clears the login flag; account and password are cleared, and the home and
	 * my pages refreshed, only if the home tab's activity is in mapActivity.
	 */
	public void showLogoutDialog() {
		// 注销确认对话框
		NormalDialog dialog = new NormalDialog(this, "温馨提示", "您确认要注销吗？",
				"确定", "取消");

		dialog.setStyle(5);
		dialog.setOnButtonOkListener(new NormalDialog.OnButtonOkListener() {
			@Override
			public void onClick() {
				sp.edit().putBoolean("isLoad", false).commit();
				if (mapActivity.containsKey("tab首页")) {
					sp.edit().putString("account", "").commit();
					sp.edit().putString("password", "").commit();
					((HomePageActivity) mapActivity.get("tab首页")).updateUserInfo();
					if (MyPageActivity.myPageActivity != null) {
						MyPageActivity.myPageActivity.updateMyUI();
					}

				}

			}
		});
		dialog.showNormalDialog();
	}

	public static void showMenu() {

	}

	private Handler updateVersionHandler;

	/**
	 * Requests company record 1; the reply is handled by updateVersionHandler, so initTabsHandler
	 * must already have run.
	 */
	private void checkUpdateVersion() {
		NetWork.queryInfo(updateVersionHandler,
				"http://app.homeguard.example:8080/adminportal/api/company/get/1", 1);
	}

	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;

	/**
	 * Back pressed twice within 2000 ms starts the home screen activity instead of finishing this
	 * one. Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 is 1500
	 * ms later, so home opens; a press at 12500 would be 2500 ms later and show the toast again.
	 * Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		PackageManager pm = getPackageManager();
		Intent selector = new Intent(Intent.ACTION_MAIN);
		selector.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo home = pm.resolveActivity(selector, 0);
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				ActivityInfo activityInfo = home.activityInfo;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName componentName = new ComponentName(
						activityInfo.packageName, activityInfo.name);
				intent.setComponent(componentName);
				startActivitySafely(intent);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void startActivitySafely(Intent intent) {
		// NEW_TASK is added for each launch made through this method.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Both a missing target activity and a refused launch show the same short toast
			// instead of throwing.
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		} catch (SecurityException e) {
			Toast.makeText(this, "null", Toast.LENGTH_SHORT).show();
		}
	}

	// 注册message消息接收和自定义通知
	public void registerMessageReceiver() {
		// The same receiver is registered once per action; each filter also lists this app's
		// package name as a category.
		mMessageReceiver = new MessageReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(SelreRixManager.MESSAGE_RECEIVED_ACTION);
		filter.addCategory(getPackageName());
		registerReceiver(mMessageReceiver, filter);

		IntentFilter filterCon = new IntentFilter();
		filterCon.addAction(SelreRixManager.MESSAGE_CONNECTED_ACTION);
		filterCon.addCategory(getPackageName());
		registerReceiver(mMessageReceiver, filterCon);

		IntentFilter filterDis = new IntentFilter();
		filterDis.addAction(SelreRixManager.MESSAGE_DISCONNECTED_ACTION);
		filterDis.addCategory(getPackageName());
		registerReceiver(mMessageReceiver, filterDis);

		IntentFilter pres = new IntentFilter();
		pres.addAction(SelreRixManager.PRESENCE_RECEIVED_ACTION);
		pres.addCategory(getPackageName());
		registerReceiver(mMessageReceiver, pres);
	}

	/**
	 * For a received message, when logged in and the topic equals the stored account, a
	 * notification is posted. Away from the message tab the badge count goes up, so two messages
	 * while on the home tab show "2"; on the message tab the count is cleared and the news page
	 * reloads. Connected, disconnected and presence broadcasts trigger no action.
	 */
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			Log.i("TabHostMain", "Action - " + intent.getAction());
			if (SelreRixManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String topic = intent.getStringExtra(SelreRixManager.MQTT_TOPIC);
				String msg = intent.getStringExtra(SelreRixManager.MQTT_MSG);

				StringBuilder showMsg = new StringBuilder();
				showMsg.append("[Message] ").append(SelreRixManager.MQTT_TOPIC).append(" = ")
						.append(topic).append(" ,");
				showMsg.append(SelreRixManager.MQTT_MSG).append(" = ").append(msg);

				if (sp.getBoolean("isLoad", false)) {

					if (sp.getString("account", "").equals(topic)) {
						PublicFunction.sendNotificationBarMessage(
								getApplicationContext(), TabHostMain.class,
								TabHostMain.this, R.drawable.wxtong_108, "您有新的通知",
								"有新的通知", msg);
						if (!"tab消息".equals(tabHost
								.getCurrentTabTag())) {// 是否在消息页面
							// 增加消息数目
							iMessageNumber += 1;
							messageNumber.setText(iMessageNumber.toString());
							messageNumber.setVisibility(View.VISIBLE);
						} else {
							// 将消息通知条数置空
							iMessageNumber = 0;
							messageNumber.setVisibility(View.GONE);
							((WebViewActivity) mapActivity.get(tabHost
									.getCurrentTabTag()))
									.loadUrl("http://app.homeguard.example:8080/app/view/main.html?page=news&user="
											+ sp.getString("userId",
													""));

						}
					}
				}

			} else if (SelreRixManager.MESSAGE_CONNECTED_ACTION.equals(intent
					.getAction())) {
				// 长连接连接成功!可以接收推送.
			} else if (SelreRixManager.MESSAGE_DISCONNECTED_ACTION.equals(intent
					.getAction())) {
			} else if (SelreRixManager.PRESENCE_RECEIVED_ACTION.equals(intent
					.getAction())) {
				String topic = intent.getStringExtra(SelreRixManager.MQTT_TOPIC);
				String msg = intent.getStringExtra(SelreRixManager.MQTT_MSG);

				StringBuilder showMsg = new StringBuilder();
				showMsg.append("[Message from prensence] ").append(SelreRixManager.MQTT_TOPIC).append(" = ")
						.append(topic).append(" ,");
				showMsg.append(SelreRixManager.MQTT_MSG).append(" = ").append(msg);

			}
		}
	}

	/**
	 * Created in registerMessageReceiver and unregistered in onDestroy.
	 */
	private MessageReceiver mMessageReceiver;
}

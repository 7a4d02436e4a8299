/*
 * Shows the "My" page: login-dependent profile details, plus mall points and balance cached in
 * default SharedPreferences. A pull-to-refresh starts a two-request chain. The first request
 * fetches a value that handlerLoginMallCode turns into a mall login code, and the second request
 * returns the points and balance that handlerLoginMall stores before updateMyUI redraws. Clicks
 * open web pages through WebViewActivity, open LoginActivity, or call into TabHostMain. The latest
 * instance is published in a static field until it is destroyed.
 */
package com.welteren.wxtong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welteren.mobile.pullToRefresh.PullToRefreshBase;
import com.welteren.mobile.pullToRefresh.PullToRefreshScrollView;
import com.welteren.module.utils.HttpOperate;
import com.welteren.module.utils.PwdPolicyUtils;
import com.welteren.module.utils.ToastUtil;
import com.welteren.wxtong.utils.NetWork;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的页面
 * */
public class MyPageActivity extends Activity implements View.OnClickListener {

	private TextView tv_page_title;
    private ScrollView mScrollView;
	private FrameLayout fl_reture;
	private TextView mypage_mobile, mypage_user_id;
	private LinearLayout ll_mypage_share, ll_mypage_suggest, ll_mypage_help,
			ll_mypage_about, ll_mypage_win;
	/**
	 * Holds the login state and mall values this screen reads and writes under the keys isLoad,
	 * account, userId, mallCode, mallIntegral and mallBalance.
	 */
	private SharedPreferences sp;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private TextView mypage_integral, mypage_balance; // 我的页面积分余额；
	private Button btn_modify_pwd, btnLogin, btn_integral, btn_balance;
	/**
	 * Points to the most recently created instance, and onDestroy clears it only when it still
	 * refers to that instance.
	 */
	public static MyPageActivity myPageActivity;
	/**
	 * handlerLoginMallCode handles the first refresh request and handlerLoginMall the second, so a
	 * refresh ends in handlerLoginMall.
	 */
	private Handler handlerLoginMall, handlerLoginMallCode;
	private Context mContext;
	private ImageView bt_end;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_mypage);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		myPageActivity = this;
		mContext = this;
		initView();
		// Must follow initView, because it attaches the refresh listener to
		// mPullRefreshScrollView, which initView looks up. updateMyUI also needs the views to
		// exist.
		initHandler();
		updateMyUI();

	}

	/**
	 * Builds the two response handlers and hooks pull-to-refresh to initTask; both handlers treat
	 * msg.what == 1 as a reply and anything else as a timeout.
	 */
	private void initHandler() {
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						initTask();
					}
				});

		handlerLoginMallCode = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String data = msg.obj.toString();
					// An empty reply skips the second request, but the refresh spinner is still
					// stopped below.
					if (null != data && !"".equals(data)) {
						String account = sp.getString("account", "");
						// The code is md5 of the server reply, then md5 of the account, then the
						// account itself; for account u1 it reads md5(reply) + md5("u1") + "u1".
						String code = PwdPolicyUtils.md5(data)
								+ PwdPolicyUtils.md5(account) + account;

						// Saved so the points and balance buttons can pass it as the mallCode
						// extra to WebViewActivity.
						sp.edit().putString("mallCode", code).commit();// 存储登录好的Code
						// Sends the account and the derived code as uid and r; its reply goes to
						// handlerLoginMall.
						NetWork.queryInfo(
								handlerLoginMall,
								"http://mall.store.example/login_app.php?uid="
										+ account + "&r=" + code, 1);
					}
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					mPullRefreshScrollView.onRefreshComplete();
					ToastUtil.showToast(mContext, "服务器连接超时，请稍后再试");
				}
			}
		};
		// Parses the second reply as JSON and, when code is "0", stores m as points and mv as
		// balance before redrawing.
		handlerLoginMall = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String data = msg.obj.toString();
					if (!"".equals(data) && null != data) {
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							// Any other code leaves the cached values unchanged; a missing m or mv
							// throws JSONException before updateMyUI runs, so the screen keeps its
							// old numbers.
							if ("0".equals(state)) {
								// 积分
								sp.edit()
										.putString("mallIntegral",
												obj.getString("m")).commit();
								// 余额
								sp.edit()
										.putString("mallBalance",
												obj.getString("mv")).commit();
							} else {
								ToastUtil.showToast(mContext, "登录失败，请稍后再试");
							}
							// Redraws from SharedPreferences, so the numbers just stored appear on
							// screen.
							updateMyUI();
							mPullRefreshScrollView.onRefreshComplete();
						} catch (JSONException e) {
							mPullRefreshScrollView.onRefreshComplete();
							e.printStackTrace();
						}
					}
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					mPullRefreshScrollView.onRefreshComplete();
					ToastUtil.showToast(mContext, "服务器连接超时，请稍后再试");
				}
			}
		};
	}

	/**
	 * Called on each pull-to-refresh. With no network it only ends the refresh; otherwise it sends
	 * the first request with the stored account and g=1.
	 */
	public void initTask() {
		/* 页面初始化 */
		if (NetWork.getAPNType(this) == -1) {
			ToastUtil.showToast(this, "请检查你的网络设置！");
			mPullRefreshScrollView.onRefreshComplete();
		} else {
			String url = "http://mall.store.example/login_app.php?uid="
					+ sp.getString("account", "") + "&g=1";
			HttpOperate.doRequest(mContext, handlerLoginMallCode, "value", url,
					1);
		}
	}

	/**
	 * Waits about four seconds on a background thread, returns null, then stops the refresh
	 * spinner on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(4000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshScrollView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Switches between the logged-out layout (only the login button) and the logged-in layout,
	 * driven solely by the isLoad flag. Text is filled from cached preferences, with empty strings
	 * for missing keys.
	 */
	public void updateMyUI() {
		if (!sp.getBoolean("isLoad", false)) {
			btnLogin.setVisibility(View.VISIBLE);
			btn_modify_pwd.setVisibility(View.GONE);
			mypage_mobile.setVisibility(View.GONE);
			mypage_user_id.setVisibility(View.GONE);
			mypage_integral.setVisibility(View.GONE);
			mypage_balance.setVisibility(View.GONE);
			bt_end.setVisibility(View.GONE);
			btn_integral.setVisibility(View.GONE);
			btn_balance.setVisibility(View.GONE);
		} else {
			btnLogin.setVisibility(View.GONE);
			btn_modify_pwd.setVisibility(View.VISIBLE);
			mypage_mobile.setVisibility(View.VISIBLE);
			mypage_user_id.setVisibility(View.VISIBLE);
			mypage_integral.setVisibility(View.VISIBLE);
			mypage_balance.setVisibility(View.VISIBLE);
			bt_end.setVisibility(View.VISIBLE);
			btn_integral.setVisibility(View.VISIBLE);
			btn_balance.setVisibility(View.VISIBLE);
			if (sp.getBoolean("isLoad", false)) {
				// The points and balance shown here are whatever the last successful refresh
				// stored, so they may be blank before the first refresh.
				mypage_mobile.setText(sp.getString("account", ""));
				mypage_user_id.setText("ID:" + sp.getString("userId", ""));
				mypage_integral.setText(sp.getString("mallIntegral", ""));
				mypage_balance.setText(sp.getString("mallBalance", ""));
			}
		}
	}

	private void initView() {

		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);

		tv_page_title = (TextView)findViewById(R.id.tv_page_title);
		tv_page_title.setText("我的");
		mypage_mobile = (TextView) findViewById(R.id.mypage_mobile);
		mypage_user_id = (TextView) findViewById(R.id.mypage_user_id);
		mypage_integral = (TextView) findViewById(R.id.mypage_integral);
		mypage_balance = (TextView) findViewById(R.id.mypage_balance);
		btn_modify_pwd = (Button) findViewById(R.id.btn_modify_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
        fl_reture = (FrameLayout)findViewById(R.id.fl_reture);
        ll_mypage_share = (LinearLayout) findViewById(R.id.ll_mypage_share);
        ll_mypage_suggest = (LinearLayout) findViewById(R.id.ll_mypage_suggest);
        ll_mypage_help = (LinearLayout) findViewById(R.id.ll_mypage_help);
        ll_mypage_about = (LinearLayout) findViewById(R.id.ll_mypage_about);
        ll_mypage_win = (LinearLayout) findViewById(R.id.ll_mypage_win);
        bt_end = (ImageView) findViewById(R.id.bt_end);

		// The back control is hidden because this page has no screen to return to.
		fl_reture.setVisibility(View.GONE);
		btn_integral = (Button) findViewById(R.id.btn_integral);
		btn_balance = (Button) findViewById(R.id.btn_balance);

		ll_mypage_share.setOnClickListener(this);
		ll_mypage_suggest.setOnClickListener(this);
		ll_mypage_help.setOnClickListener(this);
		ll_mypage_about.setOnClickListener(this);
		ll_mypage_win.setOnClickListener(this);
		bt_end.setOnClickListener(this);
		btn_modify_pwd.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		btn_integral.setOnClickListener(this);
		btn_balance.setOnClickListener(this);
	}

	/**
	 * Handles every click registered in initView by view id. Profile and suggestion pages require
	 * isLoad and otherwise show a login prompt.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 个人信息
		case R.id.btn_modify_pwd:
			// The profile page URL carries the stored userId, so it is only opened for a logged-in
			// user.
			if (sp.getBoolean("isLoad", false)) {
				Intent intent = new Intent(MyPageActivity.this,
						WebViewActivity.class);
				intent.putExtra("url",
						"http://app.store.example:8080/app/view/main.html?page=user&user="
								+ sp.getString("userId", ""));
				intent.putExtra("title", "个人信息");
				startActivity(intent);
			} else {
				Toast.makeText(MyPageActivity.this, "请登陆后操作",
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.btn_login:
			Intent intent = new Intent();
			intent.setClass(MyPageActivity.this, LoginActivity.class);
			startActivity(intent);
			break;

		// 积分
		case R.id.btn_integral:
			Intent integralIntent = new Intent(mContext, WebViewActivity.class);
			// Passes the account and mallCode so WebViewActivity can identify the user to the mall
			// pages.
			integralIntent.putExtra("mallAccount", sp.getString("account", "")); // 跟商城对接用
			integralIntent.putExtra("mallCode", sp.getString("mallCode", ""));
			integralIntent.putExtra("url",
					"http://mall.store.example/mobile/account_log.php?act=jifen");
			integralIntent.putExtra("title", "商城积分明细");
			startActivity(integralIntent);
			break;
		// 余额
		case R.id.btn_balance:
			Intent balanceIntent = new Intent(mContext, WebViewActivity.class);
			balanceIntent.putExtra("mallAccount", sp.getString("account", "")); // 跟商城对接用
			balanceIntent.putExtra("mallCode", sp.getString("mallCode", ""));
			balanceIntent.putExtra("url",
					"http://mall.store.example/mobile/account_log.php?act=yue");
			balanceIntent.putExtra("title", "商城余额明细");
			startActivity(balanceIntent);
			break;
		// 分享
		case R.id.ll_mypage_share:
			// Sharing and logout are handled by TabHostMain and do nothing when its static
			// instance is null.
			if (TabHostMain.tabHostMain != null) {

				TabHostMain.tabHostMain.showShare();
			}
			break;
		// 建议
		case R.id.ll_mypage_suggest:
			if (sp.getBoolean("isLoad", false)) {
				Intent suggestIntent = new Intent(MyPageActivity.this,
						WebViewActivity.class);
				suggestIntent.putExtra("title", "建议");
				suggestIntent.putExtra("url",
						"http://app.store.example:8080/app/view/main.html?page=suggest&user="
								+ sp.getString("userId", ""));
				startActivity(suggestIntent);
			} else {
				Toast.makeText(MyPageActivity.this, "请登陆后操作",
						Toast.LENGTH_SHORT).show();
			}

			break;
		// 帮助
		case R.id.ll_mypage_help:
			Intent helpIntent = new Intent(MyPageActivity.this,
					WebViewActivity.class);
			helpIntent.putExtra("url",
					"http://app.store.example:8080/app/view/main.html?page=help");
			helpIntent.putExtra("title", "帮助");
			startActivity(helpIntent);
			break;
		// 关于
		case R.id.ll_mypage_about:
			Intent aboutIntent = new Intent(MyPageActivity.this,
					WebViewActivity.class);
			aboutIntent
					.putExtra("url",
							"http://app.store.example:8080/app/view/main.html?page=about");
			aboutIntent.putExtra("title", "关于");
			
			startActivity(aboutIntent);
			break;
		// 赢了么
		case R.id.ll_mypage_win:
			if (TabHostMain.onlyTabHost != null) {
				// Sets the mall page URL before switching tabs, so the mall tab can read it when
				// it is shown.
				TabHostMain.mall_url = "http://mall.store.example/mobile/tovip.php";
				TabHostMain.onlyTabHost.setCurrentTabByTag("tab商城");
			}
			break;
		case R.id.bt_end:
			if (TabHostMain.tabHostMain != null) {
				TabHostMain.tabHostMain.showLogoutDialog();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws on every return to the screen, so a login or logout done elsewhere shows up
		// without a refresh.
		updateMyUI();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a newer instance's reference from being cleared when an older instance
		// is destroyed.
		if (myPageActivity == this) {
			myPageActivity = null;
		}
	}
}

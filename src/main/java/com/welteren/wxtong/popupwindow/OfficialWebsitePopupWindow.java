/*
 * Shows a full-screen dimmed popup that lists web links fetched from the server and opens a tapped
 * link in a browser. The constructor inflates the layout, binds the list adapter, and installs the
 * click, outside-touch and response handlers before it starts the network query. The response
 * handler parses the JSON, replaces listConfigInfo and passes it to the adapter, so the rows on
 * screen and the list used for click lookups come from the same data.
 */
package com.welteren.wxtong.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welteren.wxtong.R;
import com.welteren.wxtong.adapter.OfficialWebsiteAdapter;
import com.welteren.wxtong.entity.ConfigInfo;
import com.welteren.wxtong.utils.FieldUtils;
import com.welteren.wxtong.utils.NetWork;

import java.util.List;

import org.json.JSONObject;

public class OfficialWebsitePopupWindow extends PopupWindow {
	
	private View mMenuView;
	private Context context;

	private ListView lv_official_website;

	private OfficialWebsiteAdapter adapter;

	private List<ConfigInfo> listConfigInfo;

	private Handler officialWebsiteHandler;

	protected static final PopupWindow menuWindow = null;

	public OfficialWebsitePopupWindow(Activity context,View.OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_official_website, null);
		initView();
		// Must run before queryOfficialWebsite, which passes officialWebsiteHandler to the query;
		// in the other order the query would get a null handler.
		initTabsHanduler();
		queryOfficialWebsite();
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// The colour is ARGB: alpha 0xa0 (160 of 255) over black, which gives the dimmed backdrop
		// behind the panel.
		ColorDrawable dw = new ColorDrawable(0xa0000000);
		this.setBackgroundDrawable(dw);
	}

	private void initView() {
		lv_official_website = (ListView) mMenuView.findViewById(R.id.lv_official_website); 
		adapter = new OfficialWebsiteAdapter(context , listConfigInfo);
		lv_official_website.setAdapter(adapter);
	}

	private void initTabsHanduler(){
		lv_official_website.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes listConfigInfo, the list last given to the adapter, and its
				// configValue1 is parsed as the target URL.
				Uri uri = Uri.parse(listConfigInfo.get(position).getConfigValue1()); 
				String scheme = uri.getScheme();
				// Only http and https links are opened. Any other scheme, or a value with no
				// scheme (getScheme gives null, which equalsIgnoreCase rejects), is ignored.
				if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
				// CATEGORY_BROWSABLE restricts the resolved activity to ones that accept links
				// opened from a browser.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				context.startActivity(intent);
			}
		});
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int top = mMenuView.findViewById(R.id.rl_pop).getTop();
				int bottom = mMenuView.findViewById(R.id.rl_pop).getBottom();
				int left = mMenuView.findViewById(R.id.rl_pop).getLeft();
				int right = mMenuView.findViewById(R.id.rl_pop).getRight();
				int y = (int) event.getY();
				int x = (int) event.getX();
				// Dismisses only when the finger lifts outside rl_pop. For example, if rl_pop
				// spans y 400 to 900, a release at y 1000 closes the popup and one at y 600 does
				// not. Returning true consumes every touch on the backdrop.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || y > bottom || x < left	|| x > right) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		officialWebsiteHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				// what == 1 matches the request code passed as the last argument to
				// NetWork.queryInfo.
				if ( msg.what == 1 ) {
					String data = msg.obj.toString();
					if( !"".equals(data) && data != null){
						try {
							JSONObject obj = new JSONObject(data);
							String state = obj.getString("code");
							// Only code "0" replaces the list. Any other code, a missing key or
							// malformed JSON leaves the shown list unchanged, because the
							// exception is caught and ignored.
							if ("0".equals(state)) {
								// The data string is a JSON array, which FieldUtils maps to
								// ConfigInfo beans. The field is reassigned so that later clicks
								// index the new rows.
								listConfigInfo = (List<ConfigInfo>) FieldUtils.convertBeanByJsonArr(ConfigInfo.class, obj.getString("data"));
								adapter.updateList(listConfigInfo);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		};
	}

	private void queryOfficialWebsite(){
		NetWork.queryInfo(officialWebsiteHandler, "http://app.example:8080/adminportal/api/config/findByType/10006", 1);
	}

}

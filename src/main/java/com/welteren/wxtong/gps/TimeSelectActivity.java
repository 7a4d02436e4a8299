/*
 * Shows seven weekday check boxes and pre-checks them from the "week" string in the starting
 * Intent. On close it hands back a rebuilt string under the same "week" key with result code 200.
 * Days map to digits 1 (Monday) through 7 (Sunday), separated by single spaces.
 */
package com.welteren.wxtong.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.welteren.wxtong.R;

public class TimeSelectActivity extends Activity {
	private Button btn_close;
	private CheckBox cb_monday, cb_tuesday, cb_wednesday, cb_thursday,
			cb_friday, cb_saturday, cb_sunday;
	/**
	 * Holds the day string read from the Intent, or the one built most recently by getSelectWeek.
	 */
	private String strWeek = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.time_select);
		initView();
		initHandler();
		Intent intent = getIntent();
		if (intent != null) {
			strWeek = intent.getStringExtra("week");
			// Runs after initView, so the check box fields are already bound when they are ticked.
			setSelectWeek();
		}
	}

	private void initView() {
		cb_monday = (CheckBox) findViewById(R.id.cb_monday);
		cb_tuesday = (CheckBox) findViewById(R.id.cb_tuesday);
		cb_wednesday = (CheckBox) findViewById(R.id.cb_wednesday);
		cb_thursday = (CheckBox) findViewById(R.id.cb_thursday);
		cb_friday = (CheckBox) findViewById(R.id.cb_friday);
		cb_saturday = (CheckBox) findViewById(R.id.cb_saturday);
		cb_sunday = (CheckBox) findViewById(R.id.cb_sunday);
		btn_close = (Button) findViewById(R.id.btn_close);
	}

	private void initHandler() {
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(200, intent);
				intent.putExtra("week", getSelectWeek());
				finish();
			}
		});
	}

	private String getSelectWeek() {
		// Rebuilt from scratch on each call, overwriting the value read at start.
		strWeek = "";
		if (cb_monday.isChecked()) {
			strWeek += "1 ";
		}
		if (cb_tuesday.isChecked()) {
			strWeek += "2 ";
		}
		if (cb_wednesday.isChecked()) {
			strWeek += "3 ";
		}
		if (cb_thursday.isChecked()) {
			strWeek += "4 ";
		}
		if (cb_friday.isChecked()) {
			strWeek += "5 ";
		}
		if (cb_saturday.isChecked()) {
			strWeek += "6 ";
		}
		if (cb_sunday.isChecked()) {
			strWeek += "7";
		}
		// Drops the trailing space left when Sunday is unchecked. For example, Monday and Friday
		// give "1 5 " and return "1 5". With nothing checked, the empty string is returned
		// unchanged.
		if (strWeek.length() > 1
				&& strWeek.substring(strWeek.length() - 1, strWeek.length())
						.equals(" ")) {
			strWeek = strWeek.substring(0, strWeek.length() - 1);
		}
		return strWeek;
	}

	/**
	 * Only ever checks boxes and never clears one. A digit anywhere in the string counts, so "2 4"
	 * checks Tuesday and Thursday.
	 */
	private void setSelectWeek() {
		if (strWeek.contains("1")) {
			cb_monday.setChecked(true);
		}
		if (strWeek.contains("2")) {
			cb_tuesday.setChecked(true);
		}
		if (strWeek.contains("3")) {
			cb_wednesday.setChecked(true);
		}
		if (strWeek.contains("4")) {
			cb_thursday.setChecked(true);
		}
		if (strWeek.contains("5")) {
			cb_friday.setChecked(true);
		}
		if (strWeek.contains("6")) {
			cb_saturday.setChecked(true);
		}
		if (strWeek.contains("7")) {
			cb_sunday.setChecked(true);
		}
	}
}

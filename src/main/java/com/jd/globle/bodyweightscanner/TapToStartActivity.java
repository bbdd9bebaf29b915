/*
 * Collects a name and the selected height and gender, then starts ScanActivity with them as string
 * extras. The nested AdData class is separate from that flow: a bean of four strings with two
 * static lists shared across the process.
 */
package com.jd.globle.bodyweightscanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * Start screen: takes a name, a height and a gender, and hands them to the scan screen.
 */
public class TapToStartActivity extends Activity {

	EditText edt_name;
	Spinner spn_height, spn_gender;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tap_to_start);

		edt_name = findViewById(R.id.edt_name);
		spn_height = findViewById(R.id.spn_height);
		spn_gender = findViewById(R.id.spn_gender);
	}

	/**
	 * Each extra is the text form of the current selection, so both spinners need a selected item.
	 * The height text is passed as shown, and ScanActivity strips its quote marks before matching
	 * it; an empty name is sent as an empty string.
	 */
	public void onTapToStart(View v)
	{
		Intent intent = new Intent(this, ScanActivity.class);
		intent.putExtra("Name", edt_name.getText().toString());
		intent.putExtra("Height", spn_height.getSelectedItem().toString());
		intent.putExtra("Gender", spn_gender.getSelectedItem().toString());
		startActivity(intent);
	}
	
	/**
	 * Mutable record of four string fields, each starting empty, with plain getters and setters.
	 */
	public static class AdData
	{
		String app_name = "";
		String package_name = "";
		String app_icon = "";
		String app_desc = "";
						
		public String getApp_name() {
			return app_name;
		}
		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}
		public String getPackage_name() {
			return package_name;
		}
		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}
		public String getApp_icon() {
			return app_icon;
		}
		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}
		public String getApp_desc() {
			return app_desc;
		}
		public void setApp_desc(String app_desc) {
			this.app_desc = app_desc;
		}
		
		/**
		 * Static lists shared by every caller in the process. The setters below replace the
		 * reference rather than copying, so the caller's list object becomes the shared one.
		 */
		public static ArrayList<AdData> arrAdData = new ArrayList<AdData>();
		public static ArrayList<AdData> arrAdDataExit = new ArrayList<AdData>();
		
		public static ArrayList<AdData> getArrAdData() {
			return arrAdData;
		}
		public static void setArrAdData(ArrayList<AdData> arrAdData) {
			AdData.arrAdData = arrAdData;
		}
		
		public static ArrayList<AdData> getArrAdDataExit() {
			return arrAdDataExit;
		}
		public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
			AdData.arrAdDataExit = arrAdDataExit;
		}
		
	}

}

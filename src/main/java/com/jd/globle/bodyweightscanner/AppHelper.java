/*
 * Gathers app-wide settings as public static strings on an Application subclass. They cover font
 * asset file names, the interstitial ad unit ID that ScanActivity's LoadAd reads, and several web
 * addresses. None is final, so any code can reassign them at runtime.
 */
package com.jd.globle.bodyweightscanner;

import android.app.Application;

public class AppHelper extends Application{
	
	public static String roboto_font_path = "ROBOTO-MEDIUM.TTF";
	public static String font_path = "Aller_Rg.ttf";
	public static String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";
	public static String rate_url = "https://play.google.com/store/apps/details?id=";
	public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
	public static String home_static_url = "http://apps.example/homestatic.php";
	public static String market_app_url = "http://apps.example/PhotoWithGirl/topapp_left.php";
	public static String home_top_right_url = "http://apps.example/PhotoWithGirl/topapp_right.php";
	
	
}

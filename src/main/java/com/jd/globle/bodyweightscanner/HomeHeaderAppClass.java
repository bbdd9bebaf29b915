/*
 * Holds three public string fields describing one app, each starting empty rather than null.
 */
package com.jd.globle.bodyweightscanner;

public class HomeHeaderAppClass {

	public String app_name ="";
	public String app_pakage_name ="";
	public String app_icon_url="";
}

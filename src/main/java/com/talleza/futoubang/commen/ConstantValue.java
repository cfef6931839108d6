/*
 * Shared constants: the server base address, the action paths appended to it for each request,
 * local storage folders, and string codes sent to or compared with server data. Each full request
 * address is BASE_IP plus one ACTION_ path, for example BASE_IP + ACTION_Order for order lists.
 * BASE_IP is the only value here that is not final, and its starting value comes from a system
 * property.
 */
package com.talleza.futoubang.commen;

import android.os.Environment;

public class ConstantValue {
	/**
	 * Read from the "futoubang.base_ip" system property once, when the class loads, with the given
	 * address as the fallback; because it is not final it can also be reassigned at runtime.
	 */
	public static String  BASE_IP= System.getProperty("futoubang.base_ip", "http://203.0.113.10/");
	public static final String  BASE_IP_TEST= "http://test.example/YY/";

	/**
	 * Older action paths use the "name!request.action" form; the later ones below use
	 * "controller/method" paths. Both are appended to BASE_IP.
	 */
	public static final String ACTION_Banner= "banner!request.action";

    public static final String ACTION_Banner_new= "banner/appGetAllBanner";
    public static final String ACTION_AlPay= "paynotifyaction!doNotify.action";

	public static final String ACTION_Comment= "evluation!request.action";
	public static final String ACTION_Teacher= "teacher!request.action";
	public static final String ACTION_Screen= "course!request.action";
	public static final String ACTION_Order= "orders!request.action";
	public static final String ACTION_User= "ftbuser!request.action";
	public static final String ACTION_TopSearch= "topsearch!request.action";
	public static final String ACTION_City= "city!request.action";
	public static final String ACTION_Coupon= "coupons!request.action";
	public static final String ACTION_Collect= "collect!request.action";


	public static final String PhotoNumber="4000000000";
	/**
	 * A fixed path string, whereas BaseFilePath below asks Environment for the external storage
	 * directory when the class loads; both end in the same folder name.
	 */
	public static final String BasePath="/mnt/sdcard/FuTouBang/";
	public static final String BaseFilePath = Environment.getExternalStorageDirectory() + "/FuTouBang/";
	/**
	 * The values are sent to, or compared with, the server as strings rather than ints, so a
	 * comparison must use equals on the string form.
	 */
	public static final String KeYuYue="2";
	public static final String YiYuYue="1";
	public static final String BuKeYuYue="0";

	/**
	 * Codes from separate groups reuse the same digits, so a value only makes sense next to the
	 * field it belongs to.
	 */
	public static final String CodeRegister="0";
	public static final String CodeFGPassWord="1";
	public static final String UserFather = "1";
	public static final String UserTeachet = "0";
	public static final String SexBu="2";
	public static final String SexNv="0";
	public static final String SexNan="1";
	public static final String XiaoXue="0";
	public static final String ChuZhong="1";
	public static final String GaoZhong="2";

	public static final String LiKe="1";
	public static final String WenKe="0";


	public static final String XingQu="3";
	public static final String ZongHe="2";


	/**
	 * Later actions, also appended to BASE_IP.
	 */
	public static final String ACTION_CheckRegistration= "registration/CheckRegistration";
	public static final String ACTION_EClassList= "interest/AppListInterest";
	public static final String ACTION_EClassApply= "registration/appAddRegistration";
	public static final String ACTION_MyClass= "interest/APPlistInterestSearch";
	public static final String ACTION_MyFeedback= "feedBack/appAddFeedBack";
	public static final String ACTION_CancelClass= "registration/appCancelRegistration";
	public static final String ACTION_FindTeacher= "quickHelp/appAddQuickHelp";
	public static final String ACTION_MyRequirement= "quickHelp/APPlistQuickHelpSearch";
	public static final String ACTION_CancelRequirement= "quickHelp/appCancelQuickHelp";
	public static final String ACTION_WxPay= "wxzf/wxPayRequest";
}

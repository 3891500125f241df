/*
 * Process-wide mutable state shared through public static fields, such as config, init and login
 * flags, channel, token, keys and the chosen account, read and written from anywhere without
 * synchronization. Two privacy switches sit behind accessors and start enabled.
 */
package com.tellerel.sdk2.base;

import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.beans.SmallBean;

public class KyzhSpDatas {

	/**
	 * Null until assigned, so code that reads its fields needs it set first.
	 */
	public static Config.Data KYZHCONFIG; //全局配置
	/**
	 * These flags are boxed Boolean values starting at false; assigning null would make unboxing
	 * throw.
	 */
	public static Boolean HASAPPINIT = false;
	public static Boolean HASINIT = false;
	public static Boolean HASLOGIN = false; //是否登录
	public static String COID = ""; //渠道
	public static boolean KYZH_ShowFloat;
	public static String AUTHOR = "";
	public static String KyzhSdkVersion = "V-1.0.8";
	public static SmallBean.Data.Small_list selectItem; //小号选择
	public static String userName; //昵称
	public static String head; //头像
	public static String PACKGAE_NAME=""; //包名
	public static String KYZHTOKEN = ""; //登录获取的token
	public static String APPID = "";
	public static String LOGINKEY = ""; //登录通信key
	public static String PAYKEY = ""; //支付通信key

	private static boolean androidIDenable = true;
	private static boolean applistenable = true;


	public KyzhSpDatas() {

	}

	public static boolean isApplistenable() {
		return applistenable;
	}

	public static void setApplistenable(boolean applistenable) {
		KyzhSpDatas.applistenable = applistenable;
	}

	public static boolean isAndroidIDenable() {
		return androidIDenable;
	}

	public static void setAndroidIDenable(boolean androidIDenable) {
		KyzhSpDatas.androidIDenable = androidIDenable;
	}

}

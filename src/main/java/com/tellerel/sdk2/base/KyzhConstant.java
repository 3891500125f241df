/*
 * Public mutable static strings holding fully qualified class names, each tagged with a channel in
 * its trailing comment.
 */
package com.tellerel.sdk2.base;

public class KyzhConstant {

	public static String kuaishouTurboHelper = "com.kwai.monitor.payload.TurboHelper";//快手

	public static String douyinHumeSDK = "com.bytedance.hume.readapk.HumeSDK";//抖音

	public static String douyinBDConvert = "com.bytedance.ads.convert.BDConvert";//抖音

	public static String douyinGameReportHelper = "com.bytedance.ads.convert.event.ConvertReportHelper";//抖音

	
}

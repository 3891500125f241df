/*
 * Holds the server base address and the query-string suffixes that request code appends to it. A
 * call posts to Baseurl plus one suffix, where ct and ac pick the server action. Baseurl starts
 * empty and is filled in at runtime by ConfigRequst.getUrl, either from a fixed address or from a
 * lookup reply, so every suffixed request depends on that step having run.
 */
package com.tellerel.sdk2.net;

/**
 * Every field is public, static and non-final, so any code can reassign them and all later
 * requests see the change. A request built while Baseurl is still empty posts to the bare suffix.
 */
public class HttpUrl {
    //default
    public static String Baseurl = "";
    /********************登录注册*******************/
    //快速登录
    public static String fastLogin = "?ct=sdk2023&ac=AppLogin";
    //手机号登录
    public static String phoneLogin = "?ct=sdk2023&ac=Mobile_login";
    //用户登录
    public static String userLogin = "?ct=sdk2023&ac=login";
    //注册
    public static String userRegister = "?ct=sdk2023&ac=reg";
    //快速生成账号
    public static String createUser = "?ct=sdk2023&ac=username";
    /********************用户相关*******************/
    //实名认证
    public static String idcard = "?ct=sdk2023&ac=Idcard";
    //小号列表
    public static String smallList = "?ct=sdk2023&ac=Small_list";
    //短信验证—发送
    public static String sendMsg = "?ct=sdk2023&ac=sendsms";
    //刷新token
    public static String refresh = "?ct=sdk2023&ac=user_token";
    //余额 区前缀
    public static String userBall = "?ct=sdk2023&ac=user";
    //获取区服、角色名称、角色id、角色等级
    public static String role = "?ct=sdk2023&ac=role";
    /********************新闻资讯*******************/
    //消息列表 区前缀
    public static String news = "?ct=sdk2023&ac=news";
    //消息详情 区前缀
    public static String newsInfo = "?ct=sdk2023&ac=news_info";
    /********************小号相关*******************/
    //添加小号
    public static String addNum = "?ct=sdk2023&ac=Small_add";
    //获取实名信息状态
    public static String idCardInfo = "?ct=sdk2023&ac=idcard_info";
    //添加实名信息
    public static String editIdCard = "?ct=sdk2023&ac=edit_idcard";
    //绑定手机号
    public static String bindPhone = "?ct=sdk2023&ac=BindMobile";
    //注销当前手机号
    public static String removePhone = "?ct=sdk2023&ac=SignMobile";
    //找回密码
    public static String Retrieve = "?ct=sdk2023&ac=Retrieve";
    /********************充值相关*******************/
    //玩家用户信息 区前缀
    public static String payUserInfo = "?ct=sdk&ac=wallet";
    //充值记录 区前缀
    public static String payRecord = "?ct=sdk2023&ac=pay";
    //充值页面游戏信息 区前缀
    public static String payConfig = "?ct=sdk2023&ac=paycoin";
    //创建订单 区前缀
    public static String payCoin = "?ct=sdk2023&ac=paycoin_go";

    //监测系统公告 区前缀
    public static String notice = "?ct=sdk2023&ac=checkwhuid";
    //心跳
    public static String heartbeat = "?ct=sdk2023&ac=heartbeat";
}

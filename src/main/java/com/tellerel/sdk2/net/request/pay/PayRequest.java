/*
 * Sends four pay-related POST requests (payment record page, balance, pay config and coin top-up),
 * each through its own BaseTask whose listener builds form parameters in onTaskRunning and parses
 * the JSON reply in onTaskResult. Every request sends appid and member_id from KyzhSpDatas plus
 * the token of KyzhSpDatas.selectItem; if that item is null the request is never posted and the
 * caller sees a parse error. The reply code decides the outcome: 1 goes to the RequestListener's
 * onSuccess, 100 hands control to KyzhManager's logout handling, and any other code passes the
 * server message to listener.error.
 */
package com.tellerel.sdk2.net.request.pay;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.PayConfigBean;
import com.tellerel.sdk2.beans.PayRecordBean;
import com.tellerel.sdk2.beans.PayUserInfoBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.BaseTask;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.net.HttpUtilsHttpURLConnection;
import com.tellerel.sdk2.utils.RequestUtils;
import com.google.gson.Gson;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.HashMap;

/**
 * Only static methods; each call builds its own task and listener, so calls share no state except
 * what they read from KyzhSpDatas and KyzhManager.
 */
public class PayRequest {
    /**
     * 支付记录
     *
     * @param p        页数
     * @param listener 请求返回
     */
    public static void payRecord(int p, RequestListener<PayRecordBean> listener) {
        // A fresh task per call, and the listener is attached before execute() so the callbacks of
        // this run reach it.
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {

            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                // Starts empty so a failed request returns "" instead of null; onTaskResult then
                // gets "", Gson yields a null bean for it, and the NullPointerException from
                // getCode is caught there and reported as a parse error.
                String res = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    // The page number is sent exactly as the caller passed it; nothing here checks
                    // its range.
                    parm.put("p", p);
                    parm.put("appid", KyzhSpDatas.APPID);
                    parm.put("member_id", KyzhSpDatas.COID);
                    // A null selectItem throws here, before HttpPost runs; the catch below
                    // swallows it and the task returns the empty string.
                    parm.put("token", KyzhSpDatas.selectItem.getToken());

                    res = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.payRecord, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                try {
                    // result is the String returned by onTaskRunning; for the record list the
                    // whole bean, not only its data, is handed to onSuccess.
                    PayRecordBean payRecord = new Gson().fromJson(result.toString(), PayRecordBean.class);
                    // For example, a reply with code 1 calls onSuccess, code 100 triggers logout,
                    // and code 0 or any other value calls listener.error with the server's
                    // message.
                    if (payRecord.getCode() == 1) {
                        listener.onSuccess(payRecord);
                    } else if (payRecord.getCode() == 100) {
                        // On code 100 the request listener gets no callback at all: a registered
                        // logoutListener takes over, otherwise local data is cleared and the
                        // process exits with status 0.
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payRecord.getMessage());
                    }
                } catch (Exception e) {
                    // Any exception, including the null bean from an empty reply or one thrown
                    // inside a listener callback, is logged and reported with the 解析异常 prefix plus
                    // the exception message.
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            // Nothing is forwarded to the listener from this callback when the task is cancelled.
            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }

    /**
     * 充值中心余额
     *
     * @param listener 请求返回
     */
    public static void payUserInfo(RequestListener<PayUserInfoBean.Data> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {

            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String res = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    parm.put("appid", KyzhSpDatas.APPID);
                    parm.put("member_id", KyzhSpDatas.COID);
                    // Same token rule as the record request: a null selectItem means no request
                    // and a parse error later.
                    parm.put("token", KyzhSpDatas.selectItem.getToken());

                    res = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.payUserInfo, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                try {
                    PayUserInfoBean payUserInfo = new Gson().fromJson(result.toString(), PayUserInfoBean.class);
                    if (payUserInfo.getCode() == 1) {
                        // Unlike the record request, only the Data part of the balance reply
                        // reaches the listener.
                        listener.onSuccess(payUserInfo.getData());
                    } else if (payUserInfo.getCode() == 100) {
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payUserInfo.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }

    /**
     * 充值中心配置
     *
     * @param listener 请求返回
     */
    public static void payConfig(RequestListener<PayConfigBean.Data> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {

            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String res = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    parm.put("appid", KyzhSpDatas.APPID);
                    parm.put("member_id", KyzhSpDatas.COID);
                    parm.put("token", KyzhSpDatas.selectItem.getToken());

                    res = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.payConfig, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                try {
                    PayConfigBean payConfig = new Gson().fromJson(result.toString(), PayConfigBean.class);
                    if (payConfig.getCode() == 1) {
                        // Only the Data part of the config reply is handed to the listener.
                        listener.onSuccess(payConfig.getData());
                    } else if (payConfig.getCode() == 100) {
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(payConfig.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }

    /**
     * Posts a top-up of money with the given type; on code 1 the listener receives the reply's
     * data as its String result.
     */
    public static void payCoin(String money, String type, RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {

            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String res = "";
                try {
                    // money and type go into their own map so Gson turns them into one JSON
                    // object; for example money "6" and type "1" become an object with those two
                    // string fields before it is passed to aesEcb.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("money", money);
                    map.put("type", type);
                    // 金额和类型加密后作为 value 提交
                    String value = RequestUtils.aesEcb(new Gson().toJson(map));
                    HashMap<String, Object> parm = new HashMap<>();
                    parm.put("appid", KyzhSpDatas.APPID);
                    parm.put("member_id", KyzhSpDatas.COID);
                    // Only the encrypted string is sent, so money and type never appear as plain
                    // form fields; if aesEcb throws, the catch returns "" and no request is made.
                    parm.put("value", value);
                    parm.put("token", KyzhSpDatas.selectItem.getToken());

                    res = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.payCoin, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                try {
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        // getData() is handed over as the listener's String result; the other
                        // branches match the pay requests above.
                        listener.onSuccess(code.getData());
                    } else if (code.getCode() == 100) {
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }
}

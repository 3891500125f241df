/*
 * Fetches one page of the welfare-center notice list and the detail of a single notice, each
 * through a BaseTask whose listener posts form data in onTaskRunning and maps the JSON reply in
 * onTaskResult. Both calls send appid with KyzhSpDatas.KYZHTOKEN and no member_id. Reply code 1
 * goes to onSuccess, 100 to KyzhManager's logout handling, and any other code to listener.error
 * with the server message.
 */
package com.tellerel.sdk2.net.request.weal;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.NoticeBean;
import com.tellerel.sdk2.beans.NoticeInfoBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.BaseTask;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.net.HttpUtilsHttpURLConnection;
import com.google.gson.Gson;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.HashMap;

/**
 * Stateless static helpers; every call creates its own task and listener.
 */
public class WealRequest {
    /**
     * 福利中心
     *
     * @param p        页数
     * @param listener 请求返回
     */
    public static void getNotice(int p, RequestListener<NoticeBean> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {

            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                // Stays empty when posting fails, which onTaskResult turns into a parse error
                // because Gson returns null for an empty string.
                String res = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    parm.put("p", p);
                    parm.put("appid", KyzhSpDatas.APPID);
                    // Reads the stored KYZHTOKEN field directly, so unlike the pay requests no
                    // selected item has to be present before the call.
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);

                    res = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.news, parm);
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
                    NoticeBean noticeBean = new Gson().fromJson(result.toString(), NoticeBean.class);
                    if (noticeBean.getCode() == 1) {
                        // The whole NoticeBean, paging data included, is passed on unchanged.
                        listener.onSuccess(noticeBean);
                    } else if (noticeBean.getCode() == 100) {
                        // On code 100 the caller's listener is skipped: a registered
                        // logoutListener handles it, otherwise data is cleared and the process
                        // exits with status 0.
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(noticeBean.getMessage());
                    }
                } catch (Exception e) {
                    // Parsing failures and exceptions from the callbacks end up here and reach
                    // listener.error with the 解析异常 prefix.
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            // Cancellation reports nothing to the listener from this callback.
            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }

    /**
     * 福利中心-详情
     *
     * @param listener 请求返回
     */
    public static void getNoticeDetail(String id, RequestListener<NoticeInfoBean.Data> listener) {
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
                    // The id is sent as the caller's string, without any check.
                    parm.put("id", id);
                    parm.put("appid", KyzhSpDatas.APPID);
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);

                    // A failed post leaves res as "", so the caller sees a parse error rather than
                    // an empty detail.
                    res = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.newsInfo, parm);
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
                    NoticeInfoBean noticeInfo = new Gson().fromJson(result.toString(), NoticeInfoBean.class);
                    if (noticeInfo.getCode() == 1) {
                        // Only the Data part of the detail reply reaches the listener.
                        listener.onSuccess(noticeInfo.getData());
                    } else if (noticeInfo.getCode() == 100) {
                        if (KyzhManager.getInstance().logoutListener != null) {
                            KyzhManager.getInstance().logoutListener.success();
                        } else {
                            KyzhManager.getInstance().onCleanData();
                            System.exit(0);
                        }
                    } else {
                        listener.error(noticeInfo.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            // Cancellation reports nothing to the listener from this callback.
            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }
}

/*
 * Decides which server the SDK talks to and then fetches its configuration. getUrl either sets
 * Baseurl and the package name directly, or posts the author and member id to AUTHOR_URL and takes
 * both values from the reply. GetConfig then posts ct, ac, member id and appid to Baseurl and, on
 * code 1, stores the returned data in KyzhSpDatas. Since GetConfig reads Baseurl when its task
 * runs, it belongs after getUrl has reported true. Network work runs inside BaseTask callbacks,
 * and outcomes go back through the listener passed in.
 */
package com.tellerel.sdk2.net.request.config;

import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Author;
import com.tellerel.sdk2.beans.Config;
import com.tellerel.sdk2.listener.BooleanListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.BaseTask;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.net.HttpUtilsHttpURLConnection;
import com.google.gson.Gson;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.HashMap;

public class ConfigRequst {
    /**
     * When true, getUrl skips the network lookup and reports success at once.
     */
    public static boolean usekehu = true; //是否使用客户分包方式
    public static String BASE_URL = "https://api.beta.example"; //接口地址
    public static String AUTHOR_URL = "https://db.gamma.example/api/login.php"; //分包地址查询
    /**
     * In the local branch the listener is called before getUrl returns; in the lookup branch it is
     * called later from the task result.
     */
    public static void getUrl(final BooleanListener listener){
        if(usekehu){
            HttpUrl.Baseurl = "https://api.alpha.example";
            // Only this second assignment survives, so Baseurl ends up equal to BASE_URL.
            HttpUrl.Baseurl = BASE_URL;

            KyzhSpDatas.PACKGAE_NAME = "jfhuyu.bjkyzh.combo";

            listener.result(true);
        }else {

            BaseTask baseTask = new BaseTask();
            baseTask.setListener(new BaseTask.TaskListener() {
                @Override
                public void onTaskPrepare(int taskId, Object data) {
                    LogU.getInstance("NET").e("onTaskPrepare:getUrl " + data);
                }

                @Override
                public Object onTaskRunning(int taskId, Object data) {
                    String response = "";
                    try {
                        HashMap<String, Object> parm = new HashMap<>();
                        parm.put("author", KyzhSpDatas.AUTHOR);
                        parm.put("member_id", KyzhSpDatas.COID);
                        // Any exception here is only printed, so the task returns an empty string
                        // and the failure surfaces when the result is parsed.
                        response = HttpUtilsHttpURLConnection.HttpPost(AUTHOR_URL, parm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return response;
                }

                @Override
                public void onTaskProgress(int taskId, Object... values) {
                    LogU.getInstance("NET").e("onTaskProgress:getUrl " + values);
                }

                @Override
                public void onTaskResult(int taskId, Object result) {
                    try {
                        // Gson yields null for an empty string, so after a failed post the field
                        // read below throws and the catch reports false.
                        Author author = new Gson().fromJson(result.toString(), Author.class);
                        KyzhSpDatas.PACKGAE_NAME = author.app_android;
                        HttpUrl.Baseurl = author.url;
                        listener.result(true);
                    } catch (Exception e) {
                        listener.result(false);
                    }
                }

                @Override
                public void onTaskCancelled(int taskId) {
                    // Cancellation is reported as failure here, unlike in GetConfig.
                    listener.result(false);
                }
            });

            baseTask.execute();


        }
    }

    /**
     * A cancelled task here never calls the listener, so the caller gets neither onSuccess nor
     * error.
     */
    public static void GetConfig(final RequestListener<Config.Data> listener){
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare:GetConfig " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String response="";
                try {
                    HashMap<String,Object> parm=new HashMap<>();
                    parm.put("ct","sdk2023");
                    parm.put("ac","config");
                    parm.put("member_id",KyzhSpDatas.COID);
                    parm.put("appid",KyzhSpDatas.APPID);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl,parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskId, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public void onTaskResult(int taskId, Object result) {
                LogU.getInstance("NET").e("onTaskResult:GetConfig " + result);
                try {
                    Config bean=new Gson().fromJson(result.toString(),Config.class);

                    if(bean.getCode()==1){
                        try {
                            // The server's tiaoshi value sets the log level; if reading it throws,
                            // the level drops to 0 and the message is logged.
                            LogU.setLogLevel(bean.getData().getTiaoshi());
                        } catch (Exception e) {
                            LogU.setLogLevel(0);
                            LogU.getInstance("").v(e.getMessage());
                        }
                        //分包
                        if(!TextUtils.isEmpty(bean.getData().getAndroid_build()))KyzhSpDatas.PACKGAE_NAME =bean.getData().getAndroid_build();


                        // The config is stored globally before onSuccess, so listener code can
                        // already read KYZHCONFIG. The package name above is replaced only when
                        // android_build is non-empty.
                        KyzhSpDatas.KYZHCONFIG=bean.getData();
                        listener.onSuccess(bean.getData());
                    }else{
                        listener.error(bean.getMessage());
                    }
                } catch (Exception e) {
                    // Reached on a parse failure, on a null bean from an empty reply, and also
                    // when the listener's own onSuccess throws, in which case the caller hears
                    // both outcomes.
                    listener.error("get config error"+e.getMessage());

                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }
}

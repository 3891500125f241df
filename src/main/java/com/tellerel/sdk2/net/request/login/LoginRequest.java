/*
 * Sends the SDK's account requests: quick, phone and password login, registration, generated user
 * names and the heartbeat. Each method starts a BaseTask whose running step builds the fields,
 * posts to HttpUrl.Baseurl plus one suffix and returns the raw reply, and whose result step parses
 * it with Gson and calls the listener. The four login and register calls put their fields, a time
 * stamp and a signature into a map, turn it into JSON, encrypt it with RequestUtils.aesEcb and
 * send it as the single parameter value. createUser and heart send plain fields instead. All of
 * them read Baseurl, APPID and COID from shared static state.
 */
package com.tellerel.sdk2.net.request.login;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.BaseTask;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.net.HttpUtilsHttpURLConnection;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.ThredSdk;
import com.google.gson.Gson;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.HashMap;

public class LoginRequest {
    /**
     * The caller's token is sent as uid, and the signature covers only the token and APPID, not
     * the time or member id.
     */
    public static void FastLogin(final String token, final RequestListener<LoginBean.Data> loginBeanRequestListener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                // Starts empty so that a failed post still returns a String for the result step.
                String response="";
                try {
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("uid",token);
                    map.put("time",RequestUtils.getTime());
                    // APPID and COID are read from shared static state when the task runs, not
                    // when FastLogin is called.
                    map.put("appid",KyzhSpDatas.APPID);
                    map.put("member_id",KyzhSpDatas.COID);
                    map.put("sign",RequestUtils.getHttpSing(token,KyzhSpDatas.APPID));
                    // Everything, signature included, is encrypted together, so the server sees
                    // only the one value field below.
                    String request = RequestUtils.aesEcb(new Gson().toJson(map));
                    HashMap<String,Object> parm=new HashMap<>();
                    parm.put("value",request);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl+HttpUrl.fastLogin,parm);
                } catch (Exception e) {
                    // Errors are only printed. The empty response then makes fromJson return null
                    // and getCode throw, so the listener gets the parse-error message rather than
                    // a network one.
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
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    LoginBean loginBean=new Gson().fromJson(result.toString(),LoginBean.class);
                    // Only code 1 counts as success; any other code passes the server's message to
                    // error.
                    if(loginBean.getCode()==1){
                        loginBeanRequestListener.onSuccess(loginBean.getData());
                    }else{
                        loginBeanRequestListener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    // A parse failure and an exception thrown inside the listener's onSuccess both
                    // end here.
                    loginBeanRequestListener.error("解析异常: "+e.getMessage());
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        // execute returns right away; the listener is called later from the result step, never
        // from this method.
        baseTask.execute();
    }

    /**
     * codeToken is sent as sessionid. The signature takes phone, codeToken, code, APPID and COID
     * in that order, which differs from the order the map is filled.
     */
    public static void PhoneLogin(final String phone, final String code, final String codeToken, final RequestListener<LoginBean.Data> loginBeanRequestListener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String response="";
                try {
                    HashMap<String,String> map=new HashMap<>();
                    // Taken once so the same value goes into the map; time is not part of the
                    // signature.
                    String time= RequestUtils.getTime();
                    map.put("phone",phone);
                    map.put("code",code);
                    map.put("sessionid",codeToken);
                    map.put("member_id",KyzhSpDatas.COID);
                    map.put("time",time);
                    map.put("appid",KyzhSpDatas.APPID);
                    map.put("sign",RequestUtils.getHttpSing(phone,codeToken,code,KyzhSpDatas.APPID,KyzhSpDatas.COID));
                    String request=RequestUtils.aesEcb(new Gson().toJson(map));
                    HashMap<String,Object> parm=new HashMap<>();
                    parm.put("value",request);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl+HttpUrl.phoneLogin,parm);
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
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    LoginBean loginBean=new Gson().fromJson(result.toString(),LoginBean.class);
                    if(loginBean.getCode()==1){
                        loginBeanRequestListener.onSuccess(loginBean.getData());
                        // The sdkPhone event is reported only on code 1 and only after the
                        // listener has run; code 100 below also goes to onSuccess but without that
                        // report.
                        ThredSdk.JuLiangRegister("sdkPhone");
                    }else if(loginBean.getCode()==100){
                        loginBeanRequestListener.onSuccess(loginBean.getData());
                    }else {
                        // Codes other than 1 and 100 are errors carrying the server's message.
                        loginBeanRequestListener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    loginBeanRequestListener.error("解析异常: "+e.getMessage());
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }

    /**
     * The password travels inside the encrypted value, and the signature covers user, password and
     * APPID but not member id or time.
     */
    public static void UserLogin(final String user, final String pwd, final RequestListener<LoginBean.Data> loginBeanRequestListener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String response="";
                try {
                    HashMap<String,String> map=new HashMap<>();
                    String time= RequestUtils.getTime();
                    map.put("user_name",user);
                    map.put("passwd",pwd);
                    map.put("time",time);
                    map.put("appid",KyzhSpDatas.APPID);
                    map.put("member_id",KyzhSpDatas.COID);
                    map.put("sign",RequestUtils.getHttpSing(user,pwd,KyzhSpDatas.APPID));
                    String request=RequestUtils.aesEcb(new Gson().toJson(map));
                    HashMap<String,Object> parm=new HashMap<>();
                    parm.put("value",request);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl+HttpUrl.userLogin,parm);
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
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    LoginBean loginBean=new Gson().fromJson(result.toString(),LoginBean.class);
                    if(loginBean.getCode()==1){
                        loginBeanRequestListener.onSuccess(loginBean.getData());
                    }else{
                        loginBeanRequestListener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    loginBeanRequestListener.error("解析异常: "+e.getMessage());
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }

    /**
     * The one password fills both passwd and repasswd, so the repeat check cannot differ. It
     * appears twice in the signature: user, pwd, pwd, APPID, COID.
     */
    public static void UserRegister(final String user, final String pwd, final RequestListener<LoginBean.Data> loginBeanRequestListener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String response="";
                try {
                    HashMap<String,String> map=new HashMap<>();
                    String time= RequestUtils.getTime();
                    map.put("repasswd",pwd);
                    map.put("user_name",user);
                    map.put("passwd",pwd);
                    map.put("time",time);
                    map.put("appid",KyzhSpDatas.APPID);
                    map.put("member_id",KyzhSpDatas.COID);
                    map.put("sign",RequestUtils.getHttpSing(user,pwd,pwd,KyzhSpDatas.APPID,KyzhSpDatas.COID));
                    String request=RequestUtils.aesEcb(new Gson().toJson(map));
                    HashMap<String,Object> parm=new HashMap<>();
                    parm.put("value",request);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl+HttpUrl.userRegister,parm);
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
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    LoginBean loginBean=new Gson().fromJson(result.toString(),LoginBean.class);
                    // A successful registration is answered with login data, so the caller can
                    // treat it like a login.
                    if(loginBean.getCode()==1){
                        loginBeanRequestListener.onSuccess(loginBean.getData());
                    }else{
                        loginBeanRequestListener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    loginBeanRequestListener.error("解析异常: "+e.getMessage());
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }

    /**
     * Asks the server for a generated user name. Only member_id is posted, with no time stamp,
     * signature or encryption, and the data of a code 1 reply is handed over as a String.
     */
    public static void createUser(final RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String response="";
                try {
                    HashMap<String,Object> parm=new HashMap<>();
                    parm.put("member_id",KyzhSpDatas.COID);
                    // Sent unencrypted as an ordinary form field, unlike the login calls.
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl+HttpUrl.createUser,parm);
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
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    // The reply shares the Code bean with heart; here only its data is used.
                    Code code=new Gson().fromJson(result.toString(),Code.class);
                    if(code.getCode()==1){
                        listener.onSuccess(code.getData());
                    }else{
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    listener.error("解析异常: "+e.getMessage());
                    LogU.getInstance("NET").e("解析异常: "+e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }

    /**
     * Posts the stored token and member id as plain fields to the heartbeat action.
     */
    public static void heart(final RequestListener<Code> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskId, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskId, Object data) {
                String response="";
                try {
                    HashMap<String,Object> parm=new HashMap<>();
                    // The token is read from shared state when the task runs, not when heart is
                    // called.
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);
                    parm.put("member_id",KyzhSpDatas.COID);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl+HttpUrl.heartbeat,parm);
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
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    Code code=new Gson().fromJson(result.toString(),Code.class);
                    // The whole Code is passed on whatever its code value, so the caller must
                    // check it. Only an empty or unparsable reply, which yields null or throws,
                    // reaches error.
                    if (code == null) throw new IllegalStateException("empty reply");
                    listener.onSuccess(code);
                } catch (Exception e) {
                    listener.error("解析异常aaa: "+e.getMessage());
                    LogU.getInstance("NET").e("解析异常10: "+e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskId) {

            }
        });

        baseTask.execute();
    }
}

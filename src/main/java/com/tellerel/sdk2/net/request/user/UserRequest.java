/*
 * Sends the SDK's account-related calls, such as ID-card verification, sub-account listing, SMS
 * codes, token refresh, floating-ball info, phone binding, password reset, role reporting and a
 * notice call, each as an HTTP POST to HttpUrl.Baseurl plus an endpoint. Every public static
 * method creates its own BaseTask, installs an anonymous TaskListener and calls execute(). In that
 * listener, onTaskRunning builds a parameter map and returns the response text, or an empty string
 * if anything throws. onTaskResult then parses the text with Gson into a bean that carries a code
 * and a message. Most calls read static session values from KyzhSpDatas when the task runs, so
 * those values must be set first. Code 1 goes to the listener's success callback, most methods
 * route code 100 to KyzhManager, and other codes and parse failures go to error.
 */
package com.tellerel.sdk2.net.request.user;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.beans.LoginBean;
import com.tellerel.sdk2.beans.RoleBean;
import com.tellerel.sdk2.beans.SmallBean;
import com.tellerel.sdk2.beans.UserBallBean;
import com.tellerel.sdk2.beans.VerifyInfoBean;
import com.tellerel.sdk2.init.KyzhManager;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.listener.RequestListener;
import com.tellerel.sdk2.net.BaseTask;
import com.tellerel.sdk2.net.HttpUrl;
import com.tellerel.sdk2.net.HttpUtilsHttpURLConnection;
import com.tellerel.sdk2.utils.RequestUtils;
import com.google.gson.Gson;
import com.tellerel.sdk2.utils.log.LogU;

import java.util.HashMap;

/**
 * Holds no state of its own. Each call builds a separate BaseTask and listener, so requests never
 * share callbacks, and results reach the caller only through the listener passed in.
 */
public class UserRequest {
    /**
     * Submits a real name and an ID number, both inside the AES-encrypted value field, while token
     * and member_id travel unencrypted. Unlike most methods here it has no code-100 branch, so a
     * server code of 100 reaches listener.error with the server message.
     */
    public static void setIdCard(String username, String idcard, RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: setIdCard" + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                // Starts empty so that a failed encrypt or POST still returns a string. If that
                // empty text is what reaches onTaskResult, Gson's fromJson returns null for it,
                // and the null dereference falls into that method's catch and is reported as an
                // error.
                String response = "";
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("name", username);
                    map.put("idcard", idcard);


                    // Serializes the map to one JSON object holding name and idcard and encrypts
                    // it with RequestUtils.aesEcb. The JSON field order follows HashMap iteration
                    // and is not fixed.
                    String value = RequestUtils.aesEcb(new Gson().toJson(map));

                    HashMap<String, Object> parm = new HashMap<>();
                    // KYZHTOKEN and COID are read when onTaskRunning executes, not when setIdCard
                    // is called, so a session change in between is picked up by this request.
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);
                    parm.put("value", value);
                    parm.put("member_id", KyzhSpDatas.COID);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.idcard, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: setIdCard" + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult: setIdCard" + result);

                try {
                    // Only code 1 counts as success, and the value passed on is the server's
                    // message string rather than any data field.
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else {
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    // The error text here is the bare exception message without a method tag, and
                    // for some exceptions that message is null.
                    listener.error(e.getMessage());
                    LogU.getInstance("NET").e("解析异常:setIdCard " + e.getMessage());
                }

            }

            // Nothing happens here on cancellation, so the listener is not notified from this
            // callback.
            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        // execute() runs only after setListener, so the callbacks are in place before the task
        // starts.
        baseTask.execute();
    }

    /**
     * Fetches the sub-account list for the current session. Only token and member_id are sent,
     * unencrypted, and a code-1 reply hands SmallBean.Data to the listener.
     */
    public static void getSmallList(RequestListener<SmallBean.Data> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: getSmallList" + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    // No value field is built, because nothing in this request is encrypted and it
                    // carries only the two session fields.
                    HashMap<String, Object> parm = new HashMap<>();
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);
                    parm.put("member_id", KyzhSpDatas.COID);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.smallList, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: getSmallList" + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    // The whole reply is parsed as SmallBean. Codes other than 1 and 100 pass the
                    // server message to error.
                    SmallBean smallBean = new Gson().fromJson(result.toString(), SmallBean.class);
                    if (smallBean.getCode() == 1) {
                        listener.onSuccess(smallBean.getData());
                    } else {
                        // Code 100 ends the session. If KyzhManager holds a logoutListener, that
                        // listener's success() is called. Otherwise local data is cleared through
                        // onCleanData() and the process exits with System.exit(0). The caller's
                        // listener gets neither onSuccess nor error in this branch.
                        if (smallBean.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(smallBean.getMessage());
                        }

                    }
                } catch (Exception e) {
                    // Parse failures, including the null bean produced from an empty response, are
                    // reported with a method-tagged prefix so the failing request can be told
                    // apart.
                    listener.error("解析异常:getSmallList " + e.getMessage());
                    LogU.getInstance("NET").e("解析异常:getSmallList " + e.getMessage());
                }

            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Requests an SMS code for phone and passes type through unchanged. The request sends no token
     * and is instead protected by a time-stamped MD5 signature. On success it returns Code's data
     * field rather than its message.
     */
    public static void sendMsg(String phone, String type, RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    // The time string is read once and then both sent and hashed. Reading
                    // getTime() a second time could make the sent time differ from the signed one.
                    String time = RequestUtils.getTime();
                    parm.put("phone", phone);
                    parm.put("time", time);
                    parm.put("type", type);
                    // The digest covers phone, type, time and a fixed suffix concatenated in that
                    // order. For example, phone "555", type "1" and time "t" hash "5551t" followed
                    // by the suffix. Reordering the operands changes the signature.
                    String sign = RequestUtils.md5(phone + type + time + "YOUR_SIGN_KEY");
                    parm.put("sign", sign);
                    // member_id is the only session value this request reads; no token is
                    // attached.
                    parm.put("member_id", KyzhSpDatas.COID);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.sendMsg, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: sendMsg" + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);
                try {
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        // On code 1 the listener gets code.getData(). Only this method and
                        // floatInfo read Code's data field.
                        listener.onSuccess(code.getData());
                    } else {
                        // Session expiry is handled the same way as in getSmallList. After
                        // System.exit(0), nothing later in this callback runs.
                        if (code.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(code.getMessage());
                        }

                    }
                } catch (Exception e) {
                    listener.error("解析异常: sendMsg" + e.getMessage());
                    LogU.getInstance("NET").e("解析异常: sendMsg" + e.getMessage());
                }

            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Exchanges the given token for fresh login data. The token comes from the argument rather
     * than KyzhSpDatas, so whatever the caller passes is sent even if it differs from KYZHTOKEN.
     * There is no code-100 branch, so every non-1 code, including 100, goes to error.
     */
    public static void refreshToken(String token, RequestListener<LoginBean.Data> loginBeanRequestListener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: " + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    // token here is the captured method parameter, not the static KYZHTOKEN.
                    parm.put("token", token);
                    parm.put("member_id", KyzhSpDatas.COID);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.refresh, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: refreshToken" + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                // The result is not logged before parsing, unlike most callbacks here, and a reply
                // that does not parse as LoginBean goes straight to the catch.
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    if (loginBean.getCode() == 1) {
                        // Only the Data part is handed on. Nothing here writes the new token into
                        // KyzhSpDatas, so storing it is left to the listener.
                        loginBeanRequestListener.onSuccess(loginBean.getData());
                    } else {
                        loginBeanRequestListener.error(loginBean.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:refreshToken " + e.getMessage());
                    loginBeanRequestListener.error("解析异常:refreshToken " + e.getMessage());
                }

            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Loads floating-ball user info for the given token. The reply is a Code envelope whose data
     * field is itself AES-encrypted JSON, so success takes two decoding steps.
     */
    public static void floatInfo(String token, RequestListener<UserBallBean> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare:floatInfo " + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    // The caller's token is sent unencrypted next to member_id. Nothing is
                    // encrypted on the way out; only the reply is.
                    parm.put("token", token);
                    parm.put("member_id", KyzhSpDatas.COID);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.userBall, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress:floatInfo " + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                try {
                    // This first parse reads only the envelope, and the code decides whether data
                    // is decrypted at all.
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        // Decrypts data with RequestUtils.aesEcbDecode, then parses the resulting
                        // JSON as UserBallBean. A failure in either step ends in the catch and
                        // reaches error with the floatInfo prefix.
                        String json = RequestUtils.aesEcbDecode(code.getData());
                        LogU.getInstance("NET").e("floatInfo: " + json);

                        UserBallBean userBallBean = new Gson().fromJson(json, UserBallBean.class);

                        listener.onSuccess(userBallBean);
                    } else {
                        // Code 100 skips decryption entirely and goes to the KyzhManager logout or
                        // exit path, so the listener hears nothing.
                        if (code.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(code.getMessage());
                        }

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:floatInfo " + e.getMessage());
                    listener.error("解析异常:floatInfo " + e.getMessage());
                }

            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();

    }

    /**
     * Posts the xiaohao string under the key user_name inside the encrypted value to the addNum
     * endpoint, with member_id and token sent unencrypted.
     */
    public static void addNum(String xiaohao, RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare:addNum " + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();

                    HashMap<String, Object> valueMap = new HashMap<>();
                    valueMap.put("user_name", xiaohao);
                    // Even a single field is wrapped as a JSON object before encryption, so the
                    // encrypted text is an object holding user_name, never a bare string.
                    String value = RequestUtils.aesEcb(new Gson().toJson(valueMap));
                    parm.put("value", value);
                    parm.put("member_id", KyzhSpDatas.COID);
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.addNum, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress:addNum " + values);

            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult:addNum " + result);
                try {
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    // On code 1 the listener receives the server message; nothing else is read
                    // from the reply.
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else {
                        if (code.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(code.getMessage());
                        }

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:addNum " + e.getMessage());
                    // The listener's error text uses a generic prefix without the method name,
                    // while the log line above keeps addNum for tracing.
                    listener.error("解析异常: " + e.getMessage());
                }

            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Fetches stored verification info for the session. It sends only token and member_id, and on
     * code 1 hands the parsed VerifyInfoBean.Data to onSuccess.
     */
    public static void IdCardInfo(RequestListener<VerifyInfoBean.Data> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare:IdCardInfo " + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);
                    parm.put("member_id", KyzhSpDatas.COID);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.idCardInfo, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress: " + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult:IdCardInfo " + result);
                try {
                    // The reply is parsed directly into VerifyInfoBean with no decryption step,
                    // unlike floatInfo.
                    VerifyInfoBean verifyInfo = new Gson().fromJson(result.toString(), VerifyInfoBean.class);
                    if (verifyInfo.getCode() == 1) {
                        listener.onSuccess(verifyInfo.getData());
                    } else {
                        // As in the other session-bound calls, code 100 triggers KyzhManager's
                        // logout listener or, without one, clears data and exits.
                        if (verifyInfo.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(verifyInfo.getMessage());
                        }

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:IdCardInfo " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }

            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Updates the name and ID number and sends psw as passwd. All three travel only inside the
     * encrypted value, unlike token and member_id.
     */
    public static void editIdCard(String name, String idcard, String psw, RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare:editIdCard " + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();

                    HashMap<String, Object> valueMap = new HashMap<>();
                    valueMap.put("name", name);
                    valueMap.put("idcard", idcard);
                    valueMap.put("passwd", psw);
                    // Gson encodes the three entries as one JSON object with keys name, idcard and
                    // passwd in HashMap order, and aesEcb encrypts that whole string into the
                    // value field.
                    String value = RequestUtils.aesEcb(new Gson().toJson(valueMap));
                    parm.put("value", value);
                    parm.put("member_id", KyzhSpDatas.COID);
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.editIdCard, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress:editIdCard " + values);

            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);

                try {
                    // Success returns the server message, and the submitted name and number are
                    // not echoed back to the caller.
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else {
                        if (code.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(code.getMessage());
                        }

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:editIdCard " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }

            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Sends oldPhone, phone, code and sessionid, all four inside the encrypted value, to the
     * bindPhone endpoint.
     */
    public static void bindPhone(String oldPhone, String phone, String code, String sessionid, RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare:bindPhone " + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    HashMap<String, Object> valueMap = new HashMap<>();
                    valueMap.put("phone", phone);
                    valueMap.put("code", code);
                    valueMap.put("old_phone", oldPhone);
                    // The map keys are what go on the wire, and old_phone and sessionid differ
                    // from the Java parameter names. Renaming the parameters leaves the request
                    // unchanged, but changing these keys alters it.
                    valueMap.put("sessionid", sessionid);

                    // Encryption happens once all four entries are in the map. An entry added
                    // after this line would not be part of the request.
                    String value = RequestUtils.aesEcb(new Gson().toJson(valueMap));
                    parm.put("value", value);
                    parm.put("member_id", KyzhSpDatas.COID);
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.bindPhone, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress:bindPhone " + values);

            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult:bindPhone " + result);
                try {
                    // Inside this callback the local Code variable shadows the String parameter
                    // code, so here code means the parsed reply, while in onTaskRunning it still
                    // means the SMS code.
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else {
                        if (code.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(code.getMessage());
                        }

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:bindPhone " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Sends phone, code and sessionid in the encrypted value to the HttpUrl.removePhone endpoint.
     * The reply is handled like bindPhone's, with code 1 returning the server message.
     */
    public static void signPhone(String phone, String code, String sessionid, RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare:signPhone " + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    HashMap<String, Object> valueMap = new HashMap<>();

                    valueMap.put("phone", phone);
                    valueMap.put("code", code);
                    valueMap.put("sessionid", sessionid);
                    // Unlike changePsw, no time or sign is added, so the encrypted map holds only
                    // phone, code and sessionid.
                    String value = RequestUtils.aesEcb(new Gson().toJson(valueMap));
                    parm.put("value", value);
                    parm.put("member_id", KyzhSpDatas.COID);
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);

                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.removePhone, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress:signPhone " + values);

            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);

                try {
                    // The parsed Code again shadows the captured code parameter, so any use of the
                    // SMS code added inside this method would read the reply object instead.
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else {
                        if (code.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(code.getMessage());
                        }

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:signPhone " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }

            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Resets a password with an SMS code. Phone, code, sessionid, the new password, a timestamp
     * and an MD5 sign are all packed into the encrypted value and posted to HttpUrl.Retrieve.
     */
    public static void changePsw(String phone, String code, String sessionid, String psw, RequestListener<String> listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: changePsw" + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    // Read once so that the time placed in the map and the time fed to the sign
                    // are identical.
                    String time = RequestUtils.getTime();

                    HashMap<String, Object> valueMap = new HashMap<>();
                    valueMap.put("phone", phone);
                    valueMap.put("code", code);
                    valueMap.put("sessionid", sessionid);
                    valueMap.put("passwd", psw);
                    valueMap.put("time", time);
                    // The sign is computed before encryption and travels inside the value. It
                    // covers phone, psw, sessionid, code and time in that order plus the fixed
                    // suffix. For example, "p", "w", "s", "c" and "t" hash "pwsct" followed by the
                    // suffix.
                    valueMap.put("sign", RequestUtils.md5(phone + psw + sessionid + code + time + "YOUR_SIGN_KEY"));
                    String value = RequestUtils.aesEcb(new Gson().toJson(valueMap));
                    parm.put("value", value);
                    parm.put("member_id", KyzhSpDatas.COID);
                    parm.put("token", KyzhSpDatas.KYZHTOKEN);

                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.Retrieve, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress:changePsw " + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {

                // No result logging precedes parsing here. Handling matches the other encrypted
                // calls, with code 100 routed to KyzhManager.
                try {
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else {
                        if (code.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(code.getMessage());
                        }

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常:changePsw " + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Reports a game role to the server. It reads uid and token from KyzhSpDatas.selectItem
     * instead of KYZHTOKEN, so selectItem must be set. If selectItem is null, the exception is
     * caught in onTaskRunning and the request is never posted.
     */
    public static void pushRoleInfo(RoleBean sdkRole, RequestListener<String> listener) {
            BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: pushRoleInfo" + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();
                    HashMap<String, Object> valueMap = new HashMap<>();
                    // appid is sent but not signed. uid is signed but not sent, because it appears
                    // only in the digest below.
                    valueMap.put("appid", KyzhSpDatas.APPID);
                    valueMap.put("role_name", sdkRole.getRoleName());
                    valueMap.put("charid", sdkRole.getCharId());
                    valueMap.put("level", sdkRole.getLevel());
                    valueMap.put("power", sdkRole.getPower());
                    valueMap.put("serverid", sdkRole.getServerId());
                    valueMap.put("servername", sdkRole.getServerName());
                    // The digest input is selectItem's uid, the role's char id, level and power
                    // combined with + in that order, followed by LOGINKEY. Changing any of these
                    // values or their order changes the sign.
                    valueMap.put("sign", RequestUtils.md5(KyzhSpDatas.selectItem.getUid()+sdkRole.getCharId()+sdkRole.getLevel()+sdkRole.getPower()+KyzhSpDatas.LOGINKEY));
                    String value = RequestUtils.aesEcb(new Gson().toJson(valueMap));
                    parm.put("value", value);
                    parm.put("member_id", KyzhSpDatas.COID);
                    // The token comes from selectItem here, so a role report uses the selected
                    // account's token even when KYZHTOKEN holds a different one.
                    parm.put("token", KyzhSpDatas.selectItem.getToken());
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.role, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress:pushRoleInfo " + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);

                try {
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.onSuccess(code.getMessage());
                    } else {
                        if (code.getCode() == 100) {
                            if (KyzhManager.getInstance().logoutListener != null) {
                                KyzhManager.getInstance().logoutListener.success();
                            } else {
                                KyzhManager.getInstance().onCleanData();
                                System.exit(0);
                            }
                        } else {
                            listener.error(code.getMessage());
                        }

                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: pushRoleInfo" + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

    /**
     * Posts a notice call for the selected account, with uid and token taken from selectItem and
     * sent unencrypted. The NoticeListener gets a bare success() on code 1 and the server message
     * otherwise.
     */
    public static void noticeID(NoticeListener listener) {
        BaseTask baseTask = new BaseTask();
        baseTask.setListener(new BaseTask.TaskListener() {
            @Override
            public void onTaskPrepare(int taskID, Object data) {
                LogU.getInstance("NET").e("onTaskPrepare: pushRoleInfo" + data);
            }

            @Override
            public Object onTaskRunning(int taskID, Object data) {
                String response = "";
                try {
                    HashMap<String, Object> parm = new HashMap<>();

                    // selectItem is dereferenced twice in this block. If it is null, the exception
                    // is caught below and no POST is made.
                    parm.put("uid", KyzhSpDatas.selectItem.getUid());
                    parm.put("member_id", KyzhSpDatas.COID);
                    parm.put("token", KyzhSpDatas.selectItem.getToken());
                    response = HttpUtilsHttpURLConnection.HttpPost(HttpUrl.Baseurl + HttpUrl.notice, parm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public void onTaskProgress(int taskID, Object... values) {
                LogU.getInstance("NET").e("onTaskProgress:pushRoleInfo " + values);
            }

            @Override
            public void onTaskResult(int taskID, Object result) {
                LogU.getInstance("NET").e("onTaskResult: " + result);

                try {
                    // Any code other than 1, including 100, is reported through error, so this
                    // call never triggers the KyzhManager logout or exit path.
                    Code code = new Gson().fromJson(result.toString(), Code.class);
                    if (code.getCode() == 1) {
                        listener.success();
                    } else {
                        listener.error(code.getMessage());
                    }
                } catch (Exception e) {
                    LogU.getInstance("NET").e("解析异常: pushRoleInfo" + e.getMessage());
                    listener.error("解析异常: " + e.getMessage());
                }
            }

            @Override
            public void onTaskCancelled(int taskID) {

            }
        });

        baseTask.execute();
    }

}

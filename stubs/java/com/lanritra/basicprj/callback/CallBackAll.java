// Stand-in for the lanritra aggregation host, not part of this SDK.
package com.lanritra.basicprj.callback;

import com.lanritra.basicprj.bean.CsdkLoginBean;

/**
 * Results the plug-in reports to the host.
 */
public interface CallBackAll {
    void authSuccess();

    void loginSuccess(CsdkLoginBean csdkLoginBean);

    void logoutSuccess();

    void paySuccess(String msg);

    void exit();
}

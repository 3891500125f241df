package com.tellerel.gamesdk.listener;

import com.tellerel.gamesdk.bean.info.AccountEventResultInfo;

/**
 * The game's account events: 1000 login ok, 1001 login failed, 1002 login closed, 1003 switch ok,
 * 1004 switch failed, 1005 switch closed, 1006 logout ok, 1007 logout failed, 1008 logout closed.
 */
public interface AccountCallBackLister {
    /**
     * One code per event, unlike the event plus errorCode pair of AccountCallBackBean.
     */
    void onAccountEventCallBack(AccountEventResultInfo accountEventResultInfo);
}

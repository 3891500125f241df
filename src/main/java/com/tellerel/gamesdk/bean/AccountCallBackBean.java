package com.tellerel.gamesdk.bean;

/**
 * An account event of the Project: event 100 login, 101 switch, 103 logout; errorCode 1000 ok,
 * 1001 failed, 1002 cancelled. The account is set only for a successful login or switch.
 */
public class AccountCallBackBean {
    private final int event;
    private final int errorCode;
    private final String msg;
    private final AccountBean accountBean;

    /**
     * All fields are final, so an event cannot change once built. Pass null as accountBean for
     * failures, cancels and logout.
     */
    public AccountCallBackBean(int event, int errorCode, String msg, AccountBean accountBean) {
        this.event = event;
        this.errorCode = errorCode;
        this.msg = msg;
        this.accountBean = accountBean;
    }

    public int getEvent() {
        return event;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public AccountBean getAccountBean() {
        return accountBean;
    }
}

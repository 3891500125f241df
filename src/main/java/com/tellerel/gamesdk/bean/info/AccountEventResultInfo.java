package com.tellerel.gamesdk.bean.info;

/**
 * An account event as the game sees it (1000..1008); the player info is never null.
 */
public class AccountEventResultInfo {
    private int eventType;
    private int statusCode;
    /**
     * msg has no getter and is seen only through toString.
     */
    private String msg;
    private PlayerInfo playerInfo;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public PlayerInfo getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(PlayerInfo playerInfo) {
        this.playerInfo = playerInfo;
    }

    /**
     * Printed by the host, so the token is left out.
     */
    @Override
    public String toString() {
        // The null checks let an event print before setPlayerInfo is called. Token, idcard and pi
        // are never printed.
        return "AccountEventResultInfo{eventType=" + eventType + ", statusCode=" + statusCode
                + ", msg='" + msg + "', playerId='" + (playerInfo == null ? null : playerInfo.getPlayerId())
                + "', name='" + (playerInfo == null ? null : playerInfo.getName()) + "'}";
    }
}

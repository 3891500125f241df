/*
 * Plain holder for a player's id, token, name and real-name data, filled through setters before it
 * is handed on.
 */
package com.tellerel.gamesdk.bean.info;

/**
 * The platform player handed to the game with a login or switch event.
 */
public class PlayerInfo {
    private String playerId;
    private String token;
    private String name;
    private String idcard;
    /**
     * idcard and pi have setters but no getters, so they cannot be read back through this type.
     */
    private String pi;

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    /**
     * The token is the one player field that AccountEventResultInfo.toString leaves out.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }
}

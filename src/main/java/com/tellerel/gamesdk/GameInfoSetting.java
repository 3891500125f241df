package com.tellerel.gamesdk;

/**
 * The game's keys as the host reads them from its config file; init refuses an empty gameid or
 * gamekey.
 */
public class GameInfoSetting {
    public String gameid;
    public String gamekey;
    public String paykey;

    /**
     * Values are stored as given. Empty ones are refused at init, not here.
     */
    public GameInfoSetting(String gameid, String gamekey, String paykey) {
        this.gameid = gameid;
        this.gamekey = gamekey;
        this.paykey = paykey;
    }
}

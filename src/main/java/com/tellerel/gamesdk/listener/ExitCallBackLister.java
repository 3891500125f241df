package com.tellerel.gamesdk.listener;

import com.tellerel.gamesdk.bean.info.ExitInfo;
import com.tellerel.gamesdk.common.utils_base.tools.LogUtils;

/**
 * Exit result for the game, by code: EXIT_DIALOG_SUCCESS (the player left in the channel's exit
 * dialog), EXIT_DIALOG_CANCEL (the player stayed), NOT_EXIT_DIALOG (the channel has no exit dialog:
 * the game decides). Any other code is a failed exit call and is only logged.
 */
public abstract class ExitCallBackLister {
    public static final int EXIT_DIALOG_SUCCESS = 1000;
    /**
     * There is no 1001 case, so 1001 falls to default and is only logged.
     */
    public static final int EXIT_DIALOG_CANCEL = 1002;
    public static final int NOT_EXIT_DIALOG = 1003;

    /**
     * Not final. An override replaces this dispatch, and the three abstract methods then see only
     * what the override calls.
     */
    public void onExitCallBack(ExitInfo exitInfo) {
        switch (exitInfo.getCode()) {
            case EXIT_DIALOG_SUCCESS:
                onExitDialogSuccess();
                break;
            case EXIT_DIALOG_CANCEL:
                onExitDialogCancel();
                break;
            case NOT_EXIT_DIALOG:
                onNotExitDialog();
                break;
            default:
                // The game gets none of the three callbacks here, so it must not wait on one.
                LogUtils.log("ExitCallBackLister", "exit failed, code " + exitInfo.getCode());
        }
    }

    public abstract void onExitDialogSuccess();

    public abstract void onExitDialogCancel();

    public abstract void onNotExitDialog();
}

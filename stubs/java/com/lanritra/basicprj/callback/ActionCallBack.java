// Stand-in for the lanritra aggregation host, not part of this SDK.
package com.lanritra.basicprj.callback;

/**
 * Result of one host action.
 */
public interface ActionCallBack {
    void onActionResult(int code, String msg);
}

package com.belvenor.jqgamesdk.result;

/**
 * Called by JqGame.exit once the SDK has closed its screens.
 */
public interface OnExitListener {
    void onExit();
}

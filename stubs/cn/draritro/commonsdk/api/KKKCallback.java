/*
 * Stand-in for the game SDK's one-shot answer callback (SDK not to be had here).
 */
package cn.draritro.commonsdk.api;

public interface KKKCallback {
    void onFailure(String message, int code);

    void onSuccess(String result);
}

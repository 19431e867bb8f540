/*
 * Stand-in for the game SDK's callback (sign-in, payment, user centre SDK, not to be had here):
 * what the SDK reports back to the game.
 */
package cn.draritro.commonsdk.api;

public interface CommonSdkCallBack {
    void initOnFinish(String message, int code);

    void loginOnFinish(String message, int code);

    void ReloginOnFinish(String message, int code);

    void logoutOnFinish(String message, int code);

    void chargeOnFinish(String message, int code);

    void exitViewOnFinish(String message, int code);

    void getAdultOnFinish(String message, int code);

    void realNameOnFinish(int type);
}

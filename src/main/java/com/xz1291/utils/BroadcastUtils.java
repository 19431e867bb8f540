/*
 * Sends a broadcast with one fixed action string, which receivers registered for that action can
 * respond to.
 */
package com.xz1291.utils;

import android.content.Context;
import android.content.Intent;

public class BroadcastUtils {


    public static final String RECEIVER_ACTION_FINISH_A = "receiver_action_finish_a";



    /**
     * The intent names no target component, so only receivers whose filter matches this action get
     * it.
     */
    public static void sendFinishActivityBroadcast(Context context){
        Intent intent = new Intent(RECEIVER_ACTION_FINISH_A);
        context.sendBroadcast(intent);
    }

}

/*
 * Receives broadcasts as a BroadcastReceiver, but onReceive and processCustomMessage have empty
 * bodies, so each broadcast arrives and nothing is done with it.
 */
package com.welteren.wxtong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SelreRixReceiver extends BroadcastReceiver {

    private static final String REPORT_MSG_SHOW_NOTIFICARION = "1000";
    private static final String REPORT_MSG_SHOW_NOTIFICARION_FAILED = "1001";

    private void processCustomMessage(Context context, Intent intent) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

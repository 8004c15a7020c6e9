/*
 * Checks the active network at each broadcast and tells the listener whether there is a
 * connection.
 */
package com.zenvanex.yunkeep.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvanex.yunkeep.note.NoteNetworkListener;

/**
 * 网络变化的广播接收器，有网或没网时通知监听者
 */
public class NetworkChangeUtil extends BroadcastReceiver {

    private NoteNetworkListener listener;

    /**
     * Must be set before the receiver gets a broadcast, since onReceive calls the listener
     * directly.
     */
    public void IsNetworkListener(NoteNetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as no net, the same as a network that is not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            listener.listenerHaveNet();
        } else {
            listener.listenerNoNet();
        }
    }
}

package com.sina.vcomic.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells its listener of each connectivity change; MainActivity registers one for its lifetime.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    /** Called on the main thread with the registering context and the connectivity broadcast. */
    public interface NetChangeListener {
        void onNetChange(Context context, Intent intent);
    }

    private final Context context;
    private final NetChangeListener listener;

    private NetBroadcastReceiver(Context context, NetChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Registers a receiver for connectivity changes; the caller unregisters it. */
    public static NetBroadcastReceiver register(Context context, NetChangeListener listener) {
        NetBroadcastReceiver receiver = new NetBroadcastReceiver(context, listener);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }

    @Override
    public void onReceive(Context receiverContext, Intent intent) {
        listener.onNetChange(context, intent);
    }
}

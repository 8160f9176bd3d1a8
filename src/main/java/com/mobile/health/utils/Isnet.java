/*
 * isConn asks the system ConnectivityManager for the active network; setNetworkMethod only shows a
 * dialog and returns at once, leaving the choice to the user.
 */
package com.mobile.health.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state: whether one is connected, and a dialog that leads to the network settings.
 */
public class Isnet {

	public static boolean isConn(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected, as does a network that
		// exists but is not yet connected.
		return info != null && info.isConnected();
	}

	/**
	 * context must be able to host a dialog, such as an Activity, because the AlertDialog is shown
	 * on it and startActivity is called from it.
	 */
	public static void setNetworkMethod(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}

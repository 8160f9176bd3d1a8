/*
 * Checks whether the server's version is newer than the installed one and, if the user agrees,
 * downloads the package and opens the installer on it. Accepting the notice opens a progress
 * dialog and starts a thread that copies Config.Path into health.apk on external storage. That
 * thread reaches the UI only through runnables posted to mHandler. It reads interceptFlag, set by
 * the cancel button, to stop copying and skip the install.
 */
package com.mobile.health.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.mobile.health.R;
import com.mobile.health.config.Config;

/**
 * Offers the newer version the server reported (Config.Version, Config.Path), downloads it with
 * a progress bar and hands it to the installer.
 */
public class UpdateManager {
	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private boolean interceptFlag;
	/**
	 * Bound to the main looper, so the download thread's progress and install steps run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdateInfo() {
		// Stays empty if the lookup fails, which isNewer reads as 0, so any server version with a
		// nonzero number then counts as newer.
		String current = "";
		try {
			current = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isNewer(Config.Version, current)) {
			showNoticeDialog();
		}
	}

	/** Compares dotted version numbers part by part. */
	static boolean isNewer(String server, String current) {
		// Splits on runs of non-digits and compares the parts left to right, a missing part
		// counting as 0: "1.10" beats "1.9" since 10 > 9, while "2.0" against "2" is equal and so
		// not newer.
		String[] a = server.split("\\D+"), b = (current == null ? "" : current).split("\\D+");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = number(a, i), y = number(b, i);
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String[] parts, int i) {
		return i < parts.length && parts[i].length() > 0 ? Integer.parseInt(parts[i]) : 0;
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新").setMessage("有最新的软件包，请下载！")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新").setView(v)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The thread checks the flag before each read, so copying stops after at
						// most the chunk in progress and no installer opens.
						interceptFlag = true;
					}
				}).show();
		new Thread(new Runnable() {
			public void run() {
				download();
			}
		}).start();
	}

	private void download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Config.Path).openConnection();
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			final File apk = new File(Environment.getExternalStorageDirectory(), "health.apk");
			FileOutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[4096];
			int count = 0, n;
			while (!interceptFlag && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				count += n;
				// Counted in long so large files do not overflow: 3,000,000 of 6,000,000 bytes
				// gives 50, and an unknown length of -1 keeps the bar at 0.
				final int progress = length > 0 ? (int) (count * 100L / length) : 0;
				mHandler.post(new Runnable() {
					public void run() {
						mProgress.setProgress(progress);
					}
				});
			}
			out.close();
			in.close();
			if (!interceptFlag) {
				mHandler.post(new Runnable() {
					public void run() {
						downloadDialog.dismiss();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

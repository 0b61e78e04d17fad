/*
 * Shows the licence dialog only when default shared preferences hold no acceptance for the running
 * version code, and returns at once otherwise. OK stores true under the prefixed key, and Cancel
 * finishes the activity given to the constructor. The dialog is built on that same activity.
 */
package com.zenlalia.runradar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * The licence agreement, shown once for each version of the app. Accepting it is remembered;
 * declining it closes the activity that asked.
 */
public class EulaDisplay {

	private static final String EULA_PREFIX = "eula_";
	private final Activity mActivity;

	public EulaDisplay(Activity context) {
		mActivity = context;
	}

	public void show() {
		PackageInfo versionInfo;
		try {
			// Looks up the app's own package. The checked NameNotFoundException is rethrown
			// unchecked, so callers of show() need not handle it.
			versionInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		// The key holds the version code, so a new version asks again.
		final String eulaKey = EULA_PREFIX + versionInfo.versionCode;
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mActivity);
		if (prefs.getBoolean(eulaKey, false)) {
			return;
		}
		String title = mActivity.getString(R.string.app_name) + " v" + versionInfo.versionName;
		String message = mActivity.getString(R.string.updates) + "\n\n" + mActivity.getString(R.string.eula);
		new AlertDialog.Builder(mActivity)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean(eulaKey, true);
						// commit() writes at once, so the key is stored even if the activity
						// closes right after.
						editor.commit();
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing is stored on decline, so the next show() asks again.
						mActivity.finish();
					}
				})
				.show();
	}
}

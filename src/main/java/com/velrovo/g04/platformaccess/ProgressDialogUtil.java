/*
 * Holds at most one progress dialog in a static field. Showing a new one first dismisses and
 * forgets the previous one. Hiding dismisses the dialog if it is still showing, then clears the
 * field, so calling hide twice does nothing more.
 */
package com.velrovo.g04.platformaccess;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One progress dialog at a time, shown while an order is fetched.
 */
public class ProgressDialogUtil {
	private static ProgressDialog progressDialog;

	public static void showProgressDialog(Activity activity, String msg) {
		hideProgressDialog(activity);
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(msg);
		// With cancel disabled, the back key cannot close it; only hideProgressDialog removes it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void hideProgressDialog(Activity activity) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}

/*
 * Static helpers that show and close three kinds of dialog: a progress spinner, a two-button
 * message dialog and a two-button dialog around a custom view. Each kind keeps its current dialog
 * in one static field, so a close call acts on whichever dialog of that kind was shown last, from
 * any caller. FxcEngine depends on this: it opens the progress dialog before a request and closes
 * it when the request finishes. Every method swallows exceptions, so showing with an unusable
 * Context, such as a finished Activity, does nothing instead of crashing.
 */
package com.talleza.futoubang.engine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {

	/**
	 * Only one dialog of each kind is tracked; showing another overwrites the reference.
	 */
	public static ProgressDialog dialog;
	public static Dialog dialogMessage;
	public static Dialog dialogView;

	public static void showProgressDialog(Context context, String message) {
		try {
			// A progress dialog that is still showing is dismissed before the field is replaced,
			// so a second request does not leave the first spinner on screen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			dialog = new ProgressDialog(context);
			// Touching outside does not close the spinner; it stays until closeProgressDialog or a
			// back press.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setMessage(message);
			dialog.show();
		} catch (Exception e) {
		}
	}

	public static void showMessageDialog(Context context, String message,
			final dialogMessageClick click) {
		try {

			// The button placed in the negative slot runs click.sure(); AlertDialog closes itself
			// after a button click, so sure() does not need to dismiss it.
			dialogMessage = new AlertDialog.Builder(context)

					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
							
									click.sure();
								}
							})

					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									// Dismisses through the static field, which by now holds this
									// dialog unless another message dialog was shown meanwhile.
									dialogMessage.dismiss();
								}
							}).setMessage(message).create();

			dialogMessage.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Like showMessageDialog, but the second button also runs click2.sure() after closing the
	 * dialog.
	 */
	public static void showMessageDialog2(Context context, String message,
			final dialogMessageClick click, final dialogMessageClick click2) {
		try {

			dialogMessage = new AlertDialog.Builder(context)

					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									click.sure();
								}
							})

					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									dialogMessage.dismiss();
									click2.sure();
								}
							}).setMessage(message)
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								// Cancelling with the back key ends here and runs neither
								// callback.
								@Override
								public void onCancel(DialogInterface arg0) {
									
								}
							})
					.create();
			dialogMessage.show();
		} catch (Exception e) {
		}

	}

	public static void showViewDialog(Context context, View view,
			final dialogMessageClick click) {
		try {

			// The caller's view is shown above the two buttons; the caller reads any input from it
			// inside click.sure().
			dialogView = new AlertDialog.Builder(context)

					.setView(view)

					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									click.sure();

								}
							})

					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									dialogView.dismiss();
								}
							}).create();

			dialogView.show();
		} catch (Exception e) {
		}

	}

	public static void closeProgressDialog() {
		try {
			// Dismisses only when the dialog exists and is showing, so calling this again or with
			// no dialog is harmless.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {

		}

	}

	public static void closeMessageDialog() {
		try {
			if (dialogMessage != null && dialogMessage.isShowing()) {
				dialogMessage.dismiss();
			}
		} catch (Exception e) {

		}
	}

	public static void closeViewDialog() {
		try {
			if (dialogView != null && dialogView.isShowing()) {
				dialogView.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Single callback run when the user confirms a dialog.
	 */
	public interface dialogMessageClick {
		public void sure();
	}

}

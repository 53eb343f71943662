/*
 * Shows a single shared prompt about notifications and then requests the permission through a
 * headless fragment. Every caller of showDialog is queued in the shared callback list, but only
 * the first caller builds the dialog while none is showing. Later callers wait on that same
 * dialog. Declining, pressing back or any failure runs dismissDialog(false), which calls
 * onNegative on every queued callback and empties the list. Accepting instead hands the creating
 * caller's callback to showFragment. The list is not cleared on that path, so the remaining
 * callbacks are answered only by a later dismissDialog.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.ss.android.socialbase.appdownloader.ResourceLookup;
import com.ss.android.socialbase.appdownloader.depend.DialogCallback;
import com.ss.android.socialbase.appdownloader.view.PermissionFragment;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;

import app.security.tamper.XorStringDecoder;

import java.util.ArrayList;
import java.util.List;

public class NotificationDialogManager {
    /**
     * Holds the dialog currently on screen. It is null when none is showing, which lets the next
     * showDialog call build a new one.
     */
    private static AlertDialog dialog;
    private static final String fragmentTag = "";
    private static PermissionFragment fragment;
    private static List<DialogCallback> callbacks = new ArrayList<>();

    /**
     * Stores the given dialog as the current one and returns it unchanged. The positive button
     * passes null here to release the closed dialog.
     */
    public static AlertDialog setDialog(AlertDialog alertDialog) {
        dialog = alertDialog;
        return alertDialog;
    }

    public static synchronized void showDialog(@NonNull final Activity activity, @NonNull final DialogCallback dialogCallback) {
        if (dialogCallback == null) {
            return;
        }
        try {
            // A missing or finishing activity cannot host a dialog, so the caller gets an
            // immediate refusal and is never queued.
            if (activity == null || activity.isFinishing()) {
                dialogCallback.onNegative();
                return;
            }
            int titleResId = ResourceLookup.findResourceIdIn(DownloadComponentManager.getAppContext(), XorStringDecoder.xorDecrypt("", ""));
            int messageResId = ResourceLookup.findResourceIdIn(DownloadComponentManager.getAppContext(), XorStringDecoder.xorDecrypt("", ""));
            int positiveResId = ResourceLookup.findResourceIdIn(DownloadComponentManager.getAppContext(), XorStringDecoder.xorDecrypt("", ""));
            int negativeResId = ResourceLookup.findResourceIdIn(DownloadComponentManager.getAppContext(), XorStringDecoder.xorDecrypt("", ""));
            // The callback is queued before the check below. A caller arriving while the dialog is
            // up therefore still receives the outcome from dismissDialog.
            callbacks.add(dialogCallback);
            if (dialog == null || !dialog.isShowing()) {
                dialog = new AlertDialog.Builder(activity).setTitle(titleResId).setMessage(messageResId).setPositiveButton(positiveResId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        NotificationDialogManager.showFragment(activity, dialogCallback);
                        dialogInterface.cancel();
                        NotificationDialogManager.setDialog(null);
                    }
                }).setNegativeButton(negativeResId, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        NotificationDialogManager.dismissDialog(false);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Back is consumed on both key down and key up, and the dismissal runs only on
                    // key up. This way one press notifies the callbacks once. The next line makes
                    // taps outside the dialog ignored.
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        if (keyCode != KeyEvent.KEYCODE_BACK) {
                            return false;
                        }
                        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            NotificationDialogManager.dismissDialog(false);
                        }
                        return true;
                    }
                }).setCancelable(false).show();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            dismissDialog(false);
        }
    }

    /**
     * Closes the dialog if one exists, then gives every queued callback the same answer
     * (onPositive when the argument is true, otherwise onNegative) and empties the queue. Null
     * entries are skipped.
     */
    public static synchronized void dismissDialog(boolean positive) {
        try {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            for (DialogCallback dialogCallback : callbacks) {
                if (dialogCallback != null) {
                    if (positive) {
                        dialogCallback.onPositive();
                    } else {
                        dialogCallback.onNegative();
                    }
                }
            }
            callbacks.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure in the query reports notifications as enabled, so a faulty check does not
     * trigger the prompt.
     */
    public static boolean areNotificationsEnabled() {
        try {
            return NotificationManagerCompat.from(DownloadComponentManager.getAppContext()).areNotificationsEnabled();
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Ensures a PermissionFragment is attached to the activity under the fixed tag and asks it to
     * request the permission. If that cannot be done, the callback is treated as approved.
     */
    public static void showFragment(@NonNull Activity activity, @NonNull DialogCallback dialogCallback) {
        try {
            if (activity == null || activity.isFinishing()) {
                dialogCallback.onPositive();
                return;
            }
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragment = (PermissionFragment) fragmentManager.findFragmentByTag(fragmentTag);
            if (fragment == null) {
                fragment = new PermissionFragment();
                // commitAllowingStateLoss avoids the state-loss exception after the activity has
                // saved its state. executePendingTransactions then attaches the fragment at once,
                // before request is called on it.
                fragmentManager.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss();
                try {
                    fragmentManager.executePendingTransactions();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            fragment.request();
        } catch (Throwable e) {
            try {
                e.printStackTrace();
                dialogCallback.onPositive();
            } catch (Throwable nested) {
                nested.printStackTrace();
            }
        }
    }
}

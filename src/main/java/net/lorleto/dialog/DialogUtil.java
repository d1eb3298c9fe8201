/*
 * Static helpers that build, show and track this library's themed dialogs and its toasts. Each
 * show method fills a theme-specific builder, shows the result and returns it. Most kinds are also
 * stored in a static field so that a matching close method or destroy() can reach them later.
 * Button and item listeners forward to an optional DialogCallback, and button listeners then
 * cancel the dialog. Only one progress dialog is tracked at a time, because showing one first
 * closes the previous one.
 */
package net.lorleto.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import net.lorleto.dialog.InvitionCode.InvitionCodeDialog;
import net.lorleto.dialog.theme1.AlertDialogTheme1;
import net.lorleto.dialog.theme1.ListDialogTheme1;
import net.lorleto.dialog.theme1.ProgressDialogTheme1;
import net.lorleto.dialog.theme3.AlertDialogTheme3;

public class DialogUtil {

    /**
     * Each field holds the most recently shown dialog of its kind. A new show replaces the
     * reference, so close methods and destroy() act only on that latest dialog.
     */
    private volatile static AlertDialogTheme1 dialogTheme1;
    private volatile static InvitionCodeDialog invitionCodeDialog;
    private volatile static Dialog progressDialog;
    private volatile static AlertDialogTheme3 dialogTheme3;
    private volatile static ListDialogTheme1 listDialogTheme1;

    /**
     * The methods have empty bodies, so a subclass overrides only what it needs. onOk runs from a
     * positive button, onCancel from a negative button, and onItemSelect from a list item click.
     */
    public static abstract class DialogCallback {
        public void onOk(DialogInterface dialog) {

        }

        protected void onCancel(DialogInterface dialog) {
        }

        protected void onItemSelect(DialogInterface dialog, int position) {
        }
    }

    /**
     * Each tracked dialog is cancelled if it is showing, and its field is then nulled. Later close
     * calls therefore find nothing to dismiss. Dialogs that were never stored in a field are left
     * open.
     */
    public static void destroy() {
        cancel(progressDialog);
        progressDialog = null;
        cancel(dialogTheme1);
        dialogTheme1 = null;
        cancel(dialogTheme3);
        dialogTheme3 = null;
        cancel(invitionCodeDialog);
        invitionCodeDialog = null;
        cancel(listDialogTheme1);
        listDialogTheme1 = null;
    }

    /**
     * Null and hidden dialogs are skipped. cancel() is used rather than dismiss() so that any
     * cancel listener on the dialog also runs.
     */
    private static void cancel(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public static Dialog showProgressDialog(final Context context, String msg, boolean cancelAbleOut,
                                            boolean cancelAble) {
        // Delegates with iconType -1 and indeterminate true.
        return showProgressDialog(context, -1, msg, true, cancelAbleOut, cancelAble);
    }

    public static Dialog showProgressDialog(final Context context, int iconType, String msg, boolean indeterminate,
                                            boolean cancelAbleOut, boolean cancelAble) {
        // After this call the field is always null. The check below therefore passes, and every
        // call builds a fresh dialog after dismissing the earlier one.
        closeProgressDialog();
        if (progressDialog == null) {
            progressDialog = new ProgressDialogTheme1.Builder(context)
                    .setMessage(msg)
                    .setCanCanceled(cancelAble)
                    .setCanCanceledOnTouchOutside(cancelAbleOut)
                    .create();
            // Any dismissal, whether by back, an outside touch or cancel, clears the static
            // reference while it still points at this dialog. After closeProgressDialog() the
            // field no longer does, so it is not re-entered.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (progressDialog == dialog) {
                        closeProgressDialog();
                    }
                }
            });
        }
        progressDialog.show();
        return progressDialog;
    }

    /**
     * The field is copied and cleared before dismiss(). The dismiss listener then no longer finds
     * its dialog in the field and does not call back, so the dialog is dismissed only once.
     */
    public static void closeProgressDialog() {
        Dialog dialog = progressDialog;
        progressDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static ListDialogTheme1 showListDialog(final Context context, String title, List<String> items, DialogCallback callback) {
        // Delegates with -1 as checkIndex.
        return showListDialogTheme1(context, title, items, -1, callback);
    }

    public static ListDialogTheme1 showListDialog(final Context context, String title, List<String> items, int checkIndex, DialogCallback callback) {
        return showListDialogTheme1(context, title, items, checkIndex, callback);
    }

    public static ListDialogTheme1 showListDialogTheme1(final Context context, String title, List<String> items, int checkIndex, final DialogCallback callback) {
        // A null list shows nothing and returns null, so callers must handle a null result. An
        // empty list is still shown.
        if (items == null)
            return null;
        if (TextUtils.isEmpty(title))
            title = "请选择";
        // This dialog is held only in a local variable, never in listDialogTheme1. destroy() does
        // not cancel it, so the caller must keep the returned reference to close it.
        ListDialogTheme1 dialog = new ListDialogTheme1.Builder(context)
                .setTitle(title)
                .setCheckIndex(checkIndex)
                .setItems(items)
                .setListener(new ListDialogTheme1.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(Dialog dialog, int item) {
                        // Only the selection is forwarded. Nothing here closes the dialog after a
                        // click.
                        if (callback != null) {
                            callback.onItemSelect(dialog, item);
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }

    public static ListDialogTheme1 showListDialog(final Context context, String title, int arrResourceId, DialogCallback callback) {
        return showListDialogTheme1(context, title, arrResourceId, -1, callback);
    }

    public static ListDialogTheme1 showListDialog(final Context context, String title, int arrResourceId, int checkIndex, DialogCallback callback) {
        return showListDialogTheme1(context, title, arrResourceId, checkIndex, callback);
    }

    public static ListDialogTheme1 showListDialogTheme1(final Context context, String title, int arrResourceId, int checkIndex, final DialogCallback callback) {
        if (TextUtils.isEmpty(title))
            title = "请选择";
        // Unlike the List overload, this dialog is stored in listDialogTheme1, so destroy()
        // cancels it.
        listDialogTheme1 = new ListDialogTheme1.Builder(context).setTitle(title)
                .setCheckIndex(checkIndex)
                .setItems(arrResourceId)
                .setListener(new ListDialogTheme1.OnDialogItemClickListener() {
                    @Override
                    public void onDialogItemClick(Dialog dialog, int item) {
                        if (callback != null) {
                            callback.onItemSelect(dialog, item);
                        }
                    }
                }).create();
        listDialogTheme1.show();
        return listDialogTheme1;
    }

    public static AlertDialogTheme1 showDialog(final Context context, int iconResId, String title, String message,
                                               String positiveButton, String negativeButton, final DialogCallback callback) {
        String _title = title;
        // An empty title is replaced with a fixed default. The delegate therefore always calls
        // setTitle, whereas calling showDialogTheme1 directly with an empty title leaves the title
        // unset.
        if (TextUtils.isEmpty(title))
            _title = "提示";
        return showDialogTheme1(context, _title, message, positiveButton, negativeButton, callback);
    }

    public static AlertDialogTheme1 showDialogTheme1(final Context context, String title, String message,
                                                     String positiveButton, String negativeButton, final DialogCallback callback) {
        // Both cancel flags default to true, so back and outside touches close the dialog.
        return showDialogTheme1(context, title, message, positiveButton, negativeButton, true, true, callback);
    }

    public static AlertDialogTheme1 showDialogTheme1(final Context context, String title, String message,
                                                     String positiveButton, String negativeButton,
                                                     boolean canCanceled, boolean canCanceledOnTouchOutside,
                                                     final DialogCallback callback) {
        AlertDialogTheme1.Builder builder = new AlertDialogTheme1.Builder(context);
        // Each text is applied only when it is non-empty. Passing null or "" for a button label
        // omits that button and its listener entirely. For example, a null negativeButton yields a
        // dialog with only the positive button.
        if (!TextUtils.isEmpty(title))
            builder.setTitle(title);
        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveButton))
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs before cancel(), so it sees the dialog still open.
                    if (callback != null) {
                        callback.onOk(dialog);
                    }
                    dialog.cancel();
                }
            });
        if (!TextUtils.isEmpty(negativeButton))
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onCancel(dialog);
                    }
                    dialog.cancel();
                }
            });
        builder.setCanCanceled(canCanceled);
        builder.setCanCanceledOnTouchOutside(canCanceledOnTouchOutside);
        // The new dialog replaces the previous reference without closing that earlier dialog.
        dialogTheme1 = builder.create();
        dialogTheme1.show();
        return dialogTheme1;
    }

    /**
     * The field is cleared even when the dialog was not showing. A second call is therefore a
     * no-op.
     */
    public static void closeDialogTheme1() {
        if (dialogTheme1 != null && dialogTheme1.isShowing()) {
            dialogTheme1.dismiss();
        }
        dialogTheme1 = null;
    }

    /**
     * This follows the same rules as closeDialogTheme1, for the dialog tracked in dialogTheme3.
     */
    public static void closeDialogTheme3() {
        if (dialogTheme3 != null && dialogTheme3.isShowing()) {
            dialogTheme3.dismiss();
        }
        dialogTheme3 = null;
    }

    public static AlertDialogTheme3 showDialogTheme3(final Context context, String message,
                                                     String positiveButton, String negativeButton, final DialogCallback callback) {
        return showDialogTheme3(context, message, positiveButton, negativeButton, true, true, callback);
    }

    public static AlertDialogTheme3 showDialogTheme3(final Context context, String message,
                                                     String positiveButton, String negativeButton,
                                                     boolean canCanceled, boolean canCanceledOnTouchOutside, final DialogCallback callback) {
        // This mirrors showDialogTheme1 but has no title. Empty message or button texts leave
        // those parts unset.
        AlertDialogTheme3.Builder builder = new AlertDialogTheme3.Builder(context);
        if (!TextUtils.isEmpty(message))
            builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveButton))
            builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The callback runs first, and then cancel() closes the dialog and fires any
                    // cancel listener.
                    if (callback != null) {
                        callback.onOk(dialog);
                    }
                    dialog.cancel();
                }
            });
        if (!TextUtils.isEmpty(negativeButton))
            builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.onCancel(dialog);
                    }
                    dialog.cancel();
                }
            });
        builder.setCanCanceled(canCanceled);
        builder.setCanCanceledOnTouchOutside(canCanceledOnTouchOutside);
        dialogTheme3 = builder.create();
        dialogTheme3.show();
        return dialogTheme3;
    }

    public static InvitionCodeDialog showInvitionCodeDialog(Context context, TextWatcher textWatcher) {
        InvitionCodeDialog.Builder builder = new InvitionCodeDialog.Builder(context);
        // The watcher is handed to the builder's create(). The dialog is stored so that destroy()
        // can cancel it.
        invitionCodeDialog = builder.create(textWatcher);
        invitionCodeDialog.show();
        return invitionCodeDialog;
    }

    public static AlertDialog showDialog(Context context, View contentView) {
        // A plain platform AlertDialog wraps the given view. Builder.show() creates and shows it
        // in one step. It is not tracked, so destroy() leaves it open.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contentView);
        AlertDialog dialog = builder.show();
        return dialog;
    }

    public static void showToast(final Context context, final int toastTextResId) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, toastTextResId, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, toastTextResId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(final Context context, final String toastText) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // Unlike the resource-id overload, this skips the toast when the Activity is finishing
            // or destroyed.
            if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                    }
                });
        } else {
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Builds a themed alert dialog from a fixed generic layout. The Builder collects the title,
 * message, button texts, listeners and cancel flags, and create() applies them to a fresh dialog.
 * An empty text hides the title row, the message or a button, and the number of buttons shown
 * picks each button's background. A button with no listener just dismisses the dialog; one with a
 * listener leaves dismissing to that listener. setDialogTitle and setMessage can still be called
 * after create() to change the shown text.
 */
package net.lorleto.dialog.theme1;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import net.lorleto.dialog.R;

/**
 * Centered alert dialog: optional title, message and up to two buttons (negative on the left,
 * positive on the right; a single button takes the whole row).
 */
public class AlertDialogTheme1 extends Dialog {

    /**
     * The layout is set at once, so findViewById works right after construction, as
     * setDialogTitle, setMessage and create() need.
     */
    public AlertDialogTheme1(Context ctx) {
        super(ctx, R.style.Theme_Light_CustomDialog_Blue);
        setContentView(R.layout.theme1_common_dialog_generic);
    }

    /**
     * A null or empty title hides the whole title row, and a later non-empty title shows it again.
     */
    public final void setDialogTitle(CharSequence title) {
        TextView titleView = (TextView) findViewById(R.id.dialog_tv_title);
        titleView.setText(title);
        findViewById(R.id.dialog_layout_title).setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /**
     * On empty input only the message view itself is hidden; unlike the title, no surrounding
     * layout is touched.
     */
    public final void setMessage(CharSequence message) {
        TextView messageView = (TextView) findViewById(R.id.dialog_tv_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static class Builder {

        protected Context mContext;
        protected String mTitle;
        protected String mMessage;
        /**
         * Both cancel flags default to true, so an unconfigured dialog closes on back and on a
         * touch outside it.
         */
        protected boolean mCanCanceledOnTouchOutside = true;
        protected boolean mCanCanceled = true;
        protected String mNegativeText;
        protected String mPositiveText;
        protected DialogInterface.OnClickListener mNegativeClickListener;
        protected DialogInterface.OnClickListener mPositiveClickListener;

        public Builder(Context ctx) {
            mContext = ctx;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * A second call replaces the earlier text and listener; a null or empty text leaves this
         * button hidden in create().
         */
        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveClickListener = listener;
            return this;
        }

        public Builder setCanCanceled(boolean b) {
            mCanCanceled = b;
            return this;
        }

        public Builder setCanCanceledOnTouchOutside(boolean b) {
            mCanCanceledOnTouchOutside = b;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current state, so one builder can build
         * several dialogs.
         */
        public AlertDialogTheme1 create() {
            final AlertDialogTheme1 dialog = new AlertDialogTheme1(mContext);
            dialog.setCancelable(mCanCanceled);
            dialog.setCanceledOnTouchOutside(mCanCanceledOnTouchOutside);
            dialog.setDialogTitle(mTitle);
            dialog.setMessage(mMessage);

            Button negative = (Button) dialog.findViewById(R.id.dilaog_negative_button);
            Button positive = (Button) dialog.findViewById(R.id.dilaog_positive_button);
            // Counts the visible buttons, from 0 to 2, for the switch below that chooses their
            // backgrounds.
            int count = 0;
            if (TextUtils.isEmpty(mNegativeText)) {
                negative.setVisibility(View.GONE);
            } else {
                count++;
                negative.setVisibility(View.VISIBLE);
                negative.setText(mNegativeText);
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at tap time, so a listener set on the builder
                        // after create() is the one called; with a listener the dialog stays open
                        // unless that listener dismisses it.
                        if (mNegativeClickListener != null) {
                            mNegativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            if (TextUtils.isEmpty(mPositiveText)) {
                positive.setVisibility(View.GONE);
            } else {
                count++;
                positive.setVisibility(View.VISIBLE);
                positive.setText(mPositiveText);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // As for the negative button: with no listener the tap only closes the
                        // dialog.
                        if (mPositiveClickListener != null) {
                            mPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            }
            // Example: given only a positive text, count is 1 and the positive button gets the
            // single full-row background. With both texts it is 2, so they get the left and right
            // backgrounds. With neither, the whole button row is hidden.
            switch (count) {
                case 0:
                    dialog.findViewById(R.id.dialog_layout_button).setVisibility(View.GONE);
                    break;
                case 1:
                    if (negative.getVisibility() == View.VISIBLE) {
                        negative.setBackgroundResource(R.drawable.theme1_btn_dialog_single);
                    } else {
                        positive.setBackgroundResource(R.drawable.theme1_btn_dialog_single);
                    }
                    break;
                default:
                    negative.setBackgroundResource(R.drawable.theme1_btn_dialog_left);
                    positive.setBackgroundResource(R.drawable.theme1_btn_dialog_right);
                    break;
            }
            return dialog;
        }
    }
}

/*
 * Shows a loading dialog with a message line and an image that animates. show starts the animation
 * only after the window is shown, and dismiss clears it again, so the image animates only while
 * the dialog is visible. Builder holds a default message and two cancel flags that both start as
 * true, and create copies them onto a new dialog.
 */
package net.lorleto.dialog.theme1;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import net.lorleto.dialog.R;

public class ProgressDialogTheme1 extends Dialog {
    private TextView mTextView;
    private View mImageView;

    public ProgressDialogTheme1(Context ctx) {
        super(ctx, R.style.Theme_Light_CustomDialog_Blue);
        setContentView(R.layout.theme1_common_loading_diloag);
        mTextView = (TextView) findViewById(R.id.textview);
        mImageView = findViewById(R.id.imageview);
    }

    /**
     * Replaces the message line and can be called while the dialog is showing to update the text.
     */
    public final void setPressText(CharSequence text) {
        mTextView.setText(text);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        mImageView.clearAnimation();
    }

    @Override
    public final void show() {
        super.show();
        // A new Animation instance is loaded on every show, so repeated show and dismiss cycles
        // restart it from the beginning.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.theme1_loading);
        mImageView.startAnimation(anim);
    }

    public static class Builder {

        protected Context mContext;
        protected String mMessage = "请稍候...";
        protected boolean mCanCanceledOnTouchOutside = true;
        protected boolean mCanCanceled = true;

        public Builder(Context ctx) {
            mContext = ctx;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int resID) {
            // The resource text is resolved at once through the builder's Context, not when create
            // runs.
            mMessage = (String) mContext.getText(resID);
            return this;
        }

        public Builder setCanCanceledOnTouchOutside(boolean b) {
            mCanCanceledOnTouchOutside = b;
            return this;
        }

        public Builder setCanCanceled(boolean b) {
            mCanCanceled = b;
            return this;
        }

        public ProgressDialogTheme1 create() {
            ProgressDialogTheme1 dialog = new ProgressDialogTheme1(mContext);
            dialog.setPressText(mMessage);
            dialog.setCanceledOnTouchOutside(mCanCanceledOnTouchOutside);
            dialog.setCancelable(mCanCanceled);
            return dialog;
        }
    }
}

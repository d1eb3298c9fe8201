/*
 * Shows a full-screen alert with a message, a second text line, a content container and a button
 * row. The constructor installs that frame layout through super.setContentView. The overridden
 * setContentView methods then put caller views inside the content container rather than replacing
 * the frame. Builder.create applies the cancel flags, message and optional content view. It then
 * shows each button only if its text is non-empty and styles the row by how many buttons are
 * visible. The overridden cancel setters mirror their flags so that onTouchEvent can cancel on a
 * touch-down.
 */
package net.lorleto.dialog.theme3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import net.lorleto.dialog.R;

public class AlertDialogTheme3 extends Dialog {

    private ViewGroup mLayoutContent;
    private View mLayoutButton;
    /**
     * Mirrors of the values passed to setCancelable and setCanceledOnTouchOutside, kept in sync by
     * those overrides and read only by onTouchEvent.
     */
    private boolean mCancelable = true;
    private boolean mCanceledOnTouchOutside = false;
    private TextView mTextView2;

    public AlertDialogTheme3(Context ctx) {
        super(ctx, R.style.Theme_Light_FullScreenDialogAct);
        // Must call the superclass version, because this class's setContentView overrides write
        // into mLayoutContent, which is still null until this frame layout is inflated.
        super.setContentView(R.layout.theme3_dialog);
        initView();
    }


    private void initView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().setAttributes(params);
        mLayoutContent = (ViewGroup) findViewById(R.id.dialog_layout_content);
        mLayoutButton = findViewById(R.id.dialog_layout_button);
        // A second text line reachable only through getTextView2. Builder never fills it.
        mTextView2 = (TextView) findViewById(R.id.dialog_tv_message2);
    }

    public final void setMessage(int resID) {
        setMessage(getContext().getString(resID));
    }

    /**
     * The message view is looked up on every call instead of being cached. Passing null shows an
     * empty message.
     */
    public final void setMessage(CharSequence message) {
        ((TextView) findViewById(R.id.dialog_tv_message)).setText(message);
    }

    /**
     * A negative argument keeps that side's current padding. For example, setContentPadding(-1, 0,
     * -1, 0) zeroes the top and bottom and leaves left and right unchanged.
     */
    public final void setContentPadding(int left, int top, int right, int bottom) {
        int l = left < 0 ? mLayoutContent.getPaddingLeft() : left;
        int t = top < 0 ? mLayoutContent.getPaddingTop() : top;
        int r = right < 0 ? mLayoutContent.getPaddingRight() : right;
        int b = bottom < 0 ? mLayoutContent.getPaddingBottom() : bottom;
        Drawable drawable = mLayoutContent.getBackground();
        mLayoutContent.setPadding(l, t, r, b);
        mLayoutContent.setBackgroundDrawable(drawable);
    }

    public final View getContent() {
        return mLayoutContent;
    }


    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        mCancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        mCanceledOnTouchOutside = cancel;
    }


    /**
     * Takes a View visibility constant. create uses it to hide the whole row when no button is
     * configured.
     */
    public void setButtonLayoutVisible(int v) {
        mLayoutButton.setVisibility(v);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch-down that no child view consumes cancels the dialog, but only when both
        // mirrored flags are true. Every other event gets the default handling.
        if (mCancelable && mCanceledOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public final void setContentView(int layoutResID) {
        // Inflating with a null parent means the layout's root layout_* attributes are not applied
        // when it is added to the container.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // The container holds at most one caller view, so any earlier one is removed first.
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        if (mLayoutContent.getChildCount() > 0) {
            mLayoutContent.removeAllViews();
        }
        mLayoutContent.addView(view, layoutParams);
    }


    @Override
    public void setTitle(int titleId) {
        // Resolves the string and delegates to Dialog's CharSequence setTitle.
        setTitle(getContext().getString(titleId));
    }

    public TextView getTextView2() {
        return mTextView2;
    }

    /**
     * Collects settings that create reads. The button click handlers read the listener fields from
     * this builder at click time, so setting a listener after create still changes what an
     * existing dialog's button calls.
     */
    public static class Builder {

        protected Context mContext;
        protected String mMessage;
        protected boolean mCanCanceledOnTouchOutside = true;
        protected boolean mCanCanceled = true;
        protected String mNegativeText;
        protected String mPositiveText;
        protected DialogInterface.OnClickListener mNegativeClickListener;
        protected DialogInterface.OnClickListener mPositiveClickListener;
        protected View mContentView;

        public Builder(Context ctx) {
            mContext = ctx;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int resID) {
            mMessage = (String) mContext.getText(resID);
            return this;
        }

        public Builder setContentView(View contentView) {
            mContentView = contentView;
            return this;
        }

        public Builder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
            // Both the text and the listener are stored. A null listener still makes the button
            // dismiss the dialog.
            mNegativeText = (String) mContext.getText(textId);
            mNegativeClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, final DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
            mPositiveText = (String) mContext.getText(textId);
            mPositiveClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, final DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveClickListener = listener;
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

        /**
         * Flags are applied before the message and the content. A content view replaces whatever
         * the content container held after inflation.
         */
        public AlertDialogTheme3 create() {
            final AlertDialogTheme3 dialog = new AlertDialogTheme3(mContext);
            dialog.setCanceledOnTouchOutside(mCanCanceledOnTouchOutside);
            dialog.setCancelable(mCanCanceled);
            dialog.setMessage(mMessage);
            if (mContentView != null) {
                dialog.setContentView(mContentView);
            }
            /*添加按钮*/
            Button negative_button = (Button) dialog.findViewById(R.id.dilaog_negative_button);
            Button positive_button = (Button) dialog.findViewById(R.id.dilaog_positive_button);
            // Counts the buttons made visible and picks the styling branch below.
            int bcount = 0;
            // Null or empty text hides the button, and any listener given for it is never
            // attached.
            if (TextUtils.isEmpty(mNegativeText)) {
                negative_button.setVisibility(View.GONE);
            } else {
                bcount++;
                negative_button.setVisibility(View.VISIBLE);
                negative_button.setText(mNegativeText);
                negative_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the listener runs. A null listener only
                        // dismisses. Each button passes its DialogInterface button constant.
                        dialog.dismiss();
                        if (mNegativeClickListener != null) {
                            mNegativeClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            }

            if (TextUtils.isEmpty(mPositiveText)) {
                positive_button.setVisibility(View.GONE);
            } else {
                bcount++;
                positive_button.setVisibility(View.VISIBLE);
                positive_button.setText(mPositiveText);
                positive_button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (mPositiveClickListener != null) {
                            mPositiveClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            }


            /*根据配置的按钮数量显示不通的样式*/
            switch (bcount) {
                // With one button, that button gets the single-button background and white text.
                // For example, with only positive text set, the negative button is GONE and the
                // positive button is the one styled.
                case 1:
                    dialog.setButtonLayoutVisible(View.VISIBLE);
                    if (negative_button.getVisibility() == View.VISIBLE) {
                        negative_button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme3_btn_dialog_single));
                        negative_button.setTextColor(Color.WHITE);
                    }
                    if (positive_button.getVisibility() == View.VISIBLE) {
                        positive_button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme3_btn_dialog_single));
                        positive_button.setTextColor(Color.WHITE);
                    }
                    break;
                // With two buttons, the negative side gets the left background and dark grey text,
                // and the positive side gets the right background and white text.
                case 2:
                    dialog.setButtonLayoutVisible(View.VISIBLE);
                    negative_button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme3_btn_dialog_left));
                    negative_button.setTextColor(Color.parseColor("#353535"));
                    positive_button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.theme3_btn_dialog_right));
                    positive_button.setTextColor(Color.WHITE);
                    break;
                // Zero buttons hides the whole button row.
                default:
                    dialog.setButtonLayoutVisible(View.GONE);
                    break;
            }
            return dialog;
        }

    }

}

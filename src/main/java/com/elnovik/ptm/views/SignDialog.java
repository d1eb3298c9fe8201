/*
 * Shows a full-screen confirmation dialog that back press and outside touches cannot close. okTv
 * calls ClickListener.onClick and then dismisses; cancel only dismisses.
 */
package com.elnovik.ptm.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.elnovik.ptm.R;

public class SignDialog extends Dialog {
    private Context context;
    public SignDialog(@NonNull Context context, ClickListener clickListener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        this.context = context;
        init(clickListener);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void init(final ClickListener clickListener) {
        setContentView(R.layout.sign_dialog);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.okTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is called with no null check, so the constructor needs a non-null
                // one. It runs before the dialog is dismissed.
                clickListener.onClick();
                dismiss();
            }
        });
    }

    public interface ClickListener{
        void onClick();
    }
}

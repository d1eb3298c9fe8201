/*
 * Full-screen dialog that shows one image loaded by Glide from a URL; tapping the image dismisses
 * the dialog and then notifies the listener. When isMustUpdate is true, back and outside taps
 * cannot cancel it, so the image tap is the only way to close it from within.
 */
package com.elnovik.ptm.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elnovik.ptm.R;

public class UpdateDialog extends Dialog {

    public UpdateDialog(@NonNull Context context, Boolean isMustUpdate, String url, @NonNull OnUpdateClickListener listener) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // Both fields must be set before init, which loads the image with context and registers a
        // click handler that uses listener.
        this.context = context;
        this.listener = listener;
        init(url);
        // A null isMustUpdate throws NullPointerException here when it is unboxed for the
        // negation.
        setCancelable(!isMustUpdate);
        setCanceledOnTouchOutside(!isMustUpdate);
    }

    private Context context;
    private OnUpdateClickListener listener;

    private void init(String url) {
        setContentView(R.layout.update_dialog);
        ImageView iv = (ImageView) findViewById(R.id.iv);

        Glide.with(context).load(url).into(iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onUpdateClick();
            }
        });
    }

    public interface OnUpdateClickListener {
        void onUpdateClick();
    }
}

/*
 * Presents a full-screen share sheet with four targets and a close button, and forwards the chosen
 * target to a ShareClickListener. A back press or an outside touch also closes it. Each target
 * click dismisses the dialog first and then calls the matching listener method; close only
 * dismisses. The listener is read at click time, so it can be set after construction. With no
 * listener, a target click just closes the dialog.
 */
package com.elnovik.ptm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.elnovik.ptm.R;

public class ShareDialog extends Dialog {
    private ShareClickListener shareClickListener;

    private View close;
    private View haoyou;
    private View qq;
    private View weixin;
    private View  pengyouquan;

    public ShareDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_share);

        // Every one of these ids must exist in dialog_share, since each view gets a click listener
        // without a null check.
        close = findViewById(R.id.dialog_share_close);
        haoyou = findViewById(R.id.n_activity_agora_chat_share_hy);
        weixin = findViewById(R.id.n_activity_agora_chat_share_wx);
        pengyouquan = findViewById(R.id.n_activity_agora_chat_share_pyq);
        qq = findViewById(R.id.n_activity_agora_chat_share_qq);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before the callback, so the sheet is already closing when the
                // listener runs.
                dismiss();
                if(shareClickListener != null){
                    shareClickListener.onShareToHaoyou();
                }
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(shareClickListener != null)
                    shareClickListener.onShareToWeixin();
            }
        });
        
        
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(shareClickListener != null)
                    shareClickListener.onShareToWeixinPengyouquan();
            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(shareClickListener != null)
                    shareClickListener.onShareToQQ();
            }
        });
    }

    /**
     * Replaces any earlier listener. Passing null turns the share callbacks off but keeps the
     * dismiss behaviour.
     */
    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public interface ShareClickListener{
        void onShareToHaoyou();
        void onShareToQQ();
        void onShareToWeixin();
        void onShareToWeixinPengyouquan();
    }
}

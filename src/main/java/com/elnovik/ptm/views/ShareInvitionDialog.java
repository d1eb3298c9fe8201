/*
 * Presents a full-screen invitation share sheet with four targets and a close button, and forwards
 * the chosen target to a ShareClickListener. It cannot be closed by a back press or an outside
 * touch; only the close view or a target click dismisses it. Each target click dismisses first and
 * then calls the matching listener method, and close only dismisses. The listener is read at click
 * time, so it may be set after construction or left null.
 */
package com.elnovik.ptm.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.elnovik.ptm.R;

public class ShareInvitionDialog extends Dialog {
    private ShareClickListener shareClickListener;

    private View close;
    private View duanxin;
    private View qq;
    private View weixin;
    private View  pengyouquan;

    public ShareInvitionDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        // Because of these two calls, the close view is the only way out that does not share.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_share_invition);

        close = findViewById(R.id.dialog_share_close);
        // Apart from this target, the view ids are the same names that dialog_share uses for its
        // sheet.
        duanxin = findViewById(R.id.n_activity_agora_chat_share_dx);
        weixin = findViewById(R.id.n_activity_agora_chat_share_wx);
        pengyouquan = findViewById(R.id.n_activity_agora_chat_share_pyq);
        qq = findViewById(R.id.n_activity_agora_chat_share_qq);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        duanxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, the same order used by every
                // target below.
                dismiss();
                if(shareClickListener != null){
                    shareClickListener.onShareToDuanXin();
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
     * Replaces any earlier listener. With null, a target click only closes the dialog.
     */
    public void setShareClickListener(ShareClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public interface ShareClickListener{
        void onShareToDuanXin();
        void onShareToQQ();
        void onShareToWeixin();
        void onShareToWeixinPengyouquan();
    }
}

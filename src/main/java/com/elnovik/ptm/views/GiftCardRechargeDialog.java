/*
 * Full-screen dialog that asks for a gift card number. It has two action views; both dismiss the
 * dialog, then the left one calls onLeftAction and the right one passes the typed text to
 * onRightAction. The input is cleared each time the dialog is shown. Cancelling by touching
 * outside or pressing back calls neither listener.
 */
package com.elnovik.ptm.views;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.elnovik.ptm.R;

/**
 * 礼品卡充值输入对话框
 */

public class GiftCardRechargeDialog extends Dialog {
    private View action1, action2;
    private ActionListener actionListener;
    private EditText inputTv;

    public GiftCardRechargeDialog(@NonNull Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_recharge);
        inputTv = (EditText) findViewById(R.id.inputTv);
        action1 = findViewById(R.id.action1);
        action2 = findViewById(R.id.action2);
        action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the listener runs with the dialog already closed.
                dismiss();
                if (actionListener != null) {
                    actionListener.onLeftAction();
                }
            }
        });
        action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (actionListener != null) {
                    // The text is still readable after dismiss because only show() clears it. It
                    // may be an empty string.
                    actionListener.onRightAction(inputTv.getText().toString());
                }
            }
        });

    }

    public void setActionListener(ActionListener l) {
        actionListener = l;
    }

    @Override
    public void show() {
        super.show();
        // Cleared after super.show so the previous card number does not reappear.
        inputTv.setText("");
    }

    public interface ActionListener {
        void onLeftAction();
        void onRightAction(String cardNum);
    }
}

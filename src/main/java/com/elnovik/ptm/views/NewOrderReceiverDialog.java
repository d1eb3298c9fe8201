/*
 * Modal dialog that shows an order's buyer, details and earnings and waits for one answer. onStart
 * starts a countdown whose ticks relabel the refuse button. The accept and refuse buttons and the
 * end of the countdown all go through answer, which lets only the first of them through, stops the
 * timer, closes the dialog and calls the listener. onStop cancels the timer when the dialog leaves
 * the screen.
 */
package com.elnovik.ptm.views;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.helpers.OrderInfoHelper;

/**
 * Shows an order sent to this companion, with a countdown. 接单 calls onAccept, 拒绝 calls
 * onRefuse; when the time runs out the order counts as refused.
 */
public class NewOrderReceiverDialog extends Dialog {

    public interface onAcceptListener {
        void onAccept();

        void onRefuse();
    }

    private final Order order;
    /**
     * Length of the countdown in milliseconds.
     */
    private final long millis;
    private final onAcceptListener listener;
    private CountDownTimer timer;
    private TextView refuse;
    private boolean answered = false;

    public NewOrderReceiverDialog(Context context, Order order, long millis, onAcceptListener listener) {
        super(context, R.style.Theme_Light_CustomDialog_Blue);
        this.order = order;
        this.millis = millis;
        this.listener = listener;
        // With the back key and outside taps turned off, the dialog's own code closes it only in
        // answer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_new_order_receiver);
        TextView user = (TextView) findViewById(R.id.dialog_new_order_user);
        TextView info = (TextView) findViewById(R.id.dialog_new_order_info);
        TextView total = (TextView) findViewById(R.id.dialog_new_order_total);
        refuse = (TextView) findViewById(R.id.dialog_new_order_refuse);
        if (order != null) {
            user.setText(order.getUserName());
            // Joins platform, server, level, mode and amount with spaces; a null product unit adds
            // nothing after the amount.
            info.setText(OrderInfoHelper.getPlatformText(order.getPlatform()) + " "
                    + OrderInfoHelper.getServerText(order.getServer()) + " "
                    + OrderInfoHelper.getLevelText(order.getLevel()) + " "
                    + OrderInfoHelper.getModeText(order.getGameMode()) + " "
                    + order.getAmount() + (order.getProductUnit() == null ? "" : order.getProductUnit()));
            total.setText("共计：¥" + order.getEarnPrice() + "元");
        }
        findViewById(R.id.dialog_new_order_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The timer is made at most once per dialog and never after an answer, so a second onStart
        // does not start a new countdown.
        if (timer == null && !answered) {
            timer = new CountDownTimer(millis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division rounds down: 29999 ms left shows 拒绝(29s).
                    refuse.setText("拒绝(" + (millisUntilFinished / 1000) + "s)");
                }

                @Override
                public void onFinish() {
                    // Running out of time is handled exactly like a tap on refuse.
                    answer(false);
                }
            };
            timer.start();
        }
    }

    /**
     * Answers once: later taps or the timer after an answer do nothing.
     */
    private void answer(boolean accept) {
        if (answered) {
            return;
        }
        // Set before dismiss and the listener call, so a timer finish or a tap arriving during
        // them is dropped.
        answered = true;
        if (timer != null) {
            timer.cancel();
        }
        if (isShowing()) {
            dismiss();
        }
        if (listener != null) {
            if (accept) {
                listener.onAccept();
            } else {
                listener.onRefuse();
            }
        }
    }

    @Override
    protected void onStop() {
        if (timer != null) {
            timer.cancel();
        }
        super.onStop();
    }
}

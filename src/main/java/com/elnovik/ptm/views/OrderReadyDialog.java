package com.elnovik.ptm.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;

/**
 * Tells the user the order is ready and counts down a few seconds; at the end (or on 立即进入)
 * it closes and calls the tick-finish listener, which opens the room.
 */
public class OrderReadyDialog extends Dialog {

    public interface TickFinishListener {
        void onTickFinish();
    }

    private static final long COUNT_DOWN_MILLIS = 5000L;

    private TickFinishListener tickFinishListener;
    private CountDownTimer timer;
    private TextView count;
    private boolean finished = false;

    public OrderReadyDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnTickFinishListener(TickFinishListener listener) {
        this.tickFinishListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_ready);
        count = (TextView) findViewById(R.id.dialog_order_ready_count);
        findViewById(R.id.dialog_order_ready_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishTick();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (timer == null && !finished) {
            timer = new CountDownTimer(COUNT_DOWN_MILLIS, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    count.setText((millisUntilFinished / 1000 + 1) + "s");
                }

                @Override
                public void onFinish() {
                    finishTick();
                }
            };
            timer.start();
        }
    }

    private void finishTick() {
        if (finished) {
            return;
        }
        finished = true;
        if (timer != null) {
            timer.cancel();
        }
        if (isShowing()) {
            dismiss();
        }
        if (tickFinishListener != null) {
            tickFinishListener.onTickFinish();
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

/*
 * Shows one wallet refund transaction, passed in as a Serializable extra under TRANSACTION: its
 * amount, creation time and resulting balance, with a back button that closes the screen.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.wallet.Transaction;

public class RefundDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key; callers must put a Transaction under it, or the screen closes at once.
     */
    public static final String TRANSACTION = "TRANSACTION";

    private Transaction transaction;
    protected TextView activity_refund_detail_amount;
    protected TextView activity_refund_detail_merchandise;
    protected TextView activity_refund_detail_timestamp;
    protected TextView activity_refund_detail_balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is checked before the cast, so a missing transaction closes the screen before
        // any layout or listeners are set up.
        if (getIntent().getSerializableExtra(TRANSACTION) != null) {
            transaction = (Transaction) getIntent().getSerializableExtra(TRANSACTION);
            initView();
            initEvent();
            initData();
        } else {
            finish();
        }
    }

    private void initData() {
        if (transaction != null) {
            // The amount is shown as a bare number, while the balance after the refund gets a "¥"
            // prefix.
            activity_refund_detail_amount.setText(String.valueOf(transaction.getAmount()));
            activity_refund_detail_timestamp.setText(transaction.getCreatedAt());
            activity_refund_detail_balance.setText("¥" + transaction.getBalanceTo());
        }
    }

    public void initView() {
        setContentView(R.layout.activity_refund_detail);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("退款详情");
        activity_refund_detail_amount = (TextView) findViewById(R.id.activity_refund_detail_amount);
        activity_refund_detail_merchandise = (TextView) findViewById(R.id.activity_refund_detail_merchandise);
        activity_refund_detail_timestamp = (TextView) findViewById(R.id.activity_refund_detail_timestamp);
        activity_refund_detail_balance = (TextView) findViewById(R.id.activity_refund_detail_balance);
    }

    public void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
        }
    }

}

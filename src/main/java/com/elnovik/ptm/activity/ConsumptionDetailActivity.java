/*
 * Shows one wallet transaction passed in as a Serializable extra under TRANSACTION: its amount,
 * its creation time and the balance after it. Without that extra the screen finishes at once.
 * initView must run before initData because the text views it fills are looked up there.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.wallet.Transaction;

public class ConsumptionDetailActivity extends BaseActivity implements View.OnClickListener {

    private Transaction transaction;

    protected TextView activity_consumption_detail_amount;
    protected TextView activity_consumption_detail_merchandise;
    protected TextView activity_consumption_detail_timestamp;
    protected TextView activity_consumption_detail_balance;

    /**
     * Intent extra key callers use to pass the Transaction; onCreate reads it back with
     * getSerializableExtra.
     */
    public static final String TRANSACTION = "TRANSACTION";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra finishes the screen before any layout is set, so initView, initEvent and
        // initData never run.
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
            // The amount is shown as String.valueOf of the raw value, with no currency sign or
            // formatting, while the balance below gets a "¥" prefix. For example a balance of 12.5
            // shows as "¥12.5".
            activity_consumption_detail_amount.setText(String.valueOf(transaction.getAmount()));
            // The creation time is shown exactly as the string stored on the transaction.
            activity_consumption_detail_timestamp.setText(transaction.getCreatedAt());
            activity_consumption_detail_balance.setText("¥" + transaction.getBalanceTo());
        }
    }

    public void initView() {
        setContentView(R.layout.activity_consumption_detail);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("消费详情");
        activity_consumption_detail_amount = (TextView) findViewById(R.id.activity_consumption_detail_amount);
        activity_consumption_detail_merchandise = (TextView) findViewById(R.id.activity_consumption_detail_merchandise);
        activity_consumption_detail_timestamp = (TextView) findViewById(R.id.activity_consumption_detail_timestamp);
        activity_consumption_detail_balance = (TextView) findViewById(R.id.activity_consumption_detail_balance);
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
            default:
                break;
        }
    }
}

/*
 * Shows the details of one income transaction passed in the launching intent under
 * IMPOSTER_TRANSACTION: its amount, creation time and resulting balance. If the intent carries no
 * such extra the screen closes at once without setting up any views. The back button in the title
 * bar also closes it.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.imposter.ImposterTransaction;

/**
 * Description: 魅影主的收入明细
 */
public class ImposterIncomeDetailActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Intent extra key callers must use to pass the ImposterTransaction shown here.
     */
    public static final String IMPOSTER_TRANSACTION = "IMPOSTER_TRANSACTION"; // 数据传输key

    private ImposterTransaction transaction;

    protected TextView activity_income_detail_amount;

    protected TextView activity_income_detail_merchandise;

    protected TextView activity_income_detail_timestamp;

    protected TextView activity_income_detail_balance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取数据
        if (getIntent().getSerializableExtra(IMPOSTER_TRANSACTION) != null) {
            transaction = (ImposterTransaction) getIntent().getSerializableExtra(IMPOSTER_TRANSACTION);

            initView();
            initEvent();

            initData();
        } else {
            finish();
        }


    }

    private void initData() {
        if (transaction != null) {
            activity_income_detail_amount.setText(String.valueOf(transaction.getAmount()));
            activity_income_detail_timestamp.setText(transaction.getCreatedAt());
            // The balance after the transaction is shown with a ¥ prefix; the amount is shown as a
            // plain number.
            activity_income_detail_balance.setText("¥" + transaction.getBalanceTo());
        }
    }

    public void initView() {
        setContentView(R.layout.activity_income_detail);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("收入详情");
        activity_income_detail_amount = (TextView) findViewById(R.id.activity_income_detail_amount);
        activity_income_detail_merchandise = (TextView) findViewById(R.id.activity_income_detail_merchandise);
        activity_income_detail_timestamp = (TextView) findViewById(R.id.activity_income_detail_timestamp);
        activity_income_detail_balance = (TextView) findViewById(R.id.activity_income_detail_balance);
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

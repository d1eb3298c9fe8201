/*
 * Shows the details of one withdrawal, taken from the Transaction passed in the TRANSACTION intent
 * extra. onCreate closes the screen if the extra is missing; otherwise getData asks
 * GeneratedTransactionService for the full record by id. The layout is only set after that request
 * succeeds: the success callback runs initView, initEvent and initData, then updateView writes the
 * audit and transfer state into the bound views. Any failure closes the screen, and codes 403 and
 * 1001 also open the login screen.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.wallet.MoneyFlowDetailResult;
import com.elnovik.ptm.bean.wallet.Transaction;
import com.elnovik.ptm.bean.wallet.TransactionOrder;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedTransactionService;

import net.lorleto.dialog.DialogUtil;

public class WithdrawDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Key of the intent extra, which must hold a serializable Transaction for this screen to stay
     * open.
     */
    public static final String TRANSACTION = "TRANSACTION";
    private TextView activity_withdraw_detail_balance;
    private TextView activity_withdraw_detail_status;
    protected TextView activity_withdraw_detail_audit_status;
    protected TextView activity_withdraw_detail_audit_detail;
    protected TextView activity_withdraw_detail_audit_timestamp;
    private View activity_withdraw_detail_transfer;
    protected TextView activity_withdraw_detail_transfer_status;
    protected TextView activity_withdraw_detail_transfer_detail;
    protected TextView activity_withdraw_detail_transfer_timestamp;
    /**
     * Only the id of this object is read, to fetch the full record; the amount shown comes from
     * the server result instead.
     */
    private Transaction transaction = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent().getSerializableExtra(TRANSACTION) != null) {
            transaction = (Transaction) getIntent().getSerializableExtra(TRANSACTION);
            getData();
        } else {
            // Finishing here happens before any layout is set, so nothing is drawn.
            finish();
        }
    }

    /**
     * Sends a request only when the id is non-null; the id is passed as text through
     * String.valueOf, so a numeric id 42 is sent as "42".
     */
    private void getData() {
        if(transaction.getId() != null) {
            // The dialog can't be cancelled by back or by touching outside, so each callback
            // branch has to close it itself.
            showProgressDialog(this, "加载中...",false, false);
            new GeneratedTransactionService().getTransactionById(this, String.valueOf(transaction.getId()), new SimpleServiceCallBack<MoneyFlowDetailResult>() {
                @Override
                public void onSuccess(MoneyFlowDetailResult moneyFlowDetailResult) {
                    closeProgressDialog();
                    // Views are bound here and not in onCreate, so updateView must run after
                    // initView or every view field is still null.
                    initView();
                    initEvent();
                    initData();
                    updateView(moneyFlowDetailResult);
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    closeProgressDialog();
                    // Codes 403 and 1001 send the user to the login screen; any other code shows
                    // the server's showMessage as a toast.
                    switch (responseCode) {
                        case 403:
                        case 1001: {
                            finish();
                            LoginActivity.goToLoginActivity(WithdrawDetailActivity.this);
                            break;
                        }
                        default:{
                            DialogUtil.showToast(WithdrawDetailActivity.this, showMessage);
                            break;
                        }
                    }
                    // Every failure path ends the screen, because no layout was ever set.
                    finish();
                }
            });
        }
    }

    /**
     * Maps the request status onto the views: 0 and 2 hide the audit detail and the whole transfer
     * block, and 1 shows the audit detail and then checks the order. Other status values leave the
     * views as the layout set them. Needs getDetail() to be non-null, and a non-null request to
     * have a non-null status.
     */
    private void updateView(MoneyFlowDetailResult moneyFlowDetailResult) {
        if(moneyFlowDetailResult != null) {
            // If the transaction or its amount is missing, the balance view keeps the text it has
            // in the layout.
            if (moneyFlowDetailResult.getTransaction() != null && moneyFlowDetailResult.getTransaction().getAmount() != null) {
                activity_withdraw_detail_balance.setText(String.valueOf(moneyFlowDetailResult.getTransaction().getAmount()));
            }

            if(moneyFlowDetailResult.getDetail().getRequest() != null){
                if (moneyFlowDetailResult.getDetail().getRequest().getStatus().intValue() == 0) {
                    activity_withdraw_detail_status.setText("审核中");
                    activity_withdraw_detail_audit_status.setText("审核中");
                    activity_withdraw_detail_audit_detail.setVisibility(View.GONE);
                    activity_withdraw_detail_audit_timestamp.setText(moneyFlowDetailResult.getDetail().getRequest().getUpdatedAt());
                    activity_withdraw_detail_transfer.setVisibility(View.GONE);
                } else if (moneyFlowDetailResult.getDetail().getRequest().getStatus().intValue() == 2) {
                    activity_withdraw_detail_status.setText("被拒绝");
                    activity_withdraw_detail_audit_status.setText("被拒绝");
                    activity_withdraw_detail_audit_detail.setVisibility(View.GONE);
                    activity_withdraw_detail_audit_timestamp.setText(moneyFlowDetailResult.getDetail().getRequest().getUpdatedAt());
                    activity_withdraw_detail_transfer.setVisibility(View.GONE);
                } else if (moneyFlowDetailResult.getDetail().getRequest().getStatus().intValue() == 1) {
                    activity_withdraw_detail_status.setText("审核通过");
                    activity_withdraw_detail_audit_status.setText("审核通过");
                    activity_withdraw_detail_audit_detail.setVisibility(View.VISIBLE);
                    activity_withdraw_detail_audit_timestamp.setText(moneyFlowDetailResult.getDetail().getRequest().getUpdatedAt());

                    // The transfer block is shown only for an approved request that already has an
                    // order.
                    if (moneyFlowDetailResult.getDetail().getOrder() != null) {
                        activity_withdraw_detail_transfer.setVisibility(View.VISIBLE);

                        // A transferred order replaces the approved text in the top status view
                        // with the transferred text. Only this branch fills the transfer detail
                        // and timestamp.
                        if (moneyFlowDetailResult.getDetail().getOrder().getStatus() == TransactionOrder.TRANSFERRED) {
                            activity_withdraw_detail_status.setText("已转账");
                            activity_withdraw_detail_transfer_status.setText("已转账");
                            activity_withdraw_detail_transfer_detail.setText(
                                    generate(moneyFlowDetailResult.getTransaction().getAmount(),
                                            moneyFlowDetailResult.getDetail().getOrder().getProviderSeq())
                            );
                            activity_withdraw_detail_transfer_timestamp.setText(moneyFlowDetailResult.getDetail().getOrder().getUpdatedAt());
                        } else {
                            activity_withdraw_detail_status.setText("未转账");
                            activity_withdraw_detail_transfer_status.setText("未转账");
                        }
                    } else {
                        activity_withdraw_detail_transfer.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Builds the transfer message by joining strings. A Float of 12.5 shows as "12.5", and a null
     * amount or provider sequence shows as "null".
     */
    private String generate(Float number,String providerSeq){
        return "微信已将"+number+"元转至您的微信支付账户，请留意您该账户的到账情况，如有疑问，请凭交易号"+providerSeq+"拨打微信支付客服电话95017查询。";
    }

    /**
     * Sets the layout and the title, and binds every view field used by updateView. This has to
     * run before updateView.
     */
    public void initView() {
        setContentView(R.layout.activity_withdraw_detail);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("提现详情");
        activity_withdraw_detail_balance = (TextView) findViewById(R.id.activity_withdraw_detail_balance);
        activity_withdraw_detail_status = (TextView) findViewById(R.id.activity_withdraw_detail_status);
        activity_withdraw_detail_audit_status = (TextView) findViewById(R.id.activity_withdraw_detail_audit_status);
        activity_withdraw_detail_audit_detail = (TextView) findViewById(R.id.activity_withdraw_detail_audit_detail);
        activity_withdraw_detail_audit_timestamp = (TextView) findViewById(R.id.activity_withdraw_detail_audit_timestamp);
        // Kept as a plain View because only its visibility is changed.
        activity_withdraw_detail_transfer = findViewById(R.id.activity_withdraw_transfer);
        activity_withdraw_detail_transfer_status = (TextView) findViewById(R.id.activity_withdraw_detail_transfer_status);
        activity_withdraw_detail_transfer_detail = (TextView) findViewById(R.id.activity_withdraw_transfer_detail);
        activity_withdraw_detail_transfer_timestamp = (TextView) findViewById(R.id.activity_withdraw_transfer_timestamp);
    }

    public void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
    }

    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back button in the title bar is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;

            default:
                break;
        }
    }
}

/*
 * Lets the user withdraw part of a balance and browse the transaction history on one screen. The
 * balance arrives as a float intent extra; without it, the activity finishes at once. A header
 * above the list holds the amount field, an "all" button and the submit button, and confirm
 * validates the amount before posting the withdrawal. The transaction list uses cursor paging.
 * acquireData(null) replaces the list, while acquireData(fromId) appends the next batch, starting
 * from the cursor the previous response returned.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWDLActivity;
import com.elnovik.ptm.adapter.ImposterTransactionAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.imposter.ImposterTransaction;
import com.elnovik.ptm.bean.imposter.ImposterTransactionResult;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedTransactionService;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class ImposterWithdrawActivity extends BaseWDLActivity implements ImposterTransactionAdapter.ClickDispatcher, WaterDropListView.IWaterDropListViewListener {

    /**
     * Intent extra key for the withdrawable balance; callers must put a float under it.
     */
    public static final String WITHDRAWABLE_AMOUNT = "WITHDRAWABLE_AMOUNT";

    /**
     * Holds the loaded transactions and the has-next-page flag; its data set is the list the
     * adapter displays.
     */
    private PageBean<ImposterTransaction> mPagerBean;
    private ImposterTransactionAdapter mAdapter;
    /**
     * Cursor from the last successful response that carried pagination; loadMoreData passes it
     * back to fetch the following batch.
     */
    private Integer fromId;
    private View head;
    /**
     * Balance shown in the header and copied into the amount field by the "all" button.
     */
    private Float withdrawable_amount;

    private EditText withdraw_num;
    private TextView withdrawable_amountTv;
    private View all;
    private View submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // -1 is the default when the extra is missing, so a caller passing exactly -1 is
            // treated the same as one passing no extra.
            if (getIntent().getFloatExtra(WITHDRAWABLE_AMOUNT, -1) != -1) {
                withdrawable_amount = getIntent().getFloatExtra(WITHDRAWABLE_AMOUNT, -1);
                mPagerBean = new PageBean<ImposterTransaction>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<ImposterTransaction>() {
                    @Override
                    public int getPosition(List<ImposterTransaction> list, ImposterTransaction item) {
                        int result = -1;
                        if (list != null && item != null && item.getId() != null) {
                            for (int i = 0; i < list.size(); i++) {
                                ImposterTransaction transaction = list.get(i);
                                if (transaction != null && transaction.getId() != null && transaction.getId().equals(item.getId())) {
                                    result = i;
                                    break;
                                }
                            }
                        }
                        return result;
                    }
                });

                // initView must run before initEvent and initData, because it sets the content
                // view and looks up the header views they use.
                initView();
                initEvent();
                initData();
            } else {
                finish();
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    private void initData() {
        withdrawable_amountTv.setText(String.valueOf(withdrawable_amount));
        acquireData(null);
    }

    private void initView() {
        setContentView(R.layout.activity_withdraw_imposter);

        TextView titleTv = (TextView) findViewById(R.id.layout_daohanglan_title);
        titleTv.setText("提现");

        // wdl is inherited from BaseWDLActivity.
        wdl = (WaterDropListView) findViewById(R.id.activity_withdraw_imposter_wdl);

        head = View.inflate(this, R.layout.activity_withdraw_imposter_header, null);

        withdraw_num = (EditText) head.findViewById(R.id.activity_withdraw_imposter_withdraw_num);
        withdrawable_amountTv = (TextView) head.findViewById(R.id.activity_withdraw_imposter_balance);
        all = head.findViewById(R.id.activity_withdraw_imposter_all);
        submit = head.findViewById(R.id.activity_withdraw_imposter_submit);

        wdl.addHeaderView(head);
        mAdapter = new ImposterTransactionAdapter(this, mPagerBean.getDataSet(), this);
        wdl.setAdapter(mAdapter);
        // Load-more starts disabled; refreshView enables it once a response reports more pages.
        wdl.setPullLoadEnable(false);
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdraw_num.setText(String.valueOf(withdrawable_amount));
                // Moves the cursor to the end of the filled-in amount.
                withdraw_num.setSelection(withdraw_num.length());
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        wdl.setWaterDropListViewListener(this);
    }

    private void confirm() {
        try {
            String num = withdraw_num.getText().toString().trim();
            // Example: an empty field shows the fill-in toast, "0.5" shows the minimum toast, and
            // "abc" throws NumberFormatException in the first parse and shows the format toast.
            // "12.5" is sent as amount 12.5.
            if (TextUtils.isEmpty(num)) {
                DialogUtil.showToast(this, "请填写金额");
            } else if (Float.parseFloat(num) < 1) {
                DialogUtil.showToast(this, "提现金额不得低于1元");
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("amount", Float.parseFloat(num));
                // The withdrawal is posted for the current user's id, with the amount as a float
                // in the request map.
                String uid = UserHolder.getInstance().getCurrentUserInfo().getUserId();
                showProgressDialog(this, "操作中...", false, false);
                GeneratedTransactionService service = new GeneratedTransactionService();
                service.postPostImpostersWithdraw(this, uid, map, new SimpleServiceCallBack<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        closeProgressDialog();
                        DialogUtil.showToast(ImposterWithdrawActivity.this, R.string.operation_success);
                        finish();
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        switch (responseCode) {
                            // Codes 403 and 1001 close this screen and open login; any other code
                            // shows the server's message.
                            case 403:
                            case 1001:
                                finish();
                                LoginActivity.goToLoginActivity(ImposterWithdrawActivity.this);
                                break;
                            default:
                                DialogUtil.showToast(ImposterWithdrawActivity.this, showMessage);
                                break;
                        }
                    }
                });
            }
        } catch (NumberFormatException e) {
            DialogUtil.showToast(this, "金额格式不正确");
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    @Override
    protected void refreshData() {
        acquireData(null);
    }

    @Override
    protected void loadMoreData() {
        acquireData(fromId);
    }

    /**
     * A null id loads the first batch and replaces the list; a non-null id appends the batch that
     * follows that cursor.
     */
    private void acquireData(final Integer id) {
        showProgressDialog(this, "加载中...", false, false);
        GeneratedTransactionService service = new GeneratedTransactionService();
        service.getImposterTransactions(this, id == null ? null : String.valueOf(id), new SimpleServiceCallBack<ImposterTransactionResult>() {
            @Override
            public void onSuccess(ImposterTransactionResult walletResult) {
                closeProgressDialog();
                // A response without transactions changes nothing, not even the cursor or the
                // has-more flag.
                if (walletResult != null && walletResult.getTransactions() != null) {
                    if (id == null) {
                        // The list is cleared only after a usable response arrives, so a failed
                        // refresh keeps the old entries visible.
                        mPagerBean.clear();
                    }
                    // When the response has no pagination, fromId and the has-next flag keep their
                    // previous values.
                    if (walletResult.getPagination() != null) {
                        fromId = walletResult.getPagination().getFromId();
                        mPagerBean.setHasNextPage(walletResult.getPagination().getHasMore());
                    }
                    mPagerBean.addAll(walletResult.getTransactions());
                    refreshView(walletResult);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    case 403:
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(ImposterWithdrawActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(ImposterWithdrawActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    private void refreshView(ImposterTransactionResult walletResult) {
        // Pull-to-load is enabled only while the pager reports another page, and the list is
        // redrawn afterwards.
        if (mPagerBean.isHasNextPage()) {
            wdl.setPullLoadEnable(true);
        } else {
            wdl.setPullLoadEnable(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void income(ImposterTransaction item) {
        // Opens the income detail screen with the tapped transaction; a null item is ignored.
        if (item != null) {
            Intent intent = new Intent(this, ImposterIncomeDetailActivity.class);
            intent.putExtra("IMPOSTER_TRANSACTION", item);
            startActivity(intent);
        }
    }

    @Override
    public void withdraw(ImposterTransaction item) {
        // Opens the withdrawal detail screen with the tapped transaction; a null item is ignored.
        if (item != null) {
            Intent intent = new Intent(this, ImposterWithdrawDetailActivity.class);
            intent.putExtra("IMPOSTER_TRANSACTION", item);
            startActivity(intent);
        }
    }
}

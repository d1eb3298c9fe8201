/*
 * Shows the detail of one withdrawal transaction that the caller passes in through the intent.
 * onCreate reads the serialized ImposterTransaction, builds the layout and the list adapter, then
 * asks GeneratedTransactionService for the full record by id. On success, the amount and title
 * fill the header text views, and each detail entry is appended to DetailAdapter, whose rows show
 * a title and a creation time. On failure, the user is either sent to the login screen or shown
 * the server's message as a toast.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.imposter.ImposterTransaction;
import com.elnovik.ptm.bean.imposter.ImposterTransactionDetailResult;
import com.elnovik.ptm.bean.imposter.Transaction;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedTransactionService;
import com.elnovik.ptm.utils.LogUtil;

import net.lorleto.dialog.DialogUtil;

public class ImposterWithdrawDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key under which callers put the ImposterTransaction; without it the activity
     * closes at once.
     */
    public static final String IMPOSTER_TRANSACTION = "IMPOSTER_TRANSACTION";
    protected TextView activity_imposter_withdraw_detail_amount;
    protected TextView activity_imposter_withdraw_detail_result;
    protected ListView activity_imposter_withdraw_detail_lv;
    private ImposterTransaction imposterTransaction;
    private DetailAdapter detailAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no transaction there is nothing to look up, so the activity finishes without
        // inflating any layout or starting a request.
        if (getIntent().getSerializableExtra(IMPOSTER_TRANSACTION) != null) {
            imposterTransaction = (ImposterTransaction) getIntent().getSerializableExtra(IMPOSTER_TRANSACTION);
            // Created before initView because initView hands it to the ListView.
            detailAdapter = new DetailAdapter(this);
            initView();
            initEvent();
            // Runs last because its callbacks write into the views that initView binds.
            initData();
        } else {
            finish();
        }
    }

    private void initData() {
        // The progress dialog stays up until either onSuccess or onFailed closes it.
        showProgressDialog(this, "加载中...", false, false);
        // The service takes the id as a string, so the numeric id is converted first; an id of 42
        // is sent as "42".
        new GeneratedTransactionService().getImposterTransactionById(this, String.valueOf(imposterTransaction.getId()), new SimpleServiceCallBack<ImposterTransactionDetailResult>() {
            @Override
            public void onSuccess(ImposterTransactionDetailResult result) {
                closeProgressDialog();
                // The header and list are filled only when the detail list is present; otherwise
                // the screen stays empty and no message is shown.
                if (result != null && result.getDetail() != null && result.getDetail().getList() != null) {
                    // The yuan suffix is appended to the amount, so an amount of 100 is shown as
                    // "100元".
                    activity_imposter_withdraw_detail_amount.setText(result.getTransaction().getAmount() + "元");
                    activity_imposter_withdraw_detail_result.setText(result.getTransaction().getTitle());
                    // addAll appends the entries, and ArrayAdapter then notifies the ListView to
                    // redraw.
                    detailAdapter.addAll(result.getDetail().getList());
                }
            }

            @Override
            public void onFailed(int statusCode, String responseString, String errorResponse) {
                closeProgressDialog();
                // Status codes 1001 and 403 are handled the same way: this screen closes and the
                // login screen opens. Any other code shows responseString as a toast.
                switch (statusCode) {
                    case 1001:
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(ImposterWithdrawDetailActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(ImposterWithdrawDetailActivity.this, responseString);
                }
            }
        });
    }

    public void initView() {
        setContentView(R.layout.activity_imposter_withdraw_detail);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("提现详情");
        activity_imposter_withdraw_detail_amount = (TextView) findViewById(R.id.activity_imposter_withdraw_detail_amount);
        activity_imposter_withdraw_detail_result = (TextView) findViewById(R.id.activity_imposter_withdraw_detail_result);
        activity_imposter_withdraw_detail_lv = (ListView) findViewById(R.id.activity_imposter_withdraw_detail_lv);
        activity_imposter_withdraw_detail_lv.setAdapter(detailAdapter);
    }

    public void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Calls onBackPressed, so the toolbar arrow behaves like the system back key.
            case R.id.layout_daohanglan_fanhui:
                onBackPressed();
                break;
            default:
        }
    }

    /**
     * List adapter that holds Transaction items and renders each one into the adapter_detail row
     * layout.
     */
    public static final class DetailAdapter extends ArrayAdapter<Transaction> {
        public DetailAdapter(@NonNull Context context) {
            super(context, R.layout.adapter_detail);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(getContext(), R.layout.adapter_detail, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.adapter_detail_title);
                viewHolder.timestamp = (TextView) convertView.findViewById(R.id.adapter_detail_timestamp);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // A RuntimeException during binding is logged rather than thrown. The row is still
            // returned and keeps any text it showed before.
            try {
                viewHolder.title.setText(getItem(position).getTitle());
                viewHolder.timestamp.setText(getItem(position).getCreatedAt());
            } catch (RuntimeException e) {
                LogUtil.e(e.toString());
            }
            return convertView;
        }

        /**
         * Caches the two text views of one row.
         */
        static class ViewHolder {
            TextView title;
            TextView timestamp;
        }
    }
}

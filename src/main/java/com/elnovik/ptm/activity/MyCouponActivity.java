/*
 * Shows the user's coupons in a pull-to-refresh list: valid coupons first, then invalid ones whose
 * status is "1". Data is fetched in onCreate, on each pull refresh and on each restart, each time
 * behind a progress dialog that both the success and the failure callbacks close along with the
 * refresh indicator. The coupon list is reused across loads and handed once to the adapter, which
 * is then only notified, so later loads must change that same list. When the server returns no
 * coupons, an empty-state view offers the invitation page, and a "CHOOSE" value in the FLAG extra
 * makes the items clickable.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.adapter.CouponListAdapter;
import com.elnovik.ptm.bean.wallet.Coupon;
import com.elnovik.ptm.bean.wallet.CouponListResult;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedUserService;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener, WaterDropListView.IWaterDropListViewListener {

    private View back;
    private WaterDropListView listView;
    private CouponListAdapter adapter;
    private List<Coupon> couponList;
    /**
     * True only when launched with FLAG "CHOOSE"; it is passed to the adapter when the adapter is
     * first created.
     */
    private Boolean canClick = false;
    private LinearLayout noDataLay;
    private ImageView goInviteIv;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        showProgressDialog(getPageContext(), "加载中", false, false);
        // The extra is null-checked before equals because launches without FLAG leave it null.
        if (this.getIntent().getStringExtra("FLAG") != null && this.getIntent().getStringExtra("FLAG").equals("CHOOSE")) {
            canClick = true;
        }

        initView();
        initEvent();
        getData();
    }

    private void initView() {
        back = findViewById(R.id.layout_daohanglan_fanhui);
        ((TextView)findViewById(R.id.layout_daohanglan_title)).setText("我的优惠券");

        listView = (WaterDropListView) findViewById(R.id.lv);
        // With load-more disabled, reloads come from onCreate, onRefresh and onRestart.
        listView.setPullLoadEnable(false);
        // An empty drawable replaces the default item selection highlight.
        listView.setSelector(new ColorDrawable());
        noDataLay = (LinearLayout) findViewById(R.id.noDataLay);
        goInviteIv = (ImageView) findViewById(R.id.goInviteIv);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        listView.setWaterDropListViewListener(this);
    }

    private void getData() {
        new GeneratedUserService().getCouponList(this, new ServiceCallBack<CouponListResult>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int errorNo, String strMsg, String detailMsg) {

                closeProgressDialog();
                listView.stopRefresh();

                // Error codes 403 and 1001 are both handled as a lost session: this screen
                // finishes and the login screen opens; any other code only shows a toast.
                switch (errorNo) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(MyCouponActivity.this);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(MyCouponActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(getPageContext(), "获取失败");
                        break;
                }
            }

            @Override
            public void onLoading(long current, long total) {

            }

            @Override
            public void onSuccess(CouponListResult t) {
                // The result counts as having data when either list is non-null and non-empty; for
                // example an empty valid list with two invalid coupons still takes this branch.
                if ((t.getValid() != null && t.getValid().size() >= 1) ||
                        (t.getInvalid() != null && t.getInvalid().size() >= 1)) {

                    // The existing list is cleared rather than replaced because the adapter holds
                    // this same instance.
                    if (couponList != null) {
                        couponList.clear();
                    } else {
                        couponList = new ArrayList<Coupon>();
                    }
                    noDataLay.setVisibility(View.GONE);
                    if (t.getValid() != null) {
                        couponList.addAll(t.getValid());
                    }
                    if (t.getInvalid() != null) {
                        List<Coupon> temp = new ArrayList<Coupon>();
                        for (Coupon couponTemp : t.getInvalid()) {
                            // Only invalid coupons whose status is "1" are kept; the rest are
                            // filtered out.
                            if (couponTemp.getStatus().equals("1")) {
                                temp.add(couponTemp);
                            }
                        }
                        couponList.addAll(temp);
                    }
                    setView();
                } else {
                    // The list is emptied and the adapter notified so that old rows disappear
                    // behind the empty-state view.
                    if (couponList != null) {
                        couponList.clear();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    noDataLay.setVisibility(View.VISIBLE);
                    // The listener is set again on every empty result, and each set replaces the
                    // previous one.
                    goInviteIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getPageContext(), InvitationBondsActivity.class);
                            intent.putExtra("TITLE", "邀请");
                            intent.putExtra("URL", "api.coupon-app.example/dist/index.html#/invitation");
                            startActivity(intent);
                        }
                    });
                    closeProgressDialog();
                    listView.stopRefresh();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Creates the adapter on the first load with the shared list and canClick, and only notifies
     * it on later loads, so canClick takes effect at first creation only.
     */
    private void setView() {
        if (couponList != null) {
            if (adapter == null) {
                adapter = new CouponListAdapter(getPageContext(), couponList, R.layout.adapter_coupon, canClick, this);
                listView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        closeProgressDialog();
        listView.stopRefresh();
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

    @Override
    public void onRefresh() {
        showProgressDialog(getPageContext(), "加载中", false, false);
        getData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        showProgressDialog(getPageContext(), "加载中", false, false);
        getData();
    }
}

/*
 * Shows a summary of a created order and passes it on to the payment screen. onCreate reads an
 * OrderCreateResult and a payment token from the intent. If the order extra is missing, the
 * activity finishes at once. Otherwise it registers on the application EventBus and builds the
 * views: initView fills each label through present, and initEvent wires the back, price-list and
 * pay buttons. The pay button forwards the same order and token to N_DingDanZhiFuActivity, which
 * posts a CloseActivityEvent naming this class's TAG after a successful payment, and that event
 * closes this screen.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.base.StaticPageUrlConstant;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class N_DingDanXinXiActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fully qualified class name, compared with CloseActivityEvent targets so that another screen
     * can close this one by posting it.
     */
    public static final String TAG = N_DingDanXinXiActivity.class.getName();

    /**
     * Intent extra key for the order; callers must put a Serializable OrderCreateResult under it,
     * or the screen closes immediately.
     */
    public static final String ORDER_INFO = "ORDER_INFO";
    public static final String PINGPP_TOKEN = "PINGPP_TOKEN";
    private OrderCreateResult orderCreateResult;
    private String pingppToken;

    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView jushuTv;
    private TextView danjiaTv;
    private TextView zhifuTv;
    private View zhifu;
    private ImageView right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the order extra is checked. The token is read without a null check, and bus
        // registration, views and listeners are set up only when the order is present.
        if (getIntent().getSerializableExtra(ORDER_INFO) != null) {
            orderCreateResult = (OrderCreateResult) getIntent().getSerializableExtra(ORDER_INFO);
            pingppToken = getIntent().getStringExtra(PINGPP_TOKEN);
            MyApplication.getInstance().getEventBus().register(this);
            // initView must run before initEvent, because initEvent sets a listener on the right
            // field that initView assigns.
            initView();
            initEvent();
        } else {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CloseActivityEvent event) {
        // Events aimed at other tags are ignored, so one bus event closes only the screen whose
        // TAG it carries.
        if (TAG.equals(event.getTargetTag())) {
            finish();
        }
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        right.setOnClickListener(this);
        findViewById(R.id.activity_n_dingdanxinxi_zhifudingdan).setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_n_dingdanxinxi);

        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("订单信息");

        right = (ImageView) findViewById(R.id.layout_daohanglan_right_iv);
        right.setImageResource(R.drawable.renzhengjiedan_shili);
        right.setVisibility(View.VISIBLE);

        label1 = (TextView) findViewById(R.id.activity_n_dingdanxinxi_label1);
        // Each OrderInfoHelper text goes through present, so a null or empty result removes the
        // label from the layout instead of showing blank text.
        present(label1, OrderInfoHelper.getPlatformText(orderCreateResult.getOrder().getPlatform()));
        label2 = (TextView) findViewById(R.id.activity_n_dingdanxinxi_label2);
        present(label2, OrderInfoHelper.getLevelText(orderCreateResult.getOrder().getLevel()));
        label3 = (TextView) findViewById(R.id.activity_n_dingdanxinxi_label3);
        present(label3, OrderInfoHelper.getServerText(orderCreateResult.getOrder().getServer()));
        label4 = (TextView) findViewById(R.id.activity_n_dingdanxinxi_label4);
        present(label4, OrderInfoHelper.getModeText(orderCreateResult.getOrder().getGameMode()));

        jushuTv = (TextView) findViewById(R.id.activity_n_dingdanxinxi_jushu);
        present(jushuTv, OrderInfoHelper.getAmountText(orderCreateResult.getOrder().getAmount()));
        danjiaTv = (TextView) findViewById(R.id.activity_n_dingdanxinxi_danjia);
        // The price is concatenated with the currency suffix as it is; a par price of 12 reads
        // 12元. A null price hides the view instead.
        if (orderCreateResult.getOrder().getParPrice() != null) {
            danjiaTv.setText(orderCreateResult.getOrder().getParPrice() + "元");
        } else {
            danjiaTv.setVisibility(View.GONE);
        }
        zhifuTv = (TextView) findViewById(R.id.activity_n_dingdanxinxi_zhifu);
        if (orderCreateResult.getOrder().getTotalPrice() != null) {
            zhifuTv.setText(orderCreateResult.getOrder().getTotalPrice() + "元");
        } else {
            zhifuTv.setVisibility(View.GONE);
        }

        zhifu = findViewById(R.id.activity_n_dingdanxinxi_zhifudingdan);
    }

    /**
     * TextUtils.isEmpty is true for null as well as for an empty string. The other branch sets
     * VISIBLE explicitly, so a view hidden earlier appears again.
     */
    private void present(TextView view, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(value);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.layout_daohanglan_right_iv:
                // The price-list page opens in WebViewActivity, which receives the page address
                // under URL and the title under TITLE.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("URL", StaticPageUrlConstant.PRICE_LIST);
                intent.putExtra("TITLE", "价格表");
                startActivity(intent);
                break;
            case R.id.activity_n_dingdanxinxi_zhifudingdan:
                zhifudingdan();
                break;
        }
    }

    /**
     * This screen stays on the back stack beneath the payment screen. It closes later through the
     * CloseActivityEvent posted after payment succeeds, or through the task clear when the payment
     * countdown ends.
     */
    public void zhifudingdan() {
        Intent intent = new Intent(this, N_DingDanZhiFuActivity.class);
        intent.putExtra(N_DingDanZhiFuActivity.ORDER_CREATE_RESULT, orderCreateResult);
        intent.putExtra(N_DingDanZhiFuActivity.PINGPP_TOKEN, pingppToken);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, so no further CloseActivityEvent is
        // delivered to this activity once it is being destroyed.
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
        //Bugtags
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
        //BugTags
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Passes every touch to Bugtags first, then returns the normal dispatch result unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Runs the payment step for an order and gives the user five minutes to complete it. onCreate
 * takes the OrderCreateResult and payment token passed from N_DingDanXinXiActivity and finishes at
 * once if the order is missing; otherwise it builds a TimeCounter on the application's count-down
 * thread. The submit button hands the token to PingppHelper.createPayment, and the result comes
 * back through onActivityResult to a PingppHelper.MessageHandler. Success cancels the timer,
 * closes the order-summary screen through a CloseActivityEvent, and finishes. If the countdown
 * ends first, the task is cleared and MainActivity is started.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.RechargeChannel;
import com.elnovik.ptm.adapter.RechargeChannelAdapter;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.pingpp.PingppHelper;
import com.elnovik.ptm.utils.TimeCounter;
import com.elnovik.ptm.utils.TimeUtils;
import com.elnovik.ptm.views.ExpandedListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class N_DingDanZhiFuActivity extends BaseActivity implements View.OnClickListener, TimeCounter.Plug {

    public static final String ORDER_CREATE_RESULT = "ORDER_CREATE_RESULT";
    public static final String PINGPP_TOKEN = "PINGPP_TOKEN";

    private View back;
    private TextView time_remain;
    private ExpandedListView listView;
    private RechargeChannelAdapter channelAdapter;
    private TextView total;
    private TextView submitTv;

    private TimeCounter timer;
    /**
     * Set to false after the first start, so later onResume calls reattach the activity without
     * restarting the countdown.
     */
    private boolean timerHasNotStarted = true;
    private OrderCreateResult orderCreateResult;
    private String pingppToken;

    private ArrayList<RechargeChannel> channels = new ArrayList<>();

    {
        // This instance initializer fills the channel list when the object is built, before
        // initView hands it to the adapter; the list holds a single entry.
        channels.add(new RechargeChannel(R.drawable.zhifudingdan_weixin, "微信", "wx", true));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getSerializableExtra(ORDER_CREATE_RESULT) != null) {
            orderCreateResult = (OrderCreateResult) getIntent().getSerializableExtra(ORDER_CREATE_RESULT);
            pingppToken = getIntent().getStringExtra(PINGPP_TOKEN);
            // The arguments give a 300000 ms span (5 * 60 * 1000) and a 1000 ms interval.
            timer = new TimeCounter(MyApplication.getInstance().getCountDownThread(),
                    5 * 60 * 1000L, 1000L);
            initView();
            initEvent();
        } else {
            finish();
        }
    }

    private void initEvent() {
        back.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_n_dingdanzhifu);

        back = findViewById(R.id.layout_daohanglan_fanhui);

        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("支付订单");

        time_remain = (TextView) findViewById(R.id.activity_n_dingdanzhifu_time_remain);

        listView = (ExpandedListView) findViewById(R.id.activity_n_dingdanzhifu_lv);
        channelAdapter = new RechargeChannelAdapter(this);
        channelAdapter.addAll(channels);
        listView.setAdapter(channelAdapter);

        total = (TextView) findViewById(R.id.activity_n_dingdanzhifu_total);
        // The order total is shown with the currency suffix; a total of 30 becomes 30元.
        total.setText(orderCreateResult.getOrder().getTotalPrice() + "元");

        submitTv = (TextView) findViewById(R.id.activity_n_dingdanzhifu_submit);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                // Back goes through onBackPressed, so the arrow and the system back key take the
                // same path.
                onBackPressed();
                break;
            case R.id.activity_n_dingdanzhifu_submit:
                pay();
                break;
        }
    }

    private void pay() {
        // Only the token is sent here; the order object is not used. The payment result arrives
        // later in onActivityResult.
        PingppHelper.createPayment(this, pingppToken);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler's three methods are the only place in this class where a payment result is
        // acted on.
        PingppHelper.onActivityResult(this, requestCode, resultCode, data, new PingppHelper.MessageHandler() {
            @Override
            public void onSuccess(Context context, String result, String errorMsg, String extraMsg) {
                // Toast.makeText returns a Toast, so the instanceof test holds and each toast in
                // this class is shown through VdsAgent.showToast.
                Toast toast = Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
                // Cancels the countdown before closing, so the five-minute timeout is not left
                // running for a paid order.
                if (timer != null) {
                    timer.cancel();
                }
                // Targets N_DingDanXinXiActivity.TAG, so the summary screen beneath this one
                // finishes as well and neither is left on the back stack.
                MyApplication.getInstance().getEventBus().post(new CloseActivityEvent(N_DingDanXinXiActivity.TAG));
                finish();
            }

            @Override
            public void onFailure(Context context, String result, String errorMsg, String extraMsg) {
                // On failure, as on cancel, the screen stays open and the timer keeps running, so
                // the user can retry until time runs out.
                Toast toast = Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }

            @Override
            public void onCancel(Context context, String result, String errorMsg, String extraMsg) {
                Toast toast = Toast.makeText(context, "操作取消", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //umeng
        MobclickAgent.onResume(this);
        //BugTags
        Bugtags.onResume(this);
        if (timerHasNotStarted) {
            // Starting before the null check is reached only when onCreate did not finish early.
            // An activity that calls finish in onCreate never gets onResume, and in every other
            // case the timer has been built.
            timer.start();
            timerHasNotStarted = false;
        }
        if (timer != null) {
            // Reattached on every resume, pairing with the unhook in onPause.
            timer.hook(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //umeng
        MobclickAgent.onPause(this);
        //BugTags
        Bugtags.onPause(this);
        if (timer != null) {
            timer.unhook(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onFinish() {
        // The countdown callbacks post their work to the UI thread, because views and toasts must
        // be touched on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Disables submit before leaving, so no payment can start while the activity winds
                // down.
                submitTv.setEnabled(false);
                Toast toast = Toast.makeText(N_DingDanZhiFuActivity.this, "订单已超时", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
                Intent intent = new Intent(N_DingDanZhiFuActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the current task, removing this screen and the
                // order summary beneath it, and makes MainActivity the new root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // millisUntilFinished is final so the Runnable can capture it; TimeUtils formats
                // it for the remaining-time label.
                time_remain.setText(TimeUtils.millisecondToMS(millisUntilFinished));
            }
        });

    }
}

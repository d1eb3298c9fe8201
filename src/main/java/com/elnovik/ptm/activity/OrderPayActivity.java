/*
 * Runs the payment screen for an order created before this screen opened. It reads the created
 * order and the request parameters from the launching intent, offers a wallet channel and a WeChat
 * channel, and posts the payment for the chosen one. A wallet payment is treated as done as soon
 * as the server call succeeds. A WeChat payment is handed to PingppHelper and completes either in
 * onActivityResult or when onRestart finds the order status outside the unpaid range. The success
 * paths end in onPaySuccess, which opens the order chat room, and a shared countdown timer sends
 * the user back to MainActivity if it runs out first.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.adapter.RechargeChannel;
import com.elnovik.ptm.adapter.RechargeChannelAdapter;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.pingpp.PingppHelper;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.utils.CheckUtil;
import com.elnovik.ptm.utils.CountDownTimer;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.TimeUtils;
import com.elnovik.ptm.views.ExpandedListView;

import java.util.ArrayList;
import java.util.HashMap;

import net.lorleto.dialog.DialogUtil;

/**
 * Implements CountDownTimer.Plug so the timer can deliver onTick and onFinish to this screen.
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener, CountDownTimer.Plug{
    public static final String ORDER_CREATE_RESULT = "ORDER_CREATE_RESULT";
    public static final String ORDER_INFO = "ORDER_INFO";
    private View back;
    private HashMap<String, Object> params;
    private RechargeChannelAdapter channelAdapter;
    private ArrayList<RechargeChannel> channels;

    private ExpandedListView listView;
    private TextView time_remain;
    private TextView total;
    private TextView submitTv;
    private CountDownTimer timer;
    /**
     * Keeps onResume from starting the timer again; after the first start, later resumes only
     * reattach the plug.
     */
    private boolean timerHasNotStarted = true;

    private OrderCreateResult orderCreateResult;
    /**
     * Holds the result of the pay request so the later WeChat completion paths, onActivityResult
     * and onRestart, can pass the paid order to onPaySuccess.
     */
    private OrderCreateResult afterPay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("onCreate");
        // Without a created order there is nothing to pay, so the screen closes before any view is
        // built and the other fields stay null.
        if(getIntent().getSerializableExtra(ORDER_CREATE_RESULT)!=null){
            orderCreateResult = (OrderCreateResult) getIntent().getSerializableExtra(ORDER_CREATE_RESULT);
            params = (HashMap<String, Object>) getIntent().getSerializableExtra(ORDER_INFO);
            // The timer runs on the application's shared count-down thread with a 5 * 60 * 1000 =
            // 300000 ms span, matching the "04:59" that initView puts on the label.
            timer = new CountDownTimer(MyApplication.getInstance().getCountDownThread(), 5 * 60 * 1000, 1000);
            initView();
            initEvent();
            initData();
        }
        else {
            finish();
        }
    }

    private void initEvent(){
        back.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    private void initView(){
        setContentView(R.layout.activity_n_dingdanzhifu);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("支付订单");
        time_remain = (TextView) findViewById(R.id.activity_n_dingdanzhifu_time_remain);
        time_remain.setText("04:59");
        listView = (ExpandedListView) findViewById(R.id.activity_n_dingdanzhifu_lv);
        total = (TextView) findViewById(R.id.activity_n_dingdanzhifu_total);
        submitTv = (TextView) findViewById(R.id.activity_n_dingdanzhifu_submit);
    }

    private void setCanClick(Boolean canClick){
        submitTv.setClickable(canClick);
        submitTv.setEnabled(canClick);
    }

    private void initData(){
        try {
            channels = new ArrayList<>();
            // The balance arrives as a string and is parsed here. A missing wallet or an
            // unparsable value throws a RuntimeException that the catch below logs, leaving
            // channelAdapter null and the total unset.
            double balance = Double.valueOf(orderCreateResult.getWallet().getBalance());
            double price = orderCreateResult.getFinalPrice();
            // The wallet entry is always listed but is built differently when the balance cannot
            // cover the price. For example, balance 30.0 with price 50.0 gives the short-balance
            // entry, while balance 80.0 gives an entry labelled "80.0元" with a different last
            // flag.
            if(balance < price){
                channels.add(new RechargeChannel(R.drawable.zhifudingdan_qianbao, "余额", "wallet", "余额不足", false, false));
            } else {
                channels.add(new RechargeChannel(R.drawable.zhifudingdan_qianbao, "余额", "wallet", balance+"元",false, true));
            }
            // WeChat is offered as a second channel whatever the balance.
            channels.add(new RechargeChannel(R.drawable.zhifudingdan_weixin, "微信", "wechat", false, true));
            channelAdapter = new RechargeChannelAdapter(this);
            channelAdapter.addAll(channels);
            listView.setAdapter(channelAdapter);
            total.setText(price + "元");
        }
        catch (RuntimeException e){
            LogUtil.e(e.toString());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_daohanglan_fanhui :
                onBackPressed();
                break;
            case R.id.activity_n_dingdanzhifu_submit:
                // The button is disabled before any check so a second tap cannot post a duplicate
                // payment. It is enabled again when no channel is chosen, and in both postPay
                // callbacks.
                setCanClick(false);
                // A null channelAdapter, left by a failed initData, leads to the same "choose a
                // channel" toast as an empty selection.
                String payTag = channelAdapter == null ? null : channelAdapter.getSelectedChannelTag();
                if(TextUtils.isEmpty(payTag)){
                    DialogUtil.showToast(this, "必须选择支付渠道");
                    setCanClick(true);
                    break;
                }
                // params comes from the ORDER_INFO extra and may be absent. The selected channel
                // tag ("wallet" or "wechat") is stored under payBy and sent with the request.
                if(params == null){
                    params = new HashMap<>();
                }
                params.put("payBy",payTag);
                pay();
                break;
        }
    }
    private void pay(){
        // The request needs the server order id. The progress dialog opened here is closed in both
        // postPay callbacks and in each PingppHelper handler.
        if(orderCreateResult.getOrder()!=null
                && orderCreateResult.getOrder().getId()!= null){
            showProgressDialog(this, "操作中...", false, false);
            new GeneratedOrderService().postPay(this,
                    String.valueOf(orderCreateResult.getOrder().getId()),
                    params, new SimpleServiceCallBack<OrderCreateResult>() {
                        @Override
                        public void onSuccess(OrderCreateResult orderCreateResult) {
                            closeProgressDialog();
                            setCanClick(true);
                            afterPay = orderCreateResult;
                            // Reads back the payBy that onClick stored. For WeChat, the server's
                            // pay order is passed as a string to PingppHelper and the outcome
                            // arrives later in onActivityResult; any other channel counts as
                            // settled by this response.
                            if ("wechat".equals(params.get("payBy"))) {
                                PingppHelper.createPayment(OrderPayActivity.this, orderCreateResult.getPayOrder().toString());
                            } else {
                                DialogUtil.showToast(OrderPayActivity.this, "支付成功");
                                onPaySuccess(afterPay);
                            }
                        }

                        @Override
                        public void onFailed(int responseCode, String showMessage, String detailMessage) {
                            closeProgressDialog();
                            setCanClick(true);
                            // Codes 403 and 1001 are handled the same way: this screen closes and
                            // the login screen opens. Any other code shows a generic failure
                            // toast, with the button already usable again.
                            switch (responseCode) {
                                case 403:
                                    finish();
                                    LoginActivity.goToLoginActivity(OrderPayActivity.this);
                                    break;
                                case 1001:
                                    finish();
                                    LoginActivity.goToLoginActivity(OrderPayActivity.this);
                                    break;
                                default:
                                    DialogUtil.showToast(OrderPayActivity.this, "加载失败");
                            }
                        }
                    });
        }
    }
    /**
     * Common end of every successful payment path. A result that CheckUtil reports as empty does
     * nothing, so the user stays on this screen.
     */
    private void onPaySuccess(OrderCreateResult orderCreateResult){
        if(!CheckUtil.isEmpty(orderCreateResult)){
            // Cancelling the timer keeps onFinish from redirecting to MainActivity after the
            // payment has gone through.
            if(timer!=null){
                timer.cancel();
            }
            // Posts a CloseActivityEvent for OrderInfoActivity.TAG on the application event bus
            // before this screen finishes.
            MyApplication.getInstance().getEventBus().post(new CloseActivityEvent(OrderInfoActivity.TAG));
            finish();
            // The order is marked as paid but not matched before it is put into the chat room
            // intent, so the new screen receives that state.
            orderCreateResult.getOrder().markPaidButNotMatched();
            Intent intent = new Intent(context, OrderChatRoomActivity.class);
            intent.putExtra("ORDER_INFO", orderCreateResult.getOrder());
            // CLEAR_TOP together with SINGLE_TOP reuses an OrderChatRoomActivity that is already
            // in the back stack, dropping the screens above it, instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("onResult");
        // PingppHelper reads the result of the payment that createPayment started. On success it
        // reuses the afterPay saved in pay(); on failure it only shows the error message; on
        // cancel it only logs, leaving the button enabled for another try.
        PingppHelper.onActivityResult(this, requestCode, resultCode, data,
                new PingppHelper.MessageHandler() {
                    @Override
                    public void onSuccess(Context context, String result, String errorMsg, String extraMsg) {
                        closeProgressDialog();
                        DialogUtil.showToast(context, "支付成功");
                        onPaySuccess(afterPay);
                    }

                    @Override
                    public void onFailure(Context context, String result, String errorMsg, String extraMsg) {
                        closeProgressDialog();
                        DialogUtil.showToast(context,errorMsg);
                    }

                    @Override
                    public void onCancel(Context context, String result, String errorMsg, String extraMsg) {
                        closeProgressDialog();
                        LogUtil.i("onCancel -- "+result);
                        LogUtil.i("onCancel -- "+errorMsg);
                        LogUtil.i("onCancel -- "+extraMsg);
                    }
                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil.i("onRestart");
        // Each time the activity restarts, it asks the server for the order again. Every callback
        // except onSuccess is empty, so a failed query leaves the screen as it was.
        if(orderCreateResult.getOrder().getId() != null) {
            Integer orderId = orderCreateResult.getOrder().getId();
            new GeneratedOrderService().getOrderInfo(this, orderId + "", new ServiceCallBack<OrderInfoResult>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(int statusCode, String showMessage, String detailMessage) {

                }

                @Override
                public void onLoading(long count, long current) {

                }

                @Override
                public void onSuccess(OrderInfoResult objectInTargetType) {
                    Integer status = objectInTargetType.getOrder().getStatus();
                    LogUtil.i("onRestart orderStatus : "+status.toString());
                    // Statuses 0, 10 and 11 keep the screen waiting for payment. Any other status,
                    // for example 20, counts as paid and runs onPaySuccess with afterPay.
                    if(status == 0 || status == 10 || status == 11){
                        //未支付
                    }else{
                        onPaySuccess(afterPay);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i("onResume");
        // timer.start() runs only on the first resume; later resumes only reattach the plug below.
        if(timerHasNotStarted){
            timer.start();
            timerHasNotStarted = false;
        }
        // This activity is hooked as the timer's plug on every resume and unhooked in onPause, so
        // the two calls stay paired.
        if (timer != null) {
            timer.hook(this);
        }
    }
    @Override
    protected void onPause(){
        super.onPause();
        if (timer != null) {
            timer.unhook(this);
        }
    }
    @Override
    public void onDestroy() {
        if(timer!=null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFinish() {
        // Timer callbacks go through runOnUiThread because they change views and are driven by the
        // shared count-down thread the timer was built with.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                submitTv.setEnabled(false);
                time_remain.setText("00:00");
                DialogUtil.showToast(OrderPayActivity.this,"订单已超时");
                Intent intent = new Intent(OrderPayActivity.this,MainActivity.class);
                // NEW_TASK with CLEAR_TASK clears the whole task, so Back cannot return to the
                // timed-out payment screen or the screens that led to it.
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
                time_remain.setText(TimeUtils.millisecondToMS(millisUntilFinished));
            }
        });
    }
}

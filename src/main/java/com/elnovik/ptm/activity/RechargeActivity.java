/*
 * Lets the signed-in user top up the wallet: choose a preset amount or type one, pick a payment
 * channel, then submit. Submitting creates a charge order through GeneratedChargeService and hands
 * the returned pay order to PingppHelper. PingppHelper.onActivityResult then interprets the
 * payment result. Selecting a preset writes it into the input field, whose text watcher reports
 * the value back to the figure adapter, so the typed value and the grid selection stay in step.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.adapter.RechargeChannel;
import com.elnovik.ptm.adapter.RechargeChannelAdapter;
import com.elnovik.ptm.adapter.RechargeFigureAdapter;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.event.BalanceChangeEvent;
import com.elnovik.ptm.pingpp.PingppHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedChargeService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.ExpandedGridView;
import com.elnovik.ptm.views.ExpandedListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lorleto.dialog.DialogUtil;

/**
 * 充值Activity
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener, RechargeFigureAdapter.SelectRechargeFigureListener {
    /**
     * The same six amounts as the preset figures below, held as floats.
     */
    public static float[] floats = {10.0F, 30.0F, 50.0F, 150.0F, 300.0F, 500.0F};

    private View back;
    private TextView submitTv;
    private TextView note;

    private ExpandedListView listView;
    private RechargeChannelAdapter rechargeChannelAdapter;

    private ExpandedGridView gridView;

    private RechargeFigureAdapter rechargeFigureAdapter;
    private EditText figureInput;

    /**
     * WeChat is the only channel offered; recharge refuses to proceed while the adapter reports no
     * selected channel tag.
     */
    private ArrayList< RechargeChannel > rechargeChannels = new ArrayList< RechargeChannel >() {{
        add(new RechargeChannel(R.drawable.wodeqianbao_weixin, "微信", "wechat", true, true));
    }};


    /**
     * Each preset pairs a display label with the plain numeric string that gets written into the
     * input field.
     */
    private ArrayList< RechargeFigureAdapter.RechargeFigure > rechargeFigures = new ArrayList< RechargeFigureAdapter.RechargeFigure >() {{
        add(new RechargeFigureAdapter.RechargeFigure("10元", "10"));
        add(new RechargeFigureAdapter.RechargeFigure("30元", "30"));
        add(new RechargeFigureAdapter.RechargeFigure("50元", "50"));
        add(new RechargeFigureAdapter.RechargeFigure("150元", "150"));
        add(new RechargeFigureAdapter.RechargeFigure("300元", "300"));
        add(new RechargeFigureAdapter.RechargeFigure("500元", "500"));
    }};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a signed-in user the screen closes before any layout is set.
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            initView();
            initEvent();
            initData();
        } else {
            finish();
        }
    }

    private void initData() {
        // The last six characters of the notice are underlined and colored blue, so they read as a
        // link; a click anywhere on the note opens the terms page.
        SpannableString spannedString = new SpannableString("充值无法提现，点击充值即代表同意钱包使用协议");
        spannedString.setSpan(new UnderlineSpan
                        (), spannedString.length() - 6,
                spannedString.length(), 0);

        spannedString.setSpan(new ForegroundColorSpan(Color
                        .parseColor("#47a6f8")),
                spannedString.length() - 6, spannedString.length(), 0);

        note.setText(spannedString);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        figureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the field notifies nobody. A non-empty value that Float cannot parse
                // only raises a toast, and the adapter is not told about it.
                if (s.length() > 0) {
                    if (isFigureLegit(s.toString())) {
                        rechargeFigureAdapter.onManuallyInput(s.toString());
                    } else {
                        DialogUtil.showToast(RechargeActivity.this, "输入的金额不合法！");
                    }
                }
            }
        });
        submitTv.setOnClickListener(this);
        note.setOnClickListener(this);
    }

    /**
     * True exactly when Float.valueOf accepts the text.
     */
    private boolean isFigureLegit(String s) {
        boolean result = false;
        try {
            Float.valueOf(s);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Truncates toward zero and returns -1 for unparseable text. For example "12.9" gives 12 and
     * "0.5" gives 0, which recharge treats as invalid.
     */
    private int figureConversion(String figure) {
        int result = -1;
        try {
            result = Float.valueOf(figure).intValue();
        } catch (Exception e) {
        }
        return result;
    }

    private void initView() {
        setContentView(R.layout.activity_recharge);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("我的钱包");
        gridView = (ExpandedGridView) findViewById(R.id.activity_recharge_grid);
        figureInput = (EditText) findViewById(R.id.activity_recharge_et_input);
        // With 5 and 2 the filter compiles the pattern "[0-9]{0,4}+((\.[0-9]{0,1})?)||(\.)?".
        figureInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 2)});// 小数点前5位，小数点后2位
        listView = (ExpandedListView) findViewById(R.id.activity_recharge_lv);
        rechargeChannelAdapter = new RechargeChannelAdapter(this);
        rechargeChannelAdapter.addAll(rechargeChannels);
        listView.setAdapter(rechargeChannelAdapter);
        submitTv = (TextView) findViewById(R.id.activity_recharge_submit);
        note = (TextView) findViewById(R.id.activity_recharge_note);
        rechargeFigureAdapter = new RechargeFigureAdapter(this, this);
        rechargeFigureAdapter.addAll(rechargeFigures);
        gridView.setAdapter(rechargeFigureAdapter);
    }

    private void showNote() {
        Intent intent = new Intent(this, StaticPageWebViewActivity.class);
        intent.putExtra("URL", UrlConstant.TERMS_OF_RECHARGE);
        intent.putExtra("TITLE", "说明");
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                onBackPressed();
                break;
            case R.id.activity_recharge_submit:
                recharge();
                break;
            case R.id.activity_recharge_note:
                showNote();
                break;
        }
    }

    @Override
    public void onSelected(String figure) {
        figureInput.setText(figure);
        figureInput.setSelection(figure.length());
    }

    /**
     * Checks run in order: empty input, unparseable or below-one-yuan amount, no channel. Only the first failure is
     * shown.
     */
    private void recharge() {
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            if (figureInput.length() == 0) {
                DialogUtil.showToast(this, "请输入充值金额");
            } else if (figureConversion(figureInput.getText().toString()) <= 0) {
                DialogUtil.showToast(this, "充值金额无效");
            } else if (TextUtils.isEmpty(rechargeChannelAdapter.getSelectedChannelTag())) {
                DialogUtil.showToast(this, "必须选择一个支付渠道");
            } else {
                /*
                先生成钱包交易订单，得到一个订单号，然后发送给ping++, 开始付款逻辑
                 */
                int amount = figureConversion(figureInput.getText().toString());
                Map< String, Object > params = new HashMap<>();
                params.put("amount", String.valueOf(amount));
                // The progress dialog cannot be dismissed by the user; both callbacks close it
                // before doing anything else.
                showProgressDialog(RechargeActivity.this, "操作进行中", false, false);
                new GeneratedChargeService().postReCharge(this, params, new SimpleServiceCallBack< OrderCreateResult >() {
                    @Override
                    public void onSuccess(OrderCreateResult orderCreateResult) {
                        closeProgressDialog();
                        // Payment starts only when a non-empty pay order came back; otherwise the
                        // dialog just closes with no message.
                        if (orderCreateResult != null && orderCreateResult.getPayOrder() != null && !TextUtils.isEmpty(orderCreateResult.getPayOrder().toString())) {
                            LogUtil.d("token received");
                            PingppHelper.createPayment(RechargeActivity.this, orderCreateResult.getPayOrder().toString());
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        // 403 and 1001 end the session view and go to login; other codes show the
                        // server's message.
                        switch (responseCode) {
                            case 403:
                                finish();
                                LoginActivity.goToLoginActivity(RechargeActivity.this);
                                break;
                            case 1001:
                                finish();
                                LoginActivity.goToLoginActivity(RechargeActivity.this);
                                break;
                            default:
                                DialogUtil.showToast(RechargeActivity.this, showMessage);
                                break;
                        }
                    }
                });
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public static class DecimalDigitsInputFilter implements InputFilter {

        private Pattern mPattern;

        /**
         * The pattern is built from one less than each count, so both arguments must be at least 1
         * for the quantifiers to be well formed.
         */
        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The check runs on dest, the field's text before this edit. A non-match discards the
            // inserted text by returning ""; null keeps the edit unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to PingppHelper, which picks one of the three handler callbacks.
        PingppHelper.onActivityResult(this, requestCode, resultCode, data, new PingppHelper.MessageHandler() {
            @Override
            public void onSuccess(Context context, String title, String msg1, String msg2) {
                // The success dialog's OK button closes the screen, while the balance event is
                // posted right away so subscribers can refresh without waiting for the tap.
                DialogUtil.showDialogTheme3(context, "充值成功", "确定", null, new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        RechargeActivity.this.finish();
                    }
                });
                MyApplication.getInstance().getEventBus().post(new BalanceChangeEvent());
            }

            @Override
            public void onFailure(Context context, String title, String msg1, String msg2) {

            }

            @Override
            public void onCancel(Context context, String title, String msg1, String msg2) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}

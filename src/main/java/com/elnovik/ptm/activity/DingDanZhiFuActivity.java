/*
 * Shows an order-payment screen for a play order and submits the order to the server. onCreate
 * reads a UserInfo and an Order from the launching intent, finishing at once if either is missing,
 * plus an optional Game. initView then fills in the avatar, nickname, game name, fee, total and a
 * one-entry payment channel list. Tapping the pay button calls zhifudingdan, which posts the order
 * through GamePlayOrderResourceService. On success it returns RESULT_OK to the caller and closes;
 * on failure it goes to login or recharge, or shows a toast, depending on the response code.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.RechargeChannel;
import com.elnovik.ptm.adapter.RechargeChannelAdapter;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.views.ExpandedListView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;

import net.lorleto.dialog.DialogUtil;

public class DingDanZhiFuActivity extends BaseActivity implements View.OnClickListener {
    private RoundedImageView avatar;
    private TextView feeTv;
    private Game game;
    private TextView gameTv;
    private ExpandedListView listView;
    private TextView nicknameTv;
    private Order order;
    private RechargeChannelAdapter rechargeChannelAdapter;
    private ArrayList<RechargeChannel> rechargeChannels = new ArrayList();
    private TextView totalTv;
    private UserInfo userInfo;

    /**
     * Order data that the caller builds and passes as a Serializable under ORDER_INFO. Every field
     * is a String, so times and amount arrive already formatted and are shown as they are.
     */
    public static class Order implements Serializable {
        public String amount;
        public String desc;
        public String gameType;
        public String times;
        public String userId;
    }

    /**
     * Intent extra keys. onCreate reads the first two through string literals with the same text,
     * so the constant values and those literals have to stay equal.
     */
    public static final String USER_INFO = "USER_INFO";
    public static final String ORDER_INFO = "ORDER_INFO";
    public static final String GAME = "GAME";


    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both USER_INFO and ORDER_INFO are required because initView uses userInfo and order
        // without null checks. When either is absent, the screen closes before setContentView
        // runs.
        if (getIntent().getSerializableExtra("USER_INFO") == null || getIntent().getSerializableExtra("ORDER_INFO") == null) {
            finish();
            return;
        }
        this.userInfo = (UserInfo) getIntent().getSerializableExtra("USER_INFO");
        this.order = (Order) getIntent().getSerializableExtra("ORDER_INFO");
        // Game is read as a Parcelable, unlike the two Serializable extras. A null result only
        // hides the game label.
        game = getIntent().getParcelableExtra(GAME);
        initView();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        findViewById(R.id.activity_orderpay_zhifudingdan).setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_orderpay);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("订单支付");
        this.avatar = (RoundedImageView) findViewById(R.id.activity_orderpay_avatar);
        if (!TextUtils.isEmpty(this.userInfo.getPhotoUrl())) {
            ImageLoader.getInstance().displayImage(this.userInfo.getPhotoUrl(), this.avatar);
        }
        this.nicknameTv = (TextView) findViewById(R.id.activity_orderpay_nickname);
        if (!TextUtils.isEmpty(this.userInfo.getNickName())) {
            this.nicknameTv.setText(this.userInfo.getNickName());
        }
        this.gameTv = (TextView) findViewById(R.id.activity_orderpay_game);
        // The game label is hidden both when no Game was passed and when its alias name is empty.
        if (game != null) {
            if (TextUtils.isEmpty(game.getGameAliasName())) {
                this.gameTv.setVisibility(View.GONE);
            } else {
                this.gameTv.setText(game.getGameAliasName());
            }
        } else {
            this.gameTv.setVisibility(View.GONE);
        }
        this.feeTv = (TextView) findViewById(R.id.activity_orderpay_fee);
        this.totalTv = (TextView) findViewById(R.id.activity_orderpay_total);
        // A null or zero play fee shows the free label and a 0元 total. Otherwise nothing is
        // computed here: with playFee 30 and times "2" the fee line reads "30元 * 2小时", and the
        // total is order.amount exactly as the caller supplied it.
        if (this.userInfo.getPlayFee() != null) {
            if (this.userInfo.getPlayFee().intValue() == 0) {
                this.feeTv.setText("免费");
                this.totalTv.setText("0元");
            } else {
                this.feeTv.setText(this.userInfo.getPlayFee() + "元" + " * " + this.order.times + "小时");
                this.totalTv.setText(this.order.amount + "元");
            }
        } else {
            this.feeTv.setText("免费");
            this.totalTv.setText("0元");
        }
        this.listView = (ExpandedListView) findViewById(R.id.activity_orderpay_lv);
        this.rechargeChannelAdapter = new RechargeChannelAdapter(this);
        // Builds the single payment channel from the current user's gold balance held by
        // UserHolder, and uses a 0.00 label when the balance is null. The adapter receives the
        // whole list at once.
        if (UserHolder.getInstance().getCurrentUserInfo().getGoldNum() != null) {
            this.rechargeChannels.add(new RechargeChannel(R.drawable.xiadan_logo, "猪队友 (余额" + UserHolder.getInstance().getCurrentUserInfo().getGoldNum() + "元" + ")", "wx"));
        } else {
            this.rechargeChannels.add(new RechargeChannel(R.drawable.xiadan_logo, "猪队友 (余额0.00元)", "wx"));
        }
        this.rechargeChannelAdapter.addAll(this.rechargeChannels);
        this.listView.setAdapter(this.rechargeChannelAdapter);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                return;
            case R.id.activity_orderpay_zhifudingdan:
                zhifudingdan();
                return;
            default:
                return;
        }
    }

    public static final int INSUFFICIENT_BALANCE = 5002;

    /**
     * Sends userId, desc, gameType and times; the displayed amount is not part of the request. The
     * progress dialog opened here is closed first in both callbacks.
     */
    public void zhifudingdan() {
        showProgressDialog(this, "操作中...", false, false);
        new GamePlayOrderResourceService().postcreateOrder(this.order.userId, this.order.desc, this.order.gameType, this.order.times, new SimpleServiceCallBack<Object>() {
            public void onSuccess(Object o) {
                closeProgressDialog();
                // The result is set before finish so the caller sees RESULT_OK.
                setResult(RESULT_OK);
                finish();
                DialogUtil.showToast(DingDanZhiFuActivity.this, R.string.operation_success);
            }

            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                // Code 1001 opens LoginActivity and INSUFFICIENT_BALANCE opens RechargeActivity;
                // both leave this screen on the back stack. Any other code shows the server's
                // showMessage as a toast.
                switch (responseCode) {
                    case 1001: {
                        Intent intent = new Intent();
                        intent.setClass(DingDanZhiFuActivity.this, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    case INSUFFICIENT_BALANCE: {
                        Intent intent = new Intent();
                        intent.setClass(DingDanZhiFuActivity.this, RechargeActivity.class);
                        startActivity(intent);
                        return;
                    }
                    default:
                        DialogUtil.showToast(DingDanZhiFuActivity.this, showMessage);
                        return;
                }
            }
        });
    }

    /**
     * This and the next two overrides only forward lifecycle and touch events to Bugtags,
     * alongside the base behaviour.
     */
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}

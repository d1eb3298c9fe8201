/*
 * Shows one GameOrder passed in the intent and offers rating or appeal depending on its state.
 * onCreate reads the order and fills the rows from it. It then uses isOrderCompleted, isYipingjia
 * and the complain state to decide which of the two action views to show. statusText and
 * complainText turn the order's flags and complain state into labels. Either action passes the
 * same order to the next screen and closes this one.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.base.ShensuState;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;
import com.elnovik.ptm.bean.userresource.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Details of one order from "我的订单" (Parcelable extra "GAME_ORDER", with the game list "GAMES"
 * for its icon): the other party, game, hours, price, time and state. A finished order can be
 * rated (PingJiaActivity); a finished or rated order without an appeal can be appealed
 * (ShensuActivity).
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: callers put the order under GAME_ORDER and the optional game list under
     * GAMES.
     */
    public static final String GAMES = "GAMES";
    public static final String GAME_ORDER = "GAME_ORDER";

    private GameOrder gameOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no order there is nothing to show, so the screen closes before setContentView.
        gameOrder = getIntent().getParcelableExtra(GAME_ORDER);
        if (gameOrder == null) {
            finish();
            return;
        }
        // May be null, and then the game icon is skipped and the icon view keeps its layout
        // default.
        ArrayList<Game> games = getIntent().getParcelableArrayListExtra(GAMES);
        setContentView(R.layout.activity_order_detail);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("订单详情");
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);

        // A missing user leaves the name and avatar as laid out, and an empty photo url skips the
        // Glide load.
        UserInfo userInfo = gameOrder.getUserInfo();
        if (userInfo != null) {
            ((TextView) findViewById(R.id.activity_order_detail_nickname)).setText(userInfo.getNickName());
            if (!TextUtils.isEmpty(userInfo.getPhotoUrl())) {
                Glide.with(this).load(userInfo.getPhotoUrl())
                        .apply(new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate())
                        .into((ImageView) findViewById(R.id.activity_order_detail_avatar));
            }
        }
        if (games != null) {
            // Looks up the icon for the order's game type in the passed list; an empty result
            // leaves the icon unloaded.
            String gameIconUrl = Game.getGameIconUrl(games, gameOrder.getGameType());
            if (!TextUtils.isEmpty(gameIconUrl)) {
                Glide.with(this).load(gameIconUrl).into((ImageView) findViewById(R.id.activity_order_detail_game_icon));
            }
        }
        ((TextView) findViewById(R.id.activity_order_detail_times)).setText(
                "时长：" + (gameOrder.getTimes() == null ? "-" : gameOrder.getTimes() + "小时"));
        ((TextView) findViewById(R.id.activity_order_detail_amount)).setText(
                "金额：" + (gameOrder.getAmount() == null ? "-" : "¥" + gameOrder.getAmount()));
        ((TextView) findViewById(R.id.activity_order_detail_time)).setText(
                "下单时间：" + (gameOrder.getCreateTime() == null ? "-"
                        : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(gameOrder.getCreateTime()))));
        ((TextView) findViewById(R.id.activity_order_detail_status)).setText("状态：" + statusText());
        ((TextView) findViewById(R.id.activity_order_detail_complain)).setText("申诉：" + complainText());

        View evaluate = findViewById(R.id.activity_order_detail_evaluate);
        View appeal = findViewById(R.id.activity_order_detail_appeal);
        // A null complain state counts as not appealed, the same as WEISHENSU; any other state
        // hides the appeal action.
        boolean noAppeal = gameOrder.getComplainState() == null || ShensuState.WEISHENSU.equals(gameOrder.getComplainState());
        // For example, a completed order with no appeal shows both actions, and a rated order with
        // WEISHENSU shows only appeal. A rated order already under appeal shows neither.
        evaluate.setVisibility(gameOrder.isOrderCompleted() ? View.VISIBLE : View.GONE);
        appeal.setVisibility((gameOrder.isOrderCompleted() || gameOrder.isYipingjia()) && noAppeal ? View.VISIBLE : View.GONE);
        evaluate.setOnClickListener(this);
        appeal.setOnClickListener(this);
    }

    /**
     * The checks run in this order, and the first flag that holds decides the label; an order that
     * matches none shows "-".
     */
    private String statusText() {
        if (gameOrder.isDaiChuLi()) {
            return "待处理";
        } else if (gameOrder.isOnGoing()) {
            return "进行中";
        } else if (gameOrder.isOrderCompleted()) {
            return "已完成";
        } else if (gameOrder.isYipingjia()) {
            return "已评价";
        } else if (gameOrder.isCancelled()) {
            return "已失效";
        }
        return "-";
    }

    /**
     * Only the three appeal states get their own label; null, WEISHENSU and any other value all
     * read as 未申诉.
     */
    private String complainText() {
        Integer state = gameOrder.getComplainState();
        if (ShensuState.SHENSU_CHULIZHONG.equals(state)) {
            return "申诉处理中";
        } else if (ShensuState.SHENSU_CHENGONG.equals(state)) {
            return "申诉已处理";
        } else if (ShensuState.SHENSU_SHIBAI.equals(state)) {
            return "申诉失败";
        }
        return "未申诉";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_order_detail_evaluate:
                Intent evaluate = new Intent(this, PingJiaActivity.class);
                evaluate.putExtra(PingJiaActivity.GAME_ORDER, gameOrder);
                startActivity(evaluate);
                // This screen closes right after starting the next one, so going back from there
                // skips it.
                finish();
                break;
            case R.id.activity_order_detail_appeal:
                Intent appeal = new Intent(this, ShensuActivity.class);
                appeal.putExtra(ShensuActivity.GAME_ORDER, gameOrder);
                startActivity(appeal);
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user rate a game order. The order arrives as a Parcelable extra, the user sets stars on
 * a RatingView and writes text, and the publish button sends both through
 * GamePlayOrderResourceService. Without the extra the screen closes at once. A successful submit
 * closes the screen. Response code 1001 opens LoginActivity, and any other failure shows the
 * server's message.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.views.RatingView;
import com.umeng.analytics.MobclickAgent;

import net.lorleto.dialog.DialogUtil;

public class PingJiaActivity extends BaseActivity implements View.OnClickListener {

    public final static String GAME_ORDER = "GAME_ORDER";

    private GameOrder gameOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameOrder = getIntent().getParcelableExtra(GAME_ORDER);
        // A null order makes the screen finish before any view is set, so onClick and
        // fabiaopingjia never run without an order.
        if (gameOrder == null) {
            finish();
        } else {
            initView();
            initEvent();
        }
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        findViewById(R.id.activity_pingjia_fabiao).setOnClickListener(this);
    }

    private EditText content;
    private RatingView ratingView;

    private void initView() {
        setContentView(R.layout.activity_pingjia);
        TextView title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("发表评价");

        content = (EditText) findViewById(R.id.activity_pingjia_content);

        ratingView = (RatingView) findViewById(R.id.activity_pingjia_rating);
        // RatingView starts display-only; here the user picks the stars.
        ratingView.setEnabled(true);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_pingjia_fabiao:
                fabiaopingjia();
                break;
        }
    }

    /**
     * Sends the order id, the comment text (untrimmed and possibly empty) and the rating in its
     * String.valueOf form. The progress dialog stays up until either callback closes it.
     */
    private void fabiaopingjia() {
        showProgressDialog(this, "操作中...", false, false);
        GamePlayOrderResourceService gamePlayOrderResourceService = new GamePlayOrderResourceService();
        gamePlayOrderResourceService.putReportOrder(gameOrder.getId(), content.getText().toString(), String.valueOf(ratingView.getRating()), new SimpleServiceCallBack<Object>() {

            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                DialogUtil.showToast(PingJiaActivity.this, "评价成功");
                finish();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();

                // Code 1001 calls LoginActivity.goToLoginActivity without finishing this screen.
                // Every other code shows showMessage as a toast.
                switch (responseCode) {
                    case 1001:
                        LoginActivity.goToLoginActivity(PingJiaActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(PingJiaActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These analytics and Bugtags session hooks are paired with the matching calls in onPause.
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touch events go to Bugtags first, and the superclass result is returned unchanged.
        Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }
}

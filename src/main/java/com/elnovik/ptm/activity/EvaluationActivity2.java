/*
 * Lets a user rate a finished order. It reads an order id from the launching intent and loads the
 * order's game count, stored wins and losses, and avatar. It then collects three star ratings,
 * toggled quick tags, a win/loss split and free text, and posts them. The win and loss text views
 * are the shared state: getData fills them, the wheel popup rewrites them, and submit parses them
 * back into integers. Quick-tag selection is kept in each button's view tag, not in a field.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.orders.EvaluationOrder;
import com.elnovik.ptm.bean.orders.OrderEvaluationInfoResult;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedEvaluationService;
import com.elnovik.ptm.service.v2.GeneratedOrderInfoService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.WinWheelPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class EvaluationActivity2 extends BaseActivity {
    /**
     * Read from the intent extra "orderId". onCreate finishes the page when it is null or empty,
     * so both requests below can rely on it.
     */
    private String orderId;

    private RoundedImageView avatar;
    private ScaleRatingBar scaleRatingBar1;
    private ScaleRatingBar scaleRatingBar2;
    private ScaleRatingBar scaleRatingBar3;

    private EditText contentEt;
    private TextView submitTv;

    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;

    private TextView winNumTv;
    private TextView loseNumTv;

    /**
     * Number of games in the order. It starts at 1 and is replaced by the order amount once
     * getData succeeds, and losses are always shown as this minus the chosen wins.
     */
    private int playNum = 1;

    private TextView winTv;
    /**
     * Rebuilt by collectSelectedTexts on each submit. It holds the labels of the selected buttons
     * in btn1 to btn6 order.
     */
    private List<String> selectedBtnText;

    /**
     * Created on the first tap of winTv and reused after that, so it keeps the playNum value
     * passed when it was built.
     */
    private WinWheelPopup popup;
    private ImageView phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation2);

        // Each getData callback closes this dialog: success, failure or cancel.
        showProgressDialog(this, "加载中..", false, false);

        orderId = getIntent().getStringExtra("orderId");
        if (TextUtils.isEmpty(orderId)) {
            DialogUtil.showToast(getPageContext(), "orderId == null");
            finish();
            return;
        }

        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("评价");
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phone = (ImageView) findViewById(R.id.layout_daohanglan_right_iv);
        phone.setImageResource(R.drawable.pingjia_dianhua);
        phone.setVisibility(View.VISIBLE);
        phone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phone();
            }
        });

        avatar = (RoundedImageView) findViewById(R.id.avatar);
        scaleRatingBar1 = (ScaleRatingBar) findViewById(R.id.scaleRatingBar1);
        scaleRatingBar2 = (ScaleRatingBar) findViewById(R.id.scaleRatingBar2);
        scaleRatingBar3 = (ScaleRatingBar) findViewById(R.id.scaleRatingBar3);
        contentEt = (EditText) findViewById(R.id.contentEt);
        submitTv = (TextView) findViewById(R.id.submitTv);
        btn1 = (Button) findViewById(R.id.userEvaluationBtn1);
        btn2 = (Button) findViewById(R.id.userEvaluationBtn2);
        btn3 = (Button) findViewById(R.id.userEvaluationBtn3);
        btn4 = (Button) findViewById(R.id.userEvaluationBtn4);
        btn5 = (Button) findViewById(R.id.userEvaluationBtn5);
        btn6 = (Button) findViewById(R.id.userEvaluationBtn6);
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBtn(btn1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBtn(btn2);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBtn(btn3);
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBtn(btn4);
            }
        });
        btn5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBtn(btn5);
            }
        });
        btn6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickBtn(btn6);
            }
        });
        submitTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submit();
            }
        });

        winNumTv = (TextView) findViewById(R.id.winNumTv);
        loseNumTv = (TextView) findViewById(R.id.loseNumTv);
        winTv = (TextView) findViewById(R.id.winTv);
        winTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                editWin();
            }
        });

        // Started only after every view is bound, because the success callback writes into
        // winNumTv, loseNumTv and avatar.
        getData();
    }

    private void editWin() {
        if (popup == null) {
            // The listener reads the playNum field when a value is picked, so losses follow the
            // current amount. For example, amount 5 and a pick of 3 show 3 wins and 2 losses.
            popup = new WinWheelPopup(this, playNum, new WinWheelPopup.OnDefineListener() {

                @Override
                public void onDefine(int select) {
                    winNumTv.setText(select + "");
                    loseNumTv.setText((playNum - select) + "");
                }
            });
        }
        popup.showPopWin(this);
    }

    private void phone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call by
        // itself.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void getData() {
        GeneratedOrderInfoService service = new GeneratedOrderInfoService();

        service.getUserOrderInfo(this, orderId, new ServiceCallBack<OrderEvaluationInfoResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                closeProgressDialog();
            }

            @Override
            public void onLoading(long current, long total) {

            }

            @Override
            public void onSuccess(OrderEvaluationInfoResult result) {
                EvaluationOrder order = result.getOrder();
                // This becomes the total that the win popup splits into wins and losses.
                playNum = order.getAmount();

                winNumTv.setText(order.getWins() + "");
                loseNumTv.setText(order.getLoses() + "");

                // Glide loads the avatar asynchronously into the rounded image, tied to the page
                // context.
                Glide.with(getPageContext()).load(order.getImposterAvatar()).into(avatar);

                closeProgressDialog();
            }

            @Override
            public void onCancel() {
                closeProgressDialog();
            }
        });
    }

    /**
     * Toggles one quick-tag button, storing "true" or "false" in its view tag. A never-tapped
     * button has a null tag and counts as unselected. So the first tap sets "true" with the
     * selected background and white text, and a second tap sets "false" with grey text.
     */
    private void clickBtn(Button btn) {
        if (btn.getTag() == null || btn.getTag().equals("false")) {
            btn.setTag("true");
            btn.setBackgroundResource(R.drawable.pinglun_kuaisu_selected);
            btn.setTextColor(Color.parseColor("#ffffff"));
        } else {
            btn.setTag("false");
            btn.setBackgroundResource(R.drawable.pinglun_kuaisu_select);
            btn.setTextColor(Color.parseColor("#555555"));
        }
    }

    /**
     * Only a tag equal to "true" counts; null and "false" are skipped. For example, with btn2 and
     * btn5 selected, the list holds their two labels in that order.
     */
    private void collectSelectedTexts() {
        selectedBtnText = new ArrayList<>();
        if (btn1.getTag() != null && btn1.getTag().equals("true")) {
            selectedBtnText.add(btn1.getText().toString());
        }
        if (btn2.getTag() != null && btn2.getTag().equals("true")) {
            selectedBtnText.add(btn2.getText().toString());
        }
        if (btn3.getTag() != null && btn3.getTag().equals("true")) {
            selectedBtnText.add(btn3.getText().toString());
        }
        if (btn4.getTag() != null && btn4.getTag().equals("true")) {
            selectedBtnText.add(btn4.getText().toString());
        }
        if (btn5.getTag() != null && btn5.getTag().equals("true")) {
            selectedBtnText.add(btn5.getText().toString());
        }
        if (btn6.getTag() != null && btn6.getTag().equals("true")) {
            selectedBtnText.add(btn6.getText().toString());
        }
    }

    private void submit() {
        // Without a user id, the page closes and the login screen opens instead of sending.
        if (TextUtils.isEmpty(UserHolder.getInstance().getCurrentUserInfo().getUserId())) {
            DialogUtil.showToast(this, "获取用户信息失败，请重新登录");
            finish();
            LoginActivity.goToLoginActivity(this);
            return;
        }

        // Only an empty string is refused here; whitespace-only text passes.
        if (TextUtils.isEmpty(contentEt.getText().toString())) {
            DialogUtil.showToast(this, "请输入评价内容");
            return;
        }

        showProgressDialog(this, "提交中..", false, false);

        // Must run before the map is built, since tagCnts reads the list this creates.
        collectSelectedTexts();

        Map<String, Object> params = new HashMap<String, Object>();
        // Each rating is sent as the float the bar returns.
        params.put("fightScores", scaleRatingBar1.getRating());
        params.put("serScores", scaleRatingBar2.getRating());
        params.put("teaScores", scaleRatingBar3.getRating());
        params.put("tagCnts", selectedBtnText.toArray());
        // Wins and losses are parsed from the text views. These hold either the server values from
        // getData or the last popup pick.
        params.put("wins", Integer.parseInt(winNumTv.getText().toString()));
        params.put("loses", Integer.parseInt(loseNumTv.getText().toString()));
        params.put("content", contentEt.getText() + "");

        LogUtil.d(params.toString());

        GeneratedEvaluationService service = new GeneratedEvaluationService();

        // Posts under the same orderId that was loaded. Only success closes the page.
        service.postEvaluationImposter2(this, orderId, params, new ServiceCallBack<Object>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // Failure and cancel show the same toast and leave the form filled, so the user
                // can send it again.
                closeProgressDialog();
                DialogUtil.showToast(getPageContext(), "提交失败");
            }

            @Override
            public void onLoading(long current, long total) {

            }

            @Override
            public void onSuccess(Object result) {
                closeProgressDialog();
                DialogUtil.showToast(getPageContext(), "提交评价成功");
                finish();
            }

            @Override
            public void onCancel() {
                closeProgressDialog();
                DialogUtil.showToast(getPageContext(), "提交失败");
            }
        });
    }
}

/*
 * Rates a finished order, and one screen serves both sides. The isFromUser extra (default true)
 * picks which tag buttons are shown, which order-info request loads the header, and which
 * evaluation endpoint receives the result. onCreate shows a loading dialog, and the getData
 * callbacks close it. Six toggle buttons keep their selected state in their view tags. At submit,
 * collectSelectedIndexes turns those tags into a list of 1-based positions and sends it with the
 * star rating and the typed text. The same btn1–btn6 fields point at different buttons depending
 * on the side chosen in init.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.orders.EvaluationOrder;
import com.elnovik.ptm.bean.orders.OrderEvaluationInfoResult;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedEvaluationService;
import com.elnovik.ptm.service.v2.GeneratedOrderInfoService;
import com.makeramen.roundedimageview.RoundedImageView;
import com.willy.ratingbar.ScaleRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

/** 评价界面*/

public class EvaluationActivity extends BaseActivity {
    /**
     * Toolbar icon that opens the phone dialer.
     */
    private ImageView phone;
    private TextView platformTv, levelTv,serverTv, typeTv, submitTv, starTv, numTv, nickNameTv;
    /**
     * Bound in init to either the userEvaluation or the imposterEvaluation buttons, so the index a
     * button gets in collectSelectedIndexes depends on isFromUser.
     */
    private Button btn1, btn2, btn3, btn4,btn5,btn6;
    private ScaleRatingBar scaleRatingBar;
    private EditText contentEt;
    private LinearLayout userEvaluationLin, userEvaluationLin2,imposterEvaluationLin, imposterEvaluationLin2;
    private RoundedImageView avatar;// 头像
    private String orderId;
    /**
     * Comes from the "isFromUser" extra and defaults to true when the extra is missing, so a
     * caller that omits it gets the user-side layout and endpoints.
     */
    private Boolean isFromUser=true;
    /**
     * Rebuilt from the button tags on every submit; it is null until the first submit.
     */
    private List<Integer> selectedBtnIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        showProgressDialog(this, "加载中..", false, false);
        // Both extras must be read before init, because init and getData branch on isFromUser and
        // use orderId in their requests.
        isFromUser=getIntent().getBooleanExtra("isFromUser", true);
        orderId=getIntent().getStringExtra("orderId");
        // Without an order id nothing can be loaded or submitted, so the screen shows a toast and
        // closes instead of calling init.
        if(TextUtils.isEmpty(orderId)){
            DialogUtil.showToast(getPageContext(), "orderId == null");
            finish();
        }else{
            init();
        }
    }

    /**
     * Binds the views, chooses one of the two tag groups, wires the clicks, then starts loading;
     * the order matters because getData's callbacks write into the views bound here.
     */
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
        platformTv =(TextView)findViewById(R.id.platformTv);
        levelTv =(TextView)findViewById(R.id.levelTv);
        serverTv =(TextView)findViewById(R.id.serverTv);
        typeTv =(TextView)findViewById(R.id.typeTv);
        avatar=(RoundedImageView)findViewById(R.id.avatar);
        nickNameTv =(TextView)findViewById(R.id.nickNameTv);
        starTv=(TextView)findViewById(R.id.starTv);
        numTv=(TextView)findViewById(R.id.numTv);
        scaleRatingBar=(ScaleRatingBar)findViewById(R.id.scaleRatingBar);
        contentEt=(EditText)findViewById(R.id.contentEt);
        // Only the non-user side gets this hint; the user side keeps the hint from the layout.
        if(!isFromUser){
            contentEt.setHint("请对用户做出评价");
        }
        userEvaluationLin=(LinearLayout)findViewById(R.id.userEvaluationLin);
        userEvaluationLin2=(LinearLayout)findViewById(R.id.userEvaluationLin2);
        imposterEvaluationLin=(LinearLayout)findViewById(R.id.imposterEvaluationLin);
        imposterEvaluationLin2=(LinearLayout)findViewById(R.id.imposterEvaluationLin2);
        submitTv=(TextView)findViewById(R.id.submitTv);
        // The group that is not chosen is set to GONE, so only six buttons are ever visible and
        // all six fields point at that visible group.
        if(isFromUser){
            userEvaluationLin.setVisibility(View.VISIBLE);
            userEvaluationLin2.setVisibility(View.VISIBLE);
            imposterEvaluationLin.setVisibility(View.GONE);
            imposterEvaluationLin2.setVisibility(View.GONE);
            //按钮初始化
            btn1=(Button)findViewById(R.id.userEvaluationBtn1);
            btn2=(Button)findViewById(R.id.userEvaluationBtn2);
            btn3=(Button)findViewById(R.id.userEvaluationBtn3);
            btn4=(Button)findViewById(R.id.userEvaluationBtn4);
            btn5=(Button)findViewById(R.id.userEvaluationBtn5);
            btn6=(Button)findViewById(R.id.userEvaluationBtn6);
        }else{
            userEvaluationLin.setVisibility(View.GONE);
            userEvaluationLin2.setVisibility(View.GONE);
            imposterEvaluationLin.setVisibility(View.VISIBLE);
            imposterEvaluationLin2.setVisibility(View.VISIBLE);
            //按钮初始化
            btn1=(Button)findViewById(R.id.imposterEvaluationBtn1);
            btn2=(Button)findViewById(R.id.imposterEvaluationBtn2);
            btn3=(Button)findViewById(R.id.imposterEvaluationBtn3);
            btn4=(Button)findViewById(R.id.imposterEvaluationBtn4);
            btn5=(Button)findViewById(R.id.imposterEvaluationBtn5);
            btn6=(Button)findViewById(R.id.imposterEvaluationBtn6);
        }
        // Every button runs the same toggle, so the selection state lives in each button's tag and
        // not in a separate field.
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
        // Called last so every view is bound before a response can arrive.
        getData();
    }
    /**
     * ACTION_DIAL only opens the dialer with the number filled in and does not place the call; the
     * new-task flag starts it as a separate task.
     */
    private void phone() {
        Intent phoneIntent = new Intent(
                "android.intent.action.DIAL", Uri
                .parse("tel:4000000000"));
        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(phoneIntent);
    }
    /**
     * Picks the request by side, and both branches fill the same views. The loading dialog from
     * onCreate is closed on success, failure or cancel; on failure the fields keep their layout
     * defaults.
     */
    private void getData() {
        if(isFromUser){
            GeneratedOrderInfoService generatedOrderInfoService = new GeneratedOrderInfoService();
            generatedOrderInfoService.getUserOrderInfo(this, orderId, new ServiceCallBack<OrderEvaluationInfoResult>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(int statusCode, String showMessage, String detailMessage) {

                    closeProgressDialog();
                    DialogUtil.showToast(getPageContext(), "加载失败");
                }

                @Override
                public void onLoading(long current, long total) {

                }

                @Override
                public void onSuccess(OrderEvaluationInfoResult objectInTargetType) {
                    EvaluationOrder evaluationOrder=objectInTargetType.getOrder();
                    // The value "all" gets its own label here; every other platform value goes
                    // through OrderInfoHelper.getPlatformText.
                    if (evaluationOrder.getPlatform().equals("all")) {
                        platformTv.setText("全部端");
                    } else {
                        platformTv.setText(OrderInfoHelper.getPlatformText(evaluationOrder
                                .getPlatform()));
                    }
                    levelTv.setText(OrderInfoHelper.getLevelText(evaluationOrder
                            .getLevelCode()));
                    serverTv.setText(OrderInfoHelper.getServerText(evaluationOrder.getServer()));
                    typeTv.setText(OrderInfoHelper.getModeText(evaluationOrder.getGameMode()));
                    // The avatar and name shown are those of the other party: the imposter when
                    // the user is rating, and the user otherwise.
                    if(isFromUser){
                        Glide.with(getPageContext()).load(evaluationOrder.getImposterAvatar()).into(avatar);
                        nickNameTv.setText(evaluationOrder.getImposterName());
                    }else{
                        Glide.with(getPageContext()).load(evaluationOrder.getUserAvatar()).into(avatar);
                        nickNameTv.setText(evaluationOrder.getUserName());
                    }
                    // Concatenating with "" turns the numbers into strings, so setText gets text
                    // and is not read as a resource id.
                    starTv.setText(""+objectInTargetType.getScore());
                    numTv.setText(""+objectInTargetType.getTotal());
                    closeProgressDialog();

                }

                @Override
                public void onCancel() {

                    closeProgressDialog();
                }
            });

        }else{
            GeneratedOrderInfoService generatedOrderInfoService = new GeneratedOrderInfoService();
            generatedOrderInfoService.getImposterOrderInfo(this, orderId, new ServiceCallBack<OrderEvaluationInfoResult>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(int statusCode, String showMessage, String detailMessage) {

                    closeProgressDialog();
                    DialogUtil.showToast(getPageContext(), "加载失败");
                }

                @Override
                public void onLoading(long current, long total) {

                }

                @Override
                public void onSuccess(OrderEvaluationInfoResult objectInTargetType) {
                    EvaluationOrder evaluationOrder=objectInTargetType.getOrder();
                    if (evaluationOrder.getPlatform().equals("all")) {
                        platformTv.setText("全部端");
                    } else {
                        platformTv.setText(OrderInfoHelper.getPlatformText(evaluationOrder
                                .getPlatform()));
                    }
                    levelTv.setText(OrderInfoHelper.getLevelText(evaluationOrder
                            .getLevelCode()));
                    serverTv.setText(OrderInfoHelper.getServerText(evaluationOrder.getServer()));
                    typeTv.setText(OrderInfoHelper.getModeText(evaluationOrder.getGameMode()));
                    if(isFromUser){
                        Glide.with(getPageContext()).load(evaluationOrder.getImposterAvatar()).into(avatar);
                        nickNameTv.setText(evaluationOrder.getImposterName());
                    }else{
                        Glide.with(getPageContext()).load(evaluationOrder.getUserAvatar()).into(avatar);
                        nickNameTv.setText(evaluationOrder.getUserName());
                    }
                    starTv.setText(""+objectInTargetType.getScore());
                    numTv.setText(""+objectInTargetType.getTotal());
                    closeProgressDialog();

                }

                @Override
                public void onCancel() {

                    closeProgressDialog();
                }
            });
        }
    }

    /**
     * A button counts as unselected when its tag is null, as on first use, or "false". Each tap
     * flips it: the first tap sets "true" with the selected background and white text, and a
     * second tap sets "false" with the plain background and grey text.
     */
    private void clickBtn(Button btn){
        if(btn.getTag()==null||btn.getTag().equals("false")){
            btn.setTag("true");
            btn.setBackgroundResource(R.drawable.evaluation_btn_true);
            btn.setTextColor(Color.parseColor("#ffffff"));
        }else{
            btn.setTag("false");
            btn.setBackgroundResource(R.drawable.evaluation_btn_false);
            btn.setTextColor(Color.parseColor("#555555"));
        }
    }
    /**
     * Uses fixed positions 1 to 6 in button order, not view ids. For example, if only the second
     * and fifth buttons are selected the list is [2, 5]; if none are, it is empty.
     */
    private void collectSelectedIndexes(){
        selectedBtnIndex=new ArrayList<Integer>();
        if(btn1.getTag()!=null&&btn1.getTag().equals("true")){
            selectedBtnIndex.add(1);
        }
        if(btn2.getTag()!=null&&btn2.getTag().equals("true")){
            selectedBtnIndex.add(2);
        }
        if(btn3.getTag()!=null&&btn3.getTag().equals("true")){
            selectedBtnIndex.add(3);
        }
        if(btn4.getTag()!=null&&btn4.getTag().equals("true")){
            selectedBtnIndex.add(4);
        }
        if(btn5.getTag()!=null&&btn5.getTag().equals("true")){
            selectedBtnIndex.add(5);
        }
        if(btn6.getTag()!=null&&btn6.getTag().equals("true")){
            selectedBtnIndex.add(6);
        }
    }
    private void submit(){
        // A missing user or an empty user id means the request cannot be made, so the screen
        // closes and opens login without sending anything.
        if((UserHolder.getInstance().getCurrentUserInfo() == null
                || TextUtils.isEmpty(UserHolder.getInstance().getCurrentUserInfo()
                .getUserId()))){
            DialogUtil.showToast(EvaluationActivity.this, "获取用户信息失败，请重新登录");
            finish();
            LoginActivity.goToLoginActivity(EvaluationActivity.this);
        }else{
            // The dialog is shown before the request is built and is closed in every callback
            // except onStart and onLoading.
            showProgressDialog(this, "提交中..", false, false);
            collectSelectedIndexes();
            Map<String,Object> params=new HashMap<>();
            // rate is the float from the rating bar, tagIds is the index list just collected, and
            // content goes through "" + so the Editable is sent as a plain string, which may be
            // empty.
            params.put("rate", scaleRatingBar.getRating());
            params.put("tagIds", selectedBtnIndex);
            params.put("content",""+contentEt.getText());
            // The user side calls postEvaluationImposter and the other side calls
            // postEvaluationUser; both get the current user id, the order id and the same params
            // map.
            if(isFromUser){
                GeneratedEvaluationService generatedEvaluationService=new GeneratedEvaluationService();
                generatedEvaluationService.postEvaluationImposter(this,UserHolder.getInstance().getCurrentUserInfo().getUserId(),orderId,params, new ServiceCallBack<Object>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed(int statusCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        DialogUtil.showToast(getPageContext(), "提交失败");
                    }

                    @Override
                    public void onLoading(long current, long total) {

                    }

                    // The screen closes only on success, so after a failure or cancel the chosen
                    // tags, rating and text stay in place for another submit.
                    @Override
                    public void onSuccess(Object objectInTargetType) {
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
            }else{
                new GeneratedEvaluationService().postEvaluationUser(this,UserHolder.getInstance().getCurrentUserInfo().getUserId(),orderId,params, new ServiceCallBack<Object>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailed(int statusCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        DialogUtil.showToast(getPageContext(), "提交失败");
                    }

                    @Override
                    public void onLoading(long current, long total) {

                    }

                    // Same outcome as the user-side branch: close the dialog, confirm with a
                    // toast, and finish without setting a result.
                    @Override
                    public void onSuccess(Object objectInTargetType) {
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
    }
}

/*
 * Lets the user pick a platform, server, level and amount for an order and submit it, optionally
 * aimed at one player whose id arrives in the IMPOSTER_ID argument. All four pickers share one
 * PickPopupWindow: onClick swaps in the matching ChoseListener and preselected position before
 * showing it, and each listener's onConfirm writes the chosen text to its label and to
 * preferences, and the mapped value into the shared params map. tryOldOrderSetting seeds the same
 * labels and params from saved preferences when the view is built, so clickSubmit sees either
 * restored or freshly picked values. The uid used for submission is filled in onResume, which on
 * the first resume inside OrderCreateActivity also asks the server for an existing order and may
 * jump to its chat room. The become-companion entry fetches the user's certification status and
 * routes to the certification flow through checkIdentification.
 */
package com.elnovik.ptm.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.CertifyStep1Activity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OrderChatRoomActivity;
import com.elnovik.ptm.activity.OrderCreateActivity;
import com.elnovik.ptm.activity.OrderInfoActivity;
import com.elnovik.ptm.activity.StaticPageWebViewActivity;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.OrderSettingInChoiceText;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.bean.userresource.UserIdentificationResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedCertifyService;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.socket.bean.receive.DirectionalOrderDeclinedByImposter;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.PickPopupWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

/**
 * 向陪玩师下单
 */
public class OrderCreateFragment extends BaseFragment implements View.OnClickListener {

    // view
    private ImageView fanhui;
    private View xitong;
    private TextView xitongTv;
    private View daqu;
    private TextView daquTv;
    private View duanwei;
    private TextView duanweiTv;
    private View jushu;
    private TextView jushuTv;
    private View chengweidatui;
    private View submit;
    private ImageView right;

    /**
     * Single popup reused by all four pickers; onClick reconfigures its listener and selected
     * position before each show.
     */
    private PickPopupWindow pickPopupWindow;

    // data
    private String uid;
    /**
     * Request body for postOrders, with keys imposterUid, platform, server, level, amount, uid and
     * mode. A choice key stays absent until the user picks it or tryOldOrderSetting restores it,
     * which is what the null checks in clickSubmit rely on.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the default, so a missing IMPOSTER_ID and an explicit -1 both mean an undirected
        // order. Only a real id adds imposterUid to params, which onCreateView later tests to
        // decide whether to show the back arrow.
        if (getArguments() != null && getArguments().getInt("IMPOSTER_ID", -1) != -1) {
            int imposterId = getArguments().getInt("IMPOSTER_ID", -1);
            params.put("imposterUid", imposterId);
            LogUtil.i("定向下单：" + imposterId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_xiadan, null);

        fanhui = (ImageView) rootView.findViewById(R.id.layout_daohanglan_fanhui);
        // imposterUid is present only for a directed order, so the back arrow appears only then;
        // this depends on onCreate having already run.
        if(params.get("imposterUid") != null){
            fanhui.setVisibility(View.VISIBLE);
        }else{
            fanhui.setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.layout_daohanglan_title)).setText("陪玩");
        xitong = rootView.findViewById(R.id.fragment_n_xiadan_edit_xitong);
        xitongTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_xitong);
        daqu = rootView.findViewById(R.id.fragment_n_xiadan_edit_daqu);
        daquTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_daqu);
        duanwei = rootView.findViewById(R.id.fragment_n_xiadan_edit_duanwei);
        duanweiTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_duanwei);
        jushu = rootView.findViewById(R.id.fragment_n_xiadan_edit_jushu);
        jushuTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_jushu);
        chengweidatui = rootView.findViewById(R.id.fragment_n_xiadan_chengweidatui);
        // Same argument test as onCreate: a directed order hides the become-companion entry.
        if (getArguments() != null && getArguments().getInt("IMPOSTER_ID", -1) != -1) {
            chengweidatui.setVisibility(View.GONE);
        } else {
            chengweidatui.setVisibility(View.VISIBLE);
        }
        submit = rootView.findViewById(R.id.fragment_n_xiadan_submit);
        pickPopupWindow = new PickPopupWindow(getActivity());
        right = (ImageView) rootView.findViewById(R.id.layout_daohanglan_right_iv);
        // The right-hand toolbar icon opens the price list page in onClick.
        right.setImageResource(R.drawable.renzhengjiedan_shili);
        right.setVisibility(View.VISIBLE);

        // Must run after the four label TextViews are found, because it writes restored text into
        // them.
        tryOldOrderSetting();
        initEvent();
        return rootView;
    }

    /**
     * 初始化点击进入
     */
    private void initEvent() {
        fanhui.setOnClickListener(this);
        xitong.setOnClickListener(this);
        daqu.setOnClickListener(this);
        duanwei.setOnClickListener(this);
        jushu.setOnClickListener(this);
        chengweidatui.setOnClickListener(this);
        submit.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    /**
     * 判断是否存在之前的配置并尝试加载
     */
    private void tryOldOrderSetting() {
        OrderSettingInChoiceText orderSettingInChoiceText = OrderSettingInChoiceText.fromPreference(getActivity());

        // Each saved choice is stored as display text; its index in the *_TEXT list selects the
        // value at the same index of the matching *_VALUE list, so each pair of lists must stay
        // aligned. A saved text that is no longer in the list gives -1, and that field stays unset
        // until the user picks it again.
        int position = OrderInfoHelper.PLATFORM_TEXT
                .indexOf(orderSettingInChoiceText.getPlatform());
        if (position != -1) {
            xitongTv.setText(orderSettingInChoiceText.getPlatform());
            params.put("platform", OrderInfoHelper.PLATFORM_VALUE.get(position));
        }

        position = OrderInfoHelper.SERVER_TEXT
                .indexOf(orderSettingInChoiceText.getServer());
        if (position != -1) {
            daquTv.setText(orderSettingInChoiceText.getServer());
            params.put("server", OrderInfoHelper.SERVER_VALUE.get(position));
        }

        position = OrderInfoHelper.LEVEL_TEXT
                .indexOf(orderSettingInChoiceText.getLevel());
        if (position != -1) {
            duanweiTv.setText(orderSettingInChoiceText.getLevel());
            params.put("level", OrderInfoHelper.LEVEL_VALUE.get(position));
        }

        position = OrderInfoHelper.AMOUNT_TEXT
                .indexOf(orderSettingInChoiceText.getAmount());
        if (position != -1) {
            jushuTv.setText(orderSettingInChoiceText.getAmount());
            params.put("amount", OrderInfoHelper.AMOUNT_VALUE.get(position));
        }
    }

    /**
     * Platform picker: the popup reads its options from getTexts and reports the picked index to
     * onConfirm, which updates the label, saves the text for the next tryOldOrderSetting and
     * stores the mapped value for submission.
     */
    private PickPopupWindow.ChoseListener<String> xitongChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.PLATFORM_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            xitongTv.setText(OrderInfoHelper.PLATFORM_TEXT.get(position));
            PreferenceHelper.setPlatform(getActivity(),
                    OrderInfoHelper.PLATFORM_TEXT.get(position));
            params.put("platform", OrderInfoHelper.PLATFORM_VALUE.get(position));
        }
    };

    /**
     * Server picker, following the same pattern as the platform picker.
     */
    private PickPopupWindow.ChoseListener<String> daquChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.SERVER_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            daquTv.setText(OrderInfoHelper.SERVER_TEXT.get(position));
            PreferenceHelper.setServer(getActivity(),
                    OrderInfoHelper.SERVER_TEXT.get(position));
            params.put("server", OrderInfoHelper.SERVER_VALUE.get(position));
        }
    };

    /**
     * Level picker, following the same pattern as the platform picker.
     */
    private PickPopupWindow.ChoseListener<String> duanweiChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.LEVEL_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            duanweiTv.setText(OrderInfoHelper.LEVEL_TEXT.get(position));
            PreferenceHelper.setLevel(getActivity(),
                    OrderInfoHelper.LEVEL_TEXT.get(position));
            params.put("level", OrderInfoHelper.LEVEL_VALUE.get(position));
        }
    };

    /**
     * Amount picker, following the same pattern as the platform picker.
     */
    private PickPopupWindow.ChoseListener<String> jushuChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.AMOUNT_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            jushuTv.setText(OrderInfoHelper.AMOUNT_TEXT.get(position));
            PreferenceHelper.setAmount(getActivity(),
                    OrderInfoHelper.AMOUNT_TEXT.get(position));
            params.put("amount", OrderInfoHelper.AMOUNT_VALUE.get(position));
        }
    };

    /**
     * Certification status set by the last successful getUserIdentification call;
     * checkIdentification compares it with "0" and "1".
     */
    private String status = "";

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.layout_daohanglan_right_iv:
                Intent intent = new Intent(getContext(),
                        StaticPageWebViewActivity.class);
                intent.putExtra("URL", UrlConstant.PRICE_LIST);
                intent.putExtra("TITLE", "价格表");
                startActivity(intent);
                break;
            case R.id.fragment_n_xiadan_edit_xitong:
                pickPopupWindow.setChoseListener(xitongChoseListener);
                // getPositionByText maps the label's current text back to an index, so the popup
                // opens on the current choice. The listener is set first so the popup shows this
                // field's options and writes back to this field.
                pickPopupWindow.setChosedPosition(OrderInfoHelper
                        .getPositionByText(xitongTv.getText().toString(),
                                OrderInfoHelper.PLATFORM_TEXT));
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_edit_daqu:
                pickPopupWindow.setChoseListener(daquChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper
                        .getPositionByText(daquTv.getText().toString(),
                                OrderInfoHelper.SERVER_TEXT));
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_edit_duanwei:
                pickPopupWindow.setChoseListener(duanweiChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper
                        .getPositionByText(duanweiTv.getText().toString(),
                                OrderInfoHelper.LEVEL_TEXT));
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_edit_jushu:
                pickPopupWindow.setChoseListener(jushuChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper
                        .getPositionByText(jushuTv.getText().toString(),
                                OrderInfoHelper.AMOUNT_TEXT));
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_chengweidatui: // 成为打手
                UserInfo currentUserInfo = UserHolder.getInstance().getCurrentUserInfo();
                // Without a current user, no certification lookup is made.
                if (currentUserInfo == null) {
                    DialogUtil.showToast(getActivity(), "未登录");
                    break;
                }
                new GeneratedCertifyService().getUserIdentification(getActivity(),
                        currentUserInfo.getUserId(),
                        new SimpleServiceCallBack<UserIdentificationResult>() {
                            @Override
                            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                                // Even when the status cannot be fetched, the user is sent to the
                                // first certification step and the analytics event is posted.
                                DialogUtil.showToast(getContext(), "获取认证信息失败");
                                Intent intent = new Intent(getActivity(), CertifyStep1Activity.class);
                                startActivity(intent);
                                UMHelper.getInstance().post("chengweipeiwan");
                            }

                            @Override
                            public void onSuccess(UserIdentificationResult object) {
                                // Stores the status in the field before checkIdentification reads
                                // it.
                                status = object.getStatus();
                                checkIdentification();
                            }
                        });
                break;
            case R.id.fragment_n_xiadan_submit:
                clickSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 查看认证信息并给出确认框
     */
    private void checkIdentification() {
        // "0" only shows a notice, with no callback. "1" asks first, and only onOk opens the first
        // certification step. Any other value opens that step directly.
        if (status.equals("0")) {
            DialogUtil.showDialogTheme1(getContext(), "提示", "您的认证正在审核中，请勿重复提交", "确定", "",
                    false, false, null);
        } else if (status.equals("1")) {
            DialogUtil.showDialogTheme1(getContext(), "提示", "您已认证为陪玩，要重新认证么？", "确定",
                    "取消", true, false,
                    new DialogUtil.DialogCallback() {
                        @Override
                        protected void onCancel(DialogInterface dialog) {
                            super.onCancel(dialog);
                        }

                        @Override
                        public void onOk(DialogInterface dialog) {
                            super.onOk(dialog);
                            Intent intent = new Intent(getActivity(),
                                    CertifyStep1Activity.class);
                            startActivity(intent);
                        }
                    });
        } else {
            Intent intent = new Intent(getActivity(), CertifyStep1Activity.class);
            startActivity(intent);
        }
    }

    /**
     * 下单
     */
    private void clickSubmit() {
        // uid is set in onResume; when it is empty the user is treated as not logged in. The
        // checks run in the order platform, server, level, amount, and the toast names only the
        // first missing field. uid is put into params before the checks, so it stays there even if
        // a check fails.
        if (!TextUtils.isEmpty(uid)) {
            params.put("uid", uid);
            if (params.get("platform") == null) {
                DialogUtil.showToast(getActivity(), "必须指定系统");
            } else if (params.get("server") == null) {
                DialogUtil.showToast(getActivity(), "必须指定大区");
            } else if (params.get("level") == null) {
                DialogUtil.showToast(getActivity(), "必须指定段位");
            } else if (params.get("amount") == null) {
                DialogUtil.showToast(getActivity(), "必须指定局数");
            } else {
                // mode is fixed to rank for every order, and the analytics event records the same
                // values that are sent.
                params.put("mode", "rank");
                UMHelper.getInstance().put("platform", params.get("platform"))
                        .put("server", params.get("server"))
                        .put("level", params.get("level"))
                        .put("mode", params.get("mode"))
                        .put("amount", params.get("amount"))
                        .post("xiadan");

                // Both callbacks close this dialog before doing anything else.
                showProgressDialog(getActivity(), "请求中", false, false);
                new GeneratedOrderService().postOrders(getActivity(), params, new SimpleServiceCallBack<OrderCreateResult>() {
                    @Override
                    public void onSuccess(final OrderCreateResult orderCreateResult) {
                        closeProgressDialog(getActivity());
                        if (orderCreateResult != null) {
                            // When the server answers NEED_CONFIRM, its message is shown and only
                            // 继续 proceeds to nextStep; 算了 leaves the user on the form. A null
                            // result just closes the dialog.
                            if (OrderCreateResult.NEED_CONFIRM.equals(orderCreateResult.getConfirm())) {
                                DialogUtil.showDialogTheme1(getActivity(), "提示", orderCreateResult.getConfirmMessage(), "继续", "算了", false, false, new DialogUtil.DialogCallback() {
                                    @Override
                                    public void onOk(DialogInterface dialog) {
                                        nextStep(orderCreateResult);
                                    }
                                });
                            } else {
                                nextStep(orderCreateResult);
                            }
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        closeProgressDialog(getActivity());
                        // 403 and 1001 both end this screen and open login; any other code shows
                        // the server's message.
                        switch (responseCode) {
                            case 403:
                                getActivity().finish();
                                LoginActivity.goToLoginActivity(getActivity());
                                break;
                            case 1001:
                                getActivity().finish();
                                LoginActivity.goToLoginActivity(getActivity());
                                break;
                            default:
                                DialogUtil.showToast(getActivity(), showMessage);
                                break;
                        }
                    }
                });
            }
        } else {
            DialogUtil.showToast(getActivity(), "未登录");
        }

    }

    /**
     * Opens OrderInfoActivity with the created order, then finishes the hosting activity so that
     * back does not return to the form. The inner catch keeps a failed finish from hitting the
     * outer handler after the order screen has already started; the outer catch logs a failure of
     * the whole step.
     */
    private void nextStep(OrderCreateResult orderCreateResult) {
        try {
            Intent intent = new Intent(getActivity(),
                    OrderInfoActivity.class);
            intent.putExtra("ORDER_INFO", orderCreateResult);
            startActivity(intent);
            try {
                ((Activity) getContext()).finish();
            } catch (Exception e) {
                LogUtil.e(e.toString());
            }
        } catch (RuntimeException e) {
            LogUtil.d(e.toString());
        }
    }

    /**
     * Limits the existing-order lookup to the first resume of this fragment instance, so coming
     * back from another screen does not query again.
     */
    private boolean hasEnterOnce = false;

    @Override
    public void onResume() {
        super.onResume();

        // uid is filled lazily, so a login made after the fragment was created is picked up on the
        // next resume; once set, it is not refreshed.
        if (TextUtils.isEmpty(uid)) {
            UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUserId();
            }
        }

        // Runs only when hosted by OrderCreateActivity; uid may still be empty here if no user is
        // logged in.
        if (getActivity() instanceof OrderCreateActivity && !hasEnterOnce) {
            hasEnterOnce = true;
            getYiYouDingDan(uid);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the popup from staying open over another screen.
        if (pickPopupWindow != null) {
            pickPopupWindow.dismissPopWin();
        }
    }

    @Override
    public void onDestroy() {
        if (pickPopupWindow != null) {
            pickPopupWindow = null;
        }
        super.onDestroy();
    }

    /**
     * 获取已有订单
     *
     * @param uid
     */
    private void getYiYouDingDan(String uid) {
        showProgressDialog(getActivity(), "请求中", false, false);
        new GeneratedOrderService().getYiYouDingdan(getActivity(), uid, new SimpleServiceCallBack<OrderInfoResult>() {
            @Override
            public void onSuccess(OrderInfoResult orderInfoResult) {
                closeProgressDialog(getActivity());
                if (orderInfoResult != null && orderInfoResult.getOrder() != null) {
                    // Paid-but-unmatched, matched, marked-ready and waiting-for-confirmation
                    // orders are still in progress, so the user is sent to that order's chat room
                    // instead of placing a new order. CLEAR_TOP removes activities above an
                    // existing chat-room instance in the task.
                    if (orderInfoResult.getOrder().statusOrderPaidButNotMatched()
                            || orderInfoResult.getOrder().statusOrderMatched()
                            || orderInfoResult.getOrder().statusOrderMarkedReady()
                            || orderInfoResult.getOrder().statusOrderWaiting4ImposterConfirm()) {
                        // 跳到上次的订单界面
                        Intent intent = new Intent(getActivity(), OrderChatRoomActivity.class);
                        intent.putExtra("ORDER_INFO", orderInfoResult.getOrder());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        return;
                    } else if (orderInfoResult.getOrder().statusOrderCanceled()) {
                    }

                    // A declined directed order is handed to
                    // DirectionalOrderDeclinedByImposter.process; execution then reaches the same
                    // log line as when there is no order.
                    if (orderInfoResult.getOrder().statusOrderDeclinedByImposter()) {
                        DirectionalOrderDeclinedByImposter.process(getActivity(), orderInfoResult.getOrder());
                    }
                }
                LogUtil.i("没有未完成订单");
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                // 404 means there is no open order and is only logged; 403 and 1001 go to login as
                // in clickSubmit.
                switch (responseCode) {
                    case 403:
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    case 404:
                        LogUtil.i("没有未完成订单");
                        break;
                    case 1001:
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), showMessage);
                        break;
                }
            }
        });

    }
}

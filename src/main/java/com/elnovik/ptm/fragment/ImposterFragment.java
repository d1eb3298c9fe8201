/*
 * Builds the order form where the user picks platform, server, level and game count, then posts an
 * order built from those picks. One PickPopupWindow serves all four fields, and a chosen listener
 * writes the display text to its TextView and to preferences, and the matching value into the
 * shared params map. An IMPOSTER_ID argument turns the form into a directed order. onResume
 * resolves the user id, which clickSubmit needs. When the host is OrderCreateActivity, onResume
 * also checks once for an unfinished order and may jump to its chat room.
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
 * 下单
 */
public class ImposterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Back arrow in the navigation bar, shown only for directed orders.
     */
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
     * One popup shared by the four picker fields; the listener set just before each show decides
     * which field a confirmation updates.
     */
    private PickPopupWindow pickPopupWindow;
    /**
     * Set in onResume from the current user; clickSubmit refuses to post while it is empty.
     */
    private String uid;

    /**
     * Request body built up over the fragment's life: imposterUid from arguments,
     * platform/server/level/amount from saved or picked choices, then uid and mode at submit.
     * Entries are overwritten, never removed, so a failed submit keeps them for the next try.
     */
    private Map<String, Object> params = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An id of -1 counts as absent, since -1 is also the default. Example: IMPOSTER_ID 42 puts
        // imposterUid=42 into params, which later shows the back arrow and hides the certification
        // entry.
        if (getArguments() != null && getArguments().getInt("IMPOSTER_ID", -1) != -1) {
            int imposterId = getArguments().getInt("IMPOSTER_ID", -1);
            params.put("imposterUid", imposterId);
            LogUtil.i("定向下单：" + imposterId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_n_xiadan, null);

        fanhui = (ImageView) rootView.findViewById(R.id.layout_daohanglan_fanhui);
        // Reads params rather than the arguments, so it relies on onCreate having run first.
        if (params.get("imposterUid") != null) {
            fanhui.setVisibility(View.VISIBLE);
        } else {
            fanhui.setVisibility(View.GONE);
        }
        ((TextView) rootView.findViewById(R.id.layout_daohanglan_title))
                .setText("陪玩");

        xitong = rootView.findViewById(R.id.fragment_n_xiadan_edit_xitong);
        xitongTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_xitong);
        daqu = rootView.findViewById(R.id.fragment_n_xiadan_edit_daqu);
        daquTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_daqu);
        duanwei = rootView.findViewById(R.id.fragment_n_xiadan_edit_duanwei);
        duanweiTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_duanwei);
        jushu = rootView.findViewById(R.id.fragment_n_xiadan_edit_jushu);
        jushuTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_jushu);
        chengweidatui = rootView.findViewById(R.id.fragment_n_xiadan_chengweidatui);

        // Directed orders hide the entry for applying to become an imposter.
        if (null != getArguments() && getArguments().getInt("IMPOSTER_ID", -1) != -1) {
            chengweidatui.setVisibility(View.GONE);
        } else {
            chengweidatui.setVisibility(View.VISIBLE);
        }
        submit = rootView.findViewById(R.id.fragment_n_xiadan_submit);

        // A new popup is built each time the view is created.
        pickPopupWindow = new PickPopupWindow(getActivity());

        right = ((ImageView) rootView.findViewById(R.id.layout_daohanglan_right_iv));
        // This icon opens the price list page in onClick.
        right.setImageResource(R.drawable.renzhengjiedan_shili);
        right.setVisibility(View.VISIBLE);

        // Runs before listeners are attached, so saved choices are already in the TextViews and
        // params when the pickers preselect from the displayed text.
        tryOldOrderSetting();

        initEvent();
        return rootView;
    }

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
     * 获取上次的选择，缓存起来
     */
    private void tryOldOrderSetting() {
        // Restores each field only if its saved text is still in the matching TEXT list. The same
        // index is then used in the VALUE list, so each TEXT/VALUE pair must line up. A text that
        // is not found (indexOf gives -1) leaves the field blank and unset in params, so
        // clickSubmit will ask for it.
        OrderSettingInChoiceText orderSettingInChoiceText = OrderSettingInChoiceText.fromPreference(getActivity());

        int position = OrderInfoHelper.PLATFORM_TEXT.indexOf(orderSettingInChoiceText.getPlatform());
        if (position != -1) {
            xitongTv.setText(orderSettingInChoiceText.getPlatform());
            params.put("platform", OrderInfoHelper.PLATFORM_VALUE.get(position));
        }
        position = OrderInfoHelper.SERVER_TEXT.indexOf(orderSettingInChoiceText.getServer());
        if (position != -1) {
            daquTv.setText(orderSettingInChoiceText.getServer());
            params.put("server", OrderInfoHelper.SERVER_VALUE.get(position));
        }
        position = OrderInfoHelper.LEVEL_TEXT.indexOf(orderSettingInChoiceText.getLevel());
        if (position != -1) {
            duanweiTv.setText(orderSettingInChoiceText.getLevel());
            params.put("level", OrderInfoHelper.LEVEL_VALUE.get(position));
        }
        position = OrderInfoHelper.AMOUNT_TEXT.indexOf(orderSettingInChoiceText.getAmount());
        if (position != -1) {
            jushuTv.setText(orderSettingInChoiceText.getAmount());
            params.put("amount", OrderInfoHelper.AMOUNT_VALUE.get(position));
        }
     }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            case R.id.layout_daohanglan_right_iv:
                Intent intent = new Intent(getContext(), StaticPageWebViewActivity.class);
                intent.putExtra("URL", UrlConstant.PRICE_LIST);
                intent.putExtra("TITLE", "价格表");
                startActivity(intent);
                break;

            case R.id.fragment_n_xiadan_edit_xitong:
                pickPopupWindow.setChoseListener(xitongChoseListener);
                // Preselects the entry whose text the field shows, so reopening the picker starts
                // at the current choice.
                pickPopupWindow.setChosedPosition(OrderInfoHelper.getPositionByText(xitongTv.getText().toString(), OrderInfoHelper.PLATFORM_TEXT));
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_edit_daqu:
                pickPopupWindow.setChoseListener(daquChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper.getPositionByText(daquTv.getText().toString(), OrderInfoHelper.SERVER_TEXT));
                pickPopupWindow.showPopWin(getActivity());

                break;
            case R.id.fragment_n_xiadan_edit_duanwei:
                pickPopupWindow.setChoseListener(duanweiChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper.getPositionByText(duanweiTv.getText().toString(), OrderInfoHelper.LEVEL_TEXT));
                pickPopupWindow.showPopWin(getActivity());

                break;
            case R.id.fragment_n_xiadan_edit_jushu:
                pickPopupWindow.setChoseListener(jushuChoseListener);
                pickPopupWindow.setChosedPosition(OrderInfoHelper.getPositionByText(jushuTv.getText().toString(), OrderInfoHelper.AMOUNT_TEXT));
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_chengweidatui:
                // The certification lookup needs the current user's id, so a missing login stops
                // here with a toast.
                if (UserHolder.getInstance().getCurrentUserInfo() == null) {
                    DialogUtil.showToast(getActivity(), "未登录");
                    break;
                }
                // Asynchronous: on success the status goes into the status field and
                // checkIdentification decides what to show.
                new GeneratedCertifyService().getUserIdentification(getActivity(), UserHolder.getInstance().getCurrentUserInfo().getUserId(), new SimpleServiceCallBack<UserIdentificationResult>() {
                    @Override
                    public void onFailed(int statusCode, String showMessage, String detailMessage) {
                        // When the lookup fails, the user still goes on to the first certification
                        // step, and an analytics event is posted.
                        DialogUtil.showToast(getContext(), "获取认证信息失败");
                        Intent intent = new Intent(getActivity(), CertifyStep1Activity.class);
                        startActivity(intent);
                        UMHelper.getInstance().post("chengweipeiwan");
                    }

                    @Override
                    public void onSuccess(UserIdentificationResult object) {
                        status = object.getStatus();
                        checkIdentification();
                    }
                });
                break;
            case R.id.fragment_n_xiadan_submit:
                // 下单
                clickSubmit();
                break;
        }
    }

    /**
     * Guards the unfinished-order lookup so it runs only on the first onResume of this fragment
     * instance.
     */
    private boolean hasEnterOnce = false;
    /**
     * Starts as "", which checkIdentification treats like any other unknown status and sends
     * straight to certification.
     */
    private String status = "";
    /**
     * Per the dialog texts, "0" means a pending review and gets a plain notice, while "1" means
     * already certified and asks before reopening step 1. Any other value, including the initial
     * "", opens CertifyStep1Activity directly.
     */
    private void checkIdentification() {
        if (status.equals("0")) {
            DialogUtil.showDialogTheme1(getContext(), "提示", "您的认证正在审核中，请勿重复提交", "确定", "", false, false, null);
        } else if (status.equals("1")) {
            // Only the confirm button starts re-certification; cancel just closes the dialog.
            DialogUtil.showDialogTheme1(getContext(), "提示", "您已认证为陪玩，要重新认证么？", "确定", "取消", true, false, new DialogUtil.DialogCallback() {
                @Override
                protected void onCancel(DialogInterface dialog) {
                    super.onCancel(dialog);
                }

                @Override
                public void onOk(DialogInterface dialog) {
                    super.onOk(dialog);
                    Intent intent = new Intent(getActivity(), CertifyStep1Activity.class);
                    startActivity(intent);
                }
            });
        } else {
            Intent intent = new Intent(getActivity(), CertifyStep1Activity.class);
            startActivity(intent);
        }
    }


    /**
     * Checks in order: login, then platform, server, level and amount. Only the first problem is
     * toasted. Example: with uid set and only platform missing, the user sees the platform message
     * and nothing is sent.
     */
    private void clickSubmit() {
        if (TextUtils.isEmpty(uid)) {
            DialogUtil.showToast(getActivity(), "未登录");
            return;
        }
        // Written before validation, so uid stays in params even when a field is missing.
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
            // Every order from this form uses the fixed mode "rank".
            params.put("mode", "rank");
            // Analytics for the chosen fields are posted before the request, so they count
            // attempts, not successful orders.
            UMHelper.getInstance().put("platform", params.get("platform"))
                    .put("server", params.get("server"))
                    .put("level", params.get("level"))
                    .put("mode", params.get("mode"))
                    .put("amount", params.get("amount"))
                    .post("xiadan");
            // Non-cancelable, and both callbacks close it.
            showProgressDialog(getActivity(), "请求中", false, false);
            new GeneratedOrderService().postOrders(getActivity(), params, new SimpleServiceCallBack<OrderCreateResult>() {
                @Override
                public void onSuccess(final OrderCreateResult orderCreateResult) {
                    closeProgressDialog(getActivity());
                    // A null result only closes the progress dialog and leaves the user on the
                    // form.
                    if (null != orderCreateResult) {
                        // When the server asks for confirmation, its message is shown and only
                        // "继续" goes on to nextStep; "算了" leaves the form as it was.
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
                    // Codes 403 and 1001 finish the host activity and open login; any other
                    // failure shows the server's message.
                    switch (responseCode) {
                        case 403:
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

    /**
     * Opens the order info screen with the result as the ORDER_INFO extra, then finishes the host
     * activity so back does not return to the form. That step casts the context to Activity. Any
     * RuntimeException there is only logged, so the info screen may already be open while the form
     * stays.
     */
    private void nextStep(OrderCreateResult orderCreateResult) {
        try {
            Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
            intent.putExtra("ORDER_INFO", orderCreateResult);
            startActivity(intent);
            ((Activity) getContext()).finish();
        } catch (RuntimeException e) {
            LogUtil.d(e.toString());
        }

    }

    /**
     * Picker for the platform field; the other three listeners follow the same pattern for their
     * own lists.
     */
    private PickPopupWindow.ChoseListener<String> xitongChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.PLATFORM_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            // Saves the display text, not the value, because tryOldOrderSetting finds the saved
            // choice by looking the text up in PLATFORM_TEXT.
            xitongTv.setText(OrderInfoHelper.PLATFORM_TEXT.get(position));
            PreferenceHelper.setPlatform(getActivity(), OrderInfoHelper.PLATFORM_TEXT.get(position));
            params.put("platform", OrderInfoHelper.PLATFORM_VALUE.get(position));
        }
    };

    private PickPopupWindow.ChoseListener<String> daquChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.SERVER_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            daquTv.setText(OrderInfoHelper.SERVER_TEXT.get(position));
            PreferenceHelper.setServer(getActivity(), OrderInfoHelper.SERVER_TEXT.get(position));
            params.put("server", OrderInfoHelper.SERVER_VALUE.get(position));
        }
    };

    /**
     * The popup lists LEVEL_TEXT2, while the confirmed position is applied to LEVEL_TEXT and
     * LEVEL_VALUE. All three lists must therefore line up index for index.
     */
    private PickPopupWindow.ChoseListener<String> duanweiChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.LEVEL_TEXT2;
        }

        @Override
        public void onConfirm(int position) {
            // Stores the LEVEL_TEXT entry, the list tryOldOrderSetting searches, so the saved
            // level can be restored.
            duanweiTv.setText(OrderInfoHelper.LEVEL_TEXT.get(position));
            PreferenceHelper.setLevel(getActivity(), OrderInfoHelper.LEVEL_TEXT.get(position));
            params.put("level", OrderInfoHelper.LEVEL_VALUE.get(position));
        }
    };

    private PickPopupWindow.ChoseListener<String> jushuChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.AMOUNT_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            jushuTv.setText(OrderInfoHelper.AMOUNT_TEXT.get(position));
            PreferenceHelper.setAmount(getActivity(), OrderInfoHelper.AMOUNT_TEXT.get(position));
            params.put("amount", OrderInfoHelper.AMOUNT_VALUE.get(position));
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The id is looked up only while empty; once found it is kept for the fragment's lifetime
        // even if the logged-in user changes.
        if (TextUtils.isEmpty(uid)) {
            UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUserId();
            }
        }

        // The lookup runs only when hosted by OrderCreateActivity and only once. If uid is still
        // empty it is passed on as is.
        if (getActivity() instanceof OrderCreateActivity) {
            if (!hasEnterOnce) {
                hasEnterOnce = true;
                getYiYouDingDan(uid);
            }
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the shared popup when the fragment leaves the foreground so it does not outlive
        // the screen.
        if (pickPopupWindow != null) {
            pickPopupWindow.dismissPopWin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finds the user's existing order. If it is paid but unmatched, matched, marked ready, or
     * waiting for the imposter to confirm, the chat room opens with CLEAR_TOP and the form stays
     * behind it. An order declined by the imposter goes to
     * DirectionalOrderDeclinedByImposter.process. Every path that does not open the chat room ends
     * at the "no unfinished order" log, including the declined case.
     */
    private void getYiYouDingDan(String uid) {
        showProgressDialog(getActivity(), "请求中", false, false);
        new GeneratedOrderService().getYiYouDingdan(getActivity(), uid, new SimpleServiceCallBack<OrderInfoResult>() {

            @Override
            public void onSuccess(OrderInfoResult orderInfoResult) {
                closeProgressDialog(getActivity());
                if (orderInfoResult != null && orderInfoResult.getOrder() != null) {
                    if (orderInfoResult.getOrder().statusOrderPaidButNotMatched() ||
                            orderInfoResult.getOrder().statusOrderMatched() ||
                            orderInfoResult.getOrder().statusOrderMarkedReady() ||
                            orderInfoResult.getOrder().statusOrderWaiting4ImposterConfirm()) {
                        // 有进行中的订单，进入聊天室
                        Intent intent = new Intent(getActivity(), OrderChatRoomActivity.class);
                        intent.putExtra("ORDER_INFO", orderInfoResult.getOrder());
                        // CLEAR_TOP closes any activities above an existing chat room instance in
                        // the task instead of stacking a second one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // Returning here skips the declined handling and the final log.
                        return;
                    }

                    if (orderInfoResult.getOrder().statusOrderCanceled()) {
                    }

                    if (orderInfoResult.getOrder().statusOrderDeclinedByImposter()) {
                        DirectionalOrderDeclinedByImposter.process(getActivity(), orderInfoResult.getOrder());
                    }

                }
                LogUtil.i("没有未完成订单");
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                switch (responseCode) {
                    // Same auth handling as clickSubmit: 403 or 1001 finishes the host and opens
                    // login.
                    case 403:
                    case 1001:
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    // A 404 means the user has no unfinished order: it is only logged and the form
                    // stays usable.
                    case 404:
                        LogUtil.i("没有未完成订单");
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), showMessage);
                        break;
                }
            }
        });

    }
}

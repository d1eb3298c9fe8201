/*
 * Builds an order form from five pickers, validates it and posts it, and also sends the user to an
 * existing unfinished order. One shared PickPopupWindow serves every picker: onClick swaps in the
 * matching ChoseListener, and its onConfirm writes the chosen label to a TextView and the matching
 * value into params. clickSubmit needs a uid, which onResume loads, and all five params keys
 * before it calls postOrders and opens the order info screen. The fragment is on the event bus
 * from onCreate to onDestroy, and a page-select event for position 2 starts the existing-order
 * lookup.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.N_DingDanXinXiActivity;
import com.elnovik.ptm.activity.N_DingDanZhifuChengGongActivity;
import com.elnovik.ptm.activity.N_RenZheng1Activity;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.ViewPagerDispatchPageSelectEvent;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.service.v2.GeneratedOrderService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.PickPopupWindow;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 下单
 */

public class N_XiaDanFragment extends BaseFragment implements View.OnClickListener {


    private View xitong;
    private TextView xitongTv;
    private View daqu;
    private TextView daquTv;
    private View duanwei;
    private TextView duanweiTv;
    private View moshi;
    private TextView moshiTv;
    private View jushu;
    private TextView jushuTv;
    private View chengweidatui;
    private View submit;

    /**
     * Request body shared by all pickers and by clickSubmit; its keys are platform, server, level,
     * mode, amount and uid. Entries stay after a submit, so a second submit resends the earlier
     * choices unless the user changes them.
     */
    private Map<String, Object> params = new HashMap<>();
    /**
     * One popup is reused by all five fields; the listener installed just before showPopWin
     * decides which field a confirm updates.
     */
    private PickPopupWindow pickPopupWindow;

    /**
     * The current user's id stays empty until onResume finds a logged-in user, and it gates both
     * submit and the existing-order lookup.
     */
    private String uid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent receives page-select events
        // for the fragment's whole lifetime, not only while its view exists.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_n_xiadan, null);

        xitong = rootView.findViewById(R.id.fragment_n_xiadan_edit_xitong);
        xitongTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_xitong);
        daqu = rootView.findViewById(R.id.fragment_n_xiadan_edit_daqu);
        daquTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_daqu);
        duanwei = rootView.findViewById(R.id.fragment_n_xiadan_edit_duanwei);
        duanweiTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_duanwei);
        moshi = rootView.findViewById(R.id.fragment_n_xiadan_edit_moshi);
        moshiTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_moshi);
        jushu = rootView.findViewById(R.id.fragment_n_xiadan_edit_jushu);
        jushuTv = (TextView) rootView.findViewById(R.id.fragment_n_xiadan_jushu);
        chengweidatui = rootView.findViewById(R.id.fragment_n_xiadan_chengweidatui);
        submit = rootView.findViewById(R.id.fragment_n_xiadan_submit);

        // Rebuilt from the hosting activity each time the view is created; onPause dismisses it.
        pickPopupWindow = new PickPopupWindow(getActivity());

        initEvent();

        return rootView;
    }

    private void initEvent() {
        xitong.setOnClickListener(this);
        daqu.setOnClickListener(this);
        duanwei.setOnClickListener(this);
        moshi.setOnClickListener(this);
        jushu.setOnClickListener(this);
        chengweidatui.setOnClickListener(this);
        submit.setOnClickListener(this);
    }


    /**
     * Each listener supplies the labels shown in the popup. onConfirm uses the picked position to
     * index both the TEXT list for display and the VALUE list for the request, so each TEXT and
     * VALUE pair must stay aligned index for index; for example, position 1 shows
     * PLATFORM_TEXT.get(1) and sends PLATFORM_VALUE.get(1).
     */
    private PickPopupWindow.ChoseListener<String> xitongChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.PLATFORM_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            xitongTv.setText(OrderInfoHelper.PLATFORM_TEXT.get(position));
            params.put("platform", OrderInfoHelper.PLATFORM_VALUE.get(position));
        }
    };
    /**
     * Same pattern as the platform picker, filling the server key.
     */
    private PickPopupWindow.ChoseListener<String> daquChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.SERVER_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            daquTv.setText(OrderInfoHelper.SERVER_TEXT.get(position));
            params.put("server", OrderInfoHelper.SERVER_VALUE.get(position));
        }
    };
    private PickPopupWindow.ChoseListener<String> duanweiChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.LEVEL_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            duanweiTv.setText(OrderInfoHelper.LEVEL_TEXT.get(position));
            params.put("level", OrderInfoHelper.LEVEL_VALUE.get(position));
        }
    };
    private PickPopupWindow.ChoseListener<String> moshiChoseListener = new PickPopupWindow.ChoseListener<String>() {
        @Override
        public List<String> getTexts() {
            return OrderInfoHelper.MODE_TEXT;
        }

        @Override
        public void onConfirm(int position) {
            moshiTv.setText(OrderInfoHelper.MODE_TEXT.get(position));
            params.put("mode", OrderInfoHelper.MODE_VALUE.get(position));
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
            params.put("amount", OrderInfoHelper.AMOUNT_VALUE.get(position));
        }
    };

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before the dispatch below.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.fragment_n_xiadan_edit_xitong:
                // The listener is installed before the popup is shown, so the next confirm writes
                // the platform field; the other picker cases repeat this for their own field.
                pickPopupWindow.setChoseListener(xitongChoseListener);
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_edit_daqu:
                pickPopupWindow.setChoseListener(daquChoseListener);
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_edit_duanwei:
                pickPopupWindow.setChoseListener(duanweiChoseListener);
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_edit_moshi:
                pickPopupWindow.setChoseListener(moshiChoseListener);
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_edit_jushu:
                pickPopupWindow.setChoseListener(jushuChoseListener);
                pickPopupWindow.showPopWin(getActivity());
                break;
            case R.id.fragment_n_xiadan_chengweidatui:

                // Starts N_RenZheng1Activity with no extras; none of the form's choices are
                // passed.
                Intent intent = new Intent(getActivity(), N_RenZheng1Activity.class);
                startActivity(intent);

                break;

            case R.id.fragment_n_xiadan_submit:
                clickSubmit();
                break;
        }
    }

    /**
     * Validates and posts the order. Without a uid it only shows a not-logged-in toast. Otherwise
     * the keys are checked in the order platform, server, level, mode, amount, and only the first
     * missing one is reported; for example, with platform set but server missing, only the server
     * toast appears and no request is sent.
     */
    private void clickSubmit() {
        if (!TextUtils.isEmpty(uid)) {
            // uid is written before validation, so it sits in params even when a later check stops
            // the submit.
            params.put("uid", uid);

            if (params.get("platform") == null) {
                Toast toast = Toast.makeText(getActivity(), "必须指定系统", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else if (params.get("server") == null) {
                Toast toast = Toast.makeText(getActivity(), "必须指定大区", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else if (params.get("level") == null) {
                Toast toast = Toast.makeText(getActivity(), "必须指定段位", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else if (params.get("mode") == null) {
                Toast toast = Toast.makeText(getActivity(), "必须指定模式", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else if (params.get("amount") == null) {
                Toast toast = Toast.makeText(getActivity(), "必须指定局数", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else {
                // Non-cancelable progress dialog; both callbacks close it before doing anything
                // else.
                showProgressDialog(getActivity(), "请求中", false, false);
                new GeneratedOrderService().postOrders(getActivity(), params, new SimpleServiceCallBack<OrderCreateResult>() {
                    @Override
                    public void onSuccess(OrderCreateResult orderCreateResult) {
                        closeProgressDialog(getActivity());
                        // A null payOrder or a detached fragment throws here. Either way it is
                        // logged, and an attached user is told the payment info could not be loaded.
                        try {
                            // The next screen gets the whole result as ORDER_INFO and the payOrder
                            // text as PINGPP_TOKEN.
                            Intent intent = new Intent(getActivity(), N_DingDanXinXiActivity.class);
                            intent.putExtra("ORDER_INFO", orderCreateResult);
                            intent.putExtra("PINGPP_TOKEN", orderCreateResult.getPayOrder().toString());
                            startActivity(intent);
                        } catch (RuntimeException e) {
                            LogUtil.d(e.toString());
                            if (getActivity() != null) {
                                DialogUtil.showToast(getActivity(), "订单已创建，获取支付信息失败");
                            }
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        // The server's showMessage is shown as it is; detailMessage is not used.
                        closeProgressDialog(getActivity());
                        net.lorleto.dialog.DialogUtil.showToast(getActivity(), showMessage);
                    }
                });
            }

        } else {
            Toast toast = Toast.makeText(getActivity(), "未登录", Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The uid is looked up only while it is empty, so once set it stays for this fragment
        // instance. If no user is signed in, it stays empty and submit reports not logged in.
        if (TextUtils.isEmpty(uid)) {
            UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
            if (userInfo != null) {
                uid = userInfo.getUserId();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes an open picker when the fragment pauses so it does not stay on screen. The null
        // check covers a pause that comes before onCreateView has run.
        if (pickPopupWindow != null)
            pickPopupWindow.dismissPopWin();
    }

    @Override
    public void onDestroy() {
        // Paired with the register call in onCreate; without it the bus would keep delivering
        // events to this destroyed fragment.
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Asks the server for this user's existing order and routes by its state. An accepted order
     * with a room id opens the chat screen, an unfinished but not accepted order opens the payment
     * success screen, and anything else is only logged.
     */
    private void getYiYouDingDan(String uid) {
        showProgressDialog(getActivity(), "请求中", false, false);
        new GeneratedOrderService().getYiYouDingdan(getActivity(), uid, new SimpleServiceCallBack<OrderInfoResult>() {
            @Override
            public void onSuccess(OrderInfoResult orderInfoResult) {
                closeProgressDialog(getActivity());

                if (orderInfoResult != null && orderInfoResult.getOrder() != null) {
                    // The room id is passed as a string under ROOM_SHORT_ID. An accepted order
                    // without a room id falls through to the next check.
                    if (orderInfoResult.getOrder().isOrderAccept() && orderInfoResult.getOrder().getRoomId() != null) {
                        Intent intent = new Intent(getActivity(), N_AgoraChatActivity.class);
                        intent.putExtra("ROOM_SHORT_ID", String.valueOf(orderInfoResult.getOrder().getRoomId()));
                        startActivity(intent);
                        return;
                    }
                    if (orderInfoResult.getOrder().isOrderUnfinishedButNotAccepted()) {
                        Intent intent = new Intent(getActivity(), N_DingDanZhifuChengGongActivity.class);
                        startActivity(intent);
                        return;
                    }
                }
                LogUtil.i("没有未完成订单");
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                // A 404 is treated as the normal case of no unfinished order and is only logged;
                // any other code shows the server message.
                switch (responseCode) {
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ViewPagerDispatchPageSelectEvent event) {
        // The lookup runs only for page position 2 and only when a uid is known; without a uid the
        // event is ignored.
        if (event.getPosition() == 2) {
            if (!TextUtils.isEmpty(uid)) {
                getYiYouDingDan(uid);
            }
        }
    }

}

/*
 * Builds the signed-in user's profile screen. It fills the avatar, nickname and short id from the
 * current user, binds two notification checkboxes to stored preferences, and sends taps to other
 * activities. Those are profile editing, N_RenZheng1Activity, order-receiving settings, an orders
 * web page and settings. onCreate prepares the image options that initData later uses. Only the
 * settings screen is opened for a result, and a logout reply from it ends the session and replaces
 * this screen with login.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.N_ProfileEditActivity;
import com.elnovik.ptm.activity.N_RenZheng1Activity;
import com.elnovik.ptm.activity.ReceiveOrderSettingActivity;
import com.elnovik.ptm.activity.SettingActivity;
import com.elnovik.ptm.activity.WebViewActivity;
import com.elnovik.ptm.base.StaticPageUrlConstant;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class N_ProfileFragment extends BaseFragment implements View.OnClickListener {



    private View rootView;
    /**
     * Request code for the settings screen; onActivityResult compares against it to tell that
     * screen's reply from any other result.
     */
    public static final int REQUEST_CODE_SETTING = 10;

    private ImageView n_fragment_profile_avatar;
    private TextView n_fragment_profile_nickname;
    private TextView n_fragment_profile_wdfj_number;
    private CheckBox n_fragment_profile_fjjctx_sb;
    private CheckBox n_fragment_profile_dkxxtz_sb;
    DisplayImageOptions imageOptions;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every avatar load shares these options. Images are cached in memory and on disk, and one
        // placeholder drawable is shown while loading, for an empty URI and on failure. RGB_565
        // stores 2 bytes per pixel instead of the 4 of ARGB_8888. resetViewBeforeLoading clears
        // the previous image first, so a stale avatar is not shown while a new one loads.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.fangjian_xiao).showImageForEmptyUri(R.drawable.fangjian_xiao)
                .showImageOnFail(R.drawable.fangjian_xiao).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true).resetViewBeforeLoading(true).build();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.n_fragment_profile, null);
        // The three init steps must run in this order: initEvent needs the views that initView
        // finds, and initData fills those same views.
        initView();
        initEvent();
        initData();
        return rootView;
    }

    private void initView() {

        // INVISIBLE rather than GONE hides the back arrow but keeps its space in the layout.
        rootView.findViewById(R.id.layout_daohanglan_fanhui).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.layout_daohanglan_title)).setText("我的");
        rootView.findViewById(R.id.layout_daohanglan_right_iv).setVisibility(View.VISIBLE);
        ((ImageView) rootView.findViewById(R.id.layout_daohanglan_right_iv)).setImageResource(R.drawable.wode_fenxiang);

        n_fragment_profile_avatar = (ImageView) rootView.findViewById(R.id.n_fragment_profile_avatar);
        n_fragment_profile_nickname = (TextView) rootView.findViewById(R.id.n_fragment_profile_nickname);
        n_fragment_profile_wdfj_number = (TextView) rootView.findViewById(R.id.n_fragment_profile_wdfj_number);
        n_fragment_profile_fjjctx_sb = (CheckBox) rootView.findViewById(R.id.n_fragment_profile_fjjctx_sb);
        // The saved state is applied here, before initEvent attaches the change listeners, so
        // restoring it does not fire a listener and write the same value back.
        n_fragment_profile_fjjctx_sb.setChecked(PreferenceHelper.getIsEnterRoomNotify(getActivity()));
        n_fragment_profile_dkxxtz_sb = (CheckBox) rootView.findViewById(R.id.n_fragment_profile_dkxxtz_sb);
        n_fragment_profile_dkxxtz_sb.setChecked(PreferenceHelper.getIsMessageNotify(getActivity()));
    }


    /**
     * The two checkboxes each persist to their own preference, while every clickable row and the
     * top-right icon share this fragment's onClick.
     */
    private void initEvent() {
        //右上角分享
        rootView.findViewById(R.id.layout_daohanglan_right_iv).setOnClickListener(this);
        //个人信息更改
        rootView.findViewById(R.id.n_fragment_profile_top_container).setOnClickListener(this);
        //房间进出提醒
        n_fragment_profile_fjjctx_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The event is handed to VdsAgent first, then the new state is stored on every
                // toggle, so the preference follows the box.
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                //设置状态
                PreferenceHelper.setIsEnterRoomNotify(getActivity(), isChecked);
            }
        });


        n_fragment_profile_dkxxtz_sb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                PreferenceHelper.setIsMessageNotify(getActivity(), isChecked);
            }
        });
        //接单认证
        rootView.findViewById(R.id.n_fragment_profile_jdrz).setOnClickListener(this);
//订单设置
        rootView.findViewById(R.id.n_fragment_profile_jdsz).setOnClickListener(this);
        //我的订单
        rootView.findViewById(R.id.n_fragment_profile_wddz).setOnClickListener(this);
        //设置
        rootView.findViewById(R.id.n_fragment_profile_sz).setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Each case opens one screen; a view registered here whose id has no case only reaches the
        // agent call above.
        switch (v.getId()) {
            case R.id.n_fragment_profile_top_container:
                //编辑个人信息
                Intent intent = new Intent(getActivity(), N_ProfileEditActivity.class);
                startActivity(intent);
                break;
            case R.id.n_fragment_profile_jdrz:
                //接单认证

                Intent renZhengIntent = new Intent(getActivity(), N_RenZheng1Activity.class);
                startActivity(renZhengIntent);
                break;

            case R.id.n_fragment_profile_jdsz:
                //订单设置
                Intent orderSettingIntent = new Intent(getActivity(), ReceiveOrderSettingActivity.class);
                startActivity(orderSettingIntent);
                break;
            case R.id.n_fragment_profile_wddz:
                //我的订单
                Intent ordersIntent = new Intent(getActivity(), WebViewActivity.class);
                // The page address, title and -1 value travel as extras under these string keys,
                // so renaming a key breaks the hand-off to WebViewActivity.
                ordersIntent.putExtra("URL", StaticPageUrlConstant.USER_ORDERS);
                ordersIntent.putExtra("TITLE", "我的订单");
                ordersIntent.putExtra("DAO_HANG_LAN_ACTION",-1);
                startActivity(ordersIntent);
                break;

            case R.id.n_fragment_profile_sz:
                //我的设置
                Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
                // Only this launch asks for a result, tagged with REQUEST_CODE_SETTING, which lets
                // onActivityResult recognise the logout reply.
                startActivityForResult(settingIntent, REQUEST_CODE_SETTING);
                break;

        }
    }

    private void initData() {
        // The user is read only once, when the view is built, so changes made on other screens
        // appear only after onCreateView runs again. With no current user, every field keeps its
        // layout default.
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            try {
                // Avatar and nickname are set only when non-empty, leaving the placeholder image
                // and default text otherwise; the short id is written unconditionally.
                if (!TextUtils.isEmpty(userInfo.getPhotoUrl())) {
                    ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(), n_fragment_profile_avatar, imageOptions);
                }
                if (!TextUtils.isEmpty(userInfo.getNickName())) {
                    n_fragment_profile_nickname.setText(userInfo.getNickName());
                }
                n_fragment_profile_wdfj_number.setText(userInfo.getShortId());
            } catch (Exception e) {
                // An exception in any step is logged and skips the steps after it; for example, a
                // failure while setting the nickname leaves the short id unset.
                LogUtil.e("", e);
            }

        }
    }

    /**
     * Result LOGOUT from settings means logout: end the session, open login, then finish the host
     * activity so Back cannot return to this profile. Every other result goes to super.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //注销
        if (requestCode == REQUEST_CODE_SETTING && resultCode == SettingActivity.LOGOUT) {
            MyApplication.getInstance().onLogout();
            LoginActivity.goToLoginActivity(getActivity());
            getActivity().finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);

    }
}

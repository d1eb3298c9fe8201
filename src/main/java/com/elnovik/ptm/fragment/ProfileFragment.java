/*
 * Builds the profile tab. onCreateView finds the header views, routes every entry's clicks to
 * onClick, and fills the header through initData. initData runs again in onResume and on each
 * UserInfoModifiedEvent from the event bus, which the fragment joins in onCreate and leaves in
 * onDestroy. onClick checks the current user first, then opens the matching page; the settings
 * page alone is opened for a result. When settings returns the logout code, the session ends,
 * login opens and the host activity finishes.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.CertifyStep1Activity;
import com.elnovik.ptm.activity.FafActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.MyCouponActivity;
import com.elnovik.ptm.activity.MyGuildActivity;
import com.elnovik.ptm.activity.OrderListWebViewActivity;
import com.elnovik.ptm.activity.ProfileEditActivity;
import com.elnovik.ptm.activity.ReceiveOrderSettingActivity;
import com.elnovik.ptm.activity.SettingActivity;
import com.elnovik.ptm.activity.WalletActivity;
import com.elnovik.ptm.base.StaticPageUrlConstant;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * "我的" tab of MainActivity: the current user's avatar, nickname and id (tap: edit profile) and
 * the entries to wallet, orders, coupons, follows, guilds, certification, order settings and
 * settings. Logging out in settings (result 101) ends the session and opens login.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * onActivityResult reacts only when this code comes back together with SettingActivity.LOGOUT.
     */
    public static final int REQUEST_CODE_SETTING = 10;

    /**
     * Null until onCreateView runs; initData treats null as "views not there yet".
     */
    private View rootView;
    private ImageView avatar;
    private TextView nickName;
    private TextView shortId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the view exists, so an event can arrive early; initData's
        // null check covers that.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        avatar = (ImageView) rootView.findViewById(R.id.fragment_profile_avatar);
        nickName = (TextView) rootView.findViewById(R.id.fragment_profile_nickname);
        shortId = (TextView) rootView.findViewById(R.id.fragment_profile_id);
        rootView.findViewById(R.id.fragment_profile_top).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_profile_wallet).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_profile_orders).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_profile_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_profile_faf).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_profile_guild).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_profile_certify).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_profile_receive_setting).setOnClickListener(this);
        rootView.findViewById(R.id.fragment_profile_setting).setOnClickListener(this);
        // Filled here and again in onResume, so changes made on pages opened from this tab show
        // when the user returns.
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    private void initData() {
        if (rootView == null) {
            return;
        }
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        // Logged out: placeholder avatar, a fixed label and an empty id.
        if (userInfo == null) {
            nickName.setText("未登录");
            shortId.setText("");
            avatar.setImageResource(R.drawable.fangjian_xiao);
            return;
        }
        // An empty nickname shows blank. A present id is prefixed, so "1024" shows as "ID:1024",
        // and an empty id shows nothing.
        nickName.setText(TextUtils.isEmpty(userInfo.getNickName()) ? "" : userInfo.getNickName());
        shortId.setText(TextUtils.isEmpty(userInfo.getShortId()) ? "" : "ID:" + userInfo.getShortId());
        // Without a photo URL the placeholder is set directly. With one, Glide shows the
        // placeholder while loading, and dontAnimate turns off the transition into the loaded
        // image.
        if (!TextUtils.isEmpty(userInfo.getPhotoUrl())) {
            Glide.with(this).load(userInfo.getPhotoUrl())
                    .apply(new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate())
                    .into(avatar);
        } else {
            avatar.setImageResource(R.drawable.fangjian_xiao);
        }
    }

    @Override
    public void onClick(View v) {
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        // Every entry is the user's own page: logged out, they lead to login.
        if (userInfo == null) {
            LoginActivity.goToLoginActivity(getActivity());
            return;
        }
        // Ids without a case fall to default and do nothing.
        switch (v.getId()) {
            case R.id.fragment_profile_top:
                startActivity(new Intent(getActivity(), ProfileEditActivity.class));
                break;
            case R.id.fragment_profile_wallet:
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;
            case R.id.fragment_profile_orders:
                // Orders open as a web page: the URL extra names the static page and the TITLE
                // extra sets the heading text.
                Intent orders = new Intent(getActivity(), OrderListWebViewActivity.class);
                orders.putExtra("URL", StaticPageUrlConstant.USER_ORDERS);
                orders.putExtra(OrderListWebViewActivity.TITLE, "我的订单");
                startActivity(orders);
                break;
            case R.id.fragment_profile_coupon:
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.fragment_profile_faf:
                Intent faf = new Intent(getActivity(), FafActivity.class);
                // The follows page gets the current user's own id under USER_ID.
                faf.putExtra("USER_ID", userInfo.getUserId());
                startActivity(faf);
                break;
            case R.id.fragment_profile_guild:
                startActivity(new Intent(getActivity(), MyGuildActivity.class));
                break;
            case R.id.fragment_profile_certify:
                startActivity(new Intent(getActivity(), CertifyStep1Activity.class));
                break;
            case R.id.fragment_profile_receive_setting:
                startActivity(new Intent(getActivity(), ReceiveOrderSettingActivity.class));
                break;
            case R.id.fragment_profile_setting:
                // Opened for a result so that a logout chosen in settings can be handled in
                // onActivityResult.
                startActivityForResult(new Intent(getActivity(), SettingActivity.class), REQUEST_CODE_SETTING);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every other request code or result goes to the superclass unchanged.
        if (requestCode == REQUEST_CODE_SETTING && resultCode == SettingActivity.LOGOUT) {
            // The session ends before login opens and the host activity finishes, so login starts
            // with no current user.
            MyApplication.getInstance().onLogout();
            LoginActivity.goToLoginActivity(getActivity());
            getActivity().finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void onEvent(UserInfoModifiedEvent event) {
        // Re-reads the current user, so profile edits made elsewhere reach the header without a
        // resume.
        initData();
    }

    @Override
    public void onDestroy() {
        // Matches the register in onCreate; until this point the bus keeps delivering to the
        // fragment.
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }
}

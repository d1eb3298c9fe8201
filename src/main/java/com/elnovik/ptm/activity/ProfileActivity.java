/*
 * Shows the signed-in user's profile page: a header with avatar, name, gender, signature, follow
 * and fan counts, constellation, bound games, income and price, a horizontal picture strip, and
 * entries that open other screens. onCreate sends the user to LoginActivity and finishes when
 * there is no current user or its id is empty; otherwise it builds the views, wires the click
 * handlers, then requests the profile and the picture list from AccountService. A successful
 * profile response replaces the userInfo field and setUpInfo repaints the header from it, while
 * the picture response refills the pictureData list that the strip's adapter was built with. A
 * UserInfoModifiedEvent only raises a flag, and onResume reloads both profile and pictures when it
 * is set; releasing the bounce scroll view reloads the profile alone.
 */
package com.elnovik.ptm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.ProfileGameGridAdapter;
import com.elnovik.ptm.adapter.ProfilePictureListAdapter;
import com.elnovik.ptm.base.UserConstant;
import com.elnovik.ptm.bean.account.UserPicture;
import com.elnovik.ptm.bean.account.UserPictureResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.helpers.ConstellationHelper;
import com.elnovik.ptm.service.AccountService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.views.BounceScrollView;
import com.elnovik.ptm.views.ExpandedGridView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileActivity extends BaseActivity implements View.OnClickListener, ProfilePictureListAdapter.PictureClickListener {
    /**
     * Title-bar right-hand text, relabelled in initView, that opens ProfileEditActivity.
     */
    private TextView goToEditProfile;

    private BounceScrollView bounceScrollView;

    /**
     * Header view; every field down to price is looked up inside it rather than in the whole
     * layout.
     */
    private View loggedTopContainer;
    private RoundedImageView avatar;
    private View bigGod;
    private TextView name;
    private ImageView gender;
    private TextView signature;
    private View followContainer;
    private TextView follow;
    private View fanContainer;
    private TextView fan;
    private ImageView constellationIv;
    private TextView constellationTv;
    private View bindGameContainer;
    private ExpandedGridView bindGameGrid;

    //收入
    private TextView income;
    //价格
    private TextView price;
    //画像列表
    private RecyclerView pictureList;
    /**
     * Refilled in place by getPictureList rather than reassigned, so it stays the same list object
     * that was passed to the adapter's constructor; pictureUris also reads it.
     */
    private List<UserPicture> pictureData = new ArrayList<>();
    private ProfilePictureListAdapter profilePictureListAdapter;
    /**
     * Built anew by every setUpInfo call that finds bound games, so it is null until a profile
     * with games arrives.
     */
    private ProfileGameGridAdapter profileGameGridAdapter;

    //钱包
    private View wallet;
    //私信
    private View message;
    //我的订单
    private View order;
    //关于我们
    private View about;
    //登出
    private View logout;

    /**
     * Starts as the cached user from UserHolder and is replaced by the server profile after each
     * successful fetch; setUpInfo and the FAF click read it.
     */
    private UserInfo userInfo;

    /**
     * Set by the event subscriber and consumed by onResume, which clears it before reloading.
     */
    private volatile boolean hasUserInfoHasChanged;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);
        // Both a missing user and an empty user id count as logged out; the return keeps the views
        // from being built at all.
        if (UserHolder.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(UserHolder.getInstance().getCurrentUserInfo().getUserId())) {
            DialogUtil.showToast(this, "请登录");
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // The adapter has to exist before initView, which attaches it to the RecyclerView.
        profilePictureListAdapter = new ProfilePictureListAdapter(this, pictureData, this);
        userInfo = UserHolder.getInstance().getCurrentUserInfo();
        // setUpInfo is not called here, so the header keeps the layout's defaults until
        // getUserInfo succeeds.
        initView();
        initEvent();
        getUserInfo();
        getPictureList();
    }

    @Override
    public void onDestroy(){
        // Pairs with the registration in onCreate, which happens even when onCreate takes the
        // early login redirect.
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    private void initView(){
        setContentView(R.layout.activity_profile);

        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("我的主页");
        goToEditProfile = (TextView) findViewById(R.id.layout_daohanglan_right);
        goToEditProfile.setText("编辑");

        bounceScrollView = (BounceScrollView) findViewById(R.id.activity_profile_bounce_sv);

        loggedTopContainer = findViewById(R.id.activity_profile_top_container);
        {

            avatar = (RoundedImageView) loggedTopContainer.findViewById(R.id.activity_profile_avatar);
            bigGod = loggedTopContainer.findViewById(R.id.activity_profile_biggod);
            name = (TextView) loggedTopContainer.findViewById(R.id.activity_profile_name);
            gender = (ImageView) loggedTopContainer.findViewById(R.id.activity_profile_gender);
            signature = (TextView) loggedTopContainer.findViewById(R.id.activity_profile_signature);

            followContainer = loggedTopContainer.findViewById(R.id.activity_profile_follow_container);
            follow = (TextView) loggedTopContainer.findViewById(R.id.activity_profile_follow);
            fanContainer = loggedTopContainer.findViewById(R.id.activity_profile_fan_container);
            fan = (TextView) loggedTopContainer.findViewById(R.id.activity_profile_fan);
            constellationIv = (ImageView) loggedTopContainer.findViewById(R.id.activity_profile_constellation_iv);
            constellationTv = (TextView) loggedTopContainer.findViewById(R.id.activity_profile_constellation_tv);

            bindGameContainer = loggedTopContainer.findViewById(R.id.activity_profile_bind_game_container);
            bindGameGrid = (ExpandedGridView) loggedTopContainer.findViewById(R.id.activity_profile_bind_game);

            income = (TextView) loggedTopContainer.findViewById(R.id.activity_profile_income);
            price = (TextView) loggedTopContainer.findViewById(R.id.activity_profile_price);
        }

        pictureList = (RecyclerView) findViewById(R.id.activity_profile_picture_list);
        // Horizontal and not reversed, so the first picture in pictureData sits at the left.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        pictureList.setLayoutManager(layoutManager);
        pictureList.setAdapter(profilePictureListAdapter);

        //功能模块
        {

            wallet = findViewById(R.id.activity_profile_wallet);
            message = findViewById(R.id.activity_profile_message);
            order = findViewById(R.id.activity_profile_order);
            about = findViewById(R.id.activity_profile_about);
            logout = findViewById(R.id.activity_profile_logout);
        }
    }


    private void initEvent(){
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        goToEditProfile.setOnClickListener(this);

        // Pulling the scroll view past its edge and letting go refreshes the header only; the
        // picture strip is not reloaded here.
        bounceScrollView.setResetListener(new BounceScrollView.ResetListener() {
            @Override
            public void onReset() {
                if (UserHolder.getInstance().getCurrentUserInfo() != null) {
                    getUserInfo();
                }
            }
        });

        wallet.setOnClickListener(this);
        // The FAF view is not kept in a field; only its listener is attached.
        findViewById(R.id.activity_profile_faf).setOnClickListener(this);
        message.setOnClickListener(this);
        order.setOnClickListener(this);
        followContainer.setOnClickListener(this);
        fanContainer.setOnClickListener(this);
        about.setOnClickListener(this);
        logout.setOnClickListener(this);

        findViewById(R.id.activity_profile_verify).setOnClickListener(this);
    }


    private void getPictureList(){
        AccountService accountService = new AccountService();
        accountService.getUserPictures(UserHolder.getInstance().getCurrentUserInfo().getUserId(), new SimpleServiceCallBack<UserPictureResult>() {

            @Override
            public void onFailed(int responseCode, String showMessage, String message) {
                switch (responseCode) {
                    // Code 1001 opens LoginActivity without finishing this screen; any other code
                    // shows the server's showMessage as a toast.
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(ProfileActivity.this, LoginActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        DialogUtil.showToast(ProfileActivity.this, showMessage);
                        break;
                }
            }

            @Override
            public void onSuccess(UserPictureResult pictureResult) {
                // Clear before addAll, so the strip shows exactly the latest response with no
                // duplicates from earlier loads.
                pictureData.clear();
                pictureData.addAll(pictureResult.getUserPictureResults());
                profilePictureListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Repaints the header from userInfo. Each optional value hides its view when null, except the
     * two fees, which fall back to "0".
     */
    private void setUpInfo(){
        ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(), avatar);

        // equals is called on the constant, so a null big-god value hides the badge instead of
        // throwing.
        if (UserConstant.VERIFIED.equals(userInfo.getBigGod())) {
            bigGod.setVisibility(View.VISIBLE);
        } else {
            bigGod.setVisibility(View.GONE);
        }
        if (userInfo.getNickName() != null) {
            name.setVisibility(View.VISIBLE);
            name.setText(userInfo.getNickName());
        } else {
            name.setVisibility(View.GONE);
        }

        if (userInfo.getSex() != null) {
            gender.setVisibility(View.VISIBLE);
            // Any non-null sex other than MALE_INTEGER gets the female icon.
            if (UserConstant.MALE_INTEGER.equals(userInfo.getSex())) {
                gender.setImageResource(R.drawable.wodezhuye_nan);
            } else {
                gender.setImageResource(R.drawable.wodezhuye_nv);
            }
        } else {
            gender.setVisibility(View.GONE);
        }

        // An empty signature leaves the text view as it was; it is neither hidden nor cleared.
        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            signature.setText(userInfo.getSignature());
        }

        if (userInfo.getFollowNum() != null) {
            followContainer.setVisibility(View.VISIBLE);
            // The count is shown with String.valueOf, so a value of 12 appears as "12".
            follow.setText(String.valueOf(userInfo.getFollowNum()));
        } else {
            followContainer.setVisibility(View.GONE);
        }

        if (userInfo.getFansNum() != null) {
            fanContainer.setVisibility(View.VISIBLE);
            fan.setText(String.valueOf(userInfo.getFansNum()));
        } else {
            fanContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userInfo.getConstellation())) {
            constellationIv.setVisibility(View.VISIBLE);
            constellationTv.setVisibility(View.VISIBLE);
            // The icon is chosen by ConstellationHelper from the same text that is shown beside
            // it.
            constellationIv.setImageResource(ConstellationHelper.getConstellationResId(userInfo
                    .getConstellation()));
            constellationTv.setText(userInfo.getConstellation());
        } else {
            constellationIv.setVisibility(View.GONE);
            constellationTv.setVisibility(View.GONE);
        }

        // A null or empty game list hides the whole bound-game section.
        if (userInfo.getBindGameList() != null && userInfo.getBindGameList().size() != 0) {
            bindGameContainer.setVisibility(View.VISIBLE);
            profileGameGridAdapter = new ProfileGameGridAdapter(this);
            profileGameGridAdapter.clear();
            profileGameGridAdapter.addAll(userInfo.getBindGameList());
            bindGameGrid.setAdapter(profileGameGridAdapter);
        } else {
            bindGameContainer.setVisibility(View.GONE);
        }

        // String.valueOf shows whatever value the profile holds; a null fee shows "0" rather than
        // "null".
        if (userInfo.getTotalFee() != null) {
            income.setText(String.valueOf(userInfo.getTotalFee()));
        } else {
            income.setText("0");
        }

        if (userInfo.getPlayFee() != null) {
            price.setText(String.valueOf(userInfo.getPlayFee()));
        } else {
            price.setText("0");
        }
    }

    /**
     * The user is checked again because this also runs from onResume and the scroll-view reset
     * listener, not only after onCreate's login check.
     */
    private void getUserInfo(){
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            AccountService accountService = new AccountService();
            accountService.getUserProfile(UserHolder.getInstance().getCurrentUserInfo().getUserId(), new SimpleServiceCallBack<UserInfo>() {

                @Override
                public void onSuccess(UserInfo info){
                    // A null body keeps the previous userInfo and leaves the header untouched.
                    if (info != null) {
                        userInfo = info;
                        setUpInfo();
                    }
                }
                @Override
                public void onFailed(int responseCode, String showMessage, String message) {
                    switch (responseCode) {
                        case 1001:
                            Intent intent = new Intent();
                            intent.setClass(ProfileActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            DialogUtil.showToast(ProfileActivity.this, showMessage);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each entry starts its target activity without finishing this one; only the back arrow
        // and a confirmed logout leave the page.
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                //返回主界面
                finish();
                break;
            case R.id.layout_daohanglan_right:
                //编辑用户信息
                Intent intent = new Intent(this, ProfileEditActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_profile_wallet:
                //钱包
                intent = new Intent(this, RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_profile_message:
                //消息
                intent = new Intent(this, ConversationActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_profile_order:
                //我的订单
                intent = new Intent(this, MyOrderListActivity.class);
                startActivity(intent);
                break;
            // Only the current user is checked, but the USER_ID extra comes from userInfo, which
            // is the server profile once one has loaded.
            case R.id.activity_profile_faf:
                if (UserHolder.getInstance().getCurrentUserInfo() != null) {
                    intent = new Intent(this, FafActivity.class);
                    intent.putExtra("USER_ID", userInfo.getUserId());
                    startActivity(intent);
                }
                break;
            case R.id.activity_profile_guild:
                //公会
                intent = new Intent(this, MyGuildActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_profile_verify:
                startActivity(new Intent(this, ManitoIdentificationActivity.class));
                break;
            case R.id.activity_profile_about:
                //关于我们
                intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_profile_logout:
                //登出
                DialogUtil.showDialogTheme3(ProfileActivity.this, "您确定要登出吗", "立即登出", "取消", new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        MyApplication.getInstance().onLogout();
                        ProfileActivity.this.onBackPressed();
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread and only marks the flag, so the reload waits until the page is
     * visible again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserInfoModifiedEvent event) {
        hasUserInfoHasChanged = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bugtags.onResume(this);
        if (hasUserInfoHasChanged) {
            // The flag is cleared before the requests start, so an event that arrives during
            // loading triggers another reload on the next resume.
            hasUserInfoHasChanged = false;
            getUserInfo();
            getPictureList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches are reported to Bugtags first, then dispatched as usual.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Returns null rather than an empty list when there are no pictures; with two pictures it
     * returns their two URLs in pictureData order.
     */
    private ArrayList<String> pictureUris() {
        ArrayList<String> pictures = new ArrayList<>();
        if (pictureData != null && pictureData.size() > 0) {
            for (UserPicture userPicture :
                    pictureData) {
                pictures.add(userPicture.getUrl());
            }
        } else {
            pictures = null;
        }
        return pictures;
    }

    @Override
    public void onPictureClicked(int position) {

        // With no pictures the viewer is not opened; Position is the tapped index into the Uris
        // list.
        if (pictureUris() != null) {
            Intent intent = new Intent(this, MultiImageShowActivity.class);
            intent.putStringArrayListExtra("Uris", pictureUris());
            intent.putExtra("Position", position);
            startActivity(intent);
        }
    }
}

/*
 * Shows one partner's profile, passed in as a serialized UserInfo argument, and lets the viewer
 * follow or unfollow, chat, share or start an order. onCreate reads the argument, onCreateView
 * binds the views and calls getHeroes, and its success callback matches the partner's card hero
 * ids against the fetched hero list and passes the matches to setupUserInfo to fill the screen.
 * The chat, follow, order and share paths all read the shared userInfo field. The follow callbacks
 * change userInfo in place and then redraw the heart through updateFriend. isVisible, kept by
 * onResume and onPause, decides whether a success toast appears.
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.FriendSelectActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OrderCreateActivity;
import com.elnovik.ptm.bean.game.Hero;
import com.elnovik.ptm.bean.game.HeroResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedUserFriendResourceService;
import com.elnovik.ptm.service.v2.GeneratedGameService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ShareUtil;
import com.elnovik.ptm.views.MorePopup;
import com.elnovik.ptm.views.RatingView;
import com.elnovik.ptm.views.ShareDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

/**
 * Also listens to the share dialog: the in-app choice goes to inviteInApp, and the three platform
 * choices go to share() with the matching SHARE_MEDIA value.
 */
public class PartnerProfileFragment extends BaseFragment implements ShareDialog.ShareClickListener {

    @BindView(R.id.back)
    public View back;
    @BindView(R.id.follow)
    public ImageView followIv;
    @BindView(R.id.more)
    public View more;
    @BindView(R.id.avatar)
    public RoundedImageView avatar;
    @BindView(R.id.genderiv)
    public ImageView genderIv;
    @BindView(R.id.nametv)
    public TextView nameTv;
    @BindView(R.id.duanwentv)
    public TextView duanwentv;
    @BindView(R.id.pingfentv)
    public TextView pingfentv;
    @BindView(R.id.jiedanshutv)
    public TextView jiedanshutv;
    @BindView(R.id.jedanshenglvtv)
    public TextView jiedanshenglvtv;

    @BindView(R.id.play_hero1)
    public RoundedImageView play_hero1;
    @BindView(R.id.play_hero2)
    public RoundedImageView play_hero2;
    @BindView(R.id.play_hero3)
    public RoundedImageView play_hero3;

    @BindView(R.id.battlerv)
    public RatingView battleRv;
    @BindView(R.id.servicerv)
    public RatingView serviceRv;
    @BindView(R.id.teachrv)
    public RatingView teachRv;

    @BindView(R.id.announcement)
    public TextView announcementTv;
    @BindView(R.id.xiadan)
    public View xiadan;

    /**
     * Built on the first tap of the more button and reused for later taps.
     */
    private MorePopup morePopup;
    /**
     * True only between onResume and onPause; the async follow callbacks read it so a success
     * toast is not shown while the fragment is paused.
     */
    private boolean isVisible;

    /**
     * Set once in onCreate from the arguments; after that only the follow callbacks change it,
     * through setIsFriend.
     */
    private UserInfo userInfo;
    /**
     * Created only when the profile argument is present, so the share paths assume onCreate found
     * a UserInfo.
     */
    private ShareDialog shareDialog;

    /**
     * An isFriend value of exactly 1 counts as followed; null or any other number shows the
     * unfollowed heart.
     */
    private void updateFriend(){
        if (userInfo != null && userInfo.getIsFriend()!= null && userInfo.getIsFriend() == 1) {
            followIv.setImageResource(R.drawable.gerenziliao_yiguanzhu_heart);
        } else {
            followIv.setImageResource(R.drawable.gerenziliao_guanzhu_heart);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must store the UserInfo under this class's simple name as the key; without it
        // the host activity is finished.
        if (getArguments() !=null && getArguments().getSerializable(PartnerProfileFragment.class.getSimpleName()) != null){
            userInfo = (UserInfo) getArguments().getSerializable(PartnerProfileFragment.class.getSimpleName());
            shareDialog = new ShareDialog(getActivity());
            shareDialog.setShareClickListener(this);
        }else {
            getActivity().finish();
        }
    }


    /**
     * Fills every profile view from userInfo plus up to three heroes. Any runtime failure, such as
     * a null partner profile, is caught and stops the filling there, so the views after that point
     * keep their layout defaults.
     */
    private void setupUserInfo(List<Hero> heros){
        try {
            Glide.with(getActivity())
                    .load(userInfo.getPhotoUrl())
                    .into(avatar);
            if (userInfo.getSex() != null) {
                if (userInfo.isMale()) {
                    genderIv.setImageResource(R.drawable.gerenziliao_nan);
                } else {
                    genderIv.setImageResource(R.drawable.gerenziliao_nv);
                }
            }
            nameTv.setText(userInfo.getNickName());

            // getPartnerProfile() is called without a null check, so a missing profile ends the
            // method at this line through the catch below.
            duanwentv.setText(userInfo.getPartnerProfile().getLevelName());
            if(userInfo.getPartnerProfile().getTotalScores() != null)
                pingfentv.setText(userInfo.getPartnerProfile().getTotalScores());
            else
                pingfentv.setText("-");

            if(userInfo.getPartnerProfile().getTotalOrders() != null)
                jiedanshutv.setText(String.valueOf(userInfo.getPartnerProfile().getTotalOrders()));
            else
                jiedanshutv.setText("-");
            if(userInfo.getPartnerProfile().getWinRate() != null){
                // The win rate arrives as a fraction string and is scaled by moving the decimal
                // point two places; for example, "0.625" becomes 62.5 and is shown as "62.5%", and
                // "0.5" becomes "50.0%".
                String winrate = BigDecimal.valueOf(Double.parseDouble(userInfo.getPartnerProfile().getWinRate())).movePointRight(2).doubleValue() + "%";
                jiedanshenglvtv.setText(winrate);
            }
            else
                jiedanshenglvtv.setText("0%");
            // set heroes
            RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.webwxgetmsgimg).dontAnimate();
            // Only the first three matched heroes are shown; the size checks let a shorter list
            // leave the remaining slots untouched.
            if (heros.size() > 0) {
                Glide.with(getActivity()).load(heros.get(0).getLink()).apply(requestOptions).into(play_hero1);
            }
            if (heros.size() > 1) {
                Glide.with(getActivity()).load(heros.get(1).getLink()).apply(requestOptions).into(play_hero2);
            }
            if (heros.size() > 2) {
                Glide.with(getActivity()).load(heros.get(2).getLink()).apply(requestOptions).into(play_hero3);
            }

            // A null score leaves that RatingView at whatever rate it already shows.
            if(userInfo.getPartnerProfile().getTechScores() != null)
                battleRv.setCurrentRate(userInfo.getPartnerProfile().getTechScores().floatValue());
            if(userInfo.getPartnerProfile().getServiceScores() != null)
                serviceRv.setCurrentRate(userInfo.getPartnerProfile().getServiceScores().floatValue());
            if(userInfo.getPartnerProfile().getTeachScores() != null)
                teachRv.setCurrentRate(userInfo.getPartnerProfile().getTeachScores().floatValue());

            // An empty or null signature keeps the announcement text from the layout.
            if (!TextUtils.isEmpty(userInfo.getSignature())) {
                announcementTv.setText(userInfo.getSignature());
            }
        }
        catch (RuntimeException e)
        {
            // incomplete profile data is ignored
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before getHeroes because its callback writes into the bound views.
        View rootView = inflater.inflate(R.layout.activity_partner_profile,null);
        ButterKnife.bind(this,rootView);
        getHeroes();
        return rootView;
    }

    /**
     * Opens the chat screen for this partner, passing the userId, nickName and avatar keys it
     * reads.
     */
    private void siliao(){
        Intent intent = new Intent(getContext(), ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userInfo.getUserId());
        bundle.putString("nickName", userInfo.getNickName());
        bundle.putString("avatar", userInfo.getPhotoUrl());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * One handler serves four views. The binding class calls this onClick(View) method by name,
     * so renaming it means changing both files.
     */
    @OnClick({R.id.back, R.id.follow, R.id.more, R.id.xiadan})
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.back:
                if (getActivity() != null)
                    getActivity().finish();
                break;
            case R.id.more:
                // Created lazily so the listener can capture this fragment; later taps reuse the
                // same popup.
                if (morePopup == null) {
                    morePopup = new MorePopup(getActivity(), new MorePopup.Listener() {
                        @Override
                        public void onClickLeft() {
                            siliao();
                        }

                        @Override
                        public void onClickRight() {
                            // Checks isShowing so a second tap on the share choice does not show
                            // the dialog twice.
                            if (!shareDialog.isShowing()) {
                                shareDialog.show();
                            }
                        }
                    });

                }
                morePopup.showPopWin(getActivity());
                break;
            case R.id.follow:
                // Uses the same isFriend == 1 test as updateFriend, so the tap does the opposite
                // of what the heart shows.
                if (userInfo != null && userInfo.getIsFriend()!= null && userInfo.getIsFriend() == 1) {
                    deleteFriend(userInfo.getUserId());
                } else {
                    addFriend(userInfo.getUserId());
                }
                break;
            case R.id.xiadan:
                try {
                    Intent orderCreateIntent = new Intent(getActivity(), OrderCreateActivity.class);
                    // The order screen takes the user id as an Integer; an id like "1024" becomes
                    // 1024, and a non-numeric id throws and is caught below, so the tap does
                    // nothing.
                    orderCreateIntent.putExtra("IMPOSTER_ID", Integer.valueOf(userInfo.getUserId()));
                    startActivity(orderCreateIntent);
                }
                catch (RuntimeException e)
                {
                    // user id is not numeric
                }
                break;
        }
    }

    private void getHeroes() {
        // Both callbacks close this dialog first, so it is dismissed on success and on failure
        // alike.
        showProgressDialog(getActivity(), "加载中...", false, false);
        GeneratedGameService generatedGameService = new GeneratedGameService();
        generatedGameService.getHeroList(getActivity(), "", new SimpleServiceCallBack<HeroResult>() {
            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                // Status 403 and 1001 both send the user to the login screen; any other code shows
                // a failure toast.
                switch (statusCode) {
                    case 403: {

                        LoginActivity.goToLoginActivity(getContext());
                    }
                    break;
                    case 1001: {

                        LoginActivity.goToLoginActivity(getActivity());
                    }
                    break;
                    default:
                        DialogUtil.showToast(getActivity(), "加载失败");
                        break;
                }
            }

            @Override
            public void onSuccess(HeroResult heroResult) {
                closeProgressDialog(getActivity());
                List<Hero> heros = new ArrayList<>();
                // Matching runs only when the fetched list and the partner's card hero ids are
                // both non-empty; otherwise an empty list goes on to setupUserInfo.
                if (heroResult != null && heroResult.list != null && heroResult.list.size() > 0
                        && userInfo.getPartnerProfile() != null && userInfo.getPartnerProfile().getCard() != null
                        && userInfo.getPartnerProfile().getCard().getHeroes() != null && userInfo.getPartnerProfile().getCard().getHeroes().size() >0 ){
                    // Result order follows the card, not the fetched list. For example, card ids
                    // ["7","3"] against a list holding ids 3 and 7 give heroes [7, 3]. An id that
                    // is missing from the list is dropped, and a repeated id is added again.
                    for (String id : userInfo.getPartnerProfile().getCard().getHeroes()) {
                        for (Hero hero : heroResult.list) {
                            if(hero.getId() == Long.parseLong(id))
                                heros.add(hero);
                        }
                    }

                }
                // Runs even with no matched heroes, so the text and ratings fill in regardless; on
                // failure it never runs and the views stay empty.
                setupUserInfo(heros);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Follows the user; on success it records isFriend as 1 so both updateFriend and the next
     * follow tap see the new state.
     */
    private void addFriend(String userId) {
        showProgressDialog(getActivity(), "操作中...", false, false);

        GeneratedUserFriendResourceService userFriendResourceService = new GeneratedUserFriendResourceService();
        userFriendResourceService.postFriend(getActivity(), userId, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                closeProgressDialog(getActivity());
                userInfo.setIsFriend(1);
                updateFriend();
                if (isVisible) {
                    DialogUtil.showToast(getActivity(), R.string.operation_success);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                switch (responseCode) {
                    case 1001:
                        // Checks for a detached fragment before finishing the host and opening
                        // login, since getActivity() may be null by the time the callback runs.
                        if (getActivity() == null) break;
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    case 403:
                        if (getActivity() == null) break;
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), "加载失败");
                        break;
                }
            }
        });
    }

    /**
     * Unfollows the user; on success isFriend becomes null, which updateFriend and onClick both
     * treat as not followed.
     */
    private void deleteFriend(String userId) {
        showProgressDialog(getActivity(), "操作中...", false, false);

        GeneratedUserFriendResourceService userFriendResourceService = new GeneratedUserFriendResourceService();
        userFriendResourceService.deleteFriend(getActivity(), userId, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                closeProgressDialog(getActivity());
                userInfo.setIsFriend(null);
                updateFriend();
                if (isVisible) {
                    DialogUtil.showToast(getActivity(), R.string.operation_success);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                switch (responseCode) {
                    case 1001:
                        if (getActivity() == null) break;
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    case 403:
                        if (getActivity() == null) break;
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    default:
                        DialogUtil.showToast(getActivity(), "加载失败");
                        break;
                }
            }
        });
    }
    /**
     * The in-app choice does not use a share platform; it opens friend selection instead.
     */
    @Override
    public void onShareToHaoyou() {
       inviteInApp();
    }

    @Override
    public void onShareToWeixin() {
        share(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void onShareToWeixinPengyouquan() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @Override
    public void onShareToQQ() {
        share(SHARE_MEDIA.QQ);
    }
    /**
     * Passes the short id as ROOM_ID and the photo URL as ROOM_PHOTO, with an empty string
     * standing in when the photo URL is null.
     */
    private void inviteInApp() {
        Intent userSelectIntent = new Intent(getActivity(), FriendSelectActivity.class);
        userSelectIntent.putExtra("ROOM_ID", userInfo.getShortId());
        userSelectIntent.putExtra("ROOM_PHOTO", userInfo.getPhotoUrl() != null ? userInfo.getPhotoUrl() : "");
        startActivity(userSelectIntent);
    }

    private void share(SHARE_MEDIA shareMedia){
        try {
            // The link and title both carry the partner's short id so the receiver lands on the
            // matching room.
            String roomUrl = "https://links.example/share?roomShortId=" + userInfo.getShortId();
            ShareUtil.shareToPlatform(getActivity(), shareMedia, "猪队友语音，房间号"+userInfo.getShortId() + "，无开黑！不MOBA!",
                    "快来猪队友语音开黑吧~", R.drawable.app_logo, roomUrl, null);
        } catch (Exception e) {
            // Any failure while sharing shows a failure toast and is logged instead of being
            // thrown to the caller.
            DialogUtil.showToast(getContext(), R.string.operation_failure);
            LogUtil.e("", e);
        }
    }
}

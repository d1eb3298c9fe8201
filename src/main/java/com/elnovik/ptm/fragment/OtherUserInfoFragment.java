/*
 * Shows another user's profile from a UserInfo passed in the fragment arguments, and lets the
 * viewer follow or unfollow, report, preview the avatar, start an order or open a chat. onCreate
 * reads the UserInfo. onCreateView binds the views with ButterKnife and fills them from it. The
 * single onClick handler routes every bound tap to a helper. The friend state lives in
 * userInfo.isFriend, and the add and delete callbacks change it and call updateFriend so the icon
 * follows the server result, while isVisible, toggled in onResume and onPause, keeps success
 * toasts from showing while the fragment is not resumed.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.graphics.Rect;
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
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.OrderCreateActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.EaseUserHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedUserFriendResourceService;
import com.elnovik.ptm.service.v2.GeneratedUserService;
import com.elnovik.ptm.views.BounceScrollView;
import com.elnovik.ptm.views.SkyImageLoader;
import com.makeramen.roundedimageview.RoundedImageView;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.ThumbViewInfo;
import com.siberiadante.customdialoglib.BottomPopupWindow;
import com.siberiadante.customdialoglib.EditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class OtherUserInfoFragment extends BaseFragment {
    @BindView(R.id.activity_profile_other_bounce_sv)
    public BounceScrollView bounceScrollView;
    @BindView(R.id.activity_profile_other_avatar)
    public RoundedImageView avatar;
    @BindView(R.id.activity_profile_other_identity)
    public ImageView identity;
    @BindView(R.id.activity_profile_other_name)
    public TextView name;
    @BindView(R.id.activity_profile_other_gender)
    public ImageView gender;
    @BindView(R.id.activity_profile_other_friend)
    public ImageView friend;
    @BindView(R.id.activity_profile_other_room_id)
    public TextView roomId;
    @BindView(R.id.activity_profile_other_signature)
    public TextView signature;
    @BindView(R.id.reportTv)
    public TextView reportTv;
    @BindView(R.id.activity_profile_other_left_btn)
    public View leftBtn;
    @BindView(R.id.activity_profile_other_right_btn)
    public View rightBtn;
    /**
     * Thumbnail entry for the avatar preview; it is rebuilt on each avatar tap and receives its
     * bounds from computeBoundsBackward before the preview starts.
     */
    private ThumbViewInfo thumbViewInfo;

    // 记录页面的生命周期
    private boolean isVisible;
    /**
     * Free-text report dialog, built on the first choice of the last report reason and reused
     * afterwards, so its confirm button always reads this same instance's text.
     */
    private EditDialog editDialog;

    /**
     * Profile being shown; it is assigned only in onCreate from the arguments and changed in place
     * when the friend state changes.
     */
    private UserInfo userInfo;

    /**
     * Only isFriend == 1 counts as a friend, so a null userInfo, a null flag or any other number
     * such as 0 or 2 shows the follow icon. It is called once after binding and again after each
     * successful add or delete.
     */
    private void updateFriend() {
        if (userInfo == null || userInfo.getIsFriend() == null || userInfo.getIsFriend() != 1) {
            friend.setImageResource(R.drawable.gerenziliao_guanzhu);
        } else {
            friend.setImageResource(R.drawable.gerenziliao_yiguanzhu);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The UserInfo is stored under this class's simple name as key. Without it userInfo stays
        // null, and setUpInfo reads it unguarded, so callers must always supply it. The preview
        // image loader is initialised only when a profile is present.
        if (getArguments() != null && getArguments().getSerializable(OtherUserInfoFragment.class.getSimpleName()) != null) {
            userInfo = (UserInfo) getArguments().getSerializable(OtherUserInfoFragment.class.getSimpleName());
            ZoomMediaLoader.getInstance().init(new SkyImageLoader());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_profile_other, null);
        // Binding must come before setUpInfo and updateFriend, because both write to the bound
        // view fields.
        ButterKnife.bind(this, rootView);
        setUpInfo();
        updateFriend();
        return rootView;
    }

    /**
     * Name and gender are hidden when their value is null. Room id and signature are set only when
     * non-empty, otherwise the views keep whatever the layout gives them.
     */
    private void setUpInfo() {
        // Runs on every onCreateView, so each time the view is rebuilt the id, nickname and photo
        // URL are saved again.
        EaseUserHelper.saveEaseUser(userInfo.getUserId(), userInfo.getNickName(), userInfo.getPhotoUrl());
        // The image request is skipped while the host activity is finishing, so Glide is not
        // started against an activity that is closing.
        if (!getActivity().isFinishing()) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.fangjian_xiao)
                    .dontAnimate();
            Glide.with(this)
                    .load(userInfo.getPhotoUrl())
                    .apply(options)
                    .into(avatar);
        }
        if (userInfo.getNickName() != null) {
            name.setVisibility(View.VISIBLE);
            name.setText(userInfo.getNickName());
        } else {
            name.setVisibility(View.GONE);
        }

        if (userInfo.getSex() != null) {
            gender.setVisibility(View.VISIBLE);
            // A non-null sex picks between the two icons through isMale; any value isMale rejects
            // shows the second icon.
            if (userInfo.isMale()) {
                gender.setImageResource(R.drawable.gerenziliao_nan);
            } else {
                gender.setImageResource(R.drawable.gerenziliao_nv);
            }
        } else {
            gender.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userInfo.getShortId())) {
            roomId.setText(userInfo.getShortId());
        }

        if (!TextUtils.isEmpty(userInfo.getSignature())) {
            signature.setText(userInfo.getSignature());
        }
    }

    /**
     * One handler serves all six clickable views bound by ButterKnife and dispatches on the view
     * id.
     */
    @OnClick({R.id.layout_daohanglan_fanhui, R.id.activity_profile_other_friend, R.id.activity_profile_other_left_btn,
            R.id.activity_profile_other_right_btn, R.id.activity_profile_other_avatar, R.id.reportTv})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                getActivity().finish();
                break;
            case R.id.reportTv:
                showReport();
                break;
            case R.id.activity_profile_other_avatar:
                // With no photo URL the tap does nothing. Otherwise a one-item list is built and
                // the preview opens at index 0 with a numeric indicator.
                if (userInfo.getPhotoUrl() != null) {
                    ArrayList<ThumbViewInfo> thumbViewInfos = new ArrayList<>();
                    thumbViewInfo = new ThumbViewInfo(userInfo.getPhotoUrl());
                    // Must run after thumbViewInfo is reassigned above, because it writes the
                    // avatar's bounds into that field.
                    computeBoundsBackward();
                    thumbViewInfos.add(thumbViewInfo);
                    GPreviewBuilder.from(getActivity())
                            .setData(thumbViewInfos)
                            .setCurrentIndex(0)
                            .setSingleFling(true)
                            .setType(GPreviewBuilder.IndicatorType.Number)
                            .start();//启动
                }
                break;
            case R.id.activity_profile_other_friend:
                // Uses the same isFriend == 1 rule as updateFriend, so the action matches the icon
                // shown: the follow icon adds and the followed icon deletes.
                if (userInfo == null || userInfo.getIsFriend() == null || userInfo.getIsFriend() != 1) {
                    addFriend(userInfo.getUserId());
                } else {
                    deleteFriend(userInfo.getUserId());
                }
                break;


            case R.id.activity_profile_other_left_btn:
                // Both buttons act only while a current user is held; otherwise the tap is ignored
                // with no message.
                if (UserHolder.getInstance().getCurrentUserInfo() != null) {
                    Intent intent = new Intent(getActivity(), OrderCreateActivity.class);
                    // The id string is parsed to int, so it must be numeric. A value such as
                    // "1024" becomes 1024, and anything else throws NumberFormatException.
                    intent.putExtra("IMPOSTER_ID", Integer.parseInt(userInfo.getUserId()));
                    startActivity(intent);
                }
                break;
            case R.id.activity_profile_other_right_btn:
                if (UserHolder.getInstance().getCurrentUserInfo() != null) {
                    siliao();
                }
                break;
        }
    }

    /**
     * Reads the avatar's visible rectangle in screen coordinates into a new Rect and attaches it
     * to the current thumbViewInfo.
     */
    private void computeBoundsBackward() {
        Rect bounds = new Rect();
        avatar.getGlobalVisibleRect(bounds);
        thumbViewInfo.setBounds(bounds);
    }

    /**
     * Each of the six items forwards its index to doReport(int), which maps the index back to the
     * same text, so the item order and the switch cases must stay in step.
     */
    private void showReport() {
        new BottomPopupWindow(getActivity()).builder().setTitle("选择").setCancelable(false).setCanceled(true)
                .addSheetItem("个人信息带有反动或者不雅内容", BottomPopupWindow.SheetItemColor.Blue, new BottomPopupWindow.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        doReport(which);
                    }
                }).addSheetItem("用户信息涉嫌造假", BottomPopupWindow.SheetItemColor.Blue, new BottomPopupWindow.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                doReport(which);
            }
        }).addSheetItem("此用户是骗子", BottomPopupWindow.SheetItemColor.Blue, new BottomPopupWindow.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                doReport(which);
            }
        }).addSheetItem("用户发布攻击性言论", BottomPopupWindow.SheetItemColor.Blue, new BottomPopupWindow.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                doReport(which);
            }
        }).addSheetItem("用户发布反动或者不雅内容", BottomPopupWindow.SheetItemColor.Blue, new BottomPopupWindow.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                doReport(which);
            }
        }).addSheetItem("其他原因", BottomPopupWindow.SheetItemColor.Blue, new BottomPopupWindow.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                doReport(which);
            }
        }).show();
    }

    /**
     * Expects the first sheet item as 1 and the last as 6. Values 1 to 5 send the matching fixed
     * reason, 6 opens the free-text dialog, and any other value does nothing.
     */
    private void doReport(int which) {
        switch (which) {
            case 1:
                doReport("个人信息带有反动或者不雅内容");
                break;
            case 2:
                doReport("用户信息涉嫌造假");
                break;
            case 3:
                doReport("此用户是骗子");
                break;
            case 4:
                doReport("用户发布攻击性言论");
                break;
            case 5:
                doReport("用户发布反动或者不雅内容");
                break;
            case 6:
                // The dialog is built once; later choices of 6 only show it again.
                if (editDialog == null) {
                    editDialog = new EditDialog(getActivity()).builder();
                    editDialog.setTitle("举报原因");
                    editDialog.setCancelable(false);
                    editDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                    editDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the dialog's current text as the report content through the
                            // string overload below.
                            doReport(editDialog.getMsg());
                        }
                    });
                }
                editDialog.show();
                break;
        }
    }

    /**
     * Posts the reason under the key "content" for the shown user's id. A failure shows a toast
     * that includes the server's showMessage, and a success shows a confirmation dialog.
     */
    private void doReport(String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        new GeneratedUserService().postReportUser(getActivity(), userInfo.getUserId(), params, new SimpleServiceCallBack<Object>() {
            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(getActivity(), "提交失败:" + showMessage);
            }

            @Override
            public void onSuccess(Object objectInTargetType) {
                DialogUtil.showDialogTheme1(getActivity(), "提示", "举报信息已提交", "确定", null, null);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is true only between onResume and onPause; the friend callbacks read it to
        // decide whether to toast.
        isVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * 添加朋友
     */
    private void addFriend(String userId) {
        // The progress dialog is closed first in both callbacks, whatever the outcome.
        showProgressDialog(getActivity(), "操作中...", false, false);
        new GeneratedUserFriendResourceService().postFriend(getActivity(), userId, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                closeProgressDialog(getActivity());
                // The local flag is set to 1 only after the server confirms, and then the icon is
                // refreshed from it.
                userInfo.setIsFriend(1);
                updateFriend();
                if (isVisible) {
                    DialogUtil.showToast(getActivity(), R.string.operation_success);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog(getActivity());
                // Codes 403 and 1001 both finish the host activity and open the login screen; any
                // other code shows a generic failure toast.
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
                        DialogUtil.showToast(getActivity(), "加载失败");
                        break;
                }
            }
        });
    }

    /**
     * 删除朋友
     */
    private void deleteFriend(String userId) {
        showProgressDialog(getActivity(), "操作中...", false, false);
        new GeneratedUserFriendResourceService().deleteFriend(getActivity(), userId, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                closeProgressDialog(getActivity());
                // Clearing the flag to null shows the follow icon again, since updateFriend treats
                // anything but 1 as not a friend.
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
                    case 403:
                        getActivity().finish();
                        LoginActivity.goToLoginActivity(getActivity());
                        break;
                    case 1001:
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
     * Opens ChatActivity with the shown user's id, nickname and photo URL in a bundle under the
     * keys userId, nickName and avatar.
     */
    private void siliao() {
        Intent intent = new Intent(getContext(), ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("userId", userInfo.getUserId());
        bundle.putString("nickName", userInfo.getNickName());
        bundle.putString("avatar", userInfo.getPhotoUrl());
        intent.putExtras(bundle);//Fragment携带bundle跳转到聊天界面
        startActivity(intent);
    }

}

/*
 * Opens another user's profile. The user id comes from a serialized UserInfo extra or, failing
 * that, from a USER_ID string extra. The screen closes at once if neither extra is present or if
 * HXMessageHelper reports the id as an admin user. Otherwise it requests the user from the account
 * service and, when the response arrives, adds one fragment to the root container:
 * OtherUserInfoFragment for a user without a partner profile, PartnerProfileFragment otherwise.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseFragmentActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.bean.userresource.UserInfoResult;
import com.elnovik.ptm.fragment.OtherUserInfoFragment;
import com.elnovik.ptm.fragment.PartnerProfileFragment;
import com.elnovik.ptm.helpers.HXMessageHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedAccountService;

import net.lorleto.dialog.DialogUtil;

public class OtherUserInfoActivity extends BaseFragmentActivity {

    public static final String USER_INFO = "USER_INFO";
    public static final String USER_ID = "USER_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // USER_INFO takes priority over USER_ID when both extras are set.
        if(getIntent().getSerializableExtra(USER_INFO) != null){
            UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
            String userId = userInfo.getUserId();
            if(HXMessageHelper.isAdminUser(userId)){//判断是否系统客服
                finish();
                return;
            }
            getUserInfo(userId);
        }
        else if (getIntent().getStringExtra(USER_ID) != null){
                String userId = getIntent().getStringExtra(USER_ID);
                if(HXMessageHelper.isAdminUser(userId)){//判断是否系统客服
                    finish();
                    return;
                }
                getUserInfo(userId);
        }
        else {
            finish();
            return;
        }
        // The layout is set only on paths that did not finish. The fragment transaction in the
        // callback needs activity_other_user_info_root from this layout to exist.
        setContentView(R.layout.activity_other_user_info);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getUserInfo(String userId){
        new GeneratedAccountService().getUser(this, userId, new SimpleServiceCallBack<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult userInfoResult) {
                // A null result adds no fragment, leaving only the empty layout.
                if(userInfoResult != null){
                    // The plain profile fragment is used only when data and user are present and
                    // the user has no partner profile. Every other non-null result, for example a
                    // user with a partner profile, goes to PartnerProfileFragment. In both cases
                    // the user is stored in the arguments under the fragment's simple class name
                    // as the key.
                    if(userInfoResult.data != null && userInfoResult.data.user != null && userInfoResult.data.user.getPartnerProfile() == null) {
                        OtherUserInfoFragment fragment = new OtherUserInfoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(OtherUserInfoFragment.class.getSimpleName(), userInfoResult.data.user);
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().add(R.id.activity_other_user_info_root, fragment).commit();
                    }
                    else {
                        PartnerProfileFragment fragment = new PartnerProfileFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PartnerProfileFragment.class.getSimpleName(), userInfoResult.data.user);
                        fragment.setArguments(bundle);
                        getSupportFragmentManager().beginTransaction().add(R.id.activity_other_user_info_root, fragment).commit();
                    }
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Codes 403 and 1001 both close this screen and open the login screen. Other codes
                // show a failure toast and leave the screen open.
                closeProgressDialog();
                switch (responseCode) {
                    case 403:
                        finish();
                        LoginActivity.goToLoginActivity(OtherUserInfoActivity.this);
                        break;
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(OtherUserInfoActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(OtherUserInfoActivity.this, "加载失败");
                }
            }
        });
    }
}

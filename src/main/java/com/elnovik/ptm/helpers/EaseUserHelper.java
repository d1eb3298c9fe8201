/*
 * Fills the chat UI's contact store (username, nickname, avatar through DemoHelper) from user
 * profiles fetched with GeneratedAccountService. When an entry is refreshed, it posts events on
 * the application EventBus. The saveEaseUser overloads either write a contact directly or request
 * a profile and write it in the callback. getEaseUser and getEaseUser2 issue that request and then
 * read the store at once, so their result shows the fetched profile only if the callback has
 * already run. Later updates reach listeners of EaseUserInfoEvent.
 */
package com.elnovik.ptm.helpers;

import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.MyApplication;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.EaseUserInfoEvent;
import com.elnovik.ptm.event.NewEaseUserInfoEvent;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedAccountService;
import com.elnovik.ptm.utils.LogUtil;

public class EaseUserHelper {

    /**
     * Writes the given nickname and avatar URL into the contact store without any network call;
     * the fetch callbacks use this form.
     */
    public static void saveEaseUser(final String username,
                                    final String nickname,
                                    final String photoUrl) {
        EaseUser easeUser = new EaseUser(username);

        easeUser.setNickname(nickname);
        easeUser.setAvatar(photoUrl);

        LogUtil.d("saveEaseUser,username:" + username + ",nickname:" + nickname + ",photoUrl:" + photoUrl);

        DemoHelper.getInstance().saveContact(easeUser);
    }

    public static void saveEaseUser(final String username, boolean forceUpdate) {

        EaseUser easeUser = DemoHelper.getInstance().getContact(username);

        // Fetches only when no contact is stored or forceUpdate is set; ids that HXMessageHelper
        // treats as admin, meaning non-numeric ones, are never fetched.
        if (easeUser == null || forceUpdate) {
            try {
                if (HXMessageHelper.isAdminUser(username)) {
                    return;
                }
                GeneratedAccountService service = new GeneratedAccountService();

                service.getUserProfile(null, username, new SimpleServiceCallBack<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo response) {
                        LogUtil.e("UserInfo : " + response);
                        // A null profile leaves the store untouched and posts no event.
                        if (response != null) {
                            saveEaseUser(username, response.getNickName(), response.getPhotoUrl());
                            MyApplication.getInstance().getEventBus().post(new EaseUserInfoEvent());
                        }
                    }

                    @Override
                    public void onFailed(int responseCode, String showMessage, String detailMessage) {
                        LogUtil.e("UserInfo : " + "Failed");
                        LogUtil.e(showMessage, new Throwable(detailMessage));
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown while issuing the request are logged here and not passed on to
                // callers.
                LogUtil.e("", e);
            }
        }
    }

    /**
     * Fetches whatever the cache holds. It posts NewEaseUserInfoEvent with true after saving, or
     * false on failure, together with the username, so a waiting screen learns either outcome.
     */
    public static void justGetSaveEaseUserAndPost(final String username) {
        GeneratedAccountService service = new GeneratedAccountService();

        service.getUserProfile(null, username, new SimpleServiceCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                saveEaseUser(username, response.getNickName(), response.getPhotoUrl());
                MyApplication.getInstance().getEventBus().post(new NewEaseUserInfoEvent(true, username));
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                LogUtil.e(showMessage, new Throwable(detailMessage));
                MyApplication.getInstance().getEventBus().post(new NewEaseUserInfoEvent(false, username));
            }
        });
    }

    public static EaseUser getEaseUser(String username) {


        saveEaseUser(username, false);

        EaseUser easeUser = DemoHelper.getInstance().getContact(username);

        if (easeUser == null) {
            LogUtil.d("getEaseUser,null");
        } else {
            LogUtil.d("getEaseUser,username:" + easeUser.getUsername() +
                    ",nickname:" + easeUser.getNickname() +
                    ",photoUrl:" + easeUser.getAvatar());
        }

        return easeUser;
    }

    public static EaseUser getEaseUser2(String username) {


        // Forced variant that requests a fresh profile even when a contact is already stored.
        saveEaseUser(username, true);

        EaseUser easeUser = DemoHelper.getInstance().getContact(username);

        if (easeUser == null) {
            LogUtil.d("getEaseUser,null");
        } else {
            LogUtil.d("getEaseUser,username:" + easeUser.getUsername() +
                    ",nickname:" + easeUser.getNickname() +
                    ",photoUrl:" + easeUser.getAvatar());
        }

        return easeUser;
    }

    /**
     * Reads the store only and never triggers a profile request.
     */
    public static EaseUser getEaseUser3(String uid) {
        return DemoHelper.getInstance().getContact(uid);
    }
}

/*
 * Logs in as a fixed test user described by embedded JSON, without the app's own login request.
 * fakeLogin parses FAKE_USER into a UserInfo and logs that user id into the EMClient chat client.
 * Only when that login succeeds does it, on the UI thread, store the auth key, set the current
 * user, load chat data, notify MyApplication and leave the calling activity. On a chat login error
 * it logs the code and message and shows a toast, and no user state is stored.
 */
package com.elnovik.ptm;

import android.app.Activity;
import android.content.Intent;

import com.fasterxml.jackson.core.type.TypeReference;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.activity.CompleteRegisterInfoActivity;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.helpers.PreferenceHelper;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ThreadUtil;

import java.io.IOException;

import net.lorleto.dialog.DialogUtil;

public class TestHelper {


    /**
     * JSON profile for the test login. Its userId is the chat login id, its authKey becomes the
     * request key, and because isFirstRegister is false fakeLogin routes to MainActivity. The rest
     * of the profile becomes the current user info as given.
     */
    static  private String FAKE_USER = "{\n" +
            "    \"authKey\": \"AUTH_KEY_PLACEHOLDER\",\n" +
            "    \"userId\": \"10002\",\n" +
            "    \"nickName\": \"测试\",\n" +
            "    \"photoUrl\": \"http://images.example/16-11-24_05:17:26653443.jpg\",\n" +
            "    \"sex\": 2,\n" +
            "    \"phone\": null,\n" +
            "    \"goldNum\": 1000,\n" +
            "    \"lastLoginTime\": 1493009909647,\n" +
            "    \"fansNum\": 1,\n" +
            "    \"followNum\": 1,\n" +
            "    \"extra\": \"这家伙很懒\",\n" +
            "    \"totalConsume\": 0,\n" +
            "    \"concurrentTime\": 0,\n" +
            "    \"isFirstRegister\": false,\n" +
            "    \"totalFee\": null,\n" +
            "    \"alipayAccount\": \"10000000000\",\n" +
            "    \"openId\": null,\n" +
            "    \"playFee\": 50,\n" +
            "    \"constellation\": \"射手座\",\n" +
            "    \"bigGod\": null,\n" +
            "    \"girlAuth\": null,\n" +
            "    \"funny\": null,\n" +
            "    \"videoAuth\": null,\n" +
            "    \"nickNameOnPhone\": null,\n" +
            "    \"userPictures\": [\n" +
            "      {\n" +
            "        \"id\": \"dfb8aacc-d5be-47cb-b4d4-c718e2b2deb2\",\n" +
            "        \"url\": \"http://images.example/16-11-24_05:17:26653443.jpg\",\n" +
            "        \"rank\": 1,\n" +
            "        \"type\": 1,\n" +
            "        \"userId\": \"10002\",\n" +
            "        \"state\": 1,\n" +
            "        \"editor\": null,\n" +
            "        \"createTime\": 1479980256000\n" +
            "      },\n" +
            "      {\n" +
            "        \"id\": \"796e7184-fe45-4213-b335-bc8c5aaffd80\",\n" +
            "        \"url\": \"http://images.example/16-11-25_01:02:03718896.jpg\",\n" +
            "        \"rank\": 1,\n" +
            "        \"type\": 1,\n" +
            "        \"userId\": \"10002\",\n" +
            "        \"state\": 1,\n" +
            "        \"editor\": null,\n" +
            "        \"createTime\": 1480050124000\n" +
            "      },\n" +
            "      {\n" +
            "        \"id\": \"f12690cd-19bd-4b31-af05-5a1cce66623e\",\n" +
            "        \"url\": \"http://images.example/16-11-25_01:02:124271034.jpg\",\n" +
            "        \"rank\": 1,\n" +
            "        \"type\": 1,\n" +
            "        \"userId\": \"10002\",\n" +
            "        \"state\": 1,\n" +
            "        \"editor\": null,\n" +
            "        \"createTime\": 1480050133000\n" +
            "      },\n" +
            "      {\n" +
            "        \"id\": \"c7c596bd-d64b-4f90-a4fd-afeded11deee\",\n" +
            "        \"url\": \"http://images.example/16-11-25_01:02:29351689.jpg\",\n" +
            "        \"rank\": 1,\n" +
            "        \"type\": 1,\n" +
            "        \"userId\": \"10002\",\n" +
            "        \"state\": 1,\n" +
            "        \"editor\": null,\n" +
            "        \"createTime\": 1480050151000\n" +
            "      },\n" +
            "      {\n" +
            "        \"id\": \"59f3842a-1ed0-464c-baff-75f94a7f0341\",\n" +
            "        \"url\": \"http://images.example/16-11-28_02:19:19268688.jpg\",\n" +
            "        \"rank\": 1,\n" +
            "        \"type\": 1,\n" +
            "        \"userId\": \"10002\",\n" +
            "        \"state\": 1,\n" +
            "        \"editor\": null,\n" +
            "        \"createTime\": 1480313960000\n" +
            "      }\n" +
            "    ],\n" +
            "    \"bindGameList\": null,\n" +
            "    \"authGame\": [],\n" +
            "    \"createOrderTimes\": 0,\n" +
            "    \"receiveOrderTimes\": 2,\n" +
            "    \"orderReportTimes\": 2,\n" +
            "    \"orderReportScore\": 8,\n" +
            "    \"watchRelation\": null\n" +
            "  }";


    /**
     * Returns as soon as the chat login is started, and the outcome arrives later through the
     * callback. The activity must stay usable until then, because it posts the UI work and is
     * finished after navigation.
     */
    static public void fakeLogin(final Activity activity) {
        try {
            // The anonymous TypeReference subclass keeps the generic target type UserInfo for the
            // JSON mapping. Only IllegalArgumentException is caught around this, so in that case
            // the stack trace is printed and no login is attempted.
            final UserInfo userInfo = JsonUtil.node2pojo(JsonUtil.json2node(FAKE_USER), new TypeReference<UserInfo>() {
            });
        // The callback methods post their UI work through activity.runOnUiThread instead of
        // touching views directly.
        EMClient.getInstance().login(userInfo.getUserId(), "PASSWORD_PLACEHOLDER", new EMCallBack() {

            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // The auth key is set both in memory for BaseDaoNet requests and in
                        // preferences through PreferenceHelper. Both happen before the user is
                        // published in UserHolder and MyApplication.onLogin runs.
                        BaseDaoNet.setAuthKey(userInfo.getAuthKey());
                        PreferenceHelper.setAuthKey(activity, userInfo.getAuthKey());
                        UserHolder.getInstance().setCurrentUserInfo(userInfo);
                        // Loads this account's groups and conversations right after login, before
                        // the main screen opens.
                        EMClient.getInstance().groupManager().loadAllGroups();
                        EMClient.getInstance().chatManager().loadAllConversations();

                        MyApplication.getInstance().onLogin(userInfo);

                        EaseUser easeUser = new EaseUser(userInfo.getUserId());
                        easeUser.setNick(userInfo.getNickName());
                        easeUser.setAvatar(userInfo.getPhotoUrl());

                        LogUtil.i("----" + userInfo.isFirstRegister());

                        // For a returning user, MainActivity starts with NEW_TASK|CLEAR_TASK,
                        // which empties the task so Back cannot return to the login screens. A
                        // first registration instead opens CompleteRegisterInfoActivity with the
                        // UserInfo as the "USER_INFO" extra. Either way the calling activity is
                        // finished.
                        if (!userInfo.isFirstRegister()) {
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity, CompleteRegisterInfoActivity.class);
                            intent.putExtra("USER_INFO", userInfo);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        LogUtil.d("登录聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                // Progress values are ignored, and only the thread check runs, tagged with
                // LoginActivity's simple name.
                ThreadUtil.isMainThread(LoginActivity.class.getSimpleName());
            }

            @Override
            public void onError(int code, final String message) {

                ThreadUtil.isMainThread(LoginActivity.class.getSimpleName());
                // Nothing is stored on failure, so any earlier auth key and current user stay as
                // they were. Only the toast is moved to the UI thread.
                LogUtil.e("登录聊天服务器失败！code:" + code + ",message:" + message);

                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        DialogUtil.showToast(activity, "登录聊天系统失败");
                    }
                });
            }
        });
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
    }
}

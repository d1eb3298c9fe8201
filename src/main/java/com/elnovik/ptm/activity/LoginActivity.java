/*
 * Signs the user in either with a phone number and an SMS verification code or through WeChat or
 * QQ authorization, and then logs the returned user into the chat service before opening
 * MainActivity. Clicks go through onClick, which starts the code request, login() or the OAuth
 * calls. The OAuth callbacks hand the token and openid to thirdLogin(), and both server paths end
 * in hxLogin(), which stores the user and clears the task. A countdown timer that runs on an
 * app-wide thread drives the resend label through onTick and onFinish. The activity attaches
 * itself to that timer in onResume and detaches in onPause.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hyphenate.EMCallBack;
import com.hyphenate.chatuidemo.DemoHelper;
import com.hyphenate.easeui.domain.EaseUser;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.config.Configer;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedUserResourceService;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.ButtonUtils;
import com.elnovik.ptm.utils.CountDownTimer;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ThreadUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

/**
 * Acts as the countdown timer's Plug, to receive ticks, and as the single click handler for every
 * button registered in initEvent.
 */
public class LoginActivity extends BaseActivity implements CountDownTimer.Plug, View.OnClickListener {
    @BindView(R.id.activity_login_root)
    public View root;
    @BindView(R.id.activity_login_phone)
    public EditText phoneNumberEt;
    @BindView(R.id.activity_login_password)
    public EditText verifyCodeEt;
    @BindView(R.id.activity_login_login)
    public View activity_login_login;
    @BindView(R.id.activity_login_wx)
    public View activity_login_wx;
    @BindView(R.id.activity_login_qq)
    public View activity_login_qq;
    public View activity_login_wb;
    @BindView(R.id.activity_login_verify_code)
    public TextView verifyCodeTv;
    @BindView(R.id.activity_long_user_agreement)
    public TextView user_agreement;
    /**
     * Obtained with the application context in onCreate and set to null in onDestroy.
     */
    private UMShareAPI umShareAPI;
    /**
     * Counts down 30 seconds in 1-second ticks after a verification code has been sent.
     */
    private CountDownTimer timer;

    /**
     * Shorthand that always shows the "login expired" toast.
     */
    public static void goToLoginActivity(Context context) {
        goToLoginActivity(context, true);
    }

    public static void goToLoginActivity(final Context context, final boolean showTips) {
        // Posting to the main looper lets callers on any thread, such as a network callback, use
        // this safely: the logout, the toast and the activity start all run on the UI thread in
        // that order.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MyApplication.getInstance().onLogout();
                if (showTips) {
                    DialogUtil.showToast(context, "登录已经失效，请重新登录");
                }
                Intent login = new Intent(context, LoginActivity.class);
                // NEW_TASK is needed when the context is not an Activity, and CLEAR_TASK drops the
                // existing back stack so Back cannot return to screens of the logged-out session.
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(login);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        umShareAPI = UMShareAPI.get(MyApplication.getInstance());
        // With a 30000 ms total and a 1000 ms interval, a tick with 29500 ms left shows 29500 /
        // 1000 = 29 by integer division.
        timer = new CountDownTimer(MyApplication.getInstance().getCountDownThread(), 30 * 1000, 1000);
        initView();
    }

    private void initView() {
        // The layout must be set before ButterKnife.bind, because the binding looks its views up
        // in the window's decor view.
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Html.fromHtml turns the font tag into a colored span, so only the agreement name is
        // highlighted.
        user_agreement.setText(Html.fromHtml("登录即表示同意《<font color=#47a6f8>猪队友用户协议</font>》"));

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are set on every onStart; setting the same listener again simply replaces it.
        initEvent();
    }

    /**
     * Shows a non-cancelable progress dialog while the code is requested. Only a successful
     * request starts the countdown, and a failure shows the server's message instead.
     */
    private void getVerifyCode(String phone) {
        AndroidUtil.hideSoftInput(this, null);
        showProgressDialog(this, "操作进行中...", false, false);
        new GeneratedUserResourceService().postUserGetVerifyCode(this, phone, new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Re-enabled in both outcomes. During the countdown, repeat taps are blocked by
                // setClickable in onTick, not by the enabled state.
                verifyCodeTv.setEnabled(true);
                closeProgressDialog();
                timer.start();
            }

            @Override
            public void onFailed(int showCode, String showMessage, String todo) {
                verifyCodeTv.setEnabled(true);
                closeProgressDialog();
                DialogUtil.showToast(LoginActivity.this, showMessage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_root:
                AndroidUtil.hideSoftInput(this, null);
                break;
            case R.id.activity_login_verify_code:
                String phone = phoneNumberEt.getText().toString();
                // Only a completely empty field is rejected here, and the number is trimmed before
                // it is sent.
                if (TextUtils.isEmpty(phone)) {
                    DialogUtil.showToast(this, "手机号不得为空");
                    return;
                }

                // Stays disabled until the request's callback re-enables it, so a second tap
                // cannot send a parallel request.
                verifyCodeTv.setEnabled(false);
                getVerifyCode(phone.trim());
                break;
            case R.id.activity_login_login:
                // A click that ButtonUtils judges to be a rapid repeat is ignored.
                if (!ButtonUtils.isFastDoubleClick()) {
                    activity_login_login.setEnabled(false);
                    login();
                }
                break;
            case R.id.activity_long_user_agreement:
                Intent agreement = new Intent(this, StaticPageWebViewActivity.class);
                agreement.putExtra("URL", UrlConstant.USER_AGREEMENT);
                agreement.putExtra("TITLE", "用户协议");
                startActivity(agreement);
                break;
            case R.id.activity_login_qq:
                // Disabled before authorization starts, so a second tap cannot open another
                // authorization flow.
                activity_login_qq.setEnabled(false);
                qqLogin();
                break;
            case R.id.activity_login_wx:
                activity_login_wx.setEnabled(false);
                wxLogin();
                break;

        }
    }

    private void initEvent() {
        root.setOnClickListener(this);
        verifyCodeTv.setOnClickListener(this);
        activity_login_login.setOnClickListener(this);
        user_agreement.setOnClickListener(this);
        activity_login_wx.setOnClickListener(this);
        activity_login_qq.setOnClickListener(this);
    }

    /**
     * 登录
     */
    private void login() {
        // The phone number is trimmed but the verification code is used exactly as typed.
        String phoneStr = phoneNumberEt.getText().toString().trim();
        String verifyCodeStr = verifyCodeEt.getText().toString();
        if (phoneStr.equals("") || verifyCodeStr.equals("")) {
            DialogUtil.showToast(this, "手机号和验证码不得为空");
        } else {
            AndroidUtil.hideSoftInput(this, null);
            showProgressDialog(this, "请稍后", false, true);
            // On success the progress dialog is left open, and hxLogin closes it once the chat
            // login has finished.
            new GeneratedUserResourceService().postregistAndLoginNewV2(this, phoneStr, verifyCodeStr, new SimpleServiceCallBack<UserInfo>() {
                @Override
                public void onSuccess(UserInfo result) {
                    hxLogin(result);
                }

                @Override
                public void onFailed(int showCode, String showMessage, String todo) {
                    closeProgressDialog();
                    DialogUtil.showToast(LoginActivity.this, showMessage);
                }
            });
        }
        activity_login_login.setEnabled(true);
    }

    /**
     * 微信登录
     */
    private void wxLogin() {
        showProgressDialog(this, "操作中...", false, false);
        // The listener may never be called, for example if the authorization screen is not shown,
        // so each of its branches closes the dialog itself.
        umShareAPI.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                try {
                    LogUtil.i("微信授权 -- " + action);
                    activity_login_wx.setEnabled(true);

                    // Both the access token and the openid must be non-empty before the server
                    // login is attempted; otherwise an authorization-failed toast is shown.
                    String token = data.get("access_token"); //微信
                    String openId = data.get("openid");//微信

                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                        // The progress dialog stays open, and thirdLogin closes it when the server
                        // replies.
                        thirdLogin(token, openId, "weixin");
                    } else {
                        closeProgressDialog();
                        DialogUtil.showToast(LoginActivity.this, "授权失败");
                    }
                } catch (Exception e) {
                    closeProgressDialog();
                    LogUtil.e(e.toString());
                    CrashReport.postCatchedException(new Throwable(e.toString()));
                    activity_login_wx.setEnabled(true);
                }
            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                closeProgressDialog();
                DialogUtil.showToast(LoginActivity.this, "授权错误");
                CrashReport.postCatchedException(t);
                activity_login_wx.setEnabled(true);
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                closeProgressDialog();
                DialogUtil.showToast(LoginActivity.this, "取消授权");
                activity_login_wx.setEnabled(true);
            }
        });
        activity_login_wx.setEnabled(true);
    }

    /**
     * QQ登录
     */
    private void qqLogin() {
        showProgressDialog(this, "操作中...", false, false);
        // Works the same way as wxLogin, but uses the QQ platform and the thirdParty label "qq".
        umShareAPI.doOauthVerify(this, SHARE_MEDIA.QQ, new UMAuthListener() {
            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                try {
                    LogUtil.i("QQ授权 -- " + action);
                    activity_login_qq.setEnabled(true);
                    String token = data.get("access_token"); //qq
                    String openId = data.get("openid");//qq

                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                        thirdLogin(token, openId, "qq");
                    } else {
                        closeProgressDialog();
                        DialogUtil.showToast(LoginActivity.this, "授权失败");
                    }
                } catch (Exception e) {
                    closeProgressDialog();
                    LogUtil.e(e.toString());
                    CrashReport.postCatchedException(new Throwable(e.toString()));
                    activity_login_qq.setEnabled(true);
                }
            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                closeProgressDialog();
                DialogUtil.showToast(LoginActivity.this, "授权错误");
                CrashReport.postCatchedException(t);
                activity_login_qq.setEnabled(true);
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                closeProgressDialog();
                DialogUtil.showToast(LoginActivity.this, "取消授权");
                activity_login_qq.setEnabled(true);
            }
        });
        activity_login_qq.setEnabled(true);
    }

    /**
     * 微博登录
     */
    private void wbLogin() {
        umShareAPI.doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {
            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param data 用户资料返回
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                try {
                    LogUtil.i("微博授权 -- " + action);
                    activity_login_wb.setEnabled(true);
                    String token = data.get("access_token"); //微博
                    String openId = data.get("openid");//微博

                    if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(openId)) {
                        thirdLogin(token, openId, "weibo");
                    } else {
                        DialogUtil.showToast(LoginActivity.this, "授权失败");
                    }
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                DialogUtil.showToast(LoginActivity.this, "授权错误");
                activity_login_wb.setEnabled(true);
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                DialogUtil.showToast(LoginActivity.this, "取消授权");
                activity_login_wb.setEnabled(true);
            }
        });
    }

    /**
     * 第三方登录
     *
     * @param openId
     */
    private void thirdLogin(String token, String openId, String thirdParty) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", token);
        params.put("openId", openId);
        params.put("thirdParty", thirdParty);
        new GeneratedUserResourceService().postLoginAccountThirdParty(this, params, new SimpleServiceCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                closeProgressDialog();
                hxLogin(result);
            }

            @Override
            public void onFailed(int showCode, String showMessage, String todo) {
                closeProgressDialog();
                DialogUtil.showToast(LoginActivity.this, showMessage);
            }
        });

    }

    /**
     * 聊天登录
     */
    private void hxLogin(final UserInfo userInfo) {

        // Logs into the chat service under the user id returned by the server. The EMCallBack
        // methods switch to the UI thread with runOnUiThread before they touch the UI.
        DemoHelper.getInstance().login(userInfo.getUserId(), new EMCallBack() {
            @Override
            public void onSuccess() {
                closeProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The user is stored in UserHolder and passed to the application's onLogin
                        // before MainActivity starts, so the next screen already sees the
                        // logged-in user.
                        UserHolder.getInstance().setCurrentUserInfo(userInfo);
                        MyApplication.getInstance().onLogin(userInfo);
                        EaseUser user = new EaseUser(userInfo.getUserId());
                        user.setNick(userInfo.getNickName());
                        user.setAvatar(userInfo.getPhotoUrl());

                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        // The task is cleared and this activity finishes, so Back from
                        // MainActivity does not return to the login screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        LogUtil.d("登录聊天服务器成功！");
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                ThreadUtil.isMainThread(LoginActivity.class.getSimpleName());

            }

            @Override
            public void onError(final int code, final String message) {
                closeProgressDialog();
                ThreadUtil.isMainThread(LoginActivity.class.getSimpleName());

                // Codes 200 and 2 get specific toasts, about the app cache and about the network.
                // Any other code is written to the local log and to BuglyLog, reported to the
                // crash reporter and triggers a log upload.
                if (code == 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showToast(LoginActivity.this, "应用缓存异常，无法登录，请清理应用数据后再尝试登录");
                        }
                    });
                } else if (code == 2) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showToast(LoginActivity.this, "网络异常");
                        }
                    });
                } else {
                    LogUtil.e("登录聊天服务器失败！code: " + code + ", message: " + message);
                    BuglyLog.e("hx error", "登录聊天服务器失败！code: " + code + ", message: " + message);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.showToast(LoginActivity.this, "登录聊天服务器失败，请稍后再试");
                            CrashReport.postCatchedException(new Throwable("hx error code : " + code + " , message : " + message));
                            Configer.getInstance().uploadLog(getPageContext());
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);
        // Forwarding the result to UMShareAPI lets it complete authorization flows that return
        // through an activity result and call the UMAuthListener.
        umShareAPI.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked for null so that a lifecycle call never dereferences an unset timer.
        if (timer != null) {
            // The activity is attached as the timer's plug only between onResume and onPause.
            timer.hook(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (timer != null) {
            timer.unhook(this);
        }
    }

    @Override
    public void onFinish() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyCodeTv.setText("发送验证码");
                verifyCodeTv.setClickable(true);
            }
        });
    }

    @Override
    public void onTick(final long millisUntilFinished) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                verifyCodeTv.setClickable(false);
                verifyCodeTv.setText(millisUntilFinished / 1000 + "秒后重发");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The SDK reference is dropped before the superclass runs its own teardown.
        umShareAPI = null;
        super.onDestroy();
    }
}

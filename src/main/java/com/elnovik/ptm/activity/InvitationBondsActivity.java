/*
 * Hosts a web page in the inherited webView and lets that page open a share dialog through a
 * JavaScript bridge named "webview". When the page calls invitation(), the ShareInvitionDialog is
 * shown on the UI thread. Each of the dialog's four callbacks hides it, sets the share text
 * fields, and sends the invite link either through an SMS intent or through ShareUtil to a
 * SHARE_MEDIA target. The link is built once in onCreate from the current user's id.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWebViewActivity;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.ShareUtil;
import com.elnovik.ptm.views.ShareInvitionDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.lorleto.dialog.DialogUtil;

public class InvitationBondsActivity extends BaseWebViewActivity implements ShareInvitionDialog.ShareClickListener {

    /**
     * Optional intent extra; when it is non-empty it replaces the toolbar title.
     */
    private static final String TITLE = "TITLE";

    private ShareInvitionDialog dialog;

    private String shareUrl = "";
    private String shareTitle = "";
    private String shareContent = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.layout.activity_invitation_bonds, R.id.activity_specification_webview);
        initEvent();
        initData();
        dialog = new ShareInvitionDialog(getPageContext());
        dialog.setShareClickListener(this);
        // The link ends with the current user's id, and every share channel sends this same link.
        shareUrl = "http://api.share.example/dist/index.html#/receive?uid="
                + UserHolder.getInstance().getCurrentUserInfo().getUserId();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        // Exposes this activity to page scripts as the object "webview"; only methods annotated
        // with @JavascriptInterface, here invitation, can be called from the page.
        webView.addJavascriptInterface(this, "webview");
        webView.loadUrl(url);
        String title = getIntent().getStringExtra(TITLE);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.layout_daohanglan_title)).setText(title);
        }
    }

    @JavascriptInterface
    public void invitation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShare();
            }
        });
    }

    @Override
    public void onShareToDuanXin() {
        dialog.hide();
        shareTitle = "新赛季开始了，还不赶快上分，优惠券已塞进您的钱包中，点击使用";
        shareSMS("", shareTitle + shareUrl);
    }

    @Override
    public void onShareToWeixin() {
        dialog.hide();
        shareTitle = "我送你王者荣耀免费上星券，快点来领吧！";
        shareContent = "我送你王者荣耀免费上星券，快点来领吧！";
        // The WEIXIN, WEIXIN_CIRCLE and QQ callbacks differ only in the SHARE_MEDIA target; each
        // sets title and content to the same text.
        share(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void onShareToWeixinPengyouquan() {
        dialog.hide();
        shareTitle = "我送你王者荣耀免费上星券，快点来领吧！";
        shareContent = "我送你王者荣耀免费上星券，快点来领吧！";
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @Override
    public void onShareToQQ() {
        dialog.hide();
        shareTitle = "我送你王者荣耀免费上星券，快点来领吧！";
        shareContent = "我送你王者荣耀免费上星券，快点来领吧！";
        share(SHARE_MEDIA.QQ);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so that the dialog window does not outlive the activity.
        dialog.dismiss();
        super.onDestroy();
    }

    private void showShare() {
        // Repeated calls from the page do not show an already visible dialog again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void share(SHARE_MEDIA dest) {
        // Any exception from ShareUtil is caught and logged, and the user sees the generic
        // operation_failure toast.
        try {
            ShareUtil.shareToPlatform(InvitationBondsActivity.this, dest, shareTitle, shareContent, R.drawable.app_logo, shareUrl, null);
        } catch (Exception e) {
            DialogUtil.showToast(getPageContext(), R.string.operation_failure);
            LogUtil.e("", e);
        }
    }

    private void shareSMS(String toPhoneNumber, String message) {
        // With an empty number the URI is just "smsto:", so the SMS app opens with no recipient
        // and the user picks one; the text goes in the "sms_body" extra.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + toPhoneNumber));
        sendIntent.putExtra("sms_body", message);
        startActivity(sendIntent);
    }

}

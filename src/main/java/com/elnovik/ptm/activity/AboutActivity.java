/*
 * Shows the about screen. onCreate fills the title bar and the version label, then sends both the
 * back arrow and the agreement row to onClick. Back finishes; the agreement row opens
 * StaticPageWebViewActivity.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.utils.AndroidUtil;

/**
 * "关于我们": app name and installed version, and the user agreement.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("关于我们");
        ((TextView) findViewById(R.id.activity_about_version)).setText("版本 " + AndroidUtil.getVerName(this));
        // Both views share this activity as their listener, so onClick tells them apart by view
        // id.
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        findViewById(R.id.activity_about_agreement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_about_agreement:
                Intent agreement = new Intent(this, StaticPageWebViewActivity.class);
                // The page and its title travel as the String extras "URL" and "TITLE".
                agreement.putExtra("URL", UrlConstant.USER_AGREEMENT);
                agreement.putExtra("TITLE", "用户协议");
                startActivity(agreement);
                break;
            default:
                break;
        }
    }
}

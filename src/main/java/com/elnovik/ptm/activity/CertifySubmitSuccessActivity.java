/*
 * Confirmation screen shown after a certificate is submitted. It replays a FinishView animation
 * each time it resumes, and both the back button and the text view close it.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.views.FinishView;

public class CertifySubmitSuccessActivity extends BaseActivity implements View.OnClickListener {


    private FinishView finishView;
    private View activity_n_renzhengchenggong_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_n_renzhengchenggong);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("提交成功");
        finishView = (FinishView) findViewById(R.id.activity_n_renzhengchenggong_fv);
        activity_n_renzhengchenggong_tv = findViewById(R.id.activity_n_renzhengchenggong_tv);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted through the view with a 100 ms delay so the animation starts after the view is
        // attached, and it restarts on every resume.
        finishView.postDelayed(new Runnable() {

            @Override
            public void run() {
                finishView.start();
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        activity_n_renzhengchenggong_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
            // The back button and the confirmation text share the same action.
            case R.id.activity_n_renzhengchenggong_tv:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Confirmation screen shown after a certificate is submitted: it lays out a FinishView, starts it
 * shortly after each resume, reports resume and pause to MobclickAgent, and closes on the back
 * button.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.views.FinishView;
import com.umeng.analytics.MobclickAgent;

public class N_RenZhengTiJiaoChengGongActivity extends BaseActivity implements
		View.OnClickListener {

	private FinishView finishView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initEvent();
	}

	private void initView() {
		setContentView(R.layout.activity_n_renzhengchenggong);
		finishView = (FinishView) findViewById(R.id.activity_n_renzhengchenggong_fv);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Posted on every resume, so the view's start runs again 2000 ms after each return to this
		// screen.
		finishView.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishView.start();
			}
		}, 2000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the MobclickAgent.onResume call so analytics sees when the screen is left.
		MobclickAgent.onPause(this);
	}

	private void initEvent() {
		findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case R.id.layout_daohanglan_fanhui: {
				finish();
			}
			break;
		}
	}
}

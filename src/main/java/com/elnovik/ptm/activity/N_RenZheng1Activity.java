/*
 * First step of the certification flow: it fetches the user's existing certificate, then builds a
 * screen that shows the certificate's game snapshot or a newly picked picture. The layout and
 * click handlers are created only inside the fetch callback, so nothing can be tapped until the
 * request ends, whether it succeeded or failed. Submitting passes the picked picture's URI, the
 * previous certificate, or both to N_RenZheng2Activity. A CloseActivityEvent posted on the
 * application event bus finishes this screen.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.base.StaticPageUrlConstant;
import com.elnovik.ptm.bean.certify.Certificate;
import com.elnovik.ptm.bean.certify.CertificateInfo;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.service.v2.GeneratedCertifyService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * bitmap and bitmapUri are inherited fields that this class reads as the picture picked through
 * selectPicFromLocal or selectPicFromCamera.
 */
public class N_RenZheng1Activity extends PictureUploadActivity implements
		View.OnClickListener {

	private View submit;

	private String uid;

	private View shili;

	private ImageView img;

	private PickChosePopupWindow pickChosePopupWindow;

	private ImageView right;

	/**
	 * Set by the fetch in getOldCertificate. It stays null when that request fails, so every use
	 * checks it first.
	 */
	private Certificate oldCertificate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a current user the screen closes before registering on the bus or starting the
		// fetch.
		UserInfo u = UserHolder.getInstance().getCurrentUserInfo();
		if (u != null) {
			uid = u.getUserId();
			// Registration lets onEvent close this screen. onDestroy undoes it.
			MyApplication.getInstance().getEventBus().register(this);
			getOldCertificate();
		} else {
			finish();
		}
	}

	/**
	 * Must run after initView, because right, shili, img and submit are only assigned there.
	 */
	private void initEvent() {
		findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
		right.setOnClickListener(this);
		shili.setOnClickListener(this);
		img.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_renzheng_1);
		((TextView) findViewById(R.id.layout_daohanglan_title)).setText("认证");
		right = (ImageView) findViewById(R.id.layout_daohanglan_right_iv);
		right.setImageResource(R.drawable.renzhengjiedan_shili);
		right.setVisibility(View.VISIBLE);
		shili = findViewById(R.id.activity_renzheng_1_shili);
		img = (ImageView) findViewById(R.id.activity_renzheng_1_img);
		// Prefills img only when a previous snapshot URL exists. The image loads asynchronously
		// and is set on img once it completes.
		if (oldCertificate != null
				&& !TextUtils.isEmpty(oldCertificate.getGameSnapshot())) {
			ImageLoader.getInstance().loadImage(
					oldCertificate.getGameSnapshot(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							img.setImageBitmap(loadedImage);
						}
					});
		}
		submit = findViewById(R.id.activity_renzheng_1_submit);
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
			case R.id.activity_renzheng_1_shili: {
				Intent i = new Intent(this, WebViewActivity.class);
				i.putExtra("URL", StaticPageUrlConstant.LEVEL_UPLOAD_EXAMPLE);
				i.putExtra("TITLE", "示例");
				startActivity(i);
			}
			break;
			case R.id.activity_renzheng_1_img: {
				// The popup is created once and reused. The first choice opens the camera and the
				// second opens local pictures.
				if (pickChosePopupWindow == null) {
					pickChosePopupWindow = new PickChosePopupWindow(this);
					pickChosePopupWindow
							.setChoseListener(new PickChosePopupWindow.ChoseListener() {
								@Override
								public void onPickSecondChoice() {
									selectPicFromLocal();
								}

								@Override
								public void onPickFirstChoice() {
									selectPicFromCamera();
								}
							});
				}
				if (!pickChosePopupWindow.isShowing()) {
					pickChosePopupWindow.showPopWin(this);
				}
			}
			break;
			case R.id.activity_renzheng_1_submit: {
				// Example: no picked picture and an old certificate with a snapshot lets the user
				// continue; no picked picture and no old certificate shows a toast and stays on
				// this screen.
				if (bitmap == null
						&& (oldCertificate == null || TextUtils
								.isEmpty(oldCertificate.getGameSnapshot()))) {
					Toast.makeText(N_RenZheng1Activity.this, "段位信息不得为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					Intent intent = new Intent(this,
							N_RenZheng2Activity.class);
					// A newly picked picture takes precedence over the old snapshot. The old
					// certificate, possibly null, is still passed so the next screen can reuse its
					// ID card photo.
					if (bitmap != null) {
						intent.putExtra(N_RenZheng2Activity.GAME_SNAP_SHOT_URI,
								bitmapUri);
						intent.putExtra(N_RenZheng2Activity.CERTIFICATE,
								oldCertificate);
					} else {
						// Only reached with a non-empty old snapshot, because of the check above.
						// The next screen then reuses that snapshot.
						if (oldCertificate != null
								&& !TextUtils.isEmpty(oldCertificate
										.getGameSnapshot())) {
							intent.putExtra(N_RenZheng2Activity.CERTIFICATE,
									oldCertificate);
						}
					}
					startActivity(intent);
				}
			}
			break;
			case R.id.layout_daohanglan_right_iv: {
				Intent i = new Intent(this, WebViewActivity.class);
				i.putExtra("URL", StaticPageUrlConstant.STATEMENT);
				i.putExtra("TITLE", "声明");
				startActivity(i);
			}
			break;
		}
	}

	private void getOldCertificate() {
		// The dialog cannot be cancelled. Both callbacks close it and build the UI, so a failed
		// fetch just leaves nothing prefilled.
		showProgressDialog(this, "获取数据中", false, false);
		(new GeneratedCertifyService()).getImposters(this, uid,
				new SimpleServiceCallBack<CertificateInfo>() {
					@Override
					public void onSuccess(CertificateInfo certify) {
						// Assigned before initView, which reads it to prefill the image.
						oldCertificate = certify;
						closeProgressDialog();
						initView();
						initEvent();
					}

					@Override
					public void onFailed(int responseCode,
					                      String showMessage, String detailMessage) {
						closeProgressDialog();
						initView();
						initEvent();
					}
				});
	}

	@Override
	public void onDestroy() {
		MyApplication.getInstance().getEventBus().unregister(this);
		super.onDestroy();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CloseActivityEvent event) {
		finish();
	}

	@Override
	public void showResizeImage() {
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		} else {
			img.setImageResource(R.drawable.jiedanrenzheng_xiankuang);
		}
	}
}

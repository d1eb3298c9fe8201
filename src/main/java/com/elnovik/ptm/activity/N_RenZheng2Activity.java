/*
 * Second step of the certification flow: it collects the ID card picture, uploads the pictures
 * with the Qiniu UploadManager and submits the certificate. onCreate reads the snapshot URI and
 * previous certificate sent by N_RenZheng1Activity, and closes the screen if neither supplies a
 * game snapshot. Submit obtains an upload token, then uploadHandler runs a chain of messages. At
 * each step it either uploads a new picture through postPhoto or copies the previous certificate's
 * URL, then posts the next message. The last step sends newCertificate through post2Server and, on
 * success, opens N_RenZhengTiJiaoChengGongActivity.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.badoo.mobile.util.WeakHandler;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.base.StaticPageUrlConstant;
import com.elnovik.ptm.bean.certify.Certificate;
import com.elnovik.ptm.bean.certify.CertificateInfo;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.v2.GeneratedCertifyService;
import com.elnovik.ptm.service.QiniuService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.CropFileUtils;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONObject;

public class N_RenZheng2Activity extends PictureUploadActivity implements
		View.OnClickListener {

	/**
	 * Message codes of the upload chain, handled in the order -1, 0, 1. Each step ends by posting
	 * the next code.
	 */
	private static final int QINIU_TOKEN_READY = -1;
	private static final int GAME_SNAP_SHOT_READY = 0;
	private static final int ID_CARD_READY = 1;

	/**
	 * Intent extra keys that N_RenZheng1Activity uses to send data here.
	 */
	public static final String GAME_SNAP_SHOT_URI = "GAME_SNAP_SHOT_URI";
	public static final String CERTIFICATE = "CERTIFICATE";

	private View submit;

	private String uid;

	private ImageView img;

	/**
	 * The game snapshot picked on the first screen, decoded from previousBitmapUri. When null, the
	 * old certificate's snapshot URL is reused instead.
	 */
	private Bitmap previousBitmap;

	private Uri previousBitmapUri;

	private ImageView right;

	private PickChosePopupWindow pickChosePopupWindow;

	/**
	 * Cached after the first successful fetch, so later submits skip the token request.
	 */
	private String qiNiuToken;

	private UploadManager uploadManager;

	/**
	 * Built up step by step along the chain. A failed upload leaves earlier fields set, and a
	 * resubmit overwrites them.
	 */
	private Certificate newCertificate;

	private Certificate oldCertificate;

	// Upload chain: token -> game snapshot -> id card -> submit certificate
	private WeakHandler uploadHandler = new WeakHandler(new Handler
			.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case QINIU_TOKEN_READY: {
					if (previousBitmap != null) {
						postPhoto(previousBitmap, true);
					} else {
						// onCreate closes the screen unless oldCertificate is non-null with a
						// non-empty snapshot whenever previousBitmap is null, so this copy reads a
						// real URL.
						newCertificate
								.setGameSnapshot(oldCertificate
										.getGameSnapshot());
						uploadHandler.sendEmptyMessage
								(GAME_SNAP_SHOT_READY);
					}
				}
				break;
				case GAME_SNAP_SHOT_READY: {
					// bitmap here is the ID card picked on this screen. When it is null, the
					// submit check has already required the old certificate to have an ID card
					// front.
					if (bitmap != null) {
						postPhoto(bitmap, false);
					} else {
						newCertificate.setIdcardFront(oldCertificate
								.getIdcardFront());
						uploadHandler.sendEmptyMessage(ID_CARD_READY);
					}
				}
				break;
				case ID_CARD_READY: {
					// isLegit decides whether the assembled certificate is sent. Otherwise the
					// chain stops here with the dialog closed.
					if (newCertificate.isLegit()) {
						post2Server(uid, newCertificate.toMap());
					} else {
						closeProgressDialog();
						Toast.makeText(N_RenZheng2Activity
								.this, R.string.operation_failure, Toast
								.LENGTH_SHORT).show();
					}
				}
				break;
			}
			return false;
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		newCertificate = new Certificate();
		UserInfo u = UserHolder.getInstance().getCurrentUserInfo();
		if (u != null) {
			try {
				uid = u.getUserId();
				// parseInt throws NumberFormatException, a RuntimeException, for a null or
				// non-numeric user id. The screen then closes.
				newCertificate.setUid(Integer.parseInt(uid));
			} catch (RuntimeException r) {
				finish();
				return;
			}
			previousBitmapUri = getIntent().getParcelableExtra
					(GAME_SNAP_SHOT_URI);
			// decodeFile returns null for a file it cannot decode, which is then treated as having
			// no new snapshot.
			previousBitmap = previousBitmapUri == null ? null
					: BitmapFactory.decodeFile(CropFileUtils
					.getSmartFilePath(this, previousBitmapUri));
			oldCertificate = getIntent().getParcelableExtra(CERTIFICATE);
			// Example: no URI and a certificate with an empty snapshot yields null with an empty
			// snapshot, so the toast shows and the screen closes.
			if ((previousBitmap == null && oldCertificate == null)
					|| (previousBitmap == null && oldCertificate != null
					&& TextUtils.isEmpty(
					oldCertificate.getGameSnapshot()))) {
				Toast.makeText(this, "数据错误，无法操作", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// Created only on the valid path. postPhoto relies on it being non-null.
				uploadManager = new UploadManager();
				initView();
				initEvent();
			}
		} else {
			finish();
		}
	}

	private void initEvent() {
		findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
		right.setOnClickListener(this);
		findViewById(R.id.activity_renzheng_2_shili).setOnClickListener(this);
		img.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_renzheng_2);
		((TextView) findViewById(R.id.layout_daohanglan_title)).setText("认证");
		right = (ImageView) findViewById(R.id.layout_daohanglan_right_iv);
		right.setImageResource(R.drawable.renzhengjiedan_shili);
		right.setVisibility(View.VISIBLE);
		img = (ImageView) findViewById(R.id.activity_renzheng_2_img);
		// Prefills img with the previous ID card front when one exists.
		if (oldCertificate != null
				&& !TextUtils.isEmpty(oldCertificate.getIdcardFront())) {
			ImageLoader.getInstance().loadImage(
					oldCertificate.getIdcardFront(),
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							img.setImageBitmap(loadedImage);
						}
					});
		}
		submit = findViewById(R.id.activity_renzheng_2_submit);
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
			case R.id.activity_renzheng_2_shili: {
				Intent i = new Intent(this, WebViewActivity.class);
				i.putExtra("URL", StaticPageUrlConstant.IDCARD_UPLOAD_EXAMPLE);
				i.putExtra("TITLE", "示例");
				startActivity(i);
			}
			break;
			case R.id.activity_renzheng_2_img: {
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
			case R.id.activity_renzheng_2_submit: {
				// Repeats onCreate's snapshot rule. The second branch requires an ID card, either
				// picked here or held by the old certificate.
				if (previousBitmap == null
						&& (oldCertificate == null || TextUtils
						.isEmpty(oldCertificate.getGameSnapshot()))) {
					Toast.makeText(N_RenZheng2Activity.this, "段位信息不得为空",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (bitmap == null
						&& (oldCertificate == null || TextUtils
						.isEmpty(oldCertificate.getIdcardFront()))) {
					Toast.makeText(N_RenZheng2Activity.this, "身份信息不得为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// Without a token, getQiNiuToken shows the dialog and starts the chain after
					// the fetch. With a cached token, the dialog is shown here and the chain
					// starts at once.
					if (TextUtils.isEmpty(qiNiuToken)) {
						getQiNiuToken();
					} else {
						showProgressDialog(this, "操作中...", false, false);
						uploadHandler.sendEmptyMessage(QINIU_TOKEN_READY);
					}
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

	/**
	 * Encodes the picture as PNG in memory so it can be uploaded as a byte array.
	 */
	public byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
		return baos.toByteArray();
	}

	private void getQiNiuToken() {
		showProgressDialog(this, "操作中...", false, false);
		QiniuService service = new QiniuService();
		service.getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {
			@Override
			public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
				qiNiuToken = qiNiuTokenResult.getToken();
				uploadHandler.sendEmptyMessage(QINIU_TOKEN_READY);
			}

			@Override
			public void onFailed(int responseCode, String showMessage,
			                     String detailMessage) {
				closeProgressDialog();
				// Code 1001 sends the user to the login screen. Any other code shows the server's
				// message. Either way the chain does not start.
				switch (responseCode) {
					case 1001:
						LoginActivity.goToLoginActivity(N_RenZheng2Activity
								.this);
						break;
					default: {
						Toast.makeText(N_RenZheng2Activity.this, showMessage,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	/**
	 * isGameSnapShot selects which certificate field receives the URL and which message follows.
	 * The stored URL is the fixed upload prefix joined with the key returned by the upload.
	 */
	private void postPhoto(Bitmap bitmap, final boolean isGameSnapShot) {
		uploadManager.put(bitmap2Bytes(bitmap), UploadHelper.generateKey(),
				qiNiuToken, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
					                     JSONObject response) {
						// A missing or non-OK response ends the chain with a toast. No later step
						// runs, and the user can submit again.
						if (info == null || !info.isOK()) {
							closeProgressDialog();
							Toast.makeText(N_RenZheng2Activity.this,
									R.string.operation_failure,
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (isGameSnapShot) {
							newCertificate.setGameSnapshot("http://upload.example/" + key);
							uploadHandler.sendEmptyMessage(GAME_SNAP_SHOT_READY);
						} else {
							newCertificate.setIdcardFront("http://upload.example/" + key);
							uploadHandler.sendEmptyMessage(ID_CARD_READY);
						}
					}
				}, null);
	}

	/**
	 * On success it opens the confirmation screen with FLAG_ACTIVITY_SINGLE_TOP and finishes this
	 * one. On failure it only closes the dialog and shows the message, keeping the token for a
	 * retry.
	 */
	private void post2Server(String uid, Map<String, Object> params) {
		(new GeneratedCertifyService()).postImposters(this, uid, params,
				new SimpleServiceCallBack<CertificateInfo>() {
					@Override
					public void onSuccess(CertificateInfo certificate) {
						closeProgressDialog();
						Intent intent = new Intent(N_RenZheng2Activity
								.this, N_RenZhengTiJiaoChengGongActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailed(int responseCode,
					                     String showMessage,
					                     String detailMessage) {
						closeProgressDialog();
						Toast.makeText(N_RenZheng2Activity.this, showMessage,
								Toast.LENGTH_SHORT).show();
					}
				});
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

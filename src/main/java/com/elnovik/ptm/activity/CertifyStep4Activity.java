/*
 * Final step of a certification flow: the user picks a payment channel, the server creates an
 * order, and the payment runs through PingppHelper. Only after a successful payment are the game
 * snapshot and ID card pictures uploaded and the certificate submitted. onFirst and onSecond each
 * either upload a newly picked picture or reuse the old certificate's URL, and both end by sending
 * uploadHandler a message (0, then 1). onThird posts the filled-in newCertificateInfo. A success
 * opens CertifySubmitSuccessActivity; any failure closes the progress dialog and shows a toast.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.RechargeChannel;
import com.elnovik.ptm.adapter.RechargeChannelAdapter;
import com.elnovik.ptm.base.Cache;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.certify.CertificateInfo;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.pingpp.PingppHelper;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedCertifyService;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.ExpandedListView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.json.JSONObject;

public class CertifyStep4Activity extends PictureUploadActivity implements View.OnClickListener {

	private ExpandedListView listView;
	private RechargeChannelAdapter channelAdapter;
	/**
	 * Filled in the constructor, before any view exists, then copied into the adapter by initView;
	 * it holds a single WeChat entry, so that is the only payment choice listed.
	 */
	private ArrayList<RechargeChannel> channels = new ArrayList<>();
	private View submit;
	private ImageView right;

	/**
	 * OLD supplies picture URLs to reuse when no new picture was picked; NEW collects the uploaded
	 * URLs and the order id and is what gets submitted.
	 */
	private CertificateInfo oldCertificateInfo;
	private CertificateInfo newCertificateInfo;
	/**
	 * Stays null when no user is logged in at creation time.
	 */
	private String uid;
	/**
	 * Static, so both outlive this instance; onCreate clears them on each launch that carries NEW
	 * so a previous launch's pictures are not reused. A null URI means "keep the old picture".
	 */
	private static Uri gameSnapshotUri;
	private static Uri idcardUri;

	public CertifyStep4Activity() {
		channels.add(new RechargeChannel(R.drawable.zhifudingdan_weixin, "微信", "wechat", true, true));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
		if (userInfo != null) {
			uid = userInfo.getUserId();
		}
		if (getIntent().getParcelableExtra("OLD") != null) {
			oldCertificateInfo = getIntent().getParcelableExtra("OLD");
		}
		// Without NEW there is nothing to submit, so the activity finishes before any layout is
		// set.
		if (getIntent().getParcelableExtra("NEW") != null) {
			newCertificateInfo = getIntent().getParcelableExtra("NEW");
			gameSnapshotUri = null;
			idcardUri = null;
			if (getIntent().getParcelableExtra("GAME_SNAP_SHOT_URI") != null) {
				gameSnapshotUri = getIntent().getParcelableExtra("GAME_SNAP_SHOT_URI");
			}
			if (getIntent().getParcelableExtra("IDCARD_URI") != null) {
				idcardUri = getIntent().getParcelableExtra("IDCARD_URI");
			}
			// Must run before initEvent, which uses the right and submit views that initView
			// assigns.
			initView();
			initEvent();
		} else {
			finish();
		}
	}

	private void initEvent() {
		findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
		right.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	private void initView() {
		setContentView(R.layout.activity_renzheng_4);
		((TextView) findViewById(R.id.layout_daohanglan_title)).setText("认证");
		right = (ImageView) findViewById(R.id.layout_daohanglan_right_iv);
		right.setImageResource(R.drawable.renzhengjiedan_shili);
		right.setVisibility(View.VISIBLE);
		listView = (ExpandedListView) findViewById(R.id.activity_renzheng_4_lv);
		channelAdapter = new RechargeChannelAdapter(this);
		channelAdapter.addAll(channels);
		listView.setAdapter(channelAdapter);
		submit = findViewById(R.id.activity_renzheng_4_submit);
	}

	/**
	 * Needs a selected channel; otherwise it only shows a toast and no request is made.
	 */
	private void pay() {//生成订单
		if (channelAdapter.getSelectedChannelTag() == null) {
			DialogUtil.showToast(context, "请选择支付方式");
		} else {
			// The dialog stays open while the external payment runs and is closed by the
			// onActivityResult callbacks or the failure paths here.
			showProgressDialog(this, "操作中...", false, false);
			new GeneratedCertifyService().postAuthOrder(this, new SimpleServiceCallBack<OrderCreateResult>() {

				@Override
				public void onSuccess(OrderCreateResult orderCreateResult) {
					// The order's request id becomes the certificate id, which ties the later
					// submission to this paid order.
					newCertificateInfo.setId(orderCreateResult.getOrder().getRequestId());
					String pingppToken = orderCreateResult.getPayOrder().toString();
					BuglyLog.e("pingpp", "pingppToken received");
					if (!TextUtils.isEmpty(pingppToken)) {
						PingppHelper.createPayment(CertifyStep4Activity.this, pingppToken);
					} else {
						closeProgressDialog();
						DialogUtil.showToast(CertifyStep4Activity.this, R.string.operation_failure);
					}
					// Runs whether or not a payment token came back, so the cached certificate
					// data is gone after any successful order creation.
					Cache.getInstance().clearCertificate();//清除保存的认证信息
				}

				@Override
				public void onFailed(int responseCode, String showMessage, String detailMessage) {
					closeProgressDialog();
					// 403 and 1001 are treated alike: leave this screen and go to login.
					switch (responseCode) {
						case 403:
							finish();
							LoginActivity.goToLoginActivity(CertifyStep4Activity.this);
							break;
						case 1001:
							finish();
							LoginActivity.goToLoginActivity(CertifyStep4Activity.this);
							break;
						default:
							DialogUtil.showToast(CertifyStep4Activity.this, showMessage);
							break;
					}
				}

			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {//订单支付返回
		// The outcome of the payment started in pay() arrives here and is routed to one of three
		// callbacks.
		PingppHelper.onActivityResult(this, requestCode, resultCode, data, new PingppHelper.MessageHandler() {
			@Override
			public void onSuccess(Context context, String code, String msg1, String msg2) {
				closeProgressDialog();
				DialogUtil.showToast(context, "支付成功");
				// The pay dialog is swapped for an upload dialog that stays open until post2Server
				// answers or an upload step fails.
				showProgressDialog(getPageContext(), "上传中..", false, false);
				startUpload();
			}

			@Override
			public void onFailure(Context context, String code, String msg1, String msg2) {
				closeProgressDialog();
				BuglyLog.e("pingpp pay failure", "msg1 : " + msg1 + " , msg2 : " + msg2);
				LogUtil.e("pingpp pay failure : msg1 : " + msg1 + " , msg2 : " + msg2);
				// Payment failures go to Bugly's log, the local log and a reported exception, then
				// msg1 is shown to the user.
				CrashReport.postCatchedException(new Throwable("pingpp pay failure"));
				DialogUtil.showToast(context, msg1);
			}

			@Override
			public void onCancel(Context context, String code, String msg1, String msg2) {
				closeProgressDialog();
				DialogUtil.showToast(context, "操作取消");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_daohanglan_fanhui:
				finish();
				break;
			case R.id.activity_renzheng_4_submit:
				pay();
				break;
			case R.id.layout_daohanglan_right_iv:
				Intent intent = new Intent(this, StaticPageWebViewActivity.class);
				intent.putExtra("URL", UrlConstant.STATEMENT);
				intent.putExtra("TITLE", "声明");
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	@Override
	public void showResizeImage() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void post2Server(String UserId, Map<String, Object> dataMap) {
		new GeneratedCertifyService().postImposters(this, UserId, dataMap, new SimpleServiceCallBack<CertificateInfo>() {
			@Override
			public void onSuccess(CertificateInfo certificateInfoResult) {
				closeProgressDialog();
				// Broadcasts a CloseActivityEvent naming this class on the app event bus before
				// finishing and opening the success screen.
				MyApplication.getInstance().getEventBus().post(new CloseActivityEvent(CertifyStep4Activity.class.getName()));
				finish();
				Intent intent = new Intent(CertifyStep4Activity.this, CertifySubmitSuccessActivity.class);
				// SINGLE_TOP reuses the success screen if it is already on top instead of stacking
				// a second one.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				closeProgressDialog();
				switch (responseCode) {
					case 403:
						finish();
						LoginActivity.goToLoginActivity(CertifyStep4Activity.this);
						break;
					case 1001:
						finish();
						LoginActivity.goToLoginActivity(CertifyStep4Activity.this);
						break;
					default:
						DialogUtil.showToast(CertifyStep4Activity.this, showMessage);
						break;
				}
			}
		});
	}

	@Override
	public void onFirst() {
		// A picked snapshot is decoded and uploaded, and its message is sent from the upload
		// callback; with no new snapshot the old URL is copied and message 0 is sent at once.
		if (gameSnapshotUri != null) {
			try {
				Bitmap bitmap = decodeBitmap(gameSnapshotUri);
				postPhoto(bitmap, true);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				closeProgressDialog();
				DialogUtil.showToast(this, R.string.operation_failure);
			}
		} else {
			newCertificateInfo.setGameSnapshot(oldCertificateInfo.getGameSnapshot());
			uploadHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onSecond() {
		if (idcardUri != null) {
			try {
				Bitmap bitmap = decodeBitmap(idcardUri);
				postPhoto(bitmap, false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				closeProgressDialog();
				DialogUtil.showToast(this, R.string.operation_failure);
			}
		} else {
			newCertificateInfo.setIdcardFront(oldCertificateInfo.getIdcardFront());
			// Sent directly, the same message a finished ID card upload sends in
			// onOneUploadComplete.
			uploadHandler.sendEmptyMessage(1);
		}
	}

	/** Decodes the picture at uri, closing the stream it opened. */
	private Bitmap decodeBitmap(Uri uri) throws FileNotFoundException {
		// openInputStream throws FileNotFoundException to the caller, which shows a failure toast.
		// The finally block closes the stream even if decoding throws; a close error is only
		// printed.
		InputStream in = getContentResolver().openInputStream(uri);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	protected void postPhoto(final Bitmap bitmap, final boolean isGameSnapShot) {
		// Uploads the bitmap's bytes under a freshly generated key with the inherited qiNiuToken;
		// the callback receives that key.
		uploadManager.put(UploadHelper.Bitmap2Bytes(bitmap), UploadHelper.generateKey(), qiNiuToken, new UpCompletionHandler() {

			@Override
			public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
				// On failure no uploadHandler message is sent, so the upload chain stops here with
				// the dialog closed.
				if (!responseInfo.isOK()) {
					closeProgressDialog();
					DialogUtil.showToast(CertifyStep4Activity.this, R.string.operation_failure);
					bitmap.recycle();
					return;
				}
				// The bitmap is recycled only after the key has been recorded, since nothing uses
				// the pixels after the upload.
				onOneUploadComplete(key, isGameSnapShot);
				bitmap.recycle();
			}
		}, null);
	}

	@Override
	public void onThird() {
		// Submits only when isLegit accepts the collected fields; the uid may be null if no user
		// was found in onCreate.
		if (newCertificateInfo.isLegit()) {
			post2Server(uid, newCertificateInfo.toMap());
		} else {
			closeProgressDialog();
			DialogUtil.showToast(this, R.string.operation_failure);
		}
	}

	/**
	 * key is the storage key; the stored image URL is the CDN prefix plus that key. Message 0 marks
	 * the snapshot done, 1 the ID card.
	 */
	public void onOneUploadComplete(String key, boolean isGameSnapShot) {
		if (isGameSnapShot) {
			newCertificateInfo.setGameSnapshot("http://cdn.example/" + key);
			uploadHandler.sendEmptyMessage(0);
		} else {
			newCertificateInfo.setIdcardFront("http://cdn.example/" + key);
			uploadHandler.sendEmptyMessage(1);
		}
	}
}

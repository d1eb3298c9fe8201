/*
 * Collects an appeal for a game order: a required text description plus optional pictures held by
 * a ShensuAdapter grid. Adding a picture runs a chain of activity results. The popup picks camera
 * or gallery, the chosen image goes through a square crop, and the cropped bitmap is kept in
 * bmBitmap. An upload token is then fetched into qiNiuToken, and uploadToQiniu sends the bytes and
 * adds the resulting URL to the adapter. Submitting posts the description, the order id and the
 * adapter's request params as a bug report and returns RESULT_OK on success.
 */
package com.elnovik.ptm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.ShensuAdapter;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.helpers.PathHelper;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.BugService;
import com.elnovik.ptm.service.QiniuService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.CompatibilityUtils;
import com.elnovik.ptm.utils.FileUtils;
import com.elnovik.ptm.views.PickChosePopupWindow;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.lorleto.dialog.DialogUtil;

import org.json.JSONObject;

public class ShensuActivity extends BaseActivity implements ShensuAdapter.ItemClickAdapter, View.OnClickListener {
    /**
     * Extra key for the Parcelable GameOrder being appealed; its id is sent with the report.
     */
    public static final String GAME_ORDER = "GAME_ORDER";

    private ShensuAdapter shensuAdapter;
    private GameOrder gameOrder;

    private EditText content;
    private GridView gridView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A signed-in user and an order are both required. Without either, the screen finishes and
        // returns before any view or upload manager is created, since later code dereferences
        // both.
        gameOrder = getIntent().getParcelableExtra(GAME_ORDER);

        if (UserHolder.getInstance().getCurrentUserInfo() == null || gameOrder == null) {
            finish();
            return;
        }
        // Created once per screen and reused for every picture upload.
        uploadManager = new UploadManager();

        initView();
        initEvent();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        findViewById(R.id.activity_shensu_tijiao).setOnClickListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_shensu);

        TextView textView = (TextView) findViewById(R.id.layout_daohanglan_title);
        textView.setText("订单申诉");

        content = (EditText) findViewById(R.id.activity_shensu_content);

        gridView = (GridView) findViewById(R.id.activity_shensu_gv);

        shensuAdapter = new ShensuAdapter(this, this);
        gridView.setAdapter(shensuAdapter);
    }

    @Override
    public void onClickDelete(final int position) {

        // Only an existing item gets the confirmation dialog. When the user confirms, the item at
        // that position is read again and passed to remove.
        String urlPath = shensuAdapter.getItem(position);
        if (urlPath != null) {
            DialogUtil.showDialogTheme3(ShensuActivity.this, "确定要删除吗?", "删除", "取消", new DialogUtil.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    shensuAdapter.remove(shensuAdapter.getItem(position));
                }
            });
        }

    }

    @Override
    public void onClickUpload() {
        // The popup is built once and then reused: its first choice opens the camera and its
        // second the gallery. It is shown only when not already visible, so repeated taps do not
        // reopen it.
        if (pickChosePopupWindow == null) {
            pickChosePopupWindow = new PickChosePopupWindow(this);
            pickChosePopupWindow.setChoseListener(new PickChosePopupWindow.ChoseListener() {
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

    private void uploadResizedImg(Intent data) {
        Bundle extras = data.getExtras();
        // The crop request sets return-data, so the bitmap arrives under the "data" extra. Without
        // extras, or without that bitmap, nothing is uploaded.
        if (extras != null && extras.getParcelable("data") != null) {
            bmBitmap = extras.getParcelable("data");

            // This dialog covers only the token request. Both callbacks close it, and
            // uploadToQiniu opens its own.
            showProgressDialog(this, "准备上传...", false, false);

            new QiniuService().getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {

                @Override
                public void onFailed(int responseCode, String showMessage,
                                     String detailMessage) {
                    closeProgressDialog();
                    // Response code 1001 sends the user to the login screen instead of showing the
                    // server message.
                    switch (responseCode) {
                        case 1001:
                            LoginActivity.goToLoginActivity(ShensuActivity.this);
                            break;
                        default:
                            DialogUtil.showToast(ShensuActivity.this, showMessage);
                            break;
                    }
                }

                @Override
                public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
                    closeProgressDialog();
                    // The token must be stored before uploadToQiniu runs, because that method
                    // reads it and bmBitmap from fields, not parameters.
                    qiNiuToken = qiNiuTokenResult.getToken();
                    uploadToQiniu();
                }
            });

        }
    }

    /**
     * Created lazily by onClickUpload.
     */
    private PickChosePopupWindow pickChosePopupWindow;

    /**
     * Set by selectPicFromCamera as the capture output path and read back in onActivityResult,
     * whose camera branch ignores the returned intent.
     */
    private File cameraFile;
    /**
     * Holds the latest cropped bitmap; each new crop result overwrites it before its upload
     * starts.
     */
    private Bitmap bmBitmap;
    private String qiNiuToken;

    private UploadManager uploadManager;

    /**
     * The three request codes tell onActivityResult which step of the picture chain has returned:
     * capture, gallery pick or crop.
     */
    private final int REQUEST_CODE_CAMERA = 11;
    private final int REQUEST_CODE_LOCAL = 12;
    private final int REQUEST_CODE_RESIZE = 13;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored at every step, so backing out of the camera,
        // gallery or crop simply ends the chain. super is still called for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:// 照相机
                    // The capture is cropped only if the output file was actually written.
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);
                    }
                    break;
                case REQUEST_CODE_LOCAL:// 本地图库
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_RESIZE:
                    if (data != null) {
                        uploadResizedImg(data);
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片
     */
    private void cutBitmap(Uri uri) {

        // Asks a crop activity for a square image (aspectX = aspectY = 1) of 150 by 150, scaled up
        // if the source is smaller. Its result comes back under REQUEST_CODE_RESIZE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, REQUEST_CODE_RESIZE);

    }

    /**
     * 从相机获取
     */
    public void selectPicFromCamera() {
        // Without external storage no capture file can be written, so the user is told and nothing
        // starts.
        if (!FileUtils.isSdcardExist()) {
            DialogUtil.showToast(getApplicationContext(),
                    R.string.sd_card_does_not_exist);
            return;
        }
        // The file name joins the user id and the current time in milliseconds, so user 42 at 1700
        // gives 421700.jpg and each capture gets a new file.
        cameraFile = new File(PathHelper.getBitmapCachePath(), UserHolder.getInstance()
                .getCurrentUserInfo().getUserId() + System.currentTimeMillis() + ".jpg");

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            // A failure to start the camera, such as no app handling the capture intent, is only
            // printed.
            e.printStackTrace();
        }

    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        if (!CompatibilityUtils.hasKitKat()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    /**
     * Read by the cancellation signal passed to each upload. It is reset to false before every
     * upload, so a new upload never starts out cancelled.
     */
    private volatile boolean isUploadCancelled;

    private void uploadToQiniu() {

        showProgressDialog(this, "上传...", false, false);
        isUploadCancelled = false;

        // The bitmap is turned into bytes and stored under a generated key ending in .jpg,
        // authorised by the token fetched just before. The options pass no params, MIME type or
        // progress handler, skip the CRC check, and add only the cancellation signal.
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), UploadHelper.generateKey(".jpg"), qiNiuToken, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        closeProgressDialog();
                        // The dialog is closed first in every case. A null or non-OK response then
                        // shows a failure toast and adds nothing.
                        if (info == null || !info.isOK()) {
                            DialogUtil.showToast(ShensuActivity.this, "上传失败");
                            return;
                        }
                        // The public URL is the fixed image host followed by the stored key; the
                        // adapter keeps that URL and later submits it.
                        String photoUrl = "http://images.example/" + key;

                        addPicture(photoUrl);
                    }

                }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return isUploadCancelled;
                    }
                })
        );
    }

    private void addPicture(String url) {
        shensuAdapter.add(url);
    }

    private void shensutijiao() {
        // Only the description is required, and pictures are optional. The length check counts
        // whitespace, so a description made only of spaces passes.
        if (content.getText().length() > 0) {
            showProgressDialog(this, "操作中...", false, false);
            // Sends the current user id, the fixed value 8, the description, the order id and the
            // adapter's pictures as request params.
            new BugService().postBugReport(UserHolder.getInstance().getCurrentUserInfo().getUserId(), "8", content.getText().toString(), gameOrder.getId(),
                    shensuAdapter.toRequestParams(), new SimpleServiceCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // Success reports RESULT_OK to the caller and closes the screen.
                            // Failure only closes the dialog, with no message, leaving the text
                            // and pictures in place for another try.
                            setResult(RESULT_OK);
                            closeProgressDialog();
                            finish();
                        }

                        @Override
                        public void onFailed(int responseCode, String showMessage, String detailMessage) {
                            closeProgressDialog();
                        }
                    });
        } else {
            DialogUtil.showToast(this, "描述不能为空");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the back arrow and the submit button are registered in initEvent. Back finishes
        // without setting a result.
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_shensu_tijiao:
                shensutijiao();
                break;
        }
    }
}

/*
 * Collects a text description plus optional pictures and submits them as a report tied to the
 * guild id passed in the intent. A picture comes from the camera or the gallery and always goes
 * through the system crop activity, which returns a 150x150 square bitmap inline. That bitmap is
 * uploaded to Qiniu storage with a freshly fetched token, and the resulting URL is appended to the
 * grid adapter. Submitting sends the text and the adapter's pictures through BugService and
 * finishes with RESULT_OK on success. Each step relies on fields set by the one before it:
 * cameraFile before the camera result, and bmBitmap and qiNiuToken before uploadToQiniu.
 */
package com.elnovik.ptm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.ShensuAdapter;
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

import java.io.File;

import net.lorleto.dialog.DialogUtil;

import org.json.JSONObject;

public class GuildTousuActivity extends BaseActivity implements View.OnClickListener, ShensuAdapter.ItemClickAdapter {
    /**
     * Intent extra key for the guild id; onCreate finishes at once when it is missing or empty.
     */
    public static final String GUILD_ID = "GUILD_ID";
    private UploadManager uploadManager;
    private PickChosePopupWindow pickChosePopupWindow;
    private EditText content;
    private GridView gridView;
    private ShensuAdapter shensuAdapter;
    private String guildId;

    /**
     * Request codes that tell apart the three results handled in onActivityResult, so they must
     * stay distinct.
     */
    private final int REQUEST_CODE_CAMERA = 11;//相机拍照
    private final int REQUEST_CODE_LOCAL = 12;//本地相册
    private final int REQUEST_CODE_RESIZE = 13;//裁剪图片

    /**
     * Capture target handed to the camera app; onActivityResult crops it only if the file exists,
     * so a capture that wrote nothing is skipped.
     */
    private File cameraFile;
    /**
     * Bitmap from the most recent crop result, read later by uploadToQiniu and overwritten by each
     * new crop.
     */
    private Bitmap bmBitmap;
    private String qiNiuToken;
    /**
     * Polled from Qiniu's cancellation signal, which can run off the UI thread, hence volatile; it
     * is reset to false before every upload.
     */
    private volatile boolean isUploadCancelled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guildId = getIntent().getStringExtra(GUILD_ID);
        // The current user is dereferenced later by selectPicFromCamera and shensutijiao, and the
        // report needs the guild id. The return stops the UI from being built after finish().
        if (UserHolder.getInstance().getCurrentUserInfo() == null || TextUtils.isEmpty(guildId)) {
            finish();
            return ;
        }
        // Created once and reused for every upload from this screen.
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
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("投诉");

        content = (EditText) findViewById(R.id.activity_shensu_content);
        gridView = (GridView) findViewById(R.id.activity_shensu_gv);
        shensuAdapter = new ShensuAdapter(this, this);
        gridView.setAdapter(shensuAdapter);
    }

    @Override
    public void onClickDelete(final int position) {
        {
            // The confirmation dialog appears only when the adapter has a non-null item at the
            // tapped position.
            String userPicture = shensuAdapter.getItem(position);
            if (userPicture != null) {
                DialogUtil.showDialogTheme3(GuildTousuActivity.this, "确定要删除吗?", "删除", "取消", new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        // The item is looked up again when the user confirms, using the position
                        // captured at tap time.
                        shensuAdapter.remove(shensuAdapter.getItem(position));
                    }
                });
            }
        }
    }

    @Override
    public void onClickUpload() {
        // The popup is built lazily on first use and then reused. Its first choice opens the
        // camera and its second opens the gallery.
        if (pickChosePopupWindow == null) {
            pickChosePopupWindow = new PickChosePopupWindow(GuildTousuActivity.this);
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

        // Prevents opening the popup a second time while it is already visible.
        if (!pickChosePopupWindow.isShowing()) {
            pickChosePopupWindow.showPopWin(GuildTousuActivity.this);
        }
    }

    private void uploadResizedImg(Intent data) {
        Bundle extras = data.getExtras();
        // The bitmap arrives in the "data" extra because cutBitmap sets return-data to true. If it
        // is absent, nothing is uploaded.
        if (extras != null && extras.getParcelable("data") != null) {
            bmBitmap = extras.getParcelable("data");

            // A new token is fetched for each upload. On success the token is stored and the
            // upload starts, and the progress dialog is closed on both paths before anything else
            // happens.
            showProgressDialog(this, "准备上传...", false, false);
            new QiniuService().getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {
                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {
                    closeProgressDialog();
                    switch (responseCode) {
                        // Response code 1001 opens the login screen instead of showing a toast.
                        case 1001:
                            Intent intent = new Intent();
                            intent.setClass(GuildTousuActivity.this, LoginActivity.class);
                            startActivity(intent);
                            break;
                        default:
                            DialogUtil.showToast(GuildTousuActivity.this, showMessage);
                            break;
                    }
                }

                @Override
                public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
                    closeProgressDialog();
                    qiNiuToken = qiNiuTokenResult.getToken();
                    uploadToQiniu();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, but super is still called for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Camera and gallery results both feed cutBitmap, whose result returns as
                // REQUEST_CODE_RESIZE, so every image is cropped before it is uploaded.
                case REQUEST_CODE_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        cutBitmap(uri);
                    }
                    break;
                case REQUEST_CODE_LOCAL://选择了本地图片
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }
                    break;
                case REQUEST_CODE_RESIZE://裁剪图片完毕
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

    private void cutBitmap(Uri uri) {
        // Requests a 1:1 crop box scaled to a 150x150 output, returned as a bitmap inside the
        // result intent rather than written to a file.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);// 输出图片大小
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_RESIZE);
    }

    public void selectPicFromCamera() {
        // Without external storage the capture target cannot be written, so the user gets a toast
        // and the method returns.
        if (!FileUtils.isSdcardExist()) {
            DialogUtil.showToast(getApplicationContext(), R.string.sd_card_does_not_exist);
            return;
        }

        // The file name is the user id followed by the current millis, for example user "42" at
        // 123456 gives "42123456.jpg".
        cameraFile = new File(PathHelper.getBitmapCachePath(),
                UserHolder.getInstance().getCurrentUserInfo().getUserId() + System.currentTimeMillis() + ".jpg");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void selectPicFromLocal() {
        Intent intent;
        // Before KitKat a generic GET_CONTENT request for images is used, and from KitKat on a
        // PICK against external media images. Either way the chosen Uri comes back in
        // data.getData().
        if (!CompatibilityUtils.hasKitKat()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    private void uploadToQiniu() {
        showProgressDialog(this, "上传...", false, false);
        isUploadCancelled = false;
        // Uploads the bitmap as bytes under a generated key ending in ".jpg", using the token
        // stored by uploadResizedImg.
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), UploadHelper.generateKey(".jpg"), qiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                closeProgressDialog();
                // Only a successful response adds a picture, built from the returned key on a
                // fixed base URL. A failure just closes the dialog without a message.
                if (info != null && info.isOK()) {
                    String photoUrl = "http://uploads.example/" + key;
                    addPicture(photoUrl);
                }
            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isUploadCancelled;
            }
        }));
    }

    private void addPicture(String url) {
        shensuAdapter.add(url);
    }

    private void shensutijiao() {
        // An empty description blocks submission with a toast; pictures are optional.
        if (content.getText().length() > 0) {
            showProgressDialog(this,"操作中...", false, false);
            // Sends the current user id, the fixed code "9", the text, the guild id and the
            // adapter's pictures converted to request params.
            new BugService().postBugReport(UserHolder.getInstance().getCurrentUserInfo().getUserId(), "9", content.getText()
                            .toString(),
                    guildId, shensuAdapter.toRequestParams(),
                    new SimpleServiceCallBack<Object>() {
                        @Override
                        public void onSuccess(Object o) {
                            // The result is set before finish() so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            closeProgressDialog();
                            finish();
                        }

                        @Override
                        public void onFailed(int responseCode, String showMessage, String detailMessage) {
                            // On failure only the dialog is closed, and the screen stays open so
                            // the user can submit again.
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
        // Bugtags is fed lifecycle and touch events here and in the two overrides below.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // Only the back and submit views are registered with this listener, in initEvent.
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

/*
 * Lets the signed-in user view, add and delete pictures on their account, shown in a grid. Adding
 * a picture runs a chain of activity results. The upload button opens a camera-or-gallery popup,
 * the chosen image goes to the system crop screen at 1:1 and 150x150, and the cropped bitmap
 * returned in the result extras is sent to Qiniu storage with a freshly fetched token. The storage
 * key becomes a URL that is posted to the account service, and the returned picture is added to
 * the grid. Deleting a tapped grid item asks for confirmation first, and both changes post a
 * UserInfoModifiedEvent on the application event bus.
 */
package com.elnovik.ptm.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.MyApplication;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.PictureGridAdapter;
import com.elnovik.ptm.bean.account.UserPicture;
import com.elnovik.ptm.bean.account.UserPictureResult;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.helpers.PathHelper;
import com.elnovik.ptm.helpers.UploadHelper;
import com.elnovik.ptm.service.AccountService;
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

public class UploadPictureActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.ItemClickAdapter {

    private GridView gridView;
    private PictureGridAdapter pictureGridAdapter;

    private View back,upload;

    /*调用系统摄像头返回码*/
    private final int REQUEST_CODE_CAMERA = 11;
    /*调用本地相册返回码*/
    private final int REQUEST_CODE_LOCAL = 12;
    /*调用系统裁剪结果返回码*/
    private final int REQUEST_CODE_RESIZE = 13;

    /*用户后期照相的相片路径*/
    private File cameraFile;

    /*选择照片弹出框*/
    private PickChosePopupWindow pickChosePopupWindow;

    /*缩小后的bitmap,省内存*/
    private Bitmap bmBitmap;

    /*上传至七牛*/
    private UploadManager uploadManager;
    /**
     * Token for the next Qiniu upload; uploadResizedImg fetches a new one each time before it
     * calls uploadToQiniu, which reads it.
     */
    private String qiNiuToken;
    /**
     * Read by the upload's cancellation signal, which the Qiniu SDK polls while uploading, and
     * written on the UI thread by onBackPressed, hence volatile; uploadToQiniu resets it to false
     * at the start of each upload.
     */
    private volatile boolean isUploadCancelled;

    @Override
    public void onCreate(Bundle savedInstanceStated) {
        super.onCreate(savedInstanceStated);
        // Every later service call reads getCurrentUserInfo().getUserId() without a null check, so
        // with no signed-in user the screen closes here before any layout or request is set up.
        UserInfo userInfo = UserHolder.getInstance().getCurrentUserInfo();
        if (userInfo == null){
            finish();
            return;
        }
        // Created once and reused for every upload in uploadToQiniu.
        uploadManager = new UploadManager();
        initView();
        initEvent();
        // Loading the existing pictures needs the adapter created in initView, so this runs last.
        initUserPictures();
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

    /**
     * 初始化事件
     */
    private void initEvent() {
        back.setOnClickListener(this);
        upload.setOnClickListener(this);
    }


    /**
     * 初始化View
     */
    private void initView() {
        setContentView(R.layout.activity_upload_picture);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("照片");

        gridView = (GridView) findViewById(R.id.activity_upload_picture_grid);

        upload = findViewById(R.id.activity_upload_picture_upload);

        // The activity is passed as the item-click adapter, so tapping a grid cell calls
        // onClick(int).
        pictureGridAdapter = new PictureGridAdapter(this, this);
        gridView.setAdapter(pictureGridAdapter);
    }


    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            /*返回*/
            case R.id.layout_daohanglan_fanhui:
                onBackPressed();
                break;

            /*上传*/
            case R.id.activity_upload_picture_upload:
                // The popup is built on the first upload tap and kept for later taps; its second
                // choice opens the gallery and its first the camera.
                if (pickChosePopupWindow == null){
                    pickChosePopupWindow = new PickChosePopupWindow(this);
                    pickChosePopupWindow.setChoseListener(new PickChosePopupWindow.ChoseListener() {
                        @Override
                        public void onPickSecondChoice() {
                            /*本地*/
                            selectPicFromLocal();
                        }

                        @Override
                        public void onPickFirstChoice() {
                            /*拍照*/
                            selectPicFromCamera();
                        }
                    });
                }

                // Checking isShowing stops a second tap from opening it again while it is visible.
                if (!pickChosePopupWindow.isShowing()){
                    pickChosePopupWindow.showPopWin(this);
                }

            default:

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Setting the flag before leaving makes an upload still in progress stop when the SDK next
        // checks its cancellation signal.
        isUploadCancelled = true;
        super.onBackPressed();
    }

    /**
     * 裁剪图片的大小
     *
     * @param uri
     */
    private void cutBitmap(Uri uri) {
        //调用系统裁剪图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        // With return-data set, the cropped image comes back as a bitmap in the result extras
        // under "data", which uploadResizedImg reads; the 150x150 size keeps that bitmap small.
        intent.putExtra("return-data", true);
        // The result arrives in onActivityResult under REQUEST_CODE_RESIZE.
        startActivityForResult(intent, REQUEST_CODE_RESIZE);
    }

    /**
     * 拍照选择图片
     */
    public void selectPicFromCamera() {
        // The photo is written under the bitmap cache path, so without external storage the camera
        // is not launched.
        if (!FileUtils.isSdcardExist()) {
            DialogUtil.showToast(getApplicationContext(), R.string.sd_card_does_not_exist);
            return;
        }

        // The name joins the user id and the current time in milliseconds with no separator, e.g.
        // id "u7" at 1000 ms gives "u71000.jpg"; the field keeps the file so onActivityResult can
        // find the photo after the camera returns.
        cameraFile = new File(PathHelper.getBitmapCachePath(), UserHolder.getInstance().getCurrentUserInfo().getUserId() + System.currentTimeMillis() + ".jpg");

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the photo to cameraFile, so the camera's result
            // intent is never read; onActivityResult only checks that the file exists.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从本地相册选择图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Before KitKat a GET_CONTENT request filtered to images is used; on KitKat and later the
        // gallery is opened with ACTION_PICK on external images, and either way the result's data
        // URI goes to the crop step.
        if (!CompatibilityUtils.hasKitKat()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    private void uploadToQiniu(){
        // This dialog stays up until the completion handler closes it; addPicture then opens its
        // own.
        showProgressDialog(this, "上传...", false, false);
        isUploadCancelled = false;
        // The cropped bitmap is converted to bytes and stored under a generated key ending in
        // .jpg, using the token stored by uploadResizedImg.
        uploadManager.put(UploadHelper.Bitmap2Bytes(bmBitmap), UploadHelper.generateKey(".jpg"), qiNiuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                closeProgressDialog();
                // A failed or cancelled upload only closes the dialog, with no message and no call
                // to the account service.
                if (info != null && info.isOK()) {
                    // The saved URL is the fixed image host followed by the storage key.
                    String picUrl = "http://images.example/" + key;
                    addPicture(picUrl);
                }
            }
        }, new UploadOptions(null, null, false,null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return isUploadCancelled;
            }
        }));
    }

    private void addPicture(String url){
        showProgressDialog(this, "保存结果中...", false, false);
        AccountService accountService = new AccountService();
        // On success the UserPicture returned by the server, not the uploaded URL, is added to the
        // grid.
        accountService.postAccountPictureAdd(UserHolder.getInstance().getCurrentUserInfo().getUserId(), url, new SimpleServiceCallBack<UserPicture>() {
            @Override
            public void onFailed(int serverCode, String msg, String rawMsg) {
                closeProgressDialog();
                switch (serverCode){
                    // Server code 1001 sends the user to the login screen; any other failure shows
                    // the server message.
                    case 1001:
                        LoginActivity.goToLoginActivity(UploadPictureActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(UploadPictureActivity.this, msg);
                        break;
                }
            }

            @Override
            public void onSuccess(UserPicture pictureAddResult) {
                closeProgressDialog();
                DialogUtil.showToast(UploadPictureActivity.this, R.string.upload_success);
                pictureGridAdapter.add(pictureAddResult);
                // Posting the event lets other listeners refresh the user's info after the picture
                // list changes.
                MyApplication.getInstance().getEventBus().post(new UserInfoModifiedEvent());
            }
        });
    }

    private void deletePicture(final UserPicture userPicture){
        showProgressDialog(this, "操作进行中...", false, false);
        new AccountService().deleteAccountPicture(UserHolder.getInstance().getCurrentUserInfo().getUserId(), userPicture.getId(), new SimpleServiceCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                closeProgressDialog();
                pictureGridAdapter.remove(userPicture);
                MyApplication.getInstance().getEventBus().post(new UserInfoModifiedEvent());
            }

            @Override
            public void onFailed(int serverCode, String msg, String rawMsg) {
                // On failure the dialog closes and the picture stays in the grid, with no message
                // shown.
                closeProgressDialog();
            }
        });
    }

    private void uploadResizedImg(Intent returnedIntent){
        Bundle bundle = returnedIntent.getExtras();
        // Without a "data" bitmap in the extras nothing happens, so a crop result that carries no
        // bitmap uploads nothing.
        if (bundle != null && bundle.getParcelable("data") != null) {
            // Kept in a field because the upload starts only after the asynchronous token request
            // succeeds.
            bmBitmap = bundle.getParcelable("data");
            showProgressDialog(this, "准备上传...", false, false);
            QiniuService qiniuService = new QiniuService();
            qiniuService.getQiniuToken(new SimpleServiceCallBack<QiniuTokenResult>() {
                @Override
                public void onSuccess(QiniuTokenResult qiNiuTokenResult) {
                    closeProgressDialog();
                    qiNiuToken = qiNiuTokenResult.getToken();
                    // The token is stored before uploadToQiniu runs, because that method reads it
                    // from the field.
                    uploadToQiniu();
                }

                @Override
                public void onFailed(int serverCode, String msg, String rawMsg) {
                    closeProgressDialog();
                    switch (serverCode) {
                        case 1001:
                            LoginActivity.goToLoginActivity(UploadPictureActivity.this);
                            break;
                        default:
                            DialogUtil.showToast(UploadPictureActivity.this, msg);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Results that are not RESULT_OK are ignored for all three requests, but super is still
        // called for every result.
        if (resultCode == Activity.RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_CAMERA:
                    // The file exists only if the camera wrote the photo to the path given in
                    // selectPicFromCamera.
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri uri = Uri.fromFile(cameraFile);
                        // Both the camera and the gallery paths lead into the same crop step,
                        // whose result drives the upload.
                        cutBitmap(uri);
                    }
                    break;

                case REQUEST_CODE_LOCAL:
                    if (returnedIntent != null) {
                        Uri uri = returnedIntent.getData();

                        if (uri != null) {
                            cutBitmap(uri);
                        }
                    }
                    break;

                case REQUEST_CODE_RESIZE:
                    if(returnedIntent != null){
                        uploadResizedImg(returnedIntent);
                    }
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }


    private void initUserPictures() {
        showProgressDialog(this, "加载中", false, false);
        AccountService accountService = new AccountService();
        accountService.getUserPictures(UserHolder.getInstance().getCurrentUserInfo().getUserId(), new SimpleServiceCallBack<UserPictureResult>() {
            @Override
            public void onFailed(int serverCode, String msg, String rawMsg) {
                closeProgressDialog();
                switch (serverCode) {
                    case 1001:
                        LoginActivity.goToLoginActivity(UploadPictureActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(UploadPictureActivity.this, msg);
                        break;
                }
            }

            @Override
            public void onSuccess(UserPictureResult userPictureResult) {
                closeProgressDialog();
                // Clearing first makes the server's list replace whatever the grid already held.
                pictureGridAdapter.clear();
                pictureGridAdapter.addAll(userPictureResult.getUserPictureResults());
            }
        });
    }

    @Override
    public void onClick(int position) {
        // Called by the adapter when a cell is tapped; the picture is deleted only if the user
        // confirms in the dialog.
        final UserPicture userPicture= pictureGridAdapter.getItem(position);
        if (userPicture != null) {
            DialogUtil.showDialogTheme3(this, "确定要删除吗?", "删除", "取消", new DialogUtil.DialogCallback() {
                @Override
                public void onOk(DialogInterface dialog) {
                    deletePicture(userPicture);
                }
            });
        }
    }
}

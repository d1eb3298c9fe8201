/*
 * Lets a subclass pick a picture from the camera or gallery, decodes it scaled down, and runs a
 * token-then-steps upload sequence on the main thread. The camera writes to cameraFile, whose path
 * is kept in the instance state so the shot can still be found if the activity is recreated
 * meanwhile. onActivityResult either decodes the result at once through setPicture or, for
 * avatars, passes it through cropAvatar first. Subclasses read the protected fields and override
 * the upload steps.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.qiniu.QiniuTokenResult;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedQiniuService;
import com.elnovik.ptm.utils.LogUtil;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.InputStream;

import net.lorleto.dialog.DialogUtil;

/**
 * Base of the screens that pick pictures and upload them to Qiniu.
 * <p>
 * Picking: selectPicFromCamera / selectPicFromLocal take a picture as it is (bitmapUri is the
 * picture, bitmap a scaled copy); selectAvaFromCamera / selectAvaFromLocal take a square avatar
 * through the system crop screen. Either way showResizeImage() is called once bitmap is set.
 * <p>
 * Uploading: startUpload() fetches a Qiniu token into qiNiuToken, makes uploadManager and calls
 * onFirst(); a step ends with uploadHandler.sendEmptyMessage(0), which runs onSecond(), and
 * sendEmptyMessage(1), which runs onThird().
 */
public abstract class PictureUploadActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult, one for each kind of pick plus one for the crop;
     * onActivityResult routes on them.
     */
    private static final int REQUEST_CODE_PIC_CAMERA = 0x31;
    private static final int REQUEST_CODE_PIC_LOCAL = 0x32;
    private static final int REQUEST_CODE_AVA_CAMERA = 0x33;
    private static final int REQUEST_CODE_AVA_LOCAL = 0x34;
    private static final int REQUEST_CODE_AVA_CROP = 0x35;

    /**
     * Decode caps: a picture is sampled down until neither side exceeds twice PICTURE_MAX_SIZE,
     * and an avatar twice AVATAR_SIZE. AVATAR_SIZE is also the crop output size in pixels.
     */
    private static final int PICTURE_MAX_SIZE = 1280;
    private static final int AVATAR_SIZE = 150;

    private static final String STATE_CAMERA_FILE = "PICTURE_UPLOAD_CAMERA_FILE";

    protected Bitmap bitmap;
    protected Uri bitmapUri;
    protected String qiNiuToken;
    protected UploadManager uploadManager;

    /**
     * Bound to the main looper, so onSecond and onThird run on the UI thread even when the message
     * is sent from another thread.
     */
    protected Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    onSecond();
                    break;
                case 1:
                    onThird();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The file the camera is asked to write to; startCamera sets it and onActivityResult reads it
     * back.
     */
    private File cameraFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the path saved by onSaveInstanceState, so a camera result that arrives after
        // recreation still finds the photo.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_CAMERA_FILE) != null) {
            cameraFile = new File(savedInstanceState.getString(STATE_CAMERA_FILE));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(STATE_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    public void selectPicFromCamera() {
        startCamera(REQUEST_CODE_PIC_CAMERA);
    }

    public void selectPicFromLocal() {
        startGallery(REQUEST_CODE_PIC_LOCAL);
    }

    public void selectAvaFromCamera() {
        startCamera(REQUEST_CODE_AVA_CAMERA);
    }

    public void selectAvaFromLocal() {
        startGallery(REQUEST_CODE_AVA_LOCAL);
    }

    private void startCamera(int requestCode) {
        // Uses the internal cache when there is no external cache directory; the timestamped name
        // keeps each shot separate.
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        cameraFile = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set the camera writes to the file and the result intent may carry
            // no data, which is why the camera cases read cameraFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.e("camera not available", e);
            DialogUtil.showToast(this, "无法打开相机");
        }
    }

    private void startGallery(int requestCode) {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LogUtil.e("gallery not available", e);
            DialogUtil.showToast(this, "无法打开相册");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick returns here and leaves bitmap and bitmapUri unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PIC_CAMERA:
                if (cameraFile != null && cameraFile.exists()) {
                    setPicture(Uri.fromFile(cameraFile), PICTURE_MAX_SIZE);
                }
                break;
            case REQUEST_CODE_PIC_LOCAL:
                if (data != null && data.getData() != null) {
                    setPicture(data.getData(), PICTURE_MAX_SIZE);
                }
                break;
            case REQUEST_CODE_AVA_CAMERA:
                if (cameraFile != null && cameraFile.exists()) {
                    cropAvatar(Uri.fromFile(cameraFile));
                }
                break;
            case REQUEST_CODE_AVA_LOCAL:
                if (data != null && data.getData() != null) {
                    cropAvatar(data.getData());
                }
                break;
            case REQUEST_CODE_AVA_CROP:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The crop screen returns a small bitmap under "data" when it honours
                    // return-data. Otherwise a returned uri is decoded at avatar size, and with
                    // neither nothing changes.
                    Bitmap cropped = extras == null ? null : (Bitmap) extras.getParcelable("data");
                    if (cropped != null) {
                        bitmap = cropped;
                        showResizeImage();
                    } else if (data.getData() != null) {
                        setPicture(data.getData(), AVATAR_SIZE);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Square crop returned inline; without a crop screen on the device the picture is taken
     * uncropped, scaled down to avatar size.
     */
    private void cropAvatar(Uri uri) {
        // Set before cropping, so after an inline crop bitmapUri is the uncropped source while
        // bitmap is the cropped copy.
        bitmapUri = uri;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        if (intent.resolveActivity(getPackageManager()) != null) {
            try {
                startActivityForResult(intent, REQUEST_CODE_AVA_CROP);
                return;
            } catch (Exception e) {
                LogUtil.e("crop not available", e);
            }
        }
        setPicture(uri, AVATAR_SIZE);
    }

    private void setPicture(Uri uri, int maxSize) {
        Bitmap decoded = decodeScaled(uri, maxSize);
        if (decoded == null) {
            DialogUtil.showToast(this, "图片读取失败");
            return;
        }
        // bitmapUri and bitmap change together, and only after a successful decode; a failure
        // keeps the previous picture.
        bitmapUri = uri;
        bitmap = decoded;
        showResizeImage();
    }

    private Bitmap decodeScaled(Uri uri, int maxSize) {
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            // The first pass reads only the size and uses up the stream, so a fresh stream is
            // opened for the real decode.
            bounds.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // Doubles the sample until both sides fit within twice maxSize. For example, a
            // 4000x3000 photo at 1280 stops at 2 and decodes to 2000x1500, while at 150 it stops
            // at 16 and gives 250x187. If the bounds pass fails the sizes are -1 and the loop does
            // not run.
            while (bounds.outWidth / sample > maxSize * 2 || bounds.outHeight / sample > maxSize * 2) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            LogUtil.e("decode picture failed", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Gets an upload token, then runs onFirst(). A token failure closes the progress dialog and
     * shows why (or goes to login when the session is gone).
     */
    public void startUpload() {
        new GeneratedQiniuService().getQiniuToken(this, new SimpleServiceCallBack<QiniuTokenResult>() {
            @Override
            public void onSuccess(QiniuTokenResult qiniuTokenResult) {
                // A null result leaves qiNiuToken null, but the steps still start.
                qiNiuToken = qiniuTokenResult == null ? null : qiniuTokenResult.getToken();
                // The manager is created once and reused by later uploads from this screen.
                if (uploadManager == null) {
                    uploadManager = new UploadManager();
                }
                onFirst();
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                // Codes 403 and 1001 close this screen and open login; any other code only shows
                // the returned message.
                switch (responseCode) {
                    case 403:
                    case 1001:
                        finish();
                        LoginActivity.goToLoginActivity(PictureUploadActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(PictureUploadActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    /**
     * First upload step; by default there is nothing to upload and the next step runs.
     */
    public void onFirst() {
        uploadHandler.sendEmptyMessage(0);
    }

    /**
     * The default second step goes straight on to the third.
     */
    public void onSecond() {
        uploadHandler.sendEmptyMessage(1);
    }

    /**
     * The default last step only closes the progress dialog, so an override that does not call it
     * must close the dialog itself.
     */
    public void onThird() {
        closeProgressDialog();
    }

    /**
     * Called when a picked picture is in bitmap (and bitmapUri).
     */
    public abstract void showResizeImage();

    @Override
    protected void onDestroy() {
        // Drops queued step messages so that onSecond or onThird cannot run after the activity is
        // destroyed.
        uploadHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

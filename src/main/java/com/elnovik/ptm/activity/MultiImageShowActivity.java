/*
 * Shows each pager page through Glide and, on a long press, saves that picture into the device's
 * image collection. The base pager calls displayImage for each page. onLongClick opens a list
 * dialog with one entry, and that entry calls savePicture. savePicture runs copyToPictures on a
 * new thread and reports the outcome with a toast back on the UI thread. copyToPictures gets the
 * image as a local file through Glide, inserts a MediaStore image row and streams the bytes into
 * it.
 */
package com.elnovik.ptm.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen pager of pictures ("Uris", opened at "Position"). A long press offers to save the
 * picture to the phone's picture folder.
 */
public class MultiImageShowActivity extends BaseMultiImageShowActivity {

    @Override
    public void displayImage(PhotoView imageView, String uri, int position) {
        // The placeholder stays until the load finishes, and dontAnimate stops Glide's fade, so
        // the PhotoView switches straight from placeholder to picture.
        Glide.with(this).load(uri)
                .apply(new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate())
                .into(imageView);
    }

    @Override
    public void onLongClick(final String uri) {
        List<String> items = new ArrayList<String>();
        items.add("保存图片");
        DialogUtil.showListDialog(this, "图片", items, new DialogUtil.DialogCallback() {
            @Override
            protected void onItemSelect(DialogInterface dialog, int position) {
                if (position == 0) {
                    savePicture(uri);
                }
            }
        });
    }

    private void savePicture(final String uri) {
        // copyToPictures blocks on Glide's future and on file I/O, so it runs off the main thread;
        // the toast has to go back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = copyToPictures(uri);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.showToast(MultiImageShowActivity.this, saved ? "已保存到相册" : "保存失败");
                    }
                });
            }
        }).start();
    }

    private boolean copyToPictures(String uri) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Blocks until Glide has resolved the uri to a local file, downloading it if needed;
            // the application context keeps the request from being tied to this activity.
            File source = Glide.with(getApplicationContext()).asFile().load(uri).submit().get();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // RELATIVE_PATH only exists from Android Q, so on older versions the row is inserted
            // without it and the media store chooses the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri target = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A null row or a null stream means the media store refused the insert or the open,
            // and both count as a failed save.
            if (target == null) {
                return false;
            }
            in = new FileInputStream(source);
            out = getContentResolver().openOutputStream(target);
            if (out == null) {
                return false;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            LogUtil.e("save picture failed", e);
            return false;
        } finally {
            // Both streams are closed whether the copy succeeded or not, and an error while
            // closing is swallowed so it cannot change the returned result.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }
}

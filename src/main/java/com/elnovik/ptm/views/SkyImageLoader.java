package com.elnovik.ptm.views;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.previewlibrary.loader.IZoomMediaLoader;

/**
 * Picture loader of the full-screen picture preview: loads a URL or local path with Glide.
 */
public class SkyImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path)
                .apply(new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate())
                .into(imageView);
    }
}

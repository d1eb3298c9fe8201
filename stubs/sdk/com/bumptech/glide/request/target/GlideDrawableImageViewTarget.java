// Stand-in for Glide 3's GlideDrawableImageViewTarget (absent from Glide 4.9): the same target under its old name.
package com.bumptech.glide.request.target;

import android.widget.ImageView;

public class GlideDrawableImageViewTarget extends DrawableImageViewTarget {

    public GlideDrawableImageViewTarget(ImageView view) {
        super(view);
    }
}

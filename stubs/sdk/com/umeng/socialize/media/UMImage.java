// Stand-in for the Umeng social share/login SDK (not served): the picture attached to a share.
package com.umeng.socialize.media;

import android.content.Context;

/** Either a drawable resource or an image URL. */
public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}

// Stand-in for ImagePreview (com.previewlibrary, not served): the app's image loader that the preview screen draws pictures with.
package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

public interface IZoomMediaLoader {

    /** Loads the picture at path (a URL or a local file path) into imageView. */
    void displayImage(Context context, String path, ImageView imageView);
}

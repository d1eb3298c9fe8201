// Stand-in for ImagePreview (com.previewlibrary, not served): one picture to preview and where its thumbnail is on screen.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    /** The thumbnail's on-screen rectangle, or null when unknown. */
    Rect getBounds();
}

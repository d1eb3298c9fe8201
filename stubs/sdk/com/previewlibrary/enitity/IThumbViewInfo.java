// Stand-in for ImagePreview (com.previewlibrary, not served): one picture to preview.
package com.previewlibrary.enitity;

import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {

    String getUrl();
}

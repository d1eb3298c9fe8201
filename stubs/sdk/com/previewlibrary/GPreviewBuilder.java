// Stand-in for ImagePreview (com.previewlibrary, not served): collects the pictures and options and starts the preview screen.
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {

    /**
     * This stub knows only Number; ImagePreview also offers Dot, a row of dots.
     */
    public enum IndicatorType {
        /** "current/total" text under the pictures. */
        Number
    }

    static final String KEY_DATA = "com.previewlibrary.DATA";
    static final String KEY_POSITION = "com.previewlibrary.POSITION";
    static final String KEY_SINGLE_FLING = "com.previewlibrary.SINGLE_FLING";
    static final String KEY_TYPE = "com.previewlibrary.TYPE";

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        intent.putParcelableArrayListExtra(KEY_DATA, new ArrayList<IThumbViewInfo>(data));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(KEY_POSITION, currentIndex);
        return this;
    }

    /** true: a single tap on the picture closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(KEY_SINGLE_FLING, singleFling);
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(KEY_TYPE, type);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }
}

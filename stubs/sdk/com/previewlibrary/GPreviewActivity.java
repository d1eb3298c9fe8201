// Stand-in for ImagePreview (com.previewlibrary, not served): the full-screen preview that pages through the given pictures.
package com.previewlibrary;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pictures fill a black screen one per page and can be pinched to zoom; each is drawn by the
 * loader given to ZoomMediaLoader. With IndicatorType.Number a "current/total" text shows under
 * them. Back closes the screen, and so does a single tap when single fling was set.
 */
public class GPreviewActivity extends Activity {

    private final List<IThumbViewInfo> pictures = new ArrayList<>();
    private TextView indicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Parcelable> data = getIntent().getParcelableArrayListExtra(GPreviewBuilder.KEY_DATA);
        if (data != null) {
            for (Parcelable item : data) {
                if (item instanceof IThumbViewInfo) {
                    pictures.add((IThumbViewInfo) item);
                }
            }
        }
        int position = getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0);
        final boolean singleFling = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SINGLE_FLING, false);
        boolean numberIndicator = getIntent().getSerializableExtra(GPreviewBuilder.KEY_TYPE)
                == GPreviewBuilder.IndicatorType.Number;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                PhotoView photoView = new PhotoView(GPreviewActivity.this);
                // Here a page closes only on a tap, and only when single fling was set;
                // ImagePreview also lets the user drag a picture away to close the preview.
                photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float x, float y) {
                        if (singleFling) {
                            finish();
                        }
                    }
                });
                IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
                if (loader != null) {
                    loader.displayImage(GPreviewActivity.this, pictures.get(index).getUrl(), photoView);
                }
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndicator(index);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        indicator.setVisibility(numberIndicator && pictures.size() > 0 ? View.VISIBLE : View.GONE);
        int margin = (int) (24 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        root.addView(indicator, indicatorParams);

        setContentView(root);
        if (position > 0 && position < pictures.size()) {
            pager.setCurrentItem(position, false);
        }
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int index) {
        indicator.setText((index + 1) + "/" + pictures.size());
    }

    @Override
    public void finish() {
        super.finish();
        // Opening and closing run with no animation in this stub, both here and in
        // GPreviewBuilder.start, unlike ImagePreview, which zooms the picture out of its
        // thumbnail's bounds and back into them.
        overridePendingTransition(0, 0);
    }
}

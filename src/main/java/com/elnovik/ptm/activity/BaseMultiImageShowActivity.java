/*
 * Shows a swipeable pager of images, taking the URIs and start index from the launching intent,
 * with a "current/total" counter. Subclasses decide how each image is drawn and what a long press
 * does; each page fragment reaches those methods through its host activity. onCreate runs
 * initBeforeInitView, initView and initAfterInitView in that order and then refreshes the adapter,
 * so the hooks may change mUris.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public abstract class BaseMultiImageShowActivity extends FragmentActivity {

    protected ViewPager mViewPager;

    protected TextView mTextView;

    protected PagerAdapter mPagerAdapter;

    /**
     * Backs both the adapter and the counter. After onCreate's null check it is never null, but it
     * may be empty.
     */
    protected List<String> mUris;

    /**
     * Zero-based start index; 0 when the extra is absent.
     */
    protected int mPosition;

    public static final String URIS = "Uris";
    public static final String POSITION = "Position";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged and swallowed, leaving a partly built screen
        // instead of a crash.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.image_show_activity);

            mUris = getIntent().getStringArrayListExtra(URIS);
            mPosition = getIntent().getIntExtra(POSITION, 0);
            android.util.Log.d("lorleto", "uris:" + mUris + "   position:" + mPosition);

            if(mUris == null) {
                mUris = new ArrayList<>();
            }

            initBeforeInitView();
            initView();
            initAfterInitView();
            // Refreshes the pager so entries the hooks added to or removed from mUris are shown.
            mPagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            android.util.Log.e("lorleto", "", e);
        }
    }

    public void initBeforeInitView() {
    }

    public void initAfterInitView() {
    }

    public void initView() {
        mViewPager = (ViewPager) findViewById(R.id.multi_image_show_vp);
        mTextView = (TextView) findViewById(R.id.multi_image_show_tv);
        // The counter is one-based: position 2 with five URIs shows "3/5", and an empty list gives
        // "1/0".
        mTextView.setText((mPosition + 1) + "/" + mUris.size());
        mPagerAdapter = new BaseMultiImageShowActivity.MISPageAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mTextView.setText((position + 1) + "/" + mUris.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Set after the adapter, so the pager opens on the requested image.
        mViewPager.setCurrentItem(mPosition);
    }

    public class MISPageAdapter extends FragmentPagerAdapter {

        public MISPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mUris.size();
        }

        /**
         * Each page carries its URI and index in fragment arguments, not fields, so a fragment the
         * system recreates still has them.
         */
        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new BaseMultiImageShowActivity.PageFragment();
            Bundle args = new Bundle();
            args.putString(BaseMultiImageShowActivity.PageFragment.URI, mUris.get(i));
            args.putInt(BaseMultiImageShowActivity.PageFragment.POSITION, i);
            fragment.setArguments(args);
            return fragment;
        }
    }

    public abstract void onLongClick(String uri);

    public static class PageFragment extends Fragment {

        public static final String URI = "Uri";

        public static final String POSITION = "Position";

        private String uri;

        private int position;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the arguments getItem set; a fragment created any other way has null
            // arguments.
            uri = getArguments().getString(URI);
            position = getArguments().getInt(POSITION);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.image_detail_item, container, false);
            try {
                PhotoView photoView = (PhotoView) view.findViewById(R.id.multi_image_detail_item_pv);
                // The tap and long-press listeners go on the attacher, which handles PhotoView's
                // gestures.
                PhotoViewAttacher attacher = (PhotoViewAttacher) photoView.getIPhotoViewImplementation();
                ((BaseMultiImageShowActivity) getActivity()).displayImage(photoView, uri, position);
                attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                    @Override
                    public void onViewTap(View view, float v, float v1) {
                        // A single tap anywhere on the image closes the whole viewer.
                        getActivity().finish();
                    }
                });
                attacher.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ((BaseMultiImageShowActivity) getActivity()).onLongClick(uri);
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            } catch (Exception e) {
                LogUtil.e("异常", e);
            }
            return view;
        }
    }

    /**
     * Called once per page when its view is created; the subclass loads uri into the given
     * PhotoView.
     */
    public abstract void displayImage(PhotoView imageView, String uri, int position);
}

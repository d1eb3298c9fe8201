/*
 * A small video tile that inflates its own layout, holds one user's SurfaceView in an inner
 * container, and can cover it with a photo placeholder. setUserAndSurfaceView and removeUser swap
 * the held N_VideoLayoutInfo and the container's content. Each then calls
 * refreshPlaceHolderPicture, so the placeholder always matches the current info. Clicks on the
 * inner container are relayed to the registered N_IOnClickEventListener along with this tile.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;

public class N_VideoFrameLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Null means the tile is empty. N_VideoFrameLinearLayout reads this through getAgoraUser() to
     * find free tiles and match user ids.
     */
    private N_VideoLayoutInfo mVideoLayoutInfo;

    private FrameLayout n_video_frame_layout_surface_container;

    private ImageView n_video_frame_layout_surface_container_place_holder_view;

    public N_VideoFrameLayout(Context context) {
        super(context);
        init();
    }

    public N_VideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public N_VideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Clears any existing children so only one copy of the inflated layout is attached.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // Inflating with this as root attaches the layout's views directly to the tile, which is
        // why findViewById below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.n_video_frame_lyout, this);
        n_video_frame_layout_surface_container = (FrameLayout) findViewById(R.id.n_video_frame_layout_surface_container);
        n_video_frame_layout_surface_container_place_holder_view =(ImageView) findViewById(R.id.n_video_frame_layout_surface_container_place_holder_view);
        initEvent();
    }

    private void initEvent(){
        n_video_frame_layout_surface_container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.n_video_frame_layout_surface_container:
                if(mIOnClickEventListener != null){
                    mIOnClickEventListener.onClickContainer(this);
                }
                break;
            default:break;
        }
    }

    public void setUserAndSurfaceView(N_VideoLayoutInfo videoLayoutInfo){
        this.mVideoLayoutInfo = videoLayoutInfo;
        // Removing first keeps at most one surface in the container, and MATCH_PARENT makes it
        // fill the container. videoLayoutInfo must be non-null, and its SurfaceView must not
        // already have a parent, because Android's addView throws in that case.
        n_video_frame_layout_surface_container.removeAllViews();
        n_video_frame_layout_surface_container.addView(videoLayoutInfo.getSurfaceView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshPlaceHolderPicture();
    }

    public void removeUser(){
        this.mVideoLayoutInfo = null;
        n_video_frame_layout_surface_container.removeAllViews();
        refreshPlaceHolderPicture();
    }

    public void refreshPlaceHolderPicture(){
        try {
            // The placeholder shows only when an info is bound and it asks for one. An empty tile
            // or a false flag hides it.
            if(mVideoLayoutInfo != null && mVideoLayoutInfo.isShowPlaceHolderPicture()){
                n_video_frame_layout_surface_container_place_holder_view.setVisibility(VISIBLE);
                if(mVideoLayoutInfo != null) {
                    // Glide shows the bundled drawable until the photo at photoUrl loads, and
                    // dontAnimate skips the fade-in.
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate();
                    Glide.with(getContext()).load(mVideoLayoutInfo.getPhotoUrl()).apply(options).into(n_video_frame_layout_surface_container_place_holder_view);
                } else {
                    n_video_frame_layout_surface_container_place_holder_view.setImageResource(R.drawable.app_logo);
                }
            } else {
                n_video_frame_layout_surface_container_place_holder_view.setVisibility(GONE);
            }
        } catch (Exception e){
            // Failures are logged and swallowed, so the placeholder keeps whatever visibility it
            // had before the call.
            LogUtil.e("", e);
        }
    }

    public N_VideoLayoutInfo getAgoraUser() {
        return mVideoLayoutInfo;
    }

    /**
     * Per-tile data with chained setters that return this, for example new
     * N_VideoLayoutInfo().setUid(5).setSurfaceView(sv).setShowPlaceHolderPicture(true).
     */
    public static class N_VideoLayoutInfo{
        boolean isMySelf;
        /**
         * The key that N_VideoFrameLinearLayout compares to find, test and remove a user's tile.
         */
        int uid;
        String photoUrl;
        SurfaceView surfaceView;
        boolean isShowPlaceHolderPicture;

        public int getUid() {
            return uid;
        }

        public N_VideoLayoutInfo setUid(int uid) {
            this.uid = uid;
            return this;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public N_VideoLayoutInfo setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
            return this;
        }

        public boolean isMySelf() {
            return isMySelf;
        }

        public N_VideoLayoutInfo setMySelf(boolean mySelf) {
            isMySelf = mySelf;
            return this;
        }

        public SurfaceView getSurfaceView() {
            return surfaceView;
        }

        public N_VideoLayoutInfo setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public boolean isShowPlaceHolderPicture() {
            return isShowPlaceHolderPicture;
        }

        public N_VideoLayoutInfo setShowPlaceHolderPicture(boolean showPlaceHolderPicture) {
            isShowPlaceHolderPicture = showPlaceHolderPicture;
            return this;
        }
    }

    /**
     * Optional. While it is null, container clicks do nothing.
     */
    private N_IOnClickEventListener mIOnClickEventListener;

    public void setIOnClickEventListener(N_IOnClickEventListener iOnClickEventListener) {
        this.mIOnClickEventListener = iOnClickEventListener;
    }

    public interface N_IOnClickEventListener{
        void onClickContainer(N_VideoFrameLayout videoFrameLayout);
    }
}

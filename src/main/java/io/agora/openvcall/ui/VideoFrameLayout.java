/*
 * A larger video tile that holds one user's SurfaceView in a DoubleClickFrameLayout, with a
 * two-button menu, a close icon and a placeholder view on top. A single tap on the container
 * toggles the menu, and showing it asks mHandler to hide it after 3000 ms. Double taps, the two
 * buttons and close are forwarded to IOnClickEventListener. setUserAndSurfaceView binds a
 * VideoLayoutInfo, sets the menu icons from its flags, and shows the tile. removeUser empties the
 * tile and makes it invisible.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;

public class VideoFrameLayout extends FrameLayout implements View.OnClickListener, DoubleClickFrameLayout.IOnDoubleClickListener {
    private VideoLayoutInfo mVideoLayoutInfo;

    /**
     * A DoubleClickFrameLayout reports single clicks through OnClickListener and double taps
     * through its own listener. Each tap of a double tap is also a click, so both taps reach
     * onClick.
     */
    private DoubleClickFrameLayout video_frame_layout_surface_container;
    private ImageView video_frame_layout_surface_container_close;
    private LinearLayout video_frame_layout_surface_container_menu_ll;
    private FrameLayout video_frame_layout_surface_container_fl1;
    private ImageView video_frame_layout_surface_container_iv1;
    private FrameLayout video_frame_layout_surface_container_fl2;
    private ImageView video_frame_layout_surface_container_iv2;

    private View video_frame_layout_surface_container_place_holder_view;

    public VideoFrameLayout(Context context) {
        super(context);
        init();
    }

    public VideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // Inflating with this as root attaches the layout's views directly to the tile before the
        // lookups below.
        LayoutInflater.from(getContext()).inflate(R.layout.video_frame_lyout, this);
        video_frame_layout_surface_container = (DoubleClickFrameLayout) findViewById(R.id.video_frame_layout_surface_container);
        video_frame_layout_surface_container_menu_ll =(LinearLayout) findViewById(R.id.video_frame_layout_surface_container_menu_ll);
        video_frame_layout_surface_container_fl1 =(FrameLayout) findViewById(R.id.video_frame_layout_surface_container_fl1);
        video_frame_layout_surface_container_iv1 =(ImageView) findViewById(R.id.video_frame_layout_surface_container_iv1);
        video_frame_layout_surface_container_fl2 =(FrameLayout) findViewById(R.id.video_frame_layout_surface_container_fl2);
        video_frame_layout_surface_container_iv2 =(ImageView) findViewById(R.id.video_frame_layout_surface_container_iv2);
        video_frame_layout_surface_container_close =(ImageView) findViewById(R.id.video_frame_layout_surface_container_close);
        video_frame_layout_surface_container_place_holder_view = findViewById(R.id.video_frame_layout_surface_container_place_holder_view);
        initEvent();
    }

    private void initEvent(){
        video_frame_layout_surface_container.setOnClickListener(this);
        video_frame_layout_surface_container.setOnDoubleClickListener(this);
        video_frame_layout_surface_container_fl1.setOnClickListener(this);
        video_frame_layout_surface_container_fl2.setOnClickListener(this);
        video_frame_layout_surface_container_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.video_frame_layout_surface_container:
                // The menu toggles only while a user is bound.
                if(mVideoLayoutInfo != null) {
                    if (video_frame_layout_surface_container_menu_ll.getVisibility() == VISIBLE) {
                        video_frame_layout_surface_container_menu_ll.setVisibility(GONE);
                        // Cancelling the pending hide stops an old message from cutting a later
                        // showing short. For example: shown at 0 s, hidden at 1 s, shown again at
                        // 2 s. The message posted at 0 s would hide the menu at 3 s instead of 5
                        // s.
                        mHandler.removeMessages(REMOVE_MENU);
                    } else {
                        video_frame_layout_surface_container_menu_ll.setVisibility(VISIBLE);
                        mHandler.sendEmptyMessageDelayed(REMOVE_MENU, 3000);
                    }
                }
                break;
            case R.id.video_frame_layout_surface_container_close:
                // Close is forwarded even when no user is bound.
                if(mIOnClickEventListener != null){
                    mIOnClickEventListener.onClickClose(this);
                }
                break;
            case R.id.video_frame_layout_surface_container_fl1:
                if(mIOnClickEventListener != null){
                    mIOnClickEventListener.onClickButton1(this);
                    // The menu is hidden and the timer cancelled only when a listener is set.
                    // Otherwise the tap does nothing, and the menu waits for its timer.
                    video_frame_layout_surface_container_menu_ll.setVisibility(GONE);
                    mHandler.removeMessages(REMOVE_MENU);
                }
                break;
            case R.id.video_frame_layout_surface_container_fl2:
                if(mIOnClickEventListener != null){
                    mIOnClickEventListener.onClickButton2(this);
                    video_frame_layout_surface_container_menu_ll.setVisibility(GONE);
                    mHandler.removeMessages(REMOVE_MENU);
                }
                break;
            default:break;
        }
    }

    @Override
    public void onDoubleClick(DoubleClickFrameLayout doubleClickFrameLayout) {
        // Double taps on an empty tile are ignored.
        if(mVideoLayoutInfo != null){
            if(mIOnClickEventListener != null){
                mIOnClickEventListener.onDoubleClick(this);
            }
        }
    }

    public void setUserAndSurfaceView(VideoLayoutInfo videoLayoutInfo){
        this.mVideoLayoutInfo = videoLayoutInfo;
        // videoLayoutInfo must be non-null. Any previous surface is dropped, so the container
        // holds only this one.
        video_frame_layout_surface_container.removeAllViews();
        video_frame_layout_surface_container.addView(videoLayoutInfo.getSurfaceView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if(mVideoLayoutInfo.isShowCloseIcon()){
            video_frame_layout_surface_container_close.setVisibility(VISIBLE);
        } else {
            video_frame_layout_surface_container_close.setVisibility(GONE);
        }

        // The icons and placeholder are set from the new info before the tile becomes visible, so
        // no stale state shows.
        refreshMenuView();
        refreshPlaceHolderPicture();
        setVisibility(VISIBLE);
    }

    public void removeUser(){
        this.mVideoLayoutInfo = null;
        video_frame_layout_surface_container.removeAllViews();
        // INVISIBLE keeps the tile's space in its parent, unlike GONE. The close icon, icons and
        // placeholder are set again on the next bind.
        setVisibility(INVISIBLE);
    }

    /**
     * Icons for the user's own tile, one for each state of the mic and camera flags.
     */
    private int myLeftIconOpen = R.drawable.liurenfang_huatong;
    private int myLeftIconClose = R.drawable.liurenfang_guanhuatong;
    private int myRightIconOpen = R.drawable.liurenfang_shipin;
    private int myRightIconClose = R.drawable.liurenfang_guanshexiangtou;

    /**
     * Icons for other users' tiles: the left icon follows the voice flag, and the right icon never
     * changes.
     */
    private int othersLeftIconOpen = R.drawable.liurenfang_shengyin;
    private int othersLeftIconClose = R.drawable.liurenfang_guanyinliang;
    private int othersRightIcon = R.drawable.liurenfang_fukuan;

    /**
     * Public so callers can refresh the icons after changing flags on the held info. For example,
     * self with mike on and camera off shows the open-mic icon on the left and the closed-camera
     * icon on the right.
     */
    public void refreshMenuView(){
        try {
            if(mVideoLayoutInfo.isMySelf()){
                if(mVideoLayoutInfo.isOpenMike()){
                    video_frame_layout_surface_container_iv1.setImageResource(myLeftIconOpen);
                } else {
                    video_frame_layout_surface_container_iv1.setImageResource(myLeftIconClose);
                }
                if(mVideoLayoutInfo.isOpenCamera()){
                    video_frame_layout_surface_container_iv2.setImageResource(myRightIconOpen);
                } else {
                    video_frame_layout_surface_container_iv2.setImageResource(myRightIconClose);
                }
            } else {
                if(mVideoLayoutInfo.isOpenVoice()){
                    video_frame_layout_surface_container_iv1.setImageResource(othersLeftIconOpen);
                } else {
                    video_frame_layout_surface_container_iv1.setImageResource(othersLeftIconClose);
                }
                video_frame_layout_surface_container_iv2.setImageResource(othersRightIcon);
            }
        } catch (Exception e){
            LogUtil.e("", e);
        }
    }

    /**
     * Like refreshMenuView, this only logs when no user is bound, and the placeholder keeps its
     * current visibility.
     */
    public void refreshPlaceHolderPicture(){
        try {
            if(mVideoLayoutInfo.isShowPlaceHolderPicture()){
                video_frame_layout_surface_container_place_holder_view.setVisibility(VISIBLE);
            } else {
                video_frame_layout_surface_container_place_holder_view.setVisibility(GONE);
            }
        } catch (Exception e){
            LogUtil.e("", e);
        }
    }

    public VideoLayoutInfo getAgoraUser() {
        return mVideoLayoutInfo;
    }

    /**
     * Chained setters return this. Mike, camera and voice start true, so a fresh info shows the
     * open icons. The close icon and the placeholder start hidden.
     */
    public static class VideoLayoutInfo{
        boolean isMySelf;
        int uid;
        String nickname;
        boolean isOpenMike = true;
        boolean isOpenCamera = true;
        boolean isOpenVoice = true;
        SurfaceView surfaceView;
        boolean isShowCloseIcon;
        boolean isShowPlaceHolderPicture;

        public int getUid() {
            return uid;
        }

        public VideoLayoutInfo setUid(int uid) {
            this.uid = uid;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public VideoLayoutInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        public boolean isOpenMike() {
            return isOpenMike;
        }

        public VideoLayoutInfo setOpenMike(boolean openMike) {
            isOpenMike = openMike;
            return this;
        }

        public boolean isOpenCamera() {
            return isOpenCamera;
        }

        public VideoLayoutInfo setOpenCamera(boolean openCamera) {
            isOpenCamera = openCamera;
            return this;
        }

        public boolean isOpenVoice() {
            return isOpenVoice;
        }

        public VideoLayoutInfo setOpenVoice(boolean openVoice) {
            isOpenVoice = openVoice;
            return this;
        }

        public SurfaceView getSurfaceView() {
            return surfaceView;
        }

        public VideoLayoutInfo setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        public boolean isMySelf() {
            return isMySelf;
        }

        public VideoLayoutInfo setMySelf(boolean mySelf) {
            isMySelf = mySelf;
            return this;
        }

        public boolean isShowCloseIcon() {
            return isShowCloseIcon;
        }

        public VideoLayoutInfo setShowCloseIcon(boolean showCloseIcon) {
            isShowCloseIcon = showCloseIcon;
            return this;
        }

        public boolean isShowPlaceHolderPicture() {
            return isShowPlaceHolderPicture;
        }

        public VideoLayoutInfo setShowPlaceHolderPicture(boolean showPlaceHolderPicture) {
            isShowPlaceHolderPicture = showPlaceHolderPicture;
            return this;
        }
    }

    /**
     * Optional. While it is null, double taps, close and the menu buttons do nothing.
     */
    private IOnClickEventListener mIOnClickEventListener;

    public void setIOnClickEventListener(IOnClickEventListener iOnClickEventListener) {
        this.mIOnClickEventListener = iOnClickEventListener;
    }

    public interface IOnClickEventListener{
        void onDoubleClick(VideoFrameLayout videoFrameLayout);
        /**
         * Button 1 is the left menu item (iv1) and button 2 the right one (iv2).
         */
        void onClickButton1(VideoFrameLayout videoFrameLayout);
        void onClickButton2(VideoFrameLayout videoFrameLayout);
        void onClickClose(VideoFrameLayout videoFrameLayout);
    }

    /**
     * The message code that mHandler treats as "hide the menu". onClick posts it and removes it.
     */
    public static final int REMOVE_MENU = 1001;
    public static final int DEFAULT_MENU_SHOW_DURATION = 3000;
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the view, so
     * handleMessage runs on that thread. Codes other than REMOVE_MENU are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case REMOVE_MENU:{
                    try {
                        // Hiding is wrapped so a failure is logged and never escapes
                        // handleMessage.
                        video_frame_layout_surface_container_menu_ll.setVisibility(View.GONE);
                    } catch (Exception e){
                        LogUtil.e("", e);
                    }
                }
            }
        }
    };
}

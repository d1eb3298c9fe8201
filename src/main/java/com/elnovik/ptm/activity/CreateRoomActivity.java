/*
 * Lets the user choose room settings by tapping text labels arranged in single-choice groups: team
 * size, camera, microphone and visibility. The chosen label gets white text on a yellow
 * background, the others black text on gray, and each choice is stored in a field. onCreate loads
 * the two backgrounds and inflates the views, and onStart attaches one shared click handler. A tap
 * outside the child views closes the screen, and the open label passes the stored choices to
 * onOpen. Analytics and bug-report hooks run on resume, on pause and on every touch.
 */
package com.elnovik.ptm.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.views.ClickOutsideToCloseLinearLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * A single OnClickListener implementation serves every label, so onClick tells them apart by view
 * id.
 */
public class CreateRoomActivity extends BaseActivity implements View.OnClickListener {

    private TextView activity_create_room_small_team;
    private TextView activity_create_room_big_team;

    private TextView activity_create_room_disable_camera;
    private TextView activity_create_room_open_camera;
    private TextView activity_create_room_close_camera;

    private TextView activity_create_room_open_mike;
    private TextView activity_create_room_close_mike;

    private TextView activity_create_room_public;
    private TextView activity_create_room_private;

    private TextView activity_create_room_open;

    /**
     * Selection state read by onOpen. onClick only changes each field together with the matching
     * label styles, so the look of the labels and these values stay in step.
     */
    private boolean isSmallTeam = true;
    /**
     * Boxed so it can hold three states: null for the disable-camera label (the starting value),
     * true for open and false for close. It must be null-checked before it is unboxed.
     */
    private Boolean isOpenCamera = null;
    private boolean isOpenMike = true;
    private boolean isPublic = true;


    /**
     * Loaded once in onCreate and shared by every label. setSelected and setUnSelected need them
     * before any click arrives, and the order onCreate then onStart guarantees this.
     */
    private Drawable yellow_solid_shape;
    private Drawable gray_solid_shape;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yellow_solid_shape = getResources().getDrawable(R.drawable.shape_yellow_solid);
        gray_solid_shape = getResources().getDrawable(R.drawable.shape_gray_solid);
        initView();
    }

    private ClickOutsideToCloseLinearLayout rootView;

    private void initView() {
        setContentView(R.layout.activity_create_room);
        // The root layout calls back when a touch lands outside its child views, so tapping the
        // empty area closes this screen.
        rootView = (ClickOutsideToCloseLinearLayout) findViewById(R.id.activity_create_room_root);
        rootView.setClickListener(new ClickOutsideToCloseLinearLayout.ClickListener() {
            @Override
            public void onClickOutsideOfChildView() {
                finish();
            }
        });

        activity_create_room_small_team = (TextView) findViewById(R.id.activity_create_room_small_team);
        activity_create_room_big_team = (TextView) findViewById(R.id.activity_create_room_big_team);

        activity_create_room_disable_camera = (TextView) findViewById(R.id.activity_create_room_disable_camera);
        activity_create_room_open_camera = (TextView) findViewById(R.id.activity_create_room_open_camera);
        activity_create_room_close_camera = (TextView) findViewById(R.id.activity_create_room_close_camera);

        activity_create_room_open_mike = (TextView) findViewById(R.id.activity_create_room_open_mike);
        activity_create_room_close_mike = (TextView) findViewById(R.id.activity_create_room_close_mike);

        activity_create_room_public = (TextView) findViewById(R.id.activity_create_room_public);
        activity_create_room_private = (TextView) findViewById(R.id.activity_create_room_private);

        activity_create_room_open = (TextView) findViewById(R.id.activity_create_room_open);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the listeners are set again each time the screen comes back to
        // the foreground. setOnClickListener replaces the earlier listener, so handlers do not
        // pile up. It relies on initView having already found every label during onCreate.
        initEvent();
    }

    private void initEvent() {
        activity_create_room_small_team.setOnClickListener(this);
        activity_create_room_big_team.setOnClickListener(this);

        activity_create_room_disable_camera.setOnClickListener(this);
        activity_create_room_open_camera.setOnClickListener(this);
        activity_create_room_close_camera.setOnClickListener(this);

        activity_create_room_open_mike.setOnClickListener(this);
        activity_create_room_close_mike.setOnClickListener(this);

        activity_create_room_open.setOnClickListener(this);

        activity_create_room_public.setOnClickListener(this);
        activity_create_room_private.setOnClickListener(this);

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the click is handled.
        VdsAgent.onClick(this, v);
        // Each group is single-choice: the tapped label is styled selected, its siblings
        // unselected, and the state field is set to match. For example, tapping close camera grays
        // the disable and open labels, turns close yellow and sets isOpenCamera to false.
        switch (v.getId()) {
            case R.id.activity_create_room_small_team:
                setSelected(activity_create_room_small_team);
                setUnSelected(activity_create_room_big_team);
                isSmallTeam = true;
                break;
            case R.id.activity_create_room_big_team:
                setSelected(activity_create_room_big_team);
                setUnSelected(activity_create_room_small_team);
                isSmallTeam = false;
                break;
            case R.id.activity_create_room_disable_camera:
                setSelected(activity_create_room_disable_camera);
                setUnSelected(activity_create_room_open_camera);
                setUnSelected(activity_create_room_close_camera);
                isOpenCamera = null;
                break;
            case R.id.activity_create_room_open_camera:
                setUnSelected(activity_create_room_disable_camera);
                setSelected(activity_create_room_open_camera);
                setUnSelected(activity_create_room_close_camera);
                isOpenCamera = true;
                break;
            case R.id.activity_create_room_close_camera:
                setUnSelected(activity_create_room_disable_camera);
                setUnSelected(activity_create_room_open_camera);
                setSelected(activity_create_room_close_camera);
                isOpenCamera = false;
                break;
            case R.id.activity_create_room_open_mike:
                setSelected(activity_create_room_open_mike);
                setUnSelected(activity_create_room_close_mike);
                isOpenMike = true;
                break;
            case R.id.activity_create_room_close_mike:
                setSelected(activity_create_room_close_mike);
                setUnSelected(activity_create_room_open_mike);
                isOpenMike = false;
                break;
            case R.id.activity_create_room_public:
                setSelected(activity_create_room_public);
                setUnSelected(activity_create_room_private);
                isPublic = true;
                break;
            case R.id.activity_create_room_private:
                setSelected(activity_create_room_private);
                setUnSelected(activity_create_room_public);
                isPublic = false;
                break;
            // Changes no selection. It only hands the current fields to onOpen.
            case R.id.activity_create_room_open:
                onOpen();
                break;
            default:
                break;
        }
    }

    /**
     * Selected look: white text on the shared yellow background.
     */
    private void setSelected(TextView tv) {
        tv.setTextColor(Color.WHITE);
        tv.setBackground(yellow_solid_shape);
    }

    /**
     * Unselected look: black text on the shared gray background.
     */
    private void setUnSelected(TextView tv) {
        tv.setTextColor(Color.BLACK);
        tv.setBackground(gray_solid_shape);
    }

    /**
     * Branches on the four fields in the order team size, camera, microphone, visibility. The
     * camera check tests for null first, because unboxing a null isOpenCamera in the else-if would
     * throw a NullPointerException.
     */
    public void onOpen() {
        //小团队
        if (isSmallTeam) {

        }

        //不开启摄像头
        if (isOpenCamera == null) {

        }
        //开启摄像头
        else if (isOpenCamera) {

        }
        //默认关闭
        else {

        }
        //开启麦克风
        if (isOpenMike) {

        }

        //公开房间列表
        if (isPublic) {

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking and Bugtags each need resume and pause as a pair, so onPause
        // mirrors both calls.
        MobclickAgent.onResume(this);
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Passes every touch to Bugtags before normal dispatch and returns the framework's own
        // result unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}

/*
 * Shows the user's orders in three swipeable tabs, all built from one game list fetched at
 * startup. onCreate inflates the views, wires the back button and then starts the request. The
 * pager adapter and tabs are created only inside the success callback, once the list has arrived.
 * Each tab is an OrderListFragment that receives the same game list plus a type string that tells
 * the tabs apart. Analytics and bug-report hooks run on resume, on pause and on every touch.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.fragment.OrderListFragment;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class MyOrderListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private SmartTabLayout smartTabLayout;
    private ViewPager viewPager;
    /**
     * Filled only by the success callback in getGameList. onCreate creates it as an ArrayList,
     * which is what lets the callback cast it to ArrayList when building the bundles.
     */
    private List<Game> games;
    /**
     * Type values stored under the TYPE key: 1 for the first tab, 2 for the second and 3 for the
     * third.
     */
    private String ALL = "1";
    private String YIPINGJIA = "2";
    private String SHENSU = "3";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        games = new ArrayList<>();
        // Order matters: initView must find the pager and tab layout before the request callback
        // can use them.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        getGameList();
    }


    private void getGameList() {
        // The dialog cannot be cancelled. Every outcome of the request closes it, either in
        // onSuccess or in onFailed.
        showProgressDialog(this, "加载中...", false, false);
        new GameService().getGameList(new SimpleServiceCallBack<GameListResult>() {
            @Override
            public void onSuccess(GameListResult gameListResult) {
                closeProgressDialog();
                // A null result, or a null or empty game list, leaves the pager without an
                // adapter. No tabs appear and no message is shown.
                if (null != gameListResult) {
                    if (null != gameListResult.getGameList() && gameListResult.getGameList().size() > 0) {
                        // Appends rather than replaces, so a second call would add duplicates. It
                        // is only called once, from onCreate.
                        games.addAll(gameListResult.getGameList());
                        //创建一个bundle来传递数据
                        Bundle allOrder = new Bundle();
                        // All three bundles hold the same list instance under GAMES. Only their
                        // TYPE value differs.
                        allOrder.putParcelableArrayList("GAMES", (ArrayList<? extends Parcelable>) games);
                        allOrder.putString("TYPE",ALL);

                        Bundle yipingjiaOrder = new Bundle();
                        yipingjiaOrder.putParcelableArrayList("GAMES", (ArrayList<? extends Parcelable>) games);
                        yipingjiaOrder.putString("TYPE", YIPINGJIA);

                        Bundle shensuOrder = new Bundle();
                        shensuOrder.putParcelableArrayList("GAMES", (ArrayList<? extends Parcelable>) games);
                        shensuOrder.putString("TYPE", SHENSU);
                        //viewPager设置适配器
                        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(MyOrderListActivity.this)
                                .add("全部", OrderListFragment.class,allOrder)
                                .add("已评价", OrderListFragment.class,yipingjiaOrder)
                                .add("申诉", OrderListFragment.class,shensuOrder)
                                .create());
                        // The tab strip is bound after the pager has its adapter, so it can build
                        // its tabs from the three pages just added.
                        viewPager.setAdapter(adapter);
                        smartTabLayout.setViewPager(viewPager);


                    }
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                // Code 1001 sends the user to the login screen. Any other failure shows the
                // server's message as a toast.
                switch (responseCode) {
                    case 1001:
                        LoginActivity.goToLoginActivity(MyOrderListActivity.this);
                        break;
                    default:
                        DialogUtil.showToast(MyOrderListActivity.this, showMessage);
                        break;
                }
            }
        });
    }


    private void initEvent() {
        // The shared title bar's back control simply closes this screen.
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);

    }


    private void initView() {
        setContentView(R.layout.activity_myorderlist);
        TextView tv = (TextView) findViewById(R.id.layout_daohanglan_title);
        tv.setText("我的订单");

        smartTabLayout=(SmartTabLayout) findViewById(R.id.activity_myorderlist_stl);
        viewPager=(ViewPager) findViewById(R.id.activity_myorderlist_vp);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }


}

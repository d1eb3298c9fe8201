/*
 * Shows a paged, pull-to-refresh list of imposters from GeneratedImposterListService, with a
 * search box as the first row. The list field begins with a placeholder entry that the adapter
 * renders as the search header, and real results are appended after it page by page.
 * mCurrentCounter and total decide when load-more is switched off. Refresh and search both clear
 * the list, restart at page 1 and bump requestGeneration, so callbacks from earlier requests are
 * ignored. The header's search box posts SearchEvent on the application event bus; this activity
 * receives it on the main thread and turns it into a first-page request with the typed key.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.imposter.NewImposter;
import com.elnovik.ptm.bean.imposter.NewImposterResult;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.service.v2.GeneratedImposterListService;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.utils.CheckUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

import org.byteam.superadapter.IMulItemViewType;
import org.byteam.superadapter.SimpleMulItemViewType;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImposterListActivity2 extends BaseActivity implements OnRefreshListener, OnLoadmoreListener{

    private RecyclerView recyclerview;


    private RefreshLayout refreshLayout;


    /**
     * Total count reported by the last successful response; compared with mCurrentCounter to stop
     * paging.
     */
    private int total = 0;
    /**
     * 1-based page of the most recent request. onLoadmore increments it before asking, and it is
     * stepped back on failure or cancel.
     */
    private int page = 1;
    private int mCurrentCounter = 0;
    /**
     * Bumped by reset and onEvent. Each request captures the value at send time, and its callbacks
     * return early if it has changed, so a slow response from a previous query cannot append to
     * the new list.
     */
    private int requestGeneration = 0;
    /**
     * Page size, sent to the service as a string.
     */
    private String size = "8";
    /**
     * Search term. It is set from the header box on the IME send action and cleared by reset, so
     * pull-to-refresh drops the search.
     */
    private String key = "";
    /**
     * Data for the adapter; index 0 holds an empty NewImposter that serves only as the header row.
     */
    private List<NewImposter> list = new ArrayList<>();

    private ImposterListAdapter adapter;
    private RelativeLayout searchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imposter_list);

        initView();
        initEvent();
        // Seeds the header placeholder before the first request, so results are appended after it.
        fixHeader();
        getDataX(page, size, key);

        // Registered after the first request is sent; the matching unregister is in onDestroy.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new WaterDropHeader(this));
        refreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));

        searchLayout = (RelativeLayout) findViewById(R.id.searchLayout);
        ((TextView)findViewById(R.id.layout_daohanglan_title)).setText("陪玩列表");
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }

    public void initEvent() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setEnableLoadmore(true);

        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImposterListActivity2.this.finish();
            }
        });
    }

    /**
     * Hides the soft keyboard for the focused view. It does nothing when the window's soft input
     * mode is SOFT_INPUT_STATE_HIDDEN, returns early when nothing has focus, and hides only when
     * the window token is non-empty.
     */
    public void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (CheckUtil.isEmpty(getCurrentFocus())) {
                return;
            }
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!CheckUtil.isEmpty(getCurrentFocus().getWindowToken())) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Requests one page and merges it into list. The captured generation ties every callback to
     * the query that was current when the call was made.
     */
    private void getDataX(int page, String size, String key){
        final int generation = requestGeneration;

        GeneratedImposterListService imposterListService = new GeneratedImposterListService();
        imposterListService.getImposterList(this, page + "", size, key, "", new ServiceCallBack<NewImposterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(NewImposterResult imposterResultPageModel) {
                if (generation != requestGeneration) {
                    return;
                }
                // Restores the header placeholder in case the list was emptied in the meantime.
                fixHeader();
                if (!CheckUtil.isEmpty(imposterResultPageModel)) {
                    if (total != imposterResultPageModel.getTotal()) {
                        total = imposterResultPageModel.getTotal();
                    }
                    // Results are appended and never replace earlier pages; the list is cleared
                    // only by reset and onEvent.
                    list.addAll(imposterResultPageModel.getList());
                }
                // the first list entry is the search header, not an imposter
                mCurrentCounter = list.size() - 1;
                LogUtil.e("total : " + total + ",count : " + mCurrentCounter);

                // The adapter and layout manager are created once, on the first successful
                // response, and reused afterwards; later responses only trigger
                // notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new ImposterListAdapter(getPageContext(), list, new SimpleMulItemViewType<NewImposter>() {
                        @Override
                        public int getItemViewType(int position, NewImposter o) {
                            // Row 0 is the search header and uses search_layout; every later row
                            // uses item_play.
                            return (position == 0 ? 0 : 1);
                        }

                        @Override
                        public int getLayoutId(int viewType) {
                            return (viewType == 0 ? R.layout.search_layout : R.layout.item_play);
                        }

                        @Override
                        public int getViewTypeCount() {
                            return 2;
                        }
                    }, context);
                    recyclerview.setLayoutManager(new WrapContentLinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
                    recyclerview.setAdapter(adapter);
                }

                adapter.notifyDataSetChanged();

                overRefresh();
                // Worked with size 8 and total 20: page 1 leaves the counter at 8, page 2 at 16
                // and page 3 at 20, which meets total and disables load-more.
                if (mCurrentCounter >= total) {
                    refreshLayout.setEnableLoadmore(false);
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                if (generation != requestGeneration) {
                    return;
                }
                // Undoes the increment from onLoadmore so the next load-more asks for the same
                // page again. For example, a failed page 3 sets page back to 2, and the retry
                // requests 3.
                if (ImposterListActivity2.this.page > 1) {
                    ImposterListActivity2.this.page--;
                }
                overRefresh();
                // Only 400 and 404 show a toast; other failure codes just end the spinner.
                switch (responseCode) {
                    case 400:
                        DialogUtil.showToast(getPageContext(), "加载失败");
                        break;
                    case 404:
                        DialogUtil.showToast(getPageContext(), "没有您想要的数据");
                        break;
                }
            }

            @Override
            public void onCancel() {
                if (generation != requestGeneration) {
                    return;
                }
                if (ImposterListActivity2.this.page > 1) {
                    ImposterListActivity2.this.page--;
                }
                overRefresh();
                DialogUtil.showToast(getPageContext(), "加载失败");
            }

            @Override
            public void onLoading(long current, long total) {

            }
        });
    }

    /**
     * Adds the placeholder only when the list is empty, so repeated calls never add a second
     * header.
     */
    private void fixHeader() {
        if (list.size() < 1) {
            list.add(new NewImposter());
        }
    }

    /**
     * Stops both the refresh and the load-more animations, whichever of them started the request.
     */
    private void overRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    /**
     * Restores first-page state for pull-to-refresh, including clearing key. The list gets its
     * header back immediately, and load-more is re-enabled.
     */
    private void reset() {
        total = 0;
        page = 1;
        mCurrentCounter = 0;
        key = "";
        requestGeneration++;
        list.clear();
        list.add(new NewImposter());
        refreshLayout.setEnableLoadmore(true);
    }

    @Override
    public  void onRefresh(RefreshLayout refreshlayout) {
        LogUtil.e("onRefresh");
        reset();
        getDataX(page, size, key);
    }

    @Override
    public  void onLoadmore(RefreshLayout refreshlayout) {
        LogUtil.e("onLoadMore");

        // Fetches only while fewer results are loaded than total; otherwise it tells the user
        // there is nothing more and turns load-more off.
        if (mCurrentCounter < total) {
            page++;
            getDataX(page, size, key);
        } else {
            DialogUtil.showToast(this, "没有更多了");
            overRefresh();
            refreshLayout.setEnableLoadmore(false);
        }
    }

    /**
     * Linear layout manager whose layout pass catches IndexOutOfBoundsException and prints it. An
     * inconsistency between the adapter data and the RecyclerView state during layout is therefore
     * logged rather than thrown.
     */
    public class WrapContentLinearLayoutManager extends LinearLayoutManager {

        public WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty marker event; the search term travels through the key field, which is set just before
     * posting.
     */
    public class SearchEvent {

    }

    /**
     * Unlike reset, this keeps key, so the request uses the term typed in the header. The list is
     * cleared and notified before the header placeholder is re-added. requestGeneration is bumped
     * to drop responses from the previous query.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchEvent event) {
        hideKeyboard();
        total = 0;
        page = 1;
        mCurrentCounter = 0;
        requestGeneration++;
        list.clear();
        adapter.notifyDataSetChanged();
        list.add(new NewImposter());
        refreshLayout.setEnableLoadmore(true);
        getDataX(page, size, key);
    }

    /**
     * Binds the two row types: the search header at position 0 and imposter rows elsewhere. The
     * extra activityContext is used for Glide and for the order-screen intent.
     */
    class ImposterListAdapter extends SuperAdapter<NewImposter>
    {
        private Context context;
        public ImposterListAdapter(Context context, List<NewImposter> items, IMulItemViewType<NewImposter> mulItemViewType, Context activityContext) {
            super(context, items, mulItemViewType);
            this.context = activityContext;
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final NewImposter item) {
            if (viewType == 0){
                ((EditText)holder.findViewById(R.id.edit)).setOnEditorActionListener(new TextView.OnEditorActionListener(){

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME send action starts a search. Returning false lets the
                        // editor continue its default handling of the action.
                        if (actionId == EditorInfo.IME_ACTION_SEND){
                            key = v.getText().toString();
                            MyApplication.getInstance().getEventBus().post(new SearchEvent());
                        }
                        return false;
                    }
                });
                ((EditText)holder.findViewById(R.id.edit)).setText("");
            } else {
                // Falls back to a local drawable when the item has no photo URL.
                if (!TextUtils.isEmpty(item.getPhotoUrl())){
                    Glide
                            .with(context)
                            .load(item.getPhotoUrl())
                            .placeholder(R.drawable.webwxgetmsgimg)
                            .dontAnimate()
                            .into(((RoundedImageView)(holder.findViewById(R.id.play_photo))));
                } else {
                    Glide
                            .with(context)
                            .load(R.drawable.fangjian_xiao)
                            .dontAnimate()
                            .into(((RoundedImageView)(holder.findViewById(R.id.play_photo))));
                }

                holder.setText(R.id.play_nickName,item.getNickName());
                holder.setText(R.id.play_grade,"总评"+item.getScores());
                holder.setText(R.id.play_orders,"单数"+item.getTotal());
                holder.setText(R.id.play_level, OrderInfoHelper.getLevelText(item.getLevel()));

                // Clears all three hero slots first, so a recycled row does not keep images from
                // the item it showed before; this matters when the current item has no head
                // images.
                for (int heroId : new int[]{R.id.play_hero1, R.id.play_hero2, R.id.play_hero3}) {
                    RoundedImageView hero = holder.findViewById(heroId);
                    Glide.with(context).clear(hero);
                    hero.setImageDrawable(null);
                }
                // When present, the head image array is read at indexes 0 to 2, so it is expected
                // to hold at least three entries.
                if (!CheckUtil.isEmpty(item.getHeadImgs())) {
                    Glide
                            .with(context)
                            .load(item.getHeadImgs()[0])
                            .placeholder(R.drawable.webwxgetmsgimg)
                            .dontAnimate()
                            .into(((RoundedImageView)(holder.findViewById(R.id.play_hero1))));
                    Glide
                            .with(context)
                            .load(item.getHeadImgs()[1])
                            .placeholder(R.drawable.webwxgetmsgimg)
                            .dontAnimate()
                            .into(((RoundedImageView)(holder.findViewById(R.id.play_hero2))));
                    Glide
                            .with(context)
                            .load(item.getHeadImgs()[2])
                            .placeholder(R.drawable.webwxgetmsgimg)
                            .dontAnimate()
                            .into(((RoundedImageView)(holder.findViewById(R.id.play_hero3))));
                }

                holder.setOnClickListener(R.id.play_submit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OrderCreateActivity.class);
                        // The uid is converted to its string form and parsed as an int for the
                        // IMPOSTER_ID extra.
                        intent.putExtra("IMPOSTER_ID", Integer.parseInt(String.valueOf(item.getUid())));
                        startActivity(intent);
                    }
                });

                holder.setOnClickListener(R.id.play_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), OtherUserInfoActivity.class);
                        // USER_ID is passed as a string, unlike the int IMPOSTER_ID above.
                        intent.putExtra("USER_ID", "" + item.getUid());
                        startActivity(intent);
                    }
                });
            }
        }
    }
}

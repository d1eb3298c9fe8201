/*
 * Shows a paged, searchable list of NewImposter entries in a RecyclerView whose first row is a
 * search box. getDataX fetches one page of 8 entries and appends it to the shared list. That list
 * keeps an empty placeholder entry at index 0, which the adapter renders as the search row.
 * Pull-to-refresh, load-more and SearchEvent posts from the search row all restart or extend
 * paging. requestGeneration lets these restarts discard responses from requests started earlier,
 * and total, page and mCurrentCounter decide when load-more is switched off.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.imposter.NewImposter;
import com.elnovik.ptm.bean.imposter.NewImposterResult;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedImposterListService;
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

public class ImposterListActivity extends BaseActivity implements OnRefreshListener, OnLoadmoreListener {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    private ImposterListAdapter adapter;

    /**
     * Total item count reported by the server; compared with mCurrentCounter to decide whether
     * more pages exist.
     */
    private int total = 0;
    /**
     * Number of the last page loaded successfully; load-more asks for page + 1, and only the
     * success callback stores the new value.
     */
    private int page = 1;
    /**
     * Count of loaded entries excluding the index-0 placeholder, set to list.size() - 1 after each
     * success.
     */
    private int mCurrentCounter = 0;
    /**
     * Incremented by every reset or new search. Each request captures the value when it starts,
     * and its success callback drops the response if the value has changed since. This keeps a
     * slow reply for an old query or page from being appended to the new list.
     */
    private int requestGeneration = 0;
    /**
     * Page size, sent to the service as a string.
     */
    private String size = "8";
    /**
     * Search keyword sent with each request; set by the search row's editor action and cleared by
     * reset.
     */
    private String key = "";
    /**
     * Backing list shared with the adapter; index 0 holds an empty NewImposter bound as the search
     * row, and real entries follow it.
     */
    private List<NewImposter> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imposter_list);
        initView();
        initEvent();
        fixHeader();
        // The first page is requested with the empty keyword once the placeholder is in place.
        getDataX(page, size, key);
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

        TextView titleTv = (TextView) findViewById(R.id.layout_daohanglan_title);
        titleTv.setText("陪玩列表");

        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    }

    public void initEvent(){
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setEnableLoadmore(true);
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void hideKeyboard() {
        // 软键盘未设为隐藏时，通过InputMethodManager收起键盘

        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            // The focus and window-token checks guard the InputMethodManager call, which needs the
            // token of the focused view's window; with nothing focused the keyboard is left as it
            // is.
            if (!CheckUtil.isEmpty(getCurrentFocus())) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!CheckUtil.isEmpty(getCurrentFocus().getWindowToken())) {
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Requests one page and merges it into list on success. The page argument is written to the
     * page field only when the response arrives, so a failed load-more leaves page unchanged and
     * the next attempt asks for the same page again.
     */
    private void getDataX(int page, String size, String key) {
        GeneratedImposterListService service = new GeneratedImposterListService();
        final int requestedPage = page;
        // Snapshot of the generation, compared on success to tell whether a reset or a search
        // happened while this request was in flight.
        final int generation = requestGeneration;

        service.getImposterList(this, page + "", size, key, "", new ServiceCallBack<NewImposterResult>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long loaded, long total) {
            }

            @Override
            public void onSuccess(NewImposterResult imposterResult) {
                if (generation != requestGeneration) {
                    return;
                }
                ImposterListActivity.this.page = requestedPage;
                // Re-inserts the placeholder if the list was emptied, so the appended entries
                // start at index 1.
                fixHeader();
                if (!CheckUtil.isEmpty(imposterResult)) {
                    if (total != imposterResult.getTotal()) {
                        total = imposterResult.getTotal();
                    }

                    // Entries are only appended here; clearing happens in reset and onEvent before
                    // page 1 is requested.
                    list.addAll(imposterResult.getList());
                }
                // Subtracting one excludes the placeholder. Example: the placeholder plus two
                // pages of 8 gives size 17 and a counter of 16; with total 16, load-more is then
                // disabled below.
                mCurrentCounter = list.size() - 1;
                LogUtil.e("total : " + total + ",count : " + mCurrentCounter);
                // The adapter is built once, on the first successful response, over the same list
                // object, so later responses only need notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new ImposterListAdapter(getPageContext(), list, new SimpleMulItemViewType<NewImposter>() {
                        @Override
                        public int getLayoutId(int viewType) {
                            return viewType == 0 ? R.layout.search_layout : R.layout.item_play;
                        }

                        @Override
                        public int getViewTypeCount() {
                            return 2;
                        }

                        @Override
                        public int getItemViewType(int position, NewImposter entity) {
                            // Position 0 is always the search row (view type 0, search_layout);
                            // every other position is an imposter row (item_play).
                            return position == 0 ? 0 : 1;
                        }
                    }, context);
                    recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    recyclerview.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
                overRefresh();
                // Stops load-more once the loaded count reaches the server total; reset and
                // onEvent turn it back on.
                if (mCurrentCounter >= total) refreshLayout.setEnableLoadmore(false);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                // Spinners stop on every failure, but only codes 400 and 404 show a toast; other
                // codes show nothing.
                overRefresh();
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
                overRefresh();
                DialogUtil.showToast(getPageContext(), "加载失败");
            }
        });
    }

    /**
     * Adds the index-0 placeholder only when the list is empty; a non-empty list is left
     * untouched.
     */
    private void fixHeader() {
        if (list.size() < 1) list.add(new NewImposter());
    }

    /**
     * Ends both the refresh and the load-more animation, whichever one is running.
     */
    private void overRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    /**
     * Returns paging to page 1 with no keyword and only the placeholder in the list; bumping
     * requestGeneration makes pending responses be ignored.
     */
    private void reset(){
        total = mCurrentCounter = 0;
        page = 1;
        key = "";
        requestGeneration++;
        list.clear();
        list.add(new NewImposter());
        refreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        LogUtil.e("onRefresh");
        // Pull-to-refresh therefore also drops the current search keyword.
        reset();
        getDataX(page, size, key);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        LogUtil.e("onLoadMore");
        // page is advanced only once the request for the next page succeeds.
        if (mCurrentCounter < total) {
            getDataX(page + 1, size, key);
        } else {
            DialogUtil.showToast(this, "没有更多了");
            overRefresh();
            refreshLayout.setEnableLoadmore(false);
        }
    }

    /**
     * Binds the search row at position 0 and imposter rows elsewhere, and handles clicks on an
     * imposter row's order button and row body.
     */
    class ImposterListAdapter extends SuperAdapter<NewImposter> implements View.OnClickListener {

        private Context context;

        /**
         * The first context goes to SuperAdapter. activityContext is kept for Glide loads and for
         * building intents.
         */
        public ImposterListAdapter(Context context, List<NewImposter> items, IMulItemViewType<NewImposter> mulItemViewType, Context activityContext) {
            super(context, items, mulItemViewType);
            this.context = activityContext;
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, NewImposter item) {
            if (viewType == 0) {
                EditText searchEdit = (EditText)holder.findViewById(R.id.edit);
                ((EditText) holder.findViewById(R.id.edit)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            key = v.getText().toString();
                            MyApplication.getInstance().getEventBus().post(new SearchEvent());
                        }
                        return false;
                    }
                });

                // Every bind of the search row empties the box, while the keyword stays in the key
                // field.
                searchEdit.setText("");
            } else {
                // Without a photo URL the row shows a fixed drawable instead of starting a Glide
                // load.
                if (!TextUtils.isEmpty(item.getPhotoUrl())) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.webwxgetmsgimg)
                            .dontAnimate();
                    Glide.with(context).load(item.getPhotoUrl()).apply(options).into((RoundedImageView) holder.findViewById(R.id.play_photo));
                } else {
                    ((RoundedImageView) holder.findViewById(R.id.play_photo)).setImageResource(R.drawable.fangjian_xiao);
                }
                holder.setText(R.id.play_nickName, item.getNickName());
                holder.setText(R.id.play_grade, "总评" + item.getScores());
                holder.setText(R.id.play_orders, "单数" + item.getTotal());
                holder.setText(R.id.play_level, OrderInfoHelper.getLevelText(item.getLevel()));
                // Rows are recycled, so each hero slot has any pending Glide load cancelled and
                // its image cleared before new images are set; slots beyond the available head
                // images stay empty.
                for (int heroId : new int[]{R.id.play_hero1, R.id.play_hero2, R.id.play_hero3}) {
                    RoundedImageView hero = holder.findViewById(heroId);
                    Glide.with(context).clear(hero);
                    hero.setImageDrawable(null);
                }

                if (!com.elnovik.ptm.utils.CheckUtil.isEmpty(item.getHeadImgs())) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.webwxgetmsgimg)
                            .dontAnimate();
                    // Up to three head images are shown, one per slot; any further entries are
                    // ignored.
                    if(item.getHeadImgs().length > 0)Glide.with(context).load(item.getHeadImgs()[0]).apply(options).into((RoundedImageView) holder.findViewById(R.id.play_hero1));
                    if(item.getHeadImgs().length> 1)Glide.with(context).load(item.getHeadImgs()[1]).apply(options).into((RoundedImageView) holder.findViewById(R.id.play_hero2));
                    if(item.getHeadImgs().length> 2)Glide.with(context).load(item.getHeadImgs()[2]).apply(options).into((RoundedImageView) holder.findViewById(R.id.play_hero3));
                }

                // The uid is stored as the view tag so the shared onClick can read it without
                // holding the item.
                holder.findViewById(R.id.play_submit).setTag(item.getUid());
                holder.findViewById(R.id.play_item).setTag(item.getUid());

                holder.setOnClickListener(R.id.play_submit, this);
                holder.setOnClickListener(R.id.play_item, this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_submit:
                    Intent intent = new Intent(context, OrderCreateActivity.class);
                    // The tag is cast to Integer here, but it is passed as a string for the
                    // profile screen below.
                    intent.putExtra("IMPOSTER_ID", (Integer) v.getTag());
                    startActivity(intent);
                    break;
                case R.id.play_item:
                    intent = new Intent(getContext(), OtherUserInfoActivity.class);
                    intent.putExtra("USER_ID", v.getTag().toString());
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Runs on the main thread. It clears paging like reset but keeps the new key, then requests
     * page 1 for that key.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchEvent event) {
        hideKeyboard();
        total = mCurrentCounter = 0;
        page = 1;
        requestGeneration++;
        list.clear();
        // The adapter is notified while the list is empty, before the placeholder is re-added; the
        // request's success callback notifies it again.
        adapter.notifyDataSetChanged();
        list.add(new NewImposter());
        refreshLayout.setEnableLoadmore(true);
        getDataX(page, size, key);
    }

    /**
     * Marker event with no data; the keyword travels through the key field instead.
     */
    public class SearchEvent {
    }
}

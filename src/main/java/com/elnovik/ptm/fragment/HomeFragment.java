/*
 * Shows a home screen with a two-slide banner, four shortcut buttons and a paged list of players
 * loaded from GeneratedImposterListService, with pull-to-refresh and load-more. The list keeps a
 * blank NewImposter at index 0, which the adapter draws as the search and sort header. A blank
 * entry added after the last page is drawn as a footer row. Refresh, load-more, sort and search
 * all share the paging fields (page, total, mCurrentCounter) and the key and sort strings: each
 * resets or advances them and then calls getDataX, whose callback appends results and decides when
 * load-more stops. Searches arrive as SearchEvent through the application's EventBus, and sort
 * choices flow from a popup through the adapter back to sort().
 */
package com.elnovik.ptm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.CommonOrderCreateActivity;
import com.elnovik.ptm.activity.InvitationBondsActivity;
import com.elnovik.ptm.activity.MainActivity;
import com.elnovik.ptm.activity.OrderCreateActivity;
import com.elnovik.ptm.activity.OtherUserInfoActivity;
import com.elnovik.ptm.activity.SignWebViewActivity;
import com.elnovik.ptm.activity.StaticPageWebViewActivity;
import com.elnovik.ptm.base.UrlConstant;
import com.elnovik.ptm.bean.imposter.NewImposter;
import com.elnovik.ptm.bean.imposter.NewImposterResult;
import com.elnovik.ptm.helpers.OrderInfoHelper;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedImposterListService;
import com.elnovik.ptm.utils.CheckUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.FixNPopupWindow;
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

/**
 * Listens to its own refresh layout for pull-down and pull-up, and to the four shortcut rows for
 * clicks.
 */
public class HomeFragment extends BaseFragment implements OnRefreshListener, OnLoadmoreListener, View.OnClickListener {

    @BindView(R.id.scroll)
    public ScrollView scrollView;
    @BindView(R.id.main)
    public LinearLayout main;
    /**
     * Built on the first tap of the header's sort bar and rebuilt when the adapter's needReset is
     * set; SortPopView dismisses it after each choice.
     */
    public FixNPopupWindow sortPopup;
    @BindView(R.id.banner)
    public SliderLayout sliderLayout;
    @BindView(R.id.refreshLayout)
    public RefreshLayout refreshLayout;
    @BindView(R.id.recyclerview)
    public RecyclerView recyclerview;
    private View root;

    /**
     * Total row count reported by the server; it is updated only when a response carries a
     * non-empty list, and every reset sets it back to 0.
     */
    private int total = 0;   // 总数据的条目数
    /**
     * 1-based page sent to the service; onLoadmore raises it before the request and the failure
     * handlers lower it again.
     */
    private int page = 1;
    /**
     * Number of player rows in the list, computed as the list size minus the header entry; it is
     * compared with total to decide whether more pages exist.
     */
    private int mCurrentCounter = 0; //当前页面显示的条目数
    /**
     * Sent as the page-size parameter of every request.
     */
    private String size = "8"; //每页条目数 不要轻易改
    /**
     * Search keyword taken from the header's edit box; reset() clears it.
     */
    private String key = "";
    /**
     * Server sort key set by sort(); reset() and a new search clear it to empty.
     */
    private String sort = "";

    // 陪玩列表源
    private List<NewImposter> list = new ArrayList<>();
    // 陪玩列表适配器
    private ImposterListAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so SearchEvent posts reach onEvent for
        // the fragment's whole lifetime.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-cycling runs only between onResume and onPause.
        sliderLayout.startAutoCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        sliderLayout.stopAutoCycle();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before initView and initEvent, because both use the bound fields and
        // root.
        root = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, root);
        initView();
        initEvent();
        // The fragment's list and adapter can outlive an earlier view, so paging starts over here;
        // fixHeader then puts back the header placeholder before the first fetch.
        list.clear();
        page = 1;
        fixHeader();
        // Loads page 1 with the current key and sort; the response is appended to list.
        getDataX(this.page, this.size, this.key, this.sort);
        // The adapter is created once and kept when the view is recreated; it is given the
        // fragment's list.
        if (this.adapter == null) {
            adapter = new ImposterListAdapter(
                    getContext(),
                    list, new SimpleMulItemViewType<NewImposter>() {
                @Override
                public int getItemViewType(int position, NewImposter newImposter) {
                    // Position 0 is the header, any other entry with an empty nickname is the
                    // blank footer added in onSuccess, and every other entry is a player row. For
                    // example, header, two players and a footer give types 0, 2, 2, 1.
                    return position == 0 ? 0 : CheckUtil.isEmpty(newImposter.getNickName()) ? 1 : 2;
                }

                @Override
                public int getLayoutId(int viewType) {
                    // Maps the three types to layouts; getViewTypeCount must stay at 3 to match.
                    return viewType == 0 ? R.layout.search_layout_custom : viewType == 1 ? R.layout.footer_nodata : R.layout.item_play;
                }

                @Override
                public int getViewTypeCount() {
                    return 3;
                }
            }, getContext(), new SortListener() {
                @Override
                public void onSortClick(int pos) {
                    // Sort choices from the popup arrive here after the adapter has updated its
                    // label.
                    sort(pos);
                }
            });
        }
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerview.setAdapter(adapter);
        recyclerview.setNestedScrollingEnabled(false);
        return root;
    }

    @Override
    public void onDestroy() {
        // Matches the registration in onCreate.
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        // 下拉刷新回弹
        refreshLayout.setRefreshHeader(new WaterDropHeader(getContext()));
        // The pull-up footer is shown scaled while loading; initEvent switches load-more on.
        refreshLayout.setRefreshFooter(new BallPulseFooter(getContext()).setSpinnerStyle(SpinnerStyle.Scale));
        initSliderView();
    }

    /**
     * Adds two fixed slides that each open a different screen, then sets the transition, indicator
     * and animation.
     */
    private void initSliderView() {
        DefaultSliderView sliderView1 = new DefaultSliderView(getActivity());
        sliderView1
                .image(R.drawable.banner_temp)
                .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // The first slide opens the common order form with no extras.
                        Intent intent = new Intent(getContext(), CommonOrderCreateActivity.class);
                        startActivity(intent);
                    }
                });
        sliderLayout.addSlider(sliderView1);
        DefaultSliderView sliderView2 = new DefaultSliderView(getActivity());
        sliderView2
                .image(R.drawable.shouye_banner_yi)
                .setScaleType(BaseSliderView.ScaleType.Fit)
                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView slider) {
                        // The second slide opens a static web page whose address is passed in the
                        // "URL" extra.
                        Intent intent = new Intent(getActivity(), StaticPageWebViewActivity.class);
                        intent.putExtra("URL", "https://www.wjx.top/jq/19146474.aspx");
                        startActivity(intent);
                    }
                });
        sliderLayout.addSlider(sliderView2);
        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());

        // Each slide stays for 4000 ms before the next one.
        sliderLayout.setDuration(4000);
    }

    public void initEvent() {
        // Needs the bound refreshLayout and root, so it runs after ButterKnife.bind in
        // onCreateView.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        refreshLayout.setEnableLoadmore(true);
        // 绑定按钮
        root.findViewById(R.id.lin0).setOnClickListener(this);
        // The four shortcut rows are handled by the onClick near the bottom of this class.
        root.findViewById(R.id.lin1).setOnClickListener(this);
        root.findViewById(R.id.lin2).setOnClickListener(this);
        root.findViewById(R.id.lin3).setOnClickListener(this);
    }

    /**
     * Hides the soft keyboard only when the window is not already set to keep it hidden and a
     * focused view with a window token exists; each check comes before the next use of
     * getCurrentFocus, so a screen with no focus does nothing.
     */
    public void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (!CheckUtil.isEmpty(getActivity().getCurrentFocus())) {
                InputMethodManager imm =
                        (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (!CheckUtil.isEmpty(getActivity().getCurrentFocus().getWindowToken())) {
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }

            }
        }
    }

    /**
     * Builds the five-row sort popup and keeps at most one row highlighted; a tap highlights that
     * row, passes its index 0 to 4 to the given SortListener and closes sortPopup.
     */
    private class SortPopView implements View.OnClickListener {
        View root;
        View tick0;
        View tick1;
        View tick2;
        View tick3;
        View tick4;
        TextView txt0;
        TextView txt1;
        TextView txt2;
        TextView txt3;
        TextView txt4;

        SortListener listener;

        /**
         * Must run before any click, because reset and onClick use the views found here; the
         * listener given here receives every choice.
         */
        public View getView(Context activity, SortListener listener) {
            root = LayoutInflater.from(activity).inflate(R.layout.popup_sort_partner, null);
            this.listener = listener;

            tick0 = root.findViewById(R.id.tick0);
            tick1 = root.findViewById(R.id.tick1);
            tick2 = root.findViewById(R.id.tick2);
            tick3 = root.findViewById(R.id.tick3);
            tick4 = root.findViewById(R.id.tick4);

            txt0 = root.findViewById(R.id.txt0);
            txt1 = root.findViewById(R.id.txt1);
            txt2 = root.findViewById(R.id.txt2);
            txt3 = root.findViewById(R.id.txt3);
            txt4 = root.findViewById(R.id.txt4);

            root.findViewById(R.id.sort0).setOnClickListener(this);
            root.findViewById(R.id.sort1).setOnClickListener(this);
            root.findViewById(R.id.sort2).setOnClickListener(this);
            root.findViewById(R.id.sort3).setOnClickListener(this);
            root.findViewById(R.id.sort4).setOnClickListener(this);
            return root;
        }

        /**
         * Returns all five rows to the unselected state, with the tick hidden and the text grey.
         */
        public void reset() {
            tick0.setVisibility(View.GONE);
            tick1.setVisibility(View.GONE);
            tick2.setVisibility(View.GONE);
            tick3.setVisibility(View.GONE);
            tick4.setVisibility(View.GONE);

            txt0.setTextColor(Color.parseColor("#999999"));
            txt1.setTextColor(Color.parseColor("#999999"));
            txt2.setTextColor(Color.parseColor("#999999"));
            txt3.setTextColor(Color.parseColor("#999999"));
            txt4.setTextColor(Color.parseColor("#999999"));
        }

        @Override
        public void onClick(View v) {
            // Clearing first keeps only the tapped row highlighted.
            reset();
            switch (v.getId()) {
                case R.id.sort0:
                    tick0.setVisibility(View.VISIBLE);
                    txt0.setTextColor(Color.parseColor("#ff7f00"));
                    listener.onSortClick(0);
                    break;
                case R.id.sort1:
                    tick1.setVisibility(View.VISIBLE);
                    txt1.setTextColor(Color.parseColor("#ff7f00"));
                    listener.onSortClick(1);
                    break;
                case R.id.sort2:
                    tick2.setVisibility(View.VISIBLE);
                    txt2.setTextColor(Color.parseColor("#ff7f00"));
                    listener.onSortClick(2);
                    break;
                case R.id.sort3:
                    tick3.setVisibility(View.VISIBLE);
                    txt3.setTextColor(Color.parseColor("#ff7f00"));
                    listener.onSortClick(3);
                    break;
                case R.id.sort4:
                    tick4.setVisibility(View.VISIBLE);
                    txt4.setTextColor(Color.parseColor("#ff7f00"));
                    listener.onSortClick(4);
                    break;
            }
            // Dismisses the outer sortPopup, so that field must already hold the window built from
            // this view.
            sortPopup.dismiss();
        }
    }

    /**
     * 获取数据
     */
    private void getDataX(int page, String size, String key, String sort) {
        LogUtil.e(page + "," + size + "," + key + "," + sort);
        // The callback captures the requested page, so each failure handler can tell whether the
        // fragment's page has changed since the request was sent.
        new GeneratedImposterListService().getImposterList(getActivity(), page + "", size, key, sort, new ServiceCallBack<NewImposterResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailed(int code, String desc, String detail) {
                overRefresh();
                // Undoes the increment from onLoadmore so the next pull-up asks for the same page
                // again; it is skipped for page 1 and when a reset has already changed page. For
                // example, if onLoadmore moves page from 2 to 3 and that request fails, page goes
                // back to 2.
                if (page > 1 && HomeFragment.this.page == page) HomeFragment.this.page--;
                switch (code) {
                    case 400:
                        DialogUtil.showToast(getContext(), "加载失败");
                        break;
                    case 404:
                        DialogUtil.showToast(getContext(), "没有您想要的数据");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoading(long count, long current) {

            }

            @Override
            public void onSuccess(NewImposterResult result) {
                // Restores the header placeholder if the list was emptied while the request was in
                // flight.
                fixHeader();
                // 必须要有list
                if (!CheckUtil.isEmpty(result) && !CheckUtil.isEmpty(result.getList())) {
                    // A missing or empty list leaves both total and the list unchanged, so the
                    // check below uses the earlier total.
                    if (total != result.getTotal()) total = result.getTotal();
                    list.addAll(result.getList());
                }
                // Subtracts 1 for the header entry. With size 8 and a total of 20, pages 1, 2 and
                // 3 give 8, 16 and 20, and only the third reaches total.
                mCurrentCounter = list.size() - 1;
                LogUtil.e("total : " + total + ",count : " + mCurrentCounter);
                // When nothing is left, a blank NewImposter is appended as the footer row and
                // load-more is switched off; an empty first page gives 0 >= 0 and shows only the
                // header and footer.
                if (mCurrentCounter >= total) {
                    adapter.add(new NewImposter());
                    adapter.notifyDataSetChanged();
                    overRefresh();
                    // 禁用上拉加载
                    refreshLayout.setEnableLoadmore(false);
                } else {
                    adapter.notifyDataSetChanged();
                    overRefresh();
                }
            }

            @Override
            public void onCancel() {
                overRefresh();
                // Same page rollback as onFailed, but every cancel shows the failure toast.
                if (page > 1 && HomeFragment.this.page == page) HomeFragment.this.page--;
                DialogUtil.showToast(getContext(), "加载失败");
            }
        });
    }

    /**
     * 排序
     *
     * @param pos
     */
    private void sort(int pos) {
        // Starts over from page 1 with the list and key cleared, so a sort also drops any search
        // keyword, and the sort key set below is the only option sent.
        reset();
        // 0  综合
        // 1  段位
        // 2  评分
        // 3  胜率
        // 4  单数
        switch (pos) {
            case 0:
                sort = "overall";
                break;
            case 1:
                sort = "level";
                break;
            case 2:
                sort = "score";
                break;
            case 3:
                sort = "winrate";
                break;
            case 4:
                sort = "total";
                break;
        }
        // page is 1 here because reset() just set it.
        getDataX(this.page, this.size, this.key, this.sort);
    }

    /**
     * Adds the blank header entry only when the list is empty, so repeated calls add nothing.
     */
    private void fixHeader() {
        if (this.list.size() < 1) {
            this.list.add(new NewImposter());
        }
    }

    /**
     * Ends both the pull-down and the pull-up animation, whichever one is running.
     */
    private void overRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadmore();
    }

    /**
     * Puts paging back to the first page with only the header entry. The adapter is notified here
     * and again when the next load succeeds.
     */
    private void reset() {
        total = 0;
        page = 1;
        mCurrentCounter = 0;
        key = "";
        sort = "";
        list.clear();
        list.add(new NewImposter());
        adapter.notifyDataSetChanged();
        // 打开loadmore
        refreshLayout.setEnableLoadmore(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        LogUtil.e("onRefresh");
        // Puts the header label back to its default text and makes the next sort tap build a new
        // popup, so the earlier selection tick is not shown after the refresh.
        adapter.sortStr = "综合排序";
        adapter.needReset = true;
        reset();
        getDataX(this.page, this.size, this.key, this.sort);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        LogUtil.e("onLoadMore");
        // More pages exist only while fewer rows are shown than the server total; page is raised
        // before the request and rolled back by the failure handlers.
        if (mCurrentCounter < total) {
            this.page++;
            getDataX(this.page, this.size, this.key, this.sort);
        } else {
            DialogUtil.showToast(getContext(), "没有更多了");
            overRefresh();
            // Load-more stays off until reset() or a search switches it on again.
            refreshLayout.setEnableLoadmore(false);
        }
    }

    // 搜索后重置列表并重新加载
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SearchEvent event) {
        // The header's edit box stored key before posting this event, so unlike reset() this
        // handler keeps key and sends it with the request.
        this.hideKeyboard();
        total = 0;
        page = 1;
        mCurrentCounter = 0;
        sort = "";
        adapter.sortStr = "综合排序";
        adapter.needReset = true;
        // The adapter is notified while the list is empty, and the header placeholder is then
        // added back without a notify; onSuccess redraws once the first page arrives.
        list.clear();
        adapter.notifyDataSetChanged();
        list.add(new NewImposter());
        // 打开loadmore
        refreshLayout.setEnableLoadmore(true);
        getDataX(this.page, this.size, this.key, this.sort);
    }

    /**
     * Carries no data; the search text reaches the request through the fragment's key field.
     */
    public class SearchEvent {
        public SearchEvent() {
        }
    }

    /**
     * Carries the chosen row index, 0 to 4, from the popup to the adapter and from the adapter to
     * the fragment.
     */
    private interface SortListener {
        void onSortClick(int pos);
    }

    @Override
    public void onClick(View v) {
        // Each shortcut sets the target screen and its extras on this one intent, which is started
        // after the switch.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.lin0:
                intent.setClass(getContext(), CommonOrderCreateActivity.class);
                break;
            case R.id.lin1://价格表
                intent.setClass(getContext(), StaticPageWebViewActivity.class);
                intent.putExtra("URL", UrlConstant.PRICE_LIST);
                intent.putExtra("TITLE", "价格表");
                break;
            case R.id.lin2://抽奖
                intent.setClass(getContext(), SignWebViewActivity.class);
                intent.putExtra("URL", UrlConstant.LUCK_DRAW);
                break;
            case R.id.lin3:
                intent.setClass(getContext(), InvitationBondsActivity.class);
                intent.putExtra("TITLE", "邀请");
                intent.putExtra("URL", UrlConstant.INVITATION);
                // The invitation row also reports a named event through UMHelper before it opens.
                UMHelper.getInstance().post("yaoqingyoujiang");
                break;
        }
        startActivity(intent);
    }

    /**
     * 陪玩列表适配器
     */
    class ImposterListAdapter extends SuperAdapter<NewImposter> implements View.OnClickListener {

        /**
         * Used to inflate the popup and to load images with Glide; the constructor takes it from
         * the second context argument, not the first.
         */
        private Context context;
        /**
         * Label shown in the header's sort bar; each sort choice updates it, and refresh and
         * search put it back to the default.
         */
        public String sortStr = "综合排序";
        private SortListener sortListener;
        /**
         * The fragment sets this on refresh and search so the next tap on the sort bar builds a
         * fresh popup.
         */
        public boolean needReset = false;

        public ImposterListAdapter(Context context, List<NewImposter> items, IMulItemViewType<NewImposter> mulItemViewType, Context context1, SortListener sortListener) {
            super(context, items, mulItemViewType);
            this.context = context1;
            this.sortListener = sortListener;
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, NewImposter item) {
            // The header row is bound again on every notifyDataSetChanged, and the search box is
            // emptied on each bind, so its text disappears whenever a search or sort redraws the
            // list.
            if (viewType == 0) {//搜索框&排序
                // 搜索栏
                ((EditText) holder.findViewById(R.id.edit)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Pressing the keyboard's send action stores the text in the fragment's
                        // key and posts SearchEvent; returning false leaves the default editor
                        // handling in place.
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            key = v.getText().toString();
                            MyApplication.getInstance().getEventBus().post(new SearchEvent());
                        }
                        return false;
                    }
                });
                // 要清空，否则重用了
                ((EditText) holder.findViewById(R.id.edit)).setText("");
                // 显示当前排序
                TextView sortTv = holder.findViewById(R.id.sortType);
                // Shows the label that is current for this bind.
                sortTv.setText(this.sortStr);
                // 排序
                LinearLayout sortLin = holder.findViewById(R.id.sortLin);
                sortLin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.e("onClick");
                        // A new popup is built on the first tap or after a reset; otherwise the
                        // existing one is shown again with its earlier row still highlighted.
                        if (sortPopup == null || needReset) {
                            View popupView = new SortPopView().getView(context, new SortListener() {
                                @Override
                                public void onSortClick(int pos) {
                                    switch (pos) {
                                        case 0:
                                            sortStr = "综合排序";
                                            sortTv.setText(sortStr);
                                            break;
                                        case 1:
                                            sortStr = "段位最高";
                                            sortTv.setText(sortStr);
                                            break;
                                        case 2:
                                            sortStr = "好评优先";
                                            sortTv.setText(sortStr);
                                            break;
                                        case 3:
                                            sortStr = "胜率最高";
                                            sortTv.setText(sortStr);
                                            break;
                                        case 4:
                                            sortStr = "接单数量";
                                            sortTv.setText(sortStr);
                                            break;
                                        default:
                                            break;
                                    }
                                    // The label is set before the fragment is told, so when sort()
                                    // calls reset() and the header rebinds, it already shows the
                                    // new text.
                                    sortListener.onSortClick(pos);
                                }
                            });
                            sortPopup = new FixNPopupWindow(popupView,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, true);
                            sortPopup.setTouchable(true);
                            sortPopup.setOutsideTouchable(true);
                            sortPopup.setAnimationStyle(0);
                            ((MainActivity) getActivity()).setOnBackIntercept(sortPopup);
                            // Cleared only after the popup is built; the popup was also handed to
                            // the host, which must be MainActivity, so the back key can close it.
                            needReset = false;
                        }
                        // On Android N and later the popup is placed by window coordinates: for a
                        // sort bar at (0, 300) that is 48 px tall, it appears at (0, 348), just
                        // below the bar; older versions use showAsDropDown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {// 支持 Android >= N
                            // 取该控件的位置
                            int loc[] = new int[2];
                            sortLin.getLocationInWindow(loc);
                            sortPopup.showAtLocation(main, Gravity.START,
                                    loc[0],
                                    loc[1] + sortLin.getHeight());
                        } else {
                            sortPopup.showAsDropDown(sortLin);
                        }
                    }
                });
            } else if (2 == viewType) {
                // 照片
                if (!TextUtils.isEmpty(item.getPhotoUrl())) {
                    // Rows with a photo URL load it through Glide with a placeholder; rows without
                    // one get a fixed drawable.
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.webwxgetmsgimg)
                            .dontAnimate();
                    Glide.with(context)
                            .load(item.getPhotoUrl())
                            .apply(options)
                            .into((RoundedImageView) holder.findViewById(R.id.play_photo));
                } else {
                    ((RoundedImageView) holder.findViewById(R.id.play_photo)).setImageResource(R.drawable.fangjian_xiao);
                }
                // 基本信息
                holder.setText(R.id.play_nickName, item.getNickName());
                holder.setText(R.id.play_grade, "总评" + item.getScores());
                holder.setText(R.id.play_orders, "单数" + item.getTotal());
                holder.setText(R.id.play_level, OrderInfoHelper.getLevelText(item.getLevel()));
                // 英雄
                if (!CheckUtil.isEmpty(item.getHeadImgs())) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.webwxgetmsgimg)
                            .dontAnimate();
                    // Up to three hero images go into three fixed slots, one per array entry; URLs
                    // past the third are ignored, and slots past the array's length are not
                    // touched.
                    if (item.getHeadImgs().length > 0)
                        Glide.with(context).load(item.getHeadImgs()[0]).apply(options).into(((RoundedImageView) holder.findViewById(R.id.play_hero1)));
                    if (item.getHeadImgs().length > 1)
                        Glide.with(context).load(item.getHeadImgs()[1]).apply(options).into(((RoundedImageView) holder.findViewById(R.id.play_hero2)));
                    if (item.getHeadImgs().length > 2)
                        Glide.with(context).load(item.getHeadImgs()[2]).apply(options).into(((RoundedImageView) holder.findViewById(R.id.play_hero3)));
                }
                // 点击时还需要传送个标识符
                holder.findViewById(R.id.play_submit).setTag(item.getUid());
                // The uid tag is read back in onClick to pick the player.
                holder.findViewById(R.id.play_item).setTag(item.getUid());
                // 点击事件
                holder.setOnClickListener(R.id.play_submit, this);
                holder.setOnClickListener(R.id.play_item, this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.play_item: {
                    Intent intent = new Intent(getContext(), OtherUserInfoActivity.class);
                    // The tag's string form is passed as the user id.
                    intent.putExtra("USER_ID", v.getTag().toString());
                    startActivity(intent);
                }
                break;
                case R.id.play_submit: {
                    Intent intent = new Intent(context, OrderCreateActivity.class);
                    // The cast requires the tag to be an Integer, so getUid must return a boxed
                    // int for the order screen to open.
                    intent.putExtra("IMPOSTER_ID", (Integer) v.getTag());
                    startActivity(intent);
                }
                break;
            }
        }
    }
}

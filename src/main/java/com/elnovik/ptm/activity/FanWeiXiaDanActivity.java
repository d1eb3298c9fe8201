/*
 * Collects an order request from a game list, two filter chips, a price, an hour count and a
 * free-text message, then posts it and hands the created order to FanWeiXiaDan2Activity. The games
 * come from GameService into a list that GameAdapter shares. The price field and the preset price
 * chips are kept in step in both directions, through onPriceChanged and the TextWatcher set up in
 * initEvent. placeOrder checks that a price and an hour count are present, puts only the non-empty
 * values into a map and sends it to GamePlayOrderResourceService. A failure code of 1001 from
 * either request opens LoginActivity; any other failure shows the server's message as a toast.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.FilterAdapter;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.adapter.PriceAdapter;
import com.elnovik.ptm.bean.Filter;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.game.GameListResult;
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrder;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.GameService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.views.HorizontalSpaceItemDecorator;
import com.elnovik.ptm.views.HoursView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class FanWeiXiaDanActivity extends BaseActivity implements View.OnClickListener, PriceAdapter.PriceChangeListener, HoursView.OnSelectedStateChangeListener {

    /**
     * Filter chips shown by FilterAdapter; placeOrder reads only the selected flag of index 0 to
     * choose OrderType.
     */
    public final List<Filter> FILER = new ArrayList<>();

    {
        FILER.add(new Filter("妹", 1));
        FILER.add(new Filter("神", 2));
    }

    /**
     * One preset price chip: txt is its label, num is the value written into the price field and
     * matched against typed text, and selected starts false.
     */
    public static class PriceItem {
        public String txt;

        public int num;
        public boolean selected;

        public PriceItem(String txt, int num) {
            super();
            this.txt = txt;
            this.num = num;
            selected = false;
        }
    }

    /**
     * Preset chips whose num values 0, 20, 50 and 100 are compared with the parsed price text in
     * afterTextChanged.
     */
    private List<PriceItem> prices = new ArrayList<>();

    {
        prices.add(new PriceItem("免费", 0));
        prices.add(new PriceItem("20元", 20));
        prices.add(new PriceItem("50元", 50));
        prices.add(new PriceItem("100元", 100));
    }

    /**
     * Hour choices handed to HoursView, where a selected position indexes straight into this list.
     */
    private List<String> times = new ArrayList<>();

    {
        // i runs from 1 to 10, so there are ten entries, "1" through "10", at positions 0 through
        // 9.
        for (int i = 1; i < 11; i++) {
            times.add(String.valueOf(i));
        }
    }

    private RecyclerView gameList;
    private GameAdapter gameAdapter;
    private List<Game> games;

    private HoursView mHoursView;

    private RecyclerView filterList;
    private FilterAdapter filterAdapter;

    private EditText priceEt;
    private RecyclerView priceList;
    private PriceAdapter priceAdapter;

    private TextView activity_place_order_time_tv;

    private EditText message;

    private View submit;

    @Override
    public void onPriceChanged(int position) {
        // The value is copied only when the chip is now selected, so deselecting a chip leaves the
        // typed price alone; the setText fires the TextWatcher, which finds the same num and calls
        // select on that index.
        if (prices.get(position).selected) {
            priceEt.setText(String.valueOf(prices.get(position).num));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent, which attaches listeners to priceEt, submit and
        // mHoursView; initData runs last so gameAdapter exists when the game list arrives.
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        getGameList();
    }

    private void initEvent() {
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        priceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is skipped, which also keeps Integer.parseInt from being called
                // on empty text.
                if (s.length() > 0) {
                    // Keeps the cursor at the end, including after onPriceChanged replaces the
                    // text.
                    priceEt.setSelection(s.length());
                    // Typing 50 matches index 2 and selects that chip; a value such as 30 matches
                    // no preset, so no select call is made.
                    for (int i = 0; i < prices.size(); ++i) {
                        if (prices.get(i).num == Integer.parseInt(s.toString())) {
                            priceAdapter.select(i);
                            break;
                        }
                    }
                }
            }
        });
        submit.setOnClickListener(this);
        mHoursView.setOnSelectedStateChangeListener(this);
    }

    private void initView() {
        setContentView(R.layout.activity_fanweixiadan);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("下单");

        gameList = (RecyclerView) findViewById(R.id.activity_place_order_gamelist);
        RecyclerView.LayoutManager layoutManager0 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gameList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 9)));
        gameList.setLayoutManager(layoutManager0);
        // The adapter holds this same list instance, and getGameList refills it in place, so it
        // must not be replaced.
        games = new ArrayList<>();
        gameAdapter = new GameAdapter(this, games, null, false);
        gameList.setAdapter(gameAdapter);

        filterList = (RecyclerView) findViewById(R.id.activity_place_order_filterlist);
        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterList.setLayoutManager(layoutManager1);
        filterAdapter = new FilterAdapter(this, FILER, null);
        filterList.setAdapter(filterAdapter);
        filterList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 6)));

        priceEt = (EditText) findViewById(R.id.activity_place_order_price);
        priceList = (RecyclerView) findViewById(R.id.activity_place_order_pricelist);
        RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        priceList.setLayoutManager(layoutManager2);
        priceList.addItemDecoration(new HorizontalSpaceItemDecorator(AndroidUtil.dp2px(this, 4)));
        // Passing this as the listener routes chip changes back to onPriceChanged.
        priceAdapter = new PriceAdapter(this, prices, this);
        priceList.setAdapter(priceAdapter);

        message = (EditText) findViewById(R.id.activity_place_order_message);
        submit = findViewById(R.id.activity_place_order_submit);

        activity_place_order_time_tv = (TextView) findViewById(R.id.activity_place_order_time_tv);

        mHoursView = (HoursView) findViewById(R.id.activity_place_order_hv);
        // Starts on position 0, which is one hour.
        mHoursView.setDatasAndPosition(times, 0);
    }

    @Override
    public void onSelectedChanged(int position, String content) {
        // Only position is used; it indexes times, so position 2 shows "3小时".
        activity_place_order_time_tv.setText(times.get(position) + "小时");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.activity_place_order_submit:
                // placeOrder declares IllegalAccessException; it is only printed here.
                try {
                    placeOrder();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void getGameList() {
        GameService gameService = new GameService();
        gameService.getGameList(new SimpleServiceCallBack<GameListResult>() {

            @Override
            public void onSuccess(GameListResult gameListResult) {
                // A null, missing or empty result keeps the games already shown instead of
                // clearing the list.
                if (gameListResult != null && gameListResult.getGameList() != null && gameListResult.getGameList().size() > 0) {
                    games.clear();
                    games.addAll(gameListResult.getGameList());
                    gameAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(FanWeiXiaDanActivity.this, LoginActivity.class);
                        FanWeiXiaDanActivity.this.startActivity(intent);
                        break;
                    default:
                        DialogUtil.showToast(FanWeiXiaDanActivity.this, showMessage);
                        break;
                }
            }
        });
    }

    private void placeOrder() throws IllegalAccessException {
        String gameType;
        String OrderType;
        Game game = gameAdapter.getSelectedGame();
        // With no game selected, gameType stays empty and OrderType is "1" if the first filter is
        // selected, otherwise "0"; with a game it is "1" or "2" on the same test.
        if (game == null) {
            gameType = "";
            if (FILER.get(0).selected) {
                OrderType = "1";
            } else {
                OrderType = "0";
            }
        } else {
            gameType = game.getGameId();
            if (FILER.get(0).selected) {
                OrderType = "1";
            } else {
                OrderType = "2";
            }
        }
        String desc = message.getText().toString();
        String amount = priceEt.getText().toString();
        final String times = mHoursView.getCurrentData();
        // Both checks return before any request, and the price is checked before the hours, so
        // only the first missing value is reported.
        if (TextUtils.isEmpty(amount)) {
            DialogUtil.showToast(FanWeiXiaDanActivity.this, "请输入期望价格");
            return;
        }

        if (TextUtils.isEmpty(times)) {
            DialogUtil.showToast(FanWeiXiaDanActivity.this, "请选择时间");
            return;
        }

        // Only non-empty values are sent; amount, times and OrderType are always present here,
        // while desc and gameType may be left out. For example, with no game, no filter, price 20,
        // three hours and no message, the map is amount "20", times "3", OrderType "0".
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(amount)) {
            map.put("amount", amount);
        }
        if (!TextUtils.isEmpty(desc)) {
            map.put("desc", desc);
        }
        if (!TextUtils.isEmpty(gameType)) {
            map.put("gameType", gameType);
        }
        if (!TextUtils.isEmpty(times)) {
            map.put("times", times);
        }
        if (!TextUtils.isEmpty(OrderType)) {
            map.put("OrderType", OrderType);
        }
        GamePlayOrderResourceService service = new GamePlayOrderResourceService();
        service.postCreateGameRangeOrder(map, new SimpleServiceCallBack<GameRangeOrder>() {

            @Override
            public void onStart() {
                // The dialog shown here is closed in both onFailed and onSuccess.
                showProgressDialog(FanWeiXiaDanActivity.this, "请稍后...", false, true);
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {
                closeProgressDialog();
                switch (responseCode) {
                    case 1001:
                        Intent intent = new Intent();
                        intent.setClass(FanWeiXiaDanActivity.this, LoginActivity.class);
                        FanWeiXiaDanActivity.this.startActivity(intent);
                        break;
                    default:
                        DialogUtil.showToast(FanWeiXiaDanActivity.this, showMessage);
                        break;
                }
            }

            @Override
            public void onSuccess(GameRangeOrder gameRangeOrder) {
                closeProgressDialog();
                Intent intent = new Intent(FanWeiXiaDanActivity.this, FanWeiXiaDan2Activity.class);
                // The created order goes to the next screen under the key "ORDER".
                intent.putExtra("ORDER", gameRangeOrder);
                startActivity(intent);
                // Finishing removes this form, so going back from the next screen skips it.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bugtags is told about resume and pause to track this screen.
        Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bugtags.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Bugtags sees each touch first; normal dispatch and its return value are unchanged.
        Bugtags.onDispatchTouchEvent(this, event);
        return super.dispatchTouchEvent(event);
    }
}

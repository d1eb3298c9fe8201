/*
 * Lets the user create or edit a game profile card: a character ID, one server, one platform, up
 * to three preferred positions and exactly three favourite heroes, sent to the server on save.
 * onCreate fills defaults, binds the views, then getData copies any card passed under "GAME_CARD"
 * into the fields and loads the full hero list. The hero grid (HeroListAdapter) and the
 * selected-hero grid (SelectedHeroListAdapter) stay in step through listener callbacks that add or
 * remove the same hero on the other side. editGameCard checks the fields, posts them, and on
 * success returns the saved card to the caller with RESULT_OK.
 */
package com.elnovik.ptm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.bean.game.GameCard;
import com.elnovik.ptm.bean.game.GameCardResult;
import com.elnovik.ptm.bean.game.Hero;
import com.elnovik.ptm.bean.game.HeroResult;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedGameService;
import com.elnovik.ptm.service.v2.GeneratedUserService;
import com.elnovik.ptm.utils.CheckUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.MyGridView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class GameCardEditActivity extends BaseActivity implements View.OnClickListener {

    private View back;
    private TextView right;
    private EditText characterEt;
    private Button serverWx, serverQQ, platformiOS, platformAndroid, positTk, positZs, positCk, positFs, positSs, positFz;
    private EditText heroSearchEt;
    private MyGridView heroListGridView;
    private MyGridView selectedHeroListGridView;
    private SelectedHeroListAdapter selectedHeroListAdapter;
    private HeroListAdapter heroListAdapter;
    /**
     * Each of server and platform always holds one value after any selection; posits holds the
     * chosen position labels, zero to three, in the order tapped.
     */
    private List<String> server = new ArrayList<>();
    private List<String> platform = new ArrayList<>();
    private List<String> posits = new ArrayList<>();
    /**
     * Full hero list from the server; null until the request succeeds, and the search box filters
     * this list rather than the adapter's current data.
     */
    private ArrayList<Hero> heroList;
    /**
     * Hero ids from the incoming card; when non-empty this same list object becomes
     * HeroListAdapter's selectedIds, so later taps change it too.
     */
    private ArrayList<Long> defaultSelectedHeroIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults for a new card; getData replaces them when a card was passed in.
        server.add("wechat");
        platform.add("android");
        posits.add("坦克");
        // initView must run before getData, which writes into characterEt and the buttons it
        // finds.
        initView();
        initEvent();
        getData();
    }

    /**
     * Fills the form from the intent's card, if any, then requests the hero list and builds both
     * hero adapters inside the success callback, so heroListAdapter stays null until that response
     * arrives.
     */
    private void getData() {

        // gameCard
        GameCard gameCard = (GameCard) getIntent().getSerializableExtra("GAME_CARD");

        // default
        defaultSelectedHeroIds = new ArrayList<>();

        // gameCard is null ?
        if (gameCard != null) {

            // hero
            if (gameCard.getHeroes() != null) {
                // Only ids are kept here; the Hero objects themselves seed the selected-hero grid
                // later.
                for (Hero hero : gameCard.getHeroes()) {
                    defaultSelectedHeroIds.add(hero.getId());
                }
            }

            // character
            characterEt.setText(gameCard.getCharacter());

            // server
            if ("wechat".equals(gameCard.getServer().get(0))) {
                server.clear();
                server.add("wechat");
                setSelected(serverWx);
                setDefault(serverQQ);
            } else {
                server.clear();
                server.add("qq");
                setSelected(serverQQ);
                setDefault(serverWx);
            }

            // platform
            if ("ios".equals(gameCard.getPlatform().get(0))) {
                platform.clear();
                platform.add("ios");
                setSelected(platformiOS);
                setDefault(platformAndroid);
            } else {
                platform.clear();
                platform.add("android");
                setSelected(platformAndroid);
                setDefault(platformiOS);
            }

            // posits
            setDefault(positTk);
            posits.clear();

            // is gameCard and posit null ?
            if (gameCard != null && gameCard.getPosit() != null) {
                for (String posit : gameCard.getPosit()) {
                    if ("坦克".equals(posit)) {
                        addPosit("坦克", positTk);
                    } else if ("战士".equals(posit)) {
                        addPosit("战士", positZs);
                    } else if ("刺客".equals(posit)) {
                        addPosit("刺客", positCk);
                    } else if ("法师".equals(posit)) {
                        addPosit("法师", positFs);
                    } else if ("射手".equals(posit)) {
                        addPosit("射手", positSs);
                    } else if ("辅助".equals(posit)) {
                        addPosit("辅助", positFz);
                    }
                }
            }
        }

        // hero list
        GeneratedGameService generatedGameService = new GeneratedGameService();
        // Requests all heroes with an empty filter string; a failure only shows a toast, leaving
        // both grids without adapters.
        generatedGameService.getHeroList(this, "", new ServiceCallBack<HeroResult>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(HeroResult result) {
                heroList = result.list;
                // Adding a hero in the main grid appends it to the selected grid; removing it
                // there triggers the id search below.
                heroListAdapter = new HeroListAdapter(getPageContext(), heroList, R.layout.item_hero, defaultSelectedHeroIds, new OnHeroListAddListener() {
                    @Override
                    public void onAdd(Hero hero) {
                        selectedHeroListAdapter.add(hero);
                        selectedHeroListAdapter.notifyDataSetChanged();
                    }
                }, new OnHeroListDelListener() {
                    @Override
                    public void onDel(Hero hero) {
                        // Walks the selected grid's data by index to find the hero with the same
                        // id, removes the first match and stops; nothing happens if no hero has
                        // that id.
                        Long id = hero.getId();
                        Iterator<Hero> iterator = selectedHeroListAdapter.getData().iterator();
                        int i = 0;
                        while (iterator.hasNext()) {
                            Long thisId = iterator.next().getId();
                            if (thisId.equals(id)) {
                                selectedHeroListAdapter.remove(i);
                                selectedHeroListAdapter.notifyDataSetHasChanged();
                                break;
                            }
                            i++;
                        }
                    }
                });
                heroListGridView.setAdapter(heroListAdapter);

                // The selected grid starts with the card's Hero objects, or empty for a new card.
                selectedHeroListAdapter = new SelectedHeroListAdapter(getPageContext(), gameCard != null&&gameCard.getHeroes()!=null
                        ? gameCard.getHeroes() : new ArrayList<Hero>(), R.layout.item_hero, new OnDelListener() {
                    @Override
                    public void onDel(Long id) {
                        // Tapping a hero in the selected grid also clears its id in the main grid
                        // so its check mark disappears.
                        heroListAdapter.delSelectedIds(id);
                    }
                });
                selectedHeroListGridView.setAdapter(selectedHeroListAdapter);
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                DialogUtil.showToast(GameCardEditActivity.this, showMessage);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onLoading(long count, long current) {

            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_gamecard_edit);
        back = findViewById(R.id.layout_daohanglan_fanhui);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("编辑资料");
        right = (TextView) findViewById(R.id.layout_daohanglan_right_tv);
        right.setText("保存");
        characterEt = (EditText) findViewById(R.id.characterEt);
        characterEt.setSelected(false);
        serverWx = (Button) findViewById(R.id.serverWx);
        serverQQ = (Button) findViewById(R.id.serverQQ);
        platformiOS = (Button) findViewById(R.id.platformiOS);
        platformAndroid = (Button) findViewById(R.id.platformAndroid);
        positTk = (Button) findViewById(R.id.positTk);
        positZs = (Button) findViewById(R.id.positZs);
        positCk = (Button) findViewById(R.id.positCk);
        positFs = (Button) findViewById(R.id.positFs);
        positSs = (Button) findViewById(R.id.positSs);
        positFz = (Button) findViewById(R.id.positFz);
        heroListGridView = (MyGridView) findViewById(R.id.gridView);
        selectedHeroListGridView = (MyGridView) findViewById(R.id.gridView2);
        heroSearchEt = (EditText) findViewById(R.id.heroSearchEt);
    }

    private void initEvent() {
        back.setOnClickListener(this);
        right.setOnClickListener(this);
        heroSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the shown list on every edit by matching the typed text anywhere in
                // each hero's name; empty text matches every hero, restoring the full list.
                // Skipped while heroList is still empty or null.
                LogUtil.e(s.toString());
                List<Hero> tempHeroList = new ArrayList<>();
                if (!CheckUtil.isEmpty(heroList)) {
                    for (Hero temp : heroList) {
                        if (temp.getContent().contains(s)) {
                            tempHeroList.add(temp);
                            LogUtil.e("匹配结果:" + temp.getContent());
                        }
                    }
                    heroListAdapter.setData(tempHeroList);
                    heroListAdapter.notifyDataSetHasChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Server and platform buttons switch between two exclusive choices; position buttons
        // toggle through addPosit; the title-bar text button saves.
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.serverWx:
                server.clear();
                server.add("wechat");
                setSelected(serverWx);
                setDefault(serverQQ);
                break;
            case R.id.serverQQ:
                server.clear();
                server.add("qq");
                setSelected(serverQQ);
                setDefault(serverWx);
                break;
            case R.id.platformiOS:
                platform.clear();
                platform.add("ios");
                setSelected(platformiOS);
                setDefault(platformAndroid);
                break;
            case R.id.platformAndroid:
                platform.clear();
                platform.add("android");
                setSelected(platformAndroid);
                setDefault(platformiOS);
                break;
            case R.id.positTk:
                addPosit("坦克", positTk);
                break;
            case R.id.positZs:
                addPosit("战士", positZs);
                break;
            case R.id.positCk:
                addPosit("刺客", positCk);
                break;
            case R.id.positFs:
                addPosit("法师", positFs);
                break;
            case R.id.positSs:
                addPosit("射手", positSs);
                break;
            case R.id.positFz:
                addPosit("辅助", positFz);
                break;
            case R.id.layout_daohanglan_right_tv:
                editGameCard();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the soft keyboard for the focused view unless the window's soft-input mode equals 2 or
     * nothing has focus.
     */
    public void hideKeyboard() {
        if (this.getWindow().getAttributes().softInputMode != 2
                && !CheckUtil.isEmpty(this.getCurrentFocus())) {
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!CheckUtil.isEmpty(this.getCurrentFocus().getWindowToken())) {
                inputManager.hideSoftInputFromWindow(this
                                .getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Checks, in order, a non-empty ID of at most 12 characters, at least one position and three
     * selected heroes, showing the first failed rule as a toast; only when all pass is the card
     * posted.
     */
    private void editGameCard() {
        hideKeyboard();
        if (TextUtils.isEmpty(characterEt.getText().toString())) {
            closeProgressDialog();
            DialogUtil.showToast(this, "请输入游戏ID");
        } else {
            String character = characterEt.getText().toString();
            if (character.length() > 12) {
                closeProgressDialog();
                DialogUtil.showToast(context, "游戏ID过长");
            } else if (posits.size() < 1) {
                closeProgressDialog();
                DialogUtil.showToast(this, "请至少选择一个擅长位置");
            } else if (heroListAdapter == null || heroListAdapter.getSelectedIds().size() < 3) {
                closeProgressDialog();
                DialogUtil.showToast(this, "请选择三名擅长英雄");
            } else {
                // Servers, platforms and positions are sent as lists; heroes are sent as the
                // selected hero ids.
                Map<String, Object> params = new HashMap<>();
                params.put("character", character);
                params.put("servers", server);
                params.put("platforms", platform);
                params.put("posits", posits);
                params.put("heroes", heroListAdapter.getSelectedIds());
                GeneratedUserService generatedUserService = new GeneratedUserService();
                generatedUserService.postGameCard(this, params, new SimpleServiceCallBack<GameCardResult>() {

                    @Override
                    public void onStart() {
                        showProgressDialog(GameCardEditActivity.this, "提交中", false, false);
                    }

                    @Override
                    public void onFailed(int statusCode, String showMessage, String detailMessage) {
                        closeProgressDialog();
                        // Status 403 or 1001 closes this screen and opens the login screen; other
                        // failures just show the server's message.
                        switch (statusCode) {
                            case 403:
                                finish();
                                LoginActivity.goToLoginActivity(GameCardEditActivity.this);
                                break;
                            case 1001:
                                finish();
                                LoginActivity.goToLoginActivity(GameCardEditActivity.this);
                                break;
                            default:
                                DialogUtil.showToast(GameCardEditActivity.this, showMessage);
                        }
                    }

                    @Override
                    public void onSuccess(GameCardResult object) {
                        closeProgressDialog();
                        DialogUtil.showToast(GameCardEditActivity.this, "保存成功");
                        // The saved card goes back under the same "GAME_CARD" key it was read
                        // from, so the caller can read it from the result intent.
                        Intent intent = getIntent();
                        intent.putExtra("GAME_CARD", object.getCard());
                        setResult(RESULT_OK, intent);
                        // 退出当前界面
                        finish();
                    }
                });
            }
        }
    }

    private void setDefault(Button btn) {
        btn.setBackgroundResource(R.drawable.bg_oval_solid_f5f5f5_r60);
        btn.setTextColor(Color.parseColor("#666666"));
    }

    private void setSelected(Button btn) {
        btn.setBackgroundResource(R.drawable.bg_oval_solid_ffaa00_r60);
        btn.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Toggles one position: if the label is already chosen it is removed and its button reset;
     * otherwise it is added only while fewer than three are chosen. Example: with 坦克, 战士 and 刺客
     * chosen, tapping 法师 shows the limit toast, while tapping 战士 removes it.
     */
    private void addPosit(String posit, Button btn) {
        for (String posit1 : posits) {
            if (posit1.equals(posit)) {
                // Returning right after the remove keeps the for-each loop from continuing over
                // the changed list.
                posits.remove(posit);
                setDefault(btn);
                return;
            }
        }
        if (posits.size() < 3) {
            posits.add(posit);
            setSelected(btn);
        } else {
            DialogUtil.showToast(getPageContext(), "最多选择三个");
        }
    }

    /**
     * Grid of all heroes with a check mark on selected ones; selection is tracked by hero id in
     * selectedIds, and each add or remove is reported to the activity through the two listeners.
     */
    class HeroListAdapter extends SuperAdapter<Hero> {

        private List<Long> selectedIds = new ArrayList<>();
        private Context context;
        private OnHeroListAddListener addListener;
        private OnHeroListDelListener delListener;

        public HeroListAdapter(Context context, List<Hero> items, int layoutResId, List<Long> selectedIds, OnHeroListAddListener addListener, OnHeroListDelListener delListener) {
            super(context, items, layoutResId);
            // An empty or null id list leaves the adapter's own new list in place instead of
            // storing the passed one.
            if (!CheckUtil.isEmpty(selectedIds)) {
                this.selectedIds = selectedIds;
            }
            this.context = context;
            this.addListener = addListener;
            this.delListener = delListener;
            enableLoadAnimation();
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, Hero item) {

            init(holder, item);

            setListener(holder, item, context);
        }

        private void init(SuperViewHolder holder, Hero item) {
            Glide.with(context)
                    .load(item.getLink())
                    .into((RoundedImageView) holder.findViewById(R.id.avatar));

            holder.setText(R.id.name, item.getContent());

            // Check state is recomputed on every bind from selectedIds, so recycled views show the
            // right mark after filtering or delSelectedIds.
            if (selectedIds.contains(item.getId())) {
                setSelected(holder);
            } else {
                setUnselected(holder);
            }
        }

        private void setListener(final SuperViewHolder holder, final Hero item, final Context context) {
            holder.setOnClickListener(R.id.avatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!selectedIds.contains(item.getId())) {
                        // Size above 2 means three are already chosen; e.g. with ids [4, 9, 12] a
                        // fourth tap only shows a toast and changes nothing.
                        if (selectedIds.size() > 2) {
                            DialogUtil.showToast(context, "最多选择三名英雄");
                        } else {
                            setSelected(holder);
                            selectedIds.add(item.getId());
                            addListener.onAdd(item);
                        }
                    } else {
                        setUnselected(holder);
                        // Long argument, so remove(Object) is used and the matching id is removed,
                        // not an index.
                        selectedIds.remove(item.getId());
                        delListener.onDel(item);
                    }
                }
            });
        }

        private void setSelected(SuperViewHolder holder) {
            holder.setVisibility(R.id.check, View.VISIBLE);
        }

        private void setUnselected(SuperViewHolder holder) {
            holder.setVisibility(R.id.check, View.GONE);
        }

        /**
         * Called when a hero is removed from the selected grid; rebinding clears that hero's check
         * mark.
         */
        private void delSelectedIds(Long id) {
            selectedIds.remove(id);
            notifyDataSetHasChanged();
        }

        private List<Long> getSelectedIds() {
            return selectedIds;
        }

    }

    public interface OnHeroListAddListener {
        public void onAdd(Hero hero);
    }

    public interface OnHeroListDelListener {
        public void onDel(Hero hero);
    }

    /**
     * Grid of the currently chosen heroes; tapping one removes it here and tells the main grid
     * through OnDelListener to unselect the same id.
     */
    class SelectedHeroListAdapter extends SuperAdapter<Hero> {

        private Context context;
        private OnDelListener listener;

        SelectedHeroListAdapter(Context context, List<Hero> items, int layoutResId, OnDelListener listener) {
            super(context, items, layoutResId);
            this.context = context;
            this.listener = listener;
            enableLoadAnimation();
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, final Hero item) {
            Glide.with(context)
                    .load(item.getLink())
                    .into((RoundedImageView) holder.findViewById(R.id.avatar));

            holder.setText(R.id.name, item.getContent());

            // The delete marker is always shown because every hero in this grid can be removed.
            holder.setVisibility(R.id.del, View.VISIBLE);

            holder.setOnClickListener(R.id.avatar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes this hero from the grid's own data first, then reports the id so the
                    // main grid's selectedIds is updated too.
                    remove(item);
                    notifyDataSetChanged();
                    listener.onDel(item.getId());
                }
            });

        }

    }

    public interface OnDelListener {
        public void onDel(Long id);
    }
}

/*
 * Shows game icons in a RecyclerView and tracks which games are selected, either one at a time or
 * several at once depending on isMultiChoiceOn. Tapping an icon runs the holder's click listener,
 * which passes the bound position to the adapter's private OnItemClickListener. That listener
 * toggles the Game's selected flag, clears the others in single-choice mode, notifies
 * GameChangeListener and redraws. Selection is stored on the Game objects, and the getSelected
 * methods read it back by scanning the list in order.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.game.Game;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class GameAdapter extends RecyclerView.Adapter<GameAdapter.GameViewHolder> {


    private Context context;
    private List<Game> dataSet;
    private GameChangeListener gameChangeListener;
    /**
     * Decides whether tapping one game clears the others; getSelectedGame and getSelectedGames
     * each work in only one of the two modes.
     */
    private boolean isMultiChoiceOn = false;//是否是多选模式
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int tag) {
            if (dataSet != null) {
                for (int i = 0; i < dataSet.size(); i++) {
                    // In single-choice mode, with game 0 selected, tapping 2 clears 0 and selects
                    // 2. Tapping 2 again leaves nothing selected, because the tapped item is
                    // always toggled.
                    if (i == tag) {
                        if (dataSet.get(i).isSelected()) {
                            dataSet.get(i).setSelected(false);
                        } else {
                            dataSet.get(i).setSelected(true);
                        }
                    } else {
                        if (!isMultiChoiceOn) {//如果当前不是多选状态
                            dataSet.get(i).setSelected(false);
                        }
                    }
                }
                if (gameChangeListener != null) {
                    gameChangeListener.onGameChanged();
                }
                notifyDataSetChanged();
            }
        }
    };

    /**
     * This constructor turns multi-choice on; use the four-argument one for single choice.
     */
    public GameAdapter(Context ctx, List<Game> games, GameChangeListener gameChangeListener) {
        this.context = ctx;
        this.dataSet = games;
        this.gameChangeListener = gameChangeListener;
        isMultiChoiceOn = true;
    }

    public GameAdapter(Context ctx, List<Game> games, GameChangeListener gameChangeListener, boolean isMultiChoiceOn) {
        this.context = ctx;
        this.dataSet = games;
        this.gameChangeListener = gameChangeListener;
        this.isMultiChoiceOn = isMultiChoiceOn;
    }

    /**
     * 获取选中项是哪个游戏
     */
    public String getSelectedGameId() {
        // Returns the game id of the first selected game in list order, or null if none is
        // selected; in multi-choice mode later selections are ignored.
        for (Game game : dataSet) {
            if (game.isSelected()) {
                return game.getGameId();
            }
        }
        return null;
    }

    /**
     * 获取选中项的id
     */
    public String getSelectedId() {
        // Same scan as getSelectedGameId, but returns the Game's own id rather than its game id.
        for (Game game : dataSet) {
            if (game.isSelected()) {
                return game.getId();
            }
        }
        return null;
    }
    /**
     * 在单选状态下获取单个选中项的游戏
     */
    public Game getSelectedGame() throws IllegalAccessException {
        // In multi-choice mode this throws the checked IllegalAccessException instead of
        // returning, so callers must handle it.
        if (isMultiChoiceOn) {
            throw new IllegalAccessException("只有在单选模式下才能调用这个方法");
        }
        for (Game game : dataSet) {
            if (game.isSelected()) {
                return game;
            }
        }
        return null;
    }

    /**
     * 在多选状态下获取选中项的游戏列表
     */
    public List<Game> getSelectedGames() throws IllegalAccessException {
        if (!isMultiChoiceOn) {
            throw new IllegalAccessException("只有在多选模式下才能调用这个方法");
        }
        // The list is created only on the first match, so with nothing selected this returns null
        // rather than an empty list.
        List<Game> selected = null;
        for (Game game : dataSet) {
            if (game.isSelected()) {
                if (selected == null) {
                    selected = new ArrayList<>();
                }
                selected.add(game);
            }
        }
        return selected;
    }

    @Override
    public GameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_game_list, parent, false);
        GameViewHolder vh = new GameViewHolder(v, onItemClickListener);
        return vh;
    }

    @Override
    public void onBindViewHolder(final GameViewHolder holder, int position) {
        final Game game = dataSet.get(position);
        // The position tag is read both by the click listener and by the image callback below.
        holder.icon.setTag(position);
        if (!TextUtils.isEmpty(game.getIcon())) {
            ImageLoader.getInstance().displayImage(game.getIcon(), holder.icon, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A recycled holder may be rebound before the image arrives, so the bitmap is
                    // applied only if the icon of the game now at the tagged position matches the
                    // loaded uri.
                    if (holder.icon.getTag() != null && imageUri.equals(dataSet.get((int) holder.icon.getTag()).getIcon())) {
                        holder.icon.setImageBitmap(loadedImage);
                    }
                }
            });
        }
        // The overlay marks selection: visible when selected, gone otherwise.
        if (game.isSelected()) {
            holder.overlay.setVisibility(View.VISIBLE);
        } else {
            holder.overlay.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return dataSet != null ? dataSet.size() : 0;
    }

    public static class GameViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView icon;
        public View overlay;

        public GameViewHolder(View v, final OnItemClickListener onItemClickListener) {
            super(v);
            icon = (RoundedImageView) v.findViewById(R.id.adapter_game_list_icon);
            overlay = v.findViewById(R.id.adapter_game_list_overlay);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A null tag means the holder has not been bound yet, so the tap is ignored.
                    if (onItemClickListener != null && icon.getTag() != null) {
                        onItemClickListener.onItemClick((int) icon.getTag());
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface GameChangeListener {
        void onGameChanged();
    }
}

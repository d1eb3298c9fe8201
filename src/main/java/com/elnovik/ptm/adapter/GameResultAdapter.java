/*
 * Lets the user mark each game of a match as won or lost, with one row per GameResult and two
 * toggle images per row. victory has three states: null until marked, then true or false. Taps set
 * it and call notifyDataSetChanged, and getView maps it to the activated state of the two images.
 * Callers fill the adapter from GameResult.create(count), then use isAllMarked or getResults to
 * turn the marks into 1 for a win and 0 for a loss.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameResultAdapter extends ArrayAdapter<GameResultAdapter.GameResult> {
    /**
     * Row labels keyed by game number from 1. Only keys 1 to 10 exist.
     */
    private static HashMap<Integer, String> text = new HashMap<>();

    static {
        text.put(1, "第一局");
        text.put(2, "第二局");
        text.put(3, "第三局");
        text.put(4, "第四局");
        text.put(5, "第五局");
        text.put(6, "第六局");
        text.put(7, "第七局");
        text.put(8, "第八局");
        text.put(9, "第九局");
        text.put(10, "第十局");
    }

    /**
     * Marks the tagged row as won. The condition only skips rewriting a value that is already
     * true, and the refresh then redraws both images of every visible row.
     */
    private View.OnClickListener victoryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 选中胜利的状态
            if (getItem((int) view.getTag()).victory == null
                    || !getItem((int) view.getTag()).victory) {
                getItem((int) view.getTag()).victory = true;
            }

            notifyDataSetChanged();
        }
    };

    /**
     * Mirrors the victory listener: sets false unless the value is already false, then refreshes.
     */
    private View.OnClickListener defeatedClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 选中失败的状态
            if (getItem((int) view.getTag()).victory == null
                    || getItem((int) view.getTag()).victory) {
                getItem((int) view.getTag()).victory = false;
            }

            notifyDataSetChanged();
        }
    };

    public GameResultAdapter(Context context) {
        super(context, R.layout.adapter_game_result);
    }

    /**
     * HashMap.get returns null for any amount outside 1 to 10, for example 11 for the eleventh
     * row.
     */
    private String getAmountText(int amount) {
        return text.get(amount);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(getContext(), R.layout.adapter_game_result, null);
            viewHolder.ju = (TextView) view.findViewById(R.id.adapter_game_result_ju);
            viewHolder.victory = (ImageView) view.findViewById(R.id.adapter_game_result_v);
            viewHolder.defeated = (ImageView) view.findViewById(R.id.adapter_game_result_f);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        try {
            // position is 0-based and the labels are 1-based, so row 0 gets the label for key 1.
            viewHolder.ju.setText(getAmountText(position + 1));

            // Both images carry the position so the shared listeners know which item to change.
            viewHolder.victory.setTag(position);
            viewHolder.victory.setOnClickListener(victoryClickListener);

            viewHolder.defeated.setTag(position);
            viewHolder.defeated.setOnClickListener(defeatedClickListener);

            // The three checks cover true, false and null, so exactly one applies and both images
            // are set on every bind, which keeps recycled rows from showing a stale mark.
            if (getItem(position).victory != null
                    && getItem(position).victory) {
                viewHolder.victory.setActivated(true);
                viewHolder.defeated.setActivated(false);
            }
            if (getItem(position).victory != null
                    && !getItem(position).victory) {
                viewHolder.victory.setActivated(false);
                viewHolder.defeated.setActivated(true);
            }
            if (getItem(position).victory == null) {
                viewHolder.victory.setActivated(false);
                viewHolder.defeated.setActivated(false);
            }
        } catch (RuntimeException e) {
            LogUtil.e(e.toString());
        }

        return view;
    }

    /**
     * For example, marks true, false, true give [1, 0, 1]. If any row is still null, it returns
     * null instead of an array.
     */
    public int[] getResults() {
        if (isAllMarked()) {
            int[] arr = new int[getCount()];
            for (int i = 0; i < getCount(); i++) {
                arr[i] = getItem(i).victory ? 1 : 0;
            }
            return arr;
        }
        return null;
    }

    /**
     * Also returns true for an empty adapter, because the loop has nothing to reject.
     */
    public boolean isAllMarked() {
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).victory == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * id is the 0-based index assigned by create. victory starts null, meaning unmarked.
     */
    public static final class GameResult {
        public int id;
        public Boolean victory;

        public GameResult(int id) {
            this.id = id;
        }

        /**
         * create(3) gives ids 0, 1 and 2, all unmarked. A count of 0 or less gives an empty list.
         */
        public static final List<GameResult> create(int count) {
            List<GameResult> gameResults = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                gameResults.add(new GameResult(i));
            }

            return gameResults;
        }
    }

    public static final class ViewHolder {
        public TextView ju;
        public ImageView victory;
        public ImageView defeated;
    }
}

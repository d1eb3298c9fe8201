/*
 * Fills each grid cell from the Game items that ArrayAdapter holds. getView reuses a recycled cell
 * or inflates a new one, looks up its name and icon views, and binds them from the game at that
 * position. Icons load through Glide with the app logo as placeholder, and a game without an icon
 * gets the logo directly.
 */
package com.elnovik.ptm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.game.Game;

/**
 * Grid cells of the games a user has bound on the profile page: icon and name.
 */
public class ProfileGameGridAdapter extends ArrayAdapter<Game> {

    public ProfileGameGridAdapter(Context context) {
        super(context, R.layout.adapter_profile_game_grid);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing false for attachToRoot lets the grid add the cell itself; the parent only
            // supplies layout params.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_profile_game_grid, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.adapter_profile_game_grid_icon);
        TextView name = (TextView) convertView.findViewById(R.id.adapter_profile_game_grid_name);
        Game game = getItem(position);
        // With a null item the cell is returned unchanged and keeps the text and icon of the item
        // it last showed.
        if (game != null) {
            // A non-empty alias wins. For example, gameName "A" with alias "" or null shows "A",
            // and with alias "B" it shows "B".
            name.setText(TextUtils.isEmpty(game.getGameAliasName()) ? game.getGameName() : game.getGameAliasName());
            if (!TextUtils.isEmpty(game.getIcon())) {
                Glide.with(getContext()).load(game.getIcon())
                        .apply(new RequestOptions().placeholder(R.drawable.app_logo).dontAnimate())
                        .into(icon);
            } else {
                // Clearing cancels a Glide load still pending on this recycled view, so an earlier
                // game's icon cannot arrive after the logo is set.
                Glide.with(getContext()).clear(icon);
                icon.setImageResource(R.drawable.app_logo);
            }
        }
        return convertView;
    }
}

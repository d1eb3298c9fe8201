/*
 * Lists the user's guilds from GuildHelper in a ListView and sends the bar buttons and row taps to
 * other screens. The guilds list is handed to GuildAdapter once in onCreate and is only refilled
 * in place in onResume, so the adapter always reads the same list. After each refill either the
 * list or its empty view is shown.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.adapter.GuildAdapter;
import com.elnovik.ptm.bean.guild.Guild;
import com.elnovik.ptm.helpers.GuildHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的公会": the guilds (chat groups) the user is in; a row opens the guild's details, 创建 opens
 * guild creation and 搜索公会 the guild search. The list is read again on every return, so a guild
 * just left or created shows at once.
 */
public class MyGuildActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Final because the adapter holds this exact instance; any change must go to its contents and
     * be followed by notifyDataSetChanged.
     */
    private final List<Guild> guilds = new ArrayList<Guild>();
    private GuildAdapter adapter;
    private ListView listView;
    private View empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_guild);
        ((TextView) findViewById(R.id.layout_daohanglan_title)).setText("我的公会");
        TextView create = (TextView) findViewById(R.id.layout_daohanglan_right);
        create.setText("创建");
        create.setOnClickListener(this);
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
        findViewById(R.id.activity_my_guild_search).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.activity_my_guild_lv);
        empty = findViewById(R.id.activity_my_guild_empty);
        adapter = new GuildAdapter(this, guilds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before addAll stops guilds from appearing twice when the screen resumes again.
        // With no guilds the ListView is hidden and the empty view is shown instead.
        guilds.clear();
        guilds.addAll(GuildHelper.getAllGuilds());
        adapter.notifyDataSetChanged();
        listView.setVisibility(guilds.isEmpty() ? View.GONE : View.VISIBLE);
        empty.setVisibility(guilds.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_daohanglan_fanhui:
                finish();
                break;
            case R.id.layout_daohanglan_right:
                startActivity(new Intent(this, GuildCreateActivity.class));
                break;
            case R.id.activity_my_guild_search:
                startActivity(new Intent(this, GuildSearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, GuildDetailActivity.class);
        // The position indexes the adapter's items, which are this guilds list, so the id sent as
        // GUILD_ID belongs to the tapped guild.
        intent.putExtra("GUILD_ID", adapter.getItem(position).getId());
        startActivity(intent);
    }
}

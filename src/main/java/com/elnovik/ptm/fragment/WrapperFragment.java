/*
 * Hosts the messages tab: a ViewPager of three child pages, a row of three title views above it
 * and an unread badge. Title taps move the pager and page changes mark the matching title, so
 * titles and pages share one index order: 0 rooms, 1 messages, 2 contacts. The badge reads the
 * chat helper's count when the view is made, on resume and on each EMMessageEvent. The fragment
 * joins the event bus in onCreate and leaves it in onDestroy.
 */
package com.elnovik.ptm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.MyFragmentPageAdapter;
import com.elnovik.ptm.event.EMMessageEvent;
import com.hyphenate.chatuidemo.DemoHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages tab of MainActivity: three pages, 房间 (the rooms the user joined), 消息 (chat
 * conversations, with the unread count next to its title) and 好友 (contacts). All three pages
 * stay alive, since MainActivity reaches into the room list on every tab switch.
 */
public class WrapperFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Indexed like the pager pages; selectTitle and onClick both rely on that order.
     */
    private TextView[] titles;
    private TextView unread;
    private ViewPager viewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_message_wrapper, container, false);
        titles = new TextView[]{
                (TextView) rootView.findViewById(R.id.fragment_message_wrapper_room),
                (TextView) rootView.findViewById(R.id.fragment_message_wrapper_message),
                (TextView) rootView.findViewById(R.id.fragment_message_wrapper_contact)};
        unread = (TextView) rootView.findViewById(R.id.fragment_message_wrapper_unread);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_message_wrapper_vp);

        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new ChatRoomListFragment());
        pages.add(new ConversationFragment());
        pages.add(new ContactListFragment());
        // With three pages the limit is 2, so every page other than the current one stays loaded.
        viewPager.setOffscreenPageLimit(pages.size() - 1);
        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        viewPager.setAdapter(new MyFragmentPageAdapter(getChildFragmentManager(), pages));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        for (TextView title : titles) {
            title.setOnClickListener(this);
        }
        // The pager does not report the initial page through onPageSelected, so the first title is
        // marked by hand.
        selectTitle(0);
        updateUnread();
        return rootView;
    }

    private void selectTitle(int position) {
        for (int i = 0; i < titles.length; i++) {
            // Exactly one title is activated, the one at position; an index outside 0 to 2 leaves
            // none activated.
            titles[i].setActivated(i == position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_message_wrapper_room:
                viewPager.setCurrentItem(0);
                break;
            case R.id.fragment_message_wrapper_message:
                viewPager.setCurrentItem(1);
                break;
            case R.id.fragment_message_wrapper_contact:
                viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnread();
    }

    private void updateUnread() {
        // Null before onCreateView; an event or resume that comes earlier just skips the badge.
        if (unread == null) {
            return;
        }
        int count = DemoHelper.getInstance().getUnreadMessageCount();
        if (count > 0) {
            // Counts above 99 show as 99+ (150 shows 99+, 7 shows 7); zero or a negative count
            // hides the badge.
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            unread.setVisibility(View.VISIBLE);
        } else {
            unread.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread because it touches views. The helper's count is refreshed
     * before it is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EMMessageEvent event) {
        DemoHelper.getInstance().updateUnreadMessageCount();
        updateUnread();
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }
}

/*
 * Shows the chat client's conversations of type Chat in a swipe-to-delete list, newest first.
 * onCreate sets up the PageBean that holds the rows and registers with the app event bus.
 * onCreateView builds the list, its delete menu and the adapter, then loads the data. refreshData
 * rebuilds the whole PageBean from the EMClient chat manager each time it runs: after the view is
 * created, on resume, and on either subscribed event. Tapping delete in a row's swipe menu removes
 * that conversation from the chat client and from the PageBean.
 */
package com.elnovik.ptm.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.ConversationAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.event.EaseUserInfoEvent;
import com.elnovik.ptm.event.RefreshConversationListEvent;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationFragment extends Fragment implements SwipeMenuListView.OnMenuItemClickListener {

    public SwipeMenuListView activity_conversation_lv;
    private View rootView;
    private EMConversation.EMConversationType conversationType;
    /**
     * Holds the shown conversations in display order. refreshData clears and refills it, and
     * onMenuItemClick removes single entries from it.
     */
    private PageBean<EMConversation> mPageBean;
    private ConversationAdapter mConversationAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // This is the only filter passed to getConversationsByType in refreshData.
            conversationType = EMConversation.EMConversationType.Chat;
        } catch (Exception e) {
            getActivity().finish();
            return;
        }
        // Tells the PageBean where an item sits. Two conversations match when their last messages
        // share a user name, and the first match wins. The result is -1 when nothing matches or
        // when any lookup throws; the exception is logged.
        mPageBean = new PageBean<>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<EMConversation>() {
            @Override
            public int getPosition(List<EMConversation> src, EMConversation des) {
                int position = -1;
                try {
                    for (int index = 0; index < src.size(); index++) {
                        if (des.getLastMessage().getUserName().equals(
                                src.get(index).getLastMessage().getUserName())) {
                            position = index;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }

                return position;
            }
        });
        // Paired with unregister in onDestroy, so both onEvent handlers run on the main thread for
        // the fragment's lifetime.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversation_n, null);
        activity_conversation_lv = (SwipeMenuListView) rootView.findViewById(R.id.fragment_conversation_lv);
        mConversationAdapter = new ConversationAdapter(getActivity(), mPageBean.getDataSet(), this);
        // Each row's swipe menu gets one item, the delete button at menu index 0 that
        // onMenuItemClick handles.
        activity_conversation_lv.setMenuCreator(new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setTitle("删除");
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#ff3b30")));
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(20);
                deleteItem.setWidth(300);
                menu.addMenuItem(deleteItem);
            }
        });
        activity_conversation_lv.setAdapter(mConversationAdapter);
        activity_conversation_lv.setOnMenuItemClickListener(this);
        // Loads only after the adapter exists, because refreshData calls notifyDataSetChanged on
        // it.
        initData();
        return rootView;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // index is the menu button (0, the only one, deletes); position is the row, and row 0 is
        // the adapter's system-messages row, so conversations start at row 1.
        switch (index) {
            case 0:
                // delete
                EMConversation conversation = position > 0 ? mPageBean.get(position - 1) : null;
                if (conversation != null) {
                    LogUtil.i("conversationId = " + conversation.conversationId());
                    // The true flag also deletes the conversation's stored messages in the chat
                    // SDK.
                    EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
                    // Removing at the same offset keeps the PageBean aligned with the swiped row.
                    // The adapter is then told to redraw.
                    mPageBean.remove(position - 1);
                    mConversationAdapter.notifyDataSetChanged();
                }
                break;
        }
        return false;
    }

    private void initData() {
        refreshData();
    }

    private void refreshData() {
        // Every refresh is a full rebuild, so rows are never duplicated across refreshes.
        mPageBean.clear();
        List<EMConversation> list = EMClient.getInstance().chatManager().getConversationsByType(conversationType);
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Locks the chat manager's list while reading it. Conversations without messages are
        // skipped, so each kept one has a last message whose time becomes its sort key.
        synchronized (list) {
            for (EMConversation con : list) {
                if (con.getAllMessages().size() != 0) {
                    sortList.add(new Pair<Long, EMConversation>(con.getLastMessage().getMsgTime(), con));
                }
            }
        }
        try {
            // A sort failure is only printed, and the rows then keep the chat manager's order.
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<EMConversation> tmp = new ArrayList<>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            tmp.add(sortItem.second);
        }
        for (EMConversation conversation : tmp) {
            // The conversation with id "admin" is never listed.
            if (!conversation.conversationId().equals("admin")) {
                mPageBean.add(conversation);
            }
        }
        mConversationAdapter.notifyDataSetChanged();
    }

    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // Sorts by last message time, descending: times 100, 300, 200 come out as 300, 200, 100.
        // Using equals on the boxed Long keys compares equal times by value rather than by object
        // identity.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                if (con1.first.equals(con2.first)) {
                    return 0;
                } else if (con2.first > con1.first) {
                    return 1;
                } else {
                    return -1;
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment returns, so the list reflects the chat client's current
        // state and order.
        refreshData();
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Both events trigger the same full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshConversationListEvent event) {
        LogUtil.w("刷新消息列表");
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final EaseUserInfoEvent event) {
        LogUtil.w("刷新消息列表");
        refreshData();
    }
}

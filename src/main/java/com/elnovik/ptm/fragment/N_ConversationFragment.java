/*
 * Lists the one-to-one chat conversations held by the Hyphenate EMClient chat manager, leaving out
 * "admin", in a list whose rows swipe to show a delete button. Position 0 opens the system
 * messages screen. Any later position maps to the conversation at position - 1 in the PageBean and
 * opens ChatActivity. refreshData rebuilds the list from the local chat store when the view is
 * created, on every onResume, and whenever a RefreshConversationListEvent or EaseUserInfoEvent
 * arrives on the app EventBus. The fragment registers on that bus in onCreate and unregisters in
 * onDestroy.
 */
package com.elnovik.ptm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.SystemMessageActivity;
import com.elnovik.ptm.adapter.ConversationAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.event.EaseUserInfoEvent;
import com.elnovik.ptm.event.RefreshConversationListEvent;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Instrumented
public class N_ConversationFragment extends Fragment implements AdapterView.OnItemClickListener,
        SwipeMenuListView.OnMenuItemClickListener {

    public static final String CONVERSATION_TYPE = "CONVERSATION_TYPE";
    private SwipeMenuListView activity_conversation_lv;
    private View rootView;
    private ConversationAdapter mConversationAdapter;
    private PageBean<EMConversation> mPageBean;
    /**
     * The type that refreshData keeps. It is set once in onCreate.
     */
    private EMConversation.EMConversationType conversationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Only single-chat conversations pass the filter in refreshData.
            conversationType = EMConversation.EMConversationType.Chat;
        } catch (Exception e) {
            getActivity().finish();
            return;
        }
        // The helper matches conversations by the user name of their last message. If the list has
        // a conversation without a last message before the match, the exception is caught and the
        // result stays -1, even when a later entry would have matched.
        mPageBean = new PageBean<EMConversation>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<EMConversation>() {
            @Override
            public int getPosition(List<EMConversation> list, EMConversation emConversation) {
                int position = -1;
                try {
                    for (int i = 0; i < list.size(); i++) {
                        if (emConversation.getLastMessage().getUserName().equals(list.get(i).getLastMessage().getUserName())) {
                            position = i;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                return position;
            }
        });
        // Registered only after the PageBean exists, since both event handlers rebuild it.
        MyApplication.getInstance().getEventBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_conversation_n, null);
        activity_conversation_lv = (SwipeMenuListView) rootView.findViewById(R.id.fragment_conversation_lv);

        // The adapter is built from the PageBean's data set, and refreshData and the delete path
        // notify it after changing the PageBean.
        mConversationAdapter = new ConversationAdapter(getActivity(), mPageBean.getDataSet());
        // Each row gets a single gray "删除" button, so in onMenuItemClick index 0 is always delete.
        activity_conversation_lv.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu swipeMenu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
                deleteItem.setTitle("删除");
                deleteItem.setBackground(new ColorDrawable(Color.GRAY));
                deleteItem.setTitleColor(Color.BLACK);
                deleteItem.setTitleSize(20);
                deleteItem.setWidth(300);
                swipeMenu.addMenuItem(deleteItem);
            }
        });
        activity_conversation_lv.setAdapter(mConversationAdapter);
        activity_conversation_lv.setOnItemClickListener(this);
        activity_conversation_lv.setOnMenuItemClickListener(this);
        // The first load happens here. onResume reloads again right after.
        initData();
        return rootView;
    }

    @Instrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Position 0 is the system messages entry, not a conversation.
        if (position == 0) {
            startActivity(new Intent(getActivity(), SystemMessageActivity.class));
        } else {
            // The PageBean is indexed with an offset of one: position 1 opens conversation 0. A
            // null entry is skipped.
            EMConversation conversation = mPageBean.get(position - 1);
            if (conversation != null) {
                try {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // The conversation id is passed under the "userId" extra.
                    intent.putExtra("userId", conversation.conversationId());
                    startActivity(intent);
                } catch (RuntimeException exception) {
                    LogUtil.e(exception.toString());
                }
            }
        }

    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // index is the menu button; position is the row, and row 0 is the system-messages row.
        switch (index) {
            case 0:
                // A swipe on row 0 gives no conversation, so nothing is deleted.
                EMConversation conversation = position > 0 ? mPageBean.get(position - 1) : null;
                if (conversation != null) {
                    LogUtil.i("conversationId = " + conversation.conversationId());
                    // The true argument also removes the conversation's stored messages, not just
                    // the conversation entry.
                    EMClient.getInstance().chatManager().deleteConversation(conversation.conversationId(), true);
                    // Removing the row at the same offset updates the list at once, without a full
                    // refresh.
                    mPageBean.remove(position - 1);
                    mConversationAdapter.notifyDataSetChanged();
                }
                break;
        }
        // Returning false lets the swipe list close the open menu.
        return false;
    }

    private void initData() {
        refreshData();
    }

    private void refreshData() {
        // Clearing first makes each call a full rebuild, so deleted or changed conversations do
        // not linger. The order follows the map's key iteration, with no sorting here.
        mPageBean.clear();
        Map<String, EMConversation> map = EMClient.getInstance().chatManager().getAllConversations();
        // A null or empty map leaves the list empty, and the adapter is still notified below.
        if (map != null && map.keySet() != null && map.keySet().size() > 0) {
            for (String username : map.keySet()) {
                // 跳过 admin 的会话
                if (!username.equals("admin")) {
                    // 只保留当前类型的会话
                    if (map.get(username).getType().equals(conversationType)) {
                        // The map key is used as the user name, and each kept conversation must be
                        // of the Chat type.
                        mPageBean.add(map.get(username));
                    }
                }
            }
        }
        // The adapter is notified even when nothing was added, so a cleared list also shows as
        // empty.
        mConversationAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResume() {
        // Here VdsAgent is told before super.onResume, the reverse of onPause.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Reloads on every resume to pick up conversations that changed while the screen was away.
        refreshData();
    }

    @Override
    public void onDestroy() {
        MyApplication.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshConversationListEvent refreshConversationListEvent) {
        // Rebuilds from the local chat store; no server request is made.
        LogUtil.w("刷新消息列表");
        refreshData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EaseUserInfoEvent easeUserInfoEvent) {
        // A user-info change also triggers a full rebuild of the conversation list.
        LogUtil.w("刷新消息列表");
        refreshData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reports the visibility change to VdsAgent after the normal fragment handling.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Reports the pause to VdsAgent after super.onPause.
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reports the user-visible hint to VdsAgent after the fragment stores it.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}

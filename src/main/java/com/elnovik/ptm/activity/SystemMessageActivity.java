/*
 * Lists the text messages of the chat conversation "admin" as system messages. initData loads that
 * conversation, marks it read and passes its text messages to a PageBean, whose data set the
 * adapter was built on. refreshData loads the count of messages still missing, starting from the
 * first held message's id, and re-sorts the list by time. Tapping a message with code 4002 opens a
 * chat with the user it names.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.exceptions.HyphenateException;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWDLActivity;
import com.elnovik.ptm.adapter.SystemMessageAdapter;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.wdl.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 *
 */
public class SystemMessageActivity extends BaseWDLActivity implements SystemMessageAdapter.SystemMessageListener, WaterDropListView.IWaterDropListViewListener {

    private TextView title;
    private SystemMessageAdapter mSystemMessageAdapter;
    private EMConversation mEMConversation;

    private final static int PAGE_NUMBER = 20;
    private PageBean<EMMessage> messagePageBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page size 20; the helper finds a message's index by comparing message ids, giving -1
        // when none matches or the comparison throws.
        messagePageBean = new PageBean<>(PAGE_NUMBER, new IPageBeanHelper<EMMessage>() {
            @Override
            public int getPosition(List<EMMessage> dataSet, EMMessage object) {
                int position = -1;
                try {
                    for (int n = 0; n < dataSet.size(); n++) {
                        if (object.getMsgId().equals(dataSet.get(n).getMsgId())) {
                            position = n;
                            break;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("", e);
                }
                return position;
            }
        });
        initView();
        initTitle();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_system_message);
        wdl = (WaterDropListView) findViewById(R.id.activity_system_message_lv);
        mSystemMessageAdapter = new SystemMessageAdapter(this, messagePageBean.getDataSet(), this);
        wdl.setAdapter(mSystemMessageAdapter);
        // Pull-up loading is turned off, so the list changes only through initData and
        // refreshData.
        wdl.setPullLoadEnable(false);
    }

    private void initTitle() {
        title = (TextView) findViewById(R.id.layout_daohanglan_title);
        title.setText("系统消息");
        findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initEvent() {
        wdl.setWaterDropListViewListener(this);
    }

    @Override
    public void onChoose(int position) {
        EMMessage emMessage = mSystemMessageAdapter.getItem(position);
        if (emMessage != null) {
            try {
                // A read that throws HyphenateException is caught below, and the tap then does
                // nothing.
                int code = emMessage.getIntAttribute("code");
                final String userId = emMessage.getStringAttribute("userId");
                // Only code 4002 with a non-empty userId opens ChatActivity, passing the id in the
                // "userId" extra.
                if (code == 4002 && !TextUtils.isEmpty(userId)) {
                    Intent chatIntent = new Intent(this, ChatActivity.class);
                    chatIntent.putExtra("userId", userId);
                    startActivity(chatIntent);
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

        }
    }

    protected void initData() {
        try {
            // Conversations are loaded from local storage first so getConversation can find
            // "admin"; a null conversation leaves the list empty.
            EMClient.getInstance().chatManager().loadAllConversations();
            mEMConversation = EMClient.getInstance().chatManager().getConversation("admin");
            if (mEMConversation != null) {
                mEMConversation.markAllMessagesAsRead();
                List<EMMessage> list = mEMConversation.getAllMessages();
                List<EMMessage> list2 = new ArrayList<>();
                for (EMMessage message : list) {
                    // Non-text message types are dropped from the list.
                    if (message.getType() == EMMessage.Type.TXT) {
                        list2.add(message);
                    }
                }
                messagePageBean.refreshAll(list2);
            }
        } catch (Exception e) {
            LogUtil.e(e.toString());
            // Any failure during the load closes the screen after logging.
            finish();
        }
    }

    @Override
    protected void refreshData() {
        try {
            int msgCount = EMClient.getInstance().chatManager().getConversation("admin").getAllMsgCount();
            LogUtil.d("msgCount : " + msgCount);
            // No more messages than the list holds means nothing to load: 20 held and 20 counted
            // returns here, while 25 counted asks for 5 more below.
            if (msgCount <= messagePageBean.size()) {
                LogUtil.d("return");
            } else if (mEMConversation == null || messagePageBean.size() == 0) {
                initData();
                mSystemMessageAdapter.notifyDataSetChanged();
            } else {
                // Requests exactly the missing count, starting from the id of the first held
                // message, and hands the result to refreshAll2.
                List<EMMessage> newMessage = mEMConversation.loadMoreMsgFromDB(messagePageBean.get(0).getMsgId(), msgCount - messagePageBean.size());
                LogUtil.d("newMessage size : " + newMessage.size());
                messagePageBean.refreshAll2(newMessage);

                List<EMMessage> temp = new ArrayList<>();
                temp.addAll(messagePageBean.getDataSet());
                // j restarts after i on each outer pass
                int j = 0;
                // Exchange sort into ascending message time on a copy: times 30, 10, 20 become 10,
                // 30, 20 on the i=0 pass and 10, 20, 30 on the i=1 pass. Cost grows with the
                // square of the size.
                for (int i = 0; i < temp.size(); i++) {
                    for (j = i + 1; j < temp.size(); j++) {
                        if (temp.get(j).getMsgTime() < temp.get(i).getMsgTime()) {
                            EMMessage msg = temp.get(i);
                            temp.set(i, temp.get(j));
                            temp.set(j, msg);
                        }
                    }
                }
                // The sorted copy is written back into the PageBean's list, cleared and refilled
                // in place.
                messagePageBean.getDataSet().clear();
                messagePageBean.getDataSet().addAll(temp);
                LogUtil.d("dataSet size : " + messagePageBean.getDataSet().size());

                mSystemMessageAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Failures here are only logged; the screen stays open.
            LogUtil.e(e.toString());
        }
    }

    @Override
    protected void loadMoreData() {

    }
}

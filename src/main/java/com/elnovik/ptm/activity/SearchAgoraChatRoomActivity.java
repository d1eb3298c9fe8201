/*
 * Searches chat rooms by the keyword typed into the text field, lists the matching rooms, and
 * opens the tapped room in the Agora chat activity. onCreate builds the page bean and hands its
 * data set to the list adapter. The search button runs search(), which checks the input, logs an
 * analytics event and calls the room service. The success callback refills the page bean and then
 * notifies the adapter, while failures either send the user to login or show the server message.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.adapter.ChatRoomListAdapter;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoomListResult;
import com.elnovik.ptm.helpers.UMHelper;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedHomeGamePlayRoomService;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.utils.PageBean;

import io.agora.openvcall.ui.N_AgoraChatActivity;

import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class SearchAgoraChatRoomActivity extends BaseActivity implements ChatRoomListAdapter.N_CheyicheListener {

    /**
     * Created with the activity on the main thread; its only use here is to delay showing the soft
     * keyboard.
     */
    Handler handler = new Handler();

    private EditText n_sacra_et;

    private ListView n_sacra_lv;

    private ChatRoomListAdapter m_ChatRoomListAdapter;

    /**
     * Holds the current search results; onChoose reads rooms from it by list position, so it must
     * stay in step with what the adapter shows.
     */
    private PageBean<GamePlayRoom> n_GamePlayRoomPageBean;

    private LinearLayout noDataLay;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The page bean is built before initView because initView reads its data set for the
        // adapter; reversing the order would dereference a null field.
        n_GamePlayRoomPageBean = new PageBean<GamePlayRoom>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<GamePlayRoom>() {
            @Override
            public int getPosition(List<GamePlayRoom> gamePlayRoomList, GamePlayRoom gamePlayRoom) {
                int result = -1;
                try {
                    GamePlayRoom gpr = null;
                    for (int i = 0; i < gamePlayRoomList.size(); i++) {
                        gpr = gamePlayRoomList.get(i);
                        if(gpr.getId() != null && gamePlayRoom.getId() != null && gpr.getId().equals(gamePlayRoom.getId())) {
                            result = i;
                            return result;
                        }
                    }
                } catch(Exception e) {
                    // Any exception, such as a null list, is logged and -1 is returned.
                    LogUtil.e("", e);
                }
                return result;
            }
        });
        // initView must run first: it sets the content view, and the findViewById calls in
        // initEvent would return null without it.
        initView();
        initEvent();
        // The keyboard for the search field is requested 300 ms after creation instead of within
        // onCreate itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AndroidUtil.showSoftInput(SearchAgoraChatRoomActivity.this, n_sacra_et);
            }
        }, 300);
    }

    private void initView() {
        setContentView(R.layout.n_search_agora_chat_room_activity);

        n_sacra_et = (EditText)findViewById(R.id.n_sacra_et);

        n_sacra_lv = (ListView)findViewById(R.id.n_sacra_lv);


        noDataLay = (LinearLayout)findViewById(R.id.noDataLay);

        // Passing this activity as the listener routes row taps to onChoose and long presses to
        // onLongClick.
        m_ChatRoomListAdapter = new ChatRoomListAdapter(SearchAgoraChatRoomActivity.this, n_GamePlayRoomPageBean.getDataSet(), this);
        n_sacra_lv.setAdapter(m_ChatRoomListAdapter);

        n_sacra_et.requestFocus();
    }

    private void initEvent() {
        findViewById(R.id.fanhui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchAgoraChatRoomActivity.this.finish();
            }
        });


        // The right-hand button on the navigation bar is the only trigger for a search.
        findViewById(R.id.layout_daohanglan_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

    }

    @Override
    public void onChoose(int position) {
        try {
            // The position comes from the adapter and indexes the same page bean that the success
            // callback refills.
            GamePlayRoom _gamePlayRoom = n_GamePlayRoomPageBean.get(position);
            UMHelper.getInstance().put("shortId", _gamePlayRoom.getShortId()).post("enterRoomBySearch");
            Intent intent = new Intent(this, N_AgoraChatActivity.class);
            // With CLEAR_TOP, a chat activity already in the task has the activities above it
            // removed and receives this intent, rather than a second copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("ROOM_SHORT_ID", _gamePlayRoom.getShortId());
            startActivity(intent);
        } catch(Exception e) {
            // A failure is only logged, so the tap does nothing visible.
            LogUtil.e("", e);
        }
    }

    /**
     * Long presses are deliberately ignored.
     */
    @Override
    public void onLongClick(int position) {
    }

    private void search() {
        try {
            // This first check rejects an empty field without building a string.
            if(n_sacra_et.getText().length() == 0) {
                DialogUtil.showToast(this, "输入不能为空");
                return ;
            }
            String keyword = n_sacra_et.getText().toString().trim();
            // The second check catches whitespace-only input, because "   " trims to an empty
            // keyword and gets the same toast.
            if(keyword.length() == 0) {
                DialogUtil.showToast(this, "输入不能为空");
                return ;
            }

            // The analytics event records the trimmed keyword before the request is made.
            UMHelper.getInstance().put("content", keyword).post("chazhaofangjian");

            new GeneratedHomeGamePlayRoomService().getHomeGamePlayRoomList(SearchAgoraChatRoomActivity.this, keyword, new ServiceCallBack<GamePlayRoomListResult>() {

                @Override
                public void onSuccess(GamePlayRoomListResult objectInTargetType) {
                    try{
                        // The dialog is closed first, so an exception later in this block cannot
                        // leave it on screen.
                        closeProgressDialog();
                        // clear followed by addAll replaces the previous results, so each search
                        // shows only its own rooms.
                        n_GamePlayRoomPageBean.clear();
                        n_GamePlayRoomPageBean.addAll(objectInTargetType.getRoomList());
                        // An empty result shows the no-data layout over the now-empty list.
                        if(objectInTargetType.getRoomList().size() < 1) {
                            noDataLay.setVisibility(View.VISIBLE);
                        } else {
                            noDataLay.setVisibility(View.GONE);
                        }

                        m_ChatRoomListAdapter.notifyDataSetChanged();
                    } catch(Exception e) {
                        LogUtil.e("", e);
                    }
                }

                @Override
                public void onFailed(int statusCode, String showMessage, String detailMessage) {
                    closeProgressDialog();
                    // Codes 1001 and 403 both close this screen and open login; every other code
                    // shows the server's message as a toast.
                    switch (statusCode){
                        case 1001:
                            finish();
                            LoginActivity.goToLoginActivity(SearchAgoraChatRoomActivity.this);
                            break;
                        case 403:
                            finish();
                            LoginActivity.goToLoginActivity(SearchAgoraChatRoomActivity.this);
                            break;
                        default:
                            DialogUtil.showToast(SearchAgoraChatRoomActivity.this, showMessage);
                            break;
                    }
                }

                @Override
                public void onLoading(long count, long current) {

                }

                @Override
                public void onStart() {
                    // The progress dialog shown here is closed by both onSuccess and onFailed.
                    showProgressDialog(SearchAgoraChatRoomActivity.this, "请稍等...", true, true);
                }

                @Override
                public void onCancel() {

                }
            });
        } catch(Exception e) {
            LogUtil.e("", e);
        }

    }
}

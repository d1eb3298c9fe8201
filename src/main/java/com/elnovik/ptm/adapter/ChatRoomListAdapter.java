/*
 * Binds a list of GamePlayRoom items into rows that show the room picture, title, short id and
 * current user count, and reuses row views through a ViewHolder kept in each row's tag. Tapping a
 * row passes its position to the supplied listener's onChoose. Long-pressing a row reveals an
 * animated delete strip, and tapping its icon asks for confirmation before calling the room-delete
 * service with the room's shortId. The adapter shares the revealed strip and icon with the
 * fragment's list view through its static touchLin and touchIv fields, and hide() collapses and
 * clears them before each new reveal, so only one row shows the strip at a time. When a delete
 * succeeds, the item is removed from the backing list and the fragment's static adapter is
 * refreshed.
 */
package com.elnovik.ptm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.LoginActivity;
import com.elnovik.ptm.bean.gamePlayRoom.GamePlayRoom;
import com.elnovik.ptm.bean.userlistresource.DeleteRoomResult;
import com.elnovik.ptm.fragment.ChatRoomListFragment;
import com.elnovik.ptm.service.ServiceCallBack;
import com.elnovik.ptm.service.v1.GeneratedGamePlayRoomService;
import com.elnovik.ptm.utils.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

public class ChatRoomListAdapter extends BaseAdapter {

    /**
     * Held weakly so the adapter does not keep the Context alive; every use goes through get(),
     * which returns null once the Context has been collected.
     */
    private WeakReference<Context> context;
    /**
     * This is the caller's list, not a copy, so a successful delete also removes the room from the
     * caller's list.
     */
    private List<GamePlayRoom> mData;
    /**
     * May be null; clickListener checks for null before calling it.
     */
    private N_CheyicheListener mN_CheyicheListener;

    public ChatRoomListAdapter(Context context, List<GamePlayRoom> data, N_CheyicheListener listener) {
        this.context = new WeakReference<Context>(context);
        this.mData = data;
        this.mN_CheyicheListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing, but getItem still needs a non-null list.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public GamePlayRoom getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids shift after a room is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only for a fresh row; a recycled row gets its holder
        // back from the tag, so every field below must be set again on each call.
        if (convertView == null) {
            convertView = View.inflate(context.get(), R.layout.n_adapter_chat_room_list, null);
            holder = new ViewHolder();
            holder.n_adapter_chat_room_list_ll = (LinearLayout) convertView.findViewById(R.id.n_adapter_chat_room_list_ll);
            holder.n_adapter_chat_room_list_avatar = (RoundedImageView) convertView.findViewById(R.id.n_adapter_chat_room_list_avatar);
            holder.n_adapter_chat_room_list_nickname = (TextView) convertView.findViewById(R.id.n_adapter_chat_room_list_nickname);
            holder.n_adapter_chat_room_list_id = (TextView) convertView.findViewById(R.id.n_adapter_chat_room_list_id);
            holder.n_adapter_chat_room_list_amount = (TextView) convertView.findViewById(R.id.n_adapter_chat_room_list_amount);
            holder.delete = (ImageView) convertView.findViewById(R.id.delete);
            holder.deleteLin = (LinearLayout) convertView.findViewById(R.id.deleteLin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        GamePlayRoom gamePlayRoom = getItem(position);
        if (gamePlayRoom != null) {
            try {

                // The placeholder shows while the picture loads or if it fails, and dontAnimate
                // turns off the transition to the loaded image.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.fangjian_xiao).dontAnimate();
                Glide.with(context.get()).load(gamePlayRoom.getPicture()).apply(options).into(holder.n_adapter_chat_room_list_avatar);

                // A null title is reset to empty so a recycled row does not keep the previous
                // room's title.
                if (gamePlayRoom.getTitle() != null) {
                    holder.n_adapter_chat_room_list_nickname.setText(gamePlayRoom.getTitle());
                } else {
                    holder.n_adapter_chat_room_list_nickname.setText("");
                }

                // The short id is joined as a string, so a null value shows as "ID:null".
                holder.n_adapter_chat_room_list_id.setText("ID:" + gamePlayRoom.getShortId());
                // A count of 12 becomes "12"; a null count falls back to "0" so stale text from a
                // recycled row is replaced.
                if (gamePlayRoom.getCurrentUserNum() != null) {
                    holder.n_adapter_chat_room_list_amount.setText(gamePlayRoom.getCurrentUserNum() + "");
                } else {
                    holder.n_adapter_chat_room_list_amount.setText("0");
                }

                // clickListener casts this tag back to int and passes it to onChoose.
                holder.n_adapter_chat_room_list_ll.setTag(position);
                holder.n_adapter_chat_room_list_ll.setOnClickListener(clickListener);
                // The long press is handled here rather than through the listener interface. It
                // first collapses any strip open on another row, then reveals this row's strip
                // only when the room's owner id differs from the current user's id, and it returns
                // true so the press is consumed.
                holder.n_adapter_chat_room_list_ll.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        LogUtil.d("longClick");
                        hide();
                        if (!mData.get(position).getOwnerId().equals(UserHolder.getInstance().getCurrentUserInfo().getUserId())) {
                            holder.deleteLin.setVisibility(View.VISIBLE);

                            Animation anim = AnimationUtils.loadAnimation(context.get(), R.anim.home_gameroom_delete_show);
                            holder.deleteLin.startAnimation(anim);

                            holder.delete.setVisibility(View.VISIBLE);

                            // Stored so the fragment's list view and hide() know which strip is
                            // open and can collapse it later.
                            ChatRoomListFragment.n_fragment_chat_room_list_lv.touchLin = holder.deleteLin;
                            ChatRoomListFragment.n_fragment_chat_room_list_lv.touchIv = holder.delete;
                        }
                        return true;
                    }
                });

                // The position is captured when the row is bound; a refresh after a delete rebinds
                // the rows and replaces this listener with the new position.
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDelete(position);
                    }
                });
            } catch (Exception e) {
                // Any binding failure is only logged, and the row is returned partly filled.
                LogUtil.d(e.toString());
            }
        }

        return convertView;

    }

    /**
     * Shows a confirmation dialog; on OK it sends the delete request for the room at this
     * position, and on cancel it collapses the open strip.
     */
    private void showDelete(final int position) {
        DialogUtil.showDialogTheme1(context.get()
                , "提示"
                , "您确定要删除这个房间吗？"
                , "确定"
                , "取消"
                , true
                , false
                , new DialogUtil.DialogCallback() {
                    @Override
                    public void onOk(DialogInterface dialog) {
                        super.onOk(dialog);

                        Map<String, String> params = new HashMap<String, String>();
                        // shortId is read when OK is tapped, so position must still point at the
                        // same room in mData.
                        params.put("shortId", mData.get(position).getShortId());

                        new GeneratedGamePlayRoomService().deleteDeleteRoom(context.get(), params, new ServiceCallBack<DeleteRoomResult>() {
                            @Override
                            public void onStart() {
                                // The open strip is collapsed as soon as the request starts.
                                hide();
                            }

                            @Override
                            public void onLoading(long count, long current) {
                            }

                            @Override
                            public void onSuccess(DeleteRoomResult obj) {
                                // Removes the item at the index captured when the dialog opened,
                                // then refreshes through the fragment's static adapter field
                                // rather than calling this instance's notifyDataSetChanged.
                                mData.remove(position);
                                ChatRoomListFragment.m_ChatRoomListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(int errorNo, String strMsg, String showMsg) {
                                // Codes 403 and 1001 both open the login screen and finish the
                                // current screen, which needs the Context to be an Activity for
                                // the cast; any other code only shows a toast.
                                switch (errorNo) {
                                    case 403:
                                        LoginActivity.goToLoginActivity(context.get());
                                        ((Activity) context.get()).finish();
                                        break;
                                    case 1001:
                                        LoginActivity.goToLoginActivity(context.get());
                                        ((Activity) context.get()).finish();
                                        break;
                                    default:
                                        DialogUtil.showToast(context.get(), "获取失败");
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });

                    }

                    @Override
                    protected void onCancel(DialogInterface dialog) {
                        super.onCancel(dialog);
                        // Cancelling also collapses the strip so the row returns to its normal
                        // state.
                        hide();
                    }
                });
    }

    /**
     * Collapses the shared strip and icon through the list view's hideView and nulls each field,
     * so a second call does nothing.
     */
    private void hide() {
        if (ChatRoomListFragment.n_fragment_chat_room_list_lv.touchLin != null) {
            ChatRoomListFragment.n_fragment_chat_room_list_lv.hideView(ChatRoomListFragment.n_fragment_chat_room_list_lv.touchLin);
            ChatRoomListFragment.n_fragment_chat_room_list_lv.touchLin = null;
        }
        if (ChatRoomListFragment.n_fragment_chat_room_list_lv.touchIv != null) {
            ChatRoomListFragment.n_fragment_chat_room_list_lv.hideView(ChatRoomListFragment.n_fragment_chat_room_list_lv.touchIv);
            ChatRoomListFragment.n_fragment_chat_room_list_lv.touchIv = null;
        }
    }

    /**
     * Caches a row's looked-up views in its tag; the adapter can still reach the private
     * row-container field because this class is nested inside it.
     */
    public static class ViewHolder {
        public RoundedImageView n_adapter_chat_room_list_avatar;
        public TextView n_adapter_chat_room_list_nickname;
        public TextView n_adapter_chat_room_list_id;
        public TextView n_adapter_chat_room_list_amount;
        private LinearLayout n_adapter_chat_room_list_ll;
        public ImageView delete;
        public LinearLayout deleteLin;
    }

    /**
     * Both methods take a row position; only onChoose is called, from clickListener.
     */
    public interface N_CheyicheListener {
        void onChoose(int position);

        void onLongClick(int position);
    }

    /**
     * One instance is shared by all rows; it reads the row position from the tag set in getView.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mN_CheyicheListener != null)
                mN_CheyicheListener.onChoose((int) v.getTag());
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (mN_CheyicheListener != null)
                mN_CheyicheListener.onLongClick((int) v.getTag());
            return true;
        }
    };

}

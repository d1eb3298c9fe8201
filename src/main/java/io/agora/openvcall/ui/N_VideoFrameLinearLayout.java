/*
 * A horizontal strip of N_VideoFrameLayout tiles, starting with five of 67x64 dp, that callers
 * fill and empty by user id. videoFrameLayouts is kept in the same order as the children, so list
 * index and view index match as long as no other children are added. getEmptyVideoFrameLayout
 * reuses a free tile from index 1 onward or appends one. removeUser clears a tile in the first
 * five but deletes appended ones. Every tile's container click goes to one
 * IOnUserClickEventListener. Slot 0 is reserved: callers reach it through
 * getFirstVideoFrameLayout, and both the free-slot and position searches skip it.
 */
package io.agora.openvcall.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class N_VideoFrameLinearLayout extends LinearLayout {
    public N_VideoFrameLinearLayout(Context context) {
        super(context);
        init();
    }

    public N_VideoFrameLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public N_VideoFrameLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Field initializers run right after the super constructor returns, so this list exists before
     * the constructors call init().
     */
    private List<N_VideoFrameLayout> videoFrameLayouts = new ArrayList<>();

    private void init() {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // These five tiles are the fixed slots. removeUser only clears them and never removes
        // them.
        for (int i=0;i<5;i++){
            N_VideoFrameLayout n_videoFrameLayout = new N_VideoFrameLayout(getContext());
            // The relay reads iOnUserClickEventListener at click time, so a listener set after
            // construction still applies to these tiles.
            n_videoFrameLayout.setIOnClickEventListener(new N_VideoFrameLayout.N_IOnClickEventListener() {
                @Override
                public void onClickContainer(N_VideoFrameLayout n_VideoFrameLayout) {
                    if(iOnUserClickEventListener != null){
                        iOnUserClickEventListener.onUserClickContainer(n_VideoFrameLayout);
                    }
                }
            });
            // Every tile gets the same 67x64 dp size, converted with AndroidUtil.dp2px.
            LinearLayout.LayoutParams params = new LayoutParams(AndroidUtil.dp2px(getContext(),67), AndroidUtil.dp2px(getContext(), 64));
            addView(n_videoFrameLayout,params);
            videoFrameLayouts.add(n_videoFrameLayout);
        }
    }

    public N_VideoFrameLayout getFirstVideoFrameLayout() {
        return videoFrameLayouts.get(0);
    }
    /**
     * Checks every slot, including slot 0, and skips empty tiles. Returns false when nothing
     * matches.
     */
    public boolean isContainUser(int userId){
        boolean result = false;
        N_VideoFrameLayout nvfl;
        try {
            for(Iterator<N_VideoFrameLayout> iterator=videoFrameLayouts.iterator();iterator.hasNext();){
                nvfl = iterator.next();
                if(nvfl.getAgoraUser() == null){
                    continue;
                }
                if(nvfl.getAgoraUser().getUid() == userId){
                    result = true;
                    break;
                }
            }
        } catch (Exception e){
            LogUtil.e("", e);
        }
        return result;
    }

    public N_VideoFrameLayout getEmptyVideoFrameLayout() {
        N_VideoFrameLayout result = null;
        N_VideoFrameLayout vfl;
        // If slots 1–4 are all occupied, the loop finds nothing and a sixth tile is appended at
        // index 5.
        for(int i=1;i < videoFrameLayouts.size();i++){//the first slot is skipped
            vfl =videoFrameLayouts.get(i);
            if(vfl.getAgoraUser() == null){
                result = vfl;
                break;
            }
        }

        if(result == null){
            // An appended tile gets the same relay and size as the fixed ones, and is added to
            // both the view and the list so their indexes stay aligned.
            result = new N_VideoFrameLayout(getContext());
            result.setIOnClickEventListener(new N_VideoFrameLayout.N_IOnClickEventListener() {
                @Override
                public void onClickContainer(N_VideoFrameLayout n_VideoFrameLayout) {
                    if(iOnUserClickEventListener != null){
                        iOnUserClickEventListener.onUserClickContainer(n_VideoFrameLayout);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LayoutParams(AndroidUtil.dp2px(getContext(),67), AndroidUtil.dp2px(getContext(), 64));
            addView(result,params);
            videoFrameLayouts.add(result);
        }

        return result;
    }

    /**
     * Returns the first tile, including slot 0, whose bound uid equals userId, or null.
     */
    public N_VideoFrameLayout getViewFrameLayoutByUserId(int userId) {
        N_VideoFrameLayout result = null;
        N_VideoFrameLayout vfl;
        try {
            for(Iterator<N_VideoFrameLayout> iterator=videoFrameLayouts.iterator();iterator.hasNext();){
                vfl =iterator.next();
                if(vfl.getAgoraUser() == null){
                    continue;
                }
                if(vfl.getAgoraUser().getUid() == userId){
                    result = vfl;
                    break;
                }
            }
        } catch (Exception e){
            LogUtil.e("", e);
        }

        return result;
    }

    public void removeUser(int userId) {
        try {
            int position = getPositionByUserId(userId);
            // Indexes 5 and up are appended tiles. They are removed from the list and the view at
            // the same index, so later tiles shift down together. For example, with tiles 0–6 and
            // the user at 5, the old tile 6 becomes 5 in both.
            if(position > 4){
                videoFrameLayouts.remove(position);
                removeViewAt(position);
            } else {
                // This path also covers position -1. A user held in slot 0 is found here and
                // cleared. A user in no tile gives null, and the resulting exception is caught and
                // logged, leaving everything unchanged.
                N_VideoFrameLayout n_videoFrameLayout = getViewFrameLayoutByUserId(userId);
                n_videoFrameLayout.removeUser();
            }
        } catch (Exception e){
            LogUtil.e("", e);
        }
    }

    /**
     * Searches from index 1 only, and returns -1 when no tile there holds userId.
     */
    private int getPositionByUserId(int userId) {
        int result = -1;
        N_VideoFrameLayout vfl;
        try {
            for(int i=1;i < videoFrameLayouts.size();i++){//the first slot is skipped
                vfl = videoFrameLayouts.get(i);
                if(vfl.getAgoraUser() == null){
                    continue;
                }
                if(vfl.getAgoraUser().getUid() == userId){
                    result = i;
                    break;
                }
            }
        } catch (Exception e){
            LogUtil.e("", e);
        }

        return result;
    }

    /**
     * One listener shared by all tiles through their relays. While it is null, tile clicks are
     * dropped.
     */
    private IOnUserClickEventListener iOnUserClickEventListener;

    public IOnUserClickEventListener getOnUserClickEventListener() {
        return iOnUserClickEventListener;
    }

    public void setOnUserClickEventListener(IOnUserClickEventListener iOnUserClickEventListener) {
        this.iOnUserClickEventListener = iOnUserClickEventListener;
    }

    public interface IOnUserClickEventListener{
        void onUserClickContainer(N_VideoFrameLayout videoFrameLayout);
    }
}

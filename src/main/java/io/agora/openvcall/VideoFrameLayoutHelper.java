/*
 * Keeps an ordered list of video frame views, each holding one user's layout info or empty, and
 * finds, compacts and reorders users across them by uid. Views are appended with addView, and
 * lookups scan the list from the front, comparing getAgoraUser().getUid(). cleanUp packs occupied
 * views toward the front, and moveToFirst swaps a given user into slot 0. Both move users with
 * removeUser followed by setUserAndSurfaceView, so each view keeps its list position while users
 * change slots.
 */
package io.agora.openvcall;

import com.elnovik.ptm.utils.LogUtil;

import io.agora.openvcall.ui.VideoFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class VideoFrameLayoutHelper {
    /**
     * List order defines the slots: index 0 is the first slot that cleanUp fills and that
     * moveToFirst targets.
     */
    public List<VideoFrameLayout> mViews = new ArrayList<>();


    public void addView(VideoFrameLayout view) {
        mViews.add(view);
    }

    public boolean isContainUser(int userId) {
        boolean result = false;
        try {
            for (VideoFrameLayout videoFrameLayout : mViews) {
                if (videoFrameLayout.getAgoraUser() != null && videoFrameLayout.getAgoraUser().getUid() == userId) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return result;
    }


    /**
     * Returns the first view with no user, or null when every view is occupied or the list is
     * empty.
     */
    public VideoFrameLayout getEmptyVideoFrameLayout() {
        VideoFrameLayout result = null;
        for (VideoFrameLayout videoFrameLayout : mViews) {
            if (videoFrameLayout.getAgoraUser() == null) {
                result = videoFrameLayout;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first view whose user has this uid, or null; a lookup exception is logged and
     * also yields null.
     */
    public VideoFrameLayout getViewFrameLayoutByUserId(int userId) {
        VideoFrameLayout result = null;
        try {
            for (VideoFrameLayout videoFrameLayout : mViews) {
                if (videoFrameLayout.getAgoraUser() != null && videoFrameLayout.getAgoraUser().getUid() == userId) {
                    result = videoFrameLayout;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }

        return result;
    }

    /**
     * Moves users from the back into empty views at the front until no gaps remain.
     */
    public synchronized void cleanUp() {
        try {
            while (true) {
                int firstEmptyIndex = getFirstEmptyViewIndex();
                int lastNotEmptyIndex = getLastNotEmptyIndex();
                // Example with occupancy [U, empty, U, empty]: first empty is 1 and last occupied
                // is 2, so the user moves 2 to 1, giving [U, U, empty, empty]. Next pass: first
                // empty 2 and last occupied 1, so the loop stops. When all views are full, both
                // indexes are size-1. When all are empty, both are 0. For an empty list it is 0
                // versus -1. Each of these ends the loop.
                if (firstEmptyIndex >= lastNotEmptyIndex) {
                    break;
                } else {
                    moveUser(lastNotEmptyIndex, firstEmptyIndex);
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
    }

    /**
     * When no view is empty, this returns the last index rather than a sentinel, which lets
     * cleanUp's comparison stop. An empty list gives 0.
     */
    private int getFirstEmptyViewIndex() {
        int result = 0;
        try {
            for (int i = 0; i < mViews.size(); i++) {
                result = i;
                if (mViews.get(i).getAgoraUser() == null) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return result;
    }


    /**
     * When no view is occupied, the scan ends at 0, so this returns 0; an empty list gives -1.
     */
    private int getLastNotEmptyIndex() {
        int result = mViews.size() - 1;
        try {
            for (int i = mViews.size() - 1; i >= 0; i--) {
                result = i;
                if (mViews.get(i).getAgoraUser() != null) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return result;
    }

    private void moveUser(int fromIndex, int toIndex) {
        VideoFrameLayout fromView = mViews.get(fromIndex);
        VideoFrameLayout toView = mViews.get(toIndex);
        // The user is read before removeUser so it can be placed in the target view, and the
        // source view is left empty.
        VideoFrameLayout.VideoLayoutInfo user = fromView.getAgoraUser();
        fromView.removeUser();
        toView.setUserAndSurfaceView(user);
    }

    public void moveToFirst(VideoFrameLayout videoFrameLayout) {
        try {
            // Matching is by the user's uid, not by view identity. When nothing matches, position
            // is -1, and the failure from using that index is caught and logged below.
            int position = getPositionByVideoFrameLayout(videoFrameLayout);
            LogUtil.i("position:" + position);
            if (position != 0) {
                exchangePosition(0, position);
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }

    }

    private int getPositionByVideoFrameLayout(VideoFrameLayout videoFrameLayout) {
        int result = -1;
        try {
            for (int i = 0; i < mViews.size(); i++) {
                VideoFrameLayout v = mViews.get(i);
                if (v.getAgoraUser() != null && videoFrameLayout != null && v.getAgoraUser().getUid() == videoFrameLayout.getAgoraUser().getUid()) {
                    result = i;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtil.e("", e);
        }
        return result;
    }

    private void exchangePosition(int pos1, int pos2) {
        LogUtil.i("pos1:" + pos1 + ",pos2:" + pos2);
        VideoFrameLayout vfl1 = mViews.get(pos1);
        VideoFrameLayout vfl2 = mViews.get(pos2);
        // Both users are captured before either view is cleared, so the cross-assignment does not
        // lose one of them.
        VideoFrameLayout.VideoLayoutInfo user1 = vfl1.getAgoraUser();
        VideoFrameLayout.VideoLayoutInfo user2 = vfl2.getAgoraUser();

        vfl1.removeUser();
        vfl2.removeUser();

        vfl1.setUserAndSurfaceView(user2);
        vfl2.setUserAndSurfaceView(user1);

    }

}

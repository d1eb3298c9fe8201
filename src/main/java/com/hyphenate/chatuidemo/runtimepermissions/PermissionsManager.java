/*
 * Runs a caller's action once it is known whether a set of runtime permissions is held.
 * requestPermissionsIfNecessaryForResult checks each permission against the activity at call time,
 * then, on the main thread, either answers at once or adds a RequestFragment carrying the missing
 * permissions and the action. That fragment asks the system in onCreate, gets the answer in
 * onRequestPermissionsResult, removes itself and calls onGranted or onDenied with the first
 * refused permission. The manager is a lazily built singleton whose only state is a main-looper
 * Handler.
 */
package com.hyphenate.chatuidemo.runtimepermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.elnovik.ptm.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs an action once the permissions it needs are granted. Permissions already held run the
 * action at once; the missing ones are asked for through a small headless fragment added to the
 * activity, which receives the answer itself, so the activity needs no forwarding.
 */
public class PermissionsManager {

    /**
     * Tag of each added RequestFragment; several pending requests may share it, since every
     * request adds its own fragment.
     */
    private static final String FRAGMENT_TAG = "com.hyphenate.chatuidemo.runtimepermissions.request";
    private static PermissionsManager instance;

    /**
     * Posting through the main looper makes the action run on the main thread even for callers on
     * other threads, and always after the request call has returned.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private PermissionsManager() {
    }

    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With a null activity or action nothing happens and no callback ever comes; a null
     * permissions array throws in the loop, while an empty one ends in onGranted. Example: CAMERA
     * and RECORD_AUDIO asked for, CAMERA held, gives a missing list of just RECORD_AUDIO.
     */
    public void requestPermissionsIfNecessaryForResult(final Activity activity, String[] permissions, final PermissionsResultAction action) {
        if (activity == null || action == null) {
            return;
        }
        // The missing list is fixed here, on the calling thread, and the posted runnable only
        // reads it.
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // Posted even when nothing is missing, so onGranted is never called from inside this
        // method.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (missing.isEmpty()) {
                    action.onGranted();
                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.isFinishing()) {
                    action.onDenied(missing.get(0));
                } else {
                    RequestFragment fragment = new RequestFragment();
                    fragment.permissions = missing.toArray(new String[missing.size()]);
                    fragment.action = action;
                    FragmentManager manager = activity.getFragmentManager();
                    // commitAllowingStateLoss lets the add go through after the activity saved its
                    // state, where commit would throw.
                    manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Asks for its permissions when attached, hands the answer to its action and removes itself.
     */
    public static class RequestFragment extends Fragment {
        /**
         * Lets the fragment tell its own request's answer from any other delivered to it.
         */
        private static final int REQUEST_CODE = 0x7a;
        /**
         * Set by the manager before the fragment is added and never saved to a bundle, so both are
         * null in a fragment the system rebuilt, which onCreate checks for.
         */
        String[] permissions;
        PermissionsResultAction action;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null || action == null) {
                // recreated by the system after the asking screen was gone: nothing to answer
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Only ever reached at API 23 or above, because the manager adds the fragment only
            // there.
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            // A null action also drops a second delivery after the answer was already given.
            if (requestCode != REQUEST_CODE || action == null) {
                return;
            }
            String denied = null;
            // The first permission not granted wins, and one without a matching grant result
            // counts as refused. Example: requested A and B with results GRANTED and DENIED gives
            // denied = B.
            for (int i = 0; i < requested.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = requested[i];
                    break;
                }
            }
            // An empty answer, as when the system dialog was interrupted, is treated as a refusal
            // of the first permission asked for.
            if (requested.length == 0) {
                denied = permissions[0];
            }
            LogUtil.d("permissions result, denied: " + denied);
            // The action is cleared before it is called, so any later delivery hits the null check
            // above.
            PermissionsResultAction result = action;
            action = null;
            // getFragmentManager is null once the fragment is detached, so removal is skipped
            // then.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (denied == null) {
                result.onGranted();
            } else {
                result.onDenied(denied);
            }
        }
    }
}

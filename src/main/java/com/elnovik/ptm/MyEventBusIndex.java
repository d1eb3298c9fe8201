/*
 * Prebuilt EventBus subscriber index. The static block records, for each subscriber class, its
 * onEvent methods and their event types, so EventBus can look them up in a map instead of scanning
 * classes by reflection. It takes effect only once added to an EventBus builder. Each entry must
 * be kept in step with the @Subscribe methods of the listed classes.
 */
package com.elnovik.ptm;

import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.elnovik.ptm.event.CloseActivityEvent;
import com.elnovik.ptm.event.ContactListChangeEvent;
import com.elnovik.ptm.event.EMMessageEvent;
import com.elnovik.ptm.event.EaseUserInfoEvent;
import com.elnovik.ptm.event.RefreshConversationListEvent;
import com.elnovik.ptm.event.RefreshMainActivityFragmentEvent;
import com.elnovik.ptm.event.UserInfoModifiedEvent;
import com.elnovik.ptm.fragment.ChatRoomListFragment;
import com.elnovik.ptm.fragment.ContactListFragment;
import com.elnovik.ptm.fragment.ConversationFragment;
import com.elnovik.ptm.fragment.FafFragment;
import com.elnovik.ptm.fragment.HomeFragment;
import com.elnovik.ptm.fragment.ProfileFragment;
import com.elnovik.ptm.fragment.WrapperFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class; filled once in the static block and only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument lets EventBus also check superclasses. Entries without a ThreadMode
        // get the library default, POSTING, and are delivered on the posting thread.
        putIndex(new SimpleSubscriberInfo(ChatActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", CloseActivityEvent.class),
        }));

        // Both onEvent overloads share one name; EventBus tells them apart by event type and
        // delivers each on the main thread.
        putIndex(new SimpleSubscriberInfo(ConversationFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshConversationListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", EaseUserInfoEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ChatRoomListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshMainActivityFragmentEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(ProfileFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", UserInfoModifiedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(WrapperFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", EMMessageEvent.class, ThreadMode.MAIN),
        }));

        // ContactListFragment and ChatRoomListFragment both subscribe to
        // RefreshMainActivityFragmentEvent, so one post reaches both.
        putIndex(new SimpleSubscriberInfo(ContactListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", RefreshMainActivityFragmentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEvent", ContactListChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(FafFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", ContactListChangeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", HomeFragment.SearchEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A later entry for the same subscriber class would replace an earlier one in the map.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for classes not listed, which makes EventBus fall back to reflection for
        // them.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}

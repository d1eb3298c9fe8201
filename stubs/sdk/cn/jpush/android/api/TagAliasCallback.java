// Stand-in for the JPush push SDK (not served): result of a tag/alias request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    void gotResult(int responseCode, String alias, Set<String> tags);
}

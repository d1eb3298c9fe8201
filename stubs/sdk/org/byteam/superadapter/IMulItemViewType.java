// Stand-in for SuperAdapter (org.byteam.superadapter, not served): chooses a row layout per item.
package org.byteam.superadapter;

public interface IMulItemViewType<T> {

    int getViewTypeCount();

    int getItemViewType(int position, T t);

    int getLayoutId(int viewType);
}

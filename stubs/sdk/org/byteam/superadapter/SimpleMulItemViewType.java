// Stand-in for SuperAdapter (org.byteam.superadapter, not served): an IMulItemViewType whose type count defaults to one.
package org.byteam.superadapter;

public abstract class SimpleMulItemViewType<T> implements IMulItemViewType<T> {

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}

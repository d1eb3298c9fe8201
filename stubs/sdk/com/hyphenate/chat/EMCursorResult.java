// Stand-in for the Hyphenate (Easemob) IM SDK (not served): chat kept in memory on this device, no server.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a paged fetch: the items and the cursor to pass for the next page (empty at the end).
 */
public class EMCursorResult<T> {
    private String cursor;
    private List<T> data = new ArrayList<T>();

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }
}

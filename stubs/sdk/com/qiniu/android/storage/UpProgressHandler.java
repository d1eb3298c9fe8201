// Stand-in for the Qiniu upload SDK (the served one reaches only Qiniu's cloud hosts): progress of an upload.
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}

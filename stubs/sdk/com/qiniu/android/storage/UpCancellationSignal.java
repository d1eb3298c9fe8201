// Stand-in for the Qiniu upload SDK (the served one reaches only Qiniu's cloud hosts): lets the app cancel an upload.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}

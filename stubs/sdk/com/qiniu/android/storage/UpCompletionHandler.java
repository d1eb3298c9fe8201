// Stand-in for the Qiniu upload SDK (the served one reaches only Qiniu's cloud hosts): end of an upload.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    void complete(String key, ResponseInfo info, JSONObject response);
}

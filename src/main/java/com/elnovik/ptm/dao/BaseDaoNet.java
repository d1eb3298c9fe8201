/*
 * Sends HTTP GET, POST, PUT and DELETE requests through one shared AsyncHttpClient and reports
 * each request's lifecycle to an AjaxCallBack<String>, with the response body decoded as a String.
 * Each public entry point passes DEFAULT_DURATION to a private worker. The worker resets the
 * client's three timeouts and then builds the request in one of two ways: form parameters in
 * RequestParams, or an object serialized to JSON in a UTF-8 StringEntity. The setters at the end
 * add default headers to the shared client, so they change every request sent afterwards, from any
 * caller. Every handler turns an empty or missing body into the same placeholder text before it
 * calls the callback.
 */
package com.elnovik.ptm.dao;

import android.content.Context;
import android.text.TextUtils;

import com.elnovik.ptm.Configuration;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Final class with only static members: all of its state lives in the static client and that
 * client's default headers.
 */
public final class BaseDaoNet {
    /**
     * Timeout in milliseconds (AsyncHttpClient timeouts are milliseconds), so 30 seconds. It is
     * applied to the connect, socket and response timeouts before each request.
     */
    public static final int DEFAULT_DURATION = 30000;
    /**
     * Single client for the whole process. Headers added to it here or through the setters below
     * go out with every request it sends, and each worker sets its timeouts before sending.
     */
    public static final AsyncHttpClient client = new AsyncHttpClient();
    static {
        // 添加统一的请求headers
        client.addHeader("Accept", "application/json;charset=UTF-8");
        // setConfigHeader later adds this header again with the same name and the same value.
        client.addHeader("X-Pig-ApiVersion", Configuration.CURRENT_API_VERSION);
    }

    /**
     * post请求
     *
     * @param context
     * @param url
     * @param params
     * @param callback
     */
    public static void post(final Context context, String url, Map<String, String> params,
                            final AjaxCallBack<String> callback) {
        // Form variant: the map goes out as form parameters and isJson is false, so the worker
        // ignores its data argument.
        post(context, DEFAULT_DURATION, url, params, null, false, callback);
    }

    /**
     * 新post请求, json方式
     *
     * @param context
     * @param url
     * @param data
     * @param callback
     */
    public static void new_post(final Context context, String url, Object data,
                                final AjaxCallBack<String> callback) {
        // JSON variant: data is serialized by JsonUtil.pojo2json into the request body and no form
        // map is used. A null data sends the request with no body.
        post(context, DEFAULT_DURATION, url, null, data, true, callback);
    }

    /**
     * Form-encoded PUT, mirroring post(context, url, params, callback).
     */
    public static void put(final Context context, String url, Map<String, String> params,
                           final AjaxCallBack<String> callback) {
        put(context, DEFAULT_DURATION, url, params, null, false, callback);
    }

    /**
     * JSON-body PUT, mirroring new_post.
     */
    public static void new_put(final Context context, String url, Object data,
                    final AjaxCallBack<String> callback) {
        put(context, DEFAULT_DURATION, url, null, data, true, callback);
    }

    /**
     * Form DELETE. The worker hands the params to the client's delete overload that takes
     * RequestParams.
     */
    public static void delete(final Context context, String url, Map<String, String> params,
                              final AjaxCallBack<String> callback) {
        delete(context, DEFAULT_DURATION, url, params, null, false, callback);
    }

    /**
     * JSON-body DELETE. Whatever data serializes to is sent as the body of the DELETE request.
     */
    public static void new_delete(final Context context, String url, Object data,
                    final AjaxCallBack<String> callback) {
        delete(context, DEFAULT_DURATION, url, null, data, true, callback);
    }

    /**
     * Shared POST worker. It trims and logs the URL, resets the timeouts, then sends either form
     * params or a JSON entity, depending on isJson. Every handler callback is forwarded one-to-one
     * to the AjaxCallBack. The call returns at once and the callbacks run later, when the client
     * delivers them.
     */
    private static void post(final Context context, int duration, String url,
                             Map<String, String> params, Object data, boolean isJson, final AjaxCallBack<String> callback) {
        // urlTrimmer returns its argument unchanged, so the URL is used exactly as passed.
        url = urlTrimmer(url);
        LogUtil.d("post请求数据  请求地址：" + url);
        // printHeaderIfNecessary has an empty body, so this call has no effect.
        printHeaderIfNecessary();

        // 重置duration
        client.setConnectTimeout(duration);
        // The timeouts are set on the shared client, not per request. Every caller in this class
        // passes DEFAULT_DURATION, so the values stay at 30000.
        client.setTimeout(duration);
        client.setResponseTimeout(duration);

        // Form branch: the map's entries become parameters in the request body.
        if (!isJson) {
            final RequestParams rp = new RequestParams();
            // 添加请求参数

            String tp;
            // A null map sends the POST with an empty parameter set instead of failing.
            if (params != null) {
                for (Entry<String, String> en : params.entrySet()) {
                    tp = en.getValue();
                    rp.put(en.getKey(), tp);
                    // Every key and value is logged in plain text.
                    LogUtil.d("请求参数：" + en.getKey() + ">" + tp);
                }
            }
            // The URL is copied into a final local so the anonymous handler can capture it for its
            // log lines.
            final String finalUrl = url;
            // The context is passed to the client along with the request; the no-context overloads
            // below pass null here.
            client.post(context, finalUrl, rp, new AsyncHttpResponseHandler() {

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onProgress(long current, long count) {
                    callback.onLoading(current, count);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // Placeholder used when the server returns no body bytes. For example, a 204
                    // with an empty body reaches callback.onSuccess as (204, "网络异常"), so callers
                    // cannot tell an empty reply from this text by the body alone.
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        // new String(byte[]) decodes with the platform default charset, which is
                        // UTF-8 on Android.
                        body = new String(responseBody);
                    }
                    LogUtil.d("post请求数据成功：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                    // The status code is passed through unchanged, and headers are not forwarded
                    // to the callback.
                    callback.onSuccess(statusCode, body);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // The failure path uses the same placeholder rule as success, so a failed
                    // request with no body reports "网络异常" as its body.
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.e("post请求数据失败：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                    // The third argument is error.toString(), which is the exception's class name
                    // followed by its message.
                    callback.onFailed(statusCode, body, error.toString());

                }

                @Override
                public void onCancel() {
                    callback.onCancel();

                }

            });
        } else {

            // JSON branch: the body is a single serialized object rather than key/value pairs.
            StringEntity se;
            if (data != null) {
                String json_str = JsonUtil.pojo2json(data);
                LogUtil.i("请求参数：" + json_str);
                // The JSON text is encoded to bytes as UTF-8, matching the charset named in the
                // content type passed to the client below.
                se = new StringEntity(json_str, Charset.forName("UTF-8"));
                se.setContentEncoding("UTF-8");
            } else {
                LogUtil.i("无额外的请求参数");
                // With no data the entity is null, so the POST carries no body even though a JSON
                // content type is still passed.
                se = null;
            }

            final String finalUrl = url;
            // The content type is given explicitly here because the client's entity overload takes
            // it separately from the entity.
            client.post(context, finalUrl, se, "application/json;charset=UTF-8", new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(long current, long count) {
                    callback.onLoading(current, count);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    // Same logging and placeholder handling as the form branch, so both kinds of
                    // request look alike in the logs.
                    LogUtil.d("post请求数据成功：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                    callback.onSuccess(statusCode, body);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.e("post请求数据失败：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                    callback.onFailed(statusCode, body, error.toString());

                }

                @Override
                public void onCancel() {
                    callback.onCancel();

                }

            });

        }
    }

    /**
     * PUT worker. Apart from calling client.put and using "put" in its log text, it follows the
     * same steps as the POST worker.
     */
    private static void put(final Context context, int duration, String url,
                            Map<String, String> params, Object data, boolean isJson, final AjaxCallBack<String> callback) {
        url = urlTrimmer(url);
        LogUtil.d("put请求数据  请求地址：" + url);
        printHeaderIfNecessary();


        // 重置duration
        client.setConnectTimeout(duration);
        client.setTimeout(duration);
        // The same shared-timeout reset as in post; it must happen before client.put is called so
        // that the new values apply to this request.
        client.setResponseTimeout(duration);

        if (!isJson) {
            final RequestParams rp = new RequestParams();
            // 添加请求参数
            String tp;
            // A null map again yields an empty parameter set.
            if (params != null) {
                for (Entry<String, String> en : params.entrySet()) {
                    tp = en.getValue();
                    rp.put(en.getKey(), tp);
                    LogUtil.d("请求参数：" + en.getKey() + ">" + tp);
                }
            }

            final String finalUrl = url;
            // client.put with RequestParams sends the params as a form body.
            client.put(context, finalUrl, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(long current, long count) {
                    callback.onLoading(current, count);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.d("put请求数据成功：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                    callback.onSuccess(statusCode, body);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.e("put请求数据失败：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                    callback.onFailed(statusCode, body, error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        } else {
            StringEntity se;
            if (data != null) {
                String json_str = JsonUtil.pojo2json(data);
                LogUtil.i("请求参数：" + json_str);
                se = new StringEntity(json_str, Charset.forName("UTF-8"));
                se.setContentEncoding("UTF-8");
            } else {
                // A null data gives a bodiless PUT with the JSON content type still passed.
                LogUtil.i("无额外参数");
                se = null;
            }

            final String finalUrl = url;
            // JSON PUT through the client's entity-plus-content-type overload.
            client.put(context, finalUrl, se, "application/json;charset=UTF-8", new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(long current, long count) {
                    callback.onLoading(current, count);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.d("put请求数据成功：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                    callback.onSuccess(statusCode, body);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.e("put请求数据失败：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                    callback.onFailed(statusCode, body, error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }

    /**
     * DELETE worker, following the same two branches as the post and put workers.
     */
    private static void delete(final Context context, int duration, String url,
                               Map<String, String> params, Object data, boolean isJson, final AjaxCallBack<String> callback) {
        url = urlTrimmer(url);
        LogUtil.d("delete请求数据  请求地址：" + url);
        printHeaderIfNecessary();
        // 重置duration
        client.setConnectTimeout(duration);
        client.setTimeout(duration);
        // The timeout reset is again global to the client.
        client.setResponseTimeout(duration);

        if (!isJson) {
            final RequestParams rp = new RequestParams();
            // 添加请求参数
            String tp;
            if (params != null) {
                for (Entry<String, String> en : params.entrySet()) {
                    tp = en.getValue();
                    rp.put(en.getKey(), tp);
                    LogUtil.d("请求参数：" + en.getKey() + ">" + tp);
                }
            }
            final String finalUrl = url;
            // The null third argument means no extra per-request headers, so only the client's
            // default headers are sent. Parameters passed through this RequestParams overload are
            // placed on the URL's query string by AsyncHttpClient rather than in a body.
            client.delete(context, finalUrl, null, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(long current, long count) {
                    callback.onLoading(current, count);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.d("delete请求数据成功： 请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                    callback.onSuccess(statusCode, body);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.e("delete请求数据失败： 请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                    callback.onFailed(statusCode, body, error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }


            });
        } else {
            StringEntity se;
            if (data != null) {
                String json_str = JsonUtil.pojo2json(data);
                LogUtil.i("请求参数：" + json_str);
                se = new StringEntity(json_str, Charset.forName("UTF-8"));
                se.setContentEncoding("UTF-8");
            } else {
                LogUtil.i("无额外参数");
                se = null;
            }

            final String finalUrl = url;
            // This overload sends the JSON entity as the body of the DELETE request, with the
            // content type passed here.
            client.delete(context, finalUrl, se, "application/json;charset=UTF-8", new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(long current, long count) {
                    callback.onLoading(current, count);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.d("delete请求数据成功：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                    callback.onSuccess(statusCode, body);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.e("delete请求数据失败： 请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                    callback.onFailed(statusCode, body, error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });
        }
    }


    /**
     * 新get请求, 数据类型为json
     *
     * @param context
     * @param url
     * @param data
     * @param callback
     */
    public static void new_get(final Context context, String url, Map<String, Object> data,
                            final AjaxCallBack<String> callback) {
        get(context, DEFAULT_DURATION, url, null, data, true, callback);
    }

    /**
     * 老get请求，urlencode
     *
     * @param context
     * @param url
     * @param params
     * @param callback
     */
    public static void get(final Context context, String url, Map<String, String> params,
                           final AjaxCallBack<String> callback) {
        get(context, DEFAULT_DURATION, url, params, null, false, callback);
    }

    /*
     * The forms below take no Context (the older services call them so). They send the same
     * requests with no context, so the requests belong to no cancellable group.
     */

    public static void get(String url, Map<String, String> params, final AjaxCallBack<String> callback) {
        get(null, url, params, callback);
    }

    /**
     * Form POST with no context: it delegates with a null context, so the request is not tied to
     * any Context.
     */
    public static void post(String url, Map<String, String> params, final AjaxCallBack<String> callback) {
        post(null, url, params, callback);
    }

    /**
     * Form PUT with a null context.
     */
    public static void put(String url, Map<String, String> params, final AjaxCallBack<String> callback) {
        put(null, url, params, callback);
    }

    /**
     * Form DELETE with a null context.
     */
    public static void delete(String url, Map<String, String> params, final AjaxCallBack<String> callback) {
        delete(null, url, params, callback);
    }

    /**
     * JSON-query GET with a null context.
     */
    public static void new_get(String url, Map<String, Object> data, final AjaxCallBack<String> callback) {
        new_get(null, url, data, callback);
    }

    /**
     * JSON-body POST with a null context.
     */
    public static void new_post(String url, Object data, final AjaxCallBack<String> callback) {
        new_post(null, url, data, callback);
    }


    /**
     * GET worker. Unlike the other workers, its JSON branch puts nothing in a body: the data map's
     * entries become URL query parameters, and the content-type string is passed to the client
     * with no entity. The form branch hands the String map to client.get as RequestParams.
     */
    private static void get(final Context context, int duration, String url, Map<String, String> params,
                            Map<String, Object> data, boolean isJson, final AjaxCallBack<String> callback) {
        url = urlTrimmer(url);

        LogUtil.d("get请求数据  请求地址：" + url);
        printHeaderIfNecessary();
        // 重置duration
        client.setConnectTimeout(duration);
        client.setTimeout(duration);
        // The timeouts are reset before either branch sends, the same as in the other workers.
        client.setResponseTimeout(duration);

        if (!isJson) {
            final RequestParams rp = new RequestParams();
            // 添加请求参数
            String tp;
            // A null map sends the GET with no extra parameters.
            if (params != null) {
                for (Entry<String, String> en : params.entrySet()) {
                    tp = en.getValue();
                    rp.put(en.getKey(), tp);
                    LogUtil.d("请求参数：" + en.getKey() + ">" + tp);
                }
            }
            final String finalUrl = url;
            // In this overload the client appends rp to the URL as a query string itself, so
            // finalUrl, as logged, is the URL without its parameters.
            client.get(context, finalUrl, rp, new AsyncHttpResponseHandler() {

                @Override
                public void onProgress(long current, long count) {
                    callback.onLoading(current, count);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.d("get请求数据成功：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                    callback.onSuccess(statusCode, body);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.e("get请求数据失败：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                    callback.onFailed(statusCode, body, error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }


            });
        } else {

            // The "JSON" GET still encodes its parameters as a query string; the Object values go
            // through RequestParams.put(String, Object).
            final RequestParams rp = new RequestParams();
            if (data != null) {
                // A null data map leaves rp empty, so the URL is used as passed.
                for (Entry<String, Object> en : data.entrySet()) {
                    rp.put(en.getKey(), en.getValue());
                    LogUtil.d("请求参数：" + en.getKey() + ">" + en.getValue());
                }
            }
            final String finalUrl = AsyncHttpClient.getUrlWithQueryString(false, url, rp);
            // The null entity means no body; the JSON content type is only passed alongside the
            // request.
            client.get(context, finalUrl, null, "application/json;charset=UTF-8", new AsyncHttpResponseHandler() {
                @Override
                public void onProgress(long current, long count) {
                    callback.onLoading(current, count);
                }

                @Override
                public void onStart() {
                    callback.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    // Logs the full URL, query string included, unlike the form branch.
                    LogUtil.d("get请求数据成功：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                    callback.onSuccess(statusCode, body);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    String body = "网络异常";
                    if (responseBody != null && responseBody.length > 0) {
                        body = new String(responseBody);
                    }
                    LogUtil.e("get请求数据失败：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                    callback.onFailed(statusCode, body, error.toString());
                }

                @Override
                public void onCancel() {
                    callback.onCancel();
                }
            });

        }
    }

    /**
     * post请求
     *
     * @param context
     * @param url
     * @param params    参数
     * @param bytes     字节数组
     * @param callback
     */
    public static void post(final Context context, String url, Map<String, String> params, byte[] bytes,
                            final AjaxCallBack<String> callback) {
        // Multipart POST entry point: the form params plus an optional byte array, with the
        // default timeout.
        post(context, DEFAULT_DURATION, url, params, bytes, callback);
    }

    /**
     * Unlike the other workers, this one builds its parameters before resetting the timeouts. That
     * order is harmless because both steps finish before client.post is called.
     */
    private static void post(final Context context, int duration, String url, Map<String, String> params, byte[] bytes,
                             final AjaxCallBack<String> callback) {
        url = urlTrimmer(url);
        LogUtil.d("post请求数据  请求地址：" + url);
        printHeaderIfNecessary();

        final RequestParams rp = new RequestParams();
        // 添加请求参数
        String tp;
        // Text parameters go into the same RequestParams as the byte stream, so they are sent
        // together in one request.
        if (params != null) {
            for (Entry<String, String> en : params.entrySet()) {
                tp = en.getValue();
                rp.put(en.getKey(), tp);
                LogUtil.d("请求参数：" + en.getKey() + ">" + tp);
            }
        }
        // Only a non-null, non-empty array is attached. With null or zero-length bytes the request
        // is an ordinary form POST with no "img" part.
        if (bytes != null && bytes.length > 0) {
            LogUtil.d("请求参数：有一个bytes");
            ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
            // Adding an InputStream makes RequestParams build a multipart body, with the bytes
            // sent as the part named "img".
            rp.put("img", bais);
        }
        // 重置duration
        client.setConnectTimeout(duration);
        client.setTimeout(duration);
        client.setResponseTimeout(duration);

        final String finalUrl = url;
        // The form-style client.post overload; RequestParams decides between a plain form body and
        // multipart from its contents.
        client.post(context, finalUrl, rp, new AsyncHttpResponseHandler() {
            @Override
            public void onProgress(long current, long count) {
                callback.onLoading(current, count);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {
                String body = "网络异常";
                if (responseBody != null && responseBody.length > 0) {
                    body = new String(responseBody);
                }
                LogUtil.d("post请求数据成功：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body);
                // The same success forwarding as the other handlers, with the same placeholder
                // when the body is empty.
                callback.onSuccess(statusCode, body);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                String body = "网络异常";
                if (responseBody != null && responseBody.length > 0) {
                    body = new String(responseBody);
                }
                LogUtil.e("post请求数据失败：请求的地址：" + finalUrl + " 状态码:" + statusCode + " body:" + body, error);
                callback.onFailed(statusCode, body, error.toString());

            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

        });
    }

    /**
     * Has an empty body, so the calls to it in every worker do nothing.
     */
    private static void printHeaderIfNecessary() {
    }

    /**
     * With a non-empty authkey, Authorization and X-Pig-Token both receive the same key and
     * X-Pig-UID receives uid as given. With a null or empty authkey, all three headers are removed
     * and uid is ignored. For example, setAuthKey("", "7") removes them and does not set X-Pig-UID
     * to "7". Because the headers are set on the shared client, they apply to every later request.
     */
    public static final void setAuthKey(String authkey, String uid) {
        if (!TextUtils.isEmpty(authkey)) {
            LogUtil.d("setAuthKey()");
            client.addHeader("Authorization", authkey);
            client.addHeader("X-Pig-UID", uid);
            client.addHeader("X-Pig-Token", authkey);
        } else {
            client.removeHeader("Authorization");
            client.removeHeader("X-Pig-UID");
            client.removeHeader("X-Pig-Token");
        }
    }

    /**
     * Token-only form: sets (or, for an empty key, removes) Authorization and X-Pig-Token and leaves
     * X-Pig-UID as it is; MyApplication.onLogin sets the key together with the uid.
     */
    public static final void setAuthKey(String authkey) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one clears the two token
        // headers.
        if (!TextUtils.isEmpty(authkey)) {
            client.addHeader("Authorization", authkey);
            client.addHeader("X-Pig-Token", authkey);
        } else {
            client.removeHeader("Authorization");
            client.removeHeader("X-Pig-Token");
        }
    }

    /**
     *
     * @param version
     * @param lang
     * @param network
     * @param deviceId
     * @param model
     * @param osVersion
     */
    public static final void setConfigHeader(int version, String lang, String network, String deviceId, String model, String osVersion) {
        // Adds the device description headers to the shared client, where they stay for all later
        // requests until they are changed. "X-Pig-Device" is always the literal "android",
        // whatever is passed in.
        client.addHeader("X-Pig-Device", "android");
        client.addHeader("X-Pig-DeviceId", deviceId);
        client.addHeader("X-Pig-ApiVersion", Configuration.CURRENT_API_VERSION);
        // The int build number is sent as its decimal text; for example, 42 becomes "42".
        client.addHeader("X-Pig-Build", String.valueOf(version) );
        client.addHeader("X-Pig-Lang", lang);
        client.addHeader("X-Pig-Network", network);
        client.addHeader("X-Pig-Model", model);
        client.addHeader("X-Pig-OS", osVersion);
    }

    /**
     * Synchronized on BaseDaoNet.class. The coordinates are sent as Double.toString text, so 30.5
     * becomes "30.5", while very small magnitudes switch to exponent form: 0.0001 becomes
     * "1.0E-4".
     */
    public static final synchronized void  setLocationInConfigHeader( double longitude, double latitude) {
        client.addHeader("X-Pig-Longitude", String.valueOf(longitude));
        client.addHeader("X-Pig-Latitude", String.valueOf(latitude));
    }

    /**
     * Identity function: it returns url unchanged, so a null URL passes through it as null.
     */
    private static String urlTrimmer(String url) {
        return url;
    }

}

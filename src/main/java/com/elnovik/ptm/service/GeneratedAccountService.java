/*
 * Wraps account endpoints for adding, changing and deleting a user picture, requesting a
 * withdrawal, updating profile fields, binding a phone number and fetching a profile, each as two
 * overloads. The field overload puts every non-null argument into a parameter map and hands it to
 * the map overload. That overload sends the map through BaseDaoNet with the matching
 * AccountService URL and an AjaxCallBack that relays start, progress and cancel events unchanged.
 * On a reply, that callback parses the body into a Response, reports errorCode 0 as success with
 * the result and any other code as a failure; transport failures and parse errors become failures
 * with fixed codes.
 */
package com.elnovik.ptm.service;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.account.UserPicture;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.urls.v1.AccountService;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Every request method is final, so subclasses can't change the callback mapping; the class
 * declares no fields, and each call builds its own map and callback.
 */
public class GeneratedAccountService extends BaseService {

    /**
    * 添加用户照片接口，POST请求
    
    * @param userId  用户的id。
    * @param picture  图片
    * @param callback 接口回调
    */
    public final void postAccountPictureAdd(Context context, String userId, String picture, final ServiceCallBack<UserPicture> callback) {
    	// A key is left out, not sent as null, when its argument is null, while an empty string is
    	// still sent; for example postAccountPictureAdd(ctx, "42", null, cb) sends only userId=42
    	// and no picture key at all.
    	Map<String, String> params = new HashMap<String, String>();
        if (userId != null) {
            params.put("userId", userId);
        }
        if (picture != null) {
            params.put("picture", picture);
        }
    	// Delegates so both overloads share one request path and one response mapping.
    	postAccountPictureAdd(context, params, callback);
    }
    
    /**
     * 添加用户照片接口，POST请求，通过params传入请求参数
     */
    public final void postAccountPictureAdd(Context context, Map<String, String> params, final ServiceCallBack<UserPicture> callback) {
        // callback may be null: each relay below checks it, so the request is still sent and its
        // outcome is only logged.
        BaseDaoNet.post(context, AccountService.ACCOUNT_PICTURE_ADD, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    // Progress arrives as count and current and is passed on unchanged; this layer
                    // doesn't turn it into a fraction.
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // The transport's statusCode goes only to the log; the caller always receives 2009
                // in its place, with the show and detail messages passed through.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 添加照片接口返回的字符串:"  + t);
                // With no callback the body is logged but never parsed.
                if (callback != null) {
                    try {
                        // json2node first reads the body into a JSON tree, then node2pojo maps it
                        // onto Response; the anonymous TypeReference subclass keeps the generic
                        // Response<UserPicture> type at runtime so Jackson can build the nested
                        // result. A failure in either step drops into the catch below.
                        Response<UserPicture> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
                                new TypeReference<Response<UserPicture>>() {
                                });
                        // errorCode 0 is the only success case: a body with errorCode 0 yields
                        // onSuccess(result), while errorCode 5 with errorMessage "x" yields
                        // onFailed(5, "x", "").
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Because the callback calls sit inside this try, an exception thrown by
                        // the caller's own onSuccess or onFailed also lands here and is reported
                        // as onFailed with -2 after that first call.
                        callback.onFailed(-2, "解析添加照片接口结果失败" , "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancellation is forwarded without logging, unlike failures and replies.
                    callback.onCancel();
                }
            }
        });
    }
    
    
    /**
    * 提现接口，POST请求
    
    * @param realName  用户真实姓名
    * @param amount  提现金额
    * @param alipayAccount  支付宝账户
    * @param mobile  手机号码
    * @param callback 接口回调
    */
    public final void postAccountWithDraw(Context context, String realName, String amount, String alipayAccount, String mobile, final ServiceCallBack<Object> callback) {
    	// Builds the withdrawal form from whichever of realName, amount, alipayAccount and mobile
    	// are non-null; amount stays a string, so it is sent exactly as the caller formats it,
    	// e.g. only amount "100" set sends a single key.
    	Map<String, String> params = new HashMap<String, String>();
        if (realName != null) {
            params.put("realName", realName);
        }
        if (amount != null) {
            params.put("amount", amount);
        }
        if (alipayAccount != null) {
            params.put("alipayAccount", alipayAccount);
        }
        if (mobile != null) {
            params.put("mobile", mobile);
        }
    	postAccountWithDraw(context, params, callback);
    }
    
    /**
     * 提现接口，POST请求，通过params传入请求参数
     * @param params realName, amount, alipayAccount, mobile
     */
    public final void postAccountWithDraw(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        // Same relay as the picture-add request, but typed Response<Object>, so the result reaches
        // the caller as whatever Jackson builds for untyped JSON (a map, list, string, number or
        // boolean).
        BaseDaoNet.post(context, AccountService.ACCOUNT_WITHDRAW, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    // Code 2009 replaces every transport status here too, so callers can't tell
                    // one transport status from another by code.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 提现数据提交接口返回的字符串:"  + t);
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                // A non-zero errorCode is passed through as the failure code with
                                // an empty detail message, so it stays apart from 2009 and -2
                                // unless the server itself sends those values.
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析提现数据提交接口结果失败" , "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
    
    
    /**
    * 更新个人信息接口，PUT请求。
    
    * @param photoUrl  用户的头像图片
    * @param nickName  用户给自己起的姓名。
    * @param sex  性别
    * @param signature  个性签名
    * @param callback 接口回调
    */
    public final void putUserInfo(Context context, String photoUrl, String nickName, String sex, String signature, final ServiceCallBack<Object> callback) {
    	// Passing null for a field omits its key from the request, while an empty string still
    	// sends the key with an empty value.
    	Map<String, String> params = new HashMap<String, String>();
        if (photoUrl != null) {
            params.put("photoUrl", photoUrl);
        }
        if (nickName != null) {
            params.put("nickName", nickName);
        }
        if (sex != null) {
            params.put("sex", sex);
        }
        if (signature != null) {
            params.put("signature", signature);
        }
    	putUserInfo(context, params, callback);
    }
    
    /**
     * 更新个人信息接口，PUT请求。通过params传入请求参数
     * @param params photoUrl, nickName, sex, signature
     */
    public final void putUserInfo(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        // Uses BaseDaoNet.put rather than post; the response mapping matches the other requests.
        BaseDaoNet.put(context, AccountService.ACCOUNT_UPDATE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 更新用户信息接口返回的字符串:"  + t);
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                // The untyped result is handed over without checks; the caller
                                // must cast it to whatever shape it expects.
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析更新用户信息接口结果失败" , "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
    
    
    /**
    * 修改照片信息接口，PUT请求
    
    * @param userId  用户的id
    * @param picture  图片
    * @param pictureId  这张照片的id
    * @param callback 接口回调
    */
    public final void putAccountPictureUpdate(Context context, String userId, String picture, String pictureId, final ServiceCallBack<Object> callback) {
    	// Like the other keys, pictureId is dropped when null, and the request then goes out
    	// without it.
    	Map<String, String> params = new HashMap<String, String>();
        if (userId != null) {
            params.put("userId", userId);
        }
        if (picture != null) {
            params.put("picture", picture);
        }
        if (pictureId != null) {
            params.put("pictureId", pictureId);
        }
    	putAccountPictureUpdate(context, params, callback);
    }
    
    /**
     * 修改照片信息接口，PUT请求，通过params传入请求参数
     * @param params userId, picture, pictureId
     */
    public final void putAccountPictureUpdate(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        // Same PUT path and mapping as putUserInfo, differing only in the URL constant and the log
        // text.
        BaseDaoNet.put(context, AccountService.ACCOUNT_PICTURE_UPDATE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    // As in the other requests, the original statusCode survives only in the debug
                    // log line above.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 修改照片信息接口返回的字符串:"  + t);
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // A body that isn't valid JSON, or doesn't fit Response, ends here with
                        // code -2 and a fixed message, never with the raw text.
                        callback.onFailed(-2, "解析修改照片信息接口结果失败" , "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
    
    /**
    * 修改绑定的电话或者直接绑定电话接口，PUT请求
    
    * @param phone  手机号码
    * @param code  验证码
    * @param callback 接口回调
    */
    public final void putPutBindPhone(Context context, String phone, String code, final ServiceCallBack<Object> callback) {
    	// phone and code are sent as given; nothing here checks their format or length.
    	Map<String, String> params = new HashMap<String, String>();
        if (phone != null) {
            params.put("phone", phone);
        }
        if (code != null) {
            params.put("code", code);
        }
    	putPutBindPhone(context, params, callback);
    }
    
    /**
     * 修改绑定的电话或者直接绑定电话接口，PUT请求，通过params传入请求参数
     * @param params phone, code
     */
    public final void putPutBindPhone(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        // Sent as PUT to the PUT_BING_PHONE constant, with the same relay as the other requests.
        BaseDaoNet.put(context, AccountService.PUT_BING_PHONE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 修改绑定的电话或者直接绑定电话接口返回的字符串:"  + t);
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析修改绑定的电话或者直接绑定电话接口结果失败" , "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
    
    
    /**
    * 删除照片信息接口，DELETE请求
    
    * @param userId  用户的id
    * @param pictureId  图片的id
    * @param callback 接口回调
    */
    public final void deleteAccountPicture(Context context, String userId, String pictureId, final ServiceCallBack<Object> callback) {
    	// Either key is omitted when its argument is null, and the request is still sent.
    	Map<String, String> params = new HashMap<String, String>();
        if (userId != null) {
            params.put("userId", userId);
        }
        if (pictureId != null) {
            params.put("pictureId", pictureId);
        }
    	deleteAccountPicture(context, params, callback);
    }
    
    /**
     * 删除照片信息接口，DELETE请求，通过params传入请求参数
     * @param params userId, pictureId
     */
    public final void deleteAccountPicture(Context context, Map<String, String> params, final ServiceCallBack<Object> callback) {
        // Goes through BaseDaoNet.delete with the same map; how that map is encoded for a DELETE
        // is left to BaseDaoNet.
        BaseDaoNet.delete(context, AccountService.ACCOUNT_PICTURE_DELETE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 删除照片信息接口返回的字符串:"  + t);
                if (callback != null) {
                    try {
                        Response<Object> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
                                new TypeReference<Response<Object>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(-2, "解析删除照片信息接口结果失败" , "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }
    
    
    /**
    * 查询个人信息接口，GET请求
    
    * @param userId  用户的id
    * @param callback 接口回调
    */
    public final void getUserProfile(Context context, String userId, final ServiceCallBack<UserInfo> callback) {
    	// The profile lookup sends only userId; a null userId sends an empty map.
    	Map<String, String> params = new HashMap<String, String>();
        if (userId != null) {
            params.put("userId", userId);
        }
    	getUserProfile(context, params, callback);
    }
    
    /**
     * 查询个人信息接口，GET请求，通过params传入请求参数
     * @param params userId
     */
    public final void getUserProfile(Context context, Map<String, String> params, final ServiceCallBack<UserInfo> callback) {
        // A GET whose reply is parsed into Response<UserInfo>, so the caller receives a typed
        // UserInfo rather than an untyped object.
        BaseDaoNet.get(context, AccountService.GET_USER_PROFILE, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String t) {
                LogUtil.d("statusCode == " + statusCode + ", 查询个人信息接口返回的字符串:"  + t);
                if (callback != null) {
                    try {
                        Response<UserInfo> result = JsonUtil.node2pojo(JsonUtil.json2node(t),
                                new TypeReference<Response<UserInfo>>() {
                                });
                        switch (result.getErrorCode()) {
                            case 0:
                                callback.onSuccess(result.getResult());
                                break;
                            default:
                                callback.onFailed(result.getErrorCode(), result.getErrorMessage(), "");
                                break;
                        }
                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures reach the caller only as -2 and this fixed message; the
                        // stack trace goes to LogUtil.e.
                        callback.onFailed(-2, "解析查询个人信息接口结果失败" , "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancellation carries no code or message to the caller.
                    callback.onCancel();
                }
            }
        });
    }
    

}

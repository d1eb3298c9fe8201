/*
 * Wraps a set of order endpoints (joining, rating, operating, listing, creating and closing
 * orders) as asynchronous calls that report their outcome to a typed ServiceCallBack. Most
 * operations have two overloads: one takes plain strings, copies the non-null ones into a HashMap
 * and passes it to the second. The second sends the map through BaseDaoNet to a Contact endpoint
 * with an AjaxCallBack<String>. The two delete operations have no map; they pass the order id to a
 * Contact method that builds the endpoint. Every adapter forwards start, progress and cancel
 * events as they arrive and reports transport failures under code 2009. A reply is parsed into a
 * Response<T>, where error code 0 means success and any other code, or an exception, means
 * failure; no state is shared between calls.
 */
package com.elnovik.ptm.service;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.elnovik.ptm.Contact;
import com.elnovik.ptm.bean.Response;
import com.elnovik.ptm.bean.gameplayorderresource.GameOrderListResult;
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrder;
import com.elnovik.ptm.bean.gameplayorderresource.GameRangeOrderListResult;
import com.elnovik.ptm.dao.AjaxCallBack;
import com.elnovik.ptm.dao.BaseDaoNet;
import com.elnovik.ptm.utils.JsonUtil;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Extends BaseService, through which the unqualified SERVICE_LAYER_ERROR code used below is
 * reached. All methods are final, so a subclass can add operations but cannot change how these
 * requests are sent or parsed.
 */
public class GeneratedGamePlayOrderResourceService extends BaseService {
    /**
     * <B>接口名称：</B>用户加入范围订单接口<BR>
     * <B>访问方式：</B>PUT<BR>
     */
    public final void putplayerJoinRangeOrder(String orderId, final ServiceCallBack<Object> callBack) {
        // Only non-null arguments become entries, so a null orderId gives an empty map and the
        // request goes out with no orderId key at all, not an empty value; an empty string, by
        // contrast, is put in as is.
        Map<String, String> params = new HashMap<>();
        if (orderId != null) {
            params.put("orderId", orderId);
        }

        // Delegates to the Map overload, which owns the network call; a caller that already holds
        // a parameter map can call that overload directly and skip this copy step.
        putplayerJoinRangeOrder(params, callBack);
    }

    /**
     * Sends params to Contact.JOIN_ORDER with BaseDaoNet.put and turns the raw string reply into
     * ServiceCallBack events. callback may be null: every event is then dropped, and a reply is
     * logged but never parsed.
     */
    public final void putplayerJoinRangeOrder(Map<String, String> params, final ServiceCallBack<Object> callback) {
        // The anonymous AjaxCallBack is an adapter: it translates the transport layer's
        // string-based events into the typed events the caller registered.
        BaseDaoNet.put(Contact.JOIN_ORDER, params, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // Each forward is guarded because a null callback is accepted; dropping these
                // checks would throw inside the transport's callback thread whenever a caller
                // passes no callback.
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callback != null) {
                    // count and current are passed through unchanged; this layer does no progress
                    // arithmetic of its own.
                    callback.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                // The transport's statusCode appears only in this debug log; the caller never
                // receives it.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    // The transport status is replaced by the fixed code 2009, so a caller cannot
                    // tell one transport failure from another by code. It can still tell a
                    // transport failure from a server-reported error code or from
                    // SERVICE_LAYER_ERROR.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                // statusCode here plays no part in the outcome; only the error code inside the
                // parsed body decides between onSuccess and onFailed.
                LogUtil.d("statusCode == " + statusCode + ", 用户加入范围订单接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        // Parsing takes two steps: text to JsonNode, then node to
                        // Response<Object>. The anonymous TypeReference keeps the generic type,
                        // which the mapper would otherwise lose to erasure.
                        JsonNode node = JsonUtil.json2node(result);
                        Response<Object> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<Object>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        // Error code 0 is the only success value. For example, a body parsed to
                        // error code 0 calls onSuccess with its result, while error code 1003
                        // calls onFailed(1003, errorMessage, "").
                        switch (errorCode) {
                            case 0:
                                // For this endpoint the result is declared as Object, so the
                                // caller receives the loosely typed value the mapper produced,
                                // with no conversion here.
                                callback.onSuccess(resultBean.getResult());
                                break;
                            default:
                                // The server's own error code and message go to the caller
                                // unchanged; the detail argument is always the empty string on
                                // this path.
                                callback.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        // The catch covers everything in the try, including the caller's own
                        // onSuccess or onFailed. An exception thrown there is logged and then
                        // reported as a further onFailed with SERVICE_LAYER_ERROR.
                        LogUtil.e(e.getMessage(), e);
                        // Any parse failure, such as a body that is not JSON, reaches the caller
                        // as SERVICE_LAYER_ERROR with a fixed message and an empty detail string.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析用户加入范围订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancellation is forwarded as is; this adapter sends no onFailed after it.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>评价订单<BR>
     * <B>访问方式：</B>PUT<BR>
     */
    public final void putReportOrder(String orderId, String reportDesc, String score, final ServiceCallBack<Object> callBack) {
        // Each of orderId, reportDesc and score is added only when non-null. For example, ("88",
        // null, "5") gives {orderId=88, score=5}. score travels as a string, and this method does
        // no number format or range check on it.
        Map<String, String> params = new HashMap<>();
        if (orderId != null) {
            params.put("orderId", orderId);
        }
        if (reportDesc != null) {
            params.put("reportDesc", reportDesc);
        }
        if (score != null) {
            params.put("score", score);
        }

        // Hands the built map to the Map overload, which performs the PUT.
        putReportOrder(params, callBack);
    }

    /**
     * Same adapter pattern as putplayerJoinRangeOrder, aimed at Contact.PINGJIA_DINGDAN with PUT;
     * the reply is parsed as Response<Object>.
     */
    public final void putReportOrder(Map<String, String> params, final ServiceCallBack<Object> callback) {
        BaseDaoNet.put(Contact.PINGJIA_DINGDAN, params, new AjaxCallBack<String>() {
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
                // Logged before the null check, so a failure is recorded even when no callback was
                // given.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    // As in the other operations, the caller sees 2009 instead of the transport's
                    // statusCode.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                // The raw body is logged before parsing, so a malformed reply can still be
                // inspected after it has been turned into SERVICE_LAYER_ERROR.
                LogUtil.d("statusCode == " + statusCode + ", 评价订单接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        // A body that is not valid JSON fails here and goes straight to the catch,
                        // skipping the error-code switch.
                        JsonNode node = JsonUtil.json2node(result);
                        Response<Object> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<Object>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        // Only 0 counts as success; any other code, negative ones included, goes
                        // to onFailed.
                        switch (errorCode) {
                            case 0:
                                // The result is passed on as the Object the mapper built; no
                                // fields are checked here.
                                callback.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callback.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        // Logs the full exception with its stack, while the caller gets only the
                        // fixed message.
                        LogUtil.e(e.getMessage(), e);
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析评价订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancellation goes to the caller as is, with no parsing or logging.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>操作订单<BR>
     * <B>访问方式：</B>PUT<BR>
     */
    public final void putCompleteOrder(String orderId, String opt, final ServiceCallBack<Object> callBack) {
        // orderId and opt are copied when non-null. opt is sent as given, and this method does not
        // check its value; ("88", "1") gives {orderId=88, opt=1}.
        Map<String, String> params = new HashMap<>();
        if (orderId != null) {
            params.put("orderId", orderId);
        }
        if (opt != null) {
            params.put("opt", opt);
        }

        // Delegates to the Map overload, which issues the PUT.
        putCompleteOrder(params, callBack);
    }

    public final void putCompleteOrder(Map<String, String> params, final ServiceCallBack<Object> callback) {
        // PUT to Contact.COMPLETE_ORDER using the same adapter as the other PUT operations;
        // success carries a Response<Object> result.
        BaseDaoNet.put(Contact.COMPLETE_ORDER, params, new AjaxCallBack<String>() {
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
                // The statusCode reaches only this log line.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    // Transport failures are folded into code 2009 before reaching the caller.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                // statusCode is logged next to the body, but only the parsed error code is used to
                // decide the outcome.
                LogUtil.d("statusCode == " + statusCode + ", 操作订单接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        JsonNode node = JsonUtil.json2node(result);
                        // Binds to Response<Object>; an unmappable body throws here and is
                        // reported through the catch.
                        Response<Object> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<Object>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        // Error code 0 means success; e.g. 0 calls onSuccess, 1003 calls
                        // onFailed(1003, errorMessage, "").
                        switch (errorCode) {
                            case 0:
                                callback.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callback.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // A parse or callback exception is reported once more as
                        // SERVICE_LAYER_ERROR with a fixed message.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析操作订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancel is forwarded as is.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>获取对应的游戏范围订单列表<BR>
     * <B>访问方式：</B>GET<BR>
     */
    public final void getGameRangeOrderList(String gameId, String pageIndex, String pageSize, String userOrderType, final ServiceCallBack<GameRangeOrderListResult> callBack) {
        // Paging values arrive as strings and are forwarded unchecked. For example ("12", "1",
        // null, "2") gives {gameId=12, pageIndex=1, userOrderType=2}, with no pageSize key.
        Map<String, String> params = new HashMap<>();
        if (gameId != null) {
            params.put("gameId", gameId);
        }
        if (pageIndex != null) {
            params.put("pageIndex", pageIndex);
        }
        if (pageSize != null) {
            params.put("pageSize", pageSize);
        }
        if (userOrderType != null) {
            params.put("userOrderType", userOrderType);
        }

        // Delegates to the Map overload, which performs the GET.
        getGameRangeOrderList(params, callBack);
    }

    public final void getGameRangeOrderList(Map<String, String> params, final ServiceCallBack<GameRangeOrderListResult> callback) {
        // Sends params with BaseDaoNet.get to Contact.QUERY_GAME_RANGE_LIST; the adapter has the
        // same shape as the PUT calls above.
        BaseDaoNet.get(Contact.QUERY_GAME_RANGE_LIST, params, new AjaxCallBack<String>() {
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
                // Logs transport details that the caller does not receive.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    // Transport failures reach the caller as 2009.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                // The body is logged whole; a long list reply can make this line large.
                LogUtil.d("statusCode == " + statusCode + ", 获取对应的游戏范围订单列表接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        JsonNode node = JsonUtil.json2node(result);
                        // The TypeReference names GameRangeOrderListResult, so onSuccess receives
                        // that type directly; a body the mapper cannot bind to it throws and lands
                        // in the catch.
                        Response<GameRangeOrderListResult> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<GameRangeOrderListResult>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        switch (errorCode) {
                            case 0:
                                // The typed list result is passed on without a null check.
                                callback.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callback.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become SERVICE_LAYER_ERROR with a fixed message.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获取对应的游戏范围订单列表接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancel is forwarded as is.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>查询自己的订单列表<BR>
     * <B>访问方式：</B>GET<BR>
     */
    public final void getQueryOrderList(String pageIndex, String pageSize, String type, final ServiceCallBack<GameOrderListResult> callBack) {
        // pageIndex, pageSize and type follow the same null-skipping rule, so passing null for all
        // three sends an empty map.
        Map<String, String> params = new HashMap<>();
        if (pageIndex != null) {
            params.put("pageIndex", pageIndex);
        }
        if (pageSize != null) {
            params.put("pageSize", pageSize);
        }
        if (type != null) {
            params.put("type", type);
        }

        // Delegates to the Map overload, which performs the GET.
        getQueryOrderList(params, callBack);
    }

    public final void getQueryOrderList(Map<String, String> params, final ServiceCallBack<GameOrderListResult> callback) {
        // GET to Contact.QUERY_ORDER_LIST; success yields a GameOrderListResult rather than the
        // range-order list type used by the other list calls.
        BaseDaoNet.get(Contact.QUERY_ORDER_LIST, params, new AjaxCallBack<String>() {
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
                // The transport status is logged here and then replaced by 2009 for the caller.
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                // statusCode is logged but plays no part in the outcome.
                LogUtil.d("statusCode == " + statusCode + ", 查询自己的订单列表接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        JsonNode node = JsonUtil.json2node(result);
                        // Binds the body to Response<GameOrderListResult>; a shape mismatch throws
                        // and is reported as SERVICE_LAYER_ERROR.
                        Response<GameOrderListResult> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<GameOrderListResult>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        // Error code 0 gives onSuccess with the typed list; any other code gives
                        // onFailed with the server's message.
                        switch (errorCode) {
                            case 0:
                                callback.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callback.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // The fixed message names this operation, so the caller can tell which
                        // parse failed.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析查询自己的订单列表接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancel is forwarded as is.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>获取自己发布的进行中游戏范围订单列表<BR>
     * <B>访问方式：</B>GET<BR>
     */
    public final void getQueryDoingGameRangeOrderList(String pageIndex, String pageSize, final ServiceCallBack<GameRangeOrderListResult> callBack) {
        // Only paging is sent; nothing in this map identifies a user, so which orders come back is
        // not chosen by these arguments.
        Map<String, String> params = new HashMap<>();
        if (pageIndex != null) {
            params.put("pageIndex", pageIndex);
        }
        if (pageSize != null) {
            params.put("pageSize", pageSize);
        }

        // Delegates to the Map overload, which performs the GET.
        getQueryDoingGameRangeOrderList(params, callBack);
    }

    public final void getQueryDoingGameRangeOrderList(Map<String, String> params, final ServiceCallBack<GameRangeOrderListResult> callback) {
        // GET to Contact.QUERY_DOING_GAME_RANGE_ORDER_LIST. It returns the same
        // GameRangeOrderListResult type as getGameRangeOrderList, so callers can share handling
        // for both.
        BaseDaoNet.get(Contact.QUERY_DOING_GAME_RANGE_ORDER_LIST, params, new AjaxCallBack<String>() {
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
                    // Transport failures reach the caller as 2009.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 获取自己发布的进行中游戏范围订单列表接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        JsonNode node = JsonUtil.json2node(result);
                        // Binding to GameRangeOrderListResult lets onSuccess deliver a typed list.
                        Response<GameRangeOrderListResult> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<GameRangeOrderListResult>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        // Only error code 0 counts as success.
                        switch (errorCode) {
                            case 0:
                                callback.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callback.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become SERVICE_LAYER_ERROR with a message naming this
                        // operation.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析获取自己发布的进行中游戏范围订单列表接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancel is forwarded as is.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>创建一个订单<BR>
     * <B>访问方式：</B>POST<BR>
     */
    public final void postcreateOrder(String userId, String desc, String gameType, String times, final ServiceCallBack<Object> callBack) {
        // userId, desc, gameType and times are added when non-null; ("7", null, "2", "3") gives
        // {userId=7, gameType=2, times=3}.
        Map<String, String> params = new HashMap<>();
        if (userId != null) {
            params.put("userId", userId);
        }
        if (desc != null) {
            params.put("desc", desc);
        }
        if (gameType != null) {
            params.put("gameType", gameType);
        }
        if (times != null) {
            params.put("times", times);
        }

        // Delegates to the Map overload, which performs the POST.
        postcreateOrder(params, callBack);
    }

    public final void postcreateOrder(Map<String, String> params, final ServiceCallBack<Object> callback) {
        // Uses BaseDaoNet.post; apart from the HTTP method and the Contact.CREATE_ORDER endpoint,
        // the adapter and parsing match the PUT operations.
        BaseDaoNet.post(Contact.CREATE_ORDER, params, new AjaxCallBack<String>() {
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
                // Transport failures reach the caller as 2009.
                if (callback != null) {
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 创建订单接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        JsonNode node = JsonUtil.json2node(result);
                        // Parsed as Response<Object>, so whatever the server returns for a created
                        // order reaches the caller without a typed model.
                        Response<Object> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<Object>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        // Error code 0 means the creation succeeded; any other code is passed to
                        // the caller with the server's message.
                        switch (errorCode) {
                            case 0:
                                callback.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callback.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become SERVICE_LAYER_ERROR with a fixed message.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析创建订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancel is forwarded as is.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>创建一个范围订单<BR>
     * <B>访问方式：</B>POST<BR>
     */
    public final void postCreateGameRangeOrder(String amount, String desc, String gameType, String times, String OrderType, final ServiceCallBack<GameRangeOrder> callBack) {
        // amount, desc, gameType and times are added under their own names and OrderType under the
        // key OrderType, capitalised as written. These strings are the keys BaseDaoNet receives,
        // so renaming one changes the request.
        Map<String, String> params = new HashMap<>();
        if (amount != null) {
            params.put("amount", amount);
        }
        if (desc != null) {
            params.put("desc", desc);
        }
        if (gameType != null) {
            params.put("gameType", gameType);
        }
        if (times != null) {
            params.put("times", times);
        }
        if (OrderType != null) {
            params.put("OrderType", OrderType);
        }

        // Delegates to the Map overload, which performs the POST.
        postCreateGameRangeOrder(params, callBack);
    }

    public final void postCreateGameRangeOrder(Map<String, String> params, final ServiceCallBack<GameRangeOrder> callback) {
        // POST to Contact.CREATE_GAME_RANGE_ORDER. Unlike postcreateOrder, success carries a typed
        // GameRangeOrder.
        BaseDaoNet.post(Contact.CREATE_GAME_RANGE_ORDER, params, new AjaxCallBack<String>() {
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
                    // Transport failures reach the caller as 2009.
                    callback.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 创建一个范围订单接口返回的字符串:" + result);
                if (callback != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        JsonNode node = JsonUtil.json2node(result);
                        // Binds the result to GameRangeOrder, so onSuccess receives a single order
                        // object, not a list.
                        Response<GameRangeOrder> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<GameRangeOrder>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        // Only error code 0 delivers the created order; any other code gives
                        // onFailed.
                        switch (errorCode) {
                            case 0:
                                callback.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callback.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become SERVICE_LAYER_ERROR with a fixed message.
                        callback.onFailed(SERVICE_LAYER_ERROR, "解析创建一个范围订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    // Cancel is forwarded as is.
                    callback.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>用户关闭范围订单<BR>
     * <B>访问方式：</B>DELETE<BR>
     */
    public final void deleteuserCloseRangeOrder(String orderId, final ServiceCallBack<Object> callBack) {
        // Has no Map overload: orderId goes into the endpoint built by
        // Contact.userCloseRangeOrder$, and null is passed as params, so the request carries no
        // separate parameter map. Here the adapter forwards to the method parameter callBack
        // directly.
        BaseDaoNet.delete(Contact.userCloseRangeOrder$(orderId), null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                // A null callBack is accepted here as well; its events are then dropped.
                if (callBack != null) {
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callBack != null) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callBack != null) {
                    // Transport failures reach the caller as 2009.
                    callBack.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 用户关闭范围订单接口返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        JsonNode node = JsonUtil.json2node(result);
                        // The reply is parsed as Response<Object>, the same as the PUT operations.
                        Response<Object> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<Object>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        switch (errorCode) {
                            case 0:
                                // Error code 0 means the close succeeded; the Object result is
                                // passed on as is.
                                callBack.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callBack.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become SERVICE_LAYER_ERROR with a fixed message.
                        callBack.onFailed(SERVICE_LAYER_ERROR, "解析用户关闭范围订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    // Cancel is forwarded as is.
                    callBack.onCancel();
                }
            }
        });
    }


    /**
     * <B>接口名称：</B>关闭订单<BR>
     * <B>访问方式：</B>DELETE<BR>
     */
    public final void deleteCloseOrder(String orderId, final ServiceCallBack<Object> callBack) {
        // DELETE to the endpoint returned by Contact.closeOrder(orderId), again with null params.
        // The order is identified only through the endpoint.
        BaseDaoNet.delete(Contact.closeOrder(orderId), null, new AjaxCallBack<String>() {
            @Override
            public void onStart() {
                if (callBack != null) {
                    // A null callBack is accepted; events are then dropped.
                    callBack.onStart();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                if (callBack != null) {
                    callBack.onLoading(count, current);
                }
            }

            @Override
            public void onFailed(int statusCode, String showMessage, String detailMessage) {
                LogUtil.d("statusCode == " + statusCode + ", showMessage == " + showMessage + ", detailMessage == " + detailMessage);
                if (callBack != null) {
                    // Transport failures reach the caller as 2009.
                    callBack.onFailed(2009, showMessage, detailMessage);
                }
            }

            @Override
            public void onSuccess(int statusCode, String result) {
                LogUtil.d("statusCode == " + statusCode + ", 关闭订单接口返回的字符串:" + result);
                if (callBack != null) {
                    try {
                        //返回代码
                        int errorCode;
                        //返回代码的描述信息
                        String errorMessage;

                        JsonNode node = JsonUtil.json2node(result);
                        // Parsed as Response<Object>; a body that cannot be parsed goes to the
                        // catch.
                        Response<Object> resultBean = JsonUtil.node2pojo(node, new TypeReference<Response<Object>>() {
                        });
                        errorCode = resultBean.getErrorCode();
                        errorMessage = resultBean.getErrorMessage();
                        switch (errorCode) {
                            case 0:
                                // Error code 0 gives onSuccess; any other code gives onFailed with
                                // the server's code and message.
                                callBack.onSuccess(resultBean.getResult());
                                break;
                            default:
                                callBack.onFailed(errorCode, errorMessage, "");
                                break;
                        }

                    } catch (Exception e) {
                        LogUtil.e(e.getMessage(), e);
                        // Parse failures become SERVICE_LAYER_ERROR with a fixed message.
                        callBack.onFailed(SERVICE_LAYER_ERROR, "解析关闭订单接口结果失败", "");
                    }
                }
            }

            @Override
            public void onCancel() {
                if (callBack != null) {
                    // Cancel is forwarded as is.
                    callBack.onCancel();
                }
            }
        });
    }

}

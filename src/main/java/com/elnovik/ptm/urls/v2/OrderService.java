/*
 * Builds the v2 request addresses for order operations, each one a string that starts with
 * getBaseUrlV2(). Constant fields hold addresses that take no parameter. Static methods splice an
 * order id or a user id into the path, and yiyoudingdan puts the uid into a query string instead.
 * Each member carries a NewGet or NewPost annotation that names its result type and method suffix,
 * and some posts also list argument names. The class holds no state beyond these constants.
 */
package com.elnovik.ptm.urls.v2;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ap.v2.annotation.NewPost;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderAcquireResult;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.bean.orders.OrdersResult;
import com.elnovik.ptm.bean.orders.ShareRedResult;
import com.elnovik.ptm.bean.product.ProductResult;
import com.elnovik.ptm.urls.BaseContact;

public class OrderService extends BaseContact {
    /**
     * A static final field is evaluated once, when the class initializes, so it keeps whatever
     * getBaseUrlV2() returned at that moment. The methods below call getBaseUrlV2() again on every
     * invocation.
     */
    @NewGet(comment = "抢单列表接口", resultType = OrdersResult.class, methodSuffix = "AssignableOrders")
    public static final String ASSIGNABLE_ORDERS = getBaseUrlV2() + "wzry/orders/assignable";

    @NewGet(comment = "获取订单详情", resultType = OrderInfoResult.class, methodSuffix = "OrderInfo")
    public static final String getOrderInfo(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/info";
    }

    @NewPost(comment = "取消订单", resultType = Object.class, methodSuffix = "CancelOrder")
    public static final String cancelOrder(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/cancel";
    }

    @NewPost(comment = "当陪玩收到定向下单通知之后，可以通过这个接口拒绝这笔订单，之后会通知用户"
            , resultType = Object.class
            , methodSuffix = "RejectOrder")
    public static final String rejectOrder(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/rejectWithConfirm";
    }

    @NewPost(comment = "抢单"
            , resultType = OrderAcquireResult.class
            , methodSuffix = "AcquireOrder")
    public static final String acquireOrder(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/grab";
    }

    @NewPost(comment = "当用户收到陪玩的拒绝定向下单的信息之后，用户可以通过这个接口选择是否改为改派"
            , resultType = OrderCreateResult.class
            , methodSuffix = "GaiPai")
    public static final String gaiPai(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/resetImposter";
    }

    /**
     * The path takes a user id under wzry/imposters rather than an order id, and nothing follows
     * the id.
     */
    @NewGet(comment = "代练接单情况"
            , resultType = OrderInfoResult.class
            , methodSuffix = "GetCurrentOrderByUid")
    public static final String getCurrentOrderByUid(String uid) {
        return getBaseUrlV2() + "wzry/imposters/" + uid;
    }

    /**
     * Here the uid goes into a query parameter instead of the path, and it is not encoded. For uid
     * "7" the result is base + "wzry/orders/current?uid=7".
     */
    @NewGet(comment = "当用户尝试下单之前，应该先调用此接口查看是否有未完成的订单，如果是继续进入排单界面（如果订单中含有roomId则直接进入房间）"
            , resultType = OrderInfoResult.class
            , methodSuffix = "YiYouDingdan")
    public static final String yiyoudingdan(String uid) {
        return getBaseUrlV2() + "wzry/orders/current?uid=" + uid;
    }

    /**
     * The path is the same prefix as the order methods but with no id. The six argument names
     * appear only on the annotation and are not Java parameters. It shares the suffix Orders with
     * getOrders, which is annotated as a get rather than a post.
     */
    @NewPost(arguments = {"uid", "server", "platform", "productId", "amount", "imposterUid"}
            , comment = "在用户填写完订单信息后调用"
            , resultType = OrderCreateResult.class
            , methodSuffix = "Orders")
    public static final String ORDERS = getBaseUrlV2() + "wzry/orders";

    @NewPost(comment = "代练取消订单"
            , resultType = Object.class
            , methodSuffix = "CancelImposterOrder")
    public static final String cancelImposterOrder(String uid, String orderId) {
        return getBaseUrlV2() + "wzry/imposters/" + uid + "/orders/" + orderId + "/cancel";
    }

    @NewPost(
            arguments = {"wins", "url"}
            , comment = "代练完成订单"
            , resultType = Object.class
            , methodSuffix = "ImposterFinishOrder")
    public static final String imposterFinishOrder(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/finish";
    }

    @NewPost(comment = "去支付"
            , resultType = OrderCreateResult.class
            , methodSuffix = "ToPay")
    public static final String toPay(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/repay";
    }

    @NewPost(arguments = {"couponId"}
            , comment = "在调用下单接口之后，调用这个接口生成支付订单所需的ping++信息"
            , resultType = OrderCreateResult.class
            , methodSuffix = "Pay")
    public static final String pay(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/pay";
    }

    @NewPost(comment = "在用户点击就绪之后", resultType = Object.class,
            methodSuffix = "UserReady")
    public static final String postUserReady(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/ready";
    }

    @NewPost(comment = "继续订单", resultType = Order.class,
            methodSuffix = "ContinueOrder")
    public static final String continueOrder(String orderId) {
        return getBaseUrlV2() + "wzry/orders/" + orderId + "/continue";
    }

    @NewGet(comment = "获取指定用户下单相关数据", resultType = OrderInfoResult.class, methodSuffix = "Info")
    public static final String getInfo(String uid) {
        return getBaseUrlV2() + "wzry/" + uid + "/info";
    }

    @NewGet(comment = "获取指定用户所有下单数据列表", resultType = OrdersResult.class, methodSuffix = "Orders")
    public static final String getOrders(String uid) {
        return getBaseUrlV2() + "wzry/" + uid + "/orders";
    }

    @NewGet(comment = "获取指定代练用户接单相关数据", resultType = OrdersResult.class, methodSuffix = "ImposterInfo")
    public static final String getImposterInfo(String uid) {
        return getBaseUrlV2() + "wzry/" + uid + "/imposterInfo";
    }

    @NewGet(comment = "获取指定代练用户所有下单数据列表", resultType = OrdersResult.class, methodSuffix = "ImposterOrders")
    public static final String getImposterOrders(String uid) {
        return getBaseUrlV2() + "wzry/" + uid + "/imposterOrders";
    }

    @NewPost(comment = "接受订单", resultType = Object.class, methodSuffix = "AcceptImposterOrders")
    public static final String acceptImposterOrders(String uid, String orderId) {
        return getBaseUrlV2() + "wzry/" + uid + "/imposterOrders/" + orderId + "/accept";
    }

    @NewGet(comment = "商品列表接口", resultType = ProductResult.class, methodSuffix = "Products")
    public static final String PRODUCT_LIST = getBaseUrlV2() + "wzry/products";

    /**
     * This address sits under acts/ rather than wzry/, and orderId is passed as an annotation
     * argument, not as part of the path.
     */
    @NewPost(arguments = {"orderId"}, comment = "分享红包", resultType = ShareRedResult.class, methodSuffix = "ShareRed")
    public static final String SHARE_RED = getBaseUrlV2() + "acts/redBag/open";

}

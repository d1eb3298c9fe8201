/*
 * Builds the URLs for a second REST service that covers orders, imposter certification and
 * withdrawals. Each URL is tagged with NewGet or NewPost metadata: a category, a method suffix, a
 * result type and, for some posts, the names of the posted arguments. The base URL reads the same
 * ptm.host property as Contact, so setting it points both classes at one host; when it is unset,
 * each class uses its own default. Constants are fixed at class initialization, while the builder
 * methods rebuild the URL on every call. Ids are concatenated without encoding.
 */
package com.elnovik.ptm;

import com.elnovik.ap.new_service.annotation.NewGet;
import com.elnovik.ap.new_service.annotation.NewPost;
import com.elnovik.ptm.bean.certify.Certificate;
import com.elnovik.ptm.bean.orders.OrderCreateResult;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.bean.orders.OrdersResult;
import com.elnovik.ptm.bean.product.ProductResult;
import com.elnovik.ptm.bean.withdraw.WithDrawResult;

public class NewContact {
    /**
     * Unlike the base URL in Contact, this one ends in a slash, so the paths below are appended
     * without a leading one: ORDERS becomes .../wzry/orders.
     */
    private static final String getBaseUrl() {
        return "http://" + System.getProperty("ptm.host", "api.gameapp.example:11010") + "/wzry/";
    }
    /**
     * getOrders shares this category and the methodSuffix Orders; only the annotation type,
     * NewPost here and NewGet there, differs. The arguments list names the fields posted with this
     * request.
     */
    @NewPost(category = "GeneratedOrderService", methodSuffix = "Orders", arguments = {"uid", "server", "platform", "productId", "amount"}, comment = "在用户填写完订单信息后调用", resultType = OrderCreateResult.class)
    public static final String ORDERS=getBaseUrl()+"orders";
    @NewGet(category = "GeneratedOrderService", methodSuffix = "Products", comment = "商品列表接口", resultType = ProductResult.class)
    public static final String PRODUCT_LIST=getBaseUrl()+"products";
    @NewGet(category = "GeneratedOrderService", methodSuffix = "Info", comment = "获取指定用户下单相关数据", resultType = OrderInfoResult.class)
    public static final String getInfo(String uid){
        // uid comes first in the path: uid 42 gives .../wzry/42/info, and a null uid gives
        // .../wzry/null/info.
        return  getBaseUrl()+uid+"/info";
    }
    @NewGet(category = "GeneratedOrderService", methodSuffix = "Orders", comment = "获取指定用户所有下单数据列表", resultType = OrdersResult.class)
    public static final String getOrders(String uid){
        return  getBaseUrl()+uid+"/orders";
    }
    @NewGet(category = "GeneratedOrderService", methodSuffix = "ImposterInfo", comment = "获取指定代练用户接单相关数据", resultType = OrdersResult.class)
    public static final String getImposterInfo(String uid){
        return  getBaseUrl()+uid+"/imposterInfo";
    }
    @NewGet(category = "GeneratedOrderService", methodSuffix = "ImposterOrders", comment = "获取指定代练用户所有下单数据列表", resultType = OrdersResult.class)
    public static final String getImposterOrders(String uid){
        return  getBaseUrl()+uid+"/imposterOrders";
    }
    @NewPost(category = "GeneratedOrderService", methodSuffix = "AcceptImposterOrders", comment = "接受订单", resultType = Object.class)
    public static final String acceptImposterOrders(String uid, String orderId){
        // Both ids become path segments: uid 42 with orderId 7 gives
        // .../wzry/42/imposterOrders/7/accept.
        return getBaseUrl()+uid+"/imposterOrders/"+orderId+"/accept";
    }
    @NewPost(category = "GeneratedOrderService", methodSuffix = "CancelImposterOrders", comment = "取消订单", resultType = Object.class)
    public static final String cancelImposterOrders(String uid, String orderId){
        return getBaseUrl()+uid+"/imposterOrders/"+ orderId +"/cancel";
    }
    @NewPost(category = "GeneratedCertifyService", methodSuffix = "Imposters", arguments = {"uid","gameSnapshot","idcardFront"}, comment = "用户发起代练认证申请请求，提交认证信息", resultType = Certificate.class)
    public static final String renzheng(String uid){
        // Builds the same path, imposters/<uid>, as getCurrentOrderByUid. This one is tagged
        // NewPost under the certify category, the other NewGet under orders.
        return getBaseUrl()  +"imposters/"+ uid;
    }
    @NewGet(category = "GeneratedCertifyService", methodSuffix = "Imposters", comment = "获取最新的已审核代练认证信息", resultType = Certificate.class)
    public static final String renzhengxinxi(String uid){
        // Uses the singular segment imposter rather than imposters as in renzheng, although both
        // share the methodSuffix Imposters.
        return getBaseUrl()  +"imposter/"+ uid;
    }
    @NewGet(category = "GeneratedOrderService", methodSuffix = "YiYouDingdan", comment = "当用户尝试下单之前，应该先调用此接口查看是否有未完成的订单，如果是继续进入排单界面（如果订单中含有roomId则直接进入房间）", resultType = OrderInfoResult.class)
    public static final String yiyoudingdan(String uid){
        // uid goes into a query string without escaping: uid 42 gives
        // .../wzry/orders/current?uid=42, and a character such as & inside uid would start a new
        // parameter.
        return getBaseUrl()  +"orders/current?uid="+ uid;
    }
    //代练专属
    @NewGet(category = "GeneratedOrderService", methodSuffix = "GetCurrentOrderByUid", comment = "代练接单情况", resultType = OrderInfoResult.class)
    public static final String getCurrentOrderByUid(String uid){
        return getBaseUrl()+"imposters/"+uid;
    }
    @NewPost(category = "GeneratedOrderService", methodSuffix = "CancelImposterOrder1", comment = "代练取消订单", resultType = Object.class)
    public static final String cancelImposterOrder1( String uid,String orderId){
        // Here uid follows the imposters segment, unlike cancelImposterOrders, which starts with
        // uid: uid 42 with orderId 7 gives .../imposters/42/orders/7/cancel.
        return getBaseUrl()+"imposters/"+uid+"/orders/"+orderId+"/cancel";
    }
    @NewPost(category = "GeneratedOrderService", methodSuffix = "FinishImposterOrder1", comment = "代练完成订单", resultType = Object.class)
    public static final String finishImposterOrder1(String uid,String orderId){
        return getBaseUrl()+"imposters/"+uid+"/orders/"+ orderId+"/finish";
    }
    //提现
    @NewGet(category ="GeneratedWithDrawService", methodSuffix = "GetImpostersWithdraw", comment = "通过这个接口用户可以看到自己的提现账号汇总及历史申请记录", resultType = WithDrawResult.class)
    public static final String getImpostersWithdraw(String uid){
        return getBaseUrl()+"imposters/withdraw/"+uid;
    }


    @NewPost(category ="GeneratedWithDrawService", methodSuffix = "PostImpostersWithdraw", arguments = {"amount","mobile","wechat"}, comment = "通过这个接口代练可以发起提现申请", resultType = Object.class)
    public static final String postImpostersWithdraw(String uid){
        // The segment here is withDraw with a capital D, while getImpostersWithdraw uses withdraw.
        // uid is the only path value; amount, mobile and wechat are listed as posted arguments.
        return getBaseUrl()+"imposters/withDraw/"+uid;
    }
}

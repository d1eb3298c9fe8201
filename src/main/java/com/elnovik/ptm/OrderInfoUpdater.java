/*
 * Fetches an order through GeneratedOrderService and hands it to a NextMove once the asynchronous
 * callback succeeds. The two user-based lookups do nothing when UserHolder holds no current user,
 * and they call NextMove only when both the result and its order are non-null. getOrderInfo looks
 * up by order id and forwards getOrder() with no such checks. Failures reach an empty onFailed, so
 * callers get no signal.
 */
package com.elnovik.ptm;

import com.elnovik.UserHolder;
import com.elnovik.ptm.bean.orders.Order;
import com.elnovik.ptm.bean.orders.OrderInfoResult;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedOrderService;

public class OrderInfoUpdater {

    /**
     * 游神根据uid更新当前的订单信息
     */
    public static void imposterUpdateOrder(final NextMove<Order> nextMove) {
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            // Looks up the order by the current user's id through getGetCurrentOrderByUid; the
            // first argument is null in every call here.
            new GeneratedOrderService().getGetCurrentOrderByUid(null, UserHolder.getInstance().getCurrentUserInfo().getUserId(), new SimpleServiceCallBack<OrderInfoResult>() {
                @Override
                public void onSuccess(OrderInfoResult orderInfoResult) {
                    if (orderInfoResult != null && orderInfoResult.getOrder() != null) {
                        if (nextMove != null) {
                            nextMove.move(orderInfoResult.getOrder());
                        }
                    }
                }

                @Override
                public void onFailed(int statusCode, String showMessage, String detailMessage) {

                }
            });
        }
    }


    public static void userUpdateOrder(final NextMove<Order> nextMove) {
        if (UserHolder.getInstance().getCurrentUserInfo() != null) {
            // Same pattern as imposterUpdateOrder, but through getYiYouDingdan.
            new GeneratedOrderService().getYiYouDingdan(null, UserHolder.getInstance().getCurrentUserInfo().getUserId(), new SimpleServiceCallBack<OrderInfoResult>() {
                @Override
                public void onSuccess(OrderInfoResult orderInfoResult) {
                    if (orderInfoResult != null && orderInfoResult.getOrder() != null) {
                        if (nextMove != null) {
                            nextMove.move(orderInfoResult.getOrder());
                        }
                    }
                }

                @Override
                public void onFailed(int responseCode, String showMessage, String detailMessage) {

                }
            });
        }
    }


    public static void getOrderInfo(String orderId, final NextMove<Order> nextMove) {
        new GeneratedOrderService().getOrderInfo(null, orderId, new SimpleServiceCallBack<OrderInfoResult>() {
            @Override
            public void onSuccess(OrderInfoResult orderInfoResult) {
                // nextMove may receive a null order here, since getOrder() is passed on unchecked.
                if (nextMove != null) {
                    nextMove.move(orderInfoResult.getOrder());
                }
            }

            @Override
            public void onFailed(int responseCode, String showMessage, String detailMessage) {

            }
        });
    }



}

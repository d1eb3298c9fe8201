/*
 * Carries one GameOrder in a public field, assigned by reference in the constructor.
 */
package com.elnovik.ptm.event;

import com.elnovik.ptm.bean.gameplayorderresource.GameOrder;

/**
 * 订单被修改事件
 */

public class GameOrderModifiedEvent {
    public GameOrder gameOrder;

    public GameOrderModifiedEvent(GameOrder gameOrder) {
        this.gameOrder = gameOrder;
    }
}

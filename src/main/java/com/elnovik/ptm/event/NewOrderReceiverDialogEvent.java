/*
 * Wraps a reference to a NewOrderReceiverDialog, set by the constructor and replaceable through
 * setDialog, so whoever receives the event can act on that same dialog instance.
 */
package com.elnovik.ptm.event;

import com.elnovik.ptm.views.NewOrderReceiverDialog;

/**
 * 收到新订单时候的 Dialog Event
 */
public class NewOrderReceiverDialogEvent {
    NewOrderReceiverDialog dialog;

    public NewOrderReceiverDialog getDialog() {
        return dialog;
    }

    public void setDialog(NewOrderReceiverDialog dialog) {
        this.dialog = dialog;
    }

    public NewOrderReceiverDialogEvent(NewOrderReceiverDialog dialog){
        this.dialog = dialog;
    }
}

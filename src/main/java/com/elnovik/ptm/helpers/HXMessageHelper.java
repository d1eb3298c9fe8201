/*
 * Treats any chat id that is not a plain decimal int as an admin id.
 */
package com.elnovik.ptm.helpers;

import com.hyphenate.chat.EMMessage;
import com.elnovik.ptm.utils.LogUtil;

public class HXMessageHelper {

    /**
     * A null message counts as admin, as does a sender or recipient that Integer.parseInt rejects,
     * for example "admin", or "3000000000", which exceeds the int range.
     */
    public final static boolean isMessageFromAdmin(EMMessage m) {
        boolean isAdmin = false;

        if (m == null) {
            LogUtil.i("HXMessageHelper -- message -- null");
            isAdmin = true;
        } else {
            try {
                Integer from = Integer.parseInt(m.getFrom());
                Integer to = Integer.parseInt(m.getTo());
            } catch (NumberFormatException e) {
                isAdmin = true;
            }
        }

        return isAdmin;
    }

    /**
     * Same test on one id; null also makes parseInt throw NumberFormatException, so it counts as
     * admin.
     */
    public final static boolean isAdminUser(String userId) {
        boolean isAdmin = false;

        try {
            Integer from = Integer.parseInt(userId);
        } catch (NumberFormatException e) {
            isAdmin = true;
        }

        return isAdmin;
    }

}

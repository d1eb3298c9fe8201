/*
 * Builds the v2 addresses for money records: imposter transactions, withdrawal requests and wallet
 * data. Fixed addresses are constants captured when the class initializes. The methods append an
 * id or a uid to a path, and getWalletResult adds optional query parameters. Each member is
 * annotated with its result type, method suffix and, for posts, the names of the arguments it
 * sends.
 */
package com.elnovik.ptm.urls.v2;

import android.text.TextUtils;

import com.elnovik.ap.v2.annotation.NewGet;
import com.elnovik.ap.v2.annotation.NewPost;
import com.elnovik.ptm.bean.imposter.ImposterTransactionDetailResult;
import com.elnovik.ptm.bean.imposter.ImposterTransactionResult;
import com.elnovik.ptm.bean.wallet.MoneyFlowDetailResult;
import com.elnovik.ptm.bean.wallet.WalletResult;
import com.elnovik.ptm.bean.withdraw.WithDrawResult;
import com.elnovik.ptm.urls.BaseContact;

public class TransactionService extends BaseContact {
    /**
     * 获取代练流水
     */
    @NewGet(comment = "通过这个接口可以查询所有陪玩的流水", resultType = ImposterTransactionResult.class, methodSuffix = "ImposterTransactions")
    public static final String IMPOSTER_TRANSACTIONS = getBaseUrlV2() + "wzry/imposters/my/transactions";
    /**
     * The uid goes into the path, while amount, mobile and wechat are listed only as annotation
     * arguments.
     */
    @NewPost(comment = "通过这个接口代练可以发起提现申请", resultType = Object.class, methodSuffix = "PostImpostersWithdraw", arguments = {"amount", "mobile", "wechat"})
    public static final String postImpostersWithdraw(String uid) {
        return getBaseUrlV2() + "wzry/imposters/withDraw/" + uid;
    }

    /**
     * 某笔收入或者是某笔提现的详细数据
     */
    @NewGet(comment = "可以获取流水的详情， 这个详情有提现和收入两种情况", resultType = ImposterTransactionDetailResult.class, methodSuffix = "ImposterTransactionById")
    public static final String getImposterTransactionById(String id) {
        return getBaseUrlV2() + "wzry/imposters/my/transactions/" + id;
    }

    /**
     * This fixed address is resolved at class initialization, and the amount is carried as the
     * single annotation argument.
     */
    @NewPost(comment = "通过这个接口可以把余额进行提现", resultType = Object.class, methodSuffix = "WalletWithdraw", arguments = "amount")
    public static final String WALLET_WITHDRAW = getBaseUrlV2() + "wallets/my/withdraw";

    @NewGet(comment = "当用户点击钱包流水中的一条流水记录，会进入详情页面，这个页面有两种情况：提现和非提现，数据格式有所区别。", resultType = MoneyFlowDetailResult.class, methodSuffix = "TransactionById")
    public static final String getTransactionById(String id) {
        return getBaseUrlV2() + "wallets/trans/" + id;
    }

    @NewGet(comment = "当用户点击钱包按钮，就会跳转到钱包界面，需要通过这个接口获取相关的展示数据。这里主要有两部分的数据：钱包信息和最近流水信息。", resultType = WalletResult.class, methodSuffix = "WalletResult")
    public static final String getWalletResult(String fromId, String limit) {
        // The case with both parameters has to be tested first. Otherwise a single-parameter
        // branch would match and the other value would be dropped.
        if (!TextUtils.isEmpty(fromId) && !TextUtils.isEmpty(limit)) {
            return getBaseUrlV2() + "wallets/my?" + "fromId=" + fromId + "&limit=" + limit;
        } else if (!TextUtils.isEmpty(fromId)) {
            return getBaseUrlV2() + "wallets/my?" + "fromId=" + fromId;
        } else if (!TextUtils.isEmpty(limit)) {
            return getBaseUrlV2() + "wallets/my?" + "limit=" + limit;
        }
        return getBaseUrlV2() + "wallets/my";
    }
    @NewGet(comment = "通过这个接口用户可以看到自己的提现账号汇总及历史申请记录", resultType = WithDrawResult.class, methodSuffix = "GetImpostersWithdraw")
    public static final String getImpostersWithdraw(String uid) {
        return getBaseUrlV2() + "wzry/imposters/withdraw/" + uid;
    }
}

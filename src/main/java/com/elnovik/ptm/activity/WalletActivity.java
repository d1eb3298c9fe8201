/*
 * Wallet page: a pull-to-refresh list of transactions under a header showing the balance and
 * buttons for recharge, withdrawal and gift-card top-up. acquireData fetches one page from the
 * transaction service; a null id means the first page, which clears the list, while a non-null id
 * continues from the fromId the last response returned. Each successful load stores the
 * WalletResult, whose balance the withdraw button passes on, and switches load-more on or off from
 * the page's hasMore flag. The page registers with the app event bus in onCreate and unregisters
 * in onDestroy, and reloads from the start whenever a BalanceChangeEvent arrives.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseWDLActivity;
import com.elnovik.ptm.adapter.MoneyFlowAdapter;
import com.elnovik.ptm.adapter.MoneyFlowAdapter.ClickDispatcher;
import com.elnovik.ptm.base.RequestPageConstant;
import com.elnovik.ptm.bean.wallet.GiftCardRechargeResult;
import com.elnovik.ptm.bean.wallet.Transaction;
import com.elnovik.ptm.bean.wallet.WalletResult;
import com.elnovik.ptm.event.BalanceChangeEvent;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedChargeService;
import com.elnovik.ptm.service.v2.GeneratedTransactionService;
import com.elnovik.ptm.utils.IPageBeanHelper;
import com.elnovik.ptm.utils.PageBean;
import com.elnovik.ptm.views.GiftCardRechargeDialog;
import com.elnovik.ptm.views.wdl.WaterDropListView;
import com.elnovik.ptm.views.wdl.WaterDropListView.IWaterDropListViewListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包页面
 * 
 */
public class WalletActivity extends BaseWDLActivity implements OnClickListener, IWaterDropListViewListener, ClickDispatcher {

	/**
	 * Holds the loaded transactions; the adapter is built over its data set, so clearing or adding
	 * here is what the list shows after notifyDataSetChanged.
	 */
	private PageBean<Transaction> mPagerBean;
	private View headView;
	private View charge;
	private View wd;
	private View qm;
	private MoneyFlowAdapter mAdapter;
	private TextView balance;
	private TextView right;
	private GiftCardRechargeDialog giftCardRechargeDialog;
	/**
	 * Cursor for the next page, taken from the last response's paginate block; null until a page
	 * with paginate has loaded.
	 */
	private Integer fromId;
	/**
	 * Last successful response; null until the first load, which keeps the withdraw button inert.
	 */
	private WalletResult walletResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().getEventBus().register(this);

		mPagerBean=new PageBean<Transaction>(RequestPageConstant.PAGE_SIZE, new IPageBeanHelper<Transaction>() {
			@Override
			public int getPosition(List<Transaction> dataSet, Transaction bean) {
				int result=-1;
				if (dataSet==null||bean==null||bean.getId()==null) {
					return result;
				}
				for (int i = 0; i < dataSet.size(); i++) {
					Transaction ui = dataSet.get(i);
					if (ui != null && ui.getId() != null && ui.getId().equals(bean.getId())) {
						result=i;
						break;
					}
				}
				return result;
			}
		});
		initView();
		initEvent();
	}

	private void initEvent() {
		findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
		right.setOnClickListener(this);
		charge.setOnClickListener(this);
		wd.setOnClickListener(this);
		qm.setOnClickListener(this);
		wdl.setWaterDropListViewListener(this);
	}

	private void initView() {
		this.setContentView(R.layout.activity_wallet);

		((TextView) findViewById(R.id.layout_daohanglan_title)).setText("我的钱包");
		right = (TextView) findViewById(R.id.layout_daohanglan_right);
		right.setText("充值卡");

		// The header is inflated without a parent and added to the list, so its buttons are found
		// through headView rather than the activity.
		headView = View.inflate(this, R.layout.activity_wallet_head, null);
		charge = headView.findViewById(R.id.activity_wallet_head_charge);
		wd = headView.findViewById(R.id.activity_wallet_head_wd);
		qm = headView.findViewById(R.id.activity_wallet_head_qm);
		balance=(TextView) headView.findViewById(R.id.activity_wallet_head_balance);
		
		wdl = (WaterDropListView) findViewById(R.id.activity_wallet_wdl);
		wdl.addHeaderView(headView);
		mAdapter = new MoneyFlowAdapter(this, mPagerBean.getDataSet(), this);
		wdl.setAdapter(mAdapter);
		// Load-more starts off and is turned on only by refreshView once a response reports more
		// pages.
		wdl.setPullLoadEnable(false);
		
		// The first load starts while the views are being built, before initEvent attaches
		// listeners.
		acquireData(null);
	}
	
	/**
	 * Only checks presence and a minimum of 8 characters; longer strings pass, e.g. "1234567"
	 * fails and "123456789" passes.
	 */
	private boolean isGiftLegit(String passive) {
		if (TextUtils.isEmpty(passive) || passive.length()<8) {
			return false;
		}
		return true;
	}

	private void usingGiftCard(final String cardStr) { 
		if (!isGiftLegit(cardStr)) {
			DialogUtil.showToast(this, "请输入8位有效的充值卡密码");
			return;
		}
		
		this.showProgressDialog(this,"操作中...", false, false);
		 
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("card", cardStr);
		
		GeneratedChargeService service=new GeneratedChargeService();
		service.postGiftCardRecharge(this, params, new SimpleServiceCallBack<GiftCardRechargeResult>() { 
			@Override
			public void onSuccess(GiftCardRechargeResult results) {
				WalletActivity.this.closeProgressDialog();
				// The service's status message is shown as-is, and the wallet is reloaded from the
				// first page to pick up the new balance.
				DialogUtil.showToast(WalletActivity.this, results.order.statusMsg);
				acquireData(null);
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				WalletActivity.this.closeProgressDialog();

				switch (responseCode) {
				case 403: {
					finish();
					LoginActivity.goToLoginActivity(WalletActivity.this);
				}
					break;
				case 1001: {
					finish();
					LoginActivity.goToLoginActivity(WalletActivity.this);
				}
					break;
				default:
					DialogUtil.showToast(WalletActivity.this, showMessage);
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_daohanglan_fanhui:
			this.finish();
			break;
		case R.id.layout_daohanglan_right:{  
			// The dialog is created once and reused, so its listener is set only on first use.
			if (giftCardRechargeDialog==null) {
				giftCardRechargeDialog=new GiftCardRechargeDialog(this);
				giftCardRechargeDialog.setActionListener(new GiftCardRechargeDialog.ActionListener() { 
					@Override
					public void onRightAction(String title) {
						usingGiftCard(title);
					}
					
					@Override
					public void onLeftAction() {
					}
				});
			}
			giftCardRechargeDialog.show();
			
		}
			break;
		case R.id.activity_wallet_head_charge:{
			Intent it=new Intent(this,RechargeActivity.class);
			startActivity(it); 
		}
			break;  
		case R.id.activity_wallet_head_wd:{
			// Withdrawal opens only after a load has produced a balance; before that the tap does
			// nothing.
			if (walletResult!=null&&walletResult.getWallet()!=null&&walletResult.getWallet().getBalance()!=null) {
				Intent it=new Intent(WalletActivity.this,UserWithdrawActivity.class);
				it.putExtra(UserWithdrawActivity.WITHDRAWABLE_AMOUNT,walletResult.getWallet().getBalance());
				startActivity(it); 
			}
			
		}
			break; 	
		default:
			break;
		}
	}

	@Override
	protected void refreshData() {
		acquireData(null);
	}

	@Override
	protected void loadMoreData() {
		acquireData(fromId);
	}
	

	private void acquireData(final Integer id) {
		this.showProgressDialog(this, "加载中...", false, false);

		GeneratedTransactionService service=new GeneratedTransactionService();

		service.getWalletResult(this, id == null ? null : String.valueOf(id), null, new SimpleServiceCallBack<WalletResult>() { 
			@Override
			public void onSuccess(WalletResult walletResult) {
				WalletActivity.this.closeProgressDialog();

				// An empty or incomplete response leaves the list and balance unchanged.
				if (walletResult==null||walletResult.getTransactions()==null||walletResult.getTransactions().getList()==null) {
					return;
				}
				// A null id marks a refresh, so old rows are dropped before the new page is
				// appended.
				if (id==null) {
					mPagerBean.clear();
				}
				if (walletResult.getTransactions().getPaginate()!=null) {
					fromId=walletResult.getTransactions().getPaginate().getFromId();
					mPagerBean.setHasNextPage(walletResult.getTransactions().getPaginate().getHasMore());
				}

				mPagerBean.addAll(walletResult.getTransactions().getList());
				refreshView(walletResult);  
			}

			@Override
			public void onFailed(int responseCode, String showMessage, String detailMessage) {
				WalletActivity.this.closeProgressDialog();

				// Same handling as the other callbacks, except that the finish below closes this
				// page after every failure, including the toast case.
				switch (responseCode) {
				case 403: {
					finish();
					LoginActivity.goToLoginActivity(WalletActivity.this);
				}
					break;
				case 1001: {
					finish();
					LoginActivity.goToLoginActivity(WalletActivity.this);
				}
					break;
				default:
					DialogUtil.showToast(WalletActivity.this, showMessage);
					break;
				}
				finish();
			}
		});
	}

	private void refreshView(WalletResult walletResult) {
		this.walletResult=walletResult;
		if (walletResult.getWallet()!=null&&walletResult.getWallet().getBalance()!=null) {
			balance.setText(String.valueOf(walletResult.getWallet().getBalance()));
		}
		
		// Pull-up loading follows the hasMore flag of the last page.
		if (mPagerBean.isHasNextPage()) {
			wdl.setPullLoadEnable(true);
		} else {
			wdl.setPullLoadEnable(false);
		}
		mAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void consumption(Transaction t) { 
		if (t!=null) {
			Intent it=new Intent(this,ConsumptionDetailActivity.class);
			it.putExtra("TRANSACTION",t);
			startActivity(it);
		}
	}
	
	@Override
	public void withdraw(Transaction t) { 
		if (t!=null) {
			Intent it=new Intent(this,WithdrawDetailActivity.class);
			it.putExtra("TRANSACTION",t);
			startActivity(it);
		}
	}
	
	@Override
	public void refund(Transaction t) { 
		if (t!=null) {
			Intent it=new Intent(this,RefundDetailActivity.class);
			it.putExtra("TRANSACTION",t);
			startActivity(it);
		}
	}


	@Override
	public void onDestroy() {
		// A dialog that is still showing is dismissed so its window is not left attached to a
		// destroyed activity.
		if (giftCardRechargeDialog!=null&&giftCardRechargeDialog.isShowing()) {
			giftCardRechargeDialog.dismiss();
		}
		MyApplication.getInstance().getEventBus().unregister(this);
		super.onDestroy();
	}

	/**
	 * Runs on the main thread, so the reload can touch views directly; a completed withdrawal
	 * triggers it through the event it posts.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BalanceChangeEvent event) {
		acquireData(null);
	}
}

/*
 * Withdrawal screen. It opens only when the caller passes a withdrawable amount as a float extra,
 * shows that amount, and lets the user type a sum or fill in the full amount. Submitting checks
 * the sum against the amount and posts it to the wallet withdraw service. On success it broadcasts
 * a BalanceChangeEvent so the wallet page reloads, then closes.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.elnovik.MyApplication;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;
import com.elnovik.ptm.event.BalanceChangeEvent;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.service.v2.GeneratedTransactionService;
import com.elnovik.ptm.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import net.lorleto.dialog.DialogUtil;

/**
 * 
 * 用户提现页面
 * 
 */
public class UserWithdrawActivity extends BaseActivity {

	/**
	 * Intent extra key for the withdrawable amount; WalletActivity fills it from the wallet
	 * balance.
	 */
	public static final String WITHDRAWABLE_AMOUNT = "WITHDRAWABLE_AMOUNT";

	/**
	 * Upper bound for a withdrawal, set once in onCreate before any view or listener is built.
	 */
	private Float withdrawable_amount;
	private EditText withdraw_num;
	private TextView withdrawableTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// -1 is the missing-extra default, so a launch without the extra closes at once; a
			// real amount of exactly -1 is treated the same way.
			if (getIntent().getFloatExtra(WITHDRAWABLE_AMOUNT, -1) != -1) {
				withdrawable_amount = getIntent().getFloatExtra(WITHDRAWABLE_AMOUNT, -1);
				// Views must be bound before initEvent and initData, which use withdraw_num and
				// withdrawableTv.
				initView();
				initEvent();
				initData();
			} else {
				this.finish();
			}
		} catch (Exception e) {
			LogUtil.e("",e);
		}
	}

	private void initData() { 
		withdrawableTv.setText(String.valueOf(withdrawable_amount));
	}

	private void initView() { 
		this.setContentView(R.layout.activity_withdraw_user);
		((TextView) findViewById(R.id.layout_daohanglan_title)).setText("提现");
		withdraw_num = (EditText) findViewById(R.id.activity_withdraw_user_num);
		withdrawableTv = (TextView) findViewById(R.id.activity_withdraw_user_balance);
	}

	private void initEvent() {
		findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				onBackPressed();
			}
		});
		
		findViewById(R.id.activity_withdraw_user_clean).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				withdraw_num.setText("");
			}
		});
		
		findViewById(R.id.activity_withdraw_user_all).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				// Fills in the full amount, e.g. 50.0, and moves the cursor to the end of the
				// text.
				withdraw_num.setText(String.valueOf(withdrawable_amount));
				withdraw_num.setSelection(withdraw_num.length());
			}
		});
		
		findViewById(R.id.activity_withdraw_user_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				confirm();
			}
		});
		
		
	}

	/**
	 * Reads the entered amount and posts the withdrawal. An empty or non-numeric entry makes
	 * parseFloat throw. The catch below shows a toast, and nothing is sent.
	 */
	private void confirm() {
		try {
			final String num=withdraw_num.getText().toString().trim();

			// A sum above the limit stops here and sends no request, e.g. limit 50.0 and entry
			// "60" gives 60.0 > 50.0.
			if (Float.parseFloat(num)>withdrawable_amount) {
				DialogUtil.showToast(this, "余额不足");
				return;
			}

			Map<String,Object> map=new HashMap<String, Object>();
			// The amount is sent as a Float under the key amount.
			map.put("amount", Float.parseFloat(num));
			
			this.showProgressDialog(this,"操作中...",false,false);
			
			GeneratedTransactionService service=new GeneratedTransactionService();
			service.postWalletWithdraw(this, map, new SimpleServiceCallBack<Object>() { 
				@Override
				public void onSuccess(Object object) {
					UserWithdrawActivity.this.closeProgressDialog();
					DialogUtil.showToast(UserWithdrawActivity.this, R.string.operation_success);
					// WalletActivity subscribes to this event and reloads its first page and
					// balance.
					MyApplication.getInstance().getEventBus().post(new BalanceChangeEvent());
					finish();
				}

				@Override
				public void onFailed(int responseCode, String showMessage, String detailMessage) {
					UserWithdrawActivity.this.closeProgressDialog();

					// Codes 403 and 1001 both close this page and open login; any other code shows
					// the server's message and keeps the page open.
					switch (responseCode) {
					case 403: {
						finish();
						LoginActivity.goToLoginActivity(UserWithdrawActivity.this);
					}
						break;
					case 1001: {
						finish();
						LoginActivity.goToLoginActivity(UserWithdrawActivity.this);
					}
						break;
					default:
						DialogUtil.showToast(UserWithdrawActivity.this, showMessage);
						break;
					}
				}
			});
		} catch (NumberFormatException e) {
			DialogUtil.showToast(this, "金额格式不正确");
		} catch (Exception e) {
			LogUtil.e(e.getMessage(), e);
			return;
		}
	}
}

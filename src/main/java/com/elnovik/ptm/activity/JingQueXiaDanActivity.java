/*
 * Builds an order for another user, who arrives as a serialized UserInfo: it shows their avatar,
 * nickname and bound games, lets the caller pick a duration, and displays the computed fee and
 * total. On submit, the order fields are parsed back out of the displayed duration and total text.
 * An order with a null or zero play fee is created directly through GamePlayOrderResourceService.
 * A paid order goes to DingDanZhiFuActivity, and a RESULT_OK from there closes this screen.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bugtags.library.Bugtags;
import com.elnovik.ptm.R;
import com.elnovik.ptm.adapter.GameAdapter;
import com.elnovik.ptm.bean.game.Game;
import com.elnovik.ptm.bean.userresource.UserInfo;
import com.elnovik.ptm.service.GamePlayOrderResourceService;
import com.elnovik.ptm.service.SimpleServiceCallBack;
import com.elnovik.ptm.utils.AndroidUtil;
import com.elnovik.ptm.utils.LogUtil;
import com.elnovik.ptm.views.HorizontalSpaceItemDecorator;
import com.elnovik.ptm.views.PickTimePopupWindow;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.lorleto.dialog.DialogUtil;

public class JingQueXiaDanActivity extends BaseActivity implements View.OnClickListener, GameAdapter.GameChangeListener {
	public static final String USER_INFO = "USER_INFO";
	/**
	 * Request code for the payment screen; onActivityResult finishes only for this code with
	 * RESULT_OK.
	 */
	public static final int REQUEST_PAYMENT = 0;
	private UserInfo userInfo;
	private TextView nicknameTv, time, fee, total;
	private RoundedImageView avatar;
	private RecyclerView gameLv;
	private GameAdapter gameAdapter;
	private List<Game> games;
	private View submit;
	/**
	 * One order object, refilled by xiadan on each submit.
	 */
	private DingDanZhiFuActivity.Order order = new DingDanZhiFuActivity.Order();
	private PickTimePopupWindow pickTimePopupWindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads userInfo, so without the extra the screen closes before any view is
		// built.
		if (getIntent().getSerializableExtra(USER_INFO) != null) {
			userInfo = (UserInfo) getIntent().getSerializableExtra(USER_INFO);
			initView();
			initEvent();
		} else {
			finish();
		}
	}

	private void initEvent() {
		findViewById(R.id.layout_daohanglan_fanhui).setOnClickListener(this);
		findViewById(R.id.activity_xiadan_avatar).setOnClickListener(this);
		findViewById(R.id.activity_xiadan_edit_time).setOnClickListener(this);
		// submit is assigned in initView, so initEvent must run after it.
		submit.setOnClickListener(this);

	}

	private void initView() {
		setContentView(R.layout.activity_xiadan);
		((TextView) findViewById(R.id.layout_daohanglan_title)).setText("下单");
		avatar = (RoundedImageView) findViewById(R.id.activity_xiadan_avatar);
		ImageLoader.getInstance().displayImage(userInfo.getPhotoUrl(), avatar);
		nicknameTv = (TextView) findViewById(R.id.activity_xiadan_nickname);
		if (!TextUtils.isEmpty(userInfo.getNickName())) {
			nicknameTv.setText(userInfo.getNickName());
		}
		gameLv = (RecyclerView) findViewById(R.id.activity_xiadan_gamelv);
		final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		HorizontalSpaceItemDecorator horizontalSpaceItemDecorator = new HorizontalSpaceItemDecorator(
				AndroidUtil.dp2px(this, 8));
		gameLv.setLayoutManager(layoutManager);
		gameLv.addItemDecoration(horizontalSpaceItemDecorator);

		games = new ArrayList<>();
		gameAdapter = new GameAdapter(this, games, this, false);
		gameLv.setAdapter(gameAdapter);
		// With no bound games, the list's parent container is hidden.
		if (userInfo.getBindGameList() == null || userInfo.getBindGameList().size() == 0) {
			((View) gameLv.getParent()).setVisibility(View.GONE);
		} else {
			games.addAll(userInfo.getBindGameList());
			gameAdapter.notifyDataSetChanged();
		}
		time = (TextView) findViewById(R.id.activity_xiadan_time);
		fee = (TextView) findViewById(R.id.activity_xiadan_fee);
		total = (TextView) findViewById(R.id.activity_xiadan_total);
		// A free user gets the fixed fee and total texts at once. For a paid user these keep their
		// layout values until a duration is picked.
		if (userInfo.getPlayFee() == null || userInfo.getPlayFee() == 0) {
			fee.setText("免费");
			total.setText("0元");
		}
		submit = findViewById(R.id.activity_xiadan_submit);
	}

	/**
	 * The popup is created lazily. On confirm it writes "<n>小时" into time, and a null fee is
	 * treated as free like zero. For example, fee 30 and amount 2 give "30元 * 2" and "60元".
	 */
	private void editTime() {
		if (pickTimePopupWindow == null) {
			pickTimePopupWindow = new PickTimePopupWindow(this);
			pickTimePopupWindow.setChoseListener(new PickTimePopupWindow.ChoseListener() {
				@Override
				public void onConfirm(int amount) {
					time.setText(amount + "小时");
					if (userInfo.getPlayFee() != null) {
						if (userInfo.getPlayFee() == 0) {
							fee.setText("免费");
							total.setText(0 + "元");
						} else {
							fee.setText(userInfo.getPlayFee() + "元 * " + amount);
							total.setText(userInfo.getPlayFee() * amount + "元");
						}
					} else {
						fee.setText("免费");
						total.setText(0 + "元");
					}
				}
			});
		}
		pickTimePopupWindow.showPopWin(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_daohanglan_fanhui:
			finish();
			break;
		case R.id.activity_xiadan_avatar:
			goToUserInfoDetail();
			break;
		case R.id.activity_xiadan_edit_time:
			editTime();
			break;

		case R.id.activity_xiadan_submit:

			xiadan();
			break;
		}
	}

	private void xiadan() {
		
		try {
			// The order is read back from the displayed text, so the suffixes written in editTime
			// and initView must keep these lengths.
			String shichang = time.getText().toString();
			String zongji = total.getText().toString();
			order.userId = userInfo.getUserId();
			if (zongji.length() > 0) {
				// Drops one trailing character, so "60元" becomes "60".
				order.amount = zongji.substring(0, zongji.length() - 1);
			} else {
				order.amount = "0";
			}
			order.desc = null;
			order.gameType = gameAdapter.getSelectedGameId();
			if (shichang.length() > 0) {
				// Drops two trailing characters, so "2小时" becomes "2". An empty time means no
				// duration was picked.
				order.times = shichang.substring(0, shichang.length() - 2);
			} else {
				DialogUtil.showToast(this, "请指定时长");
				return;
			}
			// parseInt throws on non-numeric text. The catch below then logs it, and submission
			// stops without a message.
			if (Integer.parseInt(order.times) == 0) {
				DialogUtil.showToast(this, "请指定时长");
				return;
			}
			// Uses the same free test as initView and editTime, so a free order skips the payment
			// screen.
			if (userInfo.getPlayFee() == null || userInfo.getPlayFee() == 0) {
				zhifudingdan();
			} else {
				Intent intent = new Intent(this, DingDanZhiFuActivity.class);
				intent.putExtra("ORDER_INFO", order);
				intent.putExtra("GAME", (Parcelable) gameAdapter.getSelectedGame());
				intent.putExtra("USER_INFO", userInfo);
				startActivityForResult(intent, REQUEST_PAYMENT);
			}
		} catch (Exception e) {
			// Any failure while building the order is only logged.
			LogUtil.d(e.toString());
		}
		
	}

	private void zhifudingdan() {
		showProgressDialog(this, "操作中...", false, false);
		// Only userId, desc, gameType and times are sent; the amount is not passed on this free
		// path.
		new GamePlayOrderResourceService().postcreateOrder(order.userId, order.desc,
				order.gameType, order.times, new SimpleServiceCallBack<Object>() {
					@Override
					public void onSuccess(Object o) {
						closeProgressDialog();
						finish();
						DialogUtil.showToast(JingQueXiaDanActivity.this, R.string.operation_success);
					}

					@Override
					public void onFailed(int responseCode, String showMessage, String detailMessage) {
						closeProgressDialog();
						switch (responseCode) {
						// Response code 1001 opens the login screen; any other code shows the
						// server message.
						case 1001:
							Intent intent = new Intent();
							intent.setClass(JingQueXiaDanActivity.this, LoginActivity.class);
							startActivity(intent);
							break;
						default:
							DialogUtil.showToast(JingQueXiaDanActivity.this, showMessage);
							break;
						}
					}
				});
	}

	@Override
	public void onGameChanged() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		Bugtags.onDispatchTouchEvent(this, event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PAYMENT) {
				// A successful payment closes this screen as well.
				finish();
			}
		}
	}

	private void goToUserInfoDetail() {
		Intent intent = new Intent(this, OtherUserInfoActivity.class);
		intent.putExtra("USER_ID", userInfo.getUserId());
		startActivity(intent);
	}
}

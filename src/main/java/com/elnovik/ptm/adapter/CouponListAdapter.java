/*
 * Binds Coupon items into rows that show a name, content, a validity line and a background chosen
 * by coupon type and expiry. A coupon whose expired flag is "1" is greyed, marked with an invalid
 * icon and made unclickable. Other coupons get normal colors and, if the adapter was built with
 * canClick, tapping one puts it into the host Activity's own intent as "COUPON", sets RESULT_OK
 * and finishes that Activity.
 */
package com.elnovik.ptm.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.elnovik.ptm.R;
import com.elnovik.ptm.bean.wallet.Coupon;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class CouponListAdapter extends SuperAdapter<Coupon> {

    /**
     * Must not be null, because onBind unboxes it in the if test.
     */
    Boolean canClick = false;
    Context context;
    Activity activity;
    /**
     * Taken once from the Activity at construction; a click writes the chosen coupon into it and
     * passes it to setResult.
     */
    Intent intent;

    public CouponListAdapter(Context context, List<Coupon> items, int layoutResId, Boolean canClick, Activity activity) {
        super(context, items, layoutResId);
        this.context = context;
        this.canClick = canClick;
        this.activity = activity;
        intent = activity.getIntent();
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final Coupon item) {

        // Only a non-null type other than "amount" gets the second background; other rows clear
        // the one a recycled row showed.
        if (item.getCouponType() != null && !item.getCouponType().equals("amount"))
            holder.setImageResource(R.id.couponIv, R.drawable.valid_coupon2);//不同的优惠券背景
        else
            holder.setImageResource(R.id.couponIv, 0);

        //优惠券名称
        holder.setText(R.id.moneyTv, item.getName());
        holder.setText(R.id.descriptionTv, item.getContent());

        // Which dates are empty picks one of four texts: neither gives permanent, only the end
        // gives an until date, only the start gives a from date, and both give a range.
        String validFrom = item.getValidFrom();
        String validTo = item.getValidTo();

        if (TextUtils.isEmpty(validFrom)) {
            if (TextUtils.isEmpty(validTo)) {
                holder.setText(R.id.timeTv, "永久有效");
            } else {
                // Keeps the text before the first space, so "D T" becomes "D"; a non-empty value
                // needs a space, since indexOf returns -1 otherwise and substring throws.
                validTo = validTo.substring(0, item.getValidTo().indexOf(" "));
                holder.setText(R.id.timeTv, "有效期" + validTo + "截止");
            }
        } else {
            validFrom = validFrom.substring(0, item.getValidFrom().indexOf(" "));
            if (TextUtils.isEmpty(validTo)) {
                holder.setText(R.id.timeTv, "有效期" + validFrom + "起");
            } else {
                validTo = validTo.substring(0, item.getValidTo().indexOf(" "));
                holder.setText(R.id.timeTv, "有效期" + validFrom + "至" + validTo);
            }
        }
        // A null, empty or any non-"1" flag counts as active; resetting the colors and hiding
        // invalidIv clears what a recycled expired row showed.
        if (TextUtils.isEmpty(item.getExpired()) || !item.getExpired().equals("1")) {
            holder.setTextColor(R.id.moneyTv, Color.parseColor("#333333"));
            holder.setTextColor(R.id.descriptionTv, Color.parseColor("#333333"));
            holder.setVisibility(R.id.invalidIv, View.GONE);
            // When canClick is false, no listener is set for active rows.
            if (canClick) {
                holder.setOnClickListener(R.id.body, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra("COUPON", item);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                });
            }
        } else {
            // Clearing the listener keeps a click set on a recycled active row from firing for an
            // expired coupon.
            holder.setOnClickListener(R.id.body, null);
            // A null or "amount" type gets the first invalid background, the same split the top of
            // onBind uses for the active background.
            if (item.getCouponType() == null || item.getCouponType().equals("amount"))
                setInvalid(holder, true);
            else
                setInvalid(holder, false);
        }
    }

    /**
     * Replaces the background set at the top of onBind, greys both texts and shows the invalid
     * marker.
     */
    private void setInvalid(SuperViewHolder holder, Boolean isAmount) {

        if (isAmount)
            holder.setImageResource(R.id.couponIv, R.drawable.invalid_coupon);
        else
            holder.setImageResource(R.id.couponIv, R.drawable.invalid_coupon2);//不同的优惠券失效背景
        holder.setTextColor(R.id.moneyTv, Color.parseColor("#999999"));
        holder.setTextColor(R.id.descriptionTv, Color.parseColor("#999999"));
        holder.setVisibility(R.id.invalidIv, View.VISIBLE);
    }
}

/*
 * Hosts an OrderCreateFragment and passes it the IMPOSTER_ID int extra as a fragment argument. The
 * activity closes at once when that extra is absent.
 */
package com.elnovik.ptm.activity;

import android.os.Bundle;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseFragmentActivity;
import com.elnovik.ptm.fragment.OrderCreateFragment;

public class OrderCreateActivity extends BaseFragmentActivity {
    public static final String IMPOSTER_ID = "IMPOSTER_ID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is the "absent" value: any other id, including 0, opens the form.
        if (getIntent().getIntExtra(IMPOSTER_ID, -1) != -1) {
            initView();
        } else {
            finish();
        }
    }

    private void initView() {
        setContentView(R.layout.activity_order_create);
        Bundle bundle = new Bundle();
        bundle.putInt(IMPOSTER_ID, getIntent().getIntExtra(IMPOSTER_ID, -1));
        OrderCreateFragment orderCreateFragment = new OrderCreateFragment();
        orderCreateFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.activity_order_create_container, orderCreateFragment).commit();
    }
}

package com.elnovik.ptm.activity;

import android.os.Bundle;

import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseFragmentActivity;
import com.elnovik.ptm.fragment.OrderCreateFragment;

/**
 * Places an order that is not aimed at a particular companion: OrderCreateFragment without an
 * IMPOSTER_ID argument (the order goes to whichever companion takes it).
 */
public class CommonOrderCreateActivity extends BaseFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_create);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_order_create_container, new OrderCreateFragment())
                    .commit();
        }
    }
}

/*
 * Pages through a short intro and then leaves it for the next screen. onCreate sets a pager built
 * from PAGES and shows the enter button only on the last page. The enter button, skip and the back
 * key all call goOn, which uses the leaving flag to navigate only once, picks MainActivity or
 * login from the saved login state, fades out and finishes.
 */
package com.elnovik.ptm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnovik.UserHolder;
import com.elnovik.ptm.R;
import com.elnovik.ptm.activity.base.BaseActivity;

/**
 * Guide shown on the first start of a version (SplashActivity sends the user here and finishes).
 * The user swipes through the pages; 立即体验 on the last page, or 跳过, goes on as the splash
 * screen would: to MainActivity when logged in, else to login.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The order and length of this array set the page count, each page's text and which page shows
     * the enter button.
     */
    private static final String[] PAGES = {
            "找陪玩，随时开黑",
            "语音房间，队友同频",
            "认证陪玩，接单赚钱"
    };

    private ViewPager viewPager;
    private View enter;
    /**
     * Set by the first goOn call, so a double tap, or skip followed by back, never starts two
     * screens.
     */
    private boolean leaving = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        viewPager = (ViewPager) findViewById(R.id.activity_guide_vp);
        enter = findViewById(R.id.activity_guide_enter);
        viewPager.setAdapter(new GuidePagerAdapter());
        // onPageSelected fires only on a page change, so the enter button keeps its layout
        // visibility until the user first swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With three pages, enter shows only at position 2 and is hidden again on a swipe
                // back.
                enter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        enter.setOnClickListener(this);
        findViewById(R.id.activity_guide_skip).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead to the same exit, so their cases share one branch.
        switch (v.getId()) {
            case R.id.activity_guide_enter:
            case R.id.activity_guide_skip:
                goOn();
                break;
            default:
                break;
        }
    }

    private void goOn() {
        if (leaving) {
            return;
        }
        leaving = true;
        if (UserHolder.getInstance().hasLoginBefore()) {
            Intent intent = new Intent(this, MainActivity.class);
            // CLEAR_TASK with NEW_TASK drops this guide and anything beneath it, so back from
            // MainActivity cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            LoginActivity.goToLoginActivity(this, false);
        }
        // Must come right after starting the next screen to replace the default transition with a
        // fade.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
        finish();
    }

    /**
     * Back on the guide leaves it the same way as 跳过, so the app is not left without a screen.
     */
    @Override
    public void onBackPressed() {
        goOn();
    }

    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's view is itself the key returned by instantiateItem, so equality of
            // references is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built in code, with a logo above the text, so no page layout is needed.
            LinearLayout page = new LinearLayout(GuideActivity.this);
            page.setOrientation(LinearLayout.VERTICAL);
            page.setGravity(Gravity.CENTER);
            ImageView logo = new ImageView(GuideActivity.this);
            logo.setImageResource(R.drawable.app_logo);
            page.addView(logo);
            TextView text = new TextView(GuideActivity.this);
            text.setText(PAGES[position]);
            text.setTextSize(20);
            text.setGravity(Gravity.CENTER);
            // The top padding is 32 pixels, not dp, so the gap shrinks on denser screens.
            text.setPadding(0, 32, 0, 0);
            page.addView(text);
            // The page must be added to the container before it is returned, or the pager shows
            // nothing.
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which is the object passed back here.
            container.removeView((View) object);
        }
    }
}

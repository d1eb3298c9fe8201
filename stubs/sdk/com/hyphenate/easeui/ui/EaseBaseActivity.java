// Stand-in for EaseUI, the Easemob chat UI library (customized build, not served): chat screens built in code.
package com.hyphenate.easeui.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the chat screens.
 */
public class EaseBaseActivity extends FragmentActivity {
}

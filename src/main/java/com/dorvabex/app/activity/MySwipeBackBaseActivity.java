package com.dorvabex.app.activity;

/**
 * Base of the secondary screens, the ones closed with a back button. It adds nothing to
 * BaseActivity.
 */
public class MySwipeBackBaseActivity extends BaseActivity {
}

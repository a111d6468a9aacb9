package com.galtenor.kxqp.ui;

import androidx.fragment.app.FragmentActivity;

/** Base of the app's screens (a FragmentActivity, so they can show fragment dialogs). */
public class BaseActivity extends FragmentActivity {
}

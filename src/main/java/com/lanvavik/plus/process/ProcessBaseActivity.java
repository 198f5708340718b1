package com.lanvavik.plus.process;

import android.app.Activity;

/**
 * The base activity of the theme's screens.
 */
public class ProcessBaseActivity extends Activity {
}

package com.dalvolio.DalvoLio;

import android.app.Activity;

/** Base of the app's screens. */
public class NVNYActivity extends Activity {
}

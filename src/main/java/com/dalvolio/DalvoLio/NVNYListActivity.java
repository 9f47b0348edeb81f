package com.dalvolio.DalvoLio;

import android.app.ListActivity;

/** Base of the app's list screens. */
public class NVNYListActivity extends ListActivity {
}

// Stand-in for the missing com.nzh.cmn library: the base of the app's activities.
package com.nzh.cmn.ui;

import android.app.Activity;

public class SuperActivity extends Activity {
}

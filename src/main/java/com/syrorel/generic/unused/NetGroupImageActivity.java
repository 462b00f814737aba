/*
 * An Activity subclass with no members, so it behaves exactly as Activity does.
 */
package com.syrorel.generic.unused;

import android.app.Activity;

public class NetGroupImageActivity extends Activity {
}

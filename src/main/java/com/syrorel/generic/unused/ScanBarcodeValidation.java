/*
 * An Activity whose onCreate only calls the base implementation; it sets no layout and does
 * nothing else.
 */
package com.syrorel.generic.unused;

import android.app.Activity;
import android.os.Bundle;

public class ScanBarcodeValidation extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}

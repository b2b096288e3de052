// Stand-in for zhy's AutoLayoutActivity (the library is not served): an AppCompatActivity; the
// library's screen-size scaling of layouts is left out.
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}

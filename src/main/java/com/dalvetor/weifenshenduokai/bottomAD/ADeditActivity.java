/*
 * Activity that only shows the layout_ad_bottom_tuwen layout, with no views bound and no listeners
 * set.
 */
package com.dalvetor.weifenshenduokai.bottomAD;

import android.app.Activity;
import android.os.Bundle;

import com.dalvetor.weifenshenduokai.R;

public class ADeditActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ad_bottom_tuwen);
    }
}

/*
 * Hosts a fragment in fl_add_fans under a loading overlay, with a back button that finishes the
 * activity; hindZfLogin hides the overlay when called from outside.
 */
package com.dalvetor.weishangdaren.WecatAddFans;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvetor.weishangdaren.R;

/**
 * 微信加粉：放加粉榜（SuperAddFansFragment），分享时的加载层由 NewShareAction 调 hindZfLogin() 关掉
 */
public class WecatSuperAddFansActivity extends FragmentActivity {

    private RelativeLayout rl_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wecat_super_add_fans);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_add_fans, new SuperAddFansFragment()).commit();
        }
    }

    public void hindZfLogin() {
        rl_loading.setVisibility(View.GONE);
    }
}

/*
 * Shows a two-tab screen, a circle-friends feed and a speech feed, by swapping fragments inside
 * the real_fragment container. onCreate binds the views, wires the click handling and shows the
 * circle-friends fragment. It then reads the "select" intent extra: with 0 or 1 the tab bar is
 * hidden and a fixed title is shown, and with 1 the speech fragment is also swapped in. Each
 * fragment is created on first use and kept in a field, so later tab clicks reuse the same
 * instance.
 */
package com.dalvetor.weifenshenduokai.NewOneKeyVideo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.fragment.FragmentCircleFriends;
import com.dalvetor.weifenshenduokai.NewOneKeyVideo.fragment.FragmentSpeech;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.helpDialog.CircleFriendsDialog;
import com.umeng.analytics.MobclickAgent;

/*
* 分段朋友圈
* */
public class CircleFriendsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept so onCreate can read the "select" extra after the views are bound.
     */
    private Intent intent;
    private ImageView iv_circle_friends;
    private ImageView iv_speech;
    private TextView tv_circle_friends, tv_speech;
    private RelativeLayout rl_circle_friends, rl_speech, btn_back, video_help_id, rlTitle;
    private LinearLayout ll_topTab;
    /**
     * Both fragments start null and are created on first use, then reused on every later tab
     * switch.
     */
    private FragmentCircleFriends fragmentCircleFriends;
    private FragmentSpeech fragmentSpeech;
    /**
     * The activity itself, passed as the Context when the help dialog is built.
     */
    private Context context;
    private TextView tv_secondTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_friends_activity);
        Log.i("AAA", "onCreate: 段子朋友圈");
        context = this;
        intent = getIntent();
        init();
        // Turns off Umeng's automatic per-activity duration tracking; onResume and onPause below
        // still report each resume and pause.
        MobclickAgent.openActivityDurationTrack(false);
        initSetOnclickListern();
        // Commits the circle-friends fragment first, so with no extra, or with select 0, that tab
        // is what shows.
        initFragment();
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // Gives -1 when the extra is absent, which keeps the tab bar visible; values other than 0
        // and 1 leave the screen the same way.
        int select = intent.getIntExtra("select", -1);
        Log.i("AAA", "onCreate: =========" + select);
        if (select != -1) {
            switch (select) {
                case 0:
                    ll_topTab.setVisibility(View.GONE);
                    tv_secondTitle.setVisibility(View.VISIBLE);
                    tv_secondTitle.setText("精选朋友圈");
                    break;
                case 1:
                    // Replaces the circle-friends fragment that initFragment committed; the tab
                    // indicators are not updated because the tab bar is hidden next.
                    clickTab2Layout();
                    ll_topTab.setVisibility(View.GONE);
                    tv_secondTitle.setVisibility(View.VISIBLE);
                    tv_secondTitle.setText("段子");
                    break;
            }
        }

    }


    /**
     * Must run before initSetOnclickListern, which calls methods on these layouts; the second
     * title starts hidden and only the "select" extra shows it.
     */
    private void init() {
        ll_topTab = (LinearLayout) findViewById(R.id.ll_topTab);
        tv_secondTitle = (TextView) findViewById(R.id.tv_secondTitle);
        tv_secondTitle.setVisibility(View.GONE);

        tv_circle_friends = (TextView) findViewById(R.id.tv_circle_friends);
        tv_speech = (TextView) findViewById(R.id.tv_speech);

        iv_circle_friends = (ImageView) findViewById(R.id.iv_circle_friends);
        iv_speech = (ImageView) findViewById(R.id.iv_speech);

        rl_circle_friends = (RelativeLayout) findViewById(R.id.rl_circle_friends);
        rl_speech = (RelativeLayout) findViewById(R.id.rl_speech);


        rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        video_help_id = (RelativeLayout) findViewById(R.id.video_help_id);

        rlTitle.setBackgroundColor(getResources().getColor(R.color.index_top_color));
    }

    private void initSetOnclickListern() {
        rl_circle_friends.setOnClickListener(this);
        rl_speech.setOnClickListener(this);

        btn_back.setOnClickListener(this);
        video_help_id.setOnClickListener(this);

    }

    /**
     * Calling it again keeps the same FragmentCircleFriends instance because of the null check,
     * and each call commits a fresh replace into the container.
     */
    public void initFragment() {


        if (fragmentCircleFriends == null) {
            fragmentCircleFriends = new FragmentCircleFriends();

        }
        getSupportFragmentManager().beginTransaction().replace(R.id.real_fragment,
                fragmentCircleFriends).commit();


    }


    @Override
    public void onClick(View v) {
        // Each tab click first sets the indicators, giving the chosen tab a visible image and
        // black text and the other tab a hidden image and white text, then swaps the fragment.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.video_help_id:
                // A new dialog is built on each click of the help button.
                new CircleFriendsDialog(context).show();
                break;
            case R.id.rl_circle_friends:
                iv_circle_friends.setVisibility(View.VISIBLE);
                iv_speech.setVisibility(View.GONE);

                tv_circle_friends.setTextColor(getResources().getColor(R.color.black));
                tv_speech.setTextColor(getResources().getColor(R.color.white));
                clickTab1Layout();
                break;
            case R.id.rl_speech:
                iv_circle_friends.setVisibility(View.GONE);
                iv_speech.setVisibility(View.VISIBLE);
                tv_circle_friends.setTextColor(getResources().getColor(R.color.white));
                tv_speech.setTextColor(getResources().getColor(R.color.black));
                clickTab2Layout();
                break;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    /**
     * Creates the circle-friends fragment only if initFragment has not already done so.
     */
    private void clickTab1Layout() {

        if (fragmentCircleFriends == null) {
            fragmentCircleFriends = new FragmentCircleFriends();

        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        addOrShowFragment(transaction, fragmentCircleFriends);
    }

    private void clickTab2Layout() {
        if (fragmentSpeech == null) {
            fragmentSpeech = new FragmentSpeech();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        addOrShowFragment(transaction, fragmentSpeech);
    }

    /**
     * Always replaces whatever the container holds rather than adding or hiding, so the outgoing
     * fragment is removed, and its kept instance is added again when its tab is chosen.
     */
    private void addOrShowFragment(FragmentTransaction transaction, Fragment fragment) {

        transaction.replace(R.id.real_fragment, fragment).commit();
    }


}

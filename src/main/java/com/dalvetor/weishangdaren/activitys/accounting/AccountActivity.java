/*
 * Hosts a four-tab accounting screen. A tap on a bottom tab, or the "orderFragment_ChangdeOver"
 * broadcast, calls setCurrentFragment to retitle the shared header and swap in the content
 * fragment from FragmentFactory, then calls updateBottomIcon to highlight the matching tab. The
 * header and bottom views sit in static fields so other code can reach them; initview fills them
 * and onDestroy clears them. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dalvetor.weishangdaren.activitys.accounting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.accounting.account_fragment.FragmentFactory;

public class AccountActivity extends FragmentActivity implements View.OnClickListener{
    private LinearLayout llorder,llgoods,llcustomer,llcount;
	private SharedPreferences sp;
    public static RelativeLayout rlTitle,rlbottomhome;
    public static TextView tvCenter,tvRight,tvLeft;
    public static ImageView ivLeft;
   /**
    * Set back to false whenever the goods tab (index 1) is shown.
    */
   public static boolean IsChange=false;

	/**
	 * Sends the screen back to the order tab (index 0), with both content and tab highlight reset.
	 */
	private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("orderFragment_ChangdeOver")){
				System.out.println("xindewancheng");
				setCurrentFragment(0);
				updateBottomIcon(0);
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		//监听刷新记账首页的广播，到订单首页
		IntentFilter intentFilter1=new IntentFilter("orderFragment_ChangdeOver");
		registerReceiver(myBroadcastReceiver, intentFilter1);
		setContentView(R.layout.activity_account);
		getWindow().setSoftInputMode(512);
		initview();
	}
	private void initview() {
		llorder= (LinearLayout) findViewById(R.id.llorder);
		llgoods= (LinearLayout) findViewById(R.id.llgoods);
		llcustomer= (LinearLayout) findViewById(R.id.llcustomer);
		rlTitle= (RelativeLayout) findViewById(R.id.rlTitle);
		llcount= (LinearLayout) findViewById(R.id.rlcount);
		rlbottomhome= (RelativeLayout) findViewById(R.id.rl_bottom_home);
		tvCenter= (TextView) findViewById(R.id.tv_center);
		tvRight= (TextView) findViewById(R.id.tv_right);
		tvLeft= (TextView) findViewById(R.id.tv_left);
		ivLeft= (ImageView) findViewById(R.id.iv_left1);

     	rlTitle.setBackgroundColor(this.getResources().getColor(R.color.index_top_color));
		llorder.setOnClickListener(this);
		llgoods.setOnClickListener(this);
		llcustomer.setOnClickListener(this);
		llcount.setOnClickListener(this);
		// tab 的下标存在 tag 里，点击时据此切换页面
		llorder.setTag(0);
		llgoods.setTag(1);
		llcustomer.setTag(2);
		llcount.setTag(3);
		llorder.setSelected(true);
		// Shows the order tab at startup, so the container is never empty.
		setCurrentFragment(0);
	}
	
	public void updateBottomIcon(int position){	
		// For positions 0 to 3 exactly one tab ends up selected; any other value leaves none
		// selected.
		llorder.setSelected(position == 0);
		llgoods.setSelected(position == 1);
		llcustomer.setSelected(position == 2);
		llcount.setSelected(position == 3);
	}
	@Override
	public void onClick(View v) {
		// The Integer tags set in initview are unboxed here, so a listened view without a tag
		// would throw.
		int index = (int) v.getTag();
		setCurrentFragment(index);
		updateBottomIcon(index);
	}

    /**
     * Positions outside 0 to 3 leave the header as it was, but the factory is still asked for a
     * fragment.
     */
    public  void setCurrentFragment(int position){
        switch (position){
			case 0:
				tvCenter.setText("订单");
				ivLeft.setVisibility(View.VISIBLE);
				tvRight.setVisibility(View.VISIBLE);
				rlbottomhome.setVisibility(View.VISIBLE);
				tvRight.setText("发货下单");
                break;
            case 1:
				IsChange=false;
				ivLeft.setVisibility(View.VISIBLE);
                tvCenter.setText("商品");
                tvRight.setVisibility(View.VISIBLE);
                rlbottomhome.setVisibility(View.VISIBLE);
				tvRight.setText("新商品");
                break;
            case 2:
                tvCenter.setText("客户");
				ivLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                rlbottomhome.setVisibility(View.VISIBLE);
                break;
            case 3:
                tvCenter.setText("统计");
				ivLeft.setVisibility(View.VISIBLE);
                tvRight.setVisibility(View.GONE);
                rlbottomhome.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
		Fragment fragment = FragmentFactory.getFragment(position);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_content, fragment);
		// The transaction can still go through after the state has been saved, as when the
		// broadcast arrives in the background, though the change may be lost if the activity is
		// later restored.
		transaction.commitAllowingStateLoss();
    }

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
		// The static views are cleared only while they still belong to this instance, so a newer
		// AccountActivity that has already run initview keeps its references.
		if (rlTitle == findViewById(R.id.rlTitle)) {
			rlTitle = null;
			rlbottomhome = null;
			tvCenter = null;
			tvRight = null;
			tvLeft = null;
			ivLeft = null;
		}
	}
}

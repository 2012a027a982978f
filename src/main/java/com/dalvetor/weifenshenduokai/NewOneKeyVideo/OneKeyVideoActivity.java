/*
 * Hosts three tabs in a single container and swaps them by hiding every fragment and then adding
 * or showing the selected one. Tab 1 is a FragmentOneKey, and tabs 2 and 3 are AddGroupFragment
 * instances given different page URLs. Each is created lazily on first selection and tagged "add",
 * "added" or "upload", so it can be found again after the activity is recreated. Tab 1 is always
 * committed first, and any "select" intent extra then switches to tab 2. The media helper follows
 * the activity lifecycle, and downSuccess/downFail turn download results into toasts via the
 * handler.
 */
package com.dalvetor.weifenshenduokai.NewOneKeyVideo;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weifenshenduokai.NewOneKeyVideo.fragment.FragmentOneKey;
import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.WecatAddFans.AddGroupFragment;
import com.dalvetor.weifenshenduokai.common.BaseActivity;
import com.dalvetor.weifenshenduokai.forwardVideo.dialog.ForwardVideoDialog;
import com.dalvetor.weifenshenduokai.forwardVideo.widget.MediaHelp;
import com.umeng.analytics.MobclickAgent;

/*
闪电一键分视屏
 */
@SuppressLint("NewApi")
public class OneKeyVideoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Set to this in onCreate; used for toasts and the help dialog.
	 */
	private Context context;
	private FragmentManager fragmentManager;

	private ProgressBar bar;
	private int progress;

	// 整体view
	private RelativeLayout rlTitle;
	private RelativeLayout rl_progress;
	private TextView tv_progress;

	private RelativeLayout video_help_id;

	/**
	 * addedGroupFragment is tab 2 (tag "added", square URL); addGroupFragment is tab 3 (tag
	 * "upload", upload URL).
	 */
	private AddGroupFragment addedGroupFragment, addGroupFragment;
	private FragmentOneKey fragmentOneKey;

	private TextView one_key_b, personal, upload;
	private ImageView iv_one_key, iv_personal, iv_upload;
	private RelativeLayout rl_one_key, rl_peraonal, rl_upload;
	private RelativeLayout btn_back;// 返回按钮

	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_key_activity);
		context = this;

		Intent intent = this.getIntent();
		fragmentManager = getFragmentManager();
		// After recreation the FragmentManager has already restored the fragments, so they are
		// re-bound by tag. Otherwise the null fields would make setTabSelection add duplicate
		// copies on top of the restored ones.
		if (savedInstanceState != null) {
			fragmentOneKey = (FragmentOneKey) fragmentManager.findFragmentByTag("add");
			addedGroupFragment = (AddGroupFragment) fragmentManager.findFragmentByTag("added");
			addGroupFragment = (AddGroupFragment) fragmentManager.findFragmentByTag("upload");
		}
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		
		// The key is removed both here and in onDestroy, so it never carries over from one visit
		// of this screen to the next. commit writes synchronously.
		editor.remove("firstVisibleItem");
		editor.commit();

		// 初始化控件
		init();

		// Automatic activity duration tracking is turned off; onPause and onResume report to the
		// analytics agent instead.
		MobclickAgent.openActivityDurationTrack(false);
		// 初始化点击监听
		initSetOnclickListern();
		// 设置默认的Fragment(一键分发)
		setDefaultFragment();

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		// -1 means the extra is absent. Any other value, not only 2, selects tab 2. Tab 1 has
		// already been added by setDefaultFragment, so this second transaction hides it.
		int select = intent.getIntExtra("select", -1);

		if (select != -1) {
			iv_one_key.setVisibility(View.GONE);
			iv_personal.setVisibility(View.VISIBLE);
			iv_upload.setVisibility(View.GONE);
			one_key_b.setTextColor(getResources().getColor(R.color.white));
			personal.setTextColor(getResources().getColor(R.color.black));
			upload.setTextColor(getResources().getColor(R.color.white));
			setTabSelection(2);
		}
	}

	/**
	 * The handler is created on the main thread as a field initializer, so downSuccess/downFail
	 * can be called from any thread and the toasts still show on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
				break;
			case 112:
				Toast.makeText(context, "下载失败，请重试！", Toast.LENGTH_SHORT).show();
				break;

			}

		}
	};

	/**
	 * Must run after setContentView, because every lookup reads the inflated layout.
	 */
	private void init() {
		bar = (ProgressBar) findViewById(R.id.bar);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
		rlTitle.setBackgroundColor(getResources()
				.getColor(R.color.index_top_color));

		tv_progress = (TextView) findViewById(R.id.tv_progress);
		rl_progress = (RelativeLayout) findViewById(R.id.rl_progress);
		one_key_b = (TextView) findViewById(R.id.one_key_b);
		personal = (TextView) findViewById(R.id.personal);
		upload = (TextView) findViewById(R.id.upload);
		iv_one_key = (ImageView) findViewById(R.id.iv_one_key);
		iv_personal = (ImageView) findViewById(R.id.iv_personal);
		iv_upload = (ImageView) findViewById(R.id.iv_upload);
		rl_one_key = (RelativeLayout) findViewById(R.id.rl_one_key);
		rl_peraonal = (RelativeLayout) findViewById(R.id.rl_personal);
		rl_upload = (RelativeLayout) findViewById(R.id.rl_upload);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		video_help_id = (RelativeLayout) findViewById(R.id.video_help_id);
	}

	/**
	 * Listeners are set on the tab containers, so a tap anywhere in a tab's area selects it.
	 */
	private void initSetOnclickListern() {
		rl_one_key.setOnClickListener(this);
		rl_peraonal.setOnClickListener(this);
		rl_upload.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		video_help_id.setOnClickListener(this);
	}

	// 设置默认的Fragment为1，即一键分发
	private void setDefaultFragment() {
		setTabSelection(1);
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 *
	 * @param index
	 *            每个tab页对应的下标。1表示一键分发，2表示私人，3表示上传。
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Example: tapping tab 3 and then tab 2 first adds addGroupFragment with the upload URL.
		// The second tap hides it and adds addedGroupFragment with the square URL. Later taps only
		// show or hide these existing instances.
		switch (index) {
		case 1:
			if (fragmentOneKey == null) {
				fragmentOneKey = new FragmentOneKey();
				transaction.add(R.id.real_fragment, fragmentOneKey, "add");
			} else {
				transaction.show(fragmentOneKey);
			}
			break;
		case 2:
			if (addedGroupFragment == null) {
				addedGroupFragment = new AddGroupFragment();
				// Arguments are set after construction and before the add, so the fragment has its
				// URL before it is attached.
				setArgumentsOne();
				transaction.add(R.id.real_fragment, addedGroupFragment, "added");
			} else {
				transaction.show(addedGroupFragment);
			}

			break;
		case 3:
			if (addGroupFragment == null) {
				addGroupFragment = new AddGroupFragment();
				setArgumentsTwo();
				transaction.add(R.id.real_fragment, addGroupFragment, "upload");
			} else {
				transaction.show(addGroupFragment);
			}

			break;
		default:
			break;
		}
		// commit is asynchronous, and the framework throws if it runs after the activity state has
		// been saved.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 *
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks are needed because fragments that have never been selected are not yet
		// created.
		if (fragmentOneKey != null) {
			transaction.hide(fragmentOneKey);
		}
		if (addedGroupFragment != null) {
			transaction.hide(addedGroupFragment);
		}
		if (addGroupFragment != null) {
			transaction.hide(addGroupFragment);
		}
	}

	/**
	 * Each tab branch marks its own indicator visible and its text black, sets the other two to
	 * hidden and white, and then switches the fragment.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.video_help_id:
			// Each tap builds a new help dialog.
			new ForwardVideoDialog(context).show();
			break;

		case R.id.rl_one_key:
			iv_one_key.setVisibility(View.VISIBLE);
			iv_personal.setVisibility(View.GONE);
			iv_upload.setVisibility(View.GONE);
			one_key_b.setTextColor(getResources().getColor(R.color.black));
			personal.setTextColor(getResources().getColor(R.color.white));
			upload.setTextColor(getResources().getColor(R.color.white));
			setTabSelection(1);
			break;

		case R.id.rl_personal:
			iv_one_key.setVisibility(View.GONE);
			iv_personal.setVisibility(View.VISIBLE);
			iv_upload.setVisibility(View.GONE);
			one_key_b.setTextColor(getResources().getColor(R.color.white));
			personal.setTextColor(getResources().getColor(R.color.black));
			upload.setTextColor(getResources().getColor(R.color.white));
			setTabSelection(2);
			break;

		case R.id.rl_upload:
			iv_one_key.setVisibility(View.GONE);
			iv_personal.setVisibility(View.GONE);
			iv_upload.setVisibility(View.VISIBLE);
			one_key_b.setTextColor(getResources().getColor(R.color.white));
			personal.setTextColor(getResources().getColor(R.color.white));
			upload.setTextColor(getResources().getColor(R.color.black));
			setTabSelection(3);
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Media playback pauses and resumes together with the activity.
		MediaHelp.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MediaHelp.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Media is released and the scroll key cleared when the activity is destroyed.
		MediaHelp.release();
		
		editor.remove("firstVisibleItem");
		editor.commit();
	}

	/**
	 * Expects addedGroupFragment to be assigned already; it is only called from setTabSelection
	 * right after construction.
	 */
	public void setArgumentsOne() {
		Bundle bundle = new Bundle();
		bundle.putString("url", "https://h5.m.demo-host.example/video/square/?vl=1");
		addedGroupFragment.setArguments(bundle);
	}

	public void setArgumentsTwo() {
		Bundle bundle = new Bundle();
		bundle.putString("url", "https://h5.m.demo-host.example/video/upload/?vl=1");
		addGroupFragment.setArguments(bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are forwarded only to the tab 3 fragment, and only once it exists, before the
		// default handling runs.
		if (addGroupFragment != null) {
			addGroupFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends 111 or 112 to the handler, which shows the success or retry toast.
	 */
	public void downSuccess() {
		handler.sendEmptyMessage(111);
	}

	public void downFail() {
		handler.sendEmptyMessage(112);
	}

}

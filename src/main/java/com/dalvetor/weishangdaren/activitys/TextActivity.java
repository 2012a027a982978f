/*
 * Hosts a friend-circle posting screen, picking the fragment and title bar text from the
 * commitType string in default shared preferences. Tapping commit goes through the main-thread
 * handler, which shows the loading overlay and broadcasts the commit type. A later success
 * broadcast closes the activity. Photo picker and pager results reach the picture-and-article
 * fragment directly in onActivityResult and again on the next onStart through the stored intent1.
 * The success receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dalvetor.weishangdaren.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.friendCircleFragment.PictureAndArticleFragment;
import com.dalvetor.weishangdaren.friendCircleFragment.VideoFragment;
import com.dalvetor.weishangdaren.friendCircleFragment.VoiceFragment;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class TextActivity extends Activity implements View.OnClickListener{
	private RelativeLayout top;
	private SharedPreferences sp;
	private  SharedPreferences.Editor editor;
	 private FragmentManager fragmentManager;
	 private VoiceFragment voiceFragment;
	 private PictureAndArticleFragment pictureAndArticleFragment;
	 private VideoFragment videoFragment;
	 private RelativeLayout commit_btn;
	 private RelativeLayout btn_back;
	 private TextView textView;
	 private RelativeLayout loadingLayout;
	 private Context context;
	 /**
	  * Message codes for handler: COMMIT starts a submit, HIDE_LOADING hides the overlay.
	  */
	 private final static int COMMIT=1;
	 private final static int HIDE_LOADING=2;
	 private Intent intent;
	 /**
	  * Last result data from onActivityResult, kept so initIntent can deliver it again on the next
	  * start; cleared after that delivery so it is replayed only once.
	  */
	 private Intent intent1;
	 private String videoFileName;
	 
	 /**
	  * Closes the screen when a commit-success broadcast arrives.
	  */
	 private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "android.fc.commit.success":
				finish();
				break;
			}
		}
	 };
	 
	 /**
	  * Created along with the activity, so it runs on the main thread; hideLoading and onClick
	  * post here, keeping view changes on that thread whatever thread calls hideLoading.
	  */
	 private Handler handler=new Handler(){
		 @Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMIT:
				showLoading();
				Intent intent=new Intent();
				intent.setAction("android.friendCircle.commit");
				// An empty string is sent if no commitType is stored.
				intent.putExtra("commitType", sp.getString("commitType", ""));
				sendBroadcast(intent);
				break;
			case HIDE_LOADING:
				loadingLayout.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	 };
	 
	 
	@Override
	protected void onStart() {
		Log.i("ONSART", "ONSTART");
		// onCreate has already set sp and editor when onStart runs, which initIntent relies on.
		initIntent();
		super.onStart();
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
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		context=this;
		intent=getIntent();
		MobclickAgent.openActivityDurationTrack(false);
		videoFileName=intent.getStringExtra("fc_video_fileName");
		Log.i("videoFileName--", "videoFileName:"+videoFileName);
		initData();
		sp=PreferenceManager.getDefaultSharedPreferences(context);
		editor=sp.edit();
		fragmentManager=getFragmentManager();
		setFragment(sp.getString("commitType", ""));
		IntentFilter intentFilter=new IntentFilter("android.fc.commit.success");
		registerReceiver(myBroadcastReceiver, intentFilter);
	}
	/**
	 * start启动获得intent
	 */
	public void initIntent() {
		Intent intent=getIntent();
		// The flag is reset to false as soon as it is used, so LoadPos runs once each time it is
		// set to true.
		Boolean tuwenfirst=sp.getBoolean("tuwenfirst", false);
		int requestCode = intent.getIntExtra("requestCode", 0);
		String action=intent.getAction();
		// Both branches call into pictureAndArticleFragment, which setFragment creates only for
		// commitType 1 or 5.
		if("com.dalvetor.kuosanyun.PhotoPickerActivity".equals(action)){
			Log.i("tuwenfirst---", tuwenfirst+"");
			if(tuwenfirst){
				editor.putBoolean("tuwenfirst", false);
				editor.commit();
				pictureAndArticleFragment.LoadPos(intent,requestCode);
			}else if(intent1!=null){
				pictureAndArticleFragment.onActivityResult(requestCode, RESULT_OK,intent1);
				intent1=null;
			}
		}else if("com.dalvetor.kuosanyun.PhotoPagerActivity".equals(action)){
			Log.i("onStart", "PhotoPagerActivity");
			if(intent1!=null){
				pictureAndArticleFragment.onActivityResult(requestCode, RESULT_OK,intent1);
				intent1=null;
			}
		}
	}
	public void initData() {
		commit_btn=(RelativeLayout) findViewById(R.id.commit_btn);
		btn_back=(RelativeLayout) findViewById(R.id.btn_back);
		textView=(TextView) findViewById(R.id.textView);
		loadingLayout=(RelativeLayout) findViewById(R.id.loading_layout);
		top=(RelativeLayout)findViewById(R.id.top);
		top.setBackgroundResource(R.color.index_top_color);
		commit_btn.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}
	public void showLoading(){
		loadingLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Posts instead of touching the view directly so it can be called from any thread.
	 */
	public void hideLoading(){
		Message message=new Message();
		message.what=HIDE_LOADING;
		handler.sendMessage(message);
	}
	/**
	 * 根据标示显示相应的fragment
	 * @param index 标示
	 */
	public void setFragment(String index){
		// An empty or non-numeric commitType, including the empty default when none is stored,
		// makes parseInt throw NumberFormatException.
		int i=Integer.parseInt(index);
		Log.i("i---",i+"");
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (i) {
		// Types 1 and 5 share one PictureAndArticleFragment; the title is set only when it is
		// first created, so it keeps the label of whichever type came first.
		case 1:
			if(pictureAndArticleFragment==null){
				textView.setText("图文");
				pictureAndArticleFragment=new PictureAndArticleFragment();
				transaction.add(R.id.fragment_id, pictureAndArticleFragment);
			}else{
				transaction.show(pictureAndArticleFragment);
			}
			break;
		case 3:
			if(videoFragment==null){
				textView.setText("视频");
				videoFragment=new VideoFragment();
				transaction.add(R.id.fragment_id, videoFragment);
			}else{
				transaction.show(videoFragment);
			}
			// The video file name from the launching intent is set as arguments each time this
			// type is chosen.
			Bundle bundle=new Bundle();
			bundle.putString("fileName", videoFileName);
			videoFragment.setArguments(bundle);
			break;
		case 4:
			if(voiceFragment==null){
				textView.setText("语音");
				voiceFragment=new VoiceFragment();
				transaction.add(R.id.fragment_id, voiceFragment);
			}else{
				transaction.show(voiceFragment);
			}
			break;
		case 5:
			if(pictureAndArticleFragment==null){
				textView.setText("任务");
				pictureAndArticleFragment=new PictureAndArticleFragment();
				transaction.add(R.id.fragment_id, pictureAndArticleFragment);
			}else{
				transaction.show(pictureAndArticleFragment);
			}
			break;
		// Any other value, such as 2, only applies the hide and adds no fragment.
		default:
			break;
		}
		transaction.commit();
	}
	
	/**
	 * 隐藏已显示的fragment
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction){
		// Hides at most one fragment, the first non-null one in the order picture, voice, video.
		if(pictureAndArticleFragment!=null){
			transaction.hide(pictureAndArticleFragment);
		}else if(voiceFragment!=null){
			transaction.hide(voiceFragment);
		}else if(videoFragment!=null){
			transaction.hide(videoFragment);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stored so initIntent can pass the same result to the fragment again on the next start.
		intent1=data;
		pictureAndArticleFragment.onActivityResult(requestCode, resultCode,data);
	}
	@Override
	public void onClick(View v) {
		Message message=null;
		switch (v.getId()) {
		// Commit goes through the handler instead of calling showLoading here.
		case R.id.commit_btn:
			message=new Message();
			message.what=COMMIT;
			handler.sendMessage(message);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}
	
	
	
}

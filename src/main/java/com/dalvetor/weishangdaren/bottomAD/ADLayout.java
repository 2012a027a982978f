/*
 * Builds one bottom ad card: initView inflates one of several layouts chosen by the numeric style
 * and fills it from the AdsBean.Ads fields, but only when MainActivity.isLogin is true. Style 9
 * animates a TitanicTextView whose angle follows the device roll passed to onSensorChanged. Style
 * 10 plays a voice clip with a MediaPlayer while a Timer posts ticks to the handler, which counts
 * them against the shown duration and then stops the animation. The constructor registers the
 * sensor listener for every style, and onDetachedFromWindow unregisters it and stops the timer,
 * pending messages and the player.
 */
package com.dalvetor.weishangdaren.bottomAD;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;
import com.dalvetor.weishangdaren.util.showImage;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class ADLayout extends LinearLayout implements SensorEventListener {
	private LinearLayout layout;
	public static TextView textView;
	private RoundImageView imageView_1,imageView_11;
	private ImageView imageView_2;
	private TextView mTitle; // 文本1
	private TextView mDialogue; // 文本2
	private TextView mDialogue_2;//文本3
	private ImageView animation_voice,default_voice;
	private AnimationDrawable animationDrawable;
	/**
	 * Count of timer ticks since the current voice playback started; reset to 0 on each new
	 * playback and when the handler reaches the stop count.
	 */
	private int TIME = 0;
	/**
	 * Duration text shown for style 10, set to "0" when the ad title is empty; playback is wired
	 * only when it is not "0".
	 */
	private String voice_time;
	/**
	 * At most one live player: each click releases the previous one before creating the next, and
	 * detaching releases it and sets it back to null.
	 */
	private MediaPlayer mPlayer = null;
	/**
	 * Drives the playback ticks; replaced on each click and cancelled when the count ends or the
	 * view detaches.
	 */
	private Timer timer2;
    /**
     * Static, so every instance shares it and it holds the ads of the most recently constructed
     * ADLayout.
     */
    public static AdsBean.Ads ads;
    private Context context;
    public SensorManager mSensorManager;
	
	/**
	 * Calls initView twice with the same arguments; since layout is inflated only while null, the
	 * second call reuses the inflated tree and binds the views again.
	 */
	public ADLayout(Context context, AdsBean.Ads ads, int style) {
		super(context);
		this.context = context;
		initView(ads, style);
		ADLayout.ads = ads;
		initView(ads, style);
		 // Registers for orientation events at game rate on every instance whatever the style;
		 // only style 9 acts on them, and onDetachedFromWindow removes the listener.
		 mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(this,
	                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
	                SensorManager.SENSOR_DELAY_GAME);

	}

	/**
	 * Set only by style 9 and null otherwise, which onSensorChanged checks before passing the
	 * angle on.
	 */
	private TitanicTextView titanicTextView;
	/**
	 * Each case inflates with this view as root, so the XML is attached under this ADLayout and
	 * inflate returns it, making layout this same view. Because inflation happens only while
	 * layout is null, a later call with another style binds against the first inflated tree. When
	 * the user is not logged in the views are looked up but left unfilled.
	 */
	public void initView(final AdsBean.Ads ads, int style){
		switch (style) {
		case 1:
			if (layout == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_tuwen, this);
			}

			
			imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
			mDialogue = (TextView) layout.findViewById(R.id.AD_textView_2);
			if (MainActivity.isLogin) {
				showImage.show(ads.getShow_image(), (ImageView)imageView_1, true, true, 0);
				   imageView_1.setType(1);
				   Log.i("text----", ""+ads.getDescription().length());
				   String text;
					// Descriptions of 15 or more characters are cut to their first 15 plus "...",
					// so a 20-character text shows 18 characters and one of exactly 15 still gets
					// the dots.
					if (ads.getDescription().length()>= 15) {
						text = ads.getDescription().substring(0, 15) + "...";
					} else {
						text = ads.getDescription();
					}
				mDialogue.setText(text);
			}
			
			break;
		case 2:
			if (layout == null) {
				 
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_tonglantu, this);
			}

			imageView_2 = (ImageView) layout.findViewById(R.id.bottom_ad_image_id);
			if (MainActivity.isLogin) {
				showImage.show(ads.getShow_image(), imageView_2, true, true, 0);
				 
			}
			break;
		case 3:
			if (layout == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_mingpian, this);
			}
			
			imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
			mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);
			mDialogue = (TextView) layout.findViewById(R.id.AD_textView_2);

			if (MainActivity.isLogin) {
				showImage.show(ads.getShow_image(), (ImageView)imageView_1, true, true, 0);
				   imageView_1.setType(0);//方形带小角
				   mTitle.setText(ads.getName());
					mDialogue.setText(ads.getMobile());
			}
			break;
		case 4:
			if (layout == null) {
			 
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_erweima, this);
			}

			imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
			mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);

			if (MainActivity.isLogin) {
				showImage.show(ads.getShow_image(), (ImageView)imageView_1, true, true, 0);
				 imageView_1.setType(1);
				 
				 String text;
					// Same trim at 14: a description of 14 or more characters becomes its first 14
					// characters plus "...".
					if (ads.getDescription().length()>= 14) {
						text = ads.getDescription().substring(0, 14) + "...";
					} else {
						text = ads.getDescription();
					}
					mTitle.setText(text);
			}
			break;
		case 5:
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_youhuiquan, this);
			}

			imageView_1 = (RoundImageView) layout.findViewById(R.id.AD_image_1);
			mTitle = (TextView) layout.findViewById(R.id.AD_textView_1);
			mDialogue = (TextView) layout.findViewById(R.id.AD_textView_2);

			if (MainActivity.isLogin) {
				showImage.show(ads.getShow_image(), (ImageView)imageView_1, true, true, 0);
				 imageView_1.setType(0);//方形带小角
				 // Amount and title are joined with no separator, followed by two spaces and the
				 // coupon label.
				 mTitle.setText(ads.getAmount() + ads.getTitle()+ "  " + "优惠券");
					mDialogue.setText(ads.getAddress());
			}
			break;
		case 6:
		 
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_paomadeng, this);
			}
			mTitle = (TextView)layout. findViewById(R.id.marqueeTextViewId);
			if (MainActivity.isLogin) {
				// Pads shorter descriptions with longer runs of trailing spaces; the three bands
				// are under 5, 5 to 9 and 10 to 14 characters, and 15 or more get no padding.
				String str = ads.getDescription();
				if(str.length()<5){
					str = str.concat("                          ");
				}else if(5<=str.length() && str.length()<10){
					str=str.concat("                    ");
				}else if(10<=str.length() && str.length()<15){
					str=str.concat("          ");
				}
				Log.i("text", ""+str.length());
				mTitle.setText(str);
				mTitle.setFocusable(true);
				mTitle.setText(str);
			}
			break;
		case 7:
		 
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_slideunlock, this);
			}
			mTitle = (TextView)layout. findViewById(R.id.marqueeTextViewId);
			if (MainActivity.isLogin) {
				String str = ads.getDescription();
				Log.i("text", ""+str.length());
				mTitle.setText(str);
				mTitle.setFocusable(true);
				mTitle.setText(str);
			}
			break;
		case 8:
		 
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_car, this);
			}
			mTitle = (TextView)layout. findViewById(R.id.carTextViewId);
			if (MainActivity.isLogin) {
				String str = ads.getDescription();
				Log.i("text", ""+str.length());
				mTitle.setText(str);
				mTitle.setFocusable(true);
				mTitle.setText(str);
			}
			break;
		case 9:
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_spirit_level, this);
			}
			titanicTextView = (TitanicTextView) layout.findViewById(R.id.titanic_tv);
			if (MainActivity.isLogin) {
				String str = ads.getDescription();
				// Keeps at most the first 6 characters with no ellipsis, so an 8-character
				// description shows 6.
				if(str.length()>6){
					str = str.substring(0,6);
				}
				titanicTextView.setText(str);
				Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fonds.ttf");
				titanicTextView.setTypeface(typeface);
		// A new Titanic is started on the text view each time this case runs with a logged-in
		// user.
		Titanic titanic = new Titanic();
		titanic.start(titanicTextView);
			}
			break; 
		case 10:
		 
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_voice, this);
			}
			 
			// These lookups call findViewById on this view rather than on layout; since layout is
			// this view, the same tree is searched.
			imageView_1=(RoundImageView)findViewById(R.id.imageView_1);
			mTitle= (TextView) findViewById(R.id.time);
			final RelativeLayout  voice_wx_paly = (RelativeLayout) findViewById(R.id.voice_wx_paly);
			if (MainActivity.isLogin) {
				showImage.show(ads.getShow_image(), (ImageView)imageView_1, true, true, 0);
				// An empty title becomes "0", which selects the warning click handler below
				// instead of playback.
				if(ads.getTitle().length()==0){
					voice_time="0";
				}else{
					voice_time=ads.getTitle();
				}
				mTitle.setText(voice_time);
				if (!voice_time.equals("0") && voice_time.length()!=0){  //录音时间非0且时间不为空时
					// Each click restarts playback from scratch: the old player is released, a new
					// one is prepared from the description as its data source, the icons swap to
					// the animation, and a fresh timer ticks every 1500 ms starting at 0 ms.
					voice_wx_paly.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mPlayer != null) {
								mPlayer.release();
							}
							mPlayer = new MediaPlayer();
							// Icons are looked up inside the clicked view, so both must be
							// children of voice_wx_paly; the fields keep them for the handler and
							// for detach cleanup.
							animation_voice = (ImageView) v.findViewById(R.id.animation_voice);//语音音频音波动画
							default_voice=(ImageView)v.findViewById(R.id.default_voice);
							try {
								mPlayer.setDataSource(""+ ads.getDescription());//ads.getDescription()为语音存放链接
								// prepare() blocks until the source is ready; only IOException is
								// caught, and on it the icons and timer are left as they were.
								mPlayer.prepare();
								mPlayer.start();
								default_voice.setVisibility(View.GONE);
								animation_voice.setVisibility(View.VISIBLE);
								animation_voice.setImageResource(R.drawable.voice_animation);//播放语音动画
								animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
								animationDrawable.start();
								if (timer2 != null) {
									timer2.cancel();
								}
								TIME = 0;
								timer2 = new Timer();
								// The TimerTask runs on the Timer's own thread, so it only posts
								// message 2 and leaves all view changes to the handler.
								timer2.schedule(new TimerTask() {
									@Override public void run() {Message msg = new Message();
										msg.what = 2;
										handler.sendMessage(msg);
									}
									}, 0, 1500);
							} catch (IOException e) {
								Log.e("voice_play---", "播放失败");
							}
						}
					});
				}else{
					//否则 点击录音时间为0闪的消息框
					voice_wx_paly.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Message 1 makes the handler show the prompt toast instead of playing
							// anything.
							Message msg = new Message();
							msg.what = 1; // 录音警告框
							handler.sendMessage(msg);
						}
					});
				}
			}
			break;
		case 11:
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_talk, this);
			}
			mTitle= (TextView) findViewById(R.id.talk_message);
			imageView_11=(RoundImageView)findViewById(R.id.imageView_1);
			if (MainActivity.isLogin) {
				showImage.show(ads.getShow_image(), (ImageView)imageView_11, true, true, 0);
				if(ads.getDescription().length()>14){
					mTitle.setText(ads.getDescription().substring(0, 14)+"...");
				}else{
					mTitle.setText(""+ads.getDescription());
				}
			}
			break;
		case 12:
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_car, this);
			}
		// Case 12 has no break and continues here; by then layout is set, so the default inflate
		// is skipped and the car layout stays. Style 0, used for placeholder ads with null data,
		// lands here and never reads ads.
		default:
			if (layout == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (LinearLayout) inflater.inflate(R.layout.layout_ad_bottom_default, this);
			}
			break;
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
	/**
	 * Only orientation events reach the titanic view: the third value (roll) is divided by 3, so a
	 * 30 degree roll sets angle 10.
	 */
	@Override
	public void onSensorChanged(SensorEvent arg0) {
	   float []values=arg0.values;
	   int sensorType=arg0.sensor.getType();
	    
	   switch(sensorType){
	   case Sensor.TYPE_ORIENTATION:
	   {
	       float x=values[0];
	       float y=values[1];
	       float z=values[2];
//	       正值时朝右偏， 角度是绕Y轴直接的高度，取值范围是，-90到0，然后从90向 0转动
//	       负值时朝左偏， 角度是绕Y轴直接的高度，取值范围是，90到 0，然后从-90向 0转动
//	       正值时朝上偏， 角度是绕X轴直接的高度，取值范围是，-90到0，然后从90向 0转动
//	       负值时朝下偏， 角度是绕X轴直接的高度，取值范围是，90到 0，然后从-90向 0转动
	      if(titanicTextView!=null) titanicTextView.setAngle(z/3);
	      break;

	   }
	    
	   default:
	   break;
	   }
		
	}
	/**
	 * Removing all handler messages keeps a queued tick from touching the animation after detach.
	 * Within the shown code default_voice and animation_voice are assigned together only in the
	 * click handler, so the null check on one covers both.
	 */
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    mSensorManager.unregisterListener(this);
	    if (timer2 != null) {
	        timer2.cancel();
	    }
	    if (animation_voice != null) {
	        animation_voice.setVisibility(View.GONE);
	        default_voice.setVisibility(View.VISIBLE);
	    }
	    handler.removeCallbacksAndMessages(null);
	    if (mPlayer != null) {
	        mPlayer.release();
	        mPlayer = null;
	    }
	}

    //录音提示及语音播放计时
    Handler handler = new Handler() {
		
		// Created as a field, this Handler is bound to the looper of the thread that builds the
		// view, so timer ticks from the Timer thread are handled there.
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
	           Toast.makeText(context, "请点击编辑去录音", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				String str = null;
				Log.i("mins---", ""+str);;

				// Each tick adds one to TIME, and the new count is what gets compared below.
				str = String.valueOf(TIME=TIME+1);
				Log.i("mins222---", ""+str);;

				// The limit is read back from the shown time text, so that text must be an integer
				// string such as "5".
				int totalSeconds = Integer.parseInt((String) mTitle.getText());
				Log.i("mins.equals((a-1))--", ""+str.equals(String.valueOf((totalSeconds-1))));;
				// A 1-second clip stops on the first tick. Otherwise playback stops when the count
				// equals the limit minus one: for limit 5, ticks at 0, 1.5, 3 and 4.5 s give
				// counts 1 to 4, and the fourth tick stops it.
				if(totalSeconds==1){
					timer2.cancel();
					TIME = 0;
					animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
					animationDrawable.stop();//停止播放语音动画
					default_voice.setVisibility(View.VISIBLE);
					animation_voice.setVisibility(View.GONE);
				}else if(str.equals(String.valueOf((totalSeconds-1)))){
					timer2.cancel();
					TIME = 0;
					animationDrawable = (AnimationDrawable) animation_voice.getDrawable();
					animationDrawable.stop();//停止播放语音动画
					default_voice.setVisibility(View.VISIBLE);
					animation_voice.setVisibility(View.GONE);
				}	
				break;
			}
		}
	};
}

/*
 * Builds a bottom ad strip from an inflated layout and tilts its text view with the device's
 * orientation sensor. When the global login flag is set, the constructor fills in the ad
 * description, applies an asset font and starts the sliding animation. Sensor listening follows
 * window attachment: the listener is registered on attach and removed on detach, so updates reach
 * the view only while it is shown.
 */
package com.dalvetor.weishangdaren.bottomAD;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvetor.weishangdaren.R;
import com.dalvetor.weishangdaren.activitys.MainActivity;
import com.dalvetor.weishangdaren.bean.AdsBean;

public class SpiritLevelLayout extends LinearLayout implements SensorEventListener {
	// 定义sensor管理器
	private SensorManager mSensorManager;
	private LinearLayout layout;
	private TitanicTextView titanicTextView;

	public SpiritLevelLayout(Context context, AdsBean.Ads ad) {
		super(context);
		if (layout == null) {
			// Inflating with this as the root attaches the layout's children to this view and
			// returns this, so layout and the view are the same object.
			layout = (LinearLayout) ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.layout_ad_bottom_spirit_level, this);
		}

		titanicTextView = (TitanicTextView) layout.findViewById(R.id.titanic_tv);
		if (MainActivity.isLogin) {
			titanicTextView.setText(ad.getDescription());
			Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/fonds.ttf");
			titanicTextView.setTypeface(typeFace);
			// 文字在下面滑动
			Titanic titanic = new Titanic();
			titanic.start(titanicTextView);
		}

		// 获得sensor实例
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		// 获得sensor采样类型
		int sensorType = event.sensor.getType();
		switch (sensorType) {
		case Sensor.TYPE_ORIENTATION:
			float valueY = values[1];
			float valueZ = values[2];
			float valueX = values[0];
			Log.e("xie", "x" + valueX + "y" + valueY + "z" + valueZ+titanicTextView);
			if (titanicTextView != null) {
				// Only the roll value is used, scaled down by three, so a roll of 45 gives an
				// angle of 15.
				titanicTextView.setAngle(valueZ / 3);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 注册sensor事件监听器
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mSensorManager.unregisterListener(this);
	}
}

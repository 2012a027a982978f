/*
 * Inflates a bottom ad layout and tilts its TitanicTextView with the device's roll. The
 * constructor sets the ad description, an asset font and a Titanic animation only when
 * MainActivity.isLogin is true. The orientation listener is registered only while the view is
 * attached to a window, and onSensorChanged passes each reading to setAngle.
 */
package com.dalvetor.weifenshenduokai.bottomAD;

import android.content.Context;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dalvetor.weifenshenduokai.R;
import com.dalvetor.weifenshenduokai.activitys.MainActivity;
import com.dalvetor.weifenshenduokai.bean.AdsBean;

public class SpiritLevelLayout extends LinearLayout implements SensorEventListener {
    private LinearLayout layout;
	private SensorManager mSensorManager;
	private TitanicTextView titanicTextView;

	public SpiritLevelLayout(Context context,final AdsBean.Ads ads) {
		super(context);
		// The field is still null when the constructor runs, so the layout is always inflated and
		// attached under this view.
		if (layout == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) mInflater.inflate(
					R.layout.layout_ad_bottom_spirit_level, this);
		}
        titanicTextView = (TitanicTextView) layout.findViewById(R.id.titanic_tv);
        if(MainActivity.isLogin){
            titanicTextView.setText(ads.getDescription());
            final Typeface fontFace2 = Typeface.createFromAsset(context.getAssets(), "fonts/fonds.ttf");
            titanicTextView.setTypeface(fontFace2);
            final Titanic titanic = new Titanic();
            titanic.start(titanicTextView);
        }

        // Fetched here because onAttachedToWindow registers through this manager.
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		int sensorType = event.sensor.getType();
		switch (sensorType) {
		// For the orientation sensor the three values are azimuth, pitch and roll, so z is the
		// roll in degrees.
		case Sensor.TYPE_ORIENTATION:
			float x = values[0];
			float y = values[1];
			float z = values[2];
			Log.e("xie", "x" + x + "y" + y+"z"+z
					+ titanicTextView);
			if (titanicTextView != null) {
				// The roll is scaled down by three, so a roll of 30 degrees gives an angle of 10.
				titanicTextView.setAngle(z / 3f);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Sensor s = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		mSensorManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops sensor callbacks once the view leaves the window, pairing with the registration in
		// onAttachedToWindow.
		mSensorManager.unregisterListener(this);
	}
}

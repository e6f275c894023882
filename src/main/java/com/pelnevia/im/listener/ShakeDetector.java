/*
 * Listens to the accelerometer and calls the registered listener when the acceleration magnitude
 * exceeds gravity by at least SHAKE, then unregisters itself. start() re-arms it. On a device
 * without an accelerometer, start() registers nothing and no shake is ever reported.
 */
package com.pelnevia.im.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测, 每次start()后只回调一次
 */
public class ShakeDetector implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	private static final float SHAKE = 15f;
	private SensorManager manager;
	private OnShakeListener listener;
	private boolean shaken;

	public ShakeDetector(Context c) {
		manager = (SensorManager) c.getSystemService(Context.SENSOR_SERVICE);
	}

	public void registerOnShakeListener(OnShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Unregistering first stops repeated start() calls from stacking registrations.
		stop();
		shaken = false;
		Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null)
			manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	public void stop() {
		manager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// For example, a phone lying still reads about 9.8, and 9.8 - 9.81 is about 0, below 15,
		// so the event is ignored. A magnitude of 25 gives about 15.2, which triggers the shake.
		if (shaken || Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH < SHAKE)
			return;
		shaken = true;
		// Stops before notifying, so later sensor events are ignored even while the listener is
		// still running.
		stop();
		if (listener != null)
			listener.onShake();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}

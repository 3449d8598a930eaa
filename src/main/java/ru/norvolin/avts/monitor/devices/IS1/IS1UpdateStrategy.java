/*
 * Lets IS1 speed values through at most once per update interval, 2000 ms by default, and hands
 * other properties to the base rule.
 */
package ru.norvolin.avts.monitor.devices.IS1;

import ru.norvolin.avts.monitor.devices.SimpleUpdateStrategy;

public final class IS1UpdateStrategy extends SimpleUpdateStrategy {
	/**
	 * The speed goes through updateSpeed, every other property through the base rule.
	 */
	@Override
	public final Object update(final int type, final Object oldValue,
			final Object newValue) {
		if (type == IS1.PropertyTypes.Current)
			return updateSpeed(newValue);
		return super.update(type, oldValue, newValue);
	}

	@Override
	public final long getUpdateInterval() {
		return updateInterval;
	}

	@Override
	public final void setUpdateInterval(final long interval) {
		updateInterval = interval;
	}

	/**
	 * 0 until the first speed passes; then the time in ms of the last accepted one.
	 */
	long lastUpdateSpeed = 0;

	final Object updateSpeed(final Object newValue) {
		// The first value always passes. With 2000 ms, a reading 1500 ms after the last gives
		// null.
		if (lastUpdateSpeed == 0
				|| System.currentTimeMillis() - lastUpdateSpeed >= updateInterval) {
			lastUpdateSpeed = System.currentTimeMillis();
			return newValue;
		} else
			return null;
	}

	public static final long DefaultUpdateInterval = 2000;

	protected IS1UpdateStrategy() {
		updateInterval = DefaultUpdateInterval;
	}
}

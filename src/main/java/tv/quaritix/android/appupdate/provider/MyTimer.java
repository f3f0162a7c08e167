/*
 * Extends java.util.Timer so callers can read whether a task has been scheduled and whether the
 * timer was cancelled. Every schedule and scheduleAtFixedRate overload sets isStart only after the
 * superclass call returns, so a call that throws leaves the flag unchanged.
 */
package tv.quaritix.android.appupdate.provider;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MyTimer extends Timer {
	public boolean isStart = false;
	public boolean isCancel = false;

	@Override
	public void schedule(TimerTask task, Date when) {
		super.schedule(task, when);
		isStart = true;
	}

	@Override
	public void schedule(TimerTask task, Date firstTime, long period) {
		super.schedule(task, firstTime, period);
		isStart = true;
	}

	@Override
	public void schedule(TimerTask task, long delay) {
		super.schedule(task, delay);
		isStart = true;
	}

	@Override
	public void schedule(TimerTask task, long delay, long period) {
		super.schedule(task, delay, period);
		isStart = true;
	}

	@Override
	public void scheduleAtFixedRate(TimerTask task, Date firstTime, long period) {
		super.scheduleAtFixedRate(task, firstTime, period);
		isStart = true;
	}

	@Override
	public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
		super.scheduleAtFixedRate(task, delay, period);
		isStart = true;
	}

	@Override
	public void cancel() {
		super.cancel();
		// Cancelling clears isStart and sets isCancel for good, since nothing here resets
		// isCancel.
		isStart = false;
		isCancel = true;
	}

}

/*
 * Thread template: run calls execute and then onFinish on the new thread, both only when shouldRun
 * returns true.
 */
package com.obdevan.live.task;

public abstract class CheckedTask extends Thread {

	@Override
	public void run() {
		super.run();
		if (shouldRun()) {
			execute();
			onFinish();
		}
	}

	public abstract boolean shouldRun();

	public abstract void onFinish();

	public abstract void execute();
}

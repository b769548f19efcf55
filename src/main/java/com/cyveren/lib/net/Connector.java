/*
 * A unit of network work that either runs at once on its own thread or waits in ConnectorQueue,
 * which starts it by priority and tracks its state.
 */
package com.cyveren.lib.net;

public abstract class Connector implements Runnable {

	public static final int PRIORITY_LOW = -1;
	public static final int PRIORITY_NORMAL = 0;
	public static final int PRIORITY_HIGH = 1;

	public static final int STATE_WAITTING = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISHED = 2;

	int priority = PRIORITY_NORMAL;
	int state = STATE_WAITTING;

	public abstract void process();

	public void start(boolean now) {

		if (now == false) {
			ConnectorQueue.add(this);
		} else {
			new Thread() {

				public void run() {
					process();
				}
			}.start();
		}
	}

	public void setPriority(int p) {
		priority = p;
	}

	@Override
	public final void run() {
		process();
		// state must be FINISHED before remove, so that the queue frees this connector's running
		// slot.
		state = STATE_FINISHED;
		ConnectorQueue.remove(this);
	}

}

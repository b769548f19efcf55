/*
 * Runs queued connectors on at most MAX_THREADS threads, taking them in list order, highest
 * priority first. Running connectors stay in the list until they finish and call remove, which
 * frees a slot and starts the next waiting one.
 */
package com.cyveren.lib.net;

import java.util.ArrayList;

public class ConnectorQueue {

	static final int MAX_THREADS = 5;
	
	private static ArrayList<Connector> connectors = new ArrayList<Connector>();
	private static int runningCount = 0;

	static void add(Connector connector) {

		synchronized (connectors) {

			if (!connectors.isEmpty()) {			
				if(connectors.contains(connector)){
					if(connector.state == Connector.STATE_WAITTING){
						connectors.remove(connector);
					}
				}
				int cnt = connectors.size();
				for (int i = 0; i < cnt; i++) {
					Connector c = connectors.get(i);
					// Inserts before the first entry of equal or lower priority, so a newer
					// connector goes ahead of older ones with the same priority; with priorities
					// [1, 0, -1], a new 0 lands at index 1.
					if (connector.priority >= c.priority) {
						connectors.add(i, connector);
						break;
					}
				}
				// Lower than every queued priority: it waits at the end.
				if (!connectors.contains(connector)) {
					connectors.add(connector);
				}
			} else {
				connectors.add(connector);
			}

		}

		next();
	}

	static void remove(Connector c) {

		synchronized (connectors) {
			if (c.state == Connector.STATE_FINISHED) {
				runningCount--;
			}
			connectors.remove(c);
		}

		next();
	}

	private static synchronized void next() {

		if (runningCount >= MAX_THREADS) {
			return;
		}

		synchronized (connectors) {
			int cnt = connectors.size();
			for (int i = 0; i < cnt; i++) {
				if (runningCount >= MAX_THREADS) {
					break;
				}

				Connector c = connectors.get(i);
				

				if (c.state == Connector.STATE_WAITTING) {
					runningCount++;
					c.state = Connector.STATE_RUNNING;
					new Thread(c).start();
				}
			}
		}

	}
}

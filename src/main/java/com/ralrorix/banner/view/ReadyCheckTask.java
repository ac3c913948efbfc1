/*
 * Starts the slot controller only when it is both loaded and attached; otherwise does nothing.
 */
package com.ralrorix.banner.view;

final class ReadyCheckTask implements Runnable {
	final SlotController owner;

	ReadyCheckTask(SlotController slot) {
		owner = slot;
	}

	public final void run() {
		if (owner.loaded && owner.attached) {
			owner.start();
		}
	}
}

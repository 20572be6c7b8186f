/*
 * Runnable whose run makes one call to the manager's tryConnect and finishes when that call
 * returns.
 */
package com.garrario.mobileviewer2.datastructure;

/**
 * 데이타를 수신하는 쓰레드
 */
final class ReceiveThread implements Runnable {
	final DVRManager manager;

	/**
	 * constructor
	 */
	ReceiveThread(DVRManager creator) {
		this.manager = creator;
	}

	/**
	 * run
	 */
	@Override
	public final void run() {
		manager.tryConnect();
	}
}

/*
 * FIFO of Frame objects over an ArrayList: enqueue appends, peek and removeFirst act on index 0.
 * Calls on an empty queue return null or 0 instead of throwing.
 */
package com.garrario.mobileviewer2.datastructure;

import java.util.ArrayList;

/**
 * 프레임Queue를 관리하는 클래스
 */
public final class FrameQueue {
	public ArrayList items = null;

	public FrameQueue() {
		items = new ArrayList();
	}

	public final int enqueue(Frame item) {
		items.add(item);
		return items.size();
	}

	/**
	 * Afterwards items is null, so any further call throws NullPointerException.
	 */
	public final void release() {
		clear();
		items = null;
	}

	public final Frame peek() {
		return (items.size() > 0) ? (Frame) items.get(0) : null;
	} 

	/**
	 * Returns the remaining count; an empty queue is left unchanged.
	 */
	public final int removeFirst() {
		if (items.size() > 0) {
			items.remove(0);
		}
		return items.size();
	}

	public final void clear() {
		int nLoop = items.size();
		for (int i = 0; i < nLoop; i++) {
			items.get(0);
			items.remove(0);
		}
	}
}

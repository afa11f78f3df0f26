/*
 * Keeps at most a fixed number of the newest values and evicts the oldest; add returns the evicted
 * value or null, and getValues gives a read-only view, oldest first.
 */
package com.landavex.foundation.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FixedSizeQueue<T> {
	
	private final List<T> m_queue;
	private final int m_maxSize;
	
	public FixedSizeQueue(final int maxSize) {
		assert maxSize >= 0 : "MaxSize >= 0 required";
		m_maxSize = maxSize;
		m_queue = new ArrayList<>(maxSize);
	}
	
	public T add(final T value) {
		assert value != null : "Parameter 'value' of method 'add' must not be null";
		T removed = null;
		// With capacity zero nothing is stored, so the new value itself is returned as the evicted
		// one.
		if (m_maxSize == 0) {
			return value;
		}
		// With maxSize 3 holding a, b, c, adding d removes and returns a, leaving b, c, d.
		if (m_queue.size() == m_maxSize) {
			removed = m_queue.remove(0);
		}
		m_queue.add(value);
		return removed;
	}
	
	public List<T> getValues() {
		return Collections.unmodifiableList(m_queue);
	}
}

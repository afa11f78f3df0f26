/*
 * Callbacks that queued requests invoke; Dispatcher applies addHandler and removeHandler directly,
 * without queueing.
 */
package com.landavex.foundation.event;

public interface IDispatcher {
	void dispatch(EventAdapter<? extends Event> adapter, Object emitter,
			Event event);

	void addHandler(EventAdapter<? extends Event> adapter,
                    IEventHandler<?> handler);

	void removeHandler(EventAdapter<? extends Event> adapter,
                       IEventHandler<?> handler);
}

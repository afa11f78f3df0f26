/*
 * Binds one event class to typed delivery: forwardToSpecificHandler casts the handler and the
 * event to that type and wraps the handleEvent call in a Runnable, which the given forwarder runs
 * at a time and on a thread of its own choosing.
 */
package com.landavex.foundation.event;

final class EventAdapter<T extends Event> {
	private final Class<T> m_eventClass;

	EventAdapter(Class<T> eventClass) {
		assert eventClass != null : "Parameter 'eventClass' of method 'EventAdapter' must not be null";
		m_eventClass = eventClass;
	}

	final void forwardToSpecificHandler(final Event event, Object handler,
			IEventForwarder forwarder) {
		assert event != null : "Parameter 'event' of method 'forwardToSpecificHandler' must not be null";
		assert handler != null : "Parameter 'handler' of method 'forwardToSpecificHandler' must not be null";
		assert forwarder != null : "Parameter 'forwarder' of method 'forwardToSpecificHandler' must not be null";

		// Both casts are unchecked and erased, so a mismatched handler fails only inside
		// handleEvent, on the forwarder's thread.
		@SuppressWarnings("unchecked")
		final IEventHandler<T> castedHandler = (IEventHandler<T>) handler;
		@SuppressWarnings("unchecked")
		final T castedEvent = (T) event;

		forwarder.runEventDispatch(event.getClass(), new Runnable() {

			@Override
			public void run() {
				castedHandler.handleEvent(castedEvent);
			}

			// Gives forwarders the event's debug info when they print the task.
			@Override
			public String toString() {
				return castedEvent.toString();
			}

		});

	}
	
	@Override
	public String toString() {
		return "Event adapter for " + m_eventClass.getName();
	}
}

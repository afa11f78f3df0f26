package com.landavex.foundation.event;

import com.landavex.foundation.utilities.StringUtility;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Abstract basis class for a custom event to be defined somewhere
 */
public abstract class Event {
	/** any debug infos added to this event **/
	private Set<String> m_debugInfo;
	
	/**
	 * This method can be used to enforce that the EventManager will dispatch this event for sure even if an event
	 * dispatch for the same event is running
	 * 
	 * @return
	 */
	public boolean forceDispatch() {
		// Returning true makes the Dispatcher deliver this event at once, even during another
		// dispatch, instead of queueing it.
		return false;
	}

	/**
	 * Adds debug info which will be displayed for each event dispatched if debug is enabled
	 * 
	 * @param debugInfo
	 */
	public final void addDebugInfo(String debugInfo) {
		assert debugInfo != null && debugInfo.length() > 0 : "Parameter 'debugInfo' of method 'addDebugInfo' must not be empty";

		// Created lazily. The LinkedHashSet keeps insertion order and drops duplicate entries.
		if (m_debugInfo == null)
			m_debugInfo = new LinkedHashSet<String>();
		m_debugInfo.add(debugInfo);
	}

	public final void addDebugInfo(Set<String> debugInfo) {
		assert debugInfo != null && !debugInfo.isEmpty() : "Parameter 'debugInfo' of method 'addDebugInfo' must not be empty";

		if (m_debugInfo == null)
			m_debugInfo = new LinkedHashSet<String>();
		m_debugInfo.addAll(debugInfo);
	}

	/**
	 * { @inheritDoc}
	 */
	@Override
	public String toString() {
		// This text appears in trace logging and in the toString of the forwarded runnable.
		if (m_debugInfo == null || m_debugInfo.isEmpty())
		{
			return "No debug info available";
		}

		StringBuilder builder = new StringBuilder();
		for (String next : m_debugInfo)
		{
			builder.append(next);
			builder.append(StringUtility.LINE_SEPARATOR);
		}

		return builder.toString();
	}
}

/*
 * Holds the current Sonargraph status and optional error and warning counts in one singleton.
 * Updates come either directly through setStatus or through events on the status topic of the
 * Eclipse event broker. Each update is applied under the instance lock and checked against an
 * allowed-transition table. It is then followed by a request for the status tool item to refresh
 * its enablement. Status events arrive only between connect and disconnect, and getStatus reads
 * both values together under the same lock.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.EnumSet;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Creatable
@Singleton
public final class StatusController implements EventHandler, ISonargraphStatusProvider
{
	@Inject
	private IEventBroker m_eventBroker;

	private final static Logger LOGGER = LoggerFactory.getLogger(StatusController.class);

	private SonargraphStatus m_status = SonargraphStatus.UNINITIALIZED;
	/**
	 * Null when no counts were supplied; it is replaced on every status change, so a direct
	 * setStatus call clears it.
	 */
	private StrictPair<Integer, Integer> m_errors_warnings = null;

	void connect()
	{
		// The null filter accepts every event on the topic; true makes the subscription headless,
		// so events are not redirected to the UI thread.
		m_eventBroker.subscribe(Topic.SONARGRAPH_STATUS.getName(), null, this, true);
	}

	void disconnect()
	{
		m_eventBroker.unsubscribe(this);
	}

	/**
	 * Entry point for direct updates from this package; it always clears the error and warning
	 * counts.
	 */
	void setStatus(final SonargraphStatus status, final Object sender)
	{
		setStatus(status, sender, null);
	}

	private void setStatus(final SonargraphStatus status, final Object sender, StrictPair<Integer, Integer> errorsWarnings)
	{
		assert status != null : "Parameter 'status' of method 'setStatus' must not be null";
		assert sender != null : "Parameter 'sender' of method 'setStatus' must not be null";

		synchronized (this)
		{
			// The same status again returns early without touching the counts or posting a
			// refresh, so new counts for an unchanged status are dropped.
			if (status == m_status)
			{
				return;
			}

			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("Received status {} from {}", status, sender);
			}

			// An invalid transition is only logged; the new status is still stored.
			if (!validateTransition(m_status, status))
			{
				LOGGER.error("Invalid transition from {} to {}", m_status, status);
			}

			m_status = status;
			m_errors_warnings = errorsWarnings;
		}

		// Posted outside the lock and only when the status actually changed, asking the renderer
		// to re-evaluate the enablement of the status tool item.
		m_eventBroker.post("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "com.landavex.sonargraph.ide.eclipse.handledtoolitem.status");
	}

	/**
	 * Example: ANALYZING to RESULTS_PRESENT_OK is allowed, but INITIALIZED to RESULTS_PRESENT_OK
	 * is not, because results follow only ANALYZING or WORKSPACE_CLEARED. UNINITIALIZED may only
	 * move to INITIALIZED.
	 */
	private boolean validateTransition(final SonargraphStatus from, final SonargraphStatus to)
	{
		assert from != null : "Parameter 'from' of method 'validateTransition' must not be null";
		assert to != null : "Parameter 'to' of method 'validateTransition' must not be null";

		switch (from)
		{
			case UNINITIALIZED:
				if (to == SonargraphStatus.INITIALIZED)
				{
					return true;
				}
				return false;
			case INITIALIZED:
				return (EnumSet.of(SonargraphStatus.UNINITIALIZED, SonargraphStatus.ANALYZING, SonargraphStatus.SUSPENDED, SonargraphStatus.CANCELLED))
						.contains(to);
			case SUSPENDED:
				return (EnumSet.of(SonargraphStatus.ANALYZING, SonargraphStatus.WORKSPACE_CLEARED, SonargraphStatus.INITIALIZED,
						SonargraphStatus.UNINITIALIZED)).contains(to);
			case ANALYZING:
				return (EnumSet.of(SonargraphStatus.INITIALIZED, SonargraphStatus.CANCELLED, SonargraphStatus.WORKSPACE_CLEARED,
						SonargraphStatus.RESULTS_PRESENT_OK, SonargraphStatus.RESULTS_PRESENT_WITH_ISSUES, SonargraphStatus.RESULTS_PRESENT_OK_BASELINE,
						SonargraphStatus.RESULTS_PRESENT_WITH_ISSUES_BASELINE, SonargraphStatus.UNINITIALIZED, SonargraphStatus.SUSPENDED)).contains(to);
			case CANCELLED:
				return (EnumSet.of(SonargraphStatus.ANALYZING, SonargraphStatus.WORKSPACE_CLEARED, SonargraphStatus.SUSPENDED,
						SonargraphStatus.UNINITIALIZED)).contains(to);
			case WORKSPACE_CLEARED:
				return (EnumSet.of(SonargraphStatus.ANALYZING, SonargraphStatus.SUSPENDED, SonargraphStatus.RESULTS_PRESENT_OK,
						SonargraphStatus.RESULTS_PRESENT_WITH_ISSUES, SonargraphStatus.RESULTS_PRESENT_OK_BASELINE,
						SonargraphStatus.RESULTS_PRESENT_WITH_ISSUES_BASELINE, SonargraphStatus.UNINITIALIZED)).contains(to);
			case RESULTS_PRESENT_OK:
			case RESULTS_PRESENT_OK_BASELINE:
			case RESULTS_PRESENT_WITH_ISSUES:
			case RESULTS_PRESENT_WITH_ISSUES_BASELINE:
				return EnumSet.of(SonargraphStatus.ANALYZING, SonargraphStatus.SUSPENDED, SonargraphStatus.WORKSPACE_CLEARED, SonargraphStatus.UNINITIALIZED)
						.contains(to);

			default:
				return false;
		}
	}

	@Override
	public void handleEvent(Event event)
	{
		// The event must carry a SonargraphStatus under the STATUS key and a sender; the count
		// pair is optional and stays null when absent.
		final Object property = event.getProperty(Property.STATUS.name());
		assert property != null && property instanceof SonargraphStatus : "Unexpected class in method 'handleEvent': " + property;
		final Object sender = event.getProperty(Property.SENDER.name());

		StrictPair<Integer, Integer> errorsWarnings = null;

		final Object errorsWarningsObj = event.getProperty(Property.ERROR_WARNING_COUNT.name());
		if (errorsWarningsObj != null)
		{
			assert errorsWarningsObj != null && errorsWarningsObj instanceof StrictPair<?, ?> : "Unexpected class in method 'handleEvent': "
					+ errorsWarningsObj;
			errorsWarnings = (StrictPair<Integer, Integer>) errorsWarningsObj;
		}

		assert sender != null : "sender must not be null";
		setStatus((SonargraphStatus) property, sender, errorsWarnings);
	}

	@Override
	public synchronized Pair<SonargraphStatus, StrictPair<Integer, Integer>> getStatus()
	{
		// Synchronized like the update block, so the status and counts returned here always come
		// from the same update.
		return new Pair<SonargraphStatus, StrictPair<Integer, Integer>>(m_status, m_errors_warnings);
	}
}

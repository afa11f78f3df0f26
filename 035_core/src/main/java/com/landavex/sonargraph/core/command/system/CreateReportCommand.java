/*
 * Builds a report for the open software system. internalRun first gathers the available element
 * metric levels from the installation and the standard levels from the report extension. The
 * interaction fills in the request, and the report extension then creates the report. The result
 * goes back to the interaction only if the worker context was not cancelled during creation. The
 * command runs modal and cancelable, reports progress and cannot be undone.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IReportExtension;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.Collections;
import java.util.List;

public class CreateReportCommand extends SoftwareSystemBasedCommand<CreateReportCommand.IReportInteraction>
{
	/**
	 * Is itself the report extension's request type, so the data the interaction fills in is
	 * passed directly to createReport. The available levels must be non-empty. Both lists are
	 * stored as given and exposed only as read-only views.
	 */
	public static final class ReportInteractionData extends IReportExtension.CreateReportRequest implements ICommandInteractionData
	{
		public ReportInteractionData(final List<IMetricLevel> availableLevels, final List<IMetricLevel> standardLevels)
		{
			assert availableLevels != null : "Parameter 'availableLevels' of method 'ReportInteractionData' must not be null";
			assert !availableLevels.isEmpty() : "Parameter 'availableLevels' of method 'ReportInteractionData' must not be empty";
			assert standardLevels != null : "Parameter 'standardLevels' of method 'ReportInteractionData' must not be null";

			m_availableLevels = availableLevels;
			m_standardLevels = standardLevels;
		}

		private final List<IMetricLevel> m_availableLevels;
		private final List<IMetricLevel> m_standardLevels;

		public List<IMetricLevel> getAvailableLevels()
		{
			// An unmodifiable view: callers cannot change the list through it, but changes made to
			// the stored list still show through.
			return Collections.unmodifiableList(m_availableLevels);
		}

		public List<IMetricLevel> getStandardLevels()
		{
			return Collections.unmodifiableList(m_standardLevels);
		}
	}

	public interface IReportInteraction extends ICommandInteraction
	{
		/**
		 * Returning false skips report creation entirely, and handleResult is not called.
		 */
		boolean collect(final ReportInteractionData interactionData);

		void handleResult(final OperationResultWithOutcome<CreateReportResult> result);
	}

	/**
	 * Public constant shared with getId; the rawtypes suppression is needed because the generic
	 * ICommandId is used raw.
	 */
	@SuppressWarnings("rawtypes")
	public static final ICommandId ID = CoreCommandId.CREATE_REPORT;

	public CreateReportCommand(final ISoftwareSystemProvider provider, final IReportInteraction interaction)
	{
		super(provider, interaction);
	}

	@Override
	public boolean isUndoable()
	{
		return false;
	}

	@Override
	public ActivityMode getActivityMode()
	{
		return ActivityMode.MODAL_CANCELABLE;
	}

	@Override
	public boolean providesProgress()
	{
		return true;
	}

	@Override
	@SuppressWarnings("rawtypes")
	public ICommandId getId()
	{
		return ID;
	}

	@Override
	protected void internalRun(final IWorkerContext workerContext)
	{
		assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

		// Available levels come from the installation rather than the software system; the
		// ReportInteractionData constructor asserts this list is non-empty.
		final List<IMetricLevel> levels = getController().getInstallation().getExtension(IMetricsProvider.class)
				.getAvailableElementMetricLevels(true, true);
		final IReportExtension reportExtension = getController().getSoftwareSystem().getExtension(IReportExtension.class);
		final ReportInteractionData data = new ReportInteractionData(levels, reportExtension.getStandardMetricLevels());

		if (getInteraction().collect(data))
		{
			final OperationResultWithOutcome<CreateReportResult> result = reportExtension.createReport(workerContext, data);
			// After a cancelled run the result is dropped, so handleResult sees only runs that
			// were not cancelled.
			if (!workerContext.hasBeenCanceled())
			{
				getInteraction().handleResult(result);
			}
		}
	}
}

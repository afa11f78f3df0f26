/*
 * Asks the interaction for move/rename refactoring data together with assignee, priority and
 * description. The issue extension then creates the refactoring, and the interaction is given the
 * result. If collect returns false, the run ends without touching the system.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.model.refactoring.RefactoringData;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateMoveRenameRefactoringCommand extends CreateRefactoringCommand<CreateMoveRenameRefactoringCommand.IInteraction>
{
	/**
	 * Adds the move/rename data to the inherited assignee, priority and description fields; unlike
	 * those, it has no default, so collect must set it before internalRun reads it.
	 */
	public static class InteractionData extends CreateRefactoringCommand.InteractionData
	{
		public InteractionData()
		{
		}

		private RefactoringData m_data;

		public void setMoveRenameData(final RefactoringData data)
		{
			assert data != null : "Parameter 'data' of method 'setMoveRenameData' must not be null";
			m_data = data;
		}

		public RefactoringData getMoveRenameData()
		{
			assert m_data != null : "Parameter 'm_data' of method 'getMoveRenameData' must not be null";
			return m_data;
		}
	}

	public interface IInteraction extends CreateRefactoringCommand.IInteraction
	{
		boolean collect(final InteractionData interactionData);
	}

	public CreateMoveRenameRefactoringCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
	{
		super(provider, interaction);
	}

	@Override
	protected void internalRun(final IWorkerContext workerContext)
	{
		final InteractionData data = new InteractionData();
		// A false return ends the run: no refactoring is created and processResult is not called.
		if (!getInteraction().collect(data))
		{
			return;
		}

		final IIssueExtension issueExtension = getController().getSoftwareSystem().getExtension(IIssueExtension.class);
		// If the interaction left them unset, assignee and description are empty strings and
		// priority is MEDIUM, taken from the base data defaults.
		final OperationResult result = issueExtension.createMoveRenameRefactoring(workerContext, data.getMoveRenameData(), data.getAssignee(),
				data.getPriority(), data.getDescription());
		getInteraction().processResult(result);
	}

	@Override
	public ICommandId getId()
	{
		return CoreCommandId.REFACTORING_MOVE_RENAME;
	}
}

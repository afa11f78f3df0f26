/*
 * Generic base for commands that create refactorings: it carries the interaction data shared by
 * all of them and fixes their activity mode as modal. Subclasses add their own data and
 * interaction subtypes and the run step.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public abstract class CreateRefactoringCommand<T extends CreateRefactoringCommand.IInteraction> extends SoftwareSystemBasedCommand<T>
{
	/**
	 * The fields start as an empty assignee, MEDIUM priority and an empty description, so a
	 * collect step that sets nothing still yields these values; the setters accept any value, null
	 * included.
	 */
	public static class InteractionData implements ICommandInteractionData
	{
		public InteractionData()
		{
		}

		private String m_assignee = "";
		private Priority m_priority = Priority.MEDIUM;
		private String m_description = "";

		public String getAssignee()
		{
			return m_assignee;
		}

		public void setAssignee(final String assignee)
		{
			m_assignee = assignee;
		}

		public Priority getPriority()
		{
			return m_priority;
		}

		public void setPriority(final Priority priority)
		{
			m_priority = priority;
		}

		public String getDescription()
		{
			return m_description;
		}

		public void setDescription(final String description)
		{
			m_description = description;
		}
	}

	public interface IInteraction extends ICommandInteraction
	{
		/**
		 * Receives the outcome of the refactoring operation; CreateMoveRenameRefactoringCommand
		 * calls it right after createMoveRenameRefactoring returns.
		 */
		void processResult(final OperationResult result);
	}

	public CreateRefactoringCommand(final ISoftwareSystemProvider provider, final T interaction)
	{
		super(provider, interaction);
	}

	/**
	 * Final, so no refactoring subclass can change the mode.
	 */
	@Override
	public final ActivityMode getActivityMode()
	{
		return ActivityMode.MODAL;
	}

}

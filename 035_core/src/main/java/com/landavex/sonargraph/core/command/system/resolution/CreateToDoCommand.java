/*
 * Creates a to-do task for given elements on the current software system, with comment, assignee
 * and priority fixed at construction instead of collected from an interaction. The constructor
 * stores the arguments and asserts a non-empty element list and a non-null assignee and priority.
 * internalRun passes them with the worker context to the issue extension's createToDo and hands
 * the result to the interaction's process. isEnabled repeats the model check of the resolution
 * commands, disabling the command when the current model cannot be modified.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IIssueExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.List;

public final class CreateToDoCommand extends SimpleSoftwareSystemBasedCommand
{
    /**
     * Assigned directly from the constructor argument, so the command refers to the caller's list
     * rather than to a copy.
     */
    private final List<Element> m_elements;
    private final String m_comment;
    private final String m_assignee;
    private final Priority m_priority;

    public CreateToDoCommand(final ISoftwareSystemProvider softwareSystemProvider, final ISimpleCommandInteraction interaction,
            final List<Element> elements, final String comment, String assignee, final Priority priority)
    {
        super(softwareSystemProvider, interaction);

        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'CreateToDoCommand' must not be empty";
        assert assignee != null : "Parameter 'ass' of method 'CreateToDoCommand' must not be null";
        assert priority != null : "Parameter 'priority' of method 'CreateToDoCommand' must not be null";

        m_elements = elements;
        // The comment is the only argument not asserted, so a null comment is stored and passed to
        // createToDo as is.
        m_comment = comment;
        m_assignee = assignee;
        m_priority = priority;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CREATE_TODO_TASK;
    }

    @Override
    public final Result isEnabled()
    {
        final Result isEnabled = super.isEnabled();
        // Model modifiability is checked only when the base checks succeed; a base failure is
        // returned untouched.
        if (isEnabled.isSuccess())
        {
            if (!getController().getSoftwareSystem().getCurrentModel().isModifiable())
            {
                isEnabled.addErrorMessage("Virtual model not modifiable");
            }
        }
        return isEnabled;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final OperationResult result = getController().getSoftwareSystem().getExtension(IIssueExtension.class).createToDo(context,
                m_elements, m_comment, m_assignee, m_priority);
        getInteraction().process(result);
    }

}

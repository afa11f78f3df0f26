/*
 * Runs an edit command that records a to-do task for a fixed list of elements. The comment,
 * assignee and priority all come in through the constructor instead of from the interaction. When
 * run, it passes them to assignElementPriority on the system's IssueOperationProvider and shows
 * the returned result. The command is enabled only if the base check succeeds and the current
 * model reports that it is modifiable.
 */
package com.landavex.sonargraph.core.command.system.resolution;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.AbstractEditCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IssueOperationProvider;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.List;

public final class CreateToDoTaskCommand extends AbstractEditCommand
{
    private final List<Element> elements;
    private final String comment;
    private final String assignee;
    private final Priority priority;

    public CreateToDoTaskCommand(ISoftwareSystemProvider provider, Interaction interaction, List<Element> elements, String comment,
            String assignee, Priority priority)
    {
        super(provider, interaction);

        // Elements must be non-empty, and assignee and priority must be non-null. The comment is
        // not checked and is stored as given, so it may be null. The list is stored by reference,
        // so the caller's later changes to it are seen at run time.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'CreateToDoCommand' must not be empty";
        assert assignee != null : "Parameter 'ass' of method 'CreateToDoCommand' must not be null";
        assert priority != null : "Parameter 'priority' of method 'CreateToDoCommand' must not be null";

        this.elements = elements;
        this.comment = comment;
        this.assignee = assignee;
        this.priority = priority;
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.CREATE_TODO_TASK;
    }

    @Override
    public final Result isEnabled()
    {
        // The modifiable check runs only when the base result succeeded, so a failing base result
        // keeps its own messages alone. For example, if the base check succeeds and the model is
        // not modifiable, the returned result gains the 'Virtual model not modifiable' message.
        final Result enabled = super.isEnabled();
        if (enabled.isSuccess() && !getProvider().getSoftwareSystem().getCurrentModel().isModifiable())
        {
            enabled.addErrorMessage("Virtual model not modifiable");
        }

        return enabled;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        final IssueOperationProvider issueExtension = getProvider().getSoftwareSystem().getExtension(IssueOperationProvider.class);
        // Unlike the issue resolution commands, this gives no outcome list, so only the result is
        // shown.
        final OperationResult result = issueExtension.assignElementPriority(workerContext, elements, comment, assignee, priority);

        getInteraction().showResult(result);
    }
}

/*
 * Deletes a given list of workspace elements from the current software system through the
 * workspace extension, then hands the outcome to the simple command interaction. The list is fixed
 * at construction and shared by every method. isEnabled asks the workspace provider whether any of
 * the elements can be deleted before the command may run. internalRun then passes the whole list
 * to the extension's delete. The same list also feeds the execution info lines and the decision
 * whether the parser model becomes invalid.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.ArrayList;
import java.util.List;

public final class DeleteWorkspaceElementsCommand extends SimpleSoftwareSystemBasedCommand
{
    /**
     * The list given at construction, stored as passed rather than copied, so later changes to the
     * caller's list show up here.
     */
    private final List<Element> m_workspaceElements;

    public DeleteWorkspaceElementsCommand(final ISoftwareSystemProvider provider, final SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction interaction,
            final List<Element> workspaceElements)
    {
        super(provider, interaction);

        assert workspaceElements != null : "Parameter 'workspaceElements' of method 'DeleteWorkspaceElementCommand' must not be null";
        m_workspaceElements = workspaceElements;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.DELETE_WORKSPACE_ELEMENTS;
    }

    @Override
    public Result isEnabled()
    {
        final Result result = super.isEnabled();

        // The extra checks run only when the base checks pass, so a command that is already
        // disabled never queries the provider.
        if (result.isSuccess())
        {
            // An empty list disables the command without consulting the provider at all.
            if (m_workspaceElements.isEmpty())
            {
                result.addErrorMessage("No workspace elements to delete");
            }
            else
            {
                final IWorkspaceProvider workspaceProvider = getController().getSoftwareSystem().getExtension(IWorkspaceProvider.class);
                // The provider filters the list. A null or empty answer disables the command. A
                // list that is only partly deletable still leaves the command enabled.
                final List<Element> deletables = workspaceProvider.getDeletableWorkspaceElements(m_workspaceElements);
                if (deletables == null || deletables.isEmpty())
                {
                    result.addErrorMessage("Workspace elements are not deletable");
                }
            }
        }
        return result;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final IWorkspaceExtension extension = getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        // The full list goes to the extension, not the deletable subset that isEnabled computed.
        final OperationResult opResult = extension.delete(workerContext, m_workspaceElements);
        getInteraction().process(opResult);
    }

    @Override
    public List<String> getAdditionalExecutionInfo()
    {
        final List<String> result = new ArrayList<>();

        // One line per element, naming only its runtime class; for example, two elements of the
        // same class yield two identical lines.
        for (final Element ent : m_workspaceElements)
        {
            result.add("Deleted instance of class: " + ent.getClass().getName());
        }

        return result;
    }

    @Override
    public boolean invalidatesParserModel()
    {
        final IWorkspaceProvider workspaceProvider = getController().getSoftwareSystem().getExtension(IWorkspaceProvider.class);
        // The provider decides from the same element list whether deleting them forces the parser
        // model to be rebuilt.
        return workspaceProvider.deletionInvalidatesParserModel(m_workspaceElements);
    }
}

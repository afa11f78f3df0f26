/*
 * Expands the architectural view to the elements assignable to artifacts, as set out in an
 * expand/collapse request. internalRun collects an ExpandCollapseData through the interaction,
 * stops on a false return, and passes the request to
 * IArchitecturalViewProvider.expandToAssignableToArtifacts. The command's presentation name is
 * given by the caller instead of being fixed by the command. It is not undoable, and it reports no
 * result.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class ExpandToAssignableToArtifactsCommand extends ArchitecturalViewCommand<IExpandCollapseInteraction>
{
    /**
     * Set once in the constructor and returned by getPresentationName.
     */
    private final String m_presentationName;

    public ExpandToAssignableToArtifactsCommand(ISoftwareSystemProvider softwareSystemProvider, IExpandCollapseInteraction interaction,
            String presentationName)
    {
        super(softwareSystemProvider, interaction);

        // Rejects null and "" when assertions are enabled. A name such as "Expand" is accepted.
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'ExpandToAssignableToArtifactsCommand' must not be empty";
        m_presentationName = presentationName;
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPLORATION_VIEW_EXPAND_TO_ASSIGNABLE_TO_ARTIFACTS;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final ExpandCollapseData data = new ExpandCollapseData();
        // A false return cancels the run. A true return requires that setRequest was called on the
        // data.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewProvider explorationViewProvider = getController().getSoftwareSystem().getExtension(
                IArchitecturalViewProvider.class);

        explorationViewProvider.expandToAssignableToArtifacts(workerContext, data.getRequest());
    }
}

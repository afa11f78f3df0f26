/*
 * Lazy list view for the violations of an architectural view. It supplies its view id, the topic
 * label "Violations", a command that builds the violation list for a representation, and the call
 * that discards those lists. The base class decides when these hooks run.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.CreateArchitecturalViewListCommand;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateViolationListCommand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewBaseProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

public final class ArchitecturalViolationsView extends ArchitecturalLazyListView
{
    public ArchitecturalViolationsView()
    {
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.ARCHITECTURAL_VIOLATIONS_VIEW;
    }

    @Override
    protected String getTopic()
    {
        return "Violations";
    }

    @Override
    protected CreateArchitecturalViewListCommand createCommand(ISoftwareSystemProvider provider, ExplorationViewRepresentation representation)
    {
        assert provider != null : "Parameter 'provider' of method 'createCommand' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createCommand' must not be null";
        // Returns a new command on each call, bound to the given provider and representation.
        return new CreateViolationListCommand(provider, representation);
    }

    @Override
    protected void removeCorrespondingList(IArchitecturalViewBaseProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'removeCorrespondingList' must not be null";
        // Removes only the violation lists and leaves other list kinds on the provider alone.
        provider.removeViolationLists();
    }
}

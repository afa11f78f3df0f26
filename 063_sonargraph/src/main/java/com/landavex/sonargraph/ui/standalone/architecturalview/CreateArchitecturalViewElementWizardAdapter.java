/*
 * Offers the create-element wizard for the architectural view. isEnabled and create both take the
 * single selected ArchitecturalViewNode and ask the open system's IArchitecturalViewProvider
 * whether an element can be created for it. A non-null RecursiveElementCreationInfo enables the
 * action, and create passes that info into a new CreateArchitecturalViewElementWizard.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.RecursiveElementCreationInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class CreateArchitecturalViewElementWizardAdapter extends ArchitecturalViewWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Element";
    }

    @Override
    public String getImageResource()
    {
        return "CreateElement";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability follows the CREATE_ARCHITECTURAL_VIEW_ELEMENT command id, which is also the
        // first check in isEnabled.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_ARCHITECTURAL_VIEW_ELEMENT);
    }

    @Override
    public boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        // Both checks must pass before getSoftwareSystem is called, so the system is queried only
        // once it is open.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            // A null result, when the selection does not yield one node, disables the wizard.
            final ArchitecturalViewNode node = CommandHandler.getSingleSelection(ArchitecturalViewNode.class, selected, false);
            if (node != null)
            {
                final IArchitecturalViewProvider facade = WorkbenchRegistry.getInstance().getSoftwareSystem()
                        .getExtension(IArchitecturalViewProvider.class);
                final RecursiveElementCreationInfo info = facade.isCreateElementPossible(node);
                if (info != null)
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";
        // create repeats the lookup done in isEnabled instead of reusing its result, so it depends
        // on receiving the same selection.
        final ArchitecturalViewNode node = CommandHandler.getSingleSelection(ArchitecturalViewNode.class, selected, false);
        assert node != null : "'node' of method 'create' must not be null";
        final IArchitecturalViewProvider facade = WorkbenchRegistry.getInstance().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);
        final RecursiveElementCreationInfo creationInfo = facade.isCreateElementPossible(node);
        assert creationInfo != null : "Parameter 'creationInfo' of method 'create' must not be null";
        return new CreateArchitecturalViewElementWizard(creationInfo);
    }
}

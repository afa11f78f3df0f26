/*
 * Describes the "New Architectural View" entry: it is available when the create command is,
 * enabled once a software system is open, and shown in the Files view context menu. create turns
 * the selection into the wizard's base view and derives from the workbench state whether the new
 * view may be opened.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.path.ArchitecturalViewsDirectory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;

import java.util.List;

public final class NewArchitecturalViewWizardAdapter extends ArchitecturalViewWizardAdapter
{
    @Override
    public String getName()
    {
        return "New Architectural View";
    }

    @Override
    public String getImageResource()
    {
        return "NewArchitecturalView";
    }

    @Override
    public boolean isAvailable()
    {
        // Availability is delegated to the command handler registered for
        // CREATE_ARCHITECTURAL_VIEW.
        return CommandHandlerWithCorrespondingCommand.isAvailable(CoreCommandId.CREATE_ARCHITECTURAL_VIEW);
    }

    @Override
    public boolean isEnabled(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        // The provider and the selection are ignored; only availability and the opened state
        // count.
        if (isAvailable() && WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean showInContextMenu(final ISoftwareSystemProvider provider, final IWorkbenchView workbenchView, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";

        // Shown only in the Files view, for an empty selection or a single view file or views
        // directory; any other view, any other element type or two or more elements hides it.
        if (workbenchView.getViewId() == ViewId.FILES_VIEW)
        {
            if (selected.isEmpty())
            {
                return true;
            }
            else if (selected.size() == 1)
            {
                final Element element = selected.get(0);
                return element instanceof ArchitecturalViewFile || element instanceof ArchitecturalViewsDirectory;
            }
        }
        return false;
    }

    @Override
    public SonargraphWizard create(final ISoftwareSystemProvider provider, final List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'create' must not be null";
        assert selected != null : "Parameter 'selected' of method 'create' must not be null";

        // Stays null for an empty selection, several elements or a directory, so the page starts
        // with no base view and with the mode buttons enabled.
        ArchitecturalViewFile basedOn = null;
        if (selected.size() == 1)
        {
            final Element element = selected.get(0);
            if (element instanceof ArchitecturalViewFile)
            {
                basedOn = (ArchitecturalViewFile) element;
            }
        }
        // SOFTWARE_SYSTEM_IS_CLEARABLE decides whether the page's open checkbox is enabled and
        // starts checked.
        return new NewArchitecturalViewWizard(basedOn, WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_IS_CLEARABLE));
    }
}

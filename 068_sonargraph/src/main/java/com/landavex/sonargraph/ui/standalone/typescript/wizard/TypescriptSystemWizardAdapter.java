/*
 * Makes the tsconfig-based system wizard known to the workbench, supplying its name, image
 * resource key and system category. It is available only when the handler for the
 * create-from-tsconfig command is available. It appears in a context menu only under a narrow
 * condition, and create builds a new wizard on each call.
 */
package com.landavex.sonargraph.ui.standalone.typescript.wizard;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.typescript.command.system.TypescriptCommandId;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizard;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;

import java.util.List;

public final class TypescriptSystemWizardAdapter extends TypescriptWizardAdapter
{
    @Override
    public String getName()
    {
        return "New TypeScript System Based On tsconfig.json File";
    }

    @Override
    public boolean isAvailable()
    {
        return CommandHandlerWithCorrespondingCommand.isAvailable(TypescriptCommandId.CREATE_SOFTWARE_SYSTEM_FROM_TS_CONFIG_FILE);
    }

    @Override
    public final String getImageResource()
    {
        return "NewSoftwareSystem";
    }

    @Override
    public final SonargraphWizardAdapter.Category getCategory()
    {
        return SonargraphWizardAdapter.Category.SYSTEM;
    }

    @Override
    public final boolean showInContextMenu(ISoftwareSystemProvider provider, IWorkbenchView workbenchView, List<Element> selected)
    {
        assert provider != null : "Parameter 'provider' of method 'showInContextMenu' must not be null";
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert selected != null : "Parameter 'selected' of method 'showInContextMenu' must not be null";
        // Shows the entry only in the navigation view with nothing selected; for example, one
        // selected element in the navigation view gives false, and so does any other view.
        if (workbenchView.getViewId() == ViewId.NAVIGATION_VIEW && selected.isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public SonargraphWizard create(ISoftwareSystemProvider provider, List<Element> selected)
    {
        // Provider and selection are not used here; the wizard takes its provider from the
        // workbench registry when it finishes.
        return new TypescriptSystemWizard();
    }
}

/*
 * Opens a search dialog over the current software system and shows the chosen elements in the
 * navigation view. The handler is enabled only when its menu item is available and the provider
 * holds a system. On OK with a non-empty selection, it forwards a copy of the selected elements to
 * ShowInViewSelectionAdapter, together with the injected Eclipse context and part service.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.standalone.searchview.SearchInSoftwareSystemDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandlerWithCorrespondingCommand;
import com.landavex.sonargraph.ui.swt.base.workbench.ShowInViewSelectionAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.window.Window;

public final class SearchInSoftwareSystemHandler extends CommandHandlerWithCorrespondingCommand
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.SEARCH_IN_SOFTWARE_SYSTEM;
    }

    @CanExecute
    public boolean canExecute(@Optional final MMenuItem menuItem)
    {
        // Even an available menu item stays disabled until the provider reports a loaded system to
        // search in.
        if (isAvailable(menuItem) && WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            return true;
        }
        return false;
    }

    @Execute
    public void execute(final IEclipseContext eclipseContext, final EPartService partService)
    {
        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'execute' must not be null";
        assert partService != null : "Parameter 'partService' of method 'execute' must not be null";

        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        final SearchInSoftwareSystemDialog searchDialog = new SearchInSoftwareSystemDialog(
                WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), provider);
        // Cancelling or closing the dialog leaves every view unchanged.
        if (searchDialog.open() == Window.OK)
        {
            final List<NamedElement> selected = searchDialog.getSelected();
            // A null or empty selection is ignored, so the navigation view is only touched when
            // there is something to show.
            if (selected != null && !selected.isEmpty())
            {
                // The selection is copied into a new ArrayList before being passed on, so the
                // adapter gets its own list rather than the one the dialog returned. The other
                // arguments are null, an empty list and false.
                ShowInViewSelectionAdapter.showInView(eclipseContext, partService, ViewId.NAVIGATION_VIEW, null,
                        Collections.emptyList(), new ArrayList<>(selected), false);
            }
        }
    }
}

/*
 * An Eclipse e4 menu handler for the parser dependencies view. On execution it tells the view that
 * its options changed and, for either of two refresh menu items, also reloads the view's content.
 * Enablement always lets one unrestricted item through and gates every other item on the
 * architecture feature being available.
 */
package com.landavex.sonargraph.ui.standalone.parserdependenciesview;

import com.landavex.sonargraph.core.command.common.CommandManager;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.view.ViewMenuItemUtility;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;

public class ViewOptionsChangedParserDependenciesViewHandler extends CommandHandler
{

    @Execute
    public void applyViewOptionsChanged(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'execute' must not be null";
        assert menuItem != null : "Parameter 'menuItem' of method 'execute' must not be null";

        final ParserDependenciesView view = (ParserDependenciesView) ViewMenuItemUtility.getView(part, ParserDependenciesView.class);
        assert view != null : "'view' of method 'execute' must not be null";

        view.viewOptionsChanged();
        // Only items whose element id matches one of the view's two refresh ids trigger a content
        // refresh; every other item just notifies the view of the option change, which happens
        // first in all cases.
        if (menuItem.getElementId().equals(view.getFirstRefreshMenuItemId()) || menuItem.getElementId().equals(view.getSecondRefreshMenuItemId()))
        {
            view.refreshContent();
        }

    }

    @CanExecute
    public boolean canApplyViewOptions(MPart part, MHandledMenuItem menuItem)
    {
        assert part != null : "Parameter 'part' of method 'enclosing_method' must not be null";

        final ParserDependenciesView view = (ParserDependenciesView) ViewMenuItemUtility.getView(part, ParserDependenciesView.class);
        assert view != null : "'view' of method 'canExecute' must not be null";

        // This menu item is available without the architecture feature
        if (view.getUnrestrictedMenuItemId().equals(menuItem.getElementId()))
        {
            return true;
        }
        else
        {
            // Any other item is enabled only while the command manager reports the architecture
            // feature as available.
            return CommandManager.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE);
        }
    }
}

/*
 * Provides a context-menu command that jumps from a selected refactoring marker to the
 * refactorings view and selects the matching issue there. canExecute requires an initialized
 * plugin with a loaded software system and shows the menu item only for refactoring markers.
 * execute checks the marker type again, so any other selection does nothing.
 */
package com.landavex.sonargraph.ide.eclipse.commandhandler;

import com.landavex.sonargraph.ide.eclipse.e3.E3MarkerItem;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.refactoringsview.RefactoringsView;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public final class ShowInRefactoringsViewHandler extends CommandHandler
{
    @Execute
    public void execute(final EPartService partService, @Named("org.eclipse.ui.selection") @Optional final Object selection)
    {
        if (E3MarkerItem.isRefactoringMarker(selection))
        {
            // The view is opened before the key is read, and the issue is selected by the marker's
            // refactoring key.
            final RefactoringsView refactoringsView = E4HandlerUtil.showView(partService, ViewId.REFACTORINGS_VIEW, RefactoringsView.class);
            final String issueKey = E3MarkerItem.getRefactoringKey(selection);
            assert issueKey != null : "issueKey must be present for an issue marker";
            refactoringsView.setSelectedIssue(issueKey);
        }
    }

    @CanExecute
    public boolean canExecute(final MMenuItem menu, @Optional final ISonargraphEclipsePlugin plugin,
            @Named("org.eclipse.ui.selection") @Optional final Object selection)
    {
        if (plugin == null || !plugin.isInitialized() || !plugin.getSoftwareSystemProvider().hasSoftwareSystem())
        {
            return false;
        }
        final boolean isRefactoring = E3MarkerItem.isRefactoringMarker(selection);
        // Visibility and enablement follow the same flag, so a non-refactoring selection both
        // hides and disables the item.
        menu.setVisible(isRefactoring);
        return isRefactoring;
    }
}

/*
 * Handles the bookmark-listing command of the architectural view as an Eclipse 4 handler.
 * canExecute enables the command when the inherited mayBeExecuted check passes and the
 * architectural view provider returns a non-null representation for the selected elements. execute
 * repeats that lookup and opens a ManageBookmarksDialog on a non-null result. No fields are kept,
 * so each call fetches the provider afresh.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.services.IServiceConstants;

public final class ManageBookmarksHandler extends ArchitecturalViewHandler
{

    /**
     * Binds this handler to the LIST_BOOKMARKS core command id.
     */
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.LIST_BOOKMARKS;
    }

    @CanExecute
    public final boolean canExecute(final @Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        if (mayBeExecuted(selection))
        {
            final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IArchitecturalViewProvider.class);

            // The selected elements are filtered to IArchitecturalViewElement; a null result means
            // bookmarks cannot be listed for them, so the command stays disabled.
            ExplorationViewRepresentation parent = provider.isListBookmarksPossible(getMultipleSelection(IArchitecturalViewElement.class,
                    selection.getElements()));
            if (parent != null)
            {
                return true;
            }
        }
        return false;
    }

    @Execute
    public final void execute(final @Optional @Named(IServiceConstants.ACTIVE_SELECTION) WorkbenchViewSelection selection)
    {
        // These checks run only when assertions are enabled; execute relies on receiving a
        // non-null selection and a loaded software system.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        final IArchitecturalViewProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IArchitecturalViewProvider.class);

        ExplorationViewRepresentation parent = provider.isListBookmarksPossible(getMultipleSelection(IArchitecturalViewElement.class, selection
                .getElements()));

        // Same null test as in canExecute; if the lookup now yields null, no dialog opens and the
        // call just returns.
        if (parent != null)
        {
            final ManageBookmarksDialog dialog = new ManageBookmarksDialog(provider, parent);
            dialog.open();
        }
    }
}

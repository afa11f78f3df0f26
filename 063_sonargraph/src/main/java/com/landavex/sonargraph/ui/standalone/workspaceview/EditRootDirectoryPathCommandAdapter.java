/*
 * Lets the user change where a single root directory path points. applicable accepts a lone
 * RootDirectoryPath that is neither external nor a fixed-name element, and apply opens a
 * PathDialog pre-filled with the current file and wired to the workspace's validator for this
 * path. When the dialog ends with OK, the chosen directory goes into an
 * EditRootDirectoryPathCommand whose interaction routes the operation result to the user interface
 * and supplies the current view navigation state, and UserInterfaceAdapter runs that command.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.Command;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.EditRootDirectoryPathCommand;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IFixedNameElement;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.PathDialog;
import com.landavex.sonargraph.ui.swt.base.commandhandler.CommandHandler;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import org.eclipse.jface.window.Window;

import java.util.List;

public final class EditRootDirectoryPathCommandAdapter extends CompositeCommandAdapter
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.EDIT_ROOT_DIRECTORY_PATH;
    }

    @Override
    public Type getType()
    {
        return Type.EDIT;
    }

    @Override
    public Applicable applicable(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // The size check comes first, so the lookup below only ever sees one-element selections; a
        // null lookup result leads to not applicable.
        if (elements.size() == 1)
        {
            final RootDirectoryPath rootDirectoryPath = CommandHandler.getSingleSelection(RootDirectoryPath.class, elements, false);
            // External paths and those that also implement IFixedNameElement are excluded; the
            // cast to Object lets the instanceof test compile however RootDirectoryPath's declared
            // type relates to that interface.
            if (rootDirectoryPath != null && !rootDirectoryPath.isExternal() && !((Object) rootDirectoryPath instanceof IFixedNameElement))
            {
                return new Applicable(rootDirectoryPath.getPresentationKind());
            }
        }
        return null;
    }

    @Override
    public void apply(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null : "Parameter 'elements' of method 'apply' must not be null";

        // apply reads the system from the workbench registry, not from the given provider, so a
        // system must already be open there.
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "No sytem available";

        // No null check follows, so the selection must be one that applicable accepted: a single
        // RootDirectoryPath.
        final RootDirectoryPath rootDirectoryPath = CommandHandler.getSingleSelection(RootDirectoryPath.class, elements, true);

        // Dialog arguments in order: a title from the path's presentation kind, the base directory
        // as starting point, the field label, the validator the workspace extension supplies for
        // this very path, and the current file as the initial value.
        final PathDialog dialog = new PathDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), "Edit " + rootDirectoryPath.getPresentationKind(), rootDirectoryPath.getBaseDirectory()
                .getDirectoryFile(), "Path",
                WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IWorkspaceProvider.class)
                        .getRootDirectoryPathValidator(rootDirectoryPath), rootDirectoryPath.getFile());

        // Cancelling leaves the model untouched; a command is built and run only after OK.
        if (dialog.open() == Window.OK)
        {
            // The anonymous interaction is how the core command reaches the UI: it forwards each
            // OperationResult to UserInterfaceAdapter and reads the navigation state from
            // ViewNavigationManager when asked.
            final Command cmd = new EditRootDirectoryPathCommand(provider, new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
            {
                @Override
                public void process(final OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'process' must not be null";

                    UserInterfaceAdapter.getInstance().process(result);
                }

                @Override
                public INavigationState getNavigationState()
                {
                    return ViewNavigationManager.getInstance().getCurrentNavigationState();
                }
            }, rootDirectoryPath, dialog.getDirectory());

            UserInterfaceAdapter.getInstance().run(cmd);
        }
    }
}

/*
 * Provides the architectural view's "select dependencies" action, bound to its command id. The
 * context menu label reflects how many nodes are selected, the action is enabled only when the
 * base check passes and the view provider accepts the selected nodes, and execution wraps those
 * nodes in a SelectDependenciesCommand and runs it.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.architecturalview.SelectDependenciesCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.ui.swt.base.view.IContextMenuContributor;
import com.landavex.sonargraph.ui.swt.base.view.IMenuGroup;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import jakarta.inject.Named;

import java.util.List;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;

public final class SelectDependenciesHandler extends ArchitecturalViewHandler
{
    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.ARCHITECTURAL_VIEW_SELECT_DEPENDENCIES;
    }

    @Override
    public final IContextMenuContributor createContextMenuContributor()
    {
        return new IContextMenuContributor()
        {
            @Override
            public String getLabel(final IWorkbenchView workbenchView, final List<Element> currentSelection, final String defaultLabel)
            {
                assert currentSelection != null : "Parameter 'currentSelection' of method 'getLabel' must not be null";

                final List<ArchitecturalViewNode> nodes = getMultipleSelection(ArchitecturalViewNode.class, currentSelection);
                // One node gives its presentation kind, e.g. "Select Dependencies Of 1
                // 'Component'"; three nodes give "Select Dependencies Of 3 Nodes", and an empty
                // selection "0 Nodes".
                return "Select Dependencies Of "
                        + (nodes.size() == 1 ? "1 '" + nodes.get(0).getPresentationKind() + "'" : nodes.size() + " Nodes");
            }

            @Override
            public IMenuGroup getMenuGroup()
            {
                return ArchitecturalViewMenuGroup.OTHER;
            }
        };
    }

    @CanExecute
    public final boolean canExecute(@Optional @Named("org.eclipse.ui.selection") final WorkbenchViewSelection selection)
    {
        // The base check runs first, so the selection, optional and possibly absent, is only used
        // and the provider only looked up once it passes.
        if (mayBeExecuted(selection))
        {
            final IArchitecturalViewProvider architecturalViewProvider = WorkbenchRegistry.getInstance().getProvider()
                    .getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);
            // The view provider comes from the current software system's extensions and decides
            // for the architectural view nodes in the selection.
            return architecturalViewProvider.isSelectDependenciesPossible(getMultipleSelection(ArchitecturalViewNode.class, selection.getElements()));
        }
        return false;
    }

    @Execute
    public final void execute(@Optional @Named("org.eclipse.ui.selection") final WorkbenchViewSelection selection)
    {
        // Unlike canExecute, execution asserts that a selection and a software system exist.
        assert selection != null : "Parameter 'selection' of method 'execute' must not be null";
        assert WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem() : "Not software system available";

        // The nodes are collected once here; collect hands the same list to the command data and
        // always returns true.
        final List<ArchitecturalViewNode> nodes = getMultipleSelection(ArchitecturalViewNode.class, selection.getElements());
        final SelectDependenciesCommand command = new SelectDependenciesCommand(WorkbenchRegistry.getInstance().getProvider(),
                new SelectDependenciesCommand.ISelectDependenciesInteraction()
                {
                    @Override
                    public boolean collect(final SelectDependenciesCommand.SelectDependenciesData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        data.setData(nodes);
                        return true;
                    }
                });

        // Runs with the adapter's plain overload, giving no worker context or result consumer of
        // its own.
        UserInterfaceAdapter.getInstance().run(command);
    }

}

/*
 * Context-menu command that deletes workspace elements. Like the component-pattern delete adapter,
 * applicable and apply both ask the workspace extension for the deletable elements among the
 * selection; applicable turns them into a label and apply runs a DeleteWorkspaceElementsCommand on
 * them through the user interface adapter. Here the list goes straight into the command's
 * constructor, and the deletable items may be any Element, not only patterns.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.DeleteWorkspaceElementsCommand;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.compositecommand.CompositeCommandAdapter;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.List;

public final class DeleteWorkspaceElementsCommandAdapter extends CompositeCommandAdapter
{

    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_WORKSPACE_ELEMENTS;
    }

    @Override
    public Applicable applicable(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // An empty selection gives null before the extension is queried.
        if (!elements.isEmpty())
        {
            final IWorkspaceProvider wsProvider = provider.getSoftwareSystem().getExtension(IWorkspaceProvider.class);
            final List<Element> deletable = wsProvider.getDeletableWorkspaceElements(elements);

            // Null or empty from the provider means nothing is deletable, so null is returned.
            if (deletable != null && !deletable.isEmpty())
            {
                // Label rules: one Pattern directly under a WorkspaceFilter gives the filter kind
                // and pattern kind joined by a space; any other single element gives its own
                // presentation kind; two or more give the plural label.
                if (deletable.size() == 1 && deletable.get(0) instanceof Pattern)
                {
                    final Pattern pattern = (Pattern) deletable.get(0);
                    final WorkspaceFilter filter = pattern.getParent(WorkspaceFilter.class, ParentMode.ONLY_DIRECT_PARENT);
                    // Unlike the component variant there is no assert: a pattern without a direct
                    // WorkspaceFilter parent falls through to the single-element label.
                    if (filter != null)
                    {
                        return new Applicable(filter.getPresentationKind() + " " + deletable.get(0).getPresentationKind());
                    }
                }
                return new Applicable(deletable.size() == 1 ? deletable.get(0).getPresentationKind() : "Workspace Elements");
            }
        }
        return null;
    }

    @Override
    public boolean showInContextMenu(final IWorkbenchView workbenchView, final List<Element> elements)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'showInContextMenu' must not be null";
        assert elements != null : "Parameter 'elements' of method 'showInContextMenu' must not be null";

        final IViewId viewId = workbenchView.getViewId();
        // Shown in the same three views whatever is selected.
        if (viewId == ViewId.NAVIGATION_VIEW || viewId == ViewId.WORKSPACE_VIEW || viewId == ViewId.WORKSPACE_DEPENDENCIES_VIEW)
        {
            return true;
        }
        return false;
    }

    @Override
    public void apply(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'apply' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'apply' must not be empty";

        final IWorkspaceProvider wsProvider = provider.getSoftwareSystem().getExtension(IWorkspaceProvider.class);
        // Recomputed from the elements; the assert expects applicable to have accepted the same
        // selection.
        final List<Element> deletable = wsProvider.getDeletableWorkspaceElements(elements);
        assert deletable != null && !deletable.isEmpty() : "Parameter 'deletable' of method 'apply' must not be empty";

        // The interaction forwards the OperationResult to the user interface and supplies the
        // current navigation state; the deletable list is the command's last argument.
        final DeleteWorkspaceElementsCommand cmd = new DeleteWorkspaceElementsCommand(provider,
                new SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction()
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
                }, deletable);
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}

/*
 * Context-menu command that deletes the component filter patterns found for the selected elements.
 * applicable and apply both ask the software system's workspace extension for the deletable
 * patterns among the elements; applicable turns the answer into a menu label, and apply hands the
 * list to a DeleteComponentFilterPatternsCommand run through the user interface adapter. apply
 * therefore expects the same selection to have passed applicable.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.DeleteComponentFilterPatternsCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.filter.ComponentFilter;
import com.landavex.sonargraph.core.model.filter.Pattern;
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

public final class DeleteComponentFilterPatternsCommandAdapter extends CompositeCommandAdapter
{

    @Override
    public Type getType()
    {
        return Type.DELETE;
    }

    @Override
    public ICommandId getCorrespondingCommandId()
    {
        return CoreCommandId.DELETE_COMPONENT_FILTER_PATTERNS;
    }

    @Override
    public Applicable applicable(final ISoftwareSystemProvider provider, final List<Element> elements)
    {
        assert provider != null : "Parameter 'provider' of method 'applicable' must not be null";
        assert elements != null : "Parameter 'elements' of method 'applicable' must not be null";

        // An empty selection is rejected before the workspace extension is queried.
        if (!elements.isEmpty())
        {
            // The workspace extension alone decides which patterns the elements yield; this class
            // does not filter the list.
            final IWorkspaceProvider wsProvider = provider.getSoftwareSystem().getExtension(IWorkspaceProvider.class);
            final List<Pattern> deletable = wsProvider.getDeletableComponentFilterPatterns(elements);

            // Null or empty from the provider means nothing here can be deleted, so the command is
            // not applicable and null is returned.
            if (deletable != null && !deletable.isEmpty())
            {
                if (deletable.size() == 1)
                {
                    // The label for one pattern joins the presentation kind of its direct
                    // ComponentFilter parent with the pattern's own, separated by a space; the
                    // assert expects every deletable pattern to sit directly under a
                    // ComponentFilter.
                    final ComponentFilter filter = deletable.get(0).getParent(ComponentFilter.class, ParentMode.ONLY_DIRECT_PARENT);
                    assert filter != null : "Parameter 'filter' of method 'applicable' must not be null";
                    return new Applicable(filter.getPresentationKind() + " " + deletable.get(0).getPresentationKind());
                }
                // Two or more patterns get a fixed plural label.
                return new Applicable("Component Filter Patterns");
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
        // The elements are not inspected here; only the view decides.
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
        // Recomputed rather than carried over from applicable; the assert expects the selection to
        // still yield patterns.
        final List<Pattern> deletable = wsProvider.getDeletableComponentFilterPatterns(elements);
        assert deletable != null && !deletable.isEmpty() : "Parameter 'deletable' of method 'apply' must not be empty";

        // The interaction supplies the current navigation state, sends the delete result to the
        // user interface, and in collect fills the command's data with the patterns computed
        // above, always returning true.
        final DeleteComponentFilterPatternsCommand cmd = new DeleteComponentFilterPatternsCommand(provider,
                new DeleteComponentFilterPatternsCommand.IInteraction()
                {
                    @Override
                    public INavigationState getNavigationState()
                    {
                        return ViewNavigationManager.getInstance().getCurrentNavigationState();
                    }

                    @Override
                    public void processDeleteResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'process' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public boolean collect(final com.landavex.sonargraph.core.command.system.DeleteComponentFilterPatternsCommand.Data data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        data.setData(deletable);
                        return true;
                    }
                });
        UserInterfaceAdapter.getInstance().run(cmd);
    }
}

/*
 * Shared base for workbench views that show a JFace TreeViewer; subclasses supply the viewer and
 * view id. Subclasses call addListeners to register the view for selection and expansion events.
 * Each of those events builds a NavigationState through TreeBasedViewNavigationStateUtility and
 * hands it to the ViewNavigationManager singleton. Restoring a state runs with those listeners
 * removed, and selection changes are also forwarded to the selection provider adapter.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithTree;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Control;

public abstract class TreeViewerBasedView extends WorkbenchSlaveView implements ITreeViewerListener, ISelectionChangedListener,
        IViewWithTree
{
    @Override
    protected final EnumSet<EventCategory> getDisabledEventCategories()
    {
        // The installation event category is disabled for every tree-based view; subclasses cannot
        // change this because the method is final.
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    protected abstract TreeViewer getTreeViewer();

    @Override
    public abstract IViewId getViewId();

    @Override
    public final List<Control> getControlsForInteraction()
    {
        // Returns a new mutable list holding just the tree control, so callers may change it
        // without touching the view.
        return new ArrayList<Control>(Arrays.asList(getTreeViewer().getControl()));
    }

    /**
     * Must be called once the viewer exists; until then no navigation states are recorded and
     * selections are not forwarded.
     */
    protected final void addListeners()
    {
        getTreeViewer().addSelectionChangedListener(this);
        getTreeViewer().addTreeListener(this);
    }

    protected final void removeListeners()
    {
        getTreeViewer().removeSelectionChangedListener(this);
        getTreeViewer().removeTreeListener(this);
    }

    @Override
    public final void treeCollapsed(TreeExpansionEvent event)
    {
        // A collapse is recorded as a CONTENT_COLLAPSED state, filled from the viewer and the
        // event, then added to the navigation history.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_COLLAPSED);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(),
                getTreeViewer(), event, TreeBasedViewNavigationStateUtility.TreeOperation.COLLAPSE);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    @Override
    public final void treeExpanded(TreeExpansionEvent event)
    {
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_EXPANDED);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(),
                getTreeViewer(), event, TreeBasedViewNavigationStateUtility.TreeOperation.EXPAND);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    @Override
    public final void collapseAll()
    {
        getTreeViewer().collapseAll();
        // The viewer call is programmatic, so the navigation state is recorded by calling the
        // listener method directly, with a null event since no single node is involved.
        treeCollapsed(null);
    }

    @Override
    public final void expandAll()
    {
        getTreeViewer().expandAll();
        // Same pattern as collapseAll, recording an expanded state instead.
        treeExpanded(null);
    }

    @Override
    protected final void destroyViewContent()
    {
        // Detaches from analyzer result events before the superclass tears the content down.
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);

        super.destroyViewContent();
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        // Records the new selection as a navigation state before forwarding it to the selection
        // provider adapter.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(),
                getTreeViewer());
        ViewNavigationManager.getInstance().addNavigationState(state);

        // The cast assumes the tree viewer delivers structured selections.
        final IStructuredSelection structuredSelection = (IStructuredSelection)event.getSelection();
        getSelectionProviderAdapter().handleSelectionChanged(structuredSelection);
    }

    @Override
    public final void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";
        getTreeViewer().setSelection(StructuredSelection.EMPTY);
    }

    @Override
    protected final void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        // Listeners are removed so that selection or expansion changes made during the restore
        // neither record new navigation states nor re-forward selections; they are added back
        // afterwards.
        removeListeners();

        // Repainting is suspended while the tree is brought back to the saved state.
        getTreeViewer().getTree().setRedraw(false);
        TreeBasedViewNavigationStateUtility.restoreViewState(getTreeViewer(), state, getElementResolver());
        getTreeViewer().getTree().setRedraw(true);

        addListeners();
    }

    @Override
    public final void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationStateForFocusGained' must not be null";
        // Fills a state created elsewhere with the current tree state, without adding it to the
        // navigation manager.
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(),
                getTreeViewer());
    }
}

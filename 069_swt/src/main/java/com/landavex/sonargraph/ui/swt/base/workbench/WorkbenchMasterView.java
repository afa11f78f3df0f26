/*
 * Hosts a multi-selection TreeViewer as the view's main control. Selection, expansion and collapse
 * in the tree are recorded as NavigationState entries in ViewNavigationManager, and the current
 * state is reapplied after model changes. Listeners are removed around every programmatic tree
 * change (restore, model refresh, selectAndReveal), so these changes create no navigation states
 * or selection events of their own. Static state, shared by all instances, holds the link toggle
 * and the master view that last got a state from a slave view; switching link on selects that
 * state's elements and shows that view. createViewContent must run first, since the tree methods
 * dereference m_treeViewer.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithTree;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.common.ElementGroup;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

/**
 * This class is intended for views that have a tree viewer as top-level viewer.
 */
public abstract class WorkbenchMasterView extends WorkbenchView implements ITreeViewerListener, ISelectionChangedListener, IViewWithTree
{
    /**
     * Id of the application-model tool item whose selected flag seeds s_link each time content is
     * created.
     */
    private static final String LINK_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledtoolitem.link"; //$NON-NLS-1$

    /**
     * Passed to ignoreModification in softwareSystemModified. When that call returns true and the
     * tree input is still valid, the tree is neither refreshed nor restored.
     */
    private static final EnumSet<Modification> IGNORE_MODIFICATIONS = EnumSet.of(Modification.ARCHITECTURE_MODIFIED);
    /**
     * Shared by all master views. It is cleared in destroyViewContent only when it points at the
     * view being destroyed.
     */
    private static WorkbenchMasterView s_lastStateFromSlaveViewReceivedFor;
    /**
     * One link flag for every instance. It is overwritten from the tool item whenever a master
     * view creates its content.
     */
    private static boolean s_link;

    public static final void setLink(boolean link)
    {
        // Work happens only on a real change, so setting the same value again never re-selects
        // anything.
        if (s_link != link)
        {
            s_link = link;

            /*
             * If 'link' gets selected, show the last navigation state (selection)
             * received from a slave view in the corresponding master view.
             */
            if (s_link && s_lastStateFromSlaveViewReceivedFor != null && s_lastStateFromSlaveViewReceivedFor.m_lastStateFromSlaveView != null)
            {
                // Elements are resolved through the target view's own element resolver. An empty
                // result skips both selecting and showing, which selectAndReveal requires because
                // it asserts a non-empty selection.
                final Collection<NamedElement> elements = s_lastStateFromSlaveViewReceivedFor.m_lastStateFromSlaveView.getElements(ElementGroup.SELECTION,
                        NamedElement.class, s_lastStateFromSlaveViewReceivedFor.getElementResolver());
                if (!elements.isEmpty())
                {
                    s_lastStateFromSlaveViewReceivedFor.selectAndReveal(new StructuredSelection(elements.toArray()));
                    // The view is shown only after its tree selection has been set.
                    RcpUtility.showView(s_lastStateFromSlaveViewReceivedFor.getEclipseContext(), s_lastStateFromSlaveViewReceivedFor.getPartService(),
                            s_lastStateFromSlaveViewReceivedFor.getViewId());
                }
            }
        }
    }

    /**
     * Returns value of static LINK variable representing the link button pushed/not-pushed state.
     */
    static final boolean link()
    {
        return s_link;
    }

    /**
     * Workbench master view will be notified of new selection from slave view if link button is activated.
     */
    static final void setLastStateFromSlaveViewReceivedFor(WorkbenchMasterView workbenchMasterView)
    {
        s_lastStateFromSlaveViewReceivedFor = workbenchMasterView;
    }

    /**
     * Update navigation state received from slave view.
     */
    final void setLastStateFromSlaveView(NavigationState navigationState)
    {
        m_lastStateFromSlaveView = navigationState;
    }

    /**
     * Last navigation state received from slave view.
     */
    private NavigationState m_lastStateFromSlaveView;
    private TreeViewer m_treeViewer;
    /**
     * True between aboutToShowInView and the no-argument finishShowInView. While it is set,
     * selectionChanged returns early and records no navigation state.
     */
    private boolean m_inShowInView;

    @Override
    protected final boolean supportsSleep()
    {
        // Final: master views never support sleep, so a subclass cannot opt in.
        return false;
    }

    @Override
    protected final EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    public final void aboutToShowInView()
    {
        m_inShowInView = true;
    }

    @Override
    public final void finishShowInView()
    {
        m_inShowInView = false;
    }

    protected abstract void configureTreeViewer(TreeViewer treeViewer);

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        // configureTreeViewer gets the viewer right after construction, before the link state is
        // read; listeners are not added in this method.
        m_treeViewer = new TreeViewer(viewContentArea, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);

        configureTreeViewer(m_treeViewer);

        final MApplication application = getEclipseContext().get(MApplication.class);

        /*
         * Set link-button pushed/not-pushed state from the handled tool item of the application model.
         */
        final MHandledToolItem linkHandledItem = RcpUtility.findUniqueModelElement(getEclipseContext(), application, LINK_TOOLITEM_ID, MHandledToolItem.class);
        assert linkHandledItem != null : "'firstItem' of method 'beforeTreeSelectionAndExpansionRestore' must not be null"; //$NON-NLS-1$
        // Every newly created master view resyncs the shared flag from the tool item by direct
        // assignment, so setLink's reselection logic does not run here.
        s_link = linkHandledItem.isSelected();
    }

    @Override
    protected void destroyViewContent()
    {
        // Keeps the static reference from pointing at a destroyed view, so setLink cannot try to
        // select in it later.
        if (s_lastStateFromSlaveViewReceivedFor == this)
        {
            s_lastStateFromSlaveViewReceivedFor = null;
        }

        super.destroyViewContent();
    }

    public final TreeViewer getTreeViewer()
    {
        return m_treeViewer;
    }

    protected final Point getTopPoint()
    {
        final TreeItem topItem = m_treeViewer.getTree().getTopItem();
        // The point lies one pixel inside the top item's bounds, so a later getItem(Point) in
        // setTopPoint lands within that item. Example: bounds starting at (0, 40) give (1, 41).
        // The result is null when the tree has no top item.
        return topItem != null ? new Point(topItem.getBounds().x + 1, topItem.getBounds().y + 1) : null;
    }

    protected final void setTopPoint(Point topPoint)
    {
        assert topPoint != null : "Parameter 'topPoint' of method 'setTopPoint' must not be null"; //$NON-NLS-1$
        final TreeItem treeItem = m_treeViewer.getTree().getItem(topPoint);
        // If no item lies at the stored point, the scroll position is left unchanged.
        if (treeItem != null)
        {
            m_treeViewer.getTree().setTopItem(treeItem);
        }
    }

    @Override
    public final List<Control> getControlsForInteraction()
    {
        return Collections.singletonList(m_treeViewer.getControl());
    }

    @Override
    public final void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationStateForFocusGained' must not be null"; //$NON-NLS-1$

        // Subclass data from collectViewDataForState is stored together with the tree state. Null
        // event and operation are passed here, unlike in treeExpanded and treeCollapsed.
        final Map<IStateData, Object> viewData = new THashMap<>();
        collectViewDataForState(viewData);

        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(), m_treeViewer, null, null, viewData);
    }

    /**
     * Hook run just before a tree state is reapplied, both here and in softwareSystemModified. The
     * base version only checks its argument.
     */
    protected void aboutToRestoreNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'aboutToRestoreNavigationState' must not be null"; //$NON-NLS-1$
    }

    @Override
    protected final void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null"; //$NON-NLS-1$
        assert m_treeViewer != null : "'m_treeViewer' of method 'restoreNavigationState' must not be null"; //$NON-NLS-1$

        // Listeners are detached, so reapplying selection and expansion records no new navigation
        // state and forwards no selection. Redraw is switched off for the whole bulk change and
        // switched back on before the listeners return.
        removeListeners();
        m_treeViewer.getTree().setRedraw(false);
        {
            aboutToRestoreNavigationState(state);

            TreeBasedViewNavigationStateUtility.restoreViewState(m_treeViewer, state, getElementResolver());
            m_treeViewer.refresh();
        }
        m_treeViewer.getTree().setRedraw(true);
        addListeners();
    }

    /**
     * Registers this view for selection and expand/collapse events. Each removeListeners call in
     * this class is matched by a call here at the end of the same method.
     */
    protected final void addListeners()
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'addListeners' must not be null"; //$NON-NLS-1$

        m_treeViewer.addSelectionChangedListener(this);
        m_treeViewer.addTreeListener(this);
    }

    protected final void removeListeners()
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'removeListeners' must not be null"; //$NON-NLS-1$

        m_treeViewer.removeSelectionChangedListener(this);
        m_treeViewer.removeTreeListener(this);
    }

    @Override
    public void softwareSystemHide(HideMode mode)
    {
        super.softwareSystemHide(mode);

        /*
         * Reset last navigation state from slave view on software system hide.
         */
        m_lastStateFromSlaveView = null;
    }

    /**
     * A subclass returns false to keep the tree as refreshed after a model change, without
     * reapplying the current navigation state.
     */
    protected boolean restoreNavigationStateOnSoftwareSystemModified()
    {
        return true;
    }

    protected abstract NamedElement getInput(SoftwareSystem softwareSystem);

    @Override
    protected final void softwareSystemModified(EnumSet<Modification> modifications, boolean restoredFromHistory)
    {
        assert modifications != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null"; //$NON-NLS-1$

        final Object currentInput = m_treeViewer.getInput();
        assert currentInput != null && currentInput instanceof NamedElement : "Unexpected class in method 'softwareSystemModified': " + currentInput; //$NON-NLS-1$

        // When the current root reports isValid() false, the tree gets a new input from getInput
        // instead of a refresh, and the ignore list no longer applies.
        final boolean setNewInput = !((NamedElement)currentInput).isValid() ? true : false;

        // Example: with modifications {ARCHITECTURE_MODIFIED}, a valid input and
        // ignoreModification returning true, no tree work is done, but super is still notified.
        if (setNewInput || !ignoreModification(modifications, IGNORE_MODIFICATIONS))
        {
            removeListeners();
            m_treeViewer.getControl().setRedraw(false);

            if (setNewInput)
            {
                m_treeViewer.setInput(getInput(getSoftwareSystem()));
            }
            else
            {
                m_treeViewer.refresh();
            }

            if (restoreNavigationStateOnSoftwareSystemModified())
            {
                // The manager's current state for this view id and secondary id is reapplied, so
                // selection and expansion carry over the refresh. When no state is stored, the
                // tree stays as refreshed.
                final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
                if (state != null)
                {
                    aboutToRestoreNavigationState(state);
                    TreeBasedViewNavigationStateUtility.restoreViewState(m_treeViewer, state, getElementResolver());
                }
            }
            m_treeViewer.getControl().setRedraw(true);
            addListeners();
        }
        // Reached in every case, including when the tree work was skipped.
        super.softwareSystemModified(modifications, restoredFromHistory);
    }

    @Override
    protected final void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null"; //$NON-NLS-1$

        // Only ISSUE_MODIFIED refreshes the tree, and the listeners stay attached here, unlike in
        // softwareSystemModified.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            m_treeViewer.refresh();
        }

        super.analyzerModification(modification, analyzerId);
    }

    @Override
    public final void collapseAll()
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'collapseAll' must not be null"; //$NON-NLS-1$

        m_treeViewer.collapseAll();
        // treeCollapsed is called directly with a null event, so a CONTENT_COLLAPSED state is
        // recorded for this bulk change.
        treeCollapsed(null /* event */);
    }

    @Override
    public final void expandAll()
    {
        assert m_treeViewer != null : "Parameter 'm_treeViewer' of method 'expandAll' must not be null"; //$NON-NLS-1$

        // Expansion stops at level 2 rather than the full depth. The CONTENT_EXPANDED state is
        // then recorded through treeExpanded(null).
        m_treeViewer.expandToLevel(2);
        treeExpanded(null);
    }

    /**
     * Receives viewer events and direct calls from collapseAll with a null event. The event, the
     * COLLAPSE operation and the subclass view data go into createViewState, and the finished
     * state is added to the manager.
     */
    @Override
    public final void treeCollapsed(TreeExpansionEvent event)
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'treeCollapsed' must not be null"; //$NON-NLS-1$

        final Map<IStateData, Object> viewData = new THashMap<>();
        collectViewDataForState(viewData);

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_COLLAPSED);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(), m_treeViewer, event,
                TreeBasedViewNavigationStateUtility.TreeOperation.COLLAPSE, viewData);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    /**
     * Mirror of treeCollapsed for expansion. It is also called from expandAll with a null event
     * and records a CONTENT_EXPANDED state with the EXPAND operation.
     */
    @Override
    public final void treeExpanded(TreeExpansionEvent event)
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'treeExpanded' must not be null"; //$NON-NLS-1$

        final Map<IStateData, Object> viewData = new THashMap<>();
        collectViewDataForState(viewData);

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_EXPANDED);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(), m_treeViewer, event,
                TreeBasedViewNavigationStateUtility.TreeOperation.EXPAND, viewData);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    /**
     * Hook through which each navigation state built in this class passes a fresh, empty map;
     * subclasses put their own entries into it.
     */
    protected void collectViewDataForState(Map<IStateData, Object> viewData)
    {
        assert viewData != null : "Parameter 'viewData' of method 'collectViewDataForState' must not be null"; //$NON-NLS-1$
    }

    /**
     * Hook called after listeners are removed and redraw is off, just before expansion and
     * selection are applied.
     */
    protected void aboutToSelectAndReveal(StructuredSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'aboutToSelectAndReveal' must not be null"; //$NON-NLS-1$
    }

    /**
     * Returning a class makes selectAndReveal expand each selected element's parents of that
     * class. The default null leaves expansion to the reveal done by setSelection.
     */
    protected Class<?> getParentClassForExpansion()
    {
        return null;
    }

    protected final void selectAndReveal(StructuredSelection selection)
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'selectAndReveal' must not be null"; //$NON-NLS-1$
        assert selection != null : "Parameter 'selection' of method 'selectAndReveal' must not be null"; //$NON-NLS-1$
        assert !selection.isEmpty() : "Parameter 'selection' of method 'selectAndReveal' must not be empty"; //$NON-NLS-1$

        // The set merges the currently expanded elements with the selected elements' parents, so
        // existing expansions are kept. Example: expanded {P1} and a selected element X whose
        // parent of that class is P2 give {P1, P2}. Non-NamedElement selections add nothing.
        Set<Object> toBeExpanded = null;
        final Class<?> parentClassForExpansion = getParentClassForExpansion();
        if (parentClassForExpansion != null)
        {
            toBeExpanded = new THashSet<>();
            for (final Object nextCurrentlyExpanded : m_treeViewer.getExpandedElements())
            {
                toBeExpanded.add(nextCurrentlyExpanded);
            }

            for (final Object next : selection.toList())
            {
                if (next instanceof NamedElement)
                {
                    for (final Object nextParent : ((NamedElement)next).getParents(parentClassForExpansion))
                    {
                        toBeExpanded.add(nextParent);
                    }
                }
            }
        }

        removeListeners();
        m_treeViewer.getTree().setRedraw(false);

        aboutToSelectAndReveal(selection);

        if (parentClassForExpansion != null)
        {
            assert toBeExpanded != null : "'toBeExpanded' of method 'selectAndReveal' must not be null"; //$NON-NLS-1$
            m_treeViewer.setExpandedElements(toBeExpanded.toArray(new Object[toBeExpanded.size()]));
        }
        // The true argument asks the viewer to reveal the selection. Because listeners are
        // removed, this records no navigation state and fires no selectionChanged.
        m_treeViewer.setSelection(selection, true);
        m_treeViewer.getTree().setRedraw(true);
        addListeners();
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        // Expects a non-empty element list, which selectAndReveal also asserts.
        assert elements != null && !elements.isEmpty() : "Parameter 'elementa' of method 'finishShowInView' must not be empty"; //$NON-NLS-1$

        selectAndReveal(new StructuredSelection(elements.toArray()));

        /*
         * Handle selected view in view chain and selection-provider.
         */
        WorkbenchRegistry.getInstance().selectView(this);
        // The adapter is given the tree's selection here because selectAndReveal changed it with
        // listeners removed, so selectionChanged never reported it.
        getSelectionProviderAdapter().handleSelectionChanged(getSelectedElements());
    }

    @Override
    public final List<Element> getSelectedElements()
    {
        final TreeViewer treeViewer = getTreeViewer();
        // Returns an empty list until createViewContent has built the viewer.
        return treeViewer != null ? SelectionProviderAdapter.getElementsFromSelection((IStructuredSelection)treeViewer.getSelection()) : Collections.emptyList();
    }

    /**
     * Records a snapshot of the whole tree under the given type, with no event or tree operation,
     * after collecting subclass view data.
     */
    protected final void createAndAddNavigationState(NavigationState.Type type)
    {
        assert type != null : "Parameter 'type' of method 'createAndAddNavigationState' must not be null"; //$NON-NLS-1$

        final TreeViewer treeViewer = getTreeViewer();
        assert treeViewer != null : "'treeViewer' of method 'viewOptionsChanged' must not be null"; //$NON-NLS-1$

        final Map<IStateData, Object> viewData = new THashMap<>();
        collectViewDataForState(viewData);

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(), type);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(), treeViewer, null, null, viewData);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    @Override
    public final void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null"; //$NON-NLS-1$

        // Selection changes during a show-in are dropped. finishShowInView(IViewId, ...) pushes
        // its own selection to the adapter instead.
        if (m_inShowInView)
        {
            return;
        }

        final TreeViewer treeViewer = getTreeViewer();
        assert treeViewer != null : "'treeViewer' of method 'selectionChanged' must not be null"; //$NON-NLS-1$

        // The navigation state is recorded before the selection is forwarded to the adapter.
        createAndAddNavigationState(NavigationState.Type.CONTENT_SELECTED);

        getSelectionProviderAdapter().handleSelectionChanged((IStructuredSelection)event.getSelection());
    }

    @Override
    public final void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null"; //$NON-NLS-1$

        final TreeViewer treeViewer = getTreeViewer();
        assert treeViewer != null : "'treeViewer' of method 'selectionChanged' must not be null"; //$NON-NLS-1$

        // With listeners attached, the viewer reports this to selectionChanged like a user
        // selection, so a CONTENT_SELECTED state is recorded.
        treeViewer.setSelection(StructuredSelection.EMPTY);
    }
}

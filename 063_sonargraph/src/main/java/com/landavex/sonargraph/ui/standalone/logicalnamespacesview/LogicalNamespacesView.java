/*
 * Shows a software system's logical namespaces in a tree, in either system-wide or per-module
 * scope. The chosen scope is stored in Eclipse preferences and in navigation states, and it
 * switches by itself when a selected element belongs to the other scope's root. The view is both
 * drag source and drop target on its own tree: validateDrag asks the issue provider whether a move
 * refactoring is possible, validateDrop narrows that result for the hovered target, and perform
 * passes it to a user request. The drag fields are shared by these callbacks and are cleared by
 * dragFinished, perform and softwareSystemHide. Show-in requests for one programming element are
 * mapped to its logical counterpart, whose path is then used to expand the tree.
 */
package com.landavex.sonargraph.ui.standalone.logicalnamespacesview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ILogicalElement;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceScope;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.NamespaceUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.standalone.base.swt.DragSourceAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.DropTargetAdapter;
import com.landavex.sonargraph.ui.standalone.presentationmodeview.PresentationModeView;
import com.landavex.sonargraph.ui.standalone.resolutionsview.CreateMoveRenameRefactoringHandler;
import com.landavex.sonargraph.ui.swt.base.PreferencesUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;

public final class LogicalNamespacesView extends PresentationModeView implements DropTargetAdapter.IDropTargetActionHandler<NamedElement>,
        DragSourceAdapter.IDragActionHandler<NamedElement>
{
    /**
     * Preference key in the "com.landavex.sonargraph.standalone" node. It holds the scope's
     * standard name, is read by the constructor and is written by
     * setLogicalNamespaceScope(LogicalNamespaceScope).
     */
    private static final String KEY = "LogicalNamespacesView.scope";

    private LogicalNamespacesViewContentAndLabelProvider m_contentAndLabelProvider;
    /**
     * Path info cached by finishShowInView just before super.selectAndReveal and reset to null
     * right after it. aboutToSelectAndReveal uses it only while it is non-null; softwareSystemHide
     * also clears it.
     */
    private NamespaceUtility.LogicalProgrammingElementInfo m_logicalProgrammingElementInfo;
    private LogicalNamespacesViewComparator m_comparator;
    /**
     * Current scope. After construction it is never null, because the constructor assigns either
     * MODULE or SYSTEM.
     */
    private LogicalNamespaceScope m_scope;
    /**
     * Refactoring info set by validateDrag and replaced with target-specific info by validateDrop.
     * perform consumes it; it is null when no qualifying drag is in progress.
     */
    private MoveRenameRefactoringInfo m_moveRenameDragAndDropInfo;
    /**
     * Elements of the current drag, kept so that validateDrop can refuse a drop onto one of them.
     */
    private List<NamedElement> m_dragSelection;

    public LogicalNamespacesView()
    {
        super();

        final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
        // With no stored value, the default is MODULE's standard name, so a first start shows
        // module scope.
        final String scopeStandardName = eclipsePreferences.get(KEY, LogicalNamespaceScope.MODULE.getStandardName());
        // Only an exact match with MODULE's standard name selects module scope. Any other stored
        // string, including an unknown one, falls back to SYSTEM.
        if (LogicalNamespaceScope.MODULE.getStandardName().equals(scopeStandardName))
        {
            m_scope = LogicalNamespaceScope.MODULE;
        }
        else
        {
            m_scope = LogicalNamespaceScope.SYSTEM;
        }
    }

    /**
     * Sets the tree input to the software system's single namespace container that matches
     * m_scope. getInput makes the same choice for the base class.
     */
    private void setLogicalNamespaceScope(final TreeViewer treeViewer, final SoftwareSystem softwareSystem)
    {
        assert treeViewer != null : "Parameter 'treeViewer' of method 'setLogicalNamespaceScope' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'setLogicalNamespaceScope' must not be null";

        switch (m_scope)
        {
        case SYSTEM:
            treeViewer.setInput(softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class));
            break;
        case MODULE:
            treeViewer.setInput(softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class));
            break;
        default:
            assert false : "Unhandled scope: " + m_scope;
            break;
        }
    }

    void setLogicalNamespaceScope(final LogicalNamespaceScope scope)
    {
        assert scope != null : "Parameter 'scope' of method 'setLogicalNamespaceScope' must not be null";

        // Re-selecting the current scope does nothing, so no navigation state is recorded and no
        // preference is written.
        if (m_scope != scope)
        {
            m_scope = scope;
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            if (softwareSystem != null)
            {
                // Listeners are detached while the input is swapped and reattached afterwards.
                // Redraw is suspended so the tree repaints once, after the new input is in place.
                removeListeners();
                final TreeViewer treeViewer = getTreeViewer();
                treeViewer.getTree().setRedraw(false);
                setLogicalNamespaceScope(treeViewer, softwareSystem);
                treeViewer.getTree().setRedraw(true);
                addListeners();
            }

            // The navigation state is recorded even when no software system is shown, so the
            // option change is still tracked.
            createAndAddNavigationState(NavigationState.Type.VIEW_OPTIONS_CHANGED);

            //Preference store
            final IEclipsePreferences eclipsePreferences = PreferencesUtility.getPreferences("com.landavex.sonargraph.standalone");
            // The new scope is persisted at once, so the constructor picks it up the next time the
            // view is created.
            eclipsePreferences.put(KEY, m_scope.getStandardName());
            PreferencesUtility.save(eclipsePreferences);
        }
    }

    LogicalNamespaceScope getLogicalNamespaceScope()
    {
        return m_scope;
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        super.createViewContent(viewContentArea);
        // The tree accepts drops of NamedElement instances, and this view handles validateDrop and
        // perform.
        final DropTargetAdapter<NamedElement> dropTargetAdapter = new DropTargetAdapter<>(getTreeViewer(), this, Collections.singletonList(NamedElement.class), false);
        // The drag source allows move operations only, and it is given the drop target created
        // above, so dragging and dropping are wired together on this same tree.
        new DragSourceAdapter<>(getTreeViewer(), DND.DROP_MOVE, Collections.singletonList(dropTargetAdapter), Collections.<Class<? extends NamedElement>> singletonList(NamedElement.class),
                this);
    }

    @Override
    public boolean validateDrag(final List<NamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'validateDrag' must not be empty";

        // The dragged list is copied into a list of Element to match the issue provider's
        // parameter type.
        final MoveRenameRefactoringInfo info = getSoftwareSystem().getExtension(IIssueProvider.class).isMoveRenameRefactoringPossible(new ArrayList<Element>(
                elements));

        // Only MOVE or MOVE_RENAME results start a drag; any other result or null rejects it.
        // Because of short-circuiting, dragAndDropStarted is called only when the info qualifies,
        // and dragFinished later balances it with dragAndDropFinished.
        if (info != null && (info.getRefactoringType() == RefactoringType.MOVE || info.getRefactoringType() == RefactoringType.MOVE_RENAME)
                && getElementInteractor().dragAndDropStarted())
        {
            m_moveRenameDragAndDropInfo = info;
            m_dragSelection = elements;
            return true;
        }
        return false;
    }

    @Override
    public void dragFinished()
    {
        // Clearing both fields here means a later validateDrop returns false until a new drag is
        // validated.
        m_moveRenameDragAndDropInfo = null;
        m_dragSelection = null;
        getElementInteractor().dragAndDropFinished();
    }

    @Override
    public boolean validateDrop(final NamedElement target, final int operation, final TransferData transferType)
    {
        assert target != null : "Parameter 'target' of method 'validateDrop' must not be null";

        if (m_moveRenameDragAndDropInfo != null)
        {
            // Dropping onto one of the dragged elements is refused before the issue provider is
            // asked.
            if (m_dragSelection.contains(target))
            {
                return false;
            }

            // The check runs against the currently stored info, which may already have been
            // narrowed by an earlier validateDrop during the same drag.
            final MoveRenameRefactoringInfo info = getSoftwareSystem().getExtension(IIssueProvider.class).isPossibleMoveRefactoringTarget(m_moveRenameDragAndDropInfo,
                    target);
            if (info != null && (info.getRefactoringType() == RefactoringType.MOVE || info.getRefactoringType() == RefactoringType.MOVE_RENAME))
            {
                // Replacing the stored info means perform uses the info for the last target that
                // passed validation.
                m_moveRenameDragAndDropInfo = info;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean perform(final NamedElement target, final DropLocation location, final List<NamedElement> dropped, final StructuredViewer viewer)
    {
        assert target != null : "Parameter 'target' of method 'perform' must not be null";
        assert location != null : "Parameter 'location' of method 'perform' must not be null";
        assert dropped != null && !dropped.isEmpty() : "Parameter 'dropped' of method 'perform' must not be empty";

        // The target, location and dropped list are not read here; the move is described entirely
        // by the info validated earlier. The method returns true once the user has been asked,
        // whatever the user decides.
        if (m_moveRenameDragAndDropInfo != null)
        {
            final IIssueProvider issueProvider = getSoftwareSystem().getExtension(IIssueProvider.class);
            CreateMoveRenameRefactoringHandler.requestUserToPerformMoveRenameRefactoring(issueProvider, m_moveRenameDragAndDropInfo);
            m_moveRenameDragAndDropInfo = null;
            return true;
        }
        // The info is cleared on both paths, so one validated drag can lead to at most one
        // refactoring request.
        m_moveRenameDragAndDropInfo = null;
        return false;
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.LOGICAL_NAMESPACES_VIEW;
    }

    @Override
    protected void configureTreeViewer(final TreeViewer treeViewer)
    {
        assert treeViewer != null : "Parameter 'treeViewer' of method 'configureTreeViewer' must not be null";
        // A single object serves as both content and label provider, and the comparator is built
        // on top of it.
        m_contentAndLabelProvider = new LogicalNamespacesViewContentAndLabelProvider();
        treeViewer.setContentProvider(m_contentAndLabelProvider);
        treeViewer.setLabelProvider(m_contentAndLabelProvider);

        m_comparator = new LogicalNamespacesViewComparator(m_contentAndLabelProvider);
        treeViewer.setComparator(m_comparator);
        // Hash lookup lets the viewer find tree items for model elements by hash instead of
        // scanning the whole tree.
        treeViewer.setUseHashlookup(true);

        // Both provider and comparator must get the same presentation mode.
        // presentationModeChanged and softwareSystemShow resynchronise them the same way.
        final PresentationMode presentationMode = getPresentationMode();
        m_contentAndLabelProvider.setPresentationMode(presentationMode);
        m_comparator.setPresentationMode(presentationMode);

        m_contentAndLabelProvider.setViewContentFilters(WorkbenchRegistry.getInstance().getViewContentFilters(ViewId.LOGICAL_NAMESPACES_VIEW));
        m_comparator.setCategoryProvider(new CategoryProvider(WorkbenchRegistry.getInstance().getViewCategoryProviders(ViewId.LOGICAL_NAMESPACES_VIEW)));
    }

    @Override
    protected Class<?> getParentClassForExpansion()
    {
        return ILogicalElement.class;
    }

    @Override
    protected void presentationModeChanged()
    {
        m_contentAndLabelProvider.setPresentationMode(getPresentationMode());
        m_comparator.setPresentationMode(getPresentationMode());
    }

    @Override
    public void softwareSystemShow(final WorkbenchView.ShowMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'softwareSystemShow' must not be null";

        // The comparator receives the system and the presentation mode before the input is set, so
        // the new tree is built with current settings. Listeners are added only after the input
        // exists, and the base class runs last.
        final TreeViewer treeViewer = getTreeViewer();
        treeViewer.getControl().setRedraw(false);
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        m_comparator.setSoftwareSystem(softwareSystem);
        m_contentAndLabelProvider.setPresentationMode(getPresentationMode());
        m_comparator.setPresentationMode(getPresentationMode());
        setLogicalNamespaceScope(treeViewer, softwareSystem);
        treeViewer.getControl().setRedraw(true);
        addListeners();
        super.softwareSystemShow(mode);
    }

    @Override
    protected NamedElement getInput(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getInput' must not be null";

        // Matches the private setLogicalNamespaceScope: SYSTEM selects the system container, and
        // any other scope selects the module container.
        return m_scope.equals(LogicalNamespaceScope.SYSTEM) ? softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class) : softwareSystem
                .getUniqueExistingChild(LogicalModuleNamespaces.class);
    }

    @Override
    public void softwareSystemHide(final WorkbenchView.HideMode mode)
    {
        // The reverse of softwareSystemShow: the base class runs first, then listeners are
        // removed, the input is cleared and the cached drag and path state is dropped.
        super.softwareSystemHide(mode);
        removeListeners();
        getTreeViewer().getControl().setRedraw(false);
        m_comparator.setSoftwareSystem(null);
        getTreeViewer().setInput(null);
        getTreeViewer().getControl().setRedraw(true);
        m_moveRenameDragAndDropInfo = null;
        m_logicalProgrammingElementInfo = null;
    }

    /**
     * Key under which the scope is stored in navigation state data. collectViewDataForState writes
     * it and aboutToRestoreNavigationState reads it.
     */
    enum StateData implements IStateData
    {
        SCOPE;
    }

    @Override
    protected void collectViewDataForState(final Map<IStateData, Object> viewData)
    {
        assert viewData != null : "Parameter 'viewData' of method 'collectViewDataForState' must not be null";
        // The scope is put in before the base class adds its data, so each navigation state
        // remembers which tree input it refers to.
        viewData.put(StateData.SCOPE, m_scope);
        super.collectViewDataForState(viewData);
    }

    @Override
    protected void aboutToRestoreNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'aboutToRestoreNavigationState' must not be null";

        // A state recorded by this view always carries SCOPE, because collectViewDataForState
        // writes it every time.
        final LogicalNamespaceScope scopeFromState = (LogicalNamespaceScope) state.getConstant(StateData.SCOPE);
        assert scopeFromState != null : "Parameter 'scopeFromState' of method 'aboutToRestoreNavigationState' must not be null";

        // The scope is restored before the base class restores the rest of the state, so that runs
        // against the matching tree input. Unlike the package-level setter, this writes no
        // preference, records no navigation state and does not toggle listeners.
        if (!m_scope.equals(scopeFromState))
        {
            m_scope = scopeFromState;
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            if (softwareSystem != null)
            {
                setLogicalNamespaceScope(getTreeViewer(), getSoftwareSystem());
            }
        }

        super.aboutToRestoreNavigationState(state);
    }

    @Override
    protected void aboutToSelectAndReveal(final StructuredSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'aboutToSelectAndReveal' must not be null";

        // Only a single selected element gets special handling; for larger selections the tree is
        // left as it is.
        if (selection.size() == 1)
        {
            final TreeViewer treeViewer = getTreeViewer();
            treeViewer.getTree().setRedraw(false);
            final Object selected = selection.getFirstElement();
            // This is the show-in path from finishShowInView: the parent of each element in the
            // cached path is revealed, so the leaf becomes visible.
            if (selected instanceof LogicalProgrammingElement && m_logicalProgrammingElementInfo != null)
            {
                for (LogicalProgrammingElement next : m_logicalProgrammingElementInfo.getLogicalProgrammingElementsPath())
                {
                    treeViewer.reveal(next.getParent());
                }
            }
            else
            {
                // Otherwise, if the element belongs to the other scope's root, the scope is
                // switched first so that the element is present in the tree.
                if (selected instanceof LogicalProgrammingElement || selected instanceof LogicalNamespace || selected instanceof LogicalNamespaceRoot)
                {
                    final NamedElement namedElement = (NamedElement) selected;
                    // SELF_OR_FIRST_PARENT lets a selected LogicalNamespaceRoot find itself as the
                    // root.
                    final LogicalNamespaceRoot logicalNamespaceRoot = namedElement.getParent(LogicalNamespaceRoot.class, ParentMode.SELF_OR_FIRST_PARENT);
                    assert logicalNamespaceRoot != null : "'logicalNamespaceRoot' of method 'aboutToSelectAndReveal' must not be null";
                    if (!m_scope.equals(logicalNamespaceRoot.getScope()))
                    {
                        final SoftwareSystem softwareSystem = getSoftwareSystem();
                        assert softwareSystem != null : "'softwareSystem' of method 'aboutToSelectAndReveal' must not be null";
                        // This switch neither writes the preference nor records a navigation
                        // state.
                        m_scope = logicalNamespaceRoot.getScope();
                        setLogicalNamespaceScope(treeViewer, softwareSystem);
                    }
                }
                if (selected instanceof LogicalProgrammingElement)
                {
                    final LogicalProgrammingElement logicalProgrammingElement = (LogicalProgrammingElement) selected;
                    // The path is computed from the primary programming element under the current
                    // scope, which may have just been switched. The boolean is true only for
                    // SYSTEM scope.
                    final NamespaceUtility.LogicalProgrammingElementInfo logicalProgrammingElementInfo = NamespaceUtility.getLogicalProgrammingElementInfo(
                            logicalProgrammingElement.getPrimaryProgrammingElement(), m_scope.equals(LogicalNamespaceScope.SYSTEM));
                    assert logicalProgrammingElementInfo != null;
                    for (LogicalProgrammingElement next : logicalProgrammingElementInfo.getLogicalProgrammingElementsPath())
                    {
                        // Invalid path elements are skipped, and only the parents of valid ones
                        // are revealed.
                        if (next.isValid())
                        {
                            treeViewer.reveal(next.getParent());
                        }
                    }
                }
            }
            treeViewer.getTree().setRedraw(true);
        }
    }

    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";

        // Only a single ProgrammingElement is mapped to its logical counterpart; every other
        // request goes to the base class unchanged.
        if (elements.size() == 1 && elements.get(0) instanceof ProgrammingElement)
        {
            final ProgrammingElement programmingElement = (ProgrammingElement) elements.get(0);
            // The mapping depends on the current scope. For example, in SYSTEM scope the second
            // argument is true and the lookup uses the system-wide namespaces.
            m_logicalProgrammingElementInfo = NamespaceUtility.getLogicalProgrammingElementInfo(programmingElement, m_scope.equals(LogicalNamespaceScope.SYSTEM));

            // When no logical counterpart is found, execution falls through to the base class's
            // default handling.
            if (m_logicalProgrammingElementInfo != null)
            {
                // The leaf logical element is selected while the cached path is available to
                // aboutToSelectAndReveal. The path is then cleared and this view is brought to the
                // front.
                super.selectAndReveal(new StructuredSelection(m_logicalProgrammingElementInfo.getLeafLogicalProgrammingElement()));
                m_logicalProgrammingElementInfo = null;
                WorkbenchRegistry.getInstance().selectView(this);
                return;
            }
        }
        super.finishShowInView(sourceViewId, elements, options);
    }
}

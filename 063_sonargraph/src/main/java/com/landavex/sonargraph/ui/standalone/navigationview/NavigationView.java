/*
 * Shows the software system's workspace as a tree and lets elements be dragged onto other elements
 * to request a move or move-rename refactoring. createViewContent wires the tree viewer as both
 * drag source and drop target, and this view handles both sides. validateDrag stores the
 * refactoring info and the dragged selection. validateDrop refines that info for each hovered
 * target, perform passes it to the refactoring handler, and dragFinished clears the drag state.
 * softwareSystemShow and softwareSystemHide set or clear the tree input with redraw off and
 * listeners detached, using the provider built in configureTreeViewer for content, labels and
 * filtering.
 */
package com.landavex.sonargraph.ui.standalone.navigationview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IPhysicalElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.standalone.base.swt.DragSourceAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.DropTargetAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.NamedElementViewComparator;
import com.landavex.sonargraph.ui.standalone.presentationmodeview.PresentationModeView;
import com.landavex.sonargraph.ui.standalone.resolutionsview.CreateMoveRenameRefactoringHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.base.workbench.NavigationViewShowInViewSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewContentExclusionFilter;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Composite;

public final class NavigationView extends PresentationModeView implements DropTargetAdapter.IDropTargetActionHandler<NamedElement>,
        DragSourceAdapter.IDragActionHandler<NamedElement>
{

    /**
     * Created in configureTreeViewer. presentationModeChanged and softwareSystemShow dereference
     * it, so they rely on that method having run first.
     */
    private NavigationViewContentAndLabelProvider m_contentAndLabelProvider;
    /**
     * Set only by a drag that validateDrag accepted, and replaced by target-specific info in
     * validateDrop. perform, dragFinished and softwareSystemHide reset it to null.
     */
    private MoveRenameRefactoringInfo m_moveRenameDragAndDropInfo = null;
    /**
     * The elements being dragged, kept so validateDrop can refuse a drop onto one of them.
     */
    private List<NamedElement> m_dragSelection = null;

    @Override
    public IViewId getViewId()
    {
        return ViewId.NAVIGATION_VIEW;
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        super.createViewContent(viewContentArea);
        //I need access to the drop target adapter to access its methods from the drag source
        final DropTargetAdapter<NamedElement> dropTargetAdapter = new DropTargetAdapter<NamedElement>(getTreeViewer(), this, Collections.singletonList(NamedElement.class), false);
        // The drag source allows only move operations and is given the drop adapter created just
        // above.
        new DragSourceAdapter<NamedElement>(getTreeViewer(), DND.DROP_MOVE, Collections.singletonList(dropTargetAdapter), Collections.singletonList(NamedElement.class), this);
    }

    @Override
    public boolean validateDrag(List<NamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'validateDrag' must not be empty";

        // The list is copied into a List<Element> to match the provider's parameter type; a null
        // result means no move or rename is possible for this selection.
        final MoveRenameRefactoringInfo info = getSoftwareSystem().getExtension(IIssueProvider.class).isMoveRenameRefactoringPossible(new ArrayList<Element>(elements));

        // Only MOVE and MOVE_RENAME qualify. dragAndDropStarted is evaluated last, so it runs only
        // for a qualifying info; if it returns false, the drag is refused and no state is stored.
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
        m_moveRenameDragAndDropInfo = null;
        m_dragSelection = null;
        getElementInteractor().dragAndDropFinished();
    }

    @Override
    public boolean validateDrop(NamedElement target, int operation, TransferData transferType)
    {
        assert target != null : "Parameter 'target' of method 'validateDrop' must not be null";

        // When no accepted drag is in progress, for example when a drag comes from elsewhere,
        // every drop is refused.
        if (m_moveRenameDragAndDropInfo != null)
        {
            //avoid drop on NamedElement used for Drag
            if (m_dragSelection.contains(target))
            {
                return false;
            }

            // The check starts from the info of the drag or of the last accepted target. A
            // successful result replaces it, while a failed one leaves the previous info in place.
            final MoveRenameRefactoringInfo info = getSoftwareSystem().getExtension(IIssueProvider.class).isPossibleMoveRefactoringTarget(m_moveRenameDragAndDropInfo, target);
            if (info != null && (info.getRefactoringType() == RefactoringType.MOVE || info.getRefactoringType() == RefactoringType.MOVE_RENAME))
            {
                m_moveRenameDragAndDropInfo = info;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean perform(NamedElement target, DropLocation location, List<NamedElement> dropped, StructuredViewer viewer)
    {
        assert target != null : "Parameter 'target' of method 'perform' must not be null";
        assert location != null : "Parameter 'location' of method 'perform' must not be null";
        assert dropped != null && !dropped.isEmpty() : "Parameter 'dropped' of method 'perform' must not be empty";

        // The refactoring comes entirely from the stored info, which validateDrop has already
        // refined for this target.
        if (m_moveRenameDragAndDropInfo != null)
        {
            final IIssueProvider issueProvider = getSoftwareSystem().getExtension(IIssueProvider.class);
            // The user is asked to confirm the refactoring.
            CreateMoveRenameRefactoringHandler.requestUserToPerformMoveRenameRefactoring(issueProvider, m_moveRenameDragAndDropInfo);
            //reset info
            m_moveRenameDragAndDropInfo = null;
            return true;
        }

        //reset info
        m_moveRenameDragAndDropInfo = null;
        // Reached when no drag info was stored, so the drop is reported as not performed.
        return false;

    }

    protected void configureTreeViewer(TreeViewer treeViewer)
    {
        assert treeViewer != null : "Parameter 'treeViewer' of method 'configureTreeViewer' must not be null";

        // One object serves as both content and label provider. JFace's
        // DelegatingStyledCellLabelProvider requires it to be a styled label provider.
        m_contentAndLabelProvider = new NavigationViewContentAndLabelProvider();
        treeViewer.setContentProvider(m_contentAndLabelProvider);
        treeViewer.setLabelProvider(new DelegatingStyledCellLabelProvider(m_contentAndLabelProvider));

        final NamedElementViewComparator comparator = new NamedElementViewComparator();
        treeViewer.setComparator(comparator);
        // Hash lookup makes JFace map elements to tree items through a hash table, so element
        // equals and hashCode govern item lookup.
        treeViewer.setUseHashlookup(true);

        // The navigation-specific show-in filter comes first, then the filters registered for this
        // view. A match by any of them hides the element.
        final List<IViewContentExclusionFilter> filters = new ArrayList<>();
        filters.add(NavigationViewShowInViewSupport.FILTER);
        filters.addAll(WorkbenchRegistry.getInstance().getViewContentFilters(ViewId.NAVIGATION_VIEW));
        m_contentAndLabelProvider.setViewContentExclusionFilters(filters);

        // The comparator orders elements by the categories that the registered category providers
        // assign.
        comparator.setCategoryProvider(new CategoryProvider(WorkbenchRegistry.getInstance().getViewCategoryProviders(ViewId.NAVIGATION_VIEW)));
    }

    protected Class<?> getParentClassForExpansion()
    {
        return IPhysicalElement.class;
    }

    @Override
    protected void presentationModeChanged()
    {
        m_contentAndLabelProvider.setPresentationMode(getPresentationMode());
    }

    @Override
    public void softwareSystemShow(WorkbenchView.ShowMode mode)
    {
        // Listeners stay detached and painting is suspended while the tree input is rebuilt; both
        // are restored afterwards.
        removeListeners();

        getTreeViewer().getControl().setRedraw(false);

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        // The presentation mode is applied before setInput, so the tree is built in the current
        // mode.
        m_contentAndLabelProvider.setPresentationMode(getPresentationMode());
        // The input is the system's unique Workspace child, the same element that getInput
        // returns.
        getTreeViewer().setInput(softwareSystem.getUniqueExistingChild(Workspace.class));

        getTreeViewer().getControl().setRedraw(true);

        addListeners();

        // The superclass is notified only after the new input is in place.
        super.softwareSystemShow(mode);
    }

    protected NamedElement getInput(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getInput' must not be null";
        return softwareSystem.getUniqueExistingChild(Workspace.class);
    }

    @Override
    public void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        removeListeners();

        //input must be null before redraw is switched on again
        getTreeViewer().getControl().setRedraw(false);
        getTreeViewer().setInput(null);
        getTreeViewer().getControl().setRedraw(true);

        addListeners();

        // Clearing the drag info makes validateDrop refuse any drop while no system is shown.
        m_moveRenameDragAndDropInfo = null;

        super.softwareSystemHide(mode);
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        assert elements != null : "Parameter 'elements' of method 'finishShowInView' must not be null";

        // Each logical element is expanded into its programming elements, and other elements pass
        // through unchanged. A logical element backed by two programming elements therefore
        // contributes two entries, so the list may outgrow its initial capacity.
        final List<Element> transformedElements = new ArrayList<>(elements.size());
        for (Element nextElement : elements)
        {
            if (nextElement instanceof LogicalProgrammingElement)
            {
                transformedElements.addAll(((LogicalProgrammingElement) nextElement).getProgrammingElements());
            }
            else
            {
                transformedElements.add(nextElement);
            }
        }

        super.finishShowInView(sourceViewId, transformedElements, options);
    }
}

/*
 * Shows the operations of an architectural view file in a four-column table and can select the
 * operation that matches a finding. createViewer builds the table. show fills the table from the
 * file's operations and may restore a stored navigation selection. clear empties the table before
 * the superclass clears its own state. showInView takes a single finding, initializes from the
 * matching exploration view part if no file is loaded yet, and selects the finding's operation
 * only when the loaded file is the finding's own file.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.SelectionType;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.Arrays;
import java.util.List;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Composite;

public final class ArchitecturalOperationsView extends ArchitecturalNonLazyListView
{
    /**
     * Set in createViewer; clear, show, getViewer and showInView all use it, so they depend on
     * createViewer having run first.
     */
    private PropertyTableViewer<ArchitecturalViewOperation> m_operationsViewer;

    public ArchitecturalOperationsView()
    {
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.ARCHITECTURAL_OPERATIONS_VIEW;
    }

    @Override
    protected void createViewer(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewer' must not be null";

        // The four column widths given below (5, 23, 54 and 18) sum to 100.
        m_operationsViewer = new PropertyTableViewer<ArchitecturalViewOperation>(viewContentArea, new ArchitecturalViewOperationBeanAdapter(),
                "sortIndex", true, SelectionType.MULTI_FULL_LINE);
        // The Index column passes "sortIndex" as a separate property next to "index", the same
        // name given to the viewer's constructor.
        m_operationsViewer.addColumn("Index", "index", "sortIndex", "indexImage", 5, ColumnType.NUMBER);
        m_operationsViewer.addColumn("Operation", "operation", "operation", "operationImage", 23, ColumnType.TEXT);
        m_operationsViewer.addColumn("Information", "information", "information", null, 54, ColumnType.TEXT);
        m_operationsViewer.addColumn("Inherited From", "inheritedFrom", "inheritedFrom", "inheritedFromImage", 18, ColumnType.TEXT);
    }

    @Override
    protected PropertyTableViewer<? extends Element> getViewer()
    {
        return m_operationsViewer;
    }

    @Override
    protected void clear()
    {
        // Passing null empties the table before the superclass clears.
        m_operationsViewer.showData(null);
        super.clear();
    }

    @Override
    protected void show(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'show' must not be null";

        final List<ArchitecturalViewOperation> operations = file.getOperations();
        m_operationsViewer.showData(operations);

        // Restoring is skipped when the file has no operations or when another view is the
        // currently selected one.
        if (operations.isEmpty() == false && WorkbenchRegistry.getInstance().getCurrentlySelectedView() == this)
        {
            final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
            if (state != null)
            {
                // The view is selected first, and then the restored selection is passed to the
                // selection provider adapter.
                WorkbenchRegistry.getInstance().selectView(this);
                getSelectionProviderAdapter().handleSelectionChanged(restoreNavigationState(state));
            }
        }
    }

    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";

        // Only a single-element list is handled; empty or multi-element lists and any non-finding
        // element are ignored.
        if (elements.size() == 1)
        {
            final Element element = elements.get(0);
            if (element instanceof ArchitecturalViewFinding)
            {
                final ArchitecturalViewFinding finding = (ArchitecturalViewFinding) element;
                final ArchitecturalViewFile file = finding.getParent(ArchitecturalViewFile.class);
                if (file != null)
                {
                    // With no file loaded, the exploration view part is looked up by the file's
                    // identifying path. If no part is found, nothing is initialized and the
                    // identity check below does not match.
                    if (getFile() == null)
                    {
                        final MPart part = RcpUtility.findPart(getEclipseContext(), ViewId.EXPLORATION_VIEW, file.getIdentifyingPath());
                        if (part != null)
                        {
                            initialize((WorkbenchView) RcpUtility.getWorkbenchView(part, ExplorationView.class));
                        }
                    }

                    // This is a reference comparison, so a selection happens only when the view
                    // holds this exact file object.
                    if (getFile() == file)
                    {
                        // The provider extension maps the finding to its operation; a null result
                        // leaves the current selection unchanged.
                        final ArchitecturalViewOperation operation = getSoftwareSystem().getExtension(IArchitecturalViewProvider.class)
                                .getCorrespondingOperation(finding);
                        if (operation != null)
                        {
                            m_operationsViewer.select(Arrays.asList(operation));
                        }
                    }
                }
            }
        }
    }
}

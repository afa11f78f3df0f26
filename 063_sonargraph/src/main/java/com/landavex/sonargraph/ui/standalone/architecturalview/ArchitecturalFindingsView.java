/*
 * Lists the findings of the architectural view file selected in the connected exploration view, in
 * a three-column table. The inherited base class tracks the file and calls show on a selection
 * change or a matching event. show pushes the file's findings into the viewer and, when this view
 * is the selected one, reapplies the stored navigation state as the selection. clear empties the
 * table before the base class resets the file.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.List;

import org.eclipse.swt.widgets.Composite;

public final class ArchitecturalFindingsView extends ArchitecturalNonLazyListView
{        
    private PropertyTableViewer<ArchitecturalViewFinding> m_findingsViewer;
    
    @Override
    public IViewId getViewId()
    {
        return ViewId.ARCHITECTURAL_FINDINGS_VIEW;
    }

    @Override
    protected void createViewer(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewer' must not be null";
        // The viewer is built here because the base class calls createViewer before initialize and
        // before attaching its event handlers; the column width values 5, 30 and 65 sum to 100.
        m_findingsViewer = new PropertyTableViewer<ArchitecturalViewFinding>(viewContentArea, new ArchitecturalViewFindingBeanAdapter(),
                "sortIndex", true, PropertyTableViewer.SelectionType.MULTI_FULL_LINE);

        m_findingsViewer.addColumn("Index", "index", "sortIndex", null, 5, PropertyTableViewer.ColumnType.NUMBER);
        m_findingsViewer.addColumn("Name", "name", "name", "image", 30, PropertyTableViewer.ColumnType.TEXT);
        m_findingsViewer.addColumn("Description", "description", "description", null, 65, PropertyTableViewer.ColumnType.TEXT);
    }
        
    @Override
    protected PropertyTableViewer<? extends Element> getViewer()
    {
        return m_findingsViewer;
    }
    
    @Override
    protected void clear()
    {
        // Passing null empties the table; super.clear then resets the part name and drops the
        // file.
        m_findingsViewer.showData(null);
        super.clear();
    }
    
    @Override
    protected void show(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'handleFileSelection' must not be null";

        final List<ArchitecturalViewFinding> findings = file.getFindingList().getFindings();
        
        m_findingsViewer.showData(findings);
        
        // Navigation is restored only when there is at least one finding to select and this view
        // is the one currently selected in the workbench.
        if(!findings.isEmpty() && WorkbenchRegistry.getInstance().getCurrentlySelectedView() == this)
        {
            // The state is looked up by this view's id together with its secondary id, and nothing
            // happens when none is stored.
            final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
            if(state != null)
            {
                WorkbenchRegistry.getInstance().selectView(this);
                                
                // The selection rebuilt from the stored state is passed to the selection adapter
                // as a selection change.
                getSelectionProviderAdapter().handleSelectionChanged(restoreNavigationState(state));
            }
        }
    }
}

/*
 * Specializes the generic resolutions view for ignore definitions, supplying its view id, export
 * sheet name, table columns and the resolution class it handles. Export looks up an export
 * provider extension from the installation and passes it the resolutions returned by
 * getResolutionsToExport.
 */
package com.landavex.sonargraph.ui.standalone.resolutionsview;

import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

public final class IgnoreView extends ResolutionsView<IgnoreDefinition>
{
    @Override
    public IViewId getViewId()
    {
        return ViewId.IGNORE_VIEW;
    }

    @Override
    public String getExcelExportContentName()
    {
        return "Ignore Definitions";
    }

    @Override
    public List<ExportData> getExportData(final IWorkerContext workerContext)
    {
        // The provider is fetched from the installation's extensions on every export call; the
        // worker context parameter goes unused here.
        final IExportProvider exportProvider = getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class);
        return exportProvider.getIgnoreDefinitions(getResolutionsToExport());
    }

    @Override
    protected void addResolutionTableColumns(final PropertyTableViewer<Resolution> resolutionsTable)
    {
        assert resolutionsTable != null : "Parameter 'resolutionsTable' of method 'addResolutionTableColumns' must not be null";

        // Each column gives a header, a property to display and a property to sort by; only this
        // first column also names an image property.
        resolutionsTable.addColumn("Ignore Definition", "resolutionType", "resolutionType", "resolutionImage", 40, PropertyTableViewer.ColumnType.TEXT);
        resolutionsTable.addColumn("Description", "description", "description", null, 30, PropertyTableViewer.ColumnType.TEXT);
        // Sorting uses dateForSort rather than the displayed date property.
        resolutionsTable.addColumn("Created", "date", "dateForSort", null, 20, PropertyTableViewer.ColumnType.DATE);
        resolutionsTable.addColumn("Matched", "matchCount", "matchCount", null, 10, PropertyTableViewer.ColumnType.NUMBER);
        resolutionsTable.addColumn("Confidence", "confidence", "confidence", null, 10, PropertyTableViewer.ColumnType.NUMBER);
    }

    @Override
    protected Class<IgnoreDefinition> getRelevantClassForResolutions()
    {
        // Supplies the runtime class matching the IgnoreDefinition type argument of the base view.
        return IgnoreDefinition.class;
    }
}

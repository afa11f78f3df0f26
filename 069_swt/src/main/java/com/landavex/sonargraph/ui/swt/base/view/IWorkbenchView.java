/*
 * Defines the contract between a workbench view and the SWT/e4 workbench. It gives access to the
 * view's shell, Eclipse context, part service, part, view id and content area, and it carries
 * callbacks for selection, closing, gestures, dragging and the show-in steps. Optional features
 * are split into a capability query and the matching action: copy, paste and cut, search, image,
 * SVG and Excel export. Most defaults report no support or return null or an empty list.
 * Navigation support, readiness and the Excel execution-level check default to true.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public interface IWorkbenchView
{
    static final String DATA_WORKBENCH_VIEW_OF_COMPOSITE = "data.workbenchViewOfComposite";
    static final String DATA_CONTROL_OF_ITEM = "data.controlOfItem";

    Shell getShell();

    IEclipseContext getEclipseContext();

    EPartService getPartService();

    MPart getPart();

    IViewId getViewId();

    String getSecondaryId();

    void setSecondaryId(String id);

    String getHelpContextId();

    boolean isActive();

    default boolean isReady()
    {
        return true;
    }

    IContext getContext();

    /**
     * Appends " View" to the view id's presentation name, so "Metrics" gives "Metrics View";
     * getExportImageSourceInfo builds the same string by default.
     */
    default String getPresentationName()
    {
        return getViewId().getPresentationName() + " View";
    }

    List<Element> getSelectedElements();

    default StructureMode getStructureMode()
    {
        return StructureMode.UNSPECIFIED;
    }

    /**
     * Copy, paste and cut each pair a supports flag with an action; the defaults report no support
     * and copy returns null, so a view that turns a flag on must also override its action.
     */
    default boolean supportsCopy()
    {
        return false;
    }

    default String getCopyLabelAddition()
    {
        return null;
    }

    default String copy()
    {
        return null;
    }

    default boolean supportsPaste()
    {
        return false;
    }

    default void paste()
    {
    }

    default boolean supportsCut()
    {
        return false;
    }

    default void cut()
    {
    }

    /**
     * Collections.emptyList is immutable, so callers must not add to this default result;
     * getViewComponents returns the same kind of list.
     */
    default List<Control> getControlsForInteraction()
    {
        return Collections.emptyList();
    }

    /**
     * The default only asserts that location is non-null and ignores button and stateMask.
     */
    default void startGesture(Point location, int button, int stateMask)
    {
        assert location != null : "Parameter 'location' of method 'mouseDown' must not be null";
    }

    default void finishedGesture()
    {
    }

    default void clearSelection(Control selectedControl)
    {
    }

    default List<Control> getViewComponents()
    {
        return Collections.emptyList();
    }

    default Control getSelectedViewComponent()
    {
        return null;
    }

    void startDraggingView();

    void stopDraggingView();

    void viewSelected(IWorkbenchView view, Control control, boolean selected);

    void viewSelectionChanged(IWorkbenchView view, List<Element> elements);

    void viewClosed(IWorkbenchView closedView);

    default boolean doubleClicked(Element element)
    {
        return false;
    }

    Composite getContentArea();

    default void aboutToShowInView()
    {
        // Default empty implementation
    }

    /**
     * The default only checks preconditions: elements must be non-empty and options non-null,
     * enforced solely by assertions and only when assertions are enabled.
     */
    default void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, boolean secondaryIdReused)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'showInView' must not be empty";
        assert options != null : "Parameter 'options' of method 'showInView' must not be null";
    }

    default void finishShowInView(IViewId activeViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";
        assert options != null : "Parameter 'options' of method 'finishShowInView' must not be null";
    }

    /**
     * This parameterless overload does nothing, while the three-argument overload above only
     * asserts its arguments.
     */
    default void finishShowInView()
    {
    }

    default void showViewComponent(IStandardEnumeration viewComponent)
    {
        assert viewComponent != null : "Parameter 'viewComponent' of method 'showViewComponent' must not be null";
    }

    /**
     * Unlike the other list defaults, this returns a new mutable ArrayList on every call, so
     * callers may add options to it.
     */
    default List<IStandardEnumeration> getAdditionalShowInViewOptions()
    {
        return new ArrayList<IStandardEnumeration>();
    }

    /**
     * Navigation is reported as supported by default, unlike the export and clipboard
     * capabilities.
     */
    default boolean supportsNavigation()
    {
        return true;
    }

    void restoreNavigationState(NavigationState navigationState, boolean secondaryIdReused);

    default boolean supportsImageExport()
    {
        return false;
    }

    default String getExportImageSourceInfo()
    {
        return getViewId().getPresentationName() + " View";
    }

    /**
     * Without an override, this returns a fresh OperationResult labelled "Export image" and writes
     * nothing to targetFile; exportToSvg does the same with "Export SVG".
     */
    default OperationResult exportToImage(TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'exportImage' must not be null";
        return new OperationResult("Export image");
    }

    default boolean supportsSvgExport()
    {
        return false;
    }

    default OperationResult exportToSvg(TFile targetFile)
    {
        assert targetFile != null : "Parameter 'targetFile' of method 'exportToSvg' must not be null";
        return new OperationResult("Export SVG");
    }

    default String getInitialExportImageName()
    {
        return "";
    }

    default Search supportsSearch()
    {
        return Search.NONE;
    }

    /**
     * Asserts that selection is non-null, then offers search regardless of what the selection
     * contains.
     */
    default boolean showSearchInContextMenu(List<Element> selection)
    {
        assert selection != null : "Parameter 'selection' of method 'showSearchInContextMenu' must not be null";
        return true;
    }

    void searchRequested(Search search);

    boolean isRevealNextInSearchPossible();

    void revealNextInSearch();

    default boolean supportsExcelExport()
    {
        return false;
    }

    default String getExcelExportBaseFileNameAll()
    {
        return "ExcelExportAll";
    }

    /**
     * Prefixes "All " to the presentation name, so "Metrics" becomes "All Metrics";
     * getExcelExportContentName uses the name unchanged.
     */
    default String getExcelExportContentNameAll()
    {
        return "All " + getViewId().getPresentationName();
    }

    default String getExcelExportBaseFileName()
    {
        return "ExcelExport";
    }

    default String getExcelExportContentName()
    {
        return getViewId().getPresentationName();
    }

    /**
     * Returns null rather than an empty list, so callers must check supportsExcelExport or handle
     * null; getAllExportData behaves the same with supportsAllExcelExport.
     */
    default List<ExportData> getExportData(IWorkerContext workerContext)
    {
        return null;
    }

    default boolean supportsAllExcelExport()
    {
        return false;
    }

    default List<ExportData> getAllExportData(IWorkerContext workerContext)
    {
        return null;
    }

    /**
     * Defaults to true, so the check runs unless a view overrides this.
     */
    default boolean performAnalyzerExecutionLevelCheckOnExcelExport()
    {
        return true;
    }

    default void viewOptionsChanged()
    {
        // Default empty implementation
    }

    /**
     * The default reports that the view has no modifiable file by returning null.
     */
    default IModifiableFile getModifiableFile()
    {
        return null;
    }
}

/*
 * Shows the issues of a single source file that was chosen in a connected source, script or
 * architecture-file view. handleSelection reduces a one-element selection to a FilePath,
 * unwrapping issues and parser dependencies or asking the language provider, and displayOrReset
 * stores that file with its context in m_currentlyDisplayed and fills the issue table.
 * Software-system, analyzer and context events re-run displayOrReset, which reloads the table or
 * clears it once the stored pair is no longer valid. The same table feeds copying, Excel export
 * and text search.
 */
package com.landavex.sonargraph.ui.standalone.markersview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.ContextsModifiedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.ui.standalone.base.workbench.SimpleWorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.IContextWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class MarkersView extends SimpleWorkbenchAuxiliaryView implements IContextWorkbenchView
{
    /**
     * Created in createViewContent; most methods here dereference it without a null check, so they
     * assume the view content already exists.
     */
    private PropertyTableViewer<Issue> m_issuesViewer;
    /**
     * Null while nothing is shown; holds the context of the supplying view alongside the file so
     * that issues are collected from that context.
     */
    private ContextAndElement<FilePath> m_currentlyDisplayed;
    /**
     * Its find state is reset on every displayOrReset, so a search never continues into a
     * different file's rows.
     */
    private PropertyTableViewerBasedTextSearchHandler m_textSearchHandler;

    @Override
    public IViewId getViewId()
    {
        return ViewId.MARKERS_VIEW;
    }

    @Override
    public IContext getContext()
    {
        // The displayed file's context takes precedence, which is also the context displayOrReset
        // uses for collectIssues.
        if (m_currentlyDisplayed != null)
        {
            return m_currentlyDisplayed.getContext();
        }
        return super.getContext();
    }

    @Override
    protected boolean canConnect(WorkbenchView view, boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null";

        final IViewId viewId = view.getViewId();

        // Only these three view ids are accepted, and the force flag plays no part in the
        // decision.
        if (ViewId.SOURCE_VIEW.equals(viewId) || ViewId.SCRIPT_VIEW.equals(viewId) || ViewId.ARCHITECTURE_FILE_VIEW.equals(viewId))
        {
            return true;
        }

        return false;
    }

    @Override
    protected void disconnect()
    {
        // Clears the table while the connection still exists; with a null argument displayOrReset
        // never calls getConnectedView.
        displayOrReset(null);
        super.disconnect();
    }

    @Override
    protected synchronized void createViewContent(Composite viewContentArea)
    {
        m_issuesViewer = new PropertyTableViewer<>(viewContentArea, new MarkersViewIssueBeanAdapter(), "lineNumber", true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_issuesViewer.addColumn("Name", "issueName", "issueName", "issueImage", 20, PropertyTableViewer.ColumnType.TEXT);
        m_issuesViewer.addColumn("Line", "lineNumber", "lineNumber", null, 5, PropertyTableViewer.ColumnType.TEXT);
        m_issuesViewer.addColumn("Description", "description", "description", null, 60, PropertyTableViewer.ColumnType.TEXT);
        // Issues without a line carry -1, which the table renders as "n/a" instead of the raw
        // number.
        m_issuesViewer.addColumnValueMapper("lineNumber", -1, "n/a");
        // The column widths 20, 5, 60 and 15 add up to 100.
        m_issuesViewer.addColumn("Provider", "provider", "provider", null, 15, PropertyTableViewer.ColumnType.TEXT);

        m_textSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_issuesViewer, getViewId().getPresentationName());

        // Runs after the viewer and search handler exist, since later calls reach both.
        initialize();

        // Registered with this view as owner, which is how destroyViewContent detaches it by event
        // class and owner.
        EventManager.getInstance().attach(new EventHandler<ContextsModifiedEvent>(ContextsModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(ContextsModifiedEvent event)
            {
                if (MarkersView.this.canHandleEvent(event))
                {
                    // A still-valid display is left untouched; only a stale one is cleared.
                    if (m_currentlyDisplayed != null && !m_currentlyDisplayed.isValid())
                    {
                        displayOrReset(null);
                    }
                }
            }
        });
    }

    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(ContextsModifiedEvent.class, this);

        super.destroyViewContent();
    }

    private void refresh()
    {
        if (m_currentlyDisplayed != null)
        {
            // Re-displaying the same pair reloads its issues after a model change; an invalid pair
            // clears the table, and with nothing shown this does nothing.
            displayOrReset(m_currentlyDisplayed.isValid() ? m_currentlyDisplayed : null);
        }
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        refresh();
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";

        // Other analyzer changes leave the table as it is; only an issue change forces a reload.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            refresh();
        }
        super.analyzerModification(modification, analyzerId);
    }

    @Override
    protected void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        // The parent's hide handling runs first, and the table is then emptied.
        super.softwareSystemHide(mode);

        displayOrReset(null);
    }

    private FilePath getFilePath(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getFilePath' must not be null";

        // Zero or several selected elements yield null, so handleSelection clears the table. For
        // example, a selected issue on a type becomes the type, which the language provider maps
        // to its source file.
        if (elements.size() == 1)
        {
            Element element = elements.get(0);

            if (element instanceof Issue)
            {
                final Issue issue = (Issue) element;
                element = issue.getAffectedElement();
            }

            if ((Object) element instanceof ParserDependency)
            {
                final ParserDependency parserDependency = (ParserDependency) (Object) element;
                // A dependency is replaced by its getFrom side, so the file shown is the one
                // holding the dependency's source.
                element = parserDependency.getFrom();
            }

            if (element instanceof FilePath)
            {
                return (FilePath) element;
            }
            // Any element that is not itself a file is resolved through its language; elements
            // without one give null.
            return getSourceForElement(element);
        }
        return null;
    }

    @Override
    protected void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'handleSelection' must not be null";

        final FilePath filePath = getFilePath(elements);

        // The context comes from the connected view, not from this one, so the issues match the
        // selection's context.
        displayOrReset(filePath != null ? new ContextAndElement<>(connectedView.getContext(), filePath) : null);
    }

    private void displayOrReset(ContextAndElement<FilePath> display)
    {
        //remove to avoid that show data triggers a selection change event
        m_issuesViewer.getTableViewer().removeSelectionChangedListener(this);

        //reset find when currentlyDisplayed changes
        m_textSearchHandler.requestNewFindInfo();

        // Assigned before the table is filled because getContext reads this field for
        // collectIssues.
        m_currentlyDisplayed = display;

        if (m_currentlyDisplayed != null)
        {
            // The tooltip names the supplying view in brackets, followed by the file's
            // presentation name.
            setTitleTooltip("[" + getConnectedView().getViewId().getPresentationName() + " View]" + " "
                    + m_currentlyDisplayed.getElement().getPresentationName(false));

            m_issuesViewer.getTableViewer().removeSelectionChangedListener(this);
            // The cast assumes the stored FilePath is an ElementWithIssues.
            m_issuesViewer.showData(getContext().collectIssues((ElementWithIssues) m_currentlyDisplayed.getElement(), true));
            m_issuesViewer.getTableViewer().addSelectionChangedListener(this);
        }
        else
        {
            setTitleTooltip(null);
            m_issuesViewer.showData(null);
        }

        // Re-attaching the listener at the end lets the user's own table selections propagate
        // again.
        m_issuesViewer.getTableViewer().addSelectionChangedListener(this);
    }

    private FilePath getSourceForElement(Element element)
    {
        if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            final Language usedLanguage = namedElement.getLanguage();
            if (usedLanguage != null)
            {
                // The provider is picked per language, so the same element type may map to files
                // differently depending on its language.
                final ILanguageProvider languageProvider = getSoftwareSystemProvider().getLanguageProvider(usedLanguage);
                final FilePath file = languageProvider.getSourceFile(namedElement);
                return file;
            }
        }
        return null;
    }

    @Override
    public void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        // Only the table selection is emptied; the displayed file and rows stay.
        m_issuesViewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
    }

    @Override
    protected PropertyTableViewer<? extends Element> getViewer()
    {
        return m_issuesViewer;
    }

    @Override
    public List<Element> getSelectedElements()
    {
        assert m_issuesViewer != null : "'m_issuesViewer' of method 'getSelection' must not be null";

        // Reads the table's current selection, so the result follows what the user picked in the
        // issue rows.
        return SelectionProviderAdapter.getElementsFromSelection(m_issuesViewer.getSelection());
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export is offered only with a loaded system, a live viewer and at least one row left
        // after filtering.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && m_issuesViewer != null && !m_issuesViewer.isDisposed())
        {
            if (!m_issuesViewer.getFilteredInputData().isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<ExportData> getExportData(IWorkerContext workerContext)
    {
        final IExportProvider exportProvider = getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class);

        // Exports the filtered rows, matching what the table currently shows rather than every
        // collected issue.
        return exportProvider.getIssues(m_issuesViewer.getFilteredInputData());
    }

    @Override
    public boolean supportsCopy()
    {
        // Copy depends on the table selection, so it is unavailable when no row is selected.
        return !getSelectedElements().isEmpty();
    }

    @Override
    public String copy()
    {
        return m_issuesViewer.getCopyToClipboardData();
    }

    @Override
    public Search supportsSearch()
    {
        // The view offers only text find, which is served by m_textSearchHandler through
        // getTextSearchHandler.
        return Search.FIND_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchHandler;
    }
}

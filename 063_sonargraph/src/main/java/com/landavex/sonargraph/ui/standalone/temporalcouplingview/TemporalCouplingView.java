/*
 * Lists, for one selected source file, the files it changes together with and a weight for each,
 * taken from the SCM metrics analyzer result. At content creation the temporal coupling model is
 * read from the analyzer provider. After that, two event handlers replace it or clear it. The
 * current file comes from workbench selection, from showing the software system, or from show-in
 * requests. show() combines the model and the file into m_currentLinks and hands them to the
 * table, whose contents also back copy and export. Selecting table rows passes each link's source
 * element on to the workbench selection.
 */
package com.landavex.sonargraph.ui.standalone.temporalcouplingview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingLink;
import com.landavex.sonargraph.core.model.path.scm.TemporalCouplingModel;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.IContextWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class TemporalCouplingView extends WorkbenchView implements IContextWorkbenchView
{
    /**
     * Created only in createViewContent and null before that. getControlsForInteraction,
     * supportsCopy, copy, show and reset all dereference it without a null check.
     */
    private PropertyTableViewer<TemporalCouplingLink> m_tcTableViewer;
    private final TemporalCouplingLinkAdapter m_tcBeanAdapter = new TemporalCouplingLinkAdapter();
    private final SelectionListener m_listener = new SelectionListener();
    /**
     * Written from event handlers through the synchronized setter, so readers go through the same
     * lock. A null value means no SCM metrics result is known.
     */
    private TemporalCouplingModel m_currentModel = null;
    private SourceFile m_currentSourceFile = null;
    /**
     * Rows currently shown. It is an empty list rather than null, so the isEmpty checks in
     * supportsExcelExport and getExportData need no null test. show() replaces it and reset()
     * empties it.
     */
    private List<TemporalCouplingLink> m_currentLinks = Collections.emptyList();

    @Override
    public IViewId getViewId()
    {
        return ViewId.TEMPORAL_COUPLING_VIEW;
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Collections.singletonList(m_tcTableViewer.getTable());
    }

    @Override
    public boolean supportsCopy()
    {
        return m_tcTableViewer.hasCopyToClipBoardData();
    }

    @Override
    public String copy()
    {
        return m_tcTableViewer.getCopyToClipboardData();
    }

    /**
     * Only the first element counts. For example, a selection of a package followed by a file
     * leaves the view unchanged because the first element is not a SourceFile. Empty selections
     * and invalid files also keep the previous file and table.
     */
    private synchronized void handleElementSelectionChanged(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'handleSelectionChanged' must not be null";
        final Element element = !elements.isEmpty() ? elements.get(0) : null;
        if (element instanceof SourceFile && element.isValid())
        {
            m_currentSourceFile = (SourceFile) element;
            // The title is updated even without a model, so the tab names the file before any SCM
            // result arrives.
            setFromFile((SourceFile) element);
            if (m_currentModel != null)
            {
                show();
            }
        }
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        m_tcTableViewer = new PropertyTableViewer<>(viewContentArea,
                m_tcBeanAdapter,
                "weight",
                false,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_tcTableViewer.addColumn("Path", "path", "path", "pathImage",
                300, PropertyTableViewer.ColumnType.TEXT);
        final TableViewerColumn col = m_tcTableViewer.addColumn("Weight", "weight", "weight", null, 50,
                PropertyTableViewer.ColumnType.NUMBER);
        // Forwards row selection in this table to the workbench selection through
        // SelectionListener.
        m_tcTableViewer.getTableViewer().addSelectionChangedListener(m_listener);
        col.getColumn()
                .setToolTipText("The numbers in this columns represent the number of shared committs with the source file displayed in the tab title "
                        + "within the last 5 years.");
        // Each handler is attached with this view as owner, which lets destroyViewContent detach
        // it by event class. Events from another software system provider or for another analyzer
        // are ignored. When the view is inactive only the model is stored; softwareSystemShow
        // later re-applies the selection, and that calls show().
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultAvailableEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (event.getProvider() == getSoftwareSystemProvider())
                {
                    final AnalyzerResult result = event.getResult();
                    if (result.getId() == CoreAnalyzerId.SCM_METRICS)
                    {
                        setCurrentModel(result.getFirstChild(TemporalCouplingModel.class));
                        if (isActive() && m_currentSourceFile != null)
                        {
                            show();
                        }
                    }
                }
            }
        });
        // The current file is kept, so a later result can be displayed for it again. Only an
        // active view clears its table and title at once.
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultClearedEvent>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultClearedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (event.getProvider() == getSoftwareSystemProvider()
                        && event.contains(CoreAnalyzerId.SCM_METRICS))
                {
                    setCurrentModel(null);
                    if (isActive())
                    {
                        reset();
                    }
                }
            }
        });

        // Events fired before the handlers were attached are missed, so an SCM result that already
        // exists is read here. With no result yet, the model stays null until an
        // AnalyzerResultAvailableEvent arrives.
        if (getSoftwareSystem() != null)
        {
            final AnalyzerResult scmResult = getSoftwareSystem().getExtension(IAnalyzerProvider.class).getAnalyzerResult(CoreAnalyzerId.SCM_METRICS, false);
            if (scmResult != null)
            {
                setCurrentModel(scmResult.getFirstChild(TemporalCouplingModel.class));
            }
        }
    }

    private synchronized void setCurrentModel(TemporalCouplingModel model)
    {
        m_currentModel = model;
    }

    private synchronized TemporalCouplingModel getCurrentModel()
    {
        return m_currentModel;
    }

    /**
     * Maps each selected row to its link's source element, in selection order. The result is empty
     * when the table is missing, disposed or has nothing selected.
     */
    private List<Element> getElementsFromSelection()
    {
        if (m_tcTableViewer != null && !m_tcTableViewer.isDisposed())
        {
            final IStructuredSelection selection = m_tcTableViewer.getSelection();
            if (selection.isEmpty())
            {
                return Collections.emptyList();
            }
            final List<Element> elements = new ArrayList<>(selection.size());
            for (Object next : selection.toList())
            {
                assert next instanceof TemporalCouplingLink : "Unexpected class in method ‘getElementsFromSelection’: " + next;
                elements.add(((TemporalCouplingLink) next).getSource());
            }
            return elements;
        }
        return Collections.emptyList();
    }

    private class SelectionListener implements ISelectionChangedListener
    {
        @Override
        public void selectionChanged(SelectionChangedEvent event)
        {
            getSelectionProviderAdapter().handleSelectionChanged(getElementsFromSelection());
        }
    }

    @Override
    protected void destroyViewContent()
    {
        // Detaches both handlers registered with this owner in createViewContent before the base
        // class tears down the content.
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);
        super.destroyViewContent();
    }

    /**
     * Needs both a model and a file, and silently does nothing otherwise. The links are fetched
     * from the model again on every call, then the title and the table are refreshed in that
     * order.
     */
    private synchronized void show()
    {
        final TemporalCouplingModel current = getCurrentModel();
        if (current == null || m_currentSourceFile == null)
        {
            return;
        }
        m_currentLinks = current.getTemporalCouplingFor(m_currentSourceFile);
        setFromFile(m_currentSourceFile);
        m_tcTableViewer.showData(m_currentLinks);
    }

    /**
     * The part name is reset first, so a null file leaves the base label and an empty tooltip. A
     * file produces a part name of the form label, colon, short name, plus its identifying path as
     * tooltip.
     */
    private void setFromFile(SourceFile sourceFile)
    {
        resetPartName();
        setTitleTooltip("");
        if (sourceFile != null)
        {
            setTitleTooltip(sourceFile.getIdentifyingPath());
            WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), getPart().getLabel() + ": " + sourceFile.getShortName());
        }
    }

    /**
     * Emptying m_currentLinks also makes supportsExcelExport and getExportData report nothing
     * until the next show().
     */
    private synchronized void reset()
    {
        setFromFile(null);
        m_currentLinks = Collections.emptyList();
        m_tcTableViewer.showData(null);
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    protected void softwareSystemShow(WorkbenchView.ShowMode mode)
    {
        // Re-applies the current global selection each time the software system is shown, which
        // picks up a model that arrived while the view was inactive.
        handleElementSelectionChanged(getSelectionProviderAdapter().getCurrentSelection());
        super.softwareSystemShow(mode);
    }

    @Override
    protected void performViewSelectionChanged(IWorkbenchView view, List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'selectionChanged' must not be null";
        handleElementSelectionChanged(elements);
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export is offered only while a software system is loaded and at least one link is
        // displayed.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && !m_currentLinks.isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public synchronized List<ExportData> getExportData(IWorkerContext workerContext)
    {
        // Builds export rows for the displayed file and its links through the installation's
        // IExportProvider. It returns an empty list when either is missing.
        if (!m_currentLinks.isEmpty() && m_currentSourceFile != null)
        {
            return getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class).getTemporalCouplingLinks(m_currentSourceFile,
                    m_currentLinks);
        }
        return Collections.emptyList();
    }

    @Override
    public List<Element> getSelectedElements()
    {
        return getElementsFromSelection();
    }

    @Override
    public synchronized void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        // Requires a non-empty list whose first element is a SourceFile; otherwise the cast or
        // get(0) throws. Unlike the selection path, no validity check is made. Without a model,
        // the file is only stored and the title is not changed.
        m_currentSourceFile = (SourceFile) elements.get(0);
        if (m_currentModel != null)
        {
            show();
        }
    }
}

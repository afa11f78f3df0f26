/*
 * Shows, in a six-column property table, a list computed for the architectural view file selected
 * in the connected exploration view; subclasses supply the topic label and the command that builds
 * the list. A selection of a different file stores it in m_file, renames the part and calls show,
 * which runs the subclass command through the user interface adapter and fills the table only if
 * the result still matches the current file and representation. Loaded, modified and unloaded
 * events for m_file refresh or clear the table; the handlers attached in createViewContent are
 * detached in destroyViewContent. m_file also drives the context, the Excel export check and the
 * export content name.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.architecturalview.CreateArchitecturalViewListCommand;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewLoadedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewInfo;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewBaseProvider;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class ArchitecturalLazyListView extends ArchitecturalListView
{
    /**
     * Created in createViewContent and null before it, which supportsExcelExport checks but
     * getSelectedElements and getExportData do not.
     */
    private PropertyTableViewer<ArchitecturalViewInfo<? extends Element>> m_viewer;
    /**
     * The file whose list is shown; set only by handleSelection and reset to null by clear, and
     * compared by identity against event owners.
     */
    private ArchitecturalViewFile m_file;
    
    protected ArchitecturalLazyListView()
    {
    }

    /**
     * Returns the context of the file's representation only when a file is selected, a software
     * system exists and the representation is present and valid; in every other case it falls back
     * to the superclass context.
     */
    @Override
    public IContext getContext()
    {
        if (m_file != null)
        {
            final SoftwareSystem softwareSystem = getSoftwareSystem();
            if (softwareSystem != null)
            {
                final ExplorationViewRepresentation representation = m_file
                        .getUniqueChild(ExplorationViewRepresentation.class);
                if (representation != null && representation.isValid())
                {
                    return softwareSystem.getExtension(IArchitecturalViewBaseProvider.class)
                            .getContext(representation);
                }
            }
        }
        return super.getContext();
    }
    
    /**
     * Used as the first column header, in the export content name and in the export data.
     */
    protected abstract String getTopic();
    
    /**
     * Builds the command for one representation; show runs it and reads its list in the result
     * consumer.
     */
    protected abstract CreateArchitecturalViewListCommand createCommand(ISoftwareSystemProvider systemProvider, ExplorationViewRepresentation representation);
    
    @Override
    protected final void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        m_viewer = new PropertyTableViewer<ArchitecturalViewInfo<? extends Element>>(viewContentArea, new ArchitecturalViewInfoBeanAdapter(),
                "identifyingFilePath", true, PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        // Each column gets a header, two property names, an optional image property (null for Line
        // and Information) and a width.
        m_viewer.addColumn(getTopic(), "topic", "topic", "topicImage", 14, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.addColumn("File", "identifyingFilePath", "identifyingFilePath", "identifyingFilePathImage", 20, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.addColumn("Line", "lineNumberAsString", "lineNumber", null, 5, PropertyTableViewer.ColumnType.NUMBER);
        m_viewer.addColumn("Element", "elementName", "elementName", "elementImage", 22, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.addColumn("To Element", "toElementName", "toElementName", "toElementImage", 22, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.addColumn("Information", "information", "information", null, 17, PropertyTableViewer.ColumnType.TEXT);

        initialize();

        // Each handler is registered with this view as owner, which lets destroyViewContent detach
        // it by event class and owner. It reacts only when canHandleEvent accepts the event and
        // the event owner is the very object held in m_file.
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewLoadedEvent>(ArchitecturalViewLoadedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewLoadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if(canHandleEvent(event) && event.getOwner() == m_file)
                {
                    show();
                }
            }
        });
        
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewModifiedEvent>(ArchitecturalViewModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if(canHandleEvent(event) && event.getOwner() == m_file)
                {
                    // The part name is refreshed from the file's short name before the list is
                    // recomputed.
                    WorkbenchRegistry.getInstance().updatePartNameForModifiableFileState(getPart(), m_file.getShortName());
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewUnloadedEvent>(ArchitecturalViewUnloadedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewUnloadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if(canHandleEvent(event) && event.getOwner() == m_file)
                {
                    // After clear, m_file is null, so later events for this file no longer match.
                    clear();

                    final SoftwareSystem system = getSoftwareSystem();
                    // With no software system this counts as loaded, so the view stays open;
                    // otherwise it is hidden only when the provider reports no loaded
                    // architectural views.
                    final boolean loaded = system == null ? true : system.getExtension(IArchitecturalViewProvider.class).hasLoadedArchitecturalViews(false);
                    if(!loaded)
                    {
                        hideView();
                    }
                }
            }
        });
    }

    @Override
    protected PropertyTableViewer<? extends Element> getViewer()
    {
        return m_viewer;
    }

    /**
     * Called from destroyViewContent with the system's base provider, and only when a software
     * system exists.
     */
    protected abstract void removeCorrespondingList(IArchitecturalViewBaseProvider baseProvider);
 
    @Override
    protected final void destroyViewContent()
    {
        // The same three event classes attached in createViewContent are detached before the
        // subclass list is removed and the superclass tears down.
        EventManager.getInstance().detach(ArchitecturalViewLoadedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewModifiedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewUnloadedEvent.class, this);
        
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if(softwareSystem != null)
        {
            removeCorrespondingList(softwareSystem.getExtension(IArchitecturalViewBaseProvider.class));
        }
        super.destroyViewContent();
    }
   
    @Override
    public final boolean supportsExcelExport()
    {
        // Export is offered only when a file with a representation is selected and the live viewer
        // still has at least one row after filtering; for example, a filter that hides every row
        // disables export.
        if(m_file == null || m_file.getUniqueChild(ExplorationViewRepresentation.class) == null || 
           m_viewer == null || m_viewer.isDisposed() || m_viewer.getFilteredInputData().isEmpty())
        {
            return false;
        }
        return true;
    }
    
    @Override
    public final boolean performAnalyzerExecutionLevelCheckOnExcelExport()
    {
        return false;
    }

    @Override
    public final String getExcelExportContentName()
    {
        // Dereferences m_file without a check; a topic "Violations" and path "views/a" give
        // "Violations from 'views/a'".
        return getTopic() + " from '" + m_file.getIdentifyingPath() + "'";
    }
    
    @Override
    public final List<ExportData> getExportData(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'getExportData' must not be null";
        // Exports only the filtered rows, and calls getSoftwareSystem without a null check.
        return getSoftwareSystem().getExtension(IArchitecturalViewProvider.class).convertToExportData(workerContext, m_file, getTopic(), m_viewer.getFilteredInputData());
    }
    
    @Override
    public final List<Element> getSelectedElements()
    {
        return SelectionProviderAdapter.getElementsFromSelection(m_viewer.getSelection());
    }

    @Override
    public final void clearSelection(Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";
        assert m_viewer != null : "Parameter 'm_viewer' of method 'clearSelection' must not be null";
        m_viewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
    }

    /**
     * Empties the table, restores the default part name, forgets the file and refreshes the
     * workbench UI elements so that state depending on this view is updated.
     */
    private void clear()
    {
        m_viewer.showData(null);
        resetPartName();
        m_file = null;
        WorkbenchRegistry.getInstance().refreshUIElements();
    }

    /**
     * Requires m_file to be set and a software system to exist. The result is handled in the
     * consumer, where the selection may already differ from the one the command was built for.
     */
    private void show()
    {
        assert m_file != null : "'m_file' of method 'show' must not be null";
        assert getSoftwareSystemProvider().hasSoftwareSystem() : "No system available";

        final ExplorationViewRepresentation representation = m_file
                .getUniqueChild(ExplorationViewRepresentation.class);

        if (representation != null)
        {
            final CreateArchitecturalViewListCommand cmd = createCommand(getSoftwareSystemProvider(), representation);

            UserInterfaceAdapter.getInstance().run(cmd, new CommandResultConsumer()
            {
                @Override
                public void consume(CommandException exception)
                {
                    super.consume(exception);

                    boolean clear = true;
                    // Rows are shown only if the command succeeded, the view is active, and m_file
                    // still holds the same representation object the command was built from; a
                    // result for a file that was deselected or whose representation was replaced
                    // is dropped.
                    if (exception == null && isActive() && m_file != null && m_file.getUniqueChild(ExplorationViewRepresentation.class) == representation)
                    {
                        final List<? extends ArchitecturalViewInfo<? extends Element>> list = cmd.getList();
                        if (list != null)
                        {
                            m_viewer.showData(list);                 
                            WorkbenchRegistry.getInstance().refreshUIElements();                          
                            clear = false;
                        }
                    }

                    // Any other outcome (exception, null list or stale representation) empties the
                    // view, but only while it is active.
                    if (clear && isActive())
                    {
                        clear();
                    }
                }
            });
        }
        else
        {
            // Without a representation there is nothing to compute, so the view is emptied at
            // once.
            clear();
        }
    }
   
    /**
     * Only an exploration view is expected as the connected view. Reselecting the same file does
     * nothing, so the list is not recomputed, and a selection without a modifiable file clears the
     * view.
     */
    @Override
    protected final void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert connectedView != null : "Parameter 'connectedView' of method 'handleSelection' must not be null";

        ArchitecturalViewFile file = null;

        final IViewId viewId = connectedView.getViewId();
        assert ViewId.EXPLORATION_VIEW.equals(viewId) : "Unexpected view: " + viewId;
        final ExplorationView view = (ExplorationView)connectedView;
        file = view.getModifiableFile();

        if (file != null)
        {
            if (file != m_file)
            {
                m_file = file;
                setPartName(file.getIdentifyingPath());
                show();
            }
        }
        else
        {
            clear();
        }
    }
    
}

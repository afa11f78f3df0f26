/*
 * Shows, in a paged and sortable table, the parser dependencies of one element selected in another
 * workbench view. The view connects to a candidate view, and each selection there goes through
 * handleSelection into displayOrReset. displayOrReset cancels any running collection and builds a
 * command through the subclass's createCollectionCommand. It runs that command asynchronously with
 * a cancellable worker context, and the result consumer fills the table only if that command is
 * still the current one. The shared state is m_currentlyDisplayed, m_currentCommand and
 * m_currentWorkerContext. Around each programmatic table update, the view removes itself as the
 * table's selection listener, so resetting or refilling rows is not reported as a user selection.
 * createViewContent must run before the methods that use the table viewer without a null check.
 */
package com.landavex.sonargraph.ui.standalone.parserdependenciesview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.CollectParserDependenciesCommand;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.ContextsModifiedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.standalone.base.sourceview.IViewWithTextFilterWidget;
import com.landavex.sonargraph.ui.standalone.base.workbench.SimpleWorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Gesture;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.CancellableUiWorkerContext;
import com.landavex.sonargraph.ui.swt.base.workbench.IContextWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.PagingPropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.graph.GraphView;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract: subclasses decide which parser dependencies are collected for a context and element by
 * implementing createCollectionCommand; everything else, connection handling, asynchronous
 * collection and table display, is shared here.
 */
abstract class ParserDependenciesView extends SimpleWorkbenchAuxiliaryView implements IContextWorkbenchView, IViewWithTextFilterWidget
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ParserDependenciesView.class);

    /**
     * Created in createViewContent and null before that; only isFilterWidgetShown and
     * supportsExcelExport guard against null or disposal, the other methods assume it exists.
     */
    private PagingPropertyTableViewer<ContextParserDependency> m_dependenciesViewer;
    /**
     * The context and element whose dependencies are shown or being collected; null when nothing
     * is displayed, including when displayOrReset could not start a collection for the requested
     * element.
     */
    private IContextWorkbenchView.ContextAndElement<Element> m_currentlyDisplayed;
    private PropertyTableViewerBasedTextSearchHandler m_textSearchHandler;

    /**
     * The last view accepted by canConnect or connect; pin connects to it later, and it is
     * forgotten on disconnect and when the software system is hidden in ASLEEP mode.
     */
    private WorkbenchView m_candidateView;

    /**
     * Set together with m_currentCommand while a collection runs and cleared together when it
     * finishes or is cancelled; cancelCollect asserts that the command is present whenever this
     * context is.
     */
    private CancellableUiWorkerContext m_currentWorkerContext;
    /**
     * The consumer compares this field with the command it was created for, so a result from a
     * cancelled or superseded collection is dropped.
     */
    private CollectParserDependenciesCommand m_currentCommand;

    protected ParserDependenciesView()
    {
    }

    final IWorkbenchView getCandidateView()
    {
        return m_candidateView;
    }

    @Override
    public boolean isFilterWidgetShown()
    {
        // Returns false rather than failing when the viewer has not been created yet or is already
        // disposed.
        if (m_dependenciesViewer == null || m_dependenciesViewer.isDisposed() || !m_dependenciesViewer.isTextFilterShown())
        {
            return false;
        }
        return true;
    }

    @Override
    public final void showFilterWidget(boolean show)
    {
        // Unlike isFilterWidgetShown, this assumes the viewer has been created and not disposed.
        if (show)
        {
            m_dependenciesViewer.showTextFilter();
        } else
        {
            m_dependenciesViewer.hideTextFilter();
        }
    }

    /**
     * Connects to the remembered candidate only if it is not already the connected view;
     * otherwise, or without a candidate, it just logs at debug level and changes nothing.
     */
    final void pin()
    {
        if (m_candidateView != null)
        {
            if (getConnectedView() != m_candidateView)
            {
                connect(m_candidateView);
                // Replays the candidate's current selection right away, so the table shows its
                // element without waiting for a new selection event there.
                handleSelection(m_candidateView, m_candidateView.getSelectedElements());
                // Records a VIEW_OPTIONS_CHANGED navigation state holding this view's current
                // selection after the switch.
                final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                        NavigationState.Type.VIEW_OPTIONS_CHANGED);
                completeNavigationState(state, getSelectedElements());
                ViewNavigationManager.getInstance().addNavigationState(state);
            } else
            {
                LOGGER.debug("[" + getViewId() + "] Pin not possible: already connected to '" + m_candidateView.getViewId() + ".");
            }
        } else
        {
            LOGGER.debug("[" + getViewId() + "] Pin not possible: no candidate view.");
        }
    }

    /**
     * Accepts only source, dependencies, cycle, exploration and architecture views, plus graph
     * views whose endpoint type is PARSER_DEPENDENCY. Any accepted view becomes the candidate even
     * when no connection is made. For example, while connected to the source view, a dependencies
     * view offered without force becomes the candidate and false is returned, so pin can connect
     * to it later.
     */
    protected final boolean canConnect(WorkbenchView view, boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null";

        final IViewId viewId = view.getViewId();
        if (ViewId.SOURCE_VIEW.equals(viewId) || ViewId.DEPENDENCIES_VIEW.equals(viewId)
                || ViewId.CYCLE_VIEW.equals(viewId)
                || view instanceof GraphView && ((GraphView) view).getEndpointType() == EndpointType.PARSER_DEPENDENCY
                || ViewId.EXPLORATION_VIEW.equals(viewId) || ViewId.ARCHITECTURE_VIEW.equals(viewId))
        {
            if (m_candidateView != view)
            {
                m_candidateView = view;
                LOGGER.debug("[" + getViewId() + "] Set as candidate view.");
            } else
            {
                LOGGER.debug("[" + getViewId() + "] Already set as candidate view.");
            }
            // Connection is approved only when nothing is connected yet or the caller forces it;
            // an unaccepted view returns false without touching the candidate.
            if (getConnectedView() == null || force)
            {
                LOGGER.debug("[" + getViewId() + "] Connect to '" + view.getViewId() + "'!");
                return true;
            }
            LOGGER.debug("[" + getViewId() + "] Do not connect to '" + view.getViewId() + "'!");
            return false;
        }
        return false;
    }

    protected final EnumSet<Gesture> getDisabledGestures()
    {
        // Returns an empty set, so no gesture is disabled for this view.
        return EnumSet.noneOf(Gesture.class);
    }

    @Override
    public final StructureMode getStructureMode()
    {
        return StructureMode.NON_RECURSIVE;
    }

    @Override
    public final IContext getContext()
    {
        // Prefers the context of the displayed element, which came from the connected view at
        // selection time, over the view's own context.
        if (m_currentlyDisplayed != null)
        {
            return m_currentlyDisplayed.getContext();
        }
        return super.getContext();
    }

    protected final void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // The bean adapter is told whether the architecture feature is available; the selection
        // type allows multiple full-line row selection.
        m_dependenciesViewer = new PagingPropertyTableViewer<>(viewContentArea,
                new DependencyBeanAdapter(CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE)), null, true,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE);
        m_dependenciesViewer.addColumn("From File", "fromFileAsString", "fromFileAsString", "fromFileImage", 22, PropertyTableViewer.ColumnType.TEXT);
        // The Line column shows lineNumber but sorts by lineNumberForSort, and the untitled column
        // below shows emptyText with dependencyImage while sorting by violation.
        m_dependenciesViewer.addColumn("Line", "lineNumber", "lineNumberForSort", null, 5, PropertyTableViewer.ColumnType.NUMBER);
        m_dependenciesViewer.addColumn("From", "from", "from", "fromImage", 13, PropertyTableViewer.ColumnType.TEXT);
        m_dependenciesViewer.addColumn(" ", "emptyText", "violation", "dependencyImage", 3, PropertyTableViewer.ColumnType.TEXT);
        m_dependenciesViewer.addColumn("Dependency", "dependencyInfo", "dependencyInfo", null, 13, PropertyTableViewer.ColumnType.TEXT);
        m_dependenciesViewer.addColumn("To", "to", "to", "toImage", 24, PropertyTableViewer.ColumnType.TEXT);
        m_dependenciesViewer.addColumn("To File", "toFileAsString", "toFileAsString", "toFileImage", 20, PropertyTableViewer.ColumnType.TEXT);

        // A line number of -1 is displayed as "n/a" instead of the number.
        m_dependenciesViewer.addColumnValueMapper("lineNumber", -1, "n/a");

        // Sort keys in priority order: the from file, then the line, then the to file, then the
        // target element.
        final List<StrictPair<String, Boolean>> sortOrder = new ArrayList<>();
        sortOrder.add(new StrictPair<>("fromFileAsString", Boolean.FALSE));
        sortOrder.add(new StrictPair<>("lineNumberForSort", Boolean.TRUE));
        sortOrder.add(new StrictPair<>("toFileAsString", Boolean.TRUE));
        sortOrder.add(new StrictPair<>("to", Boolean.TRUE));
        m_dependenciesViewer.setSortOrder(sortOrder);

        // The search handler works on this table viewer and is labelled with the view's
        // presentation name; displayOrReset asks it for new find info whenever the displayed
        // element changes.
        m_textSearchHandler = new PropertyTableViewerBasedTextSearchHandler(m_dependenciesViewer, getViewId().getPresentationName());

        // Called only after the columns, sort order and search handler exist.
        initialize();

        /*
         * Register events to update the view
         */
        EventManager.getInstance().attach(new EventHandler<ContextsModifiedEvent>(ContextsModifiedEvent.class, this)
        {
            // When contexts change, a displayed element that is still valid is kept as it is; only
            // an element that became invalid resets the view.
            @Override
            public void handleEvent(ContextsModifiedEvent event)
            {
                if (ParserDependenciesView.this.canHandleEvent(event))
                {
                    if (m_currentlyDisplayed != null)
                    {
                        if (!m_currentlyDisplayed.isValid())
                        {
                            displayOrReset(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Resets the part name and tooltip, removes the first-column info and empties the table.
     */
    private void clear()
    {
        resetPartName();
        m_dependenciesViewer.setAdditionalFirstColumnInfo(null);
        m_dependenciesViewer.showData(null);
        setTitleTooltip(null);
    }

    /**
     * With inDestroy set, the widgets are left untouched because the view is being torn down.
     * Clearing both fields makes the consumer's identity check fail for a late result of the
     * cancelled command.
     */
    private void cancelCollect(boolean inDestroy)
    {
        if (!inDestroy)
        {
            clear();
        }

        if (m_currentWorkerContext != null)
        {
            assert m_currentCommand != null : "'m_currentCommand' of method 'cancelCollect' must not be null";
            m_currentWorkerContext.cancel();
            m_currentWorkerContext = null;
            m_currentCommand = null;
        }
    }

    @Override
    protected final void destroyViewContent()
    {
        // The running collection is cancelled before the event handler is detached and the widgets
        // are destroyed.
        cancelCollect(true);
        EventManager.getInstance().detach(ContextsModifiedEvent.class, this);
        super.destroyViewContent();
    }

    @Override
    protected final void connect(WorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'connect' must not be null";
        // Recording the connected view as candidate makes a later pin call a no-op until another
        // view is offered.
        m_candidateView = view;
        super.connect(view);
    }

    /**
     * Resets the display and forgets the candidate, then records a VIEW_OPTIONS_CHANGED navigation
     * state with the now reset selection, all with the selection listener detached, and only then
     * lets the superclass disconnect.
     */
    @Override
    protected final void disconnect()
    {
        m_dependenciesViewer.getTableViewer().removeSelectionChangedListener(this);
        displayOrReset(null);
        m_candidateView = null;
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.VIEW_OPTIONS_CHANGED);
        completeNavigationState(state, getSelectedElements());
        ViewNavigationManager.getInstance().addNavigationState(state);
        m_dependenciesViewer.getTableViewer().addSelectionChangedListener(this);

        super.disconnect();
    }

    @Override
    protected final void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        m_dependenciesViewer.getTableViewer().removeSelectionChangedListener(this);
        // A cleared workspace or a changed virtual model always resets. Otherwise a still valid
        // displayed element is collected again, so its rows reflect the modified system, and an
        // invalid one resets.
        if (modification.contains(Modification.WORKSPACE_CLEARED) || modification.contains(Modification.VIRTUAL_MODEL_CHANGED))
        {
            displayOrReset(null);
        } else
        {
            if (m_currentlyDisplayed != null)
            {
                if (m_currentlyDisplayed.isValid())
                {
                    displayOrReset(m_currentlyDisplayed);
                } else
                {
                    displayOrReset(null);
                }
            }
        }
        m_dependenciesViewer.getTableViewer().addSelectionChangedListener(this);

        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected final void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";

        // Issue changes do not start a new collection: each row refreshes its violation state in
        // place and the table is redrawn; other analyzer modifications only reach the superclass.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            m_dependenciesViewer.getTableViewer().removeSelectionChangedListener(this);
            final Collection<? extends ContextParserDependency> deps = m_dependenciesViewer.getInputData();
            if (deps != null)
            {
                deps.forEach(dependency -> {
                    dependency.refreshViolationState();
                });
            }
            m_dependenciesViewer.getTableViewer().refresh();
            m_dependenciesViewer.getTableViewer().addSelectionChangedListener(this);
        }
        super.analyzerModification(modification, analyzerId);
    }

    @Override
    protected final void softwareSystemHide(HideMode mode)
    {
        m_dependenciesViewer.getTableViewer().removeSelectionChangedListener(this);
        // Hiding the system always empties the view; only ASLEEP mode also forgets the candidate,
        // so pin has nothing to reconnect to afterwards.
        displayOrReset(null);
        m_dependenciesViewer.getTableViewer().addSelectionChangedListener(this);

        if (mode == HideMode.ASLEEP)
        {
            m_candidateView = null;
        }
        super.softwareSystemHide(mode);
    }

    /**
     * For a parser dependency selected in the source view, returns the source file that contains
     * its from element. Any other view or element, or a from element without a source file parent,
     * returns the element unchanged.
     */
    private Element getElementToBeDisplayed(WorkbenchView connectedView, Element element)
    {
        assert connectedView != null : "Parameter 'connectedView' of method 'getCurrentlyDisplayedElement' must not be null";
        assert element != null : "Parameter 'element' of method 'getCurrentlyDisplayedElement' must not be null";

        /*
         * Special handling for source view: use the source file of the selected parser dependency's source element
         */
        if (connectedView.getViewId() == ViewId.SOURCE_VIEW && element instanceof ParserDependency)
        {
            final ProgrammingElement from = ((ParserDependency) element).getFrom();
            final SourceFile sourceFile = from.getParent(SourceFile.class);
            if (sourceFile != null)
            {
                return sourceFile;
            }
        }
        return element;
    }

    @Override
    protected final void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert connectedView != null : "Parameter 'connectedView' of method 'handleSelection' must not be null";
        assert elements != null : "Parameter 'elements' of method 'handleSelection' must not be null";

        // Only a single selection is displayed; an empty or multiple selection, or an invalid
        // element, resets the view.
        final Element element = elements.size() == 1 ? getElementToBeDisplayed(connectedView, elements.get(0)) : null;
        m_dependenciesViewer.getTableViewer().removeSelectionChangedListener(this);
        displayOrReset(element != null && element.isValid() ? new ContextAndElement<>(connectedView.getContext(), element) : null);
        m_dependenciesViewer.getTableViewer().addSelectionChangedListener(this);
    }

    /**
     * Counts distinct files on both sides, ignoring missing targets and elements without a file
     * parent. For example, three dependencies from A, A and B, all pointing into C, give "2 -> 1
     * File(s)". An empty list gives null, which removes the first-column info.
     */
    private String calculateAdditionalInfo(List<ContextParserDependency> dependencies)
    {
        assert dependencies != null : "Parameter 'dependencies' of method 'calculateAdditionalInfo' must not be null";

        if (dependencies.isEmpty())
        {
            return null;
        }
        final Set<FilePath> fromFiles = new THashSet<>();
        final Set<FilePath> toFiles = new THashSet<>();
        for (ContextParserDependency next : dependencies)
        {
            final FilePath fromFile = next.getFrom().getParent(FilePath.class, ParentMode.FIRST_PARENT);
            if (fromFile != null)
            {
                fromFiles.add(fromFile);
            }

            final ProgrammingElement to = next.getTo();
            if (to != null)
            {
                final FilePath toFile = to.getParent(FilePath.class, ParentMode.FIRST_PARENT);
                if (toFile != null)
                {
                    toFiles.add(toFile);
                }
            }
        }
        return fromFiles.size() + " -> " + toFiles.size() + " File(s)";
    }

    /**
     * Called with the context and element being displayed; the returned command is checked with
     * isEnabled before it runs.
     */
    protected abstract CollectParserDependenciesCommand createCollectionCommand(IContext context, Element element);

    private void displayOrReset(ContextAndElement<Element> display)
    {
        // Cancelling first keeps a collection for the previous element from filling the table
        // after the new element is set.
        cancelCollect(false);

        m_currentlyDisplayed = display;

        // The table content is about to change, so the search handler must rebuild its find info.
        m_textSearchHandler.requestNewFindInfo();

        if (m_currentlyDisplayed != null)
        {
            if (getSoftwareSystemProvider().hasSoftwareSystem() && !m_dependenciesViewer.isDisposed())
            {
                final CollectParserDependenciesCommand command = createCollectionCommand(display.getContext(), display.getElement());
                final Result enabledResult = command.isEnabled();
                if (!enabledResult.isFailure())
                {
                    // While the command runs, the table is empty and its first-column info shows
                    // "Calculating...".
                    m_dependenciesViewer.setAdditionalFirstColumnInfo("Calculating...");
                    m_dependenciesViewer.showData(Collections.emptyList());

                    m_currentCommand = command;
                    // The worker context is bound to the table's display, and it is what
                    // cancelCollect cancels.
                    m_currentWorkerContext = new CancellableUiWorkerContext(m_dependenciesViewer.getDisplay());
                    UserInterfaceAdapter.getInstance().run(command, m_currentWorkerContext, new CommandResultConsumer()
                    {
                        @Override
                        public void consume(CommandException exception)
                        {
                            super.consume(exception);

                            // Ignores results of a command that has since been replaced or
                            // cancelled and results arriving after the viewer was disposed; in
                            // that case the fields are left as they are, since they may belong to
                            // a newer collection.
                            if (m_currentCommand == command && m_dependenciesViewer != null && !m_dependenciesViewer.isDisposed())
                            {
                                final Table table = m_dependenciesViewer.getTable();
                                // Redraw is suspended during the update and turned back on at the
                                // end of this block, whether the rows were filled or cleared.
                                table.setRedraw(false);

                                boolean clear = true;

                                // Rows are shown only without an exception, while a view is still
                                // connected, the displayed element is still valid and the command
                                // produced a result; any other outcome clears the view.
                                if (exception == null && getConnectedView() != null)
                                {
                                    if (m_currentlyDisplayed != null && m_currentlyDisplayed.isValid())
                                    {
                                        if (command.getResult() != null)
                                        {
                                            m_dependenciesViewer.getTableViewer().removeSelectionChangedListener(ParserDependenciesView.this);
                                            final List<ContextParserDependency> dependencies = command.getResult().getDependencies();
                                            m_dependenciesViewer.setAdditionalFirstColumnInfo(calculateAdditionalInfo(dependencies));
                                            m_dependenciesViewer.showData(dependencies);
                                            // The tooltip is the connected view's name, with the
                                            // element's name appended only when at least one
                                            // dependency was found.
                                            setTitleTooltip(getConnectedView().getPresentationName()
                                                    + (dependencies == null || dependencies.isEmpty() ? ""
                                                            : ": " + m_currentlyDisplayed.getElement().getPresentationName(false)));
                                            m_dependenciesViewer.getTableViewer().addSelectionChangedListener(ParserDependenciesView.this);
                                            clear = false;
                                        }
                                    }
                                }

                                if (clear)
                                {
                                    ParserDependenciesView.this.clear();
                                }
                                table.setRedraw(true);
                                // The collection has finished, so the fields are cleared and a
                                // later cancelCollect does not cancel a completed context.
                                m_currentCommand = null;
                                m_currentWorkerContext = null;
                            }
                        }
                    });
                } else
                {
                    // A disabled command is logged and nothing is displayed; the table was already
                    // cleared by cancelCollect above.
                    LOGGER.error("Command '" + command.getId() + "' not enabled: " + enabledResult.toString() + " for " + m_currentlyDisplayed);
                    m_currentlyDisplayed = null;
                }
            } else
            {
                // Without a software system or with a disposed viewer, nothing is collected and
                // nothing is marked as displayed.
                m_currentlyDisplayed = null;
            }
        } else
        {
            m_currentlyDisplayed = null;
        }
    }

    /**
     * Maps each selected row to the element it wraps, so other views receive model elements rather
     * than table rows; an empty selection yields an empty list.
     */
    private List<Element> getElementsFromSelection(IStructuredSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'getElementsFromSelection' must not be null";

        if (selection.isEmpty())
        {
            return Collections.emptyList();
        }
        final List<Element> elements = new ArrayList<>(selection.size());
        for (Object next : selection.toList())
        {
            assert next instanceof ContextParserDependency : "Unexpected class in method 'getElementsFromSelection': " + next;
            elements.add(((ContextParserDependency) next).getElement());
        }
        return elements;
    }

    /**
     * Maps each wrapped element to its row. If two rows wrap the same element, the later row
     * replaces the earlier one.
     */
    @Override
    protected final Map<Element, Element> getElementMapping(Collection<Element> currentInput)
    {
        assert currentInput != null : "Parameter 'currentInput' of method 'getElementMapping' must not be null";

        if (currentInput.isEmpty())
        {
            return Collections.emptyMap();
        }
        final Map<Element, Element> mapping = new THashMap<>();
        for (Element next : currentInput)
        {
            assert next != null && next instanceof ContextParserDependency : "Unexpected class in method 'getElementMapping': " + next;
            mapping.put(next.getElement(), next);
        }
        return mapping;
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // Returns the wrapped elements of the selected rows, not the rows themselves.
        return getElementsFromSelection(m_dependenciesViewer.getSelection());
    }

    public void clearSelection(Control control)
    {
        // The control is only checked for null; the whole table selection is cleared regardless of
        // it.
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        m_dependenciesViewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
    }

    @Override
    protected PropertyTableViewer< ? extends Element> getViewer()
    {
        return m_dependenciesViewer;
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export needs a software system, a displayed element, a live viewer and at least one row
        // left after text filtering.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && m_currentlyDisplayed != null && m_dependenciesViewer != null
                && !m_dependenciesViewer.isDisposed() && !m_dependenciesViewer.getFilteredInputData().isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public List<ExportData> getExportData(IWorkerContext workerContext)
    {
        // Exports only the rows that pass the current filter. It dereferences
        // m_currentlyDisplayed, so it relies on supportsExcelExport having returned true.
        return getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class)
                .getParserDependencies(m_currentlyDisplayed.getContext(), m_dependenciesViewer.getFilteredInputData());
    }

    @Override
    public boolean supportsCopy()
    {
        // Copy is offered only while this view is active and the viewer has data to put on the
        // clipboard.
        if (isActive() && m_dependenciesViewer.hasCopyToClipBoardData())
        {
            return true;
        }
        return false;
    }

    @Override
    public String copy()
    {
        return m_dependenciesViewer.getCopyToClipboardData();
    }

    @Override
    public final Search supportsSearch()
    {
        // Only text search is supported, served by the handler returned by getTextSearchHandler.
        return Search.FIND_TEXT;
    }

    protected final ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchHandler;
    }
}

/*
 * Shows each current analyzer result of the loaded software system in a three-column table (name,
 * execution level, state) and keeps it current during analysis runs. The model's analyzer events
 * drive the updates: a start event starts a repeating timer that refreshes the whole table and
 * switches the part icon, a finish event stops it and reports failed analyzers, and per-result
 * state changes refresh single rows. The state column is owner-drawn, painting either a green
 * progress bar with a percentage or the state name, using a shared cache of text extents. The
 * workbench show, modify and hide callbacks reload or clear the table input.
 */
package com.landavex.sonargraph.ui.standalone.analyzersview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultStateChangedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersFinishedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchState;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import gnu.trove.map.hash.THashMap;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public final class AnalyzersView extends WorkbenchView
{
    /**
     * Also used as the fixed layout width for centering state text, which is why the state column
     * cannot be resized.
     */
    private static final int STATE_COLUMN_WIDTH = 100;
    /**
     * Widest expected percentage label; its measured extent centers every progress label, so the
     * text does not shift as digits change.
     */
    private static final String PERCENT_SAMPLE = "99 %";

    /**
     * Single cause used to tag analyzer failures collected into an OperationResult; both names are
     * derived from the constant's name.
     */
    static enum MessageCause implements OperationResult.IMessageCause
    {
        ERROR;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Caches pixel extents of drawn strings by text so paint measures each distinct label once;
     * entries are never removed.
     */
    private final Map<String, Point> m_textToExtent = new THashMap<String, Point>();

    private TableViewer m_analyzerListView;
    /**
     * Non-null only while an analysis run is being shown; it drives the periodic full-table
     * refresh.
     */
    private Timer m_timer;

    @Override
    public IViewId getViewId()
    {
        return ViewId.ANALYZERS_VIEW;
    }

    @Override
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        // Installation events are not handled by this view.
        return EnumSet.of(WorkbenchView.EventCategory.INSTALLATION);
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Collections.emptyList();
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // SINGLE selection, though the listener below clears any selection as soon as it happens.
        m_analyzerListView = new TableViewer(viewContentArea, SWT.H_SCROLL | SWT.V_SCROLL | SWT.SINGLE);
        m_analyzerListView.getTable().setHeaderVisible(true);

        // Rows are not meant to stay selected in this view
        m_analyzerListView.getTable().addListener(SWT.Selection, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                m_analyzerListView.getTable().deselectAll();
            }
        });

        // Name column: text from the result's presentation name, icon switching to a running image
        // while the analyzer runs.
        final TableViewerColumn name = new TableViewerColumn(m_analyzerListView, SWT.NONE);
        name.getColumn().setText("Name");
        name.getColumn().setWidth(160);
        name.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                assert obj != null && obj instanceof AnalyzerResult : "Unexpected class in method 'getText': " + obj;

                return ((AnalyzerResult) obj).getPresentationName(false);
            }

            @Override
            public Image getImage(Object obj)
            {
                assert obj != null && obj instanceof AnalyzerResult : "Unexpected class in method 'getImage': " + obj;

                if (((AnalyzerResult) obj).getState() == AnalyzerState.RUNNING)
                {
                    return UiResourceManager.getInstance().getImage("AnalyzersViewRunning");
                }
                return UiResourceManager.getInstance().getImage((NamedElement) obj);
            }
        });

        // Level column shows the execution level of the analyzer id with a fixed icon.
        final TableViewerColumn level = new TableViewerColumn(m_analyzerListView, SWT.NONE);
        level.getColumn().setText("Level");
        level.getColumn().setWidth(80);
        level.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                assert obj != null && obj instanceof AnalyzerResult : "Unexpected class in method 'getText': " + obj;

                return ((AnalyzerResult) obj).getId().getExecutionLevel().getPresentationName();
            }

            @Override
            public Image getImage(Object obj)
            {
                assert obj != null && obj instanceof AnalyzerResult : "Unexpected class in method 'getImage': " + obj;
                return UiResourceManager.getInstance().getImage("AnalyzerExecutionLevel");
            }
        });

        // State column is owner-drawn so it can show a progress bar instead of plain text.
        final TableViewerColumn state = new TableViewerColumn(m_analyzerListView, SWT.CENTER);
        state.getColumn().setText("State");
        state.getColumn().setWidth(STATE_COLUMN_WIDTH);
        state.getColumn().setResizable(false);
        state.setLabelProvider(new OwnerDrawLabelProvider()
        {
            // Left empty so row size stays at the table default.
            @Override
            protected void measure(Event event, Object element)
            {
            }

            @Override
            protected void paint(Event event, Object element)
            {
                assert event != null : "Parameter 'event' of method 'paint' must not be null";
                assert element != null && element instanceof AnalyzerResult : "Unexpected class in method 'paint': " + element;

                // Nothing is painted while no software system is loaded.
                final SoftwareSystem softwareSystem = getSoftwareSystem();
                if (softwareSystem != null)
                {
                    final Rectangle bounds = event.getBounds();

                    final AnalyzerResult result = (AnalyzerResult) element;
                    // Progress is only asked of the analyzer provider for running results; any
                    // other state keeps 0 and falls through to the state name.
                    int progress = 0;
                    if (result.getState() == AnalyzerState.RUNNING)
                    {
                        final IAnalyzerProvider provider = softwareSystem.getExtension(IAnalyzerProvider.class);
                        progress = provider.getProgress(result);
                    }

                    final Color currentColor = event.gc.getBackground();

                    Point extent;
                    String text;
                    // A running result whose progress is still 0 shows its state name rather than
                    // an empty bar.
                    if (progress > 0)
                    {
                        event.gc.setBackground(UiResourceManager.getInstance().getColor(UiResourceManager.GREEN));
                        // Bar width in pixels equals the progress value and is inset vertically
                        // within the cell; for example progress 40 fills 40 of the 100 pixels.
                        event.gc.fillRectangle(bounds.x, bounds.y + 5, progress, bounds.height - 13);
                        // Uses the extent of the sample label, not of the actual text, for
                        // centering.
                        extent = m_textToExtent.get(PERCENT_SAMPLE);
                        if (extent == null)
                        {
                            extent = event.gc.stringExtent(PERCENT_SAMPLE);
                            m_textToExtent.put(PERCENT_SAMPLE, extent);
                        }
                        text = progress + " %";
                    }
                    else
                    {
                        // Without progress, the whole cell is cleared to the view background
                        // before the state name is drawn.
                        event.gc.setBackground(UiResourceManager.getInstance().getBackgroundColor());
                        event.gc.fillRectangle(bounds.x, bounds.y, bounds.width, bounds.height);
                        text = result.getState().getPresentationName();
                        extent = m_textToExtent.get(text);
                        if (extent == null)
                        {
                            extent = event.gc.stringExtent(text);
                            m_textToExtent.put(text, extent);
                        }
                    }

                    assert extent != null : "'extent' of method 'paint' must not be null";
                    // Centers horizontally within the fixed column width, e.g. an extent of 40
                    // gives an offset of (100 - 40) / 2 = 30; wider text starts one pixel in.
                    if (extent.x < STATE_COLUMN_WIDTH)
                    {
                        event.gc.drawText(text, bounds.x + ((STATE_COLUMN_WIDTH - extent.x) / 2), bounds.y, true);
                    }
                    else
                    {
                        event.gc.drawText(text, bounds.x + 1, bounds.y, true);
                    }
                    // Restores the GC background so later drawing in the same event is unaffected.
                    event.gc.setBackground(currentColor);
                }
            }
        });

        // Initial sort is by level; the comparator instance is shared with both header listeners.
        final AnalyzerViewComparator comparator = new AnalyzerViewComparator(AnalyzerViewComparator.Column.LEVEL, false);

        m_analyzerListView.setComparator(comparator);

        // Switches sorting to this column, mirrors the comparator's resulting direction in the
        // header indicator, then refresh re-sorts the rows.
        name.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setColumn(AnalyzerViewComparator.Column.NAME);
                final int direction = comparator.getDirection();
                m_analyzerListView.getTable().setSortDirection(direction);
                m_analyzerListView.refresh();
            }
        });

        level.getColumn().addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                comparator.setColumn(AnalyzerViewComparator.Column.LEVEL);
                final int direction = comparator.getDirection();
                m_analyzerListView.getTable().setSortDirection(direction);
                m_analyzerListView.refresh();
            }
        });
        // Input is a list of AnalyzerResult set through showData; a null input empties the table.
        m_analyzerListView.setContentProvider(ArrayContentProvider.getInstance());

        // All four handlers are registered with this view as owner so destroyViewContent can
        // detach them by event class.
        EventManager.getInstance().attach(new EventHandler<AnalyzersStartedEvent>(AnalyzersStartedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzersStartedEvent event)
            {
                checkCalculating(true);
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzersFinishedEvent>(AnalyzersFinishedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzersFinishedEvent event)
            {
                // The timer is stopped before errors are reported; any result in ERROR state is
                // shown to the user.
                checkCalculating(false);
                checkForErrors(getAllResults());
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzerResultStateChangedEvent>(AnalyzerResultStateChangedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultStateChangedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (canHandleEvent(event))
                {
                    // Redraw is suspended around the single-row refresh to avoid flicker.
                    getContentArea().setRedraw(false);
                    m_analyzerListView.refresh(event.getResult());
                    getContentArea().setRedraw(true);
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzerResultClearedEvent>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(AnalyzerResultClearedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (canHandleEvent(event))
                {
                    final SoftwareSystem softwareSystem = getSoftwareSystem();
                    // Reloads all results, or clears the table when no system is loaded.
                    showData(softwareSystem != null ? getAllResults() : null);
                }
            }
        });
    }

    /**
     * Requires a loaded software system; it dereferences getSoftwareSystem() directly.
     */
    private List<AnalyzerResult> getAllResults()
    {
        final Files systemInfo = getSoftwareSystem().getUniqueExistingChild(Files.class);
        return systemInfo.getAnalyzers().getCurrentAnalyzerResults();
    }

    /**
     * Collects one error per failed analyzer as "name: message" and hands the result to the user
     * interface only when at least one was added.
     */
    private void checkForErrors(List<AnalyzerResult> results)
    {
        final OperationResult result = new OperationResult("Analyzer Execution");

        for (AnalyzerResult analyzerResult : results)
        {
            if (analyzerResult.getState() == AnalyzerState.ERROR)
            {
                result.addError(MessageCause.ERROR, analyzerResult.getId().getPresentationName() + ": " + analyzerResult.getErrorMessage());
            }
        }

        if (result.isFailure())
        {
            UserInterfaceAdapter.getInstance().process(result);
        }
    }

    /**
     * Cancels the timer first so no refresh is queued against a disposed viewer, then detaches
     * every handler registered in createViewContent.
     */
    @Override
    protected void destroyViewContent()
    {
        if (m_timer != null)
        {
            m_timer.cancel();
            m_timer = null;
        }

        EventManager.getInstance().detach(AnalyzersStartedEvent.class, this);
        EventManager.getInstance().detach(AnalyzersFinishedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultStateChangedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);

        super.destroyViewContent();
    }

    @Override
    public List<Element> getSelectedElements()
    {
        return Collections.emptyList();
    }

    /**
     * Redraw is suspended while replacing the input; the name column is packed to its content only
     * when there are rows to measure.
     */
    private void showData(List<AnalyzerResult> input)
    {
        m_analyzerListView.getControl().setRedraw(false);
        m_analyzerListView.setInput(input);
        if (input != null && !input.isEmpty())
        {
            m_analyzerListView.getTable().getColumn(0).pack();
        }
        m_analyzerListView.getControl().setRedraw(true);
    }

    /**
     * Calling with true while a timer already exists does nothing, so repeated start events do not
     * stack timers; false cancels the timer and restores the idle icon.
     */
    private void checkCalculating(boolean calculating)
    {
        if (!calculating)
        {
            if (m_timer != null)
            {
                m_timer.cancel();
                m_timer = null;
            }
            getPart().setIconURI("platform:/plugin/com.landavex.sonargraph.ui.swt/images/AnalyzersView.gif");
        }
        else
        {
            if (m_timer == null)
            {
                final TimerTask timerTask = new TimerTask()
                {
                    @Override
                    public void run()
                    {
                        // The task runs on the timer's own thread, so the viewer refresh is passed
                        // to displayUiElement instead of being called here.
                        UserInterfaceAdapter.getInstance().displayUiElement(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                m_analyzerListView.refresh();
                            }
                        });
                    }
                };
                // Non-daemon timer: first refresh after 50 ms, then every 250 ms until cancelled.
                m_timer = new Timer(false);
                m_timer.scheduleAtFixedRate(timerTask, 50, 250);
                getPart().setIconURI("platform:/plugin/com.landavex.sonargraph.ui.swt/images/AnalyzersViewRunning.gif");
            }
        }
    }

    /**
     * Loads the current results and synchronizes the timer with the workbench CALCULATING state,
     * so a view shown mid-analysis starts refreshing at once.
     */
    @Override
    protected void softwareSystemShow(ShowMode mode)
    {
        final Files systemInfo = getSoftwareSystem().getUniqueExistingChild(Files.class);
        showData(systemInfo.getAnalyzers().getCurrentAnalyzerResults());
        checkCalculating(WorkbenchRegistry.getInstance().hasState(WorkbenchState.CALCULATING));
        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";

        // Only changes to the available analyzer plugins or the virtual model reload the table.
        if (modification.contains(Modification.AVAILABLE_ANALYZER_PLUGINS_MODIFIED) || modification.contains(Modification.VIRTUAL_MODEL_CHANGED))
        {
            final Files systemInfo = getSoftwareSystem().getUniqueExistingChild(Files.class);
            showData(systemInfo.getAnalyzers().getCurrentAnalyzerResults());
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void softwareSystemHide(HideMode mode)
    {
        // Clears the table after the base hide handling so no stale results remain.
        super.softwareSystemHide(mode);
        showData(null);
    }
}

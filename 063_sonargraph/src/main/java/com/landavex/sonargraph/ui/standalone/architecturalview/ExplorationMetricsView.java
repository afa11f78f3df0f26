/*
 * Shows metrics for the elements selected in a connected exploration view. Each selection change
 * saves the table's scroll position, cancels any running calculation, and starts a
 * CalculateMetricsCommand in a cancellable worker context. At most one calculation is tracked,
 * through m_currentCommand and m_currentWorkerContext, and the result consumer applies results
 * only if its command is still the current one. An ArchitecturalViewUnloadedEvent either clears
 * the view, when the unloaded owner is the one behind the connected view, or hides the view when
 * no architectural views remain loaded.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.architecturalview.CalculateMetricsCommand;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetric;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetrics;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.ui.swt.base.workbench.CancellableUiWorkerContext;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

public final class ExplorationMetricsView extends WorkbenchAuxiliaryView
{
    private PropertyTableViewer<ExplorationViewMetric> m_metricsViewer;
    /**
     * Set together with m_currentCommand in collect and cleared together, so a non-null value
     * means a calculation is in flight.
     */
    private CancellableUiWorkerContext m_currentWorkerContext;
    private CalculateMetricsCommand m_currentCommand;
    /**
     * Table row that was scrolled to the top before a recalculation, restored once new metrics
     * arrive. -1 means nothing is to be restored.
     */
    private int m_lastTopIndex = -1;

    @Override
    public IViewId getViewId()
    {
        return ViewId.EXPLORATION_METRICS_VIEW;
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // The view offers no selection of its own; it only consumes the connected view's
        // selection.
        return Collections.emptyList();
    }

    @Override
    protected boolean canConnect(WorkbenchView view, boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null";

        // Only exploration views can drive this view; any other view is refused regardless of
        // force.
        if (view.getViewId() == ViewId.EXPLORATION_VIEW)
        {
            return true;
        }
        return false;
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        m_metricsViewer = new PropertyTableViewer<>(viewContentArea, new ExplorationViewMetricBeanAdapter(),
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_metricsViewer.addColumn("Metric", "name", null, "image", 70, PropertyTableViewer.ColumnType.TEXT);
        m_metricsViewer.addColumn("Value", "value", null, null, 30, PropertyTableViewer.ColumnType.NUMBER);

        // The handler is registered with this view as owner, so destroyViewContent can detach it
        // by event class and owner.
        EventManager.getInstance().attach(new EventHandler<ArchitecturalViewUnloadedEvent>(ArchitecturalViewUnloadedEvent.class, this)
        {
            @Override
            public void handleEvent(ArchitecturalViewUnloadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                if (canHandleEvent(event))
                {
                    final SoftwareSystem system = getSoftwareSystem();
                    // The handler acts only while there is no system or some architectural view is
                    // still loaded. In that case it clears the shown metrics if the unloaded
                    // representation owner is the connected exploration view's owner. Otherwise
                    // nothing is left to show, so the view hides itself.
                    if (system == null
                            || system.getExtension(IArchitecturalViewProvider.class).hasLoadedArchitecturalViews(true))
                    {
                        final WorkbenchView connectedView = getConnectedView();
                        if (connectedView instanceof ExplorationView)
                        {
                            final IExplorationViewRepresentationOwner owner = ((ExplorationView) connectedView).getOwner();
                            // Owners are compared by reference, so only the exact owner behind the
                            // connected view triggers the clearing.
                            if (owner == event.getOwner())
                            {
                                cancelCollect(false);
                            }
                        }
                    }
                    else
                    {
                        hideView();
                    }
                }
            }
        });
    }

    private void collect(final List<Element> elements)
    {
        // handleSelection calls cancelCollect before calling this method, which is why no
        // calculation can be tracked here.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'collect' must not be empty";
        assert m_currentWorkerContext == null : "'m_currentWorkerContext' of method 'collect' must be null";
        assert m_currentCommand == null : " 'm_currentCommand' of method 'collect' must be null";

        // Shows an empty table with a "Calculating..." note while the command runs.
        m_metricsViewer.setAdditionalFirstColumnInfo("Calculating...");
        m_metricsViewer.showData(Collections.emptyList());

        final CalculateMetricsCommand command = new CalculateMetricsCommand(getSoftwareSystemProvider(), new CalculateMetricsCommand.IInteraction()
        {
            @Override
            public boolean collect(CalculateMetricsCommand.Data data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                data.setData(elements);
                return true;
            }
        });

        assert command.isEnabled().isSuccess() : "Not enabled: " + command;
        // The command is recorded before it runs, so the result consumer can tell whether it is
        // still current.
        m_currentCommand = command;
        m_currentWorkerContext = new CancellableUiWorkerContext(m_metricsViewer.getDisplay());
        UserInterfaceAdapter.getInstance().run(command, m_currentWorkerContext, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                super.consume(exception);

                // A result is dropped if cancelCollect or a newer collect has replaced
                // m_currentCommand, or if the viewer has been disposed. This keeps stale or
                // cancelled calculations from overwriting the table.
                if (m_currentCommand == command && m_metricsViewer != null && !m_metricsViewer.isDisposed())
                {
                    final Table table = m_metricsViewer.getTable();
                    // Redraw is suspended during the update and turned back on further down on
                    // both the success and reset paths.
                    table.setRedraw(false);

                    boolean reset = true;
                    final ExplorationViewMetrics metrics = m_currentCommand.getMetrics();
                    if (exception == null && metrics != null)
                    {
                        m_metricsViewer.setAdditionalFirstColumnInfo(null);
                        m_metricsViewer.showData(metrics.getMetrics());

                        // The scroll position is restored only if that row still exists. For
                        // example, a saved index of 12 with only 10 new rows leaves the table at
                        // the top.
                        if (m_lastTopIndex != -1 && table.getItemCount() > m_lastTopIndex)
                        {
                            table.setTopIndex(m_lastTopIndex);
                        }

                        setTitleTooltip(metrics.getInfo());
                        final WorkbenchView connectedTo = getConnectedView();
                        if (connectedTo != null)
                        {
                            setPartName(connectedTo.getPresentationName());
                        }
                        reset = false;
                    }

                    // Reached when the command failed or produced no metrics. The table is emptied
                    // and the saved scroll position is dropped.
                    if (reset)
                    {
                        m_metricsViewer.setAdditionalFirstColumnInfo(null);
                        m_metricsViewer.showData(Collections.emptyList());
                        setTitleTooltip("No metrics available for selection");
                        m_lastTopIndex = -1;
                    }
                    table.setRedraw(true);
                    // Clearing both fields ends the calculation, so the next collect passes its
                    // null assertions.
                    m_currentCommand = null;
                    m_currentWorkerContext = null;
                }
            }
        });
    }

    /**
     * Clears the shown metrics unless the view is being destroyed and cancels a running calculation.
     */
    private void cancelCollect(boolean inDestroy)
    {
        // While the view is being destroyed, the widget and title updates are skipped, and only
        // the cancellation below runs.
        if (!inDestroy)
        {
            resetPartName();
            setTitleTooltip(null);
            m_metricsViewer.setAdditionalFirstColumnInfo(null);
            m_metricsViewer.showData(null);
        }

        // Only a calculation that is still running is cancelled. Nulling the fields makes its late
        // result fail the identity check in the consumer.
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
        // The calculation is cancelled first, then the unload handler is detached, and only then
        // does the base class tear down the content.
        cancelCollect(true);
        EventManager.getInstance().detach(ArchitecturalViewUnloadedEvent.class, this);
        super.destroyViewContent();
    }

    @Override
    protected final void handleSelection(WorkbenchView connectedView, List<Element> selectedElements)
    {
        assert connectedView != null : "Parameter 'connectedView' of method 'handleSelection' must not be null";
        assert selectedElements != null : "Parameter 'selectedElements' of method 'handleSelection' must not be null";

        // The top index is read before cancelCollect empties the table; a disposed viewer records
        // -1.
        m_lastTopIndex = m_metricsViewer.isDisposed() ? -1 : m_metricsViewer.getTable().getTopIndex();
        cancelCollect(false);

        // An empty selection leaves the view cleared and starts no calculation.
        if (!selectedElements.isEmpty())
        {
            collect(selectedElements);
        }
    }
}

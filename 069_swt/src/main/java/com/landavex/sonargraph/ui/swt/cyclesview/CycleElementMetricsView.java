/*
 * Auxiliary view that connects to a ready cycle view. When a cycle group is selected there, it
 * runs CalculateCycleElementMetricsCommand in a cancellable worker and fills a table with the
 * resulting per-element metrics. Three fields track the one calculation that is running or shown:
 * the group, the command and the worker context. collect requires the command and context to be
 * null, so every caller runs cancelCollect first. The result consumer ignores any command that is
 * no longer current. Selected table rows are exposed as their named elements.
 */
package com.landavex.sonargraph.ui.swt.cyclesview;

import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.common.CommandResultConsumer;
import com.landavex.sonargraph.core.command.system.CalculateCycleElementMetricsCommand;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleElementMetrics;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.graphview.GraphViewCycleGroupNode;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.workbench.CancellableUiWorkerContext;
import com.landavex.sonargraph.ui.swt.base.workbench.CycleElementMetricsViewShowInViewSupport;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

public final class CycleElementMetricsView extends WorkbenchAuxiliaryView
{
    /**
     * Created in createViewContent, with rows read through CycleElementMetricsBeanAdapter.
     */
    private PropertyTableViewer<CycleElementMetrics> m_metricsViewer;
    /**
     * Non-null only while a calculation is running. It is cleared when the result is consumed or
     * the calculation is cancelled.
     */
    private CancellableUiWorkerContext m_currentWorkerContext;
    /**
     * Compared by identity in the result consumer, so results from a replaced or cancelled command
     * are dropped.
     */
    private CalculateCycleElementMetricsCommand m_currentCommand;
    /**
     * Compared by reference in handleSelection to skip recalculating for the same group. It is
     * cleared when a calculation fails or is cancelled.
     */
    private AnalyzerCycleGroup m_currentCycleGroup;

    @Override
    public IViewId getViewId()
    {
        return ViewId.CYCLE_ELEMENT_METRICS_VIEW;
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Arrays.asList(m_metricsViewer.getTable());
    }

    @Override
    public StructureMode getStructureMode()
    {
        return StructureMode.NON_RECURSIVE;
    }

    /**
     * force is ignored; connection happens only to a cycle view that reports isReady.
     */
    @Override
    protected boolean canConnect(WorkbenchView view, boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null";

        if (view.getViewId().equals(ViewId.CYCLE_VIEW))
        {
            if (view.isReady())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        // Each column names a display property and a sort property matching the adapter's getters,
        // for example "incoming" to getIncoming and "incomingSort" to getIncomingSort. Only the
        // name column has an image property.
        m_metricsViewer = new PropertyTableViewer<>(viewContentArea, new CycleElementMetricsBeanAdapter(),
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_metricsViewer.addColumn("Name", "name", "name", "image", 80, PropertyTableViewer.ColumnType.TEXT);
        m_metricsViewer.addColumn("Incoming", "incoming", "incomingSort", null, 30, PropertyTableViewer.ColumnType.NUMBER).getColumn()
                .setToolTipText("Incoming dependency count for this cycle group");
        m_metricsViewer.addColumn("Outgoing", "outgoing", "outgoingSort", null, 30, PropertyTableViewer.ColumnType.NUMBER).getColumn()
                .setToolTipText("Outgoing dependency count for this cycle group");
        m_metricsViewer.addColumn("Incoming Interface", "interfaceIncoming", "interfaceIncomingSort", null, 30,
                PropertyTableViewer.ColumnType.NUMBER).getColumn()
                .setToolTipText("Incoming dependencies that could be redirected to an interface");
        m_metricsViewer.addColumn("Interface Score", "interfaceScore", "interfaceScoreSort", null, 30, PropertyTableViewer.ColumnType.NUMBER).getColumn()
                .setToolTipText(
                        "Interfaceable incoming dependencies multiplied by outgoing dependencies (higher values indicate good candidates for interface substitution)");
        m_metricsViewer.addColumn("Coupling Score", "couplingScore", "couplingScoreSort", null, 30, PropertyTableViewer.ColumnType.NUMBER).getColumn()
                .setToolTipText("Incoming multiplied by outgoing dependency count (higher values contribute more to overall coupling)");
    }

    /**
     * Clears the table, showing "Calculating...", and builds a command whose interaction passes
     * the group into the command data. It records the group, command and worker context, then runs
     * the command asynchronously through UserInterfaceAdapter.
     */
    private void collect(final AnalyzerCycleGroup cycleGroup)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'collect' must not be null";
        assert m_currentWorkerContext == null : "'m_currentWorkerContext' of method 'collect' must be null";
        assert m_currentCommand == null : " 'm_currentCommand' of method 'collect' must be null";

        m_metricsViewer.setAdditionalFirstColumnInfo("Calculating...");
        m_metricsViewer.showData(Collections.emptyList());

        final CalculateCycleElementMetricsCommand command = new CalculateCycleElementMetricsCommand(getSoftwareSystemProvider(),
                new CalculateCycleElementMetricsCommand.IInteraction()
                {
                    @Override
                    public boolean collect(CalculateCycleElementMetricsCommand.Data data)
                    {
                        assert data != null : "Parameter 'data' of method 'collect' must not be null";
                        data.setAnalyzerCycleGroup(cycleGroup);
                        return true;
                    }
                });

        assert command.isEnabled().isSuccess() : "Not enabled: " + command;
        // State is set before the run, so the consumer's identity check recognises this command as
        // current.
        m_currentCycleGroup = cycleGroup;
        m_currentCommand = command;
        m_currentWorkerContext = new CancellableUiWorkerContext(m_metricsViewer.getDisplay());

        UserInterfaceAdapter.getInstance().run(command, m_currentWorkerContext, new CommandResultConsumer()
        {
            @Override
            public void consume(CommandException exception)
            {
                super.consume(exception);

                // The result is dropped if a newer command replaced this one, or if the viewer is
                // gone.
                if (m_currentCommand == command && m_metricsViewer != null && !m_metricsViewer.isDisposed())
                {
                    final Table table = m_metricsViewer.getTable();
                    // Redraw is off while the table is cleared and refilled; it is turned back on
                    // below on the same path.
                    table.setRedraw(false);

                    boolean reset = true;

                    final List<CycleElementMetrics> metrics = m_currentCommand.getMetrics();
                    if (exception == null && metrics != null)
                    {
                        m_metricsViewer.setAdditionalFirstColumnInfo(null);
                        m_metricsViewer.showData(metrics);
                        // For a group named X, the part name becomes 'X' Element Metrics.
                        setPartName("'" + cycleGroup.getName() + "' Element Metrics");
                        reset = false;
                    }

                    // An exception or null metrics lands here. Clearing the group means selecting
                    // the same group again starts a new calculation.
                    if (reset)
                    {
                        m_currentCycleGroup = null;

                        m_metricsViewer.setAdditionalFirstColumnInfo(null);
                        m_metricsViewer.showData(Collections.emptyList());

                        setTitleTooltip("No metrics available for selection");
                    }
                    table.setRedraw(true);

                    // Clearing both fields satisfies collect's preconditions for the next
                    // selection.
                    m_currentCommand = null;
                    m_currentWorkerContext = null;
                }
            }
        });
    }

    /**
     * With inDestroy true, only the state is cleared and any running worker is cancelled; the
     * viewer and part name are left untouched.
     */
    private void cancelCollect(boolean inDestroy)
    {
        m_currentCycleGroup = null;

        if (!inDestroy)
        {
            resetPartName();
            setTitleTooltip(null);

            m_metricsViewer.setAdditionalFirstColumnInfo(null);

            m_metricsViewer.showData(null);
        }

        if (m_currentWorkerContext != null)
        {
            assert m_currentCommand != null : "'m_currentCommand' of method 'cancelCollect' must not be null";
            m_currentWorkerContext.cancel();
            m_currentWorkerContext = null;
            // Nulling the command makes a late consumer call fail its identity check, so the
            // cancelled result is never shown.
            m_currentCommand = null;
        }
    }

    @Override
    protected void destroyViewContent()
    {
        // The running calculation is cancelled before the base class destroys the content.
        cancelCollect(true);
        super.destroyViewContent();
    }

    @Override
    protected void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert connectedView != null && connectedView instanceof CycleView : "Unexpected class in method 'handleSelection': " + connectedView;
        assert elements != null : "Parameter 'elements' of method 'handleSelection' must not be null";

        // A null result means the selection holds no cycle group, and the view is then cleared.
        final StrictPair<AnalyzerCycleGroup, GraphViewCycleGroupNode> cycleGroupInfo = CycleElementMetricsViewShowInViewSupport.getCycleGroupInfo(elements,
                false);
        if (cycleGroupInfo != null)
        {
            final AnalyzerCycleGroup selectedCycleGroup = cycleGroupInfo.getFirst();
            // Reselecting the group already shown or being computed does nothing.
            if (selectedCycleGroup != m_currentCycleGroup)
            {
                cancelCollect(false);
                collect(cycleGroupInfo.getFirst());
            }
        }
        else
        {
            cancelCollect(false);
        }
    }

    @Override
    protected void disconnect()
    {
        // Clears the table and cancels any running calculation before the base class disconnects.
        cancelCollect(false);
        super.disconnect();
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // Maps selected metric rows to their named elements. It returns an empty list when nothing
        // is selected.
        final List<CycleElementMetrics> selected = m_metricsViewer.getSelected();
        if (selected != null && !selected.isEmpty())
        {
            return selected.stream().map(c -> (Element) c.namedElement()).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }
}

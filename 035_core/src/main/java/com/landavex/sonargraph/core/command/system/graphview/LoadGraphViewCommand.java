/*
 * Loads part of a graph view on demand, in a modal, cancelable activity that reports progress. The
 * interaction first fills a fresh Data object. Its contents are then passed to the system's graph
 * view extension. Data copies the given sets and list when it is set. Its getters hand back
 * read-only views, so later changes by the caller do not reach the load. After loadOnDemand
 * returns, the worker context's cancel flag decides whether the interaction gets the result or a
 * cancel notice; exactly one of these two calls follows each successful collect.
 */
package com.landavex.sonargraph.core.command.system.graphview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IGraphViewExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class LoadGraphViewCommand extends SoftwareSystemBasedCommand<LoadGraphViewCommand.IInteraction>
{
    /**
     * Callback contract: collect is called first on every run, and the two process methods are
     * only reached when collect returned true.
     */
    public interface IInteraction extends ICommandInteraction
    {
        /**
         * Collect the necessary data
         * @param data object which must be filled by this method
         * @return true, if the data could be collected, false otherwise
         */
        boolean collect(Data data);

        void processLoadOnDemandResult(OperationResult result);

        void processCancelled();
    }

    public static final class Data implements ICommandInteractionData
    {
        private GraphViewOnDemand m_onDemand;
        private Set<NamedElement> m_elements;
        private Set<AnalyzerCycleGroup> m_basedOnCycleGroups;
        private boolean m_expandCycles;
        /**
         * Defaults to an empty list, so getPartitionings still returns a valid view when only the
         * four-argument setData was used; in that case the drill-down partition stays null.
         */
        private List<CyclePartitioning> m_partitionings = Collections.emptyList();
        private NamedElement m_drillDownPartition;

        Data()
        {
        }

        /**
         * Elements and cycle groups must both be non-empty. The matching getters assert this
         * again, so a Data that collect never filled fails there when assertions are enabled.
         */
        public void setData(final GraphViewOnDemand onDemand, final Set<NamedElement> elements,
                final Set<AnalyzerCycleGroup> basedOnCycleGroups, final boolean expandCycles)
        {
            assert onDemand != null : "Parameter 'onDemand' of method 'setData' must not be null";
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'setData' must not be empty";
            assert basedOnCycleGroups != null && !basedOnCycleGroups.isEmpty() : "Parameter 'basedOnCycleGroups' of method 'setData' must not be empty";

            m_onDemand = onDemand;
            m_elements = new THashSet<>(elements);
            m_basedOnCycleGroups = new THashSet<>(basedOnCycleGroups);
            m_expandCycles = expandCycles;
        }

        public void setData(final GraphViewOnDemand onDemand, final Set<NamedElement> elements,
                final Set<AnalyzerCycleGroup> basedOnCycleGroups, final boolean expandCycles, final List<CyclePartitioning> partitionings,
                NamedElement drillDownPartition)
        {
            // Requires at least one partitioning and then delegates, so the base checks still
            // apply; drillDownPartition is not checked and may be null.
            assert partitionings != null && !partitionings.isEmpty() : "Parameter 'partitionings' of method 'setData' must not be empty";
            setData(onDemand, elements, basedOnCycleGroups, expandCycles);
            m_partitionings = new ArrayList<>(partitionings);
            m_drillDownPartition = drillDownPartition;
        }

        GraphViewOnDemand getOnDemand()
        {
            return m_onDemand;
        }

        Set<NamedElement> getElements()
        {
            assert m_elements != null && !m_elements.isEmpty() : "'m_elements' of method 'getElements' must not be empty";
            // A read-only view over the command's own copy, so the extension can read the elements
            // but cannot change them.
            return Collections.unmodifiableSet(m_elements);
        }

        Set<AnalyzerCycleGroup> getBasedOnCycleGroups()
        {
            assert m_basedOnCycleGroups != null && !m_basedOnCycleGroups.isEmpty() : "'m_basedOnCycleGroups' of method 'getBasedOnCycleGroups' must not be empty";
            return Collections.unmodifiableSet(m_basedOnCycleGroups);
        }

        boolean expandCycles()
        {
            return m_expandCycles;
        }

        List<CyclePartitioning> getPartitionings()
        {
            return Collections.unmodifiableList(m_partitionings);
        }

        NamedElement getDrillDownPartition()
        {
            return m_drillDownPartition;
        }
    }

    public LoadGraphViewCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.LOAD_GRAPH_VIEW;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        // Together with providesProgress returning true, this lets a long load be shown and
        // aborted; an abort is seen below through hasBeenCanceled.
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // A new Data on every run, so values collected by an earlier run never carry over.
        final Data data = new Data();

        final IInteraction interaction = getInteraction();
        // When collect returns false, the run ends without loading and without calling either
        // process method.
        if (interaction.collect(data))
        {
            final OperationResult result = getSoftwareSystem().getExtension(IGraphViewExtension.class).loadOnDemand(workerContext,
                    data.getOnDemand(), data.getElements(), data.getBasedOnCycleGroups(), data.expandCycles(), data.getPartitionings(),
                    data.getDrillDownPartition());
            // Cancellation is checked only after loadOnDemand has returned. A canceled load's
            // result is therefore dropped, and processCancelled is reported instead.
            if (workerContext.hasBeenCanceled())
            {
                interaction.processCancelled();
            }
            else
            {
                interaction.processLoadOnDemandResult(result);
            }
        }
    }
}

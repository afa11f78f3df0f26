/*
 * Computes exploration view metrics for a list of elements chosen by the interaction and keeps the
 * outcome for the caller. Unlike the modal default of ArchitecturalViewCommand it runs with
 * ActivityMode.NONE, and nothing is reported back to the interaction. Callers read getMetrics
 * after the run; the value stays null if collect returned false.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewMetrics;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CalculateMetricsCommand extends ArchitecturalViewCommand<CalculateMetricsCommand.IInteraction>
{
    public static final class Data extends ArchitecturalViewRepresentationData
    {
        private List<Element> m_elements;

        Data()
        {
        }

        public void setData(List<Element> elements)
        {
            assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'setData' must not be empty";

            // Copies the list so later changes to the caller's list do not change the elements
            // measured; the getter hands out a read-only view of this copy.
            m_elements = new ArrayList<>(elements);
        }

        List<Element> getElements()
        {
            assert m_elements != null && !m_elements.isEmpty() : "'m_elements' of method 'getElements' must not be empty";
            return Collections.unmodifiableList(m_elements);
        }
    }

    public interface IInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(Data data);
    }

    /**
     * Set only by a run whose collect returned true; null before running or after a cancelled
     * collect.
     */
    private ExplorationViewMetrics m_metrics;

    public CalculateMetricsCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.CALCULATE_EXPLORATION_VIEW_METRICS;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.NONE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final Data data = new Data();
        if (getInteraction().collect(data))
        {
            m_metrics = getSoftwareSystem().getExtension(IArchitecturalViewExtension.class).calculateMetrics(workerContext, data.getElements());
        }
    }

    public ExplorationViewMetrics getMetrics()
    {
        return m_metrics;
    }

    /**
     * Equality is identity only, so two distinct instances never compare equal even with the same
     * metrics.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        return false;
    }
}

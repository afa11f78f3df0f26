/*
 * Applies a batch of metric-threshold additions, modifications and removals to the software system
 * in one call to the threshold extension. The three lists are fixed at construction, with null
 * replaced by an empty list, so later code never needs a null check. isEnabled rejects a command
 * whose three lists are all empty. internalRun copies each list into a set before passing them on,
 * then reports the extension's result through the simple interaction's process method.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IThresholdExtension;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public final class UpdateThresholdsCommand extends SimpleSoftwareSystemBasedCommand
{
    public final static ICommandId ID = CoreCommandId.UPDATE_THRESHOLDS;

    /**
     * Each list is kept as passed in, not copied, so changes the caller makes after construction
     * are seen when the command runs.
     */
    private final List<IMetricThreshold> m_addedThresholds;
    private final List<IMetricThreshold> m_modifiedThresholds;
    private final List<IMetricThreshold> m_removedThresholds;

    public UpdateThresholdsCommand(ISoftwareSystemProvider modelProvider, ISimpleCommandInteraction interaction, List<IMetricThreshold> addedThresholds, List<IMetricThreshold> modifiedThresholds,
            List<IMetricThreshold> removedThresholds)
    {
        super(modelProvider, interaction);

        if (addedThresholds == null)
        {
            m_addedThresholds = Collections.emptyList();
        }
        else
        {
            m_addedThresholds = addedThresholds;
        }

        if (modifiedThresholds == null)
        {
            m_modifiedThresholds = Collections.emptyList();
        }
        else
        {
            m_modifiedThresholds = modifiedThresholds;
        }

        if (removedThresholds == null)
        {
            m_removedThresholds = Collections.emptyList();
        }
        else
        {
            m_removedThresholds = removedThresholds;
        }
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    public Result isEnabled()
    {
        final Result enabled = super.isEnabled();
        // For example, added = [], modified = null (stored as empty) and removed = [] yield the
        // "No thresholds specified" message. A single entry in any of the lists leaves the base
        // result unchanged.
        if (enabled.isSuccess() && m_addedThresholds.isEmpty() && m_modifiedThresholds.isEmpty() && m_removedThresholds.isEmpty())
        {
            enabled.addErrorMessage("No thresholds specified");
        }
        return enabled;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        assert getController().hasSoftwareSystem() : "No system available";

        final IThresholdExtension te = getController().getSoftwareSystem().getExtension(IThresholdExtension.class);
        // Copying into a HashSet drops duplicates, so a threshold listed twice in one list is sent
        // once; which entries count as equal follows IMetricThreshold's equals and hashCode.
        final OperationResult result = te.updateThresholds(workerContext, new HashSet<>(m_addedThresholds), new HashSet<>(m_modifiedThresholds), new HashSet<>(m_removedThresholds));
        getInteraction().process(result);
    }
}

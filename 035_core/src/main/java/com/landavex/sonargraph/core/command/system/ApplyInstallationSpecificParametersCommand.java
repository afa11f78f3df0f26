/*
 * Applies a map of installation-specific parameters through the controller. internalRun hands an
 * empty InteractionData to the interaction's collect. Only when collect returns true does it pass
 * a read-only view of the map to getController().applyInstallationSpecificParameters and give the
 * resulting OperationResult to processResult. When collect returns false, nothing is applied and
 * processResult is not called.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.InstallationBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collections;
import java.util.Map;

public final class ApplyInstallationSpecificParametersCommand extends InstallationBasedCommand<ApplyInstallationSpecificParametersCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(InteractionData data);

        void processResult(OperationResult result);
    }

    /**
     * Holds the parameter map filled in by the interaction. It is a non-static inner class, so
     * each instance belongs to an enclosing command instance.
     */
    public final class InteractionData implements ICommandInteractionData
    {
        private Map<String, String> m_instSpecificParameters;

        public Map<String, String> getInstallationSpecificParameters()
        {
            // Returns an unmodifiable view, so the controller cannot change the map through it,
            // though later changes to the map the interaction set still show through. If the
            // setter was never called, Collections.unmodifiableMap throws NullPointerException.
            return Collections.unmodifiableMap(m_instSpecificParameters);
        }

        public void setInstSpecificParameters(Map<String, String> instSpecificParameters)
        {
            m_instSpecificParameters = instSpecificParameters;
        }
    }

    public ApplyInstallationSpecificParametersCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.APPLY_INST_PARAMETERS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final InteractionData data = new InteractionData();
        // A false return from collect means the user declined, and the command ends without a
        // result.
        if (getInteraction().collect(data))
        {
            final OperationResult result = getController().applyInstallationSpecificParameters(
                    data.getInstallationSpecificParameters());
            getInteraction().processResult(result);
        }
    }
}

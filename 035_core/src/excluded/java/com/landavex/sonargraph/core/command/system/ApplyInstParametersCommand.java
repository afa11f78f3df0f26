/*
 * Collects instance parameters through the interaction and applies them to the software system
 * provider. runInContext creates an empty InstParametersData and passes it to confirmApply, where
 * the interaction fills in the map. Only when confirmApply returns true is the map sent to
 * updateSettings, and the resulting OperationResult is handed back through processResult. When
 * confirmApply returns false, nothing is applied and processResult is not called.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.InstallationBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import java.util.Collections;
import java.util.Map;

public final class ApplyInstParametersCommand extends InstallationBasedCommand<ApplyInstParametersCommand.ApplyInstParametersInteraction>
{
    public interface ApplyInstParametersInteraction extends CommandInteraction
    {
        boolean confirmApply(InstParametersData data);

        void processResult(OperationResult applyInstanceParameters);
    }

    /**
     * An inner, non-static class, so each instance belongs to an enclosing command instance.
     */
    public final class InstParametersData implements CommandData
    {
        private Map<String, String> instParameters;

        public Map<String, String> getInstParameters()
        {
            // Collections.unmodifiableMap throws NullPointerException while the map is still null,
            // so setInstParameters must run before this getter.
            return Collections.unmodifiableMap(instParameters);
        }

        public void setInstParameters(final Map<String, String> instSpecificParameters)
        {
            // Stores the caller's map by reference, so the caller's later changes show through
            // getInstParameters.
            this.instParameters = instSpecificParameters;
        }
    }

    public ApplyInstParametersCommand(final ISoftwareSystemProvider provider, final ApplyInstParametersInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.APPLY_INST_PARAMETERS;
    }

    @Override
    protected void runInContext(final IWorkerContext workerContext)
    {
        final InstParametersData data = new InstParametersData();
        if (getInteraction().confirmApply(data))
        {
            final OperationResult result = getProvider().updateSettings(data.getInstParameters());

            getInteraction().processResult(result);
        }
    }

}

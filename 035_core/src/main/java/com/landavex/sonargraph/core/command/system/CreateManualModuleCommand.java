/*
 * Creates a manual module in the workspace after asking the user for its data. internalRun hands
 * an empty CreateManualModuleData to the interaction. Only if collectCreateModuleData returns true
 * does it ask the workspace extension to create a module of the subclass's getModuleType, with the
 * collected name and description. On success the moduleCreated hook receives the new module, and
 * the interaction then gets the result whether creation succeeded or failed.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public abstract class CreateManualModuleCommand extends SoftwareSystemBasedCommand<CreateManualModuleCommand.ICreateManualModuleInteraction>
{
    public interface ICreateManualModuleInteraction extends ICommandInteraction
    {
        /**
         * Returns false to cancel. When it returns true, the implementation must have called
         * setName, since getName asserts a non-empty name.
         */
        boolean collectCreateModuleData(CreateManualModuleData data);

        void processCreateModuleResult(OperationResult result);
    }

    public final static class CreateManualModuleData implements ICommandInteractionData
    {
        private String m_name;
        /**
         * Defaults to empty, so a description need not be set.
         */
        private String m_description = "";

        CreateManualModuleData()
        {
        }

        public final void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            m_name = name;
        }

        public final void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            m_description = description;
        }

        final String getDescription()
        {
            assert m_description != null : "'m_description' of method 'getDescription' must not be null";
            return m_description;
        }

        final String getName()
        {
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return m_name;
        }
    }

    protected CreateManualModuleCommand(ISoftwareSystemProvider provider, ICreateManualModuleInteraction interaction)
    {
        super(provider, interaction);
    }

    /**
     * Hook called only after a successful creation with a non-null module. This implementation
     * only checks its arguments; subclasses may override it to act on the new module.
     */
    protected void moduleCreated(Module module, OperationResult result)
    {
        assert module != null : "Parameter 'module' of method 'moduleCreated' must not be null";
        assert result != null : "Parameter 'result' of method 'moduleCreated' must not be null";
    }

    protected abstract IModuleType getModuleType();

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CreateManualModuleData data = new CreateManualModuleData();
        // If the interaction cancels, nothing is created and processCreateModuleResult is not
        // called.
        if (getInteraction().collectCreateModuleData(data))
        {
            final OperationResultWithOutcome<Module> result = getSoftwareSystem().getExtension(IWorkspaceExtension.class).createModule(workerContext, getModuleType(), data.getName(), data.getDescription());
            if (result.isSuccess())
            {
                final Module module = result.getOutcome();
                assert module != null : "Parameter 'module' of method 'internalRun' must not be null";
                moduleCreated(module, result);
            }

            // Runs for failures too, so the interaction receives any error held in the result.
            getInteraction().processCreateModuleResult(result);
        }
    }
}

/*
 * Abstract command that creates a workspace module of a type chosen by the subclass, using a name
 * and description gathered through the command's interaction. runInContext hands an empty
 * ModuleInput to the interaction, and only if the interaction returns true does it ask the
 * system's WorkspaceController to create the module. A successful outcome goes to the
 * moduleCreated hook. The result, successful or not, is then reported back through the
 * interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;

public abstract class ModuleCreationCommand extends SoftwareSystemBasedCommand<ModuleCreationCommand.ModuleInteraction>
{
    /**
     * Holder that the interaction fills in; because the constructor is package-private, only code
     * in this package, such as runInContext, can create one.
     */
    public static final class ModuleInput implements CommandData
    {
        private String name;
        /**
         * Defaults to empty so that getDescription's non-null check holds when the interaction
         * never sets a description; name has no default, so the interaction must call setName
         * before confirming.
         */
        private String description = "";

        ModuleInput()
        {
            //prevent outside instantiation
        }

        public final void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            this.name = name;
        }

        public final void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            this.description = description;
        }

        final String getDescription()
        {
            assert description != null : "'m_description' of method 'getDescription' must not be null";
            return description;
        }

        final String getName()
        {
            assert name != null && name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return name;
        }
    }

    public interface ModuleInteraction extends CommandInteraction
    {
        /**
         * Returns true to go ahead with creation; false ends the run with no module created and
         * nothing reported.
         */
        boolean provideInput(ModuleInput input);

        void reportResult(OperationResult result);
    }

    protected ModuleCreationCommand(ISoftwareSystemProvider softwareSystemProvider, ModuleInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    /**
     * Hook called after a successful creation; this base version only checks its arguments, and
     * subclasses may override it to act on the new module.
     */
    @SuppressWarnings("unused")
    protected void moduleCreated(Module module, OperationResult result)
    {
        assert module != null : "Parameter 'module' of method 'moduleCreated' must not be null";
        assert result != null : "Parameter 'result' of method 'moduleCreated' must not be null";
    }

    protected abstract IModuleType getModuleType();

    @Override
    protected final void runInContext(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final ModuleInput data = new ModuleInput();

        if (getInteraction().provideInput(data))
        {
            final OperationResultWithOutcome<Module> result = getSoftwareSystem().getExtension(WorkspaceController.class)
                    .createModule(workerContext, getModuleType(), data.getName(), data.getDescription());

            if (result.isSuccess())
            {
                final Module module = result.getOutcome();
                assert module != null : "Parameter 'module' of method 'internalRun' must not be null";

                moduleCreated(module, result);
            }

            // Sits outside the success check, so a failed creation is reported as well.
            getInteraction().reportResult(result);
        }
    }
}

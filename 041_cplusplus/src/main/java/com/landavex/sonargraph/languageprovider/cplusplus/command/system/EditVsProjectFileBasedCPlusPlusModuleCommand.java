/*
 * Applies an edited module description, held as a VsProjectFileBasedModuleDelta, to a Visual
 * Studio project-file based C++ module. The delta is fixed at construction. internalRun hands it,
 * along with the worker context, to the current system's C++ Visual Studio extension and passes
 * the outcome to the interaction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system.ICPlusPlusVisualStudioExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

public final class EditVsProjectFileBasedCPlusPlusModuleCommand extends SimpleSoftwareSystemBasedCommand
{
    /**
     * Asserted non-null in the constructor and never reassigned, so every run applies the same
     * delta.
     */
    private final VsProjectFileBasedModuleDelta m_moduleDelta;

    public EditVsProjectFileBasedCPlusPlusModuleCommand(ISoftwareSystemProvider provider, ISimpleCommandInteraction interaction,
            VsProjectFileBasedModuleDelta moduleDelta)
    {
        super(provider, interaction);
        assert moduleDelta != null : "Parameter 'moduleDelta' of method 'EditVsProjectFileBasedCPlusPlusModuleCommand' must not be null";
        m_moduleDelta = moduleDelta;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.EDIT_VS_PROJECT_FILE_BASED_MODULE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        // The extension is looked up on the current software system, so a system must be loaded
        // when the command runs.
        final OperationResult result = getController().getSoftwareSystem().getExtension(
                ICPlusPlusVisualStudioExtension.class).editVsProjectFileBasedModule(workerContext, m_moduleDelta);
        // The result is always forwarded, including failures, so the interaction is where errors
        // are reported.
        getInteraction().process(result);
    }
}

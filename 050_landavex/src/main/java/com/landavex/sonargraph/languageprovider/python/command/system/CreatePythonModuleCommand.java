/*
 * Specializes the generic manual-module creation command for Python. The inherited flow does all
 * the work, and this class supplies only the command id and the Python manual module type.
 */
package com.landavex.sonargraph.languageprovider.python.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateManualModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.languageprovider.python.command.settings.PythonCommandId;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModuleType;

public final class CreatePythonModuleCommand extends CreateManualModuleCommand
{

    public CreatePythonModuleCommand(final ISoftwareSystemProvider provider, final ICreateManualModuleInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return PythonCommandId.CREAYE_PYTHON_MODULE;
    }

    /**
     * This override of the base class's hook is the only thing that sets this command apart from
     * other manual-module commands. Returning a different type changes what kind of module gets
     * created.
     */
    @Override
    protected IModuleType getModuleType()
    {
        return PythonModuleType.PYTHON_MANUAL_MODULE;
    }

}

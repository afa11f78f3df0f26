/*
 * Variant of the generic module-creation command that uses its own command id and supplies the
 * manual Java module type to the base class, which does the actual work.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public final class CreateManualModuleCommand extends CreateModuleCommand
{
    public CreateManualModuleCommand(ISoftwareSystemProvider softwareSystem, CreateModuleCommand.ICreateModuleInteraction interaction)
    {
        super(softwareSystem, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return JavaCommandId.CREATE_MANUAL_MODULE;
    }

    /**
     * The base class asks for this type when it creates the module, so every module made through
     * this command is of the MANUAL kind.
     */
    @Override
    protected com.landavex.sonargraph.core.model.workspace.Module.IModuleType getModuleType()
    {
        return JavaModule.JavaModuleType.MANUAL;
    }
}

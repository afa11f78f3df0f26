/*
 * Specialises the generic manual module creation command for Java by overriding only two members:
 * the command id and the module type, which is the Java manual type. Construction passes the
 * controller and interaction straight to the superclass.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateManualModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

public final class CreateManualJavaModuleCommand extends CreateManualModuleCommand
{
    public CreateManualJavaModuleCommand(ISoftwareSystemProvider controller, CreateManualModuleCommand.ICreateManualModuleInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return JavaCommandId.CREATE_MANUAL_MODULE;
    }

    @Override
    protected IModuleType getModuleType()
    {
        return JavaModule.JavaModuleType.MANUAL;
    }
}

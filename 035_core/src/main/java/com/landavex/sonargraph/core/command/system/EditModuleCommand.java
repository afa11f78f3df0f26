/*
 * Changes a module's name and description through the workspace extension. The module, the new
 * name and the new description are fixed at construction. isEnabled disables the command when both
 * values equal the module's current ones. internalRun passes all three to editModule and hands the
 * result to the simple interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Result;

public final class EditModuleCommand extends SimpleSoftwareSystemBasedCommand
{
    /**
     * Target module and the requested values, all non-null by assertion; the module itself is only
     * changed by the extension in internalRun.
     */
    private final Module m_module;
    private final String m_description;
    private final String m_name;

    public EditModuleCommand(final ISoftwareSystemProvider provider, final SimpleSoftwareSystemBasedCommand.ISimpleCommandInteraction interaction,
            final Module module, final String name, final String description)
    {
        super(provider, interaction);

        assert module != null : "Parameter 'module' of method 'EditModuleCommand' must not be null";
        assert name != null : "Parameter 'name' of method 'EditModuleCommand' must not be null";
        assert description != null : "Parameter 'description' of method 'EditModuleCommand' must not be null";

        m_module = module;
        m_name = name;
        m_description = description;
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.EDIT_MODULE;
    }

    @Override
    public Result isEnabled()
    {
        final Result result = super.isEnabled();
        if (result.isSuccess())
        {
            // The comparison uses equals, so it is case-sensitive and changing either value is
            // enough to enable the command; for example, keeping name "core" but changing
            // description "" to "Base code" leaves it enabled.
            if (m_module.getName().equals(m_name) && m_module.getDescription().equals(m_description))
            {
                result.addErrorMessage("Neither name nor description changed");
            }
        }
        return result;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final IWorkspaceExtension extension = getSoftwareSystem().getExtension(IWorkspaceExtension.class);
        // Name and description are both passed even when only one changed, so the extension
        // receives the unchanged value as well.
        final OperationResult opResult = extension.editModule(workerContext, m_module, m_name, m_description);
        getInteraction().process(opResult);
    }
}

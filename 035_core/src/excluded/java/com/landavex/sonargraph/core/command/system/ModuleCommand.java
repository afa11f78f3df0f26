/*
 * Base for transactional commands that create a module from a user-given name and description.
 * createResult disables the command when the workspace controller's name validator rejects the
 * name. Subclasses call createModule during execution with a module type. The workspace controller
 * then creates the module, the UI adapter shows the operation result, and the created module is
 * returned to the subclass.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.WorkspaceController;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Module;

public abstract class ModuleCommand extends SoftwareSystemTransactionalCommand
{
    /**
     * Static, so a name can be checked without building a command; an open software system is
     * required, because the validator comes from its WorkspaceController extension.
     */
    public static final ITextValidator getNameValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getNameValidator' must not be null";
        assert controller.hasSoftwareSystem() : "No software system openend";

        final WorkspaceController workspaceController = controller.getSoftwareSystem().getExtension(WorkspaceController.class);
        return workspaceController.getNameValidator();
    }

    /**
     * Name and description are fixed at construction and are never null, as the constructor
     * asserts.
     */
    private final String m_name;
    private final String m_description;

    protected ModuleCommand(IUserInterfaceAdapter adapter, ISoftwareSystemProvider provider, String name, String description)
    {
        super(adapter, provider);
        assert name != null : "Parameter 'name' of method 'CreateModuleCommand' must not be null";
        assert description != null : "Parameter 'description' of method 'CreateModuleCommand' must not be null";

        m_name = name;
        m_description = description;
    }

    protected final String getName()
    {
        return m_name;
    }

    protected final String getDescription()
    {
        return m_description;
    }

    /**
     * Final, so no subclass can drop the module-name check.
     */
    @Override
    public final Result createResult()
    {
        final Result enabled = super.createResult();
        // The name is validated only when the base result already succeeded, so at most one error
        // source reaches the user at a time; the validator is called with null as its first
        // argument.
        if (enabled.isSuccess() && !getNameValidator(getSystemProvider()).isValid(null, m_name).isSuccess())
        {
            enabled.addErrorMessage("No valid module name");
        }
        return enabled;
    }

    /**
     * The operation result is always shown through the UI adapter before returning, so callers
     * need not report success or failure themselves; they get whatever outcome the result carries.
     */
    protected final Module createModule(IWorkerContext workerContext, Module.IModuleType moduleType)
    {
        assert moduleType != null : "Parameter 'moduleType' of method 'createModule' must not be null";

        final WorkspaceController workspaceController = getSystemProvider().getSoftwareSystem().getExtension(WorkspaceController.class);

        final OperationResultWithOutcome<Module> result = workspaceController.createModule(workerContext, moduleType, getName(), getDescription());

        getUiAdapter().showOperationResult(result);

        return result.getOutcome();
    }
}

/*
 * Abstract base for commands that create a module in the open software system's workspace, with a
 * fixed name and description and a module type chosen by the subclass. isEnabled adds an error
 * when the workspace's module name validator rejects the name. createModule hands creation to the
 * workspace extension, passes the operation result to the interaction and returns the created
 * module. Because createModule is protected and final, subclasses only supply the module type.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Result;

public abstract class CreateModuleCommand extends SimpleSoftwareSystemBasedCommand
{
	private final String m_name;
	private final String m_description;

	/**
	 * Used by isEnabled and also public for callers outside the class; it requires an opened
	 * software system, because the validator is read from that system's workspace extension.
	 */
	public static final ITextValidator getNameValidator(final ISoftwareSystemProvider controller)
	{
		assert controller != null : "Parameter 'controller' of method 'getNameValidator' must not be null";
		assert controller.hasSoftwareSystem() : "No software system openend";

		return controller.getSoftwareSystem().getExtension(IWorkspaceExtension.class).getModuleNameValidator();
	}

	protected CreateModuleCommand(final ISoftwareSystemProvider provider, final ISimpleCommandInteraction interaction, final String name,
			final String description)
	{
		super(provider, interaction);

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

	@Override
	public final Result isEnabled()
	{
		final Result enabled = super.isEnabled();
		if (enabled.isSuccess())
		{
			// The name is checked only after the base checks pass, so a missing software system is
			// reported before this call could hit the validator's precondition; null is passed as
			// the validator's first argument.
			if (!getNameValidator(getController()).isValid(null, m_name).isSuccess())
			{
				enabled.addErrorMessage("No valid module name");
			}
		}
		return enabled;
	}

	protected final Module createModule(final IWorkerContext workerContext, final IModuleType moduleType)
	{
		assert workerContext != null : "Parameter 'workerContext' of method 'createModule' must not be null";
		assert moduleType != null : "Parameter 'moduleType' of method 'createModule' must not be null";

		final OperationResultWithOutcome<Module> result = getController().getSoftwareSystem().getExtension(IWorkspaceExtension.class)
				.createModule(workerContext, moduleType, getName(), getDescription());
		// The interaction processes the result, including any errors, before the outcome is
		// returned to the subclass.
		getInteraction().process(result);

		return result.getOutcome();
	}
}

/*
 * Applies edits to a C# module that is backed by a Visual Studio project file. The constructor
 * captures the requested name, description, project file, configuration and platform, and
 * internalRun compares them with the module's current values. A changed name or description goes
 * through the workspace extension's editModule. A changed file, configuration or platform goes
 * through the C# workspace extension, and its OperationResult reaches the interaction only on
 * failure. When nothing differs, the run logs at debug level and returns without touching the
 * model.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IWorkspaceExtension;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpProjectFile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class EditVsProjectFileBasedModuleCommand extends SimpleSoftwareSystemBasedCommand
{
    public static final ICommandId COMMAND_ID = CSharpCommandId.EDIT_VSPROJECTFILE_MODULE;
    private static final Logger LOGGER = LoggerFactory.getLogger(EditVsProjectFileBasedModuleCommand.class);

    private final CSharpProjectFileBasedModule module;
    private final String name;
    private final String description;
    private final String configuration;
    private final String platform;
    private final TFile projectFile;

    /**
     * Hands out the workspace's module name validator, so a name can be checked before this
     * command is built; a software system must be open, as the second assertion requires.
     */
    public static ITextValidator getNameValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getNameValidator' must not be null";
        assert provider.hasSoftwareSystem() : "No software system openend";
        return provider.getSoftwareSystem().getExtension(IWorkspaceExtension.class).getModuleNameValidator();
    }

    /**
     * Name and description may be empty but not null, while configuration and platform must be
     * non-empty; these checks only take effect when assertions are enabled.
     */
    public EditVsProjectFileBasedModuleCommand(ISoftwareSystemProvider softwareSystemProvider, ISimpleCommandInteraction interaction, CSharpProjectFileBasedModule module,
            String name, String description, TFile projectFile, String configuration, String platform)
    {
        super(softwareSystemProvider, interaction);

        assert module != null : "Parameter 'module' of method 'EditVsProjectFileBasedModuleCommand' must not be null";
        assert name != null : "Parameter 'name' of method 'EditVsProjectFileBasedModuleCommand' must not be null";
        assert description != null : "Parameter 'description' of method 'EditVsProjectFileBasedModuleCommand' must not be null";
        assert projectFile != null : "Parameter 'projectFile' of method 'EditVsProjectFileBasedModuleCommand' must not be null";
        assert configuration != null && configuration.length() > 0 : "Parameter 'configuration' of method 'EditVsProjectFileBasedModuleCommand' must not be empty";
        assert platform != null && platform.length() > 0 : "Parameter 'platform' of method 'EditVsProjectFileBasedModuleCommand' must not be empty";

        this.module = module;
        this.name = name;
        this.description = description;
        this.projectFile = projectFile;
        this.configuration = configuration;
        this.platform = platform;
    }

    @Override
    public final ICommandId getId()
    {
        return COMMAND_ID;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The local projectFile hides the field of the same name, so from here on this.projectFile
        // is the requested file and projectFile is the settings element currently stored under
        // ModuleSettings.
        final CSharpProjectFile projectFile = module.getUniqueChild(ModuleSettings.class).getUniqueChild(CSharpProjectFile.class);
        assert projectFile != null : "projectFile must exist as a child of ModuleSettings for module '" + module.getName() + "'";

        // The two flags are kept apart so that each part is edited only when it changed; for
        // example, a rename alone leaves the project file settings untouched.
        final boolean basePropertiesChanged = (!name.equals(module.getName()) || !description.equals(module.getDescription()));
        // A difference in any one of the file, configuration or platform triggers a project file
        // edit, and that edit passes all three requested values, not only the one that changed.
        final boolean projectFilePropertiesChanged = (!FileUtility.areEqual(this.projectFile, projectFile.getFile())
                || !configuration.equals(projectFile.getConfiguration()) || !platform.equals(projectFile.getPlatform()));

        if (!basePropertiesChanged && !projectFilePropertiesChanged)
        {
            LOGGER.debug(String.format("No changes detected for module '%s'", module.getName()));
            return;
        }

        // The name and description edit runs with the default worker context, not the one passed
        // to internalRun.
        if (basePropertiesChanged)
        {
            getSoftwareSystem().getExtension(IWorkspaceExtension.class).editModule(DefaultWorkerContext.INSTANCE, module,
                    name, description);
        }

        // This step runs after the base edit, so the module name read below for the result label
        // is read after any rename has been applied.
        if (projectFilePropertiesChanged)
        {
            final ICSharpWorkspaceExtension workspaceExtension = getSoftwareSystem().getExtension(ICSharpWorkspaceExtension.class);
            final OperationResult result = new OperationResult("Edit C# project file based module '" + module.getName());
            workspaceExtension.editProjectFileBasedModule(module, this.projectFile, configuration, platform, result);

            // A successful result is dropped; only failures are handed to the interaction for
            // processing.
            if (result.isFailure())
            {
                getInteraction().process(result);
            }
        }
    }
}

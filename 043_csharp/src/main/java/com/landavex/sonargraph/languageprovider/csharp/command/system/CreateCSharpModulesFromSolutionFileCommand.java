/*
 * Adds C# modules to the current software system from a Visual Studio solution file, using the C#
 * workspace extension's solution import in MODULE_ADDITION mode. The solution info, the root
 * project and the configuration and platform names are all fixed at construction, so nothing is
 * gathered at run time. The interaction only hears about the import when it fails.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.SimpleSoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.IVisualStudioProjectReferenceInfo;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

public class CreateCSharpModulesFromSolutionFileCommand extends SimpleSoftwareSystemBasedCommand
{
    private SolutionFileInfo solutionFileInfo;
    private String configurationName;
    private String platformName;
    /**
     * May be null: unlike the other inputs, the constructor does not check it, and it is passed
     * unchanged to the import.
     */
    private IVisualStudioProjectReferenceInfo rootProject;

    public CreateCSharpModulesFromSolutionFileCommand(final ISimpleCommandInteraction interaction, final ISoftwareSystemProvider softwareSystemProvider, final SolutionFileInfo solutionFileInfo, final IVisualStudioProjectReferenceInfo rootProject, final String configurationName, final String platformName)
    {
        super(softwareSystemProvider, interaction);

        assert solutionFileInfo != null : "Parameter 'solutionFileInfo' of method 'CreateCSharpModulesFromSolutionFileCommand' must not be null";
        // Configuration and platform must be non-empty names; they are forwarded as-is to the
        // import call.
        assert configurationName != null && configurationName.length() > 0 : "Parameter 'configurationName' of method 'CreateCSharpModulesFromSolutionFileCommand' must not be empty";
        assert platformName != null && platformName.length() > 0 : "Parameter 'platformName' of method 'CreateCSharpModulesFromSolutionFileCommand' must not be empty";

        this.solutionFileInfo = solutionFileInfo;
        this.configurationName = configurationName;
        this.platformName = platformName;
        this.rootProject = rootProject;
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.CREATE_MODULES_FROM_SOLUTION_FILE;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        ICSharpWorkspaceExtension extension = getSoftwareSystem().getExtension(ICSharpWorkspaceExtension.class);
        // MODULE_ADDITION is used here because modules are added to an existing system; the
        // command that builds a new system from a solution passes SYSTEM_CREATION instead.
        final OperationResult result = extension.createModulesFromSolutionFileImport(workerContext, solutionFileInfo, rootProject, configurationName, platformName, ICSharpWorkspaceExtension.ModuleImportMode.MODULE_ADDITION);
        // A successful import is not reported; only a failed result reaches the interaction's
        // process call.
        if (result.isFailure())
        {
            getInteraction().process(result);
        }
    }
}

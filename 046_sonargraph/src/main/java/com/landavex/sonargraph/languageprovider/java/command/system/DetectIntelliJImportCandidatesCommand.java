/*
 * The constructor fixes the project directory, and internalRun passes it to the installation's
 * WorkspaceImporter and forwards the full result to the interaction whether it succeeded or not.
 * Two static helpers return that same importer's path validators, one for a project file and one
 * for the root directory. Because they are static, they can be used before any command instance
 * exists.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.controller.system.WorkspaceImporter;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

/**
 * Loads module candidates from a project directory through the installation's WorkspaceImporter
 * and passes the outcome to the interaction.
 */
public final class DetectIntelliJImportCandidatesCommand extends DetectImportCandidatesCommand<DetectImportCandidatesCommand.IDetectImportCandidatesInteraction>
{
    /**
     * Returned by getId, so every instance reports the same identifier.
     */
    public final static ICommandId commandId = JavaCommandId.DETECT_INTELLIJ_IMPORT_CANDIDATES;

    /**
     * Guaranteed non-null by the constructor's assertion, and it is the only input to
     * loadModuleCandidates.
     */
    private final TFile projectDirectory;

    public DetectIntelliJImportCandidatesCommand(ISoftwareSystemProvider softwareSystemProvider, IDetectImportCandidatesInteraction interaction,
            TFile projectDirectory)
    {
        super(softwareSystemProvider, interaction);
        assert projectDirectory != null : "Parameter 'projectDirectory' of method 'DetectIntelliJImportCandidatesCommand' must not be null";
        this.projectDirectory = projectDirectory;
    }

    /**
     * The validator comes from createPathValidator, whereas getProjectDirectoryValidator asks the
     * same importer for createRootPathValidator.
     */
    public static IPathValidator getProjectFileValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getProjectFileValidator' must not be null";

        return softwareSystemProvider.getInstallation().getExtension(WorkspaceImporter.class).createPathValidator();
    }

    /**
     * Same installation lookup as getProjectFileValidator, returning the root-path validator
     * instead.
     */
    public static IPathValidator getProjectDirectoryValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getProjectDirectoryValidator' must not be null";

        return softwareSystemProvider.getInstallation().getExtension(WorkspaceImporter.class).createRootPathValidator();
    }

    @Override
    public ICommandId getId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The worker context is not passed on to the load. The result is not checked here, so
        // processDetectModulesResult receives a failed load just as it receives a successful one.
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = getController().getInstallation()
                .getExtension(WorkspaceImporter.class).loadModuleCandidates(projectDirectory);

        getInteraction().processDetectModulesResult(result);
    }
}

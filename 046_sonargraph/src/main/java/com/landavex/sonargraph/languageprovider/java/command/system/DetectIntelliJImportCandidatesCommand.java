package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.WorkspaceImporter;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

/**
 * Loads module candidates from a project directory through the installation's WorkspaceImporter
 * and stores the outcome for getResult.
 */
public final class DetectIntelliJImportCandidatesCommand extends DetectImportCandidatesCommand
{
    public final static CommandId commandId = JavaCommandId.DETECT_INTELLIJ_IMPORT_CANDIDATES;

    private final TFile projectDirectory;

    public DetectIntelliJImportCandidatesCommand(ISoftwareSystemProvider softwareSystemProvider, TFile projectDirectory)
    {
        super(softwareSystemProvider);
        assert projectDirectory != null : "Parameter 'projectDirectory' of method 'DetectIntelliJImportCandidatesCommand' must not be null";
        this.projectDirectory = projectDirectory;
    }

    /**
     * Both validators are static, so a path can be checked before any command exists, and neither
     * needs a software system. This one uses createPathValidator, while the directory validator
     * uses createRootPathValidator.
     */
    public static IPathValidator getProjectFileValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getProjectFileValidator' must not be null";

        return softwareSystemProvider.getInstallation().getExtension(WorkspaceImporter.class).createPathValidator();
    }

    public static IPathValidator getProjectDirectoryValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getProjectDirectoryValidator' must not be null";

        return softwareSystemProvider.getInstallation().getExtension(WorkspaceImporter.class).createRootPathValidator();
    }

    @Override
    public CommandId getCommandId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = ((WorkspaceImporter) getSoftwareSystemProvider().getInstallation()
                .getExtension(WorkspaceImporter.class)).loadModuleCandidates(projectDirectory);

        // The result is stored but not reported, since this command has no interaction.
        setResult(result);
    }
}

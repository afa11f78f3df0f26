/*
 * Detects module candidates in an Eclipse workspace directory. It hands the directory to the
 * installation's ExtensionImporter and stores the loaded outcome as this command's result. The
 * static getWorkspaceValidator returns a path validator from the same importer, so a caller can
 * check a workspace path before building the command.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspaceimport.ImportModuleCandidate;
import com.landavex.sonargraph.languageprovider.java.controller.system.ExtensionImporter;

import de.schlichtherle.truezip.file.TFile;

import java.util.Set;

public final class DetectEclipseWorkspaceImportCandidatesCommand extends DetectImportCandidatesCommand
{
    public final static CommandId commandId = JavaCommandId.DETECT_ECLIPSE_IMPORT_CANDIDATES;

    private final TFile eclipseWorkspace;

    public DetectEclipseWorkspaceImportCandidatesCommand(ISoftwareSystemProvider controller, TFile eclipseWorkspace)
    {
        super(controller);
        assert eclipseWorkspace != null : "Parameter 'eclipseWorkspace' of method 'DetectEclipseWorkspaceImportCandidatesCommand' must not be null";
        this.eclipseWorkspace = eclipseWorkspace;
    }

    /**
     * Static so that a path can be validated before any command instance exists. The validator
     * comes from the same importer that loads the candidates.
     */
    public static IPathValidator getWorkspaceValidator(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'softwareSystemProvider' of method 'getWorkspaceValidator' must not be null";

        return ((ExtensionImporter) provider.getInstallation().getExtension(ExtensionImporter.class)).createPathValidator();
    }

    @Override
    public CommandId getCommandId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // No interaction is involved here. The outcome, whether success or failure, goes straight
        // to setResult for whoever runs the command to read.
        final OperationResultWithOutcome<Set<ImportModuleCandidate>> result = ((ExtensionImporter) getSoftwareSystemProvider().getInstallation()
                .getExtension(ExtensionImporter.class)).loadModuleCandidates(eclipseWorkspace);
        setResult(result);
    }
}

/*
 * Imports a C# solution in two steps through a caller-supplied interaction. The interaction first
 * fills a SolutionFileData with the chosen solution file, then the installation's
 * VisualStudioImportApi reads the solution's projects, and the resulting outcome goes back to the
 * interaction. The command reports itself as not undoable.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.SolutionFileCommand;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.VisualStudioImportApi;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;

import java.util.List;

public final class ImportCSharpSolutionFileCommand extends SolutionFileCommand
{
    /**
     * Callback contract: collectSolutionFile fills the given SolutionFileData and returns false to
     * cancel, and processResult receives the outcome of reading the solution's projects.
     */
    public interface IInteraction extends ICommandInteraction
    {
        boolean collectSolutionFile(SolutionFileData data);

        void processResult(OperationResultWithOutcome<List<ProjectInfo>> result);
    }

    private final IInteraction interaction;

    public ImportCSharpSolutionFileCommand(ISoftwareSystemProvider softwareSystemProvider, IInteraction interaction)
    {
        super(softwareSystemProvider);
        assert interaction != null : "Parameter 'interaction' of method 'ImportCSharpSolutionFileCommand' must not be null";

        this.interaction = interaction;
    }

    @Override
    public final ICommandId getId()
    {
        return CSharpCommandId.IMPORT_SOLUTION_FILE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    /**
     * The validator comes from the installation's VisualStudioImportApi, the same extension that
     * internalRun uses to read the solution.
     */
    public static IPathValidator getSolutionFileValidator(ISoftwareSystemProvider softwareSystemProvider)
    {
        assert softwareSystemProvider != null : "Parameter 'softwareSystemProvider' of method 'getSolutionFileValidator' must not be null";

        return softwareSystemProvider.getInstallation().getExtension(VisualStudioImportApi.class).getSolutionPathValidator();
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final SolutionFileData importData = new SolutionFileData();
        // If the interaction returns false, the run ends here and no solution is read.
        if (!interaction.collectSolutionFile(importData))
        {
            return;
        }

        final VisualStudioImportApi extension = getController().getInstallation().getExtension(VisualStudioImportApi.class);

        // The interaction receives the whole result, including any failure.
        interaction.processResult(extension.readSolutionProjects(importData.getSolutionFile()));
    }
}

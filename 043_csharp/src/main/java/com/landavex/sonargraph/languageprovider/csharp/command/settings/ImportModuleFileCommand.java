/*
 * Imports a single module file through the installation's VisualStudioImportApi and keeps the
 * import outcome for getResult. Configuration and platform are optional and are only used as a
 * pair. By default the file goes to importProjectFile; after setUseConfiguredExecutor(true) it
 * goes to importFromFile, which also gets the solution directory.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.settings.SolutionFileInfo;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.VisualStudioImportApi;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

import de.schlichtherle.truezip.file.TFile;

public final class ImportModuleFileCommand extends SonargraphCommand
{
    private final TFile moduleFile;
    private final TFile solutionDir;
    private final String platform;
    private final String configuration;
    private OperationResultWithOutcome<VsProjectImportModuleDto> result;
    private boolean useConfiguredExecutor = false;

    /**
     * Leaves configuration, platform and solution directory null, so internalRun passes no
     * configuration pair.
     */
    public ImportModuleFileCommand(ISoftwareSystemProvider controller, TFile moduleFile)
    {
        this(controller, moduleFile, null, null, null);
    }

    public ImportModuleFileCommand(ISoftwareSystemProvider controller, TFile moduleFile, String configuration, String platform, TFile solutionDir)
    {
        super(controller);
        assert moduleFile != null : "Parameter 'moduleFile' of method 'ImportModuleFileCommand' must not be null";
        this.moduleFile = moduleFile;
        this.configuration = configuration;
        this.platform = platform;
        this.solutionDir = solutionDir;
    }

    /**
     * Takes effect only if called before the command runs, since internalRun reads the flag once.
     */
    public void setUseConfiguredExecutor(boolean flag)
    {
        this.useConfiguredExecutor = flag;
    }

    @Override
    public final ICommandId getId()
    {
        return CSharpCommandId.VISUAL_STUDIO_PROJECT_FILE_IMPORT;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        final VisualStudioImportApi importer = getController().getInstallation().getExtension(VisualStudioImportApi.class);
        assert importer != null : "Extension ICSharpVisualStudioImporter is not available";
        SolutionFileInfo.ConfigurationAndPlatform configAndPlatform = null;
        // Both values are needed: with configuration "Debug" and platform null, null is passed to
        // the importer instead of a pair.
        if (this.configuration != null && this.platform != null)
        {
            configAndPlatform = new SolutionFileInfo.ConfigurationAndPlatform(this.configuration, this.platform);
        }
        // The solution directory is used only on the configured-executor path; the default path
        // ignores it.
        if (!useConfiguredExecutor)
        {
            result = importer.importProjectFile(moduleFile, configAndPlatform);
        }
        else
        {
            result = importer.importFromFile(moduleFile, configAndPlatform, solutionDir);
        }
    }

    /**
     * Null until internalRun has run.
     */
    public OperationResultWithOutcome<VsProjectImportModuleDto> getResult()
    {
        return result;
    }

}

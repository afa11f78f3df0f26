/*
 * Declares the lifecycle of a software system: validators for text and several path kinds; opening
 * or reopening systems from files, snapshot files or dynamic journals; and copying, creating,
 * saving, exporting and closing them. Refresh happens in two steps: prepareRefresh yields a
 * PrepareRefreshResult, and refreshSystem then consumes it.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.dynamic.DynamicSystemInfo;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SoftwareSystemController extends ISoftwareSystemProvider
{
    TransactionController getSystemData();

    ITextValidator getTextValidator();

    /**
     * Separate validators cover source, configuration and data paths; a fourth one, for reports,
     * is declared further down.
     */
    IPathValidator getSourcePathValidator();

    IPathValidator getConfigPathValidator();

    IPathValidator getDataPathValidator();

    String resolvePath(TFile baseDir, String path);

    /**
     * A variant of opening that also takes a password, a system description and an
     * ImportQualityModel alongside the open options.
     */
    OperationResult openSystemWithQualityModel(IWorkerContext context, TFile file, EnumSet<OpenOption> openOptions, String password,
            String systemDescription, ImportQualityModel model);

    /**
     * Given a source and a target file, yields a list of TFile as its outcome.
     */
    OperationResultWithOutcome<List<TFile>> collectFiles(final IWorkerContext context, final TFile source, final TFile target);

    OperationResult copySystem(final IWorkerContext context, final TFile target, final TFile report);

    OperationResult createSystem(final IWorkerContext context, final TFile path);

    OperationResult openSystemFile(final IWorkerContext context, final TFile file, final EnumSet<OpenOption> openOptions);

    /**
     * A dynamic system opens from a journal file, together with a file path listener, a
     * DynamicSystemInfo, an adapter id string and a configuration path.
     */
    OperationResult openDynamicSystem(final IWorkerContext context, final TFile journal, final EnumSet<OpenOption> options, final IFilePathListener filePathListener,
            final DynamicSystemInfo info, final String confAdapterId, final TFile configPath);

    boolean isEqualPath(final String left, final String right);

    OperationResult saveSystemAs(IWorkerContext context, String newSystemDirectory, String reportDirectory, Map<String, String> tunableConfig);

    OperationResult saveSystem();

    /**
     * The map pairs modifiable files with the modification to apply when they are saved.
     */
    OperationResult saveModifiedFiles(IWorkerContext context, final List<IModifiableFile> modifiedFiles,
            Map<IModifiableFile, IModificationOnSave> modificationsOnSave);

    OperationResult validateSystem(IWorkerContext context);

    OperationResult exportSystem(IWorkerContext context, String newSystemDirectory, TFile targetSnapshotFile);

    OperationResult closeSystem(IWorkerContext context);

    IPathValidator getReportPathValidator();

    boolean hasUnsavedChanges();

    OperationResult reopenSystem(final IWorkerContext context, final TFile snapshotFile, final boolean withWarnings);

    OperationResult discardChanges();

    /**
     * The first refresh step takes the options and languages to refresh; the PrepareRefreshResult
     * it returns is what refreshSystem expects.
     */
    PrepareRefreshResult prepareRefresh(final IWorkerContext context, final Set<IRefreshOption> refreshOptions, final Set<Language> languagesToRefresh);

    OperationResult refreshSystem(IWorkerContext context, PrepareRefreshResult refreshResult);

    /**
     * Applies a list of ModuleDelta values, with refresh options and a file path listener of the
     * same type used when opening a dynamic system.
     */
    OperationResult applyModuleDeltas(final IWorkerContext context, final List<ModuleDelta> deltas, final Set<IRefreshOption> refreshOptions,
            final IFilePathListener fileListener);

    OperationResult updateSettings(final Map<String, String> tunableConfig);

    void setAnalyzerExecutionLevel(AnalyzerExecutionLevel executionLevel);
}

/*
 * Declares the controller that creates, opens, saves, refreshes and closes a software system, on
 * top of ISoftwareSystemProvider. It exposes validators for names and paths, a transaction
 * provider, and the operations that act on snapshots and on extracted or attached systems. Refresh
 * is split in two: prepareRefresh turns a set of refresh options into a PrepareRefreshResult, and
 * the refresh overload that takes that result carries out the change. Most operations take an
 * IWorkerContext and report through OperationResult; closeSoftwareSystem, the no-argument
 * saveSoftwareSystem and applyInstallationSpecificParameters take no context.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ISoftwareSystemController extends ISoftwareSystemProvider
{
    ITransactionProvider getTransactionProvider();

    /**
     * Overrides the provider's declaration without changing its type; the base-directory validator
     * below does the same.
     */
    @Override
    ITextValidator getSoftwareSystemNameValidator();

    @Override
    IPathValidator getSoftwareSystemBaseDirectoryValidator();

    /**
     * Separate validators for the system directory and for snapshot locations, in addition to the
     * base-directory validator.
     */
    IPathValidator getSoftwareSystemDirectoryValidator();

    IPathValidator getSnapshotLocationValidator();

    String validateOverwrite(TFile parentFile, String entryName);

    /**
     * The EnumSet of OpenOption values and the Language come first; the ImportQualityModel is the
     * last argument.
     */
    OperationResult createSoftwareSystem(IWorkerContext context, TFile softwareSystemParentDirectory, EnumSet<OpenOption> options,
            Language language, String softwareSystemName, String description, ImportQualityModel importQualityModel);

    /**
     * Takes the same snapshot file and parent directory as openSnapshotAttached; the outcome is
     * typed as a list of TFiles.
     */
    OperationResultWithOutcome<List<TFile>> isOpenSnapshotAttachedPossible(IWorkerContext context, TFile snapshotFile,
            TFile softwareSystemParentDirectory);

    OperationResult openSnapshotAttached(IWorkerContext context, TFile snapshotFile, TFile softwareSystemParentDirectory);

    OperationResult openSnapshot(IWorkerContext context, TFile snapshotFile);

    OperationResult openSoftwareSystem(IWorkerContext context, TFile softwareSystemFile, EnumSet<OpenOption> openOptions);

    /**
     * Extended overload that also takes a path listener, dynamic system info, a base directory
     * path string and a mount path.
     */
    OperationResult openSoftwareSystem(IWorkerContext context, TFile softwareSystemFile, EnumSet<OpenOption> openOptions,
            IFilePathListener pathListener, DynamicSystemInfo dynamicSystemInfo, String systemBaseDirectoryPath, TFile mountPath);

    /**
     * Takes the same name and description as editSoftwareSystem and answers with a boolean instead
     * of performing the edit.
     */
    boolean editRequiresSave(String softwareSystemName, String softwareSystemDescription);

    OperationResult editSoftwareSystem(IWorkerContext context, String softwareSystemName, String softwareSystemDescription,
            Map<String, String> licenseProperties);

    OperationResult saveSoftwareSystem();

    /**
     * Takes the modified files together with a map from file to IModificationOnSave.
     */
    OperationResult save(IWorkerContext context, List<IModifiableFile> modified,
            Map<IModifiableFile, IModificationOnSave> modificationOnSave);

    OperationResult saveSoftwareSystem(IWorkerContext context);

    OperationResult saveSoftwareSystemAs(IWorkerContext context, String softwareSystemName, TFile softwareSystemFile);

    OperationResult clear(IWorkerContext context);

    /**
     * This validator, offerSaveToOnExtractedAndAttachedSoftwareSystemClose and
     * prepareExtractedAndAttachedSoftwareSystemClose all concern closing an extracted and attached
     * system; the prepare step takes the target directory and a delete-on-exit flag.
     */
    IPathValidator getPathValidatorOnExtractedAndAttachedSoftwareSystemClose();

    boolean offerSaveToOnExtractedAndAttachedSoftwareSystemClose();

    OperationResult prepareExtractedAndAttachedSoftwareSystemClose(IWorkerContext context, TFile directory, boolean deleteOnExit);

    OperationResult closeSoftwareSystem();

    /**
     * First half of the two-step refresh; its result is the input of the refresh overload that
     * follows.
     */
    PrepareRefreshResult prepareRefresh(IWorkerContext context, Set<IRefreshOption> refreshOptions);

    OperationResult refresh(IWorkerContext context, PrepareRefreshResult prepareRefreshResult);

    /**
     * Single-call refresh driven by explicit module deltas, refresh options and a file path
     * listener, without a prepare step.
     */
    OperationResult refresh(IWorkerContext context, List<ModuleDelta> moduleDeltas, Set<IRefreshOption> refreshOptions,
            IFilePathListener filePathListener);

    OperationResult applyInstallationSpecificParameters(Map<String, String> parameters);

    /**
     * Returns void, so changing the execution level gives no OperationResult.
     */
    void setAnalyzerExecutionLevel(AnalyzerExecutionLevel mode);
}

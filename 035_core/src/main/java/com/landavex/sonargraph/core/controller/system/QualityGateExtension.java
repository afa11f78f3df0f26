/*
 * Keeps the quality gate files on disk and the quality gate elements in the model in step, and
 * carries out the user's edits of gates, their conditions and their exclude filters. At system
 * start it runs two file migrations. After initialization, any relevant configuration change and
 * each import, it cross-checks the quality-gate check configuration against the gates present,
 * marking gates checked or unchecked and raising issues for listed paths with no file. Refresh and
 * import both go through addQualityGate, which loads a file with QualityGatePersistence into a new
 * or existing gate. The condition and exclude-filter edits share one order: cancel and reset the
 * SYSTEM_DIFF and QUALITY_GATE analyzer groups, change the model, mark the gate as needing save,
 * call finishModification, then rerun the groups that the reset returned.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.IQualityGateFileProvider;
import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.migration.QualityGateResolutionMigration;
import com.landavex.sonargraph.core.controller.system.migration.QualityGateSeverityMigration;
import com.landavex.sonargraph.core.controllerinterface.system.IQualityGateExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.QualityGateCheckConfiguration;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractCurrentIssueQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractIssueDiffAgainstBaselineConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentIssueQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.IssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.IssueDiffAgainstBaselineConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.MetricValueDiffQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilter;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateExcludeFilterInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGates;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueDiffAgainstBaselineConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateCondition;
import com.landavex.sonargraph.core.model.system.qualitygate.ThresholdIssueQualityGateConditionInfo;
import com.landavex.sonargraph.core.model.system.qualitygate.issue.QualityGateCheckConfigurationInconsistent;
import com.landavex.sonargraph.core.persistence.qualitygate.QualityGatePersistence;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Besides reacting to lifecycle callbacks and serving gate edits, the class acts as the delta key
 * for its own files: the provider built in prepareRefresh and the visitor built in refreshFiles
 * both return this instance from getKey, so detection and visiting are tied to the same key.
 */
public final class QualityGateExtension extends QualityGateExtensionBase implements IQualityModelProvider, IQualityGateFileProvider, IModifiableFileProvider, ISoftwareSystemLifecycleListener, IQualityGateExtension, IModifiableFileDeltaKey
{
    /**
     * Used after every model change to publish the modifications. The constructor registers this
     * object as a listener on it.
     */
    private final IFinishModelProcessor finishModelProcessor;

    public QualityGateExtension(Installation systemInstallation, SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor)
    {
        super(systemInstallation, softwareSystem);
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'QualityGateExtension' must not be null";
        this.finishModelProcessor = finishModelProcessor;
        // The field is assigned before the listener is added, so any callback arriving through the
        // processor already finds it set.
        this.finishModelProcessor.addListener(this);
    }

    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";
        // The Files child must already exist. getUniqueExistingChild is used wherever this class
        // needs the quality gates directory or the Files element.
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final QualityGates qualityGates = files.getQualityGatesDirectory();

        final TFile directory = qualityGates.getDirectoryFile();
        final String currentVersion = this.getInstallation().getVersion().toString();
        // A system opened from a snapshot still runs both migrations, but with writeToDisk false,
        // so files on disk are left as they are.
        final boolean writeToDisk = getSoftwareSystem().getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT;

        // Severity migration runs before resolution migration. Both use the installation's current
        // version and the same directory, and both report into the same result.
        new QualityGateSeverityMigration(writeToDisk, false).migrate(currentVersion, directory, result);
        new QualityGateResolutionMigration(writeToDisk, true).migrate(currentVersion, directory, result);
    }

    @Override
    public void initialized(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        // The check runs here rather than on the OPEN configuration change (see
        // analyzerConfigurationChanged), so it happens once the system is fully initialized.
        checkQualityGateCheckConfiguration(softwareSystem);
    }

    /**
     * Derives each gate's checked flag from the check configuration and reports listed paths with
     * no matching gate. Example: the configuration lists "./A" and "./B", and the directory holds
     * gates "./A" and "./C". A is set checked. B gets an inconsistency issue and a warning. C,
     * left over in the map, is set unchecked. When the configuration file exists but the
     * configuration is null, the issues are still cleared but no checked flag changes.
     */
    private void checkQualityGateCheckConfiguration(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'checkQualityGateCheckConfiguration' must not be null";
        final IAnalyzerController analyzerExtension = softwareSystem.getExtension(IAnalyzerController.class);
        final AnalyzerConfigurationFile analyzerConfigurationFile = analyzerExtension.getAnalyzerConfigurationFile(CoreAnalyzerId.QUALITY_GATES);
        if (analyzerConfigurationFile == null)
        {
            //no configuration file, so nothing to check
            return;
        }
        //remove all issues first
        analyzerConfigurationFile.removeIssues();

        final AnalyzerConfiguration configuration = analyzerExtension.getConfiguration(CoreAnalyzerId.QUALITY_GATES);
        if (configuration != null)
        {
            // Collectors.toMap throws IllegalStateException on duplicate keys, so two gates
            // sharing an identifying path would make this step fail.
            final Map<String, QualityGate> identifyingPathToQualityGate = getQualityGatesDirectory().getChildren(QualityGate.class)
                    .stream().collect(Collectors.toMap(ModifiableFile::getIdentifyingPath, qg -> qg));

            assert configuration instanceof QualityGateCheckConfiguration : "Unexpected class in method 'initialized': " + configuration;
            final QualityGateCheckConfiguration qualityGateCheckConfiguration = (QualityGateCheckConfiguration)configuration;
            // Warnings are reset for the same reason the issues are cleared: after this call only
            // paths that are currently missing carry a warning.
            qualityGateCheckConfiguration.resetWarnings();
            for (String nextIdentifyingPath : qualityGateCheckConfiguration.getIdentifyingPaths())
            {
                // remove instead of get is what makes the second loop work. Every gate matched by
                // a listed path leaves the map, so only unlisted gates remain afterwards.
                final QualityGate qualityGate = identifyingPathToQualityGate.remove(nextIdentifyingPath);
                if (qualityGate == null)
                {
                    analyzerConfigurationFile.addIssue(new QualityGateCheckConfigurationInconsistent(analyzerConfigurationFile,
                            "Quality Gate file '" + nextIdentifyingPath + "' not found."));
                    // The missing path is reported twice: once as an issue on the configuration
                    // file and once as a warning attached to that path inside the configuration.
                    qualityGateCheckConfiguration.setWarning(nextIdentifyingPath, "Quality Gate file not found.");
                }
                else
                {
                    qualityGate.setChecked(true);
                }
            }
            //everything left in 'identifyingPathToQualityGate' must be unchecked
            for (QualityGate nextToSetUnchecked : identifyingPathToQualityGate.values())
            {
                nextToSetUnchecked.setChecked(false);
            }
        }
    }

    @Override
    public void analyzerConfigurationChanged(IWorkerContext workerContext, AnalyzerConfigurationChangeMode mode, AnalyzerConfiguration configuration, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationChanged' must not be null";
        assert mode != null : "Parameter 'mode' of method 'configurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChanged' must not be null";

        // Nothing is done while the configuration is being opened. The initial check runs from
        // initialized instead.
        if (mode == AnalyzerConfigurationChangeMode.OPEN)
        {
            return;
        }
        // Configuration changes for other analyzers are ignored. The QUALITY_GATES_MODIFIED flag
        // and the re-check happen only when this analyzer's configuration is involved.
        if (!configuration.affects(CoreAnalyzerId.QUALITY_GATES))
        {
            //nothing to do
            return;
        }
        // A caller may pass null for modifications. The check then still runs, but nothing is
        // reported as modified.
        if (modifications != null)
        {
            modifications.add(Modification.QUALITY_GATES_MODIFIED);
        }

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        // Rebuilds the checked flags, issues and warnings from the changed configuration. This is
        // the same work done in initialized and importFinished.
        checkQualityGateCheckConfiguration(softwareSystem);
    }

    /**
     * Guard used by delete, create and editCoreInfo before they touch disk. The directory is
     * created if needed. Only if that succeeded are the check configuration file and the quality
     * gate files, filtered by their extensions, compared with disk. Any difference adds
     * FILE_SYSTEM_OUT_OF_SYNC, which makes the result fail and stops the caller.
     */
    @Override
    public void checkOutOfSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";
        getQualityGatesDirectory().enforceExistence(result);
        if (result.isSuccess())
        {
            if (SoftwareSystemFilesDirectory.isOutOfSync(this.getQualityGateCheckConfigurationFile()) || getQualityGatesDirectory().isOutOfSync(CoreFileType.QUALITY_GATE.getExtensions()))
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean onSystemOpen, PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        // Unlike checkOutOfSync, this uses checkExistence rather than enforceExistence and takes
        // no result, so no directory problem is reported from here.
        getQualityGatesDirectory().checkExistence();
        // The anonymous provider describes this extension's files to the detector: one directory,
        // a single file type, and a rule that any QualityGate in the model counts as one of its
        // files. The detector then produces the delta that refreshFiles visits.
        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return QualityGateExtension.this;
            }

            @Override
            public boolean exists(IModifiableFile modifiableFile)
            {
                assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exists' must not be null";
                // Ownership is decided by type alone. Every model file that is a QualityGate
                // belongs to this extension; any other type does not.
                return modifiableFile instanceof QualityGate;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                return QualityGateExtension.this.getQualityGatesDirectory();
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Collections.singletonList(CoreFileType.QUALITY_GATE);
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                // The same image name is returned for every file type; the fileType argument is
                // not consulted.
                return QualityGate.class.getSimpleName();
            }
        });
    }

    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";
        // Applies a detected delta. A modified file is reloaded into its existing gate. A deleted
        // file's gate is removed from the model only, since the file is already gone. An added
        // file becomes a new gate when it loads. None of these paths saves to disk, because
        // saveToDisk is false.
        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return QualityGateExtension.this;
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null && modified instanceof QualityGate : "Unexpected class in method 'visitModified': " + modified;
                // The file serves as both content and model file because the gate is reloaded in
                // place from the file that changed.
                addQualityGate(modified.getFile(), modified.getFile(), (QualityGate)modified, false);
            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null && deleted instanceof QualityGate : "Unexpected class in method 'visitDeleted': " + deleted;
                final QualityGate toBeRemoved = (QualityGate)deleted;
                // Removing the gate does not touch the check configuration. A listed path
                // therefore shows up as "not found" the next time
                // checkQualityGateCheckConfiguration runs.
                toBeRemoved.remove();
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                final TFile file = added.getFile();
                // Only the added path keeps the load messages, so a file that fails to parse is
                // reported in the refresh result and is not added to the model.
                result.addMessagesFrom(addQualityGate(file, file, null, false));
            }
        }, true);
    }

    /**
     * Builds a new persistence object on every call from the installation version and the quality
     * gates directory. No persistence state is shared between loads and saves.
     */
    QualityGatePersistence getQualityGatePersistence()
    {
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        return new QualityGatePersistence(this, getInstallation().getVersion(), files.getQualityGatesDirectory(),
                this.getSoftwareSystem().getUniqueExistingChild(Files.class));
    }

    /**
     * Loads contentFile into a gate and, if asked, writes the gate to modelFile. Refresh passes
     * the same file twice and no save. Import passes a separate target and saves. With a null
     * qualityGate a new gate is created. Otherwise the given gate's condition containers are
     * dropped and filled again from the file. The returned result carries the load messages plus
     * any save messages.
     */
    private OperationResult addQualityGate(TFile contentFile, TFile modelFile, QualityGate qualityGate, boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'addQualityGate' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'addQualityGate' must not be null";
        final QualityGates qualityGates = getQualityGatesDirectory();
        final QualityGatePersistence persistence = getQualityGatePersistence();
        final OperationResultWithOutcome<QualityGate> loadResult;

        if (qualityGate == null)
        {
            //new quality gate
            qualityGate = new QualityGate(qualityGates, new TFile(qualityGates.getFile(), contentFile.getName()), contentFile.lastModified(), "",
                    getSoftwareSystem().getUniqueExistingChild(Files.class));

            loadResult = persistence.load(contentFile, qualityGate);
            if (loadResult.isSuccess())
            {
                //Add only successfully loaded element
                qualityGates.addChild(qualityGate);
            }
        }
        else
        {
            //refreshing existing quality gate
            qualityGate.removeChildren(CurrentSystemConditions.class);
            qualityGate.removeChildren(DiffAgainstBaselineConditions.class);

            loadResult = persistence.load(contentFile, qualityGate);
            // The gate is marked as reloaded with the content file's timestamp even if the load
            // reported errors.
            qualityGate.reloaded(contentFile.lastModified(), false);
        }

        // Saving depends on the load: a failed load is never written to the target. On a
        // successful save the gate is flagged as existing on disk and its timestamp is reset. A
        // failed save leaves those flags alone and only adds its messages.
        if (saveToDisk && loadResult.isSuccess())
        {
            //write the loaded quality gate to the model file
            final OperationResult saveResult = persistence.save(qualityGate, modelFile);
            loadResult.addMessagesFrom(saveResult);
            if (saveResult.isSuccess())
            {
                qualityGate.setExistsOnDisk(true);
                qualityGate.resetTimestamp();
            }
            // Called whether or not the save worked.
            TrueZipFacade.clear(modelFile);
        }
        return loadResult;
    }

    /**
     * Deletes the given gates: each gate's file is removed from disk and
     * the gate is removed from the model. The list must not be empty. The operation stops before
     * touching anything when the consistency check fails.
     */
    @Override
    public OperationResult delete(IWorkerContext workerContext, List<QualityGate> qualityGates)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'delete' must not be null";
        assert qualityGates != null && !qualityGates.isEmpty() : "Parameter 'qualityGates' of method 'delete' must not be empty";
        final OperationResult result = new OperationResult("Delete " + qualityGates.size() + " quality gate(s)");
        // Nothing is deleted when disk and model disagree. The caller gets the out-of-sync error
        // and should refresh first.
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }
        // Read-only access is enough here: paths are removed through removeValue on the
        // configuration returned, and finishWithQualityGateCheckConfigurationUpdate then saves the
        // configuration file.
        final QualityGateCheckConfiguration configuration = getQualityGateCheckConfiguration(false);
        final List<String> identifyingPathsToRemove = new ArrayList<>();
        for (QualityGate next : qualityGates)
        {
            final String identifyingPath = next.getIdentifyingPath();
            // Only paths the configuration actually lists are collected, so removeValue is never
            // called for unlisted gates.
            if (configuration.isChecked(identifyingPath))
            {
                //it was checked, so it has to be removed from the QualityGateCheckConfiguration later
                identifyingPathsToRemove.add(identifyingPath);
            }
            // Failures to delete the file go into result, but the gate is removed from the model
            // in the same iteration regardless.
            SoftwareSystemFilesDirectory.removeFile(next.getFile(), false, result);
            next.remove();
        }
        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);

        // Paths are removed after the loop, so the configuration is changed only once every gate
        // has been handled.
        for (String next : identifyingPathsToRemove)
        {
            configuration.removeValue(next);
        }
        // Passes an empty modification set. The analyzer reset, the configuration save and
        // finishModification all happen in this one call.
        finishWithQualityGateCheckConfigurationUpdate(workerContext, modifications, result);
        return result;
    }

    @Override
    public AnalyzerConfigurationFile getQualityGateCheckConfigurationFile()
    {
        return getSoftwareSystem().getExtension(IAnalyzerController.class).getAnalyzerConfigurationFile(CoreAnalyzerId.QUALITY_GATES);
    }

    /**
     * Shared tail for edits that may touch the check configuration. Analyzer groups are cancelled
     * and reset first so no analysis runs against a model in the middle of a change. Next the
     * configuration file is saved. Then the model change is finished. Only after that are the same
     * groups restarted.
     */
    private void finishWithQualityGateCheckConfigurationUpdate(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'finishWithQualityGateCheckConfigurationUpdate' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishWithQualityGateCheckConfigurationUpdate' must not be null";
        assert result != null : "Parameter 'result' of method 'finishWithQualityGateCheckConfigurationUpdate' must not be null";
        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        // The returned set is kept so the same groups can be handed to runAnalyzerGroups once the
        // model is finished.
        final Set<AnalyzerGroup> restartGroups = analyzerExtension.cancelAndResetAnalyzerGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE), ResetMode.ALL);

        final AnalyzerConfigurationFile configuration = getQualityGateCheckConfigurationFile();
        if (configuration != null)
        {
            // The file is forced to need saving, so the save below writes it even when the
            // in-memory configuration looks unchanged. Save messages are merged into the caller's
            // result.
            configuration.setNeedsSave(true);
            result.addMessagesFrom(analyzerExtension.save(configuration));
        }

        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);
        analyzerExtension.runAnalyzerGroups(restartGroups);
    }

    /**
     * Writes the gate to its own file. The caller must ensure the gate needs saving. On success
     * the needs-save flag is cleared and the timestamp reset. On failure the flag stays set, so
     * the gate remains marked as unsaved.
     */
    public OperationResult save(QualityGate qualityGate)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'save' must not be null";
        assert qualityGate.needsSave() : "Does not need save: " + qualityGate.getName();
        final OperationResult saveResult = getQualityGatePersistence().save(qualityGate, qualityGate.getFile());
        if (saveResult.isSuccess())
        {
            qualityGate.setNeedsSave(false);
            qualityGate.resetTimestamp();
        }
        return saveResult;
    }

    @Override
    public OperationResultWithOutcome<QualityGate> create(IWorkerContext workerContext, String name, String description)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createQualityGate' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createQualityGate' must not be empty";
        assert description != null : "Parameter 'description' of method 'createQualityGate' must not be null";
        final OperationResultWithOutcome<QualityGate> result = new OperationResultWithOutcome<>("Creating quality gate");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        // The file name is the given name plus the default extension of the quality gate file
        // type, placed directly in the quality gates directory. A name containing a path separator
        // would therefore point elsewhere.
        final TFile file = new TFile(getQualityGatesDirectory().getFile(), name + CoreFileType.QUALITY_GATE.getDefaultExtension());
        // The file does not exist yet, so, as with java.io.File, lastModified gives 0L here.
        // resetTimestamp after a successful save brings it up to date.
        final QualityGate qualityGate = new QualityGate(getQualityGatesDirectory(), file, file.lastModified(), description,
                getSoftwareSystem().getUniqueExistingChild(Files.class));
        // Both condition containers are created before the first save, so the new file already
        // holds both sections. They are also the parents that createCondition expects for
        // current-system and baseline conditions.
        final CurrentSystemConditions currentSystemConditions = new CurrentSystemConditions(qualityGate);
        qualityGate.addChild(currentSystemConditions);
        final DiffAgainstBaselineConditions baselineConditions = new DiffAgainstBaselineConditions(qualityGate);
        qualityGate.addChild(baselineConditions);

        // The file is written before the gate enters the model. If the save fails the gate is
        // never added, the save messages are copied in, and the result has no outcome.
        final OperationResult saveResult = getQualityGatePersistence().save(qualityGate, file);
        if (saveResult.isSuccess())
        {
            getQualityGatesDirectory().addChild(qualityGate);
            qualityGate.setExistsOnDisk(true);
            qualityGate.resetTimestamp();
            result.setOutcome(qualityGate);
            final QualityGateCheckConfiguration configuration = getQualityGateCheckConfiguration(false);
            // The configuration may already list this path, for example after a listed file went
            // missing. The new gate then becomes active at once: groups are reset, it is set
            // checked, and the check runs again, clearing the earlier "not found" issue and
            // warning for that path.
            if (configuration != null && configuration.isChecked(qualityGate.getIdentifyingPath()))
            {
                //the new quality gate is already listed in the check configuration, so it becomes an active one
                final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
                final Set<AnalyzerGroup> restartGroups = analyzerExtension.cancelAndResetAnalyzerGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE), ResetMode.ALL);
                qualityGate.setChecked(true);
                checkQualityGateCheckConfiguration(getSoftwareSystem());
                finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.QUALITY_GATES_MODIFIED), result);
                analyzerExtension.runAnalyzerGroups(restartGroups);
            }
            else
            {
                // An unlisted new gate needs no analyzer restart. finishModification still runs so
                // the new child is published, but with no modification flags.
                finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
            }
        }
        else
        {
            result.addMessagesFrom(saveResult);
        }
        return result;
    }

    @Override
    public OperationResult editCoreInfo(IWorkerContext workerContext, QualityGate qualityGate, String name, String description)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'editCoreInfo' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'editCoreInfo' must not be empty";
        assert description != null : "Parameter 'description' of method 'editCoreInfo' must not be null";

        // Compared against the gate's current file name. Example: if the name and the extension
        // together equal that file name, only the description changes and no file is moved.
        final String newName = name + CoreFileType.QUALITY_GATE.getDefaultExtension();
        final boolean nameChanged = !newName.equals(qualityGate.getFile().getName());
        final OperationResult result = new OperationResult("Editing core info of quality gate");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        // Captured before the move, because setPath changes the identifying path and the old value
        // is needed for replaceIfPresent.
        final String previousIdentifyingPath = qualityGate.getIdentifyingPath();
        // Set before anything else so that save, called after a rename, passes its needs-save
        // assertion.
        qualityGate.setNeedsSave(true);
        if (nameChanged)
        {
            final TFile targetFile = new TFile(getQualityGatesDirectory().getFile(), newName);
            try
            {
                // If the move fails the method returns at once. The file and path stay as before,
                // the description is not applied, and the gate remains flagged as needing save.
                qualityGate.getFile().mv(targetFile);
            }
            catch (IOException ex)
            {
                result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                return result;
            }
            qualityGate.setPath(targetFile);
        }
        qualityGate.setDescription(description);
        // Without a rename the gate is not written here and stays marked as needing save. Only
        // after a rename is it saved at once, because its file has moved.
        if (nameChanged)
        {
            final OperationResult saveResult = save(qualityGate);
            result.addMessagesFrom(saveResult);
            // The for-edit copy is used because the old path in it is replaced and the copy is
            // then applied as an edited configuration. replaceIfPresent leaves the configuration
            // as it was when the old path was not listed.
            final QualityGateCheckConfiguration configuration = getQualityGateCheckConfiguration(true);
            if (configuration != null)
            {
                configuration.replaceIfPresent(previousIdentifyingPath, qualityGate.getIdentifyingPath());
                result.addMessagesFrom(getSoftwareSystem().getExtension(IAnalyzerController.class).applyEditedConfiguration(workerContext, configuration));
            }
            else
            {
                finishWithQualityGateCheckConfigurationUpdate(workerContext, EnumSet.noneOf(Modification.class), result);
            }
        }
        else
        {
            finishWithQualityGateCheckConfigurationUpdate(workerContext, EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Returns true only when a check configuration exists and lists the path. With no
     * configuration the gate counts as unchecked.
     */
    boolean isChecked(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'isChecked' must not be empty";
        final QualityGateCheckConfiguration configuration = getQualityGateCheckConfiguration(false);

        if (configuration != null && configuration.isChecked(identifyingPath))
        {
            return true;
        }
        return false;
    }

    /**
     * Builds the condition that matches the runtime type of the info object and appends it to
     * parent. Current-issue infos require a CurrentSystemConditions parent. Baseline issue infos
     * and metric-diff infos require a DiffAgainstBaselineConditions parent. The new condition is
     * the outcome. The file itself is not written; the gate is only marked as needing save.
     */
    @Override
    public OperationResultWithOutcome<IQualityGateCondition> createCondition(IWorkerContext workerContext, QualityGate qualityGate, NamedElement parent,
            IQualityGateConditionInfo conditionInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createCondition' must not be null";
        assert qualityGate != null : "Parameter 'qualityGate' of method 'createCondition' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createCondition' must not be null";
        assert conditionInfo != null : "Parameter 'conditionInfo' of method 'createCondition' must not be null";
        final OperationResultWithOutcome<IQualityGateCondition> createResult = new OperationResultWithOutcome<>("Creating new quality gate condition");

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        // Analyzer groups are reset before the model changes and rescheduled after finishModification.
        // The same pattern is used by every edit below.
        final Set<AnalyzerGroup> restartGroups = analyzerExtension.cancelAndResetAnalyzerGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE), ResetMode.ALL);
        IQualityGateCondition condition = null;
        if (conditionInfo instanceof AbstractCurrentIssueQualityGateConditionInfo)
        {
            assert parent instanceof CurrentSystemConditions : "Unexpected parent class " + parent.getClass().getCanonicalName();
            // The threshold variant is tested first, before the general current-issue branch, so a
            // threshold info never falls into that branch.
            if (conditionInfo instanceof ThresholdIssueQualityGateConditionInfo)
            {
                final ThresholdIssueQualityGateConditionInfo info = (ThresholdIssueQualityGateConditionInfo)conditionInfo;
                condition = new ThresholdIssueQualityGateCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions(), info.getMetricId(), info.getOperator(),
                        info.getLimit());
            }
            else if (conditionInfo instanceof CurrentIssueQualityGateConditionInfo)
            {
                final CurrentIssueQualityGateConditionInfo info = (CurrentIssueQualityGateConditionInfo)conditionInfo;
                condition = new CurrentIssueQualityGateCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions(), info.getOperator(), info.getLimit());
            }
            else
            {
                assert false : "Unsupported condition info " + conditionInfo.getClass().getCanonicalName();
            }
        }
        else if (conditionInfo instanceof AbstractIssueDiffAgainstBaselineConditionInfo)
        {
            assert parent instanceof DiffAgainstBaselineConditions : "Unexpected parent class " + parent.getClass().getCanonicalName();
            if (conditionInfo instanceof IssueDiffAgainstBaselineConditionInfo)
            {
                final IssueDiffAgainstBaselineConditionInfo info = (IssueDiffAgainstBaselineConditionInfo)conditionInfo;
                // With no check value the constructor without one is used, so the condition's own
                // default applies.
                if (info.getCheck() != null)
                {
                    condition = new IssueDiffAgainstBaselineCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions(), info.getCheck());
                }
                else
                {
                    condition = new IssueDiffAgainstBaselineCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions());
                }
            }
            else if (conditionInfo instanceof ThresholdIssueDiffAgainstBaselineConditionInfo)
            {
                final ThresholdIssueDiffAgainstBaselineConditionInfo info = (ThresholdIssueDiffAgainstBaselineConditionInfo)conditionInfo;
                condition = new ThresholdIssueDiffAgainstBaselineCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions(), info.getMetricId(), info.getOperator(),
                        info.getDiffThreshold(), info.getDiffThresholdRelative(), info.getCheck());
            }
        }
        else if (conditionInfo instanceof MetricValueDiffQualityGateConditionInfo)
        {
            assert parent instanceof DiffAgainstBaselineConditions : "Unexpected parent class " + parent.getClass().getCanonicalName();
            final MetricValueDiffQualityGateConditionInfo info = (MetricValueDiffQualityGateConditionInfo)conditionInfo;
            condition = new MetricValueDiffQualityGateCondition(parent, info.getMetricId(), info.getOperator(), info.getDiffThreshold(), info.getDiffThresholdRelative());
        }
        else
        {
            assert false : "Unspported condition info type: " + conditionInfo.getClass().getCanonicalName();
        }

        if (condition != null)
        {
            // The condition is first appended at the end, then moved to the place of the first
            // exclude filter, so conditions stay ahead of filters. Example: [C1, C2, F1] becomes
            // [C1, C2, F1, C3]; F1 sits at index 2, so C3 moves there, giving [C1, C2, C3, F1].
            // With no filter the condition stays last.
            parent.addChild((NamedElement)condition);
            final QualityGateExcludeFilter excludeFilter = parent.getFirstChild(QualityGateExcludeFilter.class);
            if (excludeFilter != null)
            {
                //place the new condition before the first exclude filter
                parent.moveChild(AbstractQualityGateElement.class, (NamedElement)condition, parent.getIndexOf(AbstractQualityGateElement.class, excludeFilter));
            }
            createResult.setOutcome(condition);
        }
        // The gate is marked dirty even when no condition was built, and the analyzer groups are
        // rerun in every case.
        qualityGate.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), createResult);
        analyzerExtension.runAnalyzerGroups(restartGroups);
        return createResult;
    }

    @Override
    public OperationResultWithOutcome<QualityGateExcludeFilter> createExcludeFilter(IWorkerContext workerContext, QualityGate qualityGate, NamedElement parent,
            QualityGateExcludeFilterInfo filterInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createExcludeFilter' must not be null";
        assert qualityGate != null : "Parameter 'qualityGate' of method 'createExcludeFilter' must not be null";
        assert parent != null : "Parameter 'parent' of method 'createExcludeFilter' must not be null";
        assert filterInfo != null : "Parameter 'filterInfo' of method 'createExcludeFilter' must not be null";
        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final Set<AnalyzerGroup> restartGroups = analyzerExtension.cancelAndResetAnalyzerGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE), ResetMode.ALL);
        final OperationResultWithOutcome<QualityGateExcludeFilter> createResult = new OperationResultWithOutcome<>("Create new quality gate exclude filter");
        final QualityGateExcludeFilter excludeFilter;
        // A metric id that is null, empty or only whitespace, such as "  ", selects the
        // constructor without a metric. Any other value creates a metric-specific filter.
        if (filterInfo.getMetricId() != null && filterInfo.getMetricId().trim().length() > 0)
        {
            excludeFilter = new QualityGateExcludeFilter(parent, filterInfo.getIssueType(), filterInfo.getMetricId(), filterInfo.getSeverities(), filterInfo.getResolutions());
        }
        else
        {
            excludeFilter = new QualityGateExcludeFilter(parent, filterInfo.getIssueType(), filterInfo.getSeverities(), filterInfo.getResolutions());
        }
        // Filters are appended at the end, which keeps them after every condition, matching the
        // ordering createCondition preserves.
        parent.addChild(excludeFilter);

        qualityGate.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), createResult);
        analyzerExtension.runAnalyzerGroups(restartGroups);
        createResult.setOutcome(excludeFilter);
        return createResult;
    }

    @Override
    public OperationResultWithOutcome<QualityGate> deleteQualityGateElements(IWorkerContext workerContext, QualityGate qualityGate, List<IQualityGateElement> elementsToDelete)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteQualityGateElements' must not be null";
        assert qualityGate != null : "Parameter 'qualityGate' of method 'deleteQualityGateElements' must not be null";
        assert elementsToDelete != null : "Parameter 'elementsToDelete' of method 'deleteQualityGateElements' must not be null";
        final OperationResultWithOutcome<QualityGate> deleteResult = new OperationResultWithOutcome<>("Deleting quality gate elements");
        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final Set<AnalyzerGroup> restartGroups = analyzerExtension.cancelAndResetAnalyzerGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE), ResetMode.ALL);
        // Each element is removed from its own parent, so elements may come from different
        // containers of the gate. An empty list still resets and restarts the analyzer groups and
        // marks the gate as needing save.
        for (IQualityGateElement next : elementsToDelete)
        {
            assert next != null : "Parameter 'next' of method 'deleteQualityGateElements' must not be null";
            assert next instanceof NamedElement : "Unexpected class in method 'deleteQualityGateElements': " + next.getClass().getCanonicalName() + ", element: " + next;
            final NamedElement nextElement = (NamedElement)next;
            nextElement.remove();
        }
        qualityGate.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), deleteResult);
        analyzerExtension.runAnalyzerGroups(restartGroups);
        deleteResult.setOutcome(qualityGate);
        return deleteResult;
    }

    /**
     * Conditions are treated as immutable: a new condition is built from the info under the old
     * one's parent and put in the old one's place, and then the old one is removed. The new
     * condition is the outcome. Unlike createCondition, no check is made here that the info kind
     * suits the parent.
     */
    @Override
    public OperationResultWithOutcome<IQualityGateCondition> editCondition(IWorkerContext workerContext, QualityGate qualityGate, IQualityGateCondition conditionToEdit,
            IQualityGateConditionInfo conditionInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editCondition' must not be null";
        assert qualityGate != null : "Parameter 'qualityGate' of method 'editCondition' must not be null";
        assert conditionToEdit != null : "Parameter 'conditionToEdit' of method 'editCondition' must not be null";
        assert conditionInfo != null : "Parameter 'conditionInfo' of method 'editCondition' must not be null";
        final OperationResultWithOutcome<IQualityGateCondition> editResult = new OperationResultWithOutcome<>("Edit condition");

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final Set<AnalyzerGroup> restartGroups = analyzerExtension.cancelAndResetAnalyzerGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE), ResetMode.ALL);
        final IQualityGateCondition newCondition;

        final NamedElement condition = (NamedElement)conditionToEdit;
        final NamedElement parent = condition.getParent();

        if (conditionInfo instanceof CurrentIssueQualityGateConditionInfo)
        {
            final CurrentIssueQualityGateConditionInfo info = (CurrentIssueQualityGateConditionInfo)conditionInfo;
            newCondition = new CurrentIssueQualityGateCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions(), info.getOperator(), info.getLimit());
        }
        else if (conditionInfo instanceof ThresholdIssueQualityGateConditionInfo)
        {
            final ThresholdIssueQualityGateConditionInfo info = (ThresholdIssueQualityGateConditionInfo)conditionInfo;
            newCondition = new ThresholdIssueQualityGateCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions(), info.getMetricId(), info.getOperator(),
                    info.getLimit());
        }
        else if (conditionInfo instanceof IssueDiffAgainstBaselineConditionInfo)
        {
            final IssueDiffAgainstBaselineConditionInfo info = (IssueDiffAgainstBaselineConditionInfo)conditionInfo;
            if (info.getCheck() != null)
            {
                newCondition = new IssueDiffAgainstBaselineCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions(), info.getCheck());
            }
            else
            {
                newCondition = new IssueDiffAgainstBaselineCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions());
            }
        }
        else if (conditionInfo instanceof ThresholdIssueDiffAgainstBaselineConditionInfo)
        {
            final ThresholdIssueDiffAgainstBaselineConditionInfo info = (ThresholdIssueDiffAgainstBaselineConditionInfo)conditionInfo;
            newCondition = new ThresholdIssueDiffAgainstBaselineCondition(parent, info.getIssueType(), info.getSeverities(), info.getResolutions(), info.getMetricId(), info.getOperator(),
                    info.getDiffThreshold(), info.getDiffThresholdRelative(), info.getCheck());
        }
        else if (conditionInfo instanceof MetricValueDiffQualityGateConditionInfo)
        {
            final MetricValueDiffQualityGateConditionInfo info = (MetricValueDiffQualityGateConditionInfo)conditionInfo;
            newCondition = new MetricValueDiffQualityGateCondition(parent, info.getMetricId(), info.getOperator(), info.getDiffThreshold(), info.getDiffThresholdRelative());
        }
        else
        {
            assert false : "Unsupported condition info: " + conditionInfo.getClass().getCanonicalName();
            newCondition = null;
        }

        // The index is taken among condition children only, before anything changes. Example:
        // conditions [A, B, C], edit B: index 1; after adding B' the list is [A, B, C, B']; the
        // move gives [A, B', B, C]; removing B leaves [A, B', C].
        final int index = parent.getIndexOf(IQualityGateCondition.class, condition);
        parent.addChild((NamedElement)newCondition);
        parent.moveChild(IQualityGateCondition.class, (NamedElement)newCondition, index);
        // The old condition is removed last, so the index captured above still refers to the old
        // order when the move runs.
        condition.remove();

        qualityGate.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), editResult);
        analyzerExtension.runAnalyzerGroups(restartGroups);
        editResult.setOutcome(newCondition);
        return editResult;
    }

    @Override
    public OperationResultWithOutcome<QualityGateExcludeFilter> editExcludeFilter(IWorkerContext workerContext, QualityGate qualityGate,
            QualityGateExcludeFilter excludeFilterToEdit, QualityGateExcludeFilterInfo filterInfo)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editExcludeFilter' must not be null";
        assert qualityGate != null : "Parameter 'qualityGate' of method 'editExcludeFilter' must not be null";
        assert excludeFilterToEdit != null : "Parameter 'excludeFilterToEdit' of method 'editExcludeFilter' must not be null";
        assert filterInfo != null : "Parameter 'filterInfo' of method 'editExcludeFilter' must not be null";
        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final Set<AnalyzerGroup> restartGroups = analyzerExtension.cancelAndResetAnalyzerGroups(EnumSet.of(AnalyzerGroup.SYSTEM_DIFF, AnalyzerGroup.QUALITY_GATE), ResetMode.ALL);
        final OperationResultWithOutcome<QualityGateExcludeFilter> editResult = new OperationResultWithOutcome<>("Edit exclude filter");
        // The replacement uses the same parent, and the index is counted among exclude filters
        // only, so the new filter takes the old one's position in the filter order.
        final NamedElement parent = excludeFilterToEdit.getParent();
        final int index = parent.getIndexOf(QualityGateExcludeFilter.class, excludeFilterToEdit);
        final QualityGateExcludeFilter newFilter;
        // The metric-specific filter is chosen only for a non-blank metric id, as in createExcludeFilter.
        if (filterInfo.getMetricId() != null && filterInfo.getMetricId().trim().length() > 0)
        {
            newFilter = new QualityGateExcludeFilter(parent, filterInfo.getIssueType(), filterInfo.getMetricId(), filterInfo.getSeverities(), filterInfo.getResolutions());
        }
        else
        {
            newFilter = new QualityGateExcludeFilter(parent, filterInfo.getIssueType(), filterInfo.getSeverities(), filterInfo.getResolutions());
        }
        parent.addChild(newFilter);
        parent.moveChild(QualityGateExcludeFilter.class, newFilter, index);
        // Same order as in editCondition: add, move to the saved index, then remove the old
        // filter.
        excludeFilterToEdit.remove();

        qualityGate.setNeedsSave(true);
        finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), editResult);
        analyzerExtension.runAnalyzerGroups(restartGroups);
        editResult.setOutcome(newFilter);
        return editResult;
    }

    /**
     * Gate names carry a leading "./", so a path without it is prefixed first. Example: "Release"
     * is looked up as "./Release", while "./Release" is used unchanged.
     */
    @Override
    public QualityGate getQualityGate(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getQualityGate' must not be empty";
        QualityGate qualityGate;
        if (!identifyingPath.startsWith("./"))
        {
            qualityGate = getQualityGatesDirectory().getUniqueChild(new NameFilter("./" + identifyingPath), QualityGate.class);
        }
        else
        {
            qualityGate = getQualityGatesDirectory().getUniqueChild(new NameFilter(identifyingPath), QualityGate.class);
        }
        return qualityGate;
    }

    @Override
    public OperationResult addToCheck(IWorkerContext workerContext, List<Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addToCheck' must not be null";
        assert elements != null : "Parameter 'elements' of method 'addToCheck' must not be null";
        final OperationResult result = new OperationResult("Add to quality gate check");
        // The for-edit configuration is needed because it is changed here and then handed to
        // applyEditedConfiguration.
        final QualityGateCheckConfiguration configuration = getQualityGateCheckConfiguration(true);
        for (Element next : elements)
        {
            assert next != null && next instanceof QualityGate : "Unexpected class in method 'addToCheck': " + next;
            final QualityGate qualityGate = (QualityGate)next;
            configuration.addIdentifyingPath(qualityGate.getIdentifyingPath(), true);
            // The checked flag is set directly as well, so the model shows the new state without
            // waiting for another consistency check.
            qualityGate.setChecked(true);
        }
        result.addMessagesFrom(getSoftwareSystem().getExtension(IAnalyzerController.class).applyEditedConfiguration(workerContext, configuration));
        // This uses the two-argument finishModification with QUALITY_GATES_MODIFIED. This method
        // does not itself cancel or restart analyzer groups.
        finishModelProcessor.finishModification(this.getSoftwareSystem(), EnumSet.of(Modification.QUALITY_GATES_MODIFIED));
        return result;
    }

    /**
     * Removes each given gate from the check configuration and marks it unchecked. It mirrors
     * addToCheck otherwise.
     */
    @Override
    public OperationResult removeFromCheck(IWorkerContext workerContext, List<Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeFromCheck' must not be null";
        assert elements != null : "Parameter 'elements' of method 'removeFromCheck' must not be null";
        final OperationResult result = new OperationResult("Remove from quality gate check");
        final QualityGateCheckConfiguration configuration = getQualityGateCheckConfiguration(true);
        for (Element next : elements)
        {
            assert next != null && next instanceof QualityGate : "Unexpected class in method 'removeFromCheck': " + next;
            final QualityGate qualityGate = (QualityGate)next;
            configuration.removeIdentifyingPath(qualityGate.getIdentifyingPath(), true);
            // The flag is cleared directly, just as addToCheck sets it, so the model matches the
            // edited configuration at once.
            qualityGate.setChecked(false);
        }
        result.addMessagesFrom(getSoftwareSystem().getExtension(IAnalyzerController.class).applyEditedConfiguration(workerContext, configuration));
        finishModelProcessor.finishModification(this.getSoftwareSystem(), EnumSet.of(Modification.QUALITY_GATES_MODIFIED));
        return result;
    }

    /**
     * With forEdit the configuration comes from getConfigurationForEdit, which is used where it
     * is changed and then passed to applyEditedConfiguration. Otherwise the current configuration is
     * read. It must be a QualityGateCheckConfiguration.
     */
    protected QualityGateCheckConfiguration getQualityGateCheckConfiguration(boolean forEdit)
    {
        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final AnalyzerConfiguration configuration = forEdit
                ? analyzerExtension.getConfigurationForEdit(CoreAnalyzerId.QUALITY_GATES)
                : analyzerExtension.getConfiguration(CoreAnalyzerId.QUALITY_GATES);
        // A null or differently typed configuration trips this assertion. With assertions
        // disabled, null is returned, and callers such as delete and addToCheck dereference it.
        assert configuration != null && configuration instanceof QualityGateCheckConfiguration : "Unexpected class in method 'getQualityGateCheckConfiguration': "
                + configuration;
        return (QualityGateCheckConfiguration)configuration;
    }

    /**
     * Copies the gates into a new list typed as IModifiableFile. importFiles walks this list to
     * find the gate to overwrite.
     */
    @Override
    public List<IModifiableFile> getAvailableFiles()
    {
        final List<IModifiableFile> result = new ArrayList<>();
        result.addAll(getAvailableQualityGates());
        return result;
    }

    @Override
    public boolean exports(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exports' must not be null";
        // Decided by file type alone, matching the single type that prepareRefresh reports to the
        // detector.
        return CoreFileType.QUALITY_GATE.equals(modifiableFile.getFileType());
    }

    /**
     * The same folder name that setQualityModelRoot appends to the root, so exported files and the
     * quality gates directory use one layout.
     */
    @Override
    public String getExportBaseDirectory()
    {
        return "QualityGates";
    }

    /**
     * Writes the gate's current model content to targetFile. Unlike save, the gate's needs-save
     * flag and timestamp are left unchanged, because the gate's own file is not the one written.
     */
    @Override
    public void exportFile(IModifiableFile file, TFile targetFile, OperationResult result)
    {
        assert file != null && file instanceof QualityGate : "Unexpected class in method 'exportFile': " + file;
        assert targetFile != null : "Parameter 'targetFile' of method 'exportFile' must not be null";
        assert result != null : "Parameter 'result' of method 'exportFile' must not be null";
        final QualityGate qualityGate = (QualityGate)file;
        result.addMessagesFrom(getQualityGatePersistence().save(qualityGate, targetFile));
    }

    @Override
    public void importFiles(IWorkerContext workerContext, ImportQualityModel importQualityModel, EnumSet<Modification> modifications, OperationResult result)
    {
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'importFiles' must not be null";

        // Only quality-gate candidates are taken, and candidates the user did not include are
        // skipped.
        final List<ImportQualityModel.ImportQualityModelCandidate> candidates = importQualityModel.getCandidatesByFileType(CoreFileType.QUALITY_GATE);
        final QualityGates qualityGatesDirectory = getQualityGatesDirectory();

        for (ImportQualityModel.ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
                final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();

                // A new gate is created when current content is being discarded or when no gate
                // with this identifying path exists yet. Otherwise the existing gate with that
                // path is reloaded from the candidate and saved over its existing file, keeping
                // its name on disk.
                if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    //create a new quality gate file from the candidate's content
                    final TFile targetFile = new TFile(qualityGatesDirectory.getFile(), contentFileIdentifyingPath).getNormalizedFile();
                    result.addMessagesFrom(addQualityGate(contentFile, targetFile.getNormalizedFile(), null, true));
                }
                else if (!importQualityModel.discardCurrentContent())
                {
                    for (IModifiableFile next : getAvailableFiles())
                    {
                        assert next != null && next instanceof QualityGate : "Unexpected class in method 'importFiles': " + next;
                        // Matching is by identifying path. The loop stops at the first match, so
                        // at most one gate is overwritten per candidate.
                        if (next.getIdentifyingPath().equals(contentFileIdentifyingPath))
                        {
                            //overwrite: we reuse the old name on disk
                            result.addMessagesFrom(addQualityGate(contentFile, next.getFile(), (QualityGate)next, true));
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void discardFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";
        // Removes every gate in the directory. Problems are reported into result. The check
        // configuration is not touched here; importFinished runs the consistency check again
        // afterwards.
        getQualityGatesDirectory().removeAll(result);
    }

    /**
     * Points the quality gates directory to the "QualityGates" folder under the given root,
     * matching getExportBaseDirectory.
     */
    @Override
    public void setQualityModelRoot(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";
        getQualityGatesDirectory().setPath(new TFile(qualityModel, "./QualityGates"));
    }

    @Override
    public void importFinished(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        // Running the check after import gives newly loaded or overwritten gates their checked
        // flags and reports listed paths that the import did not supply.
        checkQualityGateCheckConfiguration(getSoftwareSystem());
    }
}

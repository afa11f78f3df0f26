/*
 * Keeps a software system's treemap definition files in step with disk and with the model. Files
 * that appear or change on disk are loaded into TreeMapFile children of the treemaps directory,
 * and their properties are re-validated on every load or save. Users can create, edit, open and
 * delete treemaps. Each of these checks for out-of-sync state first, then changes files and
 * representations, then calls finishModification, then announces the result through TreeMap*Event
 * instances. Lifecycle callbacks rebuild, refresh or unload every loaded representation when the
 * model changes. Export and import let treemap files move in and out of quality models.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo.ModelModification;
import com.landavex.sonargraph.core.controller.system.treemap.TreeMapRepresentationCreator;
import com.landavex.sonargraph.core.controllerinterface.system.ITreeMapExtension;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.SoftwareSystemDefinitionFileReadError;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.event.TreeMapLoadedEvent;
import com.landavex.sonargraph.core.model.event.TreeMapModifiedEvent;
import com.landavex.sonargraph.core.model.event.TreeMapUnloadedEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ImportQualityModel.ImportQualityModelCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.path.TreeMapsDirectory;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapProperties;
import com.landavex.sonargraph.core.model.treemap.TreeMapPropertiesNotValid;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.persistence.treemap.TreeMapMigration;
import com.landavex.sonargraph.core.persistence.treemap.TreeMapPersistence;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wherever a loaded file is unloaded here, an event follows so listeners learn its new state.
 * Lifecycle callbacks append events to eventsToDispatch for the caller to send. User-driven
 * operations dispatch directly through EventManager.
 */
final class TreeMapExtension extends TreeMapProvider implements ITreeMapExtension, ISoftwareSystemLifecycleListener, IQualityModelProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TreeMapExtension.class);

    /**
     * Lazily built template for new treemaps. Callers get a new TreeMapProperties constructed from
     * it, never this instance itself.
     */
    private TreeMapProperties m_treeMapProperties;

    /**
     * Registration with the finish-model processor happens only when enabled, so a disabled
     * extension is never added as a listener there.
     */
    TreeMapExtension(Installation installation, SoftwareSystem softwareSystem, IFinishModelProcessor finishModelProcessor, boolean enabled)
    {
        super(installation, softwareSystem, finishModelProcessor, enabled);
        if (isEnabled())
        {
            getFinishModelProcessor().addListener(this);
        }
    }

    @Override
    public final void finishSoftwareSystemInitialization(OperationResult result)
    {
        // A disabled extension skips both the migration and the superclass initialization.
        if (isEnabled())
        {
            final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
            // Migration from the system directory into the treemaps directory runs before the
            // superclass step, so that step works on already migrated content.
            TreeMapMigration.migrate(files.getSystemDirectory(), getDirectory(), result);
            super.finishSoftwareSystemInitialization(result);
        }
    }

    /**
     * Re-validates the file's properties after any load or save. The old validity issue is removed
     * first, so repeated calls never stack duplicate TREEMAP_PROPERTIES_NOT_VALID issues. An issue
     * is added back only while validation fails.
     */
    private void contentUpdated(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'contentUpdated' must not be null";

        file.removeIssues(CoreIssueId.TREEMAP_PROPERTIES_NOT_VALID);
        final ValidationResult validationResult = file.getTreeMapProperties().isValid();
        if (!validationResult.isSuccess())
        {
            file.addIssue(new TreeMapPropertiesNotValid(file, validationResult.toFormattedString()));
        }
    }

    /**
     * Called for a file newly found on disk. It creates a model file in the treemaps directory
     * with the same name, starting from default properties, and fills it from the candidate's
     * file.
     */
    @Override
    protected void added(ModifiableFileCandidate added, OperationResult result)
    {
        assert added != null : "Parameter 'added' of method 'added' must not be null";
        assert result != null : "Parameter 'result' of method 'added' must not be null";

        final TFile file = added.getFile();
        final String name = file.getName();

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        final TreeMapsDirectory directory = getDirectory();
        final TreeMapFile treeMapFile = new TreeMapFile(directory, new TFile(directory.getFile(), name), getDefaultProperties(),
                softwareSystem.getUniqueExistingChild(Files.class));
        // The file joins the directory before loading, so it stays in the model even when its
        // content can't be read.
        directory.addChild(treeMapFile);

        final OperationResult loadResult = getPersistence().load(file, treeMapFile);

        // A load failure becomes a read-error issue and result messages only when the ARCHITECTURE
        // feature is licensed. Otherwise the failure is dropped, but validation below still runs.
        if (loadResult.isFailure() && getFinishModelProcessor().getLicenseProvider().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
        {
            treeMapFile.addIssue(new SoftwareSystemDefinitionFileReadError(treeMapFile, loadResult.toString()));
            result.addMessagesFrom(loadResult);
        }
        contentUpdated(treeMapFile);
    }

    /**
     * Reloads a file that changed on disk. Unlike added, a read failure is recorded regardless of
     * licensing, and the load messages are merged into the result even on success.
     */
    @Override
    protected void modified(TreeMapFile modified, OperationResult result)
    {
        assert modified != null : "Parameter 'modified' of method 'modified' must not be null";
        assert result != null : "Parameter 'result' of method 'modified' must not be null";

        // Clearing the previous read error before reloading lets a repaired file lose its stale
        // issue.
        modified.removeIssues(CoreIssueId.SOFTWARE_SYSTEM_DEFINITION_FILE_READ_ERROR);

        final OperationResult loadResult = getPersistence().load(modified.getFile(), modified);
        if (loadResult.isFailure())
        {
            modified.addIssue(new SoftwareSystemDefinitionFileReadError(modified, loadResult.toString()));
        }

        result.addMessagesFrom(loadResult);
        contentUpdated(modified);
    }

    @Override
    protected void deleted(TreeMapFile deleted, OperationResult result)
    {
        assert deleted != null : "Parameter 'deleted' of method 'deleted' must not be null";
        assert result != null : "Parameter 'result' of method 'deleted' must not be null";

        // Only the in-memory representation is dropped here, and the event is dispatched at once
        // rather than queued.
        if (hasBeenLoaded(deleted))
        {
            performUnload(deleted);
            EventManager.getInstance().dispatch(
                    this,
                    new TreeMapUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), deleted));
        }
    }

    /**
     * After physical, logical or workspace model changes, or after a restore, each loaded treemap
     * is torn down and rebuilt from the modules it showed that are still valid.
     */
    @Override
    public void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<ModelModification> modelModifications, List<SoftwareSystemEvent> eventsToDispatch, List<IModifiableFile> restoredFiles,
            INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";

        // A non-null restoredFiles list triggers the rebuild even when it is empty.
        if (modelModifications.contains(ModelModification.PHYSICAL_MODEL_MODIFIED)
                || modelModifications.contains(ModelModification.LOGIGAL_MODEL_MODIFIED)
                || modelModifications.contains(ModelModification.WORKSPACE_MODEL_MODIFIED) || restoredFiles != null)
        {
            for (TreeMapFile nextFile : getAvailableFiles())
            {
                if (hasBeenLoaded(nextFile))
                {
                    final TreeMapRepresentation treeMapRepresentation = nextFile.getUniqueExistingChild(TreeMapRepresentation.class);
                    // The modules must be captured before performUnload, because the
                    // representation they come from is gone afterwards. For example, a treemap
                    // over three modules, one now invalid, is rebuilt from the remaining two.
                    final List<Module> nextModules = getValidModules(treeMapRepresentation);
                    performUnload(nextFile);

                    TreeMapRepresentation representation = null;
                    // The treemap stays unloaded when the system is not clearable or no valid
                    // module remains. For example, if all three modules became invalid, the list
                    // is empty and an unloaded event is queued instead.
                    if (softwareSystem.isClearable() && !nextModules.isEmpty())
                    {
                        final OperationResult result = new OperationResult("Re-create treemap");
                        representation = TreeMapRepresentationCreator.create(workerContext, getInstallation(), getSoftwareSystem(), nextModules,
                                nextFile, nextFile.getTreeMapProperties(), result);
                        // The failure is only logged and never reaches a caller's result. The
                        // event chosen below depends solely on whether a representation came back.
                        if (result.isFailure())
                        {
                            LOGGER.error("Failed to re-create treemap: " + result);
                        }
                    }

                    if (representation != null)
                    {
                        eventsToDispatch.add(new TreeMapModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), nextFile,
                                false, false));
                    }
                    else
                    {
                        eventsToDispatch.add(new TreeMapUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), nextFile));
                    }
                }
            }
        }
    }

    @Override
    public void analyzerFinished(SoftwareSystem softwareSystem, IAnalyzerId analyzerId, boolean issuesModified, boolean metricValuesAdded,
            boolean metricDescriptorAdded, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'analyzerFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'analyzerFinished' must not be null";

        // New issues or metric values refresh leaf data in place on loaded treemaps without
        // unloading them. A change limited to metricDescriptorAdded triggers nothing.
        if (issuesModified || metricValuesAdded)
        {
            for (TreeMapFile nextFile : getAvailableFiles())
            {
                if (hasBeenLoaded(nextFile))
                {
                    TreeMapRepresentationCreator.updateLeafInfo(getInstallation(), softwareSystem, nextFile.getTreeMapProperties(),
                            nextFile.getUniqueExistingChild(TreeMapRepresentation.class));
                    eventsToDispatch.add(new TreeMapModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), nextFile, true,
                            false));
                }
            }
        }
    }

    /**
     * Unloads every loaded treemap and queues an unloaded event for each. The files themselves
     * remain in the directory, and result is not written to.
     */
    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'cleared' must not be null";
        assert result != null : "Parameter 'result' of method 'cleared' must not be null";

        for (TreeMapFile nextFile : getAvailableFiles())
        {
            if (hasBeenLoaded(nextFile))
            {
                performUnload(nextFile);
                eventsToDispatch.add(new TreeMapUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), nextFile));
            }
        }
    }

    /**
     * Same teardown as cleared: each loaded treemap is unloaded and an unloaded event queued,
     * while the files stay in the model.
     */
    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";

        for (TreeMapFile nextFile : getAvailableFiles())
        {
            if (hasBeenLoaded(nextFile))
            {
                performUnload(nextFile);
                eventsToDispatch.add(new TreeMapUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), nextFile));
            }
        }
    }

    /**
     * Builds the file at the property name plus the treemap default extension, adds it to the
     * directory, and saves it. The flags then reflect the outcome. isSuccess checks the whole
     * passed result, so earlier failures in it would also leave the file marked unsaved and absent
     * from disk. create only calls this after checkOutOfSync succeeded.
     */
    private TreeMapFile createFile(TreeMapProperties properties, OperationResult result)
    {
        assert properties != null : "Parameter 'properties' of method 'createFile' must not be null";
        assert result != null : "Parameter 'result' of method 'createFile' must not be null";

        final TreeMapsDirectory directory = getDirectory();
        final TreeMapFile newFile = new TreeMapFile(directory, new TFile(directory.getFile(), properties.getName()
                + CoreFileType.TREEMAP.getDefaultExtension()), properties, getSoftwareSystem().getUniqueExistingChild(Files.class));
        // Adding before saving keeps the new file in the model even when the save fails.
        directory.addChild(newFile);

        result.addMessagesFrom(getPersistence().save(newFile));
        contentUpdated(newFile);
        if (result.isSuccess())
        {
            newFile.setNeedsSave(false);
            newFile.setExistsOnDisk(true);
            newFile.resetTimestamp();
        }
        else
        {
            newFile.setNeedsSave(true);
            newFile.setExistsOnDisk(false);
        }
        return newFile;
    }

    /**
     * When checkOutOfSync fails, no file is created, the outcome stays unset, and
     * finishModification is not called.
     */
    @Override
    public OperationResultWithOutcome<TreeMapFile> create(IWorkerContext workerContext, TreeMapProperties properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert properties != null : "Parameter 'properties' of method 'create' must not be null";
        // A null file is passed to the validator because no existing treemap is being renamed.
        assert getNameValidator((TreeMapFile)null).isValid("", properties.getName()).isSuccess() : "Not a valid name: " + properties.getName();
        assert isEnabled() : "Extension not enabled";

        final OperationResultWithOutcome<TreeMapFile> result = new OperationResultWithOutcome<>("Create treemap '" + properties.getName()
                + "'");

        checkOutOfSync(result);
        if (result.isSuccess())
        {
            final TreeMapFile file = createFile(properties, result);
            result.setOutcome(file);
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Collects the representation's modules that are still valid, in their original order. The
     * result may be empty.
     */
    private List<Module> getValidModules(TreeMapRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getValidModules' must not be null";

        final List<Module> modules = new ArrayList<>();
        for (Module nextModule : representation.getModules())
        {
            if (nextModule.isValid())
            {
                modules.add(nextModule);
            }
        }
        return modules;
    }

    /**
     * Applies new properties to a treemap. A loaded file is unloaded first and its valid modules
     * remembered. A rename moves and saves the file on disk; a same-name change only marks it as
     * needing a save. If the file was loaded, it is rebuilt afterwards with the new properties.
     */
    @Override
    public OperationResult edit(IWorkerContext workerContext, TreeMapFile file, TreeMapProperties properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'edit' must not be null";
        assert file != null : "Parameter 'file' of method 'edit' must not be null";
        assert properties != null : "Parameter 'properties' of method 'edit' must not be null";
        assert !file.getTreeMapProperties().equals(properties) : "Nothing to edit: " + properties;
        assert getNameValidator(file).isValid("", properties.getName()).isSuccess() : "Not a valid name: "
                + properties.getName();

        final OperationResult result = new OperationResult("Edit treemap '" + file.getIdentifyingPath() + "'");

        // Null means the file was not loaded. A non-null but empty list still takes the rebuild
        // branch below.
        List<Module> modules = null;
        if (hasBeenLoaded(file))
        {
            modules = getValidModules(file.getUniqueExistingChild(TreeMapRepresentation.class));
            performUnload(file);
        }
        if (!file.getTreeMapProperties().getName().equals(properties.getName()))
        {
            // The out-of-sync check applies only to renames. On either early return, path and
            // properties keep their old values and a previously loaded file stays unloaded, so an
            // unloaded event is sent for it.
            checkOutOfSync(result);
            if (result.isFailure())
            {
                if (modules != null)
                {
                    EventManager.getInstance().dispatch(this, new TreeMapUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
                }
                return result;
            }
            final TFile targetFile = new TFile(getDirectory().getFile(), properties.getName() + CoreFileType.TREEMAP.getDefaultExtension());
            try
            {
                // The move happens before setPath and setTreeMapProperties. If mv throws, the
                // model still points at the old name with the old properties.
                file.getFile().mv(targetFile);
                file.setPath(targetFile);
                file.setTreeMapProperties(properties);
                file.setNeedsSave(true);
                // A failed save does not stop the edit. The file keeps its new name on disk, stays
                // marked as needing a save, and the save messages end up in the result.
                final OperationResult saveResult = getPersistence().save(file);
                contentUpdated(file);
                if (saveResult.isSuccess())
                {
                    // The archive state is synced only after a successful write.
                    TrueZipFacade.sync(file.getFile());
                    file.setNeedsSave(false);
                }
                result.addMessagesFrom(saveResult);
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_MOVE);
                if (modules != null)
                {
                    EventManager.getInstance().dispatch(this, new TreeMapUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
                }
                return result;
            }
        }
        else
        {
            // A same-name edit writes nothing to disk. The file is left for a later save.
            file.setTreeMapProperties(properties);
            file.setNeedsSave(true);
        }
        contentUpdated(file);

        // finishModification runs before the event on this path. Every path that gets past the
        // rename block calls finishModification exactly once.
        if (modules != null)
        {
            final TreeMapRepresentation representation = TreeMapRepresentationCreator.create(workerContext, getInstallation(),
                    getSoftwareSystem(), modules, file, properties, result);
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

            if (representation != null)
            {
                EventManager.getInstance().dispatch(this,
                        new TreeMapModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file, false, true));
            }
            else
            {
                EventManager.getInstance().dispatch(this,
                        new TreeMapUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
            }
        }
        else
        {
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * The script metric value sources are refreshed on the cached template at every call. Each
     * caller then gets a new instance, so changes made to the returned value don't leak into later
     * defaults.
     */
    @Override
    public TreeMapProperties getDefaultProperties()
    {
        final Installation installation = getInstallation();
        if (m_treeMapProperties == null)
        {
            m_treeMapProperties = TreeMapRepresentationCreator.createDefaultProperties(installation);
        }
        TreeMapRepresentationCreator.updateScriptMetricValueSources(installation, m_treeMapProperties);
        return new TreeMapProperties(m_treeMapProperties);
    }

    /**
     * Builds a representation for the given non-empty module list. Only when the creator returns
     * one are finishModification and the loaded event issued. Otherwise only the creator's
     * messages in the result report what went wrong.
     */
    @Override
    public OperationResult open(IWorkerContext workerContext, TreeMapFile file, List<Module> modules)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'open' must not be null";
        assert file != null : "Parameter 'file' of method 'open' must not be null";
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'open' must not be empty";
        assert isEnabled() : "Extension not enabled";

        final OperationResult result = new OperationResult("Load treemap '" + file.getIdentifyingPath() + "'");

        checkOutOfSync(result);
        if (result.isSuccess())
        {
            final TreeMapProperties properties = file.getTreeMapProperties();
            final TreeMapRepresentation representation = TreeMapRepresentationCreator.create(workerContext, getInstallation(),
                    getSoftwareSystem(), modules, file, properties, result);

            if (representation != null)
            {
                getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
                EventManager.getInstance().dispatch(this,
                        new TreeMapLoadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
            }
        }
        return result;
    }

    /**
     * Writes to the given stream only. Unlike the package-private save, it leaves the needs-save
     * flag and timestamp untouched.
     */
    @Override
    public void save(TreeMapFile file, OutputStream outputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";
        getPersistence().save(file, outputStream, result);
        contentUpdated(file);
    }

    /**
     * Saves to the file's own location. The needs-save flag and timestamp are reset only on
     * success, so a failed save stays pending.
     */
    OperationResult save(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        final OperationResult saveResult = getPersistence().save(file);
        contentUpdated(file);

        if (saveResult.isSuccess())
        {
            file.setNeedsSave(false);
            file.resetTimestamp();
        }
        return saveResult;
    }

    /**
     * Reloads an existing model file from a stream and re-validates it. Read-error issues and save
     * flags are not changed here.
     */
    @Override
    public void restore(TreeMapFile file, InputStream inputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'restore' must not be null";
        assert inputStream != null : "Parameter 'inputStream' of method 'restore' must not be null";
        assert result != null : "Parameter 'result' of method 'restore' must not be null";
        result.addMessagesFrom(getPersistence().load(inputStream, file));
        contentUpdated(file);
    }

    /**
     * For each file, a loaded representation is unloaded and announced, then the file is removed
     * from disk and from the model. Removal errors accumulate in the result without stopping the
     * loop, and finishModification runs once after all files.
     */
    @Override
    public OperationResult deleteTreeMaps(IWorkerContext workerContext, List<TreeMapFile> files)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteTreeMaps' must not be null";
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'deleteTreeMaps' must not be empty";
        assert isDeleteTreeMapsPossible(files) : "Delete not possible";

        final OperationResult result = new OperationResult("Delete " + files.size() + " treemap(s)");

        checkOutOfSync(result);
        if (result.isSuccess())
        {
            for (TreeMapFile nextFile : files)
            {
                if (hasBeenLoaded(nextFile))
                {
                    performUnload(nextFile);
                    EventManager
                            .getInstance()
                            .dispatch(
                                    this,
                                    new TreeMapUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                                            nextFile));
                }
                SoftwareSystemFilesDirectory.removeFile(nextFile.getFile(), false, result);
                nextFile.remove();
            }
            getFinishModelProcessor().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
            return result;
        }
        return result;
    }

    /**
     * Only files of the treemap type are exported by this extension.
     */
    @Override
    public boolean exports(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exports' must not be null";
        final IFileType fileType = modifiableFile.getFileType();
        return CoreFileType.TREEMAP.equals(fileType);
    }

    @Override
    public String getExportBaseDirectory()
    {
        // Same folder name that setQualityModelRoot appends to a quality model root.
        return "Treemaps";
    }

    /**
     * Writes a copy to targetFile without changing the model file's path or flags.
     */
    @Override
    public void exportFile(IModifiableFile modifiableFile, TFile targetFile, OperationResult result)
    {
        assert modifiableFile != null && modifiableFile instanceof TreeMapFile : "Unexpected class in method 'exportFile': " + modifiableFile;
        assert targetFile != null : "Parameter 'targetFile' of method 'exportFile' must not be null";
        assert result != null : "Parameter 'result' of method 'exportFile' must not be null";

        final TreeMapFile treeMapFile = (TreeMapFile)modifiableFile;
        result.addMessagesFrom(getPersistence().save(treeMapFile, targetFile));
    }

    /**
     * Handles each included treemap candidate. When current content is discarded, or the candidate
     * is not yet in the model, a new file is added under the treemaps directory at the candidate's
     * identifying path. Otherwise the model file with the same identifying path is reloaded from
     * the imported content. For example, with discard off and the candidate already present, the
     * existing file is overwritten. A candidate whose path matches no available file is skipped.
     */
    @Override
    public void importFiles(IWorkerContext workerContext, ImportQualityModel importQualityModel, EnumSet<Modification> modifications,
            OperationResult result)
    {
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";

        final TreeMapsDirectory treeMapsDirectory = getDirectory();

        final List<ImportQualityModelCandidate> candidates = importQualityModel.getCandidatesByFileType(CoreFileType.TREEMAP);

        for (ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
                final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();

                if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    final TFile targetFile = new TFile(treeMapsDirectory.getFile(), contentFileIdentifyingPath);
                    // addTreeMapFile asserts that no file of this name exists yet. On the discard
                    // path, any current file with that name must therefore already be gone.
                    result.addMessagesFrom(addTreeMapFile(contentFile, targetFile.getNormalizedFile(), null, true));
                }
                else if (!importQualityModel.discardCurrentContent())
                {
                    //Reload the matching existing tree map from the imported content and save it to disk
                    for (IModifiableFile nextAvailable : getAvailableFiles())
                    {
                        if (nextAvailable instanceof TreeMapFile && nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                        {
                            result.addMessagesFrom(addTreeMapFile(contentFile, nextAvailable.getFile(), (TreeMapFile)nextAvailable, true));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads contentFile either into a new model file, when treeMapFile is null, or into the given
     * existing one. It then optionally writes the result to modelFile. Only modelFile's name is
     * used for the new model file, so its in-model path is the treemaps directory plus that name,
     * while the save goes to modelFile itself.
     */
    private OperationResult addTreeMapFile(TFile contentFile, TFile modelFile, TreeMapFile treeMapFile, boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'addTreeMapFile' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'addTreeMapFile' must not be null";

        final OperationResult result = new OperationResult("Add TreeMap File");
        final TreeMapPersistence persistence = getPersistence();
        if (treeMapFile == null)
        {
            final TreeMapsDirectory treeMaps = getDirectory();
            final TFile treeMapsDirectoryFile = treeMaps.getFile();
            final String treeMapName = modelFile.getName();
            String treeMapRelPath = "./" + treeMapName;
            // The lookup uses the same "./" relative form as the children's names, so the
            // assertion below actually detects a duplicate.
            treeMapFile = treeMaps.getFirstChild(new NameFilter(treeMapRelPath), TreeMapFile.class);
            assert treeMapFile == null : "File should not be there: " + treeMapName;

            treeMapFile = new TreeMapFile(treeMaps, new TFile(treeMapsDirectoryFile, treeMapName), getDefaultProperties(), getSoftwareSystem()
                    .getUniqueExistingChild(Files.class));
            treeMaps.addChild(treeMapFile);

            final OperationResult loadResult = getPersistence().load(contentFile, treeMapFile);
            if (loadResult.isFailure())
            {
                // Unlike added, the read error is recorded here without any license check.
                treeMapFile.addIssue(new SoftwareSystemDefinitionFileReadError(treeMapFile, loadResult.toString()));
            }

            result.addMessagesFrom(loadResult);
            contentUpdated(treeMapFile);
        }
        else
        {
            result.addMessagesFrom(persistence.load(contentFile, treeMapFile));
            // Passing the content file's modification time marks the existing file as reloaded
            // from that content.
            treeMapFile.reloaded(contentFile.lastModified(), false);
        }

        if (saveToDisk)
        {
            OperationResult saveResult = persistence.save(treeMapFile, modelFile);
            result.addMessagesFrom(saveResult);
            // Existence and timestamp are updated only after a successful write.
            if (saveResult.isSuccess())
            {
                treeMapFile.setExistsOnDisk(true);
                treeMapFile.resetTimestamp();
            }
            // The archive state for modelFile is cleared whether or not the save succeeded.
            TrueZipFacade.clear(modelFile);
        }
        return result;
    }

    @Override
    public void discardFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";
        // Removes every child of the treemaps directory, collecting any errors in result.
        getDirectory().removeAll(result);
    }

    @Override
    public void setQualityModelRoot(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";
        final TreeMapsDirectory treeMapsDirectory = getDirectory();
        // Points the directory at the Treemaps folder of the given quality model, matching the
        // export base directory name.
        treeMapsDirectory.setPath(new TFile(qualityModel, "./Treemaps"));
    }
}

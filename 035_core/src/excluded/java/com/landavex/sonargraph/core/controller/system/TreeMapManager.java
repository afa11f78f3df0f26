/*
 * Keeps the treemap definition files of one software system in step with disk and with the model:
 * it creates, renames, edits, deletes, imports, exports, saves and restores them, and it builds or
 * drops their in-memory representations. Content always goes through TreeMapPersistence, and most
 * loads and saves are followed by checkProperties, which refreshes the invalid-properties issue on
 * the file. The listener callbacks (modelModificationFinished, analyzerFinished, cleared,
 * released) walk getModifiableFiles and, for each loaded treemap, append modified or unloaded
 * events to the caller's list. The controller operations instead dispatch events at once through
 * EventManager and end with getController().finishModification. The only state held here is the
 * lazily built defaultProperties template; the rest lives in the treemaps directory and its
 * TreeMapFile children.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.IFileType;
import com.landavex.foundation.file.TrueZipFacade;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.controller.system.base.FinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ModelModificationInfo.ModelModification;
import com.landavex.sonargraph.core.controller.system.base.SoftwareSystemModelListener;
import com.landavex.sonargraph.core.controller.system.treemap.TreeMapFactory;
import com.landavex.sonargraph.core.controllerinterface.system.TreeMapController;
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
import com.landavex.sonargraph.core.persistence.treemap.TreeMapMigration;
import com.landavex.sonargraph.core.persistence.treemap.TreeMapPersistence;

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
 * Plays three roles at once: a file extension that exports, imports and discards treemap files; a
 * model listener that rebuilds or drops representations after model changes and analyzer runs; and
 * the TreeMapController used to create, edit, load and delete treemaps.
 */
final class TreeMapManager extends AbstractTreeMapProvider implements ModifiableFileExtension, SoftwareSystemModelListener, TreeMapController
{
    private final static Logger logger = LoggerFactory.getLogger(TreeMapManager.class);

    /**
     * Built lazily on the first getDefaultProperties call. Callers receive a new TreeMapProperties
     * built from this template, never the field itself.
     */
    private TreeMapProperties defaultProperties;

    TreeMapManager(Installation installation, SoftwareSystem softwareSystem, FinishModelProcessor finishModelProcessor, boolean isEnabled)
    {
        super(installation, softwareSystem, finishModelProcessor, isEnabled);
        // Only an enabled manager registers itself as a listener, so a disabled one gets no model
        // callbacks through this registration.
        if (isEnabled())
        {
            getController().addListener(this);
        }
    }

    @Override
    public final void finishSoftwareSystemInitialization(OperationResult lastResult)
    {
        // When disabled, neither the migration nor the superclass initialization runs.
        if (isEnabled())
        {
            final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
            // Migration writes its messages into lastResult, which is the same result the
            // superclass step receives next.
            TreeMapMigration.migrate(files.getSystemDirectory(), getTreeMapsDirectory(), lastResult);
            super.finishSoftwareSystemInitialization(lastResult);
        }
    }

    /**
     * Removes any earlier TREEMAP_PROPERTIES_NOT_VALID issue before validating. Repeated calls
     * therefore leave at most one such issue, and it reflects only the current properties. Most
     * loads, saves and property changes in this class end with this call.
     */
    private void checkProperties(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'contentUpdated' must not be null";

        file.removeIssues(CoreIssueId.TREEMAP_PROPERTIES_NOT_VALID);
        final ValidationResult result = file.getTreeMapProperties().isValid();
        if (!result.isSuccess())
        {
            file.addIssue(new TreeMapPropertiesNotValid(file, result.toFormattedString()));
        }
    }

    /**
     * Creates the model node under the treemaps directory, using the candidate's file name and the
     * default properties, and then loads the candidate's content into it. The node is added before
     * loading, so it stays in the model even when the load fails.
     */
    @Override
    protected void addFile(ModifiableFileCandidate added, OperationResult result)
    {
        assert added != null : "Parameter 'added' of method 'added' must not be null";
        assert result != null : "Parameter 'result' of method 'added' must not be null";

        final TFile file = added.getFile();
        final String name = file.getName();
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        final TreeMapsDirectory directory = getTreeMapsDirectory();
        final TreeMapFile treeMapFile = new TreeMapFile(directory, new TFile(directory.getFile(), name), getDefaultProperties(),
                softwareSystem.<Files> getUniqueExistingChild(Files.class));
        directory.addChild(treeMapFile);
        final OperationResult loadResult = getPersistence().load(file, treeMapFile);
        // A failed load turns into a read-error issue and is passed to the caller only when the
        // ARCHITECTURE feature is available. Otherwise loadResult is not propagated and no issue
        // is added.
        if (loadResult.isFailure() && getController().getFeatureProvider().isAvailable(SonargraphFeature.ARCHITECTURE))
        {
            treeMapFile.addIssue(new SoftwareSystemDefinitionFileReadError(treeMapFile, loadResult.toString()));
            result.addMessagesFrom(loadResult);
        }
        // Validation runs whether or not the load succeeded.
        checkProperties(treeMapFile);
    }

    /**
     * Reloads the file from its own path after it changed on disk. The old read-error issue is
     * removed first, so a successful reload clears it. Unlike addFile, load messages are always
     * forwarded to result, whatever features are available.
     */
    protected void onFileModified(TreeMapFile modified, OperationResult result)
    {
        assert modified != null : "Parameter 'modified' of method 'modified' must not be null";
        assert result != null : "Parameter 'result' of method 'modified' must not be null";

        modified.removeIssues(CoreIssueId.SOFTWARE_SYSTEM_DEFINITION_FILE_READ_ERROR);
        final OperationResult loadResult = getPersistence().load(modified.getFile(), modified);
        if (loadResult.isFailure())
        {
            modified.addIssue(new SoftwareSystemDefinitionFileReadError(modified, loadResult.toString()));
        }
        result.addMessagesFrom(loadResult);
        checkProperties(modified);
    }

    protected void onFileDeleted(TreeMapFile deleted, OperationResult result)
    {
        assert deleted != null : "Parameter 'deleted' of method 'deleted' must not be null";
        assert result != null : "Parameter 'result' of method 'deleted' must not be null";

        // Only a loaded treemap has a representation to drop. The unloaded event is dispatched at
        // once instead of being queued, because this callback has no event list.
        if (hasBeenLoaded(deleted))
        {
            removeRepresentation(deleted);
            EventManager.getInstance().dispatch(
                    this,
                    new TreeMapUnloadedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                            deleted));
        }
    }

    @Override
    public void modelModificationFinished(IWorkerContext workerContext, SoftwareSystem softwareSystem,
            EnumSet<ModelModification> modelModifications, List<SoftwareSystemEvent> eventsToDispatch, List<IModifiableFile> restoredFiles,
            INavigationState navigationState)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'modelModificationFinished' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'modelModificationFinished' must not be null";
        assert modelModifications != null : "Parameter 'modelModifications' of method 'modelModificationFinished' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'modelModificationFinished' must not be null";

        // Any physical, logical or workspace modification triggers a rebuild of every loaded
        // treemap. So does a non-null restoredFiles list, even an empty one.
        if (modelModifications.contains(ModelModification.PHYSICAL_MODEL_MODIFIED)
                || modelModifications.contains(ModelModification.LOGIGAL_MODEL_MODIFIED)
                || modelModifications.contains(ModelModification.WORKSPACE_MODEL_MODIFIED) || restoredFiles != null)
        {
            for (TreeMapFile nextFile : getModifiableFiles())
            {
                //only if tree map has been loaded
                if (hasBeenLoaded(nextFile))
                {
                    // The modules are read before removeRepresentation on the next line, because
                    // the representation they come from is discarded there. Modules that no longer
                    // report isValid are filtered out.
                    List<com.landavex.sonargraph.core.model.workspace.Module> nextModules = getValidModules(nextFile
                            .getUniqueExistingChild(TreeMapRepresentation.class));
                    removeRepresentation(nextFile);
                    TreeMapRepresentation representation = null;
                    // A new representation is built only when the system is clearable. For
                    // example, if isClearable() is false, representation stays null and the
                    // treemap is reported as unloaded below.
                    if (softwareSystem.isClearable())
                    {
                        // This local result is never merged into anything the caller sees, so a
                        // failed re-creation only shows up in the log.
                        OperationResult result = new OperationResult("Re-create treemap");
                        representation = TreeMapFactory.create(workerContext, getInstallation(), getSoftwareSystem(), nextModules, nextFile,
                                nextFile.getTreeMapProperties(), result);
                        if (result.isFailure())
                        {
                            logger.error("Failed to re-create treemap: " + result);
                        }
                    }
                    // A null representation, whether from the clearable check or from a failed
                    // TreeMapFactory.create, leads to an unloaded event instead of a modified one.
                    if (representation != null)//successfully loaded
                    {
                        eventsToDispatch.add(new TreeMapModifiedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(
                                ISoftwareSystemProvider.class), nextFile, false, false));
                    }
                    else
                    {
                        eventsToDispatch
                                .add(new TreeMapUnloadedEvent((ISoftwareSystemProvider) softwareSystem.getExtension(ISoftwareSystemProvider.class),
                                        nextFile));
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

        // Only issue changes or new metric values refresh the data; a metric descriptor added on
        // its own triggers nothing. The existing representation is updated in place through
        // collectDataBasedOnPhysicalComponent rather than rebuilt, and the modified event carries
        // true as its first flag.
        if (issuesModified || metricValuesAdded)
        {
            for (TreeMapFile nextFile : getModifiableFiles())
            {
                //only if tree map has been loaded
                if (hasBeenLoaded(nextFile))
                {
                    TreeMapFactory.collectDataBasedOnPhysicalComponent(getInstallation(), softwareSystem, nextFile.getTreeMapProperties(),
                            nextFile.getUniqueExistingChild(TreeMapRepresentation.class));
                    eventsToDispatch.add(new TreeMapModifiedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(
                            ISoftwareSystemProvider.class), nextFile, true, false));
                }
            }
        }
    }

    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'cleared' must not be null";
        assert result != null : "Parameter 'result' of method 'cleared' must not be null";

        // Clearing the system drops every loaded representation and queues an unloaded event for
        // it. The TreeMapFile nodes themselves are not removed here.
        for (TreeMapFile nextFile : getModifiableFiles())
        {
            //only if tree map has been loaded
            if (hasBeenLoaded(nextFile))
            {
                removeRepresentation(nextFile);
                eventsToDispatch
                        .add(new TreeMapUnloadedEvent((ISoftwareSystemProvider) softwareSystem.getExtension(ISoftwareSystemProvider.class),
                                nextFile));
            }
        }
    }

    @Override
    public void released(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch, OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'released' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'released' must not be null";

        // Same handling as cleared: each loaded treemap loses its representation and gets an
        // unloaded event queued.
        for (TreeMapFile nextFile : getModifiableFiles())
        {
            //only if tree map has been loaded
            if (hasBeenLoaded(nextFile))
            {
                removeRepresentation(nextFile);
                eventsToDispatch
                        .add(new TreeMapUnloadedEvent((ISoftwareSystemProvider) softwareSystem.getExtension(ISoftwareSystemProvider.class),
                                nextFile));
            }
        }
    }

    /**
     * Builds the file name from the properties' name plus the treemap default extension, adds the
     * node and saves it at once.
     */
    private TreeMapFile createFile(TreeMapProperties properties, OperationResult result)
    {
        assert properties != null : "Parameter 'properties' of method 'createFile' must not be null";
        assert result != null : "Parameter 'result' of method 'createFile' must not be null";

        final TreeMapsDirectory directory = getTreeMapsDirectory();
        final StringBuilder normalizedName = new StringBuilder();
        normalizedName.append(properties.getName());
        normalizedName.append(CoreFileType.TREEMAP.getDefaultExtension());
        final TreeMapFile treeMapFile = new TreeMapFile(directory, new TFile(directory.getFile(), normalizedName.toString()), properties,
                getSoftwareSystem().<Files> getUniqueExistingChild(Files.class));
        directory.addChild(treeMapFile);
        result.addMessagesFrom(getPersistence().save(treeMapFile));
        checkProperties(treeMapFile);
        // result.isSuccess() covers everything collected in result, not only the save messages. On
        // success the file is marked as saved and present on disk. Otherwise it stays flagged for
        // saving and absent on disk, although the node remains in the model.
        if (result.isSuccess())
        {
            treeMapFile.setNeedsSave(false);
            treeMapFile.setExistsOnDisk(true);
            treeMapFile.resetTimestamp();
        }
        else
        {
            treeMapFile.setNeedsSave(true);
            treeMapFile.setExistsOnDisk(false);
        }
        return treeMapFile;
    }

    @Override
    public OperationResultWithOutcome<TreeMapFile> createTreeMap(IWorkerContext workerContext, TreeMapProperties properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'create' must not be null";
        assert properties != null : "Parameter 'properties' of method 'create' must not be null";

        // The name check and the enabled check are assertions only. At runtime the single guard is
        // checkConsistency: if it fails, the result is returned with no outcome and nothing is
        // created.
        assert createNameValidator((TreeMapFile) null).isValid("", properties.getName()).isSuccess() : "Not a valid name: "
                + properties.getName();
        assert isEnabled() : "Extension not enabled";

        final OperationResultWithOutcome<TreeMapFile> result = new OperationResultWithOutcome<>("Create treemap '"
                + properties.getName() + "'");
        checkConsistency(result);
        if (result.isSuccess())
        {
            final TreeMapFile file = createFile(properties, result);
            result.setOutcome(file);
            // The same result object is passed on to finishModification, with an empty
            // Modification set.
            getController().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Returns a new list holding only the modules that report isValid. The list can be empty when
     * every module has become invalid.
     */
    private List<com.landavex.sonargraph.core.model.workspace.Module> getValidModules(TreeMapRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getValidModules' must not be null";

        final List<com.landavex.sonargraph.core.model.workspace.Module> modules = new ArrayList<>();
        for (com.landavex.sonargraph.core.model.workspace.Module nextModule : representation.getModules())
        {
            if (nextModule.isValid())
            {
                modules.add(nextModule);
            }
        }
        return modules;
    }

    @Override
    public OperationResult updateTreeMap(IWorkerContext workerContext, TreeMapFile file, TreeMapProperties properties)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'edit' must not be null";
        assert file != null : "Parameter 'file' of method 'edit' must not be null";
        assert properties != null : "Parameter 'properties' of method 'edit' must not be null";

        // Preconditions: the new properties must differ from the current ones, and the new name
        // must pass the name validator for this file.
        assert !file.getTreeMapProperties().equals(properties) : "Nothing to edit: " + properties;
        assert createNameValidator(file).isValid("", properties.getName()).isSuccess() : "Not a valid name: " + properties.getName();

        final OperationResult result = new OperationResult("Edit treemap '" + file.getIdentifyingPath() + "'");

        List<com.landavex.sonargraph.core.model.workspace.Module> modules = null;
        // If the treemap is loaded, its valid modules are remembered and its representation is
        // dropped up front. From here on, a non-null modules means the treemap was loaded and must
        // be rebuilt or reported as unloaded.
        if (hasBeenLoaded(file))
        {
            modules = getValidModules(file.<TreeMapRepresentation> getUniqueExistingChild(TreeMapRepresentation.class));
            removeRepresentation(file);
        }

        // Renaming moves the file on disk. For example, changing the name from A to B moves A plus
        // the extension to B plus the extension inside the treemaps directory, updates the path
        // and properties, and then saves under the new path.
        if (!file.getTreeMapProperties().getName().equals(properties.getName())) //name change => need to move file
        {
            checkConsistency(result);
            // Nothing on disk has changed at this point, but a loaded treemap has already lost its
            // representation. The unloaded event tells listeners about that before returning.
            if (result.isFailure())
            {
                if (modules != null)
                {
                    EventManager.getInstance().dispatch(this,
                            new TreeMapUnloadedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
                }
                return result;
            }
            final TFile targetFile = new TFile(getTreeMapsDirectory().getFile(), properties.getName()
                    + CoreFileType.TREEMAP.getDefaultExtension());
            try
            {
                // The path and properties are updated only after mv succeeds. If mv throws, the
                // file keeps its old path and properties, and the early return skips
                // finishModification.
                file.getFile().mv(targetFile);
                file.setPath(targetFile);
                file.setTreeMapProperties(properties);
                file.setNeedsSave(true);
                final OperationResult saveResult = getPersistence().save(file);
                checkProperties(file);
                if (saveResult.isSuccess())
                {
                    // The sync and the clearing of needsSave happen only after a successful save.
                    // A failed save leaves needsSave true, so the rename stays pending.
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
                    EventManager.getInstance().dispatch(this,
                            new TreeMapUnloadedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
                }
                return result;
            }
        }
        else //only properties change
        {
            // When only the properties change, the file is flagged for saving but not written
            // here.
            file.setTreeMapProperties(properties);
            file.setNeedsSave(true);
        }
        // Runs in both branches. After a rename it repeats the validation already done inside the
        // try block.
        checkProperties(file);

        if (modules != null)
        {
            // Rebuilds from the remembered modules using the new properties. Messages from
            // TreeMapFactory go into the returned result.
            final TreeMapRepresentation representation = TreeMapFactory.create(workerContext, getInstallation(), getSoftwareSystem(), modules,
                    file, properties, result);
            // In both branches finishModification runs before the event is dispatched.
            getController().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
            if (representation != null)
            {
                EventManager.getInstance().dispatch(
                        this,
                        new TreeMapModifiedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file,
                                false, true));
            }
            else
            {
                EventManager.getInstance().dispatch(
                        this,
                        new TreeMapUnloadedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
            }
        }
        else
        {
            getController().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    @Override
    public TreeMapProperties getDefaultProperties()
    {
        final Installation installation = getInstallation();

        // The template is built only once per manager.
        if (defaultProperties == null)
        {
            defaultProperties = TreeMapFactory.createDefaultProperties(installation);
        }

        // Script metric value sources are refreshed on the cached template on every call, not only
        // when it is first built.
        TreeMapFactory.updateScriptMetricValueSources(installation, defaultProperties);
        return new TreeMapProperties(defaultProperties);
    }

    @Override
    public OperationResult assignModules(IWorkerContext workerContext, TreeMapFile file, List<com.landavex.sonargraph.core.model.workspace.Module> modules)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'open' must not be null";
        assert file != null : "Parameter 'file' of method 'open' must not be null";
        // The module list must be non-empty. The properties stored in the file decide how the
        // representation is built.
        assert modules != null && modules.isEmpty() == false : "Parameter 'modules' of method 'open' must not be empty";

        assert isEnabled() : "Extension not enabled";

        final OperationResult result = new OperationResult("Load treemap '" + file.getIdentifyingPath() + "'");
        checkConsistency(result);
        if (result.isSuccess())
        {
            final TreeMapProperties properties = file.getTreeMapProperties();
            final TreeMapRepresentation representation = TreeMapFactory.create(workerContext, getInstallation(), getSoftwareSystem(), modules,
                    file, properties, result);

            // finishModification and the loaded event happen only when a representation was built.
            // If it is null, only the messages in result report the problem, and
            // finishModification is not called.
            if (representation != null)
            {
                getController().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);

                EventManager.getInstance().dispatch(
                        this,
                        new TreeMapLoadedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
            }
        }
        return result;
    }

    @Override
    public void saveToStream(TreeMapFile file, OutputStream outputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        // Writes to the caller's stream. Unlike saveFile, it leaves needsSave and the timestamp
        // untouched.
        getPersistence().save(file, outputStream, result);
        checkProperties(file);
    }

    OperationResult saveFile(TreeMapFile file)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";

        // Saves to the file's own path. needsSave is cleared and the timestamp reset only on
        // success, so after a failure needsSave stays as it was. Validation runs either way.
        final OperationResult saveResult = getPersistence().save(file);
        checkProperties(file);
        if (saveResult.isSuccess())
        {
            file.setNeedsSave(false);
            file.resetTimestamp();
        }
        return saveResult;
    }

    @Override
    public void restoreFromStream(TreeMapFile file, InputStream inputStream, OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'restore' must not be null";
        assert inputStream != null : "Parameter 'inputStream' of method 'restore' must not be null";
        assert result != null : "Parameter 'result' of method 'restore' must not be null";

        // Loads stream content into an existing node. A failure appears only as messages in
        // result; no read-error issue is added, unlike in onFileModified.
        result.addMessagesFrom(getPersistence().load(inputStream, file));
        checkProperties(file);
    }

    @Override
    public OperationResult deleteTreeMaps(IWorkerContext workerContext, List<TreeMapFile> files)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteTreeMaps' must not be null";
        assert files != null && files.isEmpty() == false : "Parameter 'files' of method 'deleteTreeMaps' must not be empty";
        assert isDeleteTreeMapsPossible(files) : "Delete not possible";

        final OperationResult result = new OperationResult("Delete " + files.size() + " treemap(s)");
        // Nothing is deleted unless the consistency check passes. In that case finishModification
        // runs once, after all files.
        checkConsistency(result);
        if (result.isSuccess())
        {
            for (TreeMapFile nextFile : files)
            {
                // For each file: if it is loaded, drop the representation and dispatch the
                // unloaded event; then delete the disk file and remove the node. A failure from
                // removeFile is collected in result but stops neither the loop nor the node
                // removal.
                if (hasBeenLoaded(nextFile))
                {
                    removeRepresentation(nextFile);
                    EventManager.getInstance().dispatch(
                            this,
                            new TreeMapUnloadedEvent((ISoftwareSystemProvider) getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                                    nextFile));
                }
                SoftwareSystemFilesDirectory.removeFile(nextFile.getFile(), false, result);
                nextFile.remove();
            }
            getController().finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    @Override
    public boolean containsFile(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exports' must not be null";

        final IFileType fileType = modifiableFile.getFileType();
        // Membership is decided by file type alone, so any file whose type is TREEMAP belongs to
        // this extension.
        return CoreFileType.TREEMAP.equals(fileType);
    }

    @Override
    public String getFilePattern()
    {
        // A fixed label. It is the same word as the directory name used in removeFile.
        return "Treemaps";
    }

    @Override
    public void processFile(IModifiableFile modifiableFile, TFile targetFile, OperationResult result)
    {
        assert modifiableFile != null && modifiableFile instanceof TreeMapFile : "Unexpected class in method 'exportFile': " + modifiableFile;
        assert targetFile != null : "Parameter 'targetFile' of method 'exportFile' must not be null";
        assert result != null : "Parameter 'result' of method 'exportFile' must not be null";

        final TreeMapFile treeMapFile = (TreeMapFile) modifiableFile;
        // Exports by writing the treemap to targetFile. The model file's flags and timestamp are
        // not changed.
        result.addMessagesFrom(getPersistence().save(treeMapFile, targetFile));
    }

    @Override
    public void applyImportQuality(IWorkerContext workerContext, ImportQualityModel importQualityModel, EnumSet<Modification> modfications, OperationResult result)
    {
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";

        final TreeMapsDirectory treeMapsDirectory = getTreeMapsDirectory();
        // Only candidates of treemap file type are considered, and only those marked as included.
        final List<ImportQualityModelCandidate> candidates = importQualityModel.getCandidatesByFileType(CoreFileType.TREEMAP);

        for (ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            if (!nextImportQualityModelCandidate.isIncluded())
            {
                continue;
            }
            final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
            final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();
            // A candidate becomes a new file when the current content is being discarded or when
            // the model does not yet hold it. In both cases it is written to disk under its
            // identifying path, resolved inside the treemaps directory and normalized.
            if (importQualityModel.discardCurrentContent() || !nextImportQualityModelCandidate.isAlreadyInModel())
            {
                final TFile targetFile = new TFile(treeMapsDirectory.getFile(), contentFileIdentifyingPath);
                result.addMessagesFrom(addTreeMapFile(contentFile, targetFile.getNormalizedFile(), null, true));
                continue;
            }
            // Reached only when content is kept and the candidate is already in the model, so the
            // matching existing node is reloaded from the candidate content.
            if (!importQualityModel.discardCurrentContent()) //reload files
            {
                for (IModifiableFile nextAvailable : getModifiableFiles())
                {
                    if (!(nextAvailable instanceof TreeMapFile))
                    {
                        continue;
                    }
                    // The first TreeMapFile with the same identifying path wins. If none matches,
                    // the candidate is skipped without any message.
                    if (nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                    {
                        result.addMessagesFrom(addTreeMapFile(contentFile, nextAvailable.getFile(), (TreeMapFile) nextAvailable, true));
                        break;
                    }
                }
            }
        }
    }

    /**
     * With treeMapFile null, this creates a new node named after modelFile (not contentFile) and
     * loads contentFile into it. Otherwise it reloads contentFile into the given node and passes
     * the content's modification time to reloaded. When saveToDisk is set, the node is then
     * written to modelFile.
     */
    private OperationResult addTreeMapFile(TFile contentFile, TFile modelFile, TreeMapFile treeMapFile, boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'addTreeMapFile' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'addTreeMapFile' must not be null";

        final OperationResult result = new OperationResult("Add TreeMap File");
        final TreeMapPersistence persistence = getPersistence();

        TreeMapFile newFile;
        if (treeMapFile == null)
        {
            final TreeMapsDirectory treeMaps = getTreeMapsDirectory();
            final TFile treeMapsDirectoryFile = treeMaps.getFile();
            final String treeMapName = modelFile.getName();
            // The NameFilter receives "./" plus the file name. The lookup only feeds the assertion
            // that no node of that name exists yet.
            final String treeMapRelPath = "./" + treeMapName;
            newFile = treeMaps.getFirstChild(new NameFilter(treeMapRelPath), TreeMapFile.class);
            assert newFile == null : "File should not be there: " + treeMapName;
            newFile = new TreeMapFile(treeMaps, new TFile(treeMapsDirectoryFile, treeMapName),
                    getDefaultProperties(), getSoftwareSystem().getUniqueExistingChild(Files.class));
            treeMaps.addChild(newFile);

            // As in addFile, the node is already in the directory before loading, so it stays even
            // if the load fails, and it carries a read-error issue in that case.
            final OperationResult loadResult = getPersistence().load(contentFile, newFile);
            if (loadResult.isFailure())
            {
                newFile.addIssue(new SoftwareSystemDefinitionFileReadError(newFile, loadResult.toString()));
            }
            result.addMessagesFrom(loadResult);
            checkProperties(newFile);
        }
        else //reload existing file
        {
            // The reload branch adds no read-error issue and does not run checkProperties.
            final OperationResult loadResult = persistence.load(contentFile, treeMapFile);
            result.addMessagesFrom(loadResult);

            newFile = treeMapFile;
            newFile.reloaded(contentFile.lastModified(), false);
        }
        if (saveToDisk)
        {
            final OperationResult saveResult = persistence.save(newFile, modelFile);
            result.addMessagesFrom(saveResult);
            // Exists-on-disk and the timestamp are set only after a successful save.
            if (saveResult.isSuccess())
            {
                newFile.setExistsOnDisk(true);
                newFile.resetTimestamp();
            }
            // Runs whether or not the save succeeded.
            TrueZipFacade.clear(modelFile);
        }
        return result;
    }

    @Override
    public void applyModifications(IWorkerContext workerContext, EnumSet<Modification> modfications, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";

        // Removes the treemaps directory's children from the model, with any errors collected in
        // result. The modification set is not consulted.
        getTreeMapsDirectory().removeAll(result);
    }

    @Override
    public void removeFile(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";

        final TreeMapsDirectory treeMapsDirectory = getTreeMapsDirectory();
        // Repoints the treemaps directory to the "Treemaps" child of qualityModel. No file is
        // deleted here.
        treeMapsDirectory.setPath(new TFile(qualityModel, "./Treemaps"));
    }

    @Override
    protected void onModifiableFileDeleted(ModifiableFile file, OperationResult result)
    {
        // Forwards the superclass callback. The cast throws ClassCastException for any
        // ModifiableFile that is not a TreeMapFile.
        onFileDeleted((TreeMapFile) file, result);
    }

    @Override
    protected void onModifiableFileModified(ModifiableFile file, OperationResult result)
    {
        // Forwards the superclass callback to onFileModified. The cast has the same TreeMapFile
        // requirement as in onModifiableFileDeleted.
        onFileModified((TreeMapFile) file, result);

    }
}

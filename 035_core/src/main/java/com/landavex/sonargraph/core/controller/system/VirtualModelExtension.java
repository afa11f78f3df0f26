/*
 * Keeps the virtual models of one software system in step with their files on disk and with the
 * model the system currently uses. Initialization migrates the virtual models directory and can
 * add a default modifiable model under the parser model. A refresh runs in two steps:
 * prepareRefresh finds changed model files and reports how they affect the active model, then
 * refreshFiles reloads, adds or removes models and rebuilds the parent-child tree. Every change of
 * the current model goes through switchToModel, and the public operations wrap it in a fixed
 * order: cancel analyzers, switch, call finishModification, then rerun automated analyzers.
 * mapResolutionPatterns rewrites name prefixes in resolutions when fully qualified names change,
 * and can mark and save the models it touched.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controller.system.base.ResolutionMatcher;
import com.landavex.sonargraph.core.controller.system.migration.VirtualModelMigration;
import com.landavex.sonargraph.core.controllerinterface.system.IVirtualModelExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.NameFilter;
import com.landavex.sonargraph.core.model.element.pattern.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.VirtualModels;
import com.landavex.sonargraph.core.model.plugin.IPluginProvider;
import com.landavex.sonargraph.core.model.refactoring.IRefactoringProcessor;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.IPersistableVirtualModel;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.ParserModel;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.persistence.virtualmodel.VirtualModelPersistence;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the virtual model extension, the provider of modifiable model files for delta
 * detection and the key that tags its own entries in a delta. Its collaborators are fixed at
 * construction, and it takes its system and installation from the provider it extends.
 */
public final class VirtualModelExtension extends VirtualModelProvider implements IVirtualModelExtension, IModifiableFileProvider,
        IModifiableFileDeltaKey, ISoftwareSystemLifecycleListener, ResolutionPatternMigration.IModifiableModelProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(VirtualModelExtension.class);

    /**
     * Receives finishModification calls after model changes, and supplies the license provider
     * that the constructor checks.
     */
    private final IFinishModelProcessor m_finishModelProcessor;
    /**
     * Passed to every ResolutionMatcher and ModifiableModel this class creates, so that all
     * modifiable models share one refactoring processor.
     */
    private final IRefactoringProcessor m_refactoringProcessor;
    /**
     * Returned by getResolver and handed to each ResolutionMatcher, so that resolutions in all
     * modifiable models resolve names the same way.
     */
    private final INamedElementResolver m_namedElementResolver;
    /**
     * Passed only to each new VirtualModelPersistence built in getPersistence.
     */
    private final IPluginProvider m_pluginResourceProvider;
    /**
     * Read once at construction from the license's VIRTUAL_MODELS feature. When it is false,
     * finishSoftwareSystemInitialization adds no default modifiable model, and a later change of
     * the license is not picked up.
     */
    private final boolean m_createDefaultModifiableModel;

    /**
     * Package-private; all four collaborators must be non-null, as the asserts check. The last
     * step registers this instance as a listener with the finish model processor.
     */
    VirtualModelExtension(Installation installation, SoftwareSystem softwareSystem, IRefactoringProcessor refactoringProcessor,
            IFinishModelProcessor finishModelProcessor, INamedElementResolver namedElementResolver, IPluginProvider pluginResourceProvider)
    {
        super(installation, softwareSystem);
        assert refactoringProcessor != null : "Parameter 'refactoringProcessor' of method 'VirtualModelExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'VirtualModelExtension' must not be null";
        assert namedElementResolver != null : "Parameter 'namedElementResolver' of method 'VirtualModelExtension' must not be null";
        assert pluginResourceProvider != null : "Parameter 'pluginResourceProvider' of method 'VirtualModelExtension' must not be null";

        m_finishModelProcessor = finishModelProcessor;
        m_refactoringProcessor = refactoringProcessor;
        m_namedElementResolver = namedElementResolver;
        m_pluginResourceProvider = pluginResourceProvider;
        m_createDefaultModifiableModel = m_finishModelProcessor.getLicenseProvider()
                .isFeatureAvailable(SonargraphFeature.VIRTUAL_MODELS);
        // Registration is the last step of the constructor, so all fields are already set when the
        // processor holds a reference to this object.
        finishModelProcessor.addListener(this);
    }

    /**
     * Runs the virtual model migration on the virtual models directory before the default model is
     * created, so the default model is added to an already migrated directory. Migration messages
     * are written straight into the caller's result.
     */
    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";

        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final VirtualModels models = files.getVirtualModels();

        // The flag is true for every system mode except SYSTEM_LOADED_FROM_SNAPSHOT, so a
        // snapshot-loaded system gets the migration with this flag false.
        final VirtualModelMigration migration = new VirtualModelMigration(
                getSoftwareSystem().getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT);

        // The installation version is passed as a string, together with the directory file of the
        // virtual models.
        migration.migrate(getInstallation().getVersion().toString(), models.getDirectoryFile(), result);

        if (m_createDefaultModifiableModel)
        {
            createDefaultModifiableModel();
        }
    }

    @Override
    public INamedElementResolver getResolver()
    {
        return m_namedElementResolver;
    }

    @Override
    public Root getRootForResolver()
    {
        return getSoftwareSystem();
    }

    @Override
    public Version getVersion()
    {
        return getInstallation().getVersion();
    }

    /**
     * Builds a new persistence object on every call from the installation version, the system's
     * class loader and the plugin provider. Every load and save in this class therefore uses one
     * made at that moment, and none is cached.
     */
    @Override
    public VirtualModelPersistence getPersistence()
    {
        return new VirtualModelPersistence(getInstallation().getVersion(), getSoftwareSystem().getClassLoader(), m_pluginResourceProvider);
    }

    /**
     * Builds the default modifiable model on the file named DEFAULT_MODIFIABLE_MODEL inside the
     * virtual models directory and attaches it as a direct child of the parser model. It neither
     * loads nor saves the file and sets no existsOnDisk flag. deleteModifiableModel uses the
     * returned model as the switch target when the default model itself is deleted.
     */
    private ModifiableModel createDefaultModifiableModel()
    {
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final VirtualModels models = files.getVirtualModels();
        final ParserModel factsModel = files.getParserModel();
        final ModifiableModel defaultModifiableModel = new ModifiableModel(factsModel,
                new TFile(models.getFile(), SoftwareSystem.DEFAULT_MODIFIABLE_MODEL),
                new ResolutionMatcher(getSoftwareSystem(), m_namedElementResolver, m_refactoringProcessor), files, m_refactoringProcessor);
        // Attaching the model to the parser model is what later lets
        // switchFromFactsModelToDefaultModel find it with getFirstChild on the facts model.
        factsModel.addChild(defaultModifiableModel);
        return defaultModifiableModel;
    }

    /**
     * Read-only first step of a refresh. It lets the detector compare the known model files with
     * the virtual models directory. Unless the system is being opened, it then walks the resulting
     * delta and records in prepareRefreshResult only the changes that touch the current modifiable
     * model.
     */
    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, final boolean onSystemOpen,
            final PrepareRefreshResult prepareRefreshResult)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'prepareRefresh' must not be null";

        // The anonymous provider tells the detector where to look (the virtual models directory,
        // not recursive), which file type counts (MODEL only) and which key its entries carry.
        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return VirtualModelExtension.this;
            }

            @Override
            public boolean exists(IModifiableFile modifiableFile)
            {
                // Only ModifiableModel instances are expected here, because those are the files
                // this provider's key registers.
                assert modifiableFile != null && modifiableFile instanceof ModifiableModel : "Unexpected class in method 'exists': "
                        + modifiableFile;
                // On system open every known model is reported as not existing, whatever is on
                // disk. Otherwise the model's own existsOnDisk flag decides, not a fresh look at
                // the file system.
                return onSystemOpen ? false : modifiableFile.existsOnDisk();
            }

            @Override
            public boolean recursive()
            {
                // Only files directly in the virtual models directory take part, so model files in
                // subdirectories are never detected.
                return false;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                return getSoftwareSystem().getUniqueExistingChild(Files.class).getVirtualModels();
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Collections.singletonList(CoreFileType.MODEL);
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                // Every file type gets the same image resource name, the simple class name of
                // VirtualModel.
                return VirtualModel.class.getSimpleName();
            }
        });

        // On system open nothing is reported, so only refreshes of an open system can produce
        // active model modifications or a requested switch.
        if (!onSystemOpen)
        {
            // This walk passes false as the second argument of visit, while refreshFiles passes
            // true for the same kind of walk.
            deltaDetector.getDelta().visit(new ModifiableFileDelta.IVisitor()
            {
                @Override
                public IModifiableFileDeltaKey getKey()
                {
                    return VirtualModelExtension.this;
                }

                @Override
                public void visitAdded(ModifiableFileCandidate added)
                {
                    assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                    final TFile virtualModelFile = added.getFile();
                    // An identifying path is built from the bare file name: a file named X becomes
                    // "./X". It is compared with the identifying path of the current modifiable
                    // model.
                    final String identifyingPath = "./" + virtualModelFile.getName();
                    ModifiableModel currentModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
                    // A newly found file counts only when it belongs to the current modifiable
                    // model, for example one that was known but had no file on disk. All other
                    // added files produce nothing in this phase.
                    if (currentModel != null && currentModel.getIdentifyingPath().equals(identifyingPath))
                    {
                        /*
                         * Can only be the active virtual model
                         */
                        prepareRefreshResult.setActiveVirtualModelModification(currentModel,
                                PrepareRefreshResult.AdditionalFileModification.ADDED);
                    }
                }

                @Override
                public void visitModified(IModifiableFile modified)
                {
                    assert modified != null && modified instanceof ModifiableModel : "Unexpected class in method 'visitModified': "
                            + modified;
                    final ModifiableModel modifiableModel = (ModifiableModel) modified;
                    // The check compares identity, so a modified file of any other, non-current
                    // model is ignored here and is handled only in refreshFiles.
                    if (getSoftwareSystem().getCurrentModel(ModifiableModel.class) == modifiableModel)
                    {
                        /*
                         * Can only be the active virtual model
                         */
                        prepareRefreshResult.setActiveVirtualModelModification(modifiableModel,
                                PrepareRefreshResult.AdditionalFileModification.MODIFIED);
                    }
                }

                @Override
                public void visitDeleted(IModifiableFile deleted)
                {
                    assert deleted != null && deleted instanceof ModifiableModel : "Unexpected class in method 'visitDeleted': "
                            + deleted;
                    final ModifiableModel modifiableModel = (ModifiableModel) deleted;
                    final ModifiableModel currentModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
                    // Deleting a model file that is not current records nothing. Only the current
                    // model's deletion is reported, with a different follow-up for the default
                    // model.
                    if (currentModel == modifiableModel)
                    {
                        /*
                         * Can only be the active virtual model
                         */
                        prepareRefreshResult.setActiveVirtualModelModification(currentModel,
                                PrepareRefreshResult.AdditionalFileModification.DELETED);
                        // When the deleted file is the default model's, the default model stays
                        // active and is reset, so no switch is requested. For any other model the
                        // result is told to switch to the default model.
                        if (currentModel.getName().equals(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL))
                        {
                            prepareRefreshResult.addInfo("Active virtual model has been deleted. '"
                                    + SoftwareSystem.DEFAULT_MODIFIABLE_MODEL + "' will be reset to the default content.");
                        }
                        else
                        {
                            prepareRefreshResult.addInfo("Active virtual model has been deleted. Switching to '"
                                    + SoftwareSystem.DEFAULT_MODIFIABLE_MODEL + "'");
                            final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
                            VirtualModels models = files.getVirtualModels();
                            // The default model is looked up recursively under the virtual models
                            // directory by its name, and the assert expects it to be present.
                            final ModifiableModel defaultVirtualModel = models.getFirstChildRecursively(
                                    new NameFilter(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL), ModifiableModel.class);
                            assert defaultVirtualModel != null : "Parameter 'defaultVirtualModel' of method 'switchFromFactsModelToDefaultModel' must not be null";
                            prepareRefreshResult.switchToModel(defaultVirtualModel);
                        }
                    }
                }
            }, false);
        }
    }

    /**
     * Rebuilds the model tree from the basedOn names stored in each model. The first pass maps
     * each name to its model and records each model's basedOn name. The second pass moves each
     * such model under the model with that name. When two models share a name, the one visited
     * last is kept in the map. A basedOn name with no matching model is skipped, and that model
     * keeps its current parent.
     */
    private void processParentChildStructure(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processParentChildStructure' must not be null";

        final Map<String, VirtualModel> nameToVirtualModel = new HashMap<>();
        final Map<VirtualModel, String> virtualModelToBasedOn = new HashMap<>();

        final VirtualModels virtualModels = getSoftwareSystem().getUniqueExistingChild(Files.class).getVirtualModels();
        // Only models that declare a basedOn name are recorded for reparenting, and models without
        // one keep their place.
        for (VirtualModel nextVirtualModel : virtualModels.getChildrenRecursively(VirtualModel.class, Resolution.class))
        {
            nameToVirtualModel.put(nextVirtualModel.getName(), nextVirtualModel);
            String nextBasedOn = nextVirtualModel.getBasedOnVirtualModel();
            if (nextBasedOn != null)
            {
                virtualModelToBasedOn.put(nextVirtualModel, nextBasedOn);
            }
        }

        // Reparenting happens only after every name is known, so a model finds its base even when
        // the base is visited after it.
        for (Map.Entry<VirtualModel, String> nextEntry : virtualModelToBasedOn.entrySet())
        {
            VirtualModel nextVirtualModel = nextEntry.getKey();
            String nextBasedOn = nextEntry.getValue();
            VirtualModel nextBasedOnVirtualModel = nameToVirtualModel.get(nextBasedOn);
            if (nextBasedOnVirtualModel != null)
            {
                nextVirtualModel.changeParent(nextBasedOnVirtualModel, true);
            }
        }
    }

    /**
     * Second step of a refresh: applies each entry of the delta to the model tree, merging load
     * messages into the caller's result. Models that were added or reloaded may carry new basedOn
     * names, so the parent-child structure is rebuilt last, after the whole delta is applied.
     */
    @Override
    public void refreshFiles(final IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modifications,
            final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter ' result' of method 'refreshFiles' must not be null";

        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return VirtualModelExtension.this;
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null && modified instanceof ModifiableModel : "Unexpected class in method 'visitModified': "
                        + modified;

                final ModifiableModel modifiedModifiableModel = (ModifiableModel) modified;
                final ModifiableModel currentModifiableModel = getSoftwareSystem().getCurrentModel(ModifiableModel.class);
                // The current model's applied resolutions are reset before its children are
                // cleared, so nothing stays applied from content that is about to be replaced.
                if (currentModifiableModel == modifiedModifiableModel)
                {
                    modifiedModifiableModel.resetResolutions();
                }
                // All children are removed before loading, so the reload fills an empty model and
                // does not merge the file with the old content.
                modifiedModifiableModel.removeChildren();
                OperationResult resultLoad = getPersistence().load(modified.getFile(), modifiedModifiableModel);
                result.addMessagesFrom(resultLoad);
                // Only a load without failure records the file's lastModified time through
                // reloaded(). After a failed load the model keeps its earlier reload state, and
                // the messages still go into the result.
                if (!resultLoad.isFailure())
                {
                    modifiedModifiableModel.reloaded(modified.getFile().lastModified());
                }
            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null && deleted instanceof ModifiableModel : "Unexpected class in method 'visitDeleted': " + deleted;

                final ModifiableModel modifiableModel = (ModifiableModel) deleted;
                // When the current model's file is deleted, its resolutions are reset, all
                // analyzers are cancelled, and the system switches to the parser model. The
                // default model is not chosen here.
                if (modifiableModel == getSoftwareSystem().getCurrentModel(ModifiableModel.class))
                {
                    modifiableModel.resetResolutions();
                    getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
                    switchToModel(getSoftwareSystem().getParserModel(), result);
                }

                // The default model is never taken out of the tree: its resolutions are removed
                // and it is marked as not on disk, so a later added file with its name can reuse
                // it. Any other model is removed from the tree.
                if (modifiableModel.getName().equals(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL))
                {
                    /*
                     * Keep the default model, reset it.
                     */
                    modifiableModel.removeChildren(Resolution.class);
                    modifiableModel.setExistsOnDisk(false);
                }
                else
                {
                    modifiableModel.remove();
                }
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                final TFile virtualModelFile = added.getFile();
                final String modelName = virtualModelFile.getName();

                final SoftwareSystem softwareSystem = getSoftwareSystem();
                final Files files = softwareSystem.getUniqueExistingChild(Files.class);
                final VirtualModels virtualModels = files.getVirtualModels();
                final ParserModel parserModel = files.getParserModel();
                // A known model is looked up among the direct children of the parser model by its
                // "./"+name identifying path. The default model kept after a deletion is found
                // this way and reused, with its timestamp reset, instead of being duplicated.
                ModifiableModel model = parserModel.getFirstChild(new NameFilter("./" + modelName), ModifiableModel.class);
                if (model == null)
                {
                    // A new model is first attached to the parser model.
                    // processParentChildStructure, run after the whole delta, moves it under its
                    // based-on model.
                    model = new ModifiableModel(parserModel, new TFile(virtualModels.getFile(), modelName),
                            new ResolutionMatcher(softwareSystem, m_namedElementResolver, m_refactoringProcessor), files, m_refactoringProcessor);
                    parserModel.addChild(model);
                }
                else
                {
                    model.resetTimestamp();
                }
                // existsOnDisk is set to true before loading, so the model counts as present even
                // when the load then reports a failure. The load messages are merged either way.
                model.setExistsOnDisk(true);
                final OperationResult resultLoad = getPersistence().load(virtualModelFile, model);
                result.addMessagesFrom(resultLoad);
            }
        }, true);

        processParentChildStructure(workerContext);
    }

    /**
     * Package-private. It needs the facts (parser) model to be current and the default model to be
     * its direct child. It sets the default model as both the system's model and the facts model's
     * active production model, then marks it as needing application. Unlike switchToModel, it does
     * not notify the threshold extension, reset any resolutions or run pattern migration.
     */
    void switchFromFactsModelToDefaultModel()
    {
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final ParserModel factsModel = files.getParserModel();
        assert factsModel == getSoftwareSystem().getCurrentModel() : "Current model not the facts model: " + getSoftwareSystem().getCurrentModel();
        final ModifiableModel defaultVirtualModel = factsModel.getFirstChild(new NameFilter(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL),
                ModifiableModel.class);
        assert defaultVirtualModel != null : "Parameter 'defaultVirtualModel' of method 'switchFromFactsModelToDefaultModel' must not be null";
        getSoftwareSystem().setModel(defaultVirtualModel);
        factsModel.setActiveProductionModel(defaultVirtualModel);
        defaultVirtualModel.setNeedsApplication();
    }

    /**
     * Listener callback after the parser model changes. It passes the current modifiable model to
     * ResolutionPatternMigration, and does nothing when the current model is not modifiable, for
     * example when the parser model itself is current.
     */
    @Override
    public void parserModelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean onSystemOpen, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'parserModelModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'parserModelModified' must not be null";
        assert result != null : "Parameter 'result' of method 'parserModelModified' must not be null";
        assert softwareSystem == getSoftwareSystem() : "Different instances";

        final ModifiableModel currentModel = softwareSystem.getCurrentModel(ModifiableModel.class);
        if (currentModel != null)
        {
            ResolutionPatternMigration.migrateIfNecessary(this, currentModel, result);
        }
    }

    /**
     * The single path for changing the current model. Switching to the model that is already
     * current is an assert failure, and the target must belong to this system. The order is: the
     * threshold extension gets the old and new models, the old modifiable model's resolutions are
     * reset, the active production model is cleared and the system model is set, and only a
     * modifiable target becomes the new production model.
     */
    @Override
    public void switchToModel(VirtualModel virtualModelToBeSet, OperationResult result)
    {
        assert virtualModelToBeSet != null : "Parameter 'virtualModelToBeSet' of method 'switchToModel' must not be null";

        final VirtualModel currentModel = getSoftwareSystem().getCurrentModel();
        assert currentModel != virtualModelToBeSet : "Model already set: " + virtualModelToBeSet;

        assert virtualModelToBeSet.getParent(SoftwareSystem.class) == getSoftwareSystem() : "Different software system: "
                + virtualModelToBeSet;

        // The threshold extension receives the old model before anything changes, while the
        // current model is still the old one.
        getSoftwareSystem().getExtension(ThresholdExtension.class).startModelSwitch(getSoftwareSystem().getCurrentModel(VirtualModel.class),
                virtualModelToBeSet);

        if (currentModel instanceof ModifiableModel)
        {
            ((ModifiableModel) currentModel).resetResolutions();
        }

        final ParserModel factsModel = getSoftwareSystem().getParserModel();
        // The production model is cleared first, so that switching to a non-modifiable model such
        // as the parser model leaves no production model active.
        factsModel.setActiveProductionModel(null);
        getSoftwareSystem().setModel(virtualModelToBeSet);
        if (virtualModelToBeSet instanceof ModifiableModel)
        {
            factsModel.setActiveProductionModel(virtualModelToBeSet);
            // When ResolutionPatternMigration.migrateIfNecessary returns false, the new model is
            // marked as needing application. When it returns true, it is not marked here.
            if (!ResolutionPatternMigration.migrateIfNecessary(this, (ModifiableModel) virtualModelToBeSet, result))
            {
                ((ModifiableModel) virtualModelToBeSet).setNeedsApplication();
            }
        }
    }

    /**
     * Public switch of the current model, done in this order: cancel and reset all analyzers,
     * switch, finish the modification with VIRTUAL_MODEL_CHANGED, then run the automated
     * analyzers. The result is always a new OperationResult holding the messages from the switch
     * and finishModification.
     */
    @Override
    public OperationResult setVirtualModel(IWorkerContext workerContext, VirtualModel virtualModelToBeSet)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'setModel' must not be null";
        assert virtualModelToBeSet != null : "Parameter 'virtualModelToBeSet' of method 'setModel' must not be null";

        getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);

        final OperationResult result = new OperationResult("Set Virtual Model");

        switchToModel(virtualModelToBeSet, result);

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_CHANGED), result);

        /*
         * Run all automated analyzers after processing the model switch.
         */
        getSoftwareSystem().getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);
        return result;
    }

    /**
     * Replaces a leading prefix in the named element patterns and in both the from and to patterns
     * of dependency patterns. It uses plain startsWith, so with oldStart "a.b" and newStart "c",
     * pattern "a.b.X" becomes "c.X" and "a.bz" becomes "cz". Returns true when at least one
     * pattern changed.
     */
    private static boolean replaceStartOfResolutionPatterns(Resolution resolution, String oldStart, String newStart)
    {
        assert resolution != null : "Parameter 'resolution' of method 'replaceStartOfResolutionPatterns' must not be null";
        assert oldStart != null && oldStart.length() > 0 : "Parameter 'oldName' of method 'replaceStartOfResolutionPatterns' must not be empty";
        assert newStart != null && newStart.length() > 0 : "Parameter 'newName' of method 'replaceStartOfResolutionPatterns' must not be empty";

        boolean modified = false;
        for (NamedElementIssuePattern nextNamedElementPattern : resolution.getChildren(NamedElementIssuePattern.class))
        {
            String nextPattern = nextNamedElementPattern.getPattern();
            if (nextPattern.startsWith(oldStart))
            {
                String nextNewPattern = newStart + nextPattern.substring(oldStart.length());
                nextNamedElementPattern.setPattern(nextNewPattern);
                modified = true;
            }
        }
        for (DependencyIssuePattern nextDependencyPattern : resolution.getChildren(DependencyIssuePattern.class))
        {
            String nextFromPattern = nextDependencyPattern.getFromPattern();
            if (nextFromPattern.startsWith(oldStart))
            {
                String nextNewFromPattern = newStart + nextFromPattern.substring(oldStart.length());
                nextDependencyPattern.setFromPattern(nextNewFromPattern);
                modified = true;
            }
            String nextToPattern = nextDependencyPattern.getToPattern();
            if (nextToPattern.startsWith(oldStart))
            {
                String nextNewToPattern = newStart + nextToPattern.substring(oldStart.length());
                nextDependencyPattern.setToPattern(nextNewToPattern);
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Only a MoveRefactoringDefinition is changed, by prefix replacement of its target root
     * directory name. For example, oldModuleFqName "m1" and newModuleFqName "m2" turn "m1/src"
     * into "m2/src". Every other resolution type returns false.
     */
    private static boolean replaceTargetDirectoriesOfResolutions(Resolution resolution, String oldModuleFqName, String newModuleFqName)
    {
        assert resolution != null : "Parameter 'resolution' of method 'replaceTargetDirectoriesOfResolutions' must not be null";
        assert oldModuleFqName != null : "Parameter 'oldModuleFqName' of method 'replaceTargetDirectoriesOfResolutions' must not be null";
        assert newModuleFqName != null : "Parameter 'newModuleFqName' of method 'replaceTargetDirectoriesOfResolutions' must not be null";

        if (resolution instanceof MoveRefactoringDefinition)
        {
            MoveRefactoringDefinition move = (MoveRefactoringDefinition) resolution;
            String oldTargetRootFqName = move.getTargetRootDirectoryFqName();
            if (oldTargetRootFqName.startsWith(oldModuleFqName))
            {
                String newTargetRootFqName = newModuleFqName + oldTargetRootFqName.substring(oldModuleFqName.length());
                move.setTargetRootDirectoryFqName(newTargetRootFqName);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the named element pattern only when the resolution has exactly one. With zero or
     * several it returns null, and updateHashBasedResolutionPattern then leaves the resolution
     * unchanged.
     */
    private static NamedElementIssuePattern getSingleNamedElementIssuePattern(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'getSingleNamedElementIssuePattern' must not be null";
        List<NamedElementIssuePattern> patterns = resolution.getChildren(NamedElementIssuePattern.class);
        if (patterns.size() == 1)
        {
            return patterns.get(0);
        }
        return null;
    }

    /**
     * Rewrites hash-based resolutions whose pattern ends in a hash part after the last colon. It
     * needs a single named element pattern containing ':' and a Matching child with at least one
     * entry. Fully qualified names starting with find get replacement as their prefix. If any name
     * changed, the matching is written back and the hash part is recomputed from the translated
     * names. Returns true only when the pattern itself was rewritten.
     */
    private static boolean updateHashBasedResolutionPattern(CoreIssueId hashBasedCoreIssueId, Resolution resolution, String find,
            String replacement)
    {
        NamedElementIssuePattern issuePattern = getSingleNamedElementIssuePattern(resolution);
        if (issuePattern != null)
        {
            String patternAsString = issuePattern.getPattern();
            int pos = patternAsString.lastIndexOf(':');
            if (pos != -1)
            {
                final Matching matching = resolution.getUniqueChild(Matching.class);
                if (matching != null)
                {
                    // The matching's entries are copied into a new list, and the written-back list
                    // is built separately from that copy.
                    final List<Pair<String, IntBasedHash>> elementFqNamesAndHashs = new ArrayList<>(matching.getElementFqNamesAndHashs());
                    if (!elementFqNamesAndHashs.isEmpty())
                    {
                        boolean modified = false;
                        boolean hasHashes = false;
                        final List<Pair<String, IntBasedHash>> translated = new ArrayList<>(elementFqNamesAndHashs.size());
                        for (final Pair<String, IntBasedHash> next : elementFqNamesAndHashs)
                        {
                            final String fqName = next.getFirst();
                            if (fqName.startsWith(find))
                            {
                                final String nextTranslated = replacement + fqName.substring(find.length());
                                translated.add(new Pair<>(nextTranslated, next.getSecond()));
                                // hasHashes is set again for each translated entry, so at the end
                                // it holds only whether the last translated entry carries a hash.
                                hasHashes = next.getSecond() != null;
                                modified = true;
                            }
                            else
                            {
                                translated.add(next);
                            }
                        }
                        if (modified)
                        {
                            if (hasHashes)
                            {
                                // With hashes, each entry is written back as a StrictPair of name
                                // and hash. Otherwise only the names are written back. Either way,
                                // this update happens before the hash part is checked, so it
                                // remains even when the method later returns false.
                                matching.setElementFqNamesAndHashes(
                                        translated.stream().map(p -> new StrictPair<>(p.getFirst(), p.getSecond())).collect(Collectors.toList()));
                            }
                            else
                            {
                                matching.setElementFqNames(translated.stream().map(p -> p.getFirst()).collect(Collectors.toList()));
                            }
                            final List<String> translatedFqNames = translated.stream().map(pair -> pair.getFirst()).collect(Collectors.toList());
                            // For pattern "p:q:r" the last colon is at index 3, so hashPart is
                            // "r", and the text kept in front of the new hash part is "p:q:".
                            final String hashPart = patternAsString.substring(pos + 1);

                            final String newHashPart;
                            switch (hashBasedCoreIssueId)
                            {
                            case COMPONENT_CYCLE_GROUP:
                                newHashPart = AnalyzerCycleGroup.translateHashPart(hashPart, translatedFqNames);
                                break;
                            case DUPLICATE_CODE_BLOCK:
                                newHashPart = DuplicateCodeBlock.translateHashPart(hashPart, translatedFqNames);
                                break;
                            default:
                                // Callers in this class pass only COMPONENT_CYCLE_GROUP or
                                // DUPLICATE_CODE_BLOCK. Any other id gives an empty hash part, and
                                // the method then returns false.
                                assert false : "Unhandled hash-based resolution for: " + hashBasedCoreIssueId;
                                newHashPart = "";
                                break;
                            }

                            // A null or empty translated hash part leaves the pattern as it was
                            // and makes the method return false.
                            if (newHashPart != null && !newHashPart.isEmpty())
                            {
                                final String translatedPattern = patternAsString.substring(0, pos + 1) + newHashPart;
                                issuePattern.setPattern(translatedPattern);
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Package-private. Applies each mapping of old to new name prefix to every resolution of every
     * available modifiable model, skipping mappings whose two sides are equal. Each mapping works
     * on the results of those before it, so with a->b and b->c the outcome depends on the map's
     * iteration order. Models that changed are then reported, optionally marked as needing save,
     * and saved when a saveResult is given.
     */
    void mapResolutionPatterns(Map<String, String> fqNameStartBasedMappings, EnumSet<Modification> modifications,
            final boolean relativeRootDirectoriesChanged, final boolean markModifiableModelsAsNeedsSave, OperationResult saveResult)
    {
        assert fqNameStartBasedMappings != null && !fqNameStartBasedMappings.isEmpty() : "Parameter 'fqNameStartBasedMappings' of method 'mapResolutionPatterns' must not be empty";

        final List<ModifiableModel> modifiableModels = getAvailableModifiableModels();
        if (!modifiableModels.isEmpty())
        {
            Set<ModifiableModel> modifiedModifiableModels = new HashSet<>();
            for (Map.Entry<String, String> nextEntry : fqNameStartBasedMappings.entrySet())
            {
                String nextToFind = nextEntry.getKey();
                assert nextToFind != null && nextToFind.length() > 0 : "'nextToFind' of method 'mapResolutionPatterns' must not be empty";
                String nextReplacement = nextEntry.getValue();
                assert nextReplacement != null && nextReplacement.length() > 0 : "Parameter 'nextReplacement' of method 'mapResolutionPatterns' must not be empty";
                if (!nextToFind.equals(nextReplacement))
                {
                    for (ModifiableModel nextModifiableModel : modifiableModels)
                    {
                        final List<Resolution> resolutions = nextModifiableModel.getChildren(Resolution.class);
                        if (!resolutions.isEmpty())
                        {
                            boolean modified = false;
                            for (Resolution nextResolution : resolutions)
                            {
                                // Hash-based cycle group and duplicate code block resolutions are
                                // rewritten only when relativeRootDirectoriesChanged is set.
                                // Prefix and move target rewrites run for every resolution.
                                if (relativeRootDirectoriesChanged)
                                {
                                    String issueKey = ModifiableModel.getIssueKey(nextResolution);
                                    if (CoreIssueId.COMPONENT_CYCLE_GROUP.getStandardName().equals(issueKey))
                                    {
                                        // The call stands before "|| modified", so it always runs.
                                        // Putting modified first would skip later updates once one
                                        // resolution had changed.
                                        modified = updateHashBasedResolutionPattern(CoreIssueId.COMPONENT_CYCLE_GROUP, nextResolution, nextToFind,
                                                nextReplacement) || modified;
                                    }
                                    else if (CoreIssueId.DUPLICATE_CODE_BLOCK.getStandardName().equals(issueKey))
                                    {
                                        modified = updateHashBasedResolutionPattern(CoreIssueId.DUPLICATE_CODE_BLOCK, nextResolution, nextToFind,
                                                nextReplacement) || modified;
                                    }
                                }
                                modified = replaceStartOfResolutionPatterns(nextResolution, nextToFind, nextReplacement) || modified;
                                modified = replaceTargetDirectoriesOfResolutions(nextResolution, nextToFind, nextReplacement) || modified;
                            }

                            if (modified)
                            {
                                modifiedModifiableModels.add(nextModifiableModel);
                            }
                        }
                    }
                }
            }
            if (!modifiedModifiableModels.isEmpty())
            {
                if (modifications != null)
                {
                    modifications.add(Modification.VIRTUAL_MODEL_MODIFIED);
                }

                // A saveResult forces the needs-save mark, because saveModifiableModel asserts
                // that the model needs saving.
                if (markModifiableModelsAsNeedsSave || saveResult != null)
                {
                    /*
                     * Mark modifiable models as needing save
                     */
                    for (ModifiableModel nextModifiableModel : modifiedModifiableModels)
                    {
                        nextModifiableModel.setNeedsSave(true);
                    }
                }

                if (saveResult != null)
                {
                    for (ModifiableModel nextModifiableModel : modifiedModifiableModels)
                    {
                        // Each modified model is saved on its own, and the messages of all saves
                        // go into saveResult. A failed save leaves that model's needs-save flag
                        // set.
                        saveResult.addMessagesFrom(getSoftwareSystem().getExtension(VirtualModelExtension.class)
                                .saveModifiableModel(nextModifiableModel));
                    }
                }
            }
        }
    }

    /**
     * Creates a modifiable model as a child of basedOn, on file name + MODEL default extension in
     * the virtual models directory, and saves it at once. For example, name "R1" gives file "R1"
     * followed by that extension. If set is true, analyzers are cancelled first, and after saving
     * the system switches to the new model and the analyzers run again. The name must pass the
     * validator, as the assert checks.
     */
    @Override
    public OperationResultWithOutcome<ModifiableModel> createModifiableModel(IWorkerContext workerContext, String name, String description,
            VirtualModel basedOn, boolean set)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createModifiableModel' must not be null";
        assert getModifiableModelNameValidator().isValid(null, name).isSuccess() : "Not a valid model name: " + name;
        assert description != null : "Parameter 'description' of method 'createModifiableModel' must not be null";
        assert basedOn != null : "Parameter 'basedOn' of method 'createModifiableModel' must not be null";

        if (set)
        {
            getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        }
        // The description of the operation changes with set, for example "Create and set
        // modifiable model 'R1'".
        final OperationResultWithOutcome<ModifiableModel> result = new OperationResultWithOutcome<>(
                "Create " + (set ? "and set " : "") + "modifiable model '" + name + "'");
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        final VirtualModels virtualModels = files.getVirtualModels();
        final ModifiableModel newModel = new ModifiableModel(basedOn,
                new TFile(virtualModels.getFile(), name + CoreFileType.MODEL.getDefaultExtension()),
                new ResolutionMatcher(getSoftwareSystem(), m_namedElementResolver, m_refactoringProcessor), files, m_refactoringProcessor);
        newModel.setDescription(description);
        basedOn.addChild(newModel);
        final VirtualModelPersistence persistence = getPersistence();
        result.addMessagesFrom(persistence.save(newModel));
        // After a successful save, the model is clean and on disk with a fresh timestamp. After a
        // failed save it stays marked as needing save and not on disk. Both ways the model stays
        // in the tree and is returned as the outcome.
        if (result.isSuccess())
        {
            newModel.setNeedsSave(false);
            newModel.setExistsOnDisk(true);
            newModel.resetTimestamp();
        }
        else
        {
            newModel.setNeedsSave(true);
            newModel.setExistsOnDisk(false);
        }
        result.setOutcome(newModel);

        // finishModification always gets AVAILABLE_VIRTUAL_MODELS_MODIFIED, and gets
        // VIRTUAL_MODEL_CHANGED only when the new model was also made current.
        if (set)
        {
            switchToModel(newModel, result);
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(),
                    EnumSet.of(Modification.AVAILABLE_VIRTUAL_MODELS_MODIFIED, Modification.VIRTUAL_MODEL_CHANGED), result);
            getSoftwareSystem().getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);
        }
        else
        {
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(),
                    EnumSet.of(Modification.AVAILABLE_VIRTUAL_MODELS_MODIFIED), result);
        }
        return result;
    }

    /**
     * Saves a model that must be marked as needing save, as the assert checks. After success it
     * clears that mark, marks the model as on disk and resets its timestamp. deleteModifiableModel
     * compares this timestamp with the file's lastModified to find changes made outside. After a
     * failure all flags stay as they were.
     */
    @Override
    public OperationResult saveModifiableModel(ModifiableModel modifiableModel)
    {
        assert modifiableModel != null : "Parameter 'modifiableModel' of method 'saveModifiableModel' must not be null";
        assert modifiableModel.needsSave() : "Does not need saving: " + modifiableModel.getName();

        final OperationResult result = getPersistence().save(modifiableModel);
        if (result.isSuccess())
        {
            modifiableModel.setNeedsSave(false);
            modifiableModel.setExistsOnDisk(true);
            modifiableModel.resetTimestamp();
        }
        return result;
    }

    /**
     * Deletes a deletable model and the files of all its modifiable descendants. Before any file
     * is removed, the model and each descendant marked as on disk must still have a file whose
     * lastModified equals the model's timestamp. Otherwise a FILE_SYSTEM_OUT_OF_SYNC error is
     * returned and nothing is deleted. If the model or any descendant was current, the system
     * switches to the default model and the automated analyzers run again.
     */
    @Override
    public OperationResult deleteModifiableModel(IWorkerContext workerContext, ModifiableModel modelToBeDeleted)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteModifiableModel' must not be null";
        assert modelToBeDeleted != null : "Parameter 'virtualModel' of method 'deleteVModifiableModel' must not be null";
        assert isDeletable(modelToBeDeleted) : "Not deletable: " + modelToBeDeleted;

        final OperationResult result = new OperationResult("Delete modifiable model '" + modelToBeDeleted.getName() + "'");
        final VirtualModel currentModel = getSoftwareSystem().getCurrentModel();
        // The descendants are collected before anything is removed, both to test whether the
        // current model sits below the deleted one and to check and delete their files.
        final List<ModifiableModel> childModels = modelToBeDeleted.getChildrenRecursively(ModifiableModel.class);

        final boolean switchToDefaultModel = currentModel == modelToBeDeleted || childModels.contains(currentModel);
        if (switchToDefaultModel)
        {
            getSoftwareSystem().getExtension(IAnalyzerController.class).cancelAndResetAllAnalyzers(ResetMode.ALL);
        }

        // Out-of-sync checks run for every file before any file is deleted, so a mismatch returns
        // early with the disk and the tree unchanged.
        if (modelToBeDeleted.existsOnDisk())
        {
            if (!modelToBeDeleted.getFile().exists())
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC,
                        "Modifiable model file no longer exists. Refresh of software system needed.");
                return result;
            }
            if (modelToBeDeleted.getTimestamp() != modelToBeDeleted.getFile().lastModified())
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC,
                        "Modifiable model file has been changed on disk. Refresh of software system needed.");
                return result;
            }
        }

        for (ModifiableModel nextChildModel : childModels)
        {
            if (nextChildModel.existsOnDisk())
            {
                if (!nextChildModel.getFile().exists())
                {
                    result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC,
                            "Modifiable (child) model file no longer exists. Refresh of software system needed.");
                    return result;
                }
                if (nextChildModel.getTimestamp() != nextChildModel.getFile().lastModified())
                {
                    result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC,
                            "Modifiable (child) model file has been changed on disk. Refresh of software system needed.");
                    return result;
                }
            }
        }

        if (modelToBeDeleted.existsOnDisk())
        {
            try
            {
                // Failing to delete the model's own file is an error and stops the method before
                // any descendant file is touched or the tree is changed.
                modelToBeDeleted.getFile().rm();
            }
            catch (IOException ex)
            {
                final String msg = "Failed to delete modifiable model file '" + modelToBeDeleted.getAbsolutePath() + "'";
                LOGGER.error(msg, ex);
                result.addError(IOMessageCause.FAILED_TO_DELETE, ex);
                return result;
            }
        }

        // Failing to delete a descendant's file is only a warning, and the loop goes on with the
        // remaining descendants.
        for (ModifiableModel nextChildModel : childModels)
        {
            try
            {
                if (nextChildModel.existsOnDisk())
                {
                    nextChildModel.getFile().rm();
                }
            }
            catch (IOException ex)
            {
                final String msg = "Failed to delete modifiable (child) model file '" + nextChildModel.getAbsolutePath() + "'";
                LOGGER.warn(msg, ex);
                result.addWarning(IOMessageCause.FAILED_TO_DELETE, ex);
            }
        }

        ModifiableModel defaultModel = null;

        // Deleting the default model itself creates a fresh, empty default model under the parser
        // model to switch to. Otherwise the existing default model is looked up.
        if (modelToBeDeleted.getName().equals(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL))
        {
            defaultModel = createDefaultModifiableModel();
        }
        else
        {
            defaultModel = findModifiableModelByIdentifyingPath(SoftwareSystem.DEFAULT_MODIFIABLE_MODEL);
        }

        final EnumSet<Modification> modifications = EnumSet.of(Modification.AVAILABLE_VIRTUAL_MODELS_MODIFIED);

        if (switchToDefaultModel)
        {
            // The switch happens while the deleted model is still in the tree, so switchToModel
            // can still reset its resolutions as the old current model.
            switchToModel(defaultModel, result);
            modifications.add(Modification.VIRTUAL_MODEL_CHANGED);
        }
        // The model is removed from the tree only after the switch. finishModification then
        // reports the changed set of available models, plus VIRTUAL_MODEL_CHANGED when a switch
        // took place.
        modelToBeDeleted.remove();
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);

        /*
         * Run all automated analyzers after processing the model switch.
         */
        if (switchToDefaultModel)
        {
            getSoftwareSystem().getExtension(IAnalyzerController.class).runAutomatedAnalyzers(workerContext);
        }
        return result;
    }

    /**
     * Writes the model to the stream with a new persistence object. Messages go straight into the
     * caller's result.
     */
    @Override
    public void save(IPersistableVirtualModel virtualModel, OutputStream outputStream, OperationResult result)
    {
        assert virtualModel != null : "Parameter 'virtualModel' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        getPersistence().save(virtualModel, outputStream, result);
    }

    /**
     * Unlike save, the load returns its own result, whose messages are then merged into the
     * caller's result.
     */
    @Override
    public void load(IPersistableVirtualModel virtualModel, InputStream inputStream, OperationResult result)
    {
        assert virtualModel != null : "Parameter 'virtualModel' of method 'load' must not be null";
        assert inputStream != null : "Parameter 'inputStream' of method 'load' must not be null";
        assert result != null : "Parameter 'result' of method 'load' must not be null";
        result.addMessagesFrom(getPersistence().load(inputStream, virtualModel));
    }
}

/*
 * Keeps a software system's architecture files in step with the files on disk and turns them into
 * an assignment of system elements to artifacts. Refreshes, imports, creates, renames, moves and
 * deletes all lead into one sequence: reset the current assignment, compile (load) the available
 * files, then offer every logical or physical element to the checked files of the matching model,
 * with leftovers parked in unassigned nodes. The architecture check configuration decides which
 * files count as checked, and the finish model processor is told after each change. Operations
 * that rewrite files first cancel and reset the architecture analyzer groups and restart them
 * afterwards.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider.ArchitectureModel;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.architecture.ApplyAndRequireSupport;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureFileLoader;
import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureFilterNameRetriever;
import com.landavex.sonargraph.core.controller.system.architecture.AssignableCollector;
import com.landavex.sonargraph.core.controller.system.architecture.FileNameRetriever;
import com.landavex.sonargraph.core.controller.system.architecture.PhysicalFilterNameRetriever;
import com.landavex.sonargraph.core.controller.system.architecture.WorkspaceFilterNameRetriever;
import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.controller.system.base.IArchitectureFileProvider;
import com.landavex.sonargraph.core.controller.system.base.IModifiableFileProvider;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureCheckConfigurationInconsistent;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureProviderId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureSubDirectory;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.IClearableArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.core.model.architecture.UnassignedElements;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IOriginator;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IModifiableDirectory;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileDeltaKey;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.path.ImportQualityModel;
import com.landavex.sonargraph.core.model.path.ModifiableDirectoryPathCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.core.model.path.ModifiableFileCandidate;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.path.SoftwareSystemFilesDirectory;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.architecture.ArchitectureFilePersistence;
import com.landavex.sonargraph.core.persistence.architecture.ArchitectureXmlPersistence;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.file.TrueZipFacade;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the provider of architecture files for refresh, export and quality-model import. It
 * also receives system lifecycle callbacks, because the constructor registers it with the finish
 * model processor.
 */
public final class ArchitectureExtension extends ArchitectureProvider implements IModifiableFileProvider,
        IModifiableFileDeltaKey, IArchitectureExtension, IArchitectureFileProvider, IQualityModelProvider,
        ISoftwareSystemLifecycleListener
{
    /**
     * Used only for debug tracing of the reset, assignment and save phases.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitectureExtension.class);

    /**
     * The analyzer groups that are cancelled, reset and restarted around every operation that
     * rewrites architecture files. The LinkedHashSet keeps ARCHITECTURE ahead of
     * ARCHITECTURE_METRICS when iterated.
     */
    public static final LinkedHashSet<AnalyzerGroup> GROUPS = new LinkedHashSet<>(Arrays.asList(AnalyzerGroup.ARCHITECTURE, AnalyzerGroup.ARCHITECTURE_METRICS));

    /**
     * Receives architectureModelModified and finishModification calls after each change. The
     * constructor also registers this extension as a listener on it, so lifecycle callbacks reach
     * this class through it.
     */
    private final IFinishModelRefreshProcessor m_finishModelProcessor;
    /**
     * Retrievers keyed by their getName(), filled once in the constructor and read by
     * getAttributeRetriever. Each one is reset at the end of every assignment pass in
     * assignComponents.
     */
    private final Map<String, IAssignableAttributeRetriever> m_assignableAttributeRetrievers = new THashMap<>();

    /**
     * Core retrievers go in first, then the caller's. The LinkedHashSet drops an identical object
     * given twice. Two distinct retrievers with the same name trip the assertion, and with
     * assertions off the later put simply replaces the earlier entry in the map.
     */
    public ArchitectureExtension(Installation installation, SoftwareSystem softwareSystem, List<IAssignableAttributeRetriever> retrievers,
            IFinishModelRefreshProcessor finishModelProcessor)
    {
        super(installation, softwareSystem);
        assert retrievers != null : "Parameter 'retrievers' of method 'ArchitectureExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'ArchitectureExtension' must not be null";

        m_finishModelProcessor = finishModelProcessor;

        final Set<IAssignableAttributeRetriever> allRetrievers = new LinkedHashSet<>(createCoreAssignableAttributeRetrievers());
        allRetrievers.addAll(retrievers);

        for (IAssignableAttributeRetriever next : allRetrievers)
        {
            final IAssignableAttributeRetriever previous = m_assignableAttributeRetrievers.put(next.getName(), next);
            assert previous == null : "Duplicate attribute retriever: " + next;
        }

        // Registration comes after the retriever map is complete, so any callback that arrives
        // through the processor finds every retriever in place.
        m_finishModelProcessor.addListener(this);
    }

    /**
     * Each call builds four new retriever instances in a fixed-size list, so separate extensions
     * never share retriever objects. The constructor copies the list into its own set before
     * adding further retrievers.
     */
    public static List<IAssignableAttributeRetriever> createCoreAssignableAttributeRetrievers()
    {
        return Arrays.asList(new ArchitectureFilterNameRetriever(), new PhysicalFilterNameRetriever(), new WorkspaceFilterNameRetriever(),
                new FileNameRetriever());
    }

    @Override
    public String getDefaultRetrieverName()
    {
        // The returned name is resolved through getAttributeRetriever. It finds a retriever only
        // if one was registered under exactly this string.
        return "ArchitectureFilterName";
    }

    @Override
    public AnalyzerConfigurationFile getArchitectureCheckConfigurationFile()
    {
        // Resolved through the analyzer controller on every call rather than cached. Callers such
        // as finishWithArchitectureCheckConfigurationUpdate and
        // checkArchitectureCheckConfiguration treat a null result as "no configuration file".
        return getSoftwareSystem().getExtension(IAnalyzerController.class).getAnalyzerConfigurationFile(CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    @Override
    public void checkOutOfSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final Architecture architecture = getArchitectureDirectory();
        // May add errors to the result. The out-of-sync test below runs only if the directory
        // could be ensured.
        architecture.enforceExistence(result);

        if (result.isSuccess())
        {
            // The result fails if either the check configuration file or any file with an
            // architecture extension under the directory has drifted from disk. Create, rename,
            // move, delete and createDirectory all return early on that failure, before touching
            // any analyzer.
            final boolean outOfSync = SoftwareSystemFilesDirectory.isOutOfSync(getArchitectureCheckConfigurationFile())
                    || architecture.isOutOfSync(CoreFileType.ARCHITECTURE.getExtensions());
            if (outOfSync)
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    /**
     * Loads contentFile into an architecture file model. With a null architectureFile, a new node
     * is created under the directory path of modelFile's parent, registered and loaded. Otherwise
     * the existing node is reloaded and stamped with contentFile's time. contentFile and modelFile
     * differ on import: content is read from the imported copy and, when saveToDisk is set,
     * written to modelFile inside the architecture directory. Each call returns its own result,
     * which callers merge with addMessagesFrom.
     */
    private OperationResult addArchitectureFile(TFile contentFile, TFile modelFile, ArchitectureFile architectureFile, boolean saveToDisk)
    {
        assert contentFile != null : "Parameter 'contentFile' of method 'addArchitectureFile' must not be null";
        assert modelFile != null : "Parameter 'modelFile' of method 'addArchitectureFile' must not be null";

        final OperationResult result = new OperationResult("Add Architecture File");
        final ArchitectureFilePersistence persistence = getPersistence();
        if (architectureFile == null)
        {
            final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
            final Architecture architecture = getArchitectureDirectory();
            // The creator is what getDirectoryPath uses whenever it needs a new directory node on
            // the way to modelFile's parent, so intermediate folders become
            // ArchitectureSubDirectory instances tied to the Files element.
            final DirectoryPath directoryPath = architecture.getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
            {
                @Override
                public DirectoryPath create(NamedElement parent, TFile file)
                {
                    return new ArchitectureSubDirectory(parent, file, files);
                }
            }, modelFile.getParentFile());
            final String archName = modelFile.getName();

            // The node points at the model location inside the directory path, while its timestamp
            // comes from contentFile, which is the file actually read.
            architectureFile = new ArchitectureFile(directoryPath, new TFile(directoryPath.getFile(), archName), contentFile.lastModified(),
                    getSoftwareSystem().getUniqueExistingChild(Files.class));
            directoryPath.addChild(architectureFile);

            // The node is attached to its directory and registered before its content is loaded,
            // so the load writes into an already registered file.
            addArchitectureFile(architectureFile);

            persistence.load(contentFile, architectureFile, result);
        }
        else
        {
            persistence.load(contentFile, architectureFile, result);
            // An existing node keeps its identity and children. Only its content is reloaded, and
            // its modification time is taken from contentFile.
            architectureFile.reloaded(contentFile.lastModified(), false);
        }

        if (saveToDisk)
        {
            // Only a successful save marks the file as existing on disk and resets its timestamp.
            // The TrueZip cache for modelFile is cleared whether or not the save succeeded.
            final OperationResult saveResult = persistence.save(architectureFile, modelFile);
            result.addMessagesFrom(saveResult);
            if (saveResult.isSuccess())
            {
                architectureFile.setExistsOnDisk(true);
                architectureFile.resetTimestamp();
            }
            TrueZipFacade.clear(modelFile);
        }

        // Runs in every branch, so the compilation content keyed by identifying path always
        // matches what was just loaded, even when loading or saving reported errors.
        addArchitectureFileContentForCompilation(architectureFile.getIdentifyingPath(), architectureFile.getContent());
        return result;
    }

    /*
     * IModifiableFileProvider
     */
    @Override
    public Set<IAnalyzerId> getAffectedAnalyzerIdsOnModifiableFileInterchange()
    {
        // Swapping architecture files in or out only affects the architecture check analyzer.
        return Collections.singleton(CoreAnalyzerId.ARCHITECTURE_CHECK);
    }

    /**
     * Hands the delta detector a provider that limits detection to the architecture directory and
     * the architecture file type, and that rejects paths differing only in case. identifyingPaths
     * is local to this call, so such duplicates are detected within one refresh and not across
     * refreshes.
     */
    @Override
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, final boolean onSystemOpen, final PrepareRefreshResult result)
    {
        assert deltaDetector != null : "Parameter 'deltaDetector' of method 'prepareRefresh' must not be null";
        assert result != null : "Parameter 'result' of method 'prepareRefresh' must not be null";

        final Set<String> identifyingPaths = new THashSet<>();

        final Architecture architectureDirectory = getArchitectureDirectory();
        // Runs before detection starts, so the directory's existence state is current when files
        // are scanned.
        architectureDirectory.checkExistence();

        deltaDetector.detect(new ModifiableFileDeltaDetector.IProvider()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return ArchitectureExtension.this;
            }

            @Override
            public DirectoryPath getDirectoryPath()
            {
                return architectureDirectory;
            }

            @Override
            public List<IFileType> getFileTypes()
            {
                return Collections.singletonList(CoreFileType.ARCHITECTURE);
            }

            @Override
            public boolean accept(TFile file)
            {
                assert file != null : "Parameter 'file' of method 'accept' must not be null";
                // Example: a file at Rules/Layer.arc relative to the architecture directory
                // normalizes to rules/layer.arc. A later file such as rules/LAYER.arc maps to the
                // same key, so add returns false and the file is skipped with an
                // IGNORED_ARCHITECTURE_FILE warning. Whichever file the detector offers first
                // wins.
                final String identifyingPath = FileUtility.calculateRelativePath(file, architectureDirectory.getFile());
                final String normalizedIdentifyingPath = identifyingPath.toLowerCase();

                if (identifyingPaths.add(normalizedIdentifyingPath))
                {
                    return true;
                }

                result.addWarning(ArchitectureMessageCause.IGNORED_ARCHITECTURE_FILE,
                        "Ignored '" + identifyingPath + "' which differs only in case from already processed architecture file.");
                return false;
            }

            @Override
            public String getImageResource(IFileType fileType)
            {
                // Every accepted file type maps to the same image key, the simple name of
                // ArchitectureFile, whatever fileType is passed.
                return ArchitectureFile.class.getSimpleName();
            }
        });
    }

    /**
     * Applies a detected delta to the model through a visitor. Modified files are reloaded in
     * place, added files get new nodes, and deleted files are unregistered and detached. Added
     * folders get directory nodes and deleted folders are detached. Assignment is rebuilt
     * afterwards only in the case tested below.
     */
    @Override
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, final EnumSet<Modification> modifications, final OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'refreshFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'refreshFiles' must not be null";
        assert delta != null : "Parameter 'delta' of method 'refreshFiles' must not be null";

        delta.visit(new ModifiableFileDelta.IVisitor()
        {
            @Override
            public IModifiableFileDeltaKey getKey()
            {
                return ArchitectureExtension.this;
            }

            @Override
            public void visitModified(IModifiableFile modified)
            {
                assert modified != null && modified instanceof ArchitectureFile : "Unexpected class in method 'visitModified': " + modified;
                final TFile file = modified.getFile();

                // The same file serves as both content source and model location, and saveToDisk
                // is false because the content already comes from disk.
                addArchitectureFile(file, file, (ArchitectureFile)modified, false);

            }

            @Override
            public void visitDeleted(IModifiableFile deleted)
            {
                assert deleted != null && deleted instanceof ArchitectureFile : "Unexpected class in method 'visitDeleted': " + deleted;
                final ArchitectureFile doomed = (ArchitectureFile)deleted;
                // The registry entry is dropped by identifying path while the node is still
                // attached, and only then is the node removed from its parent.
                removeArchitectureFile(doomed.getIdentifyingPath());
                doomed.remove();
            }

            @Override
            public void visitAdded(ModifiableFileCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";
                final TFile file = added.getFile();
                addArchitectureFile(file, file, null, false);
            }

            @Override
            public void visitAdded(ModifiableDirectoryPathCandidate added)
            {
                assert added != null : "Parameter 'added' of method 'visitAdded' must not be null";

                final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
                // Only builds the chain of directory nodes for the new folder. Files inside it
                // arrive through visitAdded for files.
                files.getArchitecture().getDirectoryPath(new DirectoryPath.IDirectoryPathCreator()
                {
                    @Override
                    public DirectoryPath create(NamedElement parent, TFile directory)
                    {
                        return new ArchitectureSubDirectory(parent, directory, files);
                    }
                }, added.getFile());
            }

            @Override
            public void visitDeleted(IModifiableDirectory deleted)
            {
                assert deleted != null && deleted instanceof ArchitectureSubDirectory : "Unexpected class in method 'visitDeleted': " + deleted;
                final ArchitectureSubDirectory doomed = (ArchitectureSubDirectory)deleted;
                doomed.remove();
            }
        }, true);

        // Check configuration validation and recompilation happen only when the delta contains
        // files for this key and the caller passed a modifications set. A folder-only delta or a
        // null set leaves the compiled model as it is.
        if (delta.containsFiles(this) && modifications != null)
        {
            checkArchitectureCheckConfiguration();
            reCompile(workerContext);
        }
    }

    /**
     * Reloads the models of all available files. Every file is first cleared with clear(false),
     * then each one whose model is not loaded is passed to one shared loader. An empty file list
     * returns at once, so no files are cleared and no loader is created.
     */
    private void compile()
    {
        final List<ArchitectureFile> availableArchitectureFiles = getAvailableArchitectureFiles();
        if (availableArchitectureFiles.isEmpty())
        {
            return;
        }
        availableArchitectureFiles.forEach(a -> a.clear(false));

        final ArchitectureFileLoader loader = new ArchitectureFileLoader(this);
        for (ArchitectureFile next : availableArchitectureFiles)
        {
            // modelLoaded is tested for each file at its turn, after the earlier loads in this
            // loop, so a file that is already loaded by then is not loaded a second time.
            if (!next.modelLoaded())
            {
                loader.loadArchitectureFile(next);
            }
        }
    }

    @Override
    public EnumSet<ArchitectureModel> getSupportedModels()
    {
        // Starts from every model and drops LOGICAL when the system language has no logical model,
        // so callers only see models that can be assigned.
        final EnumSet<ArchitectureModel> supportedModels = EnumSet.allOf(ArchitectureModel.class);
        if (!getSoftwareSystem().getLanguage().hasLogicalModel())
        {
            supportedModels.remove(ArchitectureModel.LOGICAL);
        }
        return supportedModels;
    }

    @Override
    public String getUsedLanguage()
    {
        return getSoftwareSystem().getLanguage().getPresentationName();
    }

    /**
     * The order is fixed. The reset clears the previous assignment and works out which files are
     * checked, compile rebuilds the artifacts, and assignment then distributes elements into those
     * rebuilt artifacts. Assigning before compiling would offer elements to artifacts that were
     * just cleared.
     */
    void reCompile(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'reCompile' must not be null";

        final List<ArchitectureFile> checked = resetComponentAssignment(true);
        compile();
        assignComponents(workerContext, checked);
    }

    /**
     * Offers the element to the file's artifacts in priority order. The first artifact that
     * returns a match ends the search, and the match's final owner, which may be a nested
     * artifact, receives the element. The method then returns true. If no artifact matches, the
     * element is parked in the file's own unassigned node and false is returned.
     */
    private boolean feedComponent(ArchitectureFile architectureFile, IAssignableToArtifact element)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'feedComponent' must not be null";
        assert element != null : "Parameter 'element' of method 'feedComponent' must not be null";

        for (Artifact consumer : architectureFile.getArtifactsByPriority())
        {
            final Artifact.Match match = consumer.offerComponent(element);
            if (match != null)
            {
                match.getFinalOwner().assignComponent(element);
                return true;
            }
        }

        // Relies on child order: index 0 takes internal elements and index 1 takes external ones.
        // The assertion requires exactly two unassigned children on every file.
        final List<UnassignedElements> unassignedNodes = architectureFile.getChildren(UnassignedElements.class);
        assert unassignedNodes.size() == 2 : "Missing unassigned nodes for " + architectureFile.getName();

        if (element.isExternal())
        {
            unassignedNodes.get(1).assignComponent(element);
        }
        else
        {
            unassignedNodes.get(0).assignComponent(element);
        }
        return false;
    }

    @Override
    public Collection<IAssignableToArtifact> getUnassignedInternalComponents(ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'getUnassignedInternalComponents' must not be null";

        // Returns an empty list when the architecture directory has no unassigned node for the
        // model. That is the case before the first assignment and after a reset in which no
        // checked file uses the model.
        final UnassignedElements unassignedNode = getUnassignedInternalNode(model);

        return (unassignedNode == null) ? Collections.emptyList() : unassignedNode.getAssignedElements();
    }

    @Override
    public Collection<IAssignableToArtifact> getUnassignedExternalComponents(ArchitectureModel model)
    {
        assert model != null : "Parameter 'model' of method 'getUnassignedExternalComponents' must not be null";

        final UnassignedElements unassignedNode = getUnassignedExternalNode(model);

        return (unassignedNode == null) ? Collections.emptyList() : unassignedNode.getAssignedElements();
    }

    @Override
    public Collection<IAssignableToArtifact> getUnassignedInternalComponents(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getUnassignedInternalComponents' must not be null";
        // Unlike the model-based variant, this one requires the per-file unassigned child to
        // exist, because getUniqueExistingChild is used rather than a null check.
        final UnassignedInternal unassignedNodeInternal = architectureFile.getUniqueExistingChild(UnassignedInternal.class);
        return unassignedNodeInternal.getAssignedElements();
    }

    @Override
    public Collection<IAssignableToArtifact> getUnassignedExternalComponents(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getUnassignedExternalComponents' must not be null";
        final UnassignedExternal unassignedNodeExternal = architectureFile.getUniqueExistingChild(UnassignedExternal.class);
        return unassignedNodeExternal.getAssignedElements();
    }

    /**
     * Rebuilds the issues on the check configuration. It removes old issues and warnings, then
     * flags every configured identifying path that matches no available file. Example: the
     * configuration lists A.arc and B.arc but only A.arc exists, giving one issue "Architecture
     * file 'B.arc' not found." and a warning on B.arc. Nothing happens without a configuration
     * file, and without a configuration only the old issues are removed.
     */
    private void checkArchitectureCheckConfiguration()
    {
        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final AnalyzerConfigurationFile analyzerConfigurationFile = analyzerExtension.getAnalyzerConfigurationFile(CoreAnalyzerId.ARCHITECTURE_CHECK);

        if (analyzerConfigurationFile != null)
        {
            analyzerConfigurationFile.removeIssues();
            final AnalyzerConfiguration configuration = analyzerExtension.getConfiguration(CoreAnalyzerId.ARCHITECTURE_CHECK);
            if (configuration != null)
            {
                // Identifying paths must be unique among the available files, because
                // Collectors.toMap throws IllegalStateException on duplicate keys.
                final Map<String, ArchitectureFile> identifyingPathToArchitectureFile = getAvailableArchitectureFiles().stream()
                        .collect(Collectors.toMap(ModifiableFile::getIdentifyingPath, a -> a));
                assert configuration instanceof ArchitectureCheckConfiguration : "Unexpected class in method 'checkArchitectureCheckConfiguration': "
                        + configuration;
                final ArchitectureCheckConfiguration architectureCheckConfiguration = (ArchitectureCheckConfiguration)configuration;
                architectureCheckConfiguration.resetWarnings();
                for (String nextIdentifyingPath : architectureCheckConfiguration.getIdentifyingPaths())
                {
                    if (!identifyingPathToArchitectureFile.containsKey(nextIdentifyingPath))
                    {
                        analyzerConfigurationFile.addIssue(new ArchitectureCheckConfigurationInconsistent(analyzerConfigurationFile,
                                "Architecture file '" + nextIdentifyingPath + "' not found."));
                        architectureCheckConfiguration.setWarning(nextIdentifyingPath, "Architecture file not found.");
                    }
                }
            }
        }
    }

    /*
     * ISoftwareSystemLifecycleListener
     */
    @Override
    public void initialized(IWorkerContext workerContext, SoftwareSystem softwareSystem, OperationResult result)
    {
        // On system initialization only the configuration is validated. Compilation and assignment
        // are triggered through componentModelModified.
        checkArchitectureCheckConfiguration();
    }

    private void clearAllIssues(ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'clearAllIssues' must not be null";
        // All issues on every architecture element below the file are removed. On the file itself,
        // only the file error and file warning issues are removed, so other issue kinds on the
        // file remain.
        architectureFile.getChildrenRecursively(ArchitectureElement.class).forEach(a -> a.removeIssues());
        architectureFile.removeIssues(CoreIssueId.ARCHITECTURE_FILE_ERROR, CoreIssueId.ARCHITECTURE_FILE_WARNING);
    }

    /**
     * Clears the current component assignment and returns the available files that the
     * configuration marks as checked. resetChecked chooses between a full reset, which recomputes
     * checked state and prunes unassigned nodes, and a light reset, which only empties the
     * assignments of checked files. Either way the finish model processor is told that the
     * architecture model changed.
     */
    private List<ArchitectureFile> resetComponentAssignment(boolean resetChecked)
    {
        LOGGER.debug("Reset component assignment");

        final List<ArchitectureFile> available = getAvailableArchitectureFiles();
        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration();
        final List<ArchitectureFile> checked;
        // With a configuration, every available file is cleared with clear(true), its violation
        // and deprecation flags are reset, and the four assignment-derived issue kinds are removed
        // from its elements. Without a configuration, nothing is cleared here and the checked list
        // is empty.
        if (configuration != null)
        {
            checked = new ArrayList<>();
            for (ArchitectureFile nextAvailable : available)
            {
                nextAvailable.clear(true);
                nextAvailable.setHasDeprecations(false);
                nextAvailable.setHasViolations(false);
                nextAvailable.getChildrenRecursively(ArchitectureElement.class).forEach(
                        a -> a.removeIssues(CoreIssueId.CYCLIC_ARTIFACT, CoreIssueId.DEPRECATED_ARTIFACT_NOT_EMPTY, CoreIssueId.EMPTY_ARCHITECTURE_ELEMENT,
                                CoreIssueId.UNRESOLVED_REQUIRED_ARTIFACT));

                if (configuration.isChecked(nextAvailable.getIdentifyingPath()))
                {
                    checked.add(nextAvailable);
                }
            }
        }
        else
        {
            checked = Collections.emptyList();
        }

        final Architecture architecture = getArchitectureDirectory();

        if (resetChecked)
        {
            // Example: two checked files, both LOGICAL, give logicalChecks 2 and physicalChecks 0,
            // so both physical unassigned nodes are removed. With no configuration, both counts
            // stay 0 and all four unassigned nodes go.
            int logicalChecks = 0;
            int physicalChecks = 0;
            for (ArchitectureFile nextAvailable : available)
            {
                final boolean isChecked = checked.contains(nextAvailable);
                nextAvailable.getChildren(IClearableArchitectureElement.class).forEach(a -> a.clear());
                // Updates every available file's checked state, including turning it off for files
                // no longer in the configuration.
                nextAvailable.checked(isChecked);

                if (isChecked)
                {
                    switch (nextAvailable.getModel())
                    {
                    case LOGICAL:
                        logicalChecks++;
                        break;

                    case PHYSICAL:
                        physicalChecks++;
                        break;

                    // Models other than LOGICAL and PHYSICAL are not counted, so they neither keep
                    // nor remove any unassigned node.
                    default:
                        //do nothing
                        break;
                    }
                }
            }

            if (physicalChecks == 0)
            {
                UnassignedElements node = getUnassignedInternalNode(ArchitectureModel.PHYSICAL);
                if (node != null)
                {
                    node.remove();
                }
                node = getUnassignedExternalNode(ArchitectureModel.PHYSICAL);
                if (node != null)
                {
                    node.remove();
                }
            }

            if (logicalChecks == 0)
            {
                UnassignedElements node = getUnassignedInternalNode(ArchitectureModel.LOGICAL);
                if (node != null)
                {
                    node.remove();
                }
                node = getUnassignedExternalNode(ArchitectureModel.LOGICAL);
                if (node != null)
                {
                    node.remove();
                }
            }
            // The unassigned nodes that survive the pruning above are emptied, not removed.
            architecture.getChildren(UnassignedElements.class).forEach(u -> u.clear());
        }
        else
        {
            // The light reset leaves the checked flags untouched and clears only the checked
            // files' clearable children, then empties every global unassigned node.
            for (ArchitectureFile nextArchitectureFile : checked)
            {
                nextArchitectureFile.getChildren(IClearableArchitectureElement.class).forEach(a -> a.clear());
            }
            for (UnassignedElements next : architecture.getChildren(UnassignedElements.class))
            {
                next.clear();
            }
        }

        m_finishModelProcessor.architectureModelModified();

        LOGGER.debug("Reset component assignment - done");
        return checked;
    }

    /**
     * Requires a non-empty list of checked files for one model. It makes sure the architecture
     * directory has one internal and one external unassigned node for that model, creating each or
     * emptying an existing one. Every element is offered to every checked file, so it may end up
     * assigned in several files. Only elements that no file matched land in the global unassigned
     * nodes.
     */
    private void assignComponents(List<ArchitectureFile> checked, ArchitectureModel model, List<IAssignableToArtifact> assignableElements)
    {
        assert checked != null && checked.size() > 0 : "Parameter 'checked' of method 'assignComponents' must not be null and not be empty";
        assert model != null : "Parameter 'model' of method 'assignComponents' must not be null";
        assert assignableElements != null : "Parameter 'assignableElements' of method 'assignComponents' must not be null";

        final Architecture architecture = getArchitectureDirectory();

        UnassignedInternal unassignedInternalComponents = getUnassignedInternalNode(model);
        if (unassignedInternalComponents == null)
        {
            unassignedInternalComponents = new UnassignedInternal(architecture, model);
            architecture.addChild(unassignedInternalComponents);
        }
        else
        {
            unassignedInternalComponents.clear();
        }

        UnassignedExternal unassignedExternalComponents = getUnassignedExternalNode(model);
        if (unassignedExternalComponents == null)
        {
            unassignedExternalComponents = new UnassignedExternal(architecture, model);
            architecture.addChild(unassignedExternalComponents);
        }
        else
        {
            unassignedExternalComponents.clear();
        }

        for (IAssignableToArtifact nextElement : assignableElements)
        {
            // Example with checked files A and B: an element matched by A but not B sets used, so
            // it sits in an artifact of A and in B's own unassigned node, but not globally. An
            // element matched by neither goes to both files' unassigned nodes and to the global
            // internal or external node.
            boolean used = false;
            for (ArchitectureFile nextArchitectureFile : checked)
            {
                if (feedComponent(nextArchitectureFile, nextElement))
                {
                    used = true;
                }
            }
            if (!used)
            {
                if (!nextElement.isExternal())
                {
                    unassignedInternalComponents.assignComponent(nextElement);
                }
                else
                {
                    unassignedExternalComponents.assignComponent(nextElement);
                }
            }
        }

        // Retrievers are reset only once every element has been offered to every file.
        m_assignableAttributeRetrievers.values().forEach(r -> r.reset());
        for (ArchitectureFile nextArchitectureFile : checked)
        {
            // assignmentFinished is called on each checked file's direct Artifact children, which
            // getChildren returns, not on descendants found recursively.
            nextArchitectureFile.getChildren(Artifact.class).forEach(a -> a.assignmentFinished());
        }
    }

    /**
     * Assigns one model's elements. Checked files are filtered to the model, the assignable
     * elements are collected by visiting root, and true is returned only if at least one checked
     * file uses the model. With no such file, nothing is collected and no unassigned node is
     * created.
     */
    private boolean assignComponents(List<ArchitectureFile> checked, ArchitectureModel model, NamedElement root)
    {
        assert checked != null : "Parameter 'checked' of method 'assignComponents' must not be null";
        assert model != null : "Parameter 'model' of method 'assignComponents' must not be null";
        assert root != null : "Parameter 'root' of method 'assignComponents' must not be null";

        final List<ArchitectureFile> modelFiles = checked.stream().filter(f -> f.getModel().equals(model)).collect(Collectors.toList());
        if (!modelFiles.isEmpty())
        {
            final AssignableCollector collector = new AssignableCollector();
            root.accept(collector);
            assignComponents(modelFiles, model, collector.getAssignables());
            return true;
        }
        return false;
    }

    /**
     * Runs the assignment only if the system is clearable. All existing unassigned nodes are
     * removed first, so only models that have checked files get fresh ones. LOGICAL elements come
     * from the LogicalModuleNamespaces child and PHYSICAL elements from the Workspace.
     */
    private void assignComponents(IWorkerContext workerContext, List<ArchitectureFile> checked)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'assignComponents' must not be null";
        assert checked != null : "Parameter 'checked' of method 'assignComponents' must not be null";

        LOGGER.debug("Assign components");

        final SoftwareSystem softwareSystem = getSoftwareSystem();

        if (softwareSystem.isClearable())
        {
            workerContext.working("Assign components", true);

            int changes = 0;

            getArchitectureDirectory().removeChildren(UnassignedElements.class);

            if (assignComponents(checked, ArchitectureModel.LOGICAL, softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class)))
            {
                changes++;
            }
            if (assignComponents(checked, ArchitectureModel.PHYSICAL, softwareSystem.getUniqueExistingChild(Workspace.class)))
            {
                changes++;
            }

            // Example: only physical files are checked, so changes becomes 1 and the processor is
            // notified once. With no checked files, changes stays 0 and no notification is sent.
            if (changes > 0)
            {
                m_finishModelProcessor.architectureModelModified();
            }
        }

        // Runs even when the system was not clearable. Every named element of each checked file
        // gets finishModification, parents before children.
        checked.forEach(f -> f.accept(new FinishArchitectureModelVisitor()));

        LOGGER.debug("Assign components - done");
    }

    /**
     * Depth-first pre-order visitor. visitNamedElement finishes an element and then visits its
     * children, each of which dispatches back through accept.
     */
    private static final class FinishArchitectureModelVisitor implements NamedElement.INamedElementVisitor
    {
        @Override
        public void visitChildrenOf(NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'visitChildrenOf' must not be null";
            namedElement.getChildren().forEach(c -> c.accept(this));
        }

        @Override
        public void visitNamedElement(NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'visitNamedElement' must not be null";

            namedElement.finishModification();
            visitChildrenOf(namedElement);
        }
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener#componentModelModified(com.landavex.sonargraph.foundation.activity.IWorkerContext, com.landavex.sonargraph.core.model.system.SoftwareSystem, boolean)
     */
    @Override
    public void componentModelModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, boolean onSystemOpen)
    {
        // On system open the full reset runs and the files are compiled before assignment.
        // Otherwise the compiled models are kept, and only the checked files' assignments are
        // emptied before the elements are reassigned.
        assert workerContext != null : "Parameter 'workerContext' of method 'componentModelModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'parserModelModified' must not be null";

        final List<ArchitectureFile> checked = resetComponentAssignment(onSystemOpen);
        if (onSystemOpen)
        {
            compile();
        }
        assignComponents(workerContext, checked);
    }

    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToBeDisptached, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToBeDisptached != null : "Parameter 'eventsToBeDisptached' of method 'cleared' must not be null";
        // Only empties the assignments. There is no compile or reassignment, and the returned
        // checked list is not used.
        resetComponentAssignment(false);
    }

    @Override
    public void analyzerConfigurationChanged(IWorkerContext workerContext, AnalyzerConfigurationChangeMode mode, AnalyzerConfiguration configuration,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'configurationChanged' must not be null";
        assert mode != null : "Parameter 'mode' of method 'configurationChanged' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'configurationChanged' must not be null";
        assert result != null : "Parameter 'result' of method 'configurationChanged' must not be null";

        // Configuration opening and changes to other analyzers are ignored. Otherwise
        // ARCHITECTURE_MODIFIED is recorded if a set was supplied, the configuration is
        // revalidated, and the full reset updates each file's checked state before reassignment.
        // The models are not recompiled here.
        if (mode != AnalyzerConfigurationChangeMode.OPEN && configuration.affects(CoreAnalyzerId.ARCHITECTURE_CHECK))
        {
            if (modifications != null)
            {
                modifications.add(Modification.ARCHITECTURE_MODIFIED);
            }

            checkArchitectureCheckConfiguration();
            final List<ArchitectureFile> checked = resetComponentAssignment(true);
            assignComponents(workerContext, checked);
        }
    }

    /**
     * Issues are removed by a provider id built from the identifying path, so this must be called
     * while the file still has the path under which its violations were reported.
     */
    private void removeArchitectureViolations(ArchitectureFile file)
    {
        final SoftwareSystem system = getSoftwareSystem();
        system.getIssueManager().removeIssues(new ArchitectureProviderId(file.getIdentifyingPath()));
    }

    /**
     * For a checked file, its configuration entry, issues and violations go first. Then, in order:
     * the registry entry, the compilation content, the file on disk (errors go into result) and
     * finally the node. The identifying path is read once at the start, before anything is
     * removed.
     */
    private void deleteArchitectureFile(OperationResult result, final ArchitectureCheckConfiguration configuration, final ArchitectureFile architectureFile)
    {
        final String identifyingPath = architectureFile.getIdentifyingPath();
        if (configuration.isChecked(identifyingPath))
        {
            configuration.removeValue(identifyingPath);
            clearAllIssues(architectureFile);
            removeArchitectureViolations(architectureFile);
        }
        removeArchitectureFile(identifyingPath);
        removeArchitectureFileContentForCompilation(identifyingPath);
        SoftwareSystemFilesDirectory.removeFile(architectureFile.getFile(), false, result);
        architectureFile.remove();
    }

    /**
     * Deletes depth-first. Files are deleted directly and subfolders are handled recursively, and
     * a subfolder that fails aborts the remaining children and returns false. The folder itself is
     * removed from disk and from the model only if the shared result has no errors, so an earlier
     * error in the same operation also keeps this folder.
     */
    private boolean deleteFolder(OperationResult result, final ArchitectureCheckConfiguration configuration, DirectoryPath toDelete)
    {
        for (NamedElement child : toDelete.getChildren(NamedElement.class))
        {
            if (child instanceof ArchitectureFile)
            {
                final ArchitectureFile architectureFile = (ArchitectureFile)child;
                deleteArchitectureFile(result, configuration, architectureFile);
            }
            else if (child instanceof DirectoryPath)
            {
                final DirectoryPath directoryElement = (DirectoryPath)child;
                if (!deleteFolder(result, configuration, directoryElement))
                {
                    return false;
                }
            }
            else
            {
                assert false : "Unexpected child class " + child.getClass().getName();
            }
        }

        if (result.isSuccess())
        {
            try
            {
                // The disk folder is removed before the model node, so when rm throws, the node
                // stays in the tree and the error is recorded.
                toDelete.getFile().rm();
                toDelete.remove();
            }
            catch (IOException e)
            {
                result.addError(IOMessageCause.FAILED_TO_DELETE_DIRECTORY, "Could not delete folder " + toDelete.getIdentifyingPath());
            }
        }
        return result.isSuccess();
    }

    /**
     * Checks sync, then cancels and resets the architecture analyzer groups. The selection is
     * normalized, and each ArchitectureFile or ArchitectureSubDirectory in it is deleted.
     * Afterwards the configuration is saved, the files are recompiled, the change is published and
     * the groups are restarted. Other element types in the normalized set are passed over. A
     * configuration must exist.
     */
    @Override
    public OperationResult deleteArchitectureElements(IWorkerContext workerContext, List<? extends Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'deleteArchitectureFileElements' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'deleteArchitectureFileElements' must not be empty";
        final OperationResult result = new OperationResult("Delete architecture file element(s)");
        checkOutOfSync(result);

        if (result.isFailure())
        {
            return result;
        }

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final Set<AnalyzerGroup> allToRestart = analyzerExtension.cancelAndResetAnalyzerGroups(GROUPS, ResetMode.ALL);

        final Set<NamedElement> normalized = getNormalizedArchitectureFileToDelete(elements);

        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration();
        assert configuration != null : "'configuration' of method 'deleteArchitectureFileElements' must not be null";

        for (NamedElement nextNamedElement : normalized)
        {
            if (nextNamedElement instanceof ArchitectureFile)
            {
                final ArchitectureFile nextArchitectureFile = (ArchitectureFile)nextNamedElement;
                deleteArchitectureFile(result, configuration, nextArchitectureFile);
            }
            else if (nextNamedElement instanceof ArchitectureSubDirectory)
            {
                final ArchitectureSubDirectory dir = (ArchitectureSubDirectory)nextNamedElement;
                deleteFolder(result, configuration, dir);
            }
        }

        final EnumSet<Modification> modifications = EnumSet.noneOf(Modification.class);
        finishWithArchitectureCheckConfigurationUpdate(workerContext, modifications, analyzerExtension, result);

        analyzerExtension.runAnalyzerGroups(allToRestart);

        return result;
    }

    /**
     * Marks the check configuration file as needing save and saves it even if nothing in it
     * changed, then recompiles. VIRTUAL_MODEL_MODIFIED is added to the caller's set before
     * finishModification. Save errors are merged into result, but the rest still runs.
     */
    private void finishWithArchitectureCheckConfigurationUpdate(IWorkerContext workerContext, EnumSet<Modification> modifications,
            IAnalyzerController analyzerExtension, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'updateScriptRunnerConfiguration' must not be null";
        assert modifications != null : "Parameter 'modifications' of method 'finishWithArchitectureCheckConfigurationUpdate' must not be null";
        assert analyzerExtension != null : "Parameter 'analyzerExtension' of method 'finishWithArchitectureCheckConfigurationUpdate' must not be null";
        assert result != null : "Parameter 'result' of method 'updateScriptRunnerConfiguration' must not be null";

        final AnalyzerConfigurationFile configuration = getArchitectureCheckConfigurationFile();
        if (configuration != null)
        {
            configuration.setNeedsSave(true);
            result.addMessagesFrom(analyzerExtension.save(configuration));
        }
        reCompile(workerContext);

        modifications.add(Modification.VIRTUAL_MODEL_MODIFIED);
        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), modifications, result);
    }

    /**
     * Returns false when there is no configuration, so callers need no null check.
     */
    boolean isChecked(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'isChecked' must not be empty";
        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration();
        if (configuration != null && configuration.isChecked(identifyingPath))
        {
            return true;
        }
        return false;
    }

    /**
     * Must run after the element's path has changed, because getIdentifyingPath now yields the new
     * path. Example: old/A.arc becomes new/A.arc, its compilation content moves from the old key
     * to the new one, the registry entry is renamed, and a configuration entry is rewritten only
     * if old/A.arc was present.
     */
    private void updateArchitectureFilePath(final ArchitectureFile architectureElement, String previousIdentifyingPath)
    {
        final String content = removeArchitectureFileContentForCompilation(previousIdentifyingPath);
        final String newPath = architectureElement.getIdentifyingPath();
        addArchitectureFileContentForCompilation(newPath, content);
        changeIdentifyingPathOfArchitectureFile(previousIdentifyingPath, newPath);

        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration();
        if (configuration != null)
        {
            configuration.replaceIfPresent(previousIdentifyingPath, newPath);
        }
    }

    /**
     * Walks a moved subtree. Directories reallocate themselves and then their children. A file
     * captures its old identifying path before reallocate, so its compilation content and
     * configuration entry can be moved to the new path.
     */
    private void reallocate(IPhysicalArchitectureElement element)
    {
        if (!(element instanceof ArchitectureFile))
        {
            element.reallocate();
            for (final IPhysicalArchitectureElement child : element.getElement().getChildren(IPhysicalArchitectureElement.class))
            {
                reallocate(child);
            }
        }
        else
        {
            String previousIdentifyingPath = ((ArchitectureFile) element).getIdentifyingPath();
            element.reallocate();
            updateArchitectureFilePath((ArchitectureFile) element, previousIdentifyingPath);
        }
    }

    @Override
    public OperationResult renameArchitectureElement(IWorkerContext workerContext, final IPhysicalArchitectureElement architectureElement, String name)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'editArchitectureFile' must not be null";
        assert architectureElement != null : "Parameter 'architectureFile' of method 'editArchitectureFile' must not be null";

        final DirectoryPath directoryPath = architectureElement.getElement().getParent(DirectoryPath.class);
        assert directoryPath != null : "'directoryPath' of method 'editArchitectureFile' must not be null";

        // Callers must validate the name beforehand. Only the assertion checks it, and the name
        // excludes the file's parent directory.
        assert getArchitectureFileNameValidator(directoryPath, architectureElement).isValid(null, name).isSuccess() : "Not a valid name: " + name;

        final OperationResult result = new OperationResult("Rename '" + architectureElement.getIdentifyingPath() + "'");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final Set<AnalyzerGroup> allToRestart = analyzerExtension.cancelAndResetAnalyzerGroups(GROUPS, ResetMode.ALL);

        // The finally block restarts the analyzer groups on every exit, including the early return
        // after a failed move.
        try
        {
            final AnalyzerConfigurationFile configFile = getArchitectureCheckConfigurationFile();
            // If any file at or below the renamed element is checked, the configuration file is
            // marked for saving, so the path rewrite done by updateArchitectureFilePath is
            // persisted later.
            for (IPhysicalArchitectureElement e : architectureElement.getContainedFileElements())
            {
                if (isChecked(e.getIdentifyingPath()))
                {
                    assert configFile != null : "'config' of method 'editArchitectureFile' must not be null";
                    configFile.setNeedsSave(true);
                }
            }

            // References in other files are rewritten and saved before anything moves, using the
            // names that are still current.
            final Map<ArchitectureFile, String> architectureFileToNewContent =
                    ApplyAndRequireSupport.processApplyAndRequireStatements(getAvailableArchitectureFiles(), architectureElement, name);
            for (Map.Entry<ArchitectureFile, String> nextEntry : architectureFileToNewContent.entrySet())
            {
                final ArchitectureFile nextArchitectureFile = nextEntry.getKey();
                final String nextNewContent = nextEntry.getValue();
                nextArchitectureFile.setContent(nextNewContent, true);
                result.addMessagesFrom(save(nextArchitectureFile));
            }

            // Captured before mv and setPath, which change what getIdentifyingPath returns.
            final String previousIdentifyingPath = architectureElement.getIdentifyingPath();
            final TFile targetFile = architectureElement.getTargetFile(name);
            try
            {
                architectureElement.getFile().mv(targetFile);
                if (architectureElement instanceof ArchitectureFile)
                {
                    final ArchitectureFile file = (ArchitectureFile) architectureElement;
                    file.setPath(targetFile);
                    if (architectureElement.needsSave())
                    {
                        result.addMessagesFrom(save(file));
                    }
                    updateArchitectureFilePath(file, previousIdentifyingPath);
                }
                else if (architectureElement instanceof ArchitectureSubDirectory)
                {
                    final ArchitectureSubDirectory dir = (ArchitectureSubDirectory) architectureElement;
                    dir.setPath(targetFile);
                    for (final IPhysicalArchitectureElement child : dir.getChildren(IPhysicalArchitectureElement.class))
                    {
                        reallocate(child);
                    }
                }
            }
            catch (IOException e)
            {
                // A move failure returns without finishWithArchitectureCheckConfigurationUpdate,
                // so there is no recompile and no configuration save.
                result.addError(IOMessageCause.FAILED_TO_MOVE);
                return result;
            }
            finishWithArchitectureCheckConfigurationUpdate(workerContext, EnumSet.noneOf(Modification.class), analyzerExtension, result);
            return result;
        }
        finally
        {
            analyzerExtension.runAnalyzerGroups(allToRestart);
        }
    }

    /**
     * Clears the file's issues, marks it dirty and writes it to its own location. Compilation
     * content is updated whatever the outcome. Only a successful save syncs TrueZip and clears the
     * dirty flag, so a failed save leaves the file marked as needing save.
     */
    OperationResult save(final ArchitectureFile architectureFile)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'save' must not be null";

        clearAllIssues(architectureFile);
        architectureFile.setNeedsSave(true);

        final OperationResult saveResult = getPersistence().save(architectureFile, architectureFile.getFile());
        addArchitectureFileContentForCompilation(architectureFile.getIdentifyingPath(), architectureFile.getContent());
        if (saveResult.isSuccess())
        {
            TrueZipFacade.sync(architectureFile.getFile());
            architectureFile.setNeedsSave(false);
        }
        return saveResult;
    }

    @Override
    public Collection<ArchitectureFile> getApplyingAndRequiringFiles(Collection<? extends IPhysicalArchitectureElement> architectureElements)
    {
        assert architectureElements != null && !architectureElements.isEmpty() : "Parameter 'architectureElements' of method 'getApplyingFiles' must not be null";

        // Passes every available file along with the selection, so files anywhere in the
        // architecture directory are considered.
        return ApplyAndRequireSupport.getApplyingAndRequiringFiles(getAvailableArchitectureFiles(), architectureElements);
    }

    /**
     * Collects the transitive closure of files that apply or require the given one. It recurses
     * only on entries newly added to the set, so cycles end. Example: B references A and C
     * references B, giving {B, C}. If C also references A, A is added, and its recursion finds B
     * already present. collector must be non-null and mutable.
     */
    public void getApplyingAndRequiringFilesRecursively(ArchitectureFile architectureFile, Set<ArchitectureFile> collector)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'getApplyingAndRequiringFilesRecursively' must not be null";

        final Collection<ArchitectureFile> applyingAndRequiringFiles = getApplyingAndRequiringFiles(List.of(architectureFile));
        for (final ArchitectureFile next : applyingAndRequiringFiles)
        {
           if (collector.add(next))
           {
               getApplyingAndRequiringFilesRecursively(next, collector);
           }
        }
    }

    @Override
    public OperationResultWithOutcome<ArchitectureFile> createArchitectureFile(IWorkerContext workerContext, String name, DirectoryPath directoryPath, boolean addExampleSnippet)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createArchitectureFile' must not be null";
        assert name != null : "Parameter 'name' of method 'createArchitectureFile' must not be null";
        assert directoryPath != null : "Parameter 'directoryPath' of method 'createArchitectureFile' must not be null";
        // name excludes the extension; the default architecture extension is appended below.
        assert getArchitectureFileNameValidator(directoryPath, null).isValid(null, name).isSuccess() : "Not a valid name: " + name;

        final OperationResultWithOutcome<ArchitectureFile> result = new OperationResultWithOutcome<>("Create Architecture File");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        final TFile file = new TFile(directoryPath.getFile(), name + CoreFileType.ARCHITECTURE.getDefaultExtension());

        final ArchitectureFile architectureFile;
        // With the snippet, content is generated from the system's modules. Otherwise the file
        // starts with only the general comment text.
        if (addExampleSnippet)
        {
            final String content = ModuleBasedArchitectureFileContentGenerator.generate(getSoftwareSystem());
            architectureFile = new ArchitectureFile(directoryPath, file, file.lastModified(), getSoftwareSystem().getUniqueExistingChild(Files.class), content);
        }
        else
        {
            architectureFile = new ArchitectureFile(directoryPath, file, file.lastModified(), getSoftwareSystem().getUniqueExistingChild(Files.class), ModuleBasedArchitectureFileContentGenerator.generateGeneralComment());
        }
        addArchitectureFileContentForCompilation(architectureFile.getIdentifyingPath(), architectureFile.getContent());
        final OperationResult saveResult = getPersistence().save(architectureFile, file);
        result.addMessagesFrom(saveResult);
        // Synced whether or not the save succeeded. Only success marks the file as on disk with a
        // fresh timestamp, and the TrueZip cache entry is then cleared.
        TrueZipFacade.sync(file);
        if (saveResult.isSuccess())
        {
            architectureFile.setExistsOnDisk(true);
            architectureFile.resetTimestamp();
        }
        TrueZipFacade.clear(file);
        // The node is attached to its directory and returned as outcome only if result has no
        // errors, which includes any earlier sync problem.
        if (result.isSuccess())
        {
            directoryPath.addChild(architectureFile);
            result.setOutcome(architectureFile);
        }
        addArchitectureFile(architectureFile);

        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration();
        // A configuration entry can outlive its file, which checkArchitectureCheckConfiguration
        // reports as not found. Creating a file at such a path makes it checked at once, so the
        // full cycle runs: groups are cancelled, the files recompiled, the configuration
        // revalidated and the groups restarted.
        if (configuration != null && configuration.isChecked(architectureFile.getIdentifyingPath()))
        {
            final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
            final Set<AnalyzerGroup> allToRestart = analyzerExtension.cancelAndResetAnalyzerGroups(GROUPS, ResetMode.ALL);
            architectureFile.checked(true);
            reCompile(workerContext);
            checkArchitectureCheckConfiguration();
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.ARCHITECTURE_MODIFIED), result);
            analyzerExtension.runAnalyzerGroups(allToRestart);
        }
        else if (addExampleSnippet)
        {
            // An unchecked file with a snippet is loaded on its own so its model is available. An
            // unchecked empty file needs no load and only publishes an empty modification set.
            final ArchitectureFileLoader loader = new ArchitectureFileLoader(this);
            loader.loadArchitectureFile(architectureFile);
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.ARCHITECTURE_MODIFIED), result);
        }
        else
        {
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }
        return result;
    }

    /**
     * Integrates a generated file that must lie directly in the architecture directory, as the
     * assertion requires. A file already known is reloaded in place. A new one is loaded and, on
     * success, attached and registered. The file ends up checked if the configuration already
     * lists it or if addToArchitectureCheck is set. Recompilation and validation follow, and the
     * node is returned even when loading reported errors.
     */
    public ArchitectureFile architectureFileGenerated(IWorkerContext workerContext, DirectoryPath parentDir, TFile generatedArchitectureFile, boolean addToArchitectureCheck,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'architectureFileGenerated' must not be null";
        assert generatedArchitectureFile != null : "Parameter 'generatedArchitectureFile' of method 'architectureFileGenerated' must not be null";
        assert result != null : "Parameter 'result' of method 'architectureFileGenerated' must not be null";
        assert FileUtility.areEqual(getArchitectureDirectory().getDirectoryFile(), generatedArchitectureFile.getParentFile()) : "File not underneath the architecture directory: "
                + generatedArchitectureFile;

        // A null parent means the architecture directory itself, matching the location the
        // assertion requires.
        if (parentDir == null)
        {
            parentDir = getArchitectureDirectory();
        }

        ArchitectureFile architectureFile = null;
        for (ArchitectureFile next : getAvailableArchitectureFiles())
        {
            if (FileUtility.refersToSameFile(next.getFile(), generatedArchitectureFile))
            {
                architectureFile = next;
                break;
            }
        }

        boolean checked = false;
        if (architectureFile == null)
        {
            final String architectureFileName = FileUtility.removeExtension(generatedArchitectureFile.getName());
            assert getArchitectureFileNameValidator(getArchitectureDirectory(), null).isValid(null, architectureFileName).isSuccess() : "Not a valid name: "
                    + architectureFileName;

            architectureFile = new ArchitectureFile(parentDir, generatedArchitectureFile, generatedArchitectureFile.lastModified(), getSoftwareSystem()
                    .getUniqueExistingChild(Files.class));
            getPersistence().load(generatedArchitectureFile, architectureFile, result);

            if (result.isSuccess())
            {
                parentDir.addChild(architectureFile);
                addArchitectureFileContentForCompilation(architectureFile.getIdentifyingPath(), architectureFile.getContent());
                addArchitectureFile(architectureFile);

                final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration();
                assert configuration != null : "Parameter 'configuration' of method 'architectureFileGenerated' must not be null";

                if (configuration.isChecked(architectureFile.getIdentifyingPath()))
                {
                    checked = true;
                }
                else if (addToArchitectureCheck)
                {
                    // Adds the path to the configuration and marks the configuration file for
                    // saving, but it is not saved here.
                    configuration.addIdentifyingPath(architectureFile.getIdentifyingPath(), true);
                    final AnalyzerConfigurationFile analyzerConfigurationFile = getArchitectureCheckConfigurationFile();
                    assert analyzerConfigurationFile != null : "Parameter 'analyzerConfigurationFile' of method 'architectureFileGenerated' must not be null";
                    analyzerConfigurationFile.setNeedsSave(true);
                    checked = true;
                }
            }
        }
        else
        {
            // For a known file the configuration is not consulted or changed. The checked state
            // simply follows addToArchitectureCheck.
            addArchitectureFile(generatedArchitectureFile, architectureFile.getFile(), architectureFile, false);
            checked = addToArchitectureCheck;
        }

        architectureFile.checked(checked);

        reCompile(workerContext);
        checkArchitectureCheckConfiguration();
        return architectureFile;
    }

    /**
     * Editor changes update the content with false, and only the first edit after a save publishes
     * a modification. Later edits while the file is still dirty change the content without
     * notifying.
     */
    @Override
    public void modifyArchitectureFileSource(ArchitectureFile architectureFile, String content, IOriginator originator)
    {
        assert architectureFile != null : "Parameter 'architectureFile' of method 'modifyArchitectureFileSource' must not be null";
        assert content != null : "Parameter 'content' of method 'modifyArchitectureFileSource' must not be null";
        assert originator != null : "Parameter 'originator' of method 'modifyArchitectureFileSource' must not be null";

        architectureFile.setContent(content, false);
        if (!architectureFile.needsSave())
        {
            architectureFile.setNeedsSave(true);
            m_finishModelProcessor.finishModification(DefaultWorkerContext.INSTANCE, getSoftwareSystem(), EnumSet.noneOf(Modification.class), originator,
                    new OperationResult("Modify architecture file source"));
        }
    }

    /**
     * Saves each file in turn. Issues are cleared, an on-save modification is applied only if it
     * changes the content, the file is written, and compilation content is updated. There is one
     * recompile after the whole batch rather than one per file. modificationsOnSave must be
     * non-null, and files missing from it are saved unchanged.
     */
    OperationResult saveFiles(final IWorkerContext workerContext, List<ArchitectureFile> files, Map<IModifiableFile, IModificationOnSave> modificationsOnSave)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'saveFiles' must not be null";
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'saveFile' must not be empty";

        LOGGER.debug("Save files");
        final OperationResult result = new OperationResult("Save architecture files");
        final ArchitectureFilePersistence persistence = getPersistence();
        for (ArchitectureFile nextArchitectureFile : files)
        {
            clearAllIssues(nextArchitectureFile);

            final IModificationOnSave modification = modificationsOnSave.get(nextArchitectureFile);
            if (modification != null)
            {
                final String content = nextArchitectureFile.getContent();
                final String modifiedContent = modification.apply(content);
                if (!modifiedContent.equals(content))
                {
                    nextArchitectureFile.setContent(modifiedContent, true);
                }
            }
            nextArchitectureFile.setNeedsSave(true);

            final OperationResult saveResult = persistence.save(nextArchitectureFile, nextArchitectureFile.getFile());
            if (saveResult.isSuccess())
            {
                nextArchitectureFile.setNeedsSave(false);
            }
            result.addMessagesFrom(saveResult);
            addArchitectureFileContentForCompilation(nextArchitectureFile.getIdentifyingPath(), nextArchitectureFile.getContent());
        }
        reCompile(workerContext);
        LOGGER.debug("Save files - done");
        return result;
    }

    @Override
    public OperationResult updateArchitectureCheckStatus(IWorkerContext workerContext, ArchitectureFile file, boolean shouldBeChecked)
    {
        assert file != null;

        final OperationResult result = new OperationResult("Update architecturecheck status");

        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration(true);
        final boolean changed;
        if (shouldBeChecked)
        {
            // changed is false when the path was already in the requested state, for example
            // checking a file that is already checked. The configuration is then not reapplied and
            // an empty result is returned.
            changed = configuration.addIdentifyingPath(file.getIdentifyingPath(), false);
        }
        else
        {
            changed = configuration.removeIdentifyingPath(file.getIdentifyingPath(), false);
            if (changed)
            {
                // Unchecking clears the violation and deprecation flags right away, because the
                // check will no longer refresh them for this file.
                file.setHasViolations(false);
                file.setHasDeprecations(false);
            }
        }

        if (changed)
        {
            result.addMessagesFrom(getSoftwareSystem().getExtension(IAnalyzerController.class).applyEditedConfiguration(workerContext, configuration));
        }

        return result;
    }

    @Override
    public OperationResult addToArchitectureCheck(IWorkerContext workerContext, List<Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addToArchitectureCheck' must not be null";
        assert mayBeAddedToArchitectureCheck(elements) : "Not valid elements to be added";

        final OperationResult result = new OperationResult("Add to architecture check");

        // Called with true, unlike the no-argument getter used elsewhere, before paths are added.
        // The edited configuration is applied once after the loop rather than once per file.
        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration(true);

        for (Element next : elements)
        {
            // Every element must be an ArchitectureFile, which mayBeAddedToArchitectureCheck is
            // asserted to guarantee.
            assert next != null && next instanceof ArchitectureFile : "Unexpected class in method 'addToArchitectureCheck': " + next;
            configuration.addIdentifyingPath(((ArchitectureFile) next).getIdentifyingPath(), true);
        }

        result.addMessagesFrom(getSoftwareSystem().getExtension(IAnalyzerController.class).applyEditedConfiguration(workerContext, configuration));

        return result;
    }

    @Override
    public OperationResult removeFromArchitectureCheck(IWorkerContext workerContext, List<Element> elements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'removeFromArchitectureCheck' must not be null";
        assert mayBeRemovedFromArchitectureCheck(elements) : "Not valid elements to be removed";

        final OperationResult result = new OperationResult("Remove from architecture check");

        final ArchitectureCheckConfiguration configuration = getArchitectureCheckConfiguration(true);

        for (Element next : elements)
        {
            assert next != null && next instanceof ArchitectureFile : "Unexpected class in method 'removeFromArchitectureCheck': " + next;
            final ArchitectureFile nextArchitectureFile = (ArchitectureFile)next;
            // Flags and violations are cleared while the path is still in the configuration. Then
            // the configuration is applied once for all elements, and VIRTUAL_MODEL_MODIFIED is
            // published.
            nextArchitectureFile.setHasViolations(false);
            nextArchitectureFile.setHasDeprecations(false);
            removeArchitectureViolations(nextArchitectureFile);
            configuration.removeIdentifyingPath(nextArchitectureFile.getIdentifyingPath(), true);
        }

        result.addMessagesFrom(getSoftwareSystem().getExtension(IAnalyzerController.class).applyEditedConfiguration(workerContext, configuration));

        m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED), result);

        return result;
    }

    @Override
    public List<IModifiableFile> getAvailableFiles()
    {
        // Returns a new mutable list on each call, holding every architecture file at any depth
        // below the architecture directory.
        final List<IModifiableFile> result = new ArrayList<>();
        result.addAll(getArchitectureDirectory().getChildrenRecursively(ArchitectureFile.class));
        return result;
    }

    @Override
    public boolean exports(IModifiableFile modifiableFile)
    {
        assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exports' must not be null";
        // Decided by file type alone, so any file with the architecture type is exported, whatever
        // its location or checked state.
        return CoreFileType.ARCHITECTURE.equals(modifiableFile.getFileType());
    }

    @Override
    public String getExportBaseDirectory()
    {
        return "Architecture";
    }

    @Override
    public void exportFile(IModifiableFile modifiableFile, TFile targetFile, OperationResult result)
    {
        assert modifiableFile != null && modifiableFile instanceof ArchitectureFile : "Unexpected class in method 'exportFile': " + modifiableFile;
        assert targetFile != null : "Parameter 'targetFile' of method 'exportFile' must not be null";
        assert result != null : "Parameter 'result' of method 'exportFile' must not be null";

        final ArchitectureFile architectureFile = (ArchitectureFile)modifiableFile;

        // Writes through the persistence's save to targetFile. Unlike save, it changes neither the
        // file's dirty flag nor the compilation content.
        result.addMessagesFrom(getPersistence().save(architectureFile, targetFile));
    }

    //
    // ImportQualityModel
    //

    @Override
    public void importFiles(IWorkerContext workerContext, ImportQualityModel importQualityModel, EnumSet<Modification> modifications, OperationResult result)
    {
        // Only included candidates are imported. If current content is kept and the candidate is
        // already in the model, the file with the equal identifying path is reloaded from the
        // imported copy and saved over its own location. Otherwise a new node is created, and
        // addArchitectureFile builds any missing directory nodes.
        assert importQualityModel != null : "Parameter 'importQualityModel' of method 'importFiles' must not be null";
        assert result != null : "Parameter 'result' of method 'importFiles' must not be null";

        final List<ImportQualityModel.ImportQualityModelCandidate> candidates = importQualityModel.getCandidatesByFileType(CoreFileType.ARCHITECTURE);
        final Architecture architecture = getArchitectureDirectory();

        for (ImportQualityModel.ImportQualityModelCandidate nextImportQualityModelCandidate : candidates)
        {
            if (nextImportQualityModelCandidate.isIncluded())
            {
                final TFile contentFile = nextImportQualityModelCandidate.getModifiableFile().getFile();
                final String contentFileIdentifyingPath = nextImportQualityModelCandidate.getModifiableFile().getIdentifyingPath();
                if (!importQualityModel.discardCurrentContent() && nextImportQualityModelCandidate.isAlreadyInModel())
                {
                    if (!importQualityModel.discardCurrentContent())
                    {
                        for (IModifiableFile nextAvailable : getAvailableFiles())
                        {
                            assert nextAvailable != null && nextAvailable instanceof ArchitectureFile : "Unexpected class in method 'importFiles': " + nextAvailable;
                            if (nextAvailable.getIdentifyingPath().equals(contentFileIdentifyingPath))
                            {
                                result.addMessagesFrom(addArchitectureFile(contentFile, nextAvailable.getFile(), (ArchitectureFile)nextAvailable, true));
                                break;
                            }
                        }
                    }
                }
                else
                {
                    // Example: identifying path sub/X.arc gives the normalized target sub/X.arc
                    // under the architecture directory, and addArchitectureFile creates a node for
                    // sub as needed.
                    final TFile targetFile = new TFile(architecture.getFile(), contentFileIdentifyingPath).getNormalizedFile();
                    result.addMessagesFrom(addArchitectureFile(contentFile, targetFile.getNormalizedFile(), null, true));
                }
            }
        }
    }

    @Override
    public void discardFiles(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'discardFiles' must not be null";
        // Cached information is dropped first, then all nodes and files under the architecture
        // directory, with errors collected in result.
        removeAllCachedArchitectureFileRelatedInfo();
        getArchitectureDirectory().removeAll(result);
    }

    @Override
    public void importFinished(IWorkerContext workerContext, EnumSet<Modification> modifications, OperationResult result)
    {
        // A single recompile and configuration check after the whole import, instead of one per
        // imported file.
        reCompile(workerContext);
        checkArchitectureCheckConfiguration();
    }

    @Override
    public void setQualityModelRoot(TFile qualityModel)
    {
        assert qualityModel != null : "Parameter 'qualityModel' of method 'setQualityModelRoot' must not be null";
        // The architecture directory becomes the Architecture child of the quality model root, the
        // same name getExportBaseDirectory gives for exports.
        getArchitectureDirectory().setPath(new TFile(qualityModel, "./Architecture"));
    }

    @Override
    public IAssignableAttributeRetriever getAttributeRetriever(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getAttributeRetriever' must not be empty";
        // Returns null for a name that no registered retriever carries.
        return m_assignableAttributeRetrievers.get(name);
    }

    @Override
    public OperationResult exportArchitectureToXmlFile(IWorkerContext workerContext, ArchitectureFile file, TFile targetFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'exportArchitectureToXmlFile' must not be null";
        assert file != null : "Parameter 'file' of method 'exportArchitectureToXmlFile' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'exportArchitectureToXmlFile' must not be null";

        final OperationResult result = new OperationResult("Exporting Arhitecture to XML File");
        // An existing directory at the target is rejected. Any other target is written by the XML
        // persistence, which reports into the same result.
        if (targetFile.isDirectory())
        {
            result.addError(IOMessageCause.CANNOT_OVERWRITE_DIRECTORY);
            return result;
        }

        new ArchitectureXmlPersistence().save(file, targetFile, result);
        return result;
    }

    @Override
    public OperationResult createDirectory(IWorkerContext workerContext, DirectoryPath parentDirectory, String directoryName)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createDirectory' must not be null";
        assert parentDirectory != null : "Parameter 'parentDirectory' of method 'createDirectory' must not be null";
        assert directoryName != null && directoryName.length() > 0 : "Parameter 'directoryName' of method 'createDirectory' must not be empty";

        final OperationResult result = new OperationResult("Create architecture directory");
        checkOutOfSync(result);
        if (result.isFailure())
        {
            return result;
        }

        final TFile directory = new TFile(parentDirectory.getFile(), directoryName);
        // A directory with the name fails right away. A mkdir failure, for example when a regular
        // file already has that name, is reported separately.
        if (directory.exists() && directory.isDirectory())
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Directory cannot be created since name is already taken");
        }
        else if (!directory.mkdir())
        {
            result.addError(IOMessageCause.FAILED_TO_CREATE_DIRECTORY, "Failed to create architecture directory '" + directory + "'");
        }

        // The node is created and published only when the folder exists on disk. No analyzer
        // groups are touched, because no architecture file changes.
        if (result.isSuccess())
        {
            final ArchitectureSubDirectory architectureDirectory = new ArchitectureSubDirectory(parentDirectory, directory, getSoftwareSystem().getUniqueExistingChild(
                    Files.class));
            parentDirectory.addChild(architectureDirectory);
            m_finishModelProcessor.finishModification(workerContext, getSoftwareSystem(), EnumSet.noneOf(Modification.class), result);
        }

        return result;
    }

    /**
     * Works like renaming, applied to several elements under one target directory. References are
     * rewritten and saved first, then each element is moved on disk and reparented. A failed
     * element is recorded and skipped while the others continue. The groups are restarted in
     * finally on every exit.
     */
    public OperationResult moveElements(IWorkerContext workerContext, List<? extends IPhysicalArchitectureElement> elements, DirectoryPath targetDirectory)
    {
        assert workerContext != null;
        assert elements != null && elements.size() > 0;
        assert targetDirectory != null;

        final OperationResult result = new OperationResult("Move architecture elements");
        checkOutOfSync(result);

        if (result.isFailure())
        {
            return result;
        }

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final Set<AnalyzerGroup> allToRestart = analyzerExtension.cancelAndResetAnalyzerGroups(GROUPS, ResetMode.ALL);

        try
        {
            final AnalyzerConfigurationFile configFile = getArchitectureCheckConfigurationFile();
            for (IPhysicalArchitectureElement architectureElement : elements)
            {
                for (IPhysicalArchitectureElement e : architectureElement.getContainedFileElements())
                {
                    if (isChecked(e.getIdentifyingPath()))
                    {
                        assert configFile != null : "'config' of method 'editArchitectureFile' must not be null";
                        configFile.setNeedsSave(true);
                    }
                }
            }

            final Map<ArchitectureFile, String> architectureFileToNewContent =
                    ApplyAndRequireSupport.processApplyAndRequireStatementsForMove(getAvailableArchitectureFiles(), elements, targetDirectory);
            for (Map.Entry<ArchitectureFile, String> nextEntry : architectureFileToNewContent.entrySet())
            {
                final ArchitectureFile nextArchitectureFile = nextEntry.getKey();
                final String nextNewContent = nextEntry.getValue();
                nextArchitectureFile.setContent(nextNewContent, true);
                result.addMessagesFrom(save(nextArchitectureFile));
            }

            final TFile targetDirectoryFile = targetDirectory.getFile();
            for (IPhysicalArchitectureElement element : elements)
            {
                // Taken before the move, while the element still reports its old identifying path.
                final String previousIdentifyingPath = element.getIdentifyingPath();
                final TFile targetFile;
                try
                {
                    // The element keeps its own name under the target.
                    // getAvailableTargetDirectories leaves out targets that already hold a child
                    // with the same short name.
                    targetFile = new TFile(targetDirectoryFile, element.getFile().getName());
                    element.getFile().mv(targetFile);
                    // The model parent changes right after the disk move succeeds, before setPath
                    // and reallocate compute the new paths below the target.
                    element.getElement().changeParent(targetDirectory, true);
                }
                catch (IOException ex)
                {
                    result.addError(IOMessageCause.FAILED_TO_MOVE, ex);
                    continue;
                }
                if (element instanceof ArchitectureFile)
                {
                    final ArchitectureFile file = (ArchitectureFile) element;
                    file.setPath(targetFile);
                    if (file.needsSave())
                    {
                        result.addMessagesFrom(save(file));
                    }
                    updateArchitectureFilePath(file, previousIdentifyingPath);
                }
                else if (element instanceof ArchitectureSubDirectory)
                {
                    final ArchitectureSubDirectory dir = (ArchitectureSubDirectory) element;
                    dir.setPath(targetFile);
                    for (final IPhysicalArchitectureElement child : dir.getChildren(IPhysicalArchitectureElement.class))
                    {
                        reallocate(child);
                    }
                }
            }
            finishWithArchitectureCheckConfigurationUpdate(workerContext, EnumSet.noneOf(Modification.class), analyzerExtension, result);
            return result;
        }
        finally
        {
            analyzerExtension.runAnalyzerGroups(allToRestart);
        }
    }

    /**
     * True as soon as any direct child of target has a short name in the set. Deeper descendants
     * are not compared.
     */
    private boolean hasConflict(final DirectoryPath target, Set<String> shortNames)
    {
       for (NamedElement child : target.getChildren())
       {
           if (shortNames.contains(child.getShortName()))
           {
               return true;
           }
       }
       return false;
    }

    /**
     * All selected elements must share one parent, which the assertion checks. The root is offered
     * unless it is that parent. Subdirectories are offered unless they are selected folders, lie
     * inside one, or already hold a child with a clashing name. Example: moving f out of folder P
     * leaves P out, because its child f clashes with the selected short names.
     */
    @Override
    public List<DirectoryPath> getAvailableTargetDirectories(List<? extends IPhysicalArchitectureElement> selection)
    {
        final Set<NamedElement> parents = selection.stream().map(e -> e.getElement().getParent()).collect(Collectors.toSet());
        final Architecture rootDir = getArchitectureDirectory();

        assert parents.size() == 1;
        final DirectoryPath parentDir = (DirectoryPath) parents.iterator().next();

        final Set<DirectoryPath> directoriesInSelection = new HashSet<>();

        for (IPhysicalArchitectureElement element : selection)
        {
            if (element instanceof DirectoryPath)
            {
                final DirectoryPath dir = (DirectoryPath) element;
                directoriesInSelection.add(dir);
                // Descendants of selected folders are excluded too, so a folder can never be moved
                // into itself or into its own subtree.
                directoriesInSelection.addAll(dir.getChildrenRecursively(DirectoryPath.class, ArchitectureFile.class));
            }
        }

        final List<DirectoryPath> result = new ArrayList<>();
        final Set<String> shortNames = selection.stream().map(e -> e.getElement().getShortName()).collect(Collectors.toSet());
        if (parentDir != rootDir)
        {
            result.add(rootDir);
        }
        for (ArchitectureSubDirectory dir : rootDir.getChildrenRecursively(ArchitectureSubDirectory.class, ArchitectureFile.class))
        {
           if (!directoriesInSelection.contains(dir))
           {
               if (!hasConflict(dir, shortNames))
               {
                   result.add(dir);
               }
           }
        }
        return result;
    }
}

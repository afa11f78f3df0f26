/*
 * Keeps the model side of architectural views: view files stored under the system's architectural
 * views directory, and on-demand views built from elements, cycle groups or structure modes.
 * Loading builds an ExplorationViewRepresentation, attaches it as a child of its owner and runs it
 * through node creation, element creation, operation replay (files only), structure finishing and
 * focus and state application. Unloading invalidates and detaches that representation. Files can
 * be based on other files: filesModified rebuilds that hierarchy from each file's basedOn path and
 * copies ancestors' operations into descendants. processModified then reloads loaded files,
 * keeping their focus and state, and queues events that are dispatched through the shared
 * EventManager.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewContext;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewMessageCause;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewNameValidator;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewNodeInfo;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewBasedOnArchitectureFileContext;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewLogger;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOnDemandCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewOnDemandDataCollector;
import com.landavex.sonargraph.core.controller.system.explorationview.FocusHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.LoadedRepresentationInfo;
import com.landavex.sonargraph.core.controller.system.explorationview.ModificationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.OperationExecutor;
import com.landavex.sonargraph.core.controller.system.explorationview.RepresentationHandler;
import com.landavex.sonargraph.core.controller.system.explorationview.StateHandler;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.event.ContextsModifiedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFileInvalidBasedOnIssue;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFindingList;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.explorationview.DescriptorCache;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewState;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewBaseProvider;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.graphview.CyclePartitioning;
import com.landavex.sonargraph.core.model.path.ArchitecturalViewsDirectory;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileAccess;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectoryPath;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.OptionalExtension;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.architecturalview.ArchitecturalViewPersistence;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses reach the system, resolver and finish-model processor through the final getters. All
 * fields are set in the constructor. Loaded views live in the element tree rather than in a field,
 * so hasBeenLoaded asks the tree.
 */
abstract class ArchitecturalViewBaseProvider extends OptionalExtension implements IAssignableAttributeRetrieverProvider, IArchitecturalViewBaseProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewBaseProvider.class);

    /**
     * Filled once in the constructor from the retrievers the representation creator makes
     * available, and only read afterwards by getAttributeRetriever.
     */
    private final Map<String, IAssignableAttributeRetriever> m_nameToRetriever = new THashMap<>();

    private final LanguageProviderAccessor m_accessor;
    private final IElementResolver m_resolver;
    private final Installation m_installation;
    private final SoftwareSystem m_softwareSystem;
    private final IFinishModelProcessor m_finishModelProcessor;

    /**
     * All five collaborators are asserted non-null, so with assertions disabled a null is stored
     * and fails only at first use. The enabled flag goes to OptionalExtension, and createFile
     * asserts it.
     */
    ArchitecturalViewBaseProvider(LanguageProviderAccessor accessor, Installation installation, SoftwareSystem softwareSystem,
            IElementResolver resolver, IFinishModelProcessor finishModelProcessor, boolean enabled)
    {
        super(enabled);
        assert accessor != null : "Parameter 'accessor' of method 'ArchitecturalViewProvider' must not be null";
        assert installation != null : "Parameter 'installation' of method 'ArchitecturalViewProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ArchitecturalViewProvider' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'ArchitecturalViewProvider' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'ArchitecturalViewProvider' must not be null";

        m_accessor = accessor;
        m_installation = installation;
        m_softwareSystem = softwareSystem;
        m_resolver = resolver;
        m_finishModelProcessor = finishModelProcessor;

        m_nameToRetriever.putAll(ArchitecturalViewRepresentationCreator.createAvailableAttributeRetrievers(m_accessor));
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    protected final IElementResolver getResolver()
    {
        return m_resolver;
    }

    protected final IFinishModelProcessor getFinishModelProcessor()
    {
        return m_finishModelProcessor;
    }

    /**
     * Picks a context by the representation's direct owner. A view file yields a context bound to
     * that file's identifying path. An on-demand view yields a context based on the architecture
     * file when the representation has one, and otherwise the system's default context itself. The
     * first two cases create a new context object on each call.
     */
    @Override
    public final IContext getContext(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getContext' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final IExplorationViewRepresentationOwner owner = representation.getParent(IExplorationViewRepresentationOwner.class,
                ParentMode.ONLY_DIRECT_PARENT);
        assert owner != null : "'owner' of method 'getContext' must not be null";

        final IContext defaultContext = m_softwareSystem.getExtension(ISoftwareSystemProvider.class).getDefaultContext();

        if (owner instanceof ArchitecturalViewFile)
        {
            return new ArchitecturalViewContext(defaultContext, representation, ((ArchitecturalViewFile) owner).getIdentifyingPath());
        }
        else
        {
            assert owner != null && owner instanceof ExplorationViewOnDemand : "Unexpected class in method 'getContext': " + owner;
            if (representation.getBasedOnArchitectureFile() != null)
            {
                return new ExplorationViewBasedOnArchitectureFileContext(defaultContext, representation);
            }
            else
            {
                return defaultContext;
            }
        }
    }

    /**
     * Returns the single view file that all given elements belong to, or null. Nodes count as
     * themselves, dependencies through their from-node, operations through their enclosing file,
     * and files as themselves. Any other element type, an operation outside a file, or two
     * different files make it return null at once, and so does an empty collection.
     */
    @Override
    public final ArchitecturalViewFile getArchitecturalViewFile(Collection<? extends Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getArchitecturalViewFile' must not be null";

        ArchitecturalViewFile result = null;
        if (!elements.isEmpty())
        {
            ArchitecturalViewFile commonFile = null;
            final Set<ArchitecturalViewElement> architecturalViewElements = new THashSet<>();
            for (final Element next : elements)
            {
                if (next instanceof ArchitecturalViewElement)
                {
                    architecturalViewElements.add((ArchitecturalViewElement) next);
                }
                else if (next instanceof ArchitecturalViewNode.ArchitecturalViewDependency)
                {
                    architecturalViewElements.add(((ArchitecturalViewNode.ArchitecturalViewDependency) next).getFrom());
                }
                else if (next instanceof ArchitecturalViewOperation)
                {
                    final ArchitecturalViewFile nextFile = ((ArchitecturalViewOperation) next).getParent(ArchitecturalViewFile.class);
                    if (nextFile == null)
                    {
                        return null;
                    }
                    else if (commonFile == null)
                    {
                        commonFile = nextFile;
                    }
                    else
                    {
                        if (commonFile != nextFile)
                        {
                            return null;
                        }
                    }
                }
                else
                {
                    if (next instanceof ArchitecturalViewFile)
                    {
                        if (commonFile == null)
                        {
                            commonFile = (ArchitecturalViewFile) next;
                        }
                        else
                        {
                            if (commonFile != next)
                            {
                                return null;
                            }
                        }
                    }
                    else
                    {
                        return null;
                    }
                }
            }

            // When both nodes and an explicit file were given, the file is accepted only if the
            // representation found for the nodes is its direct child. Example: an operation of
            // file A plus a node of A's loaded view gives A, while the same operation with a node
            // of an on-demand view gives null.
            if (!architecturalViewElements.isEmpty() && commonFile != null)
            {
                final ExplorationViewRepresentation representation = RepresentationHandler.getRepresentation(architecturalViewElements);
                if (representation != null)
                {
                    final ArchitecturalViewFile representationFile = representation.getParent(ArchitecturalViewFile.class,
                            ParentMode.ONLY_DIRECT_PARENT);
                    if (representationFile == commonFile)
                    {
                        result = commonFile;
                    }
                }
            }
            else
            {
                // Only one kind was collected here, because every element of a non-empty input
                // either adds a node or sets the common file, or returns early.
                if (commonFile == null)
                {
                    // Only nodes or dependencies were given: the file is looked up as the direct
                    // parent of their common representation, if one is found.
                    final ExplorationViewRepresentation representation = RepresentationHandler.getRepresentation(architecturalViewElements);
                    if (representation != null)
                    {
                        result = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
                    }
                }
                else
                {
                    // Only operations and files were given, and they all agreed on one file.
                    result = commonFile;
                }
            }
        }
        return result;
    }

    @Override
    public final ExplorationViewRepresentation getArchitecturalViewRepresentation(Collection<? extends IArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getArchitecturalViewRepresentation' must not be null";
        return RepresentationHandler.getRepresentation(elements);
    }

    /**
     * Plain map lookup. A name the creator did not register yields null.
     */
    @Override
    public final IAssignableAttributeRetriever getAttributeRetriever(String name)
    {
        assert name != null : "Parameter 'name' of method 'getAttributeRetriever' must not be null";
        return m_nameToRetriever.get(name);
    }

    @Override
    public final String getDefaultRetrieverName()
    {
        return "ArchitectureFilterName";
    }

    /**
     * Reports in result, as an error, that the views directory on disk differs from what the model
     * holds. The directory is created first if it is missing. If that fails, the out-of-sync check
     * is skipped and only the existence failure stays in result.
     */
    protected final void checkOutOfSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final ArchitecturalViewsDirectory directory = getArchitecturalViewsDirectory();
        directory.enforceExistence(result);
        if (result.isSuccess())
        {
            // Offers every modifiable file below the given path, at any depth, to the comparison,
            // which is limited to the architectural view extensions.
            final IModifiableFileAccess fileAccess = new IModifiableFileAccess()
            {
                @Override
                public List<IModifiableFile> getModifiableFiles(SoftwareSystemDirectoryPath directoryPath)
                {
                    assert directoryPath != null : "Parameter 'directoryPath' of method 'checkOutOfSync' must not be null";
                    return directoryPath.getChildrenRecursively(IModifiableFile.class);
                }
            };
            if (directory.isOutOfSync(fileAccess, CoreFileType.ARCHITECTURAL_VIEW.getExtensions()))
            {
                result.addError(IOMessageCause.FILE_SYSTEM_OUT_OF_SYNC, "Consider to refresh the system");
            }
        }
    }

    /**
     * Built fresh on each call from the current file list, so a name added later is seen only by a
     * validator created after it.
     */
    @Override
    public final ITextValidator getArchitecturalViewNameValidator()
    {
        return new ArchitecturalViewNameValidator(getAvailableArchitecturalViewFiles());
    }

    /**
     * Creates a new persistence object per call, tied to the installation's version and to this
     * provider.
     */
    protected final ArchitecturalViewPersistence getPersistence()
    {
        return new ArchitecturalViewPersistence(m_installation.getVersion(), this);
    }

    /**
     * Creates a view file, adds it to the model and saves it at once. With basedOn, the new file
     * sits under that file in the model and stores its identifying path, and both must share the
     * structure mode. On disk it is always placed in the views directory itself. Example: the name
     * Layers becomes Layers plus the default view extension in that directory.
     */
    protected final ArchitecturalViewFile createFile(String name, String description, ExplorationViewStructureMode mode,
            ArchitecturalViewFile basedOn, OperationResult result)
    {
        assert isEnabled() : "Extension not enabled";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createFile' must not be empty";
        assert description != null : "Parameter 'description' of method 'createFile' must not be null";
        assert mode != null : "Parameter 'mode' of method 'createFile' must not be null";
        assert result != null : "Parameter 'result' of method 'createFile' must not be null";
        assert basedOn == null || basedOn.getStructureMode().equals(mode) : "Structure mode does not match";

        final ArchitecturalViewsDirectory directory = getArchitecturalViewsDirectory();
        final NamedElement parent = (basedOn == null) ? directory : basedOn;
        final ArchitecturalViewFile newFile = new ArchitecturalViewFile(parent, new TFile(directory.getFile(), name
                + CoreFileType.ARCHITECTURAL_VIEW.getDefaultExtension()), mode,
                m_softwareSystem.getUniqueExistingChild(Files.class));
        newFile.setBasedOn(basedOn != null ? basedOn.getIdentifyingPath() : null);
        newFile.setDescription(description);
        // The file is added to the model before saving, so it stays in the model even when saving
        // fails.
        parent.addChild(newFile);

        // The save messages are merged into result, so a failure already recorded in result before
        // this call also takes the failure branch.
        result.addMessagesFrom(getPersistence().save(newFile));
        if (result.isSuccess())
        {
            newFile.setNeedsSave(false);
            newFile.setExistsOnDisk(true);
            newFile.resetTimestamp();
        }
        else
        {
            // On failure the file is marked unsaved and absent from disk, so a later save can
            // retry it.
            newFile.setNeedsSave(true);
            newFile.setExistsOnDisk(false);
        }
        return newFile;
    }

    /**
     * Precondition: the file needs saving. On failure the needs-save flag and the timestamp are
     * left as they were, so the file still shows as modified. The caller gets the persistence
     * result to report.
     */
    protected final OperationResult save(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'save' must not be null";
        assert file.needsSave() : "Does not need save: " + file.getName();
        final OperationResult saveResult = getPersistence().save(file);
        if (saveResult.isSuccess())
        {
            file.setNeedsSave(false);
            file.resetTimestamp();
        }
        return saveResult;
    }

    /**
     * Scans the sorted file list linearly and returns the first exact, case-sensitive match, or
     * null.
     */
    public final ArchitecturalViewFile findByIdentifyingPath(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'findByIdentifyingPath' must not be empty";
        for (final ArchitecturalViewFile next : getAvailableArchitecturalViewFiles())
        {
            if (next.getIdentifyingPath().equals(identifyingPath))
            {
                return next;
            }
        }
        return null;
    }

    protected final ArchitecturalViewsDirectory getArchitecturalViewsDirectory()
    {
        return m_softwareSystem.getUniqueExistingChild(Files.class).getArchitecturalViews();
    }

    /**
     * Collects view files at any depth below the directory, including files nested under the files
     * they are based on. It sorts them by identifying path in String order, so callers such as
     * filesModified and the name validator see a stable order.
     */
    protected final List<ArchitecturalViewFile> getAvailableArchitecturalViewFiles()
    {
        final List<ArchitecturalViewFile> available = getArchitecturalViewsDirectory().getChildrenRecursively(ArchitecturalViewFile.class,
                ExplorationViewRepresentation.class);
        Collections.sort(available, new Comparator<ArchitecturalViewFile>()
        {
            @Override
            public int compare(ArchitecturalViewFile f1, ArchitecturalViewFile f2)
            {
                assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";
                return f1.getIdentifyingPath().compareTo(f2.getIdentifyingPath());
            }
        });
        return available;
    }

    /**
     * Delegates to the on-demand creator with this system. The view it returns is what the
     * on-demand load takes as input.
     */
    @Override
    public final ExplorationViewOnDemand isLoadable(ExplorationViewStructureMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'isLoadable' must not be null";
        return ExplorationViewOnDemandCreator.isLoadable(m_softwareSystem, mode);
    }

    @Override
    public ExplorationViewOnDemand isLoadable(AnalyzerCycleGroup cycleGroup, ArchitectureFile architectureFile)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'isLoadable' must not be null";
        return ExplorationViewOnDemandCreator.isLoadable(m_softwareSystem, cycleGroup, architectureFile);
    }

    @Override
    public ExplorationViewOnDemand isLoadableCollapsedToPartitions(AnalyzerCycleGroup cycleGroup, List<CyclePartitioning> partitionings)
    {
        assert cycleGroup != null : "Parameter 'cycleGroup' of method 'isLoadableCollapsedToPartitions' must not be null";
        assert partitionings != null : "Parameter 'partitionings' of method 'isLoadableCollapsedToPartitions' must not be null";
        return ExplorationViewOnDemandCreator.isLoadableCollapsedToPartitions(m_softwareSystem, cycleGroup, partitionings);
    }

    @Override
    public final List<ExplorationViewOnDemand> isLoadable(Collection<? extends Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'isLoadPossible' must not be null";
        return ExplorationViewOnDemandCreator.isLoadable(m_softwareSystem, elements);
    }

    /**
     * Depends only on the system being clearable, which load also checks. The file's content is
     * not examined, so a true result can still end in a failed load when no nodes can be created.
     */
    @Override
    public final boolean isLoadable(ArchitecturalViewFile element)
    {
        assert element != null : "Parameter 'element' of method 'isLoadable' must not be null";
        return m_softwareSystem.isClearable();
    }

    /**
     * An owner counts as loaded exactly while a representation is its child. The loads attach one
     * only on success, and performUnload removes it.
     */
    @Override
    public final boolean hasBeenLoaded(IExplorationViewRepresentationOwner owner)
    {
        assert owner != null : "Parameter 'owner' of method 'hasBeenLoaded' must not be null";
        if (owner.getNamedElement().getUniqueChild(ExplorationViewRepresentation.class) != null)
        {
            return true;
        }
        return false;
    }

    /**
     * View files are checked first. On-demand views count only when requested, and then any view
     * under Representations counts, since the on-demand load adds one there only after node
     * creation succeeded.
     */
    @Override
    public final boolean hasLoadedArchitecturalViews(boolean includingOnDemand)
    {
        for (final ArchitecturalViewFile next : getAvailableArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                return true;
            }
        }

        if (includingOnDemand)
        {
            return !m_softwareSystem.getUniqueExistingChild(Representations.class).getChildren(ExplorationViewOnDemand.class).isEmpty();
        }

        return false;
    }

    /**
     * Builds and attaches the representation of a view file and returns whether it was loaded.
     * Nothing is built when the system is not clearable. A null result suppresses the failure
     * warnings, as processModified passes it.
     */
    protected final boolean load(IWorkerContext workerContext, ArchitecturalViewFile file, PresentationMode presentationMode,
            ExplorationViewFocus focus, ExplorationViewState state, DescriptorCache cache, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'load' must not be null";
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'load' must not be null";

        boolean loaded = false;
        if (m_softwareSystem.isClearable())
        {
            LOGGER.debug("Load architectural view from file '" + file.getIdentifyingPath() + "'");
            workerContext.working("Load architectural view from file", true);
            final ExplorationViewRepresentation representation = ArchitecturalViewRepresentationCreator.createRepresentation(m_accessor,
                    m_softwareSystem, file.getStructureMode(), m_resolver, file, null, cache);

            // Sets five progress steps whose weights sum to 100. Node creation takes 72, and
            // element creation, operation replay, structure finishing and final modification take
            // 7 each. Each endStep below closes one step in that order.
            workerContext.setNumberOfSteps(5, new int[] { 72, 7, 7, 7, 7 });

            final boolean success = ArchitecturalViewRepresentationCreator.createNodes(workerContext, m_softwareSystem, representation, null);
            workerContext.endStep();
            // When node creation fails, the representation is never attached, so the file stays
            // unloaded and the remaining steps are not reported.
            if (success)
            {
                assert file.getUniqueChild(ExplorationViewRepresentation.class) == null : "Representation already set";
                // Attached only after node creation succeeded and before the finishing steps, so
                // hasBeenLoaded turns true only for a complete node set.
                representation.setParent(file);
                file.addChild(representation);

                workerContext.working("Finish initial element creation", true);
                RepresentationHandler.finishInitialElementCreation(representation);
                workerContext.endStep();

                OperationExecutor.applyOperations(workerContext, file, representation);
                workerContext.endStep();

                workerContext.working("Finish initial element structure", true);
                // The presentation mode of the newest operation that did not get the
                // not-applicable issue during replay overrides the caller's mode. Example:
                // operations [op1 with mode A, op2 with mode B marked not applicable] yield A. If
                // every operation is marked, or there are none, the presentationMode parameter is
                // used.
                PresentationMode presentationModeOfLastApplicableOp = null;
                final List<ArchitecturalViewOperation> operations = file.getOperations();
                final ListIterator<ArchitecturalViewOperation> reverseIter = operations.listIterator(operations.size());
                while (reverseIter.hasPrevious())
                {
                    ArchitecturalViewOperation nextOp = reverseIter.previous();
                    if (!nextOp.hasIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE))
                    {
                        presentationModeOfLastApplicableOp = nextOp.getPresentationMode();
                        break;
                    }
                }

                final ArchitecturalViewNodeInfo nodeInfo = RepresentationHandler
                        .finishInitialElementStructure(presentationModeOfLastApplicableOp == null ? presentationMode
                                : presentationModeOfLastApplicableOp, representation);
                workerContext.endStep();

                ModificationHandler.finishModification(workerContext, representation, focus, state, null, nodeInfo);
                workerContext.endStep();

                loaded = true;
            }
            else
            {
                // Cancellation and a null result both leave result untouched. Otherwise a warning
                // is added and result is forced to failure.
                if (result != null && !workerContext.hasBeenCanceled())
                {
                    result.addWarning(ArchitecturalViewMessageCause.UNABLE_TO_LOAD_ARCHITECTURAL_VIEW_FILE, "No suitable programming elements found.");
                    result.setIsSuccess(false);
                }
            }
        }
        else
        {
            // A system that is not clearable is reported to the caller as empty.
            if (result != null && !workerContext.hasBeenCanceled())
            {
                result.addWarning(ArchitecturalViewMessageCause.UNABLE_TO_LOAD_ARCHITECTURAL_VIEW_FILE, "Software system is empty.");
                result.setIsSuccess(false);
            }
        }
        LOGGER.debug("Load architectural view from file '" + file.getIdentifyingPath() + "'" + (loaded ? " <loaded>" : " <not loaded>"));
        return loaded;
    }

    /**
     * Loads an on-demand view, which must not have a parent yet. It is attached under the system's
     * Representations only after its nodes were created, so a failed load leaves it detached. When
     * focusAndState is given it is used as is and excludes focusProperties. Otherwise focus and
     * state are derived from the view's named elements.
     */
    protected final boolean load(IWorkerContext workerContext, ExplorationViewOnDemand onDemand, PresentationMode presentationMode,
            Pair<ExplorationViewFocus, ExplorationViewState> focusAndState, ExplorationViewFocusProperties focusProperties, DescriptorCache cache,
            OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'load' must not be null";
        assert onDemand != null : "Parameter 'file' of method 'load' must not be null";
        assert onDemand.getParent() == null : "'onDemand' has already a parent: " + onDemand.getParent();
        assert presentationMode != null : "Parameter 'presentationMode' of method 'load' must not be null";

        // The log message is built before loading and completed with the outcome at the end.
        final String msg = ExplorationViewLogger.logLoad(onDemand, presentationMode);

        boolean loaded = false;
        if (m_softwareSystem.isClearable())
        {
            workerContext.working("Load architectural view on demand", true);
            // The view is completed first. The steps after it read its structure mode,
            // architecture file, flags and elements.
            ExplorationViewOnDemandCreator.complete(m_softwareSystem, onDemand);

            final ArchitectureFile architectureFile = onDemand.getArchitectureFile();
            final ExplorationViewRepresentation representation = ArchitecturalViewRepresentationCreator.createRepresentation(m_accessor,
                    m_softwareSystem, onDemand.getStructureMode(), m_resolver, onDemand,
                    architectureFile == null ? null : architectureFile.getIdentifyingPath(), cache);
            // With the flag set, levelization is restricted to the focus parser dependencies.
            if (onDemand.isLevelizeCycleGroupDependenciesOnly())
            {
                representation.restrictLevelization(onDemand.getFocusParserDependencies());
            }
            // Sets four weighted steps summing to 100: node creation takes 70, and element
            // creation, structure finishing and final modification take 10 each.
            workerContext.setNumberOfSteps(4, new int[] { 70, 10, 10, 10 });

            final boolean success = ArchitecturalViewRepresentationCreator.createNodes(workerContext, m_softwareSystem, representation,
                    architectureFile);
            workerContext.endStep();
            if (success)
            {
                assert onDemand.getUniqueChild(ExplorationViewRepresentation.class) == null : "Representation already set";
                representation.setParent(onDemand);
                onDemand.addChild(representation);

                // Both links are set: the representation under the view, and the view under
                // Representations, which is what hasLoadedArchitecturalViews counts.
                final Representations representations = m_softwareSystem.getUniqueExistingChild(Representations.class);
                onDemand.setParent(representations);
                representations.addChild(onDemand);

                RepresentationHandler.finishInitialElementCreation(representation);
                workerContext.endStep();

                // Unlike the file load, there are no operations to replay, so the caller's
                // presentation mode is used directly.
                final ArchitecturalViewNodeInfo nodeInfo = RepresentationHandler.finishInitialElementStructure(presentationMode, representation);
                workerContext.endStep();

                final ExplorationViewFocus applyFocus;
                final ExplorationViewState applyState;
                if (focusAndState != null)
                {
                    assert focusProperties == null : "'focusProperties' of method 'load' must be null";
                    applyFocus = focusAndState.getFirst();
                    applyState = focusAndState.getSecond();
                }
                else
                {
                    // Without a given focus and state, they are derived from the view's named
                    // elements. With no named elements, both stay null and the view opens without
                    // focus or state.
                    final Set<NamedElement> namedElements = onDemand.getNamedElements();
                    if (!namedElements.isEmpty())
                    {
                        String startPath = null;
                        // The start path is the fully qualified name of the tree root that matches
                        // the structure mode: the workspace for both physical modes, and the
                        // module or system namespaces for the logical modes.
                        switch (representation.getStructureMode())
                        {
                        case PHYSICAL_WITH_ROOT_DIRECTORIES:
                        case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
                            startPath = m_softwareSystem.getUniqueExistingChild(Workspace.class).getFullyQualifiedName();
                            break;
                        case LOGICAL_MODULE_SCOPE:
                            startPath = m_softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class).getFullyQualifiedName();
                            break;
                        case LOGICAL_SYSTEM_SCOPE:
                            startPath = m_softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class).getFullyQualifiedName();
                            break;
                        default:
                            assert false : "Unhandled structure mode: " + representation.getStructureMode();
                            startPath = "";
                            break;
                        }

                        // The collector fills these: programming elements for the focus, and nodes
                        // plus relative node paths for the state.
                        final Set<ProgrammingElement> programmingElements = new THashSet<>();
                        final Set<ArchitecturalViewNode> nodes = new THashSet<>();
                        final Set<String> relPathNodes = new THashSet<>();
                        ExplorationViewOnDemandDataCollector.collect(startPath, namedElements, programmingElements, nodes, relPathNodes,
                                onDemand.getArtifactMapping(), representation);

                        // Parser dependencies take priority over programming elements. The focus
                        // gets each dependency the representation includes, with endPoints shared
                        // across the loop. Example: of three dependencies where one is not
                        // included, the focus holds two.
                        if (!onDemand.getFocusParserDependencies().isEmpty())
                        {
                            assert focusProperties == null : "'focusProperties' of method 'load' must be null";
                            applyFocus = new ExplorationViewFocus();
                            final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
                            for (final ParserDependency next : onDemand.getFocusParserDependencies())
                            {
                                if (representation.includeParserDependency(next, endPoints))
                                {
                                    applyFocus.addParserDependency(next);
                                }
                            }
                        }
                        else
                        {
                            // Programming elements give a focus only when focusProperties are
                            // given, and otherwise no focus is applied. Properties given without
                            // any elements are logged and ignored.
                            if (!programmingElements.isEmpty())
                            {
                                applyFocus = focusProperties != null ? FocusHandler.createOnDemandFocus(programmingElements, focusProperties,
                                        representation) : null;
                            }
                            else
                            {
                                if (focusProperties != null)
                                {
                                    LOGGER.warn("Focus properties not null, but no programming elements found to focus");
                                }
                                applyFocus = null;
                            }
                        }

                        // The state is built from the collected nodes in every branch where named
                        // elements exist.
                        applyState = StateHandler.createOnDemandState(nodes, relPathNodes, representation);
                    }
                    else
                    {
                        applyFocus = null;
                        applyState = null;
                    }
                }

                // The listener exists only when a state is applied. For each selected node it
                // records the first node whose underlying elements include the element to reveal,
                // and later matches do not replace it.
                final StateHandler.IApplyStateListener applyStateListener = applyState == null ? null : new StateHandler.IApplyStateListener()
                {
                    @Override
                    public void selected(ArchitecturalViewNode node)
                    {
                        assert node != null : "Parameter 'node' of method 'selected' must not be null";
                        if (onDemand.getNodeToBeRevealed() == null)
                        {
                            for (final NamedElement nextUnderlying : node.getUnderlyingElements())
                            {
                                if (nextUnderlying == onDemand.getToBeRevealed())
                                {
                                    onDemand.setNodeToReveal(node);
                                    break;
                                }
                            }
                        }
                    }
                };

                ModificationHandler.finishModification(workerContext, representation, applyFocus, applyState, applyStateListener, nodeInfo);
                workerContext.endStep();
                loaded = true;
            }
            else
            {
                // Same failure handling as the file load, but with the on-demand message cause.
                if (result != null && !workerContext.hasBeenCanceled())
                {
                    result.addWarning(ArchitecturalViewMessageCause.UNABLE_TO_LOAD_ARCHITECTURAL_VIEW_ON_DEMAND, "No suitable programming elements found.");
                    result.setIsSuccess(false);
                }
            }
        }
        else
        {
            if (result != null && !workerContext.hasBeenCanceled())
            {
                result.addWarning(ArchitecturalViewMessageCause.UNABLE_TO_LOAD_ARCHITECTURAL_VIEW_ON_DEMAND, "Software system is empty.");
                result.setIsSuccess(false);
            }
        }

        ExplorationViewLogger.logDone(msg, loaded ? "loaded" : "not loaded");
        return loaded;
    }

    /**
     * Removes the loaded representation of an owner, which must be loaded; the representation is
     * marked invalid before removal. For a view file, the finding, refactoring and violation lists
     * are emptied and the operations reset, so the file can be loaded again from scratch. An
     * on-demand view is removed itself, so it leaves Representations. No events are sent here;
     * unload and processModified take care of that.
     */
    protected final void performUnload(IExplorationViewRepresentationOwner owner)
    {
        assert owner != null : "Parameter 'owner' of method 'unload' must not be null";
        assert hasBeenLoaded(owner) : "Not loaded: " + owner;

        final ExplorationViewRepresentation representation = owner.getNamedElement().getUniqueChild(ExplorationViewRepresentation.class);
        assert representation != null : "'representation' of method 'performUnload' must not be null";

        representation.setInvalid();
        representation.remove();

        if (owner instanceof ArchitecturalViewFile)
        {
            final ArchitecturalViewFile file = (ArchitecturalViewFile) owner;
            file.getFindingList().forgetChildren(false);
            file.getRefactoringList().forgetChildren(false);
            file.getViolationList().forgetChildren(false);
            resetOperations(file);
        }
        else
        {
            assert owner instanceof ExplorationViewOnDemand : "Unexpected class in method 'performUnload': " + owner;
            ((ExplorationViewOnDemand) owner).remove();
        }
    }

    /**
     * After removal, the model processor is told that the virtual model changed. Only then do the
     * unloaded event and a contexts-modified event go out, in that order, so listeners run after
     * the model processor has finished.
     */
    @Override
    public final void unload(IExplorationViewRepresentationOwner owner)
    {
        assert owner != null : "Parameter 'owner' of method 'unload' must not be null";
        performUnload(owner);

        getFinishModelProcessor().finishModification(m_softwareSystem, EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED));
        EventManager.getInstance().dispatch(this,
                new ArchitecturalViewUnloadedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), owner));
        EventManager.getInstance().dispatch(this, new ContextsModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class)));
    }

    /**
     * Only loaded files are touched, and the lists of unloaded files are left as they are.
     */
    @Override
    public final void removeRefactoringLists()
    {
        for (final ArchitecturalViewFile next : getAvailableArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                next.getRefactoringList().forgetChildren(false);
            }
        }
    }

    /**
     * Follows the same pattern as removeRefactoringLists, applied to violation lists.
     */
    @Override
    public final void removeViolationLists()
    {
        for (final ArchitecturalViewFile next : getAvailableArchitecturalViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                next.getViolationList().forgetChildren(false);
            }
        }
    }

    /**
     * For a view file, inherited operations are first pushed to its descendant files, which may
     * reload loaded descendants and dispatch their events. The owner's own modified event follows.
     * On-demand owners only get the event.
     */
    protected final void notifyModification(IExplorationViewRepresentationOwner owner,
            ArchitecturalViewModifiedEvent.ArchitecturalViewModification modification)
    {
        assert owner != null : "Parameter 'owner' of method 'notifyModification' must not be null";
        assert modification != null : "Parameter 'modification' of method 'notifyModification' must not be null";
        if (owner instanceof ArchitecturalViewFile)
        {
            fileContentModified((ArchitecturalViewFile) owner);
        }
        EventManager.getInstance().dispatch(this,
                new ArchitecturalViewModifiedEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class), owner, modification));
    }

    /**
     * Rewrites currentFile's operation list as tagged copies of every operation in the map, in map
     * order, followed by the file's own operations. It then recurses into child files with
     * currentFile's own operations added to the map. Example: root A with a1, child B with b1 and
     * grandchild C with c1 gives B [a1 from A, b1] and C [a1 from A, b1 from B, c1].
     */
    private void updateInheritedOperations(LinkedHashMap<ArchitecturalViewFile, List<ArchitecturalViewOperation>> inheritedFromToOperations,
            ArchitecturalViewFile currentFile, Consumer<ArchitecturalViewFile> consumer)
    {
        assert inheritedFromToOperations != null : "Parameter 'inheritedFromToOperations' of method 'updateInheritedOperations' must not be null";
        assert currentFile != null : "Parameter 'currentFile' of method 'updateInheritedOperations' must not be null";

        // The consumer sees every visited file, the start file first, before that file's list is
        // rewritten.
        if (consumer != null)
        {
            consumer.accept(currentFile);
        }

        final ArchitecturalViewOperationList operations = currentFile.getUniqueExistingChild(ArchitecturalViewOperationList.class);
        final List<ArchitecturalViewOperation> newOperations = new ArrayList<>();
        for (final Map.Entry<ArchitecturalViewFile, List<ArchitecturalViewOperation>> nextEntry : inheritedFromToOperations.entrySet())
        {
            for (final ArchitecturalViewOperation nextInheritedOp : nextEntry.getValue())
            {
                // Copies are built before the old list is cleared, and the original operations
                // stay with their ancestor.
                final ArchitecturalViewOperation nextInheritedCopy = nextInheritedOp.copy(operations);
                nextInheritedCopy.setInheritedFrom(nextEntry.getKey());
                newOperations.add(nextInheritedCopy);
            }
        }

        // Previously inherited copies are dropped. Only the file's own operations are kept,
        // re-parented and placed after the inherited ones.
        final List<NamedElement> previousOperations = operations.forgetChildren(true);
        if (previousOperations != null)
        {
            for (final NamedElement nextOp : previousOperations)
            {
                assert nextOp instanceof ArchitecturalViewOperation : "Unexpected class in method 'updateInheritedOperations': " + nextOp;
                if (((ArchitecturalViewOperation) nextOp).getInheritedFrom() == null)
                {
                    nextOp.setParent(operations);
                    newOperations.add((ArchitecturalViewOperation) nextOp);
                }
            }
        }
        newOperations.forEach(o -> operations.addChild(o));

        final List<ArchitecturalViewFile> children = currentFile.getChildren(ArchitecturalViewFile.class);
        if (!children.isEmpty())
        {
            // The map works as a stack of ancestors: the entry is added before descending and
            // removed afterwards, so siblings do not inherit from each other.
            // getNonInheritedOperations is read after the rewrite, which keeps the file's own
            // operations.
            inheritedFromToOperations.put(currentFile, currentFile.getNonInheritedOperations());
            children.forEach(f -> updateInheritedOperations(inheritedFromToOperations, f, consumer));
            inheritedFromToOperations.remove(currentFile);
        }
    }

    /**
     * Clears the not-applicable issue from every operation and resets it. The reverse scan in the
     * file load later reads that issue.
     */
    protected final void resetOperations(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'resetOperations' must not be null";

        for (final ArchitecturalViewOperation nextOp : file.getOperations())
        {
            nextOp.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE);
            nextOp.reset();
        }
    }

    /**
     * Brings the given files up to date after a change and queues their events without dispatching
     * them; the caller dispatches eventsToDispatch. A loaded file is reloaded, keeping its focus,
     * state, presentation mode and descriptor cache, unless its representation is in transfer. An
     * unloaded file only has its operations reset, and only when filesModified is true.
     */
    protected final void processModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<ArchitecturalViewFile> files,
            boolean filesModified, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'processModified' must not be null";
        assert files != null : "Parameter 'files' of method 'processModified' must not be null";

        final ISoftwareSystemProvider systemProvider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        boolean contextsModified = false;
        for (ArchitecturalViewFile nextFile : files)
        {
            if (hasBeenLoaded(nextFile))
            {
                final ExplorationViewRepresentation nextRepresentation = nextFile.getUniqueExistingChild(ExplorationViewRepresentation.class);
                if (!nextRepresentation.isInTransfer())
                {
                    // Focus and state are taken before performUnload invalidates the
                    // representation. The focus is copied, and it is null when empty.
                    final ExplorationViewFocus focus = !nextRepresentation.getFocus().isEmpty() ? nextRepresentation.getFocus().copy() : null;
                    final ExplorationViewState state = StateHandler.createState(nextRepresentation);
                    performUnload(nextFile);

                    workerContext.working("Updating architectural view from file '" + nextFile.getIdentifyingPath() + "'", true);
                    // Reloaded with the default worker context and a null result, so progress and
                    // failure warnings of this reload are not reported; the outcome only chooses
                    // the event.
                    final boolean loaded = load(DefaultWorkerContext.INSTANCE, nextFile, nextRepresentation.getPresentationMode(), focus, state,
                            nextRepresentation.getDescriptorCache(), null);
                    if (loaded)
                    {
                        eventsToDispatch.add(new ArchitecturalViewModifiedEvent(
                                softwareSystem.getExtension(ISoftwareSystemProvider.class),
                                nextFile,
                                new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                        ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.MODEL)));
                    }
                    else
                    {
                        // A failed reload leaves the file unloaded, so listeners get an unloaded
                        // event instead of a modified one.
                        eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(systemProvider, nextFile));
                    }
                    contextsModified = true;
                }
            }
            else
            {
                if (filesModified)
                {
                    resetOperations(nextFile);
                    eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), nextFile,
                            new ArchitecturalViewModifiedEvent.ArchitecturalViewModification(
                                    ArchitecturalViewModifiedEvent.ArchitecturalViewModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION)));
                    contextsModified = true;
                }
            }
        }

        // Added once per call, after all per-file events.
        if (contextsModified)
        {
            eventsToDispatch.add(new ContextsModifiedEvent(systemProvider));
        }
    }

    /**
     * Rebuilds the basedOn hierarchy from scratch, then recomputes inherited operations. A basedOn
     * entry is followed only when it names another existing file with the same structure mode that
     * would not create a cycle. Otherwise the file stays at top level and gets an issue.
     */
    protected final void filesModified(IWorkerContext workerContext, boolean onSystemOpen)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'filesModified' must not be null";

        final Map<String, ArchitecturalViewFile> identifyingPathToFile = new LinkedHashMap<>();
        final Map<ArchitecturalViewFile, String> fileToBasedOn = new LinkedHashMap<>();
        final ArchitecturalViewsDirectory directory = getArchitecturalViewsDirectory();
        for (final ArchitecturalViewFile nextFile : getAvailableArchitecturalViewFiles())
        {
            identifyingPathToFile.put(nextFile.getIdentifyingPath(), nextFile);
            final String nextBasedOn = nextFile.getBasedOn();
            if (nextBasedOn != null)
            {
                fileToBasedOn.put(nextFile, nextBasedOn);
            }
            // Every file is moved directly under the directory and loses its old invalid-basedOn
            // issue, so nesting from the previous run is undone before the links are rebuilt in
            // sorted path order.
            nextFile.changeParent(directory, true);
            nextFile.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_FILE_INVALID_BASED_ON);
        }

        for (final Map.Entry<ArchitecturalViewFile, String> nextEntry : fileToBasedOn.entrySet())
        {
            final ArchitecturalViewFile nextFile = nextEntry.getKey();
            final String nextBasedOnEntry = nextEntry.getValue();
            // Looks up the target by identifying path among all known files. A missing key leads
            // to the not-found issue below.
            final ArchitecturalViewFile nextBasedOn = identifyingPathToFile.get(nextBasedOnEntry);
            if (nextBasedOn != null)
            {
                if (!nextFile.equals(nextBasedOn))
                {
                    // The cycle check runs against the hierarchy built so far, so the processing
                    // order decides which file loses. Example: A based on B and B based on A, with
                    // A sorted first: A moves under B, and then B would sit under its own child A,
                    // so B gets the cycle issue.
                    if (!nextBasedOn.hasAsParent(nextFile, false))
                    {
                        if (nextFile.getStructureMode().equals(nextBasedOn.getStructureMode()))
                        {
                            nextFile.changeParent(nextBasedOn, true);
                        }
                        else
                        {
                            nextFile.addIssue(new ArchitecturalViewFileInvalidBasedOnIssue(nextFile,
                                    "Ignored 'basedOn=\"" + nextBasedOnEntry + "\"' because of different 'structureMode' entries."));
                        }
                    }
                    else
                    {
                        nextFile.addIssue(new ArchitecturalViewFileInvalidBasedOnIssue(nextFile, "Ignored 'basedOn=\"" + nextBasedOnEntry
                                + "\"' which would cause a cycle."));
                    }
                }
                else
                {
                    nextFile.addIssue(
                            new ArchitecturalViewFileInvalidBasedOnIssue(nextFile, "Ignored 'basedOn=\"" + nextBasedOnEntry + "\"' which references itself."));
                }
            }
            else
            {
                nextFile.addIssue(new ArchitecturalViewFileInvalidBasedOnIssue(nextFile, "'" + nextBasedOnEntry + "' not found."));
            }
        }

        final LinkedHashMap<ArchitecturalViewFile, List<ArchitecturalViewOperation>> inheritedFromToOperations = new LinkedHashMap<>();
        // Starting from the top-level files with an empty map reaches every nested file exactly
        // once.
        directory.getChildren(ArchitecturalViewFile.class).forEach(f -> updateInheritedOperations(inheritedFromToOperations, f, null));

        // On system open nothing is reloaded and no events are sent. Otherwise every file is
        // processed with filesModified true, and the collected events are dispatched afterwards.
        if (!onSystemOpen)
        {
            final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
            processModified(workerContext, m_softwareSystem, getAvailableArchitecturalViewFiles(), true, eventsToDispatch);
            eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, e));
        }
    }

    /**
     * Pushes a file's changed operations down to all its descendant files and reprocesses those
     * descendants. The file itself is rewritten but is not reloaded or reported here.
     */
    protected final void fileContentModified(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'fileContentModified' must not be null";

        final List<ArchitecturalViewFile> parentFiles = file.getParents(ArchitecturalViewFile.class, ArchitecturalViewsDirectory.class);
        // Reversed so the map lists the outermost ancestor first, which is the order the recursive
        // descent in filesModified produces.
        Collections.reverse(parentFiles);

        final LinkedHashMap<ArchitecturalViewFile, List<ArchitecturalViewOperation>> inheritedFromToOperations = new LinkedHashMap<>();
        // Each ancestor contributes its own operations, so the file's list is rebuilt as a full
        // descent from the top would build it.
        parentFiles.forEach(p -> inheritedFromToOperations.put(p, p.getNonInheritedOperations()));

        final List<ArchitecturalViewFile> processedFiles = new ArrayList<>();
        updateInheritedOperations(inheritedFromToOperations, file, new Consumer<ArchitecturalViewFile>()
        {
            @Override
            public void accept(ArchitecturalViewFile processed)
            {
                if (processed != file)
                {
                    processedFiles.add(processed);
                }
            }
        });

        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // Processed with the default worker context and filesModified true, so each unloaded
        // descendant gets its operations reset and a modified event.
        processModified(DefaultWorkerContext.INSTANCE, m_softwareSystem, processedFiles, true, eventsToDispatch);
        eventsToDispatch.forEach(e -> EventManager.getInstance().dispatch(this, e));
    }

    /**
     * Gathers the owner of an element (the element itself or its first owning parent) together
     * with the owner's operation list, finding list and representation. The owner must be loaded,
     * since the representation is fetched as an existing child. The two lists are looked up with
     * getUniqueChild and may be null.
     */
    protected final LoadedRepresentationInfo getLoadedRepresentationInfo(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getLoadedRepresentationInfo' must not be null";
        assert element.isValid() : "Not a valid element: " + element;

        final IExplorationViewRepresentationOwner owner = element.getParent(IExplorationViewRepresentationOwner.class, ParentMode.SELF_OR_FIRST_PARENT);
        assert owner != null : "'owner' of method 'getLoadedRepresentationInfo' must not be null";

        final LoadedRepresentationInfo loadedInfo = new LoadedRepresentationInfo(owner,
                owner.getNamedElement().getUniqueChild(ArchitecturalViewOperationList.class),
                owner.getNamedElement().getUniqueChild(ArchitecturalViewFindingList.class),
                owner.getNamedElement().getUniqueExistingChild(ExplorationViewRepresentation.class));

        // If the element is itself a representation, it must be the one the owner holds.
        assert !(element instanceof ExplorationViewRepresentation) || (loadedInfo.getRepresentation() == element) : "Representations do not match";
        return loadedInfo;
    }
}

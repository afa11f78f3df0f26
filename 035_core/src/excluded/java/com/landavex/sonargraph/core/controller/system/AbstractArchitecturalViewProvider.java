/*
 * Manages a software system's architectural view files and the in-memory representations built
 * from them. It creates and saves view files in the system's architectural views directory and
 * validates new view names. For a file's representation, a structure creator chosen by the
 * structure mode visits the system's top-level elements, then the file's content, focus and state
 * are applied. Files can be based on other files: filesModified links them into a tree below the
 * directory, and updateInheritedOperations copies each ancestor's own operations into the
 * operation lists of its descendants. After changes, processModified rebuilds loaded
 * representations and collects events, which filesModified and fileContentModified dispatch
 * through the EventManager.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.event.EventManager;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewContext;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewFileLoader;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewNodeUpdater;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewOperations;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewStateHelper;
import com.landavex.sonargraph.core.controller.system.architecturalview.ArchitecturalViewStructureCreator;
import com.landavex.sonargraph.core.controller.system.architecturalview.EditOperationInfoContext;
import com.landavex.sonargraph.core.controller.system.architecturalview.LogicalModuleScopeStructureCreator;
import com.landavex.sonargraph.core.controller.system.architecturalview.LogicalSystemScopeStructureCreator;
import com.landavex.sonargraph.core.controller.system.architecturalview.PhysicalViewTreeBuilder;
import com.landavex.sonargraph.core.controller.system.architecturalview.PhysicalWithoutRootsStructureCreator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFileInvalidBasedOnIssue;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFocus;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode.ArchitecturalViewDependency;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentationState;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewStructureMode;
import com.landavex.sonargraph.core.model.architecturalview.IArchitecturalViewBaseProvider;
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
import com.landavex.sonargraph.core.model.path.ArchitecturalViewsDirectory;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModifiableFileAccess;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalRoot;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.architecturalview.ArchitecturalViewPersistence;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base extension that is both the view provider and the name-based lookup for assignable attribute
 * retrievers. Apart from the nodes-and-dependencies getArchitecturalViewRepresentation overload,
 * every method here is final or private, so subclasses can add behavior but cannot change these
 * steps.
 */
abstract class AbstractArchitecturalViewProvider extends Extension implements IArchitecturalViewBaseProvider, IAssignableAttributeRetrieverProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractArchitecturalViewProvider.class);

    /**
     * Filled in the constructor and read afterwards through getAttributeRetriever; keys are
     * retriever names.
     */
    private final Map<String, IAssignableAttributeRetriever> attributeRetrievers = new HashMap<>();
    private final SystemAccessor accessor;
    private final IElementResolver elementResolver;
    private final Installation installation;
    private final SoftwareSystem softwareSystem;
    private final IFinishModelProcessor finishModelProcessor;

    /**
     * All five collaborators are required, as the assertions state. The retriever map is filled
     * here, so attribute lookups work as soon as the provider exists.
     */
    AbstractArchitecturalViewProvider(SystemAccessor accessor, Installation installation, SoftwareSystem softwareSystem,
            IElementResolver resolver, IFinishModelProcessor finishModelProcessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'ArchitecturalViewProvider' must not be null";
        assert installation != null : "Parameter 'installation' of method 'ArchitecturalViewProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ArchitecturalViewProvider' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'ArchitecturalViewProvider' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'ArchitecturalViewProvider' must not be null";

        this.accessor = accessor;
        this.installation = installation;
        this.softwareSystem = softwareSystem;
        elementResolver = resolver;
        this.finishModelProcessor = finishModelProcessor;

        // Copies the factory's name-to-retriever entries into this provider's own map;
        // this.accessor is already assigned at this point.
        attributeRetrievers.putAll(ArchitecturalViewRepresentationFactory.collectAttributeRetrievers(this.accessor));
    }

    /**
     * The protected final accessors give subclasses the shared collaborators without letting them
     * replace them.
     */
    protected final SystemAccessor getAccessor()
    {
        return accessor;
    }

    protected final Installation getInstallation()
    {
        return installation;
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    protected final IElementResolver getElementResolver()
    {
        return elementResolver;
    }

    protected final IFinishModelProcessor getFinishModelProcessor()
    {
        return finishModelProcessor;
    }

    /**
     * Requires a valid representation whose direct parent is an ArchitecturalViewFile. The context
     * combines the representation with that file's identifying path.
     */
    @Override
    public final IContext getContext(ArchitecturalViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'getContext' must not be null";
        assert representation.isValid() : "Not valid: " + representation;

        final ArchitecturalViewFile file = representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT);
        assert file != null : "'file' of method 'getViolationInfoProvider' must not be null";
        return new ArchitecturalViewContext(representation, file.getIdentifyingPath());
    }

    /**
     * Finds the single view file that all given elements belong to, or returns null. View
     * elements, and the source node of each dependency, are collected so their representation can
     * be looked up. Operations contribute their enclosing file and files contribute themselves.
     * Any disagreement, an operation without a file, or an element of another type gives null at
     * once. Example: file F plus a node whose representation sits directly under F yields F; the
     * same node with a different file G yields null.
     */
    @Override
    public final ArchitecturalViewFile getArchitecturalViewFile(Collection<? extends Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getArchitecturalViewFile' must not be null";

        // An empty selection has no file.
        if (elements.isEmpty())
        {
            return null;
        }

        ArchitecturalViewFile commonFile = null;
        final Set<ArchitecturalViewElement> architecturalViewElements = new THashSet<>();
        for (final Element next : elements)
        {
            if (next instanceof ArchitecturalViewElement)
            {
                architecturalViewElements.add((ArchitecturalViewElement) next);
            }
            else if (next instanceof ArchitecturalViewDependency)
            {
                // A dependency is represented by its source node, so its representation is found
                // through getFrom().
                architecturalViewElements.add(((ArchitecturalViewDependency) next).getFrom());
            }
            else if (next instanceof ArchitecturalViewOperation)
            {
                // Operations are matched by their enclosing ArchitecturalViewFile; this getParent
                // call passes no ParentMode, unlike the representation lookups below.
                final ArchitecturalViewFile nextFile = ((ArchitecturalViewOperation) next).getParent(ArchitecturalViewFile.class);
                if (nextFile == null)
                {
                    return null;
                }
                if (commonFile == null)
                {
                    commonFile = nextFile;
                }
                else
                {
                    // Identity comparison: two distinct file objects count as different even if
                    // their paths are equal.
                    if (commonFile != nextFile)
                    {
                        return null;
                    }
                }
            }
            else if (next instanceof ArchitecturalViewFile)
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
                // Any other element type means the selection is not purely about architectural
                // views.
                return null;
            }
        }

        // Mixed case of nodes or dependencies with files or operations. The file is returned only
        // if the nodes' representation sits directly under that same file.
        if (!architecturalViewElements.isEmpty() && commonFile != null)
        {
            final ArchitecturalViewRepresentation representation = ArchitecturalViewNodeUpdater.findRepresentation(architecturalViewElements);
            if (representation != null)
            {
                final ArchitecturalViewFile representationFile = representation.getParent(ArchitecturalViewFile.class,
                        ParentMode.ONLY_DIRECT_PARENT);
                if (representationFile == commonFile)
                {
                    return commonFile;
                }
            }
            return null;
        }
        else if (commonFile == null)
        {
            final ArchitecturalViewRepresentation representation = ArchitecturalViewNodeUpdater.findRepresentation(architecturalViewElements);
            return representation != null ? representation.getParent(ArchitecturalViewFile.class, ParentMode.ONLY_DIRECT_PARENT) : null;
        }
        else
        {
            return commonFile;
        }

    }

    /**
     * Delegates to ArchitecturalViewNodeUpdater the search for the representation that the given
     * elements share.
     */
    @Override
    public final ArchitecturalViewRepresentation getArchitecturalViewRepresentation(Collection<? extends ArchitecturalViewElement> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getArchitecturalViewRepresentation' must not be null";

        return ArchitecturalViewNodeUpdater.findRepresentation(elements);
    }

    /**
     * Unlike the other overload this one is not final, so a subclass may change how nodes and
     * dependencies are resolved to a representation.
     */
    @Override
    public ArchitecturalViewRepresentation getArchitecturalViewRepresentation(Collection<? extends ArchitecturalViewNode> nodes,
            Collection<? extends ArchitecturalViewDependency> dependencies)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getArchitecturalViewRepresentation' must not be null";
        assert dependencies != null : "Parameter 'dependencies' of method 'getArchitecturalViewRepresentation' must not be null";

        return ArchitecturalViewNodeUpdater.findRepresentationFor(nodes, dependencies);
    }

    @Override
    public final IAssignableAttributeRetriever getAttributeRetriever(String name)
    {
        assert name != null : "Parameter 'name' of method 'getAttributeRetriever' must not be null";
        // Returns null for a name that was not collected in the constructor.
        return attributeRetrievers.get(name);
    }

    /**
     * Reports through result whether the views directory on disk matches the model; nothing is
     * thrown. It first makes sure the directory exists. Only if that succeeded does it compare the
     * directory's modifiable files for the view extensions, adding a FILE_SYSTEM_OUT_OF_SYNC error
     * when they differ.
     */
    protected final void checkFileSystemSync(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'checkOutOfSync' must not be null";

        final ArchitecturalViewsDirectory directory = getArchitecturalViewsDirectory();
        directory.enforceExistence(result);
        if (result.isSuccess())
        {
            // Supplies every modifiable file found recursively below the given directory path; the
            // out-of-sync check compares these.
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
     * Returns a new validator on each call. The validator reads the current view files at
     * validation time, so a name taken after it was created is still caught.
     */
    @Override
    public final ITextValidator getArchitecturalViewNameValidator()
    {
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The flag passed in is true only when the new input differs from the current
                // input according to StringUtility.areEqual. Errors are added separately below.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                if (!FileUtility.isValidName(newInput))
                {
                    result.addError("Architectural view name is not valid");
                }

                // Names must be given without the extension, because it is appended below when the
                // candidate file name is built.
                if (newInput.endsWith(CoreFileType.ARCHITECTURAL_VIEW.getDefaultExtension()))
                {
                    result.addError("Architectural view name needs to be specified without file extension");
                }

                // Existing files are compared against a name of the form './' + input + default
                // extension, ignoring case. For input 'Layers', an existing file named './layers'
                // with the view extension also counts as taken.
                final String newName = "./" + newInput + CoreFileType.ARCHITECTURAL_VIEW.getDefaultExtension();
                for (final ArchitecturalViewFile next : getAllViewFiles())
                {
                    if (next.getName().equalsIgnoreCase(newName))
                    {
                        result.addError("Architectural view with name '" + newInput + "' already exists");
                        // One duplicate error is enough; later files are not examined.
                        break;
                    }
                }

                return result;
            }
        };
    }

    /**
     * A new persistence object is created on each call, bound to the installation's version and to
     * this provider.
     */
    protected final ArchitecturalViewPersistence getPersistence()
    {
        return new ArchitecturalViewPersistence(installation.getVersion(), this);
    }

    /**
     * Creates a view file, named name plus the default view extension, in the views directory,
     * attaches it to the model and writes it at once. A base file must have the same structure
     * mode; it becomes the model parent, while the file's disk location stays in the views
     * directory. The file is returned even when saving fails; the errors are then in result.
     */
    protected final ArchitecturalViewFile createFile(String name, String description, ArchitecturalViewStructureMode mode,
            ArchitecturalViewFile basedOn, OperationResult result)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'createFile' must not be empty";
        assert description != null : "Parameter 'description' of method 'createFile' must not be null";
        assert mode != null : "Parameter 'mode' of method 'createFile' must not be null";
        assert result != null : "Parameter 'result' of method 'createFile' must not be null";
        assert basedOn == null || basedOn.getStructureMode().equals(mode) : "Structure mode does not match";

        final ArchitecturalViewsDirectory directory = getArchitecturalViewsDirectory();
        // The model parent is the base file when one is given, otherwise the directory. The TFile
        // below always points into the directory.
        final NamedElement parent = basedOn == null ? directory : basedOn;

        final ArchitecturalViewFile newFile = new ArchitecturalViewFile(parent, //
                new TFile(directory.getFile(), name + CoreFileType.ARCHITECTURAL_VIEW.getDefaultExtension()), //
                mode, //
                getSoftwareSystem().getUniqueExistingChild(Files.class));
        // The base is stored by identifying path, the same form that filesModified later resolves
        // through its path-to-file map.
        newFile.setBasedOn(basedOn != null ? basedOn.getIdentifyingPath() : null);
        newFile.setDescription(description);
        parent.addChild(newFile);
        // The file is added to its parent before saving, so the model holds it whether or not the
        // write succeeds.
        result.addMessagesFrom(getPersistence().save(newFile));

        // On success the file is marked clean and present on disk, with a fresh timestamp. On
        // failure it stays marked as needing save and absent, so saveFile, which requires
        // needsSave, can still be called for it.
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
     * Writes a file that must be marked as needing save. Only on success is the flag cleared and
     * the timestamp reset. Unlike createFile, it leaves the exists-on-disk flag unchanged; the
     * caller reports the returned result.
     */
    protected final OperationResult saveFile(ArchitecturalViewFile file)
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
     * Linear search over all view files in identifying-path order. Returns the first exact,
     * case-sensitive match, or null.
     */
    public final ArchitecturalViewFile findByIdentifyingPath(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'findByIdentifyingPath' must not be empty";

        for (final ArchitecturalViewFile next : getAllViewFiles())
        {
            if (next.getIdentifyingPath().equals(identifyingPath))
            {
                return next;
            }
        }
        return null;
    }

    /**
     * Resolves the directory on each call from the system's unique Files child.
     */
    protected final ArchitecturalViewsDirectory getArchitecturalViewsDirectory()
    {
        return softwareSystem.getUniqueExistingChild(Files.class).getArchitecturalViews();
    }

    /**
     * Collects view files recursively below the views directory and sorts the list in place by
     * identifying path, so every caller iterates the files in the same order.
     */
    protected final List<ArchitecturalViewFile> getAllViewFiles()
    {
        final List<ArchitecturalViewFile> available = getArchitecturalViewsDirectory().getChildrenRecursively(ArchitecturalViewFile.class,
                ArchitecturalViewRepresentation.class);

        // The raw Comparator casts both arguments to ArchitecturalViewFile and compares
        // identifying paths with String.compareTo. That comparison is case-sensitive and goes by
        // character code, so 'Z.x' sorts before 'a.x'.
        Collections.sort(available, new Comparator()
        {
            public int compareIdentifyingPaths(ArchitecturalViewFile f1, ArchitecturalViewFile f2)
            {
                assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
                assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";

                return f1.getIdentifyingPath().compareTo(f2.getIdentifyingPath());
            }

            @Override
            public int compare(Object obj1, Object obj2)
            {
                final ArchitecturalViewFile f1 = (ArchitecturalViewFile) obj1;
                final ArchitecturalViewFile f2 = (ArchitecturalViewFile) obj2;
                return compareIdentifyingPaths(f1, f2);
            }
        });
        return available;
    }

    /**
     * The answer depends only on whether the software system is clearable; the file itself is not
     * inspected.
     */
    @Override
    public final boolean isLoadable(ArchitecturalViewFile element)
    {
        assert element != null : "Parameter 'element' of method 'isLoadable' must not be null";

        return softwareSystem.isClearable();
    }

    /**
     * A file counts as loaded exactly when it has an ArchitecturalViewRepresentation child, which
     * loadRepresentation adds and unloadRepresentation removes.
     */
    @Override
    public final boolean hasBeenLoaded(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'hasBeenLoaded' must not be null";

        return file.hasChildren(true, ArchitecturalViewRepresentation.class);
    }

    /**
     * Stops at the first loaded file; returns false when there are no view files.
     */
    @Override
    public final boolean hasLoadedArchitecturalViews()
    {
        for (final ArchitecturalViewFile next : getAllViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds and attaches a representation for file and reports whether it is now loaded. Returns
     * false without changes when the system is not clearable. Returns false after removing the
     * partial representation when work is canceled or the creator found no programming elements.
     * Focus and state may be null; processModified passes a null focus for an unfocused view.
     */
    protected final boolean loadRepresentation(IWorkerContext workerContext, ArchitecturalViewFile file, PresentationMode presentationMode,
            ArchitecturalViewFocus focus, ArchitecturalViewRepresentationState state)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'load' must not be null";
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'load' must not be null";

        // This local holds the same object as the field, obtained through getSoftwareSystem.
        final SoftwareSystem softwareSystem = getSoftwareSystem();

        if (!softwareSystem.isClearable())
        {
            return false;
        }

        LOGGER.debug("Create architectural view representation: " + file.getIdentifyingPath());

        workerContext.working("Load architectural view", true);
        // The representation is created before the switch because the structure mode is read from
        // it, not from the file.
        final ArchitecturalViewRepresentation representation = ArchitecturalViewRepresentationFactory.createRepresentation(getAccessor(), softwareSystem, file, presentationMode);
        final ArchitecturalViewStructureCreator creator;
        final String createMessage;
        final List<? extends NamedElement> toplevelElements;
        // Physical modes walk the workspace's component containers; logical modes walk the logical
        // roots of the module or system namespaces.
        switch (representation.getStructureMode())
        {
        case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            createMessage = "Creating physical structure without root directories";
            creator = new PhysicalWithoutRootsStructureCreator(workerContext, representation);
            toplevelElements = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(ComponentContainer.class);
            break;

        case PHYSICAL_WITH_ROOT_DIRECTORIES:
            createMessage = "Creating physical structure with root directories";
            creator = new PhysicalViewTreeBuilder(workerContext, representation);
            toplevelElements = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(ComponentContainer.class);
            break;

        case LOGICAL_MODULE_SCOPE:
            createMessage = "Creating logical structure module scope";
            creator = new LogicalModuleScopeStructureCreator(workerContext, representation);
            toplevelElements = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class).getChildren(LogicalRoot.class);
            break;

        case LOGICAL_SYSTEM_SCOPE:
            createMessage = "Creating logical structure system scope";
            creator = new LogicalSystemScopeStructureCreator(workerContext, representation);
            toplevelElements = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class).getChildren(LogicalRoot.class);
            break;

        // With assertions disabled, an unknown mode just returns false; nothing has been attached
        // to file at this point.
        default:
            assert false : "Unhandled structure mode: " + representation.getStructureMode();
            return false;
        }

        // Attached before building so that hasBeenLoaded is true from here on, which
        // unloadRepresentation requires on the cancel and empty paths.
        file.addChild(representation);

        workerContext.setNumberOfSteps(4, 75, 5, 10, 10);

        LOGGER.debug(createMessage);
        workerContext.working(createMessage, true);
        // One work item per top-level element, so progress advances once per container or root.
        workerContext.beginBlockOfWork(toplevelElements.size());
        for (final NamedElement nextComponentContainer : toplevelElements)
        {
            // Cancellation is checked before each element. The partial representation is removed
            // so the file is not left half loaded.
            if (workerContext.hasBeenCanceled())
            {
                unloadRepresentation(file);
                return false;
            }
            // The creator is handed to each top-level element's accept method, visitor style.
            nextComponentContainer.accept(creator);
            workerContext.workItemCompleted();
        }
        workerContext.endStep();
        LOGGER.debug(createMessage + " - done (programming elements: " + creator.getNumberOfProgrammingElements() + ")");

        // A structure with no programming elements is not kept: control falls through, removes the
        // representation and returns false.
        if (creator.getNumberOfProgrammingElements() > 0)
        {
            // Node data is updated from the built structure before the file's content is loaded
            // onto it.
            ArchitecturalViewNodeUpdater.updateNodes(representation);

            //Second step: load the file's content into the representation
            ArchitecturalViewFileLoader.load(workerContext, file, representation);
            workerContext.endStep();

            //Third step: apply focus and state
            ArchitecturalViewOperations.applyFocusAndState(getElementResolver(), representation, focus, state);
            workerContext.endStep();
            return true;
        }
        // Logged only on the empty path; the success path returned above.
        LOGGER.debug("Create architectural view representation: " + file.getIdentifyingPath() + " - done");
        unloadRepresentation(file);
        return false;
    }

    /**
     * Requires a loaded file. Marks the representation invalid before detaching it, so holders of
     * the old object see it as no longer valid. Then clears the refactoring and violation lists
     * and resets every operation, so no stale not-applicable issue remains for the next load.
     */
    protected final void unloadRepresentation(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'unload' must not be null";
        assert hasBeenLoaded(file) : "Not loaded: " + file;

        final ArchitecturalViewRepresentation rep = file.getUniqueExistingChild(ArchitecturalViewRepresentation.class);
        rep.setInvalid();

        file.removeChildren(ArchitecturalViewRepresentation.class);

        file.getRefactoringList().forgetChildren(false);
        file.getViolationList().forgetChildren(false);
        resetOperations(file);
    }

    /**
     * After unloading, finishes the modification as a virtual-model change, then dispatches an
     * unloaded event and a contexts-modified event, in that order. The file must be loaded, since
     * unloadRepresentation asserts it.
     */
    @Override
    public final void unload(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'unload' must not be null";

        unloadRepresentation(file);

        getFinishModelProcessor().finishModification(getSoftwareSystem(), EnumSet.of(Modification.VIRTUAL_MODEL_MODIFIED));

        EventManager.getInstance().dispatch(this,
                new ArchitecturalViewUnloadedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class), file));
        EventManager.getInstance().dispatch(this,
                new ContextsModifiedEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)));
    }

    @Override
    public final void removeRefactoringLists()
    {
        // Only loaded files are touched; unloaded files keep their refactoring lists as they are.
        for (final ArchitecturalViewFile next : getAllViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                next.getRefactoringList().forgetChildren(false);
            }
        }
    }

    @Override
    public final void removeViolationLists()
    {
        // Same pattern as removeRefactoringLists, applied to the violation lists of loaded files.
        for (final ArchitecturalViewFile next : getAllViewFiles())
        {
            if (hasBeenLoaded(next))
            {
                next.getViolationList().forgetChildren(false);
            }
        }
    }

    /**
     * Dispatches the modified event for the file itself, then calls fileContentModified so its
     * sub-views get refreshed inherited operations and are rebuilt.
     */
    protected final void notifyModification(ArchitecturalViewFile file, ArchitecturalViewModifiedEvent.RepresentationModification modification)
    {
        assert file != null : "Parameter 'file' of method 'notifyModification' must not be null";

        final ArchitecturalViewModifiedEvent event = new ArchitecturalViewModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                file, modification);
        EventManager.getInstance().dispatch(this, event);
        fileContentModified(file);
    }

    /**
     * Depth-first walk from currentFile through its sub-view files. The map holds each ancestor
     * and its own operations in root-to-leaf order. Each file's operation list is rebuilt as
     * copies of all those ancestor operations, each tagged with its source, followed by the file's
     * own operations. The consumer sees each file before it is rewritten, and the map is back to
     * its input state on return.
     */
    private void updateInheritedOperations(LinkedHashMap<ArchitecturalViewFile, List<ArchitecturalViewOperation>> inheritedFromToOperations,
            ArchitecturalViewFile currentFile, Consumer<ArchitecturalViewFile> consumer)
    {
        assert inheritedFromToOperations != null : "Parameter 'inheritedFromToOperations' of method 'updateInheritedOperations' must not be null";
        assert currentFile != null : "Parameter 'currentFile' of method 'updateInheritedOperations' must not be null";

        if (consumer != null)
        {
            consumer.accept(currentFile);
        }

        final ArchitecturalViewOperationList operations = currentFile.getUniqueExistingChild(ArchitecturalViewOperationList.class);

        //Copy the inherited operations
        final List<ArchitecturalViewOperation> newOperations = new ArrayList<>();
        // LinkedHashMap order puts inherited copies root-first. Example: root R with operation r1
        // and child C with c1 give grandchild G a list of r1's copy, then c1's copy, then G's own
        // operations.
        for (final Entry<ArchitecturalViewFile, List<ArchitecturalViewOperation>> nextEntry : inheritedFromToOperations.entrySet())
        {
            for (final ArchitecturalViewOperation nextInheritedOp : nextEntry.getValue())
            {
                final ArchitecturalViewOperation nextInheritedCopy = nextInheritedOp.copy(operations);
                nextInheritedCopy.setInheritedFrom(nextEntry.getKey());
                newOperations.add(nextInheritedCopy);
            }
        }

        //Add already existing non-inherited operations
        final List<NamedElement> previousOperations = operations.forgetChildren(true);
        if (previousOperations != null)
        {
            for (final NamedElement nextOp : previousOperations)
            {
                assert nextOp instanceof ArchitecturalViewOperation : "Unexpected class in method 'updateInheritedOperations': " + nextOp;
                if (((ArchitecturalViewOperation) nextOp).getInheritedFrom() == null)
                {
                    // The kept operations were detached by forgetChildren, so they must be
                    // re-parented before being added back.
                    nextOp.setParent(operations);
                    newOperations.add((ArchitecturalViewOperation) nextOp);
                }
            }
        }

        // Inherited copies are added before the file's own operations, which fixes their order in
        // the list.
        newOperations.forEach(operation -> {
            operations.addChild(operation);
        });

        // Leaf files need no map entry; the map changes only when there are children to visit.
        final List<ArchitecturalViewFile> children = currentFile.getChildren(ArchitecturalViewFile.class);
        if (!children.isEmpty())
        {
            // The current file's own operations become an inherited source for its whole subtree.
            // The entry is removed afterwards, so siblings of this file do not inherit from it.
            inheritedFromToOperations.put(currentFile, currentFile.getNonInheritedOperationList());
            children.forEach(childFile -> updateInheritedOperations(inheritedFromToOperations, childFile, consumer));
            inheritedFromToOperations.remove(currentFile);
        }
    }

    /**
     * For every operation in the file's list, removes the not-applicable issue and resets the
     * operation, so the issue is not carried over when operations are applied again.
     */
    protected final void resetOperations(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'resetOperations' must not be null";

        for (final ArchitecturalViewOperation nextOp : file.getOperationList())
        {
            nextOp.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE);
            nextOp.reset();
        }
    }

    /**
     * For each file, resets its operations. A loaded file has its representation rebuilt; an
     * unloaded one gets a content-modified event when fileContentModified is set. Events are only
     * collected in eventsToDispatch, for the caller to dispatch. One ContextsModifiedEvent is
     * appended at the end if any file produced an event.
     */
    protected final void processModified(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<ArchitecturalViewFile> files,
            boolean fileContentModified, List<SoftwareSystemEvent> eventsToDispatch)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'processModified' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'processModified' must not be null";
        assert files != null : "Parameter 'files' of method 'processModified' must not be null";
        assert eventsToDispatch != null : "Parameter 'eventsToDispatch' of method 'processModified' must not be null";

        boolean contextsModified = false;
        for (final ArchitecturalViewFile nextFile : files)
        {
            resetOperations(nextFile);

            if (hasBeenLoaded(nextFile))//Need a re-build
            {
                final ArchitecturalViewRepresentation nextRepresentation = nextFile
                        .getUniqueExistingChild(ArchitecturalViewRepresentation.class);

                // A representation in transfer keeps its current structure and gets no event,
                // though its operations were already reset above.
                if (nextRepresentation.isInTransfer())
                {
                    //Representations in transfer are skipped
                    continue;
                }

                // State and a copy of the focus are captured before unloading, because
                // unloadRepresentation invalidates the old representation; the reload restores
                // them.
                final ArchitecturalViewRepresentationState state = ArchitecturalViewStateHelper.createState(nextRepresentation);
                final ArchitecturalViewFocus focus = nextRepresentation.hasFocus() ? nextRepresentation.getFocus().copy() : null;
                unloadRepresentation(nextFile);
                workerContext.working("Updating architectural view '" + nextFile.getIdentifyingPath() + "'", true);
                // The reload runs with DefaultWorkerContext.INSTANCE, so its step counting does
                // not go to the caller's context; only the progress message above does. A false
                // result, such as no programming elements left, becomes an unloaded event.
                if (loadRepresentation(DefaultWorkerContext.INSTANCE, nextFile, nextRepresentation.getPresentationMode(), focus, state))
                {
                    eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                            nextFile, new ArchitecturalViewModifiedEvent.RepresentationModification(
                                    ArchitecturalViewModifiedEvent.RepresentationModification.Trigger.PHYSICAL_MODEL)));
                }
                else
                {
                    eventsToDispatch.add(new ArchitecturalViewUnloadedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                            nextFile));
                }
                contextsModified = true;
            }
            else if (fileContentModified)
            {
                eventsToDispatch.add(new ArchitecturalViewModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                        nextFile, new ArchitecturalViewModifiedEvent.RepresentationModification(
                                ArchitecturalViewModifiedEvent.RepresentationModification.Trigger.OPERATION_WITHOUT_STRUCTURE_MODIFICATION)));
                contextsModified = true;
            }
        }

        if (contextsModified)
        {
            eventsToDispatch.add(new ContextsModifiedEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class)));
        }
    }

    /**
     * Rebuilds the tree of view files. Every file is first moved directly under the views
     * directory with its based-on issues cleared. Then each basedOn path is resolved, and the file
     * moves under its base when allowed, or gets an issue otherwise. Operations are then
     * propagated down from each top-level file. Unless the system is being opened, all files are
     * processed and the events dispatched.
     */
    protected final void filesModified(IWorkerContext workerContext, boolean onSystemOpen)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'filesModified' must not be null";

        final Map<String, ArchitecturalViewFile> identifyingPathToFile = new LinkedHashMap<>();
        final Map<ArchitecturalViewFile, String> fileToBasedOn = new LinkedHashMap<>();
        final ArchitecturalViewsDirectory directory = getArchitecturalViewsDirectory();
        for (final ArchitecturalViewFile nextFile : getAllViewFiles())
        {
            // Keys are identifying paths, the form createFile stores in basedOn. If two files
            // share a path, the later one in sorted order wins.
            identifyingPathToFile.put(nextFile.getIdentifyingPath(), nextFile);

            final String nextBasedOn = nextFile.getBasedOn();
            if (nextBasedOn != null)
            {
                fileToBasedOn.put(nextFile, nextBasedOn);
            }
            // Flattening first means the cycle check below sees only links made in this pass.
            nextFile.changeParent(directory, true);
            nextFile.removeIssues(CoreIssueId.ARCHITECTURAL_VIEW_FILE_INVALID_BASED_ON);
        }

        //Link files that are based on other files
        for (final Entry<ArchitecturalViewFile, String> nextEntry : fileToBasedOn.entrySet())
        {
            final ArchitecturalViewFile nextFile = nextEntry.getKey();
            final String nextBasedOnEntry = nextEntry.getValue();

            final ArchitecturalViewFile nextBasedOn = identifyingPathToFile.get(nextBasedOnEntry);
            if (nextBasedOn != null)
            {
                // A file whose basedOn resolves to itself is rejected before the cycle check.
                if (nextFile.equals(nextBasedOn)) //not allowed
                {
                    nextFile.addIssue(new ArchitecturalViewFileInvalidBasedOnIssue(nextFile,
                            "Ignored 'basedOn=\"" + nextBasedOnEntry + "\"' which references itself."));
                }
                else if (nextBasedOn.hasAsParent(nextFile, false)) //would cause a cycle
                {
                    nextFile.addIssue(new ArchitecturalViewFileInvalidBasedOnIssue(nextFile,
                            "Ignored 'basedOn=\"" + nextBasedOnEntry + "\"' which would cause a cycle."));
                }
                else
                {
                    // Only bases with the same structure mode are linked, matching the assertion
                    // in createFile.
                    if (!nextFile.getStructureMode().equals(nextBasedOn.getStructureMode()))
                    {
                        nextFile.addIssue(new ArchitecturalViewFileInvalidBasedOnIssue(nextFile,
                                "Ignored 'basedOn=\"" + nextBasedOnEntry + "\"' because of different 'structureMode' entries."));
                    }
                    else
                    {
                        nextFile.changeParent(nextBasedOn, true);
                    }
                }
            }
            else
            {
                // An unknown path leaves the file directly under the directory.
                nextFile.addIssue(new ArchitecturalViewFileInvalidBasedOnIssue(nextFile, "'" + nextBasedOnEntry + "' not found."));
            }
        }

        //Propagate operations from parents to sub-views
        final LinkedHashMap<ArchitecturalViewFile, List<ArchitecturalViewOperation>> inheritedFromToOperations = new LinkedHashMap<>();
        // Starting from the top-level files with an empty map reaches every file once, since each
        // other file is a descendant of one of them.
        directory.getChildren(ArchitecturalViewFile.class).forEach(currentFile -> {
            updateInheritedOperations(inheritedFromToOperations, currentFile, null);
        });

        // On system open no rebuild happens and no events are sent; only the tree and the
        // operation lists are set up.
        if (!onSystemOpen)
        {
            final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
            processModified(workerContext, softwareSystem, getAllViewFiles(), true, eventsToDispatch);
            eventsToDispatch.forEach(event -> {
                EventManager.getInstance().dispatch(this, event);
            });
        }
    }

    /**
     * After one file's content changed, pushes operations down its subtree and rebuilds the
     * affected sub-views. The map is seeded with the file's ancestors, so the file itself is also
     * rewritten with their operations. Only its descendants go to processModified; the file itself
     * is not rebuilt here.
     */
    protected final void fileContentModified(ArchitecturalViewFile file)
    {
        assert file != null : "Parameter 'file' of method 'fileContentModified' must not be null";

        final List<ArchitecturalViewFile> parentFiles = file.getParents(ArchitecturalViewFile.class, ArchitecturalViewsDirectory.class);
        // Reversed so the outermost ancestor comes first in the map, which gives inherited copies
        // their root-first order.
        Collections.reverse(parentFiles);
        final LinkedHashMap<ArchitecturalViewFile, List<ArchitecturalViewOperation>> inheritedFromToOperations = new LinkedHashMap<>();
        parentFiles.forEach(parentFile -> {
            inheritedFromToOperations.put(parentFile, parentFile.getNonInheritedOperationList());
        });

        final List<ArchitecturalViewFile> processedFiles = new ArrayList<>();
        updateInheritedOperations(inheritedFromToOperations, file, new Consumer<ArchitecturalViewFile>()
        {
            @Override
            public void accept(ArchitecturalViewFile processed)
            {
                // The changed file is excluded by identity; every descendant visited is collected.
                if (processed != file)
                {
                    processedFiles.add(processed);
                }
            }
        });

        //Rebuild the sub-views whose inherited operations have been updated
        final List<SoftwareSystemEvent> eventsToDispatch = new ArrayList<>();
        // The flag is true, so unloaded descendants still receive a modified event.
        processModified(DefaultWorkerContext.INSTANCE, softwareSystem, processedFiles, true, eventsToDispatch);
        eventsToDispatch.forEach(event -> {
            EventManager.getInstance().dispatch(this, event);
        });
    }

    /**
     * Bundles the file that owns element (the element itself if it is a file) with that file's
     * operation list and representation. The file must be loaded, since its representation is
     * fetched as a unique existing child. When element is a representation, it must be the one
     * found.
     */
    protected final EditOperationInfoContext getLoadedArchitecturalViewFileInfo(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getLoadedArchitecturalViewFileInfo' must not be null";
        assert element.isValid() : "Not a valid element: " + element;

        final ArchitecturalViewFile file = element.getParent(ArchitecturalViewFile.class, ParentMode.SELF_OR_FIRST_PARENT);
        assert file != null : "'file' of method 'getLoadedArchitecturalViewFileInfo' must not be null";

        final EditOperationInfoContext loadedInfo = new EditOperationInfoContext(file,
                file.getUniqueExistingChild(ArchitecturalViewOperationList.class),
                file.getUniqueExistingChild(ArchitecturalViewRepresentation.class));

        assert !(element instanceof ArchitecturalViewRepresentation) || loadedInfo.getRepresentation() == element : "Representations do not match";
        return loadedInfo;
    }
}

/*
 * Builds architectural exploration-view representations of a software system and fills them with
 * nodes. createRepresentation looks up the provider for the system's language and, depending on
 * the structure mode, picks a category provider and two refactoring descriptors. It bundles these
 * with the attribute retrievers from createAvailableAttributeRetrievers into a new
 * ExplorationViewRepresentation and attaches the given descriptor cache. createNodes must run
 * afterwards on that representation, because it reads the stored structure mode. From that mode it
 * chooses a visitor-style node creator and the top-level elements to walk, and it reports progress
 * and checks for cancellation through the worker context.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewNodeCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitectureFileBasedCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.LazyArchitecturalViewElementCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.LogicalModuleScopeCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.LogicalSystemScopeCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.PhysicalWithRootDirectoriesCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.PhysicalWithoutRootDirectoriesCreator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.DescriptorCache;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.IExplorationViewRepresentationOwner;
import com.landavex.sonargraph.core.model.programming.LogicalRoot;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.system.LogicalModuleNamespaces;
import com.landavex.sonargraph.core.model.system.LogicalSystemNamespaces;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.ComponentContainer;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static helpers; the private constructor keeps it from being instantiated.
 */
final class ArchitecturalViewRepresentationCreator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewRepresentationCreator.class);

    private ArchitecturalViewRepresentationCreator()
    {
        //Utility
    }

    /**
     * Builds a name-keyed map of retrievers: the core ones are added first, then those of each
     * available language provider in the order the accessor returns them. Names must be unique
     * across all sources. The assertion flags a clash only when assertions are enabled; otherwise
     * put replaces the earlier entry. For example, if both the core set and a language provider
     * supply a retriever named X, the provider's one ends up in the map.
     */
    static final Map<String, IAssignableAttributeRetriever> createAvailableAttributeRetrievers(LanguageProviderAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'createAvailableAttributeRetrievers' must not be null";
        LOGGER.debug("Collect available attribute retrievers");
        final Map<String, IAssignableAttributeRetriever> result = new THashMap<>();
        // Copying into a new ArrayList gives a mutable list that the language providers'
        // retrievers can be appended to, whatever kind of list the core method returns.
        final List<IAssignableAttributeRetriever> assignableAttributes = new ArrayList<>(ArchitectureExtension.createCoreAssignableAttributeRetrievers());
        accessor.getAvailableLanguageProviders().forEach(lp -> assignableAttributes.addAll(lp.createAssignableAttributeRetrievers()));

        for (IAssignableAttributeRetriever nextRetriever : assignableAttributes)
        {
            final IAssignableAttributeRetriever previous = result.put(nextRetriever.getName(), nextRetriever);
            assert previous == null : "'previous' of method 'createAvailableAttributeRetrievers' must be null: " + nextRetriever.getName();
        }

        return result;
    }

    /**
     * Creates a new, still empty representation for the owner, using the software system's
     * language and the requested structure mode. Nodes are added later by createNodes.
     */
    static ExplorationViewRepresentation createRepresentation(LanguageProviderAccessor accessor, SoftwareSystem softwareSystem,
            ExplorationViewStructureMode structureMode, IElementResolver resolver, IExplorationViewRepresentationOwner owner,
            String basedOnArchitectureFileIdentifyingPath, DescriptorCache cache)
    {
        assert accessor != null : "Parameter 'accessor' of method 'createRepresentation' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createRepresentation' must not be null";
        assert structureMode != null : "Parameter 'structureMode' of method 'createRepresentation' must not be null";
        assert resolver != null : "Parameter 'resolver' of method 'createRepresentation' must not be null";
        assert owner != null : "Parameter 'owner' of method 'createRepresentation' must not be null";
        // A null path means the view is not based on an architecture file; an empty string is
        // rejected.
        assert basedOnArchitectureFileIdentifyingPath == null || !basedOnArchitectureFileIdentifyingPath
                .isEmpty() : "Parameter 'basedOnArchitectureFileIdentifyingPath' of method 'createRepresentation' must be null or not empty";
        LOGGER.debug("Create architectural view representation '" + owner.getId() + "'");

        // Each owner may get only one representation, so its named element must not already have
        // an ExplorationViewRepresentation child.
        assert owner.getNamedElement()
                .getUniqueChild(ExplorationViewRepresentation.class) == null : "Representation already created";

        // These maps are keyed by language, but this method only ever puts one entry into each,
        // for the system's own language.
        final Map<Language, RecursiveElementRefactoringDescriptor> languageToRecursiveElementCreationDescriptor = new THashMap<>();
        final Map<Language, AssignableToArtifactRefactoringDescriptor> languageToAssignableToArtifactCreationDescriptor = new THashMap<>();

        final CategoryProvider categoryProvider = new CategoryProvider();
        final List<CategoryProvider> basedUpon = new ArrayList<>();

        // Only the provider for the software system's language is consulted; other languages
        // contribute only their attribute retrievers.
        final LanguageProvider languageProvider = accessor.getLanguageProvider(softwareSystem.getLanguage());
        final LanguageProviderRefactoringDescriptorProvider adapter = languageProvider.getRefactoringDescriptorProvider();

        RecursiveElementRefactoringDescriptor recursiveElementCreationDescriptor = null;
        AssignableToArtifactRefactoringDescriptor assignableToArtifactCreationDescriptor = null;

        // Both physical modes share the physical category provider and descriptors. The two
        // logical modes share the logical category provider but use scope-specific descriptors.
        switch (structureMode)
        {
        case PHYSICAL_WITH_ROOT_DIRECTORIES:
        case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            basedUpon.add(languageProvider.getPhysicalCategoryProvider());
            recursiveElementCreationDescriptor = adapter.getPhysicalRecursiveElementRefactoringDescriptor(softwareSystem);
            assignableToArtifactCreationDescriptor = adapter.getPhysicalAssignableToArtifactRefactoringDescriptor(softwareSystem);
            break;

        case LOGICAL_MODULE_SCOPE:
            basedUpon.add(languageProvider.getLogicalCategoryProvider());
            recursiveElementCreationDescriptor = adapter.getLogicalModuleScopeRecursiveElementRefactoringDescriptor(softwareSystem);
            assignableToArtifactCreationDescriptor = adapter.getLogicalModuleScopeAssignableToArtifactRefactoringDescriptor(softwareSystem);
            break;

        case LOGICAL_SYSTEM_SCOPE:
            basedUpon.add(languageProvider.getLogicalCategoryProvider());
            // The system-scope recursive descriptor also needs the system's Workspace child, which
            // must exist for getUniqueExistingChild to succeed.
            recursiveElementCreationDescriptor = adapter.getLogicalSystemScopeRecursiveElementRefactoringDescriptor(softwareSystem,
                    softwareSystem.getUniqueExistingChild(Workspace.class));
            assignableToArtifactCreationDescriptor = adapter.getLogicalSystemScopeAssignableToArtifactRefactoringDescriptor(softwareSystem);
            break;
        default:
            assert false : "Unhandled mode: " + structureMode;
            break;
        }

        assert recursiveElementCreationDescriptor != null : "'nextRecursiveElementCreationDescriptor' of method 'loadArchitecturalView' must not be null";
        languageToRecursiveElementCreationDescriptor.put(languageProvider.getLanguage(), recursiveElementCreationDescriptor);

        assert assignableToArtifactCreationDescriptor != null : "'nextAssignableToArtifactCreationDescriptor' of method 'loadArchitecturalView' must not be null";
        languageToAssignableToArtifactCreationDescriptor.put(languageProvider.getLanguage(), assignableToArtifactCreationDescriptor);

        // Each handled mode adds exactly one category provider, so the list is empty only when the
        // mode falls through to default.
        if (!basedUpon.isEmpty())
        {
            categoryProvider.addCategoryProviders(basedUpon);
        }

        // The retriever map is built fresh on every call rather than shared between
        // representations. Element creation is delegated to a LazyArchitecturalViewElementCreator,
        // and the operation mode comes from the owner.
        final ExplorationViewRepresentation representation = new ExplorationViewRepresentation(owner.getId(), structureMode, categoryProvider,
                createAvailableAttributeRetrievers(accessor), languageToRecursiveElementCreationDescriptor,
                languageToAssignableToArtifactCreationDescriptor, resolver, new LazyArchitecturalViewElementCreator(), owner.getOperationMode(),
                "ArchitectureFilterName", basedOnArchitectureFileIdentifyingPath);
        // The descriptor cache is set after construction because the constructor takes no cache
        // argument; the caller decides whether representations share a cache.
        representation.setDescriptorCache(cache);
        return representation;
    }

    /**
     * Fills the representation by visiting each top-level element with a mode-specific creator. It
     * returns the value of creator.finish(), or false if the worker context is cancelled before
     * all elements are visited, or if the mode is not handled.
     */
    static boolean createNodes(IWorkerContext workerContext, SoftwareSystem softwareSystem, ExplorationViewRepresentation representation,
            ArchitectureFile architectureFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createNodes' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createNodes' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createNodes' must not be null";

        ArchitecturalViewNodeCreator creator = null;
        String createMessage = null;
        List<? extends NamedElement> toplevelElements = null;
        // An architecture file is honoured only in PHYSICAL_WITH_ROOT_DIRECTORIES and
        // LOGICAL_MODULE_SCOPE; the other two modes assert that none is given.
        switch (representation.getStructureMode())
        {
        case PHYSICAL_WITH_ROOT_DIRECTORIES:
            if (architectureFile != null)
            {
                createMessage = "Creating physical structure with root directories from architecture file '" + architectureFile.getIdentifyingPath()
                        + "'";
                creator = new ArchitectureFileBasedCreator(workerContext, representation);
                // With an architecture file, the walk starts from that file's top-level elements
                // instead of from the software system's own structure.
                toplevelElements = ArchitectureFileBasedCreator.getTopLevelElements(architectureFile);
            }
            else
            {
                createMessage = "Creating physical structure with root directories";
                creator = new PhysicalWithRootDirectoriesCreator(workerContext, representation);
                // Without a file, the physical walk starts from the component containers directly
                // under the system's Workspace.
                toplevelElements = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(ComponentContainer.class);
            }
            break;
        case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            assert architectureFile == null : "Parameter 'architectureFile' of method 'createNodes' must be null";
            createMessage = "Creating physical structure without root directories";
            creator = new PhysicalWithoutRootDirectoriesCreator(workerContext, representation);
            toplevelElements = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(ComponentContainer.class);
            break;
        case LOGICAL_MODULE_SCOPE:
            if (architectureFile != null)
            {
                createMessage = "Creating logical structure from architecture file '" + architectureFile.getIdentifyingPath() + "'";
                creator = new ArchitectureFileBasedCreator(workerContext, representation);
                toplevelElements = ArchitectureFileBasedCreator.getTopLevelElements(architectureFile);
            }
            else
            {
                createMessage = "Creating logical structure module scope";
                creator = new LogicalModuleScopeCreator(workerContext, representation);
                // The module-scope walk starts from the logical roots under the system's
                // LogicalModuleNamespaces child.
                toplevelElements = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class).getChildren(LogicalRoot.class);
            }
            break;
        case LOGICAL_SYSTEM_SCOPE:
            assert architectureFile == null : "Parameter 'architectureFile' of method 'createNodes' must be null";
            createMessage = "Creating logical structure system scope";
            creator = new LogicalSystemScopeCreator(workerContext, representation);
            // The system-scope walk uses the LogicalSystemNamespaces child instead of the
            // module-scoped one.
            toplevelElements = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class).getChildren(LogicalRoot.class);
            break;
        default:
            assert false : "Unhandled structure mode: " + representation.getStructureMode();
            return false;
        }

        LOGGER.debug(createMessage);

        // Progress is reported as one block sized to the number of top-level elements, with one
        // work item completed per element. For example, 4 component containers give a block of 4
        // that reaches completion after the fourth element is visited.
        workerContext.working(createMessage, true);
        workerContext.beginBlockOfWork(toplevelElements.size());
        for (NamedElement nextComponentContainer : toplevelElements)
        {
            // Cancellation is checked before each top-level element, so a long subtree visit is
            // not interrupted; once cancelled, finish() is skipped and false is returned.
            if (workerContext.hasBeenCanceled())
            {
                LOGGER.debug(createMessage + " - done (cancelled)");
                return false;
            }
            // The element dispatches to the matching visit method of the creator, which walks its
            // children and adds the nodes.
            nextComponentContainer.accept(creator);
            workerContext.workItemCompleted();
        }
        // finish() is called only after every top-level element has been visited, and its result
        // becomes the return value.
        final boolean atLeastOneProgrammingElementAdded = creator.finish();
        LOGGER.debug(createMessage + " - done");
        return atLeastOneProgrammingElementAdded;
    }
}

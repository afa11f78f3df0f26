/*
 * Builds the exploration view representation for a software system and then fills it with nodes.
 * createRepresentation collects, for each language the system uses, a category provider and two
 * refactoring descriptors chosen by the structure mode, and adds the attribute retrievers gathered
 * by createAvailableAttributeRetrievers. createNodes then chooses a node creator and a set of
 * top-level elements by the representation's structure mode and whether an architecture file is
 * given. It lets every element accept the creator while reporting progress and honouring
 * cancellation, and only then asks the creator to build the nodes. A caller creates the
 * representation first and passes it into createNodes.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.core.controller.system.explorationview.ArchitecturalViewElementCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.DefaultNodeCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewBuilder;
import com.landavex.sonargraph.core.controller.system.explorationview.ExplorationViewSettings;
import com.landavex.sonargraph.core.controller.system.explorationview.LogicalModuleNodeCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.LogicalSystemNodeCreator;
import com.landavex.sonargraph.core.controller.system.explorationview.MergingNodeCreator;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.element.IElementResolver;
import com.landavex.sonargraph.core.model.element.NamedElement;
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

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
final class ExplorationViewFactory
{
    private static final Logger logger = LoggerFactory.getLogger(ExplorationViewFactory.class);

    private ExplorationViewFactory()
    {
    }

    /**
     * Merges the retrievers from ArchitectureExtension and from every language provider into one
     * map keyed by retriever name.
     */
    static final Map<String, IAssignableAttributeRetriever> createAvailableAttributeRetrievers(LanguageProviderAccessor languageProviderAccessor)
    {
        assert languageProviderAccessor != null : "Parameter 'accessor' of method 'createAvailableAttributeRetrievers' must not be null";

        logger.debug("Collect available attribute retrievers");
        final Map<String, IAssignableAttributeRetriever> retrievers = new THashMap<>();

        // Extension retrievers are added first, then those of each language provider in the
        // accessor's order, so this is also the order in which they go into the map.
        final List<IAssignableAttributeRetriever> all = new ArrayList<>(ArchitectureExtension.getAssignableAttributeRetrievers());
        languageProviderAccessor.getAllLanguageProviders().forEach(provider -> all.addAll(provider.getAssignableAttributeRetrievers()));

        for (IAssignableAttributeRetriever nextRetriever : all)
        {
            // With assertions enabled a repeated name fails here; with them disabled the later
            // retriever replaces the earlier one, so a language provider's retriever would take
            // the place of an extension retriever with the same name.
            final IAssignableAttributeRetriever previous = retrievers.put(nextRetriever.getName(), nextRetriever);
            assert previous == null : "'previous' of method 'createAvailableAttributeRetrievers' must be null: " + nextRetriever.getName();
        }
        return retrievers;
    }

    /**
     * Builds a new representation for the owner without any nodes; the descriptor maps, category
     * provider and retrievers are computed fresh on every call.
     */
    static ExplorationViewRepresentation createRepresentation(LanguageProviderAccessor languageProviderAccessor,
            SoftwareSystem softwareSystem,
            ExplorationViewStructureMode structureMode,
            IElementResolver elementResolver,
            IExplorationViewRepresentationOwner representationOwner,
            String basedOnArchitectureFileIdentifyingPath)
    {
        assert languageProviderAccessor != null : "Parameter 'accessor' of method 'createRepresentation' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createRepresentation' must not be null";
        assert structureMode != null : "Parameter 'structureMode' of method 'createRepresentation' must not be null";
        assert elementResolver != null : "Parameter 'resolver' of method 'createRepresentation' must not be null";
        assert representationOwner != null : "Parameter 'owner' of method 'createRepresentation' must not be null";
        // Null means the representation is not based on an architecture file; an empty path is not
        // allowed.
        assert basedOnArchitectureFileIdentifyingPath == null || !basedOnArchitectureFileIdentifyingPath.isEmpty() : "Parameter 'basedOnArchitectureFileIdentifyingPath' of method 'createRepresentation' must be null or not empty";

        logger.debug("Create architectural view representation '" + representationOwner.getId() + "'");

        // An owner may have at most one representation, so this must run before any representation
        // is attached to the owner's element.
        assert representationOwner.getNamedElement().getUniqueChild(ExplorationViewRepresentation.class) == null : "Representation already created";

        final Map<Language, RecursiveElementRefactoringDescriptor> languageToRecursiveElementRefactoringDescriptor = new THashMap<>();
        final Map<Language, AssignableToArtifactRefactoringDescriptor> languageToAssignableToArtifactCreationDescriptor = new THashMap<>();
        final CategoryProvider categoryProvider = new CategoryProvider();
        final List<CategoryProvider> categoryProviders = new ArrayList<>();

        // Only providers for languages the system uses are visited: a system using two languages
        // puts two entries into each descriptor map and adds two category providers.
        for (LanguageProvider nextLanguageProvider : languageProviderAccessor.getLanguageProviders(softwareSystem.getUsedLanguages()))
        {
            RecursiveElementRefactoringDescriptor nextRecursiveElementCreationDescriptor = null;
            AssignableToArtifactRefactoringDescriptor nextAssignableToArtifactCreationDescriptor = null;
            final LanguageRefactoringAdapter2 nextAdapter = nextLanguageProvider.getRefactoringAdapter();

            // Both physical modes share the physical category provider and descriptors, while the
            // two logical modes share the logical category provider but get different descriptors;
            // system scope also passes the workspace, which must exist.
            switch (structureMode)
            {
                case PHYSICAL_WITH_ROOT_DIRECTORIES:
                case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
                    categoryProviders.add(nextLanguageProvider.getPhysicalCategoryProvider());
                    nextRecursiveElementCreationDescriptor = nextAdapter.createPhysicalRecursiveElementRefactoringDescriptor(softwareSystem);
                    nextAssignableToArtifactCreationDescriptor = nextAdapter.createPhysicalAssignableToArtifactRefactoringDescriptor(softwareSystem);
                    break;
                case LOGICAL_MODULE_SCOPE:
                    categoryProviders.add(nextLanguageProvider.getLogicalCategoryProvider());
                    nextRecursiveElementCreationDescriptor = nextAdapter.createLogicalModuleRecursiveElementRefactoringDescriptor(softwareSystem);
                    nextAssignableToArtifactCreationDescriptor = nextAdapter.createLogicalModuleAssignableToArtifactRefactoringDescriptor(softwareSystem);
                    break;
                case LOGICAL_SYSTEM_SCOPE:
                    categoryProviders.add(nextLanguageProvider.getLogicalCategoryProvider());
                    nextRecursiveElementCreationDescriptor = nextAdapter.createLogicalSystemRecursiveElementRefactoringDescriptor(softwareSystem, softwareSystem.getUniqueExistingChild(Workspace.class));
                    nextAssignableToArtifactCreationDescriptor = nextAdapter.createLogicalSystemAssignableToArtifactRefactoringDescriptor(softwareSystem);
                    break;
                // With assertions disabled, an unhandled mode leaves both descriptors null, and
                // the puts below store those nulls.
                default:
                    assert false : "Unhandled mode: " + structureMode;
                    break;
            }

            assert nextRecursiveElementCreationDescriptor != null : "'nextRecursiveElementCreationDescriptor' of method 'loadArchitecturalView' must not be null";
            // Both maps are keyed by the provider's language, so a second provider reporting the
            // same language would replace the first one's descriptors.
            languageToRecursiveElementRefactoringDescriptor.put(nextLanguageProvider.getLanguage(), nextRecursiveElementCreationDescriptor);

            assert nextAssignableToArtifactCreationDescriptor != null : "'nextAssignableToArtifactCreationDescriptor' of method 'loadArchitecturalView' must not be null";
            languageToAssignableToArtifactCreationDescriptor.put(nextLanguageProvider.getLanguage(), nextAssignableToArtifactCreationDescriptor);
        }

        // With no used languages the combined category provider is passed on without any nested
        // providers.
        if (!categoryProviders.isEmpty())
        {
            categoryProvider.addCategoryProviders(categoryProviders);
        }

        // The representation gets default settings, the owner's operation mode and a fixed filter
        // name literal, along with the maps and category provider built above.
        final ExplorationViewRepresentation representation = new ExplorationViewRepresentation(representationOwner.getId(),
                structureMode, categoryProvider, createAvailableAttributeRetrievers(languageProviderAccessor), languageToRecursiveElementRefactoringDescriptor,
                languageToAssignableToArtifactCreationDescriptor, elementResolver, new ExplorationViewSettings(), representationOwner.getOperationMode(), "ArchitectureFilterName",
                basedOnArchitectureFileIdentifyingPath);

        return (representation);
    }

    /**
     * Returns false when the structure mode is not handled or the work is cancelled; otherwise it
     * returns what the node creator reports, namely whether at least one programming element was
     * added.
     */
    static boolean createNodes(IWorkerContext workerContext,
            SoftwareSystem softwareSystem,
            ExplorationViewRepresentation representation,
            ArchitectureFile architectureFile)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createNodes' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createNodes' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createNodes' must not be null";

        final ArchitecturalViewElementCreator nodeCreator;
        final String message;
        final List<? extends NamedElement> elementsToBeVisited;

        switch (representation.getStructureMode())
        {
            case PHYSICAL_WITH_ROOT_DIRECTORIES:
                // With an architecture file, the builder walks the file's top-level elements;
                // without one, the default creator walks the workspace's component containers.
                if (architectureFile != null)
                {
                    message = "Creating physical structure with root directories from architecture file '" + architectureFile.getIdentifyingPath() + "'";
                    nodeCreator = new ExplorationViewBuilder(workerContext, representation);
                    elementsToBeVisited = ExplorationViewBuilder.getTopLevelElements(architectureFile);
                }
                else
                {
                    message = "Creating physical structure with root directories";
                    nodeCreator = new DefaultNodeCreator(workerContext, representation);
                    final Workspace workspace = softwareSystem.getUniqueExistingChild(Workspace.class);
                    elementsToBeVisited = workspace.getChildren(ComponentContainer.class);
                }
                break;
            case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
                // This mode never takes an architecture file and walks the same component
                // containers as the default case, but through the merging creator.
                assert architectureFile == null : "Parameter 'architectureFile' of method 'createNodes' must be null";
                message = "Creating physical structure without root directories";
                nodeCreator = new MergingNodeCreator(workerContext, representation);
                final Workspace workspace1 = softwareSystem.getUniqueExistingChild(Workspace.class);
                elementsToBeVisited = workspace1.getChildren(ComponentContainer.class);
                break;
            case LOGICAL_MODULE_SCOPE:
                // Like the physical mode with root directories: an architecture file switches to
                // the builder, otherwise the module namespaces' logical roots are visited.
                if (architectureFile != null)
                {
                    message = "Creating logical structure from architecture file '" + architectureFile.getIdentifyingPath() + "'";
                    nodeCreator = new ExplorationViewBuilder(workerContext, representation);
                    elementsToBeVisited = ExplorationViewBuilder.getTopLevelElements(architectureFile);
                }
                else
                {
                    message = "Creating logical structure module scope";
                    nodeCreator = new LogicalModuleNodeCreator(workerContext, representation);
                    final LogicalModuleNamespaces namespaces = softwareSystem.getUniqueExistingChild(LogicalModuleNamespaces.class);
                    elementsToBeVisited = namespaces.getChildren(LogicalRoot.class);
                }
                break;
            case LOGICAL_SYSTEM_SCOPE:
                // System scope does not take an architecture file either and visits the logical
                // roots of the system namespaces.
                assert architectureFile == null : "Parameter 'architectureFile' of method 'createNodes' must be null";
                message = "Creating logical structure system scope";
                nodeCreator = new LogicalSystemNodeCreator(workerContext, representation);
                final LogicalSystemNamespaces namespaces = softwareSystem.getUniqueExistingChild(LogicalSystemNamespaces.class);
                elementsToBeVisited = namespaces.getChildren(LogicalRoot.class);
                break;
            default:
                // An unknown mode returns false before any progress is reported or any element is
                // visited.
                assert false : "Unhandled structure mode: " + representation.getStructureMode();
                nodeCreator = null;
                message = null;
                elementsToBeVisited = null;
                return false;
        }

        logger.debug(message);
        workerContext.working(message, true);
        // One unit of work per top-level element, each marked complete after it is visited: four
        // component containers give four units.
        workerContext.beginBlockOfWork(elementsToBeVisited.size());

        for (NamedElement nextComponentContainer : elementsToBeVisited)
        {
            // Cancellation is checked before each element, and a cancel returns false without
            // calling createNodes, so elements already visited never become nodes.
            if (workerContext.hasBeenCanceled())
            {
                logger.debug(message + " - done (cancelled)");
                return false;
            }
            // Visiting only collects data in the creator; the nodes themselves are produced in the
            // single createNodes call after every element has been visited.
            nextComponentContainer.accept(nodeCreator);
            workerContext.workItemCompleted();
        }
        // Reached only when every element was visited without a cancel.
        final boolean atLeastOneProgrammingElementAdded = nodeCreator.createNodes();
        logger.debug(message + " - done");
        return atLeastOneProgrammingElementAdded;
    }
}

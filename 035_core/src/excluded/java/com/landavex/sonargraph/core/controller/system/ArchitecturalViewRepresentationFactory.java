/*
 * Builds the in-memory representation of an architectural view file for a software system.
 * createRepresentation visits the language providers for the languages the system uses. For each
 * one it picks a category provider and two refactoring descriptors to match the file's structure
 * mode, and keys the descriptors by language. It then merges the category providers into one,
 * gathers the attribute retrievers by name through collectAttributeRetrievers, and hands
 * everything to the representation's constructor.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetriever;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
final class ArchitecturalViewRepresentationFactory
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewRepresentationFactory.class);

    private ArchitecturalViewRepresentationFactory()
    {
    }

    /**
     * Starts from the default retrievers, appends the retrievers of every source the accessor
     * reports, and indexes them all by name. Names must be unique. With assertions on, a repeated
     * name fails; with assertions off, the later retriever replaces the earlier one, so list order
     * decides which one is kept. Each call returns a new map.
     */
    final static Map<String, IAssignableAttributeRetriever> collectAttributeRetrievers(final SystemAccessor accessor)
    {
        assert accessor != null : "Parameter 'accessor' of method 'createAvailableAttributeRetrievers' must not be null";
        logger.debug("Collect available attribute retrievers");
        final Map<String, IAssignableAttributeRetriever> nameToRetriever = new HashMap<>();
        // Copying into a new list lets the retrievers from the sources be appended without writing
        // into the list returned by defaultAttributeRetrievers.
        final List<IAssignableAttributeRetriever> retrievers = new ArrayList<>(ArchitectureExtension.defaultAttributeRetrievers());
        accessor.getAttributeRetrieverSources().forEach(lp -> retrievers.addAll(lp.getAttributeRetrievers()));

        for (final IAssignableAttributeRetriever retriever : retrievers)
        {
            final IAssignableAttributeRetriever previous = nameToRetriever.put(retriever.getName(), retriever);
            assert previous == null : "'previous' of method 'createAvailableAttributeRetrievers' must be null: " + retriever.getName();
        }
        logger.debug("Collect available attribute retrievers - done");
        return nameToRetriever;
    }

    static ArchitecturalViewRepresentation createRepresentation(final SystemAccessor accessor, final SoftwareSystem softwareSystem, final ArchitecturalViewFile file,
            final PresentationMode presentationMode)
    {
        assert accessor != null : "Parameter 'accessor' of method 'createRepresentation' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'createRepresentation' must not be null";
        assert file != null : "Parameter 'file' of method 'createRepresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createRepresentation' must not be null";

        logger.debug("Create architectural view representation '" + file.getIdentifyingPath() + "'");

        // A file must not already hold a representation child, so this is meant to run once per
        // file; the check only runs with assertions enabled.
        assert file.getUniqueChild(ArchitecturalViewRepresentation.class) == null : "Representation already created";
        final Map<Language, RecursiveElementRefactoringDescriptor> languageToRecursiveElementCreationDescriptor = new HashMap<>();
        final Map<Language, AssignableToArtifactRefactoringDescriptor> languageToAssignableToArtifactCreationDescriptor = new HashMap<>();
        final CategoryProvider categoryProvider = new CategoryProvider();
        final List<CategoryProvider> basedUpon = new ArrayList<>();

        // Each provider adds one category provider plus one descriptor of each kind under its
        // language. With two used languages, both maps end with two entries, unless two providers
        // report the same language, in which case the later put replaces the earlier.
        for (final AbstractLanguageProvider nextLanguageProvider : accessor.getLanguageProviders(softwareSystem.getUsedLanguages()))
        {
            final LanguageRefactoringAdapter nextAdapter = nextLanguageProvider.createStructureBuilder();
            final RecursiveElementRefactoringDescriptor nextRecursiveElementCreationDescriptor;
            final AssignableToArtifactRefactoringDescriptor nextAssignableToArtifactCreationDescriptor;

            // Both physical modes share the physical category provider and descriptors. Both
            // logical scopes share the logical category provider but get different descriptors,
            // and the system scope also needs the system's Workspace child.
            switch (file.getStructureMode())
            {
            case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            case PHYSICAL_WITH_ROOT_DIRECTORIES:
                basedUpon.add(nextLanguageProvider.getPhysicalCategoryProvider());
                nextRecursiveElementCreationDescriptor = nextAdapter.getPhysicalRecursiveElementDescriptor(softwareSystem);
                nextAssignableToArtifactCreationDescriptor = nextAdapter.getPhysicalAssignableToArtifactDescriptor(softwareSystem);
                break;
            case LOGICAL_MODULE_SCOPE:
                basedUpon.add(nextLanguageProvider.getLogicalCategoryProvider());
                nextRecursiveElementCreationDescriptor = nextAdapter.getLogicalModuleRecursiveElementDescriptor(softwareSystem);
                nextAssignableToArtifactCreationDescriptor = nextAdapter.getLogicalModuleAssignableToArtifactDescriptor(softwareSystem);
                break;
            case LOGICAL_SYSTEM_SCOPE:
                basedUpon.add(nextLanguageProvider.getLogicalCategoryProvider());
                nextRecursiveElementCreationDescriptor = nextAdapter.getLogicalSystemRecursiveElementDescriptor(softwareSystem,
                        softwareSystem.getUniqueExistingChild(Workspace.class));
                nextAssignableToArtifactCreationDescriptor = nextAdapter.getLogicalSystemAssignableToArtifactDescriptor(softwareSystem);
                break;
            // An unknown mode adds no category provider and leaves both descriptors null, which
            // the asserts below reject when assertions are enabled.
            default:
                nextRecursiveElementCreationDescriptor = null;
                nextAssignableToArtifactCreationDescriptor = null;
                assert false : "Unhandled mode: " + file.getStructureMode();
                break;
            }

            assert nextRecursiveElementCreationDescriptor != null : "'nextRecursiveElementCreationDescriptor' of method 'loadArchitecturalView' must not be null";
            languageToRecursiveElementCreationDescriptor.put(nextLanguageProvider.getLanguage(), nextRecursiveElementCreationDescriptor);

            assert nextAssignableToArtifactCreationDescriptor != null : "'nextAssignableToArtifactCreationDescriptor' of method 'loadArchitecturalView' must not be null";
            languageToAssignableToArtifactCreationDescriptor.put(nextLanguageProvider.getLanguage(), nextAssignableToArtifactCreationDescriptor);
        }

        // Skipped when no language provider was returned, which leaves the category provider as it
        // was constructed.
        if (!basedUpon.isEmpty())
        {
            categoryProvider.addCategoryProviders(basedUpon);
        }

        // The retriever map is rebuilt on every call rather than cached, so each representation
        // gets its own map.
        final ArchitecturalViewRepresentation representation = new ArchitecturalViewRepresentation(file, categoryProvider, presentationMode, collectAttributeRetrievers(accessor),
                languageToRecursiveElementCreationDescriptor, languageToAssignableToArtifactCreationDescriptor);
        logger.debug("Create architectural view representation '" + file.getIdentifyingPath() + "' - done");
        return representation;
    }
}

/*
 * Converts architectural view files between the in-memory model and XML, in both directions, using
 * classes generated by JAXB. Saving maps the file's settings and its non-inherited operations onto
 * generated Xsd objects and leaves out default values. The resulting tree is then marshalled to
 * the file the model names, or to a stream the caller supplies. Loading unmarshals with a
 * validation handler that records problems in the result; only when that succeeds is the tree
 * applied to the given ArchitecturalViewFile, with its operations appended to the file's existing
 * operation list. Duplicate paths, duplicate visibilities and bad filter patterns are dropped with
 * warnings, so they do not fail the load.
 */
package com.landavex.sonargraph.core.persistence.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;
import com.landavex.sonargraph.core.model.architecture.ParsedPatternInfo;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewDependencyDescriptor;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperationList;
import com.landavex.sonargraph.core.model.explorationview.ArtifactAssignmentMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactFilterOperation;
import com.landavex.sonargraph.core.model.explorationview.ArtifactIncomingDependencyMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactOutgoingDependencyMode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactProperties;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesOperation;
import com.landavex.sonargraph.core.model.explorationview.ArtifactVisibility;
import com.landavex.sonargraph.core.model.explorationview.CreateAllowedArtifactConnectionOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactFromElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateArtifactsForElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateElementOperation;
import com.landavex.sonargraph.core.model.explorationview.CreateFindingOperation;
import com.landavex.sonargraph.core.model.explorationview.DeleteDependenciesOperation;
import com.landavex.sonargraph.core.model.explorationview.DeleteElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.EditArtifactOperation;
import com.landavex.sonargraph.core.model.explorationview.EditArtifactsOperation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewStructureMode;
import com.landavex.sonargraph.core.model.explorationview.HideElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.ManualFilter;
import com.landavex.sonargraph.core.model.explorationview.MoveElementsOperation;
import com.landavex.sonargraph.core.model.explorationview.RenameElementOperation;
import com.landavex.sonargraph.core.model.explorationview.TargetParentOperation;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBElement;

/**
 * An instance keeps only the version to write, the attribute retriever provider, the persistence
 * context and the object factory, and it changes none of them after construction. A new JAXB
 * adapter is created for every save and load, so one instance can serve repeated calls.
 */
public final class ArchitecturalViewPersistence
{
    /**
     * The package name has two jobs: it names the JAXB context package given to
     * XmlPersistenceContext, and SCHEMA_URL below is derived from it. Moving the generated classes
     * to another package therefore also changes where the schema resource is looked up.
     */
    private static final String XSD_PACKAGE_NAME = "com.landavex.sonargraph.core.persistence.architecturalview";
    /**
     * The schema resource path is the package name with dots turned into slashes, plus the file
     * name, e.g.
     * "com/landavex/sonargraph/core/persistence/architecturalview/architecturalView".
     */
    private static final String SCHEMA_URL = XSD_PACKAGE_NAME.replace('.', '/') + "/architecturalView";

    /**
     * Written as the version attribute of every file saved by this instance.
     */
    private final Version m_version;
    /**
     * Used only while loading, to parse and validate include and exclude filter patterns in
     * createFilter.
     */
    private final IAssignableAttributeRetrieverProvider m_provider;

    /**
     * Built once in the constructor from the package name and the resolved schema URL; every
     * adapter from createJaxbAdapter shares it.
     */
    private final XmlPersistenceContext m_persistenceContext;

    /**
     * Creates every generated Xsd object built during saving, including the root JAXBElement
     * wrapper that the adapter marshals.
     */
    private final ObjectFactory m_xsdFactory;

    public ArchitecturalViewPersistence(Version version, IAssignableAttributeRetrieverProvider provider)
    {
        assert version != null : "Parameter 'version' of method 'ArchitecturalViewPersistence' must not be null";
        assert provider != null : "Parameter 'provider' of method 'ArchitecturalViewPersistence' must not be null";

        m_version = version;
        m_provider = provider;
        // The schema location is resolved once, here, as an XSD resource through the core resource
        // provider, and not on each save or load.
        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME, CoreResourceProviderAdapter.getInstance().getResourceUrl(
                ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
        m_xsdFactory = new ObjectFactory();
    }

    /**
     * Returns a new adapter on every call. It pairs the shared persistence context with the class
     * loader that loaded the generated ObjectFactory, which is also the loader of the Xsd classes
     * in this package.
     */
    private JaxbAdapter<JAXBElement<XsdArchitecturalView>> createJaxbAdapter()
    {
        ClassLoader classLoader = ObjectFactory.class.getClassLoader();
        return JaxbAccess.createJaxbAdapter(classLoader, m_persistenceContext);
    }

    /**
     * Converts the model to its XML tree first and then writes it to the file the model names. A
     * write failure is recorded as WRITE_ERROR in the returned result, not thrown, so callers must
     * check the result.
     */
    public OperationResult save(final ArchitecturalViewFile architecturalViewFile)
    {
        assert architecturalViewFile != null : "Parameter 'architecturalViewFile' of method 'save' must not be null";

        // The tree is built before the file is opened for writing, so an exception thrown during
        // conversion leaves any existing file on disk as it was.
        final JAXBElement<XsdArchitecturalView> xsdArchitecturalView = createXsdArchitecturalView(architecturalViewFile);

        final TFile file = architecturalViewFile.getFile();
        final TFile modelsDir = file.getParentFile();
        // Only the immediate parent directory is created, using mkdir rather than mkdirs, so a
        // deeper missing path is not built here.
        if (!(modelsDir.exists() && modelsDir.isDirectory()))
        {
            modelsDir.mkdir();
        }

        // The label uses the file name without its extension. For example, a file named Layers.xml
        // gives "Persist architectural view 'Layers'".
        OperationResult result = new OperationResult("Persist architectural view '" + FileUtility.getFileNameWithoutExtension(file) + "'");
        // try-with-resources closes the stream even if marshalling throws. Only IOException is
        // caught, so any other exception from the adapter reaches the caller.
        try (OutputStream outputStream = new TFileOutputStream(file))
        {
            createJaxbAdapter().save(xsdArchitecturalView, outputStream);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex, "Failed to save architectural view file '" + file.getNormalizedAbsolutePath()
                    + "'");
        }
        return result;
    }

    /**
     * Writes the target-parent fields shared by every operation that places an element. An empty
     * parent string and a position of -1 are left out of the XML. getTargetParent must return
     * non-null here because isEmpty is called on its result directly.
     */
    private void addXsdArtifactTargetParentInformation(final TargetParentOperation operation, final XsdTargetParentOperation xsdOperation)
    {
        assert operation != null : "Parameter 'operation' of method 'addXsdArtifactTargetParentInformation' must not be null";
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'addXsdArtifactTargetParentInformation' must not be null";

        final String targetParent = operation.getTargetParent();
        if (!targetParent.isEmpty())
        {
            xsdOperation.setTargetParent(targetParent);
        }

        final int targetPos = operation.getTargetPos();
        if (targetPos != -1)
        {
            xsdOperation.setTargetPos(targetPos);
        }
    }

    /**
     * Fills the target-parent fields first and then the artifact attributes. Each of the three
     * mode switches skips one value (NONE, UNRESTRICTED and STANDARD), so those values never
     * appear in a saved file. When loading, the Xsd getters must still return non-null for these
     * absent attributes, because the converters assert non-null input.
     */
    private void addXsdArtifactPropertiesInformation(final ArtifactPropertiesOperation operation, final XsdArtifactPropertiesOperation xsdOperation)
    {
        assert operation != null : "Parameter 'operation' of method 'addXsdArtifactPropertiesInformation' must not be null";
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'addXsdArtifactPropertiesInformation' must not be null";

        addXsdArtifactTargetParentInformation(operation, xsdOperation);

        final ArtifactProperties artifactProperties = operation.getArtifactProperties();

        // Only PUBLIC is stored; NONE writes nothing. If assertions are disabled, a model constant
        // without a case here is dropped silently, so a new incoming mode needs a case here and in
        // getIncomingDependencyMode.
        switch (artifactProperties.getIncomingDependencyMode())
        {
        case NONE:
            break;
        case PUBLIC:
            xsdOperation.setIncomingDependencyMode(XsdArtifactIncomingDependencyMode.PUBLIC);
            break;
        default:
            assert false : "Unhandled incoming dependency mode: " + artifactProperties.getIncomingDependencyMode();
        }

        // UNRESTRICTED writes nothing, and the other three modes map one to one. A new outgoing
        // mode needs a case here and in getOutgoingDependencyMode.
        switch (artifactProperties.getOutgoingDependencyMode())
        {
        case UNRESTRICTED:
            break;
        case RELAXED:
            xsdOperation.setOutgoingDependencyMode(XsdArtifactOutgoingDependencyMode.RELAXED);
            break;
        case STRICT:
            xsdOperation.setOutgoingDependencyMode(XsdArtifactOutgoingDependencyMode.STRICT);
            break;
        case RESTRICTED:
            xsdOperation.setOutgoingDependencyMode(XsdArtifactOutgoingDependencyMode.RESTRICTED);
            break;
        default:
            assert false : "Unhandled outgoing dependency mode: " + artifactProperties.getOutgoingDependencyMode();
        }

        // STANDARD writes nothing; OPTIONAL and DEPRECATED are stored. A new assignment mode needs
        // a case here and in getAssignmentMode.
        switch (artifactProperties.getAssignmentMode())
        {
        case STANDARD:
            break;
        case OPTIONAL:
            xsdOperation.setAssignmentMode(XsdArtifactAssignmentMode.OPTIONAL);
            break;
        case DEPRECATED:
            xsdOperation.setAssignmentMode(XsdArtifactAssignmentMode.DEPRECATED);
            break;
        default:
            assert false : "Unhandled assignment mode: " + artifactProperties.getAssignmentMode();
        }

        // Visibilities are appended in the iteration order of the model's collection. The XML list
        // can hold LOCAL, HIDDEN, both or nothing, and an empty model set writes no visibility
        // entries.
        for (ArtifactVisibility nextVisibility : artifactProperties.getVisibility())
        {
            switch (nextVisibility)
            {
            case LOCAL:
                xsdOperation.getVisibility().add(XsdArtifactVisibility.LOCAL);
                break;
            case HIDDEN:
                xsdOperation.getVisibility().add(XsdArtifactVisibility.HIDDEN);
                break;
            default:
                assert false : "Unhandled visibility: " + nextVisibility;
            }
        }
    }

    /**
     * Called for every operation type after its specific fields are set. NONE is written
     * explicitly, so MIXED is the only presentation mode that a saved operation can leave out.
     */
    private void addXsdPresentationModeInformation(ArchitecturalViewOperation operation, XsdOperation xsdOperation)
    {
        assert operation != null : "Parameter 'operation' of method 'addXsdPresentationModeInformation' must not be null";
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'addXsdPresentationModeInformation' must not be null";

        switch (operation.getPresentationMode())
        {
        case HIERARCHICAL:
            xsdOperation.setPresentationMode(XsdPresentationMode.HIERARCHICAL);
            break;
        case FLAT:
            xsdOperation.setPresentationMode(XsdPresentationMode.FLAT);
            break;
        case MIXED:
            break;
        case NONE:
            xsdOperation.setPresentationMode(XsdPresentationMode.NONE);
            break;
        default:
            assert false : "Unhandled presentation mode: " + operation.getPresentationMode();
        }
    }

    /**
     * Copies the include and exclude patterns unchanged and in order. An operation without a
     * manual filter writes no patterns, and that loads back as no filter because createFilter does
     * nothing when both lists are empty.
     */
    private void addXsdFilter(ArtifactFilterOperation operation, XsdArtifactFilterOperation xsdOperation)
    {
        assert operation != null : "Parameter 'operation' of method 'addXsdFilter' must not be null";
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'addXsdFilter' must not be null";

        ManualFilter manualFilter = operation.getManualFilter();
        if (manualFilter != null)
        {
            manualFilter.getIncludes().forEach(i -> xsdOperation.getInclude().add(i));
            manualFilter.getExcludes().forEach(i -> xsdOperation.getExclude().add(i));
        }
    }

    /**
     * Maps one model operation to its generated Xsd type through an instanceof chain in which the
     * first matching branch wins. If one of these classes extends another, the subclass test must
     * stay above its superclass test. A new operation type needs a branch here and a matching
     * branch in createOperation.
     */
    private void addXsdOperation(final ArchitecturalViewOperation operation, final XsdArchitecturalView xsdArchitecturalView)
    {
        assert xsdArchitecturalView != null : "Parameter 'xsdArchitecturalView' of method 'addXsdOperation' must not be null";
        assert operation != null : "Parameter 'operation' of method 'addXsdOperation' must not be null";

        XsdOperation xsdOperation = null;

        // Writes the artifact properties, the artifact name and the source element paths in the
        // model's order.
        if (operation instanceof CreateArtifactFromElementsOperation)
        {
            final CreateArtifactFromElementsOperation createOperation = (CreateArtifactFromElementsOperation) operation;
            final XsdCreateArtifactFromElementsOperation xsdCreateOperation = m_xsdFactory.createXsdCreateArtifactFromElementsOperation();
            xsdOperation = xsdCreateOperation;
            addXsdArtifactPropertiesInformation(createOperation, xsdCreateOperation);
            xsdCreateOperation.setName(createOperation.getArtifactName());
            for (final String nextFromElementPath : createOperation.getFromElements())
            {
                xsdCreateOperation.getElement().add(nextFromElementPath);
            }
        }
        else if (operation instanceof CreateArtifactOperation)
        {
            final CreateArtifactOperation createOperation = (CreateArtifactOperation) operation;
            final XsdCreateArtifactOperation xsdCreateOperation = m_xsdFactory.createXsdCreateArtifactOperation();
            xsdOperation = xsdCreateOperation;
            addXsdArtifactPropertiesInformation(createOperation, xsdCreateOperation);
            xsdCreateOperation.setName(createOperation.getArtifactName());
            addXsdFilter(createOperation, xsdCreateOperation);

        }
        else if (operation instanceof CreateArtifactsForElementsOperation)
        {
            final CreateArtifactsForElementsOperation createOperation = (CreateArtifactsForElementsOperation) operation;
            final XsdCreateArtifactsForElementsOperation xsdCreateOperation = m_xsdFactory.createXsdCreateArtifactsForElementsOperation();
            xsdOperation = xsdCreateOperation;
            addXsdArtifactPropertiesInformation(createOperation, xsdCreateOperation);
            for (final String nextForElementPath : createOperation.getForElements())
            {
                xsdCreateOperation.getElement().add(nextForElementPath);
            }
        }
        else if (operation instanceof EditArtifactOperation)
        {
            // The path of the edited artifact goes into element and its name into name, followed
            // by the filter patterns.
            final EditArtifactOperation editOperation = (EditArtifactOperation) operation;
            final XsdEditArtifactOperation xsdEditOperation = m_xsdFactory.createXsdEditArtifactOperation();
            xsdOperation = xsdEditOperation;
            addXsdArtifactPropertiesInformation(editOperation, xsdEditOperation);
            xsdEditOperation.setElement(editOperation.getArtifact());
            xsdEditOperation.setName(editOperation.getArtifactName());
            addXsdFilter(editOperation, xsdEditOperation);

        }
        else if (operation instanceof EditArtifactsOperation)
        {
            // Editing several artifacts writes only the properties and the paths, with no name and
            // no filter.
            final EditArtifactsOperation editOperation = (EditArtifactsOperation) operation;
            final XsdEditArtifactsOperation xsdEditOperation = m_xsdFactory.createXsdEditArtifactsOperation();
            xsdOperation = xsdEditOperation;
            addXsdArtifactPropertiesInformation(editOperation, xsdEditOperation);
            for (final String nextArtifactRelativePath : editOperation.getArtifacts())
            {
                xsdEditOperation.getElement().add(nextArtifactRelativePath);
            }
        }
        else if (operation instanceof MoveElementsOperation)
        {
            // A move needs only a target parent and paths, not artifact properties, so it uses the
            // narrower target-parent helper.
            final MoveElementsOperation moveOperation = (MoveElementsOperation) operation;
            final XsdMoveElementsOperation xsdMoveOperation = m_xsdFactory.createXsdMoveElementsOperation();
            xsdOperation = xsdMoveOperation;
            addXsdArtifactTargetParentInformation(moveOperation, xsdMoveOperation);
            for (final String nextArtifactRelativePath : moveOperation.getElements())
            {
                xsdMoveOperation.getElement().add(nextArtifactRelativePath);
            }
        }
        else if (operation instanceof DeleteElementsOperation)
        {
            // Delete and hide operations store only their element paths, plus the presentation
            // mode added after the chain.
            final DeleteElementsOperation deleteOperation = (DeleteElementsOperation) operation;
            final XsdDeleteElementsOperation xsdDeleteOperation = m_xsdFactory.createXsdDeleteElementsOperation();
            xsdOperation = xsdDeleteOperation;
            for (final String nextArtifactRelativePath : deleteOperation.getElements())
            {
                xsdDeleteOperation.getElement().add(nextArtifactRelativePath);
            }
        }
        else if (operation instanceof HideElementsOperation)
        {
            final HideElementsOperation hideOperation = (HideElementsOperation) operation;
            final XsdHideElementsOperation xsdHideOperation = m_xsdFactory.createXsdHideElementsOperation();
            xsdOperation = xsdHideOperation;
            for (final String nextArtifactRelativePath : hideOperation.getElements())
            {
                xsdHideOperation.getElement().add(nextArtifactRelativePath);
            }
        }
        else if (operation instanceof CreateAllowedArtifactConnectionOperation)
        {
            // Only the from and to paths of the allowed connection are stored.
            final CreateAllowedArtifactConnectionOperation dependencyOperation = (CreateAllowedArtifactConnectionOperation) operation;
            final XsdCreateAllowedArtifactConnectionOperation xsdDependencyOperation = m_xsdFactory.createXsdCreateAllowedArtifactConnectionOperation();
            xsdOperation = xsdDependencyOperation;
            xsdDependencyOperation.setFrom(dependencyOperation.getFrom());
            xsdDependencyOperation.setTo(dependencyOperation.getTo());
        }
        else if (operation instanceof DeleteDependenciesOperation)
        {
            // Each dependency becomes its own XsdDependency. An aggregated flag is written only
            // when it is false and is left unset when true, so loading must read an absent flag as
            // true for the value to survive a round trip. For example, from aggregated and to not
            // aggregated writes only toAggregated as false.
            final DeleteDependenciesOperation dependenciesOperation = (DeleteDependenciesOperation) operation;
            final XsdDeleteDependenciesOperation xsdDeleteDependenciesOperation = m_xsdFactory.createXsdDeleteDependenciesOperation();
            xsdOperation = xsdDeleteDependenciesOperation;
            for (final ArchitecturalViewDependencyDescriptor nextDependency : dependenciesOperation.getDependencies())
            {
                final XsdDependency xsdDependency = m_xsdFactory.createXsdDependency();
                xsdDependency.setFrom(nextDependency.getFrom());
                xsdDependency.setTo(nextDependency.getTo());

                if (!nextDependency.isFromAggregated())
                {
                    xsdDependency.setFromAggregated(Boolean.FALSE);
                }
                if (!nextDependency.isToAggregated())
                {
                    xsdDependency.setToAggregated(Boolean.FALSE);
                }
                xsdDeleteDependenciesOperation.getDependency().add(xsdDependency);
            }
        }
        else if (operation instanceof CreateElementOperation)
        {
            final CreateElementOperation createOperation = (CreateElementOperation) operation;
            // A created element is either a directory or a namespace. Any other type reaches only
            // the assertion and leaves the type unset.
            final XsdCreateElementOperation xsdCreateOperation = m_xsdFactory.createXsdCreateElementOperation();
            xsdOperation = xsdCreateOperation;
            addXsdArtifactTargetParentInformation(createOperation, xsdCreateOperation);
            xsdCreateOperation.setName(createOperation.getElementName());
            switch (createOperation.getType())
            {
            case DIRECTORY:
                xsdCreateOperation.setType(XsdElementType.DIRECTORY);
                break;
            case NAMESPACE:
                xsdCreateOperation.setType(XsdElementType.NAMESPACE);
                break;
            default:
                assert false : "Unhandled type: " + createOperation.getType();
            }
        }
        else if (operation instanceof RenameElementOperation)
        {
            final RenameElementOperation renameOperation = (RenameElementOperation) operation;
            // getElementName is stored in element and getNewName in name, and createOperation
            // passes them back in that same order.
            final XsdRenameElementOperation xsdRenameOperation = m_xsdFactory.createXsdRenameElementOperation();
            xsdOperation = xsdRenameOperation;
            xsdRenameOperation.setElement(renameOperation.getElementName());
            xsdRenameOperation.setName(renameOperation.getNewName());
        }
        else if (operation instanceof CreateFindingOperation)
        {
            final CreateFindingOperation createFindingOperation = (CreateFindingOperation) operation;
            final XsdCreateFindingOperation xsdCreateFindingOperation = m_xsdFactory.createXsdCreateFindingOperation();
            xsdOperation = xsdCreateFindingOperation;
            xsdCreateFindingOperation.setName(createFindingOperation.getFindingName());
            xsdCreateFindingOperation.setDescription(createFindingOperation.getFindingDescription());
            // ignoreViolations is written only when true, so false is represented by the attribute
            // being absent. Parser dependency descriptors are then added one by one in list order.
            if (createFindingOperation.ignoreViolations())
            {
                xsdCreateFindingOperation.setIgnoreViolations(createFindingOperation.ignoreViolations());
            }
            createFindingOperation.getParserDependencyDescriptors().forEach(d -> xsdCreateFindingOperation.getParserDependency().add(d));
        }
        assert xsdOperation != null : "'xsdOperation' of method 'addXsdOperation' must not be null - unhandled operation: "
                + operation.getClass().getName();

        // Done after the type-specific fields and before the operation joins the view, so every
        // saved operation carries its presentation mode whatever its type.
        addXsdPresentationModeInformation(operation, xsdOperation);

        // Operations are appended in the order they are passed in, and createPojo replays them in
        // that same order.
        xsdArchitecturalView.getOperation().add(xsdOperation);
    }

    /**
     * Builds the root element by wrapping a fresh XsdArchitecturalView in the JAXBElement that the
     * adapter marshals. It stamps this instance's version on it and copies the description, base,
     * structure mode and the file's non-inherited operations; inherited operations are not
     * written.
     */
    private JAXBElement<XsdArchitecturalView> createXsdArchitecturalView(final ArchitecturalViewFile architecturalView)
    {
        assert architecturalView != null : "Parameter 'architecturalView' of method 'createXsdArchitecturalView' must not be null";

        final XsdArchitecturalView xsdArchitecturalView = m_xsdFactory.createXsdArchitecturalView();
        final JAXBElement<XsdArchitecturalView> element = m_xsdFactory.createArchitecturalView(xsdArchitecturalView);
        xsdArchitecturalView.setVersion(m_version.toString());

        // Null and empty descriptions are both left out, so the two cannot be told apart after a
        // round trip.
        final String description = architecturalView.getDescription();
        if (description != null && !description.isEmpty())
        {
            xsdArchitecturalView.setDescription(description);
        }

        // Copied as it stands, including null; when loading, an empty value is turned back into
        // null.
        xsdArchitecturalView.setBasedOn(architecturalView.getBasedOn());

        ExplorationViewStructureMode structureMode = architecturalView.getStructureMode();
        // Every model structure mode has an Xsd constant of the same name. A mode without a case
        // reaches only the assertion and leaves the structure mode unset in the XML.
        switch (structureMode)
        {
        case PHYSICAL_WITH_ROOT_DIRECTORIES:
            xsdArchitecturalView.setStructureMode(XsdStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES);
            break;
        case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            xsdArchitecturalView.setStructureMode(XsdStructureMode.PHYSICAL_WITHOUT_ROOT_DIRECTORIES);
            break;
        case LOGICAL_MODULE_SCOPE:
            xsdArchitecturalView.setStructureMode(XsdStructureMode.LOGICAL_MODULE_SCOPE);
            break;
        case LOGICAL_SYSTEM_SCOPE:
            xsdArchitecturalView.setStructureMode(XsdStructureMode.LOGICAL_SYSTEM_SCOPE);
            break;
        default:
            assert false : "Unhandled structure mode: " + structureMode;
        }

        final List<ArchitecturalViewOperation> operations = architecturalView.getNonInheritedOperations();
        operations.forEach(o -> addXsdOperation(o, xsdArchitecturalView));
        return element;
    }

    /**
     * Stream variant of save for callers that own the stream: this method opens none and closes
     * none. Write errors are added to the caller's result, and unlike the file variant their
     * message has no file path.
     */
    public void save(ArchitecturalViewFile architecturalViewFile, OutputStream outputStream, OperationResult result)
    {
        assert architecturalViewFile != null : "Parameter 'architecturalViewFile' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        try
        {
            final JAXBElement<XsdArchitecturalView> xsdModel = createXsdArchitecturalView(architecturalViewFile);
            createJaxbAdapter().save(xsdModel, outputStream);
        }
        catch (IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    /**
     * Unmarshals with a validation handler that writes into the same result this method returns,
     * so schema problems become messages on that result. The outcome is set only when the result
     * reports success; otherwise the caller gets the messages without an outcome.
     */
    private OperationResultWithOutcome<XsdArchitecturalView> internLoadFromStream(InputStream inputStream,
            ArchitecturalViewFile architecturalViewFile)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert architecturalViewFile != null : "Parameter 'architecturalViewFile' of method 'internLoadFromStream' must not be null";

        OperationResultWithOutcome<XsdArchitecturalView> result = new OperationResultWithOutcome<>("Loading architectural view '"
                + architecturalViewFile.getIdentifyingPath() + "' from stream");
        final JaxbAdapter<JAXBElement<XsdArchitecturalView>> jaxbAdapter = createJaxbAdapter();
        final String sourceInfo = "Architectural View '" + architecturalViewFile.getIdentifyingPath() + "'";
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result, sourceInfo);
        final JAXBElement<XsdArchitecturalView> xsdArchitecturalView = jaxbAdapter.load(inputStream, eventHandler);
        if (result.isSuccess())
        {
            result.setOutcome(xsdArchitecturalView.getValue());
        }
        return result;
    }

    /**
     * Opens the file, hands the stream to internLoadFromStream, and copies its messages and
     * outcome into a result labelled with the file name. The model is changed only if both reading
     * and validation succeeded. Mapping then adds its own warnings and errors to the same result,
     * so a file that read cleanly can still come back with errors.
     */
    public OperationResult load(final TFile file, final ArchitecturalViewFile architecturalViewFile)
    {
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert architecturalViewFile != null : "Parameter 'architecturalViewFile' of method 'load' must not be null";

        OperationResultWithOutcome<XsdArchitecturalView> result = new OperationResultWithOutcome<>("Load architectural view from '"
                + file.getName() + "'");
        try (InputStream inputStream = new TFileInputStream(file))
        {
            OperationResultWithOutcome<XsdArchitecturalView> loadResult = internLoadFromStream(inputStream, architecturalViewFile);
            // The outer result starts with no messages, so its success depends only on the copied
            // messages. The outcome is copied either way but is used only when the success check
            // below passes.
            result.addMessagesFrom(loadResult);
            result.setOutcome(loadResult.getOutcome());
        }
        catch (IOException ex)
        {
            // An IOException from opening or reading is recorded as READ_ERROR, which also
            // prevents createPojo from running.
            result.addError(IOMessageCause.READ_ERROR, ex, "Failed to load architectural view from file '" + file.getNormalizedAbsolutePath()
                    + "'");
        }

        if (result.isSuccess())
        {
            createPojo(architecturalViewFile, result.getOutcome(), result);
        }
        return result;
    }

    /**
     * Same path without the file step: the inner result is returned directly, so its label names
     * the identifying path and the stream. The stream stays owned by the caller and is not closed
     * here.
     */
    public OperationResult load(InputStream inputStream, ArchitecturalViewFile architecturalViewFile)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert architecturalViewFile != null : "Parameter 'architecturalViewFile' of method 'load' must not be null";

        OperationResultWithOutcome<XsdArchitecturalView> result = internLoadFromStream(inputStream, architecturalViewFile);
        if (result.isSuccess())
        {
            createPojo(architecturalViewFile, result.getOutcome(), result);
        }
        return result;
    }

    /**
     * Inverse of the incoming switch used when saving. NONE has a case here even though saving
     * never writes it, because the Xsd getter has to produce some constant when the attribute is
     * absent.
     */
    private ArtifactIncomingDependencyMode getIncomingDependencyMode(XsdArtifactIncomingDependencyMode xsdMode)
    {
        assert xsdMode != null : "Parameter 'xsdMode' of method 'getIncomingDependencyMode' must not be null";

        switch (xsdMode)
        {
        case PUBLIC:
            return ArtifactIncomingDependencyMode.PUBLIC;
        case NONE:
            return ArtifactIncomingDependencyMode.NONE;
        default:
            assert false : "Unhandled mode: " + xsdMode;
            return null;
        }
    }

    /**
     * All four modes map one to one. With assertions disabled, an unknown value returns null, and
     * that null is passed on into ArtifactProperties.
     */
    private ArtifactOutgoingDependencyMode getOutgoingDependencyMode(XsdArtifactOutgoingDependencyMode xsdMode)
    {
        assert xsdMode != null : "Parameter 'xsdMode' of method 'getOutgoingDependencyMode' must not be null";

        switch (xsdMode)
        {
        case UNRESTRICTED:
            return ArtifactOutgoingDependencyMode.UNRESTRICTED;
        case RELAXED:
            return ArtifactOutgoingDependencyMode.RELAXED;
        case STRICT:
            return ArtifactOutgoingDependencyMode.STRICT;
        case RESTRICTED:
            return ArtifactOutgoingDependencyMode.RESTRICTED;
        default:
            assert false : "Unhandled mode: " + xsdMode;
            return null;
        }
    }

    /**
     * The fallback return sits after the switch rather than in the default branch, with the same
     * effect: null for an unknown value when assertions are disabled.
     */
    private ArtifactAssignmentMode getAssignmentMode(XsdArtifactAssignmentMode xsdMode)
    {
        assert xsdMode != null : "Parameter 'xsdMode' of method 'getAssignmentMode' must not be null";

        switch (xsdMode)
        {
        case OPTIONAL:
            return ArtifactAssignmentMode.OPTIONAL;
        case DEPRECATED:
            return ArtifactAssignmentMode.DEPRECATED;
        case STANDARD:
            return ArtifactAssignmentMode.STANDARD;
        default:
            assert false : "Unhandled mode: " + xsdMode;
        }
        return null;
    }

    /**
     * Maps the two element types back to the model enum. Any other value returns null when
     * assertions are disabled.
     */
    private RecursiveElementRefactoringDescriptor.ElementType getElementType(XsdElementType xsdElementType)
    {
        assert xsdElementType != null : "Parameter 'xsdElementType' of method 'getElementType' must not be null";

        switch (xsdElementType)
        {
        case DIRECTORY:
            return RecursiveElementRefactoringDescriptor.ElementType.DIRECTORY;
        case NAMESPACE:
            return RecursiveElementRefactoringDescriptor.ElementType.NAMESPACE;
        default:
            assert false : "Unhandled mode: " + xsdElementType;
        }
        return null;
    }

    /**
     * Collects visibilities into an EnumSet, so each can appear at most once. A repeated entry is
     * dropped with a DUPLICATE_VISIBILITY warning, not an error. For example, [LOCAL, HIDDEN,
     * LOCAL] gives {LOCAL, HIDDEN} and one warning; empty input gives an empty set, never null.
     */
    private EnumSet<ArtifactVisibility> getVisibility(final List<XsdArtifactVisibility> xsdVisibilities, final OperationResult result)
    {
        assert xsdVisibilities != null : "Parameter 'xsdVisibilities' of method 'getVisibility' must not be null";
        assert result != null : "Parameter 'result' of method 'getVisibility' must not be null";

        final EnumSet<ArtifactVisibility> visibilities = EnumSet.noneOf(ArtifactVisibility.class);
        if (!xsdVisibilities.isEmpty())
        {
            for (XsdArtifactVisibility nextXsdVisibility : xsdVisibilities)
            {
                switch (nextXsdVisibility)
                {
                case LOCAL:
                    if (!visibilities.add(ArtifactVisibility.LOCAL))
                    {
                        result.addWarning(ArchitecturalViewPersistenceMessageCause.DUPLICATE_VISIBILITY, "Ignoring duplicate visibility: "
                                + XsdArtifactVisibility.LOCAL.toString());
                    }
                    break;
                case HIDDEN:
                    if (!visibilities.add(ArtifactVisibility.HIDDEN))
                    {
                        result.addWarning(ArchitecturalViewPersistenceMessageCause.DUPLICATE_VISIBILITY, "Ignoring duplicate visibility: "
                                + XsdArtifactVisibility.HIDDEN.toString());
                    }
                    break;
                default:
                    assert false : "Unhandled visibility: " + nextXsdVisibility;
                }
            }
        }
        return visibilities;
    }

    /**
     * The switch dereferences the getter's value, so it must be non-null. That includes operations
     * saved as MIXED, whose attribute addXsdPresentationModeInformation leaves out.
     */
    private PresentationMode getPresentationMode(XsdOperation xsdOperation)
    {
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'getPresentationMode' must not be null";

        switch (xsdOperation.getPresentationMode())
        {
        case HIERARCHICAL:
            return PresentationMode.HIERARCHICAL;
        case MIXED:
            return PresentationMode.MIXED;
        case FLAT:
            return PresentationMode.FLAT;
        case NONE:
            return PresentationMode.NONE;
        default:
            assert false : "Unhandled presentation mode: " + xsdOperation.getPresentationMode();
            return null;
        }
    }

    /**
     * Removes duplicate paths while keeping first-seen order; each later repeat is dropped with a
     * DUPLICATE_PATH warning. For example, [a/b, c, a/b] gives [a/b, c] and one warning. Null or
     * empty input returns Collections.emptyList(), which cannot be modified; otherwise a new
     * modifiable ArrayList is returned.
     */
    private List<String> getPaths(final List<String> xsdPaths, final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'getPaths' must not be null";

        if (xsdPaths != null && !xsdPaths.isEmpty())
        {
            //use set to produce final collection to check for duplicated paths during import
            final Set<String> paths = new LinkedHashSet<>();
            for (final String nextXsdPath : xsdPaths)
            {
                if (!paths.add(nextXsdPath))
                {
                    result.addWarning(ArchitecturalViewPersistenceMessageCause.DUPLICATE_PATH, "Ignoring duplicate path: " + nextXsdPath);
                }
            }
            return new ArrayList<>(paths);
        }
        return Collections.emptyList();
    }

    /**
     * Rebuilds a manual filter from the Xsd pattern lists and sets it on an operation that already
     * exists. Every problem found is reported as a warning carrying contextInfo, so filter
     * problems never fail a load.
     */
    private void createFilter(final XsdArtifactFilterOperation xsdOperation, final ArtifactFilterOperation operation, final String contextInfo,
            final OperationResult result)
    {
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'createFilter' must not be null";
        assert operation != null : "Parameter 'operation' of method 'createFilter' must not be null";
        assert contextInfo != null && contextInfo.length() > 0 : "Parameter 'contextInfo' of method 'createFilter' must not be empty";
        assert result != null : "Parameter 'result' of method 'createFilter' must not be null";

        final List<String> includes = xsdOperation.getInclude();
        final List<String> excludes = xsdOperation.getExclude();
        // When both lists are empty, nothing happens and the operation's filter is left untouched.
        if ((includes != null && !includes.isEmpty()) || (excludes != null && !excludes.isEmpty()))
        {
            List<String> addIncludes = new ArrayList<>();
            List<String> addExcludes = new ArrayList<>();
            // One set covers both loops, so a pattern already seen among the includes counts as a
            // duplicate when it appears again among the excludes. For example, includes [x] and
            // excludes [x, y] keep include x and exclude y, with one duplicate warning for x.
            Set<String> added = new HashSet<>();
            for (String next : includes)
            {
                if (added.add(next))
                {
                    // Only the first occurrence of a pattern is parsed, and it is kept only if the
                    // parser reports it valid; the warning text carries the parser's error
                    // message.
                    ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(next, false, false, m_provider);
                    if (nextInfo.isValid())
                    {
                        addIncludes.add(next);
                    }
                    else
                    {
                        result.addWarning(ArchitecturalViewPersistenceMessageCause.INVALID_FILTER_PATTERN, "Ignored invalid include pattern: "
                                + nextInfo.getErrorMessage() + " [" + contextInfo + "]");
                    }
                }
                else
                {
                    // Duplicates and invalid patterns share the INVALID_FILTER_PATTERN cause and
                    // can be told apart only by the message text.
                    result.addWarning(ArchitecturalViewPersistenceMessageCause.INVALID_FILTER_PATTERN, "Ignored duplicate pattern: " + next + " ["
                            + contextInfo + "]");
                }
            }
            for (String next : excludes)
            {
                if (added.add(next))
                {
                    ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(next, false, false, m_provider);
                    if (nextInfo.isValid())
                    {
                        addExcludes.add(next);
                    }
                    else
                    {
                        result.addWarning(ArchitecturalViewPersistenceMessageCause.INVALID_FILTER_PATTERN, "Ignored invalid exclude pattern: "
                                + nextInfo.getErrorMessage() + " [" + contextInfo + "]");
                    }
                }
                else
                {
                    result.addWarning(ArchitecturalViewPersistenceMessageCause.INVALID_FILTER_PATTERN, "Ignored duplicate pattern: " + next + " ["
                            + contextInfo + "]");
                }
            }
            // A filter is set only if at least one include survived. Excludes alone define no
            // filter and are dropped with a single warning, however many there are. For example,
            // all includes invalid and excludes [y] give no filter, one warning per invalid
            // include and one for the ignored excludes.
            if (!addIncludes.isEmpty())
            {
                operation.setManualFilter(new ManualFilter(addIncludes, addExcludes));
            }
            else
            {
                if (!addExcludes.isEmpty())
                {
                    result.addWarning(ArchitecturalViewPersistenceMessageCause.INVALID_FILTER_PATTERN,
                            "Ignored exclude patterns since no include patterns are defined [" + contextInfo + "]");
                }
            }
        }
    }

    /**
     * Passes each of the four Xsd property values through its converter; the mode converters
     * assert non-null input, and visibility duplicates are reported through result.
     */
    private ArtifactProperties createArtifactProperties(final XsdArtifactPropertiesOperation xsdOperation, final OperationResult result)
    {
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'createArtifactProperties' must not be null";
        assert result != null : "Parameter 'result' of method 'createArtifactProperties' must not be null";

        return new ArtifactProperties(getIncomingDependencyMode(xsdOperation.getIncomingDependencyMode()),
                getOutgoingDependencyMode(xsdOperation.getOutgoingDependencyMode()), getAssignmentMode(xsdOperation.getAssignmentMode()),
                getVisibility(xsdOperation.getVisibility(), result));
    }

    /**
     * Inverse of addXsdOperation: an instanceof chain over the Xsd types builds the model
     * operation with the parent list as its first argument and appends it. The first matching
     * branch wins here as well. The creation, edit, delete and hide branches pass their element
     * lists through getPaths to remove duplicates.
     */
    private void createOperation(final XsdOperation xsdOperation, final ArchitecturalViewOperationList operations, final OperationResult result)
    {
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'createOperation' must not be null";
        assert operations != null : "Parameter 'operations' of method 'createOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'createOperation' must not be null";

        ArchitecturalViewOperation operation = null;
        if (xsdOperation instanceof XsdCreateArtifactFromElementsOperation)
        {
            final XsdCreateArtifactFromElementsOperation xsdCreateOperation = (XsdCreateArtifactFromElementsOperation) xsdOperation;
            operation = new CreateArtifactFromElementsOperation(operations, getPresentationMode(xsdOperation), xsdCreateOperation.getTargetParent(),
                    xsdCreateOperation.getTargetPos(), createArtifactProperties(xsdCreateOperation, result), xsdCreateOperation.getName(),
                    getPaths(xsdCreateOperation.getElement(), result));
        }
        else if (xsdOperation instanceof XsdCreateArtifactOperation)
        {
            final XsdCreateArtifactOperation xsdCreateOperation = (XsdCreateArtifactOperation) xsdOperation;
            operation = new CreateArtifactOperation(operations, getPresentationMode(xsdOperation), xsdCreateOperation.getTargetParent(),
                    xsdCreateOperation.getTargetPos(), createArtifactProperties(xsdCreateOperation, result), xsdCreateOperation.getName());
            // The filter is applied after construction because createFilter sets it on an existing
            // operation. The context string names the Xsd type and the artifact, for example
            // "xsdCreateArtifactOperation 'UI'".
            createFilter(xsdCreateOperation, (CreateArtifactOperation) operation,
                    "xsdCreateArtifactOperation '" + xsdCreateOperation.getName() + "'", result);
        }
        else if (xsdOperation instanceof XsdCreateArtifactsForElementsOperation)
        {
            final XsdCreateArtifactsForElementsOperation xsdCreateOperation = (XsdCreateArtifactsForElementsOperation) xsdOperation;
            operation = new CreateArtifactsForElementsOperation(operations, getPresentationMode(xsdOperation), xsdCreateOperation.getTargetParent(),
                    xsdCreateOperation.getTargetPos(), createArtifactProperties(xsdCreateOperation, result),
                    getPaths(xsdCreateOperation.getElement(), result));
        }
        else if (xsdOperation instanceof XsdEditArtifactOperation)
        {
            final XsdEditArtifactOperation xsdEditOperation = (XsdEditArtifactOperation) xsdOperation;
            operation = new EditArtifactOperation(operations, getPresentationMode(xsdOperation), xsdEditOperation.getTargetParent(),
                    xsdEditOperation.getTargetPos(), createArtifactProperties(xsdEditOperation, result), xsdEditOperation.getElement(),
                    xsdEditOperation.getName());
            createFilter(xsdEditOperation, (EditArtifactOperation) operation, "xsdEditArtifactOperation '" + xsdEditOperation.getName() + "'", result);
        }
        else if (xsdOperation instanceof XsdEditArtifactsOperation)
        {
            final XsdEditArtifactsOperation xsdEditOperation = (XsdEditArtifactsOperation) xsdOperation;
            operation = new EditArtifactsOperation(operations, getPresentationMode(xsdOperation), xsdEditOperation.getTargetParent(),
                    xsdEditOperation.getTargetPos(), createArtifactProperties(xsdEditOperation, result),
                    getPaths(xsdEditOperation.getElement(), result));
        }
        else if (xsdOperation instanceof XsdMoveElementsOperation)
        {
            final XsdMoveElementsOperation xsdMoveOperation = (XsdMoveElementsOperation) xsdOperation;
            operation = new MoveElementsOperation(operations, getPresentationMode(xsdMoveOperation), xsdMoveOperation.getTargetParent(),
                    xsdMoveOperation.getTargetPos(), xsdMoveOperation.getElement());
        }
        else if (xsdOperation instanceof XsdDeleteElementsOperation)
        {
            final XsdDeleteElementsOperation xsdDeleteOperation = (XsdDeleteElementsOperation) xsdOperation;
            operation = new DeleteElementsOperation(operations, getPresentationMode(xsdOperation), getPaths(xsdDeleteOperation.getElement(), result));
        }
        else if (xsdOperation instanceof XsdHideElementsOperation)
        {
            final XsdHideElementsOperation xsdHideOperation = (XsdHideElementsOperation) xsdOperation;
            operation = new HideElementsOperation(operations, getPresentationMode(xsdOperation), getPaths(xsdHideOperation.getElement(), result));
        }
        else if (xsdOperation instanceof XsdCreateAllowedArtifactConnectionOperation)
        {
            final XsdCreateAllowedArtifactConnectionOperation xsdDependencyOperation = (XsdCreateAllowedArtifactConnectionOperation) xsdOperation;
            operation = new CreateAllowedArtifactConnectionOperation(operations, getPresentationMode(xsdOperation), xsdDependencyOperation.getFrom(),
                    xsdDependencyOperation.getTo());
        }
        else if (xsdOperation instanceof XsdDeleteDependenciesOperation)
        {
            // Each Xsd dependency becomes a descriptor built from its from and to paths and its
            // aggregated flags. The list keeps file order and is not checked for duplicates.
            final XsdDeleteDependenciesOperation xsdDependenciesOperation = (XsdDeleteDependenciesOperation) xsdOperation;
            List<ArchitecturalViewDependencyDescriptor> dependencies = new ArrayList<>();
            xsdDependenciesOperation.getDependency().forEach(
                    d -> dependencies.add(new ArchitecturalViewDependencyDescriptor(d.getFrom(), d.isFromAggregated(), d.getTo(), d
                            .isToAggregated(), -1)));
            operation = new DeleteDependenciesOperation(operations, getPresentationMode(xsdOperation), dependencies);
        }
        else if (xsdOperation instanceof XsdCreateElementOperation)
        {
            final XsdCreateElementOperation xsdCreateOperation = (XsdCreateElementOperation) xsdOperation;
            operation = new CreateElementOperation(operations, getPresentationMode(xsdOperation), xsdCreateOperation.getTargetParent(),
                    xsdCreateOperation.getTargetPos(), getElementType(xsdCreateOperation.getType()), xsdCreateOperation.getName());
        }
        else if (xsdOperation instanceof XsdRenameElementOperation)
        {
            final XsdRenameElementOperation xsdRenameOperation = (XsdRenameElementOperation) xsdOperation;
            operation = new RenameElementOperation(operations, getPresentationMode(xsdOperation), xsdRenameOperation.getElement(),
                    xsdRenameOperation.getName());
        }
        else if (xsdOperation instanceof XsdCreateFindingOperation)
        {
            final XsdCreateFindingOperation xsdCreateFindingOperation = (XsdCreateFindingOperation) xsdOperation;
            operation = new CreateFindingOperation(operations, getPresentationMode(xsdOperation), xsdCreateFindingOperation.getName(),
                    xsdCreateFindingOperation.getDescription(), xsdCreateFindingOperation.isIgnoreViolations(),
                    xsdCreateFindingOperation.getParserDependency());
        }

        // An Xsd type without a branch reaches only this assertion, so a new operation type needs
        // branches both here and in addXsdOperation.
        assert operation != null : "'operation' of method 'createOperation' must not be null - unhandled operation: "
                + xsdOperation.getClass().getName();
        operations.addChild(operation);
    }

    /**
     * Applies a validated Xsd tree to the given model file and records problems in result. The
     * version check comes first, and if it fails nothing else is applied. After that come the
     * description, the base, the structure mode and then the operations in file order.
     */
    private void createPojo(final ArchitecturalViewFile architecturalViewFile, final XsdArchitecturalView xsdArchitecturalView,
            final OperationResult result)
    {
        assert architecturalViewFile != null : "Parameter 'architecturalViewFile' of method 'createPojo' must not be null";
        assert xsdArchitecturalView != null : "Parameter 'xsdArchitecturalView' of method 'createPojo' must not be null";

        final String versionFromPersistenceAsString = xsdArchitecturalView.getVersion();
        // Version.create yields null for a string it cannot parse, which the check below treats as
        // WRONG_FORMAT. Beyond that null check, the parsed version is not used here.
        final Version versionFromPersistence = Version.create(versionFromPersistenceAsString);

        if (versionFromPersistence == null)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Version read from persistence: '" + versionFromPersistenceAsString + "'");
            return;
        }

        final String xsdDescription = xsdArchitecturalView.getDescription();
        // A missing or empty description leaves the model's current description in place instead
        // of clearing it.
        if (xsdDescription != null && !xsdDescription.isEmpty())
        {
            architecturalViewFile.setDescription(xsdDescription);
        }

        final String xsdBasedOn = xsdArchitecturalView.getBasedOn();
        // An empty basedOn is normalized to null, so an empty attribute and a missing one load the
        // same way.
        architecturalViewFile.setBasedOn(xsdBasedOn != null && !xsdBasedOn.isEmpty() ? xsdBasedOn : null);

        try
        {
            // The Xsd enum's value string is mapped through fromStandardName. An
            // IllegalArgumentException is recorded as WRONG_FORMAT but does not stop loading: the
            // model keeps its previous structure mode and the operations are still read.
            architecturalViewFile.setStructureMode(ExplorationViewStructureMode.fromStandardName(xsdArchitecturalView.getStructureMode().value()));
        }
        catch (IllegalArgumentException e)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Wrong structure mode format: '" + xsdArchitecturalView.getStructureMode().name() + "'");
        }

        // The operation list must already exist as a unique child of the file; this method does
        // not create it.
        final ArchitecturalViewOperationList operations = architecturalViewFile.getUniqueExistingChild(ArchitecturalViewOperationList.class);
        for (final XsdOperation nextXsdOperation : xsdArchitecturalView.getOperation())
        {
            createOperation(nextXsdOperation, operations, result);
        }
    }
}

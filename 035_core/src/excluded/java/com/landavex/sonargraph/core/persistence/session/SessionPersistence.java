/*
 * Converts a Session model to and from an XML document, using the JAXB-bound Xsd types and
 * ObjectFactory of this same package. Saving runs createXsdSession, which copies session fields
 * and hands each SessionOperation to addXsdOperation and its helper methods, then writes the tree
 * through a JaxbAdapter. Loading parses a stream in internLoadFromStream, and only if that
 * succeeds does createPojo fill the caller's Session and rebuild its operations via
 * createOperation. The version, the pattern provider, the persistence context and the factory are
 * set once in the constructor and shared by every call. I/O and validation problems are reported
 * as errors or warnings in an OperationResult rather than thrown.
 */
package com.landavex.sonargraph.core.persistence.session;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.ResourceProviderRegistry;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.model.architecture.IAssignableAttributeRetrieverProvider;
import com.landavex.sonargraph.core.model.architecture.ParsedPatternInfo;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.session.ArtifactAssignmentMode;
import com.landavex.sonargraph.core.model.session.ArtifactFilterOperation;
import com.landavex.sonargraph.core.model.session.ArtifactIncomingDependencyMode;
import com.landavex.sonargraph.core.model.session.ArtifactOutgoingDependencyMode;
import com.landavex.sonargraph.core.model.session.ArtifactPropertiesOperation;
import com.landavex.sonargraph.core.model.session.ArtifactVisibility;
import com.landavex.sonargraph.core.model.session.CreateAllowedArtifactConnectionOperation;
import com.landavex.sonargraph.core.model.session.CreateMultipleArtifactsForElementsOperation;
import com.landavex.sonargraph.core.model.session.CreateSingleArtifactFromElementsOperation;
import com.landavex.sonargraph.core.model.session.CreateSingleArtifactOperation;
import com.landavex.sonargraph.core.model.session.DeleteDependencyOperation;
import com.landavex.sonargraph.core.model.session.DeleteElementsOperation;
import com.landavex.sonargraph.core.model.session.EditMultipleArtifactsOperation;
import com.landavex.sonargraph.core.model.session.EditSingleArtifactOperation;
import com.landavex.sonargraph.core.model.session.HideElementsOperation;
import com.landavex.sonargraph.core.model.session.ManualFilter;
import com.landavex.sonargraph.core.model.session.MoveElementsOperation;
import com.landavex.sonargraph.core.model.session.Session;
import com.landavex.sonargraph.core.model.session.SessionOperation;
import com.landavex.sonargraph.core.model.session.SessionOperations;
import com.landavex.sonargraph.core.model.session.SessionStructureMode;
import com.landavex.sonargraph.core.model.session.TargetParentOperation;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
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
 * Holds no per-call state, so one instance can save and load any number of sessions; every save
 * and load builds a fresh JaxbAdapter from the shared persistence context.
 */
public final class SessionPersistence
{
    /**
     * Names this class's own package, which is where the generated ObjectFactory and Xsd types
     * live; XmlPersistenceContext receives it as the binding package.
     */
    private static final String XSD_PACKAGE_NAME = "com.landavex.sonargraph.core.persistence.session";
    /**
     * Resource path of the session schema, given without extension; the constructor resolves it as
     * an XSD resource through CoreResourceProviderAdapter.
     */
    private static final String SCHEMA_URL = "com/landavex/sonargraph/core/persistence/session/session";

    /**
     * Version text that createXsdSession writes into every saved document; createPojo checks only
     * that a loaded version parses and never compares it with this value.
     */
    private final Version m_version;
    /**
     * Passed to ParsedPatternInfo.parsePattern when createFilter checks each include and exclude
     * pattern read back from a file.
     */
    private final IAssignableAttributeRetrieverProvider m_provider;

    /**
     * Built once from the package name and the resolved schema URL; createJaxbAadpter wraps it in
     * a new adapter on each use.
     */
    private final XmlPersistenceContext m_persistenceContext;
    /**
     * Creates every Xsd node and the root JAXBElement when a session is written out.
     */
    private final ObjectFactory m_xsdFactory;

    /**
     * Both arguments are required (asserted); the schema resource is looked up here once, so a
     * missing XSD affects the context for the whole lifetime of the instance.
     */
    public SessionPersistence(final Version version, final IAssignableAttributeRetrieverProvider provider)
    {
        assert version != null : "Parameter 'version' of method 'VirtualModelPersistence' must not be null";
        assert provider != null : "Parameter 'provider' of method 'SessionPersistence' must not be null";

        m_version = version;
        m_provider = provider;

        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME,
                CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
        m_xsdFactory = new ObjectFactory();
    }

    /**
     * Uses the class loader of the generated ObjectFactory so that JAXB can find the bound classes
     * of this package.
     */
    private JaxbAdapter<JAXBElement<XsdSession>> createJaxbAadpter()
    {
        return new JaxbAdapter<>(m_persistenceContext, ObjectFactory.class.getClassLoader());
    }

    /**
     * Writes the session to the file it reports via getFile and returns a result named after that
     * file. The XML tree is built before any file access, so conversion happens even when writing
     * later fails. An IOException from opening, writing or closing the stream becomes a
     * WRITE_ERROR carrying the absolute path. The stream is closed by try-with-resources in every
     * case.
     */
    public OperationResult save(final Session session)
    {
        assert session != null : "Parameter 'session' of method 'save' must not be null";

        final JAXBElement<XsdSession> xsdSession = createXsdSession(session);

        final TFile file = session.getFile();

        //Create output directory if it does not exist.
        final TFile modelsDir = file.getParentFile();
        // Creates the parent when it is missing or when that path is not a directory; the boolean
        // returned by mkdir is not checked here.
        if (!modelsDir.exists() || !modelsDir.isDirectory())
        {
            modelsDir.mkdir();
        }

        // Labels the result with the bare file name, so a file called demo.xml yields "Persist
        // session 'demo'".
        final OperationResult result = new OperationResult("Persist session '" + FileUtility.getFileNameWithoutExtension(file) + "'");
        try (OutputStream outputStream = new TFileOutputStream(file);)
        {
            createJaxbAadpter().save(xsdSession, outputStream);

        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex, "Failed to save session file '" + file.getNormalizedAbsolutePath() + "'");
        }
        return result;
    }

    /**
     * Copies the target parent as is. A target position of -1 is left out of the XML, so for
     * example 3 is written while -1 produces no position attribute at all. On load,
     * createOperation passes getTargetPos straight to the operation constructors.
     */
    private void addXsdArtifactTargetParentInformation(final TargetParentOperation operation, final XsdTargetParentOperation xsdOperation)
    {
        assert operation != null : "Parameter 'operation' of method 'addXsdArtifactTargetParentInformation' must not be null";
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'addXsdArtifactTargetParentInformation' must not be null";

        xsdOperation.setTargetParent(operation.getTargetParent());

        final int targetPos = operation.getTargetPos();
        if (targetPos != -1)
        {
            xsdOperation.setTargetPos(targetPos);
        }
    }

    /**
     * Fills the artifact property fields shared by the create and edit operations, starting with
     * the target parent. Each mode is written only when it differs from a base value: NONE,
     * UNRESTRICTED and STANDARD produce no element. Loading reads these back through
     * getIncomingDependencyMode, getOutgoingDependencyMode and getAssignmentMode, and the last two
     * assert a non-null value.
     */
    private void addXsdArtifactPropertiesInformation(final ArtifactPropertiesOperation operation, final XsdArtifactPropertiesOperation xsdOperation)
    {
        assert operation != null : "Parameter 'operation' of method 'addXsdArtifactPropertiesInformation' must not be null";
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'addXsdArtifactPropertiesInformation' must not be null";

        addXsdArtifactTargetParentInformation(operation, xsdOperation);

        // An incoming mode of NONE is not written. On load, getIncomingDependencyMode then falls
        // back to the isPublic flag.
        switch (operation.getIncomingDependencyMode())
        {
        case NONE:
            break;
        case PUBLIC:
            xsdOperation.setIncomingDependencyMode(XsdArtifactIncomingDependencyMode.PUBLIC);
            break;
        default:
            assert false : "Unhandled incoming dependency mode: " + operation.getIncomingDependencyMode();
        }

        switch (operation.getOutgoingDependencyMode())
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
            assert false : "Unhandled outgoing dependency mode: " + operation.getOutgoingDependencyMode();
        }

        switch (operation.getAssignmentMode())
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
            assert false : "Unhandled assignment mode: " + operation.getAssignmentMode();
        }

        // Appends one XML entry per visibility, in the order the operation returns them; on load,
        // getVisibility collapses any repeats and warns about them.
        for (final ArtifactVisibility nextVisibility : operation.getVisibility())
        {
            switch (nextVisibility)
            {
            case HIDDEN:
                xsdOperation.getVisibility().add(XsdArtifactVisibility.HIDDEN);
                break;
            case LOCAL:
                xsdOperation.getVisibility().add(XsdArtifactVisibility.LOCAL);
                break;
            default:
                assert false : "Unhandled visibility: " + nextVisibility;
            }
        }
    }

    /**
     * Only HIERARCHICAL and FLAT are written; MIXED leaves the presentation mode unset.
     * getPresentationMode maps MIXED back if the parsed document carries it.
     */
    private void addXsdPresentationModeInformation(final CreateMultipleArtifactsForElementsOperation operation,
            final XsdCreateMultipleArtifactsForElementsOperation xsdOperation)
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
        default:
            assert false : "Unhandled presentation mode: " + operation.getPresentationMode();
        }
    }

    /**
     * A null manual filter writes no include or exclude entries. On load, createFilter treats
     * empty include and exclude lists as having no filter and leaves the manual filter unset.
     */
    private void addXsdFilter(final ArtifactFilterOperation operation, final XsdArtifactFilterOperation xsdOperation)
    {
        assert operation != null : "Parameter 'operation' of method 'addXsdFilter' must not be null";
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'addXsdFilter' must not be null";

        final ManualFilter manualFilter = operation.getManualFilter();
        if (manualFilter != null)
        {
            // Includes and excludes are copied verbatim here; validation, duplicate removal and
            // the rule that excludes need at least one include are applied only when loading, in
            // createFilter.
            manualFilter.getIncludes().forEach(i -> xsdOperation.getInclude().add(i));
            manualFilter.getExcludes().forEach(i -> xsdOperation.getExclude().add(i));
        }
    }

    /**
     * Maps one model operation to its Xsd counterpart and appends it to the session's operation
     * list. Dispatch is by an instanceof chain in which the first match wins, so if one of these
     * operation types extends another, the more specific test has to come before the more general
     * one. A type with no branch trips the assertion at the end.
     */
    private void addXsdOperation(final SessionOperation operation, final XsdSession xsdSession)
    {
        assert xsdSession != null : "Parameter 'xsdSession' of method 'addXsdOperation' must not be null";
        assert operation != null : "Parameter 'operation' of method 'addXsdOperation' must not be null";

        XsdOperation xsdOperation = null;
        // Stores the properties, the name and the assignable paths; unlike the plain
        // single-artifact branch below, no manual filter is written here.
        if (operation instanceof CreateSingleArtifactFromElementsOperation)
        {
            final CreateSingleArtifactFromElementsOperation createOperation = (CreateSingleArtifactFromElementsOperation) operation;
            final XsdCreateSingleArtifactFromElementsOperation xsdCreateOperation = m_xsdFactory.createXsdCreateSingleArtifactFromElementsOperation();
            addXsdArtifactPropertiesInformation(createOperation, xsdCreateOperation);

            xsdCreateOperation.setName(createOperation.getArtifactName());
            // Paths are copied in iteration order; on load, getPaths removes duplicates and keeps
            // the first occurrence.
            for (final String nextFromElementPath : createOperation.getAssignablePaths())
            {
                xsdCreateOperation.getPath().add(nextFromElementPath);
            }
            xsdOperation = xsdCreateOperation;
        }
        else if (operation instanceof CreateSingleArtifactOperation)
        {
            // Carries properties, name and an optional manual filter, but no element paths.
            final CreateSingleArtifactOperation createOperation = (CreateSingleArtifactOperation) operation;
            final XsdCreateSingleArtifactOperation xsdCreateOperation = m_xsdFactory.createXsdCreateSingleArtifactOperation();
            addXsdArtifactPropertiesInformation(createOperation, xsdCreateOperation);
            xsdCreateOperation.setName(createOperation.getArtifactName());
            addXsdFilter(createOperation, xsdCreateOperation);
            xsdOperation = xsdCreateOperation;
        }
        else if (operation instanceof CreateMultipleArtifactsForElementsOperation)
        {
            // Carries properties, a presentation mode and the element paths, but no name and no
            // filter.
            final CreateMultipleArtifactsForElementsOperation createOperation = (CreateMultipleArtifactsForElementsOperation) operation;
            final XsdCreateMultipleArtifactsForElementsOperation xsdCreateOperation = m_xsdFactory.createXsdCreateMultipleArtifactsForElementsOperation();
            addXsdArtifactPropertiesInformation(createOperation, xsdCreateOperation);
            addXsdPresentationModeInformation(createOperation, xsdCreateOperation);

            for (final String nextForElementPath : createOperation.getAssignablePaths())
            {
                xsdCreateOperation.getPath().add(nextForElementPath);
            }
            xsdOperation = xsdCreateOperation;
        }
        else if (operation instanceof EditSingleArtifactOperation)
        {
            // Edit of one artifact identified by its path. It stores the new name and an optional
            // filter next to the shared properties.
            final EditSingleArtifactOperation editOperation = (EditSingleArtifactOperation) operation;
            final XsdEditSingleArtifactOperation xsdEditOperation = m_xsdFactory.createXsdEditSingleArtifactOperation();
            addXsdArtifactPropertiesInformation(editOperation, xsdEditOperation);
            xsdEditOperation.setPath(editOperation.getArtifactPath());
            xsdEditOperation.setName(editOperation.getArtifactName());
            addXsdFilter(editOperation, xsdEditOperation);
            xsdOperation = xsdEditOperation;
        }
        else if (operation instanceof EditMultipleArtifactsOperation)
        {
            // Only properties and the list of artifact paths are written; there is no name and no
            // filter.
            final EditMultipleArtifactsOperation editOperation = (EditMultipleArtifactsOperation) operation;
            final XsdEditMultipleArtifactsOperation xsdEditOperation = m_xsdFactory.createXsdEditMultipleArtifactsOperation();
            addXsdArtifactPropertiesInformation(editOperation, xsdEditOperation);

            for (final String nextArtifactRelativePath : editOperation.getArtifactPaths())
            {
                xsdEditOperation.getPath().add(nextArtifactRelativePath);
            }
            xsdOperation = xsdEditOperation;
        }
        else if (operation instanceof MoveElementsOperation)
        {
            // Stores the target parent and position but none of the artifact properties, since a
            // move takes only a destination.
            final MoveElementsOperation moveOperation = (MoveElementsOperation) operation;
            final XsdMoveElementsOperation xsdMoveOperation = m_xsdFactory.createXsdMoveElementsOperation();
            addXsdArtifactTargetParentInformation(moveOperation, xsdMoveOperation);

            for (final String nextArtifactRelativePath : moveOperation.getPaths())
            {
                xsdMoveOperation.getPath().add(nextArtifactRelativePath);
            }
            xsdOperation = xsdMoveOperation;
        }
        else if (operation instanceof DeleteElementsOperation)
        {
            // Delete and hide below carry nothing but their path lists.
            final DeleteElementsOperation deleteOperation = (DeleteElementsOperation) operation;
            final XsdDeleteElementsOperation xsdDeleteOperation = m_xsdFactory.createXsdDeleteElementsOperation();

            for (final String nextArtifactRelativePath : deleteOperation.getPaths())
            {
                xsdDeleteOperation.getPath().add(nextArtifactRelativePath);
            }
            xsdOperation = xsdDeleteOperation;
        }
        else if (operation instanceof HideElementsOperation)
        {
            final HideElementsOperation hideOperation = (HideElementsOperation) operation;
            final XsdHideElementsOperation xsdHideOperation = m_xsdFactory.createXsdHideElementsOperation();

            for (final String nextArtifactRelativePath : hideOperation.getPaths())
            {
                xsdHideOperation.getPath().add(nextArtifactRelativePath);
            }
            xsdOperation = xsdHideOperation;
        }
        else if (operation instanceof CreateAllowedArtifactConnectionOperation)
        {
            // Connection operations store only the from and to values, with no properties or
            // paths.
            final CreateAllowedArtifactConnectionOperation dependencyOperation = (CreateAllowedArtifactConnectionOperation) operation;
            final XsdCreateAllowedArtifactConnectionOperation xsdDependencyOperation = m_xsdFactory.createXsdCreateAllowedArtifactConnectionOperation();
            xsdDependencyOperation.setFrom(dependencyOperation.getFrom());
            xsdDependencyOperation.setTo(dependencyOperation.getTo());
            xsdOperation = xsdDependencyOperation;
        }
        else if (operation instanceof DeleteDependencyOperation)
        {
            final DeleteDependencyOperation dependencyOperation = (DeleteDependencyOperation) operation;
            final XsdDeleteDependencyOperation xsdDependencyOperation = m_xsdFactory.createXsdDeleteDependencyOperation();
            xsdDependencyOperation.setFrom(dependencyOperation.getFrom());
            xsdDependencyOperation.setTo(dependencyOperation.getTo());
            xsdOperation = xsdDependencyOperation;
        }

        // Reached with null only when no branch above matched the runtime type of the operation.
        assert xsdOperation != null : "'xsdOperation' of method 'addXsdOperation' must not be null - unhandled operation: "
                + operation.getClass().getName();
        xsdSession.getOperation().add(xsdOperation);
    }

    /**
     * Builds the root element that the adapter marshals. The version is always written.
     * Description and basedOn are written only when non-null and non-empty, so an empty string and
     * null both leave the element out, and on load the session keeps its own values in that case.
     * Each structure mode maps one to one onto its Xsd constant. Operations are then appended in
     * child order.
     */
    private JAXBElement<XsdSession> createXsdSession(final Session session)
    {
        assert session != null : "Parameter 'session' of method 'createXsdSession' must not be null";

        final XsdSession xsdSession = m_xsdFactory.createXsdSession();
        // The JAXBElement wraps the same XsdSession instance that the following lines fill, so
        // changes made after this call still appear in the returned element.
        final JAXBElement<XsdSession> element = m_xsdFactory.createSession(xsdSession);

        xsdSession.setVersion(m_version.toString());

        final String description = session.getDescription();
        if (description != null && !description.isEmpty())
        {
            xsdSession.setDescription(description);
        }

        final String basedOn = session.getBasedOn();
        if (basedOn != null && !basedOn.isEmpty())
        {
            xsdSession.setBasedOn(basedOn);
        }

        final SessionStructureMode structureMode = session.getStructureMode();
        switch (structureMode)
        {
        case PHYSICAL_WITHOUT_ROOT_DIRECTORIES:
            xsdSession.setStructureMode(XsdStructureMode.PHYSICAL_WITHOUT_ROOT_DIRECTORIES);
            break;

        case PHYSICAL_WITH_ROOT_DIRECTORIES:
            xsdSession.setStructureMode(XsdStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES);
            break;

        case LOGICAL_MODULE_SCOPE:
            xsdSession.setStructureMode(XsdStructureMode.LOGICAL_MODULE_SCOPE);
            break;

        case LOGICAL_SYSTEM_SCOPE:
            xsdSession.setStructureMode(XsdStructureMode.LOGICAL_SYSTEM_SCOPE);
            break;

        default:
            assert false : "Unhandled structure mode: " + structureMode;
        }

        // Operations are written in the order getChildren yields them. On load, createPojo re-adds
        // them in document order through addChild, so the sequence survives a round trip.
        session.getUniqueExistingChild(SessionOperations.class).getChildren(SessionOperation.class).forEach(o -> addXsdOperation(o, xsdSession));

        return element;
    }

    /**
     * Stream variant used when the caller owns the target. It neither creates directories nor
     * closes the stream, and it adds any IOException to the caller's result as a WRITE_ERROR
     * without a file path.
     */
    public void save(final Session session, final OutputStream outputStream, final OperationResult result)
    {
        assert session != null : "Parameter 'session' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        try
        {
            final JAXBElement<XsdSession> xsdModel = createXsdSession(session);
            createJaxbAadpter().save(xsdModel, outputStream);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }

    /**
     * Parses the stream and, only if no error was recorded, stores the unmarshalled XsdSession as
     * the outcome. The ValidationEventHandlerImpl writes schema validation problems into the same
     * result, and the session is used only for its identifying path in messages. Callers must
     * check isSuccess before using the outcome, which otherwise stays unset.
     */
    private OperationResultWithOutcome<XsdSession> internLoadFromStream(final InputStream inputStream, final Session session)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert session != null : "Parameter 'session' of method 'internLoadFromStream' must not be null";

        final OperationResultWithOutcome<XsdSession> result = new OperationResultWithOutcome<>(
                "Loading model '" + session.getIdentifyingPath() + "' from stream");
        final JaxbAdapter<JAXBElement<XsdSession>> jaxbAdapter = createJaxbAadpter();
        final String sourceInfo = "Session '" + session.getIdentifyingPath() + "'";
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result, sourceInfo);

        final JAXBElement<XsdSession> xsdSession = jaxbAdapter.load(inputStream, eventHandler);
        // The return value of load is touched only after success, so a failed parse never
        // dereferences xsdSession here.
        if (result.isSuccess())
        {
            result.setOutcome(xsdSession.getValue());
        }
        return result;
    }

    /**
     * Opens the file, delegates the parse to internLoadFromStream and copies its messages and
     * outcome into a result named after the file. An IOException from opening, reading or closing
     * becomes a READ_ERROR with the absolute path. createPojo runs only when neither the parse nor
     * the I/O produced an error, and it adds its own messages to the same result before it is
     * returned.
     */
    public OperationResult load(final TFile file, final Session session)
    {
        assert file != null : "Parameter 'file' of method 'load' must not be null";
        assert session != null : "Parameter 'session' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdSession> result = new OperationResultWithOutcome<>("Load session from '" + file.getName() + "'");

        try (InputStream inputStream = new TFileInputStream(file);)
        {
            final OperationResultWithOutcome<XsdSession> loadResult = internLoadFromStream(inputStream, session);
            result.addMessagesFrom(loadResult);
            // Copies the outcome even when the parse failed; isSuccess below keeps such an unset
            // outcome away from createPojo.
            result.setOutcome(loadResult.getOutcome());

        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.READ_ERROR, ex, "Failed to load session from file '" + file.getNormalizedAbsolutePath() + "'");
        }

        if (result.isSuccess())
        {
            createPojo(session, result.getOutcome(), result);
        }
        return result;
    }

    /**
     * Stream variant of load. The caller owns the stream, and it stays open. The result of
     * internLoadFromStream is reused directly, so parse and conversion messages end up in one
     * result.
     */
    public OperationResult load(final InputStream inputStream, final Session session)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert session != null : "Parameter 'session' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdSession> result = internLoadFromStream(inputStream, session);
        if (result.isSuccess())
        {
            createPojo(session, result.getOutcome(), result);
        }
        return result;
    }

    /**
     * An explicit PUBLIC mode wins. Otherwise, whether the mode is absent or NONE, the legacy
     * isPublic flag decides. Traces: mode PUBLIC with isPublic false gives PUBLIC; mode NONE with
     * isPublic true gives PUBLIC; mode null with isPublic false gives NONE. An explicit NONE
     * therefore cannot override a true isPublic flag.
     */
    private ArtifactIncomingDependencyMode getIncomingDependencyMode(final XsdArtifactIncomingDependencyMode xsdMode, final boolean isPublic)
    {
        if (xsdMode != null)
        {
            switch (xsdMode)
            {
            case PUBLIC:
                return ArtifactIncomingDependencyMode.PUBLIC;

            case NONE:
                break;

            default:
                assert false : "Unhandled mode: " + xsdMode;
                return null;
            }
        }

        //Fall back to the 'isPublic' flag
        if (isPublic)
        {
            return ArtifactIncomingDependencyMode.PUBLIC;
        }
        return ArtifactIncomingDependencyMode.NONE;
    }

    /**
     * One-to-one mapping from the Xsd outgoing mode to the model enum; a null input is a broken
     * precondition, and an unmapped constant returns null after the assertion.
     */
    private ArtifactOutgoingDependencyMode getOutgoingDependencyMode(final XsdArtifactOutgoingDependencyMode xsdMode)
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
     * One-to-one mapping of the assignment mode with the same null and default handling as
     * getOutgoingDependencyMode.
     */
    private ArtifactAssignmentMode getAssignmentMode(final XsdArtifactAssignmentMode xsdMode)
    {
        assert xsdMode != null : "Parameter 'xsdMode' of method 'getAssignmentMode' must not be null";
        switch (xsdMode)
        {
        case STANDARD:
            return ArtifactAssignmentMode.STANDARD;

        case OPTIONAL:
            return ArtifactAssignmentMode.OPTIONAL;

        case DEPRECATED:
            return ArtifactAssignmentMode.DEPRECATED;

        default:
            assert false : "Unhandled mode: " + xsdMode;
            return null;
        }
    }

    /**
     * Returns a fresh mutable EnumSet, which is empty for an empty input list. Repeats are dropped
     * with one DUPLICATE_VISIBILITY warning each. For example, [HIDDEN, LOCAL, HIDDEN] yields
     * {HIDDEN, LOCAL} and a single warning for HIDDEN.
     */
    private EnumSet<ArtifactVisibility> getVisibility(final List<XsdArtifactVisibility> xsdVisibilities, final OperationResult result)
    {
        assert xsdVisibilities != null : "Parameter 'xsdVisibilities' of method 'getVisibility' must not be null";
        assert result != null : "Parameter 'result' of method 'getVisibility' must not be null";

        final EnumSet<ArtifactVisibility> visibilities = EnumSet.noneOf(ArtifactVisibility.class);

        if (xsdVisibilities == null || xsdVisibilities.isEmpty())
        {
            return visibilities;
        }

        for (final XsdArtifactVisibility nextXsdVisibility : xsdVisibilities)
        {
            switch (nextXsdVisibility)
            {
            case HIDDEN:
                if (!visibilities.add(ArtifactVisibility.HIDDEN))
                {
                    result.addWarning(SessionMessageCause.DUPLICATE_VISIBILITY,
                            "Ignoring duplicate visibility: " + XsdArtifactVisibility.HIDDEN);
                }
                break;

            case LOCAL:
                if (!visibilities.add(ArtifactVisibility.LOCAL))
                {
                    result.addWarning(SessionMessageCause.DUPLICATE_VISIBILITY,
                            "Ignoring duplicate visibility: " + XsdArtifactVisibility.LOCAL);
                }
                break;

            default:
                assert false : "Unhandled visibility: " + nextXsdVisibility;
            }
        }
        return visibilities;
    }

    /**
     * Maps all three presentation modes back, including MIXED, which the save side never writes; a
     * null input breaks the precondition.
     */
    private PresentationMode getPresentationMode(final XsdPresentationMode xsdPresentationMode)
    {
        assert xsdPresentationMode != null : "Parameter 'xsdPresentationMode' of method 'getPresentationMode' must not be null";
        switch (xsdPresentationMode)
        {
        case HIERARCHICAL:
            return PresentationMode.HIERARCHICAL;
        case MIXED:
            return PresentationMode.MIXED;

        case FLAT:
            return PresentationMode.FLAT;

        default:
            assert false : "Unhandled presentation mode: " + xsdPresentationMode;
            return null;
        }
    }

    /**
     * Removes duplicate paths and keeps the first occurrence in its original position; each repeat
     * adds a DUPLICATE_PATH warning. For example, [a, b, a] yields [a, b] and one warning. For a
     * null or empty input it returns Collections.emptyList(), which cannot be modified, while
     * every other input gets a new ArrayList.
     */
    private List<String> getPaths(final List<String> xsdPaths, final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'getPaths' must not be null";

        if (xsdPaths == null || xsdPaths.isEmpty())
        {
            return Collections.emptyList();
        }

        final Set<String> paths = new LinkedHashSet<>();
        for (final String nextXsdPath : xsdPaths)
        {
            if (!paths.add(nextXsdPath))
            {
                result.addWarning(SessionMessageCause.DUPLICATE_PATH, "Ignoring duplicate path: " + nextXsdPath);
            }
        }
        return new ArrayList<>(paths);
    }

    /**
     * Validates the include and exclude patterns read for one operation and installs a
     * ManualFilter only when at least one valid include remains. A single seen-set covers both
     * lists, so a pattern already listed as an include is rejected as a duplicate when it
     * reappears among the excludes. Trace: includes [p, p, q] with q invalid and excludes [p, r]
     * yield includes [p] and excludes [r], with warnings for the duplicate p, the invalid q and
     * the duplicate p again.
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

        // When both lists are empty or null, nothing is validated and the operation keeps no
        // manual filter.
        if (includes == null || includes.isEmpty())
        {
            if (excludes == null || excludes.isEmpty())
            {
                return;
            }

        }

        final List<String> addIncludes = new ArrayList<>();
        final List<String> addExcludes = new ArrayList<>();
        final Set<String> added = new HashSet<>();

        for (final String next : includes)
        {
            // The pattern is recorded as seen before it is parsed, so an invalid pattern that
            // appears again is reported as a duplicate rather than as invalid a second time.
            if (added.add(next))
            {
                final ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(next, false, m_provider);
                if (nextInfo.isValid())
                {
                    addIncludes.add(next);
                }
                else
                {
                    result.addWarning(SessionMessageCause.INVALID_FILTER_PATTERN,
                            "Ignored invalid include pattern: " + nextInfo.getErrorMessage() + " [" + contextInfo + "]");
                }
            }
            else
            {
                result.addWarning(SessionMessageCause.INVALID_FILTER_PATTERN, "Ignored duplicate pattern: " + next + " [" + contextInfo + "]");
            }
        }

        for (final String next : excludes)
        {
            if (added.add(next))
            {
                final ParsedPatternInfo nextInfo = ParsedPatternInfo.parsePattern(next, false, m_provider);
                if (nextInfo.isValid())
                {
                    addExcludes.add(next);
                }
                else
                {
                    result.addWarning(SessionMessageCause.INVALID_FILTER_PATTERN,
                            "Ignored invalid exclude pattern: " + nextInfo.getErrorMessage() + " [" + contextInfo + "]");
                }
            }
            else
            {
                result.addWarning(SessionMessageCause.INVALID_FILTER_PATTERN, "Ignored duplicate pattern: " + next + " [" + contextInfo + "]");
            }
        }

        // A filter is built only from valid patterns. Valid excludes without any valid include are
        // dropped entirely and reported with a warning.
        if (!addIncludes.isEmpty())
        {
            operation.setManualFilter(new ManualFilter(addIncludes, addExcludes));
        }
        else if (!addExcludes.isEmpty())
        {
            result.addWarning(SessionMessageCause.INVALID_FILTER_PATTERN,
                    "Ignored exclude patterns since no include patterns are defined [" + contextInfo + "]");
        }
    }

    /**
     * Rebuilds one model operation from its Xsd node and attaches it to the given
     * SessionOperations. Each constructor receives the parent container first, and addChild at the
     * end links the operation in. Property-bearing types decode their modes through the get*Mode
     * helpers; visibilities and some path lists are deduplicated, with warnings written into the
     * shared result.
     */
    private void createOperation(final XsdOperation xsdOperation, final SessionOperations operations, final OperationResult result)
    {
        assert xsdOperation != null : "Parameter 'xsdOperation' of method 'createOperation' must not be null";
        assert operations != null : "Parameter 'operations' of method 'createOperation' must not be null";
        assert result != null : "Parameter 'result' of method 'createOperation' must not be null";

        SessionOperation operation = null;

        if (xsdOperation instanceof XsdCreateSingleArtifactFromElementsOperation)
        {
            final XsdCreateSingleArtifactFromElementsOperation xsdCreateOperation = (XsdCreateSingleArtifactFromElementsOperation) xsdOperation;

            // Single artifact from elements: the name and the deduplicated paths come from the
            // node; no filter is read.
            operation = new CreateSingleArtifactFromElementsOperation(operations, xsdCreateOperation.getTargetParent(),
                    xsdCreateOperation.getTargetPos(),
                    getIncomingDependencyMode(xsdCreateOperation.getIncomingDependencyMode(), xsdCreateOperation.isIsPublic()),
                    getOutgoingDependencyMode(xsdCreateOperation.getOutgoingDependencyMode()),
                    getAssignmentMode(xsdCreateOperation.getAssignmentMode()), getVisibility(xsdCreateOperation.getVisibility(), result),
                    xsdCreateOperation.getName(), getPaths(xsdCreateOperation.getPath(), result));
        }

        else if (xsdOperation instanceof XsdCreateSingleArtifactOperation)
        {
            final XsdCreateSingleArtifactOperation xsdCreateOperation = (XsdCreateSingleArtifactOperation) xsdOperation;

            operation = new CreateSingleArtifactOperation(operations, xsdCreateOperation.getTargetParent(), xsdCreateOperation.getTargetPos(),
                    getIncomingDependencyMode(xsdCreateOperation.getIncomingDependencyMode(), xsdCreateOperation.isIsPublic()),
                    getOutgoingDependencyMode(xsdCreateOperation.getOutgoingDependencyMode()),
                    getAssignmentMode(xsdCreateOperation.getAssignmentMode()), getVisibility(xsdCreateOperation.getVisibility(), result),
                    xsdCreateOperation.getName());
            // Runs after construction because the filter is set on the operation object just
            // created in this branch. The context string names the artifact so that warnings can
            // be traced to their source.
            createFilter(xsdCreateOperation, (CreateSingleArtifactOperation) operation,
                    "xsdCreateSingleArtifactOperation '" + xsdCreateOperation.getName() + "'", result);
        }

        else if (xsdOperation instanceof XsdCreateMultipleArtifactsForElementsOperation)
        {
            final XsdCreateMultipleArtifactsForElementsOperation xsdCreateOperation = (XsdCreateMultipleArtifactsForElementsOperation) xsdOperation;

            // Multiple artifacts: the presentation mode and the deduplicated paths are read, with
            // no name and no filter.
            operation = new CreateMultipleArtifactsForElementsOperation(operations, xsdCreateOperation.getTargetParent(),
                    xsdCreateOperation.getTargetPos(),
                    getIncomingDependencyMode(xsdCreateOperation.getIncomingDependencyMode(), xsdCreateOperation.isIsPublic()),
                    getOutgoingDependencyMode(xsdCreateOperation.getOutgoingDependencyMode()),
                    getAssignmentMode(xsdCreateOperation.getAssignmentMode()), getVisibility(xsdCreateOperation.getVisibility(), result),
                    getPresentationMode(xsdCreateOperation.getPresentationMode()), getPaths(xsdCreateOperation.getPath(), result));
        }

        else if (xsdOperation instanceof XsdEditSingleArtifactOperation)
        {
            final XsdEditSingleArtifactOperation xsdEditOperation = (XsdEditSingleArtifactOperation) xsdOperation;

            // Edit of a single artifact: the path and name are read unchanged, and any filter is
            // then attached through createFilter.
            operation = new EditSingleArtifactOperation(operations, xsdEditOperation.getTargetParent(), xsdEditOperation.getTargetPos(),
                    getIncomingDependencyMode(xsdEditOperation.getIncomingDependencyMode(), xsdEditOperation.isIsPublic()),
                    getOutgoingDependencyMode(xsdEditOperation.getOutgoingDependencyMode()),
                    getAssignmentMode(xsdEditOperation.getAssignmentMode()), getVisibility(xsdEditOperation.getVisibility(), result),
                    xsdEditOperation.getPath(), xsdEditOperation.getName());
            createFilter(xsdEditOperation, (EditSingleArtifactOperation) operation,
                    "xsdEditSingleArtifactOperation " + xsdEditOperation.getName() + "'", result);
        }
        else if (xsdOperation instanceof XsdEditMultipleArtifactsOperation)
        {
            final XsdEditMultipleArtifactsOperation xsdEditOperation = (XsdEditMultipleArtifactsOperation) xsdOperation;

            // The path list is handed over as read, without the duplicate filtering of getPaths.
            operation = new EditMultipleArtifactsOperation(operations, xsdEditOperation.getTargetParent(), xsdEditOperation.getTargetPos(),
                    getIncomingDependencyMode(xsdEditOperation.getIncomingDependencyMode(), xsdEditOperation.isIsPublic()),
                    getOutgoingDependencyMode(xsdEditOperation.getOutgoingDependencyMode()),
                    getAssignmentMode(xsdEditOperation.getAssignmentMode()), getVisibility(xsdEditOperation.getVisibility(), result),
                    xsdEditOperation.getPath());
        }

        else if (xsdOperation instanceof XsdMoveElementsOperation)
        {
            final XsdMoveElementsOperation xsdMoveOperation = (XsdMoveElementsOperation) xsdOperation;
            // The move's path list is also passed through unchanged, together with the target
            // parent and position read by the save side.
            operation = new MoveElementsOperation(operations, xsdMoveOperation.getTargetParent(), xsdMoveOperation.getTargetPos(),
                    xsdMoveOperation.getPath());
        }
        else if (xsdOperation instanceof XsdDeleteElementsOperation)
        {
            final XsdDeleteElementsOperation xsdDeleteOperation = (XsdDeleteElementsOperation) xsdOperation;
            // Delete and hide lists go through getPaths, so repeated paths are dropped with a
            // warning.
            operation = new DeleteElementsOperation(operations, getPaths(xsdDeleteOperation.getPath(), result));
        }
        else if (xsdOperation instanceof XsdHideElementsOperation)
        {
            final XsdHideElementsOperation xsdHideOperation = (XsdHideElementsOperation) xsdOperation;
            operation = new HideElementsOperation(operations, getPaths(xsdHideOperation.getPath(), result));
        }
        else if (xsdOperation instanceof XsdCreateAllowedArtifactConnectionOperation)
        {
            final XsdCreateAllowedArtifactConnectionOperation xsdDependencyOperation = (XsdCreateAllowedArtifactConnectionOperation) xsdOperation;
            operation = new CreateAllowedArtifactConnectionOperation(operations, xsdDependencyOperation.getFrom(), xsdDependencyOperation.getTo());
        }
        else if (xsdOperation instanceof XsdDeleteDependencyOperation)
        {
            final XsdDeleteDependencyOperation xsdDependencyOperation = (XsdDeleteDependencyOperation) xsdOperation;
            operation = new DeleteDependencyOperation(operations, xsdDependencyOperation.getFrom(), xsdDependencyOperation.getTo());
        }

        // Reached with null only when the Xsd node's type matched none of the branches above.
        assert operation != null : "'operation' of method 'createOperation' must not be null - unhandled operation: "
                + xsdOperation.getClass().getName();
        // Appends to the existing children; nothing is removed beforehand, so earlier operations
        // stay in place.
        operations.addChild(operation);
    }

    /**
     * Applies a parsed document to an existing session. An unparseable version records a
     * WRONG_FORMAT error and returns before any field is touched, leaving the session unchanged.
     * Description and basedOn are set only when non-empty. A bad structure mode records an error,
     * but loading continues and the operations are still rebuilt. Operations are added to the
     * session's existing SessionOperations child in document order.
     */
    private void createPojo(final Session session, final XsdSession xsdSession, final OperationResult result)
    {
        assert session != null : "Parameter 'session' of method 'createPojo' must not be null";
        assert xsdSession != null : "Parameter 'xsdSession' of method 'createPojo' must not be null";

        final String versionFromPersistenceAsString = xsdSession.getVersion();
        final Version versionFromPersistence = Version.create(versionFromPersistenceAsString);

        if (versionFromPersistence == null)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Version read from persistence: '" + versionFromPersistenceAsString + "'");
            return;
        }

        final String xsdDescription = xsdSession.getDescription();
        if (xsdDescription != null && !xsdDescription.isEmpty())
        {
            session.setDescription(xsdDescription);
        }

        final String xsdBasedOn = xsdSession.getBasedOn();
        if (xsdBasedOn != null && !xsdBasedOn.isEmpty())
        {
            session.setBasedOn(xsdBasedOn);
        }

        try
        {
            // The lookup uses the Xsd constant's value() text; any IllegalArgumentException thrown
            // from this call is caught below, and the session then keeps its previous structure
            // mode.
            session.setStructureMode(SessionStructureMode.fromStandardName(xsdSession.getStructureMode().value()));
        }
        catch (final IllegalArgumentException ex)
        {
            // The message reports the Xsd constant's name(), whereas the lookup above used its
            // value() text.
            result.addError(IOMessageCause.WRONG_FORMAT, "Wrong structure mode format: '" + xsdSession.getStructureMode().name() + "'");
        }

        // Requires the session to already hold its SessionOperations child; every rebuilt
        // operation is added to that child.
        final SessionOperations operations = session.getUniqueExistingChild(SessionOperations.class);
        for (final XsdOperation nextXsdOperation : xsdSession.getOperation())
        {
            createOperation(nextXsdOperation, operations, result);
        }
    }
}

/*
 * Converts a persistable virtual model and its resolution children into a JAXB XML tree, then
 * writes that tree either to the model's own file or to a stream the caller supplies.
 * createXsdModel builds the root element and picks a matching XSD resolution type for each
 * Resolution child. It fills each one through a chain of helpers: addTaskResolutionInfoToXml first
 * runs addCoreResolutionInfoToXml, and refactoring types also get language and element-type data.
 * A single ObjectFactory field creates every XSD node. Datatype and I/O failures become
 * WRITE_ERROR entries in an OperationResult and are not thrown.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.core.model.analysis.DynamicIssueType;
import com.landavex.sonargraph.core.model.architecture.ArchitectureCheckIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.pattern.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.LineBasedContextSimilarityMatchPattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementFullyQualifiedNamePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.ParserDependencyEndpointPattern;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.LanguageSpecificRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilter;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.script.ScriptIssueId;
import com.landavex.sonargraph.core.model.system.IPersistableVirtualModel;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPatternType;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPatternType;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMatching;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Takes the product version, the JAXB adapter factory method and the persistence context from
 * AbstractVirtualModelIO; the methods below use getProductVersion and createJaxbAdapter from
 * there.
 */
final class VirtualModelWriter extends AbstractVirtualModelIO
{
    /**
     * Holds no per-save state, so the same factory serves every node of every save made through
     * this writer.
     */
    private final ObjectFactory m_xsdFactory = new ObjectFactory();

    /**
     * Only forwards its arguments to the base class, which keeps them for getProductVersion and
     * createJaxbAdapter.
     */
    VirtualModelWriter(final Version productVersion, final AggregatingClassLoader aggregatingClassLoader, final XmlPersistenceContext persistenceContext)
    {
        super(productVersion, aggregatingClassLoader, persistenceContext);
    }

    /**
     * Saves the model to the file returned by getFile and reports through a fresh OperationResult.
     * A DatatypeConfigurationException from building the tree gives a result named after the model
     * name, and no file is written. An IOException while writing gives a result named after the
     * file name without extension, with the full path in the message.
     */
    @SuppressWarnings("resource")
    OperationResult save(final IPersistableVirtualModel persistableVirtualModel)
    {
        assert persistableVirtualModel != null : "Parameter 'persistableVirtualModel' of method 'save' must not be null";

        JAXBElement<XsdVirtualModel> xsdModel;
        try
        {
            // The XML tree is built before any file system work, so a failure to create the
            // DatatypeFactory leaves the disk untouched.
            xsdModel = createXsdModel(persistableVirtualModel);

            final TFile file = persistableVirtualModel.getFile();
            final TFile modelsDir = file.getParentFile();
            // The check also covers a parent path that exists but is not a directory. If the
            // parent still cannot be used afterwards, opening the stream below throws an
            // IOException, which ends up in result.
            if (!modelsDir.exists() || !modelsDir.isDirectory())
            {
                modelsDir.mkdir();
            }

            // Created before writing so that a write failure can be attached to it; after a
            // successful write it is returned without errors.
            final OperationResult result = new OperationResult("Persist virtual model '" + FileUtility.getFileNameWithoutExtension(file) + "'");
            // The try-with-resources closes the file stream even when the adapter's save throws
            // partway through.
            try (var os = new TFileOutputStream(file))
            {
                createJaxbAdapter().save(xsdModel, os);
            }
            catch (final IOException ex)
            {
                result.addError(IOMessageCause.WRITE_ERROR, ex, "Failed to save virtual model to file '" + file.getNormalizedAbsolutePath() + "'");
            }
            return result;
        }
        catch (final DatatypeConfigurationException ex)
        {
            // The file name is not computed on this path, so the model's own name labels the
            // result instead.
            final OperationResult result = new OperationResult("Persist virtual model '" + persistableVirtualModel.getName() + "'");
            result.addError(IOMessageCause.WRITE_ERROR, ex);
            return result;
        }
    }

    /**
     * Builds the root JAXB element around an XsdVirtualModel holding version, optional base model,
     * description and one XsdResolution per Resolution child, in the order getChildren returns
     * them. Any DatatypeConfigurationException from DatatypeFactory.newInstance propagates to the
     * save methods.
     */
    private JAXBElement<XsdVirtualModel> createXsdModel(final IPersistableVirtualModel model) throws DatatypeConfigurationException
    {
        assert model != null : "Parameter 'model' of method 'persist' must not be null";
        final XsdVirtualModel xsdVirtualModel = m_xsdFactory.createXsdVirtualModel();
        final JAXBElement<XsdVirtualModel> element = m_xsdFactory.createVirtualModel(xsdVirtualModel);
        // Records the version of the writing product, not a version stored in the model.
        xsdVirtualModel.setVersion(getProductVersion().toString());

        final String basedOn = model.getBasedOnPersistableVirtualModel();
        // Null and empty both leave basedOn unset, so neither produces the attribute.
        if (basedOn != null && !basedOn.isEmpty())
        {
            xsdVirtualModel.setBasedOn(basedOn);
        }

        final NamedElement modelAsNamedElement = model.getNamedElement();
        xsdVirtualModel.setDescription(modelAsNamedElement.getDescription());

        // The container is attached even when the model has no Resolution children.
        final XsdResolutions xsdResolutions = m_xsdFactory.createXsdResolutions();
        xsdVirtualModel.setResolutions(xsdResolutions);

        // A single factory is created per model and shared by the date conversion of every
        // resolution in the loop.
        final DatatypeFactory datatypeFactory = DatatypeFactory.newInstance();

        for (final Resolution resolution : modelAsNamedElement.getChildren(Resolution.class))
        {
            // Starts as null and is set by each branch; an unknown resolution type trips the
            // assertion below when assertions are enabled.
            XsdResolution xsdResolution = null;

            // The instanceof checks run top to bottom, and the first match decides the XSD type.
            // An ignore resolution gets only the core info, with no assignee or priority.
            if (resolution instanceof IgnoreDefinition)
            {
                xsdResolution = m_xsdFactory.createXsdIgnoreResolution();
                addCoreResolutionInfoToXml(datatypeFactory, resolution, xsdResolution);
            }
            else if (resolution instanceof FixDefinition)
            {
                xsdResolution = m_xsdFactory.createXsdFixResolution();
                addTaskResolutionInfoToXml(datatypeFactory, (TaskDefinition) resolution, (XsdTaskResolution) xsdResolution);
            }
            else if (resolution instanceof ToDoDefinition)
            {
                xsdResolution = m_xsdFactory.createXsdToDoResolution();
                addTaskResolutionInfoToXml(datatypeFactory, (TaskDefinition) resolution, (XsdTaskResolution) xsdResolution);
            }
            else if (resolution instanceof DeleteRefactoringDefinition)
            {
                final XsdDeleteResolution xsdDelete = m_xsdFactory.createXsdDeleteResolution();
                final DeleteRefactoringDefinition delete = (DeleteRefactoringDefinition) resolution;
                addTaskResolutionInfoToXml(datatypeFactory, delete, xsdDelete);
                // The flag is written only when true, so a false value is left absent from the
                // XML.
                if (delete.isIncludingRecursiveElementChildren())
                {
                    xsdDelete.setIncludeRecursiveElementChildren(true);
                }
                xsdResolution = xsdDelete;
            }
            else if (resolution instanceof MoveRenameRefactoringDefinition)
            {
                // Move-rename carries target root directory, parent name and new name. Plain move
                // below writes the same fields without the new name, and rename writes only the
                // new name.
                final MoveRenameRefactoringDefinition moveRename = (MoveRenameRefactoringDefinition) resolution;
                final XsdMoveRenameResolution xsdMoveRename = m_xsdFactory.createXsdMoveRenameResolution();
                addTaskResolutionInfoToXml(datatypeFactory, moveRename, xsdMoveRename);
                addLanguageSpecificRefactoringDefinitionInfoToXml(moveRename, xsdMoveRename);
                xsdMoveRename.setTargetRootDirectory(moveRename.getTargetRootDirectoryFqName());
                xsdMoveRename.setMoveToParentName(moveRename.getMoveToParentName());
                xsdMoveRename.setNewName(moveRename.getNewName());
                xsdResolution = xsdMoveRename;
            }
            else if (resolution instanceof MoveRefactoringDefinition)
            {
                final XsdMoveResolution xsdMove = m_xsdFactory.createXsdMoveResolution();
                final MoveRefactoringDefinition move = (MoveRefactoringDefinition) resolution;
                addTaskResolutionInfoToXml(datatypeFactory, move, xsdMove);
                addLanguageSpecificRefactoringDefinitionInfoToXml(move, xsdMove);
                xsdMove.setTargetRootDirectory(move.getTargetRootDirectoryFqName());
                xsdMove.setMoveToParentName(move.getMoveToParentName());
                xsdResolution = xsdMove;
            }
            else if (resolution instanceof RenameRefactoringDefinition)
            {
                final XsdRenameResolution xsdRename = m_xsdFactory.createXsdRenameResolution();
                final RenameRefactoringDefinition rename = (RenameRefactoringDefinition) resolution;
                addTaskResolutionInfoToXml(datatypeFactory, rename, xsdRename);
                addLanguageSpecificRefactoringDefinitionInfoToXml(rename, xsdRename);
                xsdRename.setNewName(rename.getNewName());
                xsdResolution = xsdRename;
            }
            else
            {
                // Reached for a Resolution subtype not listed above; with assertions disabled,
                // xsdResolution stays null and the null is added to the list.
                assert false : "Unsupported resolution type '" + resolution.getClass().getName() + "'";
            }

            assert xsdResolution != null : "xsdResolution must not be null!";

            // Every kind of resolution goes into one mixed list. The JAXB list getter returns the
            // live list, so adding to it fills the container attached earlier.
            xsdResolutions.getIgnoreOrFixOrTodo().add(xsdResolution);
        }

        return element;
    }

    /**
     * Writes the core resolution data first, then the assignee and a one-to-one mapping of
     * Priority to XsdPriority. For example, MEDIUM becomes XsdPriority.MEDIUM.
     */
    private void addTaskResolutionInfoToXml(final DatatypeFactory datatypeFactory, final TaskDefinition resolution, final XsdTaskResolution xsdResolution)
    {
        addCoreResolutionInfoToXml(datatypeFactory, resolution, xsdResolution);

        xsdResolution.setAssignedTo(resolution.getAssignee());
        final Priority priority = resolution.getPriority();
        // The priority must be non-null, because a switch on a null enum throws
        // NullPointerException; a value not listed leaves the XSD priority unset after the
        // assertion.
        switch (priority)
        {
            case HIGH:
                xsdResolution.setPriority(XsdPriority.HIGH);
                break;
            case MEDIUM:
                xsdResolution.setPriority(XsdPriority.MEDIUM);
                break;
            case LOW:
                xsdResolution.setPriority(XsdPriority.LOW);
                break;
            case NONE:
                xsdResolution.setPriority(XsdPriority.NONE);
                break;
            default:
                assert false : "Unhandled priority: " + priority;
        }
    }

    /**
     * Copies the language the definition was made for and maps the refactoring element type
     * one-to-one, such as NAMESPACE to XsdRefactoringElementType.NAMESPACE. An unlisted type
     * leaves the element type unset after the assertion.
     */
    private void addLanguageSpecificRefactoringDefinitionInfoToXml(final LanguageSpecificRefactoringDefinition definition,
            final XsdLanguageSpecificRefactoringDefinition xsdDefinition)
    {
        assert definition != null : "Parameter 'definition' of method 'addLanguageSpecificRefactoringDefinitionInfoToXml' must not be null";
        assert xsdDefinition != null : "Parameter 'xsdDefinition' of method 'addLanguageSpecificRefactoringDefinitionInfoToXml' must not be null";

        xsdDefinition.setLanguage(definition.getDefinedForLanguage());
        final MoveRenameRefactoringElementType type = definition.getRefactoringElementType();
        switch (type)
        {
            case ELEMENT:
                xsdDefinition.setElementType(XsdRefactoringElementType.ELEMENT);
                break;
            case COMPONENT:
                xsdDefinition.setElementType(XsdRefactoringElementType.COMPONENT);
                break;
            case NAMESPACE:
                xsdDefinition.setElementType(XsdRefactoringElementType.NAMESPACE);
                break;
            case DIRECTORY:
                xsdDefinition.setElementType(XsdRefactoringElementType.DIRECTORY);
                break;
            default:
                assert false : "Unhandled refactoring element type: " + type;
        }
    }

    /**
     * Fills the parts every resolution shares: date, description, optional matching info, issue
     * type, element and dependency patterns, and cycle pattern filters.
     */
    @SuppressWarnings("deprecation")
    private void addCoreResolutionInfoToXml(final DatatypeFactory datatypeFactory, final Resolution resolution, final XsdResolution xsdResolution)
    {
        assert datatypeFactory != null : "Parameter 'datatypeFactory' of method 'addCoreResolutionInfoToXml' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addCoreResolutionInfoToXml' must not be null";
        assert xsdResolution != null : "Parameter 'xsdResolution' of method 'addCoreResolutionInfoToXml' must not be null";

        // The date goes through a GMT calendar, so the stored value carries offset zero whatever
        // the JVM's default zone is. For example, an instant shown locally as 14:00 at UTC+2 is
        // written as 12:00 with offset zero.
        final GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        calendar.setTime(resolution.getDate());
        xsdResolution.setDate(datatypeFactory.newXMLGregorianCalendar(calendar));
        xsdResolution.setDescription(resolution.getDescription());

        // Matching info is optional and is written only when the child exists. Each fully
        // qualified name becomes a FULLY_QUALIFIED_NAME pattern, and its hash is encoded only when
        // one is present.
        final Matching matchingInfo = resolution.getUniqueChild(Matching.class);
        if (matchingInfo != null)
        {
            final XsdMatching xsdMatching = m_xsdFactory.createXsdMatching();
            xsdMatching.setInfo(matchingInfo.getInformation());

            for (final Pair<String, IntBasedHash> next : matchingInfo.getElementFqNamesAndHashs())
            {
                final XsdElementPattern xsdElementPattern = m_xsdFactory.createXsdElementPattern();
                xsdElementPattern.setType(XsdElementPatternType.FULLY_QUALIFIED_NAME);
                xsdElementPattern.setValue(next.getFirst());
                if (next.getSecond() != null)
                {
                    xsdElementPattern.setHash(IntBasedHash.encode(next.getSecond()));
                }
                xsdMatching.getElementPattern().add(xsdElementPattern);
            }
            xsdResolution.setMatching(xsdMatching);
        }

        // The issue type is dereferenced in both branches below, so every resolution must have an
        // IssueType child.
        final IssueType type = resolution.getUniqueChild(IssueType.class);

        final XsdIssueType xsdIssueType = m_xsdFactory.createXsdIssueType();
        // Dynamic issue types are classified by the class of their issue id. Script and Plugin use
        // exact class equality, so their subclasses do not match, while Architecture uses
        // instanceof and also accepts subclasses.
        if (type instanceof DynamicIssueType)
        {
            final DynamicIssueType dynamicIssueType = (DynamicIssueType) type;
            if (type.getIssueId().getClass().equals(ScriptIssueId.class))
            {
                xsdIssueType.setClazz("Script");
                xsdIssueType.setName(type.getIssueId().getStandardName());
                // A script issue must support exactly one severity. The descriptor joins the issue
                // provider id and that severity's standard name with ENTRY_SEPARATOR.
                final List<Severity> supportedSeverities = type.getIssueId().getSupportedSeverities();
                assert supportedSeverities.size() == 1 : "Unexpected severities for script issue: " + supportedSeverities;
                xsdIssueType.setDescriptor(dynamicIssueType.getIssueProviderIdStandardName() + ENTRY_SEPARATOR
                        + supportedSeverities.get(0).getStandardName());
            }
            else if (type.getIssueId().getClass().equals(PluginIssueId.class))
            {
                final PluginIssueId pluginIssueId = (PluginIssueId) type.getIssueId();
                xsdIssueType.setClazz("Plugin");
                xsdIssueType.setName(pluginIssueId.getStandardName());
                // Plugin and architecture issues keep the dynamic type's key as descriptor and
                // their issue id's standard name as name.
                xsdIssueType.setDescriptor(dynamicIssueType.getKey());
            }
            else if (type.getIssueId() instanceof ArchitectureCheckIssueId)
            {
                xsdIssueType.setClazz("Architecture");
                xsdIssueType.setName(type.getIssueId().getStandardName());
                xsdIssueType.setDescriptor(dynamicIssueType.getKey());
            }
            else
            {
                assert false : "Unhandled dynamic issue type: " + dynamicIssueType;
            }
        }
        else
        {
            // Non-dynamic types are identified by the canonical class name of their issue id. The
            // descriptor is written only when the key differs from the id's standard name, so a
            // key equal to that name produces no descriptor.
            xsdIssueType.setClazz(type.getIssueId().getClass().getCanonicalName());
            final String name = type.getIssueId().getStandardName();
            xsdIssueType.setName(name);
            if (!type.getKey().equals(type.getIssueId().getStandardName()))
            {
                xsdIssueType.setDescriptor(type.getKey());
            }
        }
        xsdResolution.setType(xsdIssueType);

        // Wildcard element patterns are appended first and fully qualified ones after them, all
        // into the same element pattern list.
        for (final NamedElementWildcardPattern pattern : resolution.getChildren(NamedElementWildcardPattern.class))
        {
            final XsdElementPattern xsdPattern = m_xsdFactory.createXsdElementPattern();
            xsdPattern.setType(XsdElementPatternType.WILDCARD);
            xsdPattern.setValue(pattern.getPattern());
            xsdResolution.getElementPattern().add(xsdPattern);
        }

        for (final NamedElementFullyQualifiedNamePattern pattern : resolution.getChildren(NamedElementFullyQualifiedNamePattern.class))
        {
            final XsdElementPattern xsdPattern = m_xsdFactory.createXsdElementPattern();
            xsdPattern.setType(XsdElementPatternType.FULLY_QUALIFIED_NAME);

            // A context-similarity pattern stores its hash and the value from
            // getPatternForPersistence instead of getPattern. Plain fully qualified patterns store
            // only getPattern, with no hash.
            if (pattern instanceof LineBasedContextSimilarityMatchPattern)
            {
                final LineBasedContextSimilarityMatchPattern contextSimilarityMatchPattern = (LineBasedContextSimilarityMatchPattern) pattern;

                final String hash = contextSimilarityMatchPattern.getHash();
                xsdPattern.setHash(hash);
                xsdPattern.setValue(contextSimilarityMatchPattern.getPatternForPersistence());
            }
            else
            {
                xsdPattern.setValue(pattern.getPattern());
            }
            xsdResolution.getElementPattern().add(xsdPattern);
        }

        // Both dependency pattern kinds share one list, with all WILDCARD entries first and then
        // all PARSER_DEPENDENCY_ENDPOINT entries, each keeping its from and to patterns.
        for (final DependencyWildcardPattern pattern : resolution.getChildren(DependencyWildcardPattern.class))
        {
            final XsdDependencyPattern xsdPattern = m_xsdFactory.createXsdDependencyPattern();
            xsdPattern.setType(XsdDependencyPatternType.WILDCARD);
            xsdPattern.setFrom(pattern.getFromPattern());
            xsdPattern.setTo(pattern.getToPattern());
            xsdResolution.getDependencyPattern().add(xsdPattern);
        }

        for (final ParserDependencyEndpointPattern pattern : resolution.getChildren(ParserDependencyEndpointPattern.class))
        {
            final XsdDependencyPattern xsdPattern = m_xsdFactory.createXsdDependencyPattern();
            xsdPattern.setType(XsdDependencyPatternType.PARSER_DEPENDENCY_ENDPOINT);
            xsdPattern.setFrom(pattern.getFromPattern());
            xsdPattern.setTo(pattern.getToPattern());
            xsdResolution.getDependencyPattern().add(xsdPattern);
        }

        // Each cycle ignore filter is converted into an XsdPatternFilter with maximum size, name,
        // kind, include patterns and exclude patterns.
        for (final PatternBasedCycleIgnoreFilter filter : resolution.getChildren(PatternBasedCycleIgnoreFilter.class))
        {
            final XsdPatternFilter xsdPatternFilter = m_xsdFactory.createXsdPatternFilter();

            final PatternBasedCycleIgnoreFilterData data = filter.getFilterData();

            // The filter is attached before it is filled. This works because the later setters and
            // the live list getters change the same object that is already attached.
            xsdResolution.setPatternFilter(xsdPatternFilter);

            // The maximum size is widened to BigInteger because the XSD type uses it, and the kind
            // is stored as the enum constant's name.
            xsdPatternFilter.setMaxSize(BigInteger.valueOf(data.getMaximumSize()));
            xsdPatternFilter.setName(data.getName());
            xsdPatternFilter.setKind(data.getKind().name());

            final List<XsdIncludePattern> includeFilters = xsdPatternFilter.getIncludes();

            for (final PatternBasedCycleIgnoreFilterData.Pattern inc : data.getIncludePatterns())
            {
                final XsdIncludePattern xsdInc = m_xsdFactory.createXsdIncludePattern();
                // Include patterns keep their mandatory flag, while exclude patterns below are
                // stored as bare pattern strings.
                xsdInc.setMandatory(inc.isMandatory());
                xsdInc.setPattern(inc.getPattern());
                includeFilters.add(xsdInc);
            }

            final List<String> excludeFilters = xsdPatternFilter.getExcludes();

            for (final PatternBasedCycleIgnoreFilterData.Pattern excl : data.getExcludePatterns())
            {
                excludeFilters.add(excl.getPattern());
            }
        }
    }

    /**
     * Writes the model to a stream the caller owns; this method does not close it. Any
     * DatatypeConfigurationException or IOException is added to the caller's result with no extra
     * message, so callers check result for success.
     */
    void save(final IPersistableVirtualModel modifiableModel, final OutputStream outputStream, final OperationResult result)
    {
        assert modifiableModel != null : "Parameter 'modifiableModel' of method 'save' must not be null";
        assert outputStream != null : "Parameter 'outputStream' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        try
        {
            final JAXBElement<XsdVirtualModel> xsdModel = createXsdModel(modifiableModel);
            createJaxbAdapter().save(xsdModel, outputStream);
        }
        catch (final DatatypeConfigurationException | IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
    }
}

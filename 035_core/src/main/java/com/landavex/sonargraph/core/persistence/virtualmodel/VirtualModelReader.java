/*
 * Reads a persisted virtual model XML document through JAXB and rebuilds its stored resolutions as
 * children of the supplied model. Both load methods parse the input into an XsdVirtualModel via
 * internLoadFromStream. createPojo then sets the model's version, base model and description, and
 * turns each stored resolution into a Resolution with one issue type, its element and dependency
 * patterns, an optional cycle ignore filter and optional matching info. Problems are recorded as
 * messages in the OperationResult, and a resolution whose issue type cannot be resolved is skipped
 * while the others still load. Script provider ids are cached per identifying path in reader
 * state, so repeated loads through one reader share provider instances.
 */
package com.landavex.sonargraph.core.persistence.virtualmodel;

import com.landavex.sonargraph.core.model.analysis.DynamicIssueType;
import com.landavex.sonargraph.core.model.analysis.ThresholdIssueType;
import com.landavex.sonargraph.core.model.architecture.ArchitectureCheckIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureDeprecationIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.Priority;
import com.landavex.sonargraph.core.model.element.pattern.DependencyIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.LineBasedContextSimilarityMatchPattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementFullyQualifiedNamePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementIssuePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.ParserDependencyEndpointPattern;
import com.landavex.sonargraph.core.model.element.pattern.SimilarityMatchPattern;
import com.landavex.sonargraph.core.model.plugin.IPluginProvider;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringElementType;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.resolution.CycleGroupKind;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilter;
import com.landavex.sonargraph.core.model.resolution.PatternBasedCycleIgnoreFilterData;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.script.ScriptIssueId;
import com.landavex.sonargraph.core.model.script.ScriptProviderId;
import com.landavex.sonargraph.core.model.system.IPersistableVirtualModel;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.core.persistence.system.PersistenceCause;
import com.landavex.sonargraph.foundation.file.TFileBasedXmlElementAttributesExtractor;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.foundation.Utility;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPatternType;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPatternType;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMatching;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import gnu.trove.map.hash.THashMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Package-private reader whose product version, aggregating class loader and persistence context
 * live in the base class; addEnumBasedIssueType uses that class loader to resolve issue enum
 * classes by name.
 */
final class VirtualModelReader extends AbstractVirtualModelIO
{
    /**
     * Only createDataFromHash logs, when a prefix or postfix hash cannot be decoded; the logger is
     * registered under the base class, so its output appears under that category.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractVirtualModelIO.class);

    /**
     * Matches a whole descriptor made of the architecture violation standard name, a colon, './',
     * any text and a final '.arc'; descriptors in this form are used unchanged as the issue type
     * key in addArchitectureCheckIssueType.
     */
    private static final Pattern NEW_ARCHITECTURE_VIOLATION_DESCRIPTOR_PATTERN = Pattern
            .compile(ArchitectureViolationIssueId.INSTANCE.getStandardName() + ":\\./.*\\.arc");

    /**
     * Cache from a script's identifying path to its ScriptProviderId, filled by addScriptIssueType
     * and never cleared, so every resolution naming the same path, in this load or a later one on
     * the same reader, gets the same provider id object. THashMap is not synchronized.
     */
    private final Map<String, ScriptProviderId> m_identifyingPathToScriptProviderId = new THashMap<>();
    /**
     * Read only in addPluginIssueType, to turn a plugin id and issue id pair into an IIssueId.
     */
    private final IPluginProvider m_pluginProvider;

    /**
     * The product version handed to the base class is what load and migrateIfNecessary compare
     * stored versions against.
     */
    VirtualModelReader(Version productVersion, AggregatingClassLoader aggregatingClassLoader, IPluginProvider pluginProvider,
            XmlPersistenceContext persistenceContext)
    {
        super(productVersion, aggregatingClassLoader, persistenceContext);
        assert pluginProvider != null : "Parameter 'pluginProvider' of method 'VirtualModelReader' must not be null";
        m_pluginProvider = pluginProvider;
    }

    /**
     * Reads a model file and fills the model. On a parse failure it reads the root 'virtualModel'
     * element's attributes from the file to explain why: not XML, no version, an unparsable
     * version, or a version newer than the running product. The parse messages follow these
     * diagnostics. createPojo runs only when no error was recorded and an outcome exists, and it
     * writes its own messages into the same result that is returned.
     */
    OperationResult load(TFile virtualModelFile, IPersistableVirtualModel model)
    {
        assert virtualModelFile != null : "Parameter 'virtualModelFile' of method 'load' must not be null";
        assert model != null : "Parameter 'creator' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdVirtualModel> result = new OperationResultWithOutcome<>(
                "Load virtual model from '" + virtualModelFile.getName() + "'");
        // try-with-resources closes the file stream whether parsing succeeds, fails or throws.
        try (InputStream inputStream = new TFileInputStream(virtualModelFile))
        {
            final OperationResultWithOutcome<XsdVirtualModel> loadResult = internLoadFromStream(inputStream, model);
            if (loadResult.isFailure())
            {
                result.addError(IOMessageCause.READ_ERROR, "Failed to process file '" + virtualModelFile.getAbsolutePath() + "'.");

                // A null map means the root element could not be read at all, which is reported as
                // a wrong format.
                final Map<String, String> attributes = TFileBasedXmlElementAttributesExtractor.process(virtualModelFile, "virtualModel");
                if (attributes == null)
                {
                    result.addError(IOMessageCause.WRONG_FORMAT, "Not an XML file '" + virtualModelFile.getAbsolutePath() + "'.");
                }
                else
                {
                    final String versionAsString = attributes.get("version");
                    if (versionAsString == null || versionAsString.isEmpty())
                    {
                        result.addError(IOMessageCause.WRONG_FORMAT,
                                "No 'version' info found in XML file '" + virtualModelFile.getAbsolutePath() + "'.");
                    }
                    else
                    {
                        // Version.create gives null for a string it cannot parse, which is
                        // reported as an unsupported format.
                        final Version versionFromFile = Version.create(versionAsString);
                        if (versionFromFile == null)
                        {
                            result.addError(IOMessageCause.WRONG_FORMAT,
                                    "Version from attribute 'version' has unsupported format '" + versionAsString + "'.");
                        }
                        else
                        {
                            // Only a file newer than the product gets the mismatch error; an older
                            // or equal version adds nothing here, leaving the parse messages as
                            // the only explanation.
                            if (versionFromFile.isAfter(getProductVersion()))
                            {
                                result.addError(ValidationEventHandlerImpl.ValidationMessageCauses.VERSION_MISMATCH, "Update of Sonargraph needed. The virtual model was last saved with version '" + versionFromFile + "', installation has version '" + getProductVersion() + "'!");
                            }
                        }
                    }
                }
            }

            // The parse messages and outcome are copied after the diagnostics so both end up in
            // one result; on failure the check below returns before the outcome is used.
            result.addMessagesFrom(loadResult);
            result.setOutcome(loadResult.getOutcome());
        }
        catch (final IOException ex)
        {
            // An exception while opening, reading or closing the file becomes a read error, and
            // returning at once skips the later checks because nothing was parsed.
            result.addError(IOMessageCause.READ_ERROR, ex, "Failed to load configuration from file '" + virtualModelFile.getNormalizedAbsolutePath() + "'");
            return result;
        }

        if (result.isFailure())
        {
            return result;
        }

        // A parse without errors can still leave no outcome; this guard turns that into an error
        // so createPojo never receives null.
        if (result.getOutcome() == null)
        {
            result.addError(IOMessageCause.READ_ERROR, "No data found for virtual model in file '" + virtualModelFile.getNormalizedAbsolutePath() + "'");
            return result;
        }

        // createPojo reports into the same result, so conversion errors reach the caller, but
        // values already set on the model stay set.
        createPojo(model, result.getOutcome(), result);

        return result;
    }

    /**
     * Stream variant without the file diagnostics. The stream is neither opened nor closed here,
     * so the caller owns it. The model is filled only when parsing succeeded, and the parse result
     * is returned either way.
     */
    OperationResult load(InputStream inputStream, IPersistableVirtualModel model)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert model != null : "Parameter 'model' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdVirtualModel> result = internLoadFromStream(inputStream, model);
        if (result.isSuccess())
        {
            createPojo(model, result.getOutcome(), result);
        }
        return result;
    }

    /**
     * Parsing step shared by both load methods. It unmarshals with a fresh JAXB adapter and routes
     * validation events into the result through ValidationEventHandlerImpl, so schema problems
     * show up as result messages. The model is used only for the message text.
     */
    private OperationResultWithOutcome<XsdVirtualModel> internLoadFromStream(InputStream inputStream, IPersistableVirtualModel model)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'loadFromStream' must not be null";
        assert model != null : "Parameter 'creator' of method 'internLoadFromStream' must not be null";

        final OperationResultWithOutcome<XsdVirtualModel> result = new OperationResultWithOutcome<>(
                "Loading model '" + model.getIdentifyingPath() + "' from stream");

        final JaxbAdapter<JAXBElement<XsdVirtualModel>> jaxbAdapter = createJaxbAdapter();
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);
        final JAXBElement<XsdVirtualModel> xsdVirtualModel = jaxbAdapter.load(inputStream, eventHandler);
        // Any error the handler recorded during unmarshalling marks the data as corrupt; the
        // partly read element is dropped and no outcome is set.
        if (result.isFailure())
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Virtual model loaded from stream is corrupt");
            return result;
        }

        // Only the unwrapped XsdVirtualModel is kept as the outcome; the JAXB wrapper is not
        // needed afterwards.
        result.setOutcome(xsdVirtualModel.getValue());
        return result;
    }

    /**
     * Converts each stored resolution in document order. The issue type is resolved first; if that
     * fails, the loop moves to the next entry, so the resolution gets no patterns and is never
     * added to the model. Otherwise element patterns, dependency patterns, a cycle ignore filter
     * and matching info are attached before the resolution becomes a child of the model's named
     * element. Pattern problems are recorded as errors but do not keep the resolution from being
     * added.
     */
    private void createPojo(IPersistableVirtualModel model, XsdVirtualModel xsdVirtualModel, OperationResult result)
    {
        assert model != null : "Parameter 'model' of method 'createPojo' must not be null";
        assert xsdVirtualModel != null : "Parameter 'xsdVirtualModel' of method 'createPojo' must not be null";
        assert result != null : "Parameter 'result' of method 'createPojo' must not be null";

        // An unparsable persisted version ends the conversion before anything is written to the
        // model.
        final String versionFromPersistenceAsString = xsdVirtualModel.getVersion();
        final Version versionFromPersistence = Version.create(versionFromPersistenceAsString);
        if (versionFromPersistence == null)
        {
            result.addError(PersistenceCause.VERSION_NOT_VALID,
                    "Version read from persistence: '" + versionFromPersistenceAsString + "'");
            return;
        }

        // For a migrated file the model keeps the version from before migration, while the
        // persisted version is still what migrateIfNecessary and createNamedElementIssuePattern
        // receive.
        final String versionBeforeMigrationString = xsdVirtualModel.getVersionBeforeMigration();

        if (versionBeforeMigrationString != null)
        {
            final Version versionBeforeMigration = Version.create(versionBeforeMigrationString);
            if (versionBeforeMigration == null)
            {
                result.addError(PersistenceCause.VERSION_NOT_VALID,
                        "Version (previousVersion) read from persistence: '" + versionBeforeMigrationString + "'");
                return;
            }

            model.setVersion(versionBeforeMigration);
        }
        else
        {
            model.setVersion(versionFromPersistence);
        }

        // Null and empty both mean the model is based on no other model, and the setter is not
        // called.
        final String basedOn = xsdVirtualModel.getBasedOn();
        if (basedOn != null && !basedOn.isEmpty())
        {
            model.setBasedOnPersistableVirtualModel(basedOn);
        }

        model.setDescription(xsdVirtualModel.getDescription());

        final XsdResolutions resolutions = xsdVirtualModel.getResolutions();
        if (resolutions != null)
        {
            for (XsdResolution xsdResolution : resolutions.getIgnoreOrFixOrTodo())
            {
                // createResolution picks the concrete resolution kind from the runtime class of
                // the stored entry.
                final Resolution resolution = createResolution(model.getNamedElement(), xsdResolution, result);
                assert resolution != null : "Unsupported resolution type '" + xsdResolution.getClass().getName() + "'";

                final XsdIssueType xsdIssueType = xsdResolution.getType();
                final String issueTypeClass = xsdIssueType.getClazz();

                // Starts as the stored name and is replaced only in the default branch, where
                // migrateIfNecessary may rename a generic cycle group type; the element patterns
                // below are built with this possibly migrated name.
                String issueTypeNamePotentiallyMigrated = xsdIssueType.getName();

                final List<XsdElementPattern> xsdElementPatterns = xsdResolution.getElementPattern();

                if (xsdIssueType instanceof XsdElementScriptIssueType || xsdIssueType instanceof XsdDependencyScriptIssueType)
                {
                    // Script issue types stored in the older format
                    if (!addOldScriptIssueType(resolution, xsdIssueType, result))
                    {
                        continue;
                    }
                }

                else
                {
                    final String issueTypeName = xsdIssueType.getName();
                    final String issueTypeDescriptor = xsdIssueType.getDescriptor();
                    // 'Architecture', 'Plugin' and 'Script' select the dynamic issue type readers,
                    // and any other value reaches the default branch, which treats it as a fully
                    // qualified enum class name. A switch on a null String throws
                    // NullPointerException.
                    switch (issueTypeClass)
                    {
                        case "Architecture":
                            if (!addArchitectureCheckIssueType(resolution, issueTypeName, issueTypeDescriptor, result))
                            {
                                continue;
                            }
                            break;
                        case "Plugin":
                            if (!addPluginIssueType(model, resolution, issueTypeName, issueTypeDescriptor, result))
                            {
                                continue;
                            }
                            break;
                        case "Script":
                            if (!addScriptIssueType(resolution, issueTypeName, issueTypeDescriptor, result))
                            {
                                continue;
                            }
                            break;
                        default:
                            issueTypeNamePotentiallyMigrated = migrateIfNecessary(versionFromPersistence, issueTypeName, xsdElementPatterns);
                            if (!addEnumBasedIssueType(resolution, issueTypeClass, issueTypeNamePotentiallyMigrated, issueTypeDescriptor, result))
                            {
                                continue;
                            }
                            break;
                    }
                }

                // Before a pattern object is built, each occurrence of the model's identifying
                // path in a non-empty pattern is replaced by the literal 'Result'; for a model
                // with identifying path 'P', a stored value 'P:Foo' becomes 'Result:Foo'.
                final String identifyingPath = model.getIdentifyingPath();
                for (XsdElementPattern nextXsdElementPattern : xsdElementPatterns)
                {
                    String pattern = nextXsdElementPattern.getValue();
                    if (pattern != null && !pattern.isEmpty())
                    {
                        pattern = pattern.replace(identifyingPath, "Result");
                        final NamedElementIssuePattern nextNamedElementIssuePattern = createNamedElementIssuePattern(versionFromPersistence, resolution,
                                issueTypeClass, issueTypeNamePotentiallyMigrated,
                                pattern, nextXsdElementPattern, result);
                        // Null comes back only when a stored hash could not be parsed; that one
                        // pattern is dropped after its error was recorded, and the remaining
                        // patterns still load.
                        if (nextNamedElementIssuePattern != null)
                        {
                            resolution.addChild(nextNamedElementIssuePattern);
                        }
                    }
                    else
                    {
                        result.addError(PersistenceCause.PATTERN_NOT_VALID, "Pattern is empty.");
                    }
                }

                // Both ends must be non-empty; otherwise an error is recorded and only that
                // dependency pattern is skipped.
                for (XsdDependencyPattern xsdDependency : xsdResolution.getDependencyPattern())
                {
                    final XsdDependencyPatternType type = xsdDependency.getType();
                    final String fromPattern = xsdDependency.getFrom();
                    final String toPattern = xsdDependency.getTo();
                    if (fromPattern != null && !fromPattern.isEmpty())
                    {
                        if (toPattern != null && !toPattern.isEmpty())
                        {
                            DependencyIssuePattern nextDependencyIssuePattern;
                            // A missing type defaults to the wildcard form, like untyped element
                            // patterns in createNamedElementIssuePattern.
                            if (type == null || type == XsdDependencyPatternType.WILDCARD)
                            {
                                nextDependencyIssuePattern = new DependencyWildcardPattern(resolution, fromPattern, toPattern);
                            }
                            else
                            {
                                assert type == XsdDependencyPatternType.PARSER_DEPENDENCY_ENDPOINT : "Unexpected type: " + type;
                                nextDependencyIssuePattern = new ParserDependencyEndpointPattern(resolution, fromPattern, toPattern);
                            }
                            resolution.addChild(nextDependencyIssuePattern);
                        }
                        else
                        {
                            result.addError(PersistenceCause.PATTERN_NOT_VALID, "To pattern is empty.");
                        }
                    }
                    else
                    {
                        result.addError(PersistenceCause.PATTERN_NOT_VALID, "From pattern is empty.");
                    }
                }

                // A stored pattern filter becomes a PatternBasedCycleIgnoreFilter; its data takes
                // name, maximum size and kind from the filter element but the description from the
                // enclosing resolution.
                final XsdPatternFilter xsdPatternFilter = xsdResolution.getPatternFilter();
                if (xsdPatternFilter != null)
                {
                    final PatternBasedCycleIgnoreFilterData data = new PatternBasedCycleIgnoreFilterData();
                    data.setName(xsdPatternFilter.getName());
                    data.setDescription(xsdResolution.getDescription());
                    data.setMaximumSize(xsdPatternFilter.getMaxSize().intValue());
                    data.setKind(CycleGroupKind.fromName(xsdPatternFilter.getKind()));

                    // Include patterns keep their mandatory flag and exclude patterns are plain
                    // strings; both are added in stored order.
                    for (XsdIncludePattern xsdPattern : xsdPatternFilter.getIncludes())
                    {
                        data.addIncludePattern(
                                new PatternBasedCycleIgnoreFilterData.Pattern(xsdPattern.isMandatory(), xsdPattern.getPattern()));
                    }

                    for (String excl : xsdPatternFilter.getExcludes())
                    {
                        data.addExcludePattern(excl);
                    }

                    final PatternBasedCycleIgnoreFilter filter = new PatternBasedCycleIgnoreFilter(resolution, data);
                    resolution.addChild(filter);
                }

                // Matching info comes after the patterns and reuses a Matching child if the
                // resolution already has one.
                addMatchingInfoToPojo(xsdResolution, resolution);

                // Only here is the resolution attached to the model; entries skipped by a continue
                // above never reach this line.
                model.getNamedElement().addChild(resolution);
            }
        }
    }

    // Maps the generic 'CycleGroup' issue type of models saved before 8.7.0 to the specific cycle group issue type
    private String migrateIfNecessary(Version versionFromPersistence, String issueTypeName, List<XsdElementPattern> xsdElementPatterns)
    {
        assert versionFromPersistence != null : "Parameter 'versionFromPersistence' of method 'migrateIfNecessary' must not be null";
        assert issueTypeName != null : "Parameter 'issueTypeName' of method 'migrateIfNecessary' must not be null";
        assert xsdElementPatterns != null : "Parameter 'xsdElementPatterns' of method 'migrateIfNecessary' must not be null";

        final Version version_8_7_0 = Version.create(8, 7, 0, 0);
        // A rename needs all four conditions: the product at least at the threshold version, a
        // persisted model older than it, the stored name exactly 'CycleGroup', and at least one
        // element pattern. Only the first pattern is searched for substrings, and the first test
        // that matches wins; with none of the module, component or directory markers present, the
        // result is 'NamespaceCycleGroup'. A first pattern containing
        // 'Analyzers:ComponentCyclesModule:./Modifiable.vm' yields 'ComponentCycleGroup'. Any
        // other input returns the name unchanged.
        if (getProductVersion().isAtLeast(version_8_7_0) && versionFromPersistence.isBefore(version_8_7_0) && "CycleGroup".equals(issueTypeName)
                && !xsdElementPatterns.isEmpty())
        {
            final String pattern = xsdElementPatterns.get(0).getValue();
            if (pattern.indexOf("Analyzers:ModuleCyclesSystem:./Modifiable.vm") != -1)
            {
                return "ModuleCycleGroup";
            }
            else if (pattern.indexOf("Analyzers:ComponentCyclesSystem:./Modifiable.vm") != -1
                    || pattern.indexOf("Analyzers:ComponentCyclesModule:./Modifiable.vm") != -1)
            {
                return "ComponentCycleGroup";
            }
            else if (pattern.indexOf("Analyzers:DirectoryCyclesSystem:./Modifiable.vm") != -1
                    || pattern.indexOf("Analyzers:DirectoryCyclesModule:./Modifiable.vm") != -1)
            {
                return "DirectoryCycleGroup";
            }
            else
            {
                return "NamespaceCycleGroup";
            }
        }
        return issueTypeName;
    }

    /**
     * Nothing happens when the matching element is absent or its info is null or empty. An
     * existing Matching child is updated in place instead of a second one being added. Fully
     * qualified name patterns are then added to it, each with a decoded hash when one is stored.
     */
    private void addMatchingInfoToPojo(XsdResolution xsdResolution, Resolution resolution)
    {
        assert xsdResolution != null : "Parameter 'xsdResolution' of method 'addMatchingInfoToPojo' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addMatchingInfoToPojo' must not be null";

        final XsdMatching xsdMatching = xsdResolution.getMatching();
        if (xsdMatching != null)
        {
            final String xsdInfo = xsdMatching.getInfo();
            if (xsdInfo != null && !xsdInfo.isEmpty())
            {
                Matching matchingInfo = resolution.getUniqueChild(Matching.class);
                if (matchingInfo == null)
                {
                    matchingInfo = new Matching(resolution, xsdInfo);
                    resolution.addChild(matchingInfo);
                }
                else
                {
                    matchingInfo.setInformation(xsdInfo);
                }

                final List<XsdElementPattern> xsdElementPatterns = xsdMatching.getElementPattern();
                for (XsdElementPattern nextXsdElementPattern : xsdElementPatterns)
                {
                    // Only patterns typed as fully qualified name are read; wildcard or untyped
                    // entries are passed over.
                    XsdElementPatternType nextXsdElementPatternType = nextXsdElementPattern.getType();
                    if (nextXsdElementPatternType != null && nextXsdElementPatternType == XsdElementPatternType.FULLY_QUALIFIED_NAME)
                    {
                        final String pattern = nextXsdElementPattern.getValue();
                        final String hash = nextXsdElementPattern.getHash();
                        if (pattern != null && !pattern.isEmpty())
                        {
                            // An empty hash string is treated like a missing one, and the name is
                            // added without a hash.
                            if (hash != null && !hash.isEmpty())
                            {
                                matchingInfo.addElementFqName(pattern, IntBasedHash.decode(hash));
                            }
                            else
                            {
                                matchingInfo.addElementFqName(pattern);
                            }
                        }
                        else
                        {
                            // An empty pattern ends the method, so later patterns of this matching
                            // are not added, while those already added stay.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the pattern kind in a fixed order. Untyped or wildcard patterns become wildcard
     * patterns. For CoreIssueId, duplicate code blocks and the five cycle group kinds become
     * similarity match patterns. Any other pattern with a stored hash becomes a line-based context
     * similarity pattern, and everything else becomes a fully qualified name pattern. Returns null
     * only when the hash cannot be parsed, after adding an error.
     */
    private NamedElementIssuePattern createNamedElementIssuePattern(Version versionFromPersistence, Resolution resolution, String issueTypeClass,
            String issueTypeName, String pattern, XsdElementPattern xsdElementPattern, OperationResult result)
    {
        assert versionFromPersistence != null : "Parameter 'versionFromPersistence' of method 'createNamedElementIssuePattern' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'createNamedElementIssuePattern' must not be null";
        assert issueTypeClass != null && issueTypeClass.length() > 0 : "Parameter 'issueTypeClass' of method 'createNamedElementIssuePattern' must not be empty";
        assert issueTypeName != null && issueTypeName.length() > 0 : "Parameter 'issueTypeName' of method 'createNamedElementIssuePattern' must not be empty";
        assert xsdElementPattern != null : "Parameter 'xsdElementPattern' of method 'createNamedElementIssuePattern' must not be null";

        final XsdElementPatternType type = xsdElementPattern.getType();
        if (type == null || type == XsdElementPatternType.WILDCARD)
        {
            return new NamedElementWildcardPattern(resolution, pattern);
        }

        // The class string is compared with CoreIssueId's fully qualified class name; a core issue
        // outside the listed names falls through to the hash check.
        if (CoreIssueId.class.getName().equals(issueTypeClass))
        {
            if (CoreIssueId.DUPLICATE_CODE_BLOCK.getStandardName().equals(issueTypeName))
            {
                return new SimilarityMatchPattern(resolution, pattern);
            }
            else if (CoreIssueId.COMPONENT_CYCLE_GROUP.getStandardName().equals(issueTypeName) ||
                    CoreIssueId.NAMESPACE_CYCLE_GROUP.getStandardName().equals(issueTypeName) ||
                    CoreIssueId.DIRECTORY_CYCLE_GROUP.getStandardName().equals(issueTypeName) ||
                    CoreIssueId.MODULE_CYCLE_GROUP.getStandardName().equals(issueTypeName) ||
                    CoreIssueId.LOGICAL_TOPLEVEL_ELEMENT_CYCLE_GROUP.getStandardName().equals(issueTypeName))
            {
                return new SimilarityMatchPattern(resolution, pattern);
            }
        }

        // The hash holds the data for locating the line again, and the pattern's first part is an
        // encoded fully qualified name.
        if (xsdElementPattern.getHash() != null)
        {
            final String hash = xsdElementPattern.getHash();
            final LineBasedContextSimilarityMatchPattern.DataFromPattern data = createDataFromHash(hash);
            if (data == null)
            {
                result.addError(PersistenceCause.PATTERN_NOT_VALID, "Hash '" + hash + "' has invalid format!");
                return null;
            }

            // String.split treats the separator as a regular expression. Only the first part is
            // decoded, and the rest of the pattern, separator included, is appended unchanged, so
            // 'E' + separator + 'rest' becomes decode('E') + separator + 'rest'.
            final String[] patternParts = pattern.split(NamedElement.DESCRIPTOR_NAME_PARTS_SEPARATOR);
            assert patternParts.length > 1 : "Unexpected format of pattern: " + pattern;
            final String encodedFqName = patternParts[0];
            final String decodedFqName = LineBasedContextSimilarityMatchPattern.decodeOriginalFqName(encodedFqName);
            final String realPattern = decodedFqName + pattern.substring(encodedFqName.length());
            return new LineBasedContextSimilarityMatchPattern(resolution, realPattern, data);
        }
        return new NamedElementFullyQualifiedNamePattern(resolution, pattern);
    }

    /**
     * Parses a hash of exactly five separator-delimited fields: the encoded original fully
     * qualified name of the source file, the Base64 encoded line text, the line number, the prefix
     * hashes and the postfix hashes. A wrong field count or a non-numeric line number gives null,
     * which the caller reports as an invalid hash. Undecodable prefix or postfix hashes are only
     * logged and replaced by empty hashes, so the pattern still loads with less context.
     */
    private LineBasedContextSimilarityMatchPattern.DataFromPattern createDataFromHash(String hash)
    {
        assert hash != null : "Parameter 'hash' of method 'DataFromPattern' must not be null";
        // String.split drops trailing empty strings, so a hash whose last fields are empty yields
        // fewer than five parts and is rejected.
        final String[] parts = hash.split(NamedElement.DESCRIPTOR_NAME_PARTS_SEPARATOR);
        if (parts.length != 5)
        {
            return null;
        }
        final String sourceFileOriginalFqName = LineBasedContextSimilarityMatchPattern.decodeOriginalFqName(parts[0]);
        final String line = Utility.base64Decode(parts[1]);
        final int lineNumber;
        try
        {
            lineNumber = Integer.parseInt(parts[2]);
        }
        catch (final NumberFormatException e)
        {
            return null;
        }

        IntBasedHash prefixHashs = IntBasedHash.decode(parts[3]);
        if (prefixHashs == null)
        {
            LOGGER.error("Failed to create prefix hashs from '{}'", parts[3]);
            prefixHashs = new IntBasedHash(new int[0]);
        }

        IntBasedHash postfixHashs = IntBasedHash.decode(parts[4]);
        if (postfixHashs == null)
        {
            LOGGER.error("Failed to create postfix hashs from '{}'", parts[4]);
            postfixHashs = new IntBasedHash(new int[0]);
        }

        return new LineBasedContextSimilarityMatchPattern.DataFromPattern(sourceFileOriginalFqName, line, lineNumber, prefixHashs, postfixHashs);
    }

    /**
     * Checks run in the order shown, and the first instanceof that matches decides the kind; any
     * other resolution class returns null. Every kind converts the stored XML date to a Date
     * through GregorianCalendar, and all kinds except ignore also carry an assignee and a priority
     * looked up by its standard name.
     */
    private Resolution createResolution(NamedElement model, XsdResolution xsdResolution, OperationResult result)
    {
        assert model != null : "Parameter 'model' of method 'createResolution' must not be null";
        assert xsdResolution != null : "Parameter 'xsdResolution' of method 'createResolution' must not be null";
        assert result != null : "Parameter 'result' of method 'createResolution' must not be null";

        if (xsdResolution instanceof XsdIgnoreResolution)
        {
            // Ignore definitions store only date and description, with no assignee or priority.
            return new IgnoreDefinition(model, xsdResolution.getDate().toGregorianCalendar().getTime(), xsdResolution.getDescription());
        }
        else if (xsdResolution instanceof XsdFixResolution)
        {
            final XsdFixResolution xsdFixResolution = (XsdFixResolution) xsdResolution;
            return new FixDefinition(model, xsdFixResolution.getDate().toGregorianCalendar().getTime(), xsdFixResolution.getAssignedTo(),
                    xsdFixResolution.getDescription(), Priority.fromStandardName(xsdFixResolution.getPriority().value()));
        }
        else if (xsdResolution instanceof XsdToDoResolution)
        {
            final XsdToDoResolution xsdToDoResolution = (XsdToDoResolution) xsdResolution;
            return new ToDoDefinition(model, xsdToDoResolution.getDate().toGregorianCalendar().getTime(), xsdToDoResolution.getAssignedTo(),
                    xsdToDoResolution.getDescription(), Priority.fromStandardName(xsdToDoResolution.getPriority().value()));
        }
        else if (xsdResolution instanceof XsdDeleteResolution)
        {
            final XsdDeleteResolution xsdDeleteResolution = (XsdDeleteResolution) xsdResolution;
            // A missing flag means recursive element children are not included.
            final Boolean includeRecursiveElementChildren = xsdDeleteResolution.isIncludeRecursiveElementChildren();
            return new DeleteRefactoringDefinition(model, xsdDeleteResolution.getDate().toGregorianCalendar().getTime(),
                    xsdDeleteResolution.getAssignedTo(), xsdDeleteResolution.getDescription(),
                    Priority.fromStandardName(xsdDeleteResolution.getPriority().value()),
                    includeRecursiveElementChildren != null ? includeRecursiveElementChildren : false);
        }
        else if (xsdResolution instanceof XsdMoveRenameResolution)
        {
            final XsdMoveRenameResolution xsdMoveRenameResolution = (XsdMoveRenameResolution) xsdResolution;
            return new MoveRenameRefactoringDefinition(model, xsdMoveRenameResolution.getDate().toGregorianCalendar().getTime(),
                    xsdMoveRenameResolution.getAssignedTo(), xsdMoveRenameResolution.getDescription(),
                    Priority.fromStandardName(xsdMoveRenameResolution.getPriority().value()),
                    xsdMoveRenameResolution.getLanguage(),
                    MoveRenameRefactoringElementType.fromStandardName(xsdMoveRenameResolution.getElementType().value()),
                    xsdMoveRenameResolution.getTargetRootDirectory(), xsdMoveRenameResolution.getMoveToParentName(),
                    xsdMoveRenameResolution.getNewName());
        }
        else if (xsdResolution instanceof XsdMoveResolution)
        {
            final XsdMoveResolution xsdMoveResolution = (XsdMoveResolution) xsdResolution;
            return new MoveRefactoringDefinition(model, xsdMoveResolution.getDate().toGregorianCalendar().getTime(),
                    xsdMoveResolution.getAssignedTo(), xsdMoveResolution.getDescription(),
                    Priority.fromStandardName(xsdMoveResolution.getPriority().value()), xsdMoveResolution.getLanguage(),
                    MoveRenameRefactoringElementType.fromStandardName(xsdMoveResolution.getElementType().value()),
                    xsdMoveResolution.getTargetRootDirectory(), xsdMoveResolution.getMoveToParentName());
        }
        else if (xsdResolution instanceof XsdRenameResolution)
        {
            final XsdRenameResolution xsdRenameResolution = (XsdRenameResolution) xsdResolution;
            return new RenameRefactoringDefinition(model, xsdRenameResolution.getDate().toGregorianCalendar().getTime(),
                    xsdRenameResolution.getAssignedTo(), xsdRenameResolution.getDescription(),
                    Priority.fromStandardName(xsdRenameResolution.getPriority().value()), xsdRenameResolution.getLanguage(),
                    MoveRenameRefactoringElementType.fromStandardName(xsdRenameResolution.getElementType().value()),
                    xsdRenameResolution.getNewName());
        }
        return null;
    }

    /**
     * Turns an 'Architecture' entry into a DynamicIssueType keyed by its descriptor. A missing
     * descriptor, or a name that is neither the violation nor the deprecation standard name, adds
     * an error and returns false, which makes the caller skip the whole resolution.
     */
    private boolean addArchitectureCheckIssueType(Resolution resolution, String issueTypeName, String issueTypeDescriptor, OperationResult result)
    {
        assert resolution != null : "Parameter 'resolution' of method 'addArchitectureCheckIssueType' must not be null";
        assert issueTypeName != null && issueTypeName.length() > 0 : "Parameter 'issueTypeName' of method 'addArchitectureCheckIssueType' must not be empty";
        assert result != null : "Parameter 'result' of method 'addArchitectureCheckIssueType' must not be null";

        if (issueTypeDescriptor == null || issueTypeDescriptor.isEmpty())
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID, "Issue type name '" + issueTypeName + "' must have a descriptor");
            return false;
        }
        ArchitectureCheckIssueId issueId = null;
        String key = null;
        if (ArchitectureViolationIssueId.INSTANCE.getStandardName().equals(issueTypeName))
        {
            issueId = ArchitectureViolationIssueId.INSTANCE;
            // A violation descriptor already in the '.arc' path form is the key as stored. Any
            // other descriptor is wrapped in an ad hoc dynamic provider id whose standard and
            // presentation names are both the descriptor, and createKey builds the key from the
            // issue id and that provider.
            final Matcher matcher = NEW_ARCHITECTURE_VIOLATION_DESCRIPTOR_PATTERN.matcher(issueTypeDescriptor);
            key = matcher.matches() ? issueTypeDescriptor
                    : DynamicIssueType.createKey(issueId, new IProviderId()
                    {
                        @Override
                        public String getStandardName()
                        {
                            return issueTypeDescriptor;
                        }

                        @Override
                        public String getPresentationName()
                        {
                            return issueTypeDescriptor;
                        }

                        @Override
                        public boolean isDynamic()
                        {
                            return true;
                        }
                    });
        }
        else if (ArchitectureDeprecationIssueId.INSTANCE.getStandardName().equals(issueTypeName))
        {
            // Deprecation descriptors are used as keys without any format check.
            issueId = ArchitectureDeprecationIssueId.INSTANCE;
            key = issueTypeDescriptor;
        }

        if (issueId == null || key == null)
        {
            result.addError(PersistenceCause.UNRESOLVABLE_ISSUE, "Issue type name '" + issueTypeName + "' unknown");
            return false;
        }

        resolution.addChild(new DynamicIssueType(resolution, issueId, key));
        return true;
    }

    /**
     * Resolves a 'Plugin' entry through the plugin provider. The descriptor is split on
     * ENTRY_SEPARATOR with each part trimmed, and two or three parts are accepted. For parts X and
     * Y the provider is asked for plugin Y, issue X; a third part is not read here, but the full,
     * untrimmed descriptor becomes the DynamicIssueType key.
     */
    private boolean addPluginIssueType(IPersistableVirtualModel model, Resolution resolution, String name, String descriptor, OperationResult result)
    {
        assert model != null : "Parameter 'model' of method 'addPluginIssueType' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addPluginIssueType' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addPluginIssueType' must not be empty";
        assert result != null : "Parameter 'result' of method 'addPluginIssueType' must not be null";

        if (descriptor == null || descriptor.isEmpty())
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID, "Issue type class 'Plugin' must have a descriptor");
            return false;
        }

        final List<String> descriptorParts = StringUtility.splitAndTrim(descriptor, ENTRY_SEPARATOR);
        if (descriptorParts.size() != 2 && descriptorParts.size() != 3)
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID,
                    "Issue type class 'Plugin' must have a descriptor of syntax 'IssueId:PluginId'");
            return false;
        }
        final String issueIdFromDescriptor = descriptorParts.get(0);
        final String pluginIdFromDescriptor = descriptorParts.get(1);
        if (pluginIdFromDescriptor.isEmpty() || issueIdFromDescriptor.isEmpty())
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID,
                    "Issue type class 'Plugin' must have a descriptor of syntax 'IssueId:PluginId'");
            return false;
        }

        final IIssueId pluginIssueId = m_pluginProvider.getIssueId(pluginIdFromDescriptor, issueIdFromDescriptor);
        if (pluginIssueId != null)
        {
            resolution.addChild(new DynamicIssueType(resolution, pluginIssueId, descriptor));
            return true;
        }
        // An unknown plugin issue adds a warning naming the model instead of an error, and the
        // caller skips the resolution.
        result.addWarning(VirtualModelPersistenceCause.PLUGIN_ISSUE_ID_NOT_FOUND, "'" + model.getIdentifyingPath() + "'");
        return false;
    }

    /**
     * Splits the descriptor at the first ENTRY_SEPARATOR into identifying path and severity, so
     * any later separator stays in the severity part. The issue id combines the entry name, the
     * parsed severity and a provider id cached per path, and its key comes from
     * DynamicIssueType.createKey. An IllegalArgumentException inside the try, such as one raised
     * for an unknown severity name, becomes an error.
     */
    private boolean addScriptIssueType(Resolution resolution, String name, String descriptor, OperationResult result)
    {
        assert resolution != null : "Parameter 'resolution' of method 'addScriptIssueType' must not be null";
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'addScriptIssueType' must not be empty";
        assert result != null : "Parameter 'result' of method 'addScriptIssueType' must not be null";

        if (descriptor == null || descriptor.isEmpty())
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID, "Issue type class 'Script' must have a descriptor");
            return false;
        }

        final int pos = descriptor.indexOf(ENTRY_SEPARATOR);
        if (pos == -1)
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID,
                    "Issue type class 'Script' must have a descriptor of syntax 'IdentifyingPath:Severity'");
            return false;
        }
        final String identifyingPathFromDescriptor = descriptor.substring(0, pos);
        final String severityFromDescriptor = descriptor.substring(pos + 1);
        if (identifyingPathFromDescriptor.isEmpty() || severityFromDescriptor.isEmpty())
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID,
                    "Issue type class 'Script' must have a descriptor of syntax 'IdentifyingPath:Severity'");
            return false;
        }

        try
        {
            final Severity severity = Severity.fromStandardName(severityFromDescriptor);
            // Reusing the cached provider id means all issue types that name one script path refer
            // to the same provider object.
            ScriptProviderId providerId = m_identifyingPathToScriptProviderId.get(identifyingPathFromDescriptor);
            if (providerId == null)
            {
                providerId = new ScriptProviderId(identifyingPathFromDescriptor);
                m_identifyingPathToScriptProviderId.put(identifyingPathFromDescriptor, providerId);
            }
            final ScriptIssueId issueId = new ScriptIssueId(name, severity, providerId);
            resolution.addChild(new DynamicIssueType(resolution, issueId, DynamicIssueType.createKey(issueId, providerId)));
            return true;

        }
        catch (IllegalArgumentException e)
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID,
                    "Issue type class 'Script' must have a descriptor of syntax 'IdentifyingPath:Severity' where 'Severity' is one of 'Error', 'Warning', 'Info'");
            return false;
        }
    }

    // Converts script issue types stored in the older format into the 'IdentifyingPath:Severity' descriptor form
    private boolean addOldScriptIssueType(Resolution resolution, XsdIssueType xsdIssueType, OperationResult result)
    {
        // Both old script forms follow the same steps and differ only in the cast. The severity is
        // parsed here and turned back into its standard name, so an unknown severity raises
        // IllegalArgumentException and is reported without calling addScriptIssueType, while a
        // known one is passed on in its standard spelling. Script path S with a valid severity W
        // becomes the descriptor S + ENTRY_SEPARATOR + standard name of W, and the stored name is
        // kept as the issue name.
        try
        {
            if (xsdIssueType instanceof XsdElementScriptIssueType)
            {
                final XsdElementScriptIssueType elementIssueType = (XsdElementScriptIssueType) xsdIssueType;
                final Severity severity = Severity.fromStandardName(elementIssueType.getSeverity());
                final String scriptPath = elementIssueType.getScript();
                if (!addScriptIssueType(resolution, xsdIssueType.getName(), scriptPath + ENTRY_SEPARATOR + severity.getStandardName(), result))
                {
                    return false;
                }
            }
            else
            {
                assert xsdIssueType != null && xsdIssueType instanceof XsdDependencyScriptIssueType : "Unexpected class in method 'addOldSCriptIssueType': "
                        + xsdIssueType;
                final XsdDependencyScriptIssueType dependencyIssueType = (XsdDependencyScriptIssueType) xsdIssueType;
                final Severity severity = Severity.fromStandardName(dependencyIssueType.getSeverity());
                final String scriptPath = dependencyIssueType.getScript();
                if (!addScriptIssueType(resolution, xsdIssueType.getName(),
                        scriptPath + ENTRY_SEPARATOR + severity.getStandardName(), result))
                {
                    return false;
                }
            }
            return true;
        }
        catch (IllegalArgumentException e)
        {
            result.addError(PersistenceCause.DESCRIPTOR_INVALID,
                    "Issue type class 'Script' must have a descriptor of syntax 'IdentifyingPath:Severity' where 'Severity' is one of 'Error', 'Warning', 'Info'");
            return false;
        }
    }

    /**
     * Resolves the class string through the aggregating class loader. The stored standard name is
     * converted by StringUtility.convertStandardNameToConstantName and looked up as an enum
     * constant, which must implement IIssueId. Ids that are not resolvable are refused for
     * FixDefinition and IgnoreDefinition but accepted for the other resolution kinds. Threshold
     * violations need a descriptor and become ThresholdIssueType; every other id becomes a plain
     * IssueType, whose descriptor may be null.
     */
    private boolean addEnumBasedIssueType(Resolution resolution, String enumClass, String constant, String descriptor, OperationResult result)
    {
        assert resolution != null : "Parameter 'resolution' of method 'handleEnum' must not be null";
        assert enumClass != null && enumClass.length() > 0 : "Parameter 'enumClass' of method 'handleEnum' must not be empty";
        assert constant != null && constant.length() > 0 : "Parameter 'constant' of method 'handleEnum' must not be empty";
        assert result != null : "Parameter 'result' of method 'handleEnum' must not be null";

        try
        {
            // The cast is unchecked and cannot fail here. A class that is not an enum, or a name
            // with no matching constant, makes Enum.valueOf throw IllegalArgumentException, which
            // is handled below together with a missing class.
            final Class<? extends Enum> issueEnum = (Class<? extends Enum>) getAggregatingClassLoader().loadClass(enumClass);
            final Enum<?> enumConstant = Enum.valueOf(issueEnum, StringUtility.convertStandardNameToConstantName(constant));
            if (!(enumConstant instanceof IIssueId))
            {
                result.addError(PersistenceCause.ISSUE_CLASS_NOT_SUPPORTED,
                        "Ignoring '" + enumConstant.getClass().getName() + "', it is not a valid issue id");
                return false;
            }

            final IIssueId issueId = (IIssueId) enumConstant;

            if (!issueId.isResolvable() && (resolution instanceof FixDefinition || resolution instanceof IgnoreDefinition))
            {
                result.addWarning(PersistenceCause.UNRESOLVABLE_ISSUE,
                        "Ignoring '" + issueId.getStandardName() + "', it is not resolvable with a fix/ignore resolution");
                return false;
            }

            // Identity comparison is enough because enum constants are singletons.
            if (issueId == CoreIssueId.THRESHOLD_VIOLATION)
            {
                if (descriptor == null || descriptor.isEmpty())
                {
                    result.addWarning(PersistenceCause.DESCRIPTOR_INVALID,
                            "Ignoring '" + issueId.getStandardName() + "', it must have a descriptor");
                    return false;
                }
                resolution.addChild(new ThresholdIssueType(resolution, issueId, descriptor));
            }
            else
            {
                resolution.addChild(new IssueType(resolution, issueId, descriptor));
            }
            return true;
        }
        catch (ClassNotFoundException | ClassCastException | IllegalArgumentException e)
        {
            // Every lookup failure becomes a warning rather than an error, and the false return
            // makes the caller skip the resolution.
            result.addWarning(PersistenceCause.ISSUE_CLASS_NOT_SUPPORTED,
                    "Ignoring '" + enumClass + "." + constant + "', the specified enum class/constant cannot be found");
            return false;
        }
    }
}

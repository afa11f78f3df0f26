/*
 * Builds a JAXB object tree for a software system analysis report from an IReport and marshals it
 * to a file, creating every XML node through the schema's ObjectFactory. createXmlReport fills the
 * tree in a fixed order: features, plugins and analyzers, then configuration sections, export
 * metadata, metric thresholds and the workspace, then module, external and system elements,
 * element kinds, metric values, issues and finally resolutions. The order matters because later
 * steps resolve cross-references through lookup maps that earlier steps fill: model elements to
 * their XSD nodes, root directories by fully qualified name, metric ids and levels by name,
 * analyzers, plugins, thresholds and issues. Element nodes are created on demand and cached so
 * that each model element maps to one node, and created nodes raise a counter that is handed to
 * the marshal listener. Cancellation is checked between and inside the phases, and a cancelled
 * build returns the tree built so far.
 */
package com.landavex.sonargraph.core.persistence.report;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.DynamicIssueType;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureDeprecationIssueId;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IIssue;
import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueType;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.pattern.DependencyWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.LineBasedContextSimilarityMatchPattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementFullyQualifiedNamePattern;
import com.landavex.sonargraph.core.model.element.pattern.NamedElementWildcardPattern;
import com.landavex.sonargraph.core.model.element.pattern.ParserDependencyEndpointPattern;
import com.landavex.sonargraph.core.model.filter.IssueFilter;
import com.landavex.sonargraph.core.model.filter.ProductionCodeFilter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternExclude;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.PhysicalRecursiveElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.plugin.PluginExternal;
import com.landavex.sonargraph.core.model.plugin.PluginIssueId;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace.ISourceNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.report.MetricValueComparator;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.resolution.Matching;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.script.ScriptIssueId;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PhysicalInfo;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.LanguageBasedExternal;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.NumberUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.foundation.utilities.XmlUtility;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlAccess;
import com.landavex.sonargraph.integration.access.persistence.XmlIdGenerator;
import com.landavex.sonargraph.integration.access.persistence.report.ObjectFactory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdAnalyzer;
import com.landavex.sonargraph.integration.access.persistence.report.XsdAnalyzerExecutionLevel;
import com.landavex.sonargraph.integration.access.persistence.report.XsdArchitectureCheckConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdBooleanEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCycleElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCycleGroupAnalyzerConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCycleGroupContainer;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCycleIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDeleteRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyIssues;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPatternType;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDuplicateBlockIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDuplicateCodeConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementIssues;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementKind;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementKinds;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPatternType;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElements;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExecutionPhase;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExportMetaData;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExternal;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExternalModuleScopeElements;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExternalSystemScopeElements;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFeature;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFeatures;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFilter;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFloatEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIntEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueCategory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssues;
import com.landavex.sonargraph.integration.access.persistence.report.XsdLineBasedIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdLogicalNamespace;
import com.landavex.sonargraph.integration.access.persistence.report.XsdLogicalProgrammingElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMap;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMapEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMatching;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricFloatValue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricId;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricIntValue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricLevel;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricLevelContainer;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricLevelValues;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricThreshold;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricThresholdViolationIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricThresholds;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricValue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdModule;
import com.landavex.sonargraph.integration.access.persistence.report.XsdModuleElements;
import com.landavex.sonargraph.integration.access.persistence.report.XsdModuleMetricValues;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMoveRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMoveRenameRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdNamedElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdPhysicalRecursiveElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdPlugin;
import com.landavex.sonargraph.integration.access.persistence.report.XsdPluginConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdPluginExternal;
import com.landavex.sonargraph.integration.access.persistence.report.XsdProgrammingElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdRenameRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdResolution;
import com.landavex.sonargraph.integration.access.persistence.report.XsdResolutions;
import com.landavex.sonargraph.integration.access.persistence.report.XsdRootDirectory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdScriptRunnerConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSimpleElementIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSoftwareSystemReport;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSourceFile;
import com.landavex.sonargraph.integration.access.persistence.report.XsdStringEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSystemDiffConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSystemElements;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSystemFile;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSystemMetricValues;
import com.landavex.sonargraph.integration.access.persistence.report.XsdWildcardPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdWorkspace;
import com.landavex.sonargraph.plugin.IPluginAnalyzerContributor;
import com.landavex.sonargraph.plugin.IPluginModelContributor;
import com.landavex.sonargraph.plugin.SonargraphBooleanPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphFloatPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphIntPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;
import com.landavex.sonargraph.plugin.SonargraphStringPluginAttribute;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends the export-metadata base class, from which it gets createXmlExportMetaData and the issue
 * type and issue provider maps used when writing issues. All per-run caches live in the instance
 * fields and are never cleared, so a second storeReportToFile call on the same instance would
 * start from the caches, ids and counter left by the first run.
 */
public final class ReportXmlWriter extends AbstractExportMetaDataXmlAccess<JAXBElement<XsdSoftwareSystemReport>>
{
    /**
     * Apart from log messages, the logger's debug level also decides whether debugInfo attributes
     * are written into the XML, so the same report can produce different files depending on the
     * logging configuration.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ReportXmlWriter.class);

    /**
     * Analyzer nodes keyed by analyzer id but ordered and compared by standard name, so the
     * analyzers section comes out sorted by that name and two ids with the same standard name
     * share one entry, the later put replacing the earlier node. Values are XsdAnalyzer instances
     * stored as Object; addAnalyzersToXml casts them back, and the cycle configuration and cycle
     * group container code pass them on unchanged as analyzer references.
     */
    private final Map<IAnalyzerId, Object> m_analyzerMap = new TreeMap<>(Comparator.comparing(IStandardEnumeration::getStandardName));
    /**
     * Running count of JAXB objects created while building, incremented next to the factory calls
     * and raised by the count returned from the quality gate writer. Its only reader is
     * storeReportToFile, which passes the final value to the marshal listener.
     */
    private int m_createdXsdElements;
    /**
     * Single id source for the report, analyzers, plugins, plugin configurations, thresholds,
     * element kinds, named elements and issues; it is also shared with the quality gate writer, so
     * ids are unique across the whole document and follow creation order.
     */
    private final XmlIdGenerator m_idGenerator = new XmlIdGenerator();
    private final ObjectFactory m_objectFactory = new ObjectFactory();
    /**
     * Filled at the start of createXmlReport with one provider per language the system uses.
     * getSourceFileInfo and the originals pass read providers only from here, so they depend on
     * that initial loop having run.
     */
    private final Map<Language, ILanguageProvider> m_languageToLanguageProvider = new HashMap<>();
    /**
     * Central identity map from model objects (modules, root directories, externals, programming
     * and other named elements, source files) to the node written for them. References in the XML,
     * such as metric values, issue targets, cycle members, dependency endpoints and duplicate
     * occurrences, are resolved through it, so a node must be created and registered before
     * anything pointing to it is written. Keys rely on the model classes' equals and hashCode.
     */
    private final Map<Object, XsdNamedElement> m_namedElementToXsdNamedElement = new HashMap<>();
    /**
     * Plugin nodes by plugin, filled in addPluginToXml; addPluginConfigurationToXml reads it to
     * link each configuration to its plugin, which is why plugins are written first.
     */
    private final Map<SonargraphPlugin, XsdPlugin> m_pluginToXsdPlugin = new HashMap<>();
    /**
     * Module nodes kept in the order getModules returned them; createXmlReport reads it to attach
     * each module's element group to the module node.
     */
    private final Map<com.landavex.sonargraph.core.model.workspace.Module, XsdModule> m_moduleToXsdModule = new LinkedHashMap<>();
    /**
     * Location-only nodes for original source file locations, one per PhysicalInfo, so several
     * elements whose original place is described by equal physical info share one original node.
     */
    private final Map<PhysicalInfo, XsdSourceFile> m_physicalInfoToXsdSourceFile = new HashMap<>();
    /**
     * Physical recursive elements that have a relative directory path and whose fully qualified
     * name differs from their original one. They are collected while elements are added and
     * receive their original location node in a separate pass of createXmlReport.
     */
    private final Set<PhysicalRecursiveElement> m_physicalRecursiveElementsNeedingOriginals = new HashSet<>();
    /**
     * Root directory nodes by fully qualified name, filled in createWorkspace for modules and
     * language-based externals; plugin externals contribute none. Name lookups let code that only
     * has a RootDirectoryPath, e.g. from a PhysicalInfo, find the node.
     */
    private final Map<String, XsdRootDirectory> m_fqNameToXsdRootDirectory = new HashMap<>();
    /**
     * One shared element kind node per standard presentation kind. All its values are written as
     * the element kinds section after the element groups are added, so only kinds that some
     * written node used appear there.
     */
    private final Map<String, XsdElementKind> m_elementStandardNameToXsdElementKind = new HashMap<>();
    /**
     * Issue nodes by model issue, filled while issues are written and read when resolutions list
     * their associated issues; this is why resolutions are written after issues.
     */
    private final Map<Issue, XsdIssue> m_issueToXsdIssue = new HashMap<>();
    /**
     * Threshold nodes by threshold, filled in addMetricThresholds and read when threshold
     * violation issues link to the threshold they violate.
     */
    private final Map<IMetricThreshold, XsdMetricThreshold> m_metricThresholdToXsdMetricThreshold = new HashMap<>();
    /**
     * Issue category nodes by name, filled from the export metadata in addExportDataToXml.
     */
    private final Map<String, XsdIssueCategory> m_nameToIssueCategory = new HashMap<>();
    /**
     * Metric level nodes by standard name, filled in addExportDataToXml; thresholds and level
     * metric groups look their level up here, and the system level group is skipped when no SYSTEM
     * level was exported.
     */
    private final Map<String, XsdMetricLevel> m_nameToMetricLevel = new HashMap<>();
    /**
     * Metric id nodes by standard name, filled in addExportDataToXml and passed as the metric map
     * to the metric value methods; addMetricThresholds asserts on lookups here, so it must run
     * after the export metadata.
     */
    private final Map<String, XsdMetricId> m_nameToMetricId = new HashMap<>();
    /**
     * Written as the report's version attribute through toString.
     */
    private final Version m_version;
    private final IReport m_report;

    /**
     * Only stores the version and report; all XML building happens later in storeReportToFile.
     */
    public ReportXmlWriter(Version version, IReport report)
    {
        assert version != null : "Parameter 'version' of method 'ScriptPersistence' must not be null";
        assert report != null : "Parameter 'report' of method 'ReportPersistence' must not be null";

        m_version = version;
        m_report = report;
    }

    /**
     * Builds the XML tree and saves it to targetFile. Write failures are recorded in result as a
     * write error instead of being thrown, and a ReportCancelledException during saving is only
     * logged at debug level, so a cancelled save adds nothing to result. If cancellation was
     * requested before the call, neither the tree nor the file is produced.
     */
    public void storeReportToFile(IWorkerContext workerContext, TFile targetFile, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'save' must not be null";
        assert targetFile != null : "Parameter 'targetFile' of method 'save' must not be null";
        assert result != null : "Parameter 'result' of method 'save' must not be null";

        if (workerContext.hasBeenCanceled())
        {
            return;
        }

        // Building runs outside the try block, so any exception thrown while filling the tree,
        // such as a NumberFormatException from a plugin attribute, is not caught here and leaves
        // the method.
        final JAXBElement<XsdSoftwareSystemReport> xmlReport = createXmlReport(workerContext, result);
        try
        {
            // Saving is reported to the worker context as a single step; finer progress within it
            // is left to the marshal listener.
            workerContext.setNumberOfSteps(1);
            final JaxbAdapter<JAXBElement<XsdSoftwareSystemReport>> jaxbAdapter = XmlAccess.createReportJaxbAdapter();
            // The listener receives the worker context and the number of nodes counted while
            // building; this is the only place the counter is read.
            jaxbAdapter.setMarshalListener(new MarshallListener(workerContext, m_createdXsdElements));
            JaxbAccess.save(jaxbAdapter, xmlReport, targetFile);
            // endStep is reached only after a successful save; either caught exception skips it.
            workerContext.endStep();
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
        catch (final ReportCancelledException ex)
        {
            LOGGER.debug("Report generation has been cancelled");
        }
    }

    /**
     * Builds the whole tree in a fixed order and returns the root JAXB element. Each phase relies
     * on lookup maps filled by earlier phases, so reordering calls can leave references null or
     * trip assertions. On cancellation the partly built root is returned rather than null, so
     * callers always get a root object.
     */
    private JAXBElement<XsdSoftwareSystemReport> createXmlReport(IWorkerContext workerContext, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'createXmlReport' must not be null";
        assert result != null : "Parameter 'result' of method 'createXmlReport' must not be null";

        // Providers are resolved once per used language here; later code reads only the map and
        // never asks the system extension again.
        for (final Language language : m_report.getSoftwareSystem().getUsedLanguages())
        {
            m_languageToLanguageProvider.put(language, m_report.getSoftwareSystem().getExtension(ISoftwareSystemProvider.class)
                    .getLanguageProvider(language));
        }

        final XsdSoftwareSystemReport xsdReport = m_objectFactory.createXsdSoftwareSystemReport();
        // Both the report object and its JAXB root wrapper are counted as created nodes.
        m_createdXsdElements++;
        final JAXBElement<XsdSoftwareSystemReport> xsdReportRoot = m_objectFactory.createReport(xsdReport);
        m_createdXsdElements++;

        // The report node draws the first id from the generator, before any analyzer, plugin or
        // element.
        xsdReport.setId(m_idGenerator.getNextId());
        xsdReport.setName(m_report.getSoftwareSystem().getName());
        // The system description is written twice, as systemDescription and as description.
        xsdReport.setSystemDescription(m_report.getSoftwareSystem().getDescription());
        xsdReport.setDescription(m_report.getSoftwareSystem().getDescription());
        // Metadata is written only when non-empty, so an empty map leaves systemMetaData unset
        // instead of producing an empty map element; map entries are not counted as created nodes.
        final Map<String, String> metaData = m_report.getSoftwareSystem().getMetaData();
        if (!metaData.isEmpty())
        {
            final XsdMap map = m_objectFactory.createXsdMap();
            for (final Entry<String, String> entry : metaData.entrySet())
            {
                final XsdMapEntry mapEntry = m_objectFactory.createXsdMapEntry();
                mapEntry.setKey(entry.getKey());
                mapEntry.setValue(entry.getValue());
                map.getEntry().add(mapEntry);
            }
            xsdReport.setSystemMetaData(map);
        }
        xsdReport.setVersion(m_version.toString());
        // The report timestamp is converted to an XML date-time object through XmlUtility.
        xsdReport.setTimestamp(XmlUtility.createDateTimeObject(m_report.getTimestamp()));
        xsdReport.setSystemId(m_report.getSoftwareSystem().getId());
        xsdReport.setSystemPath(m_report.getSystemDirectoryPath());
        xsdReport.setCurrentVirtualModel(m_report.getCurrentVirtualModel());

        xsdReport.setAnalyzerExecutionLevel(determineExecutionLevel(m_report.getAnalyzerExecutionLevel()));
        // A null context info is replaced by an empty string, so this attribute is always set.
        xsdReport.setReportContextInfo(m_report.getReportContextInfo() != null ? m_report.getReportContextInfo() : "");

        // The quality model path and, below, the active profile are written only when non-null and
        // not blank; for example a path of three spaces leaves the attribute out entirely.
        if (m_report.getQualityModelPath() != null && m_report.getQualityModelPath().trim().length() > 0)
        {
            xsdReport.setQualityModel(m_report.getQualityModelPath());
        }

        if (m_report.getActiveProfile() != null && m_report.getActiveProfile().trim().length() > 0)
        {
            xsdReport.setWorkspaceProfile(m_report.getActiveProfile());
        }

        addFeaturesToXml(xsdReport);
        // Plugins must precede analyzers: addPluginsToXml registers plugin analyzers in
        // m_analyzerMap, and addAnalyzersToXml then copies the whole map into the analyzers
        // section, so plugin analyzers appear there sorted together with the rest.
        addPluginsToXml(xsdReport);
        addAnalyzersToXml(xsdReport);
        // The three entry-list configuration sections only read the report and touch no lookup
        // map, so their position among these calls is free.
        addDuplicateCodeConfigurationToXml(xsdReport);
        addScriptRunnerConfigurationToXml(xsdReport);
        addArchitectureCheckConfigurationToXml(xsdReport);
        // Looks analyzer nodes up in m_analyzerMap, so it must follow addAnalyzersToXml and
        // addPluginsToXml.
        addCycleGroupAnalyzerConfigurationToXml(xsdReport);
        // Looks plugin nodes up in m_pluginToXsdPlugin, so it must follow addPluginsToXml.
        addPluginConfigurationToXml(xsdReport);
        addCheckedArchitecturesToXml(xsdReport);
        // The quality gate writer gets the shared factory, id generator, element map and element
        // kind map; at this point this writer has not yet put anything into either map, because
        // createWorkspace and element creation run later.
        addCheckedQualityGatesToXml(xsdReport);
        addBaselineToXml(xsdReport);

        // Export metadata must be filled before thresholds and metric values, because
        // addExportDataToXml builds the metric id and metric level name maps those steps look up.
        final XsdExportMetaData xsdExportMetaData = m_objectFactory.createXsdExportMetaData();
        m_createdXsdElements++;
        xsdReport.setMetaData(xsdExportMetaData);
        addExportDataToXml(xsdExportMetaData);

        addMetricThresholds(xsdReport);
        // createWorkspace registers modules, root directories and externals; every element added
        // below is attached to one of these nodes or looked up through them.
        createWorkspace(xsdReport);

        final XsdSystemElements xsdSystemElements = m_objectFactory.createXsdSystemElements();
        m_createdXsdElements++;
        // The system elements container refers back to the report node itself as its owner.
        xsdSystemElements.setRef(xsdReport);
        xsdReport.setSystemElements(xsdSystemElements);

        //Group by module
        for (final Entry<com.landavex.sonargraph.core.model.workspace.Module, Set<NamedElement>> nextEntry : m_report.getModuleElements()
                .entrySet())
        {
            // Cancellation returns the partial tree; module groups and elements added so far stay
            // in it.
            if (workerContext.hasBeenCanceled())
            {
                return xsdReportRoot;
            }

            final com.landavex.sonargraph.core.model.workspace.Module nextModule = nextEntry.getKey();
            final XsdModuleElements nextXsdModuleElements = m_objectFactory.createXsdModuleElements();
            m_createdXsdElements++;

            // Precondition: every module key of getModuleElements was also returned by getModules,
            // so createWorkspace has already mapped it to a node.
            final XsdModule nextXsdModule = m_moduleToXsdModule.get(nextModule);
            nextXsdModuleElements.setRef(nextXsdModule);
            xsdReport.getModuleElements().add(nextXsdModuleElements);

            // A private copy of the report's set is handed on; addElements sorts it by fully
            // qualified name in any case.
            final Set<NamedElement> namedElements = new HashSet<>(nextEntry.getValue());
            // Physical recursive and programming elements end up under their root directory or
            // external rather than in this group; only logical and generic elements are placed
            // directly into the module group (see addElement).
            addElements(workerContext, namedElements, nextXsdModuleElements);

            // After the module's elements are added, the module's kind is set again from the
            // shared kind map, keyed by the module's standard presentation kind.
            nextXsdModule.setKind(m_elementStandardNameToXsdElementKind.get(nextModule.getStandardPresentationKind()));
        }

        // Second pass over the physical recursive elements queued in
        // getOrCreateXsdPhysicalRecursiveElement: each gets a location-only node at its original
        // place plus its original fully qualified name. It runs once, after the module element
        // groups have been added.
        for (final PhysicalRecursiveElement nextPhysicalRecursiveElement : m_physicalRecursiveElementsNeedingOriginals)
        {
            if (workerContext.hasBeenCanceled())
            {
                return xsdReportRoot;
            }

            final Language nextLanguage = nextPhysicalRecursiveElement.getLanguage();
            final ILanguageProvider nextLanguageProvider = m_languageToLanguageProvider.get(nextLanguage);
            assert nextLanguageProvider != null : "Parameter 'nextLanguageProvider' of method 'createXmlReport' must not be null";
            // The provider's PhysicalInfo supplies the original root directory and relative path;
            // without it the element keeps no original location and only a warning is logged.
            final PhysicalInfo nextPhysicalInfo = nextLanguageProvider.getPhysicalInfo(nextPhysicalRecursiveElement);
            if (nextPhysicalInfo != null)
            {
                final RootDirectoryPath nextRootDirectoryPath = nextPhysicalInfo.getRootDirectoryPath();

                // Returns null when the original root directory was not written in
                // createWorkspace; that null is then set as the original location.
                final XsdPhysicalRecursiveElement nextOriginalXsdPhysicalRecursiveElement = createOriginalPhysicalRecursiveElement(
                        nextRootDirectoryPath, nextPhysicalRecursiveElement, nextPhysicalInfo);

                // The element was registered in the element map when it was queued, so this lookup
                // is expected to find its node.
                final XsdNamedElement nextXsdNamedElement = m_namedElementToXsdNamedElement.get(nextPhysicalRecursiveElement);
                assert nextXsdNamedElement != null
                        && nextXsdNamedElement instanceof XsdPhysicalRecursiveElement : "Unexpected class in method 'createXmlReport': "
                                + nextXsdNamedElement;

                final XsdPhysicalRecursiveElement xsdPhysicalRecursiveElement = (XsdPhysicalRecursiveElement) nextXsdNamedElement;
                xsdPhysicalRecursiveElement.setOriginalLocation(nextOriginalXsdPhysicalRecursiveElement);
                xsdPhysicalRecursiveElement.setOriginalFqName(nextPhysicalRecursiveElement.getOriginalFullyQualifiedName());
            }
            else
            {
                LOGGER.warn("Physical recursive element needs original but no physical info available: "
                        + nextPhysicalRecursiveElement.getFullyQualifiedName());
            }
        }

        // Each external system-scope group references the external's node from createWorkspace,
        // which maps only language-based and plugin externals; an external without a node trips
        // the assertion.
        final Map<External, Set<NamedElement>> externalSystemScopeElements = m_report.getExternalSystemScopeElements();
        if (!externalSystemScopeElements.isEmpty())
        {
            for (final Entry<External, Set<NamedElement>> nextEntry : externalSystemScopeElements.entrySet())
            {
                final External external = nextEntry.getKey();
                final XsdExternalSystemScopeElements xsdExternalSystemScopeElements = m_objectFactory.createXsdExternalSystemScopeElements();
                m_createdXsdElements++;
                final XsdNamedElement xsdNamedElement = m_namedElementToXsdNamedElement.get(external);
                assert xsdNamedElement != null : "xsdExternal must not be null for External '" + external + "'";
                xsdExternalSystemScopeElements.setRef(xsdNamedElement);
                xsdReport.getExternalSystemScopeElements().add(xsdExternalSystemScopeElements);
                addElements(workerContext, nextEntry.getValue(), xsdExternalSystemScopeElements);
            }
        }

        // Module-scope groups require the external to be language-based: its node is cast to
        // XsdExternal, which plugin external nodes are not.
        final Map<External, Set<NamedElement>> externalModuleScopeElements = m_report.getExternalModuleScopeElements();
        if (!externalModuleScopeElements.isEmpty())
        {
            for (final Entry<External, Set<NamedElement>> nextEntry : externalModuleScopeElements.entrySet())
            {
                final External external = nextEntry.getKey();
                final XsdExternalModuleScopeElements xsdExternalModuleScopeElements = m_objectFactory.createXsdExternalModuleScopeElements();
                m_createdXsdElements++;
                final XsdNamedElement xsdExternal = m_namedElementToXsdNamedElement.get(external);
                assert xsdExternal != null && xsdExternal instanceof XsdExternal : "Unexpected class in method 'createXmlReport': "
                        + xsdExternal;
                final XsdExternal nextExternal = (XsdExternal) xsdExternal;
                xsdExternalModuleScopeElements.setRef(nextExternal);
                xsdReport.getExternalModuleScopeElements().add(xsdExternalModuleScopeElements);
                addElements(workerContext, nextEntry.getValue(), xsdExternalModuleScopeElements);
            }
        }

        // System elements come after the module and external groups; an element already added
        // there is found in the element map and not added a second time.
        addElements(workerContext, m_report.getSystemElements(), xsdSystemElements);

        if (workerContext.hasBeenCanceled())
        {
            return xsdReportRoot;
        }

        // Element kinds are written only after all element groups, so every kind created while
        // adding elements is included; their order follows the HashMap and is not sorted.
        final XsdElementKinds xsdElementKinds = m_objectFactory.createXsdElementKinds();
        m_createdXsdElements++;
        xsdReport.setElementKinds(xsdElementKinds);
        xsdElementKinds.getElementKind().addAll(m_elementStandardNameToXsdElementKind.values());

        //Metrics of different levels
        addMetricValuesToXml(workerContext, xsdReport, m_nameToMetricId);

        if (workerContext.hasBeenCanceled())
        {
            return xsdReportRoot;
        }

        // The issue section is skipped when the report counts no issues; resolutions reference
        // issue nodes recorded in m_issueToXsdIssue, so they are written after this.
        if (m_report.getTotalNumberOfIssues() > 0)
        {
            addIssuesToXml(workerContext, xsdReport);
        }

        if (workerContext.hasBeenCanceled())
        {
            return xsdReportRoot;
        }

        // The resolutions section is written only when the report counts at least one resolution.
        if (m_report.getNumberOfResolutions() > 0)
        {
            addResolutionsToXml(workerContext, xsdReport);
        }

        return xsdReportRoot;
    }

    /**
     * Maps each of the four model execution levels to the schema level of the same name; an
     * unlisted value trips the assertion and yields null when assertions are disabled.
     */
    private XsdAnalyzerExecutionLevel determineExecutionLevel(AnalyzerExecutionLevel level)
    {
        assert level != null : "Parameter 'level' of method 'determineExecutionLevel' must not be null";

        switch (level)
        {
            case FULL:
                return XsdAnalyzerExecutionLevel.FULL;
            case ADVANCED:
                return XsdAnalyzerExecutionLevel.ADVANCED;
            case BASIC:
                return XsdAnalyzerExecutionLevel.BASIC;
            case MINIMAL:
                return XsdAnalyzerExecutionLevel.MINIMAL;
            default:
                assert false : "Unsupported AnalyzerExecutionLevel '" + level + "'";
                return null;
        }
    }

    /**
     * Writes one feature node per available feature with licensed set to true, then one per
     * unavailable feature with licensed set to false. The features element itself is always
     * present, even when both lists are empty.
     */
    private void addFeaturesToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addFeaturesToXml' must not be null";

        final XsdFeatures xsdFeatures = m_objectFactory.createXsdFeatures();
        m_createdXsdElements++;
        xsdReport.setFeatures(xsdFeatures);

        for (final SonargraphFeature feature : m_report.getAvailableFeatures())
        {
            final XsdFeature xsdFeature = m_objectFactory.createXsdFeature();
            m_createdXsdElements++;
            xsdFeature.setName(feature.getStandardName());
            xsdFeature.setPresentationName(feature.getPresentationName());
            xsdFeature.setLicensed(true);
            xsdFeatures.getFeature().add(xsdFeature);
        }

        for (final SonargraphFeature feature : m_report.getUnavailableFeatures())
        {
            final XsdFeature xsdFeature = m_objectFactory.createXsdFeature();
            m_createdXsdElements++;
            xsdFeature.setName(feature.getStandardName());
            xsdFeature.setPresentationName(feature.getPresentationName());
            xsdFeature.setLicensed(false);
            xsdFeatures.getFeature().add(xsdFeature);
        }
    }

    /**
     * Writes the duplicate code configuration only when the report has entries; each string entry
     * is copied unchanged and is not counted as a created node, only the container is.
     */
    private void addDuplicateCodeConfigurationToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addDuplicateCodeConfigurationToXml' must not be null";

        final List<String> entries = m_report.getDuplicateCodeConfigurationEntries();
        if (!entries.isEmpty())
        {
            final XsdDuplicateCodeConfiguration xsdDuplicateCodeConfiguration = m_objectFactory.createXsdDuplicateCodeConfiguration();
            m_createdXsdElements++;
            xsdReport.setDuplicateCodeConfiguration(xsdDuplicateCodeConfiguration);
            for (final String nextEntry : entries)
            {
                xsdDuplicateCodeConfiguration.getEntry().add(nextEntry);
            }
        }
    }

    /**
     * Same pattern as the duplicate code configuration, applied to the script runner entries: no
     * element for an empty list, strings copied as they are.
     */
    private void addScriptRunnerConfigurationToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addScriptRunnerConfigurationToXml' must not be null";

        final List<String> entries = m_report.getScriptRunnerConfigurationEntries();
        if (!entries.isEmpty())
        {
            final XsdScriptRunnerConfiguration xsdScriptRunnerConfiguration = m_objectFactory.createXsdScriptRunnerConfiguration();
            m_createdXsdElements++;
            xsdReport.setScriptRunnerConfiguration(xsdScriptRunnerConfiguration);
            for (final String next : entries)
            {
                xsdScriptRunnerConfiguration.getEntry().add(next);
            }
        }
    }

    /**
     * Same pattern for the architecture check configuration entries: the container exists only
     * when at least one entry exists.
     */
    private void addArchitectureCheckConfigurationToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addArchitectureCheckConfigurationToXml' must not be null";

        final List<String> entries = m_report.getArchitectureCheckConfigurationEntries();
        if (!entries.isEmpty())
        {
            final XsdArchitectureCheckConfiguration xsdArchitectureCheckConfiguration = m_objectFactory.createXsdArchitectureCheckConfiguration();
            m_createdXsdElements++;
            xsdReport.setArchitectureCheckConfiguration(xsdArchitectureCheckConfiguration);
            for (final String next : entries)
            {
                xsdArchitectureCheckConfiguration.getEntry().add(next);
            }
        }
    }

    /**
     * Writes the baseline path trimmed of surrounding whitespace, so "  diffs/base  " becomes
     * "diffs/base". A null baseline leaves the diff configuration out; a blank baseline is still
     * written, as an empty path.
     */
    private void addBaselineToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addBaselineToXml' must not be null";

        if (m_report.getBaseline() != null)
        {
            final XsdSystemDiffConfiguration xsdSystemDiff = m_objectFactory.createXsdSystemDiffConfiguration();
            m_createdXsdElements++;
            xsdSystemDiff.setPath(m_report.getBaseline().trim());
            xsdReport.setSystemDiffConfiguration(xsdSystemDiff);
        }
    }

    /**
     * Delegates the quality gate section to QualityGateXmlReportWriter with the shared factory, id
     * generator and both lookup maps, and adds its return value from writeElementsToXml to this
     * writer's created-node counter.
     */
    private void addCheckedQualityGatesToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addCheckedQualityGatesToXml' must not be null";

        final QualityGateXmlReportWriter qualityGateWriter = new QualityGateXmlReportWriter(m_objectFactory, m_idGenerator,
                m_namedElementToXsdNamedElement, m_elementStandardNameToXsdElementKind);

        m_createdXsdElements += qualityGateWriter.writeElementsToXml(m_report, xsdReport);
    }

    /**
     * For each cycle group analyzer configuration writes a node named after the analyzer's
     * standard name and linked to its analyzer node from m_analyzerMap. Configuration values are
     * written by runtime type: a value map with an Integer 3 and a String "x" yields one int entry
     * and one string entry. Any other value type trips the assertion and is dropped when
     * assertions are disabled.
     */
    private void addCycleGroupAnalyzerConfigurationToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addCycleGroupAnalyzerConfigurationToXml' must not be null";

        for (final CycleAnalyzerConfiguration next : m_report.getCycleGroupAnalyzerConfigurations())
        {
            final XsdCycleGroupAnalyzerConfiguration xsdCycleGroupAnalyzerConfig = m_objectFactory.createXsdCycleGroupAnalyzerConfiguration();
            m_createdXsdElements++;

            final Object xsdAnalyzer = m_analyzerMap.get(next.getAnalyzerId());
            assert xsdAnalyzer != null : "Missing analyzer '" + next.getAnalyzerId() + "'";
            xsdCycleGroupAnalyzerConfig.setName(next.getAnalyzerId().getStandardName());
            xsdCycleGroupAnalyzerConfig.setAnalyzer(xsdAnalyzer);
            xsdReport.getCycleGroupAnalyzerConfiguration().add(xsdCycleGroupAnalyzerConfig);

            for (final Entry<String, Object> nextConfig : next.getValueMap().entrySet())
            {
                assert nextConfig.getValue() != null : "value of configuration entry '" + nextConfig.getKey() + "' must not be null";

                if (nextConfig.getValue() instanceof String)
                {
                    final XsdStringEntry xsdStringEntry = m_objectFactory.createXsdStringEntry();
                    m_createdXsdElements++;
                    xsdStringEntry.setName(nextConfig.getKey());
                    xsdStringEntry.setValue((String) nextConfig.getValue());
                    xsdCycleGroupAnalyzerConfig.getStringEntry().add(xsdStringEntry);
                }
                else if (nextConfig.getValue() instanceof Integer)
                {
                    final XsdIntEntry xsdIntEntry = m_objectFactory.createXsdIntEntry();
                    m_createdXsdElements++;
                    xsdIntEntry.setName(nextConfig.getKey());
                    xsdIntEntry.setValue((Integer) nextConfig.getValue());
                    xsdCycleGroupAnalyzerConfig.getIntEntry().add(xsdIntEntry);
                }
                else
                {
                    assert false : "Analyzer configuration entry '" + nextConfig.getKey() + "' has unsupported value type '"
                            + nextConfig.getValue().getClass().getCanonicalName() + "'";
                }
            }
        }
    }

    /**
     * Writes each plugin configuration with a fresh id, linked to its plugin node. Attribute
     * values arrive as strings and are converted by the class of the attribute definition: string
     * attributes as they are, int via Integer.parseInt, float via Float.parseFloat, and any
     * remaining definition is treated as boolean via Boolean.parseBoolean.
     */
    private void addPluginConfigurationToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addPluginConfigurationToXml' must not be null";

        for (final Entry<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> next : m_report.getPluginConfigurations()
                .entrySet())
        {
            final XsdPluginConfiguration xsdPluginConfiguration = m_objectFactory.createXsdPluginConfiguration();
            m_createdXsdElements++;

            final XsdPlugin xsdPlugin = m_pluginToXsdPlugin.get(next.getKey());
            assert xsdPlugin != null : "Missing plugin '" + next.getKey() + "'";

            final PluginConfigurationFile pluginConfiguration = next.getValue().getFirst();

            xsdPluginConfiguration.setId(m_idGenerator.getNextId());
            xsdPluginConfiguration.setPlugin(xsdPlugin);
            xsdPluginConfiguration.setName(pluginConfiguration.getName());
            xsdPluginConfiguration.setPresentationName(pluginConfiguration.getPresentationName(false));

            final List<Pair<SonargraphPluginAttribute, String>> pluginConfigurationAttributes = next.getValue().getSecond();
            for (final Pair<SonargraphPluginAttribute, String> nextAttributeAndValue : pluginConfigurationAttributes)
            {

                final SonargraphPluginAttribute definition = nextAttributeAndValue.getFirst();
                if (definition instanceof SonargraphStringPluginAttribute)
                {
                    final XsdStringEntry xsdStringEntry = m_objectFactory.createXsdStringEntry();
                    xsdStringEntry.setName(definition.getName());
                    xsdStringEntry.setValue(nextAttributeAndValue.getSecond().toString());
                    xsdPluginConfiguration.getStringEntry().add(xsdStringEntry);
                }
                else if (definition instanceof SonargraphIntPluginAttribute)
                {
                    final XsdIntEntry xsdIntEntry = m_objectFactory.createXsdIntEntry();
                    xsdIntEntry.setName(definition.getName());
                    // A non-numeric value such as "12a" throws NumberFormatException, which
                    // propagates out of createXmlReport and storeReportToFile.
                    xsdIntEntry.setValue(Integer.parseInt(nextAttributeAndValue.getSecond()));
                    xsdPluginConfiguration.getIntEntry().add(xsdIntEntry);

                }
                else if (definition instanceof SonargraphFloatPluginAttribute)
                {
                    final XsdFloatEntry xsdFloatEntry = m_objectFactory.createXsdFloatEntry();
                    xsdFloatEntry.setName(definition.getName());
                    // Float.parseFloat accepts forms like "1.5" or "2e3"; anything unparsable
                    // throws NumberFormatException just as the int branch does.
                    xsdFloatEntry.setValue(Float.parseFloat(nextAttributeAndValue.getSecond()));
                    xsdPluginConfiguration.getFloatEntry().add(xsdFloatEntry);
                }
                else
                {
                    assert definition != null && definition instanceof SonargraphBooleanPluginAttribute : "Unexpected class in method 'addPluginConfigurationEntriesDiff': "
                            + definition;
                    final XsdBooleanEntry xsdBooleanEntry = m_objectFactory.createXsdBooleanEntry();
                    xsdBooleanEntry.setName(definition.getName());
                    // Boolean.parseBoolean gives true only for "true" in any letter case, so
                    // values like "yes" or "1" are written as false.
                    xsdBooleanEntry.setValue(Boolean.parseBoolean(nextAttributeAndValue.getSecond()));
                    xsdPluginConfiguration.getBooleanEntry().add(xsdBooleanEntry);
                }
                // Counted once per attribute entry, whichever of the four branches created it.
                m_createdXsdElements++;
            }
            xsdReport.getPluginConfiguration().add(xsdPluginConfiguration);
        }
    }

    /**
     * Writes the workspace filters, then one node per module with its root directories, then the
     * externals, registering every node in the element map and every root directory also by fully
     * qualified name. Only language-based and plugin externals are written; an external of any
     * other class gets no node and no mapping, so later lookups for it find nothing.
     */
    private void createWorkspace(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'createModules' must not be null";

        final XsdWorkspace xsdWorkspace = m_objectFactory.createXsdWorkspace();
        m_createdXsdElements++;
        xsdReport.setWorkspace(xsdWorkspace);

        addWorkspaceFiltersToXml(xsdWorkspace);

        for (final com.landavex.sonargraph.core.model.workspace.Module nextModule : m_report.getModules())
        {
            final XsdModule nextXsdModule = m_objectFactory.createXsdModule();
            m_createdXsdElements++;
            // Modules take their current names and draw a fresh id here.
            addStandardNamedElementAttributes(nextModule, nextXsdModule, false);
            nextXsdModule.setDescription(nextModule.getDescription());
            nextXsdModule.setLanguage(nextModule.getLanguage().getStandardName());
            nextXsdModule.setModuleId(nextModule.getId());
            xsdWorkspace.getModule().add(nextXsdModule);

            m_moduleToXsdModule.put(nextModule, nextXsdModule);
            m_namedElementToXsdNamedElement.put(nextModule, nextXsdModule);

            // Only the module's direct RootDirectoryPath children are written for it.
            for (final RootDirectoryPath nextRootDirectoryPath : nextModule.getChildren(RootDirectoryPath.class))
            {
                final XsdRootDirectory nextXsdRootDirectoryPath = m_objectFactory.createXsdRootDirectory();
                m_createdXsdElements++;
                addStandardNamedElementAttributes(nextRootDirectoryPath, nextXsdRootDirectoryPath, false);

                nextXsdModule.getRootDirectory().add(nextXsdRootDirectoryPath);
                m_namedElementToXsdNamedElement.put(nextRootDirectoryPath, nextXsdRootDirectoryPath);
                m_fqNameToXsdRootDirectory.put(nextRootDirectoryPath.getFullyQualifiedName(), nextXsdRootDirectoryPath);
            }
        }

        for (final External nextExternal : m_report.getExternal())
        {
            if (nextExternal instanceof LanguageBasedExternal)
            {
                final XsdExternal nextXsdExternal = m_objectFactory.createXsdExternal();
                m_createdXsdElements++;
                addStandardNamedElementAttributes(nextExternal, nextXsdExternal, false);
                final Language nextLanguage = nextExternal.getLanguage();
                nextXsdExternal.setLanguage(nextLanguage.getStandardName());
                nextXsdExternal.setDescription(nextExternal.getDescription());
                xsdWorkspace.getExternal().add(nextXsdExternal);

                m_namedElementToXsdNamedElement.put(nextExternal, nextXsdExternal);

                // For language-based externals the root directories are gathered with a recursive
                // search instead of direct children; they are registered the same way, so
                // programming elements below them attach to a root directory node rather than
                // directly to the external.
                for (final RootDirectoryPath nextRootDirectoryPath : nextExternal.getChildrenRecursively(RootDirectoryPath.class,
                        NamespaceFragment.class))
                {
                    final XsdRootDirectory nextXsdRootDirectoryPath = m_objectFactory.createXsdRootDirectory();
                    m_createdXsdElements++;
                    addStandardNamedElementAttributes(nextRootDirectoryPath, nextXsdRootDirectoryPath, false);

                    nextXsdExternal.getRootDirectory().add(nextXsdRootDirectoryPath);
                    m_namedElementToXsdNamedElement.put(nextRootDirectoryPath, nextXsdRootDirectoryPath);
                    m_fqNameToXsdRootDirectory.put(nextRootDirectoryPath.getFullyQualifiedName(), nextXsdRootDirectoryPath);
                }
            }
            else if (nextExternal instanceof PluginExternal)
            {
                // Plugin externals get neither a language nor root directories; programming
                // elements below them are attached directly to this node in
                // getOrCreateXsdProgrammingElement.
                final XsdPluginExternal nextXsdExternal = m_objectFactory.createXsdPluginExternal();
                m_createdXsdElements++;
                addStandardNamedElementAttributes(nextExternal, nextXsdExternal, false);

                nextXsdExternal.setDescription(nextExternal.getDescription());
                xsdWorkspace.getPluginExternal().add(nextXsdExternal);

                m_namedElementToXsdNamedElement.put(nextExternal, nextXsdExternal);
            }
        }
    }

    /**
     * Writes the workspace, production code and issue filters as three filter nodes, each with its
     * include and exclude wildcard patterns. The workspace filter records only the number of
     * excluded files, while the production code and issue filters record both included and
     * excluded component counts.
     */
    private void addWorkspaceFiltersToXml(XsdWorkspace xsdWorkspace)
    {
        //Workspace filter
        final XsdFilter xsdWorkspaceFilter = m_objectFactory.createXsdFilter();
        m_createdXsdElements++;
        xsdWorkspace.setWorkspaceFilter(xsdWorkspaceFilter);
        // Each filter is read from the system's Workspace child, which is looked up anew for each
        // of the three filters.
        final WorkspaceFilter workspaceFilter = m_report.getSoftwareSystem().getUniqueExistingChild(Workspace.class).getWorkspaceFilter();
        xsdWorkspaceFilter.setDescription(workspaceFilter.getDescription());
        xsdWorkspaceFilter.setInformation(workspaceFilter.getInformation());
        xsdWorkspaceFilter.setNumberOfExcludedElements(workspaceFilter.getNumberOfExcludedFiles());

        // Include patterns are written before exclude patterns, in the order getChildren returns
        // them.
        for (final WildcardPattern next : workspaceFilter.getChildren(WildcardPatternInclude.class))
        {
            final XsdWildcardPattern xsdInclude = createXsdWildcardPattern(next);
            xsdWorkspaceFilter.getInclude().add(xsdInclude);
        }

        for (final WildcardPattern next : workspaceFilter.getChildren(WildcardPatternExclude.class))
        {
            final XsdWildcardPattern xsdExclude = createXsdWildcardPattern(next);
            xsdWorkspaceFilter.getExclude().add(xsdExclude);
        }

        //Production code filter
        final XsdFilter xsdProductionCodeFilter = m_objectFactory.createXsdFilter();
        m_createdXsdElements++;
        xsdWorkspace.setProductionCodeFilter(xsdProductionCodeFilter);
        final ProductionCodeFilter productionCodeFilter = m_report.getSoftwareSystem().getUniqueExistingChild(Workspace.class)
                .getProductionCodeFilter();
        xsdProductionCodeFilter.setDescription(productionCodeFilter.getDescription());
        xsdProductionCodeFilter.setInformation(productionCodeFilter.getInformation());
        xsdProductionCodeFilter.setNumberOfIncludedElements(productionCodeFilter.getNumberOfIncludedComponents());
        xsdProductionCodeFilter.setNumberOfExcludedElements(productionCodeFilter.getNumberOfExcludedComponents());

        for (final WildcardPattern next : productionCodeFilter.getChildren(WildcardPatternInclude.class))
        {
            final XsdWildcardPattern xsdInclude = createXsdWildcardPattern(next);
            xsdProductionCodeFilter.getInclude().add(xsdInclude);
        }

        for (final WildcardPattern next : productionCodeFilter.getChildren(WildcardPatternExclude.class))
        {
            final XsdWildcardPattern xsdExclude = createXsdWildcardPattern(next);
            xsdProductionCodeFilter.getExclude().add(xsdExclude);
        }

        //Issue filter
        final XsdFilter xsdIssueFilter = m_objectFactory.createXsdFilter();
        m_createdXsdElements++;
        xsdWorkspace.setIssueFilter(xsdIssueFilter);
        final IssueFilter issueFilter = m_report.getSoftwareSystem().getUniqueExistingChild(Workspace.class).getIssueFilter();
        xsdIssueFilter.setDescription(issueFilter.getDescription());
        xsdIssueFilter.setInformation(issueFilter.getInformation());
        xsdIssueFilter.setNumberOfIncludedElements(issueFilter.getNumberOfIncludedComponents());
        xsdIssueFilter.setNumberOfExcludedElements(issueFilter.getNumberOfExcludedComponents());

        for (final WildcardPattern next : issueFilter.getChildren(WildcardPatternInclude.class))
        {
            final XsdWildcardPattern xsdInclude = createXsdWildcardPattern(next);
            xsdIssueFilter.getInclude().add(xsdInclude);
        }

        for (final WildcardPattern next : issueFilter.getChildren(WildcardPatternExclude.class))
        {
            final XsdWildcardPattern xsdExclude = createXsdWildcardPattern(next);
            xsdIssueFilter.getExclude().add(xsdExclude);
        }
    }

    /**
     * Patterns are written under their original names and fully qualified name (isOriginal true),
     * together with the number of elements they matched.
     */
    private XsdWildcardPattern createXsdWildcardPattern(WildcardPattern wildcardPattern)
    {
        final XsdWildcardPattern xsdPattern = m_objectFactory.createXsdWildcardPattern();
        m_createdXsdElements++;
        addStandardNamedElementAttributes(wildcardPattern, xsdPattern, true);
        xsdPattern.setNumberOfMatches(wildcardPattern.getNumberOfMatchedElements());
        return xsdPattern;
    }

    /**
     * Writes resolutions in three passes over the report's list: ignores, then to-dos and fixes,
     * then refactorings, so the XML groups them by kind whatever their order in the report. Each
     * pass checks cancellation per item and returns early, leaving the section partly filled.
     */
    private void addResolutionsToXml(IWorkerContext context, XsdSoftwareSystemReport xsdReport)
    {
        final XsdResolutions xsdResolutions = m_objectFactory.createXsdResolutions();
        m_createdXsdElements++;
        xsdResolutions.setNumberOfResolutions(m_report.getNumberOfResolutions());
        xsdReport.setResolutions(xsdResolutions);

        final List<Resolution> ignores = m_report.getResolutions().stream().filter(r -> r instanceof IgnoreDefinition)
                .collect(Collectors.toList());
        for (final Resolution ignore : ignores)
        {
            if (context.hasBeenCanceled())
            {
                return;
            }
            final XsdResolution xsdResolution = m_objectFactory.createXsdIgnore();
            m_createdXsdElements++;
            addResolutionStandardProperties(xsdResolution, context, ignore);
            xsdResolutions.getResolution().add(xsdResolution);
        }

        // To-do and fix definitions are collected together and cast to TaskDefinition; other
        // resolution kinds are left to the other passes.
        final List<TaskDefinition> tasks = m_report.getResolutions().stream().filter(r -> (r instanceof ToDoDefinition) || r instanceof FixDefinition)
                .map(r -> (TaskDefinition) r).collect(Collectors.toList());

        for (final TaskDefinition task : tasks)
        {
            if (context.hasBeenCanceled())
            {
                return;
            }
            // To-dos become XsdToDo nodes and every other task here an XsdFixMe node; the cast
            // below requires both factory results to be XsdResolution subtypes.
            final Object xsdTask = task instanceof ToDoDefinition ? m_objectFactory.createXsdToDo() : m_objectFactory.createXsdFixMe();
            m_createdXsdElements++;
            addResolutionStandardProperties((XsdResolution) xsdTask, context, task);
            xsdResolutions.getResolution().add((XsdResolution) xsdTask);
        }

        // Refactorings are matched by definition class; move-rename is tested before plain move,
        // so a definition that is both gets the move-rename node.
        final List<RefactoringDefinition> refactorings = m_report.getResolutions().stream().filter(r -> (r instanceof RefactoringDefinition))
                .map(r -> (RefactoringDefinition) r).collect(Collectors.toList());

        for (final RefactoringDefinition refactoring : refactorings)
        {
            if (context.hasBeenCanceled())
            {
                return;
            }
            final Object xsdRefactoring;

            if (refactoring instanceof DeleteRefactoringDefinition)
            {
                xsdRefactoring = m_objectFactory.createXsdDeleteRefactoring();
            }
            else if (refactoring instanceof RenameRefactoringDefinition)
            {
                xsdRefactoring = m_objectFactory.createXsdRenameRefactoring();
            }
            else if (refactoring instanceof MoveRenameRefactoringDefinition)
            {
                xsdRefactoring = m_objectFactory.createXsdMoveRenameRefactoring();
            }
            else if (refactoring instanceof MoveRefactoringDefinition)
            {
                xsdRefactoring = m_objectFactory.createXsdMoveRefactoring();
            }
            else
            {
                assert false : "Unsupported refactoring: " + refactoring;
                xsdRefactoring = null;
            }

            // Every refactoring also gets its status and number of potentially done elements,
            // which requires all four node classes to be XsdRefactoring subtypes.
            m_createdXsdElements++;
            addResolutionStandardProperties((XsdResolution) xsdRefactoring, context, refactoring);
            ((XsdRefactoring) xsdRefactoring).setStatus(refactoring.getStatus().getStandardName());
            ((XsdRefactoring) xsdRefactoring).setNumberOfPotentiallyDoneElements(refactoring.getNumberOfPotentiallyDoneElements());

            if (refactoring instanceof DeleteRefactoringDefinition)
            {
                // A count of -1 means no count is known, and the attribute is then left out.
                final int affectedParserDependencies = ((DeleteRefactoringDefinition) refactoring).getNumberOfAffectedParserDependencies();
                if (affectedParserDependencies != -1)
                {
                    ((XsdDeleteRefactoring) xsdRefactoring).setAffectedParserDependencyCount(affectedParserDependencies);
                }
            }
            else if (refactoring instanceof RenameRefactoringDefinition)
            {
                // Rename nodes record the new name and the standard name of the refactored
                // element's type.
                final XsdRenameRefactoring xsdRenameRefactoring = (XsdRenameRefactoring) xsdRefactoring;
                final RenameRefactoringDefinition renameRefactoring = (RenameRefactoringDefinition) refactoring;

                xsdRenameRefactoring.setNewName(renameRefactoring.getNewName());
                xsdRenameRefactoring.setElementKind(renameRefactoring.getRefactoringElementType().getStandardName());
            }
            else if (refactoring instanceof MoveRefactoringDefinition)
            {
                // Move nodes record the target root directory, the target parent name and the
                // element type. A move-rename definition that is also a move definition takes this
                // branch as well, because the move-rename check below is a separate if rather than
                // part of this chain.
                final MoveRefactoringDefinition move = (MoveRefactoringDefinition) refactoring;
                final XsdMoveRefactoring xsdMove = (XsdMoveRefactoring) xsdRefactoring;
                xsdMove.setTargetRootDirectoryFqName(move.getTargetRootDirectoryFqName());
                xsdMove.setMoveToParentName(move.getMoveToParentName());
                xsdMove.setElementKind(move.getRefactoringElementType().getStandardName());
            }

            if (refactoring instanceof MoveRenameRefactoringDefinition)
            {
                // Move-rename additionally records its new name; the cast holds because the
                // creation branch tests move-rename before move and so created an
                // XsdMoveRenameRefactoring.
                final MoveRenameRefactoringDefinition moveRename = (MoveRenameRefactoringDefinition) refactoring;

                final XsdMoveRenameRefactoring xsdMoveRename = (XsdMoveRenameRefactoring) xsdRefactoring;
                xsdMoveRename.setNewName(moveRename.getNewName());
            }
            xsdResolutions.getResolution().add((XsdResolution) xsdRefactoring);
        }
    }

    /**
     * Copies the fields shared by every resolution kind: names, type, priority, associated issue
     * references, description, assignee, date, applicability, matching info, element and
     * dependency patterns and the issue descriptor.
     */
    private void addResolutionStandardProperties(XsdResolution xsdResolution, IWorkerContext context, Resolution resolution)
    {
        assert context != null : "Parameter 'context' of method 'addResolutionStandardProperties' must not be null";
        assert xsdResolution != null : "Parameter 'xsdResolution' of method 'addResolutionStandardProperties' must not be null";
        assert resolution != null : "Parameter 'resolution' of method 'addResolutionStandardProperties' must not be null";

        xsdResolution.setFqName(resolution.getFullyQualifiedName());
        xsdResolution.setType(resolution.getPresentationKind());
        xsdResolution.setPrio(resolution.getPriority().getPresentationName());
        xsdResolution.setInformation(resolution.getInformation());

        // Associated issues are referenced through the nodes already written for them; invalid
        // ones are logged and skipped, so a resolution can list fewer issue ids than it has
        // associated issues. A valid issue absent from m_issueToXsdIssue trips the assertion.
        for (final IIssue issueAccessor : resolution.getAssociatedIssues())
        {
            assert issueAccessor instanceof Issue : "Unexpected class '" + issueAccessor.getClass().getName() + "'";
            final Issue issue = (Issue) issueAccessor;
            if (!issue.isValid())
            {
                LOGGER.error("Ignoring invalid associated issue '{}' for resolution '{}'", issue, resolution);
            }
            else
            {
                final XsdIssue mappedXsdIssue = m_issueToXsdIssue.get(issue);
                assert mappedXsdIssue != null : "No issue found for resolution '" + resolution.getDebugInfo() + "'";
                xsdResolution.getIssueIds().add(mappedXsdIssue);
            }
        }

        xsdResolution.setDescription(resolution.getDescription());
        xsdResolution.setAssignee(resolution.getAssignee());
        xsdResolution.setDate(XmlUtility.createDateTimeObject(resolution.getDate().getTime()));
        // Debug info is written only when debug logging is on, so the resolution nodes differ with
        // the logging configuration.
        if (LOGGER.isDebugEnabled())
        {
            xsdResolution.setDebugInfo(resolution.getDebugInfo());
        }
        xsdResolution.setTask(resolution instanceof TaskDefinition);
        // Applicable means at least one matching element: a count of 0 gives applicable false, a
        // count of 2 gives true, and the raw count is written as well.
        xsdResolution.setApplicable(resolution.getMatchingElementsCount() > 0);
        xsdResolution.setMatchingElementsCount(resolution.getMatchingElementsCount());

        xsdResolution.setRefactoring(resolution instanceof RefactoringDefinition);

        // Matching info is optional; when present, each stored element name becomes a
        // fully-qualified-name pattern, and its hash is encoded through IntBasedHash only when the
        // pair carries one.
        final Matching matchingInfo = resolution.getUniqueChild(Matching.class);
        if (matchingInfo != null)
        {
            final XsdMatching xsdMatching = m_objectFactory.createXsdMatching();
            m_createdXsdElements++;
            xsdMatching.setInfo(matchingInfo.getInformation());
            for (final Pair<String, IntBasedHash> next : matchingInfo.getElementFqNamesAndHashs())
            {
                final XsdElementPattern xsdElementPattern = m_objectFactory.createXsdElementPattern();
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

        // Element patterns are written wildcard ones first, then fully-qualified-name ones, each
        // copying only the pattern text.
        for (final NamedElementWildcardPattern pattern : resolution.getChildren(NamedElementWildcardPattern.class))
        {
            final XsdElementPattern xsdPattern = m_objectFactory.createXsdElementPattern();
            xsdPattern.setType(XsdElementPatternType.WILDCARD);
            xsdPattern.setValue(pattern.getPattern());

            xsdResolution.getElementPattern().add(xsdPattern);
        }

        for (final NamedElementFullyQualifiedNamePattern pattern : resolution.getChildren(NamedElementFullyQualifiedNamePattern.class))
        {
            final XsdElementPattern xsdPattern = m_objectFactory.createXsdElementPattern();
            xsdPattern.setType(XsdElementPatternType.FULLY_QUALIFIED_NAME);
            xsdPattern.setValue(pattern.getPattern());

            xsdResolution.getElementPattern().add(xsdPattern);
        }

        // Dependency patterns follow the same scheme: wildcard patterns first, then parser
        // dependency endpoint patterns, each with its from and to parts.
        for (final DependencyWildcardPattern pattern : resolution.getChildren(DependencyWildcardPattern.class))
        {
            final XsdDependencyPattern xsdPattern = m_objectFactory.createXsdDependencyPattern();
            xsdPattern.setType(XsdDependencyPatternType.WILDCARD);
            xsdPattern.setFrom(pattern.getFromPattern());
            xsdPattern.setTo(pattern.getToPattern());

            xsdResolution.getDependencyPattern().add(xsdPattern);
        }

        for (final ParserDependencyEndpointPattern pattern : resolution.getChildren(ParserDependencyEndpointPattern.class))
        {
            final XsdDependencyPattern xsdPattern = m_objectFactory.createXsdDependencyPattern();
            xsdPattern.setType(XsdDependencyPatternType.PARSER_DEPENDENCY_ENDPOINT);
            xsdPattern.setFrom(pattern.getFromPattern());
            xsdPattern.setTo(pattern.getToPattern());

            xsdResolution.getDependencyPattern().add(xsdPattern);
        }

        // The resolution's IssueType child supplies the descriptor, computed with the same
        // createIssueDescriptor used by other callers.
        final IssueType issueType = resolution.getUniqueExistingChild(IssueType.class);
        xsdResolution.setDescriptor(createIssueDescriptor(issueType));
    }

    /**
     * Builds the descriptor string that tells apart issue types sharing an issue id. For dynamic
     * types the choice depends on the exact class of the issue id (getClass().equals, so
     * subclasses do not match): script issues use provider id name and first supported severity,
     * plugin issues use provider name and plugin issue id name, architecture violation and
     * deprecation issues use the type key. Static types use their key only when it differs from
     * the id's standard name, otherwise the descriptor is empty.
     */
    public static String createIssueDescriptor(IssueType issueType)
    {
        assert issueType != null : "Parameter 'issueType' of method 'createDescriptor' must not be null";

        final String descriptor;
        if (issueType instanceof DynamicIssueType)
        {
            final DynamicIssueType dynamicIssueType = (DynamicIssueType) issueType;
            if (issueType.getIssueId().getClass().equals(ScriptIssueId.class))
            {
                // With provider standard name P and a first supported severity whose standard name
                // is S, the descriptor is P, then the separator, then S; any further supported
                // severities are ignored.
                descriptor = dynamicIssueType.getIssueProviderIdStandardName() + Element.DESCRIPTOR_NAME_PARTS_SEPARATOR
                        + issueType.getIssueId().getSupportedSeverities().get(0).getStandardName();
            }
            else if (issueType.getIssueId().getClass().equals(PluginIssueId.class))
            {
                final PluginIssueId pluginIssueId = (PluginIssueId) issueType.getIssueId();
                // With provider standard name P and plugin issue id standard name I, the
                // descriptor is P, the separator, then I; unlike the variant below, no severity
                // part is added.
                descriptor = pluginIssueId.getProvider().getStandardName() + Element.DESCRIPTOR_NAME_PARTS_SEPARATOR
                        + pluginIssueId.getStandardName();
            }
            else if (issueType.getIssueId().getClass().equals(ArchitectureViolationIssueId.class))
            {
                descriptor = dynamicIssueType.getKey();
            }
            else if (issueType.getIssueId().getClass().equals(ArchitectureDeprecationIssueId.class))
            {
                descriptor = dynamicIssueType.getKey();
            }
            else
            {
                // Any other dynamic id class trips the assertion and gets an empty descriptor when
                // assertions are disabled.
                assert false : "Unhandled dynamic issue issueType: " + dynamicIssueType;
                descriptor = "";
            }
        }
        else if (!issueType.getKey().equals(issueType.getIssueId().getStandardName()))
        {
            // For a static type with key K and id standard name N, the descriptor is K when K
            // differs from N, and empty when they are equal.
            descriptor = issueType.getKey();
        }
        else
        {
            descriptor = "";
        }

        return descriptor;
    }

    /**
     * Same structure as createIssueDescriptor with different results in two branches: plugin
     * issues get a third part, the first supported severity's standard name, and architecture
     * violations use the issue provider id's standard name instead of the type key. Only script,
     * plugin and architecture violation ids have branches; any other dynamic id class, including
     * architecture deprecation ids, reaches the assertion and yields an empty descriptor.
     */
    public static String createDeprecatedIssueDescriptor(IssueType issueType)
    {
        assert issueType != null : "Parameter 'issueType' of method 'createDeprecatedIssueDescriptor' must not be null";

        final String descriptor;
        if (issueType instanceof DynamicIssueType)
        {
            final DynamicIssueType dynamicIssueType = (DynamicIssueType) issueType;
            if (issueType.getIssueId().getClass().equals(ScriptIssueId.class))
            {
                descriptor = dynamicIssueType.getIssueProviderIdStandardName() + Element.DESCRIPTOR_NAME_PARTS_SEPARATOR
                        + issueType.getIssueId().getSupportedSeverities().get(0).getStandardName();
            }
            else if (issueType.getIssueId().getClass().equals(PluginIssueId.class))
            {
                final PluginIssueId pluginIssueId = (PluginIssueId) issueType.getIssueId();
                descriptor = pluginIssueId.getProvider().getStandardName() + Element.DESCRIPTOR_NAME_PARTS_SEPARATOR
                        + pluginIssueId.getStandardName() + Element.DESCRIPTOR_NAME_PARTS_SEPARATOR
                        + pluginIssueId.getSupportedSeverities().get(0).getStandardName();
            }
            else if (issueType.getIssueId().getClass().equals(ArchitectureViolationIssueId.class))
            {
                descriptor = dynamicIssueType.getIssueProviderIdStandardName();
            }
            else
            {
                assert false : "Unhandled dynamic issue issueType: " + dynamicIssueType;
                descriptor = "";
            }
        }
        else if (!issueType.getKey().equals(issueType.getIssueId().getStandardName()))
        {
            descriptor = issueType.getKey();
        }
        else
        {
            descriptor = "";
        }

        return descriptor;
    }

    /**
     * Registers licensed, then unlicensed analyzers in m_analyzerMap and writes every map value,
     * including analyzers registered earlier by addPluginsToXml, into the analyzers section in
     * standard-name order. An id present in both lists ends up with licensed false, because the
     * second put replaces the first node under the same key.
     */
    private void addAnalyzersToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addAnalyzersToXml' must not be null";

        xsdReport.setAnalyzers(m_objectFactory.createXsdAnalyzers());
        m_createdXsdElements++;

        m_report.getLicensedAnalyzers().stream().forEach(id -> addAnalyzerToMap(id, true));
        m_report.getUnlicensedAnalyzers().stream().forEach(id -> addAnalyzerToMap(id, false));

        final List<XsdAnalyzer> xsdAnalyzerNode = xsdReport.getAnalyzers().getAnalyzer();
        m_analyzerMap.values().forEach(analyzer -> xsdAnalyzerNode.add((XsdAnalyzer) analyzer));
    }

    /**
     * Creates an analyzer node with a fresh id and stores it only in m_analyzerMap;
     * addAnalyzersToXml attaches the map's values. The node is marked executed only if the
     * analyzer has no language or one the system uses, and its execution level
     * matchesOrIsLowerThan the report's level; an analyzer bound to a language the system does not
     * use is never marked executed, whatever its level.
     */
    private void addAnalyzerToMap(IAnalyzerId analyzerId, boolean isLicensed)
    {
        final XsdAnalyzer xsdAnalyzer = m_objectFactory.createXsdAnalyzer();
        m_createdXsdElements++;
        xsdAnalyzer.setId(m_idGenerator.getNextId());
        xsdAnalyzer.setName(analyzerId.getStandardName());
        xsdAnalyzer.setPresentationName(analyzerId.getPresentationName());
        xsdAnalyzer.setDescription(analyzerId.getDescription());
        xsdAnalyzer.setLicensed(isLicensed);
        xsdAnalyzer.setExecutionLevel(determineExecutionLevel(analyzerId.getExecutionLevel()));

        final Set<Language> usedLanguages = m_report.getSoftwareSystem().getUsedLanguages();
        final boolean matchesUsedLanguages = analyzerId.getLanguage() == null || usedLanguages.contains(analyzerId.getLanguage());
        final boolean matchesExecutionLevel = analyzerId.getExecutionLevel().matchesOrIsLowerThan(m_report.getAnalyzerExecutionLevel());
        xsdAnalyzer.setExecuted(matchesUsedLanguages && matchesExecutionLevel);

        m_analyzerMap.put(analyzerId, xsdAnalyzer);
    }

    /**
     * Writes one system file node per checked architecture file with its identifying path, file
     * type, last-modified timestamp and the hash the report pairs with it, in the report's order.
     */
    private void addCheckedArchitecturesToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addArchitectureToXml' must not be null";

        for (final StrictPair<ArchitectureFile, String> next : m_report.getCheckedArchitectureFiles())
        {
            final ArchitectureFile file = next.getFirst();
            final String hash = next.getSecond();
            final XsdSystemFile xsdFile = m_objectFactory.createXsdSystemFile();
            m_createdXsdElements++;
            xsdFile.setPath(file.getIdentifyingPath());
            xsdFile.setType(file.getFileType().getStandardName());
            xsdFile.setLastModified(XmlUtility.createDateTimeObject(file.getTimestamp()));
            xsdFile.setHash(hash);
            xsdReport.getSystemFile().add(xsdFile);
        }
    }

    /**
     * Licensing of all plugins follows the single PLUGINS feature. For analyzer plugins,
     * isExecuted is false without an analyzer id, otherwise true only when plugins are licensed
     * and the analyzer's level matchesOrIsLowerThan the report's level; it is passed as the flag
     * controlling active phases. Plugins with an analyzer id also get an analyzer node with the
     * same licensing, and model plugins use their own isEnabled as that flag.
     */
    private void addPluginsToXml(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addPluginsToxml' must not be null";
        xsdReport.setPlugins(m_objectFactory.createXsdPlugins());
        m_createdXsdElements++;
        final boolean isLicensed = m_report.getAvailableFeatures().contains(SonargraphFeature.PLUGINS);

        for (final Pair<SonargraphPlugin, IAnalyzerId> next : m_report.getAnalyzerPlugins())
        {
            final SonargraphPlugin plugin = next.getFirst();
            final boolean isExecuted = next.getSecond() == null ? false
                    : next.getSecond().getExecutionLevel().matchesOrIsLowerThan(m_report.getAnalyzerExecutionLevel()) && isLicensed;

            addPluginToXml(xsdReport, plugin, isLicensed, isExecuted);
            if (next.getSecond() != null)
            {
                addAnalyzerToMap(next.getSecond(), isLicensed);
            }
        }

        m_report.getModelPlugins()
                .forEach(modelPlugin -> addPluginToXml(xsdReport, modelPlugin, isLicensed, modelPlugin.isEnabled()));
    }

    /**
     * Writes a plugin node whose enabled attribute always comes from plugin.isEnabled(),
     * independent of the enabled parameter. Supported phases list ANALYZER and MODEL for each
     * contributor present; active phases list the same ones only when the parameter is true. A
     * plugin with only a model contributor and enabled false gets supported MODEL and no active
     * phase.
     */
    private void addPluginToXml(XsdSoftwareSystemReport xsdReport, SonargraphPlugin plugin, boolean licensed, boolean enabled)
    {
        final XsdPlugin xsdPlugin = m_objectFactory.createXsdPlugin();
        m_createdXsdElements++;
        xsdPlugin.setId(m_idGenerator.getNextId());
        // The plugin's id, not a display name, is written as the node name.
        xsdPlugin.setName(plugin.getId());
        xsdPlugin.setPresentationName(plugin.getPresentationName());
        xsdPlugin.setDescription(plugin.getDescription());
        xsdPlugin.setVendor(plugin.getVendor());
        xsdPlugin.setVersion(plugin.getVersion());
        xsdPlugin.setEnabled(plugin.isEnabled());
        xsdPlugin.setLicensed(licensed);

        final IPluginAnalyzerContributor analyzerContributor = plugin.getAnalyzerContributor();
        final IPluginModelContributor modelContributor = plugin.getModelContributor();
        if (analyzerContributor != null)
        {
            xsdPlugin.getSupportedExecutionPhase().add(XsdExecutionPhase.ANALYZER);
        }
        if (modelContributor != null)
        {
            xsdPlugin.getSupportedExecutionPhase().add(XsdExecutionPhase.MODEL);
        }

        if (enabled)
        {
            if (analyzerContributor != null)
            {
                xsdPlugin.getActiveExecutionPhase().add(XsdExecutionPhase.ANALYZER);
            }
            if (modelContributor != null)
            {
                xsdPlugin.getActiveExecutionPhase().add(XsdExecutionPhase.MODEL);
            }
        }

        m_pluginToXsdPlugin.put(plugin, xsdPlugin);
        xsdReport.getPlugins().getPlugin().add(xsdPlugin);
    }

    /**
     * Writes the thresholds section only when the report has thresholds. Each node gets a fresh
     * id, references to its metric id and metric level nodes from the export metadata, severity
     * and both bounds, and is remembered for the threshold violation issues written later.
     */
    private void addMetricThresholds(XsdSoftwareSystemReport xsdReport)
    {
        assert xsdReport != null : "Parameter 'xsdReport' of method 'addMetricThresholds' must not be null";

        final List<IMetricThreshold> thresholds = m_report.getThresholds();
        if (thresholds.isEmpty())
        {
            return;
        }

        final XsdMetricThresholds xsdThresholds = m_objectFactory.createXsdMetricThresholds();
        m_createdXsdElements++;
        xsdReport.setMetricThresholds(xsdThresholds);

        for (final IMetricThreshold next : thresholds)
        {
            final XsdMetricThreshold xsdThreshold = m_objectFactory.createXsdMetricThreshold();
            m_createdXsdElements++;
            xsdThreshold.setId(m_idGenerator.getNextId());

            final IMetricDescriptor metricDescriptor = next.getMetricDescriptor();
            final XsdMetricId nextMetricId = m_nameToMetricId.get(metricDescriptor.getMetricId().getStandardName());
            assert nextMetricId != null : "'nextMetricId' of method 'addMetricThresholds' must not be null for: "
                    + metricDescriptor.getMetricId().getStandardName();
            xsdThreshold.setMetricId(nextMetricId);
            final XsdMetricLevel nextMetricLevel = m_nameToMetricLevel.get(metricDescriptor.getLevel().getStandardName());
            assert nextMetricLevel != null : "'nextMetricLevel' of method 'addMetricThresholds' must not be null for: "
                    + metricDescriptor.getLevel().getStandardName();
            xsdThreshold.setMetricLevel(nextMetricLevel);
            xsdThreshold.setSeverity(next.getSeverity().getStandardName());
            // Bounds pass through double before becoming BigDecimal, so the written value is the
            // exact binary value of that double rather than a decimal rounding of it.
            final double nextLowerThreshold = next.getLowerThreshold().doubleValue();
            xsdThreshold.setLowerThreshold(new BigDecimal(nextLowerThreshold));
            final double nextUpperThreshold = next.getUpperThreshold().doubleValue();
            xsdThreshold.setUpperThreshold(new BigDecimal(nextUpperThreshold));

            xsdThresholds.getThreshold().add(xsdThreshold);

            // Threshold debug info comes from the threshold's information text and is written only
            // with debug logging on.
            if (LOGGER.isDebugEnabled())
            {
                xsdThreshold.setDebugInfo(next.getInformation());
            }
            m_metricThresholdToXsdMetricThreshold.put(next, xsdThreshold);
        }
    }

    /**
     * Writes system-level values, then system element values grouped by level, then one group per
     * module grouped by level. Values reference element nodes through the element map, so this
     * must run after all element groups are added.
     */
    private void addMetricValuesToXml(IWorkerContext context, XsdSoftwareSystemReport xsdReport, Map<String, XsdMetricId> metricMap)
    {
        final XsdSystemMetricValues xsdSystemMetricValues = m_objectFactory.createXsdSystemMetricValues();
        m_createdXsdElements++;
        xsdSystemMetricValues.setElementRef(xsdReport);
        xsdReport.setSystemMetricValues(xsdSystemMetricValues);

        // System metrics are flattened across categories into one map; if one descriptor appears
        // in two categories the value put last wins, and the HashMap's iteration decides the
        // output order.
        final Map<IMetricDescriptor, IMetricValue> systemLevelMetrics = new HashMap<>();
        for (final Entry<IMetricCategory, Map<IMetricDescriptor, IMetricValue>> next : m_report.getSystemLevelMetrics().entrySet())
        {
            systemLevelMetrics.putAll(next.getValue());
        }
        addSystemLevelMetrics(context, xsdSystemMetricValues, metricMap, CoreMetricLevel.SYSTEM, systemLevelMetrics);

        // System element metrics go into the same system values node as the system-level ones, as
        // additional level groups.
        addLevelMetricsToXml(context, metricMap, xsdSystemMetricValues, m_report.getSystemElementMetrics());

        for (final Entry<com.landavex.sonargraph.core.model.workspace.Module, Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>>> nextModule : m_report
                .getModuleMetrics().entrySet())
        {
            if (context.hasBeenCanceled())
            {
                return;
            }

            // Progress is reported once per module, before its level groups are written.
            context.working("Adding metric values for module", false);

            final com.landavex.sonargraph.core.model.workspace.Module module = nextModule.getKey();
            final XsdModuleMetricValues xsdModule = m_objectFactory.createXsdModuleMetricValues();
            m_createdXsdElements++;
            // The module node comes from the element map, where createWorkspace registered it.
            xsdModule.setElementRef(m_namedElementToXsdNamedElement.get(module));
            xsdReport.getModuleMetricValues().add(xsdModule);

            final Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> moduleLevelMetrics = nextModule
                    .getValue();
            addLevelMetricsToXml(context, metricMap, xsdModule, moduleLevelMetrics);
        }
    }

    /**
     * Returns the cached node or creates one. Under a root directory it is attached there with its
     * line and source file; otherwise it is attached to the node of its External, which may be
     * language-based or plugin. The node is registered in the element map before its source file
     * is connected.
     */
    private XsdProgrammingElement getOrCreateXsdProgrammingElement(ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'getOrCreateXsdNamedElement' must not be null";

        final XsdElement xsdElement = m_namedElementToXsdNamedElement.get(programmingElement);
        if (xsdElement != null)
        {
            assert xsdElement instanceof XsdProgrammingElement : "Not an XsdProgrammingElement " + xsdElement.getClass().getName();
            return (XsdProgrammingElement) xsdElement;
        }

        final XsdProgrammingElement xsdProgrammingElement = m_objectFactory.createXsdProgrammingElement();
        m_createdXsdElements++;
        addStandardNamedElementAttributes(programmingElement, xsdProgrammingElement, false);
        m_namedElementToXsdNamedElement.put(programmingElement, xsdProgrammingElement);

        // The root directory node is found by fully qualified name, so the root must have been
        // written by createWorkspace.
        final RootDirectoryPath rootDirectoryPath = programmingElement.getParent(RootDirectoryPath.class);
        if (rootDirectoryPath != null)
        {
            final XsdRootDirectory xsdRootDirectory = m_fqNameToXsdRootDirectory.get(rootDirectoryPath.getFullyQualifiedName());
            assert xsdRootDirectory != null : "Parameter 'xsdRootDirectory' of method 'getOrCreateXsdProgrammingElement' must not be null";

            // A line of -1 means no known line; the line attribute is then left out.
            final int line = programmingElement.getLineNumber();
            if (line != -1)
            {
                xsdProgrammingElement.setLine(line);
            }

            // Source file info is null for elements without a language or without a known source
            // file; such elements get no source reference.
            final Pair<FilePath, PhysicalInfo> sourceFileInfo = getSourceFileInfo(programmingElement);
            if (sourceFileInfo != null)
            {
                connectSourceFile(programmingElement, xsdProgrammingElement, sourceFileInfo.getFirst(), sourceFileInfo.getSecond());
            }
            xsdRootDirectory.getProgrammingElement().add(xsdProgrammingElement);
        }
        else
        {
            // Without a root directory the element is looked up under its External, and the node
            // type decides which programming element list receives it.
            final External external = programmingElement.getParent(External.class);
            final XsdNamedElement xsdNamedElement = m_namedElementToXsdNamedElement.get(external);
            assert xsdNamedElement != null : "xsdNamedElement must not be null for External '" + external + "'";
            if (xsdNamedElement instanceof XsdExternal)
            {
                final XsdExternal xsdExternal = (XsdExternal) xsdNamedElement;
                xsdExternal.getProgrammingElement().add(xsdProgrammingElement);
            }
            else if (xsdNamedElement instanceof XsdPluginExternal)
            {
                final XsdPluginExternal xsdPluginExternal = (XsdPluginExternal) xsdNamedElement;
                xsdPluginExternal.getProgrammingElement().add(xsdProgrammingElement);
            }
        }

        return xsdProgrammingElement;
    }

    /**
     * Adds elements in fully qualified name order so the output does not depend on the set's
     * iteration order: b.A, a.Z and a.B are added as a.B, a.Z, b.A. Cancellation stops the loop,
     * and elements added so far stay.
     */
    private void addElements(IWorkerContext workerContext, Set<NamedElement> elementSet, XsdElements xsdElements)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'addElements' must not be null";
        assert elementSet != null : "Parameter 'elementSet' of method 'addElements' must not be null";
        assert xsdElements != null : "Parameter 'xsdElements' of method 'addElements' must not be null";

        final List<NamedElement> sorted = elementSet.stream().sorted(Comparator.comparing(NamedElement::getFullyQualifiedName))
                .collect(Collectors.toList());

        for (final NamedElement nextElement : sorted)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            workerContext.working("Adding element", false);
            addElement(xsdElements, nextElement);
        }
    }

    /**
     * True when the current fully qualified name differs from the original one, for example an
     * element whose name went from a.x.C to a.y.C. getSourceFileInfo fetches physical info, and
     * getOrCreateXsdPhysicalRecursiveElement queues originals, only when this holds.
     */
    private boolean physicallyAffectedByRefactoring(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'physicallyAffectedByRefactoring' must not be null";
        final String fqName = element.getFullyQualifiedName();
        final String originalFqName = element.getOriginalFullyQualifiedName();
        return !fqName.equals(originalFqName);
    }

    /**
     * Creates a logical namespace node in the given container, with derivedFrom links to the nodes
     * of those representative source namespaces that are physical recursive elements; other source
     * namespaces are not linked. It does not check the element map itself; addElement does that
     * before calling it.
     */
    private XsdLogicalNamespace getOrCreateXsdLogicalNamespace(XsdElements xsdElements, LogicalNamespace logicalNamespace)
    {
        assert xsdElements != null : "Parameter 'xsdElements' of method 'getOrCreateXsdLogicalNamespace' must not be null";
        assert logicalNamespace != null : "Parameter 'logicalNamespace' of method 'getOrCreateXsdLogicalNamespace' must not be null";

        final XsdLogicalNamespace xsdNamedElement = m_objectFactory.createXsdLogicalNamespace();
        m_createdXsdElements++;
        addStandardNamedElementAttributes(logicalNamespace, xsdNamedElement, false);

        for (final ISourceNamespace nextSourceNamespace : logicalNamespace.getRepresentativeSourceNamespaces())
        {
            final NamedElement nextSourceNamespaceAsNamedElement = nextSourceNamespace.getNamedElement();

            if (nextSourceNamespaceAsNamedElement instanceof PhysicalRecursiveElement)
            {
                // Derived-from nodes are created on demand, so a physical recursive element may
                // first be written here, under its root directory, before its own group is
                // processed.
                final XsdPhysicalRecursiveElement nextXsdPhysicalRecursiveElement = getOrCreateXsdPhysicalRecursiveElement(
                        (PhysicalRecursiveElement) nextSourceNamespaceAsNamedElement);

                xsdNamedElement.getDerivedFrom().add(nextXsdPhysicalRecursiveElement);
            }
        }

        m_namedElementToXsdNamedElement.put(logicalNamespace, xsdNamedElement);
        xsdElements.getLogicalNamespace().add(xsdNamedElement);

        return xsdNamedElement;
    }

    /**
     * Same pattern as the logical namespace: a new node in the given container, with derivedFrom
     * links to each programming element of the logical group, created on demand. The element map
     * check is left to addElement.
     */
    private XsdLogicalProgrammingElement getOrCreateXsdLogicalProgrammingElement(XsdElements xsdElements,
            LogicalProgrammingElement logicalProgrammingElement)
    {
        assert xsdElements != null : "Parameter 'xsdElements' of method 'getOrCreateXsdLogicalProgrammingElement' must not be null";
        assert logicalProgrammingElement != null : "Parameter 'logicalProgrammingElement' of method 'getOrCreateXsdLogicalProgrammingElement' must not be null";

        final XsdLogicalProgrammingElement xsdNamedElement = m_objectFactory.createXsdLogicalProgrammingElement();
        m_createdXsdElements++;
        addStandardNamedElementAttributes(logicalProgrammingElement, xsdNamedElement, false);

        for (final ProgrammingElement nextInLogicalGroup : logicalProgrammingElement.getProgrammingElements())
        {
            xsdNamedElement.getDerivedFrom().add(getOrCreateXsdProgrammingElement(nextInLogicalGroup));
        }

        m_namedElementToXsdNamedElement.put(logicalProgrammingElement, xsdNamedElement);
        xsdElements.getLogicalProgrammingElement().add(xsdNamedElement);

        return xsdNamedElement;
    }

    /**
     * @return Pair(FilePath, PhysicalInfo) or null if no source file is known
     */
    private Pair<FilePath, PhysicalInfo> getSourceFileInfo(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getSourceFileInfo' must not be null";
        final Language language = element.getLanguage();
        if (language != null)
        {
            // The provider map holds only the system's used languages, filled at the start of
            // createXmlReport.
            final ILanguageProvider languageProvider = m_languageToLanguageProvider.get(language);
            final FilePath sourceFile = languageProvider.getSourceFile(element);
            if (sourceFile != null)
            {
                PhysicalInfo physicalInfo = null;

                // Physical info is fetched only for elements whose name changed, so the pair's
                // second value is null for unchanged elements and no original source node is
                // written for them.
                if (physicallyAffectedByRefactoring(element))
                {
                    physicalInfo = languageProvider.getPhysicalInfo(element);
                }

                return new Pair<>(sourceFile, physicalInfo);
            }
        }
        return null;
    }

    /**
     * Links the node to the regular source file node, creating it under the file's root directory
     * when needed; when physical info is given it also creates or reuses the location-only
     * original source node and sets it as that file's original location. The original fully
     * qualified name is written only when it differs from the current one.
     */
    private void connectSourceFile(NamedElement element, XsdNamedElement xsdNamedElement, FilePath sourceFile, PhysicalInfo physicalInfo)
    {
        assert element != null : "Parameter 'element' of method 'connectSourceFile' must not be null";
        assert xsdNamedElement != null : "Parameter 'xsdNamedElement' of method 'connectSourceFile' must not be null";
        assert sourceFile != null : "Parameter 'sourceFile' of method 'connectSourceFile' must not be null";

        final XsdSourceFile xsdOriginalSource = physicalInfo != null ? getOrCreateOriginalXsdSourceFile(sourceFile, physicalInfo) : null;
        final RootDirectoryPath root = sourceFile.getParent(RootDirectoryPath.class);
        assert root != null : "'root' of method 'connectSourceFile' must not be null";
        final XsdSourceFile xsdSource = getOrCreateXsdSourceFile(root, sourceFile);
        if (xsdOriginalSource != null)
        {
            xsdSource.setOriginalLocation(xsdOriginalSource);
        }
        xsdNamedElement.setSource(xsdSource);

        final String originalFqName = element.getOriginalFullyQualifiedName();
        if (!element.getFullyQualifiedName().equals(originalFqName))
        {
            xsdNamedElement.setOriginalFqName(originalFqName);
        }
    }

    /**
     * Dispatches a model element to its node kind, reusing any registered node. Physical recursive
     * and programming elements are attached under their root directory or external, logical
     * namespaces and logical programming elements into the given container. A remaining element
     * that is its own source file returns the source file node; any other gets a generic node in
     * the container, linked to its source file when known.
     */
    private XsdNamedElement addElement(XsdElements xsdElements, NamedElement element)
    {
        assert xsdElements != null : "Parameter 'xsdElements' of method 'addElement' must not be null";
        assert element != null : "Parameter 'element' of method 'addElement' must not be null";

        final XsdElement xsdElement = m_namedElementToXsdNamedElement.get(element);
        if (xsdElement != null)
        {
            assert xsdElement instanceof XsdNamedElement : "Not an XsdNamedElement " + xsdElement.getClass().getName();
            return (XsdNamedElement) xsdElement;
        }

        // The instanceof checks run in this order, so an element matching more than one type takes
        // the first matching branch.
        if (element instanceof PhysicalRecursiveElement)
        {
            return getOrCreateXsdPhysicalRecursiveElement((PhysicalRecursiveElement) element);
        }

        if (element instanceof ProgrammingElement)
        {
            final ProgrammingElement programmingElement = (ProgrammingElement) element;
            return getOrCreateXsdProgrammingElement(programmingElement);
        }

        if (element instanceof LogicalNamespace)
        {
            return getOrCreateXsdLogicalNamespace(xsdElements, (LogicalNamespace) element);
        }

        if (element instanceof LogicalProgrammingElement)
        {
            return getOrCreateXsdLogicalProgrammingElement(xsdElements, (LogicalProgrammingElement) element);
        }

        final Pair<FilePath, PhysicalInfo> info = getSourceFileInfo(element);

        if (info != null)
        {
            final FilePath sourceFile = info.getFirst();
            assert sourceFile != null : "'sourceFile' of method 'addElement' must not be null";

            // Being the same object or having the same fully qualified name both count as the
            // element being the source file itself; in the second case only the FilePath, not the
            // element object, is registered in the element map.
            if (element == sourceFile || element.getFullyQualifiedName().equals(sourceFile.getFullyQualifiedName()))
            {
                final PhysicalInfo physicalInfo = info.getSecond();
                final XsdSourceFile xsdOriginalSourceFile = physicalInfo != null ? getOrCreateOriginalXsdSourceFile(sourceFile, physicalInfo)
                        : null;

                final RootDirectoryPath root = sourceFile.getParent(RootDirectoryPath.class);
                assert root != null : "Parameter 'root' of method 'addElement' must not be null";
                final XsdSourceFile xsdSource = getOrCreateXsdSourceFile(root, sourceFile);
                if (xsdOriginalSourceFile != null)
                {
                    xsdSource.setOriginalLocation(xsdOriginalSourceFile);
                }
                return xsdSource;
            }
        }

        // Generic node for every element kind not handled above, registered so that later
        // references and repeated additions find it.
        final XsdNamedElement xsdNamedElement = m_objectFactory.createXsdNamedElement();
        m_createdXsdElements++;
        addStandardNamedElementAttributes(element, xsdNamedElement, false);

        if (info != null)
        {
            connectSourceFile(element, xsdNamedElement, info.getFirst(), info.getSecond());
        }
        m_namedElementToXsdNamedElement.put(element, xsdNamedElement);
        xsdElements.getElement().add(xsdNamedElement);

        return xsdNamedElement;
    }

    /**
     * Returns the location-only node for a source file's original place, one per PhysicalInfo. If
     * the file already has a node in the element map, that node is returned instead and no
     * original node is created; the cast assumes it is a source file node. New nodes go under the
     * original root directory taken from the PhysicalInfo and carry the file's original names.
     */
    private XsdSourceFile getOrCreateOriginalXsdSourceFile(FilePath source, PhysicalInfo physicalInfo)
    {
        assert source != null : "Parameter 'source' of method 'getOrCreateOriginalXsdSourceFile' must not be null";
        assert physicalInfo != null : "Parameter 'physicalInfo' of method 'getOrCreateOriginalXsdSourceFile' must not be null";

        XsdSourceFile xsdSourceFile = m_physicalInfoToXsdSourceFile.get(physicalInfo);
        if (xsdSourceFile == null)
        {
            final XsdNamedElement existingXsdElement = m_namedElementToXsdNamedElement.get(source);
            if (existingXsdElement != null)
            {
                LOGGER.debug("Source file has already been created {} for {}. This might happen for class files.", source, physicalInfo);
                return (XsdSourceFile) existingXsdElement;
            }

            xsdSourceFile = m_objectFactory.createXsdSourceFile();
            m_createdXsdElements++;

            final String directoryPathFqName = physicalInfo.getRootDirectoryPath().getFullyQualifiedName();
            final XsdRootDirectory xsdRootDirectory = m_fqNameToXsdRootDirectory.get(directoryPathFqName);

            assert xsdRootDirectory != null : "Parameter 'xsdRootDirectory' of method 'getOrCreateOriginalXsdSourceFile' must not be null";
            xsdSourceFile.setLocationOnly(true);
            // With isOriginal true, the name, fully qualified name and presentation name come from
            // the file's original rather than its current state.
            addStandardNamedElementAttributes(source, xsdSourceFile, true);

            xsdRootDirectory.getSourceElement().add(xsdSourceFile);
            // Caching by PhysicalInfo lets later elements with equal physical info reuse this node
            // instead of creating a duplicate.
            m_physicalInfoToXsdSourceFile.put(physicalInfo, xsdSourceFile);
        }
        return xsdSourceFile;
    }

    /**
     * Creates a location-only node for where a physical recursive element originally was, under
     * the given original root directory and with the relative path from PhysicalInfo. It is not
     * registered in the element map, so the element keeps its current node there. Returns null
     * with a warning when the root directory was not written by createWorkspace.
     */
    private XsdPhysicalRecursiveElement createOriginalPhysicalRecursiveElement(RootDirectoryPath rootDirectoryPath,
            PhysicalRecursiveElement forPhysicalRecursiveElement, PhysicalInfo physicalInfo)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'createOriginalPhysicalRecursiveElement' must not be null";
        assert forPhysicalRecursiveElement != null : "Parameter 'physicalRecursiveElement' of method 'createOriginalPhysicalRecursiveElement' must not be null";
        assert physicalInfo != null : "Parameter 'physicalInfo' of method 'createOriginalPhysicalRecursiveElement' must not be null";

        final String directoryPathFqName = rootDirectoryPath.getFullyQualifiedName();
        if (m_namedElementToXsdNamedElement.containsKey(rootDirectoryPath) && m_fqNameToXsdRootDirectory.containsKey(directoryPathFqName))
        {
            final XsdElement xsdElementRoot = m_fqNameToXsdRootDirectory.get(directoryPathFqName);
            assert xsdElementRoot != null && xsdElementRoot instanceof XsdRootDirectory : "Unexpected class in method 'getOrCreateSourceFileForElement': "
                    + xsdElementRoot;
            final XsdRootDirectory xsdRootDirectory = (XsdRootDirectory) xsdElementRoot;

            final XsdPhysicalRecursiveElement xsdPhysicalRecursiveElement = m_objectFactory.createXsdPhysicalRecursiveElement();
            m_createdXsdElements++;
            xsdPhysicalRecursiveElement.setRelativeDirectoryPath(physicalInfo.getRelativePath());
            xsdPhysicalRecursiveElement.setLocationOnly(true);
            addStandardNamedElementAttributes(forPhysicalRecursiveElement, xsdPhysicalRecursiveElement, true);

            xsdRootDirectory.getPhysicalRecursiveElement().add(xsdPhysicalRecursiveElement);
            return xsdPhysicalRecursiveElement;
        }

        LOGGER.warn("RootDirectory '" + rootDirectoryPath + "' not added in workspace processing!");
        return null;
    }

    /**
     * Returns the cached node or creates one. With a root directory parent it returns null and
     * warns if that root was not written by createWorkspace; otherwise the node goes under it with
     * its relative path and is queued for an original location when renamed, or, without a
     * relative path, is linked to the enclosing SourceFile's node. Without a root directory the
     * node goes under its External, which must be language-based.
     */
    private XsdPhysicalRecursiveElement getOrCreateXsdPhysicalRecursiveElement(PhysicalRecursiveElement physicalRecursiveElement)
    {
        assert physicalRecursiveElement != null : "Parameter 'physicalRecursiveElement' of method 'getOrCreateXsdPhysicalRecursiveElement' must not be null";

        final XsdNamedElement xsdNamedElement = m_namedElementToXsdNamedElement.get(physicalRecursiveElement);
        if (xsdNamedElement != null)
        {
            assert xsdNamedElement != null && xsdNamedElement instanceof XsdPhysicalRecursiveElement : "Unexpected class in method 'getOrCreateXsdPhysicalRecursiveElement': "
                    + xsdNamedElement;
            return (XsdPhysicalRecursiveElement) xsdNamedElement;
        }

        final XsdPhysicalRecursiveElement xsdPhysicalRecursiveElement;
        final RootDirectoryPath rootDirectoryPath = physicalRecursiveElement.getParent(RootDirectoryPath.class);
        if (rootDirectoryPath != null)
        {
            final String directoryPathFqName = rootDirectoryPath.getFullyQualifiedName();
            if (!m_namedElementToXsdNamedElement.containsKey(rootDirectoryPath) || !m_fqNameToXsdRootDirectory.containsKey(directoryPathFqName))
            {
                LOGGER.warn("RootDirectory '" + rootDirectoryPath + "' not added in workspace processing!");
                return null;
            }

            final XsdElement xsdParent = m_fqNameToXsdRootDirectory.get(directoryPathFqName);
            assert xsdParent != null && xsdParent instanceof XsdRootDirectory : "Unexpected class in method 'getOrCreateXsdPhysicalRecursiveElement': "
                    + xsdParent;
            final XsdRootDirectory xsdRootDirectory = (XsdRootDirectory) xsdParent;

            xsdPhysicalRecursiveElement = m_objectFactory.createXsdPhysicalRecursiveElement();
            m_createdXsdElements++;

            final String relDirectoryPath = physicalRecursiveElement.getRelativeDirectoryPath();
            if (relDirectoryPath != null)
            {
                xsdPhysicalRecursiveElement.setRelativeDirectoryPath(relDirectoryPath);
                //Remember the element so that its original location is added later
                if (physicallyAffectedByRefactoring(physicalRecursiveElement))
                {
                    // Only elements that have a relative path are queued; createXmlReport
                    // processes the queue after the module element groups.
                    m_physicalRecursiveElementsNeedingOriginals.add(physicalRecursiveElement);
                }
            }
            else
            {
                // Elements without a relative path take their source link from the enclosing
                // SourceFile, whose own source info decides the link.
                final SourceFile sourceFile = physicalRecursiveElement.getParent(SourceFile.class);
                if (sourceFile != null)
                {
                    final Pair<FilePath, PhysicalInfo> info = getSourceFileInfo(sourceFile);
                    if (info != null)
                    {
                        connectSourceFile(physicalRecursiveElement, xsdPhysicalRecursiveElement, info.getFirst(), info.getSecond());
                    }
                }
            }
            xsdRootDirectory.getPhysicalRecursiveElement().add(xsdPhysicalRecursiveElement);
        }
        else
        {
            xsdPhysicalRecursiveElement = m_objectFactory.createXsdPhysicalRecursiveElement();
            m_createdXsdElements++;
            final External external = physicalRecursiveElement.getParent(External.class);
            final XsdNamedElement xsdExternal = m_namedElementToXsdNamedElement.get(external);
            assert xsdExternal != null && xsdExternal instanceof XsdExternal : "Unexpected class in method 'getOrCreateXsdPhysicalRecursiveElement': "
                    + xsdExternal;
            final XsdExternal nextXsdExternal = (XsdExternal) xsdExternal;
            nextXsdExternal.getPhysicalRecursiveElement().add(xsdPhysicalRecursiveElement);
        }

        // Attributes are set and the node registered only after it has been attached to its
        // parent, on both branches.
        addStandardNamedElementAttributes(physicalRecursiveElement, xsdPhysicalRecursiveElement, false);
        m_namedElementToXsdNamedElement.put(physicalRecursiveElement, xsdPhysicalRecursiveElement);

        return xsdPhysicalRecursiveElement;
    }

    /**
     * Returns the registered source node or creates one under the root directory found by the
     * root's fully qualified name, using the file's current names, and registers it under the
     * FilePath.
     */
    private XsdSourceFile getOrCreateXsdSourceFile(RootDirectoryPath rootDirectoryPath, FilePath sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'getOrCreateXsdSourceFile' must not be null";

        final XsdNamedElement xsdNamedElement = m_namedElementToXsdNamedElement.get(sourceFile);

        if (xsdNamedElement != null)
        {
            assert xsdNamedElement instanceof XsdSourceFile : "Unexpected class in method 'getOrCreateXsdSourceFile': " + xsdNamedElement;
            return (XsdSourceFile) xsdNamedElement;
        }

        final String directoryPathFqName = rootDirectoryPath.getFullyQualifiedName();
        final XsdRootDirectory xsdRootDirectory = m_fqNameToXsdRootDirectory.get(directoryPathFqName);
        final XsdSourceFile xsdSourceFile = m_objectFactory.createXsdSourceFile();
        m_createdXsdElements++;
        addStandardNamedElementAttributes(sourceFile, xsdSourceFile, false);

        xsdRootDirectory.getSourceElement().add(xsdSourceFile);
        m_namedElementToXsdNamedElement.put(sourceFile, xsdSourceFile);

        return xsdSourceFile;
    }

    /**
     * Sets the attributes every named node shares. Each call draws a new id, so it must run once
     * per node. With isOriginal true the names come from the element's original; with false the
     * current names are used and the original fully qualified name is added only if it differs.
     * The kind node is shared per standard presentation kind, and debug info is written only with
     * debug logging on.
     */
    private void addStandardNamedElementAttributes(NamedElement element, XsdNamedElement xsdElement, boolean isOriginal)
    {
        assert element != null : "Parameter 'element' of method 'addStandardNamedElementAttributes' must not be null";
        assert xsdElement != null : "Parameter 'xsdElement' of method 'addStandardNamedElementAttributes' must not be null";

        xsdElement.setId(m_idGenerator.getNextId());
        xsdElement.setName(isOriginal ? element.getOriginal().getFullyQualifiedNamePart() : element.getFullyQualifiedNamePart());
        xsdElement.setFqName(isOriginal ? element.getOriginalFullyQualifiedName() : element.getFullyQualifiedName());
        xsdElement.setPresentationName(isOriginal ? element.getOriginalPresentationName(false) : element.getPresentationName(false));
        xsdElement.setKind(getOrCreateElementKind(element));

        if (!isOriginal)
        {
            final String originalFqName = element.getOriginalFullyQualifiedName();
            if (!element.getFullyQualifiedName().equals(originalFqName))
            {
                xsdElement.setOriginalFqName(originalFqName);
            }
        }

        if (LOGGER.isDebugEnabled())
        {
            xsdElement.setDebugInfo(element.getDebugInfo());
        }
    }

    /**
     * Returns the kind node for the element's standard presentation kind, creating it with a fresh
     * id the first time; that first element decides the presentation kind and image for all later
     * elements of the kind. The image resource name is written only when it differs from the
     * standard kind: standard kind K with image K omits it, image K2 writes it.
     */
    private XsdElementKind getOrCreateElementKind(NamedElement nextElement)
    {
        final XsdElementKind xsdElementKind;
        if (!m_elementStandardNameToXsdElementKind.containsKey(nextElement.getStandardPresentationKind()))
        {
            xsdElementKind = m_objectFactory.createXsdElementKind();
            m_createdXsdElements++;
            xsdElementKind.setId(m_idGenerator.getNextId());
            xsdElementKind.setStandardKind(nextElement.getStandardPresentationKind());
            xsdElementKind.setPresentationKind(nextElement.getPresentationKind());
            if (!xsdElementKind.getStandardKind().equals(nextElement.getImageResourceName()))
            {
                xsdElementKind.setImageResourceName(nextElement.getImageResourceName());
            }
            m_elementStandardNameToXsdElementKind.put(nextElement.getStandardPresentationKind(), xsdElementKind);
        }
        else
        {
            xsdElementKind = m_elementStandardNameToXsdElementKind.get(nextElement.getStandardPresentationKind());
        }
        return xsdElementKind;
    }

    /**
     * Fills the export metadata node through the inherited createXmlExportMetaData from the
     * report's metric ids, issue categories, issue provider ids and issue ids, then indexes the
     * metric levels, metric ids and issue categories it produced by name for the later lookups.
     */
    private void addExportDataToXml(XsdExportMetaData xsdExportData)
    {
        assert xsdExportData != null : "Parameter 'xsdExportData' of method 'createMetricMap' must not be null";

        createXmlExportMetaData(m_idGenerator, m_objectFactory, m_report.getMetricIdsAsMap(), m_report.getIssueCategories(),
                m_report.getIssueProviderIds(), m_report.getIssueIds(), xsdExportData);

        for (final XsdMetricLevel next : xsdExportData.getMetricLevels().getLevel())
        {
            m_nameToMetricLevel.put(next.getName(), next);
        }

        for (final XsdMetricId next : xsdExportData.getMetricIds().getMetricId())
        {
            m_nameToMetricId.put(next.getName(), next);
        }

        for (final XsdIssueCategory next : xsdExportData.getIssueCategories().getCategory())
        {
            m_nameToIssueCategory.put(next.getName(), next);
        }
    }

    /**
     * Writes one level group for the SYSTEM level and one value node per descriptor in it. If the
     * export metadata holds no SYSTEM level, nothing is attached. A value whose associated element
     * is not valid leaves its metric value node in place but without a number.
     */
    private void addSystemLevelMetrics(IWorkerContext context, XsdSystemMetricValues xsdSystem, Map<String, XsdMetricId> metricMap,
            CoreMetricLevel systemMetricLevel, Map<IMetricDescriptor, IMetricValue> systemLevelMetrics)
    {
        final XsdMetricLevelValues xsdMetricLevelValues = m_objectFactory.createXsdMetricLevelValues();
        m_createdXsdElements++;
        final XsdMetricLevel xsdSystemMetricLevel = m_nameToMetricLevel.get(systemMetricLevel.getStandardName());
        if (xsdSystemMetricLevel != null)
        {
            xsdMetricLevelValues.setLevelRef(xsdSystemMetricLevel);
            xsdSystem.getLevelValues().add(xsdMetricLevelValues);

            for (final Entry<IMetricDescriptor, IMetricValue> next : systemLevelMetrics.entrySet())
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }

                final IMetricDescriptor descriptor = next.getKey();
                final XsdMetricValue xsdMetricValue = m_objectFactory.createXsdMetricValue();
                m_createdXsdElements++;

                // Every descriptor's metric id must be in the export metadata; a missing one trips
                // the assertion.
                final XsdMetricId xsdMetricId = metricMap.get(descriptor.getMetricId().getStandardName());
                assert xsdMetricId != null : "Missing metricId for " + descriptor.getMetricId().getStandardName();
                xsdMetricValue.setRef(xsdMetricId);
                xsdMetricLevelValues.getMetric().add(xsdMetricValue);

                if (LOGGER.isDebugEnabled())
                {
                    xsdMetricValue.setDebugInfo(descriptor.getMetricId().getPresentationName());
                }

                final NamedElement associatedElement = next.getValue().getAssociatedElement();
                if (associatedElement.isValid())
                {
                    addMetricValue(associatedElement, next.getValue(), descriptor, xsdMetricValue);
                }
            }
        }
    }

    /**
     * Writes one level group per metric level and, within it, one value node per descriptor across
     * all categories, so the category grouping is not kept in the XML. Values with a null number
     * are dropped and the rest sorted with MetricValueComparator; values of invalid elements are
     * skipped. Every level must be known from the export metadata.
     */
    private void addLevelMetricsToXml(IWorkerContext context, Map<String, XsdMetricId> metricMap,
            XsdMetricLevelContainer xsdMetricLevelContainer,
            Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> levelMetrics)
    {
        for (final Entry<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> nextLevel : levelMetrics.entrySet())
        {
            final XsdMetricLevelValues xsdLevelValues = m_objectFactory.createXsdMetricLevelValues();
            m_createdXsdElements++;
            final XsdMetricLevel xsdMetricLevel = m_nameToMetricLevel.get(nextLevel.getKey().getStandardName());
            assert xsdMetricLevel != null : "MetricLevel '" + nextLevel.getKey().getPresentationName() + "' has not been added";
            xsdLevelValues.setLevelRef(xsdMetricLevel);
            xsdMetricLevelContainer.getLevelValues().add(xsdLevelValues);

            context.working("Adding metric values for level", false);

            for (final Entry<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>> nextCategory : nextLevel.getValue().entrySet())
            {
                for (final Entry<IMetricDescriptor, List<IMetricValue>> nextDescriptor : nextCategory.getValue().entrySet())
                {
                    if (context.hasBeenCanceled())
                    {
                        return;
                    }
                    final IMetricDescriptor descriptor = nextDescriptor.getKey();
                    final XsdMetricValue xsdMetricValue = m_objectFactory.createXsdMetricValue();
                    m_createdXsdElements++;
                    final XsdMetricId metricId = metricMap.get(descriptor.getMetricId().getStandardName());
                    assert metricId != null : "Missing metric for " + descriptor.getMetricId().getStandardName();
                    xsdMetricValue.setRef(metricId);
                    xsdLevelValues.getMetric().add(xsdMetricValue);

                    if (LOGGER.isDebugEnabled())
                    {
                        xsdMetricValue.setDebugInfo(descriptor.getMetricId().getPresentationName());
                    }

                    final Comparator<IMetricValue> comparator = new MetricValueComparator();
                    // Null numbers are filtered before sorting, so the comparator and
                    // addMetricValue never see a null value.
                    final List<IMetricValue> sortedValues = nextDescriptor.getValue().stream().filter(v -> v.getValue() != null).sorted(comparator)
                            .collect(Collectors.toList());

                    for (final IMetricValue nextValue : sortedValues)
                    {
                        if (context.hasBeenCanceled())
                        {
                            return;
                        }

                        final NamedElement associatedElement = nextValue.getAssociatedElement();
                        if (associatedElement.isValid())
                        {
                            addMetricValue(associatedElement, nextValue, descriptor, xsdMetricValue);
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes one number for the associated element, which must already have a node in the element
     * map. Float descriptors write the value rounded by NumberUtility.round; all others write the
     * Number's intValue, which narrows the value to an int.
     */
    private void addMetricValue(NamedElement associatedElement, IMetricValue value, IMetricDescriptor descriptor,
            XsdMetricValue xsdMetricValue)
    {
        assert associatedElement != null : "Parameter 'associatedElement' of method 'addMetricValue' must not be null";
        assert value != null : "Parameter 'value' of method 'addMetricValue' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'addMetricValue' must not be null";
        assert xsdMetricValue != null : "Parameter 'xsdMetricValue' of method 'addMetricValue' must not be null";

        if (descriptor.isFloat())
        {
            final XsdMetricFloatValue xsdValue = m_objectFactory.createXsdMetricFloatValue();
            m_createdXsdElements++;
            final XsdElement ref = m_namedElementToXsdNamedElement.get(associatedElement);
            assert ref != null : "no element found for " + associatedElement.getDebugInfo();
            xsdValue.setRef(ref);

            if (LOGGER.isDebugEnabled())
            {
                xsdValue.setDebugInfo(associatedElement.getFullyQualifiedName());
            }

            xsdValue.setValue(NumberUtility.round(value.getValue().floatValue()));
            xsdMetricValue.getFloat().add(xsdValue);
        }
        else
        {
            final XsdMetricIntValue xsdValue = m_objectFactory.createXsdMetricIntValue();
            m_createdXsdElements++;
            final XsdElement ref = m_namedElementToXsdNamedElement.get(associatedElement);
            assert ref != null : "no element found for " + associatedElement.getDebugInfo();
            xsdValue.setRef(ref);

            if (LOGGER.isDebugEnabled())
            {
                xsdValue.setDebugInfo(associatedElement.getFullyQualifiedName());
            }

            xsdValue.setValue(value.getValue().intValue());
            xsdMetricValue.getInt().add(xsdValue);
        }
    }

    private void addPositionInfo(Issue issue, XsdIssue xsdIssue)
    {
        assert issue != null : "Parameter 'issue' of method 'addPositionInfo' must not be null";
        assert xsdIssue != null : "Parameter 'xsdIssue' of method 'addPositionInfo' must not be null";

        final int lineNumber = issue.getLineNumber();
        if (lineNumber != -1)
        {
            xsdIssue.setLine(lineNumber);
        }
        final int column = issue.getColumn();
        if (column != -1)
        {
            xsdIssue.setColumn(column);
        }
    }

    /**
     * Writes all issues and records each node in m_issueToXsdIssue for the resolutions. The
     * element issues container exists whenever there are element, duplicate, cycle or threshold
     * issues, which the threshold part relies on when it reads it back. Order: element issues,
     * duplicate blocks, cycle groups per analyzer, dependency issues, threshold violations.
     */
    private void addIssuesToXml(IWorkerContext context, XsdSoftwareSystemReport xsdReport)
    {
        assert context != null : "Parameter 'context' of method 'addIssuesToXml' must not be null";
        assert xsdReport != null : "Parameter 'result' of method 'createIssues' must not be null";

        final XsdIssues xsdIssues = m_objectFactory.createXsdIssues();
        m_createdXsdElements++;
        xsdIssues.setModelName(m_report.getSoftwareSystem().getCurrentModel().getName());
        xsdIssues.setNumberOfIssues(m_report.getTotalNumberOfIssues());
        xsdIssues.setNumberOfUnresolvedIssues(m_report.getUnresolvedIssues().size());
        xsdReport.setIssues(xsdIssues);

        final List<NamedElementIssue> namedElementIssues = m_report.getNamedElementIssues();
        final Map<IAnalyzerId, List<CycleGroupIssue>> cycleIssuesMap = m_report.getCycleIssues();
        final List<DuplicateCodeBlockIssue> duplicateIssues = m_report.getDuplicateIssues();
        final int numberOfThresholdViolations = m_report.getNumberOfThresholdViolations();
        if (namedElementIssues.size() > 0 || cycleIssuesMap.size() > 0 || duplicateIssues.size() > 0 || numberOfThresholdViolations > 0)
        {
            final XsdElementIssues xsdElementIssues = m_objectFactory.createXsdElementIssues();
            m_createdXsdElements++;
            xsdIssues.setElementIssues(xsdElementIssues);

            for (final NamedElementIssue next : namedElementIssues)
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }
                context.working("Adding element issues", false);

                final Object xsdElementIssue;
                // Issues with line context become line-based issues carrying a
                // fully-qualified-name pattern and hash built from that context; all others become
                // simple element issues.
                if (next instanceof IIssueWithLineContext)
                {
                    final XsdLineBasedIssue xsdLineBasedIssue = m_objectFactory.createXsdLineBasedIssue();
                    m_createdXsdElements++;

                    final XsdElementPattern xsdPattern = m_objectFactory.createXsdElementPattern();
                    m_createdXsdElements++;
                    xsdPattern.setType(XsdElementPatternType.FULLY_QUALIFIED_NAME);
                    xsdPattern.setValue(LineBasedContextSimilarityMatchPattern.createPatternForPersistence((IIssueWithLineContext) next));
                    xsdPattern.setHash(LineBasedContextSimilarityMatchPattern.createHash((IIssueWithLineContext) next));

                    xsdLineBasedIssue.setPattern(xsdPattern);
                    xsdElementIssue = xsdLineBasedIssue;
                }
                else
                {
                    xsdElementIssue = m_objectFactory.createXsdSimpleElementIssue();
                    m_createdXsdElements++;
                }
                // The cast requires the line-based node class to be a simple element issue
                // subtype; both kinds then get the shared attributes and the same registration.
                addAttributesToSimpleElementIssue(next, (XsdSimpleElementIssue) xsdElementIssue);
                xsdElementIssues.getIssue().add((XsdSimpleElementIssue) xsdElementIssue);
                m_issueToXsdIssue.put(next, (XsdSimpleElementIssue) xsdElementIssue);
            }

            for (final DuplicateCodeBlockIssue next : duplicateIssues)
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }
                context.working("Adding duplicate code block issues", false);

                final XsdIssue xsdIssue = addDuplicateCodeBlockIssueToXml(context, next, xsdElementIssues);
                m_issueToXsdIssue.put(next, xsdIssue);
            }

            for (final Entry<IAnalyzerId, List<CycleGroupIssue>> entry : cycleIssuesMap.entrySet())
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }
                context.working("Adding cycle group issues", false);

                // One container per analyzer, linked to the analyzer node from m_analyzerMap.
                final XsdCycleGroupContainer xsdCycleGroupContainer = m_objectFactory.createXsdCycleGroupContainer();
                m_createdXsdElements++;
                final IAnalyzerId analyzer = entry.getKey();
                xsdCycleGroupContainer.setAnalyzerRef(m_analyzerMap.get(analyzer));
                xsdElementIssues.getCycleGroups().add(xsdCycleGroupContainer);

                // Cycle groups are sorted by number of cyclic elements, largest first: sizes 3, 7,
                // 5 become 7, 5, 3. Equal sizes keep their list order, since sorting an ordered
                // stream is stable.
                final List<CycleGroupIssue> sorted = entry.getValue().stream().sorted((issue1, issue2) ->
                {
                    final CycleGroup c1 = (CycleGroup) issue1.getAffectedElement();
                    final CycleGroup c2 = (CycleGroup) issue2.getAffectedElement();
                    final int size1 = c1.getNumberOfCyclicElements();
                    final int size2 = c2.getNumberOfCyclicElements();
                    return Integer.compare(size2, size1); //descending
                }).collect(Collectors.toList());

                for (final CycleGroupIssue next : sorted)
                {
                    if (context.hasBeenCanceled())
                    {
                        return;
                    }
                    final XsdCycleIssue xsdCycleIssue = m_objectFactory.createXsdCycleIssue();
                    m_createdXsdElements++;
                    final CycleGroup cycle = (CycleGroup) next.getAffectedElement();
                    // Only analyzer cycle groups are written; any other cycle group is skipped
                    // after its node was created and gets no issue mapping.
                    if (!(cycle instanceof AnalyzerCycleGroup))
                    {
                        continue;
                    }

                    final AnalyzerCycleGroup cycleGroup = (AnalyzerCycleGroup) cycle;
                    xsdCycleIssue.setId(m_idGenerator.getNextId());
                    xsdCycleIssue.setProvider(getIssueProviderMap().get(next.getProvider()));
                    xsdCycleIssue.setName(cycleGroup.getName());
                    xsdCycleIssue.setFqName(cycleGroup.getFullyQualifiedName());
                    xsdCycleIssue.setDescription(cycleGroup.getDescription());
                    xsdCycleIssue.setType(getIssueTypeMap().get(next.getId()));
                    xsdCycleIssue.setNumberOfCyclicElements(cycleGroup.getNumberOfCyclicElements());
                    xsdCycleIssue.setStructuralDebtIndex(cycleGroup.getStructuralDebtIndex());
                    xsdCycleIssue.setComponentDependenciesToRemove(cycleGroup.getComponentDependenciesToRemove());
                    xsdCycleIssue.setParserDependenciesToRemove(cycleGroup.getParserDependenciesToRemove());

                    xsdCycleIssue.setScope(m_namedElementToXsdNamedElement.get(cycleGroup.getScope()));

                    // Severity comes from the group's criticality alone: critical groups are
                    // written as ERROR, all others as WARNING.
                    xsdCycleIssue.setSeverity(cycleGroup.isCritical() ? Severity.ERROR.getStandardName() : Severity.WARNING.getStandardName());
                    xsdCycleGroupContainer.getCycleGroup().add(xsdCycleIssue);

                    // Cycle members are listed in fully qualified name order, and each must
                    // already have a node in the element map.
                    final List<NamedElement> sortedElements = cycleGroup.getCyclicNamedElements().stream()
                            .sorted(Comparator.comparing(NamedElement::getFullyQualifiedName)).collect(Collectors.toList());
                    for (final NamedElement element : sortedElements)
                    {
                        if (context.hasBeenCanceled())
                        {
                            return;
                        }

                        final XsdCycleElement xsdElement = m_objectFactory.createXsdCycleElement();
                        m_createdXsdElements++;
                        final XsdNamedElement xsdCycle = m_namedElementToXsdNamedElement.get(element);
                        assert xsdCycle != null : "'xsdCycle' must not be null. Cycle: " + element.getFullyQualifiedName();
                        xsdElement.setRef(xsdCycle);
                        if (LOGGER.isDebugEnabled())
                        {
                            xsdElement.setDebugInfo(element.getFullyQualifiedName());
                        }
                        xsdCycleIssue.getElement().add(xsdElement);
                    }
                    m_issueToXsdIssue.put(next, xsdCycleIssue);
                }
            }
        }

        // Dependency issues reference the nodes of the dependency's underlying from and to
        // elements, which must already have been added as elements.
        final List<DependencyIssue> dependencyIssues = m_report.getDependencyIssues();
        if (dependencyIssues.size() > 0)
        {
            final XsdDependencyIssues xsdDependencyIssues = m_objectFactory.createXsdDependencyIssues();
            m_createdXsdElements++;
            xsdIssues.setDepencencyIssues(xsdDependencyIssues);

            for (final DependencyIssue next : dependencyIssues)
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }
                context.working("Adding dependency issues", false);

                final XsdDependencyIssue xsdIssue = m_objectFactory.createXsdDependencyIssue();
                m_createdXsdElements++;
                xsdIssue.setId(m_idGenerator.getNextId());
                addIssueAttributes(next, xsdIssue);

                final Dependency dependency = next.getAffectedElement();

                xsdIssue.setFrom(m_namedElementToXsdNamedElement.get(dependency.getUnderlyingFrom()));
                xsdIssue.setTo(m_namedElementToXsdNamedElement.get(dependency.getUnderlyingTo()));

                addPositionInfo(next, xsdIssue);

                if (LOGGER.isDebugEnabled())
                {
                    xsdIssue.setDebugInfo(next.getId().getStandardName() + ": " + dependency.toString());
                }

                xsdDependencyIssues.getIssue().add(xsdIssue);
                m_issueToXsdIssue.put(next, xsdIssue);
            }
        }

        // Threshold violations are grouped by threshold; each references the threshold node
        // written by addMetricThresholds, and its metric value is converted through double into a
        // BigDecimal.
        if (numberOfThresholdViolations > 0)
        {
            context.working("Adding threshold issues", false);
            for (final Entry<IMetricThreshold, List<ThresholdViolationIssue>> entry : m_report.getThresholdViolationIssues().entrySet())
            {
                if (context.hasBeenCanceled())
                {
                    return;
                }

                final XsdMetricThreshold xsdThreshold = m_metricThresholdToXsdMetricThreshold.get(entry.getKey());
                assert xsdThreshold != null : "Threshold '" + entry.getKey().getInformation() + "' has not been added";
                for (final ThresholdViolationIssue next : entry.getValue())
                {
                    final XsdMetricThresholdViolationIssue xsdIssue = m_objectFactory.createXsdMetricThresholdViolationIssue();
                    m_createdXsdElements++;
                    addAttributesToSimpleElementIssue(next, xsdIssue);
                    xsdIssue.setMetricValue(new BigDecimal(next.getValue().doubleValue()));

                    xsdIssue.setThresholdRef(xsdThreshold);
                    xsdIssues.getElementIssues().getThresholdViolation().add(xsdIssue);
                    m_issueToXsdIssue.put(next, xsdIssue);
                }
            }
        }
    }
    /**
     * Sets the id, the shared issue attributes, the affected element reference and the position.
     * The affected element must already have a node, which the assertion checks.
     */
    private XsdSimpleElementIssue addAttributesToSimpleElementIssue(NamedElementIssue issue, XsdSimpleElementIssue xsdIssue)
    {
        xsdIssue.setId(m_idGenerator.getNextId());
        addIssueAttributes(issue, xsdIssue);

        final NamedElement namedElement = issue.getAffectedElement();
        final XsdNamedElement affectedElement = m_namedElementToXsdNamedElement.get(namedElement);
        assert affectedElement != null : "affectedElement must have been added. Issue: " + namedElement.getFullyQualifiedName();
        xsdIssue.setAffectedElement(affectedElement);

        if (LOGGER.isDebugEnabled())
        {
            xsdIssue.setDebugInfo(issue.getName() + ", " + namedElement.getPresentationName(false));
        }

        addPositionInfo(issue, xsdIssue);

        if (issue instanceof IIssueWithLineContext)
        {
            final IIssueWithLineContext lineContextIssue = (IIssueWithLineContext) issue;
            final String pattern = LineBasedContextSimilarityMatchPattern.createPatternForPersistence(lineContextIssue);
            final String hash = LineBasedContextSimilarityMatchPattern.createHash(lineContextIssue);
            final XsdElementPattern xsdElementPattern = m_objectFactory.createXsdElementPattern();
            xsdElementPattern.setType(XsdElementPatternType.FULLY_QUALIFIED_NAME);
            xsdElementPattern.setValue(pattern);
            xsdElementPattern.setHash(hash);
        }

        return xsdIssue;
    }
    
    /**
     * Writes a duplicate block issue, attached to the container before it is filled, with block
     * name, size and total occurrences, then one occurrence node per DuplicateCodeBlockOccurrence
     * child with source file, line range, tolerance and encoded hash. On cancellation the partly
     * filled issue is returned and stays attached.
     */
    private XsdIssue addDuplicateCodeBlockIssueToXml(IWorkerContext context, DuplicateCodeBlockIssue issue,
            XsdElementIssues xsdElementIssues)
    {
        assert context != null : "Parameter 'context' of method 'addDuplicateCodeBlockIssueToXml' must not be null";
        assert issue != null : "Parameter 'issue' of method 'createDuplicateCodeBlockIssue' must not be null";
        assert xsdElementIssues != null : "Parameter 'xsdElementIssues' of method 'createDuplicateCodeBlockIssue' must not be null";

        final XsdDuplicateBlockIssue xsdIssue = m_objectFactory.createXsdDuplicateBlockIssue();
        m_createdXsdElements++;
        xsdElementIssues.getDuplicate().add(xsdIssue);

        final DuplicateCodeBlock block = (DuplicateCodeBlock) issue.getAffectedElement();
        xsdIssue.setId(m_idGenerator.getNextId());
        xsdIssue.setFqName(block.getFullyQualifiedName());

        addIssueAttributes(issue, xsdIssue);

        xsdIssue.setName(block.getName());
        xsdIssue.setBlockSize(block.getBlockSize());
        xsdIssue.setNumberOfOccurrences(block.getTotalNumberOfOccurrences());

        for (final DuplicateCodeBlockOccurrence occurrence : block.getChildren(DuplicateCodeBlockOccurrence.class))
        {
            if (context.hasBeenCanceled())
            {
                return xsdIssue;
            }
            final XsdDuplicateCodeBlockOccurrence xsdOccurrence = m_objectFactory.createXsdDuplicateCodeBlockOccurrence();
            m_createdXsdElements++;
            // The occurrence's source file must already have a node in the element map to be
            // referenced here.
            xsdOccurrence.setSource(m_namedElementToXsdNamedElement.get(occurrence.getSourceFile()));
            xsdOccurrence.setBlockSize(occurrence.getBlockSize());
            xsdOccurrence.setStartLine(occurrence.getBlockBegin());
            xsdOccurrence.setEndLine(occurrence.getBlockEnd());
            xsdOccurrence.setTolerance(occurrence.getToleranceAsInt());
            xsdOccurrence.setHash(IntBasedHash.encode(occurrence.getHashRepresentation()));

            if (LOGGER.isDebugEnabled())
            {
                xsdOccurrence.setDebugInfo(occurrence.getSourceFile().getPresentationName(false));
            }

            xsdIssue.getOccurrence().add(xsdOccurrence);
        }

        return xsdIssue;
    }

    /**
     * Sets type and provider from the inherited lookup maps. Severity is written only when the
     * issue id supports more than one severity; with exactly one it is left out. The description
     * is written only when not blank, so a description of two spaces is omitted.
     */
    private void addIssueAttributes(Issue issue, XsdIssue xsdIssue)
    {
        assert issue != null : "Parameter 'issue' of method 'addIssueAttributes' must not be null";
        assert xsdIssue != null : "Parameter 'xsdIssue' of method 'addIssueAttributes' must not be null";

        xsdIssue.setType(getIssueTypeMap().get(issue.getId()));
        xsdIssue.setProvider(getIssueProviderMap().get(issue.getProvider()));

        if (issue.getId().getSupportedSeverities().size() > 1)
        {
            xsdIssue.setSeverity(issue.getSeverity().getStandardName());
        }

        final String description = issue.getDescription();
        if (!description.trim().isEmpty())
        {
            xsdIssue.setDescription(description);
        }

        if (LOGGER.isDebugEnabled())
        {
            xsdIssue.setDebugInfo(issue.getPresentationName(false));
        }
    }
}

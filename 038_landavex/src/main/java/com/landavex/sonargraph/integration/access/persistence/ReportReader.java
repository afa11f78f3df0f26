/*
 * Turns a loaded report tree into a SoftwareSystemImpl in a fixed order: export metadata, the
 * system itself, configuration, workspace modules and their elements, logical and external
 * elements, quality gates, metric values and thresholds, issues, and finally resolutions. Every
 * created object is recorded in the shared ExportMetaDataConverter under its XML element. Later
 * steps resolve references with m_converter.get, so each step may only refer to objects built by
 * an earlier one. The system under construction lives in m_system, and every helper adds to it.
 * Conversion problems raised as IllegalArgumentException are reported by read as an
 * INVALID_ELEMENT error instead of propagating.
 */
package com.landavex.sonargraph.integration.access.persistence;

import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.foundation.Utility;
import com.landavex.sonargraph.integration.access.model.AnalyzerExecutionLevel;
import com.landavex.sonargraph.integration.access.model.DependencyPatternType;
import com.landavex.sonargraph.integration.access.model.ElementPatternType;
import com.landavex.sonargraph.integration.access.model.IElementPattern;
import com.landavex.sonargraph.integration.access.model.IIssueProvider;
import com.landavex.sonargraph.integration.access.model.IIssueType;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricThreshold;
import com.landavex.sonargraph.integration.access.model.IModule;
import com.landavex.sonargraph.integration.access.model.INamedElement;
import com.landavex.sonargraph.integration.access.model.ISourceFile;
import com.landavex.sonargraph.integration.access.model.Priority;
import com.landavex.sonargraph.integration.access.model.RefactoringStatus;
import com.landavex.sonargraph.integration.access.model.ResolutionType;
import com.landavex.sonargraph.integration.access.model.Severity;
import com.landavex.sonargraph.integration.access.model.SystemFileType;
import com.landavex.sonargraph.integration.access.model.internal.AnalyzerImpl;
import com.landavex.sonargraph.integration.access.model.internal.ConfigurationImpl;
import com.landavex.sonargraph.integration.access.model.internal.CycleGroupIssueImpl;
import com.landavex.sonargraph.integration.access.model.internal.DeleteRefactoringImpl;
import com.landavex.sonargraph.integration.access.model.internal.DependencyIssueImpl;
import com.landavex.sonargraph.integration.access.model.internal.DependencyPatternImpl;
import com.landavex.sonargraph.integration.access.model.internal.DuplicateCodeBlockIssueImpl;
import com.landavex.sonargraph.integration.access.model.internal.DuplicateCodeBlockOccurrenceImpl;
import com.landavex.sonargraph.integration.access.model.internal.ElementPatternImpl;
import com.landavex.sonargraph.integration.access.model.internal.FeatureImpl;
import com.landavex.sonargraph.integration.access.model.internal.FilterImpl;
import com.landavex.sonargraph.integration.access.model.internal.FixDefinitionImpl;
import com.landavex.sonargraph.integration.access.model.internal.IgnoreDefinitionImpl;
import com.landavex.sonargraph.integration.access.model.internal.IssueImpl;
import com.landavex.sonargraph.integration.access.model.internal.LineBasedIssueImpl;
import com.landavex.sonargraph.integration.access.model.internal.MatchingImpl;
import com.landavex.sonargraph.integration.access.model.internal.MetricThresholdImpl;
import com.landavex.sonargraph.integration.access.model.internal.MetricValueImpl;
import com.landavex.sonargraph.integration.access.model.internal.ModuleImpl;
import com.landavex.sonargraph.integration.access.model.internal.MoveRefactoringImpl;
import com.landavex.sonargraph.integration.access.model.internal.MoveRenameRefactoringImpl;
import com.landavex.sonargraph.integration.access.model.internal.NamedElementImpl;
import com.landavex.sonargraph.integration.access.model.internal.NamedElementIssueImpl;
import com.landavex.sonargraph.integration.access.model.internal.PluginImpl;
import com.landavex.sonargraph.integration.access.model.internal.RenameRefactoringImpl;
import com.landavex.sonargraph.integration.access.model.internal.ResolutionImpl;
import com.landavex.sonargraph.integration.access.model.internal.RootDirectoryImpl;
import com.landavex.sonargraph.integration.access.model.internal.SoftwareSystemImpl;
import com.landavex.sonargraph.integration.access.model.internal.SystemFileImpl;
import com.landavex.sonargraph.integration.access.model.internal.ThresholdViolationIssueImpl;
import com.landavex.sonargraph.integration.access.model.internal.ToDoDefinitionImpl;
import com.landavex.sonargraph.integration.access.model.internal.WildcardPatternImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.internal.QualityGateElementImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.internal.QualityGateExcludeFilterImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.internal.QualityGateImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.internal.QualityGateIssueConditionImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.internal.QualityGateMetricDiffConditionImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.internal.QualityGateThresholdIssueConditionImpl;
import com.landavex.sonargraph.integration.access.model.qualitygate.internal.QualityGateThresholdIssueDiffConditionImpl;
import com.landavex.sonargraph.integration.access.persistence.report.XsdAnalyzer;
import com.landavex.sonargraph.integration.access.persistence.report.XsdBooleanEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCycleElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCycleGroupAnalyzerConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCycleGroupContainer;
import com.landavex.sonargraph.integration.access.persistence.report.XsdCycleIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDeleteRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDependencyPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDuplicateBlockIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdDuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementKind;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElementPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdElements;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExcludeFilter;
import com.landavex.sonargraph.integration.access.persistence.report.XsdExternal;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFeature;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFilter;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFixMe;
import com.landavex.sonargraph.integration.access.persistence.report.XsdFloatEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIgnore;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIntEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdIssueDiffCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdLanguageBasedContainer;
import com.landavex.sonargraph.integration.access.persistence.report.XsdLineBasedIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMapEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricDiffCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricFloatValue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricIntValue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricLevelContainer;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricLevelValues;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricThreshold;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricThresholdViolationIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMetricValue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdModule;
import com.landavex.sonargraph.integration.access.persistence.report.XsdModuleElements;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMoveRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdMoveRenameRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdNamedElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdPhysicalRecursiveElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdPlugin;
import com.landavex.sonargraph.integration.access.persistence.report.XsdPluginConfiguration;
import com.landavex.sonargraph.integration.access.persistence.report.XsdPluginExternal;
import com.landavex.sonargraph.integration.access.persistence.report.XsdProgrammingElement;
import com.landavex.sonargraph.integration.access.persistence.report.XsdQualityGate;
import com.landavex.sonargraph.integration.access.persistence.report.XsdRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdRenameRefactoring;
import com.landavex.sonargraph.integration.access.persistence.report.XsdResolution;
import com.landavex.sonargraph.integration.access.persistence.report.XsdRootDirectory;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSimpleElementIssue;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSoftwareSystemReport;
import com.landavex.sonargraph.integration.access.persistence.report.XsdStringEntry;
import com.landavex.sonargraph.integration.access.persistence.report.XsdSystemFile;
import com.landavex.sonargraph.integration.access.persistence.report.XsdThresholdIssueCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdThresholdIssueDiffCondition;
import com.landavex.sonargraph.integration.access.persistence.report.XsdToDo;
import com.landavex.sonargraph.integration.access.persistence.report.XsdWildcardPattern;
import com.landavex.sonargraph.integration.access.persistence.report.XsdWorkspace;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import javax.xml.bind.JAXBElement;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Reads a report as the report writer of the core writes it: the JAXB tree is loaded and turned
 * into the access model, with every id reference resolved to its model object.
 */
public final class ReportReader
{
    /**
     * Used both as the kind and as the image resource name of the system element.
     */
    private static final String SYSTEM_KIND = "SoftwareSystem";
    /**
     * Separates the fields of a line based issue's pattern hash.
     */
    private static final String HASH_SEPARATOR = ":";

    /**
     * Holds the map from XML elements to model objects. It is filled by the export metadata
     * conversion and by every register and put call, and it is read back for all id references.
     */
    private final ExportMetaDataConverter m_converter = new ExportMetaDataConverter();
    /**
     * Set at the start of convert, before any helper runs; all the helpers add to this instance.
     */
    private SoftwareSystemImpl m_system;

    public ReportReader()
    {
        super();
    }

    /**
     * Returns a result that carries the system only on success. baseDirectory may be null, in
     * which case a relative system path is kept as written.
     */
    public ResultWithOutcome<SoftwareSystemImpl> read(final InputStream in, final File baseDirectory)
    {
        assert in != null : "Parameter 'in' of method 'read' must not be null";

        final ResultWithOutcome<SoftwareSystemImpl> result = new ResultWithOutcome<>("Read report");
        // The event handler is built on result, which is why result.isFailure is checked below
        // alongside a null tree.
        final JAXBElement<XsdSoftwareSystemReport> root = XmlAccess.createReportJaxbAdapter().load(in, new ResultEventHandler(result));
        // A null tree means JAXB failed outright; either case ends here with WRONG_FORMAT and no
        // outcome.
        if (root == null || result.isFailure())
        {
            result.addError(Result.StandardCause.WRONG_FORMAT, "Report cannot be read");
            return result;
        }
        // Unknown kinds, bad hashes, invalid Base64 and unsupported resolutions all surface from
        // convert as IllegalArgumentException. They are turned into an INVALID_ELEMENT error, and
        // the outcome then stays unset.
        try
        {
            result.setOutcome(convert(root.getValue(), baseDirectory));
        }
        catch (final IllegalArgumentException e)
        {
            result.addError(Result.StandardCause.INVALID_ELEMENT, e.getMessage());
        }
        return result;
    }

    /**
     * A missing timestamp or date maps to 0, the epoch, rather than to null.
     */
    private static long toMillis(final XMLGregorianCalendar calendar)
    {
        return calendar != null ? calendar.toGregorianCalendar().getTimeInMillis() : 0;
    }

    /**
     * Metadata conversion comes first because it supplies the metric levels and metric ids that
     * the system receives and that readMetrics later looks up.
     */
    private SoftwareSystemImpl convert(final XsdSoftwareSystemReport report, final File baseDirectory)
    {
        if (report.getMetaData() != null)
        {
            m_converter.convert(report.getMetaData());
        }
        // A relative system path is resolved against baseDirectory: for example, path
        // 'sys/a.sonargraph' with base '/work' gives '/work/sys/a.sonargraph'. Absolute paths and
        // a null base leave the path unchanged.
        String path = report.getSystemPath();
        if (path != null && baseDirectory != null && !new File(path).isAbsolute())
        {
            path = new File(baseDirectory, path).getAbsolutePath();
        }
        // Reports without an execution level are treated as FULL.
        final AnalyzerExecutionLevel level = report.getAnalyzerExecutionLevel() != null
                ? AnalyzerExecutionLevel.fromStandardName(report.getAnalyzerExecutionLevel().value()) : AnalyzerExecutionLevel.FULL;
        // The system description is preferred over the general report description when it exists.
        m_system = new SoftwareSystemImpl(SYSTEM_KIND, SYSTEM_KIND, report.getName(), report.getName(), report.getSystemId(),
                report.getSystemDescription() != null ? report.getSystemDescription() : report.getDescription(), path, report.getVersion(),
                toMillis(report.getTimestamp()), report.getReportContextInfo(), level, report.getCurrentVirtualModel());
        // Registering the system lets references to the system element resolve to m_system.
        m_converter.put(report, m_system);

        if (report.getSystemMetaData() != null)
        {
            // System metadata entries are copied as key-value pairs in document order.
            for (final XsdMapEntry next : report.getSystemMetaData().getEntry())
            {
                m_system.addMetaData(next.getKey(), next.getValue());
            }
        }
        // Copies the levels and metric ids produced by the metadata conversion into the system.
        m_converter.getMetricLevels().forEach(m_system::addMetricLevel);
        m_converter.getExportMetaData().getMetricIds().values().forEach(m_system::addMetricId);

        // Analyzers and plugins registered here can be found later by reference. The workspace
        // must be read before the module element blocks, because their module ref points to a
        // module created in readWorkspace.
        readConfiguration(report);
        if (report.getWorkspace() != null)
        {
            readWorkspace(report.getWorkspace());
        }
        if (report.getSystemElements() != null)
        {
            readElements(report.getSystemElements(), null);
        }
        for (final XsdModuleElements next : report.getModuleElements())
        {
            // Each module element block is attached to the module its ref resolves to.
            readElements(next, m_converter.get(next.getRef(), IModule.class));
        }
        // External elements are read without a module.
        report.getExternalSystemScopeElements().forEach(e -> readElements(e, null));
        report.getExternalModuleScopeElements().forEach(e -> readElements(e, null));
        // Each system file element is built as a quality gate.
        for (final XsdQualityGate next : report.getSystemFileElement())
        {
            m_system.addSystemFileElement(createQualityGate(next));
        }
        // Metrics come after all elements because metric values name their elements by reference.
        // They come before issues because threshold violations refer to thresholds created there.
        // Resolutions come last since they look up issues by id.
        readMetrics(report);
        if (report.getIssues() != null)
        {
            readIssues(report);
        }
        if (report.getResolutions() != null)
        {
            report.getResolutions().getResolution().forEach(this::readResolution);
        }
        return m_system;
    }

    /**
     * Reads features, analyzers, plugins, their configurations and system files into m_system; of
     * these, only analyzers and plugins are registered in m_converter.
     */
    private void readConfiguration(final XsdSoftwareSystemReport report)
    {
        if (report.getFeatures() != null)
        {
            for (final XsdFeature next : report.getFeatures().getFeature())
            {
                // Features only record name, presentation name and license flag and are not
                // registered for lookups.
                m_system.addFeature(new FeatureImpl(next.getName(), next.getPresentationName(), next.isLicensed()));
            }
        }
        if (report.getAnalyzers() != null)
        {
            for (final XsdAnalyzer next : report.getAnalyzers().getAnalyzer())
            {
                final AnalyzerImpl analyzer = new AnalyzerImpl(next.getName(), next.getPresentationName(), next.isExecuted());
                m_converter.put(next, analyzer);
                m_system.addAnalyzer(analyzer);
            }
        }
        for (final XsdCycleGroupAnalyzerConfiguration next : report.getCycleGroupAnalyzerConfiguration())
        {
            // The analyzer ref must point to an analyzer registered in the loop above; its
            // presentation name becomes the configuration's presentation name.
            final AnalyzerImpl analyzer = m_converter.get(next.getAnalyzer(), AnalyzerImpl.class);
            final ConfigurationImpl configuration = new ConfigurationImpl(next.getName(), analyzer.getPresentationName());
            next.getStringEntry().forEach(e -> configuration.addValue(e.getName(), e.getValue()));
            next.getIntEntry().forEach(e -> configuration.addValue(e.getName(), e.getValue()));
            m_system.addAnalyzerConfiguration(configuration);
        }
        if (report.getPlugins() != null)
        {
            for (final XsdPlugin next : report.getPlugins().getPlugin())
            {
                // Plugins, like analyzers, are registered so that their XML elements resolve to
                // these objects later.
                final PluginImpl plugin = new PluginImpl(next.getName(), next.getPresentationName(), next.isEnabled());
                m_converter.put(next, plugin);
                m_system.addPlugin(plugin);
            }
        }
        // Plugin configurations accept four value types (string, int, float and boolean), added in
        // that order.
        for (final XsdPluginConfiguration next : report.getPluginConfiguration())
        {
            final ConfigurationImpl configuration = new ConfigurationImpl(next.getName(), next.getPresentationName());
            for (final XsdStringEntry nextEntry : next.getStringEntry())
            {
                configuration.addValue(nextEntry.getName(), nextEntry.getValue());
            }
            for (final XsdIntEntry nextEntry : next.getIntEntry())
            {
                configuration.addValue(nextEntry.getName(), nextEntry.getValue());
            }
            for (final XsdFloatEntry nextEntry : next.getFloatEntry())
            {
                configuration.addValue(nextEntry.getName(), nextEntry.getValue());
            }
            for (final XsdBooleanEntry nextEntry : next.getBooleanEntry())
            {
                configuration.addValue(nextEntry.getName(), nextEntry.isValue());
            }
            m_system.addPluginConfiguration(configuration);
        }
        if (report.getDuplicateCodeConfiguration() != null)
        {
            // These three blocks are stored under fixed keys, each only when present.
            m_system.setConfigurationEntries("DuplicateCode", report.getDuplicateCodeConfiguration().getEntry());
        }
        if (report.getArchitectureCheckConfiguration() != null)
        {
            m_system.setConfigurationEntries("ArchitectureCheck", report.getArchitectureCheckConfiguration().getEntry());
        }
        if (report.getScriptRunnerConfiguration() != null)
        {
            m_system.setConfigurationEntries("ScriptRunner", report.getScriptRunnerConfiguration().getEntry());
        }
        for (final XsdSystemFile next : report.getSystemFile())
        {
            // A missing type, or a name for which the lookup returns null, becomes UNKNOWN instead
            // of null.
            final SystemFileType type = next.getType() != null ? SystemFileType.fromStandardName(next.getType()) : null;
            m_system.addSystemFile(new SystemFileImpl(next.getPath(), type != null ? type : SystemFileType.UNKNOWN, next.getHash()));
        }
    }

    /**
     * Common last step for every created element. It copies the original fully qualified name if
     * given, records the XML-to-model mapping so later refs resolve, and adds the element to its
     * module when one is passed. It returns the same element, so creation can be written inline.
     */
    private <T extends NamedElementImpl> T register(final XsdNamedElement xsdElement, final T element, final IModule module)
    {
        if (xsdElement.getOriginalFqName() != null)
        {
            element.setOriginalFqName(xsdElement.getOriginalFqName());
        }
        m_converter.put(xsdElement, element);
        if (module != null)
        {
            m_system.addElementOfModule(element, module);
        }
        return element;
    }

    /**
     * The kind is an untyped reference. A null, or any object of another type, fails the
     * instanceof test and aborts the read with an IllegalArgumentException naming the element.
     */
    private XsdElementKind getKind(final XsdNamedElement xsdElement)
    {
        if (!(xsdElement.getKind() instanceof XsdElementKind))
        {
            throw new IllegalArgumentException("Element '" + xsdElement.getFqName() + "' has no element kind");
        }
        return (XsdElementKind) xsdElement.getKind();
    }

    /**
     * Plain elements take their standard kind and image from the resolved kind object.
     */
    private NamedElementImpl createNamedElement(final XsdNamedElement xsdElement, final IModule module)
    {
        final XsdElementKind kind = getKind(xsdElement);
        return register(xsdElement,
                new NamedElementImpl(kind.getStandardKind(), kind.getImageResourceName(), xsdElement.getName(), xsdElement.getPresentationName(),
                        xsdElement.getFqName()), module);
    }

    /**
     * A module is passed to readRootDirectories twice: once as the owner of the elements and once
     * to collect its root directories. Externals pass null for both, so their elements belong to
     * no module.
     */
    private void readWorkspace(final XsdWorkspace workspace)
    {
        for (final XsdModule next : workspace.getModule())
        {
            final XsdElementKind kind = getKind(next);
            // Modules are registered with a null module argument and added to the system before
            // their root directories are read.
            final ModuleImpl module = register(next, new ModuleImpl(kind.getStandardKind(), kind.getImageResourceName(), next.getName(),
                    next.getPresentationName(), next.getFqName(), next.getModuleId(), next.getDescription()), null);
            m_system.addModule(module);
            readRootDirectories(next, module, module);
        }
        for (final XsdExternal next : workspace.getExternal())
        {
            // An external is itself registered as a plain named element before its contents.
            createNamedElement(next, null);
            readRootDirectories(next, null, null);
            next.getPhysicalRecursiveElement().forEach(e -> readPhysicalRecursiveElement(e, null));
            next.getProgrammingElement().forEach(e -> createNamedElement(e, null));
        }
        for (final XsdPluginExternal next : workspace.getPluginExternal())
        {
            createNamedElement(next, null);
            next.getProgrammingElement().forEach(e -> createNamedElement(e, null));
        }
        // An absent filter is stored as null.
        m_system.setFilters(createFilter("Workspace", workspace.getWorkspaceFilter()), createFilter("ProductionCode", workspace.getProductionCodeFilter()),
                createFilter("Issue", workspace.getIssueFilter()));
    }

    /**
     * Source, physical and programming elements under a root directory join the given module,
     * which is null for externals.
     */
    private void readRootDirectories(final XsdLanguageBasedContainer container, final IModule module, final ModuleImpl moduleImpl)
    {
        for (final XsdRootDirectory next : container.getRootDirectory())
        {
            final XsdElementKind kind = getKind(next);
            final RootDirectoryImpl rootDirectory = register(next, new RootDirectoryImpl(kind.getStandardKind(), kind.getPresentationKind(),
                    kind.getImageResourceName(), next.getName(), next.getPresentationName(), next.getFqName()), module);
            if (moduleImpl != null)
            {
                moduleImpl.addRootDirectory(rootDirectory);
            }
            // Source elements are created before physical recursive and programming elements, so
            // within one root directory they enter the module in that order.
            next.getSourceElement().forEach(e -> createNamedElement(e, module));
            next.getPhysicalRecursiveElement().forEach(e -> readPhysicalRecursiveElement(e, module));
            next.getProgrammingElement().forEach(e -> createNamedElement(e, module));
        }
    }

    private void readPhysicalRecursiveElement(final XsdPhysicalRecursiveElement xsdElement, final IModule module)
    {
        final NamedElementImpl element = createNamedElement(xsdElement, module);
        // The relative directory path is set only when present.
        if (xsdElement.getRelativeDirectoryPath() != null)
        {
            element.setPath(xsdElement.getRelativeDirectoryPath());
        }
    }

    private FilterImpl createFilter(final String name, final XsdFilter xsdFilter)
    {
        if (xsdFilter == null)
        {
            return null;
        }
        final FilterImpl filter = new FilterImpl(name, xsdFilter.getDescription());
        // The boolean marks the pattern as include (true) or exclude (false); includes are added
        // before excludes.
        final Consumer<XsdWildcardPattern> include = p -> filter.addPattern(createPattern(p), true);
        final Consumer<XsdWildcardPattern> exclude = p -> filter.addPattern(createPattern(p), false);
        xsdFilter.getInclude().forEach(include);
        xsdFilter.getExclude().forEach(exclude);
        return filter;
    }

    /**
     * Patterns are registered like named elements but never belong to a module.
     */
    private WildcardPatternImpl createPattern(final XsdWildcardPattern xsdPattern)
    {
        final XsdElementKind kind = getKind(xsdPattern);
        return register(xsdPattern, new WildcardPatternImpl(kind.getStandardKind(), kind.getImageResourceName(), xsdPattern.getName(),
                xsdPattern.getFqName(), xsdPattern.getNumberOfMatches()), null);
    }

    /**
     * Reads the three element lists of an element block, all with the same module.
     */
    private void readElements(final XsdElements xsdElements, final IModule module)
    {
        xsdElements.getElement().forEach(e -> createNamedElement(e, module));
        xsdElements.getLogicalNamespace().forEach(e -> createNamedElement(e, module));
        xsdElements.getLogicalProgrammingElement().forEach(e -> createNamedElement(e, module));
    }

    /**
     * Builds the gate and its two condition sets and registers every condition and exclude filter.
     * Issue conditions become threshold variants when the XML element is a threshold condition.
     */
    private QualityGateImpl createQualityGate(final XsdQualityGate xsdGate)
    {
        final XsdElementKind kind = getKind(xsdGate);
        final QualityGateImpl gate = register(xsdGate, new QualityGateImpl(kind.getStandardKind(), kind.getImageResourceName(), xsdGate.getName(),
                xsdGate.getPresentationName(), xsdGate.getFqName(), xsdGate.getPath()), null);
        if (xsdGate.getCurrentSystemConditions() != null)
        {
            for (final XsdIssueCondition next : xsdGate.getCurrentSystemConditions().getIssueCondition())
            {
                final XsdElementKind nextKind = getKind(next);
                // The condition is registered before it is added to the gate; register returns the
                // same object.
                gate.getCurrentSystemConditions().addCondition(register(next, next instanceof XsdThresholdIssueCondition
                        ? new QualityGateThresholdIssueConditionImpl(nextKind.getStandardKind(), nextKind.getImageResourceName(), next.getName(),
                                next.getPresentationName(), next.getFqName())
                        : new QualityGateIssueConditionImpl(nextKind.getStandardKind(), nextKind.getImageResourceName(), next.getName(),
                                next.getPresentationName(), next.getFqName()), null));
            }
            xsdGate.getCurrentSystemConditions().getExclude().forEach(e -> gate.getCurrentSystemConditions().addCondition(createExcludeFilter(e)));
        }
        if (xsdGate.getBaselineConditions() != null)
        {
            for (final XsdIssueDiffCondition next : xsdGate.getBaselineConditions().getIssueDiffCondition())
            {
                final XsdElementKind nextKind = getKind(next);
                // Diff conditions that are not threshold based are kept as plain quality gate
                // elements.
                gate.getDiffAgainstBaselineConditions().addCondition(register(next, next instanceof XsdThresholdIssueDiffCondition
                        ? new QualityGateThresholdIssueDiffConditionImpl(nextKind.getStandardKind(), nextKind.getImageResourceName(), next.getName(),
                                next.getPresentationName(), next.getFqName())
                        : new QualityGateElementImpl(nextKind.getStandardKind(), nextKind.getImageResourceName(), next.getName(),
                                next.getPresentationName(), next.getFqName()), null));
            }
            // Metric diff conditions always become metric diff condition objects, with no subtype
            // check.
            for (final XsdMetricDiffCondition next : xsdGate.getBaselineConditions().getMetricDiffCondition())
            {
                final XsdElementKind nextKind = getKind(next);
                gate.getDiffAgainstBaselineConditions().addCondition(register(next, new QualityGateMetricDiffConditionImpl(nextKind.getStandardKind(),
                        nextKind.getImageResourceName(), next.getName(), next.getPresentationName(), next.getFqName()), null));
            }
            // In both sets, exclude filters are added after the conditions.
            xsdGate.getBaselineConditions().getExclude().forEach(e -> gate.getDiffAgainstBaselineConditions().addCondition(createExcludeFilter(e)));
        }
        return gate;
    }

    private QualityGateExcludeFilterImpl createExcludeFilter(final XsdExcludeFilter xsdFilter)
    {
        final XsdElementKind kind = getKind(xsdFilter);
        return register(xsdFilter, new QualityGateExcludeFilterImpl(kind.getStandardKind(), kind.getImageResourceName(), xsdFilter.getName(),
                xsdFilter.getPresentationName(), xsdFilter.getFqName()), null);
    }

    /**
     * Reads all metric values level by level, then the thresholds, which are registered so that
     * threshold violation issues can find them.
     */
    private void readMetrics(final XsdSoftwareSystemReport report)
    {
        // Copying the module list avoids changing the JAXB list when the system container is
        // inserted at position 0. System values are therefore added before module values, which
        // keep their document order.
        final List<XsdMetricLevelContainer> containers = new ArrayList<>(report.getModuleMetricValues());
        if (report.getSystemMetricValues() != null)
        {
            containers.add(0, report.getSystemMetricValues());
        }
        for (final XsdMetricLevelContainer nextContainer : containers)
        {
            for (final XsdMetricLevelValues nextLevelValues : nextContainer.getLevelValues())
            {
                // Level and metric id are resolved once per block and shared by all values in it.
                final IMetricLevel level = m_converter.get(nextLevelValues.getLevelRef(), IMetricLevel.class);
                for (final XsdMetricValue nextValue : nextLevelValues.getMetric())
                {
                    final IMetricId metricId = m_converter.get(nextValue.getRef(), IMetricId.class);
                    for (final XsdMetricFloatValue next : nextValue.getFloat())
                    {
                        // Float and int values of the same metric are both accepted; each is
                        // attached to the element its ref resolves to.
                        m_system.addMetricValue(m_converter.get(next.getRef(), INamedElement.class), new MetricValueImpl(metricId, level, next.getValue()));
                    }
                    for (final XsdMetricIntValue next : nextValue.getInt())
                    {
                        m_system.addMetricValue(m_converter.get(next.getRef(), INamedElement.class), new MetricValueImpl(metricId, level, next.getValue()));
                    }
                }
            }
        }
        // Thresholds are read after the values, and their metric ids must come from the converted
        // metadata.
        if (report.getMetricThresholds() != null)
        {
            for (final XsdMetricThreshold next : report.getMetricThresholds().getThreshold())
            {
                final IMetricId metricId = m_converter.get(next.getMetricId(), IMetricId.class);
                // Bounds are narrowed to the metric's own type: for an int metric, a lower bound
                // of 2.7 becomes 2, since intValue drops the fraction.
                final Number lower = metricId.isFloat() ? (Number) next.getLowerThreshold().floatValue() : (Number) next.getLowerThreshold().intValue();
                final Number upper = metricId.isFloat() ? (Number) next.getUpperThreshold().floatValue() : (Number) next.getUpperThreshold().intValue();
                final IMetricThreshold threshold = new MetricThresholdImpl(metricId, m_converter.get(next.getMetricLevel(), IMetricLevel.class), lower, upper,
                        getSeverity(next.getSeverity(), Severity.WARNING));
                m_converter.put(next, threshold);
                m_system.addMetricThreshold(threshold);
            }
        }
    }

    /**
     * Null, empty, and names the lookup maps to null all yield the fallback. Issues pass their
     * type's or their threshold's severity here.
     */
    private static Severity getSeverity(final String standardName, final Severity fallback)
    {
        final Severity severity = standardName != null && !standardName.isEmpty() ? Severity.fromStandardName(standardName) : null;
        return severity != null ? severity : fallback;
    }

    /**
     * Element issues come in four groups (simple, threshold violation, cycle group and duplicate
     * block), and dependency issues follow. Each issue is registered through addIssue so that
     * resolutions can reference it.
     */
    private void readIssues(final XsdSoftwareSystemReport report)
    {
        if (report.getIssues().getElementIssues() != null)
        {
            for (final XsdSimpleElementIssue next : report.getIssues().getElementIssues().getIssue())
            {
                // The issue type supplies the issue's name, its presentation name and its default
                // severity.
                final IIssueType type = m_converter.get(next.getType(), IIssueType.class);
                final IssueImpl issue;
                // Line based issues are tested first because they also need the pattern hash;
                // other simple issues become named element issues.
                if (next instanceof XsdLineBasedIssue)
                {
                    final XsdElementPattern pattern = ((XsdLineBasedIssue) next).getPattern();
                    // The hash must split into exactly five fields. The -1 limit keeps trailing
                    // empty fields, so 'a:b:c:d:' counts as five fields rather than four. Only
                    // fields 1, 3 and 4 are used.
                    final String[] parts = pattern != null && pattern.getHash() != null ? pattern.getHash().split(HASH_SEPARATOR, -1) : new String[0];
                    if (parts.length != 5)
                    {
                        throw new IllegalArgumentException("Line based issue '" + next.getId() + "' has no valid hash");
                    }
                    // Field 1 is Base64 decoded as a whole; fields 3 and 4 become int arrays
                    // through decodeHashs.
                    issue = new LineBasedIssueImpl(type.getName(), type.getPresentationName(), next.getDescription(), type, getProvider(next),
                            getSeverity(next.getSeverity(), type.getSeverity()), next.getLine(), next.getColumn(),
                            Utility.base64Decode(parts[1]), decodeHashs(parts[3]),
                            decodeHashs(parts[4]));
                }
                else
                {
                    issue = new NamedElementIssueImpl(type.getName(), type.getPresentationName(), next.getDescription(), type, getProvider(next),
                            getSeverity(next.getSeverity(), type.getSeverity()), next.getLine(), next.getColumn());
                }
                addIssue(next, issue, next.getAffectedElement());
            }
            // Threshold violations need the thresholds read by readMetrics.
            for (final XsdMetricThresholdViolationIssue next : report.getIssues().getElementIssues().getThresholdViolation())
            {
                final IIssueType type = m_converter.get(next.getType(), IIssueType.class);
                final IMetricThreshold threshold = m_converter.get(next.getThresholdRef(), IMetricThreshold.class);
                // The measured value is narrowed to the threshold metric's type. The issue
                // severity falls back to the threshold's severity rather than to the issue type's.
                final Number value = threshold.getMetricId().isFloat() ? (Number) next.getMetricValue().floatValue()
                        : (Number) next.getMetricValue().intValue();
                addIssue(next, new ThresholdViolationIssueImpl(type.getName(), type.getPresentationName(), next.getDescription(), type, getProvider(next),
                        getSeverity(next.getSeverity(), threshold.getSeverity()), next.getLine(), next.getColumn(), value, threshold),
                        next.getAffectedElement());
            }
            // Cycle groups are nested in containers, and each group becomes one issue.
            for (final XsdCycleGroupContainer nextContainer : report.getIssues().getElementIssues().getCycleGroups())
            {
                for (final XsdCycleIssue next : nextContainer.getCycleGroup())
                {
                    final IIssueType type = m_converter.get(next.getType(), IIssueType.class);
                    // Cycle groups use their own name when present. Their affected elements come
                    // from the element list, so addIssue gets no single affected element.
                    final CycleGroupIssueImpl issue = new CycleGroupIssueImpl(type.getName(), next.getName() != null ? next.getName() : type.getPresentationName(),
                            next.getDescription(), type, getProvider(next), getSeverity(next.getSeverity(), type.getSeverity()),
                            m_converter.get(next.getScope(), INamedElement.class), next.getParserDependenciesToRemove());
                    for (final XsdCycleElement nextElement : next.getElement())
                    {
                        issue.addAffectedNamedElement(m_converter.get(nextElement.getRef(), INamedElement.class));
                    }
                    addIssue(next, issue, null);
                }
            }
            // Every occurrence resolves its source file by ref and keeps its own block size, start
            // line and hash.
            for (final XsdDuplicateBlockIssue next : report.getIssues().getElementIssues().getDuplicate())
            {
                final IIssueType type = m_converter.get(next.getType(), IIssueType.class);
                final DuplicateCodeBlockIssueImpl issue = new DuplicateCodeBlockIssueImpl(type.getName(),
                        next.getName() != null ? next.getName() : type.getPresentationName(), next.getDescription(), type, getProvider(next),
                        getSeverity(next.getSeverity(), type.getSeverity()), next.getBlockSize());
                for (final XsdDuplicateCodeBlockOccurrence nextOccurrence : next.getOccurrence())
                {
                    // A missing tolerance is read as 0.
                    issue.addOccurrence(new DuplicateCodeBlockOccurrenceImpl(m_converter.get(nextOccurrence.getSource(), ISourceFile.class),
                            nextOccurrence.getBlockSize(), nextOccurrence.getStartLine(), nextOccurrence.getTolerance() != null ? nextOccurrence.getTolerance() : 0,
                            nextOccurrence.getHash()));
                }
                addIssue(next, issue, null);
            }
        }
        // Dependency issues link the resolved from and to elements and have no affected element.
        if (report.getIssues().getDepencencyIssues() != null)
        {
            for (final XsdDependencyIssue next : report.getIssues().getDepencencyIssues().getIssue())
            {
                final IIssueType type = m_converter.get(next.getType(), IIssueType.class);
                addIssue(next, new DependencyIssueImpl(type.getName(), type.getPresentationName(), next.getDescription(), type, getProvider(next),
                        getSeverity(next.getSeverity(), type.getSeverity()), next.getLine(), next.getColumn(),
                        m_converter.get(next.getFrom(), INamedElement.class), m_converter.get(next.getTo(), INamedElement.class)), null);
            }
        }
    }

    /**
     * Issues without a provider keep a null provider.
     */
    private IIssueProvider getProvider(final XsdIssue xsdIssue)
    {
        return xsdIssue.getProvider() != null ? m_converter.get(xsdIssue.getProvider(), IIssueProvider.class) : null;
    }

    /**
     * Registering the issue under its XML element lets readResolution find it through the issue
     * ids.
     */
    private void addIssue(final XsdIssue xsdIssue, final IssueImpl issue, final Object affectedElement)
    {
        if (affectedElement != null)
        {
            issue.addAffectedNamedElement(m_converter.get(affectedElement, INamedElement.class));
        }
        m_converter.put(xsdIssue, issue);
        m_system.addIssue(issue);
    }

    /**
     * Reads big-endian 4-byte ints from the decoded bytes. A remainder shorter than 4 bytes is
     * ignored, so 10 bytes give 2 ints. Invalid Base64 throws IllegalArgumentException, which read
     * reports as INVALID_ELEMENT.
     */
    private static int[] decodeHashs(final String encoded)
    {
        final ByteBuffer buffer = ByteBuffer.wrap(Base64.getDecoder().decode(encoded));
        final int[] hashs = new int[buffer.remaining() / 4];
        for (int i = 0; i < hashs.length; i++)
        {
            hashs[i] = buffer.getInt();
        }
        return hashs;
    }

    /**
     * Matches either the presentation or the standard name, ignoring case; null or no match gives
     * Priority.NONE.
     */
    private static Priority getPriority(final String name)
    {
        if (name != null)
        {
            for (final Priority next : Priority.values())
            {
                if (next.getPresentationName().equalsIgnoreCase(name) || next.getStandardName().equalsIgnoreCase(name))
                {
                    return next;
                }
            }
        }
        return Priority.NONE;
    }

    /**
     * A missing date becomes the epoch. The resolution kind is chosen by the first matching test
     * below, and the patterns and issues are attached afterwards.
     */
    private void readResolution(final XsdResolution xsdResolution)
    {
        final ResolutionImpl.Data data = new ResolutionImpl.Data(xsdResolution.getType(), xsdResolution.getDescriptor(),
                xsdResolution.getDate() != null ? new Date(toMillis(xsdResolution.getDate())) : new Date(0), xsdResolution.getMatchingElementsCount())
                        .setTexts(xsdResolution.getInformation(), xsdResolution.getDescription())
                        .setTask(xsdResolution.getAssignee(), getPriority(xsdResolution.getPrio()));
        // Matching information is optional; its element patterns are converted in document order.
        if (xsdResolution.getMatching() != null)
        {
            final List<IElementPattern> patterns = new ArrayList<>();
            xsdResolution.getMatching().getElementPattern().forEach(p -> patterns.add(createElementPattern(p)));
            data.setMatching(new MatchingImpl(xsdResolution.getMatching().getInfo(), patterns));
        }

        final String name = xsdResolution.getFqName();
        final ResolutionImpl resolution;
        // Refactorings record their status and their count of potentially done elements. The
        // concrete subclass decides the implementation, and a refactoring of any other subclass is
        // rejected.
        if (xsdResolution instanceof XsdRefactoring)
        {
            final RefactoringStatus fromStatus = RefactoringStatus.fromStandardName(((XsdRefactoring) xsdResolution).getStatus());
            // An unknown status falls back to NONE.
            final RefactoringStatus status = fromStatus != null ? fromStatus : RefactoringStatus.NONE;
            data.setNumberOfPotentiallyDoneElements(((XsdRefactoring) xsdResolution).getNumberOfPotentiallyDoneElements());
            if (xsdResolution instanceof XsdDeleteRefactoring)
            {
                resolution = new DeleteRefactoringImpl(name, name, ResolutionType.REFACTORING, data, status);
            }
            else if (xsdResolution instanceof XsdRenameRefactoring)
            {
                resolution = new RenameRefactoringImpl(name, name, ResolutionType.REFACTORING, data, status);
            }
            else if (xsdResolution instanceof XsdMoveRenameRefactoring)
            {
                resolution = new MoveRenameRefactoringImpl(name, name, ResolutionType.REFACTORING, data, status);
            }
            else if (xsdResolution instanceof XsdMoveRefactoring)
            {
                resolution = new MoveRefactoringImpl(name, name, ResolutionType.REFACTORING, data, status);
            }
            else
            {
                throw new IllegalArgumentException("Unsupported refactoring '" + name + "'");
            }
        }
        else if (xsdResolution instanceof XsdToDo)
        {
            resolution = new ToDoDefinitionImpl(name, name, ResolutionType.TODO, data);
        }
        else if (xsdResolution instanceof XsdFixMe)
        {
            resolution = new FixDefinitionImpl(name, name, ResolutionType.FIX, data);
        }
        else if (xsdResolution instanceof XsdIgnore || !xsdResolution.isIsTask() && !xsdResolution.isIsRefactoring())
        {
            resolution = new IgnoreDefinitionImpl(name, name, ResolutionType.IGNORE, data);
        }
        else
        {
            throw new IllegalArgumentException("Unsupported resolution '" + name + "'");
        }

        // Element patterns are added before dependency patterns.
        xsdResolution.getElementPattern().forEach(p -> resolution.addPattern(createElementPattern(p)));
        for (final XsdDependencyPattern next : xsdResolution.getDependencyPattern())
        {
            // Dependency patterns keep from and to as plain strings, not resolved elements; the
            // XML enum value selects the pattern type by standard name.
            resolution.addPattern(new DependencyPatternImpl(DependencyPatternType.fromStandardName(next.getType().value()), next.getFrom(), next.getTo()));
        }
        // Each referenced issue takes on the resolution's type and is linked to the resolution.
        // The issues must have been registered by readIssues.
        for (final Object next : xsdResolution.getIssueIds())
        {
            final IssueImpl issue = m_converter.get(next, IssueImpl.class);
            issue.setResolutionType(resolution.getType());
            resolution.addIssue(issue);
        }
        // The resolution is added to the system only after its patterns and issues are attached.
        m_system.addResolution(resolution);
    }

    private static IElementPattern createElementPattern(final XsdElementPattern xsdPattern)
    {
        // The pattern type is looked up by its XML enum value.
        return new ElementPatternImpl(ElementPatternType.fromStandardName(xsdPattern.getType().value()), xsdPattern.getValue());
    }
}

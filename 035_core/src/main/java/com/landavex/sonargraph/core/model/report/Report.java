/*
 * Collects everything a whole-system analysis report shows and serves it back through the IReport
 * getters. Builders call the add and set methods to register metric values at system, element and
 * module level, issues of several kinds, thresholds, resolutions, analyzers, plugins,
 * configuration entries and quality gate results. Registering an issue also files each affected
 * element under its module, under an external, or under the system itself. After all input is
 * added, performCalculations must run exactly once to build the sorted and filtered cycle,
 * duplicate and unresolved issue lists; the getters for those lists assert that it has run.
 * Several getters sort their backing list in place on every call before wrapping it as
 * unmodifiable.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.CycleAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.LastScriptRunnerExecutionStatus;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.IssueList;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.MetricValue;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.plugin.PluginConfigurationFile;
import com.landavex.sonargraph.core.model.programming.ExternalLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IWorkspaceProfileProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.WorkspaceProfile;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResult;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.ModuleBasedLogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.plugin.SonargraphPlugin;
import com.landavex.sonargraph.plugin.SonargraphPluginAttribute;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Report for one whole software system: getFocus is fixed to COMPLETE_REPORT and getModuleReports
 * is always empty, so all per-module data lives in the module-keyed maps below.
 */
public class Report implements IReport
{
    /**
     * Milliseconds since the epoch, as getTimestampString passes it straight to new Date.
     */
    private final long m_timestamp;
    private final Version m_version;
    private final SoftwareSystem m_system;
    /**
     * Captured once in the constructor, so switching the system's current model afterwards does
     * not change what the report shows.
     */
    private final String m_currentVirtualModel;
    private final AnalyzerExecutionLevel m_analyzerExecutionLevel;
    /**
     * Empty string, not null, when the workspace has no profile.
     */
    private final String m_activeProfile;
    /**
     * Normalized absolute path of the external quality model, or an empty string when the system
     * has none.
     */
    private final String m_qualityModelPath;

    /**
     * Stays null until setBaseline is called, and getBaseline then returns null.
     */
    private String m_baselinePath;

    //Overview
    private final Map<IMetricCategory, Map<IMetricDescriptor, IMetricValue>> m_systemLevelMetrics = new TreeMap<>(
            ReportComparator.createMetricCategoryComparator());

    /**
     * Outer keys keep insertion order of levels; within a level, categories and descriptors are
     * kept sorted by the report comparators, and each descriptor holds a list with one value per
     * added element, so repeated adds accumulate rather than replace.
     */
    private final Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> m_systemElementMetrics = new LinkedHashMap<>();

    //Module Overviews
    private final Map<Module, Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>>> m_moduleLevelMetrics = new LinkedHashMap<>();

    // --------------- Input for issue calculation ---------------------------------

    //Language Overviews
    private final Set<NamedElement> m_systemElements = new LinkedHashSet<>();
    /**
     * Ordered and keyed by module name only, so two modules with equal names count as one key and
     * their elements land in the same set.
     */
    private final Map<Module, Set<NamedElement>> m_moduleElements = new TreeMap<>(Comparator.comparing(Module::getName));
    /**
     * Keyed and ordered by external name; externals that share a name share one entry, as in the
     * module map above.
     */
    private final Map<External, Set<NamedElement>> m_externalSystemScopeElements = new TreeMap<>(Comparator.comparing(NamedElement::getName));
    private final Map<External, Set<NamedElement>> m_externalModuleScopeElements = new TreeMap<>(Comparator.comparing(NamedElement::getName));

    //Metric Ids
    private final Map<IMetricId, Set<IMetricLevel>> m_metricIdToLevel = new LinkedHashMap<>();
    /**
     * Filled by both addElementIssue and addDependencyIssue for every issue passed in, including
     * preview-only ones that are otherwise dropped.
     */
    private final Set<IIssueId> m_issueIds = new LinkedHashSet<>();
    private final Set<IssueCategory> m_issueCategories = new LinkedHashSet<>();
    private final Set<IProviderId> m_issueProviderIds = new LinkedHashSet<>();

    //Threshold based Issues
    private final Map<IMetricThreshold, List<ThresholdViolationIssue>> m_thresholdToIssues = new LinkedHashMap<>();

    //NamedElement based issues
    private final List<NamedElementIssue> m_namedElementIssues = new ArrayList<>();
    private final List<DuplicateCodeBlockIssue> m_duplicateIssues = new ArrayList<>();
    private final List<DependencyIssue> m_dependencyIssues = new ArrayList<>();
    /**
     * HashMap, so iteration order over analyzers is unspecified; calculateUnresolvedCycleIssues
     * copies whatever order it yields into a LinkedHashMap.
     */
    private final Map<IAnalyzerId, List<CycleGroupIssue>> m_cycleAnalyzersToIssues = new HashMap<>();

    //Resolutions
    private final List<Resolution> m_resolutions = new ArrayList<>();

    /**
     * The four feature and analyzer lists are re-sorted in place by their getters on every call.
     */
    private final List<SonargraphFeature> m_unavailableFeatures = new ArrayList<>();
    private final List<SonargraphFeature> m_availableFeatures = new ArrayList<>();
    private final List<IAnalyzerId> m_unlicensedAnalyzers = new ArrayList<>();
    private final List<IAnalyzerId> m_licensedAnalyzers = new ArrayList<>();

    /**
     * The analyzer id in each pair may be null; getAnalyzers drops null ids when collecting the
     * analyzers of disabled plugins.
     */
    private final List<Pair<SonargraphPlugin, IAnalyzerId>> m_analyzerPlugins = new ArrayList<>();
    private final List<SonargraphPlugin> m_modelPlugins = new ArrayList<>();
    private final Map<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> m_pluginToConfigurationMap = new TreeMap<>(
            ReportComparator.createPluginComparator());

    //Configurations

    private final List<String> m_duplicateCodeConfigurationEntries = new ArrayList<>();
    private final List<String> m_architectureCheckConfigurationEntries = new ArrayList<>();
    /**
     * Architecture files with their hash strings, in the order addCheckedArchitecture received
     * them.
     */
    private final List<StrictPair<ArchitectureFile, String>> m_checkedArchitectureAndHashPairs = new ArrayList<>();
    /**
     * The five fields from here to m_unresolvedDuplicateIssues are null until performCalculations
     * fills them; their getters assert non-null. m_calculatedCycleIssues is an unmodifiable view
     * of m_cycleAnalyzersToIssues, not a copy.
     */
    private Map<IAnalyzerId, List<CycleGroupIssue>> m_calculatedCycleIssues;
    private Map<IAnalyzerId, List<CycleGroupIssue>> m_unresolvedCycleIssues;
    private List<Issue> m_unresolvedIssues;
    private List<DuplicateCodeBlockIssue> m_calculatedDuplicateIssues;
    private List<DuplicateCodeBlockIssue> m_unresolvedDuplicateIssues;
    /**
     * Null until addScriptRunnerStatus is called.
     */
    private LastScriptRunnerExecutionStatus m_lastScriptRunnerExecutionStatus;

    /**
     * May stay null; getScriptRunnerConfigurationEntries and getAutomatedScriptConfigurations
     * return empty lists in that case, but getScriptRunnerConfiguration returns the null itself.
     */
    private ScriptRunnerConfiguration m_scriptRunnerConfiguration;
    private final List<CycleAnalyzerConfiguration> m_cycleAnalyzerConfigurations = new ArrayList<>();

    /**
     * Null means never set; isQualityGateCheckActive treats null and empty alike as inactive,
     * while the getter passes the null through.
     */
    private List<String> m_checkedQualityGateFiles;
    /**
     * Keeps gates in first-added order; a value may be null, which getNumberOfFailedQualityGates
     * skips.
     */
    private final Map<QualityGate, QualityGateResult> m_qualityGateToResultMap = new LinkedHashMap<>();
    private TFile m_targetFile;
    private final String m_reportContextInfo;
    /**
     * Both element sets must be set before issueAffectingQualityGates or
     * metricValueAffectingQualityGates is called, since those dereference them without a null
     * check.
     */
    private Set<Element> m_issuesAffectingQualityGates;
    private Set<Element> m_metricValuesAffectingQualityGates;
    /**
     * Defaults to an immutable empty list so getIssueRankings never returns null.
     */
    private List<IssueRank> m_issueRankings = Collections.emptyList();

    /**
     * Copies both feature lists into the report's own lists, derives the virtual model name,
     * profile name and quality model path from the system once, and seeds m_systemElements with
     * the system so it is always the first system element.
     */
    public Report(Version version, SoftwareSystem system, List<SonargraphFeature> availableFeatures, List<SonargraphFeature> unavailableFeatures,
            AnalyzerExecutionLevel analyzerExecutionLevel, String reportContextInfo, long timestamp)
    {
        assert version != null : "Parameter 'version' of method 'Report' must not be null";
        assert system != null : "Parameter 'system' of method 'Report' must not be null";
        assert availableFeatures != null : "Parameter 'availableFeatures' of method 'Report' must not be null";
        assert unavailableFeatures != null : "Parameter 'unavailableFeatures' of method 'Report' must not be null";
        assert analyzerExecutionLevel != null : "Parameter 'analyzerExecutionLevel' of method 'Report' must not be null";

        m_version = version;
        m_system = system;

        m_availableFeatures.addAll(availableFeatures);
        m_unavailableFeatures.addAll(unavailableFeatures);
        m_timestamp = timestamp;
        // The true argument to getPresentationName is passed through as the model layer defines
        // it; the same call shape is used for the profile below.
        m_currentVirtualModel = m_system.getCurrentModel().getPresentationName(true);
        m_systemElements.add(m_system);

        // The profile provider extension is expected to exist on the system; only the profile it
        // returns may be null.
        final WorkspaceProfile workspaceProfile = m_system.getExtension(IWorkspaceProfileProvider.class).getWorkspaceProfile();
        m_activeProfile = workspaceProfile != null ? workspaceProfile.getPresentationName(true) : "";

        // Reads from the parameter rather than m_system, but both refer to the same object here.
        final TFile externalQualityModel = system.getExternalQualityModel();
        m_qualityModelPath = externalQualityModel != null ? externalQualityModel.getNormalizedAbsolutePath() : "";
        m_analyzerExecutionLevel = analyzerExecutionLevel;
        m_reportContextInfo = reportContextInfo;
    }

    @Override
    public String getQualityModelPath()
    {
        return m_qualityModelPath;
    }

    @Override
    public long getTimestamp()
    {
        return m_timestamp;
    }

    @Override
    public Version getVersion()
    {
        return m_version;
    }

    @Override
    public String getCurrentVirtualModel()
    {
        return m_currentVirtualModel;
    }

    @Override
    public List<Language> getUsedLanguages()
    {
        // Always a one-element list holding the system's language.
        return Collections.singletonList(m_system.getLanguage());
    }

    @Override
    public String getActiveProfile()
    {
        return m_activeProfile;
    }

    @Override
    public List<IMetricId> getMetricIds()
    {
        // Builds a fresh list each call, sorted by the metric id's presentation name rather than
        // the insertion order of m_metricIdToLevel.
        return Collections.unmodifiableList(m_metricIdToLevel.keySet().stream().sorted(Comparator.comparing(IStandardEnumeration::getPresentationName))
                .collect(Collectors.toList()));
    }

    @Override
    public Map<IMetricId, List<IMetricLevel>> getMetricIdsAsMap()
    {
        // Keyed by presentation name, so two metric ids with the same presentation name collapse
        // into one entry and the later put wins; each level set is copied into a new list, keeping
        // its MetricLevelComparator order.
        final Map<IMetricId, List<IMetricLevel>> result = new TreeMap<>(Comparator.comparing(IStandardEnumeration::getPresentationName));
        m_metricIdToLevel.entrySet().stream().forEach(e -> result.put(e.getKey(), new ArrayList<>(e.getValue())));
        return Collections.unmodifiableMap(result);
    }

    /**
     * Stores one value per descriptor at system level, grouped under the metric's first category;
     * adding a second value for an equal descriptor replaces the first. The metric id is also
     * registered for CoreMetricLevel.SYSTEM so getLevels and getMetricIds include it.
     */
    public void addSystemLevelMetricAndValue(IMetricDescriptor descriptor, IMetricValue value)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'addValueForLevelAndMetric' must not be null";
        assert value != null : "Parameter 'value' of method 'addValueForLevelAndMetric' must not be null";

        addMetricIdAndLevel(descriptor.getMetricId(), CoreMetricLevel.SYSTEM);

        // Only the first category counts; get(0) throws IndexOutOfBoundsException for a metric id
        // with an empty category list.
        final IMetricCategory mainCategory = descriptor.getMetricId().getCategories().get(0);
        if (!m_systemLevelMetrics.containsKey(mainCategory))
        {
            final Map<IMetricDescriptor, IMetricValue> valueMap = new TreeMap<>(ReportComparator.createMetricDescriptorComparator());
            valueMap.put(descriptor, value);
            m_systemLevelMetrics.put(mainCategory, valueMap);
        }
        // Runs on both paths, so for a new category the value is put twice into the same map with
        // no effect beyond the first put, and for an existing category any earlier value for this
        // descriptor is replaced.
        m_systemLevelMetrics.get(mainCategory).put(descriptor, value);
    }

    /**
     * Records that a metric id occurs at a level. Levels per id sit in a TreeSet ordered by
     * IMetricLevel.MetricLevelComparator, so the same level added twice is kept once; for example
     * adding (LOC, MODULE) twice leaves LOC mapped to a single MODULE entry.
     */
    private void addMetricIdAndLevel(IMetricId metricId, IMetricLevel level)
    {
        assert metricId != null : "Parameter 'metricId' of method 'addMetricId' must not be null";
        assert level != null : "Parameter 'level' of method 'addMetricId' must not be null";

        Set<IMetricLevel> levels = m_metricIdToLevel.get(metricId);
        if (levels == null)
        {
            levels = new TreeSet<>(new IMetricLevel.MetricLevelComparator());
            m_metricIdToLevel.put(metricId, levels);
        }
        levels.add(level);
    }

    /**
     * Appends a value for one element at the given level, creating the level map, category map and
     * descriptor list on first use. Unlike the system-level variant, values accumulate: three
     * elements reporting the same descriptor give a list of three values. The element is also
     * added to m_systemElements.
     */
    public void addSystemElementMetricAndValue(IMetricDescriptor descriptor, IMetricLevel level, IMetricValue value, NamedElement associatedElement)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'addValueForLevelAndMetric' must not be null";
        assert level != null : "Parameter 'level' of method 'addLogicalSystemElementMetricAndValue' must not be null";
        assert value != null : "Parameter 'value' of method 'addValueForLevelAndMetric' must not be null";
        assert associatedElement != null : "Parameter 'associatedElement' of method 'addModuleLevelMetricAndValue' must not be null";

        m_systemElements.add(associatedElement);

        addMetricIdAndLevel(descriptor.getMetricId(), level);

        if (!m_systemElementMetrics.containsKey(level))
        {
            final Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>> levelMap = new TreeMap<>(
                    ReportComparator.createMetricCategoryComparator());
            m_systemElementMetrics.put(level, levelMap);
        }
        final Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>> levelMap = m_systemElementMetrics.get(level);

        final IMetricCategory mainCategory = descriptor.getMetricId().getCategories().get(0);
        if (!levelMap.containsKey(mainCategory))
        {
            final Map<IMetricDescriptor, List<IMetricValue>> descriptorMap = new TreeMap<>(ReportComparator.createMetricDescriptorComparator());
            levelMap.put(mainCategory, descriptorMap);
        }
        final Map<IMetricDescriptor, List<IMetricValue>> descriptorMap = levelMap.get(mainCategory);

        if (!descriptorMap.containsKey(descriptor))
        {
            final List<IMetricValue> values = new ArrayList<>();
            descriptorMap.put(descriptor, values);
        }
        final List<IMetricValue> values = descriptorMap.get(descriptor);
        values.add(value);

    }

    /**
     * The asserted precondition is that module-scoped values never use the SYSTEM level;
     * system-level values go through addSystemLevelMetricAndValue instead.
     */
    public void addModuleLevelMetricAndValue(Module module, IMetricLevel level, IMetricDescriptor descriptor, IMetricValue value,
            NamedElement element)
    {
        assert module != null : "Parameter 'module' of method 'addModuleLevelMetricAndValue' must not be null";
        assert level != null : "Parameter 'level' of method 'addValueForLevelAndMetric' must not be null";
        assert level != CoreMetricLevel.SYSTEM : "Parameter 'level' must not be 'CoreMetricLevel.SYSTEM'";
        assert descriptor != null : "Parameter 'descriptor' of method 'addValueForLevelAndMetric' must not be null";
        assert value != null : "Parameter 'value' of method 'addValueForLevelAndMetric' must not be null";
        assert element != null : "Parameter 'element' of method 'addModuleLevelMetricAndValue' must not be null";

        addMetricIdAndLevel(descriptor.getMetricId(), level);

        //Make sure we can add the value to a metric that does not exist yet for a module
        getOrCreateModuleMetricLevel(module, level, descriptor).add(value);

        // Registers the element under its module even if an equal value was already added, since
        // the element set deduplicates on its own.
        addModuleElement(module, element);
    }

    /**
     * Lazily creates the module's insertion-ordered set; re-adding an element has no effect. A
     * module equal by name to one already present reuses that module's set because of the
     * name-based key.
     */
    public void addModuleElement(Module module, NamedElement element)
    {
        assert module != null : "Parameter 'module' of method 'addModuleElement' must not be null";
        assert element != null : "Parameter 'element' of method 'addModuleElement' must not be null";

        Set<NamedElement> moduleElements = m_moduleElements.get(module);
        if (moduleElements == null)
        {
            moduleElements = new LinkedHashSet<>();
            m_moduleElements.put(module, moduleElements);
        }
        moduleElements.add(element);
    }

    /**
     * Same lazy-create pattern as addModuleElement, for elements of an external seen at system
     * scope.
     */
    public void addExternalSystemScopeElement(External external, NamedElement element)
    {
        assert external != null : "Parameter 'external' of method 'addExternalSystemScopeElement' must not be null";
        assert element != null : "Parameter 'element' of method 'addExternalSystemScopeElement' must not be null";

        Set<NamedElement> externalElements = m_externalSystemScopeElements.get(external);
        if (externalElements == null)
        {
            externalElements = new LinkedHashSet<>();
            m_externalSystemScopeElements.put(external, externalElements);
        }
        externalElements.add(element);
    }

    /**
     * Counterpart for external elements whose domain is the logical module scope, chosen by
     * addAffectedElement.
     */
    public void addExternalModuleScopeElement(External external, NamedElement element)
    {
        assert external != null : "Parameter 'external' of method 'addExternalModuleScopeElement' must not be null";
        assert element != null : "Parameter 'element' of method 'addExternalModuleScopeElement' must not be null";

        Set<NamedElement> externalElements = m_externalModuleScopeElements.get(external);
        if (externalElements == null)
        {
            externalElements = new LinkedHashSet<>();
            m_externalModuleScopeElements.put(external, externalElements);
        }
        externalElements.add(element);
    }

    /**
     * Walks module, level, first category and descriptor, creating each missing map on the way,
     * and returns the live value list for the caller to append to. For a module with no data yet,
     * one call creates all four layers and returns an empty list; later calls with the same
     * arguments return that same list.
     */
    private List<IMetricValue> getOrCreateModuleMetricLevel(Module module, IMetricLevel level, IMetricDescriptor descriptor)
    {
        Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> moduleLevels = m_moduleLevelMetrics.get(module);
        if (moduleLevels == null)
        {
            moduleLevels = new LinkedHashMap<>();
            m_moduleLevelMetrics.put(module, moduleLevels);
        }

        Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>> levelMetricCategories = moduleLevels.get(level);
        if (levelMetricCategories == null)
        {
            // Levels per module keep insertion order, but categories and descriptors inside a
            // level stay sorted by the report comparators, matching the system-level maps.
            levelMetricCategories = new TreeMap<>(ReportComparator.createMetricCategoryComparator());
            moduleLevels.put(level, levelMetricCategories);
        }

        final IMetricCategory category = descriptor.getMetricId().getCategories().get(0);
        Map<IMetricDescriptor, List<IMetricValue>> categoryMetrics = levelMetricCategories.get(category);
        if (categoryMetrics == null)
        {
            categoryMetrics = new TreeMap<>(ReportComparator.createMetricDescriptorComparator());
            levelMetricCategories.put(category, categoryMetrics);
        }

        List<IMetricValue> metricValues = categoryMetrics.get(descriptor);
        if (metricValues == null)
        {
            metricValues = new ArrayList<>();
            categoryMetrics.put(descriptor, metricValues);
        }
        return metricValues;
    }

    /**
     * Unions the levels of all registered metric ids, removes duplicates by equals, and sorts by
     * order number. For example ids mapped to {A, B} and {B, C} with order numbers A=1, B=2, C=3
     * give [A, B, C].
     */
    @Override
    public List<IMetricLevel> getLevels()
    {
        final List<IMetricLevel> levels = m_metricIdToLevel.values().stream().flatMap(list -> list.stream()).distinct()
                .sorted(Comparator.comparing(IMetricLevel::getOrderNumber)).collect(Collectors.toList());
        // The extra ArrayList copy decouples the result from the collected list before wrapping
        // it.
        return Collections.unmodifiableList(new ArrayList<>(levels));
    }

    @Override
    public Map<IMetricCategory, Map<IMetricDescriptor, IMetricValue>> getSystemLevelMetrics()
    {
        // The outer map is unmodifiable, but the nested category maps are the live TreeMaps and
        // can still be changed through it.
        return Collections.unmodifiableMap(m_systemLevelMetrics);
    }

    @Override
    public Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> getSystemElementMetrics()
    {
        return Collections.unmodifiableMap(m_systemElementMetrics);
    }

    @Override
    public SoftwareSystem getSoftwareSystem()
    {
        return m_system;
    }

    @Override
    public String getSystemDirectoryPath()
    {
        // Resolves through the system's unique Files child to its system directory and returns
        // that path normalized and absolute.
        return m_system.getUniqueExistingChild(Files.class).getSystemDirectory().getFile().getNormalizedAbsolutePath();
    }

    @Override
    public List<WildcardPattern> getWorkspaceFilters()
    {
        // The three filter getters read the workspace's respective filter node and return its
        // WildcardPattern children.
        return m_system.getUniqueExistingChild(Workspace.class).getWorkspaceFilter().getChildren(WildcardPattern.class);
    }

    @Override
    public List<WildcardPattern> getProductionCodeFilters()
    {
        return m_system.getUniqueExistingChild(Workspace.class).getProductionCodeFilter().getChildren(WildcardPattern.class);
    }

    @Override
    public List<WildcardPattern> getIssueFilters()
    {
        return m_system.getUniqueExistingChild(Workspace.class).getIssueFilter().getChildren(WildcardPattern.class);
    }

    @Override
    public Map<Module, Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>>> getModuleMetrics()
    {
        return Collections.unmodifiableMap(m_moduleLevelMetrics);
    }

    /**
     * Merges system element metrics and every module's metrics into one table keyed by level, then
     * per descriptor keeps rows in a TreeSet ordered by MetricRowComparator, so rows that compare
     * equal are merged. Every level except SYSTEM is then cut to the first
     * maxMetricValueRowCountPerMetric rows in that order; with a limit of 10 and 25 rows for one
     * descriptor, the 10 first-sorted rows remain. System-level values from
     * addSystemLevelMetricAndValue are not part of this table.
     */
    @Override
    public Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> getElementMetricsForPrint(
            int maxMetricValueRowCountPerMetric)
    {
        MetricValueComparator valueComparator;

        valueComparator = new MetricValueComparator();
        final Comparator<MetricRow> metricRowComparator = new MetricRowComparator(valueComparator);
        // Levels here are ordered by MetricLevelComparator, independent of the insertion order
        // used in the collecting maps.
        final Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> tableMap = new TreeMap<>(
                new MetricLevelComparator());

        //Sort metric
        addLevelsForPrint(metricRowComparator, tableMap, m_systemElementMetrics.entrySet());

        for (Map.Entry<Module, Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>>> nextModule : m_moduleLevelMetrics
                .entrySet())
        {
            addLevelsForPrint(metricRowComparator, tableMap, nextModule.getValue().entrySet());
        }

        for (final Map.Entry<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> entry : tableMap.entrySet())
        {
            // Rows at SYSTEM level, if any were added as element metrics, are kept in full.
            if (entry.getKey() == CoreMetricLevel.SYSTEM)
            {
                continue;
            }
            reduceMetricValues(entry.getValue(), maxMetricValueRowCountPerMetric);
        }

        return tableMap;
    }

    /**
     * Replaces each descriptor's sorted row set with a list of at most the given number of rows,
     * keeping sort order. Zero empties every list, and a negative value makes Stream.limit throw
     * IllegalArgumentException.
     */
    private void reduceMetricValues(Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>> categoryMap,
            int maxMetricValueRowCountPerMetric)
    {
        for (final Map<IMetricDescriptor, Collection<MetricRow>> nextDescriptorMap : categoryMap.values())
        {
            for (final Map.Entry<IMetricDescriptor, Collection<MetricRow>> nextEntry : nextDescriptorMap.entrySet())
            {
                nextEntry.setValue(
                        nextEntry.getValue().stream().limit(maxMetricValueRowCountPerMetric).collect(Collectors.toList()));
            }
        }
    }

    /**
     * Copies one level-to-category-to-descriptor structure into the print table, creating missing
     * maps and row sets, so calling it first for system elements and then for each module merges
     * rows of the same level, category and descriptor into one sorted set.
     */
    private void addLevelsForPrint(Comparator<MetricRow> metricRowComparator,
            Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>>> tableMap,
            Set<Map.Entry<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>>> valuesSet)
    {
        for (final Map.Entry<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> nextLevel : valuesSet)
        {
            Map<IMetricCategory, Map<IMetricDescriptor, Collection<MetricRow>>> table = tableMap.get(nextLevel.getKey());
            if (table == null)
            {
                table = new TreeMap<>(ReportComparator.createMetricCategoryComparator());
                tableMap.put(nextLevel.getKey(), table);
            }

            for (final Map.Entry<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>> nextCategory : nextLevel.getValue().entrySet())
            {
                Map<IMetricDescriptor, Collection<MetricRow>> rows = table.get(nextCategory.getKey());
                if (rows == null)
                {
                    rows = new TreeMap<>(ReportComparator.createMetricDescriptorComparator());
                    table.put(nextCategory.getKey(), rows);
                }

                for (final Map.Entry<IMetricDescriptor, List<IMetricValue>> nextMetrics : nextCategory.getValue().entrySet())
                {
                    Collection<MetricRow> descriptorRows = rows.get(nextMetrics.getKey());
                    if (descriptorRows == null)
                    {
                        descriptorRows = new TreeSet<>(metricRowComparator);
                        rows.put(nextMetrics.getKey(), descriptorRows);
                    }

                    for (final IMetricValue nextMetricValue : nextMetrics.getValue())
                    {
                        // Values whose getValue is null produce no row.
                        if (nextMetricValue.getValue() != null)
                        {
                            final MetricRow row = new MetricRow(nextMetrics.getKey().getMetricId(), nextLevel.getKey(), nextMetricValue);
                            descriptorRows.add(row);
                        }
                    }
                }
            }
        }
    }

    @Override
    public Set<NamedElement> getSystemElements()
    {
        // Returns a fresh copy, so callers can change the result without affecting the report.
        return new LinkedHashSet<>(m_systemElements);
    }

    @Override
    public Map<Module, Set<NamedElement>> getModuleElements()
    {
        // Only the outer map is unmodifiable; the element sets inside are the live sets that
        // addModuleElement keeps filling.
        return Collections.unmodifiableMap(m_moduleElements);
    }

    @Override
    public Map<External, Set<NamedElement>> getExternalSystemScopeElements()
    {
        return Collections.unmodifiableMap(m_externalSystemScopeElements);
    }

    @Override
    public Map<External, Set<NamedElement>> getExternalModuleScopeElements()
    {
        return Collections.unmodifiableMap(m_externalModuleScopeElements);
    }

    /**
     * Records the issue's id and provider, then dispatches by type: threshold violations are
     * grouped by threshold, duplicate blocks are kept and each occurrence's source file is filed
     * under its module, cycle groups are grouped by their analyzer's id, and any other issue is
     * kept only if it is not preview-only. The first three kinds are stored without checking
     * previewOnly. Affected elements are classified through addAffectedElement, except for
     * duplicates, whose source files go straight to addModuleElement.
     */
    public void addElementIssue(NamedElementIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addIssue' must not be null";

        m_issueIds.add(issue.getId());
        m_issueProviderIds.add(issue.getProvider());

        if (issue instanceof ThresholdViolationIssue)
        {
            final ThresholdViolationIssue thIssue = (ThresholdViolationIssue) issue;
            final IMetricThreshold threshold = thIssue.getThreshold();
            List<ThresholdViolationIssue> thresholdIssues = m_thresholdToIssues.get(threshold);
            if (thresholdIssues == null)
            {
                thresholdIssues = new ArrayList<>();
                m_thresholdToIssues.put(threshold, thresholdIssues);
            }
            thresholdIssues.add(thIssue);
            // The violating element, not the threshold, decides where the issue is shown.
            NamedElement affectedElement = thIssue.getAffectedElement();
            addAffectedElement(affectedElement);
        }
        else if (issue instanceof DuplicateCodeBlockIssue)
        {
            final DuplicateCodeBlockIssue duplicateIssue = (DuplicateCodeBlockIssue) issue;
            m_duplicateIssues.add(duplicateIssue);

            // The affected element of a duplicate issue is expected to be a DuplicateCodeBlock;
            // anything else fails this cast with ClassCastException.
            final DuplicateCodeBlock block = (DuplicateCodeBlock) duplicateIssue.getAffectedElement();
            for (final DuplicateCodeBlockOccurrence occurrence : block.getChildren(DuplicateCodeBlockOccurrence.class))
            {
                final SourceFile sourceFile = occurrence.getSourceFile();
                // Each occurrence's source file must sit below a Module, since addModuleElement
                // asserts a non-null module.
                final Module module = sourceFile.getParent(Module.class);
                addModuleElement(module, sourceFile);
            }
        }
        else if (issue instanceof CycleGroupIssue)
        {
            final CycleGroupIssue cycleIssue = (CycleGroupIssue) issue;
            NamedElement affectedElement = cycleIssue.getAffectedElement();
            // The owning analyzer is found by walking up from the cycle group; its id is the
            // grouping key.
            Analyzer analyzer = affectedElement.getParent(Analyzer.class);
            assert analyzer != null : "no analyzer as parent present of '" + affectedElement.getDebugInfo() + "'";

            List<CycleGroupIssue> cycleIssuesForAnalyzer = m_cycleAnalyzersToIssues.get(analyzer.getId());

            if (cycleIssuesForAnalyzer == null)
            {
                cycleIssuesForAnalyzer = new ArrayList<>();
                m_cycleAnalyzersToIssues.put(analyzer.getId(), cycleIssuesForAnalyzer);
            }
            cycleIssuesForAnalyzer.add(cycleIssue);

            // Every member of the cycle is classified, so each element of a cycle appears in the
            // module, external or system element sets.
            for (final NamedElement element : ((CycleGroup) affectedElement).getCyclicNamedElements())
            {
                addAffectedElement(element);
            }
        }
        else if (!issue.previewOnly())
        {
            //Skip preview issues
            m_namedElementIssues.add(issue);

            NamedElementIssue namedElementIssue = issue;
            NamedElement affectedElement = namedElementIssue.getAffectedElement();
            addAffectedElement(affectedElement);
        }
    }

    /**
     * Decides which element collection an affected element belongs to. Systems, modules,
     * externals, root directory paths and quality gate elements are ignored. Otherwise the module
     * comes from the nearest ModuleBasedLogicalNamespaceRoot, itself included, or else from a
     * parent Module; failing that, an external is looked up, and failing that the element becomes
     * a system element. For example an element under no module and no external ends up in
     * m_systemElements.
     */
    private void addAffectedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'addAffectedElement' must not be null";

        if (element instanceof SoftwareSystem || element instanceof Module || element instanceof External || element instanceof RootDirectoryPath
                || element instanceof IQualityGateElement)
        {
            //Do not add system / module / external
            return;
        }
        else
        {
            Module module = null;
            final ModuleBasedLogicalNamespaceRoot moduleBasedLogicalNamespaceRoot = element.getParent(ModuleBasedLogicalNamespaceRoot.class,
                    ParentMode.SELF_OR_FIRST_PARENT);
            if (moduleBasedLogicalNamespaceRoot != null)
            {
                // For module-based logical namespaces the module is the root's physical element,
                // not a tree parent.
                module = moduleBasedLogicalNamespaceRoot.getPhysicalElement();
            }
            else
            {
                module = element.getParent(Module.class);
            }
            if (module != null)
            {
                addModuleElement(module, element);
            }
            else
            {
                External external = null;
                final ExternalLogicalNamespaceRoot externalLogicalNamespaceRoot = element.getParent(ExternalLogicalNamespaceRoot.class,
                        ParentMode.SELF_OR_FIRST_PARENT);
                // Logical namespace roots of externals are matched to an External by language,
                // since they are not searched for through a parent External here.
                if (externalLogicalNamespaceRoot != null)
                {
                    final Language language = externalLogicalNamespaceRoot.getLanguage();
                    assert language != null : "'language' of method 'addElement' must not be null";

                    // The first External of the workspace with an equal language wins; the
                    // assertion requires that one exists.
                    for (final External nextExternal : getSoftwareSystem().getUniqueChild(Workspace.class).getChildren(External.class))
                    {
                        final Language nextLanguage = nextExternal.getLanguage();
                        assert nextLanguage != null : "'nextLanguage' of method 'addElement' must not be null";

                        if (language.equals(nextLanguage))
                        {
                            external = nextExternal;
                            break;
                        }
                    }
                    assert external != null : "'external' of method 'addElement' must not be null";
                }
                else
                {
                    external = element.getParent(External.class);
                }

                if (external != null)
                {
                    final IDomainRoot.Domain domain = element.getDomain();
                    // A null domain, or any domain other than LOGICAL_MODULE_SCOPE, files the
                    // element at system scope.
                    if (domain != null && domain.equals(IDomainRoot.Domain.LOGICAL_MODULE_SCOPE))
                    {
                        addExternalModuleScopeElement(external, element);
                    }
                    else
                    {
                        addExternalSystemScopeElement(external, element);
                    }
                }
                else
                {
                    m_systemElements.add(element);
                }
            }
        }
    }

    /**
     * Sums named element, dependency, duplicate, threshold violation and cycle issues, resolved or
     * not. Needs performCalculations first because the cycle count reads m_calculatedCycleIssues.
     * For example 3 named, 2 dependency, 1 duplicate, 4 violations and cycle lists of sizes 2 and
     * 1 give 13.
     */
    @Override
    public int getTotalNumberOfIssues()
    {
        return m_namedElementIssues.size() + m_dependencyIssues.size() + m_duplicateIssues.size() + getNumberOfThresholdViolations()
                + getNumberOfElements(m_calculatedCycleIssues);
    }

    @Override
    public List<Issue> getUnresolvedIssues()
    {
        // The list is computed from the current model by calculateUnresolvedIssues, not from the
        // issues added to this report.
        assert m_unresolvedIssues != null : "call performCalculations() first!";
        return m_unresolvedIssues;
    }

    @Override
    public List<NamedElementIssue> getNamedElementIssues()
    {
        return Collections.unmodifiableList(m_namedElementIssues);
    }

    /**
     * Orders all duplicate issues by block size, largest first. Stream sorting of an ordered list
     * is stable, so equal sizes keep insertion order; sizes 5, 12, 8 come out as 12, 8, 5.
     */
    private List<DuplicateCodeBlockIssue> calculateDuplicateIssues()
    {
        // Integer.compare returns only -1, 0 or 1, so multiplying by -1 reverses the order without
        // overflow.
        final List<DuplicateCodeBlockIssue> sorted = m_duplicateIssues.stream()
                .sorted(
                        (d1, d2) -> -1 * Integer.compare(((DuplicateCodeBlock) d1.getAffectedElement()).getBlockSize(),
                                ((DuplicateCodeBlock) d2.getAffectedElement()).getBlockSize()))
                .collect(Collectors.toList());
        return Collections.unmodifiableList(sorted);
    }

    /**
     * Same descending block-size order as calculateDuplicateIssues, restricted to issues whose
     * resolution is null.
     */
    private List<DuplicateCodeBlockIssue> calculateUnresolvedDuplicateIssues()
    {
        final List<DuplicateCodeBlockIssue> sorted = m_duplicateIssues.stream().filter(d -> d.getResolution() == null)
                .sorted((d1, d2) -> -1 * Integer.compare(((DuplicateCodeBlock) d1.getAffectedElement()).getBlockSize(),
                        ((DuplicateCodeBlock) d2.getAffectedElement()).getBlockSize()))
                .collect(Collectors.toList());
        return Collections.unmodifiableList(sorted);
    }

    /**
     * Sorts each analyzer's list in place with CycleGroupIssueComparator and returns an
     * unmodifiable view of the same map, so the sort is visible through m_cycleAnalyzersToIssues
     * as well.
     */
    private Map<IAnalyzerId, List<CycleGroupIssue>> calculateCycleIssues()
    {
        final CycleGroupIssueComparator comparator = new CycleGroupIssueComparator();
        m_cycleAnalyzersToIssues.values().forEach(i -> i.sort(comparator));
        return Collections.unmodifiableMap(m_cycleAnalyzersToIssues);
    }

    @Override
    public Map<IAnalyzerId, List<CycleGroupIssue>> getCycleIssues()
    {
        assert m_calculatedCycleIssues != null : "call performCalculations() first!";
        return m_calculatedCycleIssues;
    }

    @Override
    public Map<IAnalyzerId, List<CycleGroupIssue>> getUnresolvedCycleIssues()
    {
        assert m_unresolvedCycleIssues != null : "call performCalculations() first!";
        return m_unresolvedCycleIssues;
    }

    /**
     * For each analyzer keeps issues without a resolution, sorted by number of cyclic elements,
     * largest first. Because performCalculations runs calculateCycleIssues first and the sort is
     * stable, groups of equal size keep the CycleGroupIssueComparator order. Analyzers whose
     * issues are all resolved still get an entry with an empty list.
     */
    private Map<IAnalyzerId, List<CycleGroupIssue>> calculateUnresolvedCycleIssues()
    {
        final Map<IAnalyzerId, List<CycleGroupIssue>> result = new LinkedHashMap<>();
        for (final Map.Entry<IAnalyzerId, List<CycleGroupIssue>> next : m_cycleAnalyzersToIssues.entrySet())
        {
            final List<CycleGroupIssue> sorted = next.getValue().stream().filter(c -> c.getResolution() == null)
                    .sorted((c1, c2) -> Integer.compare(c1.getAffectedElement().getNumberOfCyclicElements(),
                            c2.getAffectedElement().getNumberOfCyclicElements()) * -1)
                    .collect(Collectors.toList());
            result.put(next.getKey(), sorted);
        }
        return Collections.unmodifiableMap(result);
    }

    @Override
    public Set<IProviderId> getIssueProviderIds()
    {
        return Collections.unmodifiableSet(m_issueProviderIds);
    }

    /**
     * Adds to the categories already present rather than replacing them; the insertion-ordered set
     * keeps each category once. The assertion requires a non-null, non-empty collection.
     */
    public void setIssueCategories(Collection<IssueCategory> categories)
    {

        assert categories != null && categories.size() > 0 : "Parameter 'categories' of method 'setIssueCategories' must not be empty";
        m_issueCategories.addAll(categories);
    }

    @Override
    public Set<IssueCategory> getIssueCategories()
    {
        return Collections.unmodifiableSet(m_issueCategories);
    }

    @Override
    public Set<IIssueId> getIssueIds()
    {
        return Collections.unmodifiableSet(m_issueIds);
    }

    /**
     * Files both ends of the dependency through addAffectedElement, so the source and target
     * elements each appear in a module, external or system element set. No preview-only check is
     * applied to dependency issues.
     */
    public void addDependencyIssue(DependencyIssue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'addDependencyIssue' must not be null";

        m_issueIds.add(issue.getId());
        m_issueProviderIds.add(issue.getProvider());
        final Dependency dependency = issue.getAffectedElement();
        addAffectedElement(dependency.getUnderlyingFrom());
        addAffectedElement(dependency.getUnderlyingTo());
        m_dependencyIssues.add(issue);
    }

    @Override
    public List<DependencyIssue> getDependencyIssues()
    {
        return Collections.unmodifiableList(m_dependencyIssues);
    }

    public void addResolution(Resolution resolution)
    {
        assert resolution != null : "Parameter 'resolution' of method 'addResolution' must not be null";
        m_resolutions.add(resolution);
    }

    @Override
    public int getNumberOfResolutions()
    {
        return m_resolutions.size();
    }

    @Override
    public List<Resolution> getResolutions()
    {
        return Collections.unmodifiableList(m_resolutions);
    }

    /**
     * Asks the system's current model for its issues filtered with ResolutionMode.NONE and sorts a
     * copy with the report issue comparator. The result depends on the model's state at call time,
     * not on what was added to this report.
     */
    protected List<Issue> calculateUnresolvedIssues()
    {
        final IssueList list = m_system.getCurrentModel().getIssueList(new IssueFilter(ResolutionMode.NONE));
        final List<Issue> issues = new ArrayList<>(list.getIssues());
        issues.sort(ReportComparator.createIssueComparator());
        return Collections.unmodifiableList(issues);
    }

    @Override
    public void setTargetFile(TFile targetFile)
    {
        m_targetFile = targetFile;
    }

    @Override
    public TFile getTargetFile()
    {
        return m_targetFile;
    }

    @Override
    public String getTimestampString()
    {
        // Formats the stored millisecond timestamp as an ISO 8601 date and time string.
        return Iso8601DateFormat.formatDateAndTime(new Date(getTimestamp()));
    }

    @Override
    public List<Module> getModules()
    {
        // Modules in workspace order; getModulesSorted gives the same modules ordered
        // case-insensitively by name.
        return Collections
                .unmodifiableList(getSoftwareSystem().getUniqueChild(Workspace.class).getChildren(Module.class));
    }

    @Override
    public List<Module> getModulesSorted()
    {
        return Collections.unmodifiableList(getSoftwareSystem().getUniqueChild(Workspace.class).getChildren(Module.class).stream()
                .sorted((m1, m2) -> m1.getName().compareToIgnoreCase(m2.getName())).collect(Collectors.toList()));
    }

    @Override
    public List<External> getExternal()
    {
        // Externals, sorted case-insensitively by name like getModulesSorted.
        return Collections
                .unmodifiableList(getSoftwareSystem().getUniqueChild(Workspace.class).getChildren(External.class).stream()
                        .sorted((m1, m2) -> m1.getName().compareToIgnoreCase(m2.getName())).collect(Collectors.toList()));
    }

    public void setScriptRunnerConfiguration(ScriptRunnerConfiguration configuration)
    {
        m_scriptRunnerConfiguration = configuration;
    }

    /**
     * Replaces earlier entries by clearing first and copies the given entries, so later changes to
     * the caller's list do not show through.
     */
    public void setDuplicateCodeConfigurationEntries(List<String> entries)
    {
        assert entries != null : "Parameter 'entries' of method 'setDuplicateCodeConfigurationEntries' must not be null";
        m_duplicateCodeConfigurationEntries.clear();
        m_duplicateCodeConfigurationEntries.addAll(entries);
    }

    @Override
    public List<String> getDuplicateCodeConfigurationEntries()
    {
        return Collections.unmodifiableList(m_duplicateCodeConfigurationEntries);
    }

    public void setArchitectureCheckConfigurationEntries(List<String> entries)
    {
        assert entries != null : "Parameter 'entries' of method 'setArchitectureCheckConfigurationEntries' must not be null";
        m_architectureCheckConfigurationEntries.clear();
        m_architectureCheckConfigurationEntries.addAll(entries);
    }

    @Override
    public List<String> getArchitectureCheckConfigurationEntries()
    {
        return Collections.unmodifiableList(m_architectureCheckConfigurationEntries);
    }

    /**
     * Builds one entry per script runner datum as identifying script path, a colon, and run
     * configuration name; a path p with configuration r yields "p:r". Returns a new modifiable
     * list, or an immutable empty list when no configuration is set.
     */
    @Override
    public List<String> getScriptRunnerConfigurationEntries()
    {
        if (m_scriptRunnerConfiguration != null)
        {
            final List<ScriptRunnerData> scriptRunnerData = m_scriptRunnerConfiguration.getScriptRunnerData();
            final List<String> info = new ArrayList<>(scriptRunnerData.size());
            for (final ScriptRunnerData next : scriptRunnerData)
            {
                info.add(next.getIdentifyingScriptPath() + ':' + next.getRunConfigurationName());
            }
            return info;
        }
        return Collections.emptyList();
    }

    @Override
    public ScriptRunnerConfiguration getScriptRunnerConfiguration()
    {
        return m_scriptRunnerConfiguration;
    }

    @Override
    public List<ScriptRunnerData> getAutomatedScriptConfigurations()
    {
        if (m_scriptRunnerConfiguration == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(m_scriptRunnerConfiguration.getScriptRunnerData());
    }

    @Override
    public String getDate(Date date)
    {
        assert date != null : "Parameter 'date' of method 'getDate' must not be null";
        return Iso8601DateFormat.formatDateAndTime(date);
    }

    /**
     * Requires performCalculations first, since m_unresolvedCycleIssues is null before then.
     */
    @Override
    public int getNumberOfUnresolvedCycleGroups()
    {
        return getNumberOfElements(m_unresolvedCycleIssues);
    }

    /**
     * Sums the list sizes over all analyzers; for lists of sizes 3, 0 and 2 it returns 5. The
     * assertion is what reports a missing performCalculations call.
     */
    private int getNumberOfElements(Map<IAnalyzerId, List<CycleGroupIssue>> issueMapOfList)
    {
        assert issueMapOfList != null : "call performCalculations() first!";
        return issueMapOfList.values().stream().mapToInt(issues -> issues.size()).sum();
    }

    /**
     * Returns null for an invalid issue, the affected element's name for a named element issue,
     * and the dependency's source element name for a dependency issue. Any other issue type trips
     * the assertion, and returns null when assertions are disabled.
     */
    @Override
    public String getElementOrFrom(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getElementOrFrom' must not be null";

        if (!issue.isValid())
        {
            return null;
        }

        if (issue instanceof NamedElementIssue)
        {
            return issue.getAffectedElement().getPresentationName(false);
        }
        else if (issue instanceof DependencyIssue)
        {
            Dependency dependency = (Dependency) issue.getAffectedElement();
            return dependency.getUnderlyingFrom().getPresentationName(false);
        }
        assert false : "Unexpected class: " + issue.getClass().getName();
        return null;
    }

    /**
     * Mirror of getElementOrFrom for the target column: named element issues have no target and
     * yield "n/a", dependency issues yield the target element's name.
     */
    @Override
    public String getTo(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'getTo' must not be null";

        if (!issue.isValid())
        {
            return null;
        }

        if (issue instanceof NamedElementIssue)
        {
            return "n/a";
        }
        else if (issue instanceof DependencyIssue)
        {
            Dependency dependency = (Dependency) issue.getAffectedElement();
            return dependency.getUnderlyingTo().getPresentationName(false);
        }
        assert false : "Unexpected class: " + issue.getClass().getName();
        return null;
    }

    @Override
    public LastScriptRunnerExecutionStatus getScriptRunnerStatus()
    {
        return m_lastScriptRunnerExecutionStatus;
    }

    public void addScriptRunnerStatus(LastScriptRunnerExecutionStatus status)
    {
        m_lastScriptRunnerExecutionStatus = status;
    }

    /**
     * Must run once, after all issues are added, since most results are snapshots. The order
     * matters: calculateCycleIssues sorts the shared per-analyzer lists in place before
     * calculateUnresolvedCycleIssues filters and re-sorts them stably. The once-only check relies
     * on m_unresolvedIssues, which is assigned last.
     */
    public void performCalculations()
    {
        assert m_unresolvedIssues == null : "Method performCalculations() must only be called once";

        m_calculatedCycleIssues = calculateCycleIssues();
        m_unresolvedCycleIssues = calculateUnresolvedCycleIssues();
        m_calculatedDuplicateIssues = calculateDuplicateIssues();
        m_unresolvedDuplicateIssues = calculateUnresolvedDuplicateIssues();
        m_unresolvedIssues = calculateUnresolvedIssues();
    }

    @Override
    public List<DuplicateCodeBlockIssue> getUnresolvedDuplicateIssues()
    {
        assert m_unresolvedDuplicateIssues != null : "call performCalculations() first!";
        return m_unresolvedDuplicateIssues;
    }

    @Override
    public List<DuplicateCodeBlockIssue> getDuplicateIssues()
    {
        assert m_calculatedDuplicateIssues != null : "call performCalculations() first!";
        return m_calculatedDuplicateIssues;
    }

    @Override
    public List<SonargraphFeature> getAvailableFeatures()
    {
        // Sorting in place on each call keeps the returned view ordered even if more features are
        // added later.
        Collections.sort(m_availableFeatures, ReportComparator.createFeatureComparator());
        return Collections.unmodifiableList(m_availableFeatures);
    }

    @Override
    public List<SonargraphFeature> getUnavailableFeatures()
    {
        Collections.sort(m_unavailableFeatures, ReportComparator.createFeatureComparator());
        return Collections.unmodifiableList(m_unavailableFeatures);
    }

    public void addUnlicensedAnalyzer(IAnalyzerId id)
    {
        assert id != null : "Parameter 'id' of method 'addDisabledAnalyzer' must not be null";
        m_unlicensedAnalyzers.add(id);
    }

    /**
     * Precondition: an analyzer id already added as unlicensed must not also be added as licensed.
     */
    public void addLicensedAnalyzer(IAnalyzerId id)
    {
        assert id != null : "Parameter 'id' of method 'addEnabledAnalyzer' must not be null";
        assert !m_unlicensedAnalyzers.contains(id) : "'" + id.getStandardName() + "' has already been added as disabled";
        m_licensedAnalyzers.add(id);
    }

    @Override
    public List<IAnalyzerId> getUnlicensedAnalyzers()
    {
        Collections.sort(m_unlicensedAnalyzers, ReportComparator.createAnalyzerComparator());
        return Collections.unmodifiableList(m_unlicensedAnalyzers);
    }

    @Override
    public List<IAnalyzerId> getLicensedAnalyzers()
    {
        Collections.sort(m_licensedAnalyzers, ReportComparator.createAnalyzerComparator());
        return Collections.unmodifiableList(m_licensedAnalyzers);
    }

    /**
     * Works out which analyzers ran (executed true) or did not. An analyzer counts as run when its
     * execution level matches or is below the report's level and it has no language or the
     * system's language. Run: licensed analyzers passing that test, minus analyzers of disabled
     * plugins. Not run: licensed analyzers failing it, then all unlicensed ones, then disabled
     * plugin analyzers, with duplicates removed in that order. Calling getAnalyzerPlugins re-sorts
     * m_analyzerPlugins as a side effect.
     */
    @Override
    public List<IAnalyzerId> getAnalyzers(boolean executed)
    {
        final List<IAnalyzerId> inactiveAnalyzerPlugins = getAnalyzerPlugins().stream()
                .filter(pair -> !pair.getFirst().isEnabled())
                .map(pair -> pair.getSecond())
                .filter(id -> id != null).collect(Collectors.toList());

        final Language usedLanguage = m_system.getLanguage();

        Predicate<IAnalyzerId> predicate = analyzer -> analyzer.getExecutionLevel().matchesOrIsLowerThan(m_analyzerExecutionLevel) &&
                (analyzer.getLanguage() == null || usedLanguage.equals(analyzer.getLanguage()));
        Collection<IAnalyzerId> filteredAnalyzers;
        if (!executed)
        {
            // negate inverts the whole conjunction, so an analyzer is not run if either the level
            // or the language test fails.
            predicate = predicate.negate();
            filteredAnalyzers = new LinkedHashSet<>(m_licensedAnalyzers.stream().filter(predicate).collect(Collectors.toList()));
            filteredAnalyzers.addAll(m_unlicensedAnalyzers);
            filteredAnalyzers.addAll(inactiveAnalyzerPlugins);
        }
        else
        {
            filteredAnalyzers = m_licensedAnalyzers.stream().filter(predicate).collect(Collectors.toList());
            // removeAll uses equals, so a licensed analyzer is hidden from the run list whenever
            // its id matches that of a disabled plugin.
            filteredAnalyzers.removeAll(inactiveAnalyzerPlugins);
        }
        return new ArrayList<>(filteredAnalyzers);
    }

    public void addAnalyzerPlugin(SonargraphPlugin plugin, IAnalyzerId pluginAnalyzerId)
    {
        assert plugin != null : "Parameter 'plugin' of method 'addAnalyzerPlugin' must not be null";
        // Duplicate detection is by identity of the plugin object, not equals; the analyzer id may
        // be null.
        assert !m_analyzerPlugins.stream().map(p -> p.getFirst()).filter(p -> p == plugin)
                .findFirst().isPresent() : "Plugin '" + plugin.getId() + "' has already been added";
        m_analyzerPlugins.add(new Pair<>(plugin, pluginAnalyzerId));
    }

    public void addModelPlugin(SonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'addModelPlugin' must not be null";
        // Unlike addAnalyzerPlugin, this duplicate check uses equals via contains.
        assert !m_modelPlugins.contains(plugin) : "Plugin '" + plugin.getId() + "' has already been added";
        m_modelPlugins.add(plugin);
    }

    @Override
    public List<Pair<SonargraphPlugin, IAnalyzerId>> getAnalyzerPlugins()
    {
        // Ordered by the licensed plugin comparator, sorted in place on each call.
        Collections.sort(m_analyzerPlugins, ReportComparator.createLicensedPluginComparator());
        return Collections.unmodifiableList(m_analyzerPlugins);
    }

    @Override
    public List<SonargraphPlugin> getModelPlugins()
    {
        Collections.sort(m_modelPlugins, ReportComparator.createPluginComparator());
        return Collections.unmodifiableList(m_modelPlugins);
    }

    @Override
    public List<IMetricThreshold> getThresholds()
    {
        // Includes thresholds registered by addThreshold that have no violations, in first-added
        // order.
        return Collections.unmodifiableList(new ArrayList<>(m_thresholdToIssues.keySet()));
    }

    /**
     * Registers a threshold with an empty violation list only if it is not known yet, so
     * violations already collected by addElementIssue are kept. Also records the descriptor's
     * metric id at the descriptor's level, which threshold issues added through addElementIssue do
     * not do.
     */
    public void addThreshold(IMetricThreshold threshold)
    {
        assert threshold != null : "Parameter 'threshold' of method 'addThreshold' must not be null";

        if (!m_thresholdToIssues.containsKey(threshold))
        {
            m_thresholdToIssues.put(threshold, new ArrayList<>(5));
        }
        final IMetricDescriptor descriptor = threshold.getMetricDescriptor();
        addMetricIdAndLevel(descriptor.getMetricId(), descriptor.getLevel());
    }

    @Override
    public Map<IMetricThreshold, List<ThresholdViolationIssue>> getThresholdViolationIssues()
    {
        return Collections.unmodifiableMap(m_thresholdToIssues);
    }

    @Override
    public int getNumberOfThresholdViolations()
    {
        // Sums violation counts over all thresholds; thresholds without violations add zero.
        return m_thresholdToIssues.values().stream().mapToInt(list -> list.size()).sum();
    }

    //Methods from IBasicReport
    @Override
    public IBasicReport.Focus getFocus()
    {
        return IBasicReport.Focus.COMPLETE_REPORT;
    }

    @Override
    public String getTitle()
    {
        return "System '" + m_system.getName() + "'";
    }

    @Override
    public String getElementName()
    {
        return m_system.getName();
    }

    @Override
    public int getNumberOfNamedElementIssues()
    {
        return m_namedElementIssues.size();
    }

    @Override
    public int getNumberOfThresholds()
    {
        // Counts every registered threshold, with or without violations.
        return m_thresholdToIssues.keySet().size();
    }

    @Override
    public int getTotalNumberOfCycleIssues()
    {
        // Dereferences m_calculatedCycleIssues directly, so it throws NullPointerException if
        // performCalculations has not run.
        return m_calculatedCycleIssues.values().stream().mapToInt(list -> list.size()).sum();
    }

    @Override
    public List<IBasicReport> getModuleReports()
    {
        return Collections.emptyList();
    }

    @Override
    public int getNumberOfUnresolvedIssues()
    {
        // Needs performCalculations first, through the assertion in getUnresolvedIssues.
        return getUnresolvedIssues().size();
    }

    @Override
    public AnalyzerExecutionLevel getAnalyzerExecutionLevel()
    {
        return m_analyzerExecutionLevel;
    }

    @Override
    public boolean isExecuted(AnalyzerExecutionLevel level)
    {
        // Same level test that getAnalyzers applies to each analyzer.
        return level.matchesOrIsLowerThan(m_analyzerExecutionLevel);
    }

    @Override
    public List<CycleAnalyzerConfiguration> getCycleGroupAnalyzerConfigurations()
    {
        // Returns the live list, so callers can change the report's configurations through it.
        return m_cycleAnalyzerConfigurations;
    }

    public void addCycleAnalyzerConfiguration(CycleAnalyzerConfiguration config)
    {
        assert config != null : "Parameter 'config' of method 'addCycleAnalyzerConfiguration' must not be null";
        m_cycleAnalyzerConfigurations.add(config);
    }

    public void addPluginConfiguration(SonargraphPlugin plugin, PluginConfigurationFile pluginConfiguration,
            List<Pair<SonargraphPluginAttribute, String>> attributesAndValues)
    {
        assert plugin != null : "Parameter 'plugin' of method 'addPluginConfiguration' must not be null";
        assert pluginConfiguration != null : "Parameter 'pluginConfiguration' of method 'addPluginConfiguration' must not be null";
        assert attributesAndValues != null : "Parameter 'attributesAndValues' of method 'addPluginConfiguration' must not be null";
        // The map is keyed by the plugin comparator, so plugins comparing equal count as the same
        // plugin. The assertion runs after the put; with assertions disabled a repeated plugin's
        // configuration silently replaces the earlier one.
        final Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>> previous = m_pluginToConfigurationMap.put(plugin,
                new Pair<>(pluginConfiguration, attributesAndValues));
        assert previous == null : "Configuration for plugin '" + plugin.getId() + "' has already been added";
    }

    @Override
    public Map<SonargraphPlugin, Pair<PluginConfigurationFile, List<Pair<SonargraphPluginAttribute, String>>>> getPluginConfigurations()
    {
        // Returns the live, modifiable map, unlike most getters here.
        return m_pluginToConfigurationMap;
    }

    @Override
    public String getReportContextInfo()
    {
        return m_reportContextInfo;
    }

    @Override
    public List<StrictPair<ArchitectureFile, String>> getCheckedArchitectureFiles()
    {
        // Returns the live list.
        return m_checkedArchitectureAndHashPairs;
    }

    public void addCheckedArchitecture(ArchitectureFile next, String hash)
    {
        assert next != null : "Parameter 'next' of method 'addCheckedArchitecture' must not be null";
        assert hash != null : "Parameter 'hash' of method 'addCheckedArchitecture' must not be null";
        m_checkedArchitectureAndHashPairs.add(new StrictPair<>(next, hash));
    }

    public void setBaseline(String baselinePath)
    {
        assert baselinePath != null : "Parameter 'baselinePath' of method 'setBaseline' must not be null";
        m_baselinePath = baselinePath;
    }

    @Override
    public String getBaseline()
    {
        return m_baselinePath;
    }

    public void setQualityGateCheckConfigurationEntries(List<String> identifyingPaths)
    {
        assert identifyingPaths != null : "Parameter 'identifyingPaths' of method 'setCheckedQualityGateFiles' must not be null";
        // Stores the caller's list itself, so later changes to it show up in the report.
        m_checkedQualityGateFiles = identifyingPaths;
    }

    @Override
    public List<String> getQualityGateCheckConfigurationEntries()
    {
        return m_checkedQualityGateFiles == null ? null : Collections.unmodifiableList(m_checkedQualityGateFiles);
    }

    /**
     * True only for a non-null list with at least one entry.
     */
    @Override
    public boolean isQualityGateCheckActive()
    {
        if (m_checkedQualityGateFiles != null && !m_checkedQualityGateFiles.isEmpty())
        {
            return true;
        }

        return false;
    }

    public void addQualityGateResult(QualityGate qualityGate, QualityGateResult result)
    {
        assert qualityGate != null : "Parameter 'qualityGate' of method 'addQualityGateResult' must not be null";
        // A null result is accepted; adding the same gate again replaces its result but keeps its
        // original position.
        m_qualityGateToResultMap.put(qualityGate, result);
    }

    public void setIssuesAffectingQualityGates(Set<Element> issuesAffectingQualityGateConditions)
    {
        assert issuesAffectingQualityGateConditions != null : "Parameter 'issues' of method 'setIssuesAffectingQualityGates' must not be null";

        // Keeps the caller's set, not a copy.
        m_issuesAffectingQualityGates = issuesAffectingQualityGateConditions;
    }

    @Override
    public boolean issueAffectingQualityGates(Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'issueAffectingQualityGates' must not be null";

        // Membership is tested with the issue itself, relying on issues being elements of the
        // given set.
        return m_issuesAffectingQualityGates.contains(issue);
    }

    public void setMetricValuesAffectingQualityGates(Set<Element> metricValuesAffectingQualityGates)
    {
        assert metricValuesAffectingQualityGates != null : "Parameter 'metricValuesAffectingQualityGates' of method 'setMetricValuesAffectingQualityGates' must not be null";

        m_metricValuesAffectingQualityGates = metricValuesAffectingQualityGates;
    }

    @Override
    public boolean metricValueAffectingQualityGates(IMetricValue value)
    {
        // The value must be a MetricValue; other IMetricValue implementations fail this cast with
        // ClassCastException.
        Element element = (MetricValue) value;
        return m_metricValuesAffectingQualityGates.contains(element);
    }

    @Override
    public Map<QualityGate, QualityGateResult> getQualityGateToResultMap()
    {
        return m_qualityGateToResultMap;
    }

    @Override
    public long getNumberOfFailedQualityGates()
    {
        // Counts gates whose result is present and has status FAILED; null results and other
        // statuses are not counted.
        return m_qualityGateToResultMap.values().stream()
                .filter(result -> result != null && result.getResultStatus() == QualityGateResultStatus.FAILED).count();
    }

    public void setIssueRankings(List<IssueRank> rankings)
    {
        assert rankings != null : "Parameter 'rankings' of method 'setIssueRankings' must not be null";

        // Stores the caller's list as is, replacing the empty default.
        m_issueRankings = rankings;
    }

    @Override
    public List<IssueRank> getIssueRankings()
    {
        return m_issueRankings;
    }
}

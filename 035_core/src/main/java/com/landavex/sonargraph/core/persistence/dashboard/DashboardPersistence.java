/*
 * Reads a dashboard layout from XML into a Dashboard model of rows, boxes and box elements, and
 * writes a JAXB dashboard element to a file or stream. The XML is first unmarshalled and validated
 * against the dashboard schema in loadFromStream. Then load(InputStream) walks rows and boxes in
 * document order and hands each box entry to a handler. The handlers resolve metric ids through
 * the metrics provider, providers through the set of available languages, and enum values through
 * fromStandardName. All problems go into the one OperationResult of the load as errors or
 * warnings, so a load can report failure after part of the model has already been built.
 */
package com.landavex.sonargraph.core.persistence.dashboard;

import com.landavex.sonargraph.core.foundation.common.base.CoreResourceProviderAdapter;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.dashboard.AdditionalDetailsSeparator;
import com.landavex.sonargraph.core.model.dashboard.Box;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.dashboard.IssueCounter;
import com.landavex.sonargraph.core.model.dashboard.Metric;
import com.landavex.sonargraph.core.model.dashboard.QualityGateStatusElement;
import com.landavex.sonargraph.core.model.dashboard.RedYellowGreenElement;
import com.landavex.sonargraph.core.model.dashboard.ResolutionCounter;
import com.landavex.sonargraph.core.model.dashboard.Row;
import com.landavex.sonargraph.core.model.dashboard.Separator;
import com.landavex.sonargraph.core.model.dashboard.SimpleMetricChartType;
import com.landavex.sonargraph.core.model.dashboard.SourceFileDiscriminationElement;
import com.landavex.sonargraph.core.model.dashboard.SystemInfo;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.resolution.ResolutionApplicability;
import com.landavex.sonargraph.core.model.resolution.ResolutionKind;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.persistence.base.JaxbAccess;
import com.landavex.sonargraph.core.persistence.base.ValidationEventHandlerImpl;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderRegistry;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.integration.access.foundation.AggregatingClassLoader;
import com.landavex.sonargraph.integration.access.persistence.JaxbAdapter;
import com.landavex.sonargraph.integration.access.persistence.XmlPersistenceContext;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.JAXBElement;

public final class DashboardPersistence
{
    /**
     * Equals this class's own package, where the unqualified Xsd types and ObjectFactory live; it
     * is given to XmlPersistenceContext together with the schema resource.
     */
    private static final String XSD_PACKAGE_NAME = "com.landavex.sonargraph.core.persistence.dashboard";
    /**
     * Resource path of the dashboard schema, turned into a URL in the constructor through
     * CoreResourceProviderAdapter with the XSD resource type.
     */
    private static final String SCHEMA_URL = "com/landavex/sonargraph/core/persistence/dashboard/dashboard";
    /**
     * Provider names with special handling: a Core metric needs no language and an unknown one
     * raises a warning, while a Script metric is neither prefixed nor looked up.
     */
    private static final String PROVIDER_CORE = "Core";
    private static final String PROVIDER_SCRIPT = "Script";

    /**
     * Causes attached to the errors and warnings that the load handlers add to the result.
     */
    private enum DashboardMessageCause implements OperationResult.IMessageCause
    {
        UNKNOWN_SYSTEM_INFO_KIND, DUPLICATE_SYSTEM_INFO_KIND, UNKNOWN_QUALITY_GATE_INFO_KIND, DUPLICATE_QUALITY_GATE_INFO_KIND, UNKNOWN_CORE_METRIC, DUPLICATE_METRIC, UNKNOWN_ISSUE_SEVERITY, UNKNOWN_ISSUE_CATEGORY, UNKNOWN_ISSUE_RESOLUTION_KIND, UNKNOWN_RESOLUTION_KIND, UNKNOWN_RESOLUTION_APPLICABILITY;

        /**
         * Both names are derived from the constant name, so renaming a constant changes the text
         * shown with its messages.
         */
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Built once in the constructor and reused by every load and save of this instance.
     */
    private final XmlPersistenceContext m_persistenceContext;
    private final AggregatingClassLoader m_classLoader;
    /**
     * Source of the metric descriptors that metric ids are resolved against, always at system
     * level.
     */
    private final IMetricsProvider m_metricsProvider;
    /**
     * Copied in the constructor, so later changes to the caller's set do not change which
     * providers count as available.
     */
    private final Set<Language> m_availableLanguages;

    public DashboardPersistence(Version version, AggregatingClassLoader classLoader, IMetricsProvider metricsProvider,
            Set<Language> availableLanguages)
    {
        assert version != null : "Parameter 'version' of method 'DashboardPersistence' must not be null";
        assert classLoader != null : "Parameter 'classLoader' of method 'DashboardPersistence' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'DashboardPersistence' must not be null";
        assert availableLanguages != null : "Parameter 'availableLanguages' of method 'DashboardPersistence' must not be null";

        // The schema URL is resolved here, once, rather than on every load or save.
        m_persistenceContext = new XmlPersistenceContext(XSD_PACKAGE_NAME,
                CoreResourceProviderAdapter.getInstance().getResourceUrl(ResourceProviderRegistry.ResourceType.XSD, SCHEMA_URL));
        m_classLoader = classLoader;
        m_metricsProvider = metricsProvider;
        m_availableLanguages = new HashSet<>(availableLanguages);

    }

    /**
     * Opens the file only if it exists and is readable, lets load(InputStream) build the model,
     * and merges its messages into a result named after the file; an unreadable file or an
     * IOException becomes an error and is never thrown.
     */
    public OperationResult load(TFile dashboardFile, Dashboard dashboard)
    {
        assert dashboardFile != null : "Parameter 'dashboardFile' of method 'load' must not be null";
        assert dashboard != null : "Parameter 'dashboard' of method 'load' must not be null";

        final OperationResult result = new OperationResult("Load dashboard from '" + dashboardFile.getName() + "'");

        if (dashboardFile.exists() && dashboardFile.canRead())
        {
            try (InputStream in = new FileInputStream(dashboardFile))
            {
                final OperationResult loadResult = load(in, dashboard);
                result.addMessagesFrom(loadResult);

                // The merged messages decide this, so any error from unmarshalling or from a
                // handler also adds a READ_ERROR naming the full path.
                if (result.isFailure())
                {
                    result.addError(IOMessageCause.READ_ERROR, String.format("Failed to process dashboard file '%s'",
                            dashboardFile.getNormalizedAbsolutePath()));
                }
            }
            catch (final IOException e)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, String.format("Cannot read dashboard file '%s'",
                        dashboardFile.getNormalizedAbsolutePath()), e);
            }
        }
        else
        {
            result.addError(IOMessageCause.READ_ERROR, String.format("Cannot read dashboard file '%s'",
                    dashboardFile.getNormalizedAbsolutePath()));
        }
        return result;
    }

    /**
     * Maps a provider name to the prefix placed before a metric id for lookup. For example,
     * provider CSharp with id Abc is looked up as CsAbc, CPlusPlus gives CppAbc, Script gives
     * plain Abc, and any other provider, Core included, is used as its own prefix, as in CoreAbc.
     */
    private String getMetricIdPrefix(String provider)
    {
        assert provider != null && provider.length() > 0 : "Parameter 'provider' of method 'getMetricIdPrefix' must not be empty";

        if (provider.equals("CPlusPlus"))
        {
            return "Cpp";
        }
        else if (provider.equals("CSharp"))
        {
            return "Cs";
        }
        else if (provider.equals(PROVIDER_SCRIPT))
        {
            return ""; //In case of script based metrics, the name included in the XSD can be used directly.
        }
        else
        {
            return provider;
        }
    }

    /**
     * Linear scan matching the provider against each available language's standard name. It
     * returns null when nothing matches, which callers read as the language not being available; a
     * null provider also yields null.
     */
    private Language getLanguage(String provider)
    {
        for (Language nextLanguage : m_availableLanguages)
        {
            if (nextLanguage.getStandardName().equals(provider))
            {
                return nextLanguage;
            }
        }
        return null;
    }

    /**
     * Does not close the stream; callers own it. Handler messages go into the same result that
     * holds the unmarshalling outcome. A handler error does not stop the walk, so the dashboard
     * can end up partly filled while the result reports failure.
     */
    public OperationResult load(InputStream in, Dashboard dashboard)
    {
        assert in != null : "Parameter 'in' of method 'load' must not be null";

        final OperationResultWithOutcome<XsdDashboard> result = loadFromStream(in);
        // If unmarshalling or validation failed, the dashboard is left untouched and only the
        // format errors are returned.
        if (result.isSuccess())
        {
            final XsdDashboard xsdDashboard = result.getOutcome();

            // Rows are named 1, 2, 3 in document order. The separator count runs across the whole
            // dashboard, so separator ids S0, S1 and so on stay unique across all boxes.
            int rowCounter = 1;
            int numberOfSeparators = 0;

            // Both sets span the whole dashboard, not a single box, so a system info kind or a
            // metric key may appear only once in the entire file.
            final Set<SystemInfo.Kind> systemInfoKinds = new THashSet<>();
            final Set<String> metrics = new THashSet<>();

            for (final XsdRow xsdRow : xsdDashboard.getRow())
            {
                // The row is attached before its boxes are built, whereas each box is attached to
                // the row only after all of its children were added.
                final Row row = new Row(dashboard, Integer.toString(rowCounter++));
                dashboard.addChild(row);

                for (final XsdBox xsdBox : xsdRow.getBox())
                {
                    final Box box = new Box(row, xsdBox.getName(), xsdBox.getImageName());
                    // Tracks per box whether the single additional-details marker has already been
                    // placed.
                    boolean detailsSeparatorCreated = false;

                    // Entries are handled in document order, so the order of the box's children
                    // follows the XML.
                    for (final Object next : xsdBox.getSystemInfoOrMetricOrChart())
                    {
                        if (next instanceof XsdSystemInfo)
                        {
                            handleSystemInfo(box, (XsdSystemInfo) next, systemInfoKinds, result);
                        }
                        else if (next instanceof XsdChart)
                        {
                            handleChart(box, (XsdChart) next, result);
                        }
                        else if (next instanceof XsdRedYellowGreenChart)
                        {
                            final XsdRedYellowGreenChart xsdRygChart = (XsdRedYellowGreenChart) next;
                            // The chart is always added, even when some of its metrics could not
                            // be resolved and are therefore null.
                            box.addChild(createRedYellowGreenChart(xsdRygChart, box, result));
                        }
                        else if (next instanceof XsdMetric)
                        {
                            handleMetricInfo(box, (XsdMetric) next, metrics, result);
                        }
                        else if (next instanceof XsdIssueCounter)
                        {
                            handleIssueCounter(box, (XsdIssueCounter) next, result);
                        }
                        else if (next instanceof XsdResolutionCounter)
                        {
                            handleResolutionCounter(box, (XsdResolutionCounter) next, result);
                        }
                        else if (next instanceof XsdSeparator)
                        {
                            final XsdSeparator xsdSeparator = (XsdSeparator) next;
                            // A separator without a provider gets a null language and is kept. One
                            // whose provider names no available language is skipped, and because
                            // it is skipped it does not advance the separator count.
                            final Language language = getLanguage(xsdSeparator.getProvider());
                            if (xsdSeparator.getProvider() != null && language == null)
                            {
                                //We only found a separator which is assigned to a language not available. We skip this.
                                continue;
                            }
                            box.addChild(new Separator(box, "S" + Integer.toString(numberOfSeparators), xsdSeparator.getName(),
                                    xsdSeparator.getImageName(), language));
                            ++numberOfSeparators;
                        }
                        else if (next instanceof XsdAdditionalDetails)
                        {
                            // Only the first additional-details entry of a box becomes an
                            // AdditionalDetailsSeparator. Later ones add nothing, and trip the
                            // assertion only when assertions are enabled.
                            if (!detailsSeparatorCreated)
                            {
                                box.addChild(new AdditionalDetailsSeparator(box));
                                detailsSeparatorCreated = true;
                            }
                            else
                            {
                                assert false : "only one AdditionalDetailsSeparator allowed per box!";
                            }
                        }
                        else
                            assert false : "Unhandled box element: " + next.getClass().getName();
                    }
                    row.addChild(box);
                }
            }
        }
        return result;
    }

    /**
     * Turns the two supported chart types into their box elements; any other type adds nothing,
     * and fails the assertion only when assertions are enabled.
     */
    private void handleChart(Box box, XsdChart xsdChart, OperationResultWithOutcome<XsdDashboard> result)
    {
        assert box != null : "Parameter 'box' of method 'handleChart' must not be null";
        assert xsdChart != null : "Parameter 'xsdChart' of method 'handleChart' must not be null";
        assert result != null : "Parameter 'result' of method 'handleChart' must not be null";

        switch (xsdChart.getType())
        {
        case SOURCE_FILE_DISCRIMINATION:
            box.addChild(new SourceFileDiscriminationElement(box, xsdChart.getName()));
            break;
        case QUALITY_GATES_STATUS:
            box.addChild(new QualityGateStatusElement(box, xsdChart.getName()));
            break;
        default:
            assert false : "Unsupported chart type: " + xsdChart.getType();
            break;
        }
    }

    /**
     * Resolves up to four system-level descriptors under the chart's provider. The main metric is
     * optional and is looked up only when its id is set, while the red, red-and-yellow and all
     * metrics are always looked up. Any that cannot be resolved stay null and leave a warning.
     */
    private NamedElement createRedYellowGreenChart(XsdRedYellowGreenChart xsdRygChart, Box box, OperationResult result)
    {
        assert xsdRygChart != null : "Parameter 'xsdRygChart' of method 'createRedYellowGreenChart' must not be null";
        assert box != null : "Parameter 'box' of method 'createRedYellowGreenChart' must not be null";
        assert result != null : "Parameter 'result' of method 'createRedYellowGreenChart' must not be null";

        final String provider = xsdRygChart.getProvider();
        final String level = CoreMetricLevel.SYSTEM.getStandardName();
        final IMetricDescriptor metric = xsdRygChart.getMetricId() != null ? getMetricDescriptor(xsdRygChart.getMetricId(),
                provider, level, result) : null;
        final IMetricDescriptor redMetric = getMetricDescriptor(xsdRygChart.getRedMetricId(), provider, level, result);
        final IMetricDescriptor redAndYellowMetric = getMetricDescriptor(xsdRygChart.redAndYellowMetricId, provider, level, result);
        final IMetricDescriptor allMetric = getMetricDescriptor(xsdRygChart.getAllMetricId(), provider, level, result);
        String description = xsdRygChart.getDescription();
        // An explicit description wins; otherwise the main metric's description is used, and the
        // description stays null if there is neither.
        if (description == null)
        {
            if (metric != null)
            {
                description = metric.getDescription();
            }
        }

        RedYellowGreenElement ryg = new RedYellowGreenElement(box, xsdRygChart.getLabel(), description, metric, redMetric, redAndYellowMetric,
                allMetric, xsdRygChart.getRedDescription(), xsdRygChart.getYellowDescription(), xsdRygChart.getGreenDescription());
        return ryg;
    }

    /**
     * Looks up provider prefix plus id at the given level. For example, provider CPlusPlus with id
     * Abc is searched as CppAbc. A miss adds an UNKNOWN_CORE_METRIC warning whatever the provider
     * is, and returns null.
     */
    private IMetricDescriptor getMetricDescriptor(String metricId, final String provider, final String level, OperationResult result)
    {
        final String idPrefix = getMetricIdPrefix(provider);
        final IMetricDescriptor metric = m_metricsProvider.findMetricByIdAndLevel(idPrefix + metricId, level);
        if (metric == null)
        {
            result.addWarning(DashboardMessageCause.UNKNOWN_CORE_METRIC, "Provider/Id/Level: " + provider + "/" + metricId + "/" + level);
            return null;
        }
        return metric;
    }

    /**
     * Collects the severities, categories and resolution modes listed for a counter into sets, so
     * repeated values collapse and an absent filter leaves its set empty. The first value that
     * cannot be converted adds an error and returns false without adding the counter. load does
     * not check the returned flag, so the error in the result is the only trace of the failure.
     */
    private boolean handleIssueCounter(Box box, XsdIssueCounter xsdIssueCounter, OperationResult result)
    {
        assert box != null : "Parameter 'box' of method 'handleIssueCounter' must not be null";
        assert xsdIssueCounter != null : "Parameter 'xsdIssueCounter' of method 'handleIssueCounter' must not be null";
        assert result != null : "Parameter 'result' of method 'handleIssueCounter' must not be null";

        final Set<Severity> severities = new HashSet<>();
        final Set<IssueCategory> categories = new HashSet<>();
        final Set<ResolutionMode> resolutionModes = new HashSet<>();

        for (final Object nextSeverityOrCategoryOrResolution : xsdIssueCounter.getSeverityOrCategoryOrResolutionKind())
        {
            if (nextSeverityOrCategoryOrResolution instanceof XsdIssueSeverity)
            {
                final XsdIssueSeverity nextXsdSeverity = (XsdIssueSeverity) nextSeverityOrCategoryOrResolution;
                try
                {
                    severities.add(Severity.fromStandardName(nextXsdSeverity.value()));
                }
                catch (final IllegalArgumentException e)
                {
                    result.addError(DashboardMessageCause.UNKNOWN_ISSUE_SEVERITY, "Failed to convert value: " + nextXsdSeverity.value());
                    return false;
                }
            }
            else if (nextSeverityOrCategoryOrResolution instanceof XsdIssueCategory)
            {
                final XsdIssueCategory nextXsdCategory = (XsdIssueCategory) nextSeverityOrCategoryOrResolution;
                try
                {
                    categories.add(IssueCategory.fromStandardName(nextXsdCategory.value()));
                }
                catch (final IllegalArgumentException e)
                {
                    result.addError(DashboardMessageCause.UNKNOWN_ISSUE_CATEGORY, "Failed to convert value: " + nextXsdCategory.value());
                    return false;
                }
            }
            else
            {
                // Any entry that is neither a severity nor a category is taken to be a resolution
                // kind.
                assert nextSeverityOrCategoryOrResolution != null && nextSeverityOrCategoryOrResolution instanceof XsdIssueResolutionKind : "Unexpected class in method 'load': "
                        + nextSeverityOrCategoryOrResolution;
                final XsdIssueResolutionKind nextXsdResolution = (XsdIssueResolutionKind) nextSeverityOrCategoryOrResolution;
                try
                {
                    resolutionModes.add(ResolutionMode.fromStandardName(nextXsdResolution.value()));
                }
                catch (final IllegalArgumentException e)
                {
                    result.addError(DashboardMessageCause.UNKNOWN_ISSUE_RESOLUTION_KIND, "Failed to convert value: " + nextXsdResolution.value());
                    return false;
                }
            }
        }

        final IssueCounter nextIssueCounter = new IssueCounter(box, xsdIssueCounter.getName(), severities, categories, resolutionModes);
        box.addChild(nextIssueCounter);
        return true;
    }

    /**
     * Converts the kind and adds a SystemInfo element only the first time that kind appears in the
     * dashboard. It returns true only when an element was added; an unknown kind or a repeat adds
     * an error instead.
     */
    private boolean handleSystemInfo(Box box, XsdSystemInfo xsdSystemInfo, Set<SystemInfo.Kind> systemInfoKinds,
            OperationResult result)
    {
        assert box != null : "Parameter 'box' of method 'handleSystemInfo' must not be null";
        assert xsdSystemInfo != null : "Parameter 'xsdSystemInfo' of method 'handleSystemInfo' must not be null";
        assert systemInfoKinds != null : "Parameter 'systemInfoKinds' of method 'handleSystemInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'handleSystemInfo' must not be null";

        try
        {
            final SystemInfo.Kind kind = SystemInfo.Kind.fromStandardName(xsdSystemInfo.getKind().value());
            // Set.add returns false when the kind is already present, which is how a repeat is
            // detected, including a repeat in another box.
            if (systemInfoKinds.add(kind))
            {
                box.addChild(new SystemInfo(box, xsdSystemInfo.getName(), kind));
                return true;
            }
            else
            {
                result.addError(DashboardMessageCause.DUPLICATE_SYSTEM_INFO_KIND, "Duplicate: " + xsdSystemInfo.getKind().value());
            }
        }
        catch (final IllegalArgumentException e)
        {
            result.addError(DashboardMessageCause.UNKNOWN_SYSTEM_INFO_KIND, "Failed to convert value: " + xsdSystemInfo.getKind().value());
        }
        return false;
    }

    /**
     * Builds a key from prefix, id and level to reject duplicates across the dashboard. For
     * example, provider CSharp with id Abc gives CsAbc, a colon and the system level name, and for
     * Script the key starts with the bare id. On a duplicate an error is added and nothing is
     * created. Otherwise a Metric element is added even when its descriptor is null.
     */
    private void handleMetricInfo(Box box, XsdMetric xsdMetric, Set<String> metrics, OperationResult result)
    {
        assert box != null : "Parameter 'box' of method 'handleMetricInfo' must not be null";
        assert xsdMetric != null : "Parameter 'xsdMetric' of method 'handleMetricInfo' must not be null";
        assert metrics != null : "Parameter 'metrics' of method 'handleMetricInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'handleMetricInfo' must not be null";

        final String provider = xsdMetric.getProvider();
        final String id = xsdMetric.getId();
        final String level = CoreMetricLevel.SYSTEM.getStandardName();

        final String idPrefix = getMetricIdPrefix(provider);
        // Relies on provider being non-null, which getMetricIdPrefix already asserts just above.
        final boolean isScriptBased = provider.equals(PROVIDER_SCRIPT);

        // Resolved before the duplicate check, so a duplicate that is also an unknown Core metric
        // gets both a warning and an error.
        final IMetricDescriptor metricDescriptor = getMetricDescriptor(provider, id, idPrefix, level, isScriptBased, result);
        final String metricId = idPrefix + id + ":" + level;

        if (metrics.add(metricId))
        {
            final SimpleMetricChartType chartType;
            // A missing chart and any chart other than STACKED_BAR_PERCENT both map to NONE.
            if (xsdMetric.getChart() == null)
            {
                chartType = SimpleMetricChartType.NONE;
            }
            else
            {
                switch (xsdMetric.getChart())
                {
                case STACKED_BAR_PERCENT:
                    chartType = SimpleMetricChartType.STACKED_BAR_PERCENT;
                    break;
                default:
                    chartType = SimpleMetricChartType.NONE;
                    break;
                }
            }
            // Stores the prefixed id rather than the raw id, together with the language found for
            // the provider name, which is null when none matches.
            box.addChild(new Metric(box, xsdMetric.getName(), idPrefix + id, level, metricDescriptor, getLanguage(provider),
                    isScriptBased, chartType));
        }
        else
        {
            result.addError(DashboardMessageCause.DUPLICATE_METRIC, "Duplicate: " + metricId);
            return;
        }
    }

    /**
     * For Script metrics it returns null without any lookup. For a non-Core provider whose
     * language is not available it returns null without a warning. Otherwise it looks up prefix
     * plus id; only a miss for a Core metric adds a warning, and a miss for a language metric
     * returns null silently.
     */
    private IMetricDescriptor getMetricDescriptor(String provider, String id, String idPrefix, String level, boolean isScriptBased,
            OperationResult result)
    {
        IMetricDescriptor metricDescriptor = null;
        Language language = null;
        if (!isScriptBased)
        {
            final boolean isCore = provider.equals(PROVIDER_CORE);
            if (!isCore)
            {
                // The language found here serves only as an availability check; it is not used
                // after this test.
                language = getLanguage(provider);
                if (language == null)
                {
                    return null;
                }
            }
            metricDescriptor = m_metricsProvider.findMetricByIdAndLevel(idPrefix + id, level);
            if (metricDescriptor == null && isCore)
            {
                result.addWarning(DashboardMessageCause.UNKNOWN_CORE_METRIC, "Provider/Id/Level: " + provider + "/" + id + "/" + level);
                return null;
            }
        }
        return metricDescriptor;
    }

    /**
     * Works like handleIssueCounter for resolution kinds and applicabilities: values collect into
     * sets, and the first one that cannot be converted adds an error and returns false without
     * adding the counter.
     */
    private boolean handleResolutionCounter(Box box, XsdResolutionCounter xsdResolutionCounter, OperationResult result)
    {
        assert box != null : "Parameter 'box' of method 'handleResolutionCounter' must not be null";
        assert xsdResolutionCounter != null : "Parameter 'xsdResolutionCounter' of method 'handleResolutionCounter' must not be null";
        assert result != null : "Parameter 'result' of method 'handleResolutionCounter' must not be null";

        final Set<ResolutionKind> resolutionKinds = new HashSet<>();
        final Set<ResolutionApplicability> resolutionApplicabilities = new HashSet<>();

        for (final Object nextApplicabilityOrKind : xsdResolutionCounter.getApplicabilityOrKind())
        {
            if (nextApplicabilityOrKind instanceof XsdResolutionKind)
            {
                final XsdResolutionKind nextXsdResolutionKind = (XsdResolutionKind) nextApplicabilityOrKind;
                try
                {
                    resolutionKinds.add(ResolutionKind.fromStandardName(nextXsdResolutionKind.value()));
                }
                catch (final IllegalArgumentException e)
                {
                    result.addError(DashboardMessageCause.UNKNOWN_RESOLUTION_KIND, "Failed to convert value: "
                            + nextXsdResolutionKind.value());
                    return false;
                }
            }
            else
            {
                // Any entry that is not a resolution kind is taken to be an applicability.
                final XsdResolutionApplicability nextXsdResolutionApplicability = (XsdResolutionApplicability) nextApplicabilityOrKind;
                try
                {
                    resolutionApplicabilities.add(ResolutionApplicability.fromStandardName(nextXsdResolutionApplicability.value()));
                }
                catch (final IllegalArgumentException e)
                {
                    result.addError(DashboardMessageCause.UNKNOWN_RESOLUTION_APPLICABILITY, "Failed to convert value: "
                            + nextXsdResolutionApplicability.value());
                    return false;
                }
            }
        }

        final ResolutionCounter nextResolutionCounter = new ResolutionCounter(box, xsdResolutionCounter.getName(), resolutionKinds,
                resolutionApplicabilities);
        box.addChild(nextResolutionCounter);
        return true;
    }

    /**
     * Convert the xml document read from the given stream to Pojos
     *
     * @param inputStream The stream to read from.
     * @return The result, holding the converted Pojos as outcome if conversion was successful
     */
    private OperationResultWithOutcome<XsdDashboard> loadFromStream(InputStream inputStream)
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'internLoadFromStream' must not be null";

        final OperationResultWithOutcome<XsdDashboard> result = new OperationResultWithOutcome<>("Loading dashboard from stream");
        // A new adapter is created for each load from the shared class loader and persistence
        // context.
        final JaxbAdapter<JAXBElement<XsdDashboard>> jaxbAdapter = JaxbAccess.createJaxbAdapter(m_classLoader, m_persistenceContext);
        // Routes schema validation events into this result, which is why its failure state below
        // reflects validation problems.
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(result);

        final JAXBElement<XsdDashboard> element = jaxbAdapter.load(inputStream, eventHandler);

        // On failure no outcome is set and WRONG_FORMAT is added, so the caller checks isSuccess
        // before it reads the outcome.
        if (result.isFailure())
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Dashboard loaded from stream is corrupt");
        }
        else
        {
            result.setOutcome(element.getValue());
        }
        return result;
    }

    /**
     * Opens the file for writing, creating or truncating it, and delegates to the stream variant.
     * An IOException from opening or closing the stream becomes a WRITE_ERROR that names the full
     * path.
     */
    public OperationResult save(Dashboard dashboard, TFile file)
    {
        assert dashboard != null : "Parameter 'dashboard' of method 'save' must not be null";
        assert file != null : "Parameter 'file' of method 'save' must not be null";

        final OperationResult result = new OperationResult("Save dashboard to file '" + file.getNormalizedAbsolutePath() + "'");

        try (OutputStream out = new FileOutputStream(file))
        {
            final OperationResult save = save(dashboard, out);
            result.addMessagesFrom(save);
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.WRITE_ERROR,
                    String.format("Failed to save dashboard to file '%s'", file.getNormalizedAbsolutePath()), e);
        }
        return result;
    }

    /**
     * Save dashboard to an outputstream
     *
     * @param dashboard The dashboard to save
     * @param out OutputStream for resulting xml
     */
    public OperationResult save(Dashboard dashboard, OutputStream out)
    {
        assert dashboard != null : "Parameter 'dashboard' of method 'save' must not be null";
        assert out != null : "Parameter 'out' of method 'save' must not be null";

        final OperationResult result = new OperationResult("Saving dashboard '" + dashboard.getName() + "'");

        // A null element stops the save with WRONG_FORMAT before anything is written to the
        // stream.
        final JAXBElement<XsdDashboard> element = convertPojoToXml(dashboard);

        if (element == null)
        {
            result.addError(IOMessageCause.WRONG_FORMAT, "Failed to convert Dashboard '" + dashboard.getName() + "' to XML.");
            return result;
        }

        // A new adapter is created for each save, as for each load; the stream is written to but
        // not closed here.
        final JaxbAdapter<JAXBElement<XsdDashboard>> jaxbAdapter = JaxbAccess.createJaxbAdapter(m_classLoader, m_persistenceContext);
        try
        {
            jaxbAdapter.save(element, out);
        }
        catch (final IOException ex)
        {
            // The IOException is kept as the error's cause instead of being rethrown.
            result.addError(IOMessageCause.WRITE_ERROR, ex);
        }
        return result;
    }

    /**
     * Convert Dashboard Pojo to XSD model for writing
     *
     * @return The converted model
     */
    private JAXBElement<XsdDashboard> convertPojoToXml(Dashboard dashboard)
    {
        assert dashboard != null : "Parameter 'dashboard' of method 'convertPojoToXml' must not be null";

        // The generated ObjectFactory creates the XsdDashboard and then wraps it in the root
        // JAXBElement that the adapter marshals.
        final ObjectFactory objectFactory = new ObjectFactory();
        final XsdDashboard xsdDashboard = objectFactory.createXsdDashboard();

        final JAXBElement<XsdDashboard> element = objectFactory.createDashboard(xsdDashboard);

        return element;
    }

    /**
     * Load the given default dashboard from the classpath.
     *
     * @return {@link OperationResult} with error or warnings
     */
    public OperationResult loadFromClasspath(String name, Dashboard dashboard)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'loadDashboardFromClasspath' must not be empty";
        final OperationResult result = new OperationResult("Load dashboard from classpath");
        // The file type's default extension is appended to the name. Class.getResourceAsStream
        // resolves a name without a leading slash relative to this class's package.
        final String dashboardFile = name + CoreFileType.DASHBOARD.getDefaultExtension();
        final InputStream inputStream = DashboardPersistence.class.getResourceAsStream(dashboardFile);
        // getResourceAsStream returns null when the resource is missing, which becomes a
        // FILE_NOT_FOUND error.
        if (inputStream == null)
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "'" + dashboardFile + "' not found in classpath.");
        }
        else
        {
            try
            {
                final OperationResult loadResult = load(inputStream, dashboard);
                result.addMessagesFrom(loadResult);
            }
            finally
            {
                // Closed here because load(InputStream) leaves the stream open; a failure to close
                // is ignored and does not change the result.
                try
                {
                    inputStream.close();
                }
                catch (final IOException e)
                {
                    //Ignore
                }
            }
        }
        return result;
    }
}

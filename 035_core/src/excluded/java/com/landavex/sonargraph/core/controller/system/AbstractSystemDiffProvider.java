/*
 * Answers system-diff queries for one software system: which baseline report to compare against,
 * whether a baseline file is valid, which file names to propose, and which diff entries belong to
 * given model elements. getBaselineWithType prefers a local baseline named in the system
 * properties. Otherwise it falls back to getConfiguredBaseline, which reads the SYSTEM_DIFF
 * analyzer configuration, resolves the path according to the system mode, and records each problem
 * as an issue on the configuration file. Lookup methods first check isSystemDiffActive and then
 * read the SoftwareSystemDiff from the SYSTEM_DIFF analyzer result. Apart from the system
 * reference, every value is fetched again from the system's extensions on each call.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.Iso8601DateFormat;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.diff.DiffProcessingExecution;
import com.landavex.sonargraph.core.controller.system.graphview.SystemDiffExtension;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.SystemDiffAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemBaseDirectory;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectory;
import com.landavex.sonargraph.core.model.system.BaselinesDirectory;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.core.model.system.diff.MetricsDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffConfigurationIssue;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffDefaultBaselineUsedIssue;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CyclicElementDiff;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.core.persistence.diff.BaselineReader;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class AbstractSystemDiffProvider extends Extension implements SystemDiffExtension, ISystemDiffProvider
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractSystemDiffProvider.class);

    /**
     * Keys in the system properties: when the value under USE_LOCAL_BASELINE_PROPERTY reads as
     * true, the path stored under LOCAL_BASELINE_PROPERTY replaces the configured system baseline.
     */
    protected static final String LOCAL_BASELINE_PROPERTY = "localBaselinePath";
    protected static final String USE_LOCAL_BASELINE_PROPERTY = "useLocalBaseline";

    /**
     * The only state held here; configuration, analyzer results and properties are looked up from
     * this system on every call, so answers follow the current settings.
     */
    private final SoftwareSystem system;

    protected AbstractSystemDiffProvider(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SystemDiffProvider' must not be null";
        this.system = softwareSystem;
    }

    @Override
    public IPathValidator getBaselineValidator()
    {
        // A new validator is created on each call.
        return new BaselineFileValidator();
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return system;
    }

    @Override
    public String getBaselineFileNameProposal()
    {
        // Example: a system named "Demo" yields "Demo_" followed by the current date and time as
        // formatted by Iso8601DateFormat for file names; no extension is appended.
        StringBuilder fileName = new StringBuilder();
        fileName.append(system.getName());
        fileName.append("_");
        fileName.append(Iso8601DateFormat.formatDateAndTimeForFileName(new Date()));
        return fileName.toString();
    }

    @Override
    public OperationResultWithOutcome<BaselineInfo> getBaselineInfo(TFile baselineReport)
    {
        // A null report gives null, not a failed result, so callers have to check for both.
        if (baselineReport == null)
        {
            return null;
        }

        try
        {
            final BaselineReader baselineReader = new BaselineReader();
            return baselineReader.read(baselineReport);
        }
        catch (Exception e)
        {
            // Any exception from the reader, not only I/O failures, is turned into an IO_EXCEPTION
            // error on a new result named after the report path, so this method does not throw.
            final OperationResultWithOutcome<BaselineInfo> result = new OperationResultWithOutcome<>("Reading info for baseline " + baselineReport.getPath());
            result.addError(IOMessageCause.IO_EXCEPTION, e);
            return result;
        }
    }

    @Override
    public BaselinesDirectory getBaselinesDirectory()
    {
        // Walks system, Files, base directory, system directory and baselines directory, relying
        // on each level being present as a unique child.
        return system.getUniqueExistingChild(Files.class).getUniqueExistingChild(SoftwareSystemBaseDirectory.class).getUniqueExistingChild(
                SoftwareSystemDirectory.class).getUniqueExistingChild(BaselinesDirectory.class);
    }

    @Override
    public IDiffElement getFirstDiffElement(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getDiffElements' must not be null";

        // With the diff inactive (execution level not FULL, analyzer disabled or diff
        // configuration inactive), no lookup is made and null is returned.
        if (!isSystemDiffActive())
        {
            return null;
        }

        SoftwareSystemDiff softwareSystemDiff = getSoftwareSystemDiff();
        if (softwareSystemDiff == null)
        {
            return null;
        }

        for (final Element current : elements)
        {
            // A ranking entry is unwrapped so the diff is searched for the element it ranks, not
            // for the ranking wrapper itself.
            final Element toMatch = current instanceof IssueRank ? ((IssueRank)current).getRankedElement() : current;
            final IDiffElement diffElement = DiffProcessingExecution.findDiffFor(softwareSystemDiff, toMatch);
            if (diffElement != null)
            {
                // The first element in list order that has a diff wins; later elements are not
                // examined.
                return diffElement;
            }
        }

        return null;
    }

    @Override
    public Set<NamedElement> collectCycleElements(List<CycleGroup> cycleGroups)
    {
        assert cycleGroups != null : "Parameter 'cycleGroups' of method 'getAddedCyclicElements' must not be null";
        // An empty list returns before any analyzer state is consulted.
        if (cycleGroups.isEmpty() || !isSystemDiffActive())
        {
            return Collections.emptySet();
        }

        // A set, so an element lying in several cycle groups is reported once.
        final Set<NamedElement> result = new THashSet<>();

        for (final CycleGroup nextCycleGroup : cycleGroups)
        {
            // Each group is looked up on its own; getFirstDiffElement repeats the active check and
            // fetches the system diff again for every group.
            final IDiffElement diffElement = getFirstDiffElement(Collections.singletonList(nextCycleGroup));
            if (diffElement != null)
            {
                // The cast below depends on a cycle group's diff being a CycleGroupIssueDiff; the
                // assert only guards this when assertions are enabled.
                assert diffElement instanceof CycleGroupIssueDiff : "Wrong diff element type: " + diffElement.getClass().getCanonicalName();

                final CycleGroupIssueDiff cycleDiff = (CycleGroupIssueDiff)diffElement;
                // A newly added cycle group contributes all of its cyclic elements. Any other
                // change contributes only the elements that joined the cycle. Example: a group of
                // A and B in the baseline that now holds A, B and C adds only C.
                if (diffElement.getChange() == IDiffElement.Change.ADDED)
                {
                    final List<CyclicElementDiff> elementDiffs = cycleDiff.getChildren(CyclicElementDiff.class);
                    final Set<NamedElement> added = elementDiffs.stream().map(e -> e.getCurrent()).collect(Collectors.toSet());
                    result.addAll(added);
                }
                else
                {
                    final List<CyclicElementDiff> elementDiffs = cycleDiff.getChildren(CyclicElementDiff.class);
                    final Set<NamedElement> added = elementDiffs.stream()
                            .filter(e -> e.getChange() == IDiffElement.Change.ADDED)
                            .map(e -> e.getCurrent())
                            .collect(Collectors.toSet());
                    result.addAll(added);
                }
            }
        }

        // Read-only view of the collected elements.
        return Collections.unmodifiableSet(result);
    }

    protected SystemDiffAnalyzerConfiguration getSystemDiffConfiguration()
    {
        // Assumes the AnalyzerController extension exists and that the SYSTEM_DIFF configuration
        // has the diff configuration class; with assertions off, another class fails at the cast
        // with ClassCastException.
        final AnalyzerController controller = getSoftwareSystem().getExtension(AnalyzerController.class);
        final AnalyzerConfiguration configuration = controller.getAnalyzerConfiguration(CoreAnalyzerId.SYSTEM_DIFF);
        assert configuration instanceof SystemDiffAnalyzerConfiguration : "Unexpected class in method 'setBaseline': " + configuration;

        final SystemDiffAnalyzerConfiguration diffConfiguration = (SystemDiffAnalyzerConfiguration)configuration;
        return diffConfiguration;
    }

    @Override
    public String createDiffFileName(String mainReportFileName, Date timestamp)
    {
        assert timestamp != null : "Parameter 'timestamp' of method 'createDiffFileName' must not be null";

        // Example: "report" yields "report_diff". A null or blank name (only whitespace) falls
        // back to the system name and timestamp.
        if (mainReportFileName != null && mainReportFileName.trim().length() > 0)
        {
            return mainReportFileName + "_diff";
        }

        return createDefaultDiffFileName(timestamp);
    }

    protected String createDefaultDiffFileName(Date timestamp)
    {
        // Example: system "Demo" yields "Demo_diff_" followed by the timestamp formatted for file
        // names.
        StringBuilder name = new StringBuilder();
        name.append(getSoftwareSystem().getName());
        name.append("_diff_");
        name.append(Iso8601DateFormat.formatDateAndTimeForFileName(timestamp));
        return name.toString();
    }

    /*
     * Returns the active baseline with its type: the local one if it is enabled in the system properties, otherwise the configured system baseline.
     */
    protected final StrictPair<TFile, BaselineType> getBaselineWithType()
    {
        // The flag is read through getSystemProperty, while the path below is read directly from
        // this Properties object.
        final Properties properties = getSoftwareSystem().getSystemProperties();

        // If local baseline is explicitly set as active one
        final String useLocalBaseline = getSoftwareSystem().getSystemProperty(USE_LOCAL_BASELINE_PROPERTY);
        // Boolean.valueOf accepts only "true" in any letter case; any other value, such as "yes",
        // falls through to the system baseline.
        if (useLocalBaseline != null && Boolean.valueOf(useLocalBaseline))
        {
            final String localBaselineValue = properties.getProperty(LOCAL_BASELINE_PROPERTY);
            if (localBaselineValue != null && !localBaselineValue.trim().isEmpty())
            {
                // The local path is used as given; unlike the configured baseline, it is not
                // checked here for existence or readability.
                return new StrictPair<>(new TFile(localBaselineValue), BaselineType.LOCAL);
            }
            logger.error("Local baseline is activated but no path is found");
            // With the local baseline switched on but no path set, null is returned without
            // falling back to the system baseline.
            return null;
        }

        // Get system baseline
        final TFile systemBaseline = getConfiguredBaseline();
        if (systemBaseline == null)
        {
            return null;
        }
        // The configured baseline has already been checked for existence and readability by
        // getConfiguredBaseline.
        return new StrictPair<>(systemBaseline, BaselineType.SYSTEM);
    }

    protected final TFile getConfiguredBaseline()
    {
        // Returns the configured baseline only when a path is set and it resolves to an existing,
        // readable file; otherwise null, with the reason recorded as an issue on the configuration
        // file.
        final AnalyzerController controller = getSoftwareSystem().getExtension(AnalyzerController.class);
        final AnalyzerConfigurationFile configurationFile = controller.getConfigurationFile(CoreAnalyzerId.SYSTEM_DIFF);
        if (configurationFile == null)
        {
            return null;
        }
        // Issues and warnings from an earlier call are cleared first, so each call reports only
        // the current problems; clearing after the checks would drop them.
        configurationFile.removeIssues();

        final AnalyzerConfiguration configuration = controller.getAnalyzerConfiguration(CoreAnalyzerId.SYSTEM_DIFF);
        assert configuration != null : "Configuration must not be null";
        assert configuration instanceof SystemDiffAnalyzerConfiguration : "Unexpected class in method 'checkConfiguration': " + configuration;

        final SystemDiffAnalyzerConfiguration diffConfiguration = (SystemDiffAnalyzerConfiguration)configuration;
        diffConfiguration.resetWarnings();

        final String baselinePath = diffConfiguration.getBaselinePath();
        if (baselinePath == null || baselinePath.isEmpty())
        {
            // A missing path is reported only while the configuration is enabled; a disabled one
            // quietly yields null.
            if (diffConfiguration.isEnabled())
            {
                configurationFile.addIssue(new SystemDiffConfigurationIssue(configurationFile, "Missing baseline path"));
            }
            return null;
        }

        final TFile baseline;
        final SoftwareSystemMode mode = getSoftwareSystem().getMode();
        // In the plain system modes the configured path is resolved, relative paths against the
        // system directory; in the snapshot modes only its file name is kept and looked up in the
        // system base directory.
        switch (mode)
        {
        case SYSTEM:
        case SYSTEM_ATTACHED_TO_SNAPSHOT:
            baseline = getBaselineReportFile(getSoftwareSystem(), baselinePath);
            break;
        case SYSTEM_LOADED_FROM_SNAPSHOT:
        case SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT:
            final StrictPair<TFile, String> fileAndPath = getBaselineFromSystemBaseDirectory(getSoftwareSystem(), baselinePath);
            baseline = fileAndPath.getFirst();
            final String defaultBaselinePath = fileAndPath.getSecond();
            // Example: "baselines/old.xml" configured in a snapshot mode resolves to "old.xml" in
            // the base directory. If that file exists and the configuration is enabled, an issue
            // names both the configured path and the substitute's path relative to the system
            // directory.
            if (baseline.exists() && diffConfiguration.isEnabled())
            {
                final String message = "Ignored configured baseline '" + baselinePath + "', using baseline '" + defaultBaselinePath + "' instead.";
                final SystemDiffDefaultBaselineUsedIssue issue = new SystemDiffDefaultBaselineUsedIssue(configurationFile, message);
                configurationFile.addIssue(issue);
            }
            break;
        default:
            // An unexpected mode yields null without recording an issue.
            assert false : "Unhandled mode: " + mode;
            return null;

        }

        // This check covers the files from both mode branches.
        if (!baseline.exists())
        {
            final String message = "Baseline '" + baseline.getAbsolutePath() + "' not found.";
            configurationFile.addIssue(new SystemDiffConfigurationIssue(configurationFile, message));
            return null;
        }

        if (!baseline.canRead())
        {
            final String message = "Baseline '" + baseline.getAbsolutePath() + "' cannot be read.";
            configurationFile.addIssue(new SystemDiffConfigurationIssue(configurationFile, message));
            // A warning is attached to the configured path only in the plain system modes; in the
            // snapshot modes the unreadable file is the substituted one, not the configured path.
            switch (mode)
            {
            case SYSTEM:
            case SYSTEM_ATTACHED_TO_SNAPSHOT:
                diffConfiguration.setWarning(baselinePath, "Baseline cannot be read.");
                break;
            case SYSTEM_LOADED_FROM_SNAPSHOT:
            case SYSTEM_EXTRACTED_AND_ATTACHED_TO_SNAPSHOT:
                break;
            default:
                assert false : "Unhandled mode: " + mode;

            }
            return null;
        }
        return baseline;
    }

    /**
     * Resolves a baseline with the file name of the given path inside the system base directory.
     * @param baselinePath non-empty path whose last part is used as file name.
     * @return the baseline file and its path relative to the system directory.
     */
    private StrictPair<TFile, String> getBaselineFromSystemBaseDirectory(SoftwareSystem softwareSystem, String baselinePath)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getBaselineFromSystemBaseDirectory' must not be null";
        assert baselinePath != null && baselinePath.length() > 0 : "Parameter 'baselinePath' of method 'getBaselineFromSystemBaseDirectory' must not be empty";
        final SoftwareSystemBaseDirectory baseDirectory = softwareSystem.getUniqueExistingChild(Files.class)
                .getUniqueExistingChild(SoftwareSystemBaseDirectory.class);

        // Example: "a/b/base.xml" keeps "base.xml", giving base.xml inside the base directory.
        final List<String> parts = FileUtility.getPathParts(baselinePath);
        final String fileName = parts.get(parts.size() - 1);
        final TFile defaultBaseline = new TFile(baseDirectory.getDirectoryFile(), fileName);
        final String path = FileUtility.calculateRelativePath(defaultBaseline, softwareSystem.getSystemDirectoryFile());
        return new StrictPair<>(defaultBaseline, path);
    }

    /**
     * @param baselineReportPath is either an absolute path or relative to system directory.
     * @return a baseline report with an absolute path.
     */
    private static TFile getBaselineReportFile(SoftwareSystem softwareSystem, String baselineReportPath)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getBaselineReportFile' must not be null";
        assert baselineReportPath != null && baselineReportPath.length() > 0 : "Parameter 'baselineReportPath' of method 'getBaselineReportFile' must not be empty";

        final TFile baselineReport;

        // Example: relative "baselines/x.xml" is joined to the system directory and normalized to
        // an absolute file; an absolute path is used as given, without normalization.
        if (FileUtility.isRelativePath(baselineReportPath))
        {
            final TFile systemFileDirectory = softwareSystem.getSystemDirectoryFile();
            baselineReport = new TFile(systemFileDirectory, baselineReportPath).getNormalizedAbsoluteFile();
        }
        else
        {
            baselineReport = new TFile(baselineReportPath);
        }
        return baselineReport;
    }

    @Override
    public SoftwareSystemDiff getSoftwareSystemDiff()
    {
        final AnalyzerExtension analyzerExtension = getSoftwareSystem().getExtension(AnalyzerExtension.class);
        // No result exists until the SYSTEM_DIFF analyzer has produced one, and then null is
        // returned.
        final AnalyzerResult result = analyzerExtension.getAnalyzerResult(CoreAnalyzerId.SYSTEM_DIFF);
        if (result == null)
        {
            return null;
        }
        return result.getUniqueChild(SoftwareSystemDiff.class);
    }

    protected final boolean isSystemDiffExecutionLevel()
    {
        final ISoftwareSystemProvider provider = getSoftwareSystem().getExtension(ISoftwareSystemProvider.class);
        // Compares against the execution level the SYSTEM_DIFF analyzer declares, whereas
        // isSystemDiffActive requires FULL.
        if (provider.getAnalyzerExecutionLevel() == CoreAnalyzerId.SYSTEM_DIFF.getExecutionLevel())
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isDiffConfigurationEnabled()
    {
        return getDiffConfiguration().isActive();
    }

    @Override
    public boolean isLicensedAndEnabled()
    {
        final AnalyzerController analyzerController = getSoftwareSystem().getExtension(AnalyzerController.class);
        // Requires both the analyzer to be enabled in the controller and the diff configuration to
        // be active.
        if (analyzerController.isAnalyzerEnabled(CoreAnalyzerId.SYSTEM_DIFF) && isDiffConfigurationEnabled())
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSystemDiffActive()
    {
        final ISoftwareSystemProvider provider = getSoftwareSystem().getExtension(ISoftwareSystemProvider.class);
        // FULL execution level is required in addition to being enabled, so a system at any other
        // level reports the diff as inactive.
        if (provider.getAnalyzerExecutionLevel() == AnalyzerExecutionLevel.FULL && isLicensedAndEnabled())
        {
            return true;
        }
        return false;
    }

    @Override
    public List<Issue> getSystemDiffErrorIssues()
    {
        // Only issues carrying the baseline-processing id are returned from the configuration
        // file's issues.
        return getSystemDiffConfigurationFile().getIssues(CoreIssueId.SYSTEM_DIFF_BASELINE_PROCESSING);
    }

    protected AnalyzerConfigurationFile getSystemDiffConfigurationFile()
    {
        final AnalyzerController analyzerController = getSoftwareSystem().getExtension(AnalyzerController.class);
        final AnalyzerConfigurationFile configurationFile = analyzerController.getConfigurationFile(CoreAnalyzerId.SYSTEM_DIFF);
        return configurationFile;
    }

    @Override
    public MetricValueDiff getMetricDiff(SoftwareSystemDiff systemDiff, IMetricDescriptor metricDescriptor)
    {
        assert systemDiff != null : "Parameter 'systemDiff' of method 'getMetricDiff' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getMetricDiff' must not be null";

        // A diff without a metrics section gives null for every descriptor.
        final MetricsDiff metricsDiff = systemDiff.getUniqueChild(MetricsDiff.class);
        if (metricsDiff == null)
        {
            return null;
        }

        // Only system-level metrics are looked up; a descriptor of any other level returns null
        // without scanning.
        if (metricDescriptor.getLevel() != CoreMetricLevel.SYSTEM)
        {
            return null;
        }

        for (final MetricValueDiff next : metricsDiff.getChildren(MetricValueDiff.class))
        {
            // Descriptors are compared by identity, so the same descriptor instance must be
            // passed; entries whose current value is null are skipped.
            if (next.getCurrent() != null && next.getCurrent().getMetricDescriptor() == metricDescriptor)
            {
                return next;
            }
        }
        return null;
    }

    @Override
    /** Per definition the baseline can be activated if it is not the current active one.*/
    public boolean mayBeActivated(List<Element> selected)
    {
        // Requires exactly one selected element; null, empty or multiple selections return false.
        if (selected == null || selected.size() != 1)
        {
            return false;
        }

        if (selected.get(0) instanceof Baseline)
        {
            final Baseline baseline = (Baseline)selected.get(0);
            // FileUtility.areEqual compares the active baseline with the selected baseline's file.
            // For a single Baseline selection, mayBeActivated and mayBeDeactivated return opposite
            // answers.
            return !FileUtility.areEqual(getActiveBaseline(), baseline.getFile());
        }
        return false;
    }

    @Override
    /** Per definition the baseline can be deactivated if it is the current active one.*/
    public boolean mayBeDeactivated(List<Element> selected)
    {
        if (selected == null || selected.size() != 1)
        {
            return false;
        }

        if (selected.get(0) instanceof Baseline)
        {
            final Baseline baseline = (Baseline)selected.get(0);
            return FileUtility.areEqual(getActiveBaseline(), baseline.getFile());
        }
        return false;
    }

    @Override
    public Pair<String, TFile> getActiveBaselineInfo()
    {
        // Falls back to the configured baseline, so a name can be shown even when none is
        // currently active.
        TFile active = resolveActiveBaseline();
        if (active == null)
        {
            // Nothing resolved: the label "Inactive" is paired with a null file.
            return new Pair<>("Inactive", null);
        }

        final StringBuilder result = new StringBuilder();
        result.append(active.getName());

        // Example: file "base.xml" with the diff active gives "base.xml (active)"; otherwise
        // "base.xml (inactive)".
        final boolean isActive = isSystemDiffActive();
        result.append(isActive ? " (active)" : " (inactive)");
        return new Pair<>(result.toString(), active);
    }

    private TFile resolveActiveBaseline()
    {
        TFile active = getActiveBaseline();
        if (active != null)
        {
            return active;
        }

        final DiffConfiguration config = getDiffConfiguration();
        // The configured type chooses between the system and the local baseline; any type other
        // than SYSTEM uses the local one.
        if (config.getType() == BaselineType.SYSTEM)
        {
            return config.getSystemBaseline();
        }
        return config.getLocalBaseline();
    }

    private static class BaselineFileValidator extends StandardFilePathValidator
    {
        public BaselineFileValidator()
        {
            // Restricts input to the report XML file type and passes the two flags to the standard
            // path validator.
            super(CoreFileType.REPORT_XML, true, false);
        }

        @Override
        public ValidationResult isValid(TFile currentInput, TFile newInput)
        {
            // The path checks of the standard validator run first; a file failing them is returned
            // without being parsed.
            final ValidationResult result = super.isValid(currentInput, newInput);
            if (result.isFailure())
            {
                return result;
            }

            try
            {
                final BaselineReader reader = new BaselineReader();
                final OperationResultWithOutcome<BaselineInfo> readResult = reader.read(newInput);
                // A read that completes but fails adds "Invalid baseline", while an exception adds
                // "Failed to process baseline"; both messages go onto the result from the path
                // checks.
                if (readResult.isFailure())
                {
                    result.addError("Invalid baseline");
                }
            }
            catch (Exception e)
            {
                result.addError("Failed to process baseline");
            }

            return result;
        }
    }
}

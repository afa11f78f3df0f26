/*
 * Answers the user interface's questions about the system-diff analyzer for one software system.
 * It reports whether the analyzer is licensed, which baseline is active, whether a finished diff
 * exists, and which diff entries match given model elements. The license flag is read once at
 * construction, and most queries return null, false or an empty value when it is unset. Every diff
 * lookup goes through getSoftwareSystemDiff, which returns a diff only when the analyzer
 * controller holds a FINISHED system-diff result. getFirstDiffElement and getAddedCyclicElements
 * then search that diff through DiffProcess. Baseline files are checked by the inner validator,
 * which also parses them with BaselineReader.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.diff.DiffProcess;
import com.landavex.sonargraph.core.controller.system.graphview.ISystemDiffAdditionalInfoProvider;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardFilePathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.SystemDiffAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.SoftwareSystemBaseDirectory;
import com.landavex.sonargraph.core.model.path.SoftwareSystemDirectory;
import com.landavex.sonargraph.core.model.system.BaselinesDirectory;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.core.model.system.diff.MetricValueDiff;
import com.landavex.sonargraph.core.model.system.diff.MetricsDiff;
import com.landavex.sonargraph.core.model.system.diff.SoftwareSystemDiff;
import com.landavex.sonargraph.core.model.system.diff.SystemDiffConfiguration;
import com.landavex.sonargraph.core.model.system.diff.issue.CycleGroupIssueDiff;
import com.landavex.sonargraph.core.model.system.diff.issue.CyclicElementDiff;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.core.persistence.diff.BaselineReader;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.set.hash.THashSet;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

abstract class SystemDiffProvider extends Extension implements ISystemDiffProvider, ISystemDiffAdditionalInfoProvider
{
    /**
     * Extends the standard REPORT_XML file check with two more checks: the file must not be the
     * active baseline, and it must be readable as a baseline.
     */
    private final class BaselineFilePathValidator extends StandardFilePathValidator
    {
        BaselineFilePathValidator()
        {
            super(CoreFileType.REPORT_XML, true, false);
        }

        @Override
        public ValidationResult isValid(TFile currentInput, TFile newInput)
        {
            // The base checks run first; the checks below run only if they passed.
            final ValidationResult result = super.isValid(currentInput, newInput);
            if (result.isSuccess())
            {
                final SystemDiffConfiguration configuration = getSystemDiffConfiguration();
                // Choosing the file that is already the active baseline is rejected, and the
                // message names the baseline type.
                if (FileUtility.refersToSameFile(newInput, configuration.getActiveBaselineFile()))
                {
                    result.addError("Already set as '" + configuration.getBaselineType().getPresentationName() + "' baseline.");
                }
                // Checked again because an error may have just been added; this avoids parsing a
                // file that is already rejected.
                if (result.isSuccess())
                {
                    try
                    {
                        // A full read is what proves the file is a baseline. A failure result and
                        // a thrown exception both become validation errors, so no exception leaves
                        // isValid.
                        final BaselineReader reader = new BaselineReader();
                        final OperationResultWithOutcome<BaselineInfo> readResult = reader.read(newInput);
                        if (readResult.isFailure())
                        {
                            result.addError("Invalid baseline");
                        }
                    }
                    catch (final Exception e)
                    {
                        result.addError("Failed to process baseline");
                    }
                }
            }
            return result;
        }
    }

    /**
     * The system this extension belongs to; the baselines directory and proposed file names are
     * derived from it.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Supplies the analyzer results and the execution level behind the availability and permission
     * checks.
     */
    private final IAnalyzerController m_analyzerController;
    /**
     * Cached when the object is built, so a license change made later is not seen by this
     * instance.
     */
    private final boolean m_isLicensed;

    protected SystemDiffProvider(final SoftwareSystem softwareSystem, final IAnalyzerController analyzerController)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'SystemDiffProvider' must not be null";
        assert analyzerController != null : "Parameter 'analyzerController' of method 'SystemDiffProvider' must not be null";
        m_softwareSystem = softwareSystem;
        m_analyzerController = analyzerController;
        // Evaluated once, here; isLicensed only returns this stored value.
        m_isLicensed = m_analyzerController.isAnalyzerLicensed(CoreAnalyzerId.SYSTEM_DIFF);
    }

    @Override
    public IPathValidator getBaselineValidator()
    {
        // A new validator is returned on each call; it reads the system diff configuration when it
        // validates, not when it is created.
        return new BaselineFilePathValidator();
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    @Override
    public String getBaselineFileNameProposal()
    {
        // The proposal is the system name, an underscore, and the current time formatted for file
        // names.
        return m_softwareSystem.getName() + "_" + Iso8601DateFormat.formatDateAndTimeForFileName(new Date());
    }

    @Override
    public OperationResultWithOutcome<BaselineInfo> getBaselineInfo(final TFile baselineReport)
    {
        assert baselineReport != null : "Parameter 'baselineReport' of method 'getBaselineInfo' must not be null";

        try
        {
            final BaselineReader reader = new BaselineReader();
            // The reader's own result is returned as is, whether it succeeded or failed.
            return reader.read(baselineReport);
        }
        catch (final Exception e)
        {
            // An exception is turned into a failure result with an IO_EXCEPTION cause, so callers
            // get a result object in every case.
            final OperationResultWithOutcome<BaselineInfo> result = new OperationResultWithOutcome<>("Reading info for baseline " + baselineReport.getPath());
            result.addError(IOMessageCause.IO_EXCEPTION, e);
            return result;
        }
    }

    @Override
    public BaselinesDirectory getBaselinesDirectory()
    {
        // Walks the fixed chain Files, base directory, system directory, baselines directory; each
        // step expects that child to exist.
        return m_softwareSystem.getUniqueExistingChild(Files.class).getUniqueExistingChild(SoftwareSystemBaseDirectory.class)
                .getUniqueExistingChild(SoftwareSystemDirectory.class).getUniqueExistingChild(BaselinesDirectory.class);
    }

    public final IDiffElement getFirstDiffElement(final SoftwareSystemDiff softwareSystemDiff, final Element element)
    {
        assert softwareSystemDiff != null : "Parameter 'softwareSystemDiff' of method 'getFirstDiffElement' must not be null";
        assert element != null : "Parameter 'element' of method 'getFirstDiffElement' must not be null";

        // An IssueRank is unwrapped to its ranked element, so a ranking entry finds the same diff
        // entry as the element itself.
        final Element toMatch = element instanceof IssueRank ? ((IssueRank) element).getRankedElement() : element;
        return DiffProcess.findDiffFor(softwareSystemDiff, toMatch);
    }

    @Override
    public final IDiffElement getFirstDiffElement(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getDiffElements' must not be null";

        // Null when unlicensed or the analyzer has not finished; in that case the list is never
        // looked at.
        final SoftwareSystemDiff softwareSystemDiff = getSoftwareSystemDiff();
        if (softwareSystemDiff != null)
        {
            // List order matters: the first element that has a diff entry wins, and the elements
            // after it are not checked.
            for (final Element element : elements)
            {
                final IDiffElement diffElement = getFirstDiffElement(softwareSystemDiff, element);
                if (diffElement != null)
                {
                    return diffElement;
                }
            }
        }
        return null;
    }

    @Override
    public Set<NamedElement> getAddedCyclicElements(final List<CycleGroup> cycleGroups)
    {
        // The precondition requires a non-empty list; this holds only while assertions are
        // enabled.
        assert cycleGroups != null && !cycleGroups.isEmpty() : "Parameter 'cycleGroups' of method 'getAddedCyclicElements' must not be empty";

        final SoftwareSystemDiff softwareSystemDiff = getSoftwareSystemDiff();
        if (softwareSystemDiff != null)
        {
            final Set<NamedElement> namedElements = new THashSet<>();
            for (final CycleGroup nextCycleGroup : cycleGroups)
            {
                final IDiffElement diffElement = getFirstDiffElement(softwareSystemDiff, nextCycleGroup);
                if (diffElement != null)
                {
                    // A cycle group is expected to map to a CycleGroupIssueDiff; the cast below
                    // relies on that.
                    assert diffElement instanceof CycleGroupIssueDiff : "Wrong diff element type: " + diffElement.getClass().getCanonicalName();

                    final CycleGroupIssueDiff cycleDiff = (CycleGroupIssueDiff) diffElement;
                    // If the whole group is new, all its cyclic elements count as added. Otherwise
                    // only the members marked ADDED count. For example, a group with A and B in
                    // the baseline and A, B, C now contributes only C.
                    if (diffElement.getChange() == IDiffElement.Change.ADDED)
                    {
                        // The current side of each entry is collected, since added elements exist
                        // only in the current system.
                        namedElements.addAll(cycleDiff.getChildren(CyclicElementDiff.class).stream().map(e -> e.getCurrent()).collect(Collectors.toSet()));
                    }
                    else
                    {
                        namedElements.addAll(cycleDiff.getChildren(CyclicElementDiff.class).stream().filter(e -> e.getChange() == IDiffElement.Change.ADDED)
                                .map(e -> e.getCurrent()).collect(Collectors.toSet()));
                    }
                }
            }
            // Using a set merges elements that appear in several groups; the result is returned
            // read-only.
            return Collections.unmodifiableSet(namedElements);
        }
        // No finished diff gives an empty set rather than null.
        return Collections.emptySet();
    }

    protected final String createDefaultDiffFileName(final Date timestamp)
    {
        assert timestamp != null : "Parameter 'timestamp' of method 'createDefaultDiffFileName' must not be null";

        // For example, system "Core" gives "Core_diff_" followed by the formatted timestamp.
        return getSoftwareSystem().getName() + "_diff_" + Iso8601DateFormat.formatDateAndTimeForFileName(timestamp);
    }

    @Override
    public final String createDiffFileName(final String mainReportFileName, final Date timestamp)
    {
        assert timestamp != null : "Parameter 'timestamp' of method 'createDiffFileName' must not be null";

        // A null, empty or whitespace-only name falls back to the timestamped default. Otherwise
        // "report" becomes "report_diff", and the timestamp is unused.
        return (mainReportFileName == null || mainReportFileName.trim().length() <= 0) ? createDefaultDiffFileName(timestamp) : mainReportFileName
                + "_diff";
    }

    @Override
    public final AnalyzerConfigurationFile getSystemDiffAnalyzerConfigurationFile()
    {
        // Callers must check isLicensed first; the configuration file is only looked up for a
        // licensed analyzer.
        assert isLicensed() : "Not licensed";
        // The controller is fetched as an extension of the system here, not taken from the stored
        // field.
        final AnalyzerConfigurationFile configurationFile = getSoftwareSystem().getExtension(IAnalyzerController.class)
                .getAnalyzerConfigurationFile(CoreAnalyzerId.SYSTEM_DIFF);
        assert configurationFile != null : "Parameter 'configurationFile' of method 'getSistemDiffAnalyzerConfigurationFile' must not be null";
        return configurationFile;
    }

    protected final SystemDiffAnalyzerConfiguration getSystemDiffAnalyzerConfiguration()
    {
        assert isLicensed() : "Not licensed";

        final IAnalyzerController analyzerExtension = getSoftwareSystem().getExtension(IAnalyzerController.class);
        final AnalyzerConfiguration config = analyzerExtension.getConfiguration(CoreAnalyzerId.SYSTEM_DIFF);
        // The system-diff analyzer's configuration is expected to be a
        // SystemDiffAnalyzerConfiguration.
        assert config != null && config instanceof SystemDiffAnalyzerConfiguration : "Unexpected class in method 'getAnalyzerConfiguration': " + config;
        return (SystemDiffAnalyzerConfiguration) config;
    }

    @Override
    public final boolean isLicensed()
    {
        return m_isLicensed;
    }

    @Override
    public final TFile getActiveBaselineFile()
    {
        // Unlicensed gives null, which is the same as having no active baseline.
        return isLicensed() ? getSystemDiffConfiguration().getActiveBaselineFile() : null;
    }

    @Override
    public final boolean isSoftwareSystemDiffAvailable()
    {
        if (isLicensed())
        {
            // Only a FINISHED result counts; a missing result or any other state means no diff is
            // available.
            final AnalyzerResult result = m_analyzerController.getResultFor(CoreAnalyzerId.SYSTEM_DIFF);
            if (result != null && result.getState() == AnalyzerState.FINISHED)
            {
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public final SoftwareSystemDiff getSoftwareSystemDiff()
    {
        // Uses the same conditions as isSoftwareSystemDiffAvailable, so the two agree as long as
        // the controller's result does not change between the calls.
        if (isLicensed())
        {
            final AnalyzerResult result = m_analyzerController.getResultFor(CoreAnalyzerId.SYSTEM_DIFF);
            if (result != null && result.getState() == AnalyzerState.FINISHED)
            {
                return result.getUniqueChild(SoftwareSystemDiff.class);
            }
        }
        return null;
    }

    @Override
    public final boolean executesOnCurrentAnalyzerExecutionLevel()
    {
        // The diff runs only at the FULL execution level, and only when licensed.
        if (isLicensed() && m_analyzerController.getAnalyzerExecutionLevel() == AnalyzerExecutionLevel.FULL)
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isComputeAndSetBaslinePossible()
    {
        // Adds a third condition to the execution check: the software system must be clearable.
        if (isLicensed() && getSoftwareSystem().isClearable() && m_analyzerController.getAnalyzerExecutionLevel() == AnalyzerExecutionLevel.FULL)
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean mayBeActivated(final Baseline baseline)
    {
        assert baseline != null : "Parameter 'baseline' of method 'mayBeActivated' must not be null";

        if (isLicensed())
        {
            final TFile activeBaselineFile = getActiveBaselineFile();
            // Allowed when no baseline is active, or when this baseline is a different file from
            // the active one; activating the active baseline again is refused.
            return activeBaselineFile == null ? true : !FileUtility.refersToSameFile(activeBaselineFile, baseline.getFile());
        }
        return false;
    }

    @Override
    public final boolean mayBeDeactivated(final Baseline baseline)
    {
        if (isLicensed())
        {
            // This assertion sits inside the licensed branch, so a null baseline is not checked
            // when unlicensed.
            assert baseline != null : "Parameter 'baseline' of method 'mayBeDeactivated' must not be null";

            final TFile activeBaselineFile = getActiveBaselineFile();
            // Only the baseline that is currently active may be deactivated.
            return activeBaselineFile == null ? false : FileUtility.refersToSameFile(activeBaselineFile, baseline.getFile());
        }
        return false;
    }

    @Override
    public final Pair<String, String> getBaselineInfo()
    {
        if (isLicensed())
        {
            // Returns display text and canonical path, for example "base.xml (type 'X')". It falls
            // back to "Inactive" with a null path when unlicensed or when no baseline is set.
            final SystemDiffConfiguration diffConfiguration = getSystemDiffConfiguration();
            final TFile baseline = diffConfiguration.getActiveBaselineFile();
            if (baseline != null)
            {
                final StringBuilder info = new StringBuilder();
                info.append(baseline.getName());
                info.append(" (type '");
                info.append(diffConfiguration.getBaselineType().getPresentationName());
                info.append("')");

                return new Pair<>(info.toString(), FileUtility.getCanonicalFilePath(baseline));
            }
        }
        return new Pair<>("Inactive", null);
    }

    @Override
    public final MetricValueDiff getMetricDiff(final SoftwareSystemDiff systemDiff, final IMetricDescriptor metricDescriptor)
    {
        assert systemDiff != null : "Parameter 'systemDiff' of method 'getMetricDiff' must not be null";
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getMetricDiff' must not be null";

        // Null is returned when there is no metrics diff, when the metric is not at system level,
        // or when no entry matches.
        final MetricsDiff metricsDiff = systemDiff.getUniqueChild(MetricsDiff.class);
        if (metricsDiff == null)
        {
            return null;
        }

        if (metricDescriptor.getLevel() != CoreMetricLevel.SYSTEM)
        {
            return null;
        }

        for (final MetricValueDiff next : metricsDiff.getChildren(MetricValueDiff.class))
        {
            // Descriptors are compared by identity. Entries without a current value, such as
            // metrics present only in the baseline, are skipped.
            if (next.getCurrent() != null && next.getCurrent().getMetricDescriptor() == metricDescriptor)
            {
                return next;
            }
        }
        return null;
    }

    @Override
    public final String aboutToSaveFullSnapshot()
    {
        // Returns a warning when the active baseline lies outside the system's baselines
        // directory; null means there is nothing to warn about.
        final SystemDiffConfiguration configuration = getSystemDiffConfiguration();
        final TFile activeBaseline = configuration.getActiveBaselineFile();
        if (activeBaseline != null)
        {
            final BaselinesDirectory baselinesDirectory = m_softwareSystem.getUniqueExistingChild(Files.class)
                    .getSoftwareSystemFilesDirectory(BaselinesDirectory.class);
            assert baselinesDirectory != null : "'baselinesDirectory' of method 'saveSnapshot' must not be null";

            final TFile baselinesDir = baselinesDirectory.getFile();
            // A same-or-parent check, so a baseline in a subdirectory of the baselines directory
            // counts as inside it.
            if (!FileUtility.isDirSameOrParentOf(baselinesDir, activeBaseline))
            {
                return "The active '" + configuration.getBaselineType().getPresentationName()
                        + "' baseline is not located in the 'Baselines' directory!\n"
                        + "If you want to distribute the created snapshot, that baseline might not be accessible on other machines.";
            }
        }
        return null;
    }
}

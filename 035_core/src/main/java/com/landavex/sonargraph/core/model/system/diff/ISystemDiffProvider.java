/*
 * Extension contract for the service that manages baselines and system diffs. It covers licensing,
 * the active baseline file, the visible and hidden baseline directories, baseline validation and
 * file naming, and access to the computed software system diff and its metric diffs. It also
 * supplies issue lists for diff computation errors and for inaccessible system or local baselines,
 * plus the analyzer configuration file for diff analysis. Reading a baseline file yields a
 * BaselineInfo wrapped in an outcome result.
 */
package com.landavex.sonargraph.core.model.system.diff;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.BaselinesDirectory;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Pair;

import de.schlichtherle.truezip.file.TFile;

import java.util.Date;
import java.util.List;

public interface ISystemDiffProvider extends IExtension
    {
    boolean isLicensed();

    SystemDiffConfiguration getSystemDiffConfiguration();

    TFile getActiveBaselineFile();

    String aboutToSaveFullSnapshot();

    Pair<String, String> getBaselineInfo();

    boolean executesOnCurrentAnalyzerExecutionLevel();

    boolean isSoftwareSystemDiffAvailable();

    SoftwareSystemDiff getSoftwareSystemDiff();

    BaselinesDirectory getBaselinesDirectory();

    TFile getHiddenBaselinesDirectory();

    OperationResultWithOutcome<BaselineInfo> getBaselineInfo(TFile baselineFile);

    boolean mayBeActivated(Baseline baseline);

    boolean mayBeDeactivated(Baseline baseline);

    boolean isComputeAndSetBaslinePossible();

    String createDiffFileName(String prefix, Date date);

    AnalyzerConfigurationFile getSystemDiffAnalyzerConfigurationFile();

    List<Issue> getSystemDiffComputationErrorIssues();

    List<Issue> getSystemBaselineNotAccessibleIssues();

    List<Issue> getLocalBaselineNotAccessibleIssues();

    IPathValidator getBaselineValidator();

    String getBaselineFileNameProposal();

    List<BaselineInfo> getRecentlyUsedBaselineReports(BaselineType type);

    IDiffElement getFirstDiffElement(List<Element> selectedElements);

    /**
     * Takes the system diff as an argument, so callers can query a diff other than the one held by
     * the provider.
     */
    MetricValueDiff getMetricDiff(SoftwareSystemDiff softwareSystemDiff, IMetricDescriptor descriptor);
    }

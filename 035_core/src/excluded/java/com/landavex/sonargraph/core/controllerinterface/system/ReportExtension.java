/*
 * Declares a report extension that writes a report for a virtual model to a target file in one or
 * more formats. It also lists the metric levels on offer and checks, generates and deletes
 * report-related files. Report creation and metrics-file generation return an
 * OperationResultWithOutcome carrying the Report or the written TFile.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.report.Report;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ReportExtension extends IExtension
{
    /**
     * The chosen metric levels and the set of report formats are both passed in on each call,
     * together with a template name.
     */
    OperationResultWithOutcome<Report> createReport(IWorkerContext workerContext, IVirtualModel virtualModel, TFile targetFile, String templateName,
            List<IMetricLevel> levels, Set<Report.ReportFormat> formats);

    List<IMetricLevel> getReportLevels();

    boolean isValidReportFile(TFile file);

    /**
     * Takes a list of IMetricId values, the same type that getMetricsByCategory groups by
     * category.
     */
    OperationResultWithOutcome<TFile> generateMetricsFile(IWorkerContext workerContext, List<IMetricId> metricIds, TFile file);

    OperationResult deleteReport(TFile file);

    Map<IMetricCategory, List<IMetricId>> getMetricsByCategory();
}

package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ISystemDiffExtension extends ISystemDiffProvider
{
    /**
     * Computes the system diff from the given analyzer result; systemDiffCleared signals that the
     * diff was dropped.
     */
    void computeSystemDiff(final IWorkerContext workerContext, final AnalyzerResult result);

    void systemDiffCleared();

    /**
     * Create system diff report in HTML and CSV not null we need html (for deltas) & csv for value-logging (planning)
     *
     * @param workerContext not null
     * @param directory not null, where to save report to, if directory does not exists and cannot be created, error is returned.
     * @param formats not null, report formats to create
     * @param title the report title
     * @return OperationResult if the directory could not be created or in case another error occurs.
     */
    OperationResultWithOutcome<Map<IReport.Format, TFile>> createSystemDiffReport(final IWorkerContext workerContext, final TFile directory,
            final Set<IReport.Format> formats, String title);

    /**
     * Variant for an existing report: baseName names the output files, one per entry in fileTypes,
     * and the outcome maps each file type to its file.
     */
    OperationResultWithOutcome<Map<IFileType, TFile>> createSystemDiffReport(final IWorkerContext context, final IReport report, TFile directory, final String baseName,
    		final Set<IFileType> fileTypes, TFile userDataDirectory, String title);

    OperationResult deactivateBaseline(IWorkerContext context);

    /**
     * Computes a baseline and writes it under baselineLocation; the outcome is the written file,
     * and baselineFormat is the same BaselineType that setBaseline takes.
     */
    OperationResultWithOutcome<TFile> computeAndSetBaseline(IWorkerContext workerContext, String baselineName, TFile baselineLocation, String baselineDescription, BaselineType baselineFormat);

    /**
     * Open a baseline from a system or a diff output file.
     *
     * @param context not null
     * @param baselineType not null, the type of the baseline
     * @param baselineFile not null, the baseline file
     * @return operation result
     */
    OperationResult setBaseline(IWorkerContext context, BaselineType baselineType, TFile baselineFile);

    /**
     * Turns the baseline of the given type on or off; setBaseline is what replaces its file.
     */
    OperationResult enableBaseline(IWorkerContext context, BaselineType baselineType, boolean baselineEnabled);

    OperationResult deleteLocalBaselineConfiguration(IWorkerContext context);

    /**
     * baselineSystem is the system file to add; the outcome is the new Baseline entry.
     */
    OperationResultWithOutcome<Baseline> addBaseline(IWorkerContext context, TFile baselineSystem);

    /**
     * Removes every baseline in baselineList.
     */
    OperationResult deleteBaselines(IWorkerContext context, List<Baseline> baselineList);

}

/*
 * Declares the diff controller operations around baselines and reports: saving an analysis result,
 * checking whether a baseline exists, exporting reports, and creating, importing, writing, reading
 * and deleting baselines. Most operations take a worker context and report through an
 * OperationResult, some with an outcome.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.core.model.system.diff.Baseline;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface SystemDiffController extends ISystemDiffProvider
{
    void saveAnalysis(IWorkerContext workerContext, AnalyzerResult analyzerResult);

    boolean isBaselineAvailable();

    /**
     * Exports reports in several formats at once; the outcome maps each requested format to its
     * TFile.
     */
    OperationResultWithOutcome<Map<IReport.Format, TFile>> exportReports(IWorkerContext workerContext, TFile targetDirectory,
            Set<IReport.Format> formats, String fileName);

    /**
     * Exports a single report; besides the target directory and file name it takes an archive and
     * an entry name, and the outcome maps each file type to a TFile.
     */
    OperationResultWithOutcome<Map<IFileType, TFile>> exportReport(IWorkerContext workerContext, IReport report, TFile targetDirectory, String fileName,
            Set<IFileType> fileTypes, TFile archive, String entryName);

    OperationResult createBaseline(IWorkerContext workerContext);

    /**
     * nameToCheck and type are passed alongside the file to import; the outcome is a TFile.
     */
    OperationResultWithOutcome<TFile> importBaseline(IWorkerContext workerContext, String nameToCheck, TFile fileToImport, String description,
            BaselineType type);

    /**
     * runInBackground is passed by the caller, so the same call covers both foreground and
     * background writing.
     */
    OperationResult writeBaseline(IWorkerContext workerContext, TFile targetFile, boolean runInBackground, BaselineType baselineType);

    OperationResultWithOutcome<Baseline> readBaseline(IWorkerContext workerContext, TFile fileToRead);

    /**
     * Deletes every baseline in the list within one operation result.
     */
    OperationResult deleteBaselines(IWorkerContext workerContext, List<Baseline> baselinesToDelete);
}

/*
 * Fills a report command's input from a build report request and gathers what that command
 * returns. The command calls collect to obtain its settings: the report kind, the formats, the
 * output directory and file name, the HTML split limits, an optional baseline report, a timestamp
 * and context info. It later calls handleResult, which adds messages to a caller-owned
 * OperationResult, so the caller sees them there. getResult returns null until handleResult has
 * seen a successful result.
 */
package com.landavex.sonargraph.build.impl.report;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.build.api.ISonargraphBuild;
import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.core.command.system.ReportCommand;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.Set;

final class ReportCallbackHandler implements ReportCommand.ReportCallback
{
    private final ReportRequest reportRequest;
    private final Set<IReport.Format> convertedFormats;
    private final OperationResult reportResult;
    private final File baselineXmlReportFile;
    /**
     * Set only by a successful handleResult, so it stays null after a failure.
     */
    private CreateReportResult createReportResult;
    private final boolean isSystemDiffLicensed;

    ReportCallbackHandler(Set<IReport.Format> convertedFormats, ReportRequest reportRequest, File baselineXmlReportFile,
            boolean isSystemDiffLicensed, OperationResult reportResult)
    {
        this.reportRequest = reportRequest;
        this.convertedFormats = convertedFormats;
        this.baselineXmlReportFile = baselineXmlReportFile;
        this.isSystemDiffLicensed = isSystemDiffLicensed;
        this.reportResult = reportResult;
    }

    @Override
    public void handleResult(OperationResultWithOutcome<CreateReportResult> result)
    {
        assert result != null : "Parameter 'result' of method 'handleResult' must not be null"; //$NON-NLS-1$

        // Messages are copied whether or not the result succeeded, but the success flag is only
        // ever set to true here and is never cleared.
        reportResult.addMessagesFrom(result);
        if (result.isSuccess())
        {
            createReportResult = result.getOutcome();
            reportResult.setIsSuccess(true);
        }
    }

    public CreateReportResult getResult()
    {
        return createReportResult;
    }

    @Override
    public boolean collect(ReportCommand.ReportData data)
    {
        assert data != null : "Parameter 'data' of method 'collect' must not be null"; //$NON-NLS-1$

        // Only STANDARD and FULL pick a report from the data; any other type fails the assertion
        // below.
        if (reportRequest.getActualReportType() == ISonargraphBuild.ReportType.STANDARD)
        {
            data.setReport(data.getStandardReport());
        }
        else if (reportRequest.getActualReportType() == ISonargraphBuild.ReportType.FULL)
        {
            data.setReport(data.getFullReport());
        }
        else
        {
            assert false : "Unsupported type: " + reportRequest.getActualReportType().name(); //$NON-NLS-1$
        }

        data.setFormats(convertedFormats);
        data.setOutputDirectory(new TFile(reportRequest.getActualReportDirectory()));
        data.setReportFileName(reportRequest.getReportFileName());
        data.setElementCountToSplitHtmlReport(reportRequest.getElementCountToSplitHtmlReport());
        data.setMaxElementCountForHtmlDetailsPage(reportRequest.getMaxElementCountForHtmlDetailsPage());
        data.setSplitByModule(reportRequest.isSplitByModule());
        // The baseline file and the diff-license flag are passed only together, and only when a
        // baseline was supplied.
        if (baselineXmlReportFile != null)
        {
            data.setBaselineReportFile(new TFile(baselineXmlReportFile));
            data.setSystemDiffLicensed(isSystemDiffLicensed);
        }

        data.setTimestamp(reportRequest.getActualTimestamp());
        data.setContextInfo(reportRequest.getContextInfo());

        // Returns true on every path.
        return true;
    }
}

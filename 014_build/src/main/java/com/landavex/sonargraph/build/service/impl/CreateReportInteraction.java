/*
 * Bridges a build-side report request to the report command. collect copies the request's settings
 * into the command's interaction data, and handleResult records what the command produced.
 * Messages from the command are added to the OperationResult handed in by the caller. The produced
 * CreateReportResult can then be read back through getCreateReportResult.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.build.api.ReportRequest;
import com.landavex.sonargraph.core.command.system.CreateReportCommand;
import com.landavex.sonargraph.core.model.report.CreateReportResult;
import com.landavex.sonargraph.core.model.report.IReport;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.Set;

final class CreateReportInteraction implements CreateReportCommand.IReportInteraction
{
    private final ReportRequest m_reportRequest;
    private final Set<IReport.Format> m_convertedFormats;
    private final OperationResult m_reportResult;
    private final File m_baselineXmlReportFile;
    /**
     * Stays null until handleResult receives a successful result.
     */
    private CreateReportResult m_createReportResult;
    private final boolean m_isSystemDiffLicensed;

    CreateReportInteraction(Set<IReport.Format> convertedFormats, ReportRequest reportRequest, File baselineXmlReportFile, boolean isSystemDiffLicensed,
            OperationResult reportResult)
    {
        m_reportRequest = reportRequest;
        m_convertedFormats = convertedFormats;
        m_baselineXmlReportFile = baselineXmlReportFile;
        m_isSystemDiffLicensed = isSystemDiffLicensed;
        m_reportResult = reportResult;
    }

    @Override
    public void handleResult(OperationResultWithOutcome<CreateReportResult> result)
    {
        assert result != null : "Parameter 'result' of method 'handleResult' must not be null";
        // Messages are copied whether or not the command succeeded; on failure, the success flag
        // of m_reportResult is left as the caller set it.
        m_reportResult.addMessagesFrom(result);
        if (result.isSuccess())
        {
            m_createReportResult = result.getOutcome();
            m_reportResult.setIsSuccess(true);
        }
    }

    public CreateReportResult getCreateReportResult()
    {
        return m_createReportResult;
    }

    @Override
    public boolean collect(CreateReportCommand.ReportInteractionData data)
    {
        assert data != null : "Parameter 'data' of method 'collect' must not be null";
        // STANDARD uses the data's standard metric levels and FULL uses all available ones. Any
        // other type trips the assertion, and with assertions disabled no levels are set.
        if (m_reportRequest.getActualReportType() == ReportRequest.ReportType.STANDARD)
        {
            data.setMetricLevels(data.getStandardLevels());
        }
        else if (m_reportRequest.getActualReportType() == ReportRequest.ReportType.FULL)
        {
            data.setMetricLevels(data.getAvailableLevels());
        }
        else
        {
            assert false : "Unsupported type: " + m_reportRequest.getActualReportType().name();
        }

        data.setReportFormats(m_convertedFormats);
        // The directory, and the baseline file below, are wrapped in TrueZIP TFile objects before
        // being handed over.
        data.setReportDirectory(new TFile(m_reportRequest.getActualReportDirectory()));
        data.setReportFileName(m_reportRequest.getReportFileName());
        data.setElementCountToSplitHtmlReport(m_reportRequest.getElementCountToSplitHtmlReport());
        data.setMaxElementCountForHtmlDetailsPage(m_reportRequest.getMaxElementCountForHtmlDetailsPage());
        data.setSplitByModule(m_reportRequest.isSplitByModule());
        if (m_baselineXmlReportFile != null)
        {
            data.setBaselineXmlReportFile(new TFile(m_baselineXmlReportFile));
            data.setSystemDiffLicensed(m_isSystemDiffLicensed);
        }
        data.setTimestamp(m_reportRequest.getActualTimestamp());
        data.setReportDescription(m_reportRequest.getContextInfo());
        // Always returns true after filling the data.
        return true;
    }

}

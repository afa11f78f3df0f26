/*
 * Holds at most one loaded report. Each load first clears the previous system, reads the stream
 * through ReportReader, and keeps the new system only if the read reported no error.
 * getSoftwareSystem and createSystemInfoProcessor assume a successful load has already happened.
 * File loads use the report file's parent directory as the base directory.
 */
package com.landavex.sonargraph.integration.access.controller;

import com.landavex.sonargraph.integration.access.foundation.Result;
import com.landavex.sonargraph.integration.access.foundation.ResultWithOutcome;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.internal.SoftwareSystemImpl;
import com.landavex.sonargraph.integration.access.persistence.ReportReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SonargraphSystemController implements ISonargraphSystemController
{
    /**
     * Null before any load and after a failed one.
     */
    private SoftwareSystemImpl m_softwareSystem;

    SonargraphSystemController()
    {
        super();
    }

    @Override
    public Result loadSystemReport(final File systemReportFile)
    {
        assert systemReportFile != null : "Parameter 'systemReportFile' of method 'loadSystemReport' must not be null";

        final Result result = new Result("Load report '" + systemReportFile.getAbsolutePath() + "'");
        // The system is cleared first so that a failed load never leaves an older report visible.
        m_softwareSystem = null;
        // A missing or unreadable file fails early with an error message instead of an exception.
        if (!systemReportFile.canRead())
        {
            result.addError(Result.StandardCause.IO_EXCEPTION, "Cannot read file '" + systemReportFile.getAbsolutePath() + "'");
            return result;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(systemReportFile)))
        {
            // The absolute file is used so that a bare relative name still has a parent directory.
            result.addMessagesFrom(load(in, systemReportFile.getAbsoluteFile().getParentFile()));
        }
        catch (final IOException e)
        {
            result.addError(Result.StandardCause.IO_EXCEPTION, e);
        }
        return result;
    }

    @Override
    public Result loadSystemReport(final InputStream systemReport, final File baseDirectory)
    {
        assert systemReport != null : "Parameter 'systemReport' of method 'loadSystemReport' must not be null";
        final Result result = new Result("Load report from stream");
        m_softwareSystem = null;
        // The caller owns this stream; it is not closed here.
        result.addMessagesFrom(load(systemReport, baseDirectory));
        return result;
    }

    private Result load(final InputStream in, final File baseDirectory)
    {
        final ResultWithOutcome<SoftwareSystemImpl> readResult = new ReportReader().read(in, baseDirectory);
        // Only a read without error-level messages sets the system; warnings alone still count as
        // success.
        if (readResult.isSuccess())
        {
            m_softwareSystem = readResult.getOutcome();
        }
        // The reader's own result is returned so that its messages merge into the caller's result.
        return readResult;
    }

    @Override
    public ISoftwareSystem getSoftwareSystem()
    {
        // With assertions disabled, this returns null when nothing has been loaded.
        assert m_softwareSystem != null : "No report loaded";
        return m_softwareSystem;
    }

    @Override
    public ISystemInfoProcessor createSystemInfoProcessor()
    {
        assert m_softwareSystem != null : "No report loaded";
        return new SystemInfoProcessor(m_softwareSystem);
    }
}

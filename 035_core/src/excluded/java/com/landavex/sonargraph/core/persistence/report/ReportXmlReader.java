/*
 * Checks whether a report file can be loaded as a software system report through the JAXB adapter
 * supplied by the parent access class. The constructor fixes the file, and validate opens it,
 * gathers validation events and I/O errors in one operation result, and turns that result into a
 * boolean.
 */
package com.landavex.sonargraph.core.persistence.report;

import com.landavex.foundation.file.JaxbAdapter;
import com.landavex.foundation.file.ValidationEventHandlerImpl;
import com.landavex.foundation.utilities.IOMessageCause;
import com.landavex.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;

import javax.xml.bind.JAXBElement;

public class ReportXmlReader extends AbstractReportXmlAccess
{
    private final TFile m_reportFile;

    public ReportXmlReader(final TFile reportFile)
    {
        assert reportFile != null : "Parameter 'reportFile' of method 'ReportXmlReader' must not be null";
        assert reportFile.exists() && reportFile.canRead() : "Report file '" + reportFile.getAbsolutePath() + "' does not exist or is not readable";
        m_reportFile = reportFile;

    }

    public boolean validate()
    {
        final JaxbAdapter<JAXBElement<XsdSoftwareSystemReport>> jaxbAdapter = createJaxbAdapter();

        final OperationResult validationResult = new OperationResult("validate XML report");
        ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(validationResult);

        JAXBElement<XsdSoftwareSystemReport> report = null;

        try (BufferedInputStream in = new BufferedInputStream(new TFileInputStream(m_reportFile)))
        {
            report = jaxbAdapter.load(in, eventHandler);
        }
        catch (final IOException ex)
        {
            validationResult.addError(IOMessageCause.IO_EXCEPTION, ex);
        }
        finally
        {
            // Schema events reported through the handler and a caught I/O error both mark the
            // result as failed, and either case adds a wrong-format error and returns false.
            if (validationResult.isFailure())
            {
                validationResult.addError(IOMessageCause.WRONG_FORMAT, "Report is corrupt");
                return false;
            }
        }
        // A load with no recorded failure counts as valid only if it actually produced a report.
        if (report != null)
        {
            return true;
        }
        return false;
    }
}

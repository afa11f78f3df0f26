/*
 * Checks an export meta-data file and gathers every problem in an OperationResult instead of
 * throwing. The constructor keeps the file, and validate() streams it into the JAXB adapter built
 * by the base class.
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

public class ExportMetaDataXmlReader extends AbstractExportMetaDataXmlAccess<JAXBElement<XsdExportMetaData>>
{
    private final TFile m_metaDataFile;

    public ExportMetaDataXmlReader(final TFile metaDataFile)
    {
        // These checks run only when assertions are enabled, so otherwise a missing file shows up
        // later as an I/O error.
        assert metaDataFile != null : "Parameter 'metaDataFile' of method 'ReportXmlReader' must not be null";
        assert metaDataFile.exists() && metaDataFile.canRead() : "Meta-Data file '" + metaDataFile.getAbsolutePath()
                + "' does not exist or is not readable";

        m_metaDataFile = metaDataFile;
    }

    public OperationResult validate()
    {
        final JaxbAdapter<JAXBElement<XsdExportMetaData>> jaxbAdapter = createJaxbAdapter();

        final OperationResult validationResult = new OperationResult("validate XML export of metric meta-data");

        // The handler is given validationResult, so events raised during loading land in the same
        // result.
        final ValidationEventHandlerImpl eventHandler = new ValidationEventHandlerImpl(validationResult);

        try
        {
            // Try-with-resources closes both streams even if loading throws.
            try (final BufferedInputStream in = new BufferedInputStream(new TFileInputStream(m_metaDataFile)))
            {
                jaxbAdapter.load(in, eventHandler);
            }
        }
        catch (final IOException ex)
        {
            validationResult.addError(IOMessageCause.IO_EXCEPTION, ex);
        }
        finally
        {
            // The finally block runs after success or an I/O error, so any failure gets one extra
            // WRONG_FORMAT error.
            if (validationResult.isFailure())
            {
                validationResult.addError(IOMessageCause.WRONG_FORMAT, "Report is corrupt");
            }
        }

        return validationResult;
    }
}

/*
 * Reads the basic configuration of one C# project file by running a SAX parse with a
 * CSharpVisualStudioFileConfigProcessor, which writes into a fresh info object and reports
 * problems into the same result that read returns. The processor may end the parse early by
 * throwing InfoRetrievedException; read logs that at debug level and treats it as a normal finish.
 * Parser setup, SAX and I/O failures instead add an error to the result. The info becomes the
 * outcome only when the result does not report failure.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectBasicConfigurationInfo;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

/**
 * Reads the basic configuration (project file type, assembly name, default configuration) of a C#
 * project file with a CSharpVisualStudioFileConfigProcessor. The processor ends the parse early
 * with an InfoRetrievedException once it has what the processing type asks for.
 */
public final class CSharpProjectFileConfigurationReader
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpProjectFileConfigurationReader.class);

    /**
     * Fixed at construction. Each read call opens the file again, so one reader can serve several
     * reads with different processing types.
     */
    private final TFile m_file;

    public CSharpProjectFileConfigurationReader(final TFile file)
    {
        assert file != null : "Parameter 'file' of method 'CSharpProjectFileConfigurationReader' must not be null";
        m_file = file;
    }

    public OperationResultWithOutcome<VsProjectBasicConfigurationInfo> read(final CSharpVisualStudioFileConfigProcessor.ProcessingType processingType)
    {
        assert processingType != null : "Parameter 'processingType' of method 'read' must not be null";

        final OperationResultWithOutcome<VsProjectBasicConfigurationInfo> result = new OperationResultWithOutcome<>(
                "Reading configuration of C# project file '" + m_file.getName() + "'");
        final VsProjectBasicConfigurationInfo info = new VsProjectBasicConfigurationInfo();

        try (InputStream input = new TFileInputStream(m_file))
        {
            // A new factory and parser are made on every call, so no parser state carries over
            // between reads. The processor receives info and result and fills both during the
            // parse.
            SAXParserFactory.newInstance().newSAXParser().parse(input, new CSharpVisualStudioFileConfigProcessor(info, result, processingType));
        }
        catch (final CSharpVisualStudioFileConfigProcessor.InfoRetrievedException e)
        {
            LOGGER.debug("Configuration of '{}' retrieved", m_file.getName());
        }
        catch (final ParserConfigurationException | SAXException | IOException e)
        {
            LOGGER.error("Failed to read project file '" + m_file.getAbsolutePath() + "'", e);
            result.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, "Failed to read project file '" + m_file.getAbsolutePath() + "': "
                    + e.getMessage());
        }

        // Reached after either catch path as well as after a complete parse. When the result
        // reports failure no outcome is set, so callers must check the result before reading the
        // outcome.
        if (!result.isFailure())
        {
            result.setOutcome(info);
        }
        return result;
    }
}

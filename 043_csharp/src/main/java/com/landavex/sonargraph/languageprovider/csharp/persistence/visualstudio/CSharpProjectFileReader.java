/*
 * Reads one project file by streaming it through a SAX parser whose handler, a
 * CSharpVisualStudioFileProcessor, fills a VsProjectImportModuleDto and reports problems into the
 * same result object. Parser setup, SAX and I/O exceptions are logged and turned into a
 * VS_PROJECT_FILE_PROCESSING_FAILED error, and the dto becomes the outcome only if the result does
 * not report failure.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.visualstudio;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.VsProjectImportModuleDto;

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
 * Built-in reader of a C# project file: the file is parsed with a CSharpVisualStudioFileProcessor
 * into a VsProjectImportModuleDto, no build executable is run.
 */
public final class CSharpProjectFileReader
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpProjectFileReader.class);

    private final TFile m_file;
    private final TFile m_solutionDir;

    /**
     * The solution directory may be null.
     */
    public CSharpProjectFileReader(final TFile file, final TFile solutionDir)
    {
        assert file != null : "Parameter 'file' of method 'CSharpProjectFileReader' must not be null";
        m_file = file;
        // Stored as given, null included, and passed unchecked into the dto.
        m_solutionDir = solutionDir;
    }

    /**
     * The outcome is set only when the processor reported no error.
     */
    public OperationResultWithOutcome<VsProjectImportModuleDto> read()
    {
        final OperationResultWithOutcome<VsProjectImportModuleDto> result = new OperationResultWithOutcome<>("Reading C# project file '"
                + m_file.getName() + "'");
        // Created before parsing so that the handler fills this same instance in place.
        final VsProjectImportModuleDto dto = new VsProjectImportModuleDto(m_file, m_solutionDir);

        try (InputStream input = new TFileInputStream(m_file))
        {
            // A new factory with default settings is built on every call; the handler also
            // receives the result, so errors it adds prevent the outcome from being set below.
            SAXParserFactory.newInstance().newSAXParser().parse(input, new CSharpVisualStudioFileProcessor(dto, result));
        }
        catch (final ParserConfigurationException | SAXException | IOException e)
        {
            LOGGER.error("Failed to read project file '" + m_file.getAbsolutePath() + "'", e);
            result.addError(CSharpCauses.VS_PROJECT_FILE_PROCESSING_FAILED, "Failed to read project file '" + m_file.getAbsolutePath() + "': "
                    + e.getMessage());
        }

        // A failure recorded by the handler or by the catch block leaves the partly filled dto
        // unused and the outcome unset.
        if (!result.isFailure())
        {
            result.setOutcome(dto);
        }
        return result;
    }
}

package com.landavex.sonargraph.languageprovider.csharp.persistence.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads and writes the additional MSBuild options from and to file 'sonargraph-msbuild.properties'.
 */
public final class MsBuildOptionsPersistence
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MsBuildOptionsPersistence.class);

    public static final String MSBUILD_PROPERTIES = "sonargraph-msbuild.properties";

    private final TFile m_file;

    public static enum Mode
    {
        CREATE_IF_NOT_EXIST,
        DO_NOT_CREATE;
    }

    public MsBuildOptionsPersistence(TFile parentDir)
    {
        assert parentDir != null : "Parameter 'parentDir' of method 'MsBuildPropertyPersistence' must not be null";
        m_file = new TFile(parentDir, MSBUILD_PROPERTIES);

    }

    /**
     * Returns the option lines from the file. A missing file yields an empty list, and with
     * CREATE_IF_NOT_EXIST the file is first written holding only the comment header. If reading or
     * writing fails, the result carries an error and no outcome is set.
     */
    public OperationResultWithOutcome<List<String>> getOptions(Mode mode)
    {
        LOGGER.debug("Reading MSBuild options from {}", m_file);

        final OperationResultWithOutcome<List<String>> result = new OperationResultWithOutcome<>("Reading MSBuild options from " + m_file);

        if (!m_file.exists())
        {
            if (mode == Mode.CREATE_IF_NOT_EXIST)
            {
                final StringBuilder content = new StringBuilder();
                content
                        .append("# Additional properties that are used by Sonargraph when executing MSBuild.\n# Properties need to be specified in the format \"/p:<key>=<value>\", each property in a separate line.\n");
                try
                {
                    // The created file holds only '#' lines, so reading it later gives the same
                    // empty list returned here.
                    FileUtility.writeFileContent(content.toString(), m_file);
                    result.setOutcome(Collections.emptyList());
                }
                catch (final IOException ex)
                {
                    result.addError(IOMessageCause.IO_EXCEPTION, ex);
                }
            }
            else
            {
                result.setOutcome(Collections.emptyList());
            }

            return result;
        }

        final List<String> options = new ArrayList<String>();

        try
        {
            for (final String next : FileUtility.getFileLinesWithoutLineBreaks(m_file))
            {
                // Lines are trimmed before the '#' check, so indented comment lines are skipped as
                // well. Blank lines are not skipped and come back as empty strings.
                final String trimmed = next.trim();
                if (!trimmed.startsWith("#"))
                {
                    options.add(trimmed);
                }
            }

            result.setOutcome(options);
        }
        catch (final IOException ex)
        {
            result.addError(IOMessageCause.IO_EXCEPTION, ex);
        }

        return result;
    }

    public TFile getFile()
    {
        return m_file;
    }

    /**
     * This header is put in front of every write. Each of its lines starts with '#', so getOptions
     * never returns it as an option.
     */
    private static final String INTRO = "# Additional properties that are used by Sonargraph when executing MSBuild.\n# Properties need to be specified in the format \"/p:<key>=<value>\", each property in a separate line.\n";

    public OperationResult writeOptions(String content)
    {
        assert content != null : "Parameter 'content' of method 'writeOptions' must not be null";
        final OperationResult result = new OperationResult("Saving MSBuild options to " + m_file);
        // The content is appended after the header as given, so it must bring its own line breaks,
        // one option per line.
        final String includingIntro = INTRO + content;
        try
        {
            FileUtility.writeFileContent(includingIntro, new TFile(m_file));
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.FAILED_TO_WRITE_FILE, e);
        }

        return result;
    }
}

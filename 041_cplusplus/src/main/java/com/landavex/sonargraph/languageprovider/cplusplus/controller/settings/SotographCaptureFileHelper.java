/*
 * Reads a capture file of compiler command lines and turns the compile commands into DirectoryBean
 * trees through a SourceBeanFactory. Each accepted line is also echoed into the caller's buffer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SotographCaptureFileHelper implements ICaptureConstants
{
    private final static Logger LOGGER = LoggerFactory.getLogger(SotographCaptureFileHelper.class);

    @SuppressWarnings("resource")
    public static List<DirectoryBean> importCommandFile(TFile captureFile, StringBuilder buffer)
    {
        assert captureFile != null : "Parameter 'captureFile' of method 'importCommandFile' must not be null";

        SourceBeanFactory factory = new SourceBeanFactory();
        try (BufferedReader reader = new BufferedReader(new FileReader(captureFile)))
        {
            String line;

            while ((line = reader.readLine()) != null)
            {
                line = line.trim();

                // Blank lines and lines starting with '#' are comments and are skipped.
                if (line.isEmpty() || line.startsWith("#"))
                {
                    continue;
                }

                List<String> words = StringUtility.parseQuotedLineIntoWords(line);

                // Only commands containing a separate "-c" word count as compile steps; link and
                // other commands are ignored.
                if (!words.contains("-c"))
                {
                    continue;
                }

                // The line goes into the buffer before processCommand runs, so the buffer also
                // shows commands that the factory rejects or finds duplicated.
                buffer.append(line).append('\n');
                // Relative items in each command are resolved against the capture file's
                // directory.
                factory.processCommand(captureFile.getParentFile(), words);
            }
        }
        catch (IOException e)
        {
            LOGGER.error("Problem reading " + captureFile.getPath(), e);
            // Returns null on a read failure, so callers have to tell null apart from an empty
            // list.
            return null;
        }

        return factory.getRootDirectories();
    }
}

/*
 * Reads one capture file line by line and turns each compile line into a list of words, passed to
 * a SourceBeanFactory together with the directory the command ran in. A line is split on "&&": a
 * leading "cd" segment sets the directory, relative to the capture file's folder unless it is
 * absolute, and the last segment is taken as the compile command. Only commands containing a "-c"
 * word are passed on. readData reports whether at least one line was accepted, and logs a read
 * failure and adds it to the result.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaptureFileData
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CaptureFileData.class);

    private final TFile m_captureFile;

    public CaptureFileData(TFile captureFile)
    {
        assert captureFile != null : "Parameter 'captureFile' of method 'CaptureFileData' must not be null";
        m_captureFile = captureFile;
    }

    private TFile getBaseDirectory()
    {
        return m_captureFile.getParentFile();
    }

    /**
     * On Windows a path starting with "\" or "/" also counts as absolute, even though it has no
     * drive letter.
     */
    private boolean isAbsolute(TFile file)
    {
        if (file.isAbsolute())
        {
            return true;
        }
        if (Platform.isWindows())
        {
            final String path = file.getPath();
            if (path.startsWith("\\") || path.startsWith("/"))
            {
                return true;
            }
        }
        return false;
    }

    public boolean readData(OperationResult result, SourceBeanFactory factory)
    {
        String line;
        int entries = 0;
        final TFile baseDir = getBaseDirectory();
        try (BufferedReader reader = new BufferedReader(new FileReader(m_captureFile)))
        {
            while ((line = reader.readLine()) != null)
            {
                // Example: "cd build && gcc -c a.c" gives dir = <capture folder>/build and compile
                // command "gcc -c a.c". Any middle segments are ignored, "cd" is honoured only in
                // the first segment, and a line without "&&" runs in the capture file's folder.
                final String[] commands = line.split("&&");
                TFile dir = baseDir;
                String compileCommand;
                if (commands.length > 1)
                {
                    final String firstCommand = commands[0].trim();
                    if (firstCommand.startsWith("cd "))
                    {
                        // substring(3) strips the leading "cd ".
                        final String dirName = firstCommand.substring(3).trim();
                        final TFile dirFile = new TFile(dirName);
                        if (isAbsolute(dirFile))
                        {
                            dir = dirFile;
                        }
                        else
                        {
                            dir = new TFile(baseDir, dirName);
                        }
                    }
                    compileCommand = commands[commands.length - 1];
                }
                else
                {
                    compileCommand = commands[0];
                }

                final List<String> parts = StringUtility.parseQuotedLineIntoWords(compileCommand.trim());

                // "-c" must be a whole word of the command; lines without it are skipped.
                if (parts.contains("-c"))
                {
                    // The working directory becomes the first word, as "capture_cwd=" followed by
                    // the normalized absolute directory.
                    parts.add(0, "capture_cwd=" + dir.getNormalizedAbsolutePath());

                    if (factory.processCommand(m_captureFile.getParentFile(), parts))
                    {
                        entries++;
                    }
                }

            }
        }
        catch (IOException e)
        {
            final String msg = String.format("Cannot read capture file '%s'", m_captureFile.getPath());
            LOGGER.error(msg, e);
            result.addError(IOMessageCause.READ_ERROR, msg);
            return false;
        }

        // A file with no accepted line, including an empty one, returns false without adding any
        // error.
        if (entries == 0)
        {
            return false;
        }
        return true;
    }
}

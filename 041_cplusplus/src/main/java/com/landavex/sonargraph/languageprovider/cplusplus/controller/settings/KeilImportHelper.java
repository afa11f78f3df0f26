/*
 * Builds a C/C++ source tree from a Keil project by scanning the project file's directory for Keil
 * batch fragment files. The static entry point creates a helper and scans, then returns the root
 * directories that the shared SourceBeanFactory collected. Each fragment becomes one command word
 * list, starting with a working-directory capture marker and "cc", that is fed to the factory.
 * Every non-empty trimmed line read is also appended to the caller's buffer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.controller.system.LanguageProvider;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.DirectoryBean;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class KeilImportHelper implements DirectoryScanner.IFileConsumer, ICaptureConstants
{
    private final static Logger LOGGER = LoggerFactory.getLogger(KeilImportHelper.class);
    private final SourceBeanFactory m_factory = new SourceBeanFactory();
    private final String m_rootDir;
    private final StringBuilder m_buffer;

    private KeilImportHelper(TFile keilProjectFile, StringBuilder buffer)
    {
        TFile projectDir = keilProjectFile.getParentFile();
        assert projectDir != null : "Keil project file should have a parent";
        // Every fragment's command gets this normalized project directory as its working
        // directory.
        m_rootDir = projectDir.getNormalizedAbsolutePath();
        m_buffer = buffer;
    }

    private List<DirectoryBean> doImport(TFile keilProjectFile)
    {
        DirectoryScanner scanner = new DirectoryScanner(LanguageProvider.getIgnoreDirectories(), false);
        // The scan starts at the same directory whose path is stored in m_rootDir, skipping the
        // language provider's ignore directories.
        scanner.scan(keilProjectFile.getParentFile(), this);
        return m_factory.getRootDirectories();
    }

    public static List<DirectoryBean> importKeilProject(TFile keilProjectFile, StringBuilder buffer)
    {
        assert keilProjectFile != null : "Parameter 'keilProjectFile' of method 'importKeilProject' must not be null";

        KeilImportHelper helper = new KeilImportHelper(keilProjectFile, buffer);
        return helper.doImport(keilProjectFile);
    }

    @Override
    public IFileType accepts(TFile file)
    {
        // Files with any other extension get null instead of a file type.
        return CPlusPlusFileType.KEIL_BATCH_FRAGMENT.hasExtension(FileUtility.getExtension(file)) ? CPlusPlusFileType.KEIL_BATCH_FRAGMENT
                : null;
    }

    @Override
    public void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
    {
        try (BufferedReader reader = new BufferedReader(new FileReader(file)))
        {
            List<String> words = new ArrayList<>();
            // The word list mimics a single "cc" call run in the project directory, so all lines
            // of one fragment become arguments of that one command.
            words.add(CAPTURE_CWD + m_rootDir);
            words.add("cc");

            String line;
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();

                // Blank lines add neither words nor buffer output.
                if (!line.isEmpty())
                {
                    words.addAll(StringUtility.parseQuotedLineIntoWords(line));
                    m_buffer.append(line).append('\n');
                }
            }

            // This runs even for an empty fragment, with just the two leading words.
            m_factory.processCommand(file.getParentFile(), words);
        }
        catch (IOException e)
        {
            // On a read error the fragment is skipped entirely, because processCommand is never
            // reached, though lines read before the error stay in the buffer.
            LOGGER.error("Problem while reading Keil batch fragment file " + file.getNormalizedPath(), e);
        }
    }
}

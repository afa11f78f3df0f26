/*
 * Stores the chosen go executable path in a properties file inside a given settings directory, and
 * falls back to GoLocator's search when no path is stored. The constructor loads that file if it
 * can be read. setGoFile updates the in-memory properties, then either writes them out or deletes
 * the file when nothing is left. getGoFile returns the stored path, and on a successful search it
 * also stores the located path, so later calls skip the search. A nested validator checks a
 * user-entered path for being non-empty, a file, executable and correctly named for the platform.
 */
package com.landavex.sonargraph.languageprovider.go.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.go.model.system.IGoSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoSettingsExtension extends Extension implements IGoSettingsProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GoSettingsExtension.class);

    private static final String SETTINGS_FILE_NAME = "GoSettings.properties";
    private static final String GO_PATH = "GO_PATH"; // name in properties file

    /**
     * Directory holding the settings file; the constructor asserts it is an existing directory, so
     * callers must create it first.
     */
    private final TFile m_goSettingsDir;
    private final Properties m_settings = new Properties();

    public GoSettingsExtension(TFile goSettingsDir)
    {
        assert goSettingsDir != null && goSettingsDir.isDirectory();

        m_goSettingsDir = goSettingsDir;

        final var settingsFile = getSettingsFile();
        // With no readable file the properties stay empty, so getGoFile falls back to searching. A
        // read error is only logged.
        if (settingsFile.canRead())
        {
            try (var reader = new BufferedReader(new FileReader(settingsFile)))
            {
                m_settings.load(reader);
            }
            catch (final IOException e)
            {
                LOGGER.error("Cannot read Go settings file: ", e);
            }
        }
    }

    private TFile getSettingsFile()
    {
        return new TFile(m_goSettingsDir, SETTINGS_FILE_NAME);
    }

    @Override
    public void setGoFile(TFile goExeFile)
    {
        // A null argument clears the stored path instead of storing anything.
        if (goExeFile == null)
        {
            m_settings.remove(GO_PATH);
        }
        else
        {
            m_settings.put(GO_PATH, goExeFile.getNormalizedAbsolutePath());
        }

        // GO_PATH is the only key this class writes, so clearing it leaves the properties empty
        // unless the loaded file held other keys. An empty map deletes the file rather than saving
        // an empty one, and an IOException from the delete is discarded.
        if (m_settings.isEmpty())
        {
            try
            {
                getSettingsFile().rm();
            }
            catch (IOException ex)
            {
            }
        }
        else
        {
            try (var writer = new BufferedWriter(new FileWriter(getSettingsFile())))
            {
                m_settings.store(writer, "Go Settings");
            }
            catch (IOException ex)
            {
                LOGGER.error("failed to save Go settings: ", ex);
            }
        }
    }

    @Override
    public TFile getGoFile()
    {
        // A stored path is returned as it is, without checking that the file still exists.
        var path = m_settings.getProperty(GO_PATH);
        TFile goFile = null;
        if (path == null)
        {
            // Searched only when nothing is stored; a hit is persisted through setGoFile, so the
            // PATH search runs at most until the first success.
            path = GoLocator.locateGoExecutable();
            if (path != null)
            {
                goFile = new TFile(path);
                this.setGoFile(goFile); // saves the path in the settings file
            }
        }
        else
        {
            goFile = new TFile(path);
        }
        return goFile;
    }

    private static class GoExeValidator implements IPathValidator
    {
        @Override
        public PathType getType()
        {
            return PathType.FILE;
        }

        @Override
        public ValidationResult isValid(TFile currentInput, TFile newInput)
        {
            // The constructor argument records whether the new input differs from the current one;
            // errors are added separately below.
            final var result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
            // Checks run in order and return at the first failure, so the name check is reached
            // only for an existing executable file.
            if (newInput == null || newInput.getPath().isEmpty())
            {
                result.addError("Must not be empty");
                return result;
            }

            // make sure exists, is a file and is executable
            if (!newInput.isFile())
            {
                result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not a file.");
                return result;
            }
            if (!newInput.canExecute())
            {
                result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not executable.");
                return result;
            }

            // make sure name is "go.exe" on windows or "go" otherwise
            if (Platform.isWindows())
            {
                // The comparison ignores case, so GO.EXE passes on Windows, and Go passes
                // elsewhere.
                if (!newInput.getName().equalsIgnoreCase("go.exe"))
                {
                    result.addError("File name should be 'go.exe'");
                }
            }
            else if (!newInput.getName().equalsIgnoreCase("go"))
            {
                result.addError("File name should be 'go'");
            }

            return result;
        }
    }

    @Override
    public IPathValidator getGoPathValidator()
    {
        return new GoExeValidator();
    }
}

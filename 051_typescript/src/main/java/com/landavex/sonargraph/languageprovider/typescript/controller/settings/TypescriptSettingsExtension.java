/*
 * Stores the Node.js executable location in a properties file inside the given settings directory.
 * The constructor loads that file when it is readable. getNodeFile prefers the stored NODE_PATH
 * entry and falls back to NodeJsLocator when none is stored. setNodeFile updates the in-memory
 * properties and writes them back at once, deleting the file when no entries remain.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.languageprovider.typescript.foundation.common.NodeJsLocator;
import com.landavex.sonargraph.languageprovider.typescript.model.system.ITypescriptSettingsProvider;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TypescriptSettingsExtension extends Extension implements ITypescriptSettingsProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(TypescriptSettingsExtension.class);
    private static final String SETTINGS_FILE_NAME = "TypescriptSettings.properties";
    private static final String NODE_PATH = "NODE_PATH";

    private final TFile m_typescriptSettingsDir;
    /**
     * In-memory copy of the settings file; getNodeFile reads from it, and every setNodeFile call
     * writes it back.
     */
    private final Properties m_settings = new Properties();

    public TypescriptSettingsExtension(TFile settingsDir)
    {
        assert settingsDir != null && settingsDir.isDirectory();
        m_typescriptSettingsDir = settingsDir;
        final TFile settingsFile = getSettingsFile();
        // A missing or unreadable file leaves the properties empty, and a read IOException is
        // logged rather than thrown.
        if (settingsFile.canRead())
        {
            try (BufferedReader reader = new BufferedReader(new FileReader(settingsFile)))
            {
                m_settings.load(reader);
            }
            catch (IOException e)
            {
                LOGGER.error("Cannot read TypeScript settings file: ", e);
            }
        }
    }

    @Override
    public TFile getNodeFile()
    {
        String path = m_settings.getProperty(NODE_PATH);
        if (path == null)
        {
            // With no stored path the locator is consulted on every call; if it also yields null,
            // null is returned.
            path = NodeJsLocator.locateNodeJsExecutable();
        }
        if (path == null)
        {
            return null;
        }
        else
        {
            return new TFile(path);
        }
    }

    private TFile getSettingsFile()
    {
        return new TFile(m_typescriptSettingsDir, SETTINGS_FILE_NAME);
    }

    @Override
    public void setNodeFile(TFile nodeExeFile)
    {
        // Passing null clears the stored path, so later getNodeFile calls fall back to the
        // locator.
        if (nodeExeFile == null)
        {
            m_settings.remove(NODE_PATH);
        }
        else
        {
            m_settings.put(NODE_PATH, nodeExeFile.getNormalizedAbsolutePath());
        }

        // With no entries left the file is deleted and a failed delete is ignored; otherwise the
        // whole property set overwrites the file, and a write error is only logged.
        if (m_settings.isEmpty())
        {
            try
            {
                getSettingsFile().rm();
            }
            catch (final IOException ex)
            {
                //ignore
            }
        }
        else
        {
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(getSettingsFile())))
            {
                m_settings.store(writer, "TypeScript Settings");
            }
            catch (IOException e)
            {
                LOGGER.error("failed to save TypeScript settings: ", e);
            }
        }
    }

    @Override
    public IPathValidator getNodeJSPathValidator()
    {
        return new TypescriptInterpreterValidator();
    }
}

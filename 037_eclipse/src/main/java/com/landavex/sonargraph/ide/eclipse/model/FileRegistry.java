/*
 * Keeps a lookup from identifying path to FilePath, grouped by module, and keeps it current by
 * listening to file path events. filePathCreated adds an entry to the module's map, creating that
 * map on first use. filePathDeleted removes the entry and logs a warning when nothing was stored
 * or a different instance was removed, and filesCleared drops everything. getFilePath searches
 * every module and returns the first hit, or null.
 */
package com.landavex.sonargraph.ide.eclipse.model;

import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileRegistry implements IFilePathListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FileRegistry.class);

    /**
     * Inner keys are computed with FileUtility.getIdentifyingPath from each path's file.
     */
    private final Map<IModule, Map<String, FilePath>> m_moduleToIdentifyingToFilePath;

    public FileRegistry()
    {
        m_moduleToIdentifyingToFilePath = new HashMap<>();
    }

    public FilePath getFilePath(String identifyingPath)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'exits' must not be empty";

        FilePath filePath = null;
        // Modules are visited in HashMap order, so if the same path is registered under two
        // modules, which FilePath is returned is not defined.
        for (final Map<String, FilePath> nextIdentifyingToFilePath : m_moduleToIdentifyingToFilePath.values())
        {
            filePath = nextIdentifyingToFilePath.get(identifyingPath);
            if (filePath != null)
            {
                break;
            }
        }

        return filePath;
    }

    public void clear()
    {
        m_moduleToIdentifyingToFilePath.clear();
    }

    public boolean isEmpty()
    {
        // A module whose files have all been deleted keeps an empty inner map, so this returns
        // true only after clear, or before any file has been created.
        return m_moduleToIdentifyingToFilePath.isEmpty();
    }

    @Override
    public void filePathCreated(IModule module, FilePath filePath)
    {
        assert module != null : "Parameter 'module' of method 'filePathCreated' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'filePathCreated' must not be null";
        assert filePath.isValid() : "Parameter 'filePath' of method 'filePathCreated' is not valid: " + filePath.getIdentifyingPath();

        Map<String, FilePath> identifyingToFilePath = m_moduleToIdentifyingToFilePath.get(module);
        if (identifyingToFilePath == null)
        {
            identifyingToFilePath = new HashMap<>();
            m_moduleToIdentifyingToFilePath.put(module, identifyingToFilePath);
        }

        final TFile file = filePath.getFile();
        assert file != null : "Parameter 'file' of method 'filePathCreated' must not be null";
        final String identifyingPath = FileUtility.getIdentifyingPath(file);

        // Registering the same path again in the same module replaces the earlier FilePath.
        identifyingToFilePath.put(identifyingPath, filePath);

        LOGGER.trace("File path created: " + identifyingPath);
    }

    @Override
    public void filePathDeleted(IModule module, FilePath filePath)
    {
        assert module != null : "Parameter 'module' of method 'filePathDeleted' must not be null";
        assert filePath != null : "Parameter 'filePath' of method 'filePathDeleted' must not be null";
        assert filePath.isValid() : "Parameter 'filePath' of method 'filePathDeleted' is not valid: " + filePath.getIdentifyingPath();

        final TFile file = filePath.getFile();
        assert file != null : "'file' of method 'filePathDeleted' must not be null";
        final Map<String, FilePath> identifyingToFilePath = m_moduleToIdentifyingToFilePath.get(module);
        // The module must already have had a filePathCreated event, because deletion never creates
        // its map.
        assert identifyingToFilePath != null : "'identifyingToFilePath' of method 'filePathDeleted' must not be null";

        final String identifyingPath = FileUtility.getIdentifyingPath(file);

        final FilePath removed = identifyingToFilePath.remove(identifyingPath);
        if (removed == null)
        {
            LOGGER.warn("Removed must not be null: " + identifyingPath);
        }

        // Instances are compared by identity, so an equal but distinct FilePath stored under the
        // path also triggers this warning.
        if (removed != null && removed != filePath)
        {
            LOGGER.warn("Not same instances of removed: " + removed.getAbsolutePath() + "; " + identifyingPath);
        }

        LOGGER.trace("File path deleted: " + identifyingPath);
    }

    @Override
    public void filesCleared()
    {
        clear();
    }

    @Override
    public String toString()
    {
        // Lists each module followed by its path-to-FilePath entries, one per line, indented by
        // two spaces.
        final StringBuilder builder = new StringBuilder();
        for (final Map.Entry<IModule, Map<String, FilePath>> nextEntry : m_moduleToIdentifyingToFilePath.entrySet())
        {
            builder.append("Module: ").append(nextEntry.getKey());
            builder.append("\n");
            for (final Map.Entry<String, FilePath> nextModuleEntry : nextEntry.getValue().entrySet())
            {
                builder.append("  ").append(nextModuleEntry.getKey()).append(" -> ").append(nextModuleEntry.getValue());
                builder.append("\n");
            }
        }

        return builder.toString();
    }
}

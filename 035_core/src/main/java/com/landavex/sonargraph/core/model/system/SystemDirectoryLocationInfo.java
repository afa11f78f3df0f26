/*
 * Holds the current and new location of a system directory, plus an optional base directory. All
 * of them are normalized to absolute form at construction, so later comparisons and getters see
 * one consistent form.
 */
package com.landavex.sonargraph.core.model.system;

import de.schlichtherle.truezip.file.TFile;

public final class SystemDirectoryLocationInfo
{
    private final TFile m_currentDirectory;
    private final TFile m_newDirectory;
    private final TFile m_baseDirectory;

    public SystemDirectoryLocationInfo(TFile currentDirectory, TFile newDirectory, TFile baseDirectory)
    {
        assert currentDirectory != null : "Parameter 'currentDirectory' of method 'MoveInfo' must not be null";
        assert newDirectory != null : "Parameter 'newDirectory' of method 'MoveInfo' must not be null";

        m_currentDirectory = currentDirectory.getNormalizedAbsoluteFile();
        m_newDirectory = newDirectory.getNormalizedAbsoluteFile();
        // The base directory may be null, and then it stays null.
        m_baseDirectory = baseDirectory != null ? baseDirectory.getNormalizedAbsoluteFile() : null;
    }

    public boolean locationIsDifferent()
    {
        // Compares the absolute path strings of the two already-normalized files. Two spellings of
        // one path that normalization resolves to the same form are therefore not reported as
        // different, and the string comparison is case-sensitive.
        return !m_currentDirectory.getAbsolutePath().equals(m_newDirectory.getAbsolutePath());
    }

    public TFile getCurrentDirectory()
    {
        return m_currentDirectory;
    }

    public TFile getNewDirectory()
    {
        return m_newDirectory;
    }

    public TFile getBaseDirectory()
    {
        return m_baseDirectory;
    }
}

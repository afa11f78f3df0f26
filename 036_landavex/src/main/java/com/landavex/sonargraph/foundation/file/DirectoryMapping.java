/*
 * Holds one directory together with the files collected for it, keeping the files in the order
 * they were added.
 */
package com.landavex.sonargraph.foundation.file;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DirectoryMapping
{
    private final List<TFile> m_files = new ArrayList<>();
    private final TFile m_directory;

    public DirectoryMapping(TFile directory)
    {
        m_directory = directory;
    }

    public void addFile(TFile file)
    {
        m_files.add(file);
    }

    public TFile getDirectory()
    {
        return m_directory;
    }

    public List<TFile> getFiles()
    {
        // The returned view wraps the live list rather than copying it, so it also shows files
        // added later.
        return Collections.unmodifiableList(m_files);
    }
}

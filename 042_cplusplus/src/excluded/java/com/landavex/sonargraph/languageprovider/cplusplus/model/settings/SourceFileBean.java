/*
 * Holds one source file's name, its option list and, optionally, the TFile it came from.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

/**
 * Bean containing the options for one file.
 */
public final class SourceFileBean
{
    private TFile m_file;
    private final String m_fileName;
    private final List<String> m_options;

    /**
     * Only the name is stored, so getFile makes a new TFile from it on each call until setFile
     * supplies one.
     */
    public SourceFileBean(String fileName, List<String> options)
    {
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'SourceFileBean' must not be empty";
        m_fileName = fileName;
        m_options = options;
        m_file = null;
    }

    /**
     * The name is taken from file.getPath() and is not normalized here.
     */
    public SourceFileBean(TFile file, List<String> options)
    {
        assert file != null : "Parameter 'file' of method 'SourceFileBean' must not be null";
        m_fileName = file.getPath();
        m_options = options;
        m_file = file;
    }

    public String getFileName()
    {
        return m_fileName;
    }

    public TFile getFile()
    {
        return m_file == null ? new TFile(m_fileName) : m_file; // null when constructed from a file name only
    }

    public void setFile(TFile file)
    {
        m_file = file;
    }

    /**
     * Returns a read-only view of the stored list, so later changes to the list passed in remain
     * visible through it.
     */
    public List<String> getOptions()
    {
        return Collections.unmodifiableList(m_options);
    }
}

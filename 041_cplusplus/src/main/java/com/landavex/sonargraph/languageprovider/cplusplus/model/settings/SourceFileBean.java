/*
 * Holds a source file name with its compiler option lines, and optionally the resolved TFile. When
 * it is built from a bare name the file stays null until setFile is called; when it is built from
 * a TFile the name is that file's path.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;

public final class SourceFileBean
{
    private TFile m_file;
    private final String m_fileName;
    private final List<String> m_options;

    public SourceFileBean(String fileName, List<String> options)
    {
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'SourceFileBean' must not be empty";
        assert options != null : "Parameter 'options' of method 'SourceFileBean' must not be null";
        m_fileName = fileName;
        // The caller's list is kept as is, so later changes to it show through getOptions, which
        // returns a read-only view of it.
        m_options = options;
        m_file = null;
    }

    public SourceFileBean(TFile file, List<String> options)
    {
        assert file != null : "Parameter 'file' of method 'SourceFileBean' must not be null";
        assert options != null : "Parameter 'options' of method 'SourceFileBean' must not be null";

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
        return m_file;
    }

    public void setFile(TFile file)
    {
        m_file = file;
    }

    public List<String> getOptions()
    {
        return Collections.unmodifiableList(m_options);
    }

    @Override
    public String toString()
    {
        return m_fileName;
    }
}

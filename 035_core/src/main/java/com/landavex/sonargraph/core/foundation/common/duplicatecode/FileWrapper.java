/*
 * Adapts a TrueZIP TFile to the IFile interface. The path methods delegate to the wrapped file,
 * which the constructor asserts is non-null and which is set only there.
 */
package com.landavex.sonargraph.core.foundation.common.duplicatecode;

import com.landavex.sonargraph.core.foundation.common.base.IFile;

import de.schlichtherle.truezip.file.TFile;

final class FileWrapper implements IFile
{
    private TFile m_file;

    FileWrapper(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'File' must not be null";
        m_file = file;
    }

    @Override
    public String getIdentifyingPath()
    {
        // The identity is the absolute path, so two wrappers of the same location report the same
        // identifying path.
        return m_file.getAbsolutePath();
    }

    @Override
    public String getAbsolutePath()
    {
        return m_file.getAbsolutePath();
    }

    @Override
    public TFile getFile()
    {
        return m_file;
    }
}

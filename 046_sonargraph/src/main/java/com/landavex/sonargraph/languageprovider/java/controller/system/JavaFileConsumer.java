/*
 * Acts as a directory-scanner callback that only detects whether any file name maps to a Java file
 * type. accepts records a hit and returns null for every file. Once a hit is recorded,
 * continueScanning returns false and contentFound reports the outcome.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import de.schlichtherle.truezip.file.TFile;

public final class JavaFileConsumer implements DirectoryScanner.IFileConsumer
{
    /**
     * Set to true on the first match and never reset, so an instance answers for a single scan.
     */
    private boolean m_contentFound;

    @Override
    public IFileType accepts(final TFile file)
    {
        assert file != null : "'file' must not be null";

        if (JavaFileType.determine(file.getName()) != null)
        {
            m_contentFound = true;
        }
        return null;
    }

    @Override
    public void consume(final TFile rootPathBeingScanned, final TFile file, final IFileType fileType)
    {
        // Nothing to do here
    }

    @Override
    public boolean continueScanning(TFile rootPathBeingScanned, final TFile path)
    {
        return !m_contentFound;
    }

    public boolean contentFound()
    {
        return m_contentFound;
    }

}

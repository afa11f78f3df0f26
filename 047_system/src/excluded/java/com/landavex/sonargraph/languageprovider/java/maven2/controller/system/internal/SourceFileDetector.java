/*
 * Serves as a scan consumer that only records whether a file ending in .java, .groovy, .scala or
 * .aj was seen, and asks the scanner to stop once one is. The flag is never reset, so each
 * instance serves one scan.
 */
package com.landavex.sonargraph.languageprovider.java.maven2.controller.system.internal;

import com.landavex.foundation.file.DirectoryScanner;
import com.landavex.foundation.file.IFileType;

import de.schlichtherle.truezip.file.TFile;

/**
 * Scans until the first Java, Groovy, Scala or AspectJ source file is seen.
 */
public final class SourceFileDetector implements DirectoryScanner.IFileConsumer
{
    private boolean m_foundSourceFile = false;

    @Override
    public IFileType accepts(TFile file)
    {
        assert file != null : "'file' must not be null";
        if (file.getName().endsWith(".java") || file.getName().endsWith(".groovy") || file.getName().endsWith(".scala")
                || file.getName().endsWith(".aj"))
        {
            m_foundSourceFile = true;
        }
        // Every file gets null here and consume is empty, so detection happens only as a side
        // effect of this check.
        return null;
    }

    @Override
    public void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
    {

    }

    @Override
    public boolean continueScanning(TFile rootPathBeingScanned, TFile path)
    {
        return !m_foundSourceFile;
    }

    public boolean hasSourceFiles()
    {
        return m_foundSourceFile;
    }
}

/*
 * Serves as a DirectoryScanner consumer that only answers whether any scanned file name is
 * recognised as a Java file type. It never accepts a file for consumption and asks the scanner to
 * stop once the flag is set.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;

import de.schlichtherle.truezip.file.TFile;

/**
 * Detect Java files. Scanning stops as soon as one is found.
 */
public final class JavaFileDetector implements DirectoryScanner.IFileConsumer
{
    /**
     * This flag is never reset, so a reused instance keeps reporting true after its first hit.
     */
    private boolean javaFileFound;

    public JavaFileDetector()
    {
    }

    @Override
    public IFileType accepts(final TFile file)
    {
        assert file != null : "'file' must not be null";
        final JavaFileType type = JavaFileType.determine(file.getName());
        if (type != null)
        {
            javaFileFound = true;
        }
        // Returns null for every file, Java or not, so detection lives only in the flag.
        return null;
    }

    @Override
    public void consume(final TFile rootPathBeingScanned, final TFile file, final IFileType fileType)
    {
    }

    public boolean hasJavaFiles()
    {
        return javaFileFound;
    }

    @Override
    public boolean continueScanning(final TFile rootPathBeingScanned, final TFile path)
    {
        // Returns false as soon as any Java file has been seen, which ends the scan early.
        return !javaFileFound;
    }
}

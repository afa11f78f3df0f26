/*
 * Adapts the FilenameFilter callback so that subclasses receive the directory as a TFile built
 * from the given File.
 */
package com.landavex.sonargraph.foundation.file;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.FilenameFilter;

abstract public class TFilenameFilter implements FilenameFilter
{
    @Override
    final public boolean accept(final File dir, final String name)
    {
        return accept(new TFile(dir), name);
    }

    abstract protected boolean accept(TFile dir, String name);
}

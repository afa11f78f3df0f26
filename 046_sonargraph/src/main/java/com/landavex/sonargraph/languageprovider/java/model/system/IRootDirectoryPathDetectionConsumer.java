package com.landavex.sonargraph.languageprovider.java.model.system;

import de.schlichtherle.truezip.file.TFile;

/**
 * Detection callback: ignoreDirectory decides whether to skip a directory, and found receives each
 * detected path.
 */
public interface IRootDirectoryPathDetectionConsumer
{
    public boolean ignoreDirectory(TFile directory);

    public void found(DetectedRootDirectoryPath detected);
}

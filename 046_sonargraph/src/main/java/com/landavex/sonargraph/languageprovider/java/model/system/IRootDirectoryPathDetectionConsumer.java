package com.landavex.sonargraph.languageprovider.java.model.system;

import de.schlichtherle.truezip.file.TFile;

/**
 * Detection callback: ignoreClassRootDirectory/ignoreSourceRootDirectory decide whether to skip a
 * detected root directory, and found receives each detected path.
 */
public interface IRootDirectoryPathDetectionConsumer
{
    public boolean ignoreClassRootDirectory(TFile directory);

    public boolean ignoreSourceRootDirectory(TFile directory);

    public void found(DetectedRootDirectoryPath detected);
}

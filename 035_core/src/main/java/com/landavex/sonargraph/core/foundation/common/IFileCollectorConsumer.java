/*
 * Callback told of each found file and each unreadable directory.
 */
package com.landavex.sonargraph.core.foundation.common;

import de.schlichtherle.truezip.file.TFile;

public interface IFileCollectorConsumer
{
    void found(TFile child);

    void noReadPermissionForDirectory(TFile dir);
}

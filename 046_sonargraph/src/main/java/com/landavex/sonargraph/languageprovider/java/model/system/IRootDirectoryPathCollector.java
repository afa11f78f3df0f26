/*
 * Contract for scanning a path for root directories and handing the results to a consumer; flags
 * choose source roots, subdirectory scanning and unresolved simple names.
 */
package com.landavex.sonargraph.languageprovider.java.model.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

public interface IRootDirectoryPathCollector
{
    void collect(IRootDirectoryPathDetectionConsumer consumer,
            IWorkerContext context,
            TFile pathToDetect,
            boolean isSourceRootPath,
            boolean useUnresolvedSimpleName,
            boolean includeSubDirectories);
}

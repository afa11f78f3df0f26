/*
 * Contract for scanning a root directory tree, skipping the excluded directories, and passing each
 * assembly directory found to a consumer. It also lists the assemblies inside a single directory.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IAssemblyDirectoryCollector
{
    public void collect(IAssemblyDirectoryCollectorConsumer consumer, IWorkerContext context, TFile rootDirectory,
            List<TFile> excludedDirectories);

    public List<TFile> collectAssembliesOfDirectory(TFile directory);
}

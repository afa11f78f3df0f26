/*
 * Contract for searching start directories recursively and reporting found files to a consumer
 * under a worker context.
 */
package com.landavex.sonargraph.core.foundation.common;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public interface IFileCollector
{
    void collectRecursively(IFileCollectorConsumer consumer, IWorkerContext workerContext, List<TFile> startDirectories);
}

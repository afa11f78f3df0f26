/*
 * Contract for collecting from a makefile under a worker context, handing results to a consumer.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.activity.IWorkerContext;

import de.schlichtherle.truezip.file.TFile;

public interface IMakefileCollector
{
    void collect(IMakefileCollectorConsumer consumer, IWorkerContext workerContext, TFile makefile);

}

/*
 * Defines what an analyzer controller provides. It gives access to the installation, the software
 * system, language providers and a name resolver. It loads, edits and saves analyzer
 * configurations, and it returns results for a single analyzer id or for a whole group. It also
 * accepts jobs and receives their lifecycle callbacks, reports which analyzers are licensed, and
 * gives the directories where results are stored and read.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;
import java.util.Set;

/**
 * Because it extends Thread.UncaughtExceptionHandler, any implementation must also provide
 * uncaughtException(Thread, Throwable), so it can be set as the handler for exceptions that escape
 * threads.
 */
public interface IAnalyzerController extends IAnalyzerExecutionController, Thread.UncaughtExceptionHandler
{
    /**
     * Resolves a provider for an explicit Language, while the overload without arguments below
     * takes no language at all.
     */
    IMetricAwareLanguageProvider getLanguageProvider(Language language);

    Language getLanguageByName(String languageName);

    IMetricAwareLanguageProvider getLanguageProvider();

    Installation getInstallation();

    SoftwareSystem getSoftwareSystem();

    INamedElementResolver getResolver();

    AnalyzerConfigurationFile getAnalyzerConfigurationFile(IAnalyzerId analyzerId);

    OperationResult save(AnalyzerConfigurationFile configurationFile);

    AnalyzerConfiguration getConfiguration(final IAnalyzerId id);

    /**
     * Pairs with applyEditedConfiguration, which hands an edited configuration back under a worker
     * context and reports the outcome as an OperationResult rather than by throwing.
     */
    AnalyzerConfiguration getConfigurationForEdit(final IAnalyzerId id);

    OperationResult applyEditedConfiguration(IWorkerContext context, final AnalyzerConfiguration config);

    AnalyzerResult getResultFor(final IAnalyzerId id);

    <T extends IAnalyzerAdapter> T getAnalyzerAdapter(Class<T> clazz);

    /**
     * Group counterpart of getResultFor: it returns a list, so one call covers several analyzers.
     */
    List<AnalyzerResult> getResultsFor(AnalyzerGroup group);

    /**
     * Submit a job for execution by the controller.
     *
     * @param job             Job to execute.
     * @param startImmediately Whether the job should be started immediately.
     * @return If the job is accepted.
     */
    boolean submitJob(IAnalyzerJob job, boolean startImmediately);

    void finishedJob(IAnalyzerJob job);

    void jobControllerStarted(IAnalyzerId value);

    void jobControllerFinished(final Throwable ex, final IAnalyzerId analyzerId, boolean postponed, final boolean forceResumeOfRemainingJobs);

    void exceptionCaught(String message, Throwable t);

    void handleJobActivity(IAnalyzerJob job, Activity activity);

    Set<IAnalyzerId> getCurrentlyAvailableAnalyzerIds();

    /**
     * Licensed and unlicensed ids are returned as separate sets. isAnalyzerLicensed answers the
     * same question for a single id.
     */
    Set<IAnalyzerId> getLicensedAnalyzerIds();

    Set<IAnalyzerId> getUnlicensedAnalyzerIds();

    ClassLoader getClassLoader();

    /**
     * Both directories are TrueZIP TFile objects, which can also address entries inside archive
     * files.
     */
    TFile getAnalyzerResultStorageDirectory();

    TFile getAnalyzerResultReadDirectory();

    boolean isAnalyzerLicensed(IAnalyzerId analyzerId);
}

package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.Activity;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.base.IParserProvider;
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

import de.schlichtherle.truezip.file.TFile;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Interface to be implemented by controllers that analyze system artifacts.
 */
public interface IAnalyzerController extends AnalyzerEventHandler, Thread.UncaughtExceptionHandler
{
    /**
     * Get the language provider for a language.
     */
    IParserProvider getLanguageProvider(Language language);

    /**
     * Get language by name.
     */
    Language getLanguageByName(String languageName);

    /**
     * Get the language providers that are used in the software system
     */
    Collection<? extends IParserProvider> getUsedLanguageProviders();

    /**
     * Installation this controller belongs to; analyzers look up extensions such as
     * IMetricAccessor through it.
     */
    Installation getInstallation();

    /**
     * Software system whose artifacts are analyzed.
     */
    SoftwareSystem getSoftwareSystem();

    /**
     * Resolver for named elements of the system.
     */
    INamedElementResolver getResolver();

    /**
     * Configuration file held for the given analyzer.
     */
    AnalyzerConfigurationFile getAnalyzerConfigurationFile(IAnalyzerId analyzer);

    /**
     * Save the given analyzer configuration file.
     */
    OperationResult save(AnalyzerConfigurationFile analyzerConfiguration);

    /**
     * Get the analyzer configuration. May be null.
     */
    AnalyzerConfiguration getConfiguration(IAnalyzerId analyzer);

    /**
     * Get the analyzer configuration for editing..
     */
    AnalyzerConfiguration getConfigurationForEdit(IAnalyzerId id);

    /**
     * Apply an edited analyzer configuration
     */
    OperationResult applyEditedConfiguration(IWorkerContext context, AnalyzerConfiguration configuration);

    /**
     * Get the analyzer result for an analyzer. null if not available.
     */
    AnalyzerResult getResultFor(IAnalyzerId id);

    /**
     * Get the analyzer results for an analyzer group.
     * @return a list of {@link AnalyzerResult}
     */
    List<AnalyzerResult> getResultsFor(AnalyzerGroup group);

    /**
     * Submit a new job.
     * @param synchronous if true the job will be executed synchronously and should return true if the job ran without a failure
     */
    boolean submitJob(IAnalyzerJob job, boolean synchronous);

    /**
     * Inform the analyzer controller after a job has finished successfully.
     */
    void finishedJob(IAnalyzerJob job);

    /**
     * Inform the analyzer controller that a job controller has started.
     */
    void jobControllerStarted(IAnalyzerId analyzer);

    /**
     * Inform the analyzer controller that a job controller has finished.
     *
     * @param cause cause, or null in case execution went fine
     * @param analyzer the analyzer whose job controller has finished
     */
    void jobControllerFinished(Throwable cause, IAnalyzerId analyzer, boolean clearJobQueueOnError, boolean ignoreError);

    /**
     * Inform the analyzer controller that an exception in an analyzer thread.
     */
    void exceptionCaught(String message, Throwable cause);

    /**
     * Inform analyzer controller about job activity.
     */
    void handleJobActivity(IAnalyzerJob job, Activity jobActivity);

    /**
     * Get the ids of analyzers that are currently available (licensed and analyzer plugin available).
     */
    Set<IAnalyzerId> getCurrentlyAvailableAnalyzerIds();

    /**
     * Get the ids of analyzers with a valid license.
     */
    Set<IAnalyzerId> getLicensedAnalyzerIds();

    /**
     * Get the ids of analyzers without a valid license.
     */
    Set<IAnalyzerId> getUnlicensedAnalyzerIds();

    /**
     * Class loader handed to analyzer code that needs to load classes.
     */
    ClassLoader getClassLoader();

    /**
     * Directory that analyzer results are written to. It is obtained separately from the read
     * directory below.
     */
    TFile getAnalyzerResultStorageDirectory();

    /**
     * Directory that analyzer results are read from.
     */
    TFile getAnalyzerResultReadDirectory();

    /**
     * True if the given analyzer has a valid license; compare getLicensedAnalyzerIds for the full
     * set.
     */
    boolean isAnalyzerLicensed(IAnalyzerId analyzerId);

}

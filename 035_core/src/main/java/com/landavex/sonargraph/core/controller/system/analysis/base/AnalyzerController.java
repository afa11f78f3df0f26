/*
 * Declares what an analyzer gets from its controller: the installation and software system,
 * per-language controllers, analyzer configurations and results, job scheduling and running, error
 * reporting, and the sets of active, enabled and failed analyzer ids. Because it extends
 * Thread.UncaughtExceptionHandler, an implementation can also be installed as the handler for
 * exceptions that escape threads.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.controller.system.base.LanguageMetricProvider;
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

public interface AnalyzerController extends AnalyzerExtension, Thread.UncaughtExceptionHandler
{
    /**
     * The plugin analyzer calls registerPlugins on the returned provider so that a language adds
     * its entries to a plugin's access map.
     */
    LanguageMetricProvider getControllerForLanguage(Language language);

    /**
     * The plugin analyzer expects a non-null language for every language name a plugin declares.
     */
    Language getLanguageByName(String languageName);

    Collection<? extends LanguageMetricProvider> getLanguageControllers();

    /**
     * The plugin analyzer also searches the installation for plugin issue ids when a stored result
     * is read back.
     */
    Installation getInstallation();

    /**
     * The plugin analyzer reads the system's used language standard names from here to decide
     * whether a plugin runs at all.
     */
    SoftwareSystem getSoftwareSystem();

    INamedElementResolver getNamedElementResolver();

    AnalyzerConfigurationFile getConfigurationFile(IAnalyzerId analyzerId);

    OperationResult writeConfigurationFile(AnalyzerConfigurationFile config);

    AnalyzerConfiguration getAnalyzerConfiguration(IAnalyzerId analyzerId);

    AnalyzerConfiguration loadAnalyzerConfiguration(IAnalyzerId analyzerId);

    OperationResult applyConfiguration(IWorkerContext workerContext, AnalyzerConfiguration config);

    AnalyzerResult getAnalyzerResult(IAnalyzerId analyzerId);

    List<AnalyzerResult> getAnalyzerResults(AnalyzerGroup analyzerGroup);

    boolean scheduleAnalyzerJob(IAnalyzerJob analyzerJob, boolean executeIfSkipped);

    void runAnalyzerJob(IAnalyzerJob analyzerJob);

    void resetAnalyzer(IAnalyzerId analyzerId);

    void handleAnalyzerException(Throwable e, IAnalyzerId analyzerId, boolean fatal, boolean addExceptionIssue);

    void reportError(String analyzerName, Throwable e);

    void attachActivity(IAnalyzerJob analyzer, Activity activity);

    Set<IAnalyzerId> getActiveAnalyzerIds();

    Set<IAnalyzerId> getEnabledAnalyzerIds();

    Set<IAnalyzerId> getFailedAnalyzerIds();

    ClassLoader getClassLoader();

    TFile getAnalyzerResultStorageDirectory();

    TFile getWorkDirectory();

    boolean isAnalyzerEnabled(IAnalyzerId analyzerId);
}

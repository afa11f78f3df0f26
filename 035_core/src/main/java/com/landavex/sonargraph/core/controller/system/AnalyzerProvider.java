/*
 * Base class for analyzer extensions bound to one software system and installation, answering
 * language lookups by delegating to the shared language provider accessor. Analyzer jobs report
 * activity through handleJobActivity, which stores each job element's percent and recomputes the
 * average for that job's result; getProgress then reads that average. Both progress maps are
 * cleared together by resetAnalyzerProgress. Exceptions reported by analyzer threads or by callers
 * are wrapped in a BackgroundTaskException and dispatched as an ExceptionEvent through the global
 * EventManager.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.IIssueParticipationProvider;
import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.AnalyzerJobElement;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;
import com.landavex.sonargraph.core.model.common.BackgroundTaskException;
import com.landavex.sonargraph.core.model.event.ExceptionEvent;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.IAnalyzerProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.Activity;
import com.landavex.sonargraph.foundation.event.EventManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AnalyzerProvider extends Extension implements IAnalyzerProvider, IAnalyzerController, IIssueParticipationProvider
{
    /**
     * Latest worked percent reported per job element; entries stay until resetAnalyzerProgress, so
     * each new report for an element replaces the previous one.
     */
    private final Map<AnalyzerJobElement, Integer> m_jobProgress = new HashMap<>();
    /**
     * Averaged percent per analyzer result, written by handleJobActivity and read by getProgress.
     */
    private final Map<AnalyzerResult, Integer> m_resultProgress = new ConcurrentHashMap<>();

    private final LanguageProviderAccessor m_languageProviderAccessor;
    private final SoftwareSystem m_softwareSystem;
    private final Installation m_installation;

    /**
     * All three arguments are required, as the assertions check; they are stored as given and
     * never replaced afterwards.
     */
    public AnalyzerProvider(LanguageProviderAccessor accessor, Installation installation, SoftwareSystem softwareSystem)
    {
        assert accessor != null : "Parameter 'accessor' of method 'AnalyzerProvider' must not be null";
        assert installation != null : "Parameter 'installation' of method 'AnalyzerProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AnalyzerProvider' must not be null";
        m_softwareSystem = softwareSystem;
        m_installation = installation;
        m_languageProviderAccessor = accessor;
    }

    @Override
    public final IMetricAwareLanguageProvider getLanguageProvider(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getLanguageProvider' must not be null";
        return m_languageProviderAccessor.getLanguageProvider(language);
    }

    @Override
    public Language getLanguageByName(String standardLanguageName)
    {
        return m_languageProviderAccessor.getLanguage(standardLanguageName);
    }

    /**
     * Resolves the provider for the language of the bound software system rather than a
     * caller-supplied language.
     */
    @Override
    public final IMetricAwareLanguageProvider getLanguageProvider()
    {
        return m_languageProviderAccessor.getLanguageProvider(m_softwareSystem.getLanguage());
    }

    @Override
    public ClassLoader getClassLoader()
    {
        return m_languageProviderAccessor.getClassLoader();
    }

    protected final LanguageProviderAccessor getLanguageProviderAccessor()
    {
        return m_languageProviderAccessor;
    }

    @Override
    public final SoftwareSystem getSoftwareSystem()
    {
        return m_softwareSystem;
    }

    @Override
    public final Installation getInstallation()
    {
        return m_installation;
    }

    /**
     * Clears both maps together so no result average outlives the element values it was built
     * from; afterwards getProgress yields 0 for every result until new activity arrives.
     */
    protected final void resetAnalyzerProgress()
    {
        m_jobProgress.clear();
        m_resultProgress.clear();
    }

    @Override
    public final int getProgress(AnalyzerResult analyzerResult)
    {
        assert analyzerResult != null : "Parameter 'analyzerResult' of method 'getProgress' must not be null";
        final Integer progress = m_resultProgress.get(analyzerResult);
        // A result with no recorded average reports 0 rather than failing.
        return progress != null ? progress : 0;
    }

    @Override
    public final void handleJobActivity(IAnalyzerJob job, Activity activity)
    {
        assert job != null : "Parameter 'job' of method 'handleJobActivity' must not be null";
        assert activity != null : "Parameter 'activity' of method 'handleJobActivity' must not be null";

        // Overwrites any earlier value for this element, so only its latest report counts toward
        // the average.
        m_jobProgress.put(job.getElement(), activity.getWorkedInPercent());

        int totalWorked = 0;
        int count = 0;
        // Averages across every child job element of the result, counting elements that have not
        // reported yet as 0; for example children at 90, 30 and unreported give (90 + 30 + 0) / 3
        // = 40, and integer division truncates, so 50 and 25 give 37.
        for (AnalyzerJobElement jobElement : job.getResult().getChildren(AnalyzerJobElement.class))
        {
            Integer progress = m_jobProgress.get(jobElement);
            if (progress != null)
            {
                totalWorked += progress;
            }
            ++count;
        }

        // With no child elements the division would be by zero, so the stored average is left
        // unchanged.
        if (count > 0)
        {
            m_resultProgress.put(job.getResult(), totalWorked / count);
        }
    }

    /**
     * Has the shape of Thread.UncaughtExceptionHandler; the thread name is put into the message so
     * the failing analyzer thread can be identified.
     */
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable)
    {
        assert thread != null : "Parameter 'thread' of method 'uncaughtException' must not be null";
        assert throwable != null : "Parameter 'throwable' of method 'uncaughtException' must not be null";

        // Dispatched with this provider as sender; the event carries the system's
        // ISoftwareSystemProvider extension together with the wrapped exception.
        EventManager.getInstance().dispatch(this, new ExceptionEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class),
                new BackgroundTaskException("Exception caught during analyzer execution in thread: " + thread.getName(), throwable)));
    }

    /**
     * Same dispatch path as uncaughtException, but the message uses a non-empty caller-supplied
     * context instead of a thread name.
     */
    @Override
    public final void exceptionCaught(String context, Throwable throwable)
    {
        assert context != null && context.length() > 0 : "Parameter 'context' of method 'exceptionCaught' must not be empty";
        assert throwable != null : "Parameter 'throwable' of method 'exceptionCaught' must not be null";

        EventManager.getInstance().dispatch(this,
                new ExceptionEvent(m_softwareSystem.getExtension(ISoftwareSystemProvider.class),
                        new BackgroundTaskException("Exception caught in analyzer execution: " + context, throwable)));
    }
}

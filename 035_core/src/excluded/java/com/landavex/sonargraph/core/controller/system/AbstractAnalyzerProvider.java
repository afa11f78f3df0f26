/*
 * Serves as a base for analyzer providers: it holds the accessor, installation and software system
 * it is built with, and it hands language provider lookups to the accessor. It also tracks
 * analysis progress in two maps. handleJobActivity records the worked amount for each job element
 * and then computes an average for that job's result, which getProgress later reads. clearProgress
 * empties both maps. Exceptions from analyzer threads or code are wrapped in a
 * BackgroundTaskException and sent out as an ExceptionEvent through the EventManager singleton.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.activity.Activity;
import com.landavex.foundation.event.EventManager;
import com.landavex.sonargraph.core.controller.system.analysis.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.base.LanguageProvider;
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

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAnalyzerProvider extends Extension implements IAnalyzerController, IAnalyzerProvider
{
    /**
     * Latest worked amount reported for each job element, written by handleJobActivity; each new
     * report replaces the earlier value.
     */
    private final Map<AnalyzerJobElement, Integer> jobElementProgress = new HashMap<>();
    /**
     * Averaged progress for each result, derived from jobElementProgress and read by getProgress;
     * clearProgress empties both maps together.
     */
    private final Map<AnalyzerResult, Integer> resultProgress = new HashMap<>();
    private final SystemAccessor accessor;
    private final SoftwareSystem softwareSystem;
    private final Installation installation;

    public AbstractAnalyzerProvider(SystemAccessor systemAccessor, Installation installation, SoftwareSystem softwareSystem)
    {
        assert systemAccessor != null : "Parameter 'accessor' of method 'AnalyzerProvider' must not be null";
        assert installation != null : "Parameter 'installation' of method 'AnalyzerProvider' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'AnalyzerProvider' must not be null";

        this.softwareSystem = softwareSystem;
        this.installation = installation;
        this.accessor = systemAccessor;
    }

    @Override
    public final LanguageProvider getLanguageProvider(Language language)
    {
        assert language != null : "Parameter 'language' of method 'getLanguageProvider' must not be null"; //$NON-NLS-1$
        return accessor.getLanguageProvider(language);
    }

    @Override
    public final Collection<? extends LanguageProvider> getUsedLanguageProviders()
    {
        // Only the languages the software system reports as used are resolved, not every language
        // the accessor knows.
        return accessor.getLanguageProviders(softwareSystem.getUsedLanguages());
    }

    protected final SystemAccessor getAccessor()
    {
        return accessor;
    }

    @Override
    public final SoftwareSystem getSoftwareSystem()
    {
        return softwareSystem;
    }

    @Override
    public final Installation getInstallation()
    {
        return installation;
    }

    protected final void clearProgress()
    {
        jobElementProgress.clear();
        resultProgress.clear();
    }

    @Override
    public final int getProgress(AnalyzerResult analyzerResult)
    {
        assert analyzerResult != null : "Parameter 'analyzerResult' of method 'getProgress' must not be null";

        // A result that has had no activity yet, or any result after clearProgress, reports 0
        // rather than failing.
        final Integer progress = resultProgress.get(analyzerResult);
        return (progress != null) ? progress.intValue() : 0;
    }

    @Override
    public final void handleJobActivity(IAnalyzerJob job, Activity unitOfWork)
    {
        assert job != null : "Parameter 'job' of method 'handleJobActivity' must not be null"; //$NON-NLS-1$
        assert unitOfWork != null : "Parameter 'activity' of method 'handleJobActivity' must not be null"; //$NON-NLS-1$

        // This element's value is stored first, so the average below already includes the current
        // report.
        jobElementProgress.put(job.getElement(), unitOfWork.getWorked());

        int worked = 0;
        int count = 0;
        // The average runs over all job element children of the job's result, and children with no
        // report yet count as 0. For example, children at 60 and 30 plus one child with no report
        // give (60+30+0)/3 = 30; integer division truncates any remainder.
        for (AnalyzerJobElement jobElement : job.getResult().getChildren(AnalyzerJobElement.class))
        {
            final Integer jobElementWorked = jobElementProgress.get(jobElement);
            if (jobElementWorked != null)
            {
                worked += jobElementWorked.intValue();
            }
            count++;
        }

        // If the result has no job element children, the stored value stays as it was, and this
        // avoids a division by zero.
        if (count > 0)
        {
            resultProgress.put(job.getResult(), worked / count);
        }
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable t)
    {
        assert thread != null : "Parameter 'thread' of method 'uncaughtException' must not be null";
        assert t != null : "Parameter 'throwable' of method 'uncaughtException' must not be null";

        // The event source is the system's ISoftwareSystemProvider extension, and the message
        // names the failing thread; the original throwable is kept as the cause.
        EventManager.getInstance().dispatch(this, new ExceptionEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                new BackgroundTaskException("Exception caught during analyzer execution in thread: " + thread.getName(), t)));
    }

    @Override
    public final void exceptionCaught(String context, Throwable t)
    {
        assert (context != null && context.length() > 0) : "Parameter 'context' of method 'exceptionCaught' must not be empty";
        assert t != null : "Parameter 'throwable' of method 'exceptionCaught' must not be null";

        // Works like uncaughtException, but the caller's context string, which must not be empty,
        // is used in place of a thread name.
        EventManager.getInstance().dispatch(this, new ExceptionEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class),
                new BackgroundTaskException("Exception caught in analyzer execution: " + context, t)));
    }
}

/*
 * Base for the plugin's workspace jobs: constructors set name, scheduling rule, visibility,
 * priority and an optional result listener, and the final runInWorkspace wraps the subclass work
 * in runInWorkspaceInternal. A run ends early on cancellation, on a closed software system when
 * the precondition needs one, or when a job of a class listed by getJobClassesThatMakeThisObsolete
 * is pending. Status changes go through the optional event broker: a started status before the
 * work, CANCELLED after a non-OK result. Debug mode (debug logging on this logger) prefixes names
 * from a shared counter, makes every job a user job and appends execution times.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.Counter;
import com.landavex.sonargraph.ide.eclipse.model.JobType;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider.Property;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider.SonargraphStatus;
import com.landavex.sonargraph.ide.eclipse.model.status.ISonargraphStatusProvider.Topic;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.WorkspaceJob;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.ui.progress.IProgressConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractSonargraphEclipseJob extends WorkspaceJob
{
    /**
     * SEQUENTIALLY gives the job the shared Mutex.INSTANCE scheduling rule, so the job manager
     * does not run it alongside jobs holding a conflicting rule; PARALLEL sets no rule.
     */
    public enum Scheduling
    {
        PARALLEL, SEQUENTIALLY;
    }

    @SuppressWarnings("unused")
    protected static enum Precondition
    {
        OPENED_SOFTWARE_SYSTEM, NONE;
    }

    private static final int COUNTER_MAX = 999;

    /**
     * Shared by all job instances; stepped down for every progress-providing or build-priority
     * job, and read for name prefixes only in debug mode.
     */
    private static Counter s_counter = new Counter(COUNTER_MAX, Counter.Count.DOWN, 3);

    private static String getPrefixedName(String name)
    {
        return s_counter.get() + " " + name;
    }

    protected abstract Precondition getPrecondition();

    /*
     * Cancel all jobs with the given family currently known to the ProgressManager.
     * Note: This may not cancel a job which is currently running, the documentation
     * of method cancel of Job says: "Canceling a job which is currently
     * running will not interrupt its thread, but will set the job's
     * interrupted state."
     */
    protected static void cancelAllByFamily(String family)
    {
        assert family != null && family.length() > 0 : "Parameter 'family' of method 'cancelAllByFamily' must not be empty";
        final Job[] jobs = Job.getJobManager().find(family);
        for (final Job job : jobs)
        {
            job.cancel();
        }
    }

    /**
     * find(null) returns every job the job manager knows, so scheduled, sleeping and running jobs
     * are all reached; isAssignableFrom also matches subclasses. The logged flag is what cancel
     * reported for that job.
     */
    public static void cancelAllJobsByClass(Class<? extends AbstractSonargraphEclipseJob> jobClassToCancel)
    {
        for (final Job nextJob : Job.getJobManager().find(null))
        {
            if (jobClassToCancel.isAssignableFrom(nextJob.getClass()))
            {
                final boolean cancelled = nextJob.cancel();
                LOGGER.info("Cancelling job {} was successful? {}", nextJob, cancelled);
            }
        }
    }

    /**
     * Logs each lifecycle transition of the wrapped job at debug level, together with the job the
     * job manager reports as current on the calling thread.
     */
    public static class DebuggingJobChangeListener implements IJobChangeListener
    {
        private final static Logger LOGGER = LoggerFactory.getLogger(DebuggingJobChangeListener.class);
        private final Job m_job;

        public DebuggingJobChangeListener(Job job)
        {
            this.m_job = job;
        }

        @Override
        public void sleeping(IJobChangeEvent event)
        {
            LOGGER.debug("Sleeping [{}], currentJob: {}", m_job, Job.getJobManager().currentJob());
        }

        @Override
        public void scheduled(IJobChangeEvent event)
        {
            LOGGER.debug("Scheduled [{}], currentJob: {}", m_job, Job.getJobManager().currentJob());
        }

        @Override
        public void running(IJobChangeEvent event)
        {
            LOGGER.debug("Running: [{}]", m_job);
        }

        @Override
        public void done(IJobChangeEvent event)
        {
            LOGGER.debug("Done: [{}], currentJob: {}", m_job, Job.getJobManager().currentJob());
        }

        @Override
        public void awake(IJobChangeEvent event)
        {
            LOGGER.debug("Awake: [{}], currentJob: {}", m_job, Job.getJobManager().currentJob());
        }

        @Override
        public void aboutToRun(IJobChangeEvent event)
        {
            LOGGER.debug("AboutToRun:[{}], currentJob: {}", m_job, Job.getJobManager().currentJob());
        }
    }

    private final static Logger LOGGER = LoggerFactory.getLogger(AbstractSonargraphEclipseJob.class);
    private final ISoftwareSystemProvider m_provider;
    /**
     * Stays null when a constructor without broker is used; postStatusEvent then posts nothing.
     */
    private IEventBroker m_eventBroker;

    public AbstractSonargraphEclipseJob(ISoftwareSystemProvider provider, String name, JobType jobType, int priority)
    {
        this(provider, name, jobType, priority, Scheduling.SEQUENTIALLY);
    }

    public AbstractSonargraphEclipseJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, String name, JobType jobType, int priority)
    {
        this(eventBroker, provider, name, jobType, priority, Scheduling.SEQUENTIALLY);
    }

    public AbstractSonargraphEclipseJob(IEventBroker eventBroker, ISoftwareSystemProvider provider, String name, JobType jobType, int priority,
            Scheduling scheduling)
    {
        this(provider, name, jobType, priority, scheduling);
        assert eventBroker != null : "Parameter 'eventBroker' of method 'AbstractSonargraphEclipseJob' must not be null";
        m_eventBroker = eventBroker;
    }

    private AbstractSonargraphEclipseJob(ISoftwareSystemProvider provider, String name, JobType jobType, int priority, Scheduling scheduling)
    {
        // In debug mode, the name is prefixed with the counter's current value, read before this
        // job's own step below.
        super(isDebugMode() ? AbstractSonargraphEclipseJob.getPrefixedName(name) : name);
        assert jobType != null : "Parameter 'jobType' of method 'AbstractSonargraphEclipseJob' must not be null";
        assert provider != null : "Parameter 'provider' of method 'AbstractSonargraphEclipseJob' must not be null";
        assert scheduling != null : "Parameter 'scheduling' of method 'AbstractSonargraphEclipseJob' must not be null";

        m_provider = provider;

        // Debug mode forces every job to PROVIDES_PROGESS, so it also steps the counter and
        // becomes a user job.
        jobType = isDebugMode() ? JobType.PROVIDES_PROGESS : jobType;

        if (jobType == JobType.PROVIDES_PROGESS || priority == Job.BUILD)
        {
            s_counter.step();
        }

        if (scheduling == Scheduling.SEQUENTIALLY)
        {
            setRule(Mutex.INSTANCE);
        }

        // Job types other than PROVIDES_PROGESS and BACKGROUND leave both the user and system
        // flags at their defaults.
        if (jobType == JobType.PROVIDES_PROGESS)
        {
            setUser(true);
        }
        else if (jobType == JobType.BACKGROUND)
        {
            setSystem(true);
        }
        setPriority(priority);

        if (AbstractSonargraphEclipseJob.isDebugMode())
        {
            // Keeps finished jobs listed in the progress view while in debug mode.
            setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
        }

        // hasResult is an overridable call made during construction, so an override must not rely
        // on subclass fields, which are not yet initialized then.
        if (hasResult())
        {
            addJobChangeListener(new JobChangeAdapter()
            {
                @Override
                public void done(IJobChangeEvent event)
                {
                    AbstractSonargraphEclipseJob.this.showResult(event);
                }
            });
        }
    }

    public static boolean isDebugMode()
    {
        return AbstractSonargraphEclipseJob.LOGGER.isDebugEnabled();
    }

    @Override
    public final IStatus runInWorkspace(IProgressMonitor monitor)
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Executing job '{}'", getName());
        }

        final long start = System.currentTimeMillis();

        // This cancellation return and the two early returns below skip both the execution-time
        // suffix and the CANCELLED status event at the end.
        if (monitor.isCanceled())
        {
            return new Status(IStatus.CANCEL, "com.landavex.sonargraph.ide.eclipse", "Cancelled");
        }

        if (getPrecondition() == Precondition.OPENED_SOFTWARE_SYSTEM && !m_provider.hasSoftwareSystem())
        {
            return new Status(IStatus.CANCEL, "com.landavex.sonargraph.ide.eclipse", "Software System has been closed.");
        }

        final SonargraphStatus jobStartedStatus = getJobStartedStatus();
        IStatus status;
        try
        {
            // The first other pending job of any listed class ends this run with CANCEL before any
            // started status is posted or any work runs.
            for (final Class<?> nextPendingJobClass : getJobClassesThatMakeThisObsolete())
            {
                final Job pendingJob = getPendingJobOfClass(nextPendingJobClass);

                if (pendingJob != null)
                {
                    LOGGER.info("Cancelling job {} because of scheduled/running job {} which will make the result of this job obsolete", this, pendingJob);
                    return new Status(IStatus.CANCEL, "com.landavex.sonargraph.ide.eclipse",
                            "Cancelled, because result will be rendered obsolete by scheduled job " + pendingJob);
                }
            }

            // Second cancellation check after the obsolete scan, still before the started status
            // and the work.
            if (monitor.isCanceled())
            {
                status = new Status(IStatus.CANCEL, "com.landavex.sonargraph.ide.eclipse", "Cancelled");
            }
            else
            {
                if (jobStartedStatus != null && supportsSonargraphStatus())
                {
                    postStatusEvent(jobStartedStatus);
                }
                status = runInWorkspaceInternal(monitor);
            }
        }
        catch (Exception ex)
        {
            // Any exception from the work or from posting the started status becomes an ERROR
            // status carrying the exception, rather than reaching the job manager.
            status = new Status(IStatus.ERROR, "com.landavex.sonargraph.ide.eclipse", "Failed to execute job '" + getName() + "'", ex);
        }

        // In debug mode the method returns here with the time appended, so the CANCELLED event
        // below is not posted then.
        if (AbstractSonargraphEclipseJob.isDebugMode())
        {
            final long executionTime = System.currentTimeMillis() - start;
            LOGGER.debug("Needed {} ms to execute job '{}'", executionTime, getName());
            return appendExecutionTime(status, executionTime);
        }
        // Every non-OK severity, including WARNING and ERROR, is announced as CANCELLED; this post
        // does not consult supportsSonargraphStatus.
        if (!status.isOK())
        {
            postStatusEvent(SonargraphStatus.CANCELLED);
        }
        return status;
    }

    protected boolean supportsSonargraphStatus()
    {
        return true;
    }

    /**
     * Subclasses list job classes whose pending instances make this run obsolete; the default
     * empty list turns the check off.
     */
    protected List<Class<?>> getJobClassesThatMakeThisObsolete()
    {
        return Collections.emptyList();
    }

    /**
     * Scans all jobs known to the job manager, skipping this job itself. Returns the first one
     * whose class is the given class or a subclass, or null when there is none.
     */
    private Job getPendingJobOfClass(Class<?> jobClassToCheck)
    {
        for (final Job nextJob : Job.getJobManager().find(null))
        {
            if (nextJob == this)
            {
                continue;
            }
            if (jobClassToCheck.isAssignableFrom(nextJob.getClass()))
            {
                return nextJob;
            }
        }
        return null;
    }

    protected SonargraphStatus getJobStartedStatus()
    {
        return SonargraphStatus.ANALYZING;
    }

    protected final void postStatusEvent(SonargraphStatus status)
    {
        postStatusEvent(status, new HashMap<>());
    }

    /**
     * STATUS and SENDER are written into the caller's map before posting, overwriting any entries
     * under those keys; the sender is the concrete class's simple name. IEventBroker.post delivers
     * asynchronously.
     */
    protected final void postStatusEvent(SonargraphStatus status, Map<String, Object> data)
    {
        assert status != null : "Parameter 'status' of method 'postStatusEvent' must not be null";
        assert data != null : "Parameter 'data' of method 'postStatusEvent' must not be null";

        if (m_eventBroker != null)
        {
            data.put(Property.STATUS.name(), status);
            data.put(Property.SENDER.name(), getClass().getSimpleName());
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Posting status: {}, sender: {}", status, getClass().getSimpleName());
            }
            m_eventBroker.post(Topic.SONARGRAPH_STATUS.getName(), data);
        }
    }

    /**
     * Only severity, plugin and message are copied, so an exception or child statuses of the
     * original are dropped; for example, "Cancelled" after 12 ms becomes "Cancelled (took 12 ms)".
     */
    private IStatus appendExecutionTime(IStatus status, long executionTime)
    {
        String newMessage = String.format("%s (took %d ms)", status.getMessage(), executionTime);
        return new Status(status.getSeverity(), status.getPlugin(), newMessage);
    }

    protected abstract IStatus runInWorkspaceInternal(IProgressMonitor monitor) throws Exception;

    protected void showResult()
    {
        //Don't do anything by default
    }

    /**
     * Read once, in the constructor; returning true installs the done listener that shows the
     * result.
     */
    protected boolean hasResult()
    {
        return false;
    }

    protected final ISoftwareSystemProvider getProvider()
    {
        return m_provider;
    }

    @Override
    public boolean belongsTo(Object family)
    {
        // Compares by reference, so only the identical String object matches. Java interns string
        // literals, so passing this same literal finds these jobs, while an equal string built at
        // runtime does not.
        if (family == "com.landavex.sonargraph.ide.eclipse.jobs")
        {
            return true;
        }
        return false;
    }

    /**
     * Does nothing without a user interface adapter or for a CANCEL result. Otherwise OK and INFO
     * show as information, WARNING as a warning and every other severity as an error, each titled
     * with the job name and showing the result message.
     */
    private final void showResult(IJobChangeEvent event)
    {
        if (UserInterfaceAdapter.hasInstance())
        {
            final int severity = event.getResult().getSeverity();
            if (severity == IStatus.CANCEL)
            {
                return;
            }
            final String name = event.getJob().getName();
            final String message = event.getJob().getResult().getMessage();
            if (severity == IStatus.OK || severity == IStatus.INFO)
            {
                UserInterfaceAdapter.getInstance().information(name, message);
            }
            else if (severity == IStatus.WARNING)
            {
                UserInterfaceAdapter.getInstance().warning(name, message);
            }
            else
            {
                UserInterfaceAdapter.getInstance().error(name, message);
            }
        }
    }

    /**
     * Prefixes the message: statusCancel("x") gives a CANCEL status with message "Cancel x", and
     * statusOK("x") likewise gives "OK x".
     */
    protected IStatus statusCancel(String message)
    {
        assert message != null : "Parameter 'message' of method 'statusCancel' must not be null";
        return new Status(IStatus.CANCEL, "com.landavex.sonargraph.ide.eclipse", "Cancel " + message);
    }

    protected IStatus statusOK(String message)
    {
        assert message != null : "Parameter 'message' of method 'statusOK' must not be null";
        return new Status(IStatus.OK, "com.landavex.sonargraph.ide.eclipse", "OK " + message);
    }
}

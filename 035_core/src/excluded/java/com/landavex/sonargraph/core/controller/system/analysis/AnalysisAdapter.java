/*
 * Runs one analyzer for the software system's current model on its own manager thread.
 * startJobsIfNotRunning sets the result to RUNNING, records the context to notify, and starts a
 * thread that executes run(). run() loads thresholds for the registered metric descriptors, calls
 * the subclass's runAnalysis, and waits on the result's monitor until no jobs are running. It then
 * checks the collected value lists against thresholds and sets the result to FINISHED or
 * CANCELLED. State changes on an AnalyzerResult happen while holding that result's lock and are
 * followed by notifyAll, which wakes the waiters in run() and cancelAnalysis.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.event.EventManager;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerJobElement;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.Configuration;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultStateChangedEvent;
import com.landavex.sonargraph.core.model.metrics.FloatValueList;
import com.landavex.sonargraph.core.model.metrics.IntegerValueList;
import com.landavex.sonargraph.core.model.metrics.MetricDescriptor;
import com.landavex.sonargraph.core.model.metrics.MetricValue;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Adapter to hook into the analysis.
 */
public abstract class AnalysisAdapter implements Runnable
{
    /**
     * Used only to decide whether a creation trace is captured when a run starts.
     */
    private static final Logger logger = LoggerFactory.getLogger(AnalysisAdapter.class);

    /**
     * Supplies the system and installation, is told when runs start and finish, receives
     * exceptions, and handles uncaught exceptions on the manager thread.
     */
    private final IAnalyzerController controller;
    private final Analyzer analyzer;
    /**
     * Thresholds are looked up for these descriptors at the start of each run; entries are
     * appended on every registration, so a descriptor can appear more than once.
     */
    private final List<IMetricDescriptor> registeredDescriptors = new ArrayList<IMetricDescriptor>();
    /**
     * Context to notify after a successful run; set by startJobsIfNotRunning and set back to null
     * in the final block of run()'s second phase.
     */
    private AnalyzerContext resultConsumer;
    private ThresholdProvider thresholdManager;
    /**
     * Thresholds keyed by registered descriptor; non-null only inside run() between loading
     * thresholds and applying them to value lists, which is why storeMetricValue asserts on it.
     */
    private Map<IMetricDescriptor, IMetricThreshold> thresholdMap;
    /**
     * Captured only when trace logging is enabled, otherwise null; it is handed to the controller
     * when a run ends.
     */
    private Throwable creationTrace;
    /**
     * Value lists created during the current run; their values are checked against thresholds once
     * all jobs are done, and the list is then emptied.
     */
    private final List<ValueList> valueLists = new ArrayList<ValueList>();

    protected AnalysisAdapter(final IAnalyzerController _controller, final IConfigurableAnalyzerId analyzerId)
    {
        assert _controller != null : "Parameter 'controller' of method 'AnalysisAdapter' must not be null";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'AnalysisAdapter' must not be null";
        controller = _controller;

        // The matching Analyzer model element is found by comparing ids with ==, so the id passed
        // in must be the same instance the model holds.
        final Analyzers analyzers = controller.getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        Analyzer found = null;
        for (final Analyzer nextAnalyzer : analyzers.getChildren(Analyzer.class))
        {
            if (nextAnalyzer.getId() == analyzerId)
            {
                found = nextAnalyzer;
                break;
            }
        }

        assert found != null : "'analyzer' of method 'AnalysisAdapter' must not be null";
        analyzer = found;
    }

    protected final IAnalyzerController getController()
    {
        return controller;
    }

    protected final Installation getInstallation()
    {
        return controller.getInstallation();
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return controller.getSoftwareSystem();
    }

    /**
     * Fetches the ThresholdProvider extension on first use and reuses it afterwards.
     */
    protected final ThresholdProvider getThresholdManager()
    {
        if (thresholdManager == null)
        {
            thresholdManager = getSoftwareSystem().getExtension(ThresholdProvider.class);
        }
        return thresholdManager;
    }

    /**
     * Subclasses may override this; by default the provider creates a violation issue for the
     * value against the threshold.
     */
    protected void checkThreshold(final IMetricThreshold th, final IMetricValue value)
    {
        getThresholdManager().createViolationIssue(th, value);
    }

    /**
     * Adds the value to the result and, if thresholdMap holds a threshold for the descriptor,
     * checks it at once, so it may only be called while run() is active.
     */
    protected final void storeMetricValue(final AnalyzerResult result, final NamedElement element, final Number value,
            final IMetricDescriptor descriptor)
    {
        assert result != null : "Parameter 'result' of method 'storeMetricValue' must not be null";
        assert value != null : "Parameter 'value' of method 'storeMetricValue' must not be null";
        assert element != null : "Parameter 'element' of method 'storeMetricValue' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'storeMetricValue' must not be null";
        assert thresholdMap != null;
        final MetricValue metricValue = new MetricValue(result, element, value, descriptor);
        result.addChild(metricValue);
        final IMetricThreshold th = thresholdMap.get(descriptor);
        if (th != null)
        {
            checkThreshold(th, metricValue);
        }
    }

    public final IConfigurableAnalyzerId getAnalyzerId()
    {
        return analyzer.getId();
    }

    public final Analyzer getAnalyzer()
    {
        return analyzer;
    }

    public abstract IAnalyzerGroup getAnalyzerGroup();

    /**
     * By default the analyzer belongs to exactly one group, the one getAnalyzerGroup returns.
     */
    public List<IAnalyzerGroup> getAnalyzerGroups()
    {
        return Collections.singletonList(getAnalyzerGroup());
    }

    /**
     * Returns null by default; the assertion fires when the analyzer id says it has a
     * configuration, so such analyzers are expected to override this.
     */
    public Configuration createConfiguration()
    {
        assert getAnalyzerId().hasConfiguration() : "Has no configuration: " + getAnalyzerId();
        return null;
    }

    private void setResultConsumer(final AnalyzerContext consumer)
    {
        resultConsumer = consumer;
    }

    // -------------------
    // Analyzer Results
    // -------------------

    protected final IMetricDescriptor getOrCreateMetric(final MetricProvider mp, final IMetricId id, final IMetricLevel level,
            Predicate<NamedElement> extraFilter)
    {
        // An existing descriptor for this id and level is reused, and in that case extraFilter is
        // ignored; otherwise a new descriptor owned by this analyzer's id is created, given the
        // filter, and added to the provider.
        IMetricDescriptor descriptor = mp.findMetric(id, level);
        if (descriptor == null)
        {
            final MetricDescriptor md = new MetricDescriptor(mp, id, level, getAnalyzer().getId());
            if (extraFilter != null)
            {
                md.setExtraElementFilter(extraFilter);
            }
            descriptor = md;
            mp.addChild(md);
        }

        // The descriptor is registered in both cases, so its threshold is loaded at the start of
        // the next run.
        registeredDescriptors.add(descriptor);
        return descriptor;
    }

    /**
     * Registers a descriptor created elsewhere, so its threshold is also loaded when a run starts.
     */
    protected final void registerMetric(final IMetricDescriptor md)
    {
        registeredDescriptors.add(md);
    }

    /**
     * Float descriptors get a FloatValueList; all others get an IntegerValueList, which also
     * receives the root. Each list is tracked so thresholds are checked only after all jobs have
     * finished.
     */
    protected ValueList createValueList(final AnalyzerResult result, final IMetricDescriptor descriptor, final NamedElement root)
    {
        assert result != null : "Parameter 'result' of method 'createValueList' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'createValueList' must not be null";

        final ValueList list = descriptor.isFloat() ? new FloatValueList(result, descriptor) : new IntegerValueList(result, descriptor, root);
        result.addChild(list);
        valueLists.add(list);

        return list;
    }

    /**
     * Returns whether removing the non-job children reported a change. HAS_NOT_BEEN_RUN does
     * nothing and returns false. RUNNING only trips an assertion and leaves the result as it is.
     * CANCELLED and FINISHED are emptied and set back to HAS_NOT_BEEN_RUN, and any waiters are
     * woken.
     */
    private boolean reset(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'reset' must not be null";
        boolean nextReset = false;
        synchronized (result)
        {
            final AnalyzerState nextState = result.getState();
            switch (nextState)
            {
                case HAS_NOT_BEEN_RUN:
                    return false;

                case RUNNING:
                    assert false : "Still running: " + result;
                    break;

                case CANCELLED:
                case FINISHED:
                    // The reported change comes from this first removal; removeChildren then drops
                    // the job elements as well.
                    nextReset = result.removeChildrenExcept(AnalyzerJobElement.class);
                    result.removeChildren();
                    result.resetFrozen();
                    result.setState(AnalyzerState.HAS_NOT_BEEN_RUN);
                    result.notifyAll();
                    break;

                default:
                    assert false : "Unhandled state: " + nextState;
                    return false;
            }
        }
        return nextReset;
    }

    /**
     * Job elements are kept because run() reads their states after the jobs complete.
     */
    protected void clearResult(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";
        result.removeChildrenExcept(AnalyzerJobElement.class);
    }

    /**
     * Resets only the result that belongs to the current virtual model and returns false when the
     * analyzer has no such result.
     */
    public boolean resetCurrentResult()
    {
        synchronized (this)
        {
            final IVirtualModel currentModel = getSoftwareSystem().getCurrentModel();
            for (final AnalyzerResult nextResult : analyzer.getChildren(AnalyzerResult.class))
            {
                if (nextResult.getCurrentModel() == currentModel)
                {
                    return reset(nextResult);
                }
            }
            return false;
        }
    }

    /**
     * Every result of the analyzer is reset, but the return value reflects only the current
     * model's result; if another model's result changed and the current one did not, the method
     * returns false.
     */
    public boolean resetAllResults()
    {
        boolean reset = false;
        getThresholdManager().getThresholdsFor(registeredDescriptors);
        synchronized (this)
        {
            final IVirtualModel currentModel = getSoftwareSystem().getCurrentModel();
            final List<AnalyzerResult> results = analyzer.getChildren(AnalyzerResult.class);
            for (final AnalyzerResult nextResult : results)
            {
                final boolean nextReset = reset(nextResult);
                if (nextResult.getCurrentModel() == currentModel)
                {
                    reset |= nextReset;
                }
            }
        }
        return reset;
    }

    // -------------------
    // Analysis
    // -------------------

    protected abstract void runAnalysis(AnalyzerResult result);

    /**
     * Called while holding the result's lock, after the state is set to FINISHED and before any
     * events are dispatched.
     */
    @SuppressWarnings("unused")
    protected void finishResult(final AnalyzerResult result)
    {
        // Override if needed
    }

    /**
     * Gathers the descriptors of all value lists, fetches their thresholds in one call, and runs
     * checkThreshold on every value of each list that has a threshold; lists without one are
     * skipped.
     */
    private void applyThresholds()
    {
        final List<IMetricDescriptor> descriptors = valueLists.stream().map(l -> l.getListItemMetricDescriptor()).collect(Collectors.toList());
        final Map<IMetricDescriptor, IMetricThreshold> tholdMap = getThresholdManager().getThresholdsFor(descriptors);

        for (final ValueList list : valueLists)
        {
            final IMetricDescriptor descriptor = list.getListItemMetricDescriptor();
            final IMetricThreshold th = tholdMap.get(descriptor);
            if (th != null)
            {
                list.processValues(null, v -> checkThreshold(th, v));
            }
        }
        // Emptied so the next run starts without lists from this one.
        valueLists.clear();
    }

    @Override
    public final void run()
    {
        // The result is looked up once, so the whole run works on this object even if the current
        // model changes later.
        final AnalyzerResult result = analyzer.getResultFor(getSoftwareSystem().getCurrentModel());
        ISoftwareSystemProvider provider = null;
        try
        {
            provider = getSoftwareSystem().getExtension(ISoftwareSystemProvider.class);
            EventManager.getInstance().dispatch(this,
                    new AnalyzerResultStateChangedEvent(provider, result, AnalyzerState.RUNNING));

            thresholdMap = getThresholdManager().getThresholdsFor(registeredDescriptors);

            // The wait loop checks the running-job count again each time the result's monitor is
            // notified, so it exits only when the count reaches zero.
            runAnalysis(result); // Run analysis on this thread -> might spawn several jobs

            synchronized (result)
            {
                while (result.getNumberOfRunningJobs() > 0)
                {
                    result.wait();
                }
            }

            applyThresholds();
            thresholdMap = null;
        }
        catch (final Throwable t)
        {
            // On any failure, value lists are dropped, the controller is told the run ended, the
            // result is set to CANCELLED with waiters woken, the exception is reported, and the
            // method returns. The second phase is skipped, so no closing state event is sent and
            // resultConsumer keeps its value.
            getThresholdManager().getThresholdsFor(registeredDescriptors);
            valueLists.clear();
            controller.jobControllerFinished(creationTrace, analyzer.getId());
            synchronized (result)
            {
                result.setState(AnalyzerState.CANCELLED);
                result.notifyAll();
            }
            getController()
                    .exceptionCaught("Exception in AnalyzerAdapter.run() [1] in analyzer '" + getAnalyzerId().getStandardName() + "'", t);

            return;
        }
        finally
        {
            // Clears the threshold map whether the first phase succeeded or threw.
            if (thresholdMap != null)
            {
                thresholdMap = null;
            }
        }

        try
        {
            AnalyzerState newState;
            boolean cancelled = false;
            // A single job element that is not FINISHED makes the whole result CANCELLED; for
            // example, jobs in states FINISHED, CANCELLED and FINISHED give CANCELLED. With no job
            // elements, the result becomes FINISHED.
            synchronized (result)
            {
                final List<AnalyzerJobElement> jobs = result.getChildren(AnalyzerJobElement.class);
                for (final AnalyzerJobElement node : jobs)
                {
                    final AnalyzerState state = node.getState();
                    if (state != AnalyzerState.FINISHED)
                    {
                        cancelled = true;
                        break;
                    }
                }

                if (cancelled)
                {
                    newState = AnalyzerState.CANCELLED;
                    result.setState(newState);
                    // A cancelled result loses its values but keeps its job elements until they
                    // are removed after the state event.
                    clearResult(result);
                    getThresholdManager().getThresholdsFor(registeredDescriptors);
                }
                else
                {
                    newState = AnalyzerState.FINISHED;
                    result.setState(newState);
                    finishResult(result);
                }
                result.notifyAll();
            }
            EventManager.getInstance().dispatch(this, new AnalyzerResultStateChangedEvent(provider, result, newState));

            // Job elements are removed only after the state event has been dispatched, so they are
            // still present while that event is sent.
            synchronized (result)
            {
                for (final AnalyzerJobElement job : result.getChildren(AnalyzerJobElement.class))
                {
                    job.remove();
                }
            }

            if (!cancelled)
            {
                // The event carries the consumer's modification trigger, or null when no consumer
                // is set.
                EventManager.getInstance().dispatch(this,
                        new AnalyzerResultAvailableEvent(getSoftwareSystem().getExtension(ISoftwareSystemProvider.class),
                                result, resultConsumer != null ? resultConsumer.getModificationTrigger() : null));

                // notify thread waiting for its results
                if (resultConsumer != null)
                {
                    // The consumer's clearResult is called only after a successful run.
                    resultConsumer.clearResult(result);
                }
            }
        }
        catch (final Throwable t)
        {
            getController().exceptionCaught("Exception in AnalyzerAdapter.run() [2] in analyzer '" + getAnalyzerId().getStandardName() + "'",
                    t);
        }
        finally
        {
            // Always runs after the second phase; together with the catch of the first phase, this
            // means the controller is told the run ended on every path.
            setResultConsumer(null);
            controller.jobControllerFinished(creationTrace, analyzer.getId());
        }

    }

    // -------------------
    // Result Handling
    // -------------------

    public final void cancelAnalysis()
    {
        // Cancels all jobs, then blocks until the state leaves RUNNING. Interrupts are swallowed,
        // so waiting continues. Afterwards all results are reset; restarting is left to the caller.
        final AnalyzerResult current = analyzer.getResultFor(getSoftwareSystem().getCurrentModel());

        // Checking the state and waiting both happen while holding the result's lock, so run()
        // cannot set the final state between the two; wait releases the lock so run() can enter
        // its own synchronized blocks.
        synchronized (current)
        {
            final AnalyzerState state = current.getState();
            if (state == AnalyzerState.RUNNING)
            {
                // Cancel all jobs
                for (final AnalyzerJob job : getAnalyzer().getChildren(AnalyzerJob.class))
                {
                    job.cancel();
                }

                do
                {
                    try
                    {
                        current.wait();
                    }
                    catch (@SuppressWarnings("unused") final InterruptedException e)
                    {
                        // Ignore
                    }
                }
                while (current.getState() == AnalyzerState.RUNNING);
            }
        }
        resetAllResults();
    }

    /**
     * Behaviour depends on the result's state. HAS_NOT_BEEN_RUN or CANCELLED starts a new run, and
     * a CANCELLED result is reset first. RUNNING only replaces the consumer when one is given. Any
     * other state, such as FINISHED, hands the result straight to the given consumer.
     */
    public final void startJobsIfNotRunning(final AnalyzerResult result, final AnalyzerContext consumer)
    {
        assert result != null : "Parameter 'result' of method 'startJobsIfNotRunning' must not be null";

        boolean consume = false;
        synchronized (result)
        {
            final AnalyzerState state = result.getState();
            if (state == AnalyzerState.HAS_NOT_BEEN_RUN || state == AnalyzerState.CANCELLED)
            {
                if (state == AnalyzerState.CANCELLED)
                {
                    reset(result);
                }
                if (logger.isTraceEnabled())
                {
                    creationTrace = new Throwable();
                }
                // The thread is named after the analyzer, and the controller handles its uncaught
                // exceptions.
                final Thread jobManager = new Thread(this, "Manager: " + analyzer.getId().getPresentationName());
                jobManager.setUncaughtExceptionHandler(controller);

                controller.jobControllerStarted(analyzer.getId());
                // The state is set to RUNNING before the thread starts and while holding the lock,
                // so a concurrent call sees RUNNING and does not start a second manager.
                result.setState(AnalyzerState.RUNNING); // -> dispatch state change event
                clearResult(result); // -> dispatch clear event
                setResultConsumer(consumer);

                jobManager.start();
            }
            else if (state == AnalyzerState.RUNNING)
            {
                // associate event trigger with analyzer and invoke result consumer
                if (consumer != null)
                {
                    setResultConsumer(consumer);
                }
            }
            else if (consumer != null)
            {
                consume = true;
            }
        }
        // Called after the lock is released, so the consumer does not run while holding the
        // result's monitor.
        if (consume)
        {
            // job manager has finished -> inject event trigger and invoke result consumer
            consumer.clearResult(result); // -> dispatch clear event
        }
    }

    @Override
    public final String toString()
    {
        // The analyzer's name serves as the adapter's display text.
        return analyzer.getName();
    }
}

/*
 * Base class for an analyzer job, the unit of work that fills in an AnalyzerResult. schedule()
 * creates the job's element under the result, raises the result's running-job count and submits
 * the job to the controller. run() marks the element RUNNING and calls internalRun(), either
 * directly or after blocking until every required result has finished. It then marks the element
 * FINISHED or CANCELLED, lowers the count and reports back through finishedJob. schedule() must
 * come before run(), getState() or getElement(), because the element only exists after it.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerJobElement;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAnalyzerJob implements IAnalyzerJob
{
    private static final Logger logger = LoggerFactory.getLogger(AbstractAnalyzerJob.class);

    private final AnalyzerGroup analyzerGroup;
    private final AnalyzerResult analyzerResult;

    /**
     * Built around this job. cancel() only sets its flag, and the waiting loop and run() poll
     * hasBeenCanceled() to react to it.
     */
    private final WorkerContext workerContext;
    private final IAnalyzerController controller;
    private final List<AnalyzerResult> requiredResults;
    /**
     * Null until schedule() runs, so getState() would throw a NullPointerException before
     * scheduling.
     */
    private AnalyzerJobElement element;

    protected AbstractAnalyzerJob(AnalyzerGroup analyzerGroup, AnalyzerResult analyzerResult, IAnalyzerController controller,
            List<AnalyzerResult> requiredResults)
    {
        // These checks only run when assertions are enabled; otherwise a null argument fails
        // later, on first use.
        assert analyzerGroup != null : "Parameter 'group' of method 'AnalyzerJob' must not be null";
        assert analyzerResult != null : "Parameter 'result' of method 'AnalyzerJob' must not be null";
        assert controller != null : "Parameter 'controller' of method 'AnalyzerJob' must not be null";
        assert requiredResults != null : "Parameter 'requiredResults' of method 'AnalyzerJob' must not be null";

        this.analyzerGroup = analyzerGroup;
        this.analyzerResult = analyzerResult;
        this.controller = controller;
        workerContext = new WorkerContext(controller, this);
        // Copies a non-empty list so later changes to the caller's list do not alter this job's
        // dependencies; an empty list maps to the shared immutable empty list.
        this.requiredResults = requiredResults.isEmpty() ? Collections.emptyList() : new ArrayList<>(requiredResults);
    }

    protected AbstractAnalyzerJob(AnalyzerGroup analyzerGroup, AnalyzerResult analyzerResult, IAnalyzerController controller)
    {
        // Without required results, run() calls internalRun() directly and never waits.
        this(analyzerGroup, analyzerResult, controller, Collections.emptyList());
    }

    @Override
    public final AnalyzerGroup getAnalyzerGroup()
    {
        return analyzerGroup;
    }

    public final SoftwareSystem getSoftwareSystem()
    {
        return controller.getSoftwareSystem();
    }

    public final Installation getInstallation()
    {
        return controller.getInstallation();
    }

    @Override
    public final AnalyzerResult getResult()
    {
        return analyzerResult;
    }

    protected final boolean hasRequiredResults()
    {
        return !requiredResults.isEmpty();
    }

    public final Analyzer getAnalyzer()
    {
        // The analyzer is found as the Analyzer ancestor of the result, and getName() uses its
        // name.
        return analyzerResult.getParent(Analyzer.class);
    }

    public final IWorkerContext getWorkerContext()
    {
        return workerContext;
    }

    /**
     * Get results of all analyzers that have to be completed before this work unit is started.
     */
    protected final List<AnalyzerResult> getRequiredResults()
    {
        // Meant only for jobs with dependencies, and only once they have all finished, which
        // awaitRequiredResultAndRun guarantees before internalRun().
        assert requiredResults != null && !requiredResults.isEmpty() : "'m_requiredResults' of method 'getRequiredResults' must not be empty";
        for (final AnalyzerResult nextRequiredResult : requiredResults)
        {
            assert nextRequiredResult.getState() == AnalyzerState.FINISHED : "Required result not FINISHED for: " + nextRequiredResult.getId();
        }
        // A read-only view, so subclasses cannot change the dependency list.
        return Collections.unmodifiableList(requiredResults);
    }

    /**
     * Submit job to controller.
     */
    public final void schedule()
    {
        element = new AnalyzerJobElement(analyzerResult, getName());
        analyzerResult.addChild(element);
        // The count is raised before submitJob because run() lowers it in its finally. When the
        // controller refuses the job by returning false, run() never happens, so the increment is
        // undone here. The second argument tells the controller whether the job has dependencies.
        analyzerResult.incrementNumberOfRunningJobs();

        if (!controller.submitJob(this, hasRequiredResults()))
        {
            analyzerResult.decrementNumberOfRunningJobs();
        }
    }

    @Override
    public AnalyzerJobElement getElement()
    {
        return element;
    }

    @Override
    public String getName()
    {
        return getAnalyzer().getName();
    }

    @Override
    public AnalyzerState getState()
    {
        return element.getState();
    }

    /**
     * Cancels the job execution.
     */
    @Override
    public final void cancel()
    {
        workerContext.cancel();
    }

    /**
     * Implements the algorithm which is needed to perform the analysis.
     */
    protected abstract void internalRun();

    /**
     * Execute the analysis when the required results have been completed.
     */
    private void awaitRequiredResultAndRun()
    {
        assert requiredResults != null && !requiredResults.isEmpty() : "'m_requiredResults' of method 'awaitRequiredResultAndRun' must not be empty";

        //wait for required results
        final List<AnalyzerResult> frozen = new ArrayList<>(requiredResults.size());
        try
        {
            // Holds the state of the last result examined. The loop breaks at the first result
            // that is not FINISHED, so after the loop state is FINISHED only if every result
            // finished. For example, with three results where the second is CANCELLED, the loop
            // stops at the second, the job cancels itself, and only the first is unfrozen in the
            // finally block.
            AnalyzerState state = null;
            for (final AnalyzerResult nextAnalyzerResult : requiredResults)
            {
                // wait() requires owning the result's monitor (otherwise
                // IllegalMonitorStateException), so the state check and the wait happen under the
                // same lock.
                synchronized (nextAnalyzerResult)
                {
                    state = nextAnalyzerResult.getState();
                    if (state != AnalyzerState.FINISHED && state != AnalyzerState.CANCELLED && !workerContext.hasBeenCanceled())
                    {
                        do
                        {
                            // The state is checked again after every wakeup. Waiting continues
                            // until the result is FINISHED or CANCELLED or this job is cancelled,
                            // so a wakeup into any other state keeps waiting.
                            nextAnalyzerResult.wait();
                            state = nextAnalyzerResult.getState();
                        }
                        while (state != AnalyzerState.FINISHED && state != AnalyzerState.CANCELLED && !workerContext.hasBeenCanceled());
                    }
                    if (state == AnalyzerState.FINISHED)
                    {
                        // Only finished results are frozen, and each one is recorded so the
                        // finally block unfreezes exactly those, even if internalRun() throws.
                        nextAnalyzerResult.freeze();
                        frozen.add(nextAnalyzerResult);
                    }
                    else
                    {
                        break;
                    }
                }
            }
            // Cancellation is checked again, because the job may have been cancelled after the
            // last dependency finished.
            if (state == AnalyzerState.FINISHED && !workerContext.hasBeenCanceled())
            {
                //start internal algorithm
                try
                {
                    internalRun();
                }
                catch (final Throwable t)
                {
                    // A failure in the algorithm is reported but does not cancel the job, so run()
                    // will still mark it FINISHED.
                    controller.exceptionCaught("Exception in AnalyzerJob.awaitRequiredResultAndRun() executing internalRun() in analyzer '" + getName()
                            + "'", t);
                }
            }
            else
            {
                // A required result was cancelled, or this job was cancelled while waiting, so the
                // job counts as cancelled.
                cancel();
            }
        }
        catch (final Throwable t)
        {
            // Covers failures during waiting, such as an InterruptedException from wait(), which
            // cancel the job before it is reported.
            cancel();
            controller.exceptionCaught("Exception in AnalyzerJob.awaitRequiredResultAndRun() in analyzer '" + getName() + "'", t);
        }
        finally
        {
            for (final AnalyzerResult nextAnalyzerResult : frozen)
            {
                synchronized (nextAnalyzerResult)
                {
                    nextAnalyzerResult.unfreeze();
                }
            }
        }
    }

    @Override
    public void run()
    {
        //catch exceptions regarding scheduling unwanted errors
        try
        {
            //track given unit of work (workers/jobs)
            workerContext.start(getName());

            // Tracking starts under the job's name before the element is marked RUNNING.
            element.setState(AnalyzerState.RUNNING);
            // check if we have to wait for other analyzers to finish
            if (requiredResults.isEmpty())
            {
                try
                {
                    internalRun();
                }
                catch (final Throwable t)
                {
                    controller.exceptionCaught("Exception in AnalyzerJob.run() executing internalRun() in analyzer '" + getName() + "'", t);
                }
            }
            else
            {
                awaitRequiredResultAndRun();
            }

            // if the job was canceled, only print a debug message
            if (!workerContext.hasBeenCanceled())
            {
                // indicate a successful accomplishment of the job
                logger.debug("Analyzer job '{}' finished", getName());

                // The worker context is stopped only on success; the cancelled path leaves it as
                // cancel() left it.
                workerContext.stop();
                element.setState(AnalyzerState.FINISHED);
            }
            else
            {
                logger.debug("Analyzer job '{}' cancelled", getName());
                element.setState(AnalyzerState.CANCELLED);
            }

        }
        catch (final Throwable t)
        {
            // Catches failures outside internalRun(), for example in the worker context or in
            // setting the state; the finally block still runs.
            controller.exceptionCaught("Exception in AnalyzerJob.run() in analyzer '" + getName() + "'", t);
        }
        finally
        {
            // This balances the increment made in schedule(), and the controller is told the job
            // is done even after an error.
            analyzerResult.decrementNumberOfRunningJobs();
            controller.finishedJob(this);
        }

    }

}

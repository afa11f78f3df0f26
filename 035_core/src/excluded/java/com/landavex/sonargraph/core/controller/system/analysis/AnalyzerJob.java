/*
 * Base for one analyzer run that a controller executes on a worker thread. schedule() adds a job
 * element under the result, counts the job as running and submits it. run() marks the element
 * RUNNING, calls the subclass's internalRun() and then sets FINISHED or CANCELLED from the worker
 * context's cancel flag. A job built with a required result first waits on that result's monitor
 * until it is FINISHED or CANCELLED or the job is canceled, and cancel() wakes it through the same
 * monitor. The result's running-job count goes up in schedule() and down when submission is
 * refused or when run() ends.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerJobElement;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;
import com.landavex.sonargraph.core.model.element.IAnalyzerGroup;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AnalyzerJob implements IAnalyzerJob
{
    private static final Logger logger = LoggerFactory.getLogger(AnalyzerJob.class);

    private final AnalyzerResult result;
    private final AnalyzerResult requiredResult;
    private final IAnalyzerGroup analyzerGroup;
    /**
     * Only schedule() sets this, so getElement(), getState() and run() see null if schedule() was
     * not called first.
     */
    private AnalyzerJobElement element;
    /**
     * Each job gets its own context. Its cancel flag, not any exception, decides whether the job
     * ends as FINISHED or CANCELLED.
     */
    private final AnalysisWorkerContext context;
    private final IAnalyzerController controller;

    protected AnalyzerJob(IAnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
    {
        assert group != null : "Parameter 'group' of method 'AnalyzerJob' must not be null";
        assert result != null : "Parameter 'result' of method 'AnalyzerJob' must not be null";
        assert controller != null : "Parameter 'controller' of method 'AnalyzerJob' must not be null";

        this.analyzerGroup = group;
        this.result = result;
        this.controller = controller;
        this.context = new AnalysisWorkerContext(this.controller, this);
        // A null required result marks a job with no dependency, and both hasRequiredResult() and
        // run() branch on it.
        this.requiredResult = null;
    }

    protected AnalyzerJob(IAnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, AnalyzerResult requiredResult)
    {
        assert group != null : "Parameter 'group' of method 'AnalyzerJob' must not be null";
        assert result != null : "Parameter 'result' of method 'AnalyzerJob' must not be null";
        assert controller != null : "Parameter 'controller' of method 'AnalyzerJob' must not be null";
        assert requiredResult != null : "Parameter 'requiredResult' of method 'AnalyzerJob' must not be null";

        this.analyzerGroup = group;
        this.result = result;
        this.controller = controller;
        this.context = new AnalysisWorkerContext(this.controller, this);
        this.requiredResult = requiredResult;
    }

    @Override
    public final IAnalyzerGroup getAnalyzerGroup()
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
        return result;
    }

    protected final boolean hasRequiredResult()
    {
        if (requiredResult != null)
        {
            return true;
        }
        return false;
    }

    public final Analyzer getAnalyzer()
    {
        // The analyzer is found by walking up from the result to its Analyzer parent, and
        // getName() depends on this lookup.
        return result.getParent(Analyzer.class);
    }

    public final IWorkerContext getWorkerContext()
    {
        return context;
    }

    protected abstract void internalRun();

    protected final AnalyzerResult getRequiredResult()
    {
        // This is meant only for code running after the wait in awaitRequiredResultAndRun(). The
        // assertion checks that the required result is present and finished.
        assert requiredResult != null && requiredResult.getState() == AnalyzerState.FINISHED;
        return requiredResult;
    }

    public final void schedule()
    {
        this.element = new AnalyzerJobElement(result, getName());
        result.addChild(element);
        // The count is raised before submission so it covers the job before any worker can start
        // it. If the controller refuses the job, the increment is undone.
        result.incrementNumberOfRunningJobs();

        if (!controller.submitJob(this, hasRequiredResult()))
        {
            result.decrementNumberOfRunningJobs();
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

    @Override
    public void cancel()
    {
        // Setting the cancel flag alone would leave a job blocked in wait(), so the monitor is
        // also notified below.
        context.cancel();

        if (requiredResult != null)
        {
            //wake up a job waiting for the required result
            synchronized (requiredResult)
            {
                requiredResult.notifyAll();
            }
        }
    }

    private void awaitRequiredResultAndRun()
    {
        try
        {
            AnalyzerState state;
            synchronized (requiredResult)
            {
                state = requiredResult.getState();
                // The state is checked before waiting because a notifyAll() sent before this point
                // would be missed, and wait() could then block forever.
                if (!(state == AnalyzerState.FINISHED) && !(state == AnalyzerState.CANCELLED) && !context.hasBeenCanceled())
                {
                    // The loop checks the state again after each wake-up. It leaves on FINISHED or
                    // CANCELLED, or when this job is canceled.
                    do
                    {
                        // The loop re-reads the state after each wake-up, so early or spurious
                        // wake-ups are harmless.
                        requiredResult.wait();
                        state = requiredResult.getState();
                    }
                    while (state != AnalyzerState.FINISHED && state != AnalyzerState.CANCELLED && !context.hasBeenCanceled());
                }

                // The result is frozen while the monitor is still held, so its state cannot change
                // between the check and the freeze.
                if (state == AnalyzerState.FINISHED)
                {
                    requiredResult.freeze();
                }
            }

            if (state == AnalyzerState.FINISHED)
            {
                try
                {
                    if (!context.hasBeenCanceled())
                    {
                        // Cancellation is checked again here because the job may be canceled after
                        // the wait but before its work starts.
                        internalRun();
                    }
                }
                catch (Throwable ex)
                {
                    controller.exceptionCaught("Exception in AnalyzerJob.awaitRequiredResultAndRun() executing internalRun() in analyzer '" + getName() + "'", ex);
                }

                // The unfreeze runs even when internalRun() throws, because the catch above
                // swallows the exception.
                synchronized (requiredResult)
                {
                    requiredResult.unfreeze();
                }
            }
            else
            {
                // The required result was cancelled, or this job was canceled, so the job is
                // canceled and run() records CANCELLED.
                this.cancel();
            }
        }
        catch (Throwable t)
        {
            // Any other failure, such as an interrupt while waiting, cancels the job before it is
            // reported.
            this.cancel();
            controller.exceptionCaught("Exception in AnalyzerJob.awaitRequiredResultAndRun() in analyzer '" + getName() + "'", t);
        }
    }

    @Override
    public void run()
    {
        try
        {
            context.startActivity(getName());
            element.setState(AnalyzerState.RUNNING);

            if (requiredResult == null)
            {
                try
                {
                    internalRun();
                }
                catch (Throwable ex)
                {
                    controller.exceptionCaught("Exception in AnalyzerJob.run() executing internalRun() in analyzer '" + getName() + "'", ex);
                }
            }
            else
            {
                awaitRequiredResultAndRun();
            }

            // A failing internalRun() is only reported, so without a cancel the job still ends as
            // FINISHED.
            if (!context.hasBeenCanceled())
            {
                logger.debug("Analyzer job '{}' finished", getName());
                context.stop();
                element.setState(AnalyzerState.FINISHED);
            }
            else
            {
                logger.debug("Analyzer job '{}' cancelled", getName());
                element.setState(AnalyzerState.CANCELLED);
            }
        }
        catch (Throwable t)
        {
            controller.exceptionCaught("Exception in AnalyzerJob.run() in analyzer '" + getName() + "'", t);
        }
        finally
        {
            // The finally block makes sure the running count drops and the controller hears of the
            // end even when an error occurs.
            result.decrementNumberOfRunningJobs();
            controller.finishedJob(this);
        }
    }
}

/*
 * Base class for one piece of analyzer work. It records itself as a child element of an analyzer
 * result, is handed to a controller, and runs subclass logic through internalRun. start creates
 * the element, counts the job as running on the result and submits the job. When run is invoked,
 * it marks the element RUNNING, waits for any required results to reach an end state, and freezes
 * them while internalRun executes. It then sets the element to FINISHED or CANCELLED. start must
 * come before getElement, getState or run, because the element is only created there.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerJobElement;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.IAnalyzerJob;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AnalyzerJob implements IAnalyzerJob
{
    private final static Logger LOGGER = LoggerFactory.getLogger(AnalyzerJob.class);

    private final AnalyzerGroup m_analyzerGroup;
    private final AnalyzerResult m_result;
    private final AnalyzerWorkerContext m_workerContext;
    private final IAnalyzerController m_controller;
    /**
     * Its emptiness chooses the path. An empty list means run calls internalRun directly, and the
     * controller is told the job has no dependencies.
     */
    private final List<AnalyzerResult> m_requiredResults;

    /**
     * Stays null until start, so getState before start throws a NullPointerException.
     */
    private AnalyzerJobElement m_jobElement;

    protected AnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller, Collection<AnalyzerResult> requiredResults)
    {
        assert group != null : "Parameter 'group' of method 'AnalyzerJob' must not be null";
        assert result != null : "Parameter 'result' of method 'AnalyzerJob' must not be null";
        assert controller != null : "Parameter 'controller' of method 'AnalyzerJob' must not be null";
        assert requiredResults != null : "Parameter 'requiredResults' of method 'AnalyzerJob' must not be null";

        // These element checks only run when assertions are enabled.
        for (AnalyzerResult nextResult : requiredResults)
        {
            assert nextResult != null : "'nextResult' of method 'AnalyzerJob' must not be null";
        }

        m_analyzerGroup = group;
        m_result = result;
        m_controller = controller;
        // The same context is shared by start/stop in run, by cancel, and by the cancellation
        // checks while waiting.
        m_workerContext = new AnalyzerWorkerContext(controller, this);

        // The copy keeps later changes to the caller's collection from affecting the job.
        m_requiredResults = requiredResults.isEmpty() ? Collections.<AnalyzerResult> emptyList() : new ArrayList<>(requiredResults);
    }

    protected AnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller)
    {
        this(group, result, controller, Collections.<AnalyzerResult> emptyList());
    }

    @Override
    public final AnalyzerGroup getAnalyzerGroup()
    {
        return m_analyzerGroup;
    }

    public final SoftwareSystem getSoftwareSystem()
    {
        return m_controller.getSoftwareSystem();
    }

    public final Installation getInstallation()
    {
        return m_controller.getInstallation();
    }

    @Override
    public final AnalyzerResult getResult()
    {
        return m_result;
    }

    protected final boolean dependsOnOtherAnalyzers()
    {
        return !m_requiredResults.isEmpty();
    }

    public final Analyzer getAnalyzer()
    {
        return m_result.getParent(Analyzer.class);
    }

    public final IWorkerContext getWorkerContext()
    {
        return m_workerContext;
    }

    protected float percentage(int nominator, int denominator)
    {
        //avoid division by zero
        if (denominator == 0)
        {
            return 0f;
        }
        // Multiplying by 100.0f first makes the division a float division. For example,
        // percentage(1, 3) gives about 33.33 instead of the integer result 0.
        return (nominator * 100.0f / denominator);
    }

    protected final List<AnalyzerResult> getRequiredResults()
    {
        // Meant for subclasses with dependencies, called from internalRun after waiting has frozen
        // every required result in an end state. The asserted state is FINISHED only, but waiting
        // accepts any end state.
        assert m_requiredResults != null && !m_requiredResults.isEmpty() : "'m_requiredResults' of method 'getRequiredResults' must not be empty";
        for (AnalyzerResult nextResult : m_requiredResults)
        {
            assert nextResult.getState() == AnalyzerState.FINISHED : "Required result not FINISHED for: " + nextResult.getId();
        }
        // A read-only view, so subclasses cannot change the dependency list.
        return Collections.unmodifiableList(m_requiredResults);
    }

    public final void start()
    {
        // Each call makes and adds a new element, so calling start twice leaves two children on
        // the result.
        m_jobElement = new AnalyzerJobElement(m_result, getName());
        m_result.addChild(m_jobElement);
        m_result.incrementNumberOfRunningJobs();
        // If the controller refuses the job, the increment above is undone here, because run's
        // finally block will not balance it.
        if (!m_controller.submitJob(this, dependsOnOtherAnalyzers()))
        {
            m_result.decrementNumberOfRunningJobs();
        }
    }

    @Override
    public AnalyzerJobElement getElement()
    {
        return m_jobElement;
    }

    @Override
    public String getName()
    {
        return getAnalyzer().getName();
    }

    @Override
    public AnalyzerState getState()
    {
        return m_jobElement.getState();
    }

    @Override
    public final void cancel()
    {
        // Only flags the worker context. A job blocked in wait() notices it after the next
        // notification on the result it waits for.
        m_workerContext.cancel();
    }

    protected abstract void internalRun();

    /**
     * Waits on each required result in list order, using that result's own monitor; wait()
     * releases the monitor so the state can change meanwhile. Waiting goes on until the state is
     * an end state.
     */
    private void awaitRequiredResultAndRun()
    {
        assert m_requiredResults != null && !m_requiredResults.isEmpty() : "'m_requiredResults' of method 'awaitRequiredResultAndRun' must not be empty";
        //Keeps the results that got frozen, so that exactly these are unfrozen afterwards
        final List<AnalyzerResult> frozen = new ArrayList<>(m_requiredResults.size());
        try
        {
            AnalyzerState state = null;
            final int numberOfRequiredResults = m_requiredResults.size();
            for (AnalyzerResult nextAnalyzerResult : m_requiredResults)
            {
                synchronized (nextAnalyzerResult)
                {
                    state = nextAnalyzerResult.getState();
                    // Only these two states are waited on. If the job is already cancelled, there
                    // is no wait, so a non-end state falls through unfrozen.
                    if (state == AnalyzerState.RUNNING || state == AnalyzerState.HAS_NOT_BEEN_RUN)
                    {
                        if (!m_workerContext.hasBeenCanceled())
                        {
                            do
                            {
                                // Untimed wait, so progress depends on a notify on this result's
                                // monitor. The state is re-read after each wake-up to handle
                                // spurious wake-ups.
                                nextAnalyzerResult.wait();
                                state = nextAnalyzerResult.getState();
                                //Keep waiting until the required result has ended or this job was cancelled
                            }
                            while (!state.isEndState() && !m_workerContext.hasBeenCanceled());
                        }
                    }
                    // A result left in a non-end state after cancellation is not frozen, so frozen
                    // ends up shorter than the required list.
                    if (state.isEndState())
                    {
                        nextAnalyzerResult.freeze();
                        frozen.add(nextAnalyzerResult);
                    }
                }
            }

            // Example: with 3 required results and only 2 frozen, the sizes differ, so the job
            // cancels itself and internalRun is skipped.
            if (numberOfRequiredResults != frozen.size() || m_workerContext.hasBeenCanceled())
            {
                cancel();
            }
            else
            {
                // A failure in internalRun is only reported, not cancelled, so run still marks the
                // job FINISHED. Failures while waiting reach the outer catch and cancel the job.
                try
                {
                    internalRun();
                }
                catch (Throwable t)
                {
                    m_controller.exceptionCaught("Exception in AnalyzerJob.awaitRequiredResultAndRun() executing internalRun() in analyzer '" + getName() + "'",
                            t);
                }
            }
        }
        catch (Throwable t)
        {
            cancel();
            m_controller.exceptionCaught("Exception in AnalyzerJob.awaitRequiredResultAndRun() in analyzer '" + getName() + "'", t);
        }
        finally
        {
            // Unfreezes under the same monitor used for freezing, even after an exception or
            // cancellation, and only for results this job froze.
            for (AnalyzerResult nextAnalyzerResult : frozen)
            {
                synchronized (nextAnalyzerResult)
                {
                    nextAnalyzerResult.unfreeze();
                }
            }
        }
    }

    @Override
    public final void run()
    {
        try
        {
            m_workerContext.start(getName());
            m_jobElement.setState(AnalyzerState.RUNNING);

            if (m_requiredResults.isEmpty())
            {
                try
                {
                    internalRun();
                }
                catch (Throwable t)
                {
                    m_controller.exceptionCaught("Exception in AnalyzerJob.run() executing internalRun() in analyzer '" + getName() + "'", t);
                }
            }
            else
            {
                //Waits for the required results before calling internalRun()
                awaitRequiredResultAndRun();
            }

            // Checked after internalRun, so a cancel issued while it runs still ends in CANCELLED.
            if (!m_workerContext.hasBeenCanceled())
            {
                LOGGER.debug("Analyzer job '{}' finished", getName());
                // The worker context is stopped only on the finished path.
                m_workerContext.stop();
                m_jobElement.setState(AnalyzerState.FINISHED);
            }
            else
            {
                LOGGER.debug("Analyzer job '{}' cancelled", getName());
                m_jobElement.setState(AnalyzerState.CANCELLED);
            }
        }
        catch (Throwable t)
        {
            m_controller.exceptionCaught("Exception in AnalyzerJob.run() in analyzer '" + getName() + "'", t);
        }
        finally
        {
            // Runs on every outcome, balancing the increment in start and telling the controller
            // the job is done.
            m_result.decrementNumberOfRunningJobs();
            m_controller.finishedJob(this);
        }
    }

    @Override
    public String toString()
    {
        // Same as getName, so it depends on the result having an Analyzer parent.
        return getName();
    }
}

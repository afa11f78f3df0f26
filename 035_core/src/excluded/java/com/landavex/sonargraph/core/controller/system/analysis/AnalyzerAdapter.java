/*
 * Runs one configured analyzer for the current software system on a dedicated manager thread and
 * publishes its metric results. startJobsIfNotRunning moves a result from HAS_NOT_BEEN_RUN to
 * RUNNING and starts a thread on run, which calls the subclass's analyze, waits on the result's
 * monitor until no jobs are running, checks the collected values against thresholds and then sets
 * FINISHED or CANCELLED from the states of the job elements. Descriptors registered through the
 * add and register helpers are shared between runs, while value lists, the threshold map and the
 * two added flags belong to a single run and must be cleared by clearResult or resetForModel
 * before the next one. Results are synchronized on their own monitor, which carries both the state
 * changes and the wait for jobs.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.event.EventManager;
import com.landavex.sonargraph.core.controller.system.base.LanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerJobElement;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricLevel;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.LanguageBasedMetricProvider;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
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

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply analyze and may override isStartable, onFinished, clearResult and the language
 * hooks; run itself is final, so the run lifecycle is fixed here.
 */
public abstract class AnalyzerAdapter implements Runnable
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AnalyzerAdapter.class);

    /**
     * Descriptors this adapter registered, kept in insertion order; the set ignores duplicates,
     * and it is the input for threshold lookup, clearing and release with the threshold
     * controller.
     */
    private final Set<IMetricDescriptor> metricDescriptors = new LinkedHashSet<>();
    /**
     * Value lists created in the current run, keyed by descriptor; a second list for the same
     * descriptor replaces the map entry, so only the later list is threshold-checked.
     * applyThresholds empties it at the end of each run.
     */
    private final Map<IMetricDescriptor, ValueList> valueLists = new HashMap<>();

    private final IAnalyzerController controller;
    private final Analyzer analyzer;
    /**
     * Receives the finished result; it can be replaced while a run is in progress and is set back
     * to null at the end of the second phase of run.
     */
    private AnalyzerResultConsumer resultConsumer;
    private AnalyzerStateListener thresholdController;
    /**
     * Only non-null inside run between building the map and the end of the first phase, which is
     * the window in which storeMetricValue may be called.
     */
    private Map<IMetricDescriptor, IMetricThreshold> thresholdMap;

    /**
     * Stays null unless trace logging was enabled when jobs were started; it is passed to the
     * controller when the run finishes.
     */
    private Throwable creationTrace;
    /**
     * These two flags are reported to the controller when a run ends; run asserts both are false
     * when it starts, so they must be reset between runs.
     */
    private boolean metricValueAdded;
    private boolean metricDescriptorAdded;

    /**
     * Compares languages by reference and forgets the children of the first matching provider
     * only; when no provider matches, nothing changes.
     */
    public static final void forgetLanguageMetricProvider(Installation installation, LanguageProvider languageProvider)
    {
        assert installation != null : "Parameter 'installation' of method 'finishLanguageRemoved' must not be null";
        assert languageProvider != null : "Parameter 'languageProvider' of method 'finishLanguageRemoved' must not be null";

        for (final LanguageBasedMetricProvider next : installation.getMetricProviders().getChildren(LanguageBasedMetricProvider.class))
        {
            if (next.getLanguage() == languageProvider.getLanguage())
            {
                next.forgetChildren(true);
                break;
            }
        }
    }

    /**
     * Unlike the single-language variant, this forgets the children of every language-based
     * provider, whatever its language.
     */
    public static final void forgetAllLanguageMetricProviders(Installation installation)
    {
        assert installation != null : "Parameter 'installation' of method 'finishLanguageRemoved' must not be null";
        installation.getMetricProviders().getChildren(LanguageBasedMetricProvider.class).forEach(mp -> mp.forgetChildren(true));
    }

    /**
     * Resolves the Analyzer by equals on its id among the analyzers of the system's Files child,
     * taking the first match; with assertions disabled, an unknown id leaves the analyzer field
     * null.
     */
    protected AnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId)
    {
        assert controller != null : "Parameter 'controller' of method 'AnalysisAdapter' must not be null";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'AnalysisAdapter' must not be null";
        this.controller = controller;

        final Analyzers analyzers = controller.getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();

        Analyzer analyzer = null;
        for (final Analyzer nextAnalyzer : analyzers.getChildren(Analyzer.class))
        {
            if (nextAnalyzer.getId().equals(analyzerId))
            {
                analyzer = nextAnalyzer;
                break;
            }
        }
        assert analyzer != null : "'analyzer' of method 'AnalysisAdapter' must not be null";
        this.analyzer = analyzer;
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
     * Looks up the listener extension on first use and caches it; later calls return the cached
     * instance without asking the software system again.
     */
    protected final AnalyzerStateListener getThresholdController()
    {
        if (thresholdController == null)
        {
            thresholdController = getSoftwareSystem().getExtension(AnalyzerStateListener.class);
            assert thresholdController != null : "'m_thresholdController' of method 'getThresholdController' must not be null";
        }
        return thresholdController;
    }

    protected final void checkValue(IMetricThreshold th, IMetricValue value)
    {
        assert th != null : "Parameter 'th' of method 'checkValue' must not be null";
        assert value != null : "Parameter 'value' of method 'checkValue' must not be null";
        getThresholdController().checkValue(th, value);
    }

    protected final void markMetricValueAdded()
    {
        metricValueAdded = true;
    }

    protected final void markMetricDescriptorAdded()
    {
        metricDescriptorAdded = true;
    }

    /**
     * Adds the value to the result and checks it at once against the threshold for its descriptor,
     * if there is one; because it relies on thresholdMap, it is only valid while run is inside
     * analyze.
     */
    protected final void storeMetricValue(AnalyzerResult result, NamedElement element, Number value, IMetricDescriptor descriptor)
    {
        assert result != null : "Parameter 'result' of method 'storeMetricValue' must not be null";
        assert value != null : "Parameter 'value' of method 'storeMetricValue' must not be null";
        assert element != null : "Parameter 'element' of method 'storeMetricValue' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'storeMetricValue' must not be null";
        assert thresholdMap != null : "'m_thresholdMap' of method 'storeMetricValue' must not be null";

        final MetricValue metricValue = new MetricValue(result, element, value, descriptor);
        result.addChild(metricValue);

        final IMetricThreshold th = thresholdMap.get(descriptor);
        if (th != null)
        {
            checkValue(th, metricValue);
        }
        markMetricValueAdded();
    }

    public final IConfigurableAnalyzerId getAnalyzerId()
    {
        return analyzer.getId();
    }

    public final Analyzer getAnalyzer()
    {
        return analyzer;
    }

    public final AnalyzerGroup getAnalyzerGroup()
    {
        return analyzer.getId().getGroup();
    }

    private void setResultConsumer(AnalyzerResultConsumer consumer)
    {
        resultConsumer = consumer;
    }

    /**
     * Ids and levels are compared by reference, not equals; returns the first descriptor matching
     * both, or null when the provider has none.
     */
    private IMetricDescriptor findMetricDescriptor(MetricProvider metricProvider, IMetricId id, IMetricLevel level)
    {
        assert metricProvider != null : "Parameter 'metricProvider' of method 'findMetricDescriptor' must not be null";
        assert id != null : "Parameter 'id' of method 'findMetricDescriptor' must not be null";
        assert level != null : "Parameter 'level' of method 'findMetricDescriptor' must not be null";

        for (final IMetricDescriptor nextMetricDescriptor : metricProvider.getChildren(IMetricDescriptor.class))
        {
            if (nextMetricDescriptor.getMetricId() == id && nextMetricDescriptor.getLevel() == level)
            {
                return nextMetricDescriptor;
            }
        }
        return null;
    }

    /**
     * Reuses a descriptor already in the provider with the same id and level, and in that case the
     * given filter and language are not applied; otherwise it creates one owned by this analyzer.
     * In both cases the descriptor is registered with this adapter.
     */
    protected final IMetricDescriptor addMetricDescriptorIfNotExistent(MetricProvider mp, IMetricId id, IMetricLevel level,
            Predicate<NamedElement> elementFilter, Language language)
    {
        assert mp != null : "Parameter 'mp' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert id != null : "Parameter 'id' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert level != null : "Parameter 'level' of method 'addMetricDescriptorIfNotExistent' must not be null";
        IMetricDescriptor descriptor = findMetricDescriptor(mp, id, level);
        if (descriptor == null)
        {
            final MetricDescriptor md = new MetricDescriptor(mp, id, level, getAnalyzer().getId(), elementFilter, language);
            descriptor = md;
            mp.addChild(md);
        }
        metricDescriptors.add(descriptor);
        return descriptor;
    }

    /**
     * Takes the language from the provider, so the descriptor inherits whatever language the
     * provider reports.
     */
    protected final IMetricDescriptor addMetricDescriptorWithFilter(MetricProvider mp, IMetricId id, IMetricLevel level,
            Predicate<NamedElement> elementFilter)
    {
        assert mp != null : "Parameter 'mp' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert id != null : "Parameter 'id' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert level != null : "Parameter 'level' of method 'addMetricDescriptorIfNotExistent' must not be null";
        return addMetricDescriptorIfNotExistent(mp, id, level, elementFilter, mp.getLanguage());
    }

    /**
     * Passes a null element filter together with the provider's language.
     */
    protected final IMetricDescriptor addLevelMetricDescriptor(MetricProvider mp, IMetricId id, IMetricLevel level)
    {
        assert mp != null : "Parameter 'mp' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert id != null : "Parameter 'id' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert level != null : "Parameter 'level' of method 'addMetricDescriptorIfNotExistent' must not be null";
        return addMetricDescriptorIfNotExistent(mp, id, level, null, mp.getLanguage());
    }

    /**
     * Registers a descriptor that already exists elsewhere without adding it to any provider,
     * which makes it usable by createValueList and threshold checks.
     */
    protected final void registerMetricDescriptor(IMetricDescriptor md)
    {
        assert md != null : "Parameter 'md' of method 'addMetricDescriptor' must not be null";
        metricDescriptors.add(md);
    }

    /**
     * The descriptor must already be registered. Float descriptors get a FloatValueList and all
     * others an IntegerValueList, and only the integer list receives the root element.
     */
    protected final ValueList createValueList(AnalyzerResult result, IMetricDescriptor descriptor, NamedElement root)
    {
        assert result != null : "Parameter 'result' of method 'createValueList' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'createValueList' must not be null";
        assert metricDescriptors.contains(descriptor) : "Unknown metric descriptor: " + descriptor;

        final ValueList list = descriptor.isFloat() ? new FloatValueList(result, descriptor) : new IntegerValueList(result, descriptor, root);
        result.addChild(list);
        valueLists.put(descriptor, list);
        return list;
    }

    /**
     * Removes every child except job elements and resets both added flags, returning what
     * removeChildrenExcept reports; an override that does not call this implementation leaves the
     * flags set and trips the assertions at the start of run.
     */
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";
        LOGGER.debug("AnalyzerAdapter.clearResult(result) : " + getAnalyzerId());
        getThresholdController().clearMetricDescriptors(metricDescriptors);
        final boolean reset = result.removeChildrenExcept(AnalyzerJobElement.class);
        metricValueAdded = false;
        metricDescriptorAdded = false;
        return reset;
    }

    /**
     * Runs under the result's monitor so the state check and the clearing cannot interleave with
     * run or startJobsIfNotRunning on the same result.
     */
    private boolean resetResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'reset' must not be null";
        LOGGER.debug("AnalyzerAdapter.reset(result) : " + getAnalyzerId());
        synchronized (result)
        {
            final AnalyzerState nextState = result.getState();

            switch (nextState)
            {
            // With assertions disabled a running result is left untouched and false is returned.
            case RUNNING:
                assert false : getAnalyzerId() + " is still running: " + result;
                break;
            case CANCELLED:
            case FINISHED:
                // clearResult keeps the job elements, so removeChildren afterwards is what drops
                // them as well before the state goes back to HAS_NOT_BEEN_RUN.
                final boolean nextReset = clearResult(result);
                result.removeChildren();
                result.resetFrozen();
                result.setState(AnalyzerState.HAS_NOT_BEEN_RUN);
                // Wakes every thread waiting on this result's monitor so it sees the new state.
                result.notifyAll();
                return nextReset;
            case HAS_NOT_BEEN_RUN:
                // nothing to do
                break;
            default:
                assert false : "Unhandled state: " + nextState;
            }
            return false;
        }
    }

    /**
     * Resets every result of this analyzer, but only a result belonging to the given model affects
     * the return value. For example, if a result for another model is cleared and the current
     * model's result had not been run, false is returned.
     */
    public final boolean resetForModel(IVirtualModel currentModel)
    {
        assert currentModel != null : "Parameter 'currentModel' of method 'reset' must not be null";
        LOGGER.debug("AnalyzerAdapter.reset() : " + getAnalyzerId());

        boolean reset = false;

        synchronized (this)
        {
            for (final AnalyzerResult nextResult : analyzer.getChildren(AnalyzerResult.class))
            {
                final boolean nextReset = resetResult(nextResult);
                if (nextResult.getCurrentModel() == currentModel)
                {
                    reset |= nextReset;
                }
            }
            return reset;
        }
    }

    /**
     * Called on the manager thread after the threshold map is built; run then waits on the
     * result's monitor until getNumberOfRunningJobs is zero, so whatever ends those jobs has to
     * notify that monitor.
     */
    protected abstract void analyze(AnalyzerResult result);

    /**
     * Called only when every job element finished, after the state is set to FINISHED and while
     * the result's monitor is held.
     */
    protected void onFinished(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'finished' must not be null";
    }

    /**
     * Builds a second threshold map from the descriptors of the value lists and passes each list
     * value with a threshold to checkValue; the map is then cleared so the next run starts with no
     * lists.
     */
    private void applyThresholds()
    {
        if (!valueLists.isEmpty())
        {
            // Check the values of all created value lists against their thresholds
            final Map<IMetricDescriptor, IMetricThreshold> thresholdMap = getThresholdController().createThresholdMap(valueLists.keySet());
            for (ValueList list : valueLists.values())
            {
                IMetricDescriptor descriptor = list.getListItemMetricDescriptor();
                IMetricThreshold th = thresholdMap.get(descriptor);
                if (th != null)
                {
                    list.processValues(null, metricValue -> checkValue(th, metricValue));
                }
            }
            valueLists.clear();
        }
    }

    /**
     * Returning false makes startJobsIfNotRunning neither start nor consume anything and return
     * false.
     */
    protected boolean isStartable()
    {
        return true;
    }

    @Override
    public final void run()
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        // startJobsIfNotRunning has already set this result to RUNNING under its monitor before
        // starting this thread.
        final AnalyzerResult result = analyzer.getResultFor(softwareSystem.getCurrentModel());
        assert result != null : "Parameter 'result' of method 'run' must not be null";

        final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);

        try
        {
            // These preconditions hold only if clearResult or resetForModel ran after the previous
            // run.
            assert !result.hasChildrenExcept(AnalyzerJobElement.class) : "Analyzer result not cleared: " + getAnalyzerId();
            assert !metricValueAdded : "Metric value added not reset: " + getAnalyzerId();
            assert !metricDescriptorAdded : "Metric descriptor added not reset: " + getAnalyzerId();

            EventManager.getInstance().dispatch(this, new AnalyzerResultStateChangedEvent(provider, result, AnalyzerState.RUNNING));

            // Must be built before analyze, since storeMetricValue reads it while analyze runs.
            thresholdMap = getThresholdController().createThresholdMap(metricDescriptors);
            analyze(result);

            synchronized (result)
            {
                // Waiting in a loop rechecks the job count after every wakeup, so the first phase
                // ends only once no job is still running.
                while (result.getNumberOfRunningJobs() > 0)
                {
                    result.wait();
                }
            }
            applyThresholds();
            thresholdMap = null;
        }
        catch (Throwable t)
        {
            controller.jobControllerFinished(creationTrace, analyzer.getId(), metricValueAdded, metricDescriptorAdded);

            synchronized (result)
            {
                result.setState(AnalyzerState.CANCELLED);
                result.notifyAll();
            }
            getController().exceptionCaught("Exception in AnalyzerAdapter.run() [1] in analyzer '" + getAnalyzerId().getStandardName() + "'", t);
            LOGGER.debug("Set state to CANCELLED because of exception for: " + getAnalyzerId());

            return;
        }
        finally
        {
            // Clears the map on both the normal and the failing path.
            thresholdMap = null;
        }

        try
        {
            // A single job element in any state other than FINISHED marks the whole result as
            // cancelled; for example, three jobs with one cancelled give CANCELLED and onFinished
            // is not called.
            boolean cancelled = false;
            AnalyzerState newState;
            synchronized (result)
            {
                for (AnalyzerJobElement node : result.getChildren(AnalyzerJobElement.class))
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
                    LOGGER.debug("Set state to CANCELLED for: " + getAnalyzerId());
                    newState = AnalyzerState.CANCELLED;
                    result.setState(newState);
                }
                else
                {
                    newState = AnalyzerState.FINISHED;
                    result.setState(newState);
                    onFinished(result);
                }
                // Wakes threads waiting on the result's monitor once the final state is set.
                result.notifyAll();
            }

            // Dispatched after leaving the result's monitor, so event handlers do not run while
            // holding that lock.
            EventManager.getInstance().dispatch(this, new AnalyzerResultStateChangedEvent(provider, result, newState));

            synchronized (result)
            {
                //remove the jobs since they are not useful anymore
                for (AnalyzerJobElement job : result.getChildren(AnalyzerJobElement.class))
                {
                    // Job elements are removed only after the final state was computed from them
                    // and the state event was sent.
                    job.remove();
                }
            }

            // Only a finished run publishes the availability event, which carries the consumer's
            // event data if there is a consumer, and then hands the result to that consumer.
            if (!cancelled)
            {
                EventManager.getInstance().dispatch(this,
                        new AnalyzerResultAvailableEvent(softwareSystem.getExtension(ISoftwareSystemProvider.class), result,
                                (resultConsumer != null ? resultConsumer.getEventData() : null)));

                if (resultConsumer != null)
                {
                    resultConsumer.consume(result);
                }
            }
        }
        catch (Throwable t)
        {
            getController().exceptionCaught("Exception in AnalyzerAdapter.run() [2] in analyzer '" + getAnalyzerId().getStandardName() + "'", t);
        }
        finally
        {
            setResultConsumer(null);
            controller.jobControllerFinished(creationTrace, analyzer.getId(), metricValueAdded, metricDescriptorAdded);
        }
    }

    /**
     * Returns true whenever the execution level matches and the adapter is startable, whatever the
     * result's state. A result that has not been run gets a new manager thread, a running result
     * has its consumer replaced if one is given, and a result in any other state, such as
     * FINISHED, is passed to the consumer at once.
     */
    public final boolean startJobsIfNotRunning(AnalyzerResult result, AnalyzerResultConsumer consumer)
    {
        assert result != null : "Parameter 'result' of method 'startJobsIfNotRunning' must not be null";

        if (analyzer.getId().getExecutionLevel().matchesOrIsLowerThan(controller.getAnalyzerExecutionLevel()) && isStartable())
        {
            boolean consume = false;
            synchronized (result)
            {
                final AnalyzerState state = result.getState();
                assert state != AnalyzerState.CANCELLED : "Wrong state 'CANCELLED' for: " + getAnalyzerId();
                if (state == AnalyzerState.HAS_NOT_BEEN_RUN)
                {
                    if (LOGGER.isTraceEnabled())
                    {
                        creationTrace = new Throwable();
                    }
                    final Thread jobManager = new Thread(this, "Manager: " + analyzer.getId().getPresentationName());
                    jobManager.setUncaughtExceptionHandler(controller);

                    controller.jobControllerStarted(analyzer.getId());

                    // State and consumer are set under the result's monitor before the thread
                    // starts, so a concurrent caller sees RUNNING and does not start a second
                    // thread.
                    result.setState(AnalyzerState.RUNNING);
                    setResultConsumer(consumer);
                    jobManager.start();
                }
                else if (state == AnalyzerState.RUNNING)
                {
                    // Only the latest consumer given during a run is kept and called, and a null
                    // consumer leaves the current one in place.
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
            // The consumer is called on the caller's thread after leaving the result's monitor.
            if (consume)
            {
                assert consumer != null;
                consumer.consume(result);
            }
            return true;
        }
        return false;
    }

    /**
     * Hands the registered descriptors to the threshold controller when there are any; the set
     * itself is kept.
     */
    public void releaseMetricDescriptors()
    {
        if (!metricDescriptors.isEmpty())
        {
            getThresholdController().releaseMetricDescriptors(metricDescriptors);
        }
    }

    /**
     * The parameter shadows the field, so this.metricDescriptors is the adapter's set. Each
     * descriptor is released with the threshold controller, must have been registered (asserted),
     * loses its named element from the model and drops its value list.
     */
    protected final void removeMetricDescriptors(Collection<IMetricDescriptor> metricDescriptors)
    {
        assert metricDescriptors != null && !metricDescriptors.isEmpty() : "Parameter 'metricDescriptors' of method 'remove' must not be empty";
        getThresholdController().releaseMetricDescriptors(metricDescriptors);
        for (IMetricDescriptor nextMetricDescriptor : metricDescriptors)
        {
            boolean success = this.metricDescriptors.remove(nextMetricDescriptor);
            assert success : "'success' of method 'remove' must true";
            nextMetricDescriptor.getNamedElement().remove();
            valueLists.remove(nextMetricDescriptor);
        }
    }

    /**
     * Default hook does nothing besides the null check; subclasses override it to react when a
     * language appears.
     */
    public void onLanguageAdded(LanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";
    }

    /**
     * Default hook does nothing besides the null check; subclasses override it to react when a
     * language is removed.
     */
    public void onLanguageRemoved(LanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageRemoved' must not be null";
    }

    /**
     * Uses the analyzer's name, so adapters show up under their analyzer's name in log messages
     * and lists.
     */
    @Override
    public final String toString()
    {
        return analyzer.getName();
    }
}

/*
 * Runs one configured analyzer and manages the lifecycle of its AnalyzerResult.
 * startJobsIfNotRunning moves a result from HAS_NOT_BEEN_RUN to RUNNING and starts a manager
 * thread that calls run. run either restores a stored snapshot or calls the subclass's runJobs and
 * waits until no jobs are running. It then checks metric thresholds, sets the final state,
 * dispatches events and hands the result to a consumer. The AnalyzerResult serves as the monitor:
 * state changes happen under its lock and are followed by notifyAll, and reset returns a finished
 * result to HAS_NOT_BEEN_RUN.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.controller.system.base.IMetricAwareLanguageProvider;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.analysis.AnalyzerJobElement;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.Analyzers;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricId;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultStateChangedEvent;
import com.landavex.sonargraph.core.model.metrics.FloatValueList;
import com.landavex.sonargraph.core.model.metrics.IntegerValueList;
import com.landavex.sonargraph.core.model.metrics.MetricDescriptor;
import com.landavex.sonargraph.core.model.metrics.MetricValue;
import com.landavex.sonargraph.core.model.metrics.ValueList;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses implement runJobs and may override canStoreResult, canRun, getIssueIds and the other
 * hooks. Metric descriptors and value lists that subclasses register here are what run and
 * clearResult use for threshold checks and cleanup.
 */
public abstract class AnalyzerAdapter implements IAnalyzerAdapter
{
    private final static Logger LOGGER = LoggerFactory.getLogger(AnalyzerAdapter.class);
    /**
     * Descriptors this adapter has registered, in insertion order and without duplicates.
     * Thresholds are looked up for them at the start of run, and their threshold violations are
     * removed in clearResult.
     */
    private final Set<IMetricDescriptor> m_metricDescriptors = new LinkedHashSet<>();
    /**
     * Value lists created by createValueList or rebuilt by readResult, grouped by descriptor. The
     * map holds them only until checkValueListThresholdViolations clears it at the end of a run.
     */
    private final Map<IMetricDescriptor, List<ValueList>> m_metricDescriptorToValueList = new THashMap<>();

    private final IAnalyzerController m_controller;
    private final Analyzer m_analyzer;
    /**
     * Adapters whose results this one needs. addDependsUponAdapter keeps the adapter itself out of
     * this set.
     */
    private final Set<AnalyzerAdapter> m_dependsUponAdapters = new THashSet<>();
    /**
     * Set when a run starts, or replaced while one is running. It is cleared in the finally block
     * of run's second phase.
     */
    private IAnalyzerResultConsumer m_consumer;
    private IThresholdController m_thresholdController;
    /**
     * Non-null only while the first phase of run is executing. storeMetricValue asserts it, so
     * metric values must be stored from within a run.
     */
    private Map<IMetricDescriptor, IMetricThreshold> m_thresholdMap;
    /**
     * Records the stack of the thread that started the run. It is captured only when trace logging
     * is enabled, and is passed to the controller when the job controller finishes.
     */
    private Throwable m_threadCreationInfo;
    /**
     * Both flags are reported to the controller through jobControllerFinished. They are reset only
     * by clearResult, and run asserts that both are false on entry.
     */
    private boolean m_metricValueAdded;
    private boolean m_metricDescriptorAdded;
    /**
     * True after a snapshot was restored successfully, so that finished() does not write the same
     * result back to disk. finished() resets it to false.
     */
    private boolean m_readFromSnapshot;
    /**
     * -1 means the value has not been computed yet. getLastModified caches the value here, and
     * finished() resets it so the next run recomputes it.
     */
    private long m_lastModifiedTimestamp = -1;

    /**
     * Finds the Analyzer model element whose id equals analyzerId among the Analyzers of the
     * system's Files node, and uses the first match. The analyzer must already exist in the model
     * when the adapter is built.
     */
    protected AnalyzerAdapter(IAnalyzerController controller, IConfigurableAnalyzerId analyzerId)
    {
        assert controller != null : "Parameter 'controller' of method 'AnalysisAdapter' must not be null";
        assert analyzerId != null : "Parameter 'analyzerId' of method 'AnalysisAdapter' must not be null";

        m_controller = controller;
        final Analyzers analyzers = controller.getSoftwareSystem().getUniqueExistingChild(Files.class).getAnalyzers();
        Analyzer analyzer = null;
        for (Analyzer nextAnalyzer : analyzers.getChildren(Analyzer.class))
        {
            if (nextAnalyzer.getId().equals(analyzerId))
            {
                analyzer = nextAnalyzer;
                break;
            }
        }
        assert analyzer != null : "'analyzer' of method 'AnalysisAdapter' must not be null";
        m_analyzer = analyzer;
    }

    /**
     * Asks the controller for the current result of each depends-upon adapter. Dependencies that
     * have no result yet are skipped, so the list can be shorter than the dependency set, and its
     * order follows the hash set's iteration order.
     */
    protected final List<AnalyzerResult> getRequiredResults()
    {
        final List<AnalyzerResult> requiredResults = new ArrayList<>();
        for (AnalyzerAdapter next : m_dependsUponAdapters)
        {
            final AnalyzerResult analyzerResult = getController().getResultFor(next.getAnalyzerId());
            if (analyzerResult != null)
            {
                requiredResults.add(analyzerResult);
            }
        }
        return requiredResults;
    }

    /**
     * Adding the same adapter twice has no effect because it goes into a set. A self-dependency is
     * ignored.
     */
    public final void addDependsUponAdapter(AnalyzerAdapter adapter)
    {
        assert adapter != null : "Parameter 'adapter' of method 'addDependingAdapter' must not be null";
        if (this != adapter)
        {
            m_dependsUponAdapters.add(adapter);
        }
    }

    public final Set<AnalyzerAdapter> getDependsUponAdapters()
    {
        return Collections.unmodifiableSet(m_dependsUponAdapters);
    }

    public final void clearDependsUpon()
    {
        m_dependsUponAdapters.clear();
    }

    protected final IAnalyzerController getController()
    {
        return m_controller;
    }

    protected final Installation getInstallation()
    {
        return m_controller.getInstallation();
    }

    protected final SoftwareSystem getSoftwareSystem()
    {
        return m_controller.getSoftwareSystem();
    }

    protected final VirtualModel getCurrentModel()
    {
        final VirtualModel vm = getSoftwareSystem().getCurrentModel(VirtualModel.class);
        assert vm != null : "Parameter 'vm' of method 'getCurrentModel' must not be null";
        return vm;
    }

    /**
     * Fetched lazily as an extension of the software system and cached after the first call.
     */
    protected final IThresholdController getThresholdController()
    {
        if (m_thresholdController == null)
        {
            m_thresholdController = getSoftwareSystem().getExtension(IThresholdController.class);
            assert m_thresholdController != null : "'m_thresholdController' of method 'getThresholdController' must not be null";
        }
        return m_thresholdController;
    }

    protected final void checkValue(IMetricThreshold th, IMetricValue value)
    {
        assert th != null : "Parameter 'th' of method 'checkValue' must not be null";
        assert value != null : "Parameter 'value' of method 'checkValue' must not be null";
        getThresholdController().checkValueOfAnalyzerBasedMetricValue(th, value);
    }

    protected final void metricValueAdded()
    {
        m_metricValueAdded = true;
    }

    protected final void metricDescriptorAdded()
    {
        m_metricDescriptorAdded = true;
    }

    /**
     * Adds the value as a MetricValue child of the result and checks it against its threshold
     * right away, if the run's threshold map has one for this descriptor. Value lists are not
     * checked here; they are checked after all jobs have finished.
     */
    @Override
    public final void storeMetricValue(AnalyzerResult result, NamedElement element, Number value, IMetricDescriptor descriptor)
    {
        assert result != null : "Parameter 'result' of method 'storeMetricValue' must not be null";
        assert value != null : "Parameter 'value' of method 'storeMetricValue' must not be null";
        assert element != null : "Parameter 'element' of method 'storeMetricValue' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'storeMetricValue' must not be null";
        assert m_thresholdMap != null : "'m_thresholdMap' of method 'storeMetricValue' must not be null";

        final MetricValue metricValue = new MetricValue(result, element, value, descriptor);
        result.addChild(metricValue);
        final IMetricThreshold th = m_thresholdMap.get(descriptor);
        if (th != null)
        {
            checkValue(th, metricValue);
        }
        metricValueAdded();
    }

    public final IConfigurableAnalyzerId getAnalyzerId()
    {
        return m_analyzer.getId();
    }

    public final Analyzer getAnalyzer()
    {
        return m_analyzer;
    }

    public final AnalyzerGroup getGroup()
    {
        return m_analyzer.getId().getGroup();
    }

    private void setConsumer(IAnalyzerResultConsumer consumer)
    {
        m_consumer = consumer;
    }

    /**
     * Compares metric id and level by identity (==) across the provider's descriptors. Returns
     * null when none matches.
     */
    protected final IMetricDescriptor findMetricDescriptor(MetricProvider metricProvider, IMetricId id, IMetricLevel level)
    {
        assert metricProvider != null : "Parameter 'metricProvider' of method 'findMetricDescriptor' must not be null";
        assert id != null : "Parameter 'id' of method 'findMetricDescriptor' must not be null";
        assert level != null : "Parameter 'level' of method 'findMetricDescriptor' must not be null";

        for (IMetricDescriptor nextMetricDescriptor : metricProvider.getChildren(IMetricDescriptor.class))
        {
            if (nextMetricDescriptor.getMetricId() == id && nextMetricDescriptor.getLevel() == level)
            {
                return nextMetricDescriptor;
            }
        }
        return null;
    }

    /**
     * Reuses a descriptor the provider already holds. Otherwise it creates one tagged with this
     * analyzer's id and adds it to the provider. In both cases the descriptor is registered here,
     * so its thresholds apply in the next run. The metricDescriptorAdded flag is not set by this
     * method.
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
        m_metricDescriptors.add(descriptor);
        return descriptor;
    }

    /**
     * The language is taken from the metric provider.
     */
    protected final IMetricDescriptor addMetricDescriptorIfNotExistent(MetricProvider mp, IMetricId id, IMetricLevel level,
            Predicate<NamedElement> elementFilter)
    {
        assert mp != null : "Parameter 'mp' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert id != null : "Parameter 'id' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert level != null : "Parameter 'level' of method 'addMetricDescriptorIfNotExistent' must not be null";
        return addMetricDescriptorIfNotExistent(mp, id, level, elementFilter, mp.getLanguage());
    }

    /**
     * Uses no element filter and the provider's language.
     */
    protected final IMetricDescriptor addMetricDescriptorIfNotExistent(MetricProvider mp, IMetricId id, IMetricLevel level)
    {
        assert mp != null : "Parameter 'mp' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert id != null : "Parameter 'id' of method 'addMetricDescriptorIfNotExistent' must not be null";
        assert level != null : "Parameter 'level' of method 'addMetricDescriptorIfNotExistent' must not be null";

        return addMetricDescriptorIfNotExistent(mp, id, level, null, mp.getLanguage());
    }

    protected final void addMetricDescriptor(IMetricDescriptor md)
    {
        assert md != null : "Parameter 'md' of method 'addMetricDescriptor' must not be null";
        m_metricDescriptors.add(md);
    }

    /**
     * Float descriptors get a FloatValueList without a root; all others get an IntegerValueList
     * bound to root. The descriptor must have been registered first through an add method. The
     * list is remembered so its values can be checked against thresholds once the run ends.
     */
    protected final ValueList createValueList(AnalyzerResult result, IMetricDescriptor descriptor, NamedElement root)
    {
        assert result != null : "Parameter 'result' of method 'createValueList' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'createValueList' must not be null";
        assert m_metricDescriptors.contains(descriptor) : "Unknown metric descriptor: " + descriptor;

        final ValueList valueList = descriptor.isFloat() ? new FloatValueList(result, descriptor) : new IntegerValueList(result, descriptor,
                root);
        result.addChild(valueList);
        List<ValueList> valueLists = m_metricDescriptorToValueList.get(descriptor);
        if (valueLists == null)
        {
            valueLists = new ArrayList<>();
            m_metricDescriptorToValueList.put(descriptor, valueLists);
        }
        valueLists.add(valueList);

        metricValueAdded();
        return valueList;
    }

    /**
     * Removes model issues matched by this analyzer's issue filter, then the threshold violations
     * for its descriptors, then the result's content. The return value is whatever result.clear()
     * reports. After that the added flags are reset, which run's assertions depend on.
     */
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";

        LOGGER.debug("AnalyzerAdapter.clearResult(result) : " + getAnalyzerId());

        final IssueFilter filter = getIssueFilter(result);
        if (filter != null && !filter.isEmpty())
        {
            getCurrentModel().removeElementIssues(issue -> filter.accept(issue));
        }

        getThresholdController().removeThresholdViolationsFor(m_metricDescriptors);
        final boolean reset = result.clear();

        /* Flags are reset only after 'result.clear()' */
        m_metricValueAdded = false;
        m_metricDescriptorAdded = false;
        return reset;
    }

    /**
     * Subclasses return the ids of the issues they create, so that clearResult removes them and
     * saveResult stores them. The default is an empty list.
     */
    protected List<IIssueId> getIssueIds(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'getIssueIds' must not be null";
        return Collections.emptyList();
    }

    /**
     * Threshold violation ids are dropped from the included ids and are also ignored explicitly.
     * Those issues are therefore never removed or saved through this filter; clearResult removes
     * them through the threshold controller instead.
     */
    protected IssueFilter getIssueFilter(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'getIssueFilter' must not be null";
        final IssueFilter filter = new IssueFilter();
        getIssueIds(result).stream().filter(id -> id != CoreIssueId.THRESHOLD_VIOLATION).forEach(id -> filter.add(id));
        filter.addIgnore(issue -> issue.getId() == CoreIssueId.THRESHOLD_VIOLATION);
        return filter;
    }

    /**
     * Collects the current model issues that match this analyzer's filter, for storing with a
     * snapshot. Returns an empty list when the filter is null or empty.
     */
    private List<Issue> getIssues(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'getIssues' must not be null";

        final IssueFilter filter = getIssueFilter(result);
        if (filter != null && !filter.isEmpty())
        {
            return getCurrentModel().getIssueList(filter).getIssues();
        }
        return Collections.emptyList();
    }

    /**
     * Works under the result's lock. Results in ERROR, FINISHED, INACTIVE or CANCELLED are
     * cleared, unfrozen and set back to HAS_NOT_BEEN_RUN, and waiting threads are woken.
     * HAS_NOT_BEEN_RUN returns false with nothing to do, and a RUNNING result also returns false
     * (asserted against).
     */
    public final boolean reset()
    {
        LOGGER.debug("AnalyzerAdapter.reset(result) : " + getAnalyzerId());
        final AnalyzerResult result = m_analyzer.getResult();
        synchronized (result)
        {
            switch (result.getState())
            {
                case ERROR:
                case FINISHED:
                case INACTIVE:
                case CANCELLED:
                {
                    final boolean isReset = clearResult(result);
                    result.removeChildren();
                    result.resetFrozen();
                    result.setState(AnalyzerState.HAS_NOT_BEEN_RUN);
                    result.notifyAll();
                    return isReset;
                }
                case HAS_NOT_BEEN_RUN:
                    break;

                case RUNNING:
                    assert false : getAnalyzerId() + " is still running: " + result;
                    break;

                default:
                    assert false : "Unhandled state: " + result.getState();
                    break;
            }
            return false;
        }
    }

    /**
     * Starts the analyzer's work on the result. run waits on the result's monitor until its
     * running job count is zero, so that count has to drop and the monitor has to be notified for
     * run to continue.
     */
    protected abstract void runJobs(AnalyzerResult result);

    /**
     * Writes a snapshot only if storing is supported and the result was not just read from one.
     * The snapshot flag and cached timestamp are then reset for the next run.
     */
    protected void finished(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'finished' must not be null";

        if (canStoreResult() && !m_readFromSnapshot)
        {
            saveResult(result);
        }

        m_readFromSnapshot = false;
        m_lastModifiedTimestamp = -1;
        result.finished();
    }

    protected AnalyzerResultWriter createWriter(AnalyzerResult result)
    {
        return new AnalyzerResultWriter(result, getController());
    }

    protected AnalyzerResultReader createReader(AnalyzerResult result)
    {
        return new AnalyzerResultReader(result, getController());
    }

    /**
     * The snapshot path is the analyzer's standard name plus the snapshot extension, inside dir.
     */
    private TFile getAnalyzerResultFile(TFile dir)
    {
        return new TFile(dir, getAnalyzerId().getStandardName() + CoreFileType.SNAPSHOT.getDefaultExtension());
    }

    /**
     * Write errors are only logged, so a result still counts as finished even if it could not be
     * stored.
     */
    protected void saveResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'saveResult' must not be null";

        final AnalyzerResultWriter writer = createWriter(result);
        final TFile file = getAnalyzerResultFile(m_controller.getAnalyzerResultStorageDirectory());
        try
        {
            writer.storeChildrenAndAdditionalObjects(file, getIssues(result));
        }
        catch (Exception e)
        {
            LOGGER.error("Error while writing analyzer result: ", e);
        }
    }

    /**
     * Uses the configuration file's modification time, or 0 when there is none, and raises it to
     * the newest cached time of any dependency. For example, a config time of 1000 and a
     * dependency at 1500 gives 1500, so a snapshot must be newer than 1500 to be used.
     */
    protected long getLastModifiedTimestamp()
    {
        final AnalyzerConfigurationFile configFile = getController().getAnalyzerConfigurationFile(getAnalyzerId());
        long result;
        if (configFile != null && configFile.existsOnDisk())
        {
            result = configFile.getFile().lastModified();
        }
        else
        {
            result = 0;
        }

        //result is only valid, if all prerequisite analyzers haven't been modified as well
        for (AnalyzerAdapter dependsUpon : m_dependsUponAdapters)
        {
            result = Long.max(result, dependsUpon.getLastModified());
        }
        return result;
    }

    /**
     * Computes the timestamp once per run and caches it. Dependents call this as well, so each
     * adapter's value is computed at most once until finished() resets it.
     */
    private long getLastModified()
    {
        if (m_lastModifiedTimestamp == -1)
        {
            m_lastModifiedTimestamp = getLastModifiedTimestamp();
        }
        return m_lastModifiedTimestamp;
    }

    /**
     * Hook called after a snapshot was read and marked finished. Throwing RestoreException here
     * sends readResult to its failure path, which discards the restored children.
     */
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";
    }

    /**
     * Reads from the controller's read directory. The snapshot is treated as a container holding
     * model.dat, and it is used only when model.dat is newer than getLastModified(). For example,
     * a last-modified time of 1500 and a model.dat time of 1400 means nothing is read and run
     * calls runJobs.
     */
    private boolean readResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'readResult' must not be null";
        assert canStoreResult();
        final TFile file = getAnalyzerResultFile(m_controller.getAnalyzerResultReadDirectory());
        final TFile datFile = new TFile(file, "model.dat");
        if (file.exists() && getLastModified() < datFile.lastModified())
        {
            final AnalyzerResultReader reader = createReader(result);
            try
            {
                reader.retrieve(file);
                result.finished();
                resultSuccessfullyRestored(result);
                m_readFromSnapshot = true;

                // Rebuilds the value-list map from the restored lists, keyed by each list's item
                // descriptor, so the threshold check at the end of run covers restored lists too.
                for (ValueList nextValueList : result.getChildren(ValueList.class))
                {
                    final IMetricDescriptor nextValueMetricDescriptor = nextValueList.getValueMetricDescriptor();
                    final IMetricDescriptor nextListItemMetricDescriptor = nextValueList.getListItemMetricDescriptor();
                    if (nextValueMetricDescriptor != nextListItemMetricDescriptor)
                    {
                        LOGGER.warn("Different descriptors: " + nextValueMetricDescriptor + "/" + nextListItemMetricDescriptor);
                    }
                    List<ValueList> valueLists = m_metricDescriptorToValueList.get(nextListItemMetricDescriptor);
                    if (valueLists == null)
                    {
                        valueLists = new ArrayList<>();
                        m_metricDescriptorToValueList.put(nextListItemMetricDescriptor, valueLists);
                    }
                    valueLists.add(nextValueList);
                }
                // Restored metric values did not pass through storeMetricValue, so their
                // thresholds are checked here using the map run prepared.
                for (MetricValue nextMetricValue : result.getChildren(MetricValue.class))
                {
                    final IMetricThreshold nextThreshold = m_thresholdMap.get(nextMetricValue.getMetricDescriptor());
                    if (nextThreshold != null)
                    {
                        checkValue(nextThreshold, nextMetricValue);
                    }
                }
                return true;
            }
            catch (Throwable t)
            {
                LOGGER.warn("[" + getAnalyzer().getName() + "] failed to restore analyzer result from '" + file.getPath()
                        + "'", t);
                m_readFromSnapshot = false;
                m_metricDescriptorToValueList.clear();
                result.forgetChildren(true);
            }
        }
        return false;
    }

    /**
     * Custom implementations of result storing have to override this method returning true.
     */
    public boolean canStoreResult()
    {
        return false;
    }

    /**
     * Fetches the thresholds for all tracked descriptors in one call, then checks every value of
     * every list whose item descriptor has a threshold. The map is emptied afterwards, so the next
     * run starts without lists from this one.
     */
    private void checkValueListThresholdViolations()
    {
        if (m_metricDescriptorToValueList.isEmpty())
        {
            return;
        }
        final Map<IMetricDescriptor, IMetricThreshold> thresholdMap = getThresholdController()
                .getThresholdsFor(m_metricDescriptorToValueList.keySet());
        for (List<ValueList> nextLists : m_metricDescriptorToValueList.values())
        {
            for (ValueList nextList : nextLists)
            {
                final IMetricDescriptor descriptor = nextList.getListItemMetricDescriptor();
                final IMetricThreshold th = thresholdMap.get(descriptor);
                if (th != null)
                {
                    nextList.processValues(null, v -> checkValue(th, v));
                }
            }
        }
        m_metricDescriptorToValueList.clear();
    }

    /**
     * This method should be overridden with caution.
     */
    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Runs on the manager thread started by startJobsIfNotRunning. The first phase produces the
     * result content and checks thresholds. The second phase sets the final state, cleans up job
     * elements, notifies listeners and reports to the controller.
     */
    private final void run(boolean loadResultIfPresent, boolean canRun)
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        final AnalyzerResult result = m_analyzer.getResult();
        assert result != null : "Parameter 'result' of method 'run' must not be null";
        final ISoftwareSystemProvider provider = softwareSystem.getExtension(ISoftwareSystemProvider.class);
        boolean resultLoaded = false;

        final IConfigurableAnalyzerId analyzerId = getAnalyzerId();

        try
        {
            // Leftover children are logged before the assertions, so they are visible even when
            // assertions are disabled.
            final List<NamedElement> analyzerResultChildren = result.getChildrenList();
            for (NamedElement nextChild : analyzerResultChildren)
            {
                LOGGER.error("Unexpected child of analyzer result '" + analyzerId + "': " + nextChild.getClass().getName());
            }

            assert analyzerResultChildren.isEmpty() : "Analyzer result not cleared: " + analyzerId;
            assert !m_metricValueAdded : "Metric value added not reset: " + analyzerId;
            assert !m_metricDescriptorAdded : "Metric descriptor added not reset: " + analyzerId;

            EventManager.getInstance().dispatch(this, new AnalyzerResultStateChangedEvent(provider, result, AnalyzerState.RUNNING));

            // Thresholds must be loaded before a snapshot is read or jobs run, because readResult
            // and storeMetricValue both use this map.
            m_thresholdMap = getThresholdController().getThresholdsFor(m_metricDescriptors);

            /* Try to restore a stored result first; jobs only run if nothing was loaded */
            boolean runJobs = true;
            if (canStoreResult() && loadResultIfPresent)
            {
                resultLoaded = readResult(result);
                runJobs = !resultLoaded;
            }

            // When the analyzer may not run and nothing was loaded, no jobs start; the second
            // phase then sets the state to INACTIVE.
            if (runJobs && canRun)
            {
                runJobs(result);
                synchronized (result)
                {
                    // Waiting in a loop re-checks the count after every wake-up, since notifyAll
                    // on this result is also used for other state changes.
                    while (result.getNumberOfRunningJobs() > 0)
                    {
                        result.wait();
                    }
                }
            }

            /* Metric values are checked against their thresholds when they are set.
             * Value lists are checked once all jobs have finished, or have been read from snapshot files.
             */
            checkValueListThresholdViolations();

            m_thresholdMap = null;
        }
        catch (Throwable t)/* NOCHECKSTYLE AnalysisHandler should process all errors */
        {
            // On any failure in the first phase, the pending value lists are dropped, the
            // controller is told the job controller finished, and the result becomes CANCELLED.
            // The early return skips the second phase, so no available event is dispatched and the
            // consumer is not called.
            m_metricDescriptorToValueList.clear();
            m_controller.jobControllerFinished(m_threadCreationInfo, m_analyzer.getId(), m_metricValueAdded, m_metricDescriptorAdded);
            synchronized (result)
            {
                result.setState(AnalyzerState.CANCELLED);
                result.notifyAll();
            }
            getController().exceptionCaught("Exception in " + AnalyzerAdapter.class.getSimpleName() + ".run() [1] in analyzer '"
                    + analyzerId.getStandardName() + "'", t);
            LOGGER.error("Set state to CANCELLED because of exception for: " + analyzerId, t);
            return;
        }
        finally
        {
            m_thresholdMap = null;
        }

        try
        {
            final AnalyzerState newState;
            boolean cancelled = false;

            synchronized (result)
            {
                // Job elements are only inspected when there is no error message and the jobs were
                // allowed to run. A single job element that is not FINISHED is enough to mark the
                // run CANCELLED.
                if (result.getErrorMessage() == null && canRun)
                {
                    for (AnalyzerJobElement node : result.getChildren(AnalyzerJobElement.class))
                    {
                        final AnalyzerState state = node.getState();
                        if (state == AnalyzerState.FINISHED)
                        {
                            continue;
                        }
                        // to stop loop as fast as posssible
                        cancelled = true;
                        break;
                    }
                }
                if (cancelled)
                {
                    LOGGER.debug("Set state to CANCELLED for: " + analyzerId
                            + " (not all analyzer job elements were finished)");
                    result.setState(newState = AnalyzerState.CANCELLED);
                }
                else if (result.getErrorMessage() == null)
                {
                    // INACTIVE only when jobs could not run and no snapshot was restored. A
                    // restored snapshot makes the result FINISHED even if canRun is false.
                    if (!canRun && !resultLoaded)
                    {
                        result.setState(newState = AnalyzerState.INACTIVE);
                    }
                    else
                    {
                        result.setState(newState = AnalyzerState.FINISHED);
                        // finished() runs while the result's lock is held, so saving the snapshot
                        // happens before waiting threads see the final state.
                        finished(result);
                    }
                }
                else
                {
                    result.setState(newState = AnalyzerState.ERROR);
                    cancelled = true; /* Don't call analysis handler */
                }
                result.notifyAll();
            }

            EventManager.getInstance().dispatch(this, new AnalyzerResultStateChangedEvent(provider, result, newState));

            // Job elements are removed only after the state event has been dispatched. Cancelled
            // and errored results are then cleared, leaving nothing to publish.
            synchronized (result)
            {
                for (AnalyzerJobElement job : result.getChildren(AnalyzerJobElement.class))
                {
                    job.remove();
                }
                if (cancelled)
                {
                    result.clear();
                }
            }

            if (!cancelled)
            {
                // Listeners get the consumer's originator, or null when no consumer was
                // registered.
                EventManager.getInstance().dispatch(this,
                        new AnalyzerResultAvailableEvent(provider, result, m_consumer != null ? m_consumer.getOriginator() : null));

                if (m_consumer != null)
                {
                    m_consumer.consume(result);
                }
            }
        }
        catch (Throwable t) /* NOCHECKSTYLE AnalysisHandler should process all errors */
        {
            getController().exceptionCaught(
                    "Exception in " + AnalyzerAdapter.class.getSimpleName() + ".run() [2] in analyzer '" + analyzerId.getStandardName() + "'",
                    t);
        }
        finally
        {
            // Whatever happens in the second phase, the consumer is dropped and the controller
            // learns that this analyzer's job controller has finished.
            setConsumer(null);
            m_controller.jobControllerFinished(m_threadCreationInfo, m_analyzer.getId(), m_metricValueAdded, m_metricDescriptorAdded);
        }
    }

    /**
     * Returns true whenever the execution level and isEnabled allow the analyzer, whether or not a
     * run was started, and false otherwise. HAS_NOT_BEEN_RUN starts a run or sets INACTIVE.
     * RUNNING swaps in the new consumer. FINISHED hands the result straight to the consumer. Other
     * states do nothing.
     */
    public final boolean startJobsIfNotRunning(AnalyzerResult result, IAnalyzerResultConsumer consumer, boolean loadResultIfPresent)
    {
        assert result != null : "Parameter 'result' of method 'startJobsIfNotRunning' must not be null";

        if (m_analyzer.getId().getExecutionLevel().matchesOrIsLowerThan(m_controller.getAnalyzerExecutionLevel()) && isEnabled())
        {
            boolean consume = false;
            boolean startJobController = false;
            synchronized (result)
            {
                final AnalyzerState state = result.getState();
                assert state != AnalyzerState.CANCELLED : "Wrong state 'CANCELLED' for: " + getAnalyzerId();
                if (state == AnalyzerState.HAS_NOT_BEEN_RUN)
                {
                    final SoftwareSystemMode mode = getController().getSoftwareSystem().getMode();
                    final boolean canRun = canRun();
                    // In SYSTEM mode an analyzer that cannot run goes straight to INACTIVE. In
                    // other modes the manager thread still starts with canRun false, so a stored
                    // snapshot can still be loaded.
                    if (!canRun && mode == SoftwareSystemMode.SYSTEM)
                    {
                        result.setState(AnalyzerState.INACTIVE);
                        result.notifyAll();
                    }
                    else
                    {
                        /* Job manager thread */
                        if (LOGGER.isTraceEnabled())
                        {
                            m_threadCreationInfo = new Throwable();
                        }
                        final Thread jobManager = new Thread(() -> run(loadResultIfPresent, canRun),
                                "Manager: " + m_analyzer.getId().getPresentationName());
                        jobManager.setUncaughtExceptionHandler(m_controller);
                        startJobController = true;
                        // The state becomes RUNNING under the lock before the thread starts.
                        // Concurrent callers therefore see RUNNING and only register their
                        // consumer instead of starting a second run.
                        result.setState(AnalyzerState.RUNNING);
                        setConsumer(consumer);
                        jobManager.start();
                    }
                }
                else if (state == AnalyzerState.RUNNING)
                {
                    // A later consumer replaces the earlier one, so only the last one registered
                    // receives the result.
                    if (consumer != null)
                    {
                        setConsumer(consumer);
                    }
                }
                else if (consumer != null && state == AnalyzerState.FINISHED)
                {
                    consume = true;
                }
            }
            if (startJobController)
            {
                m_controller.jobControllerStarted(m_analyzer.getId());
            }
            // The consumer is called on the caller's thread, outside the result's lock.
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
     * Subclasses return false when the jobs cannot run. See startJobsIfNotRunning and run for how
     * SYSTEM mode and restored snapshots change the resulting state.
     */
    protected boolean canRun()
    {
        return true;
    }

    /**
     * Tells the threshold controller about all registered descriptors before the adapter goes
     * away. Nothing happens if none are registered.
     */
    public void aboutToBeRemoved()
    {
        if (!m_metricDescriptors.isEmpty())
        {
            getThresholdController().aboutToBeRemoved(m_metricDescriptors);
        }
    }

    /**
     * Each descriptor must be registered with this adapter (asserted). Each one is unregistered,
     * its model element is removed, and its tracked value lists are dropped, after the threshold
     * controller has been notified for the whole collection.
     */
    protected final void remove(Collection<IMetricDescriptor> metricDescriptors)
    {
        assert metricDescriptors != null && !metricDescriptors.isEmpty() : "Parameter 'metricDescriptors' of method 'remove' must not be empty";
        getThresholdController().aboutToBeRemoved(metricDescriptors);

        for (IMetricDescriptor nextMetricDescriptor : metricDescriptors)
        {
            final boolean success = m_metricDescriptors.remove(nextMetricDescriptor);
            assert success : "'success' of method 'remove' must true";
            nextMetricDescriptor.getNamedElement().remove();
            m_metricDescriptorToValueList.remove(nextMetricDescriptor);
        }
    }

    /**
     * Hook for subclasses that react to a new language. The default does nothing.
     */
    public void languageAdded(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageAdded' must not be null";
        //override if needed
    }

    public void languageRemoved(IMetricAwareLanguageProvider languageProvider)
    {
        assert languageProvider != null : "Parameter 'languageProvider' of method 'languageRemoved' must not be null";
        //override if needed
    }

    /**
     * Hook called after the system was saved under a new location. The default ignores it.
     */
    public void systemSavedAs(boolean baseDirectoryChanged)
    {
        //override if needed
    }

    /**
     * Shows the analyzer's name, for example in log messages.
     */
    @Override
    public final String toString()
    {
        return m_analyzer.getName();
    }
}

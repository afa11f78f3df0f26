/*
 * Keeps metric thresholds as children and key/value entries of one threshold analyzer
 * configuration, and turns metric values that break them into issues on model elements. A
 * configuration change parses each entry into a detached threshold and hands the old and new sets
 * to updateThresholds. That method drops tracked non-script violations, removes old thresholds and
 * then defines the new ones. Each violation is attached to its element and also recorded in a map
 * keyed by metric descriptor, and every access to that map locks on m_configuration. Analyzers
 * whose finished results need rechecking are collected in a set that checkPendingThresholds
 * consumes and empties in its finally block.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.IThresholdController;
import com.landavex.sonargraph.core.controller.system.analysis.base.ResetMode;
import com.landavex.sonargraph.core.controller.system.base.AnalyzerConfigurationChangeMode;
import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controllerinterface.system.IThresholdExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfiguration;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.FloatThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IMetricValueContainer;
import com.landavex.sonargraph.core.model.analysis.IntegerThreshold;
import com.landavex.sonargraph.core.model.analysis.MetricThreshold;
import com.landavex.sonargraph.core.model.analysis.ThresholdAnalyzerConfiguration;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.IVirtualModel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.metrics.ThresholdViolationIssue;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The constructor registers the instance with the finish-model processor. m_configuration stays
 * null until finishSoftwareSystemInitialization runs, so any method that reads it or locks on it
 * must wait until then.
 */
public final class ThresholdExtension extends Extension implements IThresholdExtension, IThresholdController, ISoftwareSystemLifecycleListener
{
    /**
     * The warning cause used when a configuration key names a level and id that the metrics
     * provider cannot resolve.
     */
    private enum MetricMessageCause implements OperationResult.IMessageCause
    {
        METRIC_NOT_FOUND, ;

        /**
         * Derives the name from the constant, so METRIC_NOT_FOUND yields whatever form
         * StringUtility produces for that constant.
         */
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Searches one element's issues for a ThresholdViolationIssue of a given descriptor. There is
     * only a single shared instance. Callers use init, then visit, then read the result, then
     * reset, all while holding the configuration lock, so concurrent searches cannot mix their
     * state.
     */
    private final static class IssueVisitor implements IVirtualModel.IIssueVisitor
    {
        private IMetricDescriptor m_metricDescriptor;
        private ThresholdViolationIssue m_thresholdViolationIssue;

        void init(final IMetricDescriptor metricDescriptor)
        {
            assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'init' must not be null";
            m_metricDescriptor = metricDescriptor;
            // Clears any match left from an earlier search, so a result can only come from the
            // current visit.
            m_thresholdViolationIssue = null;
        }

        @Override
        public boolean visit(final Issue issue)
        {
            assert issue != null : "Parameter 'issue' of method 'visit' must not be null";
            // Descriptors are compared by identity. The first match is stored and false is
            // returned; every non-matching issue returns true.
            if (issue instanceof ThresholdViolationIssue && ((ThresholdViolationIssue) issue).getThreshold().getMetricDescriptor() == m_metricDescriptor)
            {
                m_thresholdViolationIssue = (ThresholdViolationIssue) issue;
                return false;
            }
            return true;
        }

        boolean isViolation()
        {
            if (m_thresholdViolationIssue != null)
            {
                return true;
            }
            return false;
        }

        ThresholdViolationIssue getThresholdViolationIssue()
        {
            return m_thresholdViolationIssue;
        }

        /**
         * Drops both references so the shared visitor keeps nothing alive between searches.
         */
        void reset()
        {
            m_metricDescriptor = null;
            m_thresholdViolationIssue = null;
        }
    }

    /**
     * Receives the thresholds that an update removed and did not re-add under the same key.
     */
    interface IThresholdExtensionListener
    {
        void thresholdsDeleted(List<IMetricThreshold> thresholds);
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(ThresholdExtension.class);

    /**
     * Violation issues created here, grouped by metric descriptor. It is read and written only
     * inside synchronized(m_configuration) blocks. Its keys drive removal on updates, on model
     * switches and on clearing script results.
     */
    private final Map<IMetricDescriptor, Set<ThresholdViolationIssue>> m_metricDescriptorToThresholdViolationIssues = new THashMap<>();
    /**
     * Analyzers whose finished results still need threshold checks. updateThresholds and
     * startModelSwitch add to it when the system is clearable, analyzersReset prunes it, and
     * checkPendingThresholds empties it.
     */
    private final Set<IAnalyzerId> m_calculateThresholdsForAnalyzers = new THashSet<>();
    private final SoftwareSystem m_softwareSystem;
    private final IMetricsProvider m_metricsProvider;
    private final IThresholdExtensionListener m_thresholdExtensionListener;
    /**
     * Reused for every element lookup instead of allocating a visitor per call, which is why
     * lookups run under the configuration lock.
     */
    private final IssueVisitor m_issueVisitor = new IssueVisitor();
    /**
     * Assigned only in finishSoftwareSystemInitialization. It is both the threshold store and the
     * monitor that guards the violation map and the visitor.
     */
    private ThresholdAnalyzerConfiguration m_configuration;

    public ThresholdExtension(SoftwareSystem system, IMetricsProvider metricsProvider, IThresholdExtensionListener thresholdExtensionListener,
            IFinishModelProcessor finishModelProcessor)
    {
        assert system != null : "Parameter 'system' of method 'ThresholdExtension' must not be null";
        assert metricsProvider != null : "Parameter 'metricsProvider' of method 'ThresholdExtension' must not be null";
        assert thresholdExtensionListener != null : "Parameter 'thresholdExtensionListener' of method 'ThresholdExtension' must not be null";
        assert finishModelProcessor != null : "Parameter 'finishModelProcessor' of method 'ThresholdExtension' must not be null";

        m_softwareSystem = system;
        m_metricsProvider = metricsProvider;
        m_thresholdExtensionListener = thresholdExtensionListener;

        finishModelProcessor.addListener(this);
    }

    /**
     * Parses one configuration entry into a threshold without a parent, which updateThresholds
     * later copies into an attached threshold. The key must have the form level:id or similar with
     * exactly one colon. "A:B" gives the parts A and B, while "A" or "A:B:C" gives a warning and
     * false. A false return makes the caller delete the entry from the configuration.
     */
    private boolean processThreshold(final String key, final String value, final Set<IMetricThreshold> toBeAdded, final OperationResult result)
    {
        assert key != null : "Parameter 'key' of method 'processThreshold' must not be null";
        assert value != null : "Parameter 'value' of method 'processThreshold' must not be null";
        assert toBeAdded != null : "Parameter 'toBeAdded' of method 'processThreshold' must not be null";
        assert result != null : "Parameter 'result' of method 'processThreshold' must not be null";

        // String.split drops trailing empty strings, so "A:" yields one part and is rejected like
        // a key without a colon.
        final String[] keyParts = key.split(":");
        if (keyParts.length != 2)
        {
            result.addWarning(IOMessageCause.WRONG_FORMAT, "Ignoring entry '%s'.", key);
            return false;
        }

        // An unresolved pair gives null, and that case produces a warning rather than an error, so
        // a single unknown metric does not stop the other entries from loading.
        final IMetricDescriptor md = m_metricsProvider.findMetricByIdAndLevel(keyParts[0], keyParts[1]);

        if (md == null)
        {
            result.addWarning(MetricMessageCause.METRIC_NOT_FOUND, "Ignoring entry '%s.'", key);
            return false;
        }

        final IMetricThreshold threshold;
        // The descriptor's numeric kind decides which subclass parses the value string.
        if (md.isFloat())
        {
            threshold = new FloatThreshold(null, md, value);
        }
        else
        {
            threshold = new IntegerThreshold(null, md, value);
        }

        toBeAdded.add(threshold);
        return true;
    }

    /**
     * Reacts only to the threshold configuration. It treats every configured non-script threshold
     * as removed and every valid entry as added, so the threshold set is rebuilt from the value
     * map. Any changed bounds therefore show up as a removal followed by an addition.
     */
    @Override
    public void analyzerConfigurationChanged(IWorkerContext workerContext, AnalyzerConfigurationChangeMode mode, AnalyzerConfiguration configuration,
            EnumSet<Modification> modifications, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'loaded' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'analyzerConfigurationLoaded' must not be null";
        assert result != null : "Parameter 'result' of method 'analyzerConfigurationLoaded' must not be null";

        if (configuration instanceof ThresholdAnalyzerConfiguration)
        {
            // Left empty because the full rebuild already covers changes to existing thresholds.
            final Set<IMetricThreshold> modified = Collections.emptySet();
            final Set<IMetricThreshold> removed = new THashSet<>();
            final Set<IMetricThreshold> added = new THashSet<>();

            // This snapshot is taken before any update. updateThresholds later removes from it the
            // keys that get re-added, leaving only the thresholds that are really gone for the
            // listener.
            removed.addAll(getThresholds(false));

            final List<String> invalidEntryKeys = new ArrayList<>();
            for (final Map.Entry<String, Object> nextEntry : configuration.getValueMap().entrySet())
            {
                final String nextKey = nextEntry.getKey();
                // The cast assumes every value in the threshold configuration is a String; any
                // other type throws ClassCastException here.
                final String nextValue = (String) nextEntry.getValue();
                if (!processThreshold(nextKey, nextValue, added, result))
                {
                    invalidEntryKeys.add(nextKey);
                }
            }

            /* Remove invalid entries from configuration */
            if (!invalidEntryKeys.isEmpty())
            {
                for (final String nextKey : invalidEntryKeys)
                {
                    configuration.removeValue(nextKey);
                }
            }
            // The update is skipped unless the result reports success and there is at least one
            // threshold to remove or add. An empty configuration with no prior thresholds
            // therefore changes nothing.
            if (result.isSuccess() && (!removed.isEmpty() || !added.isEmpty()))
            {
                updateThresholds(added, modified, removed);
            }
        }
    }

    /**
     * A reset of the threshold analyzer itself discards all pending rechecks. Any other reset only
     * drops the reset analyzers from the pending set.
     */
    @Override
    public void analyzersReset(final Set<IAnalyzerId> analyzerIds)
    {
        assert analyzerIds != null : "Parameter 'analyzerIds' of method 'analyzersReset' must not be null";

        if (analyzerIds.contains(CoreAnalyzerId.METRIC_THRESHOLDS))
        {
            m_calculateThresholdsForAnalyzers.clear();
        }
        else
        {
            m_calculateThresholdsForAnalyzers.removeAll(analyzerIds);
        }
    }

    /**
     * Expects a threshold to exist for the metric. Detaching the child and removing its key keep
     * the children and the value map in step. The detached threshold is collected for the caller.
     */
    private void removeThresholdFor(final IMetricDescriptor metric, List<IMetricThreshold> deletedThresholds)
    {
        assert metric != null : "Parameter 'metric' of method 'removeThresholdFor' must not be null";

        final MetricThreshold metricThreshold = findThresholdFor(metric);

        assert metricThreshold != null : "'metricThreshold' of method 'removeThresholdFor' must not be null";
        metricThreshold.remove();
        m_configuration.removeValue(metricThreshold.getKey());

        deletedThresholds.add(metricThreshold);
    }

    /**
     * Precondition: no threshold exists yet for the metric, so any old one must be removed first.
     * Float bounds go through double and BigDecimal.valueOf, which uses the shortest decimal form:
     * 0.1 stays 0.1. Integer bounds are truncated by intValue, so
     * 2.7 becomes 2.
     */
    private void defineThreshold(final IMetricDescriptor metric, final Number lower, final Number upper, final Severity severity)
    {
        assert metric != null : "Parameter 'metric' of method 'defineThreshold' must not be null";
        assert lower != null : "Parameter 'lower' of method 'defineThreshold' must not be null";
        assert upper != null : "Parameter 'upper' of method 'defineThreshold' must not be null";
        assert findThresholdFor(metric) == null : "'metricThreshold' of method 'defineThreshold' must be null";

        MetricThreshold metricThreshold;
        if (metric.isFloat())
        {
            metricThreshold = new FloatThreshold(m_configuration, metric, BigDecimal.valueOf(lower.doubleValue()), BigDecimal.valueOf(upper.doubleValue()), severity);
        }
        else
        {
            metricThreshold = new IntegerThreshold(m_configuration, metric, lower.intValue(), upper.intValue(), severity);
        }

        // The threshold is stored both as a child and as a key/value pair. findThresholdFor reads
        // the children, while analyzerConfigurationChanged reads the value map.
        m_configuration.addChild(metricThreshold);
        m_configuration.setValue(metricThreshold.getKey(), metricThreshold.getValue());
    }

    /**
     * The order of steps matters. All removals run before any define, because defineThreshold
     * asserts that the metric has no threshold yet. A modified threshold is therefore removed and
     * then defined again with its new bounds, severity and key.
     */
    private void updateThresholds(final Collection<IMetricThreshold> added, final Collection<IMetricThreshold> modified, final Collection<IMetricThreshold> removed)
    {
        assert added != null : "Parameter 'added' of method 'updateThresholds' must not be null";
        assert modified != null : "Parameter 'modified' of method 'updateThresholds' must not be null";
        assert removed != null : "Parameter 'removed' of method 'updateThresholds' must not be null";

        // When the system is clearable, every analyzer with a finished result is marked pending,
        // so the next checkPendingThresholds re-evaluates its values against the new thresholds.
        if (m_softwareSystem.isClearable())
        {
            final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
            for (final IAnalyzerId next : analyzerExtension.getCurrentlyAvailableAnalyzerIds())
            {
                final AnalyzerResult nextResult = analyzerExtension.getResultFor(next);
                if (nextResult != null && nextResult.getState() == AnalyzerState.FINISHED)
                {
                    m_calculateThresholdsForAnalyzers.add(next);
                }
            }
        }

        synchronized (this.m_configuration)
        {
            final VirtualModel currentModel = m_softwareSystem.getCurrentModel();

            // The key set is copied because removeThresholdViolationsFor deletes keys from the map
            // being iterated.
            for (final IMetricDescriptor nextMetricDescriptor : new ArrayList<>(m_metricDescriptorToThresholdViolationIssues.keySet()))
            {
                // Script-runner violations are kept here; clearScriptThresholdViolations is the
                // only method that removes them selectively.
                if (nextMetricDescriptor.getProvidingAnalyzerId() != CoreAnalyzerId.SCRIPT_RUNNER)
                {
                    removeThresholdViolationsFor(currentModel, nextMetricDescriptor);
                }
            }

            final List<IMetricThreshold> deletedThresholds = new ArrayList<>();

            for (final IMetricThreshold th : removed)
            {
                // For non-script metrics the earlier loop has usually dropped the map entry
                // already, so this call then finds nothing and returns.
                removeThresholdViolationsFor(currentModel, th.getMetricDescriptor());
                removeThresholdFor(th.getMetricDescriptor(), deletedThresholds);
            }

            for (final IMetricThreshold th : modified)
            {
                removeThresholdViolationsFor(currentModel, th.getMetricDescriptor());
                removeThresholdFor(th.getMetricDescriptor(), deletedThresholds);
            }

            for (final IMetricThreshold th : added)
            {
                defineThreshold(th.getMetricDescriptor(), th.getLowerThreshold(), th.getUpperThreshold(), th.getSeverity());
                // Example: removed holds keys k1 and k2 and added re-creates k1, so only k2 is
                // left and reported to the listener. The same applies to modified thresholds
                // below.
                removed.removeIf(r -> r.getKey().equals(th.getKey()));
            }
            for (final IMetricThreshold th : modified)
            {
                defineThreshold(th.getMetricDescriptor(), th.getLowerThreshold(), th.getUpperThreshold(), th.getSeverity());
                removed.removeIf(r -> r.getKey().equals(th.getKey()));
            }
        }

        // The listener is called after the lock is released and only when something is really
        // gone.
        if (!removed.isEmpty())
        {
            m_thresholdExtensionListener.thresholdsDeleted(new ArrayList<>(removed));
        }
    }

    /**
     * Cancels and resets the thresholds analyzer group with ResetMode.ALL, applies the changes and
     * announces the configuration change. It then restarts the groups that the cancel reported as
     * needing a restart. At least one of the three sets must be non-empty.
     */
    @Override
    public OperationResult updateThresholds(final IWorkerContext workerContext, final Set<IMetricThreshold> added, final Set<IMetricThreshold> modified,
            final Set<IMetricThreshold> removed)
    {
        assert added != null : "Parameter 'added' of method 'updateThresholds' must not be null";
        assert modified != null : "Parameter 'modified' of method 'updateThresholds' must not be null";
        assert removed != null : "Parameter 'removed' of method 'updateThresholds' must not be null";
        assert !added.isEmpty() || !modified.isEmpty() || !removed.isEmpty() : "No thresholds specified for method 'updateThresholds'";

        final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);

        final Set<AnalyzerGroup> analyzerToReset = new THashSet<>();
        analyzerToReset.add(AnalyzerGroup.THRESHOLDS);
        // Stopping the group first means no thresholds analyzer is running while the configuration
        // changes. The returned set is what gets restarted at the end.
        final Set<AnalyzerGroup> toRestart = analyzerExtension.cancelAndResetAnalyzerGroups(analyzerToReset, ResetMode.ALL);

        final OperationResult result = new OperationResult("Update Thresholds");
        updateThresholds(added, modified, removed);
        // No Modification flags are passed, only the changed configuration itself.
        analyzerExtension.configurationChanged(workerContext, m_configuration, EnumSet.noneOf(Modification.class), result);

        analyzerExtension.runAnalyzerGroups(toRestart);

        return result;
    }

    /**
     * Configured thresholds are copied under the lock, so the caller gets a list it can iterate
     * freely. Script thresholds come from the script runner's result when one exists. They are
     * expected to belong to a finished run and are appended after the configured ones.
     */
    @Override
    public List<IMetricThreshold> getThresholds(final boolean includingScriptThresholds)
    {
        final List<IMetricThreshold> metricThresholds = new ArrayList<>();

        synchronized (m_configuration)
        {
            metricThresholds.addAll(m_configuration.getChildren(IMetricThreshold.class));
        }

        if (includingScriptThresholds)
        {
            final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
            final AnalyzerResult result = analyzerExtension.getAnalyzerResult(CoreAnalyzerId.SCRIPT_RUNNER, true);
            // A null result adds nothing, so the list then holds only configured thresholds.
            if (result != null)
            {
                assert result.getState() == AnalyzerState.FINISHED : "Analyzer not finished: " + CoreAnalyzerId.SCRIPT_RUNNER;
                metricThresholds.addAll(result.getChildren(IMetricThreshold.class));
            }
        }
        return metricThresholds;
    }

    /**
     * Script metrics carry their threshold as their metric id. Such a threshold is returned only
     * when both bounds are set; when both are null the result is null. Other metrics are matched
     * by identity against the configured thresholds.
     */
    @Override
    public IMetricThreshold getThreshold(final IMetricDescriptor metric)
    {
        assert metric != null : "Parameter 'metric' of method 'getThreshold' must not be null";

        if (metric.getMetricId() instanceof IMetricThreshold)
        {
            final IMetricThreshold scriptId = (IMetricThreshold) metric.getMetricId();
            if (!(scriptId.getLowerThreshold() == null || scriptId.getUpperThreshold() == null))
            {
                return scriptId;
            }
            assert (scriptId.getLowerThreshold() == null && scriptId.getUpperThreshold() == null) : " If one threshold is null, the other must be null, too: "
                    + scriptId + ", lower: " + scriptId.getLowerThreshold() + ", upper: " + scriptId.getUpperThreshold();
            return null;
        }

        // getThresholds(false) copies under the lock, so this linear search runs without holding
        // it.
        for (final IMetricThreshold threshold : getThresholds(false))
        {
            if (threshold.getMetricDescriptor() == metric)
            {
                return threshold;
            }
        }

        return null;
    }

    /**
     * Takes no lock itself; the callers in updateThresholds already hold it. Returns the first
     * child whose descriptor is the same object as the argument, or null.
     */
    private MetricThreshold findThresholdFor(final IMetricDescriptor metric)
    {
        assert m_configuration != null : "'m_configuration' of method 'findThresholdFor' must not be null";

        final List<MetricThreshold> thresholds = m_configuration.getChildren(MetricThreshold.class);

        for (final MetricThreshold threshold : thresholds)
        {
            if (threshold.getMetricDescriptor() == metric)
            {
                return threshold;
            }
        }

        return null;
    }

    /**
     * Builds the issue, attaches it to the violating element and records it under the threshold's
     * descriptor. That record is what later lets removal and lookups find it.
     */
    private ThresholdViolationIssue createThresholdViolation(final IMetricThreshold threshold, final NamedElement violator, final Number value,
            final IProviderId provider)
    {
        assert threshold != null : "Parameter 'threshold' of method 'createThresholdViolation' must not be null";
        assert violator != null : "Parameter 'violator' of method 'createThresholdViolation' must not be null";
        assert value != null : "Parameter 'value' of method 'createThresholdViolation' must not be null";
        assert provider != null : "Parameter 'provider' of method 'createThresholdViolation' must not be null";

        int lineNumber = violator.getLineNumber();
        final IMetricDescriptor metricDescriptor = threshold.getMetricDescriptor();
        if (lineNumber == -1 && metricDescriptor.getLevel() == CoreMetricLevel.SOURCE_FILE)
        {
            lineNumber = 1;
        }
        final ThresholdViolationIssue issue = new ThresholdViolationIssue(violator, provider, threshold, value, lineNumber);
        // The issue is attached to the element before it is indexed. Removal goes back through the
        // virtual model using the issue's affected element.
        violator.addIssue(issue);

        synchronized (m_configuration)
        {
            // The set for each descriptor is created on first use, so a descriptor is a key only
            // if it has at least one recorded issue.
            Set<ThresholdViolationIssue> thresholdViolationIssues = m_metricDescriptorToThresholdViolationIssues.get(metricDescriptor);
            if (thresholdViolationIssues == null)
            {
                thresholdViolationIssues = new THashSet<>();
                m_metricDescriptorToThresholdViolationIssues.put(metricDescriptor, thresholdViolationIssues);
            }
            thresholdViolationIssues.add(issue);
        }

        return issue;
    }

    /**
     * The whole map entry is taken out first. Only issues that are still valid are then detached
     * from the model; invalid ones are simply forgotten together with the entry.
     */
    private void removeThresholdViolationsFor(final VirtualModel vm, final IMetricDescriptor descriptor)
    {
        assert vm != null : "Parameter 'vm' of method 'removeThresholdViolationsFor' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'removeThresholdViolationsFor' must not be null";

        final Set<ThresholdViolationIssue> thresholdViolationIssues = m_metricDescriptorToThresholdViolationIssues.remove(descriptor);
        if (thresholdViolationIssues != null)
        {
            for (final ThresholdViolationIssue issue : thresholdViolationIssues)
            {
                if (issue.isValid())
                {
                    vm.removeElementIssue(issue.getAffectedElement(), issue);
                }
            }
        }
    }

    /**
     * Matches with equals rather than identity. Descriptors without a threshold are absent from
     * the result, and if several thresholds match one descriptor, the last one wins.
     */
    @Override
    public Map<IMetricDescriptor, IMetricThreshold> getThresholdsFor(final Collection<IMetricDescriptor> descriptors)
    {
        assert descriptors != null : "Parameter 'descriptors' of method 'getThresholdsFor' must not be null";

        final Map<IMetricDescriptor, IMetricThreshold> result = new THashMap<>();
        synchronized (m_configuration)
        {
            final List<IMetricThreshold> thresholds = m_configuration.getChildren(IMetricThreshold.class);

            for (final IMetricDescriptor descriptor : descriptors)
            {
                for (final IMetricThreshold th : thresholds)
                {
                    if (th.getMetricDescriptor().equals(descriptor))
                    {
                        result.put(descriptor, th);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Removes only violations from the current model; the thresholds themselves stay configured.
     */
    @Override
    public void removeThresholdViolationsFor(final Collection<IMetricDescriptor> descriptors)
    {
        assert descriptors != null : "Parameter 'descriptors' of method 'removeThresholdViolationsFor' must not be null";

        final VirtualModel currentModel = m_softwareSystem.getCurrentModel();
        synchronized (m_configuration)
        {
            for (final IMetricDescriptor descriptor : descriptors)
            {
                removeThresholdViolationsFor(currentModel, descriptor);
            }
        }
    }

    /**
     * Thresholds of metrics about to disappear are removed through the private update, which may
     * also notify the listener. The analyzer extension is then told that the configuration
     * changed. Unlike the public update, no analyzer groups are cancelled or restarted.
     */
    @Override
    public void aboutToBeRemoved(final Collection<IMetricDescriptor> descriptors)
    {
        assert descriptors != null : "Parameter 'descriptors' of method 'aboutToBeRemoved' must not be null";

        final Map<IMetricDescriptor, IMetricThreshold> thresholds = getThresholdsFor(descriptors);
        if (!thresholds.isEmpty())
        {
            updateThresholds(Collections.emptySet(), Collections.emptySet(), thresholds.values());
            m_softwareSystem.getExtension(AnalyzerExtension.class).configurationChanged(m_configuration);
        }
    }

    /**
     * A violation is created only when the value is non-null, breaks the threshold and belongs to
     * an element that does not ignore issues. The provider is taken from the value's own
     * descriptor, and a value without a descriptor produces nothing.
     */
    @Override
    public void checkValueOfAnalyzerBasedMetricValue(final IMetricThreshold th, final IMetricValue metricValue)
    {
        assert th != null : "Parameter 'th' of method 'checkValue' must not be null";
        assert metricValue != null : "Parameter 'metricValue' of method 'checkValue' must not be null";

        final IAnalyzerId providingAnalyzerId = th.getMetricDescriptor().getProvidingAnalyzerId();
        assert providingAnalyzerId != null : "Not an analyzer-based metric value: " + th.getKey();

        final Number value = metricValue.getValue();
        if (value != null && th.isViolatedBy(value) && !metricValue.getAssociatedElement().ignoreIssues())
        {
            LOGGER.debug("Create threshold violation for analyzer-based metric value: " + th.getKey() + " (" + providingAnalyzerId + ")");
            final IMetricDescriptor descr = metricValue.getMetricDescriptor();
            if (descr != null)
            {
                createThresholdViolation(th, metricValue.getAssociatedElement(), value, descr.getMetricId().getProvider());
            }
        }
    }

    /**
     * Same test for metrics with no providing analyzer. Here the value's descriptor is used
     * without a null check.
     */
    private void checkValueOfNoneAnalyzerBasedMetricValue(final IMetricThreshold th, final IMetricValue metricValue)
    {
        assert th != null : "Parameter 'th' of method 'checkValue' must not be null";
        assert metricValue != null : "Parameter 'metricValue' of method 'checkValue' must not be null";

        assert th.getMetricDescriptor().getProvidingAnalyzerId() == null : "Not an non-analyzer-based metric value: " + th.getKey();

        final Number value = metricValue.getValue();
        if (value != null && th.isViolatedBy(value) && !metricValue.getAssociatedElement().ignoreIssues())
        {
            LOGGER.debug("Create threshold violation for non-analyzer-based metric value: " + th.getKey());
            createThresholdViolation(th, metricValue.getAssociatedElement(), value, metricValue.getMetricDescriptor().getMetricId().getProvider());
        }
    }

    /**
     * Reaches the configuration through the system's files, its analyzers and the threshold
     * analyzer. Every method that locks on m_configuration depends on this assignment having
     * happened.
     */
    @Override
    public void finishSoftwareSystemInitialization(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'finishSoftwareSystemInitialization' must not be null";
        m_configuration = m_softwareSystem.getUniqueExistingChild(Files.class).getAnalyzers().getAnalyzer(CoreAnalyzerId.METRIC_THRESHOLDS)
                .getUniqueChild(ThresholdAnalyzerConfiguration.class);
        assert m_configuration != null : "'m_configuration' of method 'finishInitialization' must not be null";
    }

    /**
     * The map gives a quick negative: no entry means no violation of this metric anywhere.
     * Otherwise the element's issues in the current model are searched for one tied to the
     * descriptor.
     */
    @Override
    public boolean hasThresholdViolations(final IMetricDescriptor metricDescriptor, final NamedElement element)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'hasUnresolvedThresholdViolations' must not be null";
        assert element != null : "Parameter 'element' of method 'hasUnresolvedThresholdViolations' must not be null";

        synchronized (m_configuration)
        {
            final Set<ThresholdViolationIssue> issues = m_metricDescriptorToThresholdViolationIssues.get(metricDescriptor);
            if (issues != null)
            {
                m_issueVisitor.init(metricDescriptor);
                m_softwareSystem.getCurrentModel().visitElementIssues(element, m_issueVisitor);
                // The result must be read before reset, because reset clears it.
                boolean violation = m_issueVisitor.isViolation();
                m_issueVisitor.reset();
                return violation;
            }
            return false;
        }
    }

    /**
     * Check if there are any unresolved threshold violations of valid elements for the given metric.
     */
    @Override
    public boolean hasUnresolvedThresholdViolations(final IMetricDescriptor metricDescriptor)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'hasUnresolvedThresholdViolations' must not be null";

        synchronized (m_configuration)
        {
            final Set<ThresholdViolationIssue> thresholdViolationIssues = m_metricDescriptorToThresholdViolationIssues.get(metricDescriptor);
            if (thresholdViolationIssues != null)
            {
                // Resolved issues are skipped, and so are unresolved issues on invalid elements.
                // The first unresolved issue on a valid element returns true.
                for (final ThresholdViolationIssue nextIssue : thresholdViolationIssues)
                {
                    if (nextIssue.getResolution() == null)
                    {
                        if (nextIssue.getAffectedElement().isValid())
                        {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Uses the same search as hasThresholdViolations but returns the matching issue, or null when
     * the metric has no entry or the element has no match.
     */
    @Override
    public NamedElementIssue getThresholdViolationIssue(final IMetricDescriptor metricDescriptor, final NamedElement element)
    {
        assert metricDescriptor != null : "Parameter 'metricDescriptor' of method 'getThresholdViolation' must not be null";
        assert element != null : "Parameter 'element' of method 'getThresholdViolation' must not be null";

        synchronized (m_configuration)
        {
            final Set<ThresholdViolationIssue> issues = m_metricDescriptorToThresholdViolationIssues.get(metricDescriptor);
            if (issues != null)
            {
                m_issueVisitor.init(metricDescriptor);
                m_softwareSystem.getCurrentModel().visitElementIssues(element, m_issueVisitor);
                final ThresholdViolationIssue thresholdViolationIssue = m_issueVisitor.getThresholdViolationIssue();
                m_issueVisitor.reset();
                return thresholdViolationIssue;
            }
            return null;
        }
    }

    /**
     * The counterpart of the loop in updateThresholds: it removes only violations of metrics whose
     * providing analyzer is the script runner.
     */
    @Override
    public void clearScriptThresholdViolations()
    {
        synchronized (m_configuration)
        {
            if (!m_metricDescriptorToThresholdViolationIssues.isEmpty())
            {
                final VirtualModel currentModel = m_softwareSystem.getCurrentModel();
                for (final IMetricDescriptor nextMetricDescriptor : new ArrayList<>(m_metricDescriptorToThresholdViolationIssues.keySet()))
                {
                    if (nextMetricDescriptor.getProvidingAnalyzerId() == CoreAnalyzerId.SCRIPT_RUNNER)
                    {
                        removeThresholdViolationsFor(currentModel, nextMetricDescriptor);
                    }
                }
            }
        }
    }

    /**
     * Checks every threshold whose metric has no providing analyzer, plus those whose analyzer is
     * pending. When the run is cancelled it returns early, but the finally block still empties the
     * pending set. A cancelled run therefore does not keep analyzers pending.
     */
    @Override
    public void checkPendingThresholds(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'checkPendingThresholds' must not be null";
        assert m_configuration != null : "'m_configuration' of method 'checkPendingThresholds' must not be null";

        try
        {
            //map keeps each threshold once, in configuration order
            final Map<IMetricThreshold, IAnalyzerId> metricThresholds = new LinkedHashMap<>();
            for (final IMetricThreshold nextMetricThreshold : m_configuration.getChildren(IMetricThreshold.class))
            {
                final IMetricDescriptor nextMetricDescriptor = nextMetricThreshold.getMetricDescriptor();
                final IAnalyzerId providingAnalyzerId = nextMetricDescriptor.getProvidingAnalyzerId();
                if (providingAnalyzerId == null || m_calculateThresholdsForAnalyzers.contains(providingAnalyzerId))
                {
                    metricThresholds.put(nextMetricThreshold, providingAnalyzerId);
                }
            }
            if (!metricThresholds.isEmpty())
            {
                // One progress step per selected threshold, and each step ends after its threshold
                // is checked.
                workerContext.setNumberOfSteps(metricThresholds.size());

                for (final Map.Entry<IMetricThreshold, IAnalyzerId> nextEntry : metricThresholds.entrySet())
                {
                    if (workerContext.hasBeenCanceled())
                    {
                        return;
                    }
                    checkPendingThreshold(nextEntry.getKey(), nextEntry.getValue());
                    workerContext.endStep();
                }
            }
        }
        finally
        {
            m_calculateThresholdsForAnalyzers.clear();
        }
    }

    /**
     * Uses the same selection as checkPendingThresholds but leaves the pending set unchanged. It
     * removes the violations of the thresholds the next check would evaluate with the same pending
     * set.
     */
    @Override
    public void clearPendingThresholdViolations()
    {
        final List<IMetricThreshold> metricThresholds = new ArrayList<>();
        for (final IMetricThreshold nextMetricThreshold : m_configuration.getChildren(IMetricThreshold.class))
        {
            final IMetricDescriptor nextMetricDescriptor = nextMetricThreshold.getMetricDescriptor();
            final IAnalyzerId providingAnalyzerId = nextMetricDescriptor.getProvidingAnalyzerId();
            if (providingAnalyzerId == null || m_calculateThresholdsForAnalyzers.contains(providingAnalyzerId))
            {
                metricThresholds.add(nextMetricThreshold);
            }
        }
        if (!metricThresholds.isEmpty())
        {
            removeThresholdViolationsFor(metricThresholds.stream().map(th -> th.getMetricDescriptor()).collect(Collectors.toList()));
        }
    }

    /**
     * For an analyzer-based metric, every value in the finished result is checked. That covers
     * values in containers whose value descriptor matches and also values stored directly under
     * the result. A metric without a providing analyzer must itself be a container that supplies
     * its values.
     */
    private void checkPendingThreshold(final IMetricThreshold metricThreshold, final IAnalyzerId providingAnalyzerId)
    {
        assert metricThreshold != null : "Parameter 'metricThreshold' of method 'checkPendingThreshold' must not be null";

        final IMetricDescriptor metricDescriptor = metricThreshold.getMetricDescriptor();

        if (providingAnalyzerId != null)
        {
            final IAnalyzerController analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
            final AnalyzerResult result = analyzerExtension.getResultFor(providingAnalyzerId);
            assert result != null : "'result' of method 'checkPendingThreshold' must not be null";
            assert result.getState() == AnalyzerState.FINISHED : "Analyzer not finished: " + providingAnalyzerId;

            // Only containers whose value descriptor is the same object as the threshold's
            // descriptor are processed.
            for (final IMetricValueContainer nextMetricValueContainer : result.getChildren(IMetricValueContainer.class))
            {
                if (nextMetricValueContainer.getValueMetricDescriptor() == metricDescriptor)
                {
                    nextMetricValueContainer.processValues(m_softwareSystem, metricValue -> checkValueOfAnalyzerBasedMetricValue(metricThreshold, metricValue));
                }
            }

            // Values sitting directly under the result are checked as well, again matched by
            // descriptor identity.
            for (final IMetricValue value : result.getChildren(IMetricValue.class))
            {
                if (value.getMetricDescriptor() == metricThreshold.getMetricDescriptor())
                {
                    checkValueOfAnalyzerBasedMetricValue(metricThreshold, value);
                }
            }
        }
        else
        {
            // In this branch the descriptor itself supplies the values through processValues.
            assert metricDescriptor instanceof IMetricValueContainer : "Unexpected class in method 'checkPendingThreshold': " + metricDescriptor;
            final IMetricValueContainer container = (IMetricValueContainer) metricDescriptor;
            container.processValues(m_softwareSystem, metricValue -> checkValueOfNoneAnalyzerBasedMetricValue(metricThreshold, metricValue));
        }
    }

    /**
     * Before the model changes, finished analyzers are marked pending when the system is
     * clearable, so checks can rebuild violations for the new model. Every recorded violation,
     * script ones included, is then removed from the old model.
     */
    void startModelSwitch(final VirtualModel from, final VirtualModel to)
    {
        assert from != null : "Parameter 'from' of method 'aboutToSwitchModel' must not be null";
        assert to != null : "Parameter 'to' of method 'aboutToSwitchModel' must not be null";
        assert from != to : "Model is the same";

        if (m_softwareSystem.isClearable())
        {
            final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
            for (final IAnalyzerId next : analyzerExtension.getCurrentlyAvailableAnalyzerIds())
            {
                final AnalyzerResult nextResult = analyzerExtension.getResultFor(next);
                if (nextResult != null && nextResult.getState() == AnalyzerState.FINISHED)
                {
                    m_calculateThresholdsForAnalyzers.add(next);
                }
            }
        }

        synchronized (this.m_configuration)
        {
            // The keys are copied because each removal deletes its key from the map.
            final List<IMetricDescriptor> thresholdMetrics = new ArrayList<>(m_metricDescriptorToThresholdViolationIssues.keySet());
            if (!thresholdMetrics.isEmpty())
            {
                thresholdMetrics.forEach(m -> removeThresholdViolationsFor(from, m));
            }
        }
    }

    /**
     * Only forgets the recorded violations. No issue is detached from any element, and thresholds
     * and pending analyzers stay as they are.
     */
    @Override
    public void cleared(IWorkerContext workerContext, SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToBeDisptached, OperationResult result)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'cleared' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'cleared' must not be null";
        assert eventsToBeDisptached != null : "Parameter 'eventsToBeDisptached' of method 'cleared' must not be null";

        synchronized (this.m_configuration)
        {
            m_metricDescriptorToThresholdViolationIssues.clear();
        }
    }
}

/*
 * Runs the configured automated Groovy scripts as one analyzer job. It turns what each script
 * reports into issues on the virtual model, and into metric values, descriptors and thresholds on
 * the analyzer result. runJobs schedules a single job for the whole script list, and the job
 * creates each script in turn. collectIssueInfo, then collectMetricInfo, read each script's result
 * set before it is marked as collected. Metric providers are cached per identifying script path in
 * a map that outlives a job; descriptors are shared per job by metric and level name. clearResult
 * removes what the job registered, and finished checks stored thresholds against the collected
 * values.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.text.IntBasedHash;
import com.landavex.foundation.text.Levenshtein;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptMetricIdProvider;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.FloatThreshold;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IntegerThreshold;
import com.landavex.sonargraph.core.model.analysis.LastScriptRunnerExecutionStatus;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.MetricThreshold;
import com.landavex.sonargraph.core.model.analysis.ScriptMetricProvider;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerConfiguration;
import com.landavex.sonargraph.core.model.analysis.ScriptRunnerData;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.MetricDescriptor;
import com.landavex.sonargraph.core.model.metrics.MetricValue;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.SourceFileReferenceWithLineNumberAndContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.script.AutomatedGroovyScript;
import com.landavex.sonargraph.core.model.script.AutomatedScriptDuplicateMetricDefinition;
import com.landavex.sonargraph.core.model.script.IMetricIdProvider;
import com.landavex.sonargraph.core.model.script.IScriptMetricId;
import com.landavex.sonargraph.core.model.script.ScriptElementIssueWithDescription;
import com.landavex.sonargraph.core.model.script.ScriptElementIssueWithDescriptionAndLine;
import com.landavex.sonargraph.core.model.script.ScriptElementIssueWithDescriptionAndLineContext;
import com.landavex.sonargraph.core.model.script.ScriptIssueId;
import com.landavex.sonargraph.core.model.script.ScriptParserDependencyIssue;
import com.landavex.sonargraph.core.model.script.ScriptProviderId;
import com.landavex.sonargraph.core.model.script.ScriptResultSet;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.VirtualModel;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Analyzer registered under the script runner id; all work happens in one scheduled job per run.
 */
public final class ScriptRunnerAnalyzer extends AbstractAnalyzer
{
    private static final Logger logger = LoggerFactory.getLogger(ScriptRunnerAnalyzer.class);
    public static final IConfigurableAnalyzerId analyzerId = CoreAnalyzerId.SCRIPT_RUNNER;
    /**
     * Metric providers keyed by identifying script path. An entry survives between runs, so a
     * later run reuses it, until clearResult finds its provider without descriptors and removes
     * it.
     */
    private final Map<String, MetricProvider> metricProviders;

    public ScriptRunnerAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);
        metricProviders = new THashMap<>();
    }

    /**
     * Job that executes every script of its list in order, one worker progress step per script.
     */
    private final class ScriptRunnerAnalyzerJob extends AnalyzerJob
    {
        private final List<ScriptRunnerData> scriptRunnerData;

        ScriptRunnerAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController resultController, List<ScriptRunnerData> scriptRunnerData, Collection<AnalyzerResult> requiredResults)
        {
            super(group, result, resultController, requiredResults);

            // runJobs only builds the job after checking that the list is not empty.
            assert scriptRunnerData != null
                    && !scriptRunnerData.isEmpty() : "Parameter 'scriptRunnerData' of method 'ScriptRunnerAnalyzerJob' must not be empty";

            this.scriptRunnerData = scriptRunnerData;
        }

        @Override
        protected void internalRun2()
        {
            // If this branch is taken, nothing runs and no execution status is added to the
            // result.
            if (scriptRunnerData.isEmpty())
            {
                logger.debug("No scripts to execute");
            }
            else
            {
                logger.debug("Execute " + scriptRunnerData.size() + " automated script(s)");

                final GroovyScriptFactory scriptAccess = getSoftwareSystem().getExtension(GroovyScriptFactory.class);
                // One metric id provider is passed to every createScript call of this run.
                final IMetricIdProvider metricIdProvider = new ScriptMetricIdProvider();

                final AnalyzerResult result = getResult();
                final Installation installation = getInstallation();
                final VirtualModel vm = ScriptRunnerAnalyzer.this.getVirtualModel();
                final IWorkerContext workerContext = getWorkerContext();
                // Descriptors keyed by "metricName:levelName" and shared by all scripts of this
                // job. The first script to report a key owns its descriptor.
                final Map<String, MetricDescriptor> metricDescriptors = new THashMap<>();

                int numberOfScripts = scriptRunnerData.size();
                int numberOfNotExecutedScripts = 0;

                // endStep runs at the end of every loop pass, including passes where the script
                // came back null, so each script counts as one step.
                workerContext.setNumberOfSteps(numberOfScripts);
                for (final ScriptRunnerData next : scriptRunnerData)
                {
                    // Cancellation leaves the loop before the next script is created; the status
                    // below is still added.
                    if (workerContext.hasBeenCanceled())
                    {
                        break;
                    }

                    final String nextIdentifyingPath = next.getIdentifyingScriptPath();
                    logger.debug("Executing script '" + nextIdentifyingPath + "'");
                    final AutomatedGroovyScript nextAutomatedGroovyScript = scriptAccess.createScript(result, nextIdentifyingPath,
                            next.getRunConfigurationName(), metricIdProvider);

                    // A null script is counted as not executed and adds neither issues nor
                    // metrics.
                    if (nextAutomatedGroovyScript != null)
                    {
                        // Both collectors must read the result set before resultsCollected is
                        // signalled. Metric collection can add duplicate-definition issues to the
                        // script itself.
                        collectIssueInfo(nextAutomatedGroovyScript, installation, vm);
                        collectMetricInfo(nextAutomatedGroovyScript, installation, result, metricDescriptors);
                        nextAutomatedGroovyScript.getResultSet().resultsCollected();
                    }
                    else
                    {
                        numberOfNotExecutedScripts++;
                        logger.debug("Not successfully executed.");
                    }
                    workerContext.endStep();
                }

                // Records the configured count and the count of non-null scripts; e.g. 4 scripts
                // with 1 null result give 4 and 3.
                result.addChild(new LastScriptRunnerExecutionStatus(result, numberOfScripts, numberOfScripts - numberOfNotExecutedScripts));
                logger.debug("Execute " + scriptRunnerData.size() + " automated script(s) - done");
            }
        }
    }

    /**
     * Visits every metric value the script reported. The first value for a metric and level key in
     * this job creates the descriptor, plus a ScriptMetricProvider if this script has none cached,
     * an optional threshold and the value, then fires the change notifications. Later values for
     * the same key are stored only when the descriptor's provider belongs to this same script;
     * otherwise a duplicate-definition issue is added to the script and the value is dropped.
     */
    private void collectMetricInfo(final AutomatedGroovyScript automatedGroovyScript, final Installation installation, final AnalyzerResult result,
            final Map<String, MetricDescriptor> metricDescriptors)
    {
        assert automatedGroovyScript != null : "Parameter 'automatedGroovyScript' of method 'collectMetricInfo' must not be null";
        assert installation != null : "Parameter 'installation' of method 'collectMetricInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'collectMetricInfo' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'collectMetricInfo' must not be null";

        final String nextIdentifyingPath = automatedGroovyScript.getIdentifyingPath();
        automatedGroovyScript.getResultSet().visitMetricValues(new ScriptResultSet.IMetricValueVisitor()
        {
            @Override
            public void visitMetricValue(IScriptMetricId id, IMetricLevel level, NamedElement element, Number value)
            {
                // The key does not include the script, so two scripts that define id "A" on level
                // "B" both produce "A:B" and collide.
                String metricDescriptorKey = id.getStandardName() + ":" + level.getStandardName();
                MetricDescriptor descriptor = metricDescriptors.get(metricDescriptorKey);

                if (descriptor == null)
                {
                    // The provider cache is analyzer-wide, so a provider created in an earlier run
                    // is reused here if clearResult has not removed it.
                    MetricProvider nextMetricProvider = metricProviders.get(nextIdentifyingPath);

                    if (nextMetricProvider == null)
                    {
                        // A new provider is attached under the installation's provider tree,
                        // cached under the script path, and announced as a provider id.
                        ScriptProviderId metricProviderId = new ScriptProviderId(nextIdentifyingPath);
                        nextMetricProvider = new ScriptMetricProvider(installation.getMetricProviders(), metricProviderId);
                        installation.getMetricProviders().addChild(nextMetricProvider);
                        metricProviders.put(nextIdentifyingPath, nextMetricProvider);
                        installation.addProviderIds(Collections.singleton(metricProviderId));
                    }

                    // The descriptor is added under the provider and stored in the job map, so
                    // later values with this key take the else branch.
                    descriptor = new MetricDescriptor(nextMetricProvider, id, level, getAnalyzerDefinition().getId(), null, null);
                    nextMetricProvider.addChild(descriptor);
                    metricDescriptors.put(metricDescriptorKey, descriptor);

                    // A threshold is created only when the id defines at least one bound. It is
                    // created once per descriptor, because this branch runs only for the first
                    // value.
                    if (id.getLowerThreshold() != null || id.getUpperThreshold() != null)
                    {
                        // An open end of a one-sided threshold falls back to the widest range
                        Number lowerThreshold = id.getLowerThreshold();

                        if (lowerThreshold == null)
                        {
                            lowerThreshold = id.isFloat() ? -Float.MAX_VALUE : -2.1474836E09F;
                        }

                        Number upperThreshold = id.getUpperThreshold();
                        if (upperThreshold == null)
                        {
                            upperThreshold = id.isFloat() ? Float.MAX_VALUE : 2.1474836E09F;
                        }

                        MetricThreshold th = null;
                        if (id.isFloat())
                        {
                            // Bounds go through toString into BigDecimal, keeping the printed
                            // decimal form; e.g. a Float 0.1f becomes 0.1, not its binary
                            // expansion.
                            th = new FloatThreshold(result, descriptor, new BigDecimal(lowerThreshold.toString()), new BigDecimal(upperThreshold.toString()), Severity.WARNING);
                        }
                        else
                        {
                            // intValue truncates fractional bounds; e.g. an upper bound of 2.7
                            // becomes 2.
                            th = new IntegerThreshold(result, descriptor, lowerThreshold.intValue(), upperThreshold.intValue(), Severity.WARNING);
                        }
                        // Thresholds are children of the result; finished later pairs each with
                        // values that hold the identical descriptor instance.
                        result.addChild(th);
                    }
                    // All three change notifications fire only when a new descriptor was created;
                    // later values signal only metricValuesChanged.
                    result.addChild(new MetricValue(result, element, value, descriptor));
                    metricValuesChanged();
                    metricDescriptorsChanged();
                    installation.metricDescriptorsChanged();
                }
                else
                {
                    MetricProvider metricProvider = descriptor.getParent(MetricProvider.class);
                    assert metricProvider != null : "Parameter 'metricProvider' of method 'internalRun' must not be null";
                    // A descriptor whose provider name differs from this script's identifying path
                    // belongs to another script and is not reused.
                    if (!metricProvider.getProvider().getStandardName().equals(nextIdentifyingPath))
                    {
                        StringBuilder builder = new StringBuilder();
                        builder.append("Ignoring metric '");
                        builder.append(metricDescriptorKey);
                        builder.append("' in script '");
                        builder.append(nextIdentifyingPath);
                        builder.append("' - already defined in scipt '");
                        builder.append(metricProvider.getProvider().getStandardName());
                        builder.append("'");

                        // The conflict is reported on the script itself and its value is not
                        // stored.
                        automatedGroovyScript.addIssue(new AutomatedScriptDuplicateMetricDefinition(automatedGroovyScript, builder.toString()));
                    }
                    else
                    {
                        result.addChild(new MetricValue(result, element, value, descriptor));
                        metricValuesChanged();
                    }
                }
            }
        });
    }

    /**
     * Visits the script's issue reports in three shapes: any element, a source file with a line
     * number, and a source file with line context. Elements that ignore issues get none, but the
     * issue id and its provider id are registered on the installation in every case. Line-context
     * issues are gathered per source file and passed to the model in one call after the visit.
     */
    private void collectIssueInfo(final AutomatedGroovyScript automatedGroovyScript, final Installation installation, final VirtualModel model)
    {
        assert automatedGroovyScript != null : "Parameter 'automatedGroovyScript' of method 'collectIssueInfo' must not be null";
        assert installation != null : "Parameter 'installation' of method 'collectIssueInfo' must not be null";
        assert model != null : "Parameter 'model' of method 'collectIssueInfo' must not be null";

        // LinkedHashMap keeps files in the order of their first report for the batched call.
        Map<ElementWithIssues, List<Issue>> lineBasedIssueCollector = new LinkedHashMap<>();

        automatedGroovyScript.getResultSet().visitIssueInfo(new ScriptResultSet.IIssueInfoVisitor()
        {
            @Override
            public void issueInfo(Element element, ScriptIssueId issueId, String description)
            {
                assert element != null : "Parameter 'element' of method 'issueInfo' must not be null";
                assert issueId != null : "Parameter 'issueId' of method 'issueInfo' must not be null";
                assert description != null : "Parameter 'description' of method 'issueInfo' must not be null";

                if (!element.ignoreIssues())
                {
                    // ParserDependency is tested before the general case and gets its own issue
                    // type. Any other ElementWithIssues is cast to NamedElement for the
                    // description issue.
                    if (element instanceof ParserDependency)
                    {
                        model.addElementIssue((ParserDependency) element,
                                new ScriptParserDependencyIssue((ParserDependency) element, issueId, description));
                    }
                    else if (element instanceof ElementWithIssues)
                    {
                        model.addElementIssue((ElementWithIssues) element,
                                new ScriptElementIssueWithDescription((NamedElement) element, issueId, description));
                    }
                    else
                    {
                        // With assertions disabled, such a report attaches no issue, but its ids
                        // are still registered below.
                        assert false : "Unsupported class '" + element.getClass().getCanonicalName() + "'";
                    }
                }
                // Registration sits outside the ignore check, so the installation knows these ids
                // even when no issue was attached.
                installation.addProviderIds(Collections.singleton(issueId.getProvider()));
                installation.addIssueIds(Collections.singleton(issueId));
            }

            @Override
            public void issueInfo(SourceFile element, ScriptIssueId issueId, String description, int line)
            {
                assert element != null : "Parameter 'element' of method 'issueInfo' must not be null";
                assert issueId != null : "Parameter 'issueId' of method 'issueInfo' must not be null";
                assert description != null : "Parameter 'description' of method 'issueInfo' must not be null";

                if (!element.ignoreIssues())
                {
                    model.addElementIssue(element, new ScriptElementIssueWithDescriptionAndLine(element, issueId, description, line));
                }
                installation.addProviderIds(Collections.singleton(issueId.getProvider()));
                installation.addIssueIds(Collections.singleton(issueId));
            }

            @Override
            public void issueInfo(SourceFile element, ScriptIssueId issueId, String description, final SourceFileReferenceWithLineNumberAndContext line)
            {
                assert element != null : "Parameter 'element' of method 'issueInfo' must not be null";
                assert issueId != null : "Parameter 'issueId' of method 'issueInfo' must not be null";
                assert description != null : "Parameter 'description' of method 'issueInfo' must not be null";
                assert line != null : "Parameter 'line' of method 'issueInfo' must not be null";

                if (!element.ignoreIssues())
                {
                    // Word hashes of the text before and after the reported line are stored with
                    // the issue, together with the line text and number.
                    final IntBasedHash prefixHashs = Levenshtein.createHashsForWordsOfLines(line.getSourceLine().getPrefix());
                    final IntBasedHash postfixHashs = Levenshtein.createHashsForWordsOfLines(line.getSourceLine().getPostfix());
                    // One list per file, created on the file's first report.
                    final List<Issue> sourceFileIssues = lineBasedIssueCollector.computeIfAbsent(element, e -> new ArrayList<>(1));

                    sourceFileIssues.add(new ScriptElementIssueWithDescriptionAndLineContext(element, issueId, description, line.getLineNumber(),
                            line.getSourceLine().getText(), prefixHashs, postfixHashs));
                }
                installation.addProviderIds(Collections.singleton(issueId.getProvider()));
                installation.addIssueIds(Collections.singleton(issueId));
            }
        });

        // The model call is skipped when no line-context issue was reported.
        if (!lineBasedIssueCollector.isEmpty())
        {
            model.addElementIssues(lineBasedIssueCollector);
        }
    }

    /**
     * Reads the script list from the analyzer's configuration and schedules one job for all of it.
     * With an empty list nothing is scheduled, so no execution status is produced.
     */
    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";

        final ScriptRunnerConfiguration configuration = getAnalyzerDefinition().getConfiguration(ScriptRunnerConfiguration.class);
        assert configuration != null : "'configuration' of method 'runJobs' must not be null";

        final List<ScriptRunnerData> scriptRunnerData = configuration.getScriptRunnerData();
        if (!scriptRunnerData.isEmpty())
        {
            final ScriptRunnerAnalyzerJob job = new ScriptRunnerAnalyzerJob(getAnalyzerGroup(), result, getController(), scriptRunnerData, getRequiredResults());
            job.schedule();
        }
    }

    /**
     * Removes what the job registered and then delegates to the base class. Issue ids and issue
     * provider ids come from each script child of the result. Metric descriptors are reached
     * through stored metric values. Providers left without descriptors are removed from the cache,
     * the installation and their parent.
     */
    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";

        VirtualModel vm = getVirtualModel();
        final Set<IIssueId> issueIds = new THashSet<>();
        final Set<IProviderId> providerIds = new THashSet<>();

        for (final AutomatedGroovyScript next : result.getChildren(AutomatedGroovyScript.class))
        {
            for (final IIssueId nextIssueId : next.getResultSet().getIssueIds())
            {
                issueIds.add(nextIssueId);
            }

            for (final IProviderId nextProviderId : next.getResultSet().getIssueProviderIds())
            {
                providerIds.add(nextProviderId);
            }
        }

        // Issues are removed only when scripts reported issue ids. The provider ids collected
        // alongside are removed later, together with those of emptied metric providers.
        if (!issueIds.isEmpty())
        {
            assert !providerIds.isEmpty() : "Parameter 'providerIds' of method 'reset' must not be empty";
            vm.removeElementIssues(issueIds.toArray(new IIssueId[issueIds.size()]));
            getController().getInstallation().removeIssueIds(issueIds);
        }

        // Every descriptor created by collectMetricInfo got a value in the same step, so scanning
        // values finds each descriptor this result produced.
        final Set<IMetricDescriptor> descriptors = new THashSet<>();
        for (final MetricValue nextMetricValue : result.getChildren(MetricValue.class))
        {
            descriptors.add(nextMetricValue.getMetricDescriptor());
        }

        // Metrics are removed from the handler before the descriptors are detached from their
        // providers.
        getMetricsHandler().removeMetrics(descriptors);

        final Set<MetricProvider> metricProviders = new THashSet<>();
        for (final IMetricDescriptor nextMetricDescriptor : descriptors)
        {
            // The cast relies on the result's values carrying MetricDescriptor instances, which is
            // what collectMetricInfo creates.
            MetricDescriptor descriptor = (MetricDescriptor) nextMetricDescriptor;
            final MetricProvider nextMetricProvider = descriptor.getParent(MetricProvider.class);
            assert nextMetricProvider != null : "Parameter 'nextMetricProvider' of method 'clear' must not be null";
            metricProviders.add(nextMetricProvider);
            descriptor.remove();
        }

        for (final MetricProvider nextMetricProvider : metricProviders)
        {
            // Only a provider with no descriptor left is removed. The cache key is the provider's
            // standard name, and the assertion expects it to map to this same instance.
            if (!nextMetricProvider.hasChildren(false, IMetricDescriptor.class))
            {
                final MetricProvider nextRemoved = this.metricProviders.remove(nextMetricProvider.getProvider().getStandardName());
                assert nextRemoved == nextMetricProvider : "Different instances";
                providerIds.add(nextRemoved.getProvider());
                nextMetricProvider.remove();
            }
        }

        getController().getInstallation().removeProviderIds(providerIds);
        result.removeChildren(LastScriptRunnerExecutionStatus.class);
        // Issues whose affected element is a script are removed, whatever their issue id.
        vm.removeElementIssues(issue -> issue.getAffectedElement() instanceof AutomatedGroovyScript);
        return super.clearResult(result);
    }

    /**
     * Adds one ScriptProviderId per script child of the result to the base filter. It returns null
     * instead of an empty filter, e.g. when the base filter is empty and the result holds no
     * scripts.
     */
    @Override
    protected IssueFilter createIssueFilter(AnalyzerResult result)
    {
        IssueFilter filter = super.createIssueFilter(result);

        for (AutomatedGroovyScript script : result.getChildren(AutomatedGroovyScript.class))
        {
            final ScriptProviderId providerId = new ScriptProviderId(script.getIdentifyingPath());
            filter.add(providerId);
        }
        return filter.isEmpty() ? null : filter;
    }

    /**
     * Finishes the metrics handler, then checks each threshold against each value of the result
     * that holds the identical descriptor instance. The nested loop costs thresholds times values;
     * e.g. 3 thresholds and 200 values make 600 comparisons. The base class is called last.
     */
    @Override
    protected void finished(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'finished' must not be null";

        getMetricsHandler().finish();

        for (IMetricThreshold th : result.getChildren(IMetricThreshold.class))
        {
            for (IMetricValue value : result.getChildren(IMetricValue.class))
            {
                if (value.getMetricDescriptor() == th.getMetricDescriptor())
                {
                    checkThreshold(th, value);
                }
            }
        }
        super.finished(result);
    }
}

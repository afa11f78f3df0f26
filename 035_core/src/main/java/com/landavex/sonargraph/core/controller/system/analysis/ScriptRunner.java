/*
 * Runs the automated Groovy scripts listed in this analyzer's configuration as one background job
 * and folds each script's results into the system. Issues go onto elements of the virtual model,
 * while metric values, descriptors and thresholds become children of the analyzer result. runJobs
 * starts a ScriptRunnerAnalyzerJob only when scripts are configured, and its internalRun calls
 * collectIssueInfo and then collectMetricInfo for each script that returns a result. The
 * path-to-provider map is a field, so it lives across runs; clearResult removes what a previous
 * run added, including emptied providers. finished re-checks every threshold against the metric
 * values of its own descriptor.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.controller.system.script.internal.ScriptMetricRepository;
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
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.text.IntBasedHash;
import com.landavex.sonargraph.foundation.text.Levenshtein;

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

public final class ScriptRunner extends AnalyzerAdapter
{
    private final static Logger LOGGER = LoggerFactory.getLogger(ScriptRunner.class);

    /**
     * Passed to the super constructor as this analyzer's identity.
     */
    public final static IConfigurableAnalyzerId ID = CoreAnalyzerId.SCRIPT_RUNNER;

    /**
     * Maps a script's identifying path to the ScriptMetricProvider created when that script first
     * reports a metric. Later metrics from the same script reuse that provider. collectMetricInfo
     * fills the map, and clearResult takes an entry out once its provider has no descriptors left.
     */
    private final Map<String, MetricProvider> m_identifyingPathToScriptProviderId;

    public ScriptRunner(IAnalyzerController controller)
    {
        super(controller, ID);
        m_identifyingPathToScriptProviderId = new THashMap<>();
    }

    /**
     * Visits every metric value in the script's result set. A value with no descriptor yet creates
     * one, plus the script's provider if needed and an optional threshold. When a descriptor
     * already exists, the value is added only if that descriptor belongs to this same script.
     * Otherwise the value is dropped and a duplicate-definition issue is put on the script.
     * Example: scripts A and then B both report "LOC" at level "Type", giving key "LOC:Type"; A's
     * descriptor wins and B gets the issue.
     */
    private void collectMetricInfo(final AutomatedGroovyScript automatedGroovyScript, final Installation installation,
            final AnalyzerResult result, final Map<String, MetricDescriptor> metricDescriptors)
    {
        assert automatedGroovyScript != null : "Parameter 'automatedGroovyScript' of method 'collectMetricInfo' must not be null";
        assert installation != null : "Parameter 'installation' of method 'collectMetricInfo' must not be null";
        assert result != null : "Parameter 'result' of method 'collectMetricInfo' must not be null";
        assert metricDescriptors != null : "Parameter 'metricDescriptors' of method 'collectMetricInfo' must not be null";

        final String nextIdentifyingPath = automatedGroovyScript.getIdentifyingPath();

        automatedGroovyScript.getResultSet().visitMetricValues(new ScriptResultSet.IMetricValueVisitor()
        {
            @Override
            public void visitMetricValue(final IScriptMetricId id, final IMetricLevel level, final NamedElement element, final Number value)
            {
                // The key joins metric name and level, so one metric id reported at two levels
                // gets two separate descriptors.
                String metricDescriptorKey = id.getStandardName() + ":" + level.getStandardName();

                MetricDescriptor descriptor = metricDescriptors.get(metricDescriptorKey);
                if (descriptor == null)
                {
                    // The lookup uses the field map rather than the per-run descriptor map, so one
                    // provider per script path is kept even across runs.
                    MetricProvider nextMetricProvider = m_identifyingPathToScriptProviderId.get(nextIdentifyingPath);

                    if (nextMetricProvider == null)
                    {
                        ScriptProviderId metricProviderId = new ScriptProviderId(nextIdentifyingPath);
                        nextMetricProvider = new ScriptMetricProvider(installation.getMetricProviders(), metricProviderId);
                        // The provider is registered in the installation's provider tree, in the
                        // field map and as a provider id; clearResult undoes all three.
                        installation.getMetricProviders().addChild(nextMetricProvider);
                        m_identifyingPathToScriptProviderId.put(nextIdentifyingPath, nextMetricProvider);
                        installation.addProviderIds(Collections.singleton(metricProviderId));
                    }
                    descriptor = new MetricDescriptor(nextMetricProvider, id, level, getAnalyzer().getId(), null, null);
                    nextMetricProvider.addChild(descriptor);
                    metricDescriptors.put(metricDescriptorKey, descriptor);

                    // A threshold is built only when at least one bound is given. A missing bound
                    // becomes the widest value of its kind, so only the given side can be
                    // violated. Example: an integer metric with lower 10 and no upper gets
                    // IntegerThreshold(10, Integer.MAX_VALUE).
                    if (id.getLowerThreshold() != null || id.getUpperThreshold() != null)
                    {
                        Number lowerThreshold = id.getLowerThreshold();
                        if (lowerThreshold == null)
                        {
                            // Both branches of the conditional are promoted to float, so the
                            // integer defaults are boxed as Float; intValue() later turns them
                            // back into Integer.MIN_VALUE and Integer.MAX_VALUE, since the cast
                            // clamps 2^31 to the int maximum.
                            lowerThreshold = id.isFloat() ? -Float.MAX_VALUE : Integer.MIN_VALUE;
                        }

                        Number upperThreshold = id.getUpperThreshold();
                        if (upperThreshold == null)
                        {
                            upperThreshold = id.isFloat() ? Float.MAX_VALUE : Integer.MAX_VALUE;
                        }

                        MetricThreshold th = null;
                        if (id.isFloat())
                        {
                            // The BigDecimal is built from toString, so a float bound such as 0.1f
                            // becomes exactly 0.1 rather than its binary expansion.
                            th = new FloatThreshold(result, descriptor, new BigDecimal(lowerThreshold.toString()), new BigDecimal(upperThreshold.toString()), Severity.WARNING);
                        }
                        else
                        {
                            th = new IntegerThreshold(result, descriptor, lowerThreshold.intValue(), upperThreshold.intValue(), Severity.WARNING);
                        }
                        // The threshold is stored on the result; finished pairs it with values by
                        // descriptor identity.
                        result.addChild(th);
                    }
                    // Every new descriptor gets a value at once, which lets clearResult reach each
                    // descriptor through the result's MetricValue children.
                    result.addChild(new MetricValue(result, element, value, descriptor));
                    metricValueAdded();
                    metricDescriptorAdded();
                    // The descriptor counter and the installation notification fire only on this
                    // new-descriptor path.
                    installation.metricDescriptorsChanged();
                }
                else
                {
                    MetricProvider metricProvider = descriptor.getParent(MetricProvider.class);
                    assert metricProvider != null : "Parameter 'metricProvider' of method 'internalRun' must not be null";
                    // The provider's standard name is compared with this script's path to tell
                    // whether the descriptor belongs to the current script or to an earlier one.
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

                        automatedGroovyScript.addIssue(new AutomatedScriptDuplicateMetricDefinition(automatedGroovyScript, builder.toString()));
                    }
                    else
                    {
                        result.addChild(new MetricValue(result, element, value, descriptor));
                        metricValueAdded();
                    }
                }
            }
        });
    }

    /**
     * Visits the three forms of issue a script can report. Plain issues and issues with only a
     * line number are added to the model at once. Issues with line context are buffered per source
     * file and added in one call at the end. Every callback registers the issue id and its
     * provider with the installation, even when the element ignores issues.
     */
    private void collectIssueInfo(final AutomatedGroovyScript automatedGroovyScript, final Installation installation, final VirtualModel model)
    {
        assert automatedGroovyScript != null : "Parameter 'automatedGroovyScript' of method 'collectIssueInfo' must not be null";
        assert installation != null : "Parameter 'installation' of method 'collectIssueInfo' must not be null";
        assert model != null : "Parameter 'model' of method 'collectIssueInfo' must not be null";

        //first collect all source file issues, remember which are line based
        final Map<ElementWithIssues, List<Issue>> lineBasedIssueCollector = new LinkedHashMap<>();

        automatedGroovyScript.getResultSet().visitIssueInfo(new ScriptResultSet.IIssueInfoVisitor()
        {
            @Override
            public void issueInfo(final Element element, final ScriptIssueId issueId, final String description)
            {
                assert element != null : "Parameter 'element' of method 'issueInfo' must not be null";
                assert issueId != null : "Parameter 'issueId' of method 'issueInfo' must not be null";
                assert description != null : "Parameter 'description' of method 'issueInfo' must not be null";
                if (!element.ignoreIssues())
                {
                    // ParserDependency is tested before ElementWithIssues so that dependencies get
                    // the dependency-specific issue type.
                    if (element instanceof ParserDependency)
                    {
                        model.addElementIssue((ParserDependency) element, new ScriptParserDependencyIssue((ParserDependency) element, issueId, description));
                    }
                    else if (element instanceof ElementWithIssues)
                    {
                        // The cast requires every ElementWithIssues reaching this branch to also
                        // be a NamedElement; anything else throws ClassCastException.
                        model.addElementIssue((ElementWithIssues) element, new ScriptElementIssueWithDescription((NamedElement) element, issueId, description));
                    }
                    else
                    {
                        // With assertions disabled, an unsupported element's issue is dropped, but
                        // its ids are still registered below.
                        assert false : "Unsupported class '" + element.getClass().getCanonicalName() + "'";
                    }
                }
                // This registration happens outside the ignoreIssues check, so the ids are known
                // to the installation even when no issue was attached.
                installation.addProviderIds(Collections.singleton(issueId.getProvider()));
                installation.addIssueIds(Collections.singleton(issueId));
            }

            @Override
            public void issueInfo(final SourceFile element, final ScriptIssueId issueId, final String description, final int line)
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
            public void issueInfo(final SourceFile element, final ScriptIssueId issueId, final String description,
                    SourceFileReferenceWithLineNumberAndContext line)
            {
                assert element != null : "Parameter 'element' of method 'issueInfo' must not be null";
                assert issueId != null : "Parameter 'issueId' of method 'issueInfo' must not be null";
                assert description != null : "Parameter 'description' of method 'issueInfo' must not be null";
                assert line != null : "Parameter 'line' of method 'issueInfo' must not be null";
                if (!element.ignoreIssues())
                {
                    // Hashes of the words in the context prefix and postfix around the line are
                    // stored in the issue, together with its line number and line text.
                    IntBasedHash prefixHashs = Levenshtein.createHashsForWordsOfLines(line.getSourceLine().getPrefix());
                    IntBasedHash postfixHashs = Levenshtein.createHashsForWordsOfLines(line.getSourceLine().getPostfix());

                    // LinkedHashMap keeps source files in first-report order; each list starts at
                    // capacity 1 because most files get few issues.
                    List<Issue> sourceFileIssues = lineBasedIssueCollector.computeIfAbsent(element, e -> new ArrayList<>(1));
                    sourceFileIssues.add(new ScriptElementIssueWithDescriptionAndLineContext(element, issueId, description, line.getLineNumber(), line
                            .getSourceLine().getText(), prefixHashs, postfixHashs));
                }
                installation.addProviderIds(Collections.singleton(issueId.getProvider()));
                installation.addIssueIds(Collections.singleton(issueId));
            }
        });

        //now add those to the model
        if (!lineBasedIssueCollector.isEmpty())
        {
            // All buffered line-context issues go to the model in a single call, and only when at
            // least one was collected.
            model.addElementIssues(lineBasedIssueCollector);
        }
    }

    /**
     * Runs the configured scripts in list order on the job framework. The constructor asserts a
     * non-empty list, which runJobs guarantees.
     */
    private final class ScriptRunnerAnalyzerJob extends AnalyzerJob
    {
        private final List<ScriptRunnerData> m_scriptRunnerData;

        ScriptRunnerAnalyzerJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                List<ScriptRunnerData> scriptRunnerData, Collection<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
            assert scriptRunnerData != null && !scriptRunnerData.isEmpty() : "Parameter 'scriptRunnerData' of method 'ScriptRunnerAnalyzerJob' must not be empty";
            m_scriptRunnerData = scriptRunnerData;
        }

        @Override
        protected void internalRun()
        {
            if (!m_scriptRunnerData.isEmpty())
            {
                LOGGER.debug("Execute " + m_scriptRunnerData.size() + " automated script(s)");

                // One metric id provider is shared by every script in this run.
                IGroovyScriptAccess scriptAccess = getSoftwareSystem().getExtension(IGroovyScriptAccess.class);
                IMetricIdProvider metricIdProvider = new ScriptMetricRepository();

                AnalyzerResult result = getResult();
                Installation installation = getInstallation();
                VirtualModel vm = ScriptRunner.this.getCurrentModel();

                IWorkerContext workerContext = getWorkerContext();
                // The descriptor map is fresh for each job, so "already defined" checks compare
                // scripts within one run only; providers still come from the long-lived field map.
                Map<String, MetricDescriptor> metricDescriptors = new THashMap<>();

                int numberOfScripts = m_scriptRunnerData.size();
                int numberOfNotExecutedScripts = 0;
                // One progress step per script. Scripts skipped after a cancel hit continue before
                // endStep, so their steps are never ended.
                workerContext.setNumberOfSteps(numberOfScripts);

                for (ScriptRunnerData next : m_scriptRunnerData)
                {
                    // Once canceled, the remaining scripts are skipped and counted as not executed;
                    // the execution status below is still recorded.
                    if (workerContext.hasBeenCanceled())
                    {
                        numberOfNotExecutedScripts++;
                        continue;
                    }
                    String nextIdentifyingPath = next.getIdentifyingScriptPath();
                    LOGGER.debug("Executing script '" + nextIdentifyingPath + "'");
                    // A null return means the script was not executed successfully; it is counted
                    // below and collects nothing.
                    AutomatedGroovyScript nextAutomatedGroovyScript = scriptAccess.runAutomatedScript(result, nextIdentifyingPath, next.getRunConfigurationName(),
                            metricIdProvider);
                    if (nextAutomatedGroovyScript != null)
                    {
                        // Issues are collected before metrics, and resultsCollected is called on
                        // the result set only after both.
                        collectIssueInfo(nextAutomatedGroovyScript, installation, vm);
                        collectMetricInfo(nextAutomatedGroovyScript, installation, result, metricDescriptors);
                        nextAutomatedGroovyScript.getResultSet().resultsCollected();
                    }
                    else
                    {
                        numberOfNotExecutedScripts++;
                        LOGGER.debug("Not successfully executed.");
                    }
                    workerContext.endStep();
                }
                // The status records the total and the executed count. Example: with 5 scripts, 2
                // succeed, the third returns null, then cancel skips the last 2, giving 5 total
                // and 2 executed.
                result.addChild(new LastScriptRunnerExecutionStatus(result, numberOfScripts, numberOfScripts - numberOfNotExecutedScripts));
                LOGGER.debug("Execute " + m_scriptRunnerData.size() + " automated script(s) - done");
            }
            else
            {
                LOGGER.debug("No scripts to execute");
            }
        }
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'runJobs' must not be null";
        // The configuration is asserted non-null; without assertions, a missing configuration
        // throws NullPointerException on the next line.
        final ScriptRunnerConfiguration configuration = getAnalyzer().getConfiguration(ScriptRunnerConfiguration.class);
        assert configuration != null : "'configuration' of method 'runJobs' must not be null";

        final List<ScriptRunnerData> scriptRunnerData = configuration.getScriptRunnerData();
        // No job is created for an empty list, which keeps the job constructor's non-empty
        // assertion true.
        if (!scriptRunnerData.isEmpty())
        {
            AnalyzerJob job = new ScriptRunnerAnalyzerJob(getGroup(), result, getController(), scriptRunnerData, getRequiredResults());
            job.start();
        }
    }

    /**
     * Undoes what the previous run stored in this result, before the base class clears the rest.
     * It gathers the issue ids and issue providers from every script's result set and removes
     * those issues from the model and installation. Threshold violations are dropped for each
     * descriptor that has a metric value, and then the descriptors themselves are removed.
     * Providers left with no descriptors leave the field map, and finally the execution status and
     * the issues attached to scripts themselves are removed.
     */
    @Override
    protected boolean clearResult(AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'clearResult' must not be null";
        final VirtualModel vm = getCurrentModel();

        final Set<IIssueId> issueIds = new THashSet<>();
        final Set<IProviderId> providerIds = new THashSet<>();
        for (AutomatedGroovyScript next : result.getChildren(AutomatedGroovyScript.class))
        {
            for (IIssueId nextIssueId : next.getResultSet().getIssueIds())
            {
                issueIds.add(nextIssueId);
            }
            for (IProviderId nextProviderId : next.getResultSet().getIssueProviderIds())
            {
                providerIds.add(nextProviderId);
            }
        }
        if (!issueIds.isEmpty())
        {
            // A script that reported issue ids is expected to have reported their providers as
            // well.
            assert !providerIds.isEmpty() : "Parameter 'providerIds' of method 'reset' must not be empty";
            vm.removeElementIssues(issueIds.toArray(new IIssueId[issueIds.size()]));
            getController().getInstallation().removeIssueIds(issueIds);
        }

        final Set<IMetricDescriptor> descriptors = new THashSet<>();
        for (MetricValue nextMetricValue : result.getChildren(MetricValue.class))
        {
            descriptors.add(nextMetricValue.getMetricDescriptor());
        }
        // Violations are removed while the descriptors are still attached, before
        // descriptor.remove() runs below.
        getThresholdController().removeThresholdViolationsFor(descriptors);

        final Set<MetricProvider> metricProviders = new THashSet<>();
        for (IMetricDescriptor nextMetricDescriptor : descriptors)
        {
            MetricDescriptor descriptor = (MetricDescriptor) nextMetricDescriptor;
            MetricProvider nextMetricProvider = descriptor.getParent(MetricProvider.class);
            assert nextMetricProvider != null : "Parameter 'nextMetricProvider' of method 'clear' must not be null";
            metricProviders.add(nextMetricProvider);
            descriptor.remove();
        }
        for (MetricProvider nextMetricProvider : metricProviders)
        {
            if (!nextMetricProvider.hasChildren(false, IMetricDescriptor.class))
            {
                // The provider is removed by its standard name; the assertion checks that the map
                // and the provider tree held the same instance.
                MetricProvider nextRemoved = m_identifyingPathToScriptProviderId.remove(nextMetricProvider.getProvider().getStandardName());
                assert nextRemoved == nextMetricProvider : "Different instances";
                providerIds.add(nextRemoved.getProvider());
                nextMetricProvider.remove();
            }
        }
        // This set holds both the script issue providers and the metric providers emptied above.
        getController().getInstallation().removeProviderIds(providerIds);
        result.removeChildren(LastScriptRunnerExecutionStatus.class);
        vm.removeElementIssues(issue -> {
            return issue.getAffectedElement() instanceof AutomatedGroovyScript;
        });
        return super.clearResult(result);
    }

    @Override
    protected IssueFilter getIssueFilter(final AnalyzerResult result)
    {
        IssueFilter filter = super.getIssueFilter(result);

        for (AutomatedGroovyScript script : result.getChildren(AutomatedGroovyScript.class))
        {
            ScriptProviderId providerId = new ScriptProviderId(script.getIdentifyingPath());
            filter.add(providerId);
        }
        // Adds one ScriptProviderId per script in the result to the base filter, and returns null
        // instead of an empty filter.
        return filter.isEmpty() ? null : filter;
    }

    @Override
    protected void finished(final AnalyzerResult result)
    {
        assert result != null : "Parameter 'result' of method 'finished' must not be null";
        // All script threshold violations are cleared first, so the checks below rebuild them from
        // scratch.
        getThresholdController().clearScriptThresholdViolations();
        for (IMetricThreshold th : result.getChildren(IMetricThreshold.class))
        {
            for (IMetricValue value : result.getChildren(IMetricValue.class))
            {
                // Values are matched to a threshold by descriptor identity; the nested loops cost
                // thresholds times values.
                if (value.getMetricDescriptor() == th.getMetricDescriptor())
                {
                    checkValue(th, value);
                }
            }
        }
        super.finished(result);
    }
}

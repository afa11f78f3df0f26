/*
 * Computes system-level architecture metrics from the architecture check result: how many lines of
 * code sit in source files of components with violations, or with violations or deprecations
 * (absolute and as a percentage), the percentage of unassigned code, and violations per thousand
 * source elements and per thousand lines. The adapter looks up or adds its seven metric
 * descriptors once, when it is built, and each run starts one job that fills them in. The job
 * first derives the relevant LOC, then returns early if that is not positive, if there is no
 * architecture check result, or if the check lists no identifying paths. Otherwise it runs three
 * computations in order, and the first two reset the transient results they read.
 */
package com.landavex.sonargraph.core.controller.system.analysis.architecture;

import com.landavex.sonargraph.core.controller.system.analysis.SizeComputationUtility;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.ArchitectureCheckConfiguration;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.MetricProvider;
import com.landavex.sonargraph.core.model.analysis.transients.AssignedElementsResult;
import com.landavex.sonargraph.core.model.analysis.transients.ComponentsWithViolationsResult;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.CoreProviderId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.metrics.CoreMetricId;
import com.landavex.sonargraph.core.model.metrics.CoreMetricLevel;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IMetricAccessor;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;

public final class ArchitectureMetricAnalyzerAdapter extends AnalyzerAdapter
{
    /**
     * Passed to the base class in the constructor; it selects this analyzer's configuration and
     * result.
     */
    public static final IConfigurableAnalyzerId ID = CoreAnalyzerId.ARCHITECTURE_SOURCECODE_METRICS;

    /**
     * All seven descriptors are system-level and are written only by the job below; percentages
     * are stored as float and the two absolute LOC values as int.
     */
    private final IMetricDescriptor m_percentageLocInFilesWithViolations;
    private final IMetricDescriptor m_percentageLocInFilesWithViolationsOrDeprecations;
    private final IMetricDescriptor m_locInFilesWithViolations;
    private final IMetricDescriptor m_locInFilesWithViolationsOrDeprecations;
    private final IMetricDescriptor m_percentageLocUnassignedCode;
    private final IMetricDescriptor m_violationDensityLoc;
    private final IMetricDescriptor m_violationDensitySourceElementCount;

    public ArchitectureMetricAnalyzerAdapter(IAnalyzerController controller)
    {
        super(controller, ID);

        final MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);

        // Each descriptor is taken from the core metric provider or added to it if it is not there
        // yet, so later job runs reuse these same descriptor objects.
        m_percentageLocInFilesWithViolations = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_VIOLATING_LINES_OF_CODE_PERCENT,
                CoreMetricLevel.SYSTEM);
        m_percentageLocInFilesWithViolationsOrDeprecations = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_DEPRECATED_OR_VIOLATING_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);

        m_locInFilesWithViolations = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_VIOLATING_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
        m_locInFilesWithViolationsOrDeprecations = addMetricDescriptorIfNotExistent(mp,
                CoreMetricId.CORE_DEPRECATED_OR_VIOLATING_LINES_OF_CODE, CoreMetricLevel.SYSTEM);

        m_percentageLocUnassignedCode = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_UNASSIGNED_LINES_OF_CODE_PERCENT,
                CoreMetricLevel.SYSTEM);

        m_violationDensitySourceElementCount = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_VIOLATION_DENSITY_SOURCE_ELEMENTS,
                CoreMetricLevel.SYSTEM);
        m_violationDensityLoc = addMetricDescriptorIfNotExistent(mp, CoreMetricId.CORE_VIOLATION_DENSITY_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
    }

    @Override
    protected void runJobs(AnalyzerResult result)
    {
        // The required results are passed on so the job can find the architecture check result
        // among them.
        final ArchitectureSourceMetricsJob job = new ArchitectureSourceMetricsJob(getGroup(), result, getController(), getRequiredResults());
        job.start();
    }

    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";

        /*
         * A restored result without the expected metric value is not a valid result of this analyzer
         * and is rejected.
         */

        if (result.getMetricValue(getSoftwareSystem(), m_percentageLocInFilesWithViolations) == null)
        {
            // Only the violating-LOC percentage is checked. The job stores it only after passing
            // all of its early returns, so a result from a run that stopped early, for example
            // with no checked architecture, is rejected here.
            throw new RestoreException("Missing expected metric value for fully analyzed lines of code.");
        }

        // The base class handling runs only after the result has passed the check above.
        super.resultSuccessfullyRestored(result);
    }

    /**
     * A non-static inner class, so the job writes straight into the adapter's descriptor fields.
     */
    private final class ArchitectureSourceMetricsJob extends AnalyzerJob
    {
        private ArchitectureSourceMetricsJob(AnalyzerGroup group, AnalyzerResult result, IAnalyzerController controller,
                List<AnalyzerResult> dependentResults)
        {
            super(group, result, controller, dependentResults);
        }

        @Override
        protected void internalRun()
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);

            // This is -1 when either input metric is missing and 0 when there is no code; both
            // cases skip every metric, which also keeps the divisions below from dividing by zero.
            final int relevantLoc = computeLocCheckedByArchitecture(metricAccessor);
            if (relevantLoc <= 0)
            {
                return;
            }

            // The first ARCHITECTURE_CHECK result among the required results is used; without one
            // there is nothing to measure against.
            final AnalyzerResult architectureCheck = getArchitectureCheckResult(getRequiredResults());
            if (architectureCheck == null)
            {
                /*
                 * Nothing to do
                 */
                return;
            }

            if (!hasAnyCheckedArchitectures(architectureCheck))
            {
                /*
                 * No architecture is checked, so there is nothing to compute
                 */
                return;
            }

            // Each compute method searches the required results again for its own child result.
            // The density step does not depend on the first two.
            computeViolatingLocRatio(relevantLoc);

            computeUnassignedCodeRatio(relevantLoc);

            computeViolationDensity(metricAccessor, relevantLoc);
        }

        private boolean hasAnyCheckedArchitectures(AnalyzerResult architectureCheck)
        {
            // The configuration hangs off the analyzer that owns the check result, not off the
            // result itself.
            final Analyzer architectureAnalyzer = architectureCheck.getParent(Analyzer.class);
            final ArchitectureCheckConfiguration config = architectureAnalyzer.getUniqueExistingChild(ArchitectureCheckConfiguration.class);
            if (config == null)
            {
                return false;
            }

            // True only when the configuration lists at least one identifying path.
            return !config.getIdentifyingPaths().isEmpty();
        }

        private AnalyzerResult getArchitectureCheckResult(List<AnalyzerResult> results)
        {
            for (AnalyzerResult next : results)
            {
                // Ids are compared by identity, and the first match is returned.
                if (next.getId() == CoreAnalyzerId.ARCHITECTURE_CHECK)
                {
                    return next;
                }
            }

            return null;
        }

        private int computeLocCheckedByArchitecture(IMetricAccessor metricAccessor)
        {
            assert metricAccessor != null : "Parameter 'metricAccessor' of method 'computeMaximumLocCheckedByArchitecture' must not be null";

            // The software system is passed both as the context and as the element whose metric is
            // read.
            final Number fullyAnalyzedLocValue = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(),
                    CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED);
            if (fullyAnalyzedLocValue == null)
            {
                return -1;
            }
            final int fullyAnalyzedLoc = fullyAnalyzedLocValue.intValue();

            final Number issueIgnoringLocValue = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(),
                    CoreMetricId.CORE_LINES_OF_CODE_ISSUE_IGNORING);
            if (issueIgnoringLocValue == null)
            {
                return -1;
            }
            final int issueIgnoringLoc = issueIgnoringLocValue.intValue();

            // Relevant LOC is the sum of both counts; for example, 8000 fully analyzed plus 2000
            // issue-ignoring lines gives 10000.
            return fullyAnalyzedLoc + issueIgnoringLoc;
        }

        /**
         * The parameter receives the relevant-LOC total from internalRun, despite its name, and is
         * always positive when called from there.
         */
        private void computeViolatingLocRatio(int issueIgnoringLoc)
        {
            ComponentsWithViolationsResult violatingComponentsResult = null;
            for (AnalyzerResult next : getRequiredResults())
            {
                if (next.getId() == CoreAnalyzerId.ARCHITECTURE_CHECK)
                {
                    violatingComponentsResult = next.getUniqueChild(ComponentsWithViolationsResult.class);
                    break;
                }
            }

            if (violatingComponentsResult == null)
            {
                return;
            }
            final Set<IComponent> violatingComponents = violatingComponentsResult.getComponentsWithViolations();
            final Set<IComponent> componentsWithDeprecations = violatingComponentsResult.getComponentsWithDeprecations();
            // If either set is missing, no violation metric is stored at all, not even a zero.
            if (violatingComponents == null || componentsWithDeprecations == null)
            {
                return;
            }

            // Hash sets hold each source file once, even when several components share it, so no
            // file's lines are counted twice.
            final Set<SourceFile> sourceFiles = new THashSet<>();
            final Set<SourceFile> sourceFilesWithViolationsOrDeprecations = new THashSet<>();

            for (IComponent next : violatingComponents)
            {
                sourceFiles.addAll(SizeComputationUtility.getInternalNotExcludedSourceFiles(next));
            }

            // This changes the set held by the result, which is reset just below. Components that
            // are already counted as violating are not walked a second time.
            componentsWithDeprecations.removeAll(violatingComponents); /* ignore components that have violations*/

            // The violating files are a subset of this set, so the second LOC value is never
            // smaller than the first.
            sourceFilesWithViolationsOrDeprecations.addAll(sourceFiles); /* add all violating source files */

            for (IComponent next : componentsWithDeprecations)
            {
                sourceFilesWithViolationsOrDeprecations.addAll(SizeComputationUtility.getInternalNotExcludedSourceFiles(next));
            }

            /* The collected sets are no longer needed. */
            violatingComponentsResult.reset();

            final int locOfViolatingSourceFiles = SizeComputationUtility.computeLinesOfCode(sourceFiles);
            final int locOfViolatingOrDeprecatedSourceFiles = SizeComputationUtility.computeLinesOfCode(sourceFilesWithViolationsOrDeprecations);

            // Multiplying by 100f makes the arithmetic float, which avoids integer division; for
            // example, 1500 violating lines out of 10000 gives 15.0.
            final float percentageOfCodeInViolatingSources = (locOfViolatingSourceFiles * 100f) / issueIgnoringLoc;
            final float percentageOfCodeInViolatingOrDeprecatedSources = (locOfViolatingOrDeprecatedSourceFiles * 100f) / issueIgnoringLoc;

            storeMetricValue(getResult(), getSoftwareSystem(), percentageOfCodeInViolatingSources, m_percentageLocInFilesWithViolations);
            storeMetricValue(getResult(), getSoftwareSystem(), percentageOfCodeInViolatingOrDeprecatedSources,
                    m_percentageLocInFilesWithViolationsOrDeprecations);

            // The absolute line counts are stored as well, next to the percentages.
            storeMetricValue(getResult(), getSoftwareSystem(), locOfViolatingSourceFiles, m_locInFilesWithViolations);
            storeMetricValue(getResult(), getSoftwareSystem(), locOfViolatingOrDeprecatedSourceFiles, m_locInFilesWithViolationsOrDeprecations);
        }

        private void computeUnassignedCodeRatio(int relevantLoc)
        {
            AssignedElementsResult assignedElementsResult = null;
            for (AnalyzerResult next : getRequiredResults())
            {
                if (next.getId() == CoreAnalyzerId.ARCHITECTURE_CHECK)
                {
                    // The assigned elements come from the same architecture check result that the
                    // violation sets came from.
                    assignedElementsResult = next.getUniqueChild(AssignedElementsResult.class);
                    break;
                }
            }

            if (assignedElementsResult == null)
            {
                return;
            }
            final Set<NamedElement> assignedElements = assignedElementsResult.getAssignedElements();
            // A missing set leaves the unassigned percentage unstored.
            if (assignedElements == null)
            {
                return;
            }

            final Set<SourceFile> sourceFiles = new THashSet<>();
            for (NamedElement next : assignedElements)
            {
                final NamedElement element;
                // Wrapped architecture assignments are unwrapped to the element they represent, so
                // its source files can be collected.
                if (next instanceof AssignedElement)
                {
                    element = ((AssignedElement) next).getRepresentedElement();
                }
                else
                {
                    element = next;
                }
                // External elements have no internal source files, so they are skipped.
                if (!element.isExternal())
                {
                    sourceFiles.addAll(SizeComputationUtility.getInternalNotExcludedSourceFiles(element));
                }
            }

            /* The collected set is no longer needed. */
            assignedElementsResult.reset();

            final int assignedLoc = SizeComputationUtility.computeLinesOfCode(sourceFiles);
            // Unassigned LOC is whatever part of the relevant LOC is not in an assigned file; for
            // example, 10000 - 7500 = 2500, which gives 25.0 percent.
            final int unassignedLoc = (relevantLoc - assignedLoc);

            final float percentageOfUnassignedLoc = (unassignedLoc * 100f) / relevantLoc;
            storeMetricValue(getResult(), getSoftwareSystem(), percentageOfUnassignedLoc, m_percentageLocUnassignedCode);
        }

        private void computeViolationDensity(IMetricAccessor metricAccessor, int relevantLoc)
        {
            assert metricAccessor != null : "Parameter 'metricAccessor' of method 'computeViolationDensity' must not be null";

            final Number sourceElementCountValue = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(),
                    CoreMetricId.CORE_SOURCE_ELEMENT_COUNT);
            // Each density input is read from the system's metrics; if either is missing, no
            // density is stored.
            if (sourceElementCountValue == null)
            {
                return;
            }
            final int sourceElementCount = sourceElementCountValue.intValue();
            // This bound is checked only when Java assertions are enabled.
            assert sourceElementCount > 0 : "SourceElementCount for System must be > 0, but was " + sourceElementCount;

            final Number violationCountValue = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(),
                    CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES);
            if (violationCountValue == null)
            {
                return;
            }
            final int violationCount = violationCountValue.intValue();
            // The count of parser-dependency violations is the numerator for both densities.
            assert violationCount >= 0 : "Violation count for System must be >= 0, but was " + violationCount;

            // Violations per thousand source elements; for example, 30 violations in 6000 elements
            // gives 5.0.
            final float violationDensitySourceElements = (violationCount * 1000f) / sourceElementCount;
            storeMetricValue(getResult(), getSoftwareSystem(), violationDensitySourceElements, m_violationDensitySourceElementCount);

            // Violations per thousand relevant lines; for example, 30 violations in 10000 lines
            // gives 3.0.
            final float violationDensityLoc = (violationCount * 1000f) / relevantLoc;
            storeMetricValue(getResult(), getSoftwareSystem(), violationDensityLoc, m_violationDensityLoc);
        }
    }
}

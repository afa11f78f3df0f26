/*
 * Derives system-level architecture metrics from the architecture check result: lines of code and
 * percentages in source files of components with violations, and with violations or deprecations,
 * the percentage of unassigned lines, and violation densities per thousand source elements and per
 * thousand lines. The analyzer looks up its seven metric descriptors once in the constructor.
 * analyze schedules a job that reads the required results, uses the first one with the
 * ARCHITECTURE_CHECK id and writes every value onto the job's result for the software system. The
 * job writes nothing when the relevant line count is not positive, when no architecture check
 * result exists, or when its configuration is missing or has no identifying paths.
 */
package com.landavex.sonargraph.core.controller.system.analysis.architecturemetrics;

import com.landavex.foundation.persistence.RestoreException;
import com.landavex.sonargraph.core.controller.system.analysis.base.AbstractAnalyzer;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerController;
import com.landavex.sonargraph.core.controller.system.analysis.base.AnalyzerJob;
import com.landavex.sonargraph.core.controller.system.analysis.SourceFiles;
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

import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Set;

public final class ArchitectureSourceMetricsAnalyzer extends AbstractAnalyzer
{
    public static final IConfigurableAnalyzerId analyzerId =  CoreAnalyzerId.ARCHITECTURE_SOURCECODE_METRICS;

    /**
     * Descriptors of the metrics this analyzer writes, all at system level; they are set once here
     * and read by the inner job through the outer instance.
     */
    private final IMetricDescriptor violatingLocPercent;
    private final IMetricDescriptor deprecatedOrViolatingLocPercent;
    private final IMetricDescriptor violatingLoc;
    private final IMetricDescriptor deprecatedOrViolatingLoc;
    private final IMetricDescriptor unassignedLocPercent;
    private final IMetricDescriptor violationDensityPerElement;
    private final IMetricDescriptor violationDensityPerLoc;

    public ArchitectureSourceMetricsAnalyzer(AnalyzerController controller)
    {
        super(controller, analyzerId);

        // Every descriptor comes from the core metric provider at SYSTEM level, so the job only
        // ever sets values on the software system element.
        MetricProvider mp = getInstallation().getExtension(IMetricsProvider.class).getMetricProvider(CoreProviderId.INSTANCE);
        violatingLocPercent = getMetricDescriptor(mp, CoreMetricId.CORE_VIOLATING_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);
        deprecatedOrViolatingLocPercent = getMetricDescriptor(mp, CoreMetricId.CORE_DEPRECATED_OR_VIOLATING_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);
        violatingLoc = getMetricDescriptor(mp, CoreMetricId.CORE_VIOLATING_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
        deprecatedOrViolatingLoc = getMetricDescriptor(mp, CoreMetricId.CORE_DEPRECATED_OR_VIOLATING_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
        unassignedLocPercent = getMetricDescriptor(mp, CoreMetricId.CORE_UNASSIGNED_LINES_OF_CODE_PERCENT, CoreMetricLevel.SYSTEM);
        violationDensityPerElement = getMetricDescriptor(mp, CoreMetricId.CORE_VIOLATION_DENSITY_SOURCE_ELEMENTS, CoreMetricLevel.SYSTEM);
        violationDensityPerLoc = getMetricDescriptor(mp, CoreMetricId.CORE_VIOLATION_DENSITY_LINES_OF_CODE, CoreMetricLevel.SYSTEM);
    }

    /**
     * Non-static inner class so the job can reach the outer analyzer's descriptors and its
     * setMetricValue method.
     */
    private final class ArchitectureSourceMetricsJob extends AnalyzerJob
    {
        private ArchitectureSourceMetricsJob(AnalyzerGroup group, AnalyzerResult result, AnalyzerController controller, List<AnalyzerResult> requiredResults)
        {
            super(group, result, controller, requiredResults);
        };

        /**
         * The early returns keep the three computations from running when there is no positive
         * line count to divide by, or no configured architecture check to base them on.
         */
        @Override
        protected void internalRun2()
        {
            final IMetricAccessor metricAccessor = getInstallation().getExtension(IMetricAccessor.class);
            final int relevantLoc = computeMaximumLocCheckedByArchitecture(metricAccessor);
            // A value of -1 means a source metric was missing; zero is rejected too, because
            // relevantLoc is the divisor for the percentages and the per-line density.
            if (relevantLoc <= 0)
            {
                return;
            }

            final AnalyzerResult architectureCheck = findArchitectureCheckResult(getRequiredResults());
            if (architectureCheck == null)
            {
                return;
            }

            if (!hasIdentifyingPaths(architectureCheck))
            {
                return;
            }

            computeViolatingLocPercentages(relevantLoc);
            computeUnassignedLocPercentage(relevantLoc);
            computeViolationDensity(metricAccessor, relevantLoc);
        }

        /**
         * Goes from the check result up to its parent Analyzer and fetches that analyzer's single
         * ArchitectureCheckConfiguration; no configuration counts as having no identifying paths.
         */
        private boolean hasIdentifyingPaths(AnalyzerResult architectureCheck)
        {
            final Analyzer architectureAnalyzer = architectureCheck.getParent(Analyzer.class);
            final ArchitectureCheckConfiguration config = architectureAnalyzer.getUniqueExistingChild(ArchitectureCheckConfiguration.class);
            if (config == null)
            {
                return false;
            }
            return !config.getIdentifyingPaths().isEmpty();
        }

        /**
         * Returns the first result whose id is ARCHITECTURE_CHECK, compared by reference, or null
         * when the list has none.
         */
        private AnalyzerResult findArchitectureCheckResult(List<AnalyzerResult> results)
        {
            for (AnalyzerResult next : results)
            {
                if (next.getId() == CoreAnalyzerId.ARCHITECTURE_CHECK)
                {
                    return next;
                }
            }
            return null;
        }

        /**
         * The relevant total is fully analyzed lines plus issue-ignoring lines, for example 8000 +
         * 2000 = 10000; -1 is returned if either system metric has no value.
         */
        private int computeMaximumLocCheckedByArchitecture(IMetricAccessor metricAccessor)
        {
            assert metricAccessor != null : "Parameter 'metricAccessor' of method 'computeMaximumLocCheckedByArchitecture' must not be null";
            Number fullyAnalyzedLocValue = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(), CoreMetricId.CORE_LINES_OF_CODE_FULLY_ANALYZED);
            if (fullyAnalyzedLocValue == null)
            {
                return -1;
            }
            final int fullyAnalyzedLoc = fullyAnalyzedLocValue.intValue();

            Number issueIgnoringLocValue = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(), CoreMetricId.CORE_LINES_OF_CODE_ISSUE_IGNORING);
            if (issueIgnoringLocValue == null)
            {
                return -1;
            }
            final int issueIgnoringLoc = issueIgnoringLocValue.intValue();
            return fullyAnalyzedLoc + issueIgnoringLoc;
        }

        /**
         * Receives the relevant line total from internalRun2 and divides both percentages by it.
         */
        private void computeViolatingLocPercentages(int issueIgnoringLoc)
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

            // If the result lacks either component set, none of the four violation metrics is
            // written.
            if (violatingComponents == null || componentsWithDeprecations == null)
            {
                return;
            }

            // Sets, so that a source file shared by several components has its lines counted only
            // once.
            Set<SourceFile> sourceFiles = new THashSet<>();
            Set<SourceFile> sourceFilesWithViolationsOrDeprecations = new THashSet<>();

            for (IComponent next : violatingComponents)
            {
                sourceFiles.addAll(SourceFiles.getSourceFiles(next));
            }

            // Drops components already counted as violating; their files are already in the union,
            // so this only avoids looking them up again.
            componentsWithDeprecations.removeAll(violatingComponents);
            sourceFilesWithViolationsOrDeprecations.addAll(sourceFiles);
            for (IComponent next : componentsWithDeprecations)
            {
                sourceFilesWithViolationsOrDeprecations.addAll(SourceFiles.getSourceFiles(next));
            }
            // Called only after both component sets have been turned into the source file sets
            // above, which are all that the rest of the method uses.
            violatingComponentsResult.reset();

            final int locOfViolatingSourceFiles = SourceFiles.computeLinesOfCode(sourceFiles);
            final int locOfViolatingOrDeprecatedSourceFiles = SourceFiles.computeLinesOfCode(sourceFilesWithViolationsOrDeprecations);

            // Multiplying by 100f forces float division; for example 1500 violating lines out of
            // 10000 relevant lines gives 15.0.
            final float percentageOfCodeInViolatingSources = locOfViolatingSourceFiles * 100f / issueIgnoringLoc;
            final float percentageOfCodeInViolatingorDeprecayedSources = locOfViolatingOrDeprecatedSourceFiles * 100f / issueIgnoringLoc;

            // Both percentages and both absolute line counts go on this job's result for the
            // software system.
            ArchitectureSourceMetricsAnalyzer.this.setMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(percentageOfCodeInViolatingSources), violatingLocPercent);
            ArchitectureSourceMetricsAnalyzer.this.setMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(percentageOfCodeInViolatingorDeprecayedSources),
                    deprecatedOrViolatingLocPercent);
            ArchitectureSourceMetricsAnalyzer.this.setMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(locOfViolatingSourceFiles), violatingLoc);
            ArchitectureSourceMetricsAnalyzer.this.setMetricValue(getResult(), getSoftwareSystem(), Integer.valueOf(locOfViolatingOrDeprecatedSourceFiles), deprecatedOrViolatingLoc);
        }

        /**
         * Same lookup pattern as the violation metrics, but reads the assigned elements recorded
         * by the architecture check.
         */
        private void computeUnassignedLocPercentage(int relevantLoc)
        {
            AssignedElementsResult assignedElementsResult = null;
            for (AnalyzerResult next : getRequiredResults())
            {
                if (next.getId() == CoreAnalyzerId.ARCHITECTURE_CHECK)
                {
                    assignedElementsResult = next.getUniqueChild(AssignedElementsResult.class);
                    break;
                }
            }

            if (assignedElementsResult == null)
            {
                return;
            }

            final Set<NamedElement> assignedElements = assignedElementsResult.getAssignedElements();

            if (assignedElements == null)
            {
                return;
            }

            Set<SourceFile> sourceFiles = new THashSet<>();
            for (NamedElement next : assignedElements)
            {
                // An AssignedElement wrapper is replaced by the element it represents, so that
                // element's source file is the one counted.
                NamedElement element;
                if (next instanceof AssignedElement)
                {
                    AssignedElement assigned = (AssignedElement) next;
                    element = assigned.getRepresentedElement();
                }
                else
                {
                    element = next;
                }
                // External elements are skipped, so only internal source files add to the assigned
                // line count.
                if (!element.isExternal())
                {
                    sourceFiles.addAll(SourceFiles.getSourceFile(element));
                }
            }
            // Reset only once every assigned element has been mapped to source files.
            assignedElementsResult.reset();
            final int assignedLoc = SourceFiles.computeLinesOfCode(sourceFiles);

            // Lines not covered by any assigned element, for example 10000 relevant lines minus
            // 7000 assigned gives 3000, which gives 30.0 percent below.
            final int unassignedLoc = relevantLoc - assignedLoc;

            final float percentageOfUnassignedLoc = unassignedLoc * 100f / relevantLoc;
            ArchitectureSourceMetricsAnalyzer.this.setMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(percentageOfUnassignedLoc), unassignedLocPercent);
        }

        /**
         * Both densities are violations per thousand, for example 25 violations over 5000 source
         * elements gives 5.0, and over 10000 relevant lines gives 2.5. A missing metric skips only
         * these two values; the metrics written earlier in the run stay set.
         */
        private void computeViolationDensity(IMetricAccessor metricAccessor, int relevantLoc)
        {
            assert metricAccessor != null : "Parameter 'metricAccessor' of method 'computeViolationDensity' must not be null";

            final Number sourceElementCountValue = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(),
                    CoreMetricId.CORE_SOURCE_ELEMENT_COUNT);
            if (sourceElementCountValue == null)
            {
                return;
            }
            final int sourceElementCount = sourceElementCountValue.intValue();
            // The assertion only runs when assertions are enabled; otherwise a zero count does not
            // throw, since float division yields Infinity, or NaN when there are also no
            // violations.
            assert sourceElementCount > 0 : "SourceElementCount for System must be > 0, but was " + sourceElementCount;

            // The violation count is taken from the parser dependency violations metric of the
            // software system.
            final Number violationCountValue = metricAccessor.getMetricValue(getSoftwareSystem(), getSoftwareSystem(),
                    CoreMetricId.CORE_VIOLATIONS_PARSER_DEPENDENCIES);
            if (violationCountValue == null)
            {
                return;
            }
            final int violationCount = violationCountValue.intValue();
            assert violationCount >= 0 : "Violation count for System must be >= 0, but was " + violationCount;

            final float violationDensitySourceElements = violationCount * 1000f / sourceElementCount;
            ArchitectureSourceMetricsAnalyzer.this.setMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(violationDensitySourceElements), violationDensityPerElement);

            final float violationDensityLoc = violationCount * 1000f / relevantLoc;
            ArchitectureSourceMetricsAnalyzer.this.setMetricValue(getResult(), getSoftwareSystem(), Float.valueOf(violationDensityLoc), violationDensityPerLoc);
        }
    }

    /**
     * The work is handed to a scheduled job, which receives the analyzer group, the result to
     * fill, the controller and the required analyzer results.
     */
    @Override
    protected void analyze(AnalyzerResult result)
    {
        final ArchitectureSourceMetricsJob job = new ArchitectureSourceMetricsJob(getAnalyzerGroup(), result, getController(), getRequiredAnalyzerResults());
        job.schedule();
    }

    /**
     * The violating-lines percentage is the marker of a usable stored result; without it a
     * RestoreException is thrown, and the base class restore handling is never reached.
     */
    @Override
    protected void resultSuccessfullyRestored(AnalyzerResult result) throws RestoreException
    {
        assert result != null : "Parameter 'result' of method 'resultSuccessfullyRestored' must not be null";
        final Object oValue = result.getMetricValue(getSoftwareSystem(), violatingLocPercent);

        if (oValue == null)
        {
            throw new RestoreException("Missing expected metric value for fully analyzed lines of code.");
        }

        super.resultSuccessfullyRestored(result);
    }
}

/*
 * Builds a ModuleReport for one module from an existing system-wide Report. It copies the shared
 * context and selects only the metrics, issues, rankings and resolutions that touch that module.
 * The single static method runs in a fixed order: target file naming, root directories, analyzer,
 * plugin and script-runner data, module-level metrics, then issue filtering. Issues accepted by
 * the filters are collected in a local set that the ranking and resolution steps read afterwards,
 * so those steps must stay after every issue filter.
 */
package com.landavex.sonargraph.core.controller.system.report;

import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.analysis.IMetricCategory;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.common.IMetricLevel;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.report.ModuleReport;
import com.landavex.sonargraph.core.model.report.Report;
import com.landavex.sonargraph.core.model.system.ranking.IIssueRankingProvider;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can be used to generated a filtered report from an existing 'full system' report.
 * Atm, the necessary information is already present and simply has to be filtered.
 *
 */
public class ModuleReportFilter
{
    /**
     * Used only for warnings when the source report holds no metrics or no elements for the
     * requested module; in both cases a module report is still returned.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ModuleReportFilter.class);

    /**
     * The issueRankLimit caps how many issue rankings are copied; the assertions only run when
     * Java assertions are enabled, so null arguments otherwise fail later with an exception.
     */
    public static ModuleReport filterByModule(final Report report, final Module module, final int issueRankLimit)
    {
        assert report != null : "Parameter 'report' of method 'filterReportByModule' must not be null";
        assert module != null : "Parameter 'module' of method 'filterReportByModule' must not be null";

        final ModuleReport moduleReport = new ModuleReport(report, module, report.getReportContextInfo());

        //Set new file name for the module report
        final TFile mainReportFile = report.getTargetFile();
        // The module report keeps the full report's target file so it can refer back to the main
        // report.
        moduleReport.setMainReportTargetFile(mainReportFile);
        // The module file name is the main report's name without extension plus an underscore and
        // the module name, so a module named Core adds the suffix _Core to the base name.
        final String moduleReportFileName = FileUtility.getFileNameWithoutExtension(mainReportFile) + "_" + module.getName();
        // The module file is placed in the same directory as the main report and reuses whatever
        // extension FileUtility returns for it.
        final TFile moduleReportFile = new TFile(mainReportFile.getParentFile(), moduleReportFileName + FileUtility.getExtension(mainReportFile));
        moduleReport.setTargetFile(moduleReportFile);

        // Every RootDirectoryPath child of the module is registered as an element of the module
        // report.
        module.getChildren(RootDirectoryPath.class).stream().forEach(root -> moduleReport.addModuleElement(module, root));

        report.getLicensedAnalyzers().forEach(analyzer -> moduleReport.addLicensedAnalyzer(analyzer));
        report.getUnlicensedAnalyzers().forEach(analyzer -> moduleReport.addUnlicensedAnalyzer(analyzer));

        moduleReport.addScriptRunnerStatus(report.getScriptRunnerStatus());
        moduleReport.setScriptRunnerConfiguration(report.getScriptRunnerConfiguration());

        report.getAnalyzerPlugins().forEach(pair -> moduleReport.addAnalyzerPlugin(pair.getFirst(), pair.getSecond()));
        report.getModelPlugins().forEach(plugin -> moduleReport.addModelPlugin(plugin));

        // The cast is unchecked because the metrics map is read by module key; its nesting is
        // level, then category, then descriptor, then the list of values.
        @SuppressWarnings("unchecked")
        final Map<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> moduleMetrics = report.getModuleMetrics()
                .get(module);
        if (moduleMetrics != null)
        {
            for (final Map.Entry<IMetricLevel, Map<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>>> levelMap : moduleMetrics
                    .entrySet())
            {
                final IMetricLevel level = levelMap.getKey();
                for (final Map.Entry<IMetricCategory, Map<IMetricDescriptor, List<IMetricValue>>> categoryMap : levelMap.getValue().entrySet())
                {
                    for (final Map.Entry<IMetricDescriptor, List<IMetricValue>> metricMap : categoryMap.getValue().entrySet())
                    {
                        final IMetricDescriptor descriptor = metricMap.getKey();
                        for (final IMetricValue value : metricMap.getValue())
                        {
                            // Each value is added with its own associated element, so values for
                            // different elements under one descriptor stay separate.
                            moduleReport.addModuleLevelMetricAndValue(module, level, descriptor, value, value.getAssociatedElement());
                        }
                    }
                }
            }
        }
        else
        {
            LOGGER.warn("No metrics exist for module {}", module);
        }

        final Set<NamedElement> moduleElements = report.getModuleElements().get(module);
        // Every issue the filters below accept goes into this set; the rankings and resolutions
        // are then selected by membership in it.
        final Set<Issue> moduleIssues = new HashSet<>();
        // When the report has no element set for the module, all issue filtering is skipped, so
        // the module report gets no issues, rankings or resolutions.
        if (moduleElements == null)
        {
            LOGGER.warn("Module {} contains no elements for report.", module);
        }
        else
        {
            // Threshold violations are kept when their affected element is one of the module's
            // elements.
            report.getThresholdViolationIssues().values().stream().flatMap(issues -> issues.stream())
                    .filter(th -> moduleElements.contains(th.getAffectedElement())).forEach(th -> {
                        moduleReport.addElementIssue(th);
                        moduleIssues.add(th);
                    });

            // Dependency issues are matched only on the source side of the dependency, so a
            // dependency coming into the module from elsewhere is not included.
            report.getDependencyIssues().stream().filter(
                    dependencyIssue -> moduleElements.contains(dependencyIssue.getAffectedElement().getUnderlyingFrom())).forEach(
                            dependencyIssue -> {
                                moduleReport.addDependencyIssue(dependencyIssue);
                                moduleIssues.add(dependencyIssue);
                            });

            // A cycle issue is kept if any element in the cycle belongs to the module, so a cycle
            // spanning several modules appears in each of their reports.
            report.getCycleIssues().values().stream().flatMap(issues -> issues.stream())
                    .filter(cycleIssue -> cycleIssue.getAffectedElement().getCyclicNamedElements().stream()
                            .anyMatch(cyclicElement -> moduleElements.contains(cyclicElement)))
                    .forEach(cycleIssue -> {
                        moduleReport.addElementIssue(cycleIssue);
                        moduleIssues.add(cycleIssue);
                    });

            // A duplicate block is kept when at least one of its occurrences lies in a source file
            // of this module.
            report.getDuplicateIssues().stream().filter(duplicateIssue -> {
                final DuplicateCodeBlockIssue duplicateCodeBlockIssue = duplicateIssue;
                final DuplicateCodeBlock block = (DuplicateCodeBlock) duplicateCodeBlockIssue.getAffectedElement();
                return block.getChildren(DuplicateCodeBlockOccurrence.class).stream()
                        .anyMatch(occurrence -> moduleElements.contains(occurrence.getSourceFile()));
            }).forEach(duplicateIssue -> {
                moduleReport.addElementIssue(duplicateIssue);
                moduleIssues.add(duplicateIssue);
            });

            report.getNamedElementIssues().stream().filter(namedElementIssue -> moduleElements.contains(namedElementIssue.getAffectedElement()))
                    .forEach(namedElementIssue -> {
                        moduleReport.addElementIssue(namedElementIssue);
                        moduleIssues.add(namedElementIssue);
                    });

            // The rankings are scanned in the provider's order and only those whose ranked element
            // is a collected issue are kept; with a limit of 3, scanning stops at the third match,
            // and non-matching entries do not count toward the limit.
            final List<IssueRank> rankings = report.getSoftwareSystem().getExtension(IIssueRankingProvider.class).getRankings();
            final List<IssueRank> moduleRankings = new ArrayList<>();
            if (rankings != null)
            {
                for (final IssueRank next : rankings)
                {
                    if (moduleIssues.contains(next.getRankedElement()))
                    {
                        moduleRankings.add(next);
                    }

                    // The size check comes after the add, so the loop stops as soon as the limit
                    // is reached instead of scanning the rest of the list.
                    if (moduleRankings.size() >= issueRankLimit)
                    {
                        break;
                    }
                }

                // When the provider returns null, no rankings are set at all.
                moduleReport.setIssueRankings(moduleRankings);
            }

            //FIXME: Do we actually need to filter here? Should be enough to add all resolutions that affect any of the issues
            report.getResolutions().stream().filter(
                    resolution -> resolution.getAssociatedIssues().stream().anyMatch(issue -> moduleIssues.contains(issue)))
                    .forEach(resolution -> moduleReport.addResolution(resolution));
        }

        // Before returning, resolutions were added only if at least one of their associated issues
        // was collected for this module.
        return moduleReport;
    }
}

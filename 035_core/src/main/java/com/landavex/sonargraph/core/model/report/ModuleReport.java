/*
 * Narrows a report to one module. It copies version, software system, features, analyzer level and
 * timestamp from an existing report, takes its own context text, and answers module list, element
 * name, focus and title from the single module. Unresolved issues are gathered from the inherited
 * issue getters, filtered and sorted here. The main report target file is set separately and stays
 * null until setMainReportTargetFile is called.
 */
package com.landavex.sonargraph.core.model.report;

import com.landavex.sonargraph.core.model.element.Issue;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public final class ModuleReport extends Report
{
    private final com.landavex.sonargraph.core.model.workspace.Module m_module;
    private TFile m_mainReportFile;

    public ModuleReport(Report report, com.landavex.sonargraph.core.model.workspace.Module module, String reportContextInfo)
    {
        super(report.getVersion(), report.getSoftwareSystem(), report.getAvailableFeatures(), report.getUnavailableFeatures(),
                report.getAnalyzerExecutionLevel(), reportContextInfo, report.getTimestamp());

        assert module != null : "Parameter 'module' of method 'ModuleReport' must not be null";

        m_module = module;
    }

    public void setMainReportTargetFile(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'setMainReportTargetFile' must not be null";
        m_mainReportFile = file;
    }

    public TFile getMainReportTargetFile()
    {
        return m_mainReportFile;
    }

    @Override
    public List<com.landavex.sonargraph.core.model.workspace.Module> getModules()
    {
        // Arrays.asList yields a fixed-size list, so callers cannot add or remove modules through
        // it.
        return Arrays.asList(m_module);
    }

    @Override
    public String getElementName()
    {
        return m_module.getName();
    }

    @Override
    protected List<Issue> calculateUnresolvedIssues()
    {
        final List<Issue> issues = new ArrayList<>();

        final Predicate<Issue> hasNoResolution = i -> i.getResolution() == null;
        // Threshold and cycle issues come as maps of collections and are flattened first; the
        // other three sources are plain collections.
        getThresholdViolationIssues().values().stream().flatMap(ths -> ths.stream()).filter(hasNoResolution).forEach(i -> issues.add(i));
        getDependencyIssues().stream().filter(hasNoResolution).forEach(d -> issues.add(d));
        getCycleIssues().values().stream().flatMap(groups -> groups.stream()).filter(hasNoResolution).forEach(i -> issues.add(i));
        getDuplicateIssues().stream().filter(hasNoResolution).forEach(d -> issues.add(d));
        getNamedElementIssues().stream().filter(hasNoResolution).forEach(n -> issues.add(n));

        // Sorting by severity, id, category and element gives a fixed display order, and the
        // result is wrapped read-only so callers cannot change it.
        issues.sort(ReportComparator.createIssueComparator());
        return Collections.unmodifiableList(issues);
    }

    @Override
    public IBasicReport.Focus getFocus()
    {
        return IBasicReport.Focus.MODULE_LEVEL;
    }

    @Override
    public String getTitle()
    {
        return super.getTitle() + ", Module: " + m_module.getName();
    }
}

/*
 * Turns PMD rule violations into Sonargraph element issues, acting as a PMD renderer whose output
 * goes to a result set instead of a file. PMD drives the callbacks: start, then startFileAnalysis
 * and renderFileReport for each file, then end. Each violation's file name is resolved through the
 * source file registry, and the violating rule's priority picks the issue id. Cancellation is
 * checked at each of these points and at every file start, and each file start reports one
 * completed work item to the context.
 */
package com.landavex.sonargraph.plugin.pmd;

import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.api.ResultSet;
import com.landavex.sonargraph.plugin.IPluginContext;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import net.sourceforge.pmd.Report;
import net.sourceforge.pmd.Rule;
import net.sourceforge.pmd.RulePriority;
import net.sourceforge.pmd.RuleViolation;
import net.sourceforge.pmd.renderers.AbstractRenderer;
import net.sourceforge.pmd.util.datasource.DataSource;

final class IssueReportRenderer extends AbstractRenderer
{
    private final IPluginContext context;
    private final ResultSet resultSet;
    /**
     * Every rule priority that can occur must have an entry, or the lookup in renderFileReport
     * yields null and trips the assertion.
     */
    private final Map<RulePriority, IPluginIssueId> issueIds;
    private final SourceFileRegistry sourceFileRegistry;

    IssueReportRenderer(final IPluginContext context, final ResultSet resultSet,
            final Map<RulePriority, IPluginIssueId> issueIds, final SourceFileRegistry sourceFileRegistry)
    {
        // The same text is used as the renderer's name and description.
        super("Sonargraph Renderer", "Sonargraph Renderer");
        assert context != null : "Parameter 'context' of method 'SonargraphRenderer' must not be null";
        assert resultSet != null : "Parameter 'resultSet' of method 'SonargraphRenderer' must not be null";
        assert issueIds != null : "Parameter 'issueIds' of method 'SonargraphRenderer' must not be null";
        assert sourceFileRegistry != null : "Parameter 'sourceFileRegistry' of method 'SonargraphRenderer' must not be null";

        this.context = context;
        this.resultSet = resultSet;
        this.issueIds = issueIds;
        this.sourceFileRegistry = sourceFileRegistry;
    }

    @Override
    public void flush()
    {
    }

    @Override
    public String defaultFileExtension()
    {
        // No file extension, because nothing is written to a file.
        return null;
    }

    @Override
    public void start() throws IOException
    {
        checkCanceled();
    }

    @Override
    public void startFileAnalysis(DataSource dataSource)
    {
        // Progress is counted before the cancel check, so a canceled run still advances one work
        // item per file.
        context.workItemCompleted();
        checkCanceled();
    }

    @Override
    public void renderFileReport(final Report report) throws IOException
    {
        assert report != null : "Parameter 'report' of method 'renderFileReport' must not be null";
        checkCanceled();
        for (final Iterator<RuleViolation> iterator = report.iterator(); iterator.hasNext();)
        {
            final RuleViolation ruleViolation = iterator.next();
            // Suppressed violations produce no issue.
            if (ruleViolation.isSuppressed())
            {
                continue;
            }
            final String fileName = ruleViolation.getFilename();
            if (fileName == null)
            {
                continue;
            }
            // Files the registry does not know come back as null, and their violations are dropped
            // silently.
            final ISourceFileAccess sourceFileAccess = sourceFileRegistry.getSourceFileAccess(fileName);
            if (sourceFileAccess == null)
            {
                continue;
            }

            final Rule rule = ruleViolation.getRule();
            assert rule != null : "Parameter 'rule' of method 'renderFileReport' must not be null";
            // All rules with the same priority share one issue id, so the issue type records only
            // severity, not the rule.
            final IPluginIssueId pluginIssueId = issueIds.get(rule.getPriority());
            assert pluginIssueId != null : "Parameter 'pluginIssueId' of method 'renderFileReport' must not be null";

            final String message = ruleViolation.getDescription();
            final int startLine = ruleViolation.getBeginLine();
            final int endLine = ruleViolation.getEndLine();
            // PMD's begin and end lines become the issue's line span unchanged.
            resultSet.addElementIssue(sourceFileAccess, pluginIssueId, message, startLine, endLine);
        }
    }

    @Override
    public void end() throws IOException
    {
    }

    // Interrupts the analysis thread once the user has canceled
    private void checkCanceled()
    {
        if (context.hasBeenCanceled())
        {
            // This only sets the thread's interrupt flag; analysis stops only where later code
            // checks that flag.
            Thread.currentThread().interrupt();
        }
    }
}

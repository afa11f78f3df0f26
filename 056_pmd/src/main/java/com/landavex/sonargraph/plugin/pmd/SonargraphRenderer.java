/*
 * A PMD renderer that feeds violations into the host ResultSet and reports per-file progress to
 * the analyzer context. PMD calls start, then startFileAnalysis for each file, which counts one
 * finished work item, and renderFileReport with that file's violations. Each violation is matched
 * to a host source file through the SourceFileRegistry by PMD's file name, then reported with the
 * issue id chosen for its rule's priority. Suppressed violations, violations without a file name
 * and violations for files not in the registry are dropped. At each of these callbacks a canceled
 * context is turned into an interrupt of the current thread.
 */
package com.landavex.sonargraph.plugin.pmd;

import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.api.ResultSet;
import com.landavex.sonargraph.plugin.IAnalyzerPluginContext;

import java.io.IOException;
import java.util.Map;

import net.sourceforge.pmd.Report;
import net.sourceforge.pmd.Rule;
import net.sourceforge.pmd.RulePriority;
import net.sourceforge.pmd.RuleViolation;
import net.sourceforge.pmd.renderers.AbstractRenderer;
import net.sourceforge.pmd.util.datasource.DataSource;

final class SonargraphRenderer extends AbstractRenderer
{
    private final IAnalyzerPluginContext m_context;
    private final ResultSet m_resultSet;
    private final Map<RulePriority, IPluginIssueId> m_issueIds;
    private final SourceFileRegistry m_sourceFileRegistry;

    SonargraphRenderer(IAnalyzerPluginContext context, ResultSet resultSet, Map<RulePriority, IPluginIssueId> issueIds, SourceFileRegistry sourceFileRegistry)
    {
        super("Sonargraph Renderer", "Sonargraph Renderer");
        assert context != null : "Parameter 'context' of method 'SonargraphRenderer' must not be null";
        assert resultSet != null : "Parameter 'resultSet' of method 'SonargraphRenderer' must not be null";
        assert issueIds != null : "Parameter 'issueIds' of method 'SonargraphRenderer' must not be null";
        assert sourceFileRegistry != null : "Parameter 'sourceFileRegistry' of method 'SonargraphRenderer' must not be null";

        m_context = context;
        m_resultSet = resultSet;
        m_issueIds = issueIds;
        m_sourceFileRegistry = sourceFileRegistry;
    }

    @Override
    public void flush()
    {
    }

    /**
     * The renderer writes no output file, so it has no extension to offer.
     */
    @Override
    public String defaultFileExtension()
    {
        return null;
    }

    @Override
    public void start() throws IOException
    {
        checkContext();
    }

    @Override
    public void startFileAnalysis(DataSource dataSource)
    {
        m_context.workItemCompleted();
        checkContext();
    }

    @Override
    public void renderFileReport(Report report) throws IOException
    {
        assert report != null : "Parameter 'report' of method 'renderFileReport' must not be null";

        checkContext();

        for (RuleViolation ruleViolation : report)
        {
            if (ruleViolation.isSuppressed())
            {
                continue;
            }

            final String fileName = ruleViolation.getFilename();
            if (fileName == null)
            {
                continue;
            }

            final ISourceFileAccess sourceFileAccess = m_sourceFileRegistry.getSourceFileAccess(fileName);
            if (sourceFileAccess != null)
            {
                final Rule rule = ruleViolation.getRule();
                assert rule != null : "Parameter 'rule' of method 'renderFileReport' must not be null";
                // The map built in analyze has an entry for every RulePriority value, so this
                // lookup is expected to find an id.
                final IPluginIssueId pluginIssueId = m_issueIds.get(rule.getPriority());
                assert pluginIssueId != null : "Parameter 'pluginIssueId' of method 'renderFileReport' must not be null";
                final String message = ruleViolation.getDescription();
                final int startLine = ruleViolation.getBeginLine();
                final int endLine = ruleViolation.getEndLine();
                // The violation's begin and end lines are passed through unchanged as the issue's
                // line range.
                m_resultSet.addElementIssue(sourceFileAccess, pluginIssueId, message, startLine, endLine);
            }
        }
    }

    @Override
    public void end() throws IOException
    {
    }

    /**
     * Cancellation is signalled only by setting the current thread's interrupt flag; nothing here
     * throws or stops the loop directly.
     */
    private void checkContext()
    {
        if (m_context.hasBeenCanceled())
        {
            Thread.currentThread().interrupt();
        }
    }
}

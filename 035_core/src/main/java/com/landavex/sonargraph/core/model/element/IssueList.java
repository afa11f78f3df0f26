/*
 * Collects the issues that pass a filter and keeps a running count for each severity. processIssue
 * asks the filter first, and only accepted issues are stored and counted, so the list and the
 * counters grow together. isEmpty and getNumberOfIssues are answered from the four counters rather
 * than from the list. getIssues hands out a read-only view of the live list.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.Severity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IssueList
{
	private final IIssueFilter m_filter;
	private final List<Issue> m_issues = new ArrayList<Issue>();

	private int m_errors;
	private int m_warnings;
	private int m_info;
	private int m_none;

	public IssueList(IIssueFilter filter)
	{
		assert filter != null : "Parameter 'filter' of method 'enclosing_method' must not be null";

		m_filter = filter;
	}

	public IIssueFilter getIssueFilter()
	{
		return m_filter;
	}

	/**
	 * Each accepted issue raises exactly one counter, chosen by its severity. A severity outside
	 * the four handled values only trips the assertion, and with assertions off it raises no
	 * counter.
	 */
	private void countIssue(Issue issue)
	{
		assert issue != null : "Parameter 'issue' of method 'addIssue' must not be null";
		switch (issue.getSeverity())
		{
			case ERROR:
				m_errors++;
				break;
			case WARNING:
				m_warnings++;
				break;
			case INFO:
				m_info++;
				break;
			case NONE:
				m_none++;
				break;
			default:
				assert false : "Unhandled severity: " + issue.getSeverity();
		}
	}

	public final boolean isEmpty()
	{
		// Reads the counters rather than the list, so it agrees with getNumberOfIssues.
		if (m_errors == 0 && m_warnings == 0 && m_info == 0 && m_none == 0)
		{
			return true;
		}
		return false;
	}

	public final int getNumberOfIssues()
	{
		return m_errors + m_warnings + m_info + m_none;
	}

	public final int getNumberOfSeverityErrorIssues()
	{
		return m_errors;
	}

	public final int getNumberOfSeverityWarningIssues()
	{
		return m_warnings;
	}

	public final int getNumberOfSeverityInfoIssues()
	{
		return m_info;
	}

	public final int getNumberOfSeverityNoneIssues()
	{
		return m_none;
	}

	/**
	 * Rejected issues are dropped without trace. The same issue passed twice is stored and counted
	 * twice, because nothing checks for duplicates.
	 */
	public void processIssue(Issue issue)
	{
		assert issue != null : "Parameter 'issue' of method 'processIssue' must not be null";

		if (m_filter.accept(issue))
		{
			m_issues.add(issue);
			countIssue(issue);
		}
	}

	public List<Issue> getIssues()
	{
		// The view is read-only but tracks the live list, so issues processed later show up in a
		// view taken earlier.
		return Collections.unmodifiableList(m_issues);
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder("Contains ");
		builder.append(m_issues.size());
		builder.append(" issue(s)");

		for (Issue issue : m_issues)
		{
			builder.append("\n");
			builder.append(issue.getSeverity());
			builder.append(": ");
			builder.append(issue.getDescription());
			builder.append(" [");
			builder.append(issue.getClass().getName());
			builder.append("]");
		}
		return builder.toString();
	}
}

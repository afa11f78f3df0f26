/*
 * Defines four metrics that count a processor's issues, split by unresolved versus ignored and by
 * whether the issue type's category is named ThresholdViolation. compute hands the constant's
 * predicate to the info processor and wraps the size of the returned collection as an integer
 * value tied back to that constant. The other methods fill the metric id contract with fixed
 * metadata: integer values on system and module levels, higher counts worse, best and minimum 0,
 * worst and maximum positive infinity.
 */
package com.landavex.enterprise.model;

import com.landavex.sonargraph.integration.access.controller.IInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.IMetricCategory;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricProvider;
import com.landavex.sonargraph.integration.access.model.IMetricValue;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

public enum IssueCountMetaMetric implements IMetricId
{
	/**
	 * TOTAL_ISSUES counts every unresolved issue, so it also includes the unresolved threshold
	 * violations that THRESHOLD_VIOLATIONS counts separately.
	 */
	TOTAL_ISSUES("Total Number of Issues", i -> i.getResolutionType() == ResolutionType.NONE),
	TOTAL_IGNORED_ISSUES("Total Number of Ignored Issues", i -> i.getResolutionType() == ResolutionType.IGNORE),
	THRESHOLD_VIOLATIONS("Number of Threshold Violations", i -> i.getResolutionType() == ResolutionType.NONE && i.getIssueType().getCategory().getName()
			.equals("ThresholdViolation")),
	IGNORED_THRESHOLD_VIOLATIONS("Number of Ignored Threshold Violations",
			i -> i.getResolutionType() == ResolutionType.IGNORE && i.getIssueType().getCategory().getName().equals("ThresholdViolation"));

	private final String m_presentationName;
	private final Predicate<IIssue> m_filter;

	IssueCountMetaMetric(String presentationName, Predicate<IIssue> filter)
	{
		this.m_presentationName = presentationName;
		this.m_filter = filter;
	}

	/**
	 * Non-static, so getId returns the enclosing enum constant; the value carries no level, and
	 * getLevel returns null.
	 */
	private class MetricValue implements IMetricValue
	{
		private final int m_value;

		public MetricValue(int value)
		{
			this.m_value = value;
		}

		@Override
		public IMetricId getId()
		{
			return IssueCountMetaMetric.this;
		}

		public IMetricLevel getLevel()
		{
			return null;
		}

		@Override
		public Number getValue()
		{
			return m_value;
		}

		public boolean isFloat()
		{
			return false;
		}
	}

	/**
	 * Example: a processor holding 3 unresolved and 2 ignored issues yields 3 for TOTAL_ISSUES and
	 * 2 for TOTAL_IGNORED_ISSUES.
	 */
	public IMetricValue compute(IInfoProcessor proc)
	{
		var value = proc.getIssues(m_filter).size();
		return new MetricValue(value);
	}

	@Override
	public String getName()
	{
		return name();
	}

	@Override
	public String getPresentationName()
	{
		return m_presentationName;
	}

	@Override
	public String getDescription()
	{
		return m_presentationName;
	}

	private enum Category implements IMetricCategory
	{
		IssueCounter;

		public int getOrderNumber()
		{
			return 0;
		}

		public String getName()
		{
			return name();
		}

		public String getPresentationName()
		{
			return name();
		}
	}

	public List<IMetricCategory> getCategories()
	{
		return Arrays.asList(Category.IssueCounter);
	}

	private enum Provider implements IMetricProvider
	{
		Meta;

		@Override
		public String getName()
		{
			return name();
		}

		public String getPresentationName()
		{
			return name();
		}
	}

	@Override
	public IMetricProvider getProvider()
	{
		return Provider.Meta;
	}

	@Override
	public boolean isFloat()
	{
		return false;
	}

	/**
	 * getOrderNumber follows declaration order, so SYSTEM is 0 and MODULE is 1.
	 */
	private enum Level implements IMetricLevel
	{
		SYSTEM("System"), MODULE("Module");
		private final String m_name;

		Level(String name)
		{
			m_name = name;
		}

		public int getOrderNumber()
		{
			return ordinal();
		}

		@Override
		public String getName()
		{
			return m_name;
		}

		public String getPresentationName()
		{
			return m_name;
		}
	}

	@Override
	public List<IMetricLevel> getLevels()
	{
		return Arrays.asList(Level.SYSTEM, Level.MODULE);
	}

	@Override
	public double getBest()
	{
		return 0;
	}

	@Override
	public double getMin()
	{
		return 0;
	}

	@Override
	public double getMax()
	{
		return getWorst();
	}

	@Override
	public SortDirection getSortDirection()
	{
		return SortDirection.HIGHER_WORSE;
	}

	/**
	 * Counts have no upper bound, so the worst value and, through getMax and getWorstValue, the
	 * maximum are positive infinity.
	 */
	public double getWorst()
	{
		return Double.POSITIVE_INFINITY;
	}

	public Double getBestValue()
	{
		return (double) 0;
	}

	public Double getWorstValue()
	{
		return getWorst();
	}
}

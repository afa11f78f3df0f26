/*
 * Defines metrics that mean the same thing across language providers, each backed by one technical
 * metric name per provider in provider:name form, the same form MetricMetaData.getTechnicalName
 * produces. The constants carry mutable state that callers must fill in before use:
 * setImplementingMetrics supplies the resolved metadata and setMetricMetaData the metadata used as
 * the agnostic key, and EntityWithMetrics reads both when it copies provider values into a metric
 * map. Because enum constants are singletons, this state is shared by all users in the JVM. Type,
 * range and sort direction come from the first implementing metric.
 */
package com.landavex.enterprise.model;

import com.landavex.sonargraph.integration.access.model.IMetricCategory;
import com.landavex.sonargraph.integration.access.model.IMetricId;
import com.landavex.sonargraph.integration.access.model.IMetricLevel;
import com.landavex.sonargraph.integration.access.model.IMetricProvider;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public enum LanguageAgnosticMetric implements IMetricId
{
	BIGGEST_PN_CYCLE("Biggest Package/Namespace/Dir Cycle", "JavaLanguageProvider:JavaBiggestPackageCycleGroup", "CSharpLanguageProvider:CsBiggestNamespaceCycleGroup",
			"CPlusPlusLanguageProvider:CppBiggestNamespaceCycleGroup", "PythonLanguageProvider:PythonBiggestPackageCycleGroup",
			"TypescriptLanguageProvider:TypescriptBiggestDirectoryCycleGroup"),

	SDI_PN("Structural Debt Index (Package/Namespace/Dir)", "JavaLanguageProvider:JavaStructuralDebtIndexPackages",
			"CSharpLanguageProvider:CsStructuralDebtIndexNamespaces", "CPlusPlusLanguageProvider:CppStructuralDebtIndexNamespaces",
			"PythonLanguageProvider:PythonStructuralDebtIndexPackages", "TypescriptLanguageProvider:TypescriptStructuralDebtIndexDirectories"),

	RELATIVE_CYCLICITY_PN("Relative Cyclicity (Package/Namespace/Dir)", "JavaLanguageProvider:JavaRelativeCyclicityPackages",
			"CSharpLanguageProvider:CsRelativeCyclicityNamespaces", "CPlusPlusLanguageProvider:CppRelativeCyclicityNamespaces",
			"PythonLanguageProvider:PythonRelativeCyclicityPackages", "TypescriptLanguageProvider:TypescriptRelativeCyclicityDirectories"),

	NUMBER_OF_PN("Number of Packages/Namespaces/Dirs", "JavaLanguageProvider:JavaPackages", "CSharpLanguageProvider:CsNamespaces",
			"CPlusPlusLanguageProvider:CppNamespaces", "PythonLanguageProvider:PythonPackages", "TypescriptLanguageProvider:TypescriptDirectories"),

	NUMBER_OF_CYCLIC_PN("Number of Cyclic Namespaces/Package/Dirs", "JavaLanguageProvider:JavaCyclicPackages", "CSharpLanguageProvider:CsCyclicNamespaces",
			"CPlusPlusLanguageProvider:CppCyclicNamespaces", "PythonLanguageProvider:PythonCyclicPackages", "TypescriptLanguageProvider:TypescriptCyclicDirectories"),

	NUMBER_OF_CRITICALLY_CYCLIC_PN("Number of Critical Namespace/Package/Dir Cycle Groups", "JavaLanguageProvider:JavaCriticalPackageCycleGroups",
			"CSharpLanguageProvider:CsCriticalNamespaceCycleGroups", "CPlusPlusLanguageProvider:CppCriticalNamespaceCycleGroups",
			"PythonLanguageProvider:PythonCriticalPackageCycleGroups", "TypescriptLanguageProvider:TypescriptCriticalDirectoryCycleGroups");

	private final String m_presentationName;
	private final String[] m_implementingMetricNames;

	/**
	 * Null until setImplementingMetrics is called; isFloat, getBestValue, getMin, getMax,
	 * getSortDirection and through it getWorst all read element 0, so they need a non-empty array,
	 * and the asserts catch null only when assertions are enabled.
	 */
	private MetricMetaData[] m_implementingMetrics;
	/**
	 * Key under which EntityWithMetrics stores the copied value; null until setMetricMetaData is
	 * called.
	 */
	private MetricMetaData m_metricMetaData;

	LanguageAgnosticMetric(@NotNull String name, @NotNull String... metricNames)
	{
		this.m_presentationName = name;
		this.m_implementingMetricNames = metricNames;
	}

	public String[] getImplementingMetricNames()
	{
		return m_implementingMetricNames;
	}

	/**
	 * Returns the stored array itself; EntityWithMetrics searches it in order and takes the first
	 * metric present in its map.
	 */
	public MetricMetaData[] getImplementingMetrics()
	{
		return m_implementingMetrics;
	}

	public void setImplementingMetrics(MetricMetaData[] implementingMetrics)
	{
		this.m_implementingMetrics = implementingMetrics;
	}

	public MetricMetaData getMetricMetaData()
	{
		return m_metricMetaData;
	}

	public void setMetricMetaData(MetricMetaData metricMetaData)
	{
		this.m_metricMetaData = metricMetaData;
	}

	public List<IMetricCategory> getCategories()
	{
		return Collections.emptyList();
	}

	private enum Provider implements IMetricProvider
	{
		LanguageAgnosticMetrics;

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
		return Provider.LanguageAgnosticMetrics;
	}

	@Override
	public boolean isFloat()
	{
		assert m_implementingMetrics != null;
		return m_implementingMetrics[0].isFloat();
	}

	/**
	 * Same ordering as the levels of IssueCountMetaMetric: SYSTEM is 0 and MODULE is 1.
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

	public Double getBestValue()
	{
		assert m_implementingMetrics != null;
		return m_implementingMetrics[0].getBestValue();
	}

	/**
	 * Boxes getWorst, so the result depends on the sort direction of the first implementing
	 * metric.
	 */
	public Double getWorstValue()
	{
		return getWorst();
	}

	/**
	 * Returns a fixed 0, while getBestValue uses the first implementing metric's best value.
	 */
	@Override
	public double getBest()
	{
		return 0d;
	}

	@Override
	public double getMin()
	{
		assert m_implementingMetrics != null;
		return m_implementingMetrics[0].getMinValue();
	}

	@Override
	public double getMax()
	{
		assert m_implementingMetrics != null;
		return m_implementingMetrics[0].getMaxValue();
	}

	@Override
	public SortDirection getSortDirection()
	{
		assert m_implementingMetrics != null;
		return m_implementingMetrics[0].getSortOrder();
	}

	/**
	 * INDIFFERENT gives NaN, HIGHER_WORSE positive infinity, and LOWER_WORSE as well as every
	 * other direction 0.
	 */
	public double getWorst()
	{
		switch (getSortDirection())
		{
		case INDIFFERENT:
			return Double.NaN;
		case HIGHER_WORSE:
			return Double.POSITIVE_INFINITY;
		case LOWER_WORSE:
			return 0;
		default:
			return 0;
		}
	}

	@Override
	public String getDescription()
	{
		return m_presentationName;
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
}

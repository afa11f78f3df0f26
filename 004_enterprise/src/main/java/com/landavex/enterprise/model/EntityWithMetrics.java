/*
 * Holds a current and a comparison metric map for an entity and turns a metric's pair of values
 * into a MetricValue with difference, percentage and a better or worse verdict. Both setters
 * extend the given map in place with language agnostic entries copied from the first matching
 * language specific metric, so later lookups by an agnostic key work. getMetric reads both maps,
 * so both must be set, possibly empty, before it is called.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class EntityWithMetrics extends EntityWithId
{
	private Map<MetricMetaData, IMetricValueInTime> m_currentMetrics;
	private Map<MetricMetaData, IMetricValueInTime> m_comparisonMetrics;

	public Map<MetricMetaData, IMetricValueInTime> getCurrentMetrics()
	{
		return m_currentMetrics;
	}

	// Adds each language agnostic metric with the value of its first implementing metric found in the map
	@SuppressWarnings("SuspiciousMethodCalls")
	private void processLanguageAgnosticMetrics(@NotNull Map<MetricMetaData, IMetricValueInTime> metricMap)
	{
		// Requires every LanguageAgnosticMetric to have its implementing metrics set, and writes
		// into the caller's map; the agnostic key shares the found value object, and the first
		// implementing metric present wins.
		for (LanguageAgnosticMetric lam : LanguageAgnosticMetric.values())
		{
			for (MetricMetaData mmd : lam.getImplementingMetrics())
			{
				IMetricValueInTime val = metricMap.get(mmd);
				if (val != null)
				{
					metricMap.put(lam.getMetricMetaData(), val);
					break;
				}
			}
		}
	}

	public Set<MetricMetaData> getAvailableMetrics()
	{
		if (m_currentMetrics == null)
		{
			return Collections.emptySet();
		}
		// Returns the map's key set view, which includes the agnostic keys added by the setter.
		return m_currentMetrics.keySet();
	}

	public final void setCurrentMetrics(Map<MetricMetaData, IMetricValueInTime> currentMetrics)
	{
		this.m_currentMetrics = currentMetrics;
		if (m_currentMetrics != null)
		{
			processLanguageAgnosticMetrics(m_currentMetrics);
		}
	}

	public void setComparisonMetrics(Map<MetricMetaData, IMetricValueInTime> comparisonMetrics)
	{
		this.m_comparisonMetrics = comparisonMetrics;
		if (m_comparisonMetrics != null)
		{
			processLanguageAgnosticMetrics(m_comparisonMetrics);
		}
	}

	public IMetricValueInTime getCurrentMetric(@NotNull MetricMetaData mmd)
	{
		// Precondition: setCurrentMetrics was given a non-null map; a metric missing from it
		// yields null.
		return m_currentMetrics.get(mmd);
	}

	public IMetricValueInTime getComparisonMetric(@NotNull MetricMetaData mmd)
	{
		return m_comparisonMetrics.get(mmd);
	}

	public enum DifferenceClassification
	{
		WORSE, INDIFFERENT, BETTER
	}

	@SuppressWarnings("unused")
	public class MetricValue
	{
		@NotNull
		private final MetricMetaData m_metric;
		private final Number m_value;
		private final Number m_difference;
		private final Number m_percentage;
		@NotNull
		private final DifferenceClassification m_classification;

		private MetricValue(@NotNull MetricMetaData metric, Number value, Number difference, Number percentage, @NotNull DifferenceClassification classification)
		{
			this.m_metric = metric;
			this.m_value = value;
			this.m_difference = difference;
			this.m_percentage = percentage;
			this.m_classification = classification;
		}

		/**
		 * The class argument only fixes T; the cast is unchecked and returns the enclosing entity.
		 */
		@NotNull
		public <T extends EntityWithMetrics> T getEntity(Class<T> cls)
		{
			//noinspection unchecked
			return (T) EntityWithMetrics.this;
		}

		@NotNull
		public MetricMetaData getMetric()
		{
			return m_metric;
		}

		public Number getValue()
		{
			return m_value;
		}

		public Number getDifference()
		{
			return m_difference;
		}

		public Number getPercentage()
		{
			return m_percentage;
		}

		public DifferenceClassification getClassification()
		{
			return m_classification;
		}

		public boolean isFloat()
		{
			return m_metric.isFloat();
		}
	}

	/**
	 * Newest timestamp among all current values, compared in milliseconds, or null for an empty
	 * map; the orElse default is not reached because the map is non-empty there.
	 */
	public Timestamp getLastUpdate()
	{
		if (m_currentMetrics.isEmpty())
		{
			return null;
		}
		return new Timestamp(m_currentMetrics.values().stream().mapToLong(m -> m.getTime().getTime()).max().orElse(0));
	}

	@NotNull
	public MetricValue getMetric(@NotNull MetricMetaData mmd)
	{
		IMetricValueInTime v1 = getCurrentMetric(mmd);
		IMetricValueInTime v2 = getComparisonMetric(mmd);

		if (v1 == null)
		{
			return new MetricValue(mmd, null, null, null, DifferenceClassification.INDIFFERENT);
		}

		if (v2 == null)
		{
			return new MetricValue(mmd, v1.getValue(), null, null, DifferenceClassification.INDIFFERENT);
		}

		// Example: an integer metric with current 12 and comparison 8 gives diff 4 as a long and
		// percentage 100 * 4 / 8 = 50.0; non-float values are truncated before subtracting, so 7.9
		// and 3.2 give 7 - 3 = 4.
		double val1 = v1.getValue();
		double val2 = v2.getValue();

		Number diff;
		if (mmd.isFloat())
		{
			diff = val1 - val2;
		}
		else
		{
			diff = ((long) val1 - (long) val2);
		}

		Number percentage;
		// A zero comparison value has no ratio, so percentage stays null.
		if (val2 == 0)
		{
			percentage = null;
		}
		else
		{
			percentage = 100 * (diff.doubleValue() / val2);
		}

		var dc = DifferenceClassification.INDIFFERENT;
		var dv = diff.doubleValue();
		// Equal values stay INDIFFERENT, as does any sort order other than the four cases below.
		if (diff.doubleValue() != 0)
		{
			switch (mmd.getSortOrder())
			{
			case HIGHER_WORSE:
				dc = dv > 0 ? DifferenceClassification.WORSE : DifferenceClassification.BETTER;
				break;
			// Closer to the best value wins: best 1, current 0.8, comparison 1.5 gives 0.2 < 0.5,
			// so BETTER; an equal distance counts as WORSE.
			case OPTIMUM_AT:
				if (Math.abs(val1 - mmd.getBestValue()) < Math.abs(val2 - mmd.getBestValue()))
				{
					dc = DifferenceClassification.BETTER;
				}
				else
				{
					dc = DifferenceClassification.WORSE;
				}
				break;
			case LOWER_WORSE:
				dc = dv > 0 ? DifferenceClassification.BETTER : DifferenceClassification.WORSE;
				break;
			case OPTIMUM_AT_ZERO:
				if (Math.abs(val1) < Math.abs(val2))
				{
					dc = DifferenceClassification.BETTER;
				}
				else
				{
					dc = DifferenceClassification.WORSE;
				}
				break;
			}
		}

		return new MetricValue(mmd, v1.getValue(), diff, percentage, dc);
	}
}

/*
 * Describes one metric, identified by provider and name, with presentation data, type, levels,
 * sort direction, value range, best value and optional color thresholds. Each descriptive setter
 * calls markDirty only when the value actually changes, so needsSave stays false after a save
 * until something really differs. getColorForValue maps a value to a traffic-light color from the
 * thresholds and sort direction, and markAsVirtual turns the metric into one backed by other
 * metrics.
 */
package com.landavex.enterprise.model;

import com.landavex.sonargraph.integration.access.model.IMetricId;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetricMetaData extends EntityWithId
{
	/**
	 * Fixed at construction; getTechnicalName joins them as provider:name.
	 */
	private final String m_provider;
	private final String m_name;

	private String m_presentationName;
	private String m_description;
	private boolean m_isFloat;
	private boolean m_isSystemMetric;
	private boolean m_isModuleMetric;

	private IMetricId.SortDirection m_sortOrder;
	private double m_minValue;
	private double m_maxValue;
	private double m_bestValue;

	private double m_thresholds[];

	private MetricMetaData[] m_implementingMetrics = null;

	public MetricMetaData(String provider, String name)
	{
		this.m_provider = provider;
		this.m_name = name;
	}

	public String getProvider()
	{
		return m_provider;
	}

	public String getName()
	{
		return m_name;
	}

	public String getTechnicalName()
	{
		return String.format("%s:%s", m_provider, m_name);
	}

	public String getPresentationName()
	{
		return m_presentationName;
	}

	public void setPresentationName(String presentationName)
	{
		// Objects.equals accepts null on either side, so setting null over null leaves the entity
		// clean.
		if (!Objects.equals(m_presentationName, presentationName))
		{
			this.m_presentationName = presentationName;
			markDirty();
		}
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		if (!Objects.equals(m_description, description))
		{
			this.m_description = description;
			markDirty();
		}
	}

	public boolean isFloat()
	{
		return m_isFloat;
	}

	public void setFloat(boolean aFloat)
	{
		if (m_isFloat != aFloat)
		{
			m_isFloat = aFloat;
			markDirty();
		}
	}

	public boolean isSystemMetric()
	{
		return m_isSystemMetric;
	}

	public void setSystemMetric(boolean systemMetric)
	{
		if (m_isSystemMetric != systemMetric)
		{
			m_isSystemMetric = systemMetric;
			markDirty();
		}
	}

	public boolean isModuleMetric()
	{
		return m_isModuleMetric;
	}

	public void setModuleMetric(boolean moduleMetric)
	{
		if (m_isModuleMetric != moduleMetric)
		{
			m_isModuleMetric = moduleMetric;
			markDirty();
		}
	}

	public IMetricId.SortDirection getSortOrder()
	{
		return m_sortOrder;
	}

	public void setSortOrder(IMetricId.SortDirection sortOrder)
	{
		if (m_sortOrder != sortOrder)
		{
			m_sortOrder = sortOrder;
			markDirty();
		}
	}

	public double getMinValue()
	{
		return m_minValue;
	}

	public void setMinValue(double minValue)
	{
		if (m_minValue != minValue)
		{
			m_minValue = minValue;
			markDirty();
		}
	}

	public double getMaxValue()
	{
		return m_maxValue;
	}

	public void setMaxValue(double maxValue)
	{
		if (m_maxValue != maxValue)
		{
			m_maxValue = maxValue;
			markDirty();
		}
	}

	public double getBestValue()
	{
		return m_bestValue;
	}

	public void setBestValue(double bestValue)
	{
		if (m_bestValue != bestValue)
		{
			m_bestValue = bestValue;
			markDirty();
		}
	}

	public void setThresholds(double[] thresholds)
	{
		// Unlike the other setters, this and markAsVirtual leave the dirty flag untouched.
		m_thresholds = thresholds;
	}

	/**
	 * Needs at least three thresholds ordered from worst to mildest. Example with HIGHER_WORSE and
	 * thresholds {20, 10, 5}: 12 is below 20 but at least 10, so orange; 4 is below all three, so
	 * green.
	 */
	public String getColorForValue(double value)
	{
		if (m_thresholds == null || m_sortOrder == IMetricId.SortDirection.INDIFFERENT)
		{
			return "grey";
		}

		if (m_sortOrder == IMetricId.SortDirection.HIGHER_WORSE)
		{
			if (value >= m_thresholds[0])
			{
				return "red";
			}
			else if (value >= m_thresholds[1])
			{
				return "orange";
			}
			else if (value >= m_thresholds[2])
			{
				return "yellow";
			}
			else
			{
				return "green";
			}
		}
		else if (m_sortOrder == IMetricId.SortDirection.LOWER_WORSE)
		{
			// The mirror case: with {0.2, 0.5, 0.8}, 0.6 is above the first two but at most 0.8,
			// so yellow.
			if (value <= m_thresholds[0])
			{
				return "red";
			}
			else if (value <= m_thresholds[1])
			{
				return "orange";
			}
			else if (value <= m_thresholds[2])
			{
				return "yellow";
			}
			else
			{
				return "green";
			}
		}

		// Other directions, such as OPTIMUM_AT, get no color.
		return "grey";
	}

	public boolean isVirtual()
	{
		// A metric is virtual exactly when it has an implementing array, even an empty one.
		return m_implementingMetrics != null;
	}

	public void markAsVirtual(@NotNull MetricMetaData[] implementingMetrics)
	{
		this.m_implementingMetrics = implementingMetrics;
	}

	@Nullable
	public MetricMetaData[] getImplementingMetrics()
	{
		return m_implementingMetrics;
	}
}

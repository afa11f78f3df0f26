/*
 * One timestamped metric value from a report; isFloat defers to the metric's metadata.
 */
package com.landavex.enterprise.model;

import java.sql.Timestamp;

import org.jetbrains.annotations.NotNull;

public interface IMetricValueInTime
{
	@NotNull
	Timestamp getTime();

	int getReportId();

	@NotNull
	MetricMetaData getMetric();

	default boolean isFloat()
	{
		return getMetric().isFloat();
	}

	double getValue();
}

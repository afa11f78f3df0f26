/*
 * Marker type for metric diff conditions; having no issue-condition supertype, they land among the
 * diff conditions.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

public interface IQualityGateMetricDiffCondition extends IQualityGateElement
{
}

/*
 * Marker type for threshold conditions; as an issue condition subtype, it is filed with the
 * current system conditions.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

public interface IQualityGateThresholdIssueCondition extends IQualityGateIssueCondition
{
}

/*
 * Marker type for issue conditions, which QualityGateConditionsImpl files as current system
 * conditions.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

public interface IQualityGateIssueCondition extends IQualityGateElement
{
}

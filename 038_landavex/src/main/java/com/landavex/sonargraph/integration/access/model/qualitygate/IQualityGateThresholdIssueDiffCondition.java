/*
 * Marker type for threshold diff conditions; since it extends only the base element, it goes to
 * the diff conditions.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

public interface IQualityGateThresholdIssueDiffCondition extends IQualityGateElement
{
}

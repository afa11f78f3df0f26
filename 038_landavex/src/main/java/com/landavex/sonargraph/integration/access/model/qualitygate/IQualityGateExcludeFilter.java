/*
 * Marker type for exclude filters; QualityGateConditionsImpl sorts elements of this type into its
 * filter list.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

public interface IQualityGateExcludeFilter extends IQualityGateElement
{
}

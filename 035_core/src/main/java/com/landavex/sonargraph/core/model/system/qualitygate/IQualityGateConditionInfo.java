/*
 * Marker for the lightweight info forms of quality gate conditions.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

public interface IQualityGateConditionInfo extends IQualityGateElementInfo
{
    //Marker
}

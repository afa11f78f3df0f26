package com.landavex.sonargraph.core.model.system.qualitygate;

/**
 * Common interface for all quality gate conditions.
 */
public interface IQualityGateCondition extends IQualityGateElement
{
    //Marker
}

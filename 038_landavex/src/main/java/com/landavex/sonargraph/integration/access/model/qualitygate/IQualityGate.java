/*
 * A quality gate is an element tied to a system file that splits its conditions into those checked
 * on the current system and those checked against a baseline.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

import com.landavex.sonargraph.integration.access.model.ISystemFileElement;

public interface IQualityGate extends ISystemFileElement, IQualityGateElement
{
    public IQualityGateCurrentSystemConditions getCurrentSystemConditions();

    public IQualityGateDiffAgainstBaselineConditions getDiffAgainstBaselineConditions();
}

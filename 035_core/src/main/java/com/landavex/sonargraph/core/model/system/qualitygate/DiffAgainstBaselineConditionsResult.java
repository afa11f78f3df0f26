/*
 * Result container tying a parent element to the DiffAgainstBaselineConditions whose evaluated
 * outcome it holds; unlike CurrentSystemConditionsResult, it is not final.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class DiffAgainstBaselineConditionsResult extends QualityGateResultContainer<DiffAgainstBaselineConditions>
{
    public DiffAgainstBaselineConditionsResult(NamedElement parent, DiffAgainstBaselineConditions diffAgainstBaselineConditions)
    {
        super(parent, diffAgainstBaselineConditions);
    }
}

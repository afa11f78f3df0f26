/*
 * Result container that pairs a parent element with the CurrentSystemConditions whose evaluated
 * outcome it holds.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class CurrentSystemConditionsResult extends QualityGateResultContainer<CurrentSystemConditions>
{
    public CurrentSystemConditionsResult(NamedElement parent, CurrentSystemConditions currentConditions)
    {
        super(parent, currentConditions);
    }
}

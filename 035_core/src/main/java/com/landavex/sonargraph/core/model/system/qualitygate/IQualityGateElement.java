/*
 * Common contract for quality gate elements. Each element reaches a result provider that maps
 * elements to their evaluated results, and reads its status from its own result element.
 * QualityGate acts as such a provider for itself and its nested elements.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public interface IQualityGateElement
{
    /**
     * Looks up the result that belongs to a given element within an evaluated result tree.
     */
    interface IQualityGateResultProvider
    {
        IQualityGateResultElement getResultElementFor(IQualityGateElement element);
    }

    IQualityGateResultProvider getQualityGateResultProvider();

    IQualityGateResultElement getResultElement();

    /**
     * Defaults to the humanized simple name of the implementing class, so subclasses get a kind
     * label without overriding.
     */
    default public String getPresentationKind()
    {
        return StringUtility.convertMixedCaseToHumanizedString(getClass().getSimpleName());
    }

    /**
     * @return The status if the result element is set, else QualityGateResultStatus.NONE.
     */
    @Property
    default public QualityGateResultStatus getStatus()
    {
        final IQualityGateResultElement result = getResultElement();
        if (result != null)
        {
            return result.getResultStatus();
        }
        return QualityGateResultStatus.NONE;
    }

    public String getDebugInfo();
}

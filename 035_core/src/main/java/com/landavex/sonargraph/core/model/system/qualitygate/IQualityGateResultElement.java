/*
 * Evaluated outcome of one quality gate element: it points back to that element and exposes a
 * status and an information text.
 */
package com.landavex.sonargraph.core.model.system.qualitygate;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public interface IQualityGateResultElement
{
    NamedElement getQualityGateElement();

    @Property
    QualityGateResultStatus getResultStatus();

    @Property
    String getInformation();
}

package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * A number attached to getElement, and optionally to an associated element as well.
 */
public interface IMetricValue extends IHasMetricDescriptor
{
    /**
     * Every value uses this icon name unless an implementation overrides it.
     */
    default String getImageResourceName()
    {
        return "MetricValue"; // default icon for metric value
    };

    boolean isValid();

    /**
     * Get the element the value is primary attached to
     * @return the element. Must not return null.
     */
    NamedElement getElement();

    /**
     * Get the element the value is associated with. If value is not associated to a special element
     * the method will return null. Default: null for concrete element types.
     * @return the associated element if there is any. Else null.
     */
    NamedElement getAssociatedElement();

    Number getValue();
}

/*
 * Describes a list of metric values attached to one element. The container defaults iterate the
 * list and report the list item descriptor as the descriptor of each value.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public interface IValueList extends IMetricValueContainer
{
    NamedElement getElement();

    void addValue(NamedElement element, Number value);

    List<? extends IMetricValue> getValues();

    int size();

    IMetricDescriptor getListItemMetricDescriptor();

    @Override
    default void processValues(NamedElement root, IMetricValueContainer.IMetricValueProcessor proc)
    {
        // The root argument is ignored, and every listed value goes to the processor in list
        // order.
        getValues().forEach(v -> proc.processValue(v));
    }

    @Override
    default IMetricDescriptor getValueMetricDescriptor()
    {
        return getListItemMetricDescriptor();
    }

}

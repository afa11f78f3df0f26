/*
 * Lets a value list also act as one metric value. Processing visits each entry of the list, and
 * the metric descriptor used for values is the descriptor of the list items.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricValue;
import com.landavex.sonargraph.core.model.analysis.IMetricValueContainer;
import com.landavex.sonargraph.core.model.analysis.IValueList;
import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IValueListWithValue extends IValueList, IMetricValue
{
    @Override
    default void processValues(final NamedElement root, final IMetricValueContainer.IMetricValueProcessor proc)
    {
        assert proc != null : "Parameter 'proc' of method 'processValues' must not be null";

        // The root argument is not used here; each entry from getValues is handed to the processor
        // in the order the list iterates.
        getValues().forEach(v -> proc.processValue(v));
    }

    @Override
    default IMetricDescriptor getValueMetricDescriptor()
    {
        return getListItemMetricDescriptor();
    }

}

package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IMetricValueContainer
{
    /**
     * Called once for each value visited by processValues.
     */
    public interface IMetricValueProcessor
    {
        void processValue(IMetricValue value);
    }

    /**
     * Iterate over all values contained inside this container and processes them with given value processor. 
     * @param root the root element - may be null
     * @param processor must not be null.
     */
    void processValues(NamedElement root, IMetricValueProcessor processor);

    /**
     * The descriptor that applies to each value handed to the processor.
     */
    IMetricDescriptor getValueMetricDescriptor();
}

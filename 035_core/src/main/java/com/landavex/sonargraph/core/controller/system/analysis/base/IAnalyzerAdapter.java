/*
 * Callback through which analyzer code stores one metric value for a named element, tied to an
 * analyzer result and identified by a metric descriptor.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IAnalyzerAdapter
{
    /**
     * Stores a metric value for the given element.
     */
    void storeMetricValue(AnalyzerResult analyzerResult, NamedElement forNamedElement, Number metricValue, IMetricDescriptor metricId);
}

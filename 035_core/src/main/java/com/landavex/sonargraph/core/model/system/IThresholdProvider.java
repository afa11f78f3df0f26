/*
 * Extension that lists metric thresholds, looks one up per metric descriptor, and answers whether
 * that metric has violations and which named-element issue represents them.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.analysis.IMetricThreshold;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;

import java.util.List;

/**
 * The base API for providing and checking metric thresholds.
 */
public interface IThresholdProvider extends IExtension
{

    /**
     * The flag decides whether disabled thresholds appear in the returned list.
     */
    List<IMetricThreshold> getThresholds(boolean includeDisabled);

    IMetricThreshold getThreshold(IMetricDescriptor metricDescriptor);

    boolean hasUnresolvedThresholdViolations(IMetricDescriptor descriptor);

    /**
     * Unlike the unresolved check above, this check and the issue lookup below are scoped to a
     * parent named element.
     */
    boolean hasThresholdViolations(IMetricDescriptor descriptor, NamedElement parent);

    NamedElementIssue getThresholdViolationIssue(IMetricDescriptor descriptor, NamedElement parent);
}

/*
 * Lists the scopes a metric can apply to (system, module or none) and derives each constant's
 * standard and presentation names from its constant name. It also recovers the scope from a
 * metric's presentation name by checking its trailing suffix.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

public enum MetricScope implements IStandardEnumeration
{
    SYSTEM, MODULE, NONE;

    @Override
    public String getStandardName()
    {
        return StringUtility.convertConstantNameToStandardName(name());
    }

    @Override
    public String getPresentationName()
    {
        return StringUtility.convertConstantNameToPresentationName(name());
    }

    public static MetricScope extractFromMetricPresentationName(String metricPresentationName)
    {
        assert metricPresentationName != null && metricPresentationName.length() > 0 : "Parameter 'metricPresentationName' of method 'extractFromMetricPresentationName' must not be empty";

        // Only the exact, case-sensitive suffix matches, so "Size (system)" falls through to NONE.
        if (metricPresentationName.endsWith("(System)"))
        {
            return MetricScope.SYSTEM;
        }
        if (metricPresentationName.endsWith("(Module)"))
        {
            return MetricScope.MODULE;
        }

        // Any name without either suffix, such as "Lines of Code", yields NONE rather than null.
        return MetricScope.NONE;
    }
}

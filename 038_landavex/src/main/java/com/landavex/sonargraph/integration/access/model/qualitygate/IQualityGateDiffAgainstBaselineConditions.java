/*
 * Exposes the conditions compared against a baseline, typed as general gate elements, along with
 * their exclude filters.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

import java.util.List;

public interface IQualityGateDiffAgainstBaselineConditions
{
    public List<IQualityGateElement> getDiffConditions();

    public List<IQualityGateExcludeFilter> getExcludeFilters();
}

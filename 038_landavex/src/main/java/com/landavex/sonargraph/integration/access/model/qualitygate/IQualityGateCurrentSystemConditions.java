/*
 * Exposes the issue conditions applied to the current system, together with the exclude filters
 * that go with them.
 */
package com.landavex.sonargraph.integration.access.model.qualitygate;

import java.util.List;

public interface IQualityGateCurrentSystemConditions
{
    public List<IQualityGateIssueCondition> getCurrentSystemConditions();

    public List<IQualityGateExcludeFilter> getExcludeFilters();
}

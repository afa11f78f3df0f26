/*
 * Command handler that supplies the wizard for adding a metric-based condition to a group of
 * baseline conditions, built on the same generic base as the other condition handlers.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;

import java.util.Set;

public final class CreateBaselineMetricConditionCommandHandler
        extends AbstractQualityGateConditionCommandHandler<BaselineMetricConditionWizard, DiffAgainstBaselineConditions>
{
    public CreateBaselineMetricConditionCommandHandler()
    {
        // The class token tells the base class which condition group this handler works on.
        super(DiffAgainstBaselineConditions.class);
    }

    @Override
    protected BaselineMetricConditionWizard createWizard(IQualityGateProvider qualityGateProvider, Set<IIssueId> issueIds,
            Set<IMetricDescriptor> metricDescriptors)
    {
        // Passes on the provider, issue IDs and metric descriptors without checking them.
        return new BaselineMetricConditionWizard(qualityGateProvider, issueIds, metricDescriptors);
    }
}

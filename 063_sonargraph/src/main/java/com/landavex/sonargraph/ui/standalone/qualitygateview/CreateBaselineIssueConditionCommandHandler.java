/*
 * Command handler that supplies the wizard for adding an issue-based condition to a group of
 * baseline conditions. The base class receives the DiffAgainstBaselineConditions class and calls
 * createWizard with the available issue IDs and metric descriptors.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.DiffAgainstBaselineConditions;

import java.util.Set;

public final class CreateBaselineIssueConditionCommandHandler
        extends AbstractQualityGateConditionCommandHandler<BaselineIssueConditionWizard, DiffAgainstBaselineConditions>
{
    public CreateBaselineIssueConditionCommandHandler()
    {
        // The class token tells the base class which condition group this handler works on.
        super(DiffAgainstBaselineConditions.class);
    }

    @Override
    protected BaselineIssueConditionWizard createWizard(IQualityGateProvider qualityGateProvider, Set<IIssueId> issueIds,
            Set<IMetricDescriptor> metricDescriptors)
    {
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'createWizard' must not be null";
        // The wizard receives every issue ID and metric descriptor it is given; any choosing among
        // them happens inside the wizard.
        return new BaselineIssueConditionWizard(qualityGateProvider, issueIds, metricDescriptors);
    }
}

/*
 * Command handler that supplies the wizard for adding a condition to the current-system conditions
 * of a quality gate. The base class is given the CurrentSystemConditions class and calls
 * createWizard with the available issue IDs and metric descriptors.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.system.IQualityGateProvider;
import com.landavex.sonargraph.core.model.system.qualitygate.CurrentSystemConditions;

import java.util.Set;

public final class CreateCurrentConditionCommandHandler extends AbstractQualityGateConditionCommandHandler<CurrentConditionWizard, CurrentSystemConditions>
{
    public CreateCurrentConditionCommandHandler()
    {
        // The class token tells the base class which condition group this handler works on.
        super(CurrentSystemConditions.class);
    }

    @Override
    public CurrentConditionWizard createWizard(IQualityGateProvider qualityGateProvider, Set<IIssueId> issueIds,
            Set<IMetricDescriptor> metricDescriptors)
    {
        assert qualityGateProvider != null : "Parameter 'qualityGateProvider' of method 'createWizard' must not be null";
        final CurrentConditionWizard wizard = new CurrentConditionWizard(qualityGateProvider, issueIds, metricDescriptors);
        return wizard;
    }
}

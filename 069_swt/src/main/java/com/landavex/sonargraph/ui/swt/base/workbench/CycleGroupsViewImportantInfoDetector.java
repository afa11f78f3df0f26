/*
 * Reports whether the cycle groups view has something worth flagging. The result is true only when
 * a software system exists, its model is loaded, and the current model holds unresolved issues of
 * the cycle group category.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.ui.swt.common.IImportantInformationDetector;

public final class CycleGroupsViewImportantInfoDetector implements IImportantInformationDetector
{
    @Override
    public final boolean hasImportantInformation(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'hasImportantInformation' must not be null";

        // Any other case, such as no system or a model that is not yet loaded, gives false without
        // touching the current model.
        if (provider.hasSoftwareSystem())
        {
            final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
            if (softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED)
            {
                return softwareSystem.getCurrentModel().hasUnresolvedIssues(IssueCategory.CYCLE_GROUP);
            }
        }
        return false;
    }

}

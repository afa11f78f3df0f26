/*
 * Reports whether the duplicate-code view has information worth flagging. It returns true only
 * when the provider has a software system, that system is in the MODEL_LOADED state, and its
 * current model has unresolved issues of the DUPLICATE_CODE category; every other case returns
 * false.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.ui.swt.common.IImportantInformationDetector;

public final class DuplicateCodeBlocksViewImportantInfoDetector implements IImportantInformationDetector
{

    @Override
    public final boolean hasImportantInformation(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'hasImportantInformation' must not be null";
        if (provider.hasSoftwareSystem())
        {
            final SoftwareSystem softwareSystem = provider.getSoftwareSystem();
            // Any state other than MODEL_LOADED falls through to false, so a system that is still
            // loading reports nothing and its model is never queried.
            if (softwareSystem.getState() == SoftwareSystemState.MODEL_LOADED)
            {
                return softwareSystem.getCurrentModel().hasUnresolvedIssues(IssueCategory.DUPLICATE_CODE);
            }
        }

        return false;
    }
}

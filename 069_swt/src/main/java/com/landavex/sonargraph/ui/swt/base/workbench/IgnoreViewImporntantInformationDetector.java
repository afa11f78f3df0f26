/*
 * Reports important information for the ignore view when a loaded model holds an ignore definition
 * that matches no element.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.ui.swt.common.IImportantInformationDetector;

import java.util.List;

public final class IgnoreViewImporntantInformationDetector implements IImportantInformationDetector
{
    @Override
    public final boolean hasImportantInformation(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'hasImportantInformation' must not be null";

        // Without a software system, or before its model is loaded, there is nothing to check and
        // false is returned.
        if (provider.hasSoftwareSystem() && provider.getSoftwareSystem().getState() == SoftwareSystemState.MODEL_LOADED)
        {
            final List<IgnoreDefinition> ignoreResolutions = provider.getSoftwareSystem().getCurrentModel()
                    .getResolutions(IgnoreDefinition.class);
            for (IgnoreDefinition nextIgnoreDefinition : ignoreResolutions)
            {
                // The scan stops at the first definition with zero matches, so the list is read
                // only up to that entry.
                if (nextIgnoreDefinition.getMatchingElementsCount() == 0)
                {
                    return true; // There is at least one entry that does not match anything.
                }
            }
        }
        return false;
    }
}

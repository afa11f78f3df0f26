/*
 * Flags the issues view as holding important information when unresolved, non-excluded,
 * non-preview issues exist in the installation or in the software system.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.ui.swt.common.IImportantInformationDetector;

public final class IssuesViewImportantInformationDetector implements IImportantInformationDetector
{
    @Override
    public boolean hasImportantInformation(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'controller' of method 'hasImportantInformation' must not be null";

        // The installation model is checked first and does not need an open software system.
        if (provider.getInstallation().getCurrentModel().nonExcludedNonPreviewIssuesWithoutResolutionsExist())
        {
            return true;
        }
        // The system model is only consulted once a software system is present.
        if (provider.hasSoftwareSystem())
        {
            return provider.getSoftwareSystem().getCurrentModel().nonExcludedNonPreviewIssuesWithoutResolutionsExist();
        }
        return false;
    }
}

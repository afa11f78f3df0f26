/*
 * Reports important information for the tasks view when a software system exists, has its model
 * loaded and its current model holds at least one TaskDefinition resolution. Otherwise it reports
 * false, and the model is never touched before it is loaded.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.resolution.TaskDefinition;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystemState;
import com.landavex.sonargraph.ui.swt.common.IImportantInformationDetector;

public final class TasksViewImportantInfoDetector implements IImportantInformationDetector
{
    @Override
    public final boolean hasImportantInformation(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'hasImportantInformation' must not be null";

        if (provider.hasSoftwareSystem() && provider.getSoftwareSystem().getState() == SoftwareSystemState.MODEL_LOADED)
        {
            return !provider.getSoftwareSystem().getCurrentModel().getResolutions(TaskDefinition.class).isEmpty();
        }
        return false;
    }
}

/*
 * Refresh contract for extensions in two steps. prepareRefresh inspects the changes a
 * ModifiableFileDeltaDetector finds, with a flag saying whether this is a Git refresh, and writes
 * its findings into a PrepareRefreshResult. refreshFiles then processes a ModifiableFileDelta and
 * reports problems to an OperationResult.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.ModifiableFileDelta;
import com.landavex.sonargraph.core.model.path.ModifiableFileDeltaDetector;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;

import java.util.EnumSet;

public interface SystemRefreshExtension extends IExtension
{
    /**
     *  Check if refresh has to happen for language specific files.
     */
    public void prepareRefresh(ModifiableFileDeltaDetector deltaDetector, boolean isGitRefresh, PrepareRefreshResult result);

    /**
     *  Refresh the files of the given delta.
     */
    public void refreshFiles(IWorkerContext workerContext, ModifiableFileDelta delta, EnumSet<Modification> modification, OperationResult result);
}

/*
 * Extends the Visual Studio installations provider with an operation that replaces its known
 * locations with newly detected ones. The update runs under a worker context and reports its
 * outcome as an OperationResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.windows.VisualStudioInstallationsDetector;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IVisualStudioInstallationsProvider;

import java.util.List;

public interface IVisualStudioInstallationsExtension extends IVisualStudioInstallationsProvider
{
    /**
     * Regular and preview installation locations are passed as two separate lists.
     */
    public OperationResult updateLocations(IWorkerContext context, List<VisualStudioInstallationsDetector.Location> virtualCStudioLocations,
            List<VisualStudioInstallationsDetector.Location> virtualCStudioPreviewLocations);
}

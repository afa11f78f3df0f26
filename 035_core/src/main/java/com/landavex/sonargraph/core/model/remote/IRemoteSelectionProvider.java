/*
 * Declares an extension that reports whether a remote selection exists and whether a server runs,
 * and supplies loaded and default remote configurations.
 */
package com.landavex.sonargraph.core.model.remote;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.model.element.IExtension;

public interface IRemoteSelectionProvider extends IExtension
{
    boolean hasRemoteSelection();

    boolean isServerRunning();

    OperationResultWithOutcome<RemoteConfiguration> getConfiguration();

    RemoteConfiguration getDefaultConfiguration();
}

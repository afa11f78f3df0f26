/*
 * Declares an extension that reports remote listening, selection and server state, supplies
 * current and default remote configurations, and accepts remote selection data tagged with a
 * protocol version and encryption token.
 */
package com.landavex.sonargraph.core.model.remoting;

import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Version;

import java.util.List;

public interface IRemoteSelectionProvider extends IExtension
{
    boolean isRemoteListening();

    boolean hasRemoteSelection();

    boolean isServerRunning();

    /**
     * Wrapped in a result with an outcome, so reading the configuration can report failure, unlike
     * the default configuration, which is returned directly.
     */
    OperationResultWithOutcome<RemoteConfiguration> getConfiguration();

    RemoteConfiguration getDefaultConfiguration();

    OperationResult handleSelection(Version protocolVersion, String encryptionToken, List<RemoteSelectionData> remotePaths);
}

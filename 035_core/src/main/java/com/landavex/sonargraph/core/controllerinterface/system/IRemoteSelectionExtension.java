/*
 * Extends the remote selection provider with starting and stopping a server, sending selection
 * requests and updating the remote configuration. It also supplies a default port per
 * SonargraphProduct and determines which elements to select.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.core.model.remoting.RemoteConfiguration;
import com.landavex.sonargraph.core.model.remoting.SelectionData;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;

import java.util.List;

public interface IRemoteSelectionExtension extends IRemoteSelectionProvider
{
    /**
     * The outcome pairs a list of SelectionData with a list of strings, both delivered in one
     * result.
     */
    OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> determineElementsToSelect(IWorkerContext context);

    int getDefaultPort(SonargraphProduct product);

    OperationResult startServer();

    OperationResult stopServer();

    /**
     * The single-element variant names the remote port explicitly. sendSelectionRequest takes a
     * list and no port.
     */
    OperationResult sendSingleSelectionRequest(NamedElement elementToSelect, int remotePort);

    OperationResult sendSelectionRequest(List<NamedElement> elementsToSelect);

    OperationResult updateConfiguration(RemoteConfiguration newConfiguration);
}

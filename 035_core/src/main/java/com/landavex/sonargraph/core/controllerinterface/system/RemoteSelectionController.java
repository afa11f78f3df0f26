/*
 * Declares control of a remote selection session: fetching selection data, querying a selection
 * limit that depends on the product, starting and stopping the session, selecting one or several
 * elements, and applying a remote configuration.
 */
package com.landavex.sonargraph.core.controllerinterface.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.core.model.common.SonargraphProduct;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.remoting.IRemoteSelectionProvider;
import com.landavex.sonargraph.core.model.remoting.RemoteConfiguration;
import com.landavex.sonargraph.core.model.remoting.SelectionData;

import java.util.List;

public interface RemoteSelectionController extends IRemoteSelectionProvider
{
    /**
     * The outcome pairs a list of SelectionData with a list of strings.
     */
    OperationResultWithOutcome<StrictPair<List<SelectionData>, List<String>>> getSelectionData(IWorkerContext context);

    /**
     * The limit is looked up per SonargraphProduct, passed here under the name sonargraphLicense.
     */
    int getSelectionLimit(SonargraphProduct sonargraphLicense);

    OperationResult startRemoteSession();

    OperationResult stopRemoteSession();

    /**
     * Selects one element at the given int index; selectElements below takes a whole list instead.
     */
    OperationResult selectElement(NamedElement element, int index);

    OperationResult selectElements(List<NamedElement> elements);

    OperationResult applyRemoteConfiguration(RemoteConfiguration config);
}

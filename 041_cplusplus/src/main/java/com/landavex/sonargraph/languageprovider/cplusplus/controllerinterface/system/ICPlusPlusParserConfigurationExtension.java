/*
 * Adds one setter to the parser configuration provider; it returns nothing, so the caller passes
 * in the OperationResult that receives its status.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.system;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.ICPlusPlusParserConfigurationProvider;

public interface ICPlusPlusParserConfigurationExtension extends ICPlusPlusParserConfigurationProvider
{
    void configureParser(OperationResult result, int lookAheadLimit, int stackSize, boolean treatDisconnectedChainsAsErrors);
}

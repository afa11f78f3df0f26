/*
 * Defines the C++ refresh option, whose single constant EXECUTE_PREPROCESSOR_ONLY can be used
 * wherever the provider's IRefreshOption type is expected.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public enum CPlusPlusRefreshOption implements ISoftwareSystemProvider.IRefreshOption
{
    EXECUTE_PREPROCESSOR_ONLY,
}

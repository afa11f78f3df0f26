/*
 * Declares a C++ language provider whose compiler integration can be switched on or off.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.model.system.ILanguageProvider;

public interface CPlusPlusLanguageProviderExtension extends ILanguageProvider
{
    public void setCompilerIntegrationEnabled(boolean enabled);
}

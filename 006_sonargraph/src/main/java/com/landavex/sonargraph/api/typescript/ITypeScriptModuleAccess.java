/*
 * Marks module access as TypeScript's; adds nothing to IModuleAccess.
 */
package com.landavex.sonargraph.api.typescript;

import com.landavex.sonargraph.api.IModuleAccess;

public interface ITypeScriptModuleAccess extends IModuleAccess
{
}

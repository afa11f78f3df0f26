/*
 * Marks external access as TypeScript's; adds nothing to IExternalAccess.
 */
package com.landavex.sonargraph.api.typescript;

import com.landavex.sonargraph.api.IExternalAccess;

public interface ITypeScriptExternalAccess extends IExternalAccess
{
}

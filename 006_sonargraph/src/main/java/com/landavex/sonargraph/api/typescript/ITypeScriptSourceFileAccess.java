/*
 * Marks source file access as TypeScript's; adds nothing to ISourceFileAccess.
 */
package com.landavex.sonargraph.api.typescript;

import com.landavex.sonargraph.api.ISourceFileAccess;

public interface ITypeScriptSourceFileAccess extends ISourceFileAccess
{
}

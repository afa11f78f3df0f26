/*
 * Exposes the name of a script through its single accessor.
 */
package com.landavex.sonargraph.api;

public interface IScriptAccess
{
    String getName();
}

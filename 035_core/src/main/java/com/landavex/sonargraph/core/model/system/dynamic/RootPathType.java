/*
 * Kinds of module root path. ModuleInfo filters and prints its roots by these two values.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

public enum RootPathType
{
    STANDARD, NON_STANDARD
}

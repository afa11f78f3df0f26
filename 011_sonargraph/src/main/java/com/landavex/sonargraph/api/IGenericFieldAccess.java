/*
 * Field access that also reports whether the field is static or private.
 */
package com.landavex.sonargraph.api;

public interface IGenericFieldAccess extends IFieldAccess
{
    boolean isStatic();
    boolean isPrivate();
}

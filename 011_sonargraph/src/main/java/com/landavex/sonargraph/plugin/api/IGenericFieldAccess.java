package com.landavex.sonargraph.plugin.api;

/**
 * Provides access to a generic field of the software system.
 */
public interface IGenericFieldAccess extends IFieldAccess
{
    /**
     * @return true if the field is static.
     */
    boolean isStatic();

    /**
     * @return true if the field is private accessible.
     */
    boolean isPrivate();
}

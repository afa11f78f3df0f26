package com.landavex.sonargraph.api.model;

/**
 * Field variant that also exposes the static and private modifiers.
 */
public interface IGenericFieldAccess extends IFieldAccess
{
    /**
     * @return true, if this field is declared as 'static'
     */
    boolean isStatic();

    /**
     * @return true, if this field is declared as 'private'
     */
    boolean isPrivate();

}

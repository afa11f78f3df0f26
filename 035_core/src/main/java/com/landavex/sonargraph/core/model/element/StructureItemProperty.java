/*
 * Properties that a structure item can have, as a plain enum without data.
 */
package com.landavex.sonargraph.core.model.element;

public enum StructureItemProperty
{
    OPTIONAL,
    ALLOWS_FLAT,
    INCLUDED_IN_ARCHITECTURE,
    IS_INTERNAL_COMPONENT,
    IS_EXTERNAL_COMPONENT;
}

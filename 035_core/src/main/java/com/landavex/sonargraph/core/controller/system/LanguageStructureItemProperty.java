package com.landavex.sonargraph.core.controller.system;

/** Properties a structure item type can have.
 *
 */
public enum LanguageStructureItemProperty
{
    /**
     * Items keep these in an EnumSet, and each accessor tests membership.
     */
    RECURSIVE,
    OPTIONAL,
    ALLOWS_FLAT,
    INCLUDED_IN_ARCHITECTURE
}

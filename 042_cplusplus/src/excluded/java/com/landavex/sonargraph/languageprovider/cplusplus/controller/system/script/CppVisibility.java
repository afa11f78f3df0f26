/*
 * Script-side enum with one constant for each of the three CppAccessSpecifier values; map
 * translates a model specifier by a linear identity search.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;

/* Visibility of a C++ method or variable. */
public enum CppVisibility
{
    PUBLIC(CppAccessSpecifier.PUBLIC),
    PROTECTED(CppAccessSpecifier.PROTECTED),
    PRIVATE(CppAccessSpecifier.PRIVATE);

    private final CppAccessSpecifier m_spec;

    private CppVisibility(CppAccessSpecifier spec)
    {
        m_spec = spec;
    }

    /**
     * Reference comparison works because each enum constant is a single instance. A null or
     * unmatched specifier trips an assertion when assertions are enabled; with them disabled, null
     * is returned.
     */
    static CppVisibility map(CppAccessSpecifier spec)
    {
        assert spec != null : "Parameter 'spec' of method 'map' must not be null";

        for (final CppVisibility visibility : CppVisibility.values())
        {
            if (visibility.m_spec == spec)
            {
                return visibility;
            }
        }
        assert false : "Invalid enum item input: " + spec.getStandardName();
        return null;
    }
}

/*
 * Maps the model's CppAccessSpecifier to three API visibilities, each constant holding its
 * specifier. CppVariableAccess uses map for member variables.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;

public enum CppVisibility
{
    PUBLIC(CppAccessSpecifier.PUBLIC), PROTECTED(CppAccessSpecifier.PROTECTED), PRIVATE(CppAccessSpecifier.PRIVATE);

    private final CppAccessSpecifier m_spec;

    private CppVisibility(CppAccessSpecifier spec)
    {
        m_spec = spec;
    }

    @SuppressWarnings("nls")
    static CppVisibility map(CppAccessSpecifier spec)
    {
        assert spec != null : "Parameter 'spec' of method 'map' must not be null";

        for (CppVisibility visibility : values())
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

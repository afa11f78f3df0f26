/*
 * Publishes C# access levels to scripts as an enum, with each constant bound one-to-one to a model
 * CSharpAccessSpecifier. map converts a model specifier back by scanning values() in declaration
 * order and comparing by identity.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpAccessSpecifier;

public enum CSharpVisibility
{
    PRIVATE(CSharpAccessSpecifier.PRIVATE), INTERNAL(CSharpAccessSpecifier.INTERNAL),
    PROTECTED(CSharpAccessSpecifier.PROTECTED), PROTECTED_INTERNAL(CSharpAccessSpecifier.PROTECTED_INTERNAL),
    PUBLIC(CSharpAccessSpecifier.PUBLIC);

    final CSharpAccessSpecifier m_accessSpecifier;

    private CSharpVisibility(final CSharpAccessSpecifier accessSpecifier)
    {
        assert accessSpecifier != null : "Parameter 'accessSpecifier' of method 'CSharpVisibility' must not be null";

        m_accessSpecifier = accessSpecifier;
    }

    static CSharpVisibility map(final CSharpAccessSpecifier spec)
    {
        assert spec != null : "Parameter 'spec' of method 'map' must not be null";

        for (final CSharpVisibility visibility : values())
        {
            if (visibility.m_accessSpecifier == spec)
            {
                return visibility;
            }
        }
        // Reached only when no constant holds the given specifier. With assertions enabled this
        // throws AssertionError; otherwise map returns null to its caller.
        assert false : "Invalid enum item input: " + spec.getStandardName();
        return null;
    }
}

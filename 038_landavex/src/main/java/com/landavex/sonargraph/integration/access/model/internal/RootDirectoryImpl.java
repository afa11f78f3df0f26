/*
 * Represents a root directory as a named element with an extra display kind.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IRootDirectory;

public final class RootDirectoryImpl extends NamedElementImpl implements IRootDirectory
{
    private final String m_presentationKind;

    public RootDirectoryImpl(final String kind, final String presentationKind, final String imageResourceName, final String name,
            final String presentationName, final String fqName)
    {
        super(kind, imageResourceName, name, presentationName, fqName);
        // A null presentation kind falls back to the kind, so the two then match.
        m_presentationKind = presentationKind != null ? presentationKind : kind;
    }

    @Override
    public String getPresentationKind()
    {
        return m_presentationKind;
    }
}

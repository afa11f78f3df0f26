/*
 * Script view of a C# property, built on the field access. It adds modifier flags, indexer and
 * accessor checks, and separate read and write visibility. Modifier flags are read through a cast
 * to CSharpProgrammingElement, and property-specific queries go through getProperty, which casts
 * the same wrapped element.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;

public final class CSharpPropertyAccess extends CSharpFieldAccess
{
    public CSharpPropertyAccess(final CSharpProperty element)
    {
        super(element);
    }

    public boolean isSealed()
    {
        return ((CSharpProgrammingElement) m_element).isSealed();
    }

    public boolean isAbstract()
    {
        return ((CSharpProgrammingElement) m_element).isAbstract();
    }

    public boolean isOverride()
    {
        return ((CSharpProgrammingElement) m_element).isOverride();
    }

    public boolean isNew()
    {
        return ((CSharpProgrammingElement) m_element).isNew();
    }

    public boolean isIndexer()
    {
        return getProperty().isIndexer();
    }

    private CSharpProperty getProperty()
    {
        return (CSharpProperty) m_element;
    }

    public boolean hasGetter()
    {
        return getProperty().hasGetter();
    }

    public boolean hasSetter()
    {
        return getProperty().hasSetter();
    }

    /**
     * Read visibility is the inherited declared access, while write visibility is mapped from the
     * property's own write specifier, so the two can differ.
     */
    public CSharpVisibility getReadAccess()
    {
        return getAccess();
    }

    public CSharpVisibility getWriteAccess()
    {
        return CSharpVisibility.map(getProperty().getWriteAccessSpecifier());
    }
}

/*
 * Named model element holding one author name, which also serves as its short name. The name is
 * written under the "name" key after the superclass attributes, and it is read back in the same
 * order.
 */
package com.landavex.sonargraph.core.model.author;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.foundation.persistence.IObjectReader;
import com.landavex.sonargraph.foundation.persistence.IObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;

import java.io.IOException;

/**
 * An author of commits, kept as a child of the SCM analyzer result and shared by all source files
 * the author changed.
 */
public final class Author extends NamedElement
{
    private static final String NAME = "name";

    private String m_name;

    /**
     * The name stays null until readAttributes runs, so getShortName returns null for an instance
     * built this way and not yet restored.
     */
    public Author(final NamedElement parent)
    {
        super(parent);
    }

    public Author(final NamedElement parent, final String name)
    {
        super(parent);
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Author' must not be empty";
        m_name = name;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public void writeAttributes(final IObjectWriter writer) throws IOException
    {
        super.writeAttributes(writer);
        // The order must match readAttributes: superclass attributes first, then the name under
        // the same NAME key.
        writer.writeString(NAME, m_name);
    }

    @Override
    public void readAttributes(final IObjectReader reader) throws IOException, RestoreException
    {
        super.readAttributes(reader);
        m_name = reader.readString(NAME);
    }
}

/*
 * Produces placeholder elements for types that are no longer modelled, so that their stored
 * records can still be read and discarded. Each factory holds a schema string whose characters
 * name, in order, the field types to consume. The elements it creates read those fields and drop
 * them, report an empty short name and decline to persist.
 */
package com.landavex.sonargraph.core.persistence.snapshot;

import com.landavex.sonargraph.core.model.element.IInvisibleElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;

import java.io.IOException;

final class ObsoleteElementFactory implements INamedElementFactory
{
    static ObsoleteElementFactory DEFAULT = new ObsoleteElementFactory("");

    private class ObsoleteElement extends NamedElementContainer implements IInvisibleElement
    {
        private ObsoleteElement(NamedElement parent)
        {
            super(parent);
        }

        @Override
        public String getShortName()
        {
            return "";
        }

        @Override
        public boolean persist(final ISnapshotProcessor.Mode mode)
        {
            return false;
        }

        @Override
        public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
        {
            // Example: schema "SS" reads two strings and ignores both. Only 'S' is handled; any
            // other character trips the assertion and is otherwise skipped without reading.
            for (int i = 0; i < m_schema.length(); i++)
            {
                char type = m_schema.charAt(i);

                switch (type)
                {
                case 'S':
                    reader.readString();
                    break;
                default:
                    assert false : "ObsoleteElement: Unexpected type " + type;
                }
            }
        }
    }

    private final String m_schema;

    public ObsoleteElementFactory(String schema)
    {
        m_schema = schema;
    }

    @Override
    public NamedElement create(final NamedElement parent)
    {
        return new ObsoleteElement(parent);
    }
}

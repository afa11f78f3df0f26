/*
 * Global using directive that also carries an alias name; it is never static, and the alias is
 * persisted after the fields written by GlobalUsingDirective.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class GlobalAlias extends GlobalUsingDirective
{
    private String m_alias;

    public GlobalAlias(NamedElement parent, String alias, String name)
    {
        super(parent, name, false);
        m_alias = alias;
    }

    /**
     * The parent-only constructor leaves the alias null until retrieve fills it.
     */
    public GlobalAlias(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getAlias()
    {
        return m_alias;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Written last, so retrieve must read it after the superclass has read its own fields.
        writer.writeString(m_alias);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_alias = reader.readString();
    }
}

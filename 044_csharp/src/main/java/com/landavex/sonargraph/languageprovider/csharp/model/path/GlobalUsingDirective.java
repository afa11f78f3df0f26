/*
 * Model element for a C# global using directive, holding the imported name, which serves as the
 * short name, and whether it is a static using; both are saved to and restored from snapshots.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.path;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public class GlobalUsingDirective extends NamedElement
{
    private String m_name;
    private boolean m_isStatic;

    /**
     * Leaves the name null and the static flag false until retrieve fills them.
     */
    public GlobalUsingDirective(NamedElement parent)
    {
        super(parent);
    }

    public GlobalUsingDirective(NamedElement parent, String name, boolean isStatic)
    {
        super(parent);
        m_name = name;
        m_isStatic = isStatic;
    }

    public String getAlias()
    {
        // Plain directives have no alias; GlobalAlias overrides this.
        return null;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    public boolean isStatic()
    {
        return m_isStatic;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Field order here must match retrieve: name first, then the static flag.
        writer.writeString(m_name);
        writer.writeBoolean(m_isStatic);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_name = reader.readString();
        m_isStatic = reader.readBoolean();
    }
}

/*
 * Adds a last-modified timestamp and a plain string to a module settings signature and persists
 * them after the base fields. store writes the long and then the string, and retrieve reads them
 * back in that same order, so the two methods must change together.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class ModuleSettingsSignatureWithTimestamp extends ModuleSettingsSignature
{
    /**
     * Stays 0 until setTimestamp or retrieve sets it; no constructor assigns it.
     */
    private long m_lastModified;
    private String m_plainString;

    public ModuleSettingsSignatureWithTimestamp(final NamedElement parent)
    {
        super(parent);
    }

    /**
     * Private, reached only through the three-argument constructor, so a signature string always
     * comes with a plain string.
     */
    private ModuleSettingsSignatureWithTimestamp(final NamedElement parent, final String signature)
    {
        super(parent, signature);
    }

    public ModuleSettingsSignatureWithTimestamp(final NamedElement parent, final String signature, final String plainString)
    {
        this(parent, signature);
        m_plainString = plainString;
    }

    public void setTimestamp(final long lastModified)
    {
        m_lastModified = lastModified;
    }

    public long getTimestamp()
    {
        return m_lastModified;
    }

    public String getPlainString()
    {
        return m_plainString;
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeLong(m_lastModified);
        writer.writeString(m_plainString);
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        m_lastModified = reader.readLong();
        m_plainString = reader.readString();
    }
}

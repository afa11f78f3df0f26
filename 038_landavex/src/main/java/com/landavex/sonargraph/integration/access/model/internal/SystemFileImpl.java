/*
 * Models a file of the analysed system as an element whose name and presentation name are both its
 * path, paired with a file type and a hash string.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.ISystemFile;
import com.landavex.sonargraph.integration.access.model.SystemFileType;

public final class SystemFileImpl extends ElementImpl implements ISystemFile
{
    private final SystemFileType m_type;
    private final String m_hash;

    public SystemFileImpl(final String path, final SystemFileType type, final String hash)
    {
        super(path, path);
        assert type != null : "Parameter 'type' of method 'SystemFileImpl' must not be null";
        m_type = type;
        // A null hash is stored as an empty string, so getHash never returns null.
        m_hash = hash != null ? hash : "";
    }

    @Override
    public String getPath()
    {
        // The constructor passes the path as the name, so the name is the path.
        return getName();
    }

    @Override
    public SystemFileType getType()
    {
        return m_type;
    }

    @Override
    public String getHash()
    {
        return m_hash;
    }
}

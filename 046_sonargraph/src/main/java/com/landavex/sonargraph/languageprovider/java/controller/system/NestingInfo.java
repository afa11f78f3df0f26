/*
 * Base of the nesting records: holds the root directory each record belongs to and bases equality
 * on it, while subclasses extend equals and hashCode with their own fields.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

abstract class NestingInfo
{
    private final RootDirectoryPath m_rootDirectoryPath;

    NestingInfo(RootDirectoryPath rootDirectoryPath)
    {
        assert rootDirectoryPath != null : "Parameter 'rootDirectoryPath' of method 'NestingInfo' must not be null";
        m_rootDirectoryPath = rootDirectoryPath;
    }

    final RootDirectoryPath getRootDirectoryPath()
    {
        return m_rootDirectoryPath;
    }

    @Override
    public int hashCode()
    {
        // Hashes the identifying path while equals delegates to RootDirectoryPath.equals, so equal
        // roots must share the same identifying path for hashed lookups to work.
        return m_rootDirectoryPath.getIdentifyingPath().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps different subclasses unequal even
        // when their root directory matches.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        NestingInfo other = (NestingInfo) obj;
        return m_rootDirectoryPath.equals(other.m_rootDirectoryPath);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder("### ");
        builder.append(getClass().getSimpleName()).append(" ###");
        builder.append("\n");
        builder.append("Root directory: ").append(m_rootDirectoryPath);
        return builder.toString();
    }

}

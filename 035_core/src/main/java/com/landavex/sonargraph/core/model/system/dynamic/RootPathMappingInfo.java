/*
 * Records how one root path is mapped: the root, a non-empty set of status flags, the owning
 * object, and an optional warning. The mapping counts as defined when the status set contains
 * ACTIVE.
 */
package com.landavex.sonargraph.core.model.system.dynamic;

import java.util.EnumSet;

public final class RootPathMappingInfo implements IInfoWithMappingStatus
{
    public enum MappingStatus
    {
        EXTERNAL, INTERNAL, ACTIVE, INACTIVE
    }

    private final RootPathInfo m_root;
    /**
     * Stored exactly as passed in, so later changes to the caller's set, or to the set returned by
     * getStatus, alter this mapping.
     */
    private final EnumSet<MappingStatus> m_status;
    private String m_warningMessage;
    private final Object m_parent;

    public RootPathMappingInfo(Object parent, RootPathInfo root, EnumSet<MappingStatus> status)
    {
        assert parent != null : "Parameter 'parent' of method 'RootPathMappingInfo' must not be null";
        assert root != null : "Parameter 'root' of method 'RootPathMappingInfo' must not be null";
        assert status != null && !status.isEmpty() : "Parameter 'status' of method 'RootPathMappingInfo' must not be empty";

        m_parent = parent;
        m_root = root;
        m_status = status;
    }

    public void setWarningMessage(String message)
    {
        assert message != null && message.length() > 0 : "Parameter 'message' of method 'setWarningMessage' must not be empty";

        m_warningMessage = message;
    }

    public String getWarningMessage()
    {
        // A warning that was never set reads as an empty string. setWarningMessage asserts
        // non-empty text, so with assertions enabled an empty result means no warning was set.
        return m_warningMessage == null ? "" : m_warningMessage;
    }

    public RootPathInfo getRoot()
    {
        return m_root;
    }

    public Object getParent()
    {
        return m_parent;
    }

    public EnumSet<MappingStatus> getStatus()
    {
        return m_status;
    }

    @Override
    public boolean isMappingDefined()
    {
        return m_status.contains(MappingStatus.ACTIVE);
    }
}

/*
 * Immutable pair returned by IJavaGlobalModel.addInternalType. It holds the type, which the
 * constructor asserts is non-null, and a flag telling whether it was a duplicate.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.base;

import com.landavex.sonargraph.languageprovider.java.model.programming.JavaType;

public final class InternalTypeCreationResult
{
    private final JavaType m_type;
    private final boolean m_isDuplicate;
    
    public InternalTypeCreationResult(JavaType type, boolean isDuplicate)
    {
        assert type != null : "Parameter 'type' of method 'InternalTypeCreationResult' must not be null";
        m_type = type;
        m_isDuplicate = isDuplicate;
    }
    
    public JavaType getType()
    {
        return m_type;
    }
    
    public boolean isDuplicate()
    {
        return m_isDuplicate;
    }
}

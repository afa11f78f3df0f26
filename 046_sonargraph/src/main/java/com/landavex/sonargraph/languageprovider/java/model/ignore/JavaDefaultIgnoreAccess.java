/*
 * Built-in ignore access holding type-level rules for java.lang.Object and java.lang.String, and
 * always reporting itself valid. Its own signature is fixed when it is built, while a second,
 * changeable signature records which ignore access is in use. Only that second value is written to
 * and read back from snapshots, and the debug output compares the two to tell whether the default
 * or a user defined ignore access is in use.
 */
package com.landavex.sonargraph.languageprovider.java.model.ignore;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.core.model.workspace.IWorkspaceSettingsElement;

import java.io.IOException;

public final class JavaDefaultIgnoreAccess extends JavaIgnoreAccess implements IWorkspaceSettingsElement
{
    private final String m_ownSignature;
    /**
     * Starts empty, so until a signature is set or retrieved the debug output reports a user
     * defined ignore access.
     */
    private String m_currentlyUsedIgnoreAccessSignature = ""; //$NON-NLS-1$

    public JavaDefaultIgnoreAccess(NamedElement parent)
    {
        super(parent);
        addChild(new IgnoreTypeAccess(this, null, null, "java.lang.Object")); //$NON-NLS-1$
        addChild(new IgnoreTypeAccess(this, null, null, "java.lang.String")); //$NON-NLS-1$

        // Computed after both children are added so the signature covers them; children added
        // later would not change this final value.
        m_ownSignature = createStringRepresentation();
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String getShortName()
    {
        return "Java Ignore Access [Default]"; //$NON-NLS-1$
    }

    public String getOwnSignature()
    {
        return m_ownSignature;
    }

    public String getCurrentlyUsedSignature()
    {
        return m_currentlyUsedIgnoreAccessSignature;
    }

    public boolean setCurrentlyUsedSignature(String signature)
    {
        assert signature != null : "Parameter 'signature' of method 'setCurrentlyUsedSignature' must not be null"; //$NON-NLS-1$
        // Returns true only when the value actually changes, so callers can tell a real change
        // from a repeated one.
        if (!signature.equals(m_currentlyUsedIgnoreAccessSignature))
        {
            m_currentlyUsedIgnoreAccessSignature = signature;
            return true;
        }

        return false;
    }

    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return true;
    }

    public boolean persistChildren(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        assert writer != null : "Parameter 'writer' of method 'store' must not be null"; //$NON-NLS-1$
        // Only the currently used signature is stored; retrieve must read exactly this one string
        // in the same order.
        writer.writeString(m_currentlyUsedIgnoreAccessSignature);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        assert reader != null : "Parameter 'reader' of method 'retrieve' must not be null"; //$NON-NLS-1$
        m_currentlyUsedIgnoreAccessSignature = reader.readString();
    }

    @Override
    public String getDebugInfo()
    {
        StringBuilder builder = new StringBuilder(super.getDebugInfo());
        builder.append("\n"); //$NON-NLS-1$
        builder.append("Own signature: ").append(m_ownSignature); //$NON-NLS-1$
        builder.append("\n"); //$NON-NLS-1$
        builder.append("Currently used signature: ").append(m_currentlyUsedIgnoreAccessSignature); //$NON-NLS-1$
        builder.append("\n"); //$NON-NLS-1$
        builder.append(m_ownSignature.equals(m_currentlyUsedIgnoreAccessSignature) ? "Using default ignore access" //$NON-NLS-1$
                : "Using user defined ignore access"); //$NON-NLS-1$

        return builder.toString();
    }
}

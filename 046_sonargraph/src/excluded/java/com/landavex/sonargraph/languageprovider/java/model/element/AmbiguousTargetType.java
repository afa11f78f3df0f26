/*
 * Records an issue for a type reference that matches several target types, and keeps that type's
 * fully qualified name through snapshots by writing it after the inherited state and reading it
 * back in the same order.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

/**
 * Issue is created if more than one matching target type is found, but it cannot be resolved unambiguously.
 */
public final class AmbiguousTargetType extends JavaIssue
{
    /**
     * Set by the constructor, or by retrieve on the no-argument path.
     */
    private String m_fqTypeName;

    // Do not remove! Used during retrieval
    public AmbiguousTargetType()
    {
    }

    public AmbiguousTargetType(NamedElement element, String fqTypeName)
    {
        // A null name yields an empty description; for example, "a.B" gives "Target type: a.B".
        super(element, fqTypeName != null ? "Target type: " + fqTypeName : "");
        assert fqTypeName != null && fqTypeName.length() > 0 : "Parameter 'fqTypeName' of method 'AmbiguousTargetType' must not be empty";
        m_fqTypeName = fqTypeName;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_fqTypeName);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_fqTypeName = reader.readString();
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.AMBIGUOUS_TARGET_TYPE;
    }
}

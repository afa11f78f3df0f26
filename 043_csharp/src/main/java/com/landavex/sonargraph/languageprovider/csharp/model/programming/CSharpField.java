/*
 * Models a C# field member with an optional constant signature that overrides the inherited type
 * checking signature when present. The constant signature is appended to the snapshot after the
 * inherited data. It is read back only from snapshots newer than version 1.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IField;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

public final class CSharpField extends CSharpMember implements IField
{
    /**
     * Null unless setConstSignature ran or a newer snapshot supplied it.
     */
    private String m_constSignature;

    public CSharpField(NamedElement parent)
    {
        super(parent);
    }

    public CSharpField(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    public interface IVisitor
    {
        void visitCSharpField(CSharpField csharpField);
    }

    public void setConstSignature(String constSignature)
    {
        m_constSignature = constSignature;
    }

    @Override
    public String getTypeCheckingSignature()
    {
        // A null constant signature falls back to the member's own type checking signature.
        return m_constSignature == null ? super.getTypeCheckingSignature() : m_constSignature;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Version 1 snapshots lack this string, so the field stays null for them.
        if (reader.getVersion() > 1)
        {
            m_constSignature = reader.readString();
        }
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_constSignature);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // IVisitor here does not extend INamedElementVisitor, so a visitor reaches
        // visitCSharpField only if it implements both.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpField(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

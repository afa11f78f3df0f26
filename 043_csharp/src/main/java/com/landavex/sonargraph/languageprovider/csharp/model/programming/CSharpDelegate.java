/*
 * Models a C# delegate type whose signature is taken from its Invoke method. addChild keeps
 * generic parameters as children and pulls the signature from an Invoke child. The signature is
 * stored after the inherited snapshot data and read back from the same position.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;

import java.io.IOException;

public class CSharpDelegate extends CSharpType implements IHasSignature
{
    /**
     * Null until set directly, taken from Invoke, or read from a snapshot.
     */
    private String m_signature;

    public CSharpDelegate(NamedElement parent)
    {
        super(parent);
    }

    public CSharpDelegate(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    @Override
    public String getSignature()
    {
        return m_signature;
    }

    @Override
    public void setSignature(String signature)
    {
        m_signature = signature;
    }

    @Override
    public TypeKind getKind()
    {
        return TypeKind.DELEGATE;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Read right after the inherited state, mirroring store.
        m_signature = reader.readString();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_signature);
    }

    @Override
    public void addChild(NamedElement child)
    {
        // Generic parameters are the only children attached to the delegate.
        if (child instanceof CSharpGenericParameter)
        {
            super.addChild(child);
        }
        else if (child.getShortName().equals("Invoke"))
        {
            // Only the signature of the Invoke method is kept, not the method itself
            final CSharpMethod method = (CSharpMethod) child;
            // The cast expects the Invoke child to be a CSharpMethod; children that are neither a
            // generic parameter nor named Invoke are dropped.
            m_signature = method.getSignature();
            assert m_signature != null;
        }
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the typed callback; others fall back to the inherited
        // dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpDelegate(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCSharpDelegate(CSharpDelegate csharpDelegate);
    }
}

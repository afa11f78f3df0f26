/*
 * Base for members of C# types. It holds a signature string that is written to the snapshot and
 * read back after the superclass data. Names are built from the parent: getName puts the parent's
 * name in front, and the presentation name drops that prefix when the parent is already shown. New
 * members get C# default access, which is private inside classes and structs and public elsewhere.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;

/**
 * PE members in the model
 */
public abstract class CSharpMember extends CSharpProgrammingElement implements IHasSignature
{
    /**
     * Null until setSignature or retrieve runs; while null, toString leaves it out.
     */
    private String m_signature;

    protected CSharpMember(NamedElement parent)
    {
        super(parent);
    }

    /**
     * Only this constructor applies the default access; the one-argument constructor sets no
     * access specifier.
     */
    protected CSharpMember(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);

        if (parent instanceof CSharpClass || parent instanceof CSharpStruct)
        {
            setAccessSpecifier(CSharpAccessSpecifier.PRIVATE);
        }
        else
        {
            setAccessSpecifier(CSharpAccessSpecifier.PUBLIC);
        }
    }

    public CSharpType getEnclosingType()
    {
        return getParent(CSharpType.class);
    }

    @Override
    public String getName()
    {
        // Example: a parent named N.C and a short name Run give N.C.Run. Subclasses that override
        // getShortName change this result too.
        return getParent().getName() + '.' + getShortName();
    }

    @Override
    public String getPresentationName(final boolean parentIsPresented)
    {
        if (parentIsPresented)
        {
            return getShortName();
        }
        // With the parent not shown, the parent's own presentation name is added in front of the
        // short name.
        return getParent().getPresentationName(false) + '.' + getShortName();
    }

    @Override
    public final boolean isMember()
    {
        return true;
    }

    @Override
    public void retrieve(final ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        // The signature is read after the superclass data, in the same order store writes it;
        // changing one without the other misreads snapshots.
        super.retrieve(reader);
        m_signature = reader.readString();
    }

    @Override
    public void store(final ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_signature);
    }

    @Override
    public String getSignature()
    {
        return m_signature;
    }

    /**
     * Currently returns the same string as getSignature.
     */
    public String getTypeCheckingSignature()
    {
        return m_signature;
    }

    @Override
    public void setSignature(final String signature)
    {
        m_signature = signature;
    }

    /**
     * This IVisitor does not extend INamedElementVisitor, so a visitor must implement both to
     * reach visitCSharpMember. Otherwise the superclass handles the visit.
     */
    @Override
    public void accept(final INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCSharpMember(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor
    {
        public void visitCSharpMember(final CSharpMember member);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());

        // A null signature adds no separator line.
        if (m_signature != null)
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append(m_signature);
        }
        return builder.toString();
    }
}

/*
 * Models a C# member that carries a signature string alongside the state inherited from its
 * programming-element base. The signature is written to and read from snapshots right after the
 * superclass data, and is also appended to debug output. parseSignature turns it into a list of
 * types. Names are qualified with the parent's name, and visitors that implement IVisitor get a
 * member-specific callback.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class CSharpMember extends CSharpProgrammingElement implements IHasSignature
{
    private String m_signature;

    public interface IVisitor
    {
        void visitCSharpMember(CSharpMember member);
    }

    protected CSharpMember(NamedElement parent)
    {
        super(parent);
    }

    protected CSharpMember(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    /**
     * Splits a signature of the form "(arg;arg):returnType" into the return type followed by the argument types.
     */
    protected List<String> parseSignature()
    {
        final String sig = getSignature();
        // Example: "(int;string):void" gives breakPos 11, so the return type is "void" and the
        // arguments are "int" and "string", returned as [void, int, string]. The signature must be
        // set before this is called.
        final int breakPos = sig.lastIndexOf("):");
        final String returnType = sig.substring(breakPos + 2);

        // A breakPos of 1 means the argument list "()" is empty; it is special-cased because
        // splitting "" would yield one empty argument.
        final String[] args = breakPos == 1 ? new String[0] : sig.substring(1, breakPos).split(";");
        final List<String> result = new ArrayList<>(args.length + 1);

        result.add(returnType);
        for (final String arg : args)
        {
            result.add(arg);
        }

        return result;
    }

    public CSharpType getEnclosingType()
    {
        return getParent(CSharpType.class);
    }

    /** {@inheritDoc} */
    @Override
    public String getName()
    {
        // The full name is built recursively from the parent's getName, so each enclosing level
        // adds its own prefix.
        return getParent().getName() + "." + getShortName();
    }

    public final boolean isMember()
    {
        return true;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // The read order must mirror store: superclass fields first, then the signature string.
        m_signature = reader.readString();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        writer.writeString(m_signature);
    }

    @Override
    public final String getSignature()
    {
        return m_signature;
    }

    public String getTypeCheckingSignature()
    {
        return m_signature;
    }

    @Override
    public void setSignature(String signature)
    {
        m_signature = signature;
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor is handled here, and the superclass dispatch is skipped.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpMember((this));
        }
        else
        {
            super.accept(visitor);
        }
    }

    @Override
    public String getDebugInfo()
    {
        // The signature goes on its own line, and only when one has been set.
        if (m_signature != null)
        {
            final StringBuilder builder = new StringBuilder(super.getDebugInfo());
            builder.append("\n");
            builder.append(m_signature);
            return builder.toString();
        }
        return super.getDebugInfo();
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        if (parentIsPresented)
        {
            return getShortName();
        }
        else
        {
            // Passing false makes each ancestor also prefix its own parent, building the fully
            // dotted path.
            return getParent().getPresentationName(false) + "." + getShortName();
        }
    }
}

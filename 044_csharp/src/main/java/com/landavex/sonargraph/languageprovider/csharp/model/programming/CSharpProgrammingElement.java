/*
 * Provides the shared base for C# model elements. It holds an access level stored as an enum
 * ordinal and a bit word of modifier flags that subclasses extend with their own bits. Generic
 * parameter lookup and owner resolution are passed up to the nearest C# ancestor element.
 * Attributes become HAS_ATTRIBUTE dependencies, one per attribute type fragment. Snapshots append
 * the access byte and the flag word after the inherited data, and subclasses append their own
 * fields after these.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.DependencyFactory;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameterResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;

import java.io.IOException;

public abstract class CSharpProgrammingElement extends ProgrammingElementWithChildren implements IGenericParameterResolver
{
    /**
     * Each flag is a distinct power of two in the shared m_flags word. The values double from 1
     * through 2048, then continue with 4096, 8192, 16384 and 32768, and FLAG_HIDDEN is 1048576.
     * Subclasses such as CSharpProperty place their own bits in the gap between 32768 and 1048576.
     */
    protected static final int FLAG_STATIC = 1;
    protected static final int FLAG_VOLATILE = 2;
    protected static final int FLAG_EXTENSION = 4;
    protected static final int FLAG_VIRTUAL = 8;
    protected static final int FLAG_SEALED = 16;
    protected static final int FLAG_ABSTRACT = 32;
    protected static final int FLAG_CONST = 64;
    protected static final int FLAG_NESTED = 128;
    protected static final int FLAG_INDEXER = 256;
    protected static final int FLAG_PARTIAL = 512;
    protected static final int FLAG_UNSAFE = 1024;
    protected static final int FLAG_READONLY = 2048;
    protected static final int FLAG_OVERRIDE = 2048 * 2;
    protected static final int FLAG_NEW = 2048 * 4;
    protected static final int FLAG_VARIABLE_PARAMETERS = 2048 * 8;
    protected static final int FLAG_ASYNC = 2048 * 16;
    protected static final int FLAG_HIDDEN = 256 * 1024 * 4;

    /**
     * Holds the ordinal of a CSharpAccessSpecifier. The initial 0 maps to the first enum constant
     * until setAccessSpecifier is called.
     */
    private byte m_accessSpecifier;
    protected int m_flags;

    protected CSharpProgrammingElement(final IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    protected CSharpProgrammingElement(NamedElement parent)
    {
        super(parent);
    }

    public String getSignature()
    {
        return null;
    }

    @Override
    public IGenericParameter getGenericParameterByName(String name)
    {
        // The lookup is passed to the nearest CSharpProgrammingElement ancestor, and from there
        // further up, until an ancestor overrides this method with an answer.
        final CSharpProgrammingElement parent = this.getParent(CSharpProgrammingElement.class);
        return parent.getGenericParameterByName(name);
    }

    @Override
    public IGenericParameter getGenericParameterAt(int index)
    {
        final CSharpProgrammingElement parent = this.getParent(CSharpProgrammingElement.class);
        return parent.getGenericParameterAt(index);
    }

    @Override
    public ProgrammingElement getOwner()
    {
        // The owner is likewise taken from the nearest CSharpProgrammingElement ancestor.
        final CSharpProgrammingElement parent = this.getParent(CSharpProgrammingElement.class);
        return parent.getOwner();
    }


    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Subclasses call this first and then append their own fields, and retrieve reads in the
        // same order. The byte and int here must therefore stay in this sequence.
        super.store(writer);
        writer.writeByte(m_accessSpecifier);
        writer.writeInt(m_flags);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        m_accessSpecifier = reader.readByte();
        m_flags = reader.readInt();
    }

    public CSharpAccessSpecifier getAccessSpecifier()
    {
        // Indexes values() by the stored ordinal, so reordering the enum would change what stored
        // snapshots mean.
        return CSharpAccessSpecifier.values()[m_accessSpecifier];
    }

    public void setAccessSpecifier(CSharpAccessSpecifier accessSpecifier)
    {
        m_accessSpecifier = (byte)accessSpecifier.ordinal();
    }

    public void addAttribute(final ILogicalType attr, int lineNumber)
    {
        assert attr != null;
        // Line numbers start at 1; zero or a negative value fails the assertion when assertions
        // are enabled.
        assert lineNumber > 0;

        // Adds one HAS_ATTRIBUTE dependency per type fragment of the attribute type, all at the
        // same line. An attribute type with no fragments adds nothing.
        for (ProgrammingElement e : attr.getTypeFragments())
        {
            final ParserDependency dep = DependencyFactory.addDependency(CSharpDependencyType.HAS_ATTRIBUTE, this, e, lineNumber);
            addDependency(dep);
        }
    }

    public boolean isStatic()
    {
        return (m_flags & FLAG_STATIC) != 0;
    }

    public void setStatic(boolean set)
    {
        setFlag(FLAG_STATIC, set);
    }

    public boolean isUnsafe()
    {
        return (m_flags & FLAG_UNSAFE) != 0;
    }

    public void setUnsafe(boolean set)
    {
        setFlag(FLAG_UNSAFE, set);
    }

    public final boolean isHidden()
    {
        return (m_flags & FLAG_HIDDEN) != 0;
    }

    public final void setHidden(boolean set)
    {
        setFlag(FLAG_HIDDEN, set);
    }

    public boolean isAsync()
    {
        return (m_flags & FLAG_ASYNC) != 0;
    }

    public void setAsync(boolean set)
    {
        setFlag(FLAG_ASYNC, set);
    }

    public boolean isVolatile()
    {
        return (m_flags & FLAG_VOLATILE) != 0;
    }

    public void setVolatile(boolean set)
    {
        setFlag(FLAG_VOLATILE, set);
    }

    public boolean isExtension()
    {
        return (m_flags & FLAG_EXTENSION) != 0;
    }

    public void setExtension(boolean set)
    {
        setFlag(FLAG_EXTENSION, set);
    }

    public boolean isVirtual()
    {
        return (m_flags & FLAG_VIRTUAL) != 0;
    }

    public void setVirtual(boolean set)
    {
        setFlag(FLAG_VIRTUAL, set);
    }

    public boolean isSealed()
    {
        return (m_flags & FLAG_SEALED) != 0;
    }

    public void setSealed(boolean set)
    {
        setFlag(FLAG_SEALED, set);
    }

    public boolean isAbstract()
    {
        return (m_flags & FLAG_ABSTRACT) != 0;
    }

    public void setAbstract(boolean set)
    {
        setFlag(FLAG_ABSTRACT, set);
    }

    public boolean isConst()
    {
        return (m_flags & FLAG_CONST) != 0;
    }

    public void setConst(boolean set)
    {
        setFlag(FLAG_CONST, set);
    }

    public boolean isOverride()
    {
        return (m_flags & FLAG_OVERRIDE) != 0;
    }

    public void setOverride(boolean set)
    {
        setFlag(FLAG_OVERRIDE, set);
    }

    public boolean isNew()
    {
        return (m_flags & FLAG_NEW) != 0;
    }

    public void setNew(boolean set)
    {
        setFlag(FLAG_NEW, set);
    }

    public boolean isReadonly()
    {
        return (m_flags & FLAG_READONLY) != 0;
    }

    public void setReadonly(boolean set)
    {
        setFlag(FLAG_READONLY, set);
    }

    protected boolean testFlag(int flag)
    {
        return (m_flags & flag) != 0;
    }

    protected void setFlag(int flag, boolean set)
    {
        // Setting ORs the bit in and clearing ANDs with its complement, so the other bits are
        // unchanged. With m_flags at 5, clearing FLAG_STATIC gives 4, and setting it again gives
        // 5.
        if (set)
        {
            m_flags |= flag;
        }
        else
        {
            m_flags &= ~flag;
        }
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor receive only visitCSharpProgrammingElement. Subclasses
        // such as CSharpType and CSharpProperty check their own visitor interface first and reach
        // this dispatch only through super.accept.
        if (visitor instanceof CSharpProgrammingElement.IVisitor)
        {
            ((CSharpProgrammingElement.IVisitor)visitor).visitCSharpProgrammingElement(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor
    {
        void visitCSharpProgrammingElement(CSharpProgrammingElement element);
    }
}

/*
 * Abstract base for C# code elements such as members and types. It packs the modifier keywords
 * into one int bit set and keeps the access level as a byte ordinal. Both values are written and
 * read after the superclass snapshot data. Generic parameter lookups are forwarded up the parent
 * chain. Attributes turn into HAS_ATTRIBUTE dependencies, one for each type fragment. Subclasses
 * add their own bits to m_flags through testFlag and setFlag, and they add their own visitor
 * callbacks.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpStructureItem;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.CSharpDependencyType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.dependency.DependencyFactory;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameterResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;

import java.io.IOException;

abstract public class CSharpProgrammingElement extends ProgrammingElementWithChildren implements IGenericParameterResolver
{
    /**
     * Each constant is one bit built by shifting the one before it: FLAG_STATIC is 1,
     * FLAG_VOLATILE 2, FLAG_EXTENSION 4, FLAG_VIRTUAL 8, and so on. FLAG_ASYNC ends at 1 << 14,
     * which is 16384. Subclass flags must use bits that none of these occupy.
     */
    protected static final int FLAG_STATIC = 1;
    protected static final int FLAG_VOLATILE = FLAG_STATIC << 1;
    protected static final int FLAG_EXTENSION = FLAG_VOLATILE << 1;
    protected static final int FLAG_VIRTUAL = FLAG_EXTENSION << 1;
    protected static final int FLAG_SEALED = FLAG_VIRTUAL << 1;
    protected static final int FLAG_ABSTRACT = FLAG_SEALED << 1;
    protected static final int FLAG_CONST = FLAG_ABSTRACT << 1;
    protected static final int FLAG_NESTED = FLAG_CONST << 1;
    protected static final int FLAG_INDEXER = FLAG_NESTED << 1;
    protected static final int FLAG_PARTIAL = FLAG_INDEXER << 1;
    protected static final int FLAG_READONLY = FLAG_PARTIAL << 2;
    protected static final int FLAG_OVERRIDE = FLAG_READONLY << 1;
    protected static final int FLAG_NEW = FLAG_OVERRIDE << 1;
    protected static final int FLAG_VARIABLE_PARAMETERS = FLAG_NEW << 1;
    protected static final int FLAG_ASYNC = FLAG_VARIABLE_PARAMETERS << 1;

    /**
     * Holds the ordinal of a CSharpAccessSpecifier. Until setAccessSpecifier runs, it is 0, which
     * maps to the enum's first constant.
     */
    private byte m_accessSpecifier;
    /**
     * Protected so that subclasses can define extra bits, as CSharpProperty does with bits 16 and
     * 17, and keep them in the same stored int.
     */
    protected int m_flags;

    protected CSharpProgrammingElement(IModelServiceProvider msp, NamedElement parent, String name)
    {
        super(msp, parent, name);
    }

    protected CSharpProgrammingElement(NamedElement parent)
    {
        super(parent);
    }

    /**
     * The base class has no signature. Subclasses that have one override this method.
     */
    public String getSignature()
    {
        return null;
    }

    @Override
    public ProgrammingElement getElement()
    {
        return this;
    }

    @Override
    public IGenericParameter getGenericParameterByName(String name)
    {
        // Looks up the nearest CSharpProgrammingElement ancestor and asks it. The lookup keeps
        // climbing through every ancestor that does not override this method, so some enclosing
        // element must have a real answer.
        return ((CSharpProgrammingElement) getParent(CSharpProgrammingElement.class)).getGenericParameterByName(name);
    }

    @Override
    public IGenericParameter getGenericParameterAt(int index)
    {
        return ((CSharpProgrammingElement) getParent(CSharpProgrammingElement.class)).getGenericParameterAt(index);
    }

    @Override
    public boolean isExternal()
    {
        // Externality is inherited from the parent, so a whole subtree follows the element at its
        // root.
        return getParent().isExternal();
    }

    public final IStructureItem getStructureItem()
    {
        return CSharpStructureItem.PROGRAMMING_ELEMENT;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // Writes the superclass data first, then one byte for access and one int for flags.
        // retrieve reads them back in exactly this order, so the two methods must change together
        // or older snapshots will be misread.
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
        // Indexes the enum by the stored ordinal. If the constants of CSharpAccessSpecifier are
        // reordered, stored snapshots will map to different access levels.
        return CSharpAccessSpecifier.values()[m_accessSpecifier];
    }

    public void setAccessSpecifier(CSharpAccessSpecifier accessSpecifier)
    {
        m_accessSpecifier = (byte) accessSpecifier.ordinal();
    }

    public void addAttribute(ILogicalType attr, int lineNumber)
    {
        // Requires a non-null attribute type and a line number of at least 1. One HAS_ATTRIBUTE
        // dependency is added for each type fragment of the attribute, so a type with three
        // fragments yields three dependencies, all at the same line.
        assert attr != null;
        assert lineNumber > 0;

        for (final ProgrammingElement e : attr.getTypeFragments())
        {
            final ParserDependency dep = DependencyFactory.addDependency(CSharpDependencyType.HAS_ATTRIBUTE, this, e, lineNumber);
            addDependency(dep);
        }
    }

    public boolean isStatic()
    {
        if ((m_flags & FLAG_STATIC) != 0)
        {
            return true;
        }
        return false;
    }

    public void setStatic(boolean set)
    {
        setFlag(FLAG_STATIC, set);
    }

    public boolean isAsync()
    {
        if ((m_flags & FLAG_ASYNC) != 0)
        {
            return true;
        }
        return false;
    }

    public void setAsync(boolean set)
    {
        setFlag(FLAG_ASYNC, set);
    }

    public boolean isVolatile()
    {
        if ((m_flags & FLAG_VOLATILE) != 0)
        {
            return true;
        }
        return false;
    }

    public void setVolatile(boolean set)
    {
        setFlag(FLAG_VOLATILE, set);
    }

    public boolean isExtension()
    {
        if ((m_flags & FLAG_EXTENSION) != 0)
        {
            return true;
        }
        return false;
    }

    public void setExtension(boolean set)
    {
        setFlag(FLAG_EXTENSION, set);
    }

    public boolean isVirtual()
    {
        if ((m_flags & FLAG_VIRTUAL) != 0)
        {
            return true;
        }
        return false;
    }

    public void setVirtual(boolean set)
    {
        setFlag(FLAG_VIRTUAL, set);
    }

    public boolean isSealed()
    {
        if ((m_flags & FLAG_SEALED) != 0)
        {
            return true;
        }
        return false;
    }

    public void setSealed(boolean set)
    {
        setFlag(FLAG_SEALED, set);
    }

    public boolean isAbstract()
    {
        if ((m_flags & FLAG_ABSTRACT) != 0)
        {
            return true;
        }
        return false;
    }

    public void setAbstract(boolean set)
    {
        setFlag(FLAG_ABSTRACT, set);
    }

    public boolean isConst()
    {
        if ((m_flags & FLAG_CONST) != 0)
        {
            return true;
        }
        return false;
    }

    public void setConst(boolean set)
    {
        setFlag(FLAG_CONST, set);
    }

    public boolean isOverride()
    {
        if ((m_flags & FLAG_OVERRIDE) != 0)
        {
            return true;
        }
        return false;
    }

    public void setOverride(boolean set)
    {
        setFlag(FLAG_OVERRIDE, set);
    }

    public boolean isNew()
    {
        if ((m_flags & FLAG_NEW) != 0)
        {
            return true;
        }
        return false;
    }

    public void setNew(boolean set)
    {
        setFlag(FLAG_NEW, set);
    }

    public boolean isReadonly()
    {
        if ((m_flags & FLAG_READONLY) != 0)
        {
            return true;
        }
        return false;
    }

    public void setReadonly(boolean set)
    {
        setFlag(FLAG_READONLY, set);
    }

    /**
     * True if any bit of the given mask is set in m_flags.
     */
    protected boolean testFlag(int flag)
    {
        if ((m_flags & flag) != 0)
        {
            return true;
        }
        return false;
    }

    protected void setFlag(int flag, boolean set)
    {
        // Only the bits in the mask change. For example, with m_flags at 5 (static plus
        // extension), setFlag(FLAG_STATIC, false) leaves 4.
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
        // IVisitor implementations receive visitCSharpProgrammingElement in place of the inherited
        // dispatch. Other visitors go on to the superclass.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCSharpProgrammingElement(this);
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

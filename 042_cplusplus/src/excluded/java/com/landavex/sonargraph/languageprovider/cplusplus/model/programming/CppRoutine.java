/*
 * Base for C++ routine elements. It keeps a signature, a parameter count and a short bit set of
 * flags (inline, virtual, final, pure virtual, static, deleted), and writes them to snapshots
 * after the superclass data. Display names are the full or short name plus a parameter signature,
 * which is printed from the signature on first use and cached. Metric getters return -1 here, and
 * CppRoutineDefinition replaces them with counted values. Links from a routine to its definitions
 * are outgoing DECLARES dependencies, kept by addDefinitionImp and clearInvalidDefinitionsImp,
 * while the public addDefinition and clearInvalidDefinitions only assert and return 0 at this
 * level.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElementWithChildren;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDeclaresDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignaturePrinter;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Common superclass of all C++ routines.
 */
public abstract class CppRoutine extends ProgrammingElementWithChildren implements ICacheable, ICppProgrammingElement
{
    /**
     * Each flag is a distinct power of two, so it owns one bit of m_booleanPropertyBits; an inline
     * virtual routine, for example, stores 1 | 2 = 3.
     */
    protected static final short INLINE_BIT = 1;
    protected static final short VIRTUAL_BIT = 2;
    protected static final short FINAL_BIT = 4;
    protected static final short PURE_VIRTUAL_BIT = 8;
    protected static final short STATIC_BIT = 16;
    protected static final short DELETED_BIT = 32;

    /**
     * Starts as UNDEFINED_ROUTINE, so a childless routine stays invalid until a valid signature is
     * set or read from a snapshot.
     */
    private CppSignature m_signature = CppSignature.UNDEFINED_ROUTINE;
    /**
     * Holds -1 until setNumberOfParameters or retrieve assigns a count.
     */
    private short m_numberOfParameters = -1;
    private short m_booleanPropertyBits = 0;
    /**
     * Cached output of CppSignaturePrinter for m_signature; null means not yet computed.
     */
    private String m_parameterSignature;

    protected CppRoutine(NamedElement parent)
    {
        super(parent);
    }

    protected CppRoutine(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    /* A routine without children is only valid if its signature is valid as well.
     */
    @Override
    public boolean isValid()
    {
        // With children present, only the superclass check decides; a childless routine also needs
        // a non-null signature that reports itself valid.
        if (!getChildren().isEmpty())
        {
            return super.isValid();
        }
        else
        {
            if (super.isValid() && m_signature != null && m_signature.isValid())
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public ProgrammingElement getElement()
    {
        return this;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Turns C++ scope separators into dots in the parent-relative presentation name, so a name
        // such as f(std::string) would become f(std.string).
        return getPresentationName(true).replace("::", ".");
    }

    public final boolean isMember()
    {
        return true;
    }

    @IntProperty
    public int getNumberOfStatements()
    {
        // -1 at this level; CppRoutineDefinition overrides each metric getter with accumulated
        // counts.
        return -1;
    }

    @IntProperty
    public int getCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getModifiedExtendedCyclomaticComplexity()
    {
        return -1;
    }

    @IntProperty
    public int getModifiedCyclomaticComplexity()
    {
        return -1;
    }

    protected boolean hasBooleanProperty(short bit)
    {
        // True if any bit of the mask is set; callers pass the single-bit constants above.
        if ((m_booleanPropertyBits & bit) != 0)
        {
            return true;
        }
        return false;
    }

    protected void setPropertyBit(short bit, boolean set)
    {
        // Setting ORs the bit in and clearing ANDs with its complement, leaving other flags
        // untouched; clearing VIRTUAL_BIT from 3 gives 3 & ~2 = 1.
        if (set)
        {
            m_booleanPropertyBits |= bit;
        }
        else
        {
            m_booleanPropertyBits &= ~bit;
        }
    }

    @Override
    public final boolean isInline()
    {
        return hasBooleanProperty(INLINE_BIT);
    }

    public void setInline(boolean isInline)
    {
        setPropertyBit(INLINE_BIT, isInline);
    }

    public void setStatic(boolean isStatic)
    {
        setPropertyBit(STATIC_BIT, isStatic);
    }

    @Override
    public boolean isStatic()
    {
        return hasBooleanProperty(STATIC_BIT);
    }

    public void setDeleted(boolean isDeleted)
    {
        setPropertyBit(DELETED_BIT, isDeleted);
    }

    public boolean isDeleted()
    {
        return hasBooleanProperty(DELETED_BIT);
    }

    public void setVirtual(boolean isVirtual)
    {
        setPropertyBit(VIRTUAL_BIT, isVirtual);
    }

    @Override
    public boolean isVirtual()
    {
        return hasBooleanProperty(VIRTUAL_BIT);
    }

    public void setFinal(boolean isFinal)
    {
        setPropertyBit(FINAL_BIT, isFinal);
    }

    @Override
    public boolean isFinal()
    {
        return hasBooleanProperty(FINAL_BIT);
    }

    public final CppSignature getSignature()
    {
        return m_signature;
    }

    public final void setSignature(CppSignature signature)
    {
        assert signature != null : "'signature' must not be null";

        /* Null parameter signature so that it is lazily computed on next access.
         * 'getParameterSignature' relies on 'm_signature' to be set.
         */
        m_parameterSignature = null;
        m_signature = signature;
    }

    public void setNumberOfParameters(int numberOfParameters)
    {

        // Checked only when assertions are enabled.
        assert numberOfParameters <= Short.MAX_VALUE : "number of parameters cannot be greater than " + Short.MAX_VALUE;

        // Stored as a short, which is also how store writes it to the snapshot.
        m_numberOfParameters = (short) numberOfParameters;
    }

    @IntProperty
    public int getNumberOfParameters()
    {
        return m_numberOfParameters;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Read order must mirror store: superclass data, signature, parameter count, flag bits.
        // Changing one side alone would misread every later field.
        m_signature = new CppSignature(reader);
        m_numberOfParameters = reader.readShort();
        m_booleanPropertyBits = reader.readShort();
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // Write order must match retrieve field for field.
        m_signature.store(writer);
        writer.writeShort(m_numberOfParameters);
        writer.writeShort(m_booleanPropertyBits);
    }

    @Override
    public String getName()
    {
        // The full name gets the printed parameter signature appended, or nothing if none is
        // available.
        return NameHelper.getFullName(this) + getParameterSignature();
    }

    private String getParameterSignature()
    {
        // Computed lazily from m_signature and kept until setSignature resets it; an empty string
        // is returned while no signature text exists.
        if (m_parameterSignature == null && m_signature != null)
        {
            m_parameterSignature = CppSignaturePrinter.print(m_signature, false);
        }

        return m_parameterSignature == null ? "" : m_parameterSignature;
    }

    @Override
    public String getPresentationName(boolean parentIsPresented)
    {
        // Without the parent shown, the full name is used. With it shown, the short name plus
        // parameters is used, so the parent's path is not repeated.
        if (!parentIsPresented)
        {
            return getName();
        }
        return getShortName() + getParameterSignature();
    }

    public CppRoutine getDefinition()
    {
        // A routine serves as its own definition unless a subclass overrides this.
        return this;
    }

    @Override
    public abstract boolean isDefinition();

    @Override
    public boolean isPureVirtual()
    {
        return hasBooleanProperty(PURE_VIRTUAL_BIT);
    }

    public void setPureVirtual(boolean set)
    {
        setPropertyBit(PURE_VIRTUAL_BIT, set);
    }

    @Override
    public final boolean isExternal()
    {
        return getParent().isExternal();
    }

    protected int clearInvalidDefinitionsImp()
    {
        int count = 0;
        // Keeps DECLARES links whose target is still valid and removes the others from their
        // source. It returns how many survive; with three links, one to an invalid definition, one
        // is removed and 2 is returned.
        final List<ParserDependency> dependencies = (List<ParserDependency>) (List) getOutgoingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES });
        for (ParserDependency dep : dependencies)
        {
            if (!dep.getTo().isValid())
            {
                dep.getFrom().removeDependency(dep);
            }
            else
            {
                ++count;
            }
        }
        return count;
    }

    /**
     * Must only be called on declarations.
     */
    public int clearInvalidDefinitions()
    {
        // Reaching this at this level is treated as a programming error when assertions are on; it
        // otherwise does nothing and returns 0.
        assert false : "should only be called on declarations";
        return 0;
    }

    protected int addDefinitionImp(CppRoutine definition)
    {
        assert definition != null : "Parameter 'definition' of method 'addDefinition' must not be null";

        // Walks all outgoing DECLARES links, counting them and checking by identity whether one
        // already targets definition. A new link is added only if none does, so with two existing
        // links a new definition returns 3 and an already linked one returns 2.
        boolean found = false;
        int count = 0;

        final Iterator<?> iterator = getOutgoingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }).iterator();
        while (iterator.hasNext())
        {
            final ParserDependency dep = (ParserDependency) iterator.next();
            if (dep.getTo() == definition)
            {
                found = true;
            }

            ++count;
        }

        if (!found)
        {
            addDependency(new CppDeclaresDependency(this, definition));
            ++count;
        }
        return count;
    }

    /**
     * Must only be called on declarations.
     */
    public int addDefinition(CppRoutine definition)
    {
        // Like clearInvalidDefinitions, this asserts and returns 0 at this level.
        assert false : "should only be called on declarations";

        return 0;
    }

    public final IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppRoutine(CppRoutine routine);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement CppRoutine.IVisitor get visitCppRoutine; all others fall through
        // to the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppRoutine(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

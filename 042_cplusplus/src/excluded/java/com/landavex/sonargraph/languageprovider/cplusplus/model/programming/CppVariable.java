/*
 * Models a C++ variable that is either a declaration or a definition. A declaration points to its
 * definitions through outgoing DECLARES dependencies, which addDefinition creates. getParts,
 * getLogicalGroupInternal and getDefinition walk those dependencies in both directions: a
 * declaration hands the query to its definition, and a definition gathers the declarations
 * pointing at it. store writes the signature, access specifier and definition/static flags after
 * the superclass data, and retrieve reads them back in the same order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.IStructureItem;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusStructureItem;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ICppHasAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDeclaresDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Represents a C++ variable. It has three different states: a pure declaration,
 * a declaration linked to a definition of the corresponding variable, the definition
 * of a variable linked to the corresponding declaration.
 */
public final class CppVariable extends ProgrammingElement implements ICppHasAccessSpecifier, ICacheable, ICppProgrammingElement
{
    private CppSignature m_signature = CppSignature.UNDEFINED; // Do not set a signature to null while running, as the persistency depends on it
    private CppAccessSpecifier m_accessSpecifier = CppAccessSpecifier.PUBLIC;
    /**
     * Set by the constructor, markAsDefinition or retrieve, and persisted as bit 1 of the flags
     * byte; it decides whether queries treat this element as the hub of its group or hand them to
     * a definition.
     */
    private boolean m_isDefinition;
    /**
     * Persisted as bit 2 of the flags byte.
     */
    private boolean m_isStatic;

    public CppVariable(NamedElement parent)
    {
        super(parent);
    }

    /**
     * The single-argument constructor leaves both flags false, so such an element is a declaration
     * until markAsDefinition or retrieve changes that.
     */
    public CppVariable(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, boolean isDefinition, boolean isStatic)
    {
        super(msp, parent, name, lineNumber);
        m_isDefinition = isDefinition;
        m_isStatic = isStatic;
    }

    public final String getImageResourceName()
    {
        return CppVariable.class.getSimpleName();
    }

    @Override
    public ProgrammingElement getElement()
    {
        return this;
    }

    /**
     * @return true in case the declaration is correct and the signature has a correct type.
     * @see com.landavex.sonargraph.core.model.element.NamedElement#isValid()
     */
    @Override
    public boolean isValid()
    {
        // Both checks must hold, so an element whose superclass state is valid still reports false
        // while its signature is invalid.
        if (super.isValid())
        {
            //Correct signature implies that the type with corresponding name 
            //exists and hence it is possible to resolve the variable

            if (m_signature.isValid())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Indicates whether the (static) keyword was present in the definition or not.
     */
    @Property
    public boolean isStatic()
    {
        return m_isStatic;
    }

    @Override
    public String getName()
    {
        return NameHelper.getFullName(this);
    }

    public boolean isMember()
    {
        // Membership depends only on the parent's type, so a variable under any other kind of
        // parent counts as non-member.
        return getParent() instanceof CppClassStructUnion;
    }

    public boolean isConst()
    {
        // Relies on m_signature never being null; with the default UNDEFINED signature the answer
        // comes from that signature's type.
        return m_signature.getType().isConst();
    }

    public CppSignature getSignature()
    {
        return m_signature;
    }

    public void setSignature(CppSignature signature)
    {
        // Pass a non-null signature, since isValid, isConst and store dereference it.
        m_signature = signature;
    }

    @Override
    public List<? extends ProgrammingElement> getParts()
    {
        // A definition is the root of its parts: itself first, then the source of every incoming
        // DECLARES dependency, that is, each declaration linked to it.
        if (m_isDefinition)
        {
            List<CppVariable> result = new ArrayList<CppVariable>();
            result.add(this);
            for (ParserDependency dep : (List<ParserDependency>) (List) getIncomingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
            {
                result.add((CppVariable) dep.getFrom());
            }
            return result;
        }
        // A declaration answers with its definition's parts, so every linked element returns the
        // same list; without a definition the superclass result is used.
        CppVariable def = getDefinition();
        if (def == null)
        {
            return super.getParts();
        }
        return def.getParts();
    }

    /*
     * A definition returns itself together with its declarations and their definitions.
     * A declaration delegates to its definition, or to the default behaviour if there is none.
     */
    @Override
    public final List<? extends ProgrammingElement> getLogicalGroupInternal()
    {
        if (m_isDefinition)
        {
            // LinkedHashSet drops duplicates while keeping insertion order, because a
            // declaration's outgoing links lead back to this definition and may be shared with
            // other declarations.
            final Set<CppVariable> logicalGroup = new LinkedHashSet<>();
            logicalGroup.add(this);
            for (final ParserDependency nextIncomingParserDependency : (List<ParserDependency>) (List) getIncomingDependencies(
                    new IStandardEnumeration[] { CppDependencyType.DECLARES }))
            {
                final CppVariable nextFrom = (CppVariable) nextIncomingParserDependency.getFrom();
                // For each declaration, every definition it declares is added as well, so a
                // declaration linked to two definitions pulls the second one into this group.
                // Example: declaration D links to definitions A and B; for A the group is A, B, D.
                for (final ParserDependency nextOutgoingDeclaresParserDependency : (List<ParserDependency>) (List) nextFrom.getOutgoingDependencies(
                        new IStandardEnumeration[] { CppDependencyType.DECLARES }))
                {
                    logicalGroup.add((CppVariable) nextOutgoingDeclaresParserDependency.getTo());
                }
                logicalGroup.add((CppVariable) nextIncomingParserDependency.getFrom());
            }
            return new ArrayList<>(logicalGroup);
        }
        // As in getParts, a declaration defers to its definition and falls back to the superclass
        // group when there is none.
        final CppVariable definition = getDefinition();
        if (definition == null)
        {
            return super.getLogicalGroupInternal();
        }
        return definition.getLogicalGroupInternal();
    }

    /**
     * Returns the definition of this declaration or null if no corresponding variable could be found
     */
    public CppVariable getDefinition()
    {
        if (m_isDefinition)
        {
            return this;
        }
        // Only the first DECLARES dependency is followed, so when several definitions were added,
        // only one of them is returned.
        ParserDependency dep = getFirstDependencyByDependencyType(CppDependencyType.DECLARES);
        return dep == null ? null : (CppVariable) dep.getTo();
    }

    public void setAccessSpecifier(CppAccessSpecifier accessSpecifier)
    {
        m_accessSpecifier = accessSpecifier;
    }

    @Override
    public CppAccessSpecifier getAccessSpecifier()
    {
        return m_accessSpecifier;
    }

    @Override
    public boolean isDefinition()
    {
        return m_isDefinition;
    }

    public void markAsDefinition()
    {
        m_isDefinition = true;
    }

    /**
     * Removes DECLARES links whose target is no longer valid and returns how many valid links
     * remain. Example: three links, one to an invalid target, leaves two and returns 2.
     */
    public int clearInvalidDefinitions()
    {
        int count = 0;
        for (ParserDependency dep : (List<ParserDependency>) (List) getOutgoingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
        {
            if (!dep.getTo().isValid())
            {
                dep.getFrom().removeDependency(dep);
            }
            else
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Adds a new definition to this declaration. Returns the number of connected definitions
     */
    public int addDefinition(CppVariable definition)
    {
        // Counts the existing DECLARES links while checking for the given definition, so adding
        // the same definition twice creates no duplicate. Example: with two existing links and a
        // new definition, a link is added and 3 is returned; if the definition is already one of
        // them, 2 is returned.
        assert definition != null : "Parameter 'definition' of method 'addDefinition' must not be null";
        boolean found = false;
        int count = 0;
        for (ParserDependency dep : (List<ParserDependency>) (List) getOutgoingDependencies(new IStandardEnumeration[] { CppDependencyType.DECLARES }))
        {
            count++;
            if (dep.getTo() == definition)
            {
                found = true;
            }
        }
        if (!found)
        {
            addDependency(new CppDeclaresDependency(this, definition));
            count++;
        }
        return count;
    }

    @Override
    public final boolean isExternal()
    {
        // Externality is taken from the parent, not decided per variable.
        return getParent().isExternal();
    }

    public IStructureItem getStructureItem()
    {
        return CPlusPlusStructureItem.PROGRAMMING_ELEMENT;
    }

    /*
     * Persistency
     */
    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        // This write order must match retrieve exactly: superclass data, signature, access
        // specifier ordinal, then one flags byte.
        super.store(writer);

        m_signature.store(writer);
        // Only the ordinal is stored, so reordering the CppAccessSpecifier constants would change
        // how existing snapshots are read.
        writer.writeByte((byte) m_accessSpecifier.ordinal());

        //bit encoded boolean flags
        writer.writeByte((byte) ((m_isDefinition ? 1 : 0) | (m_isStatic ? 2 : 0)));
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // Replaces the signature with one read from the stream, which keeps the field non-null.
        m_signature = new CppSignature(reader);
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];

        // Bit 1 is the definition flag and bit 2 the static flag; for example, a static definition
        // was stored as 3 and sets both.
        byte flags = reader.readByte();
        m_isDefinition = (flags & 0x0001) != 0;
        m_isStatic = (flags & 0x0002) != 0;
    }

    /*
     * Visitor
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppVariable(CppVariable variable);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get the specific callback; all others fall back to the
        // superclass handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppVariable(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

/*
 * Models a C++ variable, which is either a declaration or a definition. It holds a signature
 * string, an access specifier, a static flag, an anonymous-namespace flag and a serial number that
 * keeps its qualified name distinct. A declaration points to its definitions through outgoing
 * DECLARES dependencies: addDefinition creates them without duplicates, clearInvalidDefinitions
 * drops those whose targets are invalid, and getDefinition and getDefinitions follow them. store
 * packs the two boolean flags into one byte and writes the fields in a fixed order that retrieve
 * reads back, with version checks for fields added later.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.ICppHasAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDeclaresDependency;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignature;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignatureParser;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.OldSignatureHelper;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CppVariable extends ProgrammingElement
        implements ICppHasSignature, ICppNamespaceMember, ICppHasAccessSpecifier, IHasFqnSerialNumber
{

    // -------------------------------------------- Members ----------------------------------------------------

    private String m_signature = CppSignatureParser.UNDEFINED;
    /**
     * Access defaults to public until setAccessSpecifier is called.
     */
    private CppAccessSpecifier m_accessSpecifier = CppAccessSpecifier.PUBLIC;
    private boolean m_isDefinition;
    private boolean m_isStatic;
    private boolean m_residesInAnonymousNamespace = false;
    /**
     * Zero means no serial suffix is added to the qualified name part.
     */
    private short m_serialNumberForQualifiedName = 0;

    // -------------------------------------------- Methods ----------------------------------------------------

    public CppVariable(NamedElement parent)
    {
        super(parent);
    }

    public CppVariable(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, boolean isDefinition,
            boolean isStatic, boolean residesInAnonynousNamespace)
    {
        super(msp, parent, name, lineNumber);
        m_isDefinition = isDefinition;
        m_isStatic = isStatic;
        m_residesInAnonymousNamespace = residesInAnonynousNamespace;
    }

    @Override
    public boolean residesInAnonymousNamespace()
    {
        return m_residesInAnonymousNamespace;
    }

    @Override
    public ProgrammingElement getOriginal()
    {
        return (ProgrammingElement) getOriginal(getModelServiceProvider());
    }

    @Override
    public ProgrammingElement getRepresentative()
    {
        return (ProgrammingElement) getRepresentative(getModelServiceProvider());
    }

    public final String getImageResourceName()
    {
        return CppVariable.class.getSimpleName();
    }

    public String getInformation()
    {
        return m_isDefinition ? "Definition" : "Declaration";
    }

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
        // A variable counts as a member only when its direct parent is a class, struct or union
        // element.
        return getParent() instanceof CppClassStructUnion;
    }

    public boolean isConst()
    {
        // The signature string is parsed anew on every call rather than cached.
        return Type.fromSignature(m_signature).isConst();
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
    public List<? extends ProgrammingElement> getDefinitions()
    {
        // A definition uses the inherited behaviour. A declaration returns the targets of its
        // outgoing DECLARES dependencies, which may be an empty list.
        if (isDefinition())
        {
            return super.getDefinitions();
        }

        final List<CppVariable> result = new ArrayList<>();
        for (final ParserDependency dep : getOutgoingDependencies(new IParserDependencyType[] { CppDependencyType.DECLARES }))
        {
            // Targets of DECLARES dependencies from a variable are expected to be CppVariable
            // instances, and any other type raises a ClassCastException here.
            result.add((CppVariable) dep.getTo());
        }
        return result;
    }

    public CppVariable getDefinition()
    {
        if (m_isDefinition)
        {
            return this;
        }
        // Only the first DECLARES dependency is followed, so a declaration with several
        // definitions returns just one of them, and null when it has none.
        final ParserDependency dep = getFirstDependencyByDependencyType(CppDependencyType.DECLARES);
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

    @Override
    public ProgrammingElement getProgrammingElement()
    {
        return this;
    }

    public void markAsDefinition()
    {
        m_isDefinition = true;
    }

    public int clearInvalidDefinitions()
    {
        int count = 0;
        for (final ParserDependency dep : getOutgoingDependencies(new IParserDependencyType[] { CppDependencyType.DECLARES }))
        {
            // Dependencies whose target is no longer valid are removed from their source, which is
            // this variable. The return value counts only the valid ones that are kept.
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

    public int addDefinition(CppVariable definition)
    {
        // This check runs only when Java assertions are enabled.
        assert definition != null : "Parameter 'definition' of method 'addDefinition' must not be null";

        boolean found = false;
        int count = 0;

        for (final ParserDependency dep : getOutgoingDependencies(new IParserDependencyType[] { CppDependencyType.DECLARES }))
        {
            // The comparison is by identity: the same definition object already linked marks it as
            // found, but the loop still counts every existing dependency.
            if (dep.getTo() == definition)
            {
                found = true;
            }
            count++;
        }

        // The result is the number of DECLARES dependencies after the call. With two existing
        // links, adding a new definition returns 3, while adding one of those two again returns 2
        // with nothing changed.
        if (!found)
        {
            addDependency(new CppDeclaresDependency(this, definition));
            count++;
        }

        return count;
    }

    @Override
    public void setSerialNumberForQualifiedName(short serialNumberFoQualifiedName)
    {
        m_serialNumberForQualifiedName = serialNumberFoQualifiedName;
    }

    @Override
    public final String getFullyQualifiedNamePart()
    {
        // Example: with serial number 2 the part is "v", the separator, the inherited part, the
        // separator and "2". With 0 the suffix is dropped.
        String result = "v" + INNER_NAME_PARTS_SEPARATOR + super.getFullyQualifiedNamePart();
        if (m_serialNumberForQualifiedName > 0)
        {
            result += INNER_NAME_PARTS_SEPARATOR + Short.toString(m_serialNumberForQualifiedName);
        }
        return result;
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);

        writer.writeString(m_signature);
        // The access specifier is stored as its enum ordinal, so reordering the constants of
        // CppAccessSpecifier would change how existing snapshots read back.
        writer.writeByte((byte) m_accessSpecifier.ordinal());
        // Bit 0 holds the definition flag and bit 1 the static flag. A static definition writes 3,
        // and a non-static declaration writes 0.
        writer.writeByte((byte) ((m_isDefinition ? 1 : 0) | (m_isStatic ? 1 << 1 : 0)));
        writer.writeShort(m_serialNumberForQualifiedName);
        writer.writeBoolean(m_residesInAnonymousNamespace);
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // Up to version 16 the signature was a serialized CppSignature object, which is converted
        // here to the string form.
        if (reader.getVersion() <= 16)
        {
            CppSignature sig = new CppSignature(reader);
            m_signature = OldSignatureHelper.convert(sig, CppSignatureParser.UNDEFINED);
        }
        else
        {
            m_signature = reader.readString();
        }
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];
        byte flags = reader.readByte();
        m_isDefinition = (flags & 1) != 0;
        m_isStatic = (flags & (1 << 1)) != 0;
        // Older snapshots lack the serial number and the anonymous-namespace flag, which then keep
        // their defaults of 0 and false.
        if (reader.getVersion() >= 21)
        {
            m_serialNumberForQualifiedName = reader.readShort();
        }
        if (reader.getVersion() >= 22)
        {
            m_residesInAnonymousNamespace = reader.readBoolean();
        }
    }

    // -------------------------
    // Visitor pattern support

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement IVisitor get visitCppVariable, and others fall back to the
        // superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppVariable(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public static interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppVariable(CppVariable variable);
    }
}

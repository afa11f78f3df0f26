/*
 * Models a C++ member function declaration with the same kind and access specifier state,
 * defaults, key rule, icon mapping and snapshot layout as the definition class. It is never a
 * definition itself. Its definitions are reached through outgoing DECLARES parser dependencies:
 * getDefinition takes the first one, and hasMultipleDefinitions checks for more than one. Adding
 * and clearing definitions is handed to inherited implementations. It counts as abstract when pure
 * virtual, and type-specific visitors get their own callback from accept.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.io.IOException;

public final class CppMemberFunctionDeclaration extends CppRoutine implements ICppMemberFunction
{
    /**
     * Visitors implementing this get visitCppMemberFunctionDeclaration from accept in place of the
     * inherited dispatch.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration memberFunctionDeclaration);
    }

    private CppMethodType m_kind;
    private CppAccessSpecifier m_accessSpecifier;

    /**
     * The kind stays UNDEFINED and access PUBLIC until setKind, setAccessSpecifier or retrieve
     * replaces them.
     */
    public CppMemberFunctionDeclaration(NamedElement parent)
    {
        super(parent);
        m_kind = CppMethodType.UNDEFINED;
        m_accessSpecifier = CppAccessSpecifier.PUBLIC;
    }

    public CppMemberFunctionDeclaration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short noTemplateArgs)
    {
        super(msp, parent, name, lineNumber, noTemplateArgs);
        m_kind = CppMethodType.UNDEFINED;
        m_accessSpecifier = CppAccessSpecifier.PUBLIC;
    }

    public String getInformation()
    {
        // Fixed text, the same whatever the kind or access specifier.
        return "Declaration";
    }

    @Override
    public boolean isDefinition()
    {
        // Always false, which separates declarations from the definition elements that share the
        // routine base.
        return false;
    }

    @Override
    public boolean hasMultipleDefinitions()
    {
        // Counts outgoing DECLARES dependencies: none or one gives false, and two or more give
        // true.
        return getOutgoingDependencies(new IParserDependencyType[] { CppDependencyType.DECLARES }).size() > 1;
    }
    
    @Override
    public String getKey()
    {
        final String sig = getSignature();
        // Text before the first '(' of the signature; "f(int)" yields key plus ":f", and a leading
        // '(' leaves the inherited key unchanged.
        final String prefix = sig.substring(0, sig.indexOf('('));
        final String result = super.getKey();
        if (prefix.length() > 0)
        {
            return result + ":" + prefix;
        }
        return result;
    }

    /**
     * @return the name of an image describing the method
     */
    public String getImageResourceName()
    {
        final String result;
        // Same icon mapping as the definition class; a constant not listed trips the assertion
        // when assertions are enabled, or else yields an empty name.
        switch (getAccessSpecifier())
        {
            case PUBLIC:
                result = "CppMethodPublic";
                break;
            case PROTECTED:
                result = "CppMethodProtected";
                break;
            case PRIVATE:
                result = "CppMethodPrivate";
                break;
            default:
                assert false : "Unhandled constant in method 'getImageResourceName'" + getAccessSpecifier();
                result = "";
        }
        return result;
    }

    public boolean isInitializer()
    {
        return (getMemberFunctionKind() == CppMethodType.CONSTRUCTOR || getMemberFunctionKind() == CppMethodType.STATIC_CONSTRUCTOR);
    }

    public boolean isDestructor()
    {
        return getMemberFunctionKind() == CppMethodType.DESTRUCTOR;
    }
    
    @Property
    public boolean isAbstract()
    {
        // Abstract exactly when the declaration is pure virtual, unlike the definition class,
        // which always answers false.
        return isPureVirtual();
    }

    public boolean isOverriding()
    {
        // Always false, whatever the kind.
        return false;
    }

    @Override
    public CppMethodType getMemberFunctionKind()
    {
        return m_kind;
    }

    @Override
    public void setKind(CppMethodType kind)
    {
        m_kind = kind;
    }

    @Override
    public CppAccessSpecifier getAccessSpecifier()
    {
        return m_accessSpecifier;
    }

    @Override
    public void setAccessSpecifier(CppAccessSpecifier accessSpecifier)
    {
        m_accessSpecifier = accessSpecifier;
    }

    @Override
    public void retrieve(ISnapshotReader reader)
    throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);

        // Must mirror store: access specifier byte first, then kind byte, each an ordinal index
        // into values().
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];
        m_kind = CppMethodType.values()[reader.readByte()];
    }

    @Override
    public void store(ISnapshotWriter writer)
    throws IOException
    {
        super.store(writer);

        // Enum values are stored as ordinal bytes, so reordering enum constants changes the
        // meaning of existing snapshots.
        writer.writeByte((byte) m_accessSpecifier.ordinal());
        writer.writeByte((byte) m_kind.ordinal());
    }

    @Override
    public CppRoutine getDefinition()
    {
        // Only the first DECLARES dependency is used, and its target is cast to CppRoutine. The
        // result is null when no such dependency exists. When several exist, the inherited lookup
        // decides which one is first.
        final ParserDependency dep = getFirstDependencyByDependencyType(CppDependencyType.DECLARES);
        return dep == null ? null : (CppRoutine)dep.getTo();
    }
    
    /**
     * This method and addDefinition only forward to inherited helpers, so their returned counts
     * and their effect on DECLARES links are defined there.
     */
    @Override
    public int clearInvalidDefinitions()
    {
        return clearInvalidDefinitionsImp();
    }
    
    @Override
    public int addDefinition(CppRoutine r)
    {
        return addDefinitionImp(r);
    }
    
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets only visitCppMemberFunctionDeclaration, and the
        // superclass accept is skipped for it.
        if (visitor instanceof CppMemberFunctionDeclaration.IVisitor)
        {
            ((CppMemberFunctionDeclaration.IVisitor)visitor).visitCppMemberFunctionDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

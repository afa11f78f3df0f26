/*
 * Models a C++ member function definition by adding a method kind and an access specifier to the
 * inherited routine definition. Both start as UNDEFINED and PUBLIC until a setter or snapshot
 * retrieval changes them. The access specifier chooses the image name, and the kind answers the
 * constructor and destructor queries. The signature text before '(' extends the inherited key.
 * Snapshot persistence appends both values after the superclass data, and accept routes
 * type-specific visitors to their own callback.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;

import java.io.IOException;

public final class CppMemberFunction extends CppRoutineDefinition implements ICppMemberFunction
{
    /**
     * Visitors implementing this get visitCppMemberFunction from accept in place of the inherited
     * dispatch.
     */
    public interface IVisitor extends INamedElementVisitor
    {
        void visitCppMemberFunction(CppMemberFunction memberFunction);
    }

    private CppMethodType m_kind;
    private CppAccessSpecifier m_accessSpecifier;

    /**
     * The defaults set by both constructors stay in force until setKind, setAccessSpecifier or
     * retrieve replaces them.
     */
    public CppMemberFunction(NamedElement parent)
    {
        super(parent);
        m_accessSpecifier = CppAccessSpecifier.PUBLIC;
        m_kind = CppMethodType.UNDEFINED;
    }

    public CppMemberFunction(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber, short noTemplateArgs)
    {
        super(msp, parent, name, lineNumber, noTemplateArgs);
        m_accessSpecifier = CppAccessSpecifier.PUBLIC;
        m_kind = CppMethodType.UNDEFINED;
    }

    /**
     * @return the name of an image describing the method
     */
    public String getImageResourceName()
    {
        final String result;
        // Maps each access specifier to its icon name; any other constant trips the assertion when
        // assertions are enabled and otherwise yields an empty name.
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

    @Override
    public String getKey()
    {
        final String sig = getSignature();
        // The prefix is the signature text before the first '('. For a signature such as "f(int)"
        // it is "f", so the key becomes the inherited key plus ":f". A signature starting with '('
        // gives an empty prefix and the inherited key unchanged.
        final String prefix = sig.substring(0, sig.indexOf('('));
        final String result = super.getKey();
        if (prefix.length() > 0)
        {
            return result + ":" + prefix;
        }
        return result;
    }

    public boolean isInitializer()
    {
        // Static constructors count as initializers just like ordinary constructors.
        return (getMemberFunctionKind() == CppMethodType.CONSTRUCTOR || getMemberFunctionKind() == CppMethodType.STATIC_CONSTRUCTOR);
    }

    public boolean isDestructor()
    {
        return getMemberFunctionKind() == CppMethodType.DESTRUCTOR;
    }

    /**
     * @return false
     */
    public boolean isAbstract()
    {
        // A definition always reports false here, whereas the declaration class answers from
        // isPureVirtual.
        return false;
    }

    /**
     * @return false
     */
    public boolean isOverriding()
    {
        return false;
    }

    @Override
    public void setKind(CppMethodType kind)
    {
        m_kind = kind;
    }

    @Override
    public CppMethodType getMemberFunctionKind()
    {
        return m_kind;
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

        // Reads in the same order store writes them: access specifier byte first, then kind byte,
        // each used as an index into values(). Swapping this order would swap the decoded values.
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];
        m_kind = CppMethodType.values()[reader.readByte()];
    }

    @Override
    public void store(ISnapshotWriter writer)
    throws IOException
    {
        super.store(writer);

        // Each enum value is written as its ordinal in one byte, so reordering the constants of
        // either enum changes how earlier snapshots decode.
        writer.writeByte((byte) m_accessSpecifier.ordinal());
        writer.writeByte((byte) m_kind.ordinal());
    }

    
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // A visitor implementing IVisitor gets only visitCppMemberFunction, and the superclass
        // accept is not called for it.
        if (visitor instanceof CppMemberFunction.IVisitor)
        {
            ((CppMemberFunction.IVisitor)visitor).visitCppMemberFunction(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

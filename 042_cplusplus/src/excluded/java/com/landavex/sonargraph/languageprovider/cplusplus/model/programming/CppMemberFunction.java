/*
 * Models a member function definition by adding an access specifier (public by default) and a
 * method kind (UNDEFINED by default) to the routine definition it extends. The kind drives
 * isInitializer and isDestructor, while the access specifier selects the icon name. Both values
 * are saved as one byte each after the inherited snapshot data and read back in the same order.
 * isAbstract and isOverriding always answer false here.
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
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppMemberFunction(CppMemberFunction element);
    }

    /**
     * Public until setAccessSpecifier or retrieve changes it.
     */
    private CppAccessSpecifier m_accessSpecifier = CppAccessSpecifier.PUBLIC;
    private CppMethodType m_kind = CppMethodType.UNDEFINED;

    public CppMemberFunction(NamedElement parent)
    {
        super(parent);
    }

    public CppMemberFunction(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public String getImageResourceName()
    {
        switch (getAccessSpecifier())
        {
        case PUBLIC:
            return "CppMethodPublic";
        case PROTECTED:
            return "CppMethodProtected";
        case PRIVATE:
            return "CppMethodPrivate";
        default:
            // Any constant other than the three above trips the assertion when assertions are
            // enabled, and otherwise yields an empty resource name.
            assert false : "Unhandled constant in method 'getImageResourceName'" + getAccessSpecifier();
            return "";
        }
    }

    public boolean isInitializer()
    {
        // Both ordinary and static constructors count as initializers; for example,
        // STATIC_CONSTRUCTOR gives true and UNDEFINED gives false.
        if ((getMemberFunctionKind() == CppMethodType.CONSTRUCTOR) || (getMemberFunctionKind() == CppMethodType.STATIC_CONSTRUCTOR))
        {
            return true;
        }
        return false;
    }

    public boolean isDestructor()
    {
        if (getMemberFunctionKind() == CppMethodType.DESTRUCTOR)
        {
            return true;
        }
        return false;
    }

    public boolean isAbstract()
    {
        return false;
    }

    public boolean isOverriding()
    {
        return false;
    }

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

    public void setAccessSpecifier(CppAccessSpecifier accessSpecifier)
    {
        m_accessSpecifier = accessSpecifier;
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Reads in the order store writes: access specifier first, then kind. Each byte is an enum
        // ordinal, so reordering either enum changes how existing snapshots decode.
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];
        m_kind = CppMethodType.values()[reader.readByte()];
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The byte cast keeps ordinals 0 to 127 intact; a larger ordinal would come back negative
        // and fail as an array index in retrieve.
        writer.writeByte((byte)m_accessSpecifier.ordinal());
        writer.writeByte((byte)m_kind.ordinal());
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // If an IVisitor is passed, non-null, then we accept it...
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppMemberFunction(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

}

/*
 * Models a member function declaration, with the same access specifier and method kind fields as
 * the definition class and serialized the same way. Its link to a definition is the first outgoing
 * DECLARES dependency. getDefinition follows that link and casts the target to CppRoutine.
 * getParts and getLogicalGroupInternal answer for the definition when one exists and fall back to
 * inherited behavior when it does not. Adding and clearing definitions are delegated to the
 * inherited implementations, isDefinition is always false, and isAbstract mirrors isPureVirtual.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotReader;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotWriter;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CppAccessSpecifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.io.IOException;
import java.util.List;

public final class CppMemberFunctionDeclaration extends CppRoutine implements ICppMemberFunction
{
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppMemberFunctionDeclaration(CppMemberFunctionDeclaration element);
    }

    /**
     * UNDEFINED until setKind or retrieve assigns a kind.
     */
    private CppMethodType m_kind = CppMethodType.UNDEFINED;
    private CppAccessSpecifier m_accessSpecifier = CppAccessSpecifier.PUBLIC;

    public CppMemberFunctionDeclaration(NamedElement parent)
    {
        super(parent);
    }

    public CppMemberFunctionDeclaration(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber)
    {
        super(msp, parent, name, lineNumber);
    }

    @Override
    public boolean isDefinition()
    {
        // Always false because this element stands for a declaration; the definition, if any, is
        // reached through getDefinition.
        return false;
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
            // Constants beyond the three handled trip the assertion when assertions are on, and
            // otherwise return an empty resource name.
            assert false : "Unhandled constant in method 'getImageResourceName'" + getAccessSpecifier();
            return "";
        }
    }

    public boolean isInitializer()
    {
        // Both constructor kinds count as initializers, so CONSTRUCTOR and STATIC_CONSTRUCTOR give
        // true and DESTRUCTOR gives false.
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

    @Property
    public boolean isAbstract()
    {
        // Exposed as a property; abstractness is not stored separately but taken from
        // isPureVirtual.
        return isPureVirtual();
    }

    public boolean isOverriding()
    {
        return false;
    }

    @Override
    public CppMethodType getMemberFunctionKind()
    {
        return m_kind;
    }

    public void setKind(CppMethodType kind)
    {
        m_kind = kind;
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
    public List<? extends ProgrammingElement> getParts()
    {
        // Delegating to the definition makes a declaration report the same parts as its
        // definition; without a DECLARES dependency, its own inherited parts are used.
        final CppRoutine definition = getDefinition();
        if (definition == null)
        {
            return super.getParts();
        }
        return definition.getParts();

    }

    @Override
    public List<? extends ProgrammingElement> getLogicalGroupInternal()
    {
        // Applies the same redirect as getParts, so a declaration that has a definition shares
        // that definition's logical group.
        final CppRoutine definition = getDefinition();
        if (definition == null)
        {
            return super.getLogicalGroupInternal();
        }
        return definition.getLogicalGroupInternal();
    }

    @Override
    public void retrieve(ISnapshotReader reader) throws ClassNotFoundException, IOException
    {
        super.retrieve(reader);
        // Mirrors store: the access specifier byte comes first, then the kind byte, each an
        // ordinal read after the inherited data.
        m_accessSpecifier = CppAccessSpecifier.values()[reader.readByte()];
        m_kind = CppMethodType.values()[reader.readByte()];
    }

    @Override
    public void store(ISnapshotWriter writer) throws IOException
    {
        super.store(writer);
        // The byte order must match retrieve, and ordinals above 127 would not survive the byte
        // cast.
        writer.writeByte((byte)m_accessSpecifier.ordinal());
        writer.writeByte((byte)m_kind.ordinal());
    }

    @Override
    public CppRoutine getDefinition()
    {
        // Only the first DECLARES dependency counts even if several exist, and its target must be
        // a CppRoutine or the cast throws ClassCastException.
        final ParserDependency dep = getFirstDependencyByDependencyType(CppDependencyType.DECLARES);
        return dep == null ? null : (CppRoutine)dep.getTo();
    }

    @Override
    public int clearInvalidDefinitions()
    {
        // The int result is passed straight through from the inherited implementation.
        return super.clearInvalidDefinitionsImp();
    }

    @Override
    public int addDefinition(CppRoutine r)
    {
        // Registering a definition is handled entirely by the inherited implementation, whose int
        // result is returned unchanged.
        return super.addDefinitionImp(r);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // If an IVisitor is passed, non-null, then we accept it...
        if (visitor instanceof IVisitor)
        {
            ((IVisitor)visitor).visitCppMemberFunctionDeclaration(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

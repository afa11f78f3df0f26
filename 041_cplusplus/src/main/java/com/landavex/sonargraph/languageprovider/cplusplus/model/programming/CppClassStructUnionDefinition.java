/*
 * Models a C++ class, struct or union definition as a type. Its naming, abstractness, interface
 * status, nesting and method count are all derived from its name and child elements. Short names
 * beginning with "[anonymous]" are cut down to that marker, while the fully qualified part keeps
 * the whole name. isAbstract and isInterface read the pure-virtual flag of the
 * CppMemberFunctionDeclaration children.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.List;

public abstract class CppClassStructUnionDefinition extends CppClassStructUnion implements IType
{
    protected CppClassStructUnionDefinition(NamedElement parent)
    {
        super(parent);
    }

    protected CppClassStructUnionDefinition(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber,
            short numberOfTemplateArguments, boolean residesInAnonymousNamespace)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments, residesInAnonymousNamespace);
    }

    public String getInformation()
    {
        return "Definition";
    }

    @Property
    public final String getFullyQualifiedTypeName()
    {
        // Scope separators become dots, so "a::b::C" yields "a.b.C".
        return getName().replace("::", ".");
    }

    @Override
    public final String getShortName()
    {
        final String name = super.getShortName();
        // The superclass name is tested, and any name starting with the marker collapses to the
        // marker alone, so "[anonymous]X" becomes "[anonymous]".
        if (name.startsWith("[anonymous]"))
        {
            return "[anonymous]";
        }
        return name;
    }

    @Override
    public String getFullyQualifiedNamePart()
    {
        // Uses the superclass short name because the overridden getShortName would drop the text
        // after the marker; the result is the prefix, a space, then the full name.
        final String name = super.getShortName();
        if (name.startsWith("[anonymous]"))
        {
            return getFqNamePrefix() + " " + super.getShortName();
        }
        return super.getFullyQualifiedNamePart();
    }

    public final boolean isAbstract()
    {
        // One pure virtual member function declaration is enough to make the definition abstract.
        for (ICppMemberFunction method : getChildren(CppMemberFunctionDeclaration.class))
        {
            if (method.isPureVirtual())
            {
                return true;
            }
        }
        return false;
    }

    public final boolean isAnonymous()
    {
        return getShortName().startsWith("[anonymous]");
    }

    public boolean isClass()
    {
        return false;
    }

    public final boolean isInterface()
    {
        // At least one member function declaration is required, and all of them must be pure
        // virtual; with none the result is false.
        final List<CppMemberFunctionDeclaration> memberFunctions = getChildren(CppMemberFunctionDeclaration.class);
        if (!memberFunctions.isEmpty())
        {
            for (ICppMemberFunction method : memberFunctions)
            {
                if (!method.isPureVirtual())
                {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Property
    public final boolean isNested()
    {
        // Nested exactly when a ProgrammingElement parent is found.
        if (getParent(ProgrammingElement.class) != null)
        {
            return true;
        }
        return false;
    }

    @IntProperty
    public final int getNumberOfMethods()
    {
        // Counts CppRoutine children, whereas isAbstract and isInterface look only at
        // CppMemberFunctionDeclaration children.
        return getChildren(CppRoutine.class).size();
    }

    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        public void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition element);
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        // Visitors implementing IVisitor get the definition-specific callback, and any other
        // visitor falls back to the superclass dispatch.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitCppClassStructUnionDefinition(this);
        }
        else
        {
            super.accept(visitor);
        }
    }
}

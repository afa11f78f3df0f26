/*
 * Models the definition of a class, struct or union and derives type properties from its member
 * function declarations. Declarations point to a definition through incoming BY_NAME dependencies.
 * Out-of-line member function and variable definitions are found through the declarations among
 * its children. getLogicalGroupInternal collects the enclosing elements of those related elements,
 * while getParts collects the related elements themselves plus the sources of incoming DECLARES
 * dependencies.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.IModelServiceProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.dependency.CppDependencyType;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Definition of a class, a struct, or a union.
 */
public abstract class CppClassStructUnionDefinition extends CppClassStructUnion implements IType
{
    protected CppClassStructUnionDefinition(NamedElement parent)
    {
        super(parent);
    }

    protected CppClassStructUnionDefinition(IModelServiceProvider msp, NamedElement parent, String name, int lineNumber,
            short numberOfTemplateArguments)
    {
        super(msp, parent, name, lineNumber, numberOfTemplateArguments);
    }

    @Override
    public final boolean isAbstract()
    {
        // A single pure virtual member function declaration among the direct children is enough to
        // make the type abstract.
        for (ICppMemberFunction method : getChildren(CppMemberFunctionDeclaration.class))
        {
            if (method.isPureVirtual())
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean isAnonymous()
    {
        // Anonymous types are recognised only by a short name starting with "anonymous-".
        return getShortName().startsWith("anonymous-");
    }

    /**
     * Determine if this is a definition of a class or not.
     * @return true if this is a definition of a class, else false.
     */
    public boolean isClass()
    {
        return false;
    }

    @Override
    public final boolean isInterface()
    {
        // A type with no member function declarations is not an interface; otherwise every
        // declared member function must be pure virtual. For example, two pure virtual
        // declarations give true, and adding one non-pure declaration gives false.
        List<CppMemberFunctionDeclaration> memberFunctions = getChildren(CppMemberFunctionDeclaration.class);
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

    @Override
    @Property
    public final boolean isNested()
    {
        // Nested means some ancestor is itself a programming element; a type whose ancestors
        // include no programming element is not nested.
        if (getParent(ProgrammingElement.class) != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public final List<? extends ProgrammingElement> getLogicalGroupInternal()
    {
        // The LinkedHashSet keeps insertion order with this element first and drops duplicates
        // when several members are defined in the same outside element.
        Set<ProgrammingElement> logicalGroup = new LinkedHashSet<>();
        logicalGroup.add(this);

        for (ParserDependency dep : getIncomingDependencies(CppDependencyType.BY_NAME))
        {
            logicalGroup.add(dep.getFrom());
        }

        for (CppMemberFunctionDeclaration decl : getChildrenRecursively(CppMemberFunctionDeclaration.class))
        {
            CppRoutine def = decl.getDefinition();
            if (def != null)
            {
                ProgrammingElement parent = def.getParent(ProgrammingElement.class);
                // Member definitions whose enclosing element is this type add nothing; out-of-line
                // ones contribute their enclosing element.
                if (parent != this)
                {
                    logicalGroup.add(parent);
                }
            }
        }

        for (CppVariable varDecl : getChildrenRecursively(CppVariable.class))
        {
            CppVariable def = varDecl.getDefinition();
            // A variable that is its own definition was defined in place and is skipped.
            if (def != null && def != varDecl)
            {
                ProgrammingElement parent = def.getParent(ProgrammingElement.class);
                if (parent != this)
                {
                    logicalGroup.add(parent);
                }
            }
        }

        return new ArrayList<>(logicalGroup);
    }

    @Override
    public final List<? extends ProgrammingElement> getParts()
    {
        // A plain list is used, so unlike the logical group it keeps duplicates; this element
        // comes first.
        List<ProgrammingElement> result = new ArrayList<>();
        result.add(this);

        for (CppMemberFunctionDeclaration decl : getChildrenRecursively(CppMemberFunctionDeclaration.class))
        {
            CppRoutine def = decl.getDefinition();
            if (def != null)
            {
                result.add(def);
            }
        }

        for (CppVariable varDecl : getChildrenRecursively(CppVariable.class))
        {
            CppVariable def = varDecl.getDefinition();
            if (def != null && def != varDecl)
            {
                result.add(def);
            }
        }

        // Sources of incoming DECLARES dependencies are appended after the member definitions.
        for (ParserDependency dep : getIncomingDependencies(CppDependencyType.DECLARES))
        {
            result.add(dep.getFrom());
        }

        return result;
    }

    /**
     * @return the number of methods declared or defined as members of this definition.
     */
    @IntProperty
    public final int getNumberOfMethods()
    {
        // Counts only direct children that are routines, so methods of nested types are not
        // included, unlike the recursive walks above.
        return this.getChildren(CppRoutine.class).size();
    }

    @Override
    public void accept(NamedElement.INamedElementVisitor visitor)
    {
        if (visitor instanceof CppClassStructUnionDefinition.IVisitor)
        {
            ((CppClassStructUnionDefinition.IVisitor) visitor).visitCppClassStructUnionDefinition(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Visitor interface.
     */
    public interface IVisitor extends NamedElement.INamedElementVisitor
    {
        void visitCppClassStructUnionDefinition(CppClassStructUnionDefinition cppClassStructUnionDefinition);
    }
}

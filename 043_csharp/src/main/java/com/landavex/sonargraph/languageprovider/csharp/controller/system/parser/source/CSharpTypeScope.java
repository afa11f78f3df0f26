/*
 * Resolves names inside the body of a C# type. Element and logical lookups first ask the type's
 * LogicalType, and fall back to the parent scope only when that returns null. Scopes form a chain
 * through parentContext, so a lookup walks outward until some scope finds the name. Nested names
 * are qualified with the type's name and generic arity. The enclosing type is given with its own
 * generic parameters as open type arguments.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.LogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMember;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IGenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameterInstantiation;

/**
 * The constructor casts the given ILogicalType to LogicalType, so only that implementation may be
 * passed.
 */
final class CSharpTypeScope extends GenericScopeContext
{
    private final LogicalType logicalType;
    private final CSharpType csharpType;

    CSharpTypeScope(ResolutionScope2 parent, ILogicalType type, CSharpType element)
    {
        super(parent);
        this.logicalType = (LogicalType)type;
        this.csharpType = element;
    }

    @Override
    protected NamedElement getElement()
    {
        return this.csharpType;
    }

    /**
     * A generic arity is written after a backtick. If the type's name is Outer, the name Inner
     * with 2 generic parameters gives "Outer.Inner`2", and with 0 it gives "Outer.Inner".
     */
    @Override
    String qualifyName(String name, int numberOfGenericParameters)
    {
        if(numberOfGenericParameters > 0)
        {
            return String.format("%s.%s`%d", logicalType.getName(), name, numberOfGenericParameters);
        }
        return String.format("%s.%s", logicalType.getName(), name);
    }

    /**
     * The filter narrows the type's own lookup, while globalScope matters only to the parent
     * scopes.
     */
    @Override
    protected NamedElement findNamedElement(IRegistry registry, IWorkspaceDependencyElement filter, String name, boolean globalScope)
    {
        NamedElement result = this.logicalType.lookupElement(registry, name, filter);
        if(result == null)
        {
            result = this.parentContext.findNamedElement(registry, filter, name, globalScope);
        }
        return result;
    }

    /**
     * Looks up by id without a filter; a miss is passed on to the parent with the same globalScope
     * flag.
     */
    @Override
    NamedElement lookupElement(IRegistry registry, String id, boolean globalScope)
    {
        NamedElement result = this.logicalType.lookupElement(registry, id, null);
        if(result == null)
        {
            result = this.parentContext.lookupElement(registry, id, globalScope);
        }
        return result;
    }

    /**
     * Inside its own body a generic type refers to itself with open arguments: for a type with
     * parameters T and U, each instantiation maps T to T and U to U.
     */
    @Override
    ComplexType getEnclosingType()
    {
        final int genParamCount = this.logicalType.getNumberOfGenericParameters();
        if(genParamCount == 0)
        {
            return new ComplexType(this.logicalType);
        }
        final GenericParameterInstantiation[] params = new GenericParameterInstantiation[genParamCount];
        for(int i = 0; i < genParamCount; ++i)
        {
            final IGenericParameter gp = this.logicalType.getGenericParameterAt(i);
            params[i] = new GenericParameterInstantiation(gp, new GenericParameter(gp));
        }
        return new ComplexType(this.logicalType, params);
    }

    @Override
    ISignatureType getMemberType(IRegistry registry, CSharpMember member)
    {
        // The logical type is initialized against the registry before its member signature is
        // read.
        this.logicalType.init(registry);
        return this.logicalType.getSignature(member);
    }

    /**
     * typesOnly is not passed to the type's own lookup, so a member found here is returned even
     * when only types were requested; the flag matters only in the parent scopes.
     */
    @Override
    protected ILogicalElement findLogicalElement(IRegistry registry, IWorkspaceDependencyElement filter, String name, boolean typesOnly, boolean globalScope)
    {
        ILogicalElement element = this.logicalType.lookup(registry, name, filter);
        if(element == null)
        {
            element = this.parentContext.findLogicalElement(registry, filter, name, typesOnly, globalScope);
        }
        return element;
    }
}

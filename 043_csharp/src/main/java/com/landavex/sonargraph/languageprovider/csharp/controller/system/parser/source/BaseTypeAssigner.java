/*
 * Assigns the base class and implemented interfaces of a declared C# type once its base-type
 * references can be resolved. Each resolved entry whose kind is not INTERFACE becomes the base
 * class, interface entries are gathered into an array, and unresolved entries are skipped. If no
 * base class signature results, a default taken from the TypeRegistry is chosen by the declared
 * type's kind.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeKind;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;

import java.util.ArrayList;
import java.util.List;

final class BaseTypeAssigner implements PendingDependency
{
    private final CSharpType declaredType;
    private final List<ComplexType> baseTypes;

    BaseTypeAssigner(CSharpType type, List<ComplexType> baseTypes)
    {
        this.baseTypes = baseTypes;
        this.declaredType = type;
    }

    /**
     * Used when the declaration lists no base types; createDependencies then only applies the
     * default base class.
     */
    BaseTypeAssigner(CSharpType type)
    {
        this.declaredType = type;
        this.baseTypes = null;
    }

    @Override
    @SuppressWarnings("hiding")
    public CSharpSourceFile getSourceFile()
    {
        return declaredType.getParent(CSharpSourceFile.class);
    }

    @Override
    public int getLine2()
    {
        return declaredType.getLineNumber();
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        if (baseTypes != null)
        {
            List<ComplexType> interfaces = new ArrayList<>();
            for (ComplexType type : this.baseTypes)
            {
                ILogicalType t = type.getType();
                if (t != null)
                {
                    // If several non-interface entries resolve, each call replaces the previous
                    // one, so the last such entry in the list is the one set.
                    if (t.getKind() != TypeKind.INTERFACE)
                    {
                        this.declaredType.setBaseClass(type);
                    }
                    else
                    {
                        interfaces.add(type);
                    }
                }
            }

            // setInterfaces is not called when no entry resolved to an interface.
            if (interfaces.size() > 0)
            {
                this.declaredType.setInterfaces(interfaces.toArray(new ComplexType[interfaces.size()]));
            }
        }

        // set default base classes

        if (this.declaredType.getBaseClassSignature() == null)
        {
            switch (this.declaredType.getKind())
            {
            case CLASS:
                // Partial classes get no default base class at this point; non-partial classes
                // default to the registry's object type.
                if (!this.declaredType.isPartial())
                {
                    this.declaredType.setBaseClass(registry.getObjectType());
                }
                break;
            case STRUCT:
                // Structs, enums and delegates get their default base even when partial, because
                // only the CLASS case checks isPartial.
                this.declaredType.setBaseClass(registry.getValueType());
                break;
            case ENUM:
                this.declaredType.setBaseClass(registry.getEnumType());
                break;
            case DELEGATE:
                this.declaredType.setBaseClass(registry.getMulticastDelegateType());
                break;
            // Any other kind, such as INTERFACE, gets no default base class.
            default:
                break;
            }
        }
    }
}

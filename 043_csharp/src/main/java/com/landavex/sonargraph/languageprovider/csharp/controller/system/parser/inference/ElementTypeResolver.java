/*
 * Works out the element type produced by iterating over a value of a given type, or null when none
 * can be found. Arrays yield their element type and string yields char. For a complex type the
 * code resolves a parameterless GetEnumerator with the type's generic arguments and reads the type
 * of Current on its return type, or falls back to a Current property declared on the type itself.
 * A small set of named types falls back to their first generic argument, and every complex-type
 * result is normalized before it is returned.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpProperty;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ArrayOf;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.BasicType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameterInstantiation;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IMethodVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.InstantiationContext;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.NormalizationVisitor;

public class ElementTypeResolver
{
    public static ISignatureType resolveElementType(IRegistry registry, IMethodVisitor visitor, ISignatureType exprType)
    {
        ISignatureType type = null;

        if (exprType instanceof ArrayOf)
        {
            final ArrayOf arrayType = (ArrayOf) exprType;

            type = arrayType.getElementType();
        }
        else
        {
            if (exprType == BasicType.STRING)
            {
                type = BasicType.CHAR;
            }
            else
            {
                if (exprType instanceof ComplexType)
                {
                    final ComplexType ct = (ComplexType) exprType;
                    final ILogicalType logicalType = ct.getType();

                    if (logicalType == null)
                    {
                        return null;
                    }

                    // The lookup result is cast to MethodOverloadSet, so a GetEnumerator member
                    // found here is expected to be a method group; when none is found the
                    // Current-property branch runs instead.
                    final MethodOverloadSet enumerator = (MethodOverloadSet) logicalType.lookupElement(registry, "GetEnumerator", null);
                    CSharpProperty prop = null; // Use only if enumerator is null

                    if (enumerator != null)
                    {
                        final OverloadCandidate match = enumerator.resolve(registry, visitor, false, true, Argument2.EMPTY,
                                ct.getGenericParameters(), ISignatureType.EMPTY);

                        if (match != null)
                        {
                            // Substitutes the type's generic arguments into the matched signature
                            // before normalizing it to a function whose return type is the
                            // enumerator type.
                            type = InstantiationContext.getContext(match.getSignature(), ct.getGenericParameters());
                            final FunctionReturning function = (FunctionReturning) NormalizationVisitor.normalize(type);
                            type = function.getReturnType();

                            // If the enumerator type has no Current member, type keeps the
                            // enumerator type itself.
                            final ISignatureType.TypedElement typedElement = type.lookup(registry, "Current", ISignatureType.EMPTY);
                            if (typedElement != null)
                            {
                                type = type.getSignatureOf((ProgrammingElement) typedElement.getElement());
                            }
                        }
                    }
                    else
                    {
                        prop = (CSharpProperty) logicalType.lookupElement(registry, "Current", null);
                        if (prop != null)
                        {
                            // Same instantiation with the type's generic arguments, applied to the
                            // property's own signature.
                            type = InstantiationContext.getContext(logicalType.getSignature(prop), ct.getGenericParameters());
                        }
                    }

                    // EF hooks: Special handling of ORM/EF types in case GetEnumerator cannot be resolved
                    if (type == null
                            && (logicalType.getName().equals("System.Data.Entity::System.Data.Objects.ObjectSet`1")
                                    || logicalType.getName().equals("System.Data.Entity::System.Data.Objects.ObjectQuery`1") || logicalType
                                        .getName().equals("System.Data.Entity::System.Data.Objects.ObjectResult`1")))
                    {
                        // Takes the first generic argument as the element type, unwrapping an
                        // instantiation wrapper to the type it carries.
                        type = ct.getGenericParameters()[0];

                        if (type instanceof GenericParameterInstantiation)
                        {
                            type = ((GenericParameterInstantiation) type).getType();
                        }
                    }

                    if (type != null)
                    {
                        // Normalization applies whichever branch produced the type.
                        type = NormalizationVisitor.normalize(type);
                    }
                }
            }
        }

        return type;
    }
}

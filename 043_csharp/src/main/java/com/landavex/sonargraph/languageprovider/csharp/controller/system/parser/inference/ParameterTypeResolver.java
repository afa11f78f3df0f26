/*
 * Maps an argument position to the parameter type it is checked against, for a parameter list that
 * may end in a params array used in normal or expanded form. paramCount leaves out the params
 * slot. resolveParameterType sets the flag read by isVariableArgument, so the flag always
 * describes the most recent call.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ArrayOf;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.ComplexType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.GenericParameterInstantiation;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;

public final class ParameterTypeResolver
{
    private final MethodParameter[] params;
    private int paramCount;
    private final ISignatureType varArgElementType;
    private boolean variableArgUsed;

    /**
     * The last parameter's type is cast to ArrayOf when it is PARAMS. Example: (int a, params
     * string[] r) gives paramCount 1 and element type string.
     */
    public ParameterTypeResolver(MethodParameter[] methodParameters)
    {
        params = methodParameters;
        paramCount = params.length;
        if (paramCount > 0 && params[paramCount - 1].getKind() == MethodParameter.Kind.PARAMS)
        {
            varArgElementType = ((ArrayOf) params[--paramCount].getType()).getType();
        }
        else
        {
            varArgElementType = null;
        }
    }

    /**
     * Returns null past the end of a list without params. At the params position, an array
     * argument whose type is equivalent to the array type or builtin-convertible to it uses the
     * array itself (normal form); anything else there or beyond uses the element type and sets the
     * flag (expanded form).
     */
    public ISignatureType resolveParameterType(IRegistry registry, int index, ISignatureType paramType)
    {
        ISignatureType result = null;
        variableArgUsed = false;
        if (index < paramCount)
        {
            result = params[index].getType();
        }
        else if (index == paramCount && varArgElementType != null && paramType instanceof ArrayOf)
        {
            result = params[index].getType();
            if (!result.isEquivalentTo(registry, paramType) && !result.acceptsBuiltinConversionFrom(registry, paramType))
            {
                result = varArgElementType;
                variableArgUsed = true;
            }
        }
        else if (varArgElementType != null)
        {
            result = varArgElementType;
            variableArgUsed = true;
        }
        else
        {
            return null;
        }
        //get function signature of the parameter
        //TODO: this does only work for one level param function returning ... for complex types
        if (paramType != null && paramType.isFunctionType() && result.isGenericExpressionType())
        {
            final ComplexType gt = (ComplexType) result;
            final GenericParameterInstantiation inst = (GenericParameterInstantiation) gt.getGenericParameters()[0];
            result = inst.getType();
        }
        return result;
    }

    public boolean isVariableArgument()
    {
        return variableArgUsed;
    }
}

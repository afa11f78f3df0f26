/*
 * Immutable record of one user-defined conversion operator with its source and target types.
 * TypeRegistry creates it in registerConversion, then scores getFromType and getToType against
 * requested types to pick the operator method that its find methods return.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

final class Conversion
{
    private final CSharpMethod operatorMethod;
    private final ISignatureType fromType;
    private final ISignatureType toType;

    Conversion(CSharpMethod operatorMethod, ISignatureType fromType, ISignatureType toType)
    {
        this.operatorMethod = operatorMethod;
        this.fromType = fromType;
        this.toType = toType;
    }

    CSharpMethod getOperatorMethod()
    {
        return operatorMethod;
    }

    ISignatureType getFromType()
    {
        return fromType;
    }

    ISignatureType getToType()
    {
        return toType;
    }
}

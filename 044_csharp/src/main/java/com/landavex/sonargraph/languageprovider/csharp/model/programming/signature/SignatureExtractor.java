/*
 * Runs a SignaturePrinter over a signature type and records each printed type as one entry. Only
 * function types add entries: the return type comes first, then each parameter in order.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.foundation.utilities.Joiner;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the printed return type and parameter types of a function type and joins them with ';'.
 */
public class SignatureExtractor extends SignaturePrinter
{
    private final List<String> m_params = new ArrayList<>();

    private SignatureExtractor()
    {
        super(true, false);
    }

    @Override
    public void visitFunctionReturning(FunctionReturning obj)
    {
        obj.getReturnType().accept(this);
        // Taking and clearing the shared printer buffer after each accept keeps every entry to one
        // printed type.
        m_params.add(getAndResetBuffer());
        for (final ISignatureType p : obj.getParameters())
        {
            p.accept(this);
            m_params.add(getAndResetBuffer());
        }
    }

    public static String getReturnAndParameterType(ISignatureType type)
    {
        final SignatureExtractor extractor = new SignatureExtractor();
        type.accept(extractor);
        // With a return type R and parameters A and B, the result is "R;A;B".
        return Joiner.join(extractor.m_params, ";");
    }
}

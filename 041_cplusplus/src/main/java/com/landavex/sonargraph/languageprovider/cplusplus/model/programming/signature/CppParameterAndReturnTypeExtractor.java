/*
 * Turns an encoded function signature into a list of printed type strings: the return type first,
 * then each parameter in order. It reuses CppSignaturePrinter's printing, visiting each type into
 * the printer's buffer, which getAndResetBuffer empties after every entry.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CppParameterAndReturnTypeExtractor extends CppSignaturePrinter
{
    private final List<String> m_returnAndParameterTypes;
    
    private CppParameterAndReturnTypeExtractor()
    {
        super(true);
        m_returnAndParameterTypes = new ArrayList<String>();
    }

    @Override
    public void visitFunctionReturning(FunctionReturning type)
    {
        type.getReturnType().accept(this);
        m_returnAndParameterTypes.add(getAndResetBuffer());
        for(Type t: type.getParameters())
        {
            t.accept(this);
            m_returnAndParameterTypes.add(getAndResetBuffer());
        }
    }

    /**
     * When the printer reaches a function type, it visits it here instead, so that function's
     * return and parameter types become separate entries.
     */
    @Override
    protected void printFunction(FunctionReturning f, String core, boolean isConst, boolean isVolatile, boolean printReturnType)
    {
        f.accept(this);
    }
    
    public static List<String> getReturnAndParameterTypes(ProgrammingElement owner, String sig)
    {
        // A null signature yields a one-element list holding null, not an empty list.
        if(sig == null)
        {
            return Collections.singletonList((String)null);
        }
        
        CppParameterAndReturnTypeExtractor extractor = new CppParameterAndReturnTypeExtractor();
        Type type = CppSignatureDecoder.decode(sig);
        type.accept(extractor);
        return Collections.unmodifiableList(extractor.m_returnAndParameterTypes);
    }
}

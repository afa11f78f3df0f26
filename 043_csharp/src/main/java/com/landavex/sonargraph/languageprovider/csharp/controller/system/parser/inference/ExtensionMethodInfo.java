/*
 * Describes one extension method candidate: the type it extends, its method, an adapted and a full
 * signature, and a selected flag. Callers attach conversion operators and further methods found
 * for it, collected in lazily created lists, and mark the candidate once it is chosen.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.IExtensionMethod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExtensionMethodInfo implements IExtensionMethod
{
    private final ISignatureType extendedType;
    private final CSharpMethod method;
    private final FunctionReturning adaptedSignature;
    private final FunctionReturning fullSignature;
    /**
     * Both lists stay null until the first add, so an unused candidate allocates nothing; the
     * getters return an empty list in that case.
     */
    private List<ProgrammingElement> conversionOperators = null;
    private List<ProgrammingElement> methods = null;
    private boolean selected = false;

    public ExtensionMethodInfo(ISignatureType extendedType, CSharpMethod method, FunctionReturning adaptedSignature,
            FunctionReturning fullSignature)
    {
        this.extendedType = extendedType;
        this.method = method;
        this.adaptedSignature = adaptedSignature;
        this.fullSignature = fullSignature;
    }

    @Override
    public final ISignatureType getExtendedType()
    {
        return extendedType;
    }

    @Override
    public final FunctionReturning getFullSignature()
    {
        return fullSignature;
    }

    public final CSharpMethod getCSharpMethod()
    {
        return method;
    }

    @Override
    public final FunctionReturning getAdaptedSignature()
    {
        return adaptedSignature;
    }

    /**
     * The flag can only be set, not cleared, through this class.
     */
    public void markSelected()
    {
        this.selected = true;
    }

    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Returns a read-only view, so later additions through addConversionOperator show up in it
     * once the list exists.
     */
    public final List<ProgrammingElement> getConversionOperators()
    {
        if (conversionOperators == null)
        {
            return Collections.emptyList();
        }

        return Collections.unmodifiableList(conversionOperators);
    }

    public final void addConversionOperator(ProgrammingElement convOp)
    {
        if (conversionOperators == null)
        {
            conversionOperators = new ArrayList<>(2);
        }

        conversionOperators.add(convOp);
    }

    public final List<ProgrammingElement> getMethods()
    {
        if (methods != null)
        {
            return Collections.unmodifiableList(methods);
        }

        return Collections.emptyList();
    }

    public final void addMethod(ProgrammingElement method)
    {
        if (methods == null)
        {
            methods = new ArrayList<>(2);
        }

        methods.add(method);
    }

    @Override
    public String toString()
    {
        // Format is the short name, the extended type encoding and the adapted signature encoding,
        // separated by ": ".
        final StringBuilder sb = new StringBuilder(method.getShortName());

        sb.append(": ");
        sb.append(extendedType.getEncoding());
        sb.append(": ");
        sb.append(adaptedSignature.getEncoding());
        return sb.toString();
    }

    @Override
    public ProgrammingElement getMethod()
    {
        return getCSharpMethod();
    }
}

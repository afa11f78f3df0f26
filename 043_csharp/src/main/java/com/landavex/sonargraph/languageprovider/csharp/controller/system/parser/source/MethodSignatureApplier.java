/*
 * Deferred step that copies a parsed signature onto its CSharpMethod when dependencies are
 * created. It stores the encoded and printed forms, derives the parameter counts and the variadic
 * and extension flags, creates the signature's dependencies, and renames methods whose short name
 * is "?" after their return type. The method it was built with supplies both the source file and
 * the line.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.DependencyCreationVisitor;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.MethodParameter;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.SignaturePrinter;

final class MethodSignatureApplier implements PendingDependency
{
    private final CSharpMethod method;
    private final FunctionReturning signature;

    MethodSignatureApplier(CSharpMethod method, FunctionReturning signature)
    {
        this.method = method;
        this.signature = signature;
    }

    @Override
    public CSharpSourceFile getSourceFile()
    {
        // Taken from the CSharpSourceFile that the method sits under.
        return method.getParent(CSharpSourceFile.class);
    }

    @Override
    public int getLine2()
    {
        return method.getLineNumber();
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        final String sig = signature.getEncoding();
        method.setSignature(sig);
        method.setParameterSignature(SignaturePrinter.print(signature, false));

        final MethodParameter params[] = signature.getParameters();
        method.setNumberOfParameters(params.length);

        // Counts each parameter that is not optional. For example, parameters a and b where only b
        // is optional give 2 parameters and 1 required.
        int numberOfRequiredParameters = 0;
        for (MethodParameter param : params)
        {
            if (!param.isOptional())
            {
                ++numberOfRequiredParameters;
            }

            // Any PARAMS parameter sets the variadic flag. The flag is only ever set to true here
            // and never cleared.
            if (param.getKind() == MethodParameter.Kind.PARAMS)
            {
                method.setVariableParameters(true);
            }
        }

        // Only the first parameter can mark an extension method. The length test keeps a
        // parameterless method from indexing an empty array.
        if (params.length > 0 && params[0].getKind() == MethodParameter.Kind.THIS)
        {
            method.setExtension(true);
        }

        method.setNumberOfRequiredParameters(numberOfRequiredParameters);

        DependencyCreationVisitor.createDependency(method, signature, null);

        // A short name of "?" is replaced with "operator " plus the printed return type, so a
        // return type printed as int gives "operator int". This happens last, after the
        // dependencies have been created.
        if (method.getShortName().equals("?"))
        {
            final ISignatureType returnType = signature.getReturnType();
            final String name = SignaturePrinter.print(returnType, false);
            method.setShortName("operator " + name);
        }
    }
}

/*
 * Defers analysis of a method body until dependencies are created. It holds the method, its
 * signature, the resolution scope and the body's syntax node, then runs a
 * CSharpExpressionTypeResolver over the body. The method is cast to CSharpMethodWithBody, so only
 * such methods can be processed without a ClassCastException.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.core.controller.system.parser.ParserResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethod;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodWithBody;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.signature.FunctionReturning;

public class MethodBodyProcessor implements PendingDependency
{
    private final CSharpMethod method;
    private final FunctionReturning signature;
    private final ResolutionScope2 context;
    private final CSharpSourceFile sourceFile;
    private Node body;

    MethodBodyProcessor(CSharpSourceFile source, CSharpMethod method, FunctionReturning signature, ResolutionScope2 context, Node body)
    {
        this.method = method;
        this.signature = signature;
        this.context = context;
        this.body = body;
        this.sourceFile = source;
    }

    @Override
    public CSharpSourceFile getSourceFile()
    {
        return this.method.getParent(CSharpSourceFile.class);
    }

    @Override
    public int getLine2()
    {
        return this.method.getLineNumber();
    }

    @Override
    public void createDependencies(ParserResult result, TypeRegistry registry)
    {
        ResolutionScope2 scope = context;
        // If the given scope does not belong to this method, a MemberContext is layered over it so
        // name lookups start at the method.
        if (context.getElement() != this.method)
        {
            scope = new MemberContext(context, this.method);
        }
        CSharpExpressionTypeResolver visitor = new CSharpExpressionTypeResolver(result, sourceFile, scope, (CSharpMethodWithBody)method, signature, registry);

        visitor.computeMetrics(body);

        // The body node is released after processing so the syntax tree need not stay reachable; a
        // second call would pass null to computeMetrics.
        body = null;
    }
}

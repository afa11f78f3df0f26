/*
 * Turns a multi-variable declaration node into a list of Identifier values, one per direct
 * variable declaration child in parse order, by running a new IdentifierBuilder on each. The
 * overridden visit method routes dispatch here.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import java.util.ArrayList;
import java.util.List;

final class MultiVariableDeclarationVisitor extends DefaultKotlinVisitor
{
    public List<Identifier> multiVariableDeclarations(KotlinParser.MultiVariableDeclarationContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitMultiVariableDeclaration' must not be null";

        // The list stays empty when the node has no variable declarations.
        List<Identifier> result = new ArrayList<Identifier>();
        for (KotlinParser.VariableDeclarationContext vc : ctx.variableDeclaration())
        {
            result.add(vc.accept(new IdentifierBuilder()));
        }
        return result;
    }

    @Override
    public Object visitMultiVariableDeclaration(KotlinParser.MultiVariableDeclarationContext ctx)
    {
        return multiVariableDeclarations(ctx);
    }
}

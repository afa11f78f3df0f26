/*
 * Turns the three Kotlin parameter-list parse nodes (function-type parameters, class parameters
 * and function value parameters) into an ordered list of IKotlinType, one entry per parameter, by
 * handing each parameter node to a new TypeVisitor. TypeVisitor.visitFunctionType calls back into
 * this class for the parameters of a function type, so a nested function type such as (Int) ->
 * (String) -> Unit is resolved by recursion between the two visitors. Parameter names are not
 * kept; only types are returned.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.tree.ParseTree;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.ClassParameterContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.ClassParametersContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.FunctionTypeParametersContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.FunctionValueParameterContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.FunctionValueParametersContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.ParameterContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.TypeContext;

final class ParameterListVisitor extends KotlinParserBaseVisitor<List<IKotlinType>>
{
    @Override
    public List<IKotlinType> visitFunctionTypeParameters(FunctionTypeParametersContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitFunctionTypeParameters' must not be null";

        final List<IKotlinType> types = new ArrayList<IKotlinType>();
        // Walks every child instead of using a typed accessor because a parameter here may be
        // either a ParameterContext or a bare TypeContext; any other child is skipped, so a list
        // with no parameters yields an empty list.
        for (int i = 0; i < ctx.getChildCount(); i++)
        {
            final ParseTree t = ctx.getChild(i);
            if (t instanceof ParameterContext || t instanceof TypeContext)
            {
                types.add(t.accept(new TypeVisitor()));
            }
        }
        return types;
    }

    @Override
    public List<IKotlinType> visitClassParameters(ClassParametersContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitClassParameters' must not be null";

        final List<IKotlinType> types = new ArrayList<IKotlinType>();
        // Entries keep source order, and an empty class parameter list gives an empty, non-null
        // list.
        for (ClassParameterContext c : ctx.classParameter())
        {
            types.add(c.accept(new TypeVisitor()));
        }
        return types;
    }

    @Override
    public List<IKotlinType> visitFunctionValueParameters(FunctionValueParametersContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitFunctionValueParameters' must not be null";

        final List<IKotlinType> types = new ArrayList<IKotlinType>();
        for (FunctionValueParameterContext c : ctx.functionValueParameter())
        {
            types.add(c.accept(new TypeVisitor()));
        }
        return types;
    }
}

/*
 * Turns the parameter lists of a Kotlin parse tree into lists of KotlinType, with one entry per
 * parameter in source order. It handles three list shapes: function-type parameters, class
 * parameters and function value parameters. Each visit override forwards to the matching collect
 * method, so calling accept on one of those contexts yields a List<KotlinType> typed as Object.
 * Each element is resolved by a fresh KotlinTypeResolver, and the collector keeps no state of its
 * own.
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

final class KotlinFunctionTypeCollector extends DefaultKotlinVisitor
{
    public List<KotlinType> collectFunctionTypeParameters(FunctionTypeParametersContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitFunctionTypeParameters' must not be null";

        final List<KotlinType> types = new ArrayList<>();
        // The children are scanned directly because this list can hold both parameters and bare
        // types. Only ParameterContext and TypeContext children are resolved, and every other
        // child is passed over, so the result has exactly one entry per such child.
        final int childCount = ctx.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            ParseTree t = ctx.getChild(i);
            if (t instanceof ParameterContext || t instanceof TypeContext)
            {
                // The cast depends on KotlinTypeResolver returning a KotlinType from
                // visitParameter and visitType.
                types.add((KotlinType) t.accept(new KotlinTypeResolver()));
            }
        }
        return types;
    }

    public List<KotlinType> collectClassParameters(ClassParametersContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitClassParameters' must not be null";

        final List<KotlinType> types = new ArrayList<>();
        // There is one entry per classParameter, in accessor order; a context with no class
        // parameters yields an empty list rather than null.
        for (ClassParameterContext c : ctx.classParameter())
        {
            types.add((KotlinType) c.accept(new KotlinTypeResolver()));
        }
        return types;
    }

    public List<KotlinType> collectFunctionValueParameters(FunctionValueParametersContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitFunctionValueParameters' must not be null";

        final List<KotlinType> types = new ArrayList<>();
        for (FunctionValueParameterContext c : ctx.functionValueParameter())
        {
            types.add((KotlinType) c.accept(new KotlinTypeResolver()));
        }
        return types;
    }

    @Override
    public Object visitFunctionValueParameters(FunctionValueParametersContext ctx)
    {
        return collectFunctionValueParameters(ctx);
    }

    /**
     * KotlinTypeResolver.resolveFunctionType calls accept on a FunctionTypeParametersContext and
     * casts the result to List<KotlinType>, so this override must keep returning the collected
     * list.
     */
    @Override
    public Object visitFunctionTypeParameters(FunctionTypeParametersContext ctx)
    {
        return collectFunctionTypeParameters(ctx);
    }

    @Override
    public Object visitClassParameters(ClassParametersContext ctx)
    {
        return collectClassParameters(ctx);
    }
}

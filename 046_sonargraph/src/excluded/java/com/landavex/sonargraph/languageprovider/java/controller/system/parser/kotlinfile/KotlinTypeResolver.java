/*
 * Maps Kotlin type syntax in the parse tree to KotlinType values by recursive visiting. Each visit
 * override forwards to a resolve method, and the resolve methods descend by calling accept(this)
 * on child contexts. So a nullable type reaches a type reference, then a user type, and ends in a
 * basic, user, nullable or function type. For function types the parameter list is handed to
 * KotlinFunctionTypeCollector, which creates a new resolver per parameter, and the return type is
 * resolved separately. The resolver holds no fields, so one instance can be reused across nested
 * calls.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import java.util.List;

import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.ClassParameterContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.FunctionTypeContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.FunctionValueParameterContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.NullableTypeContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.ParameterContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.ParenthesizedTypeContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.SimpleUserTypeContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.TypeContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.TypeReferenceContext;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile.KotlinParser.UserTypeContext;

final class KotlinTypeResolver extends DefaultKotlinVisitor
{
    public KotlinType resolveParenthesizedType(ParenthesizedTypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitParenthesizedType' must not be null";

        // The parentheses add nothing to the result: the inner type is resolved and returned
        // unchanged.
        return (KotlinType) ctx.type().accept(this);
    }

    public KotlinType resolveTypeReference(TypeReferenceContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitTypeReference' must not be null";

        // A dynamic reference maps to the shared KotlinBasicType.DYNAMIC constant without looking
        // at userType.
        if (ctx.DYNAMIC() != null)
        {
            return KotlinBasicType.DYNAMIC;
        }
        return (KotlinType) ctx.userType().accept(this);
    }

    public KotlinType resolveNullableType(NullableTypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitNullableType' must not be null";

        KotlinType type;
        // The else branch assumes the parenthesized form whenever no type reference is present.
        if (ctx.typeReference() != null)
        {
            type = (KotlinType) ctx.typeReference().accept(this);
        }
        else
        {
            type = (KotlinType) ctx.parenthesizedType().accept(this);
        }

        // The type is wrapped once per question mark, innermost first. For two marks after Int the
        // result is KotlinNullableType(KotlinNullableType(type of Int)); with no marks the base
        // type comes back unwrapped.
        for (int qmarkCount = ctx.quest().size(); qmarkCount > 0; qmarkCount--)
        {
            type = new KotlinNullableType(type);
        }

        return type;
    }

    public KotlinType resolveUserType(UserTypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitUserType' must not be null";

        final StringBuilder nameBuffer = new StringBuilder();
        boolean isDotted = false;
        // The simple parts are joined with dots, so parts a, b and C give "a.b.C". isDotted is set
        // as soon as a second part is appended.
        for (SimpleUserTypeContext c : ctx.simpleUserType())
        {
            if (nameBuffer.length() > 0)
            {
                nameBuffer.append('.');
                isDotted = true;
            }
            nameBuffer.append(((Identifier) c.accept(new IdentifierBuilder())).getName());
        }
        final String name = nameBuffer.toString();
        KotlinType result = null;
        // Only a single-part name is offered to KotlinBasicType.match. A dotted name, or a single
        // name for which match returns null, becomes a KotlinUserType carrying the joined name.
        if (!isDotted)
        {
            result = KotlinBasicType.match(name);
        }
        if (result == null)
        {
            result = new KotlinUserType(name);
        }
        return result;
    }

    public KotlinType resolveType(TypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitType' must not be null";

        // Only the last child is resolved, so any children before it have no effect on the
        // resulting type.
        return (KotlinType) ctx.getChild(ctx.getChildCount() - 1).accept(this);
    }

    public KotlinType resolveFunctionType(FunctionTypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitFunctionType' must not be null";

        // The cast relies on KotlinFunctionTypeCollector.visitFunctionTypeParameters returning a
        // List, whose parameters keep their source order in the resulting KotlinFunctionType.
        List<KotlinType> paramTypes = (List<KotlinType>) ctx.functionTypeParameters().accept(new KotlinFunctionTypeCollector());
        KotlinType returnType = (KotlinType) ctx.type().accept(new KotlinTypeResolver());
        return new KotlinFunctionType(paramTypes, returnType);
    }

    public KotlinType resolveParameter(ParameterContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitParameter' must not be null";

        return (KotlinType) ctx.type().accept(this);
    }

    public KotlinType resolveFunctionValueParameter(FunctionValueParameterContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitFunctionValueParameter' must not be null";

        // The parameter context itself is resolved, which through resolveParameter yields the type
        // of that parameter.
        KotlinType ret = (KotlinType) ctx.parameter().accept(this);
        return ret;
    }

    public KotlinType resolveClassParameter(ClassParameterContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitClassParameter' must not be null";

        return (KotlinType) ctx.type().accept(this);
    }

    @Override
    public Object visitUserType(UserTypeContext ctx)
    {
        return resolveUserType(ctx);
    }

    @Override
    public Object visitType(TypeContext ctx)
    {
        return resolveType(ctx);
    }

    @Override
    public Object visitTypeReference(TypeReferenceContext ctx)
    {
        return resolveTypeReference(ctx);
    }

    @Override
    public Object visitClassParameter(ClassParameterContext ctx)
    {
        return resolveClassParameter(ctx);
    }

    @Override
    public Object visitFunctionType(FunctionTypeContext ctx)
    {
        return resolveFunctionType(ctx);
    }

    @Override
    public Object visitFunctionValueParameter(FunctionValueParameterContext ctx)
    {
        return resolveFunctionValueParameter(ctx);
    }

    @Override
    public Object visitParenthesizedType(ParenthesizedTypeContext ctx)
    {
        return resolveParenthesizedType(ctx);
    }

    @Override
    public Object visitNullableType(NullableTypeContext ctx)
    {
        return resolveNullableType(ctx);
    }

    @Override
    public Object visitParameter(ParameterContext ctx)
    {
        return resolveParameter(ctx);
    }
}

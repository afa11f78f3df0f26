/*
 * Builds an IKotlinType model from a Kotlin type subtree of the parse tree by visiting its ANTLR
 * contexts. Parameter and class-parameter contexts pass their type child on to this visitor, and
 * visitType hands off to its last child, so each path ends in a nullable, parenthesized, user or
 * function type. User types become either a basic type or a named user type, and nullable types
 * wrap the inner result. Function types take their parameter types from ParameterListVisitor and
 * their return type from a second TypeVisitor. The visitor has no fields, so no state carries over
 * between visits.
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

final class TypeVisitor extends KotlinParserBaseVisitor<IKotlinType>
{
    @Override
    public IKotlinType visitParenthesizedType(ParenthesizedTypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitParenthesizedType' must not be null";
        // Parentheses only group, so the result is exactly the inner type's model, with no wrapper
        // added.
        return ctx.type().accept(this);
    }

    @Override
    public IKotlinType visitTypeReference(TypeReferenceContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitTypeReference' must not be null";
        // The dynamic keyword maps straight to the shared DYNAMIC constant, and no user type is
        // visited.
        if (ctx.DYNAMIC() != null)
        {
            return KotlinBasicType.DYNAMIC;
        }
        return ctx.userType().accept(this);
    }

    @Override
    public IKotlinType visitNullableType(NullableTypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitNullableType' must not be null";
        IKotlinType type;
        if (ctx.typeReference() != null)
        {
            type = ctx.typeReference().accept(this);
        }
        else
        {
            type = ctx.parenthesizedType().accept(this);
        }
        // Each question-mark token adds one wrapper. For example, "Foo??" has two, giving
        // KotlinNullableType(KotlinNullableType(Foo)). With no tokens the type is returned
        // unchanged.
        for (int qmarkCount = ctx.quest().size(); qmarkCount > 0; qmarkCount--)
        {
            type = new KotlinNullableType(type);
        }
        return type;
    }

    @Override
    public IKotlinType visitUserType(UserTypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitUserType' must not be null";

        final StringBuilder nameBuffer = new StringBuilder();
        boolean isDotted = false;
        for (SimpleUserTypeContext c : ctx.simpleUserType())
        {
            // A dot goes before every segment except the first, and any dot marks the name as
            // qualified. For example, segments "a" and "B" give "a.B", which skips basic-type
            // matching below.
            if (nameBuffer.length() > 0)
            {
                nameBuffer.append('.');
                isDotted = true;
            }
            // A new IdentifierVisitor is created for each segment, and only the name it yields is
            // kept.
            nameBuffer.append(c.accept(new IdentifierVisitor()).getName());
        }
        final String name = nameBuffer.toString();
        IKotlinType result = null;
        if (!isDotted)
        {
            // Only single-segment names are checked against the basic types, so a qualified name
            // never becomes a basic type.
            result = KotlinBasicType.match(name);
        }
        // A null here means the name is qualified or match found no basic type, so the name is
        // kept as a user type.
        if (result == null)
        {
            result = new KotlinUserType(name);
        }
        return result;
    }

    @Override
    public IKotlinType visitType(TypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitType' must not be null";
        // Only the last child is visited, and all earlier children are ignored.
        return ctx.getChild(ctx.getChildCount() - 1).accept(this);
    }

    @Override
    public IKotlinType visitFunctionType(FunctionTypeContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitFunctionType' must not be null";

        // The parameter types come back as a list in the order ParameterListVisitor returns them.
        final List<IKotlinType> paramTypes = ctx.functionTypeParameters().accept(new ParameterListVisitor());

        final IKotlinType returnType = ctx.type().accept(new TypeVisitor());

        return new KotlinFunctionType(paramTypes, returnType);
    }

    @Override
    public IKotlinType visitParameter(ParameterContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitParameter' must not be null";

        return ctx.type().accept(this);
    }

    @Override
    public IKotlinType visitFunctionValueParameter(FunctionValueParameterContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitFunctionValueParameter' must not be null";
        return ctx.parameter().accept(this);
    }

    @Override
    public IKotlinType visitClassParameter(ClassParameterContext ctx)
    {
        assert ctx != null : "Parameter 'ctx' of method 'visitClassParameter' must not be null";
        return ctx.type().accept(this);
    }
}

/*
 * The default traversal for signature type trees. Wrapper nodes (array, pointer, const, const
 * pointer and reference) pass the visit on to the type they wrap. Basic types, literals,
 * templates, functions and variable parameter lists stop the traversal, so a subclass that needs
 * template arguments or function parts must override those methods. Pointer-to-member and user
 * types are not handled at this level.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class CppSignatureVisitorBase extends TypeVisitor implements
        ArrayOf.IVisitor,
        BasicType.IVisitor,
        ConstModifier.IVisitor,
        ConstPointerTo.IVisitor,
        FunctionReturning.IVisitor,
        LiteralTemplateParameter.IVisitor,
        PointerTo.IVisitor,
        ReferenceTo.IVisitor,
        TemplateType.IVisitor,
        VariableParameterList.IVisitor
{
    @Override
    public void visitArrayOf(ArrayOf type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitLiteralTemplateParameter(LiteralTemplateParameter type)
    {
        // intentionally empty
    }

    @Override
    public void visitPointerTo(PointerTo type)
    {
        type.getType().accept(this);
    }

    /**
     * Neither the template nor its arguments are visited by default.
     */
    @Override
    public void visitTemplateType(TemplateType type)
    {
        // intentionally empty
    }

    @Override
    public void visitBasicType(BasicType type)
    {
        // intentionally empty
    }

    /**
     * Parameters, the return type and the throw list are not visited by default.
     */
    @Override
    public void visitFunctionReturning(FunctionReturning type)
    {
        // intentionally empty
    }

    @Override
    public void visitConstModifier(ConstModifier type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitReferenceTo(ReferenceTo type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitConstPointerTo(ConstPointerTo type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitVariableParameterList(VariableParameterList type)
    {
        // intentionally empty
    }
}

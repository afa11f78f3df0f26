/*
 * Default traversal for signature type trees. Wrapper nodes (arrays, pointers, references,
 * qualifiers and pointers to members) pass the visit on to the type they wrap, while basic,
 * literal, template, function and variadic nodes stop there. The class implements all eleven node
 * IVisitor interfaces, so the cast in any node's accept succeeds, and subclasses override only the
 * cases they need.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class CppSignatureVisitorBase extends TypeVisitor implements
    ArrayOf.IVisitor,
    BasicType.IVisitor,
    ConstVolatileModifier.IVisitor,
    ConstVolatilePointerTo.IVisitor,
    FunctionReturning.IVisitor,
    LiteralTypeName.IVisitor,
    PointerTo.IVisitor,
    ReferenceTo.IVisitor,
    TemplateType.IVisitor,
    VariableParameterList.IVisitor,
    PointerToMember.IVisitor
{
    @Override
    public void visitArrayOf(ArrayOf type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitLiteralTypeName(LiteralTypeName type)
    {
    }

    @Override
    public void visitPointerTo(PointerTo type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitTemplateType(TemplateType type)
    {
    }

    @Override
    public void visitBasicType(BasicType type)
    {
    }

    /**
     * Neither the parameters nor the return type are visited here; a subclass that needs them must
     * descend into them itself.
     */
    @Override
    public void visitFunctionReturning(FunctionReturning type)
    {
    }

    @Override
    public void visitPointerToMember(PointerToMember type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitConstVolatileModifier(ConstVolatileModifier type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitReferenceTo(ReferenceTo type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitConstVolatilePointerTo(ConstVolatilePointerTo type)
    {
        type.getType().accept(this);
    }

    @Override
    public void visitVariableParameterList(VariableParameterList type)
    {
    }
}

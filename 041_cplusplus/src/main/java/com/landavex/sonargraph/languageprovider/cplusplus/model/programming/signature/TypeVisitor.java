package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

/**
 * Visitor base class.
 * Possible visit methods: 
 * visitArrayOf(ArrayOf t)
 * visitBasicType(BasicType t)
 * visitConstVolatileModifier(ConstVolatileModifier t)
 * visitConstVolatilePointerTo(ConstVolatilePointerTo t)
 * visitFunctionReturning(FunctionReturning t)
 * visitLiteralTypeName(LiteralTypeName t)
 * visitPointerTo(PointerTo t)
 * visitPointerToMember(PointerToMember t)
 * visitReferenceTo(ReferenceTo t)
 * visitTemplateType(TemplateType t)
 * visitVariableParameterList(VariableParameterList t)
 */
public class TypeVisitor
{
}

/*
 * Provides a do-nothing visitor over the EDG node classes, meant to be subclassed so that only the
 * visit methods a caller needs are overridden. Methods for broad node kinds have empty bodies,
 * while methods for narrower kinds pass the same object on to the method of a broader kind, so
 * overriding a broad method also catches every kind that forwards to it. Forwarding can chain
 * through several levels: a sized pack template node goes through visitExprNodeSizeofPackTempl,
 * then visitExprNodeSizeofPack, then visitExprNode. The base class keeps no state and no method
 * depends on an earlier call, so calls may come in any order.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * The class is public and not abstract, so an instance with no overrides is usable and ignores
 * every object it is given. No method here reads obj, so a null argument reaches an empty method
 * without error; an override that reads obj would throw on null unless it checks first.
 */
public class EDGVisitor
{
    /**
     * An empty method with no forwarding call is a root: overriding it sees only objects visited
     * through this exact method, because no other method here forwards to visitIlHeader.
     */
    public void visitIlHeader(final EDG.IlHeader obj)
    {
    }

    /**
     * Root method: no other method here forwards to it, so SourceFile objects reach it only when
     * visited directly.
     */
    public void visitSourceFile(final EDG.SourceFile obj)
    {
    }

    /**
     * Receives calls forwarded from the ScopeAssocHandler, ScopeAssocType, ScopeAssocStatement,
     * ScopeAssocNamespace and ScopeRoutine methods, and through visitScopeRoutine also the three
     * ScopeRoutineConstexpr kinds, so an override here sees eight narrower kinds besides plain
     * Scope.
     */
    public void visitScope(final EDG.Scope obj)
    {
    }

    /**
     * Every visitStatement-prefixed method in this class ends here, the two StatementVla kinds by
     * way of visitStatementVla. The payload kinds that share a name, such as ForLoop, Block,
     * AsmEntry or Handler, do not forward here.
     */
    public void visitStatement(final EDG.Statement obj)
    {
    }

    /**
     * Root method; SimpleSourcePosition has its own separate root further down and is not
     * forwarded here.
     */
    public void visitSourcePosition(final EDG.SourcePosition obj)
    {
    }

    /**
     * Root method; AttributeArg and AttributeGroup objects do not reach it, since their methods do
     * not forward here.
     */
    public void visitAttribute(final EDG.Attribute obj)
    {
    }

    /**
     * Gathers the token, constant and type attribute arguments. The MsAttributeArg kinds have
     * their own hub and never arrive here.
     */
    public void visitAttributeArg(final EDG.AttributeArg obj)
    {
    }

    public void visitAttributeArgToken(final EDG.AttributeArgToken obj)
    {
        // Because a token argument is passed on here, one override of visitAttributeArg handles
        // it; an override of visitAttributeArgToken that does not call super cuts token arguments
        // off from that broader handler.
        visitAttributeArg(obj);
    }

    public void visitAttributeArgConstant(final EDG.AttributeArgConstant obj)
    {
        visitAttributeArg(obj);
    }

    /**
     * The largest hub for constants: kinds arrive either directly or through visitConstantAddress,
     * visitConstantPtrToMember or visitConstantTemplateParam. InternalFloatValue and
     * InternalComplexValue are separate roots and do not reach it.
     */
    public void visitConstant(final EDG.Constant obj)
    {
    }

    public void visitSourceCorrespondence(final EDG.SourceCorrespondence obj)
    {
    }

    public void visitTransUnitCorresp(final EDG.TransUnitCorresp obj)
    {
    }

    /**
     * Receives the four Routine-prefixed kinds: OpnameKind, BuiltinFunctionKind,
     * PropertyOrEventDescr and LambdaCallOperator. RoutineListEntry, RoutineFixup and
     * RoutineTypeSupplement are separate roots, and ScopeRoutine goes to visitScope instead.
     */
    public void visitRoutine(final EDG.Routine obj)
    {
    }

    /**
     * Receives nine Type-prefixed kinds directly and the three TypeArray variants through
     * visitTypeArray. Supplement kinds such as IntegerTypeSupplement do not forward here.
     */
    public void visitType(final EDG.Type obj)
    {
    }

    public void visitBasedTypeListMember(final EDG.BasedTypeListMember obj)
    {
    }

    public void visitTypeInteger(final EDG.TypeInteger obj)
    {
        // The call compiles only because TypeInteger is assignable to Type. Example: with no
        // overrides, a TypeInteger object enters here, moves on to the empty visitType and nothing
        // else happens.
        visitType(obj);
    }

    public void visitIntegerTypeSupplement(final EDG.IntegerTypeSupplement obj)
    {
    }

    /**
     * Root method; TemplateDecl, TemplateParameter and TemplateArg objects each have their own
     * method and do not forward here.
     */
    public void visitTemplate(final EDG.Template obj)
    {
    }

    public void visitSourceRange(final EDG.SourceRange obj)
    {
    }

    public void visitTemplateSymbolSupplement(final EDG.TemplateSymbolSupplement obj)
    {
    }

    public void visitTemplateParamCoordinate(final EDG.TemplateParamCoordinate obj)
    {
    }

    public void visitTemplateDecl(final EDG.TemplateDecl obj)
    {
    }

    /**
     * Receives the type, non-type and template parameter kinds. TypeTemplateParam goes to
     * visitType and ConstantTemplateParam to visitConstant, so neither reaches this method.
     */
    public void visitTemplateParameter(final EDG.TemplateParameter obj)
    {
    }

    public void visitTemplateParameterType(final EDG.TemplateParameterType obj)
    {
        visitTemplateParameter(obj);
    }

    public void visitTemplateParameterNontype(final EDG.TemplateParameterNontype obj)
    {
        visitTemplateParameter(obj);
    }

    public void visitTemplateParameterTempl(final EDG.TemplateParameterTempl obj)
    {
        visitTemplateParameter(obj);
    }

    public void visitGenericConstraintClause(final EDG.GenericConstraintClause obj)
    {
    }

    public void visitGenericConstraint(final EDG.GenericConstraint obj)
    {
    }

    /**
     * Root method; ExceptionSpecificationTokenCache forwards to visitExceptionSpecification rather
     * than here.
     */
    public void visitTokenCache(final EDG.TokenCache obj)
    {
    }

    /**
     * Root method; ExprNodeVariable, ConstantAddressVariable, StatementVlaVariable and
     * PropertyOrEventDescrVariable each forward to other hubs, not here.
     */
    public void visitVariable(final EDG.Variable obj)
    {
    }

    public void visitParamType(final EDG.ParamType obj)
    {
    }

    /**
     * Hub for expression nodes: most ExprNode-prefixed kinds forward here directly, and the sizeof
     * info and sizeof pack variants pass through a middle level first. LocalExprNodeRef and
     * ExprRescanInfoEntry are separate roots.
     */
    public void visitExprNode(final EDG.ExprNode obj)
    {
    }

    public void visitNameReference(final EDG.NameReference obj)
    {
    }

    public void visitNameQualifier(final EDG.NameQualifier obj)
    {
    }

    public void visitParentClassOrNamespace(final EDG.ParentClassOrNamespace obj)
    {
    }

    /**
     * Receives both NamespaceAssoc kinds. ScopeAssocNamespace goes to visitScope instead, so
     * covering namespaces in both roles takes two overrides.
     */
    public void visitNamespace(final EDG.Namespace obj)
    {
    }

    public void visitNamespaceAssocScope(final EDG.NamespaceAssocScope obj)
    {
        visitNamespace(obj);
    }

    public void visitNamespaceAssocNamespace(final EDG.NamespaceAssocNamespace obj)
    {
        visitNamespace(obj);
    }

    public void visitExprRescanInfoEntry(final EDG.ExprRescanInfoEntry obj)
    {
    }

    public void visitExprNodeOperation(final EDG.ExprNodeOperation obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeConstant(final EDG.ExprNodeConstant obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeVariable(final EDG.ExprNodeVariable obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeRoutine(final EDG.ExprNodeRoutine obj)
    {
        visitExprNode(obj);
    }

    /**
     * Receives the Field and Variable descriptor kinds; RoutinePropertyOrEventDescr forwards to
     * visitRoutine and never reaches this method.
     */
    public void visitPropertyOrEventDescr(final EDG.PropertyOrEventDescr obj)
    {
    }

    public void visitPropertyIndexType(final EDG.PropertyIndexType obj)
    {
    }

    public void visitPropertyOrEventDescrField(final EDG.PropertyOrEventDescrField obj)
    {
        visitPropertyOrEventDescr(obj);
    }

    public void visitField(final EDG.Field obj)
    {
    }

    /**
     * Receives the constant, expression, constructor and bitwise copy kinds. ConstantDynamicInit
     * goes to visitConstant, and StatementDynamicInit and StatementReturnDynamicInit go to
     * visitStatement instead.
     */
    public void visitDynamicInit(final EDG.DynamicInit obj)
    {
    }

    public void visitObjectLifetime(final EDG.ObjectLifetime obj)
    {
    }

    public void visitDynamicInitConstant(final EDG.DynamicInitConstant obj)
    {
        visitDynamicInit(obj);
    }

    public void visitDynamicInitExpression(final EDG.DynamicInitExpression obj)
    {
        visitDynamicInit(obj);
    }

    public void visitDynamicInitConstructor(final EDG.DynamicInitConstructor obj)
    {
        visitDynamicInit(obj);
    }

    public void visitDynamicInitBitwiseCopy(final EDG.DynamicInitBitwiseCopy obj)
    {
        visitDynamicInit(obj);
    }

    public void visitIlEntityListEntry(final EDG.IlEntityListEntry obj)
    {
    }

    public void visitPropertyOrEventDescrVariable(final EDG.PropertyOrEventDescrVariable obj)
    {
        visitPropertyOrEventDescr(obj);
    }

    public void visitExprNodeField(final EDG.ExprNodeField obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeInit(final EDG.ExprNodeInit obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeNewDelete(final EDG.ExprNodeNewDelete obj)
    {
        visitExprNode(obj);
    }

    public void visitNewDeleteSupplement(final EDG.NewDeleteSupplement obj)
    {
    }

    public void visitExprNodeLambda(final EDG.ExprNodeLambda obj)
    {
        visitExprNode(obj);
    }

    /**
     * Root method; ExprNodeLambda forwards to visitExprNode and RoutineLambdaCallOperator to
     * visitRoutine, so neither arrives here.
     */
    public void visitLambda(final EDG.Lambda obj)
    {
    }

    public void visitLambdaCapture(final EDG.LambdaCapture obj)
    {
    }

    public void visitDeclParseState(final EDG.DeclParseState obj)
    {
    }

    public void visitExprNodeGcnewInfo(final EDG.ExprNodeGcnewInfo obj)
    {
        visitExprNode(obj);
    }

    public void visitGcnewSupplement(final EDG.GcnewSupplement obj)
    {
    }

    public void visitExprNodeThrowInfo(final EDG.ExprNodeThrowInfo obj)
    {
        visitExprNode(obj);
    }

    public void visitThrowSupplement(final EDG.ThrowSupplement obj)
    {
    }

    public void visitExprNodeCondition(final EDG.ExprNodeCondition obj)
    {
        visitExprNode(obj);
    }

    public void visitConditionSupplement(final EDG.ConditionSupplement obj)
    {
    }

    public void visitExprNodeObjectLifetime(final EDG.ExprNodeObjectLifetime obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeTypeidInfo(final EDG.ExprNodeTypeidInfo obj)
    {
        visitExprNode(obj);
    }

    /**
     * Middle level: an override here sees plain sizeof info nodes plus the Type and Expr variants,
     * and calling super continues the chain to visitExprNode.
     */
    public void visitExprNodeSizeofInfo(final EDG.ExprNodeSizeofInfo obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeSizeofInfoType(final EDG.ExprNodeSizeofInfoType obj)
    {
        // Example: a type-operand sizeof node passes here, then to visitExprNodeSizeofInfo, then
        // to visitExprNode, so an override at any of the three levels receives it.
        visitExprNodeSizeofInfo(obj);
    }

    public void visitExprNodeSizeofInfoExpr(final EDG.ExprNodeSizeofInfoExpr obj)
    {
        visitExprNodeSizeofInfo(obj);
    }

    /**
     * Middle level for the pack kinds: the Type, Expr and Templ variants arrive here before
     * continuing to visitExprNode.
     */
    public void visitExprNodeSizeofPack(final EDG.ExprNodeSizeofPack obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeSizeofPackType(final EDG.ExprNodeSizeofPackType obj)
    {
        visitExprNodeSizeofPack(obj);
    }

    public void visitExprNodeSizeofPackExpr(final EDG.ExprNodeSizeofPackExpr obj)
    {
        visitExprNodeSizeofPack(obj);
    }

    public void visitExprNodeSizeofPackTempl(final EDG.ExprNodeSizeofPackTempl obj)
    {
        // Two forwarding hops follow; an override of visitExprNodeSizeofPack that skips super
        // stops all three pack variants from reaching visitExprNode.
        visitExprNodeSizeofPack(obj);
    }

    public void visitExprNodeStatement(final EDG.ExprNodeStatement obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeReusedValueInit(final EDG.ExprNodeReusedValueInit obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeVlaVariable(final EDG.ExprNodeVlaVariable obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeTypeOperand(final EDG.ExprNodeTypeOperand obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeBuiltinOperation(final EDG.ExprNodeBuiltinOperation obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeParamRef(final EDG.ExprNodeParamRef obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeBracedInitList(final EDG.ExprNodeBracedInitList obj)
    {
        visitExprNode(obj);
    }

    public void visitExprNodeC11Generic(final EDG.ExprNodeC11Generic obj)
    {
        visitExprNode(obj);
    }

    /**
     * Receives the info and custom info kinds. MsAttributeKindDescr, MsAttributeUsage and the
     * MsAttributeArg kinds have their own methods and do not forward here.
     */
    public void visitMsAttribute(final EDG.MsAttribute obj)
    {
    }

    public void visitSourceSequenceEntry(final EDG.SourceSequenceEntry obj)
    {
    }

    public void visitMsAttributeInfo(final EDG.MsAttributeInfo obj)
    {
        visitMsAttribute(obj);
    }

    public void visitMsAttributeKindDescr(final EDG.MsAttributeKindDescr obj)
    {
    }

    /**
     * Receives six argument variants: integer, bool, other string, string constant, uuid string
     * and enum value. CustomMsAttributeArg is a separate root.
     */
    public void visitMsAttributeArg(final EDG.MsAttributeArg obj)
    {
    }

    public void visitMsAttributeArgIntegerValue(final EDG.MsAttributeArgIntegerValue obj)
    {
        visitMsAttributeArg(obj);
    }

    public void visitMsAttributeArgBoolValue(final EDG.MsAttributeArgBoolValue obj)
    {
        visitMsAttributeArg(obj);
    }

    public void visitMsAttributeArgOtherString(final EDG.MsAttributeArgOtherString obj)
    {
        visitMsAttributeArg(obj);
    }

    public void visitMsAttributeArgStringConstant(final EDG.MsAttributeArgStringConstant obj)
    {
        visitMsAttributeArg(obj);
    }

    public void visitMsAttributeArgUuidString(final EDG.MsAttributeArgUuidString obj)
    {
        visitMsAttributeArg(obj);
    }

    public void visitMsAttributeArgEnumValue(final EDG.MsAttributeArgEnumValue obj)
    {
        visitMsAttributeArg(obj);
    }

    public void visitMsAttributeCustomInfo(final EDG.MsAttributeCustomInfo obj)
    {
        visitMsAttribute(obj);
    }

    public void visitCustomMsAttributeArg(final EDG.CustomMsAttributeArg obj)
    {
    }

    /**
     * Receives the declarator range, enum value range and namespace definition range supplements.
     */
    public void visitDeclPositionSupplement(final EDG.DeclPositionSupplement obj)
    {
    }

    public void visitElementPosition(final EDG.ElementPosition obj)
    {
    }

    public void visitDeclPositionSupplementDeclaratorRange(final EDG.DeclPositionSupplementDeclaratorRange obj)
    {
        visitDeclPositionSupplement(obj);
    }

    public void visitDeclPositionSupplementEnumValueRange(final EDG.DeclPositionSupplementEnumValueRange obj)
    {
        visitDeclPositionSupplement(obj);
    }

    public void visitDeclPositionSupplementNamespaceDefinitionRange(final EDG.DeclPositionSupplementNamespaceDefinitionRange obj)
    {
        visitDeclPositionSupplement(obj);
    }

    public void visitPackExpansionDescr(final EDG.PackExpansionDescr obj)
    {
    }

    public void visitInitializer(final EDG.Initializer obj)
    {
    }

    public void visitTypeFloatKind(final EDG.TypeFloatKind obj)
    {
        visitType(obj);
    }

    public void visitTypePointer(final EDG.TypePointer obj)
    {
        visitType(obj);
    }

    public void visitTypeRoutine(final EDG.TypeRoutine obj)
    {
        visitType(obj);
    }

    public void visitRoutineTypeSupplement(final EDG.RoutineTypeSupplement obj)
    {
    }

    /**
     * Receives the token cache, type list and noexcept argument kinds. ExceptionSpecificationType
     * has no forwarding call and does not arrive here.
     */
    public void visitExceptionSpecification(final EDG.ExceptionSpecification obj)
    {
    }

    public void visitExceptionSpecificationTokenCache(final EDG.ExceptionSpecificationTokenCache obj)
    {
        visitExceptionSpecification(obj);
    }

    public void visitExceptionSpecificationExceptionSpecificationTypeList(final EDG.ExceptionSpecificationExceptionSpecificationTypeList obj)
    {
        visitExceptionSpecification(obj);
    }

    /**
     * Root method, even though its name matches the kinds above; overriding
     * visitExceptionSpecification does not catch it.
     */
    public void visitExceptionSpecificationType(final EDG.ExceptionSpecificationType obj)
    {
    }

    public void visitExceptionSpecificationNoexceptArg(final EDG.ExceptionSpecificationNoexceptArg obj)
    {
        visitExceptionSpecification(obj);
    }

    /**
     * Middle level: the three element-count variants arrive here and then go on to visitType, two
     * hops in all.
     */
    public void visitTypeArray(final EDG.TypeArray obj)
    {
        visitType(obj);
    }

    public void visitTypeArrayNumberOfElements(final EDG.TypeArrayNumberOfElements obj)
    {
        visitTypeArray(obj);
    }

    public void visitTypeArrayElementCountExpr(final EDG.TypeArrayElementCountExpr obj)
    {
        visitTypeArray(obj);
    }

    public void visitTypeArrayElementCountConstant(final EDG.TypeArrayElementCountConstant obj)
    {
        visitTypeArray(obj);
    }

    public void visitTypeClassStructUnion(final EDG.TypeClassStructUnion obj)
    {
        visitType(obj);
    }

    public void visitClassTypeSupplement(final EDG.ClassTypeSupplement obj)
    {
    }

    public void visitBaseClass(final EDG.BaseClass obj)
    {
    }

    public void visitBaseClassDerivation(final EDG.BaseClassDerivation obj)
    {
    }

    public void visitDerivationStep(final EDG.DerivationStep obj)
    {
    }

    public void visitOverridingVirtualFunction(final EDG.OverridingVirtualFunction obj)
    {
    }

    public void visitClassListEntry(final EDG.ClassListEntry obj)
    {
    }

    public void visitRoutineListEntry(final EDG.RoutineListEntry obj)
    {
    }

    /**
     * Receives the type, constant, integer value and template argument kinds; ArgOperand is a
     * separate root.
     */
    public void visitTemplateArg(final EDG.TemplateArg obj)
    {
    }

    public void visitArgOperand(final EDG.ArgOperand obj)
    {
    }

    public void visitTemplateArgType(final EDG.TemplateArgType obj)
    {
        visitTemplateArg(obj);
    }

    public void visitTemplateArgConstant(final EDG.TemplateArgConstant obj)
    {
        visitTemplateArg(obj);
    }

    public void visitTemplateArgIntegerValue(final EDG.TemplateArgIntegerValue obj)
    {
        visitTemplateArg(obj);
    }

    public void visitTemplateArgTempl(final EDG.TemplateArgTempl obj)
    {
        visitTemplateArg(obj);
    }

    public void visitPartialClassBody(final EDG.PartialClassBody obj)
    {
    }

    public void visitMsAttributeUsage(final EDG.MsAttributeUsage obj)
    {
    }

    public void visitTypeTyperef(final EDG.TypeTyperef obj)
    {
        visitType(obj);
    }

    public void visitTyperefTypeSupplement(final EDG.TyperefTypeSupplement obj)
    {
    }

    public void visitTypePtrToMember(final EDG.TypePtrToMember obj)
    {
        visitType(obj);
    }

    public void visitTypeTemplateParam(final EDG.TypeTemplateParam obj)
    {
        visitType(obj);
    }

    public void visitTemplateParamTypeSupplement(final EDG.TemplateParamTypeSupplement obj)
    {
    }

    public void visitSymbol(final EDG.Symbol obj)
    {
    }

    public void visitGnuRoutineSupplement(final EDG.GnuRoutineSupplement obj)
    {
    }

    public void visitRoutineFixup(final EDG.RoutineFixup obj)
    {
    }

    public void visitUsingDecl(final EDG.UsingDecl obj)
    {
    }

    public void visitRoutineOpnameKind(final EDG.RoutineOpnameKind obj)
    {
        visitRoutine(obj);
    }

    public void visitRoutineBuiltinFunctionKind(final EDG.RoutineBuiltinFunctionKind obj)
    {
        visitRoutine(obj);
    }

    public void visitRoutinePropertyOrEventDescr(final EDG.RoutinePropertyOrEventDescr obj)
    {
        visitRoutine(obj);
    }

    public void visitRoutineLambdaCallOperator(final EDG.RoutineLambdaCallOperator obj)
    {
        visitRoutine(obj);
    }

    public void visitConstantIntegerValue(final EDG.ConstantIntegerValue obj)
    {
        visitConstant(obj);
    }

    public void visitConstantString(final EDG.ConstantString obj)
    {
        visitConstant(obj);
    }

    public void visitConstantFloatValue(final EDG.ConstantFloatValue obj)
    {
        visitConstant(obj);
    }

    public void visitInternalFloatValue(final EDG.InternalFloatValue obj)
    {
    }

    public void visitConstantComplexValue(final EDG.ConstantComplexValue obj)
    {
        visitConstant(obj);
    }

    public void visitInternalComplexValue(final EDG.InternalComplexValue obj)
    {
    }

    /**
     * Middle level for five address kinds: routine, variable, constant, type and label. Each of
     * them reaches visitConstant in two hops.
     */
    public void visitConstantAddress(final EDG.ConstantAddress obj)
    {
        visitConstant(obj);
    }

    public void visitConstantAddressRoutine(final EDG.ConstantAddressRoutine obj)
    {
        // Example: a routine address constant runs visitConstantAddressRoutine, then
        // visitConstantAddress, then visitConstant, and all three bodies are empty unless
        // overridden.
        visitConstantAddress(obj);
    }

    public void visitConstantAddressVariable(final EDG.ConstantAddressVariable obj)
    {
        visitConstantAddress(obj);
    }

    public void visitConstantAddressConstant(final EDG.ConstantAddressConstant obj)
    {
        visitConstantAddress(obj);
    }

    public void visitConstantAddressType(final EDG.ConstantAddressType obj)
    {
        visitConstantAddress(obj);
    }

    public void visitConstantAddressLabel(final EDG.ConstantAddressLabel obj)
    {
        visitConstantAddress(obj);
    }

    /**
     * Root method; StatementLabel goes to visitStatement, ConstantAddressLabel to
     * visitConstantAddress and ConstantLabelDifference to visitConstant, so none of them reaches
     * here.
     */
    public void visitLabel(final EDG.Label obj)
    {
    }

    /**
     * Middle level for the routine and field member pointer constants, continuing to
     * visitConstant.
     */
    public void visitConstantPtrToMember(final EDG.ConstantPtrToMember obj)
    {
        visitConstant(obj);
    }

    public void visitConstantPtrToMemberRoutine(final EDG.ConstantPtrToMemberRoutine obj)
    {
        visitConstantPtrToMember(obj);
    }

    public void visitConstantPtrToMemberField(final EDG.ConstantPtrToMemberField obj)
    {
        visitConstantPtrToMember(obj);
    }

    public void visitConstantLabelDifference(final EDG.ConstantLabelDifference obj)
    {
        visitConstant(obj);
    }

    public void visitConstantDynamicInit(final EDG.ConstantDynamicInit obj)
    {
        visitConstant(obj);
    }

    public void visitConstantAggregate(final EDG.ConstantAggregate obj)
    {
        visitConstant(obj);
    }

    public void visitConstantInitRepeat(final EDG.ConstantInitRepeat obj)
    {
        visitConstant(obj);
    }

    /**
     * Middle level for seven template parameter constant kinds. TemplateParamCoordinate is a
     * different root and does not come through here.
     */
    public void visitConstantTemplateParam(final EDG.ConstantTemplateParam obj)
    {
        visitConstant(obj);
    }

    public void visitConstantTemplateParamCoordinates(final EDG.ConstantTemplateParamCoordinates obj)
    {
        visitConstantTemplateParam(obj);
    }

    public void visitConstantTemplateParamExpr(final EDG.ConstantTemplateParamExpr obj)
    {
        visitConstantTemplateParam(obj);
    }

    public void visitConstantTemplateParamUnknownFunction(final EDG.ConstantTemplateParamUnknownFunction obj)
    {
        visitConstantTemplateParam(obj);
    }

    public void visitConstantTemplateParamConstant(final EDG.ConstantTemplateParamConstant obj)
    {
        visitConstantTemplateParam(obj);
    }

    public void visitConstantTemplateParamTemplSizeof(final EDG.ConstantTemplateParamTemplSizeof obj)
    {
        visitConstantTemplateParam(obj);
    }

    public void visitConstantTemplateParamTemplateRef(final EDG.ConstantTemplateParamTemplateRef obj)
    {
        visitConstantTemplateParam(obj);
    }

    public void visitConstantTemplateParamDestructor(final EDG.ConstantTemplateParamDestructor obj)
    {
        visitConstantTemplateParam(obj);
    }

    public void visitConstantDesignator(final EDG.ConstantDesignator obj)
    {
        visitConstant(obj);
    }

    public void visitAttributeArgType(final EDG.AttributeArgType obj)
    {
        visitAttributeArg(obj);
    }

    public void visitAttributeGroup(final EDG.AttributeGroup obj)
    {
    }

    public void visitStatementIfStmt(final EDG.StatementIfStmt obj)
    {
        visitStatement(obj);
    }

    public void visitStatementLoopStatement(final EDG.StatementLoopStatement obj)
    {
        visitStatement(obj);
    }

    /**
     * Forwards to visitStatement, not to visitForLoop; an override of visitForLoop receives only
     * ForLoop objects. The range based and for-each statements follow the same pattern.
     */
    public void visitStatementForLoop(final EDG.StatementForLoop obj)
    {
        visitStatement(obj);
    }

    public void visitForLoop(final EDG.ForLoop obj)
    {
    }

    public void visitStatementRangeBasedForLoop(final EDG.StatementRangeBasedForLoop obj)
    {
        visitStatement(obj);
    }

    public void visitRangeBasedForLoop(final EDG.RangeBasedForLoop obj)
    {
    }

    public void visitStatementForEachLoop(final EDG.StatementForEachLoop obj)
    {
        visitStatement(obj);
    }

    /**
     * Receives the three pattern kinds. StatementForEachLoop goes to visitStatement and never
     * arrives here.
     */
    public void visitForEachLoop(final EDG.ForEachLoop obj)
    {
    }

    public void visitForEachLoopStlArrayPattern(final EDG.ForEachLoopStlArrayPattern obj)
    {
        visitForEachLoop(obj);
    }

    public void visitForEachLoopCliPattern(final EDG.ForEachLoopCliPattern obj)
    {
        visitForEachLoop(obj);
    }

    public void visitForEachLoopCliArrayPattern(final EDG.ForEachLoopCliArrayPattern obj)
    {
        visitForEachLoop(obj);
    }

    public void visitStatementSwitchCase(final EDG.StatementSwitchCase obj)
    {
        visitStatement(obj);
    }

    public void visitSwitchCaseEntry(final EDG.SwitchCaseEntry obj)
    {
    }

    public void visitStatementSwitchStmt(final EDG.StatementSwitchStmt obj)
    {
        visitStatement(obj);
    }

    public void visitSwitchStmtDescr(final EDG.SwitchStmtDescr obj)
    {
    }

    public void visitStatementLabel(final EDG.StatementLabel obj)
    {
        visitStatement(obj);
    }

    public void visitStatementReturnDynamicInit(final EDG.StatementReturnDynamicInit obj)
    {
        visitStatement(obj);
    }

    public void visitStatementBlock(final EDG.StatementBlock obj)
    {
        visitStatement(obj);
    }

    public void visitBlock(final EDG.Block obj)
    {
    }

    public void visitStatementDynamicInit(final EDG.StatementDynamicInit obj)
    {
        visitStatement(obj);
    }

    public void visitStatementAsmEntry(final EDG.StatementAsmEntry obj)
    {
        visitStatement(obj);
    }

    public void visitAsmEntry(final EDG.AsmEntry obj)
    {
    }

    public void visitAsmOperand(final EDG.AsmOperand obj)
    {
    }

    public void visitNamedRegisterList(final EDG.NamedRegisterList obj)
    {
    }

    public void visitLabelList(final EDG.LabelList obj)
    {
    }

    public void visitStatementTryBlock(final EDG.StatementTryBlock obj)
    {
        visitStatement(obj);
    }

    public void visitTrySupplement(final EDG.TrySupplement obj)
    {
    }

    /**
     * Root method; ScopeAssocHandler forwards to visitScope, not here.
     */
    public void visitHandler(final EDG.Handler obj)
    {
    }

    public void visitStatementMicrosoftTry(final EDG.StatementMicrosoftTry obj)
    {
        visitStatement(obj);
    }

    public void visitMicrosoftTrySupplement(final EDG.MicrosoftTrySupplement obj)
    {
    }

    public void visitStatementDecl(final EDG.StatementDecl obj)
    {
        visitStatement(obj);
    }

    public void visitStatementVlaDimension(final EDG.StatementVlaDimension obj)
    {
        visitStatement(obj);
    }

    public void visitVlaDimension(final EDG.VlaDimension obj)
    {
    }

    /**
     * Middle level for the typedef type and variable kinds, which reach visitStatement in two
     * hops.
     */
    public void visitStatementVla(final EDG.StatementVla obj)
    {
        visitStatement(obj);
    }

    public void visitStatementVlaTypedefType(final EDG.StatementVlaTypedefType obj)
    {
        visitStatementVla(obj);
    }

    public void visitStatementVlaVariable(final EDG.StatementVlaVariable obj)
    {
        visitStatementVla(obj);
    }

    public void visitStatementStmtExprResult(final EDG.StatementStmtExprResult obj)
    {
        visitStatement(obj);
    }

    public void visitLocalStaticVariableInit(final EDG.LocalStaticVariableInit obj)
    {
    }

    public void visitLocalExprNodeRef(final EDG.LocalExprNodeRef obj)
    {
    }

    public void visitLocalScopeRef(final EDG.LocalScopeRef obj)
    {
    }

    public void visitPragma(final EDG.Pragma obj)
    {
    }

    public void visitPragmaStdc(final EDG.PragmaStdc obj)
    {
        visitPragma(obj);
    }

    public void visitPragmaIdentString(final EDG.PragmaIdentString obj)
    {
        visitPragma(obj);
    }

    public void visitPragmaComment(final EDG.PragmaComment obj)
    {
        visitPragma(obj);
    }

    public void visitPragmaConform(final EDG.PragmaConform obj)
    {
        visitPragma(obj);
    }

    public void visitPragmaIncludeAlias(final EDG.PragmaIncludeAlias obj)
    {
        visitPragma(obj);
    }

    public void visitPragmaGcc(final EDG.PragmaGcc obj)
    {
        visitPragma(obj);
    }

    public void visitGccPragmaDescr(final EDG.GccPragmaDescr obj)
    {
    }

    public void visitSrcSeqSublist(final EDG.SrcSeqSublist obj)
    {
    }

    public void visitHiddenName(final EDG.HiddenName obj)
    {
    }

    public void visitMsIfExists(final EDG.MsIfExists obj)
    {
    }

    public void visitScopeAssocHandler(final EDG.ScopeAssocHandler obj)
    {
        visitScope(obj);
    }

    public void visitScopeAssocType(final EDG.ScopeAssocType obj)
    {
        visitScope(obj);
    }

    public void visitScopeAssocStatement(final EDG.ScopeAssocStatement obj)
    {
        visitScope(obj);
    }

    public void visitScopeAssocNamespace(final EDG.ScopeAssocNamespace obj)
    {
        visitScope(obj);
    }

    /**
     * Middle level: the three constexpr kinds arrive here and then go on to visitScope.
     */
    public void visitScopeRoutine(final EDG.ScopeRoutine obj)
    {
        visitScope(obj);
    }

    /**
     * Receives the base class and field initializer kinds. ScopeRoutineConstexprConstructorInits
     * goes to visitScopeRoutine and does not reach here.
     */
    public void visitConstructorInit(final EDG.ConstructorInit obj)
    {
    }

    public void visitConstructorInitBaseClass(final EDG.ConstructorInitBaseClass obj)
    {
        visitConstructorInit(obj);
    }

    public void visitConstructorInitField(final EDG.ConstructorInitField obj)
    {
        visitConstructorInit(obj);
    }

    public void visitScopeRoutineConstexprReturnExpr(final EDG.ScopeRoutineConstexprReturnExpr obj)
    {
        visitScopeRoutine(obj);
    }

    public void visitScopeRoutineConstexprReturnDynamicInit(final EDG.ScopeRoutineConstexprReturnDynamicInit obj)
    {
        visitScopeRoutine(obj);
    }

    public void visitScopeRoutineConstexprConstructorInits(final EDG.ScopeRoutineConstexprConstructorInits obj)
    {
        visitScopeRoutine(obj);
    }

    public void visitScopeOrphanedListHeader(final EDG.ScopeOrphanedListHeader obj)
    {
    }

    public void visitCliMetadataFile(final EDG.CliMetadataFile obj)
    {
    }

    public void visitMacro(final EDG.Macro obj)
    {
    }

    public void visitSeqNumberLookupEntry(final EDG.SeqNumberLookupEntry obj)
    {
    }

    /**
     * Macro, MacroInvocationRecordBlock and MacroInvocationRecord are three separate roots; none
     * forwards to another.
     */
    public void visitMacroInvocationRecordBlock(final EDG.MacroInvocationRecordBlock obj)
    {
    }

    public void visitMacroInvocationRecord(final EDG.MacroInvocationRecord obj)
    {
    }

    /**
     * Separate from visitSourcePosition: neither method forwards to the other.
     */
    public void visitSimpleSourcePosition(final EDG.SimpleSourcePosition obj)
    {
    }

    /**
     * Like SrcSeqSublist, SrcSeqEndOfConstruct and SourceSequenceEntry, this is a root with no
     * forwarding between them, so each one needs its own override.
     */
    public void visitSrcSeqSecondaryDecl(final EDG.SrcSeqSecondaryDecl obj)
    {
    }

    public void visitSrcSeqEndOfConstruct(final EDG.SrcSeqEndOfConstruct obj)
    {
    }

    /**
     * Root method; no other method forwards to it.
     */
    public void visitInstantiationDirective(final EDG.InstantiationDirective obj)
    {
    }
}

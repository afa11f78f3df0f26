/*
 * Provides a base visitor for the node types nested in EDG, where every method returns nothing,
 * keeps no state and, by default, either does nothing or hands its argument up to the method for a
 * more general node type. Each specific method such as visitModuleUnit forwards to a general one
 * such as visitModule, and a few forward through two levels, for example
 * visitExprNodeSizeofInfoType to visitExprNodeSizeofInfo to visitExprNode. A subclass overrides
 * only the methods it cares about. Overriding a general method catches every variant that forwards
 * to it. Overriding a specific method without calling super stops that forwarding for its variant.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Instantiable as is, with no fields, so one instance can be reused or shared across any number of
 * traversals. A plain instance ignores every node, because each chain of forwarding calls ends in
 * an empty root method. Nothing here walks child nodes: each method sees only the node it is given
 * and never visits the objects that node refers to.
 */
public class EDGVisitor
{
    /**
     * Empty root method; no other method in this class forwards here, so only a direct call or an
     * override does anything for this node.
     */
    public void visitIlHeader(final EDG.IlHeader param) {}

    public void visitSourceFile(final EDG.SourceFile param) {}

    /**
     * Shared target for the three module variants below. Overriding it alone handles header units,
     * units and unit partitions alike, unless a subclass also overrides one of those variant
     * methods and leaves out the super call.
     */
    public void visitModule(final EDG.Module param) {}

    /**
     * Passing the argument to visitModule compiles only because EDG.ModuleHeaderUnit is assignable
     * to EDG.Module. If that type relation changed, this forwarding line would stop compiling.
     */
    public void visitModuleHeaderUnit(final EDG.ModuleHeaderUnit param)
    {
        visitModule(param);
    }

    public void visitModuleUnit(final EDG.ModuleUnit param)
    {
        visitModule(param);
    }

    public void visitModuleUnitPartition(final EDG.ModuleUnitPartition param)
    {
        visitModule(param);
    }

    /**
     * Root for the ScopeAssoc variants and for visitScopeRoutine. visitNamespaceAssocScope does
     * not arrive here; it forwards to visitNamespace, so a scope handler placed here does not see
     * that node.
     */
    public void visitScope(final EDG.Scope param) {}

    /**
     * Common target for every visitStatement variant further down, so a subclass that counts or
     * filters statements can override just this one method. The related descriptor methods such as
     * visitForLoop, visitBlock or visitConstexprIf are separate roots and never reach this method.
     */
    public void visitStatement(final EDG.Statement param) {}

    public void visitSourcePosition(final EDG.SourcePosition param) {}

    public void visitAttribute(final EDG.Attribute param) {}

    /**
     * Root for the four AttributeArg variants: Token and Constant just below, and Type and Expr
     * further down. Each forwards here directly, with no middle level in between.
     */
    public void visitAttributeArg(final EDG.AttributeArg param) {}

    public void visitPackExpansionDescr(final EDG.PackExpansionDescr param) {}

    /**
     * Forwarding keeps the general handler informed even when a subclass adds nothing for tokens.
     * A subclass that overrides this method and also wants visitAttributeArg to run must call
     * super or call visitAttributeArg itself.
     */
    public void visitAttributeArgToken(final EDG.AttributeArgToken param)
    {
        visitAttributeArg(param);
    }

    public void visitAttributeArgConstant(final EDG.AttributeArgConstant param)
    {
        visitAttributeArg(param);
    }

    /**
     * Root for the largest family in this class. The integer, string, float, complex, address,
     * pointer-to-member, label-difference, dynamic-init, aggregate, init-repeat,
     * template-parameter, designator and reflection variants all end here, some directly and some
     * through a middle method.
     */
    public void visitConstant(final EDG.Constant param) {}

    public void visitSourceCorrespondence(final EDG.SourceCorrespondence param) {}

    public void visitTransUnitCorresp(final EDG.TransUnitCorresp param) {}

    /**
     * Reached from the RoutineOpnameKind, BuiltinFunctionKind, PropertyOrEventDescr,
     * LambdaCallOperator and ClassTemplate variants. visitScopeRoutine and visitExprNodeRoutine go
     * to visitScope and visitExprNode instead and never arrive here.
     */
    public void visitRoutine(final EDG.Routine param) {}

    /**
     * Every visitType variant forwards here. visitTypeArray adds a middle level for its three
     * subvariants. The supplement methods such as visitClassTypeSupplement are separate roots and
     * never reach visitType.
     */
    public void visitType(final EDG.Type param) {}

    public void visitBasedTypeListMember(final EDG.BasedTypeListMember param) {}

    /**
     * Forwarding means a subclass that overrides only visitType still sees integer types.
     * Overriding this method without super leaves visitType unaware of them.
     */
    public void visitTypeInteger(final EDG.TypeInteger param)
    {
        visitType(param);
    }

    public void visitIntegerTypeSupplement(final EDG.IntegerTypeSupplement param) {}

    public void visitTemplate(final EDG.Template param) {}

    public void visitTemplateParamCoordinate(final EDG.TemplateParamCoordinate param) {}

    public void visitSourceRange(final EDG.SourceRange param) {}

    public void visitTemplateSymbolSupplement(final EDG.TemplateSymbolSupplement param) {}

    public void visitTemplateDecl(final EDG.TemplateDecl param) {}

    /**
     * Root for the Type, Nontype and Templ parameter variants below. visitTypeTemplateParam
     * forwards to visitType, not here, so handlers for template parameters must cover both methods
     * if they should see both node kinds.
     */
    public void visitTemplateParameter(final EDG.TemplateParameter param) {}

    public void visitTemplateParameterType(final EDG.TemplateParameterType param)
    {
        visitTemplateParameter(param);
    }

    public void visitTemplateParameterNontype(final EDG.TemplateParameterNontype param)
    {
        visitTemplateParameter(param);
    }

    public void visitTemplateParameterTempl(final EDG.TemplateParameterTempl param)
    {
        visitTemplateParameter(param);
    }

    public void visitGenericConstraintClause(final EDG.GenericConstraintClause param) {}

    public void visitGenericConstraint(final EDG.GenericConstraint param) {}

    public void visitTokenCache(final EDG.TokenCache param) {}

    public void visitRequiresClause(final EDG.RequiresClause param) {}

    /**
     * Target of every visitExprNode variant in this class. The SizeofInfo and SizeofPack
     * subvariants reach it through a middle method, so by default one call to, say,
     * visitExprNodeSizeofPackTempl runs visitExprNodeSizeofPack and then this method, each exactly
     * once.
     */
    public void visitExprNode(final EDG.ExprNode param) {}

    public void visitExprRescanInfoEntry(final EDG.ExprRescanInfoEntry param) {}

    public void visitExprNodeOperation(final EDG.ExprNodeOperation param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeConstant(final EDG.ExprNodeConstant param)
    {
        visitExprNode(param);
    }

    /**
     * Reached from the DestructorType and PropertyOrEventDescr name-reference variants.
     * visitNameQualifier is its own root and does not forward here.
     */
    public void visitNameReference(final EDG.NameReference param) {}

    public void visitNameQualifier(final EDG.NameQualifier param) {}

    /**
     * Both NamespaceAssoc variants forward here. visitScopeAssocNamespace goes to visitScope
     * instead, so a subclass tracking namespaces through this method does not see that node.
     */
    public void visitNamespace(final EDG.Namespace param) {}

    public void visitNamespaceAssocScope(final EDG.NamespaceAssocScope param)
    {
        visitNamespace(param);
    }

    public void visitNamespaceAssocNamespace(final EDG.NamespaceAssocNamespace param)
    {
        visitNamespace(param);
    }

    public void visitNameReferenceDestructorType(final EDG.NameReferenceDestructorType param)
    {
        visitNameReference(param);
    }

    public void visitNameReferencePropertyOrEventDescr(final EDG.NameReferencePropertyOrEventDescr param)
    {
        visitNameReference(param);
    }

    /**
     * Root for the Field and Variable variants of this descriptor. The name-reference and routine
     * variants with the same suffix forward to visitNameReference and visitRoutine instead and
     * never reach this method.
     */
    public void visitPropertyOrEventDescr(final EDG.PropertyOrEventDescr param) {}

    public void visitPropertyIndexType(final EDG.PropertyIndexType param) {}

    public void visitPropertyOrEventDescrField(final EDG.PropertyOrEventDescrField param)
    {
        visitPropertyOrEventDescr(param);
    }

    public void visitField(final EDG.Field param) {}

    /**
     * Root for the Constant, Expression, Constructor and BitwiseCopy variants.
     * visitConstantDynamicInit and visitStatementDynamicInit forward to visitConstant and
     * visitStatement, not here.
     */
    public void visitDynamicInit(final EDG.DynamicInit param) {}

    /**
     * Reached from AssocParamType, Container and Bindings. visitExprNodeVariable,
     * visitExprNodeVlaVariable, visitStatementVlaVariable and visitConstantAddressVariable each
     * follow their own family and do not arrive here.
     */
    public void visitVariable(final EDG.Variable param) {}

    public void visitIlEntityListEntry(final EDG.IlEntityListEntry param) {}

    public void visitVariableTemplateInfo(final EDG.VariableTemplateInfo param) {}

    /**
     * All four TemplateArg variants forward straight here. visitArgOperand is a separate root and
     * does not join this chain.
     */
    public void visitTemplateArg(final EDG.TemplateArg param) {}

    public void visitArgOperand(final EDG.ArgOperand param) {}

    public void visitTemplateArgType(final EDG.TemplateArgType param)
    {
        visitTemplateArg(param);
    }

    public void visitTemplateArgConstant(final EDG.TemplateArgConstant param)
    {
        visitTemplateArg(param);
    }

    public void visitTemplateArgIntegerValue(final EDG.TemplateArgIntegerValue param)
    {
        visitTemplateArg(param);
    }

    public void visitTemplateArgTempl(final EDG.TemplateArgTempl param)
    {
        visitTemplateArg(param);
    }

    /**
     * Forwarding compiles only because EDG.VariableAssocParamType is assignable to EDG.Variable.
     * Overriding visitVariable therefore also catches this node, while visitParamType below is a
     * different root.
     */
    public void visitVariableAssocParamType(final EDG.VariableAssocParamType param)
    {
        visitVariable(param);
    }

    public void visitParamType(final EDG.ParamType param) {}

    /**
     * Reached from visitMsAttributeInfo and visitMsAttributeCustomInfo. The MsAttributeArg
     * variants forward to visitMsAttributeArg instead and never reach this method.
     */
    public void visitMsAttribute(final EDG.MsAttribute param) {}

    public void visitSourceSequenceEntry(final EDG.SourceSequenceEntry param) {}

    public void visitMsAttributeInfo(final EDG.MsAttributeInfo param)
    {
        visitMsAttribute(param);
    }

    public void visitMsAttributeKindDescr(final EDG.MsAttributeKindDescr param) {}

    /**
     * Target of the IntegerValue, BoolValue, OtherString, StringConstant, UuidString and EnumValue
     * variants. visitCustomMsAttributeArg is a separate root and does not forward here, so a
     * handler here misses that node.
     */
    public void visitMsAttributeArg(final EDG.MsAttributeArg param) {}

    public void visitMsAttributeArgIntegerValue(final EDG.MsAttributeArgIntegerValue param)
    {
        visitMsAttributeArg(param);
    }

    public void visitMsAttributeArgBoolValue(final EDG.MsAttributeArgBoolValue param)
    {
        visitMsAttributeArg(param);
    }

    public void visitMsAttributeArgOtherString(final EDG.MsAttributeArgOtherString param)
    {
        visitMsAttributeArg(param);
    }

    public void visitMsAttributeArgStringConstant(final EDG.MsAttributeArgStringConstant param)
    {
        visitMsAttributeArg(param);
    }

    public void visitMsAttributeArgUuidString(final EDG.MsAttributeArgUuidString param)
    {
        visitMsAttributeArg(param);
    }

    public void visitMsAttributeArgEnumValue(final EDG.MsAttributeArgEnumValue param)
    {
        visitMsAttributeArg(param);
    }

    public void visitMsAttributeCustomInfo(final EDG.MsAttributeCustomInfo param)
    {
        visitMsAttribute(param);
    }

    public void visitCustomMsAttributeArg(final EDG.CustomMsAttributeArg param) {}

    /**
     * Root for the DeclaratorRange, EnumValueRange and NamespaceDefinitionRange variants.
     * visitElementPosition is unrelated and never forwards here.
     */
    public void visitDeclPositionSupplement(final EDG.DeclPositionSupplement param) {}

    public void visitElementPosition(final EDG.ElementPosition param) {}

    public void visitDeclPositionSupplementDeclaratorRange(final EDG.DeclPositionSupplementDeclaratorRange param)
    {
        visitDeclPositionSupplement(param);
    }

    public void visitDeclPositionSupplementEnumValueRange(final EDG.DeclPositionSupplementEnumValueRange param)
    {
        visitDeclPositionSupplement(param);
    }

    public void visitDeclPositionSupplementNamespaceDefinitionRange(final EDG.DeclPositionSupplementNamespaceDefinitionRange param)
    {
        visitDeclPositionSupplement(param);
    }

    /**
     * Container and Bindings join the same visitVariable chain as VariableAssocParamType, so one
     * override of visitVariable covers all three variants.
     */
    public void visitVariableContainer(final EDG.VariableContainer param)
    {
        visitVariable(param);
    }

    public void visitVariableBindings(final EDG.VariableBindings param)
    {
        visitVariable(param);
    }

    public void visitObjectLifetime(final EDG.ObjectLifetime param) {}

    /**
     * Joins the visitDynamicInit family. This is different from visitConstantDynamicInit, which
     * forwards to visitConstant, even though the two names share the same words.
     */
    public void visitDynamicInitConstant(final EDG.DynamicInitConstant param)
    {
        visitDynamicInit(param);
    }

    public void visitLambda(final EDG.Lambda param) {}

    public void visitLambdaCapture(final EDG.LambdaCapture param) {}

    public void visitDeclParseState(final EDG.DeclParseState param) {}

    public void visitDynamicInitExpression(final EDG.DynamicInitExpression param)
    {
        visitDynamicInit(param);
    }

    public void visitDynamicInitConstructor(final EDG.DynamicInitConstructor param)
    {
        visitDynamicInit(param);
    }

    public void visitDynamicInitBitwiseCopy(final EDG.DynamicInitBitwiseCopy param)
    {
        visitDynamicInit(param);
    }

    public void visitPropertyOrEventDescrVariable(final EDG.PropertyOrEventDescrVariable param)
    {
        visitPropertyOrEventDescr(param);
    }

    /**
     * The routine, field, init and new-delete expression variants below forward the same way.
     * Their supplement roots, such as visitNewDeleteSupplement, visitGcnewSupplement,
     * visitThrowSupplement and visitConditionSupplement, stay separate and do not reach
     * visitExprNode.
     */
    public void visitExprNodeVariable(final EDG.ExprNodeVariable param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeRoutine(final EDG.ExprNodeRoutine param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeField(final EDG.ExprNodeField param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeInit(final EDG.ExprNodeInit param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeNewDelete(final EDG.ExprNodeNewDelete param)
    {
        visitExprNode(param);
    }

    public void visitNewDeleteSupplement(final EDG.NewDeleteSupplement param) {}

    public void visitExprNodeGcnewInfo(final EDG.ExprNodeGcnewInfo param)
    {
        visitExprNode(param);
    }

    public void visitGcnewSupplement(final EDG.GcnewSupplement param) {}

    public void visitExprNodeThrowInfo(final EDG.ExprNodeThrowInfo param)
    {
        visitExprNode(param);
    }

    public void visitThrowSupplement(final EDG.ThrowSupplement param) {}

    public void visitExprNodeCondition(final EDG.ExprNodeCondition param)
    {
        visitExprNode(param);
    }

    public void visitConditionSupplement(final EDG.ConditionSupplement param) {}

    public void visitExprNodeObjectLifetime(final EDG.ExprNodeObjectLifetime param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeTypeidInfo(final EDG.ExprNodeTypeidInfo param)
    {
        visitExprNode(param);
    }

    /**
     * Middle level for the Type and Expr sizeof variants. Overriding this method catches both
     * without touching other expression nodes. It should keep its super call, or call
     * visitExprNode directly, if the general handler must still run.
     */
    public void visitExprNodeSizeofInfo(final EDG.ExprNodeSizeofInfo param)
    {
        visitExprNode(param);
    }

    /**
     * Two hops by default: this method calls visitExprNodeSizeofInfo, which calls visitExprNode. A
     * subclass overriding only visitExprNode is therefore still reached once for this node.
     */
    public void visitExprNodeSizeofInfoType(final EDG.ExprNodeSizeofInfoType param)
    {
        visitExprNodeSizeofInfo(param);
    }

    public void visitExprNodeSizeofInfoExpr(final EDG.ExprNodeSizeofInfoExpr param)
    {
        visitExprNodeSizeofInfo(param);
    }

    /**
     * Middle level for the Type, Expr and Templ pack variants. It has the same role and the same
     * super-call rule as visitExprNodeSizeofInfo.
     */
    public void visitExprNodeSizeofPack(final EDG.ExprNodeSizeofPack param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeSizeofPackType(final EDG.ExprNodeSizeofPackType param)
    {
        visitExprNodeSizeofPack(param);
    }

    public void visitExprNodeSizeofPackExpr(final EDG.ExprNodeSizeofPackExpr param)
    {
        visitExprNodeSizeofPack(param);
    }

    public void visitExprNodeSizeofPackTempl(final EDG.ExprNodeSizeofPackTempl param)
    {
        visitExprNodeSizeofPack(param);
    }

    public void visitExprNodeStatement(final EDG.ExprNodeStatement param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeReusedValueInit(final EDG.ExprNodeReusedValueInit param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeVlaVariable(final EDG.ExprNodeVlaVariable param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeTypeOperand(final EDG.ExprNodeTypeOperand param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeBuiltinOperation(final EDG.ExprNodeBuiltinOperation param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeParamRef(final EDG.ExprNodeParamRef param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeBracedInitList(final EDG.ExprNodeBracedInitList param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeC11Generic(final EDG.ExprNodeC11Generic param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeBuiltinChooseExpr(final EDG.ExprNodeBuiltinChooseExpr param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeAwaitInfo(final EDG.ExprNodeAwaitInfo param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeFold(final EDG.ExprNodeFold param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeInitializer(final EDG.ExprNodeInitializer param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeConceptId(final EDG.ExprNodeConceptId param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeTemplateName(final EDG.ExprNodeTemplateName param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeTokenSequence(final EDG.ExprNodeTokenSequence param)
    {
        visitExprNode(param);
    }

    /**
     * visitTokenSequence and visitTokenSequenceEntry are separate roots.
     * visitExprNodeTokenSequence above forwards to visitExprNode, not here.
     */
    public void visitTokenSequence(final EDG.TokenSequence param) {}

    public void visitTokenSequenceEntry(final EDG.TokenSequenceEntry param) {}

    public void visitExprNodeRequiresExpr(final EDG.ExprNodeRequiresExpr param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeCompoundReq(final EDG.ExprNodeCompoundReq param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeNestedReq(final EDG.ExprNodeNestedReq param)
    {
        visitExprNode(param);
    }

    public void visitExprNodeConstEvalDeferred(final EDG.ExprNodeConstEvalDeferred param)
    {
        visitExprNode(param);
    }

    public void visitConstEvalReattemptState(final EDG.ConstEvalReattemptState param) {}

    public void visitTypeFloatKind(final EDG.TypeFloatKind param)
    {
        visitType(param);
    }

    public void visitTypePointer(final EDG.TypePointer param)
    {
        visitType(param);
    }

    public void visitTypeRoutine(final EDG.TypeRoutine param)
    {
        visitType(param);
    }

    public void visitRoutineTypeSupplement(final EDG.RoutineTypeSupplement param) {}

    /**
     * Root for the TokenCache, Routine, ExceptionSpecificationTypeList and NoexceptArg variants.
     * visitExceptionSpecificationType is its own root and does not arrive here despite its name.
     */
    public void visitExceptionSpecification(final EDG.ExceptionSpecification param) {}

    public void visitExceptionSpecificationTokenCache(final EDG.ExceptionSpecificationTokenCache param)
    {
        visitExceptionSpecification(param);
    }

    public void visitExceptionSpecificationRoutine(final EDG.ExceptionSpecificationRoutine param)
    {
        visitExceptionSpecification(param);
    }

    public void visitExceptionSpecificationExceptionSpecificationTypeList(final EDG.ExceptionSpecificationExceptionSpecificationTypeList param)
    {
        visitExceptionSpecification(param);
    }

    public void visitExceptionSpecificationType(final EDG.ExceptionSpecificationType param) {}

    public void visitExceptionSpecificationNoexceptArg(final EDG.ExceptionSpecificationNoexceptArg param)
    {
        visitExceptionSpecification(param);
    }

    /**
     * Middle level for the NumberOfElements, ElementCountExpr and ElementCountConstant variants.
     * Each of those reaches visitType in two hops by default.
     */
    public void visitTypeArray(final EDG.TypeArray param)
    {
        visitType(param);
    }

    public void visitTypeArrayNumberOfElements(final EDG.TypeArrayNumberOfElements param)
    {
        visitTypeArray(param);
    }

    public void visitTypeArrayElementCountExpr(final EDG.TypeArrayElementCountExpr param)
    {
        visitTypeArray(param);
    }

    public void visitTypeArrayElementCountConstant(final EDG.TypeArrayElementCountConstant param)
    {
        visitTypeArray(param);
    }

    public void visitTypeClassStructUnion(final EDG.TypeClassStructUnion param)
    {
        visitType(param);
    }

    public void visitClassTypeSupplement(final EDG.ClassTypeSupplement param) {}

    /**
     * Reached from the OverridingVirtualFunctions and PackExpansionDescr variants.
     * visitBaseClassDerivation, visitDerivationStep and visitOverridingVirtualFunction are
     * separate roots and do not forward here.
     */
    public void visitBaseClass(final EDG.BaseClass param) {}

    public void visitBaseClassDerivation(final EDG.BaseClassDerivation param) {}

    public void visitDerivationStep(final EDG.DerivationStep param) {}

    public void visitBaseClassOverridingVirtualFunctions(final EDG.BaseClassOverridingVirtualFunctions param)
    {
        visitBaseClass(param);
    }

    public void visitOverridingVirtualFunction(final EDG.OverridingVirtualFunction param) {}

    public void visitBaseClassPackExpansionDescr(final EDG.BaseClassPackExpansionDescr param)
    {
        visitBaseClass(param);
    }

    public void visitClassListEntry(final EDG.ClassListEntry param) {}

    public void visitRoutineListEntry(final EDG.RoutineListEntry param) {}

    public void visitPartialClassBody(final EDG.PartialClassBody param) {}

    public void visitEventInterface(final EDG.EventInterface param) {}

    public void visitMsAttributeUsage(final EDG.MsAttributeUsage param) {}

    public void visitTypeTyperef(final EDG.TypeTyperef param)
    {
        visitType(param);
    }

    public void visitTyperefTypeSupplement(final EDG.TyperefTypeSupplement param) {}

    public void visitTypePtrToMember(final EDG.TypePtrToMember param)
    {
        visitType(param);
    }

    /**
     * Joins the visitType chain, not the visitTemplateParameter chain.
     * visitTemplateParamTypeSupplement, just below, is another separate root.
     */
    public void visitTypeTemplateParam(final EDG.TypeTemplateParam param)
    {
        visitType(param);
    }

    public void visitTemplateParamTypeSupplement(final EDG.TemplateParamTypeSupplement param) {}

    public void visitSymbol(final EDG.Symbol param) {}

    public void visitGnuRoutineSupplement(final EDG.GnuRoutineSupplement param) {}

    public void visitRoutineFixup(final EDG.RoutineFixup param) {}

    public void visitUsingDecl(final EDG.UsingDecl param) {}

    public void visitRoutineOpnameKind(final EDG.RoutineOpnameKind param)
    {
        visitRoutine(param);
    }

    public void visitRoutineBuiltinFunctionKind(final EDG.RoutineBuiltinFunctionKind param)
    {
        visitRoutine(param);
    }

    public void visitRoutinePropertyOrEventDescr(final EDG.RoutinePropertyOrEventDescr param)
    {
        visitRoutine(param);
    }

    public void visitRoutineLambdaCallOperator(final EDG.RoutineLambdaCallOperator param)
    {
        visitRoutine(param);
    }

    public void visitRoutineClassTemplate(final EDG.RoutineClassTemplate param)
    {
        visitRoutine(param);
    }

    public void visitModuleEntity(final EDG.ModuleEntity param) {}

    /**
     * The integer, string, float and complex constant variants forward here directly.
     * visitInternalFloatValue and visitInternalComplexValue are separate roots and are not reached
     * through these methods.
     */
    public void visitConstantIntegerValue(final EDG.ConstantIntegerValue param)
    {
        visitConstant(param);
    }

    public void visitConstantString(final EDG.ConstantString param)
    {
        visitConstant(param);
    }

    public void visitConstantFloatValue(final EDG.ConstantFloatValue param)
    {
        visitConstant(param);
    }

    public void visitInternalFloatValue(final EDG.InternalFloatValue param) {}

    public void visitConstantComplexValue(final EDG.ConstantComplexValue param)
    {
        visitConstant(param);
    }

    public void visitInternalComplexValue(final EDG.InternalComplexValue param) {}

    /**
     * Middle level between the six ConstantAddress variants and visitConstant. The SubobjectPath
     * methods in between form their own family ending in visitSubobjectPath.
     */
    public void visitConstantAddress(final EDG.ConstantAddress param)
    {
        visitConstant(param);
    }

    /**
     * Root for the Field, PtrOffset and BaseClass path variants. This chain never reaches
     * visitConstant or visitBaseClass, whatever the variant names suggest.
     */
    public void visitSubobjectPath(final EDG.SubobjectPath param) {}

    public void visitSubobjectPathField(final EDG.SubobjectPathField param)
    {
        visitSubobjectPath(param);
    }

    public void visitSubobjectPathPtrOffset(final EDG.SubobjectPathPtrOffset param)
    {
        visitSubobjectPath(param);
    }

    public void visitSubobjectPathBaseClass(final EDG.SubobjectPathBaseClass param)
    {
        visitSubobjectPath(param);
    }

    public void visitConstantAddressRoutine(final EDG.ConstantAddressRoutine param)
    {
        visitConstantAddress(param);
    }

    public void visitConstantAddressVariable(final EDG.ConstantAddressVariable param)
    {
        visitConstantAddress(param);
    }

    public void visitConstantAddressConstant(final EDG.ConstantAddressConstant param)
    {
        visitConstantAddress(param);
    }

    public void visitConstantAddressType(final EDG.ConstantAddressType param)
    {
        visitConstantAddress(param);
    }

    public void visitConstantAddressLabel(final EDG.ConstantAddressLabel param)
    {
        visitConstantAddress(param);
    }

    /**
     * Separate root. visitConstantAddressLabel and visitStatementLabel forward to
     * visitConstantAddress and visitStatement and never call this method.
     */
    public void visitLabel(final EDG.Label param) {}

    public void visitConstantAddressParamRef(final EDG.ConstantAddressParamRef param)
    {
        visitConstantAddress(param);
    }

    /**
     * Middle level for the Routine and Field pointer-to-member variants. Each of them reaches
     * visitConstant in two hops by default.
     */
    public void visitConstantPtrToMember(final EDG.ConstantPtrToMember param)
    {
        visitConstant(param);
    }

    public void visitConstantPtrToMemberRoutine(final EDG.ConstantPtrToMemberRoutine param)
    {
        visitConstantPtrToMember(param);
    }

    public void visitConstantPtrToMemberField(final EDG.ConstantPtrToMemberField param)
    {
        visitConstantPtrToMember(param);
    }

    public void visitConstantLabelDifference(final EDG.ConstantLabelDifference param)
    {
        visitConstant(param);
    }

    public void visitConstantDynamicInit(final EDG.ConstantDynamicInit param)
    {
        visitConstant(param);
    }

    public void visitConstantAggregate(final EDG.ConstantAggregate param)
    {
        visitConstant(param);
    }

    public void visitConstantInitRepeat(final EDG.ConstantInitRepeat param)
    {
        visitConstant(param);
    }

    /**
     * Middle level for the eight ConstantTemplateParam variants down to Bound. Overriding it
     * handles all of them at once while leaving other constants to visitConstant.
     */
    public void visitConstantTemplateParam(final EDG.ConstantTemplateParam param)
    {
        visitConstant(param);
    }

    public void visitConstantTemplateParamCoordinates(final EDG.ConstantTemplateParamCoordinates param)
    {
        visitConstantTemplateParam(param);
    }

    public void visitConstantTemplateParamExpr(final EDG.ConstantTemplateParamExpr param)
    {
        visitConstantTemplateParam(param);
    }

    public void visitConstantTemplateParamUnknownFunction(final EDG.ConstantTemplateParamUnknownFunction param)
    {
        visitConstantTemplateParam(param);
    }

    public void visitConstantTemplateParamConstant(final EDG.ConstantTemplateParamConstant param)
    {
        visitConstantTemplateParam(param);
    }

    public void visitConstantTemplateParamTemplSizeof(final EDG.ConstantTemplateParamTemplSizeof param)
    {
        visitConstantTemplateParam(param);
    }

    public void visitConstantTemplateParamTemplateRef(final EDG.ConstantTemplateParamTemplateRef param)
    {
        visitConstantTemplateParam(param);
    }

    public void visitConstantTemplateParamDestructor(final EDG.ConstantTemplateParamDestructor param)
    {
        visitConstantTemplateParam(param);
    }

    public void visitConstantTemplateParamBound(final EDG.ConstantTemplateParamBound param)
    {
        visitConstantTemplateParam(param);
    }

    /**
     * Middle level for the Field, ArrayElement, FieldName and Subscript designator variants, which
     * reach visitConstant through this method.
     */
    public void visitConstantDesignator(final EDG.ConstantDesignator param)
    {
        visitConstant(param);
    }

    public void visitConstantDesignatorField(final EDG.ConstantDesignatorField param)
    {
        visitConstantDesignator(param);
    }

    public void visitConstantDesignatorArrayElement(final EDG.ConstantDesignatorArrayElement param)
    {
        visitConstantDesignator(param);
    }

    public void visitConstantDesignatorFieldName(final EDG.ConstantDesignatorFieldName param)
    {
        visitConstantDesignator(param);
    }

    public void visitConstantDesignatorSubscript(final EDG.ConstantDesignatorSubscript param)
    {
        visitConstantDesignator(param);
    }

    /**
     * Ends the Constant family. visitReflectionValue just below is a separate root and does not
     * forward to visitConstant.
     */
    public void visitConstantReflection(final EDG.ConstantReflection param)
    {
        visitConstant(param);
    }

    public void visitReflectionValue(final EDG.ReflectionValue param) {}

    public void visitAttributeArgType(final EDG.AttributeArgType param)
    {
        visitAttributeArg(param);
    }

    public void visitAttributeArgExpr(final EDG.AttributeArgExpr param)
    {
        visitAttributeArg(param);
    }

    public void visitAttributeGroup(final EDG.AttributeGroup param) {}

    /**
     * Every Statement variant from here on forwards to visitStatement. The descriptor methods
     * interleaved with them, such as visitConstexprIf and visitForLoop, stay separate roots.
     */
    public void visitStatementIfStmt(final EDG.StatementIfStmt param)
    {
        visitStatement(param);
    }

    public void visitStatementConstexprIf(final EDG.StatementConstexprIf param)
    {
        visitStatement(param);
    }

    public void visitConstexprIf(final EDG.ConstexprIf param) {}

    public void visitStatementLoopStatement(final EDG.StatementLoopStatement param)
    {
        visitStatement(param);
    }

    public void visitStatementForLoop(final EDG.StatementForLoop param)
    {
        visitStatement(param);
    }

    public void visitForLoop(final EDG.ForLoop param) {}

    public void visitStatementRangeBasedForLoop(final EDG.StatementRangeBasedForLoop param)
    {
        visitStatement(param);
    }

    public void visitRangeBasedForLoop(final EDG.RangeBasedForLoop param) {}

    public void visitStatementForEachLoop(final EDG.StatementForEachLoop param)
    {
        visitStatement(param);
    }

    /**
     * Root for the StlArrayPattern, CliPattern and CliArrayPattern variants.
     * visitStatementForEachLoop forwards to visitStatement instead, so no single override sees
     * both the statement node and its loop patterns.
     */
    public void visitForEachLoop(final EDG.ForEachLoop param) {}

    public void visitForEachLoopStlArrayPattern(final EDG.ForEachLoopStlArrayPattern param)
    {
        visitForEachLoop(param);
    }

    public void visitForEachLoopCliPattern(final EDG.ForEachLoopCliPattern param)
    {
        visitForEachLoop(param);
    }

    public void visitForEachLoopCliArrayPattern(final EDG.ForEachLoopCliArrayPattern param)
    {
        visitForEachLoop(param);
    }

    public void visitStatementSwitchCase(final EDG.StatementSwitchCase param)
    {
        visitStatement(param);
    }

    public void visitSwitchCaseEntry(final EDG.SwitchCaseEntry param) {}

    public void visitStatementSwitchStmt(final EDG.StatementSwitchStmt param)
    {
        visitStatement(param);
    }

    public void visitSwitchStmtDescr(final EDG.SwitchStmtDescr param) {}

    public void visitStatementLabel(final EDG.StatementLabel param)
    {
        visitStatement(param);
    }

    public void visitStatementReturnDynamicInit(final EDG.StatementReturnDynamicInit param)
    {
        visitStatement(param);
    }

    public void visitStatementCoroutine(final EDG.StatementCoroutine param)
    {
        visitStatement(param);
    }

    public void visitCoroutineDescr(final EDG.CoroutineDescr param) {}

    public void visitStatementBlock(final EDG.StatementBlock param)
    {
        visitStatement(param);
    }

    public void visitBlock(final EDG.Block param) {}

    public void visitStatementDynamicInit(final EDG.StatementDynamicInit param)
    {
        visitStatement(param);
    }

    public void visitStatementAsmEntry(final EDG.StatementAsmEntry param)
    {
        visitStatement(param);
    }

    public void visitAsmEntry(final EDG.AsmEntry param) {}

    public void visitAsmOperand(final EDG.AsmOperand param) {}

    public void visitNamedRegisterList(final EDG.NamedRegisterList param) {}

    public void visitLabelList(final EDG.LabelList param) {}

    public void visitStatementAsmFuncBody(final EDG.StatementAsmFuncBody param)
    {
        visitStatement(param);
    }

    public void visitStatementTryBlock(final EDG.StatementTryBlock param)
    {
        visitStatement(param);
    }

    public void visitTrySupplement(final EDG.TrySupplement param) {}

    public void visitHandler(final EDG.Handler param) {}

    public void visitStatementMicrosoftTry(final EDG.StatementMicrosoftTry param)
    {
        visitStatement(param);
    }

    public void visitMicrosoftTrySupplement(final EDG.MicrosoftTrySupplement param) {}

    public void visitStatementDecl(final EDG.StatementDecl param)
    {
        visitStatement(param);
    }

    public void visitStatementVlaDimension(final EDG.StatementVlaDimension param)
    {
        visitStatement(param);
    }

    public void visitVlaDimension(final EDG.VlaDimension param) {}

    /**
     * Middle level for the TypedefType and Variable Vla statements, which reach visitStatement in
     * two hops. visitStatementVlaDimension forwards straight to visitStatement and skips this
     * method.
     */
    public void visitStatementVla(final EDG.StatementVla param)
    {
        visitStatement(param);
    }

    public void visitStatementVlaTypedefType(final EDG.StatementVlaTypedefType param)
    {
        visitStatementVla(param);
    }

    public void visitStatementVlaVariable(final EDG.StatementVlaVariable param)
    {
        visitStatementVla(param);
    }

    public void visitStatementStmtExprResult(final EDG.StatementStmtExprResult param)
    {
        visitStatement(param);
    }

    public void visitLocalStaticVariableInit(final EDG.LocalStaticVariableInit param) {}

    public void visitLocalExprNodeRef(final EDG.LocalExprNodeRef param) {}

    public void visitLocalScopeRef(final EDG.LocalScopeRef param) {}

    public void visitPragma(final EDG.Pragma param) {}

    public void visitPragmaStdc(final EDG.PragmaStdc param)
    {
        visitPragma(param);
    }

    public void visitPragmaIdentString(final EDG.PragmaIdentString param)
    {
        visitPragma(param);
    }

    public void visitPragmaComment(final EDG.PragmaComment param)
    {
        visitPragma(param);
    }

    public void visitPragmaConform(final EDG.PragmaConform param)
    {
        visitPragma(param);
    }

    public void visitPragmaIncludeAlias(final EDG.PragmaIncludeAlias param)
    {
        visitPragma(param);
    }

    public void visitPragmaGcc(final EDG.PragmaGcc param)
    {
        visitPragma(param);
    }

    public void visitGccPragmaDescr(final EDG.GccPragmaDescr param) {}

    public void visitSrcSeqSublist(final EDG.SrcSeqSublist param) {}

    public void visitHiddenName(final EDG.HiddenName param) {}

    /**
     * The AssocHandler, AssocType, AssocStatement, AssocNamespace and Routine scope variants all
     * forward to visitScope. Each reaches the general handler in one hop, with no middle level.
     */
    public void visitScopeAssocHandler(final EDG.ScopeAssocHandler param)
    {
        visitScope(param);
    }

    public void visitScopeAssocType(final EDG.ScopeAssocType param)
    {
        visitScope(param);
    }

    public void visitScopeAssocStatement(final EDG.ScopeAssocStatement param)
    {
        visitScope(param);
    }

    public void visitScopeAssocNamespace(final EDG.ScopeAssocNamespace param)
    {
        visitScope(param);
    }

    public void visitScopeRoutine(final EDG.ScopeRoutine param)
    {
        visitScope(param);
    }

    /**
     * Root for the BaseClass and Field initializer variants. visitConstructorInitBaseClass does
     * not reach visitBaseClass, so base-class handling placed there does not see constructor
     * initializers.
     */
    public void visitConstructorInit(final EDG.ConstructorInit param) {}

    public void visitConstructorInitBaseClass(final EDG.ConstructorInitBaseClass param)
    {
        visitConstructorInit(param);
    }

    public void visitConstructorInitField(final EDG.ConstructorInitField param)
    {
        visitConstructorInit(param);
    }

    public void visitFunctionDefDescr(final EDG.FunctionDefDescr param) {}

    public void visitCliMetadataFile(final EDG.CliMetadataFile param) {}

    /**
     * The methods from here to the end of the class are independent roots with empty bodies. They
     * do nothing unless a subclass overrides them, since no other method in this class calls them.
     */
    public void visitMacro(final EDG.Macro param) {}

    public void visitSeqNumberLookupEntry(final EDG.SeqNumberLookupEntry param) {}

    public void visitMacroInvocationRecordBlock(final EDG.MacroInvocationRecordBlock param) {}

    public void visitMacroInvocationRecord(final EDG.MacroInvocationRecord param) {}

    public void visitSimpleSourcePosition(final EDG.SimpleSourcePosition param) {}

    public void visitModuleImportDecl(final EDG.ModuleImportDecl param) {}

    public void visitSrcSeqSecondaryDecl(final EDG.SrcSeqSecondaryDecl param) {}

    public void visitSrcSeqEndOfConstruct(final EDG.SrcSeqEndOfConstruct param) {}

    public void visitInstantiationDirective(final EDG.InstantiationDirective param) {}
}

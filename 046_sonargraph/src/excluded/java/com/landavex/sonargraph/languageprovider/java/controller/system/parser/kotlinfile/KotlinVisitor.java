/*
 * Declares one visit method per parse-rule context type of KotlinParser, each returning the walk
 * result T. These sit on top of the generic visit, visitChildren, visitTerminal and visitErrorNode
 * inherited from ParseTreeVisitor. None of the methods has a body or default, so a class
 * implementing the interface directly must write all of them. DefaultKotlinVisitor does so with
 * pass-through bodies, and concrete visitors extend that class. Each method receives the context
 * of its own rule, so an implementation can use that context's typed child accessors, as
 * MultiVariableDeclarationVisitor does with variableDeclaration().
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link KotlinParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface KotlinVisitor<T> extends ParseTreeVisitor<T>
{
    T visitAnnotation(KotlinParser.AnnotationContext ctx);

    T visitValueArguments(KotlinParser.ValueArgumentsContext ctx);

    T visitWhenEntry(KotlinParser.WhenEntryContext ctx);

    T visitClassDeclaration(KotlinParser.ClassDeclarationContext ctx);

    T visitParameterList(KotlinParser.ParameterListContext ctx);

    /**
     * One T serves every method, so a visitor yields the same result type for expressions, types
     * and declarations alike. A visitor needing a different kind of result per rule uses a common
     * supertype or Object, as the raw-typed MultiVariableDeclarationVisitor does.
     */
    T visitExpression(KotlinParser.ExpressionContext ctx);

    T visitBinaryExpression(KotlinParser.BinaryExpressionContext ctx);

    T visitAssignment(KotlinParser.AssignmentContext ctx);

    T visitStatement(KotlinParser.StatementContext ctx);

    T visitStringTemplate(KotlinParser.StringTemplateContext ctx);

    T visitFunctionDeclaration(KotlinParser.FunctionDeclarationContext ctx);

    T visitBlock(KotlinParser.BlockContext ctx);

    T visitPropertyDeclaration(KotlinParser.PropertyDeclarationContext ctx);

    T visitClassMember(KotlinParser.ClassMemberContext ctx);

    T visitClassParameters(KotlinParser.ClassParametersContext ctx);

    T visitClassBody(KotlinParser.ClassBodyContext ctx);

    T visitImportHeader(KotlinParser.ImportHeaderContext ctx);

    T visitImportList(KotlinParser.ImportListContext ctx);

    /**
     * The interface does not require any descent. Whether a rule's children are visited is decided
     * only by each implementation's body, and the inherited visitChildren is the usual means.
     */
    T visitKotlinFile(KotlinParser.KotlinFileContext ctx);

    T visitAccessModifier(KotlinParser.AccessModifierContext ctx);

    T visitModifiers(KotlinParser.ModifiersContext ctx);

    T visitUnaryExpression(KotlinParser.UnaryExpressionContext ctx);

    T visitTypeArguments(KotlinParser.TypeArgumentsContext ctx);

    T visitTypeProjection(KotlinParser.TypeProjectionContext ctx);

    T visitTypeProjectionList(KotlinParser.TypeProjectionListContext ctx);

    T visitConstructorDelegation(KotlinParser.ConstructorDelegationContext ctx);

    T visitConstructorBlock(KotlinParser.ConstructorBlockContext ctx);

    T visitAnnotatedExpression(KotlinParser.AnnotatedExpressionContext ctx);

    T visitCallSuffix(KotlinParser.CallSuffixContext ctx);

    T visitFunctionValueParameters(KotlinParser.FunctionValueParametersContext ctx);

    T visitFunctionValueParameter(KotlinParser.FunctionValueParameterContext ctx);

    T visitValueParameter(KotlinParser.ValueParameterContext ctx);

    T visitValueArgument(KotlinParser.ValueArgumentContext ctx);

    /**
     * MultiVariableDeclarationVisitor does not use its inherited version of this method for
     * declarations directly under a multi-variable declaration. It passes those contexts to an
     * IdentifierBuilder through accept.
     */
    T visitVariableDeclaration(KotlinParser.VariableDeclarationContext ctx);

    /**
     * MultiVariableDeclarationVisitor overrides this method to return a List of Identifier.
     * Because that subclass extends the raw type, the declared return type there is Object.
     */
    T visitMultiVariableDeclaration(KotlinParser.MultiVariableDeclarationContext ctx);

    T visitLambdaLiteral(KotlinParser.LambdaLiteralContext ctx);

    T visitLambdaParameter(KotlinParser.LambdaParameterContext ctx);

    T visitArrayAccess(KotlinParser.ArrayAccessContext ctx);

    T visitWhenCondition(KotlinParser.WhenConditionContext ctx);

    T visitPrimaryExpression(KotlinParser.PrimaryExpressionContext ctx);

    T visitAnonymousInitializer(KotlinParser.AnonymousInitializerContext ctx);

    T visitPostfixExpression(KotlinParser.PostfixExpressionContext ctx);

    T visitParameter(KotlinParser.ParameterContext ctx);

    T visitParenthesizedExpression(KotlinParser.ParenthesizedExpressionContext ctx);

    T visitRangeExpression(KotlinParser.RangeExpressionContext ctx);

    T visitDelegationSpecifier(KotlinParser.DelegationSpecifierContext ctx);

    T visitElvisExpression(KotlinParser.ElvisExpressionContext ctx);

    T visitInfixOperation(KotlinParser.InfixOperationContext ctx);

    T visitElvisOperator(KotlinParser.ElvisOperatorContext ctx);

    /**
     * Each method has its own name and context class, so there is no shared parent method that
     * catches several rules. A subclass handling the type rules overrides each one it needs.
     */
    T visitType(KotlinParser.TypeContext ctx);

    T visitTypeReference(KotlinParser.TypeReferenceContext ctx);

    T visitNullableType(KotlinParser.NullableTypeContext ctx);

    T visitUserTypeOuter(KotlinParser.UserTypeOuterContext ctx);

    T visitUserType(KotlinParser.UserTypeContext ctx);

    T visitSimpleUserType(KotlinParser.SimpleUserTypeContext ctx);

    T visitTypeParameter(KotlinParser.TypeParameterContext ctx);

    T visitTypeConstraint(KotlinParser.TypeConstraintContext ctx);

    T visitTypeConstraints(KotlinParser.TypeConstraintsContext ctx);

    T visitFunctionType(KotlinParser.FunctionTypeContext ctx);

    T visitFunctionTypeParameters(KotlinParser.FunctionTypeParametersContext ctx);

    T visitParenthesizedType(KotlinParser.ParenthesizedTypeContext ctx);

    T visitParenthesizedTypeRef(KotlinParser.ParenthesizedTypeRefContext ctx);

    T visitNullableTypeRef(KotlinParser.NullableTypeRefContext ctx);

    T visitImportAlias(KotlinParser.ImportAliasContext ctx);

    T visitWhereClause(KotlinParser.WhereClauseContext ctx);

    T visitValueParameterList(KotlinParser.ValueParameterListContext ctx);

    T visitDelegationSpecifiers(KotlinParser.DelegationSpecifiersContext ctx);

    T visitConstructorInvocation(KotlinParser.ConstructorInvocationContext ctx);

    T visitBlockLevelExpression(KotlinParser.BlockLevelExpressionContext ctx);

    T visitLabel(KotlinParser.LabelContext ctx);

    T visitValueArgumentList(KotlinParser.ValueArgumentListContext ctx);

    T visitTypeAlias(KotlinParser.TypeAliasContext ctx);

    T visitClassBodyMember(KotlinParser.ClassBodyMemberContext ctx);

    T visitAssignmentOperator(KotlinParser.AssignmentOperatorContext ctx);

    T visitWhileLoop(KotlinParser.WhileLoopContext ctx);

    T visitForLoop(KotlinParser.ForLoopContext ctx);

    T visitModifierList(KotlinParser.ModifierListContext ctx);

    T visitClassHeader(KotlinParser.ClassHeaderContext ctx);

    T visitCatchClause(KotlinParser.CatchClauseContext ctx);

    T visitContractStatement(KotlinParser.ContractStatementContext ctx);

    T visitCallableReference(KotlinParser.CallableReferenceContext ctx);

    T visitArgument(KotlinParser.ArgumentContext ctx);

    T visitThrowExpression(KotlinParser.ThrowExpressionContext ctx);

    T visitEnumEntry(KotlinParser.EnumEntryContext ctx);

    T visitEnumClassBody(KotlinParser.EnumClassBodyContext ctx);

    T visitReturnExpression(KotlinParser.ReturnExpressionContext ctx);

    T visitLiteralConstant(KotlinParser.LiteralConstantContext ctx);

    T visitFileAnnotation(KotlinParser.FileAnnotationContext ctx);

    T visitMemberAccess(KotlinParser.MemberAccessContext ctx);

    T visitIfExpression(KotlinParser.IfExpressionContext ctx);

    T visitTryExpression(KotlinParser.TryExpressionContext ctx);

    T visitTypedef(KotlinParser.TypedefContext ctx);

    T visitJumpExpression(KotlinParser.JumpExpressionContext ctx);

    T visitSafeDereference(KotlinParser.SafeDereferenceContext ctx);

    T visitConditionalExpression(KotlinParser.ConditionalExpressionContext ctx);

    T visitStringLiteral(KotlinParser.StringLiteralContext ctx);

    T visitConstructorParameter(KotlinParser.ConstructorParameterContext ctx);

    T visitModifiedExpression(KotlinParser.ModifiedExpressionContext ctx);

    T visitConstructorParameters(KotlinParser.ConstructorParametersContext ctx);

    T visitTypedExpression(KotlinParser.TypedExpressionContext ctx);

    T visitNamedArgument(KotlinParser.NamedArgumentContext ctx);

    T visitBlockBody(KotlinParser.BlockBodyContext ctx);

    T visitAnnotationUseSite(KotlinParser.AnnotationUseSiteContext ctx);

    T visitStringContent(KotlinParser.StringContentContext ctx);

    T visitUnescapedChar(KotlinParser.UnescapedCharContext ctx);

    T visitEscapedChar(KotlinParser.EscapedCharContext ctx);

    T visitReifiedType(KotlinParser.ReifiedTypeContext ctx);

    T visitLocalDeclaration(KotlinParser.LocalDeclarationContext ctx);

    T visitClassMemberDeclaration(KotlinParser.ClassMemberDeclarationContext ctx);

    T visitLocalVariable(KotlinParser.LocalVariableContext ctx);

    T visitObjectLiteral(KotlinParser.ObjectLiteralContext ctx);

    T visitLambdaArgument(KotlinParser.LambdaArgumentContext ctx);

    /**
     * An implementation that reads a list rule can rely on the context's typed accessors for its
     * elements, rather than on the order of results folded by visitChildren.
     */
    T visitExpressionList(KotlinParser.ExpressionListContext ctx);

    T visitDoWhileLoop(KotlinParser.DoWhileLoopContext ctx);

    T visitSuperType(KotlinParser.SuperTypeContext ctx);

    T visitIdentifierList(KotlinParser.IdentifierListContext ctx);

    T visitIntegerLiteral(KotlinParser.IntegerLiteralContext ctx);

    T visitArrayLiteral(KotlinParser.ArrayLiteralContext ctx);

    T visitConstructorCall(KotlinParser.ConstructorCallContext ctx);

    T visitDestructuringDeclaration(KotlinParser.DestructuringDeclarationContext ctx);

    T visitNested(KotlinParser.NestedContext ctx);

    T visitValueArgumentsEntry(KotlinParser.ValueArgumentsEntryContext ctx);

    T visitPrimaryConstructor(KotlinParser.PrimaryConstructorContext ctx);

    T visitCompanionObject(KotlinParser.CompanionObjectContext ctx);

    T visitObjectDeclaration(KotlinParser.ObjectDeclarationContext ctx);

    T visitAnnotationArgument(KotlinParser.AnnotationArgumentContext ctx);

    T visitTypeParameterBound(KotlinParser.TypeParameterBoundContext ctx);

    T visitTypeParameters(KotlinParser.TypeParametersContext ctx);

    T visitSecondaryConstructor(KotlinParser.SecondaryConstructorContext ctx);

    T visitModifierGroup(KotlinParser.ModifierGroupContext ctx);

    T visitReturnType(KotlinParser.ReturnTypeContext ctx);

    T visitPackageHeader(KotlinParser.PackageHeaderContext ctx);

    T visitStringPart(KotlinParser.StringPartContext ctx);

    T visitBlockStatement(KotlinParser.BlockStatementContext ctx);

    T visitExceptionHandler(KotlinParser.ExceptionHandlerContext ctx);

    T visitElseClause(KotlinParser.ElseClauseContext ctx);

    T visitClassLiteral(KotlinParser.ClassLiteralContext ctx);

    T visitAssignmentStatement(KotlinParser.AssignmentStatementContext ctx);

    T visitExpressionType(KotlinParser.ExpressionTypeContext ctx);

    T visitCollectionLiteral(KotlinParser.CollectionLiteralContext ctx);

    T visitKotlinNumber(KotlinParser.KotlinNumberContext ctx);

    T visitThisExpression(KotlinParser.ThisExpressionContext ctx);

    T visitAnnotationTarget(KotlinParser.AnnotationTargetContext ctx);

    T visitTypeOperator(KotlinParser.TypeOperatorContext ctx);

    T visitComparison(KotlinParser.ComparisonContext ctx);

    T visitSuperExpression(KotlinParser.SuperExpressionContext ctx);

    T visitJumpLabel(KotlinParser.JumpLabelContext ctx);

    T visitModifierToken(KotlinParser.ModifierTokenContext ctx);

    T visitLambdaBody(KotlinParser.LambdaBodyContext ctx);

    T visitWildcardType(KotlinParser.WildcardTypeContext ctx);

    T visitScript(KotlinParser.ScriptContext ctx);

    T visitPostfixOperator(KotlinParser.PostfixOperatorContext ctx);

    T visitLoopBody(KotlinParser.LoopBodyContext ctx);

    T visitTypeModifier(KotlinParser.TypeModifierContext ctx);

    T visitTypeParameterModifiers(KotlinParser.TypeParameterModifiersContext ctx);

    T visitCondition(KotlinParser.ConditionContext ctx);

    T visitKeyword(KotlinParser.KeywordContext ctx);

    T visitWhenSubject(KotlinParser.WhenSubjectContext ctx);

    T visitWhenGuard(KotlinParser.WhenGuardContext ctx);

    T visitUserTypeName(KotlinParser.UserTypeNameContext ctx);

    T visitName(KotlinParser.NameContext ctx);

    T visitValueArgumentName(KotlinParser.ValueArgumentNameContext ctx);

    T visitSuperCall(KotlinParser.SuperCallContext ctx);

    T visitTypealiasDeclaration(KotlinParser.TypealiasDeclarationContext ctx);

    T visitParameterModifiers(KotlinParser.ParameterModifiersContext ctx);

    T visitFunctionBody(KotlinParser.FunctionBodyContext ctx);

    T visitPostfixUnary(KotlinParser.PostfixUnaryContext ctx);

    T visitAnnotationList(KotlinParser.AnnotationListContext ctx);

    T visitObjectMember(KotlinParser.ObjectMemberContext ctx);

    T visitIdentifierPart(KotlinParser.IdentifierPartContext ctx);

    T visitComment(KotlinParser.CommentContext ctx);

    T visitTypeNamePart(KotlinParser.TypeNamePartContext ctx);

    T visitSimpleIdentifier(KotlinParser.SimpleIdentifierContext ctx);

    /**
     * A null return is valid for any T, and DefaultKotlinVisitor produces it for rules whose
     * subtree ends in tokens. Callers of these methods must therefore handle null.
     */
    T visitIdentifier(KotlinParser.IdentifierContext ctx);
}

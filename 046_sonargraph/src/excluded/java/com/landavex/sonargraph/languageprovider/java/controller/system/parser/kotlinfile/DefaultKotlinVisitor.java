/*
 * Supplies a pass-through body for each visit method of KotlinVisitor, and every body hands its
 * context to the inherited visitChildren. A walk started at any node therefore descends through
 * the whole subtree without doing any work of its own. Subclasses override only the rules they
 * care about, and every rule they leave alone keeps forwarding into its children. That is how a
 * subclass such as MultiVariableDeclarationVisitor acts on its one rule wherever that rule sits
 * below the starting node. Results travel upward unchanged: a rule's value is whatever the
 * inherited aggregation made of its children's results, and this class holds no fields or shared
 * state.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.kotlinfile;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * This class provides an empty implementation of {@link KotlinVisitor},
 * which can be extended to create a visitor which only needs to handle a subset
 * of the available methods.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public class DefaultKotlinVisitor<T> extends AbstractParseTreeVisitor<T> implements KotlinVisitor<T>
{
    @Override
    public T visitAnnotation(KotlinParser.AnnotationContext ctx)
    {
        // The inherited visitChildren starts from defaultResult(), which is null, then visits each
        // child in index order and folds each child's result in with aggregateResult. By default
        // the fold keeps only the newest result, so children returning 1, 2 and 3 make this method
        // return 3.
        return visitChildren(ctx);
    }

    @Override
    public T visitValueArguments(KotlinParser.ValueArgumentsContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitWhenEntry(KotlinParser.WhenEntryContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitClassDeclaration(KotlinParser.ClassDeclarationContext ctx)
    {
        // An override that returns a value without calling super or visitChildren prunes its
        // subtree. For example, a class declaration handler that returns early hides every
        // function declaration nested inside it from the same visitor.
        return visitChildren(ctx);
    }

    @Override
    public T visitParameterList(KotlinParser.ParameterListContext ctx)
    {
        // For a context with no children the inherited loop body never runs and defaultResult(),
        // null, comes back, so callers of these pass-throughs must be ready for null.
        return visitChildren(ctx);
    }

    @Override
    public T visitExpression(KotlinParser.ExpressionContext ctx)
    {
        // Before each child the inherited loop asks shouldVisitNextChild, which answers true by
        // default, so an expression is walked down to its last leaf. A subclass can override that
        // hook to stop early, and the aggregate built up to that point is then returned.
        return visitChildren(ctx);
    }

    @Override
    public T visitBinaryExpression(KotlinParser.BinaryExpressionContext ctx)
    {
        // Suppose a node is shaped left operand, operator token, right operand. The default fold
        // then returns the right operand's result: the token contributes null and is overwritten
        // by the right operand. The left operand's result is lost unless a subclass overrides this
        // method or aggregateResult.
        return visitChildren(ctx);
    }

    @Override
    public T visitAssignment(KotlinParser.AssignmentContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitStatement(KotlinParser.StatementContext ctx)
    {
        // Error nodes inserted during parser recovery are children too. The inherited
        // visitErrorNode returns defaultResult(), so a malformed statement is still walked without
        // throwing, and it yields null if an error node comes last.
        return visitChildren(ctx);
    }

    @Override
    public T visitStringTemplate(KotlinParser.StringTemplateContext ctx)
    {
        // T is chosen by the subclass, and nothing here inspects the value. A result from an
        // overridden descendant passes up through these methods untouched unless a later sibling
        // overwrites it in the fold. For example, a template of two parts loses the first part's
        // value when the second part returns null.
        return visitChildren(ctx);
    }

    @Override
    public T visitFunctionDeclaration(KotlinParser.FunctionDeclarationContext ctx)
    {
        // To gather results from all children instead of only the last, a subclass overrides
        // defaultResult and aggregateResult, for example starting from an empty list and appending
        // each child's list. The pass-through methods then carry the merged value without change.
        return visitChildren(ctx);
    }

    @Override
    public T visitBlock(KotlinParser.BlockContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitPropertyDeclaration(KotlinParser.PropertyDeclarationContext ctx)
    {
        // Calling super.visitPropertyDeclaration(ctx) from an override does the same as
        // visitChildren(ctx). An override can therefore run its own logic before or after the
        // descent and choose which result to return.
        return visitChildren(ctx);
    }

    @Override
    public T visitClassMember(KotlinParser.ClassMemberContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitClassParameters(KotlinParser.ClassParametersContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitClassBody(KotlinParser.ClassBodyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitImportHeader(KotlinParser.ImportHeaderContext ctx)
    {
        // A walk may start at any context, not only the file. Visiting an import header context,
        // for instance, reaches only this method and the rules beneath it.
        return visitChildren(ctx);
    }

    @Override
    public T visitImportList(KotlinParser.ImportListContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitKotlinFile(KotlinParser.KotlinFileContext ctx)
    {
        // When a walk starts at a file context it enters here. With no override, the whole file's
        // result is the result of its last child, which is null if that child is a token.
        return visitChildren(ctx);
    }

    @Override
    public T visitAccessModifier(KotlinParser.AccessModifierContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitModifiers(KotlinParser.ModifiersContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnaryExpression(KotlinParser.UnaryExpressionContext ctx)
    {
        // Each nested level adds a few frames to the Java stack, through the visit method and the
        // inherited visitChildren. Deep nesting, such as a long chain of prefix operators,
        // therefore grows the stack in step with its depth.
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeArguments(KotlinParser.TypeArgumentsContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeProjection(KotlinParser.TypeProjectionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeProjectionList(KotlinParser.TypeProjectionListContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitConstructorDelegation(KotlinParser.ConstructorDelegationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitConstructorBlock(KotlinParser.ConstructorBlockContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitAnnotatedExpression(KotlinParser.AnnotatedExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitCallSuffix(KotlinParser.CallSuffixContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitFunctionValueParameters(KotlinParser.FunctionValueParametersContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitFunctionValueParameter(KotlinParser.FunctionValueParameterContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitValueParameter(KotlinParser.ValueParameterContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitValueArgument(KotlinParser.ValueArgumentContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitVariableDeclaration(KotlinParser.VariableDeclarationContext ctx)
    {
        // In MultiVariableDeclarationVisitor, variable declarations directly under a
        // multi-variable declaration are handed to an IdentifierBuilder instead. For that
        // subclass, this pass-through runs only for variable declarations reached some other way.
        return visitChildren(ctx);
    }

    @Override
    public T visitMultiVariableDeclaration(KotlinParser.MultiVariableDeclarationContext ctx)
    {
        // MultiVariableDeclarationVisitor replaces this pass-through with its own method. That
        // method does not call visitChildren, so nothing beneath a multi-variable declaration is
        // walked by that subclass.
        return visitChildren(ctx);
    }

    @Override
    public T visitLambdaLiteral(KotlinParser.LambdaLiteralContext ctx)
    {
        // Children are visited in index order, which follows their order in the parse tree. A
        // subclass collecting lambdas from a call with two of them therefore sees the earlier one
        // first.
        return visitChildren(ctx);
    }

    @Override
    public T visitLambdaParameter(KotlinParser.LambdaParameterContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitArrayAccess(KotlinParser.ArrayAccessContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitWhenCondition(KotlinParser.WhenConditionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitPrimaryExpression(KotlinParser.PrimaryExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitAnonymousInitializer(KotlinParser.AnonymousInitializerContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitPostfixExpression(KotlinParser.PostfixExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitParameter(KotlinParser.ParameterContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitParenthesizedExpression(KotlinParser.ParenthesizedExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitRangeExpression(KotlinParser.RangeExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitDelegationSpecifier(KotlinParser.DelegationSpecifierContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitElvisExpression(KotlinParser.ElvisExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitInfixOperation(KotlinParser.InfixOperationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitElvisOperator(KotlinParser.ElvisOperatorContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitType(KotlinParser.TypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeReference(KotlinParser.TypeReferenceContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitNullableType(KotlinParser.NullableTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUserTypeOuter(KotlinParser.UserTypeOuterContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUserType(KotlinParser.UserTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitSimpleUserType(KotlinParser.SimpleUserTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeParameter(KotlinParser.TypeParameterContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeConstraint(KotlinParser.TypeConstraintContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeConstraints(KotlinParser.TypeConstraintsContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitFunctionType(KotlinParser.FunctionTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitFunctionTypeParameters(KotlinParser.FunctionTypeParametersContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitParenthesizedType(KotlinParser.ParenthesizedTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitParenthesizedTypeRef(KotlinParser.ParenthesizedTypeRefContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitNullableTypeRef(KotlinParser.NullableTypeRefContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitImportAlias(KotlinParser.ImportAliasContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitWhereClause(KotlinParser.WhereClauseContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitValueParameterList(KotlinParser.ValueParameterListContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitDelegationSpecifiers(KotlinParser.DelegationSpecifiersContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitConstructorInvocation(KotlinParser.ConstructorInvocationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitBlockLevelExpression(KotlinParser.BlockLevelExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLabel(KotlinParser.LabelContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitValueArgumentList(KotlinParser.ValueArgumentListContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeAlias(KotlinParser.TypeAliasContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitClassBodyMember(KotlinParser.ClassBodyMemberContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitAssignmentOperator(KotlinParser.AssignmentOperatorContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitWhileLoop(KotlinParser.WhileLoopContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitForLoop(KotlinParser.ForLoopContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitModifierList(KotlinParser.ModifierListContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitClassHeader(KotlinParser.ClassHeaderContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitCatchClause(KotlinParser.CatchClauseContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitContractStatement(KotlinParser.ContractStatementContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitCallableReference(KotlinParser.CallableReferenceContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitArgument(KotlinParser.ArgumentContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitThrowExpression(KotlinParser.ThrowExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitEnumEntry(KotlinParser.EnumEntryContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitEnumClassBody(KotlinParser.EnumClassBodyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitReturnExpression(KotlinParser.ReturnExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLiteralConstant(KotlinParser.LiteralConstantContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitFileAnnotation(KotlinParser.FileAnnotationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitMemberAccess(KotlinParser.MemberAccessContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitIfExpression(KotlinParser.IfExpressionContext ctx)
    {
        // The default picks no branch: every child of the node is walked, so a subclass counting
        // nodes under it sees the then-branch and the else-branch alike. Whichever branch comes
        // last wins the default fold.
        return visitChildren(ctx);
    }

    @Override
    public T visitTryExpression(KotlinParser.TryExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypedef(KotlinParser.TypedefContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitJumpExpression(KotlinParser.JumpExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitSafeDereference(KotlinParser.SafeDereferenceContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitConditionalExpression(KotlinParser.ConditionalExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitStringLiteral(KotlinParser.StringLiteralContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitConstructorParameter(KotlinParser.ConstructorParameterContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitModifiedExpression(KotlinParser.ModifiedExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitConstructorParameters(KotlinParser.ConstructorParametersContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypedExpression(KotlinParser.TypedExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitNamedArgument(KotlinParser.NamedArgumentContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitBlockBody(KotlinParser.BlockBodyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitAnnotationUseSite(KotlinParser.AnnotationUseSiteContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitStringContent(KotlinParser.StringContentContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUnescapedChar(KotlinParser.UnescapedCharContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitEscapedChar(KotlinParser.EscapedCharContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitReifiedType(KotlinParser.ReifiedTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLocalDeclaration(KotlinParser.LocalDeclarationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitClassMemberDeclaration(KotlinParser.ClassMemberDeclarationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLocalVariable(KotlinParser.LocalVariableContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitObjectLiteral(KotlinParser.ObjectLiteralContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLambdaArgument(KotlinParser.LambdaArgumentContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitExpressionList(KotlinParser.ExpressionListContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitDoWhileLoop(KotlinParser.DoWhileLoopContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitSuperType(KotlinParser.SuperTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitIdentifierList(KotlinParser.IdentifierListContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitIntegerLiteral(KotlinParser.IntegerLiteralContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitArrayLiteral(KotlinParser.ArrayLiteralContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitConstructorCall(KotlinParser.ConstructorCallContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitDestructuringDeclaration(KotlinParser.DestructuringDeclarationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitNested(KotlinParser.NestedContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitValueArgumentsEntry(KotlinParser.ValueArgumentsEntryContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitPrimaryConstructor(KotlinParser.PrimaryConstructorContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitCompanionObject(KotlinParser.CompanionObjectContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitObjectDeclaration(KotlinParser.ObjectDeclarationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitAnnotationArgument(KotlinParser.AnnotationArgumentContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeParameterBound(KotlinParser.TypeParameterBoundContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeParameters(KotlinParser.TypeParametersContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitSecondaryConstructor(KotlinParser.SecondaryConstructorContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitModifierGroup(KotlinParser.ModifierGroupContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitReturnType(KotlinParser.ReturnTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitPackageHeader(KotlinParser.PackageHeaderContext ctx)
    {
        // Overriding this method to return a package name does not by itself make that name the
        // file's result. The file-level fold keeps the last child's value, so the name is
        // overwritten by any later sibling's result.
        return visitChildren(ctx);
    }

    @Override
    public T visitStringPart(KotlinParser.StringPartContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitBlockStatement(KotlinParser.BlockStatementContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitExceptionHandler(KotlinParser.ExceptionHandlerContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitElseClause(KotlinParser.ElseClauseContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitClassLiteral(KotlinParser.ClassLiteralContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitAssignmentStatement(KotlinParser.AssignmentStatementContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitExpressionType(KotlinParser.ExpressionTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitCollectionLiteral(KotlinParser.CollectionLiteralContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitKotlinNumber(KotlinParser.KotlinNumberContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitThisExpression(KotlinParser.ThisExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitAnnotationTarget(KotlinParser.AnnotationTargetContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeOperator(KotlinParser.TypeOperatorContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitComparison(KotlinParser.ComparisonContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitSuperExpression(KotlinParser.SuperExpressionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitJumpLabel(KotlinParser.JumpLabelContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitModifierToken(KotlinParser.ModifierTokenContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLambdaBody(KotlinParser.LambdaBodyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitWildcardType(KotlinParser.WildcardTypeContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitScript(KotlinParser.ScriptContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitPostfixOperator(KotlinParser.PostfixOperatorContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitLoopBody(KotlinParser.LoopBodyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeModifier(KotlinParser.TypeModifierContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeParameterModifiers(KotlinParser.TypeParameterModifiersContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitCondition(KotlinParser.ConditionContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitKeyword(KotlinParser.KeywordContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitWhenSubject(KotlinParser.WhenSubjectContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitWhenGuard(KotlinParser.WhenGuardContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitUserTypeName(KotlinParser.UserTypeNameContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitName(KotlinParser.NameContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitValueArgumentName(KotlinParser.ValueArgumentNameContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitSuperCall(KotlinParser.SuperCallContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypealiasDeclaration(KotlinParser.TypealiasDeclarationContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitParameterModifiers(KotlinParser.ParameterModifiersContext ctx)
    {
        // ctx must not be null, because the inherited loop reads its child count before doing
        // anything else. A null argument fails with a NullPointerException before any child is
        // visited.
        return visitChildren(ctx);
    }

    @Override
    public T visitFunctionBody(KotlinParser.FunctionBodyContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitPostfixUnary(KotlinParser.PostfixUnaryContext ctx)
    {
        // Pass-through rules add no value of their own. A subclass that overrides only
        // visitIdentifier still receives a result from a postfix chain, but it is whatever the
        // last overridden descendant returned, or null.
        return visitChildren(ctx);
    }

    @Override
    public T visitAnnotationList(KotlinParser.AnnotationListContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitObjectMember(KotlinParser.ObjectMemberContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitIdentifierPart(KotlinParser.IdentifierPartContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitComment(KotlinParser.CommentContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitTypeNamePart(KotlinParser.TypeNamePartContext ctx)
    {
        return visitChildren(ctx);
    }

    @Override
    public T visitSimpleIdentifier(KotlinParser.SimpleIdentifierContext ctx)
    {
        // When this rule's children are only tokens, the inherited visitTerminal returns
        // defaultResult() for each of them. Unless a subclass overrides this method or
        // visitTerminal, walking the node yields null and the token text is never read.
        return visitChildren(ctx);
    }

    @Override
    public T visitIdentifier(KotlinParser.IdentifierContext ctx)
    {
        // An override that wants the identifier text can read ctx.getText(), which joins the text
        // of every token under the node. The default here never calls it, so passing through does
        // no string work.
        return visitChildren(ctx);
    }
}

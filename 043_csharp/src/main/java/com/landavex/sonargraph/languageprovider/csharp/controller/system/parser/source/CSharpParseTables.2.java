package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AbstractKeywordNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AddNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AndAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AndNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArrowNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AscendingNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AssemblyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AsyncNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AwaitNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BaseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BoolNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BreakNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ByNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CaseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CastLParenNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CastRParenNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CatchNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CharLiteralNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CheckedNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ClassNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ColonNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ConstNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ContinueNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DecimalNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DecrementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DefaultNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DefaultCaseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DelegateNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DescendingNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DivNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DivAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DoNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DotNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DoubleColonNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ElseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EnumNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EqNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EqualsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EventNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExplicitNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExternNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExternAliasNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FalseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FinallyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FixedNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FloatNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FloatLiteralNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ForNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ForeachNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FromNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GenericSpecNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GetNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GotoNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GroupNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GtNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GtTypeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IdentNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IfNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ImplicitNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IncrNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IntegralNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InternalNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IntoNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IsSharpNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterpolatedStringLiteralNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterpolatedStringEndNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.JoinNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LambdaLParenNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LambdaOpNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LambdaRParenNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LBracketNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LetNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LockNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LogAndNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LogOrNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LShiftNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LShiftAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LtNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LtTypeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MinusNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MinusAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ModNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ModuleNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ModAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MultNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MultAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NameofNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NamespaceNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NotEqualNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NegateNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NewNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NotNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NullNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NullableNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NullCoalesceNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NumericLiteralNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ObjectNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OnNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OperatorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OrNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OrderByNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OrAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OutNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OverrideNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ParamsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PartialNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PlusNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PlusAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PrivateNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ProtectedNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PublicNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.QMarkNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ConditionalDotNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DeclarationStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.RankSpecNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.RBracketNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ReadonlyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.RefNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.RemoveNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ReturnNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.RshiftNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.RshiftAssNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SealedNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SelectNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SetNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SizeofNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StackallocNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StaticNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StringNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StringLitNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StructNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SwitchNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ThisNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ThrowNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TrueNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TryNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeofNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UncheckedNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UnsafeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UsingNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VarNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VirtualNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VoidNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VolatileNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.WhenNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.WhereNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.WhileNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.XorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.XorAssignNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.YieldNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DefaultArgumentNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DefaultValueExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DelegateDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DestructorDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DictionaryEntryNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DictionaryInitializerNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.DoStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EmbeddedStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ForIteratorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ForStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ForeachStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FormalParameterListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FromClauseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GetAccessorDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GlobalAttributeSectionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GlobalAttributesNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GotoStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.GroupClauseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IfStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ImplicitAnonymousFunctionSignatureNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ImplicitArgumentListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IndexerDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InitializerValueNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceAccessorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceAccessorsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceBodyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceEventDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceIndexerDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceMemberDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceMemberDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfaceMethodDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InterfacePropertyDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.InvocationExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EmptyStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EnumBaseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EnumBodyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EnumDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EnumMemberDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EnumMemberDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EventAccessorDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.EventDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExplicitAnonymousFunctionParameterNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExplicitAnonymousFunctionParameterListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExplicitAnonymousFunctionSignatureNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExpressionListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExpressionStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExternAliasDirectiveNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ExternAliasDirectivesNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FieldDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FinallyClauseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FixedPointerDeclaratorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FixedPointerDeclaratorsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FixedSizeBufferDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FixedSizeBufferDeclaratorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FixedSizeBufferDeclaratorsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.FixedStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ForConditionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ForInitializerNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NamespaceDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NamespaceMemberDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NamespaceMemberDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NamespaceNameNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NamespaceOrTypeName;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NonAssignmentExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ObjectCreationExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ObjectInitializer;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ObjectOrCollectionInitializer;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OperationOperatorDeclarator;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OperatorDeclaration;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OperatorDeclarator;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OrderbyClause;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.Ordering;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OrderingDirection;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.Orderings;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.OverloadableOperator;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.Parameter2;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ParameterModifier;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PointerMemberAccess;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PostDecrementExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PostIncrementExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PreDecrementExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PreIncrementExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PredefinedType;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PrimaryConstraint;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.IterationStatement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.JoinClause;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.JoinIntoClause;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.JumpStatement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LabeledStatement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LambdaExpression2;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LetClause;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.Literal;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LocalVariableDeclaration;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LocalVariableDeclarator;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LocalVariableDeclarators;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LocalVariableInitializerNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LocalVariableTypeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.LockStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MemberAccessNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MemberDeclaratorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MemberDeclaratorListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MemberInitializerNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MemberInitializerListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MethodBodyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MethodDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.MethodHeaderNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ModifierNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ModifiersNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NameofExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.NamespaceBodyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StructMemberDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SwitchBlockNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SwitchLabelNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SwitchSectionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SwitchSectionsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SwitchStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ThisAccessNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TryStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeArgumentListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeArgumentsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeNameListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeParameterNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeParameterConstraintsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeParameterConstraintsClauseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeParameterConstraintsClausesNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeParameterList;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeParameters;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.TypeofExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UnaryExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UncheckedExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UncheckedStatement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UnsafeStatement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UsingDirective;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UsingDirectives;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PrimaryExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PrimaryNoArrayCreationExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PrimaryNoArrayCreationExpressionUnsafe;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.PropertyDeclaration;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.QueryBody;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.QueryBodyClause;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.QueryContinuation;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.QueryExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.RemoveAccessorDeclaration;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ResourceAcquisition;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SelectClause;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SelectOrGroupClause;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SelectionStatement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SetAccessorDeclaration;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SimpleExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SimpleType;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.SizeofExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StackallocInitializer;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.Statement;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StatementExpression;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StatementExpressionList;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StatementList;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StructBody;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StructDeclaration;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StructMemberDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.StructMemberDeclarationUnsafeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VariableDeclaratorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VariableDeclaratorsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VarianceAnnotationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VariantTypeParameterNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VariantTypeParameterListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.VariantTypeParametersNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.WhereClauseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.WhileStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.YieldStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UsingStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArgumentNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.CompilationUnitNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ClassDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BaseNode2;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ConstructorConstraintNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ClassBodyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ClassMemberDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ClassMemberDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AccessorDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AddAccessorDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ConversionOperatorDeclaratorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ConstructorDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ConstructorInitializerNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributesNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributeSectionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributeTargetSpecifierNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributeTargetNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributeListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributeArgumentsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributeArgumentListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AttributeArgumentNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BufferElementTypeNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArgumentListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArgumentNameNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArgumentValueNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BaseAccessNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArrayCreationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AnonymousObjectCreationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AnonymousObjectInitializerNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.CheckedExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CastExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BinaryNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.ConditionalExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AnonymousMethodExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AnonymousFunctionSignatureNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AnonymousFunctionBodyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AssignmentNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BlockNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.CatchClausesNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.CatchClauseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.CheckedStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArrayInitializerNode;

/**
 * LALR parser for C# source whose per-symbol node table and parse tables are held in static fields
 * shared by all instances.
 */
public class CSharpParseTables extends LalrParser
{
    /**
     * Static, so every CSharpParseTables instance shares one node table. It stays null until
     * createNodes reaches its final assignment, and each later call replaces it with a fresh array
     * of fresh objects.
     */
    private static Node[] nodes;
    /**
     * This table and the three below hold shorts, so every value stored in them must lie in
     * -32768..32767. A larger int narrowed to short wraps around instead of failing.
     */
    private static short[][] actionTable;
    private static short[][] gotoTable;
    private static short[][] gotoTable2;
    private static short[] parseTable;

    // Fills the prototype node table, indexed by grammar symbol; unused indices stay null.
    private static void createNodes()
    {
        // The local array shadows the static field of the same name, so the writes below do not
        // touch CSharpParseTables.nodes until the final line. Length 408 gives indices 0 to 407,
        // and the highest entry written is nodes[407]. A new symbol at 408 needs the length raised
        // to 409, or the write throws ArrayIndexOutOfBoundsException when createNodes runs.
        final Node[] nodes = new Node[408];                                            // zero based
        // Every slot gets its own new instance, so no node object is shared between two indices.
        // Index 0 holds a real entry, not a sentinel.
        nodes[0] = new IdentNode();
        nodes[1] = new IntegralNode();
        nodes[2] = new FloatNode();
        nodes[3] = new CharLiteralNode();
        nodes[4] = new StringLitNode();
        nodes[5] = new InterpolatedStringLiteralNode();
        nodes[6] = new NumericLiteralNode();
        nodes[7] = new FloatLiteralNode();
        nodes[8] = new RankSpecNode();
        nodes[9] = new GenericSpecNode();
        nodes[10] = new IsSharpNode();
        nodes[11] = new RBracketNode();
        nodes[12] = new AbstractKeywordNode();
        nodes[13] = new AsNode();
        nodes[14] = new BaseNode();
        nodes[15] = new BoolNode();
        nodes[16] = new CheckedNode();
        nodes[17] = new ConstNode();
        nodes[18] = new DecimalNode();
        nodes[19] = new DelegateNode();
        nodes[20] = new EnumNode();
        nodes[21] = new EventNode();
        nodes[22] = new ExplicitNode();
        nodes[23] = new ExternNode();
        nodes[24] = new FalseNode();
        nodes[25] = new FixedNode();
        nodes[26] = new ImplicitNode();
        nodes[27] = new InNode();
        nodes[28] = new InternalNode();
        nodes[29] = new IsNode();
        nodes[30] = new LockNode();
        nodes[31] = new NameofNode();
        nodes[32] = new NewNode();
        nodes[33] = new NullNode();
        nodes[34] = new ObjectNode();
        nodes[35] = new OperatorNode();
        nodes[36] = new OutNode();
        nodes[37] = new OverrideNode();
        nodes[38] = new ParamsNode();
        nodes[39] = new PrivateNode();
        nodes[40] = new ProtectedNode();
        nodes[41] = new PublicNode();
        nodes[42] = new ReadonlyNode();
        nodes[43] = new RefNode();
        nodes[44] = new SealedNode();
        nodes[45] = new SizeofNode();
        nodes[46] = new StackallocNode();
        nodes[47] = new StaticNode();
        nodes[48] = new StringNode();
        nodes[49] = new StructNode();
        nodes[50] = new ThisNode();
        nodes[51] = new TrueNode();
        nodes[52] = new TypeofNode();
        nodes[53] = new UncheckedNode();
        nodes[54] = new UnsafeNode();
        nodes[55] = new UsingNode();
        nodes[56] = new VirtualNode();
        nodes[57] = new VoidNode();
        nodes[58] = new VolatileNode();
        nodes[59] = new ClassNode();
        nodes[60] = new BreakNode();
        nodes[61] = new CaseNode();
        nodes[62] = new CatchNode();
        nodes[63] = new ContinueNode();
        nodes[64] = new DefaultNode();
        nodes[65] = new DoNode();
        nodes[66] = new ElseNode();
        nodes[67] = new FinallyNode();
        nodes[68] = new ForNode();
        nodes[69] = new ForeachNode();
        nodes[70] = new GotoNode();
        nodes[71] = new IfNode();
        nodes[72] = new InterfaceNode();
        nodes[73] = new NamespaceNode();
        nodes[74] = new ReturnNode();
        nodes[75] = new SwitchNode();
        nodes[76] = new ThrowNode();
        nodes[77] = new TryNode();
        nodes[78] = new WhileNode();
        nodes[79] = new FromNode();
        nodes[80] = new YieldNode();
        nodes[81] = new JoinNode();
        nodes[82] = new GetNode();
        nodes[83] = new SetNode();
        nodes[84] = new PartialNode();
        nodes[85] = new WhereNode();
        nodes[86] = new OrderByNode();
        nodes[87] = new LetNode();
        nodes[88] = new OnNode();
        nodes[89] = new EqualsNode();
        nodes[90] = new IntoNode();
        nodes[91] = new AscendingNode();
        nodes[92] = new DescendingNode();
        nodes[93] = new SelectNode();
        nodes[94] = new VarNode();
        nodes[95] = new GroupNode();
        nodes[96] = new ByNode();
        nodes[97] = new AddNode();
        nodes[98] = new RemoveNode();
        nodes[99] = new AssemblyNode();
        nodes[100] = new ModuleNode();
        nodes[101] = new AsyncNode();
        nodes[102] = new AwaitNode();
        nodes[103] = new WhenNode();
        nodes[104] = new DotNode();
        nodes[105] = new LBracketNode();
        nodes[106] = new AssignNode();
        nodes[107] = new GtNode();
        nodes[108] = new LtNode();
        nodes[109] = new NotNode();
        nodes[110] = new NegateNode();
        nodes[111] = new QMarkNode();
        nodes[112] = new ConditionalDotNode();
        nodes[113] = new ColonNode();
        nodes[114] = new DoubleColonNode();
        nodes[115] = new EqNode();
        nodes[116] = new LeNode();
        nodes[117] = new GeNode();
        nodes[118] = new NotEqualNode();
        nodes[119] = new LogAndNode();
        nodes[120] = new LogOrNode();
        nodes[121] = new IncrNode();
        nodes[122] = new DecrementNode();
        nodes[123] = new PlusNode();
        nodes[124] = new MinusNode();
        nodes[125] = new MultNode();
        nodes[126] = new DivNode();
        nodes[127] = new AndNode();
        nodes[128] = new OrNode();
        nodes[129] = new XorNode();
        nodes[130] = new ModNode();
        nodes[131] = new LShiftNode();
        nodes[132] = new RshiftNode();
        nodes[133] = new PlusAssignNode();
        nodes[134] = new MinusAssignNode();
        nodes[135] = new MultAssignNode();
        nodes[136] = new DivAssignNode();
        nodes[137] = new AndAssignNode();
        nodes[138] = new OrAssignNode();
        nodes[139] = new XorAssignNode();
        nodes[140] = new ModAssignNode();
        nodes[141] = new LShiftAssignNode();
        nodes[142] = new RshiftAssNode();
        nodes[143] = new NullCoalesceNode();
        nodes[144] = new LambdaOpNode();
        nodes[145] = new ArrowNode();

        // These slots are distinct from look-alike entries earlier in the table. For example,
        // LtTypeNode at 147 and GtTypeNode at 148 are separate from LtNode at 108 and GtNode at
        // 107, and DefaultCaseNode at 149 is separate from DefaultNode at 64. Merging them would
        // map two symbol numbers to one class.
        nodes[146] = new NullableNode();
        nodes[147] = new LtTypeNode();
        nodes[148] = new GtTypeNode();
        nodes[149] = new DefaultCaseNode();
        nodes[150] = new ExternAliasNode();
        nodes[151] = new LambdaLParenNode();
        nodes[152] = new LambdaRParenNode();
        nodes[153] = new CastLParenNode();
        nodes[154] = new CastRParenNode();
        nodes[155] = new InterpolatedStringEndNode();
        // CompilationUnitNode and several later classes (ClassDeclarationNode, ClassBodyNode,
        // ConstructorDeclarationNode, CatchClauseNode and others) come from this class's own
        // package, not the node subpackage. Moving one of them into the node package means
        // changing its import at the top.
        nodes[156] = new CompilationUnitNode();
        nodes[157] = new TypeNameListNode();
        nodes[158] = new TypeNode();
        nodes[159] = new SimpleType();
        nodes[160] = new TypeArgumentListNode();
        nodes[161] = new TypeArgumentsNode();
        // 162 is missing

        nodes[163] = new NamespaceDeclarationNode();
        // Gaps such as 162, 165 and 168 stay null. An entry placed in a gap becomes the node for
        // that symbol number, so fill one only when the grammar gives that number a node.
        nodes[164] = new NamespaceNameNode();
        // 165 is missing 
        nodes[166] = new NamespaceBodyNode();
        nodes[167] = new ExternAliasDirectivesNode();
        // 168 is missing
        nodes[169] = new ExternAliasDirectiveNode();
        nodes[170] = new UsingDirectives();
        // 171 is missing
        nodes[172] = new UsingDirective();
        nodes[173] = new NamespaceMemberDeclarationsNode();
        // 174 is missing
        nodes[175] = new NamespaceMemberDeclarationNode();
        nodes[176] = new TypeDeclarationNode();
        nodes[177] = new ClassDeclarationNode();
        nodes[178] = new ModifiersNode();
        // 179 is missing
        nodes[180] = new ModifierNode();
        // BaseNode2 here and BaseNode at 14 are different classes in different slots. Swapping
        // them changes which node each of the two symbols builds.
        nodes[181] = new BaseNode2();
        nodes[182] = new TypeParameterConstraintsClausesNode();
        // 183 is missing
        nodes[184] = new TypeParameterConstraintsClauseNode();
        nodes[185] = new TypeParameterConstraintsNode();
        nodes[186] = new PrimaryConstraint();
        nodes[187] = new ConstructorConstraintNode();
        nodes[188] = new ClassBodyNode();
        nodes[189] = new ClassMemberDeclarationsNode();
        // 190 is missing
        nodes[191] = new ClassMemberDeclarationNode();
        nodes[192] = new FieldDeclarationNode();
        nodes[193] = new VariableDeclaratorsNode();
        // 194 is missing
        nodes[195] = new VariableDeclaratorNode();
        nodes[196] = new MethodBodyNode();
        nodes[197] = new MethodHeaderNode();
        nodes[198] = new MethodDeclarationNode();
        nodes[199] = new FormalParameterListNode();
        // 200 is missing
        nodes[201] = new Parameter2();
        nodes[202] = new DefaultArgumentNode();
        nodes[203] = new ParameterModifier();
        nodes[204] = new PropertyDeclaration();
        nodes[205] = new AccessorDeclarationsNode();
        nodes[206] = new GetAccessorDeclarationNode();
        nodes[207] = new SetAccessorDeclaration();
        nodes[208] = new EventDeclarationNode();
        nodes[209] = new EventAccessorDeclarationsNode();
        nodes[210] = new AddAccessorDeclarationNode();
        nodes[211] = new RemoveAccessorDeclaration();
        nodes[212] = new IndexerDeclarationNode();
        nodes[213] = new OperatorDeclaration();
        nodes[214] = new OperatorDeclarator();
        nodes[215] = new OperationOperatorDeclarator();
        nodes[216] = new OverloadableOperator();
        nodes[217] = new ConversionOperatorDeclaratorNode();
        nodes[218] = new ConstructorDeclarationNode();
        nodes[219] = new ConstructorInitializerNode();
        nodes[220] = new DestructorDeclarationNode();
        nodes[221] = new StructDeclaration();
        nodes[222] = new StructBody();
        nodes[223] = new StructMemberDeclarationsNode();
        // 224 is missing
        nodes[225] = new StructMemberDeclarationNode();
        nodes[226] = new InterfaceDeclarationNode();
        nodes[227] = new VariantTypeParameterListNode();
        nodes[228] = new VariantTypeParametersNode();
        // 229 is missing
        nodes[230] = new VariantTypeParameterNode();
        nodes[231] = new VarianceAnnotationNode();
        nodes[232] = new InterfaceBodyNode();
        nodes[233] = new InterfaceMemberDeclarationsNode();
        // 234 is missing
        nodes[235] = new InterfaceMemberDeclarationNode();
        nodes[236] = new InterfaceMethodDeclarationNode();
        nodes[237] = new InterfacePropertyDeclarationNode();
        nodes[238] = new InterfaceAccessorsNode();
        nodes[239] = new InterfaceAccessorNode();
        nodes[240] = new InterfaceEventDeclarationNode();
        nodes[241] = new InterfaceIndexerDeclarationNode();
        nodes[242] = new EnumDeclarationNode();
        nodes[243] = new EnumBaseNode();
        nodes[244] = new EnumBodyNode();
        nodes[245] = new EnumMemberDeclarationsNode();
        // 246 is missing
        nodes[247] = new EnumMemberDeclarationNode();
        nodes[248] = new DelegateDeclarationNode();
        nodes[249] = new GlobalAttributesNode();
        nodes[250] = new GlobalAttributeSectionNode();
        nodes[251] = new AttributesNode();
        nodes[252] = new AttributeSectionNode();
        nodes[253] = new AttributeTargetSpecifierNode();
        nodes[254] = new AttributeTargetNode();
        nodes[255] = new AttributeListNode();
        // 256 is missing
        nodes[257] = new AttributeNode();
        nodes[258] = new AttributeArgumentsNode();
        nodes[259] = new AttributeArgumentListNode();
        // 260 is missing
        nodes[261] = new AttributeArgumentNode();
        nodes[262] = new StructMemberDeclarationUnsafeNode();
        nodes[263] = new FixedSizeBufferDeclarationNode();
        nodes[264] = new BufferElementTypeNode();
        nodes[265] = new FixedSizeBufferDeclaratorsNode();
        // 266 is missing
        nodes[267] = new FixedSizeBufferDeclaratorNode();
        nodes[268] = new ArgumentListNode();
        // 269 is missing
        nodes[270] = new ArgumentNode();
        nodes[271] = new ArgumentNameNode();
        nodes[272] = new ArgumentValueNode();
        nodes[273] = new PrimaryExpression();
        nodes[274] = new UnaryExpression();
        nodes[275] = new PrimaryNoArrayCreationExpression();
        nodes[276] = new MemberAccessNode();
        nodes[277] = new PredefinedType();
        nodes[278] = new InvocationExpressionNode();
        nodes[279] = new ThisAccessNode();
        nodes[280] = new BaseAccessNode();
        nodes[281] = new PostIncrementExpression();
        nodes[282] = new PostDecrementExpression();
        nodes[283] = new ObjectCreationExpression();
        nodes[284] = new ObjectOrCollectionInitializer();
        nodes[285] = new ObjectInitializer();
        // The bare numbered comments from here on, such as the one for 287, mark null slots the
        // same way the "is missing" comments above do.
        nodes[286] = new DictionaryInitializerNode();
        // 287
        nodes[288] = new DictionaryEntryNode();
        nodes[289] = new MemberInitializerListNode();
        // 290
        nodes[291] = new MemberInitializerNode();
        nodes[292] = new InitializerValueNode();
        nodes[293] = new ArrayCreationNode();
        // 294
        nodes[295] = new AnonymousObjectCreationNode();
        nodes[296] = new AnonymousObjectInitializerNode();
        nodes[297] = new MemberDeclaratorListNode();
        // 298
        nodes[299] = new MemberDeclaratorNode();
        nodes[300] = new TypeofExpression();
        nodes[301] = new NameofExpressionNode();
        nodes[302] = new CheckedExpressionNode();
        nodes[303] = new UncheckedExpression();
        nodes[304] = new DefaultValueExpressionNode();
        nodes[305] = new PreIncrementExpression();
        nodes[306] = new PreDecrementExpression();
        nodes[307] = new CastExpressionNode();
        nodes[308] = new BinaryNode();
        nodes[309] = new ConditionalExpressionNode();
        nodes[310] = new LambdaExpression2();
        nodes[311] = new AnonymousMethodExpressionNode();
        nodes[312] = new AnonymousFunctionSignatureNode();
        nodes[313] = new ExplicitAnonymousFunctionSignatureNode();
        nodes[314] = new ExplicitAnonymousFunctionParameterListNode();
        nodes[315] = new ExplicitAnonymousFunctionParameterNode();
        nodes[316] = new ImplicitAnonymousFunctionSignatureNode();
        nodes[317] = new ImplicitArgumentListNode();
        //318
        nodes[319] = new AnonymousFunctionBodyNode();
        nodes[320] = new QueryExpression();
        nodes[321] = new FromClauseNode();
        nodes[322] = new QueryBody();
        //323
        nodes[324] = new QueryBodyClause();
        nodes[325] = new LetClause();
        nodes[326] = new WhereClauseNode();
        nodes[327] = new JoinClause();
        nodes[328] = new JoinIntoClause();
        nodes[329] = new OrderbyClause();
        nodes[330] = new Orderings();
        //331
        nodes[332] = new Ordering();
        nodes[333] = new OrderingDirection();
        nodes[334] = new SelectOrGroupClause();
        nodes[335] = new SelectClause();
        nodes[336] = new GroupClauseNode();
        nodes[337] = new QueryContinuation();
        nodes[338] = new AssignmentNode();
        nodes[339] = new ExpressionNode();
        nodes[340] = new SimpleExpression();
        nodes[341] = new NonAssignmentExpression();
        nodes[342] = new Literal();
        //343
        nodes[344] = new Statement();
        nodes[345] = new EmbeddedStatementNode();
        nodes[346] = new UnsafeStatement();
        nodes[347] = new PrimaryNoArrayCreationExpressionUnsafe();
        nodes[348] = new PointerMemberAccess();
        nodes[349] = new SizeofExpression();
        nodes[350] = new FixedStatementNode();
        nodes[351] = new FixedPointerDeclaratorsNode();
        //352
        nodes[353] = new FixedPointerDeclaratorNode();
        nodes[354] = new BlockNode();
        nodes[355] = new StatementList();
        //356
        nodes[357] = new EmptyStatementNode();
        nodes[358] = new LabeledStatement();
        nodes[359] = new DeclarationStatementNode();
        nodes[360] = new LocalVariableDeclaration();
        nodes[361] = new LocalVariableTypeNode();
        nodes[362] = new LocalVariableDeclarators();
        //363
        nodes[364] = new LocalVariableDeclarator();
        nodes[365] = new LocalVariableInitializerNode();
        nodes[366] = new StackallocInitializer();
        nodes[367] = new ExpressionStatementNode();
        nodes[368] = new StatementExpression();
        nodes[369] = new SelectionStatement();
        nodes[370] = new IfStatementNode();
        nodes[371] = new SwitchStatementNode();
        nodes[372] = new SwitchBlockNode();
        nodes[373] = new SwitchSectionsNode();
        //374 missing
        nodes[375] = new SwitchSectionNode();
        //376
        nodes[377] = new SwitchLabelNode();
        nodes[378] = new IterationStatement();
        nodes[379] = new WhileStatementNode();
        nodes[380] = new DoStatementNode();
        nodes[381] = new ForStatementNode();
        nodes[382] = new ForInitializerNode();
        nodes[383] = new ForConditionNode();
        nodes[384] = new ForIteratorNode();
        nodes[385] = new StatementExpressionList();
        //386
        nodes[387] = new ForeachStatementNode();
        nodes[388] = new JumpStatement();
        nodes[389] = new GotoStatementNode();
        nodes[390] = new TryStatementNode();
        nodes[391] = new CatchClausesNode();
        //392
        nodes[393] = new CatchClauseNode();
        nodes[394] = new FinallyClauseNode();
        nodes[395] = new CheckedStatementNode();
        nodes[396] = new UncheckedStatement();
        nodes[397] = new LockStatementNode();
        nodes[398] = new UsingStatementNode();
        nodes[399] = new ResourceAcquisition();
        nodes[400] = new YieldStatementNode();
        nodes[401] = new ArrayInitializerNode();
        nodes[402] = new ExpressionListNode();
        nodes[403] = new NamespaceOrTypeName();
        nodes[404] = new TypeParameterList();
        nodes[405] = new TypeParameters();
        // nodes[406] is missing
        nodes[407] = new TypeParameterNode();
        // The array is built in a local variable and assigned to the static field only here, after
        // every slot is written. If any constructor above throws, CSharpParseTables.nodes keeps
        // its previous value rather than a partly filled array.
        CSharpParseTables.nodes = nodes;
    }

}

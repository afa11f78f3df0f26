/*
 * Holds the fixed tables of a table-driven C# parser and passes them to the LalrParser superclass.
 * A static initializer runs six builders once. One fills a prototype node per index, two fill a
 * pool of 1307 rows of shorts, one lays a per-state view over that pool, and two fill a second row
 * table and a flat array of triples. Both constructors hand the same static arrays to the
 * superclass, so all instances share them. The per-state view copies references to pool rows, so
 * both pool builders must finish before it runs.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.lexer.base.BaseLexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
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
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes.VarianceAnnotationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes.VariantTypeParameterNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes.VariantTypeParameterListNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes.VariantTypeParametersNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.nodes.WhereClauseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.WhileStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.YieldStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.UsingStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArgumentNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CompilationUnitNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ClassDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BaseNode2;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ConstructorConstraintNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ClassBodyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ClassMemberDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ClassMemberDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AccessorDeclarationsNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AddAccessorDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ConversionOperatorDeclaratorNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ConstructorDeclarationNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ConstructorInitializerNode;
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
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CheckedExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CastExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BinaryNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ConditionalExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AnonymousMethodExpressionNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AnonymousFunctionSignatureNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AnonymousFunctionBodyNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.AssignmentNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.BlockNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CatchClausesNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CatchClauseNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.CheckedStatementNode;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source.node.ArrayInitializerNode;

/**
 * Adds no parsing logic of its own; it only supplies tables to LalrParser. Four of its five static
 * arrays go to the superclass constructor: nodes, gotoTable, gotoTable2 and parseTable.
 * actionTable is never passed itself and reaches the superclass only through the row objects that
 * gotoTable shares with it. The static initializer runs during class initialization, so it
 * finishes before any constructor body runs. If a builder throws, the class fails to initialize
 * and no instance can be created.
 */
public class CSharpParseTables extends LalrParser
{
    /**
     * One prototype node per index, 408 slots, of which 34 stay null. createNodes fills a local
     * array and assigns it here only once that array is complete.
     */
    private static Node[] nodes;
    /**
     * Pool of 1307 rows of shorts. initActionTable allocates it and fills rows 0 to 799, and
     * fillParseTable fills rows 800 to 1306. No constructor passes it on; the superclass sees
     * these rows only through gotoTable, which holds references to the same row objects.
     */
    private static short[][] actionTable;
    /**
     * Per-state table whose entries are references into actionTable, not copies. Many states point
     * at one row object, so changing an element of a shared row changes it for every state that
     * refers to that row. initParseTable builds it after both fill methods have run.
     */
    private static short[][] gotoTable;
    /**
     * 262 rows built by initParseTables from literals. Each row has the layout of an action row:
     * key and value pairs, then -1 and one closing value. No row object here is shared with
     * another table.
     */
    private static short[][] gotoTable2;
    /**
     * Flat array of 1452 shorts, which buildParseTable writes as 484 consecutive triples. Slots
     * the builder never assigns keep Java's default of 0.
     */
    private static short[] parseTable;

// Builds all parser tables once when the class is loaded
static
{
    // Reads no other static field, so it does not depend on the table builders. Its only
    // requirement is to finish before a constructor passes nodes to the superclass, which the
    // static initializer ensures.
    createNodes();
    // Allocates actionTable and fills rows 0 to 799. It has to run before fillParseTable, which
    // writes rows 800 to 1306 into the same array without allocating it. In the other order, the
    // first write, to actionTable[800], would throw NullPointerException.
    initActionTable();
    // Must run before initParseTable, which copies row references out of actionTable. A row still
    // null at that moment would be stored as null in gotoTable. Filling the row later would not
    // reach gotoTable, because gotoTable keeps its own reference.
    fillParseTable();
    // Depends on both calls above and on nothing after it. It copies references, so later writes
    // to elements of those rows would still show through gotoTable, but putting a new array into
    // an actionTable slot would not.
    initParseTable();
    // Reads only literals and writes only gotoTable2, so it could run anywhere in this block and
    // give the same result.
    initParseTables();
    // Also self-contained. After this call all five static fields are set, and the constructors
    // rely on that when they pass four of them to the superclass.
    buildParseTable();
}

	/**
	 * Binds the parser to CSharpLexer. Only references are handed over: every instance receives
	 * the very same nodes, gotoTable, gotoTable2 and parseTable objects, because nothing here
	 * copies them.
	 */
	public CSharpParseTables(MessageReporter rep)
	{
		super(CSharpLexer.class, rep, nodes, gotoTable, gotoTable2, parseTable);
	}
	
	/**
	 * Passes the same tables as the constructor above; only the lexer class comes from the caller,
	 * and it must be a subclass of BaseLexer. The tables do not change with the lexer, so one
	 * fixed set serves whichever class is given. Neither argument is checked here; both go to the
	 * superclass as received.
	 */
	public CSharpParseTables(MessageReporter rep, Class<? extends BaseLexer> lexer)
	{
		super(lexer, rep, nodes, gotoTable, gotoTable2, parseTable);
	}

    // Fills the prototype node table, indexed by grammar symbol; unused indices stay null.
    private static void createNodes()
    {
        // Fills a local array rather than the static field, so CSharpParseTables.nodes is either
        // still null or fully built. The length 408 covers indices 0 to 407. Assigning index 408
        // or higher below would throw ArrayIndexOutOfBoundsException during class initialization
        // and leave the class unusable.
        final Node[] nodes = new Node[408];                                            // zero based
        // Indices 0 to 161 are assigned one by one with no gap; 162 is the first slot left out.
        // Each assignment creates a new instance, so no node object is shared between two indices.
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
        // Index 14 holds BaseNode, while index 181 further down holds BaseNode2. They are
        // different imported classes, so the two indices do not carry the same type.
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

        // Continues directly from 145; the blank line above is only layout. The unbroken run that
        // began at index 0 ends at 161.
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
        // From here to the end, any index with no assignment keeps the null that a new object
        // array starts with. Reading such a slot, for example nodes[162], returns null rather than
        // a prototype.
        nodes[156] = new CompilationUnitNode();
        nodes[157] = new TypeNameListNode();
        nodes[158] = new TypeNode();
        nodes[159] = new SimpleType();
        nodes[160] = new TypeArgumentListNode();
        nodes[161] = new TypeArgumentsNode();
        // 162 is missing

        nodes[163] = new NamespaceDeclarationNode();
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
        nodes[196] = new MethodDeclarationNode();
        nodes[197] = new MethodHeaderNode();
        nodes[198] = new MethodBodyNode();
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
        // Indices 227, 228, 230 and 231, and later 326, take classes imported from the sibling
        // nodes package; every other slot takes a class from the node package. Moving one of these
        // classes between packages means changing its import as well as its line here.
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
        // Publishes the finished array. 34 of its 408 slots remain null: 162, 165, 168, 171, 174,
        // 179, 183, 190, 194, 200, 224, 229, 234, 246, 256, 260, 266, 269, 287, 290, 294, 298,
        // 318, 323, 331, 343, 352, 356, 363, 374, 376, 386, 392 and 406. Assigning one of those
        // indices fills that gap without moving any other entry.
        CSharpParseTables.nodes = nodes;
    }

  // Fills the action table: each row holds pairs of symbol and action, followed by -1 and a default action
  private static void initActionTable()
  {
      // Allocates the outer array for all 1307 rows, although this method fills only rows 0 to
      // 799. Until fillParseTable runs, slots 800 to 1306 are null. Row numbers here are positions
      // in this array, not parser states.
      actionTable=new short[1307][];
      // Row 0 has 26 pairs with keys rising from 14 to 152, then -1 and -32768, the smallest value
      // a short can hold. Row 2 has the same pairs except 152 and closes with -32766; rows 3 and 4
      // also drop the 57 pair.
      actionTable[0]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 57, 18456, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, 152, 18480, -1, -32768};
      // Row 1 holds one pair, key 0 with value -16384, then -1 and 0. No other row of actionTable
      // uses key 0.
      actionTable[1]=new short[]{0, -16384, -1, 0};
      actionTable[2]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 57, 18456, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, -1, -32766};
      // Rows 3 and 4 contain identical pairs and differ only in the closing value, -32765 against
      // -32764. They are separate array objects, so editing one leaves the other as it is.
      actionTable[3]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, -1, -32765};
      actionTable[4]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, -1, -32764};
      // Rows 5, 6, 8 and 9 have no pairs, only -1 and a closing value. With row 7's -32761
      // included, the closings rise by one per row, from -32763 at row 5 to -32759 at row 9.
      actionTable[5]=new short[]{-1, -32763};
      actionTable[6]=new short[]{-1, -32762};
      // Row 7 has the same keys as row 3 but pairs 107 with 17185 instead of 18490. The pair 107
      // with 17185 recurs in many later rows, while 18490 occurs only in rows 0, 2, 3, 4 and 1305.
      actionTable[7]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, -1, -32761};
      actionTable[8]=new short[]{-1, -32760};
      actionTable[9]=new short[]{-1, -32759};
      // Row 10 has a single pair, key 2 with 18461, and closes with 0. Key 2 opens many rows, each
      // pairing it with its own value, so a key alone does not identify a row.
      actionTable[10]=new short[]{2, 18461, -1, 0};
      actionTable[11]=new short[]{160, 16399, -1, 0};
      // Row 12 pairs 159 with 16398 and closes with -32758, whereas row 11 pairs 160 with 16399
      // and closes with 0.
      actionTable[12]=new short[]{159, 16398, -1, -32758};
      actionTable[13]=new short[]{-1, -32757};
      actionTable[14]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 57, 18456, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, 152, 18480, 161, 18489, -1, 0};
      actionTable[15]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 57, 18456, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, 161, 18476, -1, 0};
      actionTable[16]=new short[]{14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, 161, 18452, -1, 0};
      actionTable[17]=new short[]{161, 16403, -1, 0};
      actionTable[18]=new short[]{-1, -32756};
      actionTable[19]=new short[]{-1, -32755};
      actionTable[20]=new short[]{14, 17170, 19, 17180, 21, 17951, 22, 17944, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 51, 17894, 56, 17177, 58, 17173, 60, 17176, 61, 17869, 74, 17919, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[21]=new short[]{21, 17737, 22, 17712, 51, 17470, 61, 16411, 74, 17494, -1, 0};
      actionTable[22]=new short[]{2, 16412, -1, 0};
      actionTable[23]=new short[]{87, 17261, 115, 17677, 149, 17526, 160, 16418, -1, 0};
      actionTable[24]=new short[]{87, 17261, 115, 17677, 160, 16418, -1, 0};
      actionTable[25]=new short[]{87, 17261, 160, 16418, -1, 0};
      actionTable[26]=new short[]{160, 16418, -1, 0};
      actionTable[27]=new short[]{159, 16417, -1, -32754};
      actionTable[28]=new short[]{-1, -32753};
      actionTable[29]=new short[]{2, 18275, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 18369, 22, 18362, 23, 18261, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 18312, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 18287, 74, 18337, 86, 17178, 103, 17181, 107, 17185, 112, 18427, 161, 18432, -1, 0};
      actionTable[30]=new short[]{161, 16420, -1, 0};
      actionTable[31]=new short[]{-1, -32752};
      actionTable[32]=new short[]{-1, -32751};
      actionTable[33]=new short[]{2, 18275, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 18369, 22, 18362, 23, 18261, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 18312, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 18287, 74, 18337, 86, 17178, 103, 17181, 107, 17185, 112, 18427, -1, -32750};
      actionTable[34]=new short[]{-1, -32749};
      actionTable[35]=new short[]{-1, -32748};
      actionTable[36]=new short[]{2, 17844, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 17951, 22, 17944, 23, 17855, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 17894, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 17869, 74, 17919, 86, 17178, 103, 17181, 107, 17185, 112, 18416, -1, 0};
      actionTable[37]=new short[]{2, 17396, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 21, 17737, 22, 17712, 23, 17418, 24, 17458, 28, 17451, 36, 16607, 50, 16608, 51, 17470, 59, 16609, 61, 16411, 74, 17494, 112, 17465, -1, 0};
      actionTable[38]=new short[]{2, 17144, 10, 16601, 37, 17364, 52, 17354, 127, 16600, 148, 16599, -1, 0};
      actionTable[39]=new short[]{159, 16437, -1, 0};
      actionTable[40]=new short[]{-1, -32747};
      actionTable[41]=new short[]{162, 16440, -1, -32746};
      actionTable[42]=new short[]{-1, -32745};
      actionTable[43]=new short[]{2, 16443, -1, 0};
      actionTable[44]=new short[]{-1, -32744};
      actionTable[45]=new short[]{108, 16444, -1, -32743};
      actionTable[46]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16507, 163, 16652, -1, -32742};
      actionTable[47]=new short[]{-1, -32741};
      actionTable[48]=new short[]{-1, -32740};
      actionTable[49]=new short[]{-1, -32739};
      actionTable[50]=new short[]{-1, -32738};
      actionTable[51]=new short[]{108, 16453, 135, 17071, 136, 17073, 137, 17075, 138, 17077, 139, 17081, 140, 17083, 141, 17085, 142, 17079, 143, 17087, 144, 17089, -1, -32737};
      actionTable[52]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[53]=new short[]{-1, -32736};
      actionTable[54]=new short[]{113, 16456, -1, -32735};
      actionTable[55]=new short[]{115, 16458, -1, 0};
      actionTable[56]=new short[]{-1, -32734};
      actionTable[57]=new short[]{2, 17142, 21, 16766, 153, 16629, 163, 16744, -1, 0};
      actionTable[58]=new short[]{146, 16462, -1, 0};
      actionTable[59]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16466, 163, 16652, -1, -32742};
      actionTable[60]=new short[]{-1, -32733};
      actionTable[61]=new short[]{-1, -32732};
      actionTable[62]=new short[]{2, 16475, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16974, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 27, 16996, 32, 16978, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16976, 56, 16994, 57, 16983, 59, 16609, 62, 16932, 65, 16934, 66, 16736, 67, 17038, 70, 17045, 71, 17054, 72, 17062, 73, 17009, 76, 16937, 77, 17016, 78, 16941, 79, 16945, 80, 17033, 82, 16988, 96, 17032, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 159, 16923, 160, 16466, 161, 17141, 163, 16625, -1, -32742};
      actionTable[63]=new short[]{161, 16468, -1, 0};
      actionTable[64]=new short[]{-1, -32731};
      actionTable[65]=new short[]{-1, -32730};
      actionTable[66]=new short[]{2, 16475, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16974, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 27, 16996, 32, 16978, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16976, 56, 16994, 57, 16983, 59, 16609, 62, 16932, 65, 16934, 66, 16736, 67, 17038, 70, 17045, 71, 17054, 72, 17062, 73, 17009, 76, 16937, 77, 17016, 78, 16941, 79, 16945, 80, 17033, 82, 16988, 96, 17032, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 157, -32742, 159, 16923, 160, 16466, 163, 16625, -1, -32729};
      actionTable[67]=new short[]{-1, -32728};
      actionTable[68]=new short[]{-1, -32727};
      actionTable[69]=new short[]{2, -32726, 10, -32726, 11, 16613, 106, -32725, 106, -32726, 115, 16476, 116, 16660, 127, -32726, 148, -32725, 148, -32726, 149, 16591, -1, -32725};
      actionTable[70]=new short[]{2, 16475, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16974, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 27, 16996, 32, 16978, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16976, 56, 16994, 57, 16983, 59, 16609, 62, 16932, 65, 16934, 66, 16736, 67, 17038, 70, 17045, 71, 17054, 72, 17062, 73, 17009, 76, 16937, 77, 17016, 78, 16941, 79, 16945, 80, 17033, 82, 16988, 96, 17032, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 159, 16923, 160, 16466, 163, 16625, -1, -32742};
      actionTable[71]=new short[]{-1, -32724};
      actionTable[72]=new short[]{159, 16479, -1, 0};
      actionTable[73]=new short[]{-1, -32723};
      actionTable[74]=new short[]{-1, -32722};
      actionTable[75]=new short[]{2, 16501, -1, 0};
      actionTable[76]=new short[]{-1, -32721};
      actionTable[77]=new short[]{162, 16498, -1, -32720};
      actionTable[78]=new short[]{-1, -32719};
      actionTable[79]=new short[]{-1, -32718};
      actionTable[80]=new short[]{108, 16502, -1, -32717};
      actionTable[81]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 48, 16918, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16507, 163, 16652, -1, -32742};
      actionTable[82]=new short[]{-1, -32716};
      actionTable[83]=new short[]{-1, -32715};
      actionTable[84]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16507, 161, 16788, 163, 16652, -1, -32742};
      actionTable[85]=new short[]{161, 16509, 162, 16510, -1, 0};
      actionTable[86]=new short[]{-1, -32714};
      actionTable[87]=new short[]{-1, -32713};
      actionTable[88]=new short[]{146, 16513, -1, 0};
      actionTable[89]=new short[]{-1, -32712};
      actionTable[90]=new short[]{81, 16531, 83, 16878, 87, 16876, 88, 16898, 89, 16872, -1, -32711};
      actionTable[91]=new short[]{-1, -32710};
      actionTable[92]=new short[]{95, 16911, 97, 16913, -1, 0};
      actionTable[93]=new short[]{92, 16520, -1, -32709};
      actionTable[94]=new short[]{-1, -32708};
      actionTable[95]=new short[]{2, 16521, -1, 0};
      actionTable[96]=new short[]{-1, -32707};
      actionTable[97]=new short[]{-1, -32706};
      actionTable[98]=new short[]{-1, -32705};
      actionTable[99]=new short[]{2, 16532, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[100]=new short[]{11, 16613, 29, 16533, 116, 16614, 149, 16591, -1, -32726};
      actionTable[101]=new short[]{-1, -32704};
      actionTable[102]=new short[]{106, 16848, 107, 16536, 114, 16851, 123, 16861, 124, 16862, 147, 16863, 148, 16853, 163, 16857, -1, -32703};
      actionTable[103]=new short[]{13, 16538, 162, 16510, -1, 0};
      actionTable[104]=new short[]{-1, -32702};
      actionTable[105]=new short[]{-1, -32701};
      actionTable[106]=new short[]{122, 16866, 145, 16542, -1, -32700};
      actionTable[107]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, -1, -32742};
      actionTable[108]=new short[]{-1, -32699};
      actionTable[109]=new short[]{121, 16545, -1, -32698};
      actionTable[110]=new short[]{130, 16547, -1, -32697};
      actionTable[111]=new short[]{131, 16549, -1, -32696};
      actionTable[112]=new short[]{129, 16551, -1, -32695};
      actionTable[113]=new short[]{117, 16553, 120, 16693, -1, -32694};
      actionTable[114]=new short[]{15, 16775, 31, 16773, 109, 16695, 110, 16555, 118, 16759, 119, 16771, -1, -32693};
      actionTable[115]=new short[]{133, 16557, 134, 16697, -1, -32692};
      actionTable[116]=new short[]{125, 16559, 126, 16699, -1, -32691};
      actionTable[117]=new short[]{127, 16561, 128, 16701, 132, 16763, -1, -32690};
      actionTable[118]=new short[]{-1, -32689};
      actionTable[119]=new short[]{-1, -32688};
      actionTable[120]=new short[]{-1, -32703};
      actionTable[121]=new short[]{-1, -32687};
      actionTable[122]=new short[]{-1, -32686};
      actionTable[123]=new short[]{-1, -32685};
      actionTable[124]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[125]=new short[]{10, 16601, 127, 16600, 148, 16599, 156, 16586, -1, 0};
      actionTable[126]=new short[]{-1, -32684};
      actionTable[127]=new short[]{-1, -32725};
      actionTable[128]=new short[]{116, 16622, 149, 16591, -1, -32725};
      actionTable[129]=new short[]{-1, -32683};
      actionTable[130]=new short[]{150, 16593, -1, 0};
      actionTable[131]=new short[]{-1, -32682};
      actionTable[132]=new short[]{10, 16601, 127, 16600, 148, 16599, 162, 16596, -1, -32681};
      actionTable[133]=new short[]{-1, -32680};
      actionTable[134]=new short[]{-1, -32679};
      actionTable[135]=new short[]{-1, -32678};
      actionTable[136]=new short[]{106, 16603, -1, -32677};
      actionTable[137]=new short[]{2, 16604, -1, 0};
      actionTable[138]=new short[]{11, 16606, 149, 16591, -1, -32676};
      actionTable[139]=new short[]{-1, -32675};
      actionTable[140]=new short[]{-1, -32677};
      actionTable[141]=new short[]{11, 16613, 116, 16614, 149, 16591, -1, -32726};
      actionTable[142]=new short[]{-1, -32674};
      actionTable[143]=new short[]{2, 16615, -1, 0};
      actionTable[144]=new short[]{11, 16617, 149, 16591, -1, -32676};
      actionTable[145]=new short[]{-1, -32673};
      actionTable[146]=new short[]{2, 16623, -1, 0};
      actionTable[147]=new short[]{149, 16591, -1, -32672};
      actionTable[148]=new short[]{-1, -32671};
      actionTable[149]=new short[]{164, 16627, -1, 0};
      actionTable[150]=new short[]{-1, -32672};
      actionTable[151]=new short[]{-1, -32670};
      actionTable[152]=new short[]{2, 16644, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 16638, 45, 16635, 50, 16608, 59, 16609, 154, 16630, -1, 0};
      actionTable[153]=new short[]{-1, -32669};
      actionTable[154]=new short[]{154, 16632, 162, 16633, -1, 0};
      actionTable[155]=new short[]{-1, -32668};
      actionTable[156]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 16638, 45, 16635, 50, 16608, 59, 16609, -1, 0};
      actionTable[157]=new short[]{-1, -32667};
      actionTable[158]=new short[]{2, 16637, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[159]=new short[]{-1, -32666};
      actionTable[160]=new short[]{2, 16640, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[161]=new short[]{2, 16642, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[162]=new short[]{-1, -32665};
      actionTable[163]=new short[]{-1, -32664};
      actionTable[164]=new short[]{11, 16613, 116, 16614, 149, 16591, 154, -32663, 162, 16646, -1, -32726};
      actionTable[165]=new short[]{-1, -32662};
      actionTable[166]=new short[]{2, 16647, -1, 0};
      actionTable[167]=new short[]{162, 16646, -1, -32663};
      actionTable[168]=new short[]{-1, -32661};
      actionTable[169]=new short[]{154, 16650, -1, 0};
      actionTable[170]=new short[]{-1, -32660};
      actionTable[171]=new short[]{2, 16658, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 38, 16638, 45, 16635, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 59, 16609, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 16663, -1, -32742};
      actionTable[172]=new short[]{162, 16633, 164, 16654, -1, 0};
      actionTable[173]=new short[]{106, -32659, -1, -32677};
      actionTable[174]=new short[]{2, -32726, 10, -32726, 11, 16613, 106, -32725, 106, -32726, 116, 16660, 127, -32725, 127, -32726, 146, -32658, 148, -32725, 148, -32726, 149, 16591, -1, -32725};
      actionTable[175]=new short[]{2, -32674, 10, -32674, 106, -32683, 106, -32674, 127, -32683, 127, -32674, 148, -32683, 148, -32674, -1, -32683};
      actionTable[176]=new short[]{2, 16661, -1, 0};
      actionTable[177]=new short[]{2, -32676, 10, -32676, 11, 16617, 106, -32672, 106, -32676, 127, -32672, 127, -32676, 148, -32672, 148, -32676, 149, 16591, -1, -32672};
      actionTable[178]=new short[]{2, -32675, 10, -32675, 106, -32671, 106, -32675, 127, -32671, 127, -32675, 148, -32671, 148, -32675, -1, -32671};
      actionTable[179]=new short[]{-1, -32657};
      actionTable[180]=new short[]{2, 16611, 3, 16619, 4, 16621, 10, 16830, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, 160, 16833, -1, 0};
      actionTable[181]=new short[]{10, 16601, 107, 16681, 127, 16600, 148, 16599, 160, 16779, 163, 16808, -1, 0};
      actionTable[182]=new short[]{13, 16683, 162, 16510, -1, 0};
      actionTable[183]=new short[]{10, 16686, -1, -32656};
      actionTable[184]=new short[]{160, 16507, -1, -32655};
      actionTable[185]=new short[]{-1, -32654};
      actionTable[186]=new short[]{-1, -32653};
      actionTable[187]=new short[]{116, 16622, 146, -32658, 149, 16591, -1, -32725};
      actionTable[188]=new short[]{130, 16547, -1, -32652};
      actionTable[189]=new short[]{131, 16549, -1, -32651};
      actionTable[190]=new short[]{129, 16551, -1, -32650};
      actionTable[191]=new short[]{117, 16553, 120, 16693, -1, -32649};
      actionTable[192]=new short[]{-1, -32648};
      actionTable[193]=new short[]{157, 16711, -1, 0};
      actionTable[194]=new short[]{-1, -32647};
      actionTable[195]=new short[]{106, 16713, -1, 0};
      actionTable[196]=new short[]{2, 16714, -1, 0};
      actionTable[197]=new short[]{149, 16591, -1, -32646};
      actionTable[198]=new short[]{-1, -32645};
      actionTable[199]=new short[]{-1, -32644};
      actionTable[200]=new short[]{-1, -32643};
      actionTable[201]=new short[]{-1, -32642};
      actionTable[202]=new short[]{163, 16721, -1, 0};
      actionTable[203]=new short[]{10, 16601, 127, 16600, 148, 16599, 164, 16723, -1, 0};
      actionTable[204]=new short[]{-1, -32641};
      actionTable[205]=new short[]{163, 16725, -1, 0};
      actionTable[206]=new short[]{164, 16727, -1, 0};
      actionTable[207]=new short[]{-1, -32640};
      actionTable[208]=new short[]{163, 16729, -1, 0};
      actionTable[209]=new short[]{164, 16731, -1, 0};
      actionTable[210]=new short[]{-1, -32639};
      actionTable[211]=new short[]{163, 16733, -1, 0};
      actionTable[212]=new short[]{164, 16735, -1, 0};
      actionTable[213]=new short[]{-1, -32638};
      actionTable[214]=new short[]{163, 16737, -1, 0};
      actionTable[215]=new short[]{10, 16601, 127, 16600, 148, 16599, 164, 16739, -1, 0};
      actionTable[216]=new short[]{-1, -32637};
      actionTable[217]=new short[]{153, 16743, 160, 16466, 163, 16744, -1, 0};
      actionTable[218]=new short[]{160, 16466, -1, 0};
      actionTable[219]=new short[]{-1, -32636};
      actionTable[220]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 16638, 45, 16635, 50, 16608, 59, 16609, 164, 16663, -1, 0};
      actionTable[221]=new short[]{-1, -32635};
      actionTable[222]=new short[]{-1, -32634};
      actionTable[223]=new short[]{7, 16748, -1, -32742};
      actionTable[224]=new short[]{-1, -32633};
      actionTable[225]=new short[]{-1, -32659};
      actionTable[226]=new short[]{163, 16755, -1, 0};
      actionTable[227]=new short[]{10, 16601, 127, 16600, 148, 16599, 164, 16757, -1, 0};
      actionTable[228]=new short[]{-1, -32632};
      actionTable[229]=new short[]{15, 16775, 31, 16773, 109, 16695, 110, 16555, 118, 16759, 119, 16771, -1, -32631};
      actionTable[230]=new short[]{125, 16559, 126, 16699, -1, -32630};
      actionTable[231]=new short[]{127, 16561, 128, 16701, 132, 16763, -1, -32629};
      actionTable[232]=new short[]{21, 16766, -1, 0};
      actionTable[233]=new short[]{-1, -32628};
      actionTable[234]=new short[]{-1, -32737};
      actionTable[235]=new short[]{10, 16601, 127, 16600, 148, 16599, -1, -32692};
      actionTable[236]=new short[]{133, 16557, 134, 16697, -1, -32627};
      actionTable[237]=new short[]{7, -32625, 7, -32626, 13, -32625, 13, -32626, 15, -32625, 15, -32626, 31, -32625, 31, -32626, 81, -32625, 81, -32626, 83, -32625, 83, -32626, 87, -32625, 87, -32626, 88, -32625, 88, -32626, 89, -32625, 89, -32626, 90, -32625, 90, -32626, 91, -32625, 91, -32626, 92, -32625, 92, -32626, 93, -32625, 93, -32626, 94, -32625, 94, -32626, 95, -32625, 95, -32626, 97, -32625, 97, -32626, 98, -32625, 98, -32626, 106, -32625, 106, -32626, 107, -32625, 107, -32626, 108, -32625, 108, -32626, 109, -32625, 109, -32626, 110, -32625, 110, -32626, 113, -32625, 113, -32626, 114, -32625, 114, -32626, 115, -32625, 115, -32626, 117, -32625, 117, -32626, 118, -32625, 118, -32626, 119, -32625, 119, -32626, 120, -32625, 120, -32626, 121, -32625, 121, -32626, 122, -32625, 122, -32626, 123, -32625, 123, -32626, 124, -32625, 124, -32626, 125, -32625, 125, -32626, 126, -32625, 126, -32626, 127, -32625, 127, -32626, 128, -32625, 128, -32626, 129, -32625, 129, -32626, 130, -32625, 130, -32626, 131, -32625, 131, -32626, 132, -32625, 132, -32626, 133, -32625, 133, -32626, 134, -32625, 134, -32626, 135, -32625, 135, -32626, 136, -32625, 136, -32626, 137, -32625, 137, -32626, 138, -32625, 138, -32626, 139, -32625, 139, -32626, 140, -32625, 140, -32626, 141, -32625, 141, -32626, 142, -32625, 142, -32626, 143, -32625, 143, -32626, 144, -32625, 144, -32626, 145, -32625, 145, -32626, 147, -32625, 147, -32626, 148, -32625, 148, -32626, 157, -32625, 157, -32626, 159, -32625, 159, -32626, 161, -32625, 161, -32626, 162, -32625, 162, -32626, 163, -32625, 163, -32626, 164, -32625, 164, -32626, -1, 0};
      actionTable[238]=new short[]{2, 16780, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 107, 16803, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16507, 161, 16788, 163, 16652, -1, -32742};
      actionTable[239]=new short[]{108, 16781, 116, 16622, 146, -32658, 149, 16591, -1, -32725};
      actionTable[240]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 160, 16779, 163, 16652, -1, -32742};
      actionTable[241]=new short[]{-1, -32624};
      actionTable[242]=new short[]{-1, -32623};
      actionTable[243]=new short[]{-1, -32625};
      actionTable[244]=new short[]{-1, -32622};
      actionTable[245]=new short[]{161, 16790, -1, 0};
      actionTable[246]=new short[]{-1, -32621};
      actionTable[247]=new short[]{162, 16793, -1, -32620};
      actionTable[248]=new short[]{-1, -32619};
      actionTable[249]=new short[]{2, 16796, -1, 0};
      actionTable[250]=new short[]{-1, -32618};
      actionTable[251]=new short[]{108, 16781, -1, 0};
      actionTable[252]=new short[]{162, 16800, -1, -32617};
      actionTable[253]=new short[]{161, 16799, -1, 0};
      actionTable[254]=new short[]{-1, -32616};
      actionTable[255]=new short[]{107, 16803, -1, 0};
      actionTable[256]=new short[]{-1, -32615};
      actionTable[257]=new short[]{13, 16805, 162, 16510, -1, 0};
      actionTable[258]=new short[]{108, 16806, -1, 0};
      actionTable[259]=new short[]{-1, -32614};
      actionTable[260]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 16827, -1, -32742};
      actionTable[261]=new short[]{164, 16810, -1, 0};
      actionTable[262]=new short[]{160, 16779, -1, -32613};
      actionTable[263]=new short[]{-1, -32612};
      actionTable[264]=new short[]{162, 16814, -1, -32611};
      actionTable[265]=new short[]{-1, -32610};
      actionTable[266]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[267]=new short[]{-1, -32609};
      actionTable[268]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[269]=new short[]{-1, -32608};
      actionTable[270]=new short[]{-1, -32607};
      actionTable[271]=new short[]{-1, -32606};
      actionTable[272]=new short[]{-1, -32605};
      actionTable[273]=new short[]{115, 16826, 116, 16622, 146, -32658, 149, 16591, -1, -32725};
      actionTable[274]=new short[]{-1, -32604};
      actionTable[275]=new short[]{160, 16779, -1, -32603};
      actionTable[276]=new short[]{-1, -32613};
      actionTable[277]=new short[]{-1, -32602};
      actionTable[278]=new short[]{160, 16507, -1, 0};
      actionTable[279]=new short[]{-1, -32626};
      actionTable[280]=new short[]{-1, -32601};
      actionTable[281]=new short[]{2, 16841, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 161, 16865, 163, 16625, -1, -32742};
      actionTable[282]=new short[]{161, 16835, -1, 0};
      actionTable[283]=new short[]{-1, -32600};
      actionTable[284]=new short[]{162, 16838, -1, -32599};
      actionTable[285]=new short[]{-1, -32598};
      actionTable[286]=new short[]{2, 16841, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 163, 16625, -1, -32742};
      actionTable[287]=new short[]{-1, -32597};
      actionTable[288]=new short[]{108, 16843, 116, 16622, 149, 16591, 161, -32596, 162, -32596, -1, -32725};
      actionTable[289]=new short[]{161, -32595, 162, -32595, -1, -32683};
      actionTable[290]=new short[]{-1, -32594};
      actionTable[291]=new short[]{161, -32596, 162, -32596, -1, -32725};
      actionTable[292]=new short[]{106, 16848, 107, 16536, 114, 16851, 123, 16861, 124, 16862, 147, 16863, 148, 16853, 163, 16857, -1, 0};
      actionTable[293]=new short[]{2, 16849, -1, 0};
      actionTable[294]=new short[]{2, 16852, -1, 0};
      actionTable[295]=new short[]{-1, -32646};
      actionTable[296]=new short[]{107, 16854, -1, 0};
      actionTable[297]=new short[]{13, 16856, 162, 16510, -1, 0};
      actionTable[298]=new short[]{-1, -32593};
      actionTable[299]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 16860, -1, -32742};
      actionTable[300]=new short[]{164, 16859, -1, 0};
      actionTable[301]=new short[]{-1, -32592};
      actionTable[302]=new short[]{-1, -32591};
      actionTable[303]=new short[]{-1, -32590};
      actionTable[304]=new short[]{-1, -32589};
      actionTable[305]=new short[]{2, 16864, -1, 0};
      actionTable[306]=new short[]{-1, -32588};
      actionTable[307]=new short[]{-1, -32587};
      actionTable[308]=new short[]{121, 16545, -1, -32586};
      actionTable[309]=new short[]{2, 16869, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[310]=new short[]{29, 16870, -1, 0};
      actionTable[311]=new short[]{-1, -32585};
      actionTable[312]=new short[]{2, 16873, -1, 0};
      actionTable[313]=new short[]{108, 16874, -1, 0};
      actionTable[314]=new short[]{-1, -32584};
      actionTable[315]=new short[]{-1, -32583};
      actionTable[316]=new short[]{2, 16889, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[317]=new short[]{2, 16880, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[318]=new short[]{29, 16881, -1, 0};
      actionTable[319]=new short[]{90, 16883, -1, 0};
      actionTable[320]=new short[]{91, 16885, -1, 0};
      actionTable[321]=new short[]{92, 16887, -1, -32582};
      actionTable[322]=new short[]{2, 16888, -1, 0};
      actionTable[323]=new short[]{-1, -32581};
      actionTable[324]=new short[]{11, 16613, 29, 16890, 116, 16614, 149, 16591, -1, -32726};
      actionTable[325]=new short[]{90, 16892, -1, 0};
      actionTable[326]=new short[]{91, 16894, -1, 0};
      actionTable[327]=new short[]{92, 16896, -1, -32580};
      actionTable[328]=new short[]{2, 16897, -1, 0};
      actionTable[329]=new short[]{-1, -32579};
      actionTable[330]=new short[]{-1, -32578};
      actionTable[331]=new short[]{162, 16902, -1, -32577};
      actionTable[332]=new short[]{-1, -32576};
      actionTable[333]=new short[]{-1, -32575};
      actionTable[334]=new short[]{93, 16907, 94, 16908, -1, -32574};
      actionTable[335]=new short[]{-1, -32573};
      actionTable[336]=new short[]{-1, -32572};
      actionTable[337]=new short[]{-1, -32571};
      actionTable[338]=new short[]{-1, -32570};
      actionTable[339]=new short[]{98, 16915, -1, 0};
      actionTable[340]=new short[]{-1, -32569};
      actionTable[341]=new short[]{10, 16601, 107, 16920, 127, 16600, 148, 16599, -1, 0};
      actionTable[342]=new short[]{13, 16922, -1, 0};
      actionTable[343]=new short[]{-1, -32568};
      actionTable[344]=new short[]{-1, -32567};
      actionTable[345]=new short[]{159, 16925, -1, 0};
      actionTable[346]=new short[]{-1, -32566};
      actionTable[347]=new short[]{-1, -32565};
      actionTable[348]=new short[]{-1, -32564};
      actionTable[349]=new short[]{159, 16933, -1, 0};
      actionTable[350]=new short[]{-1, -32563};
      actionTable[351]=new short[]{159, 16935, -1, 0};
      actionTable[352]=new short[]{-1, -32562};
      actionTable[353]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 159, 16940, 163, 16652, -1, -32742};
      actionTable[354]=new short[]{159, 16939, -1, 0};
      actionTable[355]=new short[]{-1, -32561};
      actionTable[356]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 159, 16944, 163, 16652, -1, -32742};
      actionTable[357]=new short[]{159, 16943, -1, 0};
      actionTable[358]=new short[]{64, 16954, 69, 16949, -1, 0};
      actionTable[359]=new short[]{69, 16949, -1, -32560};
      actionTable[360]=new short[]{-1, -32559};
      actionTable[361]=new short[]{-1, -32558};
      actionTable[362]=new short[]{-1, -32557};
      actionTable[363]=new short[]{64, 16954, -1, -32556};
      actionTable[364]=new short[]{-1, -32555};
      actionTable[365]=new short[]{160, 16466, 163, 16955, -1, 0};
      actionTable[366]=new short[]{2, 16957, 10, 16601, 127, 16600, 148, 16599, 164, 16965, -1, 0};
      actionTable[367]=new short[]{164, 16958, -1, 0};
      actionTable[368]=new short[]{105, 16959, 160, 16466, -1, 0};
      actionTable[369]=new short[]{163, 16960, -1, 0};
      actionTable[370]=new short[]{164, 16962, -1, 0};
      actionTable[371]=new short[]{-1, -32554};
      actionTable[372]=new short[]{-1, -32553};
      actionTable[373]=new short[]{105, 16966, 160, 16466, -1, 0};
      actionTable[374]=new short[]{163, 16967, -1, 0};
      actionTable[375]=new short[]{164, 16969, -1, 0};
      actionTable[376]=new short[]{-1, -32552};
      actionTable[377]=new short[]{-1, -32551};
      actionTable[378]=new short[]{-1, -32550};
      actionTable[379]=new short[]{-1, -32560};
      actionTable[380]=new short[]{160, 16466, 163, 16729, -1, 0};
      actionTable[381]=new short[]{-1, -32549};
      actionTable[382]=new short[]{160, 16466, 163, 16733, -1, 0};
      actionTable[383]=new short[]{-1, -32548};
      actionTable[384]=new short[]{163, 16979, -1, 0};
      actionTable[385]=new short[]{164, 16981, -1, 0};
      actionTable[386]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16974, 20, 16620, 21, 16740, 26, 16704, 27, 16996, 32, 16978, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16976, 56, 16994, 57, 16983, 62, 16932, 65, 16934, 66, 16736, 67, 17038, 70, 17045, 71, 17054, 72, 17062, 73, 17009, 76, 16937, 77, 17016, 78, 16941, 79, 16945, 80, 17033, 82, 16988, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 159, 16923, 160, 16466, 163, 16625, -1, -32742};
      actionTable[387]=new short[]{-1, -32547};
      actionTable[388]=new short[]{163, 16984, -1, 0};
      actionTable[389]=new short[]{2, 16658, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 59, 16609, 66, 16736, 81, 16531, 96, 17032, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[390]=new short[]{164, 16986, -1, 0};
      actionTable[391]=new short[]{-1, -32546};
      actionTable[392]=new short[]{62, 16992, 76, 16989, -1, 0};
      actionTable[393]=new short[]{159, 16991, -1, 0};
      actionTable[394]=new short[]{-1, -32545};
      actionTable[395]=new short[]{159, 16993, -1, 0};
      actionTable[396]=new short[]{-1, -32544};
      actionTable[397]=new short[]{-1, -32543};
      actionTable[398]=new short[]{163, 16997, -1, 0};
      actionTable[399]=new short[]{2, 17136, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[400]=new short[]{164, 17000, -1, 0};
      actionTable[401]=new short[]{-1, -32542};
      actionTable[402]=new short[]{159, -32541, 162, -32541, 164, -32541, -1, -32725};
      actionTable[403]=new short[]{-1, -32541};
      actionTable[404]=new short[]{159, -32541, 162, -32541, 164, -32541, -1, -32703};
      actionTable[405]=new short[]{163, 17010, -1, 0};
      actionTable[406]=new short[]{164, 17012, -1, 0};
      actionTable[407]=new short[]{68, 17014, -1, -32540};
      actionTable[408]=new short[]{-1, -32539};
      actionTable[409]=new short[]{163, 17017, -1, 0};
      actionTable[410]=new short[]{164, 17019, -1, 0};
      actionTable[411]=new short[]{160, 17021, -1, 0};
      actionTable[412]=new short[]{-1, -32538};
      actionTable[413]=new short[]{63, 17125, 151, 17128, 161, 17130, -1, 0};
      actionTable[414]=new short[]{161, 17023, -1, 0};
      actionTable[415]=new short[]{-1, -32537};
      actionTable[416]=new short[]{-1, -32536};
      actionTable[417]=new short[]{63, 17125, 151, 17128, -1, -32535};
      actionTable[418]=new short[]{-1, -32534};
      actionTable[419]=new short[]{-1, -32533};
      actionTable[420]=new short[]{10, 16601, 127, 16600, 148, 16599, -1, -32532};
      actionTable[421]=new short[]{10, 16601, 127, 16600, 148, 16599, -1, -32531};
      actionTable[422]=new short[]{-1, -32531};
      actionTable[423]=new short[]{163, 17034, -1, 0};
      actionTable[424]=new short[]{164, 17036, -1, 0};
      actionTable[425]=new short[]{-1, -32530};
      actionTable[426]=new short[]{80, 17040, -1, 0};
      actionTable[427]=new short[]{163, 17041, -1, 0};
      actionTable[428]=new short[]{164, 17043, -1, 0};
      actionTable[429]=new short[]{159, 17044, -1, 0};
      actionTable[430]=new short[]{-1, -32529};
      actionTable[431]=new short[]{163, 17046, -1, 0};
      actionTable[432]=new short[]{2, 17108, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 19, 17029, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16655, 47, 16754, 50, 16656, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 59, 16609, 66, 16736, 96, 17032, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 159, 17109, 163, 16625, -1, -32742};
      actionTable[433]=new short[]{159, 17048, -1, 0};
      actionTable[434]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 159, 17100, 163, 16652, -1, -32742};
      actionTable[435]=new short[]{159, 17050, -1, 0};
      actionTable[436]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, 164, 17097, -1, -32742};
      actionTable[437]=new short[]{164, 17052, -1, 0};
      actionTable[438]=new short[]{-1, -32528};
      actionTable[439]=new short[]{163, 17055, -1, 0};
      actionTable[440]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 19, 17029, 20, 16620, 36, 16607, 50, 16608, 59, 16609, 96, 17032, -1, 0};
      actionTable[441]=new short[]{2, 17057, -1, 0};
      actionTable[442]=new short[]{29, 17058, -1, 0};
      actionTable[443]=new short[]{164, 17060, -1, 0};
      actionTable[444]=new short[]{-1, -32527};
      actionTable[445]=new short[]{2, 17063, 63, 17065, 66, 17068, -1, 0};
      actionTable[446]=new short[]{159, 17064, -1, 0};
      actionTable[447]=new short[]{-1, -32526};
      actionTable[448]=new short[]{159, 17067, -1, 0};
      actionTable[449]=new short[]{-1, -32525};
      actionTable[450]=new short[]{159, 17069, -1, 0};
      actionTable[451]=new short[]{108, 16453, 135, 17071, 136, 17073, 137, 17075, 138, 17077, 139, 17081, 140, 17083, 141, 17085, 142, 17079, 143, 17087, 144, 17089, -1, 0};
      actionTable[452]=new short[]{-1, -32524};
      actionTable[453]=new short[]{162, 17094, -1, -32523};
      actionTable[454]=new short[]{-1, -32522};
      actionTable[455]=new short[]{-1, -32521};
      actionTable[456]=new short[]{-1, -32520};
      actionTable[457]=new short[]{-1, -32519};
      actionTable[458]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, 164, 17104, -1, -32742};
      actionTable[459]=new short[]{164, 17102, -1, 0};
      actionTable[460]=new short[]{-1, -32518};
      actionTable[461]=new short[]{-1, -32517};
      actionTable[462]=new short[]{2, -32726, 10, -32726, 11, 16613, 106, -32725, 106, -32726, 116, 16660, 127, -32726, 148, -32725, 148, -32726, 149, 16591, -1, -32725};
      actionTable[463]=new short[]{2, 16688, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 159, 17117, 163, 16652, -1, -32742};
      actionTable[464]=new short[]{159, 17111, -1, 0};
      actionTable[465]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, 164, 17115, -1, -32742};
      actionTable[466]=new short[]{164, 17113, -1, 0};
      actionTable[467]=new short[]{2, 16589, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 103, 16765, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 155, 16584, 163, 16625, 164, 17121, -1, -32742};
      actionTable[468]=new short[]{164, 17119, -1, 0};
      actionTable[469]=new short[]{-1, -32516};
      actionTable[470]=new short[]{63, 17125, 151, 17128, -1, -32515};
      actionTable[471]=new short[]{-1, -32514};
      actionTable[472]=new short[]{115, 17127, -1, 0};
      actionTable[473]=new short[]{-1, -32513};
      actionTable[474]=new short[]{115, 17129, -1, 0};
      actionTable[475]=new short[]{-1, -32512};
      actionTable[476]=new short[]{-1, -32511};
      actionTable[477]=new short[]{162, 17133, -1, -32510};
      actionTable[478]=new short[]{-1, -32509};
      actionTable[479]=new short[]{2, 17136, -1, 0};
      actionTable[480]=new short[]{-1, -32508};
      actionTable[481]=new short[]{108, 17137, -1, 0};
      actionTable[482]=new short[]{-1, -32507};
      actionTable[483]=new short[]{-1, -32506};
      actionTable[484]=new short[]{-1, -32505};
      actionTable[485]=new short[]{-1, -32658};
      actionTable[486]=new short[]{11, 16613, 106, -32726, 108, 16444, 116, 16614, 146, 17250, 149, 17238, 160, 17145, 163, 17313, -1, -32743};
      actionTable[487]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 84, 17233, 85, 17219, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[488]=new short[]{161, 17147, -1, 0};
      actionTable[489]=new short[]{108, 17148, -1, -32504};
      actionTable[490]=new short[]{159, 17150, -1, 0};
      actionTable[491]=new short[]{-1, -32503};
      actionTable[492]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 85, 17219, 86, 17178, 103, 17181, 107, 17185, -1, -32502};
      actionTable[493]=new short[]{-1, -32501};
      actionTable[494]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 85, 17182, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[495]=new short[]{85, 17155, -1, 0};
      actionTable[496]=new short[]{146, 17159, 159, 17158, 160, 16466, -1, 0};
      actionTable[497]=new short[]{-1, -32500};
      actionTable[498]=new short[]{-1, -32499};
      actionTable[499]=new short[]{159, 17161, -1, 0};
      actionTable[500]=new short[]{-1, -32498};
      actionTable[501]=new short[]{-1, -32497};
      actionTable[502]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 86, 17178, 103, 17181, -1, -32496};
      actionTable[503]=new short[]{-1, -32495};
      actionTable[504]=new short[]{-1, -32494};
      actionTable[505]=new short[]{-1, -32493};
      actionTable[506]=new short[]{-1, -32492};
      actionTable[507]=new short[]{2, 17211, 23, 17212, 76, 17213, -1, 0};
      actionTable[508]=new short[]{2, 16611, -1, 0};
      actionTable[509]=new short[]{13, 17188, -1, 0};
      actionTable[510]=new short[]{-1, -32491};
      actionTable[511]=new short[]{162, 17191, -1, -32490};
      actionTable[512]=new short[]{-1, -32489};
      actionTable[513]=new short[]{-1, -32488};
      actionTable[514]=new short[]{106, 16603, 163, 17196, -1, -32487};
      actionTable[515]=new short[]{-1, -32486};
      actionTable[516]=new short[]{2, 17204, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 17208, -1, -32742};
      actionTable[517]=new short[]{164, 17198, -1, 0};
      actionTable[518]=new short[]{-1, -32485};
      actionTable[519]=new short[]{162, 17201, -1, -32484};
      actionTable[520]=new short[]{-1, -32483};
      actionTable[521]=new short[]{2, 17204, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, -1, -32742};
      actionTable[522]=new short[]{-1, -32482};
      actionTable[523]=new short[]{108, 17205, 116, 16622, 146, -32658, 149, 16591, -1, -32725};
      actionTable[524]=new short[]{-1, -32481};
      actionTable[525]=new short[]{-1, -32480};
      actionTable[526]=new short[]{-1, -32479};
      actionTable[527]=new short[]{115, 17210, -1, 0};
      actionTable[528]=new short[]{-1, -32478};
      actionTable[529]=new short[]{11, 16613, 115, -32477, 116, 16614, 149, 16591, -1, -32726};
      actionTable[530]=new short[]{-1, -32477};
      actionTable[531]=new short[]{13, 17215, -1, 0};
      actionTable[532]=new short[]{-1, -32476};
      actionTable[533]=new short[]{85, 17217, -1, 0};
      actionTable[534]=new short[]{-1, -32475};
      actionTable[535]=new short[]{-1, -32474};
      actionTable[536]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 84, 17233, 86, 17178, 103, 17181, 107, 17185, -1, -32502};
      actionTable[537]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 84, 17228, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[538]=new short[]{84, 17226, -1, 0};
      actionTable[539]=new short[]{-1, -32473};
      actionTable[540]=new short[]{-1, -32472};
      actionTable[541]=new short[]{84, 17231, -1, 0};
      actionTable[542]=new short[]{-1, -32471};
      actionTable[543]=new short[]{14, 17170, 19, 17180, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 56, 17177, 58, 17173, 60, 17176, 84, 17228, 85, 17182, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[544]=new short[]{84, 17226, 85, 17155, -1, 0};
      actionTable[545]=new short[]{84, 17231, 85, 17217, -1, 0};
      actionTable[546]=new short[]{2, 17239, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 50, 16608, 59, 16609, 107, 17185, -1, 0};
      actionTable[547]=new short[]{11, 16613, 116, 16614, 149, 16591, 150, -32726, 150, -32470, 162, -32726, 162, -32470, -1, -32726};
      actionTable[548]=new short[]{150, 17241, -1, 0};
      actionTable[549]=new short[]{-1, -32469};
      actionTable[550]=new short[]{162, 17244, -1, -32468};
      actionTable[551]=new short[]{-1, -32467};
      actionTable[552]=new short[]{2, 17249, 107, 17185, -1, 0};
      actionTable[553]=new short[]{-1, -32466};
      actionTable[554]=new short[]{2, 17248, 107, 17185, -1, 0};
      actionTable[555]=new short[]{-1, -32465};
      actionTable[556]=new short[]{-1, -32470};
      actionTable[557]=new short[]{159, 17252, -1, 0};
      actionTable[558]=new short[]{-1, -32504};
      actionTable[559]=new short[]{163, 17254, -1, 0};
      actionTable[560]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17311, -1, 0};
      actionTable[561]=new short[]{164, 17256, -1, 0};
      actionTable[562]=new short[]{87, 17261, -1, -32464};
      actionTable[563]=new short[]{-1, -32463};
      actionTable[564]=new short[]{-1, -32462};
      actionTable[565]=new short[]{87, 17261, -1, -32461};
      actionTable[566]=new short[]{-1, -32460};
      actionTable[567]=new short[]{2, 17262, -1, 0};
      actionTable[568]=new short[]{115, 17263, -1, 0};
      actionTable[569]=new short[]{2, 16611, 34, 17271, 51, 17279, 61, 17278, -1, 0};
      actionTable[570]=new short[]{-1, -32459};
      actionTable[571]=new short[]{162, 17266, -1, -32458};
      actionTable[572]=new short[]{2, 16611, 34, 17271, -1, 0};
      actionTable[573]=new short[]{162, 17268, -1, -32457};
      actionTable[574]=new short[]{106, 16603, -1, -32456};
      actionTable[575]=new short[]{-1, -32455};
      actionTable[576]=new short[]{163, 17272, -1, 0};
      actionTable[577]=new short[]{164, 17273, -1, 0};
      actionTable[578]=new short[]{-1, -32454};
      actionTable[579]=new short[]{106, 16603, -1, -32453};
      actionTable[580]=new short[]{-1, -32457};
      actionTable[581]=new short[]{-1, -32458};
      actionTable[582]=new short[]{106, 16603, -1, -32452};
      actionTable[583]=new short[]{-1, -32452};
      actionTable[584]=new short[]{162, 17282, -1, -32451};
      actionTable[585]=new short[]{-1, -32450};
      actionTable[586]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, -1, 0};
      actionTable[587]=new short[]{-1, -32449};
      actionTable[588]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17298, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, -1, 0};
      actionTable[589]=new short[]{2, 17288, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[590]=new short[]{108, 17290, -1, -32448};
      actionTable[591]=new short[]{-1, -32447};
      actionTable[592]=new short[]{-1, -32446};
      actionTable[593]=new short[]{-1, -32445};
      actionTable[594]=new short[]{2, 17296, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[595]=new short[]{108, 17290, -1, -32444};
      actionTable[596]=new short[]{-1, -32448};
      actionTable[597]=new short[]{2, 17300, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[598]=new short[]{2, 17303, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[599]=new short[]{2, 17306, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[600]=new short[]{108, 17290, -1, -32443};
      actionTable[601]=new short[]{-1, -32444};
      actionTable[602]=new short[]{2, 17310, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[603]=new short[]{87, 17261, -1, -32442};
      actionTable[604]=new short[]{-1, -32464};
      actionTable[605]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17317, -1, 0};
      actionTable[606]=new short[]{164, 17315, -1, 0};
      actionTable[607]=new short[]{87, 17261, -1, -32441};
      actionTable[608]=new short[]{-1, -32442};
      actionTable[609]=new short[]{106, 17320, -1, 0};
      actionTable[610]=new short[]{2, 17321, 52, 17344, -1, 0};
      actionTable[611]=new short[]{11, 16606, 146, 17328, 149, 17238, 160, 17322, 163, 17338, -1, -32676};
      actionTable[612]=new short[]{161, 17324, -1, 0};
      actionTable[613]=new short[]{108, 17325, -1, -32440};
      actionTable[614]=new short[]{159, 17327, -1, 0};
      actionTable[615]=new short[]{-1, -32439};
      actionTable[616]=new short[]{159, 17330, -1, 0};
      actionTable[617]=new short[]{-1, -32440};
      actionTable[618]=new short[]{163, 17332, -1, 0};
      actionTable[619]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17336, -1, 0};
      actionTable[620]=new short[]{164, 17334, -1, 0};
      actionTable[621]=new short[]{87, 17261, -1, -32438};
      actionTable[622]=new short[]{-1, -32437};
      actionTable[623]=new short[]{87, 17261, -1, -32463};
      actionTable[624]=new short[]{-1, -32438};
      actionTable[625]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17342, -1, 0};
      actionTable[626]=new short[]{164, 17340, -1, 0};
      actionTable[627]=new short[]{107, 17345, -1, 0};
      actionTable[628]=new short[]{13, 17347, -1, 0};
      actionTable[629]=new short[]{146, 17351, 160, 17348, -1, 0};
      actionTable[630]=new short[]{161, 17350, -1, 0};
      actionTable[631]=new short[]{-1, -32436};
      actionTable[632]=new short[]{159, 17353, -1, 0};
      actionTable[633]=new short[]{107, 17355, -1, 0};
      actionTable[634]=new short[]{13, 17357, -1, 0};
      actionTable[635]=new short[]{146, 17361, 160, 17358, -1, 0};
      actionTable[636]=new short[]{161, 17360, -1, 0};
      actionTable[637]=new short[]{-1, -32435};
      actionTable[638]=new short[]{159, 17363, -1, 0};
      actionTable[639]=new short[]{26, 17382, 53, 17381, 109, 17392, 110, 17393, 111, 17377, 112, 17378, 117, 17390, 118, 17395, 119, 17394, 120, 17391, 123, 17379, 124, 17380, 125, 17374, 126, 17375, 127, 17376, 128, 17383, 129, 17385, 130, 17386, 131, 17387, 132, 17384, 133, 17388, 134, 17389, -1, 0};
      actionTable[640]=new short[]{163, 17366, -1, 0};
      actionTable[641]=new short[]{2, 17368, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[642]=new short[]{162, 17369, 164, 17373, -1, 0};
      actionTable[643]=new short[]{2, 17371, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[644]=new short[]{164, 17372, -1, 0};
      actionTable[645]=new short[]{-1, -32434};
      actionTable[646]=new short[]{-1, -32433};
      actionTable[647]=new short[]{-1, -32432};
      actionTable[648]=new short[]{11, 16613, 116, 16614, 149, 16591, 163, 17397, -1, -32726};
      actionTable[649]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17414, -1, 0};
      actionTable[650]=new short[]{164, 17399, -1, 0};
      actionTable[651]=new short[]{115, 17402, 146, 17159, 159, 17158, 160, 16466, -1, 0};
      actionTable[652]=new short[]{-1, -32431};
      actionTable[653]=new short[]{16, 17403, 52, 17408, -1, 0};
      actionTable[654]=new short[]{163, 17404, -1, 0};
      actionTable[655]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 17407, -1, -32742};
      actionTable[656]=new short[]{164, 17406, -1, 0};
      actionTable[657]=new short[]{-1, -32430};
      actionTable[658]=new short[]{-1, -32429};
      actionTable[659]=new short[]{163, 17409, -1, 0};
      actionTable[660]=new short[]{2, 16825, 3, 16619, 4, 16621, 5, 16707, 6, 16708, 7, 16748, 8, 16705, 9, 16706, 16, 16719, 17, 16618, 18, 16728, 20, 16620, 21, 16740, 26, 16704, 33, 16724, 34, 16679, 35, 16709, 36, 16752, 38, 16822, 45, 16820, 47, 16754, 50, 16753, 52, 16718, 53, 16703, 54, 16720, 55, 16732, 66, 16736, 81, 16531, 103, 16460, 104, 16716, 111, 16569, 112, 16571, 123, 16580, 124, 16582, 125, 16563, 126, 16565, 127, 16573, 129, 16567, 153, 16629, 155, 16584, 163, 16652, 164, 17412, -1, -32742};
      actionTable[661]=new short[]{164, 17411, -1, 0};
      actionTable[662]=new short[]{-1, -32428};
      actionTable[663]=new short[]{-1, -32427};
      actionTable[664]=new short[]{2, 17422, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[665]=new short[]{159, 17421, -1, 0};
      actionTable[666]=new short[]{-1, -32426};
      actionTable[667]=new short[]{11, 16613, 106, -32726, 108, 16444, 116, 16614, 149, 16591, 160, 17423, -1, -32743};
      actionTable[668]=new short[]{99, 17438, 100, 17431, 107, 17185, -1, 0};
      actionTable[669]=new short[]{161, 17425, -1, 0};
      actionTable[670]=new short[]{-1, -32425};
      actionTable[671]=new short[]{100, 17431, 107, 17185, -1, 0};
      actionTable[672]=new short[]{-1, -32424};
      actionTable[673]=new short[]{100, 17429, 107, 17185, -1, 0};
      actionTable[674]=new short[]{-1, -32423};
      actionTable[675]=new short[]{-1, -32422};
      actionTable[676]=new short[]{99, 17438, 107, 17185, -1, 0};
      actionTable[677]=new short[]{99, 17436, 107, 17185, -1, 0};
      actionTable[678]=new short[]{-1, -32421};
      actionTable[679]=new short[]{-1, -32420};
      actionTable[680]=new short[]{99, 17436, 100, 17429, 107, 17185, -1, 0};
      actionTable[681]=new short[]{106, 17442, -1, 0};
      actionTable[682]=new short[]{2, 17443, -1, 0};
      actionTable[683]=new short[]{11, 16606, 149, 16591, 160, 17444, -1, -32676};
      actionTable[684]=new short[]{161, 17446, -1, 0};
      actionTable[685]=new short[]{-1, -32419};
      actionTable[686]=new short[]{-1, -32418};
      actionTable[687]=new short[]{-1, -32417};
      actionTable[688]=new short[]{37, 17452, -1, 0};
      actionTable[689]=new short[]{10, 16601, 127, 16600, 148, 16599, 163, 17454, -1, 0};
      actionTable[690]=new short[]{2, 17456, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[691]=new short[]{164, 17457, -1, 0};
      actionTable[692]=new short[]{-1, -32416};
      actionTable[693]=new short[]{37, 17459, -1, 0};
      actionTable[694]=new short[]{10, 16601, 127, 16600, 148, 16599, 163, 17461, -1, 0};
      actionTable[695]=new short[]{2, 17463, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[696]=new short[]{164, 17464, -1, 0};
      actionTable[697]=new short[]{2, 17466, -1, 0};
      actionTable[698]=new short[]{163, 17467, -1, 0};
      actionTable[699]=new short[]{164, 17468, -1, 0};
      actionTable[700]=new short[]{-1, -32415};
      actionTable[701]=new short[]{2, 17471, -1, 0};
      actionTable[702]=new short[]{87, 17261, 115, 17677, 149, 17526, 160, 17477, -1, 0};
      actionTable[703]=new short[]{87, 17261, 115, 17677, 160, 17477, -1, 0};
      actionTable[704]=new short[]{87, 17261, 160, 17477, -1, 0};
      actionTable[705]=new short[]{160, 17477, -1, 0};
      actionTable[706]=new short[]{159, 17476, -1, -32414};
      actionTable[707]=new short[]{-1, -32413};
      actionTable[708]=new short[]{2, 18275, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 18369, 22, 18362, 23, 18261, 25, 17179, 27, 18393, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 18312, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 18287, 74, 18337, 86, 17178, 103, 17181, 107, 17185, 161, 18397, -1, 0};
      actionTable[709]=new short[]{161, 17479, -1, 0};
      actionTable[710]=new short[]{-1, -32412};
      actionTable[711]=new short[]{-1, -32411};
      actionTable[712]=new short[]{2, 18275, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 18369, 22, 18362, 23, 18261, 25, 17179, 27, 18393, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 18312, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 18287, 74, 18337, 86, 17178, 103, 17181, 107, 17185, -1, -32410};
      actionTable[713]=new short[]{-1, -32409};
      actionTable[714]=new short[]{-1, -32408};
      actionTable[715]=new short[]{2, 17844, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 21, 17951, 22, 17944, 23, 17855, 25, 17179, 27, 17975, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 51, 17894, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 61, 17869, 74, 17919, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[716]=new short[]{2, 17396, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 21, 17737, 22, 17712, 23, 17418, 24, 17458, 27, 17761, 28, 17451, 36, 16607, 50, 16608, 51, 17470, 59, 16609, 61, 16411, 74, 17494, -1, 0};
      actionTable[717]=new short[]{2, 17495, -1, 0};
      actionTable[718]=new short[]{87, 17261, 115, 17677, 149, 17685, 160, 17501, -1, 0};
      actionTable[719]=new short[]{87, 17261, 115, 17677, 160, 17501, -1, 0};
      actionTable[720]=new short[]{87, 17261, 160, 17501, -1, 0};
      actionTable[721]=new short[]{160, 17501, -1, 0};
      actionTable[722]=new short[]{159, 17500, -1, -32407};
      actionTable[723]=new short[]{-1, -32406};
      actionTable[724]=new short[]{2, 16611, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 23, 17670, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 86, 17178, 103, 17181, 107, 17185, 161, 17674, -1, 0};
      actionTable[725]=new short[]{161, 17503, -1, 0};
      actionTable[726]=new short[]{-1, -32405};
      actionTable[727]=new short[]{-1, -32404};
      actionTable[728]=new short[]{2, 16611, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 23, 17670, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 86, 17178, 103, 17181, 107, 17185, -1, -32403};
      actionTable[729]=new short[]{-1, -32402};
      actionTable[730]=new short[]{-1, -32401};
      actionTable[731]=new short[]{2, 16611, 3, 16619, 4, 16621, 14, 17170, 17, 16618, 19, 17180, 20, 16620, 23, 17595, 25, 17179, 30, 17168, 34, 17165, 36, 16607, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175, 46, 17171, 49, 17172, 50, 16608, 56, 17177, 58, 17173, 59, 16609, 60, 17176, 86, 17178, 103, 17181, 107, 17185, -1, 0};
      actionTable[732]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 23, 17558, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[733]=new short[]{2, 17514, 10, 16601, 52, 17551, 127, 16600, 148, 16599, -1, 0};
      actionTable[734]=new short[]{149, 17526, 160, 17537, 163, 17527, -1, 0};
      actionTable[735]=new short[]{163, 17516, -1, 0};
      actionTable[736]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17522, -1, 0};
      actionTable[737]=new short[]{164, 17518, -1, 0};
      actionTable[738]=new short[]{87, 17261, 159, 17521, -1, 0};
      actionTable[739]=new short[]{159, 17520, -1, 0};
      actionTable[740]=new short[]{-1, -32400};
      actionTable[741]=new short[]{-1, -32399};
      actionTable[742]=new short[]{87, 17261, 159, 17525, -1, 0};
      actionTable[743]=new short[]{159, 17524, -1, 0};
      actionTable[744]=new short[]{-1, -32398};
      actionTable[745]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17533, -1, 0};
      actionTable[746]=new short[]{164, 17529, -1, 0};
      actionTable[747]=new short[]{87, 17261, 159, 17532, -1, 0};
      actionTable[748]=new short[]{159, 17531, -1, 0};
      actionTable[749]=new short[]{87, 17261, 159, 17536, -1, 0};
      actionTable[750]=new short[]{159, 17535, -1, 0};
      actionTable[751]=new short[]{-1, -32397};
      actionTable[752]=new short[]{84, 17547, 85, 17549, 107, 17185, -1, 0};
      actionTable[753]=new short[]{161, 17539, -1, 0};
      actionTable[754]=new short[]{-1, -32396};
      actionTable[755]=new short[]{84, 17547, 85, 17549, 107, 17185, -1, -32395};
      actionTable[756]=new short[]{-1, -32394};
      actionTable[757]=new short[]{84, 17543, 85, 17545, 107, 17185, -1, 0};
      actionTable[758]=new short[]{159, 17544, -1, 0};
      actionTable[759]=new short[]{-1, -32393};
      actionTable[760]=new short[]{159, 17546, -1, 0};
      actionTable[761]=new short[]{159, 17548, -1, 0};
      actionTable[762]=new short[]{-1, -32392};
      actionTable[763]=new short[]{159, 17550, -1, 0};
      actionTable[764]=new short[]{107, 17552, -1, 0};
      actionTable[765]=new short[]{13, 17554, -1, 0};
      actionTable[766]=new short[]{160, 17555, -1, 0};
      actionTable[767]=new short[]{161, 17557, -1, 0};
      actionTable[768]=new short[]{-1, -32391};
      actionTable[769]=new short[]{2, 17560, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[770]=new short[]{159, 17561, -1, 0};
      actionTable[771]=new short[]{-1, -32390};
      actionTable[772]=new short[]{2, 17563, 10, 16601, 52, 17588, 127, 16600, 148, 16599, -1, 0};
      actionTable[773]=new short[]{149, 17526, 160, 17585, 163, 17575, -1, 0};
      actionTable[774]=new short[]{163, 17565, -1, 0};
      actionTable[775]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17571, -1, 0};
      actionTable[776]=new short[]{164, 17567, -1, 0};
      actionTable[777]=new short[]{87, 17261, 159, 17570, -1, 0};
      actionTable[778]=new short[]{159, 17569, -1, 0};
      actionTable[779]=new short[]{87, 17261, 159, 17574, -1, 0};
      actionTable[780]=new short[]{159, 17573, -1, 0};
      actionTable[781]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609, 107, 17185, 164, 17581, -1, 0};
      actionTable[782]=new short[]{164, 17577, -1, 0};
      actionTable[783]=new short[]{87, 17261, 159, 17580, -1, 0};
      actionTable[784]=new short[]{159, 17579, -1, 0};
      actionTable[785]=new short[]{87, 17261, 159, 17584, -1, 0};
      actionTable[786]=new short[]{159, 17583, -1, 0};
      actionTable[787]=new short[]{-1, -32389};
      actionTable[788]=new short[]{161, 17587, -1, 0};
      actionTable[789]=new short[]{-1, -32388};
      actionTable[790]=new short[]{107, 17589, -1, 0};
      actionTable[791]=new short[]{13, 17591, -1, 0};
      actionTable[792]=new short[]{160, 17592, -1, 0};
      actionTable[793]=new short[]{161, 17594, -1, 0};
      actionTable[794]=new short[]{-1, -32387};
      actionTable[795]=new short[]{2, 17597, 10, 16601, 127, 16600, 148, 16599, -1, 0};
      actionTable[796]=new short[]{159, 17598, -1, 0};
      actionTable[797]=new short[]{-1, -32386};
      actionTable[798]=new short[]{2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 23, 17633, 36, 16607, 50, 16608, 59, 16609, -1, 0};
      actionTable[799]=new short[]{2, 17601, 10, 16601, 52, 17626, 127, 16600, 148, 16599, -1, 0};
  }

    // Fills rows 800 to 1306 of the parse table.
    private static void fillParseTable()
    {
        actionTable[800] = new short[] {149, 17526, 160, 17623, 163, 17613, -1, 0};
        actionTable[801] = new short[] {163, 17603, -1, 0};
        actionTable[802] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17609, -1, 0};
        actionTable[803] = new short[] {164, 17605, -1, 0};
        actionTable[804] = new short[] {87, 17261, 159, 17608, -1, 0};
        actionTable[805] = new short[] {159, 17607, -1, 0};
        actionTable[806] = new short[] {87, 17261, 159, 17612, -1, 0};
        actionTable[807] = new short[] {159, 17611, -1, 0};
        actionTable[808] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17619, -1, 0};
        actionTable[809] = new short[] {164, 17615, -1, 0};
        actionTable[810] = new short[] {87, 17261, 159, 17618, -1, 0};
        actionTable[811] = new short[] {159, 17617, -1, 0};
        actionTable[812] = new short[] {87, 17261, 159, 17622, -1, 0};
        actionTable[813] = new short[] {159, 17621, -1, 0};
        actionTable[814] = new short[] {161, 17625, -1, 0};
        actionTable[815] = new short[] {107, 17627, -1, 0};
        actionTable[816] = new short[] {13, 17629, -1, 0};
        actionTable[817] = new short[] {160, 17630, -1, 0};
        actionTable[818] = new short[] {161, 17632, -1, 0};
        actionTable[819] = new short[] {2, 17635, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[820] = new short[] {159, 17636, -1, 0};
        actionTable[821] = new short[] {2, 17638, 10, 16601, 52, 17663, 127, 16600, 148, 16599, -1, 0};
        actionTable[822] = new short[] {149, 17526, 160, 17660, 163, 17650, -1, 0};
        actionTable[823] = new short[] {163, 17640, -1, 0};
        actionTable[824] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17646, -1, 0};
        actionTable[825] = new short[] {164, 17642, -1, 0};
        actionTable[826] = new short[] {87, 17261, 159, 17645, -1, 0};
        actionTable[827] = new short[] {159, 17644, -1, 0};
        actionTable[828] = new short[] {87, 17261, 159, 17649, -1, 0};
        actionTable[829] = new short[] {159, 17648, -1, 0};
        actionTable[830] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17656, -1, 0};
        actionTable[831] = new short[] {164, 17652, -1, 0};
        actionTable[832] = new short[] {87, 17261, 159, 17655, -1, 0};
        actionTable[833] = new short[] {159, 17654, -1, 0};
        actionTable[834] = new short[] {87, 17261, 159, 17659, -1, 0};
        actionTable[835] = new short[] {159, 17658, -1, 0};
        actionTable[836] = new short[] {-1, -32385};
        actionTable[837] = new short[] {161, 17662, -1, 0};
        actionTable[838] = new short[] {-1, -32384};
        actionTable[839] = new short[] {107, 17664, -1, 0};
        actionTable[840] = new short[] {13, 17666, -1, 0};
        actionTable[841] = new short[] {160, 17667, -1, 0};
        actionTable[842] = new short[] {161, 17669, -1, 0};
        actionTable[843] = new short[] {-1, -32383};
        actionTable[844] = new short[] {2, 17672, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[845] = new short[] {159, 17673, -1, 0};
        actionTable[846] = new short[] {-1, -32382};
        actionTable[847] = new short[] {-1, -32381};
        actionTable[848] = new short[] {159, 17676, -1, -32380};
        actionTable[849] = new short[] {-1, -32407};
        actionTable[850] = new short[] {162, 17679, -1, -32379};
        actionTable[851] = new short[] {159, 17682, -1, -32380};
        actionTable[852] = new short[] {159, 17684, -1, -32378};
        actionTable[853] = new short[] {-1, -32380};
        actionTable[854] = new short[] {2, 17698, 29, 17696, 38, 17697, 107, 17185, -1, 0};
        actionTable[855] = new short[] {150, 17687, -1, 0};
        actionTable[856] = new short[] {-1, -32377};
        actionTable[857] = new short[] {162, 17690, -1, -32376};
        actionTable[858] = new short[] {-1, -32375};
        actionTable[859] = new short[] {-1, -32374};
        actionTable[860] = new short[] {29, 17696, 38, 17697, 107, 17185, -1, 0};
        actionTable[861] = new short[] {2, 17695, -1, 0};
        actionTable[862] = new short[] {-1, -32373};
        actionTable[863] = new short[] {-1, -32372};
        actionTable[864] = new short[] {-1, -32371};
        actionTable[865] = new short[] {2, 17700, -1, 0};
        actionTable[866] = new short[] {-1, -32370};
        actionTable[867] = new short[] {159, 17704, -1, -32380};
        actionTable[868] = new short[] {159, 17706, -1, -32378};
        actionTable[869] = new short[] {159, 17709, -1, -32378};
        actionTable[870] = new short[] {159, 17711, -1, -32369};
        actionTable[871] = new short[] {-1, -32378};
        actionTable[872] = new short[] {2, 17713, -1, 0};
        actionTable[873] = new short[] {115, 17733, 160, 17717, -1, 0};
        actionTable[874] = new short[] {160, 17717, -1, 0};
        actionTable[875] = new short[] {159, 17716, -1, -32368};
        actionTable[876] = new short[] {-1, -32367};
        actionTable[877] = new short[] {2, 17725, 107, 17185, 161, 17732, -1, 0};
        actionTable[878] = new short[] {161, 17719, -1, 0};
        actionTable[879] = new short[] {-1, -32366};
        actionTable[880] = new short[] {162, 17722, -1, -32365};
        actionTable[881] = new short[] {-1, -32364};
        actionTable[882] = new short[] {2, 17725, 107, 17185, -1, 0};
        actionTable[883] = new short[] {-1, -32363};
        actionTable[884] = new short[] {108, 17726, -1, -32362};
        actionTable[885] = new short[] {-1, -32361};
        actionTable[886] = new short[] {2, 17729, 107, 17185, -1, 0};
        actionTable[887] = new short[] {108, 17730, -1, -32360};
        actionTable[888] = new short[] {-1, -32359};
        actionTable[889] = new short[] {-1, -32358};
        actionTable[890] = new short[] {3, 17734, -1, 0};
        actionTable[891] = new short[] {-1, -32357};
        actionTable[892] = new short[] {159, 17736, -1, -32356};
        actionTable[893] = new short[] {-1, -32368};
        actionTable[894] = new short[] {2, 17739, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[895] = new short[] {149, 17685, 163, 17751, -1, 0};
        actionTable[896] = new short[] {163, 17741, -1, 0};
        actionTable[897] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17747, -1, 0};
        actionTable[898] = new short[] {164, 17743, -1, 0};
        actionTable[899] = new short[] {87, 17261, 159, 17746, -1, 0};
        actionTable[900] = new short[] {159, 17745, -1, 0};
        actionTable[901] = new short[] {-1, -32355};
        actionTable[902] = new short[] {-1, -32354};
        actionTable[903] = new short[] {87, 17261, 159, 17750, -1, 0};
        actionTable[904] = new short[] {159, 17749, -1, 0};
        actionTable[905] = new short[] {-1, -32353};
        actionTable[906] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17757, -1, 0};
        actionTable[907] = new short[] {164, 17753, -1, 0};
        actionTable[908] = new short[] {87, 17261, 159, 17756, -1, 0};
        actionTable[909] = new short[] {159, 17755, -1, 0};
        actionTable[910] = new short[] {87, 17261, 159, 17760, -1, 0};
        actionTable[911] = new short[] {159, 17759, -1, 0};
        actionTable[912] = new short[] {-1, -32352};
        actionTable[913] = new short[] {2, 17768, -1, 0};
        actionTable[914] = new short[] {159, 17764, -1, 0};
        actionTable[915] = new short[] {-1, -32351};
        actionTable[916] = new short[] {-1, -32350};
        actionTable[917] = new short[] {2, 17768, -1, -32349};
        actionTable[918] = new short[] {-1, -32348};
        actionTable[919] = new short[] {107, 17769, -1, 0};
        actionTable[920] = new short[] {13, 17771, -1, 0};
        actionTable[921] = new short[] {-1, -32347};
        actionTable[922] = new short[] {10, 16601, 127, 16600, 148, 16599, -1, -32346};
        actionTable[923] = new short[] {2, 17776, 10, 16601, 52, 17834, 127, 16600, 148, 16599, -1, 0};
        actionTable[924] = new short[] {159, 17775, -1, 0};
        actionTable[925] = new short[] {-1, -32345};
        actionTable[926] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 146, 17783, 149, 17238, 160, 17777, 163, 17793, -1, -32743};
        actionTable[927] = new short[] {161, 17779, -1, 0};
        actionTable[928] = new short[] {108, 17780, -1, -32344};
        actionTable[929] = new short[] {159, 17782, -1, 0};
        actionTable[930] = new short[] {159, 17785, -1, 0};
        actionTable[931] = new short[] {-1, -32344};
        actionTable[932] = new short[] {163, 17787, -1, 0};
        actionTable[933] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17791, -1, 0};
        actionTable[934] = new short[] {164, 17789, -1, 0};
        actionTable[935] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17797, -1, 0};
        actionTable[936] = new short[] {164, 17795, -1, 0};
        actionTable[937] = new short[] {87, 17261, -1, -32343};
        actionTable[938] = new short[] {-1, -32441};
        actionTable[939] = new short[] {106, 17800, -1, 0};
        actionTable[940] = new short[] {2, 17801, 52, 17824, -1, 0};
        actionTable[941] = new short[] {11, 16606, 146, 17808, 149, 17238, 160, 17802, 163, 17818, -1, -32676};
        actionTable[942] = new short[] {161, 17804, -1, 0};
        actionTable[943] = new short[] {108, 17805, -1, -32342};
        actionTable[944] = new short[] {159, 17807, -1, 0};
        actionTable[945] = new short[] {-1, -32341};
        actionTable[946] = new short[] {159, 17810, -1, 0};
        actionTable[947] = new short[] {-1, -32342};
        actionTable[948] = new short[] {163, 17812, -1, 0};
        actionTable[949] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17816, -1, 0};
        actionTable[950] = new short[] {164, 17814, -1, 0};
        actionTable[951] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17822, -1, 0};
        actionTable[952] = new short[] {164, 17820, -1, 0};
        actionTable[953] = new short[] {107, 17825, -1, 0};
        actionTable[954] = new short[] {13, 17827, -1, 0};
        actionTable[955] = new short[] {146, 17831, 160, 17828, -1, 0};
        actionTable[956] = new short[] {161, 17830, -1, 0};
        actionTable[957] = new short[] {-1, -32340};
        actionTable[958] = new short[] {159, 17833, -1, 0};
        actionTable[959] = new short[] {107, 17835, -1, 0};
        actionTable[960] = new short[] {13, 17837, -1, 0};
        actionTable[961] = new short[] {146, 17841, 160, 17838, -1, 0};
        actionTable[962] = new short[] {161, 17840, -1, 0};
        actionTable[963] = new short[] {-1, -32339};
        actionTable[964] = new short[] {159, 17843, -1, 0};
        actionTable[965] = new short[] {11, 16613, 116, 16614, 149, 16591, 163, 17845, -1, -32726};
        actionTable[966] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17851, -1, 0};
        actionTable[967] = new short[] {164, 17847, -1, 0};
        actionTable[968] = new short[] {-1, -32338};
        actionTable[969] = new short[] {2, 17859, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[970] = new short[] {159, 17858, -1, 0};
        actionTable[971] = new short[] {-1, -32337};
        actionTable[972] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 149, 16591, 160, 17860, -1, -32743};
        actionTable[973] = new short[] {161, 17862, -1, 0};
        actionTable[974] = new short[] {-1, -32336};
        actionTable[975] = new short[] {106, 17864, -1, 0};
        actionTable[976] = new short[] {2, 17865, -1, 0};
        actionTable[977] = new short[] {11, 16606, 149, 16591, 160, 17866, -1, -32676};
        actionTable[978] = new short[] {161, 17868, -1, 0};
        actionTable[979] = new short[] {-1, -32335};
        actionTable[980] = new short[] {2, 17870, -1, 0};
        actionTable[981] = new short[] {159, 17875, -1, -32334};
        actionTable[982] = new short[] {-1, -32754};
        actionTable[983] = new short[] {159, 17877, -1, -32333};
        actionTable[984] = new short[] {-1, -32334};
        actionTable[985] = new short[] {159, 17880, -1, -32333};
        actionTable[986] = new short[] {159, 17882, -1, -32332};
        actionTable[987] = new short[] {-1, -32333};
        actionTable[988] = new short[] {159, 17886, -1, -32333};
        actionTable[989] = new short[] {159, 17888, -1, -32332};
        actionTable[990] = new short[] {159, 17891, -1, -32332};
        actionTable[991] = new short[] {159, 17893, -1, -32331};
        actionTable[992] = new short[] {-1, -32332};
        actionTable[993] = new short[] {2, 17895, -1, 0};
        actionTable[994] = new short[] {159, 17900, -1, -32330};
        actionTable[995] = new short[] {-1, -32414};
        actionTable[996] = new short[] {159, 17902, -1, -32329};
        actionTable[997] = new short[] {-1, -32330};
        actionTable[998] = new short[] {159, 17905, -1, -32329};
        actionTable[999] = new short[] {159, 17907, -1, -32328};
        actionTable[1000] = new short[] {-1, -32329};
        actionTable[1001] = new short[] {159, 17911, -1, -32329};
        actionTable[1002] = new short[] {159, 17913, -1, -32328};
        actionTable[1003] = new short[] {159, 17916, -1, -32328};
        actionTable[1004] = new short[] {159, 17918, -1, -32327};
        actionTable[1005] = new short[] {-1, -32328};
        actionTable[1006] = new short[] {2, 17920, -1, 0};
        actionTable[1007] = new short[] {159, 17925, -1, -32380};
        actionTable[1008] = new short[] {159, 17927, -1, -32378};
        actionTable[1009] = new short[] {159, 17930, -1, -32378};
        actionTable[1010] = new short[] {159, 17932, -1, -32369};
        actionTable[1011] = new short[] {159, 17936, -1, -32378};
        actionTable[1012] = new short[] {159, 17938, -1, -32369};
        actionTable[1013] = new short[] {159, 17941, -1, -32369};
        actionTable[1014] = new short[] {159, 17943, -1, -32326};
        actionTable[1015] = new short[] {-1, -32369};
        actionTable[1016] = new short[] {2, 17945, -1, 0};
        actionTable[1017] = new short[] {159, 17948, -1, -32356};
        actionTable[1018] = new short[] {159, 17950, -1, -32325};
        actionTable[1019] = new short[] {-1, -32356};
        actionTable[1020] = new short[] {2, 17953, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1021] = new short[] {149, 17685, 163, 17965, -1, 0};
        actionTable[1022] = new short[] {163, 17955, -1, 0};
        actionTable[1023] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17961, -1, 0};
        actionTable[1024] = new short[] {164, 17957, -1, 0};
        actionTable[1025] = new short[] {87, 17261, 159, 17960, -1, 0};
        actionTable[1026] = new short[] {159, 17959, -1, 0};
        actionTable[1027] = new short[] {87, 17261, 159, 17964, -1, 0};
        actionTable[1028] = new short[] {159, 17963, -1, 0};
        actionTable[1029] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17971, -1, 0};
        actionTable[1030] = new short[] {164, 17967, -1, 0};
        actionTable[1031] = new short[] {87, 17261, 159, 17970, -1, 0};
        actionTable[1032] = new short[] {159, 17969, -1, 0};
        actionTable[1033] = new short[] {87, 17261, 159, 17974, -1, 0};
        actionTable[1034] = new short[] {159, 17973, -1, 0};
        actionTable[1035] = new short[] {-1, -32324};
        actionTable[1036] = new short[] {159, 17978, -1, 0};
        actionTable[1037] = new short[] {-1, -32323};
        actionTable[1038] = new short[] {2, 18051, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 21, 18160, 22, 18153, 23, 18062, 24, 17458, 27, 18184, 28, 17451, 36, 16607,
                50, 16608, 51, 18103, 59, 16609, 61, 18078, 74, 18128, -1, 0};
        actionTable[1039] = new short[] {2, 17983, 10, 16601, 37, 17364, 52, 18041, 127, 16600, 148, 16599, -1, 0};
        actionTable[1040] = new short[] {159, 17982, -1, 0};
        actionTable[1041] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 146, 17990, 149, 17238, 160, 17984, 163, 18000, -1, -32743};
        actionTable[1042] = new short[] {161, 17986, -1, 0};
        actionTable[1043] = new short[] {108, 17987, -1, -32344};
        actionTable[1044] = new short[] {159, 17989, -1, 0};
        actionTable[1045] = new short[] {159, 17992, -1, 0};
        actionTable[1046] = new short[] {163, 17994, -1, 0};
        actionTable[1047] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 17998, -1, 0};
        actionTable[1048] = new short[] {164, 17996, -1, 0};
        actionTable[1049] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18004, -1, 0};
        actionTable[1050] = new short[] {164, 18002, -1, 0};
        actionTable[1051] = new short[] {106, 18007, -1, 0};
        actionTable[1052] = new short[] {2, 18008, 52, 18031, -1, 0};
        actionTable[1053] = new short[] {11, 16606, 146, 18015, 149, 17238, 160, 18009, 163, 18025, -1, -32676};
        actionTable[1054] = new short[] {161, 18011, -1, 0};
        actionTable[1055] = new short[] {108, 18012, -1, -32342};
        actionTable[1056] = new short[] {159, 18014, -1, 0};
        actionTable[1057] = new short[] {159, 18017, -1, 0};
        actionTable[1058] = new short[] {163, 18019, -1, 0};
        actionTable[1059] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18023, -1, 0};
        actionTable[1060] = new short[] {164, 18021, -1, 0};
        actionTable[1061] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18029, -1, 0};
        actionTable[1062] = new short[] {164, 18027, -1, 0};
        actionTable[1063] = new short[] {107, 18032, -1, 0};
        actionTable[1064] = new short[] {13, 18034, -1, 0};
        actionTable[1065] = new short[] {146, 18038, 160, 18035, -1, 0};
        actionTable[1066] = new short[] {161, 18037, -1, 0};
        actionTable[1067] = new short[] {159, 18040, -1, 0};
        actionTable[1068] = new short[] {107, 18042, -1, 0};
        actionTable[1069] = new short[] {13, 18044, -1, 0};
        actionTable[1070] = new short[] {146, 18048, 160, 18045, -1, 0};
        actionTable[1071] = new short[] {161, 18047, -1, 0};
        actionTable[1072] = new short[] {159, 18050, -1, 0};
        actionTable[1073] = new short[] {11, 16613, 116, 16614, 149, 16591, 163, 18052, -1, -32726};
        actionTable[1074] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18058, -1, 0};
        actionTable[1075] = new short[] {164, 18054, -1, 0};
        actionTable[1076] = new short[] {2, 18066, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1077] = new short[] {159, 18065, -1, 0};
        actionTable[1078] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 149, 16591, 160, 18067, -1, -32743};
        actionTable[1079] = new short[] {161, 18069, -1, 0};
        actionTable[1080] = new short[] {106, 18071, -1, 0};
        actionTable[1081] = new short[] {2, 18072, -1, 0};
        actionTable[1082] = new short[] {11, 16606, 149, 16591, 160, 18073, -1, -32676};
        actionTable[1083] = new short[] {161, 18075, -1, 0};
        actionTable[1084] = new short[] {-1, -32322};
        actionTable[1085] = new short[] {2, 18079, -1, 0};
        actionTable[1086] = new short[] {159, 18084, -1, -32334};
        actionTable[1087] = new short[] {159, 18086, -1, -32333};
        actionTable[1088] = new short[] {159, 18089, -1, -32333};
        actionTable[1089] = new short[] {159, 18091, -1, -32332};
        actionTable[1090] = new short[] {159, 18095, -1, -32333};
        actionTable[1091] = new short[] {159, 18097, -1, -32332};
        actionTable[1092] = new short[] {159, 18100, -1, -32332};
        actionTable[1093] = new short[] {159, 18102, -1, -32331};
        actionTable[1094] = new short[] {2, 18104, -1, 0};
        actionTable[1095] = new short[] {159, 18109, -1, -32330};
        actionTable[1096] = new short[] {159, 18111, -1, -32329};
        actionTable[1097] = new short[] {159, 18114, -1, -32329};
        actionTable[1098] = new short[] {159, 18116, -1, -32328};
        actionTable[1099] = new short[] {159, 18120, -1, -32329};
        actionTable[1100] = new short[] {159, 18122, -1, -32328};
        actionTable[1101] = new short[] {159, 18125, -1, -32328};
        actionTable[1102] = new short[] {159, 18127, -1, -32327};
        actionTable[1103] = new short[] {2, 18129, -1, 0};
        actionTable[1104] = new short[] {159, 18134, -1, -32380};
        actionTable[1105] = new short[] {159, 18136, -1, -32378};
        actionTable[1106] = new short[] {159, 18139, -1, -32378};
        actionTable[1107] = new short[] {159, 18141, -1, -32369};
        actionTable[1108] = new short[] {159, 18145, -1, -32378};
        actionTable[1109] = new short[] {159, 18147, -1, -32369};
        actionTable[1110] = new short[] {159, 18150, -1, -32369};
        actionTable[1111] = new short[] {159, 18152, -1, -32326};
        actionTable[1112] = new short[] {2, 18154, -1, 0};
        actionTable[1113] = new short[] {159, 18157, -1, -32356};
        actionTable[1114] = new short[] {159, 18159, -1, -32325};
        actionTable[1115] = new short[] {2, 18162, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1116] = new short[] {149, 17685, 163, 18174, -1, 0};
        actionTable[1117] = new short[] {163, 18164, -1, 0};
        actionTable[1118] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18170, -1, 0};
        actionTable[1119] = new short[] {164, 18166, -1, 0};
        actionTable[1120] = new short[] {87, 17261, 159, 18169, -1, 0};
        actionTable[1121] = new short[] {159, 18168, -1, 0};
        actionTable[1122] = new short[] {87, 17261, 159, 18173, -1, 0};
        actionTable[1123] = new short[] {159, 18172, -1, 0};
        actionTable[1124] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18180, -1, 0};
        actionTable[1125] = new short[] {164, 18176, -1, 0};
        actionTable[1126] = new short[] {87, 17261, 159, 18179, -1, 0};
        actionTable[1127] = new short[] {159, 18178, -1, 0};
        actionTable[1128] = new short[] {87, 17261, 159, 18183, -1, 0};
        actionTable[1129] = new short[] {159, 18182, -1, 0};
        actionTable[1130] = new short[] {159, 18187, -1, 0};
        actionTable[1131] = new short[] {2, 18191, 10, 16601, 52, 18249, 127, 16600, 148, 16599, -1, 0};
        actionTable[1132] = new short[] {159, 18190, -1, 0};
        actionTable[1133] = new short[] {-1, -32321};
        actionTable[1134] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 146, 18198, 149, 17238, 160, 18192, 163, 18208, -1, -32743};
        actionTable[1135] = new short[] {161, 18194, -1, 0};
        actionTable[1136] = new short[] {108, 18195, -1, -32320};
        actionTable[1137] = new short[] {159, 18197, -1, 0};
        actionTable[1138] = new short[] {159, 18200, -1, 0};
        actionTable[1139] = new short[] {-1, -32320};
        actionTable[1140] = new short[] {163, 18202, -1, 0};
        actionTable[1141] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18206, -1, 0};
        actionTable[1142] = new short[] {164, 18204, -1, 0};
        actionTable[1143] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18212, -1, 0};
        actionTable[1144] = new short[] {164, 18210, -1, 0};
        actionTable[1145] = new short[] {87, 17261, -1, -32319};
        actionTable[1146] = new short[] {-1, -32343};
        actionTable[1147] = new short[] {106, 18215, -1, 0};
        actionTable[1148] = new short[] {2, 18216, 52, 18239, -1, 0};
        actionTable[1149] = new short[] {11, 16606, 146, 18223, 149, 17238, 160, 18217, 163, 18233, -1, -32676};
        actionTable[1150] = new short[] {161, 18219, -1, 0};
        actionTable[1151] = new short[] {108, 18220, -1, -32504};
        actionTable[1152] = new short[] {159, 18222, -1, 0};
        actionTable[1153] = new short[] {159, 18225, -1, 0};
        actionTable[1154] = new short[] {163, 18227, -1, 0};
        actionTable[1155] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18231, -1, 0};
        actionTable[1156] = new short[] {164, 18229, -1, 0};
        actionTable[1157] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18237, -1, 0};
        actionTable[1158] = new short[] {164, 18235, -1, 0};
        actionTable[1159] = new short[] {107, 18240, -1, 0};
        actionTable[1160] = new short[] {13, 18242, -1, 0};
        actionTable[1161] = new short[] {146, 18246, 160, 18243, -1, 0};
        actionTable[1162] = new short[] {161, 18245, -1, 0};
        actionTable[1163] = new short[] {159, 18248, -1, 0};
        actionTable[1164] = new short[] {107, 18250, -1, 0};
        actionTable[1165] = new short[] {13, 18252, -1, 0};
        actionTable[1166] = new short[] {146, 18256, 160, 18253, -1, 0};
        actionTable[1167] = new short[] {161, 18255, -1, 0};
        actionTable[1168] = new short[] {-1, -32318};
        actionTable[1169] = new short[] {159, 18258, -1, 0};
        actionTable[1170] = new short[] {-1, -32317};
        actionTable[1171] = new short[] {2, 18265, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1172] = new short[] {159, 18264, -1, 0};
        actionTable[1173] = new short[] {-1, -32316};
        actionTable[1174] = new short[] {11, 16613, 106, -32726, 108, 16444, 116, 16614, 149, 16591, 160, 18266, -1, -32743};
        actionTable[1175] = new short[] {161, 18268, -1, 0};
        actionTable[1176] = new short[] {106, 18270, -1, 0};
        actionTable[1177] = new short[] {2, 18271, -1, 0};
        actionTable[1178] = new short[] {11, 16606, 149, 16591, 160, 18272, -1, -32676};
        actionTable[1179] = new short[] {161, 18274, -1, 0};
        actionTable[1180] = new short[] {11, 16613, 116, 16614, 149, 16591, 163, 18276, -1, -32726};
        actionTable[1181] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18282, -1, 0};
        actionTable[1182] = new short[] {164, 18278, -1, 0};
        actionTable[1183] = new short[] {-1, -32315};
        actionTable[1184] = new short[] {-1, -32314};
        actionTable[1185] = new short[] {2, 18288, -1, 0};
        actionTable[1186] = new short[] {159, 18293, -1, -32333};
        actionTable[1187] = new short[] {159, 18295, -1, -32332};
        actionTable[1188] = new short[] {159, 18298, -1, -32332};
        actionTable[1189] = new short[] {159, 18300, -1, -32331};
        actionTable[1190] = new short[] {159, 18304, -1, -32332};
        actionTable[1191] = new short[] {159, 18306, -1, -32331};
        actionTable[1192] = new short[] {159, 18309, -1, -32331};
        actionTable[1193] = new short[] {159, 18311, -1, -32313};
        actionTable[1194] = new short[] {-1, -32331};
        actionTable[1195] = new short[] {2, 18313, -1, 0};
        actionTable[1196] = new short[] {159, 18318, -1, -32329};
        actionTable[1197] = new short[] {159, 18320, -1, -32328};
        actionTable[1198] = new short[] {159, 18323, -1, -32328};
        actionTable[1199] = new short[] {159, 18325, -1, -32327};
        actionTable[1200] = new short[] {159, 18329, -1, -32328};
        actionTable[1201] = new short[] {159, 18331, -1, -32327};
        actionTable[1202] = new short[] {159, 18334, -1, -32327};
        actionTable[1203] = new short[] {159, 18336, -1, -32312};
        actionTable[1204] = new short[] {-1, -32327};
        actionTable[1205] = new short[] {2, 18338, -1, 0};
        actionTable[1206] = new short[] {159, 18343, -1, -32378};
        actionTable[1207] = new short[] {159, 18345, -1, -32369};
        actionTable[1208] = new short[] {159, 18348, -1, -32369};
        actionTable[1209] = new short[] {159, 18350, -1, -32326};
        actionTable[1210] = new short[] {159, 18354, -1, -32369};
        actionTable[1211] = new short[] {159, 18356, -1, -32326};
        actionTable[1212] = new short[] {159, 18359, -1, -32326};
        actionTable[1213] = new short[] {159, 18361, -1, -32311};
        actionTable[1214] = new short[] {-1, -32326};
        actionTable[1215] = new short[] {2, 18363, -1, 0};
        actionTable[1216] = new short[] {159, 18366, -1, -32325};
        actionTable[1217] = new short[] {159, 18368, -1, -32310};
        actionTable[1218] = new short[] {-1, -32325};
        actionTable[1219] = new short[] {2, 18371, 10, 16601, 127, 16600, 148, 16599, -1, 0};
        actionTable[1220] = new short[] {149, 17685, 163, 18383, -1, 0};
        actionTable[1221] = new short[] {163, 18373, -1, 0};
        actionTable[1222] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18379, -1, 0};
        actionTable[1223] = new short[] {164, 18375, -1, 0};
        actionTable[1224] = new short[] {87, 17261, 159, 18378, -1, 0};
        actionTable[1225] = new short[] {159, 18377, -1, 0};
        actionTable[1226] = new short[] {87, 17261, 159, 18382, -1, 0};
        actionTable[1227] = new short[] {159, 18381, -1, 0};
        actionTable[1228] = new short[] {2, 16611, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 36, 16607, 38, 17293, 40, 17308, 45, 17292, 50, 16608, 52, 17294, 59, 16609,
                107, 17185, 164, 18389, -1, 0};
        actionTable[1229] = new short[] {164, 18385, -1, 0};
        actionTable[1230] = new short[] {87, 17261, 159, 18388, -1, 0};
        actionTable[1231] = new short[] {159, 18387, -1, 0};
        actionTable[1232] = new short[] {87, 17261, 159, 18392, -1, 0};
        actionTable[1233] = new short[] {159, 18391, -1, 0};
        actionTable[1234] = new short[] {-1, -32309};
        actionTable[1235] = new short[] {159, 18396, -1, 0};
        actionTable[1236] = new short[] {-1, -32308};
        actionTable[1237] = new short[] {-1, -32307};
        actionTable[1238] = new short[] {159, 18399, -1, -32330};
        actionTable[1239] = new short[] {159, 18402, -1, -32330};
        actionTable[1240] = new short[] {159, 18404, -1, -32329};
        actionTable[1241] = new short[] {159, 18408, -1, -32330};
        actionTable[1242] = new short[] {159, 18410, -1, -32329};
        actionTable[1243] = new short[] {159, 18413, -1, -32329};
        actionTable[1244] = new short[] {159, 18415, -1, -32328};
        actionTable[1245] = new short[] {2, 18417, -1, 0};
        actionTable[1246] = new short[] {163, 18418, -1, 0};
        actionTable[1247] = new short[] {164, 18419, -1, 0};
        actionTable[1248] = new short[] {-1, -32306};
        actionTable[1249] = new short[] {2, 18051, 3, 16619, 4, 16621, 17, 16618, 20, 16620, 21, 18160, 22, 18153, 23, 18062, 24, 17458, 28, 17451, 36, 16607, 50, 16608,
                51, 18103, 59, 16609, 61, 18078, 74, 18128, 112, 18422, -1, 0};
        actionTable[1250] = new short[] {2, 18423, -1, 0};
        actionTable[1251] = new short[] {163, 18424, -1, 0};
        actionTable[1252] = new short[] {164, 18425, -1, 0};
        actionTable[1253] = new short[] {2, 18428, -1, 0};
        actionTable[1254] = new short[] {163, 18429, -1, 0};
        actionTable[1255] = new short[] {164, 18430, -1, 0};
        actionTable[1256] = new short[] {-1, -32305};
        actionTable[1257] = new short[] {-1, -32304};
        actionTable[1258] = new short[] {159, 18434, -1, -32334};
        actionTable[1259] = new short[] {159, 18437, -1, -32334};
        actionTable[1260] = new short[] {159, 18439, -1, -32333};
        actionTable[1261] = new short[] {159, 18443, -1, -32334};
        actionTable[1262] = new short[] {159, 18445, -1, -32333};
        actionTable[1263] = new short[] {159, 18448, -1, -32333};
        actionTable[1264] = new short[] {159, 18450, -1, -32332};
        actionTable[1265] = new short[] {21, 18160, 22, 18153, 51, 18103, 61, 18078, 74, 18128, -1, 0};
        actionTable[1266] = new short[] {-1, -32303};
        actionTable[1267] = new short[] {-1, -32302};
        actionTable[1268] = new short[] {57, 18456, -1, -32301};
        actionTable[1269] = new short[] {-1, -32300};
        actionTable[1270] = new short[] {2, 18457, 49, 18471, -1, 0};
        actionTable[1271] = new short[] {106, 18463, 108, 18458, 116, 18466, -1, -32299};
        actionTable[1272] = new short[] {159, 18460, -1, 0};
        actionTable[1273] = new short[] {-1, -32298};
        actionTable[1274] = new short[] {106, 18463, -1, -32299};
        actionTable[1275] = new short[] {-1, -32297};
        actionTable[1276] = new short[] {2, 18464, -1, 0};
        actionTable[1277] = new short[] {-1, -32296};
        actionTable[1278] = new short[] {159, 18468, -1, 0};
        actionTable[1279] = new short[] {159, 18470, -1, 0};
        actionTable[1280] = new short[] {-1, -32295};
        actionTable[1281] = new short[] {159, 18473, -1, 0};
        actionTable[1282] = new short[] {-1, -32294};
        actionTable[1283] = new short[] {161, 18475, -1, 0};
        actionTable[1284] = new short[] {-1, -32293};
        actionTable[1285] = new short[] {-1, -32292};
        actionTable[1286] = new short[] {152, 18480, -1, -32291};
        actionTable[1287] = new short[] {-1, -32290};
        actionTable[1288] = new short[] {2, 18481, -1, 0};
        actionTable[1289] = new short[] {159, 18482, -1, 0};
        actionTable[1290] = new short[] {-1, -32289};
        actionTable[1291] = new short[] {14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175,
                46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 17185, 161, 18486, -1, 0};
        actionTable[1292] = new short[] {161, 18485, -1, 0};
        actionTable[1293] = new short[] {161, 18488, -1, 0};
        actionTable[1294] = new short[] {-1, -32288};
        actionTable[1295] = new short[] {2, 17211, 23, 17212, 76, 17213, 101, 18491, 102, 18495, -1, 0};
        actionTable[1296] = new short[] {115, 18492, -1, 0};
        actionTable[1297] = new short[] {13, 18494, -1, 0};
        actionTable[1298] = new short[] {-1, -32287};
        actionTable[1299] = new short[] {115, 18496, -1, 0};
        actionTable[1300] = new short[] {13, 18498, -1, 0};
        actionTable[1301] = new short[] {-1, -32286};
        actionTable[1302] = new short[] {-1, -32285};
        actionTable[1303] = new short[] {-1, -32764};
        actionTable[1304] = new short[] {-1, -32765};
        actionTable[1305] = new short[] {14, 17170, 19, 17180, 21, 18369, 22, 18362, 25, 17179, 30, 17168, 34, 17165, 39, 17174, 41, 17169, 42, 17167, 43, 17166, 44, 17175,
                46, 17171, 49, 17172, 51, 18312, 56, 17177, 58, 17173, 60, 17176, 61, 18287, 74, 18337, 75, 16395, 86, 17178, 103, 17181, 107, 18490, -1, -32766};
        actionTable[1306] = new short[] {-1, -32766};
    }

    // Builds the per-state rows; identical rows share one entry of actionTable.
    private static void initParseTable()
    {
        // Each element's position in this initializer is its state number, so the order matters.
        // Inserting or dropping one entry silently shifts every later state onto the wrong row,
        // and nothing reports an error. State numbers and row indexes part ways at the first
        // repeat: states 0 to 9 map to rows 0 to 9, state 10 maps to row 9 again, and state 11
        // maps to row 10. From then on, a state number cannot be used as a actionTable index.
        // Repeats are not only adjacent. Rows 52 and 124 recur throughout, and rows 3 and 10,
        // first used by early states, come back near the end. The array literal is fully evaluated
        // before it is assigned, so gotoTable never holds a partly built table. If a lookup
        // throws, gotoTable keeps its previous value. Calling this again creates a new outer array
        // but still points at the same shared row objects.
        gotoTable = new short[][] { actionTable[0], actionTable[1], actionTable[2], actionTable[3], actionTable[4], actionTable[5], actionTable[6], actionTable[7], actionTable[8], actionTable[9], actionTable[9], actionTable[10], actionTable[11], actionTable[12], actionTable[13],
                actionTable[14], actionTable[15], actionTable[16], actionTable[17], actionTable[18], actionTable[19], actionTable[19], actionTable[19], actionTable[19], actionTable[19], actionTable[20], actionTable[21], actionTable[22], actionTable[23], actionTable[24],
                actionTable[25], actionTable[26], actionTable[27], actionTable[28], actionTable[29], actionTable[30], actionTable[31], actionTable[32], actionTable[33], actionTable[34], actionTable[35], actionTable[35], actionTable[35], actionTable[35], actionTable[35],
                actionTable[35], actionTable[35], actionTable[35], actionTable[35], actionTable[36], actionTable[37], actionTable[38], actionTable[39], actionTable[40], actionTable[41], actionTable[42], actionTable[43], actionTable[41], actionTable[44], actionTable[45],
                actionTable[46], actionTable[47], actionTable[48], actionTable[49], actionTable[49], actionTable[50], actionTable[50], actionTable[50], actionTable[51], actionTable[52], actionTable[53], actionTable[54], actionTable[52], actionTable[55], actionTable[52],
                actionTable[56], actionTable[57], actionTable[58], actionTable[59], actionTable[60], actionTable[61], actionTable[61], actionTable[62], actionTable[63], actionTable[64], actionTable[65], actionTable[66], actionTable[67], actionTable[68], actionTable[68],
                actionTable[68], actionTable[69], actionTable[70], actionTable[71], actionTable[72], actionTable[73], actionTable[74], actionTable[74], actionTable[74], actionTable[74], actionTable[74], actionTable[74], actionTable[74], actionTable[74], actionTable[74],
                actionTable[74], actionTable[74], actionTable[74], actionTable[74], actionTable[74], actionTable[75], actionTable[76], actionTable[77], actionTable[78], actionTable[75], actionTable[77], actionTable[79], actionTable[80], actionTable[81], actionTable[82],
                actionTable[83], actionTable[83], actionTable[83], actionTable[84], actionTable[85], actionTable[86], actionTable[46], actionTable[87], actionTable[88], actionTable[59], actionTable[89], actionTable[90], actionTable[91], actionTable[92], actionTable[93],
                actionTable[94], actionTable[95], actionTable[90], actionTable[96], actionTable[90], actionTable[97], actionTable[98], actionTable[98], actionTable[98], actionTable[98], actionTable[98], actionTable[98], actionTable[99], actionTable[100],
                actionTable[52], actionTable[101], actionTable[102], actionTable[46], actionTable[103], actionTable[104], actionTable[105], actionTable[105], actionTable[106], actionTable[107], actionTable[108], actionTable[109], actionTable[107],
                actionTable[110], actionTable[107], actionTable[111], actionTable[107], actionTable[112], actionTable[107], actionTable[113], actionTable[107], actionTable[114], actionTable[107], actionTable[115], actionTable[107], actionTable[116],
                actionTable[107], actionTable[117], actionTable[107], actionTable[118], actionTable[107], actionTable[119], actionTable[107], actionTable[119], actionTable[107], actionTable[119], actionTable[107], actionTable[119], actionTable[107],
                actionTable[119], actionTable[107], actionTable[119], actionTable[120], actionTable[120], actionTable[120], actionTable[121], actionTable[121], actionTable[107], actionTable[122], actionTable[107], actionTable[123], actionTable[124],
                actionTable[125], actionTable[107], actionTable[126], actionTable[127], actionTable[128], actionTable[129], actionTable[124], actionTable[130], actionTable[131], actionTable[132], actionTable[133], actionTable[124], actionTable[132],
                actionTable[134], actionTable[135], actionTable[135], actionTable[135], actionTable[136], actionTable[137], actionTable[138], actionTable[139], actionTable[139], actionTable[140], actionTable[140], actionTable[140], actionTable[140],
                actionTable[141], actionTable[142], actionTable[142], actionTable[143], actionTable[144], actionTable[139], actionTable[139], actionTable[145], actionTable[145], actionTable[145], actionTable[145], actionTable[146], actionTable[147],
                actionTable[148], actionTable[52], actionTable[149], actionTable[150], actionTable[151], actionTable[152], actionTable[153], actionTable[154], actionTable[155], actionTable[156], actionTable[157], actionTable[124], actionTable[158],
                actionTable[159], actionTable[124], actionTable[160], actionTable[159], actionTable[161], actionTable[162], actionTable[163], actionTable[164], actionTable[165], actionTable[166], actionTable[167], actionTable[168], actionTable[169],
                actionTable[170], actionTable[151], actionTable[171], actionTable[172], actionTable[155], actionTable[173], actionTable[173], actionTable[173], actionTable[174], actionTable[175], actionTable[176], actionTable[177], actionTable[178],
                actionTable[179], actionTable[127], actionTable[127], actionTable[127], actionTable[127], actionTable[127], actionTable[127], actionTable[127], actionTable[127], actionTable[127], actionTable[127], actionTable[127], actionTable[127],
                actionTable[127], actionTable[127], actionTable[127], actionTable[180], actionTable[181], actionTable[46], actionTable[182], actionTable[183], actionTable[184], actionTable[185], actionTable[183], actionTable[186], actionTable[187],
                actionTable[188], actionTable[189], actionTable[190], actionTable[191], actionTable[107], actionTable[114], actionTable[107], actionTable[115], actionTable[107], actionTable[116], actionTable[107], actionTable[117], actionTable[107],
                actionTable[118], actionTable[192], actionTable[192], actionTable[192], actionTable[192], actionTable[192], actionTable[192], actionTable[192], actionTable[193], actionTable[194], actionTable[195], actionTable[196], actionTable[197],
                actionTable[198], actionTable[107], actionTable[199], actionTable[200], actionTable[201], actionTable[202], actionTable[124], actionTable[203], actionTable[204], actionTable[205], actionTable[52], actionTable[206], actionTable[207],
                actionTable[208], actionTable[52], actionTable[209], actionTable[210], actionTable[211], actionTable[52], actionTable[212], actionTable[213], actionTable[214], actionTable[124], actionTable[215], actionTable[216], actionTable[217],
                actionTable[218], actionTable[219], actionTable[156], actionTable[220], actionTable[221], actionTable[222], actionTable[222], actionTable[52], actionTable[223], actionTable[224], actionTable[225], actionTable[225], actionTable[225],
                actionTable[226], actionTable[124], actionTable[227], actionTable[228], actionTable[229], actionTable[107], actionTable[115], actionTable[230], actionTable[231], actionTable[107], actionTable[118], actionTable[232], actionTable[217],
                actionTable[218], actionTable[233], actionTable[219], actionTable[234], actionTable[107], actionTable[115], actionTable[124], actionTable[235], actionTable[124], actionTable[235], actionTable[236], actionTable[237], actionTable[238],
                actionTable[239], actionTable[240], actionTable[241], actionTable[242], actionTable[242], actionTable[243], actionTable[243], actionTable[243], actionTable[244], actionTable[245], actionTable[246], actionTable[247], actionTable[248],
                actionTable[249], actionTable[247], actionTable[250], actionTable[251], actionTable[252], actionTable[253], actionTable[254], actionTable[255], actionTable[252], actionTable[256], actionTable[46], actionTable[257], actionTable[258],
                actionTable[52], actionTable[259], actionTable[260], actionTable[261], actionTable[262], actionTable[263], actionTable[264], actionTable[265], actionTable[266], actionTable[264], actionTable[267], actionTable[268], actionTable[269],
                actionTable[270], actionTable[52], actionTable[271], actionTable[52], actionTable[271], actionTable[272], actionTable[273], actionTable[274], actionTable[275], actionTable[276], actionTable[277], actionTable[278], actionTable[279],
                actionTable[280], actionTable[281], actionTable[282], actionTable[283], actionTable[284], actionTable[285], actionTable[286], actionTable[284], actionTable[287], actionTable[288], actionTable[289], actionTable[52], actionTable[290],
                actionTable[291], actionTable[291], actionTable[292], actionTable[293], actionTable[197], actionTable[198], actionTable[294], actionTable[295], actionTable[296], actionTable[46], actionTable[297], actionTable[298], actionTable[299],
                actionTable[300], actionTable[301], actionTable[302], actionTable[303], actionTable[304], actionTable[305], actionTable[306], actionTable[307], actionTable[107], actionTable[308], actionTable[309], actionTable[310], actionTable[52],
                actionTable[311], actionTable[312], actionTable[313], actionTable[52], actionTable[314], actionTable[52], actionTable[315], actionTable[316], actionTable[317], actionTable[318], actionTable[52], actionTable[319], actionTable[52],
                actionTable[320], actionTable[52], actionTable[321], actionTable[322], actionTable[323], actionTable[324], actionTable[52], actionTable[325], actionTable[52], actionTable[326], actionTable[52], actionTable[327], actionTable[328],
                actionTable[329], actionTable[52], actionTable[330], actionTable[331], actionTable[332], actionTable[52], actionTable[331], actionTable[333], actionTable[334], actionTable[335], actionTable[336], actionTable[336], actionTable[337],
                actionTable[337], actionTable[52], actionTable[338], actionTable[52], actionTable[339], actionTable[52], actionTable[340], actionTable[87], actionTable[124], actionTable[341], actionTable[52], actionTable[342], actionTable[343],
                actionTable[344], actionTable[345], actionTable[346], actionTable[347], actionTable[347], actionTable[348], actionTable[348], actionTable[348], actionTable[348], actionTable[349], actionTable[350], actionTable[351], actionTable[350],
                actionTable[352], actionTable[353], actionTable[354], actionTable[355], actionTable[350], actionTable[356], actionTable[357], actionTable[355], actionTable[350], actionTable[218], actionTable[358], actionTable[359], actionTable[360],
                actionTable[218], actionTable[361], actionTable[362], actionTable[363], actionTable[364], actionTable[365], actionTable[124], actionTable[366], actionTable[367], actionTable[368], actionTable[369], actionTable[52], actionTable[370],
                actionTable[218], actionTable[371], actionTable[372], actionTable[373], actionTable[374], actionTable[52], actionTable[375], actionTable[218], actionTable[376], actionTable[377], actionTable[378], actionTable[379], actionTable[380],
                actionTable[381], actionTable[382], actionTable[383], actionTable[384], actionTable[52], actionTable[385], actionTable[386], actionTable[387], actionTable[388], actionTable[389], actionTable[390], actionTable[386], actionTable[391],
                actionTable[392], actionTable[52], actionTable[393], actionTable[394], actionTable[395], actionTable[396], actionTable[218], actionTable[397], actionTable[398], actionTable[124], actionTable[399], actionTable[400], actionTable[386],
                actionTable[401], actionTable[402], actionTable[402], actionTable[403], actionTable[402], actionTable[402], actionTable[404], actionTable[404], actionTable[405], actionTable[52], actionTable[406], actionTable[386], actionTable[407],
                actionTable[386], actionTable[408], actionTable[409], actionTable[52], actionTable[410], actionTable[411], actionTable[412], actionTable[413], actionTable[414], actionTable[415], actionTable[416], actionTable[417], actionTable[418],
                actionTable[70], actionTable[419], actionTable[124], actionTable[420], actionTable[421], actionTable[422], actionTable[423], actionTable[52], actionTable[424], actionTable[386], actionTable[425], actionTable[386], actionTable[426],
                actionTable[427], actionTable[52], actionTable[428], actionTable[429], actionTable[430], actionTable[431], actionTable[432], actionTable[433], actionTable[434], actionTable[435], actionTable[436], actionTable[437], actionTable[386],
                actionTable[438], actionTable[439], actionTable[440], actionTable[441], actionTable[442], actionTable[52], actionTable[443], actionTable[386], actionTable[444], actionTable[445], actionTable[446], actionTable[447], actionTable[52],
                actionTable[448], actionTable[449], actionTable[450], actionTable[447], actionTable[451], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52],
                actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[52], actionTable[53], actionTable[452], actionTable[453], actionTable[454],
                actionTable[107], actionTable[453], actionTable[455], actionTable[386], actionTable[456], actionTable[457], actionTable[458], actionTable[459], actionTable[386], actionTable[456], actionTable[386], actionTable[460], actionTable[461],
                actionTable[461], actionTable[462], actionTable[463], actionTable[464], actionTable[465], actionTable[466], actionTable[386], actionTable[456], actionTable[386], actionTable[460], actionTable[467], actionTable[468], actionTable[386],
                actionTable[460], actionTable[386], actionTable[469], actionTable[470], actionTable[471], actionTable[52], actionTable[472], actionTable[473], actionTable[474], actionTable[475], actionTable[476], actionTable[477], actionTable[478],
                actionTable[479], actionTable[477], actionTable[480], actionTable[481], actionTable[52], actionTable[482], actionTable[483], actionTable[483], actionTable[484], actionTable[485], actionTable[47], actionTable[486], actionTable[487],
                actionTable[488], actionTable[489], actionTable[52], actionTable[490], actionTable[491], actionTable[492], actionTable[493], actionTable[494], actionTable[495], actionTable[496], actionTable[497], actionTable[498], actionTable[498],
                actionTable[52], actionTable[499], actionTable[500], actionTable[501], actionTable[502], actionTable[503], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504],
                actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[504], actionTable[496], actionTable[505], actionTable[506],
                actionTable[507], actionTable[508], actionTable[509], actionTable[510], actionTable[511], actionTable[512], actionTable[508], actionTable[511], actionTable[513], actionTable[514], actionTable[515], actionTable[516], actionTable[517],
                actionTable[518], actionTable[519], actionTable[520], actionTable[521], actionTable[519], actionTable[522], actionTable[523], actionTable[52], actionTable[524], actionTable[525], actionTable[526], actionTable[527], actionTable[528],
                actionTable[529], actionTable[530], actionTable[530], actionTable[531], actionTable[532], actionTable[533], actionTable[496], actionTable[505], actionTable[496], actionTable[534], actionTable[535], actionTable[536], actionTable[493],
                actionTable[537], actionTable[538], actionTable[496], actionTable[539], actionTable[496], actionTable[540], actionTable[541], actionTable[496], actionTable[540], actionTable[496], actionTable[542], actionTable[543], actionTable[544],
                actionTable[545], actionTable[546], actionTable[547], actionTable[548], actionTable[549], actionTable[550], actionTable[551], actionTable[552], actionTable[550], actionTable[553], actionTable[554], actionTable[555], actionTable[556],
                actionTable[52], actionTable[557], actionTable[558], actionTable[559], actionTable[560], actionTable[561], actionTable[562], actionTable[563], actionTable[564], actionTable[565], actionTable[566], actionTable[567], actionTable[568],
                actionTable[569], actionTable[570], actionTable[571], actionTable[572], actionTable[573], actionTable[572], actionTable[574], actionTable[575], actionTable[576], actionTable[577], actionTable[578], actionTable[579], actionTable[580],
                actionTable[581], actionTable[582], actionTable[583], actionTable[583], actionTable[584], actionTable[585], actionTable[586], actionTable[584], actionTable[587], actionTable[588], actionTable[124], actionTable[589], actionTable[590],
                actionTable[591], actionTable[52], actionTable[592], actionTable[593], actionTable[593], actionTable[593], actionTable[594], actionTable[595], actionTable[596], actionTable[124], actionTable[597], actionTable[596], actionTable[124],
                actionTable[598], actionTable[595], actionTable[596], actionTable[599], actionTable[600], actionTable[601], actionTable[124], actionTable[602], actionTable[601], actionTable[603], actionTable[604], actionTable[605], actionTable[606],
                actionTable[603], actionTable[604], actionTable[607], actionTable[608], actionTable[609], actionTable[610], actionTable[611], actionTable[487], actionTable[612], actionTable[613], actionTable[52], actionTable[614], actionTable[615],
                actionTable[52], actionTable[616], actionTable[617], actionTable[618], actionTable[619], actionTable[620], actionTable[621], actionTable[622], actionTable[623], actionTable[624], actionTable[625], actionTable[626], actionTable[623],
                actionTable[624], actionTable[562], actionTable[563], actionTable[627], actionTable[586], actionTable[628], actionTable[629], actionTable[487], actionTable[630], actionTable[631], actionTable[52], actionTable[632], actionTable[631],
                actionTable[633], actionTable[586], actionTable[634], actionTable[635], actionTable[487], actionTable[636], actionTable[637], actionTable[52], actionTable[638], actionTable[637], actionTable[639], actionTable[640], actionTable[124],
                actionTable[641], actionTable[642], actionTable[124], actionTable[643], actionTable[644], actionTable[645], actionTable[646], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647],
                actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647], actionTable[647],
                actionTable[647], actionTable[647], actionTable[647], actionTable[648], actionTable[649], actionTable[650], actionTable[651], actionTable[496], actionTable[652], actionTable[653], actionTable[654], actionTable[655], actionTable[656],
                actionTable[657], actionTable[658], actionTable[659], actionTable[660], actionTable[661], actionTable[657], actionTable[658], actionTable[662], actionTable[651], actionTable[496], actionTable[662], actionTable[663], actionTable[124],
                actionTable[664], actionTable[665], actionTable[666], actionTable[667], actionTable[668], actionTable[669], actionTable[670], actionTable[671], actionTable[672], actionTable[673], actionTable[218], actionTable[674], actionTable[218],
                actionTable[675], actionTable[676], actionTable[672], actionTable[677], actionTable[218], actionTable[678], actionTable[218], actionTable[679], actionTable[680], actionTable[681], actionTable[682], actionTable[683], actionTable[668],
                actionTable[684], actionTable[685], actionTable[496], actionTable[686], actionTable[687], actionTable[687], actionTable[688], actionTable[124], actionTable[689], actionTable[124], actionTable[690], actionTable[691], actionTable[692],
                actionTable[693], actionTable[124], actionTable[694], actionTable[124], actionTable[695], actionTable[696], actionTable[692], actionTable[697], actionTable[698], actionTable[699], actionTable[496], actionTable[700], actionTable[701],
                actionTable[702], actionTable[703], actionTable[704], actionTable[705], actionTable[706], actionTable[707], actionTable[708], actionTable[709], actionTable[710], actionTable[711], actionTable[712], actionTable[713], actionTable[714],
                actionTable[714], actionTable[714], actionTable[714], actionTable[714], actionTable[714], actionTable[714], actionTable[714], actionTable[714], actionTable[715], actionTable[716], actionTable[717], actionTable[718], actionTable[719],
                actionTable[720], actionTable[721], actionTable[722], actionTable[723], actionTable[724], actionTable[725], actionTable[726], actionTable[727], actionTable[728], actionTable[729], actionTable[730], actionTable[730], actionTable[730],
                actionTable[730], actionTable[731], actionTable[732], actionTable[733], actionTable[734], actionTable[735], actionTable[736], actionTable[737], actionTable[738], actionTable[739], actionTable[740], actionTable[741], actionTable[742],
                actionTable[743], actionTable[741], actionTable[744], actionTable[552], actionTable[745], actionTable[746], actionTable[747], actionTable[748], actionTable[741], actionTable[744], actionTable[749], actionTable[750], actionTable[744],
                actionTable[751], actionTable[752], actionTable[753], actionTable[754], actionTable[755], actionTable[756], actionTable[757], actionTable[758], actionTable[759], actionTable[760], actionTable[759], actionTable[761], actionTable[762],
                actionTable[763], actionTable[762], actionTable[764], actionTable[586], actionTable[765], actionTable[766], actionTable[752], actionTable[767], actionTable[768], actionTable[124], actionTable[769], actionTable[770], actionTable[771],
                actionTable[772], actionTable[773], actionTable[774], actionTable[775], actionTable[776], actionTable[777], actionTable[778], actionTable[741], actionTable[744], actionTable[779], actionTable[780], actionTable[744], actionTable[751],
                actionTable[781], actionTable[782], actionTable[783], actionTable[784], actionTable[744], actionTable[751], actionTable[785], actionTable[786], actionTable[751], actionTable[787], actionTable[752], actionTable[788], actionTable[789],
                actionTable[790], actionTable[586], actionTable[791], actionTable[792], actionTable[752], actionTable[793], actionTable[794], actionTable[124], actionTable[795], actionTable[796], actionTable[797], actionTable[798], actionTable[799],
                actionTable[800], actionTable[801], actionTable[802], actionTable[803], actionTable[804], actionTable[805], actionTable[741], actionTable[744], actionTable[806], actionTable[807], actionTable[744], actionTable[751], actionTable[808],
                actionTable[809], actionTable[810], actionTable[811], actionTable[744], actionTable[751], actionTable[812], actionTable[813], actionTable[751], actionTable[787], actionTable[752], actionTable[814], actionTable[789], actionTable[815],
                actionTable[586], actionTable[816], actionTable[817], actionTable[752], actionTable[818], actionTable[794], actionTable[124], actionTable[819], actionTable[820], actionTable[797], actionTable[821], actionTable[822], actionTable[823],
                actionTable[824], actionTable[825], actionTable[826], actionTable[827], actionTable[744], actionTable[751], actionTable[828], actionTable[829], actionTable[751], actionTable[787], actionTable[830], actionTable[831], actionTable[832],
                actionTable[833], actionTable[751], actionTable[787], actionTable[834], actionTable[835], actionTable[787], actionTable[836], actionTable[752], actionTable[837], actionTable[838], actionTable[839], actionTable[586], actionTable[840],
                actionTable[841], actionTable[752], actionTable[842], actionTable[843], actionTable[124], actionTable[844], actionTable[845], actionTable[846], actionTable[847], actionTable[848], actionTable[849], actionTable[508], actionTable[850],
                actionTable[508], actionTable[721], actionTable[851], actionTable[849], actionTable[852], actionTable[853], actionTable[854], actionTable[855], actionTable[856], actionTable[857], actionTable[858], actionTable[854], actionTable[857],
                actionTable[859], actionTable[860], actionTable[861], actionTable[862], actionTable[863], actionTable[863], actionTable[864], actionTable[865], actionTable[866], actionTable[720], actionTable[721], actionTable[867], actionTable[849],
                actionTable[868], actionTable[853], actionTable[721], actionTable[869], actionTable[853], actionTable[870], actionTable[871], actionTable[872], actionTable[873], actionTable[874], actionTable[875], actionTable[876], actionTable[877],
                actionTable[878], actionTable[879], actionTable[880], actionTable[881], actionTable[882], actionTable[880], actionTable[883], actionTable[884], actionTable[52], actionTable[885], actionTable[886], actionTable[887], actionTable[52],
                actionTable[888], actionTable[889], actionTable[890], actionTable[891], actionTable[892], actionTable[893], actionTable[124], actionTable[894], actionTable[895], actionTable[896], actionTable[897], actionTable[898], actionTable[899],
                actionTable[900], actionTable[901], actionTable[902], actionTable[903], actionTable[904], actionTable[902], actionTable[905], actionTable[906], actionTable[907], actionTable[908], actionTable[909], actionTable[902], actionTable[905],
                actionTable[910], actionTable[911], actionTable[905], actionTable[912], actionTable[124], actionTable[913], actionTable[914], actionTable[915], actionTable[916], actionTable[917], actionTable[918], actionTable[919], actionTable[52],
                actionTable[920], actionTable[921], actionTable[922], actionTable[923], actionTable[924], actionTable[925], actionTable[926], actionTable[487], actionTable[927], actionTable[928], actionTable[52], actionTable[929], actionTable[617],
                actionTable[52], actionTable[930], actionTable[931], actionTable[932], actionTable[933], actionTable[934], actionTable[603], actionTable[604], actionTable[607], actionTable[608], actionTable[935], actionTable[936], actionTable[607],
                actionTable[608], actionTable[937], actionTable[938], actionTable[939], actionTable[940], actionTable[941], actionTable[487], actionTable[942], actionTable[943], actionTable[52], actionTable[944], actionTable[945], actionTable[52],
                actionTable[946], actionTable[947], actionTable[948], actionTable[949], actionTable[950], actionTable[623], actionTable[624], actionTable[562], actionTable[563], actionTable[951], actionTable[952], actionTable[562], actionTable[563],
                actionTable[603], actionTable[604], actionTable[953], actionTable[586], actionTable[954], actionTable[955], actionTable[487], actionTable[956], actionTable[957], actionTable[52], actionTable[958], actionTable[957], actionTable[959],
                actionTable[586], actionTable[960], actionTable[961], actionTable[487], actionTable[962], actionTable[963], actionTable[52], actionTable[964], actionTable[963], actionTable[965], actionTable[966], actionTable[967], actionTable[651],
                actionTable[496], actionTable[662], actionTable[663], actionTable[651], actionTable[496], actionTable[663], actionTable[968], actionTable[124], actionTable[969], actionTable[970], actionTable[971], actionTable[972], actionTable[668],
                actionTable[973], actionTable[974], actionTable[975], actionTable[976], actionTable[977], actionTable[668], actionTable[978], actionTable[979], actionTable[980], actionTable[23], actionTable[24], actionTable[25], actionTable[26],
                actionTable[981], actionTable[982], actionTable[983], actionTable[984], actionTable[26], actionTable[985], actionTable[984], actionTable[986], actionTable[987], actionTable[25], actionTable[26], actionTable[988], actionTable[984],
                actionTable[989], actionTable[987], actionTable[26], actionTable[990], actionTable[987], actionTable[991], actionTable[992], actionTable[993], actionTable[702], actionTable[703], actionTable[704], actionTable[705], actionTable[994],
                actionTable[995], actionTable[996], actionTable[997], actionTable[705], actionTable[998], actionTable[997], actionTable[999], actionTable[1000], actionTable[704], actionTable[705], actionTable[1001], actionTable[997],
                actionTable[1002], actionTable[1000], actionTable[705], actionTable[1003], actionTable[1000], actionTable[1004], actionTable[1005], actionTable[1006], actionTable[718], actionTable[719], actionTable[720], actionTable[721],
                actionTable[1007], actionTable[849], actionTable[1008], actionTable[853], actionTable[721], actionTable[1009], actionTable[853], actionTable[1010], actionTable[871], actionTable[720], actionTable[721], actionTable[1011],
                actionTable[853], actionTable[1012], actionTable[871], actionTable[721], actionTable[1013], actionTable[871], actionTable[1014], actionTable[1015], actionTable[1016], actionTable[873], actionTable[874], actionTable[1017],
                actionTable[893], actionTable[1018], actionTable[1019], actionTable[124], actionTable[1020], actionTable[1021], actionTable[1022], actionTable[1023], actionTable[1024], actionTable[1025], actionTable[1026], actionTable[902],
                actionTable[905], actionTable[1027], actionTable[1028], actionTable[905], actionTable[912], actionTable[1029], actionTable[1030], actionTable[1031], actionTable[1032], actionTable[905], actionTable[912], actionTable[1033],
                actionTable[1034], actionTable[912], actionTable[1035], actionTable[124], actionTable[913], actionTable[1036], actionTable[1037], actionTable[1038], actionTable[1039], actionTable[1040], actionTable[925], actionTable[1041],
                actionTable[487], actionTable[1042], actionTable[1043], actionTable[52], actionTable[1044], actionTable[617], actionTable[52], actionTable[1045], actionTable[931], actionTable[1046], actionTable[1047], actionTable[1048],
                actionTable[603], actionTable[604], actionTable[607], actionTable[608], actionTable[1049], actionTable[1050], actionTable[607], actionTable[608], actionTable[937], actionTable[938], actionTable[1051], actionTable[1052],
                actionTable[1053], actionTable[487], actionTable[1054], actionTable[1055], actionTable[52], actionTable[1056], actionTable[945], actionTable[52], actionTable[1057], actionTable[947], actionTable[1058], actionTable[1059],
                actionTable[1060], actionTable[623], actionTable[624], actionTable[562], actionTable[563], actionTable[1061], actionTable[1062], actionTable[562], actionTable[563], actionTable[603], actionTable[604], actionTable[1063],
                actionTable[586], actionTable[1064], actionTable[1065], actionTable[487], actionTable[1066], actionTable[957], actionTable[52], actionTable[1067], actionTable[957], actionTable[1068], actionTable[586], actionTable[1069],
                actionTable[1070], actionTable[487], actionTable[1071], actionTable[963], actionTable[52], actionTable[1072], actionTable[963], actionTable[1073], actionTable[1074], actionTable[1075], actionTable[651], actionTable[496],
                actionTable[662], actionTable[663], actionTable[651], actionTable[496], actionTable[663], actionTable[968], actionTable[124], actionTable[1076], actionTable[1077], actionTable[971], actionTable[1078], actionTable[668],
                actionTable[1079], actionTable[974], actionTable[1080], actionTable[1081], actionTable[1082], actionTable[668], actionTable[1083], actionTable[979], actionTable[496], actionTable[1084], actionTable[1085], actionTable[23],
                actionTable[24], actionTable[25], actionTable[26], actionTable[1086], actionTable[982], actionTable[1087], actionTable[984], actionTable[26], actionTable[1088], actionTable[984], actionTable[1089], actionTable[987], actionTable[25],
                actionTable[26], actionTable[1090], actionTable[984], actionTable[1091], actionTable[987], actionTable[26], actionTable[1092], actionTable[987], actionTable[1093], actionTable[992], actionTable[1094], actionTable[702],
                actionTable[703], actionTable[704], actionTable[705], actionTable[1095], actionTable[995], actionTable[1096], actionTable[997], actionTable[705], actionTable[1097], actionTable[997], actionTable[1098], actionTable[1000],
                actionTable[704], actionTable[705], actionTable[1099], actionTable[997], actionTable[1100], actionTable[1000], actionTable[705], actionTable[1101], actionTable[1000], actionTable[1102], actionTable[1005], actionTable[1103],
                actionTable[718], actionTable[719], actionTable[720], actionTable[721], actionTable[1104], actionTable[849], actionTable[1105], actionTable[853], actionTable[721], actionTable[1106], actionTable[853], actionTable[1107],
                actionTable[871], actionTable[720], actionTable[721], actionTable[1108], actionTable[853], actionTable[1109], actionTable[871], actionTable[721], actionTable[1110], actionTable[871], actionTable[1111], actionTable[1015],
                actionTable[1112], actionTable[873], actionTable[874], actionTable[1113], actionTable[893], actionTable[1114], actionTable[1019], actionTable[124], actionTable[1115], actionTable[1116], actionTable[1117], actionTable[1118],
                actionTable[1119], actionTable[1120], actionTable[1121], actionTable[902], actionTable[905], actionTable[1122], actionTable[1123], actionTable[905], actionTable[912], actionTable[1124], actionTable[1125], actionTable[1126],
                actionTable[1127], actionTable[905], actionTable[912], actionTable[1128], actionTable[1129], actionTable[912], actionTable[1035], actionTable[124], actionTable[913], actionTable[1130], actionTable[1037], actionTable[1131],
                actionTable[1132], actionTable[1133], actionTable[1134], actionTable[487], actionTable[1135], actionTable[1136], actionTable[52], actionTable[1137], actionTable[947], actionTable[52], actionTable[1138], actionTable[1139],
                actionTable[1140], actionTable[1141], actionTable[1142], actionTable[607], actionTable[608], actionTable[937], actionTable[938], actionTable[1143], actionTable[1144], actionTable[937], actionTable[938], actionTable[1145],
                actionTable[1146], actionTable[1147], actionTable[1148], actionTable[1149], actionTable[487], actionTable[1150], actionTable[1151], actionTable[52], actionTable[1152], actionTable[491], actionTable[52], actionTable[1153],
                actionTable[558], actionTable[1154], actionTable[1155], actionTable[1156], actionTable[562], actionTable[563], actionTable[603], actionTable[604], actionTable[1157], actionTable[1158], actionTable[603], actionTable[604],
                actionTable[607], actionTable[608], actionTable[1159], actionTable[586], actionTable[1160], actionTable[1161], actionTable[487], actionTable[1162], actionTable[637], actionTable[52], actionTable[1163], actionTable[637],
                actionTable[1164], actionTable[586], actionTable[1165], actionTable[1166], actionTable[487], actionTable[1167], actionTable[1168], actionTable[52], actionTable[1169], actionTable[1168], actionTable[496], actionTable[1170],
                actionTable[124], actionTable[1171], actionTable[1172], actionTable[1173], actionTable[1174], actionTable[668], actionTable[1175], actionTable[666], actionTable[1176], actionTable[1177], actionTable[1178], actionTable[668],
                actionTable[1179], actionTable[670], actionTable[1180], actionTable[1181], actionTable[1182], actionTable[651], actionTable[496], actionTable[663], actionTable[968], actionTable[651], actionTable[496], actionTable[968],
                actionTable[1183], actionTable[1184], actionTable[1185], actionTable[23], actionTable[24], actionTable[25], actionTable[26], actionTable[1186], actionTable[984], actionTable[1187], actionTable[987], actionTable[26], actionTable[1188],
                actionTable[987], actionTable[1189], actionTable[992], actionTable[25], actionTable[26], actionTable[1190], actionTable[987], actionTable[1191], actionTable[992], actionTable[26], actionTable[1192], actionTable[992],
                actionTable[1193], actionTable[1194], actionTable[1195], actionTable[702], actionTable[703], actionTable[704], actionTable[705], actionTable[1196], actionTable[997], actionTable[1197], actionTable[1000], actionTable[705],
                actionTable[1198], actionTable[1000], actionTable[1199], actionTable[1005], actionTable[704], actionTable[705], actionTable[1200], actionTable[1000], actionTable[1201], actionTable[1005], actionTable[705], actionTable[1202],
                actionTable[1005], actionTable[1203], actionTable[1204], actionTable[1205], actionTable[718], actionTable[719], actionTable[720], actionTable[721], actionTable[1206], actionTable[853], actionTable[1207], actionTable[871],
                actionTable[721], actionTable[1208], actionTable[871], actionTable[1209], actionTable[1015], actionTable[720], actionTable[721], actionTable[1210], actionTable[871], actionTable[1211], actionTable[1015], actionTable[721],
                actionTable[1212], actionTable[1015], actionTable[1213], actionTable[1214], actionTable[1215], actionTable[873], actionTable[874], actionTable[1216], actionTable[1019], actionTable[1217], actionTable[1218], actionTable[124],
                actionTable[1219], actionTable[1220], actionTable[1221], actionTable[1222], actionTable[1223], actionTable[1224], actionTable[1225], actionTable[905], actionTable[912], actionTable[1226], actionTable[1227], actionTable[912],
                actionTable[1035], actionTable[1228], actionTable[1229], actionTable[1230], actionTable[1231], actionTable[912], actionTable[1035], actionTable[1232], actionTable[1233], actionTable[1035], actionTable[1234],
                actionTable[124], actionTable[913], actionTable[1235], actionTable[1236], actionTable[1237], actionTable[1238], actionTable[995], actionTable[705], actionTable[1239], actionTable[995], actionTable[1240], actionTable[997],
                actionTable[704], actionTable[705], actionTable[1241], actionTable[995], actionTable[1242], actionTable[997], actionTable[705], actionTable[1243], actionTable[997], actionTable[1244], actionTable[1000], actionTable[1245],
                actionTable[1246], actionTable[1247], actionTable[496], actionTable[1248], actionTable[1249], actionTable[1250], actionTable[1251], actionTable[1252], actionTable[496], actionTable[1248], actionTable[1253],
                actionTable[1254], actionTable[1255], actionTable[496], actionTable[1256], actionTable[1257], actionTable[1258], actionTable[982], actionTable[26], actionTable[1259], actionTable[982], actionTable[1260], actionTable[984],
                actionTable[25], actionTable[26], actionTable[1261], actionTable[982], actionTable[1262], actionTable[984], actionTable[26], actionTable[1263], actionTable[984], actionTable[1264], actionTable[987], actionTable[1265],
                actionTable[1266], actionTable[1267], actionTable[1268], actionTable[1269], actionTable[1270], actionTable[1271], actionTable[10], actionTable[1272], actionTable[1273], actionTable[1274], actionTable[1275],
                actionTable[1276], actionTable[1274], actionTable[1277], actionTable[10], actionTable[1278], actionTable[1273], actionTable[1279], actionTable[1280], actionTable[10], actionTable[1281], actionTable[1282], actionTable[1283],
                actionTable[1266], actionTable[1284], actionTable[1285], actionTable[1286], actionTable[1287], actionTable[1288], actionTable[1289], actionTable[1290], actionTable[1291], actionTable[1292], actionTable[1266],
                actionTable[1284], actionTable[1293], actionTable[1284], actionTable[1294], actionTable[1295], actionTable[1296], actionTable[508], actionTable[1297], actionTable[1298], actionTable[1299], actionTable[508],
                actionTable[1300], actionTable[1298], actionTable[1301], actionTable[1302], actionTable[1303], actionTable[3], actionTable[1303], actionTable[1304], actionTable[1305], actionTable[3], actionTable[1303], actionTable[1304],
                actionTable[1305], actionTable[1304], actionTable[1306] };
    }

    private static void initParseTables()
    {
        gotoTable2 = new short[262][];

        gotoTable2[0] = new short[] { -1, 1 };
        gotoTable2[1] = new short[] { 1293, 1294, -1, 883 };
        gotoTable2[2] = new short[] { 34, 1804, 38, 1804, 49, 1389, 50, 51, 82, 647, 86, 647, 92, 647, 147, 484, 200, 201, 207,
                210, 212, 213, 245, 257, 249, 257, 251, 252, 254, 255, 268, 257, 295, 296, 337, 338, 353, 354, 359, 257,
                360, 257, 371, 372, 389, 390, 391, 392, 494, 495, 534, 535, 571, 572, 600, 647, 613, 614, 643, 647, 645,
                646, 662, 647, 671, 647, 854, 210, 901, 911, 902, 903, 914, 915, 917, 918, 924, 925, 982, 983, 985, 986,
                1034, 1035, 1068, 1069, 1070, 1071, 1075, 1076, 1077, 1078, 1093, 1804, 1097, 1804, 1108, 1389, 1109,
                51, 1117, 1253, 1121, 1253, 1127, 1178, 1128, 1129, 1174, 1175, 1211, 1212, 1215, 1216, 1249, 1250,
                1286, 1287, 1353, 1354, 1377, 1388, 1471, 1472, 1567, 1568, 1591, 1388, 1595, 1596, 1678, 1679, 1776,
                1777, 1800, 1388, 1877, 1878, 1985, 1986, 2009, 1388, 2037, 1596, -1, 921 };
        gotoTable2[3] = new short[] { 34, 226, 38, 226, 49, 226, 50, 226, 82, 273, 86, 273, 92, 273, 147, 226, 200, 226, 207, 226,
                212, 226, 245, 226, 249, 226, 251, 226, 254, 226, 268, 273, 295, 226, 337, 226, 353, 226, 359, 226, 360,
                226, 371, 226, 389, 226, 391, 226, 494, 226, 534, 226, 571, 226, 600, 273, 613, 226, 643, 273, 645, 226,
                662, 273, 671, 226, 854, 226, 870, 226, 898, 226, 901, 226, 902, 226, 914, 226, 917, 226, 924, 226, 929,
                226, 948, 226, 954, 226, 961, 226, 971, 226, 982, 226, 985, 226, 1013, 226, 1034, 226, 1068, 226, 1070,
                226, 1075, 226, 1077, 226, 1093, 226, 1097, 226, 1108, 226, 1109, 226, 1117, 226, 1121, 226, 1127, 226,
                1128, 226, 1132, 226, 1143, 226, 1168, 226, 1174, 226, 1181, 226, 1191, 226, 1205, 226, 1211, 226, 1215,
                226, 1219, 226, 1229, 226, 1243, 226, 1249, 226, 1256, 226, 1266, 226, 1280, 226, 1286, 226, 1353, 226,
                1357, 226, 1367, 226, 1377, 226, 1403, 226, 1409, 226, 1428, 226, 1434, 226, 1441, 226, 1451, 226, 1461,
                226, 1471, 226, 1567, 226, 1571, 226, 1581, 226, 1591, 226, 1595, 226, 1610, 226, 1616, 226, 1635, 226,
                1641, 226, 1648, 226, 1658, 226, 1668, 226, 1678, 226, 1776, 226, 1780, 226, 1790, 226, 1800, 226, 1818,
                226, 1824, 226, 1843, 226, 1849, 226, 1856, 226, 1866, 226, 1877, 226, 1892, 226, 1985, 226, 1989, 226,
                1999, 226, 2009, 226, 2037, 226, -1, 367 };
        gotoTable2[4] = new short[] { 91, 275, 205, 206, 220, 221, 231, 232, 239, 240, 274, 275, 277, 278, 304, 206, 330, 331,
                396, 206, 441, 206, 457, 458, 465, 466, 724, 275, 820, 206, 937, 221, 1059, 221, 1417, 221, 1481, 221,
                1624, 221, 1688, 221, 1832, 221, 1887, 221, -1, 228 };
        gotoTable2[5] = new short[] { -1, 208 };
        gotoTable2[6] = new short[] { 213, 214, -1, 211 };
        gotoTable2[7] = new short[] { -1, 9 };
        gotoTable2[8] = new short[] { 2072, 2085, 2074, 2075, 2082, 2083, 2087, 2088, -1, 12 };
        gotoTable2[9] = new short[] { 2080, 2081, -1, 2078 };
        gotoTable2[10] = new short[] { -1, 13 };
        gotoTable2[11] = new short[] { 15, 16, -1, 2 };
        gotoTable2[12] = new short[] { 2094, 2095, -1, 2093 };
        gotoTable2[13] = new short[] { -1, 2094 };
        gotoTable2[14] = new short[] { 2, 3, 15, 2099, 16, 17, -1, 2121 };
        gotoTable2[15] = new short[] { 2070, 2071, -1, 2069 };
        gotoTable2[16] = new short[] { -1, 2070 };
        gotoTable2[17] = new short[] { 2, 2120, 3, 2117, 4, 5, 15, 2103, 16, 2090, 17, 18, 2099, 2100, 2118, 2119, 2121, 2124,
                2122, 2123, 2125, 2126, -1, 2127 };
        gotoTable2[18] = new short[] { 7, 8, -1, 6 };
        gotoTable2[19] = new short[] { -1, 7 };
        gotoTable2[20] = new short[] { 34, 48, 38, 48, 1093, 1106, 1097, 1106, -1, 10 };
        gotoTable2[21] = new short[] { -1, 20 };
        gotoTable2[22] = new short[] { 0, 2067, 2, 2067, 3, 2067, 4, 2067, 7, 2067, 15, 2067, 16, 2067, 17, 2067, 25, 26, 34,
                2037, 38, 2037, 49, 50, 767, 832, 769, 770, 838, 846, 840, 841, 851, 852, 1093, 1595, 1097, 1595, 1108,
                1109, 1117, 1215, 1121, 1215, 1127, 1128, 2099, 2067, 2118, 2067, 2121, 2067, 2122, 2067, 2125, 2067,
                -1, 853 };
        gotoTable2[23] = new short[] { 779, 780, -1, 778 };
        gotoTable2[24] = new short[] { -1, 779 };
        gotoTable2[25] = new short[] { 29, 30, 1087, 2021, 1088, 1089, 1111, 1317, 1112, 1113, 1486, 1499, 1487, 1488, 1511, 1524,
                1512, 1513, 1536, 1549, 1537, 1538, 1695, 1708, 1696, 1697, 1720, 1733, 1721, 1722, 1745, 1758, 1746,
                1747, 1904, 1917, 1905, 1906, 1929, 1942, 1930, 1931, 1954, 1967, 1955, 1956, -1, 2056 };
        gotoTable2[26] = new short[] { 29, 2051, 30, 31, 872, 873, 927, 928, 931, 932, 933, 934, 950, 951, 952, 953, 956, 957,
                958, 959, 1087, 2027, 1088, 2016, 1089, 1090, 1111, 1323, 1112, 1296, 1113, 1114, 1134, 1135, 1138,
                1139, 1145, 1146, 1149, 1150, 1183, 1184, 1187, 1188, 1193, 1194, 1197, 1198, 1221, 1222, 1225, 1226,
                1231, 1232, 1235, 1236, 1258, 1259, 1262, 1263, 1268, 1269, 1272, 1273, 1317, 1318, 1359, 1360, 1363,
                1364, 1369, 1370, 1373, 1374, 1405, 1406, 1407, 1408, 1411, 1412, 1413, 1414, 1430, 1431, 1432, 1433,
                1436, 1437, 1438, 1439, 1486, 1505, 1487, 1494, 1488, 1489, 1499, 1500, 1511, 1530, 1512, 1519, 1513,
                1514, 1524, 1525, 1536, 1555, 1537, 1544, 1538, 1539, 1549, 1550, 1573, 1574, 1577, 1578, 1583, 1584,
                1587, 1588, 1612, 1613, 1614, 1615, 1618, 1619, 1620, 1621, 1637, 1638, 1639, 1640, 1643, 1644, 1645,
                1646, 1695, 1714, 1696, 1703, 1697, 1698, 1708, 1709, 1720, 1739, 1721, 1728, 1722, 1723, 1733, 1734,
                1745, 1764, 1746, 1753, 1747, 1748, 1758, 1759, 1782, 1783, 1786, 1787, 1792, 1793, 1796, 1797, 1820,
                1821, 1822, 1823, 1826, 1827, 1828, 1829, 1845, 1846, 1847, 1848, 1851, 1852, 1853, 1854, 1904, 1923,
                1905, 1912, 1906, 1907, 1917, 1918, 1929, 1948, 1930, 1937, 1931, 1932, 1942, 1943, 1954, 1973, 1955,
                1962, 1956, 1957, 1967, 1968, 1991, 1992, 1995, 1996, 2001, 2002, 2005, 2006, 2021, 2022, 2056, 2057,
                -1, 2062 };
        gotoTable2[27] = new short[] { 875, 876, -1, 874 };
        gotoTable2[28] = new short[] { -1, 875 };
        gotoTable2[29] = new short[] { -1, 880 };
        gotoTable2[30] = new short[] { -1, 881 };
        gotoTable2[31] = new short[] { 882, 891, 884, 886, -1, 892 };
        gotoTable2[32] = new short[] { 29, 2054, 30, 2049, 31, 32, 1486, 1508, 1487, 1497, 1488, 1492, 1489, 1490, 1494, 1495,
                1499, 1503, 1500, 1501, 1505, 1506, 1695, 1717, 1696, 1706, 1697, 1701, 1698, 1699, 1703, 1704, 1708,
                1712, 1709, 1710, 1714, 1715, 1904, 1926, 1905, 1915, 1906, 1910, 1907, 1908, 1912, 1913, 1917, 1921,
                1918, 1919, 1923, 1924, 2051, 2052, 2056, 2060, 2057, 2058, 2062, 2063, -1, 2065 };
        gotoTable2[33] = new short[] { -1, 35 };
        gotoTable2[34] = new short[] { 38, 39, -1, 37 };
        gotoTable2[35] = new short[] { -1, 38 };
        gotoTable2[36] = new short[] { 1093, 1099, 1097, 1099, -1, 40 };
        gotoTable2[37] = new short[] { 1035, 1036, 1389, 1390, 1472, 1473, 1596, 1597, 1679, 1680, 1804, 1805, 1878, 1879, -1, 52 };
        gotoTable2[38] = new short[] { 57, 58, -1, 55 };
        gotoTable2[39] = new short[] { 56, 57, -1, 54 };
        gotoTable2[40] = new short[] { 1093, 1100, 1097, 1100, -1, 41 };
        gotoTable2[41] = new short[] { -1, 1875 };
        gotoTable2[42] = new short[] { 798, 799, 833, 834, 835, 836, 842, 843, 844, 845, 847, 848, 849, 850, 1015, 1029, 1016,
                1017, 1030, 1033, 1031, 1032, 1063, 1064, 1084, 1085, 1463, 1466, 1464, 1465, 1467, 1470, 1468, 1469,
                1670, 1673, 1671, 1672, 1674, 1677, 1675, 1676, 1692, 1693, 1875, 1876, 1894, 1897, 1895, 1896, 1898,
                1901, 1899, 1900, 2035, 2036, 2041, 2042, 2046, 2047, -1, 772 };
        gotoTable2[43] = new short[] { 929, 930, 948, 949, 954, 955, 961, 962, 971, 972, 1013, 1014, 1132, 1133, 1143, 1144, 1168,
                1169, 1181, 1182, 1191, 1192, 1205, 1206, 1219, 1220, 1229, 1230, 1243, 1244, 1256, 1257, 1266, 1267,
                1280, 1281, 1357, 1358, 1367, 1368, 1403, 1404, 1409, 1410, 1428, 1429, 1434, 1435, 1441, 1442, 1451,
                1452, 1461, 1462, 1571, 1572, 1581, 1582, 1610, 1611, 1616, 1617, 1635, 1636, 1641, 1642, 1648, 1649,
                1658, 1659, 1668, 1669, 1780, 1781, 1790, 1791, 1818, 1819, 1824, 1825, 1843, 1844, 1849, 1850, 1856,
                1857, 1866, 1867, 1892, 1893, 1989, 1990, 1999, 2000, -1, 871 };
        gotoTable2[44] = new short[] { 899, 900, -1, 897 };
        gotoTable2[45] = new short[] { 898, 899, -1, 896 };
        gotoTable2[46] = new short[] { 912, 913, 919, 920, 922, 923, -1, 905 };
        gotoTable2[47] = new short[] { 901, 902, -1, 917 };
        gotoTable2[48] = new short[] { 1093, 1101, 1097, 1101, -1, 42 };
        gotoTable2[49] = new short[] { 938, 939, 964, 965, 974, 975, 1393, 1394, 1418, 1419, 1444, 1445, 1454, 1455, 1600, 1601,
                1625, 1626, 1651, 1652, 1661, 1662, 1808, 1809, 1833, 1834, 1859, 1860, 1869, 1870, -1, 762 };
        gotoTable2[50] = new short[] { 838, 839, -1, 767 };
        gotoTable2[51] = new short[] { 767, 768, -1, 838 };
        gotoTable2[52] = new short[] { 1093, 1102, 1097, 1102, -1, 43 };
        gotoTable2[53] = new short[] { 1060, 1061, 1476, 1477, 1482, 1483, 1683, 1684, 1689, 1690, 1882, 1883, 1888, 1889, -1,
                1040 };
        gotoTable2[54] = new short[] { 1049, 1050, -1, 1042 };
        gotoTable2[55] = new short[] { 1042, 1043, -1, 1049 };
        gotoTable2[56] = new short[] { 1093, 1103, 1097, 1103, -1, 44 };
        gotoTable2[57] = new short[] { 1093, 1104, 1097, 1104, -1, 45 };
        gotoTable2[58] = new short[] { 1595, 1692, 2037, 1692, -1, 1063 };
        gotoTable2[59] = new short[] { -1, 1065 };
        gotoTable2[60] = new short[] { -1, 981 };
        gotoTable2[61] = new short[] { -1, 1066 };
        gotoTable2[62] = new short[] { 1093, 1105, 1097, 1105, -1, 46 };
        gotoTable2[63] = new short[] { 1030, 1031, 1463, 1464, 1467, 1468, 1670, 1671, 1674, 1675, 1894, 1895, 1898, 1899, -1,
                1016 };
        gotoTable2[64] = new short[] { -1, 47 };
        gotoTable2[65] = new short[] { -1, 21 };
        gotoTable2[66] = new short[] { 1088, 2019, 1089, 2014, 1090, 1091, 1511, 1533, 1512, 1522, 1513, 1517, 1514, 1515, 1519,
                1520, 1524, 1528, 1525, 1526, 1530, 1531, 1720, 1742, 1721, 1731, 1722, 1726, 1723, 1724, 1728, 1729,
                1733, 1737, 1734, 1735, 1739, 1740, 1929, 1951, 1930, 1940, 1931, 1935, 1932, 1933, 1937, 1938, 1942,
                1946, 1943, 1944, 1948, 1949, 2016, 2017, 2021, 2025, 2022, 2023, 2027, 2028, -1, 2030 };
        gotoTable2[67] = new short[] { -1, 1094 };
        gotoTable2[68] = new short[] { 1097, 1098, -1, 1096 };
        gotoTable2[69] = new short[] { -1, 1097 };
        gotoTable2[70] = new short[] { -1, 22 };
        gotoTable2[71] = new short[] { 1355, 1356, 1536, 1537, 1569, 1570, 1745, 1746, 1778, 1779, 1954, 1955, 1987, 1988, -1,
                1112 };
        gotoTable2[72] = new short[] { -1, 1302 };
        gotoTable2[73] = new short[] { 1307, 1308, -1, 1305 };
        gotoTable2[74] = new short[] { 1306, 1307, -1, 1304 };
        gotoTable2[75] = new short[] { 1309, 1310, -1, 1315 };
        gotoTable2[76] = new short[] { 1112, 1299, 1113, 1291, 1114, 1115, 1296, 1297, 1317, 1321, 1318, 1319, 1323, 1324, 1536,
                1558, 1537, 1547, 1538, 1542, 1539, 1540, 1544, 1545, 1549, 1553, 1550, 1551, 1555, 1556, 1745, 1767,
                1746, 1756, 1747, 1751, 1748, 1749, 1753, 1754, 1758, 1762, 1759, 1760, 1764, 1765, 1954, 1976, 1955,
                1965, 1956, 1960, 1957, 1958, 1962, 1963, 1967, 1971, 1968, 1969, 1973, 1974, -1, 1326 };
        gotoTable2[77] = new short[] { -1, 1118 };
        gotoTable2[78] = new short[] { 1121, 1122, -1, 1120 };
        gotoTable2[79] = new short[] { -1, 1121 };
        gotoTable2[80] = new short[] { -1, 1123 };
        gotoTable2[81] = new short[] { -1, 1124 };
        gotoTable2[82] = new short[] { 1171, 1172, 1201, 1202, 1208, 1209, 1239, 1240, 1246, 1247, 1276, 1277, 1283, 1284, -1,
                1154 };
        gotoTable2[83] = new short[] { 1156, 1157, -1, 1156 };
        gotoTable2[84] = new short[] { -1, 1125 };
        gotoTable2[85] = new short[] { -1, 1126 };
        gotoTable2[86] = new short[] { -1, 23 };
        gotoTable2[87] = new short[] { 1561, 1562, 1770, 1771, 1979, 1980, -1, 1330 };
        gotoTable2[88] = new short[] { 1330, 1331, 1561, 1565, 1562, 1563, 1770, 1774, 1771, 1772, 1979, 1983, 1980, 1981, -1,
                1351 };
        gotoTable2[89] = new short[] { -1, 1334 };
        gotoTable2[90] = new short[] { 1339, 1340, -1, 1337 };
        gotoTable2[91] = new short[] { 1338, 1339, -1, 1336 };
        gotoTable2[92] = new short[] { -1, 24 };
        gotoTable2[93] = new short[] { 2, 2118, 3, 4, 2121, 2122, -1, 2125 };
        gotoTable2[94] = new short[] { 4, 2115, 2118, 2115, 2122, 2115, 2125, 2115, -1, 2116 };
        gotoTable2[95] = new short[] { 0, 25, 2, 25, 3, 25, 4, 25, 7, 25, 15, 25, 16, 25, 17, 25, 34, 49, 38, 49, 761, 851, 767,
                769, 838, 840, 854, 863, 860, 863, 938, 851, 964, 851, 974, 851, 1039, 1056, 1042, 1044, 1049, 1051,
                1060, 1056, 1093, 1108, 1097, 1108, 1117, 1127, 1121, 1127, 1142, 863, 1153, 1158, 1156, 1158, 1171,
                1158, 1201, 1158, 1208, 1158, 1239, 1158, 1246, 1158, 1276, 1158, 1283, 1158, 1301, 1309, 1306, 1309,
                1333, 1344, 1338, 1344, 1393, 851, 1418, 851, 1444, 851, 1454, 851, 1476, 1056, 1482, 1056, 1600, 851,
                1625, 851, 1651, 851, 1661, 851, 1683, 1056, 1689, 1056, 1808, 851, 1833, 851, 1859, 851, 1869, 851,
                1882, 1056, 1888, 1056, 2099, 25, 2118, 25, 2121, 25, 2122, 25, 2125, 25, -1, 901 };
        gotoTable2[96] = new short[] { 25, 800, 49, 800, 769, 800, 840, 800, 851, 800, 863, 800, 901, 800, 1044, 800, 1051, 800,
                1056, 800, 1108, 800, 1127, 800, 1158, 800, 1309, 800, 1344, 800, -1, 837 };
        gotoTable2[97] = new short[] { -1, 802 };
        gotoTable2[98] = new short[] { -1, 825 };
        gotoTable2[99] = new short[] { 802, 803, 2108, 2109, 2112, 2113, -1, 830 };
        gotoTable2[100] = new short[] { 808, 809, -1, 806 };
        gotoTable2[101] = new short[] { 807, 808, -1, 805 };
        gotoTable2[102] = new short[] { -1, 811 };
        gotoTable2[103] = new short[] { -1, 813 };
        gotoTable2[104] = new short[] { 818, 819, -1, 816 };
        gotoTable2[105] = new short[] { 817, 818, -1, 815 };
        gotoTable2[106] = new short[] { -1, 1107 };
        gotoTable2[107] = new short[] { -1, 1902 };
        gotoTable2[108] = new short[] { 1591, 1592, 1800, 1801, 2009, 2010, -1, 1378 };
        gotoTable2[109] = new short[] { 1592, 1593, 1801, 1802, 2010, 2011, -1, 1379 };
        gotoTable2[110] = new short[] { 1382, 1383, -1, 1381 };
        gotoTable2[111] = new short[] { -1, 1382 };
        gotoTable2[112] = new short[] { 473, 474, 1020, 1021, 1025, 1026, -1, 425 };
        gotoTable2[113] = new short[] { 431, 432, -1, 429 };
        gotoTable2[114] = new short[] { 430, 431, -1, 428 };
        gotoTable2[115] = new short[] { -1, 433 };
        gotoTable2[116] = new short[] { 433, 434, -1, 440 };
        gotoTable2[117] = new short[] { 449, 463, 454, 463, -1, 151 };
        gotoTable2[118] = new short[] { 82, 686, 86, 686, 92, 686, 123, 386, 126, 386, 152, 386, 158, 386, 161, 386, 163, 386,
                165, 386, 167, 386, 169, 386, 171, 386, 173, 386, 175, 386, 177, 178, 179, 180, 181, 182, 183, 184, 185,
                186, 187, 188, 189, 190, 196, 197, 198, 199, 202, 203, 297, 386, 309, 386, 311, 386, 313, 386, 315, 386,
                317, 318, 332, 333, 375, 386, 379, 380, 387, 386, 395, 386, 419, 386, 470, 386, 482, 386, 597, 686, 602,
                686, 616, 686, 628, 686, 630, 686, 643, 686, 652, 686, 654, 686, 662, 686, 666, 686, 668, 686, 676, 686,
                710, 686, 713, 686, 716, 686, 718, 686, 720, 686, 727, 686, 729, 686, 731, 686, 733, 686, 735, 686, 737,
                686, 812, 386, 817, 386, 821, 386, -1, 68 };
        gotoTable2[119] = new short[] { -1, 194 };
        gotoTable2[120] = new short[] { 449, 461, 454, 461, -1, 280 };
        gotoTable2[121] = new short[] { -1, 328 };
        gotoTable2[122] = new short[] { 82, 618, 86, 618, 92, 618, 597, 618, 602, 618, 616, 618, 628, 618, 630, 618, 643, 618,
                652, 618, 654, 618, 662, 618, 666, 618, 668, 618, 676, 618, 710, 618, 713, 618, 716, 618, 718, 618, 720,
                618, 727, 618, 729, 618, 731, 618, 733, 618, 735, 618, 737, 618, -1, 281 };
        gotoTable2[123] = new short[] { -1, 282 };
        gotoTable2[124] = new short[] { 449, 462, 454, 462, -1, 283 };
        gotoTable2[125] = new short[] { 82, 621, 86, 621, 92, 621, 597, 621, 602, 621, 616, 621, 628, 621, 630, 621, 643, 621,
                652, 621, 654, 621, 662, 621, 666, 621, 668, 621, 676, 621, 710, 621, 713, 621, 716, 621, 718, 621, 720,
                621, 727, 621, 729, 621, 731, 621, 733, 621, 735, 621, 737, 621, -1, 284 };
        gotoTable2[126] = new short[] { 82, 622, 86, 622, 92, 622, 597, 622, 602, 622, 616, 622, 628, 622, 630, 622, 643, 622,
                652, 622, 654, 622, 662, 622, 666, 622, 668, 622, 676, 622, 710, 622, 713, 622, 716, 622, 718, 622, 720,
                622, 727, 622, 729, 622, 731, 622, 733, 622, 735, 622, 737, 622, -1, 285 };
        gotoTable2[127] = new short[] { 82, 619, 86, 619, 92, 619, 597, 619, 602, 619, 616, 619, 628, 619, 630, 619, 643, 619,
                652, 619, 654, 619, 662, 619, 666, 619, 668, 619, 676, 619, 710, 619, 713, 619, 716, 619, 718, 619, 720,
                619, 727, 619, 729, 619, 731, 619, 733, 619, 735, 619, 737, 619, -1, 286 };
        gotoTable2[128] = new short[] { 397, 400, 426, 427, 443, 444, -1, 445 };
        gotoTable2[129] = new short[] { -1, 401 };
        gotoTable2[130] = new short[] { -1, 403 };
        gotoTable2[131] = new short[] { 417, 418, -1, 414 };
        gotoTable2[132] = new short[] { 416, 417, -1, 413 };
        gotoTable2[133] = new short[] { -1, 405 };
        gotoTable2[134] = new short[] { 410, 411, -1, 408 };
        gotoTable2[135] = new short[] { 409, 410, -1, 407 };
        gotoTable2[136] = new short[] { -1, 398 };
        gotoTable2[137] = new short[] { -1, 195 };
        gotoTable2[138] = new short[] { 302, 303, -1, 300 };
        gotoTable2[139] = new short[] { -1, 287 };
        gotoTable2[140] = new short[] { -1, 448 };
        gotoTable2[141] = new short[] { -1, 450 };
        gotoTable2[142] = new short[] { 455, 456, -1, 453 };
        gotoTable2[143] = new short[] { 454, 455, -1, 452 };
        gotoTable2[144] = new short[] { -1, 288 };
        gotoTable2[145] = new short[] { -1, 289 };
        gotoTable2[146] = new short[] { -1, 290 };
        gotoTable2[147] = new short[] { -1, 291 };
        gotoTable2[148] = new short[] { -1, 292 };
        gotoTable2[149] = new short[] { 82, 623, 86, 623, 92, 623, 597, 623, 602, 623, 616, 623, 628, 623, 630, 623, 643, 623,
                652, 623, 654, 623, 662, 623, 666, 623, 668, 623, 676, 623, 710, 623, 713, 623, 716, 623, 718, 623, 720,
                623, 727, 623, 729, 623, 731, 623, 733, 623, 735, 623, 737, 623, -1, 191 };
        gotoTable2[150] = new short[] { 82, 624, 86, 624, 92, 624, 597, 624, 602, 624, 616, 624, 628, 624, 630, 624, 643, 624,
                652, 624, 654, 624, 662, 624, 666, 624, 668, 624, 676, 624, 710, 624, 713, 624, 716, 624, 718, 624, 720,
                624, 727, 624, 729, 624, 731, 624, 733, 624, 735, 624, 737, 624, -1, 192 };
        gotoTable2[151] = new short[] { -1, 193 };
        gotoTable2[152] = new short[] { 175, 176, 315, 316, -1, 378 };
        gotoTable2[153] = new short[] { 173, 174, 313, 314, -1, 377 };
        gotoTable2[154] = new short[] { 171, 172, 311, 312, 375, 376, 387, 388, -1, 393 };
        gotoTable2[155] = new short[] { 169, 170, 309, 310, -1, 374 };
        gotoTable2[156] = new short[] { 167, 168, -1, 308 };
        gotoTable2[157] = new short[] { 165, 166, -1, 307 };
        gotoTable2[158] = new short[] { 163, 164, -1, 306 };
        gotoTable2[159] = new short[] { 161, 162, -1, 305 };
        gotoTable2[160] = new short[] { 482, 483, -1, 160 };
        gotoTable2[161] = new short[] { -1, 157 };
        gotoTable2[162] = new short[] { 158, 159, -1, 71 };
        gotoTable2[163] = new short[] { -1, 65 };
        gotoTable2[164] = new short[] { -1, 66 };
        gotoTable2[165] = new short[] { -1, 293 };
        gotoTable2[166] = new short[] { 76, 77, -1, 128 };
        gotoTable2[167] = new short[] { 356, 357, 382, 383, -1, 244 };
        gotoTable2[168] = new short[] { 268, 269, 360, 269, -1, 247 };
        gotoTable2[169] = new short[] { 249, 250, -1, 259 };
        gotoTable2[170] = new short[] { -1, 267 };
        gotoTable2[171] = new short[] { -1, 265 };
        gotoTable2[172] = new short[] { 263, 264, -1, 261 };
        gotoTable2[173] = new short[] { 129, 130, -1, 79 };
        gotoTable2[174] = new short[] { -1, 67 };
        gotoTable2[175] = new short[] { 131, 141, 137, 141, 139, 141, -1, 131 };
        gotoTable2[176] = new short[] { 137, 138, -1, 132 };
        gotoTable2[177] = new short[] { 139, 140, -1, 133 };
        gotoTable2[178] = new short[] { -1, 139 };
        gotoTable2[179] = new short[] { -1, 142 };
        gotoTable2[180] = new short[] { -1, 143 };
        gotoTable2[181] = new short[] { -1, 144 };
        gotoTable2[182] = new short[] { -1, 145 };
        gotoTable2[183] = new short[] { -1, 146 };
        gotoTable2[184] = new short[] { -1, 515 };
        gotoTable2[185] = new short[] { 519, 520, -1, 517 };
        gotoTable2[186] = new short[] { 518, 519, -1, 516 };
        gotoTable2[187] = new short[] { -1, 522 };
        gotoTable2[188] = new short[] { -1, 134 };
        gotoTable2[189] = new short[] { -1, 525 };
        gotoTable2[190] = new short[] { -1, 526 };
        gotoTable2[191] = new short[] { -1, 135 };
        gotoTable2[192] = new short[] { 82, 620, 86, 620, 92, 620, 597, 620, 602, 620, 616, 620, 628, 620, 630, 620, 643, 620,
                652, 620, 654, 620, 662, 620, 666, 620, 668, 620, 676, 620, 710, 620, 713, 620, 716, 620, 718, 620, 720,
                620, 727, 620, 729, 620, 731, 620, 733, 620, 735, 620, 737, 620, -1, 64 };
        gotoTable2[193] = new short[] { 60, 61, 69, 70, 72, 73, 74, 75, 78, 80, 118, 120, 129, 80, 149, 150, 241, 242, 268, 242,
                341, 342, 345, 346, 349, 350, 364, 365, 397, 399, 422, 423, 436, 437, 438, 439, 459, 460, 486, 487, 490,
                491, 492, 493, 497, 498, 499, 500, 501, 502, 506, 507, 508, 509, 510, 511, 514, 521, 518, 521, 527, 528,
                529, 530, 531, 532, 536, 537, 553, 554, 557, 558, 576, 577, 583, 584, 595, 596, 600, 756, 605, 606, 626,
                627, 633, 634, 650, 651, 657, 658, 664, 715, 674, 675, 681, 682, 687, 688, 689, 690, 691, 692, 693, 694,
                695, 696, 697, 698, 699, 700, 701, 702, 703, 704, 705, 706, 725, 715, 741, 742, 753, 754, 764, 765, 775,
                776, 866, 867, 906, 907, 941, 942, 944, 945, 967, 968, 977, 978, 1342, 1343, 1346, 1347, 1385, 1386,
                1396, 1397, 1399, 1400, 1421, 1422, 1424, 1425, 1447, 1448, 1457, 1458, 1603, 1604, 1606, 1607, 1628,
                1629, 1631, 1632, 1654, 1655, 1664, 1665, 1811, 1812, 1814, 1815, 1836, 1837, 1839, 1840, 1862, 1863,
                1872, 1873, -1, 435 };
        gotoTable2[194] = new short[] { -1, 62 };
        gotoTable2[195] = new short[] { 123, 155, 126, 127, 152, 155, 297, 155, 395, 155, 419, 155, 470, 155, 812, 823, 817, 823,
                821, 822, -1, 63 };
        gotoTable2[196] = new short[] { -1, 204 };
        gotoTable2[197] = new short[] { 365, 366, -1, 326 };
        gotoTable2[198] = new short[] { 92, 93, -1, 86 };
        gotoTable2[199] = new short[] { 597, 598, 602, 603, 616, 617, 628, 629, 630, 631, 652, 653, 654, 655, 668, 669, 676, 677,
                713, 714, 718, 719, 720, 721, 729, 730, 731, 732, 735, 736, 737, 738, -1, 90 };
        gotoTable2[200] = new short[] { -1, 108 };
        gotoTable2[201] = new short[] { -1, 294 };
        gotoTable2[202] = new short[] { -1, 362 };
        gotoTable2[203] = new short[] { -1, 363 };
        gotoTable2[204] = new short[] { -1, 109 };
        gotoTable2[205] = new short[] { -1, 615 };
        gotoTable2[206] = new short[] { 750, 751, -1, 748 };
        gotoTable2[207] = new short[] { 749, 750, -1, 747 };
        gotoTable2[208] = new short[] { 78, 81, 82, 96, 86, 96, 92, 96, 129, 81, 356, 361, 357, 358, 382, 385, 383, 384, 561, 562,
                565, 566, 570, 588, 574, 580, 578, 579, 581, 587, 585, 586, 590, 591, 592, 593, 597, 96, 602, 96, 610,
                611, 616, 96, 628, 96, 630, 96, 643, 96, 652, 96, 654, 96, 668, 96, 676, 96, 713, 96, 718, 96, 720, 96,
                729, 96, 731, 96, 735, 96, 737, 96, 1045, 1046, 1047, 1048, 1052, 1053, 1054, 1055, -1, 773 };
        gotoTable2[209] = new short[] { 643, 644, -1, 83 };
        gotoTable2[210] = new short[] { 86, 87, -1, 85 };
        gotoTable2[211] = new short[] { -1, 97 };
        gotoTable2[212] = new short[] { -1, 88 };
        gotoTable2[213] = new short[] { -1, 89 };
        gotoTable2[214] = new short[] { 600, 755, 662, 722, -1, 94 };
        gotoTable2[215] = new short[] { 671, 672, -1, 110 };
        gotoTable2[216] = new short[] { -1, 111 };
        gotoTable2[217] = new short[] { 115, 116, -1, 113 };
        gotoTable2[218] = new short[] { 114, 115, -1, 112 };
        gotoTable2[219] = new short[] { -1, 119 };
        gotoTable2[220] = new short[] { -1, 122 };
        gotoTable2[221] = new short[] { -1, 98 };
        gotoTable2[222] = new short[] { 662, 708, 666, 708, 710, 711, 716, 708, 727, 708, 733, 708, -1, 540 };
        gotoTable2[223] = new short[] { -1, 99 };
        gotoTable2[224] = new short[] { -1, 542 };
        gotoTable2[225] = new short[] { -1, 543 };
        gotoTable2[226] = new short[] { -1, 636 };
        gotoTable2[227] = new short[] { -1, 638 };
        gotoTable2[228] = new short[] { 641, 642, -1, 640 };
        gotoTable2[229] = new short[] { -1, 641 };
        gotoTable2[230] = new short[] { 739, 740, -1, 643 };
        gotoTable2[231] = new short[] { -1, 739 };
        gotoTable2[232] = new short[] { -1, 100 };
        gotoTable2[233] = new short[] { -1, 544 };
        gotoTable2[234] = new short[] { -1, 545 };
        gotoTable2[235] = new short[] { -1, 546 };
        gotoTable2[236] = new short[] { -1, 663 };
        gotoTable2[237] = new short[] { 725, 726, -1, 665 };
        gotoTable2[238] = new short[] { 716, 717, 727, 728, 733, 734, -1, 667 };
        gotoTable2[239] = new short[] { 662, 723, -1, 707 };
        gotoTable2[240] = new short[] { 711, 712, -1, 709 };
        gotoTable2[241] = new short[] { -1, 547 };
        gotoTable2[242] = new short[] { -1, 101 };
        gotoTable2[243] = new short[] { -1, 552 };
        gotoTable2[244] = new short[] { -1, 102 };
        gotoTable2[245] = new short[] { -1, 563 };
        gotoTable2[246] = new short[] { 568, 569, -1, 567 };
        gotoTable2[247] = new short[] { -1, 568 };
        gotoTable2[248] = new short[] { 563, 564, -1, 589 };
        gotoTable2[249] = new short[] { -1, 103 };
        gotoTable2[250] = new short[] { -1, 104 };
        gotoTable2[251] = new short[] { -1, 105 };
        gotoTable2[252] = new short[] { -1, 106 };
        gotoTable2[253] = new short[] { -1, 601 };
        gotoTable2[254] = new short[] { -1, 107 };
        gotoTable2[255] = new short[] { 60, 759, 118, 121, 126, 533, 296, 394, 300, 301, 397, 402, 426, 402, 443, 402, 446, 447,
                -1, 156 };
        gotoTable2[256] = new short[] { 152, 153, 297, 298, 419, 420, 470, 471, -1, 124 };
        gotoTable2[257] = new short[] { 51, 935, 801, 810, 802, 810, 807, 810, 879, 893, 882, 890, 884, 885, 1035, 1057, 1293,
                890, 1295, 885, 1389, 1415, 1472, 1479, 1596, 1622, 1679, 1686, 1804, 1830, 1878, 1885, 2106, 810, 2108,
                810, 2112, 810, -1, 218 };
        gotoTable2[258] = new short[] { 760, 869, 937, 947, 1087, 1088, 1130, 1131, 1179, 1180, 1217, 1218, 1254, 1255, 1392,
                1402, 1417, 1427, 1486, 1487, 1511, 1512, 1599, 1609, 1624, 1634, 1695, 1696, 1720, 1721, 1807, 1817,
                1832, 1842, 1904, 1905, 1929, 1930, -1, 29 };
        gotoTable2[259] = new short[] { -1, 856 };
        gotoTable2[260] = new short[] { 861, 862, -1, 859 };
        gotoTable2[261] = new short[] { 860, 861, -1, 858 };
    }

	private static void buildParseTable()
	{
		short[] tab = new short[1452];
		
		tab[0] = 156;
		tab[3] = -1;
		tab[4] = -1;
		tab[5] = 1;
		tab[6] = 156;
		tab[8] = 1;
		tab[9] = 156;
		tab[11] = 2;
		tab[12] = 156;
		tab[14] = 3;
		tab[15] = 156;
		tab[17] = 4;
		tab[18] = 173;
		tab[19] = 17;
		tab[20] = 1;
		tab[21] = -1;
		tab[22] = 18;
		tab[23] = 1;
		tab[24] = -1;
		tab[25] = 18;
		tab[26] = 2;
		tab[27] = 175;
		tab[28] = 19;
		tab[29] = 1;
		tab[30] = 163;
		tab[31] = 7;
		tab[32] = 3;
		tab[33] = 163;
		tab[34] = 7;
		tab[35] = 4;
		tab[36] = 166;
		tab[37] = 10;
		tab[38] = 5;
		tab[39] = 176;
		tab[40] = 20;
		tab[41] = 1;
		tab[42] = 177;
		tab[43] = 21;
		tab[44] = 8;
		tab[45] = 177;
		tab[46] = 21;
		tab[47] = 9;
		tab[48] = 188;
		tab[49] = 32;
		tab[50] = 3;
		tab[51] = 189;
		tab[52] = 33;
		tab[53] = 1;
		tab[54] = -1;
		tab[55] = 34;
		tab[56] = 1;
		tab[57] = -1;
		tab[58] = 34;
		tab[59] = 2;
		tab[60] = 191;
		tab[61] = 35;
		tab[62] = 1;
		tab[63] = 192;
		tab[64] = 36;
		tab[65] = 5;
		tab[66] = -1;
		tab[67] = 38;
		tab[69] = 193;
		tab[70] = 37;
		tab[71] = 2;
		tab[72] = -1;
		tab[73] = 38;
		tab[74] = 3;
		tab[75] = 195;
		tab[76] = 39;
		tab[77] = 1;
		tab[78] = -1;
		tab[79] = 197;
		tab[81] = 195;
		tab[82] = 39;
		tab[83] = 3;
		tab[84] = 339;
		tab[85] = 193;
		tab[86] = 1;
		tab[87] = -32428;
		tab[88] = 194;
		tab[89] = 1;
		tab[90] = -32427;
		tab[91] = 195;
		tab[92] = 1;
		tab[93] = -32460;
		tab[94] = 152;
		tab[95] = 1;
		tab[96] = 338;
		tab[97] = 192;
		tab[98] = 3;
		tab[99] = -32459;
		tab[100] = 163;
		tab[101] = 1;
		tab[102] = -32459;
		tab[103] = 163;
		tab[104] = 5;
		tab[105] = 310;
		tab[106] = 164;
		tab[107] = 4;
		tab[108] = 319;
		tab[109] = 173;
		tab[110] = 1;
		tab[111] = 354;
		tab[112] = 208;
		tab[113] = 3;
		tab[114] = 355;
		tab[115] = 209;
		tab[116] = 1;
		tab[117] = -1;
		tab[118] = 210;
		tab[119] = 1;
		tab[120] = -1;
		tab[121] = 210;
		tab[122] = 2;
		tab[123] = 344;
		tab[124] = 198;
		tab[125] = 1;
		tab[126] = 403;
		tab[127] = 257;
		tab[128] = 1;
		tab[129] = 275;
		tab[130] = 119;
		tab[131] = 1;
		tab[132] = 358;
		tab[133] = 212;
		tab[134] = 3;
		tab[135] = 359;
		tab[136] = 213;
		tab[137] = 2;
		tab[138] = 345;
		tab[139] = 199;
		tab[140] = 1;
		tab[141] = 360;
		tab[142] = 214;
		tab[143] = 2;
		tab[144] = -1;
		tab[145] = 217;
		tab[147] = 362;
		tab[148] = 216;
		tab[149] = 2;
		tab[150] = -1;
		tab[151] = 217;
		tab[152] = 3;
		tab[153] = 364;
		tab[154] = 218;
		tab[155] = 1;
		tab[156] = 364;
		tab[157] = 218;
		tab[158] = 3;
		tab[159] = 365;
		tab[160] = 219;
		tab[161] = 1;
		tab[162] = 401;
		tab[163] = 255;
		tab[164] = 3;
		tab[165] = 402;
		tab[166] = 256;
		tab[167] = 3;
		tab[168] = 310;
		tab[169] = 164;
		tab[170] = 3;
		tab[171] = -1;
		tab[172] = 177;
		tab[174] = 320;
		tab[175] = 174;
		tab[176] = 2;
		tab[177] = 322;
		tab[178] = 176;
		tab[179] = 2;
		tab[180] = 322;
		tab[181] = 176;
		tab[182] = 3;
		tab[183] = 337;
		tab[184] = 191;
		tab[185] = 3;
		tab[186] = -1;
		tab[187] = 177;
		tab[188] = 2;
		tab[189] = 324;
		tab[190] = 178;
		tab[191] = 1;
		tab[192] = 321;
		tab[193] = 175;
		tab[194] = 4;
		tab[195] = -32494;
		tab[196] = 118;
		tab[197] = 1;
		tab[198] = 273;
		tab[199] = 117;
		tab[200] = 4;
		tab[201] = 402;
		tab[202] = 256;
		tab[203] = 1;
		tab[204] = -32460;
		tab[205] = 162;
		tab[206] = 1;
		tab[207] = -32460;
		tab[208] = 162;
		tab[209] = 3;
		tab[210] = -32460;
		tab[211] = 161;
		tab[212] = 1;
		tab[213] = -32460;
		tab[214] = 160;
		tab[215] = 3;
		tab[216] = -32460;
		tab[217] = 159;
		tab[218] = 3;
		tab[219] = -32460;
		tab[220] = 158;
		tab[221] = 3;
		tab[222] = -32460;
		tab[223] = 157;
		tab[224] = 3;
		tab[225] = -32460;
		tab[226] = 156;
		tab[227] = 3;
		tab[228] = -32460;
		tab[229] = 155;
		tab[230] = 3;
		tab[231] = -32460;
		tab[232] = 154;
		tab[233] = 3;
		tab[234] = -32460;
		tab[235] = 153;
		tab[236] = 3;
		tab[237] = -32460;
		tab[238] = 152;
		tab[239] = 3;
		tab[240] = -32494;
		tab[241] = 118;
		tab[242] = 2;
		tab[243] = 273;
		tab[244] = 117;
		tab[245] = 1;
		tab[246] = 305;
		tab[247] = 149;
		tab[248] = 2;
		tab[249] = 306;
		tab[250] = 150;
		tab[251] = 2;
		tab[252] = 307;
		tab[253] = 151;
		tab[254] = 4;
		tab[255] = 275;
		tab[256] = 119;
		tab[257] = 2;
		tab[258] = 160;
		tab[259] = 4;
		tab[260] = 3;
		tab[261] = -1;
		tab[262] = 6;
		tab[264] = 161;
		tab[265] = 5;
		tab[266] = 2;
		tab[267] = -1;
		tab[268] = 6;
		tab[269] = 3;
		tab[270] = 158;
		tab[271] = 2;
		tab[272] = 2;
		tab[273] = 158;
		tab[274] = 2;
		tab[275] = 1;
		tab[276] = 403;
		tab[277] = 257;
		tab[278] = 3;
		tab[279] = 403;
		tab[280] = 257;
		tab[281] = 4;
		tab[282] = 403;
		tab[283] = 257;
		tab[284] = 2;
		tab[285] = 159;
		tab[286] = 3;
		tab[287] = 1;
		tab[288] = 275;
		tab[289] = 119;
		tab[290] = 3;
		tab[291] = 275;
		tab[292] = 119;
		tab[293] = 4;
		tab[294] = 312;
		tab[295] = 166;
		tab[296] = 1;
		tab[297] = 312;
		tab[298] = 166;
		tab[299] = 2;
		tab[300] = 313;
		tab[301] = 167;
		tab[302] = 3;
		tab[303] = 314;
		tab[304] = 168;
		tab[305] = 3;
		tab[306] = 315;
		tab[307] = 169;
		tab[308] = 3;
		tab[309] = 315;
		tab[310] = 169;
		tab[311] = 2;
		tab[312] = 314;
		tab[313] = 168;
		tab[314] = 1;
		tab[315] = -1;
		tab[316] = 172;
		tab[318] = 317;
		tab[319] = 171;
		tab[320] = 2;
		tab[321] = -1;
		tab[322] = 172;
		tab[323] = 3;
		tab[324] = 316;
		tab[325] = 170;
		tab[326] = 3;
		tab[327] = 277;
		tab[328] = 121;
		tab[329] = 1;
		tab[330] = 316;
		tab[331] = 170;
		tab[332] = 1;
		tab[333] = 313;
		tab[334] = 167;
		tab[335] = 2;
		tab[336] = -1;
		tab[337] = 138;
		tab[339] = 293;
		tab[340] = 137;
		tab[341] = 6;
		tab[342] = 293;
		tab[343] = 137;
		tab[344] = 7;
		tab[345] = -1;
		tab[346] = 138;
		tab[347] = 2;
		tab[348] = -32460;
		tab[349] = 160;
		tab[350] = 1;
		tab[351] = -32460;
		tab[352] = 159;
		tab[353] = 1;
		tab[354] = -32460;
		tab[355] = 158;
		tab[356] = 1;
		tab[357] = -32460;
		tab[358] = 157;
		tab[359] = 1;
		tab[360] = 342;
		tab[361] = 196;
		tab[362] = 1;
		tab[363] = 342;
		tab[364] = 196;
		tab[365] = 2;
		tab[366] = 276;
		tab[367] = 120;
		tab[368] = 3;
		tab[369] = 276;
		tab[370] = 120;
		tab[371] = 4;
		tab[372] = 278;
		tab[373] = 122;
		tab[374] = 2;
		tab[375] = 279;
		tab[376] = 123;
		tab[377] = 1;
		tab[378] = 280;
		tab[379] = 124;
		tab[380] = 1;
		tab[381] = 300;
		tab[382] = 144;
		tab[383] = 4;
		tab[384] = 301;
		tab[385] = 145;
		tab[386] = 4;
		tab[387] = 302;
		tab[388] = 146;
		tab[389] = 4;
		tab[390] = 303;
		tab[391] = 147;
		tab[392] = 4;
		tab[393] = 304;
		tab[394] = 148;
		tab[395] = 4;
		tab[396] = 311;
		tab[397] = 165;
		tab[398] = 3;
		tab[399] = 311;
		tab[400] = 165;
		tab[401] = 2;
		tab[402] = -32421;
		tab[403] = 201;
		tab[404] = 1;
		tab[405] = -1;
		tab[406] = 197;
		tab[407] = 3;
		tab[408] = 349;
		tab[409] = 203;
		tab[410] = 4;
		tab[411] = -32460;
		tab[412] = 156;
		tab[413] = 1;
		tab[414] = -32460;
		tab[415] = 154;
		tab[416] = 1;
		tab[417] = -32460;
		tab[418] = 153;
		tab[419] = 1;
		tab[420] = 311;
		tab[421] = 165;
		tab[422] = 4;
		tab[423] = -32460;
		tab[424] = 155;
		tab[425] = 1;
		tab[426] = 293;
		tab[427] = 137;
		tab[428] = 3;
		tab[429] = 284;
		tab[430] = 128;
		tab[431] = 1;
		tab[432] = 291;
		tab[433] = 135;
		tab[434] = 3;
		tab[435] = 292;
		tab[436] = 136;
		tab[437] = 1;
		tab[438] = 401;
		tab[439] = 255;
		tab[440] = 2;
		tab[441] = 285;
		tab[442] = 129;
		tab[443] = 3;
		tab[444] = -1;
		tab[445] = 134;
		tab[447] = 289;
		tab[448] = 133;
		tab[449] = 2;
		tab[450] = -1;
		tab[451] = 134;
		tab[452] = 3;
		tab[453] = -1;
		tab[454] = 131;
		tab[456] = 286;
		tab[457] = 130;
		tab[458] = 4;
		tab[459] = -1;
		tab[460] = 131;
		tab[461] = 3;
		tab[462] = 288;
		tab[463] = 132;
		tab[464] = 5;
		tab[465] = 283;
		tab[466] = 127;
		tab[467] = 5;
		tab[468] = 283;
		tab[469] = 127;
		tab[470] = 6;
		tab[471] = -1;
		tab[472] = 113;
		tab[474] = 268;
		tab[475] = 112;
		tab[476] = 2;
		tab[477] = -1;
		tab[478] = 113;
		tab[479] = 3;
		tab[480] = 270;
		tab[481] = 114;
		tab[482] = 2;
		tab[483] = 272;
		tab[484] = 116;
		tab[485] = 1;
		tab[486] = 272;
		tab[487] = 116;
		tab[488] = 2;
		tab[489] = 270;
		tab[490] = 114;
		tab[491] = 1;
		tab[492] = 271;
		tab[493] = 115;
		tab[494] = 2;
		tab[495] = 283;
		tab[496] = 127;
		tab[497] = 4;
		tab[498] = 283;
		tab[499] = 127;
		tab[500] = 3;
		tab[501] = 295;
		tab[502] = 139;
		tab[503] = 2;
		tab[504] = 296;
		tab[505] = 140;
		tab[506] = 3;
		tab[507] = -1;
		tab[508] = 142;
		tab[510] = 297;
		tab[511] = 141;
		tab[512] = 2;
		tab[513] = -1;
		tab[514] = 142;
		tab[515] = 3;
		tab[516] = 299;
		tab[517] = 143;
		tab[518] = 1;
		tab[519] = 299;
		tab[520] = 143;
		tab[521] = 2;
		tab[522] = 299;
		tab[523] = 143;
		tab[524] = 3;
		tab[525] = 273;
		tab[526] = 117;
		tab[527] = 5;
		tab[528] = 278;
		tab[529] = 122;
		tab[530] = 4;
		tab[531] = 278;
		tab[532] = 122;
		tab[533] = 3;
		tab[534] = 281;
		tab[535] = 125;
		tab[536] = 2;
		tab[537] = 282;
		tab[538] = 126;
		tab[539] = 2;
		tab[540] = 348;
		tab[541] = 202;
		tab[542] = 3;
		tab[543] = 296;
		tab[544] = 140;
		tab[545] = 2;
		tab[546] = -32460;
		tab[547] = 161;
		tab[548] = 3;
		tab[549] = 321;
		tab[550] = 175;
		tab[551] = 5;
		tab[552] = 325;
		tab[553] = 179;
		tab[554] = 4;
		tab[555] = 326;
		tab[556] = 180;
		tab[557] = 2;
		tab[558] = 327;
		tab[559] = 181;
		tab[560] = 9;
		tab[561] = 328;
		tab[562] = 182;
		tab[563] = 11;
		tab[564] = 327;
		tab[565] = 181;
		tab[566] = 8;
		tab[567] = 328;
		tab[568] = 182;
		tab[569] = 10;
		tab[570] = 329;
		tab[571] = 183;
		tab[572] = 2;
		tab[573] = -1;
		tab[574] = 185;
		tab[576] = 330;
		tab[577] = 184;
		tab[578] = 2;
		tab[579] = -1;
		tab[580] = 185;
		tab[581] = 3;
		tab[582] = 332;
		tab[583] = 186;
		tab[584] = 1;
		tab[585] = 332;
		tab[586] = 186;
		tab[587] = 2;
		tab[588] = 333;
		tab[589] = 187;
		tab[590] = 1;
		tab[591] = 334;
		tab[592] = 188;
		tab[593] = 1;
		tab[594] = 335;
		tab[595] = 189;
		tab[596] = 2;
		tab[597] = 336;
		tab[598] = 190;
		tab[599] = 4;
		tab[600] = 366;
		tab[601] = 220;
		tab[602] = 5;
		tab[603] = 357;
		tab[604] = 211;
		tab[605] = 1;
		tab[606] = 367;
		tab[607] = 221;
		tab[608] = 2;
		tab[609] = 369;
		tab[610] = 223;
		tab[611] = 1;
		tab[612] = 378;
		tab[613] = 232;
		tab[614] = 1;
		tab[615] = 388;
		tab[616] = 242;
		tab[617] = 2;
		tab[618] = 388;
		tab[619] = 242;
		tab[620] = 1;
		tab[621] = 388;
		tab[622] = 242;
		tab[623] = 3;
		tab[624] = 390;
		tab[625] = 244;
		tab[626] = 3;
		tab[627] = 390;
		tab[628] = 244;
		tab[629] = 4;
		tab[630] = 394;
		tab[631] = 248;
		tab[632] = 2;
		tab[633] = 391;
		tab[634] = 245;
		tab[635] = 1;
		tab[636] = -1;
		tab[637] = 246;
		tab[638] = 1;
		tab[639] = -1;
		tab[640] = 246;
		tab[641] = 2;
		tab[642] = 393;
		tab[643] = 247;
		tab[644] = 10;
		tab[645] = 393;
		tab[646] = 247;
		tab[647] = 6;
		tab[648] = 393;
		tab[649] = 247;
		tab[650] = 9;
		tab[651] = 393;
		tab[652] = 247;
		tab[653] = 5;
		tab[654] = 393;
		tab[655] = 247;
		tab[656] = 2;
		tab[657] = 395;
		tab[658] = 249;
		tab[659] = 2;
		tab[660] = 396;
		tab[661] = 250;
		tab[662] = 2;
		tab[663] = 397;
		tab[664] = 251;
		tab[665] = 5;
		tab[666] = 398;
		tab[667] = 252;
		tab[668] = 5;
		tab[669] = 400;
		tab[670] = 254;
		tab[671] = 4;
		tab[672] = 400;
		tab[673] = 254;
		tab[674] = 3;
		tab[675] = 346;
		tab[676] = 200;
		tab[677] = 2;
		tab[678] = 350;
		tab[679] = 204;
		tab[680] = 6;
		tab[681] = 368;
		tab[682] = 222;
		tab[683] = 1;
		tab[684] = 370;
		tab[685] = 224;
		tab[686] = 5;
		tab[687] = 370;
		tab[688] = 224;
		tab[689] = 7;
		tab[690] = 371;
		tab[691] = 225;
		tab[692] = 5;
		tab[693] = 372;
		tab[694] = 226;
		tab[695] = 3;
		tab[696] = 373;
		tab[697] = 227;
		tab[698] = 1;
		tab[699] = -1;
		tab[700] = 228;
		tab[701] = 1;
		tab[702] = -1;
		tab[703] = 228;
		tab[704] = 2;
		tab[705] = 375;
		tab[706] = 229;
		tab[707] = 2;
		tab[708] = 361;
		tab[709] = 215;
		tab[710] = 2;
		tab[711] = 361;
		tab[712] = 215;
		tab[713] = 1;
		tab[714] = 379;
		tab[715] = 233;
		tab[716] = 5;
		tab[717] = 380;
		tab[718] = 234;
		tab[719] = 7;
		tab[720] = 381;
		tab[721] = 235;
		tab[722] = 9;
		tab[723] = 387;
		tab[724] = 241;
		tab[725] = 8;
		tab[726] = 389;
		tab[727] = 243;
		tab[728] = 3;
		tab[729] = 389;
		tab[730] = 243;
		tab[731] = 4;
		tab[732] = 384;
		tab[733] = 238;
		tab[734] = 1;
		tab[735] = -1;
		tab[736] = 240;
		tab[738] = 385;
		tab[739] = 239;
		tab[740] = 2;
		tab[741] = -1;
		tab[742] = 240;
		tab[743] = 3;
		tab[744] = 381;
		tab[745] = 235;
		tab[746] = 8;
		tab[747] = 383;
		tab[748] = 237;
		tab[749] = 1;
		tab[750] = 381;
		tab[751] = 235;
		tab[752] = 7;
		tab[753] = 382;
		tab[754] = 236;
		tab[755] = 1;
		tab[756] = 381;
		tab[757] = 235;
		tab[758] = 6;
		tab[759] = -1;
		tab[760] = 230;
		tab[761] = 1;
		tab[762] = -1;
		tab[763] = 230;
		tab[764] = 2;
		tab[765] = 377;
		tab[766] = 231;
		tab[767] = 3;
		tab[768] = 377;
		tab[769] = 231;
		tab[770] = 2;
		tab[771] = 372;
		tab[772] = 226;
		tab[773] = 2;
		tab[774] = -1;
		tab[775] = 206;
		tab[777] = 351;
		tab[778] = 205;
		tab[779] = 2;
		tab[780] = -1;
		tab[781] = 206;
		tab[782] = 3;
		tab[783] = 353;
		tab[784] = 207;
		tab[785] = 3;
		tab[786] = 399;
		tab[787] = 253;
		tab[788] = 1;
		tab[789] = 354;
		tab[790] = 208;
		tab[791] = 2;
		tab[792] = 204;
		tab[793] = 48;
		tab[794] = 7;
		tab[795] = 204;
		tab[796] = 48;
		tab[797] = 10;
		tab[798] = 205;
		tab[799] = 49;
		tab[800] = 1;
		tab[801] = 205;
		tab[802] = 49;
		tab[803] = 2;
		tab[804] = 207;
		tab[805] = 51;
		tab[806] = 4;
		tab[807] = 198;
		tab[808] = 42;
		tab[809] = 1;
		tab[810] = 198;
		tab[811] = 42;
		tab[812] = 3;
		tab[813] = 178;
		tab[814] = 22;
		tab[815] = 1;
		tab[816] = -1;
		tab[817] = 23;
		tab[818] = 1;
		tab[819] = -1;
		tab[820] = 23;
		tab[821] = 2;
		tab[822] = 180;
		tab[823] = 24;
		tab[824] = 1;
		tab[825] = 207;
		tab[826] = 51;
		tab[827] = 3;
		tab[828] = 251;
		tab[829] = 95;
		tab[830] = 2;
		tab[831] = 252;
		tab[832] = 96;
		tab[833] = 4;
		tab[834] = -1;
		tab[835] = 100;
		tab[837] = 255;
		tab[838] = 99;
		tab[839] = 2;
		tab[840] = -1;
		tab[841] = 100;
		tab[842] = 3;
		tab[843] = 257;
		tab[844] = 101;
		tab[845] = 1;
		tab[846] = 257;
		tab[847] = 101;
		tab[848] = 2;
		tab[849] = 258;
		tab[850] = 102;
		tab[851] = 3;
		tab[852] = -1;
		tab[853] = 104;
		tab[855] = 259;
		tab[856] = 103;
		tab[857] = 2;
		tab[858] = -1;
		tab[859] = 104;
		tab[860] = 3;
		tab[861] = 261;
		tab[862] = 105;
		tab[863] = 3;
		tab[864] = 261;
		tab[865] = 105;
		tab[866] = 1;
		tab[867] = 258;
		tab[868] = 102;
		tab[869] = 2;
		tab[870] = 253;
		tab[871] = 97;
		tab[872] = 2;
		tab[873] = 254;
		tab[874] = 98;
		tab[875] = 1;
		tab[876] = 252;
		tab[877] = 96;
		tab[878] = 3;
		tab[879] = 207;
		tab[880] = 51;
		tab[881] = 2;
		tab[882] = 251;
		tab[883] = 95;
		tab[884] = 1;
		tab[885] = 206;
		tab[886] = 50;
		tab[887] = 4;
		tab[888] = 206;
		tab[889] = 50;
		tab[890] = 3;
		tab[891] = 206;
		tab[892] = 50;
		tab[893] = 2;
		tab[894] = 407;
		tab[895] = 261;
		tab[896] = 1;
		tab[897] = 404;
		tab[898] = 258;
		tab[899] = 3;
		tab[900] = -1;
		tab[901] = 260;
		tab[903] = 405;
		tab[904] = 259;
		tab[905] = 2;
		tab[906] = -1;
		tab[907] = 260;
		tab[908] = 3;
		tab[909] = 407;
		tab[910] = 261;
		tab[911] = 2;
		tab[912] = 197;
		tab[913] = 41;
		tab[914] = 8;
		tab[915] = 197;
		tab[916] = 41;
		tab[917] = 9;
		tab[918] = 182;
		tab[919] = 26;
		tab[920] = 1;
		tab[921] = -1;
		tab[922] = 27;
		tab[923] = 1;
		tab[924] = -1;
		tab[925] = 27;
		tab[926] = 2;
		tab[927] = 184;
		tab[928] = 28;
		tab[929] = 4;
		tab[930] = 185;
		tab[931] = 29;
		tab[932] = 1;
		tab[933] = 185;
		tab[934] = 29;
		tab[935] = 3;
		tab[936] = 157;
		tab[937] = 1;
		tab[938] = 3;
		tab[939] = 185;
		tab[940] = 29;
		tab[941] = 5;
		tab[942] = 187;
		tab[943] = 31;
		tab[944] = 3;
		tab[945] = 157;
		tab[946] = 1;
		tab[947] = 1;
		tab[948] = 186;
		tab[949] = 30;
		tab[950] = 1;
		tab[951] = -1;
		tab[952] = 44;
		tab[954] = 199;
		tab[955] = 43;
		tab[956] = 2;
		tab[957] = -1;
		tab[958] = 44;
		tab[959] = 3;
		tab[960] = 201;
		tab[961] = 45;
		tab[962] = 4;
		tab[963] = 201;
		tab[964] = 45;
		tab[965] = 5;
		tab[966] = 202;
		tab[967] = 46;
		tab[968] = 2;
		tab[969] = 203;
		tab[970] = 47;
		tab[971] = 1;
		tab[972] = 201;
		tab[973] = 45;
		tab[974] = 3;
		tab[975] = 201;
		tab[976] = 45;
		tab[977] = 2;
		tab[978] = 197;
		tab[979] = 41;
		tab[980] = 7;
		tab[981] = 197;
		tab[982] = 41;
		tab[983] = 6;
		tab[984] = 204;
		tab[985] = 48;
		tab[986] = 9;
		tab[987] = 204;
		tab[988] = 48;
		tab[989] = 12;
		tab[990] = 197;
		tab[991] = 41;
		tab[992] = 10;
		tab[993] = 197;
		tab[994] = 41;
		tab[995] = 11;
		tab[996] = 212;
		tab[997] = 56;
		tab[998] = 12;
		tab[999] = 212;
		tab[1000] = 56;
		tab[1001] = 10;
		tab[1002] = 215;
		tab[1003] = 59;
		tab[1004] = 10;
		tab[1005] = 215;
		tab[1006] = 59;
		tab[1007] = 7;
		tab[1008] = 216;
		tab[1009] = 60;
		tab[1010] = 1;
		tab[1011] = 218;
		tab[1012] = 62;
		tab[1013] = 8;
		tab[1014] = 219;
		tab[1015] = 63;
		tab[1016] = 5;
		tab[1017] = 219;
		tab[1018] = 63;
		tab[1019] = 4;
		tab[1020] = 218;
		tab[1021] = 62;
		tab[1022] = 7;
		tab[1023] = 218;
		tab[1024] = 62;
		tab[1025] = 6;
		tab[1026] = 208;
		tab[1027] = 52;
		tab[1028] = 6;
		tab[1029] = 208;
		tab[1030] = 52;
		tab[1031] = 8;
		tab[1032] = 209;
		tab[1033] = 53;
		tab[1034] = 2;
		tab[1035] = 211;
		tab[1036] = 55;
		tab[1037] = 3;
		tab[1038] = 211;
		tab[1039] = 55;
		tab[1040] = 2;
		tab[1041] = 210;
		tab[1042] = 54;
		tab[1043] = 3;
		tab[1044] = 210;
		tab[1045] = 54;
		tab[1046] = 2;
		tab[1047] = 208;
		tab[1048] = 52;
		tab[1049] = 10;
		tab[1050] = 213;
		tab[1051] = 57;
		tab[1052] = 4;
		tab[1053] = 214;
		tab[1054] = 58;
		tab[1055] = 1;
		tab[1056] = 217;
		tab[1057] = 61;
		tab[1058] = 7;
		tab[1059] = 220;
		tab[1060] = 64;
		tab[1061] = 7;
		tab[1062] = 221;
		tab[1063] = 65;
		tab[1064] = 8;
		tab[1065] = 221;
		tab[1066] = 65;
		tab[1067] = 9;
		tab[1068] = 222;
		tab[1069] = 66;
		tab[1070] = 3;
		tab[1071] = 223;
		tab[1072] = 67;
		tab[1073] = 1;
		tab[1074] = -1;
		tab[1075] = 68;
		tab[1076] = 1;
		tab[1077] = -1;
		tab[1078] = 68;
		tab[1079] = 2;
		tab[1080] = 225;
		tab[1081] = 69;
		tab[1082] = 1;
		tab[1083] = 226;
		tab[1084] = 70;
		tab[1085] = 8;
		tab[1086] = 226;
		tab[1087] = 70;
		tab[1088] = 9;
		tab[1089] = 232;
		tab[1090] = 76;
		tab[1091] = 3;
		tab[1092] = 233;
		tab[1093] = 77;
		tab[1094] = 1;
		tab[1095] = -1;
		tab[1096] = 78;
		tab[1097] = 1;
		tab[1098] = -1;
		tab[1099] = 78;
		tab[1100] = 2;
		tab[1101] = 235;
		tab[1102] = 79;
		tab[1103] = 1;
		tab[1104] = 236;
		tab[1105] = 80;
		tab[1106] = 10;
		tab[1107] = 236;
		tab[1108] = 80;
		tab[1109] = 9;
		tab[1110] = 236;
		tab[1111] = 80;
		tab[1112] = 8;
		tab[1113] = 236;
		tab[1114] = 80;
		tab[1115] = 7;
		tab[1116] = 237;
		tab[1117] = 81;
		tab[1118] = 7;
		tab[1119] = 238;
		tab[1120] = 82;
		tab[1121] = 1;
		tab[1122] = 238;
		tab[1123] = 82;
		tab[1124] = 2;
		tab[1125] = 239;
		tab[1126] = 83;
		tab[1127] = 3;
		tab[1128] = 239;
		tab[1129] = 83;
		tab[1130] = 2;
		tab[1131] = 241;
		tab[1132] = 85;
		tab[1133] = 10;
		tab[1134] = 240;
		tab[1135] = 84;
		tab[1136] = 6;
		tab[1137] = 236;
		tab[1138] = 80;
		tab[1139] = 6;
		tab[1140] = 237;
		tab[1141] = 81;
		tab[1142] = 6;
		tab[1143] = 241;
		tab[1144] = 85;
		tab[1145] = 9;
		tab[1146] = 240;
		tab[1147] = 84;
		tab[1148] = 5;
		tab[1149] = 236;
		tab[1150] = 80;
		tab[1151] = 5;
		tab[1152] = 237;
		tab[1153] = 81;
		tab[1154] = 5;
		tab[1155] = 241;
		tab[1156] = 85;
		tab[1157] = 8;
		tab[1158] = 240;
		tab[1159] = 84;
		tab[1160] = 4;
		tab[1161] = 232;
		tab[1162] = 76;
		tab[1163] = 2;
		tab[1164] = 226;
		tab[1165] = 70;
		tab[1166] = 7;
		tab[1167] = 181;
		tab[1168] = 25;
		tab[1169] = 2;
		tab[1170] = 226;
		tab[1171] = 70;
		tab[1172] = 6;
		tab[1173] = 227;
		tab[1174] = 71;
		tab[1175] = 3;
		tab[1176] = -1;
		tab[1177] = 73;
		tab[1179] = 228;
		tab[1180] = 72;
		tab[1181] = 2;
		tab[1182] = -1;
		tab[1183] = 73;
		tab[1184] = 3;
		tab[1185] = 230;
		tab[1186] = 74;
		tab[1187] = 3;
		tab[1188] = 231;
		tab[1189] = 75;
		tab[1190] = 1;
		tab[1191] = 230;
		tab[1192] = 74;
		tab[1193] = 1;
		tab[1194] = 230;
		tab[1195] = 74;
		tab[1196] = 2;
		tab[1197] = 226;
		tab[1198] = 70;
		tab[1199] = 5;
		tab[1200] = 242;
		tab[1201] = 86;
		tab[1202] = 6;
		tab[1203] = 242;
		tab[1204] = 86;
		tab[1205] = 7;
		tab[1206] = 244;
		tab[1207] = 88;
		tab[1208] = 3;
		tab[1209] = -1;
		tab[1210] = 90;
		tab[1212] = 245;
		tab[1213] = 89;
		tab[1214] = 2;
		tab[1215] = -1;
		tab[1216] = 90;
		tab[1217] = 3;
		tab[1218] = 247;
		tab[1219] = 91;
		tab[1220] = 1;
		tab[1221] = 247;
		tab[1222] = 91;
		tab[1223] = 3;
		tab[1224] = 247;
		tab[1225] = 91;
		tab[1226] = 2;
		tab[1227] = 247;
		tab[1228] = 91;
		tab[1229] = 4;
		tab[1230] = 244;
		tab[1231] = 88;
		tab[1232] = 2;
		tab[1233] = 243;
		tab[1234] = 87;
		tab[1235] = 2;
		tab[1236] = 242;
		tab[1237] = 86;
		tab[1238] = 5;
		tab[1239] = 248;
		tab[1240] = 92;
		tab[1241] = 11;
		tab[1242] = 248;
		tab[1243] = 92;
		tab[1244] = 10;
		tab[1245] = 248;
		tab[1246] = 92;
		tab[1247] = 9;
		tab[1248] = 248;
		tab[1249] = 92;
		tab[1250] = 8;
		tab[1251] = 263;
		tab[1252] = 107;
		tab[1253] = 6;
		tab[1254] = 265;
		tab[1255] = 109;
		tab[1256] = 1;
		tab[1257] = -1;
		tab[1258] = 110;
		tab[1259] = 1;
		tab[1260] = -1;
		tab[1261] = 110;
		tab[1262] = 2;
		tab[1263] = 267;
		tab[1264] = 111;
		tab[1265] = 4;
		tab[1266] = 264;
		tab[1267] = 108;
		tab[1268] = 1;
		tab[1269] = 192;
		tab[1270] = 36;
		tab[1271] = 4;
		tab[1272] = 204;
		tab[1273] = 48;
		tab[1274] = 6;
		tab[1275] = 197;
		tab[1276] = 41;
		tab[1277] = 5;
		tab[1278] = 204;
		tab[1279] = 48;
		tab[1280] = 8;
		tab[1281] = 204;
		tab[1282] = 48;
		tab[1283] = 11;
		tab[1284] = 212;
		tab[1285] = 56;
		tab[1286] = 11;
		tab[1287] = 212;
		tab[1288] = 56;
		tab[1289] = 9;
		tab[1290] = 218;
		tab[1291] = 62;
		tab[1292] = 5;
		tab[1293] = 208;
		tab[1294] = 52;
		tab[1295] = 5;
		tab[1296] = 208;
		tab[1297] = 52;
		tab[1298] = 7;
		tab[1299] = 208;
		tab[1300] = 52;
		tab[1301] = 9;
		tab[1302] = 177;
		tab[1303] = 21;
		tab[1304] = 7;
		tab[1305] = 177;
		tab[1306] = 21;
		tab[1307] = 6;
		tab[1308] = 177;
		tab[1309] = 21;
		tab[1310] = 5;
		tab[1311] = 177;
		tab[1312] = 21;
		tab[1313] = 4;
		tab[1314] = 221;
		tab[1315] = 65;
		tab[1316] = 7;
		tab[1317] = 221;
		tab[1318] = 65;
		tab[1319] = 6;
		tab[1320] = 221;
		tab[1321] = 65;
		tab[1322] = 5;
		tab[1323] = 221;
		tab[1324] = 65;
		tab[1325] = 4;
		tab[1326] = 226;
		tab[1327] = 70;
		tab[1328] = 4;
		tab[1329] = 242;
		tab[1330] = 86;
		tab[1331] = 4;
		tab[1332] = 248;
		tab[1333] = 92;
		tab[1334] = 7;
		tab[1335] = 263;
		tab[1336] = 107;
		tab[1337] = 5;
		tab[1338] = 213;
		tab[1339] = 57;
		tab[1340] = 3;
		tab[1341] = 192;
		tab[1342] = 36;
		tab[1343] = 3;
		tab[1344] = 204;
		tab[1345] = 48;
		tab[1346] = 5;
		tab[1347] = 197;
		tab[1348] = 41;
		tab[1349] = 4;
		tab[1350] = 212;
		tab[1351] = 56;
		tab[1352] = 8;
		tab[1353] = 196;
		tab[1354] = 40;
		tab[1355] = 2;
		tab[1356] = 208;
		tab[1357] = 52;
		tab[1358] = 4;
		tab[1359] = 218;
		tab[1360] = 62;
		tab[1361] = 4;
		tab[1362] = 262;
		tab[1363] = 106;
		tab[1364] = 1;
		tab[1365] = 177;
		tab[1366] = 21;
		tab[1367] = 3;
		tab[1368] = 221;
		tab[1369] = 65;
		tab[1370] = 3;
		tab[1371] = 226;
		tab[1372] = 70;
		tab[1373] = 3;
		tab[1374] = 242;
		tab[1375] = 86;
		tab[1376] = 3;
		tab[1377] = 248;
		tab[1378] = 92;
		tab[1379] = 6;
		tab[1380] = 263;
		tab[1381] = 107;
		tab[1382] = 4;
		tab[1383] = 222;
		tab[1384] = 66;
		tab[1385] = 2;
		tab[1386] = 220;
		tab[1387] = 64;
		tab[1388] = 6;
		tab[1389] = 220;
		tab[1390] = 64;
		tab[1391] = 5;
		tab[1392] = 188;
		tab[1393] = 32;
		tab[1394] = 2;
		tab[1395] = 166;
		tab[1396] = 10;
		tab[1397] = 4;
		tab[1398] = 170;
		tab[1399] = 14;
		tab[1400] = 1;
		tab[1401] = -1;
		tab[1402] = 15;
		tab[1403] = 1;
		tab[1404] = -1;
		tab[1405] = 15;
		tab[1406] = 2;
		tab[1407] = -1;
		tab[1408] = 9;
		tab[1410] = 172;
		tab[1411] = 16;
		tab[1412] = 5;
		tab[1413] = 164;
		tab[1414] = 8;
		tab[1415] = 2;
		tab[1416] = -1;
		tab[1417] = 9;
		tab[1418] = 3;
		tab[1419] = 172;
		tab[1420] = 16;
		tab[1421] = 3;
		tab[1422] = 172;
		tab[1423] = 16;
		tab[1424] = 4;
		tab[1425] = 166;
		tab[1426] = 10;
		tab[1427] = 3;
		tab[1428] = 167;
		tab[1429] = 11;
		tab[1430] = 1;
		tab[1431] = -1;
		tab[1432] = 12;
		tab[1433] = 1;
		tab[1434] = -1;
		tab[1435] = 12;
		tab[1436] = 2;
		tab[1437] = 169;
		tab[1438] = 13;
		tab[1439] = 3;
		tab[1440] = 166;
		tab[1441] = 10;
		tab[1442] = 2;
		tab[1443] = 250;
		tab[1444] = 94;
		tab[1445] = 5;
		tab[1446] = 249;
		tab[1447] = 93;
		tab[1448] = 2;
		tab[1449] = 249;
		tab[1450] = 93;
		tab[1451] = 1;
		
		parseTable = tab;
	}
}

/*
 * Builds, once per class load, the fixed data a table-driven parser runs on, and hands it to the
 * LalrParser base class through two constructors. A static initializer fills five private static
 * arrays in a set order: node objects indexed by slot number (T_ classes named for Java tokens,
 * NT_ classes named for Java constructs), raw rows of keyed short pairs, an expanded row array
 * that reuses those raw rows by reference, a second set of keyed rows, and one flat packed array.
 * The raw rows reach the base class only through the expanded array, so they must be complete
 * before it is built. Every parser built here receives the same array objects, and only the lexer
 * class and message reporter vary per instance.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.LalrParser;
import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.javapg.runtime.messaging.MessageReporter;
import com.landavex.javapg.runtime.tree.Node;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_AnnoElementRest;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Annotation;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_AnnotationBody;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_AnnotationDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_AnnotationElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Annotations;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Arguments;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ArrayInitializer;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Assert;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_BasicType;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Binary;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Block;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_BlockStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_BracketsOpt;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_BreakStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_CaseExpressionList;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Catch;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_CatchType;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ClassBody;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ClassBodyDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ClassDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ClassOrInterface;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_CompilationUnit;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ComplexType;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Cond;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ConstantDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ConstantDecls;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ContinueStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Dimension;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Dimensions;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_DoStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ElementValue;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ElementValuePair;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ElementValuePairs;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_EmptyStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_EnumBody;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_EnumConstant;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_EnumConstants;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_EnumDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ExplicitGenInv;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ExplicitGenSuff;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Expression;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ForControl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ForEnhancedRest;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ForInit;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ForStandardRest;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ForStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ForUpdate;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_FormalParameter;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_FormalParameters;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_FormalTypeArg;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_FormalTypeArgs;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Handler;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_IModifier;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_IModifiers;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ITypeDeclaration;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_IfStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Import;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Imports;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_InstanceOf;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_InstanceOfType;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_InterfaceBody;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_InterfaceBodyDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_InterfaceDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_LabeledStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_LambdaBody;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_LambdaExpression;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Literal;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_LocalVarDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_MemberDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Modifier;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Modifiers;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_NakedComplexType;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_NakedType;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_NakedTypeName;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_NakedTypeNameElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_NakedUserTypeName;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Name;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_NameList;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_PackageSpec;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ParExpression;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Primary;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_RecordDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ReturnStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Selector;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Statement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_SuperSuffix;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Switch;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_SwitchArrowLabel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_SwitchGroup;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_SwitchLabel;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_SynchronizedBlock;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Term;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ThrowList;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_ThrowStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_TopLevelTypeDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_TryBlock;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_Type;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_TypeArgType;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_TypeArgument;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_TypeArguments;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_TypeDeclaration;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_TypeName;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_TypeNameElement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_UserTypeName;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_VariableDecl;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_VariableDecls;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_VariableInitializer;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_WhileStatement;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_ABSTRACT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_AND;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_AND_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_ARROW;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_ASSERT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_ASSIGN;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_BOOLEAN;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_BYTE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_CASE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_CASE_ARROW;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_CAST_LPAREN;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_CAST_RPAREN;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_CHAR;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_CHARLIT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_CLASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_COLON;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_DECR;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_DEFAULT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_DIAMOND;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_DIV;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_DIV_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_DOUBLE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_DOUBLE_COLON;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_EMPTY_BRACKETS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_EMPTY_BRACKETS_FOLLOWED_BY_DOT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_ENUM;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_EQUALS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_FALSE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_FINAL;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_FLOAT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_FLOATLIT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_GE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_GT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_GT_TYPE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_IDENT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_INCR;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_INT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_INTLIT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_KWANNOTATION;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_KWINSTANCEOF;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LAMBDA_LPAREN;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LAMBDA_RPAREN;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LBRACKET;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LOG_AND;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LOG_OR;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LONG;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LSHIFT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LSHIFT_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_LT_TYPE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_MINUS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_MINUS_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_MOD;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_MOD_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_MULT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_MULT_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_NATIVE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_NE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_NEGATE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_NEW;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_NONSEALED;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_NOT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_NULL;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_OR;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_OR_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_PERMITS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_PLUS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_PLUS_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_PRIVATE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_PROTECTED;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_PUBLIC;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_QIDENT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_QMARK;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_RECORD;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_RSHIFT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_RSHIFT_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_SEALED;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_SHORT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_STATIC;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_STRICTFP;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_STRINGLIT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_SUPER;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_SYNCHRONIZED;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_THIS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_THROWS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_TRANSIENT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_TRUE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_URSHIFT;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_URSHIFT_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_VAR;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_VARARGS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_VARARGS_ANNOTATION;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_VOID;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_VOLATILE;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_XOR;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_XOR_ASS;
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.T_YIELD;

/**
 * Declares no instance fields and no methods beyond its two constructors. The parsing work is done
 * by inherited LalrParser code over the arrays below, so changing what this class accepts means
 * changing table contents, not Java logic here.
 */
public class JavaFileParseTables extends LalrParser
{
    /**
     * Looked up by slot number. Slots 0 to 97 hold T_ objects and slots 98 to 267 hold NT_
     * objects, with some slots left null. It is assigned in one step at the end of buildNodeTable,
     * so it is either still null or fully built.
     */
    private static Node[] nodes;
    /**
     * Holds 617 raw rows, written by initParseTable (rows 0 to 499) and fillParseTable (rows 500
     * to 616). This field is never passed to the base class itself. initExpandedTable copies
     * references to its rows into gotoTable, and gotoTable is what the constructors hand over.
     */
    private static short[][] actionTable;
    /**
     * Built from actionTable row references, so several positions can hold the very same short[]
     * object. Editing a row's contents through any position changes it at every other position
     * that shares it. From position 5 on, its positions no longer match actionTable indices.
     */
    private static short[][] gotoTable;
    /**
     * Receives the 179 keyed rows built in initTables. Each is its own array object, and none is
     * shared with actionTable or gotoTable.
     */
    private static short[][] ruleTable;
    /**
     * One flat array of 1077 shorts from initParseTable2, passed as a single object to the base
     * class. Unlike the row tables, it has no row structure in Java, only positions.
     */
    private static short[] packedParseTable;

    /**
     * Runs once, when the JVM initializes the class, and so before either constructor can pass the
     * fields to super. If any call here throws, class initialization fails, no instance can ever
     * be built, and later uses of the class get NoClassDefFoundError.
     */
    static
    {
        // Touches only nodes, so its place in this sequence does not matter to the other steps.
        buildNodeTable();
        // Allocates the 617-slot outer actionTable array and fills rows 0 to 499. It must come
        // before fillParseTable, which writes into the array created here and would throw a
        // NullPointerException on a null actionTable.
        initParseTable();
        // Fills rows 500 to 616 of the array that already exists. If this call moved after
        // initExpandedTable, every reference the expanded table takes to those rows would be
        // captured as null.
        fillParseTable();
        // Reads actionTable[0] through actionTable[616] at this moment and stores the references
        // it finds. Putting a new array into an actionTable slot later would not reach gotoTable,
        // but changing the contents of an existing row would, because both refer to the same
        // object.
        initExpandedTable();
        // Builds ruleTable from literals alone, so nothing earlier in the sequence feeds it.
        initTables();
        // Builds packedParseTable from literals alone. It sits last but depends on none of the
        // earlier steps.
        initParseTable2();
    }


    /**
     * Fills a local array and publishes it with a single assignment at the end, so the static
     * field never points at a partly filled table.
     */
    private static void buildNodeTable()
    {
        // The length must stay at least one more than the highest slot assigned below, which is
        // 267. Adding a node at 268 means raising this to 269.
        // Java starts every entry as null, which is what marks a slot without a node. Nothing
        // below writes null explicitly.
        Node[] table = new Node[268];
        // Putting a node at a different index would make a lookup by slot number return the
        // wrong node type without any error. Slots 0 through 98 are all filled, which is 99
        // entries with no gaps.
        table[0]  = new T_IDENT();
        // Slots 0 through 97 hold only T_ classes, and the NT_ classes begin at slot 98. The split
        // between the two families is a fixed boundary in the slot numbering.
        table[1]  = new T_KWANNOTATION();
        table[2]  = new T_CHARLIT();
        table[3]  = new T_STRINGLIT();
        table[4]  = new T_INTLIT();
        table[5]  = new T_FLOATLIT();
        table[6]  = new T_EMPTY_BRACKETS_FOLLOWED_BY_DOT();
        // T_EMPTY_BRACKETS_FOLLOWED_BY_DOT at 6 and T_EMPTY_BRACKETS at 7 are separate classes in
        // separate slots. Swapping these two lines would swap which class a lookup of 6 or 7
        // returns.
        table[7]  = new T_EMPTY_BRACKETS();
        table[8]  = new T_QIDENT();
        table[9]  = new T_ABSTRACT();
        table[10] = new T_BOOLEAN();
        table[11] = new T_BYTE();
        table[12] = new T_CASE();
        table[13] = new T_CHAR();
        table[14] = new T_DEFAULT();
        table[15] = new T_DOUBLE();
        table[16] = new T_FALSE();
        table[17] = new T_FINAL();
        table[18] = new T_FLOAT();
        table[19] = new T_KWINSTANCEOF();
        table[20] = new T_INT();
        table[21] = new T_LONG();
        table[22] = new T_NATIVE();
        table[23] = new T_NEW();
        table[24] = new T_NULL();
        table[25] = new T_PRIVATE();
        table[26] = new T_PROTECTED();
        table[27] = new T_PUBLIC();
        table[28] = new T_SHORT();
        table[29] = new T_STATIC();
        table[30] = new T_STRICTFP();
        table[31] = new T_SUPER();
        table[32] = new T_SYNCHRONIZED();
        table[33] = new T_THIS();
        table[34] = new T_THROWS();
        table[35] = new T_TRANSIENT();
        table[36] = new T_TRUE();
        table[37] = new T_VOID();
        table[38] = new T_VOLATILE();
        table[39] = new T_CLASS();
        table[40] = new T_ASSERT();
        table[41] = new T_ENUM();
        table[42] = new T_SEALED();
        table[43] = new T_RECORD();
        table[44] = new T_PERMITS();
        table[45] = new T_YIELD();
        table[46] = new T_LBRACKET();
        table[47] = new T_ASSIGN();
        // T_GT sits at 48 and T_LT at 49. The typed variants further down run in the opposite
        // order, T_LT_TYPE at 88 then T_GT_TYPE at 89, so copying one pair's order onto the other
        // misplaces both.
        table[48] = new T_GT();
        table[49] = new T_LT();
        table[50] = new T_NOT();
        table[51] = new T_NEGATE();
        table[52] = new T_QMARK();
        table[53] = new T_COLON();
        table[54] = new T_EQUALS();
        table[55] = new T_LE();
        table[56] = new T_GE();
        table[57] = new T_NE();
        table[58] = new T_LOG_AND();
        table[59] = new T_LOG_OR();
        table[60] = new T_INCR();
        table[61] = new T_DECR();
        table[62] = new T_PLUS();
        table[63] = new T_MINUS();
        table[64] = new T_MULT();
        table[65] = new T_DIV();
        table[66] = new T_AND();
        table[67] = new T_OR();
        table[68] = new T_XOR();
        table[69] = new T_MOD();
        table[70] = new T_LSHIFT();
        table[71] = new T_RSHIFT();
        table[72] = new T_URSHIFT();
        table[73] = new T_PLUS_ASS();
        table[74] = new T_MINUS_ASS();
        table[75] = new T_MULT_ASS();
        table[76] = new T_DIV_ASS();
        table[77] = new T_AND_ASS();
        table[78] = new T_OR_ASS();
        table[79] = new T_XOR_ASS();
        table[80] = new T_MOD_ASS();
        table[81] = new T_LSHIFT_ASS();
        table[82] = new T_RSHIFT_ASS();
        table[83] = new T_URSHIFT_ASS();
        table[84] = new T_DIAMOND();
        table[85] = new T_VARARGS();
        table[86] = new T_ARROW();
        table[87] = new T_DOUBLE_COLON();
        table[88] = new T_LT_TYPE();
        table[89] = new T_GT_TYPE();
        // Slots 90 to 93 hold two parenthesis pairs, the lambda pair and then the cast pair. In
        // each pair the left form is on the even slot and the right form on the odd one.
        table[90] = new T_LAMBDA_LPAREN();
        table[91] = new T_LAMBDA_RPAREN();
        table[92] = new T_CAST_LPAREN();
        table[93] = new T_CAST_RPAREN();
        table[94] = new T_VAR();
        table[95] = new T_CASE_ARROW();
        table[96] = new T_NONSEALED();
        table[97] = new T_VARARGS_ANNOTATION();
        // First NT_ slot, and the last entry of the gap-free run that begins at slot 0.
        table[98] = new NT_CompilationUnit();
        // Slot 99 is skipped, so nodes[99] stays null.
        // Single-slot gaps like this one repeat below at 102, 106, 112, 116, 119, 121, 123, 129,
        // 132, 135, 145, 147, 149, 151, 154, 158, 160, 170, 173, 180, 182, 202, 211, 215, 224, 226
        // and 229. Two-slot gaps follow at 125 to 126, 162 to 163 and 221 to 222.
        table[100] = new NT_PackageSpec();
        table[101] = new NT_Imports();
        table[103] = new NT_Import();
        table[104] = new NT_Name();
        table[105] = new NT_NameList();
        table[107] = new NT_TopLevelTypeDecl();
        table[108] = new NT_TypeDeclaration();
        table[109] = new NT_ITypeDeclaration();
        table[110] = new NT_ClassOrInterface();
        table[111] = new NT_Modifiers();
        table[113] = new NT_Modifier();
        table[114] = new NT_IModifier();
        table[115] = new NT_IModifiers();
        table[117] = new NT_EnumDecl();
        table[118] = new NT_EnumBody();
        table[120] = new NT_EnumConstants();
        table[122] = new NT_EnumConstant();
        table[124] = new NT_Annotation();
        table[127] = new NT_Annotations();
        table[128] = new NT_ElementValuePairs();
        table[130] = new NT_ElementValuePair();
        table[131] = new NT_ElementValue();
        table[133] = new NT_AnnotationDecl();
        table[134] = new NT_AnnotationBody();
        table[136] = new NT_AnnotationElement();
        table[137] = new NT_AnnoElementRest();
        table[138] = new NT_ClassDecl();
        table[139] = new NT_RecordDecl();
        table[140] = new NT_InterfaceDecl();
        table[141] = new NT_ClassBody();
        table[142] = new NT_ClassBodyDecl();
        table[143] = new NT_MemberDecl();
        table[144] = new NT_FormalTypeArgs();
        table[146] = new NT_FormalTypeArg();
        table[148] = new NT_Block();
        table[150] = new NT_InterfaceBody();
        table[152] = new NT_InterfaceBodyDecl();
        table[153] = new NT_ConstantDecls();
        table[155] = new NT_ConstantDecl();
        table[156] = new NT_VariableInitializer();
        table[157] = new NT_ArrayInitializer();
        table[159] = new NT_FormalParameters();
        table[161] = new NT_FormalParameter();
        table[164] = new NT_ThrowList();
        table[165] = new NT_BracketsOpt();
        table[166] = new NT_Type();
        // Slot 167, between NT_Type at 166 and this slot, is also left null.
        table[168] = new NT_TypeName();
        table[169] = new NT_NakedType();
        table[171] = new NT_NakedTypeName();
        table[172] = new NT_UserTypeName();
        table[174] = new NT_NakedUserTypeName();
        table[175] = new NT_ComplexType();
        table[176] = new NT_NakedComplexType();
        table[177] = new NT_TypeNameElement();
        table[178] = new NT_NakedTypeNameElement();
        table[179] = new NT_TypeArguments();
        table[181] = new NT_TypeArgument();
        table[183] = new NT_TypeArgType();
        table[184] = new NT_BasicType();
        table[185] = new NT_BlockStatement();
        table[186] = new NT_ParExpression();
        table[187] = new NT_Statement();
        table[188] = new NT_Assert();
        table[189] = new NT_TryBlock();
        // Slots 190 to 193 are left null, a four-slot gap between NT_TryBlock at 189 and this
        // slot.
        table[194] = new NT_ContinueStatement();
        table[195] = new NT_BreakStatement();
        table[196] = new NT_LabeledStatement();
        table[197] = new NT_ThrowStatement();
        table[198] = new NT_ReturnStatement();
        table[199] = new NT_SynchronizedBlock();
        table[200] = new NT_DoStatement();
        table[201] = new NT_Switch();
        table[203] = new NT_WhileStatement();
        table[204] = new NT_IfStatement();
        table[205] = new NT_EmptyStatement();
        table[206] = new NT_ForStatement();
        table[207] = new NT_ForControl();
        table[208] = new NT_ForStandardRest();
        table[209] = new NT_ForEnhancedRest();
        table[210] = new NT_ForInit();
        table[212] = new NT_ForUpdate();
        table[213] = new NT_LocalVarDecl();
        table[214] = new NT_VariableDecls();
        table[216] = new NT_VariableDecl();
        table[217] = new NT_SwitchGroup();
        table[218] = new NT_SwitchLabel();
        table[219] = new NT_SwitchArrowLabel();
        table[220] = new NT_CaseExpressionList();
        table[223] = new NT_Handler();
        table[225] = new NT_Catch();
        table[227] = new NT_CatchType();
        table[228] = new NT_Expression();
        table[230] = new NT_Cond();
        table[231] = new NT_Binary();
        // Slots 232 to 239, eight in a row after NT_Binary at 231, hold no node and stay null.
        table[240] = new NT_InstanceOf();
        table[241] = new NT_InstanceOfType();
        // Slots 242 to 248 stay null between NT_InstanceOfType at 241 and NT_Term here.
        table[249] = new NT_Term();
        // Slots 250 to 253 stay null between NT_Term and NT_Selector.
        table[254] = new NT_Selector();
        table[255] = new NT_ExplicitGenInv();
        table[256] = new NT_ExplicitGenSuff();
        table[257] = new NT_Primary();
        table[258] = new NT_LambdaExpression();
        // Slots 259 to 261 stay null between NT_LambdaExpression at 258 and NT_LambdaBody here.
        table[262] = new NT_LambdaBody();
        table[263] = new NT_Dimension();
        table[264] = new NT_Dimensions();
        table[265] = new NT_SuperSuffix();
        table[266] = new NT_Arguments();
        // NT_Literal ends a gap-free run of filled slots from 262 to 267.
        table[267] = new NT_Literal();

        // The only write to the static field. Until this line runs, nodes is still null.
        nodes = table;
    }

    // Each row holds pairs of terminal symbol and action; -1 is followed by the row's default action.
    private static void initParseTable()
    {
        // Sizes the outer array for all 617 rows at once, even though only rows 0 to 499 are set
        // in this method; rows 500 to 616 stay null until fillParseTable runs. By the pairing
        // described above, row 10, {2, 16396, -1, 0}, gives 16396 for key 2 and its default 0 for
        // any other key.
        actionTable = new short[617][];
        // Keys here run in ascending order, 3, 11, 19 and so on up to 120, as they do in the other
        // long rows below. The default, -32768, is the smallest value a short can hold.
        actionTable[0] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 41, 16395, 43, 17024, 44, 16506, 45, 17070, 98,
                    16507, 110, 17389, 111, 16921, 112, 17410, 118, 17002, 120, 17401, -1, -32768 };//state=0
        // Lists only key 0, paired with -16384. Any other key falls to the default 0.
        actionTable[1] =
            new short[]
                {
                    0, -16384, -1, 0 };
        // Same pairs and default as row 0, except that key 112 is absent.
        actionTable[2] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 41, 16395, 43, 17024, 44, 16506, 45, 17070, 98,
                    16507, 110, 17389, 111, 16921, 118, 17002, 120, 17401, -1, -32768 };
        // Row 0's pairs without keys 110, 112 and 120, with the same -32768 default.
        actionTable[3] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 41, 16395, 43, 17024, 44, 16506, 45, 17070, 98,
                    16507, 111, 16921, 118, 17002, -1, -32768 };
        // A row with no pairs: the leading -1 sends every key straight to -32766. Rows 5, 7, 9 and
        // 17 have the same shape, with defaults -32765, -32763, -32762 and -32761.
        actionTable[4] =
            new short[]
                {
                    -1, -32766 };
        actionTable[5] =
            new short[]
                {
                    -1, -32765 };
        // Row 0 maps key 120 to 17401, while this row maps it to 16392. The same key can carry
        // different values from row to row, so each pair has to be read within its own row.
        actionTable[6] =
            new short[]
                {
                    120, 16392, -1, -32764 };
        actionTable[7] =
            new short[]
                {
                    -1, -32763 };
        // These five pairs (41→16395, 43→17024, 45→17070, 111→16921, 118→17002) also appear with
        // the same values in rows 0, 2, 3, 18 and 25. Changing one of them in a single row leaves
        // those rows disagreeing on that key.
        actionTable[8] =
            new short[]
                {
                    41, 16395, 43, 17024, 45, 17070, 111, 16921, 118, 17002, -1, 0 };
        actionTable[9] =
            new short[]
                {
                    -1, -32762 };
        actionTable[10] =
            new short[]
                {
                    2, 16396, -1, 0 };
        // Rows 11, 12, 14, 15 and 16 form a narrowing series, each dropping one key from the row
        // before: first 90, then 105, then 109, then 46. All of them keep 123→16405 and default 0,
        // while the value paired with 46 changes from row to row.
        actionTable[11] =
            new short[]
                {
                    46, 17373, 90, 16980, 105, 17355, 109, 17367, 123, 16405, -1, 0 };
        actionTable[12] =
            new short[]
                {
                    46, 17351, 105, 16398, 109, 17345, 123, 16405, -1, 0 };
        // Holds 2→16652, 3→16509 and 10→16643. initExpandedTable places this same object at
        // several positions, for example at indices 14, 16 and 18, so an edit here shows at all of
        // them.
        actionTable[13] =
            new short[]
                {
                    2, 16652, 3, 16509, 10, 16643, -1, 0 };
        actionTable[14] =
            new short[]
                {
                    46, 17341, 109, 16400, 123, 16405, -1, 0 };
        actionTable[15] =
            new short[]
                {
                    46, 16402, 123, 16405, -1, 0 };
        actionTable[16] =
            new short[]
                {
                    123, 16405, -1, 0 };
        actionTable[17] =
            new short[]
                {
                    -1, -32761 };
        // Key 3 maps to 16509 here, as it does in rows 0, 2, 3, 13 and 25 and in many later rows.
        // The pair recurs unchanged across the table.
        actionTable[18] =
            new short[]
                {
                    2, 17109, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16411, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 41, 16395,
                    43, 17024, 44, 16506, 45, 17070, 90, 16980, 98, 16507, 111, 16921, 118, 17002, 120,
                    16410, 123, 16413, -1, -32760 };
        // A single key, 124, with default 0. Rows 26, 44, 58 and 88 have the same shape with the
        // values 16415, 16437, 16455 and 16523.
        actionTable[19] =
            new short[]
                {
                    124, 16407, -1, 0 };
        actionTable[20] =
            new short[]
                {
                    -1, -32759 };
        actionTable[21] =
            new short[]
                {
                    -1, -32758 };
        actionTable[22] =
            new short[]
                {
                    -1, -32757 };
        // The default -32756 is shared with row 76, which has no pairs, and with rows 568 and 616
        // further on.
        actionTable[23] =
            new short[]
                {
                    123, 16413, -1, -32756 };
        actionTable[24] =
            new short[]
                {
                    -1, -32755 };
        // The largest row in this method. Row 569 in fillParseTable repeats every pair of it
        // unchanged and differs only in the default: 0 there against -32754 here.
        actionTable[25] =
            new short[]
                {
                    2, 17217, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 11, 16499, 12,
                    16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 19, 16500, 20, 16633, 22, 16631, 23,
                    16632, 24, 16501, 25, 16793, 26, 16811, 27, 16497, 28, 16496, 29, 16495, 30, 16629, 31,
                    16498, 32, 16505, 33, 16779, 34, 17299, 35, 16775, 37, 16503, 38, 16809, 39, 16755, 40,
                    16504, 41, 16395, 42, 17273, 43, 17024, 44, 16506, 45, 17070, 47, 17211, 52, 16731, 53,
                    16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94,
                    16701, 96, 16469, 98, 16507, 100, 17220, 102, 17224, 103, 17196, 107, 17188, 108, 17183,
                    111, 16921, 113, 17207, 114, 16451, 115, 17214, 116, 17228, 117, 17193, 118, 17002, 120,
                    17279, 121, 16782, 123, 16413, -1, -32754 };
        actionTable[26] =
            new short[]
                {
                    124, 16415, -1, 0 };
        actionTable[27] =
            new short[]
                {
                    -1, -32753 };
        actionTable[28] =
            new short[]
                {
                    -1, -32752 };
        // Row 343 lists the same pairs, except that 96→16469 here becomes 90→16980 there. Row 392
        // has neither of the two.
        actionTable[29] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 41, 16395, 43, 17024, 45, 17070, 96, 16469, 111, 16921,
                    118, 17002, -1, 0 };
        // Holds only key 120 with default 0. Rows 62, 70, 361 and 401 have the same shape, each
        // with a different value: 16461, 16477, 16963 and 17021.
        actionTable[30] =
            new short[]
                {
                    120, 16420, -1, 0 };
        actionTable[31] =
            new short[]
                {
                    -1, -32751 };
        // Holds only 2→16428. Row 66 adds 89→16466 to that pair, and row 248 keeps only the 89
        // pair.
        actionTable[32] =
            new short[]
                {
                    2, 16428, -1, 0 };
        actionTable[33] =
            new short[]
                {
                    -1, -32750 };
        // One key-126 pair with a non-zero default. Rows 43, 87, 120, 152, 222 and 323 are built
        // the same way, with defaults -32742, -32715, -32686, -32667, -32619 and -32573.
        actionTable[34] =
            new short[]
                {
                    126, 16425, -1, -32749 };
        actionTable[35] =
            new short[]
                {
                    -1, -32748 };
        actionTable[36] =
            new short[]
                {
                    -1, -32747 };
        // Row 345 adds 121→16954 to this same 9→16953 pair and -32746 default, and row 395 adds
        // 121→17014 instead.
        actionTable[37] =
            new short[]
                {
                    9, 16953, -1, -32746 };
        actionTable[38] =
            new short[]
                {
                    49, 16430, -1, -32745 };
        // Shares its long run of pairs, from 2→16766 through 121→16782, with rows 42, 49, 221 and
        // 245. Row 49 has the run alone. This row adds 123→16434. Row 245 adds 123→16413 instead.
        // Row 42 adds 123→16434 and 124→17338. Row 221 adds 122→16872.
        actionTable[39] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, 123, 16434, -1, 0 };
        actionTable[40] =
            new short[]
                {
                    -1, -32744 };
        actionTable[41] =
            new short[]
                {
                    -1, -32743 };
        actionTable[42] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, 123, 16434, 124, 17338, -1, 0 };
        actionTable[43] =
            new short[]
                {
                    126, 16438, -1, -32742 };
        actionTable[44] =
            new short[]
                {
                    124, 16437, -1, 0 };
        actionTable[45] =
            new short[]
                {
                    -1, -32741 };
        actionTable[46] =
            new short[]
                {
                    -1, -32740 };
        // Keys 75 to 85 each have a pair here, next to key 49. Any other key falls to -32739, the
        // same value that row 51 holds as its only content.
        actionTable[47] =
            new short[]
                {
                    49, 16443, 75, 17316, 76, 17318, 77, 17320, 78, 17322, 79, 17326, 80, 17328, 81, 17330,
                    82, 17324, 83, 17332, 84, 17334, 85, 17336, -1, -32739 };
        actionTable[48] =
            new short[]
                {
                    -1, -32738 };
        // The bare form of the shared run described at row 39, with default 0. Row 94 is this row
        // without key 114.
        actionTable[49] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, -1, 0 };
        actionTable[50] =
            new short[]
                {
                    -1, -32737 };
        actionTable[51] =
            new short[]
                {
                    -1, -32739 };
        // Rows 52 and 53 each list one key, 54 and 55, paired with 16447 and 16449. Only row 52
        // has a non-zero default.
        actionTable[52] =
            new short[]
                {
                    54, 16447, -1, -32736 };
        actionTable[53] =
            new short[]
                {
                    55, 16449, -1, 0 };
        actionTable[54] =
            new short[]
                {
                    -1, -32735 };
        actionTable[55] =
            new short[]
                {
                    121, 17201, -1, 0 };
        actionTable[56] =
            new short[]
                {
                    123, 16453, -1, 0 };
        // Keys 14 and 16 map to 17302 and 17313. Row 397 also lists key 16, but pairs it with
        // 17016.
        actionTable[57] =
            new short[]
                {
                    14, 17302, 16, 17313, -1, -32734 };
        actionTable[58] =
            new short[]
                {
                    124, 16455, -1, 0 };
        actionTable[59] =
            new short[]
                {
                    -1, -32733 };
        actionTable[60] =
            new short[]
                {
                    -1, -32732 };
        actionTable[61] =
            new short[]
                {
                    -1, -32731 };
        actionTable[62] =
            new short[]
                {
                    120, 16461, -1, 0 };
        actionTable[63] =
            new short[]
                {
                    -1, -32730 };
        actionTable[64] =
            new short[]
                {
                    -1, -32729 };
        actionTable[65] =
            new short[]
                {
                    -1, -32728 };
        actionTable[66] =
            new short[]
                {
                    2, 16428, 89, 16466, -1, 0 };
        actionTable[67] =
            new short[]
                {
                    2, 16467, 25, 16468, -1, 0 };
        actionTable[68] =
            new short[]
                {
                    -1, -32727 };
        actionTable[69] =
            new short[]
                {
                    -1, -32726 };
        actionTable[70] =
            new short[]
                {
                    120, 16477, -1, 0 };
        actionTable[71] =
            new short[]
                {
                    -1, -32725 };
        actionTable[72] =
            new short[]
                {
                    -1, -32724 };
        // Key 120 appears twice here, first with -32724 and then with -32739. -32724 is also this
        // row's default, and -32739 is the default of rows 47 and 51.
        actionTable[73] =
            new short[]
                {
                    120, -32724, 120, -32739, -1, -32724 };
        // Row 3 without keys 41, 43, 45, 111 and 118, and with -32723 in place of -32768 as the
        // default.
        actionTable[74] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 44, 16506, 98, 16507, -1, -32723 };
        actionTable[75] =
            new short[]
                {
                    -1, -32722 };
        actionTable[76] =
            new short[]
                {
                    -1, -32756 };
        // Row 79 keeps only the 121→16513 pair from this row and has a default one higher, -32720.
        actionTable[77] =
            new short[]
                {
                    119, 16510, 121, 16513, -1, -32721 };
        actionTable[78] =
            new short[]
                {
                    2, 16875, 10, 16876, -1, 0 };
        actionTable[79] =
            new short[]
                {
                    121, 16513, -1, -32720 };
        actionTable[80] =
            new short[]
                {
                    -1, -32719 };
        // Row 90's pairs with key 2 mapped to 16918 instead of 16766, plus 122→16919. Row 86 is
        // row 90 plus 124→16909.
        actionTable[81] =
            new short[]
                {
                    2, 16918, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13,
                    16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26,
                    16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                    16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 121,
                    16782, 122, 16919, 123, 16520, -1, 0 };
        actionTable[82] =
            new short[]
                {
                    122, 16515, -1, 0 };
        actionTable[83] =
            new short[]
                {
                    -1, -32718 };
        actionTable[84] =
            new short[]
                {
                    -1, -32717 };
        actionTable[85] =
            new short[]
                {
                    -1, -32716 };
        actionTable[86] =
            new short[]
                {
                    2, 16766, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13,
                    16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26,
                    16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                    16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 121,
                    16782, 123, 16520, 124, 16909, -1, 0 };
        actionTable[87] =
            new short[]
                {
                    126, 16524, -1, -32715 };
        actionTable[88] =
            new short[]
                {
                    124, 16523, -1, 0 };
        actionTable[89] =
            new short[]
                {
                    -1, -32714 };
        actionTable[90] =
            new short[]
                {
                    2, 16766, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13,
                    16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26,
                    16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                    16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 121,
                    16782, 123, 16520, -1, 0 };
        actionTable[91] =
            new short[]
                {
                    -1, -32713 };
        // One of a run of short rows (92, 96, 99, 102, 105) that each pair a single key, here 61,
        // with a negative default. Rows 93, 95, 97, 98, 100, 101, 103, 104 and 106 around them
        // hold only a default.
        actionTable[92] =
            new short[]
                {
                    61, 16529, -1, -32712 };
        actionTable[93] =
            new short[]
                {
                    -1, -32711 };
        actionTable[94] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 121, 16782, -1,
                    0 };
        actionTable[95] =
            new short[]
                {
                    -1, -32710 };
        actionTable[96] =
            new short[]
                {
                    60, 16534, -1, -32709 };
        actionTable[97] =
            new short[]
                {
                    -1, -32708 };
        actionTable[98] =
            new short[]
                {
                    -1, -32707 };
        actionTable[99] =
            new short[]
                {
                    69, 16539, -1, -32706 };
        actionTable[100] =
            new short[]
                {
                    -1, -32705 };
        actionTable[101] =
            new short[]
                {
                    -1, -32704 };
        actionTable[102] =
            new short[]
                {
                    70, 16544, -1, -32703 };
        actionTable[103] =
            new short[]
                {
                    -1, -32702 };
        actionTable[104] =
            new short[]
                {
                    -1, -32701 };
        actionTable[105] =
            new short[]
                {
                    68, 16549, -1, -32700 };
        actionTable[106] =
            new short[]
                {
                    -1, -32699 };
        actionTable[107] =
            new short[]
                {
                    -1, -32698 };
        actionTable[108] =
            new short[]
                {
                    56, 16556, 59, 16907, -1, -32697 };
        actionTable[109] =
            new short[]
                {
                    -1, -32696 };
        actionTable[110] =
            new short[]
                {
                    -1, -32695 };
        actionTable[111] =
            new short[]
                {
                    -1, -32694 };
        // Four pairs, on keys 50, 51, 57 and 58, before the -32693 default.
        actionTable[112] =
            new short[]
                {
                    50, 16560, 51, 16903, 57, 16905, 58, 16901, -1, -32693 };
        actionTable[113] =
            new short[]
                {
                    -1, -32692 };
        actionTable[114] =
            new short[]
                {
                    -1, -32691 };
        actionTable[115] =
            new short[]
                {
                    21, 16563, -1, -32690 };
        // Row 124 with 19→16574 added between the 17 and 20 pairs.
        actionTable[116] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 19, 16574, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[117] =
            new short[]
                {
                    -1, -32689 };
        actionTable[118] =
            new short[]
                {
                    2, 16566, 121, 16567, -1, -32688 };
        actionTable[119] =
            new short[]
                {
                    -1, -32687 };
        actionTable[120] =
            new short[]
                {
                    126, 16571, -1, -32686 };
        actionTable[121] =
            new short[]
                {
                    122, 16570, -1, 0 };
        actionTable[122] =
            new short[]
                {
                    -1, -32685 };
        actionTable[123] =
            new short[]
                {
                    -1, -32684 };
        // The pairs for keys 12, 13, 15, 17, 20, 22, 23, 30 and 39 (12→16635 through 39→16636)
        // recur as a block with these same values in rows 29, 116, 151, 159, 166 and 181.
        actionTable[124] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[125] =
            new short[]
                {
                    2, 16576, -1, 0 };
        actionTable[126] =
            new short[]
                {
                    -1, -32683 };
        // Four pairs on keys 3, 9, 87 and 99 with default -32682. Key 3 keeps its usual 16509.
        actionTable[127] =
            new short[]
                {
                    3, 16509, 9, 16588, 87, 16593, 99, 16591, -1, -32682 };
        actionTable[128] =
            new short[]
                {
                    9, 16579, -1, 0 };
        actionTable[129] =
            new short[]
                {
                    3, 16509, -1, -32681 };
        // Row 137 has these same two pairs with default -32675. Rows 138 and 140 hold only the
        // defaults -32680 and -32675.
        actionTable[130] =
            new short[]
                {
                    87, 16584, 99, 16582, -1, -32680 };
        actionTable[131] =
            new short[]
                {
                    -1, -32679 };
        actionTable[132] =
            new short[]
                {
                    87, 16583, -1, 0 };
        actionTable[133] =
            new short[]
                {
                    -1, -32678 };
        actionTable[134] =
            new short[]
                {
                    -1, -32677 };
        actionTable[135] =
            new short[]
                {
                    9, 16586, -1, 0 };
        actionTable[136] =
            new short[]
                {
                    -1, -32676 };
        actionTable[137] =
            new short[]
                {
                    87, 16584, 99, 16582, -1, -32675 };
        actionTable[138] =
            new short[]
                {
                    -1, -32680 };
        actionTable[139] =
            new short[]
                {
                    87, 16592, -1, 0 };
        actionTable[140] =
            new short[]
                {
                    -1, -32675 };
        actionTable[141] =
            new short[]
                {
                    -1, -32674 };
        actionTable[142] =
            new short[]
                {
                    -1, -32673 };
        actionTable[143] =
            new short[]
                {
                    -1, -32672 };
        // The default -32672 is also the value that rows 243 and 249 give to keys 2, 3, 9, 87, the
        // first 89 and 99.
        actionTable[144] =
            new short[]
                {
                    86, 16639, 90, 16606, 127, 16598, -1, -32672 };
        // Same three keys as row 13, but keys 2 and 10 map to 16604 and 16647 here instead of
        // 16652 and 16643.
        actionTable[145] =
            new short[]
                {
                    2, 16604, 3, 16509, 10, 16647, -1, 0 };
        actionTable[146] =
            new short[]
                {
                    119, 16601, -1, -32671 };
        actionTable[147] =
            new short[]
                {
                    -1, -32670 };
        actionTable[148] =
            new short[]
                {
                    -1, -32669 };
        // Holds only 86→16639 and 90→16606. That same two-pair combination appears in rows 144,
        // 169, 173, 178, 192, 210, 214 and others further on.
        actionTable[149] =
            new short[]
                {
                    86, 16639, 90, 16606, -1, 0 };
        actionTable[150] =
            new short[]
                {
                    -1, -32668 };
        // Row 159 plus 54→16614.
        actionTable[151] =
            new short[]
                {
                    2, 16652, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, 54, 16614, -1, 0 };
        actionTable[152] =
            new short[]
                {
                    126, 16610, -1, -32667 };
        actionTable[153] =
            new short[]
                {
                    91, 16609, -1, 0 };
        actionTable[154] =
            new short[]
                {
                    -1, -32666 };
        actionTable[155] =
            new short[]
                {
                    -1, -32665 };
        actionTable[156] =
            new short[]
                {
                    -1, -32664 };
        // Row 182 repeats these two pairs with default -32663, the value row 158 holds alone. Row
        // 156 holds this row's -32664 alone.
        actionTable[157] =
            new short[]
                {
                    33, 16659, 105, 16616, -1, -32664 };
        actionTable[158] =
            new short[]
                {
                    -1, -32663 };
        actionTable[159] =
            new short[]
                {
                    2, 16652, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[160] =
            new short[]
                {
                    -1, -32662 };
        actionTable[161] =
            new short[]
                {
                    3, 16509, 9, 16622, -1, -32661 };
        actionTable[162] =
            new short[]
                {
                    9, 16620, -1, 0 };
        actionTable[163] =
            new short[]
                {
                    -1, -32660 };
        actionTable[164] =
            new short[]
                {
                    -1, -32659 };
        actionTable[165] =
            new short[]
                {
                    -1, -32658 };
        // Differs from row 124 only on keys 2 and 10, which map to 16637 and 16640 here against
        // 16675 and 16597 there. Row 175 keeps just those two pairs, and row 181 adds 54→16662.
        actionTable[166] =
            new short[]
                {
                    2, 16637, 10, 16640, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[167] =
            new short[]
                {
                    -1, -32657 };
        actionTable[168] =
            new short[]
                {
                    -1, -32656 };
        actionTable[169] =
            new short[]
                {
                    86, 16639, 90, 16606, -1, -32668 };
        actionTable[170] =
            new short[]
                {
                    -1, -32655 };
        actionTable[171] =
            new short[]
                {
                    -1, -32654 };
        actionTable[172] =
            new short[]
                {
                    -1, -32653 };
        // Same keys as row 144, but 127 maps to 16644 and the default is -32653. Row 178 differs
        // from this row only in 127→16653.
        actionTable[173] =
            new short[]
                {
                    86, 16639, 90, 16606, 127, 16644, -1, -32653 };
        actionTable[174] =
            new short[]
                {
                    -1, -32652 };
        actionTable[175] =
            new short[]
                {
                    2, 16637, 10, 16640, -1, 0 };
        actionTable[176] =
            new short[]
                {
                    3, 16509, -1, -32651 };
        actionTable[177] =
            new short[]
                {
                    -1, -32650 };
        actionTable[178] =
            new short[]
                {
                    86, 16639, 90, 16606, 127, 16653, -1, -32653 };
        actionTable[179] =
            new short[]
                {
                    119, 16657, -1, -32649 };
        actionTable[180] =
            new short[]
                {
                    -1, -32648 };
        actionTable[181] =
            new short[]
                {
                    2, 16637, 10, 16640, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 54, 16662, -1, 0 };
        actionTable[182] =
            new short[]
                {
                    33, 16659, 105, 16616, -1, -32663 };
        actionTable[183] =
            new short[]
                {
                    -1, -32647 };
        actionTable[184] =
            new short[]
                {
                    9, 16665, -1, 0 };
        actionTable[185] =
            new short[]
                {
                    -1, -32646 };
        actionTable[186] =
            new short[]
                {
                    3, 16509, 9, 16669, -1, -32645 };
        actionTable[187] =
            new short[]
                {
                    9, 16668, -1, 0 };
        actionTable[188] =
            new short[]
                {
                    -1, -32644 };
        // Rows 189 and 190 both list key 9, with 16673 and 16672. Only row 189 also lists 3→16509.
        actionTable[189] =
            new short[]
                {
                    3, 16509, 9, 16673, -1, 0 };
        actionTable[190] =
            new short[]
                {
                    9, 16672, -1, 0 };
        actionTable[191] =
            new short[]
                {
                    -1, -32643 };
        actionTable[192] =
            new short[]
                {
                    86, 16639, 90, 16606, 127, 16676, -1, -32672 };
        actionTable[193] =
            new short[]
                {
                    119, 16681, -1, -32642 };
        actionTable[194] =
            new short[]
                {
                    -1, -32641 };
        // A short row of three consecutive keys, 72 to 74, with a negative default. Rows 199 (64,
        // 65), 203 (66, 67, 71) and 207 (68) have the same shape.
        actionTable[195] =
            new short[]
                {
                    72, 16687, 73, 16897, 74, 16899, -1, -32640 };
        actionTable[196] =
            new short[]
                {
                    -1, -32639 };
        actionTable[197] =
            new short[]
                {
                    -1, -32638 };
        actionTable[198] =
            new short[]
                {
                    -1, -32637 };
        actionTable[199] =
            new short[]
                {
                    64, 16693, 65, 16895, -1, -32636 };
        actionTable[200] =
            new short[]
                {
                    -1, -32635 };
        actionTable[201] =
            new short[]
                {
                    -1, -32634 };
        actionTable[202] =
            new short[]
                {
                    -1, -32633 };
        actionTable[203] =
            new short[]
                {
                    66, 16699, 67, 16891, 71, 16893, -1, -32632 };
        actionTable[204] =
            new short[]
                {
                    -1, -32631 };
        actionTable[205] =
            new short[]
                {
                    -1, -32630 };
        actionTable[206] =
            new short[]
                {
                    -1, -32629 };
        actionTable[207] =
            new short[]
                {
                    68, 16888, -1, -32628 };
        actionTable[208] =
            new short[]
                {
                    95, 16704, -1, 0 };
        actionTable[209] =
            new short[]
                {
                    -1, -32627 };
        // Close to row 49, but key 39 maps to 16636 here rather than 16755, and keys 52, 53, 62 to
        // 65, 94 and 114 are absent.
        actionTable[210] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16636, 86, 16639, 90, 16606, 92, 16812, 121,
                    16782, -1, 0 };
        actionTable[211] =
            new short[]
                {
                    8, 16744, 48, 16728, 89, 16747, 119, 16711, -1, -32626 };
        actionTable[212] =
            new short[]
                {
                    -1, -32625 };
        actionTable[213] =
            new short[]
                {
                    -1, -32624 };
        // Starts with 2→16875 and 10→16876, which make up the whole of row 78 and the start of row
        // 597.
        actionTable[214] =
            new short[]
                {
                    2, 16875, 10, 16876, 25, 16881, 33, 16879, 35, 16878, 41, 16877, 86, 16639, 90, 16606,
                    -1, 0 };
        actionTable[215] =
            new short[]
                {
                    -1, -32623 };
        // Row 255 is this row plus 35→16791.
        actionTable[216] =
            new short[]
                {
                    2, 16787, 10, 16789, 33, 16715, -1, 0 };
        actionTable[217] =
            new short[]
                {
                    -1, -32622 };
        actionTable[218] =
            new short[]
                {
                    121, 16718, -1, 0 };
        actionTable[219] =
            new short[]
                {
                    -1, -32621 };
        actionTable[220] =
            new short[]
                {
                    -1, -32620 };
        actionTable[221] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, 122, 16872, -1, 0 };
        actionTable[222] =
            new short[]
                {
                    126, 16722, -1, -32619 };
        actionTable[223] =
            new short[]
                {
                    122, 16721, -1, 0 };
        actionTable[224] =
            new short[]
                {
                    -1, -32618 };
        actionTable[225] =
            new short[]
                {
                    -1, -32617 };
        actionTable[226] =
            new short[]
                {
                    125, 16730, -1, 0 };
        actionTable[227] =
            new short[]
                {
                    -1, -32616 };
        actionTable[228] =
            new short[]
                {
                    -1, -32615 };
        // Default -32673 matches row 142, which holds that value alone.
        actionTable[229] =
            new short[]
                {
                    8, 16740, 119, 16752, -1, -32673 };
        actionTable[230] =
            new short[]
                {
                    119, 16741, -1, 0 };
        actionTable[231] =
            new short[]
                {
                    41, 16742, -1, 0 };
        actionTable[232] =
            new short[]
                {
                    119, 16745, -1, 0 };
        actionTable[233] =
            new short[]
                {
                    41, 16746, -1, 0 };
        actionTable[234] =
            new short[]
                {
                    2, 16748, 25, 16749, 86, 16639, 90, 16606, -1, 0 };
        actionTable[235] =
            new short[]
                {
                    2, 16751, -1, 0 };
        actionTable[236] =
            new short[]
                {
                    41, 16753, -1, 0 };
        actionTable[237] =
            new short[]
                {
                    -1, -32614 };
        actionTable[238] =
            new short[]
                {
                    119, 16756, -1, -32656 };
        actionTable[239] =
            new short[]
                {
                    41, 16757, -1, 0 };
        // Keys 62 and 63 map to the consecutive values 16764 and 16765, over default -32613.
        actionTable[240] =
            new short[]
                {
                    62, 16764, 63, 16765, -1, -32613 };
        actionTable[241] =
            new short[]
                {
                    -1, -32612 };
        actionTable[242] =
            new short[]
                {
                    -1, -32611 };
        // Keys 2, 3, 9, 87, 89 and 99 map to -32672, and key 89 is listed a second time with
        // -32610, which is also the default. Row 249 has the same layout without the 88 pair and
        // with 127 mapped to 16598 instead of 16676.
        actionTable[243] =
            new short[]
                {
                    2, -32672, 3, -32672, 9, -32672, 86, 16639, 87, -32672, 88, 16768, 89, -32672, 89, -32610,
                    90, 16606, 99, -32672, 121, 16718, 127, 16676, -1, -32610 };
        actionTable[244] =
            new short[]
                {
                    -1, -32609 };
        actionTable[245] =
            new short[]
                {
                    2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706, 63,
                    16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121,
                    16782, 123, 16413, -1, 0 };
        actionTable[246] =
            new short[]
                {
                    -1, -32608 };
        actionTable[247] =
            new short[]
                {
                    -1, -32607 };
        actionTable[248] =
            new short[]
                {
                    89, 16466, -1, 0 };
        actionTable[249] =
            new short[]
                {
                    2, -32672, 3, -32672, 9, -32672, 86, 16639, 87, -32672, 89, -32672, 89, -32610, 90, 16606,
                    99, -32672, 121, 16718, 127, 16598, -1, -32610 };
        // Rows 250, 252 and 253 narrow in turn: first the 89 and 121 pairs, then 121 alone, then
        // no pairs. All three keep the default -32610.
        actionTable[250] =
            new short[]
                {
                    89, 16777, 121, 16718, -1, -32610 };
        actionTable[251] =
            new short[]
                {
                    2, 16778, -1, 0 };
        actionTable[252] =
            new short[]
                {
                    121, 16718, -1, -32610 };
        actionTable[253] =
            new short[]
                {
                    -1, -32610 };
        actionTable[254] =
            new short[]
                {
                    122, 16784, -1, 0 };
        actionTable[255] =
            new short[]
                {
                    2, 16787, 10, 16789, 33, 16715, 35, 16791, -1, 0 };
        // The pair 121→16718 appears unchanged in rows 218, 243, 249, 250, 252, 258, 313, 316 and
        // 456 as well.
        actionTable[256] =
            new short[]
                {
                    121, 16718, -1, -32606 };
        // Row 159 plus the 86→16639 and 90→16606 pairs.
        actionTable[257] =
            new short[]
                {
                    2, 16652, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, 86, 16639, 90, 16606, -1, 0 };
        // Row 261 keeps the 9 and 48 pairs, drops 121, and defaults to -32603 instead of 0.
        actionTable[258] =
            new short[]
                {
                    9, 16800, 48, 16801, 121, 16718, -1, 0 };
        // Rows 259, 308, 309 and 311 each pair key 123 with 16434 or 16405 and default to -32605
        // or -32727, and together they cover all four combinations. Row 310 holds only the -32605
        // default.
        actionTable[259] =
            new short[]
                {
                    123, 16434, -1, -32605 };
        actionTable[260] =
            new short[]
                {
                    -1, -32604 };
        actionTable[261] =
            new short[]
                {
                    9, 16800, 48, 16801, -1, -32603 };
        actionTable[262] =
            new short[]
                {
                    -1, -32602 };
        actionTable[263] =
            new short[]
                {
                    -1, -32601 };
        actionTable[264] =
            new short[]
                {
                    125, 16803, -1, 0 };
        actionTable[265] =
            new short[]
                {
                    -1, -32600 };
        actionTable[266] =
            new short[]
                {
                    -1, -32599 };
        actionTable[267] =
            new short[]
                {
                    2, 16816, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 44, 16506,
                    93, 16813, 96, 16847, 98, 16507, -1, 0 };
        // Single-key rows on 88 (rows 268, 272, 281, 299, 303) and on 93 (rows 271, 280, 298, 302)
        // alternate through this stretch, each with its own value and default 0.
        actionTable[268] =
            new short[]
                {
                    88, 16814, -1, 0 };
        actionTable[269] =
            new short[]
                {
                    -1, -32598 };
        // Key 93 maps to -32597, the value row 275 uses as its default. The 127→16676 pair matches
        // rows 192 and 243.
        actionTable[270] =
            new short[]
                {
                    86, 16639, 90, 16606, 93, -32597, 126, 16821, 127, 16676, -1, -32672 };
        actionTable[271] =
            new short[]
                {
                    93, 16818, -1, 0 };
        actionTable[272] =
            new short[]
                {
                    88, 16819, -1, 0 };
        actionTable[273] =
            new short[]
                {
                    -1, -32596 };
        actionTable[274] =
            new short[]
                {
                    2, 16822, -1, 0 };
        actionTable[275] =
            new short[]
                {
                    126, 16821, -1, -32597 };
        actionTable[276] =
            new short[]
                {
                    -1, -32595 };
        // Row 124 plus 96→16825. Row 534 is row 124 plus 96→16469.
        actionTable[277] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 96, 16825, -1, 0 };
        actionTable[278] =
            new short[]
                {
                    2, 16826, -1, 0 };
        actionTable[279] =
            new short[]
                {
                    126, 16833, -1, -32594 };
        actionTable[280] =
            new short[]
                {
                    93, 16828, -1, 0 };
        actionTable[281] =
            new short[]
                {
                    88, 16829, -1, 0 };
        actionTable[282] =
            new short[]
                {
                    -1, -32593 };
        actionTable[283] =
            new short[]
                {
                    -1, -32592 };
        actionTable[284] =
            new short[]
                {
                    3, 16509, 11, 16499, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 31, 16498, 32,
                    16505, 34, 16502, 37, 16503, 40, 16504, 44, 16506, 96, 16837, 98, 16507, -1, 0 };
        actionTable[285] =
            new short[]
                {
                    96, 16835, -1, 0 };
        actionTable[286] =
            new short[]
                {
                    2, 16836, -1, 0 };
        actionTable[287] =
            new short[]
                {
                    -1, -32591 };
        actionTable[288] =
            new short[]
                {
                    2, 16838, -1, 0 };
        actionTable[289] =
            new short[]
                {
                    -1, -32590 };
        actionTable[290] =
            new short[]
                {
                    2, 16840, -1, 0 };
        // Keeps the recurring 3→16509 pair and adds 9→16846 over default -32589.
        actionTable[291] =
            new short[]
                {
                    3, 16509, 9, 16846, -1, -32589 };
        actionTable[292] =
            new short[]
                {
                    -1, -32588 };
        actionTable[293] =
            new short[]
                {
                    -1, -32587 };
        actionTable[294] =
            new short[]
                {
                    9, 16845, -1, 0 };
        actionTable[295] =
            new short[]
                {
                    -1, -32586 };
        actionTable[296] =
            new short[]
                {
                    -1, -32585 };
        actionTable[297] =
            new short[]
                {
                    2, 16848, -1, 0 };
        actionTable[298] =
            new short[]
                {
                    93, 16850, -1, 0 };
        actionTable[299] =
            new short[]
                {
                    88, 16851, -1, 0 };
        actionTable[300] =
            new short[]
                {
                    -1, -32584 };
        actionTable[301] =
            new short[]
                {
                    126, 16858, -1, -32583 };
        actionTable[302] =
            new short[]
                {
                    93, 16855, -1, 0 };
        actionTable[303] =
            new short[]
                {
                    88, 16856, -1, 0 };
        // Rows 355, 388 and 539 start from these pairs. Row 355 adds 122→16958. Row 539 adds
        // 96→16469 with default -32458. Row 388 adds 41, 43, 45, 111 and 118 with default -32536.
        actionTable[304] =
            new short[]
                {
                    2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 44, 16506,
                    98, 16507, -1, 0 };
        actionTable[305] =
            new short[]
                {
                    -1, -32582 };
        actionTable[306] =
            new short[]
                {
                    2, 16862, -1, 0 };
        actionTable[307] =
            new short[]
                {
                    -1, -32581 };
        actionTable[308] =
            new short[]
                {
                    123, 16405, -1, -32605 };
        actionTable[309] =
            new short[]
                {
                    123, 16434, -1, -32727 };
        actionTable[310] =
            new short[]
                {
                    -1, -32605 };
        actionTable[311] =
            new short[]
                {
                    123, 16405, -1, -32727 };
        actionTable[312] =
            new short[]
                {
                    -1, -32580 };
        actionTable[313] =
            new short[]
                {
                    121, 16718, -1, -32623 };
        actionTable[314] =
            new short[]
                {
                    -1, -32579 };
        actionTable[315] =
            new short[]
                {
                    2, 16882, -1, 0 };
        actionTable[316] =
            new short[]
                {
                    86, 16639, 90, 16606, 121, 16718, -1, 0 };
        actionTable[317] =
            new short[]
                {
                    123, 16405, -1, -32578 };
        actionTable[318] =
            new short[]
                {
                    -1, -32577 };
        actionTable[319] =
            new short[]
                {
                    123, 16405, -1, -32576 };
        actionTable[320] =
            new short[]
                {
                    -1, -32578 };
        actionTable[321] =
            new short[]
                {
                    -1, -32575 };
        actionTable[322] =
            new short[]
                {
                    -1, -32574 };
        actionTable[323] =
            new short[]
                {
                    126, 16912, -1, -32573 };
        actionTable[324] =
            new short[]
                {
                    -1, -32572 };
        actionTable[325] =
            new short[]
                {
                    2, 16915, -1, 0 };
        actionTable[326] =
            new short[]
                {
                    -1, -32571 };
        actionTable[327] =
            new short[]
                {
                    49, 16916, -1, 0 };
        actionTable[328] =
            new short[]
                {
                    -1, -32570 };
        // Like row 243 without key 2 and with 49→16916 added. Row 327 holds only that 49 pair.
        actionTable[329] =
            new short[]
                {
                    3, -32672, 9, -32672, 49, 16916, 86, 16639, 87, -32672, 88, 16768, 89, -32672, 89,
                    -32610, 90, 16606, 99, -32672, 121, 16718, 127, 16676, -1, -32610 };
        actionTable[330] =
            new short[]
                {
                    -1, -32569 };
        actionTable[331] =
            new short[]
                {
                    -1, -32568 };
        actionTable[332] =
            new short[]
                {
                    2, 16922, -1, 0 };
        // A narrowing series like rows 11 to 16, here around 123→16929. Row 334 drops 90, row 335
        // drops 105, and row 336 keeps only 123; row 482 is a further variant with 46→17175.
        actionTable[333] =
            new short[]
                {
                    46, 17179, 90, 16980, 105, 17173, 123, 16929, -1, 0 };
        actionTable[334] =
            new short[]
                {
                    46, 17169, 105, 16924, 123, 16929, -1, 0 };
        actionTable[335] =
            new short[]
                {
                    46, 16926, 123, 16929, -1, 0 };
        actionTable[336] =
            new short[]
                {
                    123, 16929, -1, 0 };
        actionTable[337] =
            new short[]
                {
                    -1, -32567 };
        // Row 388's pairs plus 16→17167, 90→16980 and 120→16934, with default -32566.
        actionTable[338] =
            new short[]
                {
                    2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 16, 17167, 17,
                    16634, 19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 41, 16395,
                    43, 17024, 44, 16506, 45, 17070, 90, 16980, 98, 16507, 111, 16921, 118, 17002, 120, 16934,
                    -1, -32566 };
        actionTable[339] =
            new short[]
                {
                    124, 16931, -1, 0 };
        actionTable[340] =
            new short[]
                {
                    -1, -32565 };
        actionTable[341] =
            new short[]
                {
                    -1, -32564 };
        actionTable[342] =
            new short[]
                {
                    -1, -32563 };
        actionTable[343] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 41, 16395, 43, 17024, 45, 17070, 90, 16980, 111, 16921,
                    118, 17002, -1, 0 };
        actionTable[344] =
            new short[]
                {
                    2, 16938, -1, 0 };
        actionTable[345] =
            new short[]
                {
                    9, 16953, 121, 16954, -1, -32746 };
        // Paired with row 347: both map 123 to 16413, and this one also lists 36→16944 and gives
        // 120 a different value. Rows 369/370, 417/418, 428/429, 443/444, 447/448, 467/468 and
        // 473/474 follow the same pattern.
        actionTable[346] =
            new short[]
                {
                    36, 16944, 120, 16952, 123, 16413, -1, 0 };
        actionTable[347] =
            new short[]
                {
                    120, 16943, 123, 16413, -1, 0 };
        actionTable[348] =
            new short[]
                {
                    -1, -32562 };
        actionTable[349] =
            new short[]
                {
                    -1, -32561 };
        actionTable[350] =
            new short[]
                {
                    126, 16948, -1, -32560 };
        actionTable[351] =
            new short[]
                {
                    -1, -32559 };
        actionTable[352] =
            new short[]
                {
                    -1, -32558 };
        actionTable[353] =
            new short[]
                {
                    -1, -32557 };
        actionTable[354] =
            new short[]
                {
                    -1, -32556 };
        actionTable[355] =
            new short[]
                {
                    2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 44, 16506,
                    98, 16507, 122, 16958, -1, 0 };
        actionTable[356] =
            new short[]
                {
                    122, 16957, -1, 0 };
        actionTable[357] =
            new short[]
                {
                    -1, -32555 };
        actionTable[358] =
            new short[]
                {
                    -1, -32554 };
        actionTable[359] =
            new short[]
                {
                    49, 16960, -1, 0 };
        actionTable[360] =
            new short[]
                {
                    -1, -32553 };
        actionTable[361] =
            new short[]
                {
                    120, 16963, -1, 0 };
        actionTable[362] =
            new short[]
                {
                    -1, -32552 };
        actionTable[363] =
            new short[]
                {
                    126, 16966, -1, -32551 };
        actionTable[364] =
            new short[]
                {
                    -1, -32550 };
        actionTable[365] =
            new short[]
                {
                    2, 16969, -1, 0 };
        actionTable[366] =
            new short[]
                {
                    -1, -32549 };
        actionTable[367] =
            new short[]
                {
                    2, 16972, -1, 0 };
        actionTable[368] =
            new short[]
                {
                    121, 16954, -1, 0 };
        actionTable[369] =
            new short[]
                {
                    36, 16944, 120, 16979, 123, 16413, -1, 0 };
        actionTable[370] =
            new short[]
                {
                    120, 16977, 123, 16413, -1, 0 };
        actionTable[371] =
            new short[]
                {
                    -1, -32548 };
        actionTable[372] =
            new short[]
                {
                    2, 16987, 3, 16509, -1, 0 };
        actionTable[373] =
            new short[]
                {
                    126, 16984, -1, -32547 };
        actionTable[374] =
            new short[]
                {
                    91, 16983, -1, 0 };
        actionTable[375] =
            new short[]
                {
                    -1, -32546 };
        actionTable[376] =
            new short[]
                {
                    -1, -32545 };
        // Row 382 has the same shape, one 105 pair over a negative default, with 16996 and -32540.
        actionTable[377] =
            new short[]
                {
                    105, 16988, -1, -32544 };
        actionTable[378] =
            new short[]
                {
                    68, 16991, -1, -32543 };
        actionTable[379] =
            new short[]
                {
                    -1, -32542 };
        actionTable[380] =
            new short[]
                {
                    -1, -32541 };
        actionTable[381] =
            new short[]
                {
                    2, 16995, -1, 0 };
        actionTable[382] =
            new short[]
                {
                    105, 16996, -1, -32540 };
        actionTable[383] =
            new short[]
                {
                    -1, -32539 };
        actionTable[384] =
            new short[]
                {
                    -1, -32538 };
        actionTable[385] =
            new short[]
                {
                    2, 17003, -1, 0 };
        actionTable[386] =
            new short[]
                {
                    123, 17005, -1, 0 };
        actionTable[387] =
            new short[]
                {
                    -1, -32537 };
        actionTable[388] =
            new short[]
                {
                    2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                    19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504, 41, 16395,
                    43, 17024, 44, 16506, 45, 17070, 98, 16507, 111, 16921, 118, 17002, -1, -32536 };
        actionTable[389] =
            new short[]
                {
                    124, 17007, -1, 0 };
        actionTable[390] =
            new short[]
                {
                    -1, -32535 };
        actionTable[391] =
            new short[]
                {
                    -1, -32534 };
        actionTable[392] =
            new short[]
                {
                    2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 41, 16395, 43, 17024, 45, 17070, 111, 16921, 118, 17002,
                    -1, 0 };
        actionTable[393] =
            new short[]
                {
                    -1, -32533 };
        actionTable[394] =
            new short[]
                {
                    2, 17013, -1, 0 };
        actionTable[395] =
            new short[]
                {
                    9, 16953, 121, 17014, -1, -32746 };
        actionTable[396] =
            new short[]
                {
                    122, 17015, -1, 0 };
        actionTable[397] =
            new short[]
                {
                    16, 17016, 120, 17019, -1, 0 };
        actionTable[398] =
            new short[]
                {
                    120, 17018, -1, 0 };
        actionTable[399] =
            new short[]
                {
                    -1, -32532 };
        actionTable[400] =
            new short[]
                {
                    -1, -32531 };
        actionTable[401] =
            new short[]
                {
                    120, 17021, -1, 0 };
        actionTable[402] =
            new short[]
                {
                    -1, -32530 };
        actionTable[403] =
            new short[]
                {
                    120, 17023, -1, -32529 };
        actionTable[404] =
            new short[]
                {
                    -1, -32528 };
        actionTable[405] =
            new short[]
                {
                    2, 17025, -1, 0 };
        // Row 407 keeps only the 123→17029 pair.
        actionTable[406] =
            new short[]
                {
                    109, 17026, 123, 17029, -1, 0 };
        actionTable[407] =
            new short[]
                {
                    123, 17029, -1, 0 };
        actionTable[408] =
            new short[]
                {
                    -1, -32527 };
        // Row 453 keeps only the 3→16509 pair and the same -32526 default.
        actionTable[409] =
            new short[]
                {
                    3, 16509, 120, 17129, 124, 17132, -1, -32526 };
        actionTable[410] =
            new short[]
                {
                    120, 17031, 124, 17116, -1, 0 };
        actionTable[411] =
            new short[]
                {
                    124, 17033, -1, 0 };
        actionTable[412] =
            new short[]
                {
                    -1, -32525 };
        // Row 343's pairs with key 2 mapped to 17048 instead of 16675.
        actionTable[413] =
            new short[]
                {
                    2, 17048, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631,
                    23, 16632, 30, 16629, 39, 16636, 41, 16395, 43, 17024, 45, 17070, 90, 16980, 111, 16921,
                    118, 17002, -1, 0 };
        actionTable[414] =
            new short[]
                {
                    2, 17040, -1, 0 };
        actionTable[415] =
            new short[]
                {
                    120, 17039, -1, 0 };
        actionTable[416] =
            new short[]
                {
                    -1, -32524 };
        actionTable[417] =
            new short[]
                {
                    36, 16944, 120, 17047, 123, 16413, -1, 0 };
        actionTable[418] =
            new short[]
                {
                    120, 17045, 123, 16413, -1, 0 };
        actionTable[419] =
            new short[]
                {
                    -1, -32523 };
        actionTable[420] =
            new short[]
                {
                    -1, -32522 };
        // Row 192's pairs plus 121→16954 and 123→16413. Row 431 likewise adds 121→16954 to row
        // 178.
        actionTable[421] =
            new short[]
                {
                    86, 16639, 90, 16606, 121, 16954, 123, 16413, 127, 16676, -1, -32672 };
        actionTable[422] =
            new short[]
                {
                    36, 16944, 123, 16413, -1, 0 };
        actionTable[423] =
            new short[]
                {
                    123, 16413, -1, 0 };
        actionTable[424] =
            new short[]
                {
                    -1, -32521 };
        actionTable[425] =
            new short[]
                {
                    -1, -32520 };
        // Row 159's pairs with key 2 mapped to 17064. Row 445 maps it to 17104 instead.
        actionTable[426] =
            new short[]
                {
                    2, 17064, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[427] =
            new short[]
                {
                    2, 17056, -1, 0 };
        actionTable[428] =
            new short[]
                {
                    36, 16944, 120, 17063, 123, 16413, -1, 0 };
        actionTable[429] =
            new short[]
                {
                    120, 17061, 123, 16413, -1, 0 };
        actionTable[430] =
            new short[]
                {
                    -1, -32519 };
        actionTable[431] =
            new short[]
                {
                    86, 16639, 90, 16606, 121, 16954, 127, 16653, -1, -32653 };
        actionTable[432] =
            new short[]
                {
                    -1, -32518 };
        actionTable[433] =
            new short[]
                {
                    2, 17071, -1, 0 };
        actionTable[434] =
            new short[]
                {
                    90, 16980, 121, 16954, -1, 0 };
        // The pair 123→16405, seen in rows 11 to 16, also closes rows 438, 584, 586, 587 and 591.
        // Each of them pairs it with a 46 or 109 key.
        actionTable[435] =
            new short[]
                {
                    109, 17074, 123, 16405, -1, 0 };
        actionTable[436] =
            new short[]
                {
                    -1, -32517 };
        actionTable[437] =
            new short[]
                {
                    -1, -32516 };
        actionTable[438] =
            new short[]
                {
                    109, 17079, 123, 16405, -1, 0 };
        actionTable[439] =
            new short[]
                {
                    -1, -32515 };
        actionTable[440] =
            new short[]
                {
                    -1, -32514 };
        actionTable[441] =
            new short[]
                {
                    2, 17086, -1, 0 };
        actionTable[442] =
            new short[]
                {
                    120, 17085, -1, 0 };
        actionTable[443] =
            new short[]
                {
                    36, 16944, 120, 17093, 123, 16413, -1, 0 };
        actionTable[444] =
            new short[]
                {
                    120, 17091, 123, 16413, -1, 0 };
        actionTable[445] =
            new short[]
                {
                    2, 17104, 3, 16509, 10, 16643, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633,
                    22, 16631, 23, 16632, 30, 16629, 39, 16636, -1, 0 };
        actionTable[446] =
            new short[]
                {
                    2, 17096, -1, 0 };
        actionTable[447] =
            new short[]
                {
                    36, 16944, 120, 17103, 123, 16413, -1, 0 };
        actionTable[448] =
            new short[]
                {
                    120, 17101, 123, 16413, -1, 0 };
        actionTable[449] =
            new short[]
                {
                    -1, -32513 };
        actionTable[450] =
            new short[]
                {
                    -1, -32512 };
        actionTable[451] =
            new short[]
                {
                    126, 17119, -1, -32511 };
        actionTable[452] =
            new short[]
                {
                    -1, -32510 };
        actionTable[453] =
            new short[]
                {
                    3, 16509, -1, -32526 };
        actionTable[454] =
            new short[]
                {
                    -1, -32509 };
        actionTable[455] =
            new short[]
                {
                    2, 17123, -1, 0 };
        // Rows 456, 457 and 459 narrow from the 121 and 123 pairs, to 123 alone, to none. Rows 457
        // and 459 share the default -32507.
        actionTable[456] =
            new short[]
                {
                    121, 16718, 123, 16405, -1, -32508 };
        actionTable[457] =
            new short[]
                {
                    123, 16405, -1, -32507 };
        actionTable[458] =
            new short[]
                {
                    -1, -32506 };
        actionTable[459] =
            new short[]
                {
                    -1, -32507 };
        actionTable[460] =
            new short[]
                {
                    -1, -32505 };
        actionTable[461] =
            new short[]
                {
                    124, 17131, -1, 0 };
        actionTable[462] =
            new short[]
                {
                    -1, -32504 };
        actionTable[463] =
            new short[]
                {
                    -1, -32503 };
        actionTable[464] =
            new short[]
                {
                    -1, -32502 };
        actionTable[465] =
            new short[]
                {
                    -1, -32501 };
        actionTable[466] =
            new short[]
                {
                    2, 17138, -1, 0 };
        actionTable[467] =
            new short[]
                {
                    36, 16944, 120, 17145, 123, 16413, -1, 0 };
        actionTable[468] =
            new short[]
                {
                    120, 17143, 123, 16413, -1, 0 };
        actionTable[469] =
            new short[]
                {
                    -1, -32500 };
        actionTable[470] =
            new short[]
                {
                    120, 17147, -1, 0 };
        actionTable[471] =
            new short[]
                {
                    -1, -32499 };
        actionTable[472] =
            new short[]
                {
                    2, 17150, -1, 0 };
        actionTable[473] =
            new short[]
                {
                    36, 16944, 120, 17157, 123, 16413, -1, 0 };
        actionTable[474] =
            new short[]
                {
                    120, 17155, 123, 16413, -1, 0 };
        actionTable[475] =
            new short[]
                {
                    -1, -32498 };
        actionTable[476] =
            new short[]
                {
                    -1, -32497 };
        // Has the same key set as row 74 plus 16→17167, with default -32496.
        actionTable[477] =
            new short[]
                {
                    3, 16509, 11, 16499, 16, 17167, 19, 16500, 24, 16501, 27, 16497, 28, 16496, 29, 16495,
                    31, 16498, 32, 16505, 34, 16502, 37, 16503, 40, 16504, 44, 16506, 98, 16507, -1, -32496 };
        actionTable[478] =
            new short[]
                {
                    -1, -32495 };
        actionTable[479] =
            new short[]
                {
                    -1, -32494 };
        actionTable[480] =
            new short[]
                {
                    -1, -32493 };
        actionTable[481] =
            new short[]
                {
                    -1, -32492 };
        actionTable[482] =
            new short[]
                {
                    46, 17175, 123, 16929, -1, 0 };
        actionTable[483] =
            new short[]
                {
                    -1, -32491 };
        actionTable[484] =
            new short[]
                {
                    -1, -32490 };
        actionTable[485] =
            new short[]
                {
                    -1, -32489 };
        // Shares most keys and values with row 25, but drops 3, 11, 19, 24, 27 to 29, 31, 32, 37,
        // 40, 41, 43 to 45, 96, 98, 111 and 118, maps 34 to 17204 instead of 17299, and defaults
        // to 0.
        actionTable[486] =
            new short[]
                {
                    2, 17217, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15,
                    16630, 17, 16634, 18, 16810, 20, 16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30,
                    16629, 33, 16779, 34, 17204, 35, 16775, 38, 16809, 39, 16755, 42, 17273, 47, 17211, 52,
                    16731, 53, 16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92,
                    16812, 94, 16701, 100, 17220, 102, 17224, 103, 17196, 107, 17188, 108, 17183, 113, 17207,
                    114, 16451, 115, 17214, 116, 17228, 117, 17193, 120, 17279, 121, 16782, 123, 16413, -1, 0 };
        actionTable[487] =
            new short[]
                {
                    104, 17186, -1, -32488 };
        actionTable[488] =
            new short[]
                {
                    -1, -32487 };
        actionTable[489] =
            new short[]
                {
                    121, 17189, -1, 0 };
        // Row 533 is this row without the 120→17282 pair. Row 555 uses the same 120→17282.
        actionTable[490] =
            new short[]
                {
                    2, 16766, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 11, 16499, 12,
                    16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 19, 16500, 20, 16633, 22, 16631, 23,
                    16632, 24, 16501, 25, 16793, 26, 16811, 27, 16497, 28, 16496, 29, 16495, 30, 16629, 31,
                    16498, 32, 16505, 33, 16779, 34, 16502, 35, 16775, 37, 16503, 38, 16809, 39, 16755, 40,
                    16504, 44, 16506, 52, 16731, 53, 16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86,
                    16639, 90, 16606, 92, 16812, 94, 16701, 96, 16469, 98, 16507, 114, 16451, 120, 17282, 121,
                    16782, -1, 0 };
        actionTable[491] =
            new short[]
                {
                    122, 17191, -1, 0 };
        actionTable[492] =
            new short[]
                {
                    -1, -32486 };
        actionTable[493] =
            new short[]
                {
                    -1, -32485 };
        actionTable[494] =
            new short[]
                {
                    117, 17198, -1, 0 };
        actionTable[495] =
            new short[]
                {
                    120, 17200, -1, 0 };
        actionTable[496] =
            new short[]
                {
                    -1, -32484 };
        actionTable[497] =
            new short[]
                {
                    122, 17203, -1, 0 };
        actionTable[498] =
            new short[]
                {
                    -1, -32483 };
        actionTable[499] =
            new short[]
                {
                    -1, -32482 };
    }

    // Fills action table rows 500 to 616; each row holds symbol/action pairs ended by -1
    private static void fillParseTable()
    {
        // Row 49's pairs plus 120→17210. Rows 509 and 557 add 120→17223 and 120→17288 to the same
        // base.
        actionTable[500] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633,
                                        22, 16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                                        16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 120, 17210, 121, 16782, -1, 0 };
        actionTable[501] = new short[] { 120, 17209, -1, 0 };
        actionTable[502] = new short[] { -1, -32481 };
        actionTable[503] = new short[] { -1, -32480 };
        actionTable[504] = new short[] { 120, 17213, -1, 0 };
        actionTable[505] = new short[] { 120, 17216, -1, 0 };
        actionTable[506] = new short[] { -1, -32479 };
        // The same layout as row 243 with 55→17218 added, including the doubled key 89.
        actionTable[507] = new short[] { 2, -32672, 3, -32672, 9, -32672, 55, 17218, 86, 16639, 87, -32672, 88, 16768, 89, -32672, 89, -32610, 90, 16606, 99, -32672, 121,
                                        16718, 127, 16676, -1, -32610 };
        actionTable[508] = new short[] { -1, -32478 };
        actionTable[509] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633,
                                        22, 16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62,
                                        16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 120, 17223, 121, 16782, -1, 0 };
        actionTable[510] = new short[] { 120, 17222, -1, 0 };
        actionTable[511] = new short[] { -1, -32477 };
        actionTable[512] = new short[] { -1, -32476 };
        // Row 514 keeps one 120 pair, pairing it with 17226 instead of 17227.
        actionTable[513] = new short[] { 2, 17225, 120, 17227, -1, 0 };
        actionTable[514] = new short[] { 120, 17226, -1, 0 };
        actionTable[515] = new short[] { -1, -32475 };
        actionTable[516] = new short[] { -1, -32474 };
        actionTable[517] = new short[] { 121, 17252, 123, 16413, -1, 0 };
        // Rows 546 and 548 repeat these two pairs with defaults -32453 and -32451, and row 549
        // holds just this row's -32473. Rows 520 and 523 keep one key each, with 106 mapped to
        // 17233 in row 520.
        actionTable[518] = new short[] { 101, 17239, 106, 17235, -1, -32473 };
        actionTable[519] = new short[] { -1, -32472 };
        actionTable[520] = new short[] { 106, 17233, -1, -32471 };
        actionTable[521] = new short[] { -1, -32470 };
        actionTable[522] = new short[] { -1, -32469 };
        actionTable[523] = new short[] { 101, 17239, -1, -32468 };
        actionTable[524] = new short[] { -1, -32467 };
        // Rows 525, 527 and 528 each hold one pair over default 0, on keys 121, 2 and 122
        // respectively.
        actionTable[525] = new short[] { 121, 17240, -1, 0 };
        actionTable[526] = new short[] { 69, 17246, -1, -32466 };
        actionTable[527] = new short[] { 2, 17243, -1, 0 };
        actionTable[528] = new short[] { 122, 17244, -1, 0 };
        actionTable[529] = new short[] { -1, -32465 };
        actionTable[530] = new short[] { -1, -32464 };
        actionTable[531] = new short[] { -1, -32463 };
        actionTable[532] = new short[] { -1, -32462 };
        actionTable[533] = new short[] { 2, 16766, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634,
                                        18, 16810, 19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 25, 16793, 26, 16811, 27, 16497, 28, 16496, 29, 16495, 30,
                                        16629, 31, 16498, 32, 16505, 33, 16779, 34, 16502, 35, 16775, 37, 16503, 38, 16809, 39, 16755, 40, 16504, 44, 16506, 52, 16731,
                                        53, 16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 96, 16469, 98, 16507, 114,
                                        16451, 121, 16782, -1, 0 };
        actionTable[534] = new short[] { 2, 16675, 10, 16597, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 20, 16633, 22, 16631, 23, 16632, 30, 16629, 39, 16636, 96, 16469,
                                        -1, 0 };
        // One 120 pair over default -32461. Rows 536, 543 and 545 nearby list key 122 instead.
        actionTable[535] = new short[] { 120, 17259, -1, -32461 };
        actionTable[536] = new short[] { 122, 17256, -1, 0 };
        actionTable[537] = new short[] { -1, -32460 };
        actionTable[538] = new short[] { -1, -32459 };
        actionTable[539] = new short[] { 2, 16675, 3, 16509, 10, 16597, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 19, 16500, 20, 16633, 22, 16631, 23,
                                        16632, 24, 16501, 27, 16497, 28, 16496, 29, 16495, 30, 16629, 31, 16498, 32, 16505, 34, 16502, 37, 16503, 39, 16636, 40, 16504,
                                        44, 16506, 96, 16469, 98, 16507, -1, -32458 };
        actionTable[540] = new short[] { -1, -32457 };
        actionTable[541] = new short[] { -1, -32456 };
        actionTable[542] = new short[] { -1, -32455 };
        actionTable[543] = new short[] { 122, 17266, -1, 0 };
        actionTable[544] = new short[] { -1, -32454 };
        actionTable[545] = new short[] { 122, 17268, -1, 0 };
        actionTable[546] = new short[] { 101, 17239, 106, 17235, -1, -32453 };
        actionTable[547] = new short[] { -1, -32452 };
        actionTable[548] = new short[] { 101, 17239, 106, 17235, -1, -32451 };
        actionTable[549] = new short[] { -1, -32473 };
        // Row 555 has the same two keys, 55 and 120, with 17291 and 17282 instead of 17275 and
        // 17278. Row 551 keeps only a 120 pair.
        actionTable[550] = new short[] { 55, 17275, 120, 17278, -1, 0 };
        actionTable[551] = new short[] { 120, 17277, -1, 0 };
        actionTable[552] = new short[] { -1, -32450 };
        actionTable[553] = new short[] { -1, -32449 };
        actionTable[554] = new short[] { -1, -32448 };
        actionTable[555] = new short[] { 55, 17291, 120, 17282, -1, 0 };
        actionTable[556] = new short[] { -1, -32447 };
        actionTable[557] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22,
                                        16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706,
                                        63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 120, 17288, 121, 16782, -1, 0 };
        actionTable[558] = new short[] { 120, 17284, -1, 0 };
        // Row 49's pairs with default -32446 instead of 0, the value row 563 holds alone. Row 562
        // is the same with -32443.
        actionTable[559] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22,
                                        16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706,
                                        63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121, 16782, -1, -32446 };
        actionTable[560] = new short[] { -1, -32445 };
        actionTable[561] = new short[] { -1, -32444 };
        actionTable[562] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18, 16810, 20, 16633, 22,
                                        16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737, 62, 16706,
                                        63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121, 16782, -1, -32443 };
        actionTable[563] = new short[] { -1, -32446 };
        actionTable[564] = new short[] { -1, -32442 };
        actionTable[565] = new short[] { -1, -32441 };
        actionTable[566] = new short[] { -1, -32440 };
        actionTable[567] = new short[] { -1, -32439 };
        // Row 55's 121→17201 pair, with the -32756 default of rows 23 and 76 in place of 0.
        actionTable[568] = new short[] { 121, 17201, -1, -32756 };
        actionTable[569] = new short[] { 2, 17217, 3, 16509, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 11, 16499, 12, 16635, 13, 16628, 15, 16630, 17, 16634, 18,
                                        16810, 19, 16500, 20, 16633, 22, 16631, 23, 16632, 24, 16501, 25, 16793, 26, 16811, 27, 16497, 28, 16496, 29, 16495, 30, 16629,
                                        31, 16498, 32, 16505, 33, 16779, 34, 17299, 35, 16775, 37, 16503, 38, 16809, 39, 16755, 40, 16504, 41, 16395, 42, 17273, 43,
                                        17024, 44, 16506, 45, 17070, 47, 17211, 52, 16731, 53, 16737, 62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606,
                                        92, 16812, 94, 16701, 96, 16469, 98, 16507, 100, 17220, 102, 17224, 103, 17196, 107, 17188, 108, 17183, 111, 16921, 113, 17207,
                                        114, 16451, 115, 17214, 116, 17228, 117, 17193, 118, 17002, 120, 17279, 121, 16782, 123, 16413, -1, 0 };
        // Keys 55 and 97 map to the consecutive values 17304 and 17305. Row 578 pairs 55 and 88
        // with 17314 and 17315.
        actionTable[570] = new short[] { 55, 17304, 97, 17305, -1, 0 };
        actionTable[571] = new short[] { -1, -32438 };
        actionTable[572] = new short[] { -1, -32437 };
        actionTable[573] = new short[] { 126, 17310, -1, -32436 };
        actionTable[574] = new short[] { -1, -32435 };
        actionTable[575] = new short[] { -1, -32434 };
        // Row 49's pairs with 16→17312 inserted between keys 15 and 17.
        actionTable[576] = new short[] { 2, 16766, 4, 16807, 5, 16808, 6, 16805, 7, 16806, 10, 16773, 12, 16635, 13, 16628, 15, 16630, 16, 17312, 17, 16634, 18, 16810, 20,
                                        16633, 22, 16631, 23, 16632, 25, 16793, 26, 16811, 30, 16629, 33, 16779, 35, 16775, 38, 16809, 39, 16755, 52, 16731, 53, 16737,
                                        62, 16706, 63, 16725, 64, 16735, 65, 16733, 86, 16639, 90, 16606, 92, 16812, 94, 16701, 114, 16451, 121, 16782, -1, 0 };
        actionTable[577] = new short[] { -1, -32433 };
        actionTable[578] = new short[] { 55, 17314, 88, 17315, -1, 0 };
        actionTable[579] = new short[] { -1, -32432 };
        actionTable[580] = new short[] { -1, -32431 };
        actionTable[581] = new short[] { -1, -32430 };
        actionTable[582] = new short[] { -1, -32429 };
        actionTable[583] = new short[] { -1, -32428 };
        actionTable[584] = new short[] { 46, 17347, 123, 16405, -1, 0 };
        actionTable[585] = new short[] { -1, -32427 };
        actionTable[586] = new short[] { 46, 17363, 109, 17357, 123, 16405, -1, 0 };
        actionTable[587] = new short[] { 46, 17359, 123, 16405, -1, 0 };
        actionTable[588] = new short[] { -1, -32426 };
        actionTable[589] = new short[] { -1, -32425 };
        actionTable[590] = new short[] { -1, -32424 };
        actionTable[591] = new short[] { 46, 17369, 123, 16405, -1, 0 };
        actionTable[592] = new short[] { -1, -32423 };
        actionTable[593] = new short[] { -1, -32422 };
        actionTable[594] = new short[] { -1, -32421 };
        // Both pairs, 110→17389 and 120→17401, also appear with these values in row 0.
        actionTable[595] = new short[] { 110, 17389, 120, 17401, -1, -32420 };
        actionTable[596] = new short[] { -1, -32419 };
        // Row 78's two pairs plus 31→17390.
        actionTable[597] = new short[] { 2, 16875, 10, 16876, 31, 17390, -1, 0 };
        // Rows 598 to 600 and rows 603 to 605 run in parallel: a row with 119 and 120 pairs, then
        // a row with a 66 pair, then a row with a 120 pair. Rows 601 and 606 after them hold only
        // defaults.
        actionTable[598] = new short[] { 119, 17392, 120, 17395, -1, 0 };
        actionTable[599] = new short[] { 66, 17393, -1, 0 };
        actionTable[600] = new short[] { 120, 17394, -1, 0 };
        actionTable[601] = new short[] { -1, -32418 };
        actionTable[602] = new short[] { -1, -32417 };
        actionTable[603] = new short[] { 119, 17397, 120, 17400, -1, 0 };
        actionTable[604] = new short[] { 66, 17398, -1, 0 };
        actionTable[605] = new short[] { 120, 17399, -1, 0 };
        actionTable[606] = new short[] { -1, -32416 };
        actionTable[607] = new short[] { -1, -32415 };
        actionTable[608] = new short[] { -1, -32414 };
        actionTable[609] = new short[] { -1, -32413 };
        actionTable[610] = new short[] { -1, -32412 };
        actionTable[611] = new short[] { 112, 17407, -1, 0 };
        actionTable[612] = new short[] { 120, 17409, -1, 0 };
        actionTable[613] = new short[] { -1, -32411 };
        actionTable[614] = new short[] { 120, 17412, -1, 0 };
        actionTable[615] = new short[] { -1, -32410 };
        // Last row. Key 112 maps to -32651, the value row 176 uses as its default, and the -32756
        // default also appears in rows 23, 76 and 568.
        actionTable[616] = new short[] { 3, 16509, 112, -32651, -1, -32756 };
    }
    
    // Builds the table rows from the shared pool of distinct rows; equal rows are reused by reference.
    private static void initExpandedTable()
    {
        // Entry i is the i-th row written in this list, not actionTable[i]. Positions 0 to 4
        // match, but position 5 is actionTable[3] again, so position 6 holds actionTable[5] and
        // position 7 holds actionTable[6]. Many rows appear several times, for example
        // actionTable[13] at positions 14, 16 and 18. The highest row used is 616, so every row
        // from both filling methods must exist before this line runs.
        gotoTable = new short[][] {actionTable[0],actionTable[1],actionTable[2],actionTable[3],actionTable[4],actionTable[3],actionTable[5],actionTable[6],actionTable[7],actionTable[8],actionTable[9],actionTable[10],actionTable[11],actionTable[12],actionTable[13],
actionTable[14],actionTable[13],actionTable[15],actionTable[13],actionTable[16],actionTable[17],actionTable[18],actionTable[19],actionTable[20],actionTable[18],actionTable[21],actionTable[22],actionTable[23],actionTable[24],actionTable[25],
actionTable[26],actionTable[27],actionTable[25],actionTable[28],actionTable[29],actionTable[30],actionTable[31],actionTable[32],actionTable[33],actionTable[34],actionTable[35],actionTable[32],actionTable[34],actionTable[36],actionTable[37],
actionTable[38],actionTable[39],actionTable[40],actionTable[41],actionTable[41],actionTable[42],actionTable[43],actionTable[44],actionTable[45],actionTable[39],actionTable[43],actionTable[46],actionTable[47],actionTable[48],actionTable[49],
actionTable[50],actionTable[51],actionTable[52],actionTable[49],actionTable[53],actionTable[49],actionTable[54],actionTable[55],actionTable[56],actionTable[57],actionTable[58],actionTable[59],actionTable[57],actionTable[60],actionTable[25],
actionTable[61],actionTable[62],actionTable[63],actionTable[64],actionTable[64],actionTable[65],actionTable[66],actionTable[67],actionTable[68],actionTable[68],actionTable[32],actionTable[33],actionTable[69],actionTable[69],actionTable[69],
actionTable[69],actionTable[69],actionTable[70],actionTable[71],actionTable[72],actionTable[72],actionTable[72],actionTable[73],actionTable[72],actionTable[72],actionTable[72],actionTable[72],actionTable[72],actionTable[72],actionTable[72],
actionTable[72],actionTable[72],actionTable[72],actionTable[72],actionTable[74],actionTable[75],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],
actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[76],actionTable[77],actionTable[78],actionTable[79],actionTable[80],actionTable[81],actionTable[82],actionTable[83],actionTable[84],actionTable[84],actionTable[85],
actionTable[85],actionTable[86],actionTable[87],actionTable[88],actionTable[89],actionTable[90],actionTable[87],actionTable[91],actionTable[92],actionTable[93],actionTable[94],actionTable[92],actionTable[95],actionTable[96],actionTable[97],
actionTable[94],actionTable[96],actionTable[98],actionTable[99],actionTable[100],actionTable[94],actionTable[99],actionTable[101],actionTable[102],actionTable[103],actionTable[94],actionTable[102],actionTable[104],actionTable[105],
actionTable[106],actionTable[94],actionTable[105],actionTable[107],actionTable[108],actionTable[109],actionTable[108],actionTable[110],actionTable[94],actionTable[111],actionTable[112],actionTable[113],actionTable[94],
actionTable[114],actionTable[115],actionTable[116],actionTable[117],actionTable[118],actionTable[119],actionTable[116],actionTable[120],actionTable[121],actionTable[122],actionTable[116],actionTable[120],actionTable[123],
actionTable[124],actionTable[125],actionTable[126],actionTable[127],actionTable[128],actionTable[129],actionTable[130],actionTable[131],actionTable[132],actionTable[133],actionTable[134],actionTable[135],actionTable[129],
actionTable[136],actionTable[129],actionTable[137],actionTable[138],actionTable[139],actionTable[140],actionTable[141],actionTable[142],actionTable[142],actionTable[143],actionTable[144],actionTable[145],actionTable[146],
actionTable[147],actionTable[145],actionTable[146],actionTable[148],actionTable[149],actionTable[150],actionTable[151],actionTable[152],actionTable[153],actionTable[154],actionTable[151],actionTable[152],actionTable[155],
actionTable[156],actionTable[157],actionTable[158],actionTable[159],actionTable[160],actionTable[161],actionTable[162],actionTable[129],actionTable[163],actionTable[129],actionTable[164],actionTable[165],actionTable[165],
actionTable[166],actionTable[167],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[168],actionTable[169],actionTable[170],
actionTable[171],actionTable[169],actionTable[170],actionTable[172],actionTable[173],actionTable[145],actionTable[146],actionTable[174],actionTable[149],actionTable[150],actionTable[175],actionTable[176],actionTable[177],
actionTable[178],actionTable[145],actionTable[146],actionTable[174],actionTable[179],actionTable[13],actionTable[180],actionTable[159],actionTable[160],actionTable[181],actionTable[182],actionTable[183],actionTable[184],
actionTable[185],actionTable[186],actionTable[187],actionTable[185],actionTable[188],actionTable[189],actionTable[190],actionTable[185],actionTable[188],actionTable[191],actionTable[192],actionTable[145],actionTable[146],
actionTable[147],actionTable[191],actionTable[193],actionTable[13],actionTable[194],actionTable[195],actionTable[196],actionTable[195],actionTable[197],actionTable[94],actionTable[198],actionTable[199],actionTable[200],
actionTable[199],actionTable[201],actionTable[94],actionTable[202],actionTable[203],actionTable[204],actionTable[203],actionTable[205],actionTable[94],actionTable[206],actionTable[159],actionTable[207],actionTable[208],
actionTable[94],actionTable[209],actionTable[210],actionTable[211],actionTable[212],actionTable[211],actionTable[213],actionTable[214],actionTable[215],actionTable[216],actionTable[217],actionTable[218],actionTable[219],
actionTable[220],actionTable[221],actionTable[222],actionTable[223],actionTable[224],actionTable[49],actionTable[222],actionTable[225],actionTable[210],actionTable[211],actionTable[212],actionTable[49],actionTable[226],
actionTable[227],actionTable[94],actionTable[228],actionTable[94],actionTable[228],actionTable[94],actionTable[228],actionTable[94],actionTable[228],actionTable[229],actionTable[230],actionTable[231],actionTable[211],
actionTable[209],actionTable[232],actionTable[233],actionTable[227],actionTable[234],actionTable[215],actionTable[215],actionTable[235],actionTable[227],actionTable[236],actionTable[211],actionTable[237],actionTable[238],
actionTable[239],actionTable[211],actionTable[237],actionTable[211],actionTable[240],actionTable[212],actionTable[240],actionTable[241],actionTable[242],actionTable[242],actionTable[243],actionTable[244],actionTable[245],
actionTable[246],actionTable[247],actionTable[247],actionTable[248],actionTable[249],actionTable[244],actionTable[250],actionTable[244],actionTable[251],actionTable[68],actionTable[252],actionTable[244],actionTable[253],
actionTable[49],actionTable[254],actionTable[68],actionTable[255],actionTable[244],actionTable[256],actionTable[219],actionTable[256],actionTable[219],actionTable[218],actionTable[68],actionTable[257],actionTable[159],
actionTable[258],actionTable[259],actionTable[260],actionTable[261],actionTable[262],actionTable[263],actionTable[49],actionTable[264],actionTable[265],actionTable[253],actionTable[266],actionTable[266],actionTable[266],
actionTable[266],actionTable[266],actionTable[266],actionTable[266],actionTable[267],actionTable[268],actionTable[245],actionTable[269],actionTable[270],actionTable[271],actionTable[272],actionTable[245],actionTable[273],
actionTable[274],actionTable[275],actionTable[276],actionTable[277],actionTable[278],actionTable[279],actionTable[280],actionTable[281],actionTable[245],actionTable[282],actionTable[279],actionTable[283],actionTable[284],
actionTable[285],actionTable[286],actionTable[287],actionTable[288],actionTable[289],actionTable[290],actionTable[291],actionTable[292],actionTable[291],actionTable[293],actionTable[294],actionTable[295],actionTable[296],
actionTable[297],actionTable[279],actionTable[298],actionTable[299],actionTable[245],actionTable[300],actionTable[301],actionTable[302],actionTable[303],actionTable[245],actionTable[273],actionTable[304],actionTable[301],
actionTable[305],actionTable[306],actionTable[291],actionTable[307],actionTable[124],actionTable[308],actionTable[260],actionTable[258],actionTable[309],actionTable[310],actionTable[311],actionTable[310],actionTable[312],
actionTable[313],actionTable[227],actionTable[314],actionTable[314],actionTable[215],actionTable[215],actionTable[313],actionTable[227],actionTable[315],actionTable[316],actionTable[218],actionTable[317],actionTable[318],
actionTable[319],actionTable[320],actionTable[159],actionTable[207],actionTable[321],actionTable[94],actionTable[206],actionTable[94],actionTable[206],actionTable[94],actionTable[202],actionTable[94],actionTable[198],
actionTable[94],actionTable[198],actionTable[94],actionTable[114],actionTable[94],actionTable[114],actionTable[94],actionTable[114],actionTable[94],actionTable[111],actionTable[322],actionTable[323],actionTable[324],
actionTable[325],actionTable[323],actionTable[326],actionTable[327],actionTable[90],actionTable[328],actionTable[329],actionTable[330],actionTable[331],actionTable[332],actionTable[333],actionTable[334],actionTable[13],
actionTable[335],actionTable[13],actionTable[336],actionTable[337],actionTable[338],actionTable[339],actionTable[340],actionTable[338],actionTable[341],actionTable[342],actionTable[342],actionTable[343],actionTable[344],
actionTable[345],actionTable[37],actionTable[346],actionTable[347],actionTable[348],actionTable[348],actionTable[13],actionTable[349],actionTable[350],actionTable[351],actionTable[13],actionTable[350],actionTable[352],
actionTable[353],actionTable[353],actionTable[354],actionTable[355],actionTable[301],actionTable[356],actionTable[357],actionTable[358],actionTable[359],actionTable[39],actionTable[360],actionTable[361],actionTable[362],
actionTable[363],actionTable[364],actionTable[365],actionTable[363],actionTable[366],actionTable[37],actionTable[159],actionTable[367],actionTable[368],actionTable[37],actionTable[369],actionTable[370],actionTable[371],
actionTable[371],actionTable[348],actionTable[348],actionTable[372],actionTable[373],actionTable[374],actionTable[375],actionTable[372],actionTable[373],actionTable[376],actionTable[377],actionTable[13],actionTable[378],
actionTable[379],actionTable[13],actionTable[378],actionTable[380],actionTable[381],actionTable[382],actionTable[13],actionTable[378],actionTable[383],actionTable[384],actionTable[384],actionTable[384],actionTable[385],
actionTable[386],actionTable[387],actionTable[388],actionTable[389],actionTable[390],actionTable[388],actionTable[391],actionTable[392],actionTable[393],actionTable[394],actionTable[395],actionTable[396],actionTable[397],
actionTable[90],actionTable[398],actionTable[399],actionTable[400],actionTable[401],actionTable[402],actionTable[403],actionTable[404],actionTable[405],actionTable[406],actionTable[13],actionTable[407],actionTable[408],
actionTable[409],actionTable[410],actionTable[18],actionTable[411],actionTable[412],actionTable[22],actionTable[22],actionTable[413],actionTable[414],actionTable[415],actionTable[416],actionTable[345],actionTable[37],
actionTable[417],actionTable[418],actionTable[419],actionTable[419],actionTable[420],actionTable[420],actionTable[421],actionTable[422],actionTable[423],actionTable[424],actionTable[416],actionTable[425],actionTable[426],
actionTable[427],actionTable[368],actionTable[37],actionTable[428],actionTable[429],actionTable[430],actionTable[430],actionTable[419],actionTable[419],actionTable[431],actionTable[422],actionTable[423],actionTable[420],
actionTable[424],actionTable[432],actionTable[433],actionTable[434],actionTable[368],actionTable[435],actionTable[13],actionTable[16],actionTable[436],actionTable[437],actionTable[438],actionTable[13],actionTable[16],
actionTable[439],actionTable[440],actionTable[441],actionTable[442],actionTable[425],actionTable[345],actionTable[37],actionTable[443],actionTable[444],actionTable[420],actionTable[420],actionTable[424],actionTable[424],
actionTable[445],actionTable[446],actionTable[368],actionTable[37],actionTable[447],actionTable[448],actionTable[419],actionTable[419],actionTable[420],actionTable[420],actionTable[431],actionTable[422],actionTable[423],
actionTable[424],actionTable[416],actionTable[421],actionTable[422],actionTable[423],actionTable[416],actionTable[425],actionTable[432],actionTable[449],actionTable[450],actionTable[451],actionTable[452],actionTable[453],
actionTable[451],actionTable[454],actionTable[455],actionTable[456],actionTable[457],actionTable[458],actionTable[459],actionTable[453],actionTable[460],actionTable[18],actionTable[461],actionTable[462],actionTable[463],
actionTable[464],actionTable[465],actionTable[384],actionTable[384],actionTable[466],actionTable[345],actionTable[37],actionTable[467],actionTable[468],actionTable[353],actionTable[353],actionTable[469],actionTable[469],
actionTable[470],actionTable[471],actionTable[159],actionTable[472],actionTable[368],actionTable[37],actionTable[473],actionTable[474],actionTable[348],actionTable[348],actionTable[353],actionTable[353],actionTable[475],
actionTable[475],actionTable[475],actionTable[475],actionTable[475],actionTable[476],actionTable[477],actionTable[478],actionTable[479],actionTable[479],actionTable[480],actionTable[13],actionTable[336],actionTable[480],
actionTable[481],actionTable[13],actionTable[482],actionTable[13],actionTable[336],actionTable[483],actionTable[484],actionTable[13],actionTable[336],actionTable[484],actionTable[485],actionTable[55],actionTable[486],
actionTable[487],actionTable[486],actionTable[488],actionTable[489],actionTable[490],actionTable[491],actionTable[486],actionTable[492],actionTable[55],actionTable[486],actionTable[493],actionTable[486],actionTable[494],
actionTable[55],actionTable[495],actionTable[496],actionTable[49],actionTable[497],actionTable[498],actionTable[55],actionTable[423],actionTable[499],actionTable[500],actionTable[501],actionTable[502],actionTable[503],
actionTable[49],actionTable[504],actionTable[502],actionTable[49],actionTable[505],actionTable[506],actionTable[507],actionTable[486],actionTable[508],actionTable[509],actionTable[510],actionTable[511],actionTable[512],
actionTable[513],actionTable[514],actionTable[515],actionTable[516],actionTable[517],actionTable[423],actionTable[518],actionTable[519],actionTable[520],actionTable[423],actionTable[521],actionTable[423],actionTable[522],
actionTable[523],actionTable[524],actionTable[525],actionTable[304],actionTable[526],actionTable[527],actionTable[528],actionTable[423],actionTable[529],actionTable[304],actionTable[526],actionTable[530],actionTable[124],
actionTable[531],actionTable[532],actionTable[533],actionTable[534],actionTable[535],actionTable[536],actionTable[537],actionTable[535],actionTable[538],actionTable[539],actionTable[540],actionTable[534],actionTable[541],
actionTable[542],actionTable[535],actionTable[543],actionTable[544],actionTable[545],actionTable[423],actionTable[546],actionTable[547],actionTable[548],actionTable[549],actionTable[49],actionTable[550],actionTable[49],
actionTable[551],actionTable[552],actionTable[553],actionTable[554],actionTable[555],actionTable[556],actionTable[557],actionTable[558],actionTable[559],actionTable[560],actionTable[222],actionTable[561],actionTable[562],
actionTable[563],actionTable[556],actionTable[49],actionTable[564],actionTable[565],actionTable[534],actionTable[566],actionTable[567],actionTable[222],actionTable[566],actionTable[568],actionTable[569],actionTable[61],
actionTable[49],actionTable[570],actionTable[571],actionTable[572],actionTable[573],actionTable[574],actionTable[573],actionTable[575],actionTable[576],actionTable[577],actionTable[577],actionTable[578],actionTable[579],
actionTable[580],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],
actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[49],actionTable[50],actionTable[581],actionTable[63],actionTable[582],actionTable[13],actionTable[16],
actionTable[582],actionTable[583],actionTable[13],actionTable[584],actionTable[13],actionTable[16],actionTable[582],actionTable[583],actionTable[13],actionTable[16],actionTable[583],actionTable[585],actionTable[13],
actionTable[586],actionTable[13],actionTable[587],actionTable[13],actionTable[16],actionTable[588],actionTable[589],actionTable[13],actionTable[16],actionTable[589],actionTable[590],actionTable[13],actionTable[591],actionTable[13],
actionTable[16],actionTable[589],actionTable[590],actionTable[13],actionTable[16],actionTable[590],actionTable[592],actionTable[9],actionTable[9],actionTable[9],actionTable[9],actionTable[593],actionTable[593],actionTable[593],
actionTable[593],actionTable[593],actionTable[594],actionTable[595],actionTable[596],actionTable[597],actionTable[78],actionTable[598],actionTable[599],actionTable[600],actionTable[601],actionTable[602],actionTable[603],
actionTable[604],actionTable[605],actionTable[606],actionTable[607],actionTable[608],actionTable[609],actionTable[3],actionTable[609],actionTable[610],actionTable[611],actionTable[78],actionTable[612],actionTable[613],
actionTable[78],actionTable[614],actionTable[615],actionTable[616]};
    }

   // Each row holds (key, target) pairs, closed by -1 and the default target.
   private static void initTables()
   {
      // Sized for exactly the 179 rows written below. Each write sits in its own brace block,
      // which declares nothing and so only groups the code. The local array becomes ruleTable only
      // at the end.
      short[][] tables = new short[179][];

      {
         // No pairs, so any key gives 1.
         tables[0] = new short[]{-1, 1};
      }
      {
         // A worked lookup under the (key, target) layout: key 2 gives 1018, key 3 gives 4, key 5
         // gives 6, key 1019 gives 1020, and any other key gives 1021.
         tables[1] = new short[]{2, 1018, 3, 4, 5, 6, 1019, 1020, -1, 1021};
      }
      {
         tables[2] = new short[]{-1, 2};
      }
      {
         // The value 1019 is both this row's default and one of row 1's keys.
         tables[3] = new short[]{2, 3, -1, 1019};
      }
      {
         // Its one key, 1003, maps to the next number, 1004, and the default is one lower than the
         // key, 1002.
         tables[4] = new short[]{1003, 1004, -1, 1002};
      }
      {
         tables[5] = new short[]{-1, 1003};
      }
      {
         tables[6] = new short[]{327, 489, 1005, 1012, 1006, 1007, 1023, 1024, 1026, 1027, -1, 127};
      }
      {
         // Each of its 21 keys maps to the number one above it, from 18→19 up to 989→990. Only the
         // default, 17, breaks that pattern.
         tables[7] = new short[]{18, 19, 540, 541, 542, 543, 560, 561, 642, 643, 690, 691, 695, 696, 785, 786, 789, 790, 791, 792, 795, 796, 957, 958, 961,
                     962, 963, 964, 967, 968, 973, 974, 975, 976, 979, 980, 983, 984, 985, 986, 989, 990, -1, 17};
      }
      {
         tables[8] = new short[]{565, 566, -1, 563};
      }
      {
         tables[9] = new short[]{-1, 5};
      }
      {
         tables[10] = new short[]{-1, 7};
      }
      {
         tables[11] = new short[]{-1, 551};
      }
      {
         // Keys 29, 32, 74 and 916 share the target 78, and keys 621, 624 and 626 share 638.
         tables[12] = new short[]{29, 78, 32, 78, 34, 955, 74, 78, 621, 638, 624, 638, 626, 638, 652, 685, 916, 78, -1, 731};
      }
      {
         tables[13] = new short[]{21, 652, 24, 652, 29, 34, 32, 34, 74, 34, 428, 440, 449, 450, 474, 480, 570, 480, 621, 626, 624, 626, 647, 652, 745, 652,
                     805, 910, 856, 865, 862, 865, 868, 869, 875, 877, 916, 34, -1, 9};
      }
      {
         tables[14] = new short[]{109, 110, -1, 80};
      }
      {
         // Keys 545, 548 and 780 all map to 782. Row 16 holds 780 as a bare default, and row 18
         // maps 780 to 781.
         tables[15] = new short[]{545, 782, 548, 782, 780, 782, -1, 109};
      }
      {
         tables[16] = new short[]{-1, 780};
      }
      {
         tables[17] = new short[]{-1, 552};
      }
      {
         tables[18] = new short[]{780, 781, -1, 779};
      }
      {
         // Rows 19, 35, 40, 41 and 42 use the same nine keys (0, 2, 3, 5, 9, 545, 548, 552, 1019).
         // In each of them, keys 0, 2, 3, 5 and 1019 share one target and 545 and 548 share
         // another, while the numbers themselves differ from row to row.
         tables[19] = new short[]{0, 1000, 2, 1000, 3, 1000, 5, 1000, 9, 995, 545, 777, 548, 777, 552, 751, 1019, 1000, -1, 90};
      }
      {
         tables[20] = new short[]{643, 644, -1, 749};
      }
      {
         // Three keys, each mapped to its successor: 24→25, 647→648 and 745→746, with default 22.
         tables[21] = new short[]{24, 25, 647, 648, 745, 746, -1, 22};
      }
      {
         tables[22] = new short[]{-1, 646};
      }
      {
         // Like rows 8, 24, 31, 32 and 37, one key mapped to its successor with a default two
         // below the key: here 736→737 and default 734.
         tables[23] = new short[]{736, 737, -1, 734};
      }
      {
         tables[24] = new short[]{735, 736, -1, 733};
      }
      {
         tables[25] = new short[]{743, 744, -1, 738};
      }
      {
         // Most keys here share the target 124. The exceptions include 0→1029, a group sharing 135
         // (keys 129, 136, 140, 532, 632) and a group sharing 201 (keys 195, 202, 204, 236, 238).
         tables[26] = new short[]{0, 1029, 2, 124, 3, 124, 5, 124, 21, 124, 24, 124, 29, 124, 32, 124, 74, 124, 109, 124, 129, 135, 136, 135, 140, 135, 193,
                     194, 195, 201, 202, 201, 204, 201, 234, 235, 236, 201, 238, 201, 282, 283, 286, 287, 428, 124, 449, 124, 474, 124, 532, 135, 545, 124,
                     548, 124, 570, 124, 621, 124, 624, 124, 632, 135, 645, 743, 647, 124, 735, 743, 743, 743, 745, 124, 780, 124, 805, 124, 856, 124, 862,
                     124, 868, 124, 875, 124, 916, 124, 1019, 124, -1, 266};
      }
      {
         tables[27] = new short[]{-1, 130};
      }
      {
         tables[28] = new short[]{127, 128, -1, 536};
      }
      {
         tables[29] = new short[]{0, 1022, 222, 277, 226, 277, 232, 242, 266, 267, 275, 242, 317, 242, 409, 242, 410, 242, 456, 460, 458, 460, 478, 460,
                     504, 242, 586, 242, 596, 610, 600, 610, 670, 242, 710, 242, 764, 242, 1029, 267, -1, 265};
      }
      {
         tables[30] = new short[]{-1, 133};
      }
      {
         tables[31] = new short[]{529, 530, -1, 527};
      }
      {
         tables[32] = new short[]{528, 529, -1, 526};
      }
      {
         // Four keys, each mapped to its successor: 136→137, 140→141, 532→533 and 632→633, with
         // default 132.
         tables[33] = new short[]{136, 137, 140, 141, 532, 533, 632, 633, -1, 132};
      }
      {
         tables[34] = new short[]{141, 142, -1, 138};
      }
      {
         tables[35] = new short[]{0, 999, 2, 999, 3, 999, 5, 999, 9, 994, 545, 776, 548, 776, 552, 617, 1019, 999, -1, 89};
      }
      {
         tables[36] = new short[]{-1, 620};
      }
      {
         tables[37] = new short[]{624, 625, -1, 622};
      }
      {
         tables[38] = new short[]{-1, 624};
      }
      {
         tables[39] = new short[]{626, 627, -1, 750};
      }
      {
         tables[40] = new short[]{0, 997, 2, 997, 3, 997, 5, 997, 9, 10, 545, 774, 548, 774, 552, 615, 1019, 997, -1, 87};
      }
      {
         tables[41] = new short[]{0, 1001, 2, 1001, 3, 1001, 5, 1001, 9, 996, 545, 778, 548, 778, 552, 752, 1019, 1001, -1, 91};
      }
      {
         tables[42] = new short[]{0, 998, 2, 998, 3, 998, 5, 998, 9, 993, 545, 775, 548, 775, 552, 616, 1019, 998, -1, 88};
      }
      {
         tables[43] = new short[]{13, 970, 15, 960, 17, 956, 19, 20, 481, 482, 486, 487, 500, 501, 502, 503, 689, 693, 691, 692, 694, 698, 696, 697, 739,
                     742, 740, 741, 958, 959, 962, 966, 964, 965, 968, 969, 972, 982, 974, 978, 976, 977, 980, 981, 984, 988, 986, 987, 990, 991, -1, 992};
      }
      {
         tables[44] = new short[]{-1, 24};
      }
      {
         tables[45] = new short[]{-1, 651};
      }
      {
         tables[46] = new short[]{12, 13, 538, 539, 545, 764, 548, 764, 552, 586, 652, 670, 687, 688, -1, 710};
      }
      {
         tables[47] = new short[]{601, 602, -1, 598};
      }
      {
         tables[48] = new short[]{600, 601, -1, 597};
      }
      {
         tables[49] = new short[]{608, 609, 613, 614, -1, 606};
      }
      {
         tables[50] = new short[]{21, 650, 24, 650, 27, 28, 384, 387, 430, 387, 435, 387, 445, 387, 467, 387, 472, 387, 556, 567, 557, 558, 590, 594, 591,
                     592, 647, 650, 658, 662, 659, 660, 664, 669, 665, 668, 666, 667, 674, 678, 675, 676, 681, 684, 682, 683, 704, 708, 705, 706, 714, 718,
                     715, 716, 721, 724, 722, 723, 725, 730, 726, 729, 727, 728, 745, 650, 756, 760, 757, 758, 768, 772, 769, 770, 821, 822, 844, 887, 845, 846,
                     849, 850, 851, 852, 860, 861, 884, 885, -1, 108};
      }
      {
         // Keys 32 and 74 map to 33 and 75, their successors, with default 30.
         tables[51] = new short[]{32, 33, 74, 75, -1, 30};
      }
      {
         tables[52] = new short[]{539, 788, 541, 784, 543, 544, 786, 787, 790, 794, 792, 793, 796, 797, -1, 798};
      }
      {
         tables[53] = new short[]{548, 549, -1, 546};
      }
      {
         tables[54] = new short[]{-1, 548};
      }
      {
         tables[55] = new short[]{628, 636, 753, 762, -1, 578};
      }
      {
         tables[56] = new short[]{583, 584, -1, 581};
      }
      {
         tables[57] = new short[]{582, 583, -1, 580};
      }
      {
         tables[58] = new short[]{50, 51, 54, 55, 576, 577, -1, 47};
      }
      {
         tables[59] = new short[]{412, 413, 484, 485, -1, 48};
      }
      {
         tables[60] = new short[]{55, 56, -1, 52};
      }
      {
         tables[61] = new short[]{588, 589, 656, 657, 664, 665, 672, 673, 680, 681, 687, 694, 688, 689, 702, 703, 712, 713, 720, 721, 725, 726, 754, 755,
                     766, 767, -1, 555};
      }
      {
         tables[62] = new short[]{475, 476, 571, 572, -1, 470};
      }
      {
         tables[63] = new short[]{474, 475, 570, 571, -1, 469};
      }
      {
         tables[64] = new short[]{-1, 458};
      }
      {
         tables[65] = new short[]{458, 459, 478, 479, -1, 457};
      }
      {
         tables[66] = new short[]{590, 591, 658, 659, 665, 666, 674, 675, 681, 682, 704, 705, 714, 715, 721, 722, 726, 727, 756, 757, 768, 769, -1, 557};
      }
      {
         tables[67] = new short[]{44, 45, 555, 556, 589, 590, 656, 45, 657, 658, 673, 674, 702, 45, 703, 704, 713, 714, 755, 756, 767, 768, -1, 575};
      }
      {
         tables[68] = new short[]{275, 276, 317, 318, 504, 505, 586, 587, 670, 671, 710, 711, 764, 765, -1, 233};
      }
      {
         // Every key maps to its successor (202→203 up to 238→239), and any other key gives 196.
         tables[69] = new short[]{202, 203, 204, 205, 236, 237, 238, 239, -1, 196};
      }
      {
         tables[70] = new short[]{409, 483, 410, 411, -1, 234};
      }
      {
         tables[71] = new short[]{21, 699, 24, 699, 29, 81, 32, 81, 34, 37, 74, 81, 179, 181, 183, 181, 187, 181, 190, 191, 428, 477, 440, 455, 474, 477,
                     480, 455, 545, 753, 548, 753, 552, 553, 570, 477, 621, 628, 624, 628, 626, 628, 647, 699, 652, 653, 745, 699, 805, 81, 856, 867, 862,
                     867, 865, 866, 868, 81, 869, 37, 875, 37, 877, 37, 910, 37, 916, 81, -1, 388};
      }
      {
         tables[72] = new short[]{205, 206, -1, 197};
      }
      {
         tables[73] = new short[]{-1, 193};
      }
      {
         tables[74] = new short[]{14, 15, 222, 282, 226, 282, 232, 240, 273, 274, 275, 240, 297, 298, 317, 240, 409, 240, 410, 240, 504, 240, 564, 565,
                     586, 240, 604, 605, 607, 608, 612, 613, 670, 240, 710, 240, 764, 240, 971, 972, -1, 562};
      }
      {
         // Four successor pairs, 218→219 through 293→294, with default 216.
         tables[75] = new short[]{218, 219, 261, 262, 270, 271, 293, 294, -1, 216};
      }
      {
         tables[76] = new short[]{-1, 210};
      }
      {
         tables[77] = new short[]{-1, 258};
      }
      {
         tables[78] = new short[]{-1, 212};
      }
      {
         // Five successor pairs, 214→215 through 292→293, with default 272.
         tables[79] = new short[]{214, 215, 217, 218, 260, 261, 269, 270, 292, 293, -1, 272};
      }
      {
         tables[80] = new short[]{-1, 296};
      }
      {
         tables[81] = new short[]{213, 290, 220, 221, 253, 254, 256, 257, 259, 264, 263, 264, 268, 221, 291, 295, 327, 329, 363, 366, 382, 295, 389, 290,
                     409, 410, 432, 295, 498, 499, 534, 295, 664, 295, 680, 221, 720, 221, 725, 295, 833, 295, -1, 401};
      }
      {
         tables[82] = new short[]{227, 228, -1, 224};
      }
      {
         tables[83] = new short[]{226, 227, -1, 223};
      }
      {
         tables[84] = new short[]{278, 279, -1, 231};
      }
      {
         tables[85] = new short[]{-1, 229};
      }
      {
         // Target 211 covers most keys. Smaller groups go to 286 (keys 222 and 226) and to 241
         // (keys 232, 275, 317, 409, 410, 504, 586, 670, 710 and 764).
         tables[86] = new short[]{21, 211, 24, 211, 34, 211, 179, 211, 183, 211, 187, 211, 190, 211, 222, 286, 226, 286, 232, 241, 242, 243, 275, 241, 277,
                     280, 317, 241, 322, 211, 341, 211, 409, 241, 410, 241, 428, 211, 440, 211, 474, 211, 480, 211, 504, 241, 545, 211, 548, 211, 552, 211,
                     570, 211, 586, 241, 621, 211, 624, 211, 626, 211, 647, 211, 652, 211, 670, 241, 710, 241, 745, 211, 764, 241, 856, 211, 862, 211, 865,
                     211, 869, 211, 875, 211, 877, 211, 910, 211, -1, 355};
      }
      {
         tables[87] = new short[]{916, 917, -1, 32};
      }
      {
         tables[88] = new short[]{67, 68, 799, 800, 809, 810, 814, 815, -1, 821};
      }
      {
         tables[89] = new short[]{800, 801, 802, 803, 807, 808, 810, 811, 812, 813, 834, 835, -1, 79};
      }
      {
         tables[90] = new short[]{-1, 106};
      }
      {
         tables[91] = new short[]{-1, 105};
      }
      {
         tables[92] = new short[]{-1, 876};
      }
      {
         tables[93] = new short[]{-1, 873};
      }
      {
         tables[94] = new short[]{873, 874, 880, 881, -1, 871};
      }
      {
         tables[95] = new short[]{-1, 845};
      }
      {
         // Rows 96 to 102 hold only a default, falling by one from 104 to 98. Rows 105 and 106
         // continue with 96 and 94, and row 108 holds 95.
         tables[96] = new short[]{-1, 104};
      }
      {
         tables[97] = new short[]{-1, 103};
      }
      {
         tables[98] = new short[]{-1, 102};
      }
      {
         tables[99] = new short[]{-1, 101};
      }
      {
         tables[100] = new short[]{-1, 100};
      }
      {
         tables[101] = new short[]{-1, 99};
      }
      {
         tables[102] = new short[]{-1, 98};
      }
      {
         // All ten keys share the target 97, and any other key gives 61.
         tables[103] = new short[]{29, 97, 32, 97, 74, 97, 800, 97, 802, 97, 807, 97, 810, 97, 812, 97, 834, 97, 916, 97, -1, 61};
      }
      {
         tables[104] = new short[]{72, 73, -1, 70};
      }
      {
         tables[105] = new short[]{-1, 96};
      }
      {
         tables[106] = new short[]{-1, 94};
      }
      {
         tables[107] = new short[]{-1, 107};
      }
      {
         tables[108] = new short[]{-1, 95};
      }
      {
         tables[109] = new short[]{-1, 806};
      }
      {
         tables[110] = new short[]{896, 897, -1, 909};
      }
      {
         tables[111] = new short[]{-1, 906};
      }
      {
         tables[112] = new short[]{-1, 896};
      }
      {
         tables[113] = new short[]{339, 340, 902, 903, 913, 914, -1, 336};
      }
      {
         tables[114] = new short[]{904, 905, -1, 901};
      }
      {
         tables[115] = new short[]{34, 35, 805, 912, 868, 880, 869, 870, 875, 879, 877, 878, 910, 911, -1, 76};
      }
      {
         // Three successor pairs, 85→86, 653→654 and 699→700, with default 38.
         tables[116] = new short[]{85, 86, 653, 654, 699, 700, -1, 38};
      }
      {
         tables[117] = new short[]{42, 43, -1, 40};
      }
      {
         tables[118] = new short[]{41, 42, -1, 39};
      }
      {
         tables[119] = new short[]{-1, 72};
      }
      {
         tables[120] = new short[]{-1, 74};
      }
      {
         tables[121] = new short[]{-1, 916};
      }
      {
         tables[122] = new short[]{-1, 919};
      }
      {
         tables[123] = new short[]{-1, 924};
      }
      {
         // One successor pair, 924→925, with a default one below the key, 923.
         tables[124] = new short[]{924, 925, -1, 923};
      }
      {
         tables[125] = new short[]{885, 886, 887, 888, -1, 847};
      }
      {
         tables[126] = new short[]{853, 854, -1, 848};
      }
      {
         tables[127] = new short[]{-1, 853};
      }
      {
         tables[128] = new short[]{863, 864, -1, 858};
      }
      {
         tables[129] = new short[]{862, 863, -1, 857};
      }
      {
         tables[130] = new short[]{46, 49, 50, 49, 54, 49, 59, 60, 63, 64, 65, 66, 334, 335, 338, 339, 344, 345, 384, 386, 398, 399, 417, 418, 430, 386,
                     435, 386, 445, 386, 467, 386, 472, 386, 576, 49, 805, 913, 817, 818, 823, 824, 827, 828, 830, 831, 836, 837, 868, 883, 889, 890, 891,
                     892, 898, 899, 900, 902, 904, 902, 907, 908, 918, 922, 926, 927, 932, 933, 934, 935, 936, 937, 938, 939, 940, 941, 942, 943, 944, 945,
                     946, 947, 948, 949, 950, 951, 952, 953, -1, 92};
      }
      {
         tables[131] = new short[]{-1, 58};
      }
      {
         tables[132] = new short[]{129, 134, 136, 134, 140, 134, 532, 134, 632, 134, -1, 57};
      }
      {
         tables[133] = new short[]{-1, 62};
      }
      {
         // Rows 134 to 143 each hold one key mapped to the next number, with a default two below
         // the key: 146→147 with 144 here, 145→146 with 143 in row 135, and so on up to 165→166
         // with 163 in row 143.
         tables[134] = new short[]{146, 147, -1, 144};
      }
      {
         tables[135] = new short[]{145, 146, -1, 143};
      }
      {
         tables[136] = new short[]{151, 152, -1, 149};
      }
      {
         tables[137] = new short[]{150, 151, -1, 148};
      }
      {
         tables[138] = new short[]{156, 157, -1, 154};
      }
      {
         tables[139] = new short[]{155, 156, -1, 153};
      }
      {
         tables[140] = new short[]{161, 162, -1, 159};
      }
      {
         tables[141] = new short[]{160, 161, -1, 158};
      }
      {
         tables[142] = new short[]{166, 167, -1, 164};
      }
      {
         tables[143] = new short[]{165, 166, -1, 163};
      }
      {
         tables[144] = new short[]{-1, 170};
      }
      {
         tables[145] = new short[]{170, 171, -1, 169};
      }
      {
         tables[146] = new short[]{172, 173, 523, 524, -1, 168};
      }
      {
         tables[147] = new short[]{-1, 175};
      }
      {
         tables[148] = new short[]{176, 177, 517, 518, 519, 520, 521, 522, -1, 174};
      }
      {
         tables[149] = new short[]{183, 184, 187, 188, -1, 180};
      }
      {
         tables[150] = new short[]{188, 189, -1, 185};
      }
      {
         tables[151] = new short[]{-1, 178};
      }
      {
         tables[152] = new short[]{-1, 301};
      }
      {
         tables[153] = new short[]{301, 302, -1, 300};
      }
      {
         tables[154] = new short[]{303, 304, 513, 514, 515, 516, -1, 299};
      }
      {
         tables[155] = new short[]{-1, 307};
      }
      {
         tables[156] = new short[]{307, 308, -1, 306};
      }
      {
         tables[157] = new short[]{309, 310, 511, 512, -1, 305};
      }
      {
         tables[158] = new short[]{-1, 313};
      }
      {
         tables[159] = new short[]{313, 314, -1, 312};
      }
      {
         // Eight keys, each mapped to the number one above it, for example 315→316 and 509→510,
         // over a default of 311.
         tables[160] = new short[]{315, 316, 320, 321, 347, 348, 349, 350, 351, 352, 353, 354, 507, 508, 509, 510, -1, 311};
      }
      {
         tables[161] = new short[]{505, 506, -1, 319};
      }
      {
         // Six keys, each mapped to its successor, from 325→326 through 375→376, with default 324.
         tables[162] = new short[]{325, 326, 342, 343, 358, 359, 369, 370, 373, 374, 375, 376, -1, 324};
      }
      {
         tables[163] = new short[]{-1, 378};
      }
      {
         tables[164] = new short[]{378, 379, -1, 377};
      }
      {
         tables[165] = new short[]{-1, 325};
      }
      {
         tables[166] = new short[]{-1, 328};
      }
      {
         tables[167] = new short[]{401, 402, -1, 330};
      }
      {
         tables[168] = new short[]{322, 323, 341, 342, -1, 375};
      }
      {
         tables[169] = new short[]{-1, 420};
      }
      {
         tables[170] = new short[]{438, 439, -1, 433};
      }
      {
         tables[171] = new short[]{-1, 447};
      }
      {
         tables[172] = new short[]{447, 448, 464, 465, -1, 443};
      }
      {
         // Five successor pairs, 430→431 through 472→473, with default 385.
         tables[173] = new short[]{430, 431, 435, 436, 445, 446, 467, 468, 472, 473, -1, 385};
      }
      {
         tables[174] = new short[]{-1, 414};
      }
      {
         tables[175] = new short[]{414, 415, 483, 484, -1, 412};
      }
      {
         tables[176] = new short[]{395, 396, 495, 496, -1, 332};
      }
      {
         // Mostly successor pairs such as 382→383 and 739→740. The exceptions are 411→481, 483→486
         // and 498→502, while 534 and 833 both map back to 383.
         tables[177] = new short[]{382, 383, 389, 390, 391, 392, 403, 404, 405, 406, 407, 408, 411, 481, 483, 486, 489, 490, 498, 502, 499, 500, 534, 383,
                     739, 740, 833, 383, -1, 333};
      }
      {
         tables[178] = new short[]{-1, 397};
      }
      // Published only after all 179 rows exist.
      ruleTable = tables;
   }

    // Fills the packed parse table handed to the parser runtime.
    private static void initParseTable2()
    {
        // Java zero-fills the array, so indices never assigned below (2, 7, 26 and others) hold 0.
        // The length, 1077, is 3 × 359, and the assignments read as consecutive groups of three
        // starting at index 0.
        short[] to = new short[1077];
        // The first group is (-1, 1, 0), with its last slot left at the zero default.
        to[0] = -1;

        to[1] = 1;
        to[3] = -1;
        to[4] = -1;
        to[5] = 1;
        // The group at 6 to 8 reads (98, 0, 3). Index 7 is never assigned, so its 0 comes from the
        // array default, not from a write.
        to[6] = 98;
        to[8] = 3;
        to[9] = -1;
        to[10] = 1;
        to[11] = 2;
        // The groups starting at 12 and 15 share their first two values, 107 and 9, and differ
        // only in the third, 1 against 2. Runs of groups that share their first two values recur
        // throughout the array.
        to[12] = 107;
        to[13] = 9;
        to[14] = 1;
        to[15] = 107;
        to[16] = 9;
        to[17] = 2;
        to[18] = 108;
        to[19] = 10;
        to[20] = 2;
        to[21] = 138;
        to[22] = 40;
        to[23] = 10;
        // A recurring shape starts here: (-1, 21, 0) with its last slot left unassigned, then
        // (141, 43, 3), then (-1, 21, 2) repeating the middle 21. The same shape appears at 42 to
        // 50 with 51 and 50, and at 624 to 632 with 8 and 7.
        to[24] = -1;
        to[25] = 21;
        to[27] = 141;
        to[28] = 43;
        to[29] = 3;
        to[30] = -1;
        to[31] = 21;
        to[32] = 2;
        to[33] = 142;
        to[34] = 44;
        to[35] = 1;
        to[36] = 113;
        to[37] = 15;
        to[38] = 1;
        to[39] = 142;
        to[40] = 44;
        to[41] = 2;
        to[42] = -1;
        to[43] = 51;
        to[45] = 148;
        to[46] = 50;
        to[47] = 3;
        to[48] = -1;
        to[49] = 51;
        to[50] = 2;
        to[51] = 185;
        to[52] = 87;
        to[53] = 3;
        to[54] = 213;
        to[55] = 115;
        to[56] = 2;
        to[57] = -1;
        to[58] = 117;
        to[60] = 214;
        to[61] = 116;
        to[62] = 2;
        to[63] = -1;
        to[64] = 117;
        to[65] = 3;
        to[66] = 165;
        to[67] = 67;
        to[69] = 216;
        to[70] = 118;
        to[71] = 2;
        to[72] = 216;
        to[73] = 118;
        to[74] = 4;
        to[75] = 156;
        to[76] = 58;
        to[77] = 1;
        to[78] = -1;
        to[79] = 60;
        to[81] = 157;
        to[82] = 59;
        to[83] = 4;
        to[84] = -1;
        to[85] = 60;
        to[86] = 3;
        to[87] = 228;
        to[88] = 130;
        to[89] = 1;
        to[90] = 228;
        to[91] = 130;
        to[92] = 2;
        to[93] = -1;
        to[94] = 131;
        to[95] = 2;
        // -32538 opens both this group and the one at 99, each with 132 in the middle, and with
        // third values 1 and 5.
        to[96] = -32538;
        to[97] = 132;
        to[98] = 1;
        to[99] = -32538;
        to[100] = 132;
        to[101] = 5;
        to[102] = -1;
        to[103] = 104;
        to[105] = 201;
        to[106] = 103;
        to[107] = 5;
        to[108] = -1;
        to[109] = 104;
        to[110] = 2;
        to[111] = 217;
        to[112] = 119;
        to[113] = 2;
        // (185, 87) also opened the group at 51. Here it appears twice more, with third values 2
        // and 1.
        to[114] = 185;
        to[115] = 87;
        to[116] = 2;
        to[117] = 185;
        to[118] = 87;
        to[119] = 1;
        to[120] = 111;
        to[121] = 13;
        to[122] = 1;
        to[123] = 257;
        to[124] = 168;
        to[125] = 3;
        to[126] = 110;
        to[127] = 12;
        to[128] = 1;
        to[129] = 187;
        to[130] = 89;
        to[131] = 2;
        to[132] = 187;
        to[133] = 89;
        to[134] = 1;
        to[135] = -1;
        to[136] = 14;
        to[137] = 1;
        to[138] = -1;
        to[139] = 14;
        to[140] = 2;
        // Three consecutive groups from 141 to 149 start with 124, 26, with third values 1, 3 and
        // 4. A fourth, (124, 26, 2), comes later at 600.
        to[141] = 124;
        to[142] = 26;
        to[143] = 1;
        to[144] = 124;
        to[145] = 26;
        to[146] = 3;
        to[147] = 124;
        to[148] = 26;
        to[149] = 4;
        to[150] = -1;
        to[151] = 28;
        to[152] = 3;
        to[153] = -1;
        to[154] = 27;
        to[155] = 1;
        to[156] = 131;
        to[157] = 33;
        to[158] = 1;
        to[159] = -1;
        to[160] = 34;
        to[162] = 131;
        to[163] = 33;
        to[164] = 4;
        to[165] = -1;
        to[166] = 34;
        to[167] = 3;
        to[168] = -1;
        to[169] = 134;
        // The block from 168 to 220 repeats one shape six times: a -32537 group between two -1
        // groups, with the -32537 group's middle value climbing 133, 135, 137, 139, 141, 143.
        to[171] = -32537;
        to[172] = 133;
        to[173] = 2;
        to[174] = -1;
        to[175] = 134;
        to[176] = 3;
        to[177] = -1;
        to[178] = 136;
        to[180] = -32537;
        to[181] = 135;
        to[182] = 2;
        to[183] = -1;
        to[184] = 136;
        to[185] = 3;
        to[186] = -1;
        to[187] = 138;
        to[189] = -32537;
        to[190] = 137;
        to[191] = 2;
        to[192] = -1;
        to[193] = 138;
        to[194] = 3;
        to[195] = -1;
        to[196] = 140;
        to[198] = -32537;
        to[199] = 139;
        to[200] = 2;
        to[201] = -1;
        to[202] = 140;
        to[203] = 3;
        to[204] = -1;
        to[205] = 142;
        to[207] = -32537;
        to[208] = 141;
        to[209] = 2;
        to[210] = -1;
        to[211] = 142;
        to[212] = 3;
        to[213] = -1;
        // In this last block the -1 groups carry 145 while the -32537 group carries 143, two
        // apart, where in the earlier blocks the two values were one apart.
        to[214] = 145;
        to[216] = -32537;
        to[217] = 143;
        to[218] = 2;
        to[219] = -1;
        to[220] = 145;
        to[221] = 2;
        to[222] = -1;
        to[223] = 144;
        to[224] = 2;
        to[225] = -32537;
        to[226] = 146;
        to[227] = 1;
        to[228] = -32537;
        to[229] = 146;
        to[230] = 2;
        to[231] = -1;
        to[232] = 147;
        to[233] = 2;
        // -32528 opens two groups in a row, both with middle value 148 and with third values 1 and
        // 3.
        to[234] = -32528;
        to[235] = 148;
        to[236] = 1;
        to[237] = -32528;
        to[238] = 148;
        to[239] = 3;
        // The pair (241, 149) recurs as the first two values of the groups at 240, 243, 249 and
        // 255, with third values 1, 2, 5 and 3. The (-1, 150) groups at 246 and 252 sit between
        // them.
        to[240] = 241;
        to[241] = 149;
        to[242] = 1;
        to[243] = 241;
        to[244] = 149;
        to[245] = 2;
        to[246] = -1;
        to[247] = 150;
        to[249] = 241;
        to[250] = 149;
        to[251] = 5;
        to[252] = -1;
        to[253] = 150;
        to[254] = 3;
        to[255] = 241;
        to[256] = 149;
        to[257] = 3;
        // Groups opening with 169, 71 occur at 258, 264, 267, 279 and 282, with third values 1, 4,
        // 5, 3 and 2.
        to[258] = 169;
        to[259] = 71;
        to[260] = 1;
        to[261] = -1;
        to[262] = 69;
        to[264] = 169;
        to[265] = 71;
        to[266] = 4;
        to[267] = 169;
        to[268] = 71;
        to[269] = 5;
        to[270] = -1;
        to[271] = 72;
        to[272] = 2;
        to[273] = -1;
        to[274] = 72;
        to[275] = 1;
        to[276] = -1;
        to[277] = 69;
        to[278] = 3;
        to[279] = 169;
        to[280] = 71;
        to[281] = 3;
        to[282] = 169;
        to[283] = 71;
        to[284] = 2;
        to[285] = 171;
        to[286] = 73;
        to[287] = 1;
        to[288] = 174;
        to[289] = 76;
        to[290] = 1;
        to[291] = -1;
        to[292] = 75;
        to[294] = 174;
        to[295] = 76;
        to[296] = 4;
        to[297] = -1;
        to[298] = 75;
        to[299] = 3;
        to[300] = 177;
        to[301] = 79;
        to[302] = 2;
        to[303] = -1;
        to[304] = 82;
        to[306] = 179;
        to[307] = 81;
        to[308] = 4;
        to[309] = -1;
        to[310] = 82;
        to[311] = 3;
        to[312] = 181;
        to[313] = 83;
        to[314] = 1;
        to[315] = 181;
        to[316] = 83;
        to[317] = 2;
        to[318] = -1;
        to[319] = 84;
        to[320] = 2;
        to[321] = 166;
        to[322] = 68;
        to[323] = 1;
        to[324] = 166;
        to[325] = 68;
        to[326] = 4;
        to[327] = 166;
        to[328] = 68;
        to[329] = 3;
        to[330] = 168;
        to[331] = 70;
        to[332] = 1;
        to[333] = 168;
        to[334] = 70;
        to[335] = 2;
        to[336] = 184;
        to[337] = 86;
        to[338] = 1;
        to[339] = 177;
        to[340] = 79;
        to[341] = 3;
        to[342] = 179;
        to[343] = 81;
        to[344] = 1;
        to[345] = 172;
        to[346] = 74;
        to[347] = 1;
        to[348] = 172;
        to[349] = 74;
        to[350] = 4;
        to[351] = 127;
        to[352] = 29;
        to[353] = 1;
        to[354] = 127;
        to[355] = 29;
        to[356] = 2;
        to[357] = 175;
        to[358] = 77;
        to[359] = 1;
        to[360] = 175;
        to[361] = 77;
        to[362] = 3;
        to[363] = 181;
        to[364] = 83;
        to[365] = 3;
        to[366] = 183;
        to[367] = 85;
        to[368] = 3;
        to[369] = 183;
        to[370] = 85;
        to[371] = 1;
        to[372] = 183;
        to[373] = 85;
        to[374] = 2;
        to[375] = 178;
        to[376] = 80;
        to[377] = 2;
        to[378] = 176;
        to[379] = 78;
        to[380] = 1;
        to[381] = 176;
        to[382] = 78;
        to[383] = 3;
        to[384] = -1;
        to[385] = 153;
        to[387] = -32537;
        to[388] = 151;
        to[389] = 2;
        to[390] = -1;
        to[391] = 153;
        to[392] = 2;
        to[393] = -1;
        to[394] = 152;
        to[395] = 2;
        to[396] = -1;
        to[397] = 156;
        to[399] = -32537;
        to[400] = 154;
        to[401] = 2;
        to[402] = -1;
        to[403] = 156;
        to[404] = 2;
        to[405] = -1;
        to[406] = 155;
        to[407] = 2;
        to[408] = -1;
        to[409] = 159;
        to[411] = -32537;
        to[412] = 157;
        to[413] = 2;
        to[414] = -1;
        to[415] = 159;
        to[416] = 2;
        to[417] = -1;
        to[418] = 158;
        to[419] = 2;
        to[420] = -1;
        to[421] = 161;
        to[423] = 249;
        to[424] = 160;
        to[425] = 5;
        to[426] = -1;
        to[427] = 162;
        to[429] = 249;
        to[430] = 160;
        to[431] = 3;
        to[432] = -1;
        to[433] = 162;
        to[434] = 2;
        // Three groups in a row, from 435 to 443, each raise both of their first two values by
        // one: (254, 165), (255, 166), (256, 167), and each has third value 2.
        to[435] = 254;
        to[436] = 165;
        to[437] = 2;
        to[438] = 255;
        to[439] = 166;
        to[440] = 2;
        to[441] = 256;
        to[442] = 167;
        to[443] = 2;
        to[444] = 265;
        to[445] = 176;
        to[446] = 1;
        to[447] = -1;
        to[448] = 113;
        to[450] = 266;
        to[451] = 177;
        to[452] = 4;
        to[453] = -1;
        to[454] = 113;
        to[455] = 3;
        to[456] = 254;
        to[457] = 165;
        to[458] = 3;
        to[459] = 249;
        to[460] = 160;
        to[461] = 2;
        to[462] = 249;
        to[463] = 160;
        to[464] = 4;
        to[465] = -1;
        to[466] = 164;
        to[468] = -1;
        to[469] = 164;
        to[470] = 2;
        to[471] = -1;
        to[472] = 163;
        to[473] = 1;
        to[474] = 257;
        to[475] = 168;
        to[476] = 1;
        to[477] = 257;
        to[478] = 168;
        to[479] = 2;
        to[480] = 258;
        to[481] = 169;
        to[482] = 3;
        to[483] = 262;
        to[484] = 173;
        to[485] = 1;
        to[486] = 256;
        to[487] = 167;
        to[488] = 1;
        to[489] = 257;
        to[490] = 168;
        to[491] = 4;
        to[492] = 257;
        to[493] = 168;
        to[494] = 5;
        to[495] = 264;
        to[496] = 175;
        to[497] = 1;
        to[498] = 264;
        to[499] = 175;
        to[500] = 2;
        to[501] = 263;
        to[502] = 174;
        to[503] = 1;
        to[504] = 263;
        to[505] = 174;
        to[506] = 3;
        to[507] = 267;
        to[508] = 178;
        to[509] = 1;
        to[510] = 258;
        to[511] = 169;
        to[512] = 4;
        to[513] = -1;
        to[514] = 170;
        to[516] = 258;
        to[517] = 169;
        to[518] = 6;
        to[519] = -1;
        to[520] = 170;
        to[521] = 3;
        to[522] = -1;
        to[523] = 172;
        to[525] = 258;
        to[526] = 169;
        to[527] = 8;
        to[528] = -1;
        to[529] = 172;
        to[530] = 2;
        to[531] = -1;
        to[532] = 171;
        to[533] = 4;
        to[534] = -1;
        to[535] = 171;
        to[536] = 3;
        to[537] = -1;
        to[538] = 65;
        to[540] = 161;
        to[541] = 63;
        to[542] = 4;
        to[543] = -1;
        to[544] = 65;
        to[545] = 2;
        to[546] = -1;
        to[547] = 64;
        to[548] = 2;
        to[549] = -1;
        to[550] = 64;
        to[551] = 1;
        to[552] = 258;
        to[553] = 169;
        to[554] = 7;
        to[555] = -1;
        to[556] = 62;
        to[558] = -1;
        to[559] = 62;
        to[560] = 3;
        to[561] = 161;
        to[562] = 63;
        to[563] = 3;
        to[564] = 266;
        to[565] = 177;
        to[566] = 2;
        to[567] = 104;
        to[568] = 6;
        to[569] = 1;
        to[570] = 254;
        to[571] = 165;
        to[572] = 5;
        to[573] = 254;
        to[574] = 165;
        to[575] = 6;
        to[576] = 254;
        to[577] = 165;
        to[578] = 4;
        to[579] = -1;
        to[580] = 161;
        to[581] = 3;
        to[582] = 131;
        to[583] = 33;
        to[584] = 2;
        to[585] = -1;
        to[586] = 31;
        to[588] = 128;
        to[589] = 30;
        to[590] = 2;
        to[591] = -1;
        to[592] = 31;
        to[593] = 3;
        to[594] = 130;
        to[595] = 32;
        to[596] = 3;
        to[597] = -1;
        to[598] = 28;
        to[599] = 2;
        to[600] = 124;
        to[601] = 26;
        to[602] = 2;
        to[603] = 140;
        to[604] = 42;
        to[605] = 8;
        to[606] = -1;
        to[607] = 53;
        to[609] = 150;
        to[610] = 52;
        to[611] = 3;
        to[612] = -1;
        to[613] = 53;
        to[614] = 2;
        to[615] = 152;
        to[616] = 54;
        to[617] = 1;
        to[618] = 152;
        to[619] = 54;
        to[620] = 7;
        to[621] = 164;
        to[622] = 66;
        to[623] = 2;
        to[624] = -1;
        to[625] = 8;
        to[627] = 105;
        to[628] = 7;
        to[629] = 2;
        to[630] = -1;
        to[631] = 8;
        to[632] = 3;
        to[633] = 152;
        to[634] = 54;
        to[635] = 6;
        to[636] = 165;
        to[637] = 67;
        to[638] = 1;
        to[639] = 159;
        to[640] = 61;
        to[641] = 4;
        to[642] = 159;
        to[643] = 61;
        to[644] = 2;
        to[645] = 155;
        to[646] = 57;
        to[647] = 4;
        to[648] = 152;
        to[649] = 54;
        to[650] = 4;
        to[651] = -1;
        to[652] = 56;
        to[654] = 153;
        to[655] = 55;
        to[656] = 2;
        to[657] = -1;
        to[658] = 56;
        to[659] = 3;
        to[660] = 152;
        to[661] = 54;
        to[662] = 8;
        to[663] = -1;
        to[664] = 47;
        to[666] = 144;
        to[667] = 46;
        to[668] = 4;
        to[669] = -1;
        to[670] = 47;
        to[671] = 3;
        to[672] = 146;
        to[673] = 48;
        to[674] = 1;
        to[675] = -1;
        to[676] = 49;
        to[678] = 146;
        to[679] = 48;
        to[680] = 4;
        to[681] = -1;
        to[682] = 49;
        to[683] = 3;
        to[684] = 146;
        to[685] = 48;
        to[686] = 2;
        to[687] = 146;
        to[688] = 48;
        to[689] = 5;
        to[690] = 109;
        to[691] = 11;
        to[692] = 2;
        to[693] = 133;
        to[694] = 35;
        to[695] = 3;
        to[696] = -1;
        to[697] = 37;
        to[699] = 134;
        to[700] = 36;
        to[701] = 3;
        to[702] = -1;
        to[703] = 37;
        to[704] = 2;
        to[705] = 136;
        to[706] = 38;
        to[707] = 2;
        to[708] = 137;
        to[709] = 39;
        to[710] = 7;
        to[711] = 137;
        to[712] = 39;
        to[713] = 5;
        to[714] = 137;
        to[715] = 39;
        to[716] = 3;
        to[717] = 137;
        to[718] = 39;
        to[719] = 1;
        to[720] = 137;
        to[721] = 39;
        to[722] = 2;
        to[723] = 117;
        to[724] = 19;
        to[725] = 5;
        to[726] = -1;
        to[727] = 25;
        to[729] = 118;
        to[730] = 20;
        to[731] = 5;
        // Twelve groups from 732 to 767 start with 143, 45 or 139, 41. First come seven (143, 45)
        // groups with third values 4, 7, 6, 5, 3, 8 and 2, then four (139, 41) groups with 7, 5, 6
        // and 4, then (143, 45, 1).
        to[732] = 143;
        to[733] = 45;
        to[734] = 4;
        to[735] = 143;
        to[736] = 45;
        to[737] = 7;
        to[738] = 143;
        to[739] = 45;
        to[740] = 6;
        to[741] = 143;
        to[742] = 45;
        to[743] = 5;
        to[744] = 143;
        to[745] = 45;
        to[746] = 3;
        to[747] = 143;
        to[748] = 45;
        to[749] = 8;
        to[750] = 143;
        to[751] = 45;
        to[752] = 2;
        to[753] = 139;
        to[754] = 41;
        to[755] = 7;
        to[756] = 139;
        to[757] = 41;
        to[758] = 5;
        to[759] = 139;
        to[760] = 41;
        to[761] = 6;
        to[762] = 139;
        to[763] = 41;
        to[764] = 4;
        to[765] = 143;
        to[766] = 45;
        to[767] = 1;
        to[768] = 118;
        to[769] = 20;
        to[770] = 3;
        to[771] = -1;
        to[772] = 23;
        to[774] = 120;
        to[775] = 22;
        to[776] = 2;
        to[777] = -1;
        to[778] = 23;
        to[779] = 3;
        to[780] = 122;
        to[781] = 24;
        to[782] = 2;
        to[783] = 122;
        to[784] = 24;
        to[785] = 3;
        to[786] = 122;
        to[787] = 24;
        to[788] = 4;
        to[789] = -1;
        to[790] = 25;
        to[791] = 2;
        to[792] = 118;
        to[793] = 20;
        to[794] = 4;
        to[795] = 118;
        to[796] = 20;
        to[797] = 2;
        to[798] = 117;
        to[799] = 19;
        to[800] = 3;
        to[801] = 136;
        to[802] = 38;
        to[803] = 1;
        to[804] = 152;
        to[805] = 54;
        to[806] = 5;
        to[807] = 152;
        to[808] = 54;
        to[809] = 3;
        to[810] = 109;
        to[811] = 11;
        to[812] = 1;
        to[813] = 115;
        to[814] = 17;
        to[815] = 1;
        to[816] = -1;
        to[817] = 18;
        to[818] = 1;
        to[819] = -1;
        to[820] = 18;
        to[821] = 2;
        to[822] = 114;
        to[823] = 16;
        to[824] = 1;
        // Five groups from 825 to 839 all start with 140, 42, with third values 6, 4, 7, 5 and 3.
        // Another (140, 42) group, with third value 8, sits at 603.
        to[825] = 140;
        to[826] = 42;
        to[827] = 6;
        to[828] = 140;
        to[829] = 42;
        to[830] = 4;
        to[831] = 140;
        to[832] = 42;
        to[833] = 7;
        to[834] = 140;
        to[835] = 42;
        to[836] = 5;
        to[837] = 140;
        to[838] = 42;
        to[839] = 3;
        // Across the groups from 840 to 890, the first values lie between 186 and 206 and most
        // third values are 3, with a few 2, 4 or 5.
        to[840] = 204;
        to[841] = 106;
        to[842] = 3;
        to[843] = 204;
        to[844] = 106;
        to[845] = 5;
        to[846] = 206;
        to[847] = 108;
        to[848] = 5;
        to[849] = 203;
        to[850] = 105;
        to[851] = 3;
        to[852] = 200;
        to[853] = 102;
        to[854] = 5;
        to[855] = 186;
        to[856] = 88;
        to[857] = 3;
        to[858] = 199;
        to[859] = 101;
        to[860] = 3;
        to[861] = 198;
        to[862] = 100;
        to[863] = 3;
        to[864] = 198;
        to[865] = 100;
        to[866] = 2;
        to[867] = 197;
        to[868] = 99;
        to[869] = 3;
        to[870] = 196;
        to[871] = 98;
        to[872] = 3;
        to[873] = 195;
        to[874] = 97;
        to[875] = 3;
        to[876] = 195;
        to[877] = 97;
        to[878] = 2;
        to[879] = 194;
        to[880] = 96;
        to[881] = 3;
        to[882] = 194;
        to[883] = 96;
        to[884] = 2;
        to[885] = 189;
        to[886] = 91;
        to[887] = 3;
        to[888] = 189;
        to[889] = 91;
        to[890] = 4;
        to[891] = 223;
        to[892] = 125;
        to[893] = 1;
        to[894] = 223;
        to[895] = 125;
        to[896] = 3;
        to[897] = 223;
        to[898] = 125;
        to[899] = 2;
        // The groups at 900 and 903 both start with -1, 126. The group at 906 leaves its third
        // slot at 0, because index 908 is never assigned.
        to[900] = -1;
        to[901] = 126;
        to[902] = 1;
        to[903] = -1;
        to[904] = 126;
        to[905] = 2;
        to[906] = -1;
        to[907] = 128;
        to[909] = 225;
        to[910] = 127;
        to[911] = 7;
        to[912] = -1;
        to[913] = 128;
        to[914] = 3;
        to[915] = 227;
        to[916] = 129;
        to[917] = 2;
        to[918] = 227;
        to[919] = 129;
        to[920] = 1;
        // Eight groups from 921 to 944 all open with -1, with middle values 94, 95, 94, 93, 93,
        // 92, 92 and 95. Index 923 is never assigned, so the first group's third value is 0.
        to[921] = -1;
        to[922] = 94;
        to[924] = -1;
        to[925] = 95;
        to[926] = 5;
        to[927] = -1;
        to[928] = 94;
        to[929] = 2;
        to[930] = -1;
        to[931] = 93;
        to[932] = 1;
        to[933] = -1;
        to[934] = 93;
        to[935] = 2;
        to[936] = -1;
        to[937] = 92;
        to[938] = 2;
        to[939] = -1;
        to[940] = 92;
        to[941] = 1;
        to[942] = -1;
        to[943] = 95;
        to[944] = 4;
        to[945] = 189;
        to[946] = 91;
        to[947] = 5;
        to[948] = 189;
        to[949] = 91;
        to[950] = 6;
        to[951] = 189;
        to[952] = 91;
        to[953] = 2;
        to[954] = 188;
        to[955] = 90;
        to[956] = 5;
        to[957] = 188;
        to[958] = 90;
        to[959] = 3;
        to[960] = 205;
        to[961] = 107;
        to[962] = 1;
        to[963] = 207;
        to[964] = 109;
        to[965] = 2;
        to[966] = 208;
        to[967] = 110;
        to[968] = 3;
        to[969] = 208;
        to[970] = 110;
        to[971] = 4;
        to[972] = 212;
        to[973] = 114;
        to[974] = 2;
        to[975] = 208;
        to[976] = 110;
        to[977] = 2;
        to[978] = 209;
        to[979] = 111;
        to[980] = 2;
        to[981] = 207;
        to[982] = 109;
        to[983] = 1;
        to[984] = 210;
        to[985] = 112;
        to[986] = 2;
        to[987] = 210;
        to[988] = 112;
        to[989] = 1;
        to[990] = 218;
        to[991] = 120;
        to[992] = 3;
        to[993] = 219;
        to[994] = 121;
        to[995] = 3;
        to[996] = -1;
        to[997] = 124;
        to[999] = 220;
        to[1000] = 122;
        to[1001] = 2;
        to[1002] = -1;
        to[1003] = 124;
        to[1004] = 2;
        to[1005] = -1;
        to[1006] = 123;
        to[1007] = 2;
        to[1008] = 218;
        to[1009] = 120;
        to[1010] = 2;
        to[1011] = 219;
        to[1012] = 121;
        to[1013] = 2;
        to[1014] = 157;
        to[1015] = 59;
        to[1016] = 2;
        // Seven groups from 1017 to 1037 all start with 138, 40, with third values 8, 6, 4, 9, 7,
        // 5 and 3. Then comes (108, 10, 1).
        to[1017] = 138;
        to[1018] = 40;
        to[1019] = 8;
        to[1020] = 138;
        to[1021] = 40;
        to[1022] = 6;
        to[1023] = 138;
        to[1024] = 40;
        to[1025] = 4;
        to[1026] = 138;
        to[1027] = 40;
        to[1028] = 9;
        to[1029] = 138;
        to[1030] = 40;
        to[1031] = 7;
        to[1032] = 138;
        to[1033] = 40;
        to[1034] = 5;
        to[1035] = 138;
        to[1036] = 40;
        to[1037] = 3;
        to[1038] = 108;
        to[1039] = 10;
        to[1040] = 1;
        to[1041] = 101;
        to[1042] = 3;
        to[1043] = 1;
        // The groups (-1, 4, 1) and (-1, 4, 2) come before five groups, from 1050 to 1064, that
        // all start with 103, 5, with third values 6, 4, 5, 3 and 1.
        to[1044] = -1;
        to[1045] = 4;
        to[1046] = 1;
        to[1047] = -1;
        to[1048] = 4;
        to[1049] = 2;
        to[1050] = 103;
        to[1051] = 5;
        to[1052] = 6;
        to[1053] = 103;
        to[1054] = 5;
        to[1055] = 4;
        to[1056] = 103;
        to[1057] = 5;
        to[1058] = 5;
        to[1059] = 103;
        to[1060] = 5;
        to[1061] = 3;
        to[1062] = 103;
        to[1063] = 5;
        to[1064] = 1;
        // The groups at 1065 and 1068 both start with 98 and leave their middle slots (1066 and
        // 1069) unassigned, so they read (98, 0, 2) and (98, 0, 1).
        to[1065] = 98;
        to[1067] = 2;
        to[1068] = 98;
        to[1070] = 1;
        // The last two groups are (100, 2, 4) and (100, 2, 3). Index 1076 is the final slot of the
        // 1077-long array.
        to[1071] = 100;
        to[1072] = 2;
        to[1073] = 4;
        to[1074] = 100;
        to[1075] = 2;
        to[1076] = 3;

        // Published only after every index above has been set.
        packedParseTable = to;
    }

    /**
     * Lets the caller choose the lexer class. Neither argument is checked here, so a null reporter
     * or lexer class is passed on to the base class as it is.
     */
    public JavaFileParseTables(MessageReporter rep, Class<? extends ILexer> lexerClass)
    {
        // The raw (Class) cast changes only the compile-time type of the argument. At run time the
        // same Class object is passed, along with the same nodes, gotoTable, ruleTable and
        // packedParseTable objects that every other instance receives.
        super((Class) lexerClass, rep, nodes, gotoTable, ruleTable, packedParseTable);
    }

    /**
     * Builds a parser the same way as the other constructor, with JavaLookaheadLexer fixed as the lexer
     * class.
     */
    public JavaFileParseTables(MessageReporter rep)
    {
        // JavaLookaheadLexer is used without an import, so it is a class in this package. It is
        // passed as a class literal with no cast, unlike the other constructor's parameter.
        super(JavaLookaheadLexer.class, rep, nodes, gotoTable, ruleTable, packedParseTable);
    }
}

/*
 * Builds, once when the class is initialized, the fixed tables of a table-driven LALR parser for
 * Java source, and hands them to LalrParser from both constructors. The static initializer runs
 * the fill methods in a set order: node prototypes (terminal T_ classes at indices 0 to 97,
 * non-terminal NT_ classes from 98 up, with gaps), 638 action rows split over two methods, 181
 * goto rows and a flat reduction table read in groups of three. It then makes stateActions a
 * second name for the action rows. Nothing in this class reads the tables back; each constructor
 * passes the same static arrays to the superclass together with a lexer class and a message
 * reporter.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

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
import com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile.node.NT_SwitchArg;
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
 * Parser for Java source files; holds a static table of grammar node prototypes.
 */
public class JavaParser extends LalrParser
{
    /**
     * Holds one prototype node for each index that initNodes fills; it stays null until initNodes
     * has filled its local array, and both constructors pass it to the superclass.
     */
    private static Node[] nodes;

    /**
     * Allocates 270 slots and stores one new instance of each T_ and NT_ class at a fixed index;
     * any slot not assigned keeps Java's default of null. Filling a local array and publishing it
     * to the static field only in the last statement means the field never refers to a partly
     * filled array.
     */
    private static void initNodes()
    {
        // The local named nodes hides the static field of the same name, so every store below goes
        // into this new array. The length 270 covers index 269, the highest one used; a prototype
        // placed past it would throw ArrayIndexOutOfBoundsException during class initialization.
        final Node nodes[] = new Node[270];

        // terminals
        nodes[0] = new T_IDENT();
        // Terminal prototypes take every index from 0 to 97 with no gap, starting with T_IDENT at
        // 0.
        nodes[1] = new T_KWANNOTATION();
        nodes[2] = new T_CHARLIT();
        nodes[3] = new T_STRINGLIT();
        nodes[4] = new T_INTLIT();
        nodes[5] = new T_FLOATLIT();
        nodes[6] = new T_EMPTY_BRACKETS_FOLLOWED_BY_DOT();
        nodes[7] = new T_EMPTY_BRACKETS();
        nodes[8] = new T_QIDENT();
        nodes[9] = new T_ABSTRACT();
        nodes[10] = new T_BOOLEAN();
        nodes[11] = new T_BYTE();
        nodes[12] = new T_CASE();
        nodes[13] = new T_CHAR();
        nodes[14] = new T_DEFAULT();
        nodes[15] = new T_DOUBLE();
        nodes[16] = new T_FALSE();
        nodes[17] = new T_FINAL();
        nodes[18] = new T_FLOAT();
        nodes[19] = new T_KWINSTANCEOF();
        nodes[20] = new T_INT();
        nodes[21] = new T_LONG();
        nodes[22] = new T_NATIVE();
        nodes[23] = new T_NEW();
        nodes[24] = new T_NULL();
        nodes[25] = new T_PRIVATE();
        nodes[26] = new T_PROTECTED();
        nodes[27] = new T_PUBLIC();
        nodes[28] = new T_SHORT();
        nodes[29] = new T_STATIC();
        nodes[30] = new T_STRICTFP();
        nodes[31] = new T_SUPER();
        nodes[32] = new T_SYNCHRONIZED();
        nodes[33] = new T_THIS();
        nodes[34] = new T_THROWS();
        nodes[35] = new T_TRANSIENT();
        nodes[36] = new T_TRUE();
        nodes[37] = new T_VOID();
        nodes[38] = new T_VOLATILE();
        nodes[39] = new T_CLASS();
        nodes[40] = new T_ASSERT();
        nodes[41] = new T_ENUM();
        nodes[42] = new T_SEALED();
        nodes[43] = new T_RECORD();
        nodes[44] = new T_PERMITS();
        nodes[45] = new T_YIELD();
        nodes[46] = new T_LBRACKET();
        nodes[47] = new T_ASSIGN();
        nodes[48] = new T_GT();
        nodes[49] = new T_LT();
        nodes[50] = new T_NOT();
        nodes[51] = new T_NEGATE();
        nodes[52] = new T_QMARK();
        nodes[53] = new T_COLON();
        nodes[54] = new T_EQUALS();
        nodes[55] = new T_LE();
        nodes[56] = new T_GE();
        nodes[57] = new T_NE();
        nodes[58] = new T_LOG_AND();
        nodes[59] = new T_LOG_OR();
        nodes[60] = new T_INCR();
        nodes[61] = new T_DECR();
        nodes[62] = new T_PLUS();
        nodes[63] = new T_MINUS();
        nodes[64] = new T_MULT();
        nodes[65] = new T_DIV();
        nodes[66] = new T_AND();
        nodes[67] = new T_OR();
        nodes[68] = new T_XOR();
        nodes[69] = new T_MOD();
        nodes[70] = new T_LSHIFT();
        nodes[71] = new T_RSHIFT();
        nodes[72] = new T_URSHIFT();
        nodes[73] = new T_PLUS_ASS();
        nodes[74] = new T_MINUS_ASS();
        nodes[75] = new T_MULT_ASS();
        nodes[76] = new T_DIV_ASS();
        nodes[77] = new T_AND_ASS();
        nodes[78] = new T_OR_ASS();
        nodes[79] = new T_XOR_ASS();
        nodes[80] = new T_MOD_ASS();
        nodes[81] = new T_LSHIFT_ASS();
        nodes[82] = new T_RSHIFT_ASS();
        nodes[83] = new T_URSHIFT_ASS();
        nodes[84] = new T_DIAMOND();
        nodes[85] = new T_VARARGS();
        nodes[86] = new T_ARROW();
        nodes[87] = new T_DOUBLE_COLON();
        nodes[88] = new T_LT_TYPE();
        nodes[89] = new T_GT_TYPE();
        nodes[90] = new T_LAMBDA_LPAREN();
        nodes[91] = new T_LAMBDA_RPAREN();
        nodes[92] = new T_CAST_LPAREN();
        nodes[93] = new T_CAST_RPAREN();
        nodes[94] = new T_VAR();
        nodes[95] = new T_CASE_ARROW();
        nodes[96] = new T_NONSEALED();
        // T_VARARGS_ANNOTATION closes the terminal range at 97; NT_CompilationUnit takes the next
        // index, 98.
        nodes[97] = new T_VARARGS_ANNOTATION();
        // non-terminals
        nodes[98] = new NT_CompilationUnit();
        // Index 99 is skipped and stays null. The non-terminal indices are fixed rather than
        // consecutive, and the same numbers appear in reductionTable, for example 100 for
        // NT_PackageSpec at table[1101] and table[1104], so moving a prototype to another index
        // breaks that agreement.
        nodes[100] = new NT_PackageSpec();
        nodes[101] = new NT_Imports();
        // Index 102 stays null; the 103 of NT_Import opens five consecutive groups of
        // reductionTable, table[1080] to table[1092].
        nodes[103] = new NT_Import();
        nodes[104] = new NT_Name();
        nodes[105] = new NT_NameList();
        // Index 106 stays null; the 107 of NT_TopLevelTypeDecl is the first entry of
        // reductionTable at table[12] and table[15].
        nodes[107] = new NT_TopLevelTypeDecl();
        nodes[108] = new NT_TypeDeclaration();
        nodes[109] = new NT_ITypeDeclaration();
        nodes[110] = new NT_ClassOrInterface();
        nodes[111] = new NT_Modifiers();
        // Index 112 stays null; the 113 of NT_Modifier opens the reductionTable group at
        // table[36].
        nodes[113] = new NT_Modifier();
        nodes[114] = new NT_IModifier();
        nodes[115] = new NT_IModifiers();
        // Index 116 stays null; 117 (NT_EnumDecl) and 118 (NT_EnumBody) open reductionTable groups
        // such as those at table[681] and table[687].
        nodes[117] = new NT_EnumDecl();
        nodes[118] = new NT_EnumBody();
        nodes[120] = new NT_EnumConstants();
        nodes[122] = new NT_EnumConstant();
        nodes[124] = new NT_Annotation();
        // Indices 125 and 126 stay null between NT_Annotation and NT_Annotations.
        nodes[127] = new NT_Annotations();
        nodes[128] = new NT_ElementValuePairs();
        nodes[130] = new NT_ElementValuePair();
        nodes[131] = new NT_ElementValue();
        nodes[133] = new NT_AnnotationDecl();
        nodes[134] = new NT_AnnotationBody();
        nodes[136] = new NT_AnnotationElement();
        nodes[137] = new NT_AnnoElementRest();
        // The 138 of NT_ClassDecl opens the reductionTable group at table[21] and seven
        // consecutive groups from table[1047].
        nodes[138] = new NT_ClassDecl();
        nodes[139] = new NT_RecordDecl();
        nodes[140] = new NT_InterfaceDecl();
        nodes[141] = new NT_ClassBody();
        nodes[142] = new NT_ClassBodyDecl();
        nodes[143] = new NT_MemberDecl();
        nodes[144] = new NT_FormalTypeArgs();
        nodes[146] = new NT_FormalTypeArg();
        nodes[148] = new NT_Block();
        nodes[150] = new NT_InterfaceBody();
        nodes[152] = new NT_InterfaceBodyDecl();
        nodes[153] = new NT_ConstantDecls();
        nodes[155] = new NT_ConstantDecl();
        nodes[156] = new NT_VariableInitializer();
        nodes[157] = new NT_ArrayInitializer();
        nodes[159] = new NT_FormalParameters();
        nodes[161] = new NT_FormalParameter();
        nodes[164] = new NT_ThrowList();
        nodes[165] = new NT_BracketsOpt();
        nodes[166] = new NT_Type();
        nodes[168] = new NT_TypeName();
        nodes[169] = new NT_NakedType();
        nodes[171] = new NT_NakedTypeName();
        nodes[172] = new NT_UserTypeName();
        nodes[174] = new NT_NakedUserTypeName();
        nodes[175] = new NT_ComplexType();
        nodes[176] = new NT_NakedComplexType();
        nodes[177] = new NT_TypeNameElement();
        nodes[178] = new NT_NakedTypeNameElement();
        nodes[179] = new NT_TypeArguments();
        nodes[181] = new NT_TypeArgument();
        nodes[183] = new NT_TypeArgType();
        nodes[184] = new NT_BasicType();
        nodes[185] = new NT_BlockStatement();
        nodes[186] = new NT_ParExpression();
        nodes[187] = new NT_Statement();
        nodes[188] = new NT_Assert();
        nodes[189] = new NT_TryBlock();
        // Indices 190 to 193 stay null, a run of four empty slots between NT_TryBlock and
        // NT_ContinueStatement.
        nodes[194] = new NT_ContinueStatement();
        nodes[195] = new NT_BreakStatement();
        nodes[196] = new NT_LabeledStatement();
        nodes[197] = new NT_ThrowStatement();
        nodes[198] = new NT_ReturnStatement();
        nodes[199] = new NT_SynchronizedBlock();
        nodes[200] = new NT_DoStatement();
        nodes[201] = new NT_Switch();
        nodes[203] = new NT_WhileStatement();
        nodes[204] = new NT_IfStatement();
        nodes[205] = new NT_EmptyStatement();
        nodes[206] = new NT_ForStatement();
        nodes[207] = new NT_ForControl();
        nodes[208] = new NT_ForStandardRest();
        nodes[209] = new NT_ForEnhancedRest();
        nodes[210] = new NT_ForInit();
        nodes[212] = new NT_ForUpdate();
        nodes[213] = new NT_LocalVarDecl();
        nodes[214] = new NT_VariableDecls();
        nodes[216] = new NT_VariableDecl();
        nodes[217] = new NT_SwitchGroup();
        nodes[218] = new NT_SwitchLabel();
        nodes[220] = new NT_SwitchArrowLabel();
        nodes[221] = new NT_SwitchArg();
        nodes[222] = new NT_CaseExpressionList();
        nodes[225] = new NT_Handler();
        nodes[227] = new NT_Catch();
        nodes[229] = new NT_CatchType();
        nodes[230] = new NT_Expression();
        nodes[232] = new NT_Cond();
        nodes[233] = new NT_Binary();
        // Indices 234 to 241 stay null, the longest run of empty slots in this array, between
        // NT_Binary at 233 and NT_InstanceOf at 242.
        nodes[242] = new NT_InstanceOf();
        nodes[243] = new NT_InstanceOfType();
        // Indices 244 to 250 stay null; the 251 of NT_Term opens five reductionTable groups, at
        // table[279], table[285], table[315], table[402] and table[414].
        nodes[251] = new NT_Term();
        // Indices 252 to 255 stay null; the 256 of NT_Selector opens the groups at table[291],
        // table[312] and three groups from table[1005].
        nodes[256] = new NT_Selector();
        nodes[257] = new NT_ExplicitGenInv();
        nodes[258] = new NT_ExplicitGenSuff();
        nodes[259] = new NT_Primary();
        nodes[260] = new NT_LambdaExpression();
        // Indices 261 to 263 stay null, so NT_LambdaBody sits four places after
        // NT_LambdaExpression.
        nodes[264] = new NT_LambdaBody();
        nodes[265] = new NT_Dimension();
        nodes[266] = new NT_Dimensions();
        nodes[267] = new NT_SuperSuffix();
        nodes[268] = new NT_Arguments();
        // NT_Literal takes the last slot, 269, and reductionTable holds the same 269 at
        // table[573].
        nodes[269] = new NT_Literal();
        // The class-name qualifier is needed here because the local array shares the field's name;
        // without it the statement would assign the local to itself and the field would stay null.
        JavaParser.nodes = nodes;
    }


    /**
     * One row per parser state, 638 in all: initActionTables0 allocates the outer array and fills
     * rows 0 to 499, initActionTables1 fills the rest, and the static initializer then makes
     * stateActions refer to the same array.
     */
    private static short[][] actionTables;

    // Each table holds (symbol, action) pairs; the pair starting with -1 gives the default action.
    private static void initActionTables0()
    {
        // Allocating the outer array here is what lets initActionTables1 store rows 500 to 637
        // into it, so this method has to run first; run the other way round, the first store in
        // initActionTables1 throws NullPointerException.
        JavaParser.actionTables = new short[638][];

        // Row 0 lists 22 symbols in ascending order, from 3 up to 120, and falls back to -32768
        // for any other symbol.
        JavaParser.actionTables[0] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 41, 16395, 43, 16962, 44, 16784, 45,
                17008, 98, 16785, 110, 17415, 111, 16787, 112, 17436, 118, 16940, 120, 17427, -1, -32768 };
        // Row 1 acts on symbol 0 alone, with -16384, and otherwise falls back to a default of 0.
        JavaParser.actionTables[1] = new short[] { 0, -16384, -1, 0 };
        // Row 2 repeats row 0 pair for pair, defaults included, except that it has no entry for
        // symbol 112.
        JavaParser.actionTables[2] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 41, 16395, 43, 16962, 44, 16784, 45,
                17008, 98, 16785, 110, 17415, 111, 16787, 118, 16940, 120, 17427, -1, -32768 };
        // Row 3 keeps row 2's pairs but drops symbols 110 and 120, so its last listed symbol is
        // 118.
        JavaParser.actionTables[3] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 41, 16395, 43, 16962, 44, 16784, 45,
                17008, 98, 16785, 111, 16787, 118, 16940, -1, -32768 };
        // Many rows from here on hold only the closing pair. The distinct defaults rise by one in
        // row order: -32766 in row 4, -32765 in row 5, -32764 in row 6, -32763 in row 7 and -32762
        // in row 9, with the run continuing through later rows.
        JavaParser.actionTables[4] = new short[] { -1, -32766 };
        JavaParser.actionTables[5] = new short[] { -1, -32765 };
        // Row 6 carries one real pair, 120 mapped to 16392, before its default -32764.
        JavaParser.actionTables[6] = new short[] { 120, 16392, -1, -32764 };
        JavaParser.actionTables[7] = new short[] { -1, -32763 };
        // Row 8 gives symbols 41, 43, 45, 111 and 118 the same actions as rows 0 to 3 (16395,
        // 16962, 17008, 16787 and 16940), but its default is 0 rather than -32768.
        JavaParser.actionTables[8] = new short[] { 41, 16395, 43, 16962, 45, 17008, 111, 16787, 118, 16940, -1, 0 };
        JavaParser.actionTables[9] = new short[] { -1, -32762 };
        JavaParser.actionTables[10] = new short[] { 2, 16396, -1, 0 };
        // Rows 11, 12, 14, 15 and 16 form a shrinking chain: each keeps 123 mapped to 16405 and
        // drops more of 46, 90, 105 and 109, down to row 16, which holds 123 alone. The action for
        // 46 differs from row to row (17399, 17377, 17367, 16402).
        JavaParser.actionTables[11] = new short[] { 46, 17399, 90, 16918, 105, 17381, 109, 17393, 123, 16405, -1, 0 };
        JavaParser.actionTables[12] = new short[] { 46, 17377, 105, 16398, 109, 17371, 123, 16405, -1, 0 };
        JavaParser.actionTables[13] = new short[] { 2, 16649, 3, 16511, 10, 16635, -1, 0 };
        JavaParser.actionTables[14] = new short[] { 46, 17367, 109, 16400, 123, 16405, -1, 0 };
        JavaParser.actionTables[15] = new short[] { 46, 16402, 123, 16405, -1, 0 };
        JavaParser.actionTables[16] = new short[] { 123, 16405, -1, 0 };
        JavaParser.actionTables[17] = new short[] { -1, -32761 };
        // Row 18 takes row 0's symbol set, minus 110 and 112, and adds 2, 10, 12, 13, 15, 17, 20,
        // 22, 23, 30, 39, 90 and 123. Symbol 31 maps to 16411 here rather than row 0's 16776, and
        // 120 to 16410 rather than 17427. Its default is -32760.
        JavaParser.actionTables[18] = new short[] { 2, 17047, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16411, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 41, 16395, 43,
                16962, 44, 16784, 45, 17008, 90, 16918, 98, 16785, 111, 16787, 118, 16940, 120, 16410, 123, 16413, -1,
                -32760 };
        JavaParser.actionTables[19] = new short[] { 124, 16407, -1, 0 };
        JavaParser.actionTables[20] = new short[] { -1, -32759 };
        JavaParser.actionTables[21] = new short[] { -1, -32758 };
        JavaParser.actionTables[22] = new short[] { -1, -32757 };
        JavaParser.actionTables[23] = new short[] { 123, 16413, -1, -32756 };
        JavaParser.actionTables[24] = new short[] { -1, -32755 };
        // Row 25 is the widest row in this method. Row 539 repeats nearly all of its pairs with
        // identical actions, adds 96 mapped to 16747 and ends with a default of 0 instead of
        // -32754.
        JavaParser.actionTables[25] = new short[] { 2, 17155, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696,
                11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 19, 16778, 20, 16625, 22, 16623, 23,
                16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32,
                16783, 33, 16706, 34, 17237, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 41, 16395, 42,
                17211, 43, 16962, 44, 16784, 45, 17008, 47, 17149, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 96, 16747, 98, 16785, 100, 17158, 102,
                17162, 103, 17134, 107, 17126, 108, 17121, 111, 16787, 113, 17145, 114, 16732, 115, 17152, 116, 17166,
                117, 17131, 118, 16940, 120, 17217, 121, 16709, 123, 16413, -1, -32754 };
        JavaParser.actionTables[26] = new short[] { 124, 16415, -1, 0 };
        JavaParser.actionTables[27] = new short[] { -1, -32753 };
        JavaParser.actionTables[28] = new short[] { -1, -32752 };
        // Row 362 equals this row without symbol 96; row 265 also lacks 96 but adds 90 mapped to
        // 16918.
        JavaParser.actionTables[29] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 41, 16395, 43, 16962, 45, 17008, 96, 16747, 111,
                16787, 118, 16940, -1, 0 };
        JavaParser.actionTables[30] = new short[] { 120, 16420, -1, 0 };
        JavaParser.actionTables[31] = new short[] { -1, -32751 };
        JavaParser.actionTables[32] = new short[] { 2, 16428, -1, 0 };
        JavaParser.actionTables[33] = new short[] { -1, -32750 };
        JavaParser.actionTables[34] = new short[] { 126, 16425, -1, -32749 };
        JavaParser.actionTables[35] = new short[] { -1, -32748 };
        JavaParser.actionTables[36] = new short[] { -1, -32747 };
        JavaParser.actionTables[37] = new short[] { 9, 16819, -1, -32746 };
        JavaParser.actionTables[38] = new short[] { 49, 16430, -1, -32745 };
        // Row 39 heads a family of wide rows (42, 49, 129, 140, 209, 470, 479, 527, 529, 532, 547,
        // 550) that largely share its actions. Row 42 is row 39 plus 124 mapped to 17364, row 49
        // is row 39 without 123, and row 209 maps 123 to 16413 instead of 16434.
        JavaParser.actionTables[39] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, 123,
                16434, -1, 0 };
        JavaParser.actionTables[40] = new short[] { -1, -32744 };
        JavaParser.actionTables[41] = new short[] { -1, -32743 };
        JavaParser.actionTables[42] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, 123,
                16434, 124, 17364, -1, 0 };
        // Row 43 maps 126 to 16438 and row 44 maps 124 to 16437. The same arrangement, a row
        // acting on 126 followed by a row whose single symbol maps to one less, recurs at rows
        // 81/82, 108/109, 141/142, 156/157, 278/279 and 343/344.
        JavaParser.actionTables[43] = new short[] { 126, 16438, -1, -32742 };
        JavaParser.actionTables[44] = new short[] { 124, 16437, -1, 0 };
        JavaParser.actionTables[45] = new short[] { -1, -32741 };
        JavaParser.actionTables[46] = new short[] { -1, -32740 };
        // Row 47 maps 49 to 16443 and symbols 75 to 85 to values from 17342 to 17362 that rise by
        // two per symbol, except that 82 takes 17350 and 79 to 81 shift up to 17352, 17354 and
        // 17356.
        JavaParser.actionTables[47] = new short[] { 49, 16443, 75, 17342, 76, 17344, 77, 17346, 78, 17348, 79, 17352, 80,
                17354, 81, 17356, 82, 17350, 83, 17358, 84, 17360, 85, 17362, -1, -32739 };
        JavaParser.actionTables[48] = new short[] { -1, -32738 };
        JavaParser.actionTables[49] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, -1,
                0 };
        JavaParser.actionTables[50] = new short[] { -1, -32737 };
        // Rows 51 to 76 alternate between rows that act on one to four symbols (54; 55; 61; 60;
        // 69; 70; 68; 56 and 59; 50, 51, 57 and 58; 21) and rows that hold only a default, whose
        // values keep rising by one.
        JavaParser.actionTables[51] = new short[] { 54, 16446, -1, -32736 };
        JavaParser.actionTables[52] = new short[] { 55, 16448, -1, 0 };
        JavaParser.actionTables[53] = new short[] { -1, -32735 };
        JavaParser.actionTables[54] = new short[] { 61, 16452, -1, -32734 };
        JavaParser.actionTables[55] = new short[] { -1, -32733 };
        JavaParser.actionTables[56] = new short[] { -1, -32732 };
        JavaParser.actionTables[57] = new short[] { 60, 16457, -1, -32731 };
        JavaParser.actionTables[58] = new short[] { -1, -32730 };
        JavaParser.actionTables[59] = new short[] { -1, -32729 };
        JavaParser.actionTables[60] = new short[] { 69, 16462, -1, -32728 };
        JavaParser.actionTables[61] = new short[] { -1, -32727 };
        JavaParser.actionTables[62] = new short[] { -1, -32726 };
        JavaParser.actionTables[63] = new short[] { 70, 16467, -1, -32725 };
        JavaParser.actionTables[64] = new short[] { -1, -32724 };
        JavaParser.actionTables[65] = new short[] { -1, -32723 };
        JavaParser.actionTables[66] = new short[] { 68, 16472, -1, -32722 };
        JavaParser.actionTables[67] = new short[] { -1, -32721 };
        JavaParser.actionTables[68] = new short[] { -1, -32720 };
        JavaParser.actionTables[69] = new short[] { 56, 16479, 59, 17340, -1, -32719 };
        JavaParser.actionTables[70] = new short[] { -1, -32718 };
        JavaParser.actionTables[71] = new short[] { -1, -32717 };
        JavaParser.actionTables[72] = new short[] { -1, -32716 };
        JavaParser.actionTables[73] = new short[] { 50, 16483, 51, 17336, 57, 17338, 58, 17334, -1, -32715 };
        JavaParser.actionTables[74] = new short[] { -1, -32714 };
        JavaParser.actionTables[75] = new short[] { -1, -32713 };
        JavaParser.actionTables[76] = new short[] { 21, 16486, -1, -32712 };
        // Row 85 is this row without symbol 19, with every other pair unchanged.
        JavaParser.actionTables[77] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 19,
                16497, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[78] = new short[] { -1, -32711 };
        JavaParser.actionTables[79] = new short[] { 2, 16489, 121, 16490, -1, -32710 };
        JavaParser.actionTables[80] = new short[] { -1, -32709 };
        JavaParser.actionTables[81] = new short[] { 126, 16494, -1, -32708 };
        JavaParser.actionTables[82] = new short[] { 122, 16493, -1, 0 };
        JavaParser.actionTables[83] = new short[] { -1, -32707 };
        JavaParser.actionTables[84] = new short[] { -1, -32706 };
        JavaParser.actionTables[85] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[86] = new short[] { 2, 16499, -1, 0 };
        JavaParser.actionTables[87] = new short[] { -1, -32705 };
        // Row 88 maps 3, 9, 87 and 99 to 16511, 17328, 17333 and 17331 and defaults to -32704; row
        // 91 keeps only 87 and 99, with 16507 and 16505, and defaults to -32702.
        JavaParser.actionTables[88] = new short[] { 3, 16511, 9, 17328, 87, 17333, 99, 17331, -1, -32704 };
        JavaParser.actionTables[89] = new short[] { 9, 16502, -1, 0 };
        JavaParser.actionTables[90] = new short[] { 3, 16511, -1, -32703 };
        JavaParser.actionTables[91] = new short[] { 87, 16507, 99, 16505, -1, -32702 };
        JavaParser.actionTables[92] = new short[] { -1, -32701 };
        JavaParser.actionTables[93] = new short[] { 87, 16506, -1, 0 };
        JavaParser.actionTables[94] = new short[] { -1, -32700 };
        JavaParser.actionTables[95] = new short[] { -1, -32699 };
        JavaParser.actionTables[96] = new short[] { 9, 16509, -1, 0 };
        JavaParser.actionTables[97] = new short[] { -1, -32698 };
        // Row 100 is row 98 without symbol 119; their defaults differ by one, -32697 against
        // -32696.
        JavaParser.actionTables[98] = new short[] { 119, 16512, 121, 16515, -1, -32697 };
        JavaParser.actionTables[99] = new short[] { 2, 17290, 10, 17291, -1, 0 };
        JavaParser.actionTables[100] = new short[] { 121, 16515, -1, -32696 };
        JavaParser.actionTables[101] = new short[] { -1, -32695 };
        JavaParser.actionTables[102] = new short[] { 2, 17325, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10,
                16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25,
                16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62,
                16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121,
                16709, 122, 17326, 123, 16522, -1, 0 };
        JavaParser.actionTables[103] = new short[] { 122, 16517, -1, 0 };
        JavaParser.actionTables[104] = new short[] { -1, -32694 };
        JavaParser.actionTables[105] = new short[] { -1, -32693 };
        JavaParser.actionTables[106] = new short[] { -1, -32692 };
        // Row 111 is row 107 without symbol 124. Both map 123 to 16522, whereas rows 39 and 42 map
        // it to 16434.
        JavaParser.actionTables[107] = new short[] { 2, 16686, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10,
                16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25,
                16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62,
                16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121,
                16709, 123, 16522, 124, 17316, -1, 0 };
        JavaParser.actionTables[108] = new short[] { 126, 16526, -1, -32691 };
        JavaParser.actionTables[109] = new short[] { 124, 16525, -1, 0 };
        JavaParser.actionTables[110] = new short[] { -1, -32690 };
        JavaParser.actionTables[111] = new short[] { 2, 16686, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10,
                16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25,
                16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62,
                16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121,
                16709, 123, 16522, -1, 0 };
        JavaParser.actionTables[112] = new short[] { -1, -32689 };
        JavaParser.actionTables[113] = new short[] { 72, 16533, 73, 17312, 74, 17314, -1, -32688 };
        JavaParser.actionTables[114] = new short[] { -1, -32687 };
        JavaParser.actionTables[115] = new short[] { -1, -32686 };
        JavaParser.actionTables[116] = new short[] { -1, -32685 };
        JavaParser.actionTables[117] = new short[] { 64, 16539, 65, 17310, -1, -32684 };
        JavaParser.actionTables[118] = new short[] { -1, -32683 };
        JavaParser.actionTables[119] = new short[] { -1, -32682 };
        JavaParser.actionTables[120] = new short[] { -1, -32681 };
        JavaParser.actionTables[121] = new short[] { 66, 16545, 67, 17306, 71, 17308, -1, -32680 };
        JavaParser.actionTables[122] = new short[] { -1, -32679 };
        JavaParser.actionTables[123] = new short[] { -1, -32678 };
        JavaParser.actionTables[124] = new short[] { -1, -32677 };
        // Row 155 is row 125 plus 54 mapped to 16606, and row 225 is row 125 plus 86 and 90. Rows
        // 396 and 415 differ from row 125 only in the action for symbol 2, 17002 and 17042 against
        // 16649.
        JavaParser.actionTables[125] = new short[] { 2, 16649, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[126] = new short[] { 68, 17303, -1, -32676 };
        JavaParser.actionTables[127] = new short[] { 95, 16550, -1, 0 };
        JavaParser.actionTables[128] = new short[] { -1, -32675 };
        JavaParser.actionTables[129] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16628, 86, 16631, 90, 16598, 92, 16862, 121,
                16709, -1, 0 };
        JavaParser.actionTables[130] = new short[] { 8, 16590, 48, 16574, 89, 16593, 119, 16557, -1, -32674 };
        JavaParser.actionTables[131] = new short[] { -1, -32673 };
        JavaParser.actionTables[132] = new short[] { -1, -32672 };
        JavaParser.actionTables[133] = new short[] { 2, 17290, 10, 17291, 25, 17296, 33, 17294, 35, 17293, 41, 17292, 86,
                16631, 90, 16598, -1, 0 };
        JavaParser.actionTables[134] = new short[] { -1, -32671 };
        JavaParser.actionTables[135] = new short[] { 2, 16714, 10, 16716, 33, 16561, -1, 0 };
        JavaParser.actionTables[136] = new short[] { -1, -32670 };
        JavaParser.actionTables[137] = new short[] { 121, 16564, -1, 0 };
        JavaParser.actionTables[138] = new short[] { -1, -32669 };
        JavaParser.actionTables[139] = new short[] { -1, -32668 };
        JavaParser.actionTables[140] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, 122,
                17255, -1, 0 };
        JavaParser.actionTables[141] = new short[] { 126, 16568, -1, -32667 };
        JavaParser.actionTables[142] = new short[] { 122, 16567, -1, 0 };
        JavaParser.actionTables[143] = new short[] { -1, -32666 };
        JavaParser.actionTables[144] = new short[] { -1, -32665 };
        JavaParser.actionTables[145] = new short[] { 125, 16576, -1, 0 };
        JavaParser.actionTables[146] = new short[] { -1, -32664 };
        JavaParser.actionTables[147] = new short[] { -1, -32663 };
        // Row 148 defaults to -32662, and row 292 holds that same default with no symbol pairs.
        JavaParser.actionTables[148] = new short[] { 8, 16586, 119, 16671, -1, -32662 };
        JavaParser.actionTables[149] = new short[] { 119, 16587, -1, 0 };
        JavaParser.actionTables[150] = new short[] { 41, 16588, -1, 0 };
        JavaParser.actionTables[151] = new short[] { 119, 16591, -1, 0 };
        JavaParser.actionTables[152] = new short[] { 41, 16592, -1, 0 };
        JavaParser.actionTables[153] = new short[] { 2, 16594, 25, 16595, 86, 16631, 90, 16598, -1, 0 };
        JavaParser.actionTables[154] = new short[] { 2, 16597, -1, 0 };
        JavaParser.actionTables[155] = new short[] { 2, 16649, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 54, 16606, -1, 0 };
        JavaParser.actionTables[156] = new short[] { 126, 16602, -1, -32661 };
        JavaParser.actionTables[157] = new short[] { 91, 16601, -1, 0 };
        JavaParser.actionTables[158] = new short[] { -1, -32660 };
        JavaParser.actionTables[159] = new short[] { -1, -32659 };
        JavaParser.actionTables[160] = new short[] { -1, -32658 };
        // Row 161 acts on the same two symbols as row 190 with the same actions (33 to 16656, 105
        // to 16608). Its default -32658 is row 160's, while row 190's default -32657 is row 162's.
        JavaParser.actionTables[161] = new short[] { 33, 16656, 105, 16608, -1, -32658 };
        JavaParser.actionTables[162] = new short[] { -1, -32657 };
        JavaParser.actionTables[163] = new short[] { -1, -32656 };
        // Rows 164, 194, 197 and 284 all map 3 to 16511 and add one action for 9, each with its
        // own value (16614, 16666, 16670, 16834).
        JavaParser.actionTables[164] = new short[] { 3, 16511, 9, 16614, -1, -32655 };
        JavaParser.actionTables[165] = new short[] { 9, 16612, -1, 0 };
        JavaParser.actionTables[166] = new short[] { -1, -32654 };
        JavaParser.actionTables[167] = new short[] { -1, -32653 };
        JavaParser.actionTables[168] = new short[] { -1, -32652 };
        // Row 169 maps 2 and 10 to 16629 and 16632 rather than the 16843 and 16842 of rows 77 and
        // 85. Row 189 repeats row 169 with 54 mapped to 16659, and row 183 keeps only those two
        // pairs.
        JavaParser.actionTables[169] = new short[] { 2, 16629, 10, 16632, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[170] = new short[] { -1, -32651 };
        JavaParser.actionTables[171] = new short[] { -1, -32650 };
        // The pair 86 to 16631 and 90 to 16598 recurs unchanged in many rows, among them 172, 176,
        // 181, 186, 207, 294 and 305.
        JavaParser.actionTables[172] = new short[] { 86, 16631, 90, 16598, -1, -32649 };
        JavaParser.actionTables[173] = new short[] { -1, -32648 };
        JavaParser.actionTables[174] = new short[] { -1, -32647 };
        JavaParser.actionTables[175] = new short[] { -1, -32646 };
        // Rows 176 and 186 differ only in the action for 127 (16636 against 16650), and both
        // default to -32646, the default of row 175. Row 401 extends row 186 with 121 mapped to
        // 16820.
        JavaParser.actionTables[176] = new short[] { 86, 16631, 90, 16598, 127, 16636, -1, -32646 };
        JavaParser.actionTables[177] = new short[] { 2, 16642, 3, 16511, 10, 16644, -1, 0 };
        JavaParser.actionTables[178] = new short[] { 119, 16639, -1, -32645 };
        JavaParser.actionTables[179] = new short[] { -1, -32644 };
        JavaParser.actionTables[180] = new short[] { -1, -32643 };
        JavaParser.actionTables[181] = new short[] { 86, 16631, 90, 16598, -1, 0 };
        // Row 182 holds only -32649, the default row 172 also uses.
        JavaParser.actionTables[182] = new short[] { -1, -32649 };
        JavaParser.actionTables[183] = new short[] { 2, 16629, 10, 16632, -1, 0 };
        JavaParser.actionTables[184] = new short[] { 3, 16511, -1, -32642 };
        JavaParser.actionTables[185] = new short[] { -1, -32641 };
        JavaParser.actionTables[186] = new short[] { 86, 16631, 90, 16598, 127, 16650, -1, -32646 };
        JavaParser.actionTables[187] = new short[] { 119, 16654, -1, -32640 };
        JavaParser.actionTables[188] = new short[] { -1, -32639 };
        JavaParser.actionTables[189] = new short[] { 2, 16629, 10, 16632, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 54, 16659, -1, 0 };
        JavaParser.actionTables[190] = new short[] { 33, 16656, 105, 16608, -1, -32657 };
        JavaParser.actionTables[191] = new short[] { -1, -32638 };
        JavaParser.actionTables[192] = new short[] { 9, 16662, -1, 0 };
        JavaParser.actionTables[193] = new short[] { -1, -32637 };
        JavaParser.actionTables[194] = new short[] { 3, 16511, 9, 16666, -1, -32636 };
        JavaParser.actionTables[195] = new short[] { 9, 16665, -1, 0 };
        JavaParser.actionTables[196] = new short[] { -1, -32635 };
        JavaParser.actionTables[197] = new short[] { 3, 16511, 9, 16670, -1, 0 };
        JavaParser.actionTables[198] = new short[] { 9, 16669, -1, 0 };
        JavaParser.actionTables[199] = new short[] { 41, 16672, -1, 0 };
        JavaParser.actionTables[200] = new short[] { -1, -32634 };
        // Row 201's default -32650 is also the sole entry of row 171.
        JavaParser.actionTables[201] = new short[] { 119, 16675, -1, -32650 };
        JavaParser.actionTables[202] = new short[] { 41, 16676, -1, 0 };
        JavaParser.actionTables[203] = new short[] { 62, 16683, 63, 16684, -1, -32633 };
        JavaParser.actionTables[204] = new short[] { -1, -32632 };
        JavaParser.actionTables[205] = new short[] { -1, -32631 };
        JavaParser.actionTables[206] = new short[] { -1, -32630 };
        // Symbol 89 is listed twice in this row, first with -32628 and then with -32629, the row's
        // default. Merging the two pairs or changing their order may change which action the
        // superclass finds for 89. Rows 215, 477, 549 and 594 are variants of this row that keep
        // the doubled 89: 215 lacks 88, 477 adds 55, 549 maps 121 to 17252 instead of 16564, and
        // 594 lacks 2 and adds 49.
        JavaParser.actionTables[207] = new short[] { 2, -32628, 3, -32628, 9, -32628, 86, 16631, 87, -32628, 88, 16688,
                89, -32628, 89, -32629, 90, 16598, 99, -32628, 121, 16564, 127, 16844, -1, -32629 };
        JavaParser.actionTables[208] = new short[] { -1, -32627 };
        JavaParser.actionTables[209] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, 123,
                16413, -1, 0 };
        JavaParser.actionTables[210] = new short[] { -1, -32626 };
        JavaParser.actionTables[211] = new short[] { -1, -32625 };
        JavaParser.actionTables[212] = new short[] { 89, 16693, -1, 0 };
        JavaParser.actionTables[213] = new short[] { 2, 16694, 25, 16695, -1, 0 };
        JavaParser.actionTables[214] = new short[] { -1, -32624 };
        // Row 215 maps 127 to 16698 where row 207 uses 16844, and it has no entry for 88.
        JavaParser.actionTables[215] = new short[] { 2, -32628, 3, -32628, 9, -32628, 86, 16631, 87, -32628, 89, -32628,
                89, -32629, 90, 16598, 99, -32628, 121, 16564, 127, 16698, -1, -32629 };
        JavaParser.actionTables[216] = new short[] { -1, -32623 };
        JavaParser.actionTables[217] = new short[] { -1, -32622 };
        // Rows 218, 220 and 221 share the default -32629 and shed symbols in turn: 218 has 89 and
        // 121, 220 only 121, and 221 none.
        JavaParser.actionTables[218] = new short[] { 89, 16704, 121, 16564, -1, -32629 };
        JavaParser.actionTables[219] = new short[] { 2, 16705, -1, 0 };
        JavaParser.actionTables[220] = new short[] { 121, 16564, -1, -32629 };
        JavaParser.actionTables[221] = new short[] { -1, -32629 };
        JavaParser.actionTables[222] = new short[] { 122, 16711, -1, 0 };
        // Row 223 is row 135 with 35 mapped to 16718 added.
        JavaParser.actionTables[223] = new short[] { 2, 16714, 10, 16716, 33, 16561, 35, 16718, -1, 0 };
        JavaParser.actionTables[224] = new short[] { 121, 16564, -1, -32621 };
        JavaParser.actionTables[225] = new short[] { 2, 16649, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 86, 16631, 90, 16598, -1, 0 };
        // Rows 226 and 229 both map 9 to 16727 and 48 to 16728; 226 also acts on 121 and defaults
        // to 0, while 229 defaults to -32618.
        JavaParser.actionTables[226] = new short[] { 9, 16727, 48, 16728, 121, 16564, -1, 0 };
        JavaParser.actionTables[227] = new short[] { 123, 16434, -1, -32620 };
        JavaParser.actionTables[228] = new short[] { -1, -32619 };
        JavaParser.actionTables[229] = new short[] { 9, 16727, 48, 16728, -1, -32618 };
        JavaParser.actionTables[230] = new short[] { -1, -32617 };
        JavaParser.actionTables[231] = new short[] { -1, -32616 };
        JavaParser.actionTables[232] = new short[] { 125, 16730, -1, 0 };
        JavaParser.actionTables[233] = new short[] { -1, -32615 };
        JavaParser.actionTables[234] = new short[] { 121, 17139, -1, 0 };
        JavaParser.actionTables[235] = new short[] { 123, 16734, -1, 0 };
        JavaParser.actionTables[236] = new short[] { 14, 17240, 16, 17278, -1, -32614 };
        JavaParser.actionTables[237] = new short[] { 124, 16736, -1, 0 };
        JavaParser.actionTables[238] = new short[] { -1, -32613 };
        JavaParser.actionTables[239] = new short[] { -1, -32612 };
        JavaParser.actionTables[240] = new short[] { -1, -32611 };
        JavaParser.actionTables[241] = new short[] { 120, 16742, -1, 0 };
        JavaParser.actionTables[242] = new short[] { -1, -32610 };
        JavaParser.actionTables[243] = new short[] { -1, -32609 };
        JavaParser.actionTables[244] = new short[] { -1, -32608 };
        JavaParser.actionTables[245] = new short[] { 2, 16428, 89, 16693, -1, 0 };
        JavaParser.actionTables[246] = new short[] { -1, -32607 };
        JavaParser.actionTables[247] = new short[] { 120, 16755, -1, 0 };
        JavaParser.actionTables[248] = new short[] { -1, -32606 };
        JavaParser.actionTables[249] = new short[] { -1, -32605 };
        // Every symbol in row 250 maps to -32630, except that 64, 65 and 120 are each listed
        // twice, first with -32605, the row's default, and then with -32630. As in row 207, the
        // order of each doubled pair may decide which action the superclass uses.
        JavaParser.actionTables[250] = new short[] { 21, -32630, 49, -32630, 50, -32630, 51, -32630, 54, -32630, 56,
                -32630, 57, -32630, 58, -32630, 59, -32630, 60, -32630, 61, -32630, 64, -32605, 64, -32630, 65, -32605,
                65, -32630, 66, -32630, 67, -32630, 68, -32630, 69, -32630, 70, -32630, 71, -32630, 72, -32630, 73,
                -32630, 74, -32630, 75, -32630, 76, -32630, 77, -32630, 78, -32630, 79, -32630, 80, -32630, 81, -32630,
                82, -32630, 83, -32630, 84, -32630, 85, -32630, 120, -32605, 120, -32630, -1, -32605 };
        // Row 251 gives symbols 3 to 40, 44 and 98 the same actions as row 0 but has none of 41,
        // 43, 45 or the symbols above 98, and its default is -32604. Row 447 repeats it with 16
        // mapped to 17105 and default -32510.
        JavaParser.actionTables[251] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 44, 16784, 98, 16785, -1, -32604 };
        JavaParser.actionTables[252] = new short[] { -1, -32603 };
        // Row 253 holds only -32756, the default of row 23; rows 538 and 637 end with the same
        // default.
        JavaParser.actionTables[253] = new short[] { -1, -32756 };
        JavaParser.actionTables[254] = new short[] { 2, 16788, -1, 0 };
        // Rows 255 to 258 repeat the shrinking chain of rows 11 to 16, this time with 123 mapped
        // to 16795; row 452 keeps 46 and that same 123 pair.
        JavaParser.actionTables[255] = new short[] { 46, 17117, 90, 16918, 105, 17111, 123, 16795, -1, 0 };
        JavaParser.actionTables[256] = new short[] { 46, 17107, 105, 16790, 123, 16795, -1, 0 };
        JavaParser.actionTables[257] = new short[] { 46, 16792, 123, 16795, -1, 0 };
        JavaParser.actionTables[258] = new short[] { 123, 16795, -1, 0 };
        JavaParser.actionTables[259] = new short[] { -1, -32602 };
        JavaParser.actionTables[260] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 16, 17105, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28,
                16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 41,
                16395, 43, 16962, 44, 16784, 45, 17008, 90, 16918, 98, 16785, 111, 16787, 118, 16940, 120, 16800, -1,
                -32601 };
        JavaParser.actionTables[261] = new short[] { 124, 16797, -1, 0 };
        JavaParser.actionTables[262] = new short[] { -1, -32600 };
        JavaParser.actionTables[263] = new short[] { -1, -32599 };
        JavaParser.actionTables[264] = new short[] { -1, -32598 };
        JavaParser.actionTables[265] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 41, 16395, 43, 16962, 45, 17008, 90, 16918, 111,
                16787, 118, 16940, -1, 0 };
        JavaParser.actionTables[266] = new short[] { 2, 16804, -1, 0 };
        // Rows 267 and 365 extend row 37: they keep 9 mapped to 16819 and the default -32746, and
        // add 121 mapped to 16820 and 16952 respectively.
        JavaParser.actionTables[267] = new short[] { 9, 16819, 121, 16820, -1, -32746 };
        // Rows 268 and 269 form a pair that also appears at 339/340, 387/388, 398/399, 413/414,
        // 417/418, 437/438 and 443/444. In each pair the first row maps 36 to 16810, and the two
        // rows give 120 different actions while both map 123 to 16413.
        JavaParser.actionTables[268] = new short[] { 36, 16810, 120, 16818, 123, 16413, -1, 0 };
        JavaParser.actionTables[269] = new short[] { 120, 16809, 123, 16413, -1, 0 };
        JavaParser.actionTables[270] = new short[] { -1, -32597 };
        JavaParser.actionTables[271] = new short[] { -1, -32596 };
        JavaParser.actionTables[272] = new short[] { 126, 16814, -1, -32595 };
        JavaParser.actionTables[273] = new short[] { -1, -32594 };
        JavaParser.actionTables[274] = new short[] { -1, -32593 };
        JavaParser.actionTables[275] = new short[] { -1, -32592 };
        JavaParser.actionTables[276] = new short[] { -1, -32591 };
        // Row 281 is row 277 without 122 mapped to 16851, and row 509 is row 281 with 96 mapped to
        // 16747 and a default of -32472.
        JavaParser.actionTables[277] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 44, 16784, 98,
                16785, 122, 16851, -1, 0 };
        JavaParser.actionTables[278] = new short[] { 126, 16824, -1, -32590 };
        JavaParser.actionTables[279] = new short[] { 122, 16823, -1, 0 };
        JavaParser.actionTables[280] = new short[] { -1, -32589 };
        JavaParser.actionTables[281] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 44, 16784, 98,
                16785, -1, 0 };
        JavaParser.actionTables[282] = new short[] { -1, -32588 };
        JavaParser.actionTables[283] = new short[] { 2, 16828, -1, 0 };
        JavaParser.actionTables[284] = new short[] { 3, 16511, 9, 16834, -1, -32587 };
        JavaParser.actionTables[285] = new short[] { -1, -32586 };
        JavaParser.actionTables[286] = new short[] { -1, -32585 };
        JavaParser.actionTables[287] = new short[] { 9, 16833, -1, 0 };
        JavaParser.actionTables[288] = new short[] { -1, -32584 };
        JavaParser.actionTables[289] = new short[] { -1, -32583 };
        JavaParser.actionTables[290] = new short[] { 2, 16837, -1, 0 };
        JavaParser.actionTables[291] = new short[] { -1, -32582 };
        JavaParser.actionTables[292] = new short[] { -1, -32662 };
        // Rows 293 to 295 share the default -32628. Rows 294 and 295 add 86 and 90 and differ only
        // in 127 (16698 against 16844), the same two actions rows 215 and 207 use for 127.
        JavaParser.actionTables[293] = new short[] { -1, -32628 };
        JavaParser.actionTables[294] = new short[] { 86, 16631, 90, 16598, 127, 16698, -1, -32628 };
        JavaParser.actionTables[295] = new short[] { 86, 16631, 90, 16598, 127, 16844, -1, -32628 };
        JavaParser.actionTables[296] = new short[] { 119, 16849, -1, -32581 };
        JavaParser.actionTables[297] = new short[] { -1, -32580 };
        JavaParser.actionTables[298] = new short[] { -1, -32579 };
        JavaParser.actionTables[299] = new short[] { 49, 16853, -1, 0 };
        JavaParser.actionTables[300] = new short[] { -1, -32578 };
        JavaParser.actionTables[301] = new short[] { -1, -32577 };
        JavaParser.actionTables[302] = new short[] { 2, 16866, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 44, 16784, 93,
                16863, 96, 16889, 98, 16785, -1, 0 };
        JavaParser.actionTables[303] = new short[] { 88, 16864, -1, 0 };
        JavaParser.actionTables[304] = new short[] { -1, -32576 };
        // Row 305 maps 93 to -32575, which is the default of row 310; both rows map 126 to 16871.
        JavaParser.actionTables[305] = new short[] { 86, 16631, 90, 16598, 93, -32575, 126, 16871, 127, 16844, -1,
                -32628 };
        JavaParser.actionTables[306] = new short[] { 93, 16868, -1, 0 };
        JavaParser.actionTables[307] = new short[] { 88, 16869, -1, 0 };
        JavaParser.actionTables[308] = new short[] { -1, -32574 };
        JavaParser.actionTables[309] = new short[] { 2, 16872, -1, 0 };
        JavaParser.actionTables[310] = new short[] { 126, 16871, -1, -32575 };
        JavaParser.actionTables[311] = new short[] { -1, -32573 };
        JavaParser.actionTables[312] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 96, 16875, -1, 0 };
        JavaParser.actionTables[313] = new short[] { 2, 16876, -1, 0 };
        JavaParser.actionTables[314] = new short[] { 126, 16883, -1, -32572 };
        JavaParser.actionTables[315] = new short[] { 93, 16878, -1, 0 };
        JavaParser.actionTables[316] = new short[] { 88, 16879, -1, 0 };
        JavaParser.actionTables[317] = new short[] { -1, -32571 };
        JavaParser.actionTables[318] = new short[] { -1, -32570 };
        JavaParser.actionTables[319] = new short[] { 3, 16511, 11, 16777, 19, 16778, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 44, 16784, 96, 16887, 98, 16785, -1, 0 };
        JavaParser.actionTables[320] = new short[] { 96, 16885, -1, 0 };
        JavaParser.actionTables[321] = new short[] { 2, 16886, -1, 0 };
        JavaParser.actionTables[322] = new short[] { -1, -32569 };
        JavaParser.actionTables[323] = new short[] { 2, 16888, -1, 0 };
        JavaParser.actionTables[324] = new short[] { -1, -32568 };
        JavaParser.actionTables[325] = new short[] { 2, 16890, -1, 0 };
        JavaParser.actionTables[326] = new short[] { 93, 16892, -1, 0 };
        JavaParser.actionTables[327] = new short[] { 88, 16893, -1, 0 };
        JavaParser.actionTables[328] = new short[] { -1, -32567 };
        JavaParser.actionTables[329] = new short[] { 93, 16897, -1, 0 };
        JavaParser.actionTables[330] = new short[] { 88, 16898, -1, 0 };
        JavaParser.actionTables[331] = new short[] { 120, 16901, -1, 0 };
        JavaParser.actionTables[332] = new short[] { -1, -32566 };
        JavaParser.actionTables[333] = new short[] { 126, 16904, -1, -32565 };
        JavaParser.actionTables[334] = new short[] { -1, -32564 };
        JavaParser.actionTables[335] = new short[] { 2, 16907, -1, 0 };
        JavaParser.actionTables[336] = new short[] { -1, -32563 };
        JavaParser.actionTables[337] = new short[] { 2, 16910, -1, 0 };
        JavaParser.actionTables[338] = new short[] { 121, 16820, -1, 0 };
        JavaParser.actionTables[339] = new short[] { 36, 16810, 120, 16917, 123, 16413, -1, 0 };
        JavaParser.actionTables[340] = new short[] { 120, 16915, 123, 16413, -1, 0 };
        JavaParser.actionTables[341] = new short[] { -1, -32562 };
        JavaParser.actionTables[342] = new short[] { 2, 16925, 3, 16511, -1, 0 };
        JavaParser.actionTables[343] = new short[] { 126, 16922, -1, -32561 };
        JavaParser.actionTables[344] = new short[] { 91, 16921, -1, 0 };
        JavaParser.actionTables[345] = new short[] { -1, -32560 };
        JavaParser.actionTables[346] = new short[] { -1, -32559 };
        JavaParser.actionTables[347] = new short[] { 105, 16926, -1, -32558 };
        JavaParser.actionTables[348] = new short[] { 68, 16929, -1, -32557 };
        JavaParser.actionTables[349] = new short[] { -1, -32556 };
        JavaParser.actionTables[350] = new short[] { -1, -32555 };
        JavaParser.actionTables[351] = new short[] { 2, 16933, -1, 0 };
        JavaParser.actionTables[352] = new short[] { 105, 16934, -1, -32554 };
        JavaParser.actionTables[353] = new short[] { -1, -32553 };
        JavaParser.actionTables[354] = new short[] { -1, -32552 };
        JavaParser.actionTables[355] = new short[] { 2, 16941, -1, 0 };
        JavaParser.actionTables[356] = new short[] { 123, 16943, -1, 0 };
        JavaParser.actionTables[357] = new short[] { -1, -32551 };
        JavaParser.actionTables[358] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15,
                16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 27, 16775, 28, 16774, 29,
                16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 41, 16395, 43,
                16962, 44, 16784, 45, 17008, 98, 16785, 111, 16787, 118, 16940, -1, -32550 };
        JavaParser.actionTables[359] = new short[] { 124, 16945, -1, 0 };
        JavaParser.actionTables[360] = new short[] { -1, -32549 };
        JavaParser.actionTables[361] = new short[] { -1, -32548 };
        JavaParser.actionTables[362] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 41, 16395, 43, 16962, 45, 17008, 111, 16787, 118,
                16940, -1, 0 };
        JavaParser.actionTables[363] = new short[] { -1, -32547 };
        JavaParser.actionTables[364] = new short[] { 2, 16951, -1, 0 };
        JavaParser.actionTables[365] = new short[] { 9, 16819, 121, 16952, -1, -32746 };
        JavaParser.actionTables[366] = new short[] { 122, 16953, -1, 0 };
        JavaParser.actionTables[367] = new short[] { 16, 16954, 120, 16957, -1, 0 };
        JavaParser.actionTables[368] = new short[] { 120, 16956, -1, 0 };
        JavaParser.actionTables[369] = new short[] { -1, -32546 };
        JavaParser.actionTables[370] = new short[] { -1, -32545 };
        JavaParser.actionTables[371] = new short[] { 120, 16959, -1, 0 };
        JavaParser.actionTables[372] = new short[] { -1, -32544 };
        JavaParser.actionTables[373] = new short[] { 120, 16961, -1, -32543 };
        JavaParser.actionTables[374] = new short[] { -1, -32542 };
        JavaParser.actionTables[375] = new short[] { 2, 16963, -1, 0 };
        JavaParser.actionTables[376] = new short[] { 109, 16964, 123, 16967, -1, 0 };
        JavaParser.actionTables[377] = new short[] { 123, 16967, -1, 0 };
        JavaParser.actionTables[378] = new short[] { -1, -32541 };
        // Row 423 keeps only the 3-to-16511 pair of row 379 and shares its default -32540.
        JavaParser.actionTables[379] = new short[] { 3, 16511, 120, 17067, 124, 17070, -1, -32540 };
        JavaParser.actionTables[380] = new short[] { 120, 16969, 124, 17054, -1, 0 };
        JavaParser.actionTables[381] = new short[] { 124, 16971, -1, 0 };
        JavaParser.actionTables[382] = new short[] { -1, -32539 };
        JavaParser.actionTables[383] = new short[] { 2, 16986, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20,
                16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 41, 16395, 43, 16962, 45, 17008, 90, 16918, 111,
                16787, 118, 16940, -1, 0 };
        JavaParser.actionTables[384] = new short[] { 2, 16978, -1, 0 };
        JavaParser.actionTables[385] = new short[] { 120, 16977, -1, 0 };
        JavaParser.actionTables[386] = new short[] { -1, -32538 };
        JavaParser.actionTables[387] = new short[] { 36, 16810, 120, 16985, 123, 16413, -1, 0 };
        JavaParser.actionTables[388] = new short[] { 120, 16983, 123, 16413, -1, 0 };
        JavaParser.actionTables[389] = new short[] { -1, -32537 };
        JavaParser.actionTables[390] = new short[] { -1, -32536 };
        JavaParser.actionTables[391] = new short[] { 86, 16631, 90, 16598, 121, 16820, 123, 16413, 127, 16844, -1,
                -32628 };
        JavaParser.actionTables[392] = new short[] { 36, 16810, 123, 16413, -1, 0 };
        JavaParser.actionTables[393] = new short[] { 123, 16413, -1, 0 };
        JavaParser.actionTables[394] = new short[] { -1, -32535 };
        JavaParser.actionTables[395] = new short[] { -1, -32534 };
        JavaParser.actionTables[396] = new short[] { 2, 17002, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[397] = new short[] { 2, 16994, -1, 0 };
        JavaParser.actionTables[398] = new short[] { 36, 16810, 120, 17001, 123, 16413, -1, 0 };
        JavaParser.actionTables[399] = new short[] { 120, 16999, 123, 16413, -1, 0 };
        JavaParser.actionTables[400] = new short[] { -1, -32533 };
        JavaParser.actionTables[401] = new short[] { 86, 16631, 90, 16598, 121, 16820, 127, 16650, -1, -32646 };
        JavaParser.actionTables[402] = new short[] { -1, -32532 };
        JavaParser.actionTables[403] = new short[] { 2, 17009, -1, 0 };
        JavaParser.actionTables[404] = new short[] { 90, 16918, 121, 16820, -1, 0 };
        JavaParser.actionTables[405] = new short[] { 109, 17012, 123, 16405, -1, 0 };
        JavaParser.actionTables[406] = new short[] { -1, -32531 };
        JavaParser.actionTables[407] = new short[] { -1, -32530 };
        JavaParser.actionTables[408] = new short[] { 109, 17017, 123, 16405, -1, 0 };
        JavaParser.actionTables[409] = new short[] { -1, -32529 };
        JavaParser.actionTables[410] = new short[] { -1, -32528 };
        JavaParser.actionTables[411] = new short[] { 2, 17024, -1, 0 };
        JavaParser.actionTables[412] = new short[] { 120, 17023, -1, 0 };
        JavaParser.actionTables[413] = new short[] { 36, 16810, 120, 17031, 123, 16413, -1, 0 };
        JavaParser.actionTables[414] = new short[] { 120, 17029, 123, 16413, -1, 0 };
        JavaParser.actionTables[415] = new short[] { 2, 17042, 3, 16511, 10, 16635, 12, 16627, 13, 16620, 15, 16622, 17,
                16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, -1, 0 };
        JavaParser.actionTables[416] = new short[] { 2, 17034, -1, 0 };
        JavaParser.actionTables[417] = new short[] { 36, 16810, 120, 17041, 123, 16413, -1, 0 };
        JavaParser.actionTables[418] = new short[] { 120, 17039, 123, 16413, -1, 0 };
        JavaParser.actionTables[419] = new short[] { -1, -32527 };
        JavaParser.actionTables[420] = new short[] { -1, -32526 };
        JavaParser.actionTables[421] = new short[] { 126, 17057, -1, -32525 };
        JavaParser.actionTables[422] = new short[] { -1, -32524 };
        JavaParser.actionTables[423] = new short[] { 3, 16511, -1, -32540 };
        JavaParser.actionTables[424] = new short[] { -1, -32523 };
        JavaParser.actionTables[425] = new short[] { 2, 17061, -1, 0 };
        // Row 427 is row 426 without 121 and defaults to -32521, the value row 429 holds alone.
        JavaParser.actionTables[426] = new short[] { 121, 16564, 123, 16405, -1, -32522 };
        JavaParser.actionTables[427] = new short[] { 123, 16405, -1, -32521 };
        JavaParser.actionTables[428] = new short[] { -1, -32520 };
        JavaParser.actionTables[429] = new short[] { -1, -32521 };
        JavaParser.actionTables[430] = new short[] { -1, -32519 };
        JavaParser.actionTables[431] = new short[] { 124, 17069, -1, 0 };
        JavaParser.actionTables[432] = new short[] { -1, -32518 };
        JavaParser.actionTables[433] = new short[] { -1, -32517 };
        JavaParser.actionTables[434] = new short[] { -1, -32516 };
        JavaParser.actionTables[435] = new short[] { -1, -32515 };
        JavaParser.actionTables[436] = new short[] { 2, 17076, -1, 0 };
        JavaParser.actionTables[437] = new short[] { 36, 16810, 120, 17083, 123, 16413, -1, 0 };
        JavaParser.actionTables[438] = new short[] { 120, 17081, 123, 16413, -1, 0 };
        JavaParser.actionTables[439] = new short[] { -1, -32514 };
        JavaParser.actionTables[440] = new short[] { 120, 17085, -1, 0 };
        JavaParser.actionTables[441] = new short[] { -1, -32513 };
        JavaParser.actionTables[442] = new short[] { 2, 17088, -1, 0 };
        JavaParser.actionTables[443] = new short[] { 36, 16810, 120, 17095, 123, 16413, -1, 0 };
        JavaParser.actionTables[444] = new short[] { 120, 17093, 123, 16413, -1, 0 };
        JavaParser.actionTables[445] = new short[] { -1, -32512 };
        JavaParser.actionTables[446] = new short[] { -1, -32511 };
        // Row 447 reuses row 251's pairs; its only extra pair is 16 mapped to 17105, the same
        // action row 260 gives symbol 16.
        JavaParser.actionTables[447] = new short[] { 3, 16511, 11, 16777, 16, 17105, 19, 16778, 24, 16779, 27, 16775, 28,
                16774, 29, 16773, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 40, 16782, 44, 16784, 98, 16785, -1,
                -32510 };
        JavaParser.actionTables[448] = new short[] { -1, -32509 };
        JavaParser.actionTables[449] = new short[] { -1, -32508 };
        JavaParser.actionTables[450] = new short[] { -1, -32507 };
        JavaParser.actionTables[451] = new short[] { -1, -32506 };
        JavaParser.actionTables[452] = new short[] { 46, 17113, 123, 16795, -1, 0 };
        JavaParser.actionTables[453] = new short[] { -1, -32505 };
        JavaParser.actionTables[454] = new short[] { -1, -32504 };
        JavaParser.actionTables[455] = new short[] { -1, -32503 };
        // Row 456 repeats row 25's actions for the symbols both rows list, but omits 3, 11, 19,
        // 24, 27 to 32, 37, 40, 41, 43 to 45, 96, 98, 111 and 118. It maps 34 to 17142 rather than
        // 17237 and defaults to 0.
        JavaParser.actionTables[456] = new short[] { 2, 17155, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 34, 17142, 35, 16702, 38, 16859, 39, 16674, 42, 17211, 47, 17149, 52,
                16577, 53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94,
                16547, 100, 17158, 102, 17162, 103, 17134, 107, 17126, 108, 17121, 113, 17145, 114, 16732, 115, 17152,
                116, 17166, 117, 17131, 120, 17217, 121, 16709, 123, 16413, -1, 0 };
        JavaParser.actionTables[457] = new short[] { 104, 17124, -1, -32502 };
        JavaParser.actionTables[458] = new short[] { -1, -32501 };
        JavaParser.actionTables[459] = new short[] { 121, 17127, -1, 0 };
        JavaParser.actionTables[460] = new short[] { 2, 16686, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10,
                16696, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 19, 16778, 20, 16625, 22,
                16623, 23, 16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31,
                16776, 32, 16783, 33, 16706, 34, 16780, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 44,
                16784, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92,
                16862, 94, 16547, 96, 16747, 98, 16785, 114, 16732, 120, 17220, 121, 16709, -1, 0 };
        JavaParser.actionTables[461] = new short[] { 122, 17129, -1, 0 };
        JavaParser.actionTables[462] = new short[] { -1, -32500 };
        JavaParser.actionTables[463] = new short[] { -1, -32499 };
        JavaParser.actionTables[464] = new short[] { 117, 17136, -1, 0 };
        JavaParser.actionTables[465] = new short[] { 120, 17138, -1, 0 };
        JavaParser.actionTables[466] = new short[] { -1, -32498 };
        JavaParser.actionTables[467] = new short[] { 122, 17141, -1, 0 };
        JavaParser.actionTables[468] = new short[] { -1, -32497 };
        JavaParser.actionTables[469] = new short[] { -1, -32496 };
        JavaParser.actionTables[470] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 120, 17148, 121,
                16709, -1, 0 };
        JavaParser.actionTables[471] = new short[] { 120, 17147, -1, 0 };
        JavaParser.actionTables[472] = new short[] { -1, -32495 };
        JavaParser.actionTables[473] = new short[] { -1, -32494 };
        JavaParser.actionTables[474] = new short[] { 120, 17151, -1, 0 };
        JavaParser.actionTables[475] = new short[] { 120, 17154, -1, 0 };
        JavaParser.actionTables[476] = new short[] { -1, -32493 };
        JavaParser.actionTables[477] = new short[] { 2, -32628, 3, -32628, 9, -32628, 55, 17156, 86, 16631, 87, -32628,
                88, 16688, 89, -32628, 89, -32629, 90, 16598, 99, -32628, 121, 16564, 127, 16844, -1, -32629 };
        JavaParser.actionTables[478] = new short[] { -1, -32492 };
        JavaParser.actionTables[479] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12,
                16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26,
                16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 120, 17161, 121,
                16709, -1, 0 };
        JavaParser.actionTables[480] = new short[] { 120, 17160, -1, 0 };
        JavaParser.actionTables[481] = new short[] { -1, -32491 };
        JavaParser.actionTables[482] = new short[] { -1, -32490 };
        JavaParser.actionTables[483] = new short[] { 2, 17163, 120, 17165, -1, 0 };
        JavaParser.actionTables[484] = new short[] { 120, 17164, -1, 0 };
        JavaParser.actionTables[485] = new short[] { -1, -32489 };
        JavaParser.actionTables[486] = new short[] { -1, -32488 };
        JavaParser.actionTables[487] = new short[] { 121, 17190, 123, 16413, -1, 0 };
        // Rows 488, 516 and 518 share 101 mapped to 17177 and 106 mapped to 17173 and differ only
        // in their defaults. Row 519 holds just row 488's default, -32487, and row 493 keeps only
        // the 101 pair.
        JavaParser.actionTables[488] = new short[] { 101, 17177, 106, 17173, -1, -32487 };
        JavaParser.actionTables[489] = new short[] { -1, -32486 };
        JavaParser.actionTables[490] = new short[] { 106, 17171, -1, -32485 };
        JavaParser.actionTables[491] = new short[] { -1, -32484 };
        JavaParser.actionTables[492] = new short[] { -1, -32483 };
        JavaParser.actionTables[493] = new short[] { 101, 17177, -1, -32482 };
        JavaParser.actionTables[494] = new short[] { -1, -32481 };
        JavaParser.actionTables[495] = new short[] { 121, 17178, -1, 0 };
        JavaParser.actionTables[496] = new short[] { 69, 17184, -1, -32480 };
        JavaParser.actionTables[497] = new short[] { 2, 17181, -1, 0 };
        JavaParser.actionTables[498] = new short[] { 122, 17182, -1, 0 };
        // Row 499 is the last row this method sets; rows 500 to 637 are filled by
        // initActionTables1.
        JavaParser.actionTables[499] = new short[] { -1, -32479 };
    }

    /**
     * Fills the LALR action tables for the states 500 to 637.
     */
    private static void initActionTables1()
    {
        // The stores here omit the class-name qualifier because no local hides the field, so they
        // reach the same static array that initActionTables0 allocated. Called on its own, before
        // that allocation, this method throws NullPointerException on the first store.
        actionTables[500] = new short[] { -1, -32478 };
        actionTables[501] = new short[] { -1, -32477 };
        actionTables[502] = new short[] { -1, -32476 };
        actionTables[503] = new short[] { 2, 16686, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626,
                18, 16860, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783,
                33, 16706, 34, 16780, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 44, 16784, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579,
                86, 16631, 90, 16598, 92, 16862, 94, 16547, 96, 16747, 98, 16785, 114, 16732, 121, 16709, -1, 0 };
        // Row 504 is row 85 with 96 mapped to 16747 added, the same action rows 29 and 460 give
        // 96.
        actionTables[504] = new short[] { 2, 16843, 10, 16842, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 20, 16625, 22, 16623, 23, 16624, 30, 16621, 39, 16628, 96,
                16747, -1, 0 };
        actionTables[505] = new short[] { 120, 17197, -1, -32475 };
        actionTables[506] = new short[] { 122, 17194, -1, 0 };
        actionTables[507] = new short[] { -1, -32474 };
        actionTables[508] = new short[] { -1, -32473 };
        actionTables[509] = new short[] { 2, 16843, 3, 16511, 10, 16842, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 19, 16778, 20, 16625, 22, 16623, 23,
                16624, 24, 16779, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783, 34, 16780, 37, 16781, 39, 16628, 40, 16782, 44, 16784, 96, 16747, 98,
                16785, -1, -32472 };
        actionTables[510] = new short[] { -1, -32471 };
        actionTables[511] = new short[] { -1, -32470 };
        actionTables[512] = new short[] { -1, -32469 };
        actionTables[513] = new short[] { 122, 17204, -1, 0 };
        actionTables[514] = new short[] { -1, -32468 };
        actionTables[515] = new short[] { 122, 17206, -1, 0 };
        actionTables[516] = new short[] { 101, 17177, 106, 17173, -1, -32467 };
        actionTables[517] = new short[] { -1, -32466 };
        actionTables[518] = new short[] { 101, 17177, 106, 17173, -1, -32465 };
        actionTables[519] = new short[] { -1, -32487 };
        actionTables[520] = new short[] { 55, 17213, 120, 17216, -1, 0 };
        actionTables[521] = new short[] { 120, 17215, -1, 0 };
        actionTables[522] = new short[] { -1, -32464 };
        actionTables[523] = new short[] { -1, -32463 };
        actionTables[524] = new short[] { -1, -32462 };
        actionTables[525] = new short[] { 55, 17229, 120, 17220, -1, 0 };
        actionTables[526] = new short[] { -1, -32461 };
        // Rows 529 and 532 hold the same pairs as row 527 without 120 and differ from each other
        // only in their defaults, -32460 and -32457; row 533 carries -32460 alone.
        actionTables[527] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20,
                16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 120, 17226, 121, 16709, -1, 0 };
        actionTables[528] = new short[] { 120, 17222, -1, 0 };
        actionTables[529] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20,
                16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, -1, -32460 };
        actionTables[530] = new short[] { -1, -32459 };
        actionTables[531] = new short[] { -1, -32458 };
        actionTables[532] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20,
                16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, -1, -32457 };
        actionTables[533] = new short[] { -1, -32460 };
        actionTables[534] = new short[] { -1, -32456 };
        actionTables[535] = new short[] { -1, -32455 };
        actionTables[536] = new short[] { -1, -32454 };
        actionTables[537] = new short[] { -1, -32453 };
        actionTables[538] = new short[] { 121, 17139, -1, -32756 };
        actionTables[539] = new short[] { 2, 17155, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626,
                18, 16860, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783,
                33, 16706, 34, 17237, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 41, 16395, 42, 17211, 43, 16962, 44, 16784, 45, 17008, 47, 17149, 52, 16577,
                53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 96, 16747, 98, 16785, 100, 17158, 102, 17162, 103,
                17134, 107, 17126, 108, 17121, 111, 16787, 113, 17145, 114, 16732, 115, 17152, 116, 17166, 117, 17131, 118, 16940, 120, 17217, 121, 16709, 123, 16413, -1,
                0 };
        actionTables[540] = new short[] { 2, 17251, 3, 16511, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 11, 16777, 12, 16627, 13, 16620, 15, 16622, 17, 16626,
                18, 16860, 19, 16778, 20, 16625, 22, 16623, 23, 16624, 24, 16779, 25, 16720, 26, 16861, 27, 16775, 28, 16774, 29, 16773, 30, 16621, 31, 16776, 32, 16783,
                33, 16706, 34, 16780, 35, 16702, 37, 16781, 38, 16859, 39, 16674, 40, 16782, 44, 16784, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64, 16581, 65, 16579,
                86, 16631, 90, 16598, 92, 16862, 94, 16547, 98, 16785, 114, 16732, 121, 16709, -1, 0 };
        // Rows 541, 556, 564 and 568 act only on 55 and 97, each with two adjacent values
        // (17242/17243, 17259/17260, 17271/17272, 17276/17277), and default to 0. Row 571 uses 55
        // and 88 the same way with 17279/17280.
        actionTables[541] = new short[] { 55, 17242, 97, 17243, -1, 0 };
        actionTables[542] = new short[] { -1, -32452 };
        actionTables[543] = new short[] { -1, -32451 };
        actionTables[544] = new short[] { 126, 17248, -1, -32450 };
        actionTables[545] = new short[] { -1, -32449 };
        actionTables[546] = new short[] { -1, -32448 };
        actionTables[547] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 16, 17250, 17, 16626, 18,
                16860, 20, 16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63,
                16571, 64, 16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 114, 16732, 121, 16709, -1, 0 };
        actionTables[548] = new short[] { -1, -32447 };
        actionTables[549] = new short[] { 2, -32628, 3, -32628, 9, -32628, 86, 16631, 87, -32628, 88, 16688, 89, -32628, 89, -32629, 90, 16598, 99, -32628, 121, 17252,
                127, 16844, -1, -32629 };
        actionTables[550] = new short[] { 2, 16686, 4, 16857, 5, 16858, 6, 16855, 7, 16856, 10, 16696, 12, 16627, 13, 16620, 15, 16622, 17, 16626, 18, 16860, 20,
                16625, 22, 16623, 23, 16624, 25, 16720, 26, 16861, 30, 16621, 33, 16706, 35, 16702, 38, 16859, 39, 16674, 52, 16577, 53, 16583, 62, 16552, 63, 16571, 64,
                16581, 65, 16579, 86, 16631, 90, 16598, 92, 16862, 94, 16547, 96, 17265, 114, 16732, 121, 16709, 122, 17255, -1, 0 };
        // Rows 551 and 561 both map 2 to 17254; 551 defaults to -32628 and 561 to 0.
        actionTables[551] = new short[] { 2, 17254, -1, -32628 };
        actionTables[552] = new short[] { -1, -32446 };
        actionTables[553] = new short[] { -1, -32445 };
        actionTables[554] = new short[] { 126, 17261, -1, -32444 };
        actionTables[555] = new short[] { 122, 17258, -1, 0 };
        actionTables[556] = new short[] { 55, 17259, 97, 17260, -1, 0 };
        actionTables[557] = new short[] { -1, -32443 };
        actionTables[558] = new short[] { -1, -32442 };
        actionTables[559] = new short[] { 2, 17267, 10, 17268, 96, 17265, -1, 0 };
        actionTables[560] = new short[] { -1, -32441 };
        actionTables[561] = new short[] { 2, 17254, -1, 0 };
        actionTables[562] = new short[] { 2, 17266, -1, 0 };
        actionTables[563] = new short[] { 2, 17270, 89, 16693, -1, 0 };
        actionTables[564] = new short[] { 55, 17271, 97, 17272, -1, 0 };
        actionTables[565] = new short[] { -1, -32440 };
        actionTables[566] = new short[] { -1, -32439 };
        actionTables[567] = new short[] { 2, 17275, -1, 0 };
        actionTables[568] = new short[] { 55, 17276, 97, 17277, -1, 0 };
        actionTables[569] = new short[] { -1, -32438 };
        actionTables[570] = new short[] { -1, -32437 };
        actionTables[571] = new short[] { 55, 17279, 88, 17280, -1, 0 };
        actionTables[572] = new short[] { -1, -32436 };
        actionTables[573] = new short[] { -1, -32435 };
        // Rows 574 to 577 combine two actions for 123 (16405, 16434) with two defaults (-32620,
        // -32624). Row 576 holds -32620 alone, the default row 227 also uses together with 123
        // mapped to 16434.
        actionTables[574] = new short[] { 123, 16405, -1, -32620 };
        actionTables[575] = new short[] { 123, 16434, -1, -32624 };
        actionTables[576] = new short[] { -1, -32620 };
        actionTables[577] = new short[] { 123, 16405, -1, -32624 };
        actionTables[578] = new short[] { 121, 16564, -1, -32671 };
        actionTables[579] = new short[] { -1, -32434 };
        actionTables[580] = new short[] { 2, 17297, -1, 0 };
        actionTables[581] = new short[] { 86, 16631, 90, 16598, 121, 16564, -1, 0 };
        // Rows 582 and 584 map 123 to 16405 with defaults -32433 and -32431; row 585 holds -32433
        // alone.
        actionTables[582] = new short[] { 123, 16405, -1, -32433 };
        actionTables[583] = new short[] { -1, -32432 };
        actionTables[584] = new short[] { 123, 16405, -1, -32431 };
        actionTables[585] = new short[] { -1, -32433 };
        actionTables[586] = new short[] { -1, -32430 };
        actionTables[587] = new short[] { -1, -32429 };
        actionTables[588] = new short[] { 126, 17319, -1, -32428 };
        actionTables[589] = new short[] { -1, -32427 };
        actionTables[590] = new short[] { 2, 17322, -1, 0 };
        actionTables[591] = new short[] { -1, -32426 };
        actionTables[592] = new short[] { 49, 17323, -1, 0 };
        actionTables[593] = new short[] { -1, -32425 };
        actionTables[594] = new short[] { 3, -32628, 9, -32628, 49, 17323, 86, 16631, 87, -32628, 88, 16688, 89, -32628, 89, -32629, 90, 16598, 99, -32628, 121, 16564,
                127, 16844, -1, -32629 };
        actionTables[595] = new short[] { -1, -32424 };
        actionTables[596] = new short[] { -1, -32423 };
        // Row 597 repeats row 91's pairs with default -32422, row 598 holds row 91's default
        // -32702 alone, and row 600 holds -32422 alone.
        actionTables[597] = new short[] { 87, 16507, 99, 16505, -1, -32422 };
        actionTables[598] = new short[] { -1, -32702 };
        actionTables[599] = new short[] { 87, 17332, -1, 0 };
        actionTables[600] = new short[] { -1, -32422 };
        actionTables[601] = new short[] { -1, -32421 };
        actionTables[602] = new short[] { -1, -32420 };
        actionTables[603] = new short[] { -1, -32419 };
        actionTables[604] = new short[] { -1, -32418 };
        actionTables[605] = new short[] { 46, 17373, 123, 16405, -1, 0 };
        actionTables[606] = new short[] { -1, -32417 };
        actionTables[607] = new short[] { 46, 17389, 109, 17383, 123, 16405, -1, 0 };
        actionTables[608] = new short[] { 46, 17385, 123, 16405, -1, 0 };
        actionTables[609] = new short[] { -1, -32416 };
        actionTables[610] = new short[] { -1, -32415 };
        actionTables[611] = new short[] { -1, -32414 };
        actionTables[612] = new short[] { 46, 17395, 123, 16405, -1, 0 };
        actionTables[613] = new short[] { -1, -32413 };
        actionTables[614] = new short[] { -1, -32412 };
        actionTables[615] = new short[] { -1, -32411 };
        // Row 616 gives 110 and 120 the same actions as row 0 (17415, 17427) and defaults to
        // -32410.
        actionTables[616] = new short[] { 110, 17415, 120, 17427, -1, -32410 };
        actionTables[617] = new short[] { -1, -32409 };
        // Rows 99, 133 and 618 all begin with 2 mapped to 17290 and 10 mapped to 17291; row 618
        // adds 31 mapped to 17416.
        actionTables[618] = new short[] { 2, 17290, 10, 17291, 31, 17416, -1, 0 };
        // Rows 619 to 621 and 624 to 626 have the same shape, one row acting on 119 and 120, then
        // one on 66, then one on 120, with values that differ between the two runs.
        actionTables[619] = new short[] { 119, 17418, 120, 17421, -1, 0 };
        actionTables[620] = new short[] { 66, 17419, -1, 0 };
        actionTables[621] = new short[] { 120, 17420, -1, 0 };
        actionTables[622] = new short[] { -1, -32408 };
        actionTables[623] = new short[] { -1, -32407 };
        actionTables[624] = new short[] { 119, 17423, 120, 17426, -1, 0 };
        actionTables[625] = new short[] { 66, 17424, -1, 0 };
        actionTables[626] = new short[] { 120, 17425, -1, 0 };
        actionTables[627] = new short[] { -1, -32406 };
        actionTables[628] = new short[] { -1, -32405 };
        actionTables[629] = new short[] { -1, -32404 };
        actionTables[630] = new short[] { -1, -32403 };
        actionTables[631] = new short[] { -1, -32402 };
        // Row 632 maps 112 to 17433, while row 0 uses 17436 for the same symbol.
        actionTables[632] = new short[] { 112, 17433, -1, 0 };
        actionTables[633] = new short[] { 120, 17435, -1, 0 };
        actionTables[634] = new short[] { -1, -32401 };
        actionTables[635] = new short[] { 120, 17438, -1, 0 };
        actionTables[636] = new short[] { -1, -32400 };
        // Row 637 maps 3 to 16511 as rows 0 to 3 do, maps 112 to -32642, the default of row 184,
        // and falls back to -32756.
        actionTables[637] = new short[] { 3, 16511, 112, -32642, -1, -32756 };
    }
    /**
     * Each row holds key/value pairs closed by a pair whose key is -1 and whose value is the row's
     * default, the same shape as the action rows.
     */
    private static short[][] gotoTable;

    private static void initGotoTable()
    {
        // Keys rise within a row, as in row 7 (18, 406, 408, 426, ...). Many rows hold only their
        // default, such as row 0 with 1 or row 9 with 5. Values reach past 637, the last index of
        // actionTables: row 1 maps 2 to 1044 and row 26 maps 0 to 1055.
        gotoTable = (new short[][] {
/* 0  */        new short[] {-1,1},
/* 1  */        new short[] {2,1044,3,4,5,6,1045,1046,-1,1047},
/* 2  */        new short[] {-1,2},
/* 3  */        new short[] {2,3,-1,1045},
/* 4  */        new short[] {1029,1030,-1,1028},
/* 5  */        new short[] {-1,1029},
/* 6  */        new short[] {173,904,1031,1038,1032,1033,1049,1050,1052,1053,-1,129},
/* 7  */        new short[] {18,19,406,407,408,409,426,427,580,581,628,629,633,634,723,724,727,728,729,730,733,734,983,984,987,988,989,990,993,994,999,1000,1001,1002,1005,1006,1009,1010,1011,1012,1015,1016,-1,17},
/* 8  */        new short[] {431,432,-1,429},
/* 9  */        new short[] {-1,5},
/* 10 */        new short[] {-1,7},
/* 11 */        new short[] {-1,417},
/* 12 */        new short[] {29,359,32,359,34,981,355,359,559,576,562,576,564,576,590,623,854,359,-1,669},
/* 13 */        new short[] {21,590,24,590,29,34,32,34,355,34,436,451,440,451,478,490,499,500,559,564,562,564,585,590,683,590,743,848,794,803,800,803,806,807,813,815,854,34,856,889,-1,9},
/* 14 */        new short[] {387,388,-1,361},
/* 15 */        new short[] {411,720,414,720,718,720,-1,387},
/* 16 */        new short[] {-1,718},
/* 17 */        new short[] {-1,418},
/* 18 */        new short[] {718,719,-1,717},
/* 19 */        new short[] {0,1026,2,1026,3,1026,5,1026,9,1021,411,715,414,715,418,689,1045,1026,-1,368},
/* 20 */        new short[] {581,582,-1,687},
/* 21 */        new short[] {24,25,585,586,683,684,-1,22},
/* 22 */        new short[] {-1,584},
/* 23 */        new short[] {674,675,-1,672},
/* 24 */        new short[] {673,674,-1,671},
/* 25 */        new short[] {681,682,-1,676},
/* 26 */        new short[] {0,1055,2,402,3,402,5,402,21,402,24,402,29,402,32,402,116,117,118,124,125,124,131,137,138,137,142,137,226,227,228,124,230,124,279,280,283,284,355,402,387,402,411,402,414,402,436,402,440,402,478,402,499,402,559,402,562,402,570,137,583,681,585,402,673,681,681,681,683,402,718,402,743,402,794,402,800,402,806,402,813,402,854,402,856,402,939,137,944,124,1045,402,-1,263},
/* 27 */        new short[] {-1,132},
/* 28 */        new short[] {129,130,-1,943},
/* 29 */        new short[] {0,1048,163,234,214,274,218,274,224,234,263,264,272,234,336,234,337,234,444,448,446,448,453,448,524,234,534,548,538,548,608,234,648,234,702,234,919,234,1055,264,-1,262},
/* 30 */        new short[] {-1,135},
/* 31 */        new short[] {936,937,-1,934},
/* 32 */        new short[] {935,936,-1,933},
/* 33 */        new short[] {138,139,142,143,570,571,939,940,-1,134},
/* 34 */        new short[] {143,144,-1,140},
/* 35 */        new short[] {0,1025,2,1025,3,1025,5,1025,9,1020,411,714,414,714,418,555,1045,1025,-1,367},
/* 36 */        new short[] {-1,558},
/* 37 */        new short[] {562,563,-1,560},
/* 38 */        new short[] {-1,562},
/* 39 */        new short[] {564,565,-1,688},
/* 40 */        new short[] {0,1023,2,1023,3,1023,5,1023,9,10,411,712,414,712,418,553,1045,1023,-1,365},
/* 41 */        new short[] {0,1027,2,1027,3,1027,5,1027,9,1022,411,716,414,716,418,690,1045,1027,-1,369},
/* 42 */        new short[] {0,1024,2,1024,3,1024,5,1024,9,1019,411,713,414,713,418,554,1045,1024,-1,366},
/* 43 */        new short[] {13,996,15,986,17,982,19,20,627,631,629,630,632,636,634,635,677,680,678,679,897,898,902,903,915,916,917,918,984,985,988,992,990,991,994,995,998,1008,1000,1004,1002,1003,1006,1007,1010,1014,1012,1013,1016,1017,-1,1018},
/* 44 */        new short[] {-1,24},
/* 45 */        new short[] {-1,589},
/* 46 */        new short[] {12,13,404,405,411,702,414,702,418,524,590,608,625,626,-1,648},
/* 47 */        new short[] {539,540,-1,536},
/* 48 */        new short[] {538,539,-1,535},
/* 49 */        new short[] {546,547,551,552,-1,544},
/* 50 */        new short[] {21,588,24,588,27,28,304,307,422,433,423,424,480,307,485,307,495,307,509,307,514,307,528,532,529,530,585,588,596,600,597,598,602,607,603,606,604,605,612,616,613,614,619,622,620,621,642,646,643,644,652,656,653,654,659,662,660,661,663,668,664,667,665,666,683,588,694,698,695,696,706,710,707,708,759,760,782,825,783,784,787,788,789,790,798,799,822,823,-1,386},
/* 51 */        new short[] {32,33,355,356,-1,30},
/* 52 */        new short[] {405,726,407,722,409,410,724,725,728,732,730,731,734,735,-1,736},
/* 53 */        new short[] {414,415,-1,412},
/* 54 */        new short[] {-1,414},
/* 55 */        new short[] {566,574,691,700,-1,516},
/* 56 */        new short[] {521,522,-1,519},
/* 57 */        new short[] {520,521,-1,518},
/* 58 */        new short[] {50,51,54,55,469,470,-1,47},
/* 59 */        new short[] {339,340,900,901,-1,48},
/* 60 */        new short[] {55,56,-1,52},
/* 61 */        new short[] {526,527,594,595,602,603,610,611,618,619,625,632,626,627,640,641,650,651,658,659,663,664,692,693,704,705,-1,421},
/* 62 */        new short[] {441,442,511,512,-1,438},
/* 63 */        new short[] {440,441,478,511,-1,437},
/* 64 */        new short[] {-1,446},
/* 65 */        new short[] {446,447,453,454,-1,445},
/* 66 */        new short[] {528,529,596,597,603,604,612,613,619,620,642,643,652,653,659,660,664,665,694,695,706,707,-1,423},
/* 67 */        new short[] {44,45,421,422,527,528,594,45,595,596,611,612,640,45,641,642,651,652,693,694,705,706,-1,468},
/* 68 */        new short[] {224,225,272,273,524,525,608,609,648,649,702,703,919,920,-1,164},
/* 69 */        new short[] {125,126,228,229,230,231,944,945,-1,119},
/* 70 */        new short[] {336,899,337,338,-1,226},
/* 71 */        new short[] {21,637,24,637,29,362,32,362,34,37,102,104,106,104,110,104,113,114,355,362,411,691,414,691,418,419,436,443,440,443,451,452,478,443,490,452,559,566,562,566,564,566,585,637,590,591,683,637,743,362,794,805,800,805,803,804,806,362,807,37,813,37,815,37,848,37,854,362,856,885,889,890,-1,308},
/* 72 */        new short[] {945,946,-1,120},
/* 73 */        new short[] {-1,116},
/* 74 */        new short[] {14,15,163,232,214,279,218,279,224,232,270,271,272,232,336,232,337,232,430,431,465,466,524,232,542,543,545,546,550,551,608,232,648,232,702,232,919,232,997,998,-1,428},
/* 75 */        new short[] {256,257,267,268,315,316,461,462,-1,254},
/* 76 */        new short[] {-1,455},
/* 77 */        new short[] {-1,250},
/* 78 */        new short[] {868,869,877,880,-1,457},
/* 79 */        new short[] {252,253,255,256,266,267,314,315,460,461,-1,269},
/* 80 */        new short[] {-1,464},
/* 81 */        new short[] {173,175,209,212,245,246,248,249,251,261,258,259,260,261,265,259,302,463,312,317,336,337,458,317,459,463,482,463,602,463,618,259,658,259,663,463,771,463,867,463,883,463,884,317,913,914,941,463,-1,328},
/* 82 */        new short[] {219,220,-1,216},
/* 83 */        new short[] {218,219,-1,215},
/* 84 */        new short[] {275,276,-1,223},
/* 85 */        new short[] {-1,221},
/* 86 */        new short[] {21,456,24,456,34,456,102,456,106,456,110,456,113,456,163,233,168,456,187,456,214,283,218,283,224,233,234,235,272,233,274,277,336,233,337,233,411,456,414,456,418,456,436,456,440,456,451,456,478,456,490,456,524,233,559,456,562,456,564,456,585,456,590,456,608,233,648,233,683,456,702,233,794,456,800,456,803,456,807,456,813,456,815,456,848,456,889,456,919,233,-1,201},
/* 87 */        new short[] {854,855,-1,32},
/* 88 */        new short[] {348,349,737,738,747,748,752,753,-1,759},
/* 89 */        new short[] {738,739,740,741,745,746,748,749,750,751,772,773,-1,360},
/* 90 */        new short[] {-1,384},
/* 91 */        new short[] {-1,383},
/* 92 */        new short[] {-1,814},
/* 93 */        new short[] {-1,811},
/* 94 */        new short[] {811,812,818,819,-1,809},
/* 95 */        new short[] {-1,783},
/* 96 */        new short[] {-1,382},
/* 97 */        new short[] {-1,381},
/* 98 */        new short[] {-1,380},
/* 99 */        new short[] {-1,379},
/* 100 */       new short[] {-1,378},
/* 101 */       new short[] {-1,377},
/* 102 */       new short[] {-1,376},
/* 103 */       new short[] {29,375,32,375,355,375,738,375,740,375,745,375,748,375,750,375,772,375,854,375,-1,301},
/* 104 */       new short[] {353,354,-1,351},
/* 105 */       new short[] {-1,374},
/* 106 */       new short[] {-1,372},
/* 107 */       new short[] {-1,385},
/* 108 */       new short[] {-1,373},
/* 109 */       new short[] {-1,744},
/* 110 */       new short[] {834,835,-1,847},
/* 111 */       new short[] {-1,844},
/* 112 */       new short[] {-1,834},
/* 113 */       new short[] {185,186,840,841,851,852,-1,182},
/* 114 */       new short[] {842,843,-1,839},
/* 115 */       new short[] {34,35,743,850,806,818,807,808,813,817,815,816,848,849,-1,357},
/* 116 */       new short[] {363,364,591,592,637,638,-1,38},
/* 117 */       new short[] {42,43,-1,40},
/* 118 */       new short[] {41,42,-1,39},
/* 119 */       new short[] {-1,353},
/* 120 */       new short[] {-1,355},
/* 121 */       new short[] {878,879,-1,873},
/* 122 */       new short[] {-1,854},
/* 123 */       new short[] {877,878,-1,872},
/* 124 */       new short[] {-1,857},
/* 125 */       new short[] {-1,862},
/* 126 */       new short[] {862,863,-1,861},
/* 127 */       new short[] {823,824,825,826,-1,785},
/* 128 */       new short[] {791,792,-1,786},
/* 129 */       new short[] {-1,791},
/* 130 */       new short[] {801,802,-1,796},
/* 131 */       new short[] {800,801,-1,795},
/* 132 */       new short[] {46,49,50,49,54,49,59,60,62,63,64,65,180,181,184,185,190,191,304,306,325,326,344,345,469,49,480,306,485,306,495,306,509,306,514,306,743,851,755,756,761,762,765,766,768,769,774,775,806,821,827,828,829,830,836,837,838,840,842,840,845,846,856,860,864,865,868,181,958,959,960,961,962,963,964,965,966,967,968,969,970,971,972,973,974,975,976,977,978,979,-1,370},
/* 133 */       new short[] {-1,58},
/* 134 */       new short[] {131,136,138,136,142,136,570,136,939,136,-1,57},
/* 135 */       new short[] {-1,61},
/* 136 */       new short[] {69,70,-1,67},
/* 137 */       new short[] {68,69,-1,66},
/* 138 */       new short[] {74,75,-1,72},
/* 139 */       new short[] {73,74,-1,71},
/* 140 */       new short[] {79,80,-1,77},
/* 141 */       new short[] {78,79,-1,76},
/* 142 */       new short[] {84,85,-1,82},
/* 143 */       new short[] {83,84,-1,81},
/* 144 */       new short[] {89,90,-1,87},
/* 145 */       new short[] {88,89,-1,86},
/* 146 */       new short[] {-1,93},
/* 147 */       new short[] {93,94,-1,92},
/* 148 */       new short[] {95,96,956,957,-1,91},
/* 149 */       new short[] {-1,98},
/* 150 */       new short[] {99,100,950,951,952,953,954,955,-1,97},
/* 151 */       new short[] {106,107,110,111,-1,103},
/* 152 */       new short[] {111,112,-1,108},
/* 153 */       new short[] {-1,101},
/* 154 */       new short[] {-1,147},
/* 155 */       new short[] {147,148,-1,146},
/* 156 */       new short[] {149,150,928,929,930,931,-1,145},
/* 157 */       new short[] {-1,153},
/* 158 */       new short[] {153,154,-1,152},
/* 159 */       new short[] {155,156,926,927,-1,151},
/* 160 */       new short[] {-1,159},
/* 161 */       new short[] {159,160,-1,158},
/* 162 */       new short[] {161,162,166,167,193,194,195,196,197,198,199,200,922,923,924,925,-1,157},
/* 163 */       new short[] {920,921,-1,165},
/* 164 */       new short[] {171,172,188,189,204,205,288,289,292,293,294,295,-1,170},
/* 165 */       new short[] {-1,297},
/* 166 */       new short[] {297,298,-1,296},
/* 167 */       new short[] {-1,171},
/* 168 */       new short[] {-1,174},
/* 169 */       new short[] {328,329,-1,176},
/* 170 */       new short[] {168,169,187,188,-1,294},
/* 171 */       new short[] {-1,347},
/* 172 */       new short[] {488,489,-1,483},
/* 173 */       new short[] {-1,497},
/* 174 */       new short[] {497,498,506,507,-1,493},
/* 175 */       new short[] {480,481,485,486,495,496,509,510,514,515,-1,305},
/* 176 */       new short[] {-1,341},
/* 177 */       new short[] {341,342,899,900,-1,339},
/* 178 */       new short[] {322,323,910,911,-1,178},
/* 179 */       new short[] {177,179,312,313,318,319,322,179,330,331,332,333,334,335,338,897,677,678,899,902,904,905,910,179,913,917,914,915,-1,303},
/* 180 */       new short[] {-1,324},
        });
    }
    /**
     * Refers to the same array as actionTables once the static initializer has run; the
     * constructors pass this name, not actionTables, to the superclass.
     */
    private static short[][] stateActions;
    /**
     * Flat array of 1107 shorts read in groups of three, filled by initReductionTable.
     */
    private static short[] reductionTable;

    /**
     * Runs once, before any constructor can run, so every JavaParser sees filled tables. All five
     * static fields are declared above this block without initializers, so nothing resets them
     * afterwards; an initializer on a field declared below this block would run after it and
     * replace the stored array. If any step throws, class initialization fails, and later uses of
     * the class throw NoClassDefFoundError.
     */
    static
    {
        // Must come before any constructor call, since both constructors pass nodes to the
        // superclass.
        initNodes();
        // initActionTables0 has to precede initActionTables1, because only it allocates the array
        // that both methods fill.
        initActionTables0();
        initActionTables1();
        // initGotoTable and initReductionTable read no other table, so their place in this block
        // does not matter as long as they come before the constructors run.
        initGotoTable();
        initReductionTable();
        // Makes stateActions another name for the same array rather than a copy, and only after
        // both halves are filled.
        stateActions = actionTables;
    }

    /**
     * Stores values into a fresh 1107-slot array at fixed positions and publishes it only at the
     * end; slots never assigned, such as table[2] and table[7], keep Java's default of 0. Groups
     * of three start at multiples of three, 369 groups in all.
     */
    private static void initReductionTable()
    {
        // Reduction table.
        short[] table = new short[1107];
        // The first group is table[0] to table[2]: -1, 1 and an unassigned 0.
        table[0] = -1;
        table[1] = 1;
        // The group table[3] to table[5] has -1 in both of its first two slots and 1 in the third.
        table[3] = -1;
        table[4] = -1;
        table[5] = 1;
        // The group at table[6] opens with 98, the index of NT_CompilationUnit in nodes. Its
        // middle slot table[7] is never set, as are table[1096] and table[1099] in the other two
        // groups that open with 98, so all three carry 0 there; their third entries are 3, 2 and
        // 1.
        table[6] = 98;
        table[8] = 3;
        table[9] = -1;
        table[10] = 1;
        table[11] = 2;
        // A first entry that is not negative matches an index filled in initNodes, here 107 for
        // NT_TopLevelTypeDecl, which opens this group and the next one.
        table[12] = 107;
        table[13] = 9;
        table[14] = 1;
        table[15] = 107;
        table[16] = 9;
        table[17] = 2;
        // The 108 of NT_TypeDeclaration opens this group and the one at table[1068], with third
        // entries 2 and 1.
        table[18] = 108;
        table[19] = 10;
        table[20] = 2;
        // This NT_ClassDecl group has 10 in its third slot, table[23]; the seven other
        // NT_ClassDecl groups from table[1047] have lower values.
        table[21] = 138;
        table[22] = 40;
        table[23] = 10;
        // table[26] is never assigned, so this -1 group ends in 0. The same holds for many groups
        // that open with -1, such as table[42] to table[44] and table[57] to table[59].
        table[24] = -1;
        table[25] = 21;
        table[27] = 141;
        table[28] = 43;
        table[29] = 3;
        table[30] = -1;
        table[31] = 21;
        table[32] = 2;
        table[33] = 142;
        table[34] = 44;
        table[35] = 1;
        table[36] = 113;
        table[37] = 15;
        table[38] = 1;
        table[39] = 142;
        table[40] = 44;
        table[41] = 2;
        table[42] = -1;
        table[43] = 51;
        table[45] = 148;
        table[46] = 50;
        table[47] = 3;
        table[48] = -1;
        table[49] = 51;
        table[50] = 2;
        // The 185 of NT_BlockStatement opens three groups, at table[51], table[474] and
        // table[477], with third entries 3, 2 and 1.
        table[51] = 185;
        table[52] = 87;
        table[53] = 3;
        table[54] = 213;
        table[55] = 115;
        table[56] = 2;
        table[57] = -1;
        table[58] = 117;
        table[60] = 214;
        table[61] = 116;
        table[62] = 2;
        table[63] = -1;
        table[64] = 117;
        table[65] = 3;
        table[66] = 165;
        table[67] = 67;
        // Two NT_VariableDecl groups share 216 and 118 and differ only in the third entry, 2 at
        // table[71] and 4 at table[74].
        table[69] = 216;
        table[70] = 118;
        table[71] = 2;
        table[72] = 216;
        table[73] = 118;
        table[74] = 4;
        table[75] = 156;
        table[76] = 58;
        table[77] = 1;
        table[78] = -1;
        table[79] = 60;
        table[81] = 157;
        table[82] = 59;
        table[83] = 4;
        table[84] = -1;
        table[85] = 60;
        table[86] = 3;
        // Two NT_Expression groups share 230 and 132 and differ only in the third entry, 1 and 2.
        table[87] = 230;
        table[88] = 132;
        table[89] = 1;
        table[90] = 230;
        table[91] = 132;
        table[92] = 2;
        table[93] = -1;
        table[94] = 133;
        table[95] = 2;
        // Some groups open with a negative value other than -1: -32536 here and at table[99],
        // -32535 at table[105], table[114] and later places, and -32526 at table[168] and
        // table[171]. These values do not index nodes.
        table[96] = -32536;
        table[97] = 134;
        table[98] = 1;
        table[99] = -32536;
        table[100] = 134;
        table[101] = 5;
        // From here to table[146] the groups repeat one shape five times, for m = 136, 138, 140,
        // 142 and 144: a group of -1, m and an unassigned 0; a group of -32535, m minus 1 and 2;
        // and a group of -1, m and 3.
        table[102] = -1;
        table[103] = 136;
        table[105] = -32535;
        table[106] = 135;
        table[107] = 2;
        table[108] = -1;
        table[109] = 136;
        table[110] = 3;
        table[111] = -1;
        table[112] = 138;
        table[114] = -32535;
        table[115] = 137;
        table[116] = 2;
        table[117] = -1;
        table[118] = 138;
        table[119] = 3;
        table[120] = -1;
        table[121] = 140;
        table[123] = -32535;
        table[124] = 139;
        table[125] = 2;
        table[126] = -1;
        table[127] = 140;
        table[128] = 3;
        table[129] = -1;
        table[130] = 142;
        table[132] = -32535;
        table[133] = 141;
        table[134] = 2;
        table[135] = -1;
        table[136] = 142;
        table[137] = 3;
        table[138] = -1;
        table[139] = 144;
        table[141] = -32535;
        table[142] = 143;
        table[143] = 2;
        table[144] = -1;
        table[145] = 144;
        table[146] = 3;
        table[147] = -1;
        table[148] = 147;
        table[150] = -32535;
        table[151] = 145;
        table[152] = 2;
        table[153] = -1;
        table[154] = 147;
        table[155] = 2;
        table[156] = -1;
        table[157] = 146;
        table[158] = 2;
        table[159] = -32535;
        table[160] = 148;
        table[161] = 1;
        table[162] = -32535;
        table[163] = 148;
        table[164] = 2;
        table[165] = -1;
        table[166] = 149;
        table[167] = 2;
        // The two -32526 groups share the middle value 150 and differ in the third entry, 1 at
        // table[170] and 3 at table[173].
        table[168] = -32526;
        table[169] = 150;
        table[170] = 1;
        table[171] = -32526;
        table[172] = 150;
        table[173] = 3;
        // NT_InstanceOfType, index 243, opens four groups here, table[174], table[177], table[183]
        // and table[189], with third entries 1, 2, 5 and 3.
        table[174] = 243;
        table[175] = 151;
        table[176] = 1;
        table[177] = 243;
        table[178] = 151;
        table[179] = 2;
        table[180] = -1;
        table[181] = 152;
        table[183] = 243;
        table[184] = 151;
        table[185] = 5;
        table[186] = -1;
        table[187] = 152;
        table[188] = 3;
        table[189] = 243;
        table[190] = 151;
        table[191] = 3;
        // NT_NakedType, index 169, opens five groups with middle 71: here (1), table[198] (4),
        // table[201] (5), table[1038] (3) and table[1041] (2).
        table[192] = 169;
        table[193] = 71;
        table[194] = 1;
        table[195] = -1;
        table[196] = 69;
        table[198] = 169;
        table[199] = 71;
        table[200] = 4;
        table[201] = 169;
        table[202] = 71;
        table[203] = 5;
        table[204] = -1;
        table[205] = 72;
        table[206] = 2;
        table[207] = -1;
        table[208] = 72;
        table[209] = 1;
        table[210] = -1;
        table[211] = 69;
        table[212] = 3;
        // NT_Annotation, index 124, opens groups here (third 1), at table[216] (3), table[219] (4)
        // and table[1035] (2), all with middle 26.
        table[213] = 124;
        table[214] = 26;
        table[215] = 1;
        table[216] = 124;
        table[217] = 26;
        table[218] = 3;
        table[219] = 124;
        table[220] = 26;
        table[221] = 4;
        table[222] = -1;
        table[223] = 28;
        table[224] = 3;
        table[225] = -1;
        table[226] = 27;
        table[227] = 1;
        // NT_ElementValue, index 131, opens groups here (third 1), at table[234] (4) and
        // table[1017] (2), each with middle 33.
        table[228] = 131;
        table[229] = 33;
        table[230] = 1;
        table[231] = -1;
        table[232] = 34;
        table[234] = 131;
        table[235] = 33;
        table[236] = 4;
        table[237] = -1;
        table[238] = 34;
        table[239] = 3;
        table[240] = -1;
        table[241] = 155;
        table[243] = -32535;
        table[244] = 153;
        table[245] = 2;
        table[246] = -1;
        table[247] = 155;
        table[248] = 2;
        table[249] = -1;
        table[250] = 154;
        table[251] = 2;
        table[252] = -1;
        table[253] = 158;
        table[255] = -32535;
        table[256] = 156;
        table[257] = 2;
        table[258] = -1;
        table[259] = 158;
        table[260] = 2;
        table[261] = -1;
        table[262] = 157;
        table[263] = 2;
        table[264] = -1;
        table[265] = 161;
        table[267] = -32535;
        table[268] = 159;
        table[269] = 2;
        table[270] = -1;
        table[271] = 161;
        table[272] = 2;
        table[273] = -1;
        table[274] = 160;
        table[275] = 2;
        table[276] = -1;
        table[277] = 163;
        // NT_Term groups share 251 and 162; their third entries are 5 here, then 3, 2, 4 and 1 at
        // table[285], table[315], table[402] and table[414].
        table[279] = 251;
        table[280] = 162;
        table[281] = 5;
        table[282] = -1;
        table[283] = 164;
        table[285] = 251;
        table[286] = 162;
        table[287] = 3;
        table[288] = -1;
        table[289] = 164;
        table[290] = 2;
        // NT_Selector groups share 256 and 167; the third entry is 2 here, 3 at table[312], and 5,
        // 6 and 4 from table[1005].
        table[291] = 256;
        table[292] = 167;
        table[293] = 2;
        // Three groups in a row open with 257, 258 and 267 (NT_ExplicitGenInv, NT_ExplicitGenSuff,
        // NT_SuperSuffix), with third entries 2, 2 and 1.
        table[294] = 257;
        table[295] = 168;
        table[296] = 2;
        table[297] = 258;
        table[298] = 169;
        table[299] = 2;
        table[300] = 267;
        table[301] = 178;
        table[302] = 1;
        table[303] = -1;
        table[304] = 113;
        // NT_Arguments, index 268, opens this group with third entry 4 and the one at table[969]
        // with 2.
        table[306] = 268;
        table[307] = 179;
        table[308] = 4;
        table[309] = -1;
        table[310] = 113;
        table[311] = 3;
        table[312] = 256;
        table[313] = 167;
        table[314] = 3;
        table[315] = 251;
        table[316] = 162;
        table[317] = 2;
        table[318] = 171;
        table[319] = 73;
        table[320] = 1;
        table[321] = -1;
        table[322] = 82;
        table[324] = 179;
        table[325] = 81;
        table[326] = 4;
        table[327] = -1;
        table[328] = 82;
        table[329] = 3;
        // NT_TypeArgument groups share 181 and 83; their third entries are 1 here, 2 at table[333]
        // and 3 at table[390].
        table[330] = 181;
        table[331] = 83;
        table[332] = 1;
        table[333] = 181;
        table[334] = 83;
        table[335] = 2;
        table[336] = -1;
        table[337] = 84;
        table[338] = 2;
        // Three NT_Type groups share 166 and 68, with third entries 1, 4 and 3.
        table[339] = 166;
        table[340] = 68;
        table[341] = 1;
        table[342] = 166;
        table[343] = 68;
        table[344] = 4;
        table[345] = 166;
        table[346] = 68;
        table[347] = 3;
        table[348] = 168;
        table[349] = 70;
        table[350] = 1;
        table[351] = 168;
        table[352] = 70;
        table[353] = 2;
        table[354] = 184;
        table[355] = 86;
        table[356] = 1;
        table[357] = 177;
        table[358] = 79;
        table[359] = 2;
        table[360] = 177;
        table[361] = 79;
        table[362] = 3;
        table[363] = 179;
        table[364] = 81;
        table[365] = 1;
        table[366] = 172;
        table[367] = 74;
        table[368] = 1;
        table[369] = -1;
        table[370] = 75;
        table[372] = 172;
        table[373] = 74;
        table[374] = 4;
        table[375] = -1;
        table[376] = 75;
        table[377] = 3;
        // Two NT_Annotations groups share 127 and 29, with third entries 1 and 2.
        table[378] = 127;
        table[379] = 29;
        table[380] = 1;
        table[381] = 127;
        table[382] = 29;
        table[383] = 2;
        table[384] = 175;
        table[385] = 77;
        table[386] = 1;
        table[387] = 175;
        table[388] = 77;
        table[389] = 3;
        table[390] = 181;
        table[391] = 83;
        table[392] = 3;
        table[393] = 183;
        table[394] = 85;
        table[395] = 3;
        table[396] = 183;
        table[397] = 85;
        table[398] = 1;
        table[399] = 183;
        table[400] = 85;
        table[401] = 2;
        table[402] = 251;
        table[403] = 162;
        table[404] = 4;
        table[405] = -1;
        table[406] = 166;
        table[408] = -1;
        table[409] = 166;
        table[410] = 2;
        table[411] = -1;
        table[412] = 165;
        table[413] = 1;
        table[414] = 251;
        table[415] = 162;
        table[416] = 1;
        // NT_Primary groups share 259 and 170; their third entries run 1, 2, 3, 4, 5 across
        // table[417], table[423], table[432], table[444] and table[447].
        table[417] = 259;
        table[418] = 170;
        table[419] = 1;
        table[420] = 174;
        table[421] = 76;
        table[422] = 1;
        table[423] = 259;
        table[424] = 170;
        table[425] = 2;
        // NT_LambdaExpression groups share 260 and 171, with third entries 3 here, 4 at
        // table[576], 6 at table[582], 8 at table[591] and 7 at table[603].
        table[426] = 260;
        table[427] = 171;
        table[428] = 3;
        table[429] = 264;
        table[430] = 175;
        table[431] = 1;
        table[432] = 259;
        table[433] = 170;
        table[434] = 3;
        table[435] = 174;
        table[436] = 76;
        table[437] = 4;
        table[438] = 178;
        table[439] = 80;
        table[440] = 2;
        table[441] = 258;
        table[442] = 169;
        table[443] = 1;
        table[444] = 259;
        table[445] = 170;
        table[446] = 4;
        table[447] = 259;
        table[448] = 170;
        table[449] = 5;
        // NT_Dimensions (266, 177) opens groups with third entries 1 and 2, and NT_Dimension (265,
        // 176) follows with 1 and 3.
        table[450] = 266;
        table[451] = 177;
        table[452] = 1;
        table[453] = 266;
        table[454] = 177;
        table[455] = 2;
        table[456] = 265;
        table[457] = 176;
        table[458] = 1;
        table[459] = 265;
        table[460] = 176;
        table[461] = 3;
        table[462] = -1;
        table[463] = 104;
        // The group for NT_Switch, index 201, sits between two -1 groups that share the middle
        // value 104.
        table[465] = 201;
        table[466] = 103;
        table[467] = 5;
        table[468] = -1;
        table[469] = 104;
        table[470] = 2;
        table[471] = 217;
        table[472] = 119;
        table[473] = 2;
        table[474] = 185;
        table[475] = 87;
        table[476] = 2;
        table[477] = 185;
        table[478] = 87;
        table[479] = 1;
        // NT_Modifiers (111) and NT_ClassOrInterface (110) each open one group, both with third
        // entry 1.
        table[480] = 111;
        table[481] = 13;
        table[482] = 1;
        table[483] = 110;
        table[484] = 12;
        table[485] = 1;
        table[486] = 187;
        table[487] = 89;
        table[488] = 2;
        table[489] = 187;
        table[490] = 89;
        table[491] = 1;
        table[492] = -1;
        table[493] = 14;
        table[494] = 1;
        table[495] = -1;
        table[496] = 14;
        table[497] = 2;
        // NT_InterfaceDecl, index 140, opens this group with third entry 8 and five more from
        // table[783], with 6, 4, 7, 5 and 3.
        table[498] = 140;
        table[499] = 42;
        table[500] = 8;
        table[501] = -1;
        table[502] = 53;
        table[504] = 150;
        table[505] = 52;
        table[506] = 3;
        table[507] = -1;
        table[508] = 53;
        table[509] = 2;
        // NT_InterfaceBodyDecl groups share 152 and 54, with third entries 1 here, 7 at
        // table[513], 6 at table[528], 4 at table[606], 8 at table[618], 5 at table[762] and 3 at
        // table[765].
        table[510] = 152;
        table[511] = 54;
        table[512] = 1;
        table[513] = 152;
        table[514] = 54;
        table[515] = 7;
        table[516] = 164;
        table[517] = 66;
        table[518] = 2;
        table[519] = -1;
        table[520] = 8;
        table[522] = 105;
        table[523] = 7;
        table[524] = 2;
        table[525] = -1;
        table[526] = 8;
        table[527] = 3;
        table[528] = 152;
        table[529] = 54;
        table[530] = 6;
        // This NT_BracketsOpt group and the one at table[66] both begin 165, 67; the earlier
        // group's third slot, table[68], is never set and stays 0, while this one ends in 1.
        table[531] = 165;
        table[532] = 67;
        table[533] = 1;
        table[534] = -1;
        table[535] = 62;
        table[537] = 159;
        table[538] = 61;
        table[539] = 4;
        table[540] = -1;
        table[541] = 62;
        table[542] = 3;
        table[543] = -1;
        table[544] = 65;
        table[546] = 161;
        table[547] = 63;
        table[548] = 3;
        table[549] = -1;
        table[550] = 65;
        table[551] = 2;
        table[552] = -1;
        table[553] = 64;
        table[554] = 2;
        table[555] = -1;
        table[556] = 64;
        table[557] = 1;
        table[558] = 161;
        table[559] = 63;
        table[560] = 4;
        table[561] = 176;
        table[562] = 78;
        table[563] = 1;
        table[564] = 176;
        table[565] = 78;
        table[566] = 3;
        table[567] = 159;
        table[568] = 61;
        table[569] = 2;
        table[570] = 155;
        table[571] = 57;
        table[572] = 4;
        // The group for NT_Literal, index 269, has 180 as its middle value and 1 as its third.
        table[573] = 269;
        table[574] = 180;
        table[575] = 1;
        table[576] = 260;
        table[577] = 171;
        table[578] = 4;
        table[579] = -1;
        table[580] = 172;
        table[582] = 260;
        table[583] = 171;
        table[584] = 6;
        table[585] = -1;
        table[586] = 172;
        table[587] = 3;
        table[588] = -1;
        table[589] = 174;
        table[591] = 260;
        table[592] = 171;
        table[593] = 8;
        table[594] = -1;
        table[595] = 174;
        table[596] = 2;
        table[597] = -1;
        table[598] = 173;
        table[599] = 4;
        table[600] = -1;
        table[601] = 173;
        table[602] = 3;
        table[603] = 260;
        table[604] = 171;
        table[605] = 7;
        table[606] = 152;
        table[607] = 54;
        table[608] = 4;
        table[609] = -1;
        table[610] = 56;
        table[612] = 153;
        table[613] = 55;
        table[614] = 2;
        table[615] = -1;
        table[616] = 56;
        table[617] = 3;
        table[618] = 152;
        table[619] = 54;
        table[620] = 8;
        table[621] = -1;
        table[622] = 47;
        table[624] = 144;
        table[625] = 46;
        table[626] = 4;
        table[627] = -1;
        table[628] = 47;
        table[629] = 3;
        // NT_FormalTypeArg groups share 146 and 48, with third entries 1, 4, 2 and 5 at
        // table[630], table[636], table[642] and table[645].
        table[630] = 146;
        table[631] = 48;
        table[632] = 1;
        table[633] = -1;
        table[634] = 49;
        table[636] = 146;
        table[637] = 48;
        table[638] = 4;
        table[639] = -1;
        table[640] = 49;
        table[641] = 3;
        table[642] = 146;
        table[643] = 48;
        table[644] = 2;
        table[645] = 146;
        table[646] = 48;
        table[647] = 5;
        // NT_ITypeDeclaration, index 109, opens this group with third entry 2 and the one at
        // table[768] with 1.
        table[648] = 109;
        table[649] = 11;
        table[650] = 2;
        table[651] = 133;
        table[652] = 35;
        table[653] = 3;
        table[654] = -1;
        table[655] = 37;
        table[657] = 134;
        table[658] = 36;
        table[659] = 3;
        table[660] = -1;
        table[661] = 37;
        table[662] = 2;
        table[663] = 136;
        table[664] = 38;
        table[665] = 2;
        // Five consecutive groups open with 137 and 39 (NT_AnnoElementRest) and differ only in the
        // third entry: 7, 5, 3, 1, 2.
        table[666] = 137;
        table[667] = 39;
        table[668] = 7;
        table[669] = 137;
        table[670] = 39;
        table[671] = 5;
        table[672] = 137;
        table[673] = 39;
        table[674] = 3;
        table[675] = 137;
        table[676] = 39;
        table[677] = 1;
        table[678] = 137;
        table[679] = 39;
        table[680] = 2;
        // The NT_EnumDecl group here has third entry 5, and the one at table[756] has 3; the
        // NT_EnumBody groups, from table[687], carry 5, 3, 4 and 2.
        table[681] = 117;
        table[682] = 19;
        table[683] = 5;
        table[684] = -1;
        table[685] = 25;
        table[687] = 118;
        table[688] = 20;
        table[689] = 5;
        // Seven consecutive groups open with 143 and 45, the index of NT_MemberDecl, and differ
        // only in the third entry: 4, 7, 6, 5, 3, 8, 2. An eighth group at table[723] carries 1.
        table[690] = 143;
        table[691] = 45;
        table[692] = 4;
        table[693] = 143;
        table[694] = 45;
        table[695] = 7;
        table[696] = 143;
        table[697] = 45;
        table[698] = 6;
        table[699] = 143;
        table[700] = 45;
        table[701] = 5;
        table[702] = 143;
        table[703] = 45;
        table[704] = 3;
        table[705] = 143;
        table[706] = 45;
        table[707] = 8;
        table[708] = 143;
        table[709] = 45;
        table[710] = 2;
        // Four consecutive NT_RecordDecl groups share 139 and 41, with third entries 7, 5, 6 and
        // 4.
        table[711] = 139;
        table[712] = 41;
        table[713] = 7;
        table[714] = 139;
        table[715] = 41;
        table[716] = 5;
        table[717] = 139;
        table[718] = 41;
        table[719] = 6;
        table[720] = 139;
        table[721] = 41;
        table[722] = 4;
        // The last NT_MemberDecl group, separate from the run at table[690], has third entry 1.
        table[723] = 143;
        table[724] = 45;
        table[725] = 1;
        table[726] = 118;
        table[727] = 20;
        table[728] = 3;
        table[729] = -1;
        table[730] = 23;
        table[732] = 120;
        table[733] = 22;
        table[734] = 2;
        table[735] = -1;
        table[736] = 23;
        table[737] = 3;
        // Three NT_EnumConstant groups share 122 and 24, with third entries 2, 3 and 4.
        table[738] = 122;
        table[739] = 24;
        table[740] = 2;
        table[741] = 122;
        table[742] = 24;
        table[743] = 3;
        table[744] = 122;
        table[745] = 24;
        table[746] = 4;
        table[747] = -1;
        table[748] = 25;
        table[749] = 2;
        table[750] = 118;
        table[751] = 20;
        table[752] = 4;
        table[753] = 118;
        table[754] = 20;
        table[755] = 2;
        table[756] = 117;
        table[757] = 19;
        table[758] = 3;
        table[759] = 136;
        table[760] = 38;
        table[761] = 1;
        table[762] = 152;
        table[763] = 54;
        table[764] = 5;
        table[765] = 152;
        table[766] = 54;
        table[767] = 3;
        table[768] = 109;
        table[769] = 11;
        table[770] = 1;
        // NT_IModifiers (115) here and NT_IModifier (114) at table[780] each open one group with
        // third entry 1, separated by two -1 groups with middle 18.
        table[771] = 115;
        table[772] = 17;
        table[773] = 1;
        table[774] = -1;
        table[775] = 18;
        table[776] = 1;
        table[777] = -1;
        table[778] = 18;
        table[779] = 2;
        table[780] = 114;
        table[781] = 16;
        table[782] = 1;
        table[783] = 140;
        table[784] = 42;
        table[785] = 6;
        table[786] = 140;
        table[787] = 42;
        table[788] = 4;
        table[789] = 140;
        table[790] = 42;
        table[791] = 7;
        table[792] = 140;
        table[793] = 42;
        table[794] = 5;
        table[795] = 140;
        table[796] = 42;
        table[797] = 3;
        // From here to table[848] each statement-like node opens one or two groups: NT_IfStatement
        // with 3 and 5, NT_ForStatement 5, NT_WhileStatement 3, NT_DoStatement 5, NT_ParExpression
        // 3, NT_SynchronizedBlock 3, NT_ReturnStatement 3 and 2, NT_ThrowStatement 3,
        // NT_LabeledStatement 3, NT_BreakStatement 3 and 2, NT_ContinueStatement 3 and 2,
        // NT_TryBlock 3 and 4.
        table[798] = 204;
        table[799] = 106;
        table[800] = 3;
        table[801] = 204;
        table[802] = 106;
        table[803] = 5;
        table[804] = 206;
        table[805] = 108;
        table[806] = 5;
        table[807] = 203;
        table[808] = 105;
        table[809] = 3;
        table[810] = 200;
        table[811] = 102;
        table[812] = 5;
        table[813] = 186;
        table[814] = 88;
        table[815] = 3;
        table[816] = 199;
        table[817] = 101;
        table[818] = 3;
        table[819] = 198;
        table[820] = 100;
        table[821] = 3;
        table[822] = 198;
        table[823] = 100;
        table[824] = 2;
        table[825] = 197;
        table[826] = 99;
        table[827] = 3;
        table[828] = 196;
        table[829] = 98;
        table[830] = 3;
        table[831] = 195;
        table[832] = 97;
        table[833] = 3;
        table[834] = 195;
        table[835] = 97;
        table[836] = 2;
        table[837] = 194;
        table[838] = 96;
        table[839] = 3;
        table[840] = 194;
        table[841] = 96;
        table[842] = 2;
        table[843] = 189;
        table[844] = 91;
        table[845] = 3;
        table[846] = 189;
        table[847] = 91;
        table[848] = 4;
        // Three NT_Handler groups share 225 and 127, with third entries 1, 3 and 2.
        table[849] = 225;
        table[850] = 127;
        table[851] = 1;
        table[852] = 225;
        table[853] = 127;
        table[854] = 3;
        table[855] = 225;
        table[856] = 127;
        table[857] = 2;
        table[858] = -1;
        table[859] = 128;
        table[860] = 1;
        table[861] = -1;
        table[862] = 128;
        table[863] = 2;
        table[864] = -1;
        table[865] = 130;
        // The single NT_Catch group has third entry 7, and the two NT_CatchType groups that follow
        // have 2 and 1.
        table[867] = 227;
        table[868] = 129;
        table[869] = 7;
        table[870] = -1;
        table[871] = 130;
        table[872] = 3;
        table[873] = 229;
        table[874] = 131;
        table[875] = 2;
        table[876] = 229;
        table[877] = 131;
        table[878] = 1;
        // Eight consecutive groups, table[879] to table[902], all open with -1; their middle
        // values are 94, 95, 94, 93, 93, 92, 92, 95.
        table[879] = -1;
        table[880] = 94;
        table[882] = -1;
        table[883] = 95;
        table[884] = 5;
        table[885] = -1;
        table[886] = 94;
        table[887] = 2;
        table[888] = -1;
        table[889] = 93;
        table[890] = 1;
        table[891] = -1;
        table[892] = 93;
        table[893] = 2;
        table[894] = -1;
        table[895] = 92;
        table[896] = 2;
        table[897] = -1;
        table[898] = 92;
        table[899] = 1;
        table[900] = -1;
        table[901] = 95;
        table[902] = 4;
        // Three more NT_TryBlock groups, with third entries 5, 6 and 2, complete the two at
        // table[843] and table[846].
        table[903] = 189;
        table[904] = 91;
        table[905] = 5;
        table[906] = 189;
        table[907] = 91;
        table[908] = 6;
        table[909] = 189;
        table[910] = 91;
        table[911] = 2;
        // Two NT_Assert groups share 188 and 90, with third entries 5 and 3.
        table[912] = 188;
        table[913] = 90;
        table[914] = 5;
        table[915] = 188;
        table[916] = 90;
        table[917] = 3;
        // NT_EmptyStatement, index 205, opens a single group with third entry 1.
        table[918] = 205;
        table[919] = 107;
        table[920] = 1;
        // The loop-control groups from here to table[947] are: NT_ForControl with 2 and 1,
        // NT_ForStandardRest with 3, 4 and 2, NT_ForUpdate with 2, NT_ForEnhancedRest with 2, and
        // NT_ForInit with 2 and 1.
        table[921] = 207;
        table[922] = 109;
        table[923] = 2;
        table[924] = 208;
        table[925] = 110;
        table[926] = 3;
        table[927] = 208;
        table[928] = 110;
        table[929] = 4;
        table[930] = 212;
        table[931] = 114;
        table[932] = 2;
        table[933] = 208;
        table[934] = 110;
        table[935] = 2;
        table[936] = 209;
        table[937] = 111;
        table[938] = 2;
        table[939] = 207;
        table[940] = 109;
        table[941] = 1;
        table[942] = 210;
        table[943] = 112;
        table[944] = 2;
        table[945] = 210;
        table[946] = 112;
        table[947] = 1;
        // NT_SwitchLabel (218) and NT_SwitchArrowLabel (220) groups come in matched pairs with
        // equal third entries: 3 here, then 7, 4, 5 and 2 from table[975]. Groups for
        // NT_CaseExpressionList and NT_SwitchArg, and one NT_Arguments group, sit between the
        // first pair and the rest.
        table[948] = 218;
        table[949] = 120;
        table[950] = 3;
        table[951] = 220;
        table[952] = 122;
        table[953] = 3;
        table[954] = -1;
        table[955] = 126;
        table[957] = 222;
        table[958] = 124;
        table[959] = 2;
        table[960] = -1;
        table[961] = 126;
        table[962] = 2;
        table[963] = -1;
        table[964] = 125;
        table[965] = 2;
        table[966] = 221;
        table[967] = 123;
        table[968] = 2;
        table[969] = 268;
        table[970] = 179;
        table[971] = 2;
        table[972] = -1;
        table[973] = 121;
        table[975] = 218;
        table[976] = 120;
        table[977] = 7;
        table[978] = 220;
        table[979] = 122;
        table[980] = 7;
        table[981] = -1;
        table[982] = 121;
        table[983] = 3;
        table[984] = 218;
        table[985] = 120;
        table[986] = 4;
        table[987] = 220;
        table[988] = 122;
        table[989] = 4;
        table[990] = 218;
        table[991] = 120;
        table[992] = 5;
        table[993] = 220;
        table[994] = 122;
        table[995] = 5;
        table[996] = 218;
        table[997] = 120;
        table[998] = 2;
        table[999] = 220;
        table[1000] = 122;
        table[1001] = 2;
        // NT_Name, index 104, opens a single group with middle 6 and third entry 1.
        table[1002] = 104;
        table[1003] = 6;
        table[1004] = 1;
        table[1005] = 256;
        table[1006] = 167;
        table[1007] = 5;
        table[1008] = 256;
        table[1009] = 167;
        table[1010] = 6;
        table[1011] = 256;
        table[1012] = 167;
        table[1013] = 4;
        table[1014] = -1;
        table[1015] = 163;
        table[1016] = 3;
        // The third NT_ElementValue group carries 2, between the 1 and 4 of the groups at
        // table[228] and table[234].
        table[1017] = 131;
        table[1018] = 33;
        table[1019] = 2;
        table[1020] = -1;
        table[1021] = 31;
        table[1023] = 128;
        table[1024] = 30;
        table[1025] = 2;
        table[1026] = -1;
        table[1027] = 31;
        table[1028] = 3;
        // The NT_ElementValuePair group has middle 32 and third entry 3.
        table[1029] = 130;
        table[1030] = 32;
        table[1031] = 3;
        table[1032] = -1;
        table[1033] = 28;
        table[1034] = 2;
        table[1035] = 124;
        table[1036] = 26;
        table[1037] = 2;
        table[1038] = 169;
        table[1039] = 71;
        table[1040] = 3;
        table[1041] = 169;
        table[1042] = 71;
        table[1043] = 2;
        // The second NT_ArrayInitializer group carries 2, while the one at table[81] carries 4.
        table[1044] = 157;
        table[1045] = 59;
        table[1046] = 2;
        // Seven consecutive groups open with 138 and 40 (NT_ClassDecl) and differ only in the
        // third entry: 8, 6, 4, 9, 7, 5, 3.
        table[1047] = 138;
        table[1048] = 40;
        table[1049] = 8;
        table[1050] = 138;
        table[1051] = 40;
        table[1052] = 6;
        table[1053] = 138;
        table[1054] = 40;
        table[1055] = 4;
        table[1056] = 138;
        table[1057] = 40;
        table[1058] = 9;
        table[1059] = 138;
        table[1060] = 40;
        table[1061] = 7;
        table[1062] = 138;
        table[1063] = 40;
        table[1064] = 5;
        table[1065] = 138;
        table[1066] = 40;
        // The second NT_TypeDeclaration group, with third entry 1; the first is at table[18].
        table[1067] = 3;
        table[1068] = 108;
        table[1069] = 10;
        // NT_Imports, index 101, opens one group with middle 3 and third entry 1; two -1 groups
        // with middle 4 follow.
        table[1070] = 1;
        table[1071] = 101;
        table[1072] = 3;
        table[1073] = 1;
        table[1074] = -1;
        table[1075] = 4;
        table[1076] = 1;
        table[1077] = -1;
        table[1078] = 4;
        table[1079] = 2;
        // Five consecutive NT_Import groups share 103 and 5 and differ only in the third entry: 6,
        // 4, 5, 3, 1.
        table[1080] = 103;
        table[1081] = 5;
        table[1082] = 6;
        table[1083] = 103;
        table[1084] = 5;
        table[1085] = 4;
        table[1086] = 103;
        table[1087] = 5;
        table[1088] = 5;
        table[1089] = 103;
        table[1090] = 5;
        table[1091] = 3;
        table[1092] = 103;
        table[1093] = 5;
        table[1094] = 1;
        // Two more NT_CompilationUnit groups; like the one at table[6], both leave their middle
        // slot unassigned.
        table[1095] = 98;
        table[1097] = 2;
        table[1098] = 98;
        table[1100] = 1;
        // The two final NT_PackageSpec groups share 100 and 2, with third entries 4 and 3, and
        // fill the array up to its last slot, table[1106].
        table[1101] = 100;
        table[1102] = 2;
        table[1103] = 4;
        table[1104] = 100;
        table[1105] = 2;
        table[1106] = 3;
        // Publishing the array only after every store means reductionTable never refers to a
        // partly filled table.
        reductionTable = table;
    }

    /**
     * Create the Java parser
     * @param rep reporter for parser messages
     * @param lexerClass the lexer to use
     */
    public JavaParser(MessageReporter rep, Class<? extends ILexer> lexerClass)
    {
        // The cast to the raw Class type drops the ? extends ILexer argument for this call;
        // callers are still held to ILexer subclasses by this constructor's own parameter type.
        // The remaining arguments are the static arrays built by the class initializer, handed
        // over as they are.
        super((Class) lexerClass, rep, nodes, stateActions, gotoTable, reductionTable);
    }

    /**
     * @param rep reporter for parser messages
     */
    public JavaParser(MessageReporter rep)
    {
        // Uses JavaLexer as the lexer class and otherwise passes the same static tables as the
        // other constructor.
        super(JavaLexer.class, rep, nodes, stateActions, gotoTable, reductionTable);
    }
}

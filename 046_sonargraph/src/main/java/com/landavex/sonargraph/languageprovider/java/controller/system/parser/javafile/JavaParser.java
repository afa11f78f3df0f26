package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.javapg.runtime.lalr.AbstractLALRParser;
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
public class JavaParser extends AbstractLALRParser
{
    /**
     * Shared by all JavaParser instances. It starts as null and is set by initNodes to the
     * 270-slot table, where not every slot holds a node.
     */
    private static Node[] nodes;

    /**
     * Fills the table by index. Terminals occupy the contiguous range 0 to 97, and non-terminals
     * start at 98. Every slot that is set gets its own new instance, so no two indexes share an
     * object.
     */
    private static void initNodes()
    {
        // The length must be one more than the highest index used. nodes[269] is the last entry,
        // so the length is 270. Putting a symbol at 270 or above without growing this array throws
        // ArrayIndexOutOfBoundsException when the method runs. Of the 270 slots, 208 are filled:
        // 98 terminals (0 to 97) and 110 non-terminals. The other 62 stay null.
        final Node nodes[] = new Node[270];

        // terminals
        nodes[0] = new T_IDENT();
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
        // T_LT_TYPE and T_GT_TYPE (88, 89) are separate terminals from T_LT and T_GT (49, 48).
        // Likewise, the lambda and cast parentheses (90 to 93) each have their own slot. Each
        // index holds exactly one of these kinds, so they stay distinguishable by index.
        nodes[88] = new T_LT_TYPE();
        nodes[89] = new T_GT_TYPE();
        nodes[90] = new T_LAMBDA_LPAREN();
        nodes[91] = new T_LAMBDA_RPAREN();
        nodes[92] = new T_CAST_LPAREN();
        nodes[93] = new T_CAST_RPAREN();
        nodes[94] = new T_VAR();
        nodes[95] = new T_CASE_ARROW();
        nodes[96] = new T_NONSEALED();
        // T_VARARGS_ANNOTATION at 97 is the last terminal. The first non-terminal sits at 98
        // directly after it, so there is no spare index between the two blocks.
        nodes[97] = new T_VARARGS_ANNOTATION();
        // non-terminals
        nodes[98] = new NT_CompilationUnit();
        // Slot 99 is left null, and so are other indexes between the non-terminals, such as 102,
        // 106 and 112, 62 in all. Each node's identity in this table is its index. Moving an entry
        // to close a gap changes which node that index yields. A lookup that lands on a skipped
        // index gets null, not a node.
        nodes[100] = new NT_PackageSpec();
        nodes[101] = new NT_Imports();
        nodes[103] = new NT_Import();
        nodes[104] = new NT_Name();
        nodes[105] = new NT_NameList();
        nodes[107] = new NT_TopLevelTypeDecl();
        nodes[108] = new NT_TypeDeclaration();
        nodes[109] = new NT_ITypeDeclaration();
        nodes[110] = new NT_ClassOrInterface();
        nodes[111] = new NT_Modifiers();
        nodes[113] = new NT_Modifier();
        nodes[114] = new NT_IModifier();
        nodes[115] = new NT_IModifiers();
        nodes[117] = new NT_EnumDecl();
        nodes[118] = new NT_EnumBody();
        nodes[120] = new NT_EnumConstants();
        nodes[122] = new NT_EnumConstant();
        nodes[124] = new NT_Annotation();
        nodes[127] = new NT_Annotations();
        nodes[128] = new NT_ElementValuePairs();
        nodes[130] = new NT_ElementValuePair();
        nodes[131] = new NT_ElementValue();
        nodes[133] = new NT_AnnotationDecl();
        nodes[134] = new NT_AnnotationBody();
        nodes[136] = new NT_AnnotationElement();
        nodes[137] = new NT_AnnoElementRest();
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
        // Indexes 190 to 193 are skipped between NT_TryBlock and NT_ContinueStatement and remain
        // null.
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
        // Indexes 234 to 241 stay null. Together with 244 to 250 after NT_InstanceOfType and 252
        // to 255 after NT_Term, these are the longest unfilled runs in the table.
        nodes[242] = new NT_InstanceOf();
        nodes[243] = new NT_InstanceOfType();
        nodes[251] = new NT_Term();
        nodes[256] = new NT_Selector();
        nodes[257] = new NT_ExplicitGenInv();
        nodes[258] = new NT_ExplicitGenSuff();
        nodes[259] = new NT_Primary();
        nodes[260] = new NT_LambdaExpression();
        nodes[264] = new NT_LambdaBody();
        nodes[265] = new NT_Dimension();
        nodes[266] = new NT_Dimensions();
        nodes[267] = new NT_SuperSuffix();
        nodes[268] = new NT_Arguments();
        nodes[269] = new NT_Literal();
        // The static field is written once, after every slot has been filled. Building the table
        // in the local array and assigning it last means JavaParser.nodes never points at an array
        // that is only partly populated. A second call replaces the whole table with fresh
        // instances instead of patching the old one.
        JavaParser.nodes = nodes;
    }

}

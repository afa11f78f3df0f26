package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

public class EDG
{
   private static EDGVisitor visitor;

   /**
    * These are the kinds of a template-parameter constant. Position in this list is significant;
    * see fromInt.
    */
   public enum TemplateParamConstantKind
   {
      TPCK_PARAM,
      TPCK_EXPRESSION,
      TPCK_MEMBER,
      TPCK_UNKNOWN_FUNCTION,
      TPCK_ADDRESS,
      TPCK_SIZEOF,
      TPCK_DATASIZEOF,
      TPCK_ALIGNOF,
      TPCK_UUIDOF,
      TPCK_TYPEID,
      TPCK_NOEXCEPT,
      TPCK_TEMPLATE_REF,
      TPCK_INTEGER_PACK,
      TPCK_DESTRUCTOR;

      public static TemplateParamConstantKind fromInt (int value)
      {
         // The ordinal is used directly as the native kind code, so these constants must keep
         // exactly this order. Inserting, removing or reordering one changes every later mapping.
         // For example, fromInt(2) gives TPCK_MEMBER. A value below 0 or above 13 throws
         // ArrayIndexOutOfBoundsException.
         return values()[value];
      }
   }

   public static abstract class CObject
   {
      /**
       * The raw native address of the wrapped node is the only state a wrapper carries. Nothing in
       * this class frees it, so a wrapper is usable only while that node still exists.
       */
      private final long ptr;

      /**
       * The address is stored as given; zero is not rejected here.
       */
      public CObject (long ptr_)
      {
         ptr = ptr_;
      }

      /**
       * Formatting is delegated to CObjectRenderer. toString uses the same renderer, so field and
       * object renderings stay consistent.
       */
      public Object[] renderFields ()
      {
         return CObjectRenderer.renderFields(this);
      }

      /**
       * Double dispatch: each concrete class overrides this to call its own visit method. A
       * subclass that left it out would be visited as its nearest ancestor, so a new node class
       * must always add its own override.
       */
      public abstract void accept (final EDGVisitor visitor);

      /**
       * This is the default for node kinds without a source correspondence, and AsmEntry is the
       * only class here that replaces it. Callers must expect null from every other type.
       */
      public SourceCorrespondence sourceCorresp ()
      {
         return null;
      }

      @Override
      public String toString ()
      {
         return CObjectRenderer.renderObject(this);
      }

      // Two wrappers are equal when they point to the same native node
      @Override
      public boolean equals (final Object other)
      {
         // Any CObject subclass is accepted, so wrappers of different Java classes around the same
         // address compare equal. A null argument fails instanceof and returns false.
         if (!(other instanceof CObject))
         {
            return false;
         }
         if (((CObject)other).ptr == ptr)
         {
            return true;
         }
         return false;
      }

      @Override
      public int hashCode ()
      {
         // Only the low 32 bits of the address are kept, so two nodes whose addresses differ only
         // in the high bits share a hash. That is allowed because equals still compares the full
         // long. Equal wrappers always share one ptr, so they always hash alike.
         return (int)ptr;
      }
   }

   public static class AttributeArg
         extends CObject
   {
      public AttributeArg (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAttributeArg(this);
      }

      /**
       * Arguments form a chain. Walk it by calling next from the first argument until it ends.
       */
      public native AttributeArg next ();

      public native TokenKind tokenKind ();

      public native AttributeArgKind kind ();

      public native boolean isPackExpansion ();

      public native PackExpansionDescr packExpansionDescr ();

      public native SourcePosition position ();

      public native SourcePosition endPosition ();
   }

   public static class TemplateParamCoordinate
         extends CObject
   {
      public TemplateParamCoordinate (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitTemplateParamCoordinate(this);
      }

      public native long position ();

      public native int depth ();
   }

   public static class PropertyOrEventDescr
         extends CObject
   {
      public PropertyOrEventDescr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitPropertyOrEventDescr(this);
      }

      public native PropertyOrEventKind kind ();

      public native boolean isTrivial ();

      public native boolean isDefaultIndexed ();

      public native boolean isVirtual ();

      public native boolean isStatic ();

      public native PropertyIndexType indices ();

      public native String getRoutine_name ();

      public native Routine getRoutine_ptr ();

      public native String setRoutine_name ();

      public native Routine setRoutine_ptr ();

      public native Routine addRoutine ();

      public native Routine removeRoutine ();

      public native Routine raiseRoutine ();

      public native SourcePosition propertyOrEventPosition ();

      public native SourceRange indicesRange ();

      public native SourceRange definitionRange ();
   }

   public static class TemplateArg
         extends CObject
   {
      public TemplateArg (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitTemplateArg(this);
      }

      /**
       * Template arguments are chained. Calling next on each one visits the whole argument list in
       * order.
       */
      public native TemplateArg next ();

      public native TemplArgKind kind ();

      public native PackExpansionDescr packExpansionDescr ();

      public native boolean isArrayBoundOfUnknownType ();

      public native boolean explicitlySpecified ();

      public native boolean templateTemplateParamChecked ();

      public native boolean isPackElement ();

      public native boolean isPack ();

      public native boolean hasPackEllipsis ();

      public native boolean isIntegerPack ();

      public native boolean typeIsInjectedClassName ();

      public native boolean isProvisionalValue ();

      public native boolean isError ();

      /*
       Whether this corresponds to a template parameter declared with
       auto
       */
      public native boolean paramIsAuto ();

      /*
       Whether this corresponds to a template parameter declared with
       decltype(auto)
       */
      public native boolean paramIsDecltypeAuto ();

      public native ArgOperand argOperand ();
   }

   public static class Symbol
         extends CObject
   {
      public Symbol (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitSymbol(this);
      }
   }

   public static class ConstantTemplateParam
         extends Constant
   {
      public ConstantTemplateParam (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParam(this);
      }

      public native TemplateParamConstantKind templateParamKind ();

      public native boolean isQualifiedName ();

      public native boolean hasAddressOf ();

      public native boolean isPack ();

      public native boolean hasGenericCastForNontypeTemplateParam ();

      /**
       * Redeclared as native so this node kind's own value is read instead of the inherited
       * implementation.
       */
      @Override
      public native boolean localExprRef ();

      public native boolean doNotRescan ();
   }

   /**
    * Each ConstantTemplateParam subclass overrides accept again, so a visitor sees the specific
    * form rather than only the general template-parameter constant.
    */
   public static class ConstantTemplateParamCoordinates
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamCoordinates (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamCoordinates(this);
      }

      public native TemplateParamCoordinate coordinates ();
   }

   public static class ConstantTemplateParamExpr
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamExpr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamExpr(this);
      }

      /**
       * Redeclares the inherited expr as native so the expression is read from this node kind.
       */
      @Override
      public native ExprNode expr ();
   }

   public static class ConstantTemplateParamUnknownFunction
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamUnknownFunction (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamUnknownFunction(this);
      }

      public native Type conversionType ();

      public native PropertyOrEventDescr propertyOrEventDescr ();

      public native Symbol symbol ();

      public native OpnameKind opnameKind ();

      public native SpecialFunctionKind specialKind ();
   }

   public static class ConstantTemplateParamConstant
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamConstant (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamConstant(this);
      }

      public native Constant constant ();
   }

   public static class ConstantTemplateParamTemplSizeof
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamTemplSizeof (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamTemplSizeof(this);
      }

      /**
       * Both type and expr are redeclared here, so a sizeof-like parameter can carry either a type
       * operand or an expression operand.
       */
      @Override
      public native Type type ();

      @Override
      public native ExprNode expr ();

      public native boolean isStdAlignof ();
   }

   public static class ConstantTemplateParamTemplateRef
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamTemplateRef (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamTemplateRef(this);
      }

      public native Constant con ();

      public native TemplateArg argList ();
   }

   public static class ConstantTemplateParamDestructor
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamDestructor (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamDestructor(this);
      }

      /**
       * Redeclares the inherited type as native for the destructor form.
       */
      @Override
      public native Type type ();

      public native boolean unqualified ();
   }

   public static class ConstantTemplateParamBound
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamBound (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamBound(this);
      }

      public native Constant bound ();
   }

   public static class ConstantDesignator
         extends Constant
   {
      public ConstantDesignator (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignator(this);
      }

      public native boolean isFieldDesignator ();

      public native boolean isGeneric ();

      public native boolean usesDirectInitSyntax ();
   }

   public static class ConstantDesignatorField
         extends ConstantDesignator
   {
      public ConstantDesignatorField (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignatorField(this);
      }

      public native Field field ();
   }

   public static class ConstantDesignatorArrayElement
         extends ConstantDesignator
   {
      public ConstantDesignatorArrayElement (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignatorArrayElement(this);
      }

      public native long arrayElement ();
   }

   public static class ConstantDesignatorFieldName
         extends ConstantDesignator
   {
      public ConstantDesignatorFieldName (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignatorFieldName(this);
      }

      public native String fieldName ();
   }

   public static class ConstantDesignatorSubscript
         extends ConstantDesignator
   {
      public ConstantDesignatorSubscript (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignatorSubscript(this);
      }

      public native Constant subscript ();
   }

   public static class ConstantReflection
         extends Constant
   {
      public ConstantReflection (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantReflection(this);
      }

      public native ReflectionValue reflection ();
   }

   public static class ReflectionValue
         extends CObject
   {
      public ReflectionValue (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitReflectionValue(this);
      }

      /**
       * localScopeNumber comes with entity, which is returned as the general CObject type. Callers
       * must check its runtime class before using it.
       */
      public native int localScopeNumber ();

      public native CObject entity ();
   }

   /**
    * These argument subclasses carry either a type operand or an expression operand. The chain
    * link and positions are inherited from AttributeArg.
    */
   public static class AttributeArgType
         extends AttributeArg
   {
      public AttributeArgType (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAttributeArgType(this);
      }

      public native Type type ();
   }

   public static class AttributeArgExpr
         extends AttributeArg
   {
      public AttributeArgExpr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAttributeArgExpr(this);
      }

      public native ExprNode expr ();
   }

   public static class AttributeGroup
         extends CObject
   {
      public AttributeGroup (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAttributeGroup(this);
      }

      public native SourcePosition position ();

      public native SourcePosition endPosition ();
   }

   /**
    * Both branches and the else position are read directly from this statement. An if constexpr
    * keeps them in a separate ConstexprIf object instead.
    */
   public static class StatementIfStmt
         extends Statement
   {
      public StatementIfStmt (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementIfStmt(this);
      }

      public native Statement thenStatement ();

      public native Statement elseStatement ();

      public native SourcePosition elsePosition ();
   }

   public static class StatementConstexprIf
         extends Statement
   {
      public StatementConstexprIf (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementConstexprIf(this);
      }

      /**
       * The branches of an if constexpr are reached only through this descriptor, not through
       * accessors on the statement.
       */
      public native ConstexprIf constexprIf ();
   }

   public static class ConstexprIf
         extends CObject
   {
      public ConstexprIf (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstexprIf(this);
      }

      public native Statement thenStatement ();

      public native Statement elseStatement ();

      public native SourcePosition elsePosition ();

      /**
       * value is meaningful only when valueKnown is true.
       */
      public native boolean valueKnown ();

      public native boolean value ();
   }

   public static class StatementLoopStatement
         extends Statement
   {
      public StatementLoopStatement (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementLoopStatement(this);
      }

      public native Statement loopStatement ();
   }

   public static class StatementForLoop
         extends Statement
   {
      public StatementForLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementForLoop(this);
      }

      /**
       * The loop body comes from statement. Initialization, increment and the init scope come from
       * extraInfo.
       */
      public native Statement statement ();

      public native ForLoop extraInfo ();
   }

   public static class ForLoop
         extends CObject
   {
      public ForLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForLoop(this);
      }

      public native Statement initialization ();

      public native ExprNode increment ();

      public native Scope forInitScope ();
   }

   public static class StatementRangeBasedForLoop
         extends Statement
   {
      public StatementRangeBasedForLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementRangeBasedForLoop(this);
      }

      /**
       * The body comes from statement. The range, iterator, begin and end variables come from
       * extraInfo.
       */
      public native Statement statement ();

      public native RangeBasedForLoop extraInfo ();
   }

   public static class RangeBasedForLoop
         extends CObject
   {
      public RangeBasedForLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitRangeBasedForLoop(this);
      }

      public native Statement initialization ();

      public native Variable iterator ();

      public native Variable range ();

      public native Scope rangeBasedForScope ();

      public native Scope iteratorScope ();

      public native Variable begin ();

      public native Variable end ();

      public native ExprNode neCallExpr ();

      public native ExprNode incrCallExpr ();

      public native boolean useAwait ();
   }

   public static class StatementForEachLoop
         extends Statement
   {
      public StatementForEachLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementForEachLoop(this);
      }

      /**
       * The body comes from statement. The runtime class of extraInfo tells which iteration
       * pattern is used.
       */
      public native Statement statement ();

      public native ForEachLoop extraInfo ();
   }

   public static class ForEachLoop
         extends CObject
   {
      public ForEachLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForEachLoop(this);
      }

      public native boolean usesPrevDeclIterator ();

      public native Variable iterator_variable ();

      public native Variable iterator_prevDecl_variable ();

      public native Field iterator_prevDecl_field ();

      public native ExprNode iterator_prevDecl_assignExpr ();

      public native Variable collectionExprRef ();

      public native Scope forEachScope ();

      public native Scope iteratorScope ();

      public native Variable temporaryVariable ();

      public native ForEachPatternKind kind ();
   }

   /**
    * Each for-each pattern class overrides accept again, so visitors get the pattern-specific
    * callback instead of visitForEachLoop.
    */
   public static class ForEachLoopStlArrayPattern
         extends ForEachLoop
   {
      public ForEachLoopStlArrayPattern (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForEachLoopStlArrayPattern(this);
      }

      public native Variable endVariable ();

      public native ExprNode neCallExpr ();

      public native ExprNode incrCallExpr ();
   }

   public static class ForEachLoopCliPattern
         extends ForEachLoop
   {
      public ForEachLoopCliPattern (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForEachLoopCliPattern(this);
      }

      public native ExprNode movenextCallExpression ();
   }

   public static class ForEachLoopCliArrayPattern
         extends ForEachLoop
   {
      public ForEachLoopCliArrayPattern (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForEachLoopCliArrayPattern(this);
      }

      public native Variable upperBoundVars ();

      public native Variable loopVars ();
   }

   public static class StatementSwitchCase
         extends Statement
   {
      public StatementSwitchCase (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementSwitchCase(this);
      }

      /**
       * This is the enclosing switch statement, not a case body; the entry itself comes from
       * extraInfo.
       */
      public native Statement switchStatement ();

      public native SwitchCaseEntry extraInfo ();
   }

   public static class SwitchCaseEntry
         extends CObject
   {
      public SwitchCaseEntry (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitSwitchCaseEntry(this);
      }

      public native Statement stmt ();

      public native Constant caseValue ();

      public native Constant rangeEnd ();

      /**
       * This follows the chain in the order that starts at SwitchStmtDescr.cases.
       */
      public native SwitchCaseEntry next ();

      /**
       * This is a second link through the same entries, the chain that starts at
       * SwitchStmtDescr.sortedCases. Mixing the two links while walking would skip or repeat
       * cases.
       */
      public native SwitchCaseEntry nextOnSortedList ();

      public native SourcePosition position ();

      public native SourcePosition endPosition ();

      public native SourcePosition colonPosition ();

      public native boolean reachableByFallThrough ();
   }

   public static class StatementSwitchStmt
         extends Statement
   {
      public StatementSwitchStmt (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementSwitchStmt(this);
      }

      /**
       * The body comes from bodyStatement, while the case chains and the default case come from
       * extraInfo.
       */
      public native Statement bodyStatement ();

      public native SwitchStmtDescr extraInfo ();
   }

   public static class SwitchStmtDescr
         extends CObject
   {
      public SwitchStmtDescr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitSwitchStmtDescr(this);
      }

      public native SwitchCaseEntry cases ();

      /**
       * The default case is reported separately from the cases chain.
       */
      public native SwitchCaseEntry defaultCase ();

      /**
       * This is the head of the chain walked with nextOnSortedList, not with next.
       */
      public native SwitchCaseEntry sortedCases ();
   }

   public static class StatementLabel
         extends Statement
   {
      public StatementLabel (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementLabel(this);
      }

      /**
       * This accessor returns the statement's Label. It is unrelated to the private address field
       * of the same name in CObject, which it neither reads nor hides.
       */
      public native Label ptr ();

      public native ObjectLifetime lifetime ();
   }

   public static class StatementReturnDynamicInit
         extends Statement
   {
      public StatementReturnDynamicInit (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementReturnDynamicInit(this);
      }

      public native DynamicInit returnDynamicInit ();
   }

   public static class StatementCoroutine
         extends Statement
   {
      public StatementCoroutine (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementCoroutine(this);
      }

      public native CoroutineDescr descr ();
   }

   public static class CoroutineDescr
         extends CObject
   {
      public CoroutineDescr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitCoroutineDescr(this);
      }

      public native Type traits ();

      public native Variable handle ();

      public native Variable promise ();

      public native Variable initAwaitResume ();

      public native Variable thisParamCopy ();

      public native Variable parameterCopies ();

      public native Label finalSuspendLabel ();

      public native ExprNode initialSuspendCall ();

      public native ExprNode finalSuspendCall ();

      public native ExprNode unhandledExceptionCall ();

      public native ExprNode getReturnObjectCall ();

      public native ExprNode allocFailureGroCall ();

      public native Routine newRoutine ();

      public native Routine deleteRoutine ();

      public native SourcePosition position ();

      public native boolean errorDescr ();

      public native boolean hasReturnVoid ();

      public native boolean bodyGenerated ();
   }

   public static class StatementBlock
         extends Statement
   {
      public StatementBlock (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementBlock(this);
      }

      /**
       * The contained statements come from statements. Scope, lifetime and end position come from
       * extraInfo.
       */
      public native Statement statements ();

      public native Block extraInfo ();
   }

   public static class Block
         extends CObject
   {
      public Block (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitBlock(this);
      }

      public native SourcePosition finalPosition ();

      public native Scope assocScope ();

      public native ObjectLifetime lifetime ();

      public native boolean endOfBlockReachable ();

      public native boolean isStatementExpression ();

      public native boolean implicitScopeNotAllowed ();
   }

   public static class StatementDynamicInit
         extends Statement
   {
      public StatementDynamicInit (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementDynamicInit(this);
      }

      public native DynamicInit dynamicInit ();
   }

   public static class StatementAsmEntry
         extends Statement
   {
      public StatementAsmEntry (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementAsmEntry(this);
      }

      public native AsmEntry asmEntry ();
   }

   public static class AsmEntry
         extends CObject
   {
      public AsmEntry (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAsmEntry(this);
      }

      /**
       * Replaces the null default with a native lookup, so assembly entries can report where they
       * came from in the source.
       */
      @Override
      public native SourceCorrespondence sourceCorresp ();

      /**
       * Assembly entries are chained through next.
       */
      public native AsmEntry next ();

      public native Constant asmString ();

      public native boolean gnuAsmForm ();

      public native boolean isVolatile ();

      public native boolean hasVolatileKeyword ();

      public native boolean hasInlineKeyword ();

      public native boolean isAsmGoto ();

      public native AsmOperand operands ();

      public native NamedRegisterList clobbers ();

      public native LabelList labels ();
   }

   public static class AsmOperand
         extends CObject
   {
      public AsmOperand (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAsmOperand(this);
      }

      /**
       * Operands of one assembly entry are chained through next.
       */
      public native AsmOperand next ();

      public native String name ();

      public native boolean isOutputOperand ();

      public native String constraintsString ();

      public native SourcePosition position ();

      public native ExprNode expression ();
   }

   public static class NamedRegisterList
         extends CObject
   {
      public NamedRegisterList (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitNamedRegisterList(this);
      }

      /**
       * Clobbered registers are chained through next, one register per element.
       */
      public native NamedRegisterList next ();

      public native NamedRegister reg ();
   }
}

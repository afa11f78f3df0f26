package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

public class EDG
   {
   private static EDGVisitor visitor;

   public enum ElementPositionKind
      {
      EPK_SPECIALIZATION_HEADER,
      EPK_NORETURN,
      EPK_LAST;
      /**
       * Maps an integer to a constant by ordinal, so the declaration order must match the
       * numbering the caller uses. Inserting or reordering constants silently shifts every
       * mapping. A negative index, or one at or above values().length, throws
       * ArrayIndexOutOfBoundsException. values() copies the array on every call.
       */
      public static ElementPositionKind fromInt(int i) { return values()[i]; }
      }

   public enum ObjectLifetimeKind
      {
      OLK_GLOBAL_STATIC,
      OLK_BLOCK,
      OLK_BLOCK_AFTER_LABEL,
      OLK_FUNCTION_STATIC, // initialized on first use
      OLK_EXPR_TEMPORARY,
      OLK_TRY_BLOCK;
      /**
       * Uses the same ordinal mapping as ElementPositionKind.fromInt. The constants must keep
       * their order, and out-of-range input throws.
       */
      public static ObjectLifetimeKind fromInt(int i) { return values()[i]; }
      }

   /**
    * Base of every wrapper. Each instance stands for one native object, known only by the address
    * in ptr. Identity, hashing and rendering all hang off that address, so two wrappers built over
    * the same address can be used in place of each other.
    */
   public abstract static class CObject
      {
      private final long ptr;
      
      public CObject(long ptr) { this.ptr = ptr; }
      
      public Object[] renderFields()
         {
         return CObjectRenderer.renderFields(this);
         }
      /**
       * Each subclass overrides this to call its own visit method, so the visitor sees the most
       * specific type. A new subclass that does not override it is handed to the visit method of
       * the nearest ancestor that does.
       */
      public abstract void accept(EDGVisitor visitor);
      /**
       * Returns null unless a subclass overrides it, so callers must handle null.
       */
      public SourceCorrespondence sourceCorresp() { return null; }
      /**
       * Rendering is delegated to CObjectRenderer, so debug output depends on that class, not on
       * fields declared here.
       */
      @Override public String toString() { return CObjectRenderer.renderObject(this); }

      @Override
      public boolean equals(Object other)
         {
         if (!(other instanceof CObject))
            {
            return false;
            }
         // Only the address is compared, not the Java class, so wrappers of different subclasses
         // over the same address are equal. A null argument fails the instanceof test above and
         // returns false.
         if(((CObject) other).ptr == this.ptr)
            {
            return true;
            }
         return false;
         }

      @Override
      public int hashCode()
         {
         // The cast keeps only the low 32 bits of the address, so different addresses can share a
         // hash: 0x100000010 and 0x10 both give 16. This does no harm, because equals still
         // compares the full 64-bit value, and equal objects always get equal hashes.
         return (int) this.ptr;
         }
      }

   public static class SourcePosition extends CObject
      {
      public SourcePosition(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitSourcePosition(this); }
      /**
       * Both position getters go through the same lookup. They differ only in which sequence and
       * column pair they pass: seq() and column() here, origSeq() and origColumn() below.
       */
      public Position getPosition() { return EDG.getPositionFromSequenceNumber(seq(), column()); }
      public Position getOriginalPosition() { return EDG.getPositionFromSequenceNumber(origSeq(), origColumn()); }

      /**
       * Native accessors are resolved against a loaded native library. If the matching native
       * symbol is missing, calling one throws UnsatisfiedLinkError.
       */
      public native long seq();
      public native int column();
      public native int origColumn();
      public native long origSeq();
      public native int macroContext();
      }

   public static class SourceRange extends CObject
      {
      public SourceRange(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitSourceRange(this); }

      public native SourcePosition start();
      public native SourcePosition end();
      }

   public static class IlEntityListEntry extends CObject
      {
      public IlEntityListEntry(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitIlEntityListEntry(this); }

      /**
       * Entries form a chain through next(). entity() is typed only as CObject, so callers must
       * check the concrete subclass before using it.
       */
      public native IlEntityListEntry next();
      public native CObject entity();
      }

   public static class MsAttribute extends CObject
      {
      public MsAttribute(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitMsAttribute(this); }

      /**
       * An attribute has two separate successor links, next() and nextInBlock(). A walk over one
       * does not imply a walk over the other.
       */
      public native MsAttribute next();
      public native MsAttribute nextInBlock();
      public native boolean isAttributeAttribute();
      public native SourcePosition position();
      public native SourceSequenceEntry sourceSequenceEntry();
      public native MsAttributeKind kind();
      /**
       * target() returns a raw long, not a wrapper, so unlike the other members it cannot be
       * visited or compared with equals.
       */
      public native long target();
      public native CObject entity();
      }

   public static class MsAttributeArg extends CObject
      {
      public MsAttributeArg(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitMsAttributeArg(this); }
      
      public native MsAttributeArg next();
      public native String paramName();
      public native MsAttributeArgKind kind(); // subclass' type
      }

   public static class MsAttributeArgEnumValue extends MsAttributeArg
      {
      public MsAttributeArgEnumValue(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitMsAttributeArgEnumValue(this); }
      
      public native int enumValue();
      }

   public static class MsAttributeCustomInfo extends MsAttribute
      {
      public MsAttributeCustomInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitMsAttributeCustomInfo(this); }
      
      public native Type type();
      public native Routine constructor(); // constructor called for attribute
      public native ExprNode args(); // constructor arguments
      /**
       * The named arguments form their own chain through CustomMsAttributeArg.next(). The
       * positional constructor arguments come from args().
       */
      public native CustomMsAttributeArg namedArgs(); // CustomMsAttributeArg list of named arguments
      }

   public static class CustomMsAttributeArg extends CObject
      {
      public CustomMsAttributeArg(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitCustomMsAttributeArg(this); }
      
      public native CustomMsAttributeArg next();
      public native Field field();
      public native ExprNode expression();
      }

   public static class DeclPositionSupplement extends CObject
      {
      public DeclPositionSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclPositionSupplement(this); }

      public native SourceRange identifierRange();
      public native SourceRange specifiersRange();
      public native ElementPosition extraPositions();
      }

   public static class ElementPosition extends CObject
      {
      public ElementPosition(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitElementPosition(this); }
      
      public native ElementPosition next();
      public native SourcePosition position();
      public native ElementPositionKind kind();
      }

   /**
    * Each DeclPositionSupplement subclass adds exactly one extra range. It keeps
    * identifierRange(), specifiersRange() and extraPositions() from the base.
    */
   public static class DeclPositionSupplementDeclaratorRange
                        extends DeclPositionSupplement
      {
      public DeclPositionSupplementDeclaratorRange(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclPositionSupplementDeclaratorRange(this); }

      public native SourceRange declaratorRange();
      }

   public static class DeclPositionSupplementEnumValueRange
                        extends DeclPositionSupplement
      {
      public DeclPositionSupplementEnumValueRange(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclPositionSupplementEnumValueRange(this); }

      public native SourceRange enumValueRange();
      }

   public static class DeclPositionSupplementNamespaceDefinitionRange
                        extends DeclPositionSupplement
      {
      public DeclPositionSupplementNamespaceDefinitionRange(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclPositionSupplementNamespaceDefinitionRange(this); }

      public native SourceRange namespaceDefinitionRange();
      }

   /**
    * Extends Variable rather than CObject directly, so visitors and callers that handle Variable
    * also receive these.
    */
   public static class VariableContainer extends Variable
      {
      public VariableContainer(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitVariableContainer(this); }
      
      public native Variable container();
      }

   public static class VariableBindings extends Variable
      {
      public VariableBindings(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitVariableBindings(this); }
      
      public native IlEntityListEntry bindings();
      }

   public static class ObjectLifetime extends CObject
      {
      public ObjectLifetime(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitObjectLifetime(this); }
      
      public native ObjectLifetimeKind kind();
      public native boolean hasBlockAfterLabelChildLifetime();
      public native boolean hasImplicitChild();
      public native boolean blockLifetimeWithLabelOrGoto();
      /**
       * A lifetime links upward through parentLifetime(), downward through childLifetime() and
       * sideways through next(). Reaching every lifetime therefore means following both the child
       * and the next links.
       */
      public native DynamicInit destructions();
      public native ObjectLifetime parentLifetime();
      public native DynamicInit parentDestructionSublist();
      public native ObjectLifetime childLifetime();
      public native ObjectLifetime next();
      public native CObject entity();
      }

   public static class DynamicInitConstant extends DynamicInit
      {
      public DynamicInitConstant(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDynamicInitConstant(this); }
      
      /**
       * This ptr() returns the referenced Constant wrapper. It has nothing to do with the private
       * address field in CObject, which subclasses cannot see. The same holds for the other ptr()
       * methods below.
       */
      public native Constant ptr();
      public native Lambda lambda();
      public native boolean nonConstant();
      }

   public static class Lambda extends CObject
      {
      public Lambda(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitLambda(this); }
      
      public native LambdaCapture captureList();
      public native Type closureClass();
      public native Routine lambdaRoutine();
      public native boolean isGeneric();
      public native boolean isMutable();
      public native boolean constexprSpecified();
      public native boolean constevalSpecified();
      public native boolean hasCaptureDefault();
      public native boolean defaultIsByReference();
      public native boolean explicitReturnType();
      public native boolean hasParameterDecl();
      public native boolean hasTemplateParamList();
      public native SourcePosition startPosition();
      public native SourcePosition captureEndPosition();
      public native SourcePosition mutablePosition();
      public native SourcePosition constexprPosition();
      }

   public static class LambdaCapture extends CObject
      {
      public LambdaCapture(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitLambdaCapture(this); }
      
      public native LambdaCapture next();
      /**
       * Exactly one of the two captured accessors applies, chosen by isInitCapture().
       */
      public native Variable captured_variable(); /* captured variable (when 'isInitCapture' is false) */
      public native Field captured_initCaptureField(); /* captured variable (when 'isInitCapture' is true) */
      public native DynamicInit captured_initializer();
      public native Field captureInfo_sourceClosureField(); /* direct capture */
      public native LambdaCapture captureInfo_sourceCapture(); /* indirect capture */
      public native DeclParseState captureInfo_initCaptureDps(); /* init-capture */
      public native Field closureField(); // closure field
      public native boolean isInitCapture();
      public native boolean isIndirectInitCapture();
      public native boolean isParamRefCapture();
      public native boolean captureByReference();
      public native boolean isImplicit();
      public native boolean isPackExpansion();
      public native boolean isPackElement();
      public native boolean directInit(); // init-capture
      public native boolean parenthesizedInit(); // init-capture
      public native boolean fieldPending();
      public native boolean constCapture();
      public native SourcePosition position();
      public native SourcePosition endPosition();
      }

   public static class DeclParseState extends CObject
      {
      public DeclParseState(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclParseState(this); }
      }

   public static class DynamicInitExpression extends DynamicInit
      {
      public DynamicInitExpression(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDynamicInitExpression(this); }
      
      public native ExprNode expression();
      }

   public static class DynamicInitConstructor extends DynamicInit
      {
      public DynamicInitConstructor(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDynamicInitConstructor(this); }
      
      /**
       * Returns the constructor routine as a wrapper, not an address. The arguments are a separate
       * expression chain reached through args().
       */
      public native Routine ptr();
      public native ExprNode args();
      public native boolean isCopyConstructorWithImpliedSource();
      public native boolean isImplicitCopyForCopyInitialization();
      public native boolean valueInitialization();
      public native boolean hasSequencedArguments();
      public native boolean isArrayCopy();
      }

   public static class DynamicInitBitwiseCopy extends DynamicInit
      {
      public DynamicInitBitwiseCopy(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDynamicInitBitwiseCopy(this); }
      
      public native ExprNode source();
      }

   public static class PropertyOrEventDescrVariable extends PropertyOrEventDescr
      {
      public PropertyOrEventDescrVariable(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitPropertyOrEventDescrVariable(this); }
      
      public native Variable variable();
      }

   public static class ExprNodeVariable extends ExprNode
      {
      public ExprNodeVariable(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeVariable(this); }
      
      public native Variable ptr();
      public native NameReference nameReference();
      }

   public static class ExprNodeRoutine extends ExprNode
      {
      public ExprNodeRoutine(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeRoutine(this); }
      
      public native Routine ptr();
      public native NameReference nameReference();
      }

   public static class ExprNodeField extends ExprNode
      {
      public ExprNodeField(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeField(this); }
      
      public native Field ptr();
      public native NameReference nameReference();
      }

   public static class ExprNodeInit extends ExprNode
      {
      public ExprNodeInit(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeInit(this); }
      
      public native DynamicInit dynamicInit();
      public native Type source_type();
      public native Lambda source_lambda();
      }

   public static class ExprNodeNewDelete extends ExprNode
      {
      public ExprNodeNewDelete(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeNewDelete(this); }
      
      public native NewDeleteSupplement newDelete();
      }

   public static class NewDeleteSupplement extends CObject
      {
      public NewDeleteSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitNewDeleteSupplement(this); }
      
      public native boolean isNew();
      public native boolean placementNew();
      public native boolean alignedVersion();
      public native boolean arrayDelete();
      public native boolean globalNewOrDelete();
      public native boolean hasNewInitializer();
      public native boolean newInitializerIsBraceEnclosed();
      public native boolean newInitializerIsParenAggrInit();
      public native boolean deducibleType();
      public native boolean parenthesizedTypeId();
      public native Type type();
      public native Routine routine();
      public native ExprNode arg();
      public native DynamicInit dynamicInit();
      /**
       * Kept separate from dynamicInit(), so a walk over a new/delete supplement must visit both
       * to see every initialization it holds.
       */
      public native DynamicInit freeingOfStorageOnException();
      public native ExprNode numberOfElements();
      }

   public static class ExprNodeGcnewInfo extends ExprNode
      {
      public ExprNodeGcnewInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeGcnewInfo(this); }
      
      public native GcnewSupplement gcnewInfo();
      }

   public static class GcnewSupplement extends CObject
      {
      public GcnewSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitGcnewSupplement(this); }
      
      public native boolean hasNewInitializer();
      public native boolean isCliArray();
      public native Type type();
      public native ExprNode cliArrayDimensionLengths();
      public native DynamicInit dynamicInit();
      }

   public static class ExprNodeThrowInfo extends ExprNode
      {
      public ExprNodeThrowInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeThrowInfo(this); }
      
      public native ThrowSupplement throwInfo();
      }

   public static class ThrowSupplement extends CObject
      {
      public ThrowSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitThrowSupplement(this); }
      
      public native Type type();
      public native DynamicInit dynamicInit();
      public native Routine destructor();
      }

   public static class ExprNodeCondition extends ExprNode
      {
      public ExprNodeCondition(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeCondition(this); }
      
      public native ConditionSupplement condition();
      }

   public static class ConditionSupplement extends CObject
      {
      public ConditionSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitConditionSupplement(this); }
      
      public native Scope scope();
      public native DynamicInit dynamicInit();
      public native ExprNode expr();
      public native Statement initialization();
      }

   public static class ExprNodeObjectLifetime extends ExprNode
      {
      public ExprNodeObjectLifetime(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeObjectLifetime(this); }
      
      public native ExprNode expr();
      /**
       * Returns the ObjectLifetime wrapper that governs expr(). The address of this node itself
       * stays in the private field.
       */
      public native ObjectLifetime ptr();
      }

   public static class ExprNodeTypeidInfo extends ExprNode
      {
      public ExprNodeTypeidInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeTypeidInfo(this); }
      
      public native ExprNode typeWithOptExpr();
      public native boolean isDynamic();
      }

   public static class ExprNodeSizeofInfo extends ExprNode
      {
      public ExprNodeSizeofInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofInfo(this); }
      
      /**
       * The operand is not stored here. It comes from the subclass, ExprNodeSizeofInfoType.type()
       * or ExprNodeSizeofInfoExpr.expr().
       */
      public native boolean isType();
      public native boolean isStdAlignof();
      }

   public static class ExprNodeSizeofInfoType extends ExprNodeSizeofInfo
      {
      public ExprNodeSizeofInfoType(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofInfoType(this); }
      
      @Override public native Type type();
      }

   public static class ExprNodeSizeofInfoExpr extends ExprNodeSizeofInfo
      {
      public ExprNodeSizeofInfoExpr(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofInfoExpr(this); }
      
      public native ExprNode expr();
      }

   public static class ExprNodeSizeofPack extends ExprNode
      {
      public ExprNodeSizeofPack(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofPack(this); }
      
      /**
       * As with sizeof, the operand lives in the subclass: a type, an expression or a template.
       */
      public native boolean isType();
      public native boolean isTemplateTemplate();
      }

   public static class ExprNodeSizeofPackType extends ExprNodeSizeofPack
      {
      public ExprNodeSizeofPackType(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofPackType(this); }
      
      /**
       * Replaces the inherited type() with a native lookup, the same way as
       * ExprNodeSizeofInfoType.
       */
      @Override public native Type type();
      }

   public static class ExprNodeSizeofPackExpr extends ExprNodeSizeofPack
      {
      public ExprNodeSizeofPackExpr(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofPackExpr(this); }
      
      public native ExprNode expr();
      }

   public static class ExprNodeSizeofPackTempl extends ExprNodeSizeofPack
      {
      public ExprNodeSizeofPackTempl(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofPackTempl(this); }
      
      public native Template templ();
      }

   public static class ExprNodeStatement extends ExprNode
      {
      public ExprNodeStatement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeStatement(this); }
      
      public native Statement statement(); // "statement expression" operand
      }

   public static class ExprNodeReusedValueInit extends ExprNode
      {
      public ExprNodeReusedValueInit(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeReusedValueInit(this); }
      
      public native DynamicInit reusedValueInit();
      }

   public static class ExprNodeVlaVariable extends ExprNode
      {
      public ExprNodeVlaVariable(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeVlaVariable(this); }
      
      public native Variable vlaVariable();
      }

   public static class ExprNodeTypeOperand extends ExprNode
      {
      public ExprNodeTypeOperand(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeTypeOperand(this); }
      
      /**
       * Also replaces the inherited type() with a native lookup, and pairs it with the name
       * reference used for the operand.
       */
      public @Override native Type type();
      public native NameReference nameReference();
      }

   public static class ExprNodeBuiltinOperation extends ExprNode
      {
      public ExprNodeBuiltinOperation(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeBuiltinOperation(this); }
      
      public native BuiltinOperationKind builtinOperationKind();
      /**
       * Operands are returned as a single ExprNode, the head of the operand expressions. The same
       * applies to operands() in ExprNodeC11Generic.
       */
      public native ExprNode operands();
      }

   public static class ExprNodeParamRef extends ExprNode
      {
      public ExprNodeParamRef(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeParamRef(this); }
      
      /**
       * Both values are returned as long, unlike column(), which is an int.
       */
      public native long paramNum();
      public native long levelsUp();
      }

   public static class ExprNodeBracedInitList extends ExprNode
      {
      public ExprNodeBracedInitList(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeBracedInitList(this); }
      
      public native ExprNode bracedInitList();
      }

   public static class ExprNodeC11Generic extends ExprNode
      {
      public ExprNodeC11Generic(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeC11Generic(this); }
      
      public native ExprNode operands();
      public native ExprNode result();
      }
   }

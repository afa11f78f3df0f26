package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * EDG groups the Java wrappers over native parser objects. Each wrapper stores only a native
 * address and reads every other value through native methods, so no field data is held on the Java
 * side.
 */
public class EDG
    {
    
    
    /**
     * The declaration order of these constants is the numeric encoding that fromInt reads.
     * Constants must not be reordered or inserted in the middle, or every value after the change
     * maps to the wrong constant.
     */
    public static enum PropertyOrEventKindTag
        {
            PEK_DECLSPEC_PROPERTY,

        PEK_CLI_PROPERTY,

        PEK_CLI_EVENT;
        
        /**
         * Maps an ordinal to a constant. For example, 0 gives PEK_DECLSPEC_PROPERTY and 2 gives
         * PEK_CLI_EVENT. A negative value or anything above 2 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static PropertyOrEventKindTag fromInt(int value)
            {
            return values()[value];
            }
        }
    
    /**
     * The ordinal rule from PropertyOrEventKindTag applies here too. The 17 constants cover
     * ordinals 0 through 16, so appending is the only change that keeps existing numbers stable.
     */
    public static enum TypeKindTag
        {
            TK_ERROR,

        TK_VOID,

        TK_INTEGER,

        TK_FLOAT,

        TK_IMAGINARY,                 // gcc

        TK_COMPLEX,

        TK_POINTER,

        TK_ROUTINE,

        TK_ARRAY,

        TK_CLASS,

        TK_STRUCT,

        TK_UNION,

        TK_TYPEREF,

        TK_PTR_TO_MEMBER,

        TK_TEMPLATE_PARAM,

        TK_NULLPTR,

        TK_UNKNOWN;

        /**
         * For example, fromInt(6) gives TK_POINTER and fromInt(16) gives TK_UNKNOWN. fromInt(17)
         * throws instead of falling back to TK_UNKNOWN, and values() builds a fresh array on every
         * call.
         */
        public static TypeKindTag fromInt(int i)
            {
            return values()[i];
            }
        }

    
    
    private static EDGVisitor visitor;

    
    // base class of EDG objects
    public abstract static class CObject
        {

        // address of the native object
        private final long ptr;

        /**
         * Any long is accepted as it stands, including 0. The address is fixed for the wrapper's
         * lifetime because the field is final.
         */
        public CObject(long ptr)
            {
            this.ptr = ptr;
            }

        /**
         * Property collection is delegated entirely to EDGObjectDumper, which receives the wrapper
         * itself.
         */
        public Object[] renderFields()
            {
            return EDGObjectDumper.collectProperties(this);
            }

        /**
         * Every concrete wrapper overrides this to call its own visit method, so the visitor sees
         * the most specific type. A subclass that leaves it out is routed to its parent's visit
         * method instead.
         */
        abstract public void accept(EDGVisitor v);

        /**
         * The default is null. Only wrappers that override this, such as Namespace and Field,
         * report a source correspondence, so callers must handle null.
         */
        public SourceCorrespondence sourceCorresp()
            {
            return null;
            }
        
        /**
         * The text comes from EDGObjectDumper, so printing a wrapper, in a debugger or in a log,
         * goes through that class.
         */
        @Override
        public String toString()
            {
            return EDGObjectDumper.describe(this);
            }
        
        /**
         * Identity is the native address alone. Two wrappers created separately for the same
         * native object are equal, which lets them serve as map or set keys. The class is not
         * compared, so wrappers of different kinds over the same address also compare equal.
         */
        @Override
        public boolean equals(Object o)
            {
            if (!(o instanceof CObject))
                {
                return false;
                }
            
            if (((CObject)o).ptr == ptr)
                {
                return true;
                }
            
            return false;
            }
        
        @Override
        public int hashCode()
            {
            // The cast keeps only the low 32 bits. For example, addresses 0x100000010 and 0x10
            // both hash to 16 yet differ under equals. That only costs collisions, and equal
            // wrappers always hash alike because both methods use ptr alone.
            return (int)ptr;
            }
        }

    // classes with native methods
    public static class SourcePosition extends CObject
        {
        public SourcePosition(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitSourcePosition(this);
            }

        /**
         * Sequence numbers are long while columns are int. The pairs seq/column and
         * origSeq/origColumn belong together.
         */
        public native long seq();

        public native int column();

        public native int origColumn();

        public native long origSeq();

        public native int macroContext();

        /**
         * Builds the position from seq() and column(). getOriginalPosition below uses origSeq()
         * and origColumn() instead. Mixing a sequence number from one pair with a column from the
         * other gives a position that matches neither.
         */
        public Position getPosition()
            {
            return EDG.getPositionFromSequenceNumber(seq(), column());
            }

        public Position getOriginalPosition()
            {
            return EDG.getPositionFromSequenceNumber(origSeq(), origColumn());
            }
        }

    /**
     * Both ends come back as separate SourcePosition wrappers. Compare them with equals rather
     * than ==, since identity is defined by native address.
     */
    public static class SourceRange extends CObject
        {

        public SourceRange(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitSourceRange(this);
            }

        /**
         * Returns a wrapper over the starting position. Use getPosition or getOriginalPosition on
         * it to get a Position.
         */
        public native SourcePosition start();

        public native SourcePosition end();

        }

    public static class NameQualifier extends CObject
        {
        public NameQualifier(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitNameQualifier(this);
            }

        /**
         * next() and previousQualifier() link qualifiers in both directions. Walking either way
         * stops at whatever the native side returns as the end.
         */
        public native NameQualifier next();

        public native ParentClassOrNamespace qualifier();

        public native NameQualifier previousQualifier();

        public native String name();

        public native boolean isClass(); // otherwise, qualifier must be a namespace

        }

    public static class ParentClassOrNamespace extends CObject
        {
        public ParentClassOrNamespace(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitParentClassOrNamespace(this);
            }

        public native Type classType();

        public native Namespace namespacePtr();

        }

    public static class Namespace extends CObject
        {
        public Namespace(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitNamespace(this);
            }

        /**
         * Replaces the null default of CObject with a native lookup.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Namespace next();

        public native Type proxyClass();

        public native boolean isNamespaceAlias();

        public native boolean isInline(); // inline namespace

        public native boolean namedInStrongUsing();

        public native boolean isStd(); // marker for ::std

        }

    // variant of Namespace
    public static class NamespaceAssocScope extends Namespace
        {
        public NamespaceAssocScope(long ptr)
            {
            super(ptr);
            }

        /**
         * Overridden so the visitor receives visitNamespaceAssocScope rather than the inherited
         * visitNamespace.
         */
        @Override
        public void accept(EDGVisitor v)
            {
            v.visitNamespaceAssocScope(this);
            }

        public native Scope assocScope();

        }

    // variant of Namespace
    public static class NamespaceAssocNamespace extends Namespace
        {
        public NamespaceAssocNamespace(long ptr)
            {
            super(ptr);
            }

        /**
         * Overridden so the visitor receives visitNamespaceAssocNamespace rather than the
         * inherited visitNamespace.
         */
        @Override
        public void accept(EDGVisitor v)
            {
            v.visitNamespaceAssocNamespace(this);
            }

        public native Namespace assocNamespace();

        }

    public static class ExprRescanInfoEntry extends CObject
        {
        public ExprRescanInfoEntry(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitExprRescanInfoEntry(this);
            }

        }

/**
 * Flags marked for one operator kind are meaningful only when operationKind() reports that kind.
 * On other nodes their value carries no meaning.
 */
public static class ExprNodeOperation extends ExprNode
    {
    public ExprNodeOperation(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeOperation(this);
        }

    public native ExprOperatorKindTag operationKind();

    /**
     * This is a separate native read from operationKind(). Its result maps through TypeKindTag, so
     * it depends on the ordinal order kept there.
     */
    public native TypeKindTag typeKind();

    public native boolean returnsLvalueInsteadOfUsualRvalue();
    
    public native boolean compilerGenerated();

    public native boolean isReinterpretCast();

    public native boolean isConstCast();

    public native boolean isReferenceCast();

    public native boolean isRvalueReferenceCast();

    public native boolean isTrackingReferenceCast();

    public native boolean implicitInMemberNaming();

    public native boolean implicitStepOfExplicitCast();

    public native boolean isConversionCall(); // EOK_CALL nodes only; is the function a conversion function

    public native boolean argDependentLookupSuppressedOnCall(); // EOK_CALL nodes only

    public native boolean callWithQualifiedFunctionName(); // EOK_CALL nodes only

    public native boolean callUsesOperatorSyntax(); // EOK_CALL nodes only

    public native boolean  isGnuTwoOperandQuestionMark(); // EOK_QUESTIONMARK nodes only;  GNU 2-operand form `a ? : b`

    public native boolean pointerOperandIsSecond(); // EOK_SUBSCRIPT nodes only

    public native boolean isVirtualCall(); // EOK_CALL nodes only

    public native int  rewrittenPropertyReferenceKind();

    public native boolean requiresRuntimeCastCheck();

    public native ExprNode operands();

    }

public static class ExprNodeConstant extends ExprNode
    {
    public ExprNodeConstant(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeConstant(this);
        }

    public native Constant constant();

    }

public static class ExprNodeVariable extends ExprNode
    {
    public ExprNodeVariable(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeVariable(this);
        }

    public native Variable variable();

    }

public static class ExprNodeRoutine extends ExprNode
    {
    public ExprNodeRoutine(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeRoutine(this);
        }

    public native Routine ptr();

    public native PropertyOrEventDescr propertyOrEventDescr();

    public native SpecialFunctionKindTag specialKind();

    }

public static class PropertyOrEventDescr extends CObject
    {
    public PropertyOrEventDescr(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitPropertyOrEventDescr(this);
        }

    public native PropertyOrEventKindTag kind();

    public native boolean isTrivial();

    public native boolean isDefaultIndexed(); // C++/CLI: indexed property declared with 'default' keyword

    public native boolean isVirtual();

    public native boolean isStatic();

    public native PropertyIndexType indices();

    public native String getRoutine_name();

    public native Routine getRoutine_ptr();

    public native String setRoutine_name();

    public native Routine setRoutine_ptr();

    public native Routine addRoutine();

    public native Routine removeRoutine();

    public native Routine raiseRoutine();

    public native SourcePosition propertyOrEventPosition();

    public native SourceRange indicesRange();

    public native SourceRange definitionRange();

    }

public static class PropertyIndexType extends CObject
    {
    public PropertyIndexType(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitPropertyIndexType(this);
        }

    public native PropertyIndexType next();

    public native Type type();

    public native SourcePosition position(); // no sourceCorresp available, so return source position

    }

/**
 * Inherits every descriptor accessor from PropertyOrEventDescr and adds field(). It overrides
 * accept so the visitor can tell it apart from PropertyOrEventDescrVariable.
 */
public static class PropertyOrEventDescrField extends PropertyOrEventDescr
    {
    public PropertyOrEventDescrField(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitPropertyOrEventDescrField(this);
        }

    public native Field field();

    }

public static class Field extends CObject
    {
    public Field(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitField(this);
        }

    /**
     * Replaces the null default of CObject with a native lookup.
     */
    @Override
    public native SourceCorrespondence sourceCorresp();

    public native Field next();

    public native Type type();

    public native long offset();

    /**
     * char is unsigned 16-bit and byte is signed 8-bit in Java. A bitSize() width above 127
     * therefore reads as negative, while declaredBitSize() returns a long.
     */
    public native char offsetBitRemainder();

    public native byte bitSize();

    public native int alignment();

    public native boolean isPacked();

    public native boolean isBitField();

    public native boolean bitFieldIsSigned();

    public native boolean isAnonymousParentObject();

    public native boolean isMutable();

    public native boolean compilerGenerated();

    public native boolean isInitCapture(); // C++1y lambda "init capture"

    public native boolean isCapturedThis(); // C++1z lambda-scoped *this* capture

    public native boolean isCapturedPackElement(); // C++1y lambda pack capture

    public native boolean isInitonly(); // CLI: initonly field

    public native boolean vlaTreatedAsZeroLengthArray();

    public native boolean hasInitializer();

    public native boolean hasDirectBracedInitializer();

    public native boolean hasNonconstantInitializer();

    public native DynamicInit initializer();

    public native IlEntityListEntry entitiesDefinedInInitializer();

    public native Constant bitSizeConstant();

    public native PropertyOrEventDescr propertyOrEventDescr();

    public native long declaredBitSize();

    public native SourceRange initializerRange();

    }

/**
 * DynamicInit is the base of the constant, expression, constructor and bitwise-copy variants. Each
 * variant overrides accept, so code that needs the variant should dispatch through the visitor
 * rather than this class.
 */
public static class DynamicInit extends CObject
    {
    public DynamicInit(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInit(this);
        }

    public native DynamicInit next();

    public native Variable variable();

    public native Routine destructor();

    /**
     * lifetime() and initExprLifetime() are separate native reads that may refer to different
     * ObjectLifetime objects.
     */
    public native ObjectLifetime lifetime();

    public native DynamicInit nextInDestructionList();

    public native ObjectLifetime initExprLifetime(); // ObjectLifetime for top-level expr

    public native DynamicInitKindTag kind();

    public native boolean staticTemp(); // static temporary

    public native boolean followsAnExecStatement();

    public native boolean insideConditionalExpression();

    public native boolean unordered();

    public native boolean hasTemporaryLifetime();

    public native boolean isConstructorInit();

    public native boolean isFreeingOfStorageOnException();

    public native boolean isArrayFreeing();

    public native boolean destructionIsForPartiallyConstructedAggregate();

    public native boolean overlapsTempsInInnerLifetime();

    public native boolean isExplicitCast();

    public native boolean isCompoundLiteral();

    public native boolean isBracedInitializer();

    public native boolean isPartiallyInitialized();

    public native boolean isResultForClassRvalueQuestionMark();

    public native boolean isOptimizedClassRvalueQuestionMark();

    public native boolean isReusedValue();

    public native boolean isCreationOfInitializerListObject();

    public native boolean isArrayForInitializerListObject();

    public native boolean isTopTemporaryForConstexprReferenceParam();

    public native ObjectLifetime lifetimeOfOverlappingTemps(); // Set only when overlapsTempsInInnerLifetime() is true: lifetime of overlapping temporaries.

    public native DynamicInit masterEntry();

    public native ExprRescanInfoEntry rescanInfo();

    public native int constexprCallNumber();

    }

/**
 * ObjectLifetime links to its parent, child and next sibling. A walker must follow these links
 * itself, because accept dispatches only this node.
 */
public static class ObjectLifetime extends CObject
    {
    public ObjectLifetime(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitObjectLifetime(this);
        }

    public native ObjectLifetimeKindTag kind();

    public native boolean hasBlockAfterLabelChildLifetime();

    public native boolean hasImplicitChild();

    public native boolean blockLifetimeWithLabelOrGoto();

    public native DynamicInit destructions();

    public native ObjectLifetime parentLifetime();

    public native DynamicInit parentDestructionSublist();

    public native ObjectLifetime childLifetime();

    public native ObjectLifetime next();

    /**
     * The entity is typed as CObject, so its concrete kind is known only through the accept
     * dispatch of the returned wrapper.
     */
    public native CObject entity();

    }

/**
 * Overrides accept so the visitor sees visitDynamicInitConstant instead of visitDynamicInit.
 */
public static class DynamicInitConstant extends DynamicInit
    {
    public DynamicInitConstant(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInitConstant(this);
        }

    public native Constant constant();

    }

/**
 * Overrides accept so the visitor sees visitDynamicInitExpression instead of visitDynamicInit.
 */
public static class DynamicInitExpression extends DynamicInit
    {
    public DynamicInitExpression(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInitExpression(this);
        }

    public native ExprNode expression();

    }

/**
 * Overrides accept so the visitor sees visitDynamicInitConstructor instead of visitDynamicInit.
 */
public static class DynamicInitConstructor extends DynamicInit
    {
    public DynamicInitConstructor(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInitConstructor(this);
        }

    public native Routine ptr();

    public native ExprNode args();

    public native boolean isCopyConstructorWithImpliedSource();

    public native boolean isImplicitCopyForCopyInitialization();

    public native boolean valueInitialization();

    public native boolean hasSequencedArguments();

    }

/**
 * Overrides accept so the visitor sees visitDynamicInitBitwiseCopy instead of visitDynamicInit.
 */
public static class DynamicInitBitwiseCopy extends DynamicInit
    {
    public DynamicInitBitwiseCopy(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInitBitwiseCopy(this);
        }

    public native ExprNode source();

    }

public static class IlEntityListEntry extends CObject
    {
    public IlEntityListEntry(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitIlEntityListEntry(this);
        }

    public native IlEntityListEntry next();

    /**
     * Typed as CObject like ObjectLifetime.entity(), so callers find the concrete kind through
     * accept.
     */
    public native CObject entity();

    }

public static class PropertyOrEventDescrVariable extends PropertyOrEventDescr
    {
    public PropertyOrEventDescrVariable(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitPropertyOrEventDescrVariable(this);
        }

    public native Variable variable();

    }

public static class ExprNodeField extends ExprNode
    {
    public ExprNodeField(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeField(this);
        }

    public native Field field();

    }

public static class ExprNodeInit extends ExprNode
    {
    public ExprNodeInit(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeInit(this);
        }

    public native DynamicInit dynamicInit();

    }

public static class ExprNodeNewDelete extends ExprNode
    {
    public ExprNodeNewDelete(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeNewDelete(this);
        }

    public native NewDeleteSupplement newDelete();

    }

public static class NewDeleteSupplement extends CObject
    {
    public NewDeleteSupplement(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitNewDeleteSupplement(this);
        }

    public native boolean isNew();

    public native boolean placementNew();

    public native boolean arrayDelete();

    public native boolean globalNewOrDelete();

    public native boolean hasNewInitializer();

    public native boolean newInitializerIsBraceEnclosed();

    public native boolean typeContainsAutoSpecifier();

    public native Type type();

    public native Routine routine();

    public native ExprNode arg();

    public native DynamicInit dynamicInit();

    public native DynamicInit freeingOfStorageOnException();

    public native ExprNode numberOfElements();

    }

public static class ExprNodeLambda extends ExprNode
    {
    public ExprNodeLambda(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeLambda(this);
        }

    public native Lambda ptr();

    public native DynamicInit initialization();

    }

public static class Lambda extends CObject
    {
    public Lambda(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitLambda(this);
        }

    public native LambdaCapture captureList();

    public native Type closureClass();

    public native Routine lambdaRoutine();

    public native boolean isGeneric(); // C++1y: true if lambda is generic (has an "auto" parameter)

    public native boolean isMutable();

    public native boolean hasCaptureDefault();

    public native boolean defaultIsByReference();

    public native boolean explicitReturnType();

    public native boolean hasParameterDecl();

    public native SourcePosition startPosition();

    public native SourcePosition captureEndPosition(); // end of the lambda-capture

    public native SourcePosition mutablePosition(); // invalid if !isMutable()

    }

public static class LambdaCapture extends CObject
    {
    public LambdaCapture(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitLambdaCapture(this);
        }

    public native LambdaCapture next();

    public native Variable captured_variable();

    public native DynamicInit captured_initializer();

    public native Field captureInfo_sourceClosureField();

    public native DeclParseState captureInfo_initCaptureDps();

    public native Field closureField();

    public native boolean isInitCapture();

    public native boolean isParamRefCapture();

    public native boolean captureByReference();

    public native boolean isImplicit();

    public native boolean isPackExpansion();

    public native boolean directInit();

    public native boolean parenthesizedInit();

    public native SourcePosition position();

    public native SourcePosition endPosition();

    }

public static class DeclParseState extends CObject
    {
    public DeclParseState(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDeclParseState(this);
        }
    }

public static class ExprNodeGcnewInfo extends ExprNode
    {
    public ExprNodeGcnewInfo(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeGcnewInfo(this);
        }

    public native GcnewSupplement gcnewInfo();

    }

public static class GcnewSupplement extends CObject
    {
    public GcnewSupplement(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitGcnewSupplement(this);
        }

    public native boolean hasNewInitializer();

    public native boolean isCliArray();

    public native boolean compilerGenerated();

    public native Type type();

    public native ExprNode cliArrayDimensionLengths();

    public native DynamicInit dynamicInit();

    }

public static class ExprNodeThrowInfo extends ExprNode
    {
    public ExprNodeThrowInfo(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeThrowInfo(this);
        }

    public native ThrowSupplement throwInfo();

    }

public static class ThrowSupplement extends CObject
    {
    public ThrowSupplement(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitThrowSupplement(this);
        }

    public native Type type();

    public native DynamicInit dynamicInit();

    public native Routine destructor();

    }

public static class ExprNodeCondition extends ExprNode
    {
    public ExprNodeCondition(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeCondition(this);
        }

    public native ConditionSupplement condition();

    }

public static class ConditionSupplement extends CObject
    {
    public ConditionSupplement(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitConditionSupplement(this);
        }

    public native Scope scope();

    public native DynamicInit dynamicInit(); // the DynamicInit for the condition variable, if the condition is a declaration

    public native ExprNode expr();

    }

public static class ExprNodeObjectLifetime extends ExprNode
    {
    public ExprNodeObjectLifetime(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeObjectLifetime(this);
        }

    public native ExprNode expr();

    public native ObjectLifetime ptr();

    }

public static class ExprNodeTypeidInfo extends ExprNode
    {
    public ExprNodeTypeidInfo(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeTypeidInfo(this);
        }

    @Override
    public native Type type();

    public native ExprNode expr();

    public native boolean isCliTypeid();

    }

public static class ExprNodeSizeofInfo extends ExprNode
    {
    public ExprNodeSizeofInfo(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofInfo(this);
        }

    public native boolean isType();

    public native boolean isStdAlignof();

    }

/**
 * Overrides accept so the visitor sees visitExprNodeSizeofInfoType instead of
 * visitExprNodeSizeofInfo. Its type() override replaces the inherited one.
 */
public static class ExprNodeSizeofInfoType extends ExprNodeSizeofInfo
    {
    public ExprNodeSizeofInfoType(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofInfoType(this);
        }

    @Override
    public native Type type();

    }

/**
 * Overrides accept so the visitor sees visitExprNodeSizeofInfoExpr instead of
 * visitExprNodeSizeofInfo.
 */
public static class ExprNodeSizeofInfoExpr extends ExprNodeSizeofInfo
    {
    public ExprNodeSizeofInfoExpr(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofInfoExpr(this);
        }

    public native ExprNode expr();

    }

public static class ExprNodeSizeofPack extends ExprNode
    {
    public ExprNodeSizeofPack(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofPack(this);
        }

    public native boolean isType();

    public native boolean isTemplateTemplate(); // sizeof...(<template_name>)

    }

/**
 * Overrides accept so the visitor sees visitExprNodeSizeofPackType instead of
 * visitExprNodeSizeofPack.
 */
public static class ExprNodeSizeofPackType extends ExprNodeSizeofPack
    {
    public ExprNodeSizeofPackType(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofPackType(this);
        }

    @Override
    public native Type type();

    }

/**
 * Overrides accept so the visitor sees visitExprNodeSizeofPackExpr instead of
 * visitExprNodeSizeofPack.
 */
public static class ExprNodeSizeofPackExpr extends ExprNodeSizeofPack
    {
    public ExprNodeSizeofPackExpr(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofPackExpr(this);
        }

    public native ExprNode expr();

    }
}

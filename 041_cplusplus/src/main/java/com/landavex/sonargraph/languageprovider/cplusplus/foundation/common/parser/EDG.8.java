package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Java wrappers for the objects of the native edg parser.
 */
public class EDG
{
    private static EDGVisitor visitor;

    /**
     * All classes in the IL tree are derived from {@link CObject}. To copy the structure of the edg_types.h structure in Java
     * <ul>
     * <li>the keyword <code>struct</code> 
     *      <ul>
     *      <li>corresponds to a subclass
     *      <li>maps to a Java class
     *      </ul>
     * <li>the keyword <code>union</code>
     *      <ul>
     *      <li>corresponds to a subclass
     *      <li>maps to a Java class
     *      </ul>
     * <li><pre>
     * foo
     * {
     * ...
     * }
     * </pre>
     *      <ul>
     *      <li>corresponds to an enum type <code>foo</code> and a corresponding field <code>foo</code> in a Java class representing the struct or union this enum is contained in.
     *      </ul>
     *      </ul>
     */
    public static abstract class CObject
    {
        /**
         * Address of the native object this wrapper stands for. It is the wrapper's whole
         * identity, since equals and hashCode use nothing else. Two wrapper instances created for
         * the same address are interchangeable in sets and maps.
         */
        private final long ptr;

        /**
         * The address is stored exactly as given and nothing here checks it. Every subclass
         * constructor passes its pointer straight through to this one.
         */
        public CObject(long ptr)
        {
            this.ptr = ptr;
        }

        /**
         * {@inheritDoc}
         * @see CObjectRenderer
         */
        @Override
        public String toString()
        {
            // Rendering is delegated to CObjectRenderer, and none of the wrappers here override
            // it. Changes to the printed form therefore belong in the renderer.
            return CObjectRenderer.renderObject(this);
        }

        /**
         * @see CObjectRenderer
         */
        public Object[] renderFields()
        {
            // Uses the same renderer as toString, so the field list and the string form stay
            // consistent.
            return CObjectRenderer.renderFields(this);
        }

        /**
         * Each concrete wrapper calls the visit method for its own type. A subclass of a concrete
         * wrapper must override this again. Otherwise it inherits the parent's call and the
         * visitor treats it as the parent type.
         */
        public abstract void accept(EDGVisitor visitor);

        public SourceCorrespondence sourceCorresp() {
            // Wrappers that carry a source correspondence override this. Callers must expect null
            // from every other wrapper.
            return null; // By default.
        }

        @Override
        public boolean equals(Object other)
        {
            // Equality looks only at the native address and never at the Java class. Two wrappers
            // of different types around the same address therefore compare equal. A null argument
            // fails the instanceof test and gives false.
            if (other instanceof CObject == false)
            {
                return false;
            }
            if (((CObject) other).ptr == this.ptr)
            {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            // Only the low 32 bits of the address are kept, so different addresses can share a
            // hash. For example, 0x100000010 and 0x10 both give 16. This still agrees with equals,
            // because equal addresses always give equal hashes.
            return (int) ptr;
        }

    }

    /**
     * Through fromInt, the position of each constant is its integer code. That includes
     * FK_FIRST_EXTENDED_TYPE and FK_LAST, which sit in the sequence like any other constant. A new
     * constant has to go at the position matching its code, not where it reads best.
     */
    public static enum FloatKind
    {
        FK_FLOAT16,
        FK_FP16,
        FK_FLOAT,
        /// IEEE 754-style extended floating-point types. 
    	FK_FLOAT32X,
		FK_DOUBLE,
		FK_FLOAT64X,
		FK_LONG_DOUBLE,
		FK_FLOAT80,
        FK_FLOAT128,
        FK_FIRST_EXTENDED_TYPE,
        FK_STD_FLOAT16,
        FK_STD_FLOAT32,
        FK_STD_FLOAT64,
        FK_STD_FLOAT128,
        FK_LAST;

        public static FloatKind fromInt(int i)
        {
            // The integer is used directly as the ordinal. The order of the constants above must
            // stay in step with the integer codes callers pass, so inserting or reordering a
            // constant silently changes the mapping. A negative or too-large value throws
            // ArrayIndexOutOfBoundsException. values() returns a fresh copy of the array on every
            // call.
            return values()[i];
        }
    }

    /**
     * Declaration order is the code mapping used by fromInt, as in FloatKind, so these constants
     * must not be reordered.
     */
    public static enum CallingConvention
    {
        CC_DEFAULT,
        CC_CDECL,
        CC_FASTCALL,
        CC_STDCALL,
        CC_THISCALL,
        CC_VECTORCALL,
        CC_CLRCALL,
        CC_LAST;

        public static CallingConvention fromInt(int i)
        {
            // This is the same ordinal lookup as FloatKind.fromInt. Constant order must match the
            // incoming codes, and an out-of-range value throws ArrayIndexOutOfBoundsException.
            return values()[i];
        }
    }
    
    public static class SourcePosition extends CObject
    {

        public SourcePosition(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSourcePosition(this);
        }

        /**
         * Native methods are bound to a native library at run time. Calling any of them before
         * that library is loaded throws UnsatisfiedLinkError.
         */
        public native long seq();

        public native int column();

        public native int origColumn();

        public native long origSeq();

        public native int macroContext();

        /**
         * Pairs seq() with column(), while getOriginalPosition pairs origSeq() with origColumn().
         * Keep each pair together when changing either method.
         */
        public Position getPosition()
        {
            return EDG.getPositionFromSequenceNumber(seq(), column());
        }

        /**
         * Same conversion as getPosition, but fed from the orig pair of fields.
         */
        public Position getOriginalPosition()
        {
            return EDG.getPositionFromSequenceNumber(origSeq(), origColumn());
        }
    }
    
    public static class SourceRange extends CObject
    {

        public SourceRange(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSourceRange(this);
        }

        /**
         * The start and end of a range are separate SourcePosition wrappers, each with its own
         * sequence number and column.
         */
        public native SourcePosition start();

        public native SourcePosition end();
    }
    
    /**
     * Template arguments form a chain: each entry links to the following one through next().
     * Accessors such as ExprNodeConceptId.args() and ClassTypeSupplement.templateArgList() hand
     * out an entry of such a chain.
     */
    public static class TemplateArg extends CObject
    {
        public TemplateArg(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTemplateArg(this);
        }

        public native TemplateArg next();

        public native TemplArgKind kind();

        public native PackExpansionDescr packExpansionDescr();

        public native boolean isArrayBoundOfUnknownType();

        public native boolean explicitlySpecified();

        public native boolean templateTemplateParamChecked();

        public native boolean isPackElement();

        public native boolean isPack();

        public native boolean hasPackEllipsis();

        public native boolean isIntegerPack();

        public native boolean typeIsInjectedClassName();

        public native boolean isProvisionalValue();

        public native boolean isError();

        public native boolean paramIsAuto();

        public native boolean paramIsDecltypeAuto();

        public native ArgOperand argOperand();
    }
    
    public static class ExprNodeBuiltinChooseExpr extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeBuiltinChooseExpr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeBuiltinChooseExpr(this);
        }

        public native ExprNode operands();

        public native boolean chooseFirst();
    }
    
    public static class ExprNodeAwaitInfo extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeAwaitInfo(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeAwaitInfo(this);
        }

        public native ExprNode operand();

        public native ExprNode readyResumeSuspend();
    }
    
    public static class ExprNodeFold extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeFold(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeFold(this);
        }

        public native ExprNode operands();

        public native  TokenKind operatorToken();

        public native boolean leftAssociative();
    }
    
    public static class ExprNodeInitializer extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeInitializer(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeInitializer(this);
        }

        public native DynamicInit dynInit();
    }
    
    public static class ExprNodeConceptId extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeConceptId(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeConceptId(this);
        }

        public native Template conceptTemplate();

        public native TemplateArg args();
    }
    
    public static class ExprNodeTemplateName extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeTemplateName(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeTemplateName(this);
        }

        public native Template templateName();
    }

    public static class ExprNodeTokenSequence extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeTokenSequence(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeTokenSequence(this);
        }

        public native ExprNode interpolations();

        public native TokenSequence tokens();
    }
    
    public static class TokenSequence extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TokenSequence(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTokenSequence(this);
        }

        public native TokenSequenceEntry tokens();
    }
    
    /**
     * One token of a TokenSequence. TokenSequence.tokens() hands out an entry, and further entries
     * are reached through next().
     */
    public static class TokenSequenceEntry extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TokenSequenceEntry(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTokenSequenceEntry(this);
        }

        public native TokenSequenceEntry next();

        public native TokenKind tokenKind();

        public native SourcePosition position();

        public native String spelling();
    }
    
    public static class ExprNodeRequiresExpr extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeRequiresExpr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeRequiresExpr(this);
        }

        public native ExprNode requirements();

        public native ParamType parameters();
    }
    
    public static class ExprNodeCompoundReq extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeCompoundReq(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeCompoundReq(this);
        }

        public native ExprNode exprAndConstraint();
        
        public native boolean isNoexcept();
    }
    
    public static class ExprNodeNestedReq extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeNestedReq(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeNestedReq(this);
        }

        public native ExprNode constraint();
    }
    
    public static class ExprNodeConstEvalDeferred extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeConstEvalDeferred(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeConstEvalDeferred(this);
        }

        public native ExprNode wrapped();
        
        public native ConstEvalReattemptState reattemptState();
    }
    
    public static class ConstEvalReattemptState extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ConstEvalReattemptState(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstEvalReattemptState(this);
        }

        public native boolean defaultArg();
        
        public native boolean defaultMemInit();
    }
    
    public static class TypeFloatKind extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeFloatKind(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeFloatKind(this);
        }

        public native FloatKind floatKind();
    }
    
    public static class TypePointer extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypePointer(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypePointer(this);
        }

        public native Type type();

        public native Variable baseVariable();

        public native boolean isReference();

        public native boolean isRvalueReference();

        public native boolean isHandle();

        public native boolean isInteriorPtr();

        public native boolean isPinPtr();

        /**
         * Java bytes are signed, so a modifier value with the top bit set comes back negative;
         * 0x80, for example, reads as -128. Mask with 0xFF before comparing against an unsigned
         * bit pattern.
         */
        public native byte modifiers();
    }
    
    /**
     * The return type lives on the type itself. Parameters, qualifiers, calling convention and
     * exception specification are reached through extraInfo().
     */
    public static class TypeRoutine extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeRoutine(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeRoutine(this);
        }
        
        public native Type returnType();

        public native RoutineTypeSupplement extraInfo();
    }
    
    /**
     * Extra data for a routine type, reached through TypeRoutine.extraInfo(). Its parameter list
     * starts at paramTypeList().
     */
    public static class RoutineTypeSupplement extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public RoutineTypeSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineTypeSupplement(this);
        }

        public native ParamType paramTypeList();

        public native Routine assocRoutine();

        public native boolean hasEllipsis();

        public native boolean prototyped();

        public native boolean oldStyleParamsScanned();

        public native boolean trailingReturnType();

        public native boolean lintArgsusedFlag();

        public native boolean valueReturnedByCctor();

        public native boolean assocRoutineIsCtor();

        public native boolean assocRoutineIsDtor();

        public native boolean assocRoutineIsLambdaBody();

        public native boolean suppressDiagnosticOnIncompleteReturnType();
        
        public native int routineNameLinkage();
        
        public native boolean routineNameLinkageIsExplicit();
        
        // Member functions fields
        public native int qualifiers();

        public native int thisQualifiers();

        public native int refQualifiers();

        public native boolean doesNotReturn();

        public native boolean hasEnableIfAttribute();

        public native boolean resultShouldBeUsed();

        public native boolean isConst();

        public native boolean isVariadicInstance();

        public native boolean explicitCallingConvention();

        public native boolean hadBeenImplicitlyConst();

        public native boolean isConditionallyExplicit();

        public native boolean hasThisParam();

        /**
         * A Java short is signed, so a count above 32767 would read as negative.
         */
        public native short lintVarargsCount();

        public native PragmaKind argPragma();

        public native CallingConvention callingConvention();

        public native int fmtArg();

        public native int sentinelPos();

        public native Type thisClass();

        public native Scope prototypeScope();

        public native ExceptionSpecification exceptionSpecification();
    }
    
    /**
     * Base of the exception specification variants below. Every accessor here also applies to the
     * subclasses.
     */
    public static class ExceptionSpecification extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecification(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecification(this);
        }

        public native boolean isNoexcept(); // 'noexcept' or 'noexcept(condition)'

        public native boolean indeterminate();

        public native boolean throwAny();

        public native boolean compilerGenerated();

        public native boolean fromAttribute();

        public native boolean argCached();

        public native boolean copyFromPrototype();

        public native SourceRange sourceRange();
    }
    
    /**
     * Variant of ExceptionSpecification that keeps all of the parent's flags and its source range
     * and adds the cached tokens. Its own accept override is what lets a visitor tell it apart
     * from the base class.
     */
    public static class ExceptionSpecificationTokenCache extends ExceptionSpecification {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationTokenCache(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationTokenCache(this);
        }
        
        public native TokenCache tokenCache(); //  The tokens as it appears in code

    }
    
    /**
     * Variant of ExceptionSpecification that adds a routine. Its accept override routes to
     * visitExceptionSpecificationRoutine instead of the parent's visit method.
     */
    public static class ExceptionSpecificationRoutine extends ExceptionSpecification
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationRoutine(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationRoutine(this);
        }
        
        public native Routine routine();
        
    }
    
    /**
     * Variant of ExceptionSpecification that holds a list of ExceptionSpecificationType entries.
     * The head of that list comes from exceptionSpecificationTypeList().
     */
    public static class ExceptionSpecificationExceptionSpecificationTypeList extends ExceptionSpecification
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationExceptionSpecificationTypeList(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationExceptionSpecificationTypeList(this);
        }
        
        public native ExceptionSpecificationType exceptionSpecificationTypeList();
    }
    
    /**
     * One element of an exception type list, chained through next(). Each element carries its own
     * type, flags and source position.
     */
    public static class ExceptionSpecificationType extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationType(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationType(this);
        }
        
        public native ExceptionSpecificationType next();
        
        public native Type type();
        
        public native boolean redundant();
        
        public native boolean isPackExpansion();
        
        public native SourcePosition sourcePosition();
    }
    
    /**
     * Variant of ExceptionSpecification that adds the constant argument of noexcept. All inherited
     * flags still apply.
     */
    public static class ExceptionSpecificationNoexceptArg extends ExceptionSpecification
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationNoexceptArg(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationNoexceptArg(this);
        }
        
        public native Constant noexceptArg();
    }
    
    /**
     * Base of the array type variants below. The element count is not read here; it comes from the
     * subclasses.
     */
    public static class TypeArray extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeArray(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeArray(this);
        }

        public native Type elementType();

        public native int qualifiers();

        public native boolean isTemplateDependentSizeArray();

        public native boolean isVariableSizeArray();

        public native boolean isVla();

        public native boolean constantBoundExprInLocalExprNodeRef();

        public native boolean depConstantBoundExprInLocalExprNodeRef();

        public native boolean hasAssocVlaDimension();

        public native boolean boundIsZero();

        public native boolean isStatic();
        
        public native Constant boundConstant();
    }
    
    /**
     * Variant of TypeArray that adds a fixed element count. The inherited accessors for element
     * type, qualifiers and flags still apply. Its accept override routes to
     * visitTypeArrayNumberOfElements rather than visitTypeArray.
     */
    public static class TypeArrayNumberOfElements extends TypeArray
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeArrayNumberOfElements(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeArrayNumberOfElements(this);
        }
        
        public native long numberOfElements();
        
    }
    
    /**
     * Variant of TypeArray whose element count is given as an expression node. It inherits every
     * TypeArray accessor and has its own visit method.
     */
    public static class TypeArrayElementCountExpr extends TypeArray
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeArrayElementCountExpr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeArrayElementCountExpr(this);
        }
        
        public native ExprNode elementCountExpr();
    }
    
    /**
     * Variant of TypeArray whose element count is given as a Constant. It inherits every TypeArray
     * accessor and has its own visit method.
     */
    public static class TypeArrayElementCountConstant extends TypeArray
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeArrayElementCountConstant(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeArrayElementCountConstant(this);
        }
        
        public native Constant elementCountConstant();
    }
    
    /**
     * Class-level flags are read directly here. Base classes, friends, template data and similar
     * relations live in ClassTypeSupplement, reached through extraInfo().
     */
    public static class TypeClassStructUnion extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeClassStructUnion(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeClassStructUnion(this);
        }

        public native Field fieldList();

        public native ClassTypeSupplement extraInfo();

        public native boolean isInterface();

        public native boolean isInterfaceLike();

        public native boolean isDelegateClass();

        public native boolean isGenericDefinition();

        public native boolean isGenericInstance();

        public native boolean isOpenConstructedType();

        public native boolean isGenericConstraint();

        public native boolean isHybridConstraint();

        public native boolean anyInterfaceConstraints();

        public native boolean unconstrained();

        public native boolean sealed();

        public native boolean isFinal();

        public native boolean anyConstMember();

        public native boolean anyVolatileMember();

        public native boolean anyMutableMember();

        public native boolean anyVirtualBaseClasses();

        public native boolean isAbstract();

        public native boolean anyVirtualFunctions();

        public native boolean anyPureVirtualFunctions();

        public native boolean anyVirtualFunctionsIncludingInBaseClasses();

        public native boolean nestedClassDefinedOutsideOfParent();

        public native boolean originallyUnnamed(); // anonymous or injected name

        public native boolean isNonstdAnonymousUnionType();

        public native boolean isTemplateClass();

        public native boolean isNonrealClass();

        public native boolean isMsInstantiatedNonrealClass();

        public native boolean isPrototypeInstantiation();

        public native boolean isSpecialized();

        public native boolean specializedWithOldSyntax();

        public native boolean isInClassSpecialization();

        public native boolean explicitlyInstantiated();

        public native boolean doNotInstantiate();

        public native boolean proxyClass();

        public native boolean isEmptyClass();

        public native boolean noProperData();

        public native boolean hasZeroInitComponent();

        public native boolean containsFlexibleArrayMember();

        public native boolean isTransparent();

        public native boolean isPacked();

        public native boolean hasInternalLinkageAttribute();

        public native boolean hasOperatorAmpersand();

        public native boolean virtualFunctionsMarkedAsRequired();

        public native boolean copyAssignmentDeclSuppressed();

        public native boolean copyCtorDeclSuppressed();

        public native boolean defaultCtorDeclSuppressed();

        public native boolean dtorDeclSuppressed();

        public native boolean incClassUsedInArrayType();

        public native int maxMemberAlignment();
    }
    
    /**
     * Supplementary data for a class, struct or union type, reached through
     * TypeClassStructUnion.extraInfo().
     */
    public static class ClassTypeSupplement extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ClassTypeSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitClassTypeSupplement(this);
        }

        public native BaseClass baseClasses(); // base_classes

        public native BaseClass directBaseClasses();

        public native long sizeWithoutVirtualBaseClasses(); // in bytes size

        public native int alignmentWithoutVirtualBaseClasses();

        public native int highestVirtualFunctionNumber();

        public native long virtualFunctionInfoOffset();

        public native BaseClass virtualFunctionInfoBaseClass(); 

        public native String uuidString();

        public native long declModifiers(); // decl_specified_modifiers

        public native TypeKind origTypeKind();

        public native InheritanceKind inheritanceKind();

        public native boolean inheritanceKindIsExplicit();

        public native boolean hasDirectPropertyOrEvent();

        public native int declaredAssemblyVisibility();
        
        public native int assemblyVisibility();
        
        public native int cliClassTypeKind();

        public native boolean isHideBySig();

        public native boolean isCliArray();

        public native boolean isCliAttribute();

        public native boolean isCppcxWriteOnlyArray();

        public native boolean isCppcxBox();

        public native boolean isPartial();

        public native boolean hasCoclassAttribute();

        public native boolean hasExplicitlyAlignedSubobject();

        public native int qualifiers();

        public native boolean hiddenNamesProcessed();

        public native boolean baseClassHidingInProgress();

        public native boolean isLambdaClosureClass();

        public native boolean isGenericLambdaClosureClass();

        public native boolean hasLambdaConversionFunction(); // class contains one or more conversion functions to function pointer

        public native boolean isInitializerList();
        
        public native boolean hasInitializerListCtor();

        public native boolean hasAnonymousUnionMember();

        public native boolean definedInVariableInitializer();

        public native boolean definedInFieldInitializer();

        public native boolean namedInInlineTemplateDirective();

        public native boolean definedInParentClass();
        
        public native boolean hasNodiscardAttribute();

        public native boolean hasFieldInitializer();

        public native boolean removedFromIl();

        public native boolean containsError();

        public native boolean containsErrorCached();

        public native boolean containsLocalType();

        public native boolean containsLocalTypeCached();

        public native boolean containsUnnamedNamespaceType();

        public native boolean containsUnnamedNamespaceTypeCached();

        public native boolean doesNotContainParentlessLambdaInDefaultArgument();

        public native boolean doesNotContainDeprecatedOrUnavailableType();

        // +--- Relations to other IL entities -------------------------------------------------------

        public native AnonymousUnionKind anonymousUnionKind();

        public native Field anonymousUnionField();

        public native ClassListEntry befriendingClasses();

        public native RoutineListEntry friendRoutines();
        
        public native ClassListEntry friendClasses();

        public native Scope assocScope();

        public native Template assocTemplate();

        public native TemplateArg templateArgList();

        public native TemplateArg partialSpecTemplateArgList();

        public native PartialClassBody partialClassBodies();

        public native Routine assocOperatorNewRoutine();

        public native Routine assocOperatorDeleteRoutine();

        public native int minTemplateArguments();

        /**
         * The lambda parent is exposed through three typed accessors, one each for a routine, a
         * variable and a field.
         */
        public native Routine lambdaParent_routine();

        public native Variable lambdaParent_variable();

        public native Field lambdaParent_field();

        public native long hashValue();

        public native Type correspondingBasicType();

        public native long assemblyScopeIndex();

        public native long metadataTypeDefToken();

        public native Routine baseDisposeBoolRoutine();

        public native Routine baseIdisposableDisposeRoutine();

        public native Routine baseObjectFinalizeRoutine();

        public native Type invocationType();

        public native EventInterface eventInterfaces();

        public native MsAttributeUsage attributeUsage();

        public native Type proxyOfType();
    }
    
    /**
     * Entries carry two separate links, next() and nextDirect(). ClassTypeSupplement exposes an
     * entry for each through baseClasses() and directBaseClasses(), so walking code must follow
     * the link that matches where it started.
     */
    public static class BaseClass extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public BaseClass(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitBaseClass(this);
        }

        public native BaseClass next();

        public native BaseClass nextDirect();

        public native Attribute attributes();

        public native MsAttribute msAttributes();

        public native Type type();

        public native Type origType();

        public native Type derivedClass();

        public native TransUnitCorresp transUnitCorresp();

        public native SourcePosition declPosition();

        public native SourceRange baseSpecifierRange();

        public native boolean direct();

        public native boolean isVirtual();

        public native boolean ambiguous();

        public native boolean sharesVirtualFunctionInfo();

        public native boolean ignoreDuringDependentLookup();

        public native boolean isOptimizedEmptyBase();

        public native boolean isPackExpansion();

        public native boolean isImplicitDirectBase();

        public native boolean hasPublicDerivation();

        public native int directBaseNumber();

        public native long offset();

        public native long pointerOffset();

        public native BaseClass pointerBaseClass();

        public native BaseClassDerivation derivation();
        
    }
    
}

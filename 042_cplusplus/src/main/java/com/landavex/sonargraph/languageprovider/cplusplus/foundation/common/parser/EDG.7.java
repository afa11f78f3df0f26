package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Every method declared native in these classes is bound through JNI. A call made before the
 * implementing library is loaded throws UnsatisfiedLinkError, and renaming a native method, its
 * class or this package changes the symbol the binding depends on.
 */
public class EDG
{
    private static EDGVisitor visitor;

    public enum AnonymousUnionKindTag
    {
        /**
         * Order is significant, because fromInt indexes values() by position: 0 is AUK_NONE, 1 is
         * AUK_VARIABLE and 2 is AUK_FIELD.
         */
        AUK_NONE, AUK_VARIABLE, AUK_FIELD;

        public static AnonymousUnionKindTag fromInt(final int value)
        {
            // Maps a numeric code to a constant by ordinal, so the declaration order above must
            // match the numbering exactly. Inserting, removing or reordering a constant silently
            // shifts every mapping. A negative value, or one of 3 or more, throws
            // ArrayIndexOutOfBoundsException rather than falling back to AUK_NONE.
            return values()[value];
        }
    }

    public enum InheritanceKindTag
    {
        IHK_NONE, IHK_SINGLE, IHK_MULTIPLE, IHK_VIRTUAL;

        public static InheritanceKindTag fromInt(final int value)
        {
            // Same ordinal mapping as AnonymousUnionKindTag.fromInt. Valid codes are 0 to 3, so 3
            // gives IHK_VIRTUAL, and any other value throws ArrayIndexOutOfBoundsException.
            return values()[value];
        }
    }

    public enum TypeKindTag
    {
        /**
         * There are seventeen constants, so fromInt accepts 0 to 16, with TK_ERROR at 0 and
         * TK_UNKNOWN at 16. A new kind must be placed at the index equal to its numeric code, not
         * simply appended.
         */
        TK_ERROR, TK_VOID, TK_INTEGER, TK_FLOAT, TK_IMAGINARY, TK_COMPLEX, TK_POINTER, TK_ROUTINE, TK_ARRAY, TK_CLASS, TK_STRUCT, TK_UNION, TK_TYPEREF, TK_PTR_TO_MEMBER, TK_TEMPLATE_PARAM, TK_NULLPTR, TK_UNKNOWN;

        public static TypeKindTag fromInt(final int value)
        {
            // Out-of-range codes throw ArrayIndexOutOfBoundsException instead of mapping to
            // TK_UNKNOWN or TK_ERROR.
            return values()[value];
        }
    }

    /* Base of all wrappers around native IL entries; two wrappers are equal when they wrap the same native pointer. */
    public static abstract class CObject
    {
        /**
         * The native address or number this wrapper stands for. It is the wrapper's whole identity
         * and is never changed after construction.
         */
        private final long ptr;

        /**
         * No check is made on the value, and 0 is accepted. Any wrapper built from the same value
         * is equal to this one, whatever its class.
         */
        public CObject(final long the_ptr)
        {
            ptr = the_ptr;
        }

        public Object[] renderFields()
        {
            return EDGObjectDumper.collectProperties(this);
        }

        /**
         * This is double dispatch: each concrete class calls the visitor method named after
         * itself. A subclass that does not override accept is visited as its parent, for example
         * through visitTemplateArg instead of a more specific method.
         */
        public abstract void accept(EDGVisitor visitor);

        /**
         * Returns null here. Only classes that override it, such as Template and Label, report a
         * source correspondence, so callers must handle null for every other wrapper.
         */
        public SourceCorrespondence sourceCorresp()
        {
            return null;
        }

        @Override
        public String toString()
        {
            // String rendering is delegated to EDGObjectDumper, so logging or inspecting a wrapper
            // runs that helper rather than printing the pointer.
            return EDGObjectDumper.describe(this);
        }

        /**
         * Compares only the wrapped value and ignores the runtime class, so a Template and a
         * Symbol built from the same number are equal. A null argument fails the instanceof test
         * and yields false.
         */
        @Override
        public boolean equals(final Object other)
        {
            if (!(other instanceof CObject))
            {
                return false;
            }

            final CObject otherCObject = (CObject) other;
            // Identity rests on this value, not on the Java object, so wrappers must be compared
            // with equals. Using == only tells whether two references are the same wrapper
            // instance.
            if (otherCObject.ptr == this.ptr)
            {
                return true;
            }

            return false;
        }

        /**
         * Must stay derived from ptr alone, just as equals is. Adding any other input would let
         * two equal wrappers land in different hash buckets.
         */
        @Override
        public int hashCode()
        {
            // Keeps only the low 32 bits of the pointer, so wrappers whose pointers differ only
            // above bit 31 share a hash bucket. For example, 0x7F0000001234 hashes to 0x1234,
            // which is 4660. This stays consistent with equals, because equal pointers always give
            // equal hashes.
            return (int) this.ptr;
        }
    }

    /**
     * Built from an entity number rather than a pointer. That number becomes ptr, so equality and
     * hashing compare entity numbers, and one can equal any other wrapper holding the same value.
     */
    public static class TransUnitCorresp extends CObject
    {
        public TransUnitCorresp(final long entityNumber)
        {
            super(entityNumber);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTransUnitCorresp(this);
        }
    }

    public static class Template extends CObject
    {
        public Template(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplate(this);
        }

        /**
         * Replaces the null default of CObject with a native lookup.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        /**
         * Templates are chained one to the next through this accessor. The same linking pattern
         * recurs in BaseClass, UsingDecl, Label, TemplateArg and the list entry classes below.
         */
        public native Template next();

        public native TemplateKindTag kind();

        public native boolean isExported();

        public native boolean ignoreExport();

        public native boolean isPack();

        public native boolean isFriendTemplate();

        public native String text();

        public native SourcePosition exportPosition();

        public native SourceRange definitionRange();

        public native TemplateSymbolSupplement templateInfo();

        public native TemplateParamCoordinate coordinates();

        public native TemplateDecl templateDecl();

        public native Routine prototypeInstantiation_routine();

        public native Type prototypeInstantiation_type();

        public native Variable prototypeInstantiation_variable();

        public native Template canonicalTemplate();

        public native Template definitionTemplate();

        public native Template prototypeTemplate();

        public native long cacheChecksum();
    }

    public static class ClassTypeSupplement extends CObject
    {
        public ClassTypeSupplement(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitClassTypeSupplement(this);
        }

        /**
         * Head of this class's base-class list; the remaining entries are reached through
         * BaseClass.next().
         */
        public native BaseClass baseClasses();

        public native long sizeWithoutVirtualBaseClasses();

        public native int alignmentWithoutVirtualBaseClasses();

        public native int highestVirtualFunctionNumber();

        public native long virtualFunctionInfoOffset();

        public native BaseClass virtualFunctionInfoBaseClass();

        public native String uuidString();

        public native long declModifiers();

        public native TypeKindTag origTypeKind();

        public native InheritanceKindTag inheritanceKind();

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

        public native int qualifiers();

        public native boolean hiddenNamesProcessed();

        public native boolean baseClassHidingInProgress();

        public native boolean isLambdaClosureClass();

        public native boolean isGenericLambdaClosureClass();

        public native boolean isInitializerList();

        public native boolean hasInitializerListCtor();

        public native boolean hasAnonymousUnionMember();

        public native boolean definedInStaticDataMemberInitializer();

        public native boolean definedInFieldInitializer();

        public native boolean namedInInlineTemplateDirective();

        public native boolean definedInParentClass();

        public native boolean triviallyCopyable();

        public native AnonymousUnionKindTag anonymousUnionKind();

        public native Field anonymousUnionField();

        /**
         * Each of these list accessors returns only the first entry; the others are reached
         * through that entry's next().
         */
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

        /* If this is a partial instantiation, the lowest number of template arguments
         * needed to create it. This is needed in order to be able to determine pack
         * elements. */
        public native int minTemplateArguments();

        public native Routine lambdaParent_routine();

        public native Variable lambdaParent_variable();

        public native Field lambdaParent_field();

        /* The hash value is used to look up explicit specializations of this template. */
        public native long hashValue();

        /* If this class is C++/CLI "wrapped" around a basic type, we can
         * retrieve that basic type with this field. */
        public native Type correspondingBasicType();

        /* In C++/CX and C++/CLI, this class can be assigned an assembly scope index, which
         * refers to an assembly scope descriptor. */
        public native long assemblyScopeIndex();

        /* These are fixups needed during IL conversion: */
        public native long metadataTypeDefToken();

        public native Routine baseDisposeBoolRoutine();

        public native Routine baseIdisposableDisposeRoutine();

        public native Routine baseObjectFinalizeRoutine();

        public native Type invocationType();

        public native MsAttributeUsage attributeUsage();

        public native Type proxyOfType();
    }

    public static class BaseClass extends CObject
    {
        public BaseClass(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitBaseClass(this);
        }

        public native BaseClass next();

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

        // MS Compatibility version of empty base classes.
        public native boolean isOptimizedEmptyBase();

        public native boolean isPackExpansion();

        public native boolean isImplicitDirectBase();

        public native int directBaseNumber();

        public native long offset();

        /* The COFF offset in bytes of the base class pointer from the derived
         * class pointer.  Not valid for virtual base classes. This value includes
         * the offset of the pointer to the base class that is provided by any
         * enclosing "this" pointer (i.e. nested classes). */
        public native long pointerOffset();

        public native BaseClass pointerBaseClass();

        /**
         * Head of a BaseClassDerivation chain; further derivations are reached through
         * BaseClassDerivation.next().
         */
        public native BaseClassDerivation derivation();

        public native OverridingVirtualFunction overridingVirtualFunctions();
    }

    public static class BaseClassDerivation extends CObject
    {
        public BaseClassDerivation(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitBaseClassDerivation(this);
        }

        public native BaseClassDerivation next();

        /* The field is the path of base classes from some class C to
         * the root derived class. The path is ordered from C to root (left to right). */
        public native DerivationStep path();

        /* The flag indicates whether or not the path involves only direct base classes. */
        public native boolean direct();

        public native boolean preferred();

        public native byte access();
    }

    public static class DerivationStep extends CObject
    {
        public DerivationStep(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitDerivationStep(this);
        }

        /**
         * Steps follow the order described on path(), from the starting class toward the root
         * derived class.
         */
        public native DerivationStep next();

        /* This is the base class on the next step toward the root derived class of
         * the path. */
        public native BaseClass baseClass();
    }

    public static class OverridingVirtualFunction extends CObject
    {
        public OverridingVirtualFunction(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitOverridingVirtualFunction(this);
        }

        public native OverridingVirtualFunction next();

        /* This is the routine that overrides a virtual function in a given base class. */
        public native Routine overridingFunction();

        public native Routine primaryFunction();

        /* This is the base that determines the THIS adjustment for this virtual
         * function. */
        public native BaseClass baseClass();

        /* This adjustment is used if 'overridingFunction' has a different return
         * type, and the adjustment is done relative to a different base class from
         * the one used for the this adjustment. */
        public native BaseClass returnAdjustmentBaseClass();
    }

    public static class ClassListEntry extends CObject
    {
        public ClassListEntry(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitClassListEntry(this);
        }

        public native ClassListEntry next();

        public native Type classType();
    }

    public static class RoutineListEntry extends CObject
    {
        public RoutineListEntry(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineListEntry(this);
        }

        public native RoutineListEntry next();

        public native Routine routine();
    }

    public static class TemplateArg extends CObject
    {
        public TemplateArg(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArg(this);
        }

        public native TemplateArg next();

        public native TemplArgKindTag kind();

        public native PackExpansionDescr packExpansionDescr();

        public native boolean isArrayBoundOfUnknownType();

        public native boolean explicitlySpecified();

        public native boolean templateTemplateParamChecked();

        public native boolean isPackElement();

        public native boolean isPack();

        public native ArgOperand argOperand();
    }

    public static class ArgOperand extends CObject
    {
        public ArgOperand(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitArgOperand(this);
        }
    }

    /**
     * Extends TemplateArg, so it keeps next(), kind() and the other list accessors while
     * dispatching to visitTemplateArgType. The same holds for the three TemplateArg subclasses
     * that follow.
     */
    public static class TemplateArgType extends TemplateArg
    {
        public TemplateArgType(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArgType(this);
        }

        public native Type type();
    }

    public static class TemplateArgConstant extends TemplateArg
    {
        public TemplateArgConstant(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArgConstant(this);
        }

        public native Constant constant();
    }

    public static class TemplateArgIntegerValue extends TemplateArg
    {
        public TemplateArgIntegerValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArgIntegerValue(this);
        }

        public native long integerValue();
    }

    public static class TemplateArgTempl extends TemplateArg
    {
        public TemplateArgTempl(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArgTempl(this);
        }

        /**
         * This native accessor returns a Template and is unrelated to the private ptr field of
         * CObject, which this subclass cannot see.
         */
        public native Template ptr();

        public native Template substitutedParamTemplate();
    }

    public static class PartialClassBody extends CObject
    {
        public PartialClassBody(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitPartialClassBody(this);
        }

        public native PartialClassBody next();

        public native SourcePosition startPosition();

        public native SourcePosition endPosition();

        public native TokenCache bodyCache();

        public native TokenCache baseCache();
    }

    public static class MsAttributeUsage extends CObject
    {
        public MsAttributeUsage(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitMsAttributeUsage(this);
        }

        public native long validOn();

        public native boolean allowMultiple();

        public native boolean inherited();
    }

    /**
     * A Type subclass that dispatches to visitTypeTyperef rather than to the Type visit method.
     */
    public static class TypeTyperef extends Type
    {
        public TypeTyperef(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTypeTyperef(this);
        }

        public native Type type();

        public native TyperefTypeSupplement extraInfo();

        public native int qualifiers();

        public native boolean predeclared();

        public native boolean explicitMemoryAttributeMadeImplicit();

        public native boolean hasVariablyModifiedType();

        /* If "isDecltype" is TRUE, then the type has been declared as token decltype. */
        public native boolean isDecltype();

        /* If "isDeducedDecltypeAuto" is TRUE, then the type has been declared using
         * decltype(auto). */
        public native boolean isDeducedDecltypeAuto();

        /* If "isDeducedAuto" is TRUE, then the type has been declared as auto. */
        public native boolean isDeducedAuto();

        /* This flag is TRUE for a decltype() whose operand is not parenthesized. */
        public native boolean decltypeExprNotParenthesized();

        public native boolean isUnderlyingType();

        /* If "isTypeof" is TRUE, then the type has been declared as token typeof. */
        public native boolean isTypeof();

        /* If "isTypeofWithTypeOperand" is TRUE, then the type has been declared as a
         * typeof with a type operand. */
        public native boolean isTypeofWithTypeOperand();

        /* If "isDependentTypeOperator" is TRUE, then the type has been declared as a
         * dependent type operator.*/
        public native boolean isDependentTypeOperator();

        public native boolean forTypeAttributes();

        public native boolean isAlias();

        public native boolean isTemplateAlias();

        public native boolean isNonreal();

        public native boolean isPrototypeInstantiation();

        public native boolean isBases();

        public native boolean directBases();
    }

    public static class TyperefTypeSupplement extends CObject
    {
        public TyperefTypeSupplement(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTyperefTypeSupplement(this);
        }

        public native TemplateArg templateArgList();

        public native Template assocTemplate();

        public native ExprNode expr();

        public native Type proxyClass();

        public native Type operatorTypeArg();

        /* If this is a partial instantiation, the lowest number of template arguments
         * needed to create it. This is needed in order to be able to determine pack
         * elements. */
        public native int minTemplateArguments();

        public native SourceRange typeIdRange();
    }

    public static class TypePtrToMember extends Type
    {
        public TypePtrToMember(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTypePtrToMember(this);
        }

        public native Type classOfWhichAMember();

        public native Type type();

        public native byte modifiers();
    }

    public static class TypeTemplateParam extends Type
    {
        public TypeTemplateParam(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTypeTemplateParam(this);
        }

        public native TemplateParamTypeKindTag templateParamKind();

        public native boolean isPack();

        public native boolean isGenericParam();

        public native boolean beingChecked();

        public native boolean isGenericFunctionParam();

        public native boolean isAutoParam();

        public native TemplateParamTypeSupplement extraInfo();
    }

    public static class TemplateParamTypeSupplement extends CObject
    {
        public TemplateParamTypeSupplement(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateParamTypeSupplement(this);
        }

        public native Type classType();

        public native Type origNestedType();

        public native Symbol templateSymbol();

        public native GenericConstraint genericConstraints();

        public native int genericParamSeqNumber();

        public native TemplateParamCoordinate coordinates();
    }

    public static class Symbol extends CObject
    {
        public Symbol(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitSymbol(this);
        }
    }

    public static class GnuRoutineSupplement extends CObject
    {
        public GnuRoutineSupplement(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitGnuRoutineSupplement(this);
        }

        public native String section();

        public native Routine aliasedRoutine();

        public native Routine inlinePartner();

        public native String asmName();
    }

    public static class RoutineFixup extends CObject
    {
        public RoutineFixup(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineFixup(this);
        }
    }

    public static class UsingDecl extends CObject
    {
        public UsingDecl(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitUsingDecl(this);
        }

        public native UsingDecl next();

        public native SourcePosition position();

        public native Attribute attributes();

        public native boolean isUsingDirective();

        public native boolean isClassMember();

        public native boolean isInheritingCtor();

        public native boolean hidden();

        public native boolean compilerGenerated();

        public native boolean inlineNamespace();

        public native boolean strong();

        public native byte access();

        public native ParentClassOrNamespace qualifier();

        public native long declSequenceNumber();

        public native SourceSequenceEntry sourceSequenceEntry();

        public native UsingDecl nextInOverloadSet();

        /**
         * Declared as the CObject base type, so the kind of entity is known only from the runtime
         * class, by an instanceof test or through accept.
         */
        public native CObject entity();
    }

    /**
     * Adds one accessor to Routine. Like the other Routine subclasses here, it is visited through
     * its own visitor method, not as a plain Routine.
     */
    public static class RoutineOpnameKind extends Routine
    {
        public RoutineOpnameKind(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineOpnameKind(this);
        }

        public native OpnameKindTag opnameKind();
    }

    public static class RoutineBuiltinFunctionKind extends Routine
    {
        public RoutineBuiltinFunctionKind(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineBuiltinFunctionKind(this);
        }

        public native BuiltinFunctionKindTag builtinFunctionKind();
    }

    public static class RoutinePropertyOrEventDescr extends Routine
    {
        public RoutinePropertyOrEventDescr(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutinePropertyOrEventDescr(this);
        }

        public native PropertyOrEventDescr propertyOrEventDescr();
    }

    public static class RoutineLambdaCallOperator extends Routine
    {
        public RoutineLambdaCallOperator(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineLambdaCallOperator(this);
        }

        public native Routine lambdaCallOperator();
    }

    public static class ConstantIntegerValue extends Constant
    {
        public ConstantIntegerValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantIntegerValue(this);
        }

        public native long integerValue();
    }

    public static class ConstantString extends Constant
    {
        public ConstantString(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantString(this);
        }

        public native long length();

        public native String value();

        public native int literalKind();
    }

    public static class ConstantFloatValue extends Constant
    {
        public ConstantFloatValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantFloatValue(this);
        }

        public native InternalFloatValue floatValue();
    }

    public static class InternalFloatValue extends CObject
    {
        public InternalFloatValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitInternalFloatValue(this);
        }

        /**
         * Hands back the stored value as raw bytes; no conversion to a Java floating-point type is
         * done here.
         */
        public native byte[] bytes();
    }

    public static class ConstantComplexValue extends Constant
    {
        public ConstantComplexValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantComplexValue(this);
        }

        public native InternalComplexValue complexValue();
    }

    public static class InternalComplexValue extends CObject
    {
        public InternalComplexValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitInternalComplexValue(this);
        }

        /**
         * The real and imaginary parts are separate InternalFloatValue wrappers, each with its own
         * pointer and therefore its own equality.
         */
        public native InternalFloatValue real();

        public native InternalFloatValue imag();
    }

    public static class ConstantAddress extends Constant
    {
        public ConstantAddress(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddress(this);
        }

        public native AddressBaseKindTag addressKind();

        public native long offset();

        public native DynamicInit assocDynInit();
    }

    /**
     * Each ConstantAddress subclass adds one typed accessor for what the address refers to, and
     * keeps offset(), addressKind() and assocDynInit() from its parent.
     */
    public static class ConstantAddressRoutine extends ConstantAddress
    {
        public ConstantAddressRoutine(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressRoutine(this);
        }

        public native Routine routine();
    }

    public static class ConstantAddressVariable extends ConstantAddress
    {
        public ConstantAddressVariable(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressVariable(this);
        }

        public native Variable variable();
    }

    public static class ConstantAddressConstant extends ConstantAddress
    {
        public ConstantAddressConstant(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressConstant(this);
        }

        public native Constant constant();
    }

    public static class ConstantAddressType extends ConstantAddress
    {
        public ConstantAddressType(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressType(this);
        }

        /**
         * Redeclares an inherited type() accessor as native for this subclass.
         */
        @Override
        public native Type type();
    }

    public static class ConstantAddressLabel extends ConstantAddress
    {
        public ConstantAddressLabel(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressLabel(this);
        }

        public native Label label();
    }

    public static class Label extends CObject
    {
        public Label(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitLabel(this);
        }

        /**
         * Label also replaces the null default of CObject with a native lookup.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Label next();

        public native boolean reachableByFallThrough();

        public native boolean breakLabel();

        public native boolean switchBreakLabel();

        public native boolean continueLabel();

        public native boolean leaveLabel();

        public native boolean addressTaken();

        public native boolean locallyDeclared();

        public native boolean hasGnuUnusedAttribute();

        public native Statement execStmt();

        /**
         * A count returned as long, matching the width the native accessor declares.
         */
        public native long numMicrosoftTrysInsideOf();
    }

    public static class ConstantPtrToMember extends Constant
    {
        public ConstantPtrToMember(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMember(this);
        }

        public native BaseClass castingBaseClass();

        public native NameReference nameReference();

        public native boolean castToBase();

        public native boolean isFunctionPtr();
    }

}

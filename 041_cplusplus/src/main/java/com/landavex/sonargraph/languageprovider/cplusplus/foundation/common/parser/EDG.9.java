package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

public class EDG
{
    private static EDGVisitor visitor;

    public enum TemplateParamTypeKind
    {
        TPTK_PARAM,
        TPTK_MEMBER,
        TPTK_UNKNOWN;

        public static TemplateParamTypeKind fromInt(int i)
        {
            // Maps a native ordinal straight onto declaration order. The constants must stay in
            // the native numbering, because reordering or inserting one silently changes the
            // mapping. A negative or too-large value throws ArrayIndexOutOfBoundsException.
            return TemplateParamTypeKind.values()[i];
        }
    }

    public enum AccessSpecifier
    {
        AS_PUBLIC,
        AS_PROTECTED,
        AS_PRIVATE,
        AS_INACCESSIBLE;

        public static AccessSpecifier fromInt(int i)
        {
            // Same ordinal mapping as TemplateParamTypeKind.fromInt. AS_PUBLIC is 0 and
            // AS_INACCESSIBLE is 3, and any value outside 0..3 throws
            // ArrayIndexOutOfBoundsException.
            return AccessSpecifier.values()[i];
        }
    }

    /** Wrapper around a native pointer; identity is the pointer value. */
    public static abstract class CObject
    {
        /**
         * This is the identity of the wrapper and never changes after construction. Subclasses
         * cannot see it, so a subclass accessor that happens to be named ptr() is a separate
         * native call.
         */
        private final long ptr;

        /**
         * Only stores the pointer. Every native accessor below reads through it, so a wrapper is
         * usable only while the native object it points to exists.
         */
        public CObject(long ptr)
        {
            this.ptr = ptr;
        }

        /**
         * Field rendering is handed to CObjectRenderer, so all wrapper classes share one rendering
         * policy.
         */
        public Object[] renderFields()
        {
            return CObjectRenderer.renderFields(this);
        }

        /**
         * This is double dispatch. Each subclass calls its own visit method, and a class that
         * extends another wrapper overrides accept again so the visitor always receives the most
         * specific type.
         */
        public abstract void accept(EDGVisitor visitor);

        /**
         * By default there is no source correspondence, so callers must handle null. Label
         * replaces this with a native accessor.
         */
        public SourceCorrespondence sourceCorresp()
        {
            return null;
        }

        @Override
        public String toString()
        {
            // toString goes through the same renderer, so log output depends on CObjectRenderer
            // and not on any single subclass.
            return CObjectRenderer.renderObject(this);
        }

        /**
         * Equality rests on the native pointer alone and ignores the Java subclass. Two wrappers
         * of different classes that hold the same pointer are therefore equal, and a null or a
         * non-CObject argument gives false.
         */
        @Override
        public boolean equals(Object other)
        {
            if (!(other instanceof CObject))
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
            // Folds the 64-bit pointer to its low 32 bits, which stays consistent with equals
            // because equal pointers give equal hashes. Pointers that differ only in the upper
            // half collide but are still told apart by equals; for example, 0x1_0000_0010 and 0x10
            // both hash to 16.
            return (int) ptr;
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
         * Sequence numbers are long while columns are int, and both reach
         * getPositionFromSequenceNumber unchanged.
         */
        public native long seq();

        public native int column();

        public native int origColumn();

        public native long origSeq();

        public native int macroContext();

        /**
         * Converts the current sequence number and column into a Position. getOriginalPosition
         * runs the same conversion on the orig pair, so the two differ only in which native fields
         * they read.
         */
        public Position getPosition()
        {
            return getPositionFromSequenceNumber(seq(), column());
        }

        /**
         * Uses origSeq and origColumn instead of seq and column. Do not swap the arguments: the
         * sequence number comes first and the column second.
         */
        public Position getOriginalPosition()
        {
            return getPositionFromSequenceNumber(origSeq(), origColumn());
        }
    }

    public static class PackExpansionDescr extends CObject
    {
        public PackExpansionDescr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitPackExpansionDescr(this);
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

        public native SourcePosition start();

        public native SourcePosition end();

    }

    public static class TokenCache extends CObject
    {
        public TokenCache(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTokenCache(this);
        }
    }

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

        /**
         * Template arguments form a chain through next() rather than an array, so a list is read
         * by following next() from the first element.
         */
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

    public static class BaseClassDerivation extends CObject
    {
        public BaseClassDerivation(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitBaseClassDerivation(this);
        }

        public native BaseClassDerivation next();

        /**
         * path() and pathTail() both return a DerivationStep. The step chain links both ways
         * through next() and prev(), so a walk can begin at either end.
         */
        public native DerivationStep path();

        public native DerivationStep pathTail();

        public native boolean direct();

        public native boolean preferred();

        public native AccessSpecifier access();
    }

    public static class DerivationStep extends CObject
    {
        public DerivationStep(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitDerivationStep(this);
        }

        public native DerivationStep next();

        /**
         * Together with next() this gives a two-way chain. Keep the direction consistent while
         * walking it, or the same steps are visited again.
         */
        public native DerivationStep prev();

        public native BaseClass baseClass();
    }

    public static class BaseClassOverridingVirtualFunctions extends BaseClass
    {
        public BaseClassOverridingVirtualFunctions(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitBaseClassOverridingVirtualFunctions(this);
        }

        /**
         * Returns the head of a chain linked through OverridingVirtualFunction.next().
         */
        public native OverridingVirtualFunction overridingVirtualFunctions();
    }

    public static class OverridingVirtualFunction extends CObject
    {
        public OverridingVirtualFunction(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitOverridingVirtualFunction(this);
        }

        public native OverridingVirtualFunction next();

        public native Routine overridingFunction();

        public native Routine primaryFunction();

        public native BaseClass baseClass();

        public native BaseClass returnAdjustmentBaseClass();
    }

    public static class BaseClassPackExpansionDescr extends BaseClass
    {
        public BaseClassPackExpansionDescr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitBaseClassPackExpansionDescr(this);
        }

        public native PackExpansionDescr packExpansionDescr();

    }

    public static class ClassListEntry extends CObject
    {
        public ClassListEntry(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitClassListEntry(this);
        }

        /**
         * Class entries chain through next(), and each entry's classType() yields the type.
         */
        public native ClassListEntry next();

        public native Type classType();
    }

    public static class RoutineListEntry extends CObject
    {
        public RoutineListEntry(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineListEntry(this);
        }

        /**
         * Routine entries chain through next(), and each entry's routine() yields the routine.
         */
        public native RoutineListEntry next();

        public native Routine routine();
    }

    public static class PartialClassBody extends CObject
    {
        public PartialClassBody(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitPartialClassBody(this);
        }

        public native PartialClassBody next();

        public native SourcePosition startPosition();

        public native SourcePosition endPosition();

        public native TokenCache bodyCache();

        public native TokenCache baseCache();
    }

    public static class EventInterface extends CObject
    {
        public EventInterface(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitEventInterface(this);
        }

        public native EventInterface next();

        public native Type interfaceType();

        public native SourcePosition pos();
    }

    public static class MsAttributeUsage extends CObject
    {
        public MsAttributeUsage(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitMsAttributeUsage(this);
        }

        public native long validOn();

        public native boolean allowMultiple();

        public native boolean inherited();

    }

    public static class TypeTyperef extends Type
    {
        public TypeTyperef(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeTyperef(this);
        }

        public native Type type();

        public native TyperefTypeSupplement extraInfo();

        public native TyperefKind typerefKind();

        /**
         * A raw int from native code. When it is tested as bits, each test has to use the same
         * masks as the native side.
         */
        public native int qualifiers();

        public native boolean predeclared();

        public native boolean explicitMemoryAttributeMadeImplicit();

        public native boolean hasVariablyModifiedType();

        public native boolean decltypeExprNotParenthesized();

        public native boolean isDependentTypeOperator();

        public native boolean isNonreal();

        public native boolean isDependent();

        public native boolean isPrototypeInstantiation();

        public native boolean embeddedSourceSequenceEntries();

        public native boolean addedToRecordName();

        public native boolean hasTypenamePrefix();
    }

    public static class TyperefTypeSupplement extends CObject
    {
        public TyperefTypeSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTyperefTypeSupplement(this);
        }

        public native TemplateArg templateArgList();

        public native TemplateArg origTemplateArgList();

        public native Template assocTemplate();

        public native ExprNode expr();

        public native Type proxyClass();

        public native Type operatorTypeArg();

        public native int minTemplateArguments();

        public native SourceRange typeIdRange();
    }

    public static class TypePtrToMember extends Type
    {
        public TypePtrToMember(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypePtrToMember(this);
        }

        public native Type classOfWhichAMember();

        public native Type type();

        /**
         * Java bytes are signed, so flag values of 0x80 and above read as negative. Mask with 0xFF
         * before comparing or shifting, as in (modifiers() & 0xFF).
         */
        public native byte modifiers();
    }

    public static class TypeTemplateParam extends Type
    {
        public TypeTemplateParam(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeTemplateParam(this);
        }

        public native TemplateParamTypeKind templateParamKind();

        public native boolean isPack();

        public native boolean isGenericParam();

        public native boolean beingChecked();

        public native boolean isGenericFunctionParam();

        public native boolean isAutoParam();

        public native boolean isDecltypeAuto();

        public native boolean originallyClassTemplateParam();

        public native TemplateParamTypeSupplement extraInfo();
    }

    public static class TemplateParamTypeSupplement extends CObject
    {
        public TemplateParamTypeSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTemplateParamTypeSupplement(this);
        }

        public native Type classType();

        public native Type origNestedType();

        public native Symbol templateSymbol();

        public native GenericConstraint genericConstraints();

        public native int genericParamSeqNumber();

        public native TemplateParamCoordinate coordinates();

        public native ExprNode constraint_typeConstraint();

        public native Symbol constraint_classTemplateSymbol();
    }

    public static class Symbol extends CObject
    {
        public Symbol(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSymbol(this);
        }
    }

    public static class GnuRoutineSupplement extends CObject
    {
        public GnuRoutineSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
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
        public RoutineFixup(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineFixup(this);
        }
    }

    public static class UsingDecl extends CObject
    {
        public UsingDecl(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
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

        public native boolean isPackExpansion();

        public native boolean isRepresentative();

        public native boolean isUsingEnum();

        public native boolean isEnumerator();

        public native AccessSpecifier access();

        public native long declSequenceNumber();

        public native SourceSequenceEntry sourceSequenceEntry();

        /**
         * nextInSet() is a second chain, separate from next(). The two must not be mixed up while
         * walking.
         */
        public native UsingDecl nextInSet();

        public native Type qualifier_classType();

        public native Namespace qualifier_namespacePtr();

        /**
         * The declared type is only CObject, so the concrete wrapper varies. Dispatch through
         * accept or check with instanceof before casting.
         */
        public native CObject entity();
    }

    public static class RoutineOpnameKind extends Routine
    {
        public RoutineOpnameKind(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineOpnameKind(this);
        }

        public native OpnameKind opnameKind();

    }

    public static class RoutineBuiltinFunctionKind extends Routine
    {
        public RoutineBuiltinFunctionKind(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineBuiltinFunctionKind(this);
        }

        public native int builtinFunctionKind();
    }

    public static class RoutinePropertyOrEventDescr extends Routine
    {
        public RoutinePropertyOrEventDescr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutinePropertyOrEventDescr(this);
        }

        public native PropertyOrEventDescr propertyOrEventDescr();
    }

    public static class RoutineLambdaCallOperator extends Routine
    {
        public RoutineLambdaCallOperator(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineLambdaCallOperator(this);
        }

        public native Routine lambdaCallOperator();
    }

    public static class RoutineClassTemplate extends Routine
    {
        public RoutineClassTemplate(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineClassTemplate(this);
        }

        public native Template classTemplate();
    }

    public static class ModuleEntity extends CObject
    {
        public ModuleEntity(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitModuleEntity(this);
        }
    }

    public static class ConstantIntegerValue extends Constant
    {
        public ConstantIntegerValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantIntegerValue(this);
        }

        public native long integerValue();
    }

    public static class ConstantString extends Constant
    {
        public ConstantString(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantString(this);
        }

        /**
         * The length comes from native code as a long, apart from value(). Use it for the native
         * length rather than assuming value().length() matches.
         */
        public native long length();

        public native String value();

        public native int literalKind();

        public native boolean funcNameTok();
    }

    public static class ConstantFloatValue extends Constant
    {
        public ConstantFloatValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantFloatValue(this);
        }

        public native InternalFloatValue floatValue();
    }

    public static class InternalFloatValue extends CObject
    {
        public InternalFloatValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitInternalFloatValue(this);
        }

        /**
         * These are the raw bytes of the internal float representation. They are returned as
         * received and not interpreted here.
         */
        public native byte[] bytes();
    }

    public static class ConstantComplexValue extends Constant
    {
        public ConstantComplexValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantComplexValue(this);
        }

        public native InternalComplexValue complexValue();
    }

    public static class InternalComplexValue extends CObject
    {
        public InternalComplexValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitInternalComplexValue(this);
        }

        /**
         * The real and imaginary parts use the same raw-byte InternalFloatValue wrapper as
         * ConstantFloatValue.
         */
        public native InternalFloatValue real();

        public native InternalFloatValue imag();
    }

    public static class ConstantAddress extends Constant
    {
        public ConstantAddress(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddress(this);
        }

        public native AddressBaseKind addressKind();

        public native int offset();

        public native SubobjectPath subobjectPath();
    }

    public static class SubobjectPath extends CObject
    {
        public SubobjectPath(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSubobjectPath(this);
        }

        /**
         * Path elements chain through next(). A concrete element may be SubobjectPathField,
         * SubobjectPathPtrOffset or SubobjectPathBaseClass, and accept on the element picks the
         * right visit method.
         */
        public native SubobjectPath next();

        public native boolean isOffset();

        public native boolean isBaseClass();

        public native boolean isConverted();
    }

    public static class SubobjectPathField extends SubobjectPath
    {
        public SubobjectPathField(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSubobjectPathField(this);
        }

        public native Field field();
    }

    public static class SubobjectPathPtrOffset extends SubobjectPath
    {
        public SubobjectPathPtrOffset(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSubobjectPathPtrOffset(this);
        }

        public native int ptrOffset();
    }

    public static class SubobjectPathBaseClass extends SubobjectPath
    {
        public SubobjectPathBaseClass(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSubobjectPathBaseClass(this);
        }

        public native BaseClass baseClass();
    }

    public static class ConstantAddressRoutine extends ConstantAddress
    {
        public ConstantAddressRoutine(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressRoutine(this);
        }

        public native Routine routine();
    }

    public static class ConstantAddressVariable extends ConstantAddress
    {
        public ConstantAddressVariable(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressVariable(this);
        }

        public native Variable variable();
    }

    public static class ConstantAddressConstant extends ConstantAddress
    {
        public ConstantAddressConstant(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressConstant(this);
        }

        public native Constant constant();
    }

    public static class ConstantAddressType extends ConstantAddress
    {
        public ConstantAddressType(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressType(this);
        }

        /**
         * Overrides the inherited type() with a native accessor. The declared return type has to
         * stay compatible with the one it overrides.
         */
        @Override
        public native Type type();
    }

    public static class ConstantAddressLabel extends ConstantAddress
    {
        public ConstantAddressLabel(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressLabel(this);
        }

        public native Label label();
    }

    public static class Label extends CObject
    {
        public Label(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitLabel(this);
        }

        /**
         * Replaces the null default from CObject with a native lookup, so for labels the result
         * comes from native data.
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

        public native boolean isLikely();

        public native boolean isUnlikely();

        public native Statement execStmt();

        public native long numMicrosoftTrysInsideOf();

    }

    public static class ConstantAddressParamRef extends ConstantAddress
    {
        public ConstantAddressParamRef(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressParamRef(this);
        }

        /**
         * The parameter number is a long, not an index already checked against any parameter list.
         */
        public native long paramNum();
    }

    public static class ConstantPtrToMember extends Constant
    {
        public ConstantPtrToMember(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMember(this);
        }

        public native BaseClass castingBaseClass();

        public native NameReference nameReference();

        public native boolean castToBase();

        public native boolean isFunctionPtr();
    }

    public static class ConstantPtrToMemberRoutine extends ConstantPtrToMember
    {
        public ConstantPtrToMemberRoutine(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMemberRoutine(this);
        }

        public native Routine routine();
    }

    public static class ConstantPtrToMemberField extends ConstantPtrToMember
    {
        public ConstantPtrToMemberField(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMemberField(this);
        }

        public native Field field();
    }

    public static class ConstantLabelDifference extends Constant
    {
        public ConstantLabelDifference(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantLabelDifference(this);
        }

        /**
         * Both ends of the difference are Constants rather than Labels. Each one typically needs
         * its own dispatch, for example to ConstantAddressLabel.
         */
        public native Constant fromAddress();

        public native Constant toAddress();
    }

    public static class ConstantDynamicInit extends Constant
    {
        public ConstantDynamicInit(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantDynamicInit(this);
        }

        /**
         * This native accessor is unrelated to the private ptr field in CObject. It returns the
         * DynamicInit object rather than this wrapper's own pointer.
         */
        public native DynamicInit ptr();
    }

    public static class ConstantAggregate extends Constant
    {
        public ConstantAggregate(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAggregate(this);
        }

        /**
         * Gives both the first and the last element of the aggregate's constants. Iteration from
         * either end must use the same pair.
         */
        public native Constant firstConstant();

        public native Constant lastConstant();

        public native boolean hasDynamicInitComponent();
    }

    public static class ConstantInitRepeat extends Constant
    {
        public ConstantInitRepeat(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantInitRepeat(this);
        }

        public native Constant constant();

        /**
         * The repeat count is a long. Narrowing it to int for a Java loop or array size can
         * overflow.
         */
        public native long count();

        public native boolean multidimensionalAggrTailNotRepeated();
    }

}

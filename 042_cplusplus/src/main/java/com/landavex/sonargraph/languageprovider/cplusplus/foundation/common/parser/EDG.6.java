package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

// Nested object model for the EDG parser: enums, the CObject base and its
// statement, expression, attribute, type and declaration subclasses.
public class EDG {
    private static EDGVisitor visitor;

    public enum MsAttributeArgKindTag {
        MSAAK_NONE,
        MSAAK_INTEGER,
        MSAAK_BOOLEAN,
        MSAAK_STRING,
        MSAAK_UUID,
        MSAAK_ENUMERATION,
        MSAAK_OTHER;

        /**
         * Maps a numeric kind to the constant with that ordinal, so the declaration order above is
         * the encoding. Reordering or inserting constants changes which value each number decodes
         * to. A negative number, or one of 7 or more, throws ArrayIndexOutOfBoundsException. Each
         * call also allocates a fresh copy of the values array.
         */
        public static MsAttributeArgKindTag fromInt(final int i) {
            return values()[i];
        }
    }

    public enum MsAttributeKindTag {
        MSAK_NONE,
        MSAK_UNRECOGNIZED,
        MSAK_MISC,
        MSAK_UUID,
        MSAK_CUSTOM,
        MSAK_LAST;

        /**
         * Same ordinal decoding as MsAttributeArgKindTag.fromInt: only 0 to 5 are valid. For
         * example, 3 yields MSAK_UUID and 6 throws ArrayIndexOutOfBoundsException.
         */
        public static MsAttributeKindTag fromInt(final int i) {
            return values()[i];
        }
    }

    /**
     * Base of every wrapper in this model. An instance holds only a native address and no other
     * state, so each accessor reads the current native data again; nothing is cached on the Java
     * side.
     */
    public abstract static class CObject {
        /**
         * Identity of the wrapper: equality and hashing use this value alone, so two wrappers
         * built for the same address stand for the same native object.
         */
        private final long ptr;

        public CObject(final long ptr) {
            this.ptr = ptr;
        }

        /**
         * The cast fixes the static argument type to Object. Overload resolution therefore chooses
         * a collectProperties parameter of type Object, even if an overload taking a more specific
         * type exists.
         */
        public Object[] renderFields() {
            return EDGObjectDumper.collectProperties((Object) this);
        }

        /**
         * Double dispatch: every concrete subclass overrides this to call the visitor method for
         * its own class. A subclass that does not override it is dispatched through its parent's
         * visit method instead.
         */
        public abstract void accept(EDGVisitor visitor);

        /**
         * Default for wrappers that have no source correspondence: always null here. Template
         * overrides it with a native accessor, so callers must handle null.
         */
        public SourceCorrespondence sourceCorresp() {
            return null;
        }

        @Override
        public String toString() {
            // The text comes from EDGObjectDumper, not from the address, so two equal objects may
            // print the same.
            return EDGObjectDumper.describe(this);
        }

        @Override
        public boolean equals(final Object other) {
            // Also covers null, since instanceof is false for null, so equals(null) returns false.
            if (!(other instanceof CObject)) {
                return false;
            }

            // Only the address is compared, not the runtime class. An ExprNodeSizeofPack and an
            // ExprNodeSizeofPackTempl made from the same address are equal, as is any other pair
            // of subclasses sharing an address.
            if (((CObject) other).ptr == this.ptr) {
                return true;
            }

            return false;
        }

        @Override
        public int hashCode() {
            // The cast keeps only the low 32 bits of the address. For example, 0x1_0000_0010 and
            // 0x10 both hash to 16 but are not equal. This stays consistent with equals, because
            // equal addresses always give equal hashes.
            return (int) this.ptr;
        }
    }

    public static class Statement extends CObject {
        public Statement(final long ptr) {
            super(ptr);
        }

        /**
         * Calls the Statement-specific visit; subclasses of other wrappers follow the same
         * pattern.
         */
        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatement(this);
        }

        /**
         * Each native accessor is implemented outside Java and is evaluated against the object at
         * this wrapper's address on every call. Store the result locally when it is needed more
         * than once.
         */
        public native SourcePosition position();
        public native SourcePosition endPosition();
        public native Statement next();
        public native Attribute attributes();
        public native StatementKindTag kind();
        public native boolean hasAssociatedPragma();
        public native boolean isInitializationGuard();
        public native boolean isLoweringBoilerplate();
        public native ExprNode expr();
        public native SourceSequenceEntry sourceSequenceEntry();
    }

    public static class SourcePosition extends CObject {
        public SourcePosition(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitSourcePosition(this);
        }

        public native long seq();
        public native int column();
        public native int origColumn();
        public native long origSeq();
        public native int macroContext();

        /**
         * Pairs seq() with column(). Both values are read in separate native calls and resolved
         * together into one Position.
         */
        public Position getPosition() {
            return EDG.getPositionFromSequenceNumber(seq(), column());
        }

        /**
         * Uses the original pair, origSeq() with origColumn(). Mixing a value from this pair with
         * one from the pair above would combine a line source with a column from a different
         * location.
         */
        public Position getOriginalPosition() {
            return EDG.getPositionFromSequenceNumber(origSeq(), origColumn());
        }
    }

    public static class Template extends CObject {
        public Template(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTemplate(this);
        }

        /**
         * A native method here overrides the Java default in CObject, so Template answers with
         * real source correspondence data instead of null.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();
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

    public static class ExprNodeSizeofPack extends ExprNode {
        public ExprNodeSizeofPack(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeSizeofPack(this);
        }

        public native boolean isType();
        public native boolean isTemplateTemplate();
    }

    /**
     * Refines ExprNodeSizeofPack by adding the referenced template.
     */
    public static class ExprNodeSizeofPackTempl extends ExprNodeSizeofPack {
        public ExprNodeSizeofPackTempl(final long ptr) {
            super(ptr);
        }

        /**
         * Overrides the parent's accept, so visitors receive visitExprNodeSizeofPackTempl and not
         * visitExprNodeSizeofPack for this class. If a visitor needs the parent's handling too, it
         * has to invoke it itself.
         */
        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeSizeofPackTempl(this);
        }

        public native Template templ();
    }

    public static class ExprNodeStatement extends ExprNode {
        public ExprNodeStatement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeStatement(this);
        }

        public native Statement statement();
    }

    public static class ExprNodeReusedValueInit extends ExprNode {
        public ExprNodeReusedValueInit(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeReusedValueInit(this);
        }

        public native DynamicInit reusedValueInit();
    }

    public static class ExprNodeVlaVariable extends ExprNode {
        public ExprNodeVlaVariable(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeVlaVariable(this);
        }

        public native Variable vlaVariable();
    }

    public static class ExprNodeTypeOperand extends ExprNode {
        public ExprNodeTypeOperand(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeTypeOperand(this);
        }

        /**
         * Replaces the inherited type() with a native accessor specific to a type operand.
         */
        @Override
        public native Type type();
        public native boolean definitionNeeded();
    }

    public static class ExprNodeBuiltinOperation extends ExprNode {
        public ExprNodeBuiltinOperation(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeBuiltinOperation(this);
        }

        public native BuiltinOperationKindTag builtinOperationKind();
        public native ExprNode operands();
    }

    public static class ExprNodeParamRef extends ExprNode {
        public ExprNodeParamRef(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeParamRef(this);
        }

        /**
         * Both values are returned as Java long, with no narrowing on this side.
         */
        public native long paramNum();
        public native long levelsUp();
    }

    public static class ExprNodeBracedInitList extends ExprNode {
        public ExprNodeBracedInitList(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeBracedInitList(this);
        }

        public native ExprNode bracedInitList();
    }

    public static class ExprNodeC11Generic extends ExprNode {
        public ExprNodeC11Generic(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeC11Generic(this);
        }

        public native ExprNode operands();
        public native ExprNode result();
    }

    /**
     * Base of attribute wrappers, with two chains: next() and nextInBlock(). The extended data is
     * read through MsAttributeInfo or MsAttributeCustomInfo.
     */
    public static class MsAttribute extends CObject {
        public MsAttribute(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttribute(this);
        }

        public native MsAttribute next();
        public native MsAttribute nextInBlock();
        public native boolean isAttributeAttribute();
        public native SourcePosition position();
        public native SourceSequenceEntry sourceSequenceEntry();
        public native MsAttributeKindTag kind();
        /**
         * Returned as a raw long. It is neither wrapped nor decoded by this class.
         */
        public native long target();
        /**
         * Declared as the CObject base type, so callers need instanceof checks or a visitor to
         * reach the concrete wrapper.
         */
        public native CObject entity();
    }

    public static class SourceSequenceEntry extends CObject {
        public SourceSequenceEntry(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitSourceSequenceEntry(this);
        }

        public native SourceSequenceEntry next();
        public native SourceSequenceEntry prev();
        /**
         * Like MsAttribute.entity(), typed only as CObject.
         */
        public native CObject entity();
    }

    public static class MsAttributeInfo extends MsAttribute {
        public MsAttributeInfo(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeInfo(this);
        }

        public native MsAttributeKindDescr kindDescr();
        public native String name();
        public native String string();
        public native MsAttributeArg argList();
    }

    public static class MsAttributeKindDescr extends CObject {
        public MsAttributeKindDescr(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeKindDescr(this);
        }
    }

    /**
     * Base of the argument wrappers. kind() reports which MsAttributeArg subclass carries the
     * value, and next() continues the argument list.
     */
    public static class MsAttributeArg extends CObject {
        public MsAttributeArg(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArg(this);
        }

        public native MsAttributeArg next();
        public native String paramName();
        public native MsAttributeArgKindTag kind();
    }

    public static class MsAttributeArgIntegerValue extends MsAttributeArg {
        public MsAttributeArgIntegerValue(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgIntegerValue(this);
        }

        /**
         * Returned as a Java long, with no narrowing on this side.
         */
        public native long integerValue();
    }

    public static class MsAttributeArgBoolValue extends MsAttributeArg {
        public MsAttributeArgBoolValue(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgBoolValue(this);
        }

        public native boolean boolValue();
    }

    public static class MsAttributeArgOtherString extends MsAttributeArg {
        public MsAttributeArgOtherString(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgOtherString(this);
        }

        public native String otherString();
    }

    public static class MsAttributeArgStringConstant extends MsAttributeArg {
        public MsAttributeArgStringConstant(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgStringConstant(this);
        }

        public native Constant stringConstant();
    }

    public static class MsAttributeArgUuidString extends MsAttributeArg {
        public MsAttributeArgUuidString(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgUuidString(this);
        }

        public native String uuidString();
    }

    public static class MsAttributeArgEnumValue extends MsAttributeArg {
        public MsAttributeArgEnumValue(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgEnumValue(this);
        }

        /**
         * Returned as a Java int.
         */
        public native int enumValue();
    }

    public static class MsAttributeCustomInfo extends MsAttribute {
        public MsAttributeCustomInfo(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeCustomInfo(this);
        }

        public native Type type();
        public native Routine constructor();
        public native ExprNode args();
        public native CustomMsAttributeArg namedArgs();
    }

    public static class CustomMsAttributeArg extends CObject {
        public CustomMsAttributeArg(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitCustomMsAttributeArg(this);
        }

        public native CustomMsAttributeArg next();
        public native Field field();
        public native ExprNode expression();
    }

    /**
     * Position data for a declaration. The subclasses below each add one more range: declarator,
     * enum value or namespace definition.
     */
    public static class DeclPositionSupplement extends CObject {
        public DeclPositionSupplement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitDeclPositionSupplement(this);
        }

        public native SourceRange identifierRange();
        public native SourceRange specifiersRange();
        public native ElementPosition extraPositions();
    }

    public static class ElementPosition extends CObject {
        public ElementPosition(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitElementPosition(this);
        }

        public native ElementPosition next();
        public native SourcePosition position();
        public native ElementPositionKindTag kind();
    }

    public static class DeclPositionSupplementDeclaratorRange extends DeclPositionSupplement {
        public DeclPositionSupplementDeclaratorRange(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitDeclPositionSupplementDeclaratorRange(this);
        }

        public native SourceRange declaratorRange();
    }

    public static class DeclPositionSupplementEnumValueRange extends DeclPositionSupplement {
        public DeclPositionSupplementEnumValueRange(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitDeclPositionSupplementEnumValueRange(this);
        }

        public native SourceRange enumValueRange();
    }

    public static class DeclPositionSupplementNamespaceDefinitionRange extends DeclPositionSupplement {
        public DeclPositionSupplementNamespaceDefinitionRange(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitDeclPositionSupplementNamespaceDefinitionRange(this);
        }

        public native SourceRange namespaceDefinitionRange();
    }

    public static class PackExpansionDescr extends CObject {
        public PackExpansionDescr(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitPackExpansionDescr(this);
        }
    }

    /**
     * Holds two alternative initializer forms, one constant() and one dynamic(). This class does
     * not enforce which one applies.
     */
    public static class Initializer extends CObject {
        public Initializer(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitInitializer(this);
        }

        public native Constant constant();
        public native DynamicInit dynamic();
    }

    public static class TypeFloatKind extends Type {
        public TypeFloatKind(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeFloatKind(this);
        }

        public native FloatKindTag floatKind();
    }

    public static class TypePointer extends Type {
        public TypePointer(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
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
         * Bit flags returned as a signed Java byte. Mask with 0xFF before widening to avoid sign
         * extension; for example, (byte) 0x80 widens to -128.
         */
        public native byte modifiers();
    }

    public static class TypeRoutine extends Type {
        public TypeRoutine(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeRoutine(this);
        }

        public native Type returnType();
        public native RoutineTypeSupplement extraInfo();
    }

    public static class RoutineTypeSupplement extends CObject {
        public RoutineTypeSupplement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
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
        public native boolean suppressDiagnosticOnIncompleteReturnType();
        public native int routineNameLinkage();
        public native boolean routineNameLinkageIsExplicit();
        public native int qualifiers();
        public native int thisQualifiers();
        public native int refQualifiers();
        public native boolean doesNotReturn();
        public native boolean resultShouldBeUsed();
        public native boolean isConst();
        public native boolean isVariadicInstance();
        public native boolean explicitCallingConvention();
        /**
         * Returned as a Java short; it becomes negative for values above 32767.
         */
        public native short lintVarargsCount();
        public native PragmaKindTag argPragma();
        public native int fmtArg();
        public native int sentinelPos();
        /**
         * Signed byte like TypePointer.modifiers(); mask with 0xFF before widening.
         */
        public native byte callingConvention();
        public native Type thisClass();
        public native Scope prototypeScope();
        public native ExceptionSpecification exceptionSpecification();
    }

    public static class ExceptionSpecification extends CObject {
        public ExceptionSpecification(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecification(this);
        }

        public native boolean isNoexcept();
        public native boolean indeterminate();
        public native boolean throwAny();
        public native boolean compilerGenerated();
        public native boolean argCached();
        public native SourceRange sourceRange();
    }

    /**
     * Each ExceptionSpecification subclass adds one form of data: a token cache, a type list or a
     * noexcept argument constant.
     */
    public static class ExceptionSpecificationTokenCache extends ExceptionSpecification {
        public ExceptionSpecificationTokenCache(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecificationTokenCache(this);
        }

        public native TokenCache tokenCache();
    }

    public static class ExceptionSpecificationExceptionSpecificationTypeList extends ExceptionSpecification {
        public ExceptionSpecificationExceptionSpecificationTypeList(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecificationExceptionSpecificationTypeList(this);
        }

        public native ExceptionSpecificationType exceptionSpecificationTypeList();
    }

    public static class ExceptionSpecificationType extends CObject {
        public ExceptionSpecificationType(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecificationType(this);
        }

        public native ExceptionSpecificationType next();
        public native Type type();
        public native boolean redundant();
        public native boolean isPackExpansion();
        public native SourcePosition sourcePosition();
    }

    public static class ExceptionSpecificationNoexceptArg extends ExceptionSpecification {
        public ExceptionSpecificationNoexceptArg(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecificationNoexceptArg(this);
        }

        public native Constant noexceptArg();
    }

    /**
     * Base array type. The three subclasses below give the element count in different forms: a
     * long number, an expression or a constant.
     */
    public static class TypeArray extends Type {
        public TypeArray(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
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

    public static class TypeArrayNumberOfElements extends TypeArray {
        public TypeArrayNumberOfElements(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeArrayNumberOfElements(this);
        }

        /**
         * Returned as a Java long, with no narrowing on this side.
         */
        public native long numberOfElements();
    }

    public static class TypeArrayElementCountExpr extends TypeArray {
        public TypeArrayElementCountExpr(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeArrayElementCountExpr(this);
        }

        public native ExprNode elementCountExpr();
    }

    public static class TypeArrayElementCountConstant extends TypeArray {
        public TypeArrayElementCountConstant(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeArrayElementCountConstant(this);
        }

        public native Constant elementCountConstant();
    }

    public static class TypeClassStructUnion extends Type {
        public TypeClassStructUnion(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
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
        public native boolean originallyUnnamed();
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
        public native boolean hasZeroInitComponent();
        public native boolean containsFlexibleArrayMember();
        public native boolean isTransparent();
        public native boolean isPacked();
        public native boolean hasOperatorAmpersand();
        public native boolean virtualFunctionsMarkedAsRequired();
        public native boolean copyAssignmentDeclSuppressed();
        public native boolean copyCtorDeclSuppressed();
        public native boolean defaultCtorDeclSuppressed();
        public native boolean dtorDeclSuppressed();
        public native boolean incClassUsedInArrayType();
        public native int maxMemberAlignment();
    }

}

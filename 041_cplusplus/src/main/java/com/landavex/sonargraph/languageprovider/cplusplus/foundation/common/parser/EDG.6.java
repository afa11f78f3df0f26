package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

// Wrapper types for the EDG object model and their native accessors.
public class EDG {
    /**
     * Ordinal mapping: a native code n becomes the n-th constant, so the declaration order must
     * match the native numbering exactly. Inserting, removing or reordering a constant silently
     * shifts every later kind.
     */
    private static EDGVisitor visitor;
    public enum PropertyOrEventKind {PEK_DECLSPEC_PROPERTY, PEK_CLI_PROPERTY, PEK_CLI_EVENT;
        /**
         * A negative code or one at or past values().length throws ArrayIndexOutOfBoundsException
         * instead of yielding a default. With three constants, 0..2 are the only accepted codes.
         */
        public static PropertyOrEventKind fromInt(int intValue) { return values()[intValue]; }
    }
    public enum DynamicInitKind {DIK_NONE, DIK_ZERO, DIK_CONSTANT, DIK_EXPRESSION, DIK_CLASS_RESULT_VIA_CTOR, DIK_CONSTRUCTOR, DIK_NONCONSTANT_AGGREGATE, DIK_BITWISE_COPY, DIK_LAMBDA;
        /**
         * Same ordinal rule as PropertyOrEventKind: with nine constants only 0..8 map. DIK_NONE is
         * code 0, so a zero from the native side means no dynamic initialization rather than a
         * missing value.
         */
        public static DynamicInitKind fromInt(int intValue) { return values()[intValue]; }
    }
    /**
     * Base of every wrapper: it holds only the native object address, and identity, equality and
     * hashing all come from that address. The native accessors take no arguments, so ptr is the
     * only state that ties a wrapper to its native object.
     */
    public static abstract class CObject {
        /**
         * Final so that equals and hashCode stay stable while a wrapper sits in a hash set or map.
         */
        private final long ptr;
        public CObject(long ptr) {
          this.ptr = ptr;
        }
        public Object[] renderFields() {
          return CObjectRenderer.renderFields(this);
        }
        /**
         * Double dispatch: each concrete wrapper overrides this to call its own visit method. A
         * subclass of a wrapper, such as NamespaceAssocScope, must override it again or the
         * visitor would see only the parent kind.
         */
        public abstract void accept(EDGVisitor visitor);
        /**
         * Only Namespace, Field and Variable read a correspondence from the native side. Every
         * other wrapper answers null here, so callers must handle null.
         */
        public SourceCorrespondence sourceCorresp(){ return null; }
        @Override
        public String toString() {
          return CObjectRenderer.renderObject(this);
        }
        /**
         * Equality is by native address alone, not by Java class. Two wrappers made separately for
         * the same native object are equal even if they are different wrapper subclasses. A null
         * argument fails the instanceof test and returns false.
         */
        @Override
        public boolean equals(Object other) {
          if(!(other instanceof CObject)) return false;
          if(((CObject)other).ptr == ptr) return true;
          return false;
        }
        /**
         * Keeps only the low 32 bits of the address. Equal wrappers therefore share a hash, but
         * distinct addresses can collide: 0x1_0000_0010 and 0x10 both hash to 16.
         */
        @Override
        public int hashCode() {
          return (int)ptr;
        }
        
      }
    public static class SourcePosition extends CObject {
        public SourcePosition(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitSourcePosition(this);
        }
        public native long seq();
        public native int column();
        public native int origColumn();
        public native long origSeq();
        public native int macroContext();
        /**
         * Current position: the sequence number plus column, resolved through
         * getPositionFromSequenceNumber.
         */
        public Position getPosition() { return getPositionFromSequenceNumber(seq(), column()); }
        /**
         * Same lookup as getPosition but with the orig* pair. The two can differ, so choose the
         * pair that matches what the caller needs.
         */
        public Position getOriginalPosition() { return getPositionFromSequenceNumber(origSeq(), origColumn()); }
      }
    public static class SourceRange extends CObject {
        public SourceRange(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitSourceRange(this);
        }
        /**
         * A range is two separate native positions. Each one resolves on its own through
         * getPosition or getOriginalPosition.
         */
        public native SourcePosition start();
        public native SourcePosition end();
      }
    public static class NameReference extends CObject {
        public NameReference(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNameReference(this);
        }
        /**
         * Name references, qualifiers, namespaces, fields, variables and the other wrappers with
         * next() form native singly linked chains. Walk them by calling next() repeatedly rather
         * than by indexing.
         */
        public native NameReference next();
        public native NameQualifier qualifier();
        public native long numTemplateArguments();
        public native SpecialFunctionKind specialKind();
        public native boolean isGlobalQualifiedName();
        public native boolean isTemplateId();
        public native boolean isSuperQualified();
        public native boolean isDecltypeQualified();
        public native boolean usedInPrimaryDeclarator();
        public native boolean fromPrototypeInstantiation();
      }
    public static class NameQualifier extends CObject {
        public NameQualifier(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNameQualifier(this);
        }
        public native NameQualifier next();
        /**
         * Qualifiers can be walked in both directions: next() goes one way and previousQualifier()
         * goes back.
         */
        public native NameQualifier previousQualifier();
        public native String name();
        public native boolean isClass();
        public native Type qualifier_classType();
        public native Namespace qualifier_namespacePtr();
      }
    public static class Namespace extends CObject {
        public Namespace(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNamespace(this);
        }
        public native SourceCorrespondence sourceCorresp();
        public native Namespace next();
        public native Type proxyClass();
        public native long hashValue();
        public native boolean isNamespaceAlias();
        public native boolean isInline();
        public native boolean hasInternalLinkage();
        public native boolean namedInStrongUsing();
        public native boolean isStd();
        public native boolean hasGnuAbiTagAttribute();
      }
    /**
     * Adds an associated scope to a namespace. Because it extends Namespace, it also answers every
     * Namespace accessor.
     */
    public static class NamespaceAssocScope extends Namespace {
        public NamespaceAssocScope(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNamespaceAssocScope(this);
        }
        public native Scope assocScope();
      }
    public static class NamespaceAssocNamespace extends Namespace {
        public NamespaceAssocNamespace(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNamespaceAssocNamespace(this);
        }
        public native Namespace assocNamespace();
      }
    public static class NameReferenceDestructorType extends NameReference {
        public NameReferenceDestructorType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNameReferenceDestructorType(this);
        }
        public native Type destructorType();
      }
    public static class NameReferencePropertyOrEventDescr extends NameReference {
        public NameReferencePropertyOrEventDescr(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNameReferencePropertyOrEventDescr(this);
        }
        public native PropertyOrEventDescr propertyOrEventDescr();
      }
    public static class PropertyOrEventDescr extends CObject {
        public PropertyOrEventDescr(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitPropertyOrEventDescr(this);
        }
        public native PropertyOrEventKind kind();
        public native boolean isTrivial();
        public native boolean isDefaultIndexed();
        public native boolean isVirtual();
        public native boolean isStatic();
        public native PropertyIndexType indices();
        /**
         * Each accessor routine is exposed twice, once as a name and once as a routine wrapper;
         * setRoutine below follows the same pattern.
         */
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
    public static class PropertyIndexType extends CObject {
        public PropertyIndexType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitPropertyIndexType(this);
        }
        public native PropertyIndexType next();
        public native Type type();
        public native SourcePosition position();
      }
    public static class PropertyOrEventDescrField extends PropertyOrEventDescr {
        public PropertyOrEventDescrField(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitPropertyOrEventDescrField(this);
        }
        public native Field field();
      }
    public static class Field extends CObject {
        public Field(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitField(this);
        }
        public native SourceCorrespondence sourceCorresp();
        public native Field next();
        public native Type type();
        public native long offset();
        /**
         * Java char is an unsigned 16-bit value, so this remainder is never negative.
         */
        public native char offsetBitRemainder();
        /**
         * Java byte is signed. A native bit size above 127 would come back negative, whereas
         * declaredBitSize returns a long and has no such limit.
         */
        public native byte bitSize();
        public native int alignment();
        public native boolean isPacked();
        public native boolean isBitField();
        public native boolean bitFieldIsSigned();
        public native boolean isAnonymousParentObject();
        public native boolean isMutable();
        public native boolean compilerGenerated();
        public native boolean isInitCapture();
        public native boolean isCapturedThis();
        public native boolean isCapturedPackElement();
        public native boolean isInitonly();
        public native boolean vlaTreatedAsZeroLengthArray();
        public native boolean hasInitializer();
        public native boolean initIsCtorDependent();
        public native boolean hasDirectBracedInitializer();
        public native boolean hasNonconstantInitializer();
        public native boolean bitSizeConstantExprInLocalExprNodeRef();
        public native boolean hasNoUniqueAddressAttribute();
        public native boolean isOptimizedEmptyClass();
        public native DynamicInit initializer();
        public native IlEntityListEntry entitiesDefinedInInitializer();
        public native Constant bitSizeConstant();
        public native PropertyOrEventDescr propertyOrEventDescr();
        public native long declaredBitSize();
        public native SourceRange initializerRange();
      }
    public static class DynamicInit extends CObject {
        public DynamicInit(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitDynamicInit(this);
        }
        public native DynamicInit next();
        public native Variable variable();
        public native Routine destructor();
        public native ObjectLifetime lifetime();
        /**
         * A dynamic init sits on two chains at once: next() for initialization order and
         * nextInDestructionList() for destruction.
         */
        public native DynamicInit nextInDestructionList();
        public native ObjectLifetime initExprLifetime();
        public native DynamicInitKind kind();
        public native boolean staticTemp();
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
        public native boolean classRvalueInitializedThroughMasterEntry();
        public native boolean isResultForCommaOperator();
        public native boolean isReusedValue();
        public native boolean isCreationOfInitializerListObject();
        public native boolean isArrayForInitializerListObject();
        public native boolean isTopTemporaryForConstexprReferenceParam();
        public native ObjectLifetime lifetimeOfOverlappingTemps();
        public native DynamicInit masterEntry();
        public native ExprRescanInfoEntry rescanInfo();
      }
    public static class Variable extends CObject {
        public Variable(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitVariable(this);
        }
        public native SourceCorrespondence sourceCorresp();
        public native Variable next();
        public native Type type();
        public native StorageClass storageClass();
        public native StorageClass declaredStorageClass();
        /**
         * Returned as a raw long bit set, with no decoding on the Java side.
         */
        public native long declModifiers();
        public native String asmNameOrReg_name();
        public native NamedRegister asmNameOrReg_reg();
        public native int alignment();
        public native Routine cleanupRoutine();
        public native boolean isWeak();
        public native boolean isWeakref();
        public native boolean isGnuAlias();
        public native boolean hasGnuUsedAttribute();
        public native boolean hasGnuAbiTagAttribute();
        public native boolean isNotCommon();
        public native boolean isCommon();
        public native boolean hasInternalLinkageAttribute();
        public native boolean asmNameIsValid();
        public native boolean used();
        public native boolean addressTaken();
        public native boolean isParameter();
        public native boolean isStructBinding();
        public native boolean isStructBindingContainer();
        public native boolean referencedNonLocally();
        public native boolean modifiedWithinTryBlock();
        public native boolean isTemplateVariable();
        public native boolean isPrototypeInstantiation();
        public native boolean isNonreal();
        public native boolean isSpecialized();
        public native boolean specializedWithOldSyntax();
        public native boolean explicitInstantiation();
        public native boolean classExplicitlyInstantiated();
        public native boolean explicitDoNotInstantiate();
        public native boolean paramValueHasBeenChanged();
        public native boolean paramUsedMoreThanOnce();
        public native boolean isHandlerParam();
        public native boolean isThisParameter();
        public native boolean isAnonymousParentObject();
        public native boolean isMemberConstant();
        public native boolean isConstexpr();
        public native boolean declaredConstinit();
        public native boolean isInline();
        public native boolean onInlineVariableList();
        public native boolean suppressInlineDefinition();
        public native boolean inlineInstanceRequired();
        public native boolean supersededExternal();
        public native boolean hasVariablyModifiedType();
        public native boolean isVla();
        public native boolean isCompoundLiteral();
        public native boolean hasExplicitInitializer();
        public native boolean hasParenthesizedInitializer();
        public native boolean hasDirectBracedInitializer();
        public native boolean hasFlexibleArrayInitializer();
        public native boolean declaredWithAutoTypeSpecifier();
        public native boolean declaredWithDecltypeAuto();
        public native boolean declaredWithClassTemplatePlaceholder();
        public native boolean embeddedSourceSequenceEntries();
        public native boolean declaredUsingTypeWithoutLinkage();
        public native boolean isParameterPack();
        public native boolean isPackElement();
        public native boolean isInitonly();
        public native boolean isEnhancedForIterator();
        public native boolean initializerInClass();
        public native boolean constantValued();
        public native boolean isImmutable();
        public native boolean isThreadLocal();
        public native boolean extendsLifetime();
        public native boolean isTemplateParamObject();
        public native boolean compilerGenerated();
        public native boolean isInClassSpecialization();
        /**
         * The initializer arrives through three accessors below: constant, dynamic and bound
         * expression.
         */
        public native InitKind initKind();
        public native SourceRange initializerRange();
        public native IlEntityListEntry entitiesDefinedInInitializer();
        public native PropertyOrEventDescr propertyOrEventDescr();
        public native VariableTemplateInfo templateInfo();
        public native String section();
        public native Variable aliasedVariable();
        public native Type declaredType();
        public native Constant initializer_constant();
        public native DynamicInit initializer_dynamic();
        public native ExprNode initializer_boundExpr();
      }
    public static class IlEntityListEntry extends CObject {
        public IlEntityListEntry(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitIlEntityListEntry(this);
        }
        public native IlEntityListEntry next();
        /**
         * The declared type is only CObject. The runtime subclass comes from the native side, so
         * dispatch with accept rather than casting blindly.
         */
        public native CObject entity();
      }
    public static class VariableTemplateInfo extends CObject {
        public VariableTemplateInfo(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitVariableTemplateInfo(this);
        }
        public native TemplateArg templateArgList();
        public native TemplateArg partialSpecTemplateArgList();
        public native Template assocTemplate();
      }
    public static class TemplateArg extends CObject {
        public TemplateArg(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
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
    public static class ArgOperand extends CObject {
        public ArgOperand(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitArgOperand(this);
        }
      }
    public static class TemplateArgType extends TemplateArg {
        public TemplateArgType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitTemplateArgType(this);
        }
        public native Type type();
      }
    public static class TemplateArgConstant extends TemplateArg {
        public TemplateArgConstant(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitTemplateArgConstant(this);
        }
        public native Constant constant();
      }
    public static class TemplateArgIntegerValue extends TemplateArg {
        public TemplateArgIntegerValue(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitTemplateArgIntegerValue(this);
        }
        public native long integerValue();
      }
    public static class TemplateArgTempl extends TemplateArg {
        public TemplateArgTempl(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitTemplateArgTempl(this);
        }
        /**
         * This ptr() is a native accessor that returns a Template wrapper. It is not the wrapped
         * address held in CObject's private ptr field.
         */
        public native Template ptr();
        public native Template substitutedParamTemplate();
      }
    /**
     * A Variable that also links to its parameter type. It inherits every Variable accessor and
     * overrides accept so that visitors can tell it apart.
     */
    public static class VariableAssocParamType extends Variable {
        public VariableAssocParamType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitVariableAssocParamType(this);
        }
        public native ParamType assocParamType();
      }
    public static class ParamType extends CObject {
        public ParamType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitParamType(this);
        }
        public native ParamType next();
        public native Type type();
        public native Type declaredType();
        public native String name();
        public native boolean hasNameConflict();
        public native boolean passedViaCopyConstructor();
        public native boolean hasDefaultArg();
        public native boolean defaultArgAppearedInClassDefinition();
        public native boolean hasUnevaluatedTemplateDefault();
        public native boolean defaultBeingInstantiated();
        public native boolean typeInvolvesDeducedTemplateParam();
        public native boolean typeInvolvesTemplateParam();
        public native boolean isParameterPack();
        public native boolean isPackElement();
        public native boolean isAutoParam();
        /**
         * Returned as a raw int, with no decoding on the Java side.
         */
        public native int qualifiers();
        public native boolean isTransparent();
        public native boolean nonnull();
        public native boolean duplicateName();
        public native boolean isCliParamArray();
        public native boolean moveCtorOrAssignParameter();
        public native boolean copyOrMoveCtorParameter();
        public native boolean isRequiresExprParam();
        public native boolean isExplicitThis();
        /**
         * Returned as a long; no base (zero or one) is established here.
         */
        public native long paramNum();
        public native ExprNode defaultArgExpr();
        public native ParamType origParamTypeForUnevaluatedDefaultArgExpr();
        public native IlEntityListEntry entitiesDefinedInDefaultArg();
        public native Attribute attributes();
        public native MsAttribute msAttributes();
        public native DeclPositionSupplement declPosInfo();
        public native PackExpansionDescr packExpansionDescr();
      }
    public static class MsAttribute extends CObject {
        public MsAttribute(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttribute(this);
        }
        public native MsAttribute next();
        /**
         * A Microsoft-style attribute belongs to two chains: next() and nextInBlock().
         */
        public native MsAttribute nextInBlock();
        public native boolean isAttributeAttribute();
        public native SourcePosition position();
        public native SourceSequenceEntry sourceSequenceEntry();
        public native MsAttributeKind kind();
        /**
         * The target is a raw long, and entity() returns only a CObject, so callers dispatch on
         * the runtime subclass.
         */
        public native long target();
        public native CObject entity();
      }
    public static class SourceSequenceEntry extends CObject {
        public SourceSequenceEntry(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitSourceSequenceEntry(this);
        }
        public native SourceSequenceEntry next();
        /**
         * Source sequence entries link both ways, so the chain can be walked forward or backward
         * from any entry.
         */
        public native SourceSequenceEntry prev();
        public native CObject entity();
      }
    /**
     * Subclasses of MsAttribute and MsAttributeArg override accept to reach their own visit
     * method. A visitor handling only the base kind misses the subclass fields.
     */
    public static class MsAttributeInfo extends MsAttribute {
        public MsAttributeInfo(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeInfo(this);
        }
        public native MsAttributeKindDescr kindDescr();
        public native String name();
        public native String string();
        public native MsAttributeArg argList();
      }
    public static class MsAttributeKindDescr extends CObject {
        public MsAttributeKindDescr(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeKindDescr(this);
        }
      }
    public static class MsAttributeArg extends CObject {
        public MsAttributeArg(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArg(this);
        }
        public native MsAttributeArg next();
        public native String paramName();
        /**
         * The kind() enum is read alongside the concrete wrapper subclass below. Each subclass
         * exposes exactly one typed value accessor.
         */
        public native MsAttributeArgKind kind();
      }
    public static class MsAttributeArgIntegerValue extends MsAttributeArg {
        public MsAttributeArgIntegerValue(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgIntegerValue(this);
        }
        public native long integerValue();
      }
    public static class MsAttributeArgBoolValue extends MsAttributeArg {
        public MsAttributeArgBoolValue(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgBoolValue(this);
        }
        public native boolean boolValue();
      }
    public static class MsAttributeArgOtherString extends MsAttributeArg {
        public MsAttributeArgOtherString(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgOtherString(this);
        }
        public native String otherString();
      }
    public static class MsAttributeArgStringConstant extends MsAttributeArg {
        public MsAttributeArgStringConstant(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgStringConstant(this);
        }
        public native Constant stringConstant();
      }
    public static class MsAttributeArgUuidString extends MsAttributeArg {
        public MsAttributeArgUuidString(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgUuidString(this);
        }
        public native String uuidString();
      }
  }

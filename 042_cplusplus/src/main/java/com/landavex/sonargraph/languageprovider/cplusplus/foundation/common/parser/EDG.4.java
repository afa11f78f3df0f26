package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * EDG Front end Java interface.
 * <p>
 * This class defines the Java 'interface' for the front-end which reads information from the native code. It defines the
 * {@link TypeKindTag} as well as the EDG object model as seen by Java.
 * <p>
 * Objects of this model are allocated in native memory and accessed via Java/JNI. Accessor methods for field members are declared as Java
 * <code>native</code> methods.
 */
@SuppressWarnings("all")
public class EDG {
// SUPPRESS CHECKSTYLE AbbreviationAsWordInName
// SUPPRESS CHECKSTYLE ParameterName
    public static class IlEntityListEntry extends CObject
    {
        /**
         * Thin wrapper over a native list entry; all data is read through the native accessors
         * below. Entries are chained through next(), and entity() holds the element.
         */
        public IlEntityListEntry(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitIlEntityListEntry(this);
        }

        public native IlEntityListEntry next();

        /**
         * Declared as the base type CObject because list elements may be of any wrapper class. Use
         * accept with a visitor, or an instanceof check, to reach the concrete type.
         */
        public native CObject entity();
    } //public static class IlEntityListEntry extends CObject - END

    public static class ClassListEntry extends CObject
    {
        /**
         * Native list entry whose elements are class types, chained through next().
         */
        public ClassListEntry(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitClassListEntry(this);
        }

        public native ClassListEntry next();

        public native Type classType();
    } //public static class ClassListEntry extends CObject - END

    public static class TemplateArg extends CObject
    {
        /**
         * One template argument. The arguments of a list are chained through next(), so
         * Routine.templateArgList() yields only the first one.
         */
        public TemplateArg(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArg(this);
        }

        public native TemplateArg next();

        /**
         * The argument kind is a TemplArgKindTag. Read it before deciding how to interpret
         * argOperand().
         */
        public native TemplArgKindTag kind();

        public native PackExpansionDescr packExpansionDescr();

        public native boolean isArrayBoundOfUnknownType();

        public native boolean explicitlySpecified();

        public native boolean templateTemplateParamChecked();

        public native boolean isPackElement();

        public native boolean isPack();

        public native ArgOperand argOperand();
    } //public static class TemplateArg extends CObject - END

    public static class GnuRoutineSupplement extends CObject
    {
        public GnuRoutineSupplement(final long ptr)
        {
            super(ptr);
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
    } //public static class GnuRoutineSupplement extends CObject - END

    public static class RoutineFixup extends CObject
    {
        public RoutineFixup(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineFixup(this);
        }
    } //public static class RoutineFixup extends CObject - END

    /**
     * A using declaration or using directive. isUsingDirective() tells the two apart.
     */
    public static class UsingDecl extends CObject
    {
        public UsingDecl(final long ptr)
        {
            super(ptr);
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

        /**
         * A second chain, separate from next(). Walking next() does not follow the overload set,
         * and walking nextInOverloadSet() does not follow next().
         */
        public native UsingDecl nextInOverloadSet();

        public native CObject entity();
    } //public static class UsingDecl extends CObject - END

    /**
     * Wrapper for a native routine. It is one of the few wrappers that override sourceCorresp().
     * Type is the routine's type as returned natively; declaredType() is exposed as a separate
     * accessor.
     */
    public static class Routine extends CObject
    {
        public Routine(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutine(this);
        }

        /**
         * Replaces the null default of CObject with a native lookup, so routines can report source
         * correspondence.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Routine next();

        public native Type type();

        public native int assocScope();

        public native byte storageClass();

        public native byte declaredStorageClass();

        public native SpecialFunctionKindTag specialKind();

        public native boolean addressTaken();

        public native boolean isVirtual();

        public native boolean overridesBaseMember();

        public native boolean pureVirtual();

        public native boolean isFinal();

        public native boolean override();

        public native boolean isAbstract();

        public native boolean sealed();

        public native boolean newMember();

        public native boolean interfaceSlot();

        public native boolean definitionCannotBeGenerated();

        public native boolean covariantReturnVirtualOverride();

        public native boolean isInline();

        public native boolean isDeclaredConstexpr();

        public native boolean isConstexpr();

        public native boolean compilerGenerated();

        public native boolean defined();

        public native boolean called();

        public native boolean isExplicitConstructor();

        public native boolean isExplicitConversionFunction();

        public native boolean isTrivialDefaultConstructor();

        public native boolean isTrivialCopyFunction();

        public native boolean isTrivialDestructor();

        public native boolean isInitializerListCtor();

        public native boolean isDelegatingCtor();

        public native boolean isInheritingCtor();

        public native boolean assignmentToThisDone();

        public native boolean isTemplateFunction();

        public native boolean isSpecialized();

        public native boolean specializedWithOldSyntax();

        public native boolean isPrototypeInstantiation();

        public native boolean neverThrows();

        public native boolean isInClassSpecialization();

        public native boolean explicitInstantiation();

        public native boolean classExplicitlyInstantiated();

        public native boolean explicitDoNotInstantiate();

        public native boolean neverInline();

        public native boolean isNaked();

        public native boolean declaredOnlyAsFriend();

        public native boolean explicitExternInline();

        public native boolean directLinkageSpecifierOnNondefDecl();

        public native boolean isReverseConversionFunction();

        public native boolean isGenericDefinition();

        public native boolean isGenericInstance();

        public native boolean isInitializationRoutine();

        public native boolean isFinalizationRoutine();

        public native boolean isPure();

        public native boolean isWeak();

        public native boolean isWeakref();

        public native boolean isGnuAlias();

        public native boolean isIfunc();

        public native boolean hasGnuUnusedAttribute();

        public native boolean hasGnuUsedAttribute();

        public native boolean allocatesMemory();

        public native boolean noInstrumentFunction();

        public native boolean noCheckMemoryUsage();

        public native boolean alwaysInline();

        public native boolean gnuC89Inline();

        public native boolean implicitAlias();

        public native boolean containsTryBlock();

        public native boolean containsLocalClassType();

        public native boolean supersededExternal();

        public native boolean definedInFriendDecl();

        public native boolean definedOutsideOfParent();

        public native boolean explTemplateArgListUsed();

        public native boolean definitionForInliningOnly();

        public native boolean suppressInlineBody();

        public native boolean onInlineFunctionList();

        public native boolean needOutOfLineCopy();

        public native int fpContract();

        public native int fenvAccess();

        public native int cxLimitedRange();

        public native boolean containsStatementExpression();

        public native boolean isLambdaBody();

        public native boolean declaredUsingTypeWithoutLinkage();

        public native boolean isDefaulted();

        public native boolean isDeleted();

        public native boolean containsLocalStaticVariable();

        public native boolean embeddedSourceSequenceEntries();

        public native boolean consideredDeciderFunctionAtSomePoint();

        public native boolean isRawLiteralOperator();

        public native boolean isTlsInitRoutine();

        public native boolean hasDeducibleReturnType();

        public native boolean hasDeducedReturnType();

        public native boolean containsGenericLambda();

        public native long declModifiers();

        public native int virtualFunctionNumber();

        /**
         * Returns only the head entry. The remaining overridden functions are reached through
         * IlEntityListEntry.next().
         */
        public native IlEntityListEntry overriddenFunctions();

        /**
         * Returns only the head entry. The remaining befriending classes are reached through
         * ClassListEntry.next().
         */
        public native ClassListEntry befriendingClasses();

        /**
         * Head of the argument chain; follow TemplateArg.next() for the rest.
         */
        public native TemplateArg templateArgList();

        public native Template assocTemplate();

        public native GnuRoutineSupplement gnuExtraInfo();

        public native Type declaredType();

        public native RoutineFixup routineFixup();

        public native UsingDecl generatingUsingDecl();
    } //public static class Routine extends CObject - END

    /**
     * Base wrapper for every type. Subclasses such as TypeInteger override accept so that visitors
     * receive the specific kind. kind() reports the TypeKindTag.
     */
    public static class Type extends CObject
    {
        public Type(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitType(this);
        }

        /**
         * Overrides the null default of CObject so that types report source correspondence.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        /**
         * Allocated types are linked together using their <code>next</code> member.
         */
        public native Type next();

        /**
         * Head of a chain of BasedTypeListMember entries, followed through their next().
         */
        public native BasedTypeListMember basedTypes();

        public native long size();

        public native int alignment();

        public native TypeKindTag kind();

        public native boolean incomplete();

        public native boolean usedInExceptionOrRtti();

        public native boolean declaredInFunctionPrototype();

        public native boolean isInstantiationDependent();

        public native boolean isInstantiationDependentCached();

        public native boolean typedefDefinitionHasBeenPutOut();

        public native boolean alignmentSetExplicitly();

        public native boolean variablesAreImplicitlyReferenced();

        public native boolean mayAlias();

        public native boolean hasMicrosoftW64Specifier();

        public native boolean isMicrosoftIntrinsic();

        public native boolean autonomousPrimaryTagDecl();

        public native boolean isBuiltinVaList();

        public native boolean isBuiltinVaListFromCstdarg();

        public native boolean vaListGuardMacroWasDefined();
    }

    public static class BasedTypeListMember extends CObject
    {
        public BasedTypeListMember(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitBasedTypeListMember(this);
        }

        public native BasedTypeListMember next();

        public native Type basedType();

        public native BasedTypeKindTag kind();

        public native boolean frontEndOnly();
    } //public static class BasedTypeListMember extends CObject - END

    /**
     * Subclass of Type, so it inherits all Type accessors, including kind(). Besides integer data,
     * it also exposes the enum-related accessors enumType(), isScopedEnum() and enumInfo_*.
     */
    public static class TypeInteger extends Type
    {
        public TypeInteger(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            // Overrides Type.accept so visitors reach visitTypeInteger instead of visitType.
            visitor.visitTypeInteger(this);
        }

        public native IntegerKindTag intKind();

        public native boolean explicitlySigned();

        public native boolean microsoftSizedIntType();

        public native boolean hasExplicitEnumBase();

        public native boolean enumType();

        public native boolean isScopedEnum();

        public native boolean packed();

        public native boolean wcharTType();

        public native boolean char16TType();

        public native boolean char32TType();

        public native boolean boolType();

        public native boolean originallyUnnamed();

        public native boolean isTemplateEnum();

        public native boolean isPrototypeInstantiation();

        public native boolean isNonreal();

        public native boolean isSpecialized();

        public native Constant enumInfo_constantList();

        public native Scope enumInfo_assocScope();

        public native Type enumInfo_affiliatedType();

        /**
         * Additional integer-type data lives in a separate native object, wrapped by
         * IntegerTypeSupplement.
         */
        public native IntegerTypeSupplement extraInfo();
    } //public static class TypeInteger extends Type - END

    public static class IntegerTypeSupplement extends CObject
    {
        public IntegerTypeSupplement(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitIntegerTypeSupplement(this);
        }

        public native boolean enumeratorListSeen();

        public native boolean underlyingTypeShouldUseUnsigned();

        public native int declaredAssemblyVisibility();

        public native int assemblyVisibility();

        public native long assemblyScopeIndex();

        public native long metadataTypeDefToken();

        public native String uuidString();

        public native Type boxedType();

        public native Type baseType();

        public native SourcePosition baseTypePosition();

        public native Template assocTemplate();
    } //public static class IntegerTypeSupplement extends CObject - END

    /**
     * Wrapper for a native template. canonicalTemplate, definitionTemplate and prototypeTemplate
     * each return their own Template wrapper. Compare them with equals, not ==, since wrappers are
     * distinguished by pointer.
     */
    public static class Template extends CObject
    {
        public Template(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplate(this);
        }

        /**
         * Overrides the null default of CObject so that templates report source correspondence.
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

        /**
         * The three prototypeInstantiation_* accessors are separate native reads, one per wrapper
         * type.
         */
        public native Routine prototypeInstantiation_routine();

        public native Type prototypeInstantiation_type();

        public native Variable prototypeInstantiation_variable();

        public native Template canonicalTemplate();

        public native Template definitionTemplate();

        public native Template prototypeTemplate();

        public native long cacheChecksum();
    } //public static class Template extends CObject - END

    /**
     * A pair of positions, with start() and end() read separately.
     */
    public static class SourceRange extends CObject
    {
        public SourceRange(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitSourceRange(this);
        }

        public native SourcePosition start();

        public native SourcePosition end();
    } //public static class SourceRange extends CObject - END

    public static class TemplateSymbolSupplement extends CObject
    {
        public TemplateSymbolSupplement(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateSymbolSupplement(this);
        }
    }

    public static class TemplateParamCoordinate extends CObject
    {
        public TemplateParamCoordinate(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateParamCoordinate(this);
        }

        public native long position();

        public native int depth();
    } //public static class TemplateParamCoordinate extends CObject - END

    public static class TemplateDecl extends CObject
    {
        public TemplateDecl(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateDecl(this);
        }

        /**
         * Template declarations link to an enclosing declaration through parent(), not through
         * next().
         */
        public native TemplateDecl parent();

        /**
         * Head of the parameter chain. Follow TemplateParameter.next() for the remaining
         * parameters.
         */
        public native TemplateParameter paramList();

        public native GenericConstraintClause genericConstraintClauses();

        public native Scope scope();

        public native SourcePosition templatePos();
    }

    /**
     * Base wrapper for template parameters. The three subclasses below override accept, so
     * visitors receive the specific parameter form.
     */
    public static class TemplateParameter extends CObject
    {
        public TemplateParameter(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateParameter(this);
        }

        /**
         * Overrides the null default of CObject so that template parameters report source
         * correspondence.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native TemplateParameter next();

        public native TemplateParameterKindTag kind();

        public native boolean isPack();
    } //public static class TemplateParameter extends CObject - END

    public static class TemplateParameterType extends TemplateParameter
    {
        public TemplateParameterType(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateParameterType(this);
        }

        /**
         * Named ptr, like the wrapped field in CObject, but it is a separate native accessor
         * returning a Type. The private pointer of CObject is not visible here.
         */
        public native Type ptr();

        public native Type defaultArgType();
    } //public static class TemplateParameterType extends TemplateParameter - END

    public static class TemplateParameterNontype extends TemplateParameter
    {
        public TemplateParameterNontype(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateParameterNontype(this);
        }

        public native Constant constant();

        public native Constant defaultArgConstant();
    } //public static class TemplateParameterNontype extends TemplateParameter - END

    public static class TemplateParameterTempl extends TemplateParameter
    {
        public TemplateParameterTempl(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateParameterTempl(this);
        }

        public native Template classTemplate();

        public native Template defaultArgTemplate();
    } //public static class TemplateParameterTempl extends TemplateParameter - END

    /**
     * Clauses are chained through next(). Each clause holds its own chain of GenericConstraint
     * entries, whose head is returned by constraints().
     */
    public static class GenericConstraintClause extends CObject
    {
        public GenericConstraintClause(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitGenericConstraintClause(this);
        }

        public native GenericConstraintClause next();

        public native Type type();

        public native SourcePosition typePosition();

        public native GenericConstraint constraints();

        public native SourcePosition wherePosition();

        public native SourcePosition colonPosition();
    } //public static class GenericConstraintClause extends CObject - END

    public static class GenericConstraint extends CObject
    {
        public GenericConstraint(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitGenericConstraint(this);
        }

        public native GenericConstraintKindTag kind();

        public native boolean implicitConstraint();

        public native GenericConstraint next();

        public native Type type();

        public native TokenCache typeCache();

        public native SourcePosition position();
    }

    public static class TokenCache extends CObject
    {
        public TokenCache(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTokenCache(this);
        }
    }

    /**
     * Wrapper for a native variable. It is one of the wrappers that override sourceCorresp().
     */
    public static class Variable extends CObject
    {
        public Variable(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitVariable(this);
        }

        /**
         * Overrides the null default of CObject so that variables report source correspondence.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Variable next();

        public native Type type();

        public native ParamType assocParamType();

        public native byte storageClass();

        public native byte declaredStorageClass();

        public native long declModifiers();

        /**
         * asmNameOrReg_name and asmNameOrReg_reg are separate accessors with different return
         * types.
         */
        public native String asmNameOrReg_name();

        public native byte asmNameOrReg_reg();

        public native int alignment();

        public native Routine cleanupRoutine();

        public native boolean isWeak();

        public native boolean isWeakref();

        public native boolean isGnuAlias();

        public native boolean hasGnuUnusedAttribute();

        public native boolean hasGnuUsedAttribute();

        public native boolean isNotCommon();

        public native boolean isCommon();

        public native boolean asmNameIsValid();

        public native boolean addressTaken();

        public native boolean isParameter();

        public native boolean referencedNonLocally();

        public native boolean modifiedWithinTryBlock();

        public native boolean isTemplateStaticDataMember();

        public native boolean isPrototypeInstantiation();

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

        public native boolean supersededExternal();

        public native boolean hasVariablyModifiedType();

        public native boolean isVla();

        public native boolean isCompoundLiteral();

        public native boolean hasParenthesizedInitializer();

        public native boolean hasDirectBracedInitializer();

        public native boolean hasFlexibleArrayInitializer();

        public native boolean declaredWithAutoTypeSpecifier();

        public native boolean declaredWithDecltypeAuto();

        public native boolean embeddedSourceSequenceEntries();

        public native boolean declaredUsingTypeWithoutLinkage();

        public native boolean isParameterPack();

        public native boolean isPackElement();

        public native boolean isInitonly();

        public native boolean isEnhancedForIterator();

        public native boolean initializerInClass();

        public native boolean constantValued();

        public native boolean isThreadLocal();

        public native InitKindTag initKind();

        public native Initializer initializer();

        public native SourceRange initializerRange();

        /**
         * Returns only the head entry; the rest are reached through IlEntityListEntry.next().
         */
        public native IlEntityListEntry entitiesDefinedInInitializer();

        public native PropertyOrEventDescr propertyOrEventDescr();

        public native Template assocTemplate();

        public native String section();

        public native Variable aliasedVariable();

        public native Type declaredType();
    }

    /**
     * Parameters of a routine type are chained through next(). paramNum() gives the native
     * parameter number.
     */
    public static class ParamType extends CObject
    {
        public ParamType(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitParamType(this);
        }

        public native ParamType next();

        public native Type type();

        public native Type declaredType();

        public native String name();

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

        public native int qualifiers();

        public native boolean isTransparent();

        public native boolean nonnull();

        public native boolean duplicateName();

        public native boolean isCliParamArray();

        public native boolean moveCtorOrAssignParameter();

        public native long paramNum();

        public native ExprNode defaultArgExpr();

        public native ParamType origParamTypeForUnevaluatedDefaultArgExpr();

        /**
         * Returns only the head entry; the rest are reached through IlEntityListEntry.next().
         */
        public native IlEntityListEntry entitiesDefinedInDefaultArg();

        public native Attribute attributes();

        public native MsAttribute msAttributes();

        public native DeclPositionSupplement declPosInfo();

        public native PackExpansionDescr packExpansionDescr();
    } //public static class ParamType extends CObject - END

    /**
     * Expression nodes are chained through next(). kind() is an ExprNodeKindTag that tells how the
     * node should be read.
     */
    public static class ExprNode extends CObject
    {
        public ExprNode(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitExprNode(this);
        }

        public native Type type();

        public native Type origLvalueType();

        public native ExprNode next();

        public native ExprNodeKindTag kind();

        public native boolean isLvalue();

        public native boolean isXvalue();

        public native boolean resultIsNotUsed();

        public native boolean isInitializationGuard();

        public native boolean generatedDefaultArg();

        public native boolean markedAsGnuExtension();

        public native boolean isStaticCast();

        public native boolean isFunctionalNotationCast();

        public native boolean isBraceNotationCast();

        public native boolean isObjectlessNonstaticDataMemRef();

        public native boolean isPackExpansion();

        public native boolean isSafeCast();

        public native boolean elementOfCliParamArrayArg();

        public native boolean isParenthesized();

        public native SourceRange exprRange();

        public native SourcePosition operatorPosition();

        public native NameReference nameReference();

        public native ExprRescanInfoEntry rescanInfo();
    }

    /**
     * Name references are chained through next(). The qualifier is a separate wrapper returned by
     * qualifier().
     */
    public static class NameReference extends CObject
    {
        public NameReference(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitNameReference(this);
        }

        public native NameReference next();

        public native NameQualifier qualifier();

        public native Type destructorType();

        public native long numTemplateArguments();

        public native boolean isGlobalQualifiedName();

        public native boolean isTemplateId();

        public native boolean isSuperQualified();

        public native boolean usedInPrimaryDeclarator();

        public native boolean fromPrototypeInstantiation();
    }

// SUPPRESS CHECKSTYLE ParameterName
// SUPPRESS CHECKSTYLE AbbreviationAsWordInName
// SUPPRESS CHECKSTYLE ConstantName
// SUPPRESS CHECKSTYLE FinalClass

    private static EDGVisitor visitor;

    // Type kinds of the EDG front end exposed to Java.
    public static enum TypeKindTag {
        /**
         * Declaration order is the numbering used by fromInt, with TK_ERROR as 0 and TK_UNKNOWN as
         * 16. Reordering, inserting or removing constants shifts every later value. Do that only
         * together with whatever produces the integers passed to fromInt.
         */
        TK_ERROR,
        TK_VOID,
        TK_INTEGER,
        TK_FLOAT,
        TK_IMAGINARY,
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

        public static TypeKindTag fromInt(final int i)
        {
            // Maps by ordinal, so the integer must be the constant's position in the declaration
            // below. For example, fromInt(2) gives TK_INTEGER. Any value outside 0..16 throws
            // ArrayIndexOutOfBoundsException instead of falling back to TK_ERROR or TK_UNKNOWN.
            // values() returns a fresh array copy on every call.
            return values()[i];
        }
    }

    /**
     * Base class for all C objects. Used to tunnel a native pointer from C up to Java. Don't try to dereference it.
     */
    public abstract static class CObject
    {
        // Wraps the given native pointer.
        public CObject(final long ptr)
        {
            // The pointer is final, so a wrapper always denotes the same native object. This keeps
            // equals and hashCode stable for the wrapper's lifetime, which makes wrappers usable
            // as hash keys. The Java side never dereferences the value.
            this.ptr = ptr;
        }

        private final long ptr;

        /**
         * Field rendering is delegated entirely to EDGObjectDumper. This class adds nothing to the
         * result.
         */
        public Object[] renderFields()
        {
            return EDGObjectDumper.collectProperties(this);
        }

        /**
         * Double dispatch: each concrete wrapper calls the visitor method named after its own
         * class. Subclasses of Type and TemplateParameter override accept again, so the most
         * specific visit method is chosen. A new subclass that does not override accept is visited
         * as its parent class.
         */
        public abstract void accept(EDGVisitor visitor);

        /**
         * Default for wrappers that have no source correspondence. Only Routine, Type, Template,
         * TemplateParameter and Variable override this with a native accessor. Every other wrapper
         * returns null here, and callers must handle that.
         */
        public SourceCorrespondence sourceCorresp()
        {
            return null;
        }

        @Override
        public String toString()
        {
            // The string form comes from EDGObjectDumper, not from the pointer value. Two equal
            // wrappers are described by the same call.
            return EDGObjectDumper.describe(this);
        }

        @Override
        public boolean equals(final Object other)
        {
            // Null and non-CObject arguments fail this instanceof test, so equals returns false
            // for them instead of throwing.
            if (!(other instanceof CObject))
            {
                return false;
            }

            // Equality is by native address, not by Java instance or subclass. Two wrapper objects
            // created separately for the same pointer are equal. A Type and a Routine wrapping the
            // same pointer would also compare equal, because only ptr is compared.
            if (((CObject) other).ptr == this.ptr)
            {
                return true;
            }
            else
            {
                return false;
            }
        }

        @Override
        public int hashCode()
        {
            // Keeps only the low 32 bits of the pointer. For example, ptr 0x1_0000_0010 and ptr
            // 0x10 both hash to 0x10. Distinct native objects can therefore share a bucket, but
            // equals still tells them apart. Equal pointers always give equal hashes, so the
            // equals/hashCode contract holds.
            return (int) ptr;
        }

    } //public abstract static class CObject - END

}

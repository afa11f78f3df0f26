package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Holder for the JNI-backed wrappers around native IL nodes, each nested as a static class, plus
 * the enum they share. Every `native` accessor is implemented outside the JVM, so calling one
 * before the library is loaded throws `UnsatisfiedLinkError`.
 */
public class EDG
{
    private static EDGVisitor visitor;

    /**
     * Constant order is part of the contract with native code, because fromInt indexes by ordinal.
     * Inserting, removing or reordering constants silently changes what every native int maps to.
     */
    public enum StorageClass
    {
        SC_UNSPECIFIED,
        SC_EXTERN,
        SC_STATIC,
        SC_AUTO,
        SC_TYPEDEF,
        SC_REGISTER,
        SC_ASM,
        SC_LAST;

        /**
         * Maps a native int to the constant at that ordinal. For example, 2 gives SC_STATIC and 7
         * gives SC_LAST. A negative value or one of 8 or more throws
         * `ArrayIndexOutOfBoundsException` rather than returning a default.
         */
        public static StorageClass fromInt(final int i)
        {
            // `values()` returns a fresh copy of the array on each call, so every conversion
            // allocates.
            return values()[i];
        }
    }

    /**
     * Base of the Java wrappers around native IL nodes; two wrappers are equal when they wrap the same native pointer.
     */
    public abstract static class CObject
    {
        /**
         * The raw native address of the wrapped node. It is the wrapper's only state and the sole
         * basis for equals and hashCode, so two wrappers built from the same address are
         * interchangeable. Nothing in this class releases the native node.
         */
        private final long ptr;

        /**
         * Stores the address as given, with no check. Every subclass constructor just forwards
         * here, so creating a wrapper never touches native memory.
         */
        public CObject(final long ptr)
        {
            this.ptr = ptr;
        }

        /**
         * Field rendering is delegated to `CObjectRenderer` so that this class stays free of
         * display logic.
         */
        public Object[] renderFields()
        {
            return CObjectRenderer.renderFields(this);
        }

        /**
         * Double dispatch: each concrete wrapper calls the visitor method for its own most
         * specific type. A subclass that doesn't override this stays abstract, or inherits its
         * parent's visit method.
         */
        public abstract void accept(final EDGVisitor visitor);

        /**
         * Defaults to null for node kinds that have no source correspondence. Routine, Type,
         * Template and TemplateParameter override this with a native accessor, so callers must
         * handle null for every other kind.
         */
        public SourceCorrespondence sourceCorresp()
        {
            return null;
        }

        @Override
        public String toString()
        {
            return CObjectRenderer.renderObject(this);
        }

        /**
         * Equality compares only the native address, not the Java class. A Type and a TypeInteger
         * wrapping the same address are therefore equal. A null argument fails the `instanceof`
         * test and yields false.
         */
        @Override
        public boolean equals(final Object other)
        {
            if (!(other instanceof CObject))
            {
                return false;
            }
            // Compares addresses with `==` on primitive longs, not on boxed values.
            if (((CObject) other).ptr == ptr)
            {
                return true;
            }
            return false;
        }

        /**
         * Consistent with equals, since equal addresses give equal hashes.
         */
        @Override
        public int hashCode()
        {
            // The cast keeps only the low 32 bits of the address. For example, 0x1_0000_0010 and
            // 0x10 both hash to 16. Such collisions cost only hash-table performance; equals still
            // tells the two apart.
            return (int) ptr;
        }
    }

    /**
     * One link of a native entity list. The link's own wrapper type differs from the wrapper type
     * of the entity it carries.
     */
    public static class IlEntityListEntry extends CObject
    {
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
         * Typed as the base `CObject` because the entry can carry any kind of entity; callers must
         * check the runtime type before casting.
         */
        public native CObject entity();
    }

    public static class TemplateArg extends CObject
    {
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

    /**
     * One link of a native list of class types, walked through next().
     */
    public static class ClassListEntry extends CObject
    {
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
    }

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
    }

    /**
     * Has no accessors of its own. It can only be visited, compared by address, or rendered.
     */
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
    }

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

        public native boolean isPackExpansion();

        public native boolean isRepresentative();

        public native boolean isUsingEnum();

        public native boolean isEnumerator();

        public native AccessSpecifier access();

        public native long declSequenceNumber();

        public native SourceSequenceEntry sourceSequenceEntry();

        public native UsingDecl nextInSet();

        public native Type qualifier_classType();

        public native Namespace qualifier_namespacePtr();

        /**
         * Typed as the base `CObject`, like `IlEntityListEntry.entity()`, so the runtime class
         * decides what the target is.
         */
        public native CObject entity();
    }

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
         * Replaces the null default with a native lookup for routines.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Routine next();

        public native Type type();

        public native int functionDefNumber();

        public native int memoryRegion();

        public native long hashValue();

        public native StorageClass storageClass();

        public native StorageClass declaredStorageClass();

        public native SpecialFunctionKind specialKind();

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

        public native boolean isConsteval();

        public native boolean isConstexprIntrinsic();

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

        public native boolean inheritsVirtually();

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

        public native boolean hasNodiscardAttribute();

        public native boolean neverInline();

        public native boolean isPure();

        public native boolean isNaked();

        public native boolean declaredOnlyAsFriend();

        public native boolean explicitExternInline();

        public native boolean directLinkageSpecifierOnNondefDecl();

        public native boolean isReverseConversionFunction();

        public native boolean isGenericDefinition();

        public native boolean isGenericInstance();

        public native boolean isInitializationRoutine();

        public native boolean isFinalizationRoutine();

        public native boolean isWeak();

        public native boolean isWeakref();

        public native boolean isGnuAlias();

        public native boolean isIfunc();

        public native boolean hasGnuUsedAttribute();

        public native boolean hasGnuAbiTagAttribute();

        public native boolean inGnuAbiTagNamespace();

        public native boolean implicitAbiTagsAdded();

        public native boolean allocatesMemory();

        public native boolean noInstrumentFunction();

        public native boolean noCheckMemoryUsage();

        public native boolean alwaysInline();

        public native boolean gnuC89Inline();

        public native boolean implicitAlias();

        public native boolean hasInternalLinkageAttribute();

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

        public native boolean isCoroutine();

        public native boolean isTopLevelInMemRegion();

        public native boolean friendDefinedInInstantiation();

        public native boolean isIneligible();

        public native boolean hasPassObjectSizeAttr();

        public native boolean fromInjectedTokens();

        public native long declModifiers();

        public native RequiresClause trailingRequiresClause();

        public native int number_virtualFunction();

        public native int number_constexprIntrinsic();

        public native IlEntityListEntry overriddenFunctions();

        public native ClassListEntry friendsOrOriginator_befriendingClasses();

        public native Routine friendsOrOriginator_inheritedRoutine();

        public native TemplateArg templateArgList();

        public native Template assocTemplate();

        public native GnuRoutineSupplement gnuExtraInfo();

        public native Type declaredType();

        public native RoutineFixup routineFixup();

        public native UsingDecl generatingUsingDecl();

        public native Scope getScope();
    }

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
         * Replaces the null default with a native lookup; subclasses such as TypeInteger inherit
         * it.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Type next();

        public native BasedTypeListMember basedTypes();

        public native long size();

        public native int alignment();

        public native TypeKind kind();

        public native boolean incomplete();

        public native boolean usedInExceptionOrRtti();

        public native boolean declaredInFunctionPrototype();

        public native boolean isInstantiationDependent();

        public native boolean isInstantiationDependentCached();

        public native boolean hasBeenDefined();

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

        public native boolean hasGnuAbiTagAttribute();

        public native boolean inGnuAbiTagNamespace();

        public native boolean definitionPending();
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

        public native BasedTypeKind kind();

        public native boolean frontEndOnly();
    }

    /**
     * Specialised wrapper for integer types. Its accept override means visitors receive
     * visitTypeInteger instead of visitType. Anything visitType does must therefore be repeated or
     * delegated there if it should also apply to integer types.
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
            visitor.visitTypeInteger(this);
        }

        public native IntegerKind intKind();

        public native boolean explicitlySigned();

        public native boolean microsoftSizedIntType();

        public native boolean hasExplicitEnumBase();

        public native boolean enumType();

        public native boolean isScopedEnum();

        public native boolean packed();

        public native boolean wcharTType();

        public native boolean char8TType();

        public native boolean char16TType();

        public native boolean char32TType();

        public native boolean boolType();

        public native boolean originallyUnnamed();

        public native boolean isTemplateEnum();

        public native boolean isPrototypeInstantiation();

        public native boolean isNonreal();

        public native boolean isSpecialized();

        public native boolean isMsInstantiatedNonrealEnum();

        public native Constant enumInfo_constantList();

        public native Scope enumInfo_assocScope();

        public native Type enumInfo_affiliatedType();

        public native IntegerTypeSupplement extraInfo();
    }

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

        public native boolean hasNodiscardAttribute();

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
    }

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
         * Replaces the null default with a native lookup for templates.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Template next();

        public native TemplateKind kind();

        public native boolean isExported();

        public native boolean ignoreExport();

        public native boolean isPack();

        public native boolean isFriendTemplate();

        public native long cacheChecksum();

        public native TemplateParamCoordinate coordinates();

        public native SourcePosition exportPosition();

        public native SourceRange definitionRange();

        public native TemplateSymbolSupplement templateInfo();

        public native TemplateDecl templateDecl();

        public native Routine prototypeInstantiation_routine();

        public native Type prototypeInstantiation_type();

        public native Variable prototypeInstantiation_variable();

        public native ExprNode prototypeInstantiation_constraint();

        public native Template canonicalTemplate();

        public native Template definitionTemplate();

        public native Template prototypeTemplate();

        public native String text();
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
    }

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
    }

    /**
     * Has no accessors here, so it is reachable only through visiting, address equality and
     * rendering.
     */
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

        public native TemplateDecl parent();

        public native TemplateParameter paramList();

        public native GenericConstraintClause constraint_whereClauses();

        public native RequiresClause constraint_requiresClause();

        public native Scope scope();

        public native SourcePosition templatePos();

        public native boolean isGeneric();
    }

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
         * Replaces the null default. The Type, Nontype and Templ subclasses inherit this lookup.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native TemplateParameter next();

        public native TemplateParameterKind kind();

        public native boolean isPack();

        public native boolean isAbbreviated();
    }

    /**
     * Visitors receive visitTemplateParameterType for this subclass, not visitTemplateParameter.
     */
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
         * Unrelated to the private address field despite the shared name. This returns the
         * parameter's Type wrapper, not the raw pointer.
         */
        public native Type ptr();

        public native Type defaultArgType();
    }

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
    }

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
    }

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
    }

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

        public native GenericConstraintKind kind();

        public native boolean implicitConstraint();

        public native GenericConstraint next();

        public native Type type();

        public native TokenCache typeCache();

        public native SourcePosition position();

    }

    /**
     * Has no accessors here, so it is usable only for visiting, address equality and rendering.
     */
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

    public static class RequiresClause extends CObject
    {
        public RequiresClause(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRequiresClause(this);
        }

        public native ExprNode constraint();

        public native SourcePosition requiresPos();
    }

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

        /**
         * Returns the kind as a raw int, not as an enum. Interpreting it is left to the caller.
         */
        public native int kind();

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

        public native boolean isShallowCopy();

        public native boolean isSafeCast();

        public native boolean elementOfCliParamArrayArg();

        public native boolean isCliTypeid();

        public native boolean isParenthesized();

        public native boolean typeDefinitionNeeded();

        public native boolean volatileFetch();

        public native boolean doNotInterpret();

        public native boolean compilerGenerated();

        public native boolean isTypeConstraint();

        public native boolean wasLvalueTempInitializer();

        public native SourcePosition position();

        public native SourceRange exprRange();

        public native ExprRescanInfoEntry extra_rescanInfo();

        public native ExprNode extra_nextAvail();
    }

    /**
     * Has no accessors here, so it is usable only for visiting, address equality and rendering.
     */
    public static class ExprRescanInfoEntry extends CObject
    {
        public ExprRescanInfoEntry(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitExprRescanInfoEntry(this);
        }
    }

    /**
     * Visitors receive visitExprNodeOperation for this subclass rather than visitExprNode. Shared
     * expression handling therefore has to be reached from both visit methods.
     */
    public static class ExprNodeOperation extends ExprNode
    {
        public ExprNodeOperation(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitExprNodeOperation(this);
        }

        public native ExprOperatorKind operationKind();

        public native TypeKind typeKind();

        public native boolean returnsLvalueInsteadOfUsualRvalue();

        public native boolean isReinterpretCast();

        public native boolean isReinterpretLikeCast();

        public native boolean isConstCast();

        public native boolean isReferenceCast();

        public native boolean isRvalueReferenceCast();

        public native boolean isTrackingReferenceCast();

        public native boolean implicitInMemberNaming();

        public native boolean implicitStepOfExplicitCast();

        public native boolean isConversionCall();

        public native boolean argDependentLookupSuppressedOnCall();

        public native boolean callWithQualifiedFunctionName();

        public native boolean callUsesOperatorSyntax();

        public native boolean isGnuTwoOperandQuestionMark();

        public native boolean pointerOperandIsSecond();

        public native boolean isVirtualCall();

        public native int rewrittenPropertyReferenceKind();

        public native boolean requiresRuntimeCastCheck();

        public native boolean evalLeftToRight();

        public native boolean evalRightToLeft();

        public native boolean isConstevalCall();

        /**
         * Returns a single ExprNode; since ExprNode exposes next(), further operands would be
         * walked from that node.
         */
        public native ExprNode operands();
    }

    /**
     * Visitors receive visitExprNodeConstant for this subclass rather than visitExprNode.
     */
    public static class ExprNodeConstant extends ExprNode
    {
        public ExprNodeConstant(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitExprNodeConstant(this);
        }

        /**
         * Unrelated to the private address field despite the shared name. This returns the
         * Constant wrapper held by the expression.
         */
        public native Constant ptr();

        public native NameReference nameReference();
    }

}

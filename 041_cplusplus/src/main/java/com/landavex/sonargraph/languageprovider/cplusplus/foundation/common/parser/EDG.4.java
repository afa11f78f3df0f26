package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * This class describes the EDG intermediate format and a wrapper for the native functions to access the data structures.
 * The classes contain the {@link CObject#ptr pointer} to the native data, the fields are read through native methods.
 */
public class EDG
    {
    private static EDGVisitor visitor;

    public enum SourceLanguage
        {
        SL_CPLUSPLUS,
        SL_C;
        /**
         * The native integer is used directly as the ordinal, so the order of the constants is the
         * native encoding and must not be changed. A value outside 0..1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static SourceLanguage fromInt(int i)
            {
            return values()[i];
            }
        };

    public enum ModuleKind
        {
        MK_NONE,
        MK_HEADER_UNIT,
        MK_UNIT,
        MK_UNIT_PARTITION;
        /**
         * The ordinal is the native value: 0 is MK_NONE and 3 is MK_UNIT_PARTITION. Reordering the
         * constants changes the mapping, and any value above 3 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static ModuleKind fromInt(int i)
            {
            return values()[i];
            }
        };

    public enum ModuleFileKind
        {
        MFK_UNKNOWN,
        MFK_EDG_IFC,
        MFK_MS_IFC;
        /**
         * The native value is taken as the ordinal, so the constant order must stay fixed. Values
         * outside 0..2 throw ArrayIndexOutOfBoundsException.
         */
        public static ModuleFileKind fromInt(int i)
            {
            return values()[i];
            }
        };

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

    public static class FunctionDefDescr extends CObject
        {
        public FunctionDefDescr(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitFunctionDefDescr(this);
            }

        public native Scope scope();

        public native int memoryRegion();
        }

    public static class CliMetadataFile extends CObject
        {
        public CliMetadataFile(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitCliMetadataFile(this);
            }

        public native String nameAsWritten();

        public native String fullName();

        public native CliMetadataFile next();

        public native SourcePosition position();

        public native int assemblyIndex();

        public native SourceFile assemblyFile();

        public native SourcePosition insertedPosition();

        public native boolean asFriend();

        public native boolean referencedByPreusing();

        public native boolean referencedBySystemUsing();
        }

    public static class Macro extends CObject
        {
        public Macro(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitMacro(this);
            }

        /**
         * Replaces the null default from CObject with the native correspondence for macros.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Macro next();

        public native boolean isUndef();

        public native boolean isCommandLineDefinition();

        public native boolean isPredefined();

        public native boolean objectLike();

        public native SourceRange replacementTextRange();

        public native String text();
        }

    public static class SeqNumberLookupEntry extends CObject
        {
        public SeqNumberLookupEntry(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitSeqNumberLookupEntry(this);
            }

        public native SeqNumberLookupEntry next();

        public native long first();

        public native long last();

        public native long lineNumber();

        public native SourceFile sourceFile();
        }

    public static class MacroInvocationRecordBlock extends CObject
        {
        public MacroInvocationRecordBlock(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitMacroInvocationRecordBlock(this);
            }

        public native int firstRecordInBlock();

        public native MacroInvocationRecordBlock leftSubtree();

        public native MacroInvocationRecordBlock rightSubtree();

        public native MacroInvocationRecordBlock prev();

        public native MacroInvocationRecordBlock next();

        public native MacroInvocationRecord record(int index);
        }

    public static class ModuleImportDecl extends CObject
        {
        public ModuleImportDecl(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitModuleImportDecl(this);
            }

        public native ModuleImportDecl next();

        public native SourcePosition position();

        public native SourcePosition moduleNamePosition();

        public native Attribute attributes();

        public native Module moduleInfo();

        public native boolean implUnitImportingSelf();
        }

    public enum AccessSpecifier
        {
        AS_PUBLIC,
        AS_PROTECTED,
        AS_PRIVATE,
        AS_INACCESSIBLE;
        /**
         * The raw access value is mapped by ordinal, for example 2 to AS_PRIVATE. Values outside
         * 0..3 throw ArrayIndexOutOfBoundsException, so the constant order must match the native
         * numbering.
         */
        public static AccessSpecifier fromInt(int i)
            {
            return values()[i];
            }
        };

    /**
     * A wrapper for a source file position in the EDG information.
     */
    public static class Position
        {
        private final SourceFile m_file;
        private final int m_lineNumber;
        private final int m_column;

        /**
         * The file may be null for a location that could not be resolved. equals, hashCode and
         * toString all handle that case.
         */
        public Position(SourceFile file, long lineNumber, int column)
            {
            m_file = file;
            // The long line number is narrowed to int. Values above Integer.MAX_VALUE wrap to
            // wrong and possibly negative line numbers.
            m_lineNumber = (int) lineNumber;
            m_column = column;
            }

        public SourceFile getFile()
            {
            return m_file;
            }

        public int getLineNumber()
            {
            return m_lineNumber;
            }

        public int getColumn()
            {
            return m_column;
            }

        @Override
        public boolean equals(Object other)
            {
            // Positions are equal when line and column match and the files are either the same
            // object or report equal fileName(). A null file only equals another null file.
            if (!(other instanceof Position))
                {
                return false;
                }
            Position pos = (Position) other;
            if (pos.m_lineNumber == m_lineNumber && pos.m_column == m_column)
                {
                // The identity check comes first, so two positions with null files are equal here
                // before the null test below is reached.
                if (pos.m_file == m_file)
                    {
                    return true;
                    }
                if (pos.m_file == null || m_file == null)
                    {
                    return false;
                    }
                // Files are compared by name, not by wrapper or native pointer. Distinct
                // SourceFile entries with the same fileName() therefore give equal positions.
                return pos.m_file.fileName().equals(m_file.fileName());
                }
            return false;
            }

        @Override
        public int hashCode()
            {
            // A null file hashes to 0, which stays consistent with equals because two null-file
            // positions are only equal to each other.
            if (m_file == null)
                {
                return 0;
                }
            // This agrees with equals because equal positions share fileName, line and column. For
            // example, a name hash of 7 at line 3, column 2 gives 42. Any zero line or column
            // yields 0, and overflow wraps silently.
            return m_file.fileName().hashCode() * m_lineNumber * m_column;
            }

        @Override
        public String toString()
            {
            if (m_file == null)
                {
                return "<unknown>"; //$NON-NLS-1$
                }
            // The int line is widened for Long.toString, so the digits are unchanged. The result
            // looks like "a.cpp (12,5)".
            return m_file.fileName() + " (" + Long.toString(m_lineNumber) + "," //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + Integer.toString(m_column) + ")"; //$NON-NLS-1$
            }
        }

    /**
     * Base of every native wrapper. It holds only the native pointer, and identity, equality and
     * hashing depend on nothing else.
     */
    public static abstract class CObject
        {
        /**
         * The native pointer.
         */
        private final long ptr;

        public CObject(long ptr)
            {
            // The pointer is stored without any check; validity is up to the caller that supplies
            // it.
            this.ptr = ptr;
            }

        public Object[] renderFields()
            {
            return CObjectRenderer.renderFields(this);
            }

        /**
         * Each subclass calls its own visit method so the visitor receives the most specific type.
         * A subclass of a subclass, such as ModuleHeaderUnit or AttributeArgToken, must override
         * again or it is visited as its parent.
         */
        public abstract void accept(EDGVisitor visitor);

        /**
         * Defaults to null. Only subclasses that override this, such as Macro and Constant, return
         * native data, so callers must handle null for all other types.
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

        @Override
        public boolean equals(Object other)
            {
            // Any CObject subclass is accepted and only the pointer is compared. Two wrappers of
            // different classes around the same pointer are equal, and so are two separate
            // wrappers created for the same pointer.
            if (!(other instanceof CObject))
                {
                return false;
                }
            if (((CObject) other).ptr == ptr)
                {
                return true;
                }
            return false;
            }

        @Override
        public int hashCode()
            {
            // Only the low 32 bits of the pointer are kept. Pointers differing only in their high
            // bits collide, but equal pointers always hash alike, so this stays consistent with
            // equals.
            return (int) ptr;
            }
        }

    public static class IlHeader extends CObject
        {
        public IlHeader(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitIlHeader(this);
            }

        public native SourceFile primarySourceFile();

        public native Scope primaryScope();

        public native Routine mainRoutine();

        public native String compilerVersion();

        public native String timeOfCompilation();

        public native boolean plainCharsAreSigned();

        public native Scope[] regionScopeEntry();

        public native FunctionDefDescr functionDefTable();

        public native SourceLanguage sourceLanguage();

        public native int stdVersion();

        public native CliMetadataFile cliMetadataFiles();

        public native boolean pccCompatibilityMode();

        public native boolean enumTypeIsIntegral();

        public native int defaultMaxMemberAlignment();

        public native Macro macros();

        // Microsoft related.
        public native boolean microsoftMode();

        public native boolean cppcliEnabled();

        public native boolean cppcxEnabled();

        public native long microsoftVersion();

        // GCC/GNU related.
        public native boolean gccMode();

        public native boolean gppMode();

        public native boolean clangMode();

        public native long gnuVersion();

        public native long clangVersion();

        // Extensions/variants.
        public native boolean shortEnums();

        public native boolean defaultNocommon();

        public native boolean gnuC89Inlining();

        public native boolean nearAndFarAreEnabled();

        public native boolean farDataPointers();

        public native boolean farCodePointers();

        // Other global information.
        // True means UCN/non-ASCII identifiers.
        public native boolean UCNIdentifiersUsed();

        public native boolean vlaUsed();

        public native boolean anyTemplatesSeen();

        public native boolean prototypeInstantiationsInIl();

        public native boolean ilHasAllPrototypeInstantiations();

        public native boolean ilHasCSemantics();

        public native Type nontagTypesUsedInExceptionOrRtti();

        public native SeqNumberLookupEntry seqNumberLookupEntries();

        public native long numSeqNumberLookupEntries();

        public native int numMacroInvocationRecords();

        public native long maxMacroInvocationDepth();

        public native MacroInvocationRecordBlock rootMacroInvocationRecordBlock();

        public native int targetConfigurationIndex();

        public native ModuleImportDecl importedModules();
        }

    /**
     * SourceFile represents a source file entry in the EDG intermediate language (IL).
     */
    public static class SourceFile extends CObject
        {
        public SourceFile(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitSourceFile(this);
            }

        /**
         * @return Full filename as reported by EDG.
         */
        public native String fileName();

        public native String fullName();

        /**
         * @return Name as written in the original source.
         */
        public native String nameAsWritten();

        public native long firstSeqNumber();

        public native long lastSeqNumber();

        public native long firstLineNumber();

        public native SourceFile firstChildFile();

        public native SourceFile lastChildFile();

        public native SourceFile next();

        public native Module assocModule();

        public native boolean isIncludeFile(); // True means that this file was included

        public native boolean includedBySystemInclude();

        public native boolean includedByPreinclude();

        public native boolean preincludeMacrosOnly();

        public native boolean fromSystemIncludeDir();

        public native boolean topLevelFile();

        public native boolean topLevelFileFromPch();

        public native boolean isAssemblyFile();
        }

    /**
     * Top level construct for module interface units/translation units, module implementation unit, or
     * module partition. For module header units, use {@link ModuleHeaderUnit}.
     */
    public static class Module extends CObject
        {
        public Module(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitModule(this);
            }

        public native ModuleKind kind();

        public native String resolvedFile();

        public native ModuleFileKind fileKind();

        public native boolean containsUnsupportedConstructs();
        }

    /**
     * Equality is by pointer only, so a Module and a ModuleHeaderUnit wrapping the same pointer
     * compare equal.
     */
    public static class ModuleHeaderUnit extends Module
        {
        public ModuleHeaderUnit(long ptr)
            {
            super(ptr);
            }

        /**
         * Overrides Module.accept so that header units reach visitModuleHeaderUnit instead of
         * visitModule.
         */
        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitModuleHeaderUnit(this);
            }

        public native boolean isSysInclude();

        public native boolean suppressMacroExport(); // only for MK_HEADER_UNIT

        public native String name();

        public native String resolvedHeader();
        }

    public static class ModuleUnit extends Module
        {
        public ModuleUnit(long ptr)
            {
            super(ptr);
            }

        /**
         * Overrides Module.accept so that units reach visitModuleUnit instead of visitModule.
         */
        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitModuleUnit(this);
            }

        public native String name(); // module name; only for MK_UNIT
        }

    public static class ModuleUnitPartition extends Module
        {
        public ModuleUnitPartition(long ptr)
            {
            super(ptr);
            }

        /**
         * Overrides Module.accept so that partitions reach visitModuleUnitPartition instead of
         * visitModule.
         */
        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitModuleUnitPartition(this);
            }

        public native String name(); // for MK_UNIT_PARTITION

        public native Module unit(); // for MK_UNIT_PARTITION
        }

    public static class Scope extends CObject
        {
        public Scope(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitScope(this);
            }

        public native Scope next();

        public native Scope prev();

        public native Scope parent();

        public native int number();

        public native ScopeKind kind();

        public native boolean functionBodyProcessingFinished(); // true means processing is complete

        public native boolean doNotFreeMemoryRegion();

        public native boolean isConstexprRoutine();

        public native boolean isStmtExprBlock();

        public native boolean isPlaceholderScope();

        public native boolean neededWalkDone(); // true means that 'needed' walk has been done

        public native Statement assocBlock();

        public native ObjectLifetime lifetime();

        public native Constant constants();

        public native Type types();

        public native Variable variables();

        public native Variable nonstaticVariables();

        public native Label labels();

        public native Routine routines();

        public native AsmEntry asmEntries();

        public native Scope scopes();

        public native Namespace namespaces();

        public native UsingDecl usingDeclarations();

        public native UsingDecl usingDirectives();

        public native DynamicInit dynamicInits();

        public native LocalStaticVariableInit localStaticVariableInits();

        public native VlaDimension vlaDimensions();

        public native LocalExprNodeRef exprNodeRefs();

        public native LocalScopeRef scopeRefs();

        public native Pragma pragmas();

        public native int depthInScopeStack();

        public native Symbol symbols();

        public native SourceSequenceEntry sourceSequenceList();

        public native SrcSeqSublist srcSeqSublistList();

        public native HiddenName hiddenNames();

        public native Template templates();

        public native MsAttribute msAttributes();
        }

    public static class Statement extends CObject
        {
        public Statement(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitStatement(this);
            }

        public native SourcePosition position();

        public native SourcePosition endPosition();

        public native Statement next();

        public native Statement parent();

        public native Attribute attributes();

        public native StatementKind kind();

        // true means statement has pragma associated with it
        public native boolean hasAssociatedPragma();

        public native boolean isInitializationGuard();

        public native boolean isLoweringBoilerplate();

        public native boolean isFallthroughStatement();

        public native boolean isLikely();

        public native boolean isUnlikely();

        public native ExprNode expr();

        public native SourceSequenceEntry sourceSequenceEntry();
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

        public native long seq();

        public native int column();

        public native int origColumn();

        public native long origSeq();

        public native int macroContext();

        /**
         * Convenience method, returns the file position corresponding to the sequence number and column.
         *
         * @return The file position corresponding to this source position.
         */
        public Position getPosition()
            {
            // Both native accessors are read on every call and resolved through the static lookup,
            // so nothing is cached in this wrapper.
            return EDG.getPositionFromSequenceNumber(seq(), column());
            }

        /**
         * Convenience method, returns the file position corresponding to the original sequence number and column.
         *
         * @return The original file position corresponding to this source position.
         */
        public Position getOriginalPosition()
            {
            // Uses origSeq and origColumn rather than seq and column, so the result can differ
            // from getPosition.
            return EDG.getPositionFromSequenceNumber(origSeq(), origColumn());
            }
        }

    public static class Attribute extends CObject
        {
        public Attribute(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitAttribute(this);
            }

        public native Attribute next();

        public native AttributeKind kind();

        public native AttributeFamily family();

        public native AttributeLocation syntacticLocation();

        public native boolean onPrimaryDeclaration();

        public native boolean transformsTypeSpecifier();

        public native boolean mustBePreservedInTransUnitCopy();

        public native boolean isPackExpansion();

        public native boolean isStdGccAttribute();

        public native boolean isImplicitAbiTagAttribute();

        public native boolean namespaceFromUsing();

        public native boolean isInvalidNamespace();

        public native String name();

        public native String namespaceName();

        public native AttributeArg arguments();

        public native AttributeGroup group();

        public native SourcePosition position();

        public native SourcePosition endPosition();

        public native PackExpansionDescr packExpansionDescr();
        }

    public static class AttributeArg extends CObject
        {
        public AttributeArg(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitAttributeArg(this);
            }

        public native AttributeArg next();

        public native TokenKind tokenKind();

        public native AttributeArgKind kind();

        public native boolean isPackExpansion();

        public native PackExpansionDescr packExpansionDescr();

        // first token/expression in the argument
        public native SourcePosition position();

        // last token/expression in the argument
        public native SourcePosition endPosition();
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

    public static class AttributeArgToken extends AttributeArg
        {
        public AttributeArgToken(long ptr)
            {
            super(ptr);
            }

        /**
         * Overrides AttributeArg.accept so that token arguments reach visitAttributeArgToken.
         */
        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitAttributeArgToken(this);
            }

        public native String token();
        }

    public static class AttributeArgConstant extends AttributeArg
        {
        public AttributeArgConstant(long ptr)
            {
            super(ptr);
            }

        /**
         * Overrides AttributeArg.accept so that constant arguments reach
         * visitAttributeArgConstant.
         */
        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitAttributeArgConstant(this);
            }

        public native Constant constant();
        }

    public static class Constant extends CObject
        {
        public Constant(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitConstant(this);
            }

        /**
         * Replaces the null default from CObject with the native correspondence for constants.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        /**
         * @return {@link SourcePosition} of the end of this constant.
         */
        public native SourcePosition endPosition();

        public native Constant next();

        public native Type type();

        // original (pre-conversion) type
        public native Type origType();

        public native ExprNode expr();

        public native ExprRescanInfoEntry rescanInfo();

        public native int characterKind();

        public native boolean implicitCast();

        public native boolean explicitCastApplied();

        public native boolean isReinterpretCast();

        public native boolean isReinterpretLikeCast();

        public native boolean nonArithmetic();

        public native boolean isSimpleZero();

        public native boolean nullPointerConstantRuledOut();

        // represents a 'NULL' keyword in source code
        public native boolean nullKeyword();

        // represents a 'nullptr' keyword in source code
        public native boolean nullptrKeyword();

        public native boolean nativeNullptrKeyword();

        public native boolean ptrToMemConstantConstruct();

        public native boolean explicitBracesOnAggregate();

        public native boolean explicitParenthesesOnAggregate();

        public native boolean fromUndefinedPreprocId();

        public native boolean flexibleArrayInitializer();

        public native boolean usesDesignatedInitializers();

        public native boolean isLiteralField();

        public native boolean isPackExpansion();

        public native boolean isNamedConstantDefinition();

        public native boolean partialAggrValue();

        public native boolean isPartiallyInitialized();

        public native boolean implicitAggrElement();

        public native boolean isCompoundLiteral();

        public native boolean isResultOfConstexprCall();

        public native boolean isGenericInitializer();

        public native boolean constantForBaseClass();

        public native boolean constantForBaseClassFromConstexprFolding();

        public native boolean partOfConstexprMasterExpr();

        public native boolean localExprRef();

        public native boolean formedFromPromotedStorage();

        public native ConstantReprKind kind();
        }

    public static class SourceCorrespondence extends CObject
        {
        public SourceCorrespondence(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitSourceCorrespondence(this);
            }

        public native String assocInfo();

        public native String name();

        public native String unmangledNameOrMangledEncoding();

        public native TransUnitCorresp transUnitCorresp();

        public native Scope parentScope();

        public native Routine enclosingRoutine();

        public native ModuleEntity moduleEntity();

        public native SourcePosition declPosition();

        public native DeclPositionSupplement declPosInfo();

        public native NameReference nameReferences();

        /**
         * This is a raw ordinal. AccessSpecifier.fromInt converts it and throws for any value
         * outside 0..3.
         */
        public native int access(); // cf. AccessSpecifier

        /**
         * The same encoding as access(), converted the same way through AccessSpecifier.fromInt.
         */
        public native int assemblyAccess(); // cf. AccessSpecifier

        // true means (potentially) referenced
        public native boolean referenced();

        public native int nameLinkage();

        // true means this entity has an associated pragma
        public native boolean hasAssociatedPragma();

        public native boolean isLocalToFunction();

        public native boolean parentViaLocalScopeRef();

        // true means that parent is a class
        public native boolean isClassMember();

        // true means has an attached attribute
        public native boolean hasAssociatedAttribute();

        public native boolean nameHasBeenMangled();

        public native boolean mangledNameCannotBeIncludedInOtherName();

        public native boolean finalNameManglingPending();

        public native boolean unnamedEntityGivenFabricatedName();

        public native boolean entityMarked();

        public native boolean isDeclAfterFirstInCommaList();

        public native boolean copiedFromSecondaryTransUnit();

        public native boolean sameNameAsExternalEntityInSecondaryTransUnit();

        public native boolean memberOfUnknownBase();

        public native boolean qualifiedUnknownBaseMember();

        public native boolean memberOfUnknownSuper();

        public native boolean microsoftIdentifierUsed();

        public native boolean markedAsGnuExtension();

        public native boolean isDeprecatedOrUnavailable();

        public native boolean externalized();

        public native boolean maybeUnused();

        public native int scopeDepth();

        public native SourceSequenceEntry sourceSequenceEntry();

        public native Attribute attributes();
        }

    public static class TransUnitCorresp extends CObject
        {
        public TransUnitCorresp(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitTransUnitCorresp(this);
            }
        }
    }

package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/*
 * Java proxies for the objects of the native intermediate language: scopes, symbols, source
 * files, macros, attributes and constants, plus the position helper they share.
 */
public class EDG
{
    /**
     * This is static, so a single value is shared by every user of the class.
     */
    private static EDGVisitor visitor;

    /**
     * This is static like the visitor, so one array is shared across the whole class and not held
     * per IlHeader.
     */
    private static Scope [] scopes;

    public enum ScopeKindTag
    {
        SCK_FILE,
        SCK_FUNC_PROTOTYPE,
        SCK_BLOCK,
        SCK_NAMESPACE,
        SCK_NAMESPACE_EXTENSION,
        SCK_NAMESPACE_REACTIVATION,
        SCK_CLASS_STRUCT_UNION,
        SCK_CLASS_REACTIVATION,
        SCK_TEMPLATE_DECLARATION,
        SCK_TEMPLATE_INSTANTIATION,
        SCK_INSTANTIATION_CONTEXT,
        SCK_PRAGMA,
        SCK_FUNCTION_ACCESS,
        SCK_CONDITION,
        SCK_ENUM,
        SCK_FUNCTION,
        SCK_NONE;

        /**
         * The native side sends the tag as its ordinal, so the constants must stay in exactly this
         * order and count. Inserting, removing or reordering one shifts every later value, and an
         * int outside 0..16 throws ArrayIndexOutOfBoundsException instead of mapping to SCK_NONE.
         */
        public static ScopeKindTag fromInt(int i)
        {
            return values()[i];
        }
    }// ScopeKindTag

    public enum SourceLanguage
    {
        SL_CPLUSPLUS,
        SL_C;

        /**
         * The ordinal must match the native value: 0 is SL_CPLUSPLUS and 1 is SL_C. Any other int
         * throws ArrayIndexOutOfBoundsException.
         */
        public static SourceLanguage fromInt(int i)
        {
            return values()[i];
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Symbol extends CObject{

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

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class ScopeOrphanedListHeader extends CObject{

        public ScopeOrphanedListHeader(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitScopeOrphanedListHeader(this);
        }

        public native ScopeOrphanedListHeader next();

        /**
         * The routine that this header is associated with.
         */
        public native Routine assocRoutine();

        public native long scopeNumber();

        public native Type orphanedTypes();

        public native Variable orphanedVariables();

        public native Namespace orphanedNamespaces();

        public native SrcSeqSublist orphanedSrcSeqSublists();        
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class CliMetadataFile extends CObject{

        public CliMetadataFile(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitCliMetadataFile(this);
        }

        /**
         * File name exactly as specified in the source
         */
        public native String nameAsWritten();

        /**
         * Complete path to file
         */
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

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Macro extends CObject{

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
         * This replaces the null default from CObject with the native value.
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

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class SeqNumberLookupEntry extends CObject{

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

        // First and last sequence numbers covered by this entry
        public native long first();

        public native long last();

        public native long lineNumber();

        public native SourceFile sourceFile();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class MacroInvocationRecordBlock extends CObject{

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

        /**
         * Each block carries both tree links (left and right subtree) and list links (prev and
         * next), so it can be reached either way.
         */
        public native MacroInvocationRecordBlock leftSubtree();

        public native MacroInvocationRecordBlock rightSubtree();

        public native MacroInvocationRecordBlock prev();

        public native MacroInvocationRecordBlock next();

        /**
         * The index is passed straight to native code. It is not checked on the Java side.
         */
        public native MacroInvocationRecord record(int index);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public enum TemplateParamConstantKindTag
    {
        TPCK_PARAM,
        TPCK_EXPRESSION,
        TPCK_MEMBER,
        TPCK_UNKNOWN_FUNCTION,
        TPCK_CAST,
        TPCK_ADDRESS,
        TPCK_SIZEOF,
        TPCK_ALIGNOF,
        TPCK_UUIDOF,
        TPCK_TYPEID,
        TPCK_NOEXCEPT,
        TPCK_TEMPLATE_REF,
        TPCK_DESTRUCTOR;

        /**
         * This maps by ordinal, so constants may be added only where the native numbering places
         * them. Values outside 0..12 throw ArrayIndexOutOfBoundsException.
         */
        public static TemplateParamConstantKindTag fromInt(int i)
        {
            return values()[i];
        }
    }// TemplateParamConstantKindTag

    //////////////////////////////////////////////////////////////////////////////////

    public enum TemplateParamTypeKindTag
    {

        TPTK_PARAM,
        TPTK_MEMBER,
        TPTK_UNKNOWN;
        /**
         * This maps by ordinal: 0, 1 and 2 are the only accepted values, and anything else throws
         * ArrayIndexOutOfBoundsException.
         */
        public static TemplateParamTypeKindTag fromInt(int i)
        {
            return values()[i];
        }
    } // TemplateParamTypeKindTag

    //////////////////////////////////////////////////////////////////////////////////

    public enum TemplateParameterKindTag
    {
        TPK_ERROR,
        TPK_TYPE,
        TPK_NONTYPE,
        TPK_TEMPLATE;
        /**
         * This maps by ordinal, so TPK_ERROR must stay at 0. Values outside 0..3 throw
         * ArrayIndexOutOfBoundsException.
         */
        public static TemplateParameterKindTag fromInt(int i)
        {
            return values()[i];
        }
    }// TemplateParameterKindTag

    //////////////////////////////////////////////////////////////////////////////////

    public enum TypeKindTag
    {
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

        /**
         * This maps by ordinal, so the order here is part of the contract with the native side.
         * Values outside 0..16 throw ArrayIndexOutOfBoundsException.
         */
        public static TypeKindTag fromInt(int i)
        {
            return values()[i];
        }
    };// TypeKindTag

    //////////////////////////////////////////////////////////////////////////////////

    /**
     * A file, line and column in the source.
     */
    public static class Position
    {
        private final SourceFile file;
        private final int lineNumber;
        private final int column;

        public Position(SourceFile file, long lineNumber, int column)
        {
            this.file = file;
            // The line arrives as a long and is narrowed to int. A value above Integer.MAX_VALUE
            // wraps, so 2147483648 would be stored as -2147483648.
            this.lineNumber = (int) lineNumber;
            this.column = column;
        }

        /**
         * Get the source file.
         */
        public SourceFile getFile()
        {
            return file;
        }

        /**
         * Get the line number.
         */
        public int getLineNumber()
        {
            return lineNumber;
        }

        /**
         * Get the column.
         */
        public int getColumn()
        {
            return column;
        }

        @Override
        public boolean equals(Object other)
        {
            if (!(other instanceof Position))
            {
                return false;
            }
            final Position pos = (Position) other;
            if (pos.lineNumber == this.lineNumber && pos.column == this.column)
            {
                // Reference equality also covers the case where both files are null, so two
                // unknown-file positions with the same line and column are equal.
                if (pos.file == this.file)
                {
                    return true;
                }

                // Different SourceFile proxies count as the same file when their fileName()
                // strings match. A position with a file is never equal to one without.
                if (pos.file != null && this.file != null)
                {
                    return pos.file.fileName().equals(this.file.fileName());
                }

                return false;
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            // Every position without a file hashes to 0, which keeps hashing consistent with
            // equals for the both-null case.
            if (file == null)
            {
                return 0;
            }

            // Equal positions share fileName, line and column, so their hashes match. The product
            // makes every line 0 or column 0 position hash to 0, and in one file line 3 column 4
            // collides with line 4 column 3, both giving 12 times the name hash.
            return file.fileName().hashCode() * lineNumber * column;
        }

        @Override
        public String toString()
        {
            // A position without a file prints as "<unknown>", even when its line and column are
            // set.
            if (file == null)
            {
                return "<unknown>";
            }

            // This produces "name (line,column)", for example "a.cpp (12,5)". String.valueOf
            // prints a null file name as "null" instead of throwing.
            return new StringBuilder(String.valueOf(file.fileName())).append(" (").append(Long.toString(lineNumber)).
                    append(",").append(Integer.toString(column)).append(")").toString();
        }
    } // class Position

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Base of all proxies for native objects.
     */
    public static abstract class CObject {

        /**
         * Address of the wrapped native object; two proxies are equal when it is the same.
         */
        private final long ptr;

        /**
         * No check is made on the address. Any long, including 0, yields a proxy, and its native
         * methods work on whatever the pointer refers to.
         */
        public CObject(long ptr) {this.ptr=ptr;}

        /**
         * Each subclass calls its own visit method, so the visitor is dispatched on the concrete
         * proxy type.
         */
        public abstract void accept(EDGVisitor visitor);

        public Object[] renderFields()
        {
            return EDGObjectDumper.collectProperties(this);
        }

        /**
         * By default a proxy has no source correspondence. Macro and Constant override this with a
         * native lookup, so callers must handle null for every other kind.
         */
        public SourceCorrespondence sourceCorresp()
        {
            return null;
        }

        @Override
        public String toString()
        {
            return EDGObjectDumper.describe(this);
        }
        @Override

        public boolean equals(Object other)
        {
            // Identity is the native address alone, not the Java class. A Symbol and a Scope built
            // from the same pointer compare equal, and two proxies created separately for one
            // native object are equal too.
            if (!(other instanceof CObject)){
                return false;
            }

            if (((CObject)other).ptr == this.ptr){
                return true;
            }
            return false;
        }
        @Override

        public int hashCode()
        {
            // Only the low 32 bits of the address are kept. Equal pointers always hash alike, but
            // addresses that differ only in their high bits collide.
            return (int)ptr;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class IlHeader extends CObject {

        public IlHeader(long ptr) {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor) {
            visitor.visitIlHeader(this);
        }

        /**
         * This is the root object of the intermediate language. The file, scope, macro and lookup
         * lists below are all reached from here.
         */
        public native SourceFile primarySourceFile();

        public native Scope primaryScope();

        // Main routine (if one is defined)
        public native Routine mainRoutine();

        public native String compilerVersion();

        public native String timeOfCompilation();

        public native boolean plainCharsAreSigned();

        /**
         * Unlike the other accessors, this one returns a Java array, not the head of a linked
         * list.
         */
        public native Scope [] regionScopeEntry ();

        public native ScopeOrphanedListHeader scopeOrphanedListHeaders();

        public native SourceLanguage sourceLanguage();

        public native int stdVersion();

        public native CliMetadataFile cliMetadataFiles();

        public native boolean pccCompatibilityMode();

        public native boolean enumTypeIsIntegral();

        public native int defaultMaxMemberAlignment();

        /**
         * List of all macro definitions encountered
         */
        public native Macro macros();

        public native boolean microsoftMode();

        public native boolean cppcliEnabled();

        public native boolean cppcxEnabled();

        public native long microsoftVersion();

        public native boolean gccMode();

        public native boolean gppMode();

        public native boolean clangMode();

        public native long gnuVersion();

        public native long clangVersion();

        public native boolean shortEnums();

        public native boolean defaultNocommon();

        public native boolean nearAndFarAreEnabled();

        public native boolean farDataPointers();

        public native boolean farCodePointers();

        public native boolean UCNIdentifiersUsed();

        public native boolean vlaUsed();

        public native boolean anyTemplatesSeen();

        public native boolean prototypeInstantiationsInIl();

        public native boolean ilHasAllPrototypeInstantiations();

        public native boolean ilHasCSemantics();

        public native Type nontagTypesUsedInExceptionOrRtti();

        public native SeqNumberLookupEntry seqNumberLookupEntries();

        public native long numSeqNumberLookupEntries();

        /**
         * total number of macro_invocation_record entries.
         */
        public native int numMacroInvocationRecords();

        public native long maxMacroInvocationDepth();

        public native MacroInvocationRecordBlock rootMacroInvocationRecordBlock();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class SourceFile extends CObject {
        public SourceFile(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSourceFile(this);
        }

        public native String fileName();

        /**
         * Complete path to file
         */
        public native String fullName();

        /**
         * File name exactly as specified in the source
         */
        public native String nameAsWritten();

        public native long firstSeqNumber();

        public native long lastSeqNumber();

        public native long firstLineNumber();

        /**
         * First file included by this one
         */
        public native SourceFile firstChildFile();

        /**
         * Last file included by this one
         */
        public native SourceFile lastChildFile();

        public native SourceFile next();

        public native boolean relatedFileImplicitIncludeDone();

        public native boolean isImplicitInclude();

        public native boolean isIncludeFile();

        public native boolean includedBySystemInclude();

        public native boolean includedByPreinclude();

        public native boolean preincludeMacrosOnly();

        public native boolean fromSystemIncludeDir();

        public native boolean topLevelFile();

        public native boolean topLevelFileFromPch();

        public native boolean isAssemblyFile();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Scope extends CObject {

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

        public native Scope parent();

        public native long number();

        public  native ScopeKindTag kind();

        public native boolean functionBodyProcessingFinished();

        public native boolean doNotFreeMemoryRegion();

        public native boolean scopeOrphanedListHeaderGenerated();

        public native boolean isConstexprRoutine();

        public native boolean hasConstexprReturnExpr();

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

        public native UsingDecl usingDecls();

        public  native DynamicInit dynamicInits();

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

        public native MsIfExists msIfExists();        
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Statement extends CObject {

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

        /**
         * Next element in a list of statements.
         */
        public native Statement next();

        public native Attribute attributes();

        public native StatementKindTag kind();

        public native boolean hasAssociatedPragma();

        public native boolean isInitializationGuard();

        public native boolean isLoweringBoilerplate();

        public native ExprNode expr();

        public native SourceSequenceEntry sourceSequenceEntry();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * A position in a source file.
     */
    public static class SourcePosition extends CObject {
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

        // Resolves the sequence number and column to a file and line
        public Position getPosition()
        {
            // seq() and column() are read as a pair here, so the column always belongs to the same
            // source position as the sequence number.
            return EDG.getPositionFromSequenceNumber(seq(), column());
        }

        /**
         * This works like getPosition but reads the origSeq and origColumn pair instead of seq and
         * column. The two pairs must not be mixed.
         */
        public Position getOriginalPosition()
        {
            return EDG.getPositionFromSequenceNumber(origSeq(), origColumn());
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * An attribute in an attribute list.
     */
    public static class Attribute extends CObject{

        public Attribute(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitAttribute(this);
        }

        /**
         * Next attribute in list.
         */
        public native Attribute next();

        public native byte kind();

        public native byte family();

        public native byte syntacticLocation();

        public native boolean onPrimaryDeclaration();

        public native boolean transformsTypeSpecifier();

        public native boolean mustBePreservedInTransUnitCopy();

        public native boolean isPackExpansion();

        /** Simple name of the attribute */
        public native String name();

        public native String namespaceName();

        public native AttributeArg arguments();

        public native AttributeGroup group();

        public native SourcePosition position();

        public native SourcePosition endPosition();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * An argument to an attribute.
     */
    public static class AttributeArg extends CObject {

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

        public native AttributeArgKindTag kind();

        public native SourcePosition position();

        public native SourcePosition endPosition();

        public native int tokenKind();

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class AttributeArgToken extends AttributeArg{

        public AttributeArgToken(long ptr)
        {
            super(ptr);
        }

        /**
         * This overrides the inherited call to visitAttributeArg, so token arguments reach
         * visitAttributeArgToken instead.
         */
        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitAttributeArgToken(this);
        }

        public native String token();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class  AttributeArgConstant extends AttributeArg{

        public AttributeArgConstant(long ptr)
        {
            super(ptr);
        }

        /**
         * This overrides the inherited call to visitAttributeArg, so constant arguments reach
         * visitAttributeArgConstant instead.
         */
        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitAttributeArgConstant(this);
        }

        public native Constant constant();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Constant extends CObject{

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
         * This replaces the null default from CObject with the native value.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native SourcePosition endPosition();

        public native Constant next();

        public native Type type();

        public native Type origType();

        public native ExprNode expr();

        public native ExprRescanInfoEntry rescanInfo();

        public native int characterKind();

        public native boolean implicitCast();

        public native boolean explicitCastApplied();

        public native boolean isReinterpretCast();

        public native boolean nonArithmetic();

        public native boolean isSimpleZero();

        public native boolean nullPointerConstantRuledOut();

        public native boolean nullKeyword();

        public native boolean nullptrKeyword();

        public native boolean nativeNullptrKeyword();

        public native boolean explicitBracesOnAggregate();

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

        public native boolean constantForBaseClassFromConstexprFolding();

        public native boolean partOfConstexprMasterExpr();

        public native ConstantReprKindTag kind();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class SourceCorrespondence extends CObject{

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

        /**
         * Name as a character string, if one exists.
         */
        public native String name();

        public native String unmangledNameOrMangledEncoding();

        public native TransUnitCorresp transUnitCorresp();

        public native Scope parentScope();

        public native Routine enclosingRoutine();

        public native SourcePosition declPosition();

        public native DeclPositionSupplement declPosInfo();

        public native NameReference nameReferences();

        public native int access();

        public native int assemblyAccess();

        public native boolean referenced();

        public native int nameLinkage();

        public native boolean hasAssociatedPragma();

        public native boolean isLocalToFunction();

        public native boolean parentViaLocalScopeRef();

        public native boolean isClassMember();

        public native boolean hasAssociatedAttribute();

        public native boolean nameHasBeenMangled();

        public native boolean mangledNameCannotBeIncludedInOtherName();

        public native boolean finalNameManglingPending();

        public native boolean unnamedEntityGivenFabricatedName();

        public native boolean isDeclAfterFirstInCommaList();

        public native boolean copiedFromSecondaryTransUnit();

        public native boolean sameNameAsExternalEntityInSecondaryTransUnit();

        public native boolean memberOfUnknownBase();

        public native boolean qualifiedUnknownBaseMember();

        public native boolean memberOfUnknownSuper();

        public native boolean microsoftIdentifierUsed();

        public native boolean markedAsGnuExtension();

        public native boolean isDeprecated();

        public native boolean externalized();

        public native int scopeDepth();

        public native SourceSequenceEntry sourceSequenceEntry();

        public native Attribute attributes();

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class TransUnitCorresp extends CObject{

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

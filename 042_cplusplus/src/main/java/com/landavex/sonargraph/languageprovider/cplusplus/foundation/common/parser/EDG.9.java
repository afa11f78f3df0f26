package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Java view of the parser's native node graph. Each nested class wraps a native pointer and reads
 * its data through native accessors.
 */
public class EDG {
    
    /**
     * Shared by all parses in the process. invokeParser sets it and always clears it, and analyze
     * reads it.
     */
    private static EDGVisitor visitor;
    
    /**
     * Lazily filled by resolveScopeIndex and reset to null at the end of every invokeParser call.
     */
    private static Scope[] scopes;
    
    public static abstract class CObject {
        
        /**
         * Native address of the wrapped node. It is the sole basis for equals and hashCode, and
         * nothing on the Java side manages the lifetime of the memory it points to.
         */
        private final long ptr;
        
        /**
         * The pointer is fixed for the lifetime of the wrapper, because equality and hashing
         * depend on it. A wrapper used as a map key must keep the same pointer.
         */
        public CObject(final long ptr) {
            this.ptr = ptr;
        }
        
        /**
         * Reflects over this wrapper's properties, so each native accessor may be called during
         * rendering.
         */
        public Object[] renderFields() {
            return EDGObjectDumper.collectProperties((Object) this);
        }
        
        /**
         * Double dispatch: each subclass calls its own visit method. A new subclass that does not
         * override this is visited as its nearest ancestor, so a Statement subtype would reach
         * visitStatement.
         */
        public abstract void accept(EDGVisitor v);
        
        /*
         * Nodes without a source correspondence return null; node types that have one override this.
         */
        public SourceCorrespondence sourceCorresp() {
            return null;
        }
        
        @Override
        public String toString() {
            // Built from the node's rendered contents rather than its pointer, so nodes that are
            // not equal can print alike.
            return EDGObjectDumper.describe(this);
        }
        
        /**
         * Two wrappers are equal when they hold the same native pointer, whatever their Java
         * subclass. A Statement and a StatementVla built from one pointer therefore compare equal.
         */
        @Override
        public boolean equals(final Object o) {
            if (!(o instanceof CObject)) {
                return false;
            }
            if (((CObject) o).ptr == ptr) {
                return true;
            }
            return false;
        }
        
        @Override
        public int hashCode() {
            // Truncates the pointer to its low 32 bits. Equal pointers always hash alike, but
            // pointers that differ only above bit 31 collide. For example, 0x100000010 and 0x10
            // both hash to 16.
            return (int) ptr;
        }
    }
    
    public static class Statement extends CObject {
        
        public Statement(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitStatement(this);
        }
        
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
        public void accept(final EDGVisitor v) {
            v.visitSourcePosition(this);
        }
        
        public native long seq();
        
        public native int column();
        
        public native int origColumn();
        
        public native long origSeq();
        
        public native int macroContext();
        
        /**
         * Pairs seq with column. Mixing a sequence number from one pair with a column from the
         * other would give a position that matches neither.
         */
        public Position getPosition() {
            return getPositionFromSequenceNumber(seq(), column());
        }
        
        /**
         * Same conversion as getPosition, but uses the orig pair instead of the seq and column
         * pair.
         */
        public Position getOriginalPosition() {
            return getPositionFromSequenceNumber(origSeq(), origColumn());
        }
    }
    
    public static class ObjectLifetime extends CObject {
        
        public ObjectLifetime(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitObjectLifetime(this);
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
        
        public native CObject entity();

    }
    
    public static class SourceSequenceEntry extends CObject {
        
        public SourceSequenceEntry(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitSourceSequenceEntry(this);
        }
        
        public native SourceSequenceEntry next();
        
        public native SourceSequenceEntry prev();
        
        public native CObject entity();

    }
    
    public enum InitKindTag {
        INITK_NONE, /* variable has no initializer */
        INITK_STATIC, /* static initializer */
        INITK_DYNAMIC, /* dynamic initializer */
        INITK_ZERO, /* initialize to all zero bytes */
        INITK_FUNCTION_LOCAL; /* dynamic initializer at function level */
                              
        /**
         * Decodes by ordinal, so the constants must stay in the same order as the native
         * numbering. Reordering or inserting a constant silently changes the decoding, and an
         * out-of-range value throws ArrayIndexOutOfBoundsException.
         */
        public static InitKindTag fromInt(final int i) {
            return values()[i];
        }
    }
    
    public static class Initializer extends CObject {
        
        public Initializer(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitInitializer(this);
        }
        
        public native Constant constant();
        
        public native DynamicInit dynamic();

    }
    
    public static class StatementVlaDimension extends Statement {
        
        public StatementVlaDimension(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitStatementVlaDimension(this);
        }
        
        public native VlaDimension vlaDimension();

    }
    
    public static class VlaDimension extends CObject {
        
        public VlaDimension(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitVlaDimension(this);
        }
        
        public native VlaDimension next();
        
        public native Type type();
        
        public native ExprNode dimensionExpr();
        
        public native VlaDimension originalDimension();
        
        public native boolean inPrototypeScope();
        
        public native SourcePosition position();

    }
    
    public static class StatementVla extends Statement {
        
        public StatementVla(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitStatementVla(this);
        }
        
        public native boolean isTypedefDecl();

    }
    
    public static class StatementVlaTypedefType extends StatementVla {
        
        public StatementVlaTypedefType(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitStatementVlaTypedefType(this);
        }
        
        public native Type typedefType();

    }
    
    public static class StatementVlaVariable extends StatementVla {
        
        public StatementVlaVariable(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitStatementVlaVariable(this);
        }
        
        public native Variable variable();

    }
    
    public static class StatementStmtExprResult extends Statement {
        
        public StatementStmtExprResult(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitStatementStmtExprResult(this);
        }
        
        public native DynamicInit dynamicInit();

    }
    
    public static class LocalStaticVariableInit extends CObject {
        
        public LocalStaticVariableInit(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitLocalStaticVariableInit(this);
        }
        
        public native LocalStaticVariableInit next();
        
        public native Variable variable();
        
        public native InitKindTag initKind();
        
        public native Initializer initializer();
        
        public native ObjectLifetime lifetime();

    }
    
    public enum LocalExprNodeRefKindTag {
        LERK_NONE,
        LERK_TYPEOF, /* typeof operator */
        LERK_GENERIC_SIZEOF, /* sizeof in generic associations */
        LERK_TPL_PARAM_EXPR, /* template parameter expression */
        LERK_ARRAY_BOUND, /* array bound */
        LERK_DEP_ARRAY_BOUND, /* dependent array bound */
        LERK_DECLTYPE; /* decltype */
        
        /**
         * Same ordinal rule as InitKindTag.fromInt: the constant order must match the native
         * numbering, and out-of-range values throw.
         */
        public static LocalExprNodeRefKindTag fromInt(final int i) {
            return values()[i];
        }
    }
    
    public static class LocalExprNodeRef extends CObject {
        
        public LocalExprNodeRef(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitLocalExprNodeRef(this);
        }
        
        public native LocalExprNodeRef next();
        
        public native ExprNode expr();
        
        public native LocalExprNodeRefKindTag kind();
        
        public native CObject referrer();

    }
    
    public static class LocalScopeRef extends CObject {
        
        public LocalScopeRef(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitLocalScopeRef(this);
        }
        
        public native LocalScopeRef next();
        
        public native Scope scope();
        
        public native CObject referrer();

    }
    
    public enum MicrosoftPragmaConformKindTag {
        MPCK_FORSCOPE; /* whether the "for" scoping rule applies */

        /**
         * With a single constant, only 0 decodes. Any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public static MicrosoftPragmaConformKindTag fromInt(final int i) {
            return values()[i];
        }
    }
    
    public enum StdcPragmaKindTag {
        STDC_PK_NONE,
        STDC_PK_FP_CONTRACT,
        STDC_PK_FENV_ACCESS,
        STDC_PK_CX_LIMITED_RANGE,
        STDC_PK_LAST;
        
        /**
         * Decodes by ordinal, so the constant order, including the last one, must match the native
         * numbering.
         */
        public static StdcPragmaKindTag fromInt(final int i) {
            return values()[i];
        }
    }
    
    public static class Pragma extends CObject {
        
        public Pragma(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitPragma(this);
        }
        
        public native Pragma next();
        
        public native PragmaKindTag kind();
        
        public native boolean ignoreInBackEnd();
        
        public native boolean isMicrosoftPragmaOperator();
        
        public native SourcePosition position();
        
        public native SourceSequenceEntry sourceSequenceEntry();
        
        public native String pragmaText();
        
        public native CObject entity();

    }
    
    public static class PragmaStdc extends Pragma {
        
        public PragmaStdc(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitPragmaStdc(this);
        }
        
        public native StdcPragmaKindTag stdcKind();
        
        public native byte value();

    }
    
    public static class PragmaIdentString extends Pragma {
        
        public PragmaIdentString(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitPragmaIdentString(this);
        }
        
        public native Constant identString();

    }
    
    public static class PragmaComment extends Pragma {
        
        public PragmaComment(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitPragmaComment(this);
        }
        
        public native byte commentKind();
        
        public native Constant str();

    }
    
    public static class PragmaConform extends Pragma {
        
        public PragmaConform(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitPragmaConform(this);
        }
        
        public native MicrosoftPragmaConformKindTag conformKind();
        
        public native boolean on();
        
        public native boolean off();
        
        public native boolean show();
        
        public native boolean push();
        
        public native boolean pop();
        
        public native String identifier();

    }
    
    public static class PragmaIncludeAlias extends Pragma {
        
        public PragmaIncludeAlias(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitPragmaIncludeAlias(this);
        }
        
        public native String longFileName();
        
        public native String shortFileName();

    }
    
    public static class PragmaGcc extends Pragma {
        
        public PragmaGcc(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitPragmaGcc(this);
        }
        
        public native GccPragmaDescr gcc();

    }
    
    public static class GccPragmaDescr extends CObject {
        
        public GccPragmaDescr(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitGccPragmaDescr(this);
        }
        
        public native GccPragmaKindTag kind();

    }
    
    public static class SrcSeqSublist extends CObject {
        
        public SrcSeqSublist(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitSrcSeqSublist(this);
        }
        
        public native SrcSeqSublist next();
        
        public native SourceSequenceEntry sourceSequenceList();
        
        public native SourceSequenceEntry lastSourceSequenceEntry();

    }
    
    public static class HiddenName extends CObject {
        
        public HiddenName(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitHiddenName(this);
        }
        
        public native HiddenName next();
        
        public native boolean qualificationNeeded();
        
        public native boolean elaboratedTypeSpecifierNeeded();
        
        public native boolean partiallyHiddenByMicrosoftInjectedClassName();
        
        public native boolean isClassMember();
        
        public native boolean hiddenBySimulatedInjectedClassName();
        
        public native CObject entity();

    }
    
    public static class MsIfExists extends CObject {
        
        public MsIfExists(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitMsIfExists(this);
        }
        
        public native MsIfExists next();
        
        public native SourcePosition position();
        
        public native NameReference nameReference();
        
        /** Indicates whether the operation was "if_exists" or "if_not_exists". */
        public native boolean isIfExists();
        
        /** Indicates whether the operation is pending, or whether it has been taken into effect. */
        public native boolean pending();
        
        public native CObject entity();

    }
    
    /** the scope that is associated with a handler entry */
    public static class ScopeAssocHandler extends Scope {
        
        public ScopeAssocHandler(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeAssocHandler(this);
        }
        
        public native Handler assocHandler();

    }
    
    /** the scope that is associated with a type entry */
    public static class ScopeAssocType extends Scope {
        
        public ScopeAssocType(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeAssocType(this);
        }
        
        public native Type assocType();

    }
    
    /** the scope that is associated with a statement entry */
    public static class ScopeAssocStatement extends Scope {
        
        public ScopeAssocStatement(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeAssocStatement(this);
        }
        
        public native Statement assocStatement();

    }
    
    /** the scope that is associated with a namespace entry */
    public static class ScopeAssocNamespace extends Scope {
        
        public ScopeAssocNamespace(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeAssocNamespace(this);
        }
        
        public native Namespace assocNamespace();

    }
    
    /** the scope that is the body of a routine */
    public static class ScopeRoutine extends Scope {
        
        public ScopeRoutine(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeRoutine(this);
        }
        
        /**
         * This returns the Routine that owns the scope body. It is unrelated to the private handle
         * field of the same name in CObject, which it cannot reach.
         */
        public native Routine ptr();
        
        public native Variable parameters();
        
        public native ConstructorInit constructorInits();
        
        public native ObjectLifetime lifetimeOfLocalStaticVars();
        
        public native Variable thisParamVariable();
        
        public native Variable returnValueVariable();

    }
    
    public static class ConstructorInit extends CObject {
        
        public ConstructorInit(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitConstructorInit(this);
        }
        
        public native ConstructorInit next();
        
        public native ConstructorInitKindTag kind();
        
        public native boolean compilerGenerated();
        
        public native boolean isPackExpansion();
        
        public native boolean isBraced();
        
        public native boolean useFieldInitializer();
        
        public native DynamicInit initializer();
        
        public native ExprNode sourceExpr();
        
        public native SourceRange ctorInitRange();
        
        public native Type origType();

    }
    
    public static class ConstructorInitBaseClass extends ConstructorInit {
        
        public ConstructorInitBaseClass(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitConstructorInitBaseClass(this);
        }
        
        public native BaseClass baseClass();

    }
    
    public static class ConstructorInitField extends ConstructorInit {
        
        public ConstructorInitField(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitConstructorInitField(this);
        }
        
        public native Field field();

    }
    
    /**
     * the routine body of a routine having a constexpr-return expression
     */
    public static class ScopeRoutineConstexprReturnExpr extends ScopeRoutine {
        
        public ScopeRoutineConstexprReturnExpr(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeRoutineConstexprReturnExpr(this);
        }
        
        public native ExprNode constexprReturnExpr();

    }
    
    /** 
     * the routine body of a routine having a constexpr-return expression with a dynamic
     * initialiser
     */
    public static class ScopeRoutineConstexprReturnDynamicInit extends ScopeRoutine {
        
        public ScopeRoutineConstexprReturnDynamicInit(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeRoutineConstexprReturnDynamicInit(this);
        }
        
        public native DynamicInit constexprReturnDynamicInit();

    }
    
    /**
     * the routine body of a constexpr constructor having constexpr constructor inits
     */
    public static class ScopeRoutineConstexprConstructorInits extends ScopeRoutine {
        
        public ScopeRoutineConstexprConstructorInits(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeRoutineConstexprConstructorInits(this);
        }
        
        public native ConstructorInit constexprConstructorInits();

    }
    
    /**
     * Holds the lists of orphaned types, variables, namespaces, and source sequence sublists
     * that belong to the scope of a routine.
     */
    public static class ScopeOrphanedListHeader extends CObject {
        
        public ScopeOrphanedListHeader(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitScopeOrphanedListHeader(this);
        }
        
        /**
         * the next header in the list.
         */
        public native ScopeOrphanedListHeader next();
        
        /**
         * Identifies the routine into whose scope the orphaned entities go.
         */
        public native Routine assocRoutine();
        
        /**
         * the scope entry number that contains this header.
         */
        public native long scopeNumber();
        
        public native Type orphanedTypes();
        
        public native Variable orphanedVariables();
        
        public native Namespace orphanedNamespaces();
        
        public native SrcSeqSublist orphanedSrcSeqSublists();

    }
    
    public static class CliMetadataFile extends CObject {
        
        public CliMetadataFile(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitCliMetadataFile(this);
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
    
    public static class Macro extends CObject {
        
        public Macro(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitMacro(this);
        }
        
        /**
         * Macro is one of the node types that has a source correspondence, so the null default is
         * replaced here by a native lookup.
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
    
    public static class SeqNumberLookupEntry extends CObject {
        
        public SeqNumberLookupEntry(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitSeqNumberLookupEntry(this);
        }
        
        public native SeqNumberLookupEntry next();
        
        public native long first();
        
        public native long last();
        
        public native long lineNumber();
        
        public native SourceFile sourceFile();

    }
    
    public static class MacroInvocationRecordBlock extends CObject {
        
        public MacroInvocationRecordBlock(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitMacroInvocationRecordBlock(this);
        }
        
        public native int firstRecordInBlock();
        
        /**
         * Each block has links both as a tree node, through the subtrees, and as a list node,
         * through prev and next. Code that walks the blocks must pick one of the two structures.
         */
        public native MacroInvocationRecordBlock leftSubtree();
        
        public native MacroInvocationRecordBlock rightSubtree();
                                                                 
        public native MacroInvocationRecordBlock prev();
        
        public native MacroInvocationRecordBlock next();
        
        public native MacroInvocationRecord record(int index);

    }
    
    public static class MacroInvocationRecord extends CObject {
        
        public MacroInvocationRecord(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitMacroInvocationRecord(this);
        }
        
        public native int parentMacroIndex();
        
        public native Macro assocMacro();
        
        public native SimpleSourcePosition start();
        
        public native SimpleSourcePosition end();

    }
    
    public static class SimpleSourcePosition extends CObject {
        
        public SimpleSourcePosition(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitSimpleSourcePosition(this);
        }
        
        public native long seq();
        
        public native int column();

    }
    
    public static class SrcSeqSecondaryDecl extends CObject {
        
        public SrcSeqSecondaryDecl(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitSrcSeqSecondaryDecl(this);
        }
        
        public native SourcePosition declPosition();
        
        public native DeclPositionSupplement declPosInfo();
        
        public native Type declaredType();
        
        public native NameReference nameReference();
        
        public native Attribute attributes();
        
        public native byte declaredStorageClass();
        
        public native boolean autonomousTagDecl();
        
        public native boolean embeddedSourceSequenceEntries();
        
        public native boolean friendDecl();
        
        public native boolean implicitDecl();
        
        public native boolean declaredInFuncPrototype();
        
        public native boolean specializedWithNewSyntax();
        
        public native boolean firstDeclaration();
        
        public native boolean isPartialInstantiation();
        
        public native boolean compilerGeneratedForwardDecl();
        
        public native boolean originallyNonautonomousDefinition();
        
        public native boolean markedAsGnuExtension();
        
        public native boolean isDeclAfterFirstInCommaList();
        
        public native boolean explicitStorageClass();
        
        public native boolean isAlias();
        
        public native CObject entity();

    }
    
    public static class SrcSeqEndOfConstruct extends CObject {
        
        public SrcSeqEndOfConstruct(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitSrcSeqEndOfConstruct(this);
        }
        
        public native SourcePosition position();
        
        public native CObject entity();

    }
    
    public static class InstantiationDirective extends CObject {
        
        public InstantiationDirective(final long ptr) {
            super(ptr);
        }
        
        @Override
        public void accept(final EDGVisitor v) {
            v.visitInstantiationDirective(this);
        }
        
        public native SourcePosition position();
        
        public native boolean doNotInstantiate();
        
        public native Attribute attributes();
        
        public native DeclPositionSupplement declPosInfo();
        
        public native CObject entity();

    }
    
    /**
     * Converts a sequence number and column into a Position. Both SourcePosition accessors route
     * through here.
     */
    public static native Position getPositionFromSequenceNumber(long sequenceNumber, int column);
    
    public static native IlHeader ilHeader();
    
    /**
     * Must be given settings before edgMain runs. The argument values are passed through to native
     * code unchanged.
     */
    public static native void configure(int argc, int targetType, int compilerOption);
    
    public static native int edgMain(int argc, String[] args);
    
    /**
     * Runs one parse with the given visitor installed in static state. Two parses must not
     * overlap, because a second call would replace the visitor and scope cache of the first.
     */
    public static int invokeParser(final String[] args, final EDGVisitor v) {
        int result = -1;
        try {
            // The visitor has to be set before the parser starts, since analyze reads this field
            // while the run is in progress.
            visitor = v;
            // The argument count is passed separately and always equals the length of the array.
            result = EDG.edgMain(args.length, args);
        } finally {
            // Clearing in finally also happens when edgMain throws. The exception still
            // propagates, but the next run then fetches its own scope array and cannot reach this
            // run's visitor.
            scopes = null;
            visitor = null;
        }
        return result;
    }
    
    /**
     * Maps a one-based scope index that is offset by two onto the cached scope array, so index 2
     * gives scopes[0] and index 5 gives scopes[3].
     */
    public static Scope resolveScopeIndex(final int index) {
        // Indices 0 and 1, and any negative index, have no scope entry and give null. An index
        // past the end of the array throws ArrayIndexOutOfBoundsException.
        if (index <= 1) {
            return null;
        }
        if (scopes == null) {
            // The array is fetched once and then reused until invokeParser clears it. Scope
            // entries added to the header after the first lookup would not be seen during the same
            // run.
            scopes = ilHeader().regionScopeEntry(); // Cache scopes for duration of parsing
        }
        return scopes[index - 2];
    }
    
    /**
     * Does nothing unless a visitor is set. The field is only non-null while invokeParser is
     * running, so this has no effect outside a parse.
     */
    private static void analyze() {
        if (visitor != null) {
            ilHeader().accept(visitor);
        }
    }
}

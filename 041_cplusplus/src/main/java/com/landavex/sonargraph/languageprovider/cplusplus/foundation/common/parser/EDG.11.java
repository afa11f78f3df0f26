package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Java views of the parser's native objects, together with the static entry points that start the
 * parser and take its callback.
 */
public class EDG {
    /**
     * Set and cleared only by invokeParser, and read only by analyze. This single static field
     * links the native callback to the caller's visitor.
     */
    private static EDGVisitor visitor;

    /**
     * Base for every Java view of a parser object. Each instance holds nothing but the native
     * address. All data is read through native accessors, and equality and hashing go by that
     * address.
     */
    public abstract static class CObject {

        // address of the wrapped native object
        private final long ptr;

        /**
         * The address is stored as given, with no check.
         */
        public CObject(final long ptr) {
            this.ptr = ptr;
        }

        /**
         * Delegates to CObjectRenderer, as toString does. Both go by this object's native data.
         */
        public Object[] renderFields() {
            return CObjectRenderer.renderFields(this);
        }

        /**
         * Double dispatch: each subclass overrides this to call its own visit method. A new
         * subclass that does not override it is visited as its nearest ancestor, e.g. as a plain
         * Statement.
         */
        public abstract void accept(EDGVisitor visitor);

        /**
         * Only Label and Macro override this with a native accessor. For every other type it
         * returns null, so callers must expect null.
         */
        public SourceCorrespondence sourceCorresp() {
            return null;
        }

        @Override
        public String toString() {
            return CObjectRenderer.renderObject(this);
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof CObject)) {
                return false; // also returns false if other is null
            } else if (((CObject) other).ptr == ptr) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // The cast keeps only the low 32 bits of the address. For example, 0x1_0000_0010L and
            // 0x10L both hash to 16 but are not equal. Equal addresses always give equal hashes,
            // so the equals/hashCode contract holds.
            return (int) ptr;
        }

    }

    /**
     * Base for statement nodes. The subclasses below add accessors that apply only to certain
     * kinds, as their own comments say; kind() tells which kind a statement is.
     */
    public static class Statement extends CObject {

        public Statement(final long ptr) {
            super(ptr);
        }

        /**
         * Subclasses override this again, so a StatementDecl, for example, reaches
         * visitStatementDecl, not visitStatement.
         */
        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatement(this);
        }

        public native SourcePosition position();

        public native SourcePosition endPosition(); // the position immediately after the last character in the statement (i.e., the delimiter for the last component)

        public native Statement next();

        public native Statement parent();

        public native Attribute attributes();

        public native StatementKind kind();

        public native boolean hasAssociatedPragma();

        public native boolean isInitializationGuard();

        public native boolean isLoweringBoilerplate();

        public native boolean isFallthroughStatement();

        public native boolean isLikely();

        public native boolean isUnlikely();

        public native ExprNode expr(); /* If kind == EXPR */

        public native SourceSequenceEntry sourceSequenceEntry();

    }

    /**
     * Carries two coordinate pairs, a seq/column pair and an origSeq/origColumn pair. Each pair is
     * turned into a Position by the same native lookup.
     */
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
         * seq is paired with column here and origSeq with origColumn below. Mixing the pairs would
         * combine coordinates from different positions.
         */
        public Position getPosition() {
            return getPositionFromSequenceNumber(seq(), column());
        }

        public Position getOriginalPosition() {
            return getPositionFromSequenceNumber(origSeq(), origColumn());
        }
    }

    public static class IlEntityListEntry extends CObject {
        public IlEntityListEntry(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitIlEntityListEntry(this);
        }

        public native IlEntityListEntry next();

        /**
         * The entity's Java type is not fixed here. Callers get a CObject and dispatch on it
         * through accept.
         */
        public native CObject entity(); // void*
    }

    public static class ObjectLifetime extends CObject {
        public ObjectLifetime(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitObjectLifetime(this);
        }

        public native ObjectLifetimeKind kind();

        public native boolean hasBlockAfterLabelChildLifetime();

        public native boolean hasImplicitChild();

        public native boolean blockLifetimeWithLabelOrGoto();

        public native DynamicInit destructions();

        public native ObjectLifetime parentLifetime();

        public native DynamicInit parentDestructionSublist();

        public native ObjectLifetime childLifetime();

        public native ObjectLifetime next(); /* list of "sibling" lifetimes */

        public native CObject entity(); /* void* */
    }

    public static class Label extends CObject {
        public Label(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitLabel(this);
        }

        /**
         * Overrides the null default, so labels carry a source correspondence.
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

        public native boolean locallyDeclared(); /* __label__ i; */

        public native boolean isLikely();

        public native boolean isUnlikely();

        public native Statement execStmt();

        public native long numMicrosoftTrysInsideOf();
    }

    public static class LabelList extends CObject {
        public LabelList(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitLabelList(this);
        }

        public native LabelList next();

        public native Label label();
    }

    public static class StatementAsmFuncBody extends Statement {
        public StatementAsmFuncBody(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementAsmFuncBody(this);
        }

        public native String asmFuncBody(); /* only for ASM_FUNC_BODY */
    }

    public static class StatementTryBlock extends Statement {
        public StatementTryBlock(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementTryBlock(this);
        }

        public native TrySupplement tryBlock(); /* only when kind == TRY_BLOCK */
    }

    public static class TrySupplement extends CObject {
        public TrySupplement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTrySupplement(this);
        }

        public native boolean isFunctionTryBlock();

        public native Statement statement();

        public native Handler handlers();

        public native Statement finallyStatement();

        public native ObjectLifetime lifetime();
    }

    public static class Handler extends CObject {
        public Handler(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitHandler(this);
        }

        public native Handler next();

        public native SourcePosition catchPosition();

        public native Variable parameter();

        public native Statement statement();

        public native DynamicInit dynamicInit();
    }

    public static class StatementMicrosoftTry extends Statement {
        public StatementMicrosoftTry(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementMicrosoftTry(this);
        }

        public native MicrosoftTrySupplement microsoftTry(); /* only for MICROSOFT_TRY */
    }

    public static class MicrosoftTrySupplement extends CObject {
        public MicrosoftTrySupplement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMicrosoftTrySupplement(this);
        }

        public native Statement guardedStatement();

        public native ExprNode exceptExpr();

        public native Statement cleanupStatement();

        public native SourcePosition exceptOrFinallyPosition();
    }

    public static class StatementDecl extends Statement {
        public StatementDecl(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementDecl(this);
        }

        public native IlEntityListEntry entities();

        public native boolean hasStaticOrThreadVariable();
    }

    public static class StatementVlaDimension extends Statement {
        public StatementVlaDimension(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementVlaDimension(this);
        }

        public native VlaDimension vlaDimension(); /* only for VLA_DIMENSION */
    }

    public static class VlaDimension extends CObject {
        public VlaDimension(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitVlaDimension(this);
        }

        public native VlaDimension next();

        public native Type type();

        public native ExprNode dimensionExpr();

        public native VlaDimension originalDimension();

        public native boolean inPrototypeScope();

        public native SourcePosition position();
    }

    /**
     * Common base for the two VLA statement forms that follow; each overrides accept again with
     * its own visit method.
     */
    public static class StatementVla extends Statement {
        public StatementVla(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementVla(this);
        }

        public native boolean isTypedefDecl();
    }

    /**
     * Visited through visitStatementVlaTypedefType, not visitStatementVla, because accept is
     * overridden.
     */
    public static class StatementVlaTypedefType extends StatementVla {
        public StatementVlaTypedefType(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementVlaTypedefType(this);
        }

        public native Type typedefType();
    }

    /**
     * Visited through visitStatementVlaVariable, not visitStatementVla, because accept is
     * overridden.
     */
    public static class StatementVlaVariable extends StatementVla {
        public StatementVlaVariable(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementVlaVariable(this);
        }

        public native Variable variable();
    }

    public static class StatementStmtExprResult extends Statement {
        public StatementStmtExprResult(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitStatementStmtExprResult(this);
        }

        public native DynamicInit dynamicInit();
    }

    public static class LocalStaticVariableInit extends CObject {
        public LocalStaticVariableInit(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitLocalStaticVariableInit(this);
        }

        public native LocalStaticVariableInit next();

        public native Variable variable();

        /**
         * This value decides which initializer_* accessor below applies to this entry.
         */
        public native InitKind initKind();

        public native ObjectLifetime lifetime();

        // - the following functions are interpreted depending on the value of initKind
        public native Constant initializer_constant();

        public native DynamicInit initializer_dynamic();

        public native ExprNode initializer_boundExpr();

    }

    public static class LocalExprNodeRef extends CObject {
        public LocalExprNodeRef(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitLocalExprNodeRef(this);
        }

        public native LocalExprNodeRef next();

        public native ExprNode expr();

        public native LocalExprNodeRefKind kind();

        public native CObject referrer();
    }

    public static class LocalScopeRef extends CObject {
        public LocalScopeRef(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitLocalScopeRef(this);
        }

        public native LocalScopeRef next();

        public native Scope scope();

        public native CObject referrer();
    }

    public static class Pragma extends CObject {
        public Pragma(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitPragma(this);
        }

        public native Pragma next();

        public native PragmaKind kind();

        public native boolean ignoreInBackEnd();

        public native boolean isMicrosoftPragmaOperator();

        public native SourcePosition position();

        public native SourceSequenceEntry sourceSequenceEntry();

        public native String pragmaText(); /* everything following the initial "#pragma" */

        /**
         * Declared as a plain CObject, so the visitor's accept dispatch decides the concrete
         * handling.
         */
        public native CObject entity();
    }

    public static class PragmaStdc extends Pragma {
        public PragmaStdc(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitPragmaStdc(this);
        }

        public native StdcPragmaKind stdcKind();

        public native StdcPragmaValue value();
    }

    public static class PragmaIdentString extends Pragma {
        public PragmaIdentString(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitPragmaIdentString(this);
        }

        public native Constant identString();
    }

    public static class PragmaComment extends Pragma {
        public PragmaComment(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitPragmaComment(this);
        }

        public native MicrosoftPragmaCommentType commentKind();

        public native Constant str();
    }

    public static class PragmaConform extends Pragma {
        public PragmaConform(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitPragmaConform(this);
        }

        public native MicrosoftPragmaConformKind conformKind();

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
        public void accept(final EDGVisitor visitor) {
            visitor.visitPragmaIncludeAlias(this);
        }

        public native String longFileName();

        public native String shortFileName();
    }

    public static class PragmaGcc extends Pragma {
        public PragmaGcc(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitPragmaGcc(this);
        }

        public native GccPragmaDescr gcc();
    }

    public static class GccPragmaDescr extends CObject {
        public GccPragmaDescr(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitGccPragmaDescr(this);
        }

        public native GccPragmaKind kind();
    }

    public static class SrcSeqSublist extends CObject {
        public SrcSeqSublist(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitSrcSeqSublist(this);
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
        public void accept(final EDGVisitor visitor) {
            visitor.visitHiddenName(this);
        }

        public native HiddenName next();

        public native boolean qualificationNeeded();

        public native boolean elaboratedTypeSpecifierNeeded();

        public native boolean partiallyHiddenByMicrosoftInjectedClassName();

        public native boolean isClassMember();

        public native boolean hiddenBySimulatedInjectedClassName();

        public native boolean hiddenByClassName();

        public native boolean hiddenByTemplateParameter();

        public native CObject entity();
    }

    public static class ScopeAssocHandler extends Scope {
        public ScopeAssocHandler(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitScopeAssocHandler(this);
        }

        public native Handler assocHandler();
    }

    public static class ScopeAssocType extends Scope {
        public ScopeAssocType(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitScopeAssocType(this);
        }

        public native Type assocType();
    }

    public static class ScopeAssocStatement extends Scope {
        public ScopeAssocStatement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitScopeAssocStatement(this);
        }

        public native Statement assocStatement();
    }

    public static class ScopeAssocNamespace extends Scope {
        public ScopeAssocNamespace(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitScopeAssocNamespace(this);
        }

        public native Namespace assocNamespace();
    }

    public static class ScopeRoutine extends Scope {
        public ScopeRoutine(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitScopeRoutine(this);
        }

        /**
         * This method shares the name of CObject's private address field, but it is a native
         * accessor returning a Routine, not the address.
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
        public void accept(final EDGVisitor visitor) {
            visitor.visitConstructorInit(this);
        }

        public native ConstructorInit next();

        public native ConstructorInitKind kind();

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
        public void accept(final EDGVisitor visitor) {
            visitor.visitConstructorInitBaseClass(this);
        }

        public native BaseClass baseClass();
    }

    public static class ConstructorInitField extends ConstructorInit {
        public ConstructorInitField(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitConstructorInitField(this);
        }

        public native Field field();
    }

    public static class FunctionDefDescr extends CObject {
        public FunctionDefDescr(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitFunctionDefDescr(this);
        }

        public native Scope scope();

        public native int memoryRegion();
    }

    public static class CliMetadataFile extends CObject {
        public CliMetadataFile(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitCliMetadataFile(this);
        }

        public native String nameAsWritten(); /* the name as written in source code */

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
        public void accept(final EDGVisitor visitor) {
            visitor.visitMacro(this);
        }

        /**
         * Overrides the null default, so macros carry a source correspondence.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Macro next();

        public native boolean isUndef();

        public native boolean isCommandLineDefinition();

        public native boolean isPredefined();

        public native boolean objectLike(); /* or else function-like */

        public native SourceRange replacementTextRange();

        public native String text();
    }

    public static class SeqNumberLookupEntry extends CObject {
        public SeqNumberLookupEntry(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitSeqNumberLookupEntry(this);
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
        public void accept(final EDGVisitor visitor) {
            visitor.visitMacroInvocationRecordBlock(this);
        }

        public native int firstRecordInBlock();

        public native MacroInvocationRecordBlock leftSubtree();

        public native MacroInvocationRecordBlock rightSubtree();

        public native MacroInvocationRecordBlock prev();

        public native MacroInvocationRecordBlock next();

        /**
         * Takes an index into this block; firstRecordInBlock above is read from the same native
         * block.
         */
        public native MacroInvocationRecord record(int i);
    }

    public static class MacroInvocationRecord extends CObject {
        public MacroInvocationRecord(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMacroInvocationRecord(this);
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
        public void accept(final EDGVisitor visitor) {
            visitor.visitSimpleSourcePosition(this);
        }

        public native long seq();

        public native int column();
    }

    public static class ModuleImportDecl extends CObject {
        public ModuleImportDecl(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitModuleImportDecl(this);
        }

        public native ModuleImportDecl next(); /* next entry in the list of imports in the same translation unit */

        public native SourcePosition position(); /* location of entire_import_decl */

        public native SourcePosition moduleNamePosition();

        public native Attribute attributes();

        public native Module moduleInfo();

        public native boolean implUnitImportingSelf();
    }

    public static class SrcSeqSecondaryDecl extends CObject {
        public SrcSeqSecondaryDecl(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitSrcSeqSecondaryDecl(this);
        }

        public native SourcePosition declPosition();

        public native DeclPositionSupplement declPosInfo();

        public native Type declaredType();

        public native NameReference nameReference();

        public native Attribute attributes();

        public native StorageClass declaredStorageClass();

        public native boolean autonomousTagDecl();

        public native boolean embeddedSourceSequenceEntries();

        public native boolean friendDecl();

        public native boolean declaredInFuncPrototype();

        public native boolean specializedWithNewSyntax();

        public native boolean firstDeclaration();

        public native boolean markedAsGnuExtension(); // declared with __extension__

        public native boolean isDeclAfterFirstInCommaList();

        public native boolean explicitStorageClass();

        public native boolean isAlias(); // using alias-decl

        public native boolean isEventInterface();

        /**
         * Returned as a plain CObject, so callers pass it to accept instead of casting.
         */
        public native CObject entity();
    }

    public static class SrcSeqEndOfConstruct extends CObject {
        public SrcSeqEndOfConstruct(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitSrcSeqEndOfConstruct(this);
        }

        public native SourcePosition position();

        public native CObject entity();
    }

    public static class InstantiationDirective extends CObject {
        public InstantiationDirective(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitInstantiationDirective(this);
        }

        public native SourcePosition position();

        public native boolean doNotInstantiate();

        public native Attribute attributes();

        public native DeclPositionSupplement declPosInfo();

        public native CObject entity();
    }

    /**
     * Converts a sequence number plus column into a Position. The SourcePosition methods are the
     * callers shown here, and each passes one consistent pair.
     */
    public static native Position getPositionFromSequenceNumber(long seq, int col);

    /**
     * The root object that analyze hands to the visitor.
     */
    public static native IlHeader ilHeader();

    public static native void configure(int variant, int jvmVersion, int buildNumber);

    /**
     * The native parser entry. It is reached through invokeParser, so that a visitor is in place
     * when analyze is called back.
     */
    public static native int edgMain(int argc, String[] argv);

    /**
     * Runs the native parser with v as the target of the analyze callback. The visitor lives in
     * one static field, so calls must not overlap: a second call would replace the first call's
     * visitor, and its finally block would clear it while the first parse is still running.
     */
    public static int invokeParser(final String[] args, final EDGVisitor v) {
        // edgMain's return value always overwrites this. If edgMain throws, the exception
        // propagates after the finally block, and -1 is never returned.
        int result = -1;
        try {
            // This must be set before edgMain starts, because analyze reads the field while
            // edgMain is still running.
            visitor = v;
            // argc is taken from the same array, so the count and the array length always agree.
            result = edgMain(args.length, args);
        } finally {
            visitor = null;
        }
        return result;
    }

    // called back while the parser runs; hands the parsed tree to the current visitor
    private static void analyze() {
        // The field is null outside invokeParser, so a callback without a running invokeParser is
        // ignored instead of dispatching to a stale visitor.
        if (visitor != null) {
            // The traversal starts at the IL header, which is the root. Each node's accept then
            // chooses the matching visit method.
            ilHeader().accept(visitor);
        }
    }

}

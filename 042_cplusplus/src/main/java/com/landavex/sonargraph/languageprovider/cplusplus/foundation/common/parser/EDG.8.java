package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Holds the Java-side wrappers for parser objects as nested classes, each reaching its data
 * through native accessors that read from the wrapped address.
 */
public class EDG
{
    private static EDGVisitor visitor;

    /**
     * Base of every wrapper. Each concrete subclass overrides accept to call its own visit method,
     * so a visitor always receives the most specific wrapper type.
     */
    public abstract static class CObject
    {
        /**
         * Address of the underlying parser object. It is final, so a wrapper stays bound to one
         * node for its whole life and equals and hashCode stay stable while it sits in a hash
         * collection.
         */
        private final long ptr;

        public CObject(final long ptr)
        {
            this.ptr = ptr;
        }

        /**
         * Double dispatch entry point. A new subclass must override this with its own visit
         * method, or the visitor sees it as its parent type.
         */
        public abstract void accept(final EDGVisitor visitor);

        public Object[] renderFields()
        {
            return EDGObjectDumper.collectProperties(this);
        }

        /**
         * Default for nodes that carry no source correspondence, so callers must handle null. Of
         * the classes here, only AsmEntry replaces it, with a native lookup.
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

        /**
         * Identity is the wrapped address alone. The runtime class is ignored, so two wrappers of
         * different subclasses are equal whenever their ptr matches.
         */
        @Override
        public boolean equals(final Object other)
        {
            if (!(other instanceof CObject))
            {
                return false;
            }
            else
            {
                // Wrappers created separately for the same address therefore match each other as
                // map or set keys.
                if (((CObject)other).ptr == ptr)
                    return true;
                else
                    return false;
            }
        }

        /**
         * Equal addresses always give equal hashes, so this agrees with equals.
         */
        @Override
        public int hashCode()
        {
            // The cast keeps only the low 32 bits. For example, 0x1_0000_0010 and 0x10 both hash
            // to 16 but are still unequal.
            return (int)ptr;
        }
    }

    public static class AttributeGroup extends CObject
    {

        public AttributeGroup(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitAttributeGroup(this);
        }

        /**
         * Start of the attribute group in the source. It pairs with endPosition() to bound the
         * group.
         */
        public native SourcePosition position();

        public native SourcePosition endPosition();

    }

    public static class AttributeArgType extends AttributeArg
    {
        public AttributeArgType(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitAttributeArgType(this);
        }

        public native Type type();
    }

    public static class ConstantDesignator extends Constant
    {
        public ConstantDesignator(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantDesignator(this);
        }

        public native Field field();

        /**
         * Returned as a raw long next to field(). Neither is interpreted here.
         */
        public native long arrayElement();
    }

    public static class ConstantTemplateParamDestructor extends ConstantTemplateParam
    {

        public ConstantTemplateParamDestructor(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantTemplateParamDestructor(this);
        }

        /**
         * Redeclares the inherited accessor as native for this constant kind.
         */
        @Override
        public native Type type();

        public native boolean unqualified();

    }

    public static class ConstantTemplateParamTemplateRef extends ConstantTemplateParam
    {

        public ConstantTemplateParamTemplateRef(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantTemplateParamTemplateRef(this);
        }

        public native Constant con();

        /**
         * Head of a template argument chain, walked through TemplateArg.next().
         */
        public native TemplateArg argList();
    }

    public static class ConstantTemplateParamTemplSizeof extends ConstantTemplateParam
    {

        public ConstantTemplateParamTemplSizeof(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantTemplateParamTemplSizeof(this);
        }

        /**
         * Both type() and expr() are redeclared as native here.
         */
        @Override
        public native Type type();

        /**
         * Redeclared as native, as in ConstantTemplateParamExpr.
         */
        @Override
        public native ExprNode expr();

        public native boolean isStdAlignof();

    }

    public static class ConstantTemplateParamConstant extends ConstantTemplateParam
    {

        public ConstantTemplateParamConstant(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantTemplateParamConstant(this);
        }

        public native Constant constant();
    }

    public static class ConstantTemplateParamUnknownFunction extends ConstantTemplateParam
    {

        public ConstantTemplateParamUnknownFunction(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantTemplateParamUnknownFunction(this);
        }

        public native Type conversionType();

        public native PropertyOrEventDescr propertyOrEventDescr();

        public native Symbol symbol();

        public native byte opnameKind();

        public native SpecialFunctionKindTag specialKind();

    }

    public static class ConstantTemplateParamExpr extends ConstantTemplateParam
    {

        public ConstantTemplateParamExpr(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantTemplateParamExpr(this);
        }

        /**
         * Redeclared as native, as in ConstantTemplateParamTemplSizeof.
         */
        @Override
        public native ExprNode expr();

    }

    public static class ConstantTemplateParamCoordinates extends ConstantTemplateParam
    {

        public ConstantTemplateParamCoordinates(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantTemplateParamCoordinates(this);
        }

        public native TemplateParamCoordinate coordinates();
    }

    /**
     * Serves both as a concrete node and as the base of the ConstantTemplateParam subclasses
     * above. Those subclasses override accept, so visitConstantTemplateParam is reached only for a
     * wrapper created as this exact class.
     */
    public static class ConstantTemplateParam extends Constant
    {

        public ConstantTemplateParam(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantTemplateParam(this);
        }

        public native TemplateParamConstantKindTag templateParamKind();

        public native boolean isQualifiedName();

        public native boolean isPack();

        public native boolean localExprRef();

    }

    public static class ConstantInitRepeat extends Constant
    {

        public ConstantInitRepeat(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantInitRepeat(this);
        }

        public native Constant constant();

        /**
         * Returned as a long to keep the native value's range. Narrowing it to int can overflow.
         */
        public native long count();

        public native boolean multidimensionalAggrTailNotRepeated();

    }

    public static class ConstantAggregate extends Constant
    {

        public ConstantAggregate(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAggregate(this);
        }

        public native Constant firstConstant();

        public native Constant lastConstant();

        public native boolean hasDynamicInitComponent();

    }

    public static class ConstantDynamicInit extends Constant
    {
        public ConstantDynamicInit(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantDynamicInit(this);
        }

        public native DynamicInit dynamicInit();
    }

    public static class ConstantLabelDifference extends Constant
    {
        public ConstantLabelDifference(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantLabelDifference(this);
        }

        public native Constant fromAddress();

        public native Constant toAddress();
    }

    public static class ConstantPtrToMemberField extends ConstantPtrToMember
    {
        public ConstantPtrToMemberField(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMemberField(this);
        }

        public native Field field();
    }

    public static class ConstantPtrToMemberRoutine extends ConstantPtrToMember
    {
        public ConstantPtrToMemberRoutine(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMemberRoutine(this);
        }

        public native Routine routine();
    }

    /**
     * Also the base of ConstantPtrToMemberField and ConstantPtrToMemberRoutine, which override
     * accept with their own visit methods.
     */
    public static class ConstantPtrToMember extends Constant
    {

        public ConstantPtrToMember(final long ptr)
        {
            super(ptr);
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

    public static class Symbol extends CObject
    {

        public Symbol(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitSymbol(this);
        }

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

        /**
         * Links template arguments into a chain. ConstantTemplateParamTemplateRef.argList() hands
         * out its head.
         */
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

    /**
     * Declaration order is the int encoding read by fromInt. Inserting, removing or reordering a
     * constant shifts the meaning of every later number.
     */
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
         * Maps by ordinal: for example, fromInt(6) gives TPCK_SIZEOF and fromInt(12) gives
         * TPCK_DESTRUCTOR. A value below 0 or above 12 throws ArrayIndexOutOfBoundsException
         * instead of returning null.
         */
        public static TemplateParamConstantKindTag fromInt(final int i)
        {
            // values() builds a new array copy on every call.
            return TemplateParamConstantKindTag.values()[i];
        }
    }

    public static class PropertyOrEventDescr extends CObject
    {

        public PropertyOrEventDescr(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitPropertyOrEventDescr(this);
        }

        public native PropertyOrEventKindTag kind();

        public native boolean isTrivial();

        public native boolean isDefaultIndexed();

        public native boolean isVirtual();

        public native boolean isStatic();

        public native PropertyIndexType indices();

        /**
         * The name and the routine come from separate accessors, one as a String and one as a
         * Routine wrapper. setRoutine_name and setRoutine_ptr follow the same split.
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

    /**
     * Also the base of AttributeArgType, which overrides accept, so visitAttributeArg is reached
     * only for plain AttributeArg wrappers.
     */
    public static class AttributeArg extends CObject
    {
        public AttributeArg(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitAttributeArg(this);
        }

        /**
         * Links attribute arguments into a chain.
         */
        public native AttributeArg next();

        public native AttributeArgKindTag kind();

        public native SourcePosition position();

        public native SourcePosition endPosition();

        public native int tokenKind();
    }

    public static class SourcePosition extends CObject
    {
        public SourcePosition(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitSourcePosition(this);
        }

        /**
         * seq and column describe one location, and origSeq and origColumn describe another. The
         * getters below never mix the two pairs.
         */
        public native long seq();

        public native int column();

        public native int origColumn();

        public native long origSeq();

        public native int macroContext();

        /**
         * Resolves the location from seq() together with column().
         */
        public Position getPosition()
        {
            return getPositionFromSequenceNumber(seq(), column());
        }

        /**
         * Resolves the location from origSeq() together with origColumn(), the counterpart of
         * getPosition().
         */
        public Position getOriginalPosition()
        {
            return getPositionFromSequenceNumber(origSeq(), origColumn());
        }
    }

    public static class StatementDecl extends Statement
    {

        public StatementDecl(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementDecl(this);
        }

        public native IlEntityListEntry entities();
    }

    public static class MicrosoftTrySupplement extends CObject
    {

        public MicrosoftTrySupplement(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitMicrosoftTrySupplement(this);
        }

        public native Statement guardedStatement();

        public native ExprNode exceptExpr();

        public native Statement cleanupStatement();

        public native SourcePosition exceptOrFinallyPosition();

    }

    public static class StatementMicrosoftTry extends Statement
    {

        public StatementMicrosoftTry(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementMicrosoftTry(this);
        }

        public native MicrosoftTrySupplement microsoftTry();

    }

    public static class Handler extends CObject
    {

        public Handler(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitHandler(this);
        }

        /**
         * Links catch handlers into a chain. TrySupplement.handlers() returns its head.
         */
        public native Handler next();

        public native SourcePosition catchPosition();

        public native Variable parameter();

        public native Statement statement();

        public native DynamicInit dynamicInit();

    }

    public static class TrySupplement extends CObject
    {

        public TrySupplement(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTrySupplement(this);
        }

        public native boolean isFunctionTryBlock();

        public native Statement statement();

        /**
         * Head of the Handler chain, walked through Handler.next().
         */
        public native Handler handlers();

        public native Statement finallyStatement();

        public native ObjectLifetime lifetime();

    }

    public static class StatementTryBlock extends Statement
    {

        public StatementTryBlock(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementTryBlock(this);
        }

        public native TrySupplement tryBlock();

    }

    public static class LabelList extends CObject
    {

        public LabelList(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitLabelList(this);
        }

        public native LabelList next();

        public native Label label();

    }

    public static class NamedRegisterList extends CObject
    {

        public NamedRegisterList(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitNamedRegisterList(this);
        }

        public native NamedRegisterList next();

        public native byte reg();

    }

    public static class AsmOperand extends CObject
    {

        public AsmOperand(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitAsmOperand(this);
        }

        /**
         * Links asm operands into a chain. AsmEntry.operands() returns its head.
         */
        public native AsmOperand next();

        public native String name();

        public native boolean isOutputOperand();

        public native String constraintsString();

        public native SourcePosition position();

        public native ExprNode expression();

    }

    public static class AsmEntry extends CObject
    {

        public AsmEntry(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitAsmEntry(this);
        }

        /**
         * Replaces the null default of CObject with a native lookup.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        /**
         * Links asm entries into a chain.
         */
        public native AsmEntry next();

        public native Constant asmString();

        public native boolean gnuAsmForm();

        public native boolean isVolatile();

        public native boolean hasVolatileKeyword();

        public native boolean isAsmGoto();

        /**
         * Head of the AsmOperand chain, walked through AsmOperand.next().
         */
        public native AsmOperand operands();

        /**
         * Head of the NamedRegisterList chain, walked through NamedRegisterList.next().
         */
        public native NamedRegisterList clobbers();

        /**
         * Head of the LabelList chain, walked through LabelList.next().
         */
        public native LabelList labels();

    }

    public static class StatementAsmEntry extends Statement
    {

        public StatementAsmEntry(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementAsmEntry(this);
        }

        public native AsmEntry asmEntry();

    }

    public static class StatementDynamicInit extends Statement
    {

        public StatementDynamicInit(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementDynamicInit(this);
        }

        public native DynamicInit dynamicInit();

    }

    public static class Block extends CObject
    {

        public Block(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitBlock(this);
        }

        public native SourcePosition finalPosition();

        public native Scope assocScope();

        public native ObjectLifetime lifetime();

        public native boolean endOfBlockReachable();

        public native boolean isStatementExpression();

        public native boolean implicitScopeNotAllowed();

    }

    public static class StatementBlock extends Statement
    {

        public StatementBlock(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementBlock(this);
        }

        public native Statement statements();

        /**
         * Returns a Block wrapper, as opposed to statements(), which returns a Statement.
         */
        public native Block extraInfo();

    }

    public static class StatementReturnDynamicInit extends Statement
    {

        public StatementReturnDynamicInit(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementReturnDynamicInit(this);
        }

        public native DynamicInit returnDynamicInit();

    }

    public static class StatementLabel extends Statement
    {

        public StatementLabel(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementLabel(this);
        }

        /**
         * Although named ptr, this returns the Label. It is unrelated to the private address field
         * in CObject, which subclasses cannot see.
         */
        public native Label ptr();

        public native ObjectLifetime lifetime();

    }

    public static class StatementSwitchStmt extends Statement
    {

        public StatementSwitchStmt(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementSwitchStmt(this);
        }

        public native Statement bodyStatement();

        /**
         * Per-statement details for a switch are held in a separate SwitchStmtDescr wrapper.
         */
        public native SwitchStmtDescr extraInfo();

    }

    public static class SwitchStmtDescr extends CObject
    {

        public SwitchStmtDescr(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitSwitchStmtDescr(this);
        }

        /**
         * cases(), defaultCase() and sortedCases() each return a SwitchCaseEntry.
         */
        public native SwitchCaseEntry cases();

        public native SwitchCaseEntry defaultCase();

        public native SwitchCaseEntry sortedCases();

    }

    public static class StatementSwitchCase extends Statement
    {

        public StatementSwitchCase(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementSwitchCase(this);
        }

        public native Statement switchStatement();

        public native SwitchCaseEntry extraInfo();

    }

    public static class SwitchCaseEntry extends CObject
    {

        public SwitchCaseEntry(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitSwitchCaseEntry(this);
        }

        public native Statement stmt();

        public native Constant caseValue();

        public native Constant rangeEnd();

        /**
         * An entry has two successor links, next() and nextOnSortedList(), so it can sit in two
         * chains at once.
         */
        public native SwitchCaseEntry next();

        public native SwitchCaseEntry nextOnSortedList();

        public native SourcePosition position();

        public native SourcePosition endPosition();

        public native SourcePosition colonPosition();

        public native boolean reachableByFallThrough();

    }

    public static class StatementForEachLoop extends Statement
    {

        public StatementForEachLoop(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementForEachLoop(this);
        }

        public native Statement statement();

        /**
         * Typed as the base ForEachLoop. The wrapper may be one of the pattern subclasses, and
         * their accept methods dispatch to the matching visit method.
         */
        public native ForEachLoop extraInfo();

    }

    public static class ForEachLoopCliArrayPattern extends ForEachLoop
    {

        public ForEachLoopCliArrayPattern(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitForEachLoopCliArrayPattern(this);
        }

        public native Variable upperBoundVars();

        public native Variable loopVars();

    }

    public static class ForEachLoopCliPattern extends ForEachLoop
    {

        public ForEachLoopCliPattern(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitForEachLoopCliPattern(this);
        }

        public native ExprNode movenextCallExpression();

    }

    public static class ForEachLoopStlArrayPattern extends ForEachLoop
    {

        public ForEachLoopStlArrayPattern(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitForEachLoopStlArrayPattern(this);
        }

        public native Variable endVariable();

        public native ExprNode neCallExpr();

        public native ExprNode incrCallExpr();

    }

    /**
     * Base of the three ForEachLoop pattern classes. kind() returns a ForEachPatternKindTag for
     * this loop.
     */
    public static class ForEachLoop extends CObject
    {

        public ForEachLoop(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitForEachLoop(this);
        }

        public native boolean usesPrevDeclIterator();

        public native Variable iterator_variable();

        public native Variable iterator_prevDecl_variable();

        public native Field iterator_prevDecl_field();

        public native ExprNode iterator_prevDecl_assignExpr();

        public native Variable collectionExprRef();

        public native Scope forEachScope();

        public native Scope iteratorScope();

        public native Variable temporaryVariable();

        public native ForEachPatternKindTag kind();

    }

    public static class StatementRangeBasedForLoop extends Statement
    {

        public StatementRangeBasedForLoop(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementRangeBasedForLoop(this);
        }

        public native Statement statement();

        /**
         * Per-loop details are kept in a separate RangeBasedForLoop wrapper, the same way
         * StatementForLoop uses ForLoop.
         */
        public native RangeBasedForLoop extraInfo();

    }

    public static class RangeBasedForLoop extends CObject
    {

        public RangeBasedForLoop(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRangeBasedForLoop(this);
        }

        public native Variable iterator();

        public native Variable range();

        public native Scope rangeBasedForScope();

        public native Scope beginEndScope();

        public native Scope iteratorScope();

        public native Variable begin();

        public native Variable end();

        public native ExprNode neCallExpr();

        public native ExprNode incrCallExpr();

    }

    public static class StatementForLoop extends Statement
    {

        public StatementForLoop(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementForLoop(this);
        }

        public native Statement statement();

        /**
         * Per-loop details are held in a separate ForLoop wrapper.
         */
        public native ForLoop extraInfo();

    }

    public static class ForLoop extends CObject
    {

        public ForLoop(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitForLoop(this);
        }

        public native Statement initialization();

        public native ExprNode increment();

        public native Scope forInitScope();

    }

    public static class StatementLoopStatement extends Statement
    {

        public StatementLoopStatement(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementLoopStatement(this);
        }

        public native Statement loopStatement();

    }

    public static class StatementIfStmt extends Statement
    {

        public StatementIfStmt(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitStatementIfStmt(this);
        }

        public native Statement thenStatement();

        public native Statement elseStatement();

        public native SourcePosition elsePosition();

    }
}

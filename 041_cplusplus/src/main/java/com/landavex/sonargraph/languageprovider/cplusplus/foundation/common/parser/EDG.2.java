package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Nested enums that describe kinds, modes and codes used by the EDG parser,
 * each with a fromInt lookup by ordinal.
 */
public class EDG {

    /**
     * The position of each constant is its integer code, because fromInt indexes values().
     * Inserting, removing or reordering a constant in any enum here shifts the code of every later
     * constant.
     */
    public enum TemplArgKind {
        //Template argument type

        TAK_TYPE,
        TAK_NONTYPE,
        TAK_TEMPLATE,
        TAK_START_OF_PACK_EXPANSION;

        /**
         * fromInt maps an integer straight to the constant at that ordinal, with no check. A
         * negative or too-large value throws ArrayIndexOutOfBoundsException; it never returns
         * null. For example, 0 gives TAK_TYPE, 3 gives TAK_START_OF_PACK_EXPANSION and 4 throws.
         * values() builds a new array on every call. Every fromInt in this class works the same
         * way.
         */
        public static TemplArgKind fromInt(final int i) {
            return TemplArgKind.values()[i];
        }
    }

    public enum StorageClass {
        //Storage class specifier

        SC_UNSPECIFIED,
        SC_EXTERN,
        SC_STATIC,
        SC_AUTO,
        SC_TYPEDEF,
        SC_REGISTER,
        SC_ASM,
        SC_LAST;

        /**
         * Ordinals here run from SC_UNSPECIFIED at 0 to SC_LAST at 7, so fromInt(2) returns
         * SC_STATIC. The sentinel SC_LAST is also a valid result, for 7; fromInt(8) throws.
         */
        public static StorageClass fromInt(final int i) {
            return StorageClass.values()[i];
        }
    }

    /**
     * STDC_PV_NONE is 0, so STDC_PV_OFF is 1 and STDC_PV_ON is 2.
     */
    public enum StdcPragmaValue {
        //#pragma STDC pragma value
      
        STDC_PV_NONE,
        STDC_PV_OFF,
        STDC_PV_ON,
        STDC_PV_DEFAULT;

        public static StdcPragmaValue fromInt(final int i) {
            return StdcPragmaValue.values()[i];
        }
    }

    public enum StdcPragmaKind {
        //#pragma STDC pragma kind

        STDC_PK_NONE,
        STDC_PK_FP_CONTRACT,
        STDC_PK_FENV_ACCESS,
        STDC_PK_CX_LIMITED_RANGE,
        STDC_PK_LAST;

        public static StdcPragmaKind fromInt(final int i) {
            return StdcPragmaKind.values()[i];
        }
    }

    /**
     * STMK_LAST is an ordinary constant with its own ordinal. fromInt returns it for that code
     * rather than rejecting it, and the same holds for every other *_LAST sentinel.
     */
    public enum StatementKind {
        //Statement kind
      
        STMK_EXPR,
        STMK_IF,
        STMK_CONSTEXPR_IF,
        STMK_IF_CONSTEVAL,
        STMK_IF_NOT_CONSTEVAL,
        STMK_WHILE,
        STMK_GOTO,
        STMK_LABEL,
        STMK_RETURN,
        STMK_COROUTINE,
        STMK_COROUTINE_RETURN,
        STMK_BLOCK,
        STMK_END_TEST_WHILE,
        STMK_FOR,
        STMK_RANGE_BASED_FOR,
        STMK_FOR_EACH,
        STMK_SWITCH_CASE,
        STMK_SWITCH,
        STMK_INIT,
        STMK_ASM,
        STMK_ASM_FUNC_BODY,
        STMK_TRY_BLOCK,
        STMK_MICROSOFT_TRY,
        STMK_DECL,
        STMK_SET_VLA_SIZE,
        STMK_VLA_DECL,
        STMK_ASSIGNED_GOTO,
        STMK_EMPTY,
        STMK_STMT_EXPR_RESULT,
        STMK_LAST;

        public static StatementKind fromInt(final int i) {
            return StatementKind.values()[i];
        }
    }

    /**
     * The section comments between constants take no ordinal. SFK_NONE is 0, SFK_CONSTRUCTOR is 1
     * and SFK_UDL_OPERATOR is 4.
     */
    public enum SpecialFunctionKind {
        //Special function kind
      
        SFK_NONE,
        //------ class special functions --------
        SFK_CONSTRUCTOR,
        SFK_DESTRUCTOR,
        SFK_CONVERSION,
        //------ operator and related special functions --------
        SFK_UDL_OPERATOR,
        SFK_OPERATOR,
        SFK_LAMBDA_ENTRY_POINT,
        //------ Extension special function kinds --------
        SFK_DEDUCTION_GUIDE,
        SFK_STATIC_CONSTRUCTOR,
        SFK_FINALIZER,
        SFK_IDISPOSABLE_DISPOSE,
        SFK_DISPOSE_BOOL,
        //------ Runtime class libary special function kinds --------
        SFK_OBJECT_FINALIZE,
        SFK_PROPERTY_GET,
        SFK_PROPERTY_SET,
        SFK_EVENT_ADD,
        SFK_EVENT_REMOVE,
        SFK_EVENT_RAISE,
        //------ GNU specific routines --------
        SFK_GNU_SYNC_CONCRETE_FUNCTION,
        SFK_GNU_ATOMIC_NONGENERIC_FUNCTION,
        SFK_GNU_ATOMIC_GENERIC_FUNCTION,
        //------ Implict routines introduced by EDG --------
        SFK_BUILTIN_OPERATOR_NEW,
        SFK_BUILTIN_OPERATOR_DELETE,
        SFK_LAST;

        public static SpecialFunctionKind fromInt(final int i) {
            return SpecialFunctionKind.values()[i];
        }
    }

    /**
     * C++ comes first, so code 0 is SL_CPLUSPLUS and code 1 is SL_C.
     */
    public enum SourceLanguage {
        //Source language
      
        SL_CPLUSPLUS,
        SL_C;

        public static SourceLanguage fromInt(final int i) {
            return SourceLanguage.values()[i];
        }
    }

    /**
     * Unlike most enums here, the "none" value comes last. Code 0 decodes to SCK_FILE, while
     * SCK_NONE is 18.
     */
    public enum ScopeKind {
        //Scope kind
      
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
        SCK_MODULE_DECL_IMPORT,
        SCK_MODULE_ISOLATED,
        SCK_PRAGMA,
        SCK_FUNCTION_ACCESS,
        SCK_CONDITION,
        SCK_ENUM,
        SCK_FUNCTION,
        SCK_NONE;

        public static ScopeKind fromInt(final int i) {
            return ScopeKind.values()[i];
        }
    }

    public enum PropertyOrEventKind {
        //Property or event kind
       
        PEK_DECLSPEC_PROPERTY,
        PEK_CLI_PROPERTY,
        PEK_CLI_EVENT;

        public static PropertyOrEventKind fromInt(final int i) {
            return PropertyOrEventKind.values()[i];
        }
    }

    public enum PragmaKind {
        //Pragma kind
       
        PK_NONE,
        PK_PRINTF_ARGS,
        PK_SCANF_ARGS,
        PK_LINT_ARGSUSED,
        PK_LINT_VARARGS_COUNT,
        PK_LINT_NOTREACHED,
        PK_INSTANTIATE,
        PK_DO_NOT_INSTANTIATE,
        PK_CAN_INSTANTIATE,
        PK_INLINE_TEMPLATE,
        PK_PACK,
        PK_IDENT_PRAGMA,
        PK_IDENT_DIRECTIVE,
        PK_WEAK,
        PK_ONCE,
        PK_HDRSTOP,
        PK_NO_PCH,
        PK_DEFINE_TYPE_INFO,
        PK_STDC,
        PK_REDEFINE_EXTNAME,
        PK_ENABLE_LDSCOPE,
        PK_DISABLE_LDSCOPE,
        PK_GCC_IMMEDIATE,
        PK_GCC_NEXT_TOKEN,
        PK_DIAG_SUPPRESS,
        PK_DIAG_REMARK,
        PK_DIAG_WARNING,
        PK_DIAG_ERROR,
        PK_DIAG_ONCE,
        PK_DIAG_DEFAULT,
        PK_DIAGNOSTIC,
        PK_DB_OPT,
        PK_DB_NAME,
        PK_PUSH_MACRO,
        PK_POP_MACRO,
        PK_START_MAP_REGION,
        PK_STOP_MAP_REGION,
        PK_COMMENT,
        PK_CONFORM,
        PK_INCLUDE_ALIAS,
        PK_LAST;

        public static PragmaKind fromInt(final int i) {
            return PragmaKind.values()[i];
        }
    }

    /**
     * ONK_NONE is 0 and ONK_NEW is 1. The codes follow declaration order, not operator precedence
     * or any grouping.
     */
    public enum OpnameKind {
        //operatorKind
       
        ONK_NONE,
        ONK_NEW,
        ONK_DELETE,
        ONK_ARRAY_NEW,
        ONK_ARRAY_DELETE,
        ONK_PLUS,
        ONK_MINUS,
        ONK_STAR,
        ONK_DIVIDE,
        ONK_REMAINDER,
        ONK_EXCL_OR,
        ONK_AMPERSAND,
        ONK_OR,
        ONK_COMPL,
        ONK_NOT,
        ONK_ASSIGN,
        ONK_LT,
        ONK_GT,
        ONK_PLUS_ASSIGN,
        ONK_MINUS_ASSIGN,
        ONK_TIMES_ASSIGN,
        ONK_DIVIDE_ASSIGN,
        ONK_REMAINDER_ASSIGN,
        ONK_EXCL_OR_ASSIGN,
        ONK_AND_ASSIGN,
        ONK_OR_ASSIGN,
        ONK_SHIFT_LEFT,
        ONK_SHIFT_RIGHT,
        ONK_SHIFT_RIGHT_ASSIGN,
        ONK_SHIFT_LEFT_ASSIGN,
        ONK_EQ,
        ONK_NE,
        ONK_LE,
        ONK_GE,
        ONK_SPACESHIP,
        ONK_AND_AND,
        ONK_OR_OR,
        ONK_PLUS_PLUS,
        ONK_MINUS_MINUS,
        ONK_COMMA,
        ONK_ARROW_STAR,
        ONK_ARROW,
        ONK_FUNCTION_CALL,
        ONK_SUBSCRIPT,
        ONK_QUESTION,
        ONK_GNU_MIN,
        ONK_GNU_MAX,
        ONK_AWAIT,
        ONK_LAST;

        public static OpnameKind fromInt(final int i) {
            return OpnameKind.values()[i];
        }
    }

    /**
     * The first code, 0, is OLK_GLOBAL_STATIC; this enum has no "none" constant.
     */
    public enum ObjectLifetimeKind {
        //Object lifetime kind
       
        OLK_GLOBAL_STATIC,
        OLK_BLOCK,
        OLK_BLOCK_AFTER_LABEL,
        OLK_FUNCTION_STATIC,
        OLK_EXPR_TEMPORARY,
        OLK_TRY_BLOCK;

        public static ObjectLifetimeKind fromInt(final int i) {
            return ObjectLifetimeKind.values()[i];
        }
    }

    /**
     * The numbers in ANR_16 through ANR_20 are part of their names, not their codes. ANR_16 is
     * ordinal 52, after ANR_DIRFLAG at 51, and ANR_20 is 56.
     */
    public enum NamedRegister {
        //Named register
      
        //
        // General-purpose named registers:
        //
        ANR_MEMORY,
        ANR_A,
        ANR_B,
        ANR_C,
        ANR_D,
        ANR_SI,
        ANR_DI,
        ANR_BP,
        ANR_SP,
        ANR_R8,
        ANR_R9,
        ANR_R10,
        ANR_R11,
        ANR_R12,
        ANR_R13,
        ANR_R14,
        ANR_R15,
      
        //
        // Floating-point (FPU) named registers:
        //
        ANR_ST,
        ANR_ST1,
        ANR_ST2,
        ANR_ST3,
        ANR_ST4,
        ANR_ST5,
        ANR_ST6,
        ANR_ST7,
        ANR_MM0,
        ANR_MM1,
        ANR_MM2,
        ANR_MM3,
        ANR_MM4,
        ANR_MM5,
        ANR_MM6,
        ANR_MM7,
      
        //
        // Streaming SIMD Extension 2 (SSE2) named registers:
        //
        ANR_F0,
        ANR_F1,
        ANR_F2,
        ANR_F3,
        ANR_F4,
        ANR_F5,
        ANR_F6,
        ANR_F7,
        ANR_F8,
        ANR_F9,
        ANR_F10,
        ANR_F11,
        ANR_F12,
        ANR_F13,
        ANR_F14,
        ANR_F15,
      
        //
        // Miscellaneous named registers:
        //
        ANR_FLAGS,
        ANR_FPSR,
        ANR_DIRFLAG,
      
        ANR_16,
        ANR_17,
        ANR_18,
        ANR_19,
        ANR_20,
        //
        // Placeholder value for any unrecognized register name
        //
        ANR_UNRECOGNIZED,
        //
        // End of named registers
        //
        ANR_LAST;

        /**
         * Only code 57 yields ANR_UNRECOGNIZED. An out-of-range integer is not mapped to it and
         * throws instead, so code 59 fails even though 58 returns ANR_LAST.
         */
        public static NamedRegister fromInt(final int i) {
            return NamedRegister.values()[i];
        }
    }

    public enum MsAttributeKind {
        //Kind of Microsoft attribute
       
        MSAK_NONE,
        MSAK_UNRECOGNIZED,
        MSAK_MISC,
        MSAK_UUID,
        MSAK_CUSTOM,
        MSAK_COCLASS,
        MSAK_NO_INJECTED_TEXT,
        MSAK_LAST;

        public static MsAttributeKind fromInt(final int i) {
            return MsAttributeKind.values()[i];
        }
    }

    /**
     * MSAAK_NONE is 0 and MSAAK_OTHER is the highest code, 6; fromInt(7) throws.
     */
    public enum MsAttributeArgKind {
        //Kind of Microsoft attribute argument
      
        MSAAK_NONE,
        MSAAK_INTEGER,
        MSAAK_BOOLEAN,
        MSAAK_STRING,
        MSAAK_UUID,
        MSAAK_ENUMERATION,
        MSAAK_OTHER;

        public static MsAttributeArgKind fromInt(final int i) {
            return MsAttributeArgKind.values()[i];
        }
    }

    public enum ModuleKind {
        //Module kind
       
        MK_NONE,
        MK_HEADER_UNIT,
        MK_UNIT,
        MK_UNIT_PARTITION;

        public static ModuleKind fromInt(final int i) {
            return ModuleKind.values()[i];
        }
    }

    /**
     * MFK_UNKNOWN is a regular value at 0, not a fallback. An unexpected integer still throws
     * rather than decoding to it.
     */
    public enum ModuleFileKind {
        //Module file kind
      
        MFK_UNKNOWN,
        MFK_EDG_IFC,
        MFK_MS_IFC;

        public static ModuleFileKind fromInt(final int i) {
            return ModuleFileKind.values()[i];
        }
    }

    /**
     * With a single constant, fromInt accepts only 0; any other code throws.
     */
    public enum MicrosoftPragmaConformKind {
        //Microsoft pragma conform kind
       
        MPCK_FORSCOPE;

        public static MicrosoftPragmaConformKind fromInt(final int i) {
            return MicrosoftPragmaConformKind.values()[i];
        }
    }

    public enum MicrosoftPragmaCommentType {
        //Microsoft pragma comment type
       
        MPCT_COMPILER,
        MPCT_EXESTR,
        MPCT_LIB,
        MPCT_LINKER,
        MPCT_USER,
        MPCT_LAST;

        public static MicrosoftPragmaCommentType fromInt(final int i) {
            return MicrosoftPragmaCommentType.values()[i];
        }
    }

    /**
     * LERK_NONE is 0; LERK_CONSTANT_EXPR is the last valid code, 7, because this enum has no
     * *_LAST sentinel.
     */
    public enum LocalExprNodeRefKind {
        //Kind of local_expr_node_ref
       
        LERK_NONE,
        LERK_GENERIC_SIZEOF,
        LERK_TPL_PARAM_EXPR,
        LERK_ARRAY_BOUND,
        LERK_DEP_ARRAY_BOUND,
        LERK_DECLTYPE,
        LERK_BIT_FIELD_WIDTH,
        LERK_CONSTANT_EXPR;

        /**
         * Qualifying with EDG. reaches the same nested enum as the unqualified form used
         * elsewhere.
         */
        public static LocalExprNodeRefKind fromInt(final int i) {
            return EDG.LocalExprNodeRefKind.values()[i];
        }
    }

    /**
     * IK_CHAR is 0, so IK_INT is 5 and IK_LAST is 13.
     */
    public enum IntegerKind {
        //Integer kind
       
        IK_CHAR,
        IK_SIGNED_CHAR,
        IK_UNSIGNED_CHAR,
        IK_SHORT,
        IK_UNSIGNED_SHORT,
        IK_INT,
        IK_UNSIGNED_INT,
        IK_LONG,
        IK_UNSIGNED_LONG,
        IK_LONG_LONG,
        IK_UNSIGNED_LONG_LONG,
        IK_INT128,
        IK_UNSIGNED_INT128,
        IK_LAST;

        public static IntegerKind fromInt(final int i) {
            return IntegerKind.values()[i];
        }
    }

    /**
     * INITK_NONE is 0 and INITK_BINDING is 5.
     */
    public enum InitKind {
        //Initialization kind
       
        INITK_NONE,
        INITK_STATIC,
        INITK_DYNAMIC,
        INITK_ZERO,
        INITK_FUNCTION_LOCAL,
        INITK_BINDING;

        public static InitKind fromInt(final int i) {
            return InitKind.values()[i];
        }
    }

    /**
     * IHK_NONE is 0 and IHK_INCOMPLETE is 4.
     */
    public enum InheritanceKind {
        //Base class inheritance kind
       
        IHK_NONE,
        IHK_SINGLE,
        IHK_MULTIPLE,
        IHK_VIRTUAL,
        IHK_INCOMPLETE;

        public static InheritanceKind fromInt(final int i) {
            return InheritanceKind.values()[i];
        }
    }

    /**
     * IEK_NONE takes code 0, so IEK_SOURCE_FILE is 1. A new kind added anywhere but just before
     * IEK_LAST renumbers every kind after it.
     */
    public enum IlEntryKind {
        //Kind of IL entry
       
        IEK_NONE,
        IEK_SOURCE_FILE,
        IEK_CONSTANT,
        IEK_PARAM_TYPE,
        IEK_ROUTINE_TYPE_SUPPLEMENT,
        IEK_BASED_TYPE_LIST_MEMBER,
        IEK_TYPE,
        IEK_VARIABLE,
        IEK_FIELD,
        IEK_EXCEPTION_SPECIFICATION,
        IEK_EXCEPTION_SPECIFICATION_TYPE,
        IEK_ROUTINE,
        IEK_LABEL,
        IEK_EXPR_NODE,
        IEK_FOR_LOOP,
        IEK_RANGE_BASED_FOR_LOOP,
        IEK_FOR_EACH_LOOP,
        IEK_SWITCH_CASE_ENTRY,
        IEK_SWITCH_STMT_DESCR,
        IEK_HANDLER,
        IEK_TRY_SUPPLEMENT,
        IEK_MICROSOFT_TRY_SUPPLEMENT,
        IEK_BLOCK,
        IEK_STATEMENT,
        IEK_OBJECT_LIFETIME,
        IEK_SCOPE,
        IEK_ID_NAME,
        IEK_STRING_TEXT,
        IEK_OTHER_TEXT,
        IEK_INTERNAL_COMPLEX_VALUE,
        IEK_NAMESPACE,
        IEK_USING_DECL,
        IEK_DYNAMIC_INIT,
        IEK_LOCAL_STATIC_VARIABLE_INIT,
        IEK_VLA_DIMENSION,
        IEK_PARTIAL_CLASS_BODY,
        IEK_OVERRIDING_VIRTUAL_FUNCTION,
        IEK_DERIVATION_STEP,
        IEK_BASE_CLASS_DERIVATION,
        IEK_BASE_CLASS,
        IEK_CLASS_LIST_ENTRY,
        IEK_ROUTINE_LIST_ENTRY,
        IEK_VARIABLE_LIST_ENTRY,
        IEK_CONSTANT_LIST_ENTRY,
        IEK_CLASS_TYPE_SUPPLEMENT,
        IEK_TEMPLATE_PARAM_TYPE_SUPPLEMENT,
        IEK_CONSTRUCTOR_INIT,
        IEK_ASM_ENTRY,
        IEK_ASM_OPERAND,
        IEK_NAMED_REGISTER_LIST,
        IEK_LABEL_LIST,
        IEK_TEMPLATE_ARG,
        IEK_NEW_DELETE_SUPPLEMENT,
        IEK_GCNEW_SUPPLEMENT,
        IEK_THROW_SUPPLEMENT,
        IEK_CONDITION_SUPPLEMENT,
        IEK_SOURCE_SEQUENCE_ENTRY,
        IEK_SRC_SEQ_SECONDARY_DECL,
        IEK_SRC_SEQ_END_OF_CONSTRUCT,
        IEK_SRC_SEQ_SUBLIST,
        IEK_INSTANTIATION_DIRECTIVE,
        IEK_HIDDEN_NAME,
        IEK_PRAGMA,
        IEK_TEMPLATE,
        IEK_MACRO,
        IEK_ELEMENT_POSITION,
        IEK_DECL_POSITION_SUPPLEMENT,
        IEK_TEMPLATE_DECL,
        IEK_REQUIRES_CLAUSE,
        IEK_TEMPLATE_PARAMETER,
        IEK_NAME_REFERENCE,
        IEK_NAME_QUALIFIER,
        IEK_MS_ATTRIBUTE,
        IEK_MS_ATTRIBUTE_ARG,
        IEK_CUSTOM_MS_ATTRIBUTE_ARG,
        IEK_PROPERTY_INDEX_TYPE,
        IEK_PROPERTY_OR_EVENT_DESCR,
        IEK_GENERIC_CONSTRAINT_CLAUSE,
        IEK_GENERIC_CONSTRAINT,
        IEK_SEQ_NUMBER_LOOKUP_ENTRY,
        IEK_MACRO_INVOCATION_RECORD_BLOCK,
        IEK_LOCAL_EXPR_NODE_REF,
        IEK_STATIC_ASSERTION,
        IEK_LOCAL_SCOPE_REF,
        IEK_IL_ENTITY_LIST_ENTRY,
        IEK_LAMBDA,
        IEK_LAMBDA_CAPTURE,
        IEK_ATTRIBUTE,
        IEK_ATTRIBUTE_ARG,
        IEK_ATTRIBUTE_GROUP,
        IEK_TYPEREF_TYPE_SUPPLEMENT,
        IEK_INTEGER_TYPE_SUPPLEMENT,
        IEK_CLI_METADATA_FILE,
        IEK_GNU_ROUTINE_SUPPLEMENT,
        IEK_COROUTINE_DESCR,
        IEK_VARIABLE_TEMPLATE_INFO,
        IEK_EVENT_INTERFACE,
        IEK_SUBOBJECT_PATH,
        IEK_CONSTEXPR_IF,
        IEK_MODULE,
        IEK_MODULE_IMPORT_DECL,
        IEK_TOKEN_SEQUENCE,
        IEK_TOKEN_SEQUENCE_ENTRY,
        IEK_LAST;

        public static IlEntryKind fromInt(final int i) {
            return IlEntryKind.values()[i];
        }
    }

    public enum GenericConstraintKind {
        //Generic constraint kind
       
        GCK_NONE,
        GCK_TYPE,
        GCK_NAKED_TYPE_PARAM,
        GCK_REF_CLASS,
        GCK_VALUE_CLASS,
        GCK_GCNEW,
        GCK_FAIL;

        public static GenericConstraintKind fromInt(final int i) {
            return GenericConstraintKind.values()[i];
        }
    }

    public enum GccPragmaKind {
        //GCC diagnostic pragma kind
       
        GCC_PK_NONE,
        GCC_PK_SYSTEM_HEADER,
        GCC_PK_TARGET,
        GCC_PK_PUSH_OPTIONS,
        GCC_PK_POP_OPTIONS,
        GCC_PK_RESET_OPTIONS,
        GCC_PK_LAST;

        public static GccPragmaKind fromInt(final int i) {
            return GccPragmaKind.values()[i];
        }
    }

    /**
     * The constant prefix is SFEPK, which does not match the enum name; codes run from SFEPK_NONE
     * at 0 to SFEPK_ARRAY_PATTERN at 4.
     */
    public enum ForEachPatternKind {
        //Style of special pattern for a for each loop
       
        SFEPK_NONE,
        SFEPK_STL_PATTERN,
        SFEPK_CLI_PATTERN,
        SFEPK_CLI_ARRAY_PATTERN,
        SFEPK_ARRAY_PATTERN;

        public static ForEachPatternKind fromInt(final int i) {
            return ForEachPatternKind.values()[i];
        }
    }

    /**
     * FK_FIRST_EXTENDED_TYPE is a constant with its own ordinal (9), not an alias of a neighbour.
     * FK_FLOAT128 is 8 and FK_STD_FLOAT16 is 10, so removing it would shift every FK_STD_* code
     * down by one.
     */
    public enum FloatKind {
        //Floating point kind
       
        FK_FLOAT16,
        FK_FP16,
        FK_FLOAT,
        FK_FLOAT32X,
        FK_DOUBLE,
        FK_FLOAT64X,
        FK_LONG_DOUBLE,
        FK_FLOAT80,
      
        FK_FLOAT128,
        /**
         * Sits between FK_FLOAT128 and FK_STD_FLOAT16. Moving it changes the codes of the
         * constants after it.
         */
        FK_FIRST_EXTENDED_TYPE,
        FK_STD_FLOAT16,
        FK_STD_FLOAT32,
        FK_STD_FLOAT64,
        FK_STD_FLOAT128,
        FK_LAST;

        public static FloatKind fromInt(final int i) {
            return FloatKind.values()[i];
        }
    }

}

package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Nested enum types that tag the kinds of EDG builtin functions, operations, constants,
 * expressions, pragmas, scopes, statements and templates. Each fromInt maps an ordinal
 * back to its constant.
 */
public class EDG {

    /**
     * With no constants declared, values() is empty, so every call to fromInt throws
     * ArrayIndexOutOfBoundsException, even for 0.
     */
    public enum BuiltinFunctionKindTag {

        //No builtin functions are defined.
        ;

        /**
         * Never returns normally until a constant is added; the first one declared would then
         * become the only value for 0.
         */
        public static BuiltinFunctionKindTag fromInt(final int val_) {
            return BuiltinFunctionKindTag.values()[val_];
        }
    }

    /**
     * The trailing numbers record each constant's ordinal, which is what fromInt relies on.
     * Inserting, removing or reordering a constant silently shifts the mapping of every later one,
     * so the numbers must stay equal to the positions. This rule holds for every enum in this
     * class.
     */
    public enum BuiltinOperationKindTag {
        BOK_OFFSETOF, /* 0 */
        BOK_HAS_ASSIGN, /* 1 */
        BOK_HAS_COPY, /* 2 */
        BOK_HAS_NOTHROW_ASSIGN, /* 3 */
        BOK_HAS_NOTHROW_CONSTRUCTOR, /* 4 */
        BOK_HAS_NOTHROW_COPY, /* 5 */
        BOK_HAS_TRIVIAL_ASSIGN, /* 6 */
        BOK_HAS_TRIVIAL_CONSTRUCTOR, /* 7 */
        BOK_HAS_TRIVIAL_COPY, /* 8 */
        BOK_HAS_TRIVIAL_DESTRUCTOR, /* 9 */
        BOK_HAS_USER_DESTRUCTOR, /* 10 */
        BOK_HAS_VIRTUAL_DESTRUCTOR, /* 11 */
        BOK_IS_ABSTRACT, /* 12 */
        BOK_IS_BASE_OF, /* 13 */
        BOK_IS_CLASS, /* 14 */
        BOK_IS_CONVERTIBLE_TO, /* 15 */
        BOK_IS_EMPTY, /* 16 */
        BOK_IS_ENUM, /* 17 */
        BOK_IS_POD, /* 18 */
        BOK_IS_POLYMORPHIC, /* 19 */
        BOK_IS_UNION, /* 20 */
        BOK_TYPES_COMPATIBLE, /* 21 */
        BOK_INTADDR, /* 22 */
        BOK_IS_TRIVIAL, /* 23 */
        BOK_IS_STANDARD_LAYOUT, /* 24 */
        BOK_IS_TRIVIALLY_COPYABLE, /* 25 */
        BOK_IS_LITERAL_TYPE, /* 26 */
        BOK_HAS_TRIVIAL_MOVE_CONSTRUCTOR, /* 27 */
        BOK_HAS_TRIVIAL_MOVE_ASSIGN, /* 28 */
        BOK_HAS_NOTHROW_MOVE_ASSIGN, /* 29 */
        BOK_IS_CONSTRUCTIBLE, /* 30 */
        BOK_IS_NOTHROW_CONSTRUCTIBLE, /* 31 */
        BOK_HAS_FINALIZER, /* 32 */
        BOK_IS_DELEGATE, /* 33 */
        BOK_IS_INTERFACE_CLASS, /* 34 */
        BOK_IS_REF_ARRAY, /* 35 */
        BOK_IS_REF_CLASS, /* 36 */
        BOK_IS_SEALED, /* 37 */
        BOK_IS_SIMPLE_VALUE_CLASS, /* 38 */
        BOK_IS_VALUE_CLASS, /* 39 */
        BOK_IS_FINAL, /* 40 */
        BOK_IS_TRIVIALLY_CONSTRUCTIBLE, /* 41 */
        BOK_IS_DESTRUCTIBLE, /* 42 */
        BOK_IS_NOTHROW_DESTRUCTIBLE, /* 43 */
        BOK_IS_TRIVIALLY_DESTRUCTIBLE, /* 44 */
        BOK_IS_NOTHROW_ASSIGNABLE, /* 45 */
        BOK_IS_TRIVIALLY_ASSIGNABLE, /* 46 */
        BOK_BUILTIN_SHUFFLE, /* 47 */
        BOK_BUILTIN_COMPLEX, /* 48 */
        BOK_IS_VALID_WINRT_TYPE, /* 49 */
        BOK_IS_WIN_CLASS, /* 50 */
        BOK_IS_WIN_INTERFACE, /* 51 */
        /**
         * BOK_LAST is itself a constant with ordinal 52, the count of kinds before it. So
         * fromInt(52) returns it instead of throwing, and callers that switch over the result have
         * to expect it.
         */
        BOK_LAST; /* 52 */

        /**
         * values() returns a fresh copy of the array on each call. An index below 0 or above 52
         * throws ArrayIndexOutOfBoundsException rather than yielding null. Every fromInt here
         * behaves the same way, bounded by its own last ordinal.
         */
        public static BuiltinOperationKindTag fromInt(final int val_) {
            return BuiltinOperationKindTag.values()[val_];
        }
    }

    /**
     * CK_ERROR takes ordinal 0, so an input of 0 yields the error kind rather than CK_INTEGER.
     */
    public enum ConstantReprKindTag {
        CK_ERROR, /* 0 */
        CK_INTEGER, /* 1 */
        CK_STRING, /* 2 */
        CK_FLOAT, /* 3 */
        CK_COMPLEX, /* 4 */
        CK_IMAGINARY, /* 5 */
        CK_ADDRESS, /* 6 */
        CK_PTR_TO_MEMBER, /* 7 */
        CK_LABEL_DIFFERENCE, /* 8 */
        CK_DYNAMIC_INIT, /* 9 */
        CK_AGGREGATE, /* 10 */
        CK_INIT_REPEAT, /* 11 */
        CK_TEMPLATE_PARAM, /* 12 */
        CK_DESIGNATOR, /* 13 */
        CK_LAST; /* 14 */

        /**
         * Accepts 0 to 14, where 14 returns the CK_LAST sentinel.
         */
        public static ConstantReprKindTag fromInt(final int val_) {
            return ConstantReprKindTag.values()[val_];
        }
    }

    /**
     * There is no sentinel here, so CIK_DELEGATION at 3 is the highest input fromInt accepts.
     */
    public enum ConstructorInitKindTag {
        CIK_VIRTUAL_BASE_CLASS, /* 0 */
        CIK_DIRECT_BASE_CLASS, /* 1 */
        CIK_FIELD, /* 2 */
        CIK_DELEGATION; /* 3 */

        public static ConstructorInitKindTag fromInt(final int val_) {
            return ConstructorInitKindTag.values()[val_];
        }
    }

    /**
     * DIK_NONE is 0 and DIK_BITWISE_COPY at 7 is the highest valid input; there is no _LAST
     * constant.
     */
    public enum DynamicInitKindTag {
        DIK_NONE, /* 0 */
        DIK_ZERO, /* 1 */
        DIK_CONSTANT, /* 2 */
        DIK_EXPRESSION, /* 3 */
        DIK_CLASS_RESULT_VIA_CTOR, /* 4 */
        DIK_CONSTRUCTOR, /* 5 */
        DIK_NONCONSTANT_AGGREGATE, /* 6 */
        DIK_BITWISE_COPY; /* 7 */

        public static DynamicInitKindTag fromInt(final int val_) {
            return DynamicInitKindTag.values()[val_];
        }
    }

    /**
     * Only three slots exist, so fromInt accepts 0 to 2, and 2 returns the EPK_LAST sentinel.
     */
    public enum ElementPositionKindTag {
        EPK_SPECIALIZATION_HEADER, /* 0 */
        EPK_NORETURN, /* 1 */
        EPK_LAST; /* 2 */

        public static ElementPositionKindTag fromInt(final int val_) {
            return ElementPositionKindTag.values()[val_];
        }
    }

    /**
     * As with ConstantReprKindTag, ordinal 0 is the error kind, so an input of 0 maps to
     * ENK_ERROR.
     */
    public enum ExprNodeKindTag {
        ENK_ERROR, /* 0 */
        ENK_OPERATION, /* 1 */
        ENK_CONSTANT, /* 2 */
        ENK_VARIABLE, /* 3 */
        ENK_FIELD, /* 4 */
        ENK_TEMP_INIT, /* 5 */
        ENK_NEW_DELETE, /* 6 */
        ENK_LAMBDA, /* 7 */
        ENK_GCNEW, /* 8 */
        ENK_THROW, /* 9 */
        ENK_CONDITION, /* 10 */
        ENK_OBJECT_LIFETIME, /* 11 */
        ENK_TYPEID, /* 12 */
        ENK_SIZEOF, /* 13 */
        ENK_SIZEOF_PACK, /* 14 */
        ENK_ALIGNOF, /* 15 */
        ENK_ADDRESS_OF_ELLIPSIS, /* 16 */
        ENK_STATEMENT, /* 17 */
        ENK_REUSE_VALUE, /* 18 */
        ENK_ROUTINE, /* 19 */
        ENK_VLA_DEALLOC, /* 20 */
        ENK_TYPE_OPERAND, /* 21 */
        ENK_BUILTIN_OPERATION, /* 22 */
        ENK_PARAM_REF, /* 23 */
        ENK_BRACED_INIT_LIST, /* 24 */
        ENK_C11_GENERIC, /* 25 */
        ENK_LAST; /* 26 */

        public static ExprNodeKindTag fromInt(final int val_) {
            return ExprNodeKindTag.values()[val_];
        }
    }

    /**
     * Unlike ExprNodeKindTag, the error kind is not at 0 here: input 0 yields EOK_ADDRESS_OF, and
     * EOK_ERROR sits at 106.
     */
    public enum ExprOperatorKindTag {
        EOK_ADDRESS_OF, /* 0 */
        EOK_REFERENCE_TO, /* 1 */
        EOK_HANDLE_TO, /* 2 */
        EOK_INDIRECT, /* 3 */
        EOK_REF_INDIRECT, /* 4 */
        EOK_CAST, /* 5 */
        EOK_LVALUE_CAST, /* 6 */
        EOK_REF_CAST, /* 7 */
        EOK_LVALUE_ADJUST, /* 8 */
        EOK_CLASS_RVALUE_ADJUST, /* 9 */
        EOK_BOX, /* 10 */
        EOK_HANDLE_TO_BOX, /* 11 */
        EOK_UNBOX, /* 12 */
        EOK_UNBOX_LVALUE, /* 13 */
        EOK_BASE_CLASS_CAST, /* 14 */
        EOK_DERIVED_CLASS_CAST, /* 15 */
        EOK_PM_BASE_CLASS_CAST, /* 16 */
        EOK_PM_DERIVED_CLASS_CAST, /* 17 */
        EOK_DYNAMIC_CAST, /* 18 */
        EOK_REF_DYNAMIC_CAST, /* 19 */
        EOK_BOOL_CAST, /* 20 */
        EOK_ARRAY_TO_POINTER, /* 21 */
        EOK_DOT_VACUOUS_DESTRUCTOR_CALL, /* 22 */
        EOK_POINTS_TO_VACUOUS_DESTRUCTOR_CALL, /* 23 */
        EOK_ASSUME, /* 24 */
        EOK_NOEXCEPT, /* 25 */
        EOK_PARENS, /* 26 */
        EOK_NEGATE, /* 27 */
        EOK_UNARY_PLUS, /* 28 */
        EOK_COMPLEMENT, /* 29 */
        EOK_NOT, /* 30 */
        EOK_XCONJ, /* 31 */
        EOK_REAL_PART, /* 32 */
        EOK_IMAG_PART, /* 33 */
        EOK_POST_INCR, /* 34 */
        EOK_POST_DECR, /* 35 */
        EOK_PRE_INCR, /* 36 */
        EOK_PRE_DECR, /* 37 */
        EOK_ADD, /* 38 */
        EOK_SUBTRACT, /* 39 */
        EOK_MULTIPLY, /* 40 */
        EOK_DIVIDE, /* 41 */
        EOK_REMAINDER, /* 42 */
        EOK_JMULTIPLY, /* 43 */
        EOK_JDIVIDE, /* 44 */
        EOK_FJADD, /* 45 */
        EOK_JFADD, /* 46 */
        EOK_FJSUBTRACT, /* 47 */
        EOK_JFSUBTRACT, /* 48 */
        EOK_PADD, /* 49 */
        EOK_PSUBTRACT, /* 50 */
        EOK_PDIFF, /* 51 */
        EOK_SHIFTL, /* 52 */
        EOK_SHIFTR, /* 53 */
        EOK_AND, /* 54 */
        EOK_OR, /* 55 */
        EOK_XOR, /* 56 */
        EOK_EQ, /* 57 */
        EOK_NE, /* 58 */
        EOK_GT, /* 59 */
        EOK_LT, /* 60 */
        EOK_GE, /* 61 */
        EOK_LE, /* 62 */
        EOK_GNU_MIN, /* 63 */
        EOK_GNU_MAX, /* 64 */
        EOK_ASSIGN, /* 65 */
        EOK_ADD_ASSIGN, /* 66 */
        EOK_SUBTRACT_ASSIGN, /* 67 */
        EOK_MULTIPLY_ASSIGN, /* 68 */
        EOK_DIVIDE_ASSIGN, /* 69 */
        EOK_REMAINDER_ASSIGN, /* 70 */
        EOK_SHIFTL_ASSIGN, /* 71 */
        EOK_SHIFTR_ASSIGN, /* 72 */
        EOK_AND_ASSIGN, /* 73 */
        EOK_OR_ASSIGN, /* 74 */
        EOK_XOR_ASSIGN, /* 75 */
        EOK_PADD_ASSIGN, /* 76 */
        EOK_PSUBTRACT_ASSIGN, /* 77 */
        EOK_BASSIGN, /* 78 */
        EOK_LAND, /* 79 */
        EOK_LOR, /* 80 */
        EOK_COMMA, /* 81 */
        EOK_SUBSCRIPT, /* 82 */
        EOK_VECTOR_SUBSCRIPT, /* 83 */
        EOK_DOT_FIELD, /* 84 */
        EOK_POINTS_TO_FIELD, /* 85 */
        EOK_PM_FIELD, /* 86 */
        EOK_PM_POINTS_TO_FIELD, /* 87 */
        EOK_DOT_PM_FUNC_PTR, /* 88 */
        EOK_POINTS_TO_PM_FUNC_PTR, /* 89 */
        EOK_DOT_STATIC, /* 90 */
        EOK_POINTS_TO_STATIC, /* 91 */
        EOK_VIRTUAL_FUNCTION_PTR, /* 92 */
        EOK_QUESTION, /* 93 */
        EOK_CALL, /* 94 */
        EOK_DOT_MEMBER_CALL, /* 95 */
        EOK_POINTS_TO_MEMBER_CALL, /* 96 */
        EOK_DOT_PM_CALL, /* 97 */
        EOK_POINTS_TO_PM_CALL, /* 98 */
        EOK_CLI_SUBSCRIPT, /* 99 */
        EOK_VA_START, /* 100 */
        EOK_VA_ARG, /* 101 */
        EOK_VA_END, /* 102 */
        EOK_VA_COPY, /* 103 */
        EOK_VA_START_SINGLE_OPERAND, /* 104 */
        EOK_LVALUE, /* 105 */
        /**
         * EOK_ERROR is the last real kind before the sentinel; fromInt(107) returns EOK_LAST.
         */
        EOK_ERROR, /* 106 */
        EOK_LAST; /* 107 */

        public static ExprOperatorKindTag fromInt(final int val_) {
            return ExprOperatorKindTag.values()[val_];
        }
    }

    /**
     * Accepts 0 to 3; FK_LAST at 3 is a sentinel, not a floating type.
     */
    public enum FloatKindTag {
        FK_FLOAT, /* 0 */
        FK_DOUBLE, /* 1 */
        FK_LONG_DOUBLE, /* 2 */
        FK_LAST; /* 3 */

        public static FloatKindTag fromInt(final int val_) {
            return FloatKindTag.values()[val_];
        }
    }

    /**
     * The SFEPK_ prefix differs from the enum name, but the ordinals follow the same rule, with
     * SFEPK_NONE at 0 and 4 as the highest input.
     */
    public enum ForEachPatternKindTag {
        SFEPK_NONE, /* 0 */
        SFEPK_STL_PATTERN, /* 1 */
        SFEPK_CLI_PATTERN, /* 2 */
        SFEPK_CLI_ARRAY_PATTERN, /* 3 */
        SFEPK_ARRAY_PATTERN; /* 4 */

        public static ForEachPatternKindTag fromInt(final int val_) {
            return ForEachPatternKindTag.values()[val_];
        }
    }

    public enum GccPragmaKindTag {
        GCC_PK_NONE, /* 0 */
        GCC_PK_SYSTEM_HEADER, /* 1 */
        GCC_PK_TARGET, /* 2 */
        GCC_PK_PUSH_OPTIONS, /* 3 */
        GCC_PK_POP_OPTIONS, /* 4 */
        GCC_PK_RESET_OPTIONS, /* 5 */
        GCC_PK_LAST; /* 6 */

        public static GccPragmaKindTag fromInt(final int val_) {
            return GccPragmaKindTag.values()[val_];
        }
    }

    /**
     * This enum has no sentinel. GCK_FAIL takes the last slot, so 6 is the highest accepted input
     * and fromInt(6) is a real result.
     */
    public enum GenericConstraintKindTag {
        GCK_NONE, /* 0 */
        GCK_TYPE, /* 1 */
        GCK_NAKED_TYPE_PARAM, /* 2 */
        GCK_REF_CLASS, /* 3 */
        GCK_VALUE_CLASS, /* 4 */
        GCK_GCNEW, /* 5 */
        GCK_FAIL; /* 6 */

        public static GenericConstraintKindTag fromInt(final int val_) {
            return GenericConstraintKindTag.values()[val_];
        }
    }

    public enum InheritanceKindTag {
        IHK_NONE, /* 0 */
        IHK_SINGLE, /* 1 */
        IHK_MULTIPLE, /* 2 */
        IHK_VIRTUAL; /* 3 */

        public static InheritanceKindTag fromInt(final int val_) {
            return InheritanceKindTag.values()[val_];
        }
    }

    public enum InitKindTag {
        INITK_NONE, /* 0 */
        INITK_STATIC, /* 1 */
        INITK_DYNAMIC, /* 2 */
        INITK_ZERO, /* 3 */
        INITK_FUNCTION_LOCAL; /* 4 */

        public static InitKindTag fromInt(final int val_) {
            return InitKindTag.values()[val_];
        }
    }

    /**
     * IK_LAST at 13 is returned for 13, so code that maps the result to a concrete integer type
     * must treat it separately.
     */
    public enum IntegerKindTag {
        IK_CHAR, /* 0 */
        IK_SIGNED_CHAR, /* 1 */
        IK_UNSIGNED_CHAR, /* 2 */
        IK_SHORT, /* 3 */
        IK_UNSIGNED_SHORT, /* 4 */
        IK_INT, /* 5 */
        IK_UNSIGNED_INT, /* 6 */
        IK_LONG, /* 7 */
        IK_UNSIGNED_LONG, /* 8 */
        IK_LONG_LONG, /* 9 */
        IK_UNSIGNED_LONG_LONG, /* 10 */
        IK_INT128, /* 11 */
        IK_UNSIGNED_INT128, /* 12 */
        IK_LAST; /* 13 */

        public static IntegerKindTag fromInt(final int val_) {
            return IntegerKindTag.values()[val_];
        }
    }

    public enum LocalExprNodeRefKindTag {
        LERK_NONE, /* 0 */
        LERK_TYPEOF, /* 1 */
        LERK_GENERIC_SIZEOF, /* 2 */
        LERK_TPL_PARAM_EXPR, /* 3 */
        LERK_ARRAY_BOUND, /* 4 */
        LERK_DEP_ARRAY_BOUND, /* 5 */
        LERK_DECLTYPE; /* 6 */

        public static LocalExprNodeRefKindTag fromInt(final int val_) {
            return LocalExprNodeRefKindTag.values()[val_];
        }
    }

    /**
     * With a single constant, fromInt accepts only 0; any other value throws.
     */
    public enum MicrosoftPragmaConformKindTag {
        MPCK_FORSCOPE; /* 0 */

        public static MicrosoftPragmaConformKindTag fromInt(final int val_) {
            return MicrosoftPragmaConformKindTag.values()[val_];
        }
    }

    public enum MsAttributeArgKindTag {
        MSAAK_NONE, /* 0 */
        MSAAK_INTEGER, /* 1 */
        MSAAK_BOOLEAN, /* 2 */
        MSAAK_STRING, /* 3 */
        MSAAK_UUID, /* 4 */
        MSAAK_ENUMERATION, /* 5 */
        MSAAK_OTHER; /* 6 */

        public static MsAttributeArgKindTag fromInt(final int val_) {
            return MsAttributeArgKindTag.values()[val_];
        }
    }

    public enum MsAttributeKindTag {
        MSAK_NONE, /* 0 */
        MSAK_UNRECOGNIZED, /* 1 */
        MSAK_MISC, /* 2 */
        MSAK_UUID, /* 3 */
        MSAK_CUSTOM, /* 4 */
        MSAK_LAST; /* 5 */

        public static MsAttributeKindTag fromInt(final int val_) {
            return MsAttributeKindTag.values()[val_];
        }
    }

    public enum ObjectLifetimeKindTag {
        OLK_GLOBAL_STATIC, /* 0 */
        OLK_BLOCK, /* 1 */
        OLK_BLOCK_AFTER_LABEL, /* 2 */
        OLK_FUNCTION_STATIC, /* 3 */
        OLK_EXPR_TEMPORARY, /* 4 */
        OLK_TRY_BLOCK; /* 5 */

        public static ObjectLifetimeKindTag fromInt(final int val_) {
            return ObjectLifetimeKindTag.values()[val_];
        }
    }

    /**
     * This numbering is separate from ExprOperatorKindTag. For example, ONK_ASSIGN is 15 while
     * EOK_ASSIGN is 65, so a value read for one enum cannot be passed to the other's fromInt.
     */
    public enum OpnameKindTag {
        ONK_NONE, /* 0 */
        ONK_NEW, /* 1 */
        ONK_DELETE, /* 2 */
        ONK_ARRAY_NEW, /* 3 */
        ONK_ARRAY_DELETE, /* 4 */
        ONK_PLUS, /* 5 */
        ONK_MINUS, /* 6 */
        ONK_STAR, /* 7 */
        ONK_DIVIDE, /* 8 */
        ONK_REMAINDER, /* 9 */
        ONK_EXCL_OR, /* 10 */
        ONK_AMPERSAND, /* 11 */
        ONK_OR, /* 12 */
        ONK_COMPL, /* 13 */
        ONK_NOT, /* 14 */
        ONK_ASSIGN, /* 15 */
        ONK_LT, /* 16 */
        ONK_GT, /* 17 */
        ONK_PLUS_ASSIGN, /* 18 */
        ONK_MINUS_ASSIGN, /* 19 */
        ONK_TIMES_ASSIGN, /* 20 */
        ONK_DIVIDE_ASSIGN, /* 21 */
        ONK_REMAINDER_ASSIGN, /* 22 */
        ONK_EXCL_OR_ASSIGN, /* 23 */
        ONK_AND_ASSIGN, /* 24 */
        ONK_OR_ASSIGN, /* 25 */
        ONK_SHIFT_LEFT, /* 26 */
        ONK_SHIFT_RIGHT, /* 27 */
        ONK_SHIFT_RIGHT_ASSIGN, /* 28 */
        ONK_SHIFT_LEFT_ASSIGN, /* 29 */
        ONK_EQ, /* 30 */
        ONK_NE, /* 31 */
        ONK_LE, /* 32 */
        ONK_GE, /* 33 */
        ONK_AND_AND, /* 34 */
        ONK_OR_OR, /* 35 */
        ONK_PLUS_PLUS, /* 36 */
        ONK_MINUS_MINUS, /* 37 */
        ONK_COMMA, /* 38 */
        ONK_ARROW_STAR, /* 39 */
        ONK_ARROW, /* 40 */
        ONK_FUNCTION_CALL, /* 41 */
        ONK_SUBSCRIPT, /* 42 */
        ONK_QUESTION, /* 43 */
        ONK_GNU_MIN, /* 44 */
        ONK_GNU_MAX, /* 45 */
        ONK_LAST; /* 46 */

        public static OpnameKindTag fromInt(final int val_) {
            return OpnameKindTag.values()[val_];
        }
    }

    /**
     * PK_LAST is 39, so fromInt accepts 0 to 39.
     */
    public enum PragmaKindTag {
        PK_NONE, /* 0 */
        PK_PRINTF_ARGS, /* 1 */
        PK_SCANF_ARGS, /* 2 */
        PK_LINT_ARGSUSED, /* 3 */
        PK_LINT_VARARGS_COUNT, /* 4 */
        PK_LINT_NOTREACHED, /* 5 */
        PK_INSTANTIATE, /* 6 */
        PK_DO_NOT_INSTANTIATE, /* 7 */
        PK_CAN_INSTANTIATE, /* 8 */
        PK_INLINE_TEMPLATE, /* 9 */
        PK_PACK, /* 10 */
        PK_IDENT_PRAGMA, /* 11 */
        PK_IDENT_DIRECTIVE, /* 12 */
        PK_WEAK, /* 13 */
        PK_ONCE, /* 14 */
        PK_HDRSTOP, /* 15 */
        PK_NO_PCH, /* 16 */
        PK_DEFINE_TYPE_INFO, /* 17 */
        PK_STDC, /* 18 */
        PK_REDEFINE_EXTNAME, /* 19 */
        PK_ENABLE_LDSCOPE, /* 20 */
        PK_DISABLE_LDSCOPE, /* 21 */
        PK_GCC, /* 22 */
        PK_DIAG_SUPPRESS, /* 23 */
        PK_DIAG_REMARK, /* 24 */
        PK_DIAG_WARNING, /* 25 */
        PK_DIAG_ERROR, /* 26 */
        PK_DIAG_ONCE, /* 27 */
        PK_DIAG_DEFAULT, /* 28 */
        PK_DB_OPT, /* 29 */
        PK_DB_NAME, /* 30 */
        PK_IF_EXISTS, /* 31 */
        PK_PUSH_MACRO, /* 32 */
        PK_POP_MACRO, /* 33 */
        PK_START_MAP_REGION, /* 34 */
        PK_STOP_MAP_REGION, /* 35 */
        PK_COMMENT, /* 36 */
        PK_CONFORM, /* 37 */
        PK_INCLUDE_ALIAS, /* 38 */
        PK_LAST; /* 39 */

        public static PragmaKindTag fromInt(final int val_) {
            return PragmaKindTag.values()[val_];
        }
    }

    public enum PropertyOrEventKindTag {
        PEK_DECLSPEC_PROPERTY, /* 0 */
        PEK_CLI_PROPERTY, /* 1 */
        PEK_CLI_EVENT; /* 2 */

        public static PropertyOrEventKindTag fromInt(final int val_) {
            return PropertyOrEventKindTag.values()[val_];
        }
    }

    /**
     * SCK_NONE is placed last at 16 instead of at 0 as in the other enums here, so an input of 0
     * yields SCK_FILE, not "no scope".
     */
    public enum ScopeKindTag {
        SCK_FILE, /* 0 */
        SCK_FUNC_PROTOTYPE, /* 1 */
        SCK_BLOCK, /* 2 */
        SCK_NAMESPACE, /* 3 */
        SCK_NAMESPACE_EXTENSION, /* 4 */
        SCK_NAMESPACE_REACTIVATION, /* 5 */
        SCK_CLASS_STRUCT_UNION, /* 6 */
        SCK_CLASS_REACTIVATION, /* 7 */
        SCK_TEMPLATE_DECLARATION, /* 8 */
        SCK_TEMPLATE_INSTANTIATION, /* 9 */
        SCK_INSTANTIATION_CONTEXT, /* 10 */
        SCK_PRAGMA, /* 11 */
        SCK_FUNCTION_ACCESS, /* 12 */
        SCK_CONDITION, /* 13 */
        SCK_ENUM, /* 14 */
        SCK_FUNCTION, /* 15 */
        /**
         * This is the highest valid input; there is no separate _LAST sentinel.
         */
        SCK_NONE; /* 16 */

        public static ScopeKindTag fromInt(final int val_) {
            return ScopeKindTag.values()[val_];
        }
    }

    /**
     * The order alone decides the language: 0 is C++ and 1 is C. Swapping the two constants would
     * invert the language of every decoded value.
     */
    public enum SourceLanguage {
        SL_CPLUSPLUS, /* 0 */
        SL_C; /* 1 */

        public static SourceLanguage fromInt(final int val_) {
            return SourceLanguage.values()[val_];
        }
    }

    public enum SpecialFunctionKindTag {
        SFK_NONE, /* 0 */
        SFK_CONSTRUCTOR, /* 1 */
        SFK_DESTRUCTOR, /* 2 */
        SFK_CONVERSION, /* 3 */
        SFK_UDL_OPERATOR, /* 4 */
        SFK_OPERATOR, /* 5 */
        SFK_LAMBDA_ENTRY_POINT, /* 6 */
        SFK_STATIC_CONSTRUCTOR, /* 7 */
        SFK_FINALIZER, /* 8 */
        SFK_IDISPOSABLE_DISPOSE, /* 9 */
        SFK_DISPOSE_BOOL, /* 10 */
        SFK_OBJECT_FINALIZE, /* 11 */
        SFK_PROPERTY_GET, /* 12 */
        SFK_PROPERTY_SET, /* 13 */
        SFK_EVENT_ADD, /* 14 */
        SFK_EVENT_REMOVE, /* 15 */
        SFK_EVENT_RAISE, /* 16 */
        SFK_GNU_SYNC_CONCRETE_FUNCTION, /* 17 */
        SFK_GNU_ATOMIC_NONGENERIC_FUNCTION, /* 18 */
        SFK_LAST; /* 19 */

        public static SpecialFunctionKindTag fromInt(final int val_) {
            return SpecialFunctionKindTag.values()[val_];
        }
    }

    /**
     * STMK_EXPR is at 0 and STMK_LAST at 23 is returned for 23, so 0 does not mean an empty
     * statement; that kind is STMK_EMPTY at 21.
     */
    public enum StatementKindTag {
        STMK_EXPR, /* 0 */
        STMK_IF, /* 1 */
        STMK_WHILE, /* 2 */
        STMK_GOTO, /* 3 */
        STMK_LABEL, /* 4 */
        STMK_RETURN, /* 5 */
        STMK_BLOCK, /* 6 */
        STMK_END_TEST_WHILE, /* 7 */
        STMK_FOR, /* 8 */
        STMK_RANGE_BASED_FOR, /* 9 */
        STMK_FOR_EACH, /* 10 */
        STMK_SWITCH_CASE, /* 11 */
        STMK_SWITCH, /* 12 */
        STMK_INIT, /* 13 */
        STMK_ASM, /* 14 */
        STMK_TRY_BLOCK, /* 15 */
        STMK_MICROSOFT_TRY, /* 16 */
        STMK_DECL, /* 17 */
        STMK_SET_VLA_SIZE, /* 18 */
        STMK_VLA_DECL, /* 19 */
        STMK_ASSIGNED_GOTO, /* 20 */
        STMK_EMPTY, /* 21 */
        STMK_STMT_EXPR_RESULT, /* 22 */
        STMK_LAST; /* 23 */

        public static StatementKindTag fromInt(final int val_) {
            return StatementKindTag.values()[val_];
        }
    }

    public enum StdcPragmaKindTag {
        STDC_PK_NONE, /* 0 */
        STDC_PK_FP_CONTRACT, /* 1 */
        STDC_PK_FENV_ACCESS, /* 2 */
        STDC_PK_CX_LIMITED_RANGE, /* 3 */
        STDC_PK_LAST; /* 4 */

        public static StdcPragmaKindTag fromInt(final int val_) {
            return StdcPragmaKindTag.values()[val_];
        }
    }

    /**
     * There is no sentinel, so TAK_START_OF_PACK_EXPANSION at 3 is the highest accepted input.
     */
    public enum TemplArgKindTag {
        TAK_TYPE, /* 0 */
        TAK_NONTYPE, /* 1 */
        TAK_TEMPLATE, /* 2 */
        TAK_START_OF_PACK_EXPANSION; /* 3 */

        public static TemplArgKindTag fromInt(final int val_) {
            return TemplArgKindTag.values()[val_];
        }
    }

    /**
     * TEMPLK_NONE is 0, so an input of 0 means "not a template". TEMPLK_TEMPLATE_TEMPLATE_PARAM at
     * 7 is the highest valid input.
     */
    public enum TemplateKindTag {
        TEMPLK_NONE, /* 0 */
        TEMPLK_CLASS, /* 1 */
        TEMPLK_FUNCTION, /* 2 */
        TEMPLK_MEMBER_FUNCTION, /* 3 */
        TEMPLK_STATIC_DATA_MEMBER, /* 4 */
        TEMPLK_MEMBER_CLASS, /* 5 */
        TEMPLK_MEMBER_ENUM, /* 6 */
        TEMPLK_TEMPLATE_TEMPLATE_PARAM; /* 7 */

        public static TemplateKindTag fromInt(final int val_) {
            return TemplateKindTag.values()[val_];
        }
    }

}

/*
 * Exposes a native front end's parsed representation of C and C++ source to Java. A static block
 * loads the native library, int-coded enums decode kind values by ordinal, and many small proxy
 * classes each wrap a native address and fetch every property through a native method. Every proxy
 * extends CObject, whose equality and hash depend only on that address. Each proxy overrides
 * accept so an EDGVisitor is called back through the visit method named after the proxy's own
 * class. invokeParser runs a parse: it puts the visitor in static state, calls edgMain, then
 * clears that state, and resolveScopeIndex caches the header's scope table only within that
 * window.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

public class EDG
{
    /**
     * Runs once, when the class is initialised and before any native method can be called, so
     * every native declaration below binds against the library named edg. If System.loadLibrary
     * cannot find it on java.library.path, it throws UnsatisfiedLinkError and class initialisation
     * fails. Any later use of EDG then fails with NoClassDefFoundError.
     */
    static
    {
        System.loadLibrary("edg");
    }

    /**
     * Visitor of the parse in progress. invokeParser sets it just before calling edgMain and
     * resets it to null in its finally block, so analyze dispatches only inside that window. As a
     * static field it is shared by every caller, so parses must not overlap.
     */
    private static EDGVisitor visitor = null;

    /**
     * Cache of IlHeader.regionScopeEntry used by resolveScopeIndex. It starts null and is filled
     * by the first lookup that finds it null. invokeParser's finally block resets it, so each
     * parse reads its own table rather than one left over from an earlier parse.
     */
    private static Scope[] scopes = null;

    /**
     * Decodes the int kind of an address constant, as returned by ConstantAddress.addressKind.
     * fromInt indexes values() by ordinal, so the declaration order is the numeric encoding and
     * must not change. Worked: fromInt(0) is ABK_ROUTINE, fromInt(8) is ABK_LABEL, and fromInt(10)
     * fails because only ten constants exist.
     */
    public static enum AddressBaseKindTag {
        ABK_ROUTINE,
        ABK_VARIABLE,
        ABK_CONSTANT,
        ABK_TEMPORARY,
        ABK_UUIDOF,
        ABK_TYPEID,
        ABK_CLI_TYPEID,
        ABK_CLI_ARRAY,
        ABK_LABEL,
        ABK_LAST;

        /**
         * values() returns a fresh copy of the constant array on every call. An x below 0 or past
         * the last ordinal throws ArrayIndexOutOfBoundsException instead of returning null.
         */
        public static AddressBaseKindTag fromInt(int x) { return values()[x]; }
    }
    /**
     * Decodes ClassTypeSupplement.anonymousUnionKind with the same ordinal lookup. fromInt(1) is
     * AUK_VARIABLE, and fromInt(3) throws because only three constants exist.
     */
    public static enum AnonymousUnionKindTag {
        AUK_NONE,
        AUK_VARIABLE,
        AUK_FIELD;

        public static AnonymousUnionKindTag fromInt(int x) { return values()[x]; }
    }
    /**
     * Decodes AttributeArg.kind. fromInt(3) is AAK_CONSTANT, and AAK_LAST takes ordinal 5.
     * AttributeArgToken, AttributeArgConstant and AttributeArgType extend AttributeArg with a
     * token, a constant and a type.
     */
    public static enum AttributeArgKindTag {
        AAK_EMPTY,
        AAK_RAW_TOKEN,
        AAK_TOKEN,
        AAK_CONSTANT,
        AAK_TYPE,
        AAK_LAST;

        public static AttributeArgKindTag fromInt(int x) { return values()[x]; }
    }
    /**
     * Decodes BasedTypeListMember.kind. Unlike several neighbours it has no trailing LAST
     * constant, so fromInt accepts only 0 through 10: fromInt(0) is BTK_QUALIFIED and fromInt(10)
     * is BTK_POINTER.
     */
    public static enum BasedTypeKindTag {
        BTK_QUALIFIED,
        BTK_RVALUE_REFERENCE,
        BTK_REFERENCE,
        BTK_PTR_TO_MEMBER,
        BTK_UNQUALIFIED_ARRAY_TYPE,
        BTK_HANDLE,
        BTK_TRACKING_REF,
        BTK_INTERIOR_PTR,
        BTK_PIN_PTR,
        BTK_CPPCX_BOX,
        BTK_POINTER;

        public static BasedTypeKindTag fromInt(int x) { return values()[x]; }
    }
    /**
     * Decodes RoutineBuiltinFunctionKind.builtinFunctionKind. The list is long and ordinal-coded,
     * so adding, removing or moving one constant changes the meaning of every native value after
     * it. BFK_NONE is ordinal 0 and BFK_LAST closes the list.
     */
    public static enum BuiltinFunctionKindTag {
        BFK_NONE,
        BFK___MEMCPY_CHK,
        BFK___MEMMOVE_CHK,
        BFK___MEMPCPY_CHK,
        BFK___MEMSET_CHK,
        BFK___SNPRINTF_CHK,
        BFK___SPRINTF_CHK,
        BFK___STPCPY_CHK,
        BFK___STRCAT_CHK,
        BFK___STRCPY_CHK,
        BFK___STRNCAT_CHK,
        BFK___STRNCPY_CHK,
        BFK___VSNPRINTF_CHK,
        BFK___VSPRINTF_CHK,
        BFK_ABORT,
        BFK_ABS,
        BFK_ACOS,
        BFK_ACOSF,
        BFK_ACOSH,
        BFK_ACOSHF,
        BFK_ACOSHL,
        BFK_ACOSL,
        BFK_AGGREGATE_INCOMING_ADDRESS,
        BFK_ALLOCA,
        BFK_APPLY,
        BFK_APPLY_ARGS,
        BFK_ARGS_INFO,
        BFK_ASIN,
        BFK_ASINF,
        BFK_ASINH,
        BFK_ASINHF,
        BFK_ASINHL,
        BFK_ASINL,
        BFK_ATAN,
        BFK_ATAN2,
        BFK_ATAN2F,
        BFK_ATAN2L,
        BFK_ATANF,
        BFK_ATANH,
        BFK_ATANHF,
        BFK_ATANHL,
        BFK_ATANL,
        BFK_BCMP,
        BFK_BCOPY,
        BFK_BZERO,
        BFK_CABS,
        BFK_CABSF,
        BFK_CABSL,
        BFK_CACOS,
        BFK_CACOSF,
        BFK_CACOSH,
        BFK_CACOSHF,
        BFK_CACOSHL,
        BFK_CACOSL,
        BFK_CALLOC,
        BFK_CARG,
        BFK_CARGF,
        BFK_CARGL,
        BFK_CASIN,
        BFK_CASINF,
        BFK_CASINH,
        BFK_CASINHF,
        BFK_CASINHL,
        BFK_CASINL,
        BFK_CATAN,
        BFK_CATANF,
        BFK_CATANH,
        BFK_CATANHF,
        BFK_CATANHL,
        BFK_CATANL,
        BFK_CBRT,
        BFK_CBRTF,
        BFK_CBRTL,
        BFK_CCOS,
        BFK_CCOSF,
        BFK_CCOSH,
        BFK_CCOSHF,
        BFK_CCOSHL,
        BFK_CCOSL,
        BFK_CEIL,
        BFK_CEILF,
        BFK_CEILL,
        BFK_CEXP,
        BFK_CEXPF,
        BFK_CEXPL,
        BFK_CHOOSE_EXPR,
        BFK_CIMAG,
        BFK_CIMAGF,
        BFK_CIMAGL,
        BFK_CLASSIFY_TYPE,
        BFK_CPU_SUPPORTS,
        BFK_CPU_IS,
        BFK_CPU_INIT,
        BFK_CLOG,
        BFK_CLOGF,
        BFK_CLOGL,
        BFK_CLZ,
        BFK_CLZL,
        BFK_CLZLL,
        BFK_CONJ,
        BFK_CONJF,
        BFK_CONJL,
        BFK_CONSTANT_P,
        BFK_COPYSIGN,
        BFK_COPYSIGNF,
        BFK_COPYSIGNL,
        BFK_COS,
        BFK_COSF,
        BFK_COSH,
        BFK_COSHF,
        BFK_COSHL,
        BFK_COSL,
        BFK_CPOW,
        BFK_CPOWF,
        BFK_CPOWL,
        BFK_CPROJ,
        BFK_CPROJF,
        BFK_CPROJL,
        BFK_CREAL,
        BFK_CREALF,
        BFK_CREALL,
        BFK_CSIN,
        BFK_CSINF,
        BFK_CSINH,
        BFK_CSINHF,
        BFK_CSINHL,
        BFK_CSINL,
        BFK_CSQRT,
        BFK_CSQRTF,
        BFK_CSQRTL,
        BFK_CTAN,
        BFK_CTANF,
        BFK_CTANH,
        BFK_CTANHF,
        BFK_CTANHL,
        BFK_CTANL,
        BFK_CTZ,
        BFK_CTZL,
        BFK_CTZLL,
        BFK_DCGETTEXT,
        BFK_DGETTEXT,
        BFK_DREM,
        BFK_DREMF,
        BFK_DREML,
        BFK_DWARF_CFA,
        BFK_DWARF_FP_REGNUM,
        BFK_DWARF_SP_COLUMN,
        BFK_EH_RETURN,
        BFK_EH_RETURN_DATA_REGNO,
        BFK_ERF,
        BFK_ERFC,
        BFK_ERFCF,
        BFK_ERFCL,
        BFK_ERFF,
        BFK_ERFL,
        BFK_EXIT,
        BFK__EXIT,
        BFK__EXIT_1,
        BFK_EXP,
        BFK_EXP10,
        BFK_EXP10F,
        BFK_EXP10L,
        BFK_EXP2,
        BFK_EXP2F,
        BFK_EXP2L,
        BFK_EXPECT,
        BFK_EXPF,
        BFK_EXPL,
        BFK_EXPM1,
        BFK_EXPM1F,
        BFK_EXPM1L,
        BFK_EXTRACT_RETURN_ADDR,
        BFK_FABS,
        BFK_FABSF,
        BFK_FABSL,
        BFK_FDIM,
        BFK_FDIMF,
        BFK_FDIML,
        BFK_FFS,
        BFK_FFSL,
        BFK_FFSLL,
        BFK_FLOOR,
        BFK_FLOORF,
        BFK_FLOORL,
        BFK_FMA,
        BFK_FMAF,
        BFK_FMAL,
        BFK_FMAX,
        BFK_FMAXF,
        BFK_FMAXL,
        BFK_FMIN,
        BFK_FMINF,
        BFK_FMINL,
        BFK_FMOD,
        BFK_FMODF,
        BFK_FMODL,
        BFK_FPRINTF,
        BFK_FPRINTF_UNLOCKED,
        BFK_FPUTC,
        BFK_FPUTC_UNLOCKED,
        BFK_FPUTS,
        BFK_FPUTS_UNLOCKED,
        BFK_FRAME_ADDRESS,
        BFK_FREXP,
        BFK_FREXPF,
        BFK_FREXPL,
        BFK_FROB_RETURN_ADDR,
        BFK_FSCANF,
        BFK_FWRITE,
        BFK_FWRITE_UNLOCKED,
        BFK_GAMMA,
        BFK_GAMMAF,
        BFK_GAMMAL,
        BFK_GETTEXT,
        BFK_HUGE_VAL,
        BFK_HUGE_VALF,
        BFK_HUGE_VALL,
        BFK_HYPOT,
        BFK_HYPOTF,
        BFK_HYPOTL,
        BFK_ILOGB,
        BFK_ILOGBF,
        BFK_ILOGBL,
        BFK_IMAXABS,
        BFK_INDEX,
        BFK_INF,
        BFK_INFF,
        BFK_INFL,
        BFK_INIT_DWARF_REG_SIZE_TABLE,
        BFK_ISALNUM,
        BFK_ISALPHA,
        BFK_ISASCII,
        BFK_ISBLANK,
        BFK_ISCNTRL,
        BFK_ISDIGIT,
        BFK_ISGRAPH,
        BFK_ISGREATER,
        BFK_ISGREATEREQUAL,
        BFK_ISLESS,
        BFK_ISLESSEQUAL,
        BFK_ISLESSGREATER,
        BFK_ISLOWER,
        BFK_ISPRINT,
        BFK_ISPUNCT,
        BFK_ISSPACE,
        BFK_ISUNORDERED,
        BFK_ISUPPER,
        BFK_ISWALNUM,
        BFK_ISWALPHA,
        BFK_ISWBLANK,
        BFK_ISWCNTRL,
        BFK_ISWDIGIT,
        BFK_ISWGRAPH,
        BFK_ISWLOWER,
        BFK_ISWPRINT,
        BFK_ISWPUNCT,
        BFK_ISWSPACE,
        BFK_ISWUPPER,
        BFK_ISWXDIGIT,
        BFK_ISXDIGIT,
        BFK_J0,
        BFK_J0F,
        BFK_J0L,
        BFK_J1,
        BFK_J1F,
        BFK_J1L,
        BFK_JN,
        BFK_JNF,
        BFK_JNL,
        BFK_LABS,
        BFK_LDEXP,
        BFK_LDEXPF,
        BFK_LDEXPL,
        BFK_LGAMMA,
        BFK_LGAMMAF,
        BFK_LGAMMAL,
        BFK_LLABS,
        BFK_LLRINT,
        BFK_LLRINTF,
        BFK_LLRINTL,
        BFK_LLROUND,
        BFK_LLROUNDF,
        BFK_LLROUNDL,
        BFK_LOG,
        BFK_LOG10,
        BFK_LOG10F,
        BFK_LOG10L,
        BFK_LOG1P,
        BFK_LOG1PF,
        BFK_LOG1PL,
        BFK_LOG2,
        BFK_LOG2F,
        BFK_LOG2L,
        BFK_LOGB,
        BFK_LOGBF,
        BFK_LOGBL,
        BFK_LOGF,
        BFK_LOGL,
        BFK_LONGJMP,
        BFK_LRINT,
        BFK_LRINTF,
        BFK_LRINTL,
        BFK_LROUND,
        BFK_LROUNDF,
        BFK_LROUNDL,
        BFK_MALLOC,
        BFK_MEMCHR,
        BFK_MEMCMP,
        BFK_MEMCPY,
        BFK_MEMMOVE,
        BFK_MEMPCPY,
        BFK_MEMSET,
        BFK_MODF,
        BFK_MODFF,
        BFK_MODFL,
        BFK_NAN,
        BFK_NANF,
        BFK_NANL,
        BFK_NANS,
        BFK_NANSF,
        BFK_NANSL,
        BFK_NEARBYINT,
        BFK_NEARBYINTF,
        BFK_NEARBYINTL,
        BFK_NEXTAFTER,
        BFK_NEXTAFTERF,
        BFK_NEXTAFTERL,
        BFK_NEXT_ARG,
        BFK_NEXTTOWARD,
        BFK_NEXTTOWARDF,
        BFK_NEXTTOWARDL,
        BFK_OBJECT_SIZE,
        BFK_PARITY,
        BFK_PARITYL,
        BFK_PARITYLL,
        BFK_POPCOUNT,
        BFK_POPCOUNTL,
        BFK_POPCOUNTLL,
        BFK_POW,
        BFK_POW10,
        BFK_POW10F,
        BFK_POW10L,
        BFK_POWF,
        BFK_POWI,
        BFK_POWIF,
        BFK_POWIL,
        BFK_POWL,
        BFK_PREFETCH,
        BFK_PRINTF,
        BFK_PRINTF_UNLOCKED,
        BFK_PUTCHAR,
        BFK_PUTCHAR_UNLOCKED,
        BFK_PUTS,
        BFK_PUTS_UNLOCKED,
        BFK_REMAINDER,
        BFK_REMAINDERF,
        BFK_REMAINDERL,
        BFK_REMQUO,
        BFK_REMQUOF,
        BFK_REMQUOL,
        BFK_RETURN,
        BFK_RETURN_ADDRESS,
        BFK_RINDEX,
        BFK_RINT,
        BFK_RINTF,
        BFK_RINTL,
        BFK_ROUND,
        BFK_ROUNDF,
        BFK_ROUNDL,
        BFK_SAVEREGS,
        BFK_SCALB,
        BFK_SCALBF,
        BFK_SCALBL,
        BFK_SCALBLN,
        BFK_SCALBLNF,
        BFK_SCALBLNL,
        BFK_SCALBN,
        BFK_SCALBNF,
        BFK_SCALBNL,
        BFK_SCANF,
        BFK_SETJMP,
        BFK_SIGNBIT,
        BFK_SIGNBITF,
        BFK_SIGNBITL,
        BFK_SIGNIFICAND,
        BFK_SIGNIFICANDF,
        BFK_SIGNIFICANDL,
        BFK_SIN,
        BFK_SINCOS,
        BFK_SINCOSF,
        BFK_SINCOSL,
        BFK_SINF,
        BFK_SINH,
        BFK_SINHF,
        BFK_SINHL,
        BFK_SINL,
        BFK_SNPRINTF,
        BFK_SPRINTF,
        BFK_SQRT,
        BFK_SQRTF,
        BFK_SQRTL,
        BFK_SSCANF,
        BFK_STPCPY,
        BFK_STRCAT,
        BFK_STRCHR,
        BFK_STRCMP,
        BFK_STRCPY,
        BFK_STRCSPN,
        BFK_STRDUP,
        BFK_STRFMON,
        BFK_STRLEN,
        BFK_STRNCAT,
        BFK_STRNCMP,
        BFK_STRNCPY,
        BFK_STRPBRK,
        BFK_STRRCHR,
        BFK_STRSPN,
        BFK_STRSTR,
        BFK_TAN,
        BFK_TANF,
        BFK_TANH,
        BFK_TANHF,
        BFK_TANHL,
        BFK_TANL,
        BFK_TGAMMA,
        BFK_TGAMMAF,
        BFK_TGAMMAL,
        BFK_TOASCII,
        BFK_TOLOWER,
        BFK_TOUPPER,
        BFK_TOWLOWER,
        BFK_TOWUPPER,
        BFK_TRAP,
        BFK_TRUNC,
        BFK_TRUNCF,
        BFK_TRUNCL,
        BFK_UNWIND_INIT,
        BFK_VFPRINTF,
        BFK_VFSCANF,
        BFK_VPRINTF,
        BFK_VSCANF,
        BFK_VSNPRINTF,
        BFK_VSPRINTF,
        BFK_VSSCANF,
        BFK_Y0,
        BFK_Y0F,
        BFK_Y0L,
        BFK_Y1,
        BFK_Y1F,
        BFK_Y1L,
        BFK_YN,
        BFK_YNF,
        BFK_YNL,
        BFK_ATOMIC_ALWAYS_LOCK_FREE,
        BFK_ATOMIC_IS_LOCK_FREE,
        BFK_ATOMIC_THREAD_FENCE,
        BFK_ATOMIC_SIGNAL_FENCE,
        BFK_ATOMIC_LOAD,
        BFK_ATOMIC_STORE,
        BFK_ATOMIC_EXCHANGE,
        BFK_ATOMIC_COMPARE_EXCHANGE,
        BFK_ATOMIC_CLEAR,
        BFK_ATOMIC_TEST_AND_SET,
        BFK_SYNC_SYNCHRONIZE,
        BFK_SYNC_FETCH_AND_ADD,
        BFK_SYNC_FETCH_AND_SUB,
        BFK_SYNC_FETCH_AND_OR,
        BFK_SYNC_FETCH_AND_AND,
        BFK_SYNC_FETCH_AND_XOR,
        BFK_SYNC_FETCH_AND_NAND,
        BFK_SYNC_ADD_AND_FETCH,
        BFK_SYNC_SUB_AND_FETCH,
        BFK_SYNC_OR_AND_FETCH,
        BFK_SYNC_AND_AND_FETCH,
        BFK_SYNC_XOR_AND_FETCH,
        BFK_SYNC_NAND_AND_FETCH,
        BFK_SYNC_BOOL_COMPARE_AND_SWAP,
        BFK_SYNC_VAL_COMPARE_AND_SWAP,
        BFK_SYNC_LOCK_TEST_AND_SET,
        BFK_SYNC_LOCK_RELEASE,
        BFK_ATOMIC_LOAD_N,
        BFK_ATOMIC_STORE_N,
        BFK_ATOMIC_EXCHANGE_N,
        BFK_ATOMIC_COMPARE_EXCHANGE_N,
        BFK_ATOMIC_ADD_FETCH,
        BFK_ATOMIC_FETCH_ADD,
        BFK_ATOMIC_SUB_FETCH,
        BFK_ATOMIC_FETCH_SUB,
        BFK_ATOMIC_AND_FETCH,
        BFK_ATOMIC_FETCH_AND,
        BFK_ATOMIC_XOR_FETCH,
        BFK_ATOMIC_FETCH_XOR,
        BFK_ATOMIC_OR_FETCH,
        BFK_ATOMIC_FETCH_OR,
        BFK_ATOMIC_NAND_FETCH,
        BFK_ATOMIC_FETCH_NAND,
        BFK_SYNC_FETCH_AND_ADD_1,
        BFK_SYNC_FETCH_AND_SUB_1,
        BFK_SYNC_FETCH_AND_OR_1,
        BFK_SYNC_FETCH_AND_AND_1,
        BFK_SYNC_FETCH_AND_XOR_1,
        BFK_SYNC_FETCH_AND_NAND_1,
        BFK_SYNC_ADD_AND_FETCH_1,
        BFK_SYNC_SUB_AND_FETCH_1,
        BFK_SYNC_OR_AND_FETCH_1,
        BFK_SYNC_AND_AND_FETCH_1,
        BFK_SYNC_XOR_AND_FETCH_1,
        BFK_SYNC_NAND_AND_FETCH_1,
        BFK_SYNC_BOOL_COMPARE_AND_SWAP_1,
        BFK_SYNC_VAL_COMPARE_AND_SWAP_1,
        BFK_SYNC_LOCK_TEST_AND_SET_1,
        BFK_SYNC_LOCK_RELEASE_1,
        BFK_ATOMIC_LOAD_1,
        BFK_ATOMIC_STORE_1,
        BFK_ATOMIC_EXCHANGE_1,
        BFK_ATOMIC_COMPARE_EXCHANGE_1,
        BFK_ATOMIC_ADD_FETCH_1,
        BFK_ATOMIC_FETCH_ADD_1,
        BFK_ATOMIC_SUB_FETCH_1,
        BFK_ATOMIC_FETCH_SUB_1,
        BFK_ATOMIC_AND_FETCH_1,
        BFK_ATOMIC_FETCH_AND_1,
        BFK_ATOMIC_XOR_FETCH_1,
        BFK_ATOMIC_FETCH_XOR_1,
        BFK_ATOMIC_OR_FETCH_1,
        BFK_ATOMIC_FETCH_OR_1,
        BFK_ATOMIC_NAND_FETCH_1,
        BFK_ATOMIC_FETCH_NAND_1,
        BFK_SYNC_FETCH_AND_ADD_2,
        BFK_SYNC_FETCH_AND_SUB_2,
        BFK_SYNC_FETCH_AND_OR_2,
        BFK_SYNC_FETCH_AND_AND_2,
        BFK_SYNC_FETCH_AND_XOR_2,
        BFK_SYNC_FETCH_AND_NAND_2,
        BFK_SYNC_ADD_AND_FETCH_2,
        BFK_SYNC_SUB_AND_FETCH_2,
        BFK_SYNC_OR_AND_FETCH_2,
        BFK_SYNC_AND_AND_FETCH_2,
        BFK_SYNC_XOR_AND_FETCH_2,
        BFK_SYNC_NAND_AND_FETCH_2,
        BFK_SYNC_BOOL_COMPARE_AND_SWAP_2,
        BFK_SYNC_VAL_COMPARE_AND_SWAP_2,
        BFK_SYNC_LOCK_TEST_AND_SET_2,
        BFK_SYNC_LOCK_RELEASE_2,
        BFK_ATOMIC_LOAD_2,
        BFK_ATOMIC_STORE_2,
        BFK_ATOMIC_EXCHANGE_2,
        BFK_ATOMIC_COMPARE_EXCHANGE_2,
        BFK_ATOMIC_ADD_FETCH_2,
        BFK_ATOMIC_FETCH_ADD_2,
        BFK_ATOMIC_SUB_FETCH_2,
        BFK_ATOMIC_FETCH_SUB_2,
        BFK_ATOMIC_AND_FETCH_2,
        BFK_ATOMIC_FETCH_AND_2,
        BFK_ATOMIC_XOR_FETCH_2,
        BFK_ATOMIC_FETCH_XOR_2,
        BFK_ATOMIC_OR_FETCH_2,
        BFK_ATOMIC_FETCH_OR_2,
        BFK_ATOMIC_NAND_FETCH_2,
        BFK_ATOMIC_FETCH_NAND_2,
        BFK_SYNC_FETCH_AND_ADD_4,
        BFK_SYNC_FETCH_AND_SUB_4,
        BFK_SYNC_FETCH_AND_OR_4,
        BFK_SYNC_FETCH_AND_AND_4,
        BFK_SYNC_FETCH_AND_XOR_4,
        BFK_SYNC_FETCH_AND_NAND_4,
        BFK_SYNC_ADD_AND_FETCH_4,
        BFK_SYNC_SUB_AND_FETCH_4,
        BFK_SYNC_OR_AND_FETCH_4,
        BFK_SYNC_AND_AND_FETCH_4,
        BFK_SYNC_XOR_AND_FETCH_4,
        BFK_SYNC_NAND_AND_FETCH_4,
        BFK_SYNC_BOOL_COMPARE_AND_SWAP_4,
        BFK_SYNC_VAL_COMPARE_AND_SWAP_4,
        BFK_SYNC_LOCK_TEST_AND_SET_4,
        BFK_SYNC_LOCK_RELEASE_4,
        BFK_ATOMIC_LOAD_4,
        BFK_ATOMIC_STORE_4,
        BFK_ATOMIC_EXCHANGE_4,
        BFK_ATOMIC_COMPARE_EXCHANGE_4,
        BFK_ATOMIC_ADD_FETCH_4,
        BFK_ATOMIC_FETCH_ADD_4,
        BFK_ATOMIC_SUB_FETCH_4,
        BFK_ATOMIC_FETCH_SUB_4,
        BFK_ATOMIC_AND_FETCH_4,
        BFK_ATOMIC_FETCH_AND_4,
        BFK_ATOMIC_XOR_FETCH_4,
        BFK_ATOMIC_FETCH_XOR_4,
        BFK_ATOMIC_OR_FETCH_4,
        BFK_ATOMIC_FETCH_OR_4,
        BFK_ATOMIC_NAND_FETCH_4,
        BFK_ATOMIC_FETCH_NAND_4,
        BFK_SYNC_FETCH_AND_ADD_8,
        BFK_SYNC_FETCH_AND_SUB_8,
        BFK_SYNC_FETCH_AND_OR_8,
        BFK_SYNC_FETCH_AND_AND_8,
        BFK_SYNC_FETCH_AND_XOR_8,
        BFK_SYNC_FETCH_AND_NAND_8,
        BFK_SYNC_ADD_AND_FETCH_8,
        BFK_SYNC_SUB_AND_FETCH_8,
        BFK_SYNC_OR_AND_FETCH_8,
        BFK_SYNC_AND_AND_FETCH_8,
        BFK_SYNC_XOR_AND_FETCH_8,
        BFK_SYNC_NAND_AND_FETCH_8,
        BFK_SYNC_BOOL_COMPARE_AND_SWAP_8,
        BFK_SYNC_VAL_COMPARE_AND_SWAP_8,
        BFK_SYNC_LOCK_TEST_AND_SET_8,
        BFK_SYNC_LOCK_RELEASE_8,
        BFK_ATOMIC_LOAD_8,
        BFK_ATOMIC_STORE_8,
        BFK_ATOMIC_EXCHANGE_8,
        BFK_ATOMIC_COMPARE_EXCHANGE_8,
        BFK_ATOMIC_ADD_FETCH_8,
        BFK_ATOMIC_FETCH_ADD_8,
        BFK_ATOMIC_SUB_FETCH_8,
        BFK_ATOMIC_FETCH_SUB_8,
        BFK_ATOMIC_AND_FETCH_8,
        BFK_ATOMIC_FETCH_AND_8,
        BFK_ATOMIC_XOR_FETCH_8,
        BFK_ATOMIC_FETCH_XOR_8,
        BFK_ATOMIC_OR_FETCH_8,
        BFK_ATOMIC_FETCH_OR_8,
        BFK_ATOMIC_NAND_FETCH_8,
        BFK_ATOMIC_FETCH_NAND_8,
        BFK_SYNC_FETCH_AND_ADD_16,
        BFK_SYNC_FETCH_AND_SUB_16,
        BFK_SYNC_FETCH_AND_OR_16,
        BFK_SYNC_FETCH_AND_AND_16,
        BFK_SYNC_FETCH_AND_XOR_16,
        BFK_SYNC_FETCH_AND_NAND_16,
        BFK_SYNC_ADD_AND_FETCH_16,
        BFK_SYNC_SUB_AND_FETCH_16,
        BFK_SYNC_OR_AND_FETCH_16,
        BFK_SYNC_AND_AND_FETCH_16,
        BFK_SYNC_XOR_AND_FETCH_16,
        BFK_SYNC_NAND_AND_FETCH_16,
        BFK_SYNC_BOOL_COMPARE_AND_SWAP_16,
        BFK_SYNC_VAL_COMPARE_AND_SWAP_16,
        BFK_SYNC_LOCK_TEST_AND_SET_16,
        BFK_SYNC_LOCK_RELEASE_16,
        BFK_ATOMIC_LOAD_16,
        BFK_ATOMIC_STORE_16,
        BFK_ATOMIC_EXCHANGE_16,
        BFK_ATOMIC_COMPARE_EXCHANGE_16,
        BFK_ATOMIC_ADD_FETCH_16,
        BFK_ATOMIC_FETCH_ADD_16,
        BFK_ATOMIC_SUB_FETCH_16,
        BFK_ATOMIC_FETCH_SUB_16,
        BFK_ATOMIC_AND_FETCH_16,
        BFK_ATOMIC_FETCH_AND_16,
        BFK_ATOMIC_XOR_FETCH_16,
        BFK_ATOMIC_FETCH_XOR_16,
        BFK_ATOMIC_OR_FETCH_16,
        BFK_ATOMIC_FETCH_OR_16,
        BFK_ATOMIC_NAND_FETCH_16,
        BFK_ATOMIC_FETCH_NAND_16,
        BFK_VA_START,
        BFK_STDARG_START,
        BFK_VARARGS_START,
        BFK_VA_ARG,
        BFK_VA_END,
        BFK_VA_COPY,
        BFK_VA_ARG_PACK,
        BFK_VA_ARG_PACK_LEN,
        BFK_BSWAP16,
        BFK_BSWAP32,
        BFK_BSWAP64,
        BFK_ISNAN,
        BFK_ISNANF,
        BFK_ISNANL,
        BFK_ISINF,
        BFK_ISINFF,
        BFK_ISINFL,
        BFK_ISFINITE,
        BFK_ISNORMAL,
        BFK_FPCLASSIFY,
        BFK_ASSUME_ALIGNED,
        BFK_UNREACHABLE,
        BFK_LAST;

        /**
         * Same ordinal lookup as the smaller enums. A value outside the array, negative values
         * included, throws ArrayIndexOutOfBoundsException.
         */
        public static BuiltinFunctionKindTag fromInt(final int val_) {
            return BuiltinFunctionKindTag.values()[val_];
        }
    }

    /**
     * Decodes ExprNodeBuiltinOperation.builtinOperationKind. The trailing comments record each
     * ordinal, which is exactly what fromInt relies on: fromInt(13) yields BOK_IS_BASE_OF, and
     * fromInt(53) throws because BOK_LAST at 52 is the final entry.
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
        BOK_LAST; /* 52 */

        public static BuiltinOperationKindTag fromInt(final int val_) {
            return BuiltinOperationKindTag.values()[val_];
        }
    }

    /**
     * Decodes Constant.kind. fromInt(6) is CK_ADDRESS, and CK_LAST at 14 is the final entry.
     * Constant subclasses such as ConstantIntegerValue, ConstantString, ConstantAddress and
     * ConstantAggregate carry the value fields.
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

        public static ConstantReprKindTag fromInt(final int val_) {
            return ConstantReprKindTag.values()[val_];
        }
    }

    /**
     * Decodes ConstructorInit.kind. With four constants and no LAST entry, fromInt(3) is
     * CIK_DELEGATION and fromInt(4) throws.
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
     * Decodes DynamicInit.kind. fromInt(5) is DIK_CONSTRUCTOR. The list ends at DIK_BITWISE_COPY,
     * ordinal 7, so fromInt(8) throws.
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
     * Decodes ElementPosition.kind. fromInt(1) is EPK_NORETURN, and fromInt(3) throws.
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
     * Decodes ExprNode.kind, which every expression proxy has, the ExprNode subclasses included.
     * fromInt(19) is ENK_ROUTINE, and ENK_LAST sits at 26.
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
     * Decodes ExprNodeOperation.operationKind. A native code of 57 becomes EOK_EQ and 94 becomes
     * EOK_CALL. The notes on several ExprNodeOperation flags tie them to particular operator
     * kinds, so check this value before reading those flags.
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
        EOK_ERROR, /* 106 */
        EOK_LAST; /* 107 */

        public static ExprOperatorKindTag fromInt(final int val_) {
            return ExprOperatorKindTag.values()[val_];
        }
    }

    /**
     * Decodes TypeFloatKind.floatKind. fromInt(2) is FK_LONG_DOUBLE, and FK_LAST is 3.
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
     * Decodes ForEachLoop.kind. It has five constants and no LAST entry, so fromInt(4) is
     * SFEPK_ARRAY_PATTERN and fromInt(5) throws.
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
     * Decodes GenericConstraint.kind. fromInt(6), GCK_FAIL, is the highest value that decodes.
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

    /**
     * Decodes ClassTypeSupplement.inheritanceKind. fromInt(2) is IHK_MULTIPLE, and fromInt(4)
     * throws.
     */
    public enum InheritanceKindTag {
        IHK_NONE, /* 0 */
        IHK_SINGLE, /* 1 */
        IHK_MULTIPLE, /* 2 */
        IHK_VIRTUAL; /* 3 */

        public static InheritanceKindTag fromInt(final int val_) {
            return InheritanceKindTag.values()[val_];
        }
    }

    /**
     * Decodes Variable.initKind and LocalStaticVariableInit.initKind. fromInt(4) is
     * INITK_FUNCTION_LOCAL, the last entry.
     */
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
     * Decodes TypeInteger.intKind. fromInt(5) is IK_INT, fromInt(12) is IK_UNSIGNED_INT128, and
     * IK_LAST is 13.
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

    /**
     * Decodes LocalExprNodeRef.kind. fromInt(6) is LERK_DECLTYPE, the last entry.
     */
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

    public enum MicrosoftPragmaConformKindTag {
        MPCK_FORSCOPE; /* 0 */

        public static MicrosoftPragmaConformKindTag fromInt(final int val_) {
            return MicrosoftPragmaConformKindTag.values()[val_];
        }
    }

    /**
     * Decodes MsAttributeArg.kind. fromInt(4) is MSAAK_UUID. The MsAttributeArg subclasses further
     * down carry integer, boolean, string, uuid, enum and other-string values.
     */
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

    /**
     * Decodes MsAttribute.kind. fromInt(3) is MSAK_UUID, and MSAK_LAST is 5.
     */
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

    /**
     * Decodes ObjectLifetime.kind. fromInt(5) is OLK_TRY_BLOCK, the last entry.
     */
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
     * Decodes RoutineOpnameKind.opnameKind. fromInt(41) is ONK_FUNCTION_CALL.
     * ConstantTemplateParamUnknownFunction.opnameKind returns a raw byte instead, which nothing
     * here converts to this enum.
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

    /**
     * Decodes PropertyOrEventDescr.kind. fromInt(2) is PEK_CLI_EVENT, and fromInt(3) throws.
     */
    public enum PropertyOrEventKindTag {
        PEK_DECLSPEC_PROPERTY, /* 0 */
        PEK_CLI_PROPERTY, /* 1 */
        PEK_CLI_EVENT; /* 2 */

        public static PropertyOrEventKindTag fromInt(final int val_) {
            return PropertyOrEventKindTag.values()[val_];
        }
    }

    /**
     * Decodes Scope.kind. fromInt(15) is SCK_FUNCTION, and fromInt(16) is SCK_NONE, the last
     * entry.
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
        SCK_NONE; /* 16 */

        public static ScopeKindTag fromInt(final int val_) {
            return ScopeKindTag.values()[val_];
        }
    }

    /**
     * Decodes IlHeader.sourceLanguage. fromInt(0) is SL_CPLUSPLUS, fromInt(1) is SL_C, and
     * anything else throws.
     */
    public enum SourceLanguage {
        SL_CPLUSPLUS, /* 0 */
        SL_C; /* 1 */

        public static SourceLanguage fromInt(final int val_) {
            return SourceLanguage.values()[val_];
        }
    }

    /**
     * Decodes Routine.specialKind, ExprNodeRoutine.specialKind and
     * ConstantTemplateParamUnknownFunction.specialKind. fromInt(2) is SFK_DESTRUCTOR.
     */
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
     * Decodes Statement.kind, which every statement subclass inherits. fromInt(12) is STMK_SWITCH,
     * and STMK_LAST is 23.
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
     * Decodes TemplateArg.kind. fromInt(3) is TAK_START_OF_PACK_EXPANSION, the last entry.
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
     * Decodes Template.kind. fromInt(2) is TEMPLK_FUNCTION, and fromInt(8) throws.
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

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Symbol extends CObject{

        /**
         * Symbol wraps an address and declares no accessors, so a Symbol can only be compared,
         * hashed, printed or visited. Values come from Scope.symbols,
         * TemplateParamTypeSupplement.templateSymbol and
         * ConstantTemplateParamUnknownFunction.symbol. The constructor only forwards the address
         * to CObject.
         */
        public Symbol(long ptr)
        {
            super(ptr);
        }

        /**
         * Calls visitSymbol and nothing else. Every accept override in this class follows the same
         * one-line pattern with its own visit method.
         */
        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSymbol(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class ScopeOrphanedListHeader extends CObject{

        /**
         * Proxy for one header of the chain that starts at IlHeader.scopeOrphanedListHeaders and
         * continues through next. Each header groups types, variables, namespaces and
         * source-sequence sublists under a routine and a long scope number.
         */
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

        /**
         * Each orphaned accessor returns one proxy of a class that has its own next method: Type,
         * Variable, Namespace or SrcSeqSublist. Further entries are reached through that class
         * rather than through this header.
         */
        public native Type orphanedTypes();

        public native Variable orphanedVariables();

        public native Namespace orphanedNamespaces();

        public native SrcSeqSublist orphanedSrcSeqSublists();        
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class CliMetadataFile extends CObject{

        /**
         * Proxy for one entry of the chain headed by IlHeader.cliMetadataFiles and continued by
         * next. Each entry has two names, an assembly index and file, two positions and three
         * flags.
         */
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

        /**
         * position and insertedPosition are SourcePosition proxies. Each needs getPosition before
         * it becomes a file, line and column.
         */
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

        /**
         * Proxy for a macro definition. Definitions chain from IlHeader.macros through next, and
         * MacroInvocationRecord.assocMacro points back to one. Macro is one of the classes that
         * replace CObject's null sourceCorresp with a native lookup.
         */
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
         * Overrides the base method, which always returns null. Being native, the override binds
         * to a native function of its own.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Macro next();

        public native boolean isUndef();

        public native boolean isCommandLineDefinition();

        public native boolean isPredefined();

        public native boolean objectLike();

        /**
         * A SourceRange whose start and end are SourcePositions, so turning it into lines takes
         * two getPosition calls.
         */
        public native SourceRange replacementTextRange();

        public native String text();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class SeqNumberLookupEntry extends CObject{

        /**
         * Proxy for one entry of the chain headed by IlHeader.seqNumberLookupEntries and continued
         * through next. Each entry ties its span of sequence numbers to a source file and a line
         * number.
         */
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

        /**
         * Proxy for a block of macro invocation records, reached from
         * IlHeader.rootMacroInvocationRecordBlock. Blocks link two ways: as a tree through
         * leftSubtree and rightSubtree, and as a sequence through prev and next.
         */
        public MacroInvocationRecordBlock(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitMacroInvocationRecordBlock(this);
        }

        /**
         * A plain int rather than a proxy, like record's index parameter and
         * MacroInvocationRecord.parentMacroIndex.
         */
        public native int firstRecordInBlock();

        public native MacroInvocationRecordBlock leftSubtree();

        public native MacroInvocationRecordBlock rightSubtree();

        public native MacroInvocationRecordBlock prev();

        public native MacroInvocationRecordBlock next();

        /**
         * Passes the caller's index straight to native code and returns a MacroInvocationRecord
         * proxy. No range test happens on the Java side.
         */
        public native MacroInvocationRecord record(int index);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public enum TemplateParamConstantKindTag
    {
        /**
         * Decodes ConstantTemplateParam.templateParamKind with the same ordinal lookup as the
         * enums above. TPCK_PARAM is 0, TPCK_SIZEOF is 6 and TPCK_DESTRUCTOR is 12, so the order
         * here is the numeric encoding.
         */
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
         * With thirteen constants, any i outside 0 to 12 throws ArrayIndexOutOfBoundsException.
         */
        public static TemplateParamConstantKindTag fromInt(int i)
        {
            return values()[i];
        }
    }// TemplateParamConstantKindTag

    //////////////////////////////////////////////////////////////////////////////////

    public enum TemplateParamTypeKindTag
    {

        /**
         * Decodes TypeTemplateParam.templateParamKind. fromInt(1) is TPTK_MEMBER, and fromInt(3)
         * throws.
         */
        TPTK_PARAM,
        TPTK_MEMBER,
        TPTK_UNKNOWN;
        public static TemplateParamTypeKindTag fromInt(int i)
        {
            return values()[i];
        }
    } // TemplateParamTypeKindTag

    //////////////////////////////////////////////////////////////////////////////////

    public enum TemplateParameterKindTag
    {
        /**
         * Decodes TemplateParameter.kind. TPK_ERROR takes ordinal 0, so fromInt(1) is TPK_TYPE,
         * fromInt(2) is TPK_NONTYPE and fromInt(3) is TPK_TEMPLATE.
         */
        TPK_ERROR,
        TPK_TYPE,
        TPK_NONTYPE,
        TPK_TEMPLATE;
        public static TemplateParameterKindTag fromInt(int i)
        {
            return values()[i];
        }
    }// TemplateParameterKindTag

    //////////////////////////////////////////////////////////////////////////////////

    public enum TypeKindTag
    {
        /**
         * Decodes Type.kind, ExprNodeOperation.typeKind and ClassTypeSupplement.origTypeKind.
         * fromInt(9) is TK_CLASS, fromInt(16) is TK_UNKNOWN, the last entry, and fromInt(17)
         * throws.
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
        /**
         * Can be null: the constructor does not check it, and equals, hashCode and toString each
         * have a branch for a missing file.
         */
        private final SourceFile file;
        /**
         * Kept as an int although the constructor receives a long.
         */
        private final int lineNumber;
        private final int column;

        /**
         * A plain Java value object, not a CObject proxy, so it needs no native call once built.
         * getPositionFromSequenceNumber returns instances of it.
         */
        public Position(SourceFile file, long lineNumber, int column)
        {
            this.file = file;
            // The cast keeps only the low 32 bits of the long. A line of 120L stays 120, while a
            // value above Integer.MAX_VALUE would come out negative.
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
            // instanceof is false for null, so equals(null) returns false. Instances of any
            // subclass of Position also pass this test.
            if (!(other instanceof Position))
            {
                return false;
            }
            final Position pos = (Position) other;
            // Line and column are plain ints, so they are compared first. The file, which may need
            // native calls, is examined only when both match.
            if (pos.lineNumber == this.lineNumber && pos.column == this.column)
            {
                // Reference identity covers two null files, or the same proxy object twice,
                // without any native call.
                if (pos.file == this.file)
                {
                    return true;
                }

                // Two distinct proxy objects can stand for one file, so the names are compared at
                // the cost of one native fileName call per side. If exactly one file is null, the
                // positions are unequal.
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
            // Matches equals: a null file hashes to 0, and such a position can only equal another
            // null-file position, which also hashes to 0.
            if (file == null)
            {
                return 0;
            }

            return file.fileName().hashCode() * lineNumber * column;
        }

        @Override
        public String toString()
        {
            // Same null rule as hashCode: a position without a file prints as <unknown>, whatever
            // its line and column.
            if (file == null)
            {
                return "<unknown>";
            }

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
         * Only stores the address, so building a proxy makes no native call. Building a second
         * proxy for an address already wrapped is harmless, because identity goes by address.
         */
        public CObject(long ptr) {this.ptr=ptr;}

        /**
         * Each concrete class implements this by calling the visit method named after itself. This
         * gives double dispatch: the visitor learns the runtime class without instanceof tests.
         */
        public abstract void accept(EDGVisitor visitor);

        /**
         * Delegates to EDGObjectDumper.collectProperties with this proxy. The contents and order
         * of the array are decided there.
         */
        public Object[] renderFields()
        {
            return EDGObjectDumper.collectProperties(this);
        }

        /**
         * Base default, always null. Macro, Constant, Routine, Type, Template, TemplateParameter,
         * Variable, Namespace, Field, Label and AsmEntry override it natively, and their
         * subclasses inherit that override. A proxy of any other class returns null here, so
         * callers must allow for null.
         */
        public SourceCorrespondence sourceCorresp()
        {
            return null;
        }

        /**
         * Delegates to EDGObjectDumper.describe, so printing a proxy, whether in a log line or by
         * string concatenation, runs whatever that method does.
         */
        @Override
        public String toString()
        {
            return EDGObjectDumper.describe(this);
        }
        @Override

        public boolean equals(Object other)
        {
            // Any two proxies with the same address are equal regardless of Java class, so a Type
            // and a TypeInteger built from one address compare equal. A non-CObject, including
            // null, is never equal.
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
            // Keeps the low 32 bits of the address. Equal addresses give equal hashes, as equals
            // requires, while addresses that differ only above bit 31 collide.
            return (int)ptr;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class IlHeader extends CObject {

        /**
         * Proxy for the root record of the parsed representation, returned by the static ilHeader
         * method. It leads to the primary file and scope, the macro list, the orphaned-list chain,
         * the sequence-number and macro-invocation tables, and a long row of mode flags. analyze
         * starts a visit here, and resolveScopeIndex reads regionScopeEntry from it.
         */
        public IlHeader(long ptr) {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor) {
            visitor.visitIlHeader(this);
        }

        public native SourceFile primarySourceFile();

        public native Scope primaryScope();

        // Main routine (if one is defined)
        public native Routine mainRoutine();

        public native String compilerVersion();

        public native String timeOfCompilation();

        public native boolean plainCharsAreSigned();

        /**
         * Returns the whole table as a Java array in one native call. resolveScopeIndex caches it
         * and reads element index minus 2, so element 0 serves index 2.
         */
        public native Scope [] regionScopeEntry ();

        public native ScopeOrphanedListHeader scopeOrphanedListHeaders();

        public native SourceLanguage sourceLanguage();

        /**
         * A raw int with no enum decoding. microsoftVersion, gnuVersion and clangVersion further
         * down come back as raw longs in the same way.
         */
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

        /**
         * Head of the SeqNumberLookupEntry chain, continued through SeqNumberLookupEntry.next.
         */
        public native SeqNumberLookupEntry seqNumberLookupEntries();

        public native long numSeqNumberLookupEntries();

        /**
         * total number of macro_invocation_record entries.
         */
        public native int numMacroInvocationRecords();

        public native long maxMacroInvocationDepth();

        /**
         * Entry point into the MacroInvocationRecordBlock tree, which leftSubtree and rightSubtree
         * continue.
         */
        public native MacroInvocationRecordBlock rootMacroInvocationRecordBlock();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class SourceFile extends CObject {
        /**
         * Proxy for a source file; Position keeps one and compares two through fileName. Files
         * link to other files through firstChildFile, lastChildFile and next. firstSeqNumber and
         * lastSeqNumber give the file's span of sequence numbers as longs.
         */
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
         * The name that Position.equals, hashCode and toString rely on. fullName and nameAsWritten
         * are separate native fetches.
         */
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

        /**
         * Native code builds the ScopeKindTag, so callers receive the enum directly without
         * calling fromInt themselves.
         */
        public  native ScopeKindTag kind();

        public native boolean functionBodyProcessingFinished();

        public native boolean doNotFreeMemoryRegion();

        public native boolean scopeOrphanedListHeaderGenerated();

        public native boolean isConstexprRoutine();

        public native boolean hasConstexprReturnExpr();

        /**
         * Declared as Statement. Whether the proxy is a StatementBlock or another subclass is
         * fixed when it is created, and that decides which visit method accept calls.
         */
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

        /**
         * Returns a Symbol, a proxy with no accessors of its own.
         */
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

        /**
         * Proxy for a statement. Statements link through next, and kind gives a StatementKindTag.
         * Subclasses such as StatementBlock, StatementIfStmt and StatementTryBlock add the parts
         * of particular statement forms and route visitors to their own visit methods.
         */
        public Statement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitStatement(this);
        }

        /**
         * position and endPosition are SourcePositions; call getPosition on each to get the file,
         * line and column.
         */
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
        /**
         * Proxy for a native position record held as a sequence number plus column, not as file
         * and line. getPosition and getOriginalPosition resolve it into a Java Position through a
         * static native lookup.
         */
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

        /**
         * A raw int. Neither resolving method in this class uses it.
         */
        public native int macroContext();

        // Resolves the sequence number and column to a file and line
        public Position getPosition()
        {
            // Three native calls (seq, column and the lookup) build a new Position on every call,
            // and nothing is cached. Callers that need the value repeatedly can keep the returned
            // object, which compares by value.
            return EDG.getPositionFromSequenceNumber(seq(), column());
        }

        /**
         * Same resolution, but from origSeq and origColumn. When those equal seq and column, both
         * methods yield equal Positions; otherwise they can name different places.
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

        /**
         * Proxy for one attribute. Attributes link through next and may belong to an
         * AttributeGroup. kind, family and syntacticLocation come back as raw bytes that nothing
         * here decodes.
         */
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

        /**
         * Head of this attribute's AttributeArg chain, continued through AttributeArg.next.
         */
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

        /**
         * Proxy for one attribute argument, chained through next. kind gives an
         * AttributeArgKindTag and tokenKind a raw int. AttributeArgToken, AttributeArgConstant and
         * AttributeArgType add a token string, a constant or a type.
         */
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

        /**
         * Subclass that adds the token text as a Java String. accept routes to
         * visitAttributeArgToken, not visitAttributeArg.
         */
        public AttributeArgToken(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitAttributeArgToken(this);
        }

        public native String token();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class  AttributeArgConstant extends AttributeArg{

        /**
         * Subclass that adds the argument's Constant. accept routes to visitAttributeArgConstant.
         */
        public AttributeArgConstant(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitAttributeArgConstant(this);
        }

        public native Constant constant();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class Constant extends CObject{

        /**
         * Proxy for a constant. Constants link through next, kind gives a ConstantReprKindTag, and
         * type and origType give two types. Subclasses from ConstantIntegerValue to
         * ConstantTemplateParam expose the value itself. Constant overrides sourceCorresp
         * natively, so constants can carry a SourceCorrespondence.
         */
        public Constant(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstant(this);
        }

        @Override
        public native SourceCorrespondence sourceCorresp();

        public native SourcePosition endPosition();

        public native Constant next();

        public native Type type();

        public native Type origType();

        public native ExprNode expr();

        public native ExprRescanInfoEntry rescanInfo();

        /**
         * A raw int with no enum; ConstantString.literalKind is likewise a raw int.
         */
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

        /**
         * Proxy for the naming and declaration details of an entity, reached through sourceCorresp
         * on the classes that override it. It gives names, the enclosing scope and routine, the
         * declaration position and its supplement, name references and a long run of flags.
         * access, assemblyAccess and nameLinkage are raw ints that nothing here decodes.
         */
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

        /**
         * Returns a Scope proxy, whereas Routine.assocScope returns a raw int.
         */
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

        /**
         * A raw int, separate from Scope.depthInScopeStack.
         */
        public native int scopeDepth();

        public native SourceSequenceEntry sourceSequenceEntry();

        public native Attribute attributes();

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static class TransUnitCorresp extends CObject{

        /**
         * Proxy with no accessors, returned by SourceCorrespondence.transUnitCorresp and
         * BaseClass.transUnitCorresp. It can only be compared, printed or visited.
         */
        public TransUnitCorresp(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTransUnitCorresp(this);
        }
    } //public abstract static class CObject - END

// SUPPRESS CHECKSTYLE AbbreviationAsWordInName
// SUPPRESS CHECKSTYLE ParameterName
    public static class IlEntityListEntry extends CObject
    {
        /**
         * One cell of a list of entities of mixed kinds: next gives the following cell and entity
         * gives the element. The element is typed only as CObject, so callers use accept or
         * instanceof to tell a Routine from a Variable. Such lists come from
         * Routine.overriddenFunctions, StatementDecl.entities and the entitiesDefinedIn accessors
         * of Variable, Field and ParamType.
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
         * Typed as CObject because the list mixes kinds. The proxy's runtime class, chosen when it
         * is created, decides which visit method accept calls.
         */
        public native CObject entity();
    } //public static class IlEntityListEntry extends CObject - END

    /**
     * One cell of a list of class types: next links the cells and classType gives the element.
     * Routine.befriendingClasses, ClassTypeSupplement.befriendingClasses and
     * ClassTypeSupplement.friendClasses return such lists.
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
    } //public static class ClassListEntry extends CObject - END

    /**
     * Proxy for one template argument, chained through next. kind gives a TemplArgKindTag.
     * TemplateArgType, TemplateArgConstant, TemplateArgIntegerValue and TemplateArgTempl add a
     * type, a constant, a long value or a template.
     */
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

        public native TemplArgKindTag kind();

        public native PackExpansionDescr packExpansionDescr();

        public native boolean isArrayBoundOfUnknownType();

        public native boolean explicitlySpecified();

        public native boolean templateTemplateParamChecked();

        public native boolean isPackElement();

        public native boolean isPack();

        /**
         * Returns an ArgOperand, a proxy without accessors.
         */
        public native ArgOperand argOperand();
    } //public static class TemplateArg extends CObject - END

    /**
     * Extra routine data returned by Routine.gnuExtraInfo: a section name and an assembler name as
     * Java Strings, plus an aliased routine and an inline-partner routine.
     */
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

    /**
     * Proxy without accessors, returned by Routine.routineFixup.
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
    } //public static class RoutineFixup extends CObject - END

    /**
     * Proxy for a using declaration or directive. Entries link through next and through
     * nextInOverloadSet. entity gives the named entity as a plain CObject, qualifier gives the
     * class or namespace that qualified it, and access is a raw byte.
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
         * A second chain, independent of next; the two can lead to different entries.
         */
        public native UsingDecl nextInOverloadSet();

        public native CObject entity();
    } //public static class UsingDecl extends CObject - END

    /**
     * Proxy for a routine. Routines chain through next from Scope.routines, and type gives the
     * routine's Type. A long run of boolean flags follows, each a native call of its own, plus
     * links to templates, overridden functions, befriending classes and extra data.
     * RoutineOpnameKind, RoutineBuiltinFunctionKind, RoutinePropertyOrEventDescr and
     * RoutineLambdaCallOperator each add one field.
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
         * Native override of the base method, which returns null.
         */
        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Routine next();

        public native Type type();

        /**
         * A raw int rather than a Scope proxy, unlike Scope.parent or
         * SourceCorrespondence.parentScope.
         */
        public native int assocScope();

        /**
         * A raw byte with no enum decoding, as is declaredStorageClass below.
         */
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

        /**
         * fpContract, fenvAccess and cxLimitedRange are raw ints, not StdcPragmaKindTag values.
         */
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

        /**
         * A long with no decoding here. Variable.declModifiers and
         * ClassTypeSupplement.declModifiers are also longs.
         */
        public native long declModifiers();

        public native int virtualFunctionNumber();

        /**
         * Head of an IlEntityListEntry list whose elements arrive as CObject.
         */
        public native IlEntityListEntry overriddenFunctions();

        public native ClassListEntry befriendingClasses();

        public native TemplateArg templateArgList();

        public native Template assocTemplate();

        public native GnuRoutineSupplement gnuExtraInfo();

        /**
         * A second Type alongside type(); the two are separate native fetches.
         */
        public native Type declaredType();

        public native RoutineFixup routineFixup();

        public native UsingDecl generatingUsingDecl();
    } //public static class Routine extends CObject - END

    /**
     * Proxy for a type. Types chain through next, kind gives a TypeKindTag, and basedTypes heads a
     * BasedTypeListMember list. TypeInteger, TypeFloatKind, TypePointer, TypeRoutine, TypeArray,
     * TypeClassStructUnion, TypeTyperef, TypePtrToMember and TypeTemplateParam add the fields for
     * their families. Type overrides sourceCorresp natively.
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

        @Override
        public native SourceCorrespondence sourceCorresp();

        /**
         * Allocated types are linked together using their <code>next</code> member.
         */
        public native Type next();

        public native BasedTypeListMember basedTypes();

        /**
         * Returned as a long; alignment below is an int.
         */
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

    /**
     * One cell of the list headed by Type.basedTypes: next links the cells, basedType gives the
     * Type, and kind gives a BasedTypeKindTag.
     */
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
     * Type subclass for integer types. intKind gives an IntegerKindTag, and flags such as enumType
     * and isScopedEnum cover enumerations. The enumInfo_ accessors give a constant, a scope and an
     * affiliated type.
     */
    public static class TypeInteger extends Type
    {
        public TypeInteger(final long ptr)
        {
            super(ptr);
        }

        /**
         * Overrides Type.accept, so a TypeInteger proxy reaches visitTypeInteger. visitType runs
         * through this path only if the visitor's own code calls it.
         */
        @Override
        public void accept(final EDGVisitor visitor)
        {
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

        public native IntegerTypeSupplement extraInfo();
    } //public static class TypeInteger extends Type - END

    /**
     * Extra data returned by TypeInteger.extraInfo: enumerator and sign flags, visibilities as raw
     * ints, an assembly index and metadata token as longs, a uuid string, boxed and base types,
     * and an associated template.
     */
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
     * Proxy for a template. Templates chain through next, kind gives a TemplateKindTag, and
     * templateDecl leads to the parameter list. canonicalTemplate, definitionTemplate and
     * prototypeTemplate reach related templates. The three prototypeInstantiation_ accessors
     * return a Routine, a Type and a Variable. Template overrides sourceCorresp natively.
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

        public native Routine prototypeInstantiation_routine();

        public native Type prototypeInstantiation_type();

        public native Variable prototypeInstantiation_variable();

        public native Template canonicalTemplate();

        public native Template definitionTemplate();

        public native Template prototypeTemplate();

        /**
         * A long that nothing here interprets.
         */
        public native long cacheChecksum();
    } //public static class Template extends CObject - END

    /**
     * A pair of SourcePositions; each end needs its own getPosition call to become a file, line
     * and column.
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

    /**
     * Proxy without accessors, returned by Template.templateInfo.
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

    /**
     * A position and a depth, returned by Template.coordinates,
     * TemplateParamTypeSupplement.coordinates and ConstantTemplateParamCoordinates.coordinates.
     * position here is a long, not a SourcePosition.
     */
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

    /**
     * Proxy for a template declaration. parent returns another TemplateDecl, paramList heads a
     * TemplateParameter chain, and genericConstraintClauses heads a GenericConstraintClause chain.
     * scope and templatePos place the declaration.
     */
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

        public native GenericConstraintClause genericConstraintClauses();

        public native Scope scope();

        public native SourcePosition templatePos();
    }

    /**
     * One template parameter, chained through next. kind gives a TemplateParameterKindTag.
     * TemplateParameterType, TemplateParameterNontype and TemplateParameterTempl add the parameter
     * and its default. The class overrides sourceCorresp natively.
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

        @Override
        public native SourceCorrespondence sourceCorresp();

        public native TemplateParameter next();

        public native TemplateParameterKindTag kind();

        public native boolean isPack();
    } //public static class TemplateParameter extends CObject - END

    /**
     * Subclass whose ptr returns the parameter's Type and whose defaultArgType returns its default
     * type.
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

        public native Type ptr();

        public native Type defaultArgType();
    } //public static class TemplateParameterType extends TemplateParameter - END

    /**
     * Subclass giving both the parameter and its default as Constants.
     */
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

    /**
     * Subclass giving both the parameter and its default as Templates.
     */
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
     * One clause in the chain headed by TemplateDecl.genericConstraintClauses, with clauses linked
     * through next. type and typePosition name the constrained type, constraints heads a
     * GenericConstraint chain, and wherePosition and colonPosition add two more positions.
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

    /**
     * One constraint, chained through next. It has a GenericConstraintKindTag, an
     * implicitConstraint flag, a Type and a TokenCache.
     */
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

    /**
     * Proxy without accessors, returned by GenericConstraint.typeCache,
     * ExceptionSpecificationTokenCache.tokenCache, and PartialClassBody.bodyCache and baseCache.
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

    /**
     * Proxy for a variable. Variables chain through next from Scope.variables and other list
     * heads. Each has type and declaredType, storage class and alignment, initializer data and a
     * long run of flags. The class overrides sourceCorresp natively.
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

        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Variable next();

        public native Type type();

        /**
         * Link to a ParamType record; isParameter below is a separate flag.
         */
        public native ParamType assocParamType();

        public native byte storageClass();

        public native byte declaredStorageClass();

        public native long declModifiers();

        /**
         * asmNameOrReg_name and asmNameOrReg_reg return a Java String and a raw byte through two
         * separate native calls.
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

        /**
         * An Initializer holding both constant and dynamic accessors; initKind above is fetched
         * separately.
         */
        public native Initializer initializer();

        public native SourceRange initializerRange();

        public native IlEntityListEntry entitiesDefinedInInitializer();

        public native PropertyOrEventDescr propertyOrEventDescr();

        public native Template assocTemplate();

        public native String section();

        public native Variable aliasedVariable();

        public native Type declaredType();
    }

    /**
     * One parameter of a routine type, chained through next from
     * RoutineTypeSupplement.paramTypeList. paramNum gives its number as a long and defaultArgExpr
     * its default argument. Variable.assocParamType also returns this class.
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

        /**
         * A raw int, as are RoutineTypeSupplement.qualifiers and TypeArray.qualifiers.
         */
        public native int qualifiers();

        public native boolean isTransparent();

        public native boolean nonnull();

        public native boolean duplicateName();

        public native boolean isCliParamArray();

        public native boolean moveCtorOrAssignParameter();

        public native long paramNum();

        public native ExprNode defaultArgExpr();

        public native ParamType origParamTypeForUnevaluatedDefaultArgExpr();

        public native IlEntityListEntry entitiesDefinedInDefaultArg();

        public native Attribute attributes();

        public native MsAttribute msAttributes();

        public native DeclPositionSupplement declPosInfo();

        public native PackExpansionDescr packExpansionDescr();
    } //public static class ParamType extends CObject - END

    /**
     * Proxy for an expression node. Nodes link through next, and kind gives an ExprNodeKindTag.
     * The many ExprNode subclasses below add the fields of each node form and send visitors to
     * their own visit methods.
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

        /**
         * Several subclasses override type natively. JNI binds a native method by class and name,
         * so those overrides reach separate native functions, and dynamic dispatch picks them
         * whenever the runtime class is that subclass.
         */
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

        /**
         * A SourceRange, so turning it into lines needs getPosition on both ends.
         */
        public native SourceRange exprRange();

        public native SourcePosition operatorPosition();

        public native NameReference nameReference();

        public native ExprRescanInfoEntry rescanInfo();
    }

    /**
     * One name reference, chained through next. qualifier heads a NameQualifier chain,
     * destructorType gives a Type, and numTemplateArguments is a long.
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

    /**
     * One step of a qualified name. next and previousQualifier are two separate links, name gives
     * the step's text as a Java String, and qualifier gives a ParentClassOrNamespace.
     */
    public static class NameQualifier extends CObject
        {
        public NameQualifier(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitNameQualifier(this);
            }

        public native NameQualifier next();

        public native ParentClassOrNamespace qualifier();

        public native NameQualifier previousQualifier();

        public native String name();

        /**
         * Decides which half of the ParentClassOrNamespace returned by qualifier applies:
         * classType when true, namespacePtr when false.
         */
        public native boolean isClass(); // otherwise, qualifier must be a namespace

        }

    /**
     * Holder with both a class-type accessor and a namespace accessor. It records no choice
     * itself, so the owner, such as NameQualifier.isClass, says which one to read.
     */
    public static class ParentClassOrNamespace extends CObject
        {
        public ParentClassOrNamespace(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitParentClassOrNamespace(this);
            }

        public native Type classType();

        public native Namespace namespacePtr();

        }

    /**
     * Proxy for a namespace, chained through next, that overrides sourceCorresp natively.
     * NamespaceAssocScope and NamespaceAssocNamespace add an associated Scope or Namespace.
     */
    public static class Namespace extends CObject
        {
        public Namespace(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitNamespace(this);
            }

        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Namespace next();

        public native Type proxyClass();

        public native boolean isNamespaceAlias();

        public native boolean isInline(); // inline namespace

        public native boolean namedInStrongUsing();

        public native boolean isStd(); // marker for ::std

        }

    // variant of Namespace
    public static class NamespaceAssocScope extends Namespace
        {
        /**
         * Namespace subclass adding assocScope. accept routes to visitNamespaceAssocScope rather
         * than visitNamespace.
         */
        public NamespaceAssocScope(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitNamespaceAssocScope(this);
            }

        public native Scope assocScope();

        }

    // variant of Namespace
    public static class NamespaceAssocNamespace extends Namespace
        {
        /**
         * Namespace subclass adding assocNamespace. accept routes to visitNamespaceAssocNamespace.
         */
        public NamespaceAssocNamespace(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitNamespaceAssocNamespace(this);
            }

        public native Namespace assocNamespace();

        }

    /**
     * Proxy without accessors, returned by Constant.rescanInfo, ExprNode.rescanInfo and
     * DynamicInit.rescanInfo.
     */
    public static class ExprRescanInfoEntry extends CObject
        {
        public ExprRescanInfoEntry(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor v)
            {
            v.visitExprRescanInfoEntry(this);
            }

        }

/**
 * Expression subclass for operations. operationKind gives an ExprOperatorKindTag, typeKind a
 * TypeKindTag and operands an ExprNode. Its flags describe casts and calls, and several are
 * meaningful only for the operator kinds named in their notes.
 */
public static class ExprNodeOperation extends ExprNode
    {
    public ExprNodeOperation(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeOperation(this);
        }

    public native ExprOperatorKindTag operationKind();

    public native TypeKindTag typeKind();

    public native boolean returnsLvalueInsteadOfUsualRvalue();
    
    public native boolean compilerGenerated();

    public native boolean isReinterpretCast();

    public native boolean isConstCast();

    public native boolean isReferenceCast();

    public native boolean isRvalueReferenceCast();

    public native boolean isTrackingReferenceCast();

    public native boolean implicitInMemberNaming();

    public native boolean implicitStepOfExplicitCast();

    public native boolean isConversionCall(); // EOK_CALL nodes only; is the function a conversion function

    public native boolean argDependentLookupSuppressedOnCall(); // EOK_CALL nodes only

    public native boolean callWithQualifiedFunctionName(); // EOK_CALL nodes only

    public native boolean callUsesOperatorSyntax(); // EOK_CALL nodes only

    public native boolean  isGnuTwoOperandQuestionMark(); // EOK_QUESTIONMARK nodes only;  GNU 2-operand form `a ? : b`

    public native boolean pointerOperandIsSecond(); // EOK_SUBSCRIPT nodes only

    public native boolean isVirtualCall(); // EOK_CALL nodes only

    /**
     * A raw int with no enum decoding.
     */
    public native int  rewrittenPropertyReferenceKind();

    public native boolean requiresRuntimeCastCheck();

    /**
     * A single ExprNode proxy; ExprNode.next links any further nodes.
     */
    public native ExprNode operands();

    }

/**
 * Expression subclass whose constant returns the Constant it stands for.
 */
public static class ExprNodeConstant extends ExprNode
    {
    public ExprNodeConstant(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeConstant(this);
        }

    public native Constant constant();

    }

/**
 * Expression subclass whose variable returns the referenced Variable.
 */
public static class ExprNodeVariable extends ExprNode
    {
    public ExprNodeVariable(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeVariable(this);
        }

    public native Variable variable();

    }

/**
 * Expression subclass naming a routine: ptr returns the Routine, alongside a property or event
 * descriptor and a SpecialFunctionKindTag.
 */
public static class ExprNodeRoutine extends ExprNode
    {
    public ExprNodeRoutine(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeRoutine(this);
        }

    public native Routine ptr();

    public native PropertyOrEventDescr propertyOrEventDescr();

    public native SpecialFunctionKindTag specialKind();

    }

/**
 * Descriptor of a property or event. It holds a kind, four flags, index types as a
 * PropertyIndexType chain, get and set routines (each as a name plus a Routine), add, remove and
 * raise routines, and a position and two ranges. PropertyOrEventDescrField and
 * PropertyOrEventDescrVariable add the backing Field or Variable.
 */
public static class PropertyOrEventDescr extends CObject
    {
    public PropertyOrEventDescr(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitPropertyOrEventDescr(this);
        }

    public native PropertyOrEventKindTag kind();

    public native boolean isTrivial();

    public native boolean isDefaultIndexed(); // C++/CLI: indexed property declared with 'default' keyword

    public native boolean isVirtual();

    public native boolean isStatic();

    public native PropertyIndexType indices();

    /**
     * getRoutine_name and getRoutine_ptr are two native calls returning a String and a Routine.
     * setRoutine_name and setRoutine_ptr work the same way.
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
 * One index type, chained through next, with a Type and a SourcePosition.
 */
public static class PropertyIndexType extends CObject
    {
    public PropertyIndexType(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitPropertyIndexType(this);
        }

    public native PropertyIndexType next();

    public native Type type();

    public native SourcePosition position(); // no sourceCorresp available, so return source position

    }

/**
 * Descriptor subclass adding field. accept routes to visitPropertyOrEventDescrField.
 */
public static class PropertyOrEventDescrField extends PropertyOrEventDescr
    {
    public PropertyOrEventDescrField(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitPropertyOrEventDescrField(this);
        }

    public native Field field();

    }

/**
 * Proxy for a data member, chained through next from TypeClassStructUnion.fieldList. It gives
 * type, offset and alignment, bit-field details, initializer data and flags. The class overrides
 * sourceCorresp natively.
 */
public static class Field extends CObject
    {
    public Field(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitField(this);
        }

    @Override
    public native SourceCorrespondence sourceCorresp();

    public native Field next();

    public native Type type();

    /**
     * A long offset; offsetBitRemainder below is fetched separately.
     */
    public native long offset();

    /**
     * A Java char is unsigned 16-bit, so this value is never negative.
     */
    public native char offsetBitRemainder();

    /**
     * A signed Java byte, so a native value of 128 or more would read as negative. declaredBitSize
     * and bitSizeConstant give other forms, as a long and as a Constant.
     */
    public native byte bitSize();

    public native int alignment();

    public native boolean isPacked();

    public native boolean isBitField();

    public native boolean bitFieldIsSigned();

    public native boolean isAnonymousParentObject();

    public native boolean isMutable();

    public native boolean compilerGenerated();

    public native boolean isInitCapture(); // C++1y lambda "init capture"

    public native boolean isCapturedThis(); // C++1z lambda-scoped *this* capture

    public native boolean isCapturedPackElement(); // C++1y lambda pack capture

    public native boolean isInitonly(); // CLI: initonly field

    public native boolean vlaTreatedAsZeroLengthArray();

    public native boolean hasInitializer();

    public native boolean hasDirectBracedInitializer();

    public native boolean hasNonconstantInitializer();

    /**
     * Returns a DynamicInit. hasInitializer, hasDirectBracedInitializer and
     * hasNonconstantInitializer are independent flags.
     */
    public native DynamicInit initializer();

    public native IlEntityListEntry entitiesDefinedInInitializer();

    public native Constant bitSizeConstant();

    public native PropertyOrEventDescr propertyOrEventDescr();

    public native long declaredBitSize();

    public native SourceRange initializerRange();

    }

/**
 * Proxy for a dynamic initialization record, with kind giving a DynamicInitKindTag. next and
 * nextInDestructionList form two separate chains, and several accessors tie the record to
 * ObjectLifetime entries. DynamicInitConstant, DynamicInitExpression, DynamicInitConstructor and
 * DynamicInitBitwiseCopy add the initializing value.
 */
public static class DynamicInit extends CObject
    {
    public DynamicInit(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInit(this);
        }

    public native DynamicInit next();

    public native Variable variable();

    public native Routine destructor();

    public native ObjectLifetime lifetime();

    /**
     * A second chain beside next. ObjectLifetime.destructions and parentDestructionSublist also
     * return DynamicInit proxies.
     */
    public native DynamicInit nextInDestructionList();

    public native ObjectLifetime initExprLifetime(); // ObjectLifetime for top-level expr

    public native DynamicInitKindTag kind();

    public native boolean staticTemp(); // static temporary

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

    public native boolean isOptimizedClassRvalueQuestionMark();

    public native boolean isReusedValue();

    public native boolean isCreationOfInitializerListObject();

    public native boolean isArrayForInitializerListObject();

    public native boolean isTopTemporaryForConstexprReferenceParam();

    public native ObjectLifetime lifetimeOfOverlappingTemps(); // Set only when overlapsTempsInInnerLifetime() is true: lifetime of overlapping temporaries.

    public native DynamicInit masterEntry();

    public native ExprRescanInfoEntry rescanInfo();

    public native int constexprCallNumber();

    }

/**
 * Proxy for an object lifetime. parentLifetime, childLifetime and next link lifetimes, and
 * destructions and parentDestructionSublist return DynamicInit records. entity gives an associated
 * entity as a plain CObject.
 */
public static class ObjectLifetime extends CObject
    {
    public ObjectLifetime(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitObjectLifetime(this);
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

/**
 * DynamicInit subclass adding the initializing Constant.
 */
public static class DynamicInitConstant extends DynamicInit
    {
    public DynamicInitConstant(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInitConstant(this);
        }

    public native Constant constant();

    }

/**
 * DynamicInit subclass adding the initializing expression.
 */
public static class DynamicInitExpression extends DynamicInit
    {
    public DynamicInitExpression(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInitExpression(this);
        }

    public native ExprNode expression();

    }

/**
 * DynamicInit subclass for constructor calls: ptr gives the constructor Routine, args an ExprNode,
 * and four flags describe the form of the call.
 */
public static class DynamicInitConstructor extends DynamicInit
    {
    public DynamicInitConstructor(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInitConstructor(this);
        }

    public native Routine ptr();

    public native ExprNode args();

    public native boolean isCopyConstructorWithImpliedSource();

    public native boolean isImplicitCopyForCopyInitialization();

    public native boolean valueInitialization();

    public native boolean hasSequencedArguments();

    }

/**
 * DynamicInit subclass adding the source ExprNode of the copy.
 */
public static class DynamicInitBitwiseCopy extends DynamicInit
    {
    public DynamicInitBitwiseCopy(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDynamicInitBitwiseCopy(this);
        }

    public native ExprNode source();

    }

/**
 * Descriptor subclass adding variable. accept routes to visitPropertyOrEventDescrVariable.
 */
public static class PropertyOrEventDescrVariable extends PropertyOrEventDescr
    {
    public PropertyOrEventDescrVariable(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitPropertyOrEventDescrVariable(this);
        }

    public native Variable variable();

    }

/**
 * Expression subclass whose field returns the referenced Field.
 */
public static class ExprNodeField extends ExprNode
    {
    public ExprNodeField(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeField(this);
        }

    public native Field field();

    }

/**
 * Expression subclass whose dynamicInit returns the DynamicInit it stands for.
 */
public static class ExprNodeInit extends ExprNode
    {
    public ExprNodeInit(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeInit(this);
        }

    public native DynamicInit dynamicInit();

    }

/**
 * Expression subclass whose details sit in the NewDeleteSupplement returned by newDelete.
 */
public static class ExprNodeNewDelete extends ExprNode
    {
    public ExprNodeNewDelete(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeNewDelete(this);
        }

    public native NewDeleteSupplement newDelete();

    }

/**
 * Details of a new or delete expression. It holds isNew and six further flags, a Type, a Routine,
 * an argument and an element-count ExprNode, and two DynamicInit records.
 */
public static class NewDeleteSupplement extends CObject
    {
    public NewDeleteSupplement(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitNewDeleteSupplement(this);
        }

    public native boolean isNew();

    public native boolean placementNew();

    public native boolean arrayDelete();

    public native boolean globalNewOrDelete();

    public native boolean hasNewInitializer();

    public native boolean newInitializerIsBraceEnclosed();

    public native boolean typeContainsAutoSpecifier();

    public native Type type();

    public native Routine routine();

    public native ExprNode arg();

    public native DynamicInit dynamicInit();

    public native DynamicInit freeingOfStorageOnException();

    public native ExprNode numberOfElements();

    }

/**
 * Expression subclass pairing the Lambda from ptr with the DynamicInit from initialization.
 */
public static class ExprNodeLambda extends ExprNode
    {
    public ExprNodeLambda(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeLambda(this);
        }

    public native Lambda ptr();

    public native DynamicInit initialization();

    }

/**
 * Details of a lambda. captureList heads a LambdaCapture chain, and closureClass and lambdaRoutine
 * give a class Type and a Routine. Six flags describe its form, and three SourcePositions mark the
 * start, the capture end and mutablePosition.
 */
public static class Lambda extends CObject
    {
    public Lambda(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitLambda(this);
        }

    public native LambdaCapture captureList();

    public native Type closureClass();

    public native Routine lambdaRoutine();

    public native boolean isGeneric(); // C++1y: true if lambda is generic (has an "auto" parameter)

    public native boolean isMutable();

    public native boolean hasCaptureDefault();

    public native boolean defaultIsByReference();

    public native boolean explicitReturnType();

    public native boolean hasParameterDecl();

    public native SourcePosition startPosition();

    public native SourcePosition captureEndPosition(); // end of the lambda-capture

    public native SourcePosition mutablePosition(); // invalid if !isMutable()

    }

/**
 * One capture, chained through next. It holds the captured Variable and its initializer, a source
 * field and a closure field, an init-capture parse state, eight flags, and start and end
 * positions.
 */
public static class LambdaCapture extends CObject
    {
    public LambdaCapture(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitLambdaCapture(this);
        }

    public native LambdaCapture next();

    public native Variable captured_variable();

    public native DynamicInit captured_initializer();

    public native Field captureInfo_sourceClosureField();

    public native DeclParseState captureInfo_initCaptureDps();

    public native Field closureField();

    public native boolean isInitCapture();

    public native boolean isParamRefCapture();

    public native boolean captureByReference();

    public native boolean isImplicit();

    public native boolean isPackExpansion();

    public native boolean directInit();

    public native boolean parenthesizedInit();

    public native SourcePosition position();

    public native SourcePosition endPosition();

    }

/**
 * Proxy without accessors, returned by LambdaCapture.captureInfo_initCaptureDps.
 */
public static class DeclParseState extends CObject
    {
    public DeclParseState(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitDeclParseState(this);
        }
    }

/**
 * Expression subclass whose details sit in a GcnewSupplement.
 */
public static class ExprNodeGcnewInfo extends ExprNode
    {
    public ExprNodeGcnewInfo(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeGcnewInfo(this);
        }

    public native GcnewSupplement gcnewInfo();

    }

/**
 * Details of that expression: three flags, a Type, dimension lengths as an ExprNode, and a
 * DynamicInit.
 */
public static class GcnewSupplement extends CObject
    {
    public GcnewSupplement(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitGcnewSupplement(this);
        }

    public native boolean hasNewInitializer();

    public native boolean isCliArray();

    public native boolean compilerGenerated();

    public native Type type();

    public native ExprNode cliArrayDimensionLengths();

    public native DynamicInit dynamicInit();

    }

/**
 * Expression subclass whose details sit in a ThrowSupplement.
 */
public static class ExprNodeThrowInfo extends ExprNode
    {
    public ExprNodeThrowInfo(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeThrowInfo(this);
        }

    public native ThrowSupplement throwInfo();

    }

/**
 * The thrown Type, its DynamicInit and a destructor Routine.
 */
public static class ThrowSupplement extends CObject
    {
    public ThrowSupplement(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitThrowSupplement(this);
        }

    public native Type type();

    public native DynamicInit dynamicInit();

    public native Routine destructor();

    }

/**
 * Expression subclass whose details sit in a ConditionSupplement.
 */
public static class ExprNodeCondition extends ExprNode
    {
    public ExprNodeCondition(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeCondition(this);
        }

    public native ConditionSupplement condition();

    }

/**
 * A Scope, the DynamicInit described below, and the condition's ExprNode.
 */
public static class ConditionSupplement extends CObject
    {
    public ConditionSupplement(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitConditionSupplement(this);
        }

    public native Scope scope();

    public native DynamicInit dynamicInit(); // the DynamicInit for the condition variable, if the condition is a declaration

    public native ExprNode expr();

    }

/**
 * Expression subclass pairing an inner ExprNode with the ObjectLifetime from ptr.
 */
public static class ExprNodeObjectLifetime extends ExprNode
    {
    public ExprNodeObjectLifetime(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeObjectLifetime(this);
        }

    public native ExprNode expr();

    public native ObjectLifetime ptr();

    }

/**
 * Expression subclass for typeid. type is overridden natively, expr gives an operand, and
 * isCliTypeid is a flag.
 */
public static class ExprNodeTypeidInfo extends ExprNode
    {
    public ExprNodeTypeidInfo(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeTypeidInfo(this);
        }

    /**
     * Overrides ExprNode.type with its own native entry point. Dynamic dispatch chooses it even
     * when the caller holds the node as an ExprNode.
     */
    @Override
    public native Type type();

    public native ExprNode expr();

    public native boolean isCliTypeid();

    }

/**
 * Base for sizeof-style nodes, with isType and isStdAlignof flags. ExprNodeSizeofInfoType adds a
 * Type and ExprNodeSizeofInfoExpr an ExprNode.
 */
public static class ExprNodeSizeofInfo extends ExprNode
    {
    public ExprNodeSizeofInfo(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofInfo(this);
        }

    public native boolean isType();

    public native boolean isStdAlignof();

    }

/**
 * Subclass whose type override returns a Type through its own native entry point.
 */
public static class ExprNodeSizeofInfoType extends ExprNodeSizeofInfo
    {
    public ExprNodeSizeofInfoType(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofInfoType(this);
        }

    /**
     * Because of this override, calling type() on this node does not reach ExprNode's native
     * function.
     */
    @Override
    public native Type type();

    }

/**
 * Subclass adding an operand ExprNode through expr.
 */
public static class ExprNodeSizeofInfoExpr extends ExprNodeSizeofInfo
    {
    public ExprNodeSizeofInfoExpr(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofInfoExpr(this);
        }

    public native ExprNode expr();

    }

/**
 * Base for sizeof-pack nodes, with isType and isTemplateTemplate flags. Its subclasses add a Type,
 * an ExprNode or a Template.
 */
public static class ExprNodeSizeofPack extends ExprNode
    {
    public ExprNodeSizeofPack(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofPack(this);
        }

    public native boolean isType();

    public native boolean isTemplateTemplate(); // sizeof...(<template_name>)

    }

/**
 * Subclass that overrides type natively to give a Type.
 */
public static class ExprNodeSizeofPackType extends ExprNodeSizeofPack
    {
    public ExprNodeSizeofPackType(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofPackType(this);
        }

    /**
     * Replaces ExprNode.type for this runtime class.
     */
    @Override
    public native Type type();

    }

/**
 * Subclass adding an ExprNode through expr.
 */
public static class ExprNodeSizeofPackExpr extends ExprNodeSizeofPack
    {
    public ExprNodeSizeofPackExpr(long ptr)
        {
        super(ptr);
        }

    @Override
    public void accept(EDGVisitor visitor)
        {
        visitor.visitExprNodeSizeofPackExpr(this);
        }

    public native ExprNode expr();

    }

    /**
     * Subclass adding a Template through templ.
     */
    public static class ExprNodeSizeofPackTempl extends ExprNodeSizeofPack {
        public ExprNodeSizeofPackTempl(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeSizeofPackTempl(this);
        }

        public native Template templ();
    }

    /**
     * Expression subclass wrapping a Statement.
     */
    public static class ExprNodeStatement extends ExprNode {
        public ExprNodeStatement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeStatement(this);
        }

        public native Statement statement();
    }

    /**
     * Expression subclass wrapping the DynamicInit returned by reusedValueInit.
     */
    public static class ExprNodeReusedValueInit extends ExprNode {
        public ExprNodeReusedValueInit(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeReusedValueInit(this);
        }

        public native DynamicInit reusedValueInit();
    }

    /**
     * Expression subclass wrapping the Variable returned by vlaVariable.
     */
    public static class ExprNodeVlaVariable extends ExprNode {
        public ExprNodeVlaVariable(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeVlaVariable(this);
        }

        public native Variable vlaVariable();
    }

    /**
     * Expression subclass that overrides type natively and adds a definitionNeeded flag.
     */
    public static class ExprNodeTypeOperand extends ExprNode {
        public ExprNodeTypeOperand(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeTypeOperand(this);
        }

        @Override
        public native Type type();
        public native boolean definitionNeeded();
    }

    /**
     * Expression subclass giving a BuiltinOperationKindTag and its operands as an ExprNode.
     */
    public static class ExprNodeBuiltinOperation extends ExprNode {
        public ExprNodeBuiltinOperation(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeBuiltinOperation(this);
        }

        public native BuiltinOperationKindTag builtinOperationKind();
        public native ExprNode operands();
    }

    /**
     * Expression subclass carrying two longs, paramNum and levelsUp, instead of a Variable proxy.
     */
    public static class ExprNodeParamRef extends ExprNode {
        public ExprNodeParamRef(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeParamRef(this);
        }

        public native long paramNum();
        public native long levelsUp();
    }

    /**
     * Expression subclass whose bracedInitList returns an ExprNode.
     */
    public static class ExprNodeBracedInitList extends ExprNode {
        public ExprNodeBracedInitList(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeBracedInitList(this);
        }

        public native ExprNode bracedInitList();
    }

    /**
     * Expression subclass with operands and result, both ExprNode proxies.
     */
    public static class ExprNodeC11Generic extends ExprNode {
        public ExprNodeC11Generic(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExprNodeC11Generic(this);
        }

        public native ExprNode operands();
        public native ExprNode result();
    }

    /**
     * Proxy for one MsAttribute record. next and nextInBlock are separate chains, kind gives an
     * MsAttributeKindTag, target is a raw long, and entity is a plain CObject. MsAttributeInfo and
     * MsAttributeCustomInfo add details.
     */
    public static class MsAttribute extends CObject {
        public MsAttribute(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttribute(this);
        }

        public native MsAttribute next();
        public native MsAttribute nextInBlock();
        public native boolean isAttributeAttribute();
        public native SourcePosition position();
        public native SourceSequenceEntry sourceSequenceEntry();
        public native MsAttributeKindTag kind();
        public native long target();
        public native CObject entity();
    }

    /**
     * Cell of a doubly linked sequence through next and prev, whose element, entity, is a plain
     * CObject. Scope.sourceSequenceList, SrcSeqSublist and many declaration proxies return entries
     * of this class.
     */
    public static class SourceSequenceEntry extends CObject {
        public SourceSequenceEntry(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitSourceSequenceEntry(this);
        }

        public native SourceSequenceEntry next();
        public native SourceSequenceEntry prev();
        public native CObject entity();
    }

    /**
     * MsAttribute subclass with a kind descriptor, a name, a string, and an argument chain headed
     * by argList.
     */
    public static class MsAttributeInfo extends MsAttribute {
        public MsAttributeInfo(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeInfo(this);
        }

        public native MsAttributeKindDescr kindDescr();
        public native String name();
        public native String string();
        public native MsAttributeArg argList();
    }

    /**
     * Proxy without accessors, returned by MsAttributeInfo.kindDescr.
     */
    public static class MsAttributeKindDescr extends CObject {
        public MsAttributeKindDescr(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeKindDescr(this);
        }
    }

    /**
     * One argument, chained through next, with a parameter name and an MsAttributeArgKindTag. The
     * subclasses below carry the value for each form.
     */
    public static class MsAttributeArg extends CObject {
        public MsAttributeArg(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArg(this);
        }

        public native MsAttributeArg next();
        public native String paramName();
        public native MsAttributeArgKindTag kind();
    }

    /**
     * Subclass holding a long value.
     */
    public static class MsAttributeArgIntegerValue extends MsAttributeArg {
        public MsAttributeArgIntegerValue(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgIntegerValue(this);
        }

        public native long integerValue();
    }

    /**
     * Subclass holding a boolean value.
     */
    public static class MsAttributeArgBoolValue extends MsAttributeArg {
        public MsAttributeArgBoolValue(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgBoolValue(this);
        }

        public native boolean boolValue();
    }

    /**
     * Subclass holding a Java String value.
     */
    public static class MsAttributeArgOtherString extends MsAttributeArg {
        public MsAttributeArgOtherString(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgOtherString(this);
        }

        public native String otherString();
    }

    /**
     * Subclass holding a string Constant rather than a Java String.
     */
    public static class MsAttributeArgStringConstant extends MsAttributeArg {
        public MsAttributeArgStringConstant(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgStringConstant(this);
        }

        public native Constant stringConstant();
    }

    /**
     * Subclass holding a uuid as a Java String.
     */
    public static class MsAttributeArgUuidString extends MsAttributeArg {
        public MsAttributeArgUuidString(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgUuidString(this);
        }

        public native String uuidString();
    }

    /**
     * Subclass holding an int value.
     */
    public static class MsAttributeArgEnumValue extends MsAttributeArg {
        public MsAttributeArgEnumValue(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeArgEnumValue(this);
        }

        public native int enumValue();
    }

    /**
     * MsAttribute subclass naming a Type and a constructor Routine, with positional arguments as
     * an ExprNode and named arguments as a CustomMsAttributeArg chain.
     */
    public static class MsAttributeCustomInfo extends MsAttribute {
        public MsAttributeCustomInfo(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMsAttributeCustomInfo(this);
        }

        public native Type type();
        public native Routine constructor();
        public native ExprNode args();
        public native CustomMsAttributeArg namedArgs();
    }

    /**
     * One named argument, chained through next, pairing a Field with an ExprNode.
     */
    public static class CustomMsAttributeArg extends CObject {
        public CustomMsAttributeArg(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitCustomMsAttributeArg(this);
        }

        public native CustomMsAttributeArg next();
        public native Field field();
        public native ExprNode expression();
    }

    /**
     * Extra declaration positions: identifier and specifier ranges, plus the ElementPosition chain
     * from extraPositions. Three subclasses each add one more range.
     */
    public static class DeclPositionSupplement extends CObject {
        public DeclPositionSupplement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitDeclPositionSupplement(this);
        }

        public native SourceRange identifierRange();
        public native SourceRange specifiersRange();
        public native ElementPosition extraPositions();
    }

    /**
     * One extra position, chained through next, with an ElementPositionKindTag.
     */
    public static class ElementPosition extends CObject {
        public ElementPosition(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitElementPosition(this);
        }

        public native ElementPosition next();
        public native SourcePosition position();
        public native ElementPositionKindTag kind();
    }

    /**
     * Subclass adding declaratorRange.
     */
    public static class DeclPositionSupplementDeclaratorRange extends DeclPositionSupplement {
        public DeclPositionSupplementDeclaratorRange(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitDeclPositionSupplementDeclaratorRange(this);
        }

        public native SourceRange declaratorRange();
    }

    /**
     * Subclass adding enumValueRange.
     */
    public static class DeclPositionSupplementEnumValueRange extends DeclPositionSupplement {
        public DeclPositionSupplementEnumValueRange(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitDeclPositionSupplementEnumValueRange(this);
        }

        public native SourceRange enumValueRange();
    }

    /**
     * Subclass adding namespaceDefinitionRange.
     */
    public static class DeclPositionSupplementNamespaceDefinitionRange extends DeclPositionSupplement {
        public DeclPositionSupplementNamespaceDefinitionRange(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitDeclPositionSupplementNamespaceDefinitionRange(this);
        }

        public native SourceRange namespaceDefinitionRange();
    }

    /**
     * Proxy without accessors, returned by TemplateArg.packExpansionDescr and
     * ParamType.packExpansionDescr.
     */
    public static class PackExpansionDescr extends CObject {
        public PackExpansionDescr(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitPackExpansionDescr(this);
        }
    }

    /**
     * Holds both a constant accessor and a dynamic accessor. Which one applies is not recorded
     * here; the owners report initKind separately.
     */
    public static class Initializer extends CObject {
        public Initializer(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitInitializer(this);
        }

        public native Constant constant();
        public native DynamicInit dynamic();
    }

    /**
     * Type subclass for floating types, reporting a FloatKindTag.
     */
    public static class TypeFloatKind extends Type {
        public TypeFloatKind(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeFloatKind(this);
        }

        public native FloatKindTag floatKind();
    }

    /**
     * Type subclass with a Type, a base Variable, five flags that separate reference, handle and
     * pointer forms, and raw byte modifiers.
     */
    public static class TypePointer extends Type {
        public TypePointer(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypePointer(this);
        }

        public native Type type();
        public native Variable baseVariable();
        public native boolean isReference();
        public native boolean isRvalueReference();
        public native boolean isHandle();
        public native boolean isInteriorPtr();
        public native boolean isPinPtr();
        public native byte modifiers();
    }

    /**
     * Type subclass for routine types, with returnType and the RoutineTypeSupplement returned by
     * extraInfo.
     */
    public static class TypeRoutine extends Type {
        public TypeRoutine(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeRoutine(this);
        }

        public native Type returnType();
        public native RoutineTypeSupplement extraInfo();
    }

    /**
     * Details of a routine type. paramTypeList heads a ParamType chain and assocRoutine links back
     * to a Routine. Many flags and raw numbers describe prototype, qualifiers, linkage, calling
     * convention and format arguments, and exceptionSpecification adds an ExceptionSpecification.
     */
    public static class RoutineTypeSupplement extends CObject {
        public RoutineTypeSupplement(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitRoutineTypeSupplement(this);
        }

        public native ParamType paramTypeList();
        public native Routine assocRoutine();
        public native boolean hasEllipsis();
        public native boolean prototyped();
        public native boolean oldStyleParamsScanned();
        public native boolean trailingReturnType();
        public native boolean lintArgsusedFlag();
        public native boolean valueReturnedByCctor();
        public native boolean assocRoutineIsCtor();
        public native boolean assocRoutineIsDtor();
        public native boolean suppressDiagnosticOnIncompleteReturnType();
        public native int routineNameLinkage();
        public native boolean routineNameLinkageIsExplicit();
        /**
         * qualifiers, thisQualifiers and refQualifiers are three separate raw ints.
         */
        public native int qualifiers();
        public native int thisQualifiers();
        public native int refQualifiers();
        public native boolean doesNotReturn();
        public native boolean resultShouldBeUsed();
        public native boolean isConst();
        public native boolean isVariadicInstance();
        public native boolean explicitCallingConvention();
        /**
         * A Java short. fmtArg and sentinelPos below are ints, and callingConvention is a byte.
         */
        public native short lintVarargsCount();
        public native PragmaKindTag argPragma();
        public native int fmtArg();
        public native int sentinelPos();
        public native byte callingConvention();
        public native Type thisClass();
        public native Scope prototypeScope();
        public native ExceptionSpecification exceptionSpecification();
    }

    /**
     * Exception-specification flags plus a SourceRange. Three subclasses add a TokenCache, a type
     * list or a noexcept Constant.
     */
    public static class ExceptionSpecification extends CObject {
        public ExceptionSpecification(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecification(this);
        }

        public native boolean isNoexcept();
        public native boolean indeterminate();
        public native boolean throwAny();
        public native boolean compilerGenerated();
        public native boolean argCached();
        public native SourceRange sourceRange();
    }

    /**
     * Subclass adding a TokenCache.
     */
    public static class ExceptionSpecificationTokenCache extends ExceptionSpecification {
        public ExceptionSpecificationTokenCache(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecificationTokenCache(this);
        }

        public native TokenCache tokenCache();
    }

    /**
     * Subclass heading an ExceptionSpecificationType chain.
     */
    public static class ExceptionSpecificationExceptionSpecificationTypeList extends ExceptionSpecification {
        public ExceptionSpecificationExceptionSpecificationTypeList(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecificationExceptionSpecificationTypeList(this);
        }

        public native ExceptionSpecificationType exceptionSpecificationTypeList();
    }

    /**
     * One listed type, chained through next, with two flags and a position.
     */
    public static class ExceptionSpecificationType extends CObject {
        public ExceptionSpecificationType(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecificationType(this);
        }

        public native ExceptionSpecificationType next();
        public native Type type();
        public native boolean redundant();
        public native boolean isPackExpansion();
        public native SourcePosition sourcePosition();
    }

    /**
     * Subclass adding a noexcept argument as a Constant.
     */
    public static class ExceptionSpecificationNoexceptArg extends ExceptionSpecification {
        public ExceptionSpecificationNoexceptArg(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitExceptionSpecificationNoexceptArg(this);
        }

        public native Constant noexceptArg();
    }

    /**
     * Type subclass for arrays, with elementType, raw int qualifiers, size-form flags and
     * boundConstant. Three subclasses add the element count as a long, an ExprNode or a Constant.
     */
    public static class TypeArray extends Type {
        public TypeArray(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeArray(this);
        }

        public native Type elementType();
        public native int qualifiers();
        public native boolean isTemplateDependentSizeArray();
        public native boolean isVariableSizeArray();
        public native boolean isVla();
        public native boolean constantBoundExprInLocalExprNodeRef();
        public native boolean depConstantBoundExprInLocalExprNodeRef();
        public native boolean hasAssocVlaDimension();
        public native boolean boundIsZero();
        public native boolean isStatic();
        public native Constant boundConstant();
    }

    /**
     * Subclass adding the element count as a signed long.
     */
    public static class TypeArrayNumberOfElements extends TypeArray {
        public TypeArrayNumberOfElements(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeArrayNumberOfElements(this);
        }

        public native long numberOfElements();
    }

    /**
     * Subclass giving the element count as an ExprNode.
     */
    public static class TypeArrayElementCountExpr extends TypeArray {
        public TypeArrayElementCountExpr(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeArrayElementCountExpr(this);
        }

        public native ExprNode elementCountExpr();
    }

    /**
     * Subclass giving the element count as a Constant.
     */
    public static class TypeArrayElementCountConstant extends TypeArray {
        public TypeArrayElementCountConstant(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeArrayElementCountConstant(this);
        }

        public native Constant elementCountConstant();
    }

    /**
     * Type subclass for class, struct and union types. fieldList heads a Field chain and extraInfo
     * gives a ClassTypeSupplement. A long run of flags follows, each a native call.
     */
    public static class TypeClassStructUnion extends Type {
        public TypeClassStructUnion(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitTypeClassStructUnion(this);
        }

        public native Field fieldList();
        public native ClassTypeSupplement extraInfo();
        public native boolean isInterface();
        public native boolean isInterfaceLike();
        public native boolean isDelegateClass();
        public native boolean isGenericDefinition();
        public native boolean isGenericInstance();
        public native boolean isOpenConstructedType();
        public native boolean isGenericConstraint();
        public native boolean isHybridConstraint();
        public native boolean anyInterfaceConstraints();
        public native boolean unconstrained();
        public native boolean sealed();
        public native boolean isFinal();
        public native boolean anyConstMember();
        public native boolean anyVolatileMember();
        public native boolean anyMutableMember();
        public native boolean anyVirtualBaseClasses();
        public native boolean isAbstract();
        public native boolean anyVirtualFunctions();
        public native boolean anyPureVirtualFunctions();
        public native boolean anyVirtualFunctionsIncludingInBaseClasses();
        public native boolean nestedClassDefinedOutsideOfParent();
        public native boolean originallyUnnamed();
        public native boolean isNonstdAnonymousUnionType();
        public native boolean isTemplateClass();
        public native boolean isNonrealClass();
        public native boolean isMsInstantiatedNonrealClass();
        public native boolean isPrototypeInstantiation();
        public native boolean isSpecialized();
        public native boolean specializedWithOldSyntax();
        public native boolean isInClassSpecialization();
        public native boolean explicitlyInstantiated();
        public native boolean doNotInstantiate();
        public native boolean proxyClass();
        public native boolean isEmptyClass();
        public native boolean hasZeroInitComponent();
        public native boolean containsFlexibleArrayMember();
        public native boolean isTransparent();
        public native boolean isPacked();
        public native boolean hasOperatorAmpersand();
        public native boolean virtualFunctionsMarkedAsRequired();
        public native boolean copyAssignmentDeclSuppressed();
        public native boolean copyCtorDeclSuppressed();
        public native boolean defaultCtorDeclSuppressed();
        public native boolean dtorDeclSuppressed();
        public native boolean incClassUsedInArrayType();
        public native int maxMemberAlignment();
    }

    /**
     * Details of a class type: base classes, virtual-function data, friends, scope, template links
     * and arguments, lambda parents, metadata numbers and assorted flags. The three lambdaParent_
     * accessors return a Routine, a Variable and a Field.
     */
    public static class ClassTypeSupplement extends CObject
    {
        public ClassTypeSupplement(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitClassTypeSupplement(this);
        }

        public native BaseClass baseClasses();

        public native long sizeWithoutVirtualBaseClasses();

        public native int alignmentWithoutVirtualBaseClasses();

        public native int highestVirtualFunctionNumber();

        public native long virtualFunctionInfoOffset();

        public native BaseClass virtualFunctionInfoBaseClass();

        public native String uuidString();

        public native long declModifiers();

        public native TypeKindTag origTypeKind();

        public native InheritanceKindTag inheritanceKind();

        public native boolean inheritanceKindIsExplicit();

        public native boolean hasDirectPropertyOrEvent();

        public native int declaredAssemblyVisibility();

        public native int assemblyVisibility();

        public native int cliClassTypeKind();

        public native boolean isHideBySig();

        public native boolean isCliArray();

        public native boolean isCliAttribute();

        public native boolean isCppcxWriteOnlyArray();

        public native boolean isCppcxBox();

        public native boolean isPartial();

        public native int qualifiers();

        public native boolean hiddenNamesProcessed();

        public native boolean baseClassHidingInProgress();

        public native boolean isLambdaClosureClass();

        public native boolean isGenericLambdaClosureClass();

        public native boolean isInitializerList();

        public native boolean hasInitializerListCtor();

        public native boolean hasAnonymousUnionMember();

        public native boolean definedInStaticDataMemberInitializer();

        public native boolean definedInFieldInitializer();

        public native boolean namedInInlineTemplateDirective();

        public native boolean definedInParentClass();

        public native boolean triviallyCopyable();

        public native AnonymousUnionKindTag anonymousUnionKind();

        public native Field anonymousUnionField();

        public native ClassListEntry befriendingClasses();

        public native RoutineListEntry friendRoutines();

        public native ClassListEntry friendClasses();

        public native Scope assocScope();

        public native Template assocTemplate();

        public native TemplateArg templateArgList();

        public native TemplateArg partialSpecTemplateArgList();

        public native PartialClassBody partialClassBodies();

        public native Routine assocOperatorNewRoutine();

        public native Routine assocOperatorDeleteRoutine();

        /* If this is a partial instantiation, the lowest number of template arguments
         * needed to create it. This is needed in order to be able to determine pack
         * elements. */
        public native int minTemplateArguments();

        public native Routine lambdaParent_routine();

        public native Variable lambdaParent_variable();

        public native Field lambdaParent_field();

        /* The hash value is used to look up explicit specializations of this template. */
        public native long hashValue();

        /* If this class is C++/CLI "wrapped" around a basic type, we can
         * retrieve that basic type with this field. */
        public native Type correspondingBasicType();

        /* In C++/CX and C++/CLI, this class can be assigned an assembly scope index, which
         * refers to an assembly scope descriptor. */
        public native long assemblyScopeIndex();

        /* These are fixups needed during IL conversion: */
        public native long metadataTypeDefToken();

        public native Routine baseDisposeBoolRoutine();

        public native Routine baseIdisposableDisposeRoutine();

        public native Routine baseObjectFinalizeRoutine();

        public native Type invocationType();

        public native MsAttributeUsage attributeUsage();

        public native Type proxyOfType();
    }

    /**
     * One base-class entry, chained through next. It holds attributes, the base and original
     * Types, the derived class, a position and a range, flags, numbering and offsets, and links to
     * derivation paths and overriding functions.
     */
    public static class BaseClass extends CObject
    {
        public BaseClass(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitBaseClass(this);
        }

        public native BaseClass next();

        public native Attribute attributes();

        public native MsAttribute msAttributes();

        public native Type type();

        public native Type origType();

        public native Type derivedClass();

        public native TransUnitCorresp transUnitCorresp();

        public native SourcePosition declPosition();

        public native SourceRange baseSpecifierRange();

        public native boolean direct();

        public native boolean isVirtual();

        public native boolean ambiguous();

        public native boolean sharesVirtualFunctionInfo();

        public native boolean ignoreDuringDependentLookup();

        // MS Compatibility version of empty base classes.
        public native boolean isOptimizedEmptyBase();

        public native boolean isPackExpansion();

        public native boolean isImplicitDirectBase();

        public native int directBaseNumber();

        /**
         * offset is a long; pointerOffset below is a separate long.
         */
        public native long offset();

        /* The COFF offset in bytes of the base class pointer from the derived
         * class pointer.  Not valid for virtual base classes. This value includes
         * the offset of the pointer to the base class that is provided by any
         * enclosing "this" pointer (i.e. nested classes). */
        public native long pointerOffset();

        public native BaseClass pointerBaseClass();

        public native BaseClassDerivation derivation();

        public native OverridingVirtualFunction overridingVirtualFunctions();
    }

    /**
     * One derivation, chained through next. path heads a DerivationStep chain, and there are two
     * flags and a raw byte access.
     */
    public static class BaseClassDerivation extends CObject
    {
        public BaseClassDerivation(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitBaseClassDerivation(this);
        }

        public native BaseClassDerivation next();

        /* The field is the path of base classes from some class C to
         * the root derived class. The path is ordered from C to root (left to right). */
        public native DerivationStep path();

        /* The flag indicates whether or not the path involves only direct base classes. */
        public native boolean direct();

        public native boolean preferred();

        public native byte access();
    }

    /**
     * One step on a derivation path, chained through next, naming a BaseClass.
     */
    public static class DerivationStep extends CObject
    {
        public DerivationStep(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitDerivationStep(this);
        }

        public native DerivationStep next();

        /* This is the base class on the next step toward the root derived class of
         * the path. */
        public native BaseClass baseClass();
    }

    /**
     * One overriding entry, chained through next, with two Routines and two BaseClass links.
     */
    public static class OverridingVirtualFunction extends CObject
    {
        public OverridingVirtualFunction(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitOverridingVirtualFunction(this);
        }

        public native OverridingVirtualFunction next();

        /* This is the routine that overrides a virtual function in a given base class. */
        public native Routine overridingFunction();

        public native Routine primaryFunction();

        /* This is the base that determines the THIS adjustment for this virtual
         * function. */
        public native BaseClass baseClass();

        /* This adjustment is used if 'overridingFunction' has a different return
         * type, and the adjustment is done relative to a different base class from
         * the one used for the this adjustment. */
        public native BaseClass returnAdjustmentBaseClass();
    }

    /**
     * One cell of the list returned by ClassTypeSupplement.friendRoutines, giving a Routine.
     */
    public static class RoutineListEntry extends CObject
    {
        public RoutineListEntry(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineListEntry(this);
        }

        public native RoutineListEntry next();

        public native Routine routine();
    }

    /**
     * Proxy without accessors, returned by TemplateArg.argOperand.
     */
    public static class ArgOperand extends CObject
    {
        public ArgOperand(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitArgOperand(this);
        }
    }

    /**
     * TemplateArg subclass adding a Type.
     */
    public static class TemplateArgType extends TemplateArg
    {
        public TemplateArgType(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArgType(this);
        }

        public native Type type();
    }

    /**
     * TemplateArg subclass adding a Constant.
     */
    public static class TemplateArgConstant extends TemplateArg
    {
        public TemplateArgConstant(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArgConstant(this);
        }

        public native Constant constant();
    }

    /**
     * TemplateArg subclass adding a signed long value.
     */
    public static class TemplateArgIntegerValue extends TemplateArg
    {
        public TemplateArgIntegerValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArgIntegerValue(this);
        }

        public native long integerValue();
    }

    /**
     * TemplateArg subclass adding two Templates, ptr and substitutedParamTemplate.
     */
    public static class TemplateArgTempl extends TemplateArg
    {
        public TemplateArgTempl(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateArgTempl(this);
        }

        public native Template ptr();

        public native Template substitutedParamTemplate();
    }

    /**
     * One body of a partial class, chained through next, with start and end positions and two
     * TokenCaches.
     */
    public static class PartialClassBody extends CObject
    {
        public PartialClassBody(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitPartialClassBody(this);
        }

        public native PartialClassBody next();

        public native SourcePosition startPosition();

        public native SourcePosition endPosition();

        public native TokenCache bodyCache();

        public native TokenCache baseCache();
    }

    /**
     * Returned by ClassTypeSupplement.attributeUsage: validOn as a raw long, plus two flags.
     */
    public static class MsAttributeUsage extends CObject
    {
        public MsAttributeUsage(final long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitMsAttributeUsage(this);
        }

        public native long validOn();

        public native boolean allowMultiple();

        public native boolean inherited();
    }

    /**
     * Type subclass for typerefs. type gives a Type, extraInfo a TyperefTypeSupplement, and
     * qualifiers a raw int, and flags record how the type was written.
     */
    public static class TypeTyperef extends Type
    {
        public TypeTyperef(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTypeTyperef(this);
        }

        public native Type type();

        public native TyperefTypeSupplement extraInfo();

        public native int qualifiers();

        public native boolean predeclared();

        public native boolean explicitMemoryAttributeMadeImplicit();

        public native boolean hasVariablyModifiedType();

        /* If "isDecltype" is TRUE, then the type has been declared as token decltype. */
        public native boolean isDecltype();

        /* If "isDeducedDecltypeAuto" is TRUE, then the type has been declared using
         * decltype(auto). */
        public native boolean isDeducedDecltypeAuto();

        /* If "isDeducedAuto" is TRUE, then the type has been declared as auto. */
        public native boolean isDeducedAuto();

        /* This flag is TRUE for a decltype() whose operand is not parenthesized. */
        public native boolean decltypeExprNotParenthesized();

        public native boolean isUnderlyingType();

        /* If "isTypeof" is TRUE, then the type has been declared as token typeof. */
        public native boolean isTypeof();

        /* If "isTypeofWithTypeOperand" is TRUE, then the type has been declared as a
         * typeof with a type operand. */
        public native boolean isTypeofWithTypeOperand();

        /* If "isDependentTypeOperator" is TRUE, then the type has been declared as a
         * dependent type operator.*/
        public native boolean isDependentTypeOperator();

        public native boolean forTypeAttributes();

        public native boolean isAlias();

        public native boolean isTemplateAlias();

        public native boolean isNonreal();

        public native boolean isPrototypeInstantiation();

        public native boolean isBases();

        public native boolean directBases();
    }

    /**
     * Details of a typeref: template arguments and template, an ExprNode, two Types, a minimum
     * argument count, and a SourceRange.
     */
    public static class TyperefTypeSupplement extends CObject
    {
        public TyperefTypeSupplement(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTyperefTypeSupplement(this);
        }

        public native TemplateArg templateArgList();

        public native Template assocTemplate();

        public native ExprNode expr();

        public native Type proxyClass();

        public native Type operatorTypeArg();

        /* If this is a partial instantiation, the lowest number of template arguments
         * needed to create it. This is needed in order to be able to determine pack
         * elements. */
        public native int minTemplateArguments();

        public native SourceRange typeIdRange();
    }

    /**
     * Type subclass for pointer-to-member types: the class Type, a second Type, and raw byte
     * modifiers.
     */
    public static class TypePtrToMember extends Type
    {
        public TypePtrToMember(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTypePtrToMember(this);
        }

        public native Type classOfWhichAMember();

        public native Type type();

        public native byte modifiers();
    }

    /**
     * Type subclass for template-parameter types: a TemplateParamTypeKindTag, five flags, and a
     * TemplateParamTypeSupplement.
     */
    public static class TypeTemplateParam extends Type
    {
        public TypeTemplateParam(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTypeTemplateParam(this);
        }

        public native TemplateParamTypeKindTag templateParamKind();

        public native boolean isPack();

        public native boolean isGenericParam();

        public native boolean beingChecked();

        public native boolean isGenericFunctionParam();

        public native boolean isAutoParam();

        public native TemplateParamTypeSupplement extraInfo();
    }

    /**
     * Details of a template-parameter type: two Types, a Symbol, a GenericConstraint chain, an int
     * sequence number, and coordinates.
     */
    public static class TemplateParamTypeSupplement extends CObject
    {
        public TemplateParamTypeSupplement(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitTemplateParamTypeSupplement(this);
        }

        public native Type classType();

        public native Type origNestedType();

        public native Symbol templateSymbol();

        public native GenericConstraint genericConstraints();

        public native int genericParamSeqNumber();

        public native TemplateParamCoordinate coordinates();
    }

    /**
     * Routine subclass adding an OpnameKindTag. accept routes to visitRoutineOpnameKind, not
     * visitRoutine.
     */
    public static class RoutineOpnameKind extends Routine
    {
        public RoutineOpnameKind(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineOpnameKind(this);
        }

        public native OpnameKindTag opnameKind();
    }

    /**
     * Routine subclass adding a BuiltinFunctionKindTag.
     */
    public static class RoutineBuiltinFunctionKind extends Routine
    {
        public RoutineBuiltinFunctionKind(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineBuiltinFunctionKind(this);
        }

        public native BuiltinFunctionKindTag builtinFunctionKind();
    }

    /**
     * Routine subclass adding a PropertyOrEventDescr.
     */
    public static class RoutinePropertyOrEventDescr extends Routine
    {
        public RoutinePropertyOrEventDescr(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutinePropertyOrEventDescr(this);
        }

        public native PropertyOrEventDescr propertyOrEventDescr();
    }

    /**
     * Routine subclass adding another Routine through lambdaCallOperator.
     */
    public static class RoutineLambdaCallOperator extends Routine
    {
        public RoutineLambdaCallOperator(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitRoutineLambdaCallOperator(this);
        }

        public native Routine lambdaCallOperator();
    }

    /**
     * Constant subclass with the value as a signed Java long.
     */
    public static class ConstantIntegerValue extends Constant
    {
        public ConstantIntegerValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantIntegerValue(this);
        }

        public native long integerValue();
    }

    /**
     * Constant subclass for strings: length as a long, value as a Java String, and literalKind as
     * a raw int.
     */
    public static class ConstantString extends Constant
    {
        public ConstantString(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantString(this);
        }

        /**
         * Fetched separately from value; nothing here compares it with the length of value().
         */
        public native long length();

        public native String value();

        public native int literalKind();
    }

    /**
     * Constant subclass whose value is an InternalFloatValue.
     */
    public static class ConstantFloatValue extends Constant
    {
        public ConstantFloatValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantFloatValue(this);
        }

        public native InternalFloatValue floatValue();
    }

    /**
     * Wraps a floating value that Java sees only as bytes.
     */
    public static class InternalFloatValue extends CObject
    {
        public InternalFloatValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitInternalFloatValue(this);
        }

        /**
         * The bytes are returned as they are; nothing here converts them to a Java double.
         */
        public native byte[] bytes();
    }

    /**
     * Constant subclass whose value is an InternalComplexValue.
     */
    public static class ConstantComplexValue extends Constant
    {
        public ConstantComplexValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantComplexValue(this);
        }

        public native InternalComplexValue complexValue();
    }

    /**
     * Real and imaginary parts, each an InternalFloatValue.
     */
    public static class InternalComplexValue extends CObject
    {
        public InternalComplexValue(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitInternalComplexValue(this);
        }

        public native InternalFloatValue real();

        public native InternalFloatValue imag();
    }

    /**
     * Constant subclass for addresses: an AddressBaseKindTag, a long offset and an associated
     * DynamicInit. Five subclasses add the base entity.
     */
    public static class ConstantAddress extends Constant
    {
        public ConstantAddress(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddress(this);
        }

        public native AddressBaseKindTag addressKind();

        public native long offset();

        public native DynamicInit assocDynInit();
    }

    /**
     * ConstantAddress subclass naming a Routine.
     */
    public static class ConstantAddressRoutine extends ConstantAddress
    {
        public ConstantAddressRoutine(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressRoutine(this);
        }

        public native Routine routine();
    }

    /**
     * ConstantAddress subclass naming a Variable.
     */
    public static class ConstantAddressVariable extends ConstantAddress
    {
        public ConstantAddressVariable(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressVariable(this);
        }

        public native Variable variable();
    }

    /**
     * ConstantAddress subclass naming another Constant.
     */
    public static class ConstantAddressConstant extends ConstantAddress
    {
        public ConstantAddressConstant(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressConstant(this);
        }

        public native Constant constant();
    }

    /**
     * ConstantAddress subclass that overrides type natively to give a Type.
     */
    public static class ConstantAddressType extends ConstantAddress
    {
        public ConstantAddressType(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressType(this);
        }

        @Override
        public native Type type();
    }

    /**
     * ConstantAddress subclass naming a Label.
     */
    public static class ConstantAddressLabel extends ConstantAddress
    {
        public ConstantAddressLabel(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitConstantAddressLabel(this);
        }

        public native Label label();
    }

    /**
     * Proxy for a label, chained through next, with flags, the Statement from execStmt and a long
     * count. The class overrides sourceCorresp natively.
     */
    public static class Label extends CObject
    {
        public Label(final long the_ptr)
        {
            super(the_ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor)
        {
            visitor.visitLabel(this);
        }

        @Override
        public native SourceCorrespondence sourceCorresp();

        public native Label next();

        public native boolean reachableByFallThrough();

        public native boolean breakLabel();

        public native boolean switchBreakLabel();

        public native boolean continueLabel();

        public native boolean leaveLabel();

        public native boolean addressTaken();

        public native boolean locallyDeclared();

        public native boolean hasGnuUnusedAttribute();

        public native Statement execStmt();

        public native long numMicrosoftTrysInsideOf();
    }

    /**
     * Constant subclass for pointer-to-member values: a casting BaseClass, a NameReference and two
     * flags. Its subclasses add a Field or a Routine.
     */
    public static class ConstantPtrToMember extends Constant
    {
        public ConstantPtrToMember(final long the_ptr)
        {
            super(the_ptr);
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

    /**
     * Group holder with start and end positions, returned by Attribute.group.
     */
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

        public native SourcePosition position();

        public native SourcePosition endPosition();

    }

    /**
     * AttributeArg subclass adding a Type.
     */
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

    /**
     * Constant subclass for designators: a Field and a long array element.
     */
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

        public native long arrayElement();
    }

    /**
     * ConstantTemplateParam subclass that overrides type natively and adds an unqualified flag.
     * Java allows these subclasses to appear above ConstantTemplateParam itself.
     */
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

        @Override
        public native Type type();

        public native boolean unqualified();

    }

    /**
     * ConstantTemplateParam subclass with a Constant from con and a TemplateArg chain from
     * argList.
     */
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

        public native TemplateArg argList();
    }

    /**
     * ConstantTemplateParam subclass that overrides both type and expr natively and adds
     * isStdAlignof.
     */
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

        @Override
        public native Type type();

        @Override
        public native ExprNode expr();

        public native boolean isStdAlignof();

    }

    /**
     * ConstantTemplateParam subclass holding a further Constant.
     */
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

    /**
     * ConstantTemplateParam subclass with a conversion Type, a descriptor, a Symbol, a raw byte
     * opname kind and a SpecialFunctionKindTag.
     */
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

        /**
         * A raw byte, unlike RoutineOpnameKind.opnameKind, which returns an OpnameKindTag.
         */
        public native byte opnameKind();

        public native SpecialFunctionKindTag specialKind();

    }

    /**
     * ConstantTemplateParam subclass that overrides Constant.expr natively.
     */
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

        @Override
        public native ExprNode expr();

    }

    /**
     * ConstantTemplateParam subclass adding a TemplateParamCoordinate.
     */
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
     * Constant subclass for template-parameter constants: a TemplateParamConstantKindTag and three
     * flags. The seven subclasses above extend it.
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

    /**
     * Constant subclass pairing a Constant with a long count and one flag.
     */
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

        public native long count();

        public native boolean multidimensionalAggrTailNotRepeated();

    }

    /**
     * Constant subclass with a first and a last Constant and a flag.
     */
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

    /**
     * Constant subclass wrapping a DynamicInit.
     */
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

    /**
     * Constant subclass with two address Constants, fromAddress and toAddress.
     */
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

    /**
     * ConstantPtrToMember subclass naming a Field.
     */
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

    /**
     * ConstantPtrToMember subclass naming a Routine.
     */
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
     * Statement subclass with the IlEntityListEntry list from entities, whose elements are typed
     * as CObject.
     */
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

    /**
     * Parts of this try form: guarded and cleanup Statements, an except ExprNode, and a position.
     */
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

    /**
     * Statement subclass whose details sit in a MicrosoftTrySupplement.
     */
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

    /**
     * One handler, chained through next: catch position, parameter Variable, Statement and
     * DynamicInit.
     */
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

        public native Handler next();

        public native SourcePosition catchPosition();

        public native Variable parameter();

        public native Statement statement();

        public native DynamicInit dynamicInit();

    }

    /**
     * Parts of a try block: a flag, the Statement, a Handler chain, a finally Statement and an
     * ObjectLifetime.
     */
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

        public native Handler handlers();

        public native Statement finallyStatement();

        public native ObjectLifetime lifetime();

    }

    /**
     * Statement subclass whose details sit in a TrySupplement.
     */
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

    /**
     * One cell of a Label list, returned by AsmEntry.labels.
     */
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

    /**
     * One cell of the list returned by AsmEntry.clobbers.
     */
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

        /**
         * A raw byte with no decoding.
         */
        public native byte reg();

    }

    /**
     * One operand, chained through next: a name, an output flag, a constraint string, a position
     * and an ExprNode.
     */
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

        public native AsmOperand next();

        public native String name();

        public native boolean isOutputOperand();

        public native String constraintsString();

        public native SourcePosition position();

        public native ExprNode expression();

    }

    /**
     * Proxy for an asm entry, chained through next. It holds the asm string Constant, four flags,
     * and operand, clobber and label lists. The class overrides sourceCorresp natively.
     */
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

        @Override
        public native SourceCorrespondence sourceCorresp();

        public native AsmEntry next();

        public native Constant asmString();

        public native boolean gnuAsmForm();

        public native boolean isVolatile();

        public native boolean hasVolatileKeyword();

        public native boolean isAsmGoto();

        public native AsmOperand operands();

        public native NamedRegisterList clobbers();

        public native LabelList labels();

    }

    /**
     * Statement subclass wrapping an AsmEntry.
     */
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

    /**
     * Statement subclass wrapping a DynamicInit.
     */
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

    /**
     * Details of a block: final position, Scope, ObjectLifetime and three flags.
     */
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

    /**
     * Statement subclass whose statements returns a Statement proxy and whose extraInfo returns a
     * Block.
     */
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

        public native Block extraInfo();

    }

    /**
     * Statement subclass wrapping the DynamicInit returned by returnDynamicInit.
     */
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

    /**
     * Statement subclass with the Label from ptr and an ObjectLifetime.
     */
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

        public native Label ptr();

        public native ObjectLifetime lifetime();

    }

    /**
     * Statement subclass with the body Statement and a SwitchStmtDescr.
     */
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

        public native SwitchStmtDescr extraInfo();

    }

    /**
     * Case entries reachable three ways, through cases, defaultCase and sortedCases, each
     * returning a SwitchCaseEntry.
     */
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

        public native SwitchCaseEntry cases();

        public native SwitchCaseEntry defaultCase();

        public native SwitchCaseEntry sortedCases();

    }

    /**
     * Statement subclass pointing back at the switch Statement and at its SwitchCaseEntry.
     */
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

    /**
     * One case entry. It holds a statement, a case value and range end as Constants, two chains
     * through next and nextOnSortedList, three positions and a flag.
     */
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

        public native SwitchCaseEntry next();

        public native SwitchCaseEntry nextOnSortedList();

        public native SourcePosition position();

        public native SourcePosition endPosition();

        public native SourcePosition colonPosition();

        public native boolean reachableByFallThrough();

    }

    /**
     * Statement subclass with a body Statement and ForEachLoop details.
     */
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

        public native ForEachLoop extraInfo();

    }

    /**
     * ForEachLoop subclass adding upper-bound and loop Variables. It is declared above
     * ForEachLoop, which Java permits.
     */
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

    /**
     * ForEachLoop subclass adding an ExprNode.
     */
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
    
    public static native Position getPositionFromSequenceNumber(long sequenceNumber, int column);
    
    public static native IlHeader ilHeader();
    
    public static native void configure(int argc, int targetType, int compilerOption);
    
    public static native int edgMain(int argc, String[] args);
    
    public static int invokeParser(final String[] args, final EDGVisitor v) {
        int result = -1;
        try {
            visitor = v;
            result = EDG.edgMain(args.length, args);
        } finally {
            scopes = null;
            visitor = null;
        }
        return result;
    }
    
    public static Scope resolveScopeIndex(final int index) {
        if (index <= 1) {
            return null;
        }
        if (scopes == null) {
            scopes = ilHeader().regionScopeEntry(); // Cache scopes for duration of parsing
        }
        return scopes[index - 2];
    }
    
    private static void analyze() {
        if (visitor != null) {
            ilHeader().accept(visitor);
        }
    }
}

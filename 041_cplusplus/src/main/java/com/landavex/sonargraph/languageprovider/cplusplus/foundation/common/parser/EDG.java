/*
 * Java side of a bridge to a native parser library: it loads the library named edg, starts a run
 * through invokeParser and presents the run's results as thin wrapper objects. Each wrapper
 * extends CObject, keeps one long handle and reads every attribute through a native method, so
 * only the pure Java Position class holds copied values. Integer codes become Java enums through
 * each enum's fromInt, which indexes values() by ordinal. Control goes from invokeParser, which
 * stores a visitor in a static slot and calls edgMain, to analyze, which hands the root IlHeader
 * to that visitor; from there each wrapper's accept dispatches to the matching EDGVisitor method.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

/**
 * Acts only as a namespace for the enums, wrapper classes and static entry points; it declares no
 * instance fields or methods. Touching a static member of EDG itself initializes the class and so
 * loads the library, but using only a nested class does not initialize EDG. A nested wrapper's
 * native call made before EDG has been initialized therefore finds no loaded library and fails
 * with UnsatisfiedLinkError, so code should reach EDG first, for example through invokeParser.
 */
public class EDG 
{
    /**
     * The one visitor shared by invokeParser and analyze. It is set just before edgMain runs and
     * cleared in a finally block once edgMain returns or throws, so analyze sees a non-null value
     * only while a run is in progress. Being a single static slot, it holds the visitor of
     * whichever invokeParser call assigned it last.
     */
    private static EDGVisitor visitor;

    static 
    {
        // Runs once, when EDG is initialized. The name edg is turned into a platform file name by
        // System.mapLibraryName, such as libedg.so or edg.dll, and searched along
        // java.library.path. If no such file loads, UnsatisfiedLinkError escapes this initializer,
        // EDG stays uninitialized, and every later use of EDG fails with NoClassDefFoundError
        // instead.
        System.loadLibrary("edg");
    }
        
    /**
     * Constants are read by position: fromInt(i) returns the constant whose ordinal is i, so
     * TRK_NONE is 0, TRK_IS_ALIAS is 9 and TRK_REMOVE_REFERENCE, the last, is 29. Whatever
     * produces these integers must follow this exact order; inserting or moving a constant shifts
     * every later code without any error. The tail shares names with TokenKind's TOK_ADD_ and
     * TOK_REMOVE_ constants but puts TRK_REMOVE_REFERENCE last, while TokenKind puts
     * TOK_REMOVE_REFERENCE before TOK_REMOVE_REFERENCE_T, so the two enums cannot be converted by
     * ordinal arithmetic.
     */
    public static enum TyperefKind
    {
        TRK_NONE,
        TRK_IS_DECLTYPE,
        TRK_IS_DEDUCED_DECLTYPE_AUTO,
        TRK_IS_DEDUCED_AUTO,
        TRK_IS_DEDUCED_CLASS,
        TRK_IS_UNDERLYING_TYPE,
        TRK_IS_TYPEOF_WITH_EXPRESSION,
        TRK_IS_TYPEOF_WITH_TYPE_OPERAND,
        TRK_FOR_TYPE_ATTRIBUTES,
        TRK_IS_ALIAS, // C++ alias
        TRK_IS_TEMPLATE_ALIAS,
        TRK_IS_SPLICE,
        TRK_BASES, // bases set operator
        TRK_DIRECT_BASES, // direct bases set operator
        TRK_ADD_LVALUE_REFERENCE,
        TRK_ADD_POINTER,
        TRK_ADD_RVALUE_REFERENCE,
        TRK_DECAY,
        TRK_MAKE_SIGNED,
        TRK_MAKE_UNSIGNED,
        TRK_REMOVE_ALL_EXTENTS,
        TRK_REMOVE_CONST,
        TRK_REMOVE_CV,
        TRK_REMOVE_CVREF,
        TRK_REMOVE_EXTENT,
        TRK_REMOVE_POINTER,
        TRK_REMOVE_REFERENCE_T,
        TRK_REMOVE_RESTRICT,
        TRK_REMOVE_VOLATILE,
        TRK_REMOVE_REFERENCE;
        
        /**
         * Calls values(), which hands back a fresh copy of the constant array on each call, and
         * indexes it. A negative i, or one of 30 or more, throws ArrayIndexOutOfBoundsException
         * rather than yielding null. Example: fromInt(3) counts TRK_NONE, TRK_IS_DECLTYPE,
         * TRK_IS_DEDUCED_DECLTYPE_AUTO and returns TRK_IS_DEDUCED_AUTO.
         */
        public static TyperefKind fromInt(int i)
        {
            return values()[i];
        }
    }
    
    /**
     * Returned by Type.kind(), ExprNodeOperation.typeKind() and
     * ClassTypeSupplement.origTypeKind(). Ordinal order is the code order: TK_ERROR 0, TK_INTEGER
     * 2, TK_POINTER 6, TK_CLASS 9, TK_TYPEREF 12 and TK_UNKNOWN 17, the last. The Type subclasses
     * such as TypeInteger or TypePointer are fixed when a wrapper is constructed, so the kind and
     * the wrapper class are two separate facts about one type.
     */
    public static enum TypeKind
    {
        /* Type classification kinds */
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
        TK_REFLECTION,
        TK_UNKNOWN;
        
        /**
         * Trace: fromInt(6) indexes values() at 6 and returns TK_POINTER; fromInt(18) lies past
         * TK_UNKNOWN and throws ArrayIndexOutOfBoundsException.
         */
        public static TypeKind fromInt(int i)
        {
            return values()[i];
        }
    }
    
    /**
     * The largest enum here: 427 constants, from TOK_ERROR at 0 to TOK_LAST at 426, in code order
     * for fromInt. It is the return type of AttributeArg.tokenKind(), ExprNodeFold.operatorToken()
     * and TokenSequenceEntry.tokenKind(). Many names recur in BuiltinOperationKind, TyperefKind
     * and OpnameKind, but each of those enums has its own order, so no fixed offset converts one
     * into another.
     */
    public static enum TokenKind
    {
        TOK_ERROR,
        TOK_IDENTIFIER,
        TOK_FLOAT_CONSTANT,
        TOK_FIXED_POINT_CONSTANT,
        TOK_INT_CONSTANT,
        TOK_CHAR_CONSTANT,
        TOK_GEN_CONSTANT,
        TOK_STRING_LITERAL,
        TOK_UD_LITERAL,
        TOK_END_OF_SOURCE,
        TOK_NEWLINE,
        TOK_HEADER_NAME,
        TOK_PP_NUMBER,
        TOK_DIGIT_SEQUENCE,
        TOK_CPP_QUOTE,
        TOK_PTR_TO_MEMBER,
        TOK_REMOVED_EXPR,
        TOK_REMOVED_TEMPLATE_BODY,
        TOK_CLI_TYPEID,
        TOK_DECLTYPE_CONSTRUCT,
        TOK_PENDING_IFC_EXPR,
        TOK_IFC_ENTITY_REF,
        TOK_IFC_DECL_REF,
        TOK_IFC_PARAM_REF,
        TOK_IFC_DECL,
        TOK_UNIMPLEMENTED,
        TOK_LBRACKET,
        TOK_RBRACKET,
        TOK_LPAREN,
        TOK_RPAREN,
        TOK_PERIOD,
        TOK_ARROW,
        TOK_PLUS_PLUS,
        TOK_MINUS_MINUS,
        TOK_AMPERSAND,
        TOK_STAR,
        TOK_PLUS,
        TOK_MINUS,
        TOK_COMPL,
        TOK_NOT,
        TOK_DIVIDE,
        TOK_REMAINDER,
        TOK_SHIFT_LEFT,
        TOK_SHIFT_RIGHT,
        TOK_LT,
        TOK_GT,
        TOK_LE,
        TOK_GE,
        TOK_EQ,
        TOK_NE,
        TOK_SPACESHIP,
        TOK_CARET_CARET,
        TOK_EXCL_OR,
        TOK_OR,
        TOK_AND_AND,
        TOK_OR_OR,
        TOK_QUEST_MARK,
        TOK_COLON,
        TOK_ASSIGN,
        TOK_TIMES_ASSIGN,
        TOK_DIVIDE_ASSIGN,
        TOK_REMAINDER_ASSIGN,
        TOK_PLUS_ASSIGN,
        TOK_MINUS_ASSIGN,
        TOK_SHIFT_LEFT_ASSIGN,
        TOK_SHIFT_RIGHT_ASSIGN,
        TOK_AND_ASSIGN,
        TOK_EXCL_OR_ASSIGN,
        TOK_OR_ASSIGN,
        TOK_COMMA,
        TOK_SHARP,
        TOK_PASTE,
        TOK_GNU_MIN,
        TOK_GNU_MAX,
        TOK_LBRACE,
        TOK_RBRACE,
        TOK_LSPLICE,
        TOK_RSPLICE,
        TOK_BACKSLASH,
        TOK_SEMICOLON,
        TOK_ELLIPSIS,
        TOK_AUTO,
        TOK_BREAK,
        TOK_CASE,
        TOK_CHAR,
        TOK_CONST,
        TOK_CONTINUE,
        TOK_DEFAULT,
        TOK_DO,
        TOK_DOUBLE,
        TOK_ELSE,
        TOK_ENUM,
        TOK_EXTERN,
        TOK_FLOAT,
        TOK_FOR,
        TOK_GOTO,
        TOK_IF,
        TOK_INT,
        TOK_LONG,
        TOK_REGISTER,
        TOK_RETURN,
        TOK_SHORT,
        TOK_SIGNED,
        TOK_SIZEOF,
        TOK_STATIC,
        TOK_STRUCT,
        TOK_SWITCH,
        TOK_TYPEDEF,
        TOK_UNION,
        TOK_UNSIGNED,
        TOK_VOID,
        TOK_VOLATILE,
        TOK_WHILE,
        TOK_C99_GENERIC,
        TOK_C99_GENERICFX,
        TOK_EXT_ALIGNOF,
        TOK_INTADDR,
        TOK_VA_START,
        TOK_VA_ARG,
        TOK_VA_END,
        TOK_VA_COPY,
        TOK_BUILTIN_OFFSETOF,
        TOK_RESTRICT,
        TOK_GNU_RESTRICT,
        TOK_C99_BOOL,
        TOK_C99_COMPLEX,
        TOK_C99_IMAGINARY,
        TOK_IMAGINARY_UNIT,
        TOK_NAN,
        TOK_INFINITY,
        TOK_CHAR16_T,
        TOK_CHAR32_T,
        TOK_CHAR8_T,
        TOK_FRACT,
        TOK_ACCUM,
        TOK_SAT,
        TOK_DECLSPEC,
        TOK_ABSTRACT,
        TOK_SEALED,
        TOK_CDECL,
        TOK_FASTCALL,
        TOK_STDCALL,
        TOK_THISCALL,
        TOK_VECTORCALL,
        TOK_CLRCALL,
        TOK_MICROSOFT_INLINE,
        TOK_FORCEINLINE,
        TOK_UNALIGNED,
        TOK_MICROSOFT_TRY,
        TOK_FINALLY,
        TOK_LEAVE,
        TOK_EXCEPT,
        TOK_INT8,
        TOK_INT16,
        TOK_INT32,
        TOK_INT64,
        TOK_BASED,
        TOK_UUIDOF,
        TOK_ASSUME,
        TOK_CHARIZE,
        TOK_IF_EXISTS,
        TOK_IF_NOT_EXISTS,
        TOK_END_OF_IF_EXISTS,
        TOK_SUPER,
        TOK_NOOP,
        TOK_INTERFACE,
        TOK_EVENT,
        TOK_MICROSOFT_PTR32,
        TOK_MICROSOFT_PTR64,
        TOK_MICROSOFT_SPTR,
        TOK_MICROSOFT_UPTR,
        TOK_MICROSOFT_W64,
        TOK_MICROSOFT_LPREFIX,
        TOK_MICROSOFT_LPREFIX_1,
        TOK_MICROSOFT_UPREFIX,
        TOK_MICROSOFT_UPREFIX_1,
        TOK_MICROSOFT_IDENTIFIER,
        TOK_UUID,
        TOK_IN,
        TOK_GCNEW,
        TOK_SAFE_CAST,
        TOK_IMPLEMENTS,
        TOK_UNRESOLVED_TYPE,
        TOK_FOR_EACH,
        TOK_REF_CLASS,
        TOK_REF_STRUCT,
        TOK_VALUE_CLASS,
        TOK_VALUE_STRUCT,
        TOK_ENUM_CLASS,
        TOK_ENUM_STRUCT,
        TOK_INTERFACE_CLASS,
        TOK_INTERFACE_STRUCT,
        TOK_REF_NEW,
        TOK_PARTIAL_REF_CLASS,
        TOK_PARTIAL_REF_STRUCT,
        TOK_PREFIX_REF,
        TOK_PREFIX_VALUE,
        TOK_PREFIX_INTERFACE,
        TOK_PREFIX_FOR,
        TOK_PREFIX_ENUM,
        TOK_PREFIX_PARTIAL,
        TOK_MICROSOFT_ASM,
        TOK_FUNC_NAME,
        TOK_FUNCTION_NAME,
        TOK_PRETTY_FUNCTION_NAME,
        TOK_DECORATED_FUNCTION_NAME,
        TOK_NEAR,
        TOK_FAR,
        TOK_ATTRIBUTE,
        TOK_BUILTIN_TYPES_COMPATIBLE,
        TOK_GNU_REAL,
        TOK_GNU_IMAG,
        TOK_COLON_COLON,
        TOK_PERIOD_STAR,
        TOK_ARROW_STAR,
        TOK_ASM,
        TOK_CATCH,
        TOK_CLASS,
        TOK_DELETE,
        TOK_FRIEND,
        TOK_INLINE,
        TOK_NEW,
        TOK_OPERATOR,
        TOK_PRIVATE,
        TOK_PROTECTED,
        TOK_PUBLIC,
        TOK_TEMPLATE,
        TOK_THIS,
        TOK_THROW,
        TOK_TRY,
        TOK_VIRTUAL,
        TOK_WCHAR_T,
        TOK_CONST_CAST,
        TOK_DYNAMIC_CAST,
        TOK_EXPLICIT,
        TOK_CPP98_EXPORT,
        TOK_EXPORT,
        TOK_EXPORT_KEYWORD,
        TOK_IMPORT,
        TOK_MODULE,
        TOK_MUTABLE,
        TOK_NAMESPACE,
        TOK_REINTERPRET_CAST,
        TOK_STATIC_CAST,
        TOK_TYPEID,
        TOK_USING,
        TOK_BOOL,
        TOK_FALSE,
        TOK_TRUE,
        TOK_TYPENAME,
        TOK_STATIC_ASSERT,
        TOK_DECLTYPE,
        TOK_AUTO_TYPE,
        TOK_EXTENSION,
        TOK_NULL,
        TOK_TYPEOF,
        TOK_TYPEOF_UNQUAL,
        TOK_OVERLOAD,
        TOK_GLOBAL_LINK_SCOPE,
        TOK_SYMBOLIC_LINK_SCOPE,
        TOK_HIDDEN_LINK_SCOPE,
        TOK_THREAD,
        TOK_THREAD_LOCAL,
        TOK_C11_THREAD_LOCAL,
        TOK_HAS_ASSIGN,
        TOK_HAS_COPY,
        TOK_HAS_NOTHROW_ASSIGN,
        TOK_HAS_NOTHROW_CONSTRUCTOR,
        TOK_HAS_NOTHROW_COPY,
        TOK_HAS_TRIVIAL_ASSIGN,
        TOK_HAS_TRIVIAL_CONSTRUCTOR,
        TOK_HAS_TRIVIAL_COPY,
        TOK_HAS_TRIVIAL_DESTRUCTOR,
        TOK_HAS_USER_DESTRUCTOR,
        TOK_HAS_VIRTUAL_DESTRUCTOR,
        TOK_IS_ABSTRACT,
        TOK_IS_BASE_OF,
        TOK_IS_CLASS,
        TOK_IS_CONVERTIBLE_TO,
        TOK_IS_CONVERTIBLE,
        TOK_IS_NOTHROW_CONVERTIBLE,
        TOK_IS_EMPTY,
        TOK_IS_ENUM,
        TOK_IS_SCOPED_ENUM,
        TOK_IS_POD,
        TOK_IS_POLYMORPHIC,
        TOK_IS_UNION,
        TOK_IS_TRIVIAL,
        TOK_IS_STANDARD_LAYOUT,
        TOK_IS_TRIVIALLY_COPYABLE,
        TOK_IS_LITERAL_TYPE,
        TOK_HAS_TRIVIAL_MOVE_CONSTRUCTOR,
        TOK_HAS_TRIVIAL_MOVE_ASSIGN,
        TOK_HAS_NOTHROW_MOVE_ASSIGN,
        TOK_IS_CONSTRUCTIBLE,
        TOK_IS_NOTHROW_CONSTRUCTIBLE,
        TOK_IS_TRIVIALLY_CONSTRUCTIBLE,
        TOK_IS_DESTRUCTIBLE,
        TOK_IS_NOTHROW_DESTRUCTIBLE,
        TOK_IS_TRIVIALLY_DESTRUCTIBLE,
        TOK_IS_NOTHROW_ASSIGNABLE,
        TOK_IS_TRIVIALLY_ASSIGNABLE,
        TOK_IS_VALID_WINRT_TYPE,
        TOK_UNDERLYING_TYPE,
        TOK_HAS_FINALIZER,
        TOK_IS_DELEGATE,
        TOK_IS_INTERFACE_CLASS,
        TOK_IS_REF_ARRAY,
        TOK_IS_REF_CLASS,
        TOK_IS_SEALED,
        TOK_IS_SIMPLE_VALUE_CLASS,
        TOK_IS_VALUE_CLASS,
        TOK_IS_WIN_CLASS,
        TOK_IS_WIN_INTERFACE,
        TOK_NULLPTR,
        TOK_NATIVE_NULLPTR,
        TOK_INTERNAL_ALIAS_DECL,
        TOK_INT128,
        TOK_OVERRIDE,
        TOK_FINAL,
        TOK_IS_FINAL,
        TOK_NOEXCEPT,
        TOK_CONSTEXPR,
        TOK_CONSTEVAL,
        TOK_CONSTINIT,
        TOK_ALIGNOF,
        TOK_ALIGNAS,
        TOK_BASES,
        TOK_DIRECT_BASES,
        TOK_NORETURN,
        TOK_BUILTIN_COMPLEX,
        TOK_C11_GENERIC,
        TOK_C11_ATOMIC,
        TOK_NULLABLE,
        TOK_NONNULL,
        TOK_NULL_UNSPECIFIED,
        TOK_COROUTINE_YIELD,
        TOK_COROUTINE_RETURN,
        TOK_COROUTINE_AWAIT,
        TOK_IS_ASSIGNABLE,
        TOK_IS_TRIVIALLY_COPY_ASSIGNABLE,
        TOK_IS_ASSIGNABLE_NO_PRECONDITION_CHECK,
        TOK_BUILTIN_ADDRESSOF,
        TOK_EDG_INTERNAL_TYPE,
        TOK_EDG_VECTOR_TYPE,
        TOK_EDG_NEON_VECTOR_TYPE,
        TOK_EDG_NEON_POLYVECTOR_TYPE,
        TOK_EDG_SCALABLE_VECTOR_TYPE,
        TOK_EDG_SIZE_TYPE,
        TOK_EDG_PTRDIFF_TYPE,
        TOK_EDG_BOOL_TYPE,
        TOK_EDG_WCHAR_TYPE,
        TOK_EDG_THROW,
        TOK_EDG_INTERNAL_OPND,
        TOK_CLANG_VERSION,
        TOK_DATASIZEOF,
        TOK_HAS_UNIQUE_OBJECT_REPRESENTATIONS,
        TOK_IS_AGGREGATE,
        TOK_INTEGER_PACK,
        TOK_REFERENCE_BINDS_TO_TEMPORARY,
        TOK_REFERENCE_CONSTRUCTS_FROM_TEMPORARY,
        TOK_REFERENCE_CONVERTS_FROM_TEMPORARY,
        TOK_IS_SAME,
        TOK_IS_SAME_AS,
        TOK_IS_FUNCTION,
        TOK_REQUIRES,
        TOK_CONCEPT,
        TOK_BUILTIN_HAS_ATTRIBUTE,
        TOK_BUILTIN_BIT_CAST,
        TOK_IS_LAYOUT_COMPATIBLE,
        TOK_IS_POINTER_INTERCONVERTIBLE_BASE_OF,
        TOK_IS_POINTER_INTERCONVERTIBLE_WITH_CLASS,
        TOK_BUILTIN_IS_POINTER_INTERCONVERTIBLE_WITH_CLASS,
        TOK_IS_CORRESPONDING_MEMBER,
        TOK_BUILTIN_IS_CORRESPONDING_MEMBER,
        TOK_EDG_IS_DEDUCIBLE,
        TOK_IS_ARRAY,
        TOK_ARRAY_RANK,
        TOK_ARRAY_EXTENT,
        TOK_IS_ARITHMETIC,
        TOK_IS_COMPLETE_TYPE,
        TOK_IS_COMPOUND,
        TOK_IS_CONST,
        TOK_IS_FLOATING_POINT,
        TOK_IS_FUNDAMENTAL,
        TOK_IS_INTEGRAL,
        TOK_IS_LVALUE_REFERENCE,
        TOK_IS_MEMBER_FUNCTION_POINTER,
        TOK_IS_MEMBER_OBJECT_POINTER,
        TOK_IS_MEMBER_POINTER,
        TOK_IS_OBJECT,
        TOK_IS_POINTER,
        TOK_IS_REFERENCE,
        TOK_IS_RVALUE_REFERENCE,
        TOK_IS_SCALAR,
        TOK_IS_SIGNED,
        TOK_IS_UNSIGNED,
        TOK_IS_VOID,
        TOK_IS_VOLATILE,
        TOK_FLOAT32,
        TOK_FLOAT32X,
        TOK_FLOAT64,
        TOK_FLOAT64X,
        TOK_FLOAT128,
        TOK_IS_BOUNDED_ARRAY,
        TOK_IS_UNBOUNDED_ARRAY,
        TOK_IS_REFERENCEABLE,
        TOK_ADD_LVALUE_REFERENCE,
        TOK_ADD_POINTER,
        TOK_ADD_RVALUE_REFERENCE,
        TOK_DECAY,
        TOK_MAKE_SIGNED,
        TOK_MAKE_UNSIGNED,
        TOK_REMOVE_ALL_EXTENTS,
        TOK_REMOVE_CONST,
        TOK_REMOVE_CV,
        TOK_REMOVE_CVREF,
        TOK_REMOVE_EXTENT,
        TOK_REMOVE_POINTER,
        TOK_REMOVE_REFERENCE,
        TOK_REMOVE_REFERENCE_T,
        TOK_REMOVE_RESTRICT,
        TOK_REMOVE_VOLATILE,
        TOK_IS_TRIVIALLY_EQUALITY_COMPARABLE,
        TOK_NULLPTR_T,
        TOK_IS_TRIVIALLY_RELOCATABLE,
        /**
         * A real constant with ordinal 426, so fromInt(426) returns it and only 427 or more
         * throws; code that tests for real tokens has to exclude it explicitly.
         */
        TOK_LAST;
                
        /**
         * Example: fromInt(4) steps over TOK_ERROR 0, TOK_IDENTIFIER 1, TOK_FLOAT_CONSTANT 2 and
         * TOK_FIXED_POINT_CONSTANT 3 and returns TOK_INT_CONSTANT.
         */
        public static TokenKind fromInt(int i)
        {
            return values()[i];
        }
    }
    
    /**
     * Four codes, TPK_ERROR 0 to TPK_TEMPLATE 3, returned by TemplateParameter.kind(). The three
     * other names line up with the wrapper subclasses TemplateParameterType,
     * TemplateParameterNontype and TemplateParameterTempl, but which wrapper class an object has
     * is decided by whoever constructs it, not derived in Java from this value.
     */
    public static enum TemplateParameterKind
    {
        TPK_ERROR,
        TPK_TYPE,
        TPK_NONTYPE,
        TPK_TEMPLATE;

        /**
         * fromInt(2) returns TPK_NONTYPE; any value outside 0 to 3 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static TemplateParameterKind fromInt(int i)
        {
            return values()[i];
        }
        
    }        
    
    /**
     * Returned by TypeTemplateParam.templateParamKind(); codes are TPTK_PARAM 0, TPTK_MEMBER 1 and
     * TPTK_UNKNOWN 2.
     */
    public static enum TemplateParamTypeKind
    {
        TPTK_PARAM,
        TPTK_MEMBER,
        TPTK_UNKNOWN;
        
        /**
         * TPTK_UNKNOWN is an ordinary constant, not a fallback for bad input: fromInt(3) still
         * throws rather than returning it.
         */
        public static TemplateParamTypeKind fromInt(int i)
        {
            return values()[i];
        }
    }  
    
    /**
     * Fourteen codes, TPCK_PARAM 0 through TPCK_DESTRUCTOR 13, returned by
     * ConstantTemplateParam.templateParamKind() and its subclasses. The ConstantTemplateParam
     * subclasses (Coordinates, Expr, UnknownFunction, Constant, TemplSizeof, TemplateRef,
     * Destructor, Bound) do not pair one to one with these names, so a wrapper's class and this
     * kind have to be checked separately.
     */
    public static enum TemplateParamConstantKind
    {
        TPCK_PARAM,
        TPCK_EXPRESSION,
        TPCK_MEMBER,
        TPCK_UNKNOWN_FUNCTION,
        TPCK_ADDRESS,
        TPCK_SIZEOF,
        TPCK_DATASIZEOF,
        TPCK_ALIGNOF,
        TPCK_UUIDOF,
        TPCK_TYPEID,
        TPCK_NOEXCEPT,
        TPCK_TEMPLATE_REF,
        TPCK_INTEGER_PACK,
        TPCK_DESTRUCTOR;
        
        /**
         * fromInt(9) counts TPCK_PARAM, EXPRESSION, MEMBER, UNKNOWN_FUNCTION, ADDRESS, SIZEOF,
         * DATASIZEOF, ALIGNOF and UUIDOF, then returns TPCK_TYPEID.
         */
        public static TemplateParamConstantKind fromInt(int i)
        {
            return values()[i];
        }
    }
    
    /**
     * Returned by Template.kind(). Ordinals run from TEMPLK_NONE 0 to TEMPLK_CONCEPT 9; comment
     * lines take no ordinal, including the one that continues under TEMPLK_STATIC_DATA_MEMBER, so
     * TEMPLK_MEMBER_CLASS is 6 and TEMPLK_MEMBER_ENUM 7.
     */
    public static enum TemplateKind
    {
        /* the following describe the situation in which a
        declaration first comes into being */

        TEMPLK_NONE, // not a template

        TEMPLK_CLASS, // template class declaration
        TEMPLK_FUNCTION,   // template function declaration
        TEMPLK_VARIABLE,   // variable template declaration

        TEMPLK_MEMBER_FUNCTION,// function that is a member of a class
        TEMPLK_STATIC_DATA_MEMBER,  // static data member of a
        // (member) class template

        TEMPLK_MEMBER_CLASS,   // class that is a member of a class

        TEMPLK_MEMBER_ENUM,// enum that is a member of a class

        TEMPLK_TEMPLATE_TEMPLATE_PARAM,  // template template parameter

        TEMPLK_CONCEPT;   // concept declaration (as-if function with bool return)        
        
        /**
         * fromInt(0) yields TEMPLK_NONE, which callers can compare against; 10 or more, or a
         * negative value, throws.
         */
        public static TemplateKind fromInt(int i)
        {
            return values()[i];
        }        
    }

    /**
     * Returned by TemplateArg.kind(): TAK_TYPE 0, TAK_NONTYPE 1, TAK_TEMPLATE 2 and
     * TAK_START_OF_PACK_EXPANSION 3. The wrapper subclasses TemplateArgType, TemplateArgConstant,
     * TemplateArgIntegerValue and TemplateArgTempl are chosen when an object is built, so read
     * both the kind and the class before using the type-specific accessors.
     */
    public enum TemplArgKind {
        //Template argument type

        TAK_TYPE,
        TAK_NONTYPE,
        TAK_TEMPLATE,
        TAK_START_OF_PACK_EXPANSION;

        /**
         * Qualifies values() with the enum name, which is the same call as the unqualified form
         * used by earlier enums; fromInt(3) returns TAK_START_OF_PACK_EXPANSION and 4 throws.
         */
        public static TemplArgKind fromInt(final int i) {
            return TemplArgKind.values()[i];
        }
    }

    /**
     * Codes SC_UNSPECIFIED 0 to SC_LAST 7, returned by Routine.storageClass(),
     * Routine.declaredStorageClass(), Variable.storageClass(), Variable.declaredStorageClass() and
     * SrcSeqSecondaryDecl.declaredStorageClass().
     */
    public enum StorageClass {
        //Storage class specifier

        SC_UNSPECIFIED,
        SC_EXTERN,
        SC_STATIC,
        SC_AUTO,
        SC_TYPEDEF,
        SC_REGISTER,
        SC_ASM,
        /**
         * fromInt(7) returns this constant like any other, so code that switches over storage
         * classes should give it a branch; only 8 or more throws.
         */
        SC_LAST;

        public static StorageClass fromInt(final int i) {
            return StorageClass.values()[i];
        }
    }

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
        /**
         * A valid result of fromInt(4), not an error marker; 5 or more throws.
         */
        STDC_PK_LAST;

        public static StdcPragmaKind fromInt(final int i) {
            return StdcPragmaKind.values()[i];
        }
    }

    /**
     * Returned by Statement.kind(). Ordinals run from STMK_EXPR 0 to STMK_LAST 29; for example
     * STMK_IF 1, STMK_BLOCK 11, STMK_FOR 13, STMK_SWITCH 17, STMK_TRY_BLOCK 21 and STMK_DECL 23.
     * The Statement subclasses such as StatementIfStmt, StatementBlock and StatementTryBlock are
     * fixed at construction, so kind() and the wrapper class are separate facts.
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

        /**
         * fromInt(29) returns STMK_LAST; fromInt(30) throws ArrayIndexOutOfBoundsException.
         */
        public static StatementKind fromInt(final int i) {
            return StatementKind.values()[i];
        }
    }

    /**
     * Returned by Routine.specialKind(), NameReference.specialKind() and
     * ConstantTemplateParamUnknownFunction.specialKind(). The dashed group comments take no
     * ordinal, so codes run without gaps: SFK_NONE 0, SFK_CONSTRUCTOR 1, SFK_DESTRUCTOR 2,
     * SFK_CONVERSION 3, SFK_UDL_OPERATOR 4, SFK_OPERATOR 5, SFK_LAMBDA_ENTRY_POINT 6,
     * SFK_DEDUCTION_GUIDE 7, and onward to SFK_LAST 23.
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
        /**
         * Ordinal 23, reached after SFK_BUILTIN_OPERATOR_NEW 21 and SFK_BUILTIN_OPERATOR_DELETE
         * 22; fromInt(24) throws.
         */
        SFK_LAST;

        public static SpecialFunctionKind fromInt(final int i) {
            return SpecialFunctionKind.values()[i];
        }
    }

    /**
     * Returned by IlHeader.sourceLanguage(). Only two codes exist, SL_CPLUSPLUS 0 and SL_C 1, so
     * any other value makes fromInt throw.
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
     * Returned by Scope.kind(). Unlike most enums here, the none constant comes last: SCK_FILE is
     * 0, SCK_BLOCK 2, SCK_CLASS_STRUCT_UNION 6, SCK_FUNCTION 17 and SCK_NONE 18, so a zero code
     * means SCK_FILE.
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
        /**
         * Ordinal 18; fromInt(19) throws.
         */
        SCK_NONE;

        public static ScopeKind fromInt(final int i) {
            return ScopeKind.values()[i];
        }
    }

    /**
     * Returned by PropertyOrEventDescr.kind(); PEK_DECLSPEC_PROPERTY 0, PEK_CLI_PROPERTY 1 and
     * PEK_CLI_EVENT 2, with no LAST constant.
     */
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
        /**
         * Ordinal 40 and a valid fromInt result; 41 or more throws.
         */
        PK_LAST;

        public static PragmaKind fromInt(final int i) {
            return PragmaKind.values()[i];
        }
    }

    /**
     * Returned by RoutineOpnameKind.opnameKind() and
     * ConstantTemplateParamUnknownFunction.opnameKind(). ONK_NONE is 0 and ONK_LAST 48; ONK_ASSIGN
     * is 15, reached by counting NEW, DELETE, ARRAY_NEW, ARRAY_DELETE, PLUS, MINUS, STAR, DIVIDE,
     * REMAINDER, EXCL_OR, AMPERSAND, OR, COMPL and NOT after ONK_NONE. The order differs from
     * TokenKind's operator tokens and from ExprOperatorKind.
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
     * Returned by ObjectLifetime.kind(): six codes, OLK_GLOBAL_STATIC 0 to OLK_TRY_BLOCK 5, with
     * no LAST constant, so fromInt(6) throws.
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
     * Returned by Variable.asmNameOrReg_reg() and NamedRegisterList.reg(). Group comments take no
     * ordinal, and ordinals do not follow the digits in the names: ANR_MEMORY 0, ANR_R8 9, ANR_ST
     * 17, ANR_MM0 25, ANR_F0 33, ANR_FLAGS 49, ANR_UNRECOGNIZED 57 and ANR_LAST 58. Never derive a
     * code from the digits in a constant's name.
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
      
        /**
         * Despite its name this constant has ordinal 52; ANR_17 to ANR_20 follow at 53 to 56.
         */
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
         * fromInt(9) returns ANR_R8 and fromInt(58) ANR_LAST; 59 or more throws.
         */
        public static NamedRegister fromInt(final int i) {
            return NamedRegister.values()[i];
        }
    }

    /**
     * Returned by MsAttribute.kind(); MSAK_NONE 0 through MSAK_LAST 7, with MSAK_UUID at 3 and
     * MSAK_CUSTOM at 4.
     */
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
     * Returned by MsAttributeArg.kind(). Seven codes, MSAAK_NONE 0 to MSAAK_OTHER 6, with no LAST
     * constant. The six MsAttributeArg subclasses (IntegerValue, BoolValue, OtherString,
     * StringConstant, UuidString, EnumValue) each add one typed value accessor, chosen by the
     * wrapper class rather than by this value.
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

    /**
     * Returned by Module.kind(): MK_NONE 0, MK_HEADER_UNIT 1, MK_UNIT 2 and MK_UNIT_PARTITION 3.
     * The trailing comments on ModuleHeaderUnit, ModuleUnit and ModuleUnitPartition tie some of
     * their accessors to these kinds.
     */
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
     * Returned by Module.fileKind(). MFK_UNKNOWN has ordinal 0, so a zero code means this constant
     * rather than an error.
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

    public enum MicrosoftPragmaConformKind {
        //Microsoft pragma conform kind
       
        MPCK_FORSCOPE;

        /**
         * fromInt(1) already throws, because values() has length 1.
         */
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
     * Returned by LocalExprNodeRef.kind(); LERK_NONE 0 to LERK_CONSTANT_EXPR 7, with no LAST
     * constant.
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

        public static LocalExprNodeRefKind fromInt(final int i) {
            // Qualified through EDG even though the code sits inside EDG;
            // EDG.LocalExprNodeRefKind.values() is the same call as the unqualified form, and
            // fromInt(5) returns LERK_DECLTYPE.
            return EDG.LocalExprNodeRefKind.values()[i];
        }
    }

    /**
     * Returned by TypeInteger.intKind(): IK_CHAR 0, IK_SIGNED_CHAR 1, IK_UNSIGNED_CHAR 2, IK_SHORT
     * 3, IK_INT 5, IK_LONG 7, IK_LONG_LONG 9, IK_INT128 11, IK_UNSIGNED_INT128 12 and IK_LAST 13.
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
     * Returned by Variable.initKind() and LocalStaticVariableInit.initKind(); INITK_NONE 0 through
     * INITK_BINDING 5. Both classes also offer initializer_constant(), initializer_dynamic() and
     * initializer_boundExpr(), which the comment in LocalStaticVariableInit ties to this kind.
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
     * Returned by ClassTypeSupplement.inheritanceKind(); IHK_NONE 0 to IHK_INCOMPLETE 4, with no
     * LAST constant.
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
     * Codes from IEK_NONE 0 to IEK_LAST 103. Examples traced by counting: IEK_SOURCE_FILE 1,
     * IEK_TYPE 6, IEK_ROUTINE 11, IEK_STATEMENT 23 and IEK_SCOPE 25.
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

        /**
         * fromInt(103) returns IEK_LAST; 104 or more throws.
         */
        public static IlEntryKind fromInt(final int i) {
            return IlEntryKind.values()[i];
        }
    }

    /**
     * Returned by GenericConstraint.kind(); GCK_NONE 0 to GCK_FAIL 6, with no LAST constant.
     */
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

    /**
     * Returned by GccPragmaDescr.kind(); GCC_PK_NONE 0 to GCC_PK_LAST 6.
     */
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
     * Returned by ForEachLoop.kind(); SFEPK_NONE 0 to SFEPK_ARRAY_PATTERN 4. The ForEachLoop
     * subclasses carry extra members for some patterns but are fixed at construction, independent
     * of this value.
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
     * Returned by TypeFloatKind.floatKind(). FK_FLOAT16 is 0, FK_FLOAT 2, FK_DOUBLE 4,
     * FK_LONG_DOUBLE 6, FK_FLOAT128 8 and FK_LAST 14; the blank line before FK_FLOAT128 takes no
     * ordinal.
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
         * A constant of its own with ordinal 9, not an alias of another kind, since a Java enum
         * cannot give two names one ordinal; FK_STD_FLOAT16 therefore sits at 10.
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

	/**
	 * Returned by ConstantAddress.addressKind(); ABK_ROUTINE 0 to ABK_LAST 10. The ConstantAddress
	 * subclasses for Routine, Variable, Constant, Type, Label and ParamRef add an accessor for the
	 * referenced entity.
	 */
	public static enum AddressBaseKind {
		ABK_ROUTINE,
		ABK_VARIABLE,
		ABK_CONSTANT,
		ABK_TEMPORARY,
		ABK_UUIDOF,
		ABK_TYPEID,
		ABK_CLI_TYPEID,
		ABK_CLI_ARRAY,
		ABK_LABEL,
		ABK_PARAM_REF,
		ABK_LAST;

		public static AddressBaseKind fromInt(int value)
		{
			return AddressBaseKind.values()[value];
		}
	}

	/**
	 * Returned by ClassTypeSupplement.anonymousUnionKind(): AUK_NONE 0, AUK_VARIABLE 1 and
	 * AUK_FIELD 2.
	 */
	public static enum AnonymousUnionKind {
		AUK_NONE,
		AUK_VARIABLE, //this unnamed object refers to a variable
		AUK_FIELD, //this unnamed object refers to a field
		/**
		 * The trailing comma before this lone semicolon is legal Java and adds no constant, so
		 * fromInt(3) throws.
		 */
		;

		public static AnonymousUnionKind fromInt(int value)
		{
			return AnonymousUnionKind.values()[value];
		}
	}

	/** Enumerates the kinds of attribute arguments */
	public static enum AttributeArgKind {
		/**
		 * Returned by AttributeArg.kind(); ordinals AAK_EMPTY 0 to AAK_LAST 6. AttributeArgToken,
		 * AttributeArgConstant, AttributeArgType and AttributeArgExpr are wrapper subclasses whose
		 * names echo four of these kinds.
		 */
		AAK_EMPTY, /* the attribute had no arguments */
		AAK_RAW_TOKEN, /* gnu_str is given; no processing was done */
		AAK_TOKEN, /* gnu_str is given; internal tokens semi_bracketed */
		AAK_CONSTANT, /* constant_value is given */
		AAK_TYPE, /* type_value is given */
		AAK_EXPRESSION, /* expression_value is given */
		AAK_LAST;

		public static AttributeArgKind fromInt(int value)
		{
			return AttributeArgKind.values()[value];
		}
	}

	/** Enumerates the families of attributes */
	public static enum AttributeFamily {
		/**
		 * Returned by Attribute.family(); AF_INTERNAL 0 to AF_LAST 6.
		 */
		AF_INTERNAL, /* internal */
		AF_STD, /* C++ 2011 standard */
		AF_GNU, /* [[__gnu__::...]], __attribute__((...)) */
		AF_MS_DECLSPEC, /* __declspec(...) */
		AF_ALIGNAS, /* alignas(...) */
		AF_HAS_ATTRIBUTE, /* __has_attribute(...) */
		AF_LAST;

		public static AttributeFamily fromInt(int value)
		{
			return AttributeFamily.values()[value];
		}
	}

	/** Enumerates the different attribute kinds */
	public static enum AttributeKind {
		/**
		 * Returned by Attribute.kind(). The 111 constants run from AK_UNRECOGNIZED 0 to AK_LAST
		 * 110, with AK_DEPRECATED at 6 and AK_NODISCARD at 12; the trailing comments carry no
		 * numbers, so each code is its position alone.
		 */
		AK_UNRECOGNIZED, /* specialized attribute was not recognized */
		AK_EMPTY_ATTR, /* empty, no-op attribute */
		AK_ATTR_USING_PREFIX, /* [[using ns: ...]] */
		AK_ALIGN, /* Microsoft align */
		AK_BASE_CHECK, /* Microsoft base_check */
		AK_CARRIES_DEPENDENCY, /* C++0x carries_dependency */
		AK_DEPRECATED, /* C++1y deprecated */
		AK_FINAL, /* Microsoft final */
		AK_HIDING, /* Microsoft hiding */
		AK_KNOWN_SEMANTICS, /* Microsoft known_semantics */
		AK_NORETURN, /* C++0x noreturn */
		AK_OVERRIDE, /* Microsoft override */
		AK_NODISCARD, /* C++1z nodiscard */
		AK_NOOP_DTOR, /* noop_dtor */
		AK_MAYBE_UNUSED, /* C++1z maybe_unused */
		AK_FALLTHROUGH, /* C++1z fallthrough */
		AK_LIKELY, /* C++20 likely */
		AK_UNLIKELY, /* C++20 unlikely */
		AK_NO_UNIQUE_ADDRESS, /* C++20 no_unique_address */
		AK_ENABLE_IF, /* clang enable_if */
		AK_OVERLOADABLE, /* clang overloadable */
		AK_PASS_OBJECT_SIZE, /* clang pass_object_size */
		AK_DIAGNOSE_IF, /* clang diagnose_if */
		AK_UNAVAILABLE, /* clang unavailable */
		AK_NAKED, /* Microsoft naked */
		AK_NOINLINE, /* Microsoft noinline */
		AK_NOTHROW, /* Microsoft nothrow */
		AK_PURE, /* Microsoft pure */
		AK_SECTION, /* Microsoft section */
		AK_ALIAS, /* GNU alias */
		AK_ALLOC_SIZE, /* GNU alloc_size */
		AK_ALWAYS_INLINE, /* GNU always_inline */
		AK_ARTIFICIAL, /* GNU artificial */
		AK_CDECL, /* GNU cdecl */
		AK_CLEANUP, /* GNU cleanup */
		AK_COLD, /* GNU cold */
		AK_COMMON, /* GNU common */
		AK_CONST, /* GNU const */
		AK_CONSTRUCTOR, /* GNU constructor */
		AK_DESTRUCTOR, /* GNU destructor */
		AK_ERROR, /* GNU error */
		AK_EXTERNALLY_VISIBLE, /* GNU externally_visible */
		AK_FASTCALL, /* GNU fastcall */
		AK_FLATTEN, /* GNU flatten */
		AK_FORMAT, /* GNU format */
		AK_FORMAT_ARG, /* GNU format_arg */
		AK_GNU_INLINE, /* GNU gnu_inline */
		AK_HOT, /* GNU hot */
		AK_IFUNC, /* GNU ifunc */
		AK_INTERNAL_LINKAGE, /* GNU internal_linkage */
		AK_MALLOC, /* GNU malloc */
		AK_MAY_ALIAS, /* GNU may_alias */
		AK_MODE, /* GNU mode */
		AK_NO_INSTRUMENT_FUNCTION, /* GNU no_instrument_function */
		AK_NO_CHECK_MEMORY_USAGE, /* GNU no_check_memory_usage */
		AK_NOCOMMON, /* GNU nocommon */
		AK_NONNULL, /* GNU nonnull */
		AK_NOPLT, /* GNU noplt */
		AK_PACKED, /* GNU packed */
		AK_SENTINEL, /* GNU sentinel */
		AK_STDCALL, /* GNU stdcall */
		AK_STRONG, /* GNU strong */
		AK_TARGET, /* GNU target */
		AK_TLS_MODEL, /* GNU tls_model */
		AK_TRANSPARENT_UNION, /* GNU transparent_union */
		AK_UNUSED, /* GNU unused */
		AK_USED, /* GNU used */
		AK_WARN_UNUSED_RESULT, /* GNU warn_unused_result */
		AK_WARNING, /* GNU warning */
		AK_WEAK, /* GNU weak */
		AK_WEAKREF, /* GNU weakref */
		AK_ABI_TAG, /* GNUC abi_tag */
		AK_APPDOMAIN, /* CLI appdomain */
		AK_ASSEMBLY_INFO, /* CLI assembly_info */
		AK_DLLEXPORT, /* MS dllexport */
		AK_DLLIMPORT, /* MS dllimport */
		AK_EDG_INTERIOR_PTR_ALIAS, /* internal */
		AK_EDG_PIN_PTR_ALIAS, /* internal */
		AK_EMPTY_BASES, /* MS empty_bases */
		AK_GUARD, /* MS guard */
		AK_HYBRID_PATCHABLE, /* MS hybrid_patchable */
		AK_IMPLEMENTATION_KEY, /* MS implementation_key */
		AK_INTRIN_TYPE, /* MS intrin_type */
		AK_JITINTRINSIC, /* MS jitintrinsic */
		AK_NO_INIT_ALL, /* MS no_init_all */
		AK_NOALIAS, /* MS noalias */
		AK_NON_USER_CODE, /* MS non_user_code */
		AK_NOVTABLE, /* MS novtable */
		AK_PROCESS, /* CLI process */
		AK_PROPERTY, /* MS property */
		AK_RESTRICT, /* MS restrict */
		AK_SAFEBUFFERS, /* MS safebuffers */
		AK_SELECTANY, /* MS selectany */
		AK_SPECTRE, /* MS spectre */
		AK_THREAD, /* MS thread */
		AK_UUID, /* MS uuid */
		AK_LAYOUT_AS_EXTERNAL, /* internal */
		AK_NO_EMPTY_IDENTITY_INTERFACE, /* internal */
		AK_NO_FTM, /* internal */
		AK_NO_REFCOUNT, /* internal */
		AK_NO_RELEASE_RETURN, /* internal */
		AK_NO_WEAKREFERENCESOURCE, /* internal */
		AK_ONE_PHASE_CONSTRUCTED, /* internal */
		AK_ALLOCATOR, /* MS allocator */
		AK_NO_SANITIZE_ADDRESS, /* MSC no_sanitize_address */
		AK_AVAILABILITY, /* Clang availability */
		AK_USING_IF_EXISTS, /* Clang using_if_exists */
		AK_ANNOTATION, /* MS annotation */
		AK_CONDITIONAL_EXPLICIT, /* C++2a conditional_explicit */
		AK_PRAGMA_PACK_STATE, /* Internal */
		AK_LAST;

		public static AttributeKind fromInt(int value)
		{
			return AttributeKind.values()[value];
		}
	}

	/** Enumerates the different attribute locations */
	public static enum AttributeLocation {
		/**
		 * Returned by Attribute.syntacticLocation(); AL_IMPLICIT 0 to AL_LAST 25.
		 */
		AL_IMPLICIT, /* internally added */
		AL_PREFIX, /* at the start of a declaration */
		AL_TAG_NAME, /* after the name of an elaborated class type */
		AL_POST_TAG_DEFINITION, /* after the body of an elaborated class type definition */
		AL_BASE_SPECIFIER, /* as a class base specifier */
		AL_SPECIFIER, /* as a specifier to a declaration */
		AL_DECLARATOR_ID, /* attached to a declarator-id */
		AL_POST_PTR_OR_REF, /* between the "*" or "&" of a (pointer/reference) declarator and the type to which it refers */
		AL_POST_ARRAY, /* between a (noptr_)declarator and its array suffix */
		AL_POST_FUNC, /* between a (noptr_)declarator and its function suffix */
		AL_POSTFIX, /* can appear after a declarator, i.e., at the end of a declaration */
		AL_PREDECLARATOR, /* can appear at the beginning of the declarator to which it applies (stuff like "__stdcall") */
		AL_ID_EQUIVALENT, /* can appear on its own after attempting to parse an identifier (like "...") */
		AL_TRAILING_RETURN, /* after the trailing return type in a (member) function declaration */
		AL_POST_INITIALIZER, /* after the initializer in a variable with a single declarator */
		AL_NAMESPACE, /* between the "namespace" keyword and name of a namespace */
		AL_GNU_NAMESPACE, /* between "[[gnu::" sequence */
		AL_LABEL, /* before a label */
		AL_EXPLICIT, /* C++2a explicit(...) */
		AL_ENUMERATOR, /* on an enumerator value */
		AL_ID_EQUIVALENT_AS_POSTFIX, /* equiv attr that can appear both before and after declarator */
		AL_BUILTIN_HAS_ATTRIBUTE, /* pseudo trait builtin __has_attribute */
		AL_MODULE, /* C++ modules */
		AL_POST_USING_DECLARATOR, /* after the declarator-id of a using-declarator */
		AL_LAMBDA_EXPRESSION, /* appear before a lambda_expression */
		AL_LAST;

		public static AttributeLocation fromInt(int value)
		{
			return AttributeLocation.values()[value];
		}
	}

	/** Enumerates the different types of basing */
	public static enum BasedTypeKind {
		/**
		 * Returned by BasedTypeListMember.kind(). Twelve codes, BTK_QUALIFIED 0 to
		 * BTK_NO_NOEXCEPT_EXCEPTION_SPEC 11, with BTK_POINTER at 10; there is no LAST constant, so
		 * fromInt(12) throws.
		 */
		BTK_QUALIFIED, /* cv-qualified type */
		BTK_RVALUE_REFERENCE, /* rvalue reference to type */
		BTK_REFERENCE, /* lvalue reference to type */
		BTK_PTR_TO_MEMBER, /* pointer to class member type */
		BTK_UNQUALIFIED_ARRAY_TYPE, /* array with cv-qualifiers stripped off the element type */
		BTK_HANDLE, /* handle type - C++/CLI */
		BTK_TRACKING_REF, /* tracking reference type - C++/CLI */
		BTK_INTERIOR_PTR, /* interior pointer type - C++/CLI */
		BTK_PIN_PTR, /* pin pointer type - C++/CLI */
		BTK_CPPCX_BOX, /* CPPCX box type */
		BTK_POINTER, /* pointer to type */
		BTK_NO_NOEXCEPT_EXCEPTION_SPEC, /* function type with noexcept-specification removed */
		;

		public static BasedTypeKind fromInt(int value)
		{
			return BasedTypeKind.values()[value];
		}
	}

	/** Enumerates different builtin operation kinds */
	public static enum BuiltinOperationKind {
		/**
		 * Returned by ExprNodeBuiltinOperation.builtinOperationKind(). Comment and blank lines
		 * take no ordinal, so BOK_OFFSETOF is 0, BOK_IS_NOTHROW_CONSTRUCTIBLE 31,
		 * BOK_HAS_FINALIZER 32, BOK_IS_FINAL 40, BOK_IS_VALID_WINRT_TYPE 49, BOK_EDG_IS_DEDUCIBLE
		 * 72 and BOK_LAST 106. Many names match TokenKind's TOK_ names, but the orders differ, so
		 * a BOK value cannot be found from a TOK ordinal by offset.
		 */
		BOK_OFFSETOF,
		BOK_HAS_ASSIGN,
		BOK_HAS_COPY,
		BOK_HAS_NOTHROW_ASSIGN,
		BOK_HAS_NOTHROW_CONSTRUCTOR,
		BOK_HAS_NOTHROW_COPY,
		BOK_HAS_TRIVIAL_ASSIGN,
		BOK_HAS_TRIVIAL_CONSTRUCTOR,
		BOK_HAS_TRIVIAL_COPY,
		BOK_HAS_TRIVIAL_DESTRUCTOR,
		BOK_HAS_USER_DESTRUCTOR,
		BOK_HAS_VIRTUAL_DESTRUCTOR,
		BOK_IS_ABSTRACT,
		BOK_IS_BASE_OF,
		BOK_IS_CLASS,
		BOK_IS_CONVERTIBLE_TO,
		BOK_IS_EMPTY,
		BOK_IS_ENUM,
		BOK_IS_POD,
		BOK_IS_POLYMORPHIC,
		BOK_IS_UNION,
		BOK_TYPES_COMPATIBLE,
		BOK_INTADDR, /* internal only */
		BOK_IS_TRIVIAL,
		BOK_IS_STANDARD_LAYOUT,
		BOK_IS_TRIVIALLY_COPYABLE,
		BOK_IS_LITERAL_TYPE,
		BOK_HAS_TRIVIAL_MOVE_CONSTRUCTOR,
		BOK_HAS_TRIVIAL_MOVE_ASSIGN,
		BOK_HAS_NOTHROW_MOVE_ASSIGN,
		BOK_IS_CONSTRUCTIBLE,
		BOK_IS_NOTHROW_CONSTRUCTIBLE,

		/* CLI types and operations */
		BOK_HAS_FINALIZER,
		BOK_IS_DELEGATE,
		BOK_IS_INTERFACE_CLASS,
		BOK_IS_REF_ARRAY,
		BOK_IS_REF_CLASS,
		BOK_IS_SEALED,
		BOK_IS_SIMPLE_VALUE_CLASS,
		BOK_IS_VALUE_CLASS,

		BOK_IS_FINAL,
		BOK_IS_TRIVIALLY_CONSTRUCTIBLE,
		BOK_IS_DESTRUCTIBLE,
		BOK_IS_NOTHROW_DESTRUCTIBLE,
		BOK_IS_TRIVIALLY_DESTRUCTIBLE,
		BOK_IS_NOTHROW_ASSIGNABLE,
		BOK_IS_TRIVIALLY_ASSIGNABLE,
		BOK_BUILTIN_SHUFFLE,
		BOK_BUILTIN_COMPLEX,

		/*  Windows Kits */
		BOK_IS_VALID_WINRT_TYPE,
		BOK_IS_WIN_CLASS,
		BOK_IS_WIN_INTERFACE,

		BOK_BUILTIN_SHUFFLEVECTOR,
		BOK_BUILTIN_CONVERTVECTOR,

		BOK_IS_ASSIGNABLE,
		BOK_IS_TRIVIALLY_COPY_ASSIGNABLE,
		BOK_IS_ASSIGNABLE_NO_PRECONDITION_CHECK,

		BOK_BUILTIN_ADDRESSOF,
		BOK_HAS_UNIQUE_OBJECT_REPRESENTATIONS,
		BOK_IS_AGGREGATE,
		BOK_REFERENCE_BINDS_TO_TEMPORARY,
		BOK_IS_SAME,
		BOK_IS_SAME_AS,
		BOK_IS_FUNCTION,
		BOK_BUILTIN_HAS_ATTRIBUTE,
		BOK_BUILTIN_BIT_CAST,
		BOK_IS_LAYOUT_COMPATIBLE,
		BOK_IS_POINTER_INTERCONVERTIBLE_BASE_OF,

		BOK_IS_POINTER_INTERCONVERTIBLE_WITH_CLASS,
		BOK_BUILTIN_IS_POINTER_INTERCONVERTIBLE_WITH_CLASS,
		BOK_IS_CORRESPONDING_MEMBER,
		BOK_BUILTIN_IS_CORRESPONDING_MEMBER,

		BOK_EDG_IS_DEDUCIBLE, // concept to check if the type is Template<ARGS>
		BOK_IS_ARRAY,
		BOK_ARRAY_RANK,
		BOK_ARRAY_EXTENT,
		BOK_IS_ARITHMETIC,
		BOK_IS_COMPLETE_TYPE,
		BOK_IS_COMPOUND,
		BOK_IS_CONST,
		BOK_IS_FLOATING_POINT,
		BOK_IS_FUNDAMENTAL,
		BOK_IS_INTEGRAL,
		BOK_IS_LVALUE_REFERENCE,
		BOK_IS_MEMBER_FUNCTION_POINTER,
		BOK_IS_MEMBER_OBJECT_POINTER,
		BOK_IS_MEMBER_POINTER,
		BOK_IS_OBJECT,
		BOK_IS_POINTER,
		BOK_IS_REFERENCE,
		BOK_IS_RVALUE_REFERENCE,
		BOK_IS_SCALAR,
		BOK_IS_SIGNED,
		BOK_IS_UNSIGNED,
		BOK_IS_VOID,
		BOK_IS_VOLATILE,
		BOK_IS_BOUNDED_ARRAY,
		BOK_IS_UNBOUNDED_ARRAY,
		BOK_IS_REFERENCEABLE,
		BOK_IS_NOTHROW_CONVERTIBLE,
		BOK_REFERENCE_CONSTRUCTS_FROM_TEMPORARY,
		BOK_REFERENCE_CONVERTS_FROM_TEMPORARY,
		BOK_IS_CONVERTIBLE,
		BOK_IS_TRIVIALLY_EQUALITY_COMPARABLE,
		BOK_IS_SCOPED_ENUM,
		BOK_IS_TRIVIALLY_RELOCATABLE,
		BOK_LAST;

		/**
		 * fromInt(106) returns BOK_LAST; 107 or more throws.
		 */
		public static BuiltinOperationKind fromInt(int value)
		{
			return BuiltinOperationKind.values()[value];
		}

	}

	/** Enumeration of calling conventions */
	public static enum CallingConvention {
		/**
		 * Returned by RoutineTypeSupplement.callingConvention(); CC_DEFAULT 0 to CC_LAST 7.
		 */
		CC_DEFAULT,
		CC_CDECL,
		CC_FASTCALL,
		CC_STDCALL,
		CC_THISCALL,
		CC_VECTORCALL,
		CC_CLRCALL,
		CC_LAST;

		public static CallingConvention fromInt(int value)
		{
			return CallingConvention.values()[value];
		}
	}

	/** Enumeration of kinds of constants */
	public static enum ConstantReprKind {
		/**
		 * Returned by Constant.kind(): CK_ERROR 0, CK_INTEGER 1, CK_STRING 2, CK_ADDRESS 6,
		 * CK_AGGREGATE 10, CK_TEMPLATE_PARAM 12 and CK_LAST 16. Constant subclasses such as
		 * ConstantIntegerValue, ConstantString, ConstantAddress and ConstantAggregate echo these
		 * names, yet the wrapper class and this code are separate facts.
		 */
		CK_ERROR,
		CK_INTEGER,
		CK_STRING,
		CK_FLOAT,
		CK_COMPLEX,
		CK_IMAGINARY,
		CK_ADDRESS,
		CK_PTR_TO_MEMBER,
		CK_LABEL_DIFFERENCE,
		CK_DYNAMIC_INIT,
		CK_AGGREGATE,
		CK_INIT_REPEAT,
		CK_TEMPLATE_PARAM,
		CK_DESIGNATOR,
		CK_VOID,
		CK_REFLECTION,
		CK_LAST;

		public static ConstantReprKind fromInt(int value)
		{
			return ConstantReprKind.values()[value];
		}
	}

	/** Enumerates kinds of ctor-initializer entries */
	public static enum ConstructorInitKind {
		/**
		 * Returned by ConstructorInit.kind(); four codes 0 to 3 with no LAST constant, so
		 * fromInt(4) throws.
		 */
		CIK_VIRTUAL_BASE_CLASS, /* initializing base class virtually */
		CIK_DIRECT_BASE_CLASS, /* initializing base class non-virtually */
		CIK_FIELD, /* initializing field */
		CIK_DELEGATION, /* delegating constructor */
		;

		public static ConstructorInitKind fromInt(int value)
		{
			return ConstructorInitKind.values()[value];
		}
	}

	/** Enumeration of dynamic initialization kind */
	public static enum DynamicInitKind {
		/**
		 * Returned by DynamicInit.kind(): DIK_NONE 0, DIK_CONSTANT 2, DIK_EXPRESSION 3,
		 * DIK_CONSTRUCTOR 5, DIK_BITWISE_COPY 7 and DIK_LAMBDA 8. DynamicInitConstant,
		 * DynamicInitExpression, DynamicInitConstructor and DynamicInitBitwiseCopy extend
		 * DynamicInit with accessors whose names echo four of these kinds.
		 */
		DIK_NONE,
		DIK_ZERO,
		DIK_CONSTANT,
		DIK_EXPRESSION,
		DIK_CLASS_RESULT_VIA_CTOR,
		DIK_CONSTRUCTOR,
		DIK_NONCONSTANT_AGGREGATE,
		DIK_BITWISE_COPY,
		DIK_LAMBDA;

		public static DynamicInitKind fromInt(int value)
		{
			return DynamicInitKind.values()[value];
		}
	}

	/**
	 * Returned by ElementPosition.kind(); EPK_SPECIALIZATION_HEADER 0, EPK_NORETURN 1 and EPK_LAST
	 * 2.
	 */
	public static enum ElementPositionKind {
		EPK_SPECIALIZATION_HEADER, /* template specialization header */
		EPK_NORETURN, /* declared with noreturn attribute */
		EPK_LAST;

		public static ElementPositionKind fromInt(int value)
		{
			return ElementPositionKind.values()[value];
		}
	}

	/** Contains all node kinds for expressions. */
	public static enum ExprNodeKind {
		/**
		 * No accessor returns this enum: ExprNode.kind() returns a raw int, and
		 * ExprNodeKind.fromInt turns it into a constant. Codes run ENK_ERROR 0, ENK_OPERATION 1,
		 * ENK_CONSTANT 2, ENK_VARIABLE 3, ENK_FIELD 4, up to ENK_LAST 40.
		 */
		ENK_ERROR, /* error occurred */
		ENK_OPERATION, /* expression with an operator */
		ENK_CONSTANT, /* constant */
		ENK_VARIABLE, /* variable */
		ENK_FIELD, /* field */
		ENK_TEMP_INIT, /* temporary or compound literal initialization */
		ENK_LAMBDA, /* lambda expression */
		ENK_NEW_DELETE, /* new or delete expression */
		ENK_GCNEW, /* gcnew expression, in C++/CLI */
		ENK_THROW, /* throw expression */
		ENK_CONDITION, /* A condition statement */
		ENK_OBJECT_LIFETIME, /* object lifetime notification */
		ENK_TYPEID, /* typeid op */
		ENK_SIZEOF, /* sizeof */
		ENK_SIZEOF_PACK, /* sizeof... */
		ENK_ALIGNOF, /* alignof */
		ENK_DATASIZEOF, /* datasizeof */
		ENK_ADDRESS_OF_ELLIPSIS, /* address of the ellipsis (...) */
		ENK_STATEMENT, /* statement-expression */
		ENK_REUSE_VALUE, /* value copied from another expression */
		ENK_ROUTINE, /* routine name, together with template args */
		ENK_VLA_DEALLOC, /* generated dealloc for vla */
		ENK_TYPE_OPERAND, /* a type used as an operand */
		ENK_BUILTIN_OPERATION, /* builtin operation */
		ENK_PARAM_REF, /* reference to a formal parameter */
		ENK_BRACED_INIT_LIST, /* braced init list */
		ENK_C11_GENERIC, /* C11 generic */
		ENK_BUILTIN_CHOOSE_EXPR, /* GNU __builtin_choose_expr */
		ENK_YIELD, /* yield expression */
		ENK_AWAIT, /* await expression */
		ENK_FOLD, /* fold expression */
		ENK_INITIALIZER, /* initializer */
		ENK_CONCEPT_ID, /* concept id */
		ENK_REQUIRES, /* requires expression */
		ENK_COMPOUND_REQ, /* compound requirement */
		ENK_NESTED_REQ, /* nested requirement */
		ENK_CONST_EVAL_DEFERRED, /* deferred evaluation expr */
		ENK_TEMPLATE_NAME, /* name with template args */
		ENK_TOKEN_SEQUENCE, /* token sequence */
		ENK_RECLAIMED, /* reclaimed node */
		ENK_LAST;

		/**
		 * Trace: an ExprNode whose kind() is 7 gives fromInt(7), which counts ERROR, OPERATION,
		 * CONSTANT, VARIABLE, FIELD, TEMP_INIT and LAMBDA and yields ENK_NEW_DELETE.
		 */
		public static ExprNodeKind fromInt(int value)
		{
			return ExprNodeKind.values()[value];
		}

	}

	/** An enumeration of kinds of operators for operation expressions. */
	public static enum ExprOperatorKind {
		/**
		 * Returned by ExprOperatorKind-typed ExprNodeOperation.operationKind(). EOK_ADDRESS_OF is
		 * 0, EOK_ADD 40, EOK_ASSIGN 74, EOK_CALL 106 and EOK_LAST 122. Constants without a
		 * trailing comment, such as EOK_JMULTIPLY to EOK_JFSUBTRACT, still take a place, so every
		 * later code depends on them.
		 */
		EOK_ADDRESS_OF, /* &operand */
		EOK_REFERENCE_TO, /* & applied to a reference */
		EOK_HANDLE_TO, /* % operator */
		EOK_INDIRECT, /* *operand */
		EOK_REF_INDIRECT, /* *operand (with reference-type result) */
		EOK_CAST, /* (cast) operand */
		EOK_LVALUE_CAST, /* (cast) operand which yields an lvalue */
		EOK_REF_CAST, /* (cast) operand which yields a (strengthened) ref or rvalue */
		EOK_LVALUE_ADJUST, /* reference or rvalue to lvalue adjustment */
		EOK_CLASS_RVALUE_ADJUST, /* class rvalue adjustment */
		EOK_BOX, /* value type to handle; CLI: BOX(h, operand) */
		EOK_HANDLE_TO_BOX, /* handle to value type to handle; CLI */
		EOK_UNBOX, /* handle to value type to result value; CLI */
		EOK_UNBOX_LVALUE, /* handle to value type to value lvalue; CLI */
		EOK_BASE_CLASS_CAST, /* cast ptr to derived class to ptr to base class */
		EOK_DERIVED_CLASS_CAST, /* cast ptr to base class to ptr to derived class */
		EOK_PM_BASE_CLASS_CAST, /* cast ptr-to-member to derived class to ptr-to-member of base class */
		EOK_PM_DERIVED_CLASS_CAST, /* cast ptr-to-member of base class to ptr-to-member of derived class */
		EOK_DYNAMIC_CAST, /* dynamic_cast<type>(operand) */
		EOK_REF_DYNAMIC_CAST, /* dynamic_cast<type&>(operand) */
		EOK_BOOL_CAST, /* cast to bool for "implicitly converted to bool" contexts */
		EOK_ARRAY_TO_POINTER, /* array to pointer conversion */
		EOK_DOT_VACUOUS_DESTRUCTOR_CALL, /* object . ~type() (no op) */
		EOK_POINTS_TO_VACUOUS_DESTRUCTOR_CALL, /* pointer to object->~type() (no op) */
		EOK_ASSUME, /* __assume(expr) */
		EOK_NOEXCEPT, /* noexcept(expr) */
		EOK_PARENS, /* parenthesized expression */
		EOK_NEGATE, /* -operand */
		EOK_UNARY_PLUS, /* +operand */
		EOK_COMPLEMENT, /* ~operand */
		EOK_NOT, /* !operand */
		EOK_VECTOR_NOT, /* !operand (all bits of each element) */
		EOK_VECTOR_FILL, /* create a vector filled with the scalar operand */
		EOK_XCONJ, /* complex conjugate */
		EOK_REAL_PART, /* __real__ operand */
		EOK_IMAG_PART, /* __imag__ operand */
		EOK_POST_INCR, /* lvalue ++ */
		EOK_POST_DECR, /* lvalue -- */
		EOK_PRE_INCR, /* ++ lvalue */
		EOK_PRE_DECR, /* -- lvalue */
		EOK_ADD, /* operand + operand */
		EOK_SUBTRACT, /* operand - operand */
		EOK_MULTIPLY, /* operand * operand */
		EOK_DIVIDE, /* operand / operand */
		EOK_REMAINDER, /* operand % operand */
		EOK_JMULTIPLY,
		EOK_JDIVIDE,
		EOK_FJADD,
		EOK_JFADD,
		EOK_FJSUBTRACT,
		EOK_JFSUBTRACT,
		EOK_PADD, /* pointer + integer */
		EOK_PSUBTRACT, /* pointer - integer */
		EOK_PDIFF, /* pointer - pointer */
		EOK_SHIFTL, /* operand << operand */
		EOK_SHIFTR, /* operand >> operand */
		EOK_AND, /* operand & operand */
		EOK_OR, /* operand | operand */
		EOK_XOR, /* operand ^ operand */
		EOK_EQ, /* operand == operand */
		EOK_NE, /* operand != operand */
		EOK_GT, /* operand > operand */
		EOK_LT, /* operand < operand */
		EOK_GE, /* operand >= operand */
		EOK_LE, /* operand <= operand */
		EOK_SPACESHIP, /* operand <=> operand */
		EOK_VECTOR_EQ, /* operand == operand (all bits of each element) */
		EOK_VECTOR_NE, /* operand != operand (all bits of each element) */
		EOK_VECTOR_GT, /* operand > operand (all bits of each element) */
		EOK_VECTOR_LT, /* operand < operand (all bits of each element) */
		EOK_VECTOR_GE, /* operand >= operand (all bits of each element) */
		EOK_VECTOR_LE, /* operand <= operand (all bits of each element) */
		EOK_GNU_MIN, /* GNU X <? Y */
		EOK_GNU_MAX, /* GNU X >? Y */
		EOK_ASSIGN, /* lvalue = rvalue */
		EOK_ADD_ASSIGN, /* lvalue += rvalue */
		EOK_SUBTRACT_ASSIGN, /* lvalue -= rvalue */
		EOK_MULTIPLY_ASSIGN, /* lvalue *= rvalue */
		EOK_DIVIDE_ASSIGN, /* lvalue /= rvalue */
		EOK_REMAINDER_ASSIGN, /* lvalue %= rvalue */
		EOK_SHIFTL_ASSIGN, /* lvalue <<= rvalue */
		EOK_SHIFTR_ASSIGN, /* lvalue >>= rvalue */
		EOK_AND_ASSIGN, /* lvalue &= rvalue */
		EOK_OR_ASSIGN, /* lvalue |= rvalue */
		EOK_XOR_ASSIGN, /* lvalue ^= rvalue */
		EOK_PADD_ASSIGN, /* pointer-lvalue += integer */
		EOK_PSUBTRACT_ASSIGN, /* pointer-lvalue -= integer */
		EOK_BASSIGN, /* pointer-lvalue = conv(bool-expr) */
		EOK_LAND, /* operand && operand */
		EOK_LOR, /* operand || operand */
		EOK_VECTOR_LAND, /* operand && operand (all bits of each element) */
		EOK_VECTOR_LOR, /* operand || operand (all bits of each element) */
		EOK_COMMA, /* operand , operand */
		EOK_SUBSCRIPT, /* operand [ operand ] */
		EOK_VECTOR_SUBSCRIPT, /* operand [ operand ] */
		EOK_DOT_FIELD, /* operand . field-name or ( this ). field-name */
		EOK_POINTS_TO_FIELD, /* operand -> field-name or ( this )-> field-name */
		EOK_PM_FIELD, /* operand . * operand */
		EOK_PM_POINTS_TO_FIELD, /* operand -> * operand */
		EOK_DOT_PM_FUNC_PTR, /* operand . * operand (result is function pointer) */
		EOK_POINTS_TO_PM_FUNC_PTR, /* operand -> * operand (result is function pointer) */
		EOK_DOT_STATIC, /* operand . static-member-name */
		EOK_POINTS_TO_STATIC, /* operand -> static-member-name */
		EOK_VIRTUAL_FUNCTION_PTR, /* ptr to virtual function with virtual adjustment */
		EOK_QUESTION, /* condition ? true-expr : false-expr */
		EOK_VECTOR_QUESTION, /* condition ? yes-expr : no-expr */
		EOK_CALL, /* function ( parameters ) */
		EOK_DOT_MEMBER_CALL, /* object . function ( parameters ) */
		EOK_POINTS_TO_MEMBER_CALL, /* pointer-to-object -> function ( parameters ) */
		EOK_DOT_PM_CALL, /* object . * function ( parameters ) */
		EOK_POINTS_TO_PM_CALL, /* pointer-to-object -> * pointer-to-member-function ( parameters )*/
		EOK_CLI_SUBSCRIPT, /* handle [ operand ] - used for handle adjustments */
		EOK_VA_START, /* __builtin_va_start */
		EOK_VA_ARG, /* __builtin_va_arg */
		EOK_VA_END, /* __builtin_va_end */
		EOK_VA_COPY, /* __builtin_va_copy */
		EOK_VA_START_SINGLE_OPERAND, /* va_start with a single operand */
		EOK_LVALUE, /* used to mark lvalue in position where there is no explicit operator kind (i.e. object == lvalue) */
		EOK_AWAIT, /* co_await operand */
		EOK_YIELD, /* co_yield operand */
		EOK_SPLICE, /* splice of operand (AST) */
		EOK_ERROR, /* operation expression that represents an error */
		EOK_LAST;

		/**
		 * Example: fromInt(40) returns EOK_ADD; 123 or more, or any negative value, throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static ExprOperatorKind fromInt(int value)
		{
			return ExprOperatorKind.values()[value];
		}
	};;;

    /**
     * Wrapper with no accessors of its own; it offers only what CObject gives, handle equality,
     * rendering and visitor dispatch. Scope.symbols(),
     * TemplateParamTypeSupplement.templateSymbol() and
     * ConstantTemplateParamUnknownFunction.symbol() return it.
     */
    public static class Symbol extends CObject
        {
        public Symbol(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            // Double dispatch: the runtime class picks the visit method, so a Symbol held through
            // a CObject reference still reaches visitSymbol. Every wrapper below follows the same
            // one-line pattern with its own visit method.
            visitor.visitSymbol(this);
            }
        }

    /**
     * Returned by IlHeader.functionDefTable(). Its two accessors give a Scope and an int region
     * number; each call goes through the native method, nothing is cached in Java.
     */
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

        /**
         * Like every native method in EDG's nested classes, this one is bound by the library
         * through the full class name, including EDG and the nested name, plus the method name and
         * signature. Renaming, moving or changing the signature of any such method breaks that
         * binding, which shows up as UnsatisfiedLinkError on its first call.
         */
        public native Scope scope();

        public native int memoryRegion();
        }

    /**
     * Element of the chain that starts at IlHeader.cliMetadataFiles(); next() returns another
     * CliMetadataFile wrapper. The two position accessors return SourcePosition, which
     * getPosition() turns into file coordinates.
     */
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

    /**
     * Reached from IlHeader.macros() and MacroInvocationRecord.assocMacro(); next() continues the
     * chain of Macro wrappers, and replacementTextRange() gives a SourceRange.
     */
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
         * Overrides CObject.sourceCorresp(), whose default returns null, with a native read. Code
         * that calls sourceCorresp() through a CObject reference gets a value only for classes
         * that override it like this.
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

    /**
     * Reached from IlHeader.seqNumberLookupEntries(), while IlHeader.numSeqNumberLookupEntries()
     * gives a long count. first(), last() and lineNumber() are longs too, like
     * SourcePosition.seq().
     */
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

    /**
     * Reached from IlHeader.rootMacroInvocationRecordBlock(). Besides next() and prev() it exposes
     * leftSubtree() and rightSubtree(), all returning the same class, so the same blocks can be
     * walked along two kinds of link.
     */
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

        /**
         * The one indexed accessor here; Java passes index to the native method unchanged, without
         * any range check of its own. firstRecordInBlock() and
         * IlHeader.numMacroInvocationRecords() are the int values that relate to it.
         */
        public native MacroInvocationRecord record(int index);
        }

    /**
     * Reached from IlHeader.importedModules(); next() continues the list and moduleInfo() leads to
     * the Module wrapper for each import.
     */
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

    /**
     * Returned by UsingDecl.access() and BaseClassDerivation.access().
     * SourceCorrespondence.access() and assemblyAccess() return plain ints instead, which
     * AccessSpecifier.fromInt converts: 0 AS_PUBLIC, 1 AS_PROTECTED, 2 AS_PRIVATE, 3
     * AS_INACCESSIBLE.
     */
    public enum AccessSpecifier
        {
        AS_PUBLIC,
        AS_PROTECTED,
        AS_PRIVATE,
        AS_INACCESSIBLE;
        /**
         * Any int outside 0 to 3 throws ArrayIndexOutOfBoundsException.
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
        /**
         * The only class here built entirely in Java: it holds a file, a line and a column, so it
         * stays comparable without native calls apart from fileName(), which equals, hashCode and
         * toString call on m_file. The file may be null, and every method handles that case.
         */
        private final SourceFile m_file;
        private final int m_lineNumber;
        private final int m_column;

        /**
         * Takes the line as a long, like SourceFile.firstLineNumber() and
         * SeqNumberLookupEntry.lineNumber(), and the column as an int, like
         * SourcePosition.column().
         */
        public Position(SourceFile file, long lineNumber, int column)
            {
            m_file = file;
            // A plain cast keeps only the low 32 bits; line numbers up to Integer.MAX_VALUE come
            // through unchanged.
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
            // instanceof is false for null, so equals(null) returns false without a separate
            // check; a subclass of Position would pass this test.
            if (!(other instanceof Position))
                {
                return false;
                }
            Position pos = (Position) other;
            // Line and column are plain ints, so they are compared first; only a match leads to
            // the file checks, which may call into native code.
            if (pos.m_lineNumber == m_lineNumber && pos.m_column == m_column)
                {
                // The same SourceFile reference, including both being null, counts as equal
                // without calling fileName().
                if (pos.m_file == m_file)
                    {
                    return true;
                    }
                // Exactly one null file means different files, since the both-null case has
                // already returned true.
                if (pos.m_file == null || m_file == null)
                    {
                    return false;
                    }
                return pos.m_file.fileName().equals(m_file.fileName());
                }
            return false;
            }

        @Override
        public int hashCode()
            {
            // A null file hashes to 0, which fits equals: a Position with a null file can only
            // equal another one with a null file.
            if (m_file == null)
                {
                return 0;
                }
            return m_file.fileName().hashCode() * m_lineNumber * m_column;
            }

        @Override
        public String toString()
            {
            if (m_file == null)
                {
                return "<unknown>"; //$NON-NLS-1$
                }
            return m_file.fileName() + " (" + Long.toString(m_lineNumber) + "," //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    + Integer.toString(m_column) + ")"; //$NON-NLS-1$
            }
        }

    /**
     * Root of every wrapper. It stores one handle and defines identity by it alone, so two
     * wrappers made from the same handle are equal and hash alike even when one is a Type and the
     * other a TypeInteger. Nothing in this class frees, copies or validates the handle.
     */
    public static abstract class CObject
        {
        /**
         * The native pointer.
         */
        private final long ptr;

        /**
         * Accepts any long, including 0, without checking it; the field is final, so a wrapper can
         * never be pointed elsewhere after construction.
         */
        public CObject(long ptr)
            {
            this.ptr = ptr;
            }

        /**
         * Delegates to CObjectRenderer; the array returned is whatever that renderer builds for
         * this wrapper.
         */
        public Object[] renderFields()
            {
            return CObjectRenderer.renderFields(this);
            }

        /**
         * Each concrete wrapper implements this by calling exactly one visit method named after
         * its class, so a visitor learns the most specific wrapper type without instanceof checks.
         */
        public abstract void accept(EDGVisitor visitor);

        /**
         * Default for wrappers without a source correspondence: returns null. Macro, Constant,
         * Routine, Type, Template, TemplateParameter, Namespace, Field, Variable, Label and
         * AsmEntry replace it with a native method, so callers must expect null from every other
         * class.
         */
        public SourceCorrespondence sourceCorresp()
            {
            return null;
            }

        @Override
        public String toString()
            {
            // Also delegates to CObjectRenderer, so string concatenation or logging of any wrapper
            // runs the renderer.
            return CObjectRenderer.renderObject(this);
            }

        @Override
        public boolean equals(Object other)
            {
            // Compares only the handle, not the class, so wrappers obtained through different
            // accessors for one handle merge in sets and maps.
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
            // Truncates the handle to its low 32 bits. Equal handles give equal hashes as equals
            // requires; different handles sharing their low 32 bits collide but stay unequal.
            return (int) ptr;
            }
        }

    /**
     * Root of a result, obtained through the static EDG.ilHeader() and handed to the visitor by
     * analyze. Its accessors fan out to the file chain (primarySourceFile), the scope tree
     * (primaryScope), macros, modules and lookup tables, while the boolean and numeric getters
     * report settings of the run.
     */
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

        /**
         * Returns a Java array of Scope wrappers, unlike most accessors here, which return the
         * head of a chain walked with next().
         */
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

        /**
         * A long count paired with seqNumberLookupEntries(); the entries themselves are reached
         * through SeqNumberLookupEntry.next().
         */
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
        /**
         * Position.equals and hashCode call fileName() on this wrapper, so positions in different
         * files are told apart by name text, not by handle.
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

        /**
         * Together with next(), these return further SourceFile wrappers, so files form a linked
         * structure that starts at IlHeader.primarySourceFile().
         */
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
        /**
         * Base for three kind-specific wrappers. ModuleHeaderUnit, ModuleUnit and
         * ModuleUnitPartition each override accept, so the visitor gets visitModuleHeaderUnit,
         * visitModuleUnit or visitModuleUnitPartition instead of visitModule.
         */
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
     * Adds header-unit accessors; its trailing comment ties suppressMacroExport() to
     * MK_HEADER_UNIT.
     */
    public static class ModuleHeaderUnit extends Module
        {
        public ModuleHeaderUnit(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            // Overrides Module.accept, so visitModule is not called for this wrapper unless
            // EDGVisitor's visitModuleHeaderUnit calls it.
            visitor.visitModuleHeaderUnit(this);
            }

        public native boolean isSysInclude();

        public native boolean suppressMacroExport(); // only for MK_HEADER_UNIT

        public native String name();

        public native String resolvedHeader();
        }

    /**
     * Adds only name(), whose comment ties it to MK_UNIT.
     */
    public static class ModuleUnit extends Module
        {
        public ModuleUnit(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitModuleUnit(this);
            }

        public native String name(); // module name; only for MK_UNIT
        }

    /**
     * Adds a name and the owning unit for a partition; both are valid, per their comments, for
     * MK_UNIT_PARTITION.
     */
    public static class ModuleUnitPartition extends Module
        {
        public ModuleUnitPartition(long ptr)
            {
            super(ptr);
            }

        @Override
        public void accept(EDGVisitor visitor)
            {
            visitor.visitModuleUnitPartition(this);
            }

        public native String name(); // for MK_UNIT_PARTITION

        /**
         * Returns a Module, which may itself be any Module subclass depending on how it was
         * wrapped.
         */
        public native Module unit(); // for MK_UNIT_PARTITION
        }

    /**
     * Central container. Each accessor from constants() to msAttributes() returns the head of a
     * chain of one entity type, and scopes() leads to nested scopes, so a full walk recurses
     * through scopes() and follows each head's next(). parent(), next() and prev() link scopes to
     * their neighbours.
     */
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

        /**
         * Returns the first nested Scope; its next() gives the following sibling, so a depth-first
         * walk calls scopes() on each of them in turn.
         */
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

    /**
     * Base of every statement wrapper: kind() gives the StatementKind and next() another
     * statement, while subclasses such as StatementBlock and StatementIfStmt expose nested
     * statements.
     */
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

    /**
     * Stores a sequence number and column rather than a file and line; getPosition() and
     * getOriginalPosition() turn them into a Position through the static native lookup.
     */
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
            // Makes two native calls, seq() and column(), then a static one on EDG; that static
            // call initializes EDG, and so loads the library, if this has not happened yet. Each
            // call builds a new Position, so compare results with equals, not ==.
            return EDG.getPositionFromSequenceNumber(seq(), column());
            }

        /**
         * Convenience method, returns the file position corresponding to the original sequence number and column.
         *
         * @return The original file position corresponding to this source position.
         */
        public Position getOriginalPosition()
            {
            // Same path as getPosition() but with origSeq() and origColumn(); when those equal
            // seq() and column() the two methods give equal Positions.
            return EDG.getPositionFromSequenceNumber(origSeq(), origColumn());
            }
        }

    /**
     * Reached from attributes() on Statement, ModuleImportDecl, UsingDecl, SourceCorrespondence,
     * ParamType, BaseClass, SrcSeqSecondaryDecl and InstantiationDirective. next() chains further
     * attributes, arguments() leads to AttributeArg wrappers and group() to an AttributeGroup.
     */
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

    /**
     * Base for AttributeArgToken, AttributeArgConstant, AttributeArgType and AttributeArgExpr;
     * kind() reports an AttributeArgKind and next() another argument.
     */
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

    /**
     * Has no accessors of its own; it is returned by Attribute, AttributeArg, TemplateArg,
     * ParamType and BaseClassPackExpansionDescr and can only be compared, rendered or visited.
     */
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

    /**
     * Adds token() as a Java String, so its text is available without further native navigation.
     */
    public static class AttributeArgToken extends AttributeArg
        {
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

    /**
     * Adds constant(), which leads into the Constant hierarchy.
     */
    public static class AttributeArgConstant extends AttributeArg
        {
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

    /**
     * Base for thirteen direct subclasses, from ConstantIntegerValue to ConstantReflection. kind()
     * gives a ConstantReprKind and next() another Constant; Scope.constants() and
     * TypeInteger.enumInfo_constantList() are two heads of such chains.
     */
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
         * Overrides CObject's null default with a native read.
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

        /**
         * ConstantTemplateParamExpr and ConstantTemplateParamTemplSizeof override this with native
         * methods of their own.
         */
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

    /**
     * Gathers naming and declaration data for an entity and is reached through sourceCorresp() on
     * the wrappers that override it.
     */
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
         * AccessSpecifier.fromInt(access()) gives the enum; for example 1 becomes AS_PROTECTED.
         */
        public native int access(); // cf. AccessSpecifier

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

    /**
     * No accessors of its own; returned by SourceCorrespondence.transUnitCorresp() and
     * BaseClass.transUnitCorresp().
     */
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

    /**
     * Generic list node. entity() returns a CObject, so its concrete wrapper must be found with
     * instanceof or by visiting. Routine.overriddenFunctions(), Field and Variable
     * entitiesDefinedInInitializer(), ParamType.entitiesDefinedInDefaultArg(),
     * VariableBindings.bindings() and StatementDecl.entities() return such lists.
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
         * Declared as CObject, so calling accept on the result, not its declared type, reveals
         * which wrapper it is.
         */
        public native CObject entity();
    }

    /**
     * Base for TemplateArgType, TemplateArgConstant, TemplateArgIntegerValue and TemplateArgTempl;
     * next() walks an argument list such as Routine.templateArgList() or ExprNodeConceptId.args().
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
     * List node holding a class Type; returned by friend and befriending-class accessors of
     * Routine and ClassTypeSupplement.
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

    /**
     * Returned by Routine.gnuExtraInfo(); its accessors give two related Routines and two strings.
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
    }

    /**
     * No accessors of its own; returned by Routine.routineFixup().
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

    /**
     * Reached from Scope.usingDeclarations() and Scope.usingDirectives(). The qualifier comes as
     * two accessors, qualifier_classType() and qualifier_namespacePtr(), and access() already
     * returns an AccessSpecifier rather than an int.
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
         * Returns a bare CObject, to be dispatched with accept or tested with instanceof.
         */
        public native CObject entity();
    }

    /**
     * Largest wrapper: dozens of native flags read on demand, plus links to its Type, templates,
     * overrides and scope. Five subclasses, RoutineOpnameKind, RoutineBuiltinFunctionKind,
     * RoutinePropertyOrEventDescr, RoutineLambdaCallOperator and RoutineClassTemplate, add one
     * accessor each and dispatch to their own visit method.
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

        /**
         * fpContract(), fenvAccess() and cxLimitedRange() return raw ints; nothing in this class
         * converts them to an enum.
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

    /**
     * Base for TypeInteger, TypeFloatKind, TypePointer, TypeRoutine, TypeArray,
     * TypeClassStructUnion, TypeTyperef, TypePtrToMember and TypeTemplateParam. kind() gives the
     * TypeKind, and the wrapper class decides which accessors exist beyond those declared here.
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

        public native Type next();

        /**
         * Head of a BasedTypeListMember chain; each member pairs a BasedTypeKind with a Type.
         */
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

    /**
     * Link of the chain from Type.basedTypes(): kind() is a BasedTypeKind and basedType() the Type
     * it names.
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

        public native BasedTypeKind kind();

        public native boolean frontEndOnly();
    }

    /**
     * Adds integer-specific accessors, including several enum-related ones:
     * enumInfo_constantList() leads to a Constant chain, and extraInfo() to an
     * IntegerTypeSupplement.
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

        /**
         * Head of a Constant chain walked with Constant.next().
         */
        public native Constant enumInfo_constantList();

        public native Scope enumInfo_assocScope();

        public native Type enumInfo_affiliatedType();

        public native IntegerTypeSupplement extraInfo();
    }

    /**
     * Returned by TypeInteger.extraInfo(); its int and long getters return raw values with no enum
     * conversion.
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

    /**
     * Returned by Scope.templates() and many assocTemplate() accessors; kind() gives a
     * TemplateKind. canonicalTemplate(), definitionTemplate() and prototypeTemplate() return
     * further Template wrappers.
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

        /**
         * The four prototypeInstantiation_ accessors return a Routine, Type, Variable or ExprNode
         * respectively.
         */
        public native Routine prototypeInstantiation_routine();

        public native Type prototypeInstantiation_type();

        public native Variable prototypeInstantiation_variable();

        public native ExprNode prototypeInstantiation_constraint();

        public native Template canonicalTemplate();

        public native Template definitionTemplate();

        public native Template prototypeTemplate();

        public native String text();
    }

    /**
     * Two numbers, a long position() and an int depth(); returned by Template,
     * TemplateParamTypeSupplement and ConstantTemplateParamCoordinates.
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
    }

    /**
     * A start and end SourcePosition; call getPosition() on each to get file coordinates.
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
    }

    /**
     * No accessors; returned by Template.templateInfo().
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
     * parent() returns another TemplateDecl, paramList() the head of a TemplateParameter chain,
     * and the two constraint_ accessors give a GenericConstraintClause and a RequiresClause.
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

        public native GenericConstraintClause constraint_whereClauses();

        public native RequiresClause constraint_requiresClause();

        public native Scope scope();

        public native SourcePosition templatePos();

        public native boolean isGeneric();
    }

    /**
     * Base of TemplateParameterType, TemplateParameterNontype and TemplateParameterTempl, which
     * add the parameter's entity and its default argument.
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

        public native TemplateParameterKind kind();

        public native boolean isPack();

        public native boolean isAbbreviated();
    }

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
         * Named ptr but returns a Type wrapper; the raw handle stays private in CObject and is not
         * exposed by any accessor.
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

    /**
     * Link of the chain from TemplateDecl.constraint_whereClauses(); constraints() leads to a
     * GenericConstraint chain.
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
    }

    /**
     * kind() is a GenericConstraintKind; typeCache() returns a TokenCache, which offers no
     * accessors.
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

        public native GenericConstraintKind kind();

        public native boolean implicitConstraint();

        public native GenericConstraint next();

        public native Type type();

        public native TokenCache typeCache();

        public native SourcePosition position();

    }

    /**
     * Returned by GenericConstraint, ExceptionSpecificationTokenCache and PartialClassBody; with
     * no accessors, its tokens cannot be read from Java.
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
     * Returned by Routine.trailingRequiresClause() and TemplateDecl.constraint_requiresClause();
     * constraint() gives the ExprNode.
     */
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

    /**
     * Base for every expression wrapper. kind() returns a raw int, not ExprNodeKind, so branch on
     * ExprNodeKind.fromInt(kind()); subclasses from ExprNodeOperation to ExprNodeConstEvalDeferred
     * add kind-specific accessors, and several override type() with native methods of their own.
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

        /**
         * ExprNodeKind.fromInt accepts only 0 to 40 and throws for anything else.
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
     * No accessors; returned by Constant.rescanInfo(), ExprNode.extra_rescanInfo() and
     * DynamicInit.rescanInfo().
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
     * operationKind() gives an ExprOperatorKind and typeKind() a TypeKind, while the many booleans
     * describe the operation.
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
         * Returns one ExprNode, whose own next() returns another ExprNode.
         */
        public native ExprNode operands();
    }

    /**
     * ptr() returns the Constant and nameReference() a NameReference.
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

        public native Constant ptr();

        public native NameReference nameReference();
    }
    /**
     * Compact layout, same pattern as above: the constructor stores the handle, accept dispatches,
     * the rest are native.
     */
    public static class NameReference extends CObject {
        public NameReference(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNameReference(this);
        }
        public native NameReference next();
        public native NameQualifier qualifier();
        public native long numTemplateArguments();
        public native SpecialFunctionKind specialKind();
        public native boolean isGlobalQualifiedName();
        public native boolean isTemplateId();
        public native boolean isSuperQualified();
        public native boolean isDecltypeQualified();
        public native boolean usedInPrimaryDeclarator();
        public native boolean fromPrototypeInstantiation();
      }
    /**
     * Reached from NameReference.qualifier(); next() and previousQualifier() both return
     * NameQualifier, giving two links to follow.
     */
    public static class NameQualifier extends CObject {
        public NameQualifier(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNameQualifier(this);
        }
        public native NameQualifier next();
        public native NameQualifier previousQualifier();
        public native String name();
        public native boolean isClass();
        public native Type qualifier_classType();
        public native Namespace qualifier_namespacePtr();
      }
    /**
     * NamespaceAssocScope and NamespaceAssocNamespace add a Scope or a Namespace link.
     */
    public static class Namespace extends CObject {
        public Namespace(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNamespace(this);
        }
        public native SourceCorrespondence sourceCorresp();
        public native Namespace next();
        public native Type proxyClass();
        public native long hashValue();
        public native boolean isNamespaceAlias();
        public native boolean isInline();
        public native boolean hasInternalLinkage();
        public native boolean namedInStrongUsing();
        public native boolean isStd();
        public native boolean hasGnuAbiTagAttribute();
      }
    /**
     * Adds assocScope() and dispatches to visitNamespaceAssocScope instead of visitNamespace.
     */
    public static class NamespaceAssocScope extends Namespace {
        public NamespaceAssocScope(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNamespaceAssocScope(this);
        }
        public native Scope assocScope();
      }
    public static class NamespaceAssocNamespace extends Namespace {
        public NamespaceAssocNamespace(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNamespaceAssocNamespace(this);
        }
        public native Namespace assocNamespace();
      }
    /**
     * Adds destructorType(), a Type.
     */
    public static class NameReferenceDestructorType extends NameReference {
        public NameReferenceDestructorType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNameReferenceDestructorType(this);
        }
        public native Type destructorType();
      }
    public static class NameReferencePropertyOrEventDescr extends NameReference {
        public NameReferencePropertyOrEventDescr(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitNameReferencePropertyOrEventDescr(this);
        }
        public native PropertyOrEventDescr propertyOrEventDescr();
      }
    /**
     * Base of PropertyOrEventDescrField and PropertyOrEventDescrVariable; kind() gives a
     * PropertyOrEventKind.
     */
    public static class PropertyOrEventDescr extends CObject {
        public PropertyOrEventDescr(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitPropertyOrEventDescr(this);
        }
        public native PropertyOrEventKind kind();
        public native boolean isTrivial();
        public native boolean isDefaultIndexed();
        public native boolean isVirtual();
        public native boolean isStatic();
        public native PropertyIndexType indices();
        /**
         * The getRoutine_ and setRoutine_ accessors come in pairs, a String name and a Routine.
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
     * Link of the chain from PropertyOrEventDescr.indices(); each gives a Type and a
     * SourcePosition.
     */
    public static class PropertyIndexType extends CObject {
        public PropertyIndexType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitPropertyIndexType(this);
        }
        public native PropertyIndexType next();
        public native Type type();
        public native SourcePosition position();
      }
    /**
     * Adds field(); dispatches to visitPropertyOrEventDescrField.
     */
    public static class PropertyOrEventDescrField extends PropertyOrEventDescr {
        public PropertyOrEventDescrField(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitPropertyOrEventDescrField(this);
        }
        public native Field field();
      }
    /**
     * Member of a class: TypeClassStructUnion.fieldList() heads the chain walked with next().
     * offset() is a long, offsetBitRemainder() a char and bitSize() a byte.
     */
    public static class Field extends CObject {
        public Field(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitField(this);
        }
        public native SourceCorrespondence sourceCorresp();
        public native Field next();
        public native Type type();
        public native long offset();
        /**
         * A Java char is unsigned 16-bit, so this never reads as negative; a plain cast to int
         * widens it unchanged.
         */
        public native char offsetBitRemainder();
        /**
         * A Java byte is signed, so a value above 127 reads as negative; widen with bitSize() &
         * 0xFF when the full unsigned range matters. declaredBitSize() returns a long instead.
         */
        public native byte bitSize();
        public native int alignment();
        public native boolean isPacked();
        public native boolean isBitField();
        public native boolean bitFieldIsSigned();
        public native boolean isAnonymousParentObject();
        public native boolean isMutable();
        public native boolean compilerGenerated();
        public native boolean isInitCapture();
        public native boolean isCapturedThis();
        public native boolean isCapturedPackElement();
        public native boolean isInitonly();
        public native boolean vlaTreatedAsZeroLengthArray();
        public native boolean hasInitializer();
        public native boolean initIsCtorDependent();
        public native boolean hasDirectBracedInitializer();
        public native boolean hasNonconstantInitializer();
        public native boolean bitSizeConstantExprInLocalExprNodeRef();
        public native boolean hasNoUniqueAddressAttribute();
        public native boolean isOptimizedEmptyClass();
        public native DynamicInit initializer();
        public native IlEntityListEntry entitiesDefinedInInitializer();
        public native Constant bitSizeConstant();
        public native PropertyOrEventDescr propertyOrEventDescr();
        public native long declaredBitSize();
        public native SourceRange initializerRange();
      }
    /**
     * Base for DynamicInitConstant, DynamicInitExpression, DynamicInitConstructor and
     * DynamicInitBitwiseCopy. It has two chains, next() and nextInDestructionList(), plus
     * masterEntry(), all returning DynamicInit.
     */
    public static class DynamicInit extends CObject {
        public DynamicInit(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitDynamicInit(this);
        }
        public native DynamicInit next();
        public native Variable variable();
        public native Routine destructor();
        public native ObjectLifetime lifetime();
        public native DynamicInit nextInDestructionList();
        public native ObjectLifetime initExprLifetime();
        public native DynamicInitKind kind();
        public native boolean staticTemp();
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
        public native boolean classRvalueInitializedThroughMasterEntry();
        public native boolean isResultForCommaOperator();
        public native boolean isReusedValue();
        public native boolean isCreationOfInitializerListObject();
        public native boolean isArrayForInitializerListObject();
        public native boolean isTopTemporaryForConstexprReferenceParam();
        public native ObjectLifetime lifetimeOfOverlappingTemps();
        public native DynamicInit masterEntry();
        public native ExprRescanInfoEntry rescanInfo();
      }
    /**
     * Base for VariableAssocParamType, VariableContainer and VariableBindings, which add one link
     * each. initKind() and the initializer_ trio at the end belong together, as in
     * LocalStaticVariableInit.
     */
    public static class Variable extends CObject {
        public Variable(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitVariable(this);
        }
        public native SourceCorrespondence sourceCorresp();
        public native Variable next();
        public native Type type();
        public native StorageClass storageClass();
        public native StorageClass declaredStorageClass();
        public native long declModifiers();
        public native String asmNameOrReg_name();
        /**
         * Returns a NamedRegister constant rather than an int; see that enum for why ordinals do
         * not match the register names.
         */
        public native NamedRegister asmNameOrReg_reg();
        public native int alignment();
        public native Routine cleanupRoutine();
        public native boolean isWeak();
        public native boolean isWeakref();
        public native boolean isGnuAlias();
        public native boolean hasGnuUsedAttribute();
        public native boolean hasGnuAbiTagAttribute();
        public native boolean isNotCommon();
        public native boolean isCommon();
        public native boolean hasInternalLinkageAttribute();
        public native boolean asmNameIsValid();
        public native boolean used();
        public native boolean addressTaken();
        public native boolean isParameter();
        public native boolean isStructBinding();
        public native boolean isStructBindingContainer();
        public native boolean referencedNonLocally();
        public native boolean modifiedWithinTryBlock();
        public native boolean isTemplateVariable();
        public native boolean isPrototypeInstantiation();
        public native boolean isNonreal();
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
        public native boolean declaredConstinit();
        public native boolean isInline();
        public native boolean onInlineVariableList();
        public native boolean suppressInlineDefinition();
        public native boolean inlineInstanceRequired();
        public native boolean supersededExternal();
        public native boolean hasVariablyModifiedType();
        public native boolean isVla();
        public native boolean isCompoundLiteral();
        public native boolean hasExplicitInitializer();
        public native boolean hasParenthesizedInitializer();
        public native boolean hasDirectBracedInitializer();
        public native boolean hasFlexibleArrayInitializer();
        public native boolean declaredWithAutoTypeSpecifier();
        public native boolean declaredWithDecltypeAuto();
        public native boolean declaredWithClassTemplatePlaceholder();
        public native boolean embeddedSourceSequenceEntries();
        public native boolean declaredUsingTypeWithoutLinkage();
        public native boolean isParameterPack();
        public native boolean isPackElement();
        public native boolean isInitonly();
        public native boolean isEnhancedForIterator();
        public native boolean initializerInClass();
        public native boolean constantValued();
        public native boolean isImmutable();
        public native boolean isThreadLocal();
        public native boolean extendsLifetime();
        public native boolean isTemplateParamObject();
        public native boolean compilerGenerated();
        public native boolean isInClassSpecialization();
        public native InitKind initKind();
        public native SourceRange initializerRange();
        public native IlEntityListEntry entitiesDefinedInInitializer();
        public native PropertyOrEventDescr propertyOrEventDescr();
        public native VariableTemplateInfo templateInfo();
        public native String section();
        public native Variable aliasedVariable();
        public native Type declaredType();
        public native Constant initializer_constant();
        public native DynamicInit initializer_dynamic();
        public native ExprNode initializer_boundExpr();
      }
    /**
     * Returned by Variable.templateInfo(); both argument lists are TemplateArg chains.
     */
    public static class VariableTemplateInfo extends CObject {
        public VariableTemplateInfo(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitVariableTemplateInfo(this);
        }
        public native TemplateArg templateArgList();
        public native TemplateArg partialSpecTemplateArgList();
        public native Template assocTemplate();
      }
    /**
     * No accessors; returned by TemplateArg.argOperand().
     */
    public static class ArgOperand extends CObject {
        public ArgOperand(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitArgOperand(this);
        }
      }
    public static class TemplateArgType extends TemplateArg {
        public TemplateArgType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitTemplateArgType(this);
        }
        public native Type type();
      }
    public static class TemplateArgConstant extends TemplateArg {
        public TemplateArgConstant(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitTemplateArgConstant(this);
        }
        public native Constant constant();
      }
    /**
     * Carries the value as a number instead of a Constant wrapper.
     */
    public static class TemplateArgIntegerValue extends TemplateArg {
        public TemplateArgIntegerValue(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitTemplateArgIntegerValue(this);
        }
        /**
         * A Java long, signed 64-bit.
         */
        public native long integerValue();
      }
    /**
     * ptr() and substitutedParamTemplate() both return Template wrappers.
     */
    public static class TemplateArgTempl extends TemplateArg {
        public TemplateArgTempl(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitTemplateArgTempl(this);
        }
        public native Template ptr();
        public native Template substitutedParamTemplate();
      }
    /**
     * Adds assocParamType(), a ParamType.
     */
    public static class VariableAssocParamType extends Variable {
        public VariableAssocParamType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitVariableAssocParamType(this);
        }
        public native ParamType assocParamType();
      }
    /**
     * Parameter entry reached from RoutineTypeSupplement.paramTypeList(),
     * ExprNodeRequiresExpr.parameters() and VariableAssocParamType; next() continues the list and
     * paramNum() is a long.
     */
    public static class ParamType extends CObject {
        public ParamType(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitParamType(this);
        }
        public native ParamType next();
        public native Type type();
        public native Type declaredType();
        public native String name();
        public native boolean hasNameConflict();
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
        public native boolean copyOrMoveCtorParameter();
        public native boolean isRequiresExprParam();
        public native boolean isExplicitThis();
        public native long paramNum();
        public native ExprNode defaultArgExpr();
        public native ParamType origParamTypeForUnevaluatedDefaultArgExpr();
        public native IlEntityListEntry entitiesDefinedInDefaultArg();
        public native Attribute attributes();
        public native MsAttribute msAttributes();
        public native DeclPositionSupplement declPosInfo();
        public native PackExpansionDescr packExpansionDescr();
      }
    /**
     * Has two chains, next() and nextInBlock(); target() is a long and entity() a bare CObject.
     * MsAttributeInfo and MsAttributeCustomInfo add details.
     */
    public static class MsAttribute extends CObject {
        public MsAttribute(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttribute(this);
        }
        public native MsAttribute next();
        public native MsAttribute nextInBlock();
        public native boolean isAttributeAttribute();
        public native SourcePosition position();
        public native SourceSequenceEntry sourceSequenceEntry();
        public native MsAttributeKind kind();
        public native long target();
        public native CObject entity();
      }
    /**
     * Doubly linked through next() and prev(); Scope.sourceSequenceList() is one head.
     */
    public static class SourceSequenceEntry extends CObject {
        public SourceSequenceEntry(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitSourceSequenceEntry(this);
        }
        public native SourceSequenceEntry next();
        public native SourceSequenceEntry prev();
        /**
         * A bare CObject, to be dispatched with accept.
         */
        public native CObject entity();
      }
    /**
     * Adds a kind descriptor, two strings and the head of an MsAttributeArg chain.
     */
    public static class MsAttributeInfo extends MsAttribute {
        public MsAttributeInfo(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeInfo(this);
        }
        public native MsAttributeKindDescr kindDescr();
        public native String name();
        public native String string();
        public native MsAttributeArg argList();
      }
    public static class MsAttributeKindDescr extends CObject {
        public MsAttributeKindDescr(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeKindDescr(this);
        }
      }
    /**
     * Base of the six typed MsAttributeArg subclasses; kind() gives an MsAttributeArgKind and
     * paramName() a String.
     */
    public static class MsAttributeArg extends CObject {
        public MsAttributeArg(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArg(this);
        }
        public native MsAttributeArg next();
        public native String paramName();
        public native MsAttributeArgKind kind();
      }
    public static class MsAttributeArgIntegerValue extends MsAttributeArg {
        public MsAttributeArgIntegerValue(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgIntegerValue(this);
        }
        public native long integerValue();
      }
    public static class MsAttributeArgBoolValue extends MsAttributeArg {
        public MsAttributeArgBoolValue(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgBoolValue(this);
        }
        public native boolean boolValue();
      }
    public static class MsAttributeArgOtherString extends MsAttributeArg {
        public MsAttributeArgOtherString(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgOtherString(this);
        }
        public native String otherString();
      }
    public static class MsAttributeArgStringConstant extends MsAttributeArg {
        public MsAttributeArgStringConstant(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgStringConstant(this);
        }
        public native Constant stringConstant();
      }
    public static class MsAttributeArgUuidString extends MsAttributeArg {
        public MsAttributeArgUuidString(long ptr) {
          super(ptr);
        }
        public void accept(EDGVisitor visitor) {
          visitor.visitMsAttributeArgUuidString(this);
        }
        public native String uuidString();
      }

   /**
    * One-line layout; enumValue() returns a raw int.
    */
   public static class MsAttributeArgEnumValue extends MsAttributeArg
      {
      public MsAttributeArgEnumValue(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitMsAttributeArgEnumValue(this); }
      
      public native int enumValue();
      }

   /**
    * Per its comments, constructor() is the routine called, args() its argument expressions and
    * namedArgs() the head of a CustomMsAttributeArg chain.
    */
   public static class MsAttributeCustomInfo extends MsAttribute
      {
      public MsAttributeCustomInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitMsAttributeCustomInfo(this); }
      
      public native Type type();
      public native Routine constructor(); // constructor called for attribute
      public native ExprNode args(); // constructor arguments
      public native CustomMsAttributeArg namedArgs(); // CustomMsAttributeArg list of named arguments
      }

   /**
    * Pairs a Field with an ExprNode; next() continues the list.
    */
   public static class CustomMsAttributeArg extends CObject
      {
      public CustomMsAttributeArg(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitCustomMsAttributeArg(this); }
      
      public native CustomMsAttributeArg next();
      public native Field field();
      public native ExprNode expression();
      }

   /**
    * Base with three subclasses adding a declarator, enum value or namespace definition range;
    * extraPositions() heads an ElementPosition chain.
    */
   public static class DeclPositionSupplement extends CObject
      {
      public DeclPositionSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclPositionSupplement(this); }

      public native SourceRange identifierRange();
      public native SourceRange specifiersRange();
      public native ElementPosition extraPositions();
      }

   /**
    * kind() gives an ElementPositionKind; next() continues the chain.
    */
   public static class ElementPosition extends CObject
      {
      public ElementPosition(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitElementPosition(this); }
      
      public native ElementPosition next();
      public native SourcePosition position();
      public native ElementPositionKind kind();
      }

   public static class DeclPositionSupplementDeclaratorRange
                        extends DeclPositionSupplement
      {
      public DeclPositionSupplementDeclaratorRange(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclPositionSupplementDeclaratorRange(this); }

      public native SourceRange declaratorRange();
      }

   public static class DeclPositionSupplementEnumValueRange
                        extends DeclPositionSupplement
      {
      public DeclPositionSupplementEnumValueRange(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclPositionSupplementEnumValueRange(this); }

      public native SourceRange enumValueRange();
      }

   public static class DeclPositionSupplementNamespaceDefinitionRange
                        extends DeclPositionSupplement
      {
      public DeclPositionSupplementNamespaceDefinitionRange(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclPositionSupplementNamespaceDefinitionRange(this); }

      public native SourceRange namespaceDefinitionRange();
      }

   /**
    * Adds container(), another Variable.
    */
   public static class VariableContainer extends Variable
      {
      public VariableContainer(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitVariableContainer(this); }
      
      public native Variable container();
      }

   /**
    * Adds bindings(), an IlEntityListEntry list whose entries are bare CObjects.
    */
   public static class VariableBindings extends Variable
      {
      public VariableBindings(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitVariableBindings(this); }
      
      public native IlEntityListEntry bindings();
      }

   /**
    * parentLifetime(), childLifetime() and next() all return ObjectLifetime, and destructions()
    * and parentDestructionSublist() return DynamicInit chains.
    */
   public static class ObjectLifetime extends CObject
      {
      public ObjectLifetime(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitObjectLifetime(this); }
      
      public native ObjectLifetimeKind kind();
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
    * ptr() returns the Constant and lambda() a Lambda; nonConstant() is a flag.
    */
   public static class DynamicInitConstant extends DynamicInit
      {
      public DynamicInitConstant(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDynamicInitConstant(this); }
      
      public native Constant ptr();
      public native Lambda lambda();
      public native boolean nonConstant();
      }

   /**
    * Reached from DynamicInitConstant.lambda() and ExprNodeInit.source_lambda(); captureList()
    * heads a LambdaCapture chain, closureClass() is a Type and lambdaRoutine() a Routine.
    */
   public static class Lambda extends CObject
      {
      public Lambda(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitLambda(this); }
      
      public native LambdaCapture captureList();
      public native Type closureClass();
      public native Routine lambdaRoutine();
      public native boolean isGeneric();
      public native boolean isMutable();
      public native boolean constexprSpecified();
      public native boolean constevalSpecified();
      public native boolean hasCaptureDefault();
      public native boolean defaultIsByReference();
      public native boolean explicitReturnType();
      public native boolean hasParameterDecl();
      public native boolean hasTemplateParamList();
      public native SourcePosition startPosition();
      public native SourcePosition captureEndPosition();
      public native SourcePosition mutablePosition();
      public native SourcePosition constexprPosition();
      }

   /**
    * The captured_ accessors return a Variable or a Field, and their comments tie each to the
    * value of isInitCapture().
    */
   public static class LambdaCapture extends CObject
      {
      public LambdaCapture(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitLambdaCapture(this); }
      
      public native LambdaCapture next();
      public native Variable captured_variable(); /* captured variable (when 'isInitCapture' is false) */
      public native Field captured_initCaptureField(); /* captured variable (when 'isInitCapture' is true) */
      public native DynamicInit captured_initializer();
      public native Field captureInfo_sourceClosureField(); /* direct capture */
      public native LambdaCapture captureInfo_sourceCapture(); /* indirect capture */
      public native DeclParseState captureInfo_initCaptureDps(); /* init-capture */
      public native Field closureField(); // closure field
      public native boolean isInitCapture();
      public native boolean isIndirectInitCapture();
      public native boolean isParamRefCapture();
      public native boolean captureByReference();
      public native boolean isImplicit();
      public native boolean isPackExpansion();
      public native boolean isPackElement();
      public native boolean directInit(); // init-capture
      public native boolean parenthesizedInit(); // init-capture
      public native boolean fieldPending();
      public native boolean constCapture();
      public native SourcePosition position();
      public native SourcePosition endPosition();
      }

   /**
    * No accessors; returned by LambdaCapture.captureInfo_initCaptureDps().
    */
   public static class DeclParseState extends CObject
      {
      public DeclParseState(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDeclParseState(this); }
      }

   /**
    * Adds expression(), an ExprNode.
    */
   public static class DynamicInitExpression extends DynamicInit
      {
      public DynamicInitExpression(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDynamicInitExpression(this); }
      
      public native ExprNode expression();
      }

   /**
    * ptr() returns the constructor Routine and args() the first argument ExprNode.
    */
   public static class DynamicInitConstructor extends DynamicInit
      {
      public DynamicInitConstructor(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDynamicInitConstructor(this); }
      
      public native Routine ptr();
      public native ExprNode args();
      public native boolean isCopyConstructorWithImpliedSource();
      public native boolean isImplicitCopyForCopyInitialization();
      public native boolean valueInitialization();
      public native boolean hasSequencedArguments();
      public native boolean isArrayCopy();
      }

   /**
    * Adds source(), an ExprNode.
    */
   public static class DynamicInitBitwiseCopy extends DynamicInit
      {
      public DynamicInitBitwiseCopy(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitDynamicInitBitwiseCopy(this); }
      
      public native ExprNode source();
      }

   public static class PropertyOrEventDescrVariable extends PropertyOrEventDescr
      {
      public PropertyOrEventDescrVariable(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitPropertyOrEventDescrVariable(this); }
      
      public native Variable variable();
      }

   /**
    * ptr() returns the Variable and nameReference() a NameReference; ExprNodeRoutine and
    * ExprNodeField below follow the same pattern.
    */
   public static class ExprNodeVariable extends ExprNode
      {
      public ExprNodeVariable(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeVariable(this); }
      
      public native Variable ptr();
      public native NameReference nameReference();
      }

   public static class ExprNodeRoutine extends ExprNode
      {
      public ExprNodeRoutine(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeRoutine(this); }
      
      public native Routine ptr();
      public native NameReference nameReference();
      }

   public static class ExprNodeField extends ExprNode
      {
      public ExprNodeField(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeField(this); }
      
      public native Field ptr();
      public native NameReference nameReference();
      }

   /**
    * dynamicInit() returns a DynamicInit, and source_type() and source_lambda() return a Type and
    * a Lambda.
    */
   public static class ExprNodeInit extends ExprNode
      {
      public ExprNodeInit(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeInit(this); }
      
      public native DynamicInit dynamicInit();
      public native Type source_type();
      public native Lambda source_lambda();
      }

   /**
    * Adds newDelete(), which leads to the NewDeleteSupplement with the flags and parts of the
    * expression.
    */
   public static class ExprNodeNewDelete extends ExprNode
      {
      public ExprNodeNewDelete(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeNewDelete(this); }
      
      public native NewDeleteSupplement newDelete();
      }

   /**
    * Returned by ExprNodeNewDelete.newDelete(); routine() gives a Routine, arg() and
    * numberOfElements() ExprNodes, and two DynamicInit accessors the initialization parts.
    */
   public static class NewDeleteSupplement extends CObject
      {
      public NewDeleteSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitNewDeleteSupplement(this); }
      
      public native boolean isNew();
      public native boolean placementNew();
      public native boolean alignedVersion();
      public native boolean arrayDelete();
      public native boolean globalNewOrDelete();
      public native boolean hasNewInitializer();
      public native boolean newInitializerIsBraceEnclosed();
      public native boolean newInitializerIsParenAggrInit();
      public native boolean deducibleType();
      public native boolean parenthesizedTypeId();
      public native Type type();
      public native Routine routine();
      public native ExprNode arg();
      public native DynamicInit dynamicInit();
      public native DynamicInit freeingOfStorageOnException();
      public native ExprNode numberOfElements();
      }

   /**
    * Adds gcnewInfo(), a GcnewSupplement.
    */
   public static class ExprNodeGcnewInfo extends ExprNode
      {
      public ExprNodeGcnewInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeGcnewInfo(this); }
      
      public native GcnewSupplement gcnewInfo();
      }

   public static class GcnewSupplement extends CObject
      {
      public GcnewSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitGcnewSupplement(this); }
      
      public native boolean hasNewInitializer();
      public native boolean isCliArray();
      public native Type type();
      public native ExprNode cliArrayDimensionLengths();
      public native DynamicInit dynamicInit();
      }

   /**
    * Adds throwInfo(), a ThrowSupplement with a Type, a DynamicInit and a destructor Routine.
    */
   public static class ExprNodeThrowInfo extends ExprNode
      {
      public ExprNodeThrowInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeThrowInfo(this); }
      
      public native ThrowSupplement throwInfo();
      }

   public static class ThrowSupplement extends CObject
      {
      public ThrowSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitThrowSupplement(this); }
      
      public native Type type();
      public native DynamicInit dynamicInit();
      public native Routine destructor();
      }

   /**
    * Adds condition(), a ConditionSupplement with a Scope, a DynamicInit, an ExprNode and a
    * Statement.
    */
   public static class ExprNodeCondition extends ExprNode
      {
      public ExprNodeCondition(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeCondition(this); }
      
      public native ConditionSupplement condition();
      }

   public static class ConditionSupplement extends CObject
      {
      public ConditionSupplement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitConditionSupplement(this); }
      
      public native Scope scope();
      public native DynamicInit dynamicInit();
      public native ExprNode expr();
      public native Statement initialization();
      }

   /**
    * expr() gives the wrapped ExprNode and ptr() the ObjectLifetime.
    */
   public static class ExprNodeObjectLifetime extends ExprNode
      {
      public ExprNodeObjectLifetime(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeObjectLifetime(this); }
      
      public native ExprNode expr();
      public native ObjectLifetime ptr();
      }

   /**
    * typeWithOptExpr() returns an ExprNode; isDynamic() is a flag.
    */
   public static class ExprNodeTypeidInfo extends ExprNode
      {
      public ExprNodeTypeidInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeTypeidInfo(this); }
      
      public native ExprNode typeWithOptExpr();
      public native boolean isDynamic();
      }

   /**
    * Base for ExprNodeSizeofInfoType and ExprNodeSizeofInfoExpr.
    */
   public static class ExprNodeSizeofInfo extends ExprNode
      {
      public ExprNodeSizeofInfo(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofInfo(this); }
      
      public native boolean isType();
      public native boolean isStdAlignof();
      }

   public static class ExprNodeSizeofInfoType extends ExprNodeSizeofInfo
      {
      public ExprNodeSizeofInfoType(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofInfoType(this); }
      
      /**
       * Overrides the native ExprNode.type() with a native method of this class, so type() called
       * through an ExprNode reference runs this binding instead.
       */
      @Override public native Type type();
      }

   public static class ExprNodeSizeofInfoExpr extends ExprNodeSizeofInfo
      {
      public ExprNodeSizeofInfoExpr(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofInfoExpr(this); }
      
      public native ExprNode expr();
      }

   /**
    * Base for the Type, Expr and Templ variants below.
    */
   public static class ExprNodeSizeofPack extends ExprNode
      {
      public ExprNodeSizeofPack(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofPack(this); }
      
      public native boolean isType();
      public native boolean isTemplateTemplate();
      }

   public static class ExprNodeSizeofPackType extends ExprNodeSizeofPack
      {
      public ExprNodeSizeofPackType(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofPackType(this); }
      
      @Override public native Type type();
      }

   public static class ExprNodeSizeofPackExpr extends ExprNodeSizeofPack
      {
      public ExprNodeSizeofPackExpr(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofPackExpr(this); }
      
      public native ExprNode expr();
      }

   public static class ExprNodeSizeofPackTempl extends ExprNodeSizeofPack
      {
      public ExprNodeSizeofPackTempl(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeSizeofPackTempl(this); }
      
      public native Template templ();
      }

   /**
    * Adds statement(), a Statement.
    */
   public static class ExprNodeStatement extends ExprNode
      {
      public ExprNodeStatement(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeStatement(this); }
      
      public native Statement statement(); // "statement expression" operand
      }

   public static class ExprNodeReusedValueInit extends ExprNode
      {
      public ExprNodeReusedValueInit(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeReusedValueInit(this); }
      
      public native DynamicInit reusedValueInit();
      }

   public static class ExprNodeVlaVariable extends ExprNode
      {
      public ExprNodeVlaVariable(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeVlaVariable(this); }
      
      public native Variable vlaVariable();
      }

   /**
    * nameReference() gives a NameReference.
    */
   public static class ExprNodeTypeOperand extends ExprNode
      {
      public ExprNodeTypeOperand(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeTypeOperand(this); }
      
      /**
       * Annotation placed after public is still legal Java; this native method replaces
       * ExprNode.type() for this class.
       */
      public @Override native Type type();
      public native NameReference nameReference();
      }

   /**
    * operands() returns one ExprNode whose next() gives another.
    */
   public static class ExprNodeBuiltinOperation extends ExprNode
      {
      public ExprNodeBuiltinOperation(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeBuiltinOperation(this); }
      
      public native BuiltinOperationKind builtinOperationKind();
      public native ExprNode operands();
      }

   /**
    * paramNum() and levelsUp() are both longs.
    */
   public static class ExprNodeParamRef extends ExprNode
      {
      public ExprNodeParamRef(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeParamRef(this); }
      
      public native long paramNum();
      public native long levelsUp();
      }

   /**
    * Adds bracedInitList(), an ExprNode.
    */
   public static class ExprNodeBracedInitList extends ExprNode
      {
      public ExprNodeBracedInitList(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeBracedInitList(this); }
      
      public native ExprNode bracedInitList();
      }

   /**
    * operands() and result() both return ExprNode wrappers.
    */
   public static class ExprNodeC11Generic extends ExprNode
      {
      public ExprNodeC11Generic(long ptr) { super(ptr); }
      @Override public void accept(EDGVisitor visitor) { visitor.visitExprNodeC11Generic(this); }
      
      public native ExprNode operands();
      public native ExprNode result();
      }
    
    /**
     * operands() returns an ExprNode and chooseFirst() a flag.
     */
    public static class ExprNodeBuiltinChooseExpr extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeBuiltinChooseExpr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeBuiltinChooseExpr(this);
        }

        public native ExprNode operands();

        /**
         * A boolean read through a native call, not cached in Java.
         */
        public native boolean chooseFirst();
    }
    
    /**
     * operand() and readyResumeSuspend() both return ExprNode wrappers.
     */
    public static class ExprNodeAwaitInfo extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeAwaitInfo(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeAwaitInfo(this);
        }

        public native ExprNode operand();

        public native ExprNode readyResumeSuspend();
    }
    
    /**
     * operatorToken() returns a TokenKind, and leftAssociative() a flag.
     */
    public static class ExprNodeFold extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeFold(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeFold(this);
        }

        public native ExprNode operands();

        /**
         * Returns a TokenKind constant, so its ordinal follows TokenKind's order, not
         * ExprOperatorKind's.
         */
        public native  TokenKind operatorToken();

        public native boolean leftAssociative();
    }
    
    /**
     * Adds dynInit(), a DynamicInit.
     */
    public static class ExprNodeInitializer extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeInitializer(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeInitializer(this);
        }

        public native DynamicInit dynInit();
    }
    
    /**
     * conceptTemplate() gives a Template and args() the head of a TemplateArg chain.
     */
    public static class ExprNodeConceptId extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeConceptId(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeConceptId(this);
        }

        public native Template conceptTemplate();

        public native TemplateArg args();
    }
    
    /**
     * Adds templateName(), a Template.
     */
    public static class ExprNodeTemplateName extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeTemplateName(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeTemplateName(this);
        }

        public native Template templateName();
    }

    /**
     * interpolations() gives an ExprNode and tokens() a TokenSequence.
     */
    public static class ExprNodeTokenSequence extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeTokenSequence(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeTokenSequence(this);
        }

        public native ExprNode interpolations();

        public native TokenSequence tokens();
    }
    
    /**
     * tokens() returns the first TokenSequenceEntry, and each entry's next() gives another.
     */
    public static class TokenSequence extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TokenSequence(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTokenSequence(this);
        }

        public native TokenSequenceEntry tokens();
    }
    
    /**
     * Each entry gives a TokenKind, a SourcePosition and a spelling String.
     */
    public static class TokenSequenceEntry extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TokenSequenceEntry(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTokenSequenceEntry(this);
        }

        public native TokenSequenceEntry next();

        public native TokenKind tokenKind();

        public native SourcePosition position();

        /**
         * Returned as a Java String, so the token text needs no further native calls once read.
         */
        public native String spelling();
    }
    
    /**
     * requirements() returns an ExprNode and parameters() a ParamType chain.
     */
    public static class ExprNodeRequiresExpr extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeRequiresExpr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeRequiresExpr(this);
        }

        public native ExprNode requirements();

        public native ParamType parameters();
    }
    
    /**
     * exprAndConstraint() returns an ExprNode and isNoexcept() a flag.
     */
    public static class ExprNodeCompoundReq extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeCompoundReq(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeCompoundReq(this);
        }

        public native ExprNode exprAndConstraint();
        
        public native boolean isNoexcept();
    }
    
    /**
     * Adds constraint(), an ExprNode.
     */
    public static class ExprNodeNestedReq extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeNestedReq(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeNestedReq(this);
        }

        public native ExprNode constraint();
    }
    
    /**
     * wrapped() gives the inner ExprNode and reattemptState() a ConstEvalReattemptState.
     */
    public static class ExprNodeConstEvalDeferred extends ExprNode
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExprNodeConstEvalDeferred(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExprNodeConstEvalDeferred(this);
        }

        public native ExprNode wrapped();
        
        public native ConstEvalReattemptState reattemptState();
    }
    
    /**
     * Two flags, defaultArg() and defaultMemInit(); returned by
     * ExprNodeConstEvalDeferred.reattemptState().
     */
    public static class ConstEvalReattemptState extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ConstEvalReattemptState(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstEvalReattemptState(this);
        }

        public native boolean defaultArg();
        
        public native boolean defaultMemInit();
    }
    
    /**
     * Adds floatKind(), a FloatKind constant.
     */
    public static class TypeFloatKind extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeFloatKind(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeFloatKind(this);
        }

        public native FloatKind floatKind();
    }
    
    /**
     * type() returns the pointed-to Type wrapper and baseVariable() a Variable; the flags
     * distinguish pointer variants.
     */
    public static class TypePointer extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypePointer(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypePointer(this);
        }

        public native Type type();

        public native Variable baseVariable();

        public native boolean isReference();

        public native boolean isRvalueReference();

        public native boolean isHandle();

        public native boolean isInteriorPtr();

        public native boolean isPinPtr();

        /**
         * A signed Java byte, so values above 127 read as negative; mask with & 0xFF when
         * widening.
         */
        public native byte modifiers();
    }
    
    /**
     * returnType() gives a Type and extraInfo() the RoutineTypeSupplement with parameters and
     * qualifiers.
     */
    public static class TypeRoutine extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeRoutine(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeRoutine(this);
        }
        
        public native Type returnType();

        public native RoutineTypeSupplement extraInfo();
    }
    
    /**
     * Returned by TypeRoutine.extraInfo(); paramTypeList() heads the ParamType chain and
     * exceptionSpecification() leads to an ExceptionSpecification.
     */
    public static class RoutineTypeSupplement extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public RoutineTypeSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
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

        public native boolean assocRoutineIsLambdaBody();

        public native boolean suppressDiagnosticOnIncompleteReturnType();
        
        public native int routineNameLinkage();
        
        public native boolean routineNameLinkageIsExplicit();
        
        // Member functions fields
        public native int qualifiers();

        public native int thisQualifiers();

        public native int refQualifiers();

        public native boolean doesNotReturn();

        public native boolean hasEnableIfAttribute();

        public native boolean resultShouldBeUsed();

        public native boolean isConst();

        public native boolean isVariadicInstance();

        public native boolean explicitCallingConvention();

        public native boolean hadBeenImplicitlyConst();

        public native boolean isConditionallyExplicit();

        public native boolean hasThisParam();

        /**
         * A signed Java short, holding -32768 to 32767.
         */
        public native short lintVarargsCount();

        public native PragmaKind argPragma();

        public native CallingConvention callingConvention();

        public native int fmtArg();

        public native int sentinelPos();

        public native Type thisClass();

        public native Scope prototypeScope();

        public native ExceptionSpecification exceptionSpecification();
    }
    
    /**
     * Base of ExceptionSpecificationTokenCache, ExceptionSpecificationRoutine,
     * ExceptionSpecificationExceptionSpecificationTypeList and ExceptionSpecificationNoexceptArg.
     */
    public static class ExceptionSpecification extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecification(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecification(this);
        }

        public native boolean isNoexcept(); // 'noexcept' or 'noexcept(condition)'

        public native boolean indeterminate();

        public native boolean throwAny();

        public native boolean compilerGenerated();

        public native boolean fromAttribute();

        public native boolean argCached();

        public native boolean copyFromPrototype();

        public native SourceRange sourceRange();
    }
    
    /**
     * Adds tokenCache(), whose TokenCache has no accessors in Java.
     */
    public static class ExceptionSpecificationTokenCache extends ExceptionSpecification {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationTokenCache(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationTokenCache(this);
        }
        
        public native TokenCache tokenCache(); //  The tokens as it appears in code

    }
    
    /**
     * Adds routine(), a Routine.
     */
    public static class ExceptionSpecificationRoutine extends ExceptionSpecification
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationRoutine(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationRoutine(this);
        }
        
        public native Routine routine();
        
    }
    
    /**
     * Adds the head of an ExceptionSpecificationType chain.
     */
    public static class ExceptionSpecificationExceptionSpecificationTypeList extends ExceptionSpecification
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationExceptionSpecificationTypeList(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationExceptionSpecificationTypeList(this);
        }
        
        public native ExceptionSpecificationType exceptionSpecificationTypeList();
    }
    
    /**
     * Link of that chain: next(), a Type, two flags and a SourcePosition.
     */
    public static class ExceptionSpecificationType extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationType(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationType(this);
        }
        
        public native ExceptionSpecificationType next();
        
        public native Type type();
        
        public native boolean redundant();
        
        public native boolean isPackExpansion();
        
        public native SourcePosition sourcePosition();
    }
    
    /**
     * Adds noexceptArg(), a Constant.
     */
    public static class ExceptionSpecificationNoexceptArg extends ExceptionSpecification
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ExceptionSpecificationNoexceptArg(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitExceptionSpecificationNoexceptArg(this);
        }
        
        public native Constant noexceptArg();
    }
    
    /**
     * Base of TypeArrayNumberOfElements, TypeArrayElementCountExpr and
     * TypeArrayElementCountConstant; elementType() gives the element Type and boundConstant() a
     * Constant.
     */
    public static class TypeArray extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeArray(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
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
     * Adds numberOfElements() as a long.
     */
    public static class TypeArrayNumberOfElements extends TypeArray
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeArrayNumberOfElements(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeArrayNumberOfElements(this);
        }
        
        /**
         * A signed Java long.
         */
        public native long numberOfElements();
        
    }
    
    /**
     * Adds elementCountExpr(), an ExprNode.
     */
    public static class TypeArrayElementCountExpr extends TypeArray
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeArrayElementCountExpr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeArrayElementCountExpr(this);
        }
        
        public native ExprNode elementCountExpr();
    }
    
    /**
     * Adds elementCountConstant(), a Constant.
     */
    public static class TypeArrayElementCountConstant extends TypeArray
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeArrayElementCountConstant(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeArrayElementCountConstant(this);
        }
        
        public native Constant elementCountConstant();
    }
    
    /**
     * fieldList() heads the Field chain and extraInfo() gives the ClassTypeSupplement with bases,
     * friends and templates; the many booleans are separate native reads.
     */
    public static class TypeClassStructUnion extends Type
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public TypeClassStructUnion(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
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

        public native boolean originallyUnnamed(); // anonymous or injected name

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

        public native boolean noProperData();

        public native boolean hasZeroInitComponent();

        public native boolean containsFlexibleArrayMember();

        public native boolean isTransparent();

        public native boolean isPacked();

        public native boolean hasInternalLinkageAttribute();

        public native boolean hasOperatorAmpersand();

        public native boolean virtualFunctionsMarkedAsRequired();

        public native boolean copyAssignmentDeclSuppressed();

        public native boolean copyCtorDeclSuppressed();

        public native boolean defaultCtorDeclSuppressed();

        public native boolean dtorDeclSuppressed();

        public native boolean incClassUsedInArrayType();

        /**
         * An int, the one non-boolean value besides the two links.
         */
        public native int maxMemberAlignment();
    }
    
    /**
     * Returned by TypeClassStructUnion.extraInfo(). baseClasses() and directBaseClasses() head
     * BaseClass chains, and the accessors after the relations comment link to fields, friends,
     * scope, templates and related routines.
     */
    public static class ClassTypeSupplement extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public ClassTypeSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitClassTypeSupplement(this);
        }

        public native BaseClass baseClasses(); // base_classes

        public native BaseClass directBaseClasses();

        public native long sizeWithoutVirtualBaseClasses(); // in bytes size

        public native int alignmentWithoutVirtualBaseClasses();

        public native int highestVirtualFunctionNumber();

        public native long virtualFunctionInfoOffset();

        public native BaseClass virtualFunctionInfoBaseClass(); 

        public native String uuidString();

        public native long declModifiers(); // decl_specified_modifiers

        public native TypeKind origTypeKind();

        public native InheritanceKind inheritanceKind();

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

        public native boolean hasCoclassAttribute();

        public native boolean hasExplicitlyAlignedSubobject();

        public native int qualifiers();

        public native boolean hiddenNamesProcessed();

        public native boolean baseClassHidingInProgress();

        public native boolean isLambdaClosureClass();

        public native boolean isGenericLambdaClosureClass();

        public native boolean hasLambdaConversionFunction(); // class contains one or more conversion functions to function pointer

        public native boolean isInitializerList();
        
        public native boolean hasInitializerListCtor();

        public native boolean hasAnonymousUnionMember();

        public native boolean definedInVariableInitializer();

        public native boolean definedInFieldInitializer();

        public native boolean namedInInlineTemplateDirective();

        public native boolean definedInParentClass();
        
        public native boolean hasNodiscardAttribute();

        public native boolean hasFieldInitializer();

        public native boolean removedFromIl();

        public native boolean containsError();

        public native boolean containsErrorCached();

        public native boolean containsLocalType();

        public native boolean containsLocalTypeCached();

        public native boolean containsUnnamedNamespaceType();

        public native boolean containsUnnamedNamespaceTypeCached();

        public native boolean doesNotContainParentlessLambdaInDefaultArgument();

        public native boolean doesNotContainDeprecatedOrUnavailableType();

        // +--- Relations to other IL entities -------------------------------------------------------

        public native AnonymousUnionKind anonymousUnionKind();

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

        public native int minTemplateArguments();

        public native Routine lambdaParent_routine();

        public native Variable lambdaParent_variable();

        public native Field lambdaParent_field();

        public native long hashValue();

        public native Type correspondingBasicType();

        public native long assemblyScopeIndex();

        public native long metadataTypeDefToken();

        public native Routine baseDisposeBoolRoutine();

        public native Routine baseIdisposableDisposeRoutine();

        public native Routine baseObjectFinalizeRoutine();

        public native Type invocationType();

        public native EventInterface eventInterfaces();

        public native MsAttributeUsage attributeUsage();

        public native Type proxyOfType();
    }
    
    /**
     * Reached from ClassTypeSupplement; next() and nextDirect() give two chains over the same
     * BaseClass type, and derivation() leads to a BaseClassDerivation.
     */
    public static class BaseClass extends CObject
    {
        /**
         * Creates a wrapper for a pointer that shall be supplied by the native parser code.
         * @param ptr pointer to an object that has been allocated in the native (C++) parser code (aka edg).
         */
        public BaseClass(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitBaseClass(this);
        }

        public native BaseClass next();

        public native BaseClass nextDirect();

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

        public native boolean isOptimizedEmptyBase();

        public native boolean isPackExpansion();

        public native boolean isImplicitDirectBase();

        public native boolean hasPublicDerivation();

        public native int directBaseNumber();

        public native long offset();

        public native long pointerOffset();

        public native BaseClass pointerBaseClass();

        public native BaseClassDerivation derivation();
        
    }

    /**
     * path() and pathTail() return DerivationStep wrappers, and access() an AccessSpecifier.
     */
    public static class BaseClassDerivation extends CObject
    {
        public BaseClassDerivation(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitBaseClassDerivation(this);
        }

        public native BaseClassDerivation next();

        public native DerivationStep path();

        public native DerivationStep pathTail();

        public native boolean direct();

        public native boolean preferred();

        public native AccessSpecifier access();
    }

    /**
     * Doubly linked through next() and prev(); baseClass() gives the BaseClass for each step.
     */
    public static class DerivationStep extends CObject
    {
        public DerivationStep(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitDerivationStep(this);
        }

        public native DerivationStep next();

        public native DerivationStep prev();

        public native BaseClass baseClass();
    }

    /**
     * Adds the head of an OverridingVirtualFunction chain.
     */
    public static class BaseClassOverridingVirtualFunctions extends BaseClass
    {
        public BaseClassOverridingVirtualFunctions(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitBaseClassOverridingVirtualFunctions(this);
        }

        public native OverridingVirtualFunction overridingVirtualFunctions();
    }

    /**
     * Each link gives two Routines and two BaseClass wrappers.
     */
    public static class OverridingVirtualFunction extends CObject
    {
        public OverridingVirtualFunction(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitOverridingVirtualFunction(this);
        }

        public native OverridingVirtualFunction next();

        public native Routine overridingFunction();

        public native Routine primaryFunction();

        public native BaseClass baseClass();

        public native BaseClass returnAdjustmentBaseClass();
    }

    /**
     * Adds packExpansionDescr(), a PackExpansionDescr.
     */
    public static class BaseClassPackExpansionDescr extends BaseClass
    {
        public BaseClassPackExpansionDescr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitBaseClassPackExpansionDescr(this);
        }

        public native PackExpansionDescr packExpansionDescr();

    }

    /**
     * List node holding a Routine; returned by ClassTypeSupplement.friendRoutines().
     */
    public static class RoutineListEntry extends CObject
    {
        public RoutineListEntry(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineListEntry(this);
        }

        public native RoutineListEntry next();

        public native Routine routine();
    }

    /**
     * next() continues the list; the two TokenCache accessors cannot be read further from Java.
     */
    public static class PartialClassBody extends CObject
    {
        public PartialClassBody(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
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
     * Link of the chain from ClassTypeSupplement.eventInterfaces().
     */
    public static class EventInterface extends CObject
    {
        public EventInterface(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitEventInterface(this);
        }

        public native EventInterface next();

        public native Type interfaceType();

        public native SourcePosition pos();
    }

    /**
     * Returned by ClassTypeSupplement.attributeUsage(); validOn() is a long.
     */
    public static class MsAttributeUsage extends CObject
    {
        public MsAttributeUsage(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitMsAttributeUsage(this);
        }

        /**
         * A raw long with no enum conversion here.
         */
        public native long validOn();

        public native boolean allowMultiple();

        public native boolean inherited();

    }

    /**
     * type() gives the referred Type, extraInfo() a TyperefTypeSupplement and typerefKind() a
     * TyperefKind.
     */
    public static class TypeTyperef extends Type
    {
        public TypeTyperef(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeTyperef(this);
        }

        public native Type type();

        public native TyperefTypeSupplement extraInfo();

        public native TyperefKind typerefKind();

        public native int qualifiers();

        public native boolean predeclared();

        public native boolean explicitMemoryAttributeMadeImplicit();

        public native boolean hasVariablyModifiedType();

        public native boolean decltypeExprNotParenthesized();

        public native boolean isDependentTypeOperator();

        public native boolean isNonreal();

        public native boolean isDependent();

        public native boolean isPrototypeInstantiation();

        public native boolean embeddedSourceSequenceEntries();

        public native boolean addedToRecordName();

        public native boolean hasTypenamePrefix();
    }

    /**
     * Returned by TypeTypeRef.extraInfo(); holds template argument chains, a Template, an ExprNode
     * and a SourceRange.
     */
    public static class TyperefTypeSupplement extends CObject
    {
        public TyperefTypeSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTyperefTypeSupplement(this);
        }

        public native TemplateArg templateArgList();

        public native TemplateArg origTemplateArgList();

        public native Template assocTemplate();

        public native ExprNode expr();

        public native Type proxyClass();

        public native Type operatorTypeArg();

        public native int minTemplateArguments();

        public native SourceRange typeIdRange();
    }

    /**
     * classOfWhichAMember() and type() both return Type wrappers.
     */
    public static class TypePtrToMember extends Type
    {
        public TypePtrToMember(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypePtrToMember(this);
        }

        public native Type classOfWhichAMember();

        public native Type type();

        /**
         * A signed Java byte, like TypePointer.modifiers().
         */
        public native byte modifiers();
    }

    /**
     * templateParamKind() gives a TemplateParamTypeKind and extraInfo() a
     * TemplateParamTypeSupplement.
     */
    public static class TypeTemplateParam extends Type
    {
        public TypeTemplateParam(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTypeTemplateParam(this);
        }

        public native TemplateParamTypeKind templateParamKind();

        public native boolean isPack();

        public native boolean isGenericParam();

        public native boolean beingChecked();

        public native boolean isGenericFunctionParam();

        public native boolean isAutoParam();

        public native boolean isDecltypeAuto();

        public native boolean originallyClassTemplateParam();

        public native TemplateParamTypeSupplement extraInfo();
    }

    /**
     * Returned by TypeTemplateParam.extraInfo(); mixes Type, Symbol, GenericConstraint,
     * TemplateParamCoordinate and ExprNode links.
     */
    public static class TemplateParamTypeSupplement extends CObject
    {
        public TemplateParamTypeSupplement(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitTemplateParamTypeSupplement(this);
        }

        public native Type classType();

        public native Type origNestedType();

        public native Symbol templateSymbol();

        public native GenericConstraint genericConstraints();

        public native int genericParamSeqNumber();

        public native TemplateParamCoordinate coordinates();

        public native ExprNode constraint_typeConstraint();

        public native Symbol constraint_classTemplateSymbol();
    }

    /**
     * Adds opnameKind(), an OpnameKind constant.
     */
    public static class RoutineOpnameKind extends Routine
    {
        public RoutineOpnameKind(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineOpnameKind(this);
        }

        public native OpnameKind opnameKind();

    }

    public static class RoutineBuiltinFunctionKind extends Routine
    {
        public RoutineBuiltinFunctionKind(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineBuiltinFunctionKind(this);
        }

        /**
         * A raw int with no enum conversion in this file.
         */
        public native int builtinFunctionKind();
    }

    public static class RoutinePropertyOrEventDescr extends Routine
    {
        public RoutinePropertyOrEventDescr(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutinePropertyOrEventDescr(this);
        }

        public native PropertyOrEventDescr propertyOrEventDescr();
    }

    public static class RoutineLambdaCallOperator extends Routine
    {
        public RoutineLambdaCallOperator(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineLambdaCallOperator(this);
        }

        public native Routine lambdaCallOperator();
    }

    public static class RoutineClassTemplate extends Routine
    {
        public RoutineClassTemplate(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitRoutineClassTemplate(this);
        }

        public native Template classTemplate();
    }

    /**
     * No accessors; returned by SourceCorrespondence.moduleEntity().
     */
    public static class ModuleEntity extends CObject
    {
        public ModuleEntity(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitModuleEntity(this);
        }
    }

    /**
     * Adds integerValue().
     */
    public static class ConstantIntegerValue extends Constant
    {
        public ConstantIntegerValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantIntegerValue(this);
        }

        /**
         * A signed 64-bit Java long.
         */
        public native long integerValue();
    }

    /**
     * length() is a long and value() a Java String; literalKind() is a raw int.
     */
    public static class ConstantString extends Constant
    {
        public ConstantString(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantString(this);
        }

        /**
         * A long, kept apart from value().length(), which counts Java chars.
         */
        public native long length();

        public native String value();

        public native int literalKind();

        public native boolean funcNameTok();
    }

    /**
     * Adds floatValue(), an InternalFloatValue.
     */
    public static class ConstantFloatValue extends Constant
    {
        public ConstantFloatValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantFloatValue(this);
        }

        public native InternalFloatValue floatValue();
    }

    /**
     * Returned by ConstantFloatValue and by InternalComplexValue's real() and imag().
     */
    public static class InternalFloatValue extends CObject
    {
        public InternalFloatValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitInternalFloatValue(this);
        }

        /**
         * Returns a Java byte array; its layout is fixed by the native side and not interpreted
         * here.
         */
        public native byte[] bytes();
    }

    /**
     * Adds complexValue(), an InternalComplexValue.
     */
    public static class ConstantComplexValue extends Constant
    {
        public ConstantComplexValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantComplexValue(this);
        }

        public native InternalComplexValue complexValue();
    }

    /**
     * real() and imag() both return InternalFloatValue wrappers.
     */
    public static class InternalComplexValue extends CObject
    {
        public InternalComplexValue(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitInternalComplexValue(this);
        }

        public native InternalFloatValue real();

        public native InternalFloatValue imag();
    }

    /**
     * Base of six address subclasses; addressKind() gives an AddressBaseKind and subobjectPath()
     * an optional SubobjectPath chain.
     */
    public static class ConstantAddress extends Constant
    {
        public ConstantAddress(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddress(this);
        }

        public native AddressBaseKind addressKind();

        /**
         * An int, unlike the long offsets of Field and BaseClass.
         */
        public native int offset();

        public native SubobjectPath subobjectPath();
    }

    /**
     * Base of SubobjectPathField, SubobjectPathPtrOffset and SubobjectPathBaseClass; next()
     * continues the path.
     */
    public static class SubobjectPath extends CObject
    {
        public SubobjectPath(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSubobjectPath(this);
        }

        public native SubobjectPath next();

        public native boolean isOffset();

        public native boolean isBaseClass();

        public native boolean isConverted();
    }

    /**
     * Adds field(), a Field.
     */
    public static class SubobjectPathField extends SubobjectPath
    {
        public SubobjectPathField(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSubobjectPathField(this);
        }

        public native Field field();
    }

    public static class SubobjectPathPtrOffset extends SubobjectPath
    {
        public SubobjectPathPtrOffset(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSubobjectPathPtrOffset(this);
        }

        public native int ptrOffset();
    }

    public static class SubobjectPathBaseClass extends SubobjectPath
    {
        public SubobjectPathBaseClass(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitSubobjectPathBaseClass(this);
        }

        public native BaseClass baseClass();
    }

    /**
     * Adds routine(); the next four classes follow the same pattern for Variable, Constant, Type
     * and Label.
     */
    public static class ConstantAddressRoutine extends ConstantAddress
    {
        public ConstantAddressRoutine(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressRoutine(this);
        }

        public native Routine routine();
    }

    public static class ConstantAddressVariable extends ConstantAddress
    {
        public ConstantAddressVariable(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressVariable(this);
        }

        public native Variable variable();
    }

    public static class ConstantAddressConstant extends ConstantAddress
    {
        public ConstantAddressConstant(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressConstant(this);
        }

        public native Constant constant();
    }

    public static class ConstantAddressType extends ConstantAddress
    {
        public ConstantAddressType(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressType(this);
        }

        /**
         * Overrides the native Constant.type() with a native method of this class.
         */
        @Override
        public native Type type();
    }

    public static class ConstantAddressLabel extends ConstantAddress
    {
        public ConstantAddressLabel(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressLabel(this);
        }

        public native Label label();
    }

    /**
     * Reached from Scope.labels(), ConstantAddressLabel, StatementLabel, CoroutineDescr and
     * LabelList; execStmt() gives a Statement.
     */
    public static class Label extends CObject
    {
        public Label(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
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

        public native boolean isLikely();

        public native boolean isUnlikely();

        public native Statement execStmt();

        /**
         * A long count.
         */
        public native long numMicrosoftTrysInsideOf();

    }

    /**
     * Adds paramNum() as a long.
     */
    public static class ConstantAddressParamRef extends ConstantAddress
    {
        public ConstantAddressParamRef(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAddressParamRef(this);
        }

        public native long paramNum();
    }

    /**
     * Base of ConstantPtrToMemberRoutine and ConstantPtrToMemberField; castingBaseClass() gives a
     * BaseClass.
     */
    public static class ConstantPtrToMember extends Constant
    {
        public ConstantPtrToMember(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMember(this);
        }

        public native BaseClass castingBaseClass();

        public native NameReference nameReference();

        public native boolean castToBase();

        public native boolean isFunctionPtr();
    }

    public static class ConstantPtrToMemberRoutine extends ConstantPtrToMember
    {
        public ConstantPtrToMemberRoutine(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMemberRoutine(this);
        }

        public native Routine routine();
    }

    public static class ConstantPtrToMemberField extends ConstantPtrToMember
    {
        public ConstantPtrToMemberField(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantPtrToMemberField(this);
        }

        public native Field field();
    }

    /**
     * fromAddress() and toAddress() both return Constant wrappers.
     */
    public static class ConstantLabelDifference extends Constant
    {
        public ConstantLabelDifference(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantLabelDifference(this);
        }

        public native Constant fromAddress();

        public native Constant toAddress();
    }

    /**
     * Adds ptr(), which returns a DynamicInit.
     */
    public static class ConstantDynamicInit extends Constant
    {
        public ConstantDynamicInit(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantDynamicInit(this);
        }

        public native DynamicInit ptr();
    }

    /**
     * firstConstant() and lastConstant() give the ends of a Constant chain.
     */
    public static class ConstantAggregate extends Constant
    {
        public ConstantAggregate(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantAggregate(this);
        }

        public native Constant firstConstant();

        public native Constant lastConstant();

        public native boolean hasDynamicInitComponent();
    }

    /**
     * constant() is the repeated value and count() a long.
     */
    public static class ConstantInitRepeat extends Constant
    {
        public ConstantInitRepeat(long ptr)
        {
            super(ptr);
        }

        @Override
        public void accept(EDGVisitor visitor)
        {
            visitor.visitConstantInitRepeat(this);
        }

        public native Constant constant();

        /**
         * A signed 64-bit long.
         */
        public native long count();

        public native boolean multidimensionalAggrTailNotRepeated();
    }

   /**
    * Base of eight subclasses; templateParamKind() gives a TemplateParamConstantKind.
    */
   public static class ConstantTemplateParam
         extends Constant
   {
      public ConstantTemplateParam (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParam(this);
      }

      public native TemplateParamConstantKind templateParamKind ();

      public native boolean isQualifiedName ();

      public native boolean hasAddressOf ();

      public native boolean isPack ();

      public native boolean hasGenericCastForNontypeTemplateParam ();

      /**
       * Replaces the native Constant.localExprRef() with a native method of this class.
       */
      @Override
      public native boolean localExprRef ();

      public native boolean doNotRescan ();
   }

   /**
    * Adds coordinates(), a TemplateParamCoordinate.
    */
   public static class ConstantTemplateParamCoordinates
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamCoordinates (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamCoordinates(this);
      }

      public native TemplateParamCoordinate coordinates ();
   }

   public static class ConstantTemplateParamExpr
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamExpr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamExpr(this);
      }

      /**
       * Replaces Constant.expr() with this class's own native method.
       */
      @Override
      public native ExprNode expr ();
   }

   /**
    * Adds a conversion Type, a PropertyOrEventDescr, a Symbol, an OpnameKind and a
    * SpecialFunctionKind.
    */
   public static class ConstantTemplateParamUnknownFunction
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamUnknownFunction (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamUnknownFunction(this);
      }

      public native Type conversionType ();

      public native PropertyOrEventDescr propertyOrEventDescr ();

      public native Symbol symbol ();

      public native OpnameKind opnameKind ();

      public native SpecialFunctionKind specialKind ();
   }

   public static class ConstantTemplateParamConstant
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamConstant (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamConstant(this);
      }

      public native Constant constant ();
   }

   /**
    * Overrides both type() and expr() with native methods of this class.
    */
   public static class ConstantTemplateParamTemplSizeof
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamTemplSizeof (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamTemplSizeof(this);
      }

      /**
       * Replaces the native Constant.type() for this class.
       */
      @Override
      public native Type type ();

      @Override
      public native ExprNode expr ();

      public native boolean isStdAlignof ();
   }

   public static class ConstantTemplateParamTemplateRef
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamTemplateRef (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamTemplateRef(this);
      }

      public native Constant con ();

      public native TemplateArg argList ();
   }

   /**
    * type() overrides Constant.type(); unqualified() is a flag.
    */
   public static class ConstantTemplateParamDestructor
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamDestructor (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamDestructor(this);
      }

      /**
       * Native override of Constant.type().
       */
      @Override
      public native Type type ();

      public native boolean unqualified ();
   }

   /**
    * Adds bound(), a Constant.
    */
   public static class ConstantTemplateParamBound
         extends ConstantTemplateParam
   {
      public ConstantTemplateParamBound (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantTemplateParamBound(this);
      }

      public native Constant bound ();
   }

   /**
    * Base of ConstantDesignatorField, ArrayElement, FieldName and Subscript.
    */
   public static class ConstantDesignator
         extends Constant
   {
      public ConstantDesignator (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignator(this);
      }

      public native boolean isFieldDesignator ();

      public native boolean isGeneric ();

      public native boolean usesDirectInitSyntax ();
   }

   public static class ConstantDesignatorField
         extends ConstantDesignator
   {
      public ConstantDesignatorField (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignatorField(this);
      }

      public native Field field ();
   }

   public static class ConstantDesignatorArrayElement
         extends ConstantDesignator
   {
      public ConstantDesignatorArrayElement (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignatorArrayElement(this);
      }

      /**
       * A signed 64-bit long.
       */
      public native long arrayElement ();
   }

   public static class ConstantDesignatorFieldName
         extends ConstantDesignator
   {
      public ConstantDesignatorFieldName (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignatorFieldName(this);
      }

      public native String fieldName ();
   }

   public static class ConstantDesignatorSubscript
         extends ConstantDesignator
   {
      public ConstantDesignatorSubscript (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantDesignatorSubscript(this);
      }

      public native Constant subscript ();
   }

   /**
    * Adds reflection(), a ReflectionValue.
    */
   public static class ConstantReflection
         extends Constant
   {
      public ConstantReflection (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstantReflection(this);
      }

      public native ReflectionValue reflection ();
   }

   /**
    * Returned by ConstantReflection.reflection(); localScopeNumber() is an int.
    */
   public static class ReflectionValue
         extends CObject
   {
      public ReflectionValue (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitReflectionValue(this);
      }

      public native int localScopeNumber ();

      /**
       * A bare CObject, to be dispatched with accept.
       */
      public native CObject entity ();
   }

   /**
    * Adds type(), a Type; AttributeArgExpr below adds an ExprNode the same way.
    */
   public static class AttributeArgType
         extends AttributeArg
   {
      public AttributeArgType (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAttributeArgType(this);
      }

      public native Type type ();
   }

   public static class AttributeArgExpr
         extends AttributeArg
   {
      public AttributeArgExpr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAttributeArgExpr(this);
      }

      public native ExprNode expr ();
   }

   /**
    * Returned by Attribute.group(); two SourcePositions mark its extent.
    */
   public static class AttributeGroup
         extends CObject
   {
      public AttributeGroup (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAttributeGroup(this);
      }

      public native SourcePosition position ();

      public native SourcePosition endPosition ();
   }

   /**
    * thenStatement() and elseStatement() return Statement wrappers, and elsePosition() a
    * SourcePosition.
    */
   public static class StatementIfStmt
         extends Statement
   {
      public StatementIfStmt (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementIfStmt(this);
      }

      public native Statement thenStatement ();

      public native Statement elseStatement ();

      public native SourcePosition elsePosition ();
   }

   /**
    * Adds constexprIf(), which carries the branches.
    */
   public static class StatementConstexprIf
         extends Statement
   {
      public StatementConstexprIf (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementConstexprIf(this);
      }

      public native ConstexprIf constexprIf ();
   }

   /**
    * Besides the branches, valueKnown() and value() are two flags.
    */
   public static class ConstexprIf
         extends CObject
   {
      public ConstexprIf (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitConstexprIf(this);
      }

      public native Statement thenStatement ();

      public native Statement elseStatement ();

      public native SourcePosition elsePosition ();

      public native boolean valueKnown ();

      public native boolean value ();
   }

   /**
    * Adds loopStatement(), a Statement.
    */
   public static class StatementLoopStatement
         extends Statement
   {
      public StatementLoopStatement (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementLoopStatement(this);
      }

      public native Statement loopStatement ();
   }

   /**
    * statement() gives the body and extraInfo() a ForLoop.
    */
   public static class StatementForLoop
         extends Statement
   {
      public StatementForLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementForLoop(this);
      }

      public native Statement statement ();

      public native ForLoop extraInfo ();
   }

   /**
    * Returned by StatementForLoop.extraInfo(); initialization() is a Statement, increment() an
    * ExprNode and forInitScope() a Scope.
    */
   public static class ForLoop
         extends CObject
   {
      public ForLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForLoop(this);
      }

      public native Statement initialization ();

      public native ExprNode increment ();

      public native Scope forInitScope ();
   }

   /**
    * statement() gives the body and extraInfo() a RangeBasedForLoop.
    */
   public static class StatementRangeBasedForLoop
         extends Statement
   {
      public StatementRangeBasedForLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementRangeBasedForLoop(this);
      }

      public native Statement statement ();

      public native RangeBasedForLoop extraInfo ();
   }

   /**
    * Returned by StatementRangeBasedForLoop.extraInfo(); holds four Variables, two Scopes, two
    * ExprNodes and a flag.
    */
   public static class RangeBasedForLoop
         extends CObject
   {
      public RangeBasedForLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitRangeBasedForLoop(this);
      }

      public native Statement initialization ();

      public native Variable iterator ();

      public native Variable range ();

      public native Scope rangeBasedForScope ();

      public native Scope iteratorScope ();

      public native Variable begin ();

      public native Variable end ();

      public native ExprNode neCallExpr ();

      public native ExprNode incrCallExpr ();

      public native boolean useAwait ();
   }

   /**
    * statement() gives the body and extraInfo() a ForEachLoop.
    */
   public static class StatementForEachLoop
         extends Statement
   {
      public StatementForEachLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementForEachLoop(this);
      }

      public native Statement statement ();

      public native ForEachLoop extraInfo ();
   }

   /**
    * Base of ForEachLoopStlArrayPattern, ForEachLoopCliPattern and ForEachLoopCliArrayPattern;
    * kind() gives a ForEachPatternKind.
    */
   public static class ForEachLoop
         extends CObject
   {
      public ForEachLoop (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForEachLoop(this);
      }

      public native boolean usesPrevDeclIterator ();

      public native Variable iterator_variable ();

      public native Variable iterator_prevDecl_variable ();

      public native Field iterator_prevDecl_field ();

      public native ExprNode iterator_prevDecl_assignExpr ();

      public native Variable collectionExprRef ();

      public native Scope forEachScope ();

      public native Scope iteratorScope ();

      public native Variable temporaryVariable ();

      public native ForEachPatternKind kind ();
   }

   /**
    * Adds an end Variable and two ExprNodes.
    */
   public static class ForEachLoopStlArrayPattern
         extends ForEachLoop
   {
      public ForEachLoopStlArrayPattern (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForEachLoopStlArrayPattern(this);
      }

      public native Variable endVariable ();

      public native ExprNode neCallExpr ();

      public native ExprNode incrCallExpr ();
   }

   public static class ForEachLoopCliPattern
         extends ForEachLoop
   {
      public ForEachLoopCliPattern (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForEachLoopCliPattern(this);
      }

      public native ExprNode movenextCallExpression ();
   }

   public static class ForEachLoopCliArrayPattern
         extends ForEachLoop
   {
      public ForEachLoopCliArrayPattern (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitForEachLoopCliArrayPattern(this);
      }

      public native Variable upperBoundVars ();

      public native Variable loopVars ();
   }

   /**
    * switchStatement() gives a Statement and extraInfo() a SwitchCaseEntry.
    */
   public static class StatementSwitchCase
         extends Statement
   {
      public StatementSwitchCase (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementSwitchCase(this);
      }

      public native Statement switchStatement ();

      public native SwitchCaseEntry extraInfo ();
   }

   /**
    * Has next() and nextOnSortedList(), two links over the same class; caseValue() and rangeEnd()
    * are Constants.
    */
   public static class SwitchCaseEntry
         extends CObject
   {
      public SwitchCaseEntry (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitSwitchCaseEntry(this);
      }

      public native Statement stmt ();

      public native Constant caseValue ();

      public native Constant rangeEnd ();

      public native SwitchCaseEntry next ();

      public native SwitchCaseEntry nextOnSortedList ();

      public native SourcePosition position ();

      public native SourcePosition endPosition ();

      public native SourcePosition colonPosition ();

      public native boolean reachableByFallThrough ();
   }

   /**
    * bodyStatement() gives the body and extraInfo() a SwitchStmtDescr.
    */
   public static class StatementSwitchStmt
         extends Statement
   {
      public StatementSwitchStmt (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementSwitchStmt(this);
      }

      public native Statement bodyStatement ();

      public native SwitchStmtDescr extraInfo ();
   }

   /**
    * cases(), defaultCase() and sortedCases() all return SwitchCaseEntry wrappers.
    */
   public static class SwitchStmtDescr
         extends CObject
   {
      public SwitchStmtDescr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitSwitchStmtDescr(this);
      }

      public native SwitchCaseEntry cases ();

      public native SwitchCaseEntry defaultCase ();

      public native SwitchCaseEntry sortedCases ();
   }

   /**
    * ptr() gives the Label and lifetime() an ObjectLifetime.
    */
   public static class StatementLabel
         extends Statement
   {
      public StatementLabel (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementLabel(this);
      }

      public native Label ptr ();

      public native ObjectLifetime lifetime ();
   }

   /**
    * Adds returnDynamicInit(), a DynamicInit.
    */
   public static class StatementReturnDynamicInit
         extends Statement
   {
      public StatementReturnDynamicInit (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementReturnDynamicInit(this);
      }

      public native DynamicInit returnDynamicInit ();
   }

   /**
    * Adds descr(), a CoroutineDescr.
    */
   public static class StatementCoroutine
         extends Statement
   {
      public StatementCoroutine (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementCoroutine(this);
      }

      public native CoroutineDescr descr ();
   }

   /**
    * Groups Variables, ExprNodes, Routines and a Label for one coroutine.
    */
   public static class CoroutineDescr
         extends CObject
   {
      public CoroutineDescr (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitCoroutineDescr(this);
      }

      public native Type traits ();

      public native Variable handle ();

      public native Variable promise ();

      public native Variable initAwaitResume ();

      public native Variable thisParamCopy ();

      public native Variable parameterCopies ();

      public native Label finalSuspendLabel ();

      public native ExprNode initialSuspendCall ();

      public native ExprNode finalSuspendCall ();

      public native ExprNode unhandledExceptionCall ();

      public native ExprNode getReturnObjectCall ();

      public native ExprNode allocFailureGroCall ();

      public native Routine newRoutine ();

      public native Routine deleteRoutine ();

      public native SourcePosition position ();

      public native boolean errorDescr ();

      public native boolean hasReturnVoid ();

      public native boolean bodyGenerated ();
   }

   /**
    * statements() gives the first nested Statement and extraInfo() a Block.
    */
   public static class StatementBlock
         extends Statement
   {
      public StatementBlock (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementBlock(this);
      }

      public native Statement statements ();

      public native Block extraInfo ();
   }

   /**
    * Returned by StatementBlock.extraInfo(); gives a SourcePosition, a Scope, an ObjectLifetime
    * and three flags.
    */
   public static class Block
         extends CObject
   {
      public Block (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitBlock(this);
      }

      public native SourcePosition finalPosition ();

      public native Scope assocScope ();

      public native ObjectLifetime lifetime ();

      public native boolean endOfBlockReachable ();

      public native boolean isStatementExpression ();

      public native boolean implicitScopeNotAllowed ();
   }

   /**
    * Adds dynamicInit(), a DynamicInit.
    */
   public static class StatementDynamicInit
         extends Statement
   {
      public StatementDynamicInit (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementDynamicInit(this);
      }

      public native DynamicInit dynamicInit ();
   }

   /**
    * Adds asmEntry(), an AsmEntry.
    */
   public static class StatementAsmEntry
         extends Statement
   {
      public StatementAsmEntry (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitStatementAsmEntry(this);
      }

      public native AsmEntry asmEntry ();
   }

   /**
    * Reached from Scope.asmEntries() and StatementAsmEntry; operands() heads an AsmOperand chain,
    * clobbers() a NamedRegisterList and labels() a LabelList.
    */
   public static class AsmEntry
         extends CObject
   {
      public AsmEntry (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAsmEntry(this);
      }

      @Override
      public native SourceCorrespondence sourceCorresp ();

      public native AsmEntry next ();

      public native Constant asmString ();

      public native boolean gnuAsmForm ();

      public native boolean isVolatile ();

      public native boolean hasVolatileKeyword ();

      public native boolean hasInlineKeyword ();

      public native boolean isAsmGoto ();

      public native AsmOperand operands ();

      public native NamedRegisterList clobbers ();

      public native LabelList labels ();
   }

   /**
    * Each operand gives a name and constraint String, a flag, a SourcePosition and an ExprNode.
    */
   public static class AsmOperand
         extends CObject
   {
      public AsmOperand (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitAsmOperand(this);
      }

      public native AsmOperand next ();

      public native String name ();

      public native boolean isOutputOperand ();

      public native String constraintsString ();

      public native SourcePosition position ();

      public native ExprNode expression ();
   }

   /**
    * Each link gives one NamedRegister constant.
    */
   public static class NamedRegisterList
         extends CObject
   {
      public NamedRegisterList (long ptr_)
      {
         super(ptr_);
      }

      @Override
      public void accept (final EDGVisitor visitor)
      {
         visitor.visitNamedRegisterList(this);
      }

      public native NamedRegisterList next ();

      public native NamedRegister reg ();
   }

    /**
     * Each link gives one Label.
     */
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

    /**
     * asmFuncBody() returns a Java String.
     */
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

    /**
     * Adds tryBlock(), a TrySupplement.
     */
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

    /**
     * statement() gives the guarded body, handlers() heads a Handler chain, and finallyStatement()
     * and lifetime() complete it.
     */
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

    /**
     * Each handler gives a catch SourcePosition, a parameter Variable, a Statement and a
     * DynamicInit.
     */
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

    /**
     * Adds microsoftTry(), a MicrosoftTrySupplement.
     */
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

    /**
     * Two Statements, an ExprNode and a SourcePosition.
     */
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

    /**
     * entities() gives an IlEntityListEntry list whose entries are bare CObjects.
     */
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

    /**
     * Adds vlaDimension(), a VlaDimension.
     */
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

    /**
     * next() and originalDimension() both return VlaDimension wrappers.
     */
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
     * Base of StatementVlaTypedefType and StatementVlaVariable.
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
     * Adds typedefType(), a Type.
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

    /**
     * Adds dynamicInit(), a DynamicInit.
     */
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

    /**
     * Reached from Scope.localStaticVariableInits(); next() continues the chain.
     */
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

        public native InitKind initKind();

        public native ObjectLifetime lifetime();

        // - the following functions are interpreted depending on the value of initKind
        public native Constant initializer_constant();

        public native DynamicInit initializer_dynamic();

        public native ExprNode initializer_boundExpr();

    }

    /**
     * Reached from Scope.exprNodeRefs(); referrer() is a bare CObject.
     */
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

    /**
     * Reached from Scope.scopeRefs(); referrer() is a bare CObject.
     */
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

        /**
         * A Java String, so the text is available without further native calls.
         */
        public native String pragmaText(); /* everything following the initial "#pragma" */

        public native CObject entity();
    }

    /**
     * stdcKind() gives a StdcPragmaKind and value() a StdcPragmaValue.
     */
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

    /**
     * commentKind() gives a MicrosoftPragmaCommentType and str() a Constant.
     */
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

    /**
     * conformKind() gives a MicrosoftPragmaConformKind; the five flags and identifier() are
     * separate reads.
     */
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

    /**
     * Two Java Strings.
     */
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

    /**
     * Adds gcc(), a GccPragmaDescr.
     */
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

    /**
     * Reached from Scope.srcSeqSublistList(); two SourceSequenceEntry links mark its span.
     */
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

    /**
     * Reached from Scope.hiddenNames(); entity() is a bare CObject.
     */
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

    /**
     * Adds assocHandler(); the next three classes add a Type, a Statement or a Namespace the same
     * way.
     */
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

    /**
     * ptr() gives the Routine, parameters() the first parameter Variable, and constructorInits() a
     * ConstructorInit chain.
     */
    public static class ScopeRoutine extends Scope {
        public ScopeRoutine(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitScopeRoutine(this);
        }

        /**
         * Named ptr but returns a Routine wrapper; the raw handle stays private in CObject.
         */
        public native Routine ptr();

        public native Variable parameters();

        public native ConstructorInit constructorInits();

        public native ObjectLifetime lifetimeOfLocalStaticVars();

        public native Variable thisParamVariable();

        public native Variable returnValueVariable();
    }

    /**
     * Reached from ScopeRoutine.constructorInits(); kind() gives a ConstructorInitKind and next()
     * another entry.
     */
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

    /**
     * Adds baseClass(); ConstructorInitField below adds field() the same way.
     */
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

    /**
     * Returned by MacroInvocationRecordBlock.record(int); assocMacro() gives the Macro and start()
     * and end() SimpleSourcePositions.
     */
    public static class MacroInvocationRecord extends CObject {
        public MacroInvocationRecord(final long ptr) {
            super(ptr);
        }

        @Override
        public void accept(final EDGVisitor visitor) {
            visitor.visitMacroInvocationRecord(this);
        }

        /**
         * A raw int.
         */
        public native int parentMacroIndex();

        public native Macro assocMacro();

        public native SimpleSourcePosition start();

        public native SimpleSourcePosition end();
    }

    /**
     * Holds only a long seq() and an int column(); unlike SourcePosition it has no getPosition(),
     * so pass both to EDG.getPositionFromSequenceNumber for file coordinates.
     */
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

    /**
     * Declared as a return type nowhere in EDG; where a CObject-typed accessor yields one,
     * visitSrcSeqSecondaryDecl or a cast reaches its members.
     */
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

        public native CObject entity();
    }

    /**
     * Gives a SourcePosition and a bare CObject.
     */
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

    /**
     * Gives a SourcePosition, a flag, an Attribute chain, a DeclPositionSupplement and a bare
     * CObject.
     */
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
     * Turns a sequence number and column into a Position; SourcePosition.getPosition() and
     * getOriginalPosition() call it. As a static member of EDG, calling it first initializes EDG
     * and loads the library if needed.
     */
    public static native Position getPositionFromSequenceNumber(long seq, int col);

    /**
     * Returns the root wrapper of a result; analyze calls it on each callback and passes it
     * straight to accept, keeping no reference.
     */
    public static native IlHeader ilHeader();

    public static native void configure(int variant, int jvmVersion, int buildNumber);

    /**
     * Takes a count and an array in the style of a C main function; invokeParser passes
     * args.length as the count, so the two always agree. Calling it directly skips the visitor
     * setup, so analyze would find no visitor and do nothing.
     */
    public static native int edgMain(int argc, String[] argv);

    /**
     * Entry point of a run: stores v in the shared static slot, runs edgMain synchronously and
     * returns its int result. The finally block clears the slot whether edgMain returns or throws,
     * and an exception from edgMain reaches the caller after that. A null v makes analyze skip the
     * walk.
     */
    public static int invokeParser(final String[] args, final EDGVisitor v) {
        int result = -1;
        try {
            // Must happen before edgMain, because analyze reads this field while edgMain is still
            // running.
            visitor = v;
            result = edgMain(args.length, args);
        } finally {
            // Clearing here keeps the visitor, and everything it references, from staying
            // reachable through the static field after the run.
            visitor = null;
        }
        return result;
    }

    // called back while the parser runs; hands the parsed tree to the current visitor
    private static void analyze() {
        // Guards against callbacks outside invokeParser, when the field is null; then nothing is
        // visited.
        if (visitor != null) {
            // Dispatches to visitIlHeader; from there the visitor chooses which accessors to
            // follow, so the depth of the walk is entirely its choice.
            ilHeader().accept(visitor);
        }
    }
  
}

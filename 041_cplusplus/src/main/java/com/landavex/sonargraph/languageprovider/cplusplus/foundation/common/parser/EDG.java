package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

public class EDG 
{
    private static EDGVisitor visitor;

    /**
     * Runs once, when EDG itself is first initialized. The nested enums are separate classes and
     * can be used without triggering this load.
     */
    static 
    {
        // Looks up the platform-mapped name of edg on java.library.path. If it fails, an
        // UnsatisfiedLinkError escapes initialization and any later use of EDG throws
        // NoClassDefFoundError.
        System.loadLibrary("edg");
    }
        
    /**
     * Constant order is significant because fromInt maps by ordinal.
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
        /**
         * This is last here, but TokenKind puts TOK_REMOVE_REFERENCE before
         * TOK_REMOVE_REFERENCE_T. Constants cannot be matched across the two enums by position.
         */
        TRK_REMOVE_REFERENCE;
        
        /**
         * The int is taken as an ordinal, so the declaration order above is the mapping.
         * Inserting, removing or reordering a constant silently changes what every existing int
         * means. A negative or too-large value throws ArrayIndexOutOfBoundsException rather than
         * returning a default. For example, 0 gives TRK_NONE and 29 gives TRK_REMOVE_REFERENCE,
         * while 30 throws.
         */
        public static TyperefKind fromInt(int i)
        {
            return values()[i];
        }
    }
    
    /**
     * Constant order is significant because fromInt maps by ordinal.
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
         * Same ordinal rule as the other fromInt methods. 0 gives TK_ERROR, 12 gives TK_TYPEREF
         * and 17 gives TK_UNKNOWN; 18 or any negative value throws ArrayIndexOutOfBoundsException.
         */
        public static TypeKind fromInt(int i)
        {
            return values()[i];
        }
    }
    
    /**
     * Constant order is significant because fromInt maps by ordinal. A new kind must go at the
     * position its int value takes, not simply at the end.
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
         * TOK_LAST is an ordinary constant with the highest ordinal. It moves up by one for every
         * constant inserted before it.
         */
        TOK_LAST;
                
        /**
         * Maps by ordinal like the others. values() returns a fresh array on each call, which
         * matters if this runs once per token.
         */
        public static TokenKind fromInt(int i)
        {
            return values()[i];
        }
    }
    
    /**
     * Constant order is significant because fromInt maps by ordinal.
     */
    public static enum TemplateParameterKind
    {
        TPK_ERROR,
        TPK_TYPE,
        TPK_NONTYPE,
        TPK_TEMPLATE;

        /**
         * 0 gives TPK_ERROR and 3 gives TPK_TEMPLATE. Anything outside 0..3 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static TemplateParameterKind fromInt(int i)
        {
            return values()[i];
        }
        
    }        
    
    /**
     * Constant order is significant because fromInt maps by ordinal.
     */
    public static enum TemplateParamTypeKind
    {
        TPTK_PARAM,
        TPTK_MEMBER,
        TPTK_UNKNOWN;
        
        /**
         * Valid ints are 0..2, where 2 gives TPTK_UNKNOWN. Out-of-range input throws instead of
         * falling back to TPTK_UNKNOWN.
         */
        public static TemplateParamTypeKind fromInt(int i)
        {
            return values()[i];
        }
    }  
    
    /**
     * Constant order is significant because fromInt maps by ordinal.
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
         * Valid ints are 0..13, for example 5 gives TPCK_SIZEOF and 13 gives TPCK_DESTRUCTOR.
         * Other values throw ArrayIndexOutOfBoundsException.
         */
        public static TemplateParamConstantKind fromInt(int i)
        {
            return values()[i];
        }
    }
    
    /**
     * Constant order is significant because fromInt maps by ordinal. The trailing comments
     * describe each kind but do not change its number.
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
         * Valid ints are 0..9, for example 0 gives TEMPLK_NONE, 4 gives TEMPLK_MEMBER_FUNCTION and
         * 9 gives TEMPLK_CONCEPT. Other values throw ArrayIndexOutOfBoundsException.
         */
        public static TemplateKind fromInt(int i)
        {
            return values()[i];
        }        
    }
  
}

package com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.parser;

// Nested enums that name the expression, constant, initializer, builtin, type,
// attribute and address kinds.
public class EDG
{

	/**
	 * Constants are looked up by position, so their declaration order is the integer code that
	 * fromInt accepts. Reordering, inserting or removing a constant changes the meaning of every
	 * code after it.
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
		/**
		 * A sentinel with a code of its own: fromInt(10) returns ABK_LAST, and fromInt(11) throws.
		 */
		ABK_LAST;

		/**
		 * Maps an integer code to the constant at that ordinal. Only 0 through values().length - 1
		 * are accepted; a negative or larger value throws ArrayIndexOutOfBoundsException rather
		 * than returning null. Each call to values() builds a fresh array, so callers decoding
		 * many codes pay one allocation per call.
		 */
		public static AddressBaseKind fromInt(int value)
		{
			return AddressBaseKind.values()[value];
		}
	}

	/**
	 * Has no LAST sentinel, so the highest valid code is the last real constant: fromInt(2)
	 * returns AUK_FIELD, and fromInt(3) throws.
	 */
	public static enum AnonymousUnionKind {
		AUK_NONE,
		AUK_VARIABLE, //this unnamed object refers to a variable
		AUK_FIELD, //this unnamed object refers to a field
		/**
		 * The lone semicolon ends the constant list, so a constant can be appended above it
		 * without touching the methods below.
		 */
		;

		public static AnonymousUnionKind fromInt(int value)
		{
			return AnonymousUnionKind.values()[value];
		}
	}

	/** Enumerates the kinds of attribute arguments */
	public static enum AttributeArgKind {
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

		/**
		 * Sits within the same sequence as the standard traits. Its position, not its name,
		 * decides its code.
		 */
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
		/**
		 * The sentinel's code equals the number of real operation kinds, so it changes whenever an
		 * operation is added.
		 */
		BOK_LAST;

		public static BuiltinOperationKind fromInt(int value)
		{
			return BuiltinOperationKind.values()[value];
		}

	}

	/** Enumeration of calling conventions */
	public static enum CallingConvention {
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
		CIK_VIRTUAL_BASE_CLASS, /* initializing base class virtually */
		CIK_DIRECT_BASE_CLASS, /* initializing base class non-virtually */
		CIK_FIELD, /* initializing field */
		CIK_DELEGATION, /* delegating constructor */
		/**
		 * The lone semicolon ends the constants, so an entry can be added above it, but only at
		 * the end if existing codes are to keep their meaning.
		 */
		;

		public static ConstructorInitKind fromInt(int value)
		{
			return ConstructorInitKind.values()[value];
		}
	}

	/** Enumeration of dynamic initialization kind */
	public static enum DynamicInitKind {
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
	 * Only EPK_SPECIALIZATION_HEADER (0), EPK_NORETURN (1) and EPK_LAST (2) decode. Any other code
	 * throws.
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

		public static ExprNodeKind fromInt(int value)
		{
			return ExprNodeKind.values()[value];
		}

	}

	/** An enumeration of kinds of operators for operation expressions. */
	public static enum ExprOperatorKind {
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
		/**
		 * These uncommented entries still take consecutive codes between EOK_REMAINDER and
		 * EOK_PADD. Removing any of them renumbers every operator that follows.
		 */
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
		/**
		 * Kept separate from EOK_SUBSCRIPT even though the commented syntax matches, so the two
		 * codes decode to different constants.
		 */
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
		/**
		 * A new operator belongs directly before EOK_LAST. Placing it above EOK_ERROR would shift
		 * EOK_ERROR's code as well.
		 */
		EOK_ERROR, /* operation expression that represents an error */
		EOK_LAST;

		/**
		 * Codes 0 through 122 are accepted, where 122 is EOK_LAST. Anything outside that range
		 * throws instead of mapping to EOK_ERROR.
		 */
		public static ExprOperatorKind fromInt(int value)
		{
			return ExprOperatorKind.values()[value];
		}
	}

}

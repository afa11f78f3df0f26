/*
 * Leaf signature nodes for built-in types, one per Kind, decoded from single characters such as
 * 'i' for int. Each Kind constant creates its own BasicType when the enum is initialised, and the
 * constructor is private. So get and getByEncoding always hand out that one instance, and
 * BasicType values can be compared by identity.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class BasicType extends Type
{
	public static enum Kind	
	{
		VOID("void", 'v'),
		CHAR("char", 'c'),
		SIGNED_CHAR("signed char", 'C'),
		WCHAR_T("wchar_t", 'w'),
		SHORT("short", 'h'),
		INT("int", 'i'),
		LONG("long", 'l'),
		LONG_LONG("long long", 'x'),
		INT128("__int128_t", 'y'),
		UNSIGNED_CHAR("unsigned char", 'B'),
		UNSIGNED_SHORT("unsigned short", 'H'),
		UNSIGNED_INT("unsigned int", 'I'),
		UNSIGNED_LONG("unsigned long", 'L'),
		UNSIGNED_LONG_LONG("unsigned long long", 'X'),
		UINT128("__uint128_t", 'Y'),
		FLOAT("float", 'f'),
		DOUBLE("double", 'd'),
		LONG_DOUBLE("long double", 'D'),
		BOOL("bool", 'b'),
		ERROR("error", 'e'), // Special types
		NULL("null", 'n'),
		UNKNOWN("unknown", 'u');

		private final String m_Literal;
		private final char m_EncodedBy;
		private final BasicType m_BasicType = new BasicType(this);

		private Kind(String lit, char encodedBy) 
		{
			m_Literal = lit;
			m_EncodedBy = encodedBy;
		}
		
		public char getEncodedBy()
		{
			return m_EncodedBy;
		}
		
		public String getLiteral()
		{
			return m_Literal;
		}
		
		private BasicType getBasicType()
		{
			return m_BasicType;
		}
	}
	
	public static interface IVisitor 
	{
		public void visitBasicType(BasicType basicType);
	}
	
	private final Kind m_Kind;
	
	private BasicType(Kind kind)
	{
		m_Kind = kind;
	}
	
	public static BasicType get(Kind kind)
	{
		return kind.getBasicType();
	}

	public Kind getKind()
	{
		return m_Kind;
	}

	/**
	 * Scans Kind in declaration order for the matching character, so 'I' yields the unsigned int
	 * instance. Any other character, such as 'N', gives null, which
	 * CppSignatureParser.parsePrimitive takes as a cue to try its other encodings.
	 */
	public static BasicType getByEncoding(int encoding) 
	{
		for(Kind k: Kind.values())
		{
			if(encoding == k.getEncodedBy()) return k.getBasicType();
		}
		return null;
	}
	
	@Override
	public void accept(TypeVisitor v)
	{
		((IVisitor)v).visitBasicType(this);
	}
}

/*
 * Models the C# built-in types as one-character signature encodings, each tied to a System type
 * name. Two static maps, filled once at class load, find a constant by its encoding character or
 * by its System name. The integral and signed checks, and the implicit numeric conversion rules,
 * compare declaration ordinals, so reordering the constants changes those rules. Member lookup on
 * most types goes through the registry's logical type wrapped in a ComplexType. Conversion first
 * tries the built-in rules and then the registry's user-defined implicit operators.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.signature;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ConversionInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ILogicalType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.IRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.TypeVisitor;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum BasicType implements ISignatureType
{
	VOID("v", "System.Void"),
	NULL("0", "NullType"),
	OBJECT("O", "System.Object"), // accepts NULL
	STRING("S", "System.String"), // accepts NULL
	DYNAMIC("x", "System.Dynamic"),

	//
	// The floating point types must be listed before the integral
	// ones, because integral types are detected by their position
	FLOAT("f", "System.Single"),
	DOUBLE("d", "System.Double"),
	DECIMAL("D", "System.Decimal"),

	/**
	 * BOOL sits before ZERO, so isIntegral is false for it even though it follows the floating
	 * types.
	 */
	BOOL("b", "System.Boolean"),
	//
	// The following integral types are ordered by precedence.
	//
	// The unsigned numeric types come first,
	// then the signed types starting at HBYTE.

	ZERO("1", "System.Int32"),

	// belongs to ZERO
	UHBYTE("2", "System.Int32"),

	BYTE("Y", "System.Byte"),

	// belongs to ZERO
	UHSHORT("3", "System.Int32"),

	CHAR("c", "System.Char"),
	USHORT("H", "System.UInt16"),

	// belongs to ZERO
	UHINT("4", "System.Int32"),

	UINT("I", "System.UInt32"),
	ULONG("L", "System.UInt64"),

	// belongs to ZERO
	HBYTE("5", "System.Int32"),

	SBYTE("y", "System.SByte"),

	// belongs to ZERO
	HSHORT("6", "System.Int32"),

	SHORT("h", "System.Int16"),
	INT("i", "System.Int32"),
	LONG("l", "System.Int64");

	/**
	 * Only the first character is checked. Encodings '1' to '6' mark ZERO, UHBYTE, UHSHORT, UHINT,
	 * HBYTE and HSHORT, which all share the System name of INT.
	 */
	public boolean isConstantType()
	{
		final char enc = m_encodedAs.charAt(0);
		if (enc >= '1' && enc <= '6')
		{
			return true;
		}
		return false;
	}

	BasicType(String encodedAs, String systemName)
	{
		m_encodedAs = encodedAs;
		m_systemName = systemName;
	}

	private final String m_encodedAs;
	private final String m_systemName;

	public List<ISignatureType> getBaseTypes()
	{
		return Collections.emptyList();
	}

	/**
	 * Only DYNAMIC answers for any element, and it answers with itself. Every other constant
	 * returns null.
	 */
	public ISignatureType getSignatureOf(ProgrammingElement pe)
	{
		if (this == DYNAMIC)
		{
			return this;
		}
		return null;
	}

	public boolean isGenericType()
	{
		return false;
	}

	public boolean isResolved()
	{
		return true;
	}

	public void init(IRegistry registry)
	{
	}

	public ISignatureType getFunctionType(IRegistry registry, ISignatureType defaultType)
	{
		return null;
	}

	public boolean isFunctionType()
	{
		return false;
	}

	public boolean isDelegate()
	{
		return false;
	}

	public boolean isGenericExpressionType()
	{
		return false;
	}

	public ISignatureType[] getGenericParameters()
	{
		return ISignatureType.EMPTY;
	}

	public ISignatureType resolveType(IRegistry registry)
	{
		return this;
	}

	public ISignatureType getPropertyType(String propertyName)
	{
		return null;
	}

	/**
	 * Ordinals run VOID=0 to LONG=23, with ZERO=9. FLOAT (5) is therefore not integral, while CHAR
	 * (13) and every constant kind are.
	 */
	public boolean isIntegral()
	{
		if (this.ordinal() >= ZERO.ordinal())
		{
			return true;
		}
		return false;
	}

	/**
	 * This is meaningful only together with isIntegral, because non-integral constants such as
	 * FLOAT have ordinals below HBYTE (18) and so report unsigned.
	 */
	public boolean isSigned()
	{
		if (this.ordinal() >= HBYTE.ordinal())
		{
			return true;
		}
		return false;
	}

	private static final Map<String, BasicType> s_basicTypeMap = new HashMap<>();
	private static final Map<String, BasicType> s_encodingMap = new HashMap<>();

	/**
	 * Constant kinds are left out of the name map, so "System.Int32" resolves to INT rather than
	 * to ZERO or a sibling. The encoding map holds all 24 constants.
	 */
	static
	{
		for (BasicType type : BasicType.values())
		{
			s_encodingMap.put(type.getEncoding(), type);
			if (!type.isConstantType())
			{
				s_basicTypeMap.put(type.getSystemName(), type);
			}
		}
	}

	/**
	 * A DYNAMIC receiver yields a DYNAMIC-typed element for any member name, except ToString,
	 * which is resolved on OBJECT. NULL has no members at all.
	 */
	public ISignatureType.TypedElement lookup(IRegistry registry, String name, ISignatureType[] argTypes)
	{
		if (this == NULL)
		{
			return null;
		}
		if (this == DYNAMIC)
		{
			if (name.equals("ToString"))
			{
				return OBJECT.lookup(registry, name, argTypes);
			}
			return new TypedElement(null, this, ISignatureType.EMPTY);
		}
		final String systemName = getSystemName();
		// The registry must know every System name used here, and the assertion enforces that.
		final ILogicalType lt = registry.getTypeByLogicalName(systemName, null);
		assert (lt != null) : "logical type of '" + systemName + "' must not be null";
		final ComplexType ct = new ComplexType(lt);
		return ct.lookup(registry, name, argTypes);
	}

	public boolean isEquivalentTo(IRegistry registry, ISignatureType other)
	{
		// The other type is resolved first, so an alias of a basic type compares as that basic
		// type.
		other = other.resolveType(registry);
		if (this == other)
		{
			return true;
		}
		// Any basic type is considered equivalent to a DYNAMIC
		if (other == DYNAMIC)
		{
			return true;
		}
		switch (this)
		{
		case NULL:
		{
			// NULL matches reference-like targets only: complex, nullable and array types, plus
			// STRING and OBJECT.
			if (!(other instanceof ComplexType) && !(other instanceof NullableType) && !(other instanceof ArrayOf) && other != BasicType.STRING
					&& other != BasicType.OBJECT)
			{
				return false;
			}
			return true;
		}
		case OBJECT:
		case STRING:
		{
			if (other == BasicType.NULL)
			{
				return true;
			}
			return false;
		}
		case DYNAMIC:
		{
			return true;
		}
		// The relation is one-way per pair. ZERO matches INT, and INT matches any constant kind,
		// but ZERO does not match UHBYTE.
		case ZERO:
		case UHBYTE:
		case UHSHORT:
		case UHINT:
		case HBYTE:
		case HSHORT:
		{
			if (other == BasicType.INT)
			{
				return true;
			}
			return false;
		}
		case INT:
		{
			if (other instanceof BasicType && ((BasicType) other).isConstantType())
			{
				return true;
			}
			return false;
		}
		default:
			// nothing to do
			break;
		}
		return false;
	}

	/**
	 * Returns null when neither a built-in rule nor an implicit operator found by the registry
	 * applies. Operators are searched only when the resolved source is a ComplexType.
	 */
	public ConversionInfo acceptsConversionFrom(IRegistry registry, final ISignatureType other)
	{
		if (acceptsBuiltinConversionFrom(registry, other))
		{
			return ConversionInfo.BUILTIN;
		}
		final ISignatureType otherSignature = other.resolveType(registry);
		if (otherSignature instanceof ComplexType)
		{
			final ProgrammingElement convOp = registry.findImplicitConversion(otherSignature, this);
			if (convOp != null)
			{
				return new ConversionInfo(convOp);
			}
		}
		return null;
	}

	private boolean acceptsConversionFrom(final BasicType other)
	{
		switch (this)
		{
		case OBJECT:
		case STRING:
			// System.Object and System.String accept null
			return (other == BasicType.NULL);
		case FLOAT:
		case DECIMAL:
			return other.isIntegral();
		case DOUBLE:
			if (other.isIntegral() || (other == BasicType.FLOAT))
			{
				return true;
			}
			return false;
		default:
		{
			// Example: LONG from UINT. Both are integral and 23 >= 16, LONG is signed and UINT is
			// not, so the LONG case applies: 16 < 17 gives true.
			if (!isIntegral() || !other.isIntegral())
			{
				return false;
			}
			// A higher ordinal means a wider type. For instance, SHORT (21) rejects INT (22).
			if (ordinal() < other.ordinal())
			{
				// Lower type can't be implicitly converted to higher
				return false;
			}
			// char accepts no implicit integral conversion
			if (this == CHAR)
			{
				// CHAR from BYTE passes the ordinal test (13 >= 11), but it is still rejected
				// here.
				return other == CHAR;
			}

			// This is an UNSIGNED type
			if (!isSigned())
			{
				// can't implicitly convert from a SIGNED type
				return !other.isSigned();
			}

			// At this point, we're a signed type
			// Can assign any signed type not higher than me
			if (other.isSigned())
			{
				return true;
			}

			// Only a signed target with an unsigned source reaches this point. Example: SHORT from
			// BYTE gives 11 <= 12, so true, whereas SHORT from CHAR gives 13 > 12, so false.
			switch (this)
			{
			case SBYTE:
				if (other.ordinal() <= UHBYTE.ordinal())
				{
					return true;
				}
				return false;
			case SHORT:
				if (other.ordinal() <= UHSHORT.ordinal())
				{
					return true;
				}
				return false;
			case INT:
				// INT from UINT fails because 16 < 16 is false. Everything ordered before UINT,
				// including USHORT and UHINT, passes.
				if (other.ordinal() < UINT.ordinal())
				{
					return true;
				}
				return false;
			case LONG:
				if (other.ordinal() < ULONG.ordinal())
				{
					return true;
				}
				return false;
			default:
				// should never happen
				assert (false) : "Unexpected target type: " + this.name();
			}
			return true;
		}
		}
	}

	public boolean acceptsBuiltinConversionFrom(IRegistry registry, final ISignatureType other)
	{
		// This check runs before resolving the other type, so OBJECT accepts any source, including
		// unresolved ones.
		if (this == OBJECT)
		{
			// OBJECT is the superclass of all types
			return true;
		}
		final ISignatureType otherSignature = other.resolveType(registry);
		if (otherSignature instanceof BasicType)
		{
			final BasicType basicOther = (BasicType) otherSignature;
			return acceptsConversionFrom(basicOther);
		}
		else if (otherSignature instanceof ComplexType)
		{
			final ComplexType ct = (ComplexType) otherSignature;
			if (ct.isResolved())
			{
				// A resolved complex type converts only through its enum base type. When that base
				// type is null, the conversion is rejected.
				final ISignatureType enumBaseType = (BasicType) ct.getType().getEnumBaseType();
				if (enumBaseType != null)
				{
					if (acceptsConversionFrom((BasicType) enumBaseType))
					{
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}

	public String getSystemName()
	{
		return m_systemName;
	}

	public String getEncoding()
	{
		return m_encodedAs;
	}

	static public ISignatureType get(String name)
	{
		return s_basicTypeMap.get(name);
	}

	/**
	 * Unlike the name lookup, every constant is reachable here, including the constant kinds.
	 */
	static public ISignatureType encodedBy(char c)
	{
		return s_encodingMap.get(String.valueOf(c));
	}

	public static BasicType lookup(String logicalName)
	{
		return s_basicTypeMap.get(logicalName);
	}

	@Override
	public String toString()
	{
		return String.valueOf(m_encodedAs);
	}

	/**
	 * The visitor passed in must also implement IVisitor, otherwise the cast throws
	 * ClassCastException.
	 */
	@Override
	public void accept(TypeVisitor visitor)
	{
		((IVisitor) visitor).visitBasicType(this);
	}

	public interface IVisitor
	{
		void visitBasicType(BasicType basicType);
	}
}

/*
 * cv-qualifier node wrapping another signature type. The constructor is private, so instances come
 * only from get.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class ConstVolatileModifier extends Type
{
	public interface IVisitor
	{
		public void visitConstVolatileModifier(ConstVolatileModifier modifier);
	}
	
	private final Type m_Type;
	private final boolean m_const;
	private final boolean m_volatile;

	private ConstVolatileModifier(Type type, boolean isConst, boolean isVolatile) 
	{
		m_Type = type;
		m_const = isConst;
		m_volatile = isVolatile;
	}
	
	public Type getType()
	{
		return m_Type;
	}
	
	public boolean isConst()
	{
		return m_const;
	}
	
	public boolean isVolatile()
	{
		return m_volatile;
	}
	
	/**
	 * A qualifier on a pointer is folded into the pointer itself. The parser reads '!*i' as
	 * PointerTo(int), and this returns ConstVolatilePointerTo(int, const) rather than a modifier
	 * around the pointer; any other type, such as 'i', gets a ConstVolatileModifier.
	 */
	static Type get(Type to, boolean isConst, boolean isVolatile)
	{
		if(to instanceof PointerTo)
		{
			return new ConstVolatilePointerTo(((PointerTo) to).getType(), isConst, isVolatile);
		}
		else
		{
			return new ConstVolatileModifier(to, isConst, isVolatile);
		}
	}

	@Override
	public void accept(TypeVisitor v)
	{
		((IVisitor)v).visitConstVolatileModifier(this);
	}
}

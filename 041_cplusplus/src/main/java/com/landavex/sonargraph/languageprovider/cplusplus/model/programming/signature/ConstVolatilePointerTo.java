/*
 * Pointer that stores its own cv-qualifiers on the node, created by ConstVolatileModifier.get when
 * a qualifier is applied to a PointerTo.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class ConstVolatilePointerTo extends Type
{
	public interface IVisitor 
	{
		public void visitConstVolatilePointerTo(ConstVolatilePointerTo pointerTo);
	}
	
	/**
	 * The pointed-to type, not the pointer; the PointerTo this node replaces is not kept.
	 */
	private final Type m_Type;
	private final boolean m_const;
	private final boolean m_volatile;
	
	ConstVolatilePointerTo(Type to, boolean isConst, boolean isVolatile) 
	{
		m_Type = to;
		m_const = isConst;
		m_volatile = isVolatile;
	}

	public Type getType() {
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
	
	@Override
	public void accept(TypeVisitor v)
	{
		((IVisitor)v).visitConstVolatilePointerTo(this);
	}
}

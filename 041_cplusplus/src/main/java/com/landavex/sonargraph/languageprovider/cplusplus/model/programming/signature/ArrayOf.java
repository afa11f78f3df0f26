/*
 * Signature node for an array of the element type held in m_Type; the parser builds it on '[' and
 * dispatches it to visitors through IVisitor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature;

public class ArrayOf extends Type
{
	public interface IVisitor
	{
		public void visitArrayOf(ArrayOf arrayOf);
	}
	
	private final Type m_Type;

	ArrayOf(Type type) 
	{
		m_Type = type;
	}

	public Type getType()
	{
		return m_Type;
	}
	
	@Override
	public void accept(TypeVisitor v)
	{
		((IVisitor)v).visitArrayOf(this);
	}
}

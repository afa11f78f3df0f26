/*
 * Wraps a CSharpAssemblyReferenceInfo, labelled with its presentation name and shown with the
 * plain assembly icon inherited from AssemblyNode.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;

public class ExistingAssemblyNode extends AssemblyNode
{
	private CSharpAssemblyReferenceInfo m_assembly;

	public ExistingAssemblyNode(CSharpAssemblyReferenceInfo assembly)
	{
		assert assembly != null : "Parameter 'assembly' of method 'AssemblyNode' must not be null";
		m_assembly = assembly;
	}

	@Override
	public String getName()
	{
		return m_assembly.getPresentationName();
	}

	/**
	 * Package-private, so only classes in this package can reach the wrapped reference.
	 */
	CSharpAssemblyReferenceInfo getAssembly()
	{
		return m_assembly;
	}
}

/*
 * Wraps a CSharpAssemblyReferenceInfo the same way ExistingAssemblyNode does and is labelled with
 * its presentation name. It differs in its icon: the assembly icon carries an error marker in the
 * lower-left corner.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.c;

import org.eclipse.swt.graphics.Image;

public class MissingAssemblyNode extends AssemblyNode
{
	private CSharpAssemblyReferenceInfo m_assembly;

	public MissingAssemblyNode(CSharpAssemblyReferenceInfo assembly)
	{
		// With assertions disabled, a null is stored unchecked and getName then throws
		// NullPointerException.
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

	@Override
	public Image getImage()
	{
		c imageDescriptor = new c("CSharpAssembly");
		imageDescriptor.a(DecoratingImageDescriptor.Corner.LOWER_LEFT, "ErrorMarker");
		return UiResourceManager.b().a(imageDescriptor);
	}
}

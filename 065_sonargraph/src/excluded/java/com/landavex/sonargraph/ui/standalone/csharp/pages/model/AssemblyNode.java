/*
 * Supplies the plain C# assembly icon for assembly nodes; subclasses supply the name and may add
 * icon markers.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.ui.standalone.base.swt.k;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

abstract class AssemblyNode extends k
{
	@Override
	public Image getImage()
	{
		return UiResourceManager.b().a("CSharpAssembly");
	}
}

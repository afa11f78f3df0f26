/*
 * A fixed node labelled "Assemblies not found" with the error icon; it holds no data of its own.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.ui.standalone.base.swt.k;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public class MissingAssembliesNode extends k
{
	public MissingAssembliesNode()
	{
	}

	@Override
	public Image getImage()
	{
		return UiResourceManager.b().a("Error");
	}

	@Override
	public String getName()
	{
		return "Assemblies not found";
	}
}

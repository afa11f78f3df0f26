/*
 * A node with a fixed label and no icon: getImage returns null, so code that renders it must
 * accept a missing image.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.ui.standalone.base.swt.k;

import org.eclipse.swt.graphics.Image;

public class AvailableAssemblyDirectoriesNode extends k
{
	public AvailableAssemblyDirectoriesNode()
	{
	}

	@Override
	public Image getImage()
	{
		return null;
	}

	@Override
	public String getName()
	{
		return "Standard root node";
	}
}

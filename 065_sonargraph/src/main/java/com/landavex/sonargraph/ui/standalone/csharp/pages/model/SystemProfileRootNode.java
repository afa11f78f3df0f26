/*
 * Top node of the tree built by CSharpProfilesUiModel, with the software-system icon and a fixed
 * label; it carries no data of its own.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.ui.standalone.base.swt.UiTreeNode;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public class SystemProfileRootNode extends UiTreeNode
{
	@Override
	public Image getImage()
	{
		return UiResourceManager.getInstance().getImage("SoftwareSystem");
	}

	@Override
	public String getName()
	{
		return "System Profiles Root Node";
	}
}

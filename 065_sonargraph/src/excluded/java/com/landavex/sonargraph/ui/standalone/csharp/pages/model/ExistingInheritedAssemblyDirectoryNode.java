/*
 * Shows an assembly directory by its path, using the directory icon with an inherited marker in
 * the lower-left corner and no question marker. It does not extend
 * DragNDropableAssemblyDirectoryNode.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.c;

import org.eclipse.swt.graphics.Image;

public class ExistingInheritedAssemblyDirectoryNode extends AbstractAssemblyDirectoryNode
{
	public ExistingInheritedAssemblyDirectoryNode(AssemblyDirectoryDto assemblyDir)
	{
		super(assemblyDir);
	}

	@Override
	public Image getImage()
	{
		c imageDescriptor = new c("DirectoryPath");
		imageDescriptor.a(DecoratingImageDescriptor.Corner.LOWER_LEFT, "InheritedMarker");
		return UiResourceManager.b().a(imageDescriptor);
	}
}

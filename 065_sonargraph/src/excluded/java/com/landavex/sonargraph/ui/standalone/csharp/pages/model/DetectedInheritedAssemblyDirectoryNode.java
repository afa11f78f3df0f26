/*
 * Shows an assembly directory by its path, using the directory icon with two markers: an inherited
 * marker in the lower-left corner and a question marker in the upper-right. Unlike
 * DetectedAssemblyDirectoryNode, it does not extend DragNDropableAssemblyDirectoryNode and stores
 * no position.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.c;

import org.eclipse.swt.graphics.Image;

public class DetectedInheritedAssemblyDirectoryNode extends AbstractAssemblyDirectoryNode
{
	public DetectedInheritedAssemblyDirectoryNode(AssemblyDirectoryDto assemblyDir)
	{
		super(assemblyDir);
	}

	@Override
	public Image getImage()
	{
		c imageDescriptor = new c("DirectoryPath");
		imageDescriptor.a(DecoratingImageDescriptor.Corner.LOWER_LEFT, "InheritedMarker");
		imageDescriptor.a(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "QuestionMarker");
		return UiResourceManager.b().a(imageDescriptor);
	}
}

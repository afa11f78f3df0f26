/*
 * Keeps every default from AbstractAssemblyDirectoryNode, showing the path with the plain
 * directory icon, and is a DragNDropableAssemblyDirectoryNode.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;

public class ExistingAssemblyDirectoryNode extends DragNDropableAssemblyDirectoryNode
{
	public ExistingAssemblyDirectoryNode(AssemblyDirectoryDto assemblyDir)
	{
		super(assemblyDir);
	}
}

/*
 * Adds nothing to AbstractAssemblyDirectoryNode; it gives DetectedAssemblyDirectoryNode and
 * ExistingAssemblyDirectoryNode a common type.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;

public abstract class DragNDropableAssemblyDirectoryNode extends AbstractAssemblyDirectoryNode
{
	public DragNDropableAssemblyDirectoryNode(AssemblyDirectoryDto assemblyDir)
	{
		super(assemblyDir);
	}
}

/*
 * Wraps a DetectedAssemblyDirectory, labelled with its path and shown as the directory icon with a
 * question marker in the upper-right corner. It also keeps the position it was given at
 * construction.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.DetectedAssemblyDirectory;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.c;

import org.eclipse.swt.graphics.Image;

public class DetectedAssemblyDirectoryNode extends DragNDropableAssemblyDirectoryNode
{
	/**
	 * Set only by the constructor; the class stores and returns it without checking its range.
	 */
	private int m_position;

	public DetectedAssemblyDirectoryNode(DetectedAssemblyDirectory assemblyDirectory, int position)
	{
		super(assemblyDirectory);
		m_position = position;
	}

	@Override
	public Image getImage()
	{
		c imageDescriptor = new c("DirectoryPath");
		imageDescriptor.a(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "QuestionMarker");
		return UiResourceManager.b().a(imageDescriptor);
	}

	public int getPosition()
	{
		return m_position;
	}
}

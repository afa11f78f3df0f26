/*
 * Wraps one AssemblyDirectoryDto for display: the label is the directory's path and the default
 * icon is the plain directory image. Subclasses replace that icon with decorated variants but keep
 * the path label.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;
import com.landavex.sonargraph.ui.standalone.base.swt.k;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.graphics.Image;

abstract class AbstractAssemblyDirectoryNode extends k
{
	private AssemblyDirectoryDto m_assemblyDir;

	public AbstractAssemblyDirectoryNode(AssemblyDirectoryDto assemblyDir)
	{
		m_assemblyDir = assemblyDir;
	}

	@Override
	public Image getImage()
	{
		return UiResourceManager.b().a("DirectoryPath");
	}

	@Override
	public String getName()
	{
		return m_assemblyDir.getPath();
	}
	
	protected AssemblyDirectoryDto getAssemblyDirectory()
	{
		return m_assemblyDir;
	}
	
	/**
	 * Delegates through getAssemblyDirectory, so the wrapped DTO decides which directory is
	 * returned.
	 */
	public TFile getDirectory()
	{
		return getAssemblyDirectory().getDirectory();
	}
}

/*
 * Shows an assembly directory by its path with the undecorated installation-profile icon instead
 * of the directory icon. ExistingInheritedInstallationProfileAssemblyDirectoryNode extends it to
 * add an inherited marker.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.swt.graphics.Image;

public class ExistingInstallationProfileAssemblyDirectoryNode extends AbstractAssemblyDirectoryNode
{
	public ExistingInstallationProfileAssemblyDirectoryNode(AssemblyDirectoryDto assemblyDir)
	{
		super(assemblyDir);
	}

	@Override
	public Image getImage()
	{
		return UiResourceManager.b().a("InstallationProfile");
	}
}

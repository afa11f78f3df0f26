/*
 * Replaces only the icon of ExistingInstallationProfileAssemblyDirectoryNode: the
 * installation-profile image gains an inherited marker in the lower-left corner. The label is
 * still the directory path, and an instance also passes instanceof checks for the parent type.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectoryDto;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.c;

import org.eclipse.swt.graphics.Image;

public class ExistingInheritedInstallationProfileAssemblyDirectoryNode extends ExistingInstallationProfileAssemblyDirectoryNode
{
	public ExistingInheritedInstallationProfileAssemblyDirectoryNode(AssemblyDirectoryDto assemblyDir)
	{
		super(assemblyDir);
	}

	@Override
	public Image getImage()
	{
		c imageDescriptor = new c("InstallationProfile");
		imageDescriptor.a(DecoratingImageDescriptor.Corner.LOWER_LEFT, "InheritedMarker");
		return UiResourceManager.b().a(imageDescriptor);
	}
}

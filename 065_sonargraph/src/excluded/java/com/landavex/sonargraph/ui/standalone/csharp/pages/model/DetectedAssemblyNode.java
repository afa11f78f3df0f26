/*
 * Represents one assembly file by its TFile. It is labelled with the file name without its
 * extension and shown as the assembly icon with a question marker in the upper-right corner.
 */
package com.landavex.sonargraph.ui.standalone.csharp.pages.model;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.ui.swt.base.DecoratingImageDescriptor;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.c;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.graphics.Image;

public class DetectedAssemblyNode extends AssemblyNode
{
	private String m_name;
	private TFile m_file;

	public DetectedAssemblyNode(TFile assemblyFile)
	{
		assert assemblyFile != null : "Parameter 'assemblyFile' of method 'DetectedAssemblyNode' must not be null";
		// The name is computed once here and stored, so getName returns the same label for the
		// node's whole life and does not re-read the file name.
		m_name = FileUtility.getFileNameWithoutExtension(assemblyFile);
		m_file = assemblyFile;
	}

	@Override
	public Image getImage()
	{
		c imageDescriptor = new c("CSharpAssembly");
		imageDescriptor.a(DecoratingImageDescriptor.Corner.UPPER_RIGHT, "QuestionMarker");
		return UiResourceManager.b().a(imageDescriptor);
	}

	@Override
	public String getName()
	{
		return m_name;
	}

	public TFile getFile()
	{
		return m_file;
	}
}

/*
 * Adds an image overlay at the top left of projects, Java projects and package fragment roots
 * whose underlying resource EclipseWorkspaceUtils reports as a Sonargraph resource; any other
 * element is left undecorated.
 */
package com.landavex.sonargraph.ide.eclipse.plugin;

import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.ILightweightLabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;

public final class SonargraphDecorator extends LabelProvider implements ILightweightLabelDecorator
{
    @Override
    public void decorate(final Object element, final IDecoration decoration)
    {
        final IResource resource;
        if (element instanceof IProject)
        {
            resource = (IProject) element;
        }
        else if (element instanceof IJavaProject)
        {
            resource = ((IJavaProject) element).getProject();
        }
        else if (element instanceof IPackageFragmentRoot)
        {
            // The root's resource may be null, which the check below treats the same as an
            // unsupported element type.
            resource = ((IPackageFragmentRoot) element).getResource();
        }
        else
        {
            resource = null;
        }

        if ((resource != null) && EclipseWorkspaceUtils.isSonargraphResource(resource))
        {
            // A new descriptor is created on each call, and the image path is resolved relative to
            // this class.
            final ImageDescriptor overlay = ImageDescriptor.createFromFile(SonargraphDecorator.class, "/images/SonargraphDecorator.gif");
            decoration.addOverlay(overlay, IDecoration.TOP_LEFT);
        }
    }
}

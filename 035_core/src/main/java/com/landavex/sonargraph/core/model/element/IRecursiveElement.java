package com.landavex.sonargraph.core.model.element;

/**
 * Combines the workspace and architecture filter name roles so that one element can take part in
 * naming, tree, image and filter calculations.
 */
public interface IRecursiveElement extends IWorkspaceFilterNameProvider, IArchitectureFilterNameContributor, IArchitectureFilterNameProvider
{

    /** Allows to use this element in naming, tree structure and filter name calculations of the RecursiveCreatable framework */
    public NamedElement getNamedElement();

    /**
     * Marks this element as a part of naming and filter name calculations of the RecursiveCreatable framework
     */
    public boolean isPart();

    /**
     * Marks this element as mixable in naming and filter name calculations of the RecursiveCreatable framework
     */
    public boolean isMixable();

    /** Allows to use this element as a base for the image of the RecursiveCreatable framework */
    public String getImageResource();

    /**
     * Allows to use this element as a part of image calculation of the RecursiveCreatable framework
     */

    public String getImageResourcePart();

    /** Allows to use this element as a separator in naming of the RecursiveCreatable framework */
    public String getSeparator();
}

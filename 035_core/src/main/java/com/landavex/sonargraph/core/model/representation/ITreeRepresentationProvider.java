package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IExtension;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

/**
 * Extension that supplies content for the architecture exploration tree. The two
 * getTreeRepresentationRelatedElements overloads differ only in parameter type, so a bare null
 * argument does not compile without a cast.
 */
public interface ITreeRepresentationProvider extends IExtension
{
    /**
     * Returns the list of direct children for a parent in the tree of an architecture file.
     * 
     * @param rootFile The architecture file
     *     
     * @return The children which are only valid in the context of the given root file, or an empty list, if no child was found
     */
    public List<NamedElement> getTreeRepresentationRelatedElements(ArchitectureFile rootFile);

    /**
     * Returns the list of programming elements associated with an edge.
     * 
     * @param edge The edge for which programming elements must be found.
     *           
     * @return An empty list or a list with an arbitrary size.
     */
    public List<Element> getTreeRepresentationRelatedElements(RepresentationEdge<?> edge);

    /**
     * Checks if an element is suitable as parent in the Architecture Explorer.
     * 
     * @param element The element which might be a potential parent node to display architectural elements which are related to that parent.
     *           
     * @return true if element is suitable.
     */
    public boolean isSuitableForArchitectureExplorationTree(Element element);
}

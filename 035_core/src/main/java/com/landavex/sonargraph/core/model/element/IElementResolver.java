package com.landavex.sonargraph.core.model.element;

/**
 * Interface for resolving elements based on descriptors.
 */
@BlockedFromGroovyScript
public interface IElementResolver
{
    /**
     * Returns the descriptor for the {@link Element} if the element is known to this resolver.
     *
     * @param element an {@link Element} in the current context of the resolver
     * @return the descriptor string
     */
    public String getDescriptor(Element element);

    /**
     * Returns the {@link Element} that corresponds to the descriptor in the current context.
     *
     * @param descriptor descriptor string
     * @return an element, or <code>null</code> if it cannot be resolved in the current context.
     */
    public Element resolve(String descriptor);
}

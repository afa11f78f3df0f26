/*
 * A contract for an architecture scope that holds named elements, carries violation and
 * deprecation flags, and looks members up by name and type. The default findConnectorOrInterface
 * resolves a possibly qualified Identifier by stepping through nested containers one segment at a
 * time.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IArchitectureElementContainer
{
    boolean hasViolations();
    
    void setHasViolations(boolean set);
    
    boolean hasDeprecations();
    
    void setHasDeprecations(boolean set);
    
    <T> T getArchitectureElement(String name, Class<T> clazz);
    
    <T> T resolveName(String name, Class<T> clazz);

    NamedElement getContainer();
    
    String getName();
    
    /**
     * An unqualified identifier is tried first as a direct element of the requested type, then as
     * a nested container whose element named "default" is returned. A qualified identifier
     * descends into the container named by getIdent() and recurses on shiftLeft(). A null lookup
     * at any step yields null.
     */
    default <T> T findConnectorOrInterface(Identifier ident, Class<T> clazz)
    {
        if (ident.getQualifier() == null)
        {
            final T result = getArchitectureElement(ident.getIdent(), clazz);
            if (result == null)
            {
                final IArchitectureElementContainer artifact = getArchitectureElement(ident.getIdent(), IArchitectureElementContainer.class);
                if (artifact == null)
                {
                    return null;
                }
                else
                {
                    return artifact.getArchitectureElement("default", clazz);
                }
            }
            else
            {
                return result;
            }
        }
        else
        {
            final IArchitectureElementContainer artifact = getArchitectureElement(ident.getIdent(), IArchitectureElementContainer.class);
            if (artifact == null)
            {
                return null;
            }
            else
            {
                return artifact.findConnectorOrInterface(ident.shiftLeft(), clazz);
            }
        }
    }    
}

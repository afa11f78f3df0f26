package com.landavex.sonargraph.core.model.element;

/**
 * Marks elements that can be targets of refactorings.
 */
public interface IRefactoringTarget extends ICloneable
{
    /**
     * Same signature as in ICloneable; redeclaring it adds no new contract.
     */
    @Override
    public NamedElement getNamedElement();
}

/*
 * Empty marker interface; implementing types gain no methods, only this type tag.
 */
package com.landavex.sonargraph.core.model.element;

public interface IImportedModule
{
}

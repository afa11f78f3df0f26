package com.landavex.sonargraph.core.model.element;

/**
 * Base interface for extensions providing extended functionality.
 */
public interface IExtension
{
    /**
     * Tag interface. Current implementation of extensions and its sub interfaces just extend it.
     */
}

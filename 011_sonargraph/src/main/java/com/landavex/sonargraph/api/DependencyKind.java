/*
 * Generic dependency kinds, each usable wherever an IDependencyKind is expected.
 */
package com.landavex.sonargraph.api;

public enum DependencyKind implements IDependencyKind
{
    USES,
    READ,
    WRITE,
    EXTENDS,
    IMPLEMENTS,
    CALL,
    NEW
}

package com.landavex.sonargraph.plugin.typescript;

import com.landavex.sonargraph.api.IDependencyKind;

/**
 * Reordering or renaming constants changes the ordinal() and name() values they report.
 */
public enum TypescriptDependencyKind implements IDependencyKind
    {
    //Possible Dependencies which can be between TypeScript source elements
    USES, READ, WRITE, EXTENDS, IMPLEMENTS, CALL, NEW, DECORATES, IMPORTS;
    }

/*
 * Lists ten Python dependency kinds as constants, usable wherever an IDependencyKind is expected.
 */
package com.landavex.sonargraph.api.python;

import com.landavex.sonargraph.api.IDependencyKind;

public enum PythonDependencyKind implements IDependencyKind
{
    CALL,
    EXTENDS,
    NEW,
    READ,
    WRITE,
    READ_INDEX,
    WRITE_INDEX,
    USES,
    IMPORT,
    DECORATED_BY

}

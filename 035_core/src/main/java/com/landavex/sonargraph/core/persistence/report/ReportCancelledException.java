/*
 * Unchecked exception that MarshallListener throws when the worker context is canceled.
 */
package com.landavex.sonargraph.core.persistence.report;

final class ReportCancelledException extends RuntimeException
{
    private static final long serialVersionUID = 375339030970297919L;
}

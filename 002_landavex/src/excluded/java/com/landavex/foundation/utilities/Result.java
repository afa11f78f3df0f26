/*
 * Collects error messages into one text and reports success only while none has been added; the
 * failure checks derive from that single builder.
 */
package com.landavex.foundation.utilities;

public final class Result implements IResult
{
   @Override
   public boolean isSuccess()
   {
      // The builder is created by the first added message and never cleared here, so one call to
      // addErrorMessage makes the result a failure for good.
      if (m_errorMessage == null)
         return true;
      else
         return false;
   }

   @Override
   public boolean isFailure()
   {
      return !isSuccess();
   }

   public final void addErrorMessage(String errorMessage)
   {
      // Preconditions

      assert errorMessage != null && errorMessage.length() > 0 : "Parameter 'errorMessage' of method 'setErrorMessage' must not be empty";

      // Master data

      if (m_errorMessage == null)
      {
         m_errorMessage = new StringBuilder(errorMessage);
      }
      else
      {
         // Adding "a" then "b" yields "a", the separator, then "b".
         m_errorMessage.append(StringUtility.LINE_SEPARATOR);
         m_errorMessage.append(errorMessage);
      }
   }

   public final String getErrorMessage()
   {
      // Success gives an empty string, not null.
      return m_errorMessage != null ? m_errorMessage.toString() : "";
   }

   // Fields
   private StringBuilder m_errorMessage;
}

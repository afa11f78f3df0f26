package com.landavex.enterprise.controller;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.springframework.lang.NonNull;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ModelAttribute;

/**
 * This class holds annotated functions whose results will be available as model attributes in all
 * views.
 */
@ControllerAdvice
public class WebAdvice
{
   @ModelAttribute("hasTimezone")
   public Boolean hasTimezone(@NonNull final HttpServletRequest request)
   {
      // do not create a session if there is none
      final HttpSession session = request.getSession(false);
      return (session != null && session.getAttribute("timeZoneOffset") != null);
   }
}

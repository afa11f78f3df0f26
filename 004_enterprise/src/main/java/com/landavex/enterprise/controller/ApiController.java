/*
 * Stores the browser's time zone offset, posted as a JSON body such as {"offset": -120}, in the
 * caller's HTTP session under TIME_ZONE_OFFSET. Only the first value a session posts is kept, and
 * later posts still answer "OK".
 */
package com.landavex.enterprise.controller;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import org.springframework.lang.NonNull;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api")
public class ApiController
{
    /**
     * Session attribute key under which the offset is stored as an Integer.
     */
    public static final String TIME_ZONE_OFFSET = "timeZoneOffset";

    public static class TimeZoneOffsetRequest
    {
        private int offset;

        public int getOffset()
        {
            return offset;
        }

        public void setOffset(int offset)
        {
            this.offset = offset;
        }
    }

    @PostMapping("/timezone-offset")
    public String receiveTimeZoneOffset(@NonNull final HttpServletRequest request, @RequestBody TimeZoneOffsetRequest offsetRequest)
    {
        System.out.println("Received time zone offset: " + offsetRequest.getOffset());
        if (offsetRequest != null)
        {
            HttpSession session = request.getSession();
            // The check keeps the first offset a session receives. A later post with a different
            // value does not replace it.
            if (session.getAttribute(TIME_ZONE_OFFSET) == null)
            {
                session.setAttribute(TIME_ZONE_OFFSET, offsetRequest.getOffset());
            }
            return "OK";
        }
        return "Error";
    }
}

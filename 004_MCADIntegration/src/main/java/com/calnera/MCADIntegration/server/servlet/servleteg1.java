/*
 * Servlet whose requests only log a line to standard output; servleteg calls its init itself.
 */
package com.calnera.MCADIntegration.server.servlet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class servleteg1 extends HttpServlet {

    public void init() throws ServletException {
        super.init();
    }

    /**
     * Replaces the method-based dispatch, and the response is left untouched.
     */
    public void service(HttpServletRequest request, HttpServletResponse response) {
        System.out.println("in the service method of servleteg1");
    }
}

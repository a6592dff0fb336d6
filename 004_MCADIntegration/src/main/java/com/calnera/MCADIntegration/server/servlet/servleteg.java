/*
 * Servlet that, on startup, logs the "getVal" init parameter and directly initializes a servleteg1
 * instance; each request only logs a line.
 */
package com.calnera.MCADIntegration.server.servlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class servleteg extends HttpServlet {

    @Override
    public void init(ServletConfig config) throws ServletException {
        // Stores config first, so getServletConfig below returns it.
        super.init(config);

        ServletConfig configParam = getServletConfig();
        // Null, printed as "null", if the parameter is not configured.
        String val = configParam.getInitParameter("getVal");
        System.out.println("val --" + val);
        servleteg1 eg1obj = new servleteg1();
        eg1obj.init();

    }
    
    public void service(HttpServletRequest req, HttpServletResponse res) {
        System.out.println("in the service method");
        
    }
    
    public void destroy() {
       
    }
}

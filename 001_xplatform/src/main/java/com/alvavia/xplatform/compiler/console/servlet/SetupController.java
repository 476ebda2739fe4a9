/*
 * Sends every GET or POST to the URL returned by CreateAdminPage.setup for the request. Any
 * failure is logged with a fatal message and rethrown as a ServletException, so the container
 * reports it instead of a redirect being sent.
 */
package com.alvavia.xplatform.compiler.console.servlet;

import com.alvavia.xplatform.compiler.console.config.CreateAdminPage;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SetupController extends HttpServlet {

    private Log log = LogFactory.getLog(SetupController.class);

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException {
        doGet(req, res);
    }

    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException {
        if (log.isDebugEnabled()) {
            log.debug("Start");
        }

        try {
        	String url = CreateAdminPage.setup(req);
        	res.sendRedirect(url);
        } catch (Exception e) {
            StringBuffer msg = new StringBuffer("Fatal Error : 치명적인 오류가 발생하였습니다.!!");
            msg.append(new StringBuffer("\nmessage : ").append(e));
            log.error(msg.toString(), e);
            throw new ServletException(msg.toString(), e);
        }

        if (log.isDebugEnabled()) {
            log.debug("End");
        }
    }

}

/*
 * Stand-in for the browser runtime's entry script (the TOBE library that compiled
 * forms call). The real runtime is outside code that can't be had; this file only
 * declares the namespace so that a compiled page loads. Served by LoadResourceServlet
 * at /resources/tobe.js from the 003_ajax jar (classpath web/tobe.js).
 */
var TOBE = window.TOBE || {};
window.TOBE = TOBE;

/*
 * Method metadata: a named member with an ordered parameter list and a return parameter that
 * defaults to Parameter.VOID. Parameters are found by index, giving null when out of range, or by
 * name, taking the first match, with null matching only null. When trace logging is on, additions
 * and removals are written through commons-logging.
 */
package com.alvavia.xplatform.compiler.element.metadata;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Method extends Member {

    private Log log = LogFactory.getLog(Method.class);
    private List parameterList;
    /**
     * Never null, because both constructors set VOID and setReturn rejects null.
     */
    private Parameter returnParameter;

    public Method() {
        parameterList = new ArrayList();
        returnParameter = Parameter.VOID;
    }

    /**
     * Same initial state as the no-argument constructor, plus the name handed to Member.
     */
    public Method(String name) {
        super(name);
        parameterList = new ArrayList();
        returnParameter = Parameter.VOID;
    }

    /**
     * Returns null, not an exception, for a negative index or one at or beyond the count.
     */
    public Parameter getParameter(int index) {
        Parameter retVal = null;
        if (index >= 0 && index < getParameterCount()) {
            retVal = (Parameter) parameterList.get(index);
        }
        return retVal;
    }

    public Parameter getParameter(String name) {
        Parameter retVal = null;
        String temp = null;
        int count = getParameterCount();
        for (int i = 0; i < count; i++) {
            retVal = getParameter(i);
            temp = retVal.getName();
            boolean isTarget = false;
            if (name == null) {
                if (temp == null) {
                    isTarget = true;
                }
            } else if (name.equals(temp)) {
                isTarget = true;
            }
            if (isTarget) {
                return retVal;
            }
        }
        return null;
    }

    /**
     * Appends without checking for duplicates; the trace line is written after the add.
     */
    public void addParameter(Parameter parameter) {
        parameterList.add(parameter);
        if (log.isTraceEnabled()) {
            log.trace("addParameter(): parameter=" + parameter);
        }
    }

    /**
     * Out-of-range indexes are ignored, and nothing is logged in that case.
     */
    public void removeParameter(int index) {
        Object retVal = null;
        if (index >= 0 && index < getParameterCount()) {
            retVal = parameterList.remove(index);
            if (log.isTraceEnabled()) {
                log.trace("removeParameter(): index=" + index + ", parameter=" + retVal);
            }
        }
    }

    /**
     * Removes only the first match, then breaks. The loop bound is read once, so carrying on after
     * a removal would step past the shortened list.
     */
    public void removeParameter(String name) {
        Parameter retVal = null;
        String temp = null;
        int count = getParameterCount();
        for (int i = 0; i < count; i++) {
            retVal = getParameter(i);
            temp = retVal.getName();
            boolean isTarget = false;
            if (name == null) {
                if (temp == null) {
                    parameterList.remove(i);
                    isTarget = true;
                }
            } else if (name.equals(temp)) {
                parameterList.remove(i);
                isTarget = true;
            }
            if (isTarget) {
                if (log.isTraceEnabled()) {
                    log.trace("removeParameter(): i=" + i + ", name=" + name + ", parameter=" + retVal);
                }
                break;
            }
        }
    }

    public int getParameterCount() {
        return parameterList.size();
    }

    public Parameter getReturn() {
        return returnParameter;
    }

    /**
     * Null is refused with IllegalArgumentException so that getReturn never yields null;
     * Constructor overrides this to refuse every value.
     */
    public void setReturn(Parameter returnParameter) {
        if (returnParameter == null) {
            throw new IllegalArgumentException("returnParameter=" + returnParameter);
        } else {
            this.returnParameter = returnParameter;
            return;
        }
    }

}

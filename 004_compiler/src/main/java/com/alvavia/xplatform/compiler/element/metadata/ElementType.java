/*
 * Describes one element type by a type string, an optional constructor, ordered lists of
 * properties, methods and events, and a string key-value table. The three member lists are handled
 * alike: index lookups return null when out of range, name lookups scan from the start and return
 * the first match, and additions append without checking for duplicates. Getters hand out the list
 * and table fields themselves, and setters replace them, so callers share the very objects this
 * type uses.
 */
package com.alvavia.xplatform.compiler.element.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ElementType {

    /**
     * ElementTypeList matches lookups against this value, either whole or by the part after its
     * last dot.
     */
    private String type;
    private Constructor constructor;
    /**
     * These are raw lists: entries are cast to Property, Method or Event when read, so any other
     * object added through the list getters fails with ClassCastException at that read.
     */
    private List propertyList = new ArrayList();
    private List methodList = new ArrayList();
    private List eventList = new ArrayList();
    /**
     * Free-form string data; ElementTypeList.getByClass reads its "class" key from here.
     */
    private Properties properties = new Properties();

    public ElementType() {
    }

    public ElementType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Constructor getConstructor() {
        return constructor;
    }

    public void setConstructor(Constructor constructor) {
        this.constructor = constructor;
    }

    /**
     * Returns null instead of throwing when index is negative or not below the count, e.g. index 3
     * when there are three properties.
     */
    public Property getProperty(int index) {
        Property retVal = null;
        if (index >= 0 && index < getPropertyCount()) {
            retVal = (Property) propertyList.get(index);
        }
        return retVal;
    }

    /**
     * A linear scan that returns the first property whose name equals name; a null name matches
     * only a property whose name is null. Any later property with the same name can't be reached
     * here.
     */
    public Property getProperty(String name) {
        Property retVal = null;
        String temp = null;
        int count = getPropertyCount();
        for (int i = 0; i < count; i++) {
            retVal = getProperty(i);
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
     * Appends without checking names, so duplicates are kept and name lookups return the earliest
     * one.
     */
    public void addProperty(Property property) {
        propertyList.add(property);
    }

    /**
     * Out-of-range indexes are ignored without error.
     */
    public void removeProperty(int index) {
        if (index >= 0 && index < getPropertyCount()) {
            propertyList.remove(index);
        }
    }

    /**
     * Removes only the first match and then stops; the break matters because count is not updated
     * after a removal.
     */
    public void removeProperty(String name) {
        Property retVal = null;
        String temp = null;
        int count = getPropertyCount();
        for (int i = 0; i < count; i++) {
            retVal = getProperty(i);
            temp = retVal.getName();
            if (name == null) {
                if (temp == null) {
                    propertyList.remove(i);
                    break;
                }
            } else if (name.equals(temp)) {
                propertyList.remove(i);
                break;
            }
        }
    }

    /**
     * Unlike getProperty(String), a null name always gives false, even when some property's name
     * is null.
     */
    public boolean hasProperty(String name) {
        if (name == null) {
            return false;
        }
        Property retVal = null;
        String value = null;
        int count = getPropertyCount();
        for (int i = 0; i < count; i++) {
            retVal = getProperty(i);
            value = retVal.getName();
            if (name.equals(value)) {
                return (true);
            }
        }
        return (false);
    }

    public int getPropertyCount() {
        return propertyList.size();
    }

    public Method getMethod(int index) {
        Method retVal = null;
        if (index >= 0 && index < getMethodCount()) {
            retVal = (Method) methodList.get(index);
        }
        return retVal;
    }

    /**
     * Follows the same rules as the property lookup: first match by name, and a null name matches
     * only a method named null.
     */
    public Method getMethod(String name) {
        Method retVal = null;
        String temp = null;
        int count = getMethodCount();
        for (int i = 0; i < count; i++) {
            retVal = getMethod(i);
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

    public void addMethod(Method method) {
        methodList.add(method);
    }

    public void removeMethod(int index) {
        if (index >= 0 && index < getMethodCount()) {
            methodList.remove(index);
        }
    }

    /**
     * Only the first method with this name is removed; any duplicates remain.
     */
    public void removeMethod(String name) {
        Method retVal = null;
        String temp = null;
        int count = getMethodCount();
        for (int i = 0; i < count; i++) {
            retVal = getMethod(i);
            temp = retVal.getName();
            if (name == null) {
                if (temp == null) {
                    methodList.remove(i);
                    break;
                }
            } else if (name.equals(temp)) {
                methodList.remove(i);
                break;
            }
        }
    }

    public int getMethodCount() {
        return methodList.size();
    }

    public Event getEvent(int index) {
        Event retVal = null;
        if (index >= 0 && index < getEventCount()) {
            retVal = (Event) eventList.get(index);
        }
        return retVal;
    }

    /**
     * Follows the same rules as the property lookup: first match by name, and a null name matches
     * only a null-named event.
     */
    public Event getEvent(String name) {
        Event retVal = null;
        String temp = null;
        int count = getEventCount();
        for (int i = 0; i < count; i++) {
            retVal = getEvent(i);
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

    public void addEvent(Event event) {
        eventList.add(event);
    }

    public void removeEvent(int index) {
        if (index >= 0 && index < getEventCount()) {
            eventList.remove(index);
        }
    }

    /**
     * Only the first matching event is removed, and the loop breaks because count is stale after a
     * removal.
     */
    public void removeEvent(String name) {
        Event retVal = null;
        String temp = null;
        int count = getEventCount();
        for (int i = 0; i < count; i++) {
            retVal = getEvent(i);
            temp = retVal.getName();
            if (name == null) {
                if (temp == null) {
                    eventList.remove(i);
                    break;
                }
            } else if (name.equals(temp)) {
                eventList.remove(i);
                break;
            }
        }
    }

    public int getEventCount() {
        return eventList.size();
    }

    /**
     * Returns null when the key is not present.
     */
    public String getPropertyData(String key) {
        return properties.getProperty(key);
    }

    /**
     * Properties is a Hashtable, so a null key or value throws NullPointerException.
     */
    public void putPropertyData(String key, String value) {
        properties.put(key, value);
    }

    /**
     * Returns the list itself, not a copy, so edits through it change this type directly.
     */
    public List getPropertyList() {
        return propertyList;
    }

    public List getMethodList() {
        return methodList;
    }

    public List getEventList() {
        return eventList;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Replaces the list outright; later add and remove calls work on the given list, which the
     * caller still holds.
     */
    public void setPropertyList(List propertyList) {
        this.propertyList = propertyList;
    }

    public void setMethodList(List methodList) {
        this.methodList = methodList;
    }

    public void setEventList(List eventList) {
        this.eventList = eventList;
    }

    /**
     * Replaces the whole table; getPropertyData and putPropertyData then use the given object.
     */
    public void setProperties(Properties properties) {
        this.properties = properties;
    }

}

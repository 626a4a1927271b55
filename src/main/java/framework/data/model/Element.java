package framework.data.model;

import java.util.Hashtable;

// A named set of string attributes, e.g. a view built from its props.
public class Element {
    private final Hashtable attributes = new Hashtable();

    // The attribute, or null if unset:
    public String getAttribute(String name) {
        return (String) attributes.get(name);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
}

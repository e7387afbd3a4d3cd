// Stand-in for the Facebook SDK 3 interface com.facebook.model.GraphUser (a Graph user): a plain
// class a test builds to sign in with (see Session.setAccount). Every field is a Graph property
// ("id", "name", "first_name", "last_name", "username", "location", "email", ...).
package com.facebook.model;

import java.util.HashMap;
import java.util.Map;

public class GraphUser {
    private final Map<String, Object> properties = new HashMap<String, Object>();

    public GraphUser(String id, String name) {
        properties.put("id", id);
        properties.put("name", name);
    }

    public String getId() {
        return (String) properties.get("id");
    }

    public String getName() {
        return (String) properties.get("name");
    }

    public String getFirstName() {
        return (String) properties.get("first_name");
    }

    public String getLastName() {
        return (String) properties.get("last_name");
    }

    public String getUsername() {
        return (String) properties.get("username");
    }

    public Object getLocation() {
        return properties.get("location");
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, Object value) {
        properties.put(name, value);
    }
}

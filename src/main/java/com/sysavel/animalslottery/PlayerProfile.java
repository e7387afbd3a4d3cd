/*
 * Holds one player's profile: id, name, money, a machine flag, an image, a texture-rotation flag,
 * selected and enabled flags, and card tables kept both in a list and in a string-keyed map.
 * toString serialises the whole object, nested tables included, to strict JSON with libGDX Json.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayerProfile {



    private String id, nombre;

    /**
     * Cuanto $ o monedas tiene el jugador
     */
    private long money;

    private boolean machine = false;

    /**
     * Null after either constructor; getTablas creates it on first use.
     */
    private List<CardTable> tablas;

    /**
     * Separate from tablas, and nothing here keeps the two in step; setHashmapTablas replaces the
     * map reference as a whole.
     */
    private HashMap<String, CardTable> hashmapTablas;

    private String image;

    private boolean selected = false;

    /**
     * Defaults to true, while selected, machine and textureRotated default to false.
     */
    private boolean enabled = true;

    private boolean textureRotated = false;

    public PlayerProfile() {
        tablas = null;
        hashmapTablas = new HashMap<String, CardTable>();
    }

    /**
     * Leaves selected false and enabled true; tablas stays null until it is first read.
     */
    public PlayerProfile(String id, String nombre, long money, boolean machine, final String image,
                         final boolean textureRotated) {
        this.tablas = null;
        this.id = id;
        this.nombre = nombre;
        this.money = money;
        this.machine = machine;
        this.image = image;
        this.hashmapTablas = new HashMap<String, CardTable>();
        this.textureRotated = textureRotated;
    }

    public HashMap<String, CardTable> getHashmapTablas() {
        return hashmapTablas;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public long getMoney() {
        return money;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Never returns null: the first call stores an empty ArrayList, and later calls return that
     * same list, so callers can add to it directly.
     */
    public List<CardTable> getTablas() {
        if (tablas == null) {
            this.tablas = new ArrayList<CardTable>(0);
        }
        return this.tablas;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMachine() {
        return machine;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isTextureRotated() {
        return textureRotated;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setHashmapTablas(HashMap<String, CardTable> hashmapTablas) {
        this.hashmapTablas = hashmapTablas;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMachine(boolean machine) {
        this.machine = machine;
    }

    public void setMoney(long money) {
        this.money = money;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTextureRotated(boolean textureRotated) {
        this.textureRotated = textureRotated;
    }

    @Override
    public String toString() {
        Json json = new Json();
        // OutputType.json writes standard JSON with quoted names instead of the libGDX minimal
        // format.
        json.setOutputType(JsonWriter.OutputType.json);
        return json.toJson(this);
    }

}

/*
 * Holds the data of one game card: string identifiers and resource names, a description, two
 * integer fields, a price, two flags and the scene2d Actor that draws the card. It has no logic of
 * its own, since every member is a plain getter or setter, so callers fill the values and other
 * code reads them back.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Clase que encapsula la información de las cartas del juego
 */
public class CardItem {

    private int original;

    private int activa;

    private String id, nombre, imagen, sonido, llave;

    private String descripcion;

    /**
     * Starts false, like updServer, and changes only through its setter.
     */
    private boolean checked = false;

    private int precio;

    /**
     * The libGDX scene2d Actor tied to this card; it stays null until setCartaSprite is called.
     */
    private Actor cartaSprite;

    private boolean updServer = false;

    /**
     * Leaves every field at its default: the strings null, the ints 0 and the flags false.
     */
    public CardItem() {
    }

    /**
     * Sets only the five string fields; descripcion, precio, original, activa and the sprite keep
     * their defaults until their setters run.
     */
    public CardItem(String id, String nombre, String imagen, String sonido,
                    String llave) {
        this.id = id;
        this.nombre = nombre;
        this.imagen = imagen;
        this.sonido = sonido;
        this.llave = llave;
    }

    public int getActiva() {
        return activa;
    }

    public Actor getCartaSprite() {
        return cartaSprite;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getId() {
        return id;
    }

    public String getImagen() {
        return imagen;
    }

    public String getLlave() {
        return llave;
    }

    public String getNombre() {
        return nombre;
    }

    public int getOriginal() {
        return original;
    }

    public int getPrecio() {
        return precio;
    }

    public String getSonido() {
        return sonido;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isUpdServer() {
        return updServer;
    }

    public void setActiva(int activa) {
        this.activa = activa;
    }

    public void setCartaSprite(Actor cartaSprite) {
        this.cartaSprite = cartaSprite;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    public void setLlave(String llave) {
        this.llave = llave;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public void setOriginal(int original) {
        this.original = original;
    }

    public void setPrecio(int precio) {
        this.precio = precio;
    }

    public void setSonido(String sonido) {
        this.sonido = sonido;
    }

    public void setUpdServer(boolean updServer) {
        this.updServer = updServer;
    }
}

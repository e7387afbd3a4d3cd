/*
 * Plain data holder for one card table: identity and text, position and size, the scene actor that
 * shows it, its cards both as a list and as a map keyed by string, the ids of winning cards, an
 * int matrix and a selected flag. It has no logic beyond getters and setters, so nothing here
 * keeps the card list and the card map in step.
 */
package com.sysavel.animalslottery;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CardTable {
	/**
	 * Leaves id, name and description null; the other constructor sets just those three.
	 */
	public CardTable() {
		//to do nothing
	}
	public CardTable(String id, String nombre, String descripcion) {
		this.id = id;
		this.nombre = nombre;
		this.descripcion = descripcion;
	}
	private String id;
	private String nombre;
	private String descripcion;
	private String editable;
	private int posX;
	private int posY;
	private int ancho;
	private int alto;
	private Actor tableContainer = null;
	/**
	 * Getters return and setters store these collection references themselves, so changes made
	 * through them affect this table directly.
	 */
	private List<CardItem> cartas = new ArrayList<CardItem>(0);
	private HashMap<String, CardItem> hashmapCartas = new HashMap<String, CardItem>();
	/**
	 * Null until getListaIdCartaWin first runs; that getter creates an empty list on demand, so it
	 * never returns null.
	 */
	private List<String> listaIdCartaWin = null;
	/**
	 * No default; stays null until setTablaMatrix is called.
	 */
	private int[][] tablaMatrix;
	public int getAlto() {
		return alto;
	}
	public int getAncho() {
		return ancho;
	}
	public List<CardItem> getCartas() {
		return cartas;
	}
	public String getDescripcion() {
		return descripcion;
	}
	public String getEditable() {
		return editable;
	}
	public HashMap<String, CardItem> getHashmapCartas() {
		return hashmapCartas;
	}
	public String getId() {
		return id;
	}
	public List<String> getListaIdCartaWin() {
		if ( listaIdCartaWin == null ) {
			listaIdCartaWin = new ArrayList<String>(0);
		}
		return listaIdCartaWin;
	}
	public String getNombre() {
		return nombre;
	}
	public int getPosX() {
		return posX;
	}
	public int getPosY() {
		return posY;
	}
	public int[][] getTablaMatrix() {
		return tablaMatrix;
	}
	public Actor getTableContainer() {
		return tableContainer;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setAlto(int alto) {
		this.alto = alto;
	}
	public void setAncho(int ancho) {
		this.ancho = ancho;
	}
	public void setCartas(List<CardItem> cartas) {
		this.cartas = cartas;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public void setEditable(String editable) {
		this.editable = editable;
	}
	public void setHashmapCartas(HashMap<String, CardItem> hashmapCartas) {
		this.hashmapCartas = hashmapCartas;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public void setPosX(int posX) {
		this.posX = posX;
	}
	public void setPosY(int posY) {
		this.posY = posY;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public void setTablaMatrix(int[][] tablaMatrix) {
		this.tablaMatrix = tablaMatrix;
	}
	public void setTableContainer(Actor tableContainer) {
		this.tableContainer = tableContainer;
	}
	private boolean selected = false;
}

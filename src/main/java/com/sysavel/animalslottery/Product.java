package com.sysavel.animalslottery;

/**
 * Producto de la tienda tal como lo entrega obtieneProductos.php; los campos llevan los nombres
 * del JSON del servidor.
 */
public class Product {
	/**
	 * There are no setters, so JSON reading fills these fields by name. Renaming a field loses its
	 * value.
	 */
	private String id_product;
	private String name;
	private String sku;
	/**
	 * Monedas que otorga el producto, como texto
	 */
	private String value;

	public String getId_product() {
		return id_product;
	}

	public String getName() {
		return name;
	}

	public String getSku() {
		return sku;
	}

	public String getValue() {
		return value;
	}
}

package com.sysavel.model;

/**
 * Registro de la bitacora de juegos: fecha (yyyy-MM-dd), medio de juego, resultado ("1" gana,
 * "0" pierde) y monedas. Se envia como JSON a recibeBitacoraDeJuegos.php.
 */
public class PurchaseRecord {
	/**
	 * Every field is a String, result and money included, so callers turn numbers into text before
	 * setting them.
	 */
	private String fecha;
	private String idMedio;
	private String result;
	private String money;

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getIdMedio() {
		return idMedio;
	}

	public void setIdMedio(String idMedio) {
		this.idMedio = idMedio;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	@Override
	public String toString() {
		// Text for logs; it gives each field as name=value, comma-separated.
		return "fecha=" + fecha + ", idMedio=" + idMedio + ", result=" + result + ", money=" + money;
	}
}

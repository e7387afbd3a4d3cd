package com.sysavel.data;

import java.text.DecimalFormat;

/**
 * Da formato a una cantidad de monedas con separador de miles, por ejemplo "1234567" da
 * "1,234,567" en un locale ingles.
 */
public final class CoinFormat {
	private CoinFormat() {
	}

	public static String format(String amount) {
		// Surrounding spaces are trimmed, so " 2500 " gives "2,500". Text that is not an integer
		// throws NumberFormatException.
		return new DecimalFormat("###,###,###,###,###,###").format(Long.parseLong(amount.trim()));
	}
}

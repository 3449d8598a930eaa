/*
 * Prints how default and custom decimal formats render numbers.
 */
package ru.norvolin.avts.monitor.test;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public final class TestDecimal
{
	public static void main(String[] args) {
		DecimalFormat format = (DecimalFormat)NumberFormat.getInstance();

		System.out.println(format.toPattern());
		System.out.println(format.toLocalizedPattern());

		DecimalFormatSymbols dfs = new DecimalFormatSymbols();
		dfs.setDecimalSeparator('.');
		// This format allows at most seven fraction digits and no grouping, so 123456789L prints
		// as 123456789.
		DecimalFormat f = new DecimalFormat("0.#######", dfs);

		System.out.println(f.format(123456789L));


		NumberFormat.getInstance().setMaximumFractionDigits(10);
		// println uses Double.toString, not NumberFormat, so this prints 1.0E-4.
		System.out.println(0.0001);

		System.out.println('\u221e');
	}

}

/*
 * Converts whole-degree temperatures between Celsius and Fahrenheit, rounding to nearest; e.g.
 * 37°C gives 99°F and 100°F gives 38°C.
 */
package com.meltetor.grlib_common1.utils;

@SuppressWarnings("unused")
public class GrMathUtils
{
	public static int TempCtF( int c )
	{
		return (int)Math.round(c * 1.8 + 32.0);
	}

	public static int TempFtC( int f )
	{
		return (int)Math.round((f - 32) / 1.8);
	}
}

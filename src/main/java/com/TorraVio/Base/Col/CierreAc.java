/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package com.TorraVio.Base.Col;

public class CierreAc {
    public CierreAc() {
    }
}

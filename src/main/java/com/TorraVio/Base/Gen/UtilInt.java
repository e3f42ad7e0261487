package com.TorraVio.Base.Gen;

/** Number formatting helpers. */
public class UtilInt {

    /**
     * valor right-aligned in a field of largo characters, filled on the left with relleno
     * (CtaProd: "124", 6, "0" gives "000124"); a longer value is returned whole.
     */
    public static String rFormat(String valor, int largo, String relleno) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() + valor.length() < largo) sb.append(relleno);
        return sb.append(valor).toString();
    }
}

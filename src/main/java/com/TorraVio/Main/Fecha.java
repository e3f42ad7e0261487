package com.TorraVio.Main;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Date arithmetic on "yyyy-mm-dd" strings (a longer string is read by its first 10 characters). */
public class Fecha {

    public static String addDias(String fecha, int dias) {
        return dia(fecha).plusDays(dias).toString();
    }

    public static String addDias(String fecha, Integer dias) {
        return addDias(fecha, dias.intValue());
    }

    public static String addMes(String fecha, int meses) {
        return dia(fecha).plusMonths(meses).toString();
    }

    /** Adds the days, then moves to day diaFijo of that month (its last day when shorter). */
    public static String addDiasyDiaFijo(String fecha, int dias, int diaFijo) {
        LocalDate d = dia(fecha).plusDays(dias);
        return d.withDayOfMonth(Math.min(diaFijo, d.lengthOfMonth())).toString();
    }

    public static String addDiasyDiaFijo(String fecha, int dias, Integer diaFijo) {
        return addDiasyDiaFijo(fecha, dias, diaFijo.intValue());
    }

    public static java.sql.Date getFecha(String fecha) {
        return java.sql.Date.valueOf(dia(fecha));
    }

    public Calendar setFecha(String fecha) {
        LocalDate d = dia(fecha);
        return new GregorianCalendar(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    public int numDiasMes(int mes, int anio) {
        return LocalDate.of(anio, mes, 1).lengthOfMonth();
    }

    /** The same for a month and year given as text ("2", "2027"). */
    public String numDiasMes(String mes, String anio) {
        return String.valueOf(numDiasMes(Integer.parseInt(mes.trim()), Integer.parseInt(anio.trim())));
    }

    /**
     * Days from desde to hasta: on a 360 basis, or 30-day months, every month counts 30 days
     * (30/360); on any other basis the calendar days.
     */
    public int getDiasEntre(String desde, String hasta, int base) {
        LocalDate a = dia(desde);
        LocalDate b = dia(hasta);
        if (base != 360 && base != 30) return (int) ChronoUnit.DAYS.between(a, b);
        int da = Math.min(a.getDayOfMonth(), 30);
        int db = Math.min(b.getDayOfMonth(), 30);
        return (b.getYear() - a.getYear()) * 360 + (b.getMonthValue() - a.getMonthValue()) * 30 + (db - da);
    }

    public int getDiasEntre(String desde, String hasta, Integer base) {
        return getDiasEntre(desde, hasta, base.intValue());
    }

    private static LocalDate dia(String fecha) {
        return LocalDate.parse(fecha.trim().substring(0, 10));
    }

    /**
     * The payment date of a period that falls in the month of fecha: on monthly or longer
     * frequencies (5 and up) with a fixed day, that day of the month (its last day when shorter);
     * else fecha itself.
     */
    public String getDiadelaFrecuencia(String fecha, Integer cfrecuencia, Integer diaFijo, Connect cnt) {
        if (cfrecuencia == null || cfrecuencia.intValue() < 5 || diaFijo == null || diaFijo.intValue() <= 0) {
            return dia(fecha).toString();
        }
        return addDiasyDiaFijo(fecha, 0, diaFijo);
    }

    public static String addDiasyDiaFijo(String fecha, Integer dias, Integer diaFijo) {
        return addDiasyDiaFijo(fecha, dias.intValue(), diaFijo.intValue());
    }
}

/*
 * Creates a fixed-asset account from a template nested as blocks, then tables, then records. Each
 * record is a Vector of colon-separated field strings, whose first token names the table, second
 * the column and fourth the value. obTenerDatos first collects the user, account and product
 * fields into Parametros, and generates the account number when auto is set. setCuentaActivoFijo
 * then fills every record through ProcSet, overrides the account, branch, office and officer
 * columns, and stores the record with setEntidad. It then registers the payable alias and the
 * sub-account id and returns the account number. Parametros is changed in place and read
 * throughout.
 */
package com.TorraVio.Base.ActFijo;

import com.TorraVio.Base.Col.CreaDes;
import com.TorraVio.Base.Gen.CtaProd;
import com.TorraVio.Base.Gen.ProcSet;
import com.TorraVio.Base.Pla.CreaPla;
import com.TorraVio.Base.Vis.CreCtaXpag;
import com.TorraVio.Main.Connect;
import com.TorraVio.common.Servicios;

import java.util.Hashtable;
import java.util.Vector;

public class CreaActF {


  /**
   * Generates a new account number through obTenerDatos; creaActFijo keeps the CCUENTA value found
   * in the template.
   */
  public String creaActFijoAutomatic(Hashtable Parametros, Vector vBloques,Connect cnt) throws Exception {
    return setCuentaActivoFijo(Parametros,vBloques,true,cnt);
  }

  public String creaActFijo(Hashtable Parametros, Vector vBloques,Connect cnt) throws Exception {
   return setCuentaActivoFijo(Parametros,vBloques,false,cnt);
  }


public String setCuentaActivoFijo(Hashtable Parametros, Vector vBloques,boolean auto, Connect cnt) throws Exception {
    boolean commit = false;
    String sCampo = "";
    String sOdbCue="";
    String sCampoaux= "";
    String[] tabla2 = new String[12];
    String[] cam = new String[12];
    Vector vTabla;
    Vector vTablas;
    Vector vReg;
    int vBloquesSize = 0;
    int vTablasSize = 0;
    int vTablaSize = 0;
    int sizeVreg;

    CreaPla oCreaPla = new CreaPla();
    ProcSet oProcSet = new ProcSet();
    CreCtaXpag oCreCtaXpag=new CreCtaXpag();
	CreaDes oCreaDes=new CreaDes();

    vBloquesSize = vBloques.size();
    /*Genero la cadena de Account id*/
    Parametros.put("CFORMADESEMBOLSO","");
    // Must run before the loop, which reads CCUENTA and CUSUARIO from Parametros. The caller must
    // supply SUC and OFC; a missing key throws NullPointerException when it is read.
    Parametros = obTenerDatos(vBloques, Parametros,auto,cnt);

    for (int l = 0; l < vBloquesSize; l++) {
      vTablas = (Vector) vBloques.get(l);
      vTablasSize = vTablas.size();
      for (int j=0; j < vTablasSize; j++) {
        vTabla = (Vector)vTablas.get(j);
        vTablaSize = vTabla.size();
        for (int k=0; k < vTablaSize; k++) {
                  // The table name is taken from the record after ProcSet has filled it, not from
                  // the raw template.
                  vReg = oProcSet.setCampos((Vector)vTabla.get(k), Parametros,cnt);
          sCampo = (String) vReg.get(0);
          tabla2 = com.TorraVio.common.Servicios.split(sCampo, ":");
          if (tabla2[0].equalsIgnoreCase("TCUENTA")){
            sizeVreg = vReg.size();
            for (int i = 0; i < sizeVreg; i++) {
              sCampo = (String) vReg.get(i);
              cam = com.TorraVio.common.Servicios.split(sCampo, ":");
              if (cam[1].equalsIgnoreCase("CCUENTA")) {
              		// Keeps the twelfth token of the CCUENTA field for the return value; if no
              		// TCUENTA record has a CCUENTA field, it stays empty.
              		sOdbCue = cam[11];
              		sCampoaux = oCreaPla.setCampo(sCampo,Parametros.get("CCUENTA").toString());
              		vReg.set(i, sCampoaux);
              }
              if (cam[1].equalsIgnoreCase("CMONEDA")) {
                    // The currency is stored in Parametros, so later records and setEntidad calls
                    // receive it.
                    Parametros.put(cam[1],cam[3]);
              }
              if (cam[1].equalsIgnoreCase("CSUCURSAL")) {
              		sCampoaux = oCreaPla.setCampo(sCampo,Parametros.get("SUC").toString());
              		vReg.set(i, sCampoaux);
              }
              if (cam[1].equalsIgnoreCase("COFICINA")) {
              		sCampoaux = oCreaPla.setCampo(sCampo,Parametros.get("OFC").toString());
              		vReg.set(i, sCampoaux);
              }
              if (cam[1].equalsIgnoreCase("CUSUARIO_OFICIALCUENTA")) {
              		sCampoaux = oCreaPla.setCampo(sCampo,Parametros.get("CUSUARIO").toString());
              		vReg.set(i, sCampoaux);
              }
            }
          }
          if (tabla2[0].equalsIgnoreCase("TACTIVOSFIJOS") || tabla2[0].equalsIgnoreCase("TCUENTAPAGOS")){
            sizeVreg = vReg.size();
            for (int i = 0; i < sizeVreg; i++) {
              sCampo = (String) vReg.get(i);
              cam = com.TorraVio.common.Servicios.split(sCampo, ":");
              if (cam[1].equalsIgnoreCase("CCUENTA")) {
            	  sCampoaux = oCreaPla.setCampo(sCampo,Parametros.get("CCUENTA").toString());
            	  vReg.set(i, sCampoaux);
              }
              // Only the value "EFE" is copied; any other form leaves the empty seed in place.
              if (cam[1].equalsIgnoreCase("CFORMADESEMBOLSO") && cam[3].equalsIgnoreCase("EFE")) {
                    Parametros.put(cam[1],cam[3]);
              }
              if (cam[1].equalsIgnoreCase("COSTOORIGINAL")) {
                  Parametros.put(cam[1],cam[3]);
              }
            }
          }
          if (vReg.size() != 0){
            commit = oProcSet.setEntidad(Parametros, vReg,cnt);
          }
        }
      }
      }
    // Runs only after every record has been stored, so the alias and the sub-account refer to an
    // existing account.
    oCreCtaXpag.InsertCuentaAliasXPag(Parametros.get("CCUENTA").toString(),new Integer(Parametros.get("CPERSONA_COMPANIA").toString()),Parametros.get("CSUBSISTEMA").toString(),cnt);
    oCreaDes.insertSubCuentaId(Parametros.get("CCUENTA").toString(), new Integer(Parametros.get("CPERSONA_COMPANIA").toString()),0,cnt);
    // For example, account 1000123 with token X returns "1000123#X#"; with no token, it returns
    // "1000123##".
    return Parametros.get("CCUENTA").toString()+"#"+sOdbCue+"#";
  }

  public Hashtable obTenerDatos(Vector vBloques, Hashtable datosTabla, boolean auto,Connect cnt) throws Exception {
        Vector vTablas;
        Vector vTabla;
        Vector vReg;
        CtaProd ctaProd = new CtaProd();
        String sCampo = "";
        int vBloquesSize = 0;
        int vTablasSize = 0;
        int vTablaSize = 0;
        int sizeVreg;

    vBloquesSize = vBloques.size();
    for (int h = 0; h < vBloquesSize; h++) {
      vTablas = (Vector)vBloques.get(h);
      vTablasSize = vTablas.size();
      for (int j=0; j < vTablasSize; j++) {
        vTabla = (Vector)vTablas.get(j);
        vTablaSize = vTabla.size();
        for (int k=0; k < vTablaSize; k++) {
          // Works on the raw template records, before ProcSet fills them.
          vReg = (Vector) vTabla.get(k);
          String[] splitScampo = new String[12];
          String[] cam = new String[12];
          sCampo = (String)vReg.get(0);
          splitScampo = com.TorraVio.common.Servicios.split(sCampo, ":");
          if (splitScampo[0].equalsIgnoreCase("TOFICIALESCUENTAID")){
            sizeVreg = vReg.size();
            for (int i = 0; i < sizeVreg; i++) {
              sCampo = (String) vReg.get(i);
              cam = com.TorraVio.common.Servicios.split(sCampo, ":");
              if (cam[1].equalsIgnoreCase("CUSUARIO")) {
                datosTabla.put(cam[1],cam[3]);
                // Only the first CUSUARIO in each officer record is used.
                break;
              }
            }
          }
          // When several TCUENTA records exist, values from later records overwrite earlier ones.
          if (splitScampo[0].equalsIgnoreCase("TCUENTA")){
            sizeVreg = vReg.size();
            for (int i = 0; i < sizeVreg; i++) {
              sCampo = (String) vReg.get(i);
              cam = com.TorraVio.common.Servicios.split(sCampo, ":");
              if (cam[1].equalsIgnoreCase("CCUENTA")) {datosTabla.put(cam[1],cam[3]);}
              if (cam[1].equalsIgnoreCase("CGRUPOPRODUCTO")) {datosTabla.put(cam[1],cam[3]);}
              if (cam[1].equalsIgnoreCase("CPRODUCTO")) {datosTabla.put(cam[1],cam[3]);}
              if (cam[1].equalsIgnoreCase("CSUBSISTEMA")) {datosTabla.put(cam[1],cam[3]);}
              if (cam[1].equalsIgnoreCase("CTIPOSEGMENTO")) {datosTabla.put(cam[1],cam[3]);}
              if (cam[1].equalsIgnoreCase("CTIPOBANCA")) {datosTabla.put(cam[1],cam[3]);}
            }
          }
        }
      }
     }
    // Hashtable rejects null values, so a missing SUC throws NullPointerException here.
    datosTabla.put("CSUCURSAL", datosTabla.get("SUC"));
    if(auto){
      // Replaces any CCUENTA read from the template with the number produced from the collected
      // product data.
      datosTabla.put("CCUENTA",ctaProd.getCuentaProducto(datosTabla,cnt.getConnection()));
    }
    return datosTabla;

  }


}

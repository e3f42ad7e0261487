/*
 * Lists the insurance types defined for one language. An instance built with a language and a
 * Connect runs setTiposSeguro, which selects code and description from ttiposseguro. The query
 * matches that language and the FHASTA value from Servicios.getExpirationDate. It returns one new
 * TiposSeguro per row, holding just those two values. The no-argument constructor leaves cnt null,
 * so setTiposSeguro needs an instance from one of the other two constructors.
 */
package com.TorraVio.Base.Col;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.Servicios;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;
import java.util.Vector;

public class TiposSeguro
{

    private String cidioma;
    private String ctiposeguro;
    private String fhasta;
    private String fdesde;
    private String descripcion;
    /**
     * Used only to get the connection in setTiposSeguro; this class never closes it.
     */
    private Connect cnt;

    public TiposSeguro()
    {
    }

    public TiposSeguro(String cidioma,Connect cnt) throws Exception
    {
        this.cidioma = cidioma;
        this.cnt = cnt;
    }

    public TiposSeguro(String cidioma, String ctipoSeguro,Connect cnt) throws Exception
    {
        this.cidioma = cidioma;
        // The query does not use this code; it lists every type for the language.
        this.ctiposeguro = ctipoSeguro;
        this.cnt = cnt;
    }

    public TiposSeguro[] setTiposSeguro() throws Exception
    {
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try
        {
            List  tiposSeguros = new Vector();
            // Replaced on each row; with no rows the list stays empty and the method returns a
            // zero-length array.
            TiposSeguro tiposSeguro = new TiposSeguro();
            Connection conn = this.cnt.getConnection();
            StringBuffer sentencia = getStatementQueryTiposSeguro();
            pstm = conn.prepareStatement(sentencia.toString());
            pstm.setString(1, this.cidioma);
            pstm.setTimestamp(2, Servicios.getExpirationDate());
            rs = pstm.executeQuery();
            while (rs.next())
            {
                tiposSeguro = new TiposSeguro();
                // Columns are read by position to match the select order: 1 is CTIPOSEGURO and 2
                // is descripcion.
                tiposSeguro.ctiposeguro = Servicios.toString(rs.getObject(1),"");
                tiposSeguro.descripcion = Servicios.toString(rs.getObject(2),"");
                // Listed items carry no language or connection, so calling setTiposSeguro on one
                // of them fails.
                tiposSeguros.add(tiposSeguro);
            }
            return (TiposSeguro[]) tiposSeguros.toArray(new TiposSeguro[tiposSeguros.size()]);
        }
        finally
        {
            // There is no catch, so query errors propagate after the result set and statement are
            // closed.
            FitDb.closeRs(rs);
            FitDb.closePstm(pstm);
        }

    }

    private StringBuffer getStatementQueryTiposSeguro() throws Exception
    {
    	StringBuffer sentencia = new StringBuffer();
        sentencia.append("select CTIPOSEGURO, descripcion ");
        sentencia.append("from ttiposseguro where ");
        sentencia.append("cidioma = ? and fhasta = ? ");
        return sentencia;
    }


    public String getCidioma()
    {
        return cidioma;
    }

    public String getCtiposeguro()
    {
        return ctiposeguro;
    }

    public String getDescripcion()
    {
        return descripcion;
    }

    public String getFdesde()
    {
        return fdesde;
    }

    public String getFhasta()
    {
        return fhasta;
    }

    public void setCidioma(String cidioma)
    {
        this.cidioma = cidioma;
    }

    public void setCtiposeguro(String ctiposeguro)
    {
        this.ctiposeguro = ctiposeguro;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    public void setFdesde(String fdesde)
    {
        this.fdesde = fdesde;
    }

    public void setFhasta(String fhasta)
    {
        this.fhasta = fhasta;
    }
}

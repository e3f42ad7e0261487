/*
 * Generates the next account number for a product by reading and advancing a per-key counter in
 * tproductoestructuracuenta, and by seeding that counter from an initial value in
 * tproductorangocuentas when no counter exists. getCuentaProducto tries seven key sets in order,
 * from the full set with csucursal and coficina down to compania and csubsistema alone. At each
 * level it first locks and advances a counter row; if there is none, it copies a range row into a
 * new counter row. The number returned is the counter value read before the increment, optionally
 * followed by a digit from checkDigit. cerrar releases the statements held in the shared FitDb
 * between steps and at the end, and main runs one call against a stand-alone connection.
 */
package com.TorraVio.Base.Gen;

import com.TorraVio.Main.Connect;
import com.TorraVio.Main.FitDb;
import com.TorraVio.common.FitException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Holds no state of its own: every method is static, and each call keeps its statements and result
 * sets in the FitDb it creates.
 */
public class CtaProd {
	
	/**
	 * Reads the keys from hParametros, walks the lookup levels in order and returns the first
	 * account number it finds. If no level has either a counter row or a range row, it throws
	 * FitException 120137. Each level after the first drops coficina, and each later one also
	 * requires one more column to be null: csucursal, then ctiposegmento, ctipobanca, cproducto
	 * and cgrupoproducto. Nothing here commits, so the counter update and any inserted row belong
	 * to the caller's transaction on oConnection.
	 */
	public static String getCuentaProducto(Hashtable hParametros, Connection oConnection) throws Exception, FitException {
		// Numeric form of the counter read at the chosen level, used only to compute the next
		// value; the returned number is built from accountAux instead.
		long consecutivoCuenta = 0;
		// Counter value as text, exactly as the row returns it; this text, not the long, becomes
		// the base of the result.
		String accountAux = "";
		// Check digit; stays empty unless a digit is computed, and the final step appends it only
		// when it is one character long.
		String accountC = "";
		// The cprocesobase_digito and versionproceso_digito values of a matched range row, copied
		// into the counter row it seeds; unused when an existing counter is found.
		String processb = "";
		String versionpb = "";

		// Holds the current prepared statement and result set; each lookup replaces both, which is
		// why cerrar runs before every new select and again in finally.
		FitDb fitdb = new FitDb();
		try { 
			// Cargo los campos

			String compania = hParametros.get("CPERSONA_COMPANIA") == null || hParametros.get("CPERSONA_COMPANIA").equals("") ? null : new String((String) hParametros.get("CPERSONA_COMPANIA"));
			// As with compania, a missing or empty key becomes null. Bound with setString, a null
			// in an "= ?" condition matches no row under SQL comparison rules. A missing key can
			// therefore only match at levels that test that column with "is null" or skip it, and
			// csubsistema is compared with "= ?" at every level.
			String subsistema = hParametros.get("CSUBSISTEMA") == null || hParametros.get("CSUBSISTEMA").equals("") ? null : new String((String) hParametros.get("CSUBSISTEMA"));
			String grupo = hParametros.get("CGRUPOPRODUCTO") == null || hParametros.get("CGRUPOPRODUCTO").equals("") ? null : new String((String) hParametros.get("CGRUPOPRODUCTO"));
			String producto = hParametros.get("CPRODUCTO") == null || hParametros.get("CPRODUCTO").equals("") ? null : new String((String) hParametros.get("CPRODUCTO"));
			String tipobanca = hParametros.get("CTIPOBANCA") == null || hParametros.get("CTIPOBANCA").equals("") ? null : new String((String) hParametros.get("CTIPOBANCA"));
			// Unlike the other keys, a missing segment becomes an empty string rather than null,
			// and it is bound as such in the first three levels.
			String tiposegmento = hParametros.get("CTIPOSEGMENTO") == null || hParametros.get("CTIPOSEGMENTO").equals("") ? "" : new String((String) hParametros.get("CTIPOSEGMENTO"));
			String sucursal = hParametros.get("CSUCURSAL") == null || hParametros.get("CSUCURSAL").equals("") ? null : new String((String) hParametros.get("CSUCURSAL"));
			String oficina = hParametros.get("COFICINA") == null || hParametros.get("COFICINA").equals("") ? null : new String((String) hParametros.get("COFICINA"));

			// An absent office defaults to "0", so the first level searches office 0 and
			// Integer.parseInt below always receives a value.
			if (oficina == null)
				oficina = "0";

			// Obtengo el num. de cuenta

			fitdb
					.setPstm(oConnection
							.prepareStatement("select consecutivocuenta, cprocesobase_digito from tproductoestructuracuenta where cpersona_compania =? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento = ? and csucursal = ?  and coficina = ? for update"));
			// Integer.parseInt throws NumberFormatException when compania or sucursal is missing
			// or not numeric. Both are therefore required even though the lower levels ignore
			// csucursal, and the failure comes after this statement is prepared but before it
			// runs.
			fitdb.getPstm().setInt(1, Integer.parseInt(compania));
			fitdb.getPstm().setString(2, subsistema);
			fitdb.getPstm().setString(3, grupo);
			fitdb.getPstm().setString(4, producto);
			fitdb.getPstm().setString(5, tipobanca);
			fitdb.getPstm().setString(6, tiposegmento);
			fitdb.getPstm().setInt(7, Integer.parseInt(sucursal));
			fitdb.getPstm().setInt(8, Integer.parseInt(oficina));

			// Level one: the counter row for the full key including coficina, locked by the "for
			// update" clause.
			fitdb.setRs(fitdb.getPstm().executeQuery());
			// Si tiene registros calculo nueva cuenta

			if (fitdb.getRs().next()) {
				// Both reads use the same column: the long drives the increment, the text is what
				// gets returned.
				consecutivoCuenta = fitdb.getRs().getLong("consecutivocuenta");
				accountAux = fitdb.getRs().getString("consecutivocuenta");
				// On counter rows, a non-null cprocesobase_digito turns on the check digit. The
				// digit is computed over the value being returned, not over the next one.
				if (fitdb.getRs().getString("cprocesobase_digito") != null)
					accountC = checkDigit(fitdb.getRs().getString("consecutivocuenta"));
				// The select locks the counter row until the caller's transaction ends, so a second
				// caller waits for it and reads the advanced value.
				long lConsecutivoCuenta = (consecutivoCuenta + 1);

				// Incremento consecutivo para proxima cuenta

				fitdb.setPstm(oConnection.prepareStatement("update tproductoestructuracuenta set consecutivocuenta = ? where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento = ? and csucursal = ?  and coficina = ?"));
				// UtilInt.rFormat receives the incremented value, the length of the stored text
				// and "0". That length comes from the select's result set, which fitdb still holds
				// after setPstm replaced the statement, so the select has to stay open until here.
				// Example: stored "000041" gives 41 + 1 = 42 and a length of 6.
				fitdb.getPstm().setString(1, UtilInt.rFormat (String.valueOf(lConsecutivoCuenta), (fitdb.getRs().getString("consecutivocuenta")).length(),	"0"));
				fitdb.getPstm().setInt(2, Integer.parseInt(compania));
				fitdb.getPstm().setString(3, subsistema);
				fitdb.getPstm().setString(4, grupo);
				fitdb.getPstm().setString(5, producto);
				fitdb.getPstm().setString(6, tipobanca);
				fitdb.getPstm().setString(7, tiposegmento);
				fitdb.getPstm().setInt(8, Integer.parseInt(sucursal));
				fitdb.getPstm().setInt(9, Integer.parseInt(oficina));
				// Uses the same key columns and values as the select, so it writes back to the
				// rows that select locked.
				fitdb.getPstm().execute();
			} else { // Si no: Leo tproductorangocuentas
				// The counter select matched nothing, so its statement is closed before fitdb
				// takes the range query.
				cerrar(fitdb);
				fitdb
						.setPstm(oConnection
								.prepareStatement("select consecutivocuentainicial, digitoverificador, ctiposegmento, cprocesobase_digito, versionproceso_digito from tproductorangocuentas where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and csucursal = ? and ctiposegmento = ? and coficina = ?"));
				fitdb.getPstm().setInt(1, Integer.parseInt(compania));
				fitdb.getPstm().setString(2, subsistema);
				fitdb.getPstm().setString(3, grupo);
				fitdb.getPstm().setString(4, producto);
				fitdb.getPstm().setString(5, tipobanca);
				fitdb.getPstm().setInt(6, Integer.parseInt(sucursal));
				fitdb.getPstm().setString(7, tiposegmento);
				fitdb.getPstm().setString(8, oficina);

				// Range rows are read without "for update"; they only supply the starting value
				// and the digit settings for a new counter.
				fitdb.setRs(fitdb.getPstm().executeQuery());

				// A range row seeds a new counter: this call returns the initial value itself, and
				// the inserted row stores initial + 1.
				if (fitdb.getRs().next()) {
					processb = fitdb.getRs().getString("cprocesobase_digito");
					versionpb = fitdb.getRs().getString("versionproceso_digito");
					// Here the check digit depends on digitoverificador being "1" in any letter
					// case, not on cprocesobase_digito as it does for counter rows.
					if ((fitdb.getRs().getString("digitoverificador")).equalsIgnoreCase("1")) {
						accountC = checkDigit(fitdb.getRs().getString("consecutivocuentainicial"));
					}
					consecutivoCuenta = fitdb.getRs().getLong("consecutivocuentainicial");
					accountAux = fitdb.getRs().getString("consecutivocuentainicial");
					// Example: an initial value of 100 is returned now, and 101 becomes the stored
					// counter.
					long lConsecutivoCuenta = (consecutivoCuenta + 1);

					// Incremento consecutivo para proxima cuenta

					fitdb.setPstm(oConnection.prepareStatement("insert into tproductoestructuracuenta (consecutivocuenta, cgrupoproducto, cproducto, csucursal, ctipobanca, ctiposegmento, cpersona_compania, csubsistema, cprocesobase_digito, versionproceso_digito, coficina) values (?,?,?,?,?,?,?,?,?,?,?) "));
					fitdb.getPstm().setString(1, UtilInt.rFormat(String
									.valueOf(lConsecutivoCuenta),
									(fitdb.getRs().getString("consecutivocuentainicial")).length(), "0"));
					fitdb.getPstm().setString(2, grupo);
					fitdb.getPstm().setString(3, producto);
					fitdb.getPstm().setInt(4, Integer.parseInt(sucursal));
					fitdb.getPstm().setString(5, tipobanca);
					fitdb.getPstm().setString(6, tiposegmento);
					fitdb.getPstm().setInt(7, Integer.parseInt(compania));
					fitdb.getPstm().setString(8, subsistema);
					// Copying cprocesobase_digito means later calls that advance this counter add
					// a check digit whenever the range row had that column non-null.
					fitdb.getPstm().setString(9, processb);
					fitdb.getPstm().setString(10, versionpb);
					fitdb.getPstm().setString(11, oficina);
					fitdb.getPstm().execute();
				} else { // Si no: Leo tproductoestructuracuenta

					// Level two: the same key without any coficina condition, so a counter stored
					// for any office matches.
					cerrar(fitdb);
					fitdb.setPstm(oConnection.prepareStatement("select consecutivocuenta, cprocesobase_digito from tproductoestructuracuenta where cpersona_compania =? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento = ? and csucursal = ? for update"));
					fitdb.getPstm().setInt(1, Integer.parseInt(compania));
					fitdb.getPstm().setString(2, subsistema);
					fitdb.getPstm().setString(3, grupo);
					fitdb.getPstm().setString(4, producto);
					fitdb.getPstm().setString(5, tipobanca);
					fitdb.getPstm().setString(6, tiposegmento);
					fitdb.getPstm().setInt(7, Integer.parseInt(sucursal));
					fitdb.setRs(fitdb.getPstm().executeQuery());
					if (fitdb.getRs().next()) {
						consecutivoCuenta = fitdb.getRs().getLong("consecutivocuenta");
						accountAux = fitdb.getRs().getString("consecutivocuenta");
						if (fitdb.getRs().getString("cprocesobase_digito") != null)
							accountC = checkDigit(fitdb.getRs().getString("consecutivocuenta"));
						long lConsecutivoCuenta = (consecutivoCuenta + 1);
						fitdb
								.setPstm(oConnection
										.prepareStatement("update tproductoestructuracuenta set consecutivocuenta = ? where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento = ? and csucursal = ? and consecutivocuenta = ?"));
						fitdb.getPstm().setString(1, UtilInt.rFormat(
										String.valueOf(lConsecutivoCuenta),
										(fitdb.getRs().getString("consecutivocuenta")).length(), "0"));
						fitdb.getPstm().setInt(2, Integer.parseInt(compania));
						fitdb.getPstm().setString(3, subsistema);
						fitdb.getPstm().setString(4, grupo);
						fitdb.getPstm().setString(5, producto);
						fitdb.getPstm().setString(6, tipobanca);
						fitdb.getPstm().setString(7, tiposegmento);
						fitdb.getPstm().setInt(8, Integer.parseInt(sucursal));
						// accountAux is the text read by the select above, so the comparison uses
						// the value exactly as stored.
						fitdb.getPstm().setString(9, accountAux);
						fitdb.getPstm().execute();
					} else { // Si no: Leo tproductorangocuentas
						cerrar(fitdb);
						fitdb
								.setPstm(oConnection
										.prepareStatement("select consecutivocuentainicial, digitoverificador, ctiposegmento, cprocesobase_digito, versionproceso_digito from tproductorangocuentas where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and csucursal = ? and ctiposegmento = ?"));
						fitdb.getPstm().setInt(1, Integer.parseInt(compania));
						fitdb.getPstm().setString(2, subsistema);
						fitdb.getPstm().setString(3, grupo);
						fitdb.getPstm().setString(4, producto);
						fitdb.getPstm().setString(5, tipobanca);
						fitdb.getPstm().setInt(6, Integer.parseInt(sucursal));
						fitdb.getPstm().setString(7, tiposegmento);

						fitdb.setRs(fitdb.getPstm().executeQuery());

						if (fitdb.getRs().next()) {
							processb = fitdb.getRs().getString("cprocesobase_digito");
							versionpb = fitdb.getRs().getString("versionproceso_digito");
							if ((fitdb.getRs().getString("digitoverificador")).equalsIgnoreCase("1")) {
								accountC = checkDigit(fitdb.getRs().getString("consecutivocuentainicial"));
							}
							consecutivoCuenta = fitdb.getRs().getLong("consecutivocuentainicial");
							accountAux = fitdb.getRs().getString("consecutivocuentainicial");
							long lConsecutivoCuenta = (consecutivoCuenta + 1);

							// Incremento consecutivo para proxima cuenta

							fitdb.setPstm(oConnection.prepareStatement("insert into tproductoestructuracuenta (consecutivocuenta, cgrupoproducto, cproducto, csucursal, ctipobanca, ctiposegmento, cpersona_compania, csubsistema, cprocesobase_digito, versionproceso_digito) values (?,?,?,?,?,?,?,?,?,?) "));
							fitdb.getPstm().setString(1, UtilInt
									.rFormat(
											String.valueOf(lConsecutivoCuenta),
											(fitdb.getRs().getString("consecutivocuentainicial")).length(),
											"0"));
							fitdb.getPstm().setString(2, grupo);
							fitdb.getPstm().setString(3, producto);
							fitdb.getPstm().setInt(4, Integer.parseInt(sucursal));
							fitdb.getPstm().setString(5, tipobanca);
							fitdb.getPstm().setString(6, tiposegmento);
							fitdb.getPstm().setInt(7, Integer.parseInt(compania));
							fitdb.getPstm().setString(8, subsistema);
							fitdb.getPstm().setString(9, processb);
							fitdb.getPstm().setString(10, versionpb);
							fitdb.getPstm().execute();
						} else { // Si no: Leo tproductoestructuracuenta
							cerrar(fitdb);
							// Level three: csucursal must be null, so the branch value is no
							// longer bound.
							fitdb.setPstm(oConnection.prepareStatement("select consecutivocuenta, cprocesobase_digito from tproductoestructuracuenta where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento = ? and csucursal is null for update"));
							fitdb.getPstm().setInt(1, Integer.parseInt(compania));
							fitdb.getPstm().setString(2, subsistema);
							fitdb.getPstm().setString(3, grupo);
							fitdb.getPstm().setString(4, producto);
							fitdb.getPstm().setString(5, tipobanca);
							fitdb.getPstm().setString(6, tiposegmento);
							fitdb.setRs(fitdb.getPstm().executeQuery());
							if (fitdb.getRs().next()) {
								consecutivoCuenta = fitdb.getRs().getLong("consecutivocuenta");
								accountAux = fitdb.getRs().getString("consecutivocuenta");
								if (fitdb.getRs().getString("cprocesobase_digito") != null)
									accountC = checkDigit(fitdb.getRs().getString("consecutivocuenta"));
								long lConsecutivoCuenta = (consecutivoCuenta + 1);
								fitdb
										.setPstm(oConnection
												.prepareStatement("update tproductoestructuracuenta set consecutivocuenta = ? where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento = ? and csucursal is null"));
								fitdb.getPstm().setString(1, UtilInt.rFormat(String.valueOf(lConsecutivoCuenta),
										(fitdb.getRs().getString("consecutivocuenta")).length(), "0"));
								fitdb.getPstm().setInt(2, Integer.parseInt(compania));
								fitdb.getPstm().setString(3, subsistema);
								fitdb.getPstm().setString(4, grupo);
								fitdb.getPstm().setString(5, producto);
								fitdb.getPstm().setString(6, tipobanca);
								fitdb.getPstm().setString(7, tiposegmento);
								// Advances the row this level's select locked, using the same
								// conditions.
								fitdb.getPstm().execute();
							} else { // Si no: Leo tproductorangocuentas
								cerrar(fitdb);
								// Range row for level three, with csucursal null.
								fitdb.setPstm(oConnection.prepareStatement("select consecutivocuentainicial, digitoverificador, ctiposegmento, cprocesobase_digito, versionproceso_digito from tproductorangocuentas where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento = ? and csucursal is null"));
								fitdb.getPstm().setInt(1, Integer.parseInt(compania));
								fitdb.getPstm().setString(2, subsistema);
								fitdb.getPstm().setString(3, grupo);
								fitdb.getPstm().setString(4, producto);
								fitdb.getPstm().setString(5, tipobanca);
								fitdb.getPstm().setString(6, tiposegmento);

								fitdb.setRs(fitdb.getPstm().executeQuery());

								if (fitdb.getRs().next()) {
									processb = fitdb.getRs().getString("cprocesobase_digito");
									versionpb = fitdb.getRs().getString("versionproceso_digito");
									if ((fitdb.getRs().getString("digitoverificador")).equalsIgnoreCase("1")) {
										accountC = checkDigit(fitdb.getRs().getString("consecutivocuentainicial"));
									}
									consecutivoCuenta = fitdb.getRs().getLong("consecutivocuentainicial");
									accountAux = fitdb.getRs().getString("consecutivocuentainicial");
									long lConsecutivoCuenta = (consecutivoCuenta + 1);

									// Incremento consecutivo para proxima

									fitdb.setPstm(oConnection.prepareStatement("insert into tproductoestructuracuenta (consecutivocuenta, cgrupoproducto, cproducto, ctipobanca, ctiposegmento, cpersona_compania, csubsistema, cprocesobase_digito, versionproceso_digito) values (?,?,?,?,?,?,?,?,?) "));
									fitdb.getPstm().setString(1, UtilInt.rFormat(
													String.valueOf(lConsecutivoCuenta),
													(fitdb.getRs().getString("consecutivocuentainicial"))
															.length(), "0"));
									fitdb.getPstm().setString(2, grupo);
									fitdb.getPstm().setString(3, producto);
									fitdb.getPstm().setString(4, tipobanca);
									fitdb.getPstm().setString(5, tiposegmento);
									fitdb.getPstm().setInt(6, Integer.parseInt(compania));
									fitdb.getPstm().setString(7, subsistema);
									fitdb.getPstm().setString(8, processb);
									fitdb.getPstm().setString(9, versionpb);
									fitdb.getPstm().execute();
								} else { // Si no: Leo tproductoestructuracuenta

									cerrar(fitdb);
									// Level four: ctiposegmento and csucursal must both be null;
									// only compania, csubsistema, cgrupoproducto, cproducto and
									// ctipobanca are bound.
									fitdb.setPstm(oConnection.prepareStatement("select consecutivocuenta, cprocesobase_digito from tproductoestructuracuenta where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento is null and csucursal is null for update"));
									fitdb.getPstm().setInt(1, Integer.parseInt(compania));
									fitdb.getPstm().setString(2, subsistema);
									fitdb.getPstm().setString(3, grupo);
									fitdb.getPstm().setString(4, producto);
									fitdb.getPstm().setString(5, tipobanca);
									fitdb.setRs(fitdb.getPstm().executeQuery());
									if (fitdb.getRs().next()) {
										consecutivoCuenta = fitdb.getRs().getLong("consecutivocuenta");
										accountAux = fitdb.getRs().getString("consecutivocuenta");
										if (fitdb.getRs().getString("cprocesobase_digito") != null)
											accountC = checkDigit(fitdb.getRs().getString("consecutivocuenta"));
										long lConsecutivoCuenta = (consecutivoCuenta + 1);
										fitdb
												.setPstm(oConnection
														.prepareStatement("update tproductoestructuracuenta set consecutivocuenta = ? where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento is null and csucursal is null"));
										fitdb.getPstm().setString(1, UtilInt.rFormat(
														String.valueOf(lConsecutivoCuenta),
														(fitdb.getRs().getString("consecutivocuenta"))
																.length(), "0"));
										fitdb.getPstm().setInt(2, Integer.parseInt(compania));
										fitdb.getPstm().setString(3, subsistema);
										fitdb.getPstm().setString(4, grupo);
										fitdb.getPstm().setString(5, producto);
										fitdb.getPstm().setString(6, tipobanca);
										fitdb.getPstm().execute();
									} else { // Si no: Leo tproductorangocuentas
										cerrar(fitdb);
										// Range row for level four, with ctiposegmento and
										// csucursal null.
										fitdb.setPstm(oConnection.prepareStatement("select consecutivocuentainicial, digitoverificador, ctiposegmento, cprocesobase_digito, versionproceso_digito from tproductorangocuentas where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca = ? and ctiposegmento is null and csucursal is null"));
										fitdb.getPstm().setInt(1, Integer.parseInt(compania));
										fitdb.getPstm().setString(2, subsistema);
										fitdb.getPstm().setString(3, grupo);
										fitdb.getPstm().setString(4, producto);
										fitdb.getPstm().setString(5, tipobanca);

										fitdb.setRs(fitdb.getPstm().executeQuery());

										if (fitdb.getRs().next()) {
											processb = fitdb.getRs().getString("cprocesobase_digito");
											versionpb = fitdb.getRs().getString("versionproceso_digito");
											if ((fitdb.getRs().getString("digitoverificador"))
													.equalsIgnoreCase("1")) {
												accountC = checkDigit(fitdb.getRs().getString("consecutivocuentainicial"));
											}
											consecutivoCuenta = fitdb.getRs().getLong("consecutivocuentainicial");
											accountAux = fitdb.getRs().getString("consecutivocuentainicial");
											long lConsecutivoCuenta = (consecutivoCuenta + 1);

											// Incremento consecutivo para proxima cuenta

											fitdb.setPstm(oConnection.prepareStatement("insert into tproductoestructuracuenta (consecutivocuenta, cgrupoproducto, cproducto, ctipobanca, cpersona_compania, csubsistema, cprocesobase_digito, versionproceso_digito) values (?,?,?,?,?,?,?,?) "));
											fitdb.getPstm().setString(1, UtilInt.rFormat(String
															.valueOf(lConsecutivoCuenta),
															(fitdb.getRs().getString("consecutivocuentainicial"))
																	.length(), "0"));
											fitdb.getPstm().setString(2, grupo);
											fitdb.getPstm().setString(3, producto);
											fitdb.getPstm().setString(4, tipobanca);
											fitdb.getPstm().setInt(5, Integer.parseInt(compania));
											fitdb.getPstm().setString(6, subsistema);
											fitdb.getPstm().setString(7, processb);
											fitdb.getPstm().setString(8, versionpb);
											fitdb.getPstm().execute();
										} else { // Si no: Leo tproductoestructuracuenta

											cerrar(fitdb);
											// Level five: ctipobanca must also be null, leaving
											// four bound keys.
											fitdb.setPstm(oConnection.prepareStatement("select consecutivocuenta, cprocesobase_digito from tproductoestructuracuenta where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca is null and ctiposegmento is null and csucursal is null for update"));
											fitdb.getPstm().setInt(1, Integer.parseInt(compania));
											fitdb.getPstm().setString(2, subsistema);
											fitdb.getPstm().setString(3, grupo);
											fitdb.getPstm().setString(4, producto);
											fitdb.setRs(fitdb.getPstm().executeQuery());
											if (fitdb.getRs().next()) {
												consecutivoCuenta = fitdb.getRs().getLong("consecutivocuenta");
												accountAux = fitdb.getRs().getString("consecutivocuenta");
												if (fitdb.getRs().getString("cprocesobase_digito") != null)
													accountC = checkDigit(fitdb.getRs().getString("consecutivocuenta"));
												long lConsecutivoCuenta = (consecutivoCuenta + 1);
												fitdb.setPstm(oConnection.prepareStatement("update tproductoestructuracuenta set consecutivocuenta = ? where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca is null and ctiposegmento is null and csucursal is null"));
												fitdb.getPstm().setString(1, UtilInt.rFormat(
																String.valueOf(lConsecutivoCuenta),
																(fitdb.getRs().getString("consecutivocuenta"))
																		.length(), "0"));
												fitdb.getPstm().setInt(2, Integer.parseInt(compania));
												fitdb.getPstm().setString(3, subsistema);
												fitdb.getPstm().setString(4, grupo);
												fitdb.getPstm().setString(5, producto);
												fitdb.getPstm().execute();
											} else { // Si no: Leo tproductorangocuentas
												cerrar(fitdb);
												// Range row for level five.
												fitdb.setPstm(oConnection.prepareStatement("select consecutivocuentainicial, digitoverificador, ctiposegmento, cprocesobase_digito, versionproceso_digito from tproductorangocuentas where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto = ? and ctipobanca is null and ctiposegmento is null and csucursal is null"));
												fitdb.getPstm().setInt(1, Integer.parseInt(compania));
												fitdb.getPstm().setString(2, subsistema);
												fitdb.getPstm().setString(3, grupo);
												fitdb.getPstm().setString(4, producto);

												fitdb.setRs(fitdb.getPstm().executeQuery());

												if (fitdb.getRs().next()) {
													processb = fitdb.getRs().getString("cprocesobase_digito");
													versionpb = fitdb.getRs().getString("versionproceso_digito");
													if ((fitdb.getRs().getString("digitoverificador"))
															.equalsIgnoreCase("1")) {
														accountC = checkDigit(fitdb.getRs().getString("consecutivocuentainicial"));
													}
													consecutivoCuenta = fitdb.getRs().getLong("consecutivocuentainicial");
													accountAux = fitdb.getRs().getString("consecutivocuentainicial");
													long lConsecutivoCuenta = (consecutivoCuenta + 1);

													// Incremento consecutivo para proxima
													
													fitdb.setPstm(oConnection.prepareStatement("insert into tproductoestructuracuenta (consecutivocuenta, cgrupoproducto, cproducto, cpersona_compania, csubsistema, cprocesobase_digito, versionproceso_digito) values (?,?,?,?,?,?,?) "));
													fitdb.getPstm().setString(1, UtilInt.rFormat(
																	String.valueOf(lConsecutivoCuenta),
																	(fitdb.getRs().getString("consecutivocuentainicial")).length(),	"0"));
													fitdb.getPstm().setString(2, grupo);
													fitdb.getPstm().setString(3, producto);
													fitdb.getPstm().setInt(4, Integer.parseInt(compania));
													fitdb.getPstm().setString(5, subsistema);
													fitdb.getPstm().setString(6, processb);
													fitdb.getPstm().setString(7, versionpb);
													fitdb.getPstm().execute();
												} else  { // Si no: Leo tproductoestructuracuenta
													cerrar(fitdb);
													// Level six: cproducto must also be null, leaving
													// compania, csubsistema and cgrupoproducto.
													fitdb.setPstm(oConnection.prepareStatement("select consecutivocuenta, cprocesobase_digito from tproductoestructuracuenta where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto is null and ctipobanca is null and ctiposegmento is null and csucursal is null for update"));
													fitdb.getPstm().setInt(1, Integer.parseInt(compania));
													fitdb.getPstm().setString(2, subsistema);
													fitdb.getPstm().setString(3, grupo);
													fitdb.setRs(fitdb.getPstm().executeQuery());
													if (fitdb.getRs().next()) {
														consecutivoCuenta = fitdb.getRs().getLong("consecutivocuenta");
														accountAux = fitdb.getRs().getString("consecutivocuenta");
														if (fitdb.getRs().getString("cprocesobase_digito") != null)
															accountC = checkDigit(fitdb.getRs().getString("consecutivocuenta"));
														long lConsecutivoCuenta = (consecutivoCuenta + 1);
														fitdb.setPstm(oConnection.prepareStatement("update tproductoestructuracuenta set consecutivocuenta = ? where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto is null and ctipobanca is null and ctiposegmento is null and csucursal is null"));
														fitdb.getPstm().setString(1, UtilInt.rFormat(
																		String.valueOf(lConsecutivoCuenta),
																		(fitdb.getRs().getString("consecutivocuenta"))
																				.length(), "0"));
														fitdb.getPstm().setInt(2, Integer.parseInt(compania));
														fitdb.getPstm().setString(3, subsistema);
														fitdb.getPstm().setString(4, grupo);
														fitdb.getPstm().execute();
													} else { // Si no: Leo tproductorangocuentas
														cerrar(fitdb);
														// Range row for level six.
														fitdb.setPstm(oConnection.prepareStatement("select consecutivocuentainicial, digitoverificador, ctiposegmento,cprocesobase_digito, versionproceso_digito from tproductorangocuentas where cpersona_compania = ? and csubsistema = ? and cgrupoproducto = ? and cproducto is null and ctipobanca is null and ctiposegmento is null and csucursal is null"));
														fitdb.getPstm().setInt(1, Integer.parseInt(compania));
														fitdb.getPstm().setString(2, subsistema);
														fitdb.getPstm().setString(3, grupo);

														fitdb.setRs(fitdb.getPstm().executeQuery());

														if (fitdb.getRs().next()) {
															processb = fitdb.getRs().getString("cprocesobase_digito");
															versionpb = fitdb.getRs().getString("versionproceso_digito");
															if ((fitdb.getRs().getString("digitoverificador")).equalsIgnoreCase("1")) 
																accountC = checkDigit(fitdb.getRs().getString("consecutivocuentainicial"));

															consecutivoCuenta = fitdb.getRs().getLong("consecutivocuentainicial");
															accountAux = fitdb.getRs().getString("consecutivocuentainicial");
															long lConsecutivoCuenta = (consecutivoCuenta + 1);

															// Incremento consecutivo para proxima

															fitdb.setPstm(oConnection.prepareStatement("insert into tproductoestructuracuenta (consecutivocuenta, cgrupoproducto, cpersona_compania, csubsistema, cprocesobase_digito, versionproceso_digito) values (?,?,?,?,?,?) "));
															fitdb.getPstm().setString(1, UtilInt.rFormat(
																			String.valueOf(lConsecutivoCuenta),
																			(fitdb.getRs().getString("consecutivocuentainicial")).length(), "0"));
															fitdb.getPstm().setString(2, grupo);
															fitdb.getPstm().setInt(3, Integer.parseInt(compania));
															fitdb.getPstm().setString(4, subsistema);
															fitdb.getPstm().setString(5, processb);
															fitdb.getPstm().setString(6, versionpb);
															fitdb.getPstm().execute();
														} else { // Si no: Leo tproductoestructuracuenta

															cerrar(fitdb);
															// Level seven, the last: only compania and
															// csubsistema are bound, and every other key column
															// must be null.
															fitdb.setPstm(oConnection.prepareStatement("select consecutivocuenta, cprocesobase_digito from tproductoestructuracuenta where cpersona_compania = ? and csubsistema = ? and cgrupoproducto is null and cproducto is null and ctipobanca is null and ctiposegmento is null and csucursal is null for update"));
															fitdb.getPstm().setInt(1, Integer.parseInt(compania));
															fitdb.getPstm().setString(2, subsistema);
															fitdb.setRs(fitdb.getPstm().executeQuery());
															if (fitdb.getRs().next()) {
																consecutivoCuenta = fitdb.getRs().getLong("consecutivocuenta");
																accountAux = fitdb.getRs().getString("consecutivocuenta");
																if (fitdb.getRs().getString("cprocesobase_digito") != null)
																	accountC = checkDigit(fitdb.getRs().getString("consecutivocuenta"));
																long lConsecutivoCuenta = (consecutivoCuenta + 1);
																fitdb.setPstm(oConnection.prepareStatement("update tproductoestructuracuenta set consecutivocuenta = ? where cpersona_compania = ? and csubsistema = ? and cgrupoproducto is null and cproducto is null and ctipobanca is null and ctiposegmento is null and csucursal is null"));
																fitdb.getPstm().setString(1, UtilInt.rFormat(
																				String.valueOf(lConsecutivoCuenta),
																				(fitdb.getRs().getString("consecutivocuenta")).length(), "0"));
																fitdb.getPstm().setInt(2, Integer.parseInt(compania));
																fitdb.getPstm().setString(3, subsistema);
																fitdb.getPstm().execute();
															} else { // Si no: Leo tproductorangocuentas

																cerrar(fitdb);
																// Range row for level seven; if it is missing, no
																// definition exists for these keys at any level.
																fitdb.setPstm(oConnection.prepareStatement("select consecutivocuentainicial, digitoverificador, ctiposegmento, cprocesobase_digito, versionproceso_digito from tproductorangocuentas where cpersona_compania = ? and csubsistema = ? and cgrupoproducto is null and cproducto is null and ctipobanca is null and ctiposegmento is null and csucursal is null"));
																fitdb.getPstm().setInt(1, Integer.parseInt(compania));
																fitdb.getPstm().setString(2, subsistema);

																fitdb.setRs(fitdb.getPstm().executeQuery());
																if (fitdb.getRs().next()) {
																	processb = fitdb.getRs().getString("cprocesobase_digito");
																	versionpb = fitdb.getRs().getString("versionproceso_digito");
																	if ((fitdb.getRs().getString("digitoverificador"))
																			.equalsIgnoreCase("1")) {
																		accountC = checkDigit(fitdb.getRs().getString("consecutivocuentainicial"));
																	}
																	consecutivoCuenta = fitdb.getRs().getLong("consecutivocuentainicial");
																	accountAux = fitdb.getRs().getString("consecutivocuentainicial");
																	long lConsecutivoCuenta = (consecutivoCuenta + 1);

																	// Incremento consecutivo para proxima cuenta

																	fitdb.setPstm(oConnection.prepareStatement("insert into tproductoestructuracuenta (consecutivocuenta, cpersona_compania, csubsistema, cprocesobase_digito, versionproceso_digito) values (?,?,?,?,?) "));
																	fitdb.getPstm().setString(1,
																			UtilInt.rFormat(String.valueOf(lConsecutivoCuenta),
																					(fitdb.getRs().getString("consecutivocuentainicial")).length(), "0"));
																	fitdb.getPstm().setInt(2, Integer.parseInt(compania));
																	fitdb.getPstm().setString(3, subsistema);
																	fitdb.getPstm().setString(4, processb);
																	fitdb.getPstm().setString(5, versionpb);
																	fitdb.getPstm().execute();
																} else { // Salgo y genero error: no hay definiciones para cuentas
																	// No level had a counter or a range row. Nothing was
																	// written, because every update and insert happens
																	// only after a successful lookup.
																	throw new FitException(120137, "CtaProd.getCuentaProducto: ");
																}
															} // else
														}// else
													}// else
												}//else
											} // else
										}// else
									}
								}// else
							} // else
						} // else
					} // else
				}
			}  // else

			// accountC is either empty or a single digit, because checkDigit returns one digit or
			// throws. Example: counter "12" with the digit enabled returns "12" + "8" = "128";
			// without it, the result is "12".
			if (accountC.length() == 1) {
					String account = accountAux + accountC;
					return account;
			} else {
					return accountAux;
			}
		} catch (FitException e) {
			// A FitException from any step, including checkDigit's 100208, is rethrown as a new
			// FitException with the same code and message; SQL and number-format errors pass
			// through unchanged.
			throw new FitException(e.getErrorCode(), e.getMessage());
		} finally {
			try {
				// Closes the last statement and result-set statement fitdb holds, whether the call
				// succeeded or failed.
				cerrar(fitdb);
			} catch (SQLException e) {
				// A failure while closing does not replace the result or the original error.
			}
		}
	}

	/**
	 * Closes the current prepared statement and the statement of the current result set.
	 */
	private static void cerrar(FitDb fitdb) throws SQLException {
		// In JDBC, closing an already closed statement has no effect, so calling this again, or
		// with both references on one statement, does no harm.
		if (fitdb.getPstm() != null)
			fitdb.getPstm().close();
		// Closing the result set's statement also closes the result set. In the counter branches
		// this is the select whose result was still being read after setPstm replaced it.
		if (fitdb.getRs() != null && fitdb.getRs().getStatement() != null)
			fitdb.getRs().getStatement().close();
	}
	/**
	 * Computes a mod-11 check digit over the decimal digits of ccuenta. From the rightmost
	 * character, each digit plus one is multiplied by 2, 4, 8 and so on, and the products are
	 * summed; the digit is 11 minus the sum modulo 11. Example: "12" gives (2+1)*2 + (1+1)*4 = 14,
	 * and 14 % 11 = 3 gives digit 8. Remainders 0 and 1 would give 11 and 10 and are rejected with
	 * FitException 100208; "5" gives 12 % 11 = 1 and fails.
	 */
	public static String checkDigit(String ccuenta) throws Exception {
		String digito = "";

		int i = 0;
			int tot = 0;
				int t = 1;
					// t starts at 1 and doubles before each use, so the rightmost digit is
					// weighted 2. Any non-digit character makes new Integer throw
					// NumberFormatException.
					for (i = ccuenta.length() - 1; i >= 0; i--) {
					t = t * 2;
					Integer valpos = new Integer((String.valueOf(ccuenta
							.charAt(i))));
					tot = tot +  ((valpos.intValue()+1) * t);
				}			
			// For a non-negative sum t1 is 0 to 10, so dig is 1 to 11. Accepted digits therefore
			// run from 1 to 9, and 0 never results.
			int t1 = tot%11;
		   int dig = 11 - t1;
		if (dig > 9 || dig < 0) {
			throw new com.TorraVio.common.FitException(100208, "");
		} else {
			digito = String.valueOf(dig);
			return digito;
		}
	}
	
	/**
	 * Stand-alone run: builds a Connect with "STAND_ALONE", requests one account for a fixed key
	 * set and prints it, or prints the stack trace of any error. COFICINA is not set, so the first
	 * level looks for office "0", and nothing in main commits.
	 */
	static public void main(String args[]) {
		try {
			Connect oConnect = new Connect("STAND_ALONE");			
			Hashtable hParametros = new Hashtable();
			hParametros.put("CPERSONA_COMPANIA","2");
			hParametros.put("CSUBSISTEMA","05");
			hParametros.put("CGRUPOPRODUCTO","01");
			hParametros.put("CPRODUCTO","509");
			hParametros.put("CTIPOBANCA","1");
			hParametros.put("CTIPOSEGMENTO","1");
			hParametros.put("CSUCURSAL","1");	
			System.out.println(getCuentaProducto(hParametros,oConnect.getConnection()));
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

#!/usr/bin/env bash
# Runs the manual loan reversal (com.TorraVio.Base.Col.ReversoColocaciones) on a virtual display:
# starts Xvfb, answers its three dialogs (account, reversed message, reversing message) with
# xdotool and shows the loan's current installments afterwards. Needs Debian's xvfb and xdotool and
# a built jar (mvn -B package). Usage: examples/reverso.sh [ACCOUNT MESSAGE REVERSING-MESSAGE]
set -euo pipefail
cd "$(dirname "$0")/.."
CUENTA=${1:-0600000143}; MENSAJE=${2:-COBRO143}; REVERSO=${3:-REVCOBRO143}
DIR=$(mktemp -d)
echo "db.url=jdbc:oracle:thin:@file:$DIR/core" > "$DIR/core.properties"
CP="target/torravio-core.jar:target/lib/*"
consulta() {
  java -cp "target/lib/*" org.h2.tools.Shell -url "jdbc:h2:file:$DIR/core;MODE=Oracle;DEFAULT_NULL_ORDERING=HIGH" -user sa \
    -sql "SELECT NUMEROCUOTA, CTIPOCOMPONENTE, CCOMPONENTECODIGO, VALOR, FPAGO, NUMEROMENSAJE FROM TCUENTACUOTAS
          WHERE CCUENTA = '$CUENTA' AND FHASTA = TIMESTAMP '2999-12-31 00:00:00' ORDER BY 1, 2, 3"
}
export DISPLAY=:${DISPLAY_NUM:-97}
Xvfb "$DISPLAY" -screen 0 1024x768x24 >/dev/null 2>&1 &
XVFB=$!
trap 'kill $XVFB 2>/dev/null; rm -rf "$DIR"' EXIT
sleep 1
java -Dcore.properties="$DIR/core.properties" -cp "$CP" com.TorraVio.Base.Col.ReversoColocaciones &
APP=$!
for respuesta in "$CUENTA" "$MENSAJE" "$REVERSO"; do
  VENTANA=$(xdotool search --sync --onlyvisible --name '^REVERSO$' | head -1)
  sleep 0.5
  # no window manager: a click in the dialog's text field gives it the keyboard
  xdotool mousemove --window "$VENTANA" 145 40 click 1
  sleep 0.3
  xdotool type --delay 20 "$respuesta"
  xdotool key Return
  while xdotool search --onlyvisible --name '^REVERSO$' 2>/dev/null | grep -qx "$VENTANA"; do sleep 0.2; done
done
wait $APP
echo "Installments of $CUENTA after reversing $MENSAJE:"
consulta

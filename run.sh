#!/usr/bin/env bash
# Starts the app under Robolectric (its host here) and prints the screen. Options become system properties of the host:
#   ./run.sh                                   the MAIN/LAUNCHER activity
#   ./run.sh app.component=com.lanvezo.ott.baseservices.DeliverActivity app.extras="uri=..." app.keys=DPAD_DOWN,ENTER
#   ./run.sh app.query=content://...           a provider query (app.call="uri|method|arg" for a call)
# See stubs/host/apphost/AppHost.java for every setting.
cd "$(dirname "$0")"
# the box's logcat (stubs/bin/logcat) prints the app's log, which the host writes to APPHOST_LOG
export PATH="$PWD/stubs/bin:$PATH" APPHOST_LOG="$PWD/target/app-log.txt"
rm -f "$APPHOST_LOG.mark"
args=()
for a in "$@"; do args+=("-D$a"); done
exec mvn -B -q test -Dtest=apphost.AppHost -Dsurefire.failIfNoSpecifiedTests=false "${args[@]}"

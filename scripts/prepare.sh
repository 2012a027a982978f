#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to <build>/aars, puts their
# classes into <build>/classes, runs aapt over the app's and the AARs' resources (R and the resource
# apk that Robolectric reads), and makes the backend stand-in's hosts file and certificate.
# Usage: prepare.sh <build dir> <backend ip>
set -euo pipefail
B=$1; IP=${2:-127.0.0.1}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/generated-sources/r" "$B/aar-x"
res_args=(); pkgs=()
for aar in "$B"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); x="$B/aar-x/$name"
  if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
    rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$B/classes" -x "META-INF/*" 2>/dev/null
    for j in "$x"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$B/classes" -x "META-INF/*" 2>/dev/null; done
    touch "$x"
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then res_args+=(-S "$x/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${res_args[@]}" \
  $( [ -d "$ROOT/src/main/assets" ] && echo -A "$ROOT/src/main/assets" ) \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$B/generated-sources/r" -F "$B/resources.ap_" --extra-packages "$extra"
rm -f "$B/generated-sources/r/com/dalvetor/weishangdaren/Manifest.java"  # the app keeps its own
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$B/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
P
# Backend stand-in: every host name that the code or the stand-in's data names goes to $IP.
hosts=$(grep -rhoE '[a-zA-Z0-9.-]+\.example\b' "$ROOT/src/main/java/com/dalvetor/weishangdaren" "$ROOT/src/main/java/cn" \
  "$ROOT/src/main/java/com/alipay" "$ROOT/src/main/java/com/igexin" "$ROOT/src/main/java/com/lansosdk" \
  "$ROOT/src/main/java/com/qiniu" "$ROOT/stubs" "$ROOT/src/main/res" 2>/dev/null | sed 's/^[.-]*//' | tr 'A-Z' 'a-z' | sort -u)
hosts="$hosts uc.qbox.me upload.qiniu.com up.qiniu.com"  # Qiniu's zone query and upload hosts (stubs/backend UploadRoutes)
{ for h in $hosts; do echo "$IP $h"; done; } > "$B/hosts.new"
if ! cmp -s "$B/hosts.new" "$B/hosts" || [ ! -f "$B/backend.jks" ]; then
  mv "$B/hosts.new" "$B/hosts"
  san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
  rm -f "$B/backend-key.p12" "$B/backend.jks" "$B/backend.crt"
  keytool -genkeypair -keystore "$B/backend-key.p12" -storetype PKCS12 -storepass changeit -keypass changeit \
    -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname CN=backend.example -ext "SAN=${san%,}" >/dev/null 2>&1
  keytool -exportcert -keystore "$B/backend-key.p12" -storepass changeit -alias backend -file "$B/backend.crt" >/dev/null 2>&1
  keytool -importcert -noprompt -keystore "$B/backend.jks" -storetype JKS -storepass changeit -alias backend -file "$B/backend.crt" >/dev/null 2>&1
else
  rm -f "$B/hosts.new"
fi
# One hosts file a test JVM (surefire runs two at once): JVM k gets 127.k.x.y, and the stand-in binds the address
# that backend.example names there.
for k in 1 2; do
  ipk="127.$k.${IP#127.*.}"
  { echo "$ipk backend.example"; for h in $hosts; do echo "$ipk $h"; done; } > "$B/hosts-$k"
done

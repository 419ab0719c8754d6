#!/usr/bin/env bash
# Unpacks the support library's AARs (classes onto the class path, res for aapt), makes R and the
# resources package with Debian's aapt, and the web API replacement's certificate for webapi.example
# and payments.example.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for f in $t/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d=$t/aar/$n
  mkdir -p "$d"
  (cd "$d" && jar xf "../../../$f")
  case $n in androidx.test*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && (cd $out && jar xf "../../$j")
  done
  rm -rf $out/META-INF
  if [ -d "$d/res" ] && [ "$out" = $t/classes ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $t/aar-files
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
if [ ! -f $t/webapi-trust.p12 ]; then
  keytool -genkeypair -alias webapi -keyalg RSA -keysize 2048 -validity 3650 -dname CN=webapi.example \
    -ext SAN=dns:webapi.example,dns:payments.example -storetype PKCS12 -keystore $t/webapi.p12 -storepass changeit -keypass changeit
  keytool -exportcert -alias webapi -keystore $t/webapi.p12 -storepass changeit -file $t/webapi.cer
  keytool -importcert -noprompt -alias webapi -file $t/webapi.cer -storetype PKCS12 \
    -keystore $t/webapi-trust.p12 -storepass changeit
fi

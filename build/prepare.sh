#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the aars' classes on the class path,
# makes R and the resource table with aapt, points Robolectric at them, and makes the
# store stand-in's certificate (a SAN for each host in stubs/hosts) and trust store.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar-x $t/generated-sources/r && mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/store
res=(-S src/main/res)
[ -d stubs/res ] && res+=(-S stubs/res)
pkgs=()
unpack() { # aar, where its classes go
  local d=$t/aar-x/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$2" || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$2" || true; done
  true
}
for a in $t/aar/*.aar; do
  unpack "$a" $t/classes
  d=$t/aar-x/$(basename "$a" .aar)
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $t/aar-test/*.aar; do [ -f "$a" ] && unpack "$a" $t/test-classes; done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sf.stickerfactory
P
if [ ! -f $t/store/truststore.jks ]; then
  san=$(awk '{for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' stubs/hosts)
  keytool -genkeypair -alias store -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stickers.example \
    -ext "SAN=$san" -keystore $t/store/keystore.jks -storepass changeit -keypass changeit -noprompt
  keytool -exportcert -alias store -keystore $t/store/keystore.jks -storepass changeit -file $t/store/store.crt
  keytool -importcert -alias store -file $t/store/store.crt -keystore $t/store/truststore.jks -storepass changeit -noprompt
fi

#!/usr/bin/env bash
# Build step (generate-sources): puts the AAR libraries' classes on the class path (unpacked once
# into target/aar-classes, then target/classes is laid anew from them, so that no class compiled
# from a file that has since left the build stays behind) and runs Debian's aapt over the app's res and the libraries' res. It writes
# com.see.iot.R and each library's R (same ids) to target/generated-sources/r, the linked resource
# package target/resources.ap_, and the test_config.properties through which Robolectric loads it.
set -euo pipefail
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars; classes=$target/aar-classes; gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/test-classes/com/android/tools"
res_args=(-S "$base/src/main/res"); pkgs=()
for a in "$target"/aar-files/*.aar; do
  d=$aars/$(basename "$a" .aar)
  if [ ! -e "$d/.unpacked" ]; then
    mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$classes"
    done
    touch "$d/.unpacked"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$target/classes" && cp -r "$classes" "$target/classes"
stamp=$target/resources.stamp
if [ -f "$stamp" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" "$base/pom.xml" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  exit 0
fi
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I "$fw" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.see.iot
PROPS
touch "$stamp"

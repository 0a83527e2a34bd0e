#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, compiles the
# resources into R with Debian's aapt and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/aapt" "$T/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/aapt" "$T/aapt"
res=() pkgs=()
unpack() { # $1 the AAR, $2 the classes folder its jars go to
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}
for a in "$T"/aar-files/*.aar; do
  unpack "$a" "$T/classes"
  d=$T/aar/$(basename "$a" .aar)
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for a in "$T"/aar-test-files/*.aar; do
  [ -f "$T/aar-files/$(basename "$a")" ] || unpack "$a" "$T/test-classes"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/aapt" -F "$T/aapt/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/aapt/resources.ap_
android_custom_package=ar.com.lanvivel.noestassolaapp
PROPS

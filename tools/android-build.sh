#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# to target/aar (classes.jar into target/classes, res/ for aapt), makes R with Debian's aapt and
# tells Robolectric where the resources are (com/android/tools/test_config.properties).
# Second argument: the class path of tools/Jetify.java.
set -euo pipefail
cd "$(dirname "$0")/.."
target=${1:-$PWD/target}
aar=$target/aar
mkdir -p $target/classes $target/test-classes/com/android/tools $target/generated-sources/r
res_args=()
packages=()
for f in $aar/*.aar; do
  d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$f" -d "$d"
    # grantor is built against the old support library: Jetifier rewrites it to androidx
    case $f in */grantor-*) java -cp "$2" tools/Jetify.java "$d/classes.jar" "$d/jetified.jar" && mv "$d/jetified.jar" "$d/classes.jar";; esac
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $target/classes
    # aapt (v1) knows ids only as <item type="id">, not aapt2's <id> tag
    [ -d "$d/res/values" ] && sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' "$d"/res/values/*.xml
    touch "$d"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $target/generated-sources/r -F $target/resources.ap_
cat > $target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=welnofen.filetransfer.syncdata
PROPS
